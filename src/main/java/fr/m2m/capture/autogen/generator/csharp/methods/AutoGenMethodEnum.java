/*
 * Generates the C# body of a wrapper for a Java method that returns an enum value, mapped to the
 * C# enum of the same simple name by constant name. It emits the argument conversions, the JNI
 * call and a null guard. It then calls name() on the returned object, converts that string and
 * deletes both local references before the argument callbacks and the exception block. The emitted
 * code returns the parsed value when Enum.TryParse succeeds and null otherwise, so the C# return
 * type has to accept null.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodEnum extends AAutoGenMethod
{

    /**
     * Declaring class of the Java method; it is used only to resolve the method ID.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodEnum(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo)
    {
        super(methodInfo);
        this.classInfo = classInfo;
    }

    @Override
    public void code(StringBuilder codeBuilder, int level)
    {
        // The callbacks collected here are given to the null guard and replayed again once the
        // enum name has been read.
        List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
        for (int i = 0; i < methodInfo.classParameters.length; i++)
        {
            AutoGenClassInfo ci = methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            callBacks.add(argumentAutoGen.code(codeBuilder, i, level));

            codeBuilder.append("\n");
        }

        //Get methodID
        String target = buildMethodID(codeBuilder, level, classInfo);

        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic,"IntPtr",valueArguments(methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder,level),"jObject", target, "jMethod");
        codeBuilder.append("\n");

        //if(!jObject): argument cleanup, exception check, return null;
        buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");

        //convert to enum
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", methodInfo.classReturn.fullName.replace(".","/")));
        codeBuilder.append("\n");

        //method id of name()
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod2","jClass","name","()Ljava/lang/String;"));
        codeBuilder.append("\n");

        //call name() on the enum value
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable2 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false,"string",new String[0]);
        // The result of name() is stored as str, then converted and released in the next steps.
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder,level),"str", "jObject", "jMethod2");
        codeBuilder.append("\n");

        //convert the java string to a C# string
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append(AutoGenJniHelperCSharp.CaptureJniHelper.ptrToStringAnsi("value","str"));
        codeBuilder.append("\n");

        //release the local references
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("CaptureJniHelperOverride.DeleteLocalRef(str);");
        codeBuilder.append("\n");
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
        codeBuilder.append("\n");

        for(AAutoGenArgument.ICallBack callBack  : callBacks)
        {
            callBack.code(codeBuilder, level);
        }

        buildBlockException(codeBuilder,level);

        //Try parse to enum
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if (Enum.TryParse<");
        codeBuilder.append(methodInfo.classReturn.simpleName).append(">(value, out ");
        codeBuilder.append(methodInfo.classReturn.simpleName).append(" val))");
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("return val;").append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}\n");
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return null;");
        codeBuilder.append("\n");
    }
}
