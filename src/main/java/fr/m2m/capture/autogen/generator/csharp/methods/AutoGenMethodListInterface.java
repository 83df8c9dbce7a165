/*
 * Emits the C# body of a wrapper for a Java method that returns a list, plus a C# class that reads
 * the list's elements through JNI. code() first emits the argument conversions, the method ID
 * lookup and the call that stores the list reference in jObject. It then looks up the list class,
 * its size and the element class, and returns a new InnerClass<Name> built from them. The element
 * type is the first entry of classReturnGeneric. The class itself comes from generateInnerClass
 * and is handed to methodPart through addMethod.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodListInterface extends AAutoGenMethod {

    /**
     * Receives the generated class; each call to code() adds one class to it.
     */
    private final IMethodPart methodPart;

    /**
     * Declaring class of the wrapped method, passed to buildMethodID to emit the method lookup.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodListInterface(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo, IMethodPart methodPart) {
        super(methodInfo);
        this.classInfo = classInfo;
        this.methodPart = methodPart;
    }

    @Override
    public void code(StringBuilder codeBuilder, int level) {
        // Argument conversions are emitted first so their variables exist before the call. Each
        // conversion returns a callback that emits the matching cleanup, which is used both on the
        // early null return and before the final return.
        List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
        for (int i = 0; i < this.methodInfo.classParameters.length; i++) {
            AutoGenClassInfo ci = this.methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = this.buildArgumentAutoGen(ci);
            callBacks.add(argumentAutoGen.code(codeBuilder, i, level));
            codeBuilder.append("\n");
        }
        // Only the first generic argument is used; an empty classReturnGeneric throws
        // ArrayIndexOutOfBoundsException during generation.
        AutoGenClassInfo classInfoGeneric = this.methodInfo.classReturnGeneric[0];
        //CaptureJniHelper.GetMethodID(JClass, nameJava, signature), or GetStaticMethodID(jclass, ...);
        String target = this.buildMethodID(codeBuilder, level, this.classInfo);
        // var jObject = CaptureJniHelper.CallObjectMethodA(JObj or jclass, jMethod, arg);
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(this.methodInfo.isStatic, "IntPtr", this.valueArguments(this.methodInfo.classParameters));
        // Stores the returned list reference in jObject, using JObj, or the declaring class of a
        // static method, as the target and the converted arguments.
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target, "jMethod");
        codeBuilder.append("\n");
        //if(jObject == IntPtr.Zero): argument cleanup, exception check, return null;
        this.buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");
        // IntPtr jClass = CaptureJniHelper.FindClass(<return class>);
        // JNI expects class names with slashes, so java.util.List becomes java/util/List.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", this.methodInfo.classReturn.fullName.replace(".", "/"))
        );
        codeBuilder.append("\n");
        //var jMethod2 = CaptureJniHelper.GetMethodID(jClass, "size", "()I");
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod2", "jClass", "size", "()I")
        );
        codeBuilder.append("\n");
        //var size = CaptureJniHelper.CallIntMethod(jObject, jMethod2);
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable2 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, "int", new String[0]);
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "size", "jObject", "jMethod2");
        codeBuilder.append("\n");
        // IntPtr jClassGeneric = CaptureJniHelper.FindClass(<generic class>);
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClassGeneric", classInfoGeneric.fullName.replace(".", "/"))
        );
        codeBuilder.append("\n");
        // return new InnerClass<Name>(size, jClassGeneric, jClass, jObject);
        String nameStr;
        // Capitalises the first letter of the destination name, falling back to the Java name; for
        // example getItems becomes GetItems, giving InnerClassGetItems. An empty name throws
        // StringIndexOutOfBoundsException.
        if (this.methodInfo.nameDest != null) {
            nameStr = this.methodInfo.nameDest.substring(0, 1).toUpperCase() + this.methodInfo.nameDest.substring(1);
        } else {
            nameStr = this.methodInfo.nameJava.substring(0, 1).toUpperCase() + this.methodInfo.nameJava.substring(1);
        }
        // Argument cleanup and the exception block come before the return. jObject is not deleted
        // here; it is passed on to the inner class constructor.
        for (AAutoGenArgument.ICallBack callBack : callBacks) {
            callBack.code(codeBuilder, level);
        }
        this.buildBlockException(codeBuilder, level);
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                "return new InnerClass" + nameStr + "(size, jClassGeneric, jClass, jObject);"
        );
        // The class is emitted one level shallower than the method body. Its element constructor
        // name is the generic simple name without its first character, so XWidget gives Widget.
        codeBuilder.append("\n");
        // generate inner class
        this.methodPart.addMethod(generateInnerClass(level - 1, nameStr, classInfoGeneric.simpleName, classInfoGeneric.simpleName.substring(1)));
    }

    /**
     * Builds a private class extending ACaptureJniMutableList<typeGeneric>. Its constructor
     * forwards size, both class references and the list reference to the base, and its Build
     * override wraps one element reference as new newInstance(jClassGeneric, objJava).
     */
    private StringBuilder generateInnerClass(int level, String nameMethod, String typeGeneric, String newInstance) {
        final StringBuilder builder = new StringBuilder();
        AutoGenJniHelperCSharp.setLevel(builder, level).append("private class InnerClass");
        builder.append(nameMethod).append(" : ACaptureJniMutableList<").append(typeGeneric).append(">").append("\n");
        AutoGenJniHelperCSharp.setLevel(builder, level).append("{\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("public InnerClass");
        builder.append(nameMethod).append("(int size, IntPtr jClassGeneric, IntPtr jClass, IntPtr jObject) : base(size, jClassGeneric, jClass, jObject)\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("{\n");
        // The constructor body is empty because all state goes to the base constructor.
        AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("}\n\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("protected override " + typeGeneric + " Build(IntPtr jClassGeneric, IntPtr objJava)\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("{\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 2).append("return new " + newInstance + "(jClassGeneric, objJava);\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("}\n");
        AutoGenJniHelperCSharp.setLevel(builder, level).append("}\n\n");
        return builder;
    }
}
