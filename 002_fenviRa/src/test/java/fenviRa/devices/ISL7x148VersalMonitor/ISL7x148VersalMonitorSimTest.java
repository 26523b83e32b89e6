/*
 * Checks the Versal monitor board against its simulator, headless. Setup fills only the tab pane
 * of a constructor-free NavigatorGUI, gets and initializes the eval, and builds the VersalMonitor
 * feature panel that the tests use. Tests check the averaged rail reads, the power kill pin, the
 * PMBus registers set at connect, fault lights against FAULT_STATUS, and the Demo Config feature
 * reached from the Device menu. light() reads the background color of a parameter's first widget.
 */
package fenviRa.devices.ISL7x148VersalMonitor;

import static org.junit.jupiter.api.Assertions.*;

import PeldaLor.Common.Enums;

import fenviRa.GUI.MenuParameters;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef.Pin_State;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Versal monitor board as Connect leaves it in Simulation Mode, headless: the main window is
 * allocated without its constructor (which opens the modal device-select dialog).
 */
class ISL7x148VersalMonitorSimTest {

    NavigatorGUI nav;
    ISL7x148VersalMonitorEval eval;
    ISL7x148VersalMonitorFeatureCtrlIF.VersalMonitor versal;

    @BeforeEach
    void connectInSimulationMode() throws Exception {
        nav = (NavigatorGUI) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(NavigatorGUI.class, Object.class.getDeclaredConstructor()).newInstance();
        Field tabs = NavigatorGUI.class.getDeclaredField("jTPDomain");
        tabs.setAccessible(true);
        tabs.set(nav, new JTabbedPane());
        eval = (ISL7x148VersalMonitorEval) new GlobalSettings(nav).getEval4Test(GUICommonStrings.ISL7x148VersalMonitorDevName);
        eval.setIsSimMode(true);
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        versal = (ISL7x148VersalMonitorFeatureCtrlIF.VersalMonitor) eval.getFeatureControlIF().getIFFeature(eval.strVersalPanelName);
        // The panel is built in setup because the kill and read paths below work through its
        // widgets.
        versal.newFeaturePanel(nav);
    }

    @Test
    void singleReadGivesTheTwelveRails() {
        // one round of the twelve rails for each of the rounds averaged (5 by default)
        assertEquals(versal.getSingleAveLen() * 12, versal.readAllSignalsSingleTime().size());
        assertEquals(Enums.eStatus.SUCCESS, versal.getVersalResultsFromDUT());
    }

    @Test
    void killDrivesPowerKillAndRecoverReleasesIt() {
        ISL7x148VersalMonitorPinCtrlIF pins = (ISL7x148VersalMonitorPinCtrlIF) eval.getPinControlIF();
        IFPinControl.IFDeviceDef.PinAccess access = pins.getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess();
        // Kill Down drives power_KILL High, and Kill Up releases it to Low.
        versal.KillClicked(versal.STR_Kill_Down);
        assertEquals(Pin_State.High, access.read_pin_state(pins.getPinNames().power_KILL));
        versal.KillClicked(versal.STR_Kill_Up);
        assertEquals(Pin_State.Low, access.read_pin_state(pins.getPinNames().power_KILL));
    }

    @Test
    void connectSetsUpTheRegulatorOverPMBus() {
        IFRegisterControl.IFDeviceDef.RegAccess regs = eval.getRegisterControlIF().getIFDevice("PMBus:Commands").getRegAccess();
        // OPERATION is a 2-bit field at bit 6 of its register
        assertEquals(2L, regs.read_register_single("OPERATION"));
        // 0x4B is 75 steps of 8 mV, which is 0.6 V.
        assertEquals(0x4BL, regs.read_register_single("VOUT_COMMAND"));
    }

    @Test
    void readFaultLightsTheFaultSetInTheSimulationUntilClearFault() {
        ISL7x148VersalMonitorFeatureCtrlIF.DemoMonitor monitor =
                (ISL7x148VersalMonitorFeatureCtrlIF.DemoMonitor) eval.getFeatureControlIF().getIFFeature(eval.strTelePanelName);
        monitor.newFeaturePanel(nav);
        // bit 14 of FAULT_STATUS is the first light, "VO TRANS"; bit 0 the last, "FLT#"
        eval.getRegisterControlIF().getIFDevice("PMBus:Commands").getRegAccess().write_register_single("FAULT_STATUS", 1L << 14);
        monitor.readFaultCommandClicked();
        // Light names carry the Master prefix before the signal name.
        assertEquals(Color.red, light(monitor, "MasterVO TRANS"));
        assertEquals(Color.green, light(monitor, "MasterFLT#"));
        // After clearing, a fresh read must turn VO TRANS back to green.
        monitor.clearFaultCommandClicked();
        monitor.readFaultCommandClicked();
        assertEquals(Color.green, light(monitor, "MasterVO TRANS"));
    }

    @Test
    void demoConfigOnTheDeviceMenuReadsVoutCommand() {
        // Finds the Device menu by its text. get() throws NoSuchElementException if no such menu
        // exists.
        MenuParameters.MenuContent device = eval.getMenuParameters().getMenuList().stream()
                .filter(mc -> mc.getJMenu().getText().equals("Device")).findFirst().get();
        JMenuItem item = Arrays.stream(device.getJMenu().getMenuComponents()).map(c -> (JMenuItem) c)
                .filter(mi -> mi.getText().equals("Demo Config")).findFirst().get();
        // the menu item opens the feature named by its text
        IFFeatureControl.IFFeatureDef config = eval.getFeatureControlIF().getIFFeature(item.getText());
        config.newFeaturePanel(nav);
        // VOUT_COMMAND counts 8 mV steps
        eval.getRegisterControlIF().getIFDevice("PMBus:Commands").getRegAccess().write_register_single("VOUT_COMMAND", 100L);
        config.getCommandCallbacks().get(GUICommonStrings.Feature_Command_ReadOne).getCommandCallback().runCallback(null);
        assertEquals(0.8, (Double) config.getParameterMap().get("VOUT_Command").getValue(), 1e-9);
    }

    @Test
    void demoConfigReadShowsTheKillState() {
        IFFeatureControl.IFFeatureDef config = eval.getFeatureControlIF().getIFFeature("Demo Config");
        config.newFeaturePanel(nav);
        // Killing first makes the Demo Config read report KILL State as ON.
        versal.KillClicked(versal.STR_Kill_Down);
        config.getCommandCallbacks().get(GUICommonStrings.Feature_Command_ReadOne).getCommandCallback().runCallback(null);
        assertEquals("ON", config.getParameterMap().get("KILL State").getValue());
    }

    @Test
    void checkingLatchClearsHiccupAndSelectAllSetsTheFaults() {
        IFFeatureControl.IFFeatureDef config = eval.getFeatureControlIF().getIFFeature("Demo Config");
        config.newFeaturePanel(nav);
        JCheckBox latch = (JCheckBox) config.getParameterMap().get("Response:RED:LATCH").getAtomList().get(0).atom_widget;
        JCheckBox hiccup = (JCheckBox) config.getParameterMap().get("Response:GRN:HICCUP").getAtomList().get(0).atom_widget;
        // Checking LATCH unchecks HICCUP, so the two response modes never stay selected together.
        latch.doClick();
        assertFalse(hiccup.isSelected());
        JButton selectAll = (JButton) config.getParameterMap().get("Response:Select all").getAtomList().get(0).atom_widget;
        // Select all acts on mouse clicks. doClick fires only action listeners, so the click event
        // is handed to each mouse listener directly.
        for (MouseListener l : selectAll.getMouseListeners())
            l.mouseClicked(new MouseEvent(selectAll, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        // After Select all, the OC1 fault button turns red.
        assertEquals(Color.RED, ((JButton) config.getParameterMap().get("Response:OC1").getAtomList().get(0).atom_widget).getBackground());
    }

    /**
     * Reads the background of the first widget of the named parameter, which must be a JTextField.
     */
    Color light(IFFeatureControl.IFFeatureDef feature, String name) {
        return ((JTextField) feature.getParameterMap().get(name).getAtomList().get(0).atom_widget).getBackground();
    }
}
