/*
 * Emits the C# body of a wrapper for a Java method returning a string: argument conversions, the
 * call, a zero check, conversion of the returned pointer into a C# string, release of the Java
 * reference, the deferred argument code, the exception block and the return.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodString extends AAutoGenMethod
{

    public AutoGenMethodString(AutoGenMethodInfo methodInfo)
    {
        super(methodInfo);
    }

    @Override
    public void code(StringBuilder codeBuilder, int level)
    {
        // Conversion code per argument is written now; the callbacks add their deferred part after
        // the Java call.
        List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
        for(int i = 0; i < methodInfo.classParameters.length; i++)
        {
            AutoGenClassInfo ci = methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            callBacks.add(argumentAutoGen.code(codeBuilder, i, level));
            codeBuilder.append("\n");
        }

        //GetID
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod", "JClass", methodInfo.nameJava, methodInfo.signature));
        codeBuilder.append("\n");

        //Call Methode
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, "string", valueArguments(methodInfo.classParameters));
        // Unlike the collection variants, the method ID comes straight from the Java name and
        // signature on JClass, and the call targets JObj.
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", "JObj", "jMethod");
        codeBuilder.append("\n");

        buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");

        // The string is copied into value before jObject is deleted, so the returned C# string no
        // longer needs the Java reference.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.ptrToStringAnsi("value", "jObject"));
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
        codeBuilder.append("\n");

        for (AAutoGenArgument.ICallBack callBack : callBacks)
        {
            callBack.code(codeBuilder, level);
        }

        buildBlockException(codeBuilder, level);

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return value;");
        codeBuilder.append("\n");
    }
}
