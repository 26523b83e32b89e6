/*
 * Checks Util's numeric helpers and the JtaFile text format: the order in which each binary scan
 * visits its points, rounding up and down, and writing sections, parameters and components and
 * reading them back by name. It also covers CSV table conversion, Wait's minimum duration and
 * WriteBinary in write and append mode.
 */
package testautomation.common;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testautomation.common.Enums.eSEARCH_ALGO;

class UtilTest {

    @Test
    void binaryScanPointsForEachAlgorithm() {
        // Over 0 to 8 the midpoint 4 comes first, then the midpoints of each half. Low to high
        // gives 2, 6 then 1, 3, 5, 7; high to low reverses every level; alternate takes the high
        // side at the second level and the low side at the third.
        assertEquals(Arrays.asList(4.0, 2.0, 6.0, 1.0, 3.0, 5.0, 7.0),
                Util.SearchBinaryScanPoints(0, 8, 3, 2, eSEARCH_ALGO.LOW_TO_HIGH_BINARY_SCAN));
        assertEquals(Arrays.asList(4.0, 6.0, 2.0, 7.0, 5.0, 3.0, 1.0),
                Util.SearchBinaryScanPoints(0, 8, 3, 2, eSEARCH_ALGO.HIGH_TO_LOW_BINARY_SCAN));
        assertEquals(Arrays.asList(4.0, 6.0, 2.0, 1.0, 3.0, 5.0, 7.0),
                Util.SearchBinaryScanPoints(0, 8, 3, 2, eSEARCH_ALGO.ALTERNATE_BINARY_SCAN));
        // With a single point the result is the midpoint 0.333, cut to two decimals as 0.33.
        assertEquals(Arrays.asList(0.33), Util.SearchBinaryScanPoints(0, 0.666, 1, 2, eSEARCH_ALGO.LOW_TO_HIGH_BINARY_SCAN));
    }

    @Test
    void roundingUpAndDown() {
        assertEquals(2.35, Util.RoundQuickly(2.346, 2, true));
        assertEquals(2.34, Util.RoundQuickly(2.346, 2, false));
        // 2.675 is stored slightly below 2.675 as a double, yet RoundAccurately still gives 2.68
        // up and 2.67 down.
        assertEquals(2.68, Util.RoundAccurately(2.675, 2, true));
        assertEquals(2.67, Util.RoundAccurately(2.675, 2, false));
    }

    @Test
    void roundingDownBeyondTheIntRange() {
        // 3,000,000.1234 scaled by 1000 exceeds the int maximum of 2,147,483,647, so rounding down
        // must not go through an int.
        assertEquals(3_000_000.123, Util.RoundQuickly(3_000_000.1234, 3, false));
    }

    @Test
    void jtaParametersComponentsAndCsvTable() {
        // The value x=2 contains an equals sign and must still come back whole; the head and tail
        // around the parameter check that it is cut out of a larger text.
        String param = Util.JtaFile.SectionParameterToString("\n", "P",
                Util.JtaFile.SectionParamComponentToString("\n", new String[] {"a", "b"}, new String[] {"1", "x=2"}));
        String components = Util.JtaFile.SectionParameterFromString("\n", "P", "head" + param + "\ntail");
        assertEquals("x=2", Util.JtaFile.SectionParamComponentValueFromString("\n", "b", components));

        // The header row is the note label, a blank and the column names, and each data row starts
        // with the note n and its row index, 0 then 1.
        assertEquals("Note, ,A,B\nn,0,1,2\nn,1,3,4\n", Util.JtaFile.ConvertTestTableToCsv(new String[] {"A", "B"},
                new String[][] {{"1", "2"}, {"3", "4"}}, "n", false));
    }

    @Test
    void missingSectionKeywordGivesNull() {
        String file = Util.JtaFile.SectionHeaderToString("\n\n", "SETUP") + "\nx=1";
        // A keyword that is absent gives null, not an empty string.
        assertNull(Util.JtaFile.SectionFromString("\n\n", "RUN", file));
    }

    @Test
    void sectionOfATextStartingWithItsSeparatorIsRead() {
        // The text begins directly with the separator, with nothing before the first header.
        String file = Util.JtaFile.SectionHeaderToString("##", "SETUP") + "x=1";
        assertEquals("x=1", Util.JtaFile.SectionFromString("##", "SETUP", file));
    }

    @Test
    void componentsStartingWithTheirSeparatorAreRead() {
        String components = Util.JtaFile.SectionParamComponentToString(";", new String[] {"a", "b"}, new String[] {"1", "2"});
        assertEquals("2", Util.JtaFile.SectionParamComponentValueFromString(";", "b", components));
    }

    @Test
    void waitAndWriteBinaryWithoutChooser(@TempDir Path dir) throws Exception {
        long start = System.nanoTime();
        Util.Wait(50);
        // Wait(50) must last at least 50 ms, which is 50,000,000 ns.
        assertTrue(System.nanoTime() - start >= 50_000_000L);

        String name = dir.resolve("shot").toString();
        // The fifth argument false writes the file anew and true appends to it, so the file ends
        // as 1, 2 then 3; the extension is passed apart from the name.
        assertTrue(Util.WriteBinary(false, null, name, ".PNG", false, new byte[] {1, 2}));
        assertTrue(Util.WriteBinary(false, null, name, ".PNG", true, new byte[] {3}));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(dir.resolve("shot.PNG")));
    }
}
