package fenviRa.devices.ITC121212;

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
import fenviRa.devices.ISL73849Demo.ISL73849DemoEval;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import jvisa.JVisaInstrument;

/**
 * Device evaluation of the ITC121212 (RH EEPROM) board: registers and pins through the board's
 * MCU over UART, and the VP/VCAP supplies and the VICELL SMU through VISA (PS Config). The
 * constructor wires the GUI parameters, the register, pin and feature interfaces, the simulator
 * and the menus, in the order the later ones depend on.
 */
public class ITC121212Eval extends DeviceEval {

    /**
     * Keys of the additional device settings: the hardware version, and the supply and SMU picked
     * by default in PS Config.
     */
    public static String STR_HW_Version = "HW Version";
    public static String STR_PS = "Power Supply";
    public static String STR_SMU = "SMU";
    /**
     * Signals of PS Config. Names containing "SMU" get the SMU's instrument and channels.
     */
    public static String STR_PS_VP = "VP";
    public static String STR_PS_VCAP = "VCAP";
    public static String STR_SMU_VICELL = "VICELL SMU";

    /**
     * Shown as the instrument when VISA finds no supply or SMU.
     */
    public static String STR_NOT_DETECTED = "Not detected!";

    ITC121212EvalSim evalSim = null;

    @Override
    public ITC121212EvalSim getDeviceEvalSim() {
        return evalSim;
    }

    /**
     * The PS Config rows: the voltage signals first, the SMU last.
     */
    public String[] getPSSignals() {
        return new String[] {STR_PS_VP, STR_PS_VCAP, STR_SMU_VICELL};
    }

    /**
     * The supplies and the SMU that fenviRa.Util's PS calls drive, by their *IDN? reply.
     */
    public static boolean isKnownIDN(String idn) {
        return idn.contains("E36312") || idn.contains("E36313") || idn.contains("E3631A") || idn.contains("B2902A");
    }

    public class ITC121212_MenuParameters extends MenuParameters {

        void addDeviceHelp() {
            MenuContent mHelp = new MenuContent(new JMenu("Help"));

            JMenuItem onlineHelp = new JMenuItem();
            onlineHelp.setText("Online Help");
            onlineHelp.addActionListener((ActionEvent evt) -> JOptionPane.showMessageDialog(null,
                    "Please contact the support team for help!", "Info", JOptionPane.INFORMATION_MESSAGE));
            mHelp.addMenuItem(onlineHelp);

            JMenuItem contactUs = new JMenuItem();
            contactUs.setText("Contact us");
            contactUs.addActionListener((ActionEvent evt) -> JOptionPane.showMessageDialog(null,
                    "Please contact the support team for help!", "Info", JOptionPane.INFORMATION_MESSAGE));
            mHelp.addMenuItem(contactUs);

            JMenuItem about = new JMenuItem();
            about.setText("About");
            about.addActionListener((ActionEvent evt) -> {
                aboutPage.setLicCode(gS.getLicCode());
                aboutPage.setTextPane(gS.getVersionStr());
                Util.popupWinLookAndFeel(gS.getNavigatorGUI(), aboutPage, CommonDefs.RenesasLogoFileDir, "About", 450, 300);
            });
            mHelp.addMenuItem(about);

            addMenuContent(mHelp);
        }

        /**
         * One Device item per command name that has a feature definition.
         */
        void addDeviceCommands() {
            MenuContent mDevice = new MenuContent(new JMenu("Device"));
            if (devFeatureControlIF != null) {
                String[] comNames = devFeatureControlIF.getFeatureControlProperties().getCommandNames();
                if (comNames != null && comNames.length > 0) {
                    for (String comName1 : comNames) {
                        if (devFeatureControlIF.getIFFeature(comName1) != null) {
                            JMenuItem mItem = new JMenuItem();
                            mItem.setText(comName1);
                            mItem.addActionListener((ActionEvent evt) -> {
                                // The menu text is the command name.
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

        @Override
        public void updateLicCode() {
            menuList.clear();
            addDeviceCommands();
            addDeviceHelp();
        }

        public ITC121212_MenuParameters(DeviceEval de) {
            super(de);
            aboutPage = new AboutPane(de.getGlobalSettings());
            menuList = new ArrayList<>();
            updateLicCode();
        }
    }

    ITC121212_MenuParameters MenuParameters = null;

    @Override
    public ITC121212_MenuParameters getMenuParameters() {
        return MenuParameters;
    }

    /**
     * GUI parameters: the serial port, the hardware version, and the supplies and SMU that VISA
     * finds (kept open in getPSInstrMap, by IDN).
     */
    public class ITC121212_GUI_Parameters extends GUIParameters {

        String[] PS_Names = null;
        Map<String, JVisaInstrument> PS_instr_map = new HashMap<>();

        public String[] getPSNames() {
            return PS_Names;
        }

        public Map<String, JVisaInstrument> getPSInstrMap() {
            return PS_instr_map;
        }

        ParameterMessage COM_Port = new ParameterMessage("COM Port", null, null);

        ParameterMessage COM_Baud_Rate = new ParameterMessage("BaudRate",
                new ValueMessage(115200, new Integer[] {115200}),
                new ValueMessage(Enums.eBaudRate.bps.toString(), Enums.eBaudRate.toStringArray()));

        /**
         * The first instrument whose IDN contains (or, with wanted false, lacks) "B2902A".
         */
        String firstPS(boolean wanted) {
            for (String idn : PS_Names) {
                if (idn.contains("B2902A") == wanted)
                    return idn;
            }
            return PS_Names[0];
        }

        public ITC121212_GUI_Parameters(DeviceEval devEval) {
            super(devEval);

            Object[] ro = Util.findComPortNames();
            getDeviceGUIParameters().setPortStatus((Enums.eStatus) ro[0]);
            COM_Port.Data = new ValueMessage(ro[1], (Object[]) ro[2]);

            ParameterMessage HW_Version = new ParameterMessage(STR_HW_Version,
                    new ValueMessage(ITC121212FeatureCtrlIF.eHWVersion.VIS15.toString(), ITC121212FeatureCtrlIF.eHWVersion.toStrings()),
                    new ValueMessage(null, null));

            // Matched instruments stay open in PS_instr_map.
            Object[] rS = ISL73849DemoEval.findMatchingPS(ITC121212Eval::isKnownIDN);
            if (rS != null && rS.length == 3) {
                PS_Names = (String[]) rS[0];
                PS_instr_map = (Map<String, JVisaInstrument>) rS[2];
            } else {
                // PS Config then offers only this name, which maps to no instrument.
                PS_Names = new String[] {STR_NOT_DETECTED};
                Util.errMsg("No power supply or SMU is detected for PS Config!\n");
            }
            ParameterMessage PS = new ParameterMessage(STR_PS, new ValueMessage(firstPS(false), PS_Names), new ValueMessage(null, null));
            ParameterMessage SMU = new ParameterMessage(STR_SMU, new ValueMessage(firstPS(true), PS_Names), new ValueMessage(null, null));

            Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>();
            DevExtraParameters.put("COM Port", COM_Port);
            DevExtraParameters.put("BaudRate", COM_Baud_Rate);
            DevExtraParameters.put(STR_HW_Version, HW_Version);
            DevExtraParameters.put(STR_PS, PS);
            DevExtraParameters.put(STR_SMU, SMU);
            getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);
        }
    }

    ITC121212_GUI_Parameters GUIParameters = null;

    @Override
    public ITC121212_GUI_Parameters getGUIParameters() {
        return GUIParameters;
    }

    /**
     * Every call makes a new board, which installs the UART for the current mode.
     */
    @Override
    public Enums.eStatus initBoard() {
        myBoard = new ITC121212Board(this);
        return myBoard.initBoard();
    }

    public ITC121212Eval(GlobalSettings gs) {
        super(gs);
        deviceName = GUICommonStrings.ITC121212DevName;

        GUIParameters = new ITC121212_GUI_Parameters(this);
        guiParameters = GUIParameters;
        devRegControlIF = new ITC121212RegisterCtrlIF(this);
        devPinControlIF = new ITC121212PinCtrlIF(this);
        // Needs the pin control and the GUI parameters (instruments, PS/SMU defaults).
        devFeatureControlIF = new ITC121212FeatureCtrlIF(this);

        evalSim = new ITC121212EvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF, this);
        MenuParameters = new ITC121212_MenuParameters(this);
    }
}
