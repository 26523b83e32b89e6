/*
 * Runs the scope program's main and one measurement call against instruments listed in a system
 * property, then checks the exact commands recorded in SENT. Both the property and SENT are
 * process-wide, so clear resets them after every test.
 */
package testautomation.InstrumentControl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jvisa.JVisaInstrument;
import jvisa.JVisaResourceManager;

/** Runs main against the jvisa stand-in, headless (see the surefire settings in pom.xml). */
class LecroyHDO8108MainTest {

    @AfterEach
    void clear() {
        System.clearProperty(JVisaResourceManager.INSTRUMENTS_PROPERTY);
        JVisaInstrument.SENT.clear();
    }

    @Test
    void withNoInstrumentMainEndsQuietly() throws Exception {
        // With the property unset no instrument is found, so main returns without sending
        // anything.
        LecroyHDO8108.main(new String[0]);
        assertTrue(JVisaInstrument.SENT.isEmpty());
    }

    @Test
    void anHdo8108IsQueriedAndAskedForItsScreenImage() throws Exception {
        // The expected trace is an identity query, the screen-dump request, then a second identity
        // query; the dump request is checked only by its start and end.
        System.setProperty(JVisaResourceManager.INSTRUMENTS_PROPERTY,
                "USB0::1::INSTR=SCOPE,HDO8108,0001,1.0;GPIB0::5::INSTR=OTHER,SCOPE,2,1.0");
        LecroyHDO8108.main(new String[0]);
        assertTrue(JVisaInstrument.SENT.get(1).startsWith("hcsu dev, PNG") && JVisaInstrument.SENT.get(1).endsWith("scdp"));
        assertEquals(java.util.List.of("*IDN?", JVisaInstrument.SENT.get(1), "*IDN?"), JVisaInstrument.SENT);
    }

    @Test
    void statisticsMeanIsAskedWithAClosedScript() throws Exception {
        // The text after the bar is the reply to the VBS query, and the mean 2.5 is taken from it;
        // index 0 addresses P1 in the one script sent.
        System.setProperty(JVisaResourceManager.INSTRUMENTS_PROPERTY, "USB0::1::INSTR=SCOPE,HDO8108,0001,1.0|VBS=VBS 2.5");
        String[] result = new String[1];
        assertEquals(LecroyHDO8108.vSUCCESS, LecroyHDO8108.Measure.GetParameterStatisticsMean(new JVisaResourceManager().openInstrument("USB0::1::INSTR"), 0, result));
        assertEquals("2.5", result[0]);
        assertEquals(java.util.List.of("VBS? 'return=app.Measure.P1.mean.Result.Value'"), JVisaInstrument.SENT);
    }
}
