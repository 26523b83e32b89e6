/*
 * Sets up the evaluation-device object for a monitor board. The constructor builds, in order, the
 * GUI parameters, the register, pin and feature control interfaces, a simulator that takes all
 * three, and finally the menu. That order matters: the menu and the monitor-feature binding both
 * read the feature interface, and the menu's Device items need it to exist. The GUI parameters
 * hold the COM port, baud rate and PMBus address choices. updateDeviceParameters pushes the chosen
 * address to the "PMBus:Commands" register device and, in simulation mode, rebuilds the
 * simulator's register buffer. Monitoring starts and stops through ADC sampling helpers on the
 * board's MCU link.
 */
package fenviRa.devices.ISL7x148VersalMonitor;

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
import fenviRa.GUI.MonitorPanel;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ISL7x148VersalMonitorEval extends DeviceEval {
    public static String STR_COM_PORT_TO_MATCH = "FT232R USB";  //This is the use the Com Port Name string to identify the Board

    /**
     * Created in the constructor and null until then; updateDeviceParameters checks it for null
     * before use.
     */
    ISL7x148VersalMonitorEvalSim evalSim = null;

    public ISL7x148VersalMonitorEvalSim  getDeviceEvalSim(){ return evalSim;}

    /**
     * Applies to every non-null panel in the list: it hides the plot on/off, monitor-off and
     * select/deselect-all buttons, disables both record buttons and hides margins. It then makes
     * the first panel the domain panel. A null or empty list is left untouched, and the method
     * still returns SUCCESS.
     */
    @Override
    public Enums.eStatus initMonitor(){
        ArrayList<MonitorPanel> mpl = gS.getNavigatorGUI().getMonitorPanelList();
        if (mpl != null && !mpl.isEmpty()){
            for (MonitorPanel mp : mpl) {
                if (mp != null) {
                    mp.jBMonOffPlot.setVisible(false);
                    mp.jBMonOnPlot.setVisible(false);
                    mp.jBMonOffMonitor.setVisible(false);
                    mp.jBMonDeselectAll.setVisible(false);
                    mp.jBMonSelectAll.setVisible(false);
                    mp.jBMonOnRec.setEnabled(false);
                    mp.jBMonOffRec.setEnabled(false);
                    mp.hideMargins();
                }
            }
            gS.getNavigatorGUI().setDomainPanel(mpl.get(0));
        }
        return Enums.eStatus.SUCCESS;
    }
    /**
     * Builds this device's menu content. Its constructor creates the about pane and an empty menu
     * list, then calls updateLicCode to fill that list.
     */
    public class ISL7x148VersalMonitor_MenuParameters extends MenuParameters{
        /**
         * Adds a Help menu with four items: Online Help and Contact us show the same info dialog,
         * Device Links opens a list of product links, and About shows the about pane.
         */
        void addDeviceHelp(){
            /*--------------------HELP--------------------*/
            MenuContent mHelp = new MenuContent(new JMenu("Help"));

            JMenuItem onlineHelp = new JMenuItem();
            onlineHelp.setText("Online Help");
            onlineHelp.addActionListener((ActionEvent evt) -> JOptionPane.showMessageDialog(null,
                    "Please contact Example Semiconductor for help!", "Info", JOptionPane.INFORMATION_MESSAGE));
            mHelp.addMenuItem(onlineHelp);
            JMenuItem deviceLink = new JMenuItem();
            deviceLink.setText("Device Links");
            deviceLink.addActionListener((ActionEvent evt) -> {
                // Each entry pairs a link and a label, separated by " :: "; the whole array goes
                // to makeWebLinks.
                String[] weblinks = {
                        "https://www.vendor.example/products/isl73141seh :: isl73141seh - radiation-hardened-14-bit-1msps-sar-adc",
                        "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-controllers/isl73847seh-radiation-hardened-singledual-phase-current-mode-pwm-controller ::  isl73847seh - radiation-hardened-singledual-phase-current-mode-pwm-controller",
                        "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fet-drivers/isl73041seh-radiation-hardened-12v-half-bridge-gan-fet-driver ::  isl73041seh - radiation-hardened-12v-half-bridge-gan-fet-driver",
                        "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fets/isl70020seh-40v-65a-enhancement-mode-gan-power-transistor ::  isl70020seh - 40v-65a-enhancement-mode-gan-power-transistor",
                        "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70003aseh-radiation-and-see-tolerant-3v-132v-9a-buck-regulator ::  isl70003aseh - radiation-and-see-tolerant-3v-132v-9a-buck-regulator",
                        "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl73007seh-rad-hard-small-form-factor-3a-point-load-regulator ::  isl73007seh - rad-hard-small-form-factor-3a-point-load-regulator",
                        "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70001aseh-radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator ::  isl70001aseh - radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator",
                        "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator :: isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator"
                };
                makeWebLinks(weblinks);
            });
            mHelp.addMenuItem(deviceLink);

            JMenuItem contactUs = new JMenuItem();
            contactUs.setText("Contact us");
            contactUs.addActionListener((ActionEvent evt) -> JOptionPane.showMessageDialog(null,
                    "Please contact Example Semiconductor for help!", "Info", JOptionPane.INFORMATION_MESSAGE));
            mHelp.addMenuItem(contactUs);

            JMenuItem about = new JMenuItem();
            about.setText("About");
            // The licence code and version text are read again on every click, so the pane shows
            // the current values at 450 by 300.
            about.addActionListener((ActionEvent evt) -> {
                aboutPage.setLicCode(ISL7x148VersalMonitorEval.this.gS.getLicCode());
                aboutPage.setTextPane(ISL7x148VersalMonitorEval.this.gS.getVersionStr());
                Util.popupWinLookAndFeel(ISL7x148VersalMonitorEval.this.gS.getNavigatorGUI(), aboutPage, CommonDefs.RenesasLogoFileDir, "About", 450,300);
            });
            mHelp.addMenuItem(about);

            addMenuContent(mHelp);

        }

        /**
         * Adds a Device menu with one item per command name known to the feature interface. A name
         * with no feature definition gets no item. If the interface is null or has no command
         * names, the Device menu is not added at all.
         */
        void addDeviceCommands() {
            MenuContent mDevice = new MenuContent(new JMenu("Device"));
            if (ISL7x148VersalMonitorEval.this.devFeatureControlIF != null) {

                String[] comNames = ISL7x148VersalMonitorEval.this.devFeatureControlIF.getFeatureControlProperties().getCommandNames();

                if (comNames != null && comNames.length > 0) {
                    for (String comName1 : comNames) {
                        IFFeatureControl.IFFeatureDef featureDef = ISL7x148VersalMonitorEval.this.devFeatureControlIF.getIFFeature(comName1);
                        if (featureDef != null) {
                            JMenuItem mItem = new JMenuItem();

                            mItem.setText(comName1);

                            // The listener looks the feature up again by the clicked item's text.
                            // Each click therefore builds a new panel and shows it in a 400 by 400
                            // window. The panel is then given that window as its parent frame.
                            mItem.addActionListener((ActionEvent evt) -> {
                                String comName = ((JMenuItem) (evt.getSource())).getText();
                                IFFeatureControl.IFFeatureDef fDef = ISL7x148VersalMonitorEval.this.devFeatureControlIF.getIFFeature(comName);
                                if(fDef != null) {
                                        FeaturePanel featurePanel = fDef.newFeaturePanel(ISL7x148VersalMonitorEval.this.gS.getNavigatorGUI());
                                        JFrame tFrame = Util.popupWinLookAndFeel(ISL7x148VersalMonitorEval.this.gS.getNavigatorGUI(), featurePanel, CommonDefs.RenesasLogoFileDir, comName, 400, 400);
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
         * Adds a Config menu whose Device Select item opens the navigator's device-select dialog
         * at 650 by 600.
         */
        void addDeviceConfig() {
            MenuContent mDevice = new MenuContent(new JMenu("Config"));
            JMenuItem mConfig = new JMenuItem();
            mConfig.setText("Device Select");

            mConfig.addActionListener((ActionEvent evt) -> {
                JDialog jDDeviceSelect = ISL7x148VersalMonitorEval.this.gS.getNavigatorGUI().getDeviceSelect();
                Util.popupWinLookAndFeel(jDDeviceSelect, CommonDefs.RenesasLogoFileDir, "Device Select", 650, 600);
            });
            mDevice.addMenuItem(mConfig);

            addMenuContent(mDevice);
        }

        /**
         * Rebuilds the menus from scratch. Clearing menuList first stops a repeat call from adding
         * Device and Help twice. Device is added before Help, so it comes first in the list.
         */
        @Override
        public void updateLicCode() {
            menuList.clear();
            addDeviceCommands();
            addDeviceHelp();
        }

        public ISL7x148VersalMonitor_MenuParameters(DeviceEval de ) {
            super(de);
            aboutPage = new AboutPane(de.getGlobalSettings());
            // menuList must be set before updateLicCode runs, because updateLicCode starts by
            // clearing it.
            menuList = new ArrayList<>();

            updateLicCode();
        }

    }

    /**
     * Built last in the outer constructor, so it is null until construction ends.
     */
    ISL7x148VersalMonitor_MenuParameters MenuParameters = null;

    @Override
    public ISL7x148VersalMonitor_MenuParameters getMenuParameters(){
        return MenuParameters;
    }
    /*------ GUI parameters based on standard GUIParameters type */
    public static String STR_I2C_ADDR = "PMBUS Addr";


    /**
     * Holds the device and monitor settings shown in the GUI. I2C_address_list and
     * I2C_strAddr_list are matched by index, so both arrays must keep the same length and order.
     */
    public class ISL7x148VersalMonitor_GUI_Parameters extends GUIParameters {

        /*------ set the values for I2C Device # ------ */
        int I2C_address = 0x11;
        int[] I2C_address_list = new int[]{0x11};
        String[] I2C_strAddr_list = new String[]{
                "0x11: ADDR PIN - GND"
        };
        //get the address in register index format
        public int getI2CAddrIdx() {
            // Returns the index found for the selected address label only if it falls within
            // I2C_address_list, else RETURN_VALUE.EXCEPTION. With the single entry here, only
            // index 0 passes.
            String I2CStrAddr = getDeviceGUIParameters().getAdditionalSettings().get(ISL7x148VersalMonitorEval.STR_I2C_ADDR).Data.getValue().toString();
            int idx = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            if (idx >= 0 && idx < I2C_address_list.length)
                   return idx;
            else
                return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        /**
         * Returns EXCEPTION when no device GUI parameters exist, otherwise the result of
         * updateParameters. Only a result at or above NORMAL goes on to update the PMBus address
         * and the simulator.
         */
        @Override
        public int updateDeviceParameters(ParameterMessage[] paraMsgs) {
            int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
            if (getDeviceGUIParameters() != null) {
                rv = getDeviceGUIParameters().updateParameters(paraMsgs);
                if (rv >= CommonDefs.RETURN_VALUE.NORMAL) {
                    int idx =  getI2CAddrIdx() ;
                    if (idx >= 0 && idx < getI2CAddrList().length && idx< getStrI2CAddrList().length) {
                        // The label and numeric lists are set before the index, so
                        // setCurrDeviceAddressUsingIdx picks from the lists just given.
                        ISL7x148VersalMonitorEval.this.devRegControlIF.getIFDevice("PMBus:Commands").setDeviceAddressInStrings(getStrI2CAddrList());
                        ISL7x148VersalMonitorEval.this.devRegControlIF.getIFDevice("PMBus:Commands").setDeviceAddress(getI2CAddrList());
                        ISL7x148VersalMonitorEval.this.devRegControlIF.getIFDevice("PMBus:Commands").setCurrDeviceAddressUsingIdx(idx);
                    }

                    if (ISL7x148VersalMonitorEval.this.evalSim != null && getIsSimMode() == true){
                        // The cast relies on devRegControlIF being the register interface created
                        // in the outer constructor.
                        ISL7x148VersalMonitorEval.this.evalSim.getRegisterSim().makeRegisterBuffer(((ISL7x148VersalMonitorRegisterCtrlIF)ISL7x148VersalMonitorEval.this.devRegControlIF).getDeviceMap());
                    }

                }
            }
            return rv;
        }

        public int[] getI2CAddrList() {
            return I2C_address_list;
        }

        public String[] getStrI2CAddrList() {
            return I2C_strAddr_list;
        }

        /**
         * Does the same lookup as getI2CAddrIdx but also caches the numeric address, e.g. 0x11
         * (17) for the first label. When no valid index is found, the cached I2C_address is left
         * unchanged and EXCEPTION is returned.
         */
        public int getI2CAddr() {
            String I2CStrAddr = getDeviceGUIParameters().getAdditionalSettings().get(ISL7x148VersalMonitorEval.STR_I2C_ADDR).Data.getValue().toString();
            int idx = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            if (idx >= 0 && idx < I2C_address_list.length) {
                I2C_address = I2C_address_list[idx];
                return I2C_address;
            } else
                return CommonDefs.RETURN_VALUE.EXCEPTION;
        }


        /**
         * 14-bit sample width; startMonitoring passes this object to the ADC sampler.
         */
        ParameterMessage ADC_NumberOfBits = new ParameterMessage("SampleWidthInBits",
                new ValueMessage(14, null),
                null //No Frequency Unit for this.
        );

        ParameterMessage ADC_Polarity = new ParameterMessage("ADCPolarity",
                new ValueMessage(CommonDefs.ePolarity.Unsigned, CommonDefs.ePolarity.Unsigned.toStringArray()),
                null); //No Frequency Unit for this.

        public ParameterMessage getADCNumberOfBits(){ return ADC_NumberOfBits; }
        public void setADCNumberOfBits(ParameterMessage pm ){ ADC_NumberOfBits = pm; }
        public ParameterMessage getADCPolarity(){ return ADC_Polarity; }
        public void setADCPolarity(ParameterMessage pm ){ ADC_Polarity = pm; }

        /**
         * Defaults to 3.0 Hz and becomes the monitor panel's SampleRate setting; startMonitoring
         * clamps it to 5.
         */
        ParameterMessage ADC_Sample_Rate = new ParameterMessage("SampleRate",
                new ValueMessage(3.00, null),
                new ValueMessage(CommonDefs.eFrequency.Hz.toString(), null));

        /**
         * Its value and options are filled in the constructor from the COM ports found.
         */
        ParameterMessage COM_Port = new ParameterMessage("COM Port", null, null);

        /**
         * 115200 is the only rate offered.
         */
        ParameterMessage COM_Baud_Rate = new ParameterMessage("BaudRate",
                new ValueMessage(115200, new Integer[]{115200}),
                new ValueMessage(Enums.eBaudRate.bps.toString(), Enums.eBaudRate.toStringArray()));




        public ISL7x148VersalMonitor_GUI_Parameters(DeviceEval devEval) {
            super(devEval);

            TimePerfParaList = new ArrayList<>(Arrays.asList("Mean", "Min", "Max", "Range"));

            setIsInfoDisplayOnMonitor(false);

            //Setting Monitor update default to 0.5 Sec
            getMonitorGUIParameters().getCommonParameters().get("MonitorUpdateInterval").Data.setValue(0.5);
            // 128 points per plot window.
            getMonitorGUIParameters().getCommonParameters().get("PlotWindowSize").Data.setValue(128);

            // Double-brace initialisation makes an anonymous HashMap subclass whose initializer
            // fills it; the instance keeps a reference to the enclosing object.
            Map<String, ParameterMessage> ExtraParameters = new HashMap<String, ParameterMessage>() {{
                put("SampleRate", ADC_Sample_Rate);
            }};

            // Attached to the panel named monitorPanelName, which the outer constructor sets
            // before building this object, so it lands on the Versal Monitor panel.
            getMonitorGUIParameters().setAdditionalMonitorSettings(ExtraParameters, ISL7x148VersalMonitorEval.this.monitorPanelName);


            getMonitorGUIParameters().setMaxPlotWindows(12);


            /*------ find COM port name  ------ */

            Object[] ro = Util.findComPortNames();
            // findComPortNames returns three slots: the status at 0, the selected port at 1 and
            // the option list at 2. The status is also recorded as the port status.
            Object[] value_options = (Object[]) ro[2];
            Object value = ro[1];
            Enums.eStatus es = (Enums.eStatus)ro[0];
            String rs = (String) es.GetResult();// resultCode Data
            getDeviceGUIParameters().setPortStatus(es);

            COM_Port.Data = new ValueMessage(value, value_options);

            // Defaults to the first address label, offers all labels as options and has no unit.
            ParameterMessage I2C_Addr = new ParameterMessage(ISL7x148VersalMonitorEval.STR_I2C_ADDR,
                    new ValueMessage(I2C_strAddr_list[0], I2C_strAddr_list),
                    new ValueMessage(null,null));

            Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>() {{
                put("COM Port", COM_Port);
                put("BaudRate", COM_Baud_Rate);
                put(ISL7x148VersalMonitorEval.STR_I2C_ADDR, I2C_Addr);
            }};


        getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);
        }
    }

    /**
     * Created first in the outer constructor; the feature bindings and menu code that follow rely
     * on it.
     */
    ISL7x148VersalMonitor_GUI_Parameters GUIParameters = null;

        @Override
        public ISL7x148VersalMonitor_GUI_Parameters getGUIParameters(){
            return GUIParameters;
        }

    /**
     * Clones the SampleRate setting so the clamp changes only the copy sent to the sampler, not
     * the stored setting. For example, 8.0 Hz is sent as 5, while 3.0 stays 3.0. Sampling then
     * starts on the board's MCU link with the 14-bit width and the VERSAL_MONITOR app id.
     */
    @Override
    public Object startMonitoring(Object in){

        ParameterMessage sampleRate = getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(monitorPanelName).get("SampleRate").clone();
        if ((Double) sampleRate.Data.getValue() > 5.0 ){
            sampleRate.Data.setValue(5);
        }

        return ADCSampleUtil.startADCSampleMonitoring((VA41620MCUComm) getBoard().getMCUComm(), getGUIParameters().getADCNumberOfBits(), sampleRate, VA41620_UART.eAPP_id.VERSAL_MONITOR);
    }

    /**
     * Stops the sampling started by startMonitoring on the same MCU link and returns the helper's
     * result.
     */
    @Override
    public Object stopMonitoring(Object in){
        return ADCSampleUtil.stopADCSampleMonitoring((VA41620MCUComm) getBoard().getMCUComm());
    }

    /**
     * Replaces myBoard with a new board object for this device and returns that board's own
     * initBoard status.
     */
    @Override
    public Enums.eStatus initBoard() {

        //create the specific board type
        myBoard = new ISL7x148VersalMonitorBoard(this);
        return ((ISL7x148VersalMonitorBoard)myBoard).initBoard();
    }
    public String strVersalPanelName = "Versal Monitor";
    public String strTelePanelName = "ISL73849 Monitor";
    /**
     * Appends one more monitor panel, named by strTelePanelName, to extraMonPanelList, creating
     * the list on first use; every call adds another panel.
     */
    @Override
    public Enums.eStatus setExtraMonitorPanels(){
        MonitorPanel versalMonPanel = new MonitorPanel(gS.getNavigatorGUI());
        versalMonPanel.setPanelName(strTelePanelName);
        if(extraMonPanelList == null)
            extraMonPanelList = new ArrayList<>();

        extraMonPanelList.add(versalMonPanel);

        return Enums.eStatus.SUCCESS;
    }

    public ISL7x148VersalMonitorEval(GlobalSettings gs) {
        super(gs);
        deviceName = GUICommonStrings.ISL7x148VersalMonitorDevName;
        // Must be set before the GUI parameters are built, because their constructor attaches the
        // SampleRate setting to this panel name.
        monitorPanelName = strVersalPanelName;

        //Make the GUI parameters
        GUIParameters = new ISL7x148VersalMonitor_GUI_Parameters(this);
        /*--------  Append the Device Specific Interfaces (ControlIF) to the DeviceEval --------*/
        /*------ Registers ------ */
        devRegControlIF = new ISL7x148VersalMonitorRegisterCtrlIF(this);
        /*------ Device Pins ------ */
        devPinControlIF = new ISL7x148VersalMonitorPinCtrlIF(this);

        /*------ Features ------ */
        devFeatureControlIF = new ISL7x148VersalMonitorFeatureCtrlIF(this);
        // Binds the feature views keyed by strVMPGSel and strDMPGSel to the two monitor panels by
        // name; both lookups need the feature interface created just above.
        GUIParameters.getMonitorGUIParameters().set_Additional_Monitor_Feature(devFeatureControlIF.getFeatureViewList().get(((ISL7x148VersalMonitorFeatureCtrlIF)devFeatureControlIF).strVMPGSel), strVersalPanelName);
        GUIParameters.getMonitorGUIParameters().set_Additional_Monitor_Feature(devFeatureControlIF.getFeatureViewList().get(((ISL7x148VersalMonitorFeatureCtrlIF)devFeatureControlIF).strDMPGSel), strTelePanelName);
        /*-------------------Build SIm------------------*/
        evalSim = new ISL7x148VersalMonitorEvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF, this);

        /* make the Menu and override the standard Menu*/
        MenuParameters = new ISL7x148VersalMonitor_MenuParameters(this);
    }
}
