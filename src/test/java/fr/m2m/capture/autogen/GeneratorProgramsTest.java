/*
 * Starts each generator program in its own java process, on the test's class path, with
 * GEK_APP_HOME set to a temporary home or removed, and checks the C# files it writes under
 * home/BridgeC#. Before each run, generate plants a Stale.cs in both output trees of the program.
 * Afterwards it asserts that the file is gone, so a program passes only if it clears its trees
 * before writing. run keeps the child's merged stdout and stderr in output, and the assertions
 * print it as their failure message. output therefore holds only the latest run, so read it before
 * calling run again.
 */
package fr.m2m.capture.autogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Runs each generator program in a child JVM, as a user starts it.
 */
public class GeneratorProgramsTest {

    /**
     * A fresh root for each test, deleted after it; every home and working directory is made under
     * it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Written by run and read by the assertions that follow it.
     */
    private String output;

    /**
     * Returns the child's exit code; a null home leaves the variable undefined in the child.
     */
    private int run(String mainClass, File home, File workDir) throws Exception {
        // Uses the same java executable and class path as the test JVM, so the child sees the same
        // compiled programs and fixture classes.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "fr.m2m.capture.autogen." + mainClass);
        // Merging stderr into stdout lets a thrown exception's trace be searched in output.
        pb.directory(workDir).redirectErrorStream(true);
        // Removed first so a value inherited from the shell running the tests cannot reach the
        // child.
        pb.environment().remove("GEK_APP_HOME");
        if (home != null) {
            pb.environment().put("GEK_APP_HOME", home.getPath());
        }
        Process process = pb.start();
        // readAllBytes blocks until the child closes its output, so the pipe is drained while the
        // child runs and waitFor then returns at once.
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor();
    }

    /** Runs the program over a home that holds a file left by an earlier run in each tree. */
    private File generate(String mainClass, String apiDir, String implDir) throws Exception {
        // Plants "old" at BridgeC#/<tree>/src/fr/Stale.cs in both the API tree and the
        // implementation tree, creating the folders first.
        File home = tmp.newFolder();
        for (String dir : new String[] {apiDir, implDir}) {
            File stale = new File(home, "BridgeC#/" + dir + "/src/fr/Stale.cs");
            stale.getParentFile().mkdirs();
            Files.writeString(stale.toPath(), "old");
        }
        // The working directory is the test's temporary root, and output is the message, so a
        // failure shows the child's log.
        assertEquals(output, 0, run(mainClass, home, tmp.getRoot()));
        for (String dir : new String[] {apiDir, implDir}) {
            // The stale file must have been removed, which shows the tree was wiped rather than
            // written over.
            assertFalse(new File(home, "BridgeC#/" + dir + "/src/fr/Stale.cs").exists());
        }
        return home;
    }

    private static String read(File home, String path) throws IOException {
        return Files.readString(new File(home, "BridgeC#/" + path).toPath());
    }

    /**
     * Joins the text of every regular file under home with newlines, so a test can assert that a
     * name appears in no generated file; the lambda cannot throw IOException, so it is wrapped in
     * RuntimeException.
     */
    private static String readAll(File home) throws IOException {
        // Files.walk holds open directories, so the stream is closed by try-with-resources.
        try (Stream<Path> files = Files.walk(home.toPath())) {
            return files.filter(Files::isRegularFile).map(p -> {
                try {
                    return Files.readString(p);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }).collect(Collectors.joining("\n"));
        }
    }

    /**
     * Each name is a path under dir without ".cs"; for example
     * "settings/data/interfaces/IInterface" under "HALAPI/src/fr/m2m/hal/" must be the file
     * HALAPI/src/fr/m2m/hal/settings/data/interfaces/IInterface.cs.
     */
    private static void assertFiles(File home, String dir, String... names) {
        for (String name : names) {
            assertTrue(dir + name, new File(home, "BridgeC#/" + dir + name + ".cs").isFile());
        }
    }

    @Test
    public void halWritesItsApiAndImplementationWithoutNoWrappedMethods() throws Exception {
        File home = generate("hal.HalCSharp", "HALAPI", "HAL");
        assertFiles(home, "HALAPI/src/fr/m2m/hal/", "IHAL", "State", "settings/data/interfaces/IInterface");
        assertFiles(home, "HAL/src/fr/m2m/hal/", "HAL", "settings/data/interfaces/Interface",
                "settings/data/interfaces/builder/InterfacesBuilder", "settings/data/interfaces/setter/InterfaceUtil",
                "CaptureJniHelperOverride", "CaptureHalApiProvider");
        String ihal = read(home, "HALAPI/src/fr/m2m/hal/IHAL.cs");
        // A list return must come out as IROJniList of the interface, and an enum return as a
        // nullable type.
        assertTrue(ihal, ihal.contains("IROJniList<IInterface> GetInterfaces();"));
        assertTrue(ihal, ihal.contains("State? GetState();"));
        String builder = read(home, "HAL/src/fr/m2m/hal/settings/data/interfaces/builder/InterfacesBuilder.cs");
        assertTrue(builder, builder.contains("public static IInterface Build(string arg0,int arg1)"));
        // The static builder is looked up with a JNI signature of a String and an int returning
        // IInterface, matching the C# parameters string arg0 and int arg1.
        assertTrue(builder, builder.contains(
                "GetStaticMethodID(jclass, \"build\",\"(Ljava/lang/String;I)Lfr/m2m/hal/settings/data/interfaces/IInterface;\")"));
        // The name GetNativeHandle must appear in none of the generated files.
        assertFalse(readAll(home).contains("GetNativeHandle"));
    }

    @Test
    public void crapiWritesTheReviewApiAndItsHelper() throws Exception {
        File home = generate("crapi.CrapiCSharp", "CaptureReviewAPI", "CaptureReview");
        assertFiles(home, "CaptureReviewAPI/src/fr/m2m/capture/review/", "ICaptureReviewAPI", "ICapture");
        assertFiles(home, "CaptureReview/src/fr/m2m/capture/review/", "CaptureReviewAPI", "Capture",
                "helper/CaptureReviewHelper", "CaptureJniHelperOverride", "CaptureReviewAPIProvider");
        String capture = read(home, "CaptureReviewAPI/src/fr/m2m/capture/review/ICapture.cs");
        // A Date return becomes a nullable DateTime, and getAmplitudes(int) returning float[] is
        // looked up as "(I)[F".
        assertTrue(capture, capture.contains("DateTime? GetDate();"));
        String impl = read(home, "CaptureReview/src/fr/m2m/capture/review/Capture.cs");
        assertTrue(impl, impl.contains("GetMethodID(JClass, \"getAmplitudes\",\"(I)[F\")"));
        String helper = read(home, "CaptureReview/src/fr/m2m/capture/review/helper/CaptureReviewHelper.cs");
        assertTrue(helper, helper.contains("public static ICapture OpenCapture(ICaptureReviewAPI arg0,string arg1)"));
    }

    @Test
    public void civaWritesTheLibraryWithoutTheFilteredMethods() throws Exception {
        File home = generate("civa.CivaCSharp", "CaptureCivaAPI", "CaptureCiva");
        assertFiles(home, "CaptureCivaAPI/src/fr/cea/apiCivaUT/", "ICivaCallLibrary", "IRaypathMode");
        assertFiles(home, "CaptureCiva/src/fr/cea/apiCivaUT/", "CivaCallLibrary", "RaypathMode", "Reglages",
                "APISettingsUT", "APIRaypathUT", "CaptureJniHelperOverride", "CaptureCivaAPIProvider");
        String api = read(home, "CaptureCivaAPI/src/fr/cea/apiCivaUT/ICivaCallLibrary.cs");
        assertTrue(api, api.contains("long InitDataCoordPlanes(double arg0,double arg1,double arg2);"));
        String settings = read(home, "CaptureCiva/src/fr/cea/apiCivaUT/APISettingsUT.cs");
        // getReglages takes two longs, hence "(JJ)", and returns a Reglages object.
        assertTrue(settings, settings.contains("\"getReglages\",\"(JJ)Lfr/cea/apiCivaUT/Reglages;\""));
        String all = readAll(home);
        // Neither of these method names may appear in any generated file.
        assertFalse(all.contains("BuildProfilPiece2D_3"));
        assertFalse(all.contains("GetPoints"));
    }

    @Test
    public void withoutHomeEachProgramStopsBeforeWritingAnything() throws Exception {
        // Each program gets its own fresh working directory, so a file one program leaves cannot
        // be blamed on another.
        for (String program : new String[] {"hal.HalCSharp", "crapi.CrapiCSharp", "civa.CivaCSharp"}) {
            File workDir = tmp.newFolder();
            // With GEK_APP_HOME unset, the run must fail with a non-zero exit, a RuntimeException
            // and the message, and must leave its working directory empty.
            assertNotEquals(program, 0, run(program, null, workDir));
            assertTrue(output, output.contains("RuntimeException") && output.contains("GEK_APP_HOME has to be defined"));
            assertEquals(program, 0, workDir.list().length);
        }
    }
}
