package fenviRa.devices.ITC121212;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.Image;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;

// Feature control for the ITC121212 device: hardware version handling, erase and program sequences,
// cell monitoring, and power and reset control.
public class ITC121212FeatureCtrlIF extends IFFeatureControl
{
    public enum eHWVersion
    {
        VIS25("VIS25"),
        VIS15("VIS15"),;

        String name;

        eHWVersion(String n)
        {
            name = n;
        }

        @Override
        public String toString()
        {
            return name;
        }

        public static String[] toStrings()
        {
            // The order matches the declaration order, VIS25 first.
            return new String[] {VIS25.toString(),VIS15.toString()};
        }
    }

    /**
     * Erase_Level and the two delays drive only MassErase and OneRowErase. The delays are passed
     * to Util.sleep as-is.
     */
    double Erase_Level = 18;
    double VP_Pulse_Delay = 35;
    double Post_Erase_Delay= 35;

    /**
     * This defaults to VIS15 until init applies the version chosen in the GUI settings.
     */
    String HW_Version = eHWVersion.VIS15.toString();

    /**
     * Because this field is static, every instance shares one chooser.
     */
    static JFileChooser file_chooser = new JFileChooser();

    boolean VIS15MixedCode = true;

    String currSavePath = null;

    public final String str_sig_name = "Signal";
    public final String str_inst_name = " Instr";
    public final String str_chan_number = " Ch";
    public final String str_voltage_value = " Val";
    public final String str_current_value = " Amp";

    public final String STR_Pattern_55 = "0x5555";
    public final String STR_Pattern_AA = "0xaaaa";
    public final String STR_Pattern_AllOnes = "all ones";
    public final String STR_Pattern_A5 = "0xa5a5";
    public final String STR_Pattern_C3 = "0xc3c3";

    public String STR_REG_H80 = "NVM_DATA1";
    public String STR_REG_H81 = "NVM_DATA2";
    public String STR_REG_H82 = "NVM_DATA3";
    public String STR_REG_H83 = "NVM_DATA4";
    public String STR_REG_H84 = "NVM_DATA5";
    public String STR_REG_H85 = "NVM_DATA6";
    public String STR_REG_H86 = "NVM_DATA7";
    public String STR_REG_H87 = "NVM_DATA8";
    public String STR_REG_H88 = "NVM_DATA9";
    public String STR_REG_H89 = "NVM_DATA10";
    public String STR_REG_H8a = "NVM_DATA11";
    public String STR_REG_H8b = "NVM_DATA12";
    public String STR_REG_H8c = "NVM_DATA13";
    public String STR_REG_H8d = "NVM_DATA14";
    public String STR_REG_H8e = "NVM_DATA15";
    public String STR_REG_H8f = "NVM_DATA16";

    public  String  STR_REG_CGld = "BANK_Gold_CRC";
    public  String  STR_REG_CB1 = "BANK_A1_CRC";
    public String   STR_REG_CB2 = "BANK_B2_CRC";
    public String STR_REG_CB3 = "BANK_C3_CRC";

    public  String  STR_REG_EB1 = "BANK_A1_ERRORS";
    public String   STR_REG_EB2 = "BANK_B2_ERRORS";
    public String STR_REG_EB3 = "BANK_C3_ERRORS";

    boolean isThreadDone = true;

    ITC121212Eval myEval;
    ITC121212PinCtrlIF myPinCtrl;

    String block_diagram_file = null;

    FeatureProperties ITC121212FeatureProperties = null;

    @Override
    public Object init(Object ob)
    {
        // The hardware version comes from the device's additional GUI settings. PORReset and the
        // erase sequences compare HW_Version against the eHWVersion names by string equality.
        String hw = (String)((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version)).Data.getValue();
        this.setHWVersion(hw);

        return null;
    }

    @Override
    public FeatureProperties getFeatureControlProperties()
    {
        return ITC121212FeatureProperties;
    }

    @Override
    public IFFeatureDef getIFFeature(String IFName)
    {
        // Returns null when no feature map exists or the name is not in it.
        if(Feature_Map != null) return Feature_Map.get(IFName);

        return null;
    }

    @Override
    public String getBlockDiagramFileName(Object fName)
    {
        return block_diagram_file;
    }

    @Override
    public Image processBlockDiagramImage(String fileName)
    {
        Image rm = null;

        try
        {
            // Any read error returns null. ImageIO.read also returns null when no reader handles
            // the file format.
            rm = ImageIO.read(new File(fileName));
        }
        catch (Exception e){}

        return rm;
    }


    @Override
    public String getFeatureNameUsingRatios(double xRatio, double yRatio)
    {

        String fName = null;

        if(Feature_Map != null)
        {
            Iterator iterator = Feature_Map.keySet().iterator();

            while (iterator.hasNext())
            {
                String feature = (String)iterator.next();

                IFFeatureDef featureDef = Feature_Map.get(feature);

                Feature_Range range = featureDef.getFeatureRangeInDiagram();

                if(range != null)
                {
                    // The bounds are strict, so a point exactly on an edge matches no feature. The
                    // first match in map iteration order wins, and features without a range are
                    // skipped.
                    if(xRatio > range.getXLowerBound() && xRatio < range.getXHigherBound() &&
                            yRatio > range.getYLowerBound() && yRatio < range.getYHigherBound())
                    {
                        fName = feature;
                        break;
                    }
                }
            }
        }

        // Returns null when no feature contains the point or the map is null.
        return fName;

    }

    /**
     * These levels are passed as text to Util.PSSetVoltage by the Vis15 sequences only.
     */
    String PSLowLevel = "5.0";
    String str_Erase_Level = "17.0";
    String str_Program_Level = "11.0";

    // Sequence - Mass Erase for Vis15.
    public void MassEraseVis15()
    {
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));

        String idnStr = (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr"))).getValue();
        jvisa.JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch= (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch"))).getValue();
        // In the Vis15 sequences the supply is raised before the control bit is set. An early
        // return after a failed register write leaves the supply at this level and skips the
        // reset.
        Util.PSSetVoltage(inst, idnStr, str_Erase_Level, ch);

        // Set Mass Erase bit.
        int val = 0x7000;
        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassErase!\n"); return;}

        // Wait for Delay.
        Util.sleep(20);

        // Clear Mass Erase bit.
        val = 0x0000;
        rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassErase!\n"); return;}

        Util.PSSetVoltage(inst, idnStr, PSLowLevel, ch);
        PORReset();
    }
    public void OneRowEraseVis15()
    {
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));

        String idnStr = (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr"))).getValue();
        jvisa.JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch= (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch"))).getValue();
        Util.PSSetVoltage(inst, idnStr, str_Erase_Level, ch);

        // Set OneRow Erase bit.
        int val = 0x4000;

        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassErase!\n"); return;}

        // Wait for Delay.
        Util.sleep(20);

        // Clear OneRow Erase bit.
        val = 0x0000;
        rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassErase!\n"); return;}

        Util.PSSetVoltage(inst, idnStr, PSLowLevel, ch);
        // This wait lets the supply settle at the low level before reset. MassEraseVis15 resets
        // without it.
        Util.sleep(3);
        PORReset();
    }
    public void MassProgramVis15()
    {
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));

        String idnStr = (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr"))).getValue();
        jvisa.JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch= (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch"))).getValue();
        Util.PSSetVoltage(inst, idnStr, str_Program_Level, ch);

        // Set Mass Program bit.
        int val = 0xB000;
        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassProgram!\n"); return;}

        // Wait for Delay.
        Util.sleep(20);

        // Clear Mass Program bit.
        val = 0x0000;
        rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassProgram!\n"); return;}

        Util.PSSetVoltage(inst, idnStr, PSLowLevel, ch);
        Util.sleep(3);
        PORReset();
    }
    public void OneRowProgramVis15()
    {
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));

        String idnStr = (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr"))).getValue();
        jvisa.JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch= (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch"))).getValue();
        Util.PSSetVoltage(inst, idnStr, str_Program_Level, ch);

        // Set OneRow Program bit.
        int val = 0x8000;

        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassProgram!\n"); return;}

        // Wait for Delay.
        Util.sleep(20);

        // Clear OneRow Program bit.
        val = 0x0000;
        rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassProgram!\n"); return;}

        Util.PSSetVoltage(inst, idnStr, PSLowLevel, ch);
        Util.sleep(3);
        PORReset();
    }


    // Sequence - ICell Monitoring.
    public Object[] ICellMonitor()
    {
        Object[] ro = null;

        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Resource Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));
        String idnStr = (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + " Instr"))).getValue();
        jvisa.JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch = (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + " Ch"))).getValue();

        // If no instrument or channel is configured, the method returns null before any SMU
        // command is sent.
        if(inst == null || ch == null){ return null;}

        String[] icellVals = new String[256];
        String[] irefVals = new String[256];

        // Cycle through all bits to get their status.
        try
        {

            // Set SMU current measurement range and Enable output.
            inst.write(String.format("SENS:CURR:RANG 1E-9, (@%s)", ch)); // Set the range.
            inst.write(String.format("OUTP ON, (@%s)", ch)); // Turn on the SMU.

            // The loop bounds of 4 rows, 8 bytes and 8 bits give exactly the 256 entries of both
            // result arrays. Changing a bound means resizing the arrays and the idx packing too.
            for(int row = 0; row < 4; row++)
            {
                for(int byt = 0; byt < 8; byt++)
                {
                    for(int bit = 0; bit < 8; bit++)
                    {
                        // Each cell gets a unique slot from 0 to 255, with the row in bits 6 and
                        // 7, the byte in bits 3 to 5 and the bit in bits 0 to 2. For example, row
                        // 2, byte 5, bit 3 gives 128 + 40 + 3 = 171.
                        int idx = (row<<6) + (byt<<3) + bit;

                        // Configure I2C
                        int val = (0x0400) | (bit<<7) | (row<<3) | byt;  // CTRL + Reading the VICELL
                        // The register word sets 0x0400 for the ICELL read and packs the cell
                        // selection below bit 10: the bit number in bits 7 to 9, the row in bits 3
                        // and 4, and the byte in bits 0 to 2. For example, row 2, byte 5, bit 3
                        // gives 0x0400 | 0x180 | 0x10 | 5 = 0x0595.
                        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
                        // Every early exit inside the scan first turns the SMU output off. Any
                        // results gathered so far are discarded and null is returned.
                        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in ICELL Monitoring!\n"); inst.write(String.format("OUTP OFF, (@%s)", ch)); return null;}

                        // Set the level and Measure the ICELL
                        Util.PSSetVoltage(inst, idnStr, "5.0", ch);

                        String icellVal = Util.SMUGetCurrent(inst, idnStr, ch);
                        if(icellVal != null){icellVals[idx] = icellVal;}
                        else{inst.write(String.format("OUTP OFF, (@%s)", ch)); Util.errMsg("Failed in ICellMonitor()!\n"); return null;}

                        // Masking with 0x03FF keeps the cell selection and swaps 0x0400 for
                        // 0x0800, so the same cell is read against VREFLO. For example, 0x0595
                        // becomes 0x0995.
                        val = 0x0800 | (val & 0x03FF); // CTRL + Reading the VREFLO
                        rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
                        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in ICELL Monitoring!\n"); inst.write(String.format("OUTP OFF, (@%s)", ch)); return null;}

                        // Set the level and Measure the IREF
                        Util.PSSetVoltage(inst, idnStr, "0.0", ch);

                        String irefVal = Util.SMUGetCurrent(inst, idnStr, ch);
                        if(irefVal != null){irefVals[idx] = irefVal;}
                        else{inst.write(String.format("OUTP OFF, (@%s)", ch));  Util.errMsg("Failed in ICellMonitor()!\n"); return null;}
                    }
                }
            }

            // Slot 0 holds the ICELL readings and slot 1 the IREF readings. Both are String arrays
            // indexed by the idx above, and they are returned only when all 256 cells were
            // measured.
            ro = new Object[2];
            ro[0] = (Object)icellVals;
            ro[1] = (Object)irefVals;

            // Turn off the SMU.
            inst.write(String.format("OUTP OFF, (@%s)", ch));
        }
        catch(Exception e){ Util.errMsg("Exception in ICellMonitor!" + e.toString()); return null;}

        return ro;
    }

    // PORReset
    public void PORReset()
    {
        ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF)myEval.getPinControlIF();

        // The reset pin is driven High and then Low. If the High write fails, the Low write is
        // skipped, but the final wait and the error message still happen.
        int rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().RESET_pin, PinDef.Pin_State.High);
        if(rv == CommonDefs.RETURN_VALUE.NORMAL)
        {
            Util.sleep(50);

            // VIS15 hardware holds reset for 1000 ms more, so the High phase lasts 1050 ms instead
            // of 50 ms.
            if(HW_Version.equals(eHWVersion.VIS15.toString()))
            {
                Util.sleep(1000);
            }

            rv =  pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().RESET_pin, PinDef.Pin_State.Low);
        }

        Util.sleep(100); // Wait for some time --> Enough for Settings.

        if(rv != CommonDefs.RETURN_VALUE.NORMAL) Util.errMsg("Something went wrong in PORReset!\n");
    }

    public int performPowerCycle ()
    {
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
        try
        {
            PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));
            String idnStrPS = (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr"))).getValue();
            jvisa.JVisaInstrument instPS = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idnStrPS);

            String idnStrSMU = (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + " Instr"))).getValue();
            jvisa.JVisaInstrument instSMU = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idnStrSMU);

            // Both instruments are turned off, but only the power-supply outputs are turned back
            // on. The SMU outputs stay off after the cycle.
            instPS.write("OUTPUT:STATE OFF,(@1:2:3)");
            instSMU.write("OUTP OFF, (@1,2)");

            // delay for 2s
            Util.sleep(2000);

            // Turn the outputs back on.
            instPS.write("OUTPUT:STATE ON,(@1:2:3)");

            Util.infoMsg("PowerCycle command is completed!\n");
        }
        catch(Exception e){Util.errMsg("Failed in PowerCycle command!\n" + e.toString());
            return CommonDefs.RETURN_VALUE.EXCEPTION;}

        return CommonDefs.RETURN_VALUE.NORMAL;
    }

    // Sequence - Mass Erase.
    public void MassErase()
    {
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));

        String idnStr = (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr"))).getValue();
        jvisa.JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch= (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch"))).getValue();


        // Erase_Level is formatted with three decimals, so 18 becomes "18.000". This sequence does
        // not use str_Erase_Level.
        String voltLevel = String.format("%.3f", Erase_Level);

        // Set Mass Erase bit.
        int val = 0x7000;
        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassErase!\n"); return;}

        // Pulse the programming voltage, then return to the low level.
        try
        {
            // The erase voltage is applied only after the erase bit is set and is back at
            // PSLowLevel before the bit is cleared. If a voltage write throws, the error is shown
            // and the bit is still cleared.
            inst.write(String.format("SOURce:VOLTage %s, (@%s)", voltLevel, ch));
            Util.sleep(VP_Pulse_Delay);
            inst.write(String.format("SOURce:VOLTage %s, (@%s)", PSLowLevel, ch));
            Util.sleep(Post_Erase_Delay);
        }
        catch (JVisaException ex)
        {
            Util.errMsg("Error when setting voltage");
        }

        // Clear Mass Erase bit.
        val = 0x0000;
        rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassErase!\n"); return;}

        // A power-on reset follows only on VIS15 hardware. Any other version is left without a
        // reset.
        if(HW_Version.equals(eHWVersion.VIS15.toString()))
        {
            PORReset();
        }
    }

    public void OneRowErase()
    {
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));

        String idnStr = (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr"))).getValue();
        jvisa.JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch= (String)((IFParameterDef)(psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch"))).getValue();

        String voltLevel = String.format("%.3f", Erase_Level);

        // Set OneRow Erase bit.
        int val = 0x4000;

        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassErase!\n"); return;}

        // Pulse the programming voltage, then return to the low level.
        try
        {
            inst.write(String.format("SOURce:VOLTage %s, (@%s)", voltLevel, ch));
            Util.sleep(VP_Pulse_Delay);
            inst.write(String.format("SOURce:VOLTage %s, (@%s)", PSLowLevel, ch));
            Util.sleep(Post_Erase_Delay);
        }
        catch (JVisaException ex)
        {
            Util.errMsg("Error when setting voltage");
        }


        // Clear OneRow Erase bit.
        val = 0x0000;
        rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassErase!\n"); return;}

        if(HW_Version.equals(eHWVersion.VIS15.toString()))
        {
            PORReset();
        }
    }

}
