package fenviRa.devices.ISL7x148VersalMonitor;

import static org.junit.jupiter.api.Assertions.*;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;

import java.lang.reflect.Field;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

/**
 * A register of the Versal monitor board read and written through its IFRegisterControl, with the
 * board in simulation mode.
 */
class RegisterSimulationTest {

    @Test
    void writeAndReadInSimulationUpdateTheCachedValue() throws Exception {
        // The main window is allocated without its constructor, which opens the modal
        // device-select dialog; the feature panels only ask it for the selected tab.
        NavigatorGUI nav = (NavigatorGUI) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(NavigatorGUI.class, Object.class.getDeclaredConstructor()).newInstance();
        Field tabs = NavigatorGUI.class.getDeclaredField("jTPDomain");
        tabs.setAccessible(true);
        tabs.set(nav, new JTabbedPane());
        ISL7x148VersalMonitorEval eval = new ISL7x148VersalMonitorEval(new GlobalSettings(nav));
        eval.setIsSimMode(true);
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());

        IFRegisterControl.IFDeviceDef pmbus = eval.getRegisterControlIF().getIFDevice("PMBus:Commands");
        Register reg = pmbus.getCommandList().get("FAULT_MASK");
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, pmbus.getRegAccess().write_register_single("FAULT_MASK", 0x1A5));
        assertEquals(0x1A5, reg.getValue());

        reg.setValue(0);
        assertEquals(Long.valueOf(0x1A5), pmbus.getRegAccess().read_register_single("FAULT_MASK"));
        assertEquals(0x1A5, reg.getValue());
    }
}
