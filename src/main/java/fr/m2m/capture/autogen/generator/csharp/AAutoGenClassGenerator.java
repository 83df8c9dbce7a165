/*
 * Base for the C# generators, holding the package-part and method-part helpers and the consign
 * generator that subclasses share, all fixed at construction.
 */
package fr.m2m.capture.autogen.generator.csharp;

import fr.m2m.capture.autogen.generator.IAutoGenClassGenerator;
import fr.m2m.capture.autogen.generator.IAutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.MethodIdentifiant;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;
import fr.m2m.capture.autogen.generator.csharp.part.IPackagePart;

import java.util.ArrayList;
import java.util.List;

public abstract class AAutoGenClassGenerator implements IAutoGenClassGenerator {

	/* ************************************************************************************
	 * PROPRIETES
	 **************************************************************************************/

	protected final IPackagePart packagePart;

	protected final IMethodPart methodPart;

	protected final IAutoGenConsignGenerator generatorConsign;

	/**
	 * Starts empty for each generator instance and nothing here adds to it; it holds
	 * MethodIdentifiant records, the kind that methodIdentifiantExist searches.
	 */
	protected final List<MethodIdentifiant> methodsAdded = new ArrayList<>();

	/* ************************************************************************************
	 * CONSTRUCTEURS
	 **************************************************************************************/

	public AAutoGenClassGenerator(IPackagePart packagePart, IMethodPart methodPart,
			IAutoGenConsignGenerator generatorConsign) {
		this.packagePart = packagePart;
		this.methodPart = methodPart;
		this.generatorConsign = generatorConsign;
	}

}
