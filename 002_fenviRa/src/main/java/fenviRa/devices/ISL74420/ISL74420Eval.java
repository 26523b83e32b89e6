/*
 * Builds the evaluation GUI setup for one device and hides the parts it does not use. The
 * constructor creates the GUI parameters, the register, pin and feature control interfaces, and a
 * simulator that receives all three, and only then the menus, because the Device menu is filled
 * from the feature control interface. The init hooks remove the pin and monitor tabs, put a pin
 * configuration panel where the register map goes, and make every block diagram panel show only
 * its picture. When GUI parameters are applied, the selected I2C address string is turned into an
 * address for the "I2CBus:Commands" device, and in simulation mode the simulated register buffer
 * is rebuilt.
 */
package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.AboutPane;
import fenviRa.GUI.BlockDiagram;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.PinControlPanel;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ISL74420Eval extends DeviceEval {
    
    //additional Parameters for GUIParameters
    public static String typical_app_name = "Typical Application";
    public static String block_diagram_name = "Block Diagram";
    /**
     * Keys of the additional-settings map built in the GUI parameter constructor; the getters look
     * entries up by the same constants, so a change here changes both the key and every lookup.
     */
    public static String STR_SW5 = "SW5", STR_I2C_ADDR = "I2C Addr", STR_PRESCL = "Prescaler", STR_HW_ID = "Board ID";
    public static String STR_HW_ID_EV1Z = "ISL74420MNEVAL1Z (Single Dev)";    
    public static String STR_HW_ID_ENG3Z = "ISL74420SLHENG3Z";    

    /**
     * Created in the constructor from the three control interfaces; updateDeviceParameters still
     * checks it for null before use.
     */
    ISL74420EvalSim evalSim = null;

    @Override
    public Enums.eStatus initBDPanel() {
        // The main panel may be absent, so each panel is null-checked before feature selection and
        // the help panel are turned off.
        BlockDiagram bd = gS.getNavigatorGUI().getBlockDiagramPanel();
        if (bd != null) {
            bd.setFeatureSelection(false);
            bd.setHelpPanelON(false);
        }
        // These are the panels added by setExtraBDPanels; they get no feature selection, only the
        // picture.
        if (extraBDPanelList != null && !extraBDPanelList.isEmpty()) {
            for (BlockDiagram tbd : extraBDPanelList) {
                tbd.showDiagramOnly();
            }
        }
        return Enums.eStatus.SUCCESS;
    }
    @Override
    public Enums.eStatus setExtraBDPanels() {
        // The list is created only if missing and both panels are appended to it, the block
        // diagram first and the typical application second.
        BlockDiagram applicationPanel = new BlockDiagram(gS.getNavigatorGUI());
        applicationPanel.setPanelName(typical_app_name);
        BlockDiagram bdPanel = new BlockDiagram(gS.getNavigatorGUI());
        bdPanel.setPanelName(block_diagram_name);
        if (extraBDPanelList == null)
            extraBDPanelList = new ArrayList<>();
        extraBDPanelList.add(bdPanel);
        extraBDPanelList.add(applicationPanel);
        return Enums.eStatus.SUCCESS;
    }
    
    @Override
    public Enums.eStatus initPinPanel() {
        // The tab is removed only when the GUI has one, so a missing pin panel is not an error.
        PinControlPanel pp = gS.getNavigatorGUI().getPinPanel();
        if (pp != null)
            gS.getNavigatorGUI().getTabbedPane().remove(pp);
        return Enums.eStatus.SUCCESS;
    }
    
    @Override
    public Enums.eStatus initMonitor() {
        MonitorPanel mp = gS.getNavigatorGUI().getMonitorPanel();
        if (mp != null)
            gS.getNavigatorGUI().getTabbedPane().remove(mp);
        return Enums.eStatus.SUCCESS;
    }
    
    @Override
    public Enums.eStatus initRegPanel() {
        // the pin configuration panel takes the place of the register map
        FeaturePanelExt fpe = ((ISL74420FeatureCtrlIF)getFeatureControlIF()).getPinConfigPanel();
        if (fpe != null)
            gS.getNavigatorGUI().getRegisterPanel().setRegMapPanel(fpe);
        return Enums.eStatus.SUCCESS;
    }  
    
    public class ISL74420_MenuParameters extends MenuParameters {        
        /**
         * Four Help items are added in order: two show the same message dialog, one passes two
         * product links to makeWebLinks, and About refreshes the licence code and version text on
         * each click before opening a 450 by 300 window.
         */
        void addDeviceHelp() {
            MenuParameters.MenuContent mHelp = new MenuParameters.MenuContent(new JMenu("Help"));
            JMenuItem onlineHelp = new JMenuItem();  onlineHelp.setText("Online Help");  
            onlineHelp.addActionListener((ActionEvent evt) -> {
                JOptionPane.showMessageDialog(null,"Please contact Example Corp for help!","Info", JOptionPane.INFORMATION_MESSAGE);
            });
            mHelp.addMenuItem(onlineHelp);
            JMenuItem deviceLink = new JMenuItem(); deviceLink.setText("Device Links");  
            deviceLink.addActionListener((ActionEvent evt) -> {
                String[] weblinks = {"https://www.vendor.example/products/isl74420m ", "https://www.vendor.example/products/isl74420SLH "};
                makeWebLinks(weblinks);
            });
            mHelp.addMenuItem(deviceLink);
            JMenuItem contactUs = new JMenuItem();  contactUs.setText("Contact us");  
            contactUs.addActionListener((ActionEvent evt) -> {
                JOptionPane.showMessageDialog(null,"Please contact Example Corp for help!","Info", JOptionPane.INFORMATION_MESSAGE);
            });
            mHelp.addMenuItem(contactUs);
            JMenuItem about = new JMenuItem();  about.setText("About");  
            about.addActionListener((ActionEvent evt) -> {
                aboutPage.setLicCode(gS.getLicCode());
                aboutPage.setTextPane(gS.getVersionStr());
                Util.popupWinLookAndFeel(gS.getNavigatorGUI(),aboutPage, CommonDefs.RenesasLogoFileDir, "About", 450, 300);
            });
            mHelp.addMenuItem(about);
            addMenuContent(mHelp);
        }
        
        /**
         * One item is added per command name that has a feature definition; names without one are
         * skipped. The Device menu is added whenever the name array is non-empty, even if no item
         * ended up in it.
         */
        void addDeviceCommands() {
            MenuParameters.MenuContent mDevice = new MenuParameters.MenuContent(new JMenu("Device")); 
            if (devFeatureControlIF != null) {
                String[] comNames = devFeatureControlIF.getFeatureControlProperties().getCommandNames();
                if (comNames != null && comNames.length > 0) {
                    for (String comName : comNames) {
                        IFFeatureControl.IFFeatureDef featureDef = devFeatureControlIF.getIFFeature(comName);
                        if (featureDef != null) {
                            JMenuItem mItem = new JMenuItem(); mItem.setText(comName);
                            // The listener looks the feature up again by the item's text instead
                            // of reusing featureDef, then opens a 600 by 400 window and gives the
                            // panel its frame.
                            mItem.addActionListener((ActionEvent evt) -> {
                                // the menu item text is the command name
                                String comName1 = ((JMenuItem)evt.getSource()).getText();
                                    IFFeatureControl.IFFeatureDef fDef  = devFeatureControlIF.getIFFeature(comName1);
                                    if (fDef != null) {
                                        FeaturePanel featurePanel = fDef.newFeaturePanel(gS.getNavigatorGUI());
                                        JFrame tFrame = Util.popupWinLookAndFeel(gS.getNavigatorGUI(), featurePanel, CommonDefs.RenesasLogoFileDir, comName1, 600, 400); 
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
            // A single Config item that opens the device select dialog at 650 by 600.
            MenuParameters.MenuContent mDevice = new MenuParameters.MenuContent(new JMenu("Config")); 
            JMenuItem mConfig = new JMenuItem();  mConfig.setText("Device Select");  
            mConfig.addActionListener((ActionEvent evt) -> {
                JDialog jDDeviceSelect = gS.getNavigatorGUI().getDeviceSelect();
                Util.popupWinLookAndFeel(jDDeviceSelect, CommonDefs.RenesasLogoFileDir, "Device Select", 650, 600);   
            });
            mDevice.addMenuItem(mConfig);
            addMenuContent(mDevice);
        }
      
        @Override
        public void updateLicCode() {
            menuList.clear();    
            addDeviceCommands();
            addDeviceHelp();                        
        }

        /**
         * constructor
         */
        public ISL74420_MenuParameters(DeviceEval de) {
            super(de);
            // aboutPage and menuList must exist before updateLicCode runs, since it clears
            // menuList at once and the About item uses aboutPage.
            aboutPage = new AboutPane(de.getGlobalSettings());
            menuList = new ArrayList<>();
            updateLicCode();
        }
    } 
    ISL74420_MenuParameters MenuParameters = null;     
    
    @Override
    public ISL74420_MenuParameters getMenuParameters() {
        return MenuParameters;
    }  
    
    public class ISL74420_GUI_Parameters extends GUIParameters {
        // index 0 selects pin strap mode
        int[] I2C_address_list = {0x50, 0x50, 0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57};
        /**
         * Parallel to I2C_address_list: a selected string is found here and its index picks the
         * address, so "0x53 (H/F/F)" at index 4 gives 0x53. Entries 0 and 1 both give 0x50.
         */
        String[] I2C_strAddr_list = {"0x50 (Pin Strap)", "0x50 (H/L/F)", "0x51 (H/L/H)", "0x52 (H/F/L)", "0x53 (H/F/F)",
                                     "0x54 (H/F/H)", "0x55 (H/H/L)", "0x56 (H/H/F)", "0x57 (H/H/H)"};        
        
        @Override
        public int updateDeviceParameters(ParameterMessage[] paraMsgs) {   
            int rv = CommonDefs.RETURN_VALUE.EXCEPTION;            
            if (getDeviceGUIParameters() != null) { 
                rv = getDeviceGUIParameters().updateParameters(paraMsgs);
                if (rv >= CommonDefs.RETURN_VALUE.NORMAL) {
                    // push the selected I2C address to the command bus
                    int idx  = getI2CAddrIdx();
                    // The index is checked against both arrays before either is read, so a
                    // selection that is not in the list leaves the bus address unchanged.
                    if ((idx >= 0) && (idx < getI2CAddrList().length) && (idx < getStrI2CAddrList().length)) {
                        int i2c_addr = getI2CAddrList()[idx];
                        String str_i2c_addr = getStrI2CAddrList()[idx];
                        // Both address arrays hold one entry, so index 0 selects the address just
                        // chosen; the arrays are replaced before the current index is set.
                        devRegControlIF.getIFDevice("I2CBus:Commands").setDeviceAddressInStrings(new String[]{str_i2c_addr});
                        devRegControlIF.getIFDevice("I2CBus:Commands").setDeviceAddress(new int[]{i2c_addr});
                        devRegControlIF.getIFDevice("I2CBus:Commands").setCurrDeviceAddressUsingIdx(0);                        
                    } 
                    // The simulated register buffer is rebuilt from the register interface's
                    // device map only in simulation mode.
                    if ( (evalSim!=null) && getIsSimMode()) {
                        evalSim.getRegisterSim().makeRegisterBuffer(
                            ((ISL74420RegisterCtrlIF)devRegControlIF).getDeviceMap());
                    }
                }
            }
            return rv;
        }
    
        public PinDef.TriPin_State getPrescaler(){
            // The stored string is converted with the enum's valueOf, which throws
            // IllegalArgumentException if it does not match a constant name.
            String pinSetting = (String)getDeviceGUIParameters().getAdditionalSettings().get(STR_PRESCL).Data.getValue();
            return PinDef.TriPin_State.valueOf(pinSetting);
        }
    
        public boolean getIsPinStrapMode() {
            // True only for list entry 0. For "0x50 (H/L/F)" it gives index 1 and false, even
            // though the address is the same 0x50.
            String I2CStrAddr = getDeviceGUIParameters().getAdditionalSettings().get(STR_I2C_ADDR).Data.getValue().toString();
            int idx  = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            return (idx==0);
        }
        
        public int[] getI2CAddrList() {
            return I2C_address_list;
        }

        public String[] getStrI2CAddrList() {
            return I2C_strAddr_list;
        }
        
        public int getI2CAddrIdx() {
            // Returns the list index of the selected string, or EXCEPTION when the index falls
            // outside the address list.
            String I2CStrAddr = getDeviceGUIParameters().getAdditionalSettings().get(STR_I2C_ADDR).Data.getValue().toString();
            int idx  = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            if ((idx >= 0) && (idx < I2C_address_list.length))
                return idx;
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        
        /**
         * Same lookup as getI2CAddrIdx but returns the address, for example 0x50 for "0x50 (Pin
         * Strap)" as well as for "0x50 (H/L/F)".
         */
        public int getI2CAddr() {   
            String I2CStrAddr = getDeviceGUIParameters().getAdditionalSettings().get(STR_I2C_ADDR).Data.getValue().toString();
            int idx  = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            if ((idx >= 0) && (idx < I2C_address_list.length))
                return I2C_address_list[idx];
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        
            /**
             * GUI Parameter constructor
             */
        public ISL74420_GUI_Parameters(DeviceEval devEval) {
            super(devEval);
            // The board ID parameter offers only the single-device board as its value and only
            // option.
            ParameterMessage HW_ID = new ParameterMessage(STR_HW_ID, new ValueMessage(STR_HW_ID_EV1Z, new String[]{STR_HW_ID_EV1Z}), new ValueMessage(null, null));   
            // The default is list entry 1, so a new setup is not in pin strap mode.
            ParameterMessage I2C_Addr = new ParameterMessage(STR_I2C_ADDR, new ValueMessage(I2C_strAddr_list[1], I2C_strAddr_list), new ValueMessage(null, null));   
            // The PRESCL pin state that getPrescaler reads, Low (divide-by-2) by default.
            ParameterMessage Prescaler = new ParameterMessage(STR_PRESCL, new ValueMessage(PinDef.TriPin_State.Low.toString(), PinDef.TriPin_State.Low.toStringArray()), new ValueMessage(null, null));
            // Anonymous HashMap subclass filled in its instance initializer with the three
            // parameters under their key constants.
            Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>() {{ 
                put(STR_HW_ID, HW_ID); put(STR_I2C_ADDR, I2C_Addr); put(STR_PRESCL, Prescaler);
            }};
            // These three entries become the device's whole additional-settings map.
            getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);  
            setBDiagramPercent(0.1);
        } 
    }     
    ISL74420_GUI_Parameters GUIParameters = null;     

    @Override
    public ISL74420_GUI_Parameters getGUIParameters() {
        return GUIParameters;
    }    

    @Override
    public Enums.eStatus initBoard() {
        // The board is created only once and then reused; it is reset to null on failure so the
        // next call builds a new one.
        if (myBoard == null)
            myBoard = new ISL74420Board(this);
        Enums.eStatus rv = myBoard.initBoard();
        if (rv != Enums.eStatus.SUCCESS)
            myBoard = null;
        return rv;
    }

    public ISL74420EvalSim getDeviceEvalSim() {
        return evalSim;
    }    
        
    @SuppressWarnings("OverridableMethodCallInConstructor")
    public ISL74420Eval(GlobalSettings gs) {
        // The order matters: evalSim needs all three control interfaces, and the menu constructor
        // reads devFeatureControlIF to fill the Device menu, so it is created last.
        super(gs);
        deviceName = GUICommonStrings.ISL74420DevName;
        GUIParameters = new ISL74420_GUI_Parameters(this);
        devRegControlIF = new ISL74420RegisterCtrlIF(this); 
        devPinControlIF = new ISL74420PinCtrlIF(this);  
        devFeatureControlIF = new ISL74420FeatureCtrlIF(this);
        evalSim = new ISL74420EvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF, this);
        MenuParameters = new ISL74420_MenuParameters(this);   
    }    
}
