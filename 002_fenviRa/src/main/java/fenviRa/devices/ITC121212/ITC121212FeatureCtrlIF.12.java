package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Files;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.IFFeatureControl;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Feature control with two features. TestConfig holds six settings mirrored into the fields below.
 * FWUpdate reads the firmware version and sends a chosen .bin image over UART.
 */
public class ITC121212FeatureCtrlIF extends IFFeatureControl{
	
	/**
	 * Read only by FWUpdate, to reach the board's MCU comms. This class never assigns it.
	 */
	ITC121212Eval myEval;
	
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
		 * The order here is the order of choices offered for HW Version.
		 */
		public static String [] toStrings() {
			return new String [] {
					VIS25.toString(),
					VIS15.toString(),
			};
		}
	};
	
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
		/**
		 * The order here is the order of choices offered for EEPROM Mode.
		 */
		public static String [] toStrings() {
			return new String [] { 
				OneRow.toString(),
				Mass.toString(),
			};
		}
	}
	
	/**
	 * These defaults are copied into each TestConfig parameter when it is constructed.
	 */
	double Erase_Level = 18.0;
	double Program_Level = 10.0;
	double VP_Pulse_Delay = 35.0;
	double Post_Erase_Delay = 35.0;
	String HW_Version = eHWVersion.VIS15.toString();
	String Program_Mode = eProgramMode.OneRow.toString();
	
	public String getHWVersion() {		
	    return HW_Version;	
	}
	
	public void setHWVersion( String hv) {		
	    HW_Version = hv;	
	}
	
	public class TestConfig extends IFFeatureDef {		
		@Override
		public Object updateParameters() {
			((Command)currentFeature.getCommandCallbacks().get(TestConfig.this.STR_READ)).getCommandCallback().runCallback( getMyPanel().getParameterMessages() );	
			return null;
		}
		
		final String STR_READ = "Read";		
		final String STR_Write = "Write";		
		ReadCommand readCommand = new ReadCommand();
		class ReadCommand extends Command {				
			class ReadCallback implements CommandCallback {
				@Override
				public Object runCallback( Object obj ) {
					Object ob;
					ob = TestConfig.this.readRunCallback(obj);
					// The panel is refreshed after the read so it shows the values the read left
					// behind.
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
					// Returns its input unchanged, not the result of the write.
					TestConfig.this.writeRunCallback(obj);	
					return obj;
				}
			};		
			
			public WriteCommand() {
				command_name = STR_Write;
				command_callback = new WriteCommandCallback();
			}
			
		};
		
		class EraseLevel extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				if(cValue instanceof Double) {
					// Only values above 19.0 need confirmation; exactly 19.0 is stored silently.
					// Anything but OK leaves both the value and Erase_Level unchanged and returns
					// EXCEPTION. A non-Double is also rejected with EXCEPTION.
					if((Double)cValue > 19.0) {
						int rv = JOptionPane.showConfirmDialog(
								TestConfig.this.myPanel, 
								"Erase level is bigger than 19.0 Volts! please confirm if it is correct!");
						if(rv != JOptionPane.OK_OPTION) {
							return CommonDefs.RETURN_VALUE.EXCEPTION;
						}
					}
					// Writes update both the parameter's value and the outer field. Constructors
					// copy from the outer field, so a rebuilt TestConfig starts from the last
					// written level.
					value = (Object)cValue;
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
				// This is a snapshot of Erase_Level at construction. Later direct changes to the
				// field do not reach this parameter.
				value = ( Object )ITC121212FeatureCtrlIF.this.Erase_Level;					
				value_options = null;
				unit = "Volts";
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;	
				
			}		
		}			
		
		class ProgramLevel extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				if(cValue instanceof Double) {
					// Same rule with a 12.0 threshold: 12.5 prompts for confirmation, 12.0 does
					// not.
					if((Double)cValue > 12.0) {
						int rv = JOptionPane.showConfirmDialog(
								TestConfig.this.myPanel, 
								"Program level is bigger than 12.0 Volts! please confirm if it is correct!");
						if(rv != JOptionPane.OK_OPTION) {
							return CommonDefs.RETURN_VALUE.EXCEPTION;
						}
					}
					value = (Object)cValue;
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
					
		class VPDelay extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				// There is no type check here. A non-Double stores value first, then throws
				// ClassCastException at the cast.
				value = (Object)cValue;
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
		
		class PostEraseDelay extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				value = (Object)cValue;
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
		
		class HWSelect extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){	
				// This is the only read that refreshes from the outer field, so a setHWVersion
				// call shows on the next read. The other parameters return the value they copied
				// at construction or last wrote.
				value = (Object)ITC121212FeatureCtrlIF.this.HW_Version;
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				value = (Object)cValue;
				// Any String is stored as given; it is not checked against eHWVersion.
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
				value_options = eHWVersion.toStrings();
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;	
				
			}		
		}
		
		class EEPROMMode extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				value = (Object)cValue;
				// Any String is stored as given; it is not checked against eProgramMode.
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
				value_options = eProgramMode.toStrings();
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;	
				
			}		
		}
		
		String strVPDelay    = "VP pulse delay";
		String strProgDelay  = "Post Erase delay";
		String strHWSel      = "HW Version";
		String strEEPROMMode = "EEPROM Mode";
		String strEraseLevel = "Erase Level";
		String strProgramLevel = "Program level";
		
		public TestConfig( String name ) {
			super(name);

			feature_type = Data_Type.RO;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;
			
			// The double-brace map is an anonymous HashMap subclass. The str* field initializers
			// run after super(name) and before this body, so the keys are set when used here.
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
			setGridDimension(1, 3);
			
			
			
			// Keys must match those put in the map. A missing key makes get return null and throws
			// NullPointerException. The parameters sit in row 0, columns 0 to 5, in this order.
			parameter_map.get(strHWSel).setGridPosition(0, 0);
			parameter_map.get(strEEPROMMode).setGridPosition(0,  1);
			parameter_map.get(strVPDelay).setGridPosition(0, 2);
			parameter_map.get(strProgDelay).setGridPosition(0, 3);
			parameter_map.get(strEraseLevel).setGridPosition(0, 4);
			parameter_map.get(strProgramLevel).setGridPosition(0, 5);
			
			
		}		
	}
	
	public class FWUpdate extends IFFeatureDef {		
		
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
					// Commands go only through the UART entry of the board's PC interfaces, cast
					// to IMCUToPC.
					ITC121212MCUComm va41620_comm  = (ITC121212MCUComm) myEval.getBoard().getMCUComm();
					Enums.eStatus es = ( (IMCUToPC)va41620_comm.getPCComms().get( Enums.ePCInterface.UART.toString() )  ).Command(
							"GetFWVersion", 
							null, 
							null, 
							null); 
					if( es == Enums.eStatus.SUCCESS ){
						// assume here after the success, FW version equals to the result									 	
						FWVer = (String) es.GetResult();	
					} else {						
						// A failed query returns EXCEPTION with no message. Only a null version
						// shows an error.
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					
					if(FWVer != null) {
						( (IFParameterDef) FWUpdate.this.parameter_map.get(FWUpdate.this.strFWVersion) ).setValue((String) es.GetResult());
						// The panel is refreshed only when it exists and getIsOnGUIUpdate is
						// false.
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
					// Cancelling overwrites bin_file with null. A previously chosen file is then
					// dropped, and Update warns until a new one is chosen.
					bin_file = Files.SelectFile(null, 
	                         true , null, 
	                         new FileNameExtensionFilter(
	                             String.format("%s (*%s)", ".bin File", ".bin"), 
	                             "BIN"));
					if(bin_file == null) {
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					
					String fName= bin_file.getAbsolutePath();		
					
					( (IFParameterDef) FWUpdate.this.parameter_map.get(FWUpdate.this.strFileName) ).setValue(fName);	
					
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
					// Update needs a file chosen through Select File first. bin_file keeps the
					// last choice across updates.
					if(bin_file == null) {
						JOptionPane.showMessageDialog(
								null,
								"No FW image selected. Please select file first!",
								"Warning Message",
								JOptionPane.WARNING_MESSAGE
						);
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					
					ITC121212MCUComm va41620_comm  = ( ( ITC121212MCUComm ) myEval.getBoard().getMCUComm() );
			    	Enums.eStatus status = ( (IMCUToPC)va41620_comm.getPCComms().get( Enums.ePCInterface.UART.toString() )  ).Command( 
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
					if(status == Enums.eStatus.SUCCESS){
						
						// Fixed 2000 ms pause between a successful update and the version query.
						Util.sleep(2000);
						
						// then update the Firmware version
						String FWVer = null;
						Enums.eStatus es = ( (IMCUToPC)va41620_comm.getPCComms().get( Enums.ePCInterface.UART.toString() )  ).Command(
								"GetFWVersion", 
								null, 
								null, 
								null); 
						if( es == Enums.eStatus.SUCCESS ){
							// assume here after the success, FW version equals to the result									 	
							FWVer = (String) es.GetResult();	
						} else {						
							// If the version query fails after a successful update, this returns
							// EXCEPTION and the completion dialog is not shown.
							return CommonDefs.RETURN_VALUE.EXCEPTION;
						}
						
						if(FWVer != null) {
							( (IFParameterDef) FWUpdate.this.parameter_map.get(FWUpdate.this.strFWVersion) ).setValue((String) status.GetResult());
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
				    	
				    	// Shown whenever the update command succeeded, even when the version came
				    	// back null.
				    	JOptionPane.showMessageDialog(
								null,
								"FW update completed! Please close GUI and reopen it.",
								"Warning Message",
								JOptionPane.WARNING_MESSAGE
						);
				    	
				    	return CommonDefs.RETURN_VALUE.NORMAL;
						
					} else {
						// On failure the version is not queried and the method falls through to
						// EXCEPTION.
						JOptionPane.showMessageDialog(
								null,
								"FW update failed! Please close GUI and reopen it.",
								"Warning Message",
								JOptionPane.WARNING_MESSAGE
						);
					}				 
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
			};			
			public UpdateCommand() {
				command_name = STR_FWUPDATE_UPDATE;
				command_callback = new UpdateCallback();
			}
			
		};
		
		class FileName extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				// File Name cannot be written through the parameter interface; only the file
				// callback sets it, via setValue.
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
				// Empty until a file is chosen; then it holds the absolute path.
				value = (Object)"";					
				value_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;	
				
			}		
		}
		
		class FWVersion extends IFParameterDef {			
			@Override
			public Object read_parameter( String cUnit ){				
				return value;
			}
			
			@Override
			public int write_parameter( Object cValue, String cUnit ){	
				// FW Version is likewise read-only here; only the read and update callbacks set
				// it.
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
		
		
		public FWUpdate( String name ) {
			super(name);

			feature_type = Data_Type.RO;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;
			
			parameter_map = new HashMap<String, IFParameterDef>(){
				{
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
			setGridDimension(1, 2);
			
			parameter_map.get(strFileName).setGridPosition(0, 0);
            parameter_map.get(strFWVersion).setGridPosition(0, 1);
		}		
	}

}
