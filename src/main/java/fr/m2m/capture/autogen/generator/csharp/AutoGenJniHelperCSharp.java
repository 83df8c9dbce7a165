/*
 * Generates C# source text that calls Java through a native CaptureJni library: DllImport extern
 * declarations, call statements and small helper snippets. EntryPointCallable maps a C# return
 * type and a static flag to a native entry point. DllExternCallable pairs one entry point with an
 * extern method name and its parameter types, and writes both call sites and the extern
 * declaration. CaptureJniHelper is a lazily created singleton that holds a growing list of
 * callables: buildCallableFor finds an entry or appends a new one, and generateClass sorts the
 * list and writes the declarations of appended entries. generateClass must therefore run after
 * every buildCallableFor request whose extern should appear in the generated class.
 */
package fr.m2m.capture.autogen.generator.csharp;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenDescHelper;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.AutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.csharp.part.AutoGenPackagePart;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;
import fr.m2m.capture.autogen.generator.csharp.part.IPackagePart;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Class to generate in csharp:
 * <ul>
 * <li>class CaptureJniObj: to set JniObj and JClass on class</li>
 * <li>class CaptureJniHelper: to call methods in jni</li>
 * </ul>
 */
public final class AutoGenJniHelperCSharp {

    /**
     * Private so the holder is never instantiated; everything is reached through its nested types
     * and static members.
     */
    private AutoGenJniHelperCSharp(){
    }

    /**
     * String constants naming the C# members, class and namespace used by generated code; within
     * this file generateClass reads only the namespace constant.
     */
    public static class CaptureJniObj {
        public static final String CaptureJniObj_JObj = "JObj";
        public static final String CaptureJniObj_JClass = "JClass";
        public static final String CaptureJniObj_NameClass = "CaptureJniObj";
        public static final String CaptureJniObj_Namespace = "CaptureJni";
        public static final String CaptureJniObj_GetJniObj = "GetJniObj()";
    }

    /**
     * getReturnType gives a C# type name and getSignature gives the attribute line written above
     * an extern declaration.
     */
    public interface IEntryPoint {
        String getReturnType();
        String getSignature();
    }

    /**
     * Appends one tab per level and returns the same builder so callers can chain appends; level 2
     * appends two tabs, and zero or a negative level appends nothing.
     */
    public static StringBuilder setLevel(StringBuilder strb, int level){
        for(int i=0; i<level; i++){
            strb.append("\t");
        }
        return strb;
    }

    /**
     * Each constant's name is the native export name and its constructor argument is the C# return
     * type; constants are non-static and value-returning unless they override isStatic or
     * needReturn.
     */
    public enum EntryPointCallable implements IEntryPoint {
        CallStaticObjectMethod("IntPtr") {
            @Override
            public boolean isStatic() {
                return true;
            }
        },
        CallStaticVoidMethod("void") {
            @Override
            public boolean isStatic() {
                return true;
            }

            @Override
            public boolean needReturn() {
                return false;
            }
        },
        CallStaticLongMethod("long") {
            @Override
            public boolean isStatic() {
                return true;
            }
        },
        CallStaticIntMethod("int") {
            @Override
            public boolean isStatic() {
                return true;
            }
        },
        CallObjectMethod("IntPtr"),
        CallVoidMethod("void"){
            @Override
            public boolean needReturn() {
                return false;
            }},
        CallIntMethod("int"),
        CallLongMethod("long"),
        CallFloatMethod("float"),
        CallDoubleMethod("double"),
        CallShortMethod("short"),
        CallByteMethod("byte"),
        CallCharMethod("char"),
        CallBooleanMethod("bool"),
        CallStaticBooleanMethod("bool"){
            @Override
            public boolean isStatic() {
                return true;
            }
        },
        /**
         * Matched by the C# type "string", but every string callable built in this file declares
         * its extern as returning IntPtr rather than string.
         */
        CallStringMethod("string");

        /**
         * Used both to look up an entry point by C# type and as the default extern return type of
         * a DllExternCallable.
         */
        private final String returnType;
        EntryPointCallable(String returnType) {
            this.returnType = returnType;
        }

        public boolean isStatic(){
            return false;
        }

        public boolean needReturn(){
            return true;
        }

        @Override
        public String getReturnType() {
            return returnType;
        }

        @Override
        public String getSignature() {
            // The EntryPoint is always the constant's name, not the extern method's own name, so
            // CallObjectMethod_I and CallObjectMethod_L_L both bind to the native export
            // CallObjectMethod.
            return "[DllImport(\"CaptureJni.dll\", EntryPoint = \""+ name() +"\", CallingConvention = CallingConvention.Cdecl)]";
        }

        /**
         * Scans constants in declaration order and returns the first whose static flag and exact,
         * case-sensitive return type both match; no two constants share a pair, so order does not
         * decide. ("float", true) finds nothing because no static float constant exists, and the
         * method returns null.
         */
        public static EntryPointCallable getEntryPointFromReturnValue(String returnValue, boolean isStatic){
            for(EntryPointCallable epc : values()) {
                if (epc.isStatic() == isStatic && epc.returnType.equals(returnValue)){
                    return epc;
                }
            }
            return null;
        }

        /**
         * Joins the constant name with one "_" plus the JNI signature for each parameter, so empty
         * params give just the name, e.g. "CallIntMethod", and two params give "CallIntMethod_"
         * followed by two signatures separated by "_".
         */
        public static String buildNameMethod(EntryPointCallable entryPointCallable, String[] params){
            StringBuilder strb = new StringBuilder();
            strb.append(entryPointCallable.name());
            for(int i=0; i< params.length; i++){
                strb.append("_");
                strb.append(AutoGenDescHelper.getSignatureJni(params[i]));
            }
            return strb.toString();
        }
    }

    /**
     * One implementation below: three ways to write a call site, plus writing the extern
     * declaration.
     */
    public interface IDllCallableExtern {
        void code(StringBuilder strb, String setPtrReturn, String javaObject, String javaMethod, String[] params);
        void code(StringBuilder strb, String javaObject, String javaMethod);
        void code(StringBuilder strb, String setPtrReturn, String javaObject, String javaMethod);
        void enhanceFile(StringBuilder generator, int level);
    }

    /**
     * Describes one extern C# method: which native entry point it binds to, its C# return type,
     * its name and its parameter types; the params array is kept as passed, not copied.
     */
    public static class DllExternCallable implements IDllCallableExtern {

        private final EntryPointCallable entryPoint;
        private final String methodExternReturn;
        private final String methodExternName;
        private final String[] methodExternParams;
        /**
         * When false, enhanceFile writes nothing; the entries seeded by CaptureJniHelper all pass
         * false, and those created by buildCallableFor pass true.
         */
        private final boolean enhanceFile;

        public DllExternCallable(EntryPointCallable entryPoint, String methodExternReturn, String methodExternName, String[] methodExternParams, boolean enhanceFile){
            this.entryPoint = entryPoint;
            this.methodExternReturn = methodExternReturn;
            this.methodExternName = methodExternName;
            this.methodExternParams = methodExternParams;
            this.enhanceFile = enhanceFile;
        }
        /**
         * Defaults the extern's return type to the entry point's own C# type.
         */
        public DllExternCallable(EntryPointCallable entryPoint, String methodExternName, String[] methodExternParams, boolean enhanceFile){
            this(entryPoint, entryPoint.returnType, methodExternName, methodExternParams, enhanceFile);
        }
        public DllExternCallable(EntryPointCallable entryPoint, String methodExternName, String[] methodExternParams){
            this(entryPoint, methodExternName, methodExternParams, false);
        }
        /**
         * Test if the current object correspond to the parameters
         * @param valueReturn to test
         * @param params to test
         * @param isStatic to test
         * @return the current test
         */
        public boolean isValidFor(String valueReturn, String[] params, boolean isStatic){
            // The static flag is checked first, so a static request never matches an instance
            // callable even with the same types.
            if(this.entryPoint.isStatic() != isStatic){
                return false;
            }
            // Compares against the entry point's return type rather than methodExternReturn, so a
            // "string" request finds the string callable whose extern returns IntPtr; parameters
            // must match one by one with exact string equality and equal length.
            if(valueReturn.equals(this.entryPoint.returnType) && params.length == this.methodExternParams.length){
                for(int i=0; i<params.length; i++){
                    if(!params[i].equals(this.methodExternParams[i])){
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Generate the code to call method
         * <br>[return ]CaptureJniHelperOverride.EntryPointName(javaObject,javaMethod[,jvm_argN])
         * @param strb should  append
         * @param javaObject where calling the method
         * @param javaMethod where calling the method
         */
        @Override
        public void code(StringBuilder strb, String javaObject, String javaMethod){
            // Void entry points get a bare call statement; all others are prefixed with "return "
            // so the generated method hands back the value.
            if(this.entryPoint.needReturn()){
                strb.append("return");
                strb.append(" ");
            }
            strb.append("CaptureJniHelperOverride.");
            strb.append(this.methodExternName);
            strb.append("(");
            strb.append(javaObject);
            strb.append(",");
            strb.append(javaMethod);
            // Arguments are named jvm_arg0 to jvm_argN-1 with N the extern's parameter count, so
            // the generated method must declare locals with those names; two params give
            // "(obj,mid,jvm_arg0,jvm_arg1);".
            for(int i=0; i<this.methodExternParams.length; i++){
                    strb.append(",");
                    strb.append("jvm_arg"+i);
            }
            strb.append(");");
        }

        /**
         * Generate the code to call method and store its result
         * <br>type setPtrReturn = CaptureJniHelperOverride.EntryPointName(javaObject,javaMethod[,jvm_argN])
         * @param strb should  append
         * @param setPtrReturn name of the variable receiving the result
         * @param javaObject where calling the method
         * @param javaMethod where calling the method
         */
        @Override
        public void code(StringBuilder strb, String setPtrReturn, String javaObject, String javaMethod){
            // The local is declared with the extern return type, so for a string callable the
            // variable is an IntPtr, e.g. "IntPtr res =
            // CaptureJniHelperOverride.CallStringMethod(obj,mid);".
            strb.append(methodExternReturn);
            strb.append(" ");
            strb.append(setPtrReturn);
            strb.append(" ");
            strb.append("= ");
            strb.append("CaptureJniHelperOverride.");
            strb.append(this.methodExternName);
            strb.append("(");
            strb.append(javaObject);
            strb.append(",");
            strb.append(javaMethod);
            for(int i=0; i<this.methodExternParams.length; i++){
                strb.append(",");
                strb.append("jvm_arg"+i);
            }
            strb.append(");");
        }

        /**
         * Same as the other storing variant but uses the given argument expressions; their count
         * comes from params, not from the extern's parameter list, so the caller must supply as
         * many as the extern declares.
         */
        @Override
        public void code(StringBuilder strb, String setPtrReturn, String javaObject, String javaMethod, String[] params){
            strb.append(methodExternReturn);
            strb.append(" ");
            strb.append(setPtrReturn);
            strb.append(" ");
            strb.append("= ");
            strb.append("CaptureJniHelperOverride.");
            strb.append(this.methodExternName);
            strb.append("(");
            strb.append(javaObject);
            strb.append(",");
            strb.append(javaMethod);
            for(int i=0; i<params.length; i++){
                strb.append(",");
                strb.append(params[i]);
            }
            strb.append(");");
        }

        public boolean isEnhanceFile(){
            return this.enhanceFile;
        }

        @Override
        public void enhanceFile(StringBuilder generator, int level){
            // Entries built with the flag off, including every seeded one, are skipped here and
            // never written by generateClass.
            if(!this.enhanceFile){
                return;
            }
            // Writes the DllImport attribute and then "public static extern <ret> <name>(IntPtr
            // javaObject, IntPtr javaMethod,<T0> arg0,...);" at the given indentation, followed by
            // a blank line.
            setLevel(generator, level).append(entryPoint.getSignature()).append("\n");
            setLevel(generator, level).append("public static extern");
            generator.append(" ");
            generator.append(this.methodExternReturn);
            generator.append(" ");
            generator.append(methodExternName);
            generator.append("(IntPtr javaObject, IntPtr javaMethod");
            for (int i = 0; i< methodExternParams.length; i++){
                generator.append(",");
                generator.append(methodExternParams[i]).append(" ").append("arg").append(i);
            }
            generator.append(");");
            generator.append("\n\n");
        }
    }


    /**
     * Define the class used to communicate with jni
     */
    public static class CaptureJniHelper {
        /**
         * Created on first getInstance under the class lock and then shared, so callables appended
         * by buildCallableFor stay in the list for every later generation in the same class
         * loader.
         */
        private static CaptureJniHelper instance;
        public static synchronized CaptureJniHelper getInstance(){
            if(instance == null){
                instance = new CaptureJniHelper();
            }
            return instance;
        }
        public static final String PTR = "IntPtr";
        /**
         * Seeded in the constructor, appended to by buildCallableFor and sorted in place by
         * generateClass; only getInstance is synchronized, not access to this list.
         */
        private final List<DllExternCallable> dllExternCallables = new ArrayList<>();

        /**
         * Seeded entries cover common shapes, such as one or two IntPtr arguments; a request
         * matching one of them reuses it and adds no declaration to the generated file.
         */
        private CaptureJniHelper(){
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallStaticObjectMethod, "CallStaticObjectMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallStaticObjectMethod, "CallStaticObjectMethod_L", new String[]{PTR}));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallStaticVoidMethod, "CallStaticVoidMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallStaticBooleanMethod, "CallStaticBooleanMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallObjectMethod, "CallObjectMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallObjectMethod, "CallObjectMethod_I", new String[]{"int"}));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallObjectMethod, "CallObjectMethod_L", new String[]{PTR}));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallObjectMethod, "CallObjectMethod_L_L", new String[]{PTR, PTR}));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallVoidMethod, "CallVoidMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallIntMethod, "CallIntMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallLongMethod, "CallLongMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallFloatMethod, "CallFloatMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallDoubleMethod, "CallDoubleMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallShortMethod, "CallShortMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallByteMethod, "CallByteMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallCharMethod, "CallCharMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallBooleanMethod, "CallBooleanMethod", new String[0]));
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallBooleanMethod, "CallBooleanMethod_L", new String[]{PTR}));
            // Uses the full constructor so the extern returns IntPtr while lookup still matches
            // the C# type "string".
            dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallStringMethod, PTR, "CallStringMethod", new String[0], false));
        }

        /**
         * Returns the first registered callable valid for the request; otherwise derives the entry
         * point from the return type and static flag, names the extern with buildNameMethod, marks
         * it for writing and appends it. For example (false, "int", {"int"}) skips the seeded
         * CallIntMethod because its parameter count is zero, then creates "CallIntMethod_" plus
         * the signature of "int".
         */
        public DllExternCallable buildCallableFor(boolean isStatic, String valueReturnCsharp, String[] paramsCsharp){
            for(DllExternCallable dde : dllExternCallables){
                if(dde.isValidFor(valueReturnCsharp, paramsCsharp, isStatic)){
                    return dde;
                }
            }
            EntryPointCallable entryPointCallable = EntryPointCallable.getEntryPointFromReturnValue(valueReturnCsharp, isStatic);
            if(entryPointCallable == null){
                // Thrown when no constant has this return type and static flag, e.g. a static
                // float method.
                throw new RuntimeException("EntryPointCallable to define in java and in c#");
            }
            DllExternCallable descDllExtern;
            // String results get an IntPtr extern return, in line with the seeded CallStringMethod
            // entry.
            if(entryPointCallable.getReturnType().equals("string")){
                descDllExtern = new DllExternCallable(entryPointCallable, PTR, EntryPointCallable.buildNameMethod(entryPointCallable, paramsCsharp), paramsCsharp, true);
            }else {
                descDllExtern = new DllExternCallable(entryPointCallable, EntryPointCallable.buildNameMethod(entryPointCallable, paramsCsharp), paramsCsharp, true);
            }
            dllExternCallables.add(descDllExtern);
            return descDllExtern;
        }


        public StringBuilder generateClass(AutoGenClassInfo classInfo){
            AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
            consignGenerator.generateApiClass = true;

            // The caller's classInfo is modified: its extended class becomes CaptureJniHelper in
            // the CaptureJni namespace.
            AutoGenClassInfo classJniHelper = new AutoGenClassInfo();
            classJniHelper.simpleName = "CaptureJniHelper";
            classJniHelper.namePackage = CaptureJniObj.CaptureJniObj_Namespace;

            classInfo.classExtended = classJniHelper;

            IPackagePart packagePart = new AutoGenPackagePart();
            // DllImport, CallingConvention and Marshal, used by the written attributes and
            // snippets, live in this .NET namespace.
            packagePart.addPackage("System.Runtime.InteropServices");
            // Per-method additions are ignored; the class body comes only from generatePart.
            IMethodPart methodPart = new IMethodPart() {
                @Override
                public void addMethod(StringBuilder generator) {
                }

                @Override
                public void addMethod(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
                }

                @Override
                public void generatePart(StringBuilder generator) {
                    // Sorting the shared list in place by extern name makes the written order
                    // independent of request order; it also reorders the list that
                    // buildCallableFor scans afterwards.
                    dllExternCallables.sort(new Comparator<DllExternCallable>() {
                        @Override public int compare(DllExternCallable o1, DllExternCallable o2) {
                            return o1.methodExternName.compareTo(o2.methodExternName);
                        }

                    });
                    for(DllExternCallable callable : dllExternCallables){
                        // Two tabs of indentation; entries whose emit flag is off write nothing.
                        callable.enhanceFile(generator, 2);
                    }
                }

            };
            AutoGenClassCSharp classAutoGen = new AutoGenClassCSharp(packagePart, methodPart, consignGenerator);
            return classAutoGen.generateClass(classInfo);
        }

        /**
         * Returns a full C# statement, e.g. ("mid","cls","size","()I") gives IntPtr mid =
         * CaptureJniHelperOverride.GetMethodID(cls, "size","()I"); the name and signature are
         * placed between quotes without escaping, so they must contain no double quote or
         * backslash.
         */
        public static String getMethodID(String setPtrReturn, String ptrClass, String nameMethod, String signature){
            return PTR+" "+setPtrReturn+" = CaptureJniHelperOverride.GetMethodID("+ptrClass+", \""+nameMethod+"\",\""+signature+"\");";
        }
        public static String getStaticMethodID(String setPtrReturn, String ptrClass, String nameMethod, String signature){
            return PTR+" "+setPtrReturn+" = CaptureJniHelperOverride.GetStaticMethodID("+ptrClass+", \""+nameMethod+"\",\""+signature+"\");";
        }

        /**
         * Same pattern as getMethodID: declares an IntPtr local and places the class name,
         * unescaped, inside a C# string literal.
         */
        public static String findClass(String setPtrReturn, String nameClass) {
            return PTR+" "+setPtrReturn+" = CaptureJniHelperOverride.FindClass(\""+nameClass+"\");";
        }

        /**
         * The two-argument form declares a string local and ends with a semicolon; the
         * one-argument form returns a bare expression for embedding in a larger statement.
         */
        public static String ptrToStringAnsi(String setPtrReturn, String str) {
            return "string "+setPtrReturn+" = Marshal.PtrToStringAnsi("+str+");";
        }
        public static String ptrToStringAnsi(String str) {
            return "Marshal.PtrToStringAnsi("+str+")";
        }

        /**
         * Goes through CaptureJniHelper, the simple name of this Java class, which equals the name
         * given to the generated class, rather than CaptureJniHelperOverride; renaming this Java
         * class changes the emitted text.
         */
        public static String deleteLocalRef(String str) {
            return CaptureJniHelper.class.getSimpleName()+".DeleteLocalRef("+str+");";
        }

        public static String newStringUTF(String str) {
            return CaptureJniHelper.class.getSimpleName()+".NewStringUTF("+str+")";
        }

        /**
         * These New* helpers return expressions without a trailing semicolon, so the result can be
         * used as an argument or assigned by the caller.
         */
        public static String newInteger(String val) {
            return "CaptureJniHelperOverride.NewInteger("+val+")";
        }

        public static String newIntArray(String val) {
            return "CaptureJniHelperOverride.NewIntArray("+val+")";
        }

        public static String newFloat(String val) {
            return "CaptureJniHelperOverride.NewFloat("+val+")";
        }

        public static String newFloatArray(String val) {
            return "CaptureJniHelperOverride.NewFloatArray("+val+")";
        }

        public static String newDouble(String val) {
            return "CaptureJniHelperOverride.NewDouble("+val+")";
        }

        public static String newDoubleArray(String val) {
            return "CaptureJniHelperOverride.NewDoubleArray("+val+")";
        }

        public static String newLong(String val) {
            return "CaptureJniHelperOverride.NewLong("+val+")";
        }

        public static String newShort(String val) {
            return "CaptureJniHelperOverride.NewShort("+val+")";
        }

        public static String newByte(String val) {
            return "CaptureJniHelperOverride.NewByte("+val+")";
        }

        public static String newCharacter(String val) {
            return "CaptureJniHelperOverride.NewCharacter("+val+")";
        }

        public static String newBoolean(String val) {
            return "CaptureJniHelperOverride.NewBoolean("+val+")";
        }

        public static String NewBooleanArray(String val) {
            return "CaptureJniHelperOverride.NewBooleanArray("+val+")";
        }

        public static String NewLongArray(String val) {
            return "CaptureJniHelperOverride.NewLongArray("+val+")";
        }

        /**
         * Get* helpers declare an IntPtr local named by setPtrReturn and end with a semicolon, so
         * each must be emitted as its own statement.
         */
        public static String GetObjectArrayElement(String setPtrReturn, String array, String index) {
            return PTR+" "+setPtrReturn+" = CaptureJniHelperOverride.GetObjectArrayElement("+array+", "+index+");";
        }

        public static String GetDoubleArrayElements(String setPtrReturn, String array) {
            return PTR+" "+setPtrReturn+" = CaptureJniHelperOverride.GetDoubleArrayElements("+array+");";
        }

        public static String GetIntArrayElements(String setPtrReturn, String array) {
            return PTR+" "+setPtrReturn+" = CaptureJniHelperOverride.GetIntArrayElements("+array+");";
        }

        public static String GetFloatArrayElements(String setPtrReturn, String array) {
            return PTR+" "+setPtrReturn+" = CaptureJniHelperOverride.GetFloatArrayElements("+array+");";
        }

        public static String GetBooleanArrayElements(String setPtrReturn, String array) {
            return PTR+" "+setPtrReturn+" = CaptureJniHelperOverride.GetBooleanArrayElements("+array+");";
        }

        public static String GetLongArrayElements(String setPtrReturn, String array) {
            return PTR+" "+setPtrReturn+" = CaptureJniHelperOverride.GetLongArrayElements("+array+");";
        }

        /**
         * Set*ArrayRegion helpers return complete statements with the Java array, the C# array and
         * the size in that order.
         */
        public static String SetDoubleArrayRegion(String jDoubleArray, String array, String size) {
            return "CaptureJniHelperOverride.SetDoubleArrayRegion("+jDoubleArray+", "+array+", "+size+");";
        }

        public static String SetIntArrayRegion(String jArray, String array, String size) {
            return "CaptureJniHelperOverride.SetIntArrayRegion("+jArray+", "+array+", "+size+");";
        }

        public static String SetFloatArrayRegion(String jArray, String array, String size) {
            return "CaptureJniHelperOverride.SetFloatArrayRegion("+jArray+", "+array+", "+size+");";
        }

        public static String SetBooleanArrayRegion(String jArray, String array, String size) {
            return "CaptureJniHelperOverride.SetBooleanArrayRegion("+jArray+", "+array+", " + size + ");";
        }

        public static String SetLongArrayRegion(String jArray, String array, String size) {
            return "CaptureJniHelperOverride.SetLongArrayRegion("+jArray+", "+array+", " + size + ");";
        }

        /**
         * Release* helpers return complete statements taking the Java array and the buffer
         * obtained from the matching Get*ArrayElements call.
         */
        public static String ReleaseDoubleArrayElements(String jDoubleArray, String array) {
            return "CaptureJniHelperOverride.ReleaseDoubleArrayElements("+jDoubleArray+", "+array+");";
        }

        public static String ReleaseIntArrayElements(String jArray, String array) {
            return "CaptureJniHelperOverride.ReleaseIntArrayElements("+jArray+", "+array+");";
        }

        public static String ReleaseFloatArrayElements(String jArray, String array) {
            return "CaptureJniHelperOverride.ReleaseFloatArrayElements("+jArray+", "+array+");";
        }

        public static String ReleaseBooleanArrayElements(String jArray, String array) {
            return "CaptureJniHelperOverride.ReleaseBooleanArrayElements("+jArray+", "+array+");";
        }

        public static String ReleaseLongArrayElements(String jArray, String array) {
            return "CaptureJniHelperOverride.ReleaseLongArrayElements("+jArray+", "+array+");";
        }

    }

}
