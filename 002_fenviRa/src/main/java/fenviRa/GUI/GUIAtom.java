/*
 * Holds one Swing widget together with the grid size, offset, margin and anchor used to place it,
 * plus optional value and unit widgets. The constructor picks the widget class from the type
 * string. setValueAndOptions either loads a combo box atom's own model or builds a separate value
 * widget, and setUnitAndOptions builds a separate unit widget. FeaturePanelExt reads the grid
 * fields to put atom_widget into a GridBagLayout panel.
 */
package fenviRa.GUI;

import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;

import java.awt.Color;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * A single GUI widget with its name, display name, type, grid size and offset,
 * margins, value and unit.
 *
 * atom_widget          the GUI widget
 * name                 name of the atom
 * display_name         naming to display on GUI
 * widget_type          type of the atom widget
 * widgetMargin         Inset space for widget
 * width_in_grids       number of grids in width
 * height_in_grids      number of grids in height
 * value                value for atom
 * value_options        drop down options
 *
 * Upon widget created, atom_widget, widget_type, name, display_name are fixed.
 * 
 * The value or options is displayed either in the combobox widget itself,
 * or in a separate text field or combobox.
 */
public class GUIAtom {

    public String name;
    public String display_name;
    public String widget_type;
        
    /**
     * Arguments are ordered left, top, right, bottom, unlike java.awt.Insets (top, left, bottom,
     * right); FeaturePanelExt reorders them when it builds Insets.
     */
    public class WidgetMargin{
        public int top;
        public int bottom;
        public int left;
        public int right;
        
        public void setMargins(int lefT, int toP, int righT, int bottoM) {
            top = toP;
            bottom = bottoM;
            left = lefT;
            right = righT;   
        }
        
        public WidgetMargin(int lefT, int toP, int righT, int bottoM) {
            top = toP;
            bottom = bottoM;
            left = lefT;
            right = righT;   
        }  
    }

    /**
     * Typed as Object; its class follows widget_type, and it stays null when the type is null or
     * not recognized.
     */
    public Object atom_widget = null;

    /**
     * After a setValueAndOptions call on a non-combo-box atom exactly one of jCoBValue and
     * jTFValue is set; after setUnitAndOptions exactly one of jCoBUnit and jTFUnit is set.
     */
    public JComboBox jCoBValue = null;
    public JTextField jTFValue = null;
    public JComboBox jCoBUnit = null;
    public JTextField jTFUnit = null;

    public WidgetMargin widgetMargin = null;
    /**
     * An atom with zero width or height in grids is skipped when placed, so both must be set above
     * zero for it to show.
     */
    public int width_in_grids = 0;
    public int height_in_grids = 0;
    
	/**
	 * Offsets count grids from the owning parameter's grid position, not from the panel origin.
	 */
	public int offsetX_in_grids = 0;
	public int offsetY_in_grids = 0;

    public Object value = null;
    public Object[] value_options = null;

    public String unit = null;
    public String[] unit_options = null;

    public int single_grid_width = 150;
    public int single_grid_height = 30;

    public Map<String, Object> Properties = null;
    
    /**
     * Null means the atom is placed with LINE_START.
     */
    public Integer anchor = null;
    
    public GUIAtom(String aName, String disName, String aType) {

        name=aName;
        widget_type = aType;
        display_name = disName;
        
        if (aType==null) return;
                
        // An unrecognized type leaves atom_widget null and sets widget_type to null.
        if (aType.equals(GUICommonStrings.Widget_Type_Label)) {            
            atom_widget = new JLabel(display_name);
            ((JLabel) atom_widget).setForeground(Color.BLUE);
        } else if (aType.equals(GUICommonStrings.Widget_Type_Button)) {
            atom_widget = new JButton(display_name);    
            ((JButton) atom_widget).setForeground(Color.white);            
            ((JButton) atom_widget).setBackground(Color.blue);
            ((JButton) atom_widget).setBorder(BorderFactory.createBevelBorder(0,Color.LIGHT_GRAY, Color.DARK_GRAY));
            
        } else if (aType.equals(GUICommonStrings.Widget_Type_CheckBox)) {
            atom_widget = new JCheckBox(display_name);
            ((JCheckBox) atom_widget).setForeground(Color.BLUE);
        } else if (aType.equals(GUICommonStrings.Widget_Type_ComboBox)) {
            atom_widget = new JComboBox();
            ((JComboBox) atom_widget).setForeground(Color.BLUE);
        } else if (aType.equals(GUICommonStrings.Widget_Type_TextField)) {
            atom_widget = new JTextField(display_name);
        } else if (aType.equals(GUICommonStrings.Widget_Type_TextPane)) {
            atom_widget = new JTextPane();
            ((JTextPane) atom_widget).setContentType("text/html");
            ((JTextPane) atom_widget).setText(display_name);
        } else if (aType.equals(GUICommonStrings.Widget_Type_Separator)) {
            atom_widget = new JSeparator();
            ((JSeparator) atom_widget).setBackground(Color.red);            
        } else if (aType.equals(GUICommonStrings.Widget_Type_RadioButton)) {
            // Both radio button types carry the atom name as the component name; only this type
            // starts with FeaturePanel.offRoundIcon as its icon.
            atom_widget = new JRadioButton(display_name);
            ((JRadioButton) atom_widget).setName(name);
            ((JRadioButton) atom_widget).setIcon(FeaturePanel.offRoundIcon);
        } else if (aType.equals(GUICommonStrings.Widget_Type_RadioSelButton)) {
            atom_widget = new JRadioButton(display_name);
            ((JRadioButton) atom_widget).setName(name);
        } else 
            widget_type = null;
    }
    
    public void setAnchor(int an) {
        anchor = an;
    }

    public void setWidgetMargin(int left, int top, int right, int bottom) {
        // An existing margin object is updated in place rather than replaced.
        if (widgetMargin == null)
            widgetMargin = new WidgetMargin(left, top, right, bottom);
        else
            widgetMargin.setMargins(left, top, right, bottom);
    }

    public void setValueAndOptions(Object val, Object[] opts) {
        value = val;
        value_options = opts;
        
        // A combo box atom shows its options and selected value in its own widget, and jCoBValue
        // and jTFValue are left unchanged.
        if (widget_type.equals(GUICommonStrings.Widget_Type_ComboBox)) {
            ((JComboBox) atom_widget).setModel(new DefaultComboBoxModel(value_options));
            ((JComboBox) atom_widget).setSelectedItem(value);
        } else {
            jCoBValue = null;
            jTFValue = null;

            // Without options the value is shown as text from Util.widgetValueToString; with
            // options it is preselected in a new combo box.
            if (value_options == null) {
                jTFValue = new JTextField();
                jTFValue.setText(Util.widgetValueToString(value));
            } else {
                jCoBValue = new JComboBox(new DefaultComboBoxModel(value_options));
                jCoBValue.setSelectedItem(value);
            }
        }
    }

    public void setUnitAndOptions(String val, String[] opts) {
        unit = val;
        unit_options = opts;
        jCoBUnit = null;
        jTFUnit = null;

        // Without options the unit is shown in a read-only text field; with options it is
        // preselected in a new combo box.
        if (unit_options == null) {
            jTFUnit = new JTextField();
            jTFUnit.setText(unit);
            jTFUnit.setEditable(false);
        } else {
            jCoBUnit = new JComboBox(new DefaultComboBoxModel(unit_options));
            jCoBUnit.setSelectedItem(unit);
        }
    }
}
