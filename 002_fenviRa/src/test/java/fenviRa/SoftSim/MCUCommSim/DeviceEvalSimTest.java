/*
 * Drives the simulated DBMS capture through Command, in the order a simulated MCU link uses it.
 * StartCapture sets a sample width of 14 bits and a rate of 50. GetSamples must then return whole
 * sample sets, paced by that rate. After StopCapture, GetSamples must fail and add nothing.
 */
package fenviRa.SoftSim.MCUCommSim;

import static org.junit.jupiter.api.Assertions.*;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.devices.ISL73141DBMS.ISL73141DBMSEvalSim;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The simulated capture as a simulated MCU link drives it: StartCapture, GetSamples, StopCapture.
 */
class DeviceEvalSimTest {

    @Test
    void capturedSamplesFollowTheSetWidthAndRateAndStopWithTheCapture() throws Exception {
        DeviceEvalSim sim = new ISL73141DBMSEvalSim(null, null, null, null);
        ParameterMessage[] start = {
                new ParameterMessage("SampleWidthInBits", new ValueMessage(14, null), null),
                new ParameterMessage("SampleRate", new ValueMessage(50.0, null), null)};
        assertEquals(Enums.eStatus.SUCCESS, sim.Command("StartCapture", "Continuous", start, null));
        // One set is groupSize samples; the first GetSamples returns exactly one set.
        int setBytes = 2 * sim.commandSim.groupSize; // 14 bits take 2 bytes a sample

        ArrayList<Byte> buf = new ArrayList<>();
        long t0 = System.currentTimeMillis();
        assertEquals(Enums.eStatus.SUCCESS, sim.Command("GetSamples", "All", null, buf));
        assertEquals(setBytes, buf.size()); // first call: one set

        Thread.sleep(400);
        buf.clear();
        assertEquals(Enums.eStatus.SUCCESS, sim.Command("GetSamples", "All", null, buf));
        long elapsed = System.currentTimeMillis() - t0;
        // After about 400 ms the buffer must hold only whole sets: at least 20, and at most 50 per
        // elapsed second plus one. For example, 420 ms allows 50 * 420 / 1000 + 1 = 22 sets.
        assertEquals(0, buf.size() % setBytes);
        int sets = buf.size() / setBytes;
        assertTrue(sets >= 20 && sets <= 50 * elapsed / 1000 + 1, sets + " sets in " + elapsed + " ms");

        assertEquals(Enums.eStatus.SUCCESS, sim.Command("StopCapture", null, null, null));
        buf.clear();
        // After StopCapture, GetSamples returns FAILURE and leaves the buffer empty.
        assertEquals(Enums.eStatus.FAILURE, sim.Command("GetSamples", "All", null, buf));
        assertTrue(buf.isEmpty());
    }
}
