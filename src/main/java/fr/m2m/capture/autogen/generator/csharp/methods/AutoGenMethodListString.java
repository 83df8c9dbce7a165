/*
 * Emits the C# body of a wrapper for a Java method returning a list of strings, copying every
 * element into a C# List when the wrapper runs. The emitted steps are argument conversions, method
 * lookup, the call into jObject, the null check and size(). A loop over get(i) then turns each
 * element into text, adds it and releases its reference. After the loop jObject is released, then
 * argument cleanup and the exception block run before an ROJniList is returned.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodListString extends AAutoGenMethod {

    /**
     * Declaring class of the wrapped method, passed to buildMethodID.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodListString(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
        super(methodInfo);
        this.classInfo = classInfo;
    }

    @Override
    public void code(StringBuilder codeBuilder, int level) {
        // Each argument conversion returns a cleanup callback, reused on both the early null
        // return and the normal return.
        List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
        for (int i = 0; i < this.methodInfo.classParameters.length; i++) {
            AutoGenClassInfo ci = this.methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = this.buildArgumentAutoGen(ci);
            callBacks.add(argumentAutoGen.code(codeBuilder, i, level));
            codeBuilder.append("\n");
        }
        AutoGenClassInfo classInfoGeneric = this.methodInfo.classReturnGeneric[0];
        // The catalog entry for the first generic argument supplies ct.nameClassCSharp, which
        // types both the list declaration and the returned ROJniList.
        AutoGenCatalogCSharp.ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(classInfoGeneric.namePackage, classInfoGeneric.simpleName);

        //CaptureJniHelper.GetMethodID(JClass, nameJava, signature), or GetStaticMethodID(jclass, ...);
        String target = this.buildMethodID(codeBuilder, level, this.classInfo);
        // var jObject = CaptureJniHelper.CallObjectMethodA(JObj or jclass, jMethod, arg);
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(this.methodInfo.isStatic, "IntPtr", this.valueArguments(this.methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target, "jMethod");
        codeBuilder.append("\n");
        //if(jObject == IntPtr.Zero): argument cleanup, exception check, return null;
        this.buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");
        //List<T> list = new List<T>();
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                "List<" + ct.nameClassCSharp + "> list = new List<" + ct.nameClassCSharp + ">();");
        codeBuilder.append("\n");
        // IntPtr jClass = CaptureJniHelper.FindClass(<return class>);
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
        // false selects an instance call on jObject, and size() takes no arguments.
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "size", "jObject", "jMethod2");
        codeBuilder.append("\n");
        // for (int i = 0; i< size; i++)
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                "for (int i = 0; i< size; i++)"
        );
        // With a size of 0 the emitted loop body never runs and the wrapper returns an empty
        // ROJniList.
        codeBuilder.append("\n");
        // {
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{");
        codeBuilder.append("\n");
        //var jMethod3 = CaptureJniHelper.GetMethodID(jClass, "get", "(I)Ljava/lang/Object;");
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append(
                AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod3", "jClass", "get", "(I)Ljava/lang/Object;")
        );
        codeBuilder.append("\n");
        //var objJava = CaptureJniHelper.CallObjectMethod(jObject, jMethod3, i);
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable3 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, "string", new String[]{"int"});
        // The element call is built with return type string and one int parameter, which is fed
        // the loop index i. Its result is stored in objJava.
        dllExternCallable3.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1), "objJava", "jObject", "jMethod3", new String[]{"i"});
        // The list entry is the text produced by ptrToStringAnsi on objJava, so this conversion
        // must come before objJava is released on the next emitted line.
        codeBuilder.append("\n");
        //list.Add(<string read from objJava>);
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("list.Add(" + AutoGenJniHelperCSharp.CaptureJniHelper.ptrToStringAnsi("objJava") + ");");
        codeBuilder.append("\n");
        //CaptureJniHelperOverride.DeleteLocalRef(objJava);
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("CaptureJniHelperOverride.DeleteLocalRef(objJava);");
        codeBuilder.append("\n");
        // }
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}");
        codeBuilder.append("\n");
        //CaptureJniHelperOverride.DeleteLocalRef(jObject);
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
        // Once every element has been copied, jObject is no longer needed, because the returned
        // list holds only copied values.
        codeBuilder.append("\n");
        for (AAutoGenArgument.ICallBack callBack : callBacks) {
            callBack.code(codeBuilder, level);
        }
        // Argument cleanup from the callbacks runs before the exception block, matching the
        // null-return path.
        this.buildBlockException(codeBuilder, level);
        // return new ROJniList<T>(list);
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                "return new ROJniList<" + ct.nameClassCSharp + ">(list);"
        );
        codeBuilder.append("\n");
    }
}
