package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;
import fr.m2m.capture.autogen.generator.csharp.args.AutoGenArgArrayPrimitive;
import fr.m2m.capture.autogen.generator.csharp.args.AutoGenArgClass;
import fr.m2m.capture.autogen.generator.csharp.args.AutoGenArgEnum;
import fr.m2m.capture.autogen.generator.csharp.args.AutoGenArgInterface;
import fr.m2m.capture.autogen.generator.csharp.args.AutoGenArgPrimitive;
import fr.m2m.capture.autogen.generator.csharp.args.AutoGenArgString;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for generators that emit the C# body of one wrapped Java method; each subclass appends the
 * generated statements to a shared builder at a given indent level.
 */
public abstract class AAutoGenMethod {
	protected AutoGenMethodInfo methodInfo;

	public AAutoGenMethod(AutoGenMethodInfo methodInfo) {
		this.methodInfo = methodInfo;
	}

	/**
	 * Appends the full C# method body to codeBuilder, indenting each emitted line by level.
	 */
	public abstract void code(final StringBuilder codeBuilder, final int level);

	/**
	 * Gets the value arguments.
	 *
	 * @param clInfos the classes informations associated to arguments
	 * @return the value arguments (Return corresponding arguments inside C#)
	 */
	protected String[] valueArguments(final AutoGenClassInfo[] clInfos) {
		// Every parameter maps to "IntPtr" whatever its class, so the result has exactly one entry
		// per parameter and is empty when there are none.
		final List<String> strings = new ArrayList<>();
		for (final AutoGenClassInfo ci : clInfos) {
			strings.add("IntPtr");
		}
		return strings.toArray(new String[strings.size()]);
	}

	/**
	 * Builds the argument automatic gen for class given.
	 *
	 * @param classInfo the class information
	 * @return the a auto gen argument
	 */
	protected AAutoGenArgument buildArgumentAutoGen(final AutoGenClassInfo classInfo) {
		// Arrays are checked first because an array of primitives also has isPrimitive set; only
		// primitive arrays are supported, any other array throws.
		if (classInfo.isArray) {
			if (classInfo.isPrimitive) {
				return new AutoGenArgArrayPrimitive(classInfo);
			}
			throw new UnsupportedOperationException();
		}

		if (classInfo.isPrimitive) {
			return new AutoGenArgPrimitive(classInfo);
		}

		if (classInfo.isInterface) {
			return new AutoGenArgInterface(classInfo);
		}

		// A class named String gets its own argument type; the check uses the simple name only, so
		// any class called String is handled as a string.
		if (classInfo.isClass) {
			if (classInfo.simpleName.equals("String")) {
				return new AutoGenArgString(classInfo);
			}
			return new AutoGenArgClass(classInfo);
		}

		if (classInfo.isEnum) {
			return new AutoGenArgEnum(classInfo);
		}

		// Reached when no flag matches, so a class info with none of the kind flags set is
		// rejected.
		throw new UnsupportedOperationException();
	}

	/**
	 * Emits the method ID lookup of the wrapped method into "jMethod" and returns the target of
	 * its call: a static method is looked up on its declaring class, found into "jclass", which is
	 * the target; an instance method is looked up on JClass and called on JObj.
	 */
	protected String buildMethodID(final StringBuilder codeBuilder, final int level, final AutoGenClassInfo classInfo) {
		if (methodInfo.isStatic) {
			AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jclass", classInfo.fullName.replace(".", "/")));
			codeBuilder.append("\n");
			AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getStaticMethodID("jMethod", "jclass", methodInfo.nameJava, methodInfo.signature));
			codeBuilder.append("\n");
			return "jclass";
		}
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod", "JClass", methodInfo.nameJava, methodInfo.signature));
		codeBuilder.append("\n");
		return "JObj";
	}

	/**
	 * Emits the null return for a Java result "jObject" that is zero, as when the Java method
	 * returns null or throws; the argument cleanup and the exception block run first, so no
	 * argument reference leaks and a pending Java exception is thrown.
	 */
	protected void buildReturnNullIfZero(final StringBuilder codeBuilder, final int level, final List<AAutoGenArgument.ICallBack> callBacks) {
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(jObject == IntPtr.Zero)\n");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{\n");
		for (final AAutoGenArgument.ICallBack callBack : callBacks) {
			callBack.code(codeBuilder, level + 1);
		}
		buildBlockException(codeBuilder, level + 1);
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("return null;\n");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}");
	}

	/**
	 * The Java method that unboxes a wrapper into the C# primitive type, e.g. intValue for "int";
	 * the C# "bool" is the Java boolean, so booleanValue.
	 */
	protected static String unboxingMethod(final String typePrimitive) {
		return (typePrimitive.equals("bool") ? "boolean" : typePrimitive) + "Value";
	}

	/**
	 * Builds the block exception.
	 *
	 * @param codeBuilder the code builder
	 * @param level level of code
	 */
	protected void buildBlockException(final StringBuilder codeBuilder, final int level) {
		// Emitted C# checks for a pending Java exception, describes it only in DEBUG builds,
		// clears it before throwing so the pending exception does not survive into later calls,
		// then rethrows it wrapped.
		codeBuilder.append("\n");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(CaptureJniHelperOverride.ExceptionCheck())");
		codeBuilder.append("\n");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{");
		codeBuilder.append("\n");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("CaptureException captureException = CaptureException.Build(CaptureJniHelperOverride.ExceptionOccurred());");
		codeBuilder.append("\n");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("#if DEBUG");
		codeBuilder.append("\n");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("CaptureJniHelperOverride.ExceptionDescribe();");
		codeBuilder.append("\n");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("#endif");
		codeBuilder.append("\n");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("CaptureJniHelperOverride.ExceptionClear();");
		codeBuilder.append("\n");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("throw new CaptureJniException(captureException.GetMessage(), captureException);");
		codeBuilder.append("\n");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}");
		codeBuilder.append("\n");
	}
}
