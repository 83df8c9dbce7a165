/*
 * Emits the C# body of a wrapper for a Java method returning a collection of boxed primitive
 * values, converting it eagerly into a read-only C# list. After argument conversion and the Java
 * call, the generated code reads size(), copies the elements with toArray(), then unboxes each
 * element through a getter on the wrapper class and adds the value to the list. Local references
 * for each element, the array and the collection are released before the argument callbacks, the
 * exception block and the return.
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

public class AutoGenMethodSetPrimitive extends AAutoGenMethod
{


    /**
     * Class whose method is wrapped; only buildMethodID uses it.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodSetPrimitive(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo)
    {
        super(methodInfo);
        this.classInfo = classInfo;
    }

    @Override
    public void code(StringBuilder codeBuilder, int level)
    {
        // Argument conversion code is emitted now; the returned callbacks emit their deferred part
        // after all Java calls.
        List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
        for(int i = 0; i < methodInfo.classParameters.length; i++)
        {
            AutoGenClassInfo ci = methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            callBacks.add(argumentAutoGen.code(codeBuilder, i, level));
            codeBuilder.append("\n");
        }

        // The first generic argument is the boxed element type; the return type must declare at
        // least one.
        AutoGenClassInfo classInfoGeneric = methodInfo.classReturnGeneric[0];

        //GetID
        String target = buildMethodID(codeBuilder, level, classInfo);

        //Call Methode
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target, "jMethod");
        codeBuilder.append("\n");

        // Placed right after the call so a zero jObject is handled before size() or toArray() run
        // on it.
        buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");

        // The catalog maps the Java wrapper class to the C# type name used for the list, for the
        // unboxing getter's result and for its JNI signature.
        AutoGenCatalogCSharp.ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(classInfoGeneric.namePackage, classInfoGeneric.simpleName);
        String typePrimitive = ct.nameClassCSharp;

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("List<").append(typePrimitive).append("> list = new List<").append(typePrimitive).append(">();");
        codeBuilder.append("\n");

        //GetClass
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", methodInfo.classReturn.fullName.replace(".", "/")));
        codeBuilder.append("\n");

        //GetID
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod2", "jClass", "size", "()I"));
        codeBuilder.append("\n");

        //Call Methode
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable2 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, "int", new String[0]);
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "size", "jObject", "jMethod2");
        codeBuilder.append("\n");

        //GetID toArray
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod3", "jClass", "toArray", "()[Ljava/lang/Object;"));
        codeBuilder.append("\n");

        //Call To Array
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable3 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, "IntPtr", new String[0]);
        // toArray() returns an Object[] reference stored in tabJava, which the loop below reads
        // element by element.
        dllExternCallable3.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "tabJava", "jObject", "jMethod3");
        codeBuilder.append("\n");

        // The wrapper class is looked up so the unboxing method ID can be taken from it rather
        // than from the collection class.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClassPrimitive", classInfoGeneric.fullName.replace(".", "/")));
        codeBuilder.append("\n");

        //Call Methode GetPrimitive Value
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod4", "jClassPrimitive", unboxingMethod(typePrimitive), "()" + AutoGenDescHelper.getSignatureJni(typePrimitive)));
        codeBuilder.append("\n");

        // The loop bound is the size() result, not the array length, so it matches tabJava only if
        // the collection is unchanged between the two calls.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("for (int i = 0; i< size; i++)");
        codeBuilder.append("\n");
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{");
        codeBuilder.append("\n");
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append(AutoGenJniHelperCSharp.CaptureJniHelper.GetObjectArrayElement("value", "tabJava", "i"));
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable4 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, typePrimitive, new String[0]);
        // The getter takes no arguments, so its ID is fetched once before the loop and reused on
        // every element.
        dllExternCallable4.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1), "val", "value", "jMethod4");
        codeBuilder.append("\n");

        // Each element's local reference is freed inside the loop, because JNI local references
        // accumulate until the native frame returns and a large collection could exhaust them.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("CaptureJniHelperOverride.DeleteLocalRef(value);");
        codeBuilder.append("\n");
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("list.Add(val);");
        codeBuilder.append("\n");
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}");
        codeBuilder.append("\n");
        // The collection and array are released only after the loop, since every element was read
        // from tabJava.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(tabJava);");
        codeBuilder.append("\n");

        for (AAutoGenArgument.ICallBack callBack : callBacks)
        {
            callBack.code(codeBuilder, level);
        }

        buildBlockException(codeBuilder, level);

        // The list holds plain C# values copied in the loop and is wrapped in ROJniList for
        // return.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return new ROJniList<" + typePrimitive + ">(list);");
        codeBuilder.append("\n");
    }
}
