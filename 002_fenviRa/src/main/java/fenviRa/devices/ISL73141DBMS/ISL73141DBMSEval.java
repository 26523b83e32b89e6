/*
 * Sets up the evaluation of this board by building its GUI parameter sets, its menus, its pin and
 * feature control interfaces and a software simulator over them. The parameter sets cover ADC
 * width and polarity, the monitor sample rate, and the serial port with its baud rate. The
 * constructor's order matters: the feature control interface must exist before the simulator and
 * the menu builder read it, so the menus are built last. Monitoring runs through a shared ADC
 * sampling utility on the board's MCU link. The sample rate sent there is capped at 5, and the
 * application id comes from the caller's parameters.
 */
package fenviRa.devices.ISL73141DBMS;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ISL73141DBMSEval extends DeviceEval{

	public static String STR_COM_PORT_TO_MATCH = "FT232R USB";

	/**
	 * Null until the constructor creates it, after the pin and feature control interfaces it
	 * wraps.
	 */
	ISL73141DBMSEvalSim evalSim = null;
	public ISL73141DBMSEvalSim getDeviceEvalSim(){
		return evalSim;
	}
	
	/**
	 * Builds the Device, Help and Config menus, and rebuilds the whole list whenever updateLicCode
	 * runs.
	 */
	public class ISL73141DBMS_MenuParameters extends MenuParameters{
		void addDeviceHelp(){
			MenuParameters.MenuContent mHelp = new MenuParameters.MenuContent(new JMenu("Help"));
			JMenuItem onlineHelp = new JMenuItem();
			onlineHelp.setText("Online Help");
			// Online Help and Contact us show the same information dialog.
			onlineHelp.addActionListener((java.awt.event.ActionEvent evt)->{
				JOptionPane.showMessageDialog(null, "Please contact Northwind for help!", "Info", JOptionPane.INFORMATION_MESSAGE);
			});
			mHelp.addMenuItem(onlineHelp);
			JMenuItem deviceLink = new JMenuItem();
			deviceLink.setText("Device Links");
			deviceLink.addActionListener((java.awt.event.ActionEvent evt)->{
				String[] weblinks = new String[]{
						"https://www.northwind.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-analog/rad-hard-op-amps/isl70444seh-19mhz-radiation-hardened-40v-quad-rail-rail-input-output-low-power-operational-amplifiers :: Quad Op Amp: ISL70444SEH",
						"https://www.northwind.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-linear-regulators/hs-117rh-radiation-hardened-adjustable-positive-voltage-regulator ::  LDO: HSYE-117RH",
						"https://www.northwind.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-analog/rad-hard-voltage-references/isl71091seh40-4096v-radiation-hardened-ultra-low-noise-precision-voltage-reference ::  Voltage Reference: ISL71091SEH40",
						"https://www.northwind.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-analog/rad-hard-multiplexers/isl71830seh-radiation-tolerant-5v-16-channel-analog-multiplexer ::  16 Ch MUX: ISL71830SEH",
						"https://www.northwind.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-data-converters/rad-hard-precision-ad-converters/isl73141seh-radiation-hardened-14-bit-1msps-sar-adc ::  14-bit Precision SAR ADC: ISL73141SEH",
				};
				// Each entry pairs a link with its label, separated by " :: ".
				makeWebLinks(weblinks);
			});
			mHelp.addMenuItem(deviceLink);
			JMenuItem contactUs = new JMenuItem();
			contactUs.setText("Contact us");
			contactUs.addActionListener((java.awt.event.ActionEvent evt)->{
				JOptionPane.showMessageDialog(null, "Please contact Northwind for help!", "Info", JOptionPane.INFORMATION_MESSAGE);
			});
			mHelp.addMenuItem(contactUs);

			JMenuItem about = new JMenuItem();
			about.setText("About");
			about.addActionListener((java.awt.event.ActionEvent evt)->{
				// The license code and version text are read from the global settings on each
				// click, so the pane shows current values rather than the values at construction.
				aboutPage.setLicCode(gS.getLicCode());
				aboutPage.setTextPane(gS.getVersionStr());
				Util.popupWinLookAndFeel(gS.getNavigatorGUI(), aboutPage, CommonDefs.RenesasLogoFileDir, "About", 450, 300);
			});
			mHelp.addMenuItem(about);
			addMenuContent(mHelp);
		}
		void addDeviceCommands(){
			MenuParameters.MenuContent mDevice = new MenuParameters.MenuContent(new JMenu("Device"));
			// No Device menu is added when there is no feature control interface or it reports no
			// command names.
			if(devFeatureControlIF != null){
				String comNames[] = devFeatureControlIF.getFeatureControlProperties().getCommandNames();
				if(comNames != null && comNames.length > 0){
					for(String comName1 : comNames){
						// Command names with no feature definition get no menu item.
						final IFFeatureControl.IFFeatureDef featureDef = devFeatureControlIF.getIFFeature(comName1);
						if(featureDef != null){
							JMenuItem mItem = new JMenuItem();
							mItem.setText(comName1);
							mItem.addActionListener((java.awt.event.ActionEvent evt)->{
								// The feature is looked up again by the item's text at click time,
								// and each click builds a new panel in its own window.
								String comName = ((JMenuItem)evt.getSource()).getText();
								IFFeatureControl.IFFeatureDef fDef = devFeatureControlIF.getIFFeature(comName);

								if(fDef != null){
									FeaturePanel featurePanel = fDef.newFeaturePanel(gS.getNavigatorGUI());
									Dimension prefBox = fDef.getPrefPanelSize();

									if(prefBox == null){
										// A 400 by 400 window is the fallback when the feature
										// gives no preferred size.
										prefBox = new Dimension(400, 400);
									}
									JFrame tFrame = Util.popupWinLookAndFeel(gS.getNavigatorGUI(), featurePanel, CommonDefs.RenesasLogoFileDir, comName, prefBox.width, prefBox.height);
									// The panel learns its frame only after the popup has created
									// it.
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
		void addDeviceConfig(){
			MenuParameters.MenuContent mDevice = new MenuParameters.MenuContent(new JMenu("Config"));
			JMenuItem mConfig = new JMenuItem();
			mConfig.setText("Device Select");
			mConfig.addActionListener((java.awt.event.ActionEvent evt)->{
				JDialog jDDeviceSelect = gS.getNavigatorGUI().getDeviceSelect();
				Util.popupWinLookAndFeel(jDDeviceSelect, CommonDefs.RenesasLogoFileDir, "Device Select", 650, 600);
			});
			mDevice.addMenuItem(mConfig);
			addMenuContent(mDevice);			
		}
		@Override
		public void updateLicCode(){
			// Clearing first keeps repeated calls from stacking duplicate menus; the menus are
			// then built in the order Device, Help, Config.
			menuList.clear();
			addDeviceCommands();
			addDeviceHelp();
			addDeviceConfig();
		}
		public ISL73141DBMS_MenuParameters(DeviceEval de){
			super(de);
			aboutPage = new AboutPane(de.getGlobalSettings());
			// menuList must be assigned before updateLicCode, which clears it and adds to it.
			menuList = new ArrayList<MenuParameters.MenuContent>();
			updateLicCode();
		}
	}

	ISL73141DBMS_MenuParameters MenuParameters = null;
	@Override
	public ISL73141DBMS_MenuParameters getMenuParameters(){
		return MenuParameters;
	}

	public class ISL73141DBMS_GUI_Parameters extends GUIParameters{

		/**
		 * Defaults to 14 bits. startMonitoring passes it to the sampling utility, and the
		 * simulator looks it up by the name "SampleWidthInBits".
		 */
		ParameterMessage  ADC_NumberOfBits = new ParameterMessage(
				"SampleWidthInBits", 
				new ValueMessage(14, null), 
				null);
		ParameterMessage  ADC_Polarity = new ParameterMessage(
				"ADCPolarity", 
				new ValueMessage(CommonDefs.ePolarity.Unsigned, CommonDefs.ePolarity.Unsigned.toStringArray()), 
				null);

		public ParameterMessage getADCNumberOfBits(){
			return ADC_NumberOfBits;
		}
		public void setADCNumberOfBits(ParameterMessage pm){
			ADC_NumberOfBits = pm;
		}
		public ParameterMessage getADCPolarity(){
			return ADC_Polarity;
		}
		public void setADCPolarity(ParameterMessage pm){
			ADC_Polarity = pm;
		}

		/**
		 * Defaults to 3.0 Hz and is registered below as the monitor panel's "SampleRate" setting;
		 * startMonitoring sends a capped copy of it.
		 */
		ParameterMessage  ADC_Sample_Rate = new ParameterMessage(
				"SampleRate", 
				new ValueMessage(3.0, null), 
				new ValueMessage(CommonDefs.eFrequency.Hz.toString(), CommonDefs.eFrequency.Hz.toStringArray()));
		ParameterMessage Sample_Raw_Data_En = new ParameterMessage(
				"SampleRawDataEn", 
				new ValueMessage(CommonDefs.eCheckBox.Off.toString(), CommonDefs.eCheckBox.Off.toStringArray()), 
				null);
		

		ParameterMessage COM_Port = new ParameterMessage("COM Port",null,null);
		/**
		 * 115200 is the only baud rate offered.
		 */
		ParameterMessage COM_Baud_Rate = new ParameterMessage(
				"BaudRate",
				new ValueMessage(115200, new Integer[]{115200}),
				new ValueMessage(Enums.eBaudRate.bps.toString(), Enums.eBaudRate.toStringArray()));
		
		public ISL73141DBMS_GUI_Parameters(DeviceEval devEval){
			super(devEval);
			// Overrides the monitor defaults to a 0.5 update interval and a 128-point plot window.
			getMonitorGUIParameters().getCommonParameters().get("MonitorUpdateInterval").Data.setValue(0.5);
			getMonitorGUIParameters().getCommonParameters().get("PlotWindowSize").Data.setValue(128);


			// Uses an anonymous HashMap subclass with an instance initializer, which keeps a
			// reference to the enclosing parameters object.
			Map<String, ParameterMessage> ExtraParameters = new HashMap<String, ParameterMessage>(){
				{
					put("SampleRate", ADC_Sample_Rate);
				}
			}; 
			getMonitorGUIParameters().setAdditionalMonitorSettings(ExtraParameters, monitorPanelName);
			getMonitorGUIParameters().setMaxPlotWindows(9);
			
			// get Com port info
			Object[] comPortInfo = Util.findComPortNames();
			// The result is read as index 0 the port status, index 1 the selected port and index 2
			// the list of port options.
			Object[] value_options = (Object[])comPortInfo[2];
			Object value = comPortInfo[1];
			Enums.eStatus es = (Enums.eStatus)comPortInfo[0];
			getDeviceGUIParameters().setPortStatus(es);
			COM_Port.Data = new ValueMessage(value, value_options);

			Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>(){
				{
					put("COM Port", COM_Port);
					put("BaudRate", COM_Baud_Rate);
				}
			}; 
			getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);
		}
	}
	ISL73141DBMS_GUI_Parameters GUIParameters = null;
	@Override
	public ISL73141DBMS_GUI_Parameters getGUIParameters(){
		return GUIParameters;
	}


	@Override
	public Object startMonitoring(Object in) {
		// retrieve monitoring parameters and start monitoring process
		ParameterMessage sampleRate = getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(monitorPanelName).get("SampleRate").clone();
		// The setting works on a clone, so capping it never changes the stored GUI value. A
		// setting of 8.0 is sent as 5.0, while the panel keeps 8.0. The value must be a Double for
		// this cast to succeed.
		if((double)sampleRate.Data.getValue() > 5.0){
			sampleRate.Data.setValue(5.0);
		}
		// Defaults to BATTERY_MONITOR unless the caller passes a ParameterMessage named
		// Application_ID.
		VA41620_UART.eAPP_id appID = getApplicationID(in, VA41620_UART.eAPP_id.BATTERY_MONITOR);

		// The board's MCU link must be a VA41620MCUComm, or this cast throws.
		return ADCSampleUtil.startADCSampleMonitoring((VA41620MCUComm)getBoard().getMCUComm(), getGUIParameters().getADCNumberOfBits(), sampleRate, appID);
	}

	/**
	 * The application id a feature asks startMonitoring for, in a ParameterMessage named
	 * Application_ID of in (the first match wins), or appID when in has none.
	 */
	public static VA41620_UART.eAPP_id getApplicationID(Object in, VA41620_UART.eAPP_id appID) {
		// retrieve command parameters within monitor parameters
		if(in != null && (in instanceof ParameterMessage[])){
			ParameterMessage pma[] = (ParameterMessage[])in;
			if(pma != null && pma.length > 0){
				for(int ii = 0; ii < pma.length; ii++){
					// Every element must be non-null with a non-null Name. A matching value that
					// is not an eAPP_id throws on the cast.
					if(pma[ii].Name.equals(GUICommonStrings.Application_ID)){
						appID = (VA41620_UART.eAPP_id)pma[ii].Data.getValue();
						break;
					}
				}
			}
		}
		return appID;
	}

	/**
	 * Stopping ignores in and always goes to the board's current MCU link.
	 */
	@Override
	public Object stopMonitoring(Object in) {
		// stop monitoring process
		return ADCSampleUtil.stopADCSampleMonitoring((VA41620MCUComm)getBoard().getMCUComm());
	}

	@Override
	public Enums.eStatus initBoard() {
		// Each call creates a new board and replaces any previous one before initializing it.
		myBoard = new ISL73141DBMSBoard(this);
		return myBoard.initBoard();
	}

	public ISL73141DBMSEval(GlobalSettings gs) {
		super(gs);
		deviceName = GUICommonStrings.ISL73141DBMSDevName;
		GUIParameters = new ISL73141DBMS_GUI_Parameters(this);
		// Without register control, the simulator below receives null for it.
		devRegControlIF = null;
		devPinControlIF = new ISL73141DBMSPinCtrlIF(this);
		devFeatureControlIF = new ISL73141DBMSFeatureCtrlIF(this);
		// The simulator is built from the interfaces above, so they must be assigned first.
		evalSim = new ISL73141DBMSEvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF, this);
		// Created last because the Device menu reads devFeatureControlIF while it is being built.
		MenuParameters = new ISL73141DBMS_MenuParameters(this);
	}
}
