/*
 * Defines the ten GPIO pins of the ISL73849Demo evaluation board as one pin-control device and
 * lets a GUI read and drive them through the board's MCU connection. The outer constructor stores
 * the eval, then builds a single IC_ISL73849Demo under the GUICommonStrings.IC_ISL73849Demo key.
 * That device's constructor prefixes the shared Pin_Names fields with interface_name, registers a
 * PinDef per pin and hands the resulting map to an actions object. Reads and writes go out as
 * one-byte GPIO transfers over the USB HID PC interface, and a successful transfer updates the
 * state cached in the matching PinDef.
 */
package fenviRa.devices.ISL73849Demo;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Enums.eDeviceInterface;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.PinDef.Pin_State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static fenviRa.devices.PinDef.Pin_Group.Public;
import static fenviRa.devices.PinDef.Pin_State.High;
import static fenviRa.devices.PinDef.Pin_State.Low;
import static fenviRa.devices.PinDef.Pin_Type.Output;

// Description: The class that defines the pin control structure.
//
public class ISL73849DemoPinCtrlIF implements IFPinControl {

    /**
     * Assigned before the device map is built, so the actions object created inside
     * IC_ISL73849Demo receives this eval rather than null.
     */
    ISL73849DemoEval myEval = null;
    /**
     * Lists the one interface type this control exposes; it is built once in the constructor and
     * returned as is by getPinControlProperties.
     */
    IFPinControl.DevicePinProperties ISL73849DemoProperties = null;
    /**
     * Holds a single entry keyed by GUICommonStrings.IC_ISL73849Demo.
     */
    Map<String, IFPinControl.IFDeviceDef> IFDevice_Map = null;

    // Pin def
    //
    public class Pin_Names{
        public String EN_pin = ":EN";
        public String SAlert_pin = ":SAlert";
        public String Fault_OV_pin = ":OV";

        public String Fault_UV_pin = ":UV";
        public String Fault_NOCPH1_pin = ":NOCPH1";
        public String Fault_NOCPH2_pin = ":NOCPH2";
        public String Fault_OC_pin = ":OC";
        public String LD_ENB_pin = ":LD_ENB";

        public String LD25_pin = ":LD25";
        public String LD50_pin = ":LD50";


        // List of the pin names, taken from the initial field values
        //
        String[] nameList = {EN_pin, SAlert_pin, Fault_OV_pin, Fault_UV_pin, Fault_NOCPH1_pin, Fault_NOCPH2_pin, Fault_OC_pin, LD_ENB_pin, LD25_pin, LD50_pin};

        // Current pin names, in the same order as nameList
        //
        private String[] currentNames(){
            // Reads the fields at call time, so once the device constructor has run each entry
            // carries the interface prefix; the order must stay in step with nameList because
            // getName uses an index from one array in the other.
            return new String[]{EN_pin, SAlert_pin, Fault_OV_pin, Fault_UV_pin, Fault_NOCPH1_pin, Fault_NOCPH2_pin, Fault_OC_pin, LD_ENB_pin, LD25_pin, LD50_pin};
        }

        // Return the list of pin names
        //
        public String[] getNameList(){
            // The constructor of IC_ISL73849Demo replaces the String fields with prefixed
            // values, so the list is built from the current field values.
            return currentNames();
        }

        // Looks for a string passed in, and returns the associated pin name
        // The strings in these consts correspond to the strings in nameList above
        // Returns null if the pin name is not a valid pin_name
        //
        public String getName(String name){
            // Matching is done against nameList, which was filled when Pin_Names was created and
            // so keeps the short names; for example ':EN' is found at index 0, and index 0 of
            // currentNames gives the prefixed EN name.
            int id = Util.findStringInArray(name, nameList);
            // Any index outside the array, including a negative not-found result, yields null; the
            // upper bound also protects the index into currentNames, which has the same length.
            if (( id < 0) || (id >= nameList.length)) {
                return null;
            }
            return currentNames()[id];
        }
    } // end pin names

    /**
     * Shared with the device constructor, which rewrites these fields in place; callers of
     * getPinNames see the prefixed names once the outer constructor has finished.
     */
    Pin_Names pin_names = new Pin_Names();

    // This method allows access to the list of pin names used to identify the pins. The returned
    // object contains a list that can be accessed to retrieve all the pin names.
    //
    public Pin_Names getPinNames(){
        return this.pin_names;
    }

    // Interface GUI definitions
    //

    // IC device def
    //
    public class IC_ISL73849Demo extends IFPinControl.IFDeviceDef{

        // ISL73849Demo pin actions, also used by the other boards on the same dongle: the pins of
        // command_list, read and written through the dongle GPIO of the eval's board
        //
        public static class IC_ISL73849DemoActions implements PinAccess{

            DeviceEval myEval;
            /**
             * The same map the device publishes as pin_def, so states set by these actions are
             * seen through the device's pin definitions.
             */
            Map<String, PinDef> command_list;

            public IC_ISL73849DemoActions(DeviceEval eval, Map<String, PinDef> pins){
                myEval = eval;
                command_list = pins;
            }

            // Read the pin state
            // Stores the state in the pin definition if it is successful
            //
            @Override
            public Pin_State read_pin_state(String addr){

                Pin_State ps;
                int len = 1;
                byte[] buf = new byte[len];

                // The board's MCU comm must be an ISL73849DemoMCUComm or the cast throws
                // ClassCastException; the USB HID entry of its PC comms carries the GPIO traffic.
                ISL73849DemoMCUComm isl73849Demo_comm = ISL73849DemoMCUComm.class.cast(myEval.getBoard().getMCUComm());
                IMCUToPC cMCUToPC =  isl73849Demo_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                // addr must be a key of command_list; its PinDef supplies the port and pin
                // numbers, and one byte is read into buf.
                Enums.eStatus es = cMCUToPC.Read(eDeviceInterface.GPIO.toString(), null,
                        command_list.get(addr).getPortNumber(), -1, command_list.get(addr).getPinNumber(),
                        len, -1 , buf );
                // Any status whose ordinal is at or below FAILURE counts as a failed read, so null
                // is returned and the cached pin state is left unchanged.
                if (es.ordinal() <= eStatus.FAILURE.ordinal() || len < 1){
                    return null;
                }

                // Only the low two bits select the state, by ordinal, which mirrors
                // write_pin_state sending value.ordinal(): writing Low sends Low.ordinal(), and
                // reading that byte back gives Low. A byte of 0x05 masks to 1 and selects the
                // state at ordinal 1.
                ps = Pin_State.values()[buf[0] & 0x03];

                command_list.get(addr).setState(ps);
                return ps;
            }

            // Write the value to the pin
            //
            @Override
            public int write_pin_state(String addr, Pin_State value) {

                int len = 1;
                byte[] buf = new byte[len];

                // The state goes out as its enum ordinal in a single byte.
                buf[0] = (byte) value.ordinal();
                eStatus er;

                ISL73849DemoMCUComm isl73849Demo_comm = ISL73849DemoMCUComm.class.cast(myEval.getBoard().getMCUComm());
                IMCUToPC cMCUToPC =  isl73849Demo_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                er = cMCUToPC.Write(eDeviceInterface.GPIO.toString(), null,
                        command_list.get(addr).getPortNumber(), -1, command_list.get(addr).getPinNumber(),
                        len, -1,  buf );
                // Only an exact SUCCESS counts here, unlike the ordinal comparison in the read
                // path; on any other status the cached state keeps its old value and EXCEPTION is
                // returned.
                if (er == eStatus.SUCCESS){
                    command_list.get(addr).setState(value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            // OK action performed
            // Nothing to do for these pins
            //
            @Override
            public void regOKActionPerformed(){
            }

            // Read all pins
            //
            @Override
            public void command_read_all(){
                // Each read result is ignored, so a pin whose read fails keeps its previous cached
                // state; pins are visited in HashMap order.
                for (String addr : command_list.keySet()) {
                    read_pin_state(addr);
                }
            }
        } // End pin actions

        /**
         * Filled by the constructor and published to the base class as pin_address_list; its order
         * is the HashMap's iteration order, not the order in which the pins are declared.
         */
        protected ArrayList<String> addr_list = new ArrayList();
        /**
         * Keyed by the prefixed pin names and shared by reference with the base class pin_def and
         * with the actions object.
         */
        private Map<String, PinDef> command_list = new HashMap<>();

        // Create the command list for the pins
        //
        public IC_ISL73849Demo(String name) {

            // Each name below becomes interface_name followed by its short name, such as
            // interface_name + ':EN', and those prefixed strings are the keys used in
            // command_list.
            super(name);
            // rename the interface for each pin
            //
            pin_names.EN_pin = interface_name + pin_names.EN_pin;
            pin_names.SAlert_pin = interface_name + pin_names.SAlert_pin;
            pin_names.Fault_OV_pin = interface_name + pin_names.Fault_OV_pin;
            pin_names.Fault_UV_pin = interface_name + pin_names.Fault_UV_pin;
            pin_names.Fault_NOCPH1_pin = interface_name + pin_names.Fault_NOCPH1_pin;

            pin_names.Fault_NOCPH2_pin = interface_name + pin_names.Fault_NOCPH2_pin;
            pin_names.Fault_OC_pin = interface_name + pin_names.Fault_OC_pin;
            pin_names.LD_ENB_pin = interface_name + pin_names.LD_ENB_pin;
            pin_names.LD25_pin = interface_name + pin_names.LD25_pin;
            pin_names.LD50_pin = interface_name + pin_names.LD50_pin;

            // ISL73849Demo pin setups
            //


            command_list.put(pin_names.EN_pin, new PinDef(this,
                    0, pin_names.EN_pin, Low, Output, Public, 1, 1,
                    "ISL73849Demo EN (Name)\n\nGPIO pin: x\n" +
                            "Description: This pin is the chip enable for ISL73849Demo\n LOW = Chip enabled.\n HIGH = Chip disabled.", null,
                    new Pin_State[]{Low, High}));

            // The second PinDef argument runs from 0 to 9 in declaration order, and every pin
            // allows Low and High; EN through Fault_NOCPH2 start Low while Fault_OC, LD_ENB, LD25
            // and LD50 start High.
            command_list.put(pin_names.SAlert_pin, new PinDef(this,
                    1, pin_names.SAlert_pin, Low, Output, Public, 1, 0,
                    "SALRT pin\n pin: SALRT \n" +
                            "Description: This pin serves as ALERT signal for PMBUS\n" +
                            "Pull up this pin to maximum of 5.5V via 10KOhm.\n LOW = Faults asserted.\n HIGH = Faults cleared.", null,
                    new Pin_State[]{Low, High}));

            command_list.put(pin_names.Fault_OV_pin, new PinDef(this,
                    2, pin_names.Fault_OV_pin, Low, Output, Public, 1, 2,
                "Fault OV pin\n pin: SALRT \n" +
                        "Description: This pin generates VOUT OV fault\n" +
                        " LOW = No faults generated\n HIGH = Faults being generated.", null,
                    new Pin_State[]{Low, High}));

            command_list.put(pin_names.Fault_UV_pin, new PinDef(this,
                    3, pin_names.Fault_UV_pin, Low, Output, Public, 1, 3,
                    "Fault UV pin\n pin: SALRT \n" +
                            "Description: This pin generates VOUT UV fault\n" +
                            " LOW = No faults generated\n HIGH = Faults being generated.", null,
                    new Pin_State[]{Low, High}));

            command_list.put(pin_names.Fault_NOCPH1_pin, new PinDef(this,
                    4, pin_names.Fault_NOCPH1_pin, Low, Output, Public, 1, 4,
                    "Fault NOCPH1 pin\n pin: Fault_NOCPH1 \n" +
                            "Description: This pin generates NOC PHASE 1 fault\n" +
                            " LOW = No faults generated\n HIGH = Faults being generated.", null,
                    new Pin_State[]{Low, High}));

            command_list.put(pin_names.Fault_NOCPH2_pin, new PinDef(this,
                    5, pin_names.Fault_NOCPH2_pin, Low, Output, Public, 1, 5,
                    "Fault NOCPH2 pin\n pin: Fault_NOCPH2 \n" +
                            "Description: This pin generates NOC PHASE 2 fault\n" +
                            " LOW = No faults generated\n HIGH = Faults being generated.", null,
                    new Pin_State[]{Low, High}));

            command_list.put(pin_names.Fault_OC_pin, new PinDef(this,
                    6, pin_names.Fault_OC_pin, High, Output, Public, 2, 0,
                    "Fault OC pin pin\n pin: Fault_OC_pin \n" +
                            "Description: This pin, together with LD_ENB pin generates OC fault\n" +
                            "Pull up this pin to maximum of 5.5V via 10KOhm.\n HIGH = No faults generated\n LOW = Faults being generated if LD_ENB pin is also at LOW" , null,
                    new Pin_State[]{Low, High}));

            // The LD_ENB, LD25 and LD50 descriptions each carry the same step-amplitude table, so
            // a change to one table should be made in all three.
            command_list.put(pin_names.LD_ENB_pin, new PinDef(this,
                    7, pin_names.LD_ENB_pin, High, Output, Public, 1, 6,
                    "LD_ENB pin\n pin: LD_ENB_pin \n" +
                            "Description: LD_ENB, LD25, and LD50 pins together generates a load transient\n HIGH = No faults generated\n" +
                            " LOW = Faults being generated where\n" +
                            "       LD25        LD50        rate/Load Step Amplitude\n" +
                            "       LOW         LOW         100%\n" +
                            "       HIGH        LOW         75%\n" +
                            "       LOW         HIGH        50%\n" +
                            "       HIGH        HIGH        25%", null,
                    new Pin_State[]{Low, High}));

            command_list.put(pin_names.LD25_pin, new PinDef(this,
                    8, pin_names.LD25_pin, High, Output, Public, 1, 7,
                    "LD25 pin\n pin: LD25_pin \n" +
                            "Description: LD_ENB, LD25, and LD50 pins together generates a load transient\n LD_ENB = LOW and\n" +
                            "       LD25        LD50        rate/Load Step Amplitude\n" +
                            "       LOW         LOW         100%\n" +
                            "       HIGH        LOW         75%\n" +
                            "       LOW         HIGH        50%\n" +
                            "       HIGH        HIGH        25%", null,
                    new Pin_State[]{Low, High}));

            command_list.put(pin_names.LD50_pin, new PinDef(this,
                    9, pin_names.LD50_pin, High, Output, Public, 2, 1,
                    "LD50 pin\n pin: LD50_pin \n" +
                            "Description: LD_ENB, LD25, and LD50 pins together generates a load transient\n LD_ENB = LOW and\n" +
                            "       LD25        LD50        rate/Load Step Amplitude\n" +
                            "       LOW         LOW         100%\n" +
                            "       HIGH        LOW         75%\n" +
                            "       LOW         HIGH        50%\n" +
                            "       HIGH        HIGH        25%", null,
                    new Pin_State[]{Low, High}));


            // Every key was built from interface_name, so this check keeps all ten pins.
            for (String cName : command_list.keySet() ){
                if (cName.contains(interface_name)) {
                    addr_list.add(cName);
                }
            }

            // Publishing the map, the address list and the actions object to the base class makes
            // the pins reachable through this device definition.
            pin_def = command_list;
            pin_address_list = addr_list;
            // myEval here is the enclosing ISL73849DemoPinCtrlIF's field, already set because the
            // outer constructor assigns it before creating this device.
            pin_action = new IC_ISL73849DemoActions(myEval, command_list);
        }
    }

    // Return the pin control properties
    //
    @Override
    public DevicePinProperties getPinControlProperties(){
        return ISL73849DemoProperties;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes affect later getIFDevice
     * lookups.
     */
    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {
        return IFDevice_Map;
    }

    @Override
    public IFDeviceDef getIFDevice(String IFName){
        // Returns null for any name other than GUICommonStrings.IC_ISL73849Demo.
        return IFDevice_Map.get(IFName);
    }

    public ISL73849DemoPinCtrlIF(ISL73849DemoEval cEval){
        myEval = cEval;
        // The double-brace initialisers create anonymous subclasses of DevicePinProperties and
        // HashMap, each holding a reference to this outer instance.
        ISL73849DemoProperties = new IFPinControl.DevicePinProperties() {{
            setInterfaceType(new String[]{fenviRa.devices.GUICommonStrings.IC_ISL73849Demo});
        }};

        // Built after myEval is set; constructing IC_ISL73849Demo here also prefixes the shared
        // pin_names fields, and creating a second device would prefix them again.
        IFDevice_Map = new HashMap<String, IFPinControl.IFDeviceDef>(){{
            put(fenviRa.devices.GUICommonStrings.IC_ISL73849Demo, new IC_ISL73849Demo(fenviRa.devices.GUICommonStrings.IC_ISL73849Demo));
        }};
    }
}
