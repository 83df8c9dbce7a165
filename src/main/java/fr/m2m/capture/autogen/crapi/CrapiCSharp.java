/*
 * Generates the C# bridge that exposes the Java ICaptureReviewAPI through JNI, writing into an API
 * source root and an implementation source root under GEK_APP_HOME. main first deletes the
 * previously generated "fr" trees. It then runs the reflective generator on ICaptureReviewAPI for
 * its interfaces, enums and implementation classes, and on CaptureReviewHelper, limited to that
 * class's public static methods. Finally it emits two hand-described singleton classes,
 * CaptureJniHelperOverride and the CaptureReviewAPIProvider facade. Every step writes through one
 * shared output factory built from the two roots. buildClassMain supplies the provider's C# body
 * as literal text and also attaches IDisposable to the provider descriptor before it is generated.
 */
package fr.m2m.capture.autogen.crapi;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgoFactory;
import fr.m2m.capture.autogen.descriptor.base.AutoGenDescAlgoFactoryBase;
import fr.m2m.capture.autogen.generator.AutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.AutoGenGenerator;
import fr.m2m.capture.autogen.generator.IAutoGenClassGeneratorFactory;
import fr.m2m.capture.autogen.generator.csharp.AutoGenClassCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenGeneratorFactoryCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.output.AutoGenOutputFactory;
import fr.m2m.capture.autogen.generator.csharp.part.AutoGenPackagePart;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;
import fr.m2m.capture.autogen.generator.csharp.part.IPackagePart;
import fr.m2m.capture.autogen.output.IAutoGenOutputFactory;
import fr.m2m.capture.autogen.util.AutogenUtil;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.helper.CaptureReviewHelper;

import java.io.File;
import java.io.IOException;

/**
 * 
 * To build CRAPI and CaptureReviewHelper <br>
 * This will generate only the part corresponding to C# <br>
 * Once generated you have simply to instantiate the generated CaptureReviewAPIProvider
 * singleton to get the ICaptureReviewAPI interface that wrapped the capturereview java API.
 *
 */
public final class CrapiCSharp
{
    /**
     * Only this subdirectory of each source root is deleted before generation, so anything else
     * directly under src is left in place.
     */
    private static final String DIR                           = "fr";
    /**
     * Path pieces joined under GEK_APP_HOME. For example, with GEK_APP_HOME=/opt/app the API root
     * is /opt/app/BridgeC#/CaptureReviewAPI/src and the implementation root is
     * /opt/app/BridgeC#/CaptureReview/src.
     */
    private static final String BRIDGE_CSHARP_DIR             = "BridgeC#";
    private static final String CRAPI_CSHARP_DIR_API          = "CaptureReviewAPI";
    private static final String CRAPI_CSHARP_DIR_IMPL         = "CaptureReview";
    
    /**
     * Holds only static entry points, so it is never instantiated.
     */
    private CrapiCSharp()
    {}
    
    public static void main(String[] args) throws IOException
    {
        String home = System.getenv("GEK_APP_HOME");
        // Checked before anything is deleted, so a missing variable stops the run with nothing
        // touched.
        if (home == null)
            throw new RuntimeException("GEK_APP_HOME has to be defined");
        
        // Joined with "/", while the cleanup paths below add File.separator before "fr".
        String pathToApi = home + "/" + BRIDGE_CSHARP_DIR + "/" + CRAPI_CSHARP_DIR_API + "/src";
        String pathToImpl = home + "/" + BRIDGE_CSHARP_DIR + "/" + CRAPI_CSHARP_DIR_IMPL + "/src";
        
        /* Cleanup old generated */
        AutogenUtil.deleteDirectory(pathToApi + File.separator + DIR);
        // Cleanup has to come before every generation step; doing it later would delete freshly
        // written output from the same roots.
        AutogenUtil.deleteDirectory(pathToImpl + File.separator + DIR);

        /* Specify to autogen what will be the output for CRAPI */
        // Algo factory
        IAutoGenDescAlgoFactory algoFactory = new AutoGenDescAlgoFactoryBase();
        // Output factory
        IAutoGenOutputFactory outputFactory = new AutoGenOutputFactory(pathToApi, pathToImpl); 
        
        /* Specify to autogen what has to be generated for CRAPI */
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        // For the API itself, interfaces, enums and the implementation class are generated, but no
        // API class.
        consignGenerator.generateApiClass = false;
        consignGenerator.generateApiInterfaces = true;
        consignGenerator.generateApiEnums = true;
        consignGenerator.generateImplementationClass = true;
        // Class generator
        IAutoGenClassGeneratorFactory generatorFactory = new AutoGenGeneratorFactoryCSharp(consignGenerator);
        
        /* Generate native C# part to bind */
        AutoGenGenerator.build(ICaptureReviewAPI.class, algoFactory, generatorFactory, outputFactory);
        
        /* Generate CaptureReviewHelper */
        buildClassCaptureReviewHelper(outputFactory);
        
        /* Generate CaptureJniHelperOverride */
        AutoGenClassInfo classJniHelperOverride = new AutoGenClassInfo();
        // Described by hand rather than by reflection, so only these fields are set and fullName
        // stays null. The package is taken from ICaptureReviewAPI, so the class lands in the same
        // namespace as the generated API.
        classJniHelperOverride.isClass = true;
        classJniHelperOverride.simpleName = "CaptureJniHelperOverride";
        classJniHelperOverride.namePackage = ICaptureReviewAPI.class.getPackage().getName();
        classJniHelperOverride.isSingleton = true;
        
        // The class text is produced by the shared CaptureJniHelper generator instance. It is
        // written through the implementation-side builder of the same output factory used for the
        // other steps.
        StringBuilder theClassStr = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().generateClass(classJniHelperOverride);
        outputFactory.buildForImplementation().generateFileClass(classJniHelperOverride, theClassStr);
        
        /* Generate facade entry point to expose CRAPI in C#*/
        AutoGenClassInfo classApiProvider = new AutoGenClassInfo();
        // Facade descriptor: a final singleton class in the ICaptureReviewAPI package, with its
        // body produced by buildClassMain.
        classApiProvider.isClass = true;
        classApiProvider.isFinal = true;
        classApiProvider.simpleName = "CaptureReviewAPIProvider";
        classApiProvider.namePackage = ICaptureReviewAPI.class.getPackage().getName();
        classApiProvider.isSingleton = true;
        
        // buildClassMain runs before generateFileClass and sets
        // classApiProvider.interfacesImplemented, so the descriptor written out already lists
        // IDisposable.
        outputFactory.buildForImplementation().generateFileClass(classApiProvider, buildClassMain(classApiProvider));
    }

    /**
     * Generate CaptureReviewHelper available in CRAPI C#. <br>
     * Only its public static methods are generated.
     */
    private static void buildClassCaptureReviewHelper(IAutoGenOutputFactory outputFactory)
    {
        /* Specify to autogen what will be the output for CaptureReviewHelper */
        // Algo factory
        IAutoGenDescAlgoFactory algoFactory = new AutoGenDescAlgoFactoryBase();
        
        /* Specify to autogen what has to be generated for CaptureReviewHelper */
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        // For the helper only the API class is generated; interfaces, enums and the implementation
        // class are switched off.
        consignGenerator.generateApiClass = true;
        consignGenerator.generateApiInterfaces = false;
        consignGenerator.generateApiEnums = false;
        consignGenerator.generateImplementationClass = false;
        // A true result keeps the class, matching the method filter below, which keeps only public
        // static methods. As a side effect, the kept class is marked singleton on the descriptor
        // passed in.
        consignGenerator.filterClass = new AutoGenConsignGenerator.IFilterClass()
        {
            @Override
            public boolean filter(AutoGenClassInfo classInfo)
            {
                // The match is on the simple name only, so a class with the same simple name in
                // another package would also be kept.
                if (classInfo.simpleName.equals(CaptureReviewHelper.class.getSimpleName())) {
                    classInfo.isSingleton = true;
                    return true;
                }
                return false;
            }
        };
        consignGenerator.filterMethods = new AutoGenConsignGenerator.IFilterMethod()
        {
            @Override
            public boolean filter(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo)
            {
                // A method is kept only if its class is the helper and the method is both public
                // and static; instance methods and non-public statics are dropped.
                return classInfo.simpleName.equals(CaptureReviewHelper.class.getSimpleName())
                        && methodInfo.isPublic
                        && methodInfo.isStatic;
            }
        };
        // Class generator
        IAutoGenClassGeneratorFactory generatorFactory = new AutoGenGeneratorFactoryCSharp(consignGenerator);
        
        /* Generate native C# part to bind */
        AutoGenGenerator.build(CaptureReviewHelper.class, algoFactory, generatorFactory, outputFactory);
    }

    /**
     * Builds the provider class from hand-written C# text instead of reflection. The text holds a
     * lazily created, lock-guarded singleton, a ReviewApi property filled through JNI calls in the
     * private constructor, and a Dispose that forwards to ReviewApi.
     */
    private static StringBuilder buildClassMain(AutoGenClassInfo classApiProvider)
    {
         /* Specify to autogen what has to be generated for CRAPI */
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        // Only the API-class flag is set here; the other flags keep whatever defaults
        // AutoGenConsignGenerator gives them.
        consignGenerator.generateApiClass = true;

        /* Generate interface IDisposable */
        AutoGenClassInfo classInfoDisposable = new AutoGenClassInfo();
        // A bare descriptor for System.IDisposable, used only as an entry in the provider's
        // implemented-interface list.
        classInfoDisposable.isInterface = true;
        classInfoDisposable.simpleName = "IDisposable";
        classInfoDisposable.namePackage = "System";
        
        // Replaces the default empty array with a one-element array, so any interface previously
        // set on the descriptor is dropped.
        classApiProvider.interfacesImplemented = new AutoGenClassInfo[1];
        classApiProvider.interfacesImplemented[0] = classInfoDisposable; 
        
        // Namespaces the generated file needs: InteropServices for the native interop types,
        // System for IntPtr, Exception and IDisposable, and the API package for ICaptureReviewAPI.
        IPackagePart packagePart = new AutoGenPackagePart(); 
        packagePart.addPackage("System.Runtime.InteropServices");
        packagePart.addPackage("System");
        packagePart.addPackage(ICaptureReviewAPI.class.getPackage().getName());
        
        IMethodPart methodPart = new IMethodPart()
        {
            @Override
            public void generatePart(StringBuilder codeBuilder)
            {
                // level is the indentation depth passed to setLevel, which returns the builder so
                // appends can be chained. Each "{" is followed by level++ and each "}" is preceded
                // by level--, so the depth comes back to 2 after every member.
                int level = 2;
                
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("private static CaptureReviewAPIProvider instance;").append("\n\n");
                
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append( "private static readonly object lockObject = new object();").append("\n\n");
                
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append( "public static CaptureReviewAPIProvider GetInstance()").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{\n");
                level++;
                // In the generated GetInstance both the null check and the construction happen
                // inside the lock, so concurrent first calls create only one instance.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("lock(lockObject)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{").append("\n");
                level++;
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(  "if (instance == null)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append( "{").append("\n");
                level++;
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(  "instance = new CaptureReviewAPIProvider();").append("\n");
                level--;
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(  "}").append("\n");
                level--;
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(  "}").append("\n");
                // The return is emitted after the lock block closes, at method-body depth 3.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append( "return instance;").append("\n");
                level--;
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}\n\n");
                
                // The property has a private setter, so only the generated constructor assigns it.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(  "public ICaptureReviewAPI ReviewApi { get; private set; }").append("\n\n");
                
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append( "private CaptureReviewAPIProvider()").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{").append("\n");
                level++;
                {
                    // If the JVM is not created, the generated constructor throws before assigning
                    // instance, so GetInstance throws and a later call tries again.
                    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(  "if(!CaptureJVM.GetInstance().JVMCreated)").append("\n");
                    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append( "{").append("\n");
                    level++;
                    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(  "throw new Exception(\"Create JVM first\");").append("\n");
                    level--;
                    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(  "}").append("\n\n");
                    
                    // The JNI calls are ordered by dependency: the method ID needs the class
                    // handle, and the static call needs both. getCaptureReviewAPI is looked up
                    // with the descriptor "()L...ICaptureReviewAPI;", meaning no arguments and an
                    // ICaptureReviewAPI result.
                    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(  "IntPtr jClass = CaptureJniHelper.FindClass(\"fr/m2m/capture/review/CaptureReviewAPIProvider\");").append("\n");
                    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append( "IntPtr jMethod = CaptureJniHelper.GetStaticMethodID(jClass, \"getCaptureReviewAPI\", \"()Lfr/m2m/capture/review/ICaptureReviewAPI;\");").append("\n");
                    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append( "IntPtr JObject = CaptureJniHelper.CallStaticObjectMethod(jClass, jMethod);").append("\n");
                    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(  "IntPtr jClassApi = CaptureJniHelper.FindClass(\"fr/m2m/capture/review/ICaptureReviewAPI\");").append("\n\n");

                    // The generated wrapper receives both the interface class handle and the Java
                    // object handle returned by the static call.
                    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(  "ReviewApi = new CaptureReviewAPI(jClassApi, JObject);").append("\n");
                }
                level--;
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}\n\n");
                
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append( 
                        "public void Dispose()").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{").append("\n");
                level++;
                // Emitted with the null-conditional operator, so Dispose does nothing when
                // ReviewApi is null.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append( 
                        "ReviewApi?.Dispose();\n");
                level--;
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}").append("\n");
            }

            // Both addMethod overrides are empty, so this part contributes only the text that
            // generatePart writes.
            @Override
            public void addMethod(StringBuilder builder){}

            @Override
            public void addMethod(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo){}
        };
        
        // Combines the namespaces, the hand-written body and the flags into the full class text
        // for the provider descriptor.
        AutoGenClassCSharp classAutoGen = new AutoGenClassCSharp(packagePart, methodPart, consignGenerator);
        return classAutoGen.generateClass(classApiProvider);
    }
}
