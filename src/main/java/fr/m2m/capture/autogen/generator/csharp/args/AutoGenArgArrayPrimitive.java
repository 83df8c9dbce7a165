/*
 * Writes the C# steps that pass a managed primitive array to Java through JNI: read its length,
 * create a Java array of that length, get a pointer to its elements, copy the managed values
 * there, and write them back into the Java array. The returned callback writes the release of that
 * pointer and the deletion of the local reference, and that code belongs after the call that uses
 * jvm_arg<index>. The element type name chooses the JNI helper in each of four private lookups,
 * which accept only int, double, float, bool and long.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;

public class AutoGenArgArrayPrimitive extends AAutoGenArgument
{
	public AutoGenArgArrayPrimitive(AutoGenClassInfo classInfo)
	{
		super(classInfo);
	}

	@Override
	public AAutoGenArgument.ICallBack code(StringBuilder codeBuilder, int indexArgument, int level)
	{
		// The catalog transformer's C# name is used when one matches, otherwise the Java simple
		// name; every later lookup keys on this string, so an unsupported name throws
		// UnsupportedOperationException in newValue, after the size line has already been
		// appended.
		AutoGenCatalogCSharp.ClassTransformer classTransformer = AutoGenCatalogCSharp.getInstance().findClassTransformer(classInfo);
		final String nameClass = classTransformer != null ? classTransformer.nameClassCSharp : classInfo.simpleName;

		// For indexArgument 2 this emits "int size2 = arg2.Length;", and size2 then sizes the new
		// Java array, the copy and the region write.
		final String size = "size" + indexArgument;
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("int ").append(size).append(" = ").append("arg" + indexArgument).append(".Length").append(";");
		codeBuilder.append("\n");

		final String jniArray = "jvm_arg" + indexArgument;
		// The creation expression takes the size variable's name, so the Java array length matches
		// the managed array at run time.
		final String newValue = newValue(nameClass, size);
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("IntPtr").append(" ").append(jniArray).append(" = ").append(newValue).append(";");
		codeBuilder.append("\n");

		// The element pointer has a name of its own, e.g. "jvm_elements1", which no argument
		// handle "jvm_arg<index>" can take.
		final String elements = "jvm_elements" + indexArgument;
		// Emits the helper statement that stores in jvm_elements<index> the element pointer of
		// jvm_arg<index>; the copy below writes into that pointer.
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(getArrayElements(nameClass, elements, jniArray));
		codeBuilder.append("\n");

		// Copies all "size<index>" managed elements starting at offset 0 into the native buffer.
		// Marshal.Copy takes no bool[], so a bool array goes as bytes, one per jboolean.
		final String source = nameClass.equals("bool") ? "Array.ConvertAll(arg" + indexArgument + ", b => b ? (byte)1 : (byte)0)" : "arg" + indexArgument;
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("Marshal.Copy(").append(source).append(", 0").append(", ").append(elements).append(", ").append(size).append(");");
		codeBuilder.append("\n");

		// Writes the filled buffer back into jvm_arg<index> over size<index> elements, so the Java
		// array holds the values before the call.
		AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(setArrayElements(nameClass, jniArray, elements, size));
		// Emits the release of the array elements and of the local reference after the call
		return new AAutoGenArgument.ICallBack()
		{
			@Override
			public void code(StringBuilder codeBuilder, int level)
			{
				// The release comes before the local reference is deleted, since it names
				// jvm_arg<index> as the array the pointer was taken from.
				AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(releaseArrayElements(nameClass, jniArray, elements));
				codeBuilder.append("\n");

				AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.deleteLocalRef(jniArray));
				codeBuilder.append("\n");
			}
		};
	}

	/**
	 * Maps the element name to the expression creating a Java array of length arg; all four
	 * mappers here accept the same five names.
	 */
	private String newValue(String nameClass, String arg)
	{

		if (nameClass.equals("int"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.newIntArray(arg);
		}
		else if (nameClass.equals("double"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.newDoubleArray(arg);
		}
		else if (nameClass.equals("float"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.newFloatArray(arg);
		}
		else if (nameClass.equals("bool"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.NewBooleanArray(arg);
		}
		else if (nameClass.equals("long"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.NewLongArray(arg);
		}

		// Any other name, such as short, byte or char, ends here.
		throw new UnsupportedOperationException();
	}

	/**
	 * setPtrReturn is the C# variable that receives the pointer; arg is the Java array handle.
	 */
	private String getArrayElements(String nameClass, String setPtrReturn, String arg)
	{

		if (nameClass.equals("int"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.GetIntArrayElements(setPtrReturn, arg);
		}
		else if (nameClass.equals("double"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.GetDoubleArrayElements(setPtrReturn, arg);
		}
		else if (nameClass.equals("float"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.GetFloatArrayElements(setPtrReturn, arg);
		}
		else if (nameClass.equals("bool"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.GetBooleanArrayElements(setPtrReturn, arg);
		}
		else if (nameClass.equals("long"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.GetLongArrayElements(setPtrReturn, arg);
		}
		throw new UnsupportedOperationException();
	}

	/**
	 * Passes the Java array, the native buffer and the element count to the matching region
	 * writer.
	 */
	private String setArrayElements(String nameClass, String jniArray, String array, String size)
	{
		if (nameClass.equals("int"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.SetIntArrayRegion(jniArray, array, size);
		}
		else if (nameClass.equals("double"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.SetDoubleArrayRegion(jniArray, array, size);
		}
		else if (nameClass.equals("float"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.SetFloatArrayRegion(jniArray, array, size);
		}
		else if (nameClass.equals("bool"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.SetBooleanArrayRegion(jniArray, array, size);
		}
		else if (nameClass.equals("long"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.SetLongArrayRegion(jniArray, array, size);
		}
		throw new UnsupportedOperationException();
	}

	/**
	 * Builds the release statement pairing the Java array with the pointer taken from it.
	 */
	private String releaseArrayElements(String nameClass, String jniArray, String array)
	{
		if (nameClass.equals("int"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.ReleaseIntArrayElements(jniArray, array);
		}
		else if (nameClass.equals("double"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.ReleaseDoubleArrayElements(jniArray, array);
		}
		else if (nameClass.equals("float"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.ReleaseFloatArrayElements(jniArray, array);
		}
		else if (nameClass.equals("bool"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.ReleaseBooleanArrayElements(jniArray, array);
		}
		else if (nameClass.equals("long"))
		{
			return AutoGenJniHelperCSharp.CaptureJniHelper.ReleaseLongArrayElements(jniArray, array);
		}
		throw new UnsupportedOperationException();
	}

}
