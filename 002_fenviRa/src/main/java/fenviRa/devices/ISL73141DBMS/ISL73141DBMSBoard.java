/*
 * Describes the ISL73141DBMS evaluation board and gives the rest of the program its register and
 * pin access to it. I2C and SPI register reads and writes are packed into vendor control requests
 * and passed to ep0Transaction. Request code 0xb1 carries I2C traffic and 0xce carries SPI
 * traffic. initBoard must run after the constructor has created the MCU link: it sets the work
 * mode, shares board info over UART outside sim mode, and drives the MUX_EN pin low. closeBoard
 * then disconnects the UART.
 */
package fenviRa.devices.ISL73141DBMS;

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

/**
 * ISL73141DBMS Evaluation board definition
 */
public class ISL73141DBMSBoard implements IFBoard
{
	/**
	 * Created in the constructor and shared with initBoard and closeBoard, which both dereference
	 * it.
	 */
	ISL73141DBMSMCUComm mcuBoard = null;
	@Override
	public ISL73141DBMSMCUComm getMCUComm()
	{
		return mcuBoard;
	}

	/**
	 * Set only by initBoard: true once the MUX_EN pin write succeeds, false on any failed path.
	 */
	boolean isBoardInit=false;

	/**
	 * Supplies the variant options and the current selection of the detected board.
	 */
	IFBoard.Board_Detection boardDetection = new IFBoard.Board_Detection();
	
	@Override
	public String[] getBoardVariants()
	{
		return boardDetection.getDetectedBoard().board_variants.getOptions();
	}
	
	@Override
	public String getBoardVariant()
	{
		return boardDetection.getDetectedBoard().board_variants.getSelection();
	}

	/**
	 * USB control transaction. Access endpoint 0
	 * 
	 * @param inNotOut IN: 1 or OUT:0 - From the board's point of view
	 * @param reqCode Command ID
	 * @param value Command value
	 * @param index Command parameter
	 * @param buf  Read/write buffer
	 * @param numBytes number of bytes
	 * 
	 *
	 *  @return Result of operation
	 */
	public int ep0Transaction(byte inNotOut, byte reqCode, short value, short index, byte [] buf, short numBytes)
	{
		
		int retVal=CommonDefs.RETURN_VALUE.LOGICAL_FAIL;
		byte type = 2; //vendor
		byte recipient = 0;
		int [] actualBytes={0};
		int timeOut = 5000; // 5000ms

		return retVal; 
		
	}

	public int writeI2C(byte i2cAddr, int data)
	{
		return writeI2C(Util.ubyteToShort(i2cAddr),data);
	}
	/**
	 * Only the low byte of data is sent, as a one-byte buffer.
	 */
	public int writeI2C(int i2cAddr, int data)
	{
		byte buf[] = {(byte)(data)};
		return writeI2C(i2cAddr, buf);
	}

	/**
	 * Converts the address with Util.ubyteToShort and reads through the int overload.
	 */
	public byte[] readI2C(byte i2cAddr, int numBytes)
	{
		return readI2C(Util.ubyteToShort(i2cAddr), numBytes);
	}

	public byte[] readI2C(int i2cAddr, int numBytes)
	{
		byte [] buf=new byte [numBytes];

		// Direction 1 is IN from the board's side, the I2C address travels in the index field, and
		// the read length travels in numBytes.
		int rt = ep0Transaction((byte)1,  (byte)(0xb1), (short)0, (short)(i2cAddr), buf, (short)(numBytes));
		if(rt<= CommonDefs.RETURN_VALUE.LOGICAL_FAIL)
			return null;

		return buf;
	}

	public int writeI2C(byte i2cAddr, byte [] buf)
	{
		return writeI2C(Util.ubyteToShort(i2cAddr),buf);
	}
	public int writeI2C(int i2cAddr, byte [] buf)
	{
		int retVal = CommonDefs.RETURN_VALUE.LOGICAL_FAIL;

		retVal=ep0Transaction((byte)0,(byte)(0xb1),(short)0, (short)(i2cAddr), buf, (short)(buf.length));


		return retVal; 
	}

	/**
	 * Reads len consecutive registers in one request and returns the raw bytes without
	 * reassembling them; more than 31 registers gives null.
	 */
	@Override
	public byte[] readBurstSPIRegisters(int addr, int len, int regWidthInBytes)
	{

		if(len >31)
			return null;
		{

			byte [] buf=new byte [len*regWidthInBytes];
			// Value 0x0103 selects the burst read, unlike 0x0101 for single reads.
			int rt = ep0Transaction((byte)1,  (byte)(0xce), (short)(0x0103), (short)(addr), buf, (short)(buf.length));
			
			if(rt<= CommonDefs.RETURN_VALUE.LOGICAL_FAIL)
				return null;
			return buf;
		}
	}

	//Provide I2C device address
	@Override
	public int readDeviceI2C(byte  deviceAddr, int regAddr,int startBit, int len, int regWidthInBytes)
	{
		int rt=CommonDefs.RETURN_VALUE.NUMBER_FAIL;
		int rAddr=regAddr;
		int rStartBit=startBit;
		// Folds whole registers out of startBit into the address; for example startBit 10 with
		// 1-byte registers gives rAddr+1 and rStartBit 2.
		int cnt = rStartBit/(regWidthInBytes*8); //byte width
		rStartBit -= cnt*(regWidthInBytes*8);
		rAddr +=cnt;
		// Counts the bytes spanned by the field; rStartBit 2 and len 4 need one byte, and more
		// than 4 bytes will not fit in an int.
		int byteLen =((rStartBit+len-1)>>3)+1;
		if(byteLen >4)
			return CommonDefs.RETURN_VALUE.EXCEPTION;

		byte i2cAddr = deviceAddr;
		// Sends the register address first, then reads byteLen bytes from that address.
		writeI2C(i2cAddr, (byte)rAddr);
		byte[] v=  readI2C(i2cAddr, byteLen);
		if(v==null)
			return rt;
		int uv=0;
		for(int i=0;i<byteLen;i++)
		{
			// Assembles the bytes little-endian, with the first byte as the lowest.
			uv  |= (((int)v[i])&0xff)<<(i*8);
		}
		// A 32-bit field is only shifted, because 1<<32 wraps to 1 in Java and would make the mask
		// zero.
		if(len <32)
			rt= (uv>>rStartBit)&((1<<len)-1);
		else rt =uv>>rStartBit;

		return rt;

	}
	//Provide I2C device address
	@Override
	public int writeDeviceI2C(byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes)
	{
		int rAddr=addr;
		int rStartBit= startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit -= cnt*(regWidthInBytes*8);
		rAddr +=cnt;
		int byteLen = ((rStartBit+len-1)>>3)+1;
		if(byteLen >4)
			return CommonDefs.RETURN_VALUE.EXCEPTION;

		int rt=-1;

		// Read-modify-write: the bytes that hold the field are read back so that neighbouring bits
		// are kept.
		int uv = readDeviceI2C(deviceAddr,rAddr, 0,  byteLen*8, regWidthInBytes);

		int val = value<<rStartBit;

		if(len <32)
		{
			int mask = ((1<<len)-1)<<rStartBit;

			val =val&mask;
		}
		//otherwise, don't do anything
		int v = (uv&((1<<rStartBit)-1))| ((rStartBit+len<32) ? ((uv>>(rStartBit+len))<<(rStartBit+len)) : 0);
		v |=val;

		byte []buf=new byte[byteLen];
		for(int i=0;i<byteLen;i++)
		{
			buf[i]=(byte) (v&0xff);
			v>>=8;
		}
		byte i2cAddr = deviceAddr;
			byte [] concateArr ;
			concateArr = new byte[buf.length+1];
			// The register address is prepended as the first byte of a single I2C write.
			concateArr[0] = (byte)(rAddr);
			System.arraycopy(buf, 0, concateArr, 1, buf.length);
			rt = writeI2C(i2cAddr, concateArr);

		return rt;
	}
	

	//Default, SPI port for ISL73141DBMS
	@Override
	public int readSPIRegister(int addr, int startBit, int len, int regWidthInBytes)
	{
		int rt=CommonDefs.RETURN_VALUE.EXCEPTION;
		if(len>32)
		{
			return rt;
		}
		int rAddr=addr;
		int rStartBit = startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit -= cnt*(regWidthInBytes*8);
		rAddr +=cnt;
		// Number of register addresses the field spans; startBit 12 and len 8 with 2-byte
		// registers gives 2.
		int regLen =(rStartBit+len-1)/(regWidthInBytes*8)+1;
		int oriRegLen=regLen;
		int uv=0;

		for(;regLen>1;)
		{
			// Each address returns 2 bytes, whatever regWidthInBytes is.
			byte[] v=new byte[2];

			if(ep0Transaction((byte)1,  (byte)(0xce), (short)(0x0101), (short)(rAddr), v, (short)(2))<= CommonDefs.RETURN_VALUE.LOGICAL_FAIL)
				return rt;

			for(int i=0;i<2;i++)
			{
				// Each address's bytes are placed regWidthInBytes bytes above the previous one, so
				// the second of two 2-byte registers lands 16 bits up.
				uv  |= (((int)v[i])&0xff)<<((i+(oriRegLen-regLen)*regWidthInBytes)*8);
			}

			regLen--;
			rAddr++;
		}

		// The last (or only) register is read outside the loop.
		byte[] v=new byte[2];
		if(ep0Transaction((byte)1, (byte)(0xce), (short)(0x0101), (short)(rAddr), v, (short)(2))<= CommonDefs.RETURN_VALUE.LOGICAL_FAIL)
			return rt;
		for(int i=0;i<2;i++)
		{
			uv  |= (((int)v[i])&0xff)<<((i+(oriRegLen-regLen)*regWidthInBytes)*8);
		}



		if(len <32)
			rt= (uv>>rStartBit)&((1<<len)-1);
		else rt =uv>>rStartBit;

		return rt;

	}

	@Override
	public int writeSPIRegister(int addr, int value, int startBit, int len, int regWidthInBytes)
	{
		int rt=CommonDefs.RETURN_VALUE.EXCEPTION;

		if(len>32)
		{
			return rt;
		}
		int rAddr=addr;
		int rStartBit= startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit -= cnt*(regWidthInBytes*8);
		rAddr +=cnt;
		int regLen =(rStartBit+len-1)/(regWidthInBytes*8)+1;
		// The merged value must fit in one int, so at most 4 bytes may be spanned.
		if(regLen*regWidthInBytes >4)
			return rt;

		int oriRegLen=regLen;
		//Read out regLen, and update corresponding data bits
		int uv = readSPIRegister(rAddr, 0,  regLen*regWidthInBytes*8, regWidthInBytes);

		int val = value<<rStartBit;

		if(len <32)
		{
			int mask = ((1<<len)-1)<<rStartBit;
			val =val&mask;
		}
		//otherwise, don't do anything
		int v = (uv&((1<<rStartBit)-1))| ((rStartBit+len<32) ? ((uv>>(rStartBit+len))<<(rStartBit+len)) : 0);
		v |=val;

		for(;regLen>1;)
		{
			byte[] buf={(byte)(v&0xff), (byte)((v>>8)&0xff)};

			// Value 0x100 selects a single-register write. The results of these intermediate
			// writes are not checked; only the last write's result is returned.
			ep0Transaction((byte)0,  (byte)(0xce), (short)(0x100), (short)(rAddr), buf, (short)(2));

			regLen--;
			rAddr++;
			// Moves the next register's 16 bits down, matching the 2 bytes sent per address.
			v>>=16;
		}
		byte[] buf={(byte)(v&0xff), (byte)((v>>8)&0xff)};
		rt = ep0Transaction((byte)0,  (byte)(0xce), (short)(0x100), (short)(rAddr), buf, (short)(2));

		return rt;

	}

	@Override
	public boolean isInited() {
		return isBoardInit;
	}

	@Override
			public boolean isSWProgrammed()
	{
		//always true for ISL73141DBMS
		return true;
	}

	@Override
	public Enums.eStatus initBoard()
	{
		int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
		// Additional GUI settings are passed to the MCU work-mode setup together with the sim
		// flag.
		Map<String, ParameterMessage> paraMaps = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings();
		if (mcuBoard!=null) {
			rv = mcuBoard.setWorkMode(myEval.getGUIParameters().getIsSimMode(),  paraMaps);
		}

		Enums.eStatus re=Enums.eStatus.SUCCESS;
		Enums.eStatus rl=null;
		VA41620_UART uart_if=(VA41620_UART)mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
		
		//Skip in sim mode
		if( !myEval.getGUIParameters().getIsSimMode())
		{
		
			if(uart_if!=null) 
			{
				// Tells the MCU firmware which board it is on, using the enum ordinal; this status
				// is returned on success.
				rl=uart_if.Command("ShareBoardInfo",
						VA41620_UART.eBOARD_id.ISL73141BMREFEV1Z_REV_A.ordinal(), null, null);
				
				CommonFeatures.FWUpdate fwUpdate=(CommonFeatures.FWUpdate)  myEval.getFeatureControlIF().getFeatureMap().get(GUICommonStrings.Vorago_FW_Update);
				// When the firmware updater reports SUCCESS for a local update, init stops with
				// FAILURE and the board stays uninitialised.
				if(fwUpdate !=null && fwUpdate.updateLocalFW()==Enums.eStatus.SUCCESS)
				{
					isBoardInit=false;

					return Enums.eStatus.FAILURE;
				}
				
			}
			else
			{
				re = Enums.eStatus.FAILURE;
				String ei ="UART failed to open in board init!\n";
				re.SetResult(ei);
				Util.errMsg(ei);
			}
		}
		//Set MUX_EN to low by default
		if (rv >= CommonDefs.RETURN_VALUE.NORMAL && re==Enums.eStatus.SUCCESS)
		{
			ISL73141DBMSPinCtrlIF myPinCtrl = (ISL73141DBMSPinCtrlIF)myEval.getPinControlIF();
			// MUX_EN is driven low through the switch device's pin access.
			rv = myPinCtrl.getIFDevice(GUICommonStrings.ISL73141DBMSSwitch).getPinAccess().write_pin_state(myPinCtrl.getPinNames().mux_en, PinDef.Pin_State.Low); 

			if ( rv < CommonDefs.RETURN_VALUE.NORMAL )
			{
				isBoardInit=false;
				return Enums.eStatus.FAILURE;
			}
			
			isBoardInit =true;
			
			if(rl!=null)
				return rl;    
			
			return Enums.eStatus.SUCCESS;
		}
		else
		{
			isBoardInit =false;
			return re;
		}

	}

	@Override
	public Enums.eStatus closeBoard()
	{
		// Always reports SUCCESS, whether or not a UART was present to disconnect.
		IMCUToPC uart_if=mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
		if(uart_if!=null)
			uart_if.Disconnect();
			
		return Enums.eStatus.SUCCESS;
	}

	ISL73141DBMSEval myEval =null;
	public ISL73141DBMSBoard(ISL73141DBMSEval eval)
	{
		myEval = eval;
		mcuBoard = new ISL73141DBMSMCUComm();		
		mcuBoard.setDeviceEva(this.myEval);

	}
	
}
