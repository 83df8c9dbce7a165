/*
 * Holds only a package name for the generation descriptors.
 */
package fr.m2m.capture.autogen.descriptor;

public class AutoGenPackageInfo
{
    public String namePackage;
}
