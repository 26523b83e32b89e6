package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.Color;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 *
 * Feature control for the ISL74420: configures the frequency and phase of each of its four clock outputs.
 *
 */
public class ISL74420FeatureCtrlIF extends IFFeatureControl {
    ISL74420Eval myEval;

    public class DevConfig extends IFFeatureDef {
        String[] pin_states = PinDef.TriPin_State.Low.toStringArray();

        String strReviewButtName = "Review Settings";

        /**
         * Five phase lists, from a single 0-degree entry up to 15-degree steps; see updateByFreq
         * for which frequency indices use which.
         */
        Object[] phase_lists = new Object[5];

        String strCLKOutFREQ = "FREQ_OUT";
        String strCLKOutPHASE = "PHASE_OUT";
        String strFREQPin0 = "FREQ_Pin0_OUT";
        String strFREQPin1 = "FREQ_Pin1_OUT";
        String strFREQPin2 = "FREQ_Pin2_OUT";
        String strPHASEPin0 = "PHASE_Pin0_OUT";
        String strPHASEPin1 = "PHASE_Pin1_OUT";
        String strPHASEPin2 = "PHASE_Pin2_OUT";

        /**
         * Output frequencies in kHz for each register code 0..13, one table per prescaler pin
         * state. For example, code 1 is 24000 under Low, 12000 under Float and 6000 under High.
         * All three tables must keep the same length, since a code is reused across them.
         */
        Double[] prescl_low = {48000.0, 24000.0, 12000.0, 4000.0, 2000.0, 1000.0, 500.0, 400.0, 333.0, 250.0, 200.0, 167.0, 125.0, 100.0};
        Double[] prescl_float = {48000.0, 12000.0, 6000.0, 2000.0, 1000.0, 500.0, 250.0, 200.0, 167.0, 125.0, 100.0, 83.3, 62.5, 50.0};
        Double[] prescl_high = {48000.0, 6000.0, 3000.0, 1000.0, 500.0, 250.0, 125.0, 100.0, 83.3, 62.5, 50.0, 41.7, 31.3, 25.0};
        /**
         * The combo index is used directly as the TriPin_State ordinal in handleCBBoxValueChanged,
         * so these entries must follow the enum's declaration order.
         */
        String[] prescl_list = {"0: Divide-by-2(PRESCL low)", "1: Divide-by-4(PRESCL floating)", "2: Divide-by-8(PRESCL high)"};
        String STR_Prescale = "Prescale";

        /**
         * Read-only pin parameter whose value is always one of pin_states. It starts at the first
         * state, and writes accept only a String naming one of them.
         */
        class ConfigPin extends IFParameterDef {
            //Constructor
            public ConfigPin(final String name) {
                this.parameter_name = name;
                this.value_options = pin_states;
                this.value = value_options[0];
                this.unit_options = null;
                this.unit = null;
                this.type = Data_Type.RO;
                this.group = Data_Group.Public;

                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String unit) {
                return this.value;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                if (value instanceof String) {
                    final int iv = Util.findStringInArray((String) value, (String[]) this.value_options);
                    if (iv < 0 || iv >= this.value_options.length) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    } else {
                        this.value = value;
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                } else {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }
            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
        }

        class ReviewCommand extends Command {

            /**
             * Class: ReviewCommand - command functionality. Internally using ReviewCallback
             */
            class ReviewCallback implements CommandCallback {
                /**
                 *
                 * Callback method supporting checking ISL74420 rules
                 *
                 * @param obj not used
                 * @return always NULL
                 */
                @Override
                public Object runCallback(final Object obj) {
                    String ReviewInfo = "<html>";
                    String sFreq;
                    String sPhase;

                    // Each channel is re-read from the device before its values are shown, so the
                    // dialog reflects the hardware rather than stale GUI values.
                    for (int ii = 0; ii < 4; ii++) {
                        reviewChannel(ii);

                        sFreq = parameter_map.get(strCLKOutFREQ + ii).getValue().toString();
                        sPhase = parameter_map.get(strCLKOutPHASE + ii).getValue().toString();

                        //Show the channel settings
                        ReviewInfo += "Ch" + ii + ": FREQ(<font color='red'>" + sFreq + "</font>)KHz - PHASE(<font color='red'>" + sPhase + "</font>)<br><br>";
                    }
                    //Check the rules
                    Enums.eStatus es = checkRules();
                    ReviewInfo += es.GetResult().toString();

                    ReviewInfo += "</html>";
                    //Show the message dialog
                    JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(), ReviewInfo, "Channel settings", JOptionPane.INFORMATION_MESSAGE);

                    //if BD is not null update
                    if (myEval.getGlobalSettings() != null
                            && myEval.getGlobalSettings().getNavigatorGUI() != null
                            && myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null
                            && !currentFeature.getIsOnGUIUpdate()) {

                        //update the view
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    }
                    return null;
                }
            }

            //Constructor
            public ReviewCommand() {
                this.command_name = strReviewButtName;
                this.command_callback = new ReviewCallback();
            }
        }

        /**
         * Map a parameter name to channel 0..3 by its "OUT_n" part, or -1 for null or unmatched
         * names. The first match in order 0..3 wins.
         */
        public int findChanIDFromName(String rName){
            int rv = -1;
            if(rName != null
                &&
                    rName.contains("OUT")){
                if (rName.contains("OUT_0")) {
                    rv = 0;
                } else if (rName.contains("OUT_1")) {
                    rv = 1;
                } else if (rName.contains("OUT_2")) {
                    rv = 2;
                } else if (rName.contains("OUT_3")) {
                    rv = 3;
                }
            }
            return rv;
        }
        /**
         * Refresh one channel from the device. The prescaler goes first so the code read back
         * indexes the right frequency table. The frequency goes before the phase so the phase list
         * matches the new frequency. A negative id does nothing.
         */
        public void reviewChannel(int id){
            String strCLKOutFREQChRev;
            String strCLKOutPHASEChRev;
            String strFREQPin0ChRev;
            String strFREQPin1ChRev;
            String strFREQPin2ChRev;
            String strPHASEPin0ChRev;
            String strPHASEPin1ChRev;
            String strPHASEPin2ChRev;

            int chanNumber = id;
            if(chanNumber >= 0){
                strCLKOutFREQChRev = strCLKOutFREQ + chanNumber;
                strCLKOutPHASEChRev = strCLKOutPHASE + chanNumber;
                strFREQPin0ChRev = strFREQPin0 + chanNumber;
                strFREQPin1ChRev = strFREQPin1 + chanNumber;
                strFREQPin2ChRev = strFREQPin2 + chanNumber;
                strPHASEPin0ChRev = strPHASEPin0 + chanNumber;
                strPHASEPin1ChRev = strPHASEPin1 + chanNumber;
                strPHASEPin2ChRev = strPHASEPin2 + chanNumber;

                //Update preScl first
                ((CLKFreq) parameter_map.get(strCLKOutFREQChRev)).updatePreScl(myEval.getGUIParameters().getPrescaler());
                //Read values from ISL74420
                parameter_map.get(strCLKOutFREQChRev).read_parameter(null);
                //Update the phase according to new frequency
                parameter_map.get(strCLKOutPHASEChRev).read_parameter(null);
            }

        }

        class CLKFreq extends ComboBoxConfig {
            //Constructor
            public CLKFreq(String name, String displayName, Color foreColor, Color bgColor, Object oVal, Object[] oValList, String sUnit, String[] sUnitList) {
                super(name, displayName, foreColor, bgColor, oVal, oValList, sUnit, sUnitList);

            }

            @Override
            public Object cbBoxValueChanged(Object objIdx) {
                // The combo selection index is used directly as the register code. An out-of-range
                // selection is ignored but still reports NORMAL.
                int v;
                if (objIdx instanceof Integer) {
                    v = (int) objIdx;

                    if (v >= 0 && v < this.value_options.length) {
                        //Update the freq with the selection
                        this.value = this.value_options[v];
                        //Write to pins as well
                        Value2WritePins(v, parameter_name);

                        //Update the phase to match the new frequency
                        int chId = findChanIDFromName(parameter_name);
                        String pName = strCLKOutPHASE + "_" + Integer.toString(chId);
                        if (parameter_map.get(pName) != null) {
                            ((CLKPhase) parameter_map.get(pName)).updateByFreq(v);
                        }
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            /**
             * The register code is an index into the frequency table of the current prescaler.
             * Returns null for codes outside that table or when no channel can be derived from the
             * name, and on success also narrows that channel's phase list.
             */
            @Override
            public Object read_parameter(final String unit) {
                String rName = parameter_name;
                Long v = ((ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands")).getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                } else {
                    //Keep the low byte only
                    v = v & 0xffL;
                    if (v < 0 || v >= this.value_options.length) {
                        return null;
                    } else {
                        this.value = this.value_options[v.intValue()];    //update value of the parameter
                        Value2WritePins((int) (long) v, rName);
                        updateWidgetValue(value, value_options);

                        int chId = findChanIDFromName(rName);
                        // Only channels 0..3 exist; any other id makes the read return null.
                        if (chId >= 0 && chId < 4) {
                            //Update the phase as well
                            String pName = strCLKOutPHASE + "_" + chId;
                            if (parameter_map.get(pName) != null) {
                                ((CLKPhase) parameter_map.get(pName)).updateByFreq((int) (long) v);
                            }
                            return this.value;
                        } else {
                            return null;
                        }
                    }
                }
            }

            @Override
            public int write_parameter(Object val, final String unit) {
                String rName = this.parameter_name;
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");

                int v;
                if (val == null) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                // The register is written before the cached value and pins change, so a failed
                // write leaves the parameter unchanged.
                try {
                    final int iv = Util.findObjectInArray(val, value_options);
                    if (iv < 0 || iv > value_options.length) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    } else {
                        v = devI2CBUS.getRegAccess().write_register_single(rName, iv);
                        if (v != CommonDefs.RETURN_VALUE.NORMAL) {
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }

                        this.value = this.value_options[iv];
                        Value2WritePins(iv, rName);
                    }
                } catch (final Exception e) {
                    Util.dbgMsg("Failed in write_parameter for " + rName + ".\n");
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }


            /**
             * Swap the frequency table for the new prescaler but keep the selected index, since
             * the register holds the index and not the frequency. For example, index 2 reads 12000
             * kHz under Low and becomes 6000 kHz under Float. Returns EXCEPTION for a null
             * setting.
             */
            public int updatePreScl(PinDef.TriPin_State prescl_setting) {
                int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
                if (null == prescl_setting) {
                    return rv;
                }

                int idx = 0;
                if (this.value != null && this.value_options != null) {
                    idx = Util.findObjectInArray(this.value, this.value_options);
                }
                switch (prescl_setting) {
                    case Float:
                        this.value_options = prescl_float;
                        break;
                    case High:
                        this.value_options = prescl_high;
                        break;
                    case Low:
                    default:
                        this.value_options = prescl_low;
                        break;
                }
                //Update units and values
                setValueAndUnit(this.value_options[idx], this.value_options, Enums.eUnitFrequency.KHz.toString(), null);

                if (idx < 0 || idx >= this.value_options.length) {
                    return rv;
                } else {
                    this.value = this.value_options[idx];
                    rv = CommonDefs.RETURN_VALUE.NORMAL;
                    return rv;
                }

            }

        }

        class CLKPhase extends ComboBoxConfig {
            public CLKPhase(String name, String displayName, Color foreColor, Color bgColor, Object oVal, Object[] oValList, String sUnit, String[] sUnitList) {
                super(name, displayName, foreColor, bgColor, oVal, oValList, sUnit, sUnitList);
                // phase_lists is shared by the whole DevConfig and is only filled here. A CLKPhase
                // must be constructed before updateByFreq, getPhaseRegValueIdx, read_parameter or
                // write_parameter use it.
                phase_lists[0] = new Integer[]{0};
                phase_lists[1] = new Integer[]{0, 180};
                phase_lists[2] = new Integer[]{0, 90, 180, 270};
                phase_lists[3] = new Integer[]{0, 60, 120, 180, 240, 300};
                phase_lists[4] = new Integer[]{0, 15, 30, 45, 60, 75, 90, 105, 120, 135, 150, 165, 180, 195, 210, 225, 240, 255, 270, 285, 300, 315, 330, 345};

            }

            @Override
            public Object cbBoxValueChanged(Object objIdx) {
                int v;
                if (objIdx instanceof Integer) {
                    v = (int) objIdx;

                    if (v >= 0 && v < this.value_options.length) {
                        //Update the phase with the selection
                        this.value = this.value_options[v];
                        //Write to pins as well
                        Value2WritePins(v, parameter_name);
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            /**
             * Narrow the phase choices to match frequency index freq_idx, which must be 0..13 to
             * fit the 14-entry tables. Indices 0..3 pick phase_lists[0..3] and any higher index
             * picks the 15-degree list. The current phase is kept if the new list holds it,
             * otherwise it falls back to 0; for example, 90 degrees becomes 0 when the list
             * shrinks to {0, 180}.
             */
            public int updateByFreq(int freq_idx) {
                int idx;
                if (freq_idx >= 0 && freq_idx <= 13) {
                    idx = freq_idx;
                    //Limit to Range [0, 4]
                    idx = idx > 4 ? 4 : idx;
                    this.value_options = (Object[]) phase_lists[idx];
                    idx = Util.findObjectInArray(value, value_options);
                    if (idx >= 0 && idx < value_options.length) {
                        this.value = this.value_options[idx];    //update value of the parameter
                    } else {
                        this.value = this.value_options[0];
                    }

                    updateWidgetValue(this.value, value_options);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            /**
             * Return the register code for the phase selected in the first combo box widget: the
             * selected degrees' position in the full 15-degree list. For example, 180 degrees, at
             * selection 2 in {0, 90, 180, 270}, gives code 12. Returns -1 if no valid selection is
             * found.
             */
            public int getPhaseRegValueIdx() {
                int idx = -1;
                GUIAtom ga;

                //Get the values from Atom
                for (int ii = 0; ii < this.atom_list.size(); ii++) {
                    ga = this.atom_list.get(ii);
                    if (ga.atom_widget instanceof JComboBox) {
                        idx = ((JComboBox) ga.atom_widget).getSelectedIndex();
                        break;
                    }
                }

                if (idx >= 0 && idx < this.value_options.length) {
                    int val = (int) (Integer) this.value_options[idx];
                    idx = Util.findObjectInArray(val, (Integer[]) phase_lists[4]);
                } else {
                    idx = -1;
                }

                return idx;
            }

            @Override
            public Object read_parameter(final String unit) {
                String rName = parameter_name;

                Long v = ((ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands")).getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                } else {
                    //Keep the low byte only
                    v = v & 0xffL;
                    // The register code indexes the full 15-degree list whatever the current
                    // frequency, so code 6 reads as 90 degrees. Codes of 24 and up return null.
                    if (v < 0 || v >= ((Integer[]) phase_lists[4]).length) {
                        return null;
                    } else {
                        this.value = ((Integer[]) phase_lists[4])[v.intValue()];    //update value of the parameter
                        Value2WritePins((int) (long) v, rName);

                        return this.value;
                    }
                }
            }

            @Override
            public int write_parameter(Object val, final String unit) {
                String rName = this.parameter_name;
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");

                int v;
                if (val == null) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                try {
                    final int iv = Util.findObjectInArray(val, (Integer[]) phase_lists[4]);
                    if (iv < 0 || iv > ((Integer[]) phase_lists[4]).length) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    } else {
                        v = devI2CBUS.getRegAccess().write_register_single(rName, iv);
                        if (v != CommonDefs.RETURN_VALUE.NORMAL) {
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }

                        this.value = ((Integer[]) phase_lists[4])[iv];
                        Value2WritePins(iv, rName);
                    }
                } catch (final Exception e) {
                    Util.dbgMsg("Failed in write_parameter for " + rName + ".\n");
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

        }

        //Support Logic of Combo Box
        Object handleCBBoxValueChanged(Object objIdx, ComboBoxConfig configCBBox) {
            String pName = configCBBox.getParamMCUCommName();

            int prescl = -1;
            //Update Pins of Prescale
            if (pName.equals(STR_Prescale) && objIdx instanceof Integer) {
                prescl = (int) objIdx;
                if (prescl >= 0 && prescl < prescl_list.length) {
                    PinDef.TriPin_State pinState = PinDef.TriPin_State.values()[prescl];

                    //Update the PRESCL for all frequency registers
                    for (int ii = 0; ii < 4; ii++) {
                        CLKFreq freq = (CLKFreq) parameter_map.get(strCLKOutFREQ + "_" + ii);
                        freq.updatePreScl(pinState);
                    }
                }

            }

            return Enums.eStatus.SUCCESS;
        }
    }
}
