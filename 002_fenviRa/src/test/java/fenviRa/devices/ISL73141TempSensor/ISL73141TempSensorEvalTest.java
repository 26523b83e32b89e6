/*
 * Tests the temperature sensor eval on its simulated board: sampling, moving-average monitoring,
 * heater pin control and firmware info. connect allocates the window without a constructor, sets
 * its tab pane and GlobalSettings, subscribes and activates the eval, and initialises it in
 * simulation. rampCodes replaces the simulator's random source so that codes run 10, 20, 30 and so
 * on. volts turns a code into the value the tests expect. run looks up a feature's command
 * callback by name and runs it with the given messages.
 */
package fenviRa.devices.ISL73141TempSensor;

import static org.junit.jupiter.api.Assertions.*;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef.Pin_State;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The temperature sensor board connected in Simulation Mode with the free licence, as Connect
 * leaves it; the main window and its monitor tab are allocated without their constructors, which
 * open windows.
 */
class ISL73141TempSensorEvalTest {

    NavigatorGUI nav;
    ISL73141TempSensorEval eval;

    /**
     * Creates an instance through a serialization constructor based on Object's, so no constructor
     * or field initializer of c runs.
     */
    static Object allocate(Class<?> c) throws Exception {
        return sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(c, Object.class.getDeclaredConstructor()).newInstance();
    }

    /**
     * Sets a field on o by reflection, private or not. The field must be declared in c itself,
     * since getDeclaredField does not search superclasses.
     */
    static void set(Object o, Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Simulated codes 10, 20, 30, ... */
    void rampCodes() {
        // Each nextInt call returns 10 more than the last and ignores bound: 10, 20, 30, and so
        // on.
        eval.getDeviceEvalSim().commandSim.rand = new Random() {
            int next = 0;
            @Override
            public int nextInt(int bound) {
                return next += 10;
            }
        };
    }

    static double volts(double code) {
        // Code 10 gives 10 / 16384 * 4.096 * 1.153, about 0.0028825.
        return code / 16384.0 * 4.096 * 1.153;
    }

    Object run(String feature, String command, ParameterMessage... msgs) {
        return eval.getFeatureControlIF().getFeatureMap().get(feature).getCommandCallbacks().get(command)
                .getCommandCallback().runCallback(msgs);
    }

    @BeforeEach
    void connect() throws Exception {
        nav = (NavigatorGUI) allocate(NavigatorGUI.class);
        set(nav, NavigatorGUI.class, "jTPDomain", new JTabbedPane());
        set(nav, NavigatorGUI.class, "gS", new GlobalSettings(nav));
        eval = new ISL73141TempSensorEval(nav.getGlobalSettings());
        nav.getGlobalSettings().subscribeDevice(GUICommonStrings.ISL73141TempSensorDevName, eval);
        nav.getGlobalSettings().setActiveEval(GUICommonStrings.ISL73141TempSensorDevName);
        eval.setIsSimMode(true);
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
    }

    @Test
    void readsATemperatureSample() {
        rampCodes();
        IFFeatureControl.IFFeatureDef monitor = eval.getFeatureControlIF().getFeatureMap().get(ISL73141TempSensorFeatureCtrlIF.STR_Temp_Monitor);
        monitor.newFeaturePanel(nav);
        run(ISL73141TempSensorFeatureCtrlIF.STR_Temp_Monitor, GUICommonStrings.Feature_Command_Read);
        // the first capture gives one frame: the sensor's code 10
        assertEquals(volts(10), (Double) monitor.getParameterMap().get("Temp Sensor").getValue(), 1e-9);
    }

    @Test
    void monitoringWithAveragingGivesTheMovingAverage() throws Exception {
        rampCodes();
        // An average window of 2, set before monitoring starts.
        eval.getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(eval.getMonitorPanelName())
                .get("SampleAverageWindow").Data.setValue(2);
        // Start Monitor, as the monitor tab does it
        MonitorPanel mp = (MonitorPanel) allocate(MonitorPanel.class);
        set(mp, MonitorPanel.class, "str_stop_monitor", "Stop Monitor");
        set(mp, MonitorPanel.class, "jBMonitorStart", new JButton("Stop Monitor"));
        set(nav, NavigatorGUI.class, "monitorPanel", mp);
        // Temp Sensor is marked as monitored and started before the eval starts monitoring.
        IFFeatureControl.IFParameterDef sensor = eval.getFeatureControlIF().getFeatureMap()
                .get(ISL73141TempSensorFeatureCtrlIF.STR_Temp_Monitor).getParameterMap().get("Temp Sensor");
        sensor.setIsOnMonitor(true);
        sensor.startMonitor(null);
        eval.startMonitoring(null);

        List<Double> values = new ArrayList<>();
        // A read may return fewer than four values, so reads repeat until at least four are
        // gathered.
        while (values.size() < 4) {
            for (double v : (double[]) sensor.read_parameter(sensor.getUnit()))
                values.add(v);
        }
        // codes 10, 20, 30, 40 averaged over windows of 2
        assertEquals(volts(10), values.get(0), 1e-9);
        // The first value is code 10 alone; then (10 + 20) / 2 = 15, (20 + 30) / 2 = 25 and (30 +
        // 40) / 2 = 35.
        assertEquals(volts(15), values.get(1), 1e-9);
        assertEquals(volts(25), values.get(2), 1e-9);
        assertEquals(volts(35), values.get(3), 1e-9);
    }

    @Test
    void heaterIsOffAfterConnectAndHeaterSelectSwitchesIt() {
        ISL73141TempSensorPinCtrlIF pins = (ISL73141TempSensorPinCtrlIF) eval.getPinControlIF();
        String heater = pins.getPinNames().heater_en;
        // The heater enable pin reads Low straight after Connect.
        assertEquals(Pin_State.Low, pins.getIFDevice(GUICommonStrings.ISL73141TempSensorSwitch).getPinAccess().read_pin_state(heater));

        String feature = GUICommonStrings.ISL73141TempSensor_Heater_Select;
        // Writing Heater ON drives the heater pin High.
        run(feature, GUICommonStrings.Feature_Command_Write, new ParameterMessage("Heater", new ValueMessage("ON", null), null));
        assertEquals(Pin_State.High, pins.getIFDevice(GUICommonStrings.ISL73141TempSensorSwitch).getPinAccess().read_pin_state(heater));
        IFFeatureControl.IFParameterDef state = eval.getFeatureControlIF().getFeatureMap().get(feature).getParameterMap().get("Heater");
        // The stored value is set to OFF by hand. Read must restore ON from the pin rather than
        // keep the stored value or the message's OFF.
        state.setValue("OFF");
        run(feature, GUICommonStrings.Feature_Command_Read, new ParameterMessage("Heater", new ValueMessage("OFF", null), null));
        assertEquals("ON", state.getValue());
    }

    @Test
    void readsTheFirmwareVersion() {
        // the simulated firmware reports "<version>-<build>"
        String reply = (String) run(GUICommonStrings.ISL73141TempSensor_SWInfo, GUICommonStrings.Feature_Command_Read);
        IFFeatureControl.IFFeatureDef swInfo = eval.getFeatureControlIF().getFeatureMap().get(GUICommonStrings.ISL73141TempSensor_SWInfo);
        // The reply must equal FW Version and FW Built Time joined by a hyphen, and the version
        // part must not be empty.
        assertEquals(reply, swInfo.getParameterMap().get("FW Version").getValue() + "-" + swInfo.getParameterMap().get("FW Built Time").getValue());
        assertFalse(((String) swInfo.getParameterMap().get("FW Version").getValue()).isEmpty());
    }
}
