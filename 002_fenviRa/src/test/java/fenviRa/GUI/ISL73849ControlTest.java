/*
 * Drives the ISL73849 register, pin and telemetry paths against the simulated chip, and covers two
 * hardware Connect cases. Each test starts with a constructor-less NavigatorGUI, GlobalSettings, a
 * DeviceGUIControl and an uninitialised eval. connect(addrIdx) chooses the PMBus address,
 * initialises the board in simulation, and subscribes the eval for register and pin control. It
 * must run before any panel is built. The hardware cases skip connect and call initBoard with
 * simulation off.
 */
package fenviRa.GUI;

import static org.junit.jupiter.api.Assertions.*;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73849.ISL73849Eval;
import fenviRa.devices.ISL73849.ISL73849PinCtrlIF;
import fenviRa.devices.PinDef.Pin_State;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The ISL73849 board as Connect leaves it in Simulation Mode with the free licence, headless: the
 * main window is allocated without its constructor (which opens the modal device-select dialog).
 */
class ISL73849ControlTest {

    static final String DEV = GUICommonStrings.ISL73849DevName;
    NavigatorGUI nav;
    ISL73849Eval eval;

    /**
     * Connect with the PMBus address chosen at index addrIdx of the address list.
     */
    void connect(int addrIdx) {
        // The address is written into the additional settings and pushed with
        // updateDeviceParameters before initBoard runs, so the board starts at that address.
        ParameterMessage addr = eval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL73849Eval.STR_I2C_ADDR);
        addr.Data.setValue(ISL73849Eval.I2C_strAddr_list[addrIdx]);
        eval.setIsSimMode(true);
        eval.getGUIParameters().updateDeviceParameters(new ParameterMessage[] {addr});
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        assertTrue(eval.getBoard().isInited());
        // Subscribed and made active only after initBoard succeeds; the panels built afterwards
        // find the device through these subscriptions.
        nav.gS.subscribeDevice(DEV, eval);
        nav.gS.setActiveEval(DEV);
        nav.deviceGUIControl.getRegisterControl().subscribeRegisterControl(DEV);
        nav.deviceGUIControl.getPinControl().subscribePinControl(DEV);
    }

    @BeforeEach
    void newBoard() throws Exception {
        nav = (NavigatorGUI) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(NavigatorGUI.class, Object.class.getDeclaredConstructor()).newInstance();
        nav.gS = new GlobalSettings(nav);
        nav.deviceGUIControl = new DeviceGUIControl(nav);
        // The eval is created but not initialised, so each test can choose the address or the mode
        // first.
        eval = new ISL73849Eval(nav.gS);
    }

    @Test
    void registerWrittenByNameIsReadBackByNameAndByAddress() {
        connect(0);
        RegisterControlPanel panel = new RegisterControlPanel(nav);
        // 0x64 written to VOUT_COMMAND must read back by name, and also by address 0x21 called
        // with arguments 0 and 8.
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, panel.write_register_single("VOUT_COMMAND", 0x64));
        assertEquals(0x64L, panel.read_register_single("VOUT_COMMAND"));
        assertEquals(0x64L, panel.read_register_by_address(0x21, 0, 8));
    }

    @Test
    void readOnlyRegisterIsNotWrittenBySelection() {
        connect(0);
        RegisterControlPanel panel = new RegisterControlPanel(nav);
        // READ_VOUT's own write button is disabled.
        assertFalse(panel.jBWriteMap.get("READ_VOUT").isEnabled());
        // Both registers are selected with 7b typed in. Write Selected must put 0x7B into VOUT_MAX
        // and leave READ_VOUT at 0.
        for (String reg : new String[] {"READ_VOUT", "VOUT_MAX"}) {
            panel.jChBMap.get(reg).setSelected(true);
            panel.jTFWriteMap.get(reg).setText("7b");
        }
        panel.jBCommandWriteSelectedActionPerformed(null);
        assertEquals(0x7BL, panel.read_register_single("VOUT_MAX"));
        assertEquals(0L, panel.read_register_single("READ_VOUT"));
    }

    @Test
    void numberBaseChangeConvertsAValueAtTwoToTheThirtyFirst() {
        connect(0);
        RegisterControlPanel panel = new RegisterControlPanel(nav);
        // 0x80000000 is 2^31, one more than Integer.MAX_VALUE. Switching the display to base 10
        // must give 2147483648 rather than a negative number.
        panel.jTFRegWrite.setText("80000000");
        panel.valueBase = 10;
        panel.update_value_reg_panel();
        assertEquals("2147483648", panel.jTFRegWrite.getText());
    }

    @Test
    void chosenPMBusAddressIsTheOneWritten() {
        // Index 4 of the address list must give device address 0x13 on the PMBus commands device.
        connect(4);
        assertEquals(0x13, eval.getRegisterControlIF().getIFDevice("PMBus:Commands").getCurrDeviceAddr());
        RegisterControlPanel panel = new RegisterControlPanel(nav);
        panel.write_register_single("VOUT_MAX", 0x5A);
        // The simulator must hold 0x5A in the first of the two bytes read for command 0x24 at
        // address 0x13.
        assertArrayEquals(new byte[] {0x5A, 0}, eval.getDeviceEvalSim().getRegisterSim().read(0x13, 0x24, 1, 2));
        // the default address 0x11 is left as it was
        assertArrayEquals(new byte[] {0, 0}, eval.getDeviceEvalSim().getRegisterSim().read(0x11, 0x24, 1, 2));
    }

    @Test
    void enPinWrittenIsReadBack() {
        connect(0);
        // the Pin Control tab is gated by the internal licence; the panel is built directly
        PinControlPanel panel = new PinControlPanel(nav);
        String en = ((ISL73849PinCtrlIF) eval.getPinControlIF()).getPinNames().EN_pin;
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, panel.write_pin_state(en, Pin_State.Low));
        // The panel's record is set to the opposite state, so the Low read has to come from the
        // simulated board.
        panel.pin_list.get(en).setState(Pin_State.High);
        assertEquals(Pin_State.Low, panel.read_pin_state(en));
    }

    @Test
    void monitorReadsTheTelemetryOfItsPlotGroupsConverted() {
        connect(0);
        // READ_VOUT (0x8B) of the simulated chip holds code 322: 322 / 161 - 0.08 = 1.92 V
        eval.getDeviceEvalSim().getRegisterSim().write(0x11, 0x8B, 1, 2, new byte[] {0x42, 0x01});
        // Start Monitor builds the pages of the groups selected on the monitor's plot group selector
        ((CommonFeatures.PlotGroupSel) eval.getGUIParameters().getMonitorGUIParameters()
                .get_Additional_Monitor_Feature(eval.getMonitorPanelName())).getSelectedSignals();
        // readAll must succeed and leave the converted VOUT value in the parameter map.
        IFFeatureControl.IFFeatureDef telemetry = eval.getFeatureControlIF().getIFFeature(GUICommonStrings.ISL73849_Telemetry);
        assertEquals(Enums.eStatus.SUCCESS, telemetry.readAll(null));
        assertEquals(1.92, (Double) telemetry.getParameterMap().get("VOUT").getValue(), 1e-9);
    }

    @Test
    void hardwareConnectWithoutADongleSaysWhy() {
        // With simulation off and the dongle property unset, initBoard fails, gives the reason in
        // Detail, and leaves the board uninitialised.
        eval.setIsSimMode(false);
        Enums.eStatus es = eval.initBoard();
        assertEquals(Enums.eStatus.FAILURE, es);
        assertFalse(eval.getBoard().isInited());
        assertEquals("No HID dongle attached.", es.Detail);
    }

    @Test
    void hardwareConnectWithTheStandInDongleAttachedReadsTheI2CFrequencyOfTheBoardStart() {
        // With the hiddongle.attached property set, initBoard finds a dongle. The finally block
        // clears the property and disconnects the USB HID link, so later tests see no dongle.
        System.setProperty("hiddongle.attached", "true");
        try {
            eval.setIsSimMode(false);
            assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
            IFFeatureControl.IFFeatureDef i2c = eval.getFeatureControlIF().getIFFeature(GUICommonStrings.HIDDongle_HIDI2CConfig);
            // Runs the Read command of the HID I2C config feature; it must return a non-null
            // result and set I2C_FREQ to 400.
            assertNotNull(i2c.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read).getCommandCallback().runCallback(null));
            assertEquals(400, i2c.getParameterMap().get(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ).getValue());
        } finally {
            System.clearProperty("hiddongle.attached");
            ((HIDDongle_USBHID) eval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString())).Disconnect();
        }
    }
}
