package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import javax.swing.JOptionPane;

public class ITC121212FeatureCtrlIF extends IFFeatureControl{

	public String STR_REG_CGld = "BANK_Gold_CRC";
	public String STR_REG_CB1  = "BANK_A1_CRC";
	public String STR_REG_CB2  = "BANK_B2_CRC";
	public String STR_REG_CB3  = "BANK_C3_CRC";
	public String STR_REG_EB1  = "BANK_A1_ERRORS";
	public String STR_REG_EB2  = "BANK_B2_ERRORS";
	public String STR_REG_EB3  = "BANK_C3_ERRORS";
	ITC121212Eval myEval;

    
	ArrayList <TestElement> testElements = new ArrayList <TestElement>();
	
	
	
/*---------------------------------------------------*/
	/* TT Mode Test*/
	public class TTModeTest extends IFFeatureDef{ 

		public String STR_Save_To_Path = "Save To Path";
		public String STR_Run_Number = "Run Number";
		public String STR_Select_Part = "Select Part";
		public String STR_Select_Pattern = "Select Pattern"; 
		public String STR_Select_Bank = "Select Bank";		
		StartCommand startCommand = new StartCommand();
		/**
		 * The 0x5555 pattern is replaced with the Select Pattern value whenever a run starts.
		 */
		TestElement elementTTMode = new TestElement(TestElement.Mode.TTMODE.toString(), Integer.valueOf("5555", 16));  // Initialized with 0x5555
		
		
		/**
		 * Toggles between starting and stopping a TT mode run; Write and Save stay disabled while
		 * a run is active.
		 */
		class StartCommand extends Command{

			class StartCallback implements CommandCallback {
				public Object runCallback(Object obj){
					ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();				
					String ref_pattern = (String)((IFParameterDef)parameter_map.get(STR_Select_Pattern)).read_parameter(null);
					// The pattern text may carry a "0x" prefix, which Integer.valueOf would
					// reject, e.g. "0x5555" parses to 21845; any other non-hex text throws
					// NumberFormatException.
					ref_pattern=ref_pattern.replace("0x","");
					elementTTMode.setRefPattern(Integer.valueOf(ref_pattern, 16));
					// The button label is the run state: "Start" means idle, so this click starts
					// a run, otherwise it stops one.
					if ( getWidgetText().contains("Start") ) {
						setWidgetText("Stop");
						((Command)commandCallback_map.get("Write")).setIsEnable( false );
						((Command)commandCallback_map.get("Save")).setIsEnable(false );
						elementTTMode.setTSStart(Util.GetCurrentTimeStamp(false));
						
						Object ss = ((IFParameterDef)parameter_map.get(STR_Select_Bank)).read_parameter(null);
						int sel = Util.findObjectInArray(ss, ((IFParameterDef)parameter_map.get(STR_Select_Bank)).getValueOptions());
						// Only option indexes 0 to 3 map to a register bit; an unmatched or
						// out-of-range selection returns null before anything is written to
						// TAMU_TEST.
						if(sel < 0 || sel >= 4){
							return null;
						}
						
						// Bit 0 is always set and the selected bank index picks one more bit, e.g.
						// index 2 gives (1<<2)|1 = 0x05 and index 0 gives just 0x01.
						sel = 1<<sel;
						sel = sel | 1;
						int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", sel);
						// On real hardware a failed write returns its error code at once; in
						// simulation mode it is only logged and the run carries on.
						if( rv != CommonDefs.RETURN_VALUE.NORMAL){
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
						((Command)commandCallback_map.get("Write")).setIsEnable( true );
						((Command)commandCallback_map.get("Save")).setIsEnable(true );
						// Writing 0 clears every bank bit, which ends the test started above.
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
						elementTTMode.setNVMRegValues(elementTTMode.ReadNVMRegData(parameter_map));
						elementTTMode.setErrCount(elementTTMode.GetErrorCount(elementTTMode.getRefPattern(), elementTTMode.getNVMRegValues(), 16));		
						
						((IFParameterDef)parameter_map.get(STR_REG_CGld)).read_parameter(null); 
						((IFParameterDef)parameter_map.get(STR_REG_CB1)).read_parameter(null); 
						((IFParameterDef)parameter_map.get(STR_REG_CB2)).read_parameter(null); 
						((IFParameterDef)parameter_map.get(STR_REG_CB3)).read_parameter(null); 			
						((IFParameterDef)parameter_map.get(STR_REG_EB1)).read_parameter(null); 
						((IFParameterDef)parameter_map.get(STR_REG_EB2)).read_parameter(null); 
						((IFParameterDef)parameter_map.get(STR_REG_EB3)).read_parameter(null); 
						int[] bank_err_counts = new int[3];
						bank_err_counts[0] = (Integer)(((IFParameterDef)parameter_map.get(STR_REG_EB1)).getValue());
				        bank_err_counts[1] = (Integer)(((IFParameterDef)parameter_map.get(STR_REG_EB2)).getValue());
				        bank_err_counts[2] = (Integer)(((IFParameterDef)parameter_map.get(STR_REG_EB3)).getValue());
				        elementTTMode.setBankErrCounts(bank_err_counts);
				        // Narrowing to byte keeps only the low 8 bits, so a part number above 127
				        // is stored as a negative value.
				        byte dut = (byte)(((Integer)((IFParameterDef)parameter_map.get(STR_Select_Part)).getValue()).intValue());
						elementTTMode.setDUTNum(dut);
				        String bankMode = (String)(((IFParameterDef)parameter_map.get(STR_Select_Bank)).getValue());
				        elementTTMode.setBankTTMode(bankMode);
				        
				        // A single-bank run keeps only its latest element, so Save always writes
				        // one result.
				        testElements.clear();
				        testElements.add(elementTTMode);
						ReportTTModeTestElements(testElements);

						// update the view
						if(myEval.getGlobalSettings().getNavigatorGUI() != null && currentFeature.getIsOnGUIUpdate() == false){
							// The flag is raised around updateView so that the check above skips
							// any refresh requested while this one runs.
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

			public StartCommand(){
				command_name = "Start";
				this.setWidgetText("Start");
				command_callback = new StartCallback();
				
			}
		}
		

		class SaveCommand extends Command{
			class SaveCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					// Saving is refused while a run is active; the label then reads "Stop".
					if(startCommand.getWidgetText().contains("Stop")){
						return obj;
					}
					String fPath = (String)((IFParameterDef)parameter_map.get(STR_Save_To_Path)).read_parameter(null);
					Integer rnumber = (Integer)((IFParameterDef)parameter_map.get(STR_Run_Number)).read_parameter(null);
	    			// On a failed save the elements and run number are kept so the same run can be
	    			// saved again.
	    			if(!SaveTTModeTestElements(testElements, false, fPath, rnumber)){
	    				return obj;
	    			}
					testElements.clear();	// Clear the history elements
					((IFParameterDef)parameter_map.get(STR_Run_Number)).write_parameter(rnumber + 1, null);
					return null;
				}
			}
			
			public SaveCommand() {
				command_name = "Save"; 	
				command_callback = new SaveCallback();
			}
		}		
		
		boolean isSavingAllBanks = false;
		class SaveAllBanksCommand extends Command{
			class SaveAllBanksCallback implements CommandCallback {
				
				/**
				 * Clears TAMU_TEST, reads back the NVM, CRC and error registers into the given
				 * element, and adds it to testElements.
				 */
				public Object stopOneBank(TestElement elementTTModeTmp){
					ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();							
					String ref_pattern = (String)((IFParameterDef)parameter_map.get(STR_Select_Pattern)).read_parameter(null);
					ref_pattern=ref_pattern.replace("0x","");
					elementTTModeTmp.setRefPattern(Integer.valueOf(ref_pattern, 16));
					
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
					
					((IFParameterDef)parameter_map.get(STR_REG_CGld)).read_parameter(null); 
					((IFParameterDef)parameter_map.get(STR_REG_CB1)).read_parameter(null); 
					((IFParameterDef)parameter_map.get(STR_REG_CB2)).read_parameter(null); 
					((IFParameterDef)parameter_map.get(STR_REG_CB3)).read_parameter(null); 			
					((IFParameterDef)parameter_map.get(STR_REG_EB1)).read_parameter(null); 
					((IFParameterDef)parameter_map.get(STR_REG_EB2)).read_parameter(null); 
					((IFParameterDef)parameter_map.get(STR_REG_EB3)).read_parameter(null); 
					int[] bank_err_counts = new int[3];
					bank_err_counts[0] = (Integer)(((IFParameterDef)parameter_map.get(STR_REG_EB1)).getValue());
			        bank_err_counts[1] = (Integer)(((IFParameterDef)parameter_map.get(STR_REG_EB2)).getValue());
			        bank_err_counts[2] = (Integer)(((IFParameterDef)parameter_map.get(STR_REG_EB3)).getValue());
			        elementTTModeTmp.setBankErrCounts(bank_err_counts);
			        
			        byte dut = (byte)(((Integer)((IFParameterDef)parameter_map.get(STR_Select_Part)).getValue()).intValue());
			        elementTTModeTmp.setDUTNum(dut);
			        String bankMode = (String)(((IFParameterDef)parameter_map.get(STR_Select_Bank)).getValue());
			        elementTTModeTmp.setBankTTMode(bankMode);
			        
			        // Results are appended, not replaced, so the three banks collect in one list
			        // for SaveTTModeAllBanks.
			        testElements.add(elementTTModeTmp);
					ReportTTModeTestElements(testElements);
					return Enums.eStatus.SUCCESS;
				}
				
				/**
				 * Records the pattern and start time, then sets TAMU_TEST for the bank currently
				 * chosen in Select Bank.
				 */
				public Object startOneBank(TestElement elementTTModeTmp){
					ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();				
					String ref_pattern = (String)((IFParameterDef)parameter_map.get(STR_Select_Pattern)).read_parameter(null);
					ref_pattern=ref_pattern.replace("0x","");
					elementTTModeTmp.setRefPattern(Integer.valueOf(ref_pattern, 16));
					elementTTModeTmp.setTSStart(Util.GetCurrentTimeStamp(false));
					
					Object ss = ((IFParameterDef)parameter_map.get(STR_Select_Bank)).read_parameter(null);
					int sel = Util.findObjectInArray(ss, ((IFParameterDef)parameter_map.get(STR_Select_Bank)).getValueOptions());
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

				public Object runCallback(Object obj){
					// Refuses to start the three-bank sequence while a single-bank run is still
					// active.
					if(!((Command)commandCallback_map.get("Start")).getWidgetText().contains("Start")){
				        JOptionPane.showMessageDialog(null, "Test is running. Please stop first to save results for all 3 banks!", "Warning", JOptionPane.WARNING_MESSAGE);
				        return null;
					}
					
					// These strings are written into Select Bank, so they must match its value
					// options or startOneBank returns without starting.
					String []cNames = {"Bank1 only", "Bank2 only", "Bank3 only"};
					isSavingAllBanks = true;
					testElements.clear();
					// Each bank is started, left running for 2 seconds, then stopped; a failed
					// start or stop does not end the loop.
					for(int ii = 0; ii < 3; ii++){
						TestElement elementTTModeTmp = new TestElement(TestElement.Mode.TTMODE.toString(), Integer.valueOf("5555", 16));
						((IFParameterDef)parameter_map.get(STR_Select_Bank)).write_parameter(cNames[ii], null);
						startOneBank(elementTTModeTmp); 	// start
						Util.sleep(2000);					// wait 2 seconds
						stopOneBank(elementTTModeTmp);		// stop
						Util.sleep(30);
					}
					isSavingAllBanks = false;
					String fPath = (String)((IFParameterDef)parameter_map.get(STR_Save_To_Path)).read_parameter(null);
					Integer rnumber = (Integer)((IFParameterDef)parameter_map.get(STR_Run_Number)).read_parameter(null);
	    			if(!SaveTTModeAllBanks(testElements, false, fPath, rnumber)){
	    				return obj;
	    			}
					testElements.clear();	// Clear the history elements
					((IFParameterDef)parameter_map.get(STR_Run_Number)).write_parameter(rnumber + 1, null);
					
	    			return obj;
				}
			}
			
			public SaveAllBanksCommand() {
				command_name = "Save"; 	
				command_callback = new SaveAllBanksCallback();
			}
		}		
		

		
		
	}
}
