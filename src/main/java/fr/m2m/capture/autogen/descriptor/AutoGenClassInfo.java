/*
 * A mutable descriptor of one Java type, used to drive code generation. It holds the type's name
 * parts, modifier flags, supertype and interface links, method descriptors, enum constants,
 * generic parameters, and an isSingleton flag set by callers. The array fields start as empty
 * arrays rather than null. setIsArray derives an array-typed copy of a descriptor.
 */
package fr.m2m.capture.autogen.descriptor;

public class AutoGenClassInfo
{
    public String namePackage;
    public String simpleName;
    public String fullName;
    public boolean isAbstract;
    public boolean isFinal;
    public boolean isInterface;
    public boolean isClass;
    public boolean isStatic;
    public boolean isPublic;
    public boolean isPrivate;
    public boolean isProtected;
    public boolean isEnum;
    public boolean isArray;
    public boolean isPrimitive;
    public AutoGenClassInfo classExtended;
    /**
     * These arrays start empty rather than null, so a fresh descriptor can be iterated without
     * null checks.
     */
    public AutoGenClassInfo[] interfacesImplemented = new AutoGenClassInfo[0];
    public AutoGenMethodInfo[] methodsInfo = new AutoGenMethodInfo[0];
    public Object[] enumConstants = new AutoGenMethodInfo[0];
    public boolean generic;
    public AutoGenClassInfo[] parametrized = new AutoGenClassInfo[0];
    
    public boolean isSingleton;
    
    /**
     * Returns a new descriptor with every field copied and isArray forced to true, leaving the
     * argument unchanged. The arrays and linked descriptors are shared, not copied, so editing
     * their elements through either descriptor affects both.
     */
    public static AutoGenClassInfo setIsArray(AutoGenClassInfo classInfo)
    {
        AutoGenClassInfo info = new AutoGenClassInfo();
        info.namePackage = classInfo.namePackage;
        info.simpleName = classInfo.simpleName;
        info.fullName = classInfo.fullName;
        info.isAbstract = classInfo.isAbstract;
        info.isFinal = classInfo.isFinal;
        info.isInterface = classInfo.isInterface;
        info.isClass = classInfo.isClass;
        info.isStatic = classInfo.isStatic;
        info.isPublic = classInfo.isPublic;
        info.isPrivate = classInfo.isPrivate;
        info.isProtected = classInfo.isProtected;
        info.isEnum = classInfo.isEnum;
        info.isArray = classInfo.isArray;
        info.isPrimitive = classInfo.isPrimitive;
        info.classExtended = classInfo.classExtended;
        info.interfacesImplemented = classInfo.interfacesImplemented;
        info.methodsInfo = classInfo.methodsInfo;
        info.enumConstants = classInfo.enumConstants;
        info.isSingleton = classInfo.isSingleton;
        info.generic = classInfo.generic;
        info.parametrized = classInfo.parametrized;
        // Overrides the isArray value copied just above.
        info.isArray = true;
        return info;
    }
}
