/*
 * Describes a class by reflection as a graph of AutoGenClassInfo records covering its flags, its
 * declared methods, its implemented interfaces and its superclass chain, then packs them into an
 * AutoGenDesc. build starts a recursive walk in buildClassInfo, which registers each class it
 * fully describes in the AutoGenMonitoring held by this instance, keyed by full name.
 * buildMethodInfo calls back into buildClassInfo for every return, parameter and type-argument
 * class, so the walk also reaches classes that appear only in method signatures. The consign
 * decides which classes end the walk as shallow leaves and which methods are skipped. Primitive
 * types are described through their wrapper classes and flagged primitive afterwards.
 */
package fr.m2m.capture.autogen.descriptor.base;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenDesc;
import fr.m2m.capture.autogen.descriptor.AutoGenDescHelper;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMonitoring;
import fr.m2m.capture.autogen.descriptor.IAutoGenDesc;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgo;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescConsign;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

public class AutoGenDescAlgoBase implements IAutoGenDescAlgo {

    private final Class<?> theClassToDescribe;
    private final IAutoGenDescConsign descConsign;
    /**
     * Registry of described classes plus the method count; it is created per instance, so two algo
     * objects never share class infos.
     */
    private final AutoGenMonitoring monitoring;

    public AutoGenDescAlgoBase(Class<?> theClassToDescribe, IAutoGenDescConsign descConsign) {
        this.theClassToDescribe = theClassToDescribe;
        this.descConsign = descConsign;
        this.monitoring = new AutoGenMonitoring();
    }


    /**
     * The root's info is not returned directly: the result is built from everything the walk
     * registered, which covers interfaces, superclasses and signature classes but no excluded
     * class.
     */
    @Override
    public IAutoGenDesc build() {

        buildClassInfo(theClassToDescribe);
        return new AutoGenDesc(theClassToDescribe, monitoring.getClassInfos());
    }


    private AutoGenClassInfo buildClassInfo(Class<?> theClass) {

        // Excluded classes get a fresh, unregistered instance on every call, with only the names
        // and the primitive, interface and class flags set; their modifiers, methods, interfaces
        // and superclass are never read, so the walk stops there.
        if (descConsign.isClassToExclude(theClass)) {
            AutoGenClassInfo classInfo = new AutoGenClassInfo();
            classInfo.namePackage = theClass.getPackage().getName();
            classInfo.simpleName = theClass.getSimpleName();
            classInfo.fullName = theClass.getName();

            // Either test is enough to set the flag.
            classInfo.isPrimitive = theClass.isPrimitive() || AutoGenDescHelper.isPrimitive(theClass);
            classInfo.isInterface = theClass.isInterface();
            // On this path anything that is not an interface counts as a class, enums and arrays
            // included.
            classInfo.isClass = !theClass.isInterface();
            return classInfo;
        }
        // Lookup is by full name, so two nested classes with the same simple name in one package
        // are each described.
        AutoGenClassInfo info = monitoring.getClassInfo(theClass.getName());
        // A registered class returns at once, even while its own walk is still running higher up
        // the stack, so a caller in a cycle may see its methods, interfaces or superclass not yet
        // filled.
        if (info != null)
            return info;

        AutoGenClassInfo classInfo = new AutoGenClassInfo();
        classInfo.namePackage = theClass.getPackage().getName();
        classInfo.simpleName = theClass.getSimpleName();
        classInfo.fullName = theClass.getName();

        int modifiers = theClass.getModifiers();
        classInfo.isAbstract = Modifier.isAbstract(modifiers);
        classInfo.isFinal = Modifier.isFinal(modifiers);
        classInfo.isInterface = Modifier.isInterface(modifiers);
        classInfo.isClass = !classInfo.isInterface;
        classInfo.isStatic = Modifier.isStatic(modifiers);
        classInfo.isPublic = Modifier.isPublic(modifiers);
        classInfo.isPrivate = Modifier.isPrivate(modifiers);
        classInfo.isProtected = Modifier.isProtected(modifiers);
        classInfo.isEnum = theClass.isEnum();
        classInfo.isArray = theClass.isArray();
        // An enum is reported as not a class and keeps its constants from getEnumConstants; for
        // other classes enumConstants is not assigned here.
        if (classInfo.isEnum) {
            classInfo.enumConstants = theClass.getEnumConstants();
            classInfo.isClass = false;
        }

        classInfo.isPrimitive = theClass.isPrimitive() || AutoGenDescHelper.isPrimitive(theClass);

        // Registration happens once the flags are set and before methods, interfaces and
        // superclass are walked; a class that refers back to itself, directly or through a cycle,
        // then gets this partly filled instance instead of recursing forever.
        monitoring.addClassInfo(classInfo);

        // --- METHOD
        Method[] methods = theClass.getDeclaredMethods();
        // getDeclaredMethods lists only methods declared by this class, of any access and in no
        // fixed order; inherited methods are described when the superclass is walked below.
        List<AutoGenMethodInfo> listMethodInfos = new ArrayList<>();
        for (int i = 0; i < methods.length; i++) {
            if (!descConsign.isMethodToExclude(theClass, methods[i]))
                listMethodInfos.add(this.buildMethodInfo(methods[i]));
        }
        classInfo.methodsInfo = listMethodInfos.toArray(new AutoGenMethodInfo[listMethodInfos.size()]);
        // Only kept methods are counted, and each described class adds its count once, because a
        // registered class returns before reaching this line.
        monitoring.getStatistique().countMethods += classInfo.methodsInfo.length;

        // --- INTERFACES
        Class<?>[] interfaces = theClass.getInterfaces();
        // Slots follow the order of getInterfaces, which is declaration order; a class that
        // implements nothing gets an empty array, not null.
        classInfo.interfacesImplemented = new AutoGenClassInfo[interfaces.length];
        for (int i = 0; i < interfaces.length; i++) {
            classInfo.interfacesImplemented[i] = this.buildClassInfo(interfaces[i]);
        }

        // --- Extended class
        Class<?> superClass = theClass.getSuperclass();
        // getSuperclass is null for Object, interfaces, primitives and void, so classExtended is
        // then not assigned; recursion climbs the chain until an excluded or already registered
        // class stops it.
        if (superClass != null) {

            classInfo.classExtended = this.buildClassInfo(superClass);

        }


        return classInfo;
    }


    /**
     * Every class this method touches goes through buildClassInfo, so describing one method may
     * register several new classes in monitoring as a side effect.
     */
    private AutoGenMethodInfo buildMethodInfo(Method method) {

        AutoGenMethodInfo methodInfo = new AutoGenMethodInfo();
        methodInfo.nameJava = method.getName();
        methodInfo.signature = AutoGenDescHelper.generateMethodSignature(method);

        int modifiers = method.getModifiers();
        methodInfo.isAbstract = Modifier.isAbstract(modifiers);
        methodInfo.isFinal = Modifier.isFinal(modifiers);
        methodInfo.isStatic = Modifier.isStatic(modifiers);
        methodInfo.isPublic = Modifier.isPublic(modifiers);
        methodInfo.isPrivate = Modifier.isPrivate(modifiers);
        methodInfo.isProtected = Modifier.isProtected(modifiers);
        methodInfo.isNative = Modifier.isNative(modifiers);
        methodInfo.isSynchronized = Modifier.isSynchronized(modifiers);

        Class<?> returnType = method.getReturnType();
        if (returnType != null) {

            // A primitive is described by its wrapper class and then flagged primitive, for
            // example int gives the info for Integer with isPrimitive true, and void gives Void.
            if (returnType.isPrimitive()) {
                if (returnType == boolean.class)
                    methodInfo.classReturn = this.buildClassInfo(Boolean.class);
                else if (returnType == byte.class)
                    methodInfo.classReturn = this.buildClassInfo(Byte.class);
                else if (returnType == short.class)
                    methodInfo.classReturn = this.buildClassInfo(Short.class);
                else if (returnType == int.class)
                    methodInfo.classReturn = this.buildClassInfo(Integer.class);
                else if (returnType == long.class)
                    methodInfo.classReturn = this.buildClassInfo(Long.class);
                else if (returnType == float.class)
                    methodInfo.classReturn = this.buildClassInfo(Float.class);
                else if (returnType == double.class)
                    methodInfo.classReturn = this.buildClassInfo(Double.class);
                else if (returnType == char.class)
                    methodInfo.classReturn = this.buildClassInfo(Character.class);
                else if (returnType == void.class)
                    methodInfo.classReturn = this.buildClassInfo(Void.class);
                else
                    throw new UnsupportedOperationException();
                // With AutoGenDescConsignBase the wrappers sit in java.lang and are excluded, so
                // the flag lands on a fresh unregistered instance.
                methodInfo.classReturn.isPrimitive = true;
            } else if (returnType.isArray()) {
                // isPrimitive looks one level down only: int[] gives true, while int[][] has
                // component int[] and gives false; the component passes through
                // AutoGenDescHelper.getTypeClassReturn before being described, and setIsArray adds
                // the array flag.
                boolean isPrimitive = returnType.getComponentType().isPrimitive();
                AutoGenClassInfo ci = this.buildClassInfo(AutoGenDescHelper.getTypeClassReturn(returnType.getComponentType()));
                methodInfo.classReturn = AutoGenClassInfo.setIsArray(ci);
                methodInfo.classReturn.isPrimitive = isPrimitive;
            } else {
                // The raw return class is described on both branches; the generic type only adds
                // classReturnGeneric, which is not assigned for a plain class or a type variable
                // T, whose erasure getReturnType has already given.
                Type type = method.getGenericReturnType();
                // Each type argument is described by its class: List<String> gives String, and a
                // wildcard, type variable or nested generic such as List<List<String>> gives the
                // class that rawClass finds for it.
                if (type instanceof ParameterizedType) {

                    Type[] parameterizedTypeArgs = ((ParameterizedType) type).getActualTypeArguments();

                    methodInfo.classReturnGeneric = new AutoGenClassInfo[parameterizedTypeArgs.length];

                    for (int i = 0; i < methodInfo.classReturnGeneric.length; i++) {
                        methodInfo.classReturnGeneric[i] = this.buildClassInfo(rawClass(parameterizedTypeArgs[i]));
                    }
                    methodInfo.classReturn = this.buildClassInfo(returnType);
                } else {
                    methodInfo.classReturn = this.buildClassInfo(returnType);
                }

            }

        }

        // The three arrays below are read at the same index i; getParameters yields names such as
        // arg0 and arg1 unless the class was compiled with parameter names kept.
        methodInfo.countParameters = method.getParameterCount();
        methodInfo.classParameters = new AutoGenClassInfo[methodInfo.countParameters];
        methodInfo.nameParameters = new String[methodInfo.countParameters];
        Class<?>[] parametersType = method.getParameterTypes();
        Type[] genericParameters = method.getGenericParameterTypes();
        Parameter[] parameters = method.getParameters();

        for (int i = 0; i < methodInfo.countParameters; i++) {
            Class<?> classParam = parametersType[i];
            methodInfo.nameParameters[i] = parameters[i].getName();
            // Same boxing as for the return type: a double parameter is described as Double with
            // isPrimitive set.
            if (classParam.isPrimitive()) {
                if (classParam == boolean.class)
                    methodInfo.classParameters[i] = this.buildClassInfo(Boolean.class);
                else if (classParam == byte.class)
                    methodInfo.classParameters[i] = this.buildClassInfo(Byte.class);
                else if (classParam == short.class)
                    methodInfo.classParameters[i] = this.buildClassInfo(Short.class);
                else if (classParam == int.class)
                    methodInfo.classParameters[i] = this.buildClassInfo(Integer.class);
                else if (classParam == long.class)
                    methodInfo.classParameters[i] = this.buildClassInfo(Long.class);
                else if (classParam == float.class)
                    methodInfo.classParameters[i] = this.buildClassInfo(Float.class);
                else if (classParam == double.class)
                    methodInfo.classParameters[i] = this.buildClassInfo(Double.class);
                else if (classParam == char.class)
                    methodInfo.classParameters[i] = this.buildClassInfo(Character.class);
                else if (classParam == void.class)
                    methodInfo.classParameters[i] = this.buildClassInfo(Void.class);
                else
                    throw new UnsupportedOperationException();
                methodInfo.classParameters[i].isPrimitive = true;
            } else if (classParam.isArray()) {
                // Same one-level rule as for array returns: byte[] sets isPrimitive, while
                // String[] and byte[][] do not.
                boolean isPrimitive = classParam.getComponentType().isPrimitive();
                AutoGenClassInfo ci = this.buildClassInfo(AutoGenDescHelper.getTypeClassReturn(classParam.getComponentType()));
                methodInfo.classParameters[i] = AutoGenClassInfo.setIsArray(ci);
                methodInfo.classParameters[i].isPrimitive = isPrimitive;
            } else {

                // The raw class is described first; the generic details are then written onto a
                // copy of it, so the shared registered instance keeps no type arguments.
                methodInfo.classParameters[i] = this.buildClassInfo(classParam);

                Type type = genericParameters[i];
                // For example a Map<String, List<Integer>> parameter first gets the registered Map
                // info, then a copy with generic set and parametrized holding the infos for String
                // and List.
                if (type instanceof ParameterizedType) {
                    Type[] parameterizedTypeArgs = ((ParameterizedType) type).getActualTypeArguments();
                    AutoGenClassInfo[] paramsGene = new AutoGenClassInfo[parameterizedTypeArgs.length];
                    for (int p = 0; p < paramsGene.length; p++) {
                        // Same as for return types: each type argument is described by its class.
                        paramsGene[p] = this.buildClassInfo(rawClass(parameterizedTypeArgs[p]));
                    }
                    // setIsArray is the copy; the parameter is no array.
                    methodInfo.classParameters[i] = AutoGenClassInfo.setIsArray(methodInfo.classParameters[i]);
                    methodInfo.classParameters[i].isArray = false;
                    methodInfo.classParameters[i].generic = true;
                    methodInfo.classParameters[i].parametrized = paramsGene;
                }

            }

        }


        return methodInfo;

    }

    /**
     * The class that a type argument stands for: a nested generic gives its raw class, a wildcard
     * or a type variable its first upper bound; List<String>, ? extends Foo and T extends Foo
     * give List, Foo and Foo.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof ParameterizedType)
            return rawClass(((ParameterizedType) type).getRawType());
        // An unbounded ? and ? super Foo both have Object as first upper bound, so both give
        // Object, as does an unbounded type variable T.
        if (type instanceof WildcardType)
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof TypeVariable)
            return rawClass(((TypeVariable<?>) type).getBounds()[0]);
        // Each step above unwraps one level until a plain class remains, e.g. ? extends
        // List<String> goes to List<String>, then to List.
        return (Class<?>) type;
    }

}
