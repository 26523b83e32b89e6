package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl
{

	ISL7x148VersalMonitorEval myEval;

	public class DemoConfig extends IFFeatureDef 
	{
		
		/**
		 * Each list is read by position. Entry 0 is the group prefix and entries 1 and 2 complete
		 * the names of the group's two check boxes, so every list needs at least three entries.
		 * The key must equal the first ":" tag of the widget names that look it up.
		 */
		Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {{
		    put("Response", comm_response_list);
		    put("Mask", comm_mask_list);
		    put("Mask Override", comm_MORide_list);
		}};

		Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {{
		    put("Response", faults_response_list);
		    put("Mask", faults_mask_list);
		    // Mask and Mask Override share one list of select-button names.
		    put("Mask Override", faults_mask_list);
		}};

		/**
		 * Index order is relied on. Entries 0 to 3 feed VOUT_OV_LIMIT, VOUT_UV_LIMIT, SS_CONFIG
		 * and PG_DLY_OC_TH, and entry 4 feeds VOUT_COMMAND. Reordering this array sends values to
		 * the wrong registers.
		 */
		String[] CoB_Config_names = {"OV_Limit", "UV_Limit", "SS_Time",
						OC_NOC, VOUT_Command, Operation, KILL_State};

		class WriteCommand extends Command {

			class WriteCallback implements CommandCallback {

				@Override
				public Object runCallback(Object obj) {
					// Writes in a fixed order: fault response, mask, mask override and
					// VOUT_COMMAND first, then the four limits while the output is off. Returns
					// null on a failed OPERATION read or when the output cannot be confirmed off,
					// EXCEPTION when the restore write fails, and SUCCESS otherwise. Results of
					// the other register writes never change the return value.
					String err_msg;

					ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");
					String rName = "FAULT_RESPONSE";
					Long v = getFaultResponse();
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
						}
					}
					rName = "FAULT_MASK";
					v = getFaultMask();
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
						}
					}
					rName = "FAULT_MASK_OVERRIDE";
					v = getFaultMaskORide();
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
						}
					}

					rName = "VOUT_COMMAND";
					v = getVoltTextField(CoB_Config_names[4], 125.0);
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
						} 
						// The pause follows only a VOUT_COMMAND value that was present, and it
						// runs before OPERATION is read.
						Util.sleep(1);
					}

					// switch OPERATION off while the limits below are written
					int orig_op = -1;
					Long op = devPMBUS.getRegAccess().read_register_single("OPERATION");
					if (op != null) {
						// Only the 0x02 pattern in the low two bits is switched off. Writing 0x00
						// clears the whole register, and only 0x02 is written back later, so other
						// bits read here are not put back.
						if ((op & 0x03)  == 0x02) {
							orig_op = 0x02;
							op = (long)0x00;
							devPMBUS.getRegAccess().write_register_single("OPERATION", op);
						}

						op = devPMBUS.getRegAccess().read_register_single("OPERATION");
						if (op == null) {
							Util.errMsg("Failed in I2C Access!\n");
							return null;
						}

						// Limits are written only when the low two OPERATION bits read back as 0.
						// Any other state, including 0x01 or 0x03, which are never switched off
						// above, ends the write here with null and leaves the four limit registers
						// untouched.
						if ((op & 0x03)  != 0x00) {
							if (orig_op == 0x02)  // restore the OPERATION from OFF to existing state.
								devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op);

							return null;
						}
					} else {
						Util.errMsg("Failed in I2C Access!\n");
						return null;
					}
	
					rName = "VOUT_OV_LIMIT";
					v = getComboBoxConfig(CoB_Config_names[0]);
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
						} 
					}
	
					rName = "VOUT_UV_LIMIT";
					v = getComboBoxConfig(CoB_Config_names[1]);
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
						} 
					}
	
					rName = "SS_CONFIG";
					v = getComboBoxConfig(CoB_Config_names[2]);
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
						} 
					}
	
					rName = "PG_DLY_OC_TH";
					v = getComboBoxConfig(CoB_Config_names[3]);
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
						} 
					}
	
					if (orig_op == 0x02) {  // restore the OPERATION from OFF to existing state.
						int rv = devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op);
						if (rv < CommonDefs.RETURN_VALUE.NORMAL) {
							err_msg = "Failed in write_parameter for Operation.\n";
							Util.dbgMsg(err_msg);
							return CommonDefs.RETURN_VALUE.EXCEPTION;
						}
					}
	
					return Enums.eStatus.SUCCESS;
				}
			}

			public WriteCommand() {

				command_name = GUICommonStrings.Feature_Command_WriteOne;
				command_callback = new WriteCallback();

			}
		}

		/**
		 * Holds no register value. Reads give null and writes always report EXCEPTION.
		 */
		class LabelButton extends IFParameterDef {

			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			public void regOKActionPerformed() { }

			@Override
			public void command_read_all() {}


			public LabelButton(String name, String displayName, Color foreColor, Color bgColor) {
	
				parameter_name = name;
				display_name = displayName;

				int offsetY = 0;
				String aName = GUICommonStrings.Feature_Command_Read;

				GUIAtom ga = new GUIAtom(
						parameter_name,
						display_name,
						GUICommonStrings.Widget_Type_Button
						);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				if (foreColor != null)
					((JButton)ga.atom_widget).setForeground(foreColor);
				if (bgColor != null)
					((JButton)ga.atom_widget).setBackground(bgColor);
				atom_list.add(ga);

			}

		}

		class CheckBox extends IFParameterDef {

			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			public void regOKActionPerformed() { }

			@Override
			public void command_read_all() {}

			public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {

				parameter_name = name;
				display_name = displayName;

				int offsetY = 0;

				GUIAtom ga = new GUIAtom(
						parameter_name,
						display_name,
						GUICommonStrings.Widget_Type_CheckBox
						);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				if (foreColor != null)
					((JCheckBox)ga.atom_widget).setForeground(foreColor);
				if (bgColor != null)
					((JCheckBox)ga.atom_widget).setBackground(bgColor);

				// The listener is added after this, so starting selected does not clear the
				// counterpart.
				if (parameter_name.contains("GRN"))
					((JCheckBox)ga.atom_widget).setSelected(true);

				// selecting one check box of a group clears its counterpart
				((JCheckBox)ga.atom_widget).addActionListener(e -> { 
					JCheckBox curCoB = (JCheckBox)(ga.atom_widget);
					if (curCoB.isSelected()) {
						// A box whose name contains "GRN" clears the names[1] box of its group;
						// any other box clears the names[2] box. Clearing a box never selects the
						// other one, so both may end up clear.
						if (parameter_name.contains("GRN")) {
							String [] tags = parameter_name.split(":");
							if (tags != null) {
								String[] names = comm_name_map.get(tags[0]);
								if (names != null) {
									String pName = names[0] + ":" + names[1];
									Object ob = DemoConfig.this.parameter_map.get(pName);
									if (ob instanceof CheckBox)  {
										JCheckBox ad = (JCheckBox) ((GUIAtom) ((CheckBox)ob).getAtomList().get(0)).atom_widget;
										ad.setSelected(false);
									}
								} 
							}
						} else {
							String [] tags = parameter_name.split(":");
							if (tags != null) {
								String[] names = comm_name_map.get(tags[0]);
								if (names != null) {
									String pName = names[0] + ":" + names[2];
									Object ob = DemoConfig.this.parameter_map.get(pName);
									if (ob instanceof CheckBox)  {
										JCheckBox ad = (JCheckBox) ((GUIAtom) ((CheckBox)ob).getAtomList().get(0)).atom_widget;
										ad.setSelected(false);
									}
								} 
							}
						}
					}
				});

				atom_list.add(ga);

			}

		}

		class CommandButton extends IFParameterDef {

			public Object CheckActionPerformed(Object value) {
				Object ob = null;

				return ob;
			}

			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			public void regOKActionPerformed() { }

			@Override
			public void command_read_all() {}


			public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
	
				parameter_name = name;
				display_name = displayName;

				int offsetY = 0;

				GUIAtom ga = new GUIAtom(
						parameter_name,
						display_name,
						GUICommonStrings.Widget_Type_Button
						);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
				
					public void mouseClicked(MouseEvent e) {

						if (parameter_name.contains("Select all")) {
							String [] tags = parameter_name.split(":");
							if (tags != null) {
								String[] names = comm_name_map.get(tags[0]);
								if (names != null) {
									boolean isOnChecked = false;
									String pName = names[0] + ":" + names[1];
									Object ob = DemoConfig.this.parameter_map.get(pName);
									if (ob instanceof CheckBox)  {
										JCheckBox ad = (JCheckBox) ((GUIAtom) ((CheckBox)ob).getAtomList().get(0)).atom_widget;
										isOnChecked = ad.isSelected();
									}
									boolean isOffChecked = false;
									pName = names[0] + ":" + names[2];
									ob = DemoConfig.this.parameter_map.get(pName);
									if (ob instanceof CheckBox)  {
										JCheckBox ad = (JCheckBox) ((GUIAtom) ((CheckBox)ob).getAtomList().get(0)).atom_widget;
										isOffChecked = ad.isSelected();
									}
									// With neither box checked the click does nothing. A checked
									// names[1] box sets every select button of the group on, and a
									// checked names[2] box alone sets them off. If both are
									// checked, on wins.
									if (isOnChecked || isOffChecked) { 
										// names[0] must also be a key of fault_name_map, or this
										// loop throws NullPointerException.
										for (String sName : fault_name_map.get(names[0])) {
											String psName = names[0] + ":" + sName;
											ob =  DemoConfig.this.parameter_map.get(psName);
											if (ob instanceof SelectButton)  {
												((SelectButton)ob).setState(isOnChecked);
											}
										}
									}
								} 
							}
						}
					}
				});
				if (foreColor != null)
					((JButton)ga.atom_widget).setForeground(foreColor);
				if (bgColor != null)
					((JButton)ga.atom_widget).setBackground(bgColor);
				atom_list.add(ga);

			}

		}

		class SelectButton extends IFParameterDef {

			public Object CheckActionPerformed(Object value) {
				Object ob = null;

				return ob;
			}

			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			public void regOKActionPerformed() { }

			@Override
			public void command_read_all() {}

			public Color color_on = null;
			public Color color_off = null;

			/**
			 * State lives only in the button background. on_color (red) means on and anything else
			 * counts as off. Does nothing when there is no widget.
			 */
			public void setState(boolean bo) { 
				if (atom_list == null || atom_list.isEmpty())
					return;
				JButton jb  = (JButton) atom_list.get(0).atom_widget;
				if (jb == null) return;
				else if (bo)
					jb.setBackground(on_color);
				else
					jb.setBackground(off_color);
			}

			/**
			 * Returns null when there is no widget, otherwise whether the background equals
			 * on_color.
			 */
			public Boolean getState() { 
				Boolean bo = null;
				if (atom_list == null || atom_list.isEmpty())
					return bo;
				JButton jb  = (JButton) atom_list.get(0).atom_widget;
				if (jb == null) return bo;
				bo = jb.getBackground().equals(on_color);
				return bo;
			}

			Color on_color = Color.RED;
			Color off_color = Color.GREEN;

			public SelectButton(String name, String displayName, Color onColor, Color offColor) {
	
				parameter_name = name;
				display_name = displayName;

				int offsetY = 0;

				GUIAtom ga = new GUIAtom(
						parameter_name,
						display_name,
						GUICommonStrings.Widget_Type_Button
						);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
				
					// A background equal to off_color turns on; any other color turns off.
					public void mouseClicked(MouseEvent e) {

						JButton jb = (JButton) ga.atom_widget;
						if (jb.getBackground().equals(off_color))
							jb.setBackground(on_color);
						else
							jb.setBackground(off_color);
					}
				});

				((JButton)ga.atom_widget).setPreferredSize(new Dimension(30, 20));
				((JButton)ga.atom_widget).setForeground(Color.BLACK);
				((JButton)ga.atom_widget).setBackground(off_color);
				atom_list.add(ga);

			}

		}

		/**
		 * Atoms sit at fixed positions: 0 is the label, 1 is the text field read and written
		 * below, and 2 is the unit widget if there is one.
		 */
		class TextFieldConfig extends IFParameterDef {
	
			public Object read_parameter(String curUnit) {

				// Double.valueOf throws NumberFormatException on text that is not a number, so rv
				// is never null here. The parsed number also replaces value.
				Double rv = Double.valueOf(((JTextField) atom_list.get(1).atom_widget).getText());
				if (rv != null) {
					value = rv;
					// Only volts and millivolts are handled. A field in volts read in another unit
					// is scaled up, e.g. 1.2 V gives 1200. A field in any other unit is divided by
					// 1000.
					if (!curUnit.equals(unit)) {
						if (unit.equals(Enums.eUnitVolt.Volts.toString())) 
							rv = 1000 * (double) value;
						else
							rv = (double) value / 1000;
							
					}
				}
		
				return rv;

			}

			/**
			 * val is cast to double, so it must be a Double when the units differ. Converts into
			 * the field's unit, e.g. 1500 given in mV for a volts field stores 1.5.
			 */
			@Override
			public int write_parameter(Object val, String curUnit) {

				if (curUnit.equals(unit)) {
					value = val;
				} else {
					if (unit.equals(Enums.eUnitVolt.Volts.toString())) 
						value = (double) val / 1000;
					else
						value = (double) val * 1000;
					
				}

				((JTextField) atom_list.get(1).atom_widget).setText(value.toString());

				return CommonDefs.RETURN_VALUE.NORMAL;

			}

			public void regOKActionPerformed() { }

			@Override
			public void command_read_all() {}

			CommonDefs.ValueLimit upperLimit = null;
			CommonDefs.ValueLimit lowerLimit = null;
			String hintMsg = null;

			public void setLimits(Object uVal, String uUnit, Object lVal, String lUnit) {

	
				if (lowerLimit == null)
					lowerLimit = new CommonDefs.ValueLimit();
				lowerLimit.value = lVal;
				lowerLimit.unit = lUnit;
				if (upperLimit == null)
					upperLimit = new CommonDefs.ValueLimit();
				upperLimit.value = uVal;
				upperLimit.unit = uUnit;
				// The tooltip is set only when both limits are Double; other limit types are
				// stored without a hint.
				if ((uVal instanceof Double) && (lVal instanceof Double)) {
					hintMsg = "Value needs to be <= " + String.format("%.3f", ((Double) uVal)) + " " + uUnit + " and >= " + String.format("%.3f", ((Double) lVal)) + " " + lUnit + "\n";
					((JTextField) atom_list.get(1).atom_widget).setToolTipText(hintMsg);
				}

			}

			/**
			 * Returns null when no limit is set, or when the unit is neither the stored one, volts
			 * nor millivolts.
			 */
			public Object getUpperLimit(String uUnit) {

				Object rv = null;
				if (upperLimit != null) {
					if (uUnit.equals(upperLimit.unit)) {
						rv = upperLimit.value;
					} else if (uUnit.equals(Enums.eUnitVolt.Volts.toString())) {  // V
						rv = (double) upperLimit.value * 1000;
					} else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString())) { // mV
						rv = (double) upperLimit.value / 1000;
					}
				}

				return rv;

			}

			public Object getLowerLimit(String uUnit) {
	
				Object rv = null;
				if (lowerLimit != null) {
					if (uUnit.equals(lowerLimit.unit)) {
						rv = lowerLimit.value;
					} else if (uUnit.equals(Enums.eUnitVolt.Volts.toString())) {  // V
						rv = (double) lowerLimit.value * 1000;
					} else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString())) { // mV
						rv = (double) lowerLimit.value / 1000;
					}
				}

				return rv;

			}

			/**
			 * oVal must be non-null, since its text seeds the field. A unit list gives a combo box
			 * and a single unit gives a label. With neither, only two atoms exist.
			 */
			public TextFieldConfig(String name, String displayName, Color foreColor, Color bgColor, Object oVal, String sUnit, String[] sUnitList) {
	
				parameter_name = name;
				display_name = displayName;
				value = oVal;
				unit = sUnit;
				unit_options = sUnitList;

				int offsetY = 0;

				GUIAtom ga = new GUIAtom(
						parameter_name,
						display_name,
						GUICommonStrings.Widget_Type_Label
						);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				ga.setAnchor(GridBagConstraints.LINE_END);
				if (foreColor != null)
					((JLabel)ga.atom_widget).setForeground(foreColor);
				if (bgColor != null)
					((JLabel)ga.atom_widget).setBackground(bgColor);
				atom_list.add(ga);


				ga = new GUIAtom(
						parameter_name + ":Value",
						display_name,
						GUICommonStrings.Widget_Type_TextField
						);
				((JTextField)ga.atom_widget).setMinimumSize(new Dimension(200, 20));
				((JTextField)ga.atom_widget).setText(oVal.toString());
				ga.offsetX_in_grids = 1;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				atom_list.add(ga);
		
				if (sUnitList != null) {
					ga = new GUIAtom(
						parameter_name + ":Unit",
						display_name,
						GUICommonStrings.Widget_Type_ComboBox
						);
					((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
					if (unit != null)
						((JComboBox)ga.atom_widget).setSelectedItem(unit);
					ga.offsetX_in_grids = 2;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					atom_list.add(ga);
				} else if (sUnit != null) {
					ga = new GUIAtom(
						parameter_name + ":Unit",
						sUnit,
						GUICommonStrings.Widget_Type_Label
						);
					((JLabel)ga.atom_widget).setText(unit);
					ga.offsetX_in_grids = 2;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					if (foreColor != null)
						((JLabel)ga.atom_widget).setForeground(foreColor);
					if (bgColor != null)
						((JLabel)ga.atom_widget).setBackground(bgColor);
					atom_list.add(ga);
				}

			}

		}

	}

}
