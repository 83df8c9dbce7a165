/*
 * Emits C# source into the shared StringBuilder for a wrapper that calls a Java method returning a
 * map of boxed primitives and copies it into a C# Dictionary. Argument conversion code comes
 * first, followed by the method ID and the call, then a check on the returned reference. Next come
 * JNI lookups for size, keySet, Set.toArray, the key and value unboxing methods and Map.get. A
 * loop then reads each key from the key array, fetches its value, unboxes both and adds the pair.
 * Local references are released, each argument callback appends its code, and the exception block
 * and return close the body.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import static fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.setLevel;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenDescHelper;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.CaptureJniHelper;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.DllExternCallable;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument.ICallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Key and value types are read from classReturnGeneric[0] and [1], so the method info must carry
 * at least two generic return types or this throws ArrayIndexOutOfBoundsException.
 */
public class AutoGenMethodMapPrimitive extends AAutoGenMethod {

	/**
	 * Declaring class of the wrapped method, handed to buildMethodID to resolve the main method
	 * ID.
	 */
	private final AutoGenClassInfo classInfo;

	public AutoGenMethodMapPrimitive(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
		super(methodInfo);
		this.classInfo = classInfo;
	}

	@Override
	public void code(StringBuilder codeBuilder, int level) {
		// One callback per parameter, kept in parameter order and replayed near the end so each
		// argument's trailing code follows the map copy.
		List<ICallBack> callBacks = new ArrayList<>();
		for (int i = 0; i < methodInfo.classParameters.length; i++) {
			AutoGenClassInfo ci = methodInfo.classParameters[i];
			AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
			// The parameter index i is passed so each argument's generated code is tied to its
			// position in the Java call.
			callBacks.add(argumentAutoGen.code(codeBuilder, i, level));
			codeBuilder.append("\n");
		}
		String target = buildMethodID(codeBuilder, level, classInfo);

		// The extern is declared to return IntPtr because the Java map comes back as an object
		// reference, not a value.
		DllExternCallable dllExternCallable = CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
		// call the Java method returning the map
		dllExternCallable.code(setLevel(codeBuilder, level), "jObject", target, "jMethod");
		codeBuilder.append("\n");
		// Emitted right after the call, so every map lookup below follows the check on jObject.
		buildReturnNullIfZero(codeBuilder, level, callBacks);
		codeBuilder.append("\n");

		// The concrete return class is turned into a JNI name by swapping dots for slashes, so
		// java.util.HashMap becomes java/util/HashMap; size, keySet and get are resolved on this
		// class.
		setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jClass", methodInfo.classReturn.fullName.replace(".", "/")));
		codeBuilder.append("\n");

		setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod2", "jClass", "size", "()I"));
		codeBuilder.append("\n");

		DllExternCallable dllExternCallable2 = CaptureJniHelper.getInstance().buildCallableFor(false, "int", new String[] {});
		// size is later used both as the Dictionary capacity and as the loop bound.
		dllExternCallable2.code(setLevel(codeBuilder, level), "size", "jObject", "jMethod2");
		codeBuilder.append("\n");

		// Both C# names come from the catalog by package and simple name; their result is used
		// without a null check.
		String classCsharpKey = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturnGeneric[0].namePackage, methodInfo.classReturnGeneric[0].simpleName).nameClassCSharp;
		String classCsharpValue = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturnGeneric[1].namePackage, methodInfo.classReturnGeneric[1].simpleName).nameClassCSharp;

		setLevel(codeBuilder, level).append("Dictionary<").append(classCsharpKey).append(",").append(classCsharpValue).append("> ");
		// Pre-sizing with size avoids regrowth while the loop fills the dictionary.
		codeBuilder.append("dico = new Dictionary<").append(classCsharpKey).append(",").append(classCsharpValue).append(">(size);");
		codeBuilder.append("\n");
		// keys are read through map.keySet().toArray()
		setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod3", "jClass", "keySet", "()Ljava/util/Set;"));
		codeBuilder.append("\n");

		DllExternCallable dllExternCallable3 = CaptureJniHelper.getInstance().buildCallableFor(false, "IntPtr", new String[] {});
		dllExternCallable3.code(setLevel(codeBuilder, level), "jObject2", "jObject", "jMethod3");
		codeBuilder.append("\n");

		// toArray is resolved on java/util/Set rather than on the concrete class keySet returns.
		setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jClass2", "java/util/Set"));
		codeBuilder.append("\n");

		setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod4", "jClass2", "toArray", "()[Ljava/lang/Object;"));
		codeBuilder.append("\n");

		// tabJava holds the keys as an Object[]; the loop walks it by index, so the dictionary is
		// filled in the key set's iteration order.
		DllExternCallable dllExternCallable4 = CaptureJniHelper.getInstance().buildCallableFor(false, "IntPtr", new String[] {});
		dllExternCallable4.code(setLevel(codeBuilder, level), "tabJava", "jObject2", "jMethod4");
		codeBuilder.append("\n");

		String nameClassJavaKey = methodInfo.classReturnGeneric[0].fullName;
		// jClassPrimitive is the boxed key class in JNI form, for example java.lang.Integer
		// becomes java/lang/Integer; jMethod5 is resolved on it.
		setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jClassPrimitive", nameClassJavaKey.replace(".", "/")));
		codeBuilder.append("\n");

		// The unboxing method name is built from the C# name, so an int key calls intValue with
		// signature ()I and a bool key booleanValue with ()Z.
		setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod5", "jClassPrimitive", unboxingMethod(classCsharpKey), "()" + AutoGenDescHelper.getSignatureJni(classCsharpKey)));
		codeBuilder.append("\n");

		String nameClassJavaValue = methodInfo.classReturnGeneric[1].fullName;
		setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jClassPrimitive2", nameClassJavaValue.replace(".", "/")));
		codeBuilder.append("\n");

		setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod6", "jClassPrimitive2", unboxingMethod(classCsharpValue), "()" + AutoGenDescHelper.getSignatureJni(classCsharpValue)));
		codeBuilder.append("\n");

		// Map.get method id
		setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod7", "jClass", "get", "(Ljava/lang/Object;)Ljava/lang/Object;"));
		codeBuilder.append("\n");

		// With size 0 the loop body never runs and an empty dictionary is returned.
		setLevel(codeBuilder, level).append("for (int i = 0; i< size; i++)");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level).append("{");
		codeBuilder.append("\n");
		// Inner statements use level + 1 so they are indented inside the generated braces.
		setLevel(codeBuilder, level + 1).append(CaptureJniHelper.GetObjectArrayElement("keyObj", "tabJava", "i"));
		codeBuilder.append("\n");
		DllExternCallable dllExternCallable5 = CaptureJniHelper.getInstance().buildCallableFor(false, classCsharpKey, new String[] {});
		// unbox the key
		dllExternCallable5.code(setLevel(codeBuilder, level + 1), "key", "keyObj", "jMethod5");
		codeBuilder.append("\n");

		// valueObj = map.get(keyObj)
		DllExternCallable dllExternCallable6 = CaptureJniHelper.getInstance().buildCallableFor(false, "IntPtr", new String[] { "IntPtr" });
		// Unlike the other calls, this one passes keyObj as its single IntPtr argument, matching
		// the Object parameter of Map.get.
		dllExternCallable6.code(setLevel(codeBuilder, level + 1), "valueObj", "jObject", "jMethod7", new String[] { "keyObj" });
		codeBuilder.append("\n");

		DllExternCallable dllExternCallable7 = CaptureJniHelper.getInstance().buildCallableFor(false, classCsharpValue, new String[] {});
		// unbox the value
		dllExternCallable7.code(setLevel(codeBuilder, level + 1), "value", "valueObj", "jMethod6");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level + 1).append("dico.Add(key, value);");
		codeBuilder.append("\n");
		// The element references are deleted on every pass so they do not build up in large maps.
		setLevel(codeBuilder, level + 1).append("CaptureJniHelperOverride.DeleteLocalRef(keyObj);");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level + 1).append("CaptureJniHelperOverride.DeleteLocalRef(valueObj);");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level).append("}");
		codeBuilder.append("\n");

		// The element references keyObj and valueObj are deleted inside the loop.
		setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject2);");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(tabJava);");
		codeBuilder.append("\n");

		// Argument callbacks run after the map is copied and its references released, before the
		// exception block and the return.
		for (ICallBack callBack : callBacks) {
			callBack.code(codeBuilder, level);
		}
		buildBlockException(codeBuilder, level);
		setLevel(codeBuilder, level).append("return dico;");
		codeBuilder.append("\n");
	}
}
