/*
 * Exposes the device's EN and SAlert pins to the pin control framework. It registers one device
 * definition whose pin table gives each pin its port, pin number, default state and choices. Reads
 * and writes go to the board's MCU communication object as one-byte GPIO transfers on the USB HID
 * channel, and each success updates the cached state in the pin's PinDef. The device definition is
 * built in the constructor and looked up by interface name.
 */
package fenviRa.devices.ISL73849;

import PeldaLor.Common.Enums;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ISL73849PinCtrlIF implements IFPinControl {
    ISL73849Eval myEval = null;
    DevicePinProperties ISL73849Properties = null;
    Map<String, IFDeviceDef> IFDevice_Map = null;

    /**
     * Suffixes for the pin keys. The IC_ISL73849 constructor rewrites them in place with the
     * interface name prefix, so getPinNames returns the full keys only after that constructor has
     * run.
     */
    public class Pin_Names {
        public String EN_pin = ":EN";
        public String SAlert_pin = ":SAlert";
    }
    Pin_Names pin_names = new Pin_Names();
    public Pin_Names getPinNames() {
        return pin_names;
    }

    public class IC_ISL73849 extends IFDeviceDef {
        class IC_ISL73849Actions implements PinAccess {
            @Override
            public PinDef.Pin_State read_pin_state(String addr) {

            // Reads one byte over the board's USB HID GPIO channel, using the port and pin number
            // stored in the PinDef for addr.
            byte[] buf = new byte[1];
            ISL73849MCUComm isl73849_comm = ISL73849MCUComm.class.cast(myEval.getBoard().getMCUComm());
            Enums.eStatus es = isl73849_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString())
                    .Read(Enums.eDeviceInterface.GPIO.toString(), null,
                            command_list.get(addr).getPortNumber(), -1,
                            command_list.get(addr).getPinNumber(), 1, -1,
                            buf);

            int len = 1;

            // Any status ordered after FAILURE counts as success here, whereas write_pin_state
            // accepts only SUCCESS. On failure null is returned and the cached state is left
            // unchanged.
            if (es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len >= 1){
                // The low two bits of the byte select the state by ordinal. For example, 0x05 &
                // 0x3 gives 1, which maps to Pin_State.values()[1].
                PinDef.Pin_State ps = PinDef.Pin_State.values()[((int)buf[0] & 0x3)];
                command_list.get(addr).setState(ps);
                return ps;
            }
            return null;
            }
            @Override
            public int write_pin_state(String addr, PinDef.Pin_State value) {
                byte[] buf = new byte[1];
                // The state's enum ordinal is sent as the single data byte.
                buf[0] = (byte) value.ordinal();
                ISL73849MCUComm isl73849_comm = ISL73849MCUComm.class.cast(myEval.getBoard().getMCUComm());
                Enums.eStatus er = isl73849_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()).Write(Enums.eDeviceInterface.GPIO.toString(), null, command_list.get(addr).getPortNumber(), -1, command_list.get(addr).getPinNumber(), 1, -1, buf);
                if (er == Enums.eStatus.SUCCESS) {
                    command_list.get(addr).setState(value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                else
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {
                // Refreshes the cached state of every pin in the table. Results are not returned;
                // they are read back from the PinDefs.
                for(String addr: command_list.keySet()) {
                    read_pin_state(addr);
                }
            }
        }

        /**
         * Pin keys belonging to this interface, filled from the command_list keys during
         * construction.
         */
        protected ArrayList<String> addr_list = new ArrayList<>();
        private Map<String, PinDef> command_list = new HashMap<>();

        public IC_ISL73849(String name) {
            super(name);

            // Both keys get the interface name as prefix, so the loop below finds both in
            // command_list.
            pin_names.EN_pin=interface_name+pin_names.EN_pin;
            pin_names.SAlert_pin=interface_name+pin_names.SAlert_pin;

            // EN starts Low and can be set Low or High. Its description text states that LOW
            // enables the chip.
            command_list.put(
                    pin_names.EN_pin,
                    new PinDef(this,
                            0, pin_names.EN_pin,
                            PinDef.Pin_State.Low, PinDef.Pin_Type.Output, PinDef.Pin_Group.Public,
                            1, 1,
                            "ISL73849 EN (Name)\n\n"+
                                    "GPIO pin: x\nDescription: This pin is the chip enable for ISL73849\n LOW = Chip enabled.\n HIGH = Chip disabled.",
                            null,
                            new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));

            command_list.put(
                    pin_names.SAlert_pin,
                    new PinDef(this,
                            1, pin_names.SAlert_pin,
                            PinDef.Pin_State.Low, PinDef.Pin_Type.Output, PinDef.Pin_Group.Public,
                            1, 0,
                            "SALRT pin\n pin: SALRT \nDescription: This pin serves as ALERT signal for PMBUS\nPull up this pin to maximum of 5.5V via 10KOhm.\n LOW = Faults asserted.\n HIGH = Faults cleared.",
                            null,
                            new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));

            // HashMap iteration order is not guaranteed, so addr_list can hold the keys in either
            // order.
            for (String cName : command_list.keySet()) {
                if (cName.contains(interface_name)) {
                    addr_list.add(cName);
                }
            }
            // The table, the key list and the action object are stored in the IFDeviceDef fields
            // inherited from the base class.
            pin_def = command_list;
            pin_address_list = addr_list;
            pin_action = new IC_ISL73849Actions();
        }
    }

    @Override
    public DevicePinProperties getPinControlProperties() {
        return ISL73849Properties;
    }

    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {
        return IFDevice_Map;
    }

    @Override
    public IFDeviceDef getIFDevice(String IFName) {
        // Returns null for any name other than the single registered interface name.
        return IFDevice_Map.get(IFName);
    }

    public ISL73849PinCtrlIF(ISL73849Eval cEval) {
        myEval = cEval;
        // Anonymous subclasses with initializer blocks set the single interface type and register
        // one device under that same name.
        ISL73849Properties = new DevicePinProperties() {{
            setInterfaceType(
                    new String[] { GUICommonStrings.IC_ISL73849 } );
        }};
        IFDevice_Map = new HashMap<String, IFDeviceDef>() {{
            put(GUICommonStrings.IC_ISL73849, new IC_ISL73849(GUICommonStrings.IC_ISL73849));

        }};
    }
}
