/*
 * Emits C# source for a wrapper that calls a Java method returning a set of enum values and
 * converts it into a read-only C# list. After argument conversion and the call, it looks up size
 * and toArray on the returned class and name() on the enum class, then loops over the array,
 * reading each element's name and parsing it into the C# enum of the same simple name. Local
 * references are released per element and after the loop, argument callbacks append their code,
 * then the exception block and the return of a ROJniList wrapping the list.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import static fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.setLevel;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.CaptureJniHelper;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.DllExternCallable;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument.ICallBack;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodSetEnum extends AAutoGenMethod {

	private final AutoGenClassInfo classInfo;

	public AutoGenMethodSetEnum(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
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

		// The first generic return type is the enum element type; its simple name is used as-is as
		// the C# enum type, so both sides must share that name.
		AutoGenClassInfo classInfoGeneric = this.methodInfo.classReturnGeneric[0];

		String target = buildMethodID(codeBuilder, level, classInfo);
		DllExternCallable dllExternCallable = CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
		// call the Java method returning the set
		dllExternCallable.code(setLevel(codeBuilder, level), "jObject", target, "jMethod");
		codeBuilder.append("\n");
		// Emitted right after the call, so the size and toArray lookups below follow the check on
		// jObject.
		buildReturnNullIfZero(codeBuilder, level, callBacks);
		codeBuilder.append("\n");
		String typeEnum = classInfoGeneric.simpleName;
		setLevel(codeBuilder, level).append("List<").append(typeEnum).append("> list = new List<").append(typeEnum).append(">();");
		codeBuilder.append("\n");

		// size and toArray are both resolved on the concrete return class, with dots replaced by
		// slashes for JNI.
		setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jClass", methodInfo.classReturn.fullName.replace(".", "/")));
		codeBuilder.append("\n");

		setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod2", "jClass", "size", "()I"));
		codeBuilder.append("\n");

		DllExternCallable dllExternCallable2 = CaptureJniHelper.getInstance().buildCallableFor(false, "int", new String[] {});
		// size bounds the loop; with size 0 the list stays empty.
		dllExternCallable2.code(setLevel(codeBuilder, level), "size", "jObject", "jMethod2");
		codeBuilder.append("\n");

		setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod3", "jClass", "toArray", "()[Ljava/lang/Object;"));
		codeBuilder.append("\n");
		DllExternCallable dllExternCallable3 = CaptureJniHelper.getInstance().buildCallableFor(false, "IntPtr", new String[] {});
		// tabJava is an Object[] copy of the set, walked by index in the set's iteration order.
		dllExternCallable3.code(setLevel(codeBuilder, level), "tabJava", "jObject", "jMethod3");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jClassPrimitive", classInfoGeneric.fullName.replace(".", "/")));
		codeBuilder.append("\n");
		// name() is resolved once on the enum class and reused for every element in the loop.
		setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod4", "jClassPrimitive", "name", "()Ljava/lang/String;"));
		codeBuilder.append("\n");
		setLevel(codeBuilder, level).append("for (int i = 0; i< size; i++)");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level).append("{");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level + 1).append(CaptureJniHelper.GetObjectArrayElement("value", "tabJava", "i"));
		codeBuilder.append("\n");

		DllExternCallable dllExternCallable4 = CaptureJniHelper.getInstance().buildCallableFor(false, "string", new String[] {});
		// valStr is a Java string reference; it still needs conversion before C# can parse it.
		dllExternCallable4.code(setLevel(codeBuilder, level + 1), "valStr", "value", "jMethod4");
		codeBuilder.append("\n");
		// convert the Java enum name to a C# string
		setLevel(codeBuilder, level + 1).append(CaptureJniHelper.ptrToStringAnsi("valueStrEnum", "valStr"));
		codeBuilder.append("\n");
		// map the Java enum name onto the C# enum of the same name

		setLevel(codeBuilder, level + 1).append("if (Enum.TryParse<");
		codeBuilder.append(typeEnum).append(">(valueStrEnum, out ");
		codeBuilder.append(typeEnum).append(" val))");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level + 1).append("{\n");

		setLevel(codeBuilder, level + 2).append("list.Add(val);").append("\n");

		setLevel(codeBuilder, level + 1).append("}\n");
		// Both per-element references are released each pass, whether or not the parse succeeded.
		setLevel(codeBuilder, level + 1).append("CaptureJniHelperOverride.DeleteLocalRef(valStr);");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level + 1).append("CaptureJniHelperOverride.DeleteLocalRef(value);");
		codeBuilder.append("\n");

		setLevel(codeBuilder, level).append("}");
		codeBuilder.append("\n");

		// Released after the loop because every element was read through tabJava and jObject.
		setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
		codeBuilder.append("\n");
		setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(tabJava);");
		codeBuilder.append("\n");

		// Argument callbacks follow the copy and reference release, before the exception block and
		// return.
		for (ICallBack callBack : callBacks) {
			callBack.code(codeBuilder, level);
		}
		buildBlockException(codeBuilder, level);

		// le generique du JniList est defini en C# ici
		setLevel(codeBuilder, level).append("return new ROJniList<" + typeEnum + ">(list);");
		codeBuilder.append("\n");
	}

}
