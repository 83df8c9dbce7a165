/*
 * Supplies one generator per kind; AutoGenGenerator.build asks for a new one for each described
 * class, and uses both the interface and the interface-implementation generators for every
 * interface.
 */
package fr.m2m.capture.autogen.generator;

public interface IAutoGenClassGeneratorFactory {

	/* ************************************************************************************
	 * METHODES PUBLIQUES
	 **************************************************************************************/

	public IAutoGenClassGenerator buildClassGenerator();

	public IAutoGenClassGenerator buildInterfaceGenerator();

	public IAutoGenClassGenerator buildInterfaceImplGenerator();

	public IAutoGenClassGenerator buildEnumGenerator();

}
