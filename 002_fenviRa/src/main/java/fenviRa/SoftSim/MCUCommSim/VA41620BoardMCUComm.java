package fenviRa.SoftSim.MCUCommSim;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Enums.ePCInterface;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620MCUComm;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs.RETURN_VALUE;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * MCU link of the boards built on the VA41620 MCU (ISL73141 DBMS, TempSensor, VoltageMonitor and
 * ISL7x148 Versal monitor). Each board subclass only names its board id.
 */
public class VA41620BoardMCUComm extends VA41620MCUComm {

	/**
	 * Replaces the UART link to the board when simulation is on. It is a VA41620_UART, because
	 * the boards, ADCSampleUtil and the firmware update cast the UART entry to it. Captures, pins,
	 * registers and the firmware are answered by the board's DeviceEvalSim.
	 */
	public class VA41620UARTSim extends VA41620_UART {

		Map<String, ParameterMessage> configParameters = new HashMap<String, ParameterMessage>() {
			{
				put("COM Port", new ParameterMessage("COM Port", new ValueMessage("COM 0", new Object[] {"COM 0"}),
						new ValueMessage(null, null)));
				put("BaudRate", new ParameterMessage("BaudRate", new ValueMessage(115200, new Integer[] {115200}),
						new ValueMessage(Enums.eBaudRate.bps.toString(), Enums.eBaudRate.toStringArray())));
			}
		};

		@Override
		public boolean IsConnected() {
			return true;
		}

		@Override
		public eStatus Connect() {
			return eStatus.SUCCESS;
		}

		@Override
		public eStatus Disconnect() {
			return eStatus.SUCCESS;
		}

		@Override
		public eStatus SetConfig(ParameterMessage[] param_msgs) {
			// Unknown names are skipped; known ones take the new value and unit.
			for (ParameterMessage paraMsg : param_msgs) {
				ParameterMessage curMsg = configParameters.get(paraMsg.Name);
				if (curMsg != null) {
					curMsg.Data.setValue(paraMsg.Data.getValue());
					if (paraMsg.Unit != null)
						curMsg.Unit.setValue(paraMsg.Unit.getValue());
				}
			}
			return eStatus.SUCCESS;
		}

		@Override
		public eStatus GetConfig(ParameterMessage[] param_msgs) {
			// Fills the caller's messages in place; unknown names are left as they were.
			for (ParameterMessage paraMsg : param_msgs) {
				ParameterMessage curMsg = configParameters.get(paraMsg.Name);
				if (curMsg != null) {
					if (paraMsg.Data == null)
						paraMsg.Data = new ValueMessage();
					paraMsg.Data.setValue(curMsg.Data.getValue());
					paraMsg.Data.setValueOptions(curMsg.Data.getValueOptions());
					if (paraMsg.Unit == null)
						paraMsg.Unit = new ValueMessage();
					paraMsg.Unit.setValue(curMsg.Unit.getValue());
					paraMsg.Unit.setValueOptions(curMsg.Unit.getValueOptions());
				}
			}
			return eStatus.SUCCESS;
		}

		/**
		 * Nothing is ever pending on the simulated link.
		 */
		@Override
		public eStatus ReadBytes(ArrayList<Byte> buf, int max) {
			return eStatus.SUCCESS;
		}

		/**
		 * GPIO reads pins of the sim (device_addr is the port, offset the first pin, width the
		 * pin count); I2C reads a register field (offset and width in bits).
		 */
		@Override
		public eStatus Read(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width,
				int reg_data_width_in_bytes, byte[] buf) {
			if (myEvalSim == null || buf == null)
				return eStatus.FAILURE;
			return myEvalSim.Read(interface_name, mode, device_addr, reg_addr, offset, width, reg_data_width_in_bytes, buf);
		}

		@Override
		public eStatus Write(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width,
				int reg_data_width_in_bytes, byte[] buf) {
			if (myEvalSim == null || buf == null)
				return eStatus.FAILURE;
			return myEvalSim.Write(interface_name, mode, device_addr, reg_addr, offset, width, reg_data_width_in_bytes, buf);
		}

		@Override
		public eStatus Command(String command_name, Object mode, ParameterMessage[] param_msgs, ArrayList<Byte> bufList) {
			if (myEvalSim == null)
				return eStatus.FAILURE;
			switch (command_name) {
			case "ShareBoardInfo": {
				// The firmware answers FAILURE to a board id that is not its own.
				if (!(mode instanceof Integer) || (Integer) mode != boardID.ordinal())
					return eStatus.getTheStatusWithDetails(eStatus.FAILURE, ": Board id does not match " + boardID);
				eStatus es = eStatus.SUCCESS;
				es.SetResult(eStatus.SUCCESS.toString());
				return es;
			}
			default:
				// GetFWVersion, UpdateFirmware, StartCapture, StopCapture and GetSamples.
				return myEvalSim.Command(command_name, mode, param_msgs, bufList);
			}
		}
	}

	/**
	 * The board id the board sends with ShareBoardInfo; the simulated MCU accepts only this one.
	 */
	protected final VA41620_UART.eBOARD_id boardID;
	protected DeviceEval myEval = null;
	protected DeviceEvalSim myEvalSim = null;
	VA41620UARTSim uartSim = new VA41620UARTSim();

	public VA41620BoardMCUComm(VA41620_UART.eBOARD_id boardID) {
		this.boardID = boardID;
	}

	/**
	 * A null eval clears myEval but keeps the previously set sim.
	 */
	public void setDeviceEva(DeviceEval eval) {
		myEval = eval;
		if (myEval != null && myEval.getDeviceEvalSim() instanceof DeviceEvalSim)
			myEvalSim = (DeviceEvalSim) myEval.getDeviceEvalSim();
	}

	/**
	 * Puts the board's UART link into getPCComms(): the simulated one in simulation, else a
	 * VA41620_UART on the "COM Port" and "BaudRate" settings. Returns NORMAL, or EXCEPTION when
	 * the settings lack a port or baud rate, or the port cannot be opened (nothing is installed
	 * then).
	 */
	public int setWorkMode(boolean isSimEnabled, Map<String, ParameterMessage> paraMaps) {
		if (isSimEnabled) {
			getPCComms().put(ePCInterface.UART.toString(), uartSim);
			return RETURN_VALUE.NORMAL;
		}
		if (paraMaps == null || paraMaps.isEmpty())
			return RETURN_VALUE.EXCEPTION;
		String comPort = null;
		int baudRate = -1;
		ParameterMessage pm = paraMaps.get("COM Port");
		if (pm != null && pm.Data != null && pm.Data.getValue() instanceof String)
			comPort = pm.Data.getValue();
		pm = paraMaps.get("BaudRate");
		if (pm != null && pm.Data != null && pm.Data.getValue() instanceof Integer)
			baudRate = pm.Data.<Integer>getValue();
		if (comPort == null || comPort.isBlank() || baudRate < 0) {
			Util.errMsg("No COM port or baud rate is set for the board.\n");
			return RETURN_VALUE.EXCEPTION;
		}
		VA41620_UART vUART = new VA41620_UART(2, comPort, baudRate, true);
		// The UART reports why the port did not open.
		if (!vUART.IsConnected())
			return RETURN_VALUE.EXCEPTION;
		getPCComms().put(ePCInterface.UART.toString(), vUART);
		return RETURN_VALUE.NORMAL;
	}
}
