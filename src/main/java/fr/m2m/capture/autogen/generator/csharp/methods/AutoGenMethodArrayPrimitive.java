/*
 * Generates the C# body of a wrapper whose Java method returns an array of primitives. It first
 * emits the argument conversion code, where each argument hands back a cleanup callback. Then come
 * the method ID lookup, the native call that stores the array reference in jObject, and an early
 * null return. The element type is found through the catalog from the declared return type, and it
 * picks which JNI element getter and Marshal.Copy overload copy the Java array into a managed
 * array tabs. The callbacks, the exception check and the return of tabs follow.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodArrayPrimitive extends AAutoGenMethod {
	/**
	 * Declaring class of the wrapped method; buildMethodID uses its name only when the method is
	 * static.
	 */
	private final AutoGenClassInfo classInfo;

	public AutoGenMethodArrayPrimitive(final AutoGenClassInfo classInfo, final AutoGenMethodInfo methodInfo) {
		super(methodInfo);
		this.classInfo = classInfo;
	}

	public void code(final StringBuilder codeBuilder, final int level) {
		// Section parameters callbacks code
		final List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
		// Parameters are visited in declaration order and the index i is passed to each argument
		// generator, so the callbacks list keeps the parameter order; the same list is emitted in
		// the null branch and again at the end.
		for (int i = 0; i < methodInfo.classParameters.length; i++) {
			final AutoGenClassInfo ci = methodInfo.classParameters[i];
			final AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
			final AAutoGenArgument.ICallBack callBack = argumentAutoGen.code(codeBuilder, i, level);
			callBacks.add(callBack);
			codeBuilder.append("\n");
		}

		// Section Class and Method: instance calls use the generated names JClass and JObj, which
		// the surrounding generated class must already define.
		final String target = buildMethodID(codeBuilder, level, classInfo);

		// Section call
		final AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance()
				.buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
		// valueArguments gives one IntPtr per parameter, so a method with two parameters gets a
		// callable taking two IntPtr values; the result, an IntPtr to the Java array, is stored in
		// jObject.
		dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target, "jMethod");
		codeBuilder.append("\n");
		// The null return is emitted before any element access, so GetArrayLength and the element
		// getters below only run on a non-zero jObject.
		buildReturnNullIfZero(codeBuilder, level, callBacks);
		codeBuilder.append("\n");


		// The transformer is looked up by the return type's package and simple name, and its C#
		// name selects the copy branch below.
		final AutoGenCatalogCSharp.ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturn.namePackage,
				methodInfo.classReturn.simpleName);

		// The length is read once, before the type branch, so every branch sizes its managed array
		// and its Marshal.Copy with the same countElements; for a Java array of 3 floats, tabs
		// becomes float[3] and 3 elements are copied.
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
				.append("int countElements = CaptureJniHelper.GetArrayLength(jObject);");
		codeBuilder.append("\n");

		if (ct != null) {
			if (ct.nameClassCSharp.equals("float")) {
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("IntPtr array = CaptureJniHelper.GetFloatArrayElements(jObject);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("float[] tabs = new float[countElements];");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("Marshal.Copy(array, tabs, 0, countElements);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("CaptureJniHelperOverride.ReleaseFloatArrayElements(jObject, array);");
				codeBuilder.append("\n");
				// DeleteLocalRef comes after the release, since the release call still needs
				// jObject to hand the elements back.
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
				codeBuilder.append("\n");
			} else if (ct.nameClassCSharp.equals("double")) {
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("IntPtr array = CaptureJniHelper.GetDoubleArrayElements(jObject);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("double[] tabs = new double[countElements];");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("Marshal.Copy(array, tabs, 0, countElements);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("CaptureJniHelperOverride.ReleaseDoubleArrayElements(jObject, array);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
				codeBuilder.append("\n");
			} else if (ct.nameClassCSharp.equals("int")) {
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("IntPtr array = CaptureJniHelper.GetIntArrayElements(jObject);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("int[] tabs = new int[countElements];");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("Marshal.Copy(array, tabs, 0, countElements);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("CaptureJniHelperOverride.ReleaseIntArrayElements(jObject, array);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
				codeBuilder.append("\n");
			} else if (ct.nameClassCSharp.equals("byte")) {
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("IntPtr array = CaptureJniHelper.GetByteArrayElements(jObject);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("byte[] tabs = new byte[countElements];");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("Marshal.Copy(array, tabs, 0, countElements);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("CaptureJniHelperOverride.ReleaseByteArrayElements(jObject, array);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
				codeBuilder.append("\n");
			} else if (ct.nameClassCSharp.equals("bool")) {
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("IntPtr array = CaptureJniHelper.GetBooleanArrayElements(jObject);");
				codeBuilder.append("\n");
				// Marshal.Copy takes no bool[]: the jbooleans are copied as bytes, then turned into
				// bools.
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("byte[] bytes = new byte[countElements];");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("Marshal.Copy(array, bytes, 0, countElements);");
				codeBuilder.append("\n");
				// Any non-zero byte counts as true, so bytes {1, 0, 1} become {true, false, true}.
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("bool[] tabs = Array.ConvertAll(bytes, b => b != 0);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("CaptureJniHelperOverride.ReleaseBooleanArrayElements(jObject, array);");
				codeBuilder.append("\n");
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
						.append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
				codeBuilder.append("\n");
			} else {
				// Any other C# element name, such as long, short or char, stops generation with an
				// exception instead of emitting code.
				throw new UnsupportedOperationException();
			}
		}

		// Section exception handling
		for (final AAutoGenArgument.ICallBack callBack : callBacks) {
			// The argument cleanup is emitted here at the outer level, after the array data has
			// been copied, so the arguments stay alive through both the call and the copy.
			callBack.code(codeBuilder, level);
		}
		// The exception check comes after the cleanup, so arguments are released even when a
		// pending Java exception is then rethrown as a CaptureJniException.
		buildBlockException(codeBuilder, level);

		// Section call
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return tabs;");
		codeBuilder.append("\n");
	}
}
