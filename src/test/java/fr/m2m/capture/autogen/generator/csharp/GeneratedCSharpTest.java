package fr.m2m.capture.autogen.generator.csharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.m2m.capture.autogen.descriptor.base.AutoGenDescAlgoFactoryBase;
import fr.m2m.capture.autogen.generator.AutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.AutoGenGenerator;
import fr.m2m.capture.autogen.generator.csharp.output.AutoGenOutputFactory;
import fx.api.Sync;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/**
 * The C# that the generator writes for a small Java API is valid C#.
 */
public class GeneratedCSharpTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static String sync;

    private static String shade;

    @BeforeClass
    public static void generate() throws Exception {
        AutoGenConsignGenerator consign = new AutoGenConsignGenerator();
        consign.generateApiClass = true;
        consign.generateApiInterfaces = true;
        consign.generateApiEnums = true;
        consign.generateImplementationClass = true;
        File api = tmp.newFolder("api");
        File impl = tmp.newFolder("impl");
        AutoGenGenerator.build(Sync.class, new AutoGenDescAlgoFactoryBase(),
                new AutoGenGeneratorFactoryCSharp(consign), new AutoGenOutputFactory(api.getPath(), impl.getPath()));
        sync = Files.readString(new File(impl, "fx/api/Sync.cs").toPath());
        shade = Files.readString(new File(api, "fx/api/Shade.cs").toPath());
    }

    @Test
    public void classListsItsBaseClassThenItsInterfacesWithTheirUsings() {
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
        assertEquals(sync, 1, sync.split("IntPtr jMethod2 ", -1).length - 1);
    }

    @Test
    public void enumConstantsAreWrittenByName() {
        assertTrue(shade, shade.contains("\t\tLIGHT,\n\t\tDARK,\n"));
        assertFalse(shade, shade.contains("light shade"));
    }
}
