/*
 * Checks the ISL73849 demo board's demo features against its simulator, headless.
 * connectInSimulationMode fills a NavigatorGUI and a MonitorPanel with just the fields used, gets
 * the eval from GlobalSettings.getEval4Test, initializes the board, and keeps the feature control,
 * the demo monitor, the IC's pin access and its pin names. Tests start and stop fault features and
 * cycles, then check pins, telemetry read from a simulated register, and VOUT_COMMAND after manual
 * VREF changes. The cycle test polls pins from the test thread under a time limit while the cycle
 * advances on its own.
 */
package fenviRa.devices.ISL73849Demo;

import static org.junit.jupiter.api.Assertions.*;

import PeldaLor.Common.Enums;

import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef.Pin_State;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The demo features of the ISL73849 demo board as Connect leaves it in Simulation Mode (no
 * oscilloscope), headless: the main window is allocated without its constructor (which opens the
 * modal device-select dialog).
 */
class ISL73849DemoSimTest {

    ISL73849DemoEval eval;
    ISL73849DemoFeatureCtrlIF demo;
    ISL73849DemoFeatureCtrlIF.DemoMonitor monitor;
    IFPinControl.IFDeviceDef.PinAccess pins;
    ISL73849DemoPinCtrlIF.Pin_Names names;

    /**
     * Looks up the field on o's runtime class only, so a field declared in a superclass is not
     * found and throws NoSuchFieldException.
     */
    static void set(Object o, String field, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    /**
     * Same lookup rule as set(). Returns the raw field value for the caller to cast.
     */
    static Object get(Object o, String field) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Same constructor-free creation as the other tests, typed through c.cast so callers need no
     * cast.
     */
    static <T> T allocate(Class<T> c) throws Exception {
        return c.cast(sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(c, Object.class.getDeclaredConstructor()).newInstance());
    }

    @BeforeEach
    void connectInSimulationMode() throws Exception {
        NavigatorGUI nav = allocate(NavigatorGUI.class);
        set(nav, "jTPDomain", new JTabbedPane());
        set(nav, "devMsgBoard", new JTextArea());
        // The monitor panel needs only its start button for the paths run here.
        MonitorPanel monitorPanel = allocate(MonitorPanel.class);
        set(monitorPanel, "jBMonitorStart", new JButton());
        set(nav, "monitorPanel", monitorPanel);
        // getEval4Test builds the eval for the device name without the device-select dialog.
        eval = (ISL73849DemoEval) new GlobalSettings(nav).getEval4Test(GUICommonStrings.ISL73849DemoDevName);
        eval.setIsSimMode(true);
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        demo = (ISL73849DemoFeatureCtrlIF) eval.getFeatureControlIF();
        monitor = (ISL73849DemoFeatureCtrlIF.DemoMonitor) demo.getFeatureMap().get(ISL73849DemoFeatureCtrlIF.strDemoMonitor);
        pins = eval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Demo).getPinAccess();
        // The cast to the concrete pin control gives the named fault, OC and LD_ENB pins.
        names = ((ISL73849DemoPinCtrlIF) eval.getPinControlIF()).getPinNames();
    }

    @Test
    void monitorReadsTheTelemetryOfTheGroupsSelectedFromTheStart() {
        // The simulated register write below needs the current address of the PMBus:Commands
        // device.
        int addr = eval.getRegisterControlIF().getIFDevice("PMBus:Commands").getCurrDeviceAddr();
        // READ_VOUT (0x8B) of the simulated chip holds code 322: 322 / 161 - 0.08 = 1.92 V
        eval.getDeviceEvalSim().getRegisterSim().write(addr, 0x8B, 1, 2, new byte[] {0x42, 0x01});
        // Start Monitor, with no Plot Settings OK before it, builds the pages of the selected groups
        ((CommonFeatures.PlotGroupSel) eval.getGUIParameters().getMonitorGUIParameters()
                .get_Additional_Monitor_Feature(eval.getMonitorPanelName())).getSelectedSignals();
        IFFeatureControl.IFFeatureDef telemetry = demo.getIFFeature(GUICommonStrings.ISL73849Demo_Telemetry);
        // readAll must succeed before the VOUT value is checked to within 1e-9.
        assertEquals(Enums.eStatus.SUCCESS, telemetry.readAll(null));
        assertEquals(1.92, (Double) telemetry.getParameterMap().get("VOUT").getValue(), 1e-9);
    }

    @Test
    void faultFeatureSetsItsFaultPinAndClearsItOnStop() {
        // Starting the OV fault drives its pin High, and stopping it returns the pin Low.
        demo.StartFeatureActionPerformed("VOUT OV FAULT", true);
        assertEquals(Pin_State.High, pins.read_pin_state(names.Fault_OV_pin));
        demo.StartFeatureActionPerformed("VOUT OV FAULT", false);
        assertEquals(Pin_State.Low, pins.read_pin_state(names.Fault_OV_pin));
        // an OC fault needs OC and LD_ENB both Low
        demo.StartFeatureActionPerformed("OC FAULT", true);
        // The OC fault is active Low on both pins. Stopping it leaves both pins High.
        assertEquals(Pin_State.Low, pins.read_pin_state(names.Fault_OC_pin));
        assertEquals(Pin_State.Low, pins.read_pin_state(names.LD_ENB_pin));
        demo.StartFeatureActionPerformed("OC FAULT", false);
        assertEquals(Pin_State.High, pins.read_pin_state(names.Fault_OC_pin));
        assertEquals(Pin_State.High, pins.read_pin_state(names.LD_ENB_pin));
    }

    @Test
    void cycleRunsItsFeaturesInOrder() throws Exception {
        // jTFPeriod is private to FeatureCycle. Setting it to 0.5 gives the cycle a half-second
        // step.
        Field period = FeatureCycle.class.getDeclaredField("jTFPeriod");
        period.setAccessible(true);
        ((JTextField) period.get(monitor.getFeatureCycle())).setText("0.5");
        List<String> seen = new ArrayList<>();
        demo.StartCycleActionPerformed(new String[] {"VOUT OV FAULT", "VOUT UV FAULT"}, true);
        // The 5 s deadline ends the loop even if the cycle never advances, so the test fails
        // instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (seen.size() < 3 && System.currentTimeMillis() < end) {
            // OV is checked before UV. The loop records each change of the High fault pin and
            // drops repeats, so three entries require OV, then UV, then a wrap back to OV.
            String on = (pins.read_pin_state(names.Fault_OV_pin) == Pin_State.High) ? "OV"
                    : (pins.read_pin_state(names.Fault_UV_pin) == Pin_State.High) ? "UV" : null;
            if (on != null && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(on)))
                seen.add(on);
            // A 20 ms poll is much shorter than the 0.5 s step, so no step is missed.
            Thread.sleep(20);
        }
        // Stopping takes a null feature list.
        demo.StartCycleActionPerformed(null, false);
        assertEquals(List.of("OV", "UV", "OV"), seen);
        // stopping the cycle stops the feature it was running
        assertEquals(Pin_State.Low, pins.read_pin_state(names.Fault_OV_pin));
        assertEquals(Pin_State.Low, pins.read_pin_state(names.Fault_UV_pin));
    }

    @Test
    void stopCycleStopsItWhenNoFeatureIsLeftCheckedInTheSelector() throws Exception {
        FeatureCycle fc = monitor.getFeatureCycle();
        // the selector as the Cycle Setting window builds it
        fc.cycleSel = new CommonFeatures.SimpleSelect("Select features for the cycle:", fc.cycleFeatureList, fc.cycleFeatureCheckList, null);
        // Building the selector's panel creates the checkboxes that CommDeSelAll clears.
        fc.cycleSel.newFeaturePanel(eval.getGlobalSettings().getNavigatorGUI());
        JButton startStop = (JButton) get(fc, "jBStartCycle");
        // The first click starts a cycle from the features checked by default, which turns
        // isDemoOn true.
        startStop.doClick();
        assertTrue(demo.isDemoOn);
        fc.cycleSel.CommDeSelAll();
        // With no feature checked, the second click must still stop the cycle and set the button
        // text back to Start Cycle.
        startStop.doClick();
        assertEquals("Start Cycle", startStop.getText());
        assertFalse(demo.isDemoOn);
    }

    @Test
    void aCyclePeriodThatIsNotANumberStartsNoCycle() throws Exception {
        ((JTextField) get(monitor.getFeatureCycle(), "jTFPeriod")).setText("abc");
        // A period that does not parse as a number yields null.
        assertNull(monitor.getFeatureCycle().getCyclePeriodInSec());
        demo.StartCycleActionPerformed(new String[] {"VOUT OV FAULT"}, true);
        assertFalse(demo.isDemoOn);
    }

    @Test
    void manualVoutWritesVoutCommandClampedToTheSliderRange() {
        IFRegisterControl.IFDeviceDef.RegAccess regs = eval.getRegisterControlIF().getIFDevice("PMBus:Commands").getRegAccess();
        // selecting manual control shows the VREF set at connect (0x4B: 0.6 V)
        demo.FeatureListActionPerformed(FeatureCycle.STR_VOUT_MANUAL_CTRL);
        // 0.6 V is 75 steps of 8 mV, which is 0x4B.
        assertEquals(0.6, monitor.getFeatureCycle().getVOUTManualValue());
        // VOUT_COMMAND counts 8 mV steps
        demo.setVRefLevel(0.8);
        // 0.8 V / 0.008 V gives 100 steps.
        assertEquals(100L, regs.read_register_single("VOUT_COMMAND"));
        demo.setVRefLevel(1.5);
        // 1.5 V is clamped to 1.2 V, the slider's top: 1.2 / 0.008 = 150 steps.
        assertEquals(150L, regs.read_register_single("VOUT_COMMAND"));
        assertEquals(1.2, monitor.getFeatureCycle().getVOUTManualValue());
        demo.setVRefLevel(0.1);
        // 0.1 V is raised to 0.2 V, the slider's bottom: 0.2 / 0.008 = 25 steps.
        assertEquals(25L, regs.read_register_single("VOUT_COMMAND"));
        assertEquals(0.2, monitor.getFeatureCycle().getVOUTManualValue());
    }
}
