/*
 * Runs the DBMS eval's features, monitoring, firmware info and pins against its simulated board.
 * Before each test the window is allocated without a constructor and given only a tab pane.
 * GlobalSettings then builds the eval by name, and initBoard runs in simulation. readSelected
 * builds the voltage monitor panel and runs its Read command, so the parameter map holds fresh
 * cell values. The last test turns simulation off to check the failure reason when the COM Port is
 * empty.
 */
package fenviRa.devices.ISL73141DBMS;

import static org.junit.jupiter.api.Assertions.*;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620MCUComm;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.Command;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef.Pin_State;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The DBMS board as Connect leaves it in Simulation Mode, headless: the main window is allocated
 * without its constructor (which opens the modal device-select dialog).
 */
class ISL73141DBMSSimTest {

    NavigatorGUI nav;
    ISL73141DBMSEval eval;

    @BeforeEach
    void connectInSimulationMode() throws Exception {
        nav = (NavigatorGUI) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(NavigatorGUI.class, Object.class.getDeclaredConstructor()).newInstance();
        // jTPDomain is the only window field set; the others stay null.
        Field tabs = NavigatorGUI.class.getDeclaredField("jTPDomain");
        tabs.setAccessible(true);
        tabs.set(nav, new JTabbedPane());
        // The eval is built by name but is not subscribed or made active in GlobalSettings.
        eval = (ISL73141DBMSEval) new GlobalSettings(nav).getEval4Test(GUICommonStrings.ISL73141DBMSDevName);
        eval.setIsSimMode(true);
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        assertTrue(eval.getBoard().isInited());
    }

    IFFeatureControl.IFFeatureDef readSelected() {
        IFFeatureControl.IFFeatureDef vm = eval.getFeatureControlIF().getIFFeature(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor);
        // The panel is built first; Read then runs with no messages and must return NORMAL.
        vm.newFeaturePanel(nav);
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL,
                vm.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read).getCommandCallback().runCallback(null));
        return vm;
    }

    @Test
    void readSelectedGivesTheEightCellsAndTheirSum() {
        IFFeatureControl.IFFeatureDef vm = readSelected();
        double sum = 0;
        // Adds Cell 1 to Cell 8; Battery Voltage must equal that sum within 1e-9.
        for (int cell = 1; cell <= 8; cell++)
            sum += (Double) vm.getParameterMap().get("Cell " + cell).getValue();
        // the simulated cells are distinct, so a sum of zeros or of one cell would not match
        assertTrue(sum > 0);
        assertEquals(sum, (Double) vm.getParameterMap().get("Battery Voltage").getValue(), 1e-9);
    }

    @Test
    void everyCommandOfTheMonitorFeatureHasItsButtonAction() {
        IFFeatureControl.IFFeatureDef vm = eval.getFeatureControlIF().getIFFeature(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor);
        // Each listed command must have a callback; the command name is the failure message.
        for (String command : vm.getCommandList())
            assertNotNull(vm.getCommandCallbacks().get(command), command);
        // Running Show calibration values must return NORMAL and change its button text to Hide
        // calibration values.
        Command showCal = vm.getCommandCallbacks().get("Show calibration values");
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, showCal.getCommandCallback().runCallback(null));
        assertEquals("Hide calibration values", showCal.getWidgetText());
    }

    @Test
    void gainFactorUpdateScalesTheCells() {
        // noise-free simulated codes
        eval.getDeviceEvalSim().commandSim.rand = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        double before = (Double) readSelected().getParameterMap().get("Cell 1").getValue();
        // an internal-licence feature: constructed directly, the free licence stays in force
        assertNull(eval.getFeatureControlIF().getFeatureMap().get("Gain Factor Update"));
        // GainFactorUpdate is an inner class, so it is created on this feature control with .new.
        IFFeatureControl.IFFeatureDef gain = ((ISL73141DBMSFeatureCtrlIF) eval.getFeatureControlIF()).new GainFactorUpdate("Gain Factor Update");
        // After writing Gain Factor 2 * 1.153, the next read of Cell 1 must be exactly twice the
        // first value.
        gain.getCommandCallbacks().get("Write").getCommandCallback().runCallback(
                new ParameterMessage[] {new ParameterMessage("Gain Factor", new ValueMessage(2 * 1.153, null), null)});
        assertEquals(2 * before, (Double) readSelected().getParameterMap().get("Cell 1").getValue(), 1e-9);
    }

    @Test
    void monitoringDeliversWholeFramesUntilStopped() {
        // While monitoring, a real-time read of 10 signals returns codes in whole multiples of 10.
        // After stopMonitoring, the same read returns null.
        assertEquals(Enums.eStatus.SUCCESS, eval.startMonitoring(null));
        ArrayList<Integer> codes = ADCSampleUtil.ReadAllSignalsRealTime(10, eval.getGUIParameters().getADCNumberOfBits(),
                (VA41620MCUComm) eval.getBoard().getMCUComm(), eval);
        assertNotNull(codes);
        assertEquals(0, codes.size() % 10);
        assertEquals(Enums.eStatus.SUCCESS, eval.stopMonitoring(null));
        assertNull(ADCSampleUtil.ReadAllSignalsRealTime(10, eval.getGUIParameters().getADCNumberOfBits(),
                (VA41620MCUComm) eval.getBoard().getMCUComm(), eval));
    }

    @Test
    void firmwareVersionIsReadFromTheBoard() {
        CommonFeatures.FWUpdate fw = (CommonFeatures.FWUpdate) eval.getFeatureControlIF().getFeatureMap().get(GUICommonStrings.Vorago_FW_Update);
        // The simulated board reports firmware version 1.0.0-Sim.
        assertEquals("1.0.0-Sim", fw.readFWVersionOnBoard());
    }

    @Test
    void muxPinWrittenIsReadBackAndLeavesTheOthers() {
        ISL73141DBMSPinCtrlIF pins = (ISL73141DBMSPinCtrlIF) eval.getPinControlIF();
        IFPinControl.IFDeviceDef.PinAccess access = pins.getIFDevice(GUICommonStrings.ISL73141DBMSSwitch).getPinAccess();
        // mux_A3 is set High through the switch device's pin access; it must read back High while
        // mux_A2 stays Low.
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, access.write_pin_state(pins.getPinNames().mux_A3, Pin_State.High));
        assertEquals(Pin_State.High, access.read_pin_state(pins.getPinNames().mux_A3));
        assertEquals(Pin_State.Low, access.read_pin_state(pins.getPinNames().mux_A2));
    }

    @Test
    void hardwareConnectWithoutAPortSaysWhy() {
        eval.setIsSimMode(false);
        // With an empty COM Port, initBoard fails with the UART message, trailing newline
        // included, and the board stays uninitialised.
        eval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get("COM Port").Data.setValue("");
        Enums.eStatus es = eval.initBoard();
        assertEquals(Enums.eStatus.FAILURE, es);
        assertFalse(eval.getBoard().isInited());
        assertEquals("UART failed to open in board init!\n", es.GetResult());
    }
}
