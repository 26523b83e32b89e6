package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_I2C;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;

import java.util.HashMap;
import java.util.Map;

/**
 * Register control of the ITC121212 (RH EEPROM) board. It exposes one interface,
 * "I2CBus:Commands", whose registers are read and written as I2C transfers through the UART of
 * the board's MCU, in the DEVICE_RH_EEPROM mode. ITC121212EvalSim lays out its register buffer
 * from this interface, so the simulation uses the same addresses.
 */
public class ITC121212RegisterCtrlIF implements IFRegisterControl {

    ITC121212Eval myEval = null;
    DeviceRegProperties ITC121212Properties = null;
    Map<String, IFDeviceDef> IFDevice_Map = null;

    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {
        return IFDevice_Map;
    }

    /**
     * The register set of the EEPROM. The feature code gives TAMU_TEST (0x12, which the
     * simulation decodes) and NVM_DATA1..16 (0x80..0x8F; the simulation keeps the bank copies at
     * 0x90, 0xA0 and 0xB0). The others are chosen here: EE_TEST at 0x10, the bank CRCs at
     * 0xC0..0xC3 and the bank error counts at 0xC4..0xC6, clear of the bank copies. The part
     * itself is picked with the A0/A1 pins, so the bus address stays 0x50.
     */
    public class ITC121212I2CBus extends IFDeviceDef {

        /**
         * Named accesses take the register geometry from command_list and keep each Register's
         * value in step with the last successful transfer.
         */
        class ITC121212I2CBusActions implements RegAccess {

            /**
             * The UART entry of the board's MCU link, or null before the board is made.
             */
            IMCUToPC getUART() {
                if (myEval.getBoard() == null || myEval.getBoard().getMCUComm() == null)
                    return null;
                return myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());
            }

            @Override
            public Long read_register_single(String regName) {
                Register currReg = command_list.get(regName);
                if (currReg == null) {
                    Util.dbgMsg("Failed in reading single register " + regName + ".\n");
                    return null;
                }
                Long rv = read_register_by_address(currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes());
                if (rv != null) {
                    currReg.setValue(rv);
                } else {
                    Util.dbgMsg("Failed in reading single register " + regName + ".\n");
                }
                return rv;
            }

            @Override
            public int write_register_single(String regName, long rVal) {
                Register currReg = command_list.get(regName);
                if (currReg == null || currReg.getBitLen() < 0 || currReg.getBitLen() > 32) {
                    Util.dbgMsg("Failed in register write.\n");
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                // Keeps the low bitLen bits, e.g. 0x1FFFF to a 16-bit register sends 0xFFFF.
                long val = rVal & ((1L << currReg.getBitLen()) - 1);
                int rv = write_register_by_address(currReg.getAddress(), val, currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes());
                if (rv == CommonDefs.RETURN_VALUE.NORMAL) {
                    currReg.setValue(val);
                }
                return rv;
            }

            @Override
            public Enums.eStatus write_register_single_ext(String regName, long rVal) {
                return (write_register_single(regName, rVal) == CommonDefs.RETURN_VALUE.NORMAL) ? Enums.eStatus.SUCCESS : Enums.eStatus.FAILURE;
            }

            @Override
            public Long read_register_by_address(int addr, int startBit, int bitLen, int vWidInBytes) {
                byte[] buf = new byte[(bitLen + 7) / 8];
                IMCUToPC PCComm = getUART();
                if (PCComm == null) {
                    return null;
                }
                Enums.eStatus es = PCComm.Read(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_RH_EEPROM.GetCode(),
                        curr_device_address, addr, startBit, bitLen, vWidInBytes, buf);
                if (es != Enums.eStatus.SUCCESS) {
                    Util.dbgMsg("Failed in reading register by address.\n");
                    return null;
                }
                return Util.ByteArrayToLong(buf, 0, bitLen);
            }

            @Override
            public int write_register_by_address(int addr, long val, int startBit, int bitLen, int vWidInBytes) {
                byte[] buf = new byte[(bitLen + 7) / 8];
                Util.LongToByteArray(val, buf, 0, bitLen);
                IMCUToPC PCComm = getUART();
                if (PCComm == null) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                Enums.eStatus es = PCComm.Write(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_RH_EEPROM.GetCode(),
                        curr_device_address, addr, startBit, bitLen, vWidInBytes, buf);
                if (es != Enums.eStatus.SUCCESS) {
                    Util.dbgMsg("Failed in writing register by address.\n");
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            // Reads every readable register; stops at the first failure.
            public void command_read_all() {
                for (Register currReg : command_list.values()) {
                    if (currReg.getType() != Register.Register_Type.WO && read_register_single(currReg.getName()) == null) {
                        Util.errMsg("Failed in Register access!\n");
                        return;
                    }
                }
            }
        }

        void addRegister(String name, int widthInBytes, int addr, Register.Register_Type type, String description) {
            command_list.put(name, new Register(name, command_list.size(), widthInBytes, false, addr, widthInBytes * 8, 0, 0,
                    type, Register.Register_Group.Public, name + "\n\n" + String.format("Addr: 0x%02X, %d bits\n", addr, widthInBytes * 8) + description, null));
        }

        public ITC121212I2CBus() {
            interface_name = "I2CBus:Commands";
            curr_device_address = 0x50;
            device_address_list = new int[] {0x50};
            device_strAddr_list = new String[] {"0x50"};
            addr_width_in_bytes = 0x01;
            isFuseAvailable = false;

            command_list = new HashMap<String, Register>();
            addRegister("EE_TEST", 2, 0x10, Register.Register_Type.RW,
                    "Description: erase, program and cell read control\n"
                    + "0x7000: mass erase, 0x4000: one row erase, 0xB000: mass program, 0x8000: one row program\n"
                    + "0x0400 | cell: ICELL read, 0x0800 | cell: VREFLO read (cell = bit<<7 | row<<3 | byte)\n"
                    + "0x0000: normal operation\n");
            addRegister("TAMU_TEST", 1, 0x12, Register.Register_Type.RW,
                    "Description: TT mode test; bit 0 starts it, bits 1..3 pick bank 1..3 (none: round robin), 0 stops it\n");
            for (int ii = 0; ii < 16; ii++) {
                addRegister("NVM_DATA" + (ii + 1), 2, 0x80 + ii, Register.Register_Type.RW, "Description: NVM data word " + (ii + 1) + "\n");
            }
            String[] banks = {"Gold", "A1", "B2", "C3"};
            for (int ii = 0; ii < banks.length; ii++) {
                addRegister("BANK_" + banks[ii] + "_CRC", 2, 0xC0 + ii, Register.Register_Type.RO, "Description: CRC of bank " + banks[ii] + "\n");
            }
            for (int ii = 1; ii < banks.length; ii++) {
                addRegister("BANK_" + banks[ii] + "_ERRORS", 2, 0xC3 + ii, Register.Register_Type.RO, "Description: error count of bank " + banks[ii] + "\n");
            }

            register_valueWidInBytes_map = new HashMap<String, Integer>();
            register_address_map = new HashMap<String, Register>();
            valueWidInBytesByAddr_map = new HashMap<Integer, Integer>();
            for (Register reg : command_list.values()) {
                register_valueWidInBytes_map.put(reg.getName(), reg.getValueWidthInBytes());
                register_address_map.put(reg.getName(), reg);
                valueWidInBytesByAddr_map.put(reg.getAddress(), reg.getValueWidthInBytes());
            }

            register_action = new ITC121212I2CBusActions();
        }
    }

    @Override
    public DeviceRegProperties getRegisterControlProperties() {
        return ITC121212Properties;
    }

    @Override
    public IFDeviceDef getIFDevice(String IFName) {
        return IFDevice_Map.get(IFName);
    }

    public ITC121212RegisterCtrlIF(ITC121212Eval cEval) {
        myEval = cEval;
        ITC121212Properties = new DeviceRegProperties();
        ITC121212Properties.setInterfaceType(new String[] {"I2CBus:Commands"});
        IFDevice_Map = new HashMap<String, IFDeviceDef>();
        IFDevice_Map.put("I2CBus:Commands", new ITC121212I2CBus());
    }
}
