/*
 * Extends the generic device simulation for this device. When a register controller is present,
 * the I2C command block gets three extra register banks at 0x90, 0xA0 and 0xB0. Writes to
 * 0x80–0x8F are mirrored into these banks, and writing 3, 5 or 9 to 0x12 first loads one bank back
 * into 0x80–0x8F. A command map keyed by name is checked by ITC121212MCUComm before the shared
 * handler.
 */
package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.CommonDefs.RETURN_VALUE;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Simulated device store used instead of hardware: DeviceEvalSim's register and pin simulation,
 * with the EEPROM's bank copies added to the register buffer.
 */
public class ITC121212EvalSim extends DeviceEvalSim {

	/**
	 * Looked up by command name in ITC121212MCUComm's UART sim. A match is run through
	 * CommandCallback instead of DeviceEvalSim.Command.
	 */
	Map<String, CommandSim> commandSim = null;
	boolean isCaptureOngoing = false;
	int captureSize = 0;
	double sampleRate = 0.0;
	int sampleBitWidth = 0;
	long currTimeInMillSec = -1;
	CommonDefs.eCaptureMode captureMode = null;
	int samplesReceived = 0;
	CommonDefs.eSampleReadMode sampleReadMode = null;
	
	public Map<String, CommandSim> getCommandSim() {
		return commandSim;
	}

	class CommandSim {

		String command_name;
		public eStatus CommandCallback(String name, Object mode, ParameterMessage[] param_msgs, ArrayList<Byte> bufList) {
			return null;
		}

	}

	/**
	 * The register simulation of DeviceEvalSim, plus the bank copies of the NVM data.
	 */
	static class ITCRegisterSim extends DeviceEvalSim.RegisterSim {

		ITCRegisterSim(Map<String, IFRegisterControl.IFDeviceDef> iFDevice_Map) {
			super(iFDevice_Map);
		}

		/**
		 * Only the "I2CBus:Commands" device gets extra slots: the 48 addresses 0x90–0xBF, each
		 * given 2 bytes. An address that is already mapped keeps its slot and adds nothing, so
		 * with none mapped the offset grows by 96.
		 */
		@Override
		protected int addExtraRegisters(String devName, Map<Integer, Integer> addr_to_offset_map, int currOffset) {
			int numAddr;
			//Special treatment
			if (devName.equals("I2CBus:Commands")) {
				int aAddrList[] = new int[48];
				for (int ii = 0; ii < 16; ii++) {
					aAddrList[ii] = 0x90 + ii;
					aAddrList[16+ii] = 0xA0 + ii;
					aAddrList[32+ii] = 0xB0 + ii;
				}
				
				for (numAddr = 0; numAddr < aAddrList.length; numAddr++) {
					if (!addr_to_offset_map.containsKey(aAddrList[numAddr])) {
						addr_to_offset_map.put(aAddrList[numAddr], currOffset);
						currOffset += 2;
					}
				}
				
			}
			return currOffset;
		}

		/**
		 * The bank offset lookups unbox their result, so these addresses must already be mapped by
		 * addExtraRegisters. The base write still stores the addressed register itself.
		 */
		@Override
		public int write(int devAddr, int addr, int numOfReg, int RegLenInBytes, byte[] buf) {
			int byteLen = numOfReg * RegLenInBytes;
			//Special treatment
			if (addr >= 0x80 && addr < 0x90) {
				int ttm_addr = device_addr_to_offset_map.get(devAddr).get(0x12);
				int ttm = (device_to_register_map.get(devAddr)[ttm_addr] & 0x0f);
				
				// Each copy raises buf[0] by 1, 2 and 3 in turn. For example, writing 0x10 to 0x85
				// puts 0x11 at 0x95, 0x12 at 0xA5 and 0x13 at 0xB5, then restores buf[0] for the
				// base write.
				for(int ii = 16; ii <= 48; ii+=16) {
					int sAddr = device_addr_to_offset_map.get(devAddr).get(addr + ii);
					buf[0] = (byte) ( buf[0] + (ii >> 4) );
					if (byteLen < 0 || sAddr + byteLen > device_to_register_map.get(devAddr).length || byteLen != buf.length)
						return RETURN_VALUE.EXCEPTION;
					System.arraycopy(buf, 0, device_to_register_map.get(devAddr), sAddr, byteLen);
					buf[0] = (byte) ( buf[0] - (ii >> 4) );
				}
			}
			//Special treatment
			if (addr == 0x12 && (buf[0] & 0x01) == 1) {
				int rAddr = -1;
				switch (buf[0]) {
				case 3: rAddr = 0x90;
						break;
				case 5: rAddr = 0xA0;
						break;
				case 9: rAddr = 0xB0;
						break;
				default:
						break;
				}
				if (rAddr > 0) {
					int start1 = device_addr_to_offset_map.get(devAddr).get(rAddr);
					int start2 = device_addr_to_offset_map.get(devAddr).get(0x80);
					// The 32 bytes are the sixteen 2-byte slots that addExtraRegisters gives each
					// bank.
					System.arraycopy(device_to_register_map.get(devAddr), start1, device_to_register_map.get(devAddr), start2, 32);
				}
			}
			return super.write(devAddr, addr, numOfReg, RegLenInBytes, buf);
		}
	}
	
	public ITC121212EvalSim(IFFeatureControl featureControl, IFPinControl pinControl,
			IFRegisterControl registerControl, DeviceEval eval) 
	{
		super(featureControl, pinControl, registerControl, eval);
		if (regCtrl != null)
			registerSim = new ITCRegisterSim(regCtrl.getDeviceMap());
		// Starts empty, so every Command call goes to DeviceEvalSim.Command.
		commandSim = new HashMap<String, CommandSim>(); 
	}

}
