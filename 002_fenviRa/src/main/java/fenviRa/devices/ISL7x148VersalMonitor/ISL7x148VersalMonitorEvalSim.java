/*
 * Simulates the board for offline use. getSamples fakes ADC readings, and writeRegister adds a
 * fault-clearing side effect before handing writes to the base simulator. Samples are produced
 * only while the command simulator reports a capture in progress, and only in All read mode. Each
 * sample is a group of twelve values, the group size set in the constructor, written byte by byte
 * into the caller's list.
 */
package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;

import java.util.ArrayList;
import java.util.Map;

public class ISL7x148VersalMonitorEvalSim extends DeviceEvalSim {
    @Override
    public Enums.eStatus getSamples(String name, Object mode , ParameterMessage[] param_msgs,  ArrayList<Byte> bufList)
    {
        if (commandSim != null && commandSim.isCaptureOngoing) {

            // A null mode is treated as All.
            if(mode == null)
                mode = CommonDefs.eSampleReadMode.All.toString();

            if (mode instanceof String) {
                // An unknown name, like a mode that is not a String, yields FAILURE.
                try {
                    commandSim.sampleReadMode = CommonDefs.eSampleReadMode.valueOf((String) mode);
                } catch (IllegalArgumentException e) {
                    return Enums.eStatus.FAILURE;
                }
                if(commandSim.sampleReadMode != null) {
                    //get params if any
                    if (param_msgs != null) {
                        for (int ii = 0; ii < param_msgs.length; ii++) {
                            if (param_msgs[ii].Name.equals("SampleWidthInBits")) {
                                Object val = param_msgs[ii].Data.getValue();
                                if (val instanceof Integer) {
                                    commandSim.sampleBitWidth = ((Integer) val).intValue();
                                }
                            }
                        }
                    }
                    // Bytes per value, rounded up: 14 bits gives (14+7)/8 = 2.
                    int byteWidth = (commandSim.sampleBitWidth + 7) / 8;
                    if (byteWidth > 0) {
                        // Half of full scale, split across the group: for 14 bits, 1<<13 = 8192,
                        // and 8192/12 gives 682.
                        int targetCode = 1;
                        targetCode = targetCode << (commandSim.sampleBitWidth - 1);
                        targetCode /= commandSim.groupSize;
                        //Read mode
                        if (null != commandSim.sampleReadMode) switch (commandSim.sampleReadMode) {
                            case All: { //ignore byte index, only return sample one full data
                                // Returns as many samples as the rate would have produced since
                                // the last call, never fewer than one. The first call only records
                                // the time and returns one sample. For example, a sampleRate of 3
                                // with 1000 ms elapsed gives 3 samples, each of 12 values × 2
                                // bytes, so 72 bytes.
                                long cTimeMSec = System.currentTimeMillis();
                                int readyToRead = 1;
                                if (commandSim.currTimeInMillSec > 0) {
                                    long cTimeDiff = (cTimeMSec - commandSim.currTimeInMillSec);
                                    commandSim.currTimeInMillSec = cTimeMSec;
                                    readyToRead = (int) (commandSim.sampleRate * cTimeDiff / 1000.0);
                                } else {
                                    commandSim.currTimeInMillSec = System.currentTimeMillis();
                                }
                                readyToRead = (readyToRead < 1) ? 1 : readyToRead;
                                for (int ii = 0; ii < readyToRead; ii++)
                                {
                                    for (int gi = 0; gi < commandSim.groupSize; gi++) {
                                        // Value gi rises with its position and adds up to 127 of
                                        // noise. With targetCode 682, gi 11 gives about 31508 plus
                                        // noise, which still fits in 2 bytes.
                                        int simV = (int) (targetCode * 4.2 * gi + commandSim.rand.nextInt(128));
                                        for (int jj = 0; jj < byteWidth; jj++) {
                                            // Bytes are written least significant first.
                                            bufList.add((byte) ((simV >> (jj * 8)) & 0xFF));
                                        }
                                    }
                                }
                                return Enums.eStatus.SUCCESS;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return Enums.eStatus.FAILURE;
    }

    /**
     * CLEAR_FAULTS, a write of no bits, clears FAULT_STATUS as the regulator does; other writes
     * store their field.
     */
    @Override
    public Enums.eStatus writeRegister(int devAddr, int regAddr, int offset, int width, int regWidthInBytes, byte[] buf) {
        // The command list must contain both FAULT_STATUS and CLEAR_FAULTS. A new byte[8] is all
        // zeros, so the FAULT_STATUS field is written as zero at its own bit location and length,
        // and the CLEAR_FAULTS write itself is not passed on.
        Map<String, Register> regs = regCtrl.getIFDevice("PMBus:Commands").getCommandList();
        Register status = regs.get("FAULT_STATUS");
        if (width == 0 && regAddr == regs.get("CLEAR_FAULTS").getAddress())
            return super.writeRegister(devAddr, status.getAddress(), status.getBitLoc(), status.getBitLen(), status.getValueWidthInBytes(), new byte[8]);
        return super.writeRegister(devAddr, regAddr, offset, width, regWidthInBytes, buf);
    }

    public ISL7x148VersalMonitorEvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl regCtrl, DeviceEval eval ){
        super(fCtrl, pCtrl, regCtrl, eval);
        // Twelve values per sample group, the same count as the monitor's maximum plot windows;
        // getSamples divides targetCode by this.
        commandSim.groupSize = 12;
    }

}
