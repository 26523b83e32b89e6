/*
 * Drives the ITC121212 evaluation board in simulation mode through its feature command callbacks,
 * the same path the GUI panels use, and checks what the board and the instruments report. Every
 * test first calls connect, which sets the instrument list as a system property, builds the main
 * window, initialises the board and its feature control, and stores the window, board and feature
 * control in fields the helpers share. The feature helper then builds the panel of one feature,
 * and run invokes one of that feature's named commands. forgetInstruments undoes the process-wide
 * settings after each test.
 */
package fenviRa.devices.ITC121212;

import static org.junit.jupiter.api.Assertions.*;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl.IFFeatureDef;
import fenviRa.devices.IFFeatureControl.IFParameterDef;

import java.awt.HeadlessException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import jvisa.JVisaInstrument;
import jvisa.JVisaResourceManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ITC121212 jobs in Simulation Mode, as Select, Connect and Start GUI leave the board, with
 * the free licence. The supplies and the SMU are the jvisa stand-in instruments.
 */
class ITC121212EvalTest {

    /**
     * Two resources separated by a semicolon, each a resource name followed by identity fields
     * after the equals sign; the supply comes first and the SMU second, and tests that need
     * particular readings pass their own list instead.
     */
    static final String INSTRUMENTS = "USB0::1::INSTR=ACME,E36312A,0001,1.0;USB0::2::INSTR=ACME,B2902A,0002,1.0";

    /**
     * These are set by connect and used by the helpers, so connect must run before feature or run,
     * or these fields are still null.
     */
    NavigatorGUI nav;
    ITC121212Eval eval;
    ITC121212FeatureCtrlIF features;

    /**
     * Select (with the instruments named), Simulation Mode, Connect and Start GUI on the given
     * hardware version. The main window is allocated without its constructor, which opens the
     * modal device-select dialog.
     */
    void connect(String instruments, String hwVersion) throws Exception {
        // This is set before anything else in connect, because connect already looks for the
        // instruments; with an empty list the message board reports that none was detected before
        // connect returns.
        System.setProperty(JVisaResourceManager.INSTRUMENTS_PROPERTY, instruments);
        // The window object gets only Object's constructor, so each of its fields starts null or
        // zero until the test sets one.
        nav = (NavigatorGUI) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(NavigatorGUI.class, Object.class.getDeclaredConstructor()).newInstance();
        // The private tab pane is the one field the panels need, so it is filled through
        // reflection with an empty JTabbedPane.
        Field tabs = NavigatorGUI.class.getDeclaredField("jTPDomain");
        tabs.setAccessible(true);
        tabs.set(nav, new JTabbedPane());
        GlobalSettings gS = new GlobalSettings(nav);
        // getEval4Test returns the board object registered under the device name, and the cast
        // holds only for the ITC121212 name.
        eval = (ITC121212Eval) gS.getEval4Test(GUICommonStrings.ITC121212DevName);
        eval.setIsSimMode(true);
        // Simulation mode is switched on before initBoard, so the board is initialised with no
        // hardware attached.
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        // The hardware version goes into the same additional-settings field that the panel edits,
        // and the tests choose it per case (VIS25 or VIS15).
        eval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version).Data.setValue(hwVersion);
        features = (ITC121212FeatureCtrlIF) eval.getFeatureControlIF();
        features.init(null);
    }

    /**
     * The instrument property and the message board persist across tests, so both are reset after
     * every test, whether it passed or failed.
     */
    @AfterEach
    void forgetInstruments() {
        System.clearProperty(JVisaResourceManager.INSTRUMENTS_PROPERTY);
        Util.setMsgBoard(null);
    }

    /**
     * The panel is created for the window before any command runs, because Read and Write take
     * their parameter messages from getMyPanel.
     */
    IFFeatureDef feature(String name) {
        IFFeatureDef fDef = features.getIFFeature(name);
        fDef.newFeaturePanel(nav);
        return fDef;
    }

    /**
     * Looks up the callback by its command label and runs it with obj; a label missing from the
     * map throws NullPointerException, and obj is null for plain buttons or a ParameterMessage
     * array for Read and Write.
     */
    static Object run(IFFeatureDef fDef, String command, Object obj) {
        return fDef.getCommandCallbacks().get(command).getCommandCallback().runCallback(obj);
    }

    /**
     * Wraps one value as a parameter message under name, the form the Write command takes; the
     * remaining arguments stay null.
     */
    static ParameterMessage msg(String name, Object value) {
        return new ParameterMessage(name, new ValueMessage(value, null), null);
    }

    @Test
    void programmedPatternReadsBackInTTModeWithMatchingCrcsAndNoErrors() throws Exception {
        connect(INSTRUMENTS, "VIS25");
        IFFeatureDef tt = feature(GUICommonStrings.ITC121212_TTMode);
        Map<String, IFParameterDef> paras = tt.getParameterMap();
        // Part 2 is chosen here so that the test element can later be checked for DUT number 2.
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, paras.get("Select Part").write_parameter(2, null));
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, paras.get("Select Pattern").write_parameter("0xa5a5", null));
        run(tt, "Write", null);
        run(tt, "Read", null);
        for (int ii = 1; ii <= 16; ii++)
            assertEquals(0xa5a5, paras.get("NVM_DATA" + ii).getValue());

        // Start, then Stop, a test on the bank selection (Round Robin)
        run(tt, "Start", null);
        // The second Start ends the running test, after which the first entry of testElements
        // holds its result.
        run(tt, "Start", null);
        ITC121212FeatureCtrlIF.TestElement element = features.testElements.get(0);
        assertEquals(0xa5a5, element.getRefPattern());
        assertEquals(2, element.getDUTNum());
        assertEquals(0, element.getErrCount());
        // There is one error count per bank, A1, B2 and C3, and all three must be zero.
        assertArrayEquals(new int[] {0, 0, 0}, element.getBankErrCounts());
        for (String bank : new String[] {"BANK_A1_CRC", "BANK_B2_CRC", "BANK_C3_CRC"})
            assertEquals(paras.get("BANK_Gold_CRC").getValue(), paras.get(bank).getValue());
    }

    @Test
    void allOnesPatternRunsInTTModeAndReadsBackAllOnes() throws Exception {
        connect(INSTRUMENTS, "VIS25");
        IFFeatureDef tt = feature(GUICommonStrings.ITC121212_TTMode);
        // The named pattern "all ones" becomes the reference 0xffff, every bit of the 16-bit word
        // set.
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, tt.getParameterMap().get("Select Pattern").write_parameter("all ones", null));
        run(tt, "Write", null);
        run(tt, "Start", null);
        run(tt, "Start", null);
        ITC121212FeatureCtrlIF.TestElement element = features.testElements.get(0);
        assertEquals(0xffff, element.getRefPattern());
        for (int value : element.getNVMRegValues())
            assertEquals(0xffff, value);
        assertEquals(0, element.getErrCount());
    }

    @Test
    void afterClearResultsPreviewAndSaveFindNoResult() throws Exception {
        connect(INSTRUMENTS, "VIS25");
        IFFeatureDef tt = feature(GUICommonStrings.ITC121212_TTMode);
        run(tt, "Start", null);
        run(tt, "Start", null);
        // After Clear results nothing remains to report, so neither Preview nor Save may write a
        // TTMODE entry to the board.
        run(tt, "Clear results", null);
        JTextArea board = new JTextArea();
        Util.setMsgBoard(board);
        assertDoesNotThrow(() -> run(tt, "Preview results", null));
        assertDoesNotThrow(() -> run(tt, "Save", null));
        assertFalse(board.getText().contains("TTMODE"), board.getText());
    }

    @Test
    void firmwareVersionReadsAndAnUpdateChangesIt(@TempDir Path dir) throws Exception {
        connect(INSTRUMENTS, "VIS25");
        ITC121212FeatureCtrlIF.FWUpdate fw = (ITC121212FeatureCtrlIF.FWUpdate) feature(GUICommonStrings.Vorago_FW_Update);
        run(fw, "Read FW Ver", null);
        assertEquals("1.0.0-Sim", fw.getParameterMap().get("FW Version").getValue());
        // The new version is taken from the file name, so an empty file named V2.3.4 is enough;
        // the read afterwards gives 2.3.4 with the same -Sim suffix as 1.0.0-Sim.
        fw.bin_file = Files.createFile(dir.resolve("ITC121212_V2.3.4.bin")).toFile();
        // the completion dialog cannot open headless
        assertThrows(HeadlessException.class, () -> run(fw, "Update FW", null));
        assertEquals("2.3.4-Sim", fw.getParameterMap().get("FW Version").getValue());
    }

    @Test
    void nonTTWriteThenReadReportsNoMismatches() throws Exception {
        connect(INSTRUMENTS, "VIS25");
        IFFeatureDef nonTT = feature(GUICommonStrings.ITC121212_NonTTMode);
        nonTT.getParameterMap().get("Select Pattern").write_parameter("0xc3c3", null);
        run(nonTT, "Start Write Then Read Test", null);
        // The command runs in the background, so the test polls up to 200 times at 50 ms, about 10
        // s, until two test elements exist, then runs the command a second time.
        for (int ii = 0; ii < 200 && features.testElements.size() < 2; ii++)
            Thread.sleep(50);
        run(nonTT, "Start Write Then Read Test", null);
        // The check is at least two rather than exactly two, because more elements may be recorded
        // between the poll and the second command.
        assertTrue(features.testElements.size() >= 2);
        for (ITC121212FeatureCtrlIF.TestElement element : features.testElements) {
            assertEquals(0xc3c3, element.getRefPattern());
            assertEquals(0, element.getErrCount());
        }
    }

    @Test
    void testConfigLevelsReachTheEraseAndProgramSequences() throws Exception {
        // Connecting as VIS15 means the Test Config write of VIS25 has to take effect for the
        // later TT Write.
        connect(INSTRUMENTS, "VIS15");
        IFFeatureDef config = feature("Test Config");
        // Erase 18.5 V and program 11.5 V are expected later on the supply, formatted with three
        // decimals as 18.500 and 11.500.
        run(config, "Write", new ParameterMessage[] {msg("Erase Level", 18.5), msg("Program level", 11.5),
                msg("HW Version", "VIS25"), msg("EEPROM Mode", "Mass")});
        // SENT collects every command sent to the instruments, and clearing it leaves only the
        // commands of the TT Write to check.
        JVisaInstrument.SENT.clear();
        run(feature(GUICommonStrings.ITC121212_TTMode), "Write", null);
        // VP is on channel 2 of the supply
        assertTrue(JVisaInstrument.SENT.contains("SOURce:VOLTage 18.500, (@2)"), JVisaInstrument.SENT.toString());
        assertTrue(JVisaInstrument.SENT.contains("SOURce:VOLTage 11.500, (@2)"), JVisaInstrument.SENT.toString());
    }

    @Test
    void psConfigReadShowsTheMeasuredVoltagesAndCurrent() throws Exception {
        JTextArea board = new JTextArea();
        Util.setMsgBoard(board);
        // After a bar, an entry gives a query and the reading it answers with, and the test
        // expects 4.75 V for both supply channels and 2E-9 A from the SMU.
        connect("USB0::1::INSTR=ACME,E36312A,0001,1.0|MEAS:VOLT=4.75;USB0::2::INSTR=ACME,B2902A,0002,1.0|MEAS:CURR=2E-9", "VIS25");
        IFFeatureDef ps = feature(GUICommonStrings.ITC121212_PSConfig);
        run(ps, GUICommonStrings.Feature_Command_Read, ps.getMyPanel().getParameterMessages());
        // VP and VCAP on the supply, in V; the SMU's current in A
        assertEquals(4.75, ps.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Val").getValue());
        assertEquals(4.75, ps.getParameterMap().get(ITC121212Eval.STR_PS_VCAP + " Val").getValue());
        assertEquals(2E-9, ps.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + " Amp").getValue());
        assertFalse(board.getText().contains("Illegal data"), board.getText());
    }

    @Test
    void switchingTheCurrentCellToNanoAmpsScalesTheReading() throws Exception {
        connect("USB0::1::INSTR=ACME,E36312A,0001,1.0;USB0::2::INSTR=ACME,B2902A,0002,1.0|MEAS:CURR=2E-9", "VIS25");
        IFFeatureDef ps = feature(GUICommonStrings.ITC121212_PSConfig);
        run(ps, GUICommonStrings.Feature_Command_Read, ps.getMyPanel().getParameterMessages());
        IFParameterDef current = ps.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + " Amp");
        // unitActionPerformed returns the reading in the unit chosen: 2E-9 A is 2.0 nA, and
        // switching back gives 2E-9 A, each delta sized to the value's magnitude.
        assertEquals(2.0, (Double) current.unitActionPerformed(Enums.eUnitCurrent.nAmps.toString()), 1e-9);
        assertEquals(2E-9, (Double) current.unitActionPerformed(Enums.eUnitCurrent.Amps.toString()), 1e-18);
    }

    @Test
    void withNoInstrumentPsConfigSaysSoAndNothingThrows() throws Exception {
        JTextArea board = new JTextArea();
        Util.setMsgBoard(board);
        // The message board is set before connect because the "not detected" message is written
        // during connect itself.
        connect("", "VIS25");
        assertTrue(board.getText().contains("No power supply or SMU is detected"));
        IFFeatureDef ps = feature(GUICommonStrings.ITC121212_PSConfig);
        assertEquals(ITC121212Eval.STR_NOT_DETECTED, ps.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr").getValue());
        ParameterMessage[] msgs = ps.getMyPanel().getParameterMessages();
        // Write and Read on the PS panel and the TT Write with its pulses must each complete
        // without an exception while no supply exists.
        assertDoesNotThrow(() -> run(ps, GUICommonStrings.Feature_Command_Write, msgs));
        assertDoesNotThrow(() -> run(ps, GUICommonStrings.Feature_Command_Read, msgs));
        // the erase and program pulses then find no supply either
        assertDoesNotThrow(() -> run(feature(GUICommonStrings.ITC121212_TTMode), "Write", null));
    }
}
