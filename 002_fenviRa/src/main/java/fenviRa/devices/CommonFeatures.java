/*
 * Defines Swing feature definitions that the navigator GUI draws from a parameter map of GUIAtom
 * widgets, plus one feature that manages device firmware. SimpleSelect builds a single checkbox
 * list with select, deselect and OK buttons. SimpleSelOld and PlotGroupSel build a grid with one
 * label row per signal and one checkbox column per group, where the same signal can be ticked in
 * only one group at a time. Each feature keeps its widgets in parameter_map and its buttons in
 * command_list and commandCallback_map, and makeView or makeGroupSel has to fill that map before
 * the getters and commands read it. FWUpdate reads the board's firmware version over the UART
 * interface, compares dotted version strings taken from file names, local .bin files and online
 * links, checks an image for marker strings and sends it to the board for programming.
 */
package fenviRa.devices;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Files;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620MCUComm;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Only a holder for static nested feature classes; it has no fields of its own, so the features
 * share no state through it.
 */
public class CommonFeatures { 
    
	/*
	 * SimpleSelect feature
	 */
	public static class SimpleSelect extends IFFeatureControl.IFFeatureDef {
		
		/**
		 * Window that the OK button hides. When it is null at makeView time the OK button is made
		 * invisible, and CommOK then does nothing.
		 */
		JFrame parentFrame = null;
		
		/**
		 * makeView runs before the panel is created, so parameter_map, the sub-pane list and the
		 * ordered parameter list are already filled when the panel is built and initialised. The
		 * panel's own select and deselect buttons are hidden here, and makeView puts this
		 * feature's own Select All and Deselect All buttons in a separate pane.
		 */
		public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
			makeView();
			myPanel = new FeaturePanelExt(iRad, this);
			myPanel.init();
			myPanel.jBFeatureSelectAll.setVisible(false);
			myPanel.jBFeatureDeselectAll.setVisible(false);
			return myPanel;
		}

		public void setParentFrame(JFrame jf) {
			parentFrame = jf;
		}

		/**
		 * Read-only text field parameter: reads return null and writes report EXCEPTION, so it
		 * only shows the given text in the given colours.
		 */
		class LabelField extends IFFeatureControl.IFParameterDef {
			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION; //read only label
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}			

			/**
			 * A null colour leaves the text field's default colour in place; the single atom sits
			 * at grid offset (0,0) with size 1 by 1.
			 */
			public LabelField(String name, String displayName, Color foreColor, Color bgColor) {	
				parameter_name = name;
				display_name = displayName;
				isMonitorEnabled = true;
				int offsetY = 0;

				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JTextField)ga.atom_widget).setEditable(false);
				if(foreColor != null) 
					((JTextField)ga.atom_widget).setForeground(foreColor);
				if(bgColor != null) 
					((JTextField)ga.atom_widget).setBackground(bgColor);
				atom_list.add(ga);
			}
		}

		/**
		 * Button parameter with no value of its own; clicks are routed by parameter_name in the
		 * mouse listener, and read and write are stubs like those of LabelField.
		 */
		class CommandButton extends IFFeatureControl.IFParameterDef {
			public Object CheckActionPerformed(Object o) {
				return null;
			}

			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}			
			/**
			 * Shows or hides the button held by the first atom; a missing list, a null atom or a
			 * widget that is not a button makes the call a silent no-op.
			 */
			public void setIsVisible(boolean v) {
				if(atom_list == null || atom_list.isEmpty()) return;
				Object ob = atom_list.get(0);
				if(ob == null) return;
				Object obb = ((GUIAtom)ob).atom_widget;
				if(obb == null || !(obb instanceof JButton))
					return;
				((JButton)obb).setVisible(v);
			}
			
			public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {	
				parameter_name = name;
				display_name = displayName;
				int offsetY = 0;

				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;

				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
					// Dispatch compares the button's parameter name with the three command names.
					// The description button created under STR_DESC matches none of them, so
					// clicking it does nothing.
					public void mouseClicked(MouseEvent e)
					{
							if(parameter_name.equals(STR_Comm_SelAll))
								CommSelAll();
							else if(parameter_name.equals(STR_Comm_DeSelAll))
								CommDeSelAll();
							else if(parameter_name.equals(STR_Comm_OK))
								CommOK();
					}
				});
				
				if(foreColor != null) 
					((JButton)ga.atom_widget).setForeground(foreColor);
				if(bgColor != null) 
					((JButton)ga.atom_widget).setBackground(bgColor);
				atom_list.add(ga);
			}
		}
		
	
		/**
		 * Checkbox parameter for one signal, keyed by the signal name. write_parameter reports
		 * NORMAL without storing anything, so the checked state lives only in the widget.
		 */
		class SelSignal extends IFFeatureControl.IFParameterDef {
			public Object CheckActionPerformed(Object o) {
				return null;
			}

			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String curUnit) {
				return CommonDefs.RETURN_VALUE.NORMAL; 
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			/**
			 * Guarded like setIsVisible: when the first atom does not hold a checkbox the call is
			 * ignored, and getIsChecked then reports false.
			 */
			public void setIsChecked(boolean isOn) {
				if(atom_list == null || atom_list.isEmpty()) return;
				Object ob = atom_list.get(0);
				if(ob == null) return;
				Object obb = ((GUIAtom)ob).atom_widget;
				if(obb == null || !(obb instanceof JCheckBox))
					return;							
				((JCheckBox)obb).setSelected(isOn);					
			}
			public boolean getIsChecked() {
				if(atom_list == null || atom_list.isEmpty()) return false;
				Object ob = atom_list.get(0);
				if(ob == null) return false;
				Object obb = ((GUIAtom)ob).atom_widget;
				if(obb == null || !(obb instanceof JCheckBox)) {
					return false;
				} else {							
					return ((JCheckBox)obb).isSelected();	
				}
			}
			/**
			 * display_name is updated before the guards, so the stored name changes even when
			 * there is no checkbox to show it.
			 */
			public void updateDisplayName(String dispName) {
				display_name = dispName;
				if(atom_list == null || atom_list.isEmpty()) return;
				Object ob = atom_list.get(0);
				if(ob == null) return;
				Object obb = ((GUIAtom)ob).atom_widget;
				if(obb == null || !(obb instanceof JCheckBox))
					return;								
				((JCheckBox)obb).setText(display_name);
			}
			
			/**
			 * Every new SelSignal starts checked; makeView overrides this only for the indices
			 * that sigCheckList covers.
			 */
			public SelSignal(String name, String displayName) {
				this.setParentFeaure(SimpleSelect.this.currentFeature);
				parameter_name = name;
				display_name = displayName;
				type = IFFeatureControl.Data_Type.RW;
				group = IFFeatureControl.Data_Group.Public;
				int offsetY = 0;

				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				atom_list.add(ga);
				setIsChecked(true);
			}
		}
		
		/**
		 * Relies on makeView having stored a SelSignal under each name in sigList; otherwise the
		 * map lookup yields null and the call throws a NullPointerException.
		 */
		public void CommSelAll() {
			for(String sName : sigList) {
				((SelSignal)parameter_map.get(sName)).setIsChecked(true);
			}
		}
	
		public void CommDeSelAll() {
			for(String sName : sigList) {
				((SelSignal)parameter_map.get(sName)).setIsChecked(false);
			}
		}
		
		/**
		 * Only hides the parent window without disposing it; with a null parentFrame the call does
		 * nothing.
		 */
		public void CommOK() {
			if(parentFrame != null) parentFrame.setVisible(false);
		}
		
		/**
		 * Returns FAILURE for an unknown name or for a button entry, so only signal checkboxes can
		 * be relabelled.
		 */
		public Enums.eStatus setDisplayname(String paraName, String dispName) {
			IFFeatureControl.IFParameterDef para = parameter_map.get(paraName);	
			if(para == null || !(para instanceof SelSignal))
				return Enums.eStatus.FAILURE;
			((SelSignal)para).updateDisplayName(dispName);
			return Enums.eStatus.SUCCESS;
		}
		
		/**
		 * Walks the ordered list, so results follow screen order, and skips the description and
		 * command buttons by type. For signals A, B, C with only A and C checked the result is
		 * {"A","C"}; with none checked it returns null, not an empty array.
		 */
		public String[] getSelectedSignals() {
			String paraList[] = getOrderedParaList();						
			String[] selList = new String[paraList.length];
			int selLen = 0;
			for(int ii=0;ii<paraList.length;ii++) {
				if(!(parameter_map.get(paraList[ii]) instanceof SelSignal))
					continue;
				SelSignal signal = (SelSignal)parameter_map.get(paraList[ii]);
				if(signal.getIsChecked())
					selList[selLen++] = paraList[ii];
			}
			// selList is sized for every ordered entry, buttons included, so it is trimmed to the
			// selLen names actually found.
			if(selLen > 0) {
				String[] selected = new String[selLen];
				System.arraycopy(selList, 0, selected, 0, selLen);
				return selected;
			} else {
				return null;
			}
		}

		/**
		 * Same walk as getSelectedSignals, but it collects each checked signal's display name,
		 * which setDisplayname can change, instead of its key; it also returns null when nothing
		 * is checked.
		 */
		public String[] getSelectedDisplayNames() {
			String paraList[] = getOrderedParaList();						
			String[] selList = new String[paraList.length];
			int selLen = 0;
			for(int ii=0;ii<paraList.length;ii++) {
				if(!(parameter_map.get(paraList[ii]) instanceof SelSignal))
					continue;
				SelSignal signal = (SelSignal)parameter_map.get(paraList[ii]);
				if(signal.getIsChecked())
					selList[selLen++] = signal.getDisplayName();
			}
			if(selLen > 0) {
				String[] selected = new String[selLen];
				System.arraycopy(selList, 0, selected, 0, selLen);
				return selected;
			} else {
				return null;
			}
		}
		
		//private data members
		String STR_Comm_SelAll = "Select All";
		String STR_Comm_DeSelAll = "Deselect All";
		String STR_Comm_OK = "OK"; 
		String STR_DESC = "Signal Desc";
		/**
		 * The three command names; commList.length reserves their slots in orderedParaList, and
		 * the description entry takes one more slot when signal_desc is set.
		 */
		String[] commList = {STR_Comm_SelAll, STR_Comm_DeSelAll, STR_Comm_OK};
		/**
		 * Signal names from the constructor; each becomes both the parameter_map key and the first
		 * label of its checkbox, so two equal names would share one map entry.
		 */
		String[] sigList = null;
		/**
		 * Initial check states matched to sigList by index; a null or shorter array leaves the
		 * uncovered signals checked.
		 */
		boolean[] sigCheckList = null;
		String signal_title = "";
		/**
		 * When non-null, a description button is added in its own pane above the others; null
		 * leaves that pane out.
		 */
		String signal_desc = null;
		/**
		 * Signals per row in the signal pane; it has to be at least 1, because makeView divides by
		 * it and a zero would throw an ArithmeticException.
		 */
		int num_col = 1;
		public void setNumColomn(int col) {num_col = col;}
		public void setSignalTitle(String s) { signal_title = s;}
		public void setSignalDesc(String desc) { signal_desc = desc;}
		
	    /**
	     * Builds the panes in this order: the optional description, Select All and Deselect All
	     * side by side, the signal grid titled with signal_title, and the OK button. Each entry
	     * gets a pane index and a grid cell, and the ordered list passed to setOrderedParaList has
	     * exactly one slot per entry.
	     */
	    void makeView() {
	    	int button_idx = 0;
	    	int order_idx = 0;
			String[] orderedParaList = null;
	    	
	    	// With no signals nothing is built, and parameter_map, the panes and the ordered list
	    	// keep whatever they held before.
	    	if(sigList == null || sigList.length <= 0) return;
	    	// Sized for the signals plus the three command buttons; a description swaps in an
	    	// array one slot larger below.
	    	orderedParaList = new String[sigList.length+commList.length];
			parameter_map = new HashMap<String,IFFeatureControl.IFParameterDef>();	
			// paneId goes up by one after each pane is added, so entries in the first pane get 0,
			// the next 1 and so on; with a description the signal pane gets 2, without one it gets
			// 1.
			int paneId = 0;
			JPanel jpanel = null;
			
			resetSubPaneList();

			//first pane is the signal description
			if(signal_desc != null) {
				orderedParaList = new String[1+sigList.length+commList.length];
				jpanel = new JPanel();
				jpanel.setLayout(new GridBagLayout());
				jpanel.setBorder(BorderFactory.createTitledBorder(""));
				this.addSubPaneList(jpanel);
				// The description is shown as a white-on-blue command button keyed by STR_DESC
				// with signal_desc as its text; its clicks match no command.
				parameter_map.put(STR_DESC, new CommandButton(STR_DESC, signal_desc, Color.WHITE, Color.blue));
				parameter_map.get(STR_DESC).setGridPosition(0, 0);
				orderedParaList[order_idx++] = STR_DESC;
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
				paneId++;

			}
			
			//next pane holds the select and deselect all buttons
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createTitledBorder(""));
			this.addSubPaneList(jpanel);
			// Select All and Deselect All share one pane, at grid cells (0,0) and (1,0).
			parameter_map.put(STR_Comm_SelAll, new CommandButton(STR_Comm_SelAll, STR_Comm_SelAll, Color.WHITE, Color.blue));
			parameter_map.get(STR_Comm_SelAll).setGridPosition(0, 0);
			orderedParaList[order_idx++] = STR_Comm_SelAll;
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			parameter_map.put(STR_Comm_DeSelAll, new CommandButton(STR_Comm_DeSelAll, STR_Comm_DeSelAll, Color.WHITE, Color.blue));
			parameter_map.get(STR_Comm_DeSelAll).setGridPosition(1, 0);
			orderedParaList[order_idx++] = STR_Comm_DeSelAll;
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			paneId++;

			//next pane is the signal list
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createTitledBorder(signal_title));
			this.addSubPaneList(jpanel);
			// The first signal is placed at (0,0) outside the loop, because every later cell is
			// computed from the previous signal's cell and size.
			parameter_map.put(sigList[0], new SelSignal(sigList[0],sigList[0]));
			if(sigCheckList!= null && sigCheckList.length > 0) parameter_map.get(sigList[0]).setIsChecked(sigCheckList[0]);
			parameter_map.get(sigList[0]).setGridPosition(0,0);
			orderedParaList[order_idx++] = sigList[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			//start a new row every num_col signals, otherwise place right of the previous one
			for(int ii=1;ii<sigList.length;ii++) {
				parameter_map.put(sigList[ii], new SelSignal(sigList[ii],sigList[ii]));
				if(sigCheckList!= null && sigCheckList.length > ii) parameter_map.get(sigList[ii]).setIsChecked(sigCheckList[ii]);
				// ii/num_col*num_col equals ii only when ii is a multiple of num_col, since
				// integer division drops the remainder; such a signal goes to x 0 one row below
				// the previous one, any other goes to its right. With num_col 3, signals 0 to 2
				// fill row 0, signal 3 goes to (0,1) and signal 4 to (1,1).
				if(ii/num_col*num_col == ii) {
					parameter_map.get(sigList[ii]).setGridPosition(0, parameter_map.get(sigList[ii-1]).getGridPosition().y+parameter_map.get(sigList[ii-1]).getGridDimension().height);
				} else {
					parameter_map.get(sigList[ii]).setGridPosition(parameter_map.get(sigList[ii-1]).getGridPosition().x+parameter_map.get(sigList[ii-1]).getGridDimension().width, parameter_map.get(sigList[ii-1]).getGridPosition().y);					
				}
				orderedParaList[order_idx++] = sigList[ii];
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
			paneId++;
			
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createTitledBorder(""));
			this.addSubPaneList(jpanel);
			parameter_map.put(STR_Comm_OK, new CommandButton(STR_Comm_OK, STR_Comm_OK, Color.WHITE, Color.blue));
			parameter_map.get(STR_Comm_OK).setGridPosition(0, 0);
			orderedParaList[order_idx++] = STR_Comm_OK;
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			// Without a parent window the OK button would have nothing to hide, so the button
			// itself is hidden.
			if(parentFrame == null) ((CommandButton)parameter_map.get(STR_Comm_OK)).setIsVisible(false);
			
			// Hands the ordered names to the base class; this order sets the result order of
			// getSelectedSignals and getSelectedDisplayNames.
			setOrderedParaList(orderedParaList);
		}
		
		/**
		 * Stores the inputs only; widgets are built when newFeaturePanel calls makeView, so
		 * setSignalTitle, setSignalDesc and setNumColomn take effect when called before that.
		 */
		public SimpleSelect(String name, String[] sigNames, boolean[] sigChecks, JFrame pFrame) {
			super(name);
			sigList = sigNames;
			sigCheckList = sigChecks;
			parentFrame = pFrame;
			feature_type = IFFeatureControl.Data_Type.RW;
			feature_group = IFFeatureControl.Data_Group.Public;			
			isMonitorSupported = false;
		}
		
	}

	/*
	 * Signal selection laid out in group columns; only one group is created here.
	 */
	public static class SimpleSelOld extends IFFeatureControl.IFFeatureDef {

		/**
		 * Unlike SimpleSelect.newFeaturePanel this builds no widgets; in this class parameter_map
		 * is filled only by makeGroupSel.
		 */
		public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
			myPanel = new FeaturePanelExt(iRad, this);
			myPanel.jBFeatureSelectAll.setVisible(false);
			myPanel.jBFeatureDeselectAll.setVisible(false);
			myPanel.init();
			return myPanel;
		}

		protected String strSelectAll = "Select All";
		protected String strDeselectAll = "Deselect All";
		/**
		 * The command objects are created at field initialisation and mapped to their names in the
		 * constructor.
		 */
		protected SelectAllCommand selectAllCommand = new SelectAllCommand();
		protected DeselectAllCommand deselectAllCommand = new DeselectAllCommand();		
		
		protected class SelectAllCommand extends Command{
			
			/**
			 * Ticks every signal of each group whose header checkbox is ticked. The header and
			 * signal lists must have one entry per group, otherwise it returns FAILURE and changes
			 * nothing.
			 */
			class SelectAllGroupCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					if(groupNameList == null || groupSelList == null|| groupNameList.size() != groupSelList.size()) 
						return Enums.eStatus.FAILURE;
					
					//first make sure group selection array is the same size as group number list
					if(groupSelectedList.size() < group_cnt) {
						// Pads groupSelectedList with empty lists so that every group index up to
						// group_cnt can be read.
						for(int ii=groupSelectedList.size();ii<group_cnt;ii++)
							groupSelectedList.add(new ArrayList<String>());
					}
					
					//select all signals for the group selected
					int selCnt = 0;
					// Groups are numbered from 1, so list indices are gn-1. Each setIsChecked goes
					// through signalSelectClicked, which in this class keeps one tick per group:
					// ticking A, B and C in turn unticks A for B, then B for C, leaving only C
					// checked.
					for(int gn=1;gn<=group_cnt;gn++) {
						String gNumber = groupNameList.get(gn-1);
						boolean isSel = ((GroupNumber)parameter_map.get(gNumber)).isSelected();
						if(!isSel) continue;
						selCnt++;
						String[] selArray = groupSelList.get(gn-1);
						for(String selName : selArray)
							((SignalSelect)parameter_map.get(selName)).setIsChecked(true);
					}
					
					// With no group header ticked nothing changes and a warning is shown; the
					// callback still returns SUCCESS.
					if(selCnt == 0) {
					JOptionPane.showMessageDialog(
							myPanel,
							"No group is selected! Please select at least one group to select all " +
									"signals for that group.",
									"Warning",
							    JOptionPane.WARNING_MESSAGE);
					return Enums.eStatus.SUCCESS;
					}

					return Enums.eStatus.SUCCESS;
				}
			}
			
			public SelectAllCommand() {
				command_name = strSelectAll;
				command_callback = new SelectAllGroupCallback();
			}

		}
		
		protected class DeselectAllCommand extends Command{
			
			class DeselectAllGroupCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					// Mirror of the Select All callback that unticks instead; each untick reaches
					// signalSelectClicked, which drops the signal from the group's selected list
					// and re-enables it in the other groups.
					if(groupNameList == null || groupSelList == null|| groupNameList.size() != groupSelList.size()) 
						return Enums.eStatus.FAILURE;
					
					//deselect all signals for the group selected
					int selCnt = 0;
					for(int gn=1;gn<=group_cnt;gn++) {
						String gNumber = groupNameList.get(gn-1);
						boolean isSel = ((GroupNumber)parameter_map.get(gNumber)).isSelected();
						if(!isSel) continue;
						selCnt++;
						String[] selArray = groupSelList.get(gn-1);
						for(String selName : selArray)
							((SignalSelect)parameter_map.get(selName)).setIsChecked(false);
					}
					
					if(selCnt == 0) {
					JOptionPane.showMessageDialog(
							myPanel,
							"No group is selected! Please select at least one group to deselect all " +
									"signals for that group.",
									"Warning",
							    JOptionPane.WARNING_MESSAGE);
					return Enums.eStatus.SUCCESS;
					}

					return Enums.eStatus.SUCCESS;
				}
			}
			
			public DeselectAllCommand() {
				command_name = strDeselectAll;
				command_callback = new DeselectAllGroupCallback();
			}

		}		
		
		/**
		 * Row label for one signal in column 0; its only atom is a label carrying the signal name.
		 */
		protected class SignalName extends IFFeatureControl.IFParameterDef {
			public Object CheckActionPerformed(Object o) {
				return null;
			}

			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION; //read only label
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}			

			public SignalName(String name) {	
				parameter_name = name;
				GUIAtom ga = new GUIAtom(parameter_name, name, GUICommonStrings.Widget_Type_Label);
				ga.offsetY_in_grids = 0;
				ga.offsetX_in_grids = 0;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				atom_list.add(ga);
				type = IFFeatureControl.Data_Type.RW;
				group = IFFeatureControl.Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}
		
		/**
		 * Checkbox for one signal in one group, keyed "signal:group"; its state is held only in
		 * the widget, so reads and writes through the parameter interface are stubs.
		 */
		protected class SignalSelect extends IFFeatureControl.IFParameterDef {
			public Object CheckActionPerformed(Object o) {
				return null;
			}

			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION; //write not supported
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}			

			/**
			 * Takes the first atom to be a checkbox, as the constructor makes it; there are no
			 * null or type guards here.
			 */
			public boolean getIsChecked() {
				Object ob = atom_list.get(0).atom_widget;
				return ((JCheckBox)ob).isSelected();
			}
			/**
			 * A disabled box ignores the call, so a signal locked by another group stays off.
			 * JCheckBox.setSelected fires no action event, which is why signalSelectClicked has to
			 * be called by hand to keep the group lists in step.
			 */
			public void setIsChecked(boolean b) {
				if(!getIsEditable()) return;
				Object ob = atom_list.get(0).atom_widget;
				((JCheckBox)ob).setSelected(b);		
				
				//always make a click call when setIsChecked to call the onClick 
				//to make additional processing
				signalSelectClicked(null,parameter_name);
			}			
			
			/**
			 * Disabling also clears the tick directly on the widget, so no signalSelectClicked
			 * follows and the group's selected list is not touched.
			 */
			public void setIsEditable(boolean is) {
				Object ob = atom_list.get(0).atom_widget;
				//reset isSelected to false
				if(!is) ((JCheckBox)ob).setSelected(false);
				//setEnabled used to make editable or not editable
				((JCheckBox)ob).setEnabled(is);
			}
			public boolean getIsEditable() {
				Object ob = atom_list.get(0).atom_widget;
				return ((JCheckBox)ob).isEnabled();
			}
			
			/**
			 * The box gets an empty label, since the row label in column 0 shows the name. The
			 * listener reads parameter_name when it is clicked, not when it is created.
			 */
			public SignalSelect(String name) {	
				parameter_name = name;
				GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_CheckBox);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = 0;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JCheckBox)ga.atom_widget).addActionListener(e -> { signalSelectClicked(e, parameter_name);} );
				atom_list.add(ga);
				type = IFFeatureControl.Data_Type.RW;
				group = IFFeatureControl.Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		
		}
		
		/**
		 * Header checkbox for one group, labelled "Group n"; its tick marks the group as a target
		 * for Select All and Deselect All. In this class it starts unticked.
		 */
		protected class GroupNumber extends IFFeatureControl.IFParameterDef {
			public Object CheckActionPerformed(Object o) {
				return null;
			}

			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION; //write not supported
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}			

			public void setDisplayName(String dn) {
				display_name = dn;
				((JCheckBox)atom_list.get(0).atom_widget).setText(display_name);
			}
			
			public boolean isSelected() {
				Object ob = atom_list.get(0).atom_widget;
				return ((JCheckBox)ob).isSelected();
			}
			
			public GroupNumber(String name) {	
				parameter_name = name;
				GUIAtom ga = new GUIAtom(parameter_name, name, GUICommonStrings.Widget_Type_CheckBox);
				ga.offsetY_in_grids = 0;
				ga.offsetX_in_grids = 0;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				atom_list.add(ga);
				type = IFFeatureControl.Data_Type.RO;
				group = IFFeatureControl.Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		/**
		 * Called from the checkbox listener and from setIsChecked; pName has the form
		 * "signal:group".
		 */
		protected void signalSelectClicked(ActionEvent e, String pName)
		{
			//pName = signalName:groupNumber
			String[] sNames = pName.split(":");
			// Names without a colon are ignored. A signal name that contains a colon itself puts a
			// non-number in sNames[1], so parsing fails and the range check below ends the call.
			if(sNames == null || sNames.length < 2) return;
			String sigName = sNames[0];
			int groupID = -1;
			try {
				groupID = Integer.parseInt(sNames[1]);
			} catch(NumberFormatException er) {
				Util.infoMsg("Exception in signalSelectClicked: " + er.toString() + "\n");
			}
			// groupID stays -1 after a parse failure, and a number above group_cnt belongs to no
			// live group, so both are dropped here.
			if(groupID <= 0||groupID > group_cnt) return;
			boolean isChecked = ((SignalSelect)parameter_map.get(pName)).getIsChecked();
			if(isChecked) {//add to the end of selected list, if checked is selected
				if(groupSelectedList.size() < group_cnt) {
					for(int ii=groupSelectedList.size();ii<group_cnt;ii++)
						groupSelectedList.add(new ArrayList<String>());
				}
				// A new tick replaces the one already held, so a group keeps one ticked signal.
				// The list is updated before the old box is unticked, because that untick calls
				// back into this method, which then finds rpName already gone and only re-enables
				// it in the other groups.
				if(groupSelectedList.get(groupID-1).isEmpty()) {
					groupSelectedList.get(groupID-1).add(pName);
				} else { //replace the previous selection with the new one
					String rpName = groupSelectedList.get(groupID-1).get(0);
					groupSelectedList.get(groupID-1).remove(0);
					groupSelectedList.get(groupID-1).add(pName);
					((SignalSelect)parameter_map.get(rpName)).setIsChecked(false);
				}
			} else { //otherwise remove it from the list
				// Removing a name that is not in the list leaves the list unchanged.
				groupSelectedList.get(groupID-1).remove(pName);
			}
			//the same signal in the other groups is editable only while it is unchecked here
			for(int ii=1;ii<=group_cnt;ii++) {
				if(ii == groupID) continue;
				// A tick disables and clears the same signal in every other group, and an untick
				// enables it there again; keys missing from the map are skipped.
				SignalSelect ss = (SignalSelect)parameter_map.get(sigName+":"+Integer.toString(ii));
				if(ss != null) ss.setIsEditable(!isChecked); 
			}
			
		}
		
		//the group_cnt is defaulted to be 1 at the beginning
		//always make sure that group_cnt is the same as the grou number
		protected int group_cnt = 1;
 		/**
 		 * Header keys "Group n" in column order; index gn-1 holds group gn.
 		 */
 		protected ArrayList<String> groupNameList = null;
		/**
		 * For each group, the "signal:group" keys of its checkboxes in signal_list order.
		 */
		protected ArrayList<String[]> groupSelList = null;
		/**
		 * For each group, the keys that are currently ticked, in tick order; index 0 holds the
		 * oldest tick.
		 */
		protected ArrayList<ArrayList<String>> groupSelectedList = null;
		protected ArrayList<ArrayList<IFFeatureControl.IFParameterDef[]>> selectedSignals = null;
		
		/**
		 * Signal names; each one becomes a row label key and the prefix of its checkbox keys.
		 */
		protected String[] signal_list = null;
		public void setSignalList(String[] sigList) {signal_list = sigList;}
		
		/**
		 * Rebuilds parameter_map from scratch: group headers at (gn,0), signal labels at (0,row)
		 * and checkboxes at (gn,row), with rows starting at 1 under the headers. With signals X
		 * and Y and one group it creates the keys "Group 1", "X", "Y", "X:1" and "Y:1". With an
		 * empty signal list it returns early and keeps the old state.
		 */
		public void makeGroupSel() {
			if(signal_list == null || signal_list.length <= 0)
				return;
			groupNameList = new ArrayList<String>();
			groupSelList = new ArrayList<String[]>();		
			groupSelectedList = new ArrayList<ArrayList<String>>();		
			// Starts with a single empty selected list; the callbacks and signalSelectClicked pad
			// it when group_cnt is larger.
			groupSelectedList.add(new ArrayList<String>());
			parameter_map = new HashMap<String,IFFeatureControl.IFParameterDef>();		
			//Currently only supports one group in SimpleSelOld class
			for(int gn=1;gn<=group_cnt;gn++) {
				parameter_map.put("Group "+Integer.toString(gn), new GroupNumber("Group "+Integer.toString(gn)));
				parameter_map.get("Group "+Integer.toString(gn)).setGridPosition(gn, 0);
				groupNameList.add("Group "+Integer.toString(gn));
			}
			for(int ii=0;ii<signal_list.length;ii++) {
				parameter_map.put(signal_list[ii], new SignalName(signal_list[ii]));
				parameter_map.get(signal_list[ii]).setGridPosition(0, ii+1);	
			}
			for(int gn=1;gn<=group_cnt;gn++) {
				String[] selArray = new String[signal_list.length];
				for(int ii=0;ii<signal_list.length;ii++) {
					parameter_map.put(signal_list[ii]+":"+Integer.toString(gn), new SignalSelect(signal_list[ii]+":"+Integer.toString(gn)));
					parameter_map.get(signal_list[ii]+":"+Integer.toString(gn)).setGridPosition(gn, ii+1);
					selArray[ii] = signal_list[ii]+":"+Integer.toString(gn);				
				}				
				groupSelList.add(selArray);				
			}
		}
		
		//return the display names of the checked signals for each group
		public ArrayList<ArrayList<String>> getSelectedSignalNames() {
			// Returns one list per group, in signal order, holding getDisplayName of each ticked
			// checkbox; a group with no ticks gives an empty list and a group_cnt of 0 gives null.
			// groupSelList has to exist, so makeGroupSel must have run.
			ArrayList<ArrayList<String>> ra = null;
			if(group_cnt>0) {
				ra = new ArrayList<ArrayList<String>>();
				for(int gn=0;gn<group_cnt;gn++) {
					String[] selArray = groupSelList.get(gn);
					ArrayList<String> rp = new ArrayList<String>();
					if(selArray == null || selArray.length <= 0) {
						//do nothing
					} else {
						for(int jj=0;jj<selArray.length;jj++) {
							IFFeatureControl.IFParameterDef para = parameter_map.get(selArray[jj]);
							if(para.getIsChecked()) {
								rp.add(para.getDisplayName());
							}
						}
					}
					ra.add(rp);
				}				
			}

			return ra;
		}

		/**
		 * Registers the Select All and Deselect All commands by name; the signal list is only
		 * stored, and no widgets exist until makeGroupSel runs.
		 */
		public SimpleSelOld(String name, String[] sigList) {
			super(name);
			signal_list = sigList;
			feature_type = IFFeatureControl.Data_Type.RW;
			feature_group = IFFeatureControl.Data_Group.Public;			
			isMonitorSupported = false;
			command_list = new ArrayList<String>();
			command_list.add(strSelectAll);	
			command_list.add(strDeselectAll);	
			commandCallback_map = new HashMap<String,Command>();
			commandCallback_map.put(strSelectAll, selectAllCommand);
			commandCallback_map.put(strDeselectAll, deselectAllCommand);
		}
	}
	
    /*
     * Signal selection for plot features
     */
	public static class PlotGroupSel extends IFFeatureControl.IFFeatureDef {
		
		/**
		 * Caps how many signals one group may have ticked. It is static, so all PlotGroupSel
		 * objects share it and each constructor overwrites it with its own GUI setting.
		 */
		public static int MAX_PLOTS_PER_PAGE = 0;
		
		/**
		 * As in SimpleSelOld, no view is built here; parameter_map is filled by makeGroupSel,
		 * which reads the parameters collected by setIFParameterList.
		 */
		public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
			myPanel = new FeaturePanelExt(iRad, this);
			myPanel.jBFeatureSelectAll.setVisible(false);
			myPanel.jBFeatureDeselectAll.setVisible(false);
			myPanel.init();
			return myPanel;
		}

		protected String strAddGroup = "Add Group";
		protected String strRemGroup = "Remove Group";
		protected String strSelectAll = "Select All";
		protected String strDeselectAll = "Deselect All";
		/**
		 * Four command objects, mapped in the constructor to the Add Group, Remove Group, Select
		 * All and Deselect All names.
		 */
		protected AddGroupCommand addGroupCommand = new AddGroupCommand();
		protected RemoveGroupCommand removeGroupCommand = new RemoveGroupCommand();
		protected SelectAllCommand selectAllCommand = new SelectAllCommand();
		protected DeselectAllCommand deselectAllCommand = new DeselectAllCommand();
		
		protected class AddGroupCommand extends Command{
			
			class AddGroupCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					// Adds one column: group_cnt goes up first, then the new header and one
					// checkbox per signal are created with the new number. groupNameList and
					// groupSelList must already exist, so makeGroupSel has to have run.
					group_cnt++;
					//first make sure group selection array is the same size as group number list
					if(groupSelectedList.size() < group_cnt) {
						for(int ii=groupSelectedList.size();ii<group_cnt;ii++)
							groupSelectedList.add(new ArrayList<String>());
					}
					
					//then add group name header
                    parameter_map.put("Group "+Integer.toString(group_cnt), new GroupNumber("Group "+Integer.toString(group_cnt)));
                    // The new header goes in column group_cnt, to the right of the existing ones,
                    // and starts ticked like every GroupNumber in this class.
                    parameter_map.get("Group "+Integer.toString(group_cnt)).setGridPosition(group_cnt, 0);
                    groupNameList.add("Group "+Integer.toString(group_cnt));
                    
                    //then add the selection list
                    String[] selArray = new String[signal_list.length];
                    for(int ii=0;ii<signal_list.length;ii++) {
                        parameter_map.put(signal_list[ii]+":"+Integer.toString(group_cnt), new SignalSelect(signal_list[ii]+":"+Integer.toString(group_cnt)));
                        parameter_map.get(signal_list[ii]+":"+Integer.toString(group_cnt)).setGridPosition(group_cnt, ii+1);
                        selArray[ii] = signal_list[ii]+":"+Integer.toString(group_cnt);   
                        
            			//a signal already checked in another group is not editable in the new group
                		boolean isAreadyChecked = false;
                		// Looks through the earlier groups 1 to group_cnt-1; if any of them has
                		// this signal ticked, the new box is disabled and unticked, the same rule
                		// that signalSelectClicked keeps.
                		for(int jj=1;jj<group_cnt;jj++) {
                    		SignalSelect ss = (SignalSelect)
                    				parameter_map.get(signal_list[ii]+":"+Integer.toString(jj));
                    		if(ss != null && ss.getIsChecked()) {
                    			isAreadyChecked = true;
                    			break;
                    		}
                		}
                		parameter_map.get(signal_list[ii]+":"+Integer.toString(group_cnt)).setIsEditable(!isAreadyChecked); 
 
                    }                     
                    // The group lists stay aligned: groupNameList, groupSelList and
                    // groupSelectedList each now have an entry at index group_cnt-1.
                    groupSelList.add(selArray);
                    
                    //refresh the panel so the new group is shown
                    myPanel.updateView(true);
                    // Swing redoes the layout on revalidate and redraws on repaint, after
                    // updateView(true) has refreshed the panel's contents.
                    myPanel.revalidate();
                    myPanel.repaint();
                    return Enums.eStatus.SUCCESS;
				}
			}
			
			public AddGroupCommand() {
				command_name = strAddGroup;
				command_callback = new AddGroupCallback();
			}

		}
		protected class RemoveGroupCommand extends Command{
			
			class RemoveGroupCallback implements CommandCallback {
				/**
				 * Removes every group whose header is ticked, then renumbers the remaining groups
				 * from 1 so that keys, columns and list indices stay contiguous.
				 */
				public Object runCallback(Object obj) {

					boolean toContinue = true;
					//count how many has been selected
					int selCnt = 0;
					// A header name with no map entry ends the command with FAILURE before
					// anything is removed.
					for(String gnumber : groupNameList) {
						if(parameter_map.get(gnumber) == null) return Enums.eStatus.FAILURE;
						if(((GroupNumber)parameter_map.get(gnumber)).isSelected()) selCnt++;
					}
					// When every header is ticked the user must confirm; any answer other than yes
					// leaves all groups in place and still returns SUCCESS. With no header ticked
					// a warning is shown and FAILURE returned.
					if(selCnt >= groupNameList.size()) { //remove all group
				    	int rv = JOptionPane.showConfirmDialog(
				    			myPanel,
				    			"All groups are selected. Are you sure you want to remove all?");
				    	if(rv != JOptionPane.YES_OPTION) toContinue = false;
					} else if(selCnt == 0) { //nothing to be removed
						JOptionPane.showMessageDialog(
								myPanel,
								"No group is selected! Please select groups to be removed.",
								"Warning",
								JOptionPane.WARNING_MESSAGE);
						return Enums.eStatus.FAILURE;
					}
					
					if(toContinue) {
						//if all good to confirm, continue to remove selected groups and the affected settings
						//first remove the impacting group display and signals for those groups
						for(int ii=0;ii<groupNameList.size();) { 
							// ii advances only past groups that are kept, because removing entry
							// ii shifts the next group into index ii, which then has to be
							// checked.
							String gnumber = groupNameList.get(ii);
							if(!((GroupNumber)parameter_map.get(gnumber)).isSelected()) {
									ii++;
									continue;
								}
							
								String gNumber = groupNameList.get(ii);
								boolean isSel = ((GroupNumber)parameter_map.get(gNumber)).isSelected();
								if(isSel) {
									selCnt++;
									// Each box is unticked through setIsChecked before its map
									// entry is removed; boxes that are already disabled ignore the
									// call.
									String[] selArray = groupSelList.get(ii);
									for(String selName : selArray)
										((SignalSelect)parameter_map.get(selName)).setIsChecked(false);
								}
							// The three group lists drop index ii together, which keeps their
							// entries aligned with the header names.
							group_cnt--;
							groupNameList.remove(ii);
							parameter_map.remove(gnumber);
							
							groupSelectedList.remove(ii);
							String[] selArray = groupSelList.get(ii);
							groupSelList.remove(ii);
							for(String selName : selArray)
								parameter_map.remove(selName);
						}
						
						//second, have to re-create the whole group list structure
						groupSelList.clear();//first clean up the current list
						//then reset the groupSelList (signal names)
		                for(int gn=1;gn<=group_cnt;gn++) {
		                	// Rebuild pass: each remaining header still carries its old number,
		                	// parsed from "Group n", while gn is its new position.
		                	String gNumber = groupNameList.get(gn-1);
		                	String[] ts = gNumber.split(" ");
		                	int oNum = Integer.parseInt(ts[1]);
		                    String[] selArray = new String[signal_list.length];
		                    groupSelectedList.get(gn-1).clear();//first clean up group selected list
		                    
		                    for(int ii=0;ii<signal_list.length;ii++) {
		                    	//renumber the signal entries of a shifted group
		                    	if(oNum != gn) {
		                    		// Keys move in rising gn order, and each old number is larger
		                    		// than its new position, so the target key "signal:gn" has
		                    		// been freed by a removed group or by an earlier move.
		                    		// Removing group 2 of groups 1 to 4 moves "X:3" to "X:2", then
		                    		// "X:4" to "X:3".
		                    		String pName = signal_list[ii]+":"+Integer.toString(oNum);
		                    		parameter_map.get(pName).setParamName(signal_list[ii]+":"+Integer.toString(gn));
		                    		parameter_map.get(pName).setDisplayName(signal_list[ii]+":"+Integer.toString(gn));
		                    		parameter_map.put(signal_list[ii]+":"+Integer.toString(gn), parameter_map.get(pName));
		                    		parameter_map.remove(pName);
		                    		parameter_map.get(signal_list[ii]+":"+Integer.toString(gn)).setGridPosition(gn, ii+1);
		                    	} 
		                        // groupSelectedList is rebuilt from the current ticks in signal
		                        // order, replacing the tick order that decided which tick the cap
		                        // drops first.
		                        selArray[ii] = signal_list[ii]+":"+Integer.toString(gn);
		                        //check if signal is selected, add it to the correct group selection
		                		if(((SignalSelect)parameter_map.get(selArray[ii])).getIsChecked())
		                			groupSelectedList.get(gn-1).add(selArray[ii]);
		                    }
		                    groupSelList.add(selArray);   
		                }
		                
		                //have to update each group name to display the correct number
		                for(int gn=1;gn<=group_cnt;gn++) {
		                	// Headers are renamed only after the signal keys, because the pass
		                	// above still needed the old numbers in groupNameList.
		                	String gNumber = groupNameList.get(gn-1);
		                	String[] ts = gNumber.split(" ");
		            		int oNum = Integer.parseInt(ts[1]);
		            		if(oNum == gn) continue;
		                	parameter_map.get(gNumber).setParamName("Group "+Integer.toString(gn));
		                	parameter_map.get(gNumber).setDisplayName("Group "+Integer.toString(gn));
		                    parameter_map.put("Group "+Integer.toString(gn), parameter_map.get(gNumber));
		                    parameter_map.get("Group "+Integer.toString(gn)).setGridPosition(gn, 0);
		                    parameter_map.remove(gNumber);
		                    // The list entry is set last, after the map key has moved, to the same
		                    // new name.
		                    groupNameList.set(gn-1, "Group "+Integer.toString(gn));
		                }
		                                            
		                //refresh the panel so the removed groups disappear
		                myPanel.updateView(true);
		                myPanel.revalidate();
		                myPanel.repaint();
					}

					return Enums.eStatus.SUCCESS;
				}
			}
			
			public RemoveGroupCommand() {
				command_name = strRemGroup;
				command_callback = new RemoveGroupCallback();
			}

		}
		
		protected class SelectAllCommand extends Command{
			
			class SelectAllGroupCallback implements CommandCallback {
				/**
				 * Same guard and padding as in SimpleSelOld, but here the number of ticks per
				 * group is capped.
				 */
				public Object runCallback(Object obj) {
					if(groupNameList == null || groupSelList == null|| groupNameList.size() != groupSelList.size()) 
						return Enums.eStatus.FAILURE;
					
					//first make sure group selection array is the same size as group number list
					if(groupSelectedList.size() < group_cnt) {
						for(int ii=groupSelectedList.size();ii<group_cnt;ii++)
							groupSelectedList.add(new ArrayList<String>());
					}
					
					//select all signals for the group selected
					int selCnt = 0;
					for(int gn=1;gn<=group_cnt;gn++) {
						String gNumber = groupNameList.get(gn-1);
						boolean isSel = ((GroupNumber)parameter_map.get(gNumber)).isSelected();
						if(!isSel) continue;
						selCnt++;
						String[] selArray = groupSelList.get(gn-1);
						for(String selName : selArray) {
							// Stops ticking a group once its selected list holds
							// MAX_PLOTS_PER_PAGE keys. With a cap of 4, ten signals and nothing
							// ticked, the first four boxes get ticked; boxes disabled by other
							// groups ignore setIsChecked and are not counted.
							if(groupSelectedList.get(gn-1).size() >= MAX_PLOTS_PER_PAGE)
								break;
							((SignalSelect)parameter_map.get(selName)).setIsChecked(true);
						}
					}
					
					if(selCnt == 0) {
					JOptionPane.showMessageDialog(
							myPanel,
							"No group is selected! Please select at least one group to select all " +
									"signals for that group.",
									"Warning",
							    JOptionPane.WARNING_MESSAGE);
					return Enums.eStatus.SUCCESS;
					}

					return Enums.eStatus.SUCCESS;
				}
			}
			
			public SelectAllCommand() {
				command_name = strSelectAll;
				command_callback = new SelectAllGroupCallback();
			}

		}
		
		protected class DeselectAllCommand extends Command{
			
			class DeselectAllGroupCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					if(groupNameList == null || groupSelList == null|| groupNameList.size() != groupSelList.size()) 
						return Enums.eStatus.FAILURE;
					
					//deselect all signals for the group selected
					int selCnt = 0;
					for(int gn=1;gn<=group_cnt;gn++) {
						String gNumber = groupNameList.get(gn-1);
						boolean isSel = ((GroupNumber)parameter_map.get(gNumber)).isSelected();
						if(!isSel) continue;
						selCnt++;
						String[] selArray = groupSelList.get(gn-1);
						for(String selName : selArray)
							((SignalSelect)parameter_map.get(selName)).setIsChecked(false);
					}
					
					if(selCnt == 0) {
					JOptionPane.showMessageDialog(
							myPanel,
							"No group is selected! Please select at least one group to deselect all " +
									"signals for that group.",
									"Warning",
							    JOptionPane.WARNING_MESSAGE);
					return Enums.eStatus.SUCCESS;
					}

					return Enums.eStatus.SUCCESS;
				}
			}
			
			public DeselectAllCommand() {
				command_name = strDeselectAll;
				command_callback = new DeselectAllGroupCallback();
			}

		}		
		
		protected class SignalName extends IFFeatureControl.IFParameterDef {
			public Object CheckActionPerformed(Object o) {
				return null;
			}

			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION; //read only label
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}			

			public SignalName(String name) {	
				parameter_name = name;
				GUIAtom ga = new GUIAtom(parameter_name, name, GUICommonStrings.Widget_Type_Label);
				ga.offsetY_in_grids = 0;
				ga.offsetX_in_grids = 0;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				atom_list.add(ga);
				type = IFFeatureControl.Data_Type.RW;
				group = IFFeatureControl.Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}
		
		protected class SignalSelect extends IFFeatureControl.IFParameterDef {
			public Object CheckActionPerformed(Object o) {
				return null;
			}

			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION; //write not supported
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}			

			public boolean getIsChecked() {
				Object ob = atom_list.get(0).atom_widget;
				return ((JCheckBox)ob).isSelected();
			}
			/**
			 * Behaves as in SimpleSelOld: a disabled box ignores the call, otherwise the tick is
			 * set and passed to signalSelectClicked by hand, since setSelected fires no action
			 * event.
			 */
			public void setIsChecked(boolean b) {
				if(!getIsEditable()) return;
				Object ob = atom_list.get(0).atom_widget;
				((JCheckBox)ob).setSelected(b);		
				
				//always make a click call when setIsChecked to call the onClick 
				//to make additional processing
				signalSelectClicked(null,parameter_name);
			}			
			
			public void setIsEditable(boolean is) {
				Object ob = atom_list.get(0).atom_widget;
				//reset isSelected to false
				if(!is) ((JCheckBox)ob).setSelected(false);
				//setEnabled used to make editable or not editable
				((JCheckBox)ob).setEnabled(is);
			}
			public boolean getIsEditable() {
				Object ob = atom_list.get(0).atom_widget;
				return ((JCheckBox)ob).isEnabled();
			}
			
			/**
			 * Same widget as the SimpleSelOld checkbox; its grid cell is set by the code that
			 * creates it.
			 */
			public SignalSelect(String name) {	
				parameter_name = name;
				GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_CheckBox);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = 0;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JCheckBox)ga.atom_widget).addActionListener(e -> { signalSelectClicked(e, parameter_name);} );
				atom_list.add(ga);
				type = IFFeatureControl.Data_Type.RW;
				group = IFFeatureControl.Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		
		}
		
		protected class GroupNumber extends IFFeatureControl.IFParameterDef {
			public Object CheckActionPerformed(Object o) {
				return null;
			}

			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION; //write not supported
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}			

			public void setDisplayName(String dn) {
				display_name = dn;
				((JCheckBox)atom_list.get(0).atom_widget).setText(display_name);
			}
			
			public boolean isSelected() {
				Object ob = atom_list.get(0).atom_widget;
				return ((JCheckBox)ob).isSelected();
			}
			
			/**
			 * Unlike the SimpleSelOld header this one starts ticked, so Select All, Deselect All
			 * and Remove Group act on a new group until its header is unticked.
			 */
			public GroupNumber(String name) {	
				parameter_name = name;
				GUIAtom ga = new GUIAtom(parameter_name, name, GUICommonStrings.Widget_Type_CheckBox);
				ga.offsetY_in_grids = 0;
				ga.offsetX_in_grids = 0;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JCheckBox)ga.atom_widget).setSelected(true);
				atom_list.add(ga);
				type = IFFeatureControl.Data_Type.RO;
				group = IFFeatureControl.Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		/**
		 * Same handling as in SimpleSelOld, except that a group keeps up to MAX_PLOTS_PER_PAGE
		 * ticks instead of one.
		 */
		protected void signalSelectClicked(ActionEvent e, String pName)
		{
			//pName = signalName:groupNumber
			String[] sNames = pName.split(":");
			if(sNames == null || sNames.length < 2) return;
			String sigName = sNames[0];
			int groupID = -1;
			try {
				groupID = Integer.parseInt(sNames[1]);
			} catch(NumberFormatException er) {
				Util.infoMsg("Exception in signalSelectClicked: " + er.toString() + "\n");
			}
			if(groupID <= 0||groupID > group_cnt) return;
			boolean isChecked = ((SignalSelect)parameter_map.get(pName)).getIsChecked();
			if(isChecked) {//add to the end of selected list, if checked is selected
				if(groupSelectedList.size() < group_cnt) {
					for(int ii=groupSelectedList.size();ii<group_cnt;ii++)
						groupSelectedList.add(new ArrayList<String>());
				}
				// Ticks are kept in tick order up to the cap, and the next tick drops the oldest.
				// With a cap of 2 and A and B ticked, ticking C leaves the list as [B, C] and
				// unticks A.
				if(groupSelectedList.get(groupID-1).size() < MAX_PLOTS_PER_PAGE) {
					groupSelectedList.get(groupID-1).add(pName);
				} else { //if selection exceeds max, remove the 1st one in queue and add the new one
					String rpName = groupSelectedList.get(groupID-1).get(0);
					groupSelectedList.get(groupID-1).remove(0);
					groupSelectedList.get(groupID-1).add(pName);
					((SignalSelect)parameter_map.get(rpName)).setIsChecked(false);
				}
			} else { //otherwise remove it from the list
				groupSelectedList.get(groupID-1).remove(pName);
			}
			//the same signal in the other groups is editable only while it is unchecked here
			for(int ii=1;ii<=group_cnt;ii++) {
				if(ii == groupID) continue;
				SignalSelect ss = (SignalSelect)parameter_map.get(sigName+":"+Integer.toString(ii));
				if(ss != null) ss.setIsEditable(!isChecked); 
			}
			
		}
		
		//the group_cnt is defaulted to be 1 at the beginning
		//always make sure that group_cnt is the same as the grou number
		protected int group_cnt = 1;
 		protected ArrayList<String> groupNameList = null;
		protected ArrayList<String[]> groupSelList = null;
		protected ArrayList<ArrayList<String>> groupSelectedList = null;
		protected ArrayList<ArrayList<IFFeatureControl.IFParameterDef[]>> selectedSignals = null;
		protected ArrayList<IFFeatureControl.IFFeatureDef> featureList = null;
		/**
		 * Source parameters in signal_list order; index jj here matches row jj of every group,
		 * which getSelectedSignals relies on.
		 */
		protected ArrayList<IFFeatureControl.IFParameterDef> parameterList = new ArrayList<IFFeatureControl.IFParameterDef>();
		protected String[] signal_list = null;
		
		public ArrayList<IFFeatureControl.IFFeatureDef> getFeatureList() {return featureList;}
		public ArrayList<IFFeatureControl.IFParameterDef> getParameterList() {return parameterList;}
		/**
		 * Appends each plot-enabled parameter of each feature, in that feature's ordered list,
		 * then rebuilds signal_list from their display names. Entries are added to the existing
		 * list, so a second call adds them again; a null or empty feature list keeps earlier
		 * parameters.
		 */
		public void setIFParameterList(ArrayList<IFFeatureControl.IFFeatureDef> fl) {
			
			if(fl != null && !fl.isEmpty()) {
				//When the feature control list is available, get the individual parameters
				//automatically from the FeatureDef and put into parameter list
				for(IFFeatureControl.IFFeatureDef feature : fl) {
					String[] paraNames = feature.getOrderedParaList();
					for(String pN : paraNames) {
						// Takes every ordered name to have an entry in the feature's parameter
						// map.
						IFFeatureControl.IFParameterDef para = feature.getParameterMap().get(pN);
						if(para.getIsPlotEnabled()) {
							parameterList.add(para);
						}
					}
				}						
			}
			
			// With no parameters collected, signal_list keeps its previous value.
			if(parameterList == null || parameterList.isEmpty()) return;
			signal_list = new String[parameterList.size()];
			for(int ii=0;ii<parameterList.size();ii++)
			        signal_list[ii] = parameterList.get(ii).getDisplayName();			
		}
		
		/**
		 * Same build as SimpleSelOld.makeGroupSel, with rows named by the parameters' display
		 * names; it returns early and keeps the old state when no parameters were collected.
		 */
		public void makeGroupSel() {
			if(parameterList.isEmpty() || signal_list == null || signal_list.length <= 0)
				return;
			groupNameList = new ArrayList<String>();
			groupSelList = new ArrayList<String[]>();		
			groupSelectedList = new ArrayList<ArrayList<String>>();		
			groupSelectedList.add(new ArrayList<String>());
			parameter_map = new HashMap<String,IFFeatureControl.IFParameterDef>();		
			for(int gn=1;gn<=group_cnt;gn++) {
				parameter_map.put("Group "+Integer.toString(gn), new GroupNumber("Group "+Integer.toString(gn)));
				parameter_map.get("Group "+Integer.toString(gn)).setGridPosition(gn, 0);
				groupNameList.add("Group "+Integer.toString(gn));
			}
			for(int ii=0;ii<signal_list.length;ii++) {
				parameter_map.put(signal_list[ii], new SignalName(signal_list[ii]));
				parameter_map.get(signal_list[ii]).setGridPosition(0, ii+1);	
			}
			for(int gn=1;gn<=group_cnt;gn++) {
				String[] selArray = new String[signal_list.length];
				for(int ii=0;ii<signal_list.length;ii++) {
					parameter_map.put(signal_list[ii]+":"+Integer.toString(gn), new SignalSelect(signal_list[ii]+":"+Integer.toString(gn)));
					parameter_map.get(signal_list[ii]+":"+Integer.toString(gn)).setGridPosition(gn, ii+1);
					selArray[ii] = signal_list[ii]+":"+Integer.toString(gn);				
				}				
				groupSelList.add(selArray);				
			}
		}
		
		//return selected signals in an array of array of parameterDef
		public ArrayList<ArrayList<IFFeatureControl.IFParameterDef>> getSelectedSignals() {
			// Returns, for each group in column order, the source parameters whose box is ticked
			// rather than the checkbox entries, and null when group_cnt is 0. isOnPlot ends true
			// for a parameter ticked in any group, because group 0 sets or clears it and later
			// groups only set it.
			ArrayList<ArrayList<IFFeatureControl.IFParameterDef>> ra = null;
			if(group_cnt>0) {
				ra = new ArrayList<ArrayList<IFFeatureControl.IFParameterDef>>();
				for(int gn=0;gn<group_cnt;gn++) {
					String[] selArray = groupSelList.get(gn);
					ArrayList<IFFeatureControl.IFParameterDef> rp = new ArrayList<IFFeatureControl.IFParameterDef>();
					if(selArray == null || selArray.length <= 0) {
						//do nothing
					} else {
						for(int jj=0;jj<selArray.length;jj++) {
							IFFeatureControl.IFParameterDef para = parameter_map.get(selArray[jj]);
							if(para.getIsChecked()) {
								// parameterList.get(jj) is the parameter for row jj, since
								// signal_list and the rows were built in parameterList order.
								parameterList.get(jj).setIsOnPlot(true);
								rp.add(parameterList.get(jj));
							} else if(gn == 0) {
								//only clear isOnPlot while handling the first group
								parameterList.get(jj).setIsOnPlot(false);
							}
						}
					}
					ra.add(rp);
				}				
			}

			return ra;
		}

		//run the Select All command callback
		public void selectAll() {
			// Runs the Select All callback directly; it ticks only groups whose header is ticked,
			// and headers here start ticked.
			commandCallback_map.get(strSelectAll).getCommandCallback().runCallback(null);
		}
		
		public PlotGroupSel(String name, GUIParameters gui) {
			super(name, gui);
			// The cap is the GUI's maximum number of plot windows, written into the shared static
			// field.
			MAX_PLOTS_PER_PAGE = gui.getMonitorGUIParameters().getMaxPlotWindows();
			feature_type = IFFeatureControl.Data_Type.RW;
			feature_group = IFFeatureControl.Data_Group.Public;			
			isMonitorSupported = false;
			command_list = new ArrayList<String>();
			command_list.add(strAddGroup);
			command_list.add(strRemGroup);
			command_list.add(strSelectAll);	
			command_list.add(strDeselectAll);	
			commandCallback_map = new HashMap<String,Command>();
			commandCallback_map.put(strAddGroup, addGroupCommand);
			commandCallback_map.put(strRemGroup, removeGroupCommand);
			commandCallback_map.put(strSelectAll, selectAllCommand);
			commandCallback_map.put(strDeselectAll, deselectAllCommand);
		}
	}
	
	/*
	 * FWUpdate feature
	 * 
	 */
	public static class FWUpdate extends IFFeatureControl.IFFeatureDef {

		//constructor
		public FWUpdate(String name, DeviceEval dEval) {
			// Sets up two read-only parameters, File Name at (0,0) and FW Version at (0,1), in a 1
			// by 2 grid, and registers the read, online and local update commands; dEval is kept
			// as the source of the board connection.
			super(name);
			String settingsFile = "./data/config/settings.xml";
			File sFile = new File(settingsFile);
			sFile = null; //reading weblinks from the settings file is disabled
	        if (sFile != null && sFile.exists()) {
	           try {
	               DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	               factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	               DocumentBuilder builder = factory.newDocumentBuilder();
	               Document document = builder.parse(settingsFile);
	               Element root = document.getDocumentElement();
	                                           
	               NodeList linkList = root.getElementsByTagName("Weblink");
	               for (int i = 0; i < linkList.getLength(); i++) {
	                   Element link = (Element) linkList.item(i);
	                   String type = link.getElementsByTagName("type").item(0).getTextContent();

	                   if (type.equals("GUI")) {
	                       String weblink = link.getElementsByTagName("link").item(0).getTextContent();
	                       GUI_Weblink = weblink;
	                   } else if (type.equals("Firmware")) {
	                       String weblink = link.getElementsByTagName("link").item(0).getTextContent();
	                       FW_Weblink = weblink;
	                   }
	               }
	           } catch (Exception e) {
	               GUI_Weblink = default_GUI_Weblink;
	               FW_Weblink = default_FW_Weblink;
	           }
	       }			
			// Without currEval, reading and programming return null or FAILURE instead of touching
			// a board.
			currEval = dEval;
			feature_type = IFFeatureControl.Data_Type.RO;
			feature_group = IFFeatureControl.Data_Group.Public;			
			isMonitorSupported = false;
			// The map is filled by an anonymous HashMap subclass initialiser; it can read
			// strFileName and strFWVersion because instance field initialisers run before this
			// constructor body.
			parameter_map = new HashMap<String, IFFeatureControl.IFParameterDef>() {{
				put(strFileName, new FileName(strFileName));
				put(strFWVersion, new FWVersion(strFWVersion));
			}};
			command_list = new ArrayList<String>();
			command_list.add(STR_FWUPDATE_READ);
			command_list.add(STR_ONLINE_UPDATE);
			command_list.add(STR_LOCAL_UPDATE);
			commandCallback_map = new HashMap<String,Command>();
			commandCallback_map.put(STR_FWUPDATE_READ, readCommand);
			commandCallback_map.put(STR_LOCAL_UPDATE, localUpdateCommand);
			commandCallback_map.put(STR_ONLINE_UPDATE, OnlineUpdateCommand);
			setIsGridPosAvailable(true);
			setGridDimension(1, 2);
			parameter_map.get(strFileName).setGridPosition(0, 0);
			parameter_map.get(strFWVersion).setGridPosition(0, 1);
			setPrefPanelSize(new Dimension(500,400));
		}

		/**
		 * Read-only display of the chosen image path; read returns the stored value, which the
		 * local update command sets through setValue.
		 */
		class FileName extends IFFeatureControl.IFParameterDef {
			public Object read_parameter(String cUnit) {
				return value;
			}
			public int write_parameter(Object cValue, String cUnit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			
			public void regOKActionPerformed() {
			}
			
			public void command_read_all() {
			}
			
			public FileName(String name) {
				parameter_name = name;
				value = "";
				value_options = null;
				type = IFFeatureControl.Data_Type.RO;
				group = IFFeatureControl.Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		/**
		 * Read-only display of a firmware version, set by the read command, the local update
		 * command and programFW.
		 */
		class FWVersion extends IFFeatureControl.IFParameterDef {
			public Object read_parameter(String cUnit) {
				return value;
			}
			public int write_parameter(Object cValue, String cUnit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			
			public void regOKActionPerformed() {
			}
			
			public void command_read_all() {
			}
			
			public FWVersion(String name) {
				parameter_name = name;
				value = "";
				value_options = null;
				type = IFFeatureControl.Data_Type.RO;
				group = IFFeatureControl.Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		String default_GUI_Weblink = "https://downloads.example/document/sws/gui-software";
		String default_FW_Weblink  = "https://downloads.example/en/document/swo/mcu-firmware";
	    String GUI_Weblink = default_GUI_Weblink;
	    String FW_Weblink  = default_FW_Weblink;
	    /**
	     * Last file chosen for a local update; it seeds the next file chooser and becomes null
	     * when the chooser returns nothing.
	     */
	    File bin_file = null;
		String strFileName = "File Name";
		String strFWVersion= "FW Version";
		/**
		 * The command names serve as button labels and as keys in commandCallback_map.
		 */
		final String STR_FWUPDATE_READ = "Read FW Version";
		final String STR_ONLINE_UPDATE = "Online Update";
		final String STR_LOCAL_UPDATE = "Local Update";
		DeviceEval currEval = null;

        /*
         * Method to let the user choose a target zip file and download the GUI into it.
         * return a string containing the downloaded file name with path, null if cancelled or failed
         */
		public String downloadGUIUpdate(String defaultFileName) {
			// Lets the user pick a .zip target, downloads from GUI_Weblink to its absolute path
			// and returns the downloadFile result; a cancelled choice returns null before any
			// download starts.
			File gui_zip_file = null;
			JFileChooser jfc = null;

			//let the user choose where to save the zip file
			if(defaultFileName != null) jfc = new JFileChooser(new File(defaultFileName));
			// With a null default name, jfc stays null and SelectFile receives no prepared
			// chooser.
			gui_zip_file = Files.SelectFile(jfc, true, defaultFileName, new FileNameExtensionFilter(String.format("%s (*%s)", ".zip File", ".zip"),"ZIP"));
			if (gui_zip_file == null) {
				return null;
			}
			String fName = gui_zip_file.getAbsolutePath();
			Util.DownloadWithProgressBar dlFrame = new Util.DownloadWithProgressBar();
			dlFrame.setVisible(true);
			return dlFrame.downloadFile(GUI_Weblink, fName, false);
		}

		/*
		 * check if any newer version of firmware can be found in local folder.
		 * If a newer version can be found, popup to ask if user wants to update the local
		 * firmware into board.
		 */
		public Enums.eStatus updateLocalFW() {
			
			//first check if any newer FW in local folder exists
			String local_fw = findLocalLatestFW();
			//then read the current FW version on board
			String board_fw = readFWVersionOnBoard();
			
			// If either lookup fails the method returns FAILURE without any dialog.
			if((local_fw == null) || (board_fw == null)) return Enums.eStatus.FAILURE;
			
			// The local version is the text between the last "V" and ".bin" of the path; the board
			// version is the text before the last "-". For "fwV1.3.0.bin" and "1.2.5-abc" this
			// gives "1.3.0" and "1.2.5", while a board string with no "-" gives null and so no
			// update.
			String ver_local_fw = findVerString(local_fw,"V", ".bin");
			String ver_board_fw = findVerString(board_fw,"", "-");

			// rb is 1 only when the local version is larger in the first differing field and both
			// have the same number of fields.
			int rb = compareVerString(ver_board_fw, ver_local_fw);
			if(rb == 1) { //update is needed
				int ri = JOptionPane.showConfirmDialog(null,
						"A newer firmware version was found in your local installation folder (V" + 
				ver_local_fw + ").\n"+
						"Your current firmware version on board is V"+ver_board_fw+
						".\n Do you want to update the firmware on board?\n"  
						+ "If you update the firmware now, please close GUI after the udpate, \n"
						+ "reset MCU board, and re-open the GUI.\n"						
						+ "It is recommended to update the firmware now.\n"
						+ "The firmware can also be updated from the GUI Menu \nDevice->Firmware Update after the GUI is opened.",
						"Info",
							    JOptionPane.INFORMATION_MESSAGE);
				if (ri == JOptionPane.YES_OPTION) {
					File file = new File(local_fw);
					return programFW(file);
				}
			}
			// Every outcome other than programming after a yes answer, including an older or equal
			// local image, returns FAILURE.
			return Enums.eStatus.FAILURE;
		}

		/**
		 * All three marker strings must appear in an image's text for validateFWImage to accept
		 * it.
		 */
		protected String fwImageID1 = "Company:Renesas";
		protected String fwImageID2 = "MCU:Vorago";
		protected String fwImageID3 = "IDcode:239875261";

		/* 
		 * Method to validate if the binary image is a valid FW
		 */
		public Enums.eStatus validateFWImage(File fwImage) {
			// Starts at FAILURE, so a null file, a read error or any missing marker all give
			// FAILURE.
			Enums.eStatus es = Enums.eStatus.FAILURE;
			
			if(fwImage != null) {
				try {
					Path fPath = fwImage.toPath();
					byte[] bytes = java.nio.file.Files.readAllBytes(fPath);
					// The whole file is read into memory and decoded as UTF-8; bytes that are not
					// valid UTF-8 become replacement characters, while plain ASCII markers still
					// match.
					String content = new String(bytes, StandardCharsets.UTF_8);
					if(content.contains(fwImageID1) && content.contains(fwImageID2) 
							&& content.contains(fwImageID3)) 
						es = Enums.eStatus.SUCCESS;
				} catch(Exception e) {
					Util.errMsg("Failed in reading FW imag file!\n");
				}
			}
			return es;			
		}
		
		/*
		 * Method to program a firmware to board
		 */
		public Enums.eStatus programFW(File fwImage) {
			// The checks run in order: a file must be given, it must pass marker validation, and a
			// board connection must exist; only then is the image sent.
			if(fwImage == null) {
				JOptionPane.showMessageDialog(null,
				"No FW image selected. Please select file first!",
	    		"Warning Message", JOptionPane.WARNING_MESSAGE);
				return Enums.eStatus.FAILURE;
			}
			Enums.eStatus fwVal = validateFWImage(fwImage); 
			if(fwVal != Enums.eStatus.SUCCESS) {
				JOptionPane.showMessageDialog(null,
				"The firmware image is NOT recognized as a valid version. Update aborted!",
	    		"Warning Message", JOptionPane.WARNING_MESSAGE);
				return Enums.eStatus.FAILURE;
			}

			if(currEval == null) return Enums.eStatus.FAILURE;
			VA41620MCUComm va41620_comm = (VA41620MCUComm)currEval.getBoard().getMCUComm();
			
			// Sends "UpdateFirmware" through the UART entry of the board's PC interfaces, with the
			// image file as the "BinFile" parameter.
			Enums.eStatus status = 
				va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString()).Command("UpdateFirmware",
             	null, new ParameterMessage[] {new ParameterMessage("BinFile", new ValueMessage(fwImage, null), null) }, null);
            if(status == Enums.eStatus.SUCCESS){
            	// Pauses before asking the board for its version, so the read does not follow the
            	// programming command at once.
            	Util.sleep(2000);
            	//if programming is good, verify if the new firmware version can be read
                String FWVer = null;
                Enums.eStatus es = 
                    va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString()).Command("GetFWVersion", null, null, null);
                if(es == Enums.eStatus.SUCCESS){
                    // The returned status carries the version string as its result.
                    FWVer = (String)es.GetResult();
                } else {
                	// If the version read fails, FAILURE is returned here and no completion dialog
                	// is shown.
                	return Enums.eStatus.FAILURE;
                }
                if(FWVer != null) {
                    parameter_map.get(strFWVersion).setValue(FWVer);
                    // The panel is refreshed only when it exists and the feature does not report a
                    // GUI update in progress.
                    if(currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()) {
                    	currentFeature.getMyPanel().updateView(false);
                    	currentFeature.getMyPanel().validate();
                    	currentFeature.getMyPanel().repaint();
                    }                    	
                } else {
                    Util.errMsg("Failed in reading FW version!");
                }
				JOptionPane.showMessageDialog(null,
						"FW update completed! Please close GUI, reset MCU board, and reopen GUI.",
			    		"Warning Message", JOptionPane.WARNING_MESSAGE);
				return Enums.eStatus.SUCCESS;
            } else {
				JOptionPane.showMessageDialog(null,
						"FW update failed! Please close GUI and reopen it.",
			    		"Warning Message", JOptionPane.WARNING_MESSAGE);
            }       
            return Enums.eStatus.FAILURE;
		}
		
		/**
		 * Returns the raw version text from the board, or null without a board connection or when
		 * the command does not succeed.
		 */
		public String readFWVersionOnBoard() {
			if(currEval == null) return null;
			VA41620MCUComm va41620_comm = (VA41620MCUComm)currEval.getBoard().getMCUComm();
            String FWVer = null;
            Enums.eStatus es = 
                va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString()).Command("GetFWVersion", null, null, null);
            if(es == Enums.eStatus.SUCCESS) {
                FWVer = (String)es.GetResult();
                return FWVer;
            } else {
                return null;
            }						
		}
		/*
		 * Method to find substring between a prefix and a posfix(suffix). 
		 */
		public String findVerString(String vName, String vString, String suffix) {
			// Returns the text between the last prefix before the last suffix and that suffix. For
			// "fw/xV2.0.1.bin" with "V" and ".bin" it finds ".bin", then the "V" before it, and
			// returns "2.0.1". A blank prefix starts at index 0, so "1.4.2-rc" with "" and "-"
			// gives "1.4.2"; a missing prefix or suffix gives null.
			if((vName == null) || (vString == null) || (suffix == null)) return null;
			String verString = null;
			int suf_pos = vName.lastIndexOf(suffix);
			int v_pos = 0;
			if(!vString.isBlank()) {
				v_pos = vName.lastIndexOf(vString, suf_pos);
				// Moves past the prefix's first character, which skips the whole prefix only for
				// one-character prefixes such as "V".
				if(v_pos != -1) v_pos++;
			}
			// The range must be non-empty: the prefix has to end before the suffix starts.
			if((suf_pos != -1) && (v_pos != -1) && (v_pos < suf_pos)) {
				verString = vName.substring(v_pos, suf_pos);
			}
			return verString;
		}

		/*
		 * Method to compare two strings containing version numbers. 
		 * return 1: str2 is later version
		 * return 0: the same, or str1 is later version
		 * return -1: parsing error or different number of version fields
		 */
		public int compareVerString (String vStr1, String vStr2) {
			// Compares dotted numbers field by field from the left and stops at the first
			// difference. "1.2.3" against "1.3.0" gives 1, "1.3.0" against "1.2.9" gives 0, and
			// "1.2" against "1.2.0" gives -1 because the field counts differ. A non-numeric field
			// reached before any difference also gives -1.
			if((vStr1 == null) || (vStr2 == null)) return -1;
			int rv = -1;
			String[] number1 = vStr1.split("\\.");
			String[] number2 = vStr2.split("\\.");
			// split drops trailing empty strings, so "1.2." counts as two fields.
			if ((number1.length > 0) && (number1.length == number2.length)) {
				rv = 0;
				for (int ii = 0; ii < number1.length; ii++) {
					try {
						int n1 = Integer.parseInt(number1[ii]);
						int n2 = Integer.parseInt(number2[ii]);
						if (n1 < n2) {
								rv = 1;
								break;
							} else if (n1 > n2){
								break;
							}
					} catch(Exception e){
						rv = -1;//if any exception happens, no any version update
						break;
					}
				}
			}
			return rv;
		}
		
		/*
		 * Method to find the latest FW image in local folder.
		 */
		public String findLocalLatestFW() {
			
			// Searches ./data and all its subfolders, relative to the working directory, for files
			// ending in ".bin"; an I/O error during the walk returns null.
			Path dataDir = Paths.get("./data");
			ArrayList<Path> binFiles = new ArrayList<>();
			String binImage = null;
			
			try {
			     java.nio.file.Files.walkFileTree(dataDir, new SimpleFileVisitor<Path>() {
			         @Override
			         public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
			             if (file.toString().endsWith(".bin")) {
			                 binFiles.add(file);
			             }
			             return FileVisitResult.CONTINUE;
			         }
			     });
			} catch (IOException e) {
			     return null;
			}

			// The floor "0.0.0" lets only three-field versions win, because compareVerString
			// returns -1 for other field counts; between equal versions the first file found is
			// kept.
			String ver_string = "0.0.0";
			if(binFiles == null || binFiles.isEmpty()) {
				return null;
			} else {
				for (int ii = 0; ii < binFiles.size(); ii++) {
					String vStr = findVerString(binFiles.get(ii).toString(),"V", ".bin");//extract version number between V and .bin
					if(vStr != null) {
						int b = compareVerString(ver_string, vStr);
						if(b == 1) {
							ver_string = vStr;
							binImage = binFiles.get(ii).toString();
						}
					}
				}
			}
			
			// A version still at "0.0.0" means no file beat the floor, so null is returned.
			if(ver_string.equals("0.0.0")) return null;
			else {
				return binImage;
			}
		}

		/*
		 * Method to look up the GUI version available online.
		 */
		public String findOnlineGUIVer() {	    
	        // Passes the installer prefix and ".zip" to Util.checkVersionFromDownloadLink together
	        // with GUI_Weblink.
	        return Util.checkVersionFromDownloadLink(GUI_Weblink, "fenviRaInstaller",".zip");
		}

		/*
		 * Method to look up the FW version available online.
		 */
		public String findOnlineFWVer() {	    
	        return Util.checkVersionFromDownloadLink(FW_Weblink, "va416xx",".bin");
		}

		/*
		 * Method to check if there is a newer GUI online.
		 * return the installer file name if newer, otherwise null
		 */
		public String onlineGUIUpdate() {
			// Returns the installer file name when the online GUI version is later than the
			// running one, otherwise null; currEval must be set, since its global settings supply
			// the current version.
			String onlineGUIVer = findOnlineGUIVer();
			if(onlineGUIVer == null) return null;
			// findVerString looks for a "V" before ".zip", and the fixed prefix contains no
			// capital V, so the V must come from the online version text or the result is null.
			String guiFileName = "fenviRaInstaller" + onlineGUIVer + ".zip";
			String ver_curr_gui = currEval.getGlobalSettings().getVersionNumber();
			if(ver_curr_gui != null) {
				String ver_online_gui = findVerString(guiFileName,"V", ".zip");// may contain trailing letters
				if(ver_online_gui == null) return null;
				//only pick the version string by dropping the letters
				int ii;
				// Keeps the leading digits and dots and drops everything from the first other
				// character, so "2.1.0b" becomes "2.1.0".
				for(ii=0; ii < ver_online_gui.length();ii++) {
			      char ch = ver_online_gui.charAt(ii);
			      if (!Character.isDigit(ch) && ch != '.') {
			          break;
			      }					
				}
				if(ii < ver_online_gui.length())
					ver_online_gui = ver_online_gui.substring(0,ii);
				// rb is 1 when the online version is later than the running one.
				int rb = compareVerString(ver_curr_gui, ver_online_gui);
				if(rb == 1) { //update is needed
					return guiFileName;
				}
			}
			return null;
		}
		
		ReadCommand readCommand = new ReadCommand();
		class ReadCommand extends Command {
			class ReadCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					// Without a board connection the callback returns null and leaves the shown
					// version unchanged.
					if(currEval == null) return null;
                    String fwVer = readFWVersionOnBoard();
                    if(fwVer != null) {
                        int idx = fwVer.indexOf("-");
                        // Keeps the text before the first "-", so "3.0.2-7f" shows as "3.0.2"; a
                        // "-" at index 0 or 1, or none at all, keeps the whole string.
                        fwVer = fwVer.substring(0, (idx>1?idx:fwVer.length()));
                        parameter_map.get(strFWVersion).setValue(fwVer);
                        if(currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()) {
                        	currentFeature.getMyPanel().updateView(false);
                        	currentFeature.getMyPanel().validate();
                        	currentFeature.getMyPanel().repaint();
                        }                        	
                    } 
					// Returns the trimmed version, or null when the read failed.
					return fwVer;
				}
			}
			public ReadCommand() {
				command_name = STR_FWUPDATE_READ;
				command_callback = new ReadCallback();
			}
		}

		LocalUpdateCommand localUpdateCommand = new LocalUpdateCommand();
		class LocalUpdateCommand extends Command {
			class LocalUpdateCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					JFileChooser jfc = null;
					if(bin_file != null) jfc = new JFileChooser(bin_file);
					// The chooser opens at the last chosen file when there is one; bin_file is
					// overwritten with the new choice, and a null result ends the command with
					// EXCEPTION.
					bin_file = Files.SelectFile(jfc, true, null, new FileNameExtensionFilter(String.format("%s (*%s)", ".bin File", ".bin"),"BIN"));
					if (bin_file == null) {
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					String fName = bin_file.getAbsolutePath();
					parameter_map.get(strFileName).setValue(fName);

					String verNum = null;
			        String start = "va416xx";
			        String end = ".bin";
			        // The shown version is the text after the first occurrence of the start marker
			        // in the full path, up to the next ".bin"; for a name of the marker followed
			        // by "V1.4.0.bin" the V is skipped and "1.4.0" is shown.
			        int startIndex = fName.indexOf(start);
			        if (startIndex != -1) {
			            startIndex += start.length();
			            int endIndex = fName.indexOf(end, startIndex);
			            if (endIndex != -1) {
			                // Only one leading non-digit is skipped, so a name with "_V1.4" after
			                // the marker shows "V1.4".
			                if (startIndex < endIndex && !Character.isDigit(fName.charAt(startIndex)))
			                    startIndex++;
			                verNum = fName.substring(startIndex, endIndex);
			            }
			        }
			        // A missing marker, a missing ".bin" or an empty match all show "Unknown".
			        if(verNum == null || verNum.isBlank())
			        	verNum = "Unknown"; 
					parameter_map.get(strFWVersion).setValue(verNum);
                    if(currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()) {
                    	currentFeature.getMyPanel().updateView(false);
                    	currentFeature.getMyPanel().validate();
                    	currentFeature.getMyPanel().repaint();
                    }
					
					String fileMsg = "You have chosen file "+ bin_file +
							". Do you want to program this image into MCU?";
					// The version field is updated before this question; NORMAL is returned
					// whether programming runs, fails or succeeds.
					int rv = JOptionPane.showConfirmDialog(null, fileMsg);
					if (rv == JOptionPane.YES_OPTION) {
						Util.infoMsg("Start FW programming ...\n");
						if(programFW(bin_file) == Enums.eStatus.SUCCESS)
							Util.infoMsg("FW programming is DONE! Please close GUI, reset MCU board, and re-open GUI.\n");
					}
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
			}
			public LocalUpdateCommand() {
				command_name = STR_LOCAL_UPDATE;
				command_callback = new LocalUpdateCallback();
			}
		}
    
		OnlineUpdateCommand OnlineUpdateCommand = new OnlineUpdateCommand();
		class OnlineUpdateCommand extends Command {
			class OnlineUpdateCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					// Looks up the online version, compares it with the board's, asks whether to
					// download and then whether to program. Each path with nothing to do or a
					// failure shows a message and returns null; only the programming path returns
					// the status of programFW.
					String onlineFWVer = findOnlineFWVer();
					if(onlineFWVer == null) {
						JOptionPane.showMessageDialog(myPanel, "No online update was found!\n",
								"Info",
								JOptionPane.INFORMATION_MESSAGE);
						return null;
					} 
					// As in onlineGUIUpdate, the fixed prefix has no capital V, so the "V" that
					// findVerString needs below must come from the online version text.
					String fwFileName = "va416xx"+onlineFWVer+".bin";
					//first check if local fw is the latest, else continue to download fw
					String board_fw = readFWVersionOnBoard();
					if(board_fw != null) {
						String ver_online_fw = findVerString(fwFileName,"V", ".bin");
						String ver_board_fw = findVerString(board_fw,"", "-");
						int rb = compareVerString(ver_board_fw, ver_online_fw);
						if(rb == 1) { //update is needed
							int ri = JOptionPane.showConfirmDialog(null,
									"Newer firmware version V" + ver_online_fw + " is found online. \n"
									+ "Your current firmware version on board is V"+ver_board_fw+
									".\n Do you want to update the firmware on board?\n", 
									"Info",
										    JOptionPane.INFORMATION_MESSAGE);
							if (ri == JOptionPane.YES_OPTION) {
								//first download fw to local 
								String fileName = "./data/download/";
								Path fPath = Paths.get(fileName);
								// The download folder is created when missing; if creation fails
								// an error is logged and null returned.
								if((fPath != null) && !java.nio.file.Files.exists(Paths.get(fileName))) {
					    			try {
					    				java.nio.file.Files.createDirectories(fPath);
					    			} catch (IOException e) {
					    				Util.errMsg("FW update failed!\n%s\n", e.toString());
					    				return null;
					    			}
								}
								if((fPath != null) && java.nio.file.Files.exists(Paths.get(fileName))) {
									fileName = "./data/download/"+fwFileName;
									Util.DownloadWithProgressBar dlFrame = new Util.DownloadWithProgressBar();
									dlFrame.setVisible(true);
									// The download result replaces fileName, and null means the
									// download failed; the progress window is disposed right after
									// the call returns.
									fileName = dlFrame.downloadFile(FW_Weblink, fileName, true);
									dlFrame.dispose();
									if(fileName != null) {
										int bi = JOptionPane.showConfirmDialog(null,
												"Newer firmware version V" + ver_online_fw + " is downloaded! Saved to "+fileName+"\n"
												+ "\n"
												+ " Do you want to program the firmware into the board?\n", 
												"Info",
													    JOptionPane.INFORMATION_MESSAGE);
										if (bi == JOptionPane.YES_OPTION) {
											//now start programming the firmware into the board
											File file = new File(fileName);
											// programFW validates the downloaded file's markers
											// before anything is sent to the board.
											return programFW(file);
										}
									} else {
										JOptionPane.showMessageDialog(myPanel, "Download failed! Nothing done.\n",
												"Info",
												JOptionPane.INFORMATION_MESSAGE);
									}
								}
							}
						} else {
							JOptionPane.showMessageDialog(myPanel, "No later FW version is found! Nothing done.\n",
									"Info",
									JOptionPane.INFORMATION_MESSAGE);
						}
					}	else {
						JOptionPane.showMessageDialog(myPanel, "On-board FW version cannot be detected! Nothing done.\n",
								"Info",
								JOptionPane.INFORMATION_MESSAGE);
					}						
					return null;
				}
			}
			public OnlineUpdateCommand() {
				command_name = STR_ONLINE_UPDATE;
				command_callback = new OnlineUpdateCallback();
			}
		}
	}
}
