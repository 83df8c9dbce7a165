/*
 * Part that receives enum class descriptors for output.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;

public interface IEnumPart extends IPart {

	void addEnum(AutoGenClassInfo classInfo);
}
