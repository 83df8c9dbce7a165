/*
 * Emits the C# body of a wrapper for a Java method returning a list of boxed primitives, copying
 * every element into a C# List when the wrapper runs. After the argument conversions, method
 * lookup, call and null check, the emitted code reads size(). It then loops over get(i), unboxes
 * each element through a getter on the boxed class, releases the element reference and adds the
 * value. After the loop the list reference is released, argument cleanup and the exception block
 * follow, and the result is wrapped in ROJniList.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenDescHelper;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodListPrimitive extends AAutoGenMethod {

    /**
     * Declaring class of the wrapped method, used by buildMethodID.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodListPrimitive(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
        super(methodInfo);
        this.classInfo = classInfo;
    }

    @Override
    public void code(StringBuilder codeBuilder, int level) {
        // Each argument conversion returns a cleanup callback. The callbacks are kept so that the
        // early null return and the normal return emit the same cleanup.
        List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
        for (int i = 0; i < this.methodInfo.classParameters.length; i++) {
            AutoGenClassInfo ci = this.methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = this.buildArgumentAutoGen(ci);
            callBacks.add(argumentAutoGen.code(codeBuilder, i, level));
            codeBuilder.append("\n");
        }
        // Uses only the first generic argument, for example Integer in List<Integer>, so that
        // argument must be present.
        AutoGenClassInfo classInfoGeneric = this.methodInfo.classReturnGeneric[0];
        //CaptureJniHelper.GetMethodID(JClass, nameJava, signature), or GetStaticMethodID(jclass, ...);
        String target = this.buildMethodID(codeBuilder, level, this.classInfo);
        // var jObject = CaptureJniHelper.CallObjectMethodA(JObj or jclass, jMethod, arg);
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(this.methodInfo.isStatic, "IntPtr", this.valueArguments(this.methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target, "jMethod");
        codeBuilder.append("\n");
        //if(jObject == IntPtr.Zero): argument cleanup, exception check, return null;
        this.buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");
        // The catalog maps the boxed class to its C# type name. That name types the list, picks
        // the unboxing getter and sets the return type of the per-element primitive call.
        AutoGenCatalogCSharp.ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(classInfoGeneric.namePackage, classInfoGeneric.simpleName);
        String typePrimitive = ct.nameClassCSharp;
        // Declared after the null check, so a null Java result returns before any C# list is
        // allocated.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                "List<" + typePrimitive + "> list = new List<" + typePrimitive + ">();");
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
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "size", "jObject", "jMethod2");
        codeBuilder.append("\n");

        // IntPtr jClass2 = CaptureJniHelper.FindClass(<boxed primitive class>);
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass2", classInfoGeneric.fullName.replace(".", "/"))
        );
        // jMethod3 is looked up once, before the loop, on the boxed class. Its signature is ()
        // followed by the JNI signature of typePrimitive, because the getter takes nothing and
        // returns the primitive.
        codeBuilder.append("\n");
        // unboxing getter, e.g. intValue()
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod3", "jClass2", unboxingMethod(typePrimitive), "()" + AutoGenDescHelper.getSignatureJni(typePrimitive))
        );
        // With a size of 0 the emitted loop body never runs and an empty ROJniList is returned.
        codeBuilder.append("\n");

        // for (int i = 0; i< size; i++)
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                "for (int i = 0; i< size; i++)"
        );
        codeBuilder.append("\n");
        // {
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{");
        codeBuilder.append("\n");
        //var jMethod4 = CaptureJniHelper.GetMethodID(jClass, "get", "(I)Ljava/lang/Object;");
        // Looked up inside the emitted loop, so GetMethodID runs once per element at run time.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append(
                AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod4", "jClass", "get", "(I)Ljava/lang/Object;")
        );
        codeBuilder.append("\n");

        //var objJava = CaptureJniHelper.CallObjectMethod(jObject, jMethod4, i);
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable3 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, "IntPtr", new String[]{"int"});
        // get(int) returns an object reference, so the callable returns IntPtr and takes one int,
        // which is fed the loop index i.
        dllExternCallable3.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1), "objJava", "jObject", "jMethod4", new String[]{"i"});
        codeBuilder.append("\n");

        //var value = <primitive call>(objJava, jMethod3);
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable4 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, typePrimitive, new String[0]);
        // value is typed by typePrimitive, for example int, so this call returns the unboxed
        // primitive directly from objJava.
        dllExternCallable4.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1), "value", "objJava", "jMethod3");
        codeBuilder.append("\n");
        // Each element reference is released inside the loop after its value is read, so local
        // references do not accumulate over large lists. Moving the release above the primitive
        // call would hand jMethod3 a deleted reference.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append(
                "CaptureJniHelperOverride.DeleteLocalRef(objJava);"
        );
        codeBuilder.append("\n");
        //list.Add(value);
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("list.Add(value);");
        codeBuilder.append("\n");
        // }
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}");
        // jObject is released once all elements are copied, since the returned ROJniList holds
        // only C# values.
        codeBuilder.append("\n");
        //CaptureJniHelperOverride.DeleteLocalRef(jObject);
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
        codeBuilder.append("\n");
        // return new ROJniList<T>(list);
        for (AAutoGenArgument.ICallBack callBack : callBacks) {
            callBack.code(codeBuilder, level);
        }
        // Argument cleanup runs before the exception block, in the same order as on the
        // null-return path.
        this.buildBlockException(codeBuilder, level);
        // The element type name here must match the list declaration emitted above.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                "return new ROJniList<"+typePrimitive+">(list);"
        );
        codeBuilder.append("\n");
    }
}
