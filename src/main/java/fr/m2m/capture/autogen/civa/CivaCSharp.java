/*
 * Generates the C# bridge sources for the Java API in fr.cea.apiCivaUT by running the AutoGen
 * generator several times into one shared output factory, which is rooted at an API directory and
 * an implementation directory under GEK_APP_HOME. main first deletes the "fr" subtree under both
 * roots. It then generates interfaces, enums and implementation classes for everything reachable
 * from ICivaCallLibrary, followed by three narrow passes for APISettingsUT, Reglages and
 * APIRaypathUT, each with its own class and method filters. Last, it writes two assembled
 * implementation classes: a singleton JNI helper override, and a disposable singleton provider
 * whose constructor fetches the Java library object through JNI.
 */
package fr.m2m.capture.autogen.civa;

import fr.cea.apiCivaUT.APIRaypathUT;
import fr.cea.apiCivaUT.APISettingsUT;
import fr.cea.apiCivaUT.ICivaCallLibrary;
import fr.cea.apiCivaUT.IRaypathMode;
import fr.cea.apiCivaUT.Reglages;
import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgoFactory;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescConsign;
import fr.m2m.capture.autogen.descriptor.base.AutoGenDescAlgoFactoryBase;
import fr.m2m.capture.autogen.descriptor.base.AutoGenDescConsignBase;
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

import java.io.File;
import java.io.IOException;

/**
 * Static-only entry point; the private constructor blocks instantiation.
 */
public class CivaCSharp {

    private CivaCSharp(){}

    /**
     * Subdirectory deleted under each source root before any generation pass runs.
     */
    private static final String DIR = "fr";
    /**
     * Path segments joined below GEK_APP_HOME: with GEK_APP_HOME=/opt/gek, API output goes to
     * /opt/gek/BridgeC#/CaptureCivaAPI/src and implementation output to
     * /opt/gek/BridgeC#/CaptureCiva/src.
     */
    private static final String BRIDGE_CSHARP_DIR = "BridgeC#";
    private static final String CIVA_CSHARP_DIR_API = "CaptureCivaAPI";
    private static final String CIVA_CSHARP_DIR_IMPL = "CaptureCiva";


    public static void main(String[] args) throws IOException {

        // There is no fallback root: without the variable, generation stops before anything is
        // deleted or written.
        String gekAppHome = System.getenv("GEK_APP_HOME");
        if(gekAppHome == null) {
            throw new RuntimeException("GEK_APP_HOME has to be defined");
        }

        String pathToApi = gekAppHome + "/" + BRIDGE_CSHARP_DIR + "/" + CIVA_CSHARP_DIR_API + "/" + "src";
        String pathToImpl = gekAppHome + "/" + BRIDGE_CSHARP_DIR + "/" + CIVA_CSHARP_DIR_IMPL + "/" + "src";

        // Deletion runs before every pass so that it removes the previous run's output without
        // touching what this run writes.
        AutogenUtil.deleteDirectory(pathToApi + File.separator + DIR);
        AutogenUtil.deleteDirectory(pathToImpl + File.separator + DIR);

        // Root type of the main pass; the generator starts its walk from this interface.
        final Class<?> theClass = ICivaCallLibrary.class;
        final IAutoGenDescConsign autoGenConsign = new AutoGenDescConsignBase() {
            @Override
            public boolean isClassToExclude(Class<?> theClass) {
                // Any class whose package name starts with "com." is left out of the descriptions;
                // every other class falls back to the base consign's rule.
                if(theClass.getPackage().getName().startsWith("com.")){
                    return true;
                }
                return super.isClassToExclude(theClass);
            }
        };
        // The algorithm factory receives the consign, so the "com." exclusion applies while
        // classes are described.
        final IAutoGenDescAlgoFactory algoFactory = new AutoGenDescAlgoFactoryBase(autoGenConsign);
        // One output factory serves every pass and both assembled classes, so they all write into
        // the same two roots.
        final IAutoGenOutputFactory outputFactory = new AutoGenOutputFactory(pathToApi, pathToImpl);
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        // The main pass writes no API class; the API classes for APISettingsUT, Reglages and
        // APIRaypathUT come from the dedicated passes below.
        consignGenerator.generateApiClass = false;
        consignGenerator.generateApiInterfaces = true;
        consignGenerator.generateApiEnums = true;
        consignGenerator.generateImplementationClass = true;
        // Drops two methods by Java name in every class, buildProfilPiece2D_3 and getPoints; the
        // match is by name only, so every overload of either name is dropped too.
        consignGenerator.filterMethods = new AutoGenConsignGenerator.IFilterMethod() {
            @Override
            public boolean filter(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
                if(methodInfo.nameJava.equals("buildProfilPiece2D_3")){
                    return false;
                }
                if(methodInfo.nameJava.equals("getPoints")){
                    return false;
                }
                return true;
            }
        };

        IAutoGenClassGeneratorFactory generatorFactory =
                new AutoGenGeneratorFactoryCSharp(consignGenerator);

        AutoGenGenerator.build(theClass, algoFactory, generatorFactory, outputFactory);

        // Each of these passes builds its own algorithm factory without the consign, so the "com."
        // exclusion does not apply to them.
        buildClassAPISettingsUT(outputFactory);
        buildClassReglages(outputFactory);
        buildClassAPIRaypathUT(outputFactory);

        // Descriptor built by hand rather than from reflection; it takes the package name of
        // ICivaCallLibrary and is marked as a singleton before the helper generator renders it.
        AutoGenClassInfo classJniHelperOverride = new AutoGenClassInfo();
        classJniHelperOverride.isClass = true;
        classJniHelperOverride.simpleName = "CaptureJniHelperOverride";
        classJniHelperOverride.namePackage = theClass.getPackage().getName();
        classJniHelperOverride.isSingleton = true;

        StringBuilder theClassStr =
                AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().generateClass(classJniHelperOverride);
        // Written only to the implementation tree; nothing for this class goes to the API root.
        outputFactory.buildForImplementation().generateFileClass(classJniHelperOverride, theClassStr);

        // The provider descriptor is final and a singleton; buildClassMain also sets its
        // implemented interface before rendering.
        AutoGenClassInfo classApiProvider = new AutoGenClassInfo();
        classApiProvider.isClass = true;
        classApiProvider.isFinal = true;
        classApiProvider.simpleName = "CaptureCivaAPIProvider";
        classApiProvider.namePackage = theClass.getPackage().getName();
        classApiProvider.isSingleton = true;
        outputFactory.buildForImplementation().generateFileClass(classApiProvider, buildClassMain(classApiProvider));

    }

    /**
     * Raypath pass: it writes the API class, interfaces and implementation but no enums, keeping
     * APIRaypathUT with only getTrajetsUT and IRaypathMode with only getTrajet3D.
     */
    private static void buildClassAPIRaypathUT(IAutoGenOutputFactory outputFactory) {
        final IAutoGenDescAlgoFactory algoFactory = new AutoGenDescAlgoFactoryBase();
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        consignGenerator.generateApiClass = true;
        consignGenerator.generateApiInterfaces = true;
        consignGenerator.generateApiEnums = false;
        consignGenerator.generateImplementationClass = true;
        consignGenerator.filterClass = new AutoGenConsignGenerator.IFilterClass() {
            @Override
            public boolean filter(AutoGenClassInfo classInfo) {
                if(classInfo.simpleName.equals(APIRaypathUT.class.getSimpleName())){
                    // Setting the flag inside the filter changes the descriptor that the generator
                    // uses afterwards, so APIRaypathUT is generated as a singleton.
                    classInfo.isSingleton = true;
                    return true;
                }
                // Matched by full name, whereas APIRaypathUT above is matched by simple name and
                // so would match that name in any package.
                if(classInfo.fullName.equals("fr.cea.apiCivaUT.IRaypathMode")){
                    return true;
                }
                return false;
            }
        };
        consignGenerator.filterMethods = new AutoGenConsignGenerator.IFilterMethod() {
            @Override
            public boolean filter(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
                if(classInfo.simpleName.equals(APIRaypathUT.class.getSimpleName())){
                    // Any other class that passes the class filter gets no methods, because the
                    // fall-through returns false.
                    return methodInfo.nameJava.equals("getTrajetsUT");
                }
                if(classInfo.simpleName.equals(IRaypathMode.class.getSimpleName())){
                    return methodInfo.nameJava.equals("getTrajet3D");
                }
                return false;
            }
        };

        IAutoGenClassGeneratorFactory generatorFactory =
                new AutoGenGeneratorFactoryCSharp(consignGenerator);

        AutoGenGenerator.build(APIRaypathUT.class, algoFactory, generatorFactory, outputFactory);
    }

    /**
     * Settings pass: it writes only the API class for APISettingsUT, marked as a singleton, with
     * the single method getReglages.
     */
    private static void buildClassAPISettingsUT(IAutoGenOutputFactory outputFactory) {
        final IAutoGenDescAlgoFactory algoFactory = new AutoGenDescAlgoFactoryBase();
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        consignGenerator.generateApiClass = true;
        consignGenerator.generateApiInterfaces = false;
        consignGenerator.generateApiEnums = false;
        consignGenerator.generateImplementationClass = false;
        consignGenerator.filterClass = new AutoGenConsignGenerator.IFilterClass() {
            @Override
            public boolean filter(AutoGenClassInfo classInfo) {
                if(classInfo.simpleName.equals(APISettingsUT.class.getSimpleName())){
                    classInfo.isSingleton = true;
                    return true;
                }
                return false;
            }
        };
        consignGenerator.filterMethods = new AutoGenConsignGenerator.IFilterMethod() {
            @Override
            public boolean filter(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
                if(classInfo.simpleName.equals(APISettingsUT.class.getSimpleName())){
                    // The method must also be public and static, so an instance method named
                    // getReglages is dropped.
                    return methodInfo.nameJava.equals("getReglages") &&
                            methodInfo.isPublic && methodInfo.isStatic;
                }
                return false;
            }
        };

        IAutoGenClassGeneratorFactory generatorFactory =
                new AutoGenGeneratorFactoryCSharp(consignGenerator);

        AutoGenGenerator.build(APISettingsUT.class, algoFactory, generatorFactory, outputFactory);
    }



    /**
     * Reglages pass: it writes only the API class, keeping public methods whose return descriptor
     * is flagged primitive.
     */
    private static void buildClassReglages(IAutoGenOutputFactory outputFactory) {
        final IAutoGenDescAlgoFactory algoFactory = new AutoGenDescAlgoFactoryBase();
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        consignGenerator.generateApiClass = true;
        consignGenerator.generateApiInterfaces = false;
        consignGenerator.generateApiEnums = false;
        consignGenerator.generateImplementationClass = false;
        consignGenerator.filterClass = new AutoGenConsignGenerator.IFilterClass() {
            @Override
            public boolean filter(AutoGenClassInfo classInfo) {
                return classInfo.simpleName.equals(Reglages.class.getSimpleName());
            }
        };
        consignGenerator.filterMethods = new AutoGenConsignGenerator.IFilterMethod() {
            @Override
            public boolean filter(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
                // The class check is repeated here, so methods of any other class reached during
                // the walk are rejected even if public.
                return classInfo.simpleName.equals(Reglages.class.getSimpleName()) &&
                        methodInfo.isPublic && methodInfo.classReturn.isPrimitive;
            }
        };

        IAutoGenClassGeneratorFactory generatorFactory =
                new AutoGenGeneratorFactoryCSharp(consignGenerator);

        AutoGenGenerator.build(Reglages.class, algoFactory, generatorFactory, outputFactory);
    }

    /**
     * Renders the provider class text: a class implementing System.IDisposable, with using
     * directives and a member block written line by line.
     */
    private static StringBuilder buildClassMain(AutoGenClassInfo classApiProvider) {

        // Only the API-class flag is set; the other consign flags keep their defaults.
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        consignGenerator.generateApiClass = true;

        AutoGenClassInfo classInfoDisposable = new AutoGenClassInfo();
        classInfoDisposable.isInterface = true;
        classInfoDisposable.simpleName = "IDisposable";
        classInfoDisposable.namePackage = "System";

        // Replaces any interface array already on the descriptor with this single entry.
        classApiProvider.interfacesImplemented = new AutoGenClassInfo[1];
        classApiProvider.interfacesImplemented[0] = classInfoDisposable;

        // The Java package name is added as a using directive, so the generated types are expected
        // in a C# namespace with that name.
        IPackagePart packagePart = new AutoGenPackagePart();
        packagePart.addPackage("System.Runtime.InteropServices");
        packagePart.addPackage("System");
        packagePart.addPackage(ICivaCallLibrary.class.getPackage().getName());

        IMethodPart methodPart = new IMethodPart() {
            @Override
            public void generatePart(StringBuilder codeBuilder) {
                // Members sit at level, a method body one level deeper, nested blocks deeper still.
                final int level = 2;
                // Emits a lazy singleton: GetInstance takes the lock before its null check, so
                // concurrent first calls share one instance.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
                        .append("private static CaptureCivaAPIProvider instance;").append("\n\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
                        .append("private static readonly object lockObject = new object();").append("\n\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
                        .append("public static CaptureCivaAPIProvider GetInstance()").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("lock(lockObject)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("{").append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 2).append("if (instance == null)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 2).append("{").append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 3)
                        .append("instance = new CaptureCivaAPIProvider();").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 2).append("}").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("}").append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("return instance;").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}\n\n");

                // CivaApi has a private setter and is assigned only in the constructor emitted
                // below.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
                        .append("public ICivaCallLibrary CivaApi { get; private set; }").append("\n\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
                        .append("private CaptureCivaAPIProvider()").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{").append("\n");

                // The generated constructor throws unless the CaptureJVM singleton reports a JVM,
                // so callers must create the JVM before the first GetInstance.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1)
                        .append("if(!CaptureJVM.GetInstance().JVMCreated)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("{").append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 2)
                        .append("throw new Exception(\"Create JVM first\");").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("}").append("\n\n");

                // JNI sequence: find APICivaUTModel, look up its static getWrapLibrary (no
                // arguments, returns APICivaLibrary), call it, then find ICivaCallLibrary and wrap
                // the returned object with that class handle.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append(
                        "IntPtr jClass = CaptureJniHelper.FindClass(\"fr/cea/apiCivaUT/APICivaUTModel\");").append("\n");

                // The signature string must match the Java declaration exactly, otherwise the JNI
                // method lookup fails.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append(
                        "IntPtr jMethod = CaptureJniHelper.GetStaticMethodID(jClass, \"getWrapLibrary\", " +
                                "\"()Lfr/cea/apiCivaUT/APICivaLibrary;\");").append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append(
                        "IntPtr JObject = CaptureJniHelper.CallStaticObjectMethod(jClass, jMethod);").append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append(
                        "IntPtr jClassApi = CaptureJniHelper.FindClass(\"fr/cea/apiCivaUT/ICivaCallLibrary\");")
                        .append("\n\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append(
                        "CivaApi = new CivaCallLibrary(jClassApi, JObject);").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}\n\n");

                // Dispose forwards to CivaApi through a null-conditional call; it does not reset
                // the static instance, so a later GetInstance returns the same provider.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("public void Dispose()").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("CivaApi?.Dispose();\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}").append("\n");
            }

            // Both addMethod overloads do nothing; every member comes from generatePart.
            @Override
            public void addMethod(StringBuilder builder) {

            }

            @Override
            public void addMethod(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {

            }
        };


        AutoGenClassCSharp classAutoGen = new AutoGenClassCSharp(
                packagePart,
                methodPart,
                consignGenerator
        );

        // Combines the using directives, the member block and the consign into the final class
        // text for the descriptor.
        return classAutoGen.generateClass(classApiProvider);
    }
}
