package fenviRa.devices.ISL73141VoltageMonitor;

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

public class ISL73141VoltageMonitorBoard implements IFBoard {
  ISL73141VoltageMonitorMCUComm mcuBoard = null;
  boolean isBoardInit = false;
  IFBoard.Board_Detection boardDetection = new IFBoard.Board_Detection();

  public ISL73141VoltageMonitorBoard(ISL73141VoltageMonitorEval eval) {
    myEval = eval;
    mcuBoard = new ISL73141VoltageMonitorMCUComm();
    mcuBoard.setDeviceEva(myEval);
  }

  @Override
  public ISL73141VoltageMonitorMCUComm getMCUComm() {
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

  public int ep0Transaction(byte inNotOut, byte reqCode, short value, short index, byte[] buf,
      short numBytes) {
    int retVal = CommonDefs.RETURN_VALUE.LOGICAL_FAIL;
    byte type = 2;
    byte recipient = 0;

    // direction 1 for in, 0 for out
    // recipient: 0 for device, 1 for interface, 2 for endpoint
    // type: 0 for standard, 1 for class, 2 for vendor, 3 for other
    // request code: bRequest (0xb1 for i2c command)
    // value: wValue
    // index: wIndex
    // buffer: payload
    // number of bytes: length of payload
    // timeout: timeout finished waiting for a response from the device
    int[] actualBytes = {0};
    int timeOut = 5000;

    return retVal;
  }

  /*
   * The function uses the EP0 control code to write data to register over I2C
   */
  public int writeI2C(byte i2cAddr, int data) {
    return writeI2C(Util.ubyteToShort(i2cAddr), data);
  }

  /*
   * The function uses the EP0 control code to write data to register over I2C
   */
  public int writeI2C(int i2cAddr, int data) {
    // Only the low 8 bits of data are sent.
    byte[] buf = {(byte) data};
    return writeI2C(i2cAddr, buf);
  }

  /*
   * The function uses the EP0 control code to read data from register over I2C
   */
  public byte[] readI2C(byte i2cAddr, int numBytes) {
    return readI2C(Util.ubyteToShort(i2cAddr), numBytes);
  }

  /*
   * The function uses the EP0 control code to read data from register over I2C
   */
  public byte[] readI2C(int i2cAddr, int numBytes) {
    byte[] buf = new byte[numBytes];
    int rt = ep0Transaction((byte) 1, (byte) 0xb1, (short) 0, (short) i2cAddr, buf, (short) numBytes);
    if (rt <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) {
      return null;
    }
    return buf;
  }

  /*
   * The function uses the EP0 control code to write data to register over I2C
   */
  public int writeI2C(byte i2cAddr, byte buf[]) {
    return writeI2C(Util.ubyteToShort(i2cAddr), buf);
  }

  /*
   * The function uses the EP0 control code to write data to register over I2C
   */
  public int writeI2C(int i2cAddr, byte buf[]) {
    int retVal = ep0Transaction((byte) 0, (byte) 0xb1, (short) 0, (short) i2cAddr, buf,
        (short) buf.length);
    return retVal;
  }

  /*
   * read burst SPI registers in {@code len} * {@code regWidthInBytes} Bytes
   */
    @Override
  public byte[] readBurstSPIRegisters(int addr, int len, int regWidthInBytes) {
    // Only up to 31 registers are allowed; callers must handle a null result.
    if (len > 31) {
      // length of queued spi commands exceeds 32 commands, not supported yet
      return null;
    }
    byte[] buf = new byte[len * regWidthInBytes];
    int rt = ep0Transaction((byte) 1, (byte) 0xce, (short) 0x103, (short) addr, buf,
        (short) buf.length);
    if (rt <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) {
      return null;
    }
    return buf;
  }

  @Override
  public int readDeviceI2C(byte deviceAddr, int regAddr, int startBit, int len,
      int regWidthInBytes) {
    int rt = CommonDefs.RETURN_VALUE.NUMBER_FAIL;
    int rAddr = regAddr;
    int rStartBit = startBit;
    int cnt;

    // Move to the register that holds startBit. With regWidthInBytes 1 and startBit 10, cnt is 1,
    // rStartBit becomes 2 and rAddr advances by one.
    cnt = rStartBit / (regWidthInBytes * 8);
    rStartBit -= cnt * (regWidthInBytes * 8);
    rAddr += cnt;

    // Number of bytes the field spans. With rStartBit 2 and len 8, that is ((2 + 8 - 1) >> 3) + 1
    // = 2 bytes.
    int byteLen = (((rStartBit + len - 1) >> 3) + 1);

    // Byte should be 4 at most
    if (byteLen > 4) {
      return CommonDefs.RETURN_VALUE.EXCEPTION;
    }

    byte i2cAddr = deviceAddr;
    writeI2C(i2cAddr, (byte) rAddr);
    byte[] v = readI2C(i2cAddr, byteLen);
    if (v == null) {
      return rt;
    }

    int uv = 0;
    for (int i = 0; i < byteLen; i++) {
      // Bytes are joined little-endian, so v[0] becomes the least significant byte.
      uv = ((v[i] & 0x000000ff) << (i * 8)) | uv;
    }

    // Java masks int shift counts to 5 bits, so 1 << 32 equals 1. A 32-bit field therefore skips
    // the mask.
    if (len < 32) {
      rt = (uv >> rStartBit) & ((1 << len) - 1);
    } else {
      rt = (uv >> rStartBit);
    }
    return rt;
  }

  /*
   * The function links readDeviceI2C and writeI2C together to write data to register over I2C
   * @addr is the register address
   * @value is the value to write
   * @startBit is the register start bit. There is no boundary check
   * @len is the total write data length. There is no boundary check
   * @regWidthInBytes is the register width (LSB)
   */
  @Override
  public int writeDeviceI2C(byte deviceAddr, int addr, int value, int startBit, int len,
      int regWidthInBytes) {
    int rAddr = addr;
    int rStartBit = startBit;
    int cnt;
    int rt = -1;

    // move to the register that holds startBit
    cnt = rStartBit / (regWidthInBytes * 8);
    rStartBit -= cnt * (regWidthInBytes * 8);
    rAddr += cnt;

    int byteLen = (((rStartBit + len - 1) >> 3) + 1);

    // Byte should be 4 at most
    if (byteLen > 4) {
      return CommonDefs.RETURN_VALUE.EXCEPTION;
    }

    // Read the whole byte span from bit 0 so the bits outside the field can be written back
    // unchanged.
    int uv = readDeviceI2C(deviceAddr, rAddr, 0, byteLen * 8, regWidthInBytes);

    // The value is shifted into place and then masked to len bits. With len 3 and rStartBit 2, the
    // mask is 0b11100 (0x1C).
    int val = value << rStartBit;
    if (len < 32) {
      int mask = ((1 << len) - 1) << rStartBit;
      val = val & mask;
    }

    // Keep the old bits below and above the field, then merge in the new field bits.
    int v = uv & ((1 << rStartBit) - 1);
    if (rStartBit + len < 32) {
      v = v | ((uv >> (rStartBit + len)) << (rStartBit + len));
    }
    v = v | val;

    byte buf[] = new byte[byteLen];

    // Split the result back into bytes, low byte first, matching the order used when reading.
    for (int i = 0; i < byteLen; i++) {
      buf[i] = (byte) (v & 0x000000ff);
      v = v >> 8;
    }
    
    byte i2cAddr = deviceAddr;
    byte[] concateArr = new byte[buf.length + 1];
    // The register address goes out as the first byte, so one I2C write carries both address and
    // data.
    concateArr[0] = (byte) rAddr;
    System.arraycopy(buf, 0, concateArr, 1, buf.length);
    
    rt = writeI2C(i2cAddr, concateArr);
    return rt;
  }

  /*
   * The function uses the EP0 control codes to read data of a register over SPI
   * @addr is the register address
   * @startBit is the register start bit. There is no boundary check
   * @len is the total read data length. There is no boundary check
   * @regWidthInBytes is the spi register width (LSB)
   * @return result.
   */
    @Override
  public int readSPIRegister(int addr, int startBit, int len, int regWidthInBytes) {
    int rt = CommonDefs.RETURN_VALUE.EXCEPTION;

    // bits should be not larger than 32
    // Byte should be 4 at most
    if (len > 32) {
      return rt;
    }

    int rAddr = addr;
    int rStartBit = startBit;
    int cnt;
    cnt = rStartBit / (regWidthInBytes * 8);
    rStartBit -= cnt * (regWidthInBytes * 8);
    rAddr += cnt;
    // Number of registers the field spans. With a 2-byte width, rStartBit 12 and len 8, that is
    // (19 / 16) + 1 = 2 registers.
    int regLen = ((rStartBit + len - 1) / (regWidthInBytes * 8)) + 1;
    int oriRegLen = regLen;

    int uv = 0;
    while (regLen > 1) {
      byte[] v = new byte[2];
      // Each register is fetched as 2 bytes with request 0xce and value 0x0101.
      if (ep0Transaction((byte) 1, (byte) 0xce, (short) 0x0101, (short) rAddr, v, (short) 2)
          <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) {
        return rt;
      }
      for (int i = 0; i < 2; i++) {
        uv = ((v[i] & 0x000000ff) << ((i + (oriRegLen - regLen) * regWidthInBytes) * 8)) | uv;
      }
      regLen--;
      rAddr++;
    }

    byte[] v = new byte[2];
    if (ep0Transaction((byte) 1, (byte) 0xce, (short) 0x0101, (short) rAddr, v, (short) 2)
        <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) {
      return rt;
    }
    for (int i = 0; i < 2; i++) {
      // The last register's bytes sit above the earlier ones by (oriRegLen - 1) * regWidthInBytes
      // bytes. With 2 registers of 2 bytes, that is a 16-bit shift.
      uv = ((v[i] & 0x000000ff) << (((i + (oriRegLen - regLen) * regWidthInBytes) * 8))) | uv;
    }

    if (len < 32) {
      rt = (uv >> rStartBit) & ((1 << len) - 1);
    } else {
      rt = (uv >> rStartBit);
    }

    return rt;
  }

  /*
   * The function uses the EP0 control codes to write data to register over SPI
   * @addr is the register address
   * @value is the value to write
   * @startBit is the register start bit. There is no boundary check
   * @len is the total write data length. There is no boundary check
   * @regWidthInBytes is the spi register width (LSB)
   */
    @Override
  public int writeSPIRegister(int addr, int value, int startBit, int len, int regWidthInBytes) {
    int rt = CommonDefs.RETURN_VALUE.EXCEPTION;

    // bits should be not larger than 32
    // Byte should be 4 at most
    if (len > 32) {
      return rt;
    }

    int rAddr = addr;
    int rStartBit = startBit;
    int cnt;

    // move to the register that holds startBit
    cnt = rStartBit / (regWidthInBytes * 8);
    rStartBit -= cnt * (regWidthInBytes * 8);
    rAddr += cnt;

    int regLen = ((rStartBit + len - 1) / (regWidthInBytes * 8)) + 1;
    int oriRegLen = regLen;
    if (regLen * regWidthInBytes > 4) {
      return rt;
    }

    // Read every spanned register in full so that only the field bits change when written back.
    int uv = readSPIRegister(rAddr, 0, regLen * regWidthInBytes * 8, regWidthInBytes);

    int val = value << rStartBit;
    if (len < 32) {
      int mask = ((1 << len) - 1) << rStartBit;
      val = val & mask;
    }

    int v = uv & ((1 << rStartBit) - 1);
    if (rStartBit + len < 32) {
      v = v | ((uv >> (rStartBit + len)) << (rStartBit + len));
    }
    v = v | val;

    // Each register receives the low 16 bits of v, and v then shifts down by 16. The lowest
    // address gets the least significant bits.
    while (regLen > 1) {
      byte buf[] = {(byte) (v & 0x000000ff), (byte) ((v >> 8) & 0x000000ff)};

      ep0Transaction((byte) 0, (byte) 0xce, (short) 0x0100, (short) rAddr, buf, (short) 2);

      regLen--;
      rAddr++;
      v = v >> 16;
    }

    byte buf[] = {(byte) (v & 0x000000ff), (byte) ((v >> 8) & 0x000000ff)};

    rt = ep0Transaction((byte) 0, (byte) 0xce, (short) 0x0100, (short) rAddr, buf, (short) 2);

    return rt;
  }

    @Override
  public boolean isInited() {
    return isBoardInit;
  }

    @Override
  public boolean isSWProgrammed() {
    // Always reports programmed for this board.
    return true;
  }

  /*
   * The function sets up the required Parameter Map for mcu comms then calls the MCU comm's
   * setWorkMode function
   */
    @Override
  public Enums.eStatus initBoard() {
    int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
    Map<String, ParameterMessage> paraMaps =
        myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings();

    // setWorkMode
    if (mcuBoard != null) {
      rv = mcuBoard.setWorkMode(myEval.getGUIParameters().getIsSimMode(), paraMaps);
    }
    
    // update FW
    Enums.eStatus re = Enums.eStatus.SUCCESS;
    Enums.eStatus rl = null;
    VA41620_UART uart_if = (VA41620_UART)mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
    // In simulation mode the UART and firmware steps are skipped, and re stays SUCCESS.
    if (!myEval.getGUIParameters().getIsSimMode()) {
      if (uart_if != null) {
        // The board id is sent as the enum ordinal. Its status rl becomes the result of a fully
        // successful init.
        rl = uart_if.Command("ShareBoardInfo", VA41620_UART.eBOARD_id.ISL73141VMREFEV1Z_REV_B.ordinal(), null, null);
        
        CommonFeatures.FWUpdate fwUpdate = (CommonFeatures.FWUpdate)myEval.getFeatureControlIF().
            getFeatureMap().get(GUICommonStrings.Vorago_FW_Update);
          
        // A successful firmware update ends init with FAILURE and leaves the board not
        // initialised, so init has to be run again.
        if(fwUpdate != null && fwUpdate.updateLocalFW() == Enums.eStatus.SUCCESS) {
          isBoardInit = false;
          return Enums.eStatus.FAILURE;
        }
      } else {
        re = Enums.eStatus.FAILURE;
        String ei = "UART failed to open in board init!\n";
        re.SetResult(ei);
        Util.errMsg(ei);
      }
    }

    // Pins are set up only if setWorkMode reached NORMAL and the UART steps did not fail.
    if ((rv >= CommonDefs.RETURN_VALUE.NORMAL) && (re == Enums.eStatus.SUCCESS)) {
      ISL73141VoltageMonitorPinCtrlIF
          myPinCtrl = (ISL73141VoltageMonitorPinCtrlIF) myEval.getPinControlIF();

      // initialize pin
      rv = myPinCtrl.getIFDevice(GUICommonStrings.ISL73141VoltageMonitorSwitch).getPinAccess()
          .write_pin_state(myPinCtrl.getPinNames().mux_en, PinDef.Pin_State.Low);

      if (rv < CommonDefs.RETURN_VALUE.NORMAL) {
        isBoardInit = false;
        return Enums.eStatus.FAILURE;
      }

      // This is the only place isBoardInit becomes true.
      isBoardInit = true;
      if (rl != null) {  
        return rl;
      } else { // otherwise return success
        return Enums.eStatus.SUCCESS;
      }
    } else {
      isBoardInit = false;
      return re;
    }
  }

    @Override
  public Enums.eStatus closeBoard() {
    IMCUToPC uart_if = mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
    if (uart_if != null) {
      uart_if.Disconnect();
    }
    return Enums.eStatus.SUCCESS;
  }

  ISL73141VoltageMonitorEval myEval = null;

}
