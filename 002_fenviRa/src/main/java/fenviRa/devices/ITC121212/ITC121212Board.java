/*
 * Implements the board contract for the ITC121212 over a VA41620 MCU link. initBoard reads the
 * eval's GUI settings to pick a simulated or real UART and checks that a UART entry exists. It
 * then drives the part's RESET pin Low through the eval's pin control, and isInited reports the
 * outcome. The SPI and direct I2C calls return null or EXCEPTION without doing anything. The
 * register and pin interfaces reach the part through the MCU link's UART instead. closeBoard
 * disconnects that UART when one is present.
 */
package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.board.IFBoard;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef;

import java.util.Map;

/**
 * The ITC121212 board: a VA41620 MCU reached over UART (ITC121212MCUComm), which carries the
 * register (I2C) and pin (GPIO) accesses of the register and pin interfaces. The SPI/I2C calls of
 * IFBoard have no transport of their own on this board.
 */
public class ITC121212Board implements IFBoard {
	ITC121212MCUComm mcuBoard = null;
	boolean isBoardInit = false;
	IFBoard.Board_Detection boardDetection = new IFBoard.Board_Detection();
	ITC121212Eval myEval = null;

	@Override
	public ITC121212MCUComm getMCUComm() {
		return mcuBoard;
	}

	@Override
	public String[] getBoardVariants() {
		return boardDetection.getDetectedBoard().board_variants.getOptions();
	}

	@Override
	public String getBoardVariant() {
		return boardDetection.getDetectedBoard().board_variants.getSelection();
	}

	@Override
	public byte[] readBurstSPIRegisters(int addr, int len, int regWidthInBytes) {
		return null;
	}

	@Override
	public int readDeviceI2C(byte deviceAddr, int regAddr, int startBit, int len, int regWidthInBytes) {
		return CommonDefs.RETURN_VALUE.EXCEPTION;
	}

	@Override
	public int writeDeviceI2C(byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes) {
		return CommonDefs.RETURN_VALUE.EXCEPTION;
	}

	@Override
	public int readSPIRegister(int addr, int startBit, int len, int regWidthInBytes) {
		return CommonDefs.RETURN_VALUE.EXCEPTION;
	}

	@Override
	public int writeSPIRegister(int addr, int value, int startBit, int len, int regWidthInBytes) {
		return CommonDefs.RETURN_VALUE.EXCEPTION;
	}

	@Override
	public boolean isInited() {
		return isBoardInit;
	}

	@Override
	public boolean isSWProgrammed() {
		// Reports the part as programmed without asking the board.
		return true;
	}

	/**
	 * Installs the UART (the simulated one in Simulation Mode) from the "COM Port" and "BaudRate"
	 * settings, then releases the part from reset.
	 */
	@Override
	public Enums.eStatus initBoard() {
		Map<String, ParameterMessage> paraMaps = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings();
		int rv = mcuBoard.setWorkMode(myEval.getGUIParameters().getIsSimMode(), paraMaps);
		// Init fails in either of two cases: setWorkMode returns below NORMAL, or no UART entry is
		// left in the PC comm map. Both leave isBoardInit false and return FAILURE with the
		// message attached.
		if (rv < CommonDefs.RETURN_VALUE.NORMAL || mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString()) == null) {
			isBoardInit = false;
			Enums.eStatus re = Enums.eStatus.FAILURE;
			String ei = "UART failed to open in board init!\n";
			re.SetResult(ei);
			Util.errMsg(ei);
			return re;
		}
		// The cast holds because ITC121212Eval installs an ITC121212PinCtrlIF as its pin control.
		ITC121212PinCtrlIF myPinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();
		// Per the pin's own description, Low on RESET lets the part run.
		rv = myPinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(myPinCtrl.getPinNames().RESET_pin,
				PinDef.Pin_State.Low);
		// Any write result at or above NORMAL counts as success.
		isBoardInit = (rv >= CommonDefs.RETURN_VALUE.NORMAL);
		return isBoardInit ? Enums.eStatus.SUCCESS : Enums.eStatus.FAILURE;
	}

	@Override
	public Enums.eStatus closeBoard() {
		// This also runs after a failed init that installed no UART. The null check then skips the
		// disconnect, and the result is SUCCESS either way.
		IMCUToPC uart_if = mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
		if (uart_if != null) {
			uart_if.Disconnect();
		}
		return Enums.eStatus.SUCCESS;
	}

	public ITC121212Board(ITC121212Eval eval) {
		myEval = eval;
		mcuBoard = new ITC121212MCUComm();
		// Hands the eval to the MCU link before initBoard asks the link to set its work mode.
		mcuBoard.setDeviceEva(myEval);
	}
}
