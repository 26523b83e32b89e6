/*
 * Board driver that reads and writes bit fields of device registers over I2C and SPI-style block
 * transfers, and brings the board up or down. Every register helper funnels into ep0Transaction,
 * passing a direction byte, a request code, a value and the address in the index field. The
 * bit-field writers do read-modify-write by calling the matching reader first and then merging the
 * new bits. The constructor must run first: it stores the eval object and creates the MCU link,
 * which initBoard and closeBoard both dereference. initBoard sets the work mode, sends the board
 * id over UART unless in simulation, drives two switch pins and writes two PMBus commands.
 */
package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.board.IFBoard;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef;

import java.util.Map;

public class ISL7x148VersalMonitorBoard implements IFBoard {
	/**
	 * Created in the constructor; initBoard and closeBoard fetch the UART interface from it by
	 * name.
	 */
	ISL7x148VersalMonitorMCUComm mcuBoard = null;
	/**
	 * Set true only at the end of a successful initBoard, and false on every failing initBoard
	 * path; closeBoard leaves it unchanged.
	 */
	boolean isBoardInit = false;
	/**
	 * getBoardVariants and getBoardVariant read the option list and current selection of the
	 * detected board held here.
	 */
	IFBoard.Board_Detection boardDetection = new IFBoard.Board_Detection();

	@Override
	public ISL7x148VersalMonitorMCUComm getMCUComm() {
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

	// No transfer is performed; always reports a logical failure.
	public int ep0Transaction(byte inNotOut, byte reqCode, short value, short index, byte[] buf, short numBytes) {
		int retVal = CommonDefs.RETURN_VALUE.LOGICAL_FAIL;
		final byte type = 2;
		final byte recipient = 0;
		int[] actualBytes = { 0 };
		final int timeOut = 5000;
		return retVal;
	}

	public int writeI2C(byte i2cAddr, int data) {
		return writeI2C(Util.ubyteToShort(i2cAddr), data);
	}

	public int writeI2C(int i2cAddr, int data) {
		byte[] buf = new byte[1];
		// Only the low 8 bits are sent, e.g. data 0x1234 becomes the single byte 0x34.
		buf[0] = (byte) data;
		return writeI2C(i2cAddr, buf);
	}

	public byte[] readI2C(byte i2cAddr, int numBytes) {
		return readI2C(Util.ubyteToShort(i2cAddr), numBytes);
	}

	public byte[] readI2C(int i2cAddr, int numBytes) {
		byte[] buf = new byte[numBytes];
		// Direction 1 marks a read and the I2C address travels in the index field; any result at
		// or below LOGICAL_FAIL yields null rather than a partly filled buffer.
		int rt = ep0Transaction((byte) 1, (byte) 0xB1 /* EP0_I2C_READ_REQ */, (short) 0, (short) i2cAddr, buf,
				(short) buf.length);
		if (rt <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL)
			return null;
		return buf;
	}

	public int writeI2C(byte i2cAddr, byte[] buf) {
		return writeI2C(Util.ubyteToShort(i2cAddr), buf);
	}

	public int writeI2C(int i2cAddr, byte[] buf) {
		int retVal = ep0Transaction((byte) 0, (byte) 0xB1 /* EP0_I2C_WRITE_REQ */, (short) 0, (short) i2cAddr, buf,
				(short) buf.length);
		return retVal;
	}

	@Override
	public byte[] readBurstSPIRegisters(int addr, int len, int regWidthInBytes)// burst read limited to 31 regs
	{
		// More than 31 registers returns null before any transfer; otherwise the buffer is len
		// times the width, e.g. 31 two-byte registers need 62 bytes.
		if (len > 31)
			return null;
		byte[] buf = new byte[len * regWidthInBytes];
		// EP0 USB Transaction VR_BLOCK_READ 0xCE, index=regaddr
		int rt = ep0Transaction((byte) 1, (byte) 0xCE /* VR_BLOCK_READ */, (short) 259,
				(short) addr, buf, (short) buf.length);
		if (rt <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL)
			return null;
		return buf;
	}

	@Override
	public int readDeviceI2C(byte deviceAddr, int regAddr, int startBit, int len, int regWidthInBytes) {
		int rt = CommonDefs.RETURN_VALUE.NUMBER_FAIL;
		int rAddr = regAddr;
		int rStartBit = startBit;
		// calculate adjusted addr
		int cnt = rStartBit / (regWidthInBytes * 8);
		rStartBit -= cnt * (regWidthInBytes * 8);
		rAddr += cnt;
		// byteLen(32)=4
		int byteLen = ((rStartBit + len - 1) >> 3) + 1;
		if (byteLen > 4)
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		byte i2cAddr = deviceAddr;
		// The register address goes out as a one-byte write before the read; its return value is
		// not checked and rAddr is cut to 8 bits.
		writeI2C(i2cAddr, (byte) rAddr);
		byte[] v = readI2C(i2cAddr, byteLen);
		if (v == null)
			return rt;
		// Bytes are joined little-endian, first byte lowest, so [0xB3, 0xAA] gives 0xAAB3.
		int uv = 0;
		// handle data wrap around
		for (int i = 0; i < byteLen; i++)
			uv = ((v[i] & 0xFF) << (i * 8)) | uv;// for 4 bytes out['B3','AA','BC','55'] for 2 bytes
		// out['B3','AA']
		if (len < 32)
			rt = (uv >> rStartBit) & ((1 << len) - 1);
		else
			rt = uv >> rStartBit;
		return rt;
	}

	@Override
	public int writeDeviceI2C(byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes) {
		// Register write
		// I2C master data out: DevAddr | RegAddr | RegData[0] | RegData[1]....
		int rAddr = addr;
		int rStartBit = startBit;
		// calculate adjusted addr
		int cnt = rStartBit / (regWidthInBytes * 8);
		rStartBit -= cnt * (regWidthInBytes * 8);
		rAddr += cnt;
		// byteLen(32)=4
		int byteLen = ((rStartBit + len - 1) >> 3) + 1;
		if (byteLen > 4)
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		int rt = -1;
		// Current contents of every byte the field touches, read from bit 0 so the untouched bits
		// can be kept.
		int uv = readDeviceI2C(deviceAddr, rAddr, 0, byteLen * 8, regWidthInBytes);
		int val = value << rStartBit;
		// set the masked bits to zero, for 32 don bother.
		if (len < 32) {
			int mask = ((1 << len) - 1) << rStartBit;
			val &= mask;
		}
		// Keeps bits below rStartBit and above rStartBit+len: with uv 0xAAB3, rStartBit 5 and len
		// 6 this is 0x13 | 0xA800 = 0xA813, and value 0x2A shifted in gives 0xAD53.
		int v = ((uv & ((1 << rStartBit) - 1)) | (rStartBit + len < 32 ? ((uv >> (rStartBit + len)) << (rStartBit + len)) : 0));// maks out old data
		v |= val;// mask in new data
		// handle data wrap around
		byte[] buf = new byte[byteLen];
		// Split back little-endian, matching how readDeviceI2C joined the bytes.
		for (int i = 0; i < byteLen; i++) {
			buf[i] = (byte) (v & 0xFF);
			v >>= 8;
		}

		
		byte i2cAddr = deviceAddr;
		// One write carries the register address byte followed by the data bytes.
		byte[] concateArr = new byte[buf.length + 1];
		concateArr[0] = (byte) rAddr;
		System.arraycopy(buf, 0, concateArr, 1, buf.length);
		rt = writeI2C(i2cAddr, concateArr);

		return rt;
	}

	@Override
	public int readSPIRegister(int addr, int startBit, int len, int regWidthInBytes) {
		int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
		if (len > 32)
			return rt;
		int rAddr = addr;
		int rStartBit = startBit;
		// calculate adjusted addr
		int cnt = rStartBit / (regWidthInBytes * 8);
		rStartBit -= cnt * (regWidthInBytes * 8);
		rAddr += cnt;
		int regLen = 0;
		// SPI MODES, only capable to read 2 bytes
		regLen = ((rStartBit + len - 1) / (regWidthInBytes * 8)) + 1;
		int oriRegLen = regLen;
		int uv = 0;
		// Each register is read with its own 2-byte transfer, whatever regWidthInBytes is, and
		// placed at byte offset (oriRegLen - regLen) * width; the last register is read after the
		// loop. Any failed transfer returns EXCEPTION.
		while (regLen > 1) {
			byte[] v = new byte[2];
			if (ep0Transaction((byte) 1, (byte) 0xCE /* VR_BLOCK_READ */, (short) 257, (short) rAddr, v,
					(short) 2) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL)
				return rt;
			for (int i = 0; i < 2; i++)
				uv = ((v[i] & 0xFF) << ((i + (oriRegLen - regLen) * regWidthInBytes) * 8)) | uv;
			regLen--;
			rAddr++;
		}
		byte[] v = new byte[2];
		if (ep0Transaction((byte) 1, (byte) 0xCE /* VR_BLOCK_READ */, (short) 257, (short) rAddr, v,
				(short) 2) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL)
			return rt;
		for (int i = 0; i < 2; i++) // handle data wrap around for >16bit reads
		{
			uv = ((v[i] & 0xFF) << ((i + (oriRegLen - regLen) * regWidthInBytes) * 8)) | uv;
		}
		if (len < 32)
			rt = (uv >> rStartBit) & ((1 << len) - 1);
		else
			rt = uv >> rStartBit;
		return rt;
	}

	@Override
	public int writeSPIRegister(int addr, int value, int startBit, int len, int regWidthInBytes) {
		int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
		if (len > 32)
			return rt;
		int rAddr = addr;
		int rStartBit = startBit;
		// calculate adjusted addr
		int cnt = rStartBit / (regWidthInBytes * 8);
		rStartBit -= cnt * (regWidthInBytes * 8);
		rAddr += cnt;
		int regLen = 0;
		regLen = ((rStartBit + len - 1) / (regWidthInBytes * 8)) + 1;
		int oriRegLen = regLen;
		// Reads the whole span from bit 0 so the bits outside the field survive the write.
		int uv = readSPIRegister(rAddr, 0, regLen * regWidthInBytes * 8, regWidthInBytes);
		int val = value << rStartBit;
		// set the masked bits to zero, for 32 don bother.
		if (len < 32) {
			int mask = ((1 << len) - 1) << rStartBit;
			val &= mask;
		}
		int v = ((uv & ((1 << rStartBit) - 1)) | (rStartBit + len < 32 ? ((uv >> (rStartBit + len)) << (rStartBit + len)) : 0));// maks out old data
		v |= val;// mask in new data
		// Each pass sends the low 16 bits of v to the next address and then shifts by 16; only the
		// final transfer's result is returned.
		while (regLen > 1) {
			byte[] buf = new byte[2];
			buf[0] = (byte) (v & 0xFF);
			buf[1] = (byte) ((v >> 8) & 0xFF);
			ep0Transaction((byte) 0, (byte) 0xCE /* VR_BLOCK_WRITE */, (short) 256, (short) rAddr,
					buf, (short) 2);
			regLen--;
			rAddr++;
			v >>= 16;// handle data wrap around for >16bit writes
		}
		byte[] buf = new byte[2];
		buf[0] = (byte) (v & 0xFF);
		buf[1] = (byte) ((v >> 8) & 0xFF);
		rt = ep0Transaction((byte) 0, (byte) 0xCE /* VR_BLOCK_WRITE */, (short) 256, (short) rAddr, buf,
				(short) 2);
		return rt;
	}

	@Override
	public boolean isInited() {
		return isBoardInit;
	}

	@Override
	public boolean isSWProgrammed() {
		return true;
	}

	@Override
	public Enums.eStatus initBoard() {
		int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
		
		// These extra settings are handed to setWorkMode along with the simulation flag.
		Map<String, ParameterMessage> paraMaps = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings();
		
		// With no MCU link rv stays EXCEPTION, so the pin and PMBus setup below is skipped.
		if (mcuBoard != null)
			rv = mcuBoard.setWorkMode(myEval.getGUIParameters().getIsSimMode(), paraMaps);
		Enums.eStatus re = Enums.eStatus.SUCCESS;
		Enums.eStatus rl = null;		
		VA41620_UART uart_if = (VA41620_UART) mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());		
		// In simulation no board id is sent, so re stays SUCCESS and rl stays null.
		if (!myEval.getGUIParameters().getIsSimMode()) {
			// send board id to the MCU
			if (uart_if != null) {
				rl = uart_if.Command("ShareBoardInfo", VA41620_UART.eBOARD_id.ISL7X148VMREFEV1Z_REV_A.ordinal(), null, null);	
			} else {
				 re = Enums.eStatus.FAILURE;
				 String ei = "UART failed to open in board init!\n";
				 re.SetResult(ei);
				 Util.errMsg(ei);
			}			
		}

		if (rv >= CommonDefs.RETURN_VALUE.NORMAL && re == Enums.eStatus.SUCCESS) {
			// set switch pins
			ISL7x148VersalMonitorPinCtrlIF myPinCtrl = (ISL7x148VersalMonitorPinCtrlIF)myEval.getPinControlIF();
			// VCCINT_LOAD_ENB is driven high and power_KILL low through the switch device;
			// Math.min keeps the lower of the two results.
			rv = myPinCtrl.getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state(myPinCtrl.getPinNames().VCCINT_LOAD_ENB, 
					PinDef.Pin_State.High);
			rv = Math.min(rv, myPinCtrl.getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state(myPinCtrl.getPinNames().power_KILL,
					PinDef.Pin_State.Low));
			// The worse result of the two pin writes is checked here.
			if (rv < CommonDefs.RETURN_VALUE.NORMAL) {
				isBoardInit = false;
				return Enums.eStatus.FAILURE;
			}
			// Both PMBus commands are written through the register control interface and their
			// results are not checked.
			myEval.getRegisterControlIF().getIFDevice("PMBus:Commands").getRegAccess().write_register_single("OPERATION",
																					2L);
			myEval.getRegisterControlIF().getIFDevice("PMBus:Commands").getRegAccess().write_register_single("VOUT_COMMAND",
																					75L);
			isBoardInit = true;
			// isBoardInit is already true here; the UART command status, if one was sent, is
			// returned in place of plain SUCCESS.
			if (rl != null)
				return rl;
			else
				return Enums.eStatus.SUCCESS;			
		} else {
			isBoardInit = false;
			return re;
		}
	}

	@Override
	public Enums.eStatus closeBoard() {
		// Disconnects the UART only if it is present and always reports SUCCESS.
		IMCUToPC uart = mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
		if (uart != null)
			uart.Disconnect();
		return Enums.eStatus.SUCCESS;
	}

	/**
	 * Source of GUI parameters, pin control and register control for initBoard; set once by the
	 * constructor.
	 */
	ISL7x148VersalMonitorEval myEval = null;

	public ISL7x148VersalMonitorBoard(ISL7x148VersalMonitorEval eval) {
		myEval = eval;
		mcuBoard = new ISL7x148VersalMonitorMCUComm();
		mcuBoard.setDeviceEva(myEval);
	}

}
