package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

import java.util.ArrayList;
import java.util.List;

/**
 * Emits the C# body of a wrapped Java method whose result is returned as a generic CaptureJniObj
 * wrapper around the Java object and its class.
 */
public class AutoGenMethodJniObject extends AAutoGenMethod
{
    public AutoGenMethodJniObject(AutoGenMethodInfo methodInfo)
    {
        super(methodInfo);
    }

    @Override
    public void code(StringBuilder codeBuilder, int level)
    {
        // Argument callbacks run after the Java call, so argument cleanup follows its use.
        List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
        for (int i = 0; i < methodInfo.classParameters.length; i++)
        {
            AutoGenClassInfo ci = methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            callBacks.add(argumentAutoGen.code(codeBuilder, i, level));

            codeBuilder.append("\n");
        }

        //Get methodID
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod","JClass",methodInfo.nameJava,methodInfo.signature));
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic,"IntPtr",valueArguments(methodInfo.classParameters));
        // Only the instance form of the call is emitted, with JObj as the target, even when
        // methodInfo.isStatic is set.
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder,level),"jObject", "JObj", "jMethod");
        codeBuilder.append("\n");

        //if(!jObject) return null;
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(jObject == IntPtr.Zero){return null;}");
        codeBuilder.append("\n");

        String newClass = methodInfo.classReturn.fullName;
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", newClass.replace(".","/")));
        codeBuilder.append("\n");

        for(AAutoGenArgument.ICallBack callBack  : callBacks)
        {
            callBack.code(codeBuilder, level);
        }

        // A pending Java exception is handled before the wrapper is returned.
        buildBlockException(codeBuilder,level);

        //return new CaptureJniObj(jClass, jObject);
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("return new ");
        codeBuilder.append("CaptureJniObj");
        codeBuilder.append("(jClass,jObject);");
        codeBuilder.append("\n");
    }
}
