/*
 * Generates the C# body of a wrapper for a Java method that returns a collection, plus a private
 * iterator class for that collection. code() first emits the conversion of each argument and keeps
 * the callback each one returns. It then emits the JNI call, a null guard, lookups of the
 * collection class and its size(), a call to size(), and a lookup of the element class. The
 * argument callbacks, the exception block and a return that builds the inner class come only after
 * these steps. The inner class text goes to methodPart rather than into codeBuilder, so it is
 * placed beside the generated method instead of inside it.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Depends on methodInfo.classReturnGeneric holding the element type of the returned collection at
 * index 0.
 */
public class AutoGenMethodCollectionInterface extends AAutoGenMethod
{
    /**
     * Receives the generated inner class so it is emitted outside the method body being written to
     * codeBuilder.
     */
    private final IMethodPart methodPart;

    /**
     * Declaring class of the Java method; it is used only to resolve the method ID.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodCollectionInterface(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo, IMethodPart methodPart)
    {
        super(methodInfo);
        this.classInfo = classInfo;
        this.methodPart = methodPart;
    }

    @Override
    public void code(StringBuilder codeBuilder, int level)
    {
        // Each argument's emitted conversion returns a callback that writes its follow-up code
        // later. The callbacks are passed to the null guard for its early-return path and replayed
        // before the final return.
        List<AAutoGenArgument.ICallBack> callBacks = new ArrayList<>();
        // A method with no parameters emits nothing here and leaves callBacks empty.
        for (int i = 0; i < methodInfo.classParameters.length; i++)
        {
            AutoGenClassInfo ci = methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            callBacks.add(argumentAutoGen.code(codeBuilder, i, level));

            codeBuilder.append("\n");
        }

        // Only the first generic argument is read. If classReturnGeneric is empty, this throws
        // ArrayIndexOutOfBoundsException before the JNI call is emitted.
        AutoGenClassInfo classInfoGeneric = methodInfo.classReturnGeneric[0];

        //GetMethodID
        String target = this.buildMethodID(codeBuilder, level, this.classInfo);

        //CallXXXMethod
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic,"IntPtr",valueArguments(methodInfo.classParameters));
        // The result is stored in a C# local named jObject, which the size() call and the inner
        // class constructor both refer to.
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder,level),"jObject", target, "jMethod");
        codeBuilder.append("\n");

        //if(!jObject): argument cleanup, exception check, return null;
        this.buildReturnNullIfZero(codeBuilder, level, callBacks);
        codeBuilder.append("\n");

        //Size
        //find the class of the returned collection
        // Java class names use slashes for JNI lookup, e.g. java.util.ArrayList becomes
        // java/util/ArrayList.
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", methodInfo.classReturn.fullName.replace(".","/")));
        codeBuilder.append("\n");

        //method id of size()
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod2","jClass","size","()I"));
        codeBuilder.append("\n");

        //call size() on the collection
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable2 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false,"int",new String[0]);
        // size() takes no arguments, hence the empty array. Passing false instead of isStatic
        // makes this an instance call on jObject.
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder,level),"size", "jObject", "jMethod2");
        codeBuilder.append("\n");

        //find the class of the collection elements
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClassGeneric", classInfoGeneric.fullName.replace(".","/")));
        codeBuilder.append("\n");

        // Upper-casing the first letter of the name gives the inner class suffix, with nameDest
        // taking precedence over nameJava. For example, nameDest "items" gives InnerClassItems. An
        // empty name would make substring(0,1) throw.
        String nameStr;
        if(methodInfo.nameDest != null)
        {
            nameStr = methodInfo.nameDest.substring(0,1).toUpperCase() + methodInfo.nameDest.substring(1);
        }
        else
        {
            nameStr = methodInfo.nameJava.substring(0,1).toUpperCase() + methodInfo.nameJava.substring(1);
        }

        // The argument callbacks are emitted after every collection lookup and before the
        // exception block.
        for(AAutoGenArgument.ICallBack callBack  : callBacks)
        {
            callBack.code(codeBuilder, level);
        }
        AutoGenMethodCollectionInterface.this.buildBlockException(codeBuilder,level);

        //return new InnerClass<Name>(size, jClassGeneric, jClass, jObject);
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return new InnerClass").append(nameStr).append("(size, jClassGeneric, jClass, jObject);");
        codeBuilder.append("\n");

        // level - 1 indents the inner class one step out from the method body. The element's
        // simple name is the generic type, and without its first character it is the class Build
        // instantiates. For example, ITestInterface gives ACaptureJniIterator<ITestInterface>
        // building TestInterface.
        methodPart.addMethod(generateInnerClass(level - 1, nameStr, classInfoGeneric.simpleName, classInfoGeneric.simpleName.substring(1)));
    }

    /**
     * Builds the text of a private C# class deriving from ACaptureJniIterator<typeGeneric>. It has
     * a constructor that forwards its four values to the base class, and a Build override that
     * wraps each Java element objJava in a newInstance. It returns the builder instead of
     * appending to codeBuilder, so the caller decides where the class goes.
     */
    private StringBuilder generateInnerClass(int level, String nameMethod, String typeGeneric, String newInstance)
    {
        //ACaptureJniIterator
        //private class InnerClassIntegerList  : ACaptureJniIterator<int>
        //private class InnerClassTestInterfaceList  : ACaptureJniIterator<ITestInterface>
        StringBuilder builder = new StringBuilder();

        AutoGenJniHelperCSharp.setLevel(builder,level).append("private class InnerClass");
        builder.append(nameMethod).append(" : ACaptureJniIterator<").append(typeGeneric).append(">").append("\n");
        AutoGenJniHelperCSharp.setLevel(builder,level).append("{\n");

        AutoGenJniHelperCSharp.setLevel(builder,level + 1).append("public InnerClass");
        builder.append(nameMethod).append("(int size, IntPtr jClassGeneric, IntPtr jClass, IntPtr jObject) : base(size, jClassGeneric, jClass, jObject)\n");
        AutoGenJniHelperCSharp.setLevel(builder,level + 1).append("{\n");
        // The constructor body stays empty because all four values are handed to the base
        // constructor.
        AutoGenJniHelperCSharp.setLevel(builder,level + 1).append("}\n\n");

        AutoGenJniHelperCSharp.setLevel(builder,level + 1).append("protected override " + typeGeneric + " Build(IntPtr jClassGeneric, IntPtr objJava)\n");
        AutoGenJniHelperCSharp.setLevel(builder,level + 1).append("{\n");


        //return new TestInterface(jClassGeneric, objJava);
        AutoGenJniHelperCSharp.setLevel(builder,level + 2).append("return new " + newInstance + "(jClassGeneric, objJava);\n");


        AutoGenJniHelperCSharp.setLevel(builder,level + 1).append("}\n");
        AutoGenJniHelperCSharp.setLevel(builder,level).append("}\n\n");
        return builder;
    }
}
