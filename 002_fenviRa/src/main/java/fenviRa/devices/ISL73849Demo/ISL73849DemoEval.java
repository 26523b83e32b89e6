/*
 * Sets up a demo evaluation device for the host GUI. The constructor builds, in order, the GUI
 * parameters, the register, pin and feature control interfaces, a simulator wired to those three
 * interfaces, and the menu parameters. The GUI parameters hold a PMBus address chooser and an
 * instrument chooser. While they are built, they probe every VISA resource with "*IDN?" and keep
 * open handles to the instruments that pass isKnownIDN. Applying GUI parameters pushes the chosen
 * address into the "PMBus:Commands" device and, in simulation mode, rebuilds the simulator's
 * register buffer; monitoring start and stop only toggle the demo monitor's start controls.
 */
package fenviRa.devices.ISL73849Demo;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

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

import jvisa.JVisaException;
import jvisa.JVisaInstrument;
import jvisa.JVisaResourceManager;

public class ISL73849DemoEval extends DeviceEval{
    
    /**
     * Stays null until the end of the constructor, which is why updateDeviceParameters checks it
     * before touching the register simulator.
     */
    ISL73849DemoEvalSim evalSim = null;
    
    /**
     * getDeviceEvalSim 
     * @return the device simulator
     * 
     */
    public ISL73849DemoEvalSim getDeviceEvalSim() {return evalSim;}

    /**
     * Key of the address entry in the device's additional-settings map; its current value is one
     * of the I2C_strAddr_list labels, which getI2CAddrIdx and getI2CAddr look up.
     */
    static public String STR_I2C_ADDR = "PMBUS Addr";
    /**
     * Key of the instrument entry in the additional-settings map; its value is an IDN string that
     * getOScopeInst uses as a key into PS_instr_map.
     */
    static public String STR_OSCOPE = "OscilloScope";

   /** 
    * initMonitor
    *  
    * Hides the plot, monitor-off and select buttons in the monitor panes and disables recording.
    * 
    *  @return Status
    */
    @Override
    public Enums.eStatus initMonitor(){
        
        // Every non-null monitor panel loses its plot on/off, monitor-off and select/deselect
        // buttons, has recording disabled and its margins hidden.
        ArrayList<MonitorPanel> mpl = gS.getNavigatorGUI().getMonitorPanelList();
        if(mpl != null && !mpl.isEmpty()){
            for(MonitorPanel mp : mpl){
                if(mp != null){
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
            // The first panel becomes the domain panel; the non-empty check above keeps get(0)
            // from throwing on an empty list.
            gS.getNavigatorGUI().setDomainPanel(mpl.get(0));
        }
        
        return Enums.eStatus.SUCCESS;
    }
    /**
     * initBoard
     * @return  Status
     */
    @Override
    public Enums.eStatus initBoard(){
        // The board is created lazily once, so repeated calls reuse the same board and only rerun
        // its initBoard.
        if(myBoard == null){
            myBoard = new ISL73849DemoBoard(this);
        }
        return myBoard.initBoard();
    }
    
    /**
     * startMonitoring()
     * @param in not used
     * @return object
     */
    @Override
    public Object startMonitoring(Object in){
        ((ISL73849DemoFeatureCtrlIF.DemoMonitor)devFeatureControlIF.getFeatureMap().get(ISL73849DemoFeatureCtrlIF.strDemoMonitor)).getFeatureCycle().hideStarts(true);
        // The feature map must hold a DemoMonitor under strDemoMonitor, otherwise the call above
        // fails with a NullPointerException or ClassCastException; stopMonitoring passes false to
        // show the start controls again, and both always return null.
        return null;
    }
    /**
     * stopMonitoring()
     * @param in not used
     * @return object
     */
    @Override
    public Object stopMonitoring(Object in){
        ((ISL73849DemoFeatureCtrlIF.DemoMonitor)devFeatureControlIF.getFeatureMap().get(ISL73849DemoFeatureCtrlIF.strDemoMonitor)).getFeatureCycle().hideStarts(false);
        return null;
    }    
    
    /**
     * Builds the menus from the device's command names and fixed help entries; menuList is rebuilt
     * from scratch by updateLicCode.
     */
    public class ISL73849Demo_MenuParameters extends MenuParameters{
        
        void addDeviceHelp(){
            
            MenuContent mHelp = new MenuContent(new JMenu("Help"));
            
            JMenuItem onlineHelp = new JMenuItem();
            onlineHelp.setText("Online Help");
            // Online Help and Contact us open the same information dialog with no owner window.
            onlineHelp.addActionListener((ActionEvent evt) -> {
                JOptionPane.showMessageDialog(null, "Please contact Acme Semi for help!",
                        "Info", JOptionPane.INFORMATION_MESSAGE);
            });
            mHelp.addMenuItem(onlineHelp);

            JMenuItem deviceLink = new JMenuItem();
            deviceLink.setText("Device Links");
            deviceLink.addActionListener((ActionEvent evt) -> {
                                // Each entry has the form "link :: label", and the whole list is
                                // handed to makeWebLinks when the item is clicked.
                                String[] weblinks = {
                                "https://www.acmesemi.example/products/isl73141seh :: isl73141seh - radiation-hardened-14-bit-1msps-sar-adc",
                                "https://www.acmesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-controllers/isl73847seh-radiation-hardened-singledual-phase-current-mode-pwm-controller :: "
                                + " isl73847seh - radiation-hardened-singledual-phase-current-mode-pwm-controller",
                                
                                "https://www.acmesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fet-drivers/isl73041seh-radiation-hardened-12v-half-bridge-gan-fet-driver :: "
                                + " isl73041seh - radiation-hardened-12v-half-bridge-gan-fet-driver",
                                
                                "https://www.acmesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fets/isl70020seh-40v-65a-enhancement-mode-gan-power-transistor :: "
                                + " isl70020seh - 40v-65a-enhancement-mode-gan-power-transistor",
                                
                                "https://www.acmesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70003aseh-radiation-and-see-tolerant-3v-132v-9a-buck-regulator :: "
                                + " isl70003aseh - radiation-and-see-tolerant-3v-132v-9a-buck-regulator",
                                
                                "https://www.acmesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl73007seh-rad-hard-small-form-factor-3a-point-load-regulator :: "
                                + " isl73007seh - rad-hard-small-form-factor-3a-point-load-regulator",
                                
                                "https://www.acmesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70001aseh-radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator :: "
                                + " isl70001aseh - radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator",
                                
                                "https://www.acmesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator :: "
                                + "isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator"
                            };
                makeWebLinks(weblinks);
            });
            mHelp.addMenuItem(deviceLink);

            JMenuItem contactUs = new JMenuItem();
            contactUs.setText("Contact us");
            contactUs.addActionListener((ActionEvent evt) -> {
                JOptionPane.showMessageDialog(null, "Please contact Acme Semi for help!",
                        "Info", JOptionPane.INFORMATION_MESSAGE);
            });
            mHelp.addMenuItem(contactUs);

            JMenuItem about = new JMenuItem();
            about.setText("About");
            about.addActionListener((ActionEvent evt) -> {
                // The licence code and version text are read again on every click, so the About
                // window always shows the current values; it opens at 450 by 300.
                aboutPage.setLicCode(gS.getLicCode());
                aboutPage.setTextPane(gS.getVersionStr());
                Util.popupWinLookAndFeel(gS.getNavigatorGUI(), aboutPage,
                        CommonDefs.RenesasLogoFileDir, "About", 450, 300);
            });
            mHelp.addMenuItem(about);

            // Create "Help" menu
            addMenuContent(mHelp);
        }
        
        /**
         * Adds one item per command name that has a feature definition and skips names without
         * one; the Device menu is added whenever there is at least one command name, even if every
         * definition lookup returned null.
         */
        void addDeviceCommands(){
            JMenuItem mItem;
            
            MenuContent mDevice = new MenuContent(new JMenu("Device"));
            if (devFeatureControlIF != null){
                String comNames[] = devFeatureControlIF.getFeatureControlProperties().getCommandNames();
                if (comNames != null && comNames.length > 0){
                    for (String comName1 : comNames) {
                        IFFeatureControl.IFFeatureDef featureDef = devFeatureControlIF.getIFFeature(comName1);
                        if (featureDef != null) {
                            mItem = new JMenuItem();
                            mItem.setText(comName1);
                            // The listener reads the command name back from the clicked item's
                            // text and looks the definition up again at click time, so each click
                            // opens a fresh 400 by 400 feature panel that is then given its own
                            // frame.
                            mItem.addActionListener((ActionEvent evt) -> {
                                String comName = ((JMenuItem) evt.getSource()).getText();
                                IFFeatureControl.IFFeatureDef fDef = devFeatureControlIF.getIFFeature(comName);
                                if (fDef != null) {
                                    FeaturePanel featurePanel = fDef.newFeaturePanel(gS.getNavigatorGUI());
                                    JFrame tFrame = Util.popupWinLookAndFeel(gS.getNavigatorGUI(), featurePanel,
                                            CommonDefs.RenesasLogoFileDir, comName, 400, 400);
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
         * Builds a Config menu whose single item shows the navigator's device-select dialog at 650
         * by 600.
         */
        void addDeviceConfig(){
            MenuContent mDevice = new MenuContent(new JMenu("Config"));

            JMenuItem mConfig = new JMenuItem();
            mConfig.setText("Device Select");
            mConfig.addActionListener((ActionEvent evt) -> {
                JDialog jDDeviceSelect = gS.getNavigatorGUI().getDeviceSelect();
                Util.popupWinLookAndFeel(jDDeviceSelect, CommonDefs.RenesasLogoFileDir, "Device Select", 650, 600);
            });
            mDevice.addMenuItem(mConfig);
            
            addMenuContent(mDevice);
        }     
        
        /**
         * Clearing menuList first keeps repeated calls from stacking duplicate menus; the Device
         * menu is added before Help, which sets their order.
         */
        @Override
        public void updateLicCode(){            
            menuList.clear();
            addDeviceCommands();
            addDeviceHelp();
        }

        /**
         * aboutPage is created before the menus because the About item uses it, and menuList must
         * be non-null before updateLicCode clears it.
         */
        public ISL73849Demo_MenuParameters(DeviceEval de) {
            super(de);
            aboutPage = new AboutPane(de.getGlobalSettings());

            menuList = new ArrayList<>();
            updateLicCode();
            
        }
    }
    
    /**
     * Assigned last in the outer constructor, so getMenuParameters returns null until construction
     * has finished.
     */
    ISL73849Demo_MenuParameters MenuParameters = null;

    @Override
    public ISL73849Demo_MenuParameters getMenuParameters(){return MenuParameters;}

    /**
     * The match is case-insensitive: the reply must contain the vendor substring and one of the
     * two model substrings, so a reply with the vendor but neither model gives false; a null idn
     * throws.
     */
    public boolean isKnownIDN(String idn){
        if (idn.toLowerCase().contains("lecroy")){
            if (idn.toLowerCase().contains("8108") || idn.toLowerCase().contains("8058")){
                return true;
            }else{
                return false;
            }
        }

        return false;
    }

    /**
     * Delegates to the static search with this class's IDN test.
     */
    public Object[] findMatchingPS(){
        return findMatchingPS(this::isKnownIDN);
    }

    /**
     * findMatchingPS with the given IDN match; ITC121212Eval finds its supplies with it.
     */
    public static Object[] findMatchingPS(java.util.function.Predicate<String> isKnownIDN){
        // Returns null when the resource manager cannot be created (including when its native
        // library fails to link), when listing fails, when no resource exists, when any probe
        // throws, or when nothing matches.
        String[] idn_list = null;
        Map<String, String> idn_resource_map = new HashMap<>();
        Map<String, JVisaInstrument> idn_instr_map = new HashMap<>();

        JVisaResourceManager resourceManager;
        try {
            resourceManager = new JVisaResourceManager();
        } catch (JVisaException ex) {
            return null;
        } catch (java.lang.UnsatisfiedLinkError err){
            return null;
        }

        String[] resourceNames;
        try {
            resourceNames = resourceManager.findResources();
        } catch (JVisaException ex) {
            return null;
        }
        int foundCount = resourceNames.length;
        if (foundCount < 1){
            return null;
        }

        // Sized for every resource because the number of matches is unknown; matches fill it from
        // index 0, with psCnt counting them.
        String[] idnStrings = new String[foundCount];
        int psCnt = 0;
        for (int i = 0; i < foundCount; i++){
            JVisaInstrument instrument = null;
            try {
                instrument = resourceManager.openInstrument(resourceNames[i]);
                String idnString = instrument.sendAndReceiveString("*IDN?");
                if (isKnownIDN.test(idnString)){
                    idnStrings[psCnt] = idnString;
                    idn_resource_map.put(idnString, resourceNames[i]);
                    idn_instr_map.put(idnString, instrument);
                    psCnt ++;
                }else{
                    // Non-matching instruments are closed at once, so only matched handles stay
                    // open, and the caller takes them over through the returned map.
                    instrument.close();
                }
            } catch (JVisaException ex) {
                // On a VISA error, the instrument being probed and every instrument already
                // matched are closed before returning null, so no handle is left open for the
                // caller.
                Util.closeQuietly(instrument);
                for (JVisaInstrument inst : idn_instr_map.values()){
                    Util.closeQuietly(inst);
                }
                return null;
            }
        }

        if (psCnt <= 0){
            return null;
        }
        // Result layout: index 0 is a String[] of matched IDNs in probe order, index 1 maps IDN to
        // resource name, and index 2 maps IDN to its open instrument; callers read the entries by
        // these indexes. For example, with three resources where only the second matches, index 0
        // holds a one-element array.
        Object rS[] = new Object[3];
        // only the matched instruments, without the unused trailing slots
        rS[0] = Arrays.copyOf(idnStrings, psCnt); rS[1] = idn_resource_map; rS[2] = idn_instr_map;
        return rS;
    }


    /**
     * Device-specific GUI parameters: the address chooser, and the instruments found at
     * construction, whose handles it keeps open.
     */
    public class ISL73849Demo_GUI_Parameters extends GUIParameters{

        /**
         * Caches the last address resolved by getI2CAddr; it starts at the first list entry.
         */
        int I2C_address = 0x11;
        /**
         * Parallel to I2C_strAddr_list: label i stands for address i, and the index lookups depend
         * on both arrays staying in the same order and length.
         */
        int I2C_address_list[] = {0x11, 0x12, 0x14, 0x18, 0x13, 0x16};
        String I2C_strAddr_list[] = {"0x11: ADDR PIN - GND", "0x12: ADDR PIN - 37.5Kohm", "0x14: ADDR PIN - 62.5Kohm", "0x18: ADDR PIN - 87.5Kohm", 
            "0x13: ADDR PIN - 112.5Kohm", "0x16: ADDR PIN - VCC"};

        /**
         * Filled from findMatchingPS in the constructor; the maps are keyed by the IDN strings
         * listed in PS_Names.
         */
        String[] PS_Names = null;
        Map<String, String> PS_resource_map = new HashMap<>();
        Map<String, JVisaInstrument> PS_instr_map = new HashMap<>();

        /**
         * Closes every held instrument handle and then resets to no names and empty maps; a close
         * that throws ends the loop with only a logged message, and the fields are reset anyway.
         */
        public void resetPS(){
            if (PS_instr_map != null){
                try{
                    for (JVisaInstrument inst : PS_instr_map.values()){
                        inst.close();
                    }
                }catch(Exception e){
                    fenviRa.Util.errMsg("Exception found in closing JVisaInstrument!");
                }
            }
            PS_Names = null;
            PS_resource_map = new HashMap<>();
            PS_instr_map = new HashMap<>();
        }

        public String[] getPSNames(){
            return PS_Names;
        }

        public Map<String, String> getPSResourceMap(){
            return PS_resource_map;
        }

        public Map<String, JVisaInstrument> getPSInstrMap(){
            return PS_instr_map;
        }

        /**
         * These setters store the given references as they are, without copying.
         */
        public void setPSNames(String[] pn){
            PS_Names = pn;
        }

        public void setPSResourceMap(Map<String, String> pm){
            PS_resource_map = pm;
        }

        public void setPSInstrMap(Map<String, JVisaInstrument> pm){
            PS_instr_map = pm;
        }

        /**
         * rv stays RETURN_VALUE.EXCEPTION when there are no device GUI parameters; otherwise the
         * base update's result is returned whatever happens after it.
         */
        @Override
        public int updateDeviceParameters(ParameterMessage[] paraMsgs){
            int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
            if(getDeviceGUIParameters() != null){
                rv = getDeviceGUIParameters().updateParameters(paraMsgs);
                if(rv >= fenviRa.CommonDefs.RETURN_VALUE.NORMAL){
                    //update RegisterEval addresses according to GUIParameters if set.
                    int idx = getI2CAddrIdx();

                    // The index must be valid for both lists; the label and address lists are set
                    // before the index that selects from them.
                    if (idx >= 0 && idx < getI2CAddrList().length && idx < getStrI2CAddrList().length){
                        devRegControlIF.getIFDevice("PMBus:Commands").setDeviceAddressInStrings(getStrI2CAddrList());
                        devRegControlIF.getIFDevice("PMBus:Commands").setDeviceAddress(getI2CAddrList());
                        devRegControlIF.getIFDevice("PMBus:Commands").setCurrDeviceAddressUsingIdx(idx);
                    }
                    
                    //because Register Addresses change, so recreate the register buffer
                    if(evalSim != null && getIsSimMode()){
                        // Only in simulation mode is the simulator's register buffer rebuilt from
                        // the register interface's device map; the cast relies on the constructor
                        // having assigned an ISL73849DemoRegisterCtrlIF.
                        evalSim.getRegisterSim().makeRegisterBuffer(((ISL73849DemoRegisterCtrlIF)devRegControlIF).getDeviceMap());
                    }
                    
                }
            }
            return rv;
        }
        
        /**
         * Finds the current address label in the label list. For example, "0x14: ADDR PIN -
         * 62.5Kohm" gives 2, and any index outside the address list's range gives
         * RETURN_VALUE.EXCEPTION.
         */
        public int getI2CAddrIdx(){
            String I2CStrAddr = getDeviceGUIParameters().getAdditionalSettings().get(STR_I2C_ADDR).Data.getValue().toString();
            int idx = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            if (idx >= 0 && idx < I2C_address_list.length){
                return idx;
            }else{
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            
        }
        
        /**
         * The selected IDN must pass isKnownIDN, so the empty default and the "Not detected!"
         * placeholder both give null; a passing IDN that is not in the map also gives null.
         */
        public JVisaInstrument getOScopeInst(){
            String idnStrings = getDeviceGUIParameters().getAdditionalSettings().get(STR_OSCOPE).Data.getValue().toString(); 
            if (idnStrings != null && isKnownIDN(idnStrings) && PS_instr_map != null){
                return PS_instr_map.get(idnStrings);
            }else{
                return null;
            }
        }

        /**
         * Relies on the outer isKnownIDN and gS through findMatchingPS and displayMsg, so the
         * outer instance must already be set up by super(gs).
         */
        public ISL73849Demo_GUI_Parameters(DeviceEval devEval){
            super(devEval);
            //I2C addr gui parameter 
            ParameterMessage I2C_Addr = new ParameterMessage(STR_I2C_ADDR, new ValueMessage(I2C_strAddr_list[5], I2C_strAddr_list), new ValueMessage(null, null));
            ParameterMessage OS_Inst = new ParameterMessage(STR_OSCOPE, new ValueMessage("", null), new ValueMessage(null, null));
            // An anonymous HashMap subclass whose instance initializer inserts both entries; the
            // same map object is then edited below to set the instrument options.
            Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>(){
                {
                    put(STR_I2C_ADDR, I2C_Addr);
                    put(STR_OSCOPE, OS_Inst);
                }
            };
            getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);
            // Enables multiple plots and sets the plot window size to 128.
            getMonitorGUIParameters().setIsMultiPlotEn(true); 
            getMonitorGUIParameters().getCommonParameters().get("PlotWindowSize").Data.setValue(128);
            // Probing happens on every construction, and the matched handles stay open in
            // PS_instr_map until resetPS closes them.
            Object rS[] = findMatchingPS();
            // Only a three-element result is taken; a null result leaves the empty defaults in
            // place.
            if (rS != null && rS.length == 3){
                PS_Names = (String[])rS[0];
                PS_resource_map = (Map<String, String>)rS[1];
                PS_instr_map = (Map<String, JVisaInstrument>)rS[2];
            }

            // The first detected IDN is preselected and all detected IDNs become the options;
            // otherwise the single option "Not detected!" is shown, which getOScopeInst rejects.
            if (PS_Names != null && PS_Names.length > 0){
                DevExtraParameters.get(STR_OSCOPE).Data.setValueOptions(PS_Names);
                DevExtraParameters.get(STR_OSCOPE).Data.setValue(PS_Names[0]);
                if (PS_Names.length > 0){
                    gS.getNavigatorGUI().displayMsg(" Lecroy oscilloscope are detected!\n Please make sure to select the right one.\n");
                }
            }else{
                DevExtraParameters.get(STR_OSCOPE).Data.setValueOptions(new String[]{"Not detected!"});
                DevExtraParameters.get(STR_OSCOPE).Data.setValue("Not detected!");
                gS.getNavigatorGUI().displayMsg("No required Lecroy oscilloscope is detected!\n");
            }
        }
        
        public int[] getI2CAddrList(){
            return I2C_address_list;
        }

        public String[] getStrI2CAddrList(){
            return I2C_strAddr_list;
        }
        
        /**
         * Uses the same label lookup as getI2CAddrIdx but returns the address and caches it; for
         * example, label index 3 gives 0x18, and an unmatched label gives RETURN_VALUE.EXCEPTION
         * without changing the cache.
         */
        public int getI2CAddr(){
            String I2CStrAddr = getDeviceGUIParameters().getAdditionalSettings().get(STR_I2C_ADDR).Data.getValue().toString();
            int idx = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            if (idx >= 0 && idx < I2C_address_list.length){
                I2C_address = I2C_address_list[idx];
                return I2C_address;
            }else{
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }
    }

    /**
     * The order matters: GUI parameters, which probe instruments, come first; the feature
     * interface must exist before its view list is read for the extra monitor feature; the
     * simulator needs all three control interfaces; and the menus come last because the Device
     * menu reads the feature interface's command names.
     */
    public ISL73849DemoEval(GlobalSettings gs) {
        super(gs);

        deviceName = GUICommonStrings.ISL73849DemoDevName;
        guiParameters = new ISL73849Demo_GUI_Parameters(this);
        guiParameters.getMonitorGUIParameters().setMaxPlotWindows(10);
        devRegControlIF = new ISL73849DemoRegisterCtrlIF(this);
        devPinControlIF = new ISL73849DemoPinCtrlIF(this);
        devFeatureControlIF = new ISL73849DemoFeatureCtrlIF(this);
        
        guiParameters.getMonitorGUIParameters().set_Additional_Monitor_Feature(
                devFeatureControlIF.getFeatureViewList().get(ISL73849DemoFeatureCtrlIF.strPGSel), monitorPanelName);

        evalSim = new ISL73849DemoEvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF, this);
        MenuParameters = new ISL73849Demo_MenuParameters(this);
        
    }
}
