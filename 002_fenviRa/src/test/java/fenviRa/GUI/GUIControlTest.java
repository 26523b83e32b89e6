/*
 * Checks how the main window connects to devices without a display. Before each test a
 * NavigatorGUI is allocated without running its constructor. It is then given GlobalSettings, a
 * DBMS eval that is subscribed and made active, and a DeviceGUIControl. Each test sets by hand
 * only the widgets and collections the code under test reads. The tests cover menu rebuilding, a
 * second Connect after the GUI is started, progress dots on the event thread, which controls a
 * subscribed device offers, the pin panel in simulation, channel buffering up to the plot window,
 * and the monitor stopping after a failed pass.
 */
package fenviRa.GUI;

import static org.junit.jupiter.api.Assertions.*;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.Plot.ChannelData;
import fenviRa.GUI.Plot.PlotSettings;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef.Pin_State;
import fenviRa.devices.ISL73141DBMS.ISL73141DBMSEval;
import fenviRa.devices.ISL73141DBMS.ISL73141DBMSPinCtrlIF;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Position;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The GUI joins of the main window, headless: the window itself is allocated without running its
 * constructor (which opens the modal device-select dialog), and holds the ISL73141 DBMS eval as
 * a successful Connect leaves it, with the free licence.
 */
class GUIControlTest {

    /**
     * Device name under which the eval is subscribed, made active and looked up in the control
     * checks.
     */
    static final String DBMS = GUICommonStrings.ISL73141DBMSDevName;
    NavigatorGUI nav;
    ISL73141DBMSEval eval;

    /**
     * Builds fresh state before each test, in dependency order: GlobalSettings takes the window,
     * the eval takes GlobalSettings, and the eval is subscribed under DBMS before setActiveEval
     * names it. DeviceGUIControl is created last, once an active eval exists.
     */
    @BeforeEach
    void connectDbms() throws Exception {
        // The window is built through a serialization constructor based on Object's no-arg
        // constructor. No NavigatorGUI constructor or field initializer runs, so every field
        // starts as null, zero or false until a test sets it.
        nav = (NavigatorGUI) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(NavigatorGUI.class, Object.class.getDeclaredConstructor()).newInstance();
        nav.gS = new GlobalSettings(nav);
        eval = new ISL73141DBMSEval(nav.gS);
        nav.gS.subscribeDevice(DBMS, eval);
        nav.gS.setActiveEval(DBMS);
        nav.deviceGUIControl = new DeviceGUIControl(nav);
    }

    /**
     * updateMenu runs twice on the same bar, so the second call must not add the device menus
     * again. The bar must hold exactly Device, Help and Config, in that order.
     */
    @Test
    void deviceMenusAppearOnceAfterUpdateMenu() throws Exception {
        JMenuBar bar = new JMenuBar();
        set("jMenuBar1", bar);
        // Assigned here because the constructor-less allocation leaves it null.
        nav.additionalMenuList = new ArrayList<>();
        nav.updateMenu();
        nav.updateMenu();
        List<String> menus = new ArrayList<>();
        for (int ii = 0; ii < bar.getMenuCount(); ii++)
            menus.add(bar.getMenu(ii).getText());
        assertEquals(List.of("Device", "Help", "Config"), menus);
        // free licence: no Gain Factor Update item
        assertEquals(2, bar.getMenu(0).getItemCount());
    }

    /**
     * Assigns a private NavigatorGUI field by name through reflection. It throws
     * NoSuchFieldException if NavigatorGUI does not declare that name itself.
     */
    void set(String name, Object value) throws Exception {
        Field f = NavigatorGUI.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(nav, value);
    }

    @Test
    void connectToAnotherBoardAfterStartGUIShowsOnlyItsTabAndMenus() throws Exception {
        // the widgets Connect reads, which initComponents makes (its dialogs cannot be headless)
        JTabbedPane tabs = new JTabbedPane();
        JMenuBar bar = new JMenuBar();
        // Selected, so Connect reads Simulation Mode from this button.
        JRadioButton simMode = new JRadioButton();
        simMode.setSelected(true);
        set("jTPDomain", tabs);
        set("jMenuBar1", bar);
        set("jRBSimulationMode", simMode);
        set("jPFLicCode", new JPasswordField(nav.gS.getLicCode()));
        set("jBConnect", new JButton());
        // Public fields Connect also uses, given fresh widgets and empty collections because the
        // allocation left them null.
        nav.jBHWSelectStartGUI = new JButton();
        nav.devMsgBoard = new JTextArea();
        nav.device_param_input_map = new HashMap<>();
        nav.additionalMenuList = new ArrayList<>();
        // The tree comes from GlobalSettings, so its leaves carry the device names the loop below
        // searches for.
        nav.deviceTree = nav.gS.getDeviceTree();
        String vm = GUICommonStrings.ISL73141VoltageMonitorDevName;
        // DBMS is connected first, then the voltage monitor board. isGUIStarted is set after each
        // Connect, so the second Connect runs with the GUI already started.
        for (String board : new String[] {DBMS, vm}) {
            // as Select leaves it: the board's leaf selected and its eval made
            for (int row = 0; row < nav.deviceTree.getRowCount(); row++)
                nav.deviceTree.expandRow(row);
            nav.deviceTree.setSelectionPath(nav.deviceTree.getNextMatch(board, 0, Position.Bias.Forward));
            // getEval4Test makes the eval for the selected board, as the Select step leaves it.
            nav.selectHWTestEval = nav.gS.getEval4Test(board);
            nav.ConnectActionPerformed(null);
            nav.isGUIStarted = true;
        }
        // After the second Connect, only the voltage monitor's Feature Control tab and its two
        // menus remain; nothing of the DBMS board stays.
        assertEquals(1, tabs.getTabCount());
        assertEquals("Feature Control", tabs.getTitleAt(0));
        assertEquals(vm, ((BlockDiagram) tabs.getComponentAt(0)).devName);
        assertEquals(2, bar.getMenuCount());
        assertEquals("Device", bar.getMenu(0).getText());
        List<String> items = new ArrayList<>();
        for (int ii = 0; ii < bar.getMenu(0).getItemCount(); ii++)
            items.add(bar.getMenu(0).getItem(ii).getText());
        // The Device menu must carry the voltage monitor's software info item.
        assertTrue(items.contains(GUICommonStrings.ISL73141VoltMonitor_SWInfo));
    }

    @Test
    void progressDotsAreWrittenOnTheEventThreadAndStopWhenDone() throws Exception {
        // Records, for each setText call, whether it ran on the event dispatch thread. A
        // copy-on-write list is used because the progress updater and the test thread both touch
        // it.
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        JTextArea board = new JTextArea("Communicating with HW ") {
            @Override
            public void setText(String t) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
                super.setText(t);
            }
        };
        // The JTextArea constructor itself calls setText on the test thread. Clearing drops that
        // entry, which would otherwise be a false.
        onEventThread.clear();
        // The progress writer has to be running once this is constructed: the 400 ms sleep gives
        // it time for the several writes asserted below.
        CommonDefs.ProgressStatus progress = new CommonDefs.ProgressStatus(board, null);
        Thread.sleep(400);
        // The done flag and the final text are set in one event-thread task, so no dot write on
        // that thread can fall between them.
        SwingUtilities.invokeAndWait(() -> {
            progress.setIsDone(true);
            board.setText("Done");
        });
        // Waits past any pending write, then an empty invokeAndWait drains the event queue. A dot
        // written after Done would then show in the text.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals("Done", board.getText());
        // More than two calls shows that dots were written, and no false entry shows that each
        // call ran on the event thread.
        assertTrue(onEventThread.size() > 2);
        assertFalse(onEventThread.contains(false));
    }

    @Test
    void subscribedDeviceIsAvailableOnlyWhereItHasThatControl() {
        DeviceGUIControl.FeatureControl fc = nav.deviceGUIControl.getFeatureControl();
        fc.subscribeFeatureControl(DBMS);
        // A name with no eval behind it is subscribed too, to show that subscribing alone does not
        // make a device available.
        fc.subscribeFeatureControl("NoSuchDevice");
        nav.deviceGUIControl.getRegisterControl().subscribeRegisterControl(DBMS);
        assertTrue(fc.isDeviceAvailable(DBMS));
        // The feature control handed out for DBMS must be the eval's own instance.
        assertSame(eval.getFeatureControlIF(), fc.getFeatureControlIF(DBMS));
        assertFalse(fc.isDeviceAvailable("NoSuchDevice"));
        // Pin control was never subscribed in this test, so DBMS is not available there.
        assertFalse(nav.deviceGUIControl.getPinControl().isDeviceAvailable(DBMS));
        // the DBMS has no register control, so no Register Control tab
        assertFalse(nav.deviceGUIControl.getRegisterControl().isDeviceAvailable(DBMS));
    }

    @Test
    void pinPanelWritesAndReadsAPinInSimulationMode() {
        eval.setIsSimMode(true);
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        // Subscribed before the panel is constructed, so the panel has the DBMS pins in pin_list.
        nav.deviceGUIControl.getPinControl().subscribePinControl(DBMS);
        // the Pin Control tab is gated by the internal licence; the panel is built directly
        PinControlPanel panel = new PinControlPanel(nav);
        String pin = ((ISL73141DBMSPinCtrlIF) eval.getPinControlIF()).getPinNames().mux_A0;
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, panel.write_pin_state(pin, Pin_State.High));
        // The panel's own record of the pin is forced to Low, so the High read back has to come
        // from the simulated board rather than from the panel.
        panel.pin_list.get(pin).setState(Pin_State.Low);
        assertEquals(Pin_State.High, panel.read_pin_state(pin));
        // The read also writes the state into that pin's read-back text field.
        assertEquals("High", panel.jTFReadMap.get(pin).getText());
    }

    @Test
    void monitoredSamplesReachTheChannelUpToThePlotWindow() {
        // Each read returns the next two numbers: 1 and 2, then 3 and 4, and so on.
        IFFeatureControl.IFParameterDef para = new IFFeatureControl.IFParameterDef() {
            double next = 0;
            @Override
            public Object read_parameter(String unit) {
                return new double[] {++next, ++next};
            }
        };
        GUIParameters gui = new GUIParameters(null);
        // A window of 3 samples, smaller than the 4 values that two reads produce.
        gui.getMonitorGUIParameters().getCommonParameters().get("PlotWindowSize").Data.setValue(3);
        ChannelData ch = new ChannelData(new PlotSettings(), gui, "V1", para);
        // Trace: the first update adds 1 and 2, fewer than 3, so capture is incomplete. The second
        // update adds 3 and 4; the buffer keeps the last three (2, 3, 4) and capture completes.
        ch.resetDataBuffer();
        ch.updateSamples();
        assertFalse(ch.getIsCaptureCompleted());
        ch.updateSamples();
        assertTrue(ch.getIsCaptureCompleted());
        List<Double> values = new ArrayList<>();
        // s[1] holds each sample's value; s[0] is not checked here.
        ch.getSamples().forEach(s -> values.add(s[1]));
        assertEquals(List.of(2.0, 3.0, 4.0), values);
    }

    @Test
    void monitoringEndsWhenAPassFails() throws Exception {
        eval.setIsSimMode(true);
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        set("jTPDomain", new JTabbedPane());
        // a block diagram panel without a diagram file, as the monitor pass redraws it first
        nav.bdPanel = (BlockDiagram) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(BlockDiagram.class, Object.class.getDeclaredConstructor()).newInstance();
        // A feature whose readAll always throws, so the first monitor pass fails.
        IFFeatureControl.IFFeatureDef failing = new IFFeatureControl.IFFeatureDef("Telemetry") {
            {
                // An empty parameter map, so the feature has no parameters to read or plot.
                parameter_map = new HashMap<>();
            }
            @Override
            public Object readAll(Object obj) {
                throw new IllegalStateException("no reply from the board");
            }
        };
        // Allocated like the window, so each field the start action uses is set by hand below.
        MonitorPanel mp = (MonitorPanel) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(MonitorPanel.class, Object.class.getDeclaredConstructor()).newInstance();
        mp.iRADFrame = nav;
        mp.guiParameters = new GUIParameters(null);
        mp.str_start_monitor = "Start Monitor";
        mp.str_stop_monitor = "Stop Monitor";
        mp.featurePanelList = Map.of("Telemetry", failing.newFeaturePanel(nav));
        Field button = MonitorPanel.class.getDeclaredField("jBMonitorStart");
        button.setAccessible(true);
        button.set(mp, new JButton(mp.str_stop_monitor));
        // MonitorStartActionPerformed is private and takes no arguments, so it is looked up and
        // invoked through reflection.
        Method start = MonitorPanel.class.getDeclaredMethod("MonitorStartActionPerformed");
        start.setAccessible(true);
        start.invoke(mp);
        // Polls up to 50 times at 100 ms, about 5 s, for the monitor to stop. The assertion fails
        // if it is still running after that.
        for (int ii = 0; ii < 50 && mp.getIsMonitorOnGoing(); ii++)
            Thread.sleep(100);
        assertFalse(mp.getIsMonitorOnGoing());
    }
}
