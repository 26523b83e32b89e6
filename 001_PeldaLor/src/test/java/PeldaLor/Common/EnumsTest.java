/*
 * Tests the status enum: SUCCESS orders above FAILURE, the detail helpers return the same constant
 * while setting or appending its Detail text, and a result stored on SUCCESS reads back.
 */
package PeldaLor.Common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import PeldaLor.Common.Enums.eStatus;

class EnumsTest {

    @Test
    void statusSuccessFailureAndDetails() {
        // callers count as success what lies above FAILURE
        assertTrue(eStatus.SUCCESS.ordinal() > eStatus.FAILURE.ordinal());
        assertEquals("FAILURE", eStatus.FAILURE.toString());

        // Detail is held on the shared constant, so the append joins "no port" and ": in I2C
        // Read", and a later getTheStatusWithDetails call replaces the whole text.
        assertSame(eStatus.FAILURE, eStatus.getTheStatusWithDetails(eStatus.FAILURE, "no port"));
        assertSame(eStatus.FAILURE, eStatus.getTheStatusWithMoreDetails(eStatus.FAILURE, ": in I2C Read"));
        assertEquals("no port: in I2C Read", eStatus.FAILURE.Detail);
        assertEquals("again", eStatus.getTheStatusWithDetails(eStatus.FAILURE, "again").Detail);

        eStatus.SUCCESS.SetResult("FW 1.2");
        assertEquals("FW 1.2", (String)eStatus.SUCCESS.GetResult());
        assertEquals(0, Enums.eMETRIC.NONE.ordinal());
    }
}
