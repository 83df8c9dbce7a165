/*
 * Generates the C# for the fixture classes Sync, Kinds and Statics once, writing each class's API
 * and implementation into separate temporary folders, and keeps chosen .cs files as strings. The
 * tests then search those strings with contains, counts and regular expressions. The generate
 * overloads run before any test, and each test reads only these strings.
 */
package fr.m2m.capture.autogen.generator.csharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.m2m.capture.autogen.descriptor.base.AutoGenDescAlgoFactoryBase;
import fr.m2m.capture.autogen.generator.AutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.AutoGenGenerator;
import fr.m2m.capture.autogen.generator.csharp.output.AutoGenOutputFactory;
import fx.api.Kinds;
import fx.api.Statics;
import fx.api.Sync;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The C# that the generator writes for a small Java API is valid C#.
 */
public class GeneratedCSharpTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The implementation of Sync; shade is the API enum written because Sync.at takes Shade
     * arguments.
     */
    private static String sync;

    private static String shade;

    private static String kinds;

    private static String statics;

    /** Generates the C# of a class and returns the folders of its API and its implementation. */
    private static File[] generate(Class<?> theClass) throws Exception {
        // All four flags are set, so API classes, interfaces, enums and the implementation class
        // are all written.
        AutoGenConsignGenerator consign = new AutoGenConsignGenerator();
        consign.generateApiClass = true;
        consign.generateApiInterfaces = true;
        consign.generateApiEnums = true;
        consign.generateImplementationClass = true;
        // Folder names come from the class's simple name, and newFolder fails on an existing name,
        // so each class can be generated only once per run.
        File api = tmp.newFolder(theClass.getSimpleName() + "Api");
        File impl = tmp.newFolder(theClass.getSimpleName() + "Impl");
        AutoGenGenerator.build(theClass, new AutoGenDescAlgoFactoryBase(),
                new AutoGenGeneratorFactoryCSharp(consign), new AutoGenOutputFactory(api.getPath(), impl.getPath()));
        return new File[] {api, impl};
    }

    @BeforeClass
    public static void generate() throws Exception {
        // Index 1 is the implementation folder and 0 the API folder; files sit under their package
        // path.
        File[] folders = generate(Sync.class);
        sync = Files.readString(new File(folders[1], "fx/api/Sync.cs").toPath());
        shade = Files.readString(new File(folders[0], "fx/api/Shade.cs").toPath());
        kinds = Files.readString(new File(generate(Kinds.class)[1], "fx/api/Kinds.cs").toPath());
        statics = Files.readString(new File(generate(Statics.class)[1], "fx/api/Statics.cs").toPath());
    }

    @Test
    public void classListsItsBaseClassThenItsInterfacesWithTheirUsings() {
        // The base class CaptureJniObj comes first, then the interfaces in declaration order,
        // IOther being imported from fx.other before the namespace.
        assertTrue(sync, sync.contains("public sealed class Sync : CaptureJniObj, IThing, IOther\n"));
        int namespace = sync.indexOf("namespace fx.api");
        assertTrue(sync, sync.indexOf("using fx.other;") >= 0 && sync.indexOf("using fx.other;") < namespace);
        assertTrue(sync, sync.indexOf("using System.Runtime.InteropServices;") >= 0
                && sync.indexOf("using System.Runtime.InteropServices;") < namespace);
    }

    @Test
    public void methodBodiesUseOnlyCSharpModifiersAndDistinctLocals() {
        assertTrue(sync, sync.contains("public int Count()"));
        assertFalse(sync, sync.contains("synchronized"));
        // Counting with split(-1) gives occurrences: the local jMethod2 must be declared exactly
        // once.
        assertEquals(sync, 1, sync.split("IntPtr jMethod2 ", -1).length - 1);
    }

    @Test
    public void enumConstantsAreWrittenByName() {
        // Constants appear by name, not by the toString text of the Java enum.
        assertTrue(shade, shade.contains("\t\tLIGHT,\n\t\tDARK,\n"));
        assertFalse(shade, shade.contains("light shade"));
    }

    @Test
    public void charMembersMapToTheCSharpChar() {
        assertTrue(kinds, kinds.contains("public char Initial()"));
        assertTrue(kinds, kinds.contains("return CaptureJniHelperOverride.CallCharMethod(JObj,jMethod);"));
        assertTrue(kinds, kinds.contains("public void Mark(char arg0)"));
        assertTrue(kinds, kinds.contains("IntPtr jvm_arg0 = CaptureJniHelperOverride.NewCharacter(arg0);"));
    }

    @Test
    public void boolArraysCrossMarshalCopyAsBytes() {
        // bool[] goes through bytes, 1 or 0, on the way in, and back through b != 0 on the way
        // out.
        assertTrue(kinds, kinds.contains("Marshal.Copy(Array.ConvertAll(arg0, b => b ? (byte)1 : (byte)0), 0, jvm_elements0, size0);"));
        assertTrue(kinds, kinds.contains("Marshal.Copy(array, bytes, 0, countElements);"));
        assertTrue(kinds, kinds.contains("bool[] tabs = Array.ConvertAll(bytes, b => b != 0);"));
    }

    @Test
    public void aNullResultReleasesTheArgumentsAndChecksTheExceptionFirst() {
        for (String cs : new String[] {kinds, statics}) {
            // Captures each body of a null check up to its first closing brace; each must release
            // jvm_arg0's array elements and check for a pending exception.
            Matcher m = Pattern.compile("if\\(jObject == IntPtr.Zero\\)\n\t+\\{\n([^}]*)\\}").matcher(cs);
            int blocks = 0;
            while (m.find()) {
                blocks++;
                assertTrue(m.group(1), m.group(1).contains("ArrayElements(jvm_arg0, jvm_elements0);")
                        && m.group(1).contains("if(CaptureJniHelperOverride.ExceptionCheck())"));
            }
            // Every occurrence of the condition must have matched the pattern, so no null check
            // escapes the body check above.
            assertEquals(cs, cs.split("if\\(jObject == IntPtr.Zero\\)", -1).length - 1, blocks);
        }
        // Twelve null checks, one for each static method of Statics.
        assertEquals(statics, 12, statics.split("if\\(jObject == IntPtr.Zero\\)", -1).length - 1);
    }

    @Test
    public void staticMethodsAreCalledOnTheirClassAndTheirResultsOnTheObject() {
        assertFalse(statics, statics.contains("GetMethodID(JClass"));
        assertFalse(statics, statics.contains("JObj"));
        // Twelve static lookups on jclass, with no instance lookup on JClass and no JObj.
        assertEquals(statics, 12, statics.split("GetStaticMethodID\\(jclass, ", -1).length - 1);
        // Static calls go to the class; size, get, toArray, keySet, name and the unboxing calls
        // are instance calls on the objects that the static method returned.
        assertFalse(statics, Pattern.compile("CallStatic\\w*\\((?!jclass)").matcher(statics).find());
        assertTrue(statics, statics.contains("int size = CaptureJniHelperOverride.CallIntMethod(jObject,jMethod2);"));
        assertTrue(statics, statics.contains("IntPtr timeStr = CaptureJniHelperOverride.CallStringMethod(jObject,jMethod2);"));
    }

    @Test
    public void mapsUnboxTheirBooleansAndReleaseEachEntry() {
        // The Boolean values of the Map<Integer, Boolean> are unboxed with booleanValue, "()Z".
        assertTrue(statics, statics.contains("GetMethodID(jClassPrimitive2, \"booleanValue\",\"()Z\")"));
        // Each entry's key and value references are deleted right after Add, so local references
        // do not pile up as the loop runs.
        assertTrue(statics, statics.contains("dico.Add(key, value);\n\t\t\t\tCaptureJniHelperOverride.DeleteLocalRef(keyObj);\n"
                + "\t\t\t\tCaptureJniHelperOverride.DeleteLocalRef(valueObj);"));
    }
}
