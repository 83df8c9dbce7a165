/*
 * Generates the C# body of a wrapper for a Java method that returns java.util.Date, converting the
 * result to a DateTime through its text form. After the argument conversions, the JNI call and the
 * null guard, it looks up Date.toGMTString(), calls it on the result and converts the Java string
 * into a C# string. It then deletes the local reference to the Date, replays the argument
 * callbacks and the exception block, and returns DateTime.Parse of that text.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodDate extends AAutoGenMethod
{

    /**
     * Declaring class of the Java method; it is used only to resolve the method ID.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodDate(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo)
    {
        super(methodInfo);
        this.classInfo = classInfo;
    }

    @Override
    public void code(StringBuilder codeBuilder, int level)
    {
        // Each argument's conversion returns a callback. The callbacks are given to the null guard
        // and replayed again after the date has been converted.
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

        // The Date is first fetched as a raw IntPtr, like any object return, and turned into a
        // DateTime further down.
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic,"IntPtr",valueArguments(methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder,level),"jObject", target, "jMethod");
        codeBuilder.append("\n");

        //if(!jObject): argument cleanup, exception check, return null;
        buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");

        //find the java.util.Date class
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", "java/util/Date"));
        codeBuilder.append("\n");

        //method id of toGMTString()
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod2","jClass","toGMTString","()Ljava/lang/String;"));
        codeBuilder.append("\n");

        //call toGMTString() on the date
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable2 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false,"string",new String[0]);
        // Passing false makes this an instance call on the returned Date, and the result is stored
        // in timeStr.
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder,level),"timeStr", "jObject", "jMethod2");
        codeBuilder.append("\n");

        //if(!timeStr) return null;
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(timeStr == IntPtr.Zero){return null;}");
        codeBuilder.append("\n");

        //convert the java string to a C# string
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append(AutoGenJniHelperCSharp.CaptureJniHelper.ptrToStringAnsi("value","timeStr"));
        codeBuilder.append("\n");

        //release the local reference
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
        codeBuilder.append("\n");

        for(AAutoGenArgument.ICallBack callBack  : callBacks)
        {
            callBack.code(codeBuilder, level);
        }

        buildBlockException(codeBuilder,level);

        //return the parsed DateTime
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return DateTime.Parse(value);");
        codeBuilder.append("\n");
    }
}
