/*
 * Contract for the generation switches: which API and implementation kinds to produce, and whether
 * a class, or a method within it, should be generated; AutoGenConsignGenerator implements it with
 * boolean fields and filters.
 */
package fr.m2m.capture.autogen.generator;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;

public interface IAutoGenConsignGenerator {

	/* ************************************************************************************
	 * METHODES PUBLIQUES
	 **************************************************************************************/

	public boolean hasToGenerateApiClass();

	public boolean hasToGenerateApiInterfaces();

	public boolean hasToGenerateApiEnums();

	public boolean hasToGenerateImplementationClass();

	public boolean isValid(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo);

	public boolean isValid(AutoGenClassInfo classInfo);

}
