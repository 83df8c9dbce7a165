/*
 * Base for generators that write the C# code converting one method argument for a JNI call; code
 * returns a callback that writes any code needed after the call.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;

public abstract class AAutoGenArgument
{
	protected AutoGenClassInfo classInfo;

	public AAutoGenArgument(AutoGenClassInfo classInfo)
	{
		this.classInfo = classInfo;
	}

	public abstract ICallBack code(StringBuilder codeBuilder, int indexArgument, int level);

	/**
	 * Shared callback for argument kinds with nothing to write after the call.
	 */
	public static final ICallBack CALL_BACK = new ICallBack()
	{
		@Override
		public void code(StringBuilder codeBuilder, int level)
		{
		}
	};

	public static interface ICallBack
	{
		void code(StringBuilder codeBuilder, int level);
	}
}
