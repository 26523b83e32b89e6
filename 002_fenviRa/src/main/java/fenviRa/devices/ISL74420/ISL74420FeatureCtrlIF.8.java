package fenviRa.devices.ISL74420;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ISL74420FeatureCtrlIF  extends IFFeatureControl {
    
    ISL74420Eval myEval;
    /**
     * Relative path with backslash separators.
     */
    String FPSelectHelpFile = "data\\ISL74420\\ISL74420FPSelect.jpg"; 
    
    /**
     * Inner class, so its parameters reach the outer instance's myEval and FPSelectHelpFile.
     */
    public class DevConfig extends IFFeatureDef{
        String strUpdateButton = "Update Config on IC";
                                           
        String strCLKOutFREQ = "FREQ_OUT";
        String strCLKOutPHASE = "PHASE_OUT";
        
        String strFREQPin0 = "FREQ_Pin0_OUT";
        String strFREQPin1 = "FREQ_Pin1_OUT";
        String strFREQPin2 = "FREQ_Pin2_OUT";
        String strPHASEPin0 = "PHASE_Pin0_OUT";
        String strPHASEPin1 = "PHASE_Pin1_OUT";
        String strPHASEPin2 = "PHASE_Pin2_OUT";
        
        String help_msg = "HELP Message\n";
        
        String start_msg = "<html><p>Please configure Freq/Phase for 4 channels before enable OUTEN.<br> Click 'Write Selected' " +
                            "button to write your settings for each channel."+
                            "You can review the settings of 4 channels by clicking 'Review Settings' button<br><br>"+
                            
                            " If OUTEN pin is already High somehow, 'Write Selected' button and 'Disable OUTEN' button are disabled.<br>"+ 
                            " Please check the board and power supply and re-connect the board again " +
                            "if OUTEN pin is already High.<br></p></html>";
        String end_msg = "<html>OUTEN (clock outputs) are enabled now.</html>";
        
        
        /**
         * The three tables run in parallel, 14 entries each, and one of them is chosen per PRESCL
         * state. Apart from index 0, which is 48000 in all three, each entry in the next table is
         * about half the one before. At index 3 that gives 4000, 2000 and 1000.
         */
        Double[] prescl_low = {48000.0, 24000.0, 12000.0, 4000.0, 2000.0, 1000.0, 500.0, 400.0, 333.0, 250.0, 200.0, 167.0, 125.0, 100.0}; 
        Double[] prescl_float = {48000.0, 12000.0,  6000.0, 2000.0, 1000.0,  500.0, 250.0, 200.0, 167.0, 125.0, 100.0,  83.3,  62.5,  50.0}; 
        Double[] prescl_high = {48000.0, 6000.0,    3000.0, 1000.0,  500.0,  250.0, 125.0, 100.0,  83.3,  62.5,  50.0,  41.7,  31.3,  25.0};     
        /**
         * A single option, so the phase starts at 0.
         */
        Integer[] phase_init = new Integer[] {0};
        /**
         * The order is low, floating, high, matching prescl_low, prescl_float and prescl_high, so
         * a selected index maps straight to one table.
         */
        String[] prescl_list = new String[] {"0: Divide-by-2(PRESCL low)" , "1: Divide-by-4(PRESCL floating)", "2: Divide-by-8(PRESCL high)"};
        
        String STR_Prescale = "Prescale"; // prescl_list
        String STR_OUTEN = "OUTEN";
        String STR_READY = "READY";
        
        String STR_OUTEN_READ = "OUTEN Read";
        String STR_OUTEN_WRITE = "OUTEN Write";
        String STR_READY_READ = "READY Read";
        
        /**
         * CommandButton picks its action by position in this array: 0 read, 1 write, 2 OUTEN read,
         * 3 OUTEN write, 4 READY read, 5 write to finalize, 6 help. Reordering or inserting names
         * changes which action a button runs.
         */
        String[] STR_Command_Names = new String[]{"Read settings", "Write settings", 
                STR_OUTEN_READ, STR_OUTEN_WRITE, STR_READY_READ, "Write to finalize", "Show Help"};  

        String STR_FREQ_Pins = "FREQ Pin2/1/0";
        String STR_PHASE_Pins = "PHASE Pin2/1/0";
        
        class ComboBoxConfig extends IFParameterDef{
            public Object read_parameter(String unit) { 
                Long v = null;
                
                // Index 1 is the value combo box, because makeView always adds the label first and
                // the value combo second. If that order changes, this reads the wrong widget.
                // Returns the selected index as a Long, or null when that atom is not a combo box.
                GUIAtom cob = atom_list.get(1);
                
                if(cob != null && cob.atom_widget instanceof JComboBox)//value
                {
                    v= (long) ((JComboBox) cob.atom_widget).getSelectedIndex();
                    
                }
                return v;  
            }
        
            public int write_parameter(Object val, String unit) {
                
                if(val != null && val instanceof Long)
                {   
                    // The Long is narrowed to int before the range check, so only an index inside
                    // value_options changes value. An out-of-range index leaves value as it was,
                    // still re-selects it and still returns NORMAL; only a null or non-Long
                    // argument gives EXCEPTION.
                    int idx = (int)((long)(Long) val);
                    if(idx >=0 && idx < value_options.length)
                    {
                        value = value_options[idx];
                        
                    }
                    
                    ((JComboBox) atom_list.get(1).atom_widget).setSelectedItem(value);

                    return CommonDefs.RETURN_VALUE.NORMAL;
                }  
                return CommonDefs.RETURN_VALUE.EXCEPTION; 
            }
        
            public void regOKActionPerformed(){ 
                
            }
        
            public void command_read_all( ){ 
                
            }
            
            public Object cbBoxValueChanged(Object Idx)
            {
                return handleCBBoxValueChanged(Idx, this);    
            }
            
            public Object cbBoxUnitChanged(Object unit)
            {
                return null;
            }
            
            public void updateWidgetValue(Object val, Object[] valList)
            {
                if(valList != null && atom_list != null && !atom_list.isEmpty()){
                    
                    for(int ii =0; ii < atom_list.size(); ii++)
                    {
                        GUIAtom ga = atom_list.get(ii);
                        if(ga.atom_widget instanceof JComboBox)
                        {
                            // Only the first combo box, the value selector, gets the new model.
                            // The unit combo keeps its options.
                            value_options = valList;
                            ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                            if(val != null)
                            {
                                value = val;    
                            } 
                            else
                            {
                                // When val is null, valList must have at least one entry; with an
                                // empty list this index throws.
                                value = value_options[0];   
                            }
                            ((JComboBox) ga.atom_widget).setSelectedItem(value);     
                            break;
                        }
                    }
                }
            }
            
            public void updateWidgetValueIdx(int vIdx)
            {
                // An index outside the current options is ignored and the selection stays as it
                // was.
                if(vIdx >= 0 && vIdx < value_options.length)
                {
                    for(int ii = 0; ii < atom_list.size(); ii++)
                    {
                        GUIAtom ga = atom_list.get(ii);
                        if(ga.atom_widget instanceof JComboBox)
                        {   
                            ((JComboBox) ga.atom_widget).setSelectedIndex(vIdx);  
                            break;
                        }
                    }
                }
            }
            
            public int getWidgetValueIdx()
            {
                // Stays -1 when there is no combo box or nothing is selected.
                int idx = -1;
                for(int ii =0; ii < atom_list.size(); ii++)
                {
                    GUIAtom ga = atom_list.get(ii);
                    if(ga.atom_widget instanceof JComboBox)  
                    {
                        idx = ((JComboBox)ga.atom_widget).getSelectedIndex();
                        break;
                    }
                
                }
                return idx;
            }
            
            public void makeView(){
                // Everything sits on row 0: the label in column 0, the value combo in column 1,
                // and the unit widget in column 2.
                int offsetY  = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids  = 1;
                ga.width_in_grids   = 1;
                if(foreColor != null){((JLabel) ga.atom_widget).setForeground(foreColor);}
                if(bgColor != null){((JLabel) ga.atom_widget).setBackground(bgColor);}
                
                atom_list.add(ga);
            
                ga = new GUIAtom(parameter_name +":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                // Checked in this order, so a display name containing both "FREQ" and "PHASE" gets
                // the FREQ width. Names matching none of the three keep the default size.
                if (display_name.contains("FREQ")) {
                    ((JComboBox) ga.atom_widget).setPreferredSize(new Dimension(50, 20));

                } else if (display_name.contains("PHASE")) {
                    ((JComboBox) ga.atom_widget).setPreferredSize(new Dimension(30, 20));
                } else if (display_name.contains("Prescale")) {
                    ((JComboBox) ga.atom_widget).setPreferredSize(new Dimension(150, 20));
                }

                ((JComboBox) ga.atom_widget).addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        Object ob = e.getSource();
                        if(ob instanceof JComboBox)
                        {                    
                            // value is updated from the selected index before cbBoxValueChanged
                            // runs, so the handler sees the new selection. Programmatic
                            // setSelectedItem or setSelectedIndex calls can also fire this
                            // listener.
                            value = value_options[((JComboBox) ob).getSelectedIndex()];   
                            cbBoxValueChanged(((JComboBox) ob).getSelectedIndex());                                                   
                        }             
                    }
                });
            
                if(value != null)  
                {
                    ((JComboBox) ga.atom_widget).setSelectedItem(value);  
                }
                
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids   = 1;
                ga.height_in_grids  = 1;
                
                atom_list.add(ga);
               
                if(unit_options != null)  
                {
                    ga = new GUIAtom(parameter_name +":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
                    ((JComboBox) ga.atom_widget).addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent e) {
                            Object ob = e.getSource();
                            if(ob instanceof JComboBox)
                            {     
                                unit = unit_options[((JComboBox) ob).getSelectedIndex()]; 
                                cbBoxUnitChanged(value);
                            }
                        }
                    });
                    
                    if(unit != null)
                    {
                        ((JComboBox) ga.atom_widget).setSelectedItem(unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids  = 1;
                    ga.width_in_grids   = 1;
                    
                    atom_list.add(ga);
                }
                else
                {
                    if(unit != null)
                    {
                        ga = new GUIAtom(parameter_name +":Unit", unit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText(unit);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids  = 1;
                        ga.width_in_grids   = 1;
                        
                        if(foreColor != null){((JLabel) ga.atom_widget).setForeground(foreColor);}
                        if(bgColor != null){((JLabel) ga.atom_widget).setBackground(bgColor);}
                    }
                    else
                    {
                        // With no unit, a hidden "NA" label still fills column 2, so every row
                        // ends with three atoms.
                        ga = new GUIAtom(parameter_name +":Unit", unit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText("NA");
                        ((JLabel) ga.atom_widget).setVisible(false);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids  = 1;
                        ga.width_in_grids   = 1;
                    }
                    atom_list.add(ga);
                    
                }
                
            }
            
            public void setValueAndUnit(Object oVal, Object[] oValList, String sUnit, String[] sUnitList)
            {
                // Each null argument keeps the current field. Only the value combo box is
                // refreshed afterwards; the unit widget keeps what makeView built.
                if(oVal != null)
                {
                    this.value = oVal;
                }
                
                if(oValList != null)
                {
                    this.value_options = oValList;
                }
                
                if(sUnit != null)
                {
                    this.unit = sUnit;
                }
                
                if(sUnitList != null)
                {
                    this.unit_options = sUnitList;
                }
                updateWidgetValue(value,value_options);
            }
            
            Color foreColor = null;
            Color bgColor   = null;
            
            public ComboBoxConfig(String name, String displayName, 
                                    Color fColor,Color bColor,
                                    Object oVal, Object[] oValList,
                                    String sUnit, String[] sUnitList
                                ){
                
                // All fields must be set before makeView, which reads them to build the widgets.
                this.parameter_name = name;
                this.display_name   = displayName;
                this.foreColor     = fColor;
                this.bgColor        = bColor;
                this.value          = oVal;
                this.value_options  = oValList;
                this.unit           = sUnit;
                this.unit_options   = sUnitList;
                makeView();
            }
        }
        
        class CommandButton extends IFParameterDef{
            public Object CheckActionPerformed(Object o){
                return null;
            }
        
            public Object read_parameter(String unit) {
                return null;
            }
        
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        
            public void regOKActionPerformed(){ 
               
            }
        
            public void command_read_all( ){
            
            }
            
            /**
             * Every CommandButton builds this popup, but only the help command shows it, and only
             * on a left click at the click point.
             */
            JPopupMenu   showHelpPopup = new JPopupMenu();
            JMenuItem showSelection = new JMenuItem("Show Selection Tables");
            JMenuItem closeHelpWin = new JMenuItem("Close Help Window");
            public void show_help_performed(MouseEvent e)
            {
                if(e != null && SwingUtilities.isLeftMouseButton(e)){

                    showHelpPopup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
            
            public void showSelectClicked()
            {
                // The help image file name is set first, then the diagram share of 0.4, then the
                // help panel is switched on.
                ISL74420FeatureCtrlIF.this.setBlockDiagramFileName(FPSelectHelpFile);
                myEval.getGUIParameters().setBDiagramPercent(0.4);
                myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().setBlockDiagramPercentage();
                myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().setHelpPanelON(true);
            }
            
            public void closeHelpWinClicked()
            {
                // Only the help panel is switched off; the file name set by showSelectClicked
                // stays.
                myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().setHelpPanelON(false);
            }
            
            public CommandButton(String name, String displayName, Color foreColor, Color bgColor)
            {
              
                this.parameter_name = name;
                this.display_name   = displayName;
                
                showHelpPopup.add(showSelection);
                showSelection.addActionListener
                (
                    new ActionListener() 
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                            showSelectClicked();
                        }
                    }
                );
                
                showHelpPopup.add(closeHelpWin);
                closeHelpWin.addActionListener
                (
                    new ActionListener() 
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                            closeHelpWinClicked();
                        }
                    }
                );
                
         
                int offsetY  = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids  = 1;
                ga.width_in_grids   = 1;
                
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        if(parameter_name.equals(STR_Command_Names[0]))//read settings
                        {
                            read_command_performed();
                        }
                        else if(parameter_name.equals(STR_Command_Names[1]))//Write settings
                        {
                            write_command_performed(false);
                        }
                        else if(parameter_name.equals(STR_Command_Names[5]))//Write to finalize
                        {
                            write_command_performed(true);
                           
                            
                        }
                        else if(parameter_name.equals(STR_Command_Names[6]))//show help
                        {
                            show_help_performed(e);
                        }
                        else if(parameter_name.equals(STR_Command_Names[2]))//OUTEN Read
                        {
                            PinDef.Pin_State isEN = getOUTEN();
                            ComboBoxConfig outEn = (ComboBoxConfig) parameter_map.get(STR_OUTEN);
                            if(outEn != null)
                            {
                                // The pin state's ordinal is used as the combo index, so the OUTEN
                                // options must be listed in Pin_State order. An ordinal past the
                                // option count is ignored by updateWidgetValueIdx.
                                outEn.updateWidgetValueIdx(isEN.ordinal());
                            }
                        }
                        else if(parameter_name.equals(STR_Command_Names[3]))//OUTEN write
                        {
                            ComboBoxConfig outEn = (ComboBoxConfig) parameter_map.get(STR_OUTEN);
                            if(outEn != null){
                                Long v = (Long) outEn.read_parameter(null); 
                                if(v != null)
                                {
                                    if(v >= 0 && v < 2){
                                        // Only 0 and 1 get through, so only the first two
                                        // Pin_State values can be written. The combo index is used
                                        // directly as the Pin_State ordinal.
                                        setOUTEN(PinDef.Pin_State.values()[(int)(long) v]);
                                    }
                                }
                            }
                            
                        }
                        else if(parameter_name.equals(STR_Command_Names[4]))//ready read
                        {
                            PinDef.Pin_State isEN = getREADY();
                           
                            ComboBoxConfig ready = (ComboBoxConfig) parameter_map.get(STR_READY);
                            if(ready != null)
                            {
                                // As with OUTEN, the READY options must follow Pin_State order for
                                // the ordinal to pick the right entry.
                                ready.updateWidgetValueIdx(isEN.ordinal());
                            }
                        }
                      
                    }
                });
                
                if(foreColor != null){((JButton) ga.atom_widget).setForeground(foreColor);}
                if(bgColor != null){((JButton) ga.atom_widget).setBackground(bgColor);}
                
                atom_list.add(ga);
                
                
            }
        }
        
      
        class LabelField extends IFParameterDef{
            /**
             * Display-only field; it never reports a value.
             */
            public Object read_parameter(String unit) { 
                return null;  
            }
        
            public int write_parameter(Object val, String unit) {
                
                // Any String is written into the first atom, the read-only text field. NORMAL is
                // returned even when there is no atom to write to; anything that isn't a String
                // gives EXCEPTION.
                if(val instanceof String)
                {   
                    if(atom_list !=null && atom_list.size() > 0)
                    {
                        GUIAtom ga = atom_list.get(0);
                        ((JTextField) ga.atom_widget).setText((String)val);
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;  
                }           
                return CommonDefs.RETURN_VALUE.EXCEPTION; 
            }
        
            public void regOKActionPerformed(){ 
               
            }
        
            public void command_read_all( ){
            
            }
            
            public LabelField(String name, String displayName, Color foreColor, Color bgColor)
            {
                this.parameter_name = name;
                this.display_name   = displayName;
                // Marked for monitoring both here and through setIsOnMonitor at the end of the
                // constructor.
                this.isMonitorEnabled =  true;
                
                int offsetY  = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids  = 1;
                ga.width_in_grids   = 1;
                
                ((JTextField) ga.atom_widget).setEditable(false);
                ((JTextField) ga.atom_widget).setPreferredSize(new java.awt.Dimension(80, 20));
                ((JTextField) ga.atom_widget).setFont(new java.awt.Font("Arial", Font.BOLD, 14));
                
                if(foreColor != null){((JTextField) ga.atom_widget).setForeground(foreColor);}
                if(bgColor != null){((JTextField) ga.atom_widget).setBackground(bgColor);}
                
                atom_list.add(ga);
           
                setIsOnMonitor(true);
                
            }
        }
        
    }

}
