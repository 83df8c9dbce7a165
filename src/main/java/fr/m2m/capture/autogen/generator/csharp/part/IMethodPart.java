/*
 * Part collecting method source, either as prebuilt text or built from class and method
 * descriptors.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;

public interface IMethodPart extends IPart {

	void addMethod(StringBuilder builder);
	void addMethod(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo);
}
