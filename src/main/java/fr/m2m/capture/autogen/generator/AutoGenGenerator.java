package fr.m2m.capture.autogen.generator;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.IAutoGenDesc;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgo;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgoFactory;
import fr.m2m.capture.autogen.output.IAutoGenOutput;
import fr.m2m.capture.autogen.output.IAutoGenOutputFactory;

/**
 * Static entry point that describes a class, then routes each described type to the matching
 * generator and output.
 */
public final class AutoGenGenerator {

	/* ************************************************************************************
	 * CONSTRUCTEURS
	 **************************************************************************************/

	private AutoGenGenerator() {
		super();
	}

	/* ************************************************************************************
	 * METHODES
	 **************************************************************************************/

	public static IAutoGenResult build(Class<?> theClassToDescribe, IAutoGenDescAlgoFactory descAlgoFactory,
			IAutoGenClassGeneratorFactory classGeneratorFactory, IAutoGenOutputFactory outputFactory) {

		// Permet d'instancier un "IAutoGenDescAlgo" pour avoir la classe à générer
		IAutoGenDescAlgo algo = descAlgoFactory.buildAutoGenDesc(theClassToDescribe);
		// The description is built once and returned unchanged in the result, so callers see the
		// same class infos that drove generation.
		final IAutoGenDesc result = algo.build();

		// Permet d'instancier des IAutoGenOutput différent en fonction du type (API et IMPL)
		IAutoGenOutput outputApi = outputFactory.buildForAPI();
		// Two outputs are used. Interfaces and enums go to the API output, while classes and
		// interface implementations go to the implementation output.
		IAutoGenOutput outputImpl = outputFactory.buildForImplementation();

		StringBuilder classStr = null;
		// The checks run in the order class, interface, enum, so a type flagged as more than one
		// kind takes the first matching branch.
		for (AutoGenClassInfo classInfo : result.getClassInfos()) {

			boolean isInterface = classInfo.isInterface;
			boolean isClass = classInfo.isClass;
			boolean isEnum = classInfo.isEnum;

			if (isClass) {
				// Permet d'instancier un "IAutoGenClassGenerator" adapter à la création de class
				IAutoGenClassGenerator classGenerator = classGeneratorFactory.buildClassGenerator();
				classStr = classGenerator.generateClass(classInfo);
				// A null result means the generator declined the type; nothing is written for it.
				if (classStr != null) {
					outputImpl.generateFileClass(classInfo, classStr);
				}

			} else if (isInterface) {
				// Permet d'instancier un "IAutoGenClassGenerator" adapter à la création d'interface
				IAutoGenClassGenerator interfaceGenerator = classGeneratorFactory.buildInterfaceGenerator();

				// Génère le code de l'interface
				classStr = interfaceGenerator.generateClass(classInfo);
				if (classStr != null) {
					outputApi.generateFileClass(classInfo, classStr);
				}

				// Permet d'instancier un "IAutoGenClassGenerator" adapter à la création de class d'interface
				IAutoGenClassGenerator interfaceImplGenerator = classGeneratorFactory.buildInterfaceImplGenerator();

				// Génère le code de l'implémentation de l'interface
				classStr = interfaceImplGenerator.generateClass(classInfo);
				if (classStr != null) {
					outputImpl.generateFileClass(classInfo, classStr);
				}

			} else if (isEnum) {
				// Permet d'instancier un "IAutoGenClassGenerator" adapter à la création d'enum
				IAutoGenClassGenerator enumGenerator = classGeneratorFactory.buildEnumGenerator();
				classStr = enumGenerator.generateClass(classInfo);
				if (classStr != null) {
					outputApi.generateFileClass(classInfo, classStr);
				}

			} else {
				// Reached when a type is none of class, interface or enum, which aborts the whole
				// build midway after earlier files were already written.
				throw new UnsupportedOperationException();
			}

		}

		IAutoGenResult resultReturn = new IAutoGenResult() {

			@Override
			public IAutoGenDesc getAutoGenDesc() {
				return result;
			}

		};

		return resultReturn;

	}

	/* ************************************************************************************
	 * CLASSE INTERNE
	 **************************************************************************************/

	public interface IAutoGenResult {

		public IAutoGenDesc getAutoGenDesc();

	}

}
