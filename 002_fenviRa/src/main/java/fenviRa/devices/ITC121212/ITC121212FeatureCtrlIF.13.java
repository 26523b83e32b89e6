package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;

public class ITC121212FeatureCtrlIF extends IFFeatureControl {
	
	IFFeatureControl.FeatureProperties ITC121212FeatureProperties = null;
	
	public class HIDGetInfo extends IFFeatureDef {
		
		@Override
	    public Object updateParameters() {
	    	((Command) currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read)).getCommandCallback().runCallback(null);
	    	return null;
	    }
		
		ReadCommand readCommand = new ReadCommand();
		
	    class ReadCommand extends Command
	    {
	    	class ReadCallback implements CommandCallback
	        {
				@Override
				public Object runCallback(Object obj) {
					
					// In sim mode the callback returns before any USB lookup, so no dongle is
					// needed.
					if(myEval.getGUIParameters().getIsSimMode())
						return null;

					// The USB HID link is looked up by the interface enum's string form and must
					// be a HIDDongle_USBHID.
					HIDDongle_USBHID hid_usb = (HIDDongle_USBHID) myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
					
					/* Get HID DLL details */
					String dll_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_DLL_INFO, null, null, null).GetResult();
					/* Get HID details */
					String hid_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO, null, null, null).GetResult();
					// A null result keeps the previous text, which starts as "".
					if(dll_ver!=null) {
						IFParameterDef dll_info = parameter_map.get(strHIDDLLInfo);					
						dll_info.setValue(dll_ver);
					}
					if(hid_ver!=null) {
						IFParameterDef hid_info = parameter_map.get(strHIDInfo);					
						hid_info.setValue(hid_ver);
					}
					
			    	if(myEval.getGlobalSettings()!=null && myEval.getGlobalSettings().getNavigatorGUI()!=null) {
			    		// update the parameter value in GUI
			    		if(!currentFeature.getIsOnGUIUpdate()) {
				    		myEval.getGlobalSettings().getNavigatorGUI().updateView();
				       	}
			    	}
					
					// Returns NORMAL even when neither string could be read.
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
	        }
	    	
	    	public ReadCommand() {
	    		command_name = GUICommonStrings.Feature_Command_Read;
	    		command_callback = new ReadCallback();
	    	}
	    }
	    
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

		String strHIDInfo = "HID info";
		String strHIDDLLInfo = "HID DLL info";
		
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
			super(name);
			feature_type = Data_Type.RO;
			feature_group = Data_Group.Public;

			isMonitorSupported = false;
			// This runs in the constructor body, after the key fields are initialised, so no key
			// is null. The anonymous map subclass keeps a reference to this feature.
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
	
	public class HIDI2CConfig extends IFFeatureDef {

		@Override
	    public Object updateParameters() {
	    	((Command) currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read)).getCommandCallback().runCallback(null);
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
					
					if(myEval.getGUIParameters().getIsSimMode())
						return null;

					HIDDongle_USBHID hid_usb = (HIDDongle_USBHID) myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
					
					/* Get I2C configuration */
					ParameterMessage[] i2c_configs = {
							new ParameterMessage   (HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE, null, null),
							new ParameterMessage   (HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ,             null, null),
					};
					// The dongle fills Data and Unit of each entry in place. Entry 0 must stay the
					// start type and entry 1 the frequency, because the code below reads them by
					// position.
					Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs, null);
					if(es ==Enums.eStatus.SUCCESS) {					
						// param 1
						IFParameterDef i2c_start = parameter_map.get(strI2CRepeatStart);					
						if(i2c_configs[0].Data != null) {
							Integer idx = (Integer) i2c_configs[0].Data.getValue();
							// The device reports the repeat-start setting as an index into
							// value_options, so it must be 0 or 1 here; any other number throws
							// instead of being stored.
							i2c_start.setValue(i2c_start.getValueOptions()[idx]);
						}
						// Param 2
						IFParameterDef i2c_freq = parameter_map.get(strI2CFrequency);					
						if(i2c_configs[1].Data != null)
							i2c_freq.setValue(i2c_configs[1].Data.getValue());
						if(i2c_configs[1].Unit != null)	{
							i2c_freq.setUnit(i2c_configs[1].Unit.getValue().toString());					
						}
					}
					else {
						// On failure the callback returns null rather than a half-filled array, so
						// callers can tell a failed read from a good one.
						i2c_configs = null;
					}
					
			    	if(myEval.getGlobalSettings()!=null && myEval.getGlobalSettings().getNavigatorGUI()!=null) {
			    		// update the parameter value in GUI
			    		if(!currentFeature.getIsOnGUIUpdate()) {
				    		myEval.getGlobalSettings().getNavigatorGUI().updateView();
				       	}
			    	}
					
					// Returns the filled array, or null in sim mode or on failure.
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

					if(myEval.getGUIParameters().getIsSimMode())
						return null;

					// A null or non-array argument is rejected before the dongle is touched.
					if((obj==null) || !(obj instanceof ParameterMessage[])) {
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					
					HIDDongle_USBHID hid_usb = (HIDDongle_USBHID) myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());	
					ParameterMessage[] i2c_configs = (ParameterMessage[]) obj;
					// An empty array sends nothing and reports EXCEPTION.
					if(i2c_configs.length > 0) {
						Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG, null, i2c_configs, null);
						if(es ==Enums.eStatus.SUCCESS) {	
							for(ParameterMessage i2c_config: i2c_configs) {
								// Only entries whose Name equals one of the two display strings
								// update the local map. Other entries are still sent to the dongle
								// but leave the map unchanged.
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
							// The local values change only after the dongle reports SUCCESS, so a
							// failed write leaves them as they were.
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
	    
		class I2CFrequency extends IFParameterDef {

			public I2CFrequency(String name) {
				parameter_name = name;
				value_options = new Integer [] {100,200,400,600,800,1000};
				// The default is index 2 of the options, 400, in KHz as set below.
				value = value_options[2];
				unit_options = Enums.eUnitFrequency.toStringArray();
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
		
		class I2CRepeatStart extends IFParameterDef {
		
			public I2CRepeatStart(String name) {
				parameter_name = name;
				value_options = CommonDefs.eEnable.Disabled.toStringArray();
				value = value_options[0];
				unit_options = null;
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
			
			@Override
			public Object fromStringValue(String inValue) {
				Integer val = null;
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
			super(name);
			feature_type = Data_Type.RW;
			feature_group = Data_Group.Public;

			isMonitorSupported = false;
			parameter_map = new HashMap <String, IFParameterDef>() {{
		   		put(strI2CFrequency, new I2CFrequency(strI2CFrequency));
		   		put(strI2CRepeatStart, new I2CRepeatStart(strI2CRepeatStart));
		    }};
			// These names tie each parameter to the ParamMsg id used in GET_I2C_CONFIG and
			// SET_I2C_CONFIG.
			parameter_map.get(strI2CFrequency).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ);
			parameter_map.get(strI2CRepeatStart).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE);
			
			command_list = new ArrayList<String>();
			command_list.add(GUICommonStrings.Feature_Command_Read);
			command_list.add(GUICommonStrings.Feature_Command_Write);
		     
			commandCallback_map = new HashMap <String, Command> ();
	    	commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
	    	// Write is listed and registered but starts disabled.
	    	writeCommand.setIsEnable(false);
	    	commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
		}
	}	// HIDI2CConfig

	ITC121212Eval myEval;
	ITC121212PinCtrlIF myPinCtrl;
	
	@Override
	public void updateLicCode()
	{
	}

	// constructor
	public ITC121212FeatureCtrlIF(ITC121212Eval cEval) {
		myEval = cEval;
		// The pin control interface must be an ITC121212PinCtrlIF, or the constructor throws.
		myPinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();
		
		Feature_Map = new HashMap <String, IFFeatureDef>() {{
	        	put(GUICommonStrings.ITC121212_PSConfig, new PSConfigure(GUICommonStrings.ITC121212_PSConfig));
	        	put(GUICommonStrings.ITC121212_TTMode, new TTModeTest(GUICommonStrings.ITC121212_TTMode));
	        	put(GUICommonStrings.ITC121212_NonTTMode, new NonTTModeTest(GUICommonStrings.ITC121212_NonTTMode));
	        	put(GUICommonStrings.HIDDongle_HIDGetInfo, new HIDGetInfo(GUICommonStrings.HIDDongle_HIDGetInfo));
	        	put(GUICommonStrings.HIDDongle_HIDI2CConfig, new HIDI2CConfig(GUICommonStrings.HIDDongle_HIDI2CConfig));
	        	put(GUICommonStrings.Vorago_FW_Update, new FWUpdate(GUICommonStrings.Vorago_FW_Update));
	        	put("Power Cycle", new PowerCycle("Power Cycle"));
	        	put("Test Config", new TestConfig("Test Config"));
	        }};
			// Feature_Map holds all eight entries. The properties list the first three as features
			// and the other five as commands.
			ITC121212FeatureProperties = new FeatureProperties(){{setFeatureNames(new String[]{GUICommonStrings.ITC121212_PSConfig, GUICommonStrings.ITC121212_TTMode, GUICommonStrings.ITC121212_NonTTMode});
			                                                setCommandNames(new String[]{GUICommonStrings.HIDDongle_HIDGetInfo, GUICommonStrings.HIDDongle_HIDI2CConfig, GUICommonStrings.Vorago_FW_Update, "Power Cycle", "Test Config"});
			                                                }
                                                        };	
	} 
			
}
