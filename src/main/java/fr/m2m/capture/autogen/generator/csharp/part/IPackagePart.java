/*
 * Part collecting namespace imports, given as a descriptor or a plain name.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import fr.m2m.capture.autogen.descriptor.AutoGenPackageInfo;

public interface IPackagePart extends IPart {

	void addPackage(AutoGenPackageInfo packageInfo);
	void addPackage(String packageName);
}
