/*
 * Runs CivaAPI_Demo.main with System.out captured and parses numbers out of what it prints,
 * comparing the delay laws and impact points of its shots with values computed from the geometry.
 */
package fr.m2m.capture.autogen.civa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CivaAPIDemoTest {

    /**
     * Parses the first capture group of the first match, after asserting that there is one.
     */
    private static double find(String printed, String regex) {
        Matcher m = Pattern.compile(regex).matcher(printed);
        assertTrue(regex, m.find());
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void demoPrintsTheDelayLawAndImpactPointOfEachShot() {
        // The original stream is restored in finally, so a failing demo does not leave later tests
        // printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            CivaAPI_Demo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString();

        // 16th channel of the first shot: 15 * (0.9 + 0.1) mm * sin(30 deg) / 5900 m/s, in µs.
        assertEquals(0.0, find(printed, "tir #0\\] retard emission : 1: (\\S+),"), 0.0);
        assertEquals(15 * Math.sin(Math.toRadians(30)) / 5900 * 1000,
                find(printed, "tir #0\\] retard reception : .* 16: (\\S+),"), 1e-6);
        // Last shot at 70 deg: the ray reaches the back wall of the 50 mm plate from x = 200.
        assertEquals(200 + 50 * Math.tan(Math.toRadians(70)),
                find(printed, "tir #40\\] impact point : x=(\\S+),"), 1e-9);
        assertTrue(printed.contains("tir #40] impact point : x=337.3738709727311, y=150.0, z=50.0"));
        // Splitting with limit -1 keeps trailing pieces, so the count minus one is the number of
        // occurrences: 41, one for each shot from #0 to #40.
        assertEquals(41, printed.split("impact point", -1).length - 1);
    }
}
