package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Paths;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Feature definitions for the non-TT mode test: pattern selection, EEPROM
 * register access, bank CRC readout, save-path handling, and the round number
 * and test period.
 */
public class ITC121212FeatureCtrlIF extends IFFeatureControl {

    /**
     * Static, so every instance shares one chooser, and it keeps the last visited directory
     * between dialogs.
     */
    static JFileChooser file_chooser = new JFileChooser();
    /**
     * Shared by every SaveToPath created from this control object. All of its setters and
     * read_parameter go through this field.
     */
    String currSavePath = null;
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

    ITC121212Eval myEval;

    /**
     * Groups the parameters of the non-TT mode test; each inner class defines one parameter.
     */
    public class NonTTModeTest extends IFFeatureDef {

        /**
         * Fills all sixteen NVM_DATA registers with one chosen word.
         */
        class SelectPattern extends IFParameterDef {

            public SelectPattern(String name) {
                this.parameter_name = name;
                this.raw_code = null;
                // These labels must match the switch cases in write_parameter exactly. Any other
                // string makes the write return EXCEPTION and leaves value unchanged.
                value_options = new String[]{"0x5555", "0xaaaa", "all ones", "0xa5a5", "0xc3c3"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void command_read_all() {
            }

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    // The write happens only when the block diagram panel exists and the feature
                    // is not in a GUI update. A selection arriving while isOnGUIUpdate is true is
                    // therefore not sent to the device.
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null
                            && currentFeature.getIsOnGUIUpdate() == false) {
                        write_parameter(o, null);
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                }
                return null;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                int dv;
                // Switching on a null string throws NullPointerException, and a non-String val
                // throws ClassCastException.
                switch ((String) val) {
                    case "0x5555":
                        dv = 0x5555;
                        break;
                    case "0xaaaa":
                        dv = 0xaaaa;
                        break;
                    case "all ones":
                        dv = 0xffff;
                        break;
                    case "0xa5a5":
                        dv = 0xa5a5;
                        break;
                    case "0xc3c3":
                        dv = 0xc3c3;
                        break;
                    default:
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                // The same pattern word goes to all sixteen registers, H80 through H8f in that
                // order. Each name must have an entry in parameter_map, because the lookup result
                // is used without a null check. The sixteen return codes are not examined, so
                // NORMAL comes back once all calls have run.
                parameter_map.get(STR_REG_H80).write_parameter(dv, null);
                parameter_map.get(STR_REG_H81).write_parameter(dv, null);
                parameter_map.get(STR_REG_H82).write_parameter(dv, null);
                parameter_map.get(STR_REG_H83).write_parameter(dv, null);
                parameter_map.get(STR_REG_H84).write_parameter(dv, null);
                parameter_map.get(STR_REG_H85).write_parameter(dv, null);
                parameter_map.get(STR_REG_H86).write_parameter(dv, null);
                parameter_map.get(STR_REG_H87).write_parameter(dv, null);
                parameter_map.get(STR_REG_H88).write_parameter(dv, null);
                parameter_map.get(STR_REG_H89).write_parameter(dv, null);
                parameter_map.get(STR_REG_H8a).write_parameter(dv, null);
                parameter_map.get(STR_REG_H8b).write_parameter(dv, null);
                parameter_map.get(STR_REG_H8c).write_parameter(dv, null);
                parameter_map.get(STR_REG_H8d).write_parameter(dv, null);
                parameter_map.get(STR_REG_H8e).write_parameter(dv, null);
                parameter_map.get(STR_REG_H8f).write_parameter(dv, null);

                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }
        }

        /**
         * Reads and writes the register named by parameter_name over the "I2CBus:Commands" device.
         */
        class EEPROMRegData extends IFParameterDef {

            public EEPROMRegData(String name) {
                this.parameter_name = name;
                this.raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void command_read_all() {
            }

            @Override
            public Object read_parameter(String cUnit) {
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                // A null result means the read failed, and the cached value stays as it was.
                // Otherwise the Long is narrowed to int.
                Long rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
                if (rv != null) {
                    value = rv.intValue();
                    return value;
                } else {
                    return null;
                }
            }

            @Override
            public Object valueActionPerformed(Object o) {
                // Only caches the number; the register is written through write_parameter.
                if (o instanceof Integer) {
                    value = o;
                }
                return null;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // val must be an Integer. A null or any other type throws here, before any bus
                // access.
                int sel = (int) val;
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single(parameter_name, sel);

                // The 20 ms pause follows every write, including a failed one, and comes before
                // the return code is checked.
                Util.sleep(20);

                if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                    return rv;
                }

                // The cached value changes only after a successful write.
                value = sel;
                return rv;
            }

            @Override
            public void regOKActionPerformed() {
            }
        }

        /**
         * Reads the register named by parameter_name over the same bus device as EEPROMRegData.
         */
        class BankCRC extends IFParameterDef {

            public BankCRC(String name) {
                this.parameter_name = name;
                this.raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void command_read_all() {
            }

            @Override
            public Object read_parameter(String cUnit) {
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                Long rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
                if (rv != null) {
                    value = rv.intValue();
                    return value;
                } else {
                    return null;
                }
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // Every write is refused; this parameter is read-only.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }
        }

        /**
         * Holds the directory for saving files. Right-clicking the text field offers a directory
         * chooser.
         */
        class SaveToPath extends IFParameterDef {

            JPopupMenu tfPopup = new JPopupMenu();
            JMenuItem tfMenuItem = new JMenuItem("Change Path");

            public SaveToPath(String name) {
                this.parameter_name = name;
                this.raw_code = null;
                // Only the first SaveToPath fills the path, using the absolute form of the process
                // working directory. Later ones reuse whatever is current.
                if (currSavePath == null) {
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
                this.setTFHelpMsg("Right click to change path!");

                tfPopup.add(tfMenuItem);
                tfMenuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        changePathClicked();
                    }
                });
            }

            void changePathClicked() {
                String sPath = (String) value;
                // With a null or empty path the dialog never opens, so "Change Path" does nothing
                // until some text is entered again.
                if (sPath != null && !sPath.isEmpty()) {

                    File dir = new File(sPath);
                    file_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    // A path that no longer exists leaves the chooser in the directory it last
                    // showed.
                    if (dir.exists()) {
                        file_chooser.setCurrentDirectory(dir);
                    }
                    int option = file_chooser.showOpenDialog(null);
                    // Cancelling or closing the dialog keeps the old path.
                    if (option == JFileChooser.APPROVE_OPTION) {
                        value = file_chooser.getSelectedFile().getAbsolutePath().toString();
                        currSavePath = (String) value;

                        if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null
                                && currentFeature.getIsOnGUIUpdate() == false) {
                            myEval.getGlobalSettings().getNavigatorGUI().updateView();
                        }
                    }
                }
            }

            @Override
            public void command_read_all() {
            }

            @Override
            public Object read_parameter(String cUnit) {
                // Reads the shared path, so a change made through another instance shows up here.
                value = currSavePath;
                return value;
            }

            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    value = o;
                    currSavePath = (String) value;

                }
                return null;
            }

            @Override
            public Object textFieldFocusLost(Object o) {
                if (o instanceof FocusEvent) {
                    Object ob = ((FocusEvent) o).getSource();
                    if (ob instanceof JTextField) {
                        // Any text is taken as the path, with no check that it exists.
                        value = ((JTextField) ob).getText();
                        currSavePath = (String) value;
                    }
                }
                return null;
            }

            @Override
            public Object textFieldMouseClicked(Object o) {
                // Only a right click opens the popup; other clicks and non-mouse events are
                // ignored.
                MouseEvent e = o instanceof MouseEvent ? (MouseEvent) o : null;
                if (e != null && SwingUtilities.isRightMouseButton(e)) {
                    tfPopup.show(e.getComponent(), e.getX(), e.getY());
                }

                return null;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                value = val;
                currSavePath = (String) value;

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }
        }

        /**
         * Holds an integer in memory only; it never touches the device.
         */
        class RoundNumber extends IFParameterDef {

            public RoundNumber(String name) {
                this.parameter_name = name;
                this.raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                this.setParaHelpHint("Round number for saving files.");
            }

            @Override
            public void command_read_all() {
            }

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // Stores val as given, without a type or range check.
                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public Object valueActionPerformed(Object o) {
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
                            // Integer.valueOf rejects empty text, decimals and anything outside
                            // the int range, such as "2147483648". In that case value keeps its
                            // previous number.
                            Integer v = Integer.valueOf(txt);
                            value = v;
                        } catch (Exception e) {
                            Util.errMsg("Illegal number for Run Number!\n");
                        }
                    }
                }
                return null;
            }

            @Override
            public void regOKActionPerformed() {
            }
        }

        /**
         * Holds the test period in memory only; it never touches the device.
         */
        class TestPeriod extends IFParameterDef {

            public TestPeriod(String name) {
                this.parameter_name = name;
                this.raw_code = null;
                // The default period is 20, in the seconds unit set below. rUnit is ignored on
                // write.
                value = 20;
                value_options = null;
                unit_options = null;
                unit = Enums.eTimePeriod.Seconds.toString();
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                this.setParaHelpHint("Test period for Read-only-and-saving test and Write-only-and-saving test.");
            }

            @Override
            public void command_read_all() {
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
            public Object valueActionPerformed(Object o) {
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
                            Integer v = Integer.valueOf(txt);
                            value = v;
                        } catch (Exception e) {
                            Util.errMsg("Illegal number for Test period!\n");
                        }
                    }
                }
                return null;
            }

            @Override
            public void regOKActionPerformed() {
            }
        }
    }

}
