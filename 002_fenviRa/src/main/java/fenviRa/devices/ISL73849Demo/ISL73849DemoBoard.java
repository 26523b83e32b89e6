/*
 * Implements board access for the ISL73849 demo. Register reads and writes over I2C and SPI become
 * ep0Transaction calls that carry a direction byte (0x01 read, 0x00 write), a request code (0xB1
 * for I2C, 0xCE for SPI), a value word, and the device or register address as the index.
 * Field-level accesses first fold the start bit into a register offset, then read whole bytes or
 * registers, and either extract the field or merge a new value and write it back. initBoard links
 * the MCU comm to the evaluation object; only after the MCU init succeeds does it set pins, PMBus
 * commands, the scope and the dongle LED, then mark the board initialized.
 */
package fenviRa.devices.ISL73849Demo;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.board.IFBoard;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef;

import jvisa.JVisaInstrument;

import testautomation.InstrumentControl.LecroyHDO8108;

public class ISL73849DemoBoard implements IFBoard {
    /**
     * Created or supplied by a constructor and given the evaluation object there; initBoard
     * returns FAILURE while it is null.
     */
    protected ISL73849DemoMCUComm mcuBoard = null;
    /**
     * Set to true only inside initBoard after a successful MCU init; nothing in this class sets it
     * back, closeBoard included.
     */
    protected boolean isBoardInit = false;
    /**
     * Source of the variant options and the current selection returned by getBoardVariants and
     * getBoardVariant.
     */
    IFBoard.Board_Detection boardDetection = new IFBoard.Board_Detection();
    
    @Override
    public ISL73849DemoMCUComm getMCUComm(){
        return mcuBoard;
    }
    
    @Override
    public String[] getBoardVariants(){
        return boardDetection.getDetectedBoard().board_variants.getOptions();
    }
    
    @Override
    public String getBoardVariant(){
        return boardDetection.getDetectedBoard().board_variants.getSelection();
    }

    public int ep0Transaction(byte in_not_out, byte req_code, short val, short idx, byte[] buf, short numBytes) {
            
            int retVal = CommonDefs.RETURN_VALUE.LOGICAL_FAIL;
            byte type = 2;
            byte recipient = 0;
            int[] actualBytes = {0};
            int timeOut = 5000;
         
        return retVal;
        }
    
    /**
     * The byte overloads convert the address with Util.ubyteToShort and delegate to the int
     * overloads, so byte and int addresses reach the same transfer.
     */
    public int writeI2C(byte i2c_addr, int data) {
        return writeI2C(Util.ubyteToShort(i2c_addr), data);
    }
    
    public int writeI2C(int i2c_addr, int data) {
        // Only the low 8 bits of data are sent, as a one-byte payload.
        byte[] buf = {(byte)data};
        return writeI2C(i2c_addr, buf);
    }
    
    public byte[] readI2C(byte i2c_addr, int numBytes) {
        return readI2C(Util.ubyteToShort(i2c_addr), numBytes);
    }
    
    /**
     * Sends a read-direction 0xB1 request for numBytes bytes. Any result at or below LOGICAL_FAIL
     * gives null instead of the buffer, so callers must test for null rather than a code.
     */
    public byte[] readI2C(int i2c_addr, int numBytes) {
        byte[] buf = new byte[numBytes];
        int rt = ep0Transaction((byte) 0x01, (byte) 0xB1, (short) 0, (short) i2c_addr, buf, (short) numBytes);
        if (rt <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL){
            return null;
        }

        return buf;
    }
    
    public int writeI2C(byte i2c_addr, byte[] buf) {
        
        return writeI2C(Util.ubyteToShort(i2c_addr), buf);
    }

    public int writeI2C(int i2c_addr, byte[] buf) {
        
        // Uses the write direction with the same 0xB1 request, taking the length from the array;
        // any register address must already be packed into buf.
        return ep0Transaction((byte) 0x0, (byte) 0xB1, (short) 0, (short) i2c_addr, buf, (short) buf.length);
    }
    
    @Override
    public byte[] readBurstSPIRegisters(int register, int numRegs, int registerWidthInBytes) {
        
        // More than 31 registers is refused with null before any transfer. Otherwise the buffer is
        // numRegs times the width, e.g. 4 two-byte registers read as 8 bytes with value 259.
        if(numRegs > 31) return null;
        byte[] buf = new byte[numRegs*registerWidthInBytes];
                    
        int rt = ep0Transaction((byte) 0x01, (byte) 0xCE, (short) 259, (short) register, buf, (short) buf.length);
        if (rt <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL){
            return null;
        }
     
        return buf;
    }
    
    @Override
    public int readDeviceI2C(byte _devAddr, int _regAddr, final int _startBit, final int _length, final int _registerWidthInBytes) {
        int rt = CommonDefs.RETURN_VALUE.NUMBER_FAIL;
        
        final int bit_mask = 0xFF;
     
        int rAddr = _regAddr;
        int rStartBit = _startBit;
        
        // Whole registers in the start bit move into the address. With 1-byte registers and start
        // bit 19, cnt is 2, so reading starts at regAddr+2 with start bit 3.
        int cnt = rStartBit/(_registerWidthInBytes*8);
        
        rStartBit -= cnt * (_registerWidthInBytes*8);
        rAddr += cnt;
        
        // Addition binds tighter than >>, so this is the number of bytes covering the field. Start
        // bit 3 and length 4 give ((3+4-1)>>3)+1 = 1; start bit 6 and length 4 give 2. More than 4
        // bytes would not fit the int result, so EXCEPTION is returned.
        int byteLen = (rStartBit + _length - 1 >> 3) + 1;
        
        if (byteLen > 4){
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }

        byte i2c_addr = _devAddr;
        // The register address goes out first as a one-byte write, then byteLen bytes are read
        // from the same device.
        writeI2C(i2c_addr, (byte) rAddr);

        byte[] v;
        v = readI2C(i2c_addr, byteLen);
        if (v == null){
            return rt;
        }
        int uv = 0;
        // Bytes are assembled little-endian: the first byte read becomes bits 0-7, the next bits
        // 8-15.
        for (int i = 0; i < byteLen; i++) {
            uv |= ((v[i] & bit_mask) << 8 * i);
        }
        
        // A 32-bit field is left unmasked because Java takes 1 << 32 as 1, which would make the
        // mask 0.
        if(_length < 32){
            int mask = (1 << _length) - 1;
            rt = (uv >> rStartBit) & mask;
        }else{
            rt = (uv >> rStartBit);
        }
                
        return rt;
    }

    /**
     * Read-modify-write: it uses the same start-bit folding and byte count as readDeviceI2C, then
     * reads all byteLen bytes from bit 0 so that bits outside the field are written back
     * unchanged.
     */
    @Override
    public int writeDeviceI2C(byte _devAddr, int _regAddr, int _value, final int _startBit, final int _length, final int _registerWidthInBytes) {
        final int byte_mask = 0xFF;
        
        int rAddr = _regAddr;
        int rStartBit = _startBit;
        
        int cnt = rStartBit/(_registerWidthInBytes*8);
        
        rStartBit -= cnt * (_registerWidthInBytes*8);
        rAddr += cnt;
        
        int byteLen = (rStartBit + _length - 1 >> 3) + 1;
        
        if (byteLen > 4){
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        int rt = -1;
                
        int uv = readDeviceI2C(_devAddr, rAddr, 0, byteLen*8, _registerWidthInBytes);

        int val = _value << rStartBit;
        if(_length < 32){
            int mask = ((1 << _length) - 1) << rStartBit;
            val &= mask;
        }
        // Keeps uv's bits below and above the field, then ORs in the shifted value. For uv 0xA5,
        // start bit 3, length 4 and value 0xF, the low part is 0x05, the high part 0x80 and val
        // 0x78, giving 0xFD. The ternary avoids a 32-place shift, which Java would treat as no
        // shift.
        int v = (uv & ((1 << rStartBit) - 1)) | ((rStartBit + _length < 32) ? ((uv >> (rStartBit + _length)) << (rStartBit + _length)) : 0);
        v |= val;
        
        byte[] buf = new byte[byteLen];
        // Splits the value back into bytes little-endian, the same order readDeviceI2C assembles
        // them.
        for (int i = 0; i < byteLen; i++) {
            buf[i] = (byte)(v&byte_mask);
            v = v >> 8;
        }

        // Register address followed by the data bytes
        byte i2c_addr = _devAddr;
        byte[] concateArr = new byte[buf.length + 1];
        concateArr[0] = (byte) rAddr;
        System.arraycopy(buf,0, concateArr,1, buf.length);

        rt = writeI2C(i2c_addr, concateArr);
        
        return rt;
    }

    /**
     * Reads each register the field touches with its own 2-byte request (value 257), stepping the
     * address after each one.
     */
    @Override
    public int readSPIRegister(int addr, int startBit, int len, int registerWidthInBytes) {
        
        int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
        if(len > 32) return rt;
        
        final int bit_mask = 0xFF;
        
        int rAddr = addr;
        int rStartBit = startBit;
        
        int cnt = rStartBit/(registerWidthInBytes*8);
        
        rStartBit -= cnt * (registerWidthInBytes*8);
        rAddr += cnt;
        
        // regLen is the number of registers the field spans. With 2-byte registers, start bit 12
        // and length 8: cnt is 0 and regLen is (19/16)+1 = 2, so addr and addr+1 are read.
        int regLen = ((rStartBit + len - 1)/(registerWidthInBytes*8)) + 1;
        int oriRegLen = regLen;
        
        int uv = 0;
        while(regLen > 1) {
            byte[] v = new byte[2];
            if (ep0Transaction((byte) 0x01, (byte) 0xCE, (short) 257, (short) rAddr, v, (short) 2) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL){
                return rt;
            }
            for (int i = 0; i < 2; i++) {
                // The bytes of the k-th register read are placed k*registerWidthInBytes bytes up.
                // In the example above, the second read fills bits 16-31, and the result is (uv >>
                // 12) & 0xFF.
                uv |= ((v[i] & bit_mask) << (8 * (i + (oriRegLen - regLen)*registerWidthInBytes)));
            }
            regLen--;
            rAddr++;
        }
        
        byte[] v = new byte[2];
        // The last or only register is read after the loop; regLen is 1 by then, so its offset is
        // oriRegLen-1 registers.
        if (ep0Transaction((byte) 0x01, (byte) 0xCE, (short) 257, (short) rAddr, v, (short) 2) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL){
            return rt;
        }
            for (int i = 0; i < 2; i++) {
                uv |= ((v[i] & bit_mask) << (8 * (i + (oriRegLen - regLen)*registerWidthInBytes)));
            }
                
        if(len < 32){
            int mask = (1 << len) - 1;
            rt = (uv >> rStartBit) & mask;
        }else{
            rt = (uv >> rStartBit);
        }
        
        return rt;
    }

    @Override
    public int writeSPIRegister(int addr, int value, int startBit, int len, int registerWidthInBytes) {
        int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
        if(len > 32) return rt;
        
        final int byte_mask = 0xFF;
        
        int rAddr = addr;
        int rStartBit = startBit;
        
        int cnt = rStartBit/(registerWidthInBytes*8);
        
        rStartBit -= cnt * (registerWidthInBytes*8);
        rAddr += cnt;
        
        int regLen = ((rStartBit + len - 1)/ (registerWidthInBytes*8)) + 1;
        int oriRegLen = regLen;
        // A field whose registers span more than 4 bytes is refused with EXCEPTION before any
        // transfer.
        if (regLen*registerWidthInBytes > 4){
            return rt;
        }
        
        // Reads every spanned register from bit 0 so the merge below keeps the neighbouring bits,
        // as in writeDeviceI2C.
        int uv = readSPIRegister(rAddr, 0, regLen*registerWidthInBytes*8, registerWidthInBytes);
        
        int val = value << rStartBit;
        if(len < 32){
            int mask = ((1 << len) - 1) << rStartBit;
            val &= mask;
        }
        int v = (uv & ((1 << rStartBit) - 1)) | ((rStartBit + len < 32) ? ((uv >> (rStartBit + len)) << (rStartBit + len)) : 0);
        v |= val;
        
        // Writes each register as the 2 low bytes of v (value 256, write direction), then shifts v
        // by 16 bits for the next address. The results of these writes are not checked.
        while(regLen > 1) {
                byte[] buf = new byte[2];
                buf[0] = (byte)(v&byte_mask);
                buf[1] = (byte)((v>>8)&byte_mask);
                ep0Transaction((byte) 0x0, (byte) 0xCE, (short) 256, (short) rAddr, buf, (short) buf.length);
                regLen--;
                rAddr++;
                v >>= 16;
            
        }
        byte[] buf = new byte[2];
         buf[0] = (byte)(v&byte_mask);
         buf[1] = (byte)((v>>8)&byte_mask);
         // Only this last register's write decides the returned code.
         rt = ep0Transaction((byte) 0x0, (byte) 0xCE, (short) 256, (short) rAddr, buf, (short) buf.length);
        
        return rt;
    }

    @Override
    public boolean isInited() {
        return isBoardInit;
    }

    @Override
    public boolean isSWProgrammed() {
        // Reports the board as programmed without any check.
        return true;
    }
    /**
     * Device start after a successful MCU init: default pin states, PMBus commands and scope setup.
     * The other boards on the same dongle override it.
     */
    protected void initDevice() {
        //Set the default pin states
        ISL73849DemoPinCtrlIF.Pin_Names pinNames = ((ISL73849DemoPinCtrlIF)myEval.getPinControlIF()).getPinNames();
        // Writes every pin through the IC_ISL73849Demo device of the pin control interface. EN,
        // Fault_OC and the three load pins go High; the other fault pins go Low.
        myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Demo).getPinAccess().write_pin_state(pinNames.EN_pin, PinDef.Pin_State.High);
        myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Demo).getPinAccess().write_pin_state(pinNames.Fault_OV_pin, PinDef.Pin_State.Low);
        myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Demo).getPinAccess().write_pin_state(pinNames.Fault_UV_pin, PinDef.Pin_State.Low);
        myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Demo).getPinAccess().write_pin_state(pinNames.Fault_NOCPH1_pin, PinDef.Pin_State.Low);
        myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Demo).getPinAccess().write_pin_state(pinNames.Fault_NOCPH2_pin, PinDef.Pin_State.Low);
        myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Demo).getPinAccess().write_pin_state(pinNames.Fault_OC_pin, PinDef.Pin_State.High);
        myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Demo).getPinAccess().write_pin_state(pinNames.LD_ENB_pin, PinDef.Pin_State.High);
        myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Demo).getPinAccess().write_pin_state(pinNames.LD25_pin, PinDef.Pin_State.High);
        myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Demo).getPinAccess().write_pin_state(pinNames.LD50_pin, PinDef.Pin_State.High);

        // Writes PMBus OPERATION as 0x02 and VOUT_COMMAND as 0x4B, by command name, through the
        // register control interface.
        myEval.getRegisterControlIF().getIFDevice("PMBus:Commands").getRegAccess().write_register_single("OPERATION", 0x02L);
        myEval.getRegisterControlIF().getIFDevice("PMBus:Commands").getRegAccess().write_register_single("VOUT_COMMAND", 0x4BL);

        // Skips scope setup when the GUI parameters hold no oscilloscope instrument.
        JVisaInstrument OScopeInst = ((ISL73849DemoEval.ISL73849Demo_GUI_Parameters)myEval.getGUIParameters()).getOScopeInst();
        if(OScopeInst != null)
            LecroyHDO8108.ISL73849DemoFeatures.Init(OScopeInst);
    }

    @Override
    public Enums.eStatus initBoard(){
        Enums.eStatus rv = Enums.eStatus.FAILURE;
        if(mcuBoard != null) {
            // Passes the simulation flag on before InitBoard, so the MCU init runs in the selected
            // mode.
            mcuBoard.setSimMode(myEval.getGUIParameters().getIsSimMode());
            rv = mcuBoard.InitBoard(mcuBoard);
            if(rv == Enums.eStatus.SUCCESS) {
                initDevice();
                try{
                    // Sets the dongle LED over the USB HID interface. Any exception here is only
                    // logged and does not stop isBoardInit from being set.
                    HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                    hid_usb.Command(HIDDongle_USBHID.Command.SET_LED, 2,null,null);
                }
                catch(Exception e)
                {Util.errMsg("Exception in setting LEDs!\n");}
                
                isBoardInit = true;
                
            }
            
            
        }
        // Returns FAILURE when there is no MCU comm; otherwise returns the MCU init's status.
        return rv;
        
    }

    @Override
    public Enums.eStatus closeBoard() {
        // Releases nothing and leaves isBoardInit unchanged.
        return Enums.eStatus.SUCCESS;
    }
    
    /**
     * The evaluation object whose pin, register and GUI parameter interfaces initDevice and
     * initBoard use.
     */
    protected DeviceEval myEval = null;
    /**
     * Creates its own MCU comm and links it to the evaluation object before any other call can use
     * mcuBoard.
     */
    public ISL73849DemoBoard(ISL73849DemoEval eval){
        myEval = eval;
        mcuBoard = new ISL73849DemoMCUComm();
        mcuBoard.setDeviceEval(eval);
    }

    /**
     * For the other boards on the same dongle, with their own MCU comm.
     */
    protected ISL73849DemoBoard(DeviceEval eval, ISL73849DemoMCUComm mcu){
        myEval = eval;
        mcuBoard = mcu;
        mcuBoard.setDeviceEval(eval);
    }

}
