/*
 * Provides board-level register and bus access for the temperature sensor evaluation, plus board
 * start-up and shutdown. Bit-field reads and writes on I2C devices and SPI-style registers first
 * split the start bit into a register offset and an in-register bit offset. They then move whole
 * bytes through ep0Transaction and mask the requested field out of, or into, a little-endian word.
 * Writes are read-modify-write: each calls the matching read with start bit 0 to fetch the
 * surrounding bits first. initBoard needs the evaluation object passed to the constructor, and
 * uses the MCU comm object the constructor creates to set the work mode and reach the UART.
 */
package fenviRa.devices.ISL73141TempSensor;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.board.IFBoard;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef;

import java.util.Map;

public class ISL73141TempSensorBoard implements IFBoard{
	/**
	 * Created in the constructor; initBoard and closeBoard both dereference it to reach the
	 * PC-side interfaces, so it must be set before either is called.
	 */
	ISL73141TempSensorMCUComm mcuBoard = null;
	
	/**
	 * Set true only when initBoard gets through the heater pin write; the other exits from
	 * initBoard set it to false.
	 */
	boolean isBoardInit = false;
	IFBoard.Board_Detection boardDetection = new IFBoard.Board_Detection();
	
	@Override
	public ISL73141TempSensorMCUComm getMCUComm() { return mcuBoard;}
	@Override
	public String[] getBoardVariants() { return boardDetection.getDetectedBoard().board_variants.getOptions();}
	@Override
	public String getBoardVariant() {return boardDetection.getDetectedBoard().board_variants.getSelection();}
	
	// No transfer is performed here; always reports a logical failure
	public int ep0Transaction(byte InNotOut, byte reqCode, short value, short index, byte[] buf, short numBytes) {
		int retVal = CommonDefs.RETURN_VALUE.LOGICAL_FAIL;
		byte type = 2;
		byte recipient  = 0;//Entire device
		int[] ActualBytes = new int[] {0};
		int TimeOut = 5000;
		
		return retVal;
	}
	
    public int writeI2C(byte deviceAddr, int data) {
    	return writeI2C(Util.ubyteToShort(deviceAddr), data); 
    }
    public int writeI2C(int deviceAddr, int data) {
    	// Only the low 8 bits of data are sent; for example 0x1A5 goes out as the single byte
    	// 0xA5.
    	byte[] buf = new byte[] {(byte) data};
		return writeI2C(deviceAddr, buf); 
    }
    public byte[] readI2C(byte deviceAddr, int numBytes) {
    	return readI2C(Util.ubyteToShort(deviceAddr), numBytes); 
    }
    public byte[] readI2C(int deviceAddr, int numBytes) {
    	byte[] buf = new byte[numBytes];
		// The register pointer is not sent here; callers write it first. A failed transfer
		// returns null.
		int result = ep0Transaction((byte)1, (byte) 0xB1, (short) (0),  (short) deviceAddr, buf, (short) numBytes);
		if (result <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) {
			return null;
		}
   		return buf; 
    }
    public int writeI2C(byte deviceAddr, byte[] buf) {
    	return writeI2C(Util.ubyteToShort(deviceAddr), buf); 
    }
    public int writeI2C(int deviceAddr, byte[] buf) {
    	return ep0Transaction((byte)0, (byte) 0xB1, (short) (0), (short) deviceAddr, buf, (short) buf.length);
    }
    
	@Override
	public byte[] readBurstSPIRegisters( int addr,  int len, int regWidthInBytes) {
		// Requests for more than 31 registers return null before anything is allocated; the buffer
		// holds len registers of regWidthInBytes each, so 4 registers of 2 bytes need 8 bytes.
		if (len > 31) {
			return null;
		}
		byte [] buf = new byte[len*regWidthInBytes];

		int rt = ep0Transaction((byte)1,(byte)0xCE,(short)0X103,(short)addr,buf,(short)buf.length);
		
		if (rt <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) {
			return null;
		}
		
		return buf;
	}
	
	@Override
	public int readDeviceI2C(byte deviceAddr, int regAddr, int startBit, int len, int regWidthInBytes) {
		int result = CommonDefs.RETURN_VALUE.NUMBER_FAIL;
		
		//Init values, some might need to change
		int regAddress = regAddr;
		int bitOffset = startBit;
		// A start bit beyond the first register moves the address forward instead: with 1-byte
		// registers, startBit 10 gives skippedRegs 1, so regAddress advances by one and bitOffset
		// becomes 2.
		int skippedRegs = bitOffset/(regWidthInBytes*8);
		bitOffset = bitOffset - (skippedRegs * (regWidthInBytes*8));
		regAddress = regAddress + skippedRegs;
		
		// byteLen counts the bytes the field touches: with bitOffset 2 and len 4 the last bit is
		// 5, so (5>>3)+1 gives 1 byte. A field reaching a fifth byte is rejected because the
		// result is built in a 32-bit int.
		int byteLen = (bitOffset+len-1)>>3;
		byteLen = byteLen+1;
		
		if (byteLen > 4)
		return  CommonDefs.RETURN_VALUE.EXCEPTION;
		
		byte i2cAddr = deviceAddr;

		// The register address is written first as a one-byte pointer, so the following read
		// fetches byteLen bytes starting at that register.
		writeI2C(i2cAddr, (byte)regAddress);

		byte[] bytes = readI2C(i2cAddr,byteLen);
		if (bytes == null) {
			return result;
		}
		int rawValue = 0;
		// Bytes are assembled little-endian: bytes[0] lands in bits 0-7, bytes[1] in bits 8-15,
		// and so on.
		for (int i = 0; i < byteLen ; i++) {
		rawValue = ((bytes[i]&0xFF)<<(i*8)) | rawValue;
		}

		// For len 32 the mask (1<<32)-1 would be 0, because Java takes shift counts modulo 32, so
		// the shifted value is returned unmasked instead.
		if (len < 32) {
		result = ((rawValue>>bitOffset)&((1<<len)-1));
		} else {
		result = (rawValue>>bitOffset);
		}
		return result;
	}



	@Override
	public int writeDeviceI2C(byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes) {
		//Init values, some might need to change
	    int regAddress = addr;
		int bitOffset = startBit;
		int skippedRegs = bitOffset/(regWidthInBytes*8);
		bitOffset = bitOffset - (skippedRegs * (regWidthInBytes*8));
		regAddress = regAddress + skippedRegs;
		int byteLen = (bitOffset+len-1)>>3;
		byteLen = byteLen+1;
		
		if (byteLen > 4)
			return  CommonDefs.RETURN_VALUE.EXCEPTION;
		
		int result = -1; 
		// Reads back every byte of the span from bit 0 so that the bits outside the field can be
		// kept.
		int rawValue = readDeviceI2C(deviceAddr, regAddress, 0, byteLen*8, regWidthInBytes);
		int newBits = value << bitOffset;
		if (len < 32) {
			// The mask confines value to the field, e.g. len 4 at bitOffset 2 gives 0x3C, so extra
			// high bits in value cannot spill into neighbouring bits.
			int mask = ((1<<len)-1)<<bitOffset;
			newBits = newBits & mask;	
		}
		// Keeps the bits below the field (rawValue & 0x3 for bitOffset 2) and those above it
		// (rawValue>>6<<6 for a 4-bit field). The upper part is dropped when the field ends at bit
		// 31, since a 32-bit shift would wrap to a shift of 0.
		int word = (rawValue & ((1<<bitOffset)-1)) | ((bitOffset+len < 32) ? (rawValue>>(bitOffset+len)<<(bitOffset+len)) : 0);
		word = word | newBits ;
		
		byte[] buf = new byte[byteLen];
		// Serialised least significant byte first, the same order readDeviceI2C uses to assemble
		// bytes.
		for (int i = 0; i < byteLen ; i++) {
			buf[i] = (byte) (word&0xFF);
			word = word >> 8;
		}
		byte i2cAddr = deviceAddr;

		// The register address leads the payload and the data bytes follow it, so both go out in
		// one write.
		byte[] payload = new byte[buf.length + 1];
		payload[0] = (byte)regAddress;
		System.arraycopy(buf, 0, payload, 1, buf.length);

		result = writeI2C(i2cAddr, payload);
		return result;
		
	}
	@Override
	public int readSPIRegister( int addr, int startBit, int len, int regWidthInBytes) {
		int result = CommonDefs.RETURN_VALUE.EXCEPTION;
		// Fields wider than 32 bits are refused because they cannot fit in the int result.
		if (len > 32) { //not support to read too long SRA bits
			return result;
		}
		//Init values, some might need to change
		int regAddress = addr;
		int bitOffset = startBit;
		int skippedRegs = bitOffset/(regWidthInBytes*8);
		bitOffset = bitOffset - (skippedRegs * (regWidthInBytes*8));
		regAddress = regAddress + skippedRegs;
		// regLen counts the registers the field spans: with 2-byte registers, startBit 12 and len
		// 8 end at bit 19, so 19/16+1 gives 2 registers.
		int regLen = ((bitOffset+len-1)/(regWidthInBytes*8))+1;
		
		int origRegLen = regLen;
		
		int rawValue = 0;
		// Each register but the last is fetched here with its own 2-byte transfer and ORed in at
		// byte offset (origRegLen - regLen) * regWidthInBytes, so the first register fills the
		// lowest bytes. The last register is read after the loop.
		while (regLen > 1) {
			byte [] bytes = new byte[2];
			if (ep0Transaction((byte)1,(byte)0xCE,(short)0X101,(short)regAddress,bytes,(short)2) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) {
				return result;
			}
			for (int i = 0; i < 2 ; i++) {
				rawValue = ((bytes[i]&0xFF)<<((i + ((origRegLen - regLen) * regWidthInBytes))*8)) | rawValue;
			}
			regLen--;
			regAddress++;
		}

		byte [] bytes = new byte[2];
		if (ep0Transaction((byte)1,(byte)0xCE,(short)0X101,(short)regAddress,bytes,(short)2) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) {
			return result;
		}

		for (int i = 0; i < 2 ; i++) {
			rawValue = ((bytes[i]&0xFF)<<((i + ((origRegLen - regLen) * regWidthInBytes))*8)) | rawValue;
		}
		
		if (len < 32) {
			result = ((rawValue>>bitOffset)&((1<<len)-1));
		} else {
			result = (rawValue>>bitOffset);
		}
		return result;
	}
	
	@Override
	public int writeSPIRegister( int addr, int value, int startBit, int len, int regWidthInBytes) {
		int result = CommonDefs.RETURN_VALUE.EXCEPTION;
		if (len > 32) { //not support to read too long SRA bits
			return result;
		}
		//Init values, some might need to change
		int regAddress = addr;
		int bitOffset = startBit;
		int skippedRegs = bitOffset/(regWidthInBytes*8);
		bitOffset = bitOffset - (skippedRegs * (regWidthInBytes*8));
		regAddress = regAddress + skippedRegs;
		int regLen = ((bitOffset+len-1)/(regWidthInBytes*8))+1;
		
		int origRegLen = regLen;
		// Unlike the read, the write also refuses a span over 4 bytes, because the whole span is
		// read back and rebuilt in one int.
		if (regLen*regWidthInBytes > 4) {
			return result;
		}
		// Reads the whole register span from bit 0 so that bits outside the field survive the
		// write.
		int rawValue = readSPIRegister(regAddress, 0, regLen*regWidthInBytes*8, regWidthInBytes);;
		int newBits = value<<bitOffset;
		if (len < 32) {
			int mask = ((1<<len)-1)<<bitOffset;
			newBits = newBits & mask;	
		}
		
		int word = (rawValue & ((1<<bitOffset)-1)) | ((bitOffset+len < 32) ? (rawValue>>(bitOffset+len)<<(bitOffset+len)) : 0);
		word = word | newBits ;
		
		// Registers are written lowest first, 16 bits per transfer, and word is shifted down 16
		// bits after each; only the last transfer's result is returned.
		while (regLen > 1) {
			byte [] buf = new byte[] {(byte)(word&0xFF), (byte)((word>>8)&0xFF)};
			ep0Transaction((byte)0,(byte)0xCE,(short)0X100,(short)regAddress,buf,(short)2);
			regLen--;
			regAddress++;
			word = word >> 16;
		}

		byte [] buf = new byte[] {(byte)(word&0xFF), (byte)((word>>8)&0xFF)};
		result = ep0Transaction((byte)0,(byte)0xCE,(short)0X100,(short)regAddress,buf,(short)2);
		
		return result;
		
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
		int result = CommonDefs.RETURN_VALUE.EXCEPTION;
		Enums.eStatus status = Enums.eStatus.SUCCESS;
		Enums.eStatus status_eval = null;
		// The GUI's additional device settings (COM port and baud rate, set up by the evaluation
		// object) go to setWorkMode together with the simulation flag.
		Map<String, ParameterMessage> paraMaps  = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings();
		if (mcuBoard!=null) {
			result = mcuBoard.setWorkMode(myEval.getGUIParameters().getIsSimMode(),paraMaps);
		}
		VA41620_UART uart_if = ((VA41620_UART) (mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString())));

		// Hardware mode only: the UART must be present. Simulation mode skips the board-info
		// exchange and the firmware update check, which leaves status_eval null.
		if (!myEval.getGUIParameters().getIsSimMode()) {
			if (uart_if != null) {
				// Tells the MCU which board this is; the returned status becomes initBoard's
				// result if the rest of start-up succeeds.
				status_eval = uart_if.Command("ShareBoardInfo",VA41620_UART.eBOARD_id.ISL73141TSREFEV1Z_REV_B.ordinal(),null,null);
				CommonFeatures.FWUpdate fwUpdate = (CommonFeatures.FWUpdate) myEval.getFeatureControlIF().getFeatureMap().get(GUICommonStrings.Vorago_FW_Update);
				if (fwUpdate != null){
					// A successful local firmware update ends initialisation here with FAILURE and
					// the board marked not initialised.
					if (fwUpdate.updateLocalFW() == Enums.eStatus.SUCCESS){
						isBoardInit = false;
						return Enums.eStatus.FAILURE;
					};
				}
			} else {
				status = Enums.eStatus.FAILURE;
				String errMsg = "UART failed to open in board init!\n";
				status.SetResult(errMsg);
				Util.errMsg(errMsg);
			}
		}
		
		// The heater step runs only when setWorkMode reported at least NORMAL and the UART check
		// passed; otherwise the earlier status is returned.
		if (result >= CommonDefs.RETURN_VALUE.NORMAL && status == Enums.eStatus.SUCCESS) {
			ISL73141TempSensorPinCtrlIF myPinCtrl = (ISL73141TempSensorPinCtrlIF)myEval.getPinControlIF();
			// The heater enable pin is driven low before the board is marked initialised; if the
			// pin write fails, the whole start-up fails.
			result = myPinCtrl.getIFDevice(GUICommonStrings.ISL73141TempSensorSwitch).getPinAccess().write_pin_state(myPinCtrl.getPinNames().heater_en,PinDef.Pin_State.Low);// turn off heater

			if (result < CommonDefs.RETURN_VALUE.NORMAL) {
				isBoardInit = false;
				return Enums.eStatus.FAILURE;
			}
			isBoardInit = true;
			if (status_eval != null){
				return status_eval;
			}
			return Enums.eStatus.SUCCESS;
		}
		isBoardInit = false;
		return status;
	}

	@Override
	public Enums.eStatus closeBoard() {
		// Disconnects the UART when one is registered; the method returns SUCCESS either way.
		IMCUToPC uart_if = mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
		if (uart_if != null) {
			uart_if.Disconnect();
		}
		return Enums.eStatus.SUCCESS;
	}
	
	ISL73141TempSensorEval myEval = null;
	/**
	 * initBoard reads GUI parameters, pin control and features through the evaluation object, so
	 * it must be set here; the new MCU comm object receives the same evaluation object.
	 */
	public ISL73141TempSensorBoard(ISL73141TempSensorEval eval) {
		myEval = eval;
		mcuBoard = new ISL73141TempSensorMCUComm();
		mcuBoard.setDeviceEva(myEval);
	}
}
