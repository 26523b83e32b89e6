/*
 * Builds the feature panels of a device evaluation GUI and the state they share. The panels are a
 * power-supply table, TT mode and non-TT mode tests, firmware update, HID dongle info and I2C
 * settings, power cycling and test settings, and the constructor registers each one by name in
 * Feature_Map. The outer class holds what these panels read and write: hardware version, erase and
 * program levels and delays, program mode, save path and the list of collected test results. The
 * erase and program sequences write a control value to the EE_TEST register, drive the VP supply
 * chosen in the power-supply panel, clear the register and for some versions pulse the reset pin.
 * The test panels program or read sixteen NVM data registers, count differing bits against a
 * reference pattern in TestElement, and turn the collected elements into CSV text that is logged
 * or written to a file. The supply sequences fetch the power-supply panel from Feature_Map, so
 * that entry must exist before any of them runs.
 */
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
import PeldaLor.Common.Files;
import PeldaLor.Common.GUIConfig;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.filechooser.FileNameExtensionFilter;
import java.util.Arrays;
import fenviRa.devices.Command;
import javax.swing.SwingWorker;
import PeldaLor.Common.Enums;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Paths;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.util.HashMap;
import javax.swing.JOptionPane;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;

// Feature control for the ITC121212 device: hardware version handling, erase and program sequences,
// cell monitoring, and power and reset control.
/**
 * Feature definitions for the non-TT mode test: pattern selection, EEPROM
 * register access, bank CRC readout, save-path handling, and the round number
 * and test period.
 */
/**
 * Feature controls for the ITC121212 device.
 */
public class ITC121212FeatureCtrlIF extends IFFeatureControl
{
	/**
	 * Two hardware versions, each holding the display text that toString returns. HW_Version
	 * stores that text rather than the enum constant, so every version check in this class is a
	 * string comparison with equals against VIS15's text.
	 */
	public static enum eHWVersion {
		VIS25 ("VIS25"),
		VIS15 ("VIS15"),;
		String name;
		private eHWVersion( String n ) {
			name = n;
		}
		@Override
		public String toString() {
			return name;
		}
		/**
		 * Option list for the HW Version selector in Test Config, in declaration order. A constant
		 * added to the enum is not offered there unless it is also added to this array.
		 */
		public static String [] toStrings() {
			return new String [] {
					VIS25.toString(),
					VIS15.toString(),
			};
		}
	};

    /**
     * Erase pulse voltage in volts used by MassErase and OneRowErase, inserted into the supply
     * command with three decimals. Test Config's Erase Level field writes it and asks for
     * confirmation above 19.0.
     */
    double Erase_Level = 18;
    /**
     * Time the pulse level is held before VP returns to PSLowLevel in the general erase and
     * program sequences. Test Config shows and edits it in msec through VPDelay.
     */
    double VP_Pulse_Delay = 35;
    /**
     * Wait after VP returns to the low level, used only by MassErase and OneRowErase. The program
     * sequences use a fixed wait of 1 at that point instead.
     */
    double Post_Erase_Delay= 35;

    /**
     * Starts as the VIS15 text. init and the HW Version field overwrite it. Any text other than
     * VIS15's, including an unknown one, takes the non-VIS15 branches.
     */
    String HW_Version = eHWVersion.VIS15.toString();

    /**
     * Static, so one chooser serves every instance, both save-path pickers and the interactive CSV
     * saves. changePathClicked switches it to directories-only mode, and no code in this class
     * switches it back.
     */
    static JFileChooser file_chooser = new JFileChooser();

    /**
     * When true and HW_Version is VIS15, ProgramEEPROM uses the *Vis15 sequences with the fixed
     * str_ supply levels instead of the Test Config levels. No code in this class changes it.
     */
    boolean VIS15MixedCode = true;

    /**
     * Shared by the SaveToPath parameters of both test panels. The first one constructed fills it
     * with the working directory, and an edit in either panel is seen by the other on its next
     * read.
     */
    String currSavePath = null;

    /**
     * These suffixes match the parameter-name suffixes that PSConfigure builds for each signal
     * row: " Instr", " Ch", " Val" and " Amp".
     */
    public final String str_sig_name = "Signal";
    public final String str_inst_name = " Instr";
    public final String str_chan_number = " Ch";
    public final String str_voltage_value = " Val";
    public final String str_current_value = " Amp";

    /**
     * The same five texts as the SelectPattern option lists, where each text is mapped to a 16-bit
     * value, for example "all ones" to 0xffff.
     */
    public final String STR_Pattern_55 = "0x5555";
    public final String STR_Pattern_AA = "0xaaaa";
    public final String STR_Pattern_AllOnes = "all ones";
    public final String STR_Pattern_A5 = "0xa5a5";
    public final String STR_Pattern_C3 = "0xc3c3";

// Parameter names of the NVM data registers
    /**
     * These strings are keys into parameter_map. The load command reads them in this order:
     * sixteen NVM data registers followed by four bank CRCs.
     */
	// register names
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

    /**
     * Read-only CRC registers. Both Read commands read them after the sixteen data registers, and
     * both panels place them in grid row 4.
     */
    public  String  STR_REG_CGld = "BANK_Gold_CRC";
    public  String  STR_REG_CB1 = "BANK_A1_CRC";
    public String   STR_REG_CB2 = "BANK_B2_CRC";
    public String STR_REG_CB3 = "BANK_C3_CRC";

    /**
     * Per-bank error count registers read when a TT run stops. Only TTModeTest puts them in its
     * parameter map, so a lookup by these names in the non-TT map returns null.
     */
    public  String  STR_REG_EB1 = "BANK_A1_ERRORS";
    public String   STR_REG_EB2 = "BANK_B2_ERRORS";
    public String STR_REG_EB3 = "BANK_C3_ERRORS";

    /**
     * Handshake between the UI thread and a test loop's SwingWorker. The worker clears it while
     * its loop runs and sets it when the loop exits, and the stop branch waits on it before
     * reporting. volatile makes the worker's write visible to the waiting thread.
     */
    volatile boolean isThreadDone = true;

    /**
     * Gives access to the GUI parameters, the instrument map, the register and pin interfaces and
     * the board. It is assigned first in the constructor, because every feature constructor reads
     * it.
     */
    ITC121212Eval myEval;
    ITC121212PinCtrlIF myPinCtrl;

    String block_diagram_file = null;

    /**
     * Tells the host which features appear as panels and which as command entries. It is built at
     * the end of the constructor.
     */
    FeatureProperties ITC121212FeatureProperties = null;

    @Override
    public Object init(Object ob)
    {
        // Copies the HW Version entry of the device's additional GUI settings into HW_Version. The
        // entry must exist, or the chained lookups throw NullPointerException. The argument is
        // ignored and the method returns null.
        String hw = (String)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version).Data.getValue();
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
        // Returns null when Feature_Map is unset or no feature has that name, so callers must
        // handle both cases.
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
        // ImageIO.read returns null when no registered reader understands the file and throws for
        // an unreadable one. Because the exception is swallowed, both cases give null.
        Image rm = null;

        try
        {
            rm = ImageIO.read(new File(fileName));
        }
        catch (Exception e){}

        return rm;
    }


    @Override
    public String getFeatureNameUsingRatios(double xRatio, double yRatio)
    {

        // Hit test of a point given as ratios of the diagram image size against each feature's
        // rectangle. The bounds are strict, so a point exactly on an edge matches no feature.
        // Example: ratios 0.5, 0.5 fall inside x 0.4–0.6 and y 0.3–0.7 and return that feature's
        // key. When rectangles overlap, the result depends on HashMap iteration order.
        String fName = null;

        if(Feature_Map != null)
        {
            Iterator iterator = Feature_Map.keySet().iterator();

            while (iterator.hasNext())
            {
                String feature = (String)iterator.next();

                IFFeatureDef featureDef = Feature_Map.get(feature);

                Feature_Range range = featureDef.getFeatureRangeInDiagram();

                // Features without a diagram range are skipped and can never be hit.
                if(range != null)
                {
                    if(xRatio > range.getXLowerBound() && xRatio < range.getXHigherBound() &&
                            yRatio > range.getYLowerBound() && yRatio < range.getYHigherBound())
                    {
                        fName = feature;
                        break;
                    }
                }
            }
        }

        return fName;

    }

/*
 * Set the VP voltage to put the part in program mode
 * Program_Level is the voltage level to set the part in program mode
 * VP_Pulse_Delay the delay time of VP voltage high level for programming one word or row
 * PSLowLevel is the voltage level VP returns to after the pulse
 */
    String PSLowLevel = "5.0";
    /**
     * Fixed supply levels passed as text to Util.PSSetVoltage, used only by the *Vis15 sequences.
     * The Erase_Level and Program_Level fields from Test Config do not affect them.
     */
    String str_Erase_Level = "17.0";
    String str_Program_Level = "11.0";

    // Sequence - Mass Erase for Vis15.
    public void MassEraseVis15()
    {
        // VIS15 erase: raises VP to str_Erase_Level before the control value is written, holds for
        // a fixed Util.sleep(20), clears EE_TEST, drops VP to PSLowLevel and pulses reset. When a
        // register write fails it reports the error and returns at once, leaving VP at the erase
        // level and skipping the reset.
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));

        // The keys are the VP signal name plus " Instr" and " Ch", as built by PSConfigure. The
        // instrument is found by the identity string chosen in that panel and is null when that
        // identity is not in the instrument map.
        String idnStr = (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr").getValue();
        jvisa.JVisaInstrument inst = myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch= (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch").getValue();
        // The supply is set before EE_TEST is written, so the erase level is already present when
        // the control value takes effect.
        Util.PSSetVoltage(inst, idnStr, str_Erase_Level, ch);

        // Set Mass Erase bit.
        int val = 0x7000;
        // Registers are addressed by name through the "I2CBus:Commands" device. Only the NORMAL
        // return code counts as success.
        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassErase!\n"); return;}

        // Wait for Delay.
        Util.sleep(20);

        // Clear Mass Erase bit.
        val = 0x0000;
        rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassErase!\n"); return;}

        // The supply drops to the low level before the reset. The general MassErase does the same
        // through a timed pulse instead of a fixed wait.
        Util.PSSetVoltage(inst, idnStr, PSLowLevel, ch);
        PORReset();
    }
    public void OneRowEraseVis15()
    {
        // Same steps as MassEraseVis15 with the one-row control value, plus a short wait between
        // dropping VP and the reset.
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));

        String idnStr = (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr").getValue();
        jvisa.JVisaInstrument inst = myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch= (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch").getValue();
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
        Util.sleep(3);
        PORReset();
    }
    public void MassProgramVis15()
    {
        // Same shape as the Vis15 erase, with str_Program_Level on VP and the mass program control
        // value in EE_TEST.
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));

        String idnStr = (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr").getValue();
        jvisa.JVisaInstrument inst = myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch= (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch").getValue();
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
        // Same shape as MassProgramVis15, with the one-row program control value.
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));

        String idnStr = (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr").getValue();
        jvisa.JVisaInstrument inst = myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch= (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch").getValue();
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
        // Sweeps 4 rows × 8 bytes × 8 bits = 256 cells. For each cell it writes a cell-read
        // control value, sets the SMU to 5.0 and records a current, then switches the control
        // value, sets 0.0 and records a second current. It returns {icellVals, irefVals}, two
        // String[256] arrays. It returns null for a missing instrument or channel, a failed write,
        // a null reading or any exception.
        Object[] ro = null;

        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Resource Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));
        String idnStr = (String)psConf.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + " Instr").getValue();
        jvisa.JVisaInstrument inst = myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch = (String)psConf.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + " Ch").getValue();

        // Nothing has been sent to the instrument at this point, so returning here leaves the SMU
        // untouched.
        if(inst == null || ch == null){ return null;}

        // The 256 slots match the three nested loops, and the report methods print an array only
        // when its length is exactly 256.
        String[] icellVals = new String[256];
        String[] irefVals = new String[256];

        // Cycle through all bits to get their status.
        try
        {

            // Set SMU current measurement range and Enable output.
            inst.write(String.format("SENS:CURR:RANG 1E-9, (@%s)", ch)); // Set the range.
            inst.write(String.format("OUTP ON, (@%s)", ch)); // Turn on the SMU.

            // Loop order is row, then byte, then bit, the same order the report methods use when
            // they print the arrays.
            for(int row = 0; row < 4; row++)
            {
                for(int byt = 0; byt < 8; byt++)
                {
                    for(int bit = 0; bit < 8; bit++)
                    {
                        // The index packs row, byte and bit as row*64 + byte*8 + bit. Example: row
                        // 1, byte 2, bit 3 gives 64 + 16 + 3 = 83.
                        int idx = (row<<6) + (byt<<3) + bit;

                        // Configure I2C
                        int val = (0x0400) | (bit<<7) | (row<<3) | byt;  // CTRL + Reading the VICELL
                        // For row 1, byte 2, bit 3 the control value is 0x0400 | 3<<7 | 1<<3 | 2 =
                        // 0x58A. Bits 7–9 hold the bit number, bits 3–4 the row and bits 0–2 the
                        // byte.
                        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
                        // Each early exit turns the SMU output off before returning null, so
                        // callers never receive a partly filled pair of arrays.
                        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in ICELL Monitoring!\n"); inst.write(String.format("OUTP OFF, (@%s)", ch)); return null;}

                        // Set the level and Measure the ICELL
                        Util.PSSetVoltage(inst, idnStr, "5.0", ch);

                        // The SMU level is set again for every cell before each reading, so each
                        // measurement has its own level step.
                        String icellVal = Util.SMUGetCurrent(inst, idnStr, ch);
                        if(icellVal != null){icellVals[idx] = icellVal;}
                        else{inst.write(String.format("OUTP OFF, (@%s)", ch)); Util.errMsg("Failed in ICellMonitor()!\n"); return null;}

                        // Keeps the low 10 bits, which hold the cell address, and replaces the
                        // control part. Example: 0x58A becomes 0x800 | 0x18A = 0x98A.
                        val = 0x0800 | (val & 0x03FF); // CTRL + Reading the VREFLO
                        rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
                        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in ICELL Monitoring!\n"); inst.write(String.format("OUTP OFF, (@%s)", ch)); return null;}

                        // Set the level and Measure the IREF
                        Util.PSSetVoltage(inst, idnStr, "0.0", ch);

                        // The second reading for the same cell is stored at the same idx, so the
                        // two arrays line up entry by entry.
                        String irefVal = Util.SMUGetCurrent(inst, idnStr, ch);
                        if(irefVal != null){irefVals[idx] = irefVal;}
                        else{inst.write(String.format("OUTP OFF, (@%s)", ch));  Util.errMsg("Failed in ICellMonitor()!\n"); return null;}
                    }
                }
            }

            // Reached only after all 256 cells have been measured without an early exit.
            ro = new Object[2];
            ro[0] = (Object)icellVals;
            ro[1] = (Object)irefVals;

            // Turn off the SMU.
            inst.write(String.format("OUTP OFF, (@%s)", ch));
        }
        catch(Exception e){ Util.errMsg("Exception in ICellMonitor!%s", e.toString()); return null;}

        return ro;
    }

    // PORReset
    public void PORReset()
    {
        // Drives RESET high, waits 50, adds 1000 for VIS15, drives RESET low and always waits 100
        // more. Total wait: 1150 for VIS15 and 150 otherwise. If the high write fails, the low
        // write is skipped, the 100 wait still runs and an error is reported. The method returns
        // nothing, so callers carry on either way.
        ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF)myEval.getPinControlIF();

        int rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().RESET_pin, PinDef.Pin_State.High);
        if(rv == CommonDefs.RETURN_VALUE.NORMAL)
        {
            Util.sleep(50);

            // Only VIS15 holds the reset pin for the longer time. The comparison uses the display
            // text, so a lowercase "vis15" would not match.
            if(HW_Version.equals(eHWVersion.VIS15.toString()))
            {
                Util.sleep(1000);
            }

            rv =  pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().RESET_pin, PinDef.Pin_State.Low);
        }

        Util.sleep(100); // Wait for some time --> Enough for Settings.

        // rv holds the result of the last pin write attempted, so this single message covers a
        // failure of either write.
        if(rv != CommonDefs.RETURN_VALUE.NORMAL) Util.errMsg("Something went wrong in PORReset!\n");
    }

    /**
     * Turns the three supply outputs and SMU channels 1 and 2 off, waits 2000, and turns only the
     * supply outputs back on. The SMU stays off until ICellMonitor turns a channel on again. Any
     * exception, including a null instrument from the map, is reported and returned as EXCEPTION;
     * otherwise the result is NORMAL.
     */
    public int performPowerCycle ()
    {
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
        try
        {
            PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));
            // Both instruments come from the power-supply panel's choices, looked up by identity
            // in the GUI's instrument map.
            String idnStrPS = (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr").getValue();
            jvisa.JVisaInstrument instPS = myEval.getGUIParameters().getPSInstrMap().get(idnStrPS);

            String idnStrSMU = (String)psConf.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + " Instr").getValue();
            jvisa.JVisaInstrument instSMU = myEval.getGUIParameters().getPSInstrMap().get(idnStrSMU);

            instPS.write("OUTPUT:STATE OFF,(@1:2:3)");
            instSMU.write("OUTP OFF, (@1,2)");

            // delay for 2s
            Util.sleep(2000);

            // Turn the outputs back on.
            instPS.write("OUTPUT:STATE ON,(@1:2:3)");

            Util.infoMsg("PowerCycle command is completed!\n");
        }
        catch(Exception e){Util.errMsg("Failed in PowerCycle command!\n%s", e.toString());
            return CommonDefs.RETURN_VALUE.EXCEPTION;}

        return CommonDefs.RETURN_VALUE.NORMAL;
    }

    // Sequence - Mass Erase.
    public void MassErase()
    {
        // General mass erase. It sets the control value in EE_TEST first, pulses VP to Erase_Level
        // for VP_Pulse_Delay, returns VP to PSLowLevel and waits Post_Erase_Delay, clears EE_TEST
        // and pulses reset only for VIS15. Unlike the Vis15 form, the supply is raised only after
        // the register is set.
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));

        String idnStr = (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr").getValue();
        jvisa.JVisaInstrument inst = myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch= (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch").getValue();


        // Example: an Erase_Level of 18.0 becomes "18.000" in the supply command.
        String voltLevel = String.format("%.3f", Erase_Level);

        // Set Mass Erase bit.
        int val = 0x7000;
        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        // A failed set returns before the supply is touched, so VP stays where it was and EE_TEST
        // is not cleared.
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassErase!\n"); return;}

        // Pulse the programming voltage, then return to the low level.
        try
        {
            // The channel number is placed inside the channel list "(@n)" of the supply command,
            // taken from the panel's Ch choice.
            inst.write(String.format("SOURce:VOLTage %s, (@%s)", voltLevel, ch));
            Util.sleep(VP_Pulse_Delay);
            inst.write(String.format("SOURce:VOLTage %s, (@%s)", PSLowLevel, ch));
            // Waits after returning to the low level and before EE_TEST is cleared, so the clear
            // follows the settled low level.
            Util.sleep(Post_Erase_Delay);
        }
        catch (JVisaException | NullPointerException ex)
        {
            // A null instrument shows up here as NullPointerException. The error is reported and
            // the sequence still goes on to clear EE_TEST.
            Util.errMsg("Error when setting voltage");
        }

        // Clear Mass Erase bit.
        val = 0x0000;
        rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){Util.errMsg("Something went wrong in MassErase!\n"); return;}

        // Non-VIS15 versions finish without a reset.
        if(HW_Version.equals(eHWVersion.VIS15.toString()))
        {
            PORReset();
        }
    }

    public void OneRowErase()
    {
        // Same as MassErase with the one-row control value. It uses the same Erase_Level, pulse
        // and post-erase delay.
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

        // Setup
        PSConfigure psConf = (PSConfigure)(Feature_Map.get(GUICommonStrings.ITC121212_PSConfig));

        String idnStr = (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr").getValue();
        jvisa.JVisaInstrument inst = myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch= (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch").getValue();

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
        catch (JVisaException | NullPointerException ex)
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

	/**
	 * Program mode choices. Program_Mode stores the display text, and ProgramEEPROM tests only for
	 * "Mass", so any other text takes the row-by-row path.
	 */
	enum eProgramMode {
		OneRow   ( "One Row" ),
		Mass     ( "Mass" );
		String name;
		private eProgramMode( String n ) {
			name = n;
		}
		@Override
		public String toString() {
			return name;
		}
		public static String [] toStrings() {
			return new String [] { 
				OneRow.toString(),
				Mass.toString(),
			};
		}
	}

/**
 * Program pulse voltage for MassProgram and OneRowProgram. Test Config's Program level field sets
 * it and asks for confirmation above 12.0. It is separate from the fixed str_Program_Level used by
 * the Vis15 sequences.
 */
double Program_Level = 10.0;
/**
 * Starts in one-row mode. EEPROMMode in Test Config writes any text it is given here.
 */
String Program_Mode = eProgramMode.OneRow.toString();
/**
 * Sets the mass program control value, pulses VP to Program_Level for VP_Pulse_Delay, returns to
 * PSLowLevel with a fixed wait of 1, clears EE_TEST and always pulses reset, whatever HW_Version
 * is.
 */
public  void MassProgram()
{
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
        PSConfigure psConf = (PSConfigure)Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
        String idnStr = (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr").getValue();
	JVisaInstrument inst = myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch = (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch").getValue();
        // Formatted like the erase level, e.g. 10.0 becomes "10.000".
        String voltLevel = String.format("%.3f", Program_Level);
        int val = 0xB000;
        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST",val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){
            Util.errMsg("Something went wrong in MassProgram!\n");
            return;
        }
        try{
			inst.write(String.format("SOURce:VOLTage %s, (@%s)",voltLevel,ch));
        	Util.sleep(VP_Pulse_Delay);
			inst.write(String.format("SOURce:VOLTage %s, (@%s)",PSLowLevel,ch));
        	// A fixed short wait; the program sequences do not use Post_Erase_Delay.
        	Util.sleep(1);
        } catch (JVisaException | NullPointerException ex) {
           	Util.errMsg("Error when setting voltage");
        }
        val = 0x00;
        rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST",val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){
            Util.errMsg("Something went wrong in MassProgram!\n");
            return;
        }
		// Unlike OneRowProgram and the erase sequences, the reset here does not depend on the
		// hardware version.
		PORReset();
       }
/**
 * Same pulse as MassProgram with the one-row control value, but the reset follows only for VIS15.
 */
public  void OneRowProgram()
{   ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
    PSConfigure psConf = (PSConfigure)Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
    String idnStr = (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr").getValue();
    JVisaInstrument inst = myEval.getGUIParameters().getPSInstrMap().get(idnStr);
    String ch = (String)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch").getValue();
    String voltLevel = String.format("%.3f", Program_Level);
    int val = 0x8000;
    int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST",val);
    if(rv != CommonDefs.RETURN_VALUE.NORMAL){
        Util.errMsg("Something went wrong in MassProgram!\n");
        return;
    }
    try{
		inst.write(String.format("SOURce:VOLTage %s, (@%s)",voltLevel,ch));
        Util.sleep(VP_Pulse_Delay);
		inst.write(String.format("SOURce:VOLTage %s, (@%s)",PSLowLevel,ch));
        Util.sleep(1);
    } catch (JVisaException | NullPointerException ex) {
        Util.errMsg("Error when setting voltage");
    }
    val = 0x00;
    rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST",val);
    if(rv != CommonDefs.RETURN_VALUE.NORMAL){
        Util.errMsg("Something went wrong in MassProgram!\n");
        return;
	}
    // For non-VIS15 versions ProgramEEPROM runs the next row's register writes without any reset
    // between rows.
    if(HW_Version.equals(eHWVersion.VIS15.toString()))
    	PORReset();
}

/**
 * Writes the message values into the data registers, then erases and programs. In Mass mode it
 * erases once, writes the message values a second time for VIS15, and programs once. Otherwise it
 * works in four rows of four registers: write cached values, erase the row, write them again for
 * VIS15, program the row, short pause, and a final reset after the fourth row. It always returns
 * null.
 */
public Object ProgramEEPROM(Object obj, Map<String, IFFeatureControl.IFParameterDef> parameter_map){
    // In Debug3 run mode, timestamped trace lines mark each stage, which makes the time taken by
    // each stage visible.
    if( CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command before 16 writes: " +Util.GetCurrentTimeStamp(false)+ '\n') ;}
    /*
      - Always load all data registers NVM_DATA1 to NVM_DATA16 with the values from the message
     */
    if (obj instanceof ParameterMessage[] ){
        // Each message is matched to a parameter by name, and messages with unknown names are
        // skipped.
        ParameterMessage[] paraMsgs = (ParameterMessage[])obj;
        for(int ii=0; ii < paraMsgs.length; ii++){
            IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
            if(paraDef==null)
            	continue;
            // Names are tested with contains, so any parameter whose name includes one of the
            // sixteen register names qualifies. Path, selector and CRC parameters do not match and
            // are not written here.
            if (paraDef.getParamName().contains(STR_REG_H80)|| //Only program NVM data 1-  16
            		paraDef.getParamName().contains(STR_REG_H81)
            		|| paraDef.getParamName().contains(STR_REG_H82)|| paraDef.getParamName().contains(STR_REG_H83)||
            		paraDef.getParamName().contains(STR_REG_H84)|| paraDef.getParamName().contains(STR_REG_H85) 
            		|| paraDef.getParamName().contains(STR_REG_H86)|| paraDef.getParamName().contains(STR_REG_H87)||
            		paraDef.getParamName().contains(STR_REG_H88)|| paraDef.getParamName().contains(STR_REG_H89) 
            		|| paraDef.getParamName().contains(STR_REG_H8a)|| paraDef.getParamName().contains(STR_REG_H8b)||
					paraDef.getParamName().contains(STR_REG_H8c)|| paraDef.getParamName().contains(STR_REG_H8d) 
        			|| paraDef.getParamName().contains(STR_REG_H8e)|| paraDef.getParamName().contains(STR_REG_H8f)){
                try{
                    // A value that is not an Integer fails the cast. The error names the message
                    // and the loop continues with the next message.
                    int iv = (Integer)paraMsgs[ii].Data.getValue();
                    // Each write goes through EEPROMRegData, which waits after the write and
                    // updates that register's cached value only on success. Sixteen writes
                    // therefore cost sixteen waits.
                    paraDef.write_parameter(iv, null);
                } catch (Exception e) {Util.errMsg("Illegal data in" + paraMsgs[ii].Name);}
            }
        }     
    }
    
    if(CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command after 16 writes: "+Util.GetCurrentTimeStamp(false)+'\n');};

    // Only the exact text "Mass" selects this branch.
    if (Program_Mode.equals(eProgramMode.Mass.toString())){
    	// The Vis15 sequences are chosen only when both the version is VIS15 and VIS15MixedCode is
    	// set. Other combinations use the general sequences with the Test Config levels.
    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
    		MassEraseVis15();
    	else
    		MassErase();
    	// For VIS15 the data registers are written a second time from the same messages between
    	// erase and program. Other versions program whatever was written before the erase.
    	if(HW_Version.equals(eHWVersion.VIS15.toString())){
    	     if (obj instanceof ParameterMessage[] ){
    	            ParameterMessage[] paraMsgs = (ParameterMessage[])obj;
    	            for(int ii=0; ii < paraMsgs.length; ii++){
    	                IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
    	                if(paraDef==null)
    	                	continue;
    	                if (paraDef.getParamName().contains(STR_REG_H80)|| //Only program NVM data 1-  16	
    	                		paraDef.getParamName().contains(STR_REG_H81)|| paraDef.getParamName().contains(STR_REG_H82)
    	                		|| paraDef.getParamName().contains(STR_REG_H83)|| paraDef.getParamName().contains(STR_REG_H84)||
    	                		paraDef.getParamName().contains(STR_REG_H85)|| paraDef.getParamName().contains(STR_REG_H86) 
    	                		|| paraDef.getParamName().contains(STR_REG_H87)|| paraDef.getParamName().contains(STR_REG_H88)||
    	                		paraDef.getParamName().contains(STR_REG_H89)|| paraDef.getParamName().contains(STR_REG_H8a) 
    	                		|| paraDef.getParamName().contains(STR_REG_H8b)|| paraDef.getParamName().contains(STR_REG_H8c)||
    	                		paraDef.getParamName().contains(STR_REG_H8d)|| paraDef.getParamName().contains(STR_REG_H8e)
    	                		|| paraDef.getParamName().contains(STR_REG_H8f)){
    	                	try{
    	                       int iv = (Integer)paraMsgs[ii].Data.getValue();
    	                       paraDef.write_parameter(iv, null);
    	                   } catch (Exception e) {Util.errMsg("Illegal data in" + paraMsgs[ii].Name);}
    	               }
    	           }	
    	     }
     	}

    	
    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
    		MassProgramVis15();
    	else
    		MassProgram();
    }
    else{
    	// Program NVM row 1
    	if(CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command before 4 register write: "+Util.GetCurrentTimeStamp(false)+'\n');};
    	// The row path ignores obj and writes each register's cached value back to the device.
    	// After the first loop these cached values are the ones just written from the messages.
    	// Registers without a message keep their last read or written value.
    	parameter_map.get(STR_REG_H80).write_parameter(parameter_map.get(STR_REG_H80).getValue(),null);	
    	parameter_map.get(STR_REG_H81).write_parameter(parameter_map.get(STR_REG_H81).getValue(),null);
    	parameter_map.get(STR_REG_H82).write_parameter(parameter_map.get(STR_REG_H82).getValue(),null);
    	parameter_map.get(STR_REG_H83).write_parameter(parameter_map.get(STR_REG_H83).getValue(),null);

    	if(CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command after 4 register write: "+Util.GetCurrentTimeStamp(false)+'\n');};
    	// The erase for each row is chosen with the same version and VIS15MixedCode test as the
    	// mass path. The Vis15 form ends with a reset, so for VIS15 each row gets its own resets.
    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
        	OneRowEraseVis15();
    	else
    		OneRowErase();
    	if(CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command after one row erase: "+Util.GetCurrentTimeStamp(false)+'\n');};
    	
    	// VIS15 writes the row's four registers again between erase and program, as the mass path
    	// does.
    	if(HW_Version.equals(eHWVersion.VIS15.toString())){
    		parameter_map.get(STR_REG_H80).write_parameter(parameter_map.get(STR_REG_H80).getValue(),null);	
        	parameter_map.get(STR_REG_H81).write_parameter(parameter_map.get(STR_REG_H81).getValue(),null);
        	parameter_map.get(STR_REG_H82).write_parameter(parameter_map.get(STR_REG_H82).getValue(),null);
        	parameter_map.get(STR_REG_H83).write_parameter(parameter_map.get(STR_REG_H83).getValue(),null);
    	}
    	// Example for VIS15 with mixed code: each row is four writes, OneRowEraseVis15, four
    	// writes, OneRowProgramVis15 and a pause of 5, and after the fourth row one more PORReset
    	// follows.
    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
    		OneRowProgramVis15();
    	else
    		OneRowProgram();
    	if(CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command after one row program: "+Util.GetCurrentTimeStamp(false)+'\n');};
    	Util.sleep(5);

    	// Program NVM Row 2
    	parameter_map.get(STR_REG_H84).write_parameter(parameter_map.get(STR_REG_H84).getValue(),null);
    	parameter_map.get(STR_REG_H85).write_parameter(parameter_map.get(STR_REG_H85).getValue(),null);
    	parameter_map.get(STR_REG_H86).write_parameter(parameter_map.get(STR_REG_H86).getValue(),null);
    	parameter_map.get(STR_REG_H87).write_parameter(parameter_map.get(STR_REG_H87).getValue(),null);

    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
    		OneRowEraseVis15();
    	else
    		OneRowErase();
    	
    	if(HW_Version.equals(eHWVersion.VIS15.toString())){
    		parameter_map.get(STR_REG_H84).write_parameter(parameter_map.get(STR_REG_H84).getValue(),null);
    		parameter_map.get(STR_REG_H85).write_parameter(parameter_map.get(STR_REG_H85).getValue(),null);
    		parameter_map.get(STR_REG_H86).write_parameter(parameter_map.get(STR_REG_H86).getValue(),null);
    		parameter_map.get(STR_REG_H87).write_parameter(parameter_map.get(STR_REG_H87).getValue(),null);
    	}
    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
    		OneRowProgramVis15();
    	else
    		OneRowProgram();
    	// The same pause separates every row, including the last one before the final reset.
    	Util.sleep(5);

    	// Program NVM row 3
    	parameter_map.get(STR_REG_H88).write_parameter(parameter_map.get(STR_REG_H88).getValue(),null);
    	parameter_map.get(STR_REG_H89).write_parameter(parameter_map.get(STR_REG_H89).getValue(),null);
    	parameter_map.get(STR_REG_H8a).write_parameter(parameter_map.get(STR_REG_H8a).getValue(),null);
    	parameter_map.get(STR_REG_H8b).write_parameter(parameter_map.get(STR_REG_H8b).getValue(),null);

    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
    		OneRowEraseVis15();
    	else
    		OneRowErase();
    	if(HW_Version.equals(eHWVersion.VIS15.toString())){
    		parameter_map.get(STR_REG_H88).write_parameter(parameter_map.get(STR_REG_H88).getValue(),null);
    		parameter_map.get(STR_REG_H89).write_parameter(parameter_map.get(STR_REG_H89).getValue(),null);
    		parameter_map.get(STR_REG_H8a).write_parameter(parameter_map.get(STR_REG_H8a).getValue(),null);
    		parameter_map.get(STR_REG_H8b).write_parameter(parameter_map.get(STR_REG_H8b).getValue(),null);
    	}
    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
    		OneRowProgramVis15();
    	else
    		OneRowProgram();
    	Util.sleep(5);

     	// Program NVM row 4
    	parameter_map.get(STR_REG_H8c).write_parameter(parameter_map.get(STR_REG_H8c).getValue(),null);
    	parameter_map.get(STR_REG_H8d).write_parameter(parameter_map.get(STR_REG_H8d).getValue(),null);
     	parameter_map.get(STR_REG_H8e).write_parameter(parameter_map.get(STR_REG_H8e).getValue(),null);
    	parameter_map.get(STR_REG_H8f).write_parameter(parameter_map.get(STR_REG_H8f).getValue(),null);
    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
    		OneRowEraseVis15();
    	else
    		OneRowErase();
    	if(HW_Version.equals(eHWVersion.VIS15.toString())){
    		parameter_map.get(STR_REG_H8c).write_parameter(parameter_map.get(STR_REG_H8c).getValue(),null);
    		parameter_map.get(STR_REG_H8d).write_parameter(parameter_map.get(STR_REG_H8d).getValue(),null);
    		parameter_map.get(STR_REG_H8e).write_parameter(parameter_map.get(STR_REG_H8e).getValue(),null);
    		parameter_map.get(STR_REG_H8f).write_parameter(parameter_map.get(STR_REG_H8f).getValue(),null);
    	}
    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
    		OneRowProgramVis15();
    	else
    		OneRowProgram() ;
    	// After the fourth row a PORReset follows, on top of any resets that the per-row sequences
    	// have already done.
    	Util.sleep(5);
    	
    	// after programming, reset the chip
    	PORReset();
    }
    // Trace in Debug3 mode only. It marks the end of both the mass and the row paths.
    if(CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command after 16 row program: "+Util.GetCurrentTimeStamp(false)+'\n');};
	return null;
}

/**
 * Collected results shared by both test panels. The Start commands clear it, the test loops append
 * to it, Save and Preview read it, and the Save commands clear it after a successful or attempted
 * save.
 */
ArrayList<TestElement> testElements=new ArrayList<>();

/**
 * Builds non-TT CSV text. Each element gives one line: mode, 1-based round, DUT, start, stop,
 * pattern in hex, error count, a register and value pair for each register with errors, and a
 * running total. Example: elements with 3 and 2 errors end their lines with 3 and 5. Null or empty
 * input returns only the header.
 */
public String getNonTTModeTestResults(ArrayList<TestElement> elements){
    String text = "TestMode,Round #,DUT #,Start,End,RefPattern,ErrorCount,AccumulatedErrorCount\n";
    // The header alone is returned with its trailing newline, so callers can tell an empty report
    // only by comparing with this text.
    if (elements == null || elements.size() == 0 ) return text;
    int round=0, accumulated_err=0;
    for(TestElement element : elements){
    	text += element.getTestMode() + ",";
        // The round is counted here and starts at 1. It is not a value stored in the element.
        text += Integer.toString(++round) + ",";
        text += Byte.toString(element.getDUTNum()) + ",";
        text += element.getTSStart() + ",";
        text += element.getTSStop() + ",";
        // Integer.toString with radix 16 gives lowercase hex with no padding: 0xA5A5 prints as
        // a5a5, 0x05 as 5.
        text += "0x"+Integer.toString(element.getRefPattern(), 16) + ",";
        text += Integer.toString(element.getErrCount()) + ",";
        byte[] errLocs = element.getErrLocs();
        for(int jj=0; jj<element.getErrLocCnt(); jj++){
            // errLocs holds 0-based register indexes, so index 0 prints as NVM1. The value comes
            // from the same index of the stored register array.
            int loc = ((int)errLocs[jj]);
            text += "NVM" + Integer.toString(loc + 1) + ",";
            text += "0x"+Integer.toString(element.getNVMRegValues()[loc], 16) + ",";
        }
        // The running total adds each element's own error count, so the last line carries the
        // total for the whole run.
        accumulated_err += element.getErrCount();
        text += Integer.toString(accumulated_err);
        // No newline after the last element. Because the error pairs sit between the count and the
        // total, lines with different error counts have different column counts.
        text += ((round<elements.size()) ? "\n" : "");
    }
    return text;
}

/**
 * Writes the CSV under pathName without a dialog. The name is the hardware version, an underscore,
 * mode plus start timestamp, and "Run" plus the run number. Example: version VIS15, mode
 * NON_TTMODE_READ_ONLY, start "10:15" and run 4 give VIS15_NON_TTMODE_READ_ONLY10_15Run4. elements
 * must be non-empty, because the name uses element 0.
 */
public boolean SaveNonTTModeTestElements(ArrayList<TestElement> elements, String pathName, int runNumber){
	String text = getNonTTModeTestResults(elements);
    // The version text comes from the device GUI settings, not from HW_Version, so the two can
    // differ after Test Config changes HW_Version.
    String hwVersion=myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version).Data.getValue().toString();
	//Additional code to automatically set suggested file name
	String defaultFileName=elements.get(0).getTestMode()+elements.get(0).getTSStart();
	// '/', ':' and space are replaced with '_' so the timestamp can be part of a file name.
	defaultFileName=defaultFileName.replace("/","_");
	defaultFileName=defaultFileName.replace(":","_");
	defaultFileName=defaultFileName.replace(" ","_");
	defaultFileName = defaultFileName+"Run"+runNumber;
	// Hardware version goes first in the file name
	defaultFileName=hwVersion+"_"+defaultFileName;
	// replaceAll strips any run of trailing backslashes before the separator is added, so a path
	// given with or without a closing backslash yields the same folder.
	defaultFileName=pathName.replaceAll("\\\\+$", "")+ File.separator +defaultFileName;
	
	return Files.WriteFile(false, new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, text);
}

/**
 * With just_report set, it logs the CSV and returns false. Otherwise it offers a save dialog
 * through the shared chooser, with a suggested name built like the path variant but without
 * version or run number. The stop branches of both test loops call it with just_report true.
 */
public boolean SaveNonTTModeTestElements(ArrayList<TestElement> elements, boolean just_report){
	String text = getNonTTModeTestResults(elements);
    if(just_report){
        Util.dbgMsg("\n\n"+text+"\n\n");
        return false;
    }
	//Additional code to automatically set suggested file name
	String defaultFileName=elements.get(0).getTestMode()+elements.get(0).getTSStart();
	// The same clean-up as the path variant, so the suggested name has no '/', ':' or spaces.
	defaultFileName=defaultFileName.replace("/","_");
	defaultFileName=defaultFileName.replace(":","_");
	defaultFileName=defaultFileName.replace(" ","_");
    return Files.WriteFile(file_chooser, new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, text);
}
    
    /**
     * Builds the TT report: the first element's IRef and ICell before arrays, a summary with
     * per-bank error counts and one line per register with errors, then the last element's after
     * arrays. Each 256-entry array is listed as row, byte, bit and value in ICellMonitor's index
     * order, and a null array or one of another length is left out. Returns null when nothing was
     * added.
     */
    public String getTTModeTestResults(ArrayList<TestElement> elements) {
        String s = "";
        String[] iref_vals_b4_test = null;
        String[] iref_vals_after_test = null;
        String[] icell_vals_b4_test = null;
        String[] icell_vals_after_test = null;
        
        if (elements != null && ! elements.isEmpty()) {
            int round = 0;
            iref_vals_b4_test = elements.get(0).getIRefBefore();
            icell_vals_b4_test = elements.get(0).getICellBefore();
            // With one element, the before and after blocks both come from that same element.
            if (iref_vals_b4_test != null && iref_vals_b4_test.length == 256) {
                s = s + "\nrow, byte, bit, IRef Before Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            // The same index formula as ICellMonitor, so each printed row, byte
                            // and bit matches the cell that was measured.
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, iref_vals_b4_test[idx]);
                        }
                    }
                }            
            }
            if (icell_vals_b4_test != null && icell_vals_b4_test.length == 256) {
                s = s + "\nrow, byte, bit, ICell Before Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, icell_vals_b4_test[idx]);
                        }
                    }
                }           
            }
            
            // The data-error continuation lines start with ten commas, so each register and value
            // pair lines up under the "Data errors" column of the 11-column header.
            s = s + "\nTestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount,Data errors\n";
            for (TestElement element : elements) {
                s = s + element.getTestMode() + ",";
                round++;
                s = s + Integer.toString(round) + ",";
                s = s + Byte.toString(element.getDUTNum()) + ",";
                s = s + element.getBankTTMode() + ",";
                s = s + element.getTSStart() + ",";
                s = s + element.getTSStop() + ",";
                s = s + "0x" + Integer.toString(element.getRefPattern(), 16) + ",";
                // Every element needs bank error counts with at least three entries.
                s = s + Integer.toString(element.getBankErrCounts()[0]) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[1]) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[2]) + ",";

                // Only the first getErrLocCnt entries are valid. The rest of the array holds -1
                // after a reset or a count.
                byte[] byte_array = element.getErrLocs();
                for (int jj = 0; jj < element.getErrLocCnt(); jj++) {
                    if (jj > 0)
                        s = s + ",,,,,,,,,,";
                    int loc = byte_array[jj];
                    s = s + "NVM" + Integer.toString(loc+1) + ",";                          
                    s = s + "0x" + Integer.toString(element.getNVMRegValues()[loc], 16) + ",";            
                    s = s + "\n";                  
                }
                // Ends the element's line when it had no errors. After error lines it leaves a
                // blank line.
                s = s + "\n";; 
            }
            
            // The after values are taken only from the last element, matching the before values
            // taken from the first.
            iref_vals_after_test = elements.get(elements.size()-1).getIRefAfter();
            icell_vals_after_test = elements.get(elements.size()-1).getICellAfter();
            if (iref_vals_after_test != null && iref_vals_after_test.length == 256) {
                s = s + "\nrow, byte, bit, IRef After Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, iref_vals_after_test[idx]);
                        }
                    }
                }            
            }
            if (icell_vals_after_test != null && icell_vals_after_test.length == 256) {
                s = s + "\nrow, byte, bit, ICell After Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, icell_vals_after_test[idx]);
                        }
                    }
                }           
            }
            
        }
        // isBlank treats whitespace-only text as empty; the method returns null rather than an
        // empty string.
        if (! s.isBlank())
            return(s);
        else
            return(null);
    }
    
    /**
     * Three outcomes: log when just_report is set, write under Pathname with a name built like
     * SaveNonTTModeTestElements when a non-blank path is given, otherwise a save dialog through
     * the shared chooser. Returns false when the report is null, and also after logging.
     */
    public boolean SaveTTModeTestElements(ArrayList<TestElement> elements, boolean just_report, String Pathname, int RunCount)     {

        String StringToSave = getTTModeTestResults(elements);
        
        // Null means no elements or nothing formatted, so no element is touched and no file is
        // written.
        if (StringToSave != null && ! StringToSave.isBlank()) {
            if (just_report) {
                Util.dbgMsg("\n\n" + StringToSave + "\n\n");
            } else if (Pathname!=null && !Pathname.isBlank()) {
                // The version text again comes from the device GUI settings, not from HW_Version.
                String hwVersionStr = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version).Data.getValue().toString();
                String FileNameToSave = elements.get(0).getTestMode() + elements.get(0).getTSStart();
                FileNameToSave = FileNameToSave.replace("/", "_");
                FileNameToSave = FileNameToSave.replace(":", "_");
                FileNameToSave = FileNameToSave.replace(" ", "_");
                FileNameToSave = FileNameToSave + "Run" + RunCount;
                FileNameToSave = hwVersionStr + "_" + FileNameToSave;
                // Trailing backslashes are stripped before the separator, as in the non-TT save.
                FileNameToSave = Pathname.replaceAll("\\\\+$", "") + File.separator + FileNameToSave;
                return (Files.WriteFile(false, new FileNameExtensionFilter("CSV file (.csv)", "csv"), FileNameToSave, ".csv", false, StringToSave));
            } else {
                // The dialog path has no version prefix and no run number in the suggested name.
                String FileNameToSave = elements.get(0).getTestMode() + elements.get(0).getTSStart();
                FileNameToSave = FileNameToSave.replace("/", "_");
                FileNameToSave = FileNameToSave.replace(":", "_");
                FileNameToSave = FileNameToSave.replace(" ", "_");
                return(Files.WriteFile(file_chooser, new FileNameExtensionFilter("CSV file (.csv)", "csv"), FileNameToSave, ".csv", false, StringToSave));
            }
        }
        // Reached only when there was nothing to report.
        return(false);
    }

    /**
     * Formats the same summary as getTTModeTestResults, but lists all sixteen register values of
     * each element instead of only those with errors, and leaves out the current arrays. It then
     * logs, writes under Pathname, or opens a dialog, as SaveTTModeTestElements does. The file
     * branches need at least one element, because the name uses element 0.
     */
    public boolean SaveTTModeAllBanks(ArrayList<TestElement> elements, boolean just_report, String Pathname, int RunCount)     {

        String s = "";
        String[] iref_vals_b4_test = null;
        String[] iref_vals_after_test = null;
        String[] icell_vals_b4_test = null;
        String[] icell_vals_after_test = null;
        
        if (elements != null && elements.size() != 0) {
            int round = 0;
            
            s = s + "\nTestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount,Data errors\n";
            for (TestElement element : elements) {
                s = s + element.getTestMode() + ",";
                round++;
                s = s + Integer.toString(round) + ",";
                s = s + Byte.toString(element.getDUTNum()) + ",";
                s = s + element.getBankTTMode() + ",";
                s = s + element.getTSStart() + ",";
                s = s + element.getTSStop() + ",";
                s = s + "0x" + Integer.toString(element.getRefPattern(), 16) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[0]) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[1]) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[2]) + ",";

                // Every element needs stored register values. ReadNVMRegData always supplies
                // sixteen, giving sixteen lines per element.
                int[] int_array = element.getNVMRegValues();
                // Each register gets its own line; lines after the first start with ten commas, as
                // in the TT report.
                for (int jj = 0; jj < int_array.length; jj++) {
                    if (jj > 0)
                        s = s + ",,,,,,,,,,";
                    int loc = jj;
                    s = s + "NVM" + Integer.toString(loc+1) + ",";                          
                    s = s + "0x" + Integer.toString(int_array[loc], 16) + ",";            
                    s = s + "\n";                  
                }
                s = s + "\n";; 
            }
            
        }
        
        // Logging happens even for an empty list and returns false.
        if (just_report) {
            Util.dbgMsg("\n\n" + s + "\n\n");
        } else if (Pathname!=null && !Pathname.isBlank()) {
            // The same naming rule as SaveTTModeTestElements, so the three-bank file lands next to
            // the single-run files.
            String hwVersionStr = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version).Data.getValue().toString();
            String FileNameToSave = elements.get(0).getTestMode() + elements.get(0).getTSStart();
            FileNameToSave = FileNameToSave.replace("/", "_");
            FileNameToSave = FileNameToSave.replace(":", "_");
            FileNameToSave = FileNameToSave.replace(" ", "_");
            FileNameToSave = FileNameToSave + "Run" + RunCount;
            FileNameToSave = hwVersionStr + "_" + FileNameToSave;
            FileNameToSave = Pathname.replaceAll("\\\\+$", "") + File.separator + FileNameToSave;
            return (Files.WriteFile(false, new FileNameExtensionFilter("CSV file (.csv)", "csv"), FileNameToSave, ".csv", false, s));
        } else {
            String FileNameToSave = elements.get(0).getTestMode() + elements.get(0).getTSStart();
            FileNameToSave = FileNameToSave.replace("/", "_");
            FileNameToSave = FileNameToSave.replace(":", "_");
            FileNameToSave = FileNameToSave.replace(" ", "_");
            return(Files.WriteFile(file_chooser, new FileNameExtensionFilter("CSV file (.csv)", "csv"), FileNameToSave, ".csv", false, s));
        }
        // Never reached, because every branch above returns or falls through only from the logging
        // case.
        return(false);
    }

    /**
     * Shows the summary through Util.infoMsg, with error counts only and no data-error columns.
     * Each element needs three bank error counts. An empty list shows only blank lines.
     */
    public void ReportTTModeTestElements(ArrayList<TestElement> elements) {
        
        String s = "";
        if (elements != null && elements.size() != 0) {
            int round = 0;
            // Ten columns, one fewer than the saved report, because register pairs are not listed.
            s = s + "\nTestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount\n";
            for (TestElement element : elements) {
                s = s + element.getTestMode() + ",";
                round++;
                s = s + Integer.toString(round) + ",";
                s = s + Byte.toString(element.getDUTNum()) + ",";
                s = s + element.getBankTTMode() + ",";
                s = s + element.getTSStart() + ",";
                s = s + element.getTSStop() + ",";
                s = s + "0x" + Integer.toString(element.getRefPattern(), 16) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[0]) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[1]) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[2]) + "\n"; 
            }
        }
        
        // Informational output rather than debug output, so the summary is shown even outside
        // debug mode.
        Util.infoMsg("\n\n" + s + "\n\n");
    }

    /**
     * Shows one element's before arrays in the row, byte, bit layout. Arrays that are missing or
     * not of length 256 are left out, and a null element shows only blank lines.
     */
    public void ReportTTModeICellBefore(TestElement element) {
        
        String s = "";
        String[] iref_vals_b4_test = null;
        String[] icell_vals_b4_test = null;

        // A null element still produces the blank-line message.
        if (element != null) {
            iref_vals_b4_test = element.getIRefBefore();
            icell_vals_b4_test = element.getICellBefore();
            if (iref_vals_b4_test != null && iref_vals_b4_test.length == 256) {
                s = s + "\nrow, byte, bit, IRef Before Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, iref_vals_b4_test[idx]);
                        }
                    }
                }            
            }
            if (icell_vals_b4_test != null && icell_vals_b4_test.length == 256) {
                s = s + "\nrow, byte, bit, ICell Before Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, icell_vals_b4_test[idx]);
                        }
                    }
                }           
            }
        }
        
        Util.infoMsg("\n\n" + s + "\n\n");
    }    

    /**
     * Counterpart for the after arrays, filled by ICell after test.
     */
    public void ReportTTModeICellAfter(TestElement element) {
        
        String s = "";
        String[] iref_vals_after_test = null;
        String[] icell_vals_after_test = null;

        if (element != null) {
            iref_vals_after_test = element.getIRefAfter();
            icell_vals_after_test = element.getICellAfter();
            if (iref_vals_after_test != null && iref_vals_after_test.length == 256) {
                s = s + "\nrow, byte, bit, IRef After Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, iref_vals_after_test[idx]);
                        }
                    }
                }            
            }
            if (icell_vals_after_test != null && icell_vals_after_test.length == 256) {
                s = s + "\nrow, byte, bit, ICell After Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, icell_vals_after_test[idx]);
                        }
                    }
                }           
            }
        }
        
        Util.infoMsg("\n\n" + s + "\n\n");
    }    
    
    /**
     * Record of one test round: mode, reference pattern, timestamps, register values read back,
     * total and per-bank error counts, indexes of registers with errors, and optional ICell and
     * IRef arrays. GetErrorCount fills the error index list as a side effect of counting.
     */
    public static class TestElement {
        
        /**
         * setTestMode accepts only the three names other than NA, so NA is what an element keeps
         * when given anything else.
         */
        public enum Mode {
            NA,
            NON_TTMODE_READ_ONLY,
            NON_TTMODE_WRITE_THEN_READ,
            TTMODE
        };
        
        /**
         * Arrays from ICellMonitor, 256 entries each when filled. They stay null until an ICell
         * command runs.
         */
        String[] iCellB4Test = null;
        String[] iCellAfterTest = null;
        String[] iRefB4Test = null;
        String[] iRefAfterTest = null;       
        
        /**
         * Stored as the enum's name text and written to the reports as is.
         */
        String testMode = Mode.NA.toString();
        
        /**
         * Register values in NVM_DATA1..16 order, set after each read-back.
         */
        int[] regValues = null;
        
        /**
         * Boxed, but the constructor always sets it, so the int unboxing in getRefPattern does not
         * meet null.
         */
        Integer refPattern = null;

        /**
         * Timestamps as text from Util.GetCurrentTimeStamp. They go straight into the report and
         * into file names.
         */
        String tsStart = null;
        String tsStop = null;
        /**
         * Stamped by the ICell commands just before their sweep. They are not part of any report.
         */
        String tsICellBefore;
        String tsICellAfter;
        
        /**
         * Total of differing bits over all registers, 0 to 256 for sixteen 16-bit registers.
         */
        int errCount = 0;
        /**
         * Three entries in bank order, set when a TT run stops. The TT reports index 0 to 2.
         */
        int[] bankErrCount = null;
        
        byte[] errLocs = new byte[16];  // one slot per NVM data register
        /**
         * Number of filled errLocs slots, which is also the index of the next free slot. It is
         * reset together with the array.
         */
        byte errLocIdx = 0;        
        
        /**
         * -1 until setDUTNum. Values 0..3 come from the Select Part parameter.
         */
        byte DUTNum = -1;

        /**
         * Holds the Select Bank text at stop time and is printed in the Bank Select column.
         */
        String bankTTMode = "";
        
        /**
         * Clears the results while keeping mode, pattern, DUT, bank mode and the ICell timestamps,
         * so the same element can be used for a new run.
         */
        public void resetData() {
            
            iCellB4Test = null;
            iCellAfterTest = null;
            iRefB4Test = null;
            iRefAfterTest = null;       
            
            regValues = null;
            
            tsStart = null;
            tsStop = null;
            errCount = 0;
            bankErrCount = null;
            // errLocs is refilled with -1 rather than reallocated, so any reference to the old
            // array sees the cleared contents.
            Arrays.fill(errLocs, (byte)-1);
            errLocIdx = 0;
        }
                
        /**
         * An unknown mode text leaves the mode NA. Patterns are ints, so any caller parsing hex
         * text must already have turned it into a number.
         */
        public TestElement(String test_mode, int ref_pattern) {
            setTestMode(test_mode);
            setRefPattern(ref_pattern);
        }

        public String[] getICellBefore() {
            return(iCellB4Test);
        }
        public String[] getICellAfter() {
            return(iCellAfterTest);
        }
        public String[] getIRefBefore() {
            return(iRefB4Test);
        }
        public String[] getIRefAfter() {
            return(iRefAfterTest);
        } 
        public void setICellBefore(String[] d) {
            iCellB4Test = d;
        }
        public void setICellAfter(String[] d) {
            iCellAfterTest = d;
        }
        public void setIRefBefore(String[] d) {
            iRefB4Test = d;
        }
        public void setIRefAfter(String[] d) {
            iRefAfterTest = d;
        } 
        public String getBankTTMode() {
            return(bankTTMode);
        }
        public void setBankTTMode(String bm) {
            bankTTMode = bm;
        }
        public byte getDUTNum() {
            return(DUTNum);
        }
        public void setDUTNum(byte dn) {
            DUTNum = dn;
        }
        /**
         * Returns the live array, not a copy. Only the first getErrLocCnt entries are meaningful.
         */
        public byte[] getErrLocs() {
            return(errLocs);
        }
        public byte getErrLocCnt() {
            return(errLocIdx);
        }
        public String getTestMode() {
            return(testMode);
        } 
        /**
         * Text that is not one of the three accepted names is ignored without an error, and the
         * previous mode stays.
         */
        public void setTestMode(String test_mode) {
            if (test_mode.equals(Mode.NON_TTMODE_READ_ONLY.toString()) ||
                test_mode.equals(Mode.NON_TTMODE_WRITE_THEN_READ.toString()) ||
                test_mode.equals(Mode.TTMODE.toString())) {
                testMode = test_mode;
            }
        }                
        public int[] getNVMRegValues() {
            return(regValues);
        }
        public void setNVMRegValues(int[] reg_values) {
            regValues = reg_values;
        }        
        public int getRefPattern() {
            return(refPattern);
        }
        public void setRefPattern(int ref_pattern) {
            refPattern = ref_pattern;
        }      
        public String getTSICellBefore() {
            return(tsICellBefore);
        }
        public void setTSICellBefore(String ts_start) {
            tsICellBefore = ts_start;
        }        
        public String getTSICellAfter() {
            return(tsICellAfter);
        }
        public void setTSICellAfter(String ts_start) {
            tsICellAfter = ts_start;
        }        
        public String getTSStart() {
            return(tsStart);
        }
        public void setTSStart(String ts_start) {
            tsStart = ts_start;
        }
        public String getTSStop() {
            return(tsStop);
        }  
        public void setTSStop(String ts_stop) {
            tsStop = ts_stop;
        }        
        public int getErrCount() {
            return(errCount);
        }
        public void setErrCount(int err_count) {
            errCount = err_count;
        }        
        public int[] getBankErrCounts() {
            return(bankErrCount);
        }
        public void setBankErrCounts(int[] bank_err_count) {
            bankErrCount = bank_err_count;
        }

        /**
         * Reads all sixteen registers from the device first, then copies their cached values into
         * a new array. A failed read returns null and leaves the old cached value, so that old
         * value is copied. The keys are literals equal to the STR_REG_ texts; if those fields
         * change, these keys must change too.
         */
        public int[] ReadNVMRegData(Map<String, IFFeatureControl.IFParameterDef> parameter_map) {
            int[] reg_values = new int[16];
            /* read all registers first, then collect their values */
            parameter_map.get("NVM_DATA1").read_parameter(null);
            // Reading everything before collecting means the values come from one pass over the
            // device.
            parameter_map.get("NVM_DATA2").read_parameter(null);
            parameter_map.get("NVM_DATA3").read_parameter(null);
            parameter_map.get("NVM_DATA4").read_parameter(null);
            parameter_map.get("NVM_DATA5").read_parameter(null);
            parameter_map.get("NVM_DATA6").read_parameter(null);
            parameter_map.get("NVM_DATA7").read_parameter(null);
            parameter_map.get("NVM_DATA8").read_parameter(null);
            parameter_map.get("NVM_DATA9").read_parameter(null);
            parameter_map.get("NVM_DATA10").read_parameter(null);
            parameter_map.get("NVM_DATA11").read_parameter(null);
            parameter_map.get("NVM_DATA12").read_parameter(null);
            parameter_map.get("NVM_DATA13").read_parameter(null);
            parameter_map.get("NVM_DATA14").read_parameter(null);
            parameter_map.get("NVM_DATA15").read_parameter(null);
            parameter_map.get("NVM_DATA16").read_parameter(null);

            // The (int) cast needs each cached value to be an Integer. EEPROMRegData always stores
            // int values.
            reg_values[0] = (int)(parameter_map.get("NVM_DATA1").getValue());
            reg_values[1] = (int)(parameter_map.get("NVM_DATA2").getValue());
            reg_values[2] = (int)(parameter_map.get("NVM_DATA3").getValue());
            reg_values[3] = (int)(parameter_map.get("NVM_DATA4").getValue());
            reg_values[4] = (int)(parameter_map.get("NVM_DATA5").getValue());
            reg_values[5] = (int)(parameter_map.get("NVM_DATA6").getValue());
            reg_values[6] = (int)(parameter_map.get("NVM_DATA7").getValue());
            reg_values[7] = (int)(parameter_map.get("NVM_DATA8").getValue());
            reg_values[8] = (int)(parameter_map.get("NVM_DATA9").getValue());
            reg_values[9] = (int)(parameter_map.get("NVM_DATA10").getValue());
            reg_values[10] = (int)(parameter_map.get("NVM_DATA11").getValue());
            reg_values[11] = (int)(parameter_map.get("NVM_DATA12").getValue());
            reg_values[12] = (int)(parameter_map.get("NVM_DATA13").getValue());
            reg_values[13] = (int)(parameter_map.get("NVM_DATA14").getValue());
            reg_values[14] = (int)(parameter_map.get("NVM_DATA15").getValue());
            reg_values[15] = (int)(parameter_map.get("NVM_DATA16").getValue());
            
            return(reg_values);
        }

        /**
         * Counts differing bits over the low bit_width bits of each register against ref_pattern,
         * and records the index of each register with at least one difference. Example: pattern
         * 0x5555 against a read of 0x5554 in register 2 with width 16 gives one error and
         * errLocs[0] = 2. errLocs has 16 slots, one per register.
         */
        public int GetErrorCount(int ref_pattern, int[] reg_values, int bit_width) {
            int err_count = 0;
            int mask = 0;
            
            // Clears the previous result, so calling it again replaces rather than adds to the
            // list.
            Arrays.fill(errLocs, (byte)-1);
            errLocIdx = 0;
            
            // byte is wide enough for sixteen register indexes.
            for(byte ii = 0; ii < reg_values.length; ii++) {
                boolean errFound = false;
                // Bits above bit_width are never compared, so width 8 checks only the low byte.
                for (int bit = 0; bit < bit_width; bit++) {
                    mask = 1 << bit;
                    // Both sides are masked to one bit, so this counts each differing bit
                    // separately. Pattern 0xffff against 0x0000 gives 16.
                    if ((ref_pattern & mask) != (reg_values[ii] & mask)) {
                        err_count++;
                        errFound = true;
                    }
                }
                // A register is recorded once however many of its bits differ.
                if (errFound) {
                    errLocs[errLocIdx++] = ii;
                }
            }

            return (err_count);
        }        
    }
         
    /**
     * ref_pattern is parsed as plain hex without a "0x" prefix, so "A5A5" becomes 0xA5A5 ("all ones" is ffff). Start is
     * stamped before PORReset and stop after the read, so the span covers both. Values are
     * compared on 16 bits. Bank error counts are not set here.
     */
    public TestElement readOnlyTest(String ref_pattern, byte dut, Map<String, IFFeatureControl.IFParameterDef> paraMap) {
        TestElement element = new TestElement(TestElement.Mode.NON_TTMODE_READ_ONLY.toString(), Integer.valueOf(ref_pattern.replace("all ones", "ffff"), 16));
        element.setTSStart(Util.GetCurrentTimeStamp(false));
        // Resets the part after the start stamp, so the measured time includes the reset wait.
        PORReset();
        element.setNVMRegValues(element.ReadNVMRegData(paraMap));
        element.setTSStop(Util.GetCurrentTimeStamp(false));
        // The error count ranges from 0 to 256 across sixteen registers of 16 bits.
        element.setErrCount(element.GetErrorCount(element.getRefPattern(), element.getNVMRegValues(), 16));
        element.setDUTNum(dut);
        return(element);
    }


    // Programs the EEPROM, then reads the NVM registers back and counts the errors against the reference pattern
    public TestElement writeOnlyTest(String ref_pattern, byte dut, Map<String,IFParameterDef> paraMap, Object obj){
        // The pattern is parsed as hex, so "A5" becomes 165 ("all ones" is ffff). An empty or non-hex string throws
        // NumberFormatException before anything is programmed.
        TestElement element = new TestElement(TestElement.Mode.NON_TTMODE_WRITE_THEN_READ.toString(), Integer.valueOf(ref_pattern.replace("all ones", "ffff"), 16));
        // The start stamp comes before programming, so the span includes the whole erase and
        // program sequence.
        element.setTSStart(Util.GetCurrentTimeStamp(false));
        // obj carries the parameter messages from the command press. On the row path ProgramEEPROM
        // writes cached register values instead.
        ProgramEEPROM(obj, paraMap);
        element.setNVMRegValues(element.ReadNVMRegData(paraMap));
        element.setTSStop(Util.GetCurrentTimeStamp(false));
        // The comparison is against the same pattern that was parsed for the element, so any
        // register the program step left unwritten shows up as errors.
        element.setErrCount(element.GetErrorCount(element.getRefPattern(), element.getNVMRegValues(), 16));
        element.setDUTNum(dut);
        return element;

    }



    /**
     * Panel for repeated read-only and write-then-read tests. Its parameters choose save path, run
     * number, test period, DUT, pattern and number format, plus the sixteen data registers and
     * four CRCs. Its commands start and stop background loops, do single reads and writes, and
     * save collected results.
     */
    public class NonTTModeTest extends IFFeatureDef{
        /*
         * Passes the unit values of the incoming parameter messages to the matching parameters
         */
        public Object updateState(Object obj){
            // Board not initialised means every refresh is skipped.
            if (obj instanceof ParameterMessage[]) {
                if (!myEval.getBoard().isInited() ) return null;
                ParameterMessage[] paraMsgs = (ParameterMessage[])obj;
                for (int ii=0;ii<paraMsgs.length;ii++) {
                    // Messages whose names are not in this panel's map are ignored.
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        String unitValue=null;
                        // A message without a unit passes null, which the parameters here ignore.
                        if (paraMsgs[ii].Unit != null) {
                            unitValue = (String)paraMsgs[ii].Unit.getValue();
                        }
                        paraDef.read_parameter(unitValue);
                    }

                }
            }
            return null;
        }
        /**
         * The keys of this panel's map. They also appear as labels, so renaming changes both
         * lookup and display.
         */
        public String STR_Save_To_Path = "Save To Path";
        public String STR_Run_Number = "Run Number";
        public String STR_Test_Period = "Test Period";
        public String STR_Select_Part = "Select Part";
        public String STR_Select_Pattern = "Select Pattern";
        public String STR_Select_Bank = "Select Bank";


        /**
         * These texts must equal the command_list and commandCallback_map keys added in the
         * constructor. The callbacks look other commands up by these constants.
         */
        public final String STR_Command_Save = "Save";
        public final String STR_Command_Write = "Write";
        public final String STR_Command_Load = "Read";
        public final String STR_Read_Only_Start = "Start Read Only Test";
        public final String STR_Read_Only_Stop = "Stop Read Only Test";
        public final String STR_Write_Then_Read_Start = "Start Write Then Read Test";
        public final String STR_Write_Then_Read_Stop = "Stop Write Then Read Test";
        public final String STR_Command_Read_Save = "Read and Save";
        public final String STR_Command_Write_Save = "Write and Save";

        /**
         * Declared after the STR_ constants, which their constructors read; field initialisers run
         * in textual order before the constructor body.
         */
        StartReadOnlyCommand startReadOnlyCommand = new StartReadOnlyCommand();
        StartWriteThenReadCommand startWriteThenReadCommand = new StartWriteThenReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        LoadCommand loadCommand = new LoadCommand();
        SaveCommand saveCommand = new SaveCommand();
        ReadSaveCommand readSaveCommand = new ReadSaveCommand();
        WriteSaveCommand writeSaveCommand = new WriteSaveCommand();


        // Toggles a background loop of read only tests; stopping it reports the collected elements
        class StartReadOnlyCommand extends Command {
            /**
             * The widget text is the toggle state: the Start text starts a loop and the Stop text
             * stops it. Starting is refused while the write-then-read loop shows its Stop text, so
             * only one loop runs at a time.
             */
            class StartReadOnlyCallback implements CommandCallback {

                public Object runCallback(Object obj) {
                    ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();

                    if (getWidgetText().contains(STR_Read_Only_Start)) {
                        // Returns obj without changing anything when the other loop is active.
                        if(startWriteThenReadCommand.getWidgetText().contains(STR_Write_Then_Read_Stop))
                            return obj;

                        setWidgetText(STR_Read_Only_Stop);
                        // Cleared here and again inside the worker, so results from an earlier run
                        // are never mixed in.
                        testElements.clear();
                        Util.dbgMsg("\n. ");
                        // Disables the other commands while the loop runs. They are looked up by
                        // their command texts, which must match the map keys.
                        commandCallback_map.get(STR_Write_Then_Read_Start).setIsEnable(false);
                        commandCallback_map.get(STR_Command_Load).setIsEnable(false);
                        commandCallback_map.get(STR_Command_Write).setIsEnable(false);
                        commandCallback_map.get(STR_Command_Save).setIsEnable(false);
                        // The command view is rebuilt only when a navigator exists and no GUI
                        // update is in progress.
                        if(myEval.getGlobalSettings().getNavigatorGUI()!=null &&!currentFeature.getIsOnGUIUpdate()) {
                            currentFeature.getMyPanel().makeCommandView();
                            currentFeature.getMyPanel().validate();
                            currentFeature.getMyPanel().repaint();
                        }
                        // Runs the loop off the Swing event thread. The loop polls the widget
                        // text, so the next press, which changes the text, is what ends it.
                        SwingWorker sw_ro = new SwingWorker() {
                            protected String doInBackground() {
                                try {
                                    testElements.clear();
                                    isThreadDone = false;
                                    TestElement element;
                                    // One read-only test per pass, appended to the shared list,
                                    // with a pause of 30 between passes.
                                    while(getWidgetText().contains(STR_Read_Only_Stop)) {

                                        //get desired pattern
                                        String ref_pattern = ((String) parameter_map.get(STR_Select_Pattern).read_parameter(null)).replace("0x", "");
                                        //get desired DUT
                                        element = readOnlyTest(ref_pattern, (byte) ((int) parameter_map.get(STR_Select_Part).getValue()), parameter_map);
                                        // The pattern comes from Select Pattern with "0x" removed,
                                        // e.g. "0xc3c3" → "c3c3" → 50115. The DUT is the cached
                                        // Select Part value, not a fresh pin read.
                                        testElements.add(element);
                                        Util.sleep(30);
                                        Util.dbgMsg(". ");
                                    }
                                }catch(Exception e){
                                    // Any exception ends the loop while the widget still shows
                                    // Stop. isThreadDone is still set, so a later stop press does
                                    // not wait forever.
                                    Util.errMsg("Exception in doInBackGround\n");
                                }
                                isThreadDone = true;
                                return "Done";
                            }


                            protected void done() {

                            }
                        };
                        // Cleared here as well as inside the worker, so the stop branch cannot see
                        // true before the worker has started.
                        isThreadDone = false;
                        sw_ro.execute();
                    } else {
                        // The text change is what makes the worker's loop condition fail on its
                        // next check.
                        setWidgetText(STR_Read_Only_Start);
                        commandCallback_map.get(STR_Write_Then_Read_Start).setIsEnable(true);
                        commandCallback_map.get(STR_Command_Load).setIsEnable(true);
                        commandCallback_map.get(STR_Command_Write).setIsEnable(true);
                        commandCallback_map.get(STR_Command_Save).setIsEnable(true);
                        // wait for the worker to finish before reporting
                        while(isThreadDone == false) {
                            // Busy-waits in steps of 2 until the worker finishes its current test,
                            // which may include a whole reset and read.
                            Util.sleep(2);
                        }
                        // Goes to the debug log only. The elements stay in testElements for a
                        // later Save.
                        SaveNonTTModeTestElements(testElements, true);
                        if(myEval.getGlobalSettings().getNavigatorGUI()!=null &&!currentFeature.getIsOnGUIUpdate()) {
                            currentFeature.getMyPanel().makeCommandView();
                            currentFeature.getMyPanel().validate();
                            currentFeature.getMyPanel().repaint();
                        }
                    }
                    return obj;
                }
            }

            public StartReadOnlyCommand() {
                command_name = STR_Read_Only_Start;
                setWidgetText(STR_Read_Only_Start);
                command_callback = new StartReadOnlyCallback();
            }
        }

        // Toggles a background loop that programs the EEPROM and reads it back; stopping it reports the collected elements
        class StartWriteThenReadCommand extends Command {
            class StartWriteThenReadCallback implements CommandCallback {

                /**
                 * Same toggle scheme as the read-only command, refused while the read-only loop is
                 * running.
                 */
                public Object runCallback(Object obj) {
                    ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                    if (getWidgetText().contains(STR_Write_Then_Read_Start)) {
                        // Returns obj unchanged while the read-only loop is active.
                        if(startReadOnlyCommand.getWidgetText().contains(STR_Read_Only_Stop))
                            return obj;

                        setWidgetText(STR_Write_Then_Read_Stop);
                        testElements.clear();
                        Util.dbgMsg("\n. ");
                        commandCallback_map.get(STR_Read_Only_Start).setIsEnable(false);
                        commandCallback_map.get(STR_Command_Load).setIsEnable(false);
                        commandCallback_map.get(STR_Command_Write).setIsEnable(false);
                        commandCallback_map.get(STR_Command_Save).setIsEnable(false);
                        if(myEval.getGlobalSettings().getNavigatorGUI()!=null &&!currentFeature.getIsOnGUIUpdate()) {
                            currentFeature.getMyPanel().makeCommandView();
                            currentFeature.getMyPanel().validate();
                            currentFeature.getMyPanel().repaint();
                        }
                        SwingWorker sw_wtr = new SwingWorker() {
                            protected String doInBackground() {
                                try {
                                    // Each pass programs, reads back and counts, so a single pass
                                    // lasts at least one full program sequence.
                                    testElements.clear();
                                    isThreadDone = false;
                                    while(getWidgetText().contains(STR_Write_Then_Read_Stop)) {

                                        //get desired pattern
                                        String ref_pattern = ((String) parameter_map.get(STR_Select_Pattern).read_parameter(null)).replace("0x", "");
                                        // Inlined equivalent of writeOnlyTest. obj is the message
                                        // array given with the Start press, reused on every pass.
                                        TestElement element = new TestElement(TestElement.Mode.NON_TTMODE_WRITE_THEN_READ.toString(), Integer.valueOf(ref_pattern.replace("all ones", "ffff"), 16));
                                        element.setTSStart(Util.GetCurrentTimeStamp(false));
                                        // Uses the Write path, so Program_Mode and the hardware
                                        // version decide the erase and program sequences for each
                                        // pass.
                                        ProgramEEPROM(obj, parameter_map);
                                        element.setNVMRegValues(element.ReadNVMRegData(parameter_map));
                                        element.setTSStop(Util.GetCurrentTimeStamp(false));
                                        element.setErrCount(element.GetErrorCount(element.getRefPattern(), element.getNVMRegValues(), 16));
                                        //get desired DUT
                                        byte dut = (byte) ((int) parameter_map.get(STR_Select_Part).getValue());
                                        element.setDUTNum(dut);
                                        testElements.add(element);
                                        Util.sleep(30);
                                        Util.dbgMsg(". ");
                                    }
                                }catch(Exception e){
                                    Util.errMsg("Exception in doInBackGround\n");
                                }
                                // Set after the loop exits, whether it ended normally or by
                                // exception.
                                isThreadDone = true;
                                return "Done";
                            }


                            protected void done() {

                            }
                        };
                        // Cleared before execute for the same reason as in the read-only command.
                        isThreadDone = false;
                        sw_wtr.execute();
                    } else {
                        // Re-enables the read-only start and the single commands once the loop is
                        // told to stop.
                        setWidgetText(STR_Write_Then_Read_Start);
                        commandCallback_map.get(STR_Read_Only_Start).setIsEnable(true);
                        commandCallback_map.get(STR_Command_Load).setIsEnable(true);
                        commandCallback_map.get(STR_Command_Write).setIsEnable(true);
                        commandCallback_map.get(STR_Command_Save).setIsEnable(true);
                        // wait for the worker to finish before reporting
                        while(isThreadDone == false) {
                            Util.sleep(2);
                        }
                        // Logged only; Save writes the same elements to a file later.
                        SaveNonTTModeTestElements(testElements, true);
                        if(myEval.getGlobalSettings().getNavigatorGUI()!=null &&!currentFeature.getIsOnGUIUpdate()) {
                            currentFeature.getMyPanel().makeCommandView();
                            currentFeature.getMyPanel().validate();
                            currentFeature.getMyPanel().repaint();
                        }

                    }
                    return obj;

                }
            }
            /**
             * The widget shows the start text from construction, which the callback reads as the
             * idle state.
             */
            public StartWriteThenReadCommand() {
                command_name = STR_Write_Then_Read_Start;
                setWidgetText(STR_Write_Then_Read_Start);
                command_callback = new StartWriteThenReadCallback();
            }
        }

        /**
         * Programs once with the panel's parameter messages, using whichever path Program_Mode
         * selects. ProgramEEPROM returns null.
         */
        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback {

                public Object runCallback(Object obj) {
                    return ProgramEEPROM(obj, parameter_map);
                }
            }
            
            public WriteCommand() {
                command_name = STR_Command_Write;
                command_callback = new WriteCallback();
            }
        }

        /**
         * Resets the part, then reads the sixteen data registers and four CRCs into their cached
         * values and refreshes the navigator view. A failed read keeps the old value.
         */
        class LoadCommand extends Command {
            class LoadCallback implements CommandCallback {

                public Object runCallback(Object obj) {

                    // The reset comes first, so the values are read from the part after a reset.
                    PORReset();
                    parameter_map.get(STR_REG_H80).read_parameter(null);
                    parameter_map.get(STR_REG_H81).read_parameter(null);
                    parameter_map.get(STR_REG_H82).read_parameter(null);
                    parameter_map.get(STR_REG_H83).read_parameter(null);
                    parameter_map.get(STR_REG_H84).read_parameter(null);
                    parameter_map.get(STR_REG_H85).read_parameter(null);
                    parameter_map.get(STR_REG_H86).read_parameter(null);
                    parameter_map.get(STR_REG_H87).read_parameter(null);
                    parameter_map.get(STR_REG_H88).read_parameter(null);
                    parameter_map.get(STR_REG_H89).read_parameter(null);
                    parameter_map.get(STR_REG_H8a).read_parameter(null);
                    parameter_map.get(STR_REG_H8b).read_parameter(null);
                    parameter_map.get(STR_REG_H8c).read_parameter(null);
                    parameter_map.get(STR_REG_H8d).read_parameter(null);
                    parameter_map.get(STR_REG_H8e).read_parameter(null);
                    parameter_map.get(STR_REG_H8f).read_parameter(null);

                    // CRCs are read after the data registers, in the same order as in the TT
                    // panel.
                    parameter_map.get(STR_REG_CGld).read_parameter(null);
                    parameter_map.get(STR_REG_CB1).read_parameter(null);
                    parameter_map.get(STR_REG_CB2).read_parameter(null);
                    parameter_map.get(STR_REG_CB3).read_parameter(null);

                    // The view refresh is skipped during a GUI update, so the refresh does not run
                    // again from within itself.
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null &&!currentFeature.getIsOnGUIUpdate())
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    return null;
                }
            }
            

            
            public LoadCommand() {
                command_name = STR_Command_Load;
                command_callback = new LoadCallback();
            }
        }

        class SaveCommand extends Command {
            class SaveCallback implements CommandCallback {
                /**
                 * Refused while either loop runs. Saves under Save To Path with the run number.
                 * After a successful or failed save, the results are cleared and Run Number is
                 * incremented.
                 */
                public Object runCallback(Object obj) {

                	// Returns obj unchanged while a loop still shows its Stop text.
                	if(startReadOnlyCommand.getWidgetText().contains(STR_Read_Only_Stop) || startWriteThenReadCommand.getWidgetText().contains(STR_Write_Then_Read_Stop))
                	    return obj;
                    // The path comes from the shared currSavePath through SaveToPath's read.
                    String fPath = (String) parameter_map.get(STR_Save_To_Path).read_parameter(null);
                    Integer rnumber = (Integer) parameter_map.get(STR_Run_Number).read_parameter(null);
                    // isEmpty is checked first, so SaveNonTTModeTestElements is never given an
                    // empty list, whose first element it needs.
                    if(testElements.isEmpty() || SaveNonTTModeTestElements(testElements, fPath, rnumber) == false){
                        Util.infoMsg("Save failed in saving file!\n");
                    }

                    // Cleared after a failed save too, so those results are gone.
                    testElements.clear();
                    // Incremented after every attempt, so the next file name never repeats this
                    // run number.
                    parameter_map.get(STR_Run_Number).write_parameter((int)rnumber + 1, null);
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null &&!currentFeature.getIsOnGUIUpdate())
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    return null;
                }
            }
            
            public SaveCommand() {
                command_name = STR_Command_Save;
                command_callback = new SaveCallback();
            }
        }
		
		/**
		 * Selector whose change pushes the chosen number format to all sixteen data parameters and
		 * the four CRCs. write_parameter does nothing, so only valueActionPerformed changes it.
		 */
		class NumberFormat extends IFParameterDef{
			public NumberFormat(String name) {
				this.parameter_name = name;
				this.raw_code = null;
				// Starts in hex, matching the format the register parameters show until a change.
				this.value_options = CommonDefs.eNumberFormat.toStringArray();
				this.setNumberFormat(CommonDefs.eNumberFormat.hex);
				this.value = this.getNumberFormat().toString(); 

				this.unit_options = null;
				this.unit = null;
				this.type = Data_Type.RW;
				this.group = Data_Group.Public;
				this.isMonitorEnabled = false;
				this.isPlotEnabled = false;
			}

			@Override
			public Object read_parameter(String unit) {
				return this.value;
			}
			
			/**
			 * Ignores writes and reports success, so panel-wide writes do not fail on this entry.
			 */
			@Override
			public int write_parameter(Object value, String unit) { 
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			
			@Override
			public void regOKActionPerformed() {
	
			}
			@Override
			public Object valueActionPerformed(Object obj) {
				if (obj instanceof String) {
					// apply the selected format to all register parameters
					int idx = Util.findStringInArray((String) obj, (String[]) value_options);
					// Text not in the options gives a negative index and changes nothing.
					if ((idx >= 0) && (idx < value_options.length)) 
					{
						this.value = value_options[idx];
						this.setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						
						//update NVM number format
						parameter_map.get(STR_REG_H80).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						// The same format is applied to each register parameter, so all of them
						// display alike.
						parameter_map.get(STR_REG_H81).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H82).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H83).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H84).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H85).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H86).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H87).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H88).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H89).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H8a).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H8b).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H8c).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H8d).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H8e).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_H8f).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						
						//update NVM CRC number format
						parameter_map.get(STR_REG_CGld).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						// CRC parameters follow the same format as the data registers.
						parameter_map.get(STR_REG_CB1).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_CB2).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						parameter_map.get(STR_REG_CB3).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						
												
						// The view is refreshed only when the block-diagram panel exists and no
						// GUI update is in progress.
						if((myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) && (!currentFeature.getIsOnGUIUpdate()))	myEval.getGlobalSettings().getNavigatorGUI().updateView();
							
					}
				}
				return null;
			}

			@Override
			public void command_read_all() {
			}
		}
		
		/**
		 * DUT selection through two address pins: bit 0 drives A0 and bit 1 drives A1. Example: 2
		 * sets A0 low and A1 high, 3 sets both high. read_parameter rebuilds the number from the
		 * pins.
		 */
		class SelectPart extends IFParameterDef {
			public SelectPart(String name) {
				this.parameter_name = name;
				this.raw_code = null;
				// Four parts, 0 to 3, the range two pins can address.
				this.value_options = new Integer[] {0, 1, 2, 3};
				this.value = this.value_options[0]; 

				this.unit_options = null;
				this.unit = null;
				this.type = Data_Type.RW;
				this.group = Data_Group.Public;
				this.isMonitorEnabled = false;
				this.isPlotEnabled = false;
			}

			@Override
			public Object read_parameter(String unit) {
				// pin change A0/A1
				// return selection from A0 and A1 state
				ITC121212PinCtrlIF pc = (ITC121212PinCtrlIF)myEval.getPinControlIF();
				// Reads the actual pin states rather than the cached choice, so a change made
				// elsewhere is seen.
				PinDef.Pin_State pA0 = pc.getIFDevice(fenviRa.devices.GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pc.getPinNames().A0_pin);
				PinDef.Pin_State pA1 = pc.getIFDevice(fenviRa.devices.GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pc.getPinNames().A1_pin);
				// Either state unavailable gives null, and value keeps its old number.
				if ((pA0 == null) || (pA1 == null)) return null;
				int a0 = (pA0 == PinDef.Pin_State.High) ? 1 : 0; 
				int a1 = (pA1 == PinDef.Pin_State.High) ? 1 : 0; 
				// Example: A0 high and A1 low give (0 << 1) | 1 = 1.
				value = (a1 << 1) | a0;
				return value;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				// pin change A0/A1
				// set A0 and A1 state from selection
				int sel = (int)value;
				// Only the low two bits are used, so 5 drives the same pins as 1.
				PinDef.Pin_State pA0 = ((sel & 0x1) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
				PinDef.Pin_State pA1 = (((sel >> 1) & 0x1) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
				int rv;
				ITC121212PinCtrlIF pc = (ITC121212PinCtrlIF)myEval.getPinControlIF();
				rv = pc.getIFDevice(fenviRa.devices.GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pc.getPinNames().A0_pin, pA0);
				// A failed A0 write returns before A1 is touched and leaves the cached choice
				// unchanged.
				if (rv != CommonDefs.RETURN_VALUE.NORMAL) return rv; 
				rv = pc.getIFDevice(fenviRa.devices.GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pc.getPinNames().A1_pin, pA1);
				if (rv != CommonDefs.RETURN_VALUE.NORMAL) return rv; 
				
				// now register selection 
				this.value = sel;
				// value is stored only after both pins were written successfully.
				return rv;
			}
		
			@Override
			public void regOKActionPerformed() {
			}
	
			@Override
			public void command_read_all() {
			}
			
			@Override
			public Object valueActionPerformed(Object obj) {
				// Only Integer choices reach the pins; other input is ignored.
				if (obj instanceof Integer) {
					write_parameter(obj, null);
				}
				return null;
			}
		}
		
				
		/**
		 * Runs read-only tests back to back for Test Period seconds on the calling thread, then
		 * saves them like Save. Example: a period of 20 loops until 20000 ms have passed since the
		 * start, so the last test may end a little after that. An exception ends the loop, but
		 * what was collected is still saved.
		 */
		class ReadSaveCommand extends Command	
		{
			public ReadSaveCommand() {
				this.command_name = "Read and Save";
				this.command_callback = new ReadSaveCallback();
			}
			
			class ReadSaveCallback implements CommandCallback {
				@Override
				public Object runCallback(Object obj) {
					String fPath = (String)parameter_map.get(STR_Save_To_Path).read_parameter(null);
					Integer rnumber = (Integer)parameter_map.get(STR_Run_Number).read_parameter(null);
					// Test Period, Run Number and path are read once, so edits during the run
					// apply to the next run.
					Integer testPeriod = (Integer)parameter_map.get(STR_Test_Period).read_parameter(null);
					
					try 
					{										
						testElements.clear();	
						// Wall-clock milliseconds from System.currentTimeMillis; the check happens
						// only between tests.
						long startTimeInMills = System.currentTimeMillis();			
						// testPeriod unboxes here, and the product is in milliseconds.
						while((System.currentTimeMillis() - startTimeInMills) < (testPeriod * 1000)) {													
							// Re-read every pass, so changing the pattern mid-run changes the
							// reference for later tests.
							String stringPat  =  ((String)parameter_map.get(STR_Select_Pattern).read_parameter(null)).replace("0x", ""); // remove 0x from pattern	
							TestElement element = readOnlyTest(stringPat, (byte) (int) parameter_map.get(STR_Select_Part).getValue(), parameter_map);	
							testElements.add(element);
						}
						
					} catch (Exception e) {
						// The error is reported, and the elements collected before it are kept for
						// the save.
						Util.errMsg("Exception in doInBackGround\n");
					}	
					
										
					// Checking empty first avoids a save that needs element 0.
					if((testElements.isEmpty()) || !SaveNonTTModeTestElements(testElements, fPath, rnumber.intValue()))
					{
						Util.infoMsg("Read-test-and-save failed in saving file!\n");											
					}
					
					// Cleared whether the save worked or not.
					testElements.clear();
					
					// increment run number
					parameter_map.get(STR_Run_Number).write_parameter(rnumber + 1, null);

					// Refreshes the view so the incremented Run Number shows.
					if((myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) && (!currentFeature.getIsOnGUIUpdate()))	myEval.getGlobalSettings().getNavigatorGUI().updateView();
					return null;
				}
			}			
		}
		
		/**
		 * Same as ReadSaveCommand, but each pass is a writeOnlyTest using the messages given with
		 * the press.
		 */
		class WriteSaveCommand extends Command	
		{
			public WriteSaveCommand() {
				this.command_name = "Write and Save";
				this.command_callback = new WriteSaveCallback();
			}
	
			class WriteSaveCallback implements CommandCallback {
				@Override
				public Object runCallback(Object obj) {
					String fPath = (String)parameter_map.get(STR_Save_To_Path).read_parameter(null);
					Integer rnumber = (Integer)parameter_map.get(STR_Run_Number).read_parameter(null);
					Integer testPeriod = (Integer)parameter_map.get(STR_Test_Period).read_parameter(null);
					
					try 
					{										
						testElements.clear();	
						long startTimeInMills = System.currentTimeMillis();			
						while((System.currentTimeMillis() - startTimeInMills) < (testPeriod * 1000)) {													
							// Each pass programs the part, so the number of passes in the period
							// depends on the length of the program sequence.
							TestElement element = writeOnlyTest (((String)parameter_map.get(STR_Select_Pattern).read_parameter(null)).replace("0x",""), (byte) (int) parameter_map.get(STR_Select_Part).getValue(), parameter_map, obj);				
							testElements.add(element);
						}
						
					} catch (Exception e) {
						Util.errMsg("Exception in doInBackGround\n");
					}	
					
										
					// Same save and clear rules as the read variant.
					if((testElements.isEmpty()) || !SaveNonTTModeTestElements(testElements, fPath, rnumber.intValue()))
					{
						Util.infoMsg("Write-test-and-save failed in saving file!\n");											
					}
					
					testElements.clear();
					
					// increment run number
					parameter_map.get(STR_Run_Number).write_parameter(rnumber + 1, null);

					if((myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) && (!currentFeature.getIsOnGUIUpdate()))	myEval.getGlobalSettings().getNavigatorGUI().updateView();
					return null;
				}
			}			
		}

        /**
         * Choosing a pattern writes its 16-bit value to all sixteen data registers on the device,
         * not only to this parameter. Unknown text returns EXCEPTION before any write.
         */
        class SelectPattern extends IFParameterDef {

            public SelectPattern(String name) {
                this.parameter_name = name;
                this.raw_code = null;
                // The option texts are the switch labels below and are parsed as hex by the test
                // loops, so a new option needs both a case here and hex-parsable text after "0x"
                // is removed.
                value_options = new String[]{"0x5555", "0xaaaa", "all ones", "0xa5a5", "0xc3c3"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void command_read_all() {
            }

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    // Ignored while the view is being refreshed or when no block-diagram panel
                    // exists, so the selection keeps its old value then.
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null
                            && currentFeature.getIsOnGUIUpdate() == false) {
                        write_parameter(o, null);
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                }
                return null;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                int dv;
                // A non-String argument fails this cast with ClassCastException.
                switch ((String) val) {
                    case "0x5555":
                        dv = 0x5555;
                        break;
                    case "0xaaaa":
                        dv = 0xaaaa;
                        break;
                    case "all ones":
                        dv = 0xffff;
                        break;
                    case "0xa5a5":
                        dv = 0xa5a5;
                        break;
                    case "0xc3c3":
                        dv = 0xc3c3;
                        break;
                    // Nothing is written and value keeps the old text.
                    default:
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                // Each write goes through EEPROMRegData, which waits after each write and updates
                // a register's cached value only on success.
                parameter_map.get(STR_REG_H80).write_parameter(dv, null);
                parameter_map.get(STR_REG_H81).write_parameter(dv, null);
                parameter_map.get(STR_REG_H82).write_parameter(dv, null);
                parameter_map.get(STR_REG_H83).write_parameter(dv, null);
                parameter_map.get(STR_REG_H84).write_parameter(dv, null);
                parameter_map.get(STR_REG_H85).write_parameter(dv, null);
                parameter_map.get(STR_REG_H86).write_parameter(dv, null);
                parameter_map.get(STR_REG_H87).write_parameter(dv, null);
                parameter_map.get(STR_REG_H88).write_parameter(dv, null);
                parameter_map.get(STR_REG_H89).write_parameter(dv, null);
                parameter_map.get(STR_REG_H8a).write_parameter(dv, null);
                parameter_map.get(STR_REG_H8b).write_parameter(dv, null);
                parameter_map.get(STR_REG_H8c).write_parameter(dv, null);
                parameter_map.get(STR_REG_H8d).write_parameter(dv, null);
                parameter_map.get(STR_REG_H8e).write_parameter(dv, null);
                parameter_map.get(STR_REG_H8f).write_parameter(dv, null);

                // value switches to the new text after the sixteen writes.
                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }
        }

        /**
         * One NVM data register reached by name through the I2C register interface. Reads turn the
         * Long into an int, and a failed read keeps the last good value.
         */
        class EEPROMRegData extends IFParameterDef {

            public EEPROMRegData(String name) {
                this.parameter_name = name;
                this.raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void command_read_all() {
            }

            @Override
            public Object read_parameter(String cUnit) {
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                // Null from the register interface means the read failed.
                Long rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
                if (rv != null) {
                    value = rv.intValue();
                    return value;
                } else {
                    return null;
                }
            }

            @Override
            public Object valueActionPerformed(Object o) {
                // Editing in the GUI only changes the cached value. The device is written later,
                // by Write on the row path or by the pattern selector.
                if (o instanceof Integer) {
                    value = o;
                }
                return null;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // A non-Integer value fails this cast.
                int sel = (int) val;
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single(parameter_name, sel);

                // Waits after every write, whatever the result.
                Util.sleep(20);

                if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                    return rv;
                }

                // Cached only on success, so a failed write keeps the previous value on display.
                value = sel;
                return rv;
            }

            @Override
            public void regOKActionPerformed() {
            }
        }

        /**
         * Read-only register mirror. write_parameter always returns EXCEPTION.
         */
        class BankCRC extends IFParameterDef {

            public BankCRC(String name) {
                this.parameter_name = name;
                this.raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                // RO type marks it as not editable for the host.
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void command_read_all() {
            }

            @Override
            public Object read_parameter(String cUnit) {
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                Long rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
                if (rv != null) {
                    value = rv.intValue();
                    return value;
                } else {
                    return null;
                }
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }
        }

        /**
         * Text field bound to the shared currSavePath. Every read returns the shared value, and
         * typing, focus loss, the right-click dialog or a write all store into it.
         */
        class SaveToPath extends IFParameterDef {

            /**
             * The popup offers one item that opens the directory chooser.
             */
            JPopupMenu tfPopup = new JPopupMenu();
            JMenuItem tfMenuItem = new JMenuItem("Change Path");

            public SaveToPath(String name) {
                this.parameter_name = name;
                this.raw_code = null;
                // The first SaveToPath built in either panel sets the default; later ones reuse
                // it.
                if (currSavePath == null) {
                    currSavePath = Paths.get("").toAbsolutePath().toString();
                }
                value = currSavePath;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                // The help text tells the user that the right-click popup is how the path is
                // changed.
                this.setTFHelpMsg("Right click to change path!");

                tfPopup.add(tfMenuItem);
                tfMenuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        changePathClicked();
                    }
                });
            }

            /**
             * Opens the shared chooser in directory mode, starting at the current path when that
             * folder exists. An empty or null current text does nothing. Approving stores the
             * absolute path and refreshes the view.
             */
            void changePathClicked() {
                String sPath = (String) value;
                if (sPath != null && !sPath.isEmpty()) {

                    File dir = new File(sPath);
                    // This mode stays set on the static chooser for its later uses.
                    file_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    if (dir.exists()) {
                        file_chooser.setCurrentDirectory(dir);
                    }
                    // A null parent means the dialog is not tied to any window.
                    int option = file_chooser.showOpenDialog(null);
                    if (option == JFileChooser.APPROVE_OPTION) {
                        // Cancelling leaves both value and currSavePath unchanged.
                        value = file_chooser.getSelectedFile().getAbsolutePath().toString();
                        currSavePath = (String) value;

                        if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null
                                && currentFeature.getIsOnGUIUpdate() == false) {
                            myEval.getGlobalSettings().getNavigatorGUI().updateView();
                        }
                    }
                }
            }

            @Override
            public void command_read_all() {
            }

            @Override
            public Object read_parameter(String cUnit) {
                // Read resyncs from the shared field, so a path changed in the other panel shows
                // up here.
                value = currSavePath;
                return value;
            }

            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    value = o;
                    currSavePath = (String) value;

                }
                return null;
            }

            @Override
            public Object textFieldFocusLost(Object o) {
                // Focus loss copies the typed text as is; it is not checked to be an existing
                // folder.
                if (o instanceof FocusEvent) {
                    Object ob = ((FocusEvent) o).getSource();
                    if (ob instanceof JTextField) {
                        value = ((JTextField) ob).getText();
                        currSavePath = (String) value;
                    }
                }
                return null;
            }

            @Override
            public Object textFieldMouseClicked(Object o) {
                MouseEvent e = o instanceof MouseEvent ? (MouseEvent) o : null;
                // Only a right click opens the popup; other clicks are ignored.
                if (e != null && SwingUtilities.isRightMouseButton(e)) {
                    tfPopup.show(e.getComponent(), e.getX(), e.getY());
                }

                return null;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // A non-String value fails the cast only after value was assigned.
                value = val;
                currSavePath = (String) value;

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }
        }

        /**
         * Run number used in file names. The Save commands increment it after each save attempt.
         */
        class RoundNumber extends IFParameterDef {

            public RoundNumber(String name) {
                this.parameter_name = name;
                this.raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                // The hint is shown by the host as help for the field.
                this.setParaHelpHint("Round number for saving files.");
            }

            @Override
            public void command_read_all() {
            }

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // Any object is stored. The Save callbacks later cast it to Integer.
                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof Integer) {
                    value = o;
                }
                return null;
            }

            @Override
            public Object textFieldFocusLost(Object o) {
                // Typed text replaces the number only when Integer.valueOf accepts it; otherwise
                // an error is shown and the old number stays.
                if (o instanceof FocusEvent) {
                    Object ob = ((FocusEvent) o).getSource();
                    if (ob instanceof JTextField) {
                        String txt = ((JTextField) ob).getText();
                        try {
                            Integer v = Integer.valueOf(txt);
                            value = v;
                        } catch (Exception e) {
                            Util.errMsg("Illegal number for Run Number!\n");
                        }
                    }
                }
                return null;
            }

            @Override
            public void regOKActionPerformed() {
            }
        }

        /**
         * Length in seconds of the Read and Save and Write and Save loops. Default 20.
         */
        class TestPeriod extends IFParameterDef {

            public TestPeriod(String name) {
                this.parameter_name = name;
                this.raw_code = null;
                value = 20;
                value_options = null;
                unit_options = null;
                // Only labels the field; the loops always multiply by 1000.
                unit = Enums.eTimePeriod.Seconds.toString();
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                this.setParaHelpHint("Test period for Read-only-and-saving test and Write-only-and-saving test.");
            }

            @Override
            public void command_read_all() {
            }

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof Integer) {
                    value = o;
                }
                return null;
            }

            @Override
            public Object textFieldFocusLost(Object o) {
                if (o instanceof FocusEvent) {
                    Object ob = ((FocusEvent) o).getSource();
                    if (ob instanceof JTextField) {
                        String txt = ((JTextField) ob).getText();
                        try {
                            // Text that Integer.valueOf rejects leaves the old period and reports
                            // an error.
                            Integer v = Integer.valueOf(txt);
                            value = v;
                        } catch (Exception e) {
                            Util.errMsg("Illegal number for Test period!\n");
                        }
                    }
                }
                return null;
            }

            @Override
            public void regOKActionPerformed() {
            }
        }
	  
	/**
	 * Builds the map with the sixteen data registers and four CRCs, but no error-count registers.
	 * It lays them out on a 4 × 11 grid and registers seven commands under texts equal to the STR_
	 * constants, so lookups by either form work.
	 */
	public NonTTModeTest(String name) {
		  super(name);
		  feature_type = Data_Type.RW;
		  feature_group = Data_Group.Public;
		  isMonitorSupported = false;
		  isPlotSupported = false;		  

		  // Double-brace initialisation creates an anonymous HashMap subclass whose initialiser
		  // block calls put. It can use the STR_ fields because field initialisers have already
		  // run.
		  parameter_map = new HashMap<String, IFParameterDef>() {{
			  put(STR_Save_To_Path , new SaveToPath(STR_Save_To_Path ));
			  put(STR_Run_Number , new RoundNumber(STR_Run_Number ));
			  put(STR_Test_Period, new TestPeriod(STR_Test_Period));
			  put(GUICommonStrings.Number_Format, new NumberFormat (GUICommonStrings.Number_Format));
			  put(STR_Select_Part, new SelectPart(STR_Select_Part));
			  put(STR_Select_Pattern, new SelectPattern(STR_Select_Pattern));
			  
			  // Each data register parameter reads and writes the device register of the same
			  // name.
			  put(STR_REG_H80, new EEPROMRegData(STR_REG_H80));
			  put(STR_REG_H81, new EEPROMRegData(STR_REG_H81));   
			  put(STR_REG_H82, new EEPROMRegData(STR_REG_H82));   
			  put(STR_REG_H83, new EEPROMRegData(STR_REG_H83));   
			  put(STR_REG_H84, new EEPROMRegData(STR_REG_H84));
			  put(STR_REG_H85, new EEPROMRegData(STR_REG_H85));
			  put(STR_REG_H86, new EEPROMRegData(STR_REG_H86));   
			  put(STR_REG_H87, new EEPROMRegData(STR_REG_H87));
			  put(STR_REG_H88, new EEPROMRegData(STR_REG_H88));   
			  put(STR_REG_H89, new EEPROMRegData(STR_REG_H89));
			  put(STR_REG_H8a, new EEPROMRegData(STR_REG_H8a));
			  put(STR_REG_H8b, new EEPROMRegData(STR_REG_H8b));
			  put(STR_REG_H8c, new EEPROMRegData(STR_REG_H8c));   
			  put(STR_REG_H8d, new EEPROMRegData(STR_REG_H8d));
			  put(STR_REG_H8e, new EEPROMRegData(STR_REG_H8e));
			  put(STR_REG_H8f, new EEPROMRegData(STR_REG_H8f));

			  // The CRC names are register names on the device as well as map keys.
			  put(STR_REG_CGld, new BankCRC(STR_REG_CGld)); 
			  put(STR_REG_CB1, new BankCRC(STR_REG_CB1));  
			  put(STR_REG_CB2, new BankCRC(STR_REG_CB2));  
			  put(STR_REG_CB3, new BankCRC(STR_REG_CB3));  
			  };
			  };

		  // layout definition
		  this.setIsGridPosAvailable(true);	
		  // Four columns by eleven rows. Rows 7–10 hold the registers four per row, the same
		  // groups that ProgramEEPROM programs as rows.
		  this.setGridDimension(4, 11);
		  // Column and row: the path sits at the top left, with run number and period beside it.
		  parameter_map.get(STR_Save_To_Path).setGridPosition(0, 0);
		  parameter_map.get(STR_Run_Number).setGridPosition(1, 0);
		  parameter_map.get(STR_Test_Period).setGridPosition(2, 0);
		  parameter_map.get(GUICommonStrings.Number_Format).setGridPosition(0, 1);
		  
		  parameter_map.get(STR_Select_Part).setGridPosition(0, 2);
		  parameter_map.get(STR_Select_Pattern).setGridPosition(1, 2);

		  parameter_map.get(STR_REG_CGld).setGridPosition(0, 4);
		  parameter_map.get(STR_REG_CB1).setGridPosition(1, 4);
		  parameter_map.get(STR_REG_CB2).setGridPosition(2, 4);
		  parameter_map.get(STR_REG_CB3).setGridPosition(3, 4);
		  
		  parameter_map.get(STR_REG_H80).setGridPosition(0, 7);
		  parameter_map.get(STR_REG_H81).setGridPosition(1 , 7);   
		  parameter_map.get(STR_REG_H82).setGridPosition(2, 7);   
		  parameter_map.get(STR_REG_H83).setGridPosition(3, 7);   
		  
		  parameter_map.get(STR_REG_H84).setGridPosition(0, 8);   
		  parameter_map.get(STR_REG_H85).setGridPosition(1, 8);   
		  parameter_map.get(STR_REG_H86).setGridPosition(2, 8);   
		  parameter_map.get(STR_REG_H87).setGridPosition(3, 8);   

		  parameter_map.get(STR_REG_H88).setGridPosition(0, 9);   
		  parameter_map.get(STR_REG_H89).setGridPosition(1, 9);   
		  parameter_map.get(STR_REG_H8a).setGridPosition(2, 9);   
		  parameter_map.get(STR_REG_H8b).setGridPosition(3, 9);  

		  parameter_map.get(STR_REG_H8c).setGridPosition(0, 10);   
		  parameter_map.get(STR_REG_H8d).setGridPosition(1, 10);   
		  parameter_map.get(STR_REG_H8e).setGridPosition(2, 10);   
		  parameter_map.get(STR_REG_H8f).setGridPosition(3, 10);  		  
		  
		  // Command definition
		  command_list = new ArrayList<String>();
		  // These texts must equal each command object's command_name and the keys added below.
		  command_list.add("Start Read Only Test");
		  command_list.add("Start Write Then Read Test");
		  command_list.add("Read");
		  command_list.add("Write");
		  command_list.add("Save");
		  command_list.add("Read and Save");
		  command_list.add("Write and Save");
		  

		  // Map each command name to its command
		  commandCallback_map = new HashMap<String, Command> ();
		  // Read maps to loadCommand and Write to writeCommand. The callbacks disable them by
		  // these keys.
		  commandCallback_map.put("Start Read Only Test", startReadOnlyCommand); 	
		  commandCallback_map.put("Start Write Then Read Test", startWriteThenReadCommand); 
		  commandCallback_map.put("Read", loadCommand); 	
		  commandCallback_map.put("Write", writeCommand); 
		  commandCallback_map.put("Save"		, saveCommand);  
		  commandCallback_map.put("Read and Save"		, readSaveCommand);  
		  commandCallback_map.put("Write and Save"		, writeSaveCommand);  
				  
	}
	}
	
	/*****************************************************************************************/
	/**************************  TT Mode Test  ***************************************/
	/*****************************************************************************************/
/*---------------------------------------------------*/
	/* TT Mode Test*/
	public class TTModeTest extends IFFeatureControl.IFFeatureDef
	{
		/**
		 * TT mode panel. It reads and programs the data registers, measures cell currents before
		 * and after, starts and stops a run that writes a bank selection to TAMU_TEST, and keeps
		 * one TestElement per run for preview and save. updateState refreshes named parameters
		 * from the device once the board is initialised.
		 */
		@Override
		public Object updateState(Object obj) {
			if (obj instanceof ParameterMessage[]) {
				// Nothing is refreshed before the board is initialised.
				if (!myEval.getBoard().isInited()) {
					return null;
				}
				ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
				for (int ii = 0; ii < paraMsgs.length; ii++) {
					IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
					if (paraDef != null) {
						String unitValue = null;
						if (paraMsgs[ii].Unit != null) {
							unitValue = (String) paraMsgs[ii].Unit.getValue();
						}
						paraDef.read_parameter(unitValue);
					}
				}
			}
			return null;
		}

		   /**
		    * The same keys as the non-TT panel, but they belong to this panel's own map.
		    */
		   public String  STR_Save_To_Path = "Save To Path";
		   public String  STR_Run_Number = "Run Number";
		   public String  STR_Select_Part  = "Select Part";
		   public String  STR_Select_Pattern  = "Select Pattern";
		   public String  STR_Select_Bank  = "Select Bank";
		   /**
		    * The Save All Banks command is registered under this text.
		    */
		   public    String   STR_Save_All_Banks = "Save All Banks";

		   /**
		    * Labels and keys of the commands. Start and Stop are also the toggle texts of the
		    * start button.
		    */
		   public final String STR_Command_Load = 	 	"Read";    
		   public final String STR_Command_Program = "Write";  
		   public final String STR_Command_ICELL_Before = "ICell before test";
		   public final String STR_Command_Start = "Start";        
		   public final String STR_Command_Stop = "Stop";         
		   public final String STR_Command_ICELL_After="ICell after test";
	       public final String STR_Command_Preview= "Preview results";
		   public final String STR_Command_Save= "Save";
		   public final String STR_Command_Clear= "Clear results";
		   
		   /**
		    * These must equal Select Bank's options, because Save All Banks writes them into that
		    * parameter.
		    */
		   public final String STR_BankOnly_1 = "Bank1 only";
		   public final String STR_BankOnly_2 = "Bank2 only";
		   public final String STR_BankOnly_3 = "Bank3 only";
		   public final String STR_BankAuto = "Round Robin";

		   /**
		    * Created after the constants they read, in textual order, before the constructor body.
		    */
		   LoadCommand 	loadCommand = new LoadCommand();
		   ProgramCommand 	programCommand = new ProgramCommand();
		   ICellBeforeCommand 	  iCellBeforeCommand = new ICellBeforeCommand();
		   StartCommand      startCommand = new StartCommand();
		   ICellAfterCommand      iCellAfterCommand = new ICellAfterCommand();
		   PreviewCommand        previewCommand	 = new PreviewCommand(); 
		   SaveCommand 			saveCommand = new SaveCommand();
		   ClearCommand         clearCommand  = new ClearCommand();
		   SaveAllBanksCommand saveAllBanksCommand = new SaveAllBanksCommand();

			/**
			 * One element reused for every Start and Stop and for both ICell commands. Its pattern
			 * 0x5555 is replaced from Select Pattern on every Start press. Clear results resets
			 * its data without replacing it.
			 */
			TestElement elementTTMode = new TestElement(TestElement.Mode.TTMODE.toString(), Integer.valueOf("5555", 16) );

		/**
		 * Each Command pairs a name with a callback object; the inner callback does the work.
		 */
		class ICellBeforeCommand extends Command 
    	{
    		public ICellBeforeCommand() 
    		{
    			command_name = STR_Command_ICELL_Before;
    			command_callback = new ICellBeforeCallback();
    		}

       		class ICellBeforeCallback implements CommandCallback {
    			@Override
    			public Object runCallback(Object obj) 
    			{
 					// Stamps the time, runs ICellMonitor, stores the cell and reference arrays on
 					// the shared element and shows them. Returns EXCEPTION when the sweep gave
 					// null.
 					elementTTMode.setTSICellBefore( Util.GetCurrentTimeStamp(false));
					
					// ro[0] holds the cell currents, ro[1] the reference currents
					Object ro[] = ICellMonitor();
					
					// Checks the two-slot shape that ICellMonitor returns.
					if ( ro == null || ro.length <= 1)
					{
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}

					// Slot 0 holds the cell currents and slot 1 the reference currents, matching
					// the order ICellMonitor fills them.
					String[] icells = (String[])ro[0];
					String[] irefs  = (String[])ro[1];

					elementTTMode.setICellBefore(icells);
					elementTTMode.setIRefBefore(irefs);
					
	    			// Shown immediately; the same arrays also end up in the saved TT report.
	    			ReportTTModeICellBefore(elementTTMode);
					
    				return CommonDefs.RETURN_VALUE.NORMAL;
    			}
    		}
    	}    		
    	// ------------------------------------------------------------------------------------    			

    	class ICellAfterCommand extends Command 
    	{
    		public ICellAfterCommand() 
    		{
    			command_name = STR_Command_ICELL_After;
    			command_callback = new ICellAfterCallback();
    		}

       		class ICellAfterCallback implements CommandCallback {
    			@Override
    			public Object runCallback(Object obj) 
    			{
    				// Same steps as ICell before test, storing the results as the after arrays.
    				elementTTMode.setTSICellAfter( Util.GetCurrentTimeStamp(false));

					Object ro[] = ICellMonitor();
					
					
					if ( ro == null || ro.length <= 1)
					{
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					String[] icells = (String[])ro[0];
					String[] irefs  = (String[])ro[1];
					
					// Overwrites any previous after arrays on the shared element.
					elementTTMode.setICellAfter(icells);
					elementTTMode.setIRefAfter(irefs);

	    			ReportTTModeICellAfter(elementTTMode);

					return CommonDefs.RETURN_VALUE.NORMAL;

    			}
    		
    	}		
    	}
    	
    	class PreviewCommand extends Command 
    	{
    		public PreviewCommand() 
    		{
    			command_name = STR_Command_Preview;
    			command_callback = new PreviewCallback();
    		}

       		class PreviewCallback implements CommandCallback {
    			@Override
    			public Object runCallback(Object obj) 
    			{
    				// Logs the report of the collected elements. With just_report true, the null
    				// path and run number -1 are never used.
    				SaveTTModeTestElements(ITC121212FeatureCtrlIF.this.testElements, true, null, -1);
					return null;

    			}
    		
    	}		
    	}
    	
    	class ClearCommand extends Command 
    	{
    		public ClearCommand() 
    		{
    			command_name = STR_Command_Clear;
    			command_callback = new ClearCallback();
    		}

       		class ClearCallback implements CommandCallback {
    			@Override
    			public Object runCallback(Object obj) 
    			{
    				// Clears the working element and the collected results, so Preview and Save
    				// find none.
    				elementTTMode.resetData();
    				// Clears the outer shared list, so results collected by the non-TT panel are
    				// also removed.
    				testElements.clear();

					return CommonDefs.RETURN_VALUE.NORMAL;

    			}
    		
    	}		
    	}
    	
    	class ProgramCommand extends Command 
    	{
    		public ProgramCommand() 
    		{
    			command_name = STR_Command_Program;
    			command_callback = new ProgramCallback();
    		}

       		class ProgramCallback implements CommandCallback {
    			@Override
    			public Object runCallback(Object obj) {
 
				    // Same program step as the non-TT Write, using this panel's map and
				    // Program_Mode.
				    return ProgramEEPROM(obj, parameter_map);
    			}
    		}
    	}    		
    	// ------------------------------------------------------------------------------------    			
    	
       	class LoadCommand extends Command
        {
        	public LoadCommand() 
        	{
        		command_name = STR_Command_Load;
       			command_callback = new LoadCallback();
        	}
    		class LoadCallback implements CommandCallback {
				@Override
				public Object runCallback(Object obj) {

					// Same sequence as the non-TT Read: reset, sixteen data registers, four CRCs.
					// The error-count registers are not read here.
					PORReset();
					
					parameter_map.get(STR_REG_H80).read_parameter(null);
					parameter_map.get(STR_REG_H81).read_parameter(null);
					parameter_map.get(STR_REG_H82).read_parameter(null);
					parameter_map.get(STR_REG_H83).read_parameter(null);

					parameter_map.get(STR_REG_H84).read_parameter(null); 
					parameter_map.get(STR_REG_H85).read_parameter(null);
					parameter_map.get(STR_REG_H86).read_parameter(null);
					parameter_map.get(STR_REG_H87).read_parameter(null);

					parameter_map.get(STR_REG_H88).read_parameter(null);
					parameter_map.get(STR_REG_H89).read_parameter(null);
					parameter_map.get(STR_REG_H8a).read_parameter(null);
					parameter_map.get(STR_REG_H8b).read_parameter(null);

					parameter_map.get(STR_REG_H8c).read_parameter(null); 
					parameter_map.get(STR_REG_H8d).read_parameter(null);
					parameter_map.get(STR_REG_H8e).read_parameter(null);
					parameter_map.get(STR_REG_H8f).read_parameter(null);

					// CRCs are read after the data registers.
					parameter_map.get(STR_REG_CGld).read_parameter(null);
					parameter_map.get(STR_REG_CB1).read_parameter(null);
					parameter_map.get(STR_REG_CB2).read_parameter(null);
					parameter_map.get(STR_REG_CB3).read_parameter(null);
					
					
		        // The view is refreshed only when a block-diagram panel exists and no GUI update
		        // is in progress.
		        if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null)
		        {
		        	if (!currentFeature.getIsOnGUIUpdate())
		            {
		        		myEval.getGlobalSettings().getNavigatorGUI().updateView();
		            }
		        }
					return null;
				}    		
    			
    		}
    	}    		
		
		
		class StartCommand extends Command{

			class StartCallback implements CommandCallback {
				public Object runCallback(Object obj){
					// Toggle keyed on the widget text. On Start it stamps the start and writes (1
					// << bank index) | 1 to TAMU_TEST. On Stop it writes 0, stamps the stop, reads
					// the registers back, counts errors, reads CRCs and bank error counts, and
					// makes the element the only entry in testElements.
					ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();				
					// The pattern is read and parsed on both presses.
					String ref_pattern = (String)parameter_map.get(STR_Select_Pattern).read_parameter(null);
					// The pattern text may carry a "0x" prefix, which Integer.valueOf would
					// reject, e.g. "0x5555" parses to 21845; "all ones" is ffff; any other non-hex text throws
					// NumberFormatException.
					ref_pattern=ref_pattern.replace("0x","");
					// A pattern change between Start and Stop is used for the stop's error count.
					elementTTMode.setRefPattern(Integer.valueOf(ref_pattern.replace("all ones", "ffff"), 16));
					// "Stop" does not contain "Start", so this test tells the two states apart.
					if ( getWidgetText().contains("Start") ) {
						setWidgetText("Stop");
						// Write and Save are disabled while a run is active, so programming and
						// saving cannot happen mid-run.
						commandCallback_map.get("Write").setIsEnable( false );
						commandCallback_map.get("Save").setIsEnable(false );
						// Start stamp taken only on the Start press.
						elementTTMode.setTSStart(Util.GetCurrentTimeStamp(false));
						
						Object ss = parameter_map.get(STR_Select_Bank).read_parameter(null);
						// Index of the chosen text in the option list: Round Robin 0, Bank1 only
						// 1, Bank2 only 2, Bank3 only 3.
						int sel = Util.findObjectInArray(ss, parameter_map.get(STR_Select_Bank).getValueOptions());
						// An index outside 0..3 means the text is not an option.
						if(sel < 0 || sel >= 4){
							return null;
						}
						
						// Examples: Bank2 only, index 2, gives 4 | 1 = 5; Round Robin, index 0,
						// gives 1 | 1 = 1.
						sel = 1<<sel;
						sel = sel | 1;
						// Writes the bank selection to TAMU_TEST.
						int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", sel);
						if( rv != CommonDefs.RETURN_VALUE.NORMAL){
							// In simulation mode a failed write is only logged and the toggle
							// continues; on hardware the error code is returned.
							if(!myEval.getGUIParameters().getIsSimMode()){
								return rv;	
							}else{
								Util.dbgMsg("Failed in writing TAMU_TEXT command!\n");
							}
						}
						// Update the command View							
						if(myEval.getGlobalSettings().getNavigatorGUI() != null && currentFeature.getIsOnGUIUpdate() == false){
							currentFeature.getMyPanel().makeCommandView();
							currentFeature.getMyPanel().validate();
							currentFeature.getMyPanel().repaint();
						}
						
					} else {
						setWidgetText("Start");
						commandCallback_map.get("Write").setIsEnable( true );
						commandCallback_map.get("Save").setIsEnable(true );
						// Writing 0 to TAMU_TEST ends the run before any data is read back.
						int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", 0x00);
						if( rv != CommonDefs.RETURN_VALUE.NORMAL){
							if(!myEval.getGUIParameters().getIsSimMode()){
								return rv;	// means there is error
							}else{
								Util.dbgMsg("Failed in writing TAMU_TEXT command!\n");
							}
						}

						// Save all related data.
						elementTTMode.setTSStop(Util.GetCurrentTimeStamp(false));
						// The error count uses 16 bits of each register against the pattern parsed
						// on this press.
						elementTTMode.setNVMRegValues(elementTTMode.ReadNVMRegData(parameter_map));
						elementTTMode.setErrCount(elementTTMode.GetErrorCount(elementTTMode.getRefPattern(), elementTTMode.getNVMRegValues(), 16));		
						
						// CRCs and error counts are read fresh after the run, in bank order.
						parameter_map.get(STR_REG_CGld).read_parameter(null); 
						parameter_map.get(STR_REG_CB1).read_parameter(null); 
						parameter_map.get(STR_REG_CB2).read_parameter(null); 
						parameter_map.get(STR_REG_CB3).read_parameter(null); 			
						parameter_map.get(STR_REG_EB1).read_parameter(null); 
						parameter_map.get(STR_REG_EB2).read_parameter(null); 
						parameter_map.get(STR_REG_EB3).read_parameter(null); 
						int[] bank_err_counts = new int[3];
						// The (Integer) casts need each error-count value to be an Integer. They
						// start at 0 and keep the last good read.
						bank_err_counts[0] = (Integer)(parameter_map.get(STR_REG_EB1).getValue());
				        bank_err_counts[1] = (Integer)(parameter_map.get(STR_REG_EB2).getValue());
				        bank_err_counts[2] = (Integer)(parameter_map.get(STR_REG_EB3).getValue());
				        elementTTMode.setBankErrCounts(bank_err_counts);
				        // The DUT comes from the cached Select Part value.
				        byte dut = (byte)(((Integer)parameter_map.get(STR_Select_Part).getValue()).intValue());
						elementTTMode.setDUTNum(dut);
				        // The bank text is stored as chosen and printed in the Bank Select column.
				        String bankMode = (String)(parameter_map.get(STR_Select_Bank).getValue());
				        elementTTMode.setBankTTMode(bankMode);
				        
				        // Clear before add, so the list holds only this run and Preview or Save
				        // see one element.
				        testElements.clear();
				        testElements.add(elementTTMode);
						// Shows the summary right away through Util.infoMsg.
						ReportTTModeTestElements(testElements);

						// update the view
						if(myEval.getGlobalSettings().getNavigatorGUI() != null && currentFeature.getIsOnGUIUpdate() == false){
							// isOnGUIUpdate is set around updateView, so value callbacks fired by
							// the refresh see it and skip their device writes.
							currentFeature.setIsOnGUIUpdate(true);
							currentFeature.getMyPanel().updateView(true);
							currentFeature.setIsOnGUIUpdate(false);
							currentFeature.getMyPanel().revalidate();
							currentFeature.getMyPanel().repaint();
						}
					}
					return obj;
				}
			}

			/**
			 * Starts with the text "Start", which the callback reads as the idle state.
			 */
			public StartCommand(){
				command_name = "Start";
				this.setWidgetText("Start");
				command_callback = new StartCallback();
				
			}
		}
		

		class SaveCommand extends Command{
			class SaveCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					// Refused while a run is active.
					if(startCommand.getWidgetText().contains("Stop")){
						return obj;
					}
					// Path and run number are read through their parameters; the path comes from
					// the shared currSavePath.
					String fPath = (String)parameter_map.get(STR_Save_To_Path).read_parameter(null);
					Integer rnumber = (Integer)parameter_map.get(STR_Run_Number).read_parameter(null);
	    			// A failed or empty save returns early, so the results and the run number stay
	    			// for another try.
	    			if(!SaveTTModeTestElements(testElements, false, fPath, rnumber)){
	    				return obj;
	    			}
					// Cleared and the run number increased only after a successful write.
					testElements.clear();	// Clear the history elements
					parameter_map.get(STR_Run_Number).write_parameter(rnumber + 1, null);
					return null;
				}
			}
			
			public SaveCommand() {
				command_name = "Save"; 	
				command_callback = new SaveCallback();
			}
		}		
		
		/**
		 * True only during the three-bank loop.
		 */
		boolean isSavingAllBanks = false;
		class SaveAllBanksCommand extends Command{
			class SaveAllBanksCallback implements CommandCallback {
				
				/**
				 * Stop half of a TT run for the given element. It does the same steps as the Start
				 * command's stop branch, but appends the element to testElements instead of
				 * replacing the list. The start stamp was set by startOneBank.
				 */
				public Object stopOneBank(TestElement elementTTModeTmp){
					ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();							
					String ref_pattern = (String)parameter_map.get(STR_Select_Pattern).read_parameter(null);
					ref_pattern=ref_pattern.replace("0x","");
					elementTTModeTmp.setRefPattern(Integer.valueOf(ref_pattern.replace("all ones", "ffff"), 16));
					
					// Writing 0 ends this bank's run. In simulation mode a failure is only logged.
					int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", 0x00);
					if( rv != CommonDefs.RETURN_VALUE.NORMAL){
						if(!myEval.getGUIParameters().getIsSimMode()){
							return rv;	// means there is error
						}else{
							Util.dbgMsg("Failed in writing TAMU_TEXT command!\n");
						}
					}

					// Save all related data.
					elementTTModeTmp.setTSStop(Util.GetCurrentTimeStamp(false));
					elementTTModeTmp.setNVMRegValues(elementTTModeTmp.ReadNVMRegData(parameter_map));
					elementTTModeTmp.setErrCount(elementTTModeTmp.GetErrorCount(elementTTModeTmp.getRefPattern(), elementTTModeTmp.getNVMRegValues(), 16));		
					
					parameter_map.get(STR_REG_CGld).read_parameter(null); 
					parameter_map.get(STR_REG_CB1).read_parameter(null); 
					parameter_map.get(STR_REG_CB2).read_parameter(null); 
					parameter_map.get(STR_REG_CB3).read_parameter(null); 			
					parameter_map.get(STR_REG_EB1).read_parameter(null); 
					parameter_map.get(STR_REG_EB2).read_parameter(null); 
					parameter_map.get(STR_REG_EB3).read_parameter(null); 
					int[] bank_err_counts = new int[3];
					bank_err_counts[0] = (Integer)(parameter_map.get(STR_REG_EB1).getValue());
			        bank_err_counts[1] = (Integer)(parameter_map.get(STR_REG_EB2).getValue());
			        bank_err_counts[2] = (Integer)(parameter_map.get(STR_REG_EB3).getValue());
			        elementTTModeTmp.setBankErrCounts(bank_err_counts);
			        
			        byte dut = (byte)(((Integer)parameter_map.get(STR_Select_Part).getValue()).intValue());
			        elementTTModeTmp.setDUTNum(dut);
			        String bankMode = (String)(parameter_map.get(STR_Select_Bank).getValue());
			        elementTTModeTmp.setBankTTMode(bankMode);
			        
			        // Appended, so after three banks the list holds three elements in bank order.
			        testElements.add(elementTTModeTmp);
					ReportTTModeTestElements(testElements);
					return Enums.eStatus.SUCCESS;
				}
				
				/**
				 * Start half: stamps the start and writes the bank selection as (1 << index) | 1.
				 * Returns null for an unknown bank, or the error code when the write fails outside
				 * simulation mode.
				 */
				public Object startOneBank(TestElement elementTTModeTmp){
					ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();				
					String ref_pattern = (String)parameter_map.get(STR_Select_Pattern).read_parameter(null);
					ref_pattern=ref_pattern.replace("0x","");
					elementTTModeTmp.setRefPattern(Integer.valueOf(ref_pattern.replace("all ones", "ffff"), 16));
					// Each bank's element gets its own start stamp, so the three durations are
					// reported separately.
					elementTTModeTmp.setTSStart(Util.GetCurrentTimeStamp(false));
					
					Object ss = parameter_map.get(STR_Select_Bank).read_parameter(null);
					int sel = Util.findObjectInArray(ss, parameter_map.get(STR_Select_Bank).getValueOptions());
					if(sel < 0 || sel >= 4){
						return null;
					}
					
					sel = 1<<sel;
					sel = sel | 1;
					int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", sel);
					if( rv != CommonDefs.RETURN_VALUE.NORMAL){
						if(!myEval.getGUIParameters().getIsSimMode()){
							return rv;	
						}else{
							Util.dbgMsg("Failed in writing TAMU_TEXT command!\n");
						}
					}
					return Enums.eStatus.SUCCESS;
				}

				/**
				 * Refused with a dialog while Start shows Stop. It runs Bank1, Bank2 and Bank3 in
				 * turn, each with a fresh element started, held 2000 and stopped, then writes the
				 * three elements with SaveTTModeAllBanks. Select Bank is left on "Bank3 only"
				 * afterwards.
				 */
				public Object runCallback(Object obj){
					// Looked up by key so the check reads the start button's current text.
					if(!commandCallback_map.get("Start").getWidgetText().contains("Start")){
				        JOptionPane.showMessageDialog(null, "Test is running. Please stop first to save results for all 3 banks!", "Warning", JOptionPane.WARNING_MESSAGE);
				        return null;
					}
					
					// These must match Select Bank's options exactly, or write_parameter rejects
					// them.
					String []cNames = {"Bank1 only", "Bank2 only", "Bank3 only"};
					// Cleared again at the end of the loop.
					isSavingAllBanks = true;
					testElements.clear();
					// Bank indexes 1..3 give TAMU_TEST values 3, 5 and 9.
					for(int ii = 0; ii < 3; ii++){
						// Each bank gets a fresh element with the default pattern, replaced from
						// Select Pattern when that bank starts.
						TestElement elementTTModeTmp = new TestElement(TestElement.Mode.TTMODE.toString(), Integer.valueOf("5555", 16));
						parameter_map.get(STR_Select_Bank).write_parameter(cNames[ii], null);
						startOneBank(elementTTModeTmp); 	// start
						// The hold between start and stop is fixed; it does not depend on Test
						// Period.
						Util.sleep(2000);					// wait 2 seconds
						stopOneBank(elementTTModeTmp);		// stop
						Util.sleep(30);
					}
					isSavingAllBanks = false;
					String fPath = (String)parameter_map.get(STR_Save_To_Path).read_parameter(null);
					Integer rnumber = (Integer)parameter_map.get(STR_Run_Number).read_parameter(null);
	    			// A failed save keeps the results and the run number.
	    			if(!SaveTTModeAllBanks(testElements, false, fPath, rnumber)){
	    				return obj;
	    			}
					testElements.clear();	// Clear the history elements
					parameter_map.get(STR_Run_Number).write_parameter(rnumber + 1, null);
					
	    			return obj;
				}
			}
			
			/**
			 * Its command_name is "Save" like SaveCommand, but it is registered under
			 * STR_Save_All_Banks, so lookups by that key reach this object.
			 */
			public SaveAllBanksCommand() {
				command_name = "Save"; 	
				command_callback = new SaveAllBanksCallback();
			}
		}		

        /**
         * Same selector as in the non-TT panel, but it also formats the three error-count
         * parameters.
         */
        class NumberFormat extends IFParameterDef {
            
            public NumberFormat(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = CommonDefs.eNumberFormat.toStringArray();
                setNumberFormat(CommonDefs.eNumberFormat.hex);
                value = getNumberFormat().toString();
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public Object valueActionPerformed(Object value) {
                if (!(value instanceof String)) {
                    return null;
                }
                // Text not in the options gives a negative index and changes nothing.
                int value_id = Util.findStringInArray((String) value, (String[]) value_options);
                if ((value_id < 0) || (value_id >= value_options.length)) {
                    return null;
                }
                this.value = value_options[value_id];
                
                //set this parameter's number format
                setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));

                //apply the same format to the register parameters
                parameter_map.get(STR_REG_H80).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H81).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H82).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H83).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H84).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H85).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H86).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H87).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H88).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H89).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H8a).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H8b).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H8c).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H8d).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H8e).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_H8f).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                
                parameter_map.get(STR_REG_CGld).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_CB1).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_CB2).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_CB3).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));

                // Error counts exist only in this panel's map, so only this selector formats them.
                parameter_map.get(STR_REG_EB1).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_EB2).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                parameter_map.get(STR_REG_EB3).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));

                if ((myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) &&
                        (currentFeature.getIsOnGUIUpdate() == false)) {
                    myEval.getGlobalSettings().getNavigatorGUI().updateView();
                }
                return null;
            }

            @Override
            public void command_read_all() {
                return;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public Object read_parameter(String unit) {
                return value;
            }
        }


        /**
         * Same two-pin DUT selection as in the non-TT panel: bit 0 to A0, bit 1 to A1.
         */
        class SelectPart extends IFParameterDef {
            public SelectPart (String name) {
                parameter_name = name;
                raw_code = null;
                value_options = new Integer [] {0, 1, 2, 3};
                value = (Integer)value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public Object valueActionPerformed(Object value) {
                if (!(value instanceof Integer)) {
                    return null;
                }
                write_parameter(value, null);
                
                return null;
            }

            @Override
            public void command_read_all() {
                return;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                // A non-Integer value fails this cast.
                int intVal = ((Integer) value).intValue();                                
                PinDef.Pin_State a0_state = ((intVal & 0x1) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
                PinDef.Pin_State a1_state = (((intVal >> 1) & 0x1) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
                ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();

                // A failed A0 write returns before A1 is written and leaves the cached choice
                // unchanged.
                int rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().A0_pin, a0_state);
                if(rv != CommonDefs.RETURN_VALUE.NORMAL) {
                    return rv;
                }

                rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().A1_pin, a1_state);
                if(rv != CommonDefs.RETURN_VALUE.NORMAL) {
                    return rv;
                }

                // Stored only after both pins were written successfully.
                this.value = (Integer) intVal;

                return rv;
            }

            @Override
            public Object read_parameter(String unit) {
                //read the A0/A1 pin states and combine them into the part number
                PinDef.Pin_State a0_state;
                PinDef.Pin_State a1_state;
                int a0_value, a1_value;
                ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();

                a0_state = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pinCtrl.getPinNames().A0_pin);
                a1_state = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pinCtrl.getPinNames().A1_pin);
                // Either pin state unavailable gives null, and value keeps its old number.
                if (a0_state == null || a1_state == null) {
                    return null;
                }

                a0_value = (a0_state == PinDef.Pin_State.High) ? 1 : 0;
                a1_value = (a1_state == PinDef.Pin_State.High) ? 1 : 0;

                // Example: A0 low and A1 high give (1 << 1) | 0 = 2.
                value = (Integer)((a1_value << 1) | (a0_value));

                return value;
            }
        }

        // Writes the selected pattern to all 16 NVM data registers
        class SelectPattern extends IFParameterDef {
            /**
             * The first option, "0x5555", is the starting choice, but nothing is written until a
             * selection is made.
             */
            public SelectPattern (String name) {
                parameter_name = name;
                
                raw_code = null;
                value_options = new String [] {"0x5555", "0xaaaa", "all ones", "0xa5a5", "0xc3c3"};
                value = (String)value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public Object valueActionPerformed(Object value) {
                if (!(value instanceof String)) {
                    return null;
                }
                // Ignored while the view is being refreshed or when no block-diagram panel exists.
                if ((myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) &&
                        (currentFeature.getIsOnGUIUpdate() == false)) {
                    write_parameter(value, null);
                    myEval.getGlobalSettings().getNavigatorGUI().updateView();
                }
                return null;
            }

            @Override
            public void command_read_all() {
                return;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                // Unknown text returns EXCEPTION with no register written and value unchanged.
                int data = 0;
                switch ((String)value) {
                    case "0x5555":
                        data = 0x5555;
                        break;
                    case "0xaaaa":
                        data = 0xaaaa;
                        break;
                    case "all ones":
                        data = 0xffff;
                        break;
                    case "0xa5a5":
                        data = 0xa5a5;
                        break;
                    case "0xc3c3":
                        data = 0xc3c3;
                        break;
                    default:
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                
                // Each write goes through this panel's EEPROMRegData, which waits after every
                // write.
                parameter_map.get(STR_REG_H80).write_parameter(data, null);
                parameter_map.get(STR_REG_H81).write_parameter(data, null);
                parameter_map.get(STR_REG_H82).write_parameter(data, null);
                parameter_map.get(STR_REG_H83).write_parameter(data, null);
                parameter_map.get(STR_REG_H84).write_parameter(data, null);
                parameter_map.get(STR_REG_H85).write_parameter(data, null);
                parameter_map.get(STR_REG_H86).write_parameter(data, null);
                parameter_map.get(STR_REG_H87).write_parameter(data, null);
                parameter_map.get(STR_REG_H88).write_parameter(data, null);
                parameter_map.get(STR_REG_H89).write_parameter(data, null);
                parameter_map.get(STR_REG_H8a).write_parameter(data, null);
                parameter_map.get(STR_REG_H8b).write_parameter(data, null);
                parameter_map.get(STR_REG_H8c).write_parameter(data, null);
                parameter_map.get(STR_REG_H8d).write_parameter(data, null);
                parameter_map.get(STR_REG_H8e).write_parameter(data, null);
                parameter_map.get(STR_REG_H8f).write_parameter(data, null);

                //update with actual input
                this.value = (String)value;
                // Reports success whatever the sixteen individual writes returned.
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public Object read_parameter(String unit) {
                return value;
            }
        }

        //Select Bank: round robin or one of the three banks
        class SelectBank extends IFParameterDef {
            public SelectBank (String name) {
                parameter_name = name;
                raw_code = null;
                // The option order sets the index that StartCommand shifts: Round Robin 0, Bank1
                // only 1, Bank2 only 2, Bank3 only 3.
                value_options = new String [] {"Round Robin", "Bank1 only", "Bank2 only", "Bank3 only"};
                value = (String)value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void regOKActionPerformed() {
                return;
            }

            /**
             * Text not in the options is ignored.
             */
            @Override
            public Object valueActionPerformed(Object value) {
                if (value instanceof String) {
                    int id = Util.findStringInArray((String)value, (String[]) value_options);
                    if (id < 0 || id >= value_options.length) {
                        return null;
                    }
                    this.value = value;
                }
                return null;
            }

            @Override
            public void command_read_all() {
                return;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                // Accepts only an option text. Save All Banks relies on this to switch banks.
                int id = Util.findStringInArray((String)value, (String[]) value_options);
                if (id < 0 || id >= value_options.length) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                
                this.value = value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public Object read_parameter(String unit) {
                return value;
            }
        }

        // EEPROM register data
        class EEPROMRegData extends IFParameterDef {

            /**
             * Same device-backed register as in the non-TT panel; it writes and reads the register
             * with its own name.
             */
            public EEPROMRegData (String name) {
                parameter_name = name;
                
                raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public Object valueActionPerformed(Object value) {
                if (!(value instanceof Integer)) {
                    return null;
                }
                this.value = value;
                return null;
            }

            @Override
            public void command_read_all() {
                return;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                int data = ((Integer) value).intValue();
                long rv;

                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                // The int return code is widened to long and narrowed back; its value does not
                // change.
                rv = (long) regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single(this.parameter_name, data);
                //wait 20 ms after the write
                Util.sleep(20);
                // Waits before checking, so a failed write costs the same delay as a good one.
                if(rv != CommonDefs.RETURN_VALUE.NORMAL) {
                    return (int)rv;
                }

                this.value = data;
                return (int) rv;
            }

            @Override
            public Object read_parameter(String unit) {
                int data;
                Long rv;

                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(this.parameter_name);
                // Null from the interface means the read failed; the cached value stays.
                if (rv != null) {
                    data = rv.intValue();
                    value = data;
                } else {
                    return null;
                }
                return value;
            }
        }

        //4 Bank CRC's
        class BankCRC extends IFParameterDef {
            /**
             * Read-only register mirror; writes always return EXCEPTION.
             */
            public BankCRC (String name) {
                parameter_name = name;
                raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RO;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public void command_read_all() {
                return;
            }

            @Override
            public int write_parameter(Object value, String unit) { //read only
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            /**
             * A failed read returns null and keeps the last good value.
             */
            @Override
            public Object read_parameter(String unit) {
                int data;
                Long rv;

                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(this.parameter_name);
                if (rv != null) {
                    data = rv.intValue();
                    value = data;
                } else {
                    return null;
                }
                return value;
            }
        }

        //3 Bank Error counts
        class BankErrorCnt extends IFParameterDef {
            /**
             * Per-bank error counter read by name. The stop branches copy its cached value into
             * the element.
             */
            public BankErrorCnt (String name) {
                parameter_name = name;
                raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RO;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public void command_read_all() {
                return;
            }

            @Override
            public int write_parameter(Object value, String unit) { //read only
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            /**
             * The stop branches read the cached value right after this call. After a failed read
             * it still holds the previous count.
             */
            @Override
            public Object read_parameter(String unit) {
                int data;
                Long rv;

                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(this.parameter_name);
                if (rv != null) {
                    data = rv.intValue();
                    value = data;
                } else {
                    return null;
                }
                return value;
            }
        }
        
        /**
         * Same shared-path field as in the non-TT panel. Both write currSavePath, so a change in
         * either panel shows in the other.
         */
        class SaveToPath extends IFParameterDef {
            
            /**
             * Opens the shared chooser in directory mode. An empty or null current text does
             * nothing, and cancelling changes nothing.
             */
            void changePathClicked() {
                String sPath = (String)value;
                if ((sPath != null) && !(sPath.isEmpty())) {
                    File dir = new File(sPath);
                    file_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    if (dir.exists()) {
                        file_chooser.setCurrentDirectory(dir);
                    }
                    int option = file_chooser.showOpenDialog(null);
                    if (option == JFileChooser.APPROVE_OPTION) {
                       value = (Object)file_chooser.getSelectedFile().getAbsolutePath().toString();
                       currSavePath = (String)value;
                       if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                           if (!currentFeature.getIsOnGUIUpdate()) {
                                myEval.getGlobalSettings().getNavigatorGUI().updateView();
                           }
                       }
                    }
                }
            }
            
            /**
             * Field initialisers run before the constructor body whatever their position in the
             * class, so the popup exists when the constructor adds the item.
             */
            JPopupMenu tfPopup = new JPopupMenu();
            JMenuItem tfMenuItem = new JMenuItem("Change Path");
            @Override
            public void regOKActionPerformed() {
                
            }

            /**
             * Re-reads the shared path on every read.
             */
            @Override
            public Object read_parameter(String cUnit) {
                value = currSavePath;
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                value = val;
                currSavePath = (String)value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void command_read_all() {
                
            }
            
            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    value = o;
                    currSavePath = (String)value;
                }
                return null;
            }

            @Override
            public Object textFieldFocusLost(Object o) {
                if (o instanceof FocusEvent) {
                    Object ob = ((FocusEvent)o).getSource();
                    if (ob instanceof JTextField) {
                        value = ((JTextField)ob).getText();
                        currSavePath = (String)value;
                    }
                }
                return null;
            }

            @Override
            public Object textFieldMouseClicked(Object o) {
                MouseEvent e = (o instanceof MouseEvent) ? (MouseEvent)o : null;
                if (e != null) {
                    if(SwingUtilities.isRightMouseButton(e)) {
                        tfPopup.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
                return null;
            }
            
            /**
             * The first SaveToPath built in either panel sets the working-directory default.
             */
            public SaveToPath(String name) {
                super();
                parameter_name = name;
                raw_code = null;
                // Default to the working directory when no path has been chosen yet
                if (currSavePath == null) {
                    currSavePath = Paths.get("").toAbsolutePath().toString();
                }
                value = currSavePath;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                setTFHelpMsg("Right click to change path!");
                
                // The menu item calls changePathClicked when chosen.
                tfPopup.add(tfMenuItem);
                tfMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        changePathClicked();
                    }

                });
            }
            
        }
        
        /**
         * Run number used in file names, incremented by the Save commands.
         */
        class RoundNumber extends IFParameterDef {

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void command_read_all() {

            }

            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof Integer) {
                    value = o;
                }
                return null;
            }

            /**
             * Text that Integer.valueOf rejects leaves the old number and reports an error.
             */
            @Override
            public Object textFieldFocusLost(Object o) {
                if (o instanceof FocusEvent) {
                    Object ob = ((FocusEvent) o).getSource();
                    if (ob instanceof JTextField) {
                        String txt = ((JTextField) ob).getText();
                        try {
                            Integer v = Integer.valueOf(txt);
                            value = v;
                        } catch (Exception e) {
                            Util.errMsg("Illegal number for Run Number!\n");
                        }
                    }
                }
                return null;
            }

            /**
             * Starts at 0, so the first saved file carries Run0.
             */
            public RoundNumber(String name) {
                super();
                parameter_name = name;
                raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                setParaHelpHint("Round number for saving files.");
            }
        }
        /**
         * Adds Select Bank and the three error-count registers to the set used in the non-TT
         * panel. Error counts go in grid row 5, below the CRCs in row 4, and nine commands are
         * registered, with Save All Banks keyed by STR_Save_All_Banks.
         */
        public TTModeTest(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            isPlotSupported = false;

            // Double-brace initialisation: the puts run in an anonymous subclass after the STR_
            // fields are set.
            parameter_map = new HashMap<String, IFParameterDef>()
            {
                {
                    put(STR_Save_To_Path, new SaveToPath(STR_Save_To_Path));
                    put(STR_Run_Number, new RoundNumber(STR_Run_Number));
                    put(GUICommonStrings.Number_Format, new NumberFormat(GUICommonStrings.Number_Format));
                    put(STR_Select_Part, new SelectPart(STR_Select_Part));
                    put(STR_Select_Pattern, new SelectPattern(STR_Select_Pattern));
                    // Select Bank exists only in this panel. The start and stop code reads it
                    // through this map.
                    put(STR_Select_Bank, new SelectBank(STR_Select_Bank));
                    put(STR_REG_H80, new EEPROMRegData(STR_REG_H80));
                    put(STR_REG_H81, new EEPROMRegData(STR_REG_H81));
                    put(STR_REG_H82, new EEPROMRegData(STR_REG_H82));
                    put(STR_REG_H83, new EEPROMRegData(STR_REG_H83));
                    put(STR_REG_H84, new EEPROMRegData(STR_REG_H84));
                    put(STR_REG_H85, new EEPROMRegData(STR_REG_H85));
                    put(STR_REG_H86, new EEPROMRegData(STR_REG_H86));
                    put(STR_REG_H87, new EEPROMRegData(STR_REG_H87));
                    put(STR_REG_H88, new EEPROMRegData(STR_REG_H88));
                    put(STR_REG_H89, new EEPROMRegData(STR_REG_H89));
                    put(STR_REG_H8a, new EEPROMRegData(STR_REG_H8a));
                    put(STR_REG_H8b, new EEPROMRegData(STR_REG_H8b));
                    put(STR_REG_H8c, new EEPROMRegData(STR_REG_H8c));
                    put(STR_REG_H8d, new EEPROMRegData(STR_REG_H8d));
                    put(STR_REG_H8e, new EEPROMRegData(STR_REG_H8e));
                    put(STR_REG_H8f, new EEPROMRegData(STR_REG_H8f));
                    put(STR_REG_CGld, new BankCRC(STR_REG_CGld));
                    put(STR_REG_CB1, new BankCRC(STR_REG_CB1));
                    put(STR_REG_CB2, new BankCRC(STR_REG_CB2));
                    put(STR_REG_CB3, new BankCRC(STR_REG_CB3));
                    // The error counts must be in this map, because the stop branches read them
                    // through it.
                    put(STR_REG_EB1, new BankErrorCnt(STR_REG_EB1));
                    put(STR_REG_EB2, new BankErrorCnt(STR_REG_EB2));
                    put(STR_REG_EB3, new BankErrorCnt(STR_REG_EB3));
                }};
            setIsGridPosAvailable(true);
            // Four columns by eleven rows, the same layout as the non-TT panel plus the
            // error-count row.
            setGridDimension(4, 11);
            parameter_map.get(STR_Save_To_Path).setGridPosition(0, 0);
            parameter_map.get(STR_Run_Number).setGridPosition(1, 0);
            parameter_map.get(GUICommonStrings.Number_Format).setGridPosition(0, 1);
            parameter_map.get(STR_Select_Part).setGridPosition(0, 2);
            parameter_map.get(STR_Select_Pattern).setGridPosition(1, 2);
            parameter_map.get(STR_Select_Bank).setGridPosition(2, 2);

            parameter_map.get(STR_REG_CGld).setGridPosition(0, 4);
            parameter_map.get(STR_REG_CB1).setGridPosition(1, 4);
            parameter_map.get(STR_REG_CB2).setGridPosition(2, 4);
            parameter_map.get(STR_REG_CB3).setGridPosition(3, 4);
            // The three error counts occupy columns 0 to 2 of row 5.
            parameter_map.get(STR_REG_EB1).setGridPosition(0, 5);
            parameter_map.get(STR_REG_EB2).setGridPosition(1, 5);
            parameter_map.get(STR_REG_EB3).setGridPosition(2, 5);
            
            parameter_map.get(STR_REG_H80).setGridPosition(0, 7);
            parameter_map.get(STR_REG_H81).setGridPosition(1, 7);
            parameter_map.get(STR_REG_H82).setGridPosition(2, 7);
            parameter_map.get(STR_REG_H83).setGridPosition(3, 7);
            parameter_map.get(STR_REG_H84).setGridPosition(0, 8);
            parameter_map.get(STR_REG_H85).setGridPosition(1, 8);
            parameter_map.get(STR_REG_H86).setGridPosition(2, 8);
            parameter_map.get(STR_REG_H87).setGridPosition(3, 8);
            parameter_map.get(STR_REG_H88).setGridPosition(0, 9);
            parameter_map.get(STR_REG_H89).setGridPosition(1, 9);
            parameter_map.get(STR_REG_H8a).setGridPosition(2, 9);
            parameter_map.get(STR_REG_H8b).setGridPosition(3, 9);
            parameter_map.get(STR_REG_H8c).setGridPosition(0, 10);
            parameter_map.get(STR_REG_H8d).setGridPosition(1, 10);
            parameter_map.get(STR_REG_H8e).setGridPosition(2, 10);
            parameter_map.get(STR_REG_H8f).setGridPosition(3, 10);

            // The order in which the commands are added to the list.
            command_list = new ArrayList<>();
            command_list.add("Read");
            command_list.add("Write");
            command_list.add("ICell before test");
            command_list.add("Start");
            command_list.add("ICell after test");
            command_list.add("Preview results");
            command_list.add("Save");
            command_list.add("Clear results");
            // Added by constant, unlike the literal texts above.
            command_list.add(STR_Save_All_Banks);

            // Keys must equal the texts in command_list; StartCommand looks up "Write" and "Save"
            // by literal.
            commandCallback_map = new HashMap<>();
            commandCallback_map.put("Read", loadCommand);
            commandCallback_map.put("Write", programCommand);
            commandCallback_map.put("ICell before test", iCellBeforeCommand);
            commandCallback_map.put("Start", startCommand);
            commandCallback_map.put("ICell after test", iCellAfterCommand);
            commandCallback_map.put("Preview results", previewCommand);
            commandCallback_map.put("Save", saveCommand);
            commandCallback_map.put("Clear results", clearCommand);
            commandCallback_map.put(STR_Save_All_Banks, saveAllBanksCommand);
        }

	}

    /**
     * Instrument assignment table with one row per power signal from myEval.getPSSignals(). Each
     * row has name, instrument, channel and a value; every row but the last holds a voltage, and
     * the last holds a measured current. The sequences read the rows' Instr and Ch entries to
     * reach the supply and the SMU.
     */
    public class PSConfigure extends IFFeatureDef {
        @Override
        public Object updateState(Object obj) {
            if (obj instanceof ParameterMessage[]) {
                // Nothing is refreshed before the board is initialised.
                if (!myEval.getBoard().isInited()) return null;

                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        String unitValue = null;
                        if (paraMsgs[ii].Unit != null) unitValue = (String) paraMsgs[ii].Unit.getValue();
                        paraDef.read_parameter(unitValue);
                    }
                }
            }
            return null;
        }

        // Feature-wide variables
        public final String STR_FINDPS = "Find PS";
        /**
         * Per-feature instrument lists, separate from the GUI's instrument map that the sequences
         * use.
         */
        String[] idn_list = null;
        Map<String, String> idn_resource_map = null;
        Map<String, JVisaInstrument> idn_instr_map = null;
        /**
         * getPSParameters reads this map, so it must be assigned before that call.
         */
        Map<String, CommonDefs.PowerSupplyParameters> ps_config_map = null;

        /**
         * Returns null for a signal name that is not in the map.
         */
        public CommonDefs.PowerSupplyParameters getPSParameters(String sigName) {
            if (ps_config_map.containsKey(sigName)) return ps_config_map.get(sigName);
            else return null;
        }

        /**
         * Created before the constructor registers Read and Write; FindPSCommand is not added to
         * the command map.
         */
        FindPSCommand findPSCommand = new FindPSCommand();
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

        // Command Classes
        class FindPSCommand extends fenviRa.devices.Command {
            class FindPSCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    Object ob = null;

                    return ob;
                }
            }

            public FindPSCommand() {
                command_name = STR_FINDPS;
                command_callback = new FindPSCallback();
            }
        }

        class ReadCommand extends fenviRa.devices.Command {
            class ReadCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    // readRunCallback is inherited from the base feature. After it, the
                    // block-diagram panel is refreshed unless a GUI update is in progress.
                    Object ob = PSConfigure.this.readRunCallback(obj);
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null && !PSConfigure.this.currentFeature.getIsOnGUIUpdate()) myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    return ob;
                }
            }

            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends fenviRa.devices.Command {
            class WriteCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    // The inherited write is done and its result is passed on.
                    return PSConfigure.this.writeRunCallback(obj);
                }
            }

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }

        /**
         * Label-only parameter. Writes are accepted and ignored.
         */
        class SigName extends IFParameterDef {
            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            /**
             * Reports success without storing anything, so panel writes pass over the label.
             */
            @Override
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public SigName(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Channel choice. SMU rows offer 1–2, other rows 1–3, decided by whether the signal name
         * contains "SMU".
         */
        class CHNumber extends IFParameterDef {
            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    // Selections not in the options are ignored.
                    int idx = Util.findStringInArray((String) o, (String[]) value_options);
                    if (idx >= 0 && idx < value_options.length) value = value_options[idx];
                }
                return null;
            }

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            /**
             * write_parameter stores any value, without the option check.
             */
            @Override
            public int write_parameter(Object val, String cUnit) {
                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public CHNumber(String name) {
                parameter_name = name;
                raw_code = null;
                // The name test is case-sensitive.
                if (name.contains("SMU")) value_options = new String[]{"1", "2"};
                else value_options = new String[]{"1", "2", "3"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Instrument identity chosen from the GUI's PS name list. The default comes from the SMU
         * or PS additional setting depending on the row name, and is "" when no instruments are
         * listed.
         */
        class INSTName extends IFParameterDef {
            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    int idx = Util.findStringInArray((String) o, (String[]) value_options);
                    if (idx >= 0 && idx < value_options.length) value = value_options[idx];
                }
                return null;
            }

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            /**
             * A non-String value fails the cast.
             */
            @Override
            public int write_parameter(Object val, String unit) {
                String sigName = (String) val;
                value = sigName;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public INSTName(String name) {
                parameter_name = name;
                raw_code = null;
                // Options come from the GUI's list of PS names known when the panel is built.
                value_options = myEval.getGUIParameters().getPSNames();
                if (value_options != null && value_options.length > 0) {
                    String sv;
                    // The same SMU name test as CHNumber decides which default setting is used.
                    if (name.contains("SMU")) {
                        sv = (String) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_SMU).Data.getValue();
                        value = sv;
                    } else {
                        sv = (String) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_PS).Data.getValue();
                        value = sv;
                    }
                } else {
                    // An empty identity finds no instrument, so the row's reads and writes do
                    // nothing.
                    value = "";
                }
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Voltage of one signal row, cached in the row's unit. The signal name is the part of the
         * parameter name before " Val"; it is used to find the row's Instr and Ch entries.
         */
        class VoltageVal extends IFParameterDef {
            @Override
            public Object unitActionPerformed(Object oUnit) {
                // Pattern-matching instanceof binds cUnit in the same step as the type check.
                if (oUnit instanceof String cUnit) {
                    // Choosing the current unit again changes nothing.
                    if (!cUnit.equals(unit)) {
                        // Switching rescales the cached number: 5000 in mVolts becomes 5.0 Volts,
                        // and 5.0 Volts becomes 5000 mVolts. Other unit texts change only the
                        // label.
                        if (cUnit.equals(Enums.eUnitVolt.Volts.toString())) value = (double) value / 1000.0;
                        else if (cUnit.equals(Enums.eUnitVolt.mVolts.toString())) value = (double) value * 1000.0;
                        unit = cUnit;
                    }
                    return value;
                }
                return null;
            }

            @Override
            public Object read_parameter(String rUnit) {
                // Example: a parameter named "X Val" gives "X", which is then looked up as "X
                // Instr" and "X Ch".
                String[] s = parameter_name.split(" Val");
                if (s != null && s.length > 0) {
                    String sigName = s[0];
                    // The identity must be in the GUI's instrument map, or inst is null and the
                    // method returns null.
                    String idn = (String) parameter_map.get(sigName + " Instr").getValue();
                    JVisaInstrument inst = myEval.getGUIParameters().getPSInstrMap().get(idn);
                    String ch = (String) parameter_map.get(sigName + " Ch").getValue();
                    if (inst != null) {
                        String val = null;
                        try {
                            // When the identity contains the model string checked here, the output
                            // is switched on only for the reading and off again; other instruments
                            // are read as they are.
                            if (idn.contains("B2902A")) {
                                inst.write(String.format("OUTP ON, (@%s)", ch));
                                val = Util.PSGetVoltage(inst, idn, ch);
                                inst.write(String.format("OUTP OFF, (@%s)", ch));
                            } else {
                                val = Util.PSGetVoltage(inst, idn, ch);
                            }

                            // Readings come in volts. The cached value follows the row's unit, and
                            // the returned value follows the requested unit.
                            double vVolts = Double.valueOf(val);
                            if (unit.equals(Enums.eUnitVolt.Volts.toString())) value = vVolts;
                            else if (unit.equals(Enums.eUnitVolt.mVolts.toString())) value = vVolts * 1000.0;

                            // An unknown requested unit returns null, after the cache has already
                            // been updated.
                            if (rUnit.equals(Enums.eUnitVolt.Volts.toString())) return vVolts;
                            else if (rUnit.equals(Enums.eUnitVolt.mVolts.toString())) return vVolts * 1000.0;
                            else return null;
                        } catch (Exception e) {
                            // A reading that Double.valueOf rejects ends up here.
                            Util.errMsg("Illegal data in VoltageVal!\n");
                            return null;
                        }
                    }
                }
                return null;
            }

            /**
             * Sends the value converted to volts, reads it back and caches the reading in the
             * requested unit. The row's unit becomes the requested unit first. Example: 500 in
             * mVolts sends 0.5 and caches the reading times 1000.
             */
            @Override
            public int write_parameter(Object val, String rUnit) {
                String[] s;
                String sVal;
                Double tV;
                s = parameter_name.split(" Val");
                if (s != null && s.length > 0) {
                    String sigName = s[0];
                    // The same name split as in read_parameter locates the row's instrument and
                    // channel.
                    String idn = (String) parameter_map.get(sigName + " Instr").getValue();
                    JVisaInstrument inst = myEval.getGUIParameters().getPSInstrMap().get(idn);
                    String ch = (String) parameter_map.get(sigName + " Ch").getValue();
                    if (inst != null) {
                        // The unit is set before the write succeeds, so a failed write still
                        // changes the row's unit.
                        unit = rUnit;
                        value = (Double) val;
                        tV = (Double) value;
                        // Only mVolts is converted; Volts passes through unchanged.
                        if (unit.equals(Enums.eUnitVolt.mVolts.toString())) tV = tV / 1000.0; // convert to V
                        try {
                            sVal = Double.toString(tV);
                            // The same model-string check as in read_parameter: those instruments
                            // are turned on only for the setting and turned off again.
                            if (idn.contains("B2902A")) {
                                inst.write(String.format("OUTP ON, (@%s)", ch));
                                Util.PSSetVoltage(inst, idn, sVal, ch);
                                inst.write(String.format("OUTP OFF, (@%s)", ch));
                            } else {
                                Util.PSSetVoltage(inst, idn, sVal, ch);
                            }
                            // Reads back, so the cached value is the instrument's reading, not the
                            // requested number.
                            sVal = Util.PSGetVoltage(inst, idn, ch);
                            double vVolts = Double.valueOf(sVal);
                            if (rUnit.equals(Enums.eUnitVolt.Volts.toString())) value = vVolts;
                            else if (rUnit.equals(Enums.eUnitVolt.mVolts.toString())) value = vVolts * 1000.0;
                            else return CommonDefs.RETURN_VALUE.EXCEPTION;
                        } catch (Exception e) {
                            // Instrument errors are reported through Util.errMsg and return
                            // EXCEPTION. The method returns NORMAL when no instrument matches.
                            Util.errMsg("Exception in writing voltage value! \n%s", e.toString());
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                    }
                }
                // Also returned when the name split or instrument lookup found nothing, without
                // any write.
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            /**
             * Starts at 0.0 in the first unit option.
             */
            public VoltageVal(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = 0.0;
                // The unit options come from the enum's string list, so unitActionPerformed
                // compares against those texts.
                unit_options = Enums.eUnitVolt.ToStrings();
                unit = unit_options[0];
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Read-only current of the last row. A unit change converts through amps; example: 2 mAmps
         * → 0.002 A → 2000 uAmps.
         */
        class CurrentVal extends IFParameterDef {
            @Override
            public Object unitActionPerformed(Object oUnit) {
                // Pattern-matching instanceof, as in VoltageVal.
                if (oUnit instanceof String cUnit) {
                    if (!cUnit.equals(unit)) {
                        // The (double) cast needs the cached value to be a Double; it starts as
                        // 0.0.
                        double valInAmp = (double) value;
                        // valueOf needs the current unit text to equal a constant name, or it
                        // throws IllegalArgumentException.
                        if (Enums.eUnitCurrent.valueOf(unit) == Enums.eUnitCurrent.mAmps) valInAmp = valInAmp / 1000.0;
                        else if (Enums.eUnitCurrent.valueOf(unit) == Enums.eUnitCurrent.uAmps) valInAmp = valInAmp / 1e6;
                        else if (Enums.eUnitCurrent.valueOf(unit) == Enums.eUnitCurrent.nAmps) valInAmp = valInAmp / 1e9;
                        // Each target unit is checked with its own if, so only the matching one
                        // assigns.
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.Amps) value = valInAmp;
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.mAmps) value = valInAmp * 1000.0;
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.uAmps) value = valInAmp * 1e6;
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.nAmps) value = valInAmp * 1e9;
                        unit = cUnit;
                    }
                    return value;
                }
                return null;
            }

            @Override
            public Object read_parameter(String rUnit) {
                // The signal name is the part before " Amp".
                String[] s = parameter_name.split(" Amp");
                if (s != null && s.length > 0) {
                    String sigName = s[0];
                    String idn = (String) parameter_map.get(sigName + " Instr").getValue();
                    JVisaInstrument inst = myEval.getGUIParameters().getPSInstrMap().get(idn);
                    String ch = (String) parameter_map.get(sigName + " Ch").getValue();
                    if (inst != null) {
                        String val = null;
                        // Only instruments whose identity contains the model string are measured.
                        // For others, read returns null and the cache stays.
                        if (idn.contains("B2902A")) {
                            try {
                                inst.write(String.format("OUTP ON, (@%s)", ch));
                                val = Util.SMUGetCurrent(inst, idn, ch);
                                inst.write(String.format("OUTP OFF, (@%s)", ch));

                                // The SMU reports amps; the cached value follows the row's unit.
                                double vCurrent = Double.valueOf(val);
                                if (unit.equals(Enums.eUnitCurrent.Amps.toString())) value = vCurrent;
                                else if (unit.equals(Enums.eUnitCurrent.mAmps.toString())) value = vCurrent * 1000.0;
                                else if (unit.equals(Enums.eUnitCurrent.uAmps.toString())) value = vCurrent * 1e6;
                                else if (unit.equals(Enums.eUnitCurrent.nAmps.toString())) value = vCurrent * 1e9;

                                // An unknown requested unit returns null after the cache has been
                                // updated.
                                if (rUnit.equals(Enums.eUnitCurrent.Amps.toString())) return vCurrent;
                                else if (rUnit.equals(Enums.eUnitCurrent.mAmps.toString())) return vCurrent * 1000.0;
                                else if (rUnit.equals(Enums.eUnitCurrent.uAmps.toString())) return vCurrent * 1e6;
                                else if (rUnit.equals(Enums.eUnitCurrent.nAmps.toString())) return vCurrent * 1e9;
                                else return null;
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in CurrentVal!\n");
                                return null;
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // Always fails; the current is only measured.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            /**
             * Starts at 0.0 in the first current unit option.
             */
            public CurrentVal(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = 0.0;
                unit_options = Enums.eUnitCurrent.ToStrings();
                unit = unit_options[0];
                // RO marks it as not editable for the host.
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * The grid has one row per signal plus one. The map is filled only when the signal list is
         * non-empty. The channel defaults that follow look up the VP and VCAP rows, so those rows
         * must exist.
         */
        public PSConfigure(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            isPlotSupported = false;

            // The signal list order sets the grid rows, and the last entry always becomes the
            // current row.
            String[] psSignals = myEval.getPSSignals();
            String psSignal;
            // With no signals, parameter_map is not created here, and the channel defaults that
            // follow would fail.
            if (psSignals != null && psSignals.length > 0) {
                setIsGridPosAvailable(true);
                // Rows equal the signal count plus one extra.
                setGridDimension(4, psSignals.length + 1);

                // The empty braces make an anonymous HashMap subclass, which the diamond allows on
                // Java 9 and later.
                parameter_map = new HashMap<>() {};

                // All signals but the last are voltage rows
                for (int ii = 0; ii < psSignals.length - 1; ii++) {
                    // Rows 0..n-2 are voltage rows with name, instrument, channel and voltage in
                    // columns 0–3.
                    psSignal = psSignals[ii];
                    // The plain signal name is the key of the label parameter, and also the prefix
                    // of the row's other keys.
                    parameter_map.put(psSignal, new SigName(psSignal));
                    parameter_map.put(psSignal + " Instr", new INSTName(psSignal + " Instr"));
                    // Display names are only the suffix, so column headers read Instr, Ch and Val.
                    parameter_map.get(psSignal + " Instr").setDisplayName(" Instr");
                    parameter_map.put(psSignal + " Ch", new CHNumber(psSignal + " Ch"));
                    parameter_map.get(psSignal + " Ch").setDisplayName(" Ch");
                    parameter_map.put(psSignal + " Val", new VoltageVal(psSignal + " Val"));
                    parameter_map.get(psSignal + " Val").setDisplayName(" Val");
                    // Columns 0–3 hold name, instrument, channel and value.
                    parameter_map.get(psSignal).setGridPosition(0, ii);
                    parameter_map.get(psSignal + " Instr").setGridPosition(1, ii);
                    parameter_map.get(psSignal + " Ch").setGridPosition(2, ii);
                    parameter_map.get(psSignal + " Val").setGridPosition(3, ii);
                }

                // The last signal is a current row
                psSignal = psSignals[psSignals.length - 1];
                // The last row uses CurrentVal instead of VoltageVal, with the " Amp" suffix.
                parameter_map.put(psSignal, new SigName(psSignal));
                parameter_map.put(psSignal + " Instr", new INSTName(psSignal + " Instr"));
                parameter_map.get(psSignal + " Instr").setDisplayName(" Instr");
                parameter_map.put(psSignal + " Ch", new CHNumber(psSignal + " Ch"));
                parameter_map.get(psSignal + " Ch").setDisplayName(" Ch");
                parameter_map.put(psSignal + " Amp", new CurrentVal(psSignal + " Amp"));
                parameter_map.get(psSignal + " Amp").setDisplayName(" Amp");
                // Placed on row n-1, directly after the voltage rows.
                parameter_map.get(psSignal).setGridPosition(0, psSignals.length - 1);
                parameter_map.get(psSignal + " Instr").setGridPosition(1, psSignals.length - 1);
                parameter_map.get(psSignal + " Ch").setGridPosition(2, psSignals.length - 1);
                parameter_map.get(psSignal + " Amp").setGridPosition(3, psSignals.length - 1);
            }

            // Default values
            ((CHNumber) parameter_map.get(ITC121212Eval.STR_PS_VP + " Ch")).setValue("2"); // CH2
            ((CHNumber) parameter_map.get(ITC121212Eval.STR_PS_VCAP + " Ch")).setValue("3"); // CH3

            // Only Read and Write appear as commands.
            command_list = new ArrayList<>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);

            // Keys are the shared GUI command names, matching command_list.
            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
        }
    }

    /**
     * A single Execute command that runs performPowerCycle. The only parameter is a read-only
     * note.
     */
    public class PowerCycle extends IFFeatureDef {
        ExecuteCommand executeCommand = new ExecuteCommand();

        // Command Classes
        class ExecuteCommand extends fenviRa.devices.Command {
            class ExecuteCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    // Returns NORMAL or EXCEPTION from performPowerCycle.
                    return ITC121212FeatureCtrlIF.this.performPowerCycle();
                }
            }

            public ExecuteCommand() {
                command_name = GUICommonStrings.Feature_Command_Execute;
                command_callback = new ExecuteCallback();
            }
        }

        /**
         * Display-only note. Both read and write return NORMAL without changing the text.
         */
        class NoteInfo extends IFParameterDef {
            @Override
            public Object read_parameter(String unit) {
                // Returns the status code NORMAL rather than the note text.
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            /**
             * The note text is set once here and shown as is.
             */
            public NoteInfo(String name) {
                parameter_name = name;
                value = "This is to power cycle the RH EEPROM board!";
                value_options = null;
                unit_options = null;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                // Not editable, in addition to the RO type.
                isEditable = false;
            }
        }

        String strNoteInfo = "NOTE:";

        /**
         * RO feature with monitoring off; only the command acts.
         */
        public PowerCycle(String name) {
            super(name);

            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;

            isMonitorSupported = false;

            // Double-brace map with the note as its single entry.
            parameter_map = new HashMap<>() {{
                put(strNoteInfo, new NoteInfo(strNoteInfo));
            }};

            command_list = new ArrayList<>();
            command_list.add(GUICommonStrings.Feature_Command_Execute);

            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Execute, executeCommand);
        }
    }
	
	/**
	 * Returns the text currently used by every version check.
	 */
	public String getHWVersion() {		
	    return HW_Version;	
	}
	
	/**
	 * No check against eHWVersion, so unknown text takes the non-VIS15 paths.
	 */
	public void setHWVersion( String hv) {		
	    HW_Version = hv;	
	}
	
	/**
	 * Test Config panel. It edits erase and program levels, pulse and post-erase delays, hardware
	 * version and program mode, and each write copies the value into the outer field that the
	 * sequences read. updateParameters runs the Read command with the panel's current messages.
	 */
	public class TestConfig extends IFFeatureDef {		
		@Override
		public Object updateParameters() {
			// The Read callback is looked up by STR_READ, which must match its map key.
			currentFeature.getCommandCallbacks().get(TestConfig.this.STR_READ).getCommandCallback().runCallback( getMyPanel().getParameterMessages() );	
			return null;
		}
		
		/**
		 * Button labels and map keys.
		 */
		final String STR_READ = "Read";		
		final String STR_Write = "Write";		
		ReadCommand readCommand = new ReadCommand();
		class ReadCommand extends Command {				
			class ReadCallback implements CommandCallback {
				@Override
				public Object runCallback( Object obj ) {
					Object ob;
					// readRunCallback is inherited. Afterwards the panel view is rebuilt and
					// repainted.
					ob = TestConfig.this.readRunCallback(obj);
					TestConfig.this.currentFeature.getMyPanel().updateFeatureView();
					TestConfig.this.currentFeature.getMyPanel().validate();
					TestConfig.this.currentFeature.getMyPanel().repaint();
					return ob;
				}				
			};			
			public ReadCommand() {
				command_name = STR_READ;
				command_callback = new ReadCallback();
			}			
		};
		
		WriteCommand writeCommand = new WriteCommand();		
		class WriteCommand extends Command{				
			class WriteCommandCallback implements CommandCallback {
				@Override
				public Object runCallback( Object obj ) {
					// The result of the inherited write is dropped, and obj is returned.
					TestConfig.this.writeRunCallback(obj);	
					return obj;
				}
			};		
			
			public WriteCommand() {
				command_name = STR_Write;
				command_callback = new WriteCommandCallback();
			}
			
		};
		
		/**
		 * Accepts only Double values. Above 19.0 a confirmation dialog must be answered OK, or the
		 * value is rejected. Example: 20.0 with Cancel leaves Erase_Level unchanged; 18.5 is
		 * stored without asking.
		 */
		class EraseLevel extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				// Other types, such as Integer, return EXCEPTION without changing anything.
				if(cValue instanceof Double) {
					if((Double)cValue > 19.0) {
						int rv = JOptionPane.showConfirmDialog(
								TestConfig.this.myPanel, 
								"Erase level is bigger than 19.0 Volts! please confirm if it is correct!");
						// Any answer other than OK, including closing the dialog, rejects the
						// value.
						if(rv != JOptionPane.OK_OPTION) {
							return CommonDefs.RETURN_VALUE.EXCEPTION;
						}
					}
					value = cValue;
					// Copied to the outer field, which the next MassErase or OneRowErase uses.
					ITC121212FeatureCtrlIF.this.Erase_Level = (Double)value;
					return CommonDefs.RETURN_VALUE.NORMAL;
				} else {					
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
			}
			
			@Override
			public void regOKActionPerformed() {		    	
		    }
			
			@Override
			public void command_read_all() {	
		    	
		    }			
		
			public EraseLevel( String name ) {				
				parameter_name = name;	
				value = ( Object )ITC121212FeatureCtrlIF.this.Erase_Level;					
				value_options = null;
				unit = "Volts";
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;	
				
			}		
		}			
		
		/**
		 * Same rule as EraseLevel with a 12.0 threshold, writing Program_Level.
		 */
		class ProgramLevel extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				if(cValue instanceof Double) {
					// Only values strictly above 12.0 ask; 12.0 itself is stored directly.
					if((Double)cValue > 12.0) {
						int rv = JOptionPane.showConfirmDialog(
								TestConfig.this.myPanel, 
								"Program level is bigger than 12.0 Volts! please confirm if it is correct!");
						if(rv != JOptionPane.OK_OPTION) {
							return CommonDefs.RETURN_VALUE.EXCEPTION;
						}
					}
					value = cValue;
					ITC121212FeatureCtrlIF.this.Program_Level = (Double)value;
					return CommonDefs.RETURN_VALUE.NORMAL;
				} else {					
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
			}
			
			@Override
			public void regOKActionPerformed() {		    	
		    }
			
			@Override
			public void command_read_all() {	
		    	
		    }			
		
			public ProgramLevel( String name ) {				
				parameter_name = name;	
				value = ( Object )ITC121212FeatureCtrlIF.this.Program_Level;					
				value_options = null;
				unit = "Volts";
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;	
				
			}		
		}	
					
		/**
		 * Pulse hold time in msec, copied to VP_Pulse_Delay. Expects a Double, and the cast in the
		 * write throws for other types.
		 */
		class VPDelay extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				value = cValue;
				// The next erase or program pulse uses the new delay.
				ITC121212FeatureCtrlIF.this.VP_Pulse_Delay = (Double)value;
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			
			@Override
			public void regOKActionPerformed() {		    	
		    }
			
			@Override
			public void command_read_all() {	
		    	
		    }			
		
			public VPDelay( String name ) {				
				parameter_name = name;	
				value = ( Object )ITC121212FeatureCtrlIF.this.VP_Pulse_Delay;					
				value_options = null;
				unit = "msec";
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;	
				
			}		
		}
		
		/**
		 * Wait after the erase pulse, in msec, copied to Post_Erase_Delay with the same Double
		 * requirement.
		 */
		class PostEraseDelay extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				value = cValue;
				ITC121212FeatureCtrlIF.this.Post_Erase_Delay = (Double)value;
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			
			@Override
			public void regOKActionPerformed() {		    	
		    }
			
			@Override
			public void command_read_all() {	
		    	
		    }			
		
			public PostEraseDelay( String name ) {				
				parameter_name = name;	
				value = ( Object )ITC121212FeatureCtrlIF.this.Post_Erase_Delay;					
				value_options = null;
				unit = "msec";
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;	
				
			}		
		}
		
		/**
		 * Read returns the outer HW_Version, so a value set by init shows here.
		 */
		class HWSelect extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){	
				// Refreshes from the outer field on every read.
				value = (Object)ITC121212FeatureCtrlIF.this.HW_Version;
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				// Any text is stored; only VIS15's exact text selects the VIS15 paths.
				value = cValue;
				ITC121212FeatureCtrlIF.this.HW_Version = (String)value;
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			
			@Override
			public void regOKActionPerformed() {		    	
		    }
			
			@Override
			public void command_read_all() {	
		    	
		    }			
		
			public HWSelect( String name ) {				
				parameter_name = name;	
				value = (Object)ITC121212FeatureCtrlIF.this.HW_Version;					
				// Options are the enum display texts.
				value_options = eHWVersion.toStrings();
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;	
				
			}		
		}
		
		/**
		 * Program mode text copied to Program_Mode. Only "Mass" selects the mass path.
		 */
		class EEPROMMode extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				value = cValue;
				// A non-String value fails the cast after value was assigned.
				ITC121212FeatureCtrlIF.this.Program_Mode = (String)value;
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			
			@Override
			public void regOKActionPerformed() {		    	
		    }
			
			@Override
			public void command_read_all() {	
		    	
		    }			
		
			public EEPROMMode( String name ) {				
				parameter_name = name;	
				value = ( Object )ITC121212FeatureCtrlIF.this.Program_Mode;					
				// Options are "One Row" and "Mass".
				value_options = eProgramMode.toStrings();
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;	
				
			}		
		}
		
		/**
		 * Keys and labels of the six settings.
		 */
		String strVPDelay    = "VP pulse delay";
		String strProgDelay  = "Post Erase delay";
		String strHWSel      = "HW Version";
		String strEEPROMMode = "EEPROM Mode";
		String strEraseLevel = "Erase Level";
		String strProgramLevel = "Program level";
		
		/**
		 * Lays out the six settings in one column: HW version, mode, VP delay, post-erase delay,
		 * erase level, program level.
		 */
		public TestConfig( String name ) {
			super(name);

			// Marked RO as a feature, while each parameter is RW.
			feature_type = Data_Type.RO;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;
			
			parameter_map = new HashMap<String, IFParameterDef>(){
				{
					put(strVPDelay, new VPDelay(strVPDelay));
					put(strProgDelay, new PostEraseDelay(strProgDelay));
					put(strHWSel, new HWSelect(strHWSel));
					put(strEEPROMMode, new EEPROMMode(strEEPROMMode));
					put(strEraseLevel, new EraseLevel(strEraseLevel));
					put(strProgramLevel, new ProgramLevel(strProgramLevel));
				}
			};
			
			command_list = new ArrayList<String>();
			command_list.add(STR_READ);
			command_list.add(STR_Write);
			
			commandCallback_map = new HashMap<String, Command>();
			commandCallback_map.put(STR_READ, readCommand);
			commandCallback_map.put(STR_Write, writeCommand);
			
			setIsGridPosAvailable(true);
			// One column by six rows.
			setGridDimension(1, 6);
			
			
			
			// Column 0, rows 0 to 5, in the order given above.
			parameter_map.get(strHWSel).setGridPosition(0, 0);
			parameter_map.get(strEEPROMMode).setGridPosition(0,  1);
			parameter_map.get(strVPDelay).setGridPosition(0, 2);
			parameter_map.get(strProgDelay).setGridPosition(0, 3);
			parameter_map.get(strEraseLevel).setGridPosition(0, 4);
			parameter_map.get(strProgramLevel).setGridPosition(0, 5);
			
			
		}		
	}
	
	/**
	 * Firmware panel. It selects a .bin file, sends it through the board's UART command interface,
	 * then reads back and shows the firmware version.
	 */
	public class FWUpdate extends IFFeatureDef {		
		
		/**
		 * Set by Select File and required by Update. A cancelled selection sets it back to null.
		 */
		File bin_file = null;
		
		final String STR_FWUPDATE_READ = "Read FW Ver";		
		final String STR_FWUPDATE_UPDATE = "Update FW";
		final String STR_FWUPDATE_FILE    = "Select File";		
		
		ReadCommand readCommand = new ReadCommand();
		class ReadCommand extends Command {				
			class ReadCallback implements CommandCallback {
				@Override
				public Object runCallback( Object obj ) {
					String FWVer = null;
					// The board's MCU comm object is cast to this device's comm class.
					ITC121212MCUComm va41620_comm  = (ITC121212MCUComm) myEval.getBoard().getMCUComm();
					// Asks the UART interface for the version by command name. A SUCCESS status
					// carries the version as its result.
					Enums.eStatus es =  va41620_comm.getPCComms().get( Enums.ePCInterface.UART.toString() )  .Command(
							"GetFWVersion", 
							null, 
							null, 
							null); 
					// Any status other than SUCCESS returns EXCEPTION without touching the
					// display.
					if( es == Enums.eStatus.SUCCESS ){
						// assume here after the success, FW version equals to the result									 	
						FWVer = (String) es.GetResult();	
					} else {						
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					
					if(FWVer != null) {
						 // Stores the result in the FW Version parameter.
						 FWUpdate.this.parameter_map.get(FWUpdate.this.strFWVersion) .setValue((String) es.GetResult());
						// The panel is refreshed only when it exists and no GUI update is in
						// progress.
						if(
								FWUpdate.this.currentFeature.getMyPanel() != null && 
								!FWUpdate.this.currentFeature.getIsOnGUIUpdate() ){
				        	FWUpdate.this.currentFeature.getMyPanel().updateView(false);
				        	FWUpdate.this.currentFeature.getMyPanel().validate();
				        	FWUpdate.this.currentFeature.getMyPanel().repaint();
				        }	
					} else {
						Util.errMsg("Failed in reading FW version!");
					}
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
			};			
			public ReadCommand() {
				command_name = STR_FWUPDATE_READ;
				command_callback = new ReadCallback();
			}			
		};
		
		FileCommand fileCommand = new FileCommand();	
		class FileCommand extends Command {				
			class FileCallback implements CommandCallback {
				@Override
				public Object runCallback( Object obj ) {
					// A null result clears bin_file and returns EXCEPTION, so Update then asks for
					// a file first.
					bin_file = Files.SelectFile(null, 
	                         true , null, 
	                         new FileNameExtensionFilter(
	                             String.format("%s (*%s)", ".bin File", ".bin"), 
	                             "BIN"));
					if(bin_file == null) {
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					
					// The full path is shown in File Name.
					String fName= bin_file.getAbsolutePath();		
					
					 // File Name is read-only to the user; only this command sets it.
					 FWUpdate.this.parameter_map.get(FWUpdate.this.strFileName) .setValue(fName);	
					
					if(
							FWUpdate.this.currentFeature.getMyPanel() != null && 
							!FWUpdate.this.currentFeature.getIsOnGUIUpdate() ){
			        	FWUpdate.this.currentFeature.getMyPanel().updateView(false);
			        	FWUpdate.this.currentFeature.getMyPanel().validate();
			        	FWUpdate.this.currentFeature.getMyPanel().repaint();
			        }						
					
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
			};			
			public FileCommand() {
				command_name = STR_FWUPDATE_FILE;
				command_callback = new FileCallback();
				
			}			
		};
		
		UpdateCommand updateCommand = new UpdateCommand();
		class UpdateCommand extends Command {				
			class UpdateCallback implements CommandCallback {
				@Override
				public Object runCallback( Object obj ) {
					// Without a file a warning is shown and nothing is sent.
					if(bin_file == null) {
						JOptionPane.showMessageDialog(
								null,
								"No FW image selected. Please select file first!",
								"Warning Message",
								JOptionPane.WARNING_MESSAGE
						);
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					
					// Same comm object as the Read command.
					ITC121212MCUComm va41620_comm  = ( ( ITC121212MCUComm ) myEval.getBoard().getMCUComm() );
			    	// The file object travels as the value of a "BinFile" parameter message.
			    	Enums.eStatus status =  va41620_comm.getPCComms().get( Enums.ePCInterface.UART.toString() )  .Command( 
			    			"UpdateFirmware", 
			    			null, 
			    			new ParameterMessage [] { new ParameterMessage( "BinFile",  
			    					new ValueMessage( 
			    							bin_file,
			    							null 
			    							),
			    					null
			    			) },
			    			null 
			    	);	
					// On SUCCESS it waits, reads the version again and tells the user to restart
					// the GUI.
					if(status == Enums.eStatus.SUCCESS){
						
						// Pause before the version query.
						Util.sleep(2000);
						
						// then update the Firmware version
						String FWVer = null;
						// Same version query as the Read command.
						Enums.eStatus es =  va41620_comm.getPCComms().get( Enums.ePCInterface.UART.toString() )  .Command(
								"GetFWVersion", 
								null, 
								null, 
								null); 
						if( es == Enums.eStatus.SUCCESS ){
							// assume here after the success, FW version equals to the result									 	
							FWVer = (String) es.GetResult();	
						} else {						
							return CommonDefs.RETURN_VALUE.EXCEPTION;
						}
						
						if(FWVer != null) {
							FWUpdate.this.parameter_map.get(FWUpdate.this.strFWVersion).setValue(FWVer);
							if(
									FWUpdate.this.currentFeature.getMyPanel() != null && 
									!FWUpdate.this.currentFeature.getIsOnGUIUpdate() ){
					        	FWUpdate.this.currentFeature.getMyPanel().updateView(false);
					        	FWUpdate.this.currentFeature.getMyPanel().validate();
					        	FWUpdate.this.currentFeature.getMyPanel().repaint();
					        } 
						} else {
							Util.errMsg("Failed in reading FW version!");
						}							    					    	
				    	
				    	// Returns NORMAL after a SUCCESS, even if the version text was null.
				    	JOptionPane.showMessageDialog(
								null,
								"FW update completed! Please close GUI and reopen it.",
								"Warning Message",
								JOptionPane.WARNING_MESSAGE
						);
				    	
				    	return CommonDefs.RETURN_VALUE.NORMAL;
						
					} else {
						// A failed update also asks the user to restart, then returns EXCEPTION.
						JOptionPane.showMessageDialog(
								null,
								"FW update failed! Please close GUI and reopen it.",
								"Warning Message",
								JOptionPane.WARNING_MESSAGE
						);
					}				 
					// Reached only after the failure dialog.
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
			};			
			public UpdateCommand() {
				command_name = STR_FWUPDATE_UPDATE;
				command_callback = new UpdateCallback();
			}
			
		};
		
		/**
		 * Read-only display of the chosen file path. Writes always return EXCEPTION.
		 */
		class FileName extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				// Only FileCommand's setValue changes it.
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			
			@Override
			public void regOKActionPerformed() {		    	
		    }
			
			@Override
			public void command_read_all() {	
		    	
		    }			
		
			public FileName( String name ) {				
				parameter_name = name;	
				value = (Object)"";					
				value_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;	
				
			}		
		}
		
		/**
		 * Read-only display of the firmware version, set by Read and Update.
		 */
		class FWVersion extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			
			@Override
			public void regOKActionPerformed() {		    	
		    }
			
			@Override
			public void command_read_all() {	
		    	
		    }			
		
			public FWVersion( String name ) {				
				parameter_name = name;	
				value = (Object)"";					
				value_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;	
				
			}		
		}
		
		String strFileName = "File Name";
		String strFWVersion = "FW Version";
		
		
		/**
		 * Two read-only fields and three commands: Read FW Ver, Update FW, Select File.
		 */
		public FWUpdate( String name ) {
			super(name);

			feature_type = Data_Type.RO;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;
			
			parameter_map = new HashMap<String, IFParameterDef>(){
				{
					// Both fields start as empty text.
					put(strFileName, new FileName(strFileName));
					put(strFWVersion, new FWVersion(strFWVersion));
				}
			};
			
			command_list = new ArrayList<String>();
			command_list.add(STR_FWUPDATE_READ);
			command_list.add(STR_FWUPDATE_UPDATE);
			command_list.add(STR_FWUPDATE_FILE);
			
			commandCallback_map = new HashMap<String, Command>();
			commandCallback_map.put(STR_FWUPDATE_READ, readCommand);
			commandCallback_map.put(STR_FWUPDATE_FILE, fileCommand);
			commandCallback_map.put(STR_FWUPDATE_UPDATE, updateCommand);
			
			setIsGridPosAvailable(true);
			// One column by two rows: file name above version.
			setGridDimension(1, 2);
			
			parameter_map.get(strFileName).setGridPosition(0, 0);
            parameter_map.get(strFWVersion).setGridPosition(0, 1);
		}		
	}
	
	/**
	 * Shows the HID dongle's library and server info. Skipped in simulation mode. updateParameters
	 * runs Read with no argument.
	 */
	public class HIDGetInfo extends IFFeatureDef {
		
		/**
		 * Called by the host to refresh values; it runs Read directly.
		 */
		@Override
	    public Object updateParameters() {
	    	currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read).getCommandCallback().runCallback(null);
	    	return null;
	    }
		
		ReadCommand readCommand = new ReadCommand();
		
	    class ReadCommand extends Command
	    {
	    	class ReadCallback implements CommandCallback
	        {
				@Override
				public Object runCallback(Object obj) {
					
					// In simulation mode nothing is queried and the fields keep their text.
					if(myEval.getGUIParameters().getIsSimMode())
						return null;

					// The USB HID entry must exist in the board's comm map, or the commands that
					// follow throw.
					HIDDongle_USBHID hid_usb = (HIDDongle_USBHID) myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
					
					/* Get HID DLL details */
					String dll_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_DLL_INFO, null, null, null).GetResult();
					/* Get HID details */
					String hid_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO, null, null, null).GetResult();
					// A null result keeps the previous text.
					if(dll_ver!=null) {
						IFParameterDef dll_info = parameter_map.get(strHIDDLLInfo);					
						dll_info.setValue(dll_ver);
					}
					if(hid_ver!=null) {
						IFParameterDef hid_info = parameter_map.get(strHIDInfo);					
						hid_info.setValue(hid_ver);
					}
					
			    	// The navigator refresh is guarded both for missing settings and for a GUI
			    	// update in progress.
			    	if(myEval.getGlobalSettings()!=null && myEval.getGlobalSettings().getNavigatorGUI()!=null) {
			    		// update the parameter value in GUI
			    		if(!currentFeature.getIsOnGUIUpdate()) {
				    		myEval.getGlobalSettings().getNavigatorGUI().updateView();
				       	}
			    	}
					
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
	        }
	    	
	    	public ReadCommand() {
	    		command_name = GUICommonStrings.Feature_Command_Read;
	    		command_callback = new ReadCallback();
	    	}
	    }
	    
		/**
		 * Display-only text field. Read and write return NORMAL and leave the value, which only
		 * Read's setValue changes.
		 */
		class HIDInfo extends IFParameterDef {

			public HIDInfo(String name) {
				parameter_name = name;
				value = ""; 
				value_options = null;
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}

			@Override
			public Object read_parameter(String unit) {
				// Returns a status code rather than the text.
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public void regOKActionPerformed() {
			}

			@Override
			public void command_read_all() {
			}
			
		}

		/**
		 * Same display-only pattern for the DLL info text.
		 */
		class HIDDLLInfo extends IFParameterDef {

			public HIDDLLInfo(String name) {
				parameter_name = name;
				value_options = null; 
				value = "";
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}

			@Override
			public Object read_parameter(String unit) {
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public void regOKActionPerformed() {
			}

			@Override
			public void command_read_all() {
			}
			
		}

		/**
		 * Keys and labels of the two info fields.
		 */
		String strHIDInfo = "HID info";
		String strHIDDLLInfo = "HID DLL info";
		
		/**
		 * Stored by setChannelNumber; starts at -1.
		 */
		int channelNumber = -1;
		
		public void setChannelNumber(int id)
		{
			channelNumber = id;
		}
		
		/**
		 * 
		 * @param name - Feature name
		 */
		public HIDGetInfo(String name) {
			// RO feature with one Read command.
			super(name);
			feature_type = Data_Type.RO;
			feature_group = Data_Group.Public;

			isMonitorSupported = false;
			// Double-brace map with the two info fields.
			parameter_map = new HashMap <String, IFParameterDef>() {{
		   		put(strHIDInfo, new HIDInfo(strHIDInfo));
		   		put(strHIDDLLInfo, new HIDDLLInfo(strHIDDLLInfo));
		    }};
			
			command_list = new ArrayList<String>();
			command_list.add(GUICommonStrings.Feature_Command_Read);
		     
			commandCallback_map = new HashMap <String, Command> ();
	    	commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
		}
	}	// HIDGetInfo
	
	/**
	 * I2C settings of the HID dongle. Read fetches the repeat-start type and the frequency; Write
	 * sends the given messages. Write is created disabled.
	 */
	public class HIDI2CConfig extends IFFeatureDef {

		/**
		 * Same refresh hook as HIDGetInfo.
		 */
		@Override
	    public Object updateParameters() {
	    	currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read).getCommandCallback().runCallback(null);
	    	return null;
	    }
		
		ReadCommand readCommand = new ReadCommand();
		WriteCommand writeCommand = new WriteCommand();
	    class ReadCommand extends Command
	    {
	    	class ReadCallback implements CommandCallback
	        {
				@Override
				public Object runCallback(Object obj) {
					
					// Skipped in simulation mode, returning null.
					if(myEval.getGUIParameters().getIsSimMode())
						return null;

					// Same USB HID lookup as HIDGetInfo.
					HIDDongle_USBHID hid_usb = (HIDDongle_USBHID) myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
					
					/* Get I2C configuration */
					ParameterMessage[] i2c_configs = {
							new ParameterMessage   (HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE, null, null),
							new ParameterMessage   (HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ,             null, null),
					};
					// The results come back inside the same ParameterMessage objects that were
					// passed in.
					Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs, null);
					// Values are copied into the panel only on SUCCESS.
					if(es ==Enums.eStatus.SUCCESS) {					
						// param 1
						IFParameterDef i2c_start = parameter_map.get(strI2CRepeatStart);					
						if(i2c_configs[0].Data != null) {
							Integer idx = (Integer) i2c_configs[0].Data.getValue();
							// The returned repeat-start result is an index into the option list,
							// so it must be 0 or 1.
							i2c_start.setValue(i2c_start.getValueOptions()[idx]);
						}
						// Param 2
						IFParameterDef i2c_freq = parameter_map.get(strI2CFrequency);					
						// Frequency value and unit are copied separately, each only when present.
						if(i2c_configs[1].Data != null)
							i2c_freq.setValue(i2c_configs[1].Data.getValue());
						if(i2c_configs[1].Unit != null)	{
							i2c_freq.setUnit(i2c_configs[1].Unit.getValue().toString());					
						}
					}
					else {
						// null tells the caller that the read failed.
						i2c_configs = null;
					}
					
			    	if(myEval.getGlobalSettings()!=null && myEval.getGlobalSettings().getNavigatorGUI()!=null) {
			    		// update the parameter value in GUI
			    		if(!currentFeature.getIsOnGUIUpdate()) {
				    		myEval.getGlobalSettings().getNavigatorGUI().updateView();
				       	}
			    	}
					
					// Returns the filled messages so callers can use the raw results.
					return i2c_configs;
				}
	        }
	    	
	    	public ReadCommand() {
	    		command_name = GUICommonStrings.Feature_Command_Read;
	    		command_callback = new ReadCallback();
	    	}
	    }

	    class WriteCommand extends Command
	    {
	    	class WriteCallback implements CommandCallback
	        {
				@Override
				public Object runCallback(Object obj) {

					// Skipped in simulation mode, returning null.
					if(myEval.getGUIParameters().getIsSimMode())
						return null;

					// Anything other than a message array returns EXCEPTION.
					if((obj==null) || !(obj instanceof ParameterMessage[])) {
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					
					HIDDongle_USBHID hid_usb = (HIDDongle_USBHID) myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());	
					ParameterMessage[] i2c_configs = (ParameterMessage[]) obj;
					// An empty array is rejected without contacting the dongle.
					if(i2c_configs.length > 0) {
						// Sends all messages in one SET_I2C_CONFIG command.
						Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG, null, i2c_configs, null);
						if(es ==Enums.eStatus.SUCCESS) {	
							// Only after SUCCESS are the sent values copied into the local
							// parameters, matched by their names.
							for(ParameterMessage i2c_config: i2c_configs) {
								if(i2c_config.Name.equals(strI2CRepeatStart)) {
									if(i2c_config.Data != null) {
										parameter_map.get(strI2CRepeatStart).setValue(i2c_config.Data.getValue());
									}
								}
								else
								if(i2c_config.Name.equals(strI2CFrequency)) {
				    				if(i2c_config.Data != null) {
										parameter_map.get(strI2CFrequency).setValue(i2c_config.Data.getValue());
				    				}
				    				if(i2c_config.Unit != null) {
										parameter_map.get(strI2CFrequency).setUnit(i2c_config.Unit.getValue().toString());
				    				}
								}
							}
							// NORMAL even when no message name matched a local parameter.
							return CommonDefs.RETURN_VALUE.NORMAL;
						}
						else {
							return CommonDefs.RETURN_VALUE.EXCEPTION;
						}
					}
					else {
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
				}
	        }
	    	
	    	public WriteCommand() {
	    		command_name = GUICommonStrings.Feature_Command_Write;
	    		command_callback = new WriteCallback();
	    	}
	    }
	    
		/**
		 * Frequency choices in kHz. write_parameter only returns NORMAL, so the value changes
		 * through Read and Write's setValue.
		 */
		class I2CFrequency extends IFParameterDef {

			public I2CFrequency(String name) {
				parameter_name = name;
				// Six choices; the default is index 2, 400.
				value_options = new Integer [] {100,200,400,600,800,1000};
				value = value_options[2];
				unit_options = Enums.eUnitFrequency.toStringArray();
				// The default unit is kHz, which Read can replace with the unit the dongle
				// reports.
				unit = Enums.eUnitFrequency.KHz.toString();
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}

			@Override
			public Object read_parameter(String unit) {
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public void regOKActionPerformed() {
			}

			@Override
			public void command_read_all() {
			}
			
		}
		
		/**
		 * Repeat-start choice with two options; fromStringValue maps them to 0 and 1.
		 */
		class I2CRepeatStart extends IFParameterDef {
		
			public I2CRepeatStart(String name) {
				parameter_name = name;
				// Options come from CommonDefs' enable enum text list.
				value_options = CommonDefs.eEnable.Disabled.toStringArray();
				value = value_options[0];
				unit_options = null;
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
			
			/**
			 * Maps the first option text to 0 and the second to 1; anything else, or blank or null
			 * text, gives null.
			 */
			@Override
			public Object fromStringValue(String inValue) {
				Integer val = null;
				// isBlank treats whitespace-only input as empty.
				if((inValue!=null) && !inValue.isBlank()) {
					if(inValue.equals(value_options[0]))
						val = 0;
					else if(inValue.equals(value_options[1]))
						val = 1;
				}
				return val;
			}

			@Override
			public Object read_parameter(String unit) {
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public void regOKActionPerformed() {
			}

			@Override
			public void command_read_all() {
			}
			
		}

		/**
		 * Keys of the two settings, which Write compares with incoming message names.
		 */
		String strI2CRepeatStart = "I2C Repeat Start";
		String strI2CFrequency = "I2C Frequency";
		
		int channelNumber = -1;
		
		public void setChannelNumber(int id)
		{
			channelNumber = id;
		}
			
		/**
		 * 
		 * @param name - Feature name
		 */
		public HIDI2CConfig(String name) {
			// RW feature with Read and a disabled Write.
			super(name);
			feature_type = Data_Type.RW;
			feature_group = Data_Group.Public;

			isMonitorSupported = false;
			parameter_map = new HashMap <String, IFParameterDef>() {{
		   		put(strI2CFrequency, new I2CFrequency(strI2CFrequency));
		   		put(strI2CRepeatStart, new I2CRepeatStart(strI2CRepeatStart));
		    }};
			// Links each parameter to the dongle's message name for these settings.
			parameter_map.get(strI2CFrequency).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ);
			parameter_map.get(strI2CRepeatStart).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE);
			
			command_list = new ArrayList<String>();
			command_list.add(GUICommonStrings.Feature_Command_Read);
			command_list.add(GUICommonStrings.Feature_Command_Write);
		     
			commandCallback_map = new HashMap <String, Command> ();
	    	commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
	    	// Disabled before registration, so Write starts greyed out.
	    	writeCommand.setIsEnable(false);
	    	commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
		}
	}	// HIDI2CConfig
	
	@Override
	public void updateLicCode()
	{
	}

	// constructor
	public ITC121212FeatureCtrlIF(ITC121212Eval cEval) {
		// Set first, because every feature constructor below reads it.
		myEval = cEval;
		// Cached pin interface, taken from the same evaluation object the features use.
		myPinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();
		
		// Double-brace map of eight features keyed by name. The sequences find PSConfigure through
		// its key here.
		Feature_Map = new HashMap <String, IFFeatureDef>() {{
	        	put(GUICommonStrings.ITC121212_PSConfig, new PSConfigure(GUICommonStrings.ITC121212_PSConfig));
	        	put(GUICommonStrings.ITC121212_TTMode, new TTModeTest(GUICommonStrings.ITC121212_TTMode));
	        	put(GUICommonStrings.ITC121212_NonTTMode, new NonTTModeTest(GUICommonStrings.ITC121212_NonTTMode));
	        	put(GUICommonStrings.HIDDongle_HIDGetInfo, new HIDGetInfo(GUICommonStrings.HIDDongle_HIDGetInfo));
	        	put(GUICommonStrings.HIDDongle_HIDI2CConfig, new HIDI2CConfig(GUICommonStrings.HIDDongle_HIDI2CConfig));
	        	put(GUICommonStrings.Vorago_FW_Update, new FWUpdate(GUICommonStrings.Vorago_FW_Update));
	        	// Power Cycle and Test Config use literal keys, which must match the command names
	        	// given to FeatureProperties.
	        	put("Power Cycle", new PowerCycle("Power Cycle"));
	        	put("Test Config", new TestConfig("Test Config"));
	        }};
			// The three test and configuration panels are listed as features, and the other five
			// as commands.
			ITC121212FeatureProperties = new FeatureProperties(){{setFeatureNames(new String[]{GUICommonStrings.ITC121212_PSConfig, GUICommonStrings.ITC121212_TTMode, GUICommonStrings.ITC121212_NonTTMode});
			                                                setCommandNames(new String[]{GUICommonStrings.HIDDongle_HIDGetInfo, GUICommonStrings.HIDDongle_HIDI2CConfig, GUICommonStrings.Vorago_FW_Update, "Power Cycle", "Test Config"});
			                                                }
                                                        };	
	} 

}
