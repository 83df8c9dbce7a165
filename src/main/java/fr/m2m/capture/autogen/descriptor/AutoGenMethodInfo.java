/*
 * A mutable descriptor of one method: its JNI signature, its Java name and target name, modifier
 * flags, the return and parameter type descriptors, and the parameter names. The array fields
 * default to empty arrays.
 */
package fr.m2m.capture.autogen.descriptor;

public class AutoGenMethodInfo
{
    public String signature;
    public String nameJava;
    public String nameDest;
    public boolean isAbstract;
    public boolean isFinal;
    public boolean isStatic;
    public boolean isPublic;
    public boolean isPrivate;
    public boolean isProtected;
    public boolean isNative;
    public boolean isSynchronized;
    public boolean isOverride;
    public boolean isOverrideImplemented;
    public int countParameters;
    public AutoGenClassInfo classReturn;
    public AutoGenClassInfo[] classReturnGeneric = new AutoGenClassInfo[0];
    public AutoGenClassInfo[] classParameters = new AutoGenClassInfo[0];
    public String[] nameParameters = new String[0];
    
    /**
     * Gives the Java name and signature joined by " - ", for example "getCount - ()I".
     */
    @Override
    public String toString()
    {
        return nameJava + " - " + signature;
    }
}
