/*
 * Generates the C# body of a wrapper for a Java method whose return type is an interface, and
 * wraps the returned object in a C# class. It emits the argument conversions, the JNI call, a null
 * guard and a lookup of the declared return class, then the argument callbacks and the exception
 * block. The class it instantiates is the interface's simple name without its first character, so
 * an interface named ITest yields new Test(jClass,jObject).
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodInterface extends AAutoGenMethod
{
    /**
     * Declaring class of the Java method; it is used only to resolve the method ID.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodInterface(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo)
    {
        super(methodInfo);

        this.classInfo = classInfo;
    }

    @Override
    public void code(StringBuilder codeBuilder, int level)
    {
        // The callbacks collected here are given to the null guard and replayed again just before
        // the return.
        List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
        for (int i = 0; i < methodInfo.classParameters.length; i++)
        {
            AutoGenClassInfo ci = methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            callBacks.add(argumentAutoGen.code(codeBuilder, i, level));

            codeBuilder.append("\n");
        }

        //Get methodID: a static call has no instance, so the declaring class is looked up and used
        //as the call target in place of JObj.
        String target = buildMethodID(codeBuilder, level, classInfo);

        // The result is a raw IntPtr named jObject, which is passed unchanged to the wrapper
        // constructor.
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic,"IntPtr",valueArguments(methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder,level),"jObject", target, "jMethod");
        codeBuilder.append("\n");

        //if(!jObject): argument cleanup, exception check, return null;
        buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");

        // jClass is looked up from the declared return type, not from the runtime class of the
        // returned object.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", methodInfo.classReturn.fullName.replace(".","/")));
        codeBuilder.append("\n");

        for(AAutoGenArgument.ICallBack callBack  : callBacks)
        {
            callBack.code(codeBuilder, level);
        }

        buildBlockException(codeBuilder,level);

        //return new <interface name without leading I>(jClass, jObject);
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("return new ");
        // Dropping the first character maps the interface name to its implementing wrapper class;
        // an empty simpleName would make substring throw.
        codeBuilder.append(methodInfo.classReturn.simpleName.substring(1));
        codeBuilder.append("(jClass,jObject);");
        codeBuilder.append("\n");
    }
}
