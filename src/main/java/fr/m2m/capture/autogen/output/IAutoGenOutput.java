/*
 * Contract for emitting generated code for one described class.
 */
package fr.m2m.capture.autogen.output;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;

public interface IAutoGenOutput{
	
	/**
	 * Returns nothing, so results go into the supplied builder.
	 */
	void generateFileClass(AutoGenClassInfo classInfo, StringBuilder output);

}
