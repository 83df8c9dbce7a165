/*
 * Emits the C# body of a wrapper for a Java method whose result is a collection of objects of a
 * generic element type, plus a nested iterator class that turns each Java element into a C#
 * object. code() writes argument conversions, invokes the Java method, reads the collection's size
 * through JNI, looks up the element class and returns an instance of the nested class.
 * generateInnerClass builds that class text, which goes to the method part rather than into the
 * method body.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodSetInterface extends AAutoGenMethod
{
    /**
     * Receives extra class members produced next to the method body; code() registers the
     * generated iterator class here.
     */
    private final IMethodPart methodPart;

    private final AutoGenClassInfo classInfo;

    public AutoGenMethodSetInterface(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo, IMethodPart methodPart)
    {
        super(methodInfo);
        this.classInfo = classInfo;
        this.methodPart = methodPart;
    }

    @Override
    public void code(StringBuilder codeBuilder, int level)
    {
        // Each argument generator writes its conversion code now and returns a callback whose code
        // is emitted only after all Java calls, splitting per-argument work around the invocation.
        List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
        for(int i = 0; i < methodInfo.classParameters.length; i++)
        {
            AutoGenClassInfo ci = methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            callBacks.add(argumentAutoGen.code(codeBuilder, i, level));
            codeBuilder.append("\n");
        }

        // Only the first generic argument is read, so the return type must declare at least one or
        // this throws ArrayIndexOutOfBoundsException.
        AutoGenClassInfo classInfoGeneric = methodInfo.classReturnGeneric[0];

        //GetID
        String target = buildMethodID(codeBuilder, level, classInfo);

        //Call Methode
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target, "jMethod");
        codeBuilder.append("\n");

        // Placed right after the call so a zero jObject is handled before size() is invoked on it;
        // the argument callbacks are passed along.
        buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("List<").append(classInfoGeneric.simpleName).append("> list = new List<").append(classInfoGeneric.simpleName).append(">();");
        codeBuilder.append("\n");

        //GetClass
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", methodInfo.classReturn.fullName.replace(".", "/")));
        // JNI class lookups use slashes instead of dots, so a return type of java.util.Set becomes
        // java/util/Set.
        codeBuilder.append("\n");

        //GetID
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod2", "jClass", "size", "()I"));
        codeBuilder.append("\n");

        //Call Methode
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable2 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, "int", new String[0]);
        // Calls the parameterless int size() on jObject and stores the count in the C# variable
        // size, later handed to the iterator.
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "size", "jObject", "jMethod2");
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClassGeneric", classInfoGeneric.fullName.replace(".", "/")));
        codeBuilder.append("\n");

        for (AAutoGenArgument.ICallBack callBack : callBacks)
        {
            callBack.code(codeBuilder, level);
        }

        String nameStr;
        // The nested class name is the destination name if set, else the Java name, with its first
        // letter upper-cased, so getItems gives InnerClassGetItems; an empty name makes substring
        // throw.
        if(methodInfo.nameDest != null)
            nameStr = methodInfo.nameDest.substring(0, 1).toUpperCase() + methodInfo.nameDest.substring(1);
        else
            nameStr = methodInfo.nameJava.substring(0, 1).toUpperCase() + methodInfo.nameJava.substring(1);
        buildBlockException(codeBuilder, level);

        // Unlike the primitive variant, jObject and jClass are not deleted here but passed to the
        // iterator with the size and element class.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return new InnerClass").append(nameStr).append("(size, jClassGeneric, jClass, jObject);");
        codeBuilder.append("\n");

        // The nested class sits one indentation level outside the method body; the type it
        // constructs drops the first character of the element's simple name, so element IFoo is
        // built as Foo.
        this.methodPart.addMethod(generateInnerClass(level - 1, nameStr, classInfoGeneric.simpleName, classInfoGeneric.simpleName.substring(1)));

    }

    /**
     * Returns a separate builder holding a private class that derives from ACaptureJniIterator of
     * typeGeneric, with Build creating a newInstance object per element.
     */
    private StringBuilder generateInnerClass(int level, String nameMethod, String typeGeneric, String newInstance)
    {
        StringBuilder builder = new StringBuilder();
        AutoGenJniHelperCSharp.setLevel(builder, level).append("private class InnerClass");
        builder.append(nameMethod).append(" : ACaptureJniIterator<").append(typeGeneric).append(">").append("\n");
        AutoGenJniHelperCSharp.setLevel(builder, level).append("{\n");
        {
            AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("public InnerClass");
            builder.append(nameMethod).append("(int size, IntPtr jClassGeneric, IntPtr jClass, IntPtr jObject) : base(size, jClassGeneric, jClass, jObject)\n");
            AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("{\n");
            AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("}\n\n");

            AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("protected override " + typeGeneric + " Build(IntPtr jClassGeneric, IntPtr objJava)\n");
            AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("{\n");
            AutoGenJniHelperCSharp.setLevel(builder, level + 2).append("return new " + newInstance + "(jClassGeneric, objJava);\n");
            AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("}\n");
        }
        AutoGenJniHelperCSharp.setLevel(builder, level).append("}\n\n");
        return builder;
    }
}
