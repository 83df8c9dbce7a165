/*
 * Emits C# source for a wrapper around a Java method whose return type maps to a C# type in the
 * catalog. Argument conversion code and the method ID come first; the Java call is then wrapped in
 * a generated try block, and a finally block holds each argument callback's code followed by the
 * exception block.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import static fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.setLevel;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp.ClassTransformer;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.CaptureJniHelper;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.DllExternCallable;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument.ICallBack;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodPrimitive extends AAutoGenMethod {

	/**
	 * Declaring class of the wrapped method, passed to buildMethodID to resolve the main method
	 * ID.
	 */
	final AutoGenClassInfo classInfo;

	public AutoGenMethodPrimitive(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
		super(methodInfo);
		this.classInfo = classInfo;
	}

	@Override
	public void code(StringBuilder codeBuilder, int level) {
		List<ICallBack> callBacks = new ArrayList<>();
		for (int i = 0; i < methodInfo.classParameters.length; i++) {
			AutoGenClassInfo ci = methodInfo.classParameters[i];
			AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
			callBacks.add(argumentAutoGen.code(codeBuilder, i, level));
			codeBuilder.append("\n");
		}
		String target = buildMethodID(codeBuilder, level, this.classInfo);
		// The catalog entry for the Java return type supplies the C# return type of the extern
		// call; it is used without a null check.
		ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturn.namePackage, methodInfo.classReturn.simpleName);
		DllExternCallable dllExternCallable = CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, ct.nameClassCSharp, valueArguments(methodInfo.classParameters));
		// The try/finally makes the argument cleanup and exception check run whether the call
		// returns normally or throws in C#.
		setLevel(codeBuilder, level).append("try");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level).append("{");
		codeBuilder.append("\n");
		// This overload is given no result variable name, unlike the calls in the map and set
		// generators.
		dllExternCallable.code(setLevel(codeBuilder, level + 1), target, "jMethod");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level).append("}");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level).append("finally");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level).append("{");
		codeBuilder.append("\n");
		for (ICallBack callBack : callBacks) {
			// Callbacks use level + 1 so their code sits inside the finally braces.
			callBack.code(codeBuilder, level + 1);
		}
		buildBlockException(codeBuilder, level + 1);
		setLevel(codeBuilder, level).append("}");
		codeBuilder.append("\n");
	}

}
