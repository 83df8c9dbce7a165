/*
 * Converts a C# string argument by emitting "IntPtr jvm_arg<index>=" followed by the NewStringUTF
 * helper applied to arg<index>.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;

public class AutoGenArgString extends AAutoGenArgument
{
	public AutoGenArgString(AutoGenClassInfo classInfo)
	{
		super(classInfo);
	}

	@Override
	public AAutoGenArgument.ICallBack code(StringBuilder codeBuilder, int indexArgument, int level)
	{

		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("IntPtr");
		codeBuilder.append(" jvm_arg").append(indexArgument).append("=");
		codeBuilder.append(AutoGenJniHelperCSharp.CaptureJniHelper.newStringUTF("arg" + indexArgument)).append(";");
		// Returns the no-op CALL_BACK, which writes nothing after the call.
		return CALL_BACK;
	}
}
