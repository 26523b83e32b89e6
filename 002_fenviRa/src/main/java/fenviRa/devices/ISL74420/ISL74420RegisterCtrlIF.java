/*
 * Describes the registers of a device with four clock outputs, reached over I2C, and reads and
 * writes them through a USB HID link to a microcontroller board. The outer object holds the
 * evaluation context and builds one interface definition keyed by the I2C bus name. It hands that
 * definition out through the register-control getters. The definition fills command_list with
 * Register entries, derives display names and lookup maps from them, and attaches an action
 * object. The action methods pack values into byte buffers and pass them, with the current device
 * address, to the board's USB HID Write or Read; on success the named-register methods copy the
 * value back into the Register's cached value. The evaluation context must be set before the
 * definition is built, because its constructor reads GUI parameters and global settings from it.
 */
package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;

import java.util.HashMap;
import java.util.Map;

/**
 * Register-control implementation for one device type. It offers only the I2C command interface,
 * registered under STR_I2CBUS in both the properties and the device map.
 */
public class ISL74420RegisterCtrlIF implements IFRegisterControl {

    /**
     * Key under which the I2C definition is stored in IFDevice_Map. The same string is the only
     * interface type in the properties and the definition's interface_name, so all three stay in
     * step.
     */
    public static final String STR_I2CBUS			="I2CBus:Commands";

    /**
     * Evaluation context used to reach GUI parameters, global settings and the board's MCU link.
     * The outer constructor sets it, and every I/O method of the inner classes reads it, so it
     * must be non-null before an ISL74420I2CBUS is built.
     */
    ISL74420Eval myEval = null;

    /**
     * Returns the properties object built in the constructor, which lists STR_I2CBUS as its one
     * interface type.
     */
    @Override
    public DeviceRegProperties getRegisterControlProperties() {
        return ISL74420Properties;
    }

    @Override
    public IFDeviceDef getIFDevice(String IFName) {
        // Plain HashMap lookup: STR_I2CBUS yields the I2C definition, and any other name, or null,
        // yields null.
        return IFDevice_Map.get(IFName);
    }


    /**
     * Both fields stay null until the constructor runs, and the getters hand them out as they are.
     */
    DeviceRegProperties ISL74420Properties = null;
    Map<String, IFDeviceDef> IFDevice_Map = null;

    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {
        // Returns the field itself, so callers and this object share the same map and the same
        // IFDeviceDef instance.
        return IFDevice_Map;
    }

    /**************************************************************************************************************************
     *
     *              ISL74420I2CBUS:  Class to capture device I2CBUS
     *
     **************************************************************************************************************************/
    public class ISL74420I2CBUS extends IFDeviceDef  {

        public static final String STR_FREQ_OUT= "FREQ_OUT";
        public static final String STR_PHASE_OUT= "PHASE_OUT";
        /**
         * Key of the one-bit register at 0xD0. Its help text says writing 1 marks the four-channel
         * I2C configuration as complete.
         */
        public static final String STR_STROBE_WR= "STROBE_WR";
        /**
         * Keys of the four outputs' frequency and phase registers. Each string is both the
         * command_list key and the Register name, and it is also the stem of the display name,
         * e.g. FREQ_OUT_0 becomes FREQ_OUT_0(0xD1).
         */
        public static final String STR_OUT0_FREQ= "FREQ_OUT_0";
        public static final String STR_OUT0_PHASE= "PHASE_OUT_0";
        public static final String STR_OUT1_FREQ= "FREQ_OUT_1";
        public static final String STR_OUT1_PHASE= "PHASE_OUT_1";
        public static final String STR_OUT2_FREQ= "FREQ_OUT_2";
        public static final String STR_OUT2_PHASE= "PHASE_OUT_2";
        public static final String STR_OUT3_FREQ= "FREQ_OUT_3";
        public static final String STR_OUT3_PHASE= "PHASE_OUT_3";

        /**
         * Both names map to fields of the same address, 0xD9. The display names keep their spaces
         * and slash, e.g. "Master/Slave mode(0xD9)".
         */
        public static final String STR_MASTER_SLAVE= "Master/Slave mode";
        public static final String STR_PRESCL_MODE= "PRESCL mode";

        //Hidden registers
        public static final String STR_TEST_ENTRY= "TEST_ENTRY"; //0xdc
        /**
         * Keys of the Internal-group registers at 0xE9, 0xEA and 0xEB. These, like TEST_ENTRY, are
         * put into command_list only when the license code equals GlobalSettings.internal_eval.
         */
        public static final String STR_TEST_CTRL0= "TEST_CTRL0"; //0xe9
        public static final String STR_TEST_DIGIMODE= "TEST_DIGI_MODE"; //0xea
        public static final String STR_TEST_CTRL2= "TEST_CTRL2";

         /**************************************************************************************************************************
         *
         *              ISL73849PMBUSActions:  Class innclude reg access of I2CBUS
         *
         **************************************************************************************************************************/
        class ISL73849PMBUSActions implements RegAccess {

            /**
             * Reads every RO and RW register of the command list
             */
            @Override
            public void command_read_all(){

                // Walks command_list in HashMap order, not in definition order, and reads only RO
                // and RW registers, skipping any other type. Each successful read_register_single
                // stores the fresh value in its Register, so one pass refreshes the cached values
                // of the whole map. A failed read logs a message and leaves that register's cached
                // value as it was, and the loop moves on to the next entry.
                for( String rName: command_list.keySet() ){

                    Register currReg = command_list.get(rName);
                    Long rt=0L;
                    if(currReg.getType()==Register.Register_Type.RO
                            ||currReg.getType() == Register.Register_Type.RW){
                        // The cached value is updated inside read_register_single, so nothing more
                        // is done here with the returned Long.
                        rt = read_register_single(currReg.getName());
                    }
                }
            }


            /**
             * This function handles the OK button
             */
            @Override
            public void regOKActionPerformed(){
                // OK needs no register traffic for this interface, so the method returns at once.
                return;
            }

            /**
             * write the register
             * @param regName The register name
             * @param rVal Value to write
             * @return status of the call normal SECCESS / ERROR
             */
            @Override
            public int write_register_single(String regName, long rVal) {

                // Looks up the register by name and masks the value to the register's width. It
                // packs the value into the smallest byte buffer holding that many bits and sends
                // it over the board's USB HID link as an I2C write to curr_device_address. On
                // success it updates the cached value and returns NORMAL. It returns EXCEPTION for
                // an unknown name, a bit length outside 0 to 32, or a failed transfer.
                Register currReg = command_list.get(regName);
                int status= -999;
                // Checks the name and width before the mask and buffer arithmetic below. An
                // unknown name, or a bit length below 0 or above 32, returns EXCEPTION before
                // anything is sent.
                if(currReg==null
                        ||currReg.getBitLen()<0||
                        currReg.getBitLen()>32) {
                    Util.dbgMsg("Failed in register write." + "\n");
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                // Keeps only the low bitLen bits. For a 5-bit frequency register the mask is
                // (1<<5)-1 = 0x1F, so an rVal of 0x25 is sent, and cached, as 0x05.
                long val=rVal&((1<<currReg.getBitLen())-1);

                // One byte for each started group of eight bits: 1 or 5 bits give (n+7)/8 = 1
                // byte, 8 bits give 1, and 9 bits give 2.
                byte buf[]=new byte[0+(currReg.getBitLen()+7)/8] ;
                // Packs the masked value into buf, starting at offset 0 and using bitLen bits.
                Util.LongToByteArray(val, buf, 0, currReg.getBitLen() );
                int len = -999;

                // The board's MCU link is cast to ISL74420MCUComm. A board holding another link
                // type makes this cast throw ClassCastException.
                ISL74420MCUComm isl74420_comm =
                        ISL74420MCUComm.class.cast(myEval.getBoard().getMCUComm());
                // The PC link is looked up by the USB_HID interface name. The call passes the
                // register address, bit location, bit length and value width, so the transfer can
                // target a field inside a shared byte such as 0xD9.
                Enums.eStatus es=  isl74420_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()).
                        Write(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address,
                                currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(),
                                currReg.getValueWidthInBytes(), buf);
                len = currReg.getBitLen();

                // A status counts as success when its ordinal in Enums.eStatus comes after
                // FAILURE. FAILURE itself, and anything declared before it, takes the error
                // branch.
                if(es.ordinal()>Enums.eStatus.FAILURE.ordinal()&&len==currReg.getBitLen() ){
                    // The cached value changes only after a successful write, so a failed write
                    // leaves the Register showing its previous value.
                    command_list.get(regName).setValue(val);
                    status= CommonDefs.RETURN_VALUE.NORMAL;
                }
                else{
                    // Failure is only logged through Util.dbgMsg and reported by the return code;
                    // no exception leaves this method.
                    Util.dbgMsg("Failed in writing single register."+"\n");
                    status= CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                return status;
            }

            /**
             * write the register, only difference is return value
             * @param regName The register name
             * @param rVal Value to write
             * @return status of the call
             */
            @Override
            public Enums.eStatus write_register_single_ext(String regName, long rVal) {

                // Uses the same lookup, width check, masking and transfer as
                // write_register_single, but returns an Enums.eStatus. On success it returns the
                // transport status itself, which is any value ranked above FAILURE. It returns
                // FAILURE for an unknown name, a bad width or a failed transfer.
                Register currReg = command_list.get(regName);
                Enums.eStatus status= Enums.eStatus.FAILURE;
                if(currReg==null
                        ||currReg.getBitLen()<0||
                        currReg.getBitLen()>32) {
                    Util.dbgMsg("Failed in register write." + "\n");
                    return Enums.eStatus.FAILURE;
                }
                // Same mask as the int variant, e.g. 0x1F for 5 bits, so out-of-range high bits of
                // rVal are dropped rather than rejected.
                long val=rVal&((1<<currReg.getBitLen())-1);

                byte buf[]=new byte[0+(currReg.getBitLen()+7)/8] ;
                Util.LongToByteArray(val, buf, 0, currReg.getBitLen() );
                int len = -999;

                ISL74420MCUComm isl74420_comm =
                        ISL74420MCUComm.class.cast(myEval.getBoard().getMCUComm());
                Enums.eStatus es=  isl74420_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()).
                        Write(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address,
                                currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(),
                                currReg.getValueWidthInBytes(), buf);
                len = currReg.getBitLen();

                if(es.ordinal()>Enums.eStatus.FAILURE.ordinal()&&len==currReg.getBitLen() ){
                    command_list.get(regName).setValue(val);
                    // Passes on the exact status from Write instead of a fixed code, and the
                    // Register keeps the masked value.
                    status= es;
                }
                else{
                    Util.dbgMsg("Failed in writing single register."+"\n");
                    status= Enums.eStatus.FAILURE;
                }
                return status;
            }

            /**
             * read the register
             * @param regName The register name to be read
             * @return value of the register
             */
            @Override
            public Long read_register_single(String regName) {
                // Precondition: regName must be a key of command_list. The method reads the
                // register over I2C into a buffer sized from its bit length and decodes the bits
                // into a long. It stores that long as the Register's cached value and returns it.
                // On a failed transfer it logs a message and returns null.
                Register currReg = command_list.get(regName);

                // The buffer holds (bitLen+7)/8 bytes, e.g. 1 byte for the 5-bit phase registers,
                // and Read fills it.
                byte buf[]=new byte[0+(currReg.getBitLen()+7)/8];
                int len = -999;

                ISL74420MCUComm isl74420_comm =
                        ISL74420MCUComm.class.cast(myEval.getBoard().getMCUComm());
                // Read takes the same arguments in the same order as Write, with buf as the
                // destination.
                Enums.eStatus es= isl74420_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()).Read(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address,
                        currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(),
                        currReg.getValueWidthInBytes(), buf);
                len = currReg.getBitLen();
                // Success follows the same ordinal rule as the writes: any status ranked above
                // FAILURE.
                if(es.ordinal()>Enums.eStatus.FAILURE.ordinal()&&len>=currReg.getBitLen() ){
                    // Decodes bitLen bits from buf, starting at offset 0, and the same value goes
                    // into the cache and back to the caller.
                    long rv = Util.ByteArrayToLong(buf, 0, currReg.getBitLen());
                    (command_list.get(regName)).setValue(rv);
                    return rv;
                }
                Util.dbgMsg("Failed in reading single register." + "\n");
                // Null, not a number, signals failure, so callers must check the result before
                // unboxing the Long.
                return null;
            }

            /**
             *
             * @param addr Register addr
             * @param val value to write
             * @param startBit first bit of the value
             * @param bitLen number of bits of the value
             * @param vWidInBytes byte count for this value
             * @return normal or exception
             */
            @Override
            public int write_register_by_address(int addr, long val, int startBit, int bitLen, int vWidInBytes) {
                // Writes a raw field at an explicit address, start bit and length, without going
                // through command_list. Unlike write_register_single, it neither masks val nor
                // checks bitLen, and it leaves every Register's cached value as it was.
                byte[] buf = new byte[0 + (bitLen + 7) / 8];
                // The buffer is sized from bitLen alone, e.g. 8 bits give 1 byte and 16 bits give
                // 2.
                Util.LongToByteArray(val, buf, 0, bitLen);
                int len = -999;
                ISL74420MCUComm isl74420_comm =
                        ISL74420MCUComm.class.cast(myEval.getBoard().getMCUComm());
                // Same USB HID I2C Write as the named-register path, with the caller's address,
                // start bit, length and width passed straight through.
                Enums.eStatus es = isl74420_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()).
                        Write(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address,
                                addr, startBit, bitLen,
                                vWidInBytes, buf);
                len = bitLen;

                if (es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len == bitLen) {
                    // NORMAL for a status ranked above FAILURE; otherwise EXCEPTION, after a log
                    // message.
                    return CommonDefs.RETURN_VALUE.NORMAL;
                } else {
                    Util.dbgMsg("Failed in writing register by address." + "\n");
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }


            /**
             * read the register
             * @param addr Register addr to be read
             * @param startBit first bit of the value
             * @param bitLen number of bits of the value
             * @param vWidInBytes byte count for this value
             * @return value of the register
             */
            @Override
            public Long read_register_by_address(int addr, int startBit, int bitLen, int vWidInBytes) {

                // Reads a field by explicit address, start bit and length, and returns the decoded
                // value, or null after a log message on failure. It does not touch command_list,
                // so the cached values of Registers at that address stay as they were.
                byte buf[]=new byte[0+(bitLen+7)/8];
                int len = -999;

                ISL74420MCUComm isl74420_comm =
                        ISL74420MCUComm.class.cast(myEval.getBoard().getMCUComm());

                // Goes to curr_device_address like every other call here, so it reads from
                // whichever device address is current.
                Enums.eStatus es= isl74420_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()).Read(
                        Enums.eDeviceInterface.I2C.toString(), null, curr_device_address,
                        addr, startBit, bitLen,
                        vWidInBytes, buf);
                len = bitLen;
                if(es.ordinal()>Enums.eStatus.FAILURE.ordinal()&&len>=bitLen ){
                    // For example, bitLen 6 uses a (6+7)/8 = 1-byte buffer, and the low six bits
                    // come back as the value.
                    long rv = Util.ByteArrayToLong(buf, 0, bitLen);
                    return rv;
                }
                else{
                    Util.dbgMsg("Failed in reading register by address."+"\n");
                    return null;
                }

            }

        }

        /**
         * Returns the selected I2C address as a one-element string array, taken from the GUI's
         * address string list at the selected index, or null when that index is negative.
         */
        @Override
        public String[] getDeviceAddressInStrings (){

            int idx =  myEval.getGUIParameters().getI2CAddrIdx();

            if(idx <0)
                return null;
            else
                return new String[] {myEval.getGUIParameters().getStrI2CAddrList()[idx]};
        }

        /**
         * Builds the I2C definition from the evaluation context. It sets the interface name and
         * address fields, fills command_list, derives display names and three lookup maps, then
         * attaches the action object. It reads the enclosing object's myEval, so it must run only
         * after that field is set.
         */
        public ISL74420I2CBUS() {

            // Same string as the key under which the outer constructor stores this object.
            interface_name=STR_I2CBUS; //command interface

            // Device address used by every read and write in the action object; it starts from the
            // GUI parameters' current I2C address.
            curr_device_address = myEval.getGUIParameters().getI2CAddr();

            // The address list comes from the GUI parameters, so the definition offers the same
            // choices that getDeviceAddressInStrings indexes into.
            device_address_list = myEval.getGUIParameters().getI2CAddrList(); //device address list
            device_strAddr_list = null;	//not use

            // Register addresses go out as one byte, which covers 0xD0 to 0xEB used below.
            addr_width_in_bytes=1;

            isFuseAvailable = false;

            //Register definition
            command_list = new HashMap<String,Register>(){{

                // command_list is an anonymous HashMap subclass whose instance initializer runs
                // these puts, so the map is complete once the assignment finishes. idx is a
                // running index passed as the second Register argument: the 11 public entries take
                // 0 to 10, and with the internal license the hidden ones continue at 11 to 14.
                int idx=0;

                // Address 0xD0, one bit, initial value 0L, type RW, group Public, then the help
                // text. The last argument is null for every entry in this map.
                put(STR_STROBE_WR,new Register(STR_STROBE_WR, idx++,1,false,0xD0, 1, 0,0L,
                        Register.Register_Type.RW,Register.Register_Group.Public,
                        "STROBE_WR\n\nAddr: 0xD0, 1 bit\nDescription: \nThe bit value meanings are defined as follows:\n" +
                                "• Bit = 1: 4 channel configuration via I2C is complete.\n" +
                                "• Bit = 0: No effect.\n" +
                                "\n" +
                                "Default: 0x00\n" ,null));

                // Each output has a 5-bit frequency register and a 5-bit phase register at
                // consecutive addresses, from 0xD1 to 0xD8. The help text ties the frequency code
                // to the prescaler mode held at 0xD9.
                put(STR_OUT0_FREQ,new Register(STR_OUT0_FREQ, idx++, 1, false, 0xD1, 5, 0,0L,
                        Register.Register_Type.RW, Register.Register_Group.Public,
                        "FREQ_OUT_0\n\nAddr: 0xD1, 5 bits\nDescription: selects the frequency (kHz) of the output clock on CLKOUT0.\n" +
                                "The bit value meanings are defined as follows:\n" +
                                "PRESCL:    LOW     FLOAT       HIGH\n" +
                                "• 0 (0x0):  48,000      48,000      48,000\n" +
                                "• 1 (0x1):   24,000      12,000      6,000 \n" +
                                "• 2 (0x1):   12,000      6,000       3,000 \n" +
                                "• 3 (0x2):   4,000       2,000       1,000 \n" +
                                "• 4 (0x3):   2,000       1,000       500 \n" +
                                "• 5 (0x4):   1,000       500         250 \n" +
                                "• 6 (0x5):   500         250         125 \n" +
                                "• 7 (0x6):   400         200         100 \n" +
                                "• 8 (0x8):   333         167         83.3 \n" +
                                "• 9 (0x9):   250         125         62.5 \n" +
                                "• 10 (0xa):  200         100         50 \n" +
                                "• 11 (0xb):  167         83.3        41.7 \n" +
                                "• 12 (0xc):  125         62.5        31.3 \n" +
                                "• 13 (0xd):  100         50          25 \n" +
                                "\n" +
                                "Default: 0x00\n" ,null));

                // Per the help text, phase codes step by 15 degrees: code n stands for 15*n, e.g.
                // 0x0C gives 180, up to 0x17 for 345.
                put(STR_OUT0_PHASE,new Register(STR_OUT0_PHASE, idx++, 1, false, 0xD2, 5, 0,0L,
                        Register.Register_Type.RW, Register.Register_Group.Public,
                        "PHASE_OUT_0\n\nAddr: 0xD2, 5 bits\nDescription: selects the phase (degrees) of the output clock on CLKOUT0.\n" +
                                "The bit value meanings are defined as follows:\n" +
                                "• 0 (0x0): 0\n" +
                                "• 1 (0x1): 15\n" +
                                "• 2 (0x2): 30\n" +
                                "• 3 (0x3): 45\n" +
                                "• 4 (0x4): 60\n" +
                                "• 5 (0x5): 75\n" +
                                "• 6 (0x6): 90\n" +
                                "• 7 (0x7): 105\n" +
                                "• 8 (0x8): 120\n" +
                                "• 9 (0x9): 135\n" +
                                "• 10 (0xa): 150\n" +
                                "• 11 (0xb): 165\n" +
                                "• 12 (0xc): 180\n" +
                                "• 13 (0xd): 195\n" +
                                "• 14 (0xe): 210\n" +
                                "• 15 (0xf): 225\n" +
                                "• 16 (0x10): 240\n" +
                                "• 17 (0x11): 255\n" +
                                "• 18 (0x12): 270\n" +
                                "• 19 (0x13): 285\n" +
                                "• 20 (0x14): 300\n" +
                                "• 21 (0x15): 315\n" +
                                "• 22 (0x16): 330\n" +
                                "• 23 (0x17): 345\n" +
                                "\n" +
                                "Default: 0x00\n" ,null));

                // Output 1 uses the same layout as output 0, at 0xD3.
                put(STR_OUT1_FREQ,new Register(STR_OUT1_FREQ, idx++, 1, false, 0xD3, 5, 0,0L,
                        Register.Register_Type.RW, Register.Register_Group.Public,
                        "FREQ_OUT_1\n\nAddr: 0xD3, 5 bits\nDescription: selects the frequency (kHz) of the output clock on CLKOUT1.\n" +
                                "The bit value meanings are defined as follows:\n" +
                                "PRESCL:    LOW     FLOAT       HIGH\n" +
                                "• 0 (0x0):  48,000      48,000      48,000\n" +
                                "• 1 (0x1):   24,000      12,000      6,000 \n" +
                                "• 2 (0x1):   12,000      6,000       3,000 \n" +
                                "• 3 (0x2):   4,000       2,000       1,000 \n" +
                                "• 4 (0x3):   2,000       1,000       500 \n" +
                                "• 5 (0x4):   1,000       500         250 \n" +
                                "• 6 (0x5):   500         250         125 \n" +
                                "• 7 (0x7):   400         200         100 \n" +
                                "• 8 (0x8):   333         167         83.3 \n" +
                                "• 9 (0x9):   250         125         62.5 \n" +
                                "• 10 (0xa):  200         100         50 \n" +
                                "• 11 (0xb):  167         83.3        41.7 \n" +
                                "• 12 (0xc):  125         62.5        31.3 \n" +
                                "• 13 (0xd):  100         50          25 \n" +
                                "\n" +
                                "Default: 0x00\n" ,null));

                // Phase of output 1 at 0xD4, with the same 15-degree table as output 0.
                put(STR_OUT1_PHASE,new Register(STR_OUT1_PHASE, idx++, 1, false, 0xD4, 5, 0,0L,
                        Register.Register_Type.RW, Register.Register_Group.Public,
                        "PHASE_OUT_1\n\nAddr: 0xD4, 5 bits\nDescription: selects the phase (degrees) of the output clock on CLKOUT1.\n" +
                                "The bit value meanings are defined as follows:\n" +
                                "• 0 (0x0): 0\n" +
                                "• 1 (0x1): 15\n" +
                                "• 2 (0x2): 30\n" +
                                "• 3 (0x3): 45\n" +
                                "• 4 (0x4): 60\n" +
                                "• 5 (0x5): 75\n" +
                                "• 6 (0x6): 90\n" +
                                "• 7 (0x7): 105\n" +
                                "• 8 (0x8): 120\n" +
                                "• 9 (0x9): 135\n" +
                                "• 10 (0xa): 150\n" +
                                "• 11 (0xb): 165\n" +
                                "• 12 (0xc): 180\n" +
                                "• 13 (0xd): 195\n" +
                                "• 14 (0xe): 210\n" +
                                "• 15 (0xf): 225\n" +
                                "• 16 (0x10): 240\n" +
                                "• 17 (0x11): 255\n" +
                                "• 18 (0x12): 270\n" +
                                "• 19 (0x13): 285\n" +
                                "• 20 (0x14): 300\n" +
                                "• 21 (0x15): 315\n" +
                                "• 22 (0x16): 330\n" +
                                "• 23 (0x17): 345\n" +
                                "\n" +
                                "Default: 0x00\n" ,null));

                // Output 2 frequency at 0xD5, with the same layout and table as output 0.
                put(STR_OUT2_FREQ,new Register(STR_OUT2_FREQ, idx++, 1, false, 0xD5, 5, 0,0L,
                        Register.Register_Type.RW, Register.Register_Group.Public,
                        "FREQ_OUT_2\n\nAddr: 0xD5, 5 bits\nDescription: selects the frequency (kHz) of the output clock on CLKOUT2.\n" +
                                "The bit value meanings are defined as follows:\n" +
                                "PRESCL:    LOW     FLOAT       HIGH\n" +
                                "• 0 (0x0):  48,000      48,000      48,000\n" +
                                "• 1 (0x1):   24,000      12,000      6,000 \n" +
                                "• 2 (0x1):   12,000      6,000       3,000 \n" +
                                "• 3 (0x2):   4,000       2,000       1,000 \n" +
                                "• 4 (0x3):   2,000       1,000       500 \n" +
                                "• 5 (0x4):   1,000       500         250 \n" +
                                "• 6 (0x5):   500         250         125 \n" +
                                "• 7 (0x7):   400         200         100 \n" +
                                "• 8 (0x8):   333         167         83.3 \n" +
                                "• 9 (0x9):   250         125         62.5 \n" +
                                "• 10 (0xa):  200         100         50 \n" +
                                "• 11 (0xb):  167         83.3        41.7 \n" +
                                "• 12 (0xc):  125         62.5        31.3 \n" +
                                "• 13 (0xd):  100         50          25 \n" +
                                "\n" +
                                "Default: 0x00\n" ,null));

                // Phase of output 2 at 0xD6, with the same 15-degree table.
                put(STR_OUT2_PHASE,new Register(STR_OUT2_PHASE, idx++, 1, false,  0xD6, 5, 0,0L,
                        Register.Register_Type.RW, Register.Register_Group.Public,
                        "PHASE_OUT_2\n\nAddr: 0xD6, 5 bits\nDescription: selects the phase (degrees) of the output clock on CLKOUT2.\n" +
                                "The bit value meanings are defined as follows:\n" +
                                "• 0 (0x0): 0\n" +
                                "• 1 (0x1): 15\n" +
                                "• 2 (0x2): 30\n" +
                                "• 3 (0x3): 45\n" +
                                "• 4 (0x4): 60\n" +
                                "• 5 (0x5): 75\n" +
                                "• 6 (0x6): 90\n" +
                                "• 7 (0x7): 105\n" +
                                "• 8 (0x8): 120\n" +
                                "• 9 (0x9): 135\n" +
                                "• 10 (0xa): 150\n" +
                                "• 11 (0xb): 165\n" +
                                "• 12 (0xc): 180\n" +
                                "• 13 (0xd): 195\n" +
                                "• 14 (0xe): 210\n" +
                                "• 15 (0xf): 225\n" +
                                "• 16 (0x10): 240\n" +
                                "• 17 (0x11): 255\n" +
                                "• 18 (0x12): 270\n" +
                                "• 19 (0x13): 285\n" +
                                "• 20 (0x14): 300\n" +
                                "• 21 (0x15): 315\n" +
                                "• 22 (0x16): 330\n" +
                                "• 23 (0x17): 345\n" +
                                "\n" +
                                "Default: 0x00\n" ,null));

                // Output 3 frequency at 0xD7. Its help text adds that codes 19 to 26 also choose
                // the device's I2C slave address, 0x50 to 0x57.
                put(STR_OUT3_FREQ,new Register(STR_OUT3_FREQ, idx++, 1, false, 0xD7, 5, 0,0L,
                        Register.Register_Type.RW, Register.Register_Group.Public,
                        "FREQ_OUT_3\n\nAddr: 0xD7, 5 bits\nDescription: selects the frequency (kHz) of the output clock on CLKOUT3.\n" +
                                "The bit value meanings are defined as follows:\n" +
                                "PRESCL:    LOW     FLOAT       HIGH\n" +
                                "• 0 (0x0):  48,000      48,000      48,000\n" +
                                "• 1 (0x1):   24,000      12,000      6,000 \n" +
                                "• 2 (0x1):   12,000      6,000       3,000 \n" +
                                "• 3 (0x2):   4,000       2,000       1,000 \n" +
                                "• 4 (0x3):   2,000       1,000       500 \n" +
                                "• 5 (0x4):   1,000       500         250 \n" +
                                "• 6 (0x5):   500         250         125 \n" +
                                "• 7 (0x7):   400         200         100 \n" +
                                "• 8 (0x8):   333         167         83.3 \n" +
                                "• 9 (0x9):   250         125         62.5 \n" +
                                "• 10 (0xa):  200         100         50 \n" +
                                "• 11 (0xb):  167         83.3        41.7 \n" +
                                "• 12 (0xc):  125         62.5        31.3 \n" +
                                "• 13 (0xd):  100         50          25 \n" +
                                "NOTE: this register can also be used to configure I2C slave address as below:\n" +
                                "• 19 (0x13): 0x50 (default)\n" +
                                "• 20 (0x14): 0x51\n" +
                                "• 21 (0x15): 0x52\n" +
                                "• 22 (0x16): 0x53\n" +
                                "• 23 (0x17): 0x54\n" +
                                "• 24 (0x18): 0x55\n" +
                                "• 25 (0x19): 0x56\n" +
                                "• 26 (0x1a): 0x57\n" +
                                "\n" +
                                "Default: 0x00\n" ,null));

                // Phase of output 3 at 0xD8, the last of the per-output registers.
                put(STR_OUT3_PHASE,new Register(STR_OUT3_PHASE, idx++, 1, false, 0xD8, 5, 0,0L,
                        Register.Register_Type.RW, Register.Register_Group.Public,
                        "PHASE_OUT_3\n\nAddr: 0xD8, 5 bits\nDescription: selects the phase (degrees) of the output clock on CLKOUT3.\n" +
                                "The bit value meanings are defined as follows:\n" +
                                "• 0 (0x0): 0\n" +
                                "• 1 (0x1): 15\n" +
                                "• 2 (0x2): 30\n" +
                                "• 3 (0x3): 45\n" +
                                "• 4 (0x4): 60\n" +
                                "• 5 (0x5): 75\n" +
                                "• 6 (0x6): 90\n" +
                                "• 7 (0x7): 105\n" +
                                "• 8 (0x8): 120\n" +
                                "• 9 (0x9): 135\n" +
                                "• 10 (0xa): 150\n" +
                                "• 11 (0xb): 165\n" +
                                "• 12 (0xc): 180\n" +
                                "• 13 (0xd): 195\n" +
                                "• 14 (0xe): 210\n" +
                                "• 15 (0xf): 225\n" +
                                "• 16 (0x10): 240\n" +
                                "• 17 (0x11): 255\n" +
                                "• 18 (0x12): 270\n" +
                                "• 19 (0x13): 285\n" +
                                "• 20 (0x14): 300\n" +
                                "• 21 (0x15): 315\n" +
                                "• 22 (0x16): 330\n" +
                                "• 23 (0x17): 345\n" +
                                "\n" +
                                "Default: 0x00\n" ,null));

                // Shares 0xD9 with the prescaler entry below. The two numbers after the address
                // are 1 and 2 here and 2 and 0 there, which keeps the two fields' lengths and
                // locations apart.
                put(STR_MASTER_SLAVE, new Register(STR_MASTER_SLAVE, idx++, 1, false, 0xD9, 1, 2,0L,
                        Register.Register_Type.RW, Register.Register_Group.Public,
                        "Master/Slave mode\n\nAddr: 0xD9, 1 bit\nDescription: \nThe bit value meanings are defined as follows:\n" +
                                "• 0 (0x0): Slave mode\n" +
                                "• 1 (0x1): Master mode\n" ,null));

                // Two-bit prescaler mode at 0xD9. Per its help text, the value 3 is not supported.
                put(STR_PRESCL_MODE, new Register(STR_PRESCL_MODE, idx++, 1, false, 0xD9, 2, 0,0L,
                        Register.Register_Type.RW, Register.Register_Group.Public,
                        "PRESCL mode\n\nAddr: 0xD9, 2 bits\nDescription: \nThe bit value meanings are defined as follows:\n" +
                                "• 0 (0x0): Divide-by-2(PRESCL low)\n" +
                                "• 1 (0x1): Divide-by-4(PRESCL floating)\n" +
                                "• 2 (0x2): Divide-by-8(PRESCL high)\n" +
                                "• 3 (0x3): Not supported\n" ,null));


                //Hidden registers are only added for the internal license
                if(myEval.getGlobalSettings().getLicCode().equals(GlobalSettings.internal_eval)) {
                    // Reached only under the internal license. These entries use the Internal
                    // group and full-byte or 6-bit widths, and keep taking indexes from idx.
                    put(STR_TEST_ENTRY, new Register(STR_TEST_ENTRY, idx++, 1, false, 0xDC, 8, 0, 0L,
                            Register.Register_Type.RW, Register.Register_Group.Internal,
                            "TEST_ENTRY\n\nAddr: 0xDC, 8 bit\nDescription: hidden register used to enter test mode when written with the sequence\n" +
                                    "0x53/0x72/0x41/0x6D;\n" +
                                    "A write to this register with the value of 0x47 will exit test mode.\n", null));

                    // 8-bit control register at 0xE9, with bit-level fields listed in its help
                    // text.
                    put(STR_TEST_CTRL0, new Register(STR_TEST_CTRL0, idx++, 1, false, 0xE9, 8, 0, 0L,
                            Register.Register_Type.RW, Register.Register_Group.Internal,
                            "TEST_CTRL0\n\nAddr: 0xE9, 8 bit\nDescription: \nThe bit value meanings are defined as follows:\n" +
                                    "• Bits [7:5] : 3 bit voting test signals (osc_vtst[2:0]);\n" +
                                    "• Bit 4 : internal oscillator power down (intosc_pd);\n" +
                                    "• Bit 3 : Mask VIN_OK (msk_vinok);\n" +
                                    "• Bit 2 : Mask VCC_OK (msk_vccok);\n" +
                                    "• Bit 1 : Mask BG_OK (msk_bgok);\n" +
                                    "• Bit 0 : Mask IREF_OK (msk_irefok);\n", null));

                    // 6-bit register at 0xEA, so the mask allows codes up to 0x3F, while the help
                    // text lists choices up to 34.
                    put(STR_TEST_DIGIMODE, new Register(STR_TEST_DIGIMODE, idx++, 1, false, 0xEA, 6, 0, 0L,
                            Register.Register_Type.RW, Register.Register_Group.Internal,
                            "TEST_DIGI_MODE\n\nAddr: 0xEA, 6 bit\nDescription: Digital Test Mux decode (up to 64 choices)\n" +
                                    "The bit value meanings are defined as follows:\n" +
                                    "• 0 (0x0): master_clock\n" +
                                    "• 1 (0x1): prescl_clk\n" +
                                    "• 2 (0x2): VIN_OK\n" +
                                    "• 3 (0x3): VCC_OK\n" +
                                    "• 4 (0x4): BG_OK\n" +
                                    "• 5 (0x5): IREF_OK\n" +
                                    "• 6 (0x6): 500kHz osc (ccb_clk)\n" +
                                    "• 7 (0x7): Reserved\n" +
                                    "• 8 (0x8): Reserved\n" +
                                    "• 9 (0x9): Reserved\n" +
                                    "• 10 (0xa): sdo2_out\n" +
                                    "• 11 (0xb): IntOsc_bi_clk\n" +
                                    "• 12 (0xc): i2c_scl\n" +
                                    "• 13 (0xd): i2c_sda\n" +
                                    "• 14 (0xe): outen\n" +
                                    "• 15 (0xf): prescl_tld_hi\n" +
                                    "• 16 (0x10): prescl_tld_fl\n" +
                                    "• 17 (0x11): prescl_tld_lo\n" +
                                    "• 18 (0x12): burnin_tld_fl\n" +
                                    "• 19 (0x13): burnin_tld_hi\n" +
                                    "• 20 (0x14): ch3freq0_tld_3_fl\n" +
                                    "• 21 (0x15): ch3freq0_tld_3_hi\n" +
                                    "• 22 (0x16): ch3freq0_tld_3_lo\n" +
                                    "• 23 (0x17): ch3freq1_tld_3_fl\n" +
                                    "• 24 (0x18): ch3freq1_tld_3_hi\n" +
                                    "• 25 (0x19): ch3freq1_tld_3_lo\n" +
                                    "• 26 (0x1a): ch3freq2_tld_3_fl\n" +
                                    "• 27 (0x1b): ch3freq2_tld_3_hi\n" +
                                    "• 28 (0x1c): ch3freq2_tld_3_lo\n" +
                                    "• 29 (0x1d): master_slave_n\n" +
                                    "• 30 (0x1e): en_mstr\n" +
                                    "• 31 (0x1f): en_toggle_det\n" +
                                    "• 32 (0x20): cfg_done_r\n" +
                                    "• 33 (0x21): ready\n" +
                                    "• 34 (0x22): master_clock_n\n", null));

                    // 8-bit register at 0xEB, whose help text splits it into bits 7 to 3 and an
                    // analog mux select in bits 2 to 0.
                    put(STR_TEST_CTRL2, new Register(STR_TEST_CTRL2, idx++, 1, false, 0xEB, 8, 0, 0L,
                            Register.Register_Type.RW, Register.Register_Group.Internal,
                            "TEST_CTRL2\n\nAddr: 0xEB, 8 bits\nDescription: \nThe bit value meanings are defined as follows:\n" +
                                    "• Bits [7:3] : 5 bit tst_spare[4:0] and bit 3 to force READY pin low;\n" +
                                    "• Bits [2:0] : Analog Test Mux decode (up to 8);\n" +
                                    "• 0 (0x0): test_IB40u\n" +
                                    "• 1 (0x1): test_VR2VS\n" +
                                    "• 2 (0x2): test_out_I\n" +
                                    "• 3 (0x3): test_vbg\n" +
                                    "• 4 (0x4): test_vref1p2\n" +
                                    "• 5 (0x5): Reserved\n" +
                                    "• 6 (0x6): Reserved\n" +
                                    "• 7 (0x7): Reserved\n", null));
                }
            }};

            //Default display name to register list
            for(String cName : command_list.keySet() ){
                // The display name is the key plus the address as two upper-case hex digits, e.g.
                // FREQ_OUT_0 at 0xD1 gives FREQ_OUT_0(0xD1).
                command_list.get(cName).setDisplayName(cName + "(0x" +
                        String.format("%02X",command_list.get(cName).getAddress()) + ")");
            }

            //Map of Valuewidth in bytes by register name
            register_valueWidInBytes_map = new HashMap<String, Integer>();

            //Map of registers by register name
            register_address_map = new HashMap<String,Register>();

            //Map of Valuewidth in bytes by address
            valueWidInBytesByAddr_map = new HashMap<Integer, Integer>();

            // One pass over command_list fills three maps: name to value width, name to Register,
            // and address to value width.
            for(String rName: command_list.keySet() ){
                register_valueWidInBytes_map.put(rName, command_list.get(rName).getValueWidthInBytes()) ;
                // Maps each name to the Register object itself, the same instance held in
                // command_list.
                register_address_map.put(rName, command_list.get(rName));
                // Two registers share 0xD9, and only the first one the HashMap iteration reaches
                // sets the width for that address; the later one is skipped.
                if(!valueWidInBytesByAddr_map.containsKey(command_list.get(rName).getAddress() ))
                    valueWidInBytesByAddr_map.put(command_list.get(rName).getAddress(), command_list.get(rName).getValueWidthInBytes() );
            }

            //Register action assignment
            register_action = new ISL73849PMBUSActions();
        }

    }


    /**
     * Stores the evaluation context first, then builds the properties and the device map. The
     * order matters because the ISL74420I2CBUS constructor dereferences myEval.
     */
    public ISL74420RegisterCtrlIF(ISL74420Eval cEval){
        myEval = cEval;

        // Anonymous DeviceRegProperties subclass whose instance initializer sets STR_I2CBUS as the
        // only interface type.
        ISL74420Properties = new DeviceRegProperties() {
            {
                setInterfaceType(new String[]{STR_I2CBUS});
            }};

        // Creating the I2C definition here runs its whole register setup, including the license
        // check, once for each control object.
        IFDevice_Map =  new HashMap<String, IFDeviceDef>(){{

            // The key and the definition's interface_name are the same string, so
            // getIFDevice(STR_I2CBUS) finds this definition.
            put(STR_I2CBUS,new ISL74420I2CBUS());
        }
        };

    }

}
