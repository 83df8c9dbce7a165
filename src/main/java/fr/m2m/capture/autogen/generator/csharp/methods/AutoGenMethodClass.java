package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates the body of a C# method whose Java counterpart returns an object, wrapping it in the
 * C# class with the same simple name.
 */
public class AutoGenMethodClass extends AAutoGenMethod {
    final AutoGenClassInfo classInfo;

    public AutoGenMethodClass(final AutoGenClassInfo classInfo, final AutoGenMethodInfo methodInfo) {
        super(methodInfo);
        this.classInfo = classInfo;
    }

    public void code(final StringBuilder codeBuilder, final int level) {
        // Section parameters callbacks code
        final List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
        // Argument i is emitted with its index so generated local names stay distinct; callbacks
        // are kept for cleanup after the call.
        for (int i = 0; i < methodInfo.classParameters.length; i++) {
            final AutoGenClassInfo ci = methodInfo.classParameters[i];
            final AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            final AAutoGenArgument.ICallBack callBack = argumentAutoGen.code(codeBuilder, i, level);
            callBacks.add(callBack);
            codeBuilder.append("\n");
        }

        // Section Class and Method: static calls need the owning class looked up by its
        // slash-separated name, e.g. "a.b.C" becomes "a/b/C"; instance calls use the existing
        // JClass.
        final String target = buildMethodID(codeBuilder, level, classInfo);

        // Section call
        final AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance()
                .buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
        // The static call goes through the class handle jclass; the instance call goes through
        // JObj; both store the result in jObject.
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target, "jMethod");
        codeBuilder.append("\n");
        // A null Java result returns null before the class lookup and wrapper construction.
        buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");

        // Section Class to return
        // "jClass" here differs from "jclass" above only by case, and holds the return type rather
        // than the owning class.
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
        // The wrapper is built from the return type's simple name only, so a C# class with that
        // exact name must exist.
        codeBuilder.append(methodInfo.classReturn.simpleName);
        codeBuilder.append("(jClass,jObject);");
        codeBuilder.append("\n");
    }
}
