/*
 * Converts a single C# primitive argument for JNI: its type name picks one of eight helpers
 * (newInteger, newDouble and so on) applied to arg<index>, and the resulting handle is stored in
 * jvm_arg<index>.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;

public class AutoGenArgPrimitive extends AAutoGenArgument
{
	public AutoGenArgPrimitive(AutoGenClassInfo classInfo)
	{
		super(classInfo);
	}

	@Override
	public AAutoGenArgument.ICallBack code(StringBuilder codeBuilder, int indexArgument, int level)
	{
		// The transformer's C# name is used when the catalog has one; otherwise the Java simple
		// name, e.g. "int"; both branches emit the same statement and differ only in that name.
		AutoGenCatalogCSharp.ClassTransformer classTransformer = AutoGenCatalogCSharp.getInstance().findClassTransformer(classInfo);

		if (classTransformer != null)
		{
			final String newValue = newValue(classTransformer.nameClassCSharp, "arg" + indexArgument);
			AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("IntPtr").append(" jvm_arg").append(indexArgument).append(" = ").append(newValue).append(";");
		}
		else
		{
			final String newValue = newValue(classInfo.simpleName, "arg" + indexArgument);
			AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("IntPtr").append(" jvm_arg").append(indexArgument).append(" = ").append(newValue).append(";");
		}

		// Nothing is written after the call for a single value.
		return CALL_BACK;
	}

	/**
	 * Accepts eight names, three more than the array generator (short, byte, char); any other name
	 * throws a bare RuntimeException before code has appended anything.
	 */
	private String newValue(String nameClass, String arg)
	{
		if (nameClass.equals("int"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.newInteger(arg);
		}
		else if (nameClass.equals("double"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.newDouble(arg);
		}
		else if (nameClass.equals("float"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.newFloat(arg);
		}
		else if (nameClass.equals("short"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.newShort(arg);
		}
		else if (nameClass.equals("bool"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.newBoolean(arg);
		}
		else if (nameClass.equals("long"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.newLong(arg);
		}
		else if (nameClass.equals("byte"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.newByte(arg);
		}
		else if (nameClass.equals("char"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.newCharacter(arg);
		}
		throw new RuntimeException();
	}

}
