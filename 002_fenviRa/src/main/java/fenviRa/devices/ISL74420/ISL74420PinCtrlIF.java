package fenviRa.devices.ISL74420;

import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.ISL73849Demo.ISL73849DemoPinCtrlIF;
import fenviRa.devices.PinDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pin control for the one ISL74420 interface, registered under GUICommonStrings.IC_ISL74420. The
 * pins are read and written through the HID dongle GPIO, as on the ISL73849Demo board. The GPIO
 * port and pin of each are not given anywhere: they are set here on port 2, which the dongle
 * start leaves Low.
 */
public class ISL74420PinCtrlIF implements IFPinControl {
    ISL74420Eval myEval = null;
    DevicePinProperties ISL74420Properties = null;
    Map<String, IFDeviceDef> IFDevice_Map = null;

    /**
     * Hold only the suffixes until IC_ISL74420 prefixes them with the interface name. After that
     * they are the full pin keys.
     */
    public class Pin_Names {
        public String OUTEN_pin = ":OUTEN";
        public String READY_pin = ":READY";
    }
    Pin_Names pin_names = new Pin_Names();
    public Pin_Names getPinNames() {
        return pin_names;
    }

    public class IC_ISL74420 extends IFDeviceDef {

        protected ArrayList<String> addr_list = new ArrayList<>();
        private Map<String, PinDef> command_list = new HashMap<>();

        public IC_ISL74420(String name) {
            super(name);

            pin_names.OUTEN_pin = interface_name + pin_names.OUTEN_pin;
            pin_names.READY_pin = interface_name + pin_names.READY_pin;

            command_list.put(pin_names.OUTEN_pin,
                    new PinDef(this, 0, pin_names.OUTEN_pin,
                            PinDef.Pin_State.Low, PinDef.Pin_Type.Output, PinDef.Pin_Group.Public,
                            2, 0,
                            "OUTEN pin\n\nDescription: This pin enables the clock outputs of ISL74420.\n LOW = Outputs disabled.\n HIGH = Outputs enabled.",
                            null,
                            new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));
            command_list.put(pin_names.READY_pin,
                    new PinDef(this, 1, pin_names.READY_pin,
                            PinDef.Pin_State.Low, PinDef.Pin_Type.Input, PinDef.Pin_Group.Public,
                            2, 1,
                            "READY pin\n\nDescription: This pin tells that ISL74420 has taken its configuration (after STROBE_WR in I2C mode).\n LOW = Not ready.\n HIGH = Ready.",
                            null,
                            new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));

            addr_list.addAll(command_list.keySet());
            pin_def = command_list;
            pin_address_list = addr_list;
            pin_action = new ISL73849DemoPinCtrlIF.IC_ISL73849Demo.IC_ISL73849DemoActions(myEval, command_list);
        }
    }

    @Override
    public DevicePinProperties getPinControlProperties() {
        return ISL74420Properties;
    }

    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {
        return IFDevice_Map;
    }

    @Override
    public IFDeviceDef getIFDevice(String IFName) {
        return IFDevice_Map.get(IFName);
    }

    public ISL74420PinCtrlIF(ISL74420Eval cEval) {
        myEval = cEval;
        ISL74420Properties = new DevicePinProperties();
        ISL74420Properties.setInterfaceType(new String[] {GUICommonStrings.IC_ISL74420});
        IFDevice_Map = new HashMap<>();
        IFDevice_Map.put(GUICommonStrings.IC_ISL74420, new IC_ISL74420(GUICommonStrings.IC_ISL74420));
    }
}
