/*
 * Gives the VA41620 MCU link a simulated back end so the evaluation code can run without a board.
 * setWorkMode either places the in-memory UART and GPIO interfaces in the inherited interface
 * maps, or builds a real VA41620_UART from COM port and baud rate parameters. The UART sim turns
 * Read, Write and Command into calls on the ITC121212EvalSim from the eval given to setDeviceEva.
 * GPIO pins go to its pin sim, I2C bit fields to its register sim, and commands to its command map
 * or shared handler. These three calls return FAILURE until setDeviceEva supplies a non-null sim.
 */
package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Enums.eDeviceInterface;
import PeldaLor.Common.Enums.ePCInterface;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.DeviceInterface.IMCUToDevice;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620MCUComm;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.CommonDefs.RETURN_VALUE;
import fenviRa.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ITC121212MCUComm extends VA41620MCUComm {

	/**
	 * Stands in for the PC-side UART. It always reports connected and not busy, and connect and
	 * disconnect succeed without doing anything.
	 */
	class IVoragoToPCUARTSim implements IMCUToPC {

		/**
		 * Holds the only settings SetConfig and GetConfig know about: the COM port, defaulting to
		 * "COM 0", and the baud rate, 9600 in Hz.
		 */
		Map<String, ParameterMessage> configParameters = new HashMap<String, ParameterMessage>() {
			{
				put("COM Port", new ParameterMessage("COM Port", 
														new ValueMessage("COM 0", 
																		new Object[] {"COM 0", "COM 1", "COM 7"}), 
														new ValueMessage(null, null)));
				put("BaudRate", new ParameterMessage("BaudRate", 
														new ValueMessage(9600, 
																		Util.convertIntegerToObjectArray(new int[] {115200, 9600})), 
														new ValueMessage(CommonDefs.eFrequency.Hz.toString(),
																			CommonDefs.eFrequency.Hz.toStringArray())));
			}
		};
		
		public boolean IsConnected() {
			return true;
		}

		public boolean IsBusy() {
			return false;
		}

		public HashMap<String, Object> getOptions() {
			return null;
		}

		public String getInterfaceName() {
			return null;
		}

		public eStatus Connect() {
			return eStatus.SUCCESS;
		}

		public eStatus Connect(ParameterMessage[] param_msg) {
			return eStatus.SUCCESS;
		}

		@Override
		public eStatus Disconnect() {
			return eStatus.SUCCESS;
		}

		public eStatus Disconnect(ParameterMessage[] param_msg) {
			return eStatus.SUCCESS;
		}

		/**
		 * Copies the value and unit of each known name into configParameters. Unknown names are
		 * ignored, and the result is SUCCESS even if nothing matched.
		 */
		@Override
		public eStatus SetConfig(ParameterMessage[] param_msgs) {
			for (ParameterMessage paraMsg : param_msgs) {
				if (configParameters.containsKey(paraMsg.Name)) {
					ParameterMessage curMsg = configParameters.get(paraMsg.Name);
					curMsg.Data.setValue(paraMsg.Data.getValue());
					curMsg.Unit.setValue(paraMsg.Unit.getValue());
				}
			}
			return eStatus.SUCCESS;
		}

		/**
		 * Fills the caller's messages in place with the stored value, unit and their option lists.
		 * Messages with unknown names are left untouched.
		 */
		@Override
		public eStatus GetConfig(ParameterMessage[] param_msgs) {
			for (ParameterMessage paraMsg : param_msgs) {
				if (configParameters.containsKey(paraMsg.Name)) {
					ParameterMessage curMsg = configParameters.get(paraMsg.Name);
					paraMsg.Data.setValue(curMsg.Data.getValue());
					if (curMsg.Data.getValueOptions() == null) {
						paraMsg.Data.setValueOptions(null);
					}
					else {
						paraMsg.Data.setValueOptions(curMsg.Data.getValueOptions());
					}
					paraMsg.Unit.setValue(curMsg.Unit.getValue());
					if (curMsg.Unit.getValueOptions() == null) {
						paraMsg.Unit.setValueOptions(null);
					}
					else {
						paraMsg.Unit.setValueOptions(curMsg.Unit.getValueOptions());
					}
				}
			}
			return eStatus.SUCCESS;
		}

		public ParameterMessage[] GetSupportedConfigs() {
			return null;
		}

		public ArrayList<String> GetSupportedCommands() {
			return null;
		}

		/**
		 * Returns a fresh array on each call. Only ApplicationID carries options, 0 or 1.
		 */
		@Override
		public ParameterMessage[] GetSupportedParamMsgs() {
			return new ParameterMessage[] {
							new ParameterMessage("SampleRate", new ValueMessage(null, null), null),
							new ParameterMessage("CaptureSize", new ValueMessage(null, null), null),
							new ParameterMessage("SampleWidthInBits", new ValueMessage(null, null), null),
							new ParameterMessage("SampleSize", new ValueMessage(null, null), null),
							new ParameterMessage("BinFile", new ValueMessage(null, null), null),
							new ParameterMessage("ApplicationID", new ValueMessage(null, new Integer[] {0,1}), null)
			};
		}

		/**
		 * Returns FAILURE when no sim is set, for interface names other than GPIO or I2C, and when
		 * buf is too short.
		 */
		@Override
		public eStatus Read(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width,
				int reg_data_width_in_bytes, byte[] buf) 
		{
			if (myEvalSim != null) {
				if (interface_name.equals(eDeviceInterface.GPIO.toString())) {
					// GPIO width counts pins, and each pin fills one byte. Pins offset to
					// offset+width-1 go to buf[0] onward, and a null from the pin sim ends the
					// read with FAILURE.
					if (buf.length >= width) {
						for (int ii = 0; ii < width; ii++) {
							Byte rv = myEvalSim.getPinSim().read_pin(device_addr, offset + ii);
							if (rv == null) {
								return eStatus.FAILURE;
							}
							else {
								buf[ii + 0] = rv;
							}
						}
						return eStatus.SUCCESS;
					}
				}
				else if (interface_name.equals(eDeviceInterface.I2C.toString())) {
					if (buf.length >= (width+7)/8 + 0) {
						ITC121212EvalSim.RegisterSim regSim = myEvalSim.getRegisterSim();
						int regReadWidth = 1;
						// Reads enough whole registers to cover bits offset to offset+width. For
						// example, offset 4, width 10 and 2-byte registers give (21/8 + 1)/2 = 1
						// register, while offset 12, width 8 and 1-byte registers give 3. A width
						// of zero or less reads one register.
						if (reg_data_width_in_bytes > 0) {
							regReadWidth = ((offset + width + 7) / 8 + reg_data_width_in_bytes - 1)/ reg_data_width_in_bytes;
						}
						byte[] rba = regSim.read(device_addr, reg_addr, regReadWidth, reg_data_width_in_bytes);
						if (rba == null || buf.length < (width+7)/8 + 0) {
							return eStatus.FAILURE;
						}
						// Extracts width bits starting at bit offset of the register bytes and
						// places them from bit 0 of buf, so buf needs (width+7)/8 bytes.
						int rv = Util.bitShiftAcrossByteArray(rba, offset, buf, 0, width);
						if (rv <= RETURN_VALUE.LOGICAL_FAIL) {
							return eStatus.FAILURE;
						}
						return eStatus.SUCCESS;
					}
				}
			}
			return eStatus.FAILURE;
		}

		/**
		 * Uses the same interface routing and buffer size rules as Read.
		 */
		@Override
		public eStatus Write(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width,
				int reg_data_width_in_bytes, byte[] buf) 
		{
			if (myEvalSim != null) {
				if (interface_name.equals(eDeviceInterface.GPIO.toString())) {
					if (buf.length >= width + 0) {
						for (int ii = 0; ii < width; ii++) {
							// Pins are written in order and the loop stops at the first FAILURE,
							// so pins before it keep their new values.
							eStatus rv = myEvalSim.getPinSim().write_pin(device_addr, offset + ii, buf[ii + 0]);
							if (rv == eStatus.FAILURE) {
								return rv;
							}
						}
						return eStatus.SUCCESS;
					}
				}
				else if (interface_name.equals(eDeviceInterface.I2C.toString())) {
					if (buf.length >= (width+7)/8 + 0) {
						ITC121212EvalSim.RegisterSim regSim = myEvalSim.getRegisterSim();
						int rv;
						int regWriteWidth = 1;
						if (reg_data_width_in_bytes > 0) {
							regWriteWidth = ((offset + width + 7) / 8 + reg_data_width_in_bytes - 1)/ reg_data_width_in_bytes;	   // Read from device first for the register content, do not overwrite the un-changed fields
							byte[] wba = regSim.read(device_addr, reg_addr, regWriteWidth, reg_data_width_in_bytes);
							// Moves width bits from bit 0 of buf to bit offset of the register
							// image, so bits outside the field keep the values just read.
							rv = Util.bitShiftAcrossByteArray(buf, 0, wba, offset, width);
							if (rv < RETURN_VALUE.NORMAL) {
								return eStatus.FAILURE;
							}
							// When the sim's register store is an ITCRegisterSim, this write also
							// mirrors writes to 0x80–0x8F into the banks and applies bank loads on
							// 0x12.
							rv = regSim.write(device_addr, reg_addr, regWriteWidth, reg_data_width_in_bytes, wba);
							
							if (rv <= RETURN_VALUE.LOGICAL_FAIL) {
								return eStatus.FAILURE;
							}
							return eStatus.SUCCESS;
						}
						return eStatus.SUCCESS;
					}
				}
			}
			return eStatus.FAILURE;
		}

		@Override
		public eStatus Command(String command_name, Object mode, ParameterMessage[] param_msgs, ArrayList<Byte> bufList) {
			if (myEvalSim != null) {
				// Names registered in the sim's command map are handled there; all others
				// (GetFWVersion, UpdateFirmware) go to the shared DeviceEvalSim.Command.
				ITC121212EvalSim.CommandSim commSim = myEvalSim.getCommandSim().get(command_name);
				if (commSim != null)
					return commSim.CommandCallback(command_name, mode, param_msgs, bufList);
				return myEvalSim.Command(command_name, mode, param_msgs, bufList);
			}
			return eStatus.FAILURE;
		}
		
	}
	
	/**
	 * Stub I2C device interface: its query methods return null, and its config calls succeed
	 * without effect.
	 */
	class IVoragoToDeviceI2CSim implements IMCUToDevice {

		public HashMap<String, Integer> getPortsInfo() {
			return null;
		}

		public HashMap<String, Object> getModes() {
			return null;
		}

		public String getInterfaceName() {
			return null;
		}

		public HashMap<String, Object> getSupportedFeatures() {
			return null;
		}

		public eStatus SetConfig(ParameterMessage[] param_msg) {
			return eStatus.SUCCESS;
		}

		public eStatus GetConfig(ParameterMessage[] param_msg) {
			return eStatus.SUCCESS;
		}
		
	}
	
	/**
	 * Stub GPIO device interface. setWorkMode places it under the GPIO key in sim mode, while pin
	 * data itself moves through the UART sim.
	 */
	class IVoragoToDeviceGPIOSim implements IMCUToDevice {

		public HashMap<String, Integer> getPortsInfo() {
			return null;
		}

		public HashMap<String, Object> getModes() {
			return null;
		}

		public String getInterfaceName() {
			return null;
		}

		public HashMap<String, Object> getSupportedFeatures() {
			return null;
		}

		public eStatus SetConfig(ParameterMessage[] param_msg) {
			return eStatus.SUCCESS;
		}

		public eStatus GetConfig(ParameterMessage[] param_msg) {
			return eStatus.SUCCESS;
		}
		
	}
	
	ITC121212Eval myEval = null; 
	/**
	 * Read, Write and Command in the UART sim all depend on this being set.
	 */
	ITC121212EvalSim myEvalSim = null; 
	IVoragoToPCUARTSim iVoragoToPCUARTSim = new IVoragoToPCUARTSim();
	IVoragoToDeviceI2CSim iVoragoToDeviceI2CSim = new IVoragoToDeviceI2CSim();
	IVoragoToDeviceGPIOSim iVoragoToDeviceGPIOSim = new IVoragoToDeviceGPIOSim();
	
	/**
	 * A null eval leaves any earlier sim in place, because myEvalSim is only replaced when an eval
	 * is given.
	 */
	public void setDeviceEva(ITC121212Eval eval) {
		myEval = eval;
		if (myEval != null)
			myEvalSim = myEval.getDeviceEvalSim();
		return;
	}
	
	/**
	 * In sim mode paraMaps is ignored and both sim interfaces replace or add their map entries.
	 * Otherwise a missing or empty map returns EXCEPTION at once.
	 */
	public int setWorkMode(boolean isSimEnabled, Map<String, ParameterMessage> paraMaps) {
		if (isSimEnabled) {
			if (getPCComms().containsKey(ePCInterface.UART.toString())) {
				getPCComms().replace(ePCInterface.UART.toString(), iVoragoToPCUARTSim);
			}
			else {
				getPCComms().put(ePCInterface.UART.toString(), iVoragoToPCUARTSim);
			}
			if (getDeviceComms().containsKey(eDeviceInterface.GPIO.toString())) {
				getDeviceComms().replace(eDeviceInterface.GPIO.toString(), iVoragoToDeviceGPIOSim);
			}
			else {
				getDeviceComms().put(eDeviceInterface.GPIO.toString(), iVoragoToDeviceGPIOSim);
			}
			return RETURN_VALUE.NORMAL;
		}
		else {
			if (paraMaps == null || paraMaps.size() <= 0) {
				return  RETURN_VALUE.EXCEPTION;
			}
			
			int baudRate = -1;
			String comPort = null;
			
			try {
				// Parameters are matched by each message's Name, not by map key. A wrong type or a
				// null baud value ends the loop, but a value parsed before the error is kept.
				for (ParameterMessage msg : paraMaps.values()) {
					switch (msg.Name) {
					case "COM Port":
									comPort = (String) msg.Data.getValue();
									break;
					case "BaudRate":
									baudRate = (int) msg.Data.getValue();
									break;
					default:
									break;
					}
				} 
			}catch (Exception e){
				Util.dbgMsg("Failed in parsing parameters for board init.\n");
			}
			
			if (comPort != null && baudRate >= 0) {
				// For example, "COM 1" and 115200 create a UART that replaces any existing UART
				// entry. A missing port or baud rate returns EXCEPTION and leaves the map
				// unchanged.
				VA41620_UART vUART = new VA41620_UART(2, comPort, baudRate, true);
				if (getPCComms().containsKey(Enums.ePCInterface.UART.toString())) {
					getPCComms().replace(ePCInterface.UART.toString(), vUART);
				}
				else if (!getPCComms().containsKey(Enums.ePCInterface.UART.toString())) {
					getPCComms().put(ePCInterface.UART.toString(), vUART);
				}
				return RETURN_VALUE.NORMAL;
			}
			else {
				return RETURN_VALUE.EXCEPTION;
			}
		}
	}
	
}
