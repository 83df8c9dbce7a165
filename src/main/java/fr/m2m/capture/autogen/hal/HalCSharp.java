/*
 * Generates the C# bridge sources for the Java HAL API. main reads GEK_APP_HOME and clears the API
 * and implementation source folders beneath it. It then runs the generator three times, on IHAL,
 * InterfacesBuilder and InterfaceUtil, each with its own consign flags and filters, and every run
 * writes through one shared output factory. It ends by writing two hand-described singleton
 * classes, a JNI helper override and the CaptureHalApiProvider entry point, into the
 * implementation tree. IHAL must be generated first, because the InterfacesBuilder run skips every
 * class the IHAL run already produced.
 */
package fr.m2m.capture.autogen.hal;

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
import fr.m2m.hal.IHAL;
import fr.m2m.hal.settings.data.interfaces.builder.InterfacesBuilder;
import fr.m2m.hal.settings.data.interfaces.setter.InterfaceUtil;

import java.io.IOException;

/**
 * Static entry point only; the private constructor keeps it from being instantiated.
 */
public final class HalCSharp {
    /**
     * Folder names joined under the home directory to form the two output roots.
     */
    private static final String BRIDGE_CSHARP_DIR = "BridgeC#";
    private static final String HAL_CSHARP_DIR_API = "HALAPI";
    private static final String HAL_CSHARP_DIR_IMPL = "HAL";
    private static final String DIR = "fr";

    private HalCSharp() {
    }

    public static void main(String[] args) throws IOException {
        try {
            // getenv returns null when the variable is unset, and that case stops generation
            // before anything is deleted or written.
            String home = System.getenv("GEK_APP_HOME");
            if (home == null) {
                // This is thrown inside the try, so the catch below rewraps it and the final
                // message reads "[ERROR] [ERROR] : GEK_APP_HOME has to be defined".
                throw new RuntimeException("[ERROR] : GEK_APP_HOME has to be defined");
            }

            // For example, a home of "/opt/app" gives "/opt/app/BridgeC#/HALAPI/src" for the API
            // and "/opt/app/BridgeC#/HAL/src" for the implementation.
            String pathToApi = home + "/" + BRIDGE_CSHARP_DIR + "/" + HAL_CSHARP_DIR_API + "/" + "src";
            String pathToImpl = home + "/" + BRIDGE_CSHARP_DIR + "/" + HAL_CSHARP_DIR_IMPL + "/" + "src";

            // Both roots are cleared before generating, so after a run they hold what this run
            // writes rather than files left by earlier ones.
            AutogenUtil.deleteDirectory(pathToApi);
            AutogenUtil.deleteDirectory(pathToImpl);

            {
                IAutoGenDescAlgoFactory algoFactory = new AutoGenDescAlgoFactoryBase();
                // The same output factory is passed to every later step, so all generated files
                // land under these two roots.
                IAutoGenOutputFactory outputFactory = new AutoGenOutputFactory(pathToApi, pathToImpl);
                AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
                // For IHAL no API class is emitted, only its interfaces and enums on the API side
                // plus the implementation classes.
                consignGenerator.generateApiClass = false;
                consignGenerator.generateApiInterfaces = true;
                consignGenerator.generateApiEnums = true;
                consignGenerator.generateImplementationClass = true;
                IAutoGenClassGeneratorFactory generatorFactory = new AutoGenGeneratorFactoryCSharp(
                        consignGenerator);
                // The result is kept because buildClassInterfacesBuilder checks its class list to
                // avoid emitting a class twice.
                AutoGenGenerator.IAutoGenResult resultHAL = AutoGenGenerator.build(IHAL.class,
                        algoFactory, generatorFactory, outputFactory);

                // Gen Interfaces builder
                buildClassInterfacesBuilder(resultHAL, outputFactory);
                // Gen InterfaceUtil
                buildClassInterfaceUtil(outputFactory);
                // Gen JNI helper override
                {
                    // Described by hand rather than reflected: a singleton class in IHAL's package
                    // whose source text comes from the CaptureJniHelper generator and is written
                    // only to the implementation tree.
                    AutoGenClassInfo classJniHelperOverride = new AutoGenClassInfo();
                    classJniHelperOverride.isClass = true;
                    classJniHelperOverride.simpleName = "CaptureJniHelperOverride";
                    classJniHelperOverride.namePackage = IHAL.class.getPackage().getName();
                    classJniHelperOverride.isSingleton = true;

                    StringBuilder theClassStr = AutoGenJniHelperCSharp.CaptureJniHelper
                            .getInstance()
                            .generateClass(classJniHelperOverride);
                    outputFactory.buildForImplementation().generateFileClass(classJniHelperOverride,
                            theClassStr);
                }

                // Gen Main class
                {
                    // Entry-point class, final and singleton, in IHAL's package; buildClassMain
                    // also sets its implemented interfaces before rendering it.
                    AutoGenClassInfo classApiProvider = new AutoGenClassInfo();
                    classApiProvider.isClass = true;
                    classApiProvider.isFinal = true;
                    classApiProvider.simpleName = "CaptureHalApiProvider";
                    classApiProvider.namePackage = IHAL.class.getPackage().getName();
                    classApiProvider.isSingleton = true;

                    outputFactory.buildForImplementation().generateFileClass(classApiProvider,
                            buildClassMain(classApiProvider));
                }
            }
        } catch (Exception e) {
            // Any failure, including the missing-variable case, ends up here; the new exception
            // carries only the message text and no cause.
            throw new RuntimeException("[ERROR] " + e.getMessage());
        }
    }

    /**
     * Generates InterfacesBuilder and the classes the generator reaches from it, with all four
     * output kinds enabled, sharing the output factory with the IHAL run.
     */
    private static void buildClassInterfacesBuilder(final AutoGenGenerator.IAutoGenResult resultHAL,
            IAutoGenOutputFactory outputFactory) {
        IAutoGenDescAlgoFactory algoFactory = new AutoGenDescAlgoFactoryBase();
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        consignGenerator.generateApiClass = true;
        consignGenerator.generateApiInterfaces = true;
        consignGenerator.generateApiEnums = true;
        consignGenerator.generateImplementationClass = true;
        consignGenerator.filterClass = new AutoGenConsignGenerator.IFilterClass() {
            @Override
            public boolean filter(AutoGenClassInfo classInfo) {
                // Linear scan by full name over the IHAL run's classes; for example a type already
                // emitted for IHAL returns false here and is not written a second time.
                for (AutoGenClassInfo existing : resultHAL.getAutoGenDesc().getClassInfos()) {
                    if (existing.fullName.equals(classInfo.fullName)) {
                        return false;
                    }
                }

                // Both branches accept the class; the only effect of matching InterfacesBuilder is
                // marking it singleton before generation.
                if (classInfo.simpleName.equals(InterfacesBuilder.class.getSimpleName())) {
                    classInfo.isSingleton = true;
                    return true;
                }

                return true;
            }
        };
        consignGenerator.filterMethods = new AutoGenConsignGenerator.IFilterMethod() {
            @Override
            public boolean filter(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
                // InterfacesBuilder keeps only its public static methods; every other accepted
                // class keeps all of its methods.
                if (classInfo.simpleName.equals(InterfacesBuilder.class.getSimpleName())) {
                    return methodInfo.isPublic && methodInfo.isStatic;
                }

                return true;
            }
        };

        IAutoGenClassGeneratorFactory generatorFactory = new AutoGenGeneratorFactoryCSharp(
                consignGenerator);
        AutoGenGenerator.build(InterfacesBuilder.class, algoFactory, generatorFactory,
                outputFactory);
    }

    /**
     * Emits InterfaceUtil alone as an API class marked singleton; the filters reject every other
     * class and every method that is not a public static member of InterfaceUtil.
     */
    private static void buildClassInterfaceUtil(IAutoGenOutputFactory outputFactory) {
        IAutoGenDescAlgoFactory algoFactory = new AutoGenDescAlgoFactoryBase();
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        consignGenerator.generateApiClass = true;
        consignGenerator.generateApiInterfaces = false;
        consignGenerator.generateApiEnums = false;
        consignGenerator.generateImplementationClass = false;
        consignGenerator.filterClass = new AutoGenConsignGenerator.IFilterClass() {
            @Override
            public boolean filter(AutoGenClassInfo classInfo) {
                if (classInfo.simpleName.equals(InterfaceUtil.class.getSimpleName())) {
                    classInfo.isSingleton = true;
                    return true;
                }

                return false;
            }
        };
        consignGenerator.filterMethods = new AutoGenConsignGenerator.IFilterMethod() {
            @Override
            public boolean filter(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
                if (classInfo.simpleName.equals(InterfaceUtil.class.getSimpleName())) {
                    return methodInfo.isPublic && methodInfo.isStatic;
                }

                return false;
            }
        };

        IAutoGenClassGeneratorFactory generatorFactory = new AutoGenGeneratorFactoryCSharp(
                consignGenerator);
        AutoGenGenerator.build(InterfaceUtil.class, algoFactory, generatorFactory,
                outputFactory);
    }

    /**
     * Renders the C# CaptureHalApiProvider class with AutoGenClassCSharp, using a method part that
     * writes its whole body as literal text. It replaces classApiProvider's implemented interfaces
     * with a one-element array holding System.IDisposable.
     */
    private static StringBuilder buildClassMain(AutoGenClassInfo classApiProvider) {
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        consignGenerator.generateApiClass = true;

        AutoGenClassInfo classInfoDisposable = new AutoGenClassInfo();
        classInfoDisposable.isInterface = true;
        classInfoDisposable.simpleName = "IDisposable";
        classInfoDisposable.namePackage = "System";

        classApiProvider.interfacesImplemented = new AutoGenClassInfo[1];
        classApiProvider.interfacesImplemented[0] = classInfoDisposable;

        // Init part generator
        IPackagePart packagePart = new AutoGenPackagePart();
        // Using directives for the generated file, including IHAL's package so the IHAL type named
        // in the body resolves.
        packagePart.addPackage("System.Runtime.InteropServices");
        packagePart.addPackage("System");
        packagePart.addPackage(IHAL.class.getPackage().getName());

        IMethodPart methodPart = new IMethodPart() {
            @Override
            public void generatePart(StringBuilder codeBuilder) {
                // level is the indentation depth handed to setLevel, and each ++ or -- pairs with
                // an opened or closed brace. GetInstance goes 2, 3, 4, 5 and back down to 2 at its
                // closing brace, and the body finishes at 2 again.
                int level = 2;

                // The emitted GetInstance creates the instance lazily under a lock on lockObject,
                // so concurrent first calls build only one provider.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
                        .append("private static CaptureHalApiProvider instance;").append("\n\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
                        .append("private static readonly object lockObject = new object();").append("\n\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
                        .append("public static CaptureHalApiProvider GetInstance()").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, ++level).append("lock(lockObject)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, ++level).append("if (instance == null)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, ++level)
                        .append("instance = new CaptureHalApiProvider();").append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, --level).append("}").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, --level).append("}").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return instance;").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, --level).append("}\n\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("public IHAL HAL { get; private set; }")
                        .append("\n\n");

                // The emitted constructor throws unless CaptureJVM reports a created JVM. It then
                // uses JNI to call the static getHAL() of fr/m2m/hal/CaptureHalApiProvider; the
                // descriptor ()Lfr/m2m/hal/IHAL; means no arguments and an IHAL result. The
                // returned object and the IHAL class handle are wrapped in a HAL instance assigned
                // to the HAL property.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("private CaptureHalApiProvider()")
                        .append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, ++level)
                        .append("if(!CaptureJVM.GetInstance().JVMCreated)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, ++level)
                        .append("throw new Exception(\"Create JVM first\");").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, --level).append("}").append("\n\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
                        .append("IntPtr jClass = CaptureJniHelper.FindClass(\"fr/m2m/hal/CaptureHalApiProvider\");")
                        .append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
                        "IntPtr jMethod = CaptureJniHelper.GetStaticMethodID(jClass, \"getHAL\", \"()Lfr/m2m/hal/IHAL;\");")
                        .append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
                        .append("IntPtr JObject = CaptureJniHelper.CallStaticObjectMethod(jClass, jMethod);")
                        .append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
                        .append("IntPtr jClassApi = CaptureJniHelper.FindClass(\"fr/m2m/hal/IHAL\");").append("\n\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("HAL = new HAL(jClassApi, JObject);")
                        .append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, --level).append("}").append("\n\n");

                // The emitted Dispose uses the null-conditional call, so it does nothing when HAL
                // was never assigned.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("public void Dispose()").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, ++level).append("HAL?.Dispose();\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, --level).append("}").append("\n\n");
            }

            // Both addMethod overrides are empty, so this part contributes only the fixed text
            // written by generatePart.
            @Override
            public void addMethod(StringBuilder builder) {
            }

            @Override
            public void addMethod(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
            }
        };

        // Only generateApiClass is set on this consign; the rendered text is returned for main to
        // write into the implementation tree.
        AutoGenClassCSharp classAutoGen = new AutoGenClassCSharp(packagePart, methodPart,
                consignGenerator);
        return classAutoGen.generateClass(classApiProvider);
    }
}
