/*
 * Sets up the evaluation of a voltage monitor board. The constructor builds the GUI parameters,
 * the pin and feature control interfaces, a simulator over those interfaces, and the menu
 * parameters, in that order. Starting monitoring copies the monitor's sample rate, caps the copy
 * at 5.0, and passes it with the 14-bit sample width to ADCSampleUtil over the board's MCU comm.
 * Stopping uses the same comm. initBoard replaces the board object and returns its init status.
 */
package fenviRa.devices.ISL73141VoltageMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620MCUComm;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.GUI.AboutPane;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73141DBMS.ISL73141DBMSEval;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ISL73141VoltageMonitorEval extends DeviceEval {

    /**
     * A public static field that is not final, so any code can read or reassign it.
     */
    public static String STR_COM_PORT_TO_MATCH = "FT232R USB";

    /**
     * Stays null until the constructor builds it from the feature, pin and register control
     * interfaces.
     */
    ISL73141VoltageMonitorEvalSim evalSim = null;

    public ISL73141VoltageMonitorEvalSim getDeviceEvalSim() {
        return evalSim;
    }

    /**
     * Builds the Help and Device menus. updateLicCode also rebuilds them from scratch whenever it
     * is called after construction.
     */
    public

    //Menu Params = <Device, Help>
    class ISL73141VoltageMonitor_MenuParameters extends MenuParameters {

        /**
         * Adds four items in this order: Online Help, Device Links, Contact us, About. It then
         * registers the finished menu with addMenuContent.
         */
        void addDeviceHelp() {
            MenuParameters.MenuContent mHelp = new MenuParameters.MenuContent(new JMenu("Help"));

            //online help
            JMenuItem onlineHelp = new JMenuItem();
            onlineHelp.setText("Online Help");
            onlineHelp.addActionListener(evt -> {
                JOptionPane.showMessageDialog(null, "Please contact Acme for help!", "Info", JOptionPane.INFORMATION_MESSAGE);
            });

            mHelp.addMenuItem(onlineHelp);

            //link to device
            JMenuItem deviceLink = new JMenuItem();
            deviceLink.setText("Device Links");
            deviceLink.addActionListener(evt -> {
                // Each entry pairs an address and a display label with "::" between them, and the
                // whole array is passed to makeWebLinks.
                String[] weblinks = new String[]{"https://www.acme.example/products/isl73141seh :: isl73141seh - radiation-hardened-14-bit-1msps-sar-adc",
                        "https://www.acme.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-controllers/isl73847seh-radiation-hardened-singledual-phase-current-mode-pwm-controller ::  isl73847seh - radiation-hardened-singledual-phase-current-mode-pwm-controller",
                        "https://www.acme.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fet-drivers/isl73041seh-radiation-hardened-12v-half-bridge-gan-fet-driver ::  isl73041seh - radiation-hardened-12v-half-bridge-gan-fet-driver",
                        "https://www.acme.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fets/isl70020seh-40v-65a-enhancement-mode-gan-power-transistor ::  isl70020seh - 40v-65a-enhancement-mode-gan-power-transistor",
                        "https://www.acme.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70003aseh-radiation-and-see-tolerant-3v-132v-9a-buck-regulator ::  isl70003aseh - radiation-and-see-tolerant-3v-132v-9a-buck-regulator",
                        "https://www.acme.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl73007seh-rad-hard-small-form-factor-3a-point-load-regulator ::  isl73007seh - rad-hard-small-form-factor-3a-point-load-regulator",
                        "https://www.acme.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70001aseh-radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator ::  isl70001aseh - radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator",
                        "https://www.acme.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator ::" +
                                " isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator"};
                makeWebLinks(weblinks);
            });
            mHelp.addMenuItem(deviceLink);

            //contact us
            JMenuItem contactUs = new JMenuItem();
            contactUs.setText("Contact us");
            contactUs.addActionListener(evt -> {
                JOptionPane.showMessageDialog(null, "Please contact Acme for help!", "Info", JOptionPane.INFORMATION_MESSAGE);
            });
            mHelp.addMenuItem(contactUs);

            //about
            JMenuItem about = new JMenuItem();
            about.setText("About");
            about.addActionListener(evt -> {
                // The license code and version string are read from gS on every click, so the
                // About pane shows the current values when it opens at 450 by 300.
                aboutPage.setLicCode(gS.getLicCode());
                aboutPage.setTextPane(gS.getVersionStr());
                Util.popupWinLookAndFeel(gS.getNavigatorGUI(), aboutPage, fenviRa.CommonDefs.RenesasLogoFileDir, "About", 450, 300);
            });
            mHelp.addMenuItem(about);
            addMenuContent(mHelp);
        }

        //Device feature commands
        void addDeviceCommands() {
            // Adds one item for each command name that has a feature definition and skips names
            // without one. The Device menu is added only when the feature interface exists and
            // returns a non-empty name array. If every name lacks a definition, an empty Device
            // menu is still added.
            MenuParameters.MenuContent mDevice = new MenuParameters.MenuContent(new JMenu("Device"));
            if (devFeatureControlIF != null) {
                String[] comNames = devFeatureControlIF.getFeatureControlProperties().getCommandNames();
                if (comNames != null && comNames.length > 0) {
                    for (String comName1 : comNames) {
                        IFFeatureControl.IFFeatureDef featureDef = devFeatureControlIF.getIFFeature(comName1);
                        if (featureDef != null) {
                            JMenuItem mItem = new JMenuItem();
                            mItem.setText(comName1);
                            mItem.addActionListener(evt -> {
                                // The command name is read back from the clicked item's text, and
                                // the feature is looked up again at click time. If the definition
                                // is gone by then, nothing opens.
                                String comName = ((JMenuItem) evt.getSource()).getText();
                                IFFeatureControl.IFFeatureDef fDef = devFeatureControlIF.getIFFeature(comName);
                                if (fDef != null) {
                                    fenviRa.GUI.FeaturePanel featurePanel = fDef.newFeaturePanel(gS.getNavigatorGUI());
                                    Dimension prefBox = fDef.getPrefPanelSize();
                                    // Falls back to a 400 by 400 window when the feature gives no
                                    // preferred size.
                                    if (prefBox == null) prefBox = new Dimension(400, 400);
                                    JFrame tFrame = Util.popupWinLookAndFeel(gS.getNavigatorGUI(), featurePanel, fenviRa.CommonDefs.RenesasLogoFileDir, comName, prefBox.width, prefBox.height);
                                    // The panel receives the frame the popup created, so it can
                                    // work with its own window.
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

        /**
         * Builds a Config menu with a single Device Select item that opens the navigator's
         * device-select dialog at 650 by 600.
         */
        void addDeviceConfig() {
            MenuParameters.MenuContent mDevice = new MenuParameters.MenuContent(new JMenu("Config"));
            JMenuItem mConfig = new JMenuItem();
            mConfig.setText("Device Select");
            mConfig.addActionListener((evt) -> {
                JDialog jDDeviceSelect = gS.getNavigatorGUI().getDeviceSelect();
                Util.popupWinLookAndFeel(jDDeviceSelect, fenviRa.CommonDefs.RenesasLogoFileDir, "Device Select", 650, 600);
            });
            mDevice.addMenuItem(mConfig);
            addMenuContent(mDevice);
        }

        @Override
        public void updateLicCode() {
            // Clearing first keeps repeated calls from stacking duplicate menus. The menus are
            // rebuilt in the order Device, then Help.
            menuList.clear();
            addDeviceCommands();
            addDeviceHelp();
        }

        /**
         * menuList is assigned before updateLicCode runs, because that method's first step clears
         * it. aboutPage is set here for the About handler to use on click.
         */
        public ISL73141VoltageMonitor_MenuParameters(DeviceEval de) {
            super(de);
            aboutPage = new AboutPane(de.getGlobalSettings());
            menuList = new ArrayList<>();
            updateLicCode();
        }
    }

    /**
     * Set as the last step of the constructor and null before that.
     */
    ISL73141VoltageMonitor_MenuParameters MenuParameters = null;

    @Override
    public ISL73141VoltageMonitor_MenuParameters getMenuParameters() {
        return MenuParameters;
    }

    /**
     * Holds the default settings: a 14-bit unsigned sample, a 3.0 Hz sample rate, a discovered COM
     * port, and a 115200 baud rate.
     */
    public

    //GUI Params
    class ISL73141VoltageMonitor_GUI_Parameters extends GUIParameters {


        //ADC Number of bits
        ParameterMessage ADC_NumberOfBits = new ParameterMessage("SampleWidthInBits",
                new ValueMessage(14, null),
                null);

        /**
         * Returns the stored object itself. startMonitoring passes it on unchanged as the sample
         * width.
         */
        public

        //ADC Number of bits
        ParameterMessage getADCNumberOfBits() {
            return ADC_NumberOfBits;
        }

        public

        //ADC Number of bits
        void setADCNumberOfBits(ParameterMessage pm) {
            // Replaces the reference. startMonitoring reads it through the getter on each start,
            // so the new object takes effect at the next start.
            ADC_NumberOfBits = pm;
        }


        //ADC Polarity
        ParameterMessage ADC_Polarity = new ParameterMessage("ADCPolarity",
                new ValueMessage(CommonDefs.ePolarity.Unsigned, CommonDefs.ePolarity.Unsigned.toStringArray()),
                null);

        /**
         * Returns the stored polarity parameter, which is unsigned by default.
         */
        public

        //ADC Polarity
        ParameterMessage getADCPolarity() {
            return ADC_Polarity;
        }

        public

        //ADC Polarity
        void setADCPolarity(ParameterMessage pm) {
            ADC_Polarity = pm;
        }

        /**
         * Defaults to 3.0 with Hz as the unit. It is the value startMonitoring reads under the
         * "SampleRate" key and caps.
         */
        ParameterMessage ADC_Sample_Rate = new ParameterMessage("SampleRate",
                new ValueMessage(3.0, null),
                new ValueMessage(CommonDefs.eFrequency.Hz.toString(), null));

        /**
         * Data stays null until the constructor fills it from port discovery.
         */
        ParameterMessage COM_Port = new ParameterMessage("COM Port", null, null);
        /**
         * 115200 is the only value offered. The unit choices come from eBaudRate.
         */
        ParameterMessage COM_Baud_Rate = new ParameterMessage("BaudRate",

                new ValueMessage(115200, new Integer[]{115200}),
                new ValueMessage(Enums.eBaudRate.bps.toString(), Enums.eBaudRate.toStringArray()));

        /**
         * Sets the monitor defaults: a 0.5 update interval, 0.5 top and bottom fitting margins,
         * and a 128-point plot window. Info display on the monitor is turned off.
         */
        public ISL73141VoltageMonitor_GUI_Parameters(DeviceEval devEval) {
            super(devEval);
            TimePerfParaList = new ArrayList<>(Arrays.asList("Mean", "Min", "Max", "Range"));
            setIsInfoDisplayOnMonitor(false);
            getMonitorGUIParameters().getCommonParameters().get("MonitorUpdateInterval").Data.setValue(0.5);
            getMonitorGUIParameters().getCommonParameters().get("FittingTopMargin").Data.setValue(0.5);
            getMonitorGUIParameters().getCommonParameters().get("FittingBottomMargin").Data.setValue(0.5);
            getMonitorGUIParameters().getCommonParameters().get("PlotWindowSize").Data.setValue(128);

            // The double-brace form makes an anonymous HashMap subclass. The map holds the
            // ADC_Sample_Rate object itself, not a copy.
            Map<String, ParameterMessage> ExtraParameters = new HashMap<String, ParameterMessage>() {{
                put("SampleRate", ADC_Sample_Rate);
            }};
            getMonitorGUIParameters().setAdditionalMonitorSettings(ExtraParameters, monitorPanelName);

            // The casts below expect the result in this layout: slot 0 holds the status, slot 1
            // the selected port, and slot 2 the port options.
            Object[] ro = Util.findComPortNames();
            Object[] value_options = (Object[]) (ro[2]);
            Object value = ro[1];
            Enums.eStatus es = (Enums.eStatus) ro[0];
            String rs = (String) es.GetResult();
            // The discovery status is handed to the device GUI parameters before the port value is
            // built.
            getDeviceGUIParameters().setPortStatus(es);
            COM_Port.Data = new ValueMessage(value, value_options);

            // The device settings are keyed by "COM Port" and "BaudRate".
            Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>() {{
                put("COM Port", COM_Port);
                put("BaudRate", COM_Baud_Rate);
            }};
            getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);

        }
    }

    ISL73141VoltageMonitor_GUI_Parameters GUIParameters = null;

    @Override
    public ISL73141VoltageMonitor_GUI_Parameters getGUIParameters() {
        return GUIParameters;
    }

    @Override
    public Object startMonitoring(Object in) {
        // Working on a clone lets the cap change only the value sent, not the stored setting. For
        // example, a stored 8.0 is sent as 5.0 while the GUI keeps 8.0, and 3.0 passes unchanged.
        // The value must be a Double for the cast, and the "SampleRate" key must be present.
        ParameterMessage sampleRate = getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(monitorPanelName).get("SampleRate").clone();
        if((Double)(sampleRate.Data.getValue()) > 5.0){
            sampleRate.Data.setValue(5.0);
        }
        // The board's MCU comm must be a VA41620MCUComm for this cast to succeed. The sample width
        // and the capped rate are handed to the firmware application the caller names in
        // Application_ID (Volt_Select asks for TEMP_SENSOR), else to its voltage monitor application.
        return ADCSampleUtil.startADCSampleMonitoring((VA41620MCUComm) getBoard().getMCUComm(), getGUIParameters().getADCNumberOfBits(), sampleRate,
                ISL73141DBMSEval.getApplicationID(in, VA41620_UART.eAPP_id.VOLTAGE_MONITOR));
    }

    @Override
    public Object stopMonitoring(Object in) {
        // Uses the same VA41620MCUComm cast as startMonitoring and returns whatever ADCSampleUtil
        // reports.
        return ADCSampleUtil.stopADCSampleMonitoring((VA41620MCUComm) getBoard().getMCUComm());
    }

    @Override
    public Enums.eStatus initBoard() {
        // Each call builds a new board, replacing any earlier one in myBoard.
        myBoard = new ISL73141VoltageMonitorBoard(this);
        return myBoard.initBoard();
    }

    /**
     * GUIParameters is built first. No register interface is used, so the simulator receives null
     * for it. The simulator is built after the pin and feature interfaces it takes. The menus come
     * last because their Device menu reads devFeatureControlIF.
     */
    public ISL73141VoltageMonitorEval(GlobalSettings gs) {
        super(gs);
        deviceName = GUICommonStrings.ISL73141VoltageMonitorDevName;
        GUIParameters = new ISL73141VoltageMonitor_GUI_Parameters(this);
        devRegControlIF = null;
        devPinControlIF = new ISL73141VoltageMonitorPinCtrlIF(this);
        devFeatureControlIF = new ISL73141VoltageMonitorFeatureCtrlIF(this);
        evalSim = new ISL73141VoltageMonitorEvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF, this);
        MenuParameters = new ISL73141VoltageMonitor_MenuParameters(this);
    }

}
