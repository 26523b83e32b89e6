package fenviRa.devices.ITC121212;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import java.util.ArrayList;

public class ITC121212FeatureCtrlIF extends IFFeatureControl {

	ITC121212Eval myEval;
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
	public String STR_REG_CGld = "BANK_Gold_CRC";	
	public String STR_REG_CB1 = "BANK_A1_CRC";	
	public String STR_REG_CB2 = "BANK_B2_CRC";	
	public String STR_REG_CB3 = "BANK_C3_CRC";	

	ArrayList<TestElement> testElements = new ArrayList<>();
	
	public class NonTTModeTest extends IFFeatureDef
	{	
		public String STR_Save_To_Path = "Save To Path";
		public String STR_Run_Number = "Run Number";
		public String STR_Test_Period = "Test Period";
		public String STR_Select_Part = "Select Part";
		public String STR_Select_Pattern = "Select Pattern";
		
		/**
		 * Display format for the NVM data and CRC register parameters; it starts as hex.
		 */
		class NumberFormat extends IFParameterDef{
			public NumberFormat(String name) {
				this.parameter_name = name;
				this.raw_code = null;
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
				// Returns the stored selection without touching the device.
				return this.value;
			}
			
			@Override
			public int write_parameter(Object value, String unit) { 
				// A no-op: the format changes only through valueActionPerformed.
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
					// An unknown format string leaves this parameter and all register formats
					// unchanged.
					if ((idx >= 0) && (idx < value_options.length)) 
					{
						this.value = value_options[idx];
						this.setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						
						//update NVM number format
						((IFParameterDef)parameter_map.get(STR_REG_H80)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H81)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H82)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H83)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H84)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H85)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H86)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H87)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H88)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H89)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H8a)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H8b)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H8c)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H8d)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H8e)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_H8f)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						
						//update NVM CRC number format
						((IFParameterDef)parameter_map.get(STR_REG_CGld)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_CB1)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_CB2)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						((IFParameterDef)parameter_map.get(STR_REG_CB3)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
						
												
						// The view refreshes only when the block diagram panel exists and the
						// current feature is not already in a GUI update.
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
		 * Device part selection 0..3, stored as the levels of the A0 and A1 pins.
		 */
		class SelectPart extends IFParameterDef {
			public SelectPart(String name) {
				this.parameter_name = name;
				this.raw_code = null;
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
				PinDef.Pin_State pA0 = pc.getIFDevice(fenviRa.devices.GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pc.getPinNames().A0_pin);
				PinDef.Pin_State pA1 = pc.getIFDevice(fenviRa.devices.GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pc.getPinNames().A1_pin);
				// If either pin state can't be read, returns null and leaves the stored value
				// unchanged.
				if ((pA0 == null) || (pA1 == null)) return null;
				int a0 = (pA0 == PinDef.Pin_State.High) ? 1 : 0; 
				int a1 = (pA1 == PinDef.Pin_State.High) ? 1 : 0; 
				// Selection is A1 as bit 1 and A0 as bit 0; for example, A1 High and A0 Low gives
				// (1 << 1) | 0 = 2.
				value = (a1 << 1) | a0;
				return value;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				// pin change A0/A1
				// set A0 and A1 state from selection
				int sel = (int)value;
				// Only the low two bits of sel are used, so 5 drives the same pins as 1; for
				// example, 3 sets both A0 and A1 High.
				PinDef.Pin_State pA0 = ((sel & 0x1) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
				PinDef.Pin_State pA1 = (((sel >> 1) & 0x1) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
				int rv;
				ITC121212PinCtrlIF pc = (ITC121212PinCtrlIF)myEval.getPinControlIF();
				rv = pc.getIFDevice(fenviRa.devices.GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pc.getPinNames().A0_pin, pA0);
				// If A0 fails, A1 is not written. The stored selection changes only after both
				// pins are written successfully.
				if (rv != CommonDefs.RETURN_VALUE.NORMAL) return rv; 
				rv = pc.getIFDevice(fenviRa.devices.GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pc.getPinNames().A1_pin, pA1);
				if (rv != CommonDefs.RETURN_VALUE.NORMAL) return rv; 
				
				// now register selection 
				this.value = sel;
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
				// Only Integer selections drive the pins; the write result is not reported back.
				if (obj instanceof Integer) {
					write_parameter(obj, null);
				}
				return null;
			}
		}
		
				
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
					Integer testPeriod = (Integer)parameter_map.get(STR_Test_Period).read_parameter(null);
					
					try 
					{										
						// testElements is shared by the read and write commands, so it is cleared
						// before each run and again after saving.
						testElements.clear();	
						long startTimeInMills = System.currentTimeMillis();			
						// Runs repeated tests until testPeriod seconds have passed; for example, 5
						// gives a 5000 ms window. A period of zero or less runs no test and leads
						// to the failure message below.
						while((System.currentTimeMillis() - startTimeInMills) < (testPeriod * 1000)) {													
							// The pattern and part are re-read on every pass, so changes made
							// during the run apply to later tests. Every "0x" in the pattern is
							// removed, not only a leading one.
							String stringPat  =  ((String)parameter_map.get(STR_Select_Pattern).read_parameter(null)).replace("0x", ""); // remove 0x from pattern	
							// Part must be an Integer; narrowing to byte keeps selections 0..3
							// intact.
							TestElement element = readOnlyTest(stringPat, (byte) (int) parameter_map.get(STR_Select_Part).getValue(), parameter_map);	
							testElements.add(element);
						}
						
					} catch (Exception e) {
						Util.errMsg("Exception in doInBackGround\n");
					}	
					
										
					// The save is skipped when no test completed; an empty list and a failed save
					// give the same message.
					if((testElements.isEmpty()) || !SaveNonTTModeTestElements(testElements, fPath, rnumber.intValue()))
					{
						Util.infoMsg("Read-test-and-save failed in saving file!\n");											
					}
					
					testElements.clear();
					
					// increment run number
					parameter_map.get(STR_Run_Number).write_parameter(rnumber + 1, null);

					if((myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) && (!currentFeature.getIsOnGUIUpdate()))	myEval.getGlobalSettings().getNavigatorGUI().updateView();
					return null;
				}
			}			
		}
		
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
							// The callback argument is passed unchanged to writeOnlyTest;
							// otherwise this matches the read-and-save loop.
							TestElement element = writeOnlyTest (((String)parameter_map.get(STR_Select_Pattern).read_parameter(null)).replace("0x",""), (byte) (int) parameter_map.get(STR_Select_Part).getValue(), parameter_map, obj);				
							testElements.add(element);
						}
						
					} catch (Exception e) {
						Util.errMsg("Exception in doInBackGround\n");
					}	
					
										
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

	}

}
