package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import javax.swing.JTextField;

public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl {
    String STR_Start_Demo = "Start Demo";
    String STR_Stop_Demo = "Stop Demo";
    ISL7x148VersalMonitorEval myEval;
    ISL7x148VersalMonitorPinCtrlIF myPinCtrl;

    MonitorPanel versalMonitorPanel = null;
    MonitorPanel demoMonitorPanel = null;

    public class DemoMonitor extends IFFeatureControl.IFFeatureDef {

        CommonDefs.SimplePatternGen patternGen = new CommonDefs.SimplePatternGen(1.0, 0.6, CommonDefs.ePattern.Triangle);
        /**
         * Entries run from the highest fault bit down, so bit 0 of the status word maps to the
         * last entry ("FLT#") and bit 14 to the first ("VO TRANS").
         */
        String[] fault_status_list = {"VO TRANS", "VO OOR", "CML", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2 PH2", "OC2 PH1", "OC1 PH2", "OC1 PH1", "NOC PH2", "NOC PH1", "ON FAULT", "FLT#"};
        String[] action_list = {load_en_states[0]};
        String STR_SAlert_Pin = "SAlert Pin";

        Color Fault_ON = Color.red;
        Color Fault_OFF = Color.green;
        Color Fault_NA = Color.gray;

        @Override
        public Object init(Object ob) {

            ((MonitorPanel) ISL7x148VersalMonitorFeatureCtrlIF.this.myEval.getExtraMonitorPanels().get(0)).registerFeature(getMyPanel());

            // locate the demo and Versal monitor panels once
            if (null == ISL7x148VersalMonitorFeatureCtrlIF.this.demoMonitorPanel) {
                java.util.ArrayList<MonitorPanel> mpList = getMyPanel().getIRadFrame().getMonitorPanelList();
                for (MonitorPanel mp : mpList) {
                    if (mp.getPanelName().equals(myEval.strTelePanelName)) {
                        demoMonitorPanel = mp;
                    } else if (mp.getPanelName().equals(myEval.strVersalPanelName)) {
                        versalMonitorPanel = mp;
                    }
                }
            }

            // The calls below dereference demoMonitorPanel, so a monitor panel named
            // strTelePanelName must exist by now. The name search runs only while demoMonitorPanel
            // is null, so versalMonitorPanel is looked up only on that pass too.
            getMyPanel().getIRadFrame().setDomainPanel(demoMonitorPanel);
            demoMonitorPanel.initPlotSettings();
            demoMonitorPanel.OKPlotSettingsActionPerformed();

            return Enums.eStatus.SUCCESS;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            // The enclosing view is built before the feature panel is created for this feature.
            ISL7x148VersalMonitorFeatureCtrlIF.this.makeView();
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();

            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);

            return myPanel;
        }

        @Override
        public Object readAll(Object ob) {
            // only read while the Versal monitor is not running
            if (versalMonitorPanel == null || !versalMonitorPanel.getIsMonitorOnGoing()) {
                // Skipped while the Versal monitor is capturing. If no Versal panel was found, the
                // read always happens.
                readTeleCommandClicked();
                readFaultCommandClicked();
            }
            return Enums.eStatus.SUCCESS;
        }

        // averaging settings, enabled by default
        boolean singleAveEn = true;
        int singleAveLen = 5;
        boolean continuousAveEn = true;
        int continuousAveLen = 5;

        public void setSingleAveEn(boolean b) {
            singleAveEn = b;
        }

        public boolean getSingleAveEn() {
            return singleAveEn;
        }

        public boolean getContinuousAveEn() {
            return continuousAveEn;
        }

        public int getSingleAveLen() {
            return singleAveLen;
        }
        
        public int getContinuousAveLen() {
            return continuousAveLen;
        }

        public void setSingleAveLen(int len) {
            singleAveLen = len;
        }
        /**
         * Toggling the mode resets each signal's averaging window so earlier samples do not carry
         * over.
         */
        public void setContinuousAveEn(boolean b) {
            continuousAveEn = b;

            // update the signal setting if changed
            for (String teleName: tele_signals) {
                TeleSignal tele = (TeleSignal)parameter_map.get("Master:" + teleName);
                if (tele != null && tele.getIsAverageEnabled() != b) {
                    tele.setIsAverageEnabled(b);

                    // need to reset window to take care of changes!
                    tele.getAveWinBuf().reset(tele.getAverageWinLen());
                }
            }
        }

        public void setContinuousAveLen(int len) {
            // Lengths of zero or less and unchanged lengths are ignored.
            if (len > 0 && len != continuousAveLen) {

                // update the signal setting if changed
                for (String teleName: tele_signals) {
                    TeleSignal tele = (TeleSignal)parameter_map.get("Master:" + teleName);
                    if (tele != null && tele.getAverageWinLen() != len) {

                        // need to reset window to take care of changes!
                        tele.getAveWinBuf().reset(len);
                    }
                }

                // Stored only after the windows are resized, so the field matches the buffers.
                continuousAveLen = len;
            }
        }

        /**
         * Reads each telemetry code whose bit is set in teleIndex and stores the averages in
         * teleValues in ascending bit order. Any I2C failure returns null and discards the partial
         * results. For example, teleIndex 0b101 stores code 0 then code 2 and returns 5.
         */
        public Integer getTeleResultsFromDUT(int teleIndex, int[] teleValues) {
            if (teleValues == null || teleValues.length < 1) return null;
            
            int jj = 0, rIdx = 0, len = 0;
            String rName;
            
            // note: we do a simple average here, but other average methods can be defined here
            double sum;

            ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");

            int repeatCnt = 1;
            // Repeated reads apply only to single reads with the monitor off. Otherwise each code
            // is read once.
            if (singleAveEn && (singleAveLen > 0) && myEval != null && !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                repeatCnt = singleAveLen;
            }
            
            for (int ii=0; ii<Tele_Code_Map.size(); ii++) {
                if ((teleIndex >> ii & 1) == 1) {
                    rName = Tele_Code_Map.get(ii);

                    // need to read DUT
                    sum = 0;
                    
                    jj=0;
                    while (jj < repeatCnt) {
                        // Each sample selects code ii through TELEMETRY_REQ before reading it, so
                        // the request and the read must stay paired inside the loop.
                        if (Enums.eStatus.SUCCESS != devPMBUS.getRegAccess().write_register_single_ext("TELEMETRY_REQ", ii)) {
                            Util.errMsg("Failed in I2C access!\n");
                            return null;
                        }

                        Long rv = devPMBUS.getRegAccess().read_register_single(rName);
                        if (null == rv) {
                            Util.errMsg("Failed in I2C access!\n");
                            return null;
                        } else {
                            sum += rv;
                            jj++;
                        }
                    }
                    
                    // If teleValues is full, returns only the bits read so far, so the caller sees
                    // which codes are missing.
                    if (teleValues.length <= len) return rIdx;
                    
                    // Integer division truncates the average. For example, samples 10, 11, 11, 11
                    // and 12 sum to 55, and 55/5 gives 11.
                    teleValues[len++] = (int) (sum/repeatCnt);
                    
                    rIdx |= 1 << ii;
                }
            }
            
            // bit ii of the result marks telemetry code ii as read; the values are
            // stored in teleValues in ascending bit order
            return rIdx;
        }

        /**
         * Consumes teleValues in the same ascending bit order that getTeleResultsFromDUT filled
         * it. Bit ii must name the same code in Tele_Code_Map and Tele_Code_Signal_Map.
         */
        public void updateTeleResults(int teleIndex, int[] teleValues) {
            if (teleValues == null || teleValues.length < 1) return;

            String rName;
            TeleSignal ts;
            int curVal, rIdx = 0;

            for (int ii=0; ii<Tele_Code_Signal_Map.size(); ii++) {
                if ((teleIndex >> ii & 1) == 1) {
                    // Stops without error when fewer values than set bits were supplied.
                    if (rIdx >= teleValues.length) return;
                    
                    curVal = teleValues[rIdx++];
                    rName = Tele_Code_Signal_Map.get(ii);

                    ts = (TeleSignal)parameter_map.get("Master:" + rName);
                    if (null != ts) {
                        ts.write_parameter(curVal, ts.getUnit());
                    }
                }
            }
            
            
        }
        
        /**
         * Updates the fault labels from a status word read elsewhere. A null word returns FAILURE
         * before any label changes. A null pin state returns FAILURE after the fault labels are
         * already updated.
         */
        public Enums.eStatus updateFaultStatusGUIOnly(Long rv, PinDef.Pin_State pin_sa) {

            // I2C read failed
            if (null == rv) {
                return Enums.eStatus.FAILURE;
            }

            boolean clearNeeded = false;
            
            // Only the low 15 bits are shown, one per fault_status_list entry. Label keys are
            // "Master" plus the name with no colon, unlike the "Master:" telemetry keys.
            for (int ii = 0; ii < fault_status_list.length; ii++) {
                boolean isOn = ((rv >> ii & 1) == 1);
                ( (LabelButton) parameter_map.get("Master" + fault_status_list[fault_status_list.length-1-ii])).setStatus(isOn);
                
                if (isOn) {
                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                        Util.infoMsg("Fault: " + fault_status_list[fault_status_list.length-1-ii] + " is detected!\n");
                    }
                    clearNeeded = true;
                }
            }

            // pinCntrl read failed
            if (null != pin_sa) {
                ((LabelButton) parameter_map.get("Master" + STR_SAlert_Pin)).setStatus(pin_sa == PinDef.Pin_State.Low);
            } else {
                Util.errMsg("Failed in Pin Access!\n");
                return Enums.eStatus.FAILURE;
            }   
            return Enums.eStatus.SUCCESS;
        }
        
        public Enums.eStatus updateFaultStatusFromDUT()  {
            ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");

            Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");

            // I2C read failed
            if (null == rv) {
                Util.errMsg("Failed in I2C Access!\n");
                return Enums.eStatus.FAILURE;
            }

            boolean clearNeeded = false;
            
            for (int ii = 0; ii < fault_status_list.length; ii++) {
                boolean isOn = ((rv >> ii & 1) == 1);
                ( (LabelButton) parameter_map.get("Master" + fault_status_list[fault_status_list.length-1-ii])).setStatus(isOn);
                
                if (isOn) {
                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) Util.infoMsg("Fault: " + fault_status_list[fault_status_list.length-1-ii] + " is detected!\n");
                    clearNeeded = true;
                }
            }

            // read the SALERT pin; null means the pin access failed
            PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().read_pin_state(myPinCtrl.getPinNames().SALERT);
            // SALERT is shown active when the pin reads Low.
            if (null != pin_sa) {
                ((LabelButton) parameter_map.get("Master" + STR_SAlert_Pin)).setStatus(pin_sa == PinDef.Pin_State.Low);

                // clear faults when monitor is on
                if (clearNeeded && myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                    // Faults are cleared automatically only while the monitor is on. Otherwise
                    // they stay set until clearFaultCommandClicked.
                    devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0L);
                    myEval.getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state( ((ISL7x148VersalMonitorPinCtrlIF) myEval.getPinControlIF()).getPinNames().SALERT, PinDef.Pin_State.High);
                }
            } else {
                Util.errMsg("Failed in Pin Access!\n");
                return Enums.eStatus.FAILURE;
            }

            return Enums.eStatus.SUCCESS;
        }

        public void updateVoutPattern() {
            // The pattern action is keyed by its bare name, without the "Master" prefix.
            ActionVoutPattern vp = (ActionVoutPattern)parameter_map.get(action_list[0]);
            if (null != vp && vp.getIsStarted()) {
                ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");
                double val = patternGen.get();
                
                // The pattern value is scaled by 125, so 0.6 gives 75 and 1.0 gives 125. The debug
                // note fires outside 25..150.
                long lv = (long)(val*125);
                if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1 &&
                    (lv > 150 || lv < 25))
                    Util.dbgMsg(String.format("NOTE: VOUTCOMMAND out of range at %08x\n", lv));
                
                devPMBUS.getRegAccess().write_register_single("VOUT_COMMAND", lv);
                Util.sleep(1);
            } else {
                // Resetting while stopped makes the next start begin the pattern afresh.
                patternGen.reset();
            }
        }

        public void readTeleCommandClicked() {
            Integer index = 0;
            TeleSignal ts;
            int cnt = 0;
            String rName;
            
            // decide which cmd to read...
            for (int ii=0; ii<Tele_Code_Signal_Map.size(); ii++) {
                rName = Tele_Code_Signal_Map.get(ii);

                ts = (TeleSignal)parameter_map.get("Master:" + rName);
                if (null != ts && ts.getIsChecked()) {
                    // The mask is an int, so at most 32 telemetry codes can be selected.
                    index |= 1<<ii;
                    cnt++;
                }
            }
            
            if (cnt > 0) {
                // The array is sized to the number of checked signals, so each selected code gets
                // exactly one slot.
                int[] ra = new int[cnt];
                // The returned mask holds only the codes actually read, and updateTeleResults
                // relies on it.
                index = getTeleResultsFromDUT(index, ra);
                if (index != null) {
                    updateTeleResults(index, ra);
                }
            }
        }

        public void readFaultCommandClicked() {
            updateFaultStatusFromDUT();
        }

        public void clearFaultCommandClicked() {
            ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");
            devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0L);

            // de-assert the SALERT pin as well
            myEval.getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state( ((ISL7x148VersalMonitorPinCtrlIF) myEval.getPinControlIF()).getPinNames().SALERT, PinDef.Pin_State.High);
        }

        public void LoadEnClicked(PinDef.Pin_State pinS) {
            myEval.getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state( ((ISL7x148VersalMonitorPinCtrlIF) myEval.getPinControlIF()).getPinNames().VCCINT_LOAD_ENB, pinS);
        }

        public void StartDemoClicked(String commName) {
            // Only the exact "Start Demo" label starts the demo. Any other name stops it. The
            // Versal feature's demo button is relabelled to match in both cases.
            if (commName.equals(STR_Start_Demo)) {
                ((CommandButton) parameter_map.get(STR_Start_Demo)).setDisplayName(STR_Stop_Demo);
                if (demoMonitorPanel != null) {
                    demoMonitorPanel.startCapture();
                    demoMonitorPanel.disableStartMonitor();
                }
                if (versalMonitorPanel != null) {
                    versalMonitorPanel.startCapture();
                    versalMonitorPanel.disableStartMonitor();
                }

                // command panel demo button
                ((VersalMonitor.CommandButton) ((VersalMonitor) Feature_Map.get(myEval.strVersalPanelName)).getParameterMap().get(STR_Start_Demo)).setDisplayName(STR_Stop_Demo);

            } else {
                ((CommandButton) parameter_map.get(STR_Start_Demo)).setDisplayName(STR_Start_Demo);
                if (demoMonitorPanel != null) {
                    demoMonitorPanel.stopCapture();
                    demoMonitorPanel.enableStartMonitor();
                }
                if (versalMonitorPanel != null) {
                    versalMonitorPanel.stopCapture();
                    versalMonitorPanel.enableStartMonitor();
                }

                // command panel demo button
                ((VersalMonitor.CommandButton) ((VersalMonitor) Feature_Map.get(myEval.strVersalPanelName)).getParameterMap().get(STR_Start_Demo)).setDisplayName(STR_Start_Demo);
            }
        }

        class LabelButton extends IFParameterDef
        {

            @Override
            public Object read_parameter(String read_type) {return null;}
            /**
             * Labels are display-only. Writes always report EXCEPTION.
             */
            @Override
            public int write_parameter(Object val, String w_w_rule) {return CommonDefs.RETURN_VALUE.EXCEPTION;}
            @Override
            public void regOKActionPerformed() {}

            @Override
            public void command_read_all() {}

            public void setStatus(boolean isON)
            {
                // The background is compared by reference. Only a label created with the Fault_NA
                // instance stays gray and is never recolored.
                Color bgColor = ((JTextField)atom_list.get(0).atom_widget).getBackground();
                if (bgColor != Fault_NA) {
                    ((JTextField)atom_list.get(0).atom_widget).setBackground(isON?Fault_ON:Fault_OFF);
                }
            }

            /**
             * Builds a single non-editable text field. A null colour leaves the widget default in
             * place.
             */
            public LabelButton(String pName, String dispName, Color fgC, Color bkC)
            {

                parameter_name = pName;
                display_name = dispName;
                isMonitorEnabled = true;
                isChecked = false;

                int offsetY = 0;
                GUIAtom ga;
                String aName = GUICommonStrings.Feature_Command_Read;

                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);

                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JTextField)ga.atom_widget).setEditable(false);
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));

                if (null != fgC) ((JTextField)ga.atom_widget).setForeground(fgC);
                if (null != bkC) ((JTextField)ga.atom_widget).setBackground(bkC);

                atom_list.add(ga);
                this.setIsOnMonitor(true);
            }
        } //end LabelButton

    }

}
