/*
 * Assembles the temperature sensor evaluation device: its GUI parameters, pin and feature control
 * interfaces, simulator and menus, plus board start-up and ADC monitoring. The constructor builds
 * these in a fixed order, because the simulator takes the control interfaces and the menus read
 * the feature control interface while they are built. Monitoring start and stop delegate to
 * ADCSampleUtil with the board's MCU comm object, the ADC bit width and the SampleRate monitor
 * setting. The outer fields holding the sample and COM settings are shared with the inner GUI
 * parameter class, which places them into the monitor and device setting maps.
 */
package fenviRa.devices.ISL73141TempSensor;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620MCUComm;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.GUI.AboutPane;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ISL73141TempSensorEval extends DeviceEval{
	public static String STR_COM_PORT_TO_MATCH = "FT232R USB";
	ISL73141TempSensorEvalSim evalSim = null;
	
	public ISL73141TempSensorEvalSim getDeviceEvalSim() {
		return evalSim;
	}
	
	/**
	 * Menus are held in menuList, and updateLicCode rebuilds the Device and Help menus from
	 * scratch each time it runs.
	 */
	public class ISL73141TempSensor_MenuParameters extends MenuParameters{

		void addDeviceHelp(){
			MenuContent mHelp = new MenuContent(new JMenu("Help"));
			JMenuItem onlineHelp = new JMenuItem();
			onlineHelp.setText("Online Help");
			onlineHelp.addActionListener((ActionEvent evt) -> {
				JOptionPane.showMessageDialog(null, "Please contact Renesas for help!", "Info", JOptionPane.INFORMATION_MESSAGE);
			});
			mHelp.addMenuItem(onlineHelp);
			
			JMenuItem deviceLink = new JMenuItem();
			deviceLink.setText("Device Links");
			deviceLink.addActionListener((ActionEvent evt) -> {
				String[] weblinks = new String[] {
					"https://www.renesas.com/products/isl73141seh :: isl73141seh - radiation-hardened-14-bit-1msps-sar-adc"}
				;
				makeWebLinks(weblinks);
			});	
			mHelp.addMenuItem(deviceLink);
			
			JMenuItem contactUs = new JMenuItem();
			contactUs.setText("Contact us");
			contactUs.addActionListener((ActionEvent evt) -> {
				JOptionPane.showMessageDialog(null, "Please contact Renesas for help!", "Info", JOptionPane.INFORMATION_MESSAGE);
			});
			mHelp.addMenuItem(contactUs);
			
			
			JMenuItem about = new JMenuItem();
			about.setText("About");
			about.addActionListener((ActionEvent evt) -> {
				// On every click the About pane is refreshed with the current licence code and
				// version text, then shown in a 450x300 window.
				aboutPage.setLicCode(ISL73141TempSensorEval.this.gS.getLicCode());
				aboutPage.setTextPane(ISL73141TempSensorEval.this.gS.getVersionStr());
				JFrame tFrame = Util.popupWinLookAndFeel(ISL73141TempSensorEval.this.gS.getNavigatorGUI(), aboutPage, CommonDefs.RenesasLogoFileDir, "About", 450, 300);
				aboutPage.setParentFrame(tFrame);
			});
			mHelp.addMenuItem(about);
			addMenuContent(mHelp);
		}
		void addDeviceCommands() {
			MenuContent mDevice = new MenuContent(new JMenu("Device"));
			// The Device menu is added only when feature control exists and lists at least one
			// command; a command without a feature definition gets no item.
			if (ISL73141TempSensorEval.this.devFeatureControlIF != null) {
				String[] comNames = ISL73141TempSensorEval.this.devFeatureControlIF.getFeatureControlProperties().getCommandNames();
				if (comNames != null && comNames.length > 0) {
					for (String commandName : comNames) {
						IFFeatureControl.IFFeatureDef featureDef = ISL73141TempSensorEval.this.devFeatureControlIF.getIFFeature(commandName);
						if (featureDef != null) {
							
							JMenuItem mItem = new JMenuItem();
							mItem.setText(commandName);
							
							mItem.addActionListener((ActionEvent evt) -> {
								// The listener finds its feature again from the item's text, so
								// the item text must stay equal to the command name.
								String comName = ((JMenuItem)evt.getSource()).getText();   
					        	IFFeatureControl.IFFeatureDef fDef = ISL73141TempSensorEval.this.devFeatureControlIF.getIFFeature(comName);
				        		if (fDef != null) {
				        			FeaturePanel featurePanel = fDef.newFeaturePanel(ISL73141TempSensorEval.this.gS.getNavigatorGUI());
				        			Dimension prefBox = fDef.getPrefPanelSize();
				        			
				        			// Features that give no preferred size open in a 400x400
				        			// window.
				        			if (prefBox == null) {
				        				prefBox = new Dimension(400,400);						        				
				        			}
				        			JFrame tFrame = Util.popupWinLookAndFeel(ISL73141TempSensorEval.this.gS.getNavigatorGUI(), featurePanel, CommonDefs.RenesasLogoFileDir, comName, prefBox.width, prefBox.height);
									featurePanel.setParentFrame(tFrame);

				        		}	
							});
							mDevice.addMenuItem(mItem);
						}
					}
					addMenuContent(mDevice);
				}
			}
		}

		void addDeviceConfig() {		
			MenuContent mDevice = new MenuContent(new JMenu("Config"));
			JMenuItem mConfig = new JMenuItem();
			mConfig.setText("Device Select");
			mConfig.addActionListener((ActionEvent evt) -> {
				JDialog jDDeviceSelect = ISL73141TempSensorEval.this.gS.getNavigatorGUI().getDeviceSelect();
				Util.popupWinLookAndFeel(jDDeviceSelect, CommonDefs.RenesasLogoFileDir, "Device Select", 650, 600);
			});	
			mDevice.addMenuItem(mConfig);
			addMenuContent(mDevice);
		}
		
		@Override
		public void updateLicCode(){
			// Clearing first stops repeated calls from stacking duplicate menus; the Device menu
			// is added before Help.
			menuList.clear();
			addDeviceCommands();
			addDeviceHelp();
		}
		
    	public ISL73141TempSensor_MenuParameters(DeviceEval devEval){
        	super(devEval);
        	// aboutPage and menuList must exist before updateLicCode runs, because it clears
        	// menuList and wires the About item to aboutPage.
        	aboutPage = new AboutPane(devEval.getGlobalSettings());
        	menuList = new ArrayList<>();
        	updateLicCode();
    	}

		
	}
	
	ISL73141TempSensor_MenuParameters MenuParameters = null;
	@Override
	public ISL73141TempSensor_MenuParameters getMenuParameters() { return MenuParameters;}
	
	/**
	 * Default monitor settings are a 100 Hz sample rate, averaging on over a window of 50, and raw
	 * data off. The inner GUI parameter class puts these same objects into its map, so changes
	 * made through the map show up here.
	 */
	ParameterMessage ADC_Sample_Rate = new ParameterMessage("SampleRate", 
			new ValueMessage(100.0, null), 
			new ValueMessage(CommonDefs.eFrequency.Hz.toString(), null));
	ParameterMessage Sample_Average_En = new ParameterMessage("SampleAverageEn", 
			new ValueMessage(CommonDefs.eCheckBox.On.toString(), CommonDefs.eCheckBox.On.toStringArray()),null);
	ParameterMessage Sample_Average_Window = new ParameterMessage("SampleAverageWindow", 
			new ValueMessage(50, null),null);	
	ParameterMessage Sample_Raw_Data_En = new ParameterMessage("SampleRawDataEn", 
			new ValueMessage(CommonDefs.eCheckBox.Off.toString(), CommonDefs.eCheckBox.Off.toStringArray()),null);

	ParameterMessage COM_Port = new ParameterMessage("COM Port",null,null);
	/**
	 * 115200 is the only baud rate value on offer.
	 */
	ParameterMessage COM_Baud_Rate = new ParameterMessage("BaudRate", 
			new ValueMessage(115200, new Integer[] {115200}), 
			new ValueMessage(Enums.eBaudRate.bps.toString(), Enums.eBaudRate.toStringArray()));
	
	public class ISL73141TempSensor_GUI_Parameters extends GUIParameters{
		/**
		 * The sample width defaults to 14 bits, and startMonitoring passes this parameter to the
		 * sampling utility.
		 */
		ParameterMessage ADC_NumberOfBits = new ParameterMessage("SampleWidthInBits", new ValueMessage(14,null),null);	
		ParameterMessage ADC_Polarity = new ParameterMessage("ADCPolarity", 
				new ValueMessage(CommonDefs.ePolarity.Unsigned, CommonDefs.ePolarity.Unsigned.toStringArray()),null);
		public ParameterMessage getADCNumberOfBits() {return ADC_NumberOfBits;}
		public void setADCNumberOfBits(ParameterMessage pm) {ADC_NumberOfBits = pm;}
		public ParameterMessage getADCPolarity() {return ADC_Polarity;}
		public void setADCPolarity(ParameterMessage pm) {ADC_Polarity = pm;}
		
		public ISL73141TempSensor_GUI_Parameters(DeviceEval devEval) {
			super(devEval);
			
    		// Monitor defaults: update interval 0.5 and 50 for both fitting margins.
    		getMonitorGUIParameters().getCommonParameters().get("MonitorUpdateInterval").Data.setValue(0.5);
    		getMonitorGUIParameters().getCommonParameters().get("FittingTopMargin").Data.setValue(50.0);
    		getMonitorGUIParameters().getCommonParameters().get("FittingBottomMargin").Data.setValue(50.0);
    		Map<String, ParameterMessage> ExtraParameters = new HashMap<String, ParameterMessage>() {
                {
                	put("SampleRate", ADC_Sample_Rate);
                	put("SampleAverageEn", Sample_Average_En);
                	put("SampleAverageWindow", Sample_Average_Window);
                	put("SampleRawDataEn", Sample_Raw_Data_En);
                }
            };

        	// SampleRawDataEn stays in the map only when the licence code equals the internal
        	// evaluation code; for any other code it is removed before the map goes to the monitor
        	// panel.
        	if(ISL73141TempSensorEval.this.gS.getLicCode().equals(GlobalSettings.internal_eval)) {
        		if (!ExtraParameters.containsKey("SampleRawDataEn"))
        			ExtraParameters.put("SampleRawDataEn",Sample_Raw_Data_En); 
        	}else {
        		if (ExtraParameters.containsKey("SampleRawDataEn"))
        			ExtraParameters.remove("SampleRawDataEn"); 
        	}
					
			getMonitorGUIParameters().setAdditionalMonitorSettings(ExtraParameters, ISL73141TempSensorEval.this.monitorPanelName);
			
			// The code reads findComPortNames' result as the status at index 0, the selected port
			// at 1 and the port options at 2. The status goes to the device parameters, and the
			// other two become the COM Port value.
			Object[] comPortInfo = Util.findComPortNames();
			Object[] value_options = (Object[])comPortInfo[2];
			Object comPortValue = comPortInfo[1];
			Enums.eStatus portStatus = (Enums.eStatus)comPortInfo[0];
			getDeviceGUIParameters().setPortStatus(portStatus);
			COM_Port.Data = new ValueMessage(comPortValue, value_options);	
				
			Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>() {
                {
                	put("COM Port", COM_Port);
                	put("BaudRate", COM_Baud_Rate); 
                }
            };
			// These become the additional device settings that the board's initBoard passes to
			// setWorkMode.
			getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);  
			
			
			blockDiagramPercentage = 0.5;
		}		
	}

	ISL73141TempSensor_GUI_Parameters GUIParameters = null;
	@Override
	public ISL73141TempSensor_GUI_Parameters getGUIParameters() { return GUIParameters;}
	
	@Override
	public Object startMonitoring(Object in) {		
		// The MCU comm object is cast to VA41620MCUComm, and the sample rate is looked up under
		// this device's monitor panel name.
		return ADCSampleUtil.startADCSampleMonitoring( (VA41620MCUComm) getBoard().getMCUComm(),getGUIParameters().getADCNumberOfBits(),
				getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(monitorPanelName).get("SampleRate"), VA41620_UART.eAPP_id.TEMP_SENSOR );
	}

	@Override
	public Object stopMonitoring(Object in) {
		return ADCSampleUtil.stopADCSampleMonitoring( (VA41620MCUComm) getBoard().getMCUComm());
	}
	
	@Override
	public Enums.eStatus initBoard() {
		// Each call builds a new board object, and with it a new MCU comm object, replacing any
		// earlier one.
		myBoard = new ISL73141TempSensorBoard(this);
		return myBoard.initBoard();
		
	};
	
	public ISL73141TempSensorEval(GlobalSettings gs) {
		super(gs);
		deviceName = GUICommonStrings.ISL73141TempSensorDevName; 
		
		// Built before the control interfaces exist; it needs gS and the outer sample and COM
		// parameter fields, whose initialisers have already run once super returns.
		GUIParameters = new ISL73141TempSensor_GUI_Parameters(this);

		// No register control is provided, so the simulator receives null for it.
		devRegControlIF = null;
		devPinControlIF = new ISL73141TempSensorPinCtrlIF(this);
		devFeatureControlIF = new ISL73141TempSensorFeatureCtrlIF(this);
		
		evalSim = new ISL73141TempSensorEvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF,this);
		
		// Menus come last because addDeviceCommands reads devFeatureControlIF; if they were built
		// any earlier, the Device menu would be left out.
		MenuParameters = new ISL73141TempSensor_MenuParameters(this);
		
	}	
}
