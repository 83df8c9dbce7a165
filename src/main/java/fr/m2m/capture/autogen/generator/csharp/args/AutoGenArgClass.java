/*
 * Passes a wrapped Java object by emitting "IntPtr jvm_arg<index>=arg<index>.JObj;", reusing the
 * handle the C# wrapper already holds.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;

public class AutoGenArgClass extends AAutoGenArgument
{
	public AutoGenArgClass(AutoGenClassInfo classInfo)
	{
		super(classInfo);
	}

	@Override
	public AAutoGenArgument.ICallBack code(StringBuilder codeBuilder, int indexArgument, int level)
	{
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("IntPtr").append(" jvm_arg").append(indexArgument).append("=");
		codeBuilder.append("arg").append(indexArgument).append(".").append("JObj").append(";");
		// No reference is created here, so the no-op CALL_BACK has nothing to write.
		return CALL_BACK;
	}
}
