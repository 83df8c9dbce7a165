/*
 * Turns one class descriptor into generated source text; AutoGenGenerator.build writes a non-null
 * result to an output and skips a null one.
 */
package fr.m2m.capture.autogen.generator;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;

public interface IAutoGenClassGenerator {

	/* ************************************************************************************
	 * METHODES PUBLIQUES
	 **************************************************************************************/

	public StringBuilder generateClass(AutoGenClassInfo classInfo);

}
