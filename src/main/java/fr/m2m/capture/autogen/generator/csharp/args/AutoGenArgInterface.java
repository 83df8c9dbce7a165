/*
 * Passes an interface argument by emitting "IntPtr jvm_arg<index> = arg<index>.GetJniObj();",
 * taking the handle from a method on the C# object rather than a JObj field.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;

public class AutoGenArgInterface extends AAutoGenArgument
{
	public AutoGenArgInterface(AutoGenClassInfo classInfo)
	{
		super(classInfo);
	}

	@Override
	public AAutoGenArgument.ICallBack code(StringBuilder codeBuilder, int indexArgument, int level)
	{
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("IntPtr");
		codeBuilder.append(" jvm_arg").append(indexArgument).append(" = ");
		codeBuilder.append("arg").append(indexArgument).append(".").append("GetJniObj()").append(";");
		// Nothing is created here, so the no-op callback follows.
		return CALL_BACK;
	}
}
