/*
 * Checks the ISL73141 voltage monitor evaluation against its simulator. connect() builds a fresh
 * connected board for each test and forces the simulated command generator's nextInt to return 0.
 * Each test then fires feature command callbacks through run(), as the GUI would, and checks rail
 * values, mux and kill pin states, or the CSV written by a recording. The GUI objects are created
 * by allocate(). Only the fields the tested paths read are filled in, through set().
 */
package fenviRa.devices.ISL73141VoltageMonitor;

import static org.junit.jupiter.api.Assertions.*;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef.Pin_State;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The voltage monitor board connected in Simulation Mode with the free licence, as Connect
 * leaves it; the main window and its monitor tab are allocated without their constructors, which
 * open windows.
 */
class ISL73141VoltageMonitorEvalTest {

    /**
     * All four fields are rebuilt by connect() before each test, so no state carries over from one
     * test to the next.
     */
    NavigatorGUI nav;
    ISL73141VoltageMonitorEval eval;
    ISL73141VoltageMonitorPinCtrlIF pins;
    /**
     * Pin access of the switch device. Every pin write and read in these tests goes through it,
     * and it is looked up by name through the cast pins object.
     */
    IFPinControl.IFDeviceDef.PinAccess pinAccess;

    /**
     * Creates an instance through a serialization constructor that runs only Object's no-arg
     * constructor. None of c's constructors or field initializers run, so every field starts as
     * null, zero or false, and callers must set each field the tested code reads.
     */
    static Object allocate(Class<?> c) throws Exception {
        return sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(c, Object.class.getDeclaredConstructor()).newInstance();
    }

    /**
     * Writes a field of class c even if it is private. getDeclaredField finds only fields declared
     * in c itself, which is why the declaring class is passed in and not taken from o.
     */
    static void set(Object o, Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /**
     * Scales a simulated code to volts. Code 24078 gives 24078 / 16384 * 4.096 = 6.0195, and times
     * 1.153 that is about 6.94048 V. Code 0 gives 0 V.
     */
    static double volts(double code) {
        return code / 16384.0 * 4.096 * 1.153;
    }

    /**
     * Looks up the feature by name, then the command's callback, and runs it with msgs, returning
     * whatever the callback returns (the Volt_Select read returns a Double). An unknown feature or
     * command name ends in a NullPointerException.
     */
    Object run(String feature, String command, ParameterMessage... msgs) {
        return eval.getFeatureControlIF().getFeatureMap().get(feature).getCommandCallbacks().get(command)
                .getCommandCallback().runCallback(msgs);
    }

    @BeforeEach
    void connect() throws Exception {
        nav = (NavigatorGUI) allocate(NavigatorGUI.class);
        set(nav, NavigatorGUI.class, "jTPDomain", new JTabbedPane());
        set(nav, NavigatorGUI.class, "gS", new GlobalSettings(nav));
        // The eval is built on the GlobalSettings that was just stored in nav, so both share one
        // settings object.
        eval = new ISL73141VoltageMonitorEval(nav.getGlobalSettings());
        // Registers the eval under its device name, so the next line can make it the active
        // evaluation by that same name.
        nav.getGlobalSettings().subscribeDevice(GUICommonStrings.ISL73141VoltageMonitorDevName, eval);
        nav.getGlobalSettings().setActiveEval(GUICommonStrings.ISL73141VoltageMonitorDevName);
        // Simulation mode is switched on before initBoard. Every test depends on initBoard
        // reporting SUCCESS.
        eval.setIsSimMode(true);
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        // noise-free simulated codes
        eval.getDeviceEvalSim().commandSim.rand = new Random() {
            // Only nextInt(int) is overridden, so any other Random method the simulator calls
            // still gives random values.
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        // The cast to the concrete pin control is needed to reach getPinNames() for the mux and
        // kill pins.
        pins = (ISL73141VoltageMonitorPinCtrlIF) eval.getPinControlIF();
        pinAccess = pins.getIFDevice(GUICommonStrings.ISL73141VoltageMonitorSwitch).getPinAccess();
    }

    @Test
    void readsTheRails() {
        IFFeatureControl.IFFeatureDef monitor = eval.getFeatureControlIF().getFeatureMap().get(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor);
        // The feature panel is built before the read, as opening the tab does.
        monitor.newFeaturePanel(nav);
        run(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor, GUICommonStrings.Feature_Command_Read);
        // a simulated frame of 10 holds 4.2 * (8192 / 10) * slot at each slot; cell n sits at slot 8 - n
        double sum = 0;
        for (int n = 1; n <= 8; n++) {
            // The code is truncated to an int as the simulator stores it. For n = 1: 4.2 * 819 * 7
            // = 24078.6, so the code is 24078. For n = 8 the code is 0.
            int code = (int) (4.2 * 819 * (8 - n));
            sum += code;
            assertEquals(volts(code), (Double) monitor.getParameterMap().get("Cell " + n).getValue(), 1e-9, "Cell " + n);
        }
        // Battery Voltage is expected to equal volts of the sum of the eight cell codes, within
        // 1e-9.
        assertEquals(volts(sum), (Double) monitor.getParameterMap().get("Battery Voltage").getValue(), 1e-9);
    }

    @Test
    void selectingARailSetsTheMuxPinsToItsAddress() {
        IFFeatureControl.IFFeatureDef select = eval.getFeatureControlIF().getFeatureMap().get(GUICommonStrings.ISL73141VoltMonitor_Volt_Select);
        // mux_en is driven High first, so reading it as Low afterwards shows that the select read
        // drove it.
        pinAccess.write_pin_state(pins.getPinNames().mux_en, Pin_State.High);
        // Picks the rail as the combo box would, through the parameter's value action.
        select.getParameterMap().get("Select Voltage").valueActionPerformed("Cell 3");
        // The message carries Voltage Output with value 0.0 and unit Volts.
        run(GUICommonStrings.ISL73141VoltMonitor_Volt_Select, GUICommonStrings.Feature_Command_Read,
                new ParameterMessage("Voltage Output", new ValueMessage(0.0, null), new ValueMessage("Volts", null)));
        // Cell 3 is at mux address 5 = 0101b
        assertEquals(Pin_State.Low, pinAccess.read_pin_state(pins.getPinNames().mux_en));
        // A0 is bit 0 of the address. 5 sets bits 0 and 2, so A0 and A2 read High while A1 and A3
        // read Low.
        assertEquals(Pin_State.High, pinAccess.read_pin_state(pins.getPinNames().mux_A0));
        assertEquals(Pin_State.Low, pinAccess.read_pin_state(pins.getPinNames().mux_A1));
        assertEquals(Pin_State.High, pinAccess.read_pin_state(pins.getPinNames().mux_A2));
        assertEquals(Pin_State.Low, pinAccess.read_pin_state(pins.getPinNames().mux_A3));
    }

    @Test
    void selectingACellReadsTheVoltageTheMonitorReadsForIt() throws Exception {
        // the single capture of Volt_Select is timed by the monitor tab's sample rate
        MonitorPanel mp = (MonitorPanel) allocate(MonitorPanel.class);
        set(mp, MonitorPanel.class, "panelName", eval.getMonitorPanelName());
        set(mp, MonitorPanel.class, "str_stop_monitor", "Stop Monitor");
        set(mp, MonitorPanel.class, "jBMonitorStart", new JButton("Start Monitor"));
        set(nav, NavigatorGUI.class, "monitorPanel", mp);
        IFFeatureControl.IFFeatureDef monitor = eval.getFeatureControlIF().getFeatureMap().get(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor);
        monitor.newFeaturePanel(nav);
        // The monitor is read first so that its Cell values exist to compare against.
        run(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor, GUICommonStrings.Feature_Command_Read);
        IFFeatureControl.IFFeatureDef select = eval.getFeatureControlIF().getFeatureMap().get(GUICommonStrings.ISL73141VoltMonitor_Volt_Select);
        double[] selected = new double[2];
        String[] cells = {"Cell 1", "Cell 6"};
        // Cell 1 and Cell 6 sit far apart: 24078 codes at slot 7 against 6879 codes at slot 2.
        for (int ii = 0; ii < cells.length; ii++) {
            select.getParameterMap().get("Select Voltage").valueActionPerformed(cells[ii]);
            selected[ii] = (Double) run(GUICommonStrings.ISL73141VoltMonitor_Volt_Select, GUICommonStrings.Feature_Command_Read,
                    new ParameterMessage("Voltage Output", new ValueMessage(0.0, null), new ValueMessage("Volts", null)));
            // the simulated noise is below 128 codes
            assertEquals((Double) monitor.getParameterMap().get(cells[ii]).getValue(), selected[ii], volts(128), cells[ii]);
        }
        // The gap of 17199 codes between the two reads must exceed 128 codes. A select read that
        // ignored the chosen rail would fail here.
        assertTrue(selected[0] - selected[1] > volts(128));
    }

    @Test
    void powerKillInDrivesTheKillPin() {
        String feature = GUICommonStrings.ISL73141VoltMonitor_Power_KillIn;
        // After connect, power_KILL starts Low.
        assertEquals(Pin_State.Low, pinAccess.read_pin_state(pins.getPinNames().power_KILL));
        // A null unit message is accepted. "ON" drives the pin High and "OFF" returns it Low.
        run(feature, GUICommonStrings.Feature_Command_Write, new ParameterMessage("Power Kill", new ValueMessage("ON", null), null));
        assertEquals(Pin_State.High, pinAccess.read_pin_state(pins.getPinNames().power_KILL));
        run(feature, GUICommonStrings.Feature_Command_Write, new ParameterMessage("Power Kill", new ValueMessage("OFF", null), null));
        assertEquals(Pin_State.Low, pinAccess.read_pin_state(pins.getPinNames().power_KILL));
    }

    @Test
    void monitoringRunRecordsToCsv(@TempDir Path dir) throws Exception {
        // Start Monitor and Start Recording of Cell 1, as the monitor tab does them
        MonitorPanel mp = (MonitorPanel) allocate(MonitorPanel.class);
        set(mp, MonitorPanel.class, "str_stop_monitor", "Stop Monitor");
        set(mp, MonitorPanel.class, "jBMonitorStart", new JButton("Stop Monitor"));
        set(mp, MonitorPanel.class, "guiParameters", eval.getGUIParameters());
        set(nav, NavigatorGUI.class, "monitorPanel", mp);
        IFFeatureControl.IFParameterDef cell1 = eval.getFeatureControlIF().getFeatureMap()
                .get(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor).getParameterMap().get("Cell 1");
        // These steps mirror Start Monitor and Start Recording: put the parameter on the monitor,
        // give it a buffer of 100, set recording on and not finished, then start the parameter and
        // the eval monitoring.
        cell1.setIsOnMonitor(true);
        cell1.setParamDataBuffer(100);
        cell1.setIsOnRecording(true);
        cell1.setIsRecFinished(false);
        cell1.startMonitor(null);
        eval.startMonitoring(null);

        List<Double> values = new ArrayList<>();
        // Three reads, each returning an array of samples. They are appended in order, and the CSV
        // rows must follow this list one for one.
        for (int ii = 0; ii < 3; ii++) {
            for (double v : (double[]) cell1.read_parameter(cell1.getUnit()))
                values.add(v);
        }

        // The file lives in JUnit's temporary directory, which is removed after the test.
        File csv = dir.resolve("rec.csv").toFile();
        eval.getGUIParameters().getRecordingGUIParameters().setRecordFile(csv);
        assertEquals(Enums.eStatus.SUCCESS, eval.getGUIParameters().getRecordingGUIParameters().openFile());
        // saveFile4Parameter is private, so it is invoked by reflection on mp, which holds the
        // eval's GUI parameters set above.
        Method save = MonitorPanel.class.getDeclaredMethod("saveFile4Parameter", IFFeatureControl.IFParameterDef.class);
        save.setAccessible(true);
        assertEquals(Enums.eStatus.SUCCESS, save.invoke(mp, cell1));
        // The file is closed before it is read back.
        eval.getGUIParameters().getRecordingGUIParameters().closeFile();

        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals("Cell 1, Value,Unit", lines.get(0));
        for (int ii = 0; ii < values.size(); ii++)
            assertEquals(ii + "," + String.format("%.5f", values.get(ii)) + ",Volts", lines.get(ii + 1));
        // The first recorded sample is Cell 1's code 24078, which formats as 6.94048.
        assertEquals(String.format("%.5f", volts((int) (4.2 * 819 * 7))), String.format("%.5f", values.get(0)));
    }
}
