/*
 * Forwards generateClass to the wrapped IAutoGenClassGenerator and returns its builder unchanged,
 * so a subclass can override generateClass and call super to add work around one existing
 * generator.
 */
package fr.m2m.capture.autogen.generator;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;

public class AutoGenClassGeneratorAdapter implements IAutoGenClassGenerator {

	/* ************************************************************************************
	 * PROPRIETES
	 **************************************************************************************/

	private final IAutoGenClassGenerator classGenerator;

	/* ************************************************************************************
	 * CONSTRUCTEURS
	 **************************************************************************************/

	public AutoGenClassGeneratorAdapter(IAutoGenClassGenerator classGenerator) {
		// The wrapped generator is not null-checked here, so a null one fails only when
		// generateClass is first called.
		this.classGenerator = classGenerator;
	}

	@Override
	public StringBuilder generateClass(AutoGenClassInfo classInfo) {
		return this.classGenerator.generateClass(classInfo);
	}

}
