package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.AveDataBuffer;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl {

    ISL7x148VersalMonitorEval myEval;

    public class  VersalMonitor extends IFFeatureDef {


        boolean continuousAveEn = true;
        int     continuousAveLen = 5;
        class VersalSignal extends IFParameterDef {
            @Override
            public Enums.eStatus startMonitor(Object in) {
                // Averaging only gets a window buffer when it is enabled with a positive length.
                if(getIsAverageEnabled()&&getAverageWinLen()>0) {
                    setAveWinBuf(getAverageWinLen());
                }
                return Enums.eStatus.SUCCESS;
            }
            public Object CheckActionPerformed(Object o){
                return null;
            }
            int average_raw_code = 0;
            ArrayList<Integer> raw_codes = new ArrayList<Integer>();
            /**
             * Codes are appended, not replaced, and they pile up until read_parameter clears them.
             */
            public void setRawCodes(ArrayList<Integer> ar){
                //here we check if enableaverage is enabled for this signal and process the code here
                for(int ii=0;ii<ar.size();ii++){
                    raw_codes.add(ar.get(ii));
                }

                if(getIsAverageEnabled()&&getAverageWinLen()>0) {
                    AveDataBuffer adb = getAveWinBuf();
                    adb.addSamples(raw_codes.toArray());
                    // The buffer returns as many ordered samples as were accumulated. The cast
                    // fails unless getOrderedSamples returns an int[].
                    raw_codes = (ArrayList<Integer>) Arrays.stream((int[])adb.getOrderedSamples(raw_codes.size()))
                            .boxed()
                            .collect(Collectors.toList());
                }

                // already read need to store and collect to average
                if((myEval!=null)&&(!getIsOnMonitor()||!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())) {
                    read_parameter(unit);
                }
            }
            public VersalSignal(String name, String displayName, Double val, String uNit){
                setParentFeaure(currentFeature);
                parameter_name = name;
                display_name = displayName;
                value_options = null;
                value = val;
                unit_options = null;
                unit = uNit;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = true;
                isPlotEnabled = true;
                isRecordEnabled = true;
                // These plot margins are fractions of the range: 5% for the bus rail, 2% for the
                // MGTY and DDR rails, and 1% for the rest.
                if (display_name.equals(STR_ISL73007_5VBUS2)){
                    setTopMarginPercent(0.05);
                    setBottomMarginPercent(0.05);
                } else if(display_name.contains("MGTY")
                        ||display_name.contains("DDR")){
                    setTopMarginPercent(0.02);
                    setBottomMarginPercent(0.02);
                } else {
                    setTopMarginPercent(0.01);
                    setBottomMarginPercent(0.01);

                }
                // Every signal starts with averaging on over a window of continuousAveLen samples
                // (5 by default).
                setIsAverageEnabled(continuousAveEn);
                setAveWinBuf(continuousAveLen);

                int offsetY = 0;
                // The order atoms are added fixes their list indexes: 0 checkbox, 1 value field, 2
                // unit label, 3 Plot, 4 Record. Other methods reach the widgets by these indexes.
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                ga.height_in_grids = 1;
                ga.width_in_grids  = 1;
                ga.offsetX_in_grids     = 0;
                ga.offsetY_in_grids     = offsetY;
                ((JCheckBox) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name+":Value", null, GUICommonStrings.Widget_Type_TextField);
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80,20));
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name+":Unit", unit, GUICommonStrings.Widget_Type_Label);
                ga.height_in_grids = 1;
                ga.width_in_grids  = 1;
                ga.offsetX_in_grids     = 3;
                ga.offsetY_in_grids     = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name+":RB:Plot", "Plot", GUICommonStrings.Widget_Type_RadioButton);
                ga.height_in_grids = 1;
                ga.width_in_grids  = 1;
                ga.offsetX_in_grids     = 4;
                ga.offsetY_in_grids     = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name+":RB:Rec", "Record", GUICommonStrings.Widget_Type_RadioButton);
                ga.height_in_grids = 1;
                ga.width_in_grids  = 1;
                ga.offsetX_in_grids     = 5;
                ga.offsetY_in_grids     = offsetY;
                atom_list.add(ga);

                // setIsChecked reads atom 0, so it must run after atom_list is filled.
                setIsOnMonitor(true);
                setIsChecked(true);

            }

            /**
             * The first branch averages buffered codes into one value. The monitor branch converts
             * each code and returns a double[]. With no myEval, null is returned.
             */
            public Object read_parameter(String cUnit){
                Object ro = null;
                if((myEval!=null)&&(!getIsOnMonitor()||!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())) {
                    int adcOut = 0;
                    double rValue = 0.0;
                    long rc = 0x0;
                    try {
                        // Returning here skips both the buffer clear and the text field update.
                        if (raw_codes == null || raw_codes.size() <= 0) return null;
                        double sum =0;
                        for (int ii = 0; ii < raw_codes.size() ; ii++) {
                            sum = sum + raw_codes.get(ii);
                        }
                        // The average of the raw codes is taken before sign extension and
                        // truncated by the int cast. For example, codes 4096 and 4097 give 4096.
                        adcOut = (int)(sum / (double)raw_codes.size());
                        // An unknown unit name makes valueOf throw. The catch below reports it, so
                        // rValue keeps whatever was computed before the throw.
                        Enums.eUnitVolt curUnit = Enums.eUnitVolt.valueOf(cUnit);
                        if(curUnit==null) return null;
                        raw_code = adcOut;
                        rc = raw_code;
                        // 14-bit two's complement sign extension
                        if(((rc>>13)&0x1) == 0x1){
                            // A set bit 13 marks a negative 14-bit code. Invert and mask to 14
                            // bits, add one, then negate. For example, 0x3FFF becomes -1 and
                            // 0x2000 becomes -8192.
                            rc = (rc^0x3FFF) & 0x3FFF;
                            rc += 1;
                            rc = rc*(-1);
                        }
                        // A full scale of 8192 counts maps to 2.5 V, so code 4096 reads 1.25 V and
                        // code -8192 reads -2.5 V.
                        rValue = ( rc / 8192.0 ) * 2.5;
                        if(display_name.equals(STR_ISL73007_5VBUS2)){
                            // This rail is read through a 4x scale, so code 4096 reports 5.0 V.
                            rValue*=4.0;
                        }else if(display_name.equals(STR_ADC_ISENSE)
                                ||display_name.equals(STR_ISL73007_VCCO_50X_HDIO)
                                ||display_name.equals(STR_ISL73007_DDR_VPP)
                        ){
                            rValue*=2.0;
                        }
                        value = rValue;

                        // value follows the signal's own unit, while the returned rValue follows
                        // the caller's cUnit. value is set first so the cUnit scaling below does
                        // not reach it.
                        if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                            value = rValue * 1000;
                        }
                        if (cUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
                            rValue *= 1000;
                        }
                    } catch (Exception e) {
                        Util.errMsg("Invalid data in " + parameter_name + "\n");
                    }
                    // The buffer is cleared even after an exception, so the next read starts from
                    // new codes only.
                    raw_codes.clear();
                    ro = rValue;
                }else if(myEval!=null){
                    double rValue = 0.0;
                    int rc = 0x0;
                    // With the monitor running and this buffer empty, every VersalSignal buffer is
                    // cleared and all signals are read in one pass. This keeps all buffers filled
                    // from the same read.
                    if(raw_codes == null || raw_codes.size()<=0) {
                        for(String pName:parameter_map.keySet()) {
                            if(parameter_map.get(pName) instanceof VersalSignal) {
                                (((VersalSignal)parameter_map.get(pName)).raw_codes).clear();
                            }
                        }
                        readAllSignalsRealTime();
                    }
                    if(raw_codes == null || raw_codes.size()<=0) return null;
                    double[] tempOut = new double[raw_codes.size()];
                    for(int ii = 0;ii<tempOut.length;ii++){
                        rc = raw_codes.get(ii);
                        if(((rc>>13)&0x1) == 0x1){
                            rc = ((rc^0x3FFF) & 0x3FFF);
                            rc = rc+1;
                            rc = rc*(-1);
                        }
                        rValue = ( rc / 8192.0 ) * 2.5;
                        if(display_name.equals(STR_ISL73007_5VBUS2)){
                            // Only Debug1 mode checks the range, and it only prints a message. Raw
                            // 4000 to 4400 is about 4.88 V to 5.37 V after the 4x scale, and the
                            // value is still used.
                            if(CommonDefs.runMode== GUIConfig.eRunningMode.Debug1 &&(raw_codes.get(ii)<4000 ||raw_codes.get(ii)>4400))
                                    Util.dbgMsg(STR_ISL73007_5VBUS2+" out of range!\n");

                            rValue*=4.0;
                        }else if(display_name.equals(STR_ADC_ISENSE)
                                ||display_name.equals(STR_ISL73007_VCCO_50X_HDIO)
                                ||display_name.equals(STR_ISL73007_DDR_VPP)
                        ){
                            rValue*=2.0;
                        }
                        if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                            rValue *= 1000;
                        }
                        tempOut[ii] = rValue;
                        // Samples are buffered only while recording is on and not finished.
                        // Timestamps come from the wall clock per sample, so one batch gets nearly
                        // equal stamps.
                        if(isOnRecording&&!isRecFinished){
                            Object ob = (Object)tempOut[ii];
                            if(getParamDataBuffer().getIsTimeStampEnable()){
                                Long ts = System.currentTimeMillis();
                                getParamDataBuffer().addSamples(ob,ts);
                            }else{
                                getParamDataBuffer().addSamples(ob,null);
                            }
                        }
                    }
                    // The last sample of the batch becomes the shown raw_code and value. The whole
                    // converted batch is returned.
                    raw_code = raw_codes.get(tempOut.length-1);
                    rValue = tempOut[tempOut.length-1];
                    value = rValue;
                    if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                        value = rValue * 1000;
                    }
                    raw_codes.clear();
                    ro = tempOut;
                } else {
                    ro = null;
                }
                if (atom_list!=null && !atom_list.isEmpty()) {
                    // Index 1 is the value text field because of the order atoms are added in the
                    // constructor.
                    Object ob = atom_list.get(1);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null) {
                            if(obb instanceof JTextField) {
                                ((JTextField)obb).setText(String.format("%.3f",value));
                            }
                        }
                    }
                }
                return ro;
            }
            public int write_parameter(Object val, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){
            }
            public void command_read_all(){

            }
            public void setIsChecked(boolean isOn){
                if (atom_list!=null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null) {
                            if(obb instanceof JCheckBox) {
                                ((JCheckBox)obb).setSelected(isOn);
                            }
                        }
                    }
                }


            }
            public boolean getIsChecked(){

                if(atom_list != null && !(atom_list.isEmpty())) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null) {
                            if(obb instanceof JCheckBox) {
                                return ((boolean) ((JCheckBox)obb).isSelected());
                            }
                        }
                    }
                }

                return false;

            }
            public void setIsOnPlot(boolean b){
                isOnPlot = b;
                // Without the size guard, index 3 would throw on a list holding fewer atoms.
                if (atom_list!=null && atom_list.size()>3) {
                    Object ob = atom_list.get(3);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null) {
                            if(obb instanceof JRadioButton) {
                                if(isOnPlot){
                                    ((JRadioButton)obb).setIcon(FeaturePanel.onRoundIcon);
                                }else{
                                    ((JRadioButton)obb).setIcon(FeaturePanel.offRoundIcon);
                                }
                            }
                        }
                    }
                }
            }
            public void setIsOnRecord(boolean b){
                isOnRecord = b;
                // isOnRecording is the flag read_parameter checks before buffering samples, so it
                // is kept equal to isOnRecord.
                isOnRecording = b;
                if (atom_list!=null && atom_list.size()>4) {
                    Object ob = atom_list.get(4);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null) {
                            if(obb instanceof JRadioButton) {
                                if(isOnRecord){
                                    ((JRadioButton)obb).setIcon(FeaturePanel.onRoundIcon);
                                }else{
                                    ((JRadioButton)obb).setIcon(FeaturePanel.offRoundIcon);
                                }
                            }
                        }
                    }
                }
            }
        }

        public String   STR_ISL73007_5VBUS2         ="ISL73007_5VBUS2";
        public String   STR_ADC_ISENSE              ="ADC_ISENSE";
        public String   STR_ISL73007_VCCO_50X_HDIO  ="ISL73007_VCCO_50X_HDIO";
        public String   STR_ISL73007_VCCO_XPIO      ="ISL73007_VCCO_XPIO";
        public String   STR_ISL73849_VCCINT         ="ISL73849_VCCINT";
        public String   STR_ISL73007_VCCAUX         ="ISL73007_VCCAUX";
        public String   STR_ISL75054_MGTY_AVCC      ="ISL75054_MGTY_AVCC";
        public String   STR_ISL75054_MGTY_AVCCAUX   ="ISL75054_MGTY_AVCCAUX";
        public String   STR_ISL71001_MGTY_AVTT      ="ISL71001_MGTY_AVTT";
        public String   STR_ISL70005_DDR_VDD        ="ISL70005_DDR_VDD";
        public String   STR_ISL70005_DDR_VTT        ="ISL70005_DDR_VTT";
        public String   STR_ISL73007_DDR_VPP        ="ISL73007_DDR_VPP";
        /**
         * Both this list and versal_signal_units hold twelve entries, and they should stay the
         * same length and order.
         */
        String[] versal_signals = {
                STR_ISL73007_5VBUS2,
                STR_ADC_ISENSE,
                STR_ISL73007_VCCO_50X_HDIO,
                STR_ISL73007_VCCO_XPIO,
                STR_ISL73849_VCCINT,
                STR_ISL73007_VCCAUX,
                STR_ISL75054_MGTY_AVCC,
                STR_ISL75054_MGTY_AVCCAUX,
                STR_ISL71001_MGTY_AVTT,
                STR_ISL70005_DDR_VDD,
                STR_ISL70005_DDR_VTT,
                STR_ISL73007_DDR_VPP};
        String[] versal_signal_units = new String[] {
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString()};
        String[] fault_status_list = {
                "VO TRANS",
                "VO OOR",
                "CML",
                "VO OV SE",
                "VO UV SE",
                "VO OV",
                "VO UV",
                "OC2 PH2",
                "OC2 PH1",
                "OC1 PH2",
                "OC1 PH1",
                "NOC PH2",
                "NOC PH1",
                "ON FAULT",
                "FLT#"
        };
        String[] button_list = {
                "Read Versal",
                "Read Fault",
                "Select all",
                "Deselect all",
                "RED:ON",
                "GRN:OFF",
                "Clear Fault"
        };
        String STR_SAlert_Pin = "SAlert Pin";
        String STR_Kill_Up    ="Recover - Rails up";
        String STR_Kill_Down  ="KILL - Rails Down";

        public void setVersalSelection(boolean isOn){
            Object ob;
            for(String tName: versal_signals){
                // Parameters are looked up under a "Master:" prefix. Names with no entry are
                // skipped without notice.
                ob = parameter_map.get("Master:"+tName);
                if (ob != null && ob instanceof VersalSignal) {
                    ((VersalSignal) ob).setIsChecked(isOn);
                }
            }
        }

        // LED RED:ON and GRN:OFF
        Color Fault_ON  = Color.red;
        Color Fault_OFF = Color.green;
        Color Fault_NA  = Color.gray;
    }
}
