/*
 * Exposes the PMBus command set of an ISL73849 demo board to the register-control framework, and
 * carries each register read or write over the board's MCU link as an I2C transfer on the USB HID
 * channel. The protected constructor builds one interface entry keyed "PMBus:Commands", whose
 * ISL73849DemoPMBUS object holds the register table and the lookup maps derived from it. That
 * object's action class performs the transfers, addressing the device at curr_device_address. It
 * also stores each value read or written back into the matching Register, so the table mirrors the
 * last known hardware state. Writes to six configuration registers go through a path that switches
 * OPERATION off around the write and then restores it.
 */
package fenviRa.devices.ISL73849Demo;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig.eRunningMode;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;
import fenviRa.devices.Register.Register_Group;
import fenviRa.devices.Register.Register_Type;
import fenviRa.devices.ISL73849Demo.ISL73849DemoEval.ISL73849Demo_GUI_Parameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IFRegisterControl by handing out a single interface definition; all three fields are
 * null until the protected constructor sets them, and they are not reassigned afterwards.
 */
public class ISL73849DemoRegisterCtrlIF implements IFRegisterControl {

	/**
	 * Supplies the board, and through it the MCU communication object; the action methods read it
	 * on every transfer rather than keeping their own link.
	 */
	DeviceEval myEval = null;
	/**
	 * Declares the one interface type; that name has to match the key in IFDevice_Map so that a
	 * lookup by type finds the definition.
	 */
	DeviceRegProperties ISL73849DemoProperties = null;
	/**
	 * Maps interface name to definition; the constructor puts only the PMBus entry in it.
	 */
	Map<String,IFDeviceDef> IFDevice_Map = null;
	
	/**
	 * Returns the field itself, so callers see the same map instance the constructor filled.
	 */
	@Override
	public Map<String, IFDeviceDef> getDeviceMap() {
		return IFDevice_Map;
	}

	/**
	 * Interface definition for the PMBus command set. The constructor fills the inherited fields
	 * (device address, address choices, register table, lookup maps) and installs the action
	 * object that performs the transfers.
	 */
	public class ISL73849DemoPMBUS extends IFDeviceDef {
	
		/**
		 * Performs all register transfers for the enclosing definition. As a non-static inner
		 * class it reads the enclosing command_list and curr_device_address and the outer myEval
		 * at call time.
		 */
		class ISL73849DemoPMBUSActions implements RegAccess {
			
			/**
			 * Writes a register while honouring the rule that some fields may only change while
			 * OPERATION is off. Names other than the six listed go straight to
			 * write_register_single_ext. For the six, OPERATION is read; if it is on (b10) it is
			 * written to 0, re-read to confirm 0, the target is written, and OPERATION is set back
			 * to 0x02. Example: OPERATION reads 0x2 and SS_CONFIG=5 is requested, so the sequence
			 * is write OPERATION 0, read 0, write SS_CONFIG 5, write OPERATION 2, return the
			 * SS_CONFIG status.
			 */
			public Enums.eStatus write_register_single_protected(String regName, long rVal) {
				if ( (regName.equals("VOUT_OV_LIMIT")==false) && (regName.equals("VOUT_UV_LIMIT")==false) && (regName.equals("SS_CONFIG")==false) &&
						(regName.equals("EN_PWM_PH")==false) && (regName.equals("OC_PROG")==false) && (regName.equals("PG_DLY_OC_TH")==false) ) {
					return write_register_single_ext(regName, rVal);
				}
				// -1 means OPERATION was not switched off here, so nothing is restored at the end;
				// only the on value 0x02 is ever remembered.
				int orig_op = -1;
				// read the operation register
				Long op = read_register_single("OPERATION");
				// A null read means the OPERATION transfer failed; the target register is then
				// left untouched and FAILURE is returned.
				if (op!=null) {
					// if the operation register is in the 'on' state (b'10), store that and enter the 'immediate off' state
					if ((op&0x03)==0x02) {		// move from on to immediate-off to be able to change regulation
						orig_op = 0x02;
						// The status of this write is not examined; the re-read that follows is
						// what confirms the off state.
						op = 0L;
						write_register_single("OPERATION", op);
					}
					// then read the OPERATION register and make sure the state is 'immediate off'
					op = read_register_single("OPERATION");
					// Writes the target only when the device reports the off state. A null read or
					// a nonzero field ends in FAILURE.
					if ((op!=null) && ((op&0x03)==0x00)) {
						// write the requested value via a direct call to write_register, skipping the protection logic
						Enums.eStatus writeStatus = write_register_single_ext(regName, rVal);
						// if the OPERATION register was initially in the 'on' state, set it back to that state at the end
						if (orig_op==0x02) {
							// If restoring OPERATION fails, FAILURE is returned even when the
							// target write itself succeeded.
							int rv =  write_register_single("OPERATION", orig_op);
							if (rv<CommonDefs.RETURN_VALUE.NORMAL) {
								Util.dbgMsg("Failed in write_parameter for Operation.\n");
								return Enums.eStatus.FAILURE;
							}
						}
						// Returns the target write's status; a failed target write still gets
						// OPERATION restored first.
						return writeStatus;
					} else {
						Util.dbgMsg("Failed in write_parameter for OPERATION.\n");
						// Restores the on state when verification fails; the return code of this
						// write is ignored, and FAILURE is returned either way.
						if (orig_op == 0x02) write_register_single("OPERATION", orig_op);
						return Enums.eStatus.FAILURE;
					}
				} else {
					Util.dbgMsg("Failed in write_parameter for OPERATION.\n");
					return Enums.eStatus.FAILURE;
				}
			}
			
			/**
			 * Reads one named register. regName has to be a key of command_list, because the
			 * Register is dereferenced at once. The device returns the field at the register's
			 * address, bit location and width into a buffer. The decoded value is cached in the
			 * Register and then returned. Returns null when the transfer status is not above
			 * FAILURE.
			 */
			@Override
			public Long read_register_single(String regName) {
				Register currReg = command_list.get(regName);
				// Rounds the field width up to whole bytes: 16 bits gives (16+7)/8 = 2 bytes, 3
				// bits gives 1, and 0 bits gives 0.
				byte[] buf=new byte[(currReg.getBitLen()+8-1)/8+0];
				int len;
				// The cast requires the board's MCU comm to be an ISL73849DemoMCUComm, otherwise
				// it throws ClassCastException. The USB HID PC comm is looked up by its enum name
				// on every call.
				ISL73849DemoMCUComm isl73849Demo_comm = ISL73849DemoMCUComm.class.cast(myEval.getBoard().getMCUComm());
				Enums.eStatus es = isl73849Demo_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()).
						Read(Enums.eDeviceInterface.I2C.toString(),null,curr_device_address,
								currReg.getAddress(),currReg.getBitLoc(),currReg.getBitLen(),currReg.getValueWidthInBytes(),
								buf);
				len = currReg.getBitLen();
				// Any status whose ordinal is greater than FAILURE's counts as success, so this
				// test depends on the declaration order of Enums.eStatus.
				if (( es.ordinal() > Enums.eStatus.FAILURE.ordinal() ) && (len>=currReg.getBitLen())) {
					long rv = Util.ByteArrayToLong(buf, 0, currReg.getBitLen());
					// Keeps the Register holding the last value read from hardware;
					// command_read_all relies on this to refresh the whole table.
					command_list.get(regName).setValue(rv);
					
					return rv;
				} else {
					Util.dbgMsg("Failed in reading single register " + regName + ".\n");
					return null;
				}
			}
			
			/**
			 * Writes a named register and reports an Enums.eStatus, with no OPERATION handling;
			 * that is why the protected path calls it for the guarded fields once OPERATION is
			 * off. An unknown name or a bit length outside 0..32 fails before any transfer.
			 */
			@Override
			public Enums.eStatus write_register_single_ext(String regName, long rVal) {
				Register currReg = command_list.get(regName);
				long bitval;
				int len;
				Enums.eStatus es;
				if ((currReg == null) || (currReg.getBitLen() <0 || currReg.getBitLen() > 32)) {
					Util.dbgMsg("Failed in register write.\n");
					return Enums.eStatus.FAILURE;
				}
				
				// Truncates the value to the field width. For a 3-bit field the mask is (1<<3)-1 =
				// 7, so 0x0F becomes 0x07. For the 0-bit CLEAR_FAULTS the mask is 0, so the value
				// becomes 0 and the buffer below has zero bytes.
				bitval = rVal & ((1 << currReg.getBitLen())-1);
				byte[] buf=new byte[(currReg.getBitLen()+8-1)/8+0];
				Util.LongToByteArray(bitval, buf, 0, currReg.getBitLen());
				
				// Pauses through Util.sleep(3) before every named write, so back-to-back writes,
				// such as the three in the protected path, are spaced apart.
				Util.sleep(3);
				ISL73849DemoMCUComm isl73849Demo_comm = ISL73849DemoMCUComm.class.cast(myEval.getBoard().getMCUComm());
				// Sends the register's address, bit location, bit length and value width with the
				// packed buffer, on the I2C interface at the current device address.
				es = isl73849Demo_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()).Write(Enums.eDeviceInterface.I2C.toString(),null,curr_device_address, currReg.getAddress(),
						currReg.getBitLoc(),currReg.getBitLen(),currReg.getValueWidthInBytes(),buf);
				len = currReg.getBitLen();
				
				// On success the masked value is cached, not rVal, so the Register holds what was
				// actually sent.
				if (( es.ordinal() > Enums.eStatus.FAILURE.ordinal() ) && (len==currReg.getBitLen())) {
					command_list.get(regName).setValue(bitval);
					return Enums.eStatus.SUCCESS;
				} else {
					// The failure is logged only in Debug1 running mode, but the caller receives
					// FAILURE in every mode.
					if (CommonDefs.runMode == eRunningMode.Debug1)
						Util.dbgMsg("Failed in writing single register:"+regName+"\n");
					return Enums.eStatus.FAILURE;
				}
			}

			/**
			 * Uses the same checks, masking, pause and caching as write_register_single_ext but
			 * returns CommonDefs.RETURN_VALUE codes (NORMAL or EXCEPTION). The protected path uses
			 * this method for OPERATION and compares the result against NORMAL.
			 */
			@Override
			public int write_register_single(String regName, long rVal) {
				Register currReg = command_list.get(regName);
				long bitval;
				int len;
				Enums.eStatus es;
				if ((currReg == null) || (currReg.getBitLen() <0 || currReg.getBitLen() > 32))
				{
					Util.dbgMsg("Failed in register write.\n");
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
				
				// Example: OPERATION is 2 bits wide, so writing 0x02 keeps 0x02, while 0x06 would
				// be reduced to 0x02.
				bitval = rVal & ((1 << currReg.getBitLen())-1);
				byte[] buf=new byte[(currReg.getBitLen()+8-1)/8+0];
				Util.LongToByteArray(bitval, buf, 0, currReg.getBitLen());
				
				Util.sleep(3);
				ISL73849DemoMCUComm isl73849Demo_comm = ISL73849DemoMCUComm.class.cast(myEval.getBoard().getMCUComm());
				es = isl73849Demo_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()).Write(Enums.eDeviceInterface.I2C.toString(),null,curr_device_address, currReg.getAddress(),
						currReg.getBitLoc(),currReg.getBitLen(),currReg.getValueWidthInBytes(),buf);
				len = currReg.getBitLen();
				
				if (( es.ordinal() > Enums.eStatus.FAILURE.ordinal() ) && (len==currReg.getBitLen())) {
					command_list.get(regName).setValue(bitval);
					return CommonDefs.RETURN_VALUE.NORMAL;
				} else {
					if (CommonDefs.runMode == eRunningMode.Debug1)
						Util.dbgMsg("Failed in writing single register:"+regName+"\n");
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
				
			}
			
			/**
			 * Reads a raw field given by address, bit location, bit length and value width,
			 * without using command_list. No Register is looked up or cached. It uses the same
			 * device address, buffer sizing and success test as the named read.
			 */
			@Override
			public Long read_register_by_address(int addr, int startBit, int bitLen, int vWidInBytes) {
				byte[] buf=new byte[(bitLen+8-1)/8+0];
				int len;
				ISL73849DemoMCUComm isl73849Demo_comm = ISL73849DemoMCUComm.class.cast(myEval.getBoard().getMCUComm());
				Enums.eStatus es = isl73849Demo_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()).
						Read(Enums.eDeviceInterface.I2C.toString(),null,curr_device_address,
								addr,startBit,bitLen,vWidInBytes, buf);
				len = bitLen;
				if (( es.ordinal() > Enums.eStatus.FAILURE.ordinal() ) && (len>=bitLen)) {
					long rv = Util.ByteArrayToLong(buf, 0, bitLen);	
					return rv;
				} else {
					Util.dbgMsg("Failed in reading register by address.\n");
					return null;
				}
			}

			/**
			 * Writes a raw field without masking, pausing or caching: val goes to
			 * Util.LongToByteArray as given. Named Registers at that address keep their old cached
			 * values.
			 */
			@Override
			public int write_register_by_address(int addr, long val, int startBit, int bitLen, int vWidInBytes) {
				byte[] buf=new byte[(bitLen+8-1)/8+0];
				Util.LongToByteArray(val, buf, 0, bitLen);
				ISL73849DemoMCUComm isl73849Demo_comm = ISL73849DemoMCUComm.class.cast(myEval.getBoard().getMCUComm());
				Enums.eStatus es = isl73849Demo_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()).Write(Enums.eDeviceInterface.I2C.toString(),null,curr_device_address, addr,
						startBit,bitLen,vWidInBytes,buf);
				
				int len = bitLen;
				if (( es.ordinal() > Enums.eStatus.FAILURE.ordinal() ) && (len==bitLen)) {
					return CommonDefs.RETURN_VALUE.NORMAL;
				} else {
					Util.dbgMsg("Failed in writing register by address.\n");
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
			}
			
			/**
			 * Has an empty body, so this interface takes no action on this event.
			 */
			@Override
			public void regOKActionPerformed() {
				
			}

			/**
			 * Refreshes the cached value of every RO or RW register through read_register_single,
			 * skipping WO entries such as CLEAR_FAULTS. The results are dropped here because the
			 * values are kept in the Registers. HashMap iteration has no fixed order, so the reads
			 * do not follow idx order, and a failed read only logs before the loop moves on.
			 */
			@Override
			public void command_read_all() {
				for (String rName: command_list.keySet()) {
					Register currReg = command_list.get(rName);
					Long rt=0L;
					if ((currReg.getType()==Register_Type.RO) || (currReg.getType()==Register_Type.RW)) {
						rt = read_register_single(currReg.getName());
					}
				}
				
			}
			
		}

		/**
		 * Takes the PMBus address and its choices from the GUI parameters of the eval.
		 */
		public ISL73849DemoPMBUS(int i2cAddr, int[] i2cAddrList, String[] strI2CAddrList) {
			// This name matches the key the outer constructor uses in IFDevice_Map and the
			// interface type declared in the properties.
			interface_name = "PMBus:Commands";
			curr_device_address = i2cAddr;
			device_address_list = i2cAddrList;
			device_strAddr_list = strI2CAddrList;
			// Command addresses are single bytes, in line with register addresses such as 0xD0 and
			// 0x01 in the table below.
			addr_width_in_bytes = 1;
			
			// Marks this device as having no fuse support in the inherited definition.
			isFuseAvailable = false;
			
			// Anonymous HashMap subclass filled in its instance initializer. idx counts up in put
			// order, so each Register gets a running index from 0. The inline markers show the
			// fifth argument is the command address, the sixth the field width in bits and the
			// seventh the bit location. The eighth is the default value, followed by type, group
			// and help text.
			command_list = new HashMap<String,Register>() {{
				int idx=0;
				put("FAULT_STATUS", new Register("FAULT_STATUS", idx++, 2, false, 0xD0, 16, 0, 0x0, Register_Type.RW, Register_Group.Public,
						"FAULT_STATUS\n\nAddr: 0xD0, 16 bits\n" +
								"Description: Renesas defined register. Reports if a specific fault condition has ever been triggered. Each bit represents one specific\n" +
								"fault condition (listed in the table below).\n" +
								"The bit value meanings are defined as follows:\n" +
								"• Bit = 1 means this fault occurred\n" +
								"• Bit = 0 means this fault did not occur.\n" +
								"Bits [9:2] control a total of eight fault conditions. Bits [15:10] and Bits [1:0] are not used.\n" +
								"bit 0 (FLTb): Not used\n" +
								"bit 1 (ON_FAULT): External over-temperature warning (NTC_PIN <450mV as default, threshold\n" +
								"programmable)\n" +
								"bit 2 (NOC_PH1): Negative Overcurrent for Phase 1\n" +
								"bit 3 (NOC_PH2): Negative Overcurrent for Phase 2\n" +
								"bit 4 (OC1_PH1): Overcurrent 1 for Phase 1\n" +
								"bit 5 (OC1_PH2): Overcurrent 1 for Phase 2\n" +
								"bit 6 (OC2_PH1): Overcurrent 2 for Phase 1\n" +
								"bit 7 (OC2_PH2): Overcurrent 2 for Phase 2\n" +
								"bit 8 (VOUT_UV): Output Under Voltage\n" +
								"bit 9 (VOUT_OV): Output Over Voltage\n" +
								"bit 10 (VOUT_UV_SEVERE): Output Under Voltage Severe\n" +
								"bit 11 (VOUT_OV_SEVERE): Output Over Voltage Severe\n" +
								"bit 12 (CML): Communications warning (for unsupported command, PEC error)\n" +
								"bit 13 (VOUT_OOR): Output Voltage is out of range\n" +
								"bit 14 (VOUT_TRANSITION): Output Voltage Transition Fault\n" +
								"bit 15: Not used\n" +
								"Default: 0x0000\n",null));
				put("FAULT_RESPONSE", new Register("FAULT_RESPONSE", idx++, 2, false, 0xD1, 9, 0/*bit-loc*/, 0x0, Register_Type.RW, Register_Group.Public,
						"FAULT_RESPONSE\n\nAddr: 0xD1, 16 bits\n" +
								"Description: Sets/reads the fault protection response which is either Hiccup or Latch-off determined by the corresponding bit of\n" +
								"FAULT_RESPONSE register. The default value of the FAULT_RESPONSE register is determined by the HIC/LATCH pin configurations.\n" +
								"• HIC/LATCH bit is set to 0 as default\n" +
								"• When bit = 0, the fault protection response is Hiccup mode\n" +
								"• When bit = 1, the fault protection response is Latch-off mode\n" +
								"bit 0 (FLTb): Not used\n" +
								"bit 1 (ON_FAULT): Not used\n" +
								"bit 2 (NOC): Input overvoltage fault (VIN_PIN>58V) protection response is Hiccup when\n" +
								"bit = 1, and Latch-off when bit = 0\n" +
								"bit 3 (OC1): NTC over-temperature fault(NTC_PIN <300mV as default, threshold\n" +
								"programmable) protection response is Hiccup when bit = 1, and Latch-off\n" +
								"when bit = 0\n" +
								"bit 4 (OC2): Input average overcurrent fault (IMON_PIN >2V) protection response is\n" +
								"Hiccup when bit = 1, and Latch-off when bit = 0\n" +
								"bit 5 (VOUT_UV): Peak overcurrent fault (ISENx >105\u03bcA) protection response is Hiccup when\n" +
								"bit = 1, and Latch-off when bit = 0\n" +
								"bit 6 (VOUT_OV): Output undervoltage fault (FB_PIN <80% VREF_DAC as default, threshold\n" +
								"programmable) protection response is Hiccup when bit = 1, and Latch-off\n" +
								"when bit = 0\n" +
								"bit 7 (VOUT_UV_SEVERE): Output overvoltage fault (FB_PIN >120% VREF_DAC as default, threshold\n" +
								"programmable) protection response is Hiccup when bit = 1, and Latch-off\n" +
								"when bit = 0\n" +
								"bit 8 (VOUT_OV_SEVERE): PLLCOMP_SHORT fault (PLLCOMP_PIN >1.7V) protection response is\n" +
								"Hiccup when bit = 1, and Latch-off when bit = 0\n" +
								"bits [15:9]: Not used\n" +
								"Default: 0x0000",null));
				put("FAULT_MASK", new Register("FAULT_MASK", idx++, 2, false, 0xD2, 13, 0/*bit-loc*/, 0x0, Register_Type.RW, Register_Group.Public,
						"FAULT_MASK\n\nAddr: 0xD2, 16 bits\n" +
								"Renesas defined register. Sets any specific fault protection to be masked (ignored) or not. Each bit controls one specific\n" +
								"fault condition (listed in the table below) to be ignored or not. With any bit’s value setting to 1, the corresponding fault is masked\n" +
								"(ignored), which means there is no fault protecting action taken by the device when that fault is triggered, and the ISL73849 keeps\n" +
								"its normal PWM switching and operations.\n" +
								"The bit values meanings are defined as follows:\n" +
								"• Bit = 1 means to ignore, no action taken as fault response.\n" +
								"• Bit = 0 means to respond with protecting action, with part enter either hiccup or latch-off.\n" +
								"Bits [9:2] control total of eight fault conditions. Bits [15:10] and Bits [1:0] are not used.\n" +
								"At default, the VOUT_UV fault is ignored with Bit [6] setting to 1 as default.\n" +
								"bit 0 (FLTb): Respond to FLTb\n" +
								"bit 1 (ON_FAULT): Respond to FLTb\n" +
								"bit 2 (NOC): Respond to FLTb\n" +
								"bit 3 (OC1): Respond to FLTb\n" +
								"bit 4 (OC2): Respond to FLTb\n" +
								"bit 5 (VOUT_UV): Respond to FLTb\n" +
								"bit 6 (VOUT_OV): Respond to FLTb\n" +
								"bit 7 (VOUT_UV_SEVERE): Respond to FLTb\n" +
								"bit 8 (VOUT_OV_SEVERE): Respond to FLTb\n" +
								"bits [15:9]: Not used\n" +
								"Default: 0x0049\n",null));
				put("FAULT_MASK_OVERRIDE", new Register("FAULT_MASK_OVERRIDE", idx++, 2, false, 0xE7, 13, 0/*bit-loc*/, 0x0, Register_Type.RW, Register_Group.Public,
						"FAULT_MASK_OVERRIDE\n\nAddr: 0xE7, 16 bits\n" +
								"Renesas defined register. Each bit [12:0] controls masks respective fault response if set to 1.\n" +
								"The bit values meanings are defined as follows:\n" +
								"• Bit = 1: SALERT (and FAULT_STATUS\n" +
								"{0xD0}) react to generated faults whether the\n" +
								"corresponding fault in\n" +
								"FAULT_STATUS_MASK (0xD2) is set or not.\n" +
								"The digital core FSMs are not affected by any\n" +
								"bits set in this register.\n" +
								"• Bit = 0: SALERT (and FAULT_STATUS\n" +
								"{0xD0} and the digital core FSMs) is masked if\n" +
								"corresponding fault in\n" +
								"FAULT_STATUS_MASK (0xD2) is masked.\n" +
								"Bits [15:13] Reserved.\n" +
								"\n" +
								"bits [15:13]: Reserved\n" +
								"bit 12: VOUT_TRANSITION\n" +
								"bit 11: VOUT_OOR\n" +
								"bit 10: CML\n" +
								"bit 9: Mask All Faults\n" +
								"bit 8: (VOUT_OV_SEVERE)\n" +
								"bit 7: (VOUT_UV_SEVERE)\n" +
								"bit 6: (VOUT_OV)\n" +
								"bit 5: (VOUT_UV)\n" +
								"bit 4: (OC2)\n" +
								"bit 3: (OC1)\n" +
								"bit 2: (NOC)\n" +
								"bit 1: (ON_FAULT)\n" +
								"bit 0: (FLTb)\n" +
								"Default: 0x0000\n",null));
				
				// The code treats OPERATION as a 2-bit value at bit location 6 of command 0x01.
				// That is why the protected write tests (op&0x03) against 0x02 for on and 0x00 for
				// off.
				put("OPERATION", new Register("OPERATION", idx++, 1, false, 0x01, 2, 6/*bit-loc*/, 0x2, Register_Type.RW, Register_Group.Public,
						"OPERATION\n\nAddr: 0x01, 2 bits\n" +
								"Description: Enable/Disable the device\n" +
								"b'00: immediate off.\n" +
								"b'10: On, normal operation\n" +
								"Default: 0x0\n",null));
				// Zero-width write-only command. A write builds an empty buffer and masks any
				// value to 0, and command_read_all skips it because its type is WO.
				put("CLEAR_FAULTS", new Register("CLEAR_FAULTS", idx++, 1, false, 0x03, 0, 0/*bit-loc*/, 0x0, Register_Type.WO, Register_Group.Public,
						"CLEAR_FAULTS\n\nAddr: 0x03, 0 bit\n" +
								"Description: Clears any fault bits in the Fault_Status register that have been set\n" +
								"Default: NA\n",null));
				put("WRITE_PROTECT", new Register("WRITE_PROTECT", idx++, 1, false, 0x10, 8, 0/*bit-loc*/, 0x0, Register_Type.RW, Register_Group.Public,
						"WRITE_PROTECT\n\nAddr: 0x10, 8 bits\n" +
								"Description: Protects against accidental changes\n" +
								"0: Enable writes to all commands\n" +
								"0x20: Disable all writes except to the WRITE_PROTECT, OPERATION and VOUT_COMMAND commands\n" +
								"0x40: Disable all writes except to the WRITE_PROTECT and OPERATION commands\n" +
								"0x80: Disable all writes except to the WRITE_PROTECT commands\n" +
								"Default: 0x0\n",null));
				// RO only decides which entries command_read_all reads; the write methods never
				// look at the type.
				put("CAPABILITY", new Register("CAPABILITY", idx++, 1, false, 0x19, 8, 0/*bit-loc*/, 0xd0, Register_Type.RO, Register_Group.Public,
						"CAPABILITY\n\nAddr: 0x19, 8 bits\n" +
								"Description: Provides the way for a host system to determine some key capabilities of the ISL73849 as a PMBus device\n" +
								"bit [7] (Packet Error Checking): 1-PEC supported\n" +
								"bits [6:5] (Maximum Bus Speed): 10-Maximum supported bus speed is 1MHz\n" +
								"bit [4] (SMBALERT#): 1-The device does have a SALERT# pin and support the SMBus Alert Response protocol\n" +
								"bits [3:0] (Reserved): 0000-Reserved\n" +
								"Default: 0xD0\n",null));	
				put("PMBUS_REV", new Register("PMBUS_REV", idx++, 1, false, 0x98, 8, 0/*bit-loc*/, 0x22, Register_Type.RO, Register_Group.Public,
						"PMBUS_REV\n\nAddr: 0x98, 8 bits\n" +
								"Description: Reports PMBus revision to which ISL73849 is compliant\n" +
								"bit [7:4] Part 1 Revision\n" +
								"             0000 - 1.0; 0001 - 1.1; 0010 - 1.2;\n" +
								"bit [3:0] Part 2 Revision\n" +
								"             0000 - 1.0; 0001 - 1.1; 0010 - 1.2;",null));
				put("IC_DEVICE_ID", new Register("IC_DEVICE_ID", idx++, 2, false, 0xad, 16, 0/*bit-loc*/, 0x8229, Register_Type.RO, Register_Group.Public,
						"IC_DEVICE_ID\n\nAddr: 0xad, 16 bits\n" +
								"Description: Reports device identification info\n" +
								"bit [15:0] defalut value is 0x8229, which correlates to ISL73849 part number\n" +
								"Default: 0x8229\n",null));
				put("IC_DEVICE_REV", new Register("IC_DEVICE_REV", idx++, 2, false, 0xae, 16, 0/*bit-loc*/, 0xc01, Register_Type.RO, Register_Group.Public,
						"IC_DEVICE_REV\n\nAddr: 0xae, 16 bits\n" +
								"Description: Reports device revision info\n" +
								"bit [15:0] defalut value is 0x0C01, the initial release\n" +
								"Default: 0x0C01\n",null));
				
				// VOUT_COMMAND is not among the names guarded by write_register_single_protected,
				// so it is written without turning OPERATION off.
				put("VOUT_COMMAND", new Register("VOUT_COMMAND", idx++, 2, false, 0x21, 8, 0/*bit-loc*/, 0x4B, Register_Type.RW, Register_Group.Public,
						"VOUT_COMMAND\n\nAddr: 0x021, 8 bits\n" +
								"Description: Sets/reports the nominal reference voltage for the Vout set point, VREF_DEAC=0V as default\n" +
								"bits [7:0]: Sets/reads the VREF_DAC voltage\n" +
								"Units: Volts\n" +
								"Range: 0V to 1.2V\n" +
								"Default: 0x4B\n",null));
				put("VOUT_MAX", new Register("VOUT_MAX", idx++, 2, false, 0x24, 8, 0/*bit-loc*/, 0x96, Register_Type.RW, Register_Group.Public,
						"VOUT_MAX\n\nAddr: 0x24, 8 bits\n" +
								"Description: Sets/reports the upper limit on the output voltage the device can be programmed to (VREF=1.2V)\n" +
								"bits [7:0]: Sets/reads the upper limit on the output voltage\n" +
								"Units: Volts\n" +
								"Range: 0V to 1.2V\n" +
								"Default: 0x96\n",null));
				put("VOUT_TRANSRATE", new Register("VOUT_TRANSRATE", idx++, 2, false, 0x27, 4, 0/*bit-loc*/, 0x4, Register_Type.RW, Register_Group.Public,
						"VOUT_TRANSRATE\n\nAddr: 0x27, 4 bits\n" +
								"Description: Sets/reports the Vout transition rate during VOUT_COMMAND commands to change Vout\n" +
								"bits [3:0]: Sets/reads the Vout transition rate\n" +
								"Units: mV/ms\n" +
								"     0000 - 12.5\n" +
								"     0001 - 25\n" +
								"     0010 - 50\n" +
								"     0011 - 100\n" +
								"     0100 - 200\n" +
								"     0101 - 400\n" +
								"     0110 - 800\n" +
								"     0111 - 1600\n" +
								"     1000 - 3200\n" +
								"     1001 - 6400\n" +
								"     1011 - 12800\n" +
								"Default: 0100 - 200\n",null));
				put("VOUT_MIN", new Register("VOUT_MIN", idx++, 2, false, 0x2b, 8, 0/*bit-loc*/, 0x0, Register_Type.RW, Register_Group.Public,
						"VOUT_MIN\n\nAddr: 0x2b, 8 bits\n" +
								"Description: Sets/reports the lower limit on the output voltage the device can be programmed to (VREF=1.2V)\n" +
								"bits [7:0]: Sets/reads the the lower limit on the output voltage\n" +
								"Units: Volts\n" +
								"Range: 0V to 1.2V\n" +
								"Default: 0x0096\n",null));	
				put("VREF_STABLE", new Register("VREF_STABLE", idx++, 1, false, 0xe0, 1, 0/*bit-loc*/, 0x0, Register_Type.RO, Register_Group.Public,
						"VREF_STABLE\n\nAddr: 0xe0, 1 bits\n" +
								"Description: An indicator of when the internal VREF is changing due to a change in VOUT_COMMAND\n" +
								"bits [0:0]: Reads the indicator determining if the VREF has reached its new, stable voltage after a write to VOUT_COMMAND\n" +
								"         0 - internal VREF has reached the new voltage\n" +
								"         1 - internal VREF is changing\n" +
								"Default: 0x0\n",null));
				// VOUT_OV_LIMIT, VOUT_UV_LIMIT, PG_DLY_OC_TH, EN_PWM_PH, SS_CONFIG and OC_PROG are
				// the names write_register_single_protected surrounds with the OPERATION
				// off-and-restore sequence.
				put("VOUT_OV_LIMIT", new Register("VOUT_OV_LIMIT", idx++, 1, false, 0xe3, 3, 0/*bit-loc*/, 0x02, Register_Type.RW, Register_Group.Public,
						"VOUT_OV_LIMIT\n\nAddr: 0xe3, 3 bits\n" +
								"Description: Select the OV fault level as a perent of VDROOP.\n" +
								"bits [2:0]: Percent of VDROOP\n" +
								"         000 - 105.0%\n" +
								"         001 - 107.5%\n" +
								"         010 - 110.0%\n" +
								"         011 - 112.5%\n" +
								"         100 - 115.0%\n" +
								"         101 - 117.5%\n" +
								"         110 - 120.0%\n" +
								"         111 - 125.0%\n" +
								"Default: 010 - 110%\n" +
								"NOTE: this can only be changed when OPERATION is disabled.\n",null));
				put("VOUT_UV_LIMIT", new Register("VOUT_UV_LIMIT", idx++, 1, false, 0xe4, 3, 0/*bit-loc*/, 0x05, Register_Type.RW, Register_Group.Public,
						"VOUT_UV_LIMIT\n\nAddr: 0xe4, 3 bits\n" +
								"Description: Select the UV fault level as a perent of VDROOP.\n" +
								"bits [2:0]: Percent of VDROOP\n" +
								"         000 - 75.0%\n" +
								"         001 - 80.0%\n" +
								"         010 - 82.5%\n" +
								"         011 - 85.0%\n" +
								"         100 - 87.5%\n" +
								"         101 - 90.0%\n" +
								"         110 - 92.5%\n" +
								"         111 - 95.0%\n" +
								"Default: 101 - 90%\n" +
								"NOTE: this can only be changed when OPERATION is disabled.\n",null));
				// Shares command 0xe1 and bit location 0 with OC_PROG, 4 bits wide against
				// OC_PROG's 3. A write through either name therefore reaches the same command, and
				// each Register caches only its own last value.
				put("PG_DLY_OC_TH", new Register("PG_DLY_OC_TH", idx++, 1, false, 0xe1, 4, 0/*bit-loc*/, 0x0, Register_Type.RW, Register_Group.Public,
						"PG_DLY_OC_TH\n\nAddr: 0xe1, 4 bits\n" +
								"Description: Enable to allow device switching/regulating.\n" +
								"bit 3:   PG_DLY\n" +
								"           0 = Nominal, 1 = Increased\n" +
								"\n" +
								"bits [2:0]: Percent of OC_TH\n" +
								"\n" +
								"         000 - OC1=75mV, OC2=100mV, NOC=-75mV\n" +
								"\n" +
								"         001 - OC1=80mV, OC2=100mV, NOC=-75mV\n" +
								"\n" +
								"         010 - OC1=85mV, OC2=100mV, NOC=-75mV\n" +
								"\n" +
								"         011 - OC1=90mV, OC2=100mV, NOC=-75mV\n" +
								"\n" +
								"         100 - OC1=37.5mV, OC2=50mV, NOC=-37.5mV\n" +
								"\n" +
								"         101 - OC1=40.0mV, OC2=50mV, NOC=-37.5mV\n" +
								"\n" +
								"         110 - OC1=42.5mV, OC2=50mV, NOC=-37.5mV\n" +
								"\n" +
								"         111 - OC1=45.0mV, OC2=50mV, NOC=-37.5mV\n" +
								"NOTE: this can only be changed when OPERATION is disabled.\n",null));
				
				put("READ_ACQTIME", new Register("READ_ACQTIME", idx++, 1, false, 0xe6, 7, 0/*bit-loc*/, 0x21, Register_Type.RW, Register_Group.Public,
						"READ_ACQTIME\n\nAddr: 0xe6, 8 bits\n" +
								"Description: Sets/reports the number of ADC clocks used to time the ADC data acquisition.\n" +
								"bits [6:0]: A value between 4 and 127, given a 8MHz ADC clock, gives data acquitision times between 500ns and 15.875us.\n" +
								"             Any attempt to change the value to 3 or less will be ignored and CML fault will be generated.\n" +
								"Units: clocks\n" +
								"Default: 0x28 - 5us\n",null));
				put("EN_PWM_PH", new Register("EN_PWM_PH", idx++, 1, false, 0xe2, 2, 0/*bit-loc*/, 0x0, Register_Type.RW, Register_Group.Public,
						"EN_PWM_PH\n\nAddr: 0xe2, 2 bits\n" +
								"Description: Allows for enabling one or both phases for use during switching.\n" +
								"bits [1:0]: Sets/reads the enabling of phases\n" +
								"             00 - PWM1 and PWM2 disabled\n" +
								"             01 - PWM1 enabled and PWM2 disabled\n" +
								"             10 - PWM1 disabled and PWM2 enabled\n" +
								"             11 - PWM1 and PWM2 enabled\n" +
								"Default: 0x0 - both are disabled\n" +
								"NOTE: this can only be changed when OPERATION is disabled.\n",null));
				put("SS_CONFIG", new Register("SS_CONFIG", idx++, 1, false, 0xe5, 3, 0/*bit-loc*/, 0x07, Register_Type.RW, Register_Group.Public,
						"SS_CONFIG\n\nAddr: 0xe5, 3 bits\n" +
								"Description: Sets/reports the control of soft start\n" +
								"bits [2:0]: Sets/reads the time to reach 50% above regulation. SysClk = 500KHz clock.\n" +
								"             000 - OSC/4 - 1ms\n" +
								"             001 - OSC/8 - 2ms\n" +
								"             010 - OSC/16 - 4ms\n" +
								"             011 - OSC/32 - 8ms\n" +
								"             100 - OSC/64 - 16ms\n" +
								"             101 - OSC/128 - 32ms\n" +
								"             110 - OSC/256 - 64ms\n" +
								"             111 - OSC/2 - 0.5ms\n" +
								"Units: ms\n" +
								"Default: 0x3 - 8ms\n" +
								"NOTE: this can only be changed when OPERATION is disabled.\n",null));
				// Measurement entries are RO with 16-bit fields at bit location 0, so each read
				// fills a 2-byte buffer and command_read_all includes them.
				put("READ_VIN", new Register("READ_VIN", idx++, 2, false, 0x88, 16, 0/*bit-loc*/, 0x0, Register_Type.RO, Register_Group.Public,
						"READ_VIN\n\nAddr: 0x88, 10 bits\n" +
								"Description: Reports the input voltage measurement\n" +
								"bits [9:0]: Sets/reads the VREF_DAC voltage\n" +
								"Units: Volts\n" +
								"Range: 0V to 2.046V\n" +
								"Default: N/A\n",null));
				
				put("READ_VOUT", new Register("READ_VOUT", idx++, 2, false, 0x8b, 16, 0/*bit-loc*/, 0x0, Register_Type.RO, Register_Group.Public,
						"READ_VOUT\n\nAddr: 0x8B, 10 bits\n" +
								"Description: Reports the output voltage measurement\n" +
								"bits [9:0]: Sets/reads the VREF_DAC voltage\n" +
								"Units: Volts\n" +
								"Range: 0V to 2.046V\n" +
								"Default: N/A\n",null));
				
				put("READ_IOUT", new Register("READ_IOUT", idx++, 2, false, 0x8c, 16, 0/*bit-loc*/, 0x0, Register_Type.RO, Register_Group.Public,
						"READ_IOUT\n\nAddr: 0x8C, 10 bits\n" +
								"Description: Reports the output Current measurement\n" +
								"bits [9:0]: Sets/reads the VREF_DAC voltage\n" +
								"Units: Volts\n" +
								"Range: 0V to 2.046V\n" +
								"Default: N/A\n",null));
				
				put("READ_TEMP", new Register("READ_TEMP", idx++, 2, false, 0x8d, 16, 0/*bit-loc*/, 0x0, Register_Type.RO, Register_Group.Public,
						"READ_TEMP\n\nAddr: 0x8d, 10 bits\n" +
								"Description: Reports the temperature measurement\n" +
								"bits [9:0]: Sets/reads the VREF_DAC voltage\n" +
								"Units: Volts\n" +
								"Range: 0V to 2.046V\n" +
								"Default: N/A\n",null));

				put("READ_FREQ", new Register("READ_FREQ", idx++, 2, false, 0x95, 16, 0/*bit-loc*/, 0x0, Register_Type.RO, Register_Group.Public,
						"READ_FREQ\n\nAddr: 0x95, 10 bits\n" +
								"Description: Reports the switching frequency of the main power converter (2x the actual frequency)\n" +
								"bits [9:0]: Sets/reads the VREF_DAC voltage\n" +
								"Units: Volts\n" +
								"Range: 0V to 2.046V\n" +
								"Default: N/A\n",null));
				
				put("READ_VREF", new Register("READ_VREF", idx++, 2, false, 0xca, 16, 0/*bit-loc*/, 0x0, Register_Type.RO, Register_Group.Public,
						"READ_VREF\n\nAddr: 0xca, 10 bits\n" +
								"Description: Reports the value of internal VREF\n" +
								"bits [9:0]: Sets/reads the VREF_DAC voltage\n" +
								"Units: Volts\n" +
								"Range: 0.2V to 1.2V\n" +
								"Default: N/A\n",null));
				
				put("READ_VFBP", new Register("READ_VFBP", idx++, 2, false, 0xcb, 16, 0/*bit-loc*/, 0x0, Register_Type.RO, Register_Group.Public,
						"READ_VFBP\n\nAddr: 0xcb, 10 bits\n" +
								"Description: Reports the value of FB+ pin\n" +
								"bits [9:0]: Sets/reads the VREF_DAC voltage\n" +
								"Units: Volts\n" +
								"Range: 0V to 2.046V\n" +
								"Default: N/A\n",null));
				
				put("READ_VFBN", new Register("READ_VFBN", idx++, 2, false, 0xc4, 16, 0/*bit-loc*/, 0x0, Register_Type.RO, Register_Group.Public,
						"READ_VFBN\n\nAddr: 0xc4, 10 bits\n" +
								"Description: Reports the value of FB- pin\n" +
								"bits [9:0]: Sets/reads the VREF_DAC voltage\n" +
								"Units: Volts\n" +
								"Range: 0V to 2.046V\n" +
								"Default: N/A\n",null));
				
				put("READ_ISEN1", new Register("READ_ISEN1", idx++, 2, false, 0xcc, 16, 0/*bit-loc*/, 0x0, Register_Type.RO, Register_Group.Public,
						"READ_ISEN1\n\nAddr: 0xcc, 10 bits\n" +
								"Description: Reports the value of PH1 current\n" +
								"bits [9:0]: Sets/reads the VREF_DAC voltage\n" +
								"Units: Volts\n" +
								"Default: N/A\n",null));
				
				put("READ_ISEN2", new Register("READ_ISEN2", idx++, 2, false, 0xcd, 16, 0/*bit-loc*/, 0x0, Register_Type.RO, Register_Group.Public,
						"READ_ISEN2\n\nAddr: 0xcd, 10 bits\n" +
								"Description: Reports the value of PH2 current\n" +
								"bits [9:0]: Sets/reads the VREF_DAC voltage\n" +
								"Units: Volts\n" +
								"Default: N/A\n",null));
				
				put("READ_VDROOP", new Register("READ_VDROOP", idx++, 2, false, 0xce, 16, 0/*bit-loc*/, 0x0, Register_Type.RO, Register_Group.Public,
						"READ_VDROOP\n\nAddr: 0xce, 10 bits\n" +
								"Description: Reports the value of VDROOP pin\n" +
								"bits [9:0]: Sets/reads the VREF_DAC voltage\n" +
								"Units: Volts\n" +
								"Range: 0V to 2.046V\n" +
								"Default: N/A\n",null));
				
				// A 4-bit RW field at bit location 0, so reads and writes use a 1-byte buffer and
				// values above 0xF are masked down to 4 bits.
				put("TELEMETRY_REQ", new Register("TELEMETRY_REQ", idx++, 1, false, 0xf0, 4/*width in bits*/, 0/*bit-loc*/, 0x0, Register_Type.RW, Register_Group.Public,
						"TELEMETRY_REQ\n\nAddr: 0xf0, 8 bits\n" +
								"Description: Selects and starts ADC conversion for future telemetry reading\n" +
								"bits [3:0]: Pin/Internal signal to be converted\n" +
								"             0000 - VOUT\n" +
								"             0001 - VREF\n" +
								"             0010 - VDROOP\n" +
								"             0011 - FB+\n" +
								"             0100 - VDD(VIN)\n" +
								"             0101 - ISEN1\n" +
								"             0110 - ISEN2\n" +
								"             0111 - IOUT\n" +
								"             1000 - FOSC\n" +
								"             1001 - TEMP\n" +
								"             1010:1111 - FB-\n" +
								"Default: 0x00\n",null));
				
				put("OC_PROG", new Register("OC_PROG", idx++, 1, false, 0xe1, 3, 0/*bit-loc*/, 0x0, Register_Type.RW, Register_Group.Public,
						"OC_PROG\n\nAddr: 0xe1, 3 bits\n" +
								"Description: Allows for programming of OC1 and OC2 threshold\n" +
								"bits [2:0]: OC1 and OC2 threshold\n" +
								"                     OC1     OC2\n" +
								"             000 -   75      100\n" +
								"             001 -   80      100\n" +
								"             010 -   85      100\n" +
								"             011 -   90      100\n" +
								"             100 -   37.5    50\n" +
								"             101 -   40      50\n" +
								"             110 -   42.5    50\n" +
								"             111 -   45      50\n" +
								"Default: 0x00 (OC1: 75mV; OC2: 100mV)\n",null));
				
			}};
			
			// Rebuilds three lookups from command_list: name to value width, name to Register, and
			// address to value width.
			register_valueWidInBytes_map = new HashMap<String,Integer>();
			register_address_map = new HashMap<String,Register>();
			valueWidInBytesByAddr_map = new HashMap<Integer,Integer>();
			for (String rName: command_list.keySet()) {
				register_valueWidInBytes_map.put(rName, command_list.get(rName).getValueWidthInBytes());
				register_address_map.put(rName, command_list.get(rName));
				// Only the first register the loop meets at an address sets that address's width.
				// Since HashMap order is unspecified, which of PG_DLY_OC_TH and OC_PROG (both at
				// 0xe1) is recorded is not fixed.
				if (!valueWidInBytesByAddr_map.containsKey(command_list.get(rName).getAddress()))
					valueWidInBytesByAddr_map.put(command_list.get(rName).getAddress(), command_list.get(rName).getValueWidthInBytes());
			}
			// Installs the action object through which callers reach the transfers; its methods
			// look up command_list at call time.
			register_action = new ISL73849DemoPMBUSActions();
		}
		
	}



	/**
	 * Returns the properties object built in the protected constructor.
	 */
	@Override
	public DeviceRegProperties getRegisterControlProperties() {
		return ISL73849DemoProperties;
	}



	/**
	 * Returns null for any name other than "PMBus:Commands", the only key placed in the map.
	 */
	@Override
	public IFDeviceDef getIFDevice(String IFName) {
		return IFDevice_Map.get(IFName);
	}



	/**
	 * Reads the I2C address, the address choices and their labels from the eval's GUI parameters,
	 * which must be an ISL73849Demo_GUI_Parameters, and passes them to the protected constructor.
	 */
	public ISL73849DemoRegisterCtrlIF(final ISL73849DemoEval cEval) {
		this(cEval, ((ISL73849Demo_GUI_Parameters)cEval.getGUIParameters()).getI2CAddr(),
				((ISL73849Demo_GUI_Parameters)cEval.getGUIParameters()).getI2CAddrList(),
				((ISL73849Demo_GUI_Parameters)cEval.getGUIParameters()).getStrI2CAddrList());
	}

	/**
	 * For the boards with the same PMBus registers: the eval gives the board, and i2cAddr with
	 * its choices come from its GUI parameters.
	 */
	protected ISL73849DemoRegisterCtrlIF(final DeviceEval cEval, int i2cAddr, int[] i2cAddrList, String[] strI2CAddrList) {
		// Stored first; the action methods fetch the board from it on every transfer.
		myEval=cEval;

		// Anonymous DeviceRegProperties subclass that declares the single interface type in its
		// initializer.
		ISL73849DemoProperties =  new DeviceRegProperties() {{
			setInterfaceType(new String[] {"PMBus:Commands"	});
		}};
		
		// Single-entry map; the definition is built here, so its register table and action object
		// exist as soon as this constructor returns.
		IFDevice_Map =  new HashMap<String,IFDeviceDef>() {{
			put("PMBus:Commands",new ISL73849DemoPMBUS(i2cAddr, i2cAddrList, strI2CAddrList));
		}};



	}


}
