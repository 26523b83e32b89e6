/*
 * Provides register access, by name or by raw address, to one PMBus power device behind an I2C bus
 * that is reached through an MCU board over a UART link. The outer constructor stores the
 * evaluation object and builds a single interface definition, keyed "PMBus:Commands". That
 * definition's constructor fills the command table, derives lookup maps from it and attaches an
 * actions object. Each action looks up the board's MCU comm object at call time and sends an I2C
 * read or write through its UART PC link, using the device address captured at construction.
 * Name-based reads and writes cache the value in the Register on success; address-based ones leave
 * the cache alone.
 */
package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_I2C;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;

import java.util.HashMap;
import java.util.Map;

/**
 * Register-control front end for one evaluation board. It holds the evaluation object that every
 * later bus call goes through, plus the properties and interface map it hands out. Nothing here
 * reopens or rebuilds those maps after construction, so the interface set is fixed once the object
 * exists.
 */
public class ISL7x148VersalMonitorRegisterCtrlIF implements IFRegisterControl {

    /**
     * Evaluation object supplying both the board's MCU comm (used on every access) and the GUI
     * parameters (read once by the PMBus definition's constructor); it must be non-null before
     * IFDevice_Map is built.
     */
    ISL7x148VersalMonitorEval myEval = null;
    /**
     * Properties object advertising the interface names; its single name must match the
     * IFDevice_Map key for lookups to succeed.
     */
    DeviceRegProperties ISL7x148VersalMonitorProperties = null;
    /**
     * Interface name to definition map; it currently holds one entry.
     */
    Map<String, IFDeviceDef> IFDevice_Map = null;

    /**
     * Returns the live map, not a copy, so callers that change it change what getIFDevice sees.
     */
    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {
        return IFDevice_Map;
    }

    /**
     * Interface definition for the PMBus command set; its constructor reads myEval of the
     * enclosing object, so it can only be built after that field is set.
     */
    public class ISL7x148VersalMonitorPMBUS extends IFDeviceDef {

        /**
         * Implements the RegAccess operations against command_list and curr_device_address
         * inherited from IFDeviceDef. Success is judged the same way everywhere: any status whose
         * ordinal lies after FAILURE counts as success.
         */
        class ISL7x148VersalMonitorPMBUSActions implements RegAccess {

            /**
             * Looks the name up in command_list, so an unknown name leaves currReg null and the
             * first getter call throws instead of returning null.
             */
            @Override
            // Read a single register from its name
            public Long read_register_single(String regName) {
                Register currReg = command_list.get(regName);
                // Buffer holds the field rounded up to whole bytes: 16 bits gives 2 bytes, 9 bits
                // gives (9+7)/8 = 2, 1 bit gives 1, and the 0-bit CLEAR_FAULTS entry gives an
                // empty buffer.
                byte[] buf = new byte[((currReg.getBitLen() + 7) / 8) + 0];

                // The comm object is fetched on each call rather than kept, so a board swapped in
                // the evaluation object is picked up; a comm of another class fails this cast with
                // ClassCastException.
                ISL7x148VersalMonitorMCUComm ISL7x148VersalMonitor_comm = (ISL7x148VersalMonitorMCUComm) myEval
                        .getBoard().getMCUComm();
                // The PC link is chosen by the UART enum's string form; if no link is registered
                // under that key, PCComm is null and the Read call below throws.
                IMCUToPC PCComm = ISL7x148VersalMonitor_comm.getPCComms()
                        .get(Enums.ePCInterface.UART.toString());

                // Passes the device mode code, the address chosen at construction, and the
                // register's command code, bit location, bit length and value width; the MCU fills
                // buf, with the field's bits starting at bit 0 of the buffer as decoded below.
                Enums.eStatus es = PCComm.Read(Enums.eDeviceInterface.I2C.toString(),
                        VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(), curr_device_address,
                        currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes(), buf);
                // len is a copy of the same bit length, so the length test below always holds and
                // the outcome rests on the status alone.
                int len = currReg.getBitLen();

                // Success means the status sorts after FAILURE in the enum; FAILURE itself and any
                // constant declared before it take the failure branch.
                if (es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len >= currReg.getBitLen()) {
                    // Rebuilds the value from the first bitLen bits of buf; for a 16-bit register
                    // both buffer bytes are used.
                    long rv = Util.ByteArrayToLong(buf, 0, currReg.getBitLen());
                    // Caches the fresh value in the shared Register object, so later GUI reads of
                    // the table show what the device last reported.
                    command_list.get(regName).setValue(rv);
                    return Long.valueOf(rv);
                } else {
                    // Failure is always logged, unlike writes, which log only in Debug1 mode.
                    Util.dbgMsg("Failed in reading single register " + regName + ".\n");
                    // Null, not zero, marks a failed read, so callers such as command_read_all can
                    // tell failure apart from a register that reads 0.
                    return null;
                }
            }

            /**
             * Masks the value to the register width, sends it after a short pause, and on success
             * caches the masked value. It returns NORMAL or EXCEPTION from CommonDefs rather than
             * a status enum.
             */
            @Override
            // Write a single register from its name
            public int write_register_single(String regName, long rVal) {

                // Null here is handled by the guard below, so an unknown name yields EXCEPTION
                // instead of throwing.
                Register currReg = command_list.get(regName);

                // Accepts widths from 0 to 32; a 0-bit entry such as CLEAR_FAULTS passes and is
                // sent with an empty payload.
                if (currReg == null || currReg.getBitLen() < 0 || currReg.getBitLen() > 32) {
                    // Always logged, whatever the run mode, because it reports a bad table entry
                    // rather than a bus error.
                    Util.dbgMsg("Failed in register write.\n");
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                // Keeps only the low bitLen bits: for the 13-bit FAULT_MASK, (1 << 13) - 1 =
                // 0x1FFF, so 0xFFFF becomes 0x1FFF; for a 0-bit entry the mask is 0 and the value
                // is always 0.
                long val = rVal & ((1 << currReg.getBitLen()) - 1);
                // Same rounding as reads: 3 bits needs 1 byte, 13 bits needs 2.
                byte[] buf = new byte[((currReg.getBitLen() + 7) / 8) ];
                // Packs the masked value into the low bits of the buffer, matching the layout
                // ByteArrayToLong expects on reads.
                Util.LongToByteArray(val, buf, 0, currReg.getBitLen());

                // Pauses through Util.sleep(3) before each named write, so back-to-back writes are
                // spaced apart; the address-based write has no such pause.
                Util.sleep(3);
                // Same per-call lookup as the read path, written with Class.cast; it throws
                // ClassCastException on a mismatched comm type just as the plain cast does.
                ISL7x148VersalMonitorMCUComm ISL7x148VersalMonitor_comm = ISL7x148VersalMonitorMCUComm.class.cast(myEval
                        .getBoard().getMCUComm());
                IMCUToPC PCComm = ISL7x148VersalMonitor_comm.getPCComms()
                        .get(Enums.ePCInterface.UART.toString());

                // Sends the packed buffer with the same addressing fields as the read, so bit
                // location and width come from the table entry, not the caller.
                Enums.eStatus es = PCComm.Write(Enums.eDeviceInterface.I2C.toString(),
                        VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(), curr_device_address, currReg.getAddress(),
                        currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes(), buf);

                // As in the read, len equals the bit length, so only the status decides the
                // branch.
                int len = currReg.getBitLen();

                // Any status after FAILURE in the enum counts as success.
                if (es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len == currReg.getBitLen()) {
                    // Caches the masked value, not rVal, so the cache matches what was actually
                    // sent.
                    command_list.get(regName).setValue(val);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                } else {
                    // Bus failures are logged only in Debug1 mode; the return code is the caller's
                    // only signal otherwise.
                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                        Util.dbgMsg("Failed in writing single register:" + regName + "\n");
                    }

                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            /*
             * Same as write_register_single, but returns the communication status
             * as an Enums.eStatus value.
             */
            @Override
            public Enums.eStatus write_register_single_ext(String regName, long rVal) {

                // Unknown names reach the guard below and return FAILURE rather than throwing.
                Register currReg = command_list.get(regName);

                // Same 0 to 32 width rule as write_register_single, but failure is reported as a
                // status.
                if (currReg == null || currReg.getBitLen() < 0 || currReg.getBitLen() > 32) {
                    Util.dbgMsg("Failed in register write.\n");
                    return Enums.eStatus.FAILURE;
                }

                // Same masking as write_register_single: a 3-bit value of 0x0F becomes 0x07.
                long val = rVal & ((1 << currReg.getBitLen()) - 1);
                // The "+ 0" adds nothing; the size is bit length rounded up to whole bytes.
                byte[] buf = new byte[((currReg.getBitLen() + 7) / 8) + 0];
                Util.LongToByteArray(val, buf, 0, currReg.getBitLen());

                // Same pause as the int-returning write, so both variants pace the bus alike.
                Util.sleep(3);
                // The comm object is looked up fresh on each call.
                ISL7x148VersalMonitorMCUComm ISL7x148VersalMonitor_comm = ISL7x148VersalMonitorMCUComm.class.cast(myEval
                        .getBoard().getMCUComm());        
                IMCUToPC PCComm = ISL7x148VersalMonitor_comm.getPCComms()
                        .get(Enums.ePCInterface.UART.toString());

                // Same write request as write_register_single; only the way the result is reported
                // differs.
                Enums.eStatus es = PCComm.Write(Enums.eDeviceInterface.I2C.toString(),
                        VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(), curr_device_address, currReg.getAddress(),
                        currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes(), buf);

                int len = currReg.getBitLen();

                // Success is again any status after FAILURE, yet the method returns SUCCESS itself
                // rather than passing es through, so callers never see which success status
                // occurred.
                if (es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len == currReg.getBitLen()) {
                    // Cache update happens only on success, so a failed write leaves the last
                    // known value in place.
                    command_list.get(regName).setValue(val);
                    return Enums.eStatus.SUCCESS;
                } else {
                    // As in write_register_single, the message appears only in Debug1 mode.
                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                        Util.dbgMsg("Failed in writing single register:" + regName + "\n");
                    }

                    // FAILURE is returned both for bad entries and for bus errors, so callers
                    // cannot tell them apart from the status.
                    return Enums.eStatus.FAILURE;
                }
            }

            /**
             * Reads any field described by the caller's address, bit position, width and byte
             * width without touching command_list. The result is not cached in any Register.
             */
            @Override
            // Read a register by its address
            public Long read_register_by_address(int addr, int startBit, int bitLen, int vWidInBytes) {

                // Buffer size comes from the caller's bitLen: 10 bits gives 2 bytes; a negative
                // bitLen below -7 would make a negative size and throw NegativeArraySizeException.
                byte[] buf = new byte[((bitLen + 7) / 8) + 0];
                // Resolved on each call, as in the named operations.
                ISL7x148VersalMonitorMCUComm ISL7x148VersalMonitor_comm = (ISL7x148VersalMonitorMCUComm) myEval
                        .getBoard().getMCUComm();
                // Uses the same UART link key as the named operations.
                IMCUToPC PCComm = ISL7x148VersalMonitor_comm.getPCComms()
                        .get(Enums.ePCInterface.UART.toString());

                // The caller's startBit, bitLen and vWidInBytes are passed through unchecked;
                // there is no width guard as in the named writes.
                Enums.eStatus es = PCComm.Read(Enums.eDeviceInterface.I2C.toString(),
                        VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(), curr_device_address, addr,
                        startBit, bitLen, vWidInBytes, buf);

                // len mirrors bitLen, so the comparison below reduces to the status test.
                int len = bitLen;

                // Success is any status after FAILURE.
                if (es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len >= bitLen) {
                    // Decodes the low bitLen bits of the reply.
                    long rv = Util.ByteArrayToLong(buf, 0, bitLen);
                    // The value is returned only; no Register is updated.
                    return Long.valueOf(rv);
                } else {
                    // Failure is always logged here, in every run mode.
                    Util.dbgMsg("Failed in reading register by address.\n");
                }
                // Null signals a failed read, matching read_register_single.
                return null;
            }

            /**
             * Writes a raw field by address. Unlike the named writes it does no width check, no
             * masking, no pause and no cache update.
             */
            @Override
            // Write a register by its address
            public int write_register_by_address(int addr, long val, int startBit, int bitLen, int vWidInBytes) {

                // Size follows the caller's width; bits of val above bitLen are not masked off
                // first, so what reaches the buffer depends on how Util.LongToByteArray handles
                // them.
                byte[] buf = new byte[((bitLen + 7) / 8) + 0];
                // Packs val into the low bitLen bits of the buffer, the same layout the named
                // writes use.
                Util.LongToByteArray(val, buf, 0, bitLen);

                // Comm object fetched per call, with the same ClassCastException risk on a
                // mismatched type.
                ISL7x148VersalMonitorMCUComm ISL7x148VersalMonitor_comm = ISL7x148VersalMonitorMCUComm.class.cast(myEval
                        .getBoard().getMCUComm());
                // Same UART link key as the other paths.
                IMCUToPC PCComm = ISL7x148VersalMonitor_comm.getPCComms()
                        .get(Enums.ePCInterface.UART.toString());
                // Sends the caller's address and bit fields straight through to the MCU.
                Enums.eStatus es = PCComm.Write(Enums.eDeviceInterface.I2C.toString(),
                        VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(), curr_device_address, addr, startBit, bitLen, vWidInBytes, buf);

                // Equal to bitLen, so only the status decides the branch.
                int len = bitLen;

                // Success is any status after FAILURE, reported as NORMAL.
                if (es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len == bitLen) {
                    return CommonDefs.RETURN_VALUE.NORMAL;
                } else {
                    // Unlike the named writes, the failure message is not gated on Debug1 mode.
                    Util.dbgMsg("Failed in writing register by address.\n");
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            /**
             * This device needs no extra step when the GUI confirms a register edit.
             */
            @Override
            public void regOKActionPerformed() {
                // Nothing to do for this device
            }

            /**
             * Refreshes the cached value of every readable table entry through
             * read_register_single, so each success also updates that Register.
             */
            @Override
            // Reads every readable (RO or RW) register; stops at the first failure
            public void command_read_all() {

                // command_list is a HashMap, so the visit order is not the idx order given at
                // construction and can differ from the table's listing.
                for (String rName : command_list.keySet()) {
                    // The key and the Register name are the same string for every entry here, so
                    // reading by getName() finds the same entry.
                    Register currReg = command_list.get(rName);
                    // This initial value is never read; only a read result is tested.
                    Long rt = 0l;

                    // WO entries, such as CLEAR_FAULTS, are skipped, so a full refresh never sends
                    // that command.
                    if (currReg.getType() == Register.Register_Type.RO || currReg.getType() == Register.Register_Type.RW) {
                        // Each read stores its value in the Register on success, which is what
                        // makes this a cache refresh.
                        rt = read_register_single(currReg.getName());
                        // Null marks a failed read; a register that reads 0 does not stop the
                        // loop.
                        if (rt == null) {
                            // A single error message covers the whole refresh, without naming the
                            // register.
                            Util.errMsg("Failed in Register access!\n");
                            // Returning here leaves registers visited earlier refreshed and the
                            // rest holding their old values.
                            return;
                        }
                    }

                }
            }

        }

        /**
         * Builds the command table and its derived maps, then attaches the actions object. It
         * reads myEval of the enclosing object, which must already be set.
         */
        public ISL7x148VersalMonitorPMBUS() {
            // Instantiates PMBus commands

            interface_name = "PMBus:Commands";
            // The device address is fixed when the interface is built; later changes in the GUI
            // parameters do not reach curr_device_address unless it is reassigned elsewhere.
            curr_device_address = myEval.getGUIParameters().getI2CAddr();
            // Address choices offered to the GUI, taken once from the same parameter object.
            device_address_list = myEval.getGUIParameters().getI2CAddrList();
            // String forms of those address choices, for display.
            device_strAddr_list = myEval.getGUIParameters().getStrI2CAddrList();
            // Command codes are one byte wide, matching every code in the table, which all lie
            // between 0x01 and 0xF0.
            addr_width_in_bytes = 0x01; // Value in bytes of the address
            // No fuse operations are offered for this interface.
            isFuseAvailable = false; // Fuse access is not available

            // The table is an anonymous HashMap subclass filled in its instance initializer;
            // lookups go by name, and iteration order does not follow insertion.
            command_list = new HashMap<String, Register>() {
                {
                    // Counter handing each entry its ordinal in listing order, since the map
                    // itself does not keep that order.
                    int idx = 0;
                    // Read-write fault flag word at command 0xD0, as in its help text;
                    // command_read_all includes it, and a write sends the masked value with the
                    // same 16-bit width.
                    put("FAULT_STATUS", new Register("FAULT_STATUS", idx++, 2, false,
                            0xd0, 16, 0, 0, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "FAULT_STATUS\n"
                            + "\n"
                            + "Addr: 0xD0, 16 bits\n"
                            + "Description: Renesas defined register. Reports if a specific fault condition has ever been triggered. Each bit represents one specific\n"
                            + "fault condition (listed in the table below).\n"
                            + "The bit value meanings are defined as follows:\n"
                            + "\u2022 Bit = 1 means this fault occurred\n"
                            + "\u2022 Bit = 0 means this fault did not occur.\n"
                            + "Bits [14:0] control a total of 15 fault conditions. Bits [15:10] and Bits [1:0] are not used.\n"
                            + "bit 0 (FLTb): Input-teal-time fault indicator\n"
                            + "bit 1 (ON_FAULT): If internally generated oscillator period falls velow 6us\n"
                            + "bit 2 (NOC_PH1): Negative Overcurrent for Phase 1\n"
                            + "bit 3 (NOC_PH2): Negative Overcurrent for Phase 2\n"
                            + "bit 4 (OC1_PH1): Overcurrent 1 for Phase 1\n"
                            + "bit 5 (OC1_PH2): Overcurrent 1 for Phase 2\n"
                            + "bit 6 (OC2_PH1): Overcurrent 2 for Phase 1\n"
                            + "bit 7 (OC2_PH2): Overcurrent 2 for Phase 2\n"
                            + "bit 8 (VOUT_UV): Output Under Voltage\n"
                            + "bit 9 (VOUT_OV): Output Over Voltage\n"
                            + "bit 10 (VOUT_UV_SEVERE): Output Under Voltage Severe\n"
                            + "bit 11 (VOUT_OV_SEVERE): Output Over Voltage Severe\n"
                            + "bit 12 (CML): Communications warning (for unsupported command or PEC error)\n"
                            + "bit 13 (VOUT_OOR): Output Voltage is out of range\n"
                            + "bit 14 (VOUT_TRANSITION): Indicates that VREF/VOUT is changing due to a VOUT_COMMAND update and has not reached its final value\n"
                            + "bit 15: Not used\n"
                            + "Default: 0x0000\n",
                            null));
                    // 9-bit read-write response-mode field at 0xD1; writes are masked to 0x1FF, so
                    // setting bits [15:9] from the GUI has no effect.
                    put("FAULT_RESPONSE", new Register("FAULT_RESPONSE", idx++, 2, false,
                            0xd1, 9, 0, 0, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "FAULT_RESPONSE\n"
                            + "\n"
                            + "Addr: 0xD1, 16 bits\n"
                            + "Description: Sets/reads the fault protection response which is either Hiccup or Latch-off determined by the corresponding bit of\n"
                            + "FAULT_RESPONSE register. The default value of the FAULT_RESPONSE register is determined by the HIC/LATCH pin configurations.\n"
                            + "\u2022 HIC/LATCH bit is set to 0 as default\n"
                            + "\u2022 When bit = 0, the fault protection response is Hiccup mode\n"
                            + "\u2022 When bit = 1, the fault protection response is Latch-off mode\n"
                            + "bit 0 (FLTb): Input-teal-time fault indicator\n"
                            + "bit 1 (ON_FAULT): If internally generated oscillator period falls velow 6us\n"
                            + "bit 2 (NOC): Negative Overcurrent of Phase 1 and Phase 2. Protection response is Hiccup when bit=1, and Latch-off when bit=0\n"
                            + "bit 3 (OC1): Overcurrent of Phase 1. Protection response is Hiccup when bit=1, and Latch-off when bit=0\n"
                            + "bit 4 (OC2): Overcurrent of Phase 2. Protection response is Hiccup when bit=1, and Latch-off when bit=0\n"
                            + "bit 5 (VOUT_UV): Output undervoltage fault. Protection response is Hiccup when bit=1, and Latch-off when bit=0\n"
                            + "bit 6 (VOUT_OV): Output overvoltage fault. Protection response is Hiccup when bit=1, and Latch-off when bit=0\n"
                            + "bit 7 (VOUT_UV_SEVERE): Output undervoltage severe fault. Protection response is Hiccup when bit=1, and Latch-off when bit=0\n"
                            + "bit 8 (VOUT_OV_SEVERE): Output overvoltage severe fault. Protection response is Hiccup when bit=1, and Latch-off when bit=0\n"
                            + "bits [15:9]: Not used\n"
                            + "Default: 0x0000",
                            null));
                    // 13-bit read-write mask at 0xD2; a written 0xFFFF is masked to 0x1FFF before
                    // it is sent and cached.
                    put("FAULT_MASK", new Register("FAULT_MASK", idx++, 2, false,
                            0xd2, 13, 0, 0, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "FAULT_MASK\n"
                            + "\n"
                            + "Addr: 0xD2, 16 bits\n"
                            + "Renesas defined register. Sets any specific fault protection to be masked (ignored) or not. Each bit controls one specific\n"
                            + "fault condition (listed in the table below) to be ignored or not. With any bit\u2019s value setting to 1, the corresponding fault is masked\n"
                            + "(ignored), which means there is no fault protecting action taken by the device when that fault is triggered, and the ISL73849 keeps\n"
                            + "its normal PWM switching and operations.\n"
                            + "The bit values meanings are defined as follows:\n"
                            + "\u2022 Bit = 1 means to ignore, no action taken as fault response.\n"
                            + "\u2022 Bit = 0 means to respond with protecting action, with part enter either hiccup or latch-off.\n"
                            + "Bits [12:0] control total of 13 fault conditions. Bits [15:10] and Bits [1:0] are not used.\n"
                            + "At default, the VOUT_UV fault is ignored with Bit [6] setting to 1 as default.\n"
                            + "bit 0 (FLTb): Respond to FLTb\n"
                            + "bit 1 (ON_FAULT): Respond to ON_FAULT\n"
                            + "bit 2 (NOC): Respond to NOC, Negative Overcurrent Fault\n"
                            + "bit 3 (OC1): Respond to OC1, Overcurrent Phase 1 Fault\n"
                            + "bit 4 (OC2): Respond to OC2, Overcurrent Phase 2 Fault\n"
                            + "bit 5 (VOUT_UV): Respond to VOUT_UV, Output Undervoltage Fault\n"
                            + "bit 6 (VOUT_OV): Respond to VOUT_OV, Output Overvoltage Fault\n"
                            + "bit 7 (VOUT_UV_SEVERE): Respond to VOUT_UV_SEVERE, Output Undervoltage Severe Fault\n"
                            + "bit 8 (VOUT_OV_SEVERE): Respond to VOUT_OV_SEVERE, Output Overvoltage Severe Fault\n"
                            + "bit 9 (MASK_ALL): 0 - All the faults are responded to based on settings of this register; 1 - Masking all the faults controlled by this register\n"
                            + "bit 10 (CML): Respond to CML, Communications warning (for unsupported command or PEC error)\n"
                            + "bit 11 (VOUT_OOR): Respond to VOUT_OOR, VOUT_COMMAND programmed out of range Fault\n"
                            + "bit 12 (VOUT_TRANSITION): Respond to VOUT_TRANSITION, VREF/VOUT changing due to a VOUT_COMMAND update and not reaching its final value\n"
                            + "bits [15:13]: Not used\n"
                            + "Default: 0x0049\n",
                            null));
                    // Override mask at 0xE7 with the same 13-bit width as FAULT_MASK, so both
                    // share the 0x1FFF write mask.
                    put("FAULT_MASK_OVERRIDE", new Register("FAULT_MASK_OVERRIDE", idx++, 2, false,
                            0xe7, 13, 0, 0, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "FAULT_MASK_OVERRIDE\n"
                            + "\n"
                            + "Addr: 0xE7, 16 bits\n"
                            + "Renesas defined register. Each bit [12:0] controls masks respective fault response if set to 1.\n"
                            + "The bit values meanings are defined as follows:\n"
                            + "\u2022 Bit = 1: SALERT (and FAULT_STATUS\n"
                            + "{0xD0}) react to generated faults whether the\n"
                            + "corresponding fault in\n"
                            + "FAULT_STATUS_MASK (0xD2) is set or not.\n"
                            + "The digital core FSMs are not affected by any\n"
                            + "bits set in this register.\n"
                            + "\u2022 Bit = 0: SALERT (and FAULT_STATUS\n"
                            + "{0xD0} and the digital core FSMs) is masked if\n"
                            + "corresponding fault in\n"
                            + "FAULT_STATUS_MASK (0xD2) is masked.\n"
                            + "Bits [15:13] Reserved.\n"
                            + "\n"
                            + "bits [15:13]: Reserved\n"
                            + "bit 12: VOUT_TRANSITION\n"
                            + "bit 11: VOUT_OOR\n"
                            + "bit 10: CML\n"
                            + "bit 9: Mask All Faults\n"
                            + "bit 8: (VOUT_OV_SEVERE)\n"
                            + "bit 7: (VOUT_UV_SEVERE)\n"
                            + "bit 6: (VOUT_OV)\n"
                            + "bit 5: (VOUT_UV)\n"
                            + "bit 4: (OC2)\n"
                            + "bit 3: (OC1)\n"
                            + "bit 2: (NOC)\n"
                            + "bit 1: (ON_FAULT)\n"
                            + "bit 0: (FLTb)\n"
                            + "Default: 0x0000\n",
                            null));
                    // OPERATION is the register that several entries below say must be off before
                    // they are changed; nothing in the write paths checks it, so callers must
                    // write it first.
                    put("OPERATION", new Register("OPERATION", idx++, 1, false,
                            0x01, 2, 6, 0x02, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "OPERATION\n"
                            + "\n"
                            + "Addr: 0x01, 2 bits\n"
                            + "Description: Enable/Disable the device\n"
                            + "b'00: immediate off.\n"
                            + "b'10: On, normal operation\n"
                            + "Default: 0x0\n",
                            null));
                    // Write-only, zero-width entry: command_read_all skips it, and a named write
                    // sends an empty payload with a mask of 0, whatever value is given.
                    put("CLEAR_FAULTS", new Register("CLEAR_FAULTS", idx++, 1, false,
                            0x03, 0, 0, 0, Register.Register_Type.WO,
                            Register.Register_Group.Public,
                            ""
                            + "CLEAR_FAULTS\n"
                            + "\n"
                            + "Addr: 0x03, 0 bit\n"
                            + "Description: Clears any fault bits in the Fault_Status register that have been set and releases the SALERT pin (if asserted) simultaneously\n"
                            + "Default: NA\n",
                            null));
                    // 8-bit read-write entry at 0x10; per its help text, some settings block later
                    // writes to other entries, and those writes then fail with whatever status the
                    // bus returns.
                    put("WRITE_PROTECT", new Register("WRITE_PROTECT", idx++, 1, false,
                            0x10, 8, 0, 0, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "WRITE_PROTECT\n"
                            + "\n"
                            + "Addr: 0x10, 8 bits\n"
                            + "Description: Protects against accidental changes\n"
                            + "0: Enable writes to all commands\n"
                            + "0x20: Disable all writes except to the WRITE_PROTECT, OPERATION and VOUT_COMMAND commands\n"
                            + "0x40: Disable all writes except to the WRITE_PROTECT and OPERATION commands\n"
                            + "0x80: Disable all writes except to the WRITE_PROTECT commands\n"
                            + "Default: 0x0\n",
                            null));
                    // Read-only, so a refresh reads it; a named write is not blocked by type,
                    // since the write paths never check it.
                    put("CAPABILITY", new Register("CAPABILITY", idx++, 1, false,
                            0x19, 8, 0, 0xd0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "CAPABILITY\n"
                            + "\n"
                            + "Addr: 0x19, 8 bits\n"
                            + "Description: Provides the way for a host system to determine some key capabilities of the ISL73849 as a PMBus device\n"
                            + "bit [7] (Packet Error Checking): 1-PEC supported\n"
                            + "bits [6:5] (Maximum Bus Speed): 10-Maximum supported bus speed is 400kHz\n"
                            + "bit [4] (SMBALERT#): 1-The device does have a SALERT# pin and support the SMBus Alert Response protocol\n"
                            + "bits [3] (Numeric Format): 0000-Reserved\n"
                            + "bits [3:0] (Reserved): 0000-Reserved\n"
                            + "Default: 0xD0\n",
                            null));
                    // Read-only revision byte at 0x98, refreshed by command_read_all like every RO
                    // entry.
                    put("PMBUS_REV", new Register("PMBUS_REV", idx++, 1, false,
                            0x98, 8, 0, 0x22, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            "PMBUS_REV\n"
                            + "\n"
                            + "Addr: 0x98, 8 bits\n"
                            + "Description: Reports PMBus revision to which the device is compliant\n"
                            + "bit [7:4] Part 1 Revision\n"
                            + "             0011 - 1.3;\n"
                            + "bit [3:0] Part 2 Revision\n"
                            + "             0011 - 1.3;",
                            null));
                    // Read-only 16-bit identification word at 0xAD; a read returns both bytes
                    // decoded into one value.
                    put("IC_DEVICE_ID", new Register("IC_DEVICE_ID", idx++, 2, false,
                            0xad, 16, 0, 0x8229, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "IC_DEVICE_ID\n"
                            + "\n"
                            + "Addr: 0xad, 16 bits\n"
                            + "Description: Reports device identification info\n"
                            + "bit [15:0] defalut value is 0x3849, which correlates to ISL73849M part number\n"
                            + "Default: 0x8229\n",
                            null));
                    // Read-only 16-bit revision word at 0xAE, handled the same way as
                    // IC_DEVICE_ID.
                    put("IC_DEVICE_REV", new Register("IC_DEVICE_REV", idx++, 2, false,
                            0xae, 16, 0, 0xc01, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "IC_DEVICE_REV\n"
                            + "\n"
                            + "Addr: 0xae, 16 bits\n"
                            + "Description: Reports device revision info\n"
                            + "bit [15:0] defalut value is 0x0B01, the initial release\n"
                            + "Default: 0x0B01\n",
                            null));
                    // Read-write set-point entry at 0x21 with 8 bits; a named write masks to 0xFF,
                    // so the table does not itself enforce the range in the help text.
                    put("VOUT_COMMAND", new Register("VOUT_COMMAND", idx++, 2, false,
                            0x21, 8, 0, 0x4b, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "VOUT_COMMAND\n"
                            + "\n"
                            + "Addr: 0x021, 8 bits\n"
                            + "Description: Sets/reports the nominal reference voltage for the Vout set point, VREF_DAC\n"
                            + "bits [7:0]: Sets/reads the VREF_DAC voltage\n"
                            + "Units: Volts\n"
                            + "Range: 0x19(0.2V) to 0x96(1.2V)\n"
                            + "Default: 0x4A\n",
                            null));
                    // Read-only upper limit at 0x24, refreshed with the other readable entries.
                    put("VOUT_MAX", new Register("VOUT_MAX", idx++, 2, false,
                            0x24, 8, 0, 0x96, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "VOUT_MAX\n"
                            + "\n"
                            + "Addr: 0x24, 8 bits\n"
                            + "Description: Read only register that reports the upper limit on the output voltage the device can be programmed to\n"
                            + "bits [7:0]: Returns the upper limit on the output voltage, which is 0x96(1.2V)\n"
                            + "Units: Volts\n"
                            + "Range: 0V to 1.2V\n"
                            + "Default: 0x96\n",
                            null));
                    // 4-bit read-write rate code at 0x27; a written value is masked to 0x0F, so
                    // 0x14 becomes 0x04.
                    put("VOUT_TRANSRATE", new Register("VOUT_TRANSRATE", idx++, 2, false,
                            0x27, 4, 0, 0x4, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "VOUT_TRANSRATE\n"
                            + "\n"
                            + "Addr: 0x27, 4 bits\n"
                            + "Description: Sets/reports the Vout transition rate during VOUT_COMMAND commands to change Vout\n"
                            + "bits [3:0]: Sets/reads the Vout transition rate\n"
                            + "Units: mV/ms\n"
                            + "     0000 - 12.5\n"
                            + "     0001 - 25\n"
                            + "     0010 - 50\n"
                            + "     0011 - 100\n"
                            + "     0100 - 200\n"
                            + "     0101 - 400\n"
                            + "     0110 - 800\n"
                            + "     0111 - 1600\n"
                            + "     1000 - 3200\n"
                            + "     1001 - 5333\n"
                            + "     1011 - 8000\n"
                            + "Default: 0100 - 200\n",
                            null));
                    // Read-only lower limit at 0x2B, read alongside VOUT_MAX during a refresh.
                    put("VOUT_MIN", new Register("VOUT_MIN", idx++, 2, false,
                            0x2b, 8, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "VOUT_MIN\n"
                            + "\n"
                            + "Addr: 0x2b, 8 bits\n"
                            + "Description: Read only register that reports the lower limit on the output voltage the device can be programmed to\n"
                            + "bits [7:0]: Returns the lower limit on the output voltage, which is 0x19(0.2V)\n"
                            + "Units: Volts\n"
                            + "Range: 0V to 1.2V\n"
                            + "Default: 0x0096\n",
                            null));
                    // Single-bit read-only flag at 0xE0; a 1-bit read uses a 1-byte buffer.
                    put("VREF_STABLE", new Register("VREF_STABLE", idx++, 1, false,
                            0xe0, 1, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "VREF_STABLE\n"
                            + "\n"
                            + "Addr: 0xe0, 1 bits\n"
                            + "Description: Read only register that provides the way for a host system to determine if the VREF has reached\n"
                            + "its new, final voltage after a change caused by a write to VOUT_COMMAND (21h)\n"
                            + "bits [0:0]: Reads the indicator determining if the VREF has reached its new, stable voltage after a write to VOUT_COMMAND\n"
                            + "         0 - internal VREF has reached the new voltage\n"
                            + "         1 - internal VREF is changing\n"
                            + "Default: 0x0\n",
                            null));
                    // 3-bit read-write code at 0xE3; the help text's rule about OPERATION is not
                    // enforced by the write methods, so writes are sent regardless.
                    put("VOUT_OV_LIMIT", new Register("VOUT_OV_LIMIT", idx++, 1, false,
                            0xe3, 3, 0, 0x2, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "VOUT_OV_LIMIT\n"
                            + "\n"
                            + "Addr: 0xe3, 3 bits\n"
                            + "Description: Select the OV fault level as a percent of VDROOP.\n"
                            + "bits [2:0]: Percent of VDROOP\n"
                            + "         000 - 105.0%\n"
                            + "         001 - 107.5%\n"
                            + "         010 - 110.0%\n"
                            + "         011 - 112.5%\n"
                            + "         100 - 115.0%\n"
                            + "         101 - 117.5%\n"
                            + "         110 - 120.0%\n"
                            + "         111 - 125.0%\n"
                            + "Default: 010 - 110%\n"
                            + "NOTE: this can only be changed when OPERATION is disabled.\n",
                            null));
                    // 3-bit read-write code at 0xE4 with the same mask, 0x07, and the same
                    // unenforced OPERATION rule.
                    put("VOUT_UV_LIMIT", new Register("VOUT_UV_LIMIT", idx++, 1, false,
                            0xe4, 3, 0, 0x5, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "VOUT_UV_LIMIT\n"
                            + "\n"
                            + "Addr: 0xe4, 3 bits\n"
                            + "Description: Select the UV fault level as a percent of VDROOP.\n"
                            + "bits [2:0]: Percent of VDROOP\n"
                            + "         000 - 75.0%\n"
                            + "         001 - 80.0%\n"
                            + "         010 - 82.5%\n"
                            + "         011 - 85.0%\n"
                            + "         100 - 87.5%\n"
                            + "         101 - 90.0%\n"
                            + "         110 - 92.5%\n"
                            + "         111 - 95.0%\n"
                            + "Default: 101 - 90%\n"
                            + "NOTE: this can only be changed when OPERATION is disabled.\n",
                            null));
                    // 4-bit read-write field at 0xE1 combining a 3-bit threshold code and one
                    // delay bit; a single named write replaces both parts together.
                    put("PG_DLY_OC_TH", new Register("PG_DLY_OC_TH", idx++, 1, false,
                            0xe1, 4, 0, 0x0, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "PG_DLY_OC_TH\n"
                            + "\n"
                            + "Addr: 0xe1, 4 bits\n"
                            + "Description: Bit[2:0] allows for programming of the Overcurrent 1, Overcurrent 2 and\n"
                            + "Negative Overcurrent limit thresholds.. These thresholds are in mV and represent the differential voltage across\n"
                            + "the ISENx+/- pins. Bit[3] determines the PGOOD/OVUV Fault Delay. Setting PG_DLY=0 programs UVLO delay to\n"
                            + "Nominal and PG_DLY=1 programs the UVLO delay to an increased value\n"
                            + "bit 3:   PG_DLY\n"
                            + "           0 = Nominal, 1 = Increased\n"
                            + "\n"
                            + "bits [2:0]: Percent of OC_TH\n"
                            + "\n"
                            + "         000 - OC1=75mV, OC2=100mV, NOC=-75mV\n"
                            + "\n"
                            + "         001 - OC1=80mV, OC2=100mV, NOC=-75mV\n"
                            + "\n"
                            + "         010 - OC1=85mV, OC2=100mV, NOC=-75mV\n"
                            + "\n"
                            + "         011 - OC1=90mV, OC2=100mV, NOC=-75mV\n"
                            + "\n"
                            + "         100 - OC1=37.5mV, OC2=50mV, NOC=-37.5mV\n"
                            + "\n"
                            + "         101 - OC1=40.0mV, OC2=50mV, NOC=-37.5mV\n"
                            + "\n"
                            + "         110 - OC1=42.5mV, OC2=50mV, NOC=-37.5mV\n"
                            + "\n"
                            + "         111 - OC1=45.0mV, OC2=50mV, NOC=-37.5mV\n"
                            + "NOTE: this can only be changed when OPERATION is disabled.\n",
                            null));
                    // 7-bit read-write field at 0xE6, so writes are masked to 0x7F: a written 0xFF
                    // becomes 127.
                    put("READ_ACQTIME", new Register("READ_ACQTIME", idx++, 1, false,
                            0xe6, 7, 0, 0x21, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "READ_ACQTIME\n"
                            + "\n"
                            + "Addr: 0xe6, 8 bits\n"
                            + "Description: Sets/reports the number of ADC clocks used to time the ADC data acquisition.\n"
                            + "bits [6:0]: ADC_ACQ_TIME\n"
                            + "              A value between 4 and 127, given a 2MHz ADC clock, gives data acquitision times between 2us and 63.5us.\n"
                            + "Default: 0x28 - 5us\n",
                            null));
                    // 2-bit read-write phase enable at 0xE2; the mask 0x03 keeps one of the four
                    // codes listed.
                    put("EN_PWM_PH", new Register("EN_PWM_PH", idx++, 1, false,
                            0xe2, 2, 0, 0x0, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "EN_PWM_PH\n"
                            + "\n"
                            + "Addr: 0xe2, 2 bits\n"
                            + "Description: Allows for enabling one or both phases for use during switching.\n"
                            + "bits [1:0]: Sets/reads the enabling of phases\n"
                            + "             00 - PWM1 and PWM2 disabled\n"
                            + "             01 - PWM1 enabled and PWM2 disabled\n"
                            + "             10 - PWM1 disabled and PWM2 enabled\n"
                            + "             11 - PWM1 and PWM2 enabled\n"
                            + "Default: 0x0 - both are disabled\n"
                            + "NOTE: this can only be changed when OPERATION is disabled.\n",
                            null));
                    // 3-bit read-write soft-start code at 0xE5, masked to 0x07 and subject to the
                    // same OPERATION note.
                    put("SS_CONFIG", new Register("SS_CONFIG", idx++, 1, false,
                            0xe5, 3, 0, 0x7, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "SS_CONFIG\n"
                            + "\n"
                            + "Addr: 0xe5, 3 bits\n"
                            + "Description: Sets/reports the control of soft start rate/time\n"
                            + "bits [2:0]: Sets/reads the time to reach 50% above regulation. SysClk = 500KHz clock.\n"
                            + "             000 - OSC/4 - 1ms\n"
                            + "             001 - OSC/8 - 2ms\n"
                            + "             010 - OSC/16 - 4ms\n"
                            + "             011 - OSC/32 - 8ms\n"
                            + "             100 - OSC/64 - 16ms\n"
                            + "             101 - OSC/128 - 32ms\n"
                            + "             110 - OSC/256 - 64ms\n"
                            + "             111 - OSC/2 - 0.5ms\n"
                            + "Units: ms\n"
                            + "Default: 0x3 - 8ms\n"
                            + "NOTE: this can only be changed when OPERATION is disabled.\n",
                            null));
                    // Read-only 16-bit measurement at 0x88; the read path returns the raw word,
                    // and any scaling is left to the caller.
                    put("READ_VIN", new Register("READ_VIN", idx++, 2, false,
                            0x88, 16, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "READ_VIN\n"
                            + "\n"
                            + "Addr: 0x88, 16 bits\n"
                            + "Description: Returns a voltage reading with a VDD/12.4223 value (VDD pin voltage divided by 12.4223)\n"
                            + "bits [15:0]: VIN formatted as 16-bit 2's complement value\n"
                            + "Units: Volts\n"
                            + "Range: 0V to 2.046V\n"
                            + "Default: N/A\n",
                            null));
                    // Read-only 16-bit measurement at 0x8B, returned raw like READ_VIN.
                    put("READ_VOUT", new Register("READ_VOUT", idx++, 2, false,
                            0x8b, 16, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "READ_VOUT\n"
                            + "\n"
                            + "Addr: 0x8B, 16 bits\n"
                            + "Description: Reports the output voltage measurement\n"
                            + "bits [15:0]: VOUT formatted as 16-bit 2's complement value\n"
                            + "Units: Volts\n"
                            + "Range: 0V to 2.046V\n"
                            + "Default: N/A\n",
                            null));
                    // Read-only 16-bit current measurement at 0x8C, returned as a raw word.
                    put("READ_IOUT", new Register("READ_IOUT", idx++, 2, false,
                            0x8c, 16, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "READ_IOUT\n"
                            + "\n"
                            + "Addr: 0x8C, 16 bits\n"
                            + "Description: Reports the output Current measurement\n"
                            + "bits [15:0]: IOUT formatted as 16-bit 2's complement value\n"
                            + "Units: Amps\n"
                            + "Range: 0 to 110A\n"
                            + "Default: N/A\n",
                            null));
                    // Read-only 16-bit temperature word at 0x8D, returned without conversion.
                    put("READ_TEMP", new Register("READ_TEMP", idx++, 2, false,
                            0x8d, 16, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "READ_TEMP\n"
                            + "\n"
                            + "Addr: 0x8d, 16 bits\n"
                            + "Description: Reports the temperature measurement\n"
                            + "bits [15:0]: TEMPERATURE formatted as 16-bit 2's complement value\n"
                            + "Default: N/A\n",
                            null));
                    // Read-only 16-bit clock count at 0x95, returned as read.
                    put("READ_FREQ", new Register("READ_FREQ", idx++, 2, false,
                            0x95, 16, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "READ_FREQ\n"
                            + "\n"
                            + "Addr: 0x95, 16 bits\n"
                            + "Description: Reports the frequency as a count of the 2MHz oscillator clock in an 8x switching clock (2x the PWM\n"
                            + "frequency) interval\n"
                            + "bits [15:0]: FREQUENCY formatted as 16-bit 2's complement value\n"
                            + "Default: N/A\n",
                            null));
                    // Read-only 16-bit reference reading at 0xCA.
                    put("READ_VREF", new Register("READ_VREF", idx++, 2, false,
                            0xca, 16, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "READ_VREF\n"
                            + "\n"
                            + "Addr: 0xca, 16 bits\n"
                            + "Description: Reports the value of internal VREF\n"
                            + "bits [15:0]: VREF formatted as 16-bit 2's complement value\n"
                            + "Units: Volts\n"
                            + "Range: 0.2V to 1.2V\n"
                            + "Default: N/A\n",
                            null));
                    // Read-only 16-bit feedback reading at 0xCB.
                    put("READ_VFBP", new Register("READ_VFBP", idx++, 2, false,
                            0xcb, 16, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "READ_VFBP\n"
                            + "\n"
                            + "Addr: 0xcb, 16 bits\n"
                            + "Description: Reports the value of FB+ pin\n"
                            + "bits [15:0]: VFBP formatted as 16-bit 2's complement value\n"
                            + "Units: Volts\n"
                            + "Range: 0V to 1.2V\n"
                            + "Default: N/A\n",
                            null));
                    // Read-only 16-bit feedback reading at 0xC4, read with the same width as
                    // READ_VFBP.
                    put("READ_VFBN", new Register("READ_VFBN", idx++, 2, false,
                            0xc4, 16, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "READ_VFBN\n"
                            + "\n"
                            + "Addr: 0xc4, 16 bits\n"
                            + "Description: Reports the value of FB- pin\n"
                            + "bits [15:0]: VFBN formatted as 16-bit 2's complement value\n"
                            + "Units: Volts\n"
                            + "Range: 0V to 1.2V\n"
                            + "Default: N/A\n",
                            null));
                    // Read-only entry at 0xCC defined with 16 bits, so reads fill and decode a
                    // 2-byte buffer.
                    put("READ_ISEN1", new Register("READ_ISEN1", idx++, 2, false,
                            0xcc, 16, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "READ_ISEN1\n"
                            + "\n"
                            + "Addr: 0xcc, 10 bits\n"
                            + "Description: Returns the internal ISEN1 signal which represents the output current of phase 1\n"
                            + "bits [15:0]: ISEN1 formatted as 16-bit 2's complement value\n"
                            + "Units: Amps\n"
                            + "Range: 0A to 55A\n"
                            + "Default: N/A\n",
                            null));
                    // Read-only 16-bit entry at 0xCD, handled the same way as READ_ISEN1.
                    put("READ_ISEN2", new Register("READ_ISEN2", idx++, 2, false,
                            0xcd, 16, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "READ_ISEN2\n"
                            + "\n"
                            + "Addr: 0xcd, 10 bits\n"
                            + "Description: Returns the internal ISEN2 signal which represents the output current of phase 2\n"
                            + "bits [15:0]: ISEN2 formatted as 16-bit 2's complement value\n"
                            + "Units: Amps\n"
                            + "Default: N/A\n",
                            null));
                    // Read-only 16-bit entry at 0xCE.
                    put("READ_VDROOP", new Register("READ_VDROOP", idx++, 2, false,
                            0xce, 16, 0, 0x0, Register.Register_Type.RO,
                            Register.Register_Group.Public,
                            ""
                            + "READ_VDROOP\n"
                            + "\n"
                            + "Addr: 0xce, 10 bits\n"
                            + "Description: Reports the value of VDROOP pin\n"
                            + "bits [15:0]: VDROOP formatted as 16-bit 2's complement value\n"
                            + "Units: Volts\n"
                            + "Range: 0V to 1.2V\n"
                            + "Default: N/A\n",
                            null));
                    // 4-bit read-write selector at 0xF0; a named write masks to 0x0F, so values
                    // from 0 to 15 reach the device.
                    put("TELEMETRY_REQ", new Register("TELEMETRY_REQ", idx++, 1, false,
                            0xf0, 4, 0, 0x0, Register.Register_Type.RW,
                            Register.Register_Group.Public,
                            ""
                            + "TELEMETRY_REQ\n"
                            + "\n"
                            + "Addr: 0xf0, 8 bits\n"
                            + "Description: Selects and starts ADC conversion for telemetry reading\n"
                            + "bits [3:0]: Pin/Internal signal to be converted\n"
                            + "             0000 - VOUT\n"
                            + "             0001 - VREF\n"
                            + "             0010 - VDROOP\n"
                            + "             0011 - VFB+\n"
                            + "             0100 - VDD(VIN)\n"
                            + "             0101 - ISEN1\n"
                            + "             0110 - ISEN2\n"
                            + "             0111 - IOUT\n"
                            + "             1000 - FOSC\n"
                            + "             1001 - TEMP\n"
                            + "             1010:1111 - VFB-\n"
                            + "Default: 0x00\n",
                            null));
                }
                };
                // Build the lookup maps from the command list
                register_valueWidInBytes_map = new HashMap<String, Integer>();
                // Keyed by register name, not by address, and maps to the same Register objects
                // held in command_list.
                register_address_map = new HashMap<String, Register>();
                // Maps each command code to a value width, for callers that have only an address.
                valueWidInBytesByAddr_map = new HashMap<Integer, Integer>();

                // One pass over the table fills all three maps, so they stay consistent with
                // command_list as built here.
                for (String rName : command_list.keySet()) {
                    // Copies each entry's width into a name-keyed map.
                    register_valueWidInBytes_map.put(rName, command_list.get(rName).getValueWidthInBytes());
                    // Shares the Register objects rather than copying them, so values cached by
                    // reads and writes show up through this map too.
                    register_address_map.put(rName, command_list.get(rName));
                    // If two entries share a command code, the first one visited in HashMap order
                    // sets the width and later ones are ignored; every code in this table is
                    // distinct, so each gets its own entry.
                    if (!valueWidInBytesByAddr_map.containsKey(command_list.get(rName).getAddress())) {
                        // Records the width for a new address.
                        valueWidInBytesByAddr_map.put(command_list.get(rName).getAddress(),
                                command_list.get(rName).getValueWidthInBytes());
                    }
                }

                // Create the active device action for the PMBUS register
                register_action = new ISL7x148VersalMonitorPMBUSActions();
            }
        }

        /**
         * Returns the properties object built by the outer constructor, shared with any other
         * caller.
         */
        @Override
        // Gets general register control properties
        public DeviceRegProperties getRegisterControlProperties() {
            // Set in the constructor, so this is non-null after construction.
            return ISL7x148VersalMonitorProperties;
        }

        /**
         * Looks the definition up by exact name; only "PMBus:Commands" is present, and any other
         * name yields null from HashMap.get.
         */
        @Override
        // Gets the interface device by its name
        public IFDeviceDef getIFDevice(String IFName) {
            // Reads the same map that getDeviceMap returns.
            return IFDevice_Map.get(IFName);
        }

        /**
         * Wires the evaluation object, the advertised interface list and the single interface
         * definition, in that order.
         */
        public ISL7x148VersalMonitorRegisterCtrlIF(ISL7x148VersalMonitorEval cEval) {

            // Must come first: the PMBus definition built below reads myEval in its constructor,
            // and a null here would throw there.
            myEval = cEval;
            // Anonymous DeviceRegProperties subclass whose initializer sets the interface list, so
            // the properties are ready when this line finishes.
            ISL7x148VersalMonitorProperties = new DeviceRegProperties() {
                {
                    // The one interface name here must equal the IFDevice_Map key and the
                    // definition's interface_name for getIFDevice lookups to succeed.
                    setInterfaceType(new String[]{"PMBus:Commands"});
                }
            };

            // Built after myEval is set; creating the definition sends no bus traffic, it only
            // builds tables.
            IFDevice_Map = new HashMap<String, IFDeviceDef>() {
                {
                    // Creates the inner definition bound to this object, which fills the command
                    // table and attaches its actions.
                    put("PMBus:Commands", new ISL7x148VersalMonitorPMBUS());
                }
            };

        }
    }
