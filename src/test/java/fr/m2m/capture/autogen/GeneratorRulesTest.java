/*
 * Checks, inside the test JVM, the rules the generators rest on. These are the consign filter of
 * AutoGenConsignGenerator, and how AutoGenDescAlgoFactoryBase describes a type: which members and
 * types it keeps, and how it reads generics and nested classes. The tests also cover the JNI
 * signature strings of AutoGenDescHelper and the C# extern callables of CaptureJniHelper. The
 * nested types are fixtures that are never implemented, because the description works by
 * reflection on their declarations. In described and the description tests, the type passed to
 * buildAutoGenDesc is taken to be the first entry of getClassInfos.
 */
package fr.m2m.capture.autogen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.cea.apiCivaUT.ICivaCallLibrary;
import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenDescHelper;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.descriptor.IAutoGenDesc;
import fr.m2m.capture.autogen.descriptor.base.AutoGenDescAlgoFactoryBase;
import fr.m2m.capture.autogen.generator.AutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.CaptureJniHelper;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.DllExternCallable;
import fr.m2m.capture.review.ICapture;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.hal.settings.data.interfaces.NoWrapped;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The rules that the generator programs rest on.
 */
public class GeneratorRulesTest {

    /**
     * Fixture holding two plain members, a NoWrapped method, a Deprecated method, and a return
     * type whose interface is itself NoWrapped; only name and hidden should survive.
     */
    public interface Device {
        String name();

        Hidden hidden();

        @NoWrapped
        long nativeHandle();

        @Deprecated
        int legacy();
    }

    /**
     * Annotated on the type, so hidden() is kept while Hidden gets no members of its own.
     */
    @NoWrapped
    public interface Hidden {
        int secret();
    }

    public interface Item {
    }

    public interface Box<T> {
    }

    /**
     * First.Node and Second.Node share the simple name Node but have different binary names, which
     * checks that classes are told apart by full name.
     */
    public static class First {
        public interface Node {
        }
    }

    public static class Second {
        public interface Node {
        }
    }

    /**
     * Each method tests one generic form: an upper-bounded wildcard, a bounded method type
     * variable, a nested parametrized type, a parametrized parameter, and a lower-bounded wildcard
     * inside a nested type.
     */
    public interface Catalog {
        List<? extends Item> items();

        <T extends Item> List<T> typed();

        List<List<String>> nested();

        void put(Box<Item> box);

        void putAll(Box<List<? super Item>> boxes);

        First.Node first();

        Second.Node second();
    }

    /**
     * Returns the described method with that Java name; get() throws NoSuchElementException if the
     * description dropped it.
     */
    private static AutoGenMethodInfo described(IAutoGenDesc desc, String name) {
        AutoGenClassInfo catalog = desc.getClassInfos().get(0);
        return Arrays.stream(catalog.methodsInfo).filter(m -> m.nameJava.equals(name)).findFirst().get();
    }

    /**
     * Builds a method description by hand with a given parameter count and a primitive Integer
     * return, the shape that generateMethodWithoutParamAndPrimitiveReturn is tested against.
     */
    private static AutoGenMethodInfo method(String name, int countParameters) {
        AutoGenMethodInfo methodInfo = new AutoGenMethodInfo();
        methodInfo.nameJava = name;
        methodInfo.countParameters = countParameters;
        methodInfo.classReturn = new AutoGenClassInfo();
        methodInfo.classReturn.simpleName = "Integer";
        methodInfo.classReturn.isPrimitive = true;
        return methodInfo;
    }

    @Test
    public void consignFlagsWidenTheMethodFilterButNeverAdmitSwitchTables() {
        AutoGenConsignGenerator consign = new AutoGenConsignGenerator();
        // The method filter rejects everything, so any method accepted below is admitted by the
        // flag alone.
        consign.filterMethods = (classInfo, methodInfo) -> false;
        consign.filterClass = classInfo -> classInfo.simpleName.equals("Kept");
        consign.generateMethodWithoutParamAndPrimitiveReturn = true;
        AutoGenClassInfo kept = new AutoGenClassInfo();
        kept.simpleName = "Kept";
        AutoGenClassInfo other = new AutoGenClassInfo();
        other.simpleName = "Other";

        // Trace: count with 0 parameters and a primitive return passes through the flag; with 1
        // parameter it fails; and a name starting with $SWITCH_TABLE$ fails even with 0
        // parameters.
        assertTrue(consign.isValid(kept, method("count", 0)));
        assertFalse(consign.isValid(kept, method("count", 1)));
        assertFalse(consign.isValid(kept, method("$SWITCH_TABLE$fr$State", 0)));
        // The one-argument isValid checks only the class filter: Kept passes and Other does not.
        assertTrue(consign.isValid(kept));
        assertFalse(consign.isValid(other));
    }

    @Test
    public void descriptionLeavesOutNoWrappedAndDeprecatedMembersAndJavaTypes() {
        IAutoGenDesc desc = new AutoGenDescAlgoFactoryBase().buildAutoGenDesc(Device.class).build();

        // One entry, Device itself; neither String nor Hidden is registered as a class of its own.
        assertEquals(1, desc.getClassInfos().size());
        AutoGenClassInfo device = desc.getClassInfos().get(0);
        String[] names = Arrays.stream(device.methodsInfo).map(m -> m.nameJava).sorted().toArray(String[]::new);
        // Sorted so that the order in which reflection lists the methods does not matter.
        assertArrayEquals(new String[] {"hidden", "name"}, names);
        for (AutoGenMethodInfo methodInfo : device.methodsInfo) {
            // The excluded types stay bare names: no members of their own.
            assertEquals(0, methodInfo.classReturn.methodsInfo.length);
        }
    }

    @Test
    public void descriptionTakesEachTypeArgumentByItsClassAndKeepsItToItsMethod() {
        IAutoGenDesc desc = new AutoGenDescAlgoFactoryBase().buildAutoGenDesc(Catalog.class).build();

        // items (? extends Item) and typed (T extends Item) both yield their bound Item, and
        // nested yields the outer List of List<String>.
        assertEquals("Item", described(desc, "items").classReturnGeneric[0].simpleName);
        assertEquals("Item", described(desc, "typed").classReturnGeneric[0].simpleName);
        assertEquals("List", described(desc, "nested").classReturnGeneric[0].simpleName);
        AutoGenClassInfo box = described(desc, "put").classParameters[0];
        AutoGenClassInfo boxes = described(desc, "putAll").classParameters[0];
        // Parameters keep their type arguments: Box<Item> gives Item, and Box<List<? super Item>>
        // gives List.
        assertTrue(box.generic && boxes.generic);
        assertEquals("Item", box.parametrized[0].simpleName);
        assertEquals("List", boxes.parametrized[0].simpleName);
        AutoGenClassInfo registered = desc.getClassInfos().stream().filter(ci -> ci.simpleName.equals("Box")).findFirst().get();
        // The registered Box is not generic, so the parametrization lives only on the copy
        // attached to each method.
        assertFalse(registered.generic);
    }

    @Test
    public void nestedClassesOfTheSameSimpleNameAreEachDescribed() {
        IAutoGenDesc desc = new AutoGenDescAlgoFactoryBase().buildAutoGenDesc(Catalog.class).build();

        // fullName must equal Class.getName, the binary name with '$' before the nested class's
        // name.
        assertEquals(First.Node.class.getName(), described(desc, "first").classReturn.fullName);
        assertEquals(Second.Node.class.getName(), described(desc, "second").classReturn.fullName);
        assertEquals(2, desc.getClassInfos().stream().filter(ci -> ci.simpleName.equals("Node")).count());
    }

    @Test
    public void jniSignaturesFollowTheJavaTypes() throws Exception {
        assertEquals("(DDI[D[J)J", AutoGenDescHelper.generateMethodSignature(ICivaCallLibrary.class.getMethod(
                "initDataPiecePlane", double.class, double.class, int.class, double[].class, long[].class)));
        assertEquals("(I)[F", AutoGenDescHelper.generateMethodSignature(
                ICapture.class.getMethod("getAmplitudes", int.class)));
        assertEquals("(Lfr/m2m/capture/review/ICapture;)V", AutoGenDescHelper.generateMethodSignature(
                ICaptureReviewAPI.class.getMethod("close", ICapture.class)));
        assertEquals("", AutoGenDescHelper.generateMethodSignature(null));
    }

    @Test
    public void jniCallablesAreNamedByTheirParametersAndNeedAnEntryPoint() {
        CaptureJniHelper helper = CaptureJniHelper.getInstance();
        // The callable is chosen by static-ness, return type and parameter types; asking again
        // with equal arguments must return the very same object, so results are cached.
        DllExternCallable callable = helper.buildCallableFor(false, "double", new String[] {"IntPtr", "int"});
        assertSame(callable, helper.buildCallableFor(false, "double", new String[] {"IntPtr", "int"}));

        StringBuilder call = new StringBuilder();
        // The object and method names go in as the first two arguments, and the parameters follow
        // as jvm_arg0, jvm_arg1 in order; IntPtr is suffixed L and int is suffixed I.
        callable.code(call, "JObj", "jMethod");
        assertEquals("return CaptureJniHelperOverride.CallDoubleMethod_L_I(JObj,jMethod,jvm_arg0,jvm_arg1);",
                call.toString());
        StringBuilder extern = new StringBuilder();
        // Writes the C# extern declaration of the same entry point, whose parameter types follow
        // the C# types given.
        callable.enhanceFile(extern, 0);
        assertTrue(extern.toString(), extern.toString().contains(
                "public static extern double CallDoubleMethod_L_I(IntPtr javaObject, IntPtr javaMethod,IntPtr arg0,int arg1);"));

        // fail throws an AssertionError, which is not a RuntimeException, so it escapes the catch
        // and fails the test if no exception is thrown.
        try {
            helper.buildCallableFor(true, "float", new String[0]);
            fail("no static float entry point");
        } catch (RuntimeException e) {
            assertEquals("EntryPointCallable to define in java and in c#", e.getMessage());
        }
    }
}
