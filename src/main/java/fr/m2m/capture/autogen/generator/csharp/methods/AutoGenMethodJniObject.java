/*
 * Generates the C# body of a wrapper for a Java method whose returned object has no dedicated C#
 * type, so the result is wrapped in a generic CaptureJniObj. It emits the argument conversions,
 * the JNI call, a null guard and a lookup of the declared return class, then the argument
 * callbacks and the exception block. The emitted code returns the class handle and the object
 * reference together.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodJniObject extends AAutoGenMethod
{
    /**
     * Declaring class of the Java method; it is used only to resolve the method ID.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodJniObject(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo)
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

        //Get methodID
        String target = buildMethodID(codeBuilder, level, classInfo);

        // Object results are always fetched as IntPtr, and the argument types come from the
        // method's parameter classes.
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic,"IntPtr",valueArguments(methodInfo.classParameters));
        // A static method is called on its declaring class, an instance method on JObj.
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder,level),"jObject", target, "jMethod");
        codeBuilder.append("\n");

        //if(!jObject): argument cleanup, exception check, return null;
        buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");

        // jClass is the declared return type with dots replaced by slashes, as JNI class lookup
        // expects.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", methodInfo.classReturn.fullName.replace(".","/")));
        codeBuilder.append("\n");

        for(AAutoGenArgument.ICallBack callBack  : callBacks)
        {
            callBack.code(codeBuilder, level);
        }

        buildBlockException(codeBuilder,level);

        //return new CaptureJniObj(jClass, jObject);
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("return new ");
        // Unlike the interface case, every return type here maps to the same generic CaptureJniObj
        // wrapper.
        codeBuilder.append("CaptureJniObj");
        codeBuilder.append("(jClass,jObject);");
        codeBuilder.append("\n");
    }
}
