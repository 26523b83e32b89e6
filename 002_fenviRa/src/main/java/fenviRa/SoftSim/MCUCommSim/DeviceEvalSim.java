package fenviRa.SoftSim.MCUCommSim;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.Register;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simulated device behind a simulated MCU link: one byte buffer per device address for registers,
 * one byte per port/pin for GPIO, the ADC capture state that a board's getSamples reads, and the
 * MCU firmware version.
 * A simulated link hands its Read, Write and Command calls to the methods of the same name.
 */
public class DeviceEvalSim {

    protected IFFeatureControl featureCtrl;
    protected IFPinControl pinCtrl;
    protected IFRegisterControl regCtrl;
    protected DeviceEval myEval = null;

    /**
     * Stays null when no pin control is passed to the constructor.
     */
    protected PinSim pinSim = null;
    public PinSim getPinSim() { return pinSim; }

    /**
     * Stays null when no register control is passed to the constructor.
     */
    protected RegisterSim registerSim = null;
    public RegisterSim getRegisterSim() { return registerSim; }

    /**
     * Capture state, set by StartCapture and StopCapture and read by getSamples.
     */
    public CommandSim commandSim = new CommandSim();

    public static class CommandSim {
        public boolean isCaptureOngoing = false;
        public CommonDefs.eSampleReadMode sampleReadMode = null;
        public int sampleBitWidth = 0;
        /**
         * Samples per sample set, one per channel.
         */
        public int groupSize = 1;
        /**
         * Time of the last GetSamples; 0 or less means none yet since StartCapture.
         */
        public long currTimeInMillSec = -1;
        public double sampleRate = 0.0;
        /**
         * The firmware application StartCapture names in "ApplicationID"; null when none has.
         */
        public Integer applicationID = null;
        public Random rand = new Random();
    }

    /**
     * Pin simulator: every pin defined by the pin control starts at 0.
     */
    public static class PinSim {

        /**
         * Maps port number to pin number to pin value.
         */
        protected Map<Integer, Map<Integer, Byte>> port_to_pin_map = new HashMap<>();

        /**
         * A pin defined twice is reset to 0, not duplicated.
         */
        public PinSim(Map<String, IFPinControl.IFDeviceDef> ifPinCtrl) {
            for (IFPinControl.IFDeviceDef ifDev : ifPinCtrl.values()) {
                for (PinDef pin : ifDev.getPinDefList().values()) {
                    if (!port_to_pin_map.containsKey(pin.getPortNumber()))
                        port_to_pin_map.put(pin.getPortNumber(), new HashMap<>());
                    port_to_pin_map.get(pin.getPortNumber()).put(pin.getPinNumber(), (byte) 0);
                }
            }
        }

        /**
         * Returns null for an unknown port or pin.
         */
        public Byte read_pin(int port, int pinNum) {
            Map<Integer, Byte> valueMap = port_to_pin_map.get(port);
            if (valueMap != null && valueMap.containsKey(pinNum))
                return valueMap.get(pinNum);
            return null;
        }

        /**
         * Only pins known at construction can be set; unknown ports or pins fail and nothing is
         * added.
         */
        public Enums.eStatus write_pin(int port, int pinNum, Byte bValue) {
            Map<Integer, Byte> valueMap = port_to_pin_map.get(port);
            if (valueMap != null && valueMap.containsKey(pinNum)) {
                valueMap.replace(pinNum, bValue);
                return Enums.eStatus.SUCCESS;
            }
            return Enums.eStatus.FAILURE;
        }
    }

    /**
     * Register simulator: one buffer per device address, with register addresses mapped to byte
     * offsets in it.
     */
    public static class RegisterSim {

        protected Map<Integer, byte[]> device_to_register_map = new HashMap<>();
        protected Map<Integer, Map<Integer, Integer>> device_addr_to_offset_map = new HashMap<>();

        public RegisterSim(Map<String, IFRegisterControl.IFDeviceDef> iFDevice_Map) {
            makeRegisterBuffer(iFDevice_Map);
        }

        /**
         * Lays out one buffer per device address. Sorted register addresses get offsets that start
         * at the lowest address times 4. Each distinct address takes its own width, and each
         * unlisted address between two listed ones reserves 4 bytes. Example: 0x10 (2 bytes), 0x11
         * (1 byte) and 0x14 (2 bytes) get offsets 64, 66 and 75 in a 77-byte buffer. When two
         * definitions share a device address, the first one keeps its buffer and offsets, so a
         * rebuild after an address change only adds the new address.
         */
        public void makeRegisterBuffer(Map<String, IFRegisterControl.IFDeviceDef> iFDevice_Map) {
            for (String devName : iFDevice_Map.keySet()) {
                IFRegisterControl.IFDeviceDef devDef = iFDevice_Map.get(devName);
                Map<String, Register> regMap = devDef.getAddrRegisterMap();
                if (regMap == null || regMap.isEmpty())
                    continue;
                int[] addrList = new int[regMap.size()];
                int numAddr = 0;
                Map<Integer, Integer> addr_to_valueWidthInBytes_map = new HashMap<>();
                for (Register reg : regMap.values()) {
                    addrList[numAddr++] = reg.getAddress();
                    // When one address appears under several names, the first width seen is kept
                    // and a mismatch is only logged.
                    Integer width = addr_to_valueWidthInBytes_map.get(reg.getAddress());
                    if (width == null)
                        addr_to_valueWidthInBytes_map.put(reg.getAddress(), reg.getValueWidthInBytes());
                    else if (width != reg.getValueWidthInBytes())
                        Util.dbgMsg("Register width in bytes not aligned correctly in Sim.\n");
                }
                Arrays.sort(addrList);

                Map<Integer, Integer> addr_to_offset_map = new HashMap<>();
                int currOffset = addrList[0] * 4;
                for (numAddr = 0; numAddr < addrList.length; numAddr++) {
                    // A repeated address is laid out once, and its gap of 0 adds nothing.
                    if (!addr_to_offset_map.containsKey(addrList[numAddr])) {
                        addr_to_offset_map.put(addrList[numAddr], currOffset);
                        currOffset += addr_to_valueWidthInBytes_map.get(addrList[numAddr]);
                    }
                    if (numAddr + 1 < addrList.length) {
                        int gap = addrList[numAddr + 1] - addrList[numAddr];
                        if (gap > 1)
                            currOffset += (gap - 1) * 4;
                    }
                }
                currOffset = addExtraRegisters(devName, addr_to_offset_map, currOffset);

                if (currOffset > 0) {
                    if (!device_to_register_map.containsKey(devDef.getCurrDeviceAddr()))
                        device_to_register_map.put(devDef.getCurrDeviceAddr(), new byte[currOffset]);
                    if (!device_addr_to_offset_map.containsKey(devDef.getCurrDeviceAddr()))
                        device_addr_to_offset_map.put(devDef.getCurrDeviceAddr(), addr_to_offset_map);
                }
            }
        }

        /**
         * Lets a device place registers that its definitions do not list after the laid-out ones,
         * adding their offsets to addr_to_offset_map. Returns the new buffer length; none by
         * default.
         */
        protected int addExtraRegisters(String devName, Map<Integer, Integer> addr_to_offset_map, int currOffset) {
            return currOffset;
        }

        /**
         * Returns a copy of numOfReg*RegLenInBytes bytes from addr, cut short at the buffer end.
         * It returns null for a non-positive length, an unknown device or an address with no
         * offset.
         */
        public byte[] read(int devAddr, int addr, int numOfReg, int RegLenInBytes) {
            int byteLen = numOfReg * RegLenInBytes;
            byte[] regBuf = device_to_register_map.get(devAddr);
            if (byteLen <= 0 || regBuf == null)
                return null;
            Integer startAddr = device_addr_to_offset_map.get(devAddr).get(addr);
            if (startAddr == null)
                return null;
            if (startAddr + byteLen > regBuf.length)
                byteLen = regBuf.length - startAddr;
            byte[] rb = new byte[byteLen];
            System.arraycopy(regBuf, startAddr, rb, 0, byteLen);
            return rb;
        }

        /**
         * buf must hold exactly numOfReg*RegLenInBytes bytes and fit inside the device buffer, or
         * nothing is stored and EXCEPTION is returned.
         */
        public int write(int devAddr, int addr, int numOfReg, int RegLenInBytes, byte[] buf) {
            int byteLen = numOfReg * RegLenInBytes;
            byte[] regBuf = device_to_register_map.get(devAddr);
            if (regBuf == null || buf == null)
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            Integer startAddr = device_addr_to_offset_map.get(devAddr).get(addr);
            if (startAddr == null || byteLen < 0 || startAddr + byteLen > regBuf.length || byteLen != buf.length)
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            System.arraycopy(buf, 0, regBuf, startAddr, byteLen);
            return CommonDefs.RETURN_VALUE.NORMAL;
        }
    }

    /**
     * Reads width pins of a port, from pin offset on, one byte per pin into buf. An unknown pin
     * fails the call, leaving the bytes of earlier pins in buf.
     */
    public Enums.eStatus readPins(int port, int offset, int width, byte[] buf) {
        if (pinSim == null || buf.length < width)
            return Enums.eStatus.FAILURE;
        for (int ii = 0; ii < width; ii++) {
            Byte rv = pinSim.read_pin(port, offset + ii);
            if (rv == null)
                return Enums.eStatus.FAILURE;
            buf[ii] = rv;
        }
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Writes width pins of a port, from pin offset on, one byte per pin from buf. Stops at the
     * first unknown pin; pins before it stay written.
     */
    public Enums.eStatus writePins(int port, int offset, int width, byte[] buf) {
        if (pinSim == null || buf.length < width)
            return Enums.eStatus.FAILURE;
        for (int ii = 0; ii < width; ii++) {
            if (pinSim.write_pin(port, offset + ii, buf[ii]) == Enums.eStatus.FAILURE)
                return Enums.eStatus.FAILURE;
        }
        return Enums.eStatus.SUCCESS;
    }

    /**
     * The whole registers that hold bits offset..offset+width-1, least significant byte first, or
     * null when the register is unknown, runs past the buffer end or has a width of 0 or less.
     * Example: offset 12, width 8 and 2-byte registers give (20+7)/8 = 3 bytes, so 2 registers.
     */
    byte[] readRegisters(int devAddr, int regAddr, int offset, int width, int regWidthInBytes) {
        if (registerSim == null || regWidthInBytes <= 0)
            return null;
        int numOfReg = ((offset + width + 7) / 8 + regWidthInBytes - 1) / regWidthInBytes;
        byte[] rba = registerSim.read(devAddr, regAddr, numOfReg, regWidthInBytes);
        return (rba == null || rba.length < numOfReg * regWidthInBytes) ? null : rba;
    }

    static long toLong(byte[] ba) {
        long rv = 0;
        for (int ii = 0; ii < ba.length && ii < 8; ii++)
            rv |= (ba[ii] & 0xFFL) << (8 * ii);
        return rv;
    }

    static long mask(int width) {
        return (width >= 64) ? -1L : ((1L << width) - 1);
    }

    /**
     * Reads the field of width bits at bit offset of the register at regAddr of device devAddr
     * into buf, right-aligned and least significant byte first; buf needs (width+7)/8 bytes.
     */
    public Enums.eStatus readRegister(int devAddr, int regAddr, int offset, int width, int regWidthInBytes, byte[] buf) {
        byte[] rba = readRegisters(devAddr, regAddr, offset, width, regWidthInBytes);
        if (rba == null || buf == null || buf.length < (width + 7) / 8)
            return Enums.eStatus.FAILURE;
        long value = (toLong(rba) >>> offset) & mask(width);
        for (int ii = 0; ii < (width + 7) / 8; ii++)
            buf[ii] = (byte) (value >>> (8 * ii));
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Writes the field of width bits, taken right-aligned from buf, at bit offset of the register
     * at regAddr of device devAddr. Only the field's bits change. A write of no bits is a bare
     * command (e.g. CLEAR_FAULTS): it stores nothing here, and a board whose command acts on its
     * registers overrides this.
     */
    public Enums.eStatus writeRegister(int devAddr, int regAddr, int offset, int width, int regWidthInBytes, byte[] buf) {
        if (width == 0)
            return Enums.eStatus.SUCCESS;
        byte[] rba = readRegisters(devAddr, regAddr, offset, width, regWidthInBytes);
        if (rba == null || buf == null || buf.length < (width + 7) / 8)
            return Enums.eStatus.FAILURE;
        long value = 0;
        for (int ii = 0; ii < (width + 7) / 8; ii++)
            value |= (buf[ii] & 0xFFL) << (8 * ii);
        long regs = (toLong(rba) & ~(mask(width) << offset)) | ((value & mask(width)) << offset);
        for (int ii = 0; ii < rba.length; ii++)
            rba[ii] = (byte) (regs >>> (8 * ii));
        if (registerSim.write(devAddr, regAddr, rba.length / regWidthInBytes, regWidthInBytes, rba) < CommonDefs.RETURN_VALUE.NORMAL)
            return Enums.eStatus.FAILURE;
        return Enums.eStatus.SUCCESS;
    }

    /**
     * IMCUToPC.Read of a simulated link: GPIO reads pins (device_addr is the port, offset the
     * first pin, width the pin count); every other interface reads a register field.
     */
    public Enums.eStatus Read(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width,
            int reg_data_width_in_bytes, byte[] buf) {
        if (Enums.eDeviceInterface.GPIO.toString().equals(interface_name))
            return readPins(device_addr, offset, width, buf);
        return readRegister(device_addr, reg_addr, offset, width, reg_data_width_in_bytes, buf);
    }

    /**
     * IMCUToPC.Write of a simulated link, split as in Read.
     */
    public Enums.eStatus Write(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width,
            int reg_data_width_in_bytes, byte[] buf) {
        if (Enums.eDeviceInterface.GPIO.toString().equals(interface_name))
            return writePins(device_addr, offset, width, buf);
        return writeRegister(device_addr, reg_addr, offset, width, reg_data_width_in_bytes, buf);
    }

    /**
     * Version line the simulated firmware reports; a simulated update takes the version from
     * the image's file name (…V1.2.3.bin).
     */
    String fwVersion = "1.0.0-Sim";

    /**
     * IMCUToPC.Command of a simulated link: GetFWVersion, UpdateFirmware (image from "BinFile"),
     * StartCapture (rate from "SampleRate", bits from "SampleWidthInBits"), StopCapture and
     * GetSamples. Other commands fail.
     */
    public Enums.eStatus Command(String command_name, Object mode, ParameterMessage[] param_msgs, ArrayList<Byte> bufList) {
        if ("GetFWVersion".equals(command_name)) {
            Enums.eStatus es = Enums.eStatus.SUCCESS;
            es.SetResult(fwVersion);
            return es;
        } else if ("UpdateFirmware".equals(command_name))
            return updateFirmware(param_msgs);
        else if ("StartCapture".equals(command_name))
            return startCapture(param_msgs);
        else if ("StopCapture".equals(command_name))
            return stopCapture();
        else if ("GetSamples".equals(command_name))
            return getSamples(command_name, mode, param_msgs, bufList);
        return Enums.eStatus.FAILURE;
    }

    /**
     * Takes the version from a "BinFile" image named …V1.2.3.bin; fails when no such file exists.
     */
    public Enums.eStatus updateFirmware(ParameterMessage[] param_msgs) {
        File binFile = null;
        if (param_msgs != null) {
            for (ParameterMessage pm : param_msgs) {
                if (pm.Name.equals("BinFile") && pm.Data.getValue() instanceof File)
                    binFile = pm.Data.getValue();
            }
        }
        if (binFile == null || !binFile.isFile())
            return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": from Bootloader_DownloadBinToFram(...) in MCU");
        Matcher ma = Pattern.compile("V(\\d+(\\.\\d+)*)\\.bin$").matcher(binFile.getName());
        if (ma.find())
            fwVersion = ma.group(1) + "-Sim";
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Starts a capture: the rate comes from "SampleRate" (any number), the bits from
     * "SampleWidthInBits" (Integer) and the application from "ApplicationID" (Integer); absent ones
     * keep their last value. The next GetSamples gives one sample set.
     */
    public Enums.eStatus startCapture(ParameterMessage[] param_msgs) {
        if (param_msgs != null) {
            for (ParameterMessage pm : param_msgs) {
                if (pm == null || pm.Data == null)
                    continue;
                Object val = pm.Data.getValue();
                if (CommonDefs.str_ADC_Sample_rate.equals(pm.Name) && val instanceof Number)
                    commandSim.sampleRate = ((Number) val).doubleValue();
                else if (CommonDefs.str_ADC_Number_Of_Bits.equals(pm.Name) && val instanceof Integer)
                    commandSim.sampleBitWidth = (Integer) val;
                else if ("ApplicationID".equals(pm.Name) && val instanceof Integer)
                    commandSim.applicationID = (Integer) val;
            }
        }
        commandSim.currTimeInMillSec = -1;
        commandSim.isCaptureOngoing = true;
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Stops the capture; GetSamples then fails and gives nothing.
     */
    public Enums.eStatus stopCapture() {
        commandSim.isCaptureOngoing = false;
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Appends the samples due since the last call to bufList; each board that captures overrides
     * it. Here no samples are made and the call fails.
     */
    public Enums.eStatus getSamples(String name, Object mode, ParameterMessage[] param_msgs, ArrayList<Byte> bufList) {
        return Enums.eStatus.FAILURE;
    }

    public DeviceEvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl rCtrl, DeviceEval eval) {
        featureCtrl = fCtrl;
        pinCtrl = pCtrl;
        regCtrl = rCtrl;
        myEval = eval;
        // A null control leaves the matching sim null.
        if (pinCtrl != null)
            pinSim = new PinSim(pinCtrl.getDeviceMap());
        if (regCtrl != null)
            registerSim = new RegisterSim(regCtrl.getDeviceMap());
    }
}
