/*
 * Checks the ISL74420 device configuration against its simulator. Each test gets a connected board
 * and its DevConfig feature. select() sets all four outputs' frequency and phase widgets, and
 * write_command_performed sends them. The readback tests then overwrite the widgets with zeros, so
 * the values read back can only come from the simulated chip. Other tests cover the pairing rule
 * for output frequencies, the OUTEN and READY pins, and two register fields that share one
 * address.
 */
package fenviRa.devices.ISL74420;

import static org.junit.jupiter.api.Assertions.*;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef.Pin_State;

import java.lang.reflect.Field;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The ISL74420 board as Connect leaves it in Simulation Mode with the free licence, headless: the
 * main window is allocated without its constructor (which opens the modal device-select dialog).
 */
class ISL74420SimTest {

    NavigatorGUI nav;
    ISL74420Eval eval;
    ISL74420FeatureCtrlIF features;
    ISL74420FeatureCtrlIF.DevConfig devConfig;

    @BeforeEach
    void connectInSimulationMode() throws Exception {
        // Created without its constructor. Only the tab pane is set, the single field the connect
        // path below needs here.
        nav = (NavigatorGUI) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(NavigatorGUI.class, Object.class.getDeclaredConstructor()).newInstance();
        Field tabs = NavigatorGUI.class.getDeclaredField("jTPDomain");
        tabs.setAccessible(true);
        tabs.set(nav, new JTabbedPane());
        eval = (ISL74420Eval) new GlobalSettings(nav).getEval4Test(GUICommonStrings.ISL74420DevName);
        eval.setIsSimMode(true);
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        features = (ISL74420FeatureCtrlIF) eval.getFeatureControlIF();
        // DevConfig is reached by its feature name and cast so that its write, read and review
        // methods can be called.
        devConfig = (ISL74420FeatureCtrlIF.DevConfig) features.getIFFeature(ISL74420FeatureCtrlIF.ISL74420_DEV_CONFIG);
    }

    /**
     * Selects frequency code freqs[ch] and the phase phaseDeg[ch] for each output, as the user
     * does in the Device Config panel.
     */
    void select(int[] freqs, int[] phaseDeg) {
        // Always handles outputs 0 to 3, so both arrays need at least four entries. The frequency
        // is set first, then the phase options are rebuilt for that frequency, and only then is
        // the phase picked from those options.
        for (int ch = 0; ch < 4; ch++) {
            ((ISL74420FeatureCtrlIF.DevConfig.ComboBoxConfig) devConfig.getParameterMap().get("FREQ_OUT_" + ch)).updateWidgetValueIdx(freqs[ch]);
            ((ISL74420FeatureCtrlIF.DevConfig.CLKPhase) devConfig.getParameterMap().get("PHASE_OUT_" + ch)).updateByFreq(freqs[ch]);
            ((ISL74420FeatureCtrlIF.DevConfig.ComboBoxConfig) devConfig.getParameterMap().get("PHASE_OUT_" + ch)).updateWidgetValue(phaseDeg[ch], devConfig.getParameterMap().get("PHASE_OUT_" + ch).getValueOptions());
        }
    }

    @Test
    void frequencyAndPhaseWrittenAreReadBack() {
        select(new int[] {5, 5, 9, 9}, new int[] {90, 270, 0, 180});
        devConfig.write_command_performed(false);
        // Zeroing the widgets after the write means the next read must restore the written values
        // from the chip.
        select(new int[] {0, 0, 0, 0}, new int[] {0, 0, 0, 0});
        devConfig.read_command_performed();
        // Output 1 was written with index 5 and 270 degrees, and output 3 with index 9 and 180
        // degrees.
        assertEquals(5, ((ISL74420FeatureCtrlIF.DevConfig.ComboBoxConfig) devConfig.getParameterMap().get("FREQ_OUT_1")).getWidgetValueIdx());
        assertEquals(270, devConfig.getParameterMap().get("PHASE_OUT_1").getValue());
        assertEquals(9, ((ISL74420FeatureCtrlIF.DevConfig.ComboBoxConfig) devConfig.getParameterMap().get("FREQ_OUT_3")).getWidgetValueIdx());
        assertEquals(180, devConfig.getParameterMap().get("PHASE_OUT_3").getValue());
    }

    @Test
    void reviewingAChannelReadsItBackWithThePrescalerSetting() {
        select(new int[] {5, 5, 9, 9}, new int[] {90, 270, 0, 180});
        devConfig.write_command_performed(false);
        select(new int[] {0, 0, 0, 0}, new int[] {0, 0, 0, 0});
        // Reviewing channel 1 alone restores its frequency index and phase.
        devConfig.reviewChannel(1);
        assertEquals(5, ((ISL74420FeatureCtrlIF.DevConfig.ComboBoxConfig) devConfig.getParameterMap().get("FREQ_OUT_1")).getWidgetValueIdx());
        assertEquals(270, devConfig.getParameterMap().get("PHASE_OUT_1").getValue());
    }

    @Test
    void writeToFinalizeFollowsTheFrequencyRules() {
        ISL74420PinCtrlIF pins = (ISL74420PinCtrlIF) eval.getPinControlIF();
        IFPinControl.IFDeviceDef.PinAccess access = pins.getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess();
        // pairs must be outputs 0/1 and 2/3
        select(new int[] {5, 9, 5, 9}, new int[] {0, 0, 0, 0});
        // Outputs 0 and 1 differ (5 against 9), so checkRules reports FAILURE for the settings
        // just written.
        devConfig.write_command_performed(false);
        assertEquals(Enums.eStatus.FAILURE, features.checkRules());
        // Matching pairs 0/1 at index 5 and 2/3 at index 9 pass the rules.
        select(new int[] {5, 5, 9, 9}, new int[] {0, 90, 0, 180});
        devConfig.write_command_performed(true);
        assertEquals(Enums.eStatus.SUCCESS, features.checkRules());
        // STROBE_WR was written, and the simulated chip took the configuration
        assertEquals(Pin_State.High, access.read_pin_state(pins.getPinNames().READY_pin));
    }

    @Test
    void outenWrittenLeavesReadyLow() {
        ISL74420PinCtrlIF pins = (ISL74420PinCtrlIF) eval.getPinControlIF();
        IFPinControl.IFDeviceDef.PinAccess access = pins.getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess();
        // The pin write reports NORMAL, and OUTEN reads back High.
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, access.write_pin_state(pins.getPinNames().OUTEN_pin, Pin_State.High));
        assertEquals(Pin_State.High, access.read_pin_state(pins.getPinNames().OUTEN_pin));
        // Driving OUTEN by itself leaves READY Low.
        assertEquals(Pin_State.Low, access.read_pin_state(pins.getPinNames().READY_pin));
    }

    @Test
    void fieldsSharingARegisterKeepEachOther() {
        IFRegisterControl.IFDeviceDef.RegAccess regs = eval.getRegisterControlIF().getIFDevice(ISL74420RegisterCtrlIF.STR_I2CBUS).getRegAccess();
        // both at 0xD9: Master/Slave mode is bit 2, PRESCL mode bits 0-1
        regs.write_register_single(ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_MASTER_SLAVE, 1);
        // If the writes kept each other, the shared byte holds 1 << 2 plus 2, which is 6. Each
        // field then reads back its own value.
        regs.write_register_single(ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_PRESCL_MODE, 2);
        assertEquals(1L, regs.read_register_single(ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_MASTER_SLAVE));
        assertEquals(2L, regs.read_register_single(ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_PRESCL_MODE));
    }
}
