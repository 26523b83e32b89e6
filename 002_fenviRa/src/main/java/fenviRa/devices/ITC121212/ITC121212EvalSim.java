package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.CommonDefs.RETURN_VALUE;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Simulated device store used instead of hardware: one byte buffer per device address for
 * registers, and one byte per port/pin for GPIO.
 */
public class ITC121212EvalSim {

	IFFeatureControl featureCtrl;
	IFPinControl pinCtrl;
	ITC121212RegisterCtrlIF regCtrl;
	PinSim pinSim = null;
	RegisterSim registerSim = null;
	DeviceEval myEval = null;
	Map<String, CommandSim> commandSim = null;
	boolean isCaptureOngoing = false;
	int captureSize = 0;
	double sampleRate = 0.0;
	int sampleBitWidth = 0;
	long currTimeInMillSec = -1;
	CommonDefs.eCaptureMode captureMode = null;
	int samplesReceived = 0;
	CommonDefs.eSampleReadMode sampleReadMode = null;
	
	public PinSim getPinSim() {
		return pinSim;
	}

	public RegisterSim getRegisterSim() {
		return registerSim;
	}

	public Map<String, CommandSim> getCommandSim() {
		return commandSim;
	}

	class CommandSim {

		String command_name;
		public eStatus CommandCallback(String name, Object mode, ParameterMessage[] param_msgs, ArrayList<Byte> bufList) {
			return null;
		}

	}

	class RegisterSim {
		
		Map<Integer, byte[]> device_to_register_map = new HashMap<Integer, byte[]>();
		Map<Integer, Map<Integer, Integer>> device_addr_to_offset_map =new HashMap<Integer, Map<Integer, Integer>>();  ;
		
		/**
		 * Builds one buffer per device address. Sorted register addresses get offsets that start
		 * at the lowest address times 4. Each distinct address takes its own width, and each
		 * unlisted address between two listed ones reserves 4 bytes. Example: 0x10 (2 bytes), 0x11
		 * (1 byte) and 0x14 (2 bytes) get offsets 64, 66 and 75 in a 77-byte buffer.
		 */
		void makeRegisterBuffer(Map<String, IFRegisterControl.IFDeviceDef> iFDevice_Map) {
			
			for (String devName : iFDevice_Map.keySet()) {
				IFRegisterControl.IFDeviceDef devDef = iFDevice_Map.get(devName);
				int maxAddr = -1;
				int[] addrList = new int[devDef.getAddrRegisterMap().size()];
				int numAddr = 0;
				Map<Integer,Integer> addr_to_valueWidthInBytes_map = new HashMap<Integer,Integer>();
				for (String idx : devDef.getAddrRegisterMap().keySet()) {
					addrList[numAddr++] = devDef.getAddrRegisterMap().get(idx).getAddress();
					// When one address appears under several names, the first width seen is kept
					// and a mismatch is only logged.
					if (addr_to_valueWidthInBytes_map.containsKey(devDef.getAddrRegisterMap().get(idx).getAddress()) ) {
						if (devDef.getAddrRegisterMap().get(idx).getValueWidthInBytes() != addr_to_valueWidthInBytes_map.get(devDef.getAddrRegisterMap().get(idx).getAddress()))
							Util.dbgMsg("Register width in bytes not aligned correctly in Sim.\n");
					}
					else {
						addr_to_valueWidthInBytes_map.put(devDef.getAddrRegisterMap().get(idx).getAddress(), devDef.getAddrRegisterMap().get(idx).getValueWidthInBytes());
					}
				}
				
				Arrays.sort(addrList);
				devDef.getAddrRegisterMap();
				
				Map<Integer, Integer> addr_to_offset_map = new HashMap<Integer, Integer>();
				int currOffset = addrList[0] * 4;
				for (numAddr = 0; numAddr < addrList.length; numAddr++) {
					// A duplicate address after sorting is laid out once, and its gap of 0 adds
					// nothing.
					if (!addr_to_offset_map.containsKey(addrList[numAddr])) {
						addr_to_offset_map.put(addrList[numAddr], currOffset);
						currOffset += addr_to_valueWidthInBytes_map.get(addrList[numAddr]);
					}
					if (numAddr + 1 < addrList.length) {
						int gap = addrList[numAddr + 1] - addrList[numAddr];
						if (gap > 1) {
							currOffset += (gap -1) * 4;
						}
					}
				}
				//Special treatment
				if (devName.equals("I2CBus:Commands")) {
					// Adds 0x90-0x9F, 0xA0-0xAF and 0xB0-0xBF as 2-byte slots after the last
					// laid-out register, so the bank copies in write have room.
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
				if (currOffset > 0) {
					byte[] buf = new byte[currOffset];
					// The first definition for a device address owns both the buffer and the
					// offset map; later ones with the same address are ignored.
					if (!device_to_register_map.containsKey(devDef.getCurrDeviceAddr()))
						device_to_register_map.put(devDef.getCurrDeviceAddr(), buf);
					if (!device_addr_to_offset_map.containsKey(devDef.getCurrDeviceAddr())) {
						device_addr_to_offset_map.put(devDef.getCurrDeviceAddr(), addr_to_offset_map);
					}
				}
			}
		}
		
		public RegisterSim(Map<String, IFRegisterControl.IFDeviceDef> iFDevice_Map) {
			makeRegisterBuffer(iFDevice_Map);
		}
		
		/**
		 * Returns a copy of numOfReg*RegLenInBytes bytes from addr, cut short at the buffer end.
		 * It returns null for a non-positive length or an address with no offset. devAddr must
		 * have a buffer.
		 */
		public byte[] read (int devAddr, int addr, int numOfReg, int RegLenInBytes) {
			byte[] rb;
			int byteLen = numOfReg * RegLenInBytes;
			if (byteLen <= 0)
				return null;
			Integer startAddr = device_addr_to_offset_map.get(devAddr).get(addr);
			if (startAddr == null)
				return null;
			if (startAddr + byteLen > device_to_register_map.get(devAddr).length) {
				byteLen = device_to_register_map.get(devAddr).length - startAddr;
			}
			rb = new byte[byteLen];
			System.arraycopy(device_to_register_map.get(devAddr), startAddr, rb, 0, byteLen);
			return rb;
		}
		
		public int write(int devAddr, int addr, int numOfReg, int RegLenInBytes, byte[] buf) {
			int byteLen = numOfReg * RegLenInBytes;
			//Special treatment
			if (addr >= 0x80 && addr < 0x90) {
				int ttm_addr = device_addr_to_offset_map.get(devAddr).get(0x12);
				int ttm = (int)(device_to_register_map.get(devAddr)[ttm_addr] & 0x0f);
				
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
					System.arraycopy(device_to_register_map.get(devAddr), start1, device_to_register_map.get(devAddr), start2, 32);
				}
			}
			int startAddr = device_addr_to_offset_map.get(devAddr).get(addr);
			// buf must hold exactly numOfReg*RegLenInBytes bytes and fit inside the device buffer,
			// or nothing is stored.
			if (byteLen < 0 || startAddr + byteLen > device_to_register_map.get(devAddr).length || byteLen != buf.length)
				return RETURN_VALUE.EXCEPTION;
			System.arraycopy(buf, 0, device_to_register_map.get(devAddr), startAddr, byteLen);
			return RETURN_VALUE.NORMAL;
		}
	}
	
	class PinSim {
		
		Map<Integer, Map<Integer, Byte>> port_to_pin_map = new HashMap<Integer, Map<Integer, Byte>>();
		Random rand ;
		
		/**
		 * Every pin named in any device definition starts at 0; a pin defined twice is reset to 0,
		 * not duplicated.
		 */
		public PinSim(Map<String, IFPinControl.IFDeviceDef> ifPinCtrl) {
			for (IFPinControl.IFDeviceDef ifDev : ifPinCtrl.values()) {
				Map<String, PinDef> pinList = ifDev.getPinDefList(); 
				for (PinDef pin : pinList.values()) {
					if (!port_to_pin_map.containsKey(pin.getPortNumber())) {
						port_to_pin_map.put(pin.getPortNumber(), null);
					}
					Map<Integer, Byte> valueMap = port_to_pin_map.get(pin.getPortNumber());
					if (valueMap == null) {
						valueMap = new HashMap<Integer, Byte>();
						valueMap.put(pin.getPinNumber(), (byte) 0);
						port_to_pin_map.replace(pin.getPortNumber(), valueMap);
					}
					else{
						if (valueMap.containsKey(pin.getPinNumber())) {
							valueMap.replace(pin.getPinNumber(), (byte) 0);
						}
						else {
							valueMap.put(pin.getPinNumber(), (byte) 0);
						}
					}
				}
			}
			rand = new Random();
		}
		
		public Byte read_pin(int port, int pinNum) {
			
			if (port_to_pin_map.containsKey(port)) {
				Map<Integer, Byte> valueMap = port_to_pin_map.get(port);
				if (valueMap != null && valueMap.containsKey(pinNum)) {
					return valueMap.get(pinNum);
				}
				else
					return null;
			}
			else
				return null;
		}
		
		/**
		 * Only pins known at construction can be set; unknown ports or pins fail and nothing is
		 * added.
		 */
		public eStatus write_pin(int port, int pinNum, Byte bValue) {
			
			if (port_to_pin_map.containsKey(port)) {
				Map<Integer, Byte> valueMap = port_to_pin_map.get(port);
				if (valueMap != null && valueMap.containsKey(pinNum)) {
					valueMap.replace(pinNum, bValue);
					return eStatus.SUCCESS;
				}
				else
					return eStatus.FAILURE;
			}
			else
				return eStatus.FAILURE;
		}
	}

	public ITC121212EvalSim(IFFeatureControl featureControl, IFPinControl pinControl,
			IFRegisterControl registerControl, DeviceEval eval) 
	{
		featureCtrl = featureControl;
		pinCtrl = pinControl;
		myEval = eval;
		// registerControl must be an ITC121212RegisterCtrlIF, or the cast throws.
		regCtrl = (ITC121212RegisterCtrlIF) registerControl;
		// A null control leaves the matching sim null.
		if (pinCtrl != null)
			pinSim = new PinSim(pinCtrl.getDeviceMap());
		if (regCtrl != null)
			registerSim = new RegisterSim(regCtrl.getDeviceMap());
		// Starts empty, so every Command call fails until entries are added.
		commandSim = new HashMap<String, CommandSim>(); 
	}

}
