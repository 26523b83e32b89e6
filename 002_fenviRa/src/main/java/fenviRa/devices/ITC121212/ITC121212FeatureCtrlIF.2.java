package fenviRa.devices.ITC121212;
import PeldaLor.Common.Files;
import PeldaLor.Common.GUIConfig;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;

/**
 * Feature control for the ITC121212 NVM. It programs the sixteen data registers by pulsing the VP
 * supply while EE_TEST selects the mode, and it exports non-TT test results as CSV.
 */
public class ITC121212FeatureCtrlIF extends IFFeatureControl{
 /**
  * The chooser is static, so every instance shares one chooser and its state.
  */
 static JFileChooser file_chooser=new JFileChooser();

 /**
  * When true and HW_Version is VIS15, ProgramEEPROM uses the Vis15 erase and program variants.
  */
 boolean VIS15MixedCode=true;
 
// Parameter names of the NVM data registers
public String STR_REG_H80="NVM_DATA1";
public String STR_REG_H81="NVM_DATA2";
public String STR_REG_H82="NVM_DATA3";
public String STR_REG_H83="NVM_DATA4";
public String STR_REG_H84="NVM_DATA5";
public String STR_REG_H85="NVM_DATA6";
public String STR_REG_H86="NVM_DATA7";
public String STR_REG_H87="NVM_DATA8";
public String STR_REG_H88="NVM_DATA9";
public String STR_REG_H89="NVM_DATA10";
public String STR_REG_H8a="NVM_DATA11";
public String STR_REG_H8b="NVM_DATA12";
public String STR_REG_H8c="NVM_DATA13";
public String STR_REG_H8d="NVM_DATA14";
public String STR_REG_H8e="NVM_DATA15";
public String STR_REG_H8f="NVM_DATA16";

/**
 * ProgramEEPROM expects four consecutive names to form one row: NVM_DATA1-4, 5-8, 9-12 and 13-16.
 */
ITC121212Eval myEval;

/*
 * Set the VP voltage to put the part in program mode
 * Program_Level is the voltage level to set the part in program mode
 * VP_Pulse_Delay the delay time of VP voltage high level for programming one word or row
 * PSLowLevel is the voltage level VP returns to after the pulse
 */
String PSLowLevel="5.0";


/**
 * HW_Version holds the toString text, not the constant, so renaming a display name changes which
 * branch matches.
 */
public enum eHWVersion{
	VIS25 ("VIS25"),
	VIS15 ("VIS15");
	String name;
	eHWVersion(String n){
		name = n;
	}
	public String toString(){
		return name;
	}
	public static String[] toStrings() {
		return new String[] {
			VIS25.toString(),
			VIS15.toString()
		};
	}
}

/**
 * Program_Mode is compared by its display text, so "One Row" and "Mass" must stay in step with
 * that field.
 */
enum eProgramMode{
	OneRow ("One Row"),
	Mass("Mass");
	String name;
	eProgramMode(String n){
		name = n;
	}
	public String toString(){
		return name;
	}
	public static String[] toStrings() {
		return new String[] {
			OneRow.toString(),
			Mass.toString()
		};
	}
}

/**
 * Formatted with "%.3f", so 10.0 is sent as "10.000".
 */
double Program_Level = 10.0;
double VP_Pulse_Delay = 35.0;
String HW_Version = eHWVersion.VIS15.toString();
String Program_Mode = eProgramMode.OneRow.toString();
/**
 * Order matters. Set EE_TEST, pulse VP up, drop VP back to PSLowLevel, clear EE_TEST, then reset.
 * If the first register write fails, VP is never pulsed.
 */
public  void MassProgram()
{
        ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
        PSConfigure psConf = (PSConfigure)Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
        String idnStr = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr")).getValue();
	JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idnStr);
        String ch = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch")).getValue();
        String voltLevel = String.format("%.3f", Program_Level);
        // 0xB000 selects mass programming. OneRowProgram uses 0x8000 instead.
        int val = 0xB000;
        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST",val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){
            Util.errMsg("Something went wrong in MassProgram!\n");
            return;
        }
        try{
			// SCPI command, e.g. "SOURce:VOLTage 10.000, (@1)" for channel "1".
			inst.write(String.format("SOURce:VOLTage %s, (@%s)",voltLevel,ch));
        	Util.sleep(VP_Pulse_Delay);
			inst.write(String.format("SOURce:VOLTage %s, (@%s)",PSLowLevel,ch));
        	Util.sleep(1);
        } catch (JVisaException ex) {
           	// A supply error does not stop the sequence, so EE_TEST is still cleared afterwards.
           	Util.errMsg("Error when setting voltage");
        }
        val = 0x00;
        rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST",val);
        if(rv != CommonDefs.RETURN_VALUE.NORMAL){
            Util.errMsg("Something went wrong in MassProgram!\n");
            return;
        }
		PORReset();
       }
/**
 * Same pulse sequence as MassProgram. The final reset runs only on VIS15, because ProgramEEPROM
 * resets once after all four rows.
 */
public  void OneRowProgram()
{   ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
    PSConfigure psConf = (PSConfigure)Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
    String idnStr = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Instr")).getValue();
    JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idnStr);
    String ch = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch")).getValue();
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
    } catch (JVisaException ex) {
        Util.errMsg("Error when setting voltage");
    }
    val = 0x00;
    rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST",val);
    if(rv != CommonDefs.RETURN_VALUE.NORMAL){
        Util.errMsg("Something went wrong in MassProgram!\n");
        return;
	}
    if(HW_Version.equals(eHWVersion.VIS15.toString()))
    	PORReset();
}

/**
 * Loads the sixteen data registers from the message, then erases and programs, either in one pass
 * (Mass) or row by row. If obj is not a ParameterMessage[], the values already held in
 * parameter_map are programmed. Always returns null.
 */
public Object ProgramEEPROM(Object obj, Map<String, IFFeatureControl.IFParameterDef> parameter_map){
    if( CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command before 16 writes: " +Util.GetCurrentTimeStamp(false)+ '\n') ;}
    /*
      - Always load all data registers NVM_DATA1 to NVM_DATA16 with the values from the message
     */
    if (obj instanceof ParameterMessage[] ){
        ParameterMessage[] paraMsgs = (ParameterMessage[])obj;
        for(int ii=0; ii < paraMsgs.length; ii++){
            // Messages with no matching parameter are skipped silently.
            IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
            if(paraDef==null)
            	continue;
            // contains() also lets NVM_DATA1 match NVM_DATA10 to NVM_DATA16, which are all in the
            // set anyway.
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
                    // Non-Integer data is reported and skipped. The remaining registers are still
                    // written.
                    int iv = (Integer)paraMsgs[ii].Data.getValue();
                    paraDef.write_parameter(iv, null);
                } catch (Exception e) {Util.errMsg("Illegal data in" + paraMsgs[ii].Name);}
            }
        }     
    }
    
    if(CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command after 16 writes: "+Util.GetCurrentTimeStamp(false)+'\n');};

    if (Program_Mode.equals(eProgramMode.Mass.toString())){
    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
    		MassEraseVis15();
    	else
    		MassErase();
    	// On VIS15 the same sixteen values are written again between the erase and the program
    	// step.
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
    	// Row mode writes the stored values back, not the message values. These names must be in
    	// parameter_map, or get() returns null and the call throws.
    	parameter_map.get(STR_REG_H80).write_parameter(parameter_map.get(STR_REG_H80).getValue(),null);	
    	parameter_map.get(STR_REG_H81).write_parameter(parameter_map.get(STR_REG_H81).getValue(),null);
    	parameter_map.get(STR_REG_H82).write_parameter(parameter_map.get(STR_REG_H82).getValue(),null);
    	parameter_map.get(STR_REG_H83).write_parameter(parameter_map.get(STR_REG_H83).getValue(),null);

    	if(CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command after 4 register write: "+Util.GetCurrentTimeStamp(false)+'\n');};
    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
        	OneRowEraseVis15();
    	else
    		OneRowErase();
    	if(CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command after one row erase: "+Util.GetCurrentTimeStamp(false)+'\n');};
    	
    	// As in mass mode, VIS15 rewrites the row's registers after the erase and before
    	// programming.
    	if(HW_Version.equals(eHWVersion.VIS15.toString())){
    		parameter_map.get(STR_REG_H80).write_parameter(parameter_map.get(STR_REG_H80).getValue(),null);	
        	parameter_map.get(STR_REG_H81).write_parameter(parameter_map.get(STR_REG_H81).getValue(),null);
        	parameter_map.get(STR_REG_H82).write_parameter(parameter_map.get(STR_REG_H82).getValue(),null);
        	parameter_map.get(STR_REG_H83).write_parameter(parameter_map.get(STR_REG_H83).getValue(),null);
    	}
    	if(HW_Version.equals(eHWVersion.VIS15.toString())&& VIS15MixedCode)
    		OneRowProgramVis15();
    	else
    		OneRowProgram();
    	if(CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command after one row program: "+Util.GetCurrentTimeStamp(false)+'\n');};
    	// Pause between rows; the same pause follows every row.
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
    	Util.sleep(5);
    	
    	// after programming, reset the chip
    	PORReset();
    }
    if(CommonDefs.runMode == GUIConfig.eRunningMode.Debug3){Util.dbgMsg("Program Command after 16 row program: "+Util.GetCurrentTimeStamp(false)+'\n');};
	return null;
}

ArrayList<TestElement> testElements=new ArrayList<>();

/**
 * Builds the CSV text. A null or empty list gives only the header. Each error location adds a
 * name/value pair before the accumulated count, so rows with errors have more fields than the
 * header.
 */
public String getNonTTModeTestResults(ArrayList<TestElement> elements){
    String text = "TestMode,Round #,DUT #,Start,End,RefPattern,ErrorCount,AccumulatedErrorCount\n";
    if (elements == null || elements.size() == 0 ) return text;
    int round=0, accumulated_err=0;
    for(TestElement element : elements){
    	text += element.getTestMode() + ",";
        // The round number is 1-based and counts elements, not DUTs.
        text += Integer.toString(++round) + ",";
        text += Byte.toString(element.getDUTNum()) + ",";
        text += element.getTSStart() + ",";
        text += element.getTSStop() + ",";
        // Hex, lower case and unpadded: 0x1A3 is written "0x1a3".
        text += "0x"+Integer.toString(element.getRefPattern(), 16) + ",";
        text += Integer.toString(element.getErrCount()) + ",";
        byte[] errLocs = element.getErrLocs();
        for(int jj=0; jj<element.getErrLocCnt(); jj++){
            int loc = ((int)errLocs[jj]);
            // Locations are 0-based, so location 0 is written "NVM1".
            text += "NVM" + Integer.toString(loc + 1) + ",";
            text += "0x"+Integer.toString(element.getNVMRegValues()[loc], 16) + ",";
        }
        accumulated_err += element.getErrCount();
        text += Integer.toString(accumulated_err);
        // No newline after the last row.
        text += ((round<elements.size()) ? "\n" : "");
    }
    return text;
}

/**
 * elements must not be empty, because element 0 supplies the file name. Example: hardware "VIS15",
 * mode "Read", start "12:30:05", run 3, path "C:\out\" gives "C:\out\VIS15_Read12_30_05Run3".
 */
public boolean SaveNonTTModeTestElements(ArrayList<TestElement> elements, String pathName, int runNumber){
	String text = getNonTTModeTestResults(elements);
    String hwVersion=((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version)).Data.getValue().toString();
	//Additional code to automatically set suggested file name
	String defaultFileName=elements.get(0).getTestMode()+elements.get(0).getTSStart();
	// Slash, colon and space are replaced because the timestamp is used in the file name.
	defaultFileName=defaultFileName.replace("/","_");
	defaultFileName=defaultFileName.replace(":","_");
	defaultFileName=defaultFileName.replace(" ","_");
	defaultFileName = defaultFileName+"Run"+runNumber;
	// Hardware version goes first in the file name
	defaultFileName=hwVersion+"_"+defaultFileName;
	// Trailing backslashes are stripped so exactly one separator is added.
	defaultFileName=pathName.replaceAll("\\\\+$", "")+ "\\" +defaultFileName;
	
	return Files.WriteFile(false, new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, text);
}

/**
 * With just_report the text only goes to the debug log, nothing is written, and the result is
 * false. Otherwise elements must not be empty.
 */
public boolean SaveNonTTModeTestElements(ArrayList<TestElement> elements, boolean just_report){
	String text = getNonTTModeTestResults(elements);
    if(just_report){
        Util.dbgMsg("\n\n"+text+"\n\n");
        return false;
    }
	//Additional code to automatically set suggested file name
	String defaultFileName=elements.get(0).getTestMode()+elements.get(0).getTSStart();
	defaultFileName=defaultFileName.replace("/","_");
	defaultFileName=defaultFileName.replace(":","_");
	defaultFileName=defaultFileName.replace(" ","_");
    return Files.WriteFile(file_chooser, new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, text);
}

}
