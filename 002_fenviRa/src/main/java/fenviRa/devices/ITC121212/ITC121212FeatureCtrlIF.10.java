package fenviRa.devices.ITC121212;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ITC121212FeatureCtrlIF extends IFFeatureControl {

    /**
     * Each string is both the parameter_map key and the parameter name. The strings must stay
     * distinct, or a later put replaces an earlier parameter.
     */
    public String STR_REG_H80 = "NVM_DATA1";
    public String STR_REG_H81 = "NVM_DATA2";
    public String STR_REG_H82 = "NVM_DATA3";
    public String STR_REG_H83 = "NVM_DATA4";
    public String STR_REG_H84 = "NVM_DATA5";
    public String STR_REG_H85 = "NVM_DATA6";
    public String STR_REG_H86 = "NVM_DATA7";
    public String STR_REG_H87 = "NVM_DATA8";
    public String STR_REG_H88 = "NVM_DATA9";
    public String STR_REG_H89 = "NVM_DATA10";
    public String STR_REG_H8a = "NVM_DATA11";
    public String STR_REG_H8b = "NVM_DATA12";
    public String STR_REG_H8c = "NVM_DATA13";
    public String STR_REG_H8d = "NVM_DATA14";
    public String STR_REG_H8e = "NVM_DATA15";
    public String STR_REG_H8f = "NVM_DATA16";
    public String STR_REG_CGld = "BANK_Gold_CRC";
    public String STR_REG_CB1 = "BANK_A1_CRC";
    public String STR_REG_CB2 = "BANK_B2_CRC";
    public String STR_REG_CB3 = "BANK_C3_CRC";
    public String STR_REG_EB1 = "BANK_A1_ERRORS";
    public String STR_REG_EB2 = "BANK_B2_ERRORS";
    public String STR_REG_EB3 = "BANK_C3_ERRORS";
    
    /**
     * A non-static inner class, so it needs an enclosing instance and shares its currSavePath and
     * myEval.
     */
    public class TTModeTest extends IFFeatureDef {
        
        public String STR_Save_To_Path = "Save To Path";
        public String STR_Run_Number = "Run Number";
        public String STR_Select_Part = "Select Part";
        public String STR_Select_Pattern = "Select Pattern";
        public String STR_Select_Bank = "Select Bank";
        public String STR_Save_All_Banks = "Save All Banks";
        /**
         * These field initializers run after super(name) but before the constructor body, so the
         * commands are non-null when put into commandCallback_map.
         */
        LoadCommand loadCommand = new LoadCommand();
        ProgramCommand programCommand = new ProgramCommand();
        ICellBeforeCommand iCellBeforeCommand = new ICellBeforeCommand();
        StartCommand startCommand = new StartCommand();
        ICellAfterCommand iCellAfterCommand = new ICellAfterCommand();
        PreviewCommand previewCommand = new PreviewCommand();
        SaveCommand saveCommand = new SaveCommand();
        ClearCommand clearCommand = new ClearCommand();
        SaveAllBanksCommand saveAllBanksCommand = new SaveAllBanksCommand();
        
        class SaveToPath extends IFParameterDef {
            
            void changePathClicked() {
                String sPath = (String)value;
                // A null or empty path opens no dialog at all, so clearing the text field also
                // turns off the right-click path change.
                if ((sPath != null) && !(sPath.isEmpty())) {
                    File dir = new File(sPath);
                    // Set on every call because the shared chooser may have been left in another
                    // mode.
                    file_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    // A missing directory is not passed in, so the chooser starts wherever it was
                    // last left.
                    if (dir.exists()) {
                        file_chooser.setCurrentDirectory(dir);
                    }
                    int option = file_chooser.showOpenDialog(null);
                    if (option == JFileChooser.APPROVE_OPTION) {
                       value = (Object)file_chooser.getSelectedFile().getAbsolutePath().toString();
                       currSavePath = (String)value;
                       // The view refresh needs the block diagram panel to exist. It is skipped
                       // while currentFeature reports a GUI update in progress, so the refresh
                       // does not re-enter itself.
                       if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                           if (!currentFeature.getIsOnGUIUpdate()) {
                                myEval.getGlobalSettings().getNavigatorGUI().updateView();
                           }
                       }
                    }
                }
            }
            
            JPopupMenu tfPopup = new JPopupMenu();
            JMenuItem tfMenuItem = new JMenuItem("Change Path");
            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public Object read_parameter(String cUnit) {
                // Returns the shared path, not the local value, so a change made through any route
                // shows here. The unit argument is ignored.
                value = currSavePath;
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                value = val;
                // val must be a String or null, or the cast throws after value has already been
                // replaced.
                currSavePath = (String)value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void command_read_all() {
                
            }
            
            @Override
            public Object valueActionPerformed(Object o) {
                // Anything other than a String is ignored and the path stays as it was.
                if (o instanceof String) {
                    value = o;
                    currSavePath = (String)value;
                }
                return null;
            }

            @Override
            public Object textFieldFocusLost(Object o) {
                if (o instanceof FocusEvent) {
                    Object ob = ((FocusEvent)o).getSource();
                    if (ob instanceof JTextField) {
                        // The text is stored unchecked, so any string, empty or not, becomes the
                        // save path.
                        value = ((JTextField)ob).getText();
                        currSavePath = (String)value;
                    }
                }
                return null;
            }

            @Override
            public Object textFieldMouseClicked(Object o) {
                MouseEvent e = (o instanceof MouseEvent) ? (MouseEvent)o : null;
                if (e != null) {
                    // Only the right button opens the menu, which matches the help text set in the
                    // constructor.
                    if(SwingUtilities.isRightMouseButton(e)) {
                        tfPopup.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
                return null;
            }
            
            public SaveToPath(String name) {
                super();
                parameter_name = name;
                raw_code = null;
                // Default to the working directory when no path has been chosen yet
                if (currSavePath == null) {
                    // An empty path made absolute gives the JVM working directory.
                    currSavePath = Paths.get("").toAbsolutePath().toString();
                }
                value = currSavePath;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                setTFHelpMsg("Right click to change path!");
                
                // The listener is added once per instance, so each click on the menu item runs
                // changePathClicked exactly once.
                tfPopup.add(tfMenuItem);
                tfMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        changePathClicked();
                    }

                });
            }
            
        }
        
        class RoundNumber extends IFParameterDef {

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void command_read_all() {

            }

            @Override
            public Object valueActionPerformed(Object o) {
                // Only an Integer is accepted. Other types leave the value unchanged.
                if (o instanceof Integer) {
                    value = o;
                }
                return null;
            }

            @Override
            public Object textFieldFocusLost(Object o) {
                if (o instanceof FocusEvent) {
                    Object ob = ((FocusEvent) o).getSource();
                    if (ob instanceof JTextField) {
                        String txt = ((JTextField) ob).getText();
                        try {
                            // Integer.valueOf does not trim. Text such as " 5", "", or a number
                            // above 2147483647 fails, and the old value is kept after the error
                            // message.
                            Integer v = Integer.valueOf(txt);
                            value = v;
                        } catch (Exception e) {
                            Util.errMsg("Illegal number for Run Number!\n");
                        }
                    }
                }
                return null;
            }

            public RoundNumber(String name) {
                super();
                parameter_name = name;
                raw_code = null;
                // Starts at 0 until the user enters a number.
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                setParaHelpHint("Round number for saving files.");
            }
        }
        public TTModeTest(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            isPlotSupported = false;

            // Double-brace initialization makes an anonymous HashMap subclass that holds a
            // reference to this TTModeTest.
            parameter_map = new HashMap<String, IFParameterDef>()
            {
                {
                    put(STR_Save_To_Path, new SaveToPath(STR_Save_To_Path));
                    put(STR_Run_Number, new RoundNumber(STR_Run_Number));
                    put(GUICommonStrings.Number_Format, new NumberFormat(GUICommonStrings.Number_Format));
                    put(STR_Select_Part, new SelectPart(STR_Select_Part));
                    put(STR_Select_Pattern, new SelectPattern(STR_Select_Pattern));
                    put(STR_Select_Bank, new SelectBank(STR_Select_Bank));
                    put(STR_REG_H80, new EEPROMRegData(STR_REG_H80));
                    put(STR_REG_H81, new EEPROMRegData(STR_REG_H81));
                    put(STR_REG_H82, new EEPROMRegData(STR_REG_H82));
                    put(STR_REG_H83, new EEPROMRegData(STR_REG_H83));
                    put(STR_REG_H84, new EEPROMRegData(STR_REG_H84));
                    put(STR_REG_H85, new EEPROMRegData(STR_REG_H85));
                    put(STR_REG_H86, new EEPROMRegData(STR_REG_H86));
                    put(STR_REG_H87, new EEPROMRegData(STR_REG_H87));
                    put(STR_REG_H88, new EEPROMRegData(STR_REG_H88));
                    put(STR_REG_H89, new EEPROMRegData(STR_REG_H89));
                    put(STR_REG_H8a, new EEPROMRegData(STR_REG_H8a));
                    put(STR_REG_H8b, new EEPROMRegData(STR_REG_H8b));
                    put(STR_REG_H8c, new EEPROMRegData(STR_REG_H8c));
                    put(STR_REG_H8d, new EEPROMRegData(STR_REG_H8d));
                    put(STR_REG_H8e, new EEPROMRegData(STR_REG_H8e));
                    put(STR_REG_H8f, new EEPROMRegData(STR_REG_H8f));
                    put(STR_REG_CGld, new BankCRC(STR_REG_CGld));
                    put(STR_REG_CB1, new BankCRC(STR_REG_CB1));
                    put(STR_REG_CB2, new BankCRC(STR_REG_CB2));
                    put(STR_REG_CB3, new BankCRC(STR_REG_CB3));
                    put(STR_REG_EB1, new BankErrorCnt(STR_REG_EB1));
                    put(STR_REG_EB2, new BankErrorCnt(STR_REG_EB2));
                    put(STR_REG_EB3, new BankErrorCnt(STR_REG_EB3));
                }};
            setIsGridPosAvailable(true);
            // Every grid position below must have its first coordinate in 0..3 and its second in
            // 0..10. Second coordinates 3 and 6 are left unused, which separates the groups.
            setGridDimension(4, 11);
            // Each key must match one put above, or get returns null and the call throws.
            parameter_map.get(STR_Save_To_Path).setGridPosition(0, 0);
            parameter_map.get(STR_Run_Number).setGridPosition(1, 0);
            parameter_map.get(GUICommonStrings.Number_Format).setGridPosition(0, 1);
            parameter_map.get(STR_Select_Part).setGridPosition(0, 2);
            parameter_map.get(STR_Select_Pattern).setGridPosition(1, 2);
            parameter_map.get(STR_Select_Bank).setGridPosition(2, 2);

            parameter_map.get(STR_REG_CGld).setGridPosition(0, 4);
            parameter_map.get(STR_REG_CB1).setGridPosition(1, 4);
            parameter_map.get(STR_REG_CB2).setGridPosition(2, 4);
            parameter_map.get(STR_REG_CB3).setGridPosition(3, 4);
            parameter_map.get(STR_REG_EB1).setGridPosition(0, 5);
            parameter_map.get(STR_REG_EB2).setGridPosition(1, 5);
            parameter_map.get(STR_REG_EB3).setGridPosition(2, 5);
            
            parameter_map.get(STR_REG_H80).setGridPosition(0, 7);
            parameter_map.get(STR_REG_H81).setGridPosition(1, 7);
            parameter_map.get(STR_REG_H82).setGridPosition(2, 7);
            parameter_map.get(STR_REG_H83).setGridPosition(3, 7);
            parameter_map.get(STR_REG_H84).setGridPosition(0, 8);
            parameter_map.get(STR_REG_H85).setGridPosition(1, 8);
            parameter_map.get(STR_REG_H86).setGridPosition(2, 8);
            parameter_map.get(STR_REG_H87).setGridPosition(3, 8);
            parameter_map.get(STR_REG_H88).setGridPosition(0, 9);
            parameter_map.get(STR_REG_H89).setGridPosition(1, 9);
            parameter_map.get(STR_REG_H8a).setGridPosition(2, 9);
            parameter_map.get(STR_REG_H8b).setGridPosition(3, 9);
            parameter_map.get(STR_REG_H8c).setGridPosition(0, 10);
            parameter_map.get(STR_REG_H8d).setGridPosition(1, 10);
            parameter_map.get(STR_REG_H8e).setGridPosition(2, 10);
            parameter_map.get(STR_REG_H8f).setGridPosition(3, 10);

            // The literal command names here must match the commandCallback_map keys exactly. Only
            // the Save All Banks entry shares a constant, so renaming any other command means
            // editing both places.
            command_list = new ArrayList<>();
            command_list.add("Read");
            command_list.add("Write");
            command_list.add("ICell before test");
            command_list.add("Start");
            command_list.add("ICell after test");
            command_list.add("Preview results");
            command_list.add("Save");
            command_list.add("Clear results");
            command_list.add(STR_Save_All_Banks);

            commandCallback_map = new HashMap<>();
            commandCallback_map.put("Read", loadCommand);
            commandCallback_map.put("Write", programCommand);
            commandCallback_map.put("ICell before test", iCellBeforeCommand);
            commandCallback_map.put("Start", startCommand);
            commandCallback_map.put("ICell after test", iCellAfterCommand);
            commandCallback_map.put("Preview results", previewCommand);
            commandCallback_map.put("Save", saveCommand);
            commandCallback_map.put("Clear results", clearCommand);
            commandCallback_map.put(STR_Save_All_Banks, saveAllBanksCommand);
        }
    }
    
    /**
     * Static, so all instances share one chooser, and its last directory and selection mode carry
     * over between them.
     */
    static JFileChooser file_chooser = new JFileChooser();
    /**
     * Shared by every SaveToPath of this instance. The constructor only fills it when it is still
     * null, so a path chosen earlier survives a new SaveToPath.
     */
    String currSavePath = null;

    /**
     * Must be set before a path is approved in the chooser, since changePathClicked dereferences
     * it.
     */
    ITC121212Eval myEval;
}
