/*
 * Sets up one evaluation device. The constructor builds, in order, the GUI parameters, the
 * register, pin and feature control interfaces, the simulator and the menus, and each step reads
 * what the earlier ones created. The GUI parameters keep the chosen PMBus address as a text
 * choice. After each parameter update that choice becomes a numeric address for the
 * "PMBus:Commands" register interface, and in simulation mode the simulator's register buffer is
 * rebuilt. The Device menu is built from the feature interface's command names, and the Help menu
 * opens info dialogs, a link list and the about page.
 */
package fenviRa.devices.ISL73849;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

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
import fenviRa.devices.ISL73849Demo.ISL73849DemoFeatureCtrlIF;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ISL73849Eval extends DeviceEval {

    /**
     * Created last in the constructor from the three control interfaces. Stays null until then, so
     * updateDeviceParameters checks it before touching the register simulation.
     */
    ISL73849EvalSim evalSim = null;
    public ISL73849EvalSim getDeviceEvalSim() {
        return evalSim;
    }

    @Override
    public Enums.eStatus initBoard() {
        // The board is created on the first call only. Later calls re-run initBoard on the same
        // instance.
        if (myBoard == null) {
            myBoard = new ISL73849Board(this);
        }
        return myBoard.initBoard();
    }


    public class ISL73849_MenuParameters extends MenuParameters {
        /**
         * Builds the Help menu. The Online Help and Contact us items both show the same
         * information dialog.
         */
        void addDeviceHelp(){
            MenuParameters.MenuContent mHelp = new MenuParameters.MenuContent(new JMenu("Help"));
            JMenuItem onlineHelp = new JMenuItem();
            onlineHelp.setText("Online Help");
            onlineHelp.addActionListener(evt->{
                JOptionPane.showMessageDialog(null, "Please contact Renesas for help!", "Info", JOptionPane.INFORMATION_MESSAGE);
            });
            mHelp.addMenuItem(onlineHelp);
            JMenuItem deviceLink = new JMenuItem();
            deviceLink.setText("Device Links");
            deviceLink.addActionListener(evt->{
                String[] weblinks = {
                        "https://www.renesas.com/products/isl73141seh :: isl73141seh - radiation-hardened-14-bit-1msps-sar-adc",
                        "https://www.renesas.com/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-controllers/isl73847seh-radiation-hardened-singledual-phase-current-mode-pwm-controller :: " +
                                " isl73847seh - radiation-hardened-singledual-phase-current-mode-pwm-controller",
                        "https://www.renesas.com/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fet-drivers/isl73041seh-radiation-hardened-12v-half-bridge-gan-fet-driver :: " +
                                " isl73041seh - radiation-hardened-12v-half-bridge-gan-fet-driver",
                        "https://www.renesas.com/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fets/isl70020seh-40v-65a-enhancement-mode-gan-power-transistor :: " +
                                " isl70020seh - 40v-65a-enhancement-mode-gan-power-transistor",
                        "https://www.renesas.com/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70003aseh-radiation-and-see-tolerant-3v-132v-9a-buck-regulator :: " +
                                " isl70003aseh - radiation-and-see-tolerant-3v-132v-9a-buck-regulator",
                        "https://www.renesas.com/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl73007seh-rad-hard-small-form-factor-3a-point-load-regulator :: " +
                                " isl73007seh - rad-hard-small-form-factor-3a-point-load-regulator",
                        "https://www.renesas.com/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70001aseh-radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator :: " +
                                " isl70001aseh - radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator",
                        "https://www.renesas.com/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator :: " +
                                "isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator",
                };
                makeWebLinks(weblinks);
            });
            mHelp.addMenuItem(deviceLink);
            JMenuItem contactUs = new JMenuItem();
            contactUs.setText("Contact us");
            contactUs.addActionListener(evt-> JOptionPane.showMessageDialog(null, "Please contact Renesas for help!", "Info", JOptionPane.INFORMATION_MESSAGE));
            mHelp.addMenuItem(contactUs);
            JMenuItem about = new JMenuItem();
            about.setText("About");
            about.addActionListener(evt ->
            {
                // The licence code and version text are copied into the shared about page on every
                // click, so the window always shows the current settings.
                aboutPage.setLicCode(gS.getLicCode());
                aboutPage.setTextPane(gS.getVersionStr());
                Util.popupWinLookAndFeel(gS.getNavigatorGUI(), aboutPage, CommonDefs.RenesasLogoFileDir, "About", 450, 300);
            }
            );
            mHelp.addMenuItem(about);
            addMenuContent(mHelp);
        }
        /**
         * Adds one Device menu item per command name that resolves to a feature definition. Names
         * without a definition are skipped. No Device menu is added when the feature interface is
         * null or has no command names.
         */
        void addDeviceCommands(){
            MenuParameters.MenuContent mDevice = new MenuParameters.MenuContent(new JMenu("Device"));
            if (devFeatureControlIF != null) {
                String[] comNames = devFeatureControlIF.getFeatureControlProperties().getCommandNames();
                if (comNames != null && comNames.length > 0) {
                    for (String comName1 : comNames) {
                        IFFeatureControl.IFFeatureDef featureDef = devFeatureControlIF.getIFFeature(comName1);
                        if (featureDef == null) continue;
                        JMenuItem mItem = new JMenuItem();
                        mItem.setText(comName1);
                        mItem.addActionListener(evt -> {
                            // The feature is looked up again by the clicked item's text, so the
                            // item's label must stay equal to its command name.
                            String comName = ((JMenuItem) evt.getSource()).getText();
                            IFFeatureControl.IFFeatureDef fDef = devFeatureControlIF.getIFFeature(comName);
                            if (fDef != null) {
                                FeaturePanel featurePanel = fDef.newFeaturePanel(gS.getNavigatorGUI());
                                // The window opens at 800x400 and is then resized to the panel's
                                // own size once the panel has its parent frame.
                                JFrame tFrame = Util.popupWinLookAndFeel(gS.getNavigatorGUI(), featurePanel, CommonDefs.RenesasLogoFileDir, comName, 800, 400);
                                featurePanel.setParentFrame(tFrame);
                                tFrame.setSize(featurePanel.getWidth(), featurePanel.getHeight());
                                tFrame.repaint();
                                tFrame.validate();
                            }
                        });
                        mDevice.addMenuItem(mItem);
                    }
                    addMenuContent(mDevice);
                }
            }
        }
        /**
         * Adds a Config menu whose only item opens the navigator's device selection dialog at
         * 650x600.
         */
        void addDeviceConfig(){
            MenuParameters.MenuContent mDevice = new MenuParameters.MenuContent(new JMenu("Config"));
            JMenuItem mConfig = new JMenuItem();
            mConfig.setText("Device Select");
            mConfig.addActionListener(evt->{
                JDialog jDDeviceSelect = gS.getNavigatorGUI().getDeviceSelect();
                Util.popupWinLookAndFeel(jDDeviceSelect, CommonDefs.RenesasLogoFileDir, "Device Select", 650,600);
            });
            mDevice.addMenuItem(mConfig);
            addMenuContent(mDevice);
        }
        /**
         * Clears menuList before rebuilding, so repeated calls replace the Device and Help menus
         * instead of appending duplicates. The Device menu is added before Help, so it comes first
         * in the list.
         */
        public void updateLicCode() {
            menuList.clear();
            addDeviceCommands();
            addDeviceHelp();
        }

        public ISL73849_MenuParameters(DeviceEval de) {
            super(de);
            aboutPage = new AboutPane(de.getGlobalSettings());
            // The list is created before updateLicCode, which calls clear() on it.
            menuList = new ArrayList<>();
            updateLicCode();
        }
    }
    
    ISL73849_MenuParameters MenuParameters = null;
    public ISL73849_MenuParameters getMenuParameters(){
        return MenuParameters;
    }

    /**
     * A shared static key: it names the extra address setting and is also used to read that
     * setting back.
     */
    public static String STR_I2C_ADDR = "PMBUS Addr";
    /**
     * These labels are matched index for index with I2C_address_list. The order is not ascending:
     * index 4 is "0x13…" and pairs with 0x13, so both arrays must be edited together.
     */
    public static String[] I2C_strAddr_list = { "0x11: ADDR PIN - GND", "0x12: ADDR PIN - 37.5Kohm", "0x14: ADDR PIN - 62.5Kohm", "0x18: ADDR PIN - 87.5Kohm", "0x13: ADDR PIN - 112.5Kohm",  "0x16: ADDR PIN - VCC" };
    /**
     * Holds a system id, master and slave address ids and a PWM id, with defaults 1, 0, 1 and 0.
     */
    public class SysConfig {
        int sysID = 1;
        int masterAddrID = 0;
        int slaveAddrID = 1;
        int PWMID = 0;
    }
    public class ISL73849_GUI_Parameters extends GUIParameters {

        /**
         * Cached numeric address, starting at the first list entry. Only getI2CAddr updates it.
         */
        int I2C_address=0x11;
        int[] I2C_address_list = {0x11, 0x12, 0x14, 0x18, 0x13, 0x16};

        SysConfig sysConfig = new SysConfig();

        /**
         * Overwrites all four SysConfig fields at once on the single SysConfig instance that
         * getSysConfig returns.
         */
        public void setSysConfig(int sysId, int mAddrID, int sAddrID, int pwmID) {
            sysConfig.sysID = sysId;
            sysConfig.masterAddrID = mAddrID;
            sysConfig.slaveAddrID = sAddrID;
            sysConfig.PWMID = pwmID;
        }

        public SysConfig getSysConfig() {
            return sysConfig;
        }

        public String[] getI2CStrAddrList() { return I2C_strAddr_list; }

        /**
         * Returns the result of the generic parameter update, or EXCEPTION when there are no
         * device GUI parameters. Only when that result is at least NORMAL are the address and the
         * simulation buffer updated.
         */
        public int updateDeviceParameters(ParameterMessage[] paraMsgs) {
            int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
            if (getDeviceGUIParameters() != null) {
                rv = getDeviceGUIParameters().updateParameters(paraMsgs);
                if (rv >= CommonDefs.RETURN_VALUE.NORMAL) {
                    int idx = getI2CAddrIdx();
                    // The bounds check keeps the lookup inside both parallel arrays. If the label
                    // lookup fails, the register interface keeps its previous address.
                    if (idx >= 0 && idx < getI2CAddrList().length && idx < getStrI2CAddrList().length) {
                        int i2c_addr = getI2CAddrList()[idx];
                        String str_i2c_addr = getStrI2CAddrList()[idx];
                        // The register interface gets a one-entry label list and a one-entry
                        // number list, and index 0 is then selected. Example: "0x14: ADDR PIN -
                        // 62.5Kohm" is index 2, so the device is set to 0x14.
                        devRegControlIF.getIFDevice("PMBus:Commands").setDeviceAddressInStrings(new String[] {str_i2c_addr});
                        devRegControlIF.getIFDevice("PMBus:Commands").setDeviceAddress(new int[] {i2c_addr});
                        devRegControlIF.getIFDevice("PMBus:Commands").setCurrDeviceAddressUsingIdx(0);
                    }
                    // Update register value buffer for simulation mode
                    if (evalSim != null && getIsSimMode()){
                        // Rebuilds the simulated register values from the current register map, so
                        // simulation reads reflect the updated parameters.
                        evalSim.getRegisterSim().makeRegisterBuffer(((ISL73849RegisterCtrlIF)devRegControlIF).getDeviceMap());
                    }
                }
            }
            return rv;
        }

        /**
         * Finds the position of the selected address label in I2C_strAddr_list. Returns EXCEPTION
         * if the label is not found or is past the end of the numeric list.
         */
        public int getI2CAddrIdx(){
            String I2CStrAddr = getDeviceGUIParameters().getAdditionalSettings().get(STR_I2C_ADDR).Data.getValue().toString();
            int idx = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            if (idx >= 0 && idx < I2C_address_list.length) {
                return idx;
            }
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }

        public ISL73849_GUI_Parameters(DeviceEval devEval) {
            super(devEval);
            // The address setting starts at the first label, with the whole label list as its
            // choices.
            ParameterMessage I2C_Addr =
                    new ParameterMessage(STR_I2C_ADDR,
                            new ValueMessage(I2C_strAddr_list[0], I2C_strAddr_list),
                            new ValueMessage(null,null));
            // The anonymous HashMap subclass with an initializer block holds just the one address
            // entry, which replaces the device's additional settings.
            Map<String, ParameterMessage> DevExtraParameters =
                    new HashMap<String, ParameterMessage>()
                    {{
                        put(STR_I2C_ADDR, I2C_Addr);
                    }};

            getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);
            devParaPanelDim = new Dimension(1000,800);
            infoDispRatio = 0.8;
        }

        public int[] getI2CAddrList(){
            return I2C_address_list;
        }

        public String[] getStrI2CAddrList(){
            return I2C_strAddr_list;
        }

        /**
         * Same lookup as getI2CAddrIdx, but it returns the numeric address and caches it in
         * I2C_address. For example, "0x16: ADDR PIN - VCC" at index 5 gives 0x16.
         */
        public int getI2CAddr(){
            String I2CStrAddr = getDeviceGUIParameters().getAdditionalSettings().get(STR_I2C_ADDR).Data.getValue().toString();
            int idx = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            if (idx >= 0 && idx < I2C_address_list.length) {
                I2C_address = I2C_address_list[idx];
                return I2C_address;
            }
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }

    }

    ISL73849_GUI_Parameters GUIParameters = null;
    @Override
    public ISL73849_GUI_Parameters getGUIParameters() {
        return GUIParameters;
    }

    public ISL73849Eval(GlobalSettings gs) {
        super(gs);
        deviceName = GUICommonStrings.ISL73849DevName;
        // The GUI parameters are built first. The monitor feature assignment below needs both them
        // and the feature interface.
        GUIParameters = new ISL73849_GUI_Parameters(this);
        devRegControlIF = new ISL73849RegisterCtrlIF( this);
        devPinControlIF = new ISL73849PinCtrlIF(this);
        devFeatureControlIF = new ISL73849FeatureCtrlIF(this);
        // the telemetry's plot group selector is the monitor's additional feature
        GUIParameters.getMonitorGUIParameters().set_Additional_Monitor_Feature(
                devFeatureControlIF.getIFFeature(ISL73849DemoFeatureCtrlIF.strPGSel), monitorPanelName);
        // The simulator receives all three control interfaces, so it must be built after them.
        evalSim = new ISL73849EvalSim(devFeatureControlIF,devPinControlIF,devRegControlIF,this);
        // The menus come after the feature interface because addDeviceCommands reads its command
        // names. If they came earlier, the Device menu would be left out.
        MenuParameters = new ISL73849_MenuParameters(this);
    }

}
