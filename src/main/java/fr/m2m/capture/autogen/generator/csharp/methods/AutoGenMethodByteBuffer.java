/*
 * Generates the C# body of a wrapper whose Java method returns a byte buffer object. It emits the
 * argument code with its cleanup callbacks, a method ID lookup on JClass, and the native call into
 * jObject with an early null return. It then looks up the declared return class into jClass and
 * emits the cleanup and the exception check. Finally it returns a CaptureByteBuffer built from
 * jClass and jObject.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodByteBuffer extends AAutoGenMethod {

    public AutoGenMethodByteBuffer(final AutoGenMethodInfo methodInfo) {
        super(methodInfo);
    }

    public void code(final StringBuilder codeBuilder, final int level) {
        // Section parameters callbacks code
        final List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
        for (int i = 0; i < methodInfo.classParameters.length; i++) {
            final AutoGenClassInfo ci = methodInfo.classParameters[i];
            final AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            final AAutoGenArgument.ICallBack callBack = argumentAutoGen.code(codeBuilder, i, level);
            callBacks.add(callBack);
            codeBuilder.append("\n");
        }

        // Section method
            AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod", "JClass",
                    methodInfo.nameJava, methodInfo.signature));
        codeBuilder.append("\n");

        // Section call
        final AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance()
                .buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
            // The call target is always JObj, with the method ID taken from JClass; both names
            // must already exist in the surrounding generated class.
            dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", "JObj", "jMethod");
        codeBuilder.append("\n");
        // A zero jObject returns null before the class lookup, so the return class is only found
        // when there is an object to wrap.
        buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");

        // Section Class to return
        // The class is looked up from the declared return type, not the runtime type of the
        // returned object.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass",
                methodInfo.classReturn.fullName.replace(".", "/")));
        codeBuilder.append("\n");

        // Section exception handling
        for (final AAutoGenArgument.ICallBack callBack : callBacks) {
            callBack.code(codeBuilder, level);
        }
        buildBlockException(codeBuilder, level);

        // Section call
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return new ");
        codeBuilder.append("CaptureByteBuffer");
        codeBuilder.append("(jClass,jObject);");
        codeBuilder.append("\n");
    }
}
