/*
 * Turns a C# enum argument into the Java enum constant of the same name: it looks up the Java
 * class, finds its static valueOf(String) method, and calls it with arg<index>.ToString(), storing
 * the result in jvm_arg<index>.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;

public class AutoGenArgEnum extends AAutoGenArgument
{
	public AutoGenArgEnum(AutoGenClassInfo classInfo)
	{
		super(classInfo);
	}

	@Override
	public AAutoGenArgument.ICallBack code(StringBuilder codeBuilder, int indexArgument, int level)
	{

		// JNI expects slash-separated names, so "a.b.Color" becomes "a/b/Color", used for the
		// class lookup and in the signature "(Ljava/lang/String;)La/b/Color;".
		String nameClassJni = classInfo.fullName.replace(".", "/");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClasEnum" + indexArgument, nameClassJni)).append("\n");
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getStaticMethodID("jMethodEnum" + indexArgument, "jClasEnum" + indexArgument, "valueOf", "(Ljava/lang/String;)L" + nameClassJni + ";")).append("\n");

		final AutoGenJniHelperCSharp.DllExternCallable callable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(true, "IntPtr", new String[] { "IntPtr" });
		callable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jvm_arg" + indexArgument, "jClasEnum" + indexArgument, "jMethodEnum" + indexArgument, new String[] { "CaptureJniHelper.NewStringUTF(arg" + indexArgument + ".ToString())" });
		return CALL_BACK;
	}
}
