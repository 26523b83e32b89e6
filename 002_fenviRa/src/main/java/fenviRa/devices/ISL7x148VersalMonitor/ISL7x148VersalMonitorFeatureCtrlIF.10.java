package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Feature-control definition for this device; its only content is the DemoConfig pane, which
 * builds its parameters and commands in the constructor.
 */
public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl
{
	//  Demo config pane
	public class DemoConfig extends IFFeatureControl.IFFeatureDef
	{			
		// Test commands
		ReadCommand readCommand = new ReadCommand();
		/**
		 * Field initializers run after super(name) returns and before the rest of the constructor,
		 * so these objects and the arrays below exist when the callback map is filled in, but not
		 * while the superclass constructor runs.
		 */
		WriteCommand writeCommand = new WriteCommand();

		/**
		 * The order sets the layout: the response-fault row wraps at index 4, so "VO OV SE" to "VO
		 * UV" fill the first row and "OC2" onward the second.
		 */
		String[] faults_response_list = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
		/**
		 * This list is used twice, once under the "Mask" prefix and once under "Mask Override",
		 * and wraps at index 6, so "VO OV" starts the second row.
		 */
		String[] faults_mask_list = {"VO TRANS","VO OOR", "CML","MASK ALL","VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
		/**
		 * Index 0 is both the header label and the key prefix, 1 and 2 become checkboxes, and 3
		 * becomes the select-all command button. For example, index 1 gives the key
		 * "Response:RED:LATCH".
		 */
		String[] comm_response_list = {"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
		String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked", "Select all"};
		String[] comm_MORide_list = {"Mask Override", "RED:Masked", "GRN:Unmasked", "Select all"};

		String[] OV_Limst_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%"};
	    String[] UV_Limst_Values = { "75.0%",  "80.0%",  "82.5%",  "85.0%",  "87.5%",  "90.0%",  "92.5%",  "95.0%"};
	    /**
	     * These lists are not in ascending order: "0.5 ms" comes last. Reordering would change the
	     * index each label sits at.
	     */
	    String[] SS_Time_Values	 = {    "1 ms",  "2 ms",   "4 ms",   "8 ms",  "16 ms",  "32 ms",  "64 ms",   "0.5 ms"};

		String KILL_States[] = { "OFF", "ON"};
		
		/**
		 * Indices 0-2 go into the first CoB pane and 3-6 into the second; the code below refers to
		 * every entry by its index.
		 */
		String CoB_Config_names[] = {"OV_Limit", "UV_Limit", "SS_Time", OC_NOC, VOUT_Command, Operation, KILL_State};
		
		/**
		 * Builds every sub-pane, places each parameter on its pane's grid, records display order,
		 * and registers the read and write commands.
		 */
		public DemoConfig(String name)
		{
			super(name);		
			
			feature_type = Data_Type.RW;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;

			int button_idx = 0;		
		    int order_idx = 0;
		    
		    // Sized to hold exactly the entries added below: 9 + 2*13 + 4 + 4 + 4 + 7 = 54. Adding
		    // a parameter without growing this count overflows the array; leaving slots unused
		    // leaves them null.
		    String[] orderedParaList = new String[faults_response_list.length + 2*faults_mask_list.length + comm_response_list.length + comm_mask_list.length + comm_MORide_list.length + CoB_Config_names.length];
			
			//==== Parameter definitions - start ====
			parameter_map = new HashMap<>(); 
			// Incremented once after each new panel, so every entry is tagged with the index of
			// the panel created just before it. Keep each paneId++ paired with an addSubPaneList
			// call.
			int paneId = 0;
			
			JPanel jpanel = null;
			
			// Clears the sub-pane list before the first panel is added, so panel positions line up
			// with paneId starting from 0.
			resetSubPaneList();

			// COMM RESPONSE: Faults  
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());	
			// Panels must be added in the same order that paneId counts them.
			addSubPaneList(jpanel);

			// Keys are "prefix:label". The prefix keeps the same fault name in the Response, Mask
			// and Mask Override panes from overwriting one entry in parameter_map.
			parameter_map.put(comm_response_list[0], new LabelButton(comm_response_list[0], comm_response_list[0], Color.BLACK, Color.yellow));
			parameter_map.get(comm_response_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_response_list[0];
			// Uses the key just stored at order_idx-1. Swapping the two lines would tag the
			// previous entry instead.
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_response_list[0]+":"+comm_response_list[1], new CheckBox(comm_response_list[0]+":"+comm_response_list[1], comm_response_list[1], Color.BLACK, Color.red));
			// Each control sits just right of the previous one: x = previous x + previous width,
			// same row.
			parameter_map.get(comm_response_list[0]+":"+comm_response_list[1]).setGridPosition(parameter_map.get(comm_response_list[0]).getGridPosition().x + parameter_map.get(comm_response_list[0]).getGridDimension().width, 
				parameter_map.get(comm_response_list[0]).getGridPosition().y);
			// The response checkboxes and select-all button are two columns wide; the mask-pane
			// ones never have their width set here.
			parameter_map.get( comm_response_list[0]+":"+comm_response_list[1]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0]+":"+comm_response_list[1];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_response_list[0]+":"+comm_response_list[2], new CheckBox(comm_response_list[0]+":"+comm_response_list[2], comm_response_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_response_list[0]+":"+comm_response_list[2]).setGridPosition(parameter_map.get(comm_response_list[0]+":"+comm_response_list[1]).getGridPosition().x + parameter_map.get(comm_response_list[0]+":"+comm_response_list[1]).getGridDimension().width, 
				parameter_map.get(comm_response_list[0]+":"+comm_response_list[1]).getGridPosition().y);
			parameter_map.get( comm_response_list[0]+":"+comm_response_list[2]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0]+":"+comm_response_list[2];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_response_list[0]+":"+comm_response_list[3], new CommandButton(comm_response_list[0]+":"+comm_response_list[3], comm_response_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_response_list[0]+":"+comm_response_list[3]).setGridPosition(parameter_map.get(comm_response_list[0]+":"+comm_response_list[2]).getGridPosition().x + parameter_map.get(comm_response_list[0]+":"+comm_response_list[2]).getGridDimension().width, 
				parameter_map.get(comm_response_list[0]+":"+comm_response_list[2]).getGridPosition().y);
			parameter_map.get( comm_response_list[0]+":"+comm_response_list[3]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0]+":"+comm_response_list[3];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
	
			// The fault selectors go in a separate bordered panel.
			paneId++;
			
			// LATCH and HICCUP fault selections
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());	
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);
			
			// VO OV SE
			parameter_map.put(comm_response_list[0]+":"+faults_response_list[0], new SelectButton(comm_response_list[0]+":"+faults_response_list[0], faults_response_list[0], Color.RED, Color.GREEN));
			parameter_map.get(comm_response_list[0]+":"+faults_response_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_response_list[0]+":"+faults_response_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
					
			for(int ii = 1;ii<faults_response_list.length; ii ++)
			{
				parameter_map.put(comm_response_list[0]+":"+faults_response_list[ii], new SelectButton(comm_response_list[0]+":"+faults_response_list[ii], faults_response_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridPosition().x + parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridDimension().width;
				int yPos =  parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridPosition().y;
				// Wraps to a new row at index 4 by moving down by the previous button's height and
				// back to column 0.
				if( 4 == ii )
				{
					yPos += parameter_map.get( comm_response_list[0]+":"+faults_response_list[ii-1]).getGridDimension().height;
					xPos = 0;
				}
				parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_response_list[0]+":"+faults_response_list[ii];
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
			
			paneId++;

			// COMM MASK
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());			
			addSubPaneList(jpanel);
			
			// Mask label and its selectors
			parameter_map.put(comm_mask_list[0], new LabelButton(comm_mask_list[0], comm_mask_list[0], Color.BLACK, Color.yellow));
			parameter_map.get(comm_mask_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_mask_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
		
			parameter_map.put(comm_mask_list[0]+":"+comm_mask_list[1], new CheckBox(comm_mask_list[0]+":"+comm_mask_list[1], comm_mask_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[1]).setGridPosition(parameter_map.get(comm_mask_list[0]).getGridPosition().x + parameter_map.get(comm_mask_list[0]).getGridDimension().width, 
				parameter_map.get(comm_mask_list[0]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0]+":"+comm_mask_list[1];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_mask_list[0]+":"+comm_mask_list[2], new CheckBox(comm_mask_list[0]+":"+comm_mask_list[2], comm_mask_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[2]).setGridPosition(parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[1]).getGridPosition().x + parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[1]).getGridDimension().width, 
				parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0]+":"+comm_mask_list[2];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_mask_list[0]+":"+comm_mask_list[3], new CommandButton(comm_mask_list[0]+":"+comm_mask_list[3], comm_mask_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[3]).setGridPosition(parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[2]).getGridPosition().x + parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[2]).getGridDimension().width, 
				parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0]+":"+comm_mask_list[3];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
	
			paneId++;
			
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);
			
			parameter_map.put(comm_mask_list[0]+":"+faults_mask_list[0], new SelectButton(comm_mask_list[0]+":"+faults_mask_list[0], faults_mask_list[0], Color.RED, Color.GREEN));
			// Row comes from the last entry added, "Mask:Select all", so this depends on the Mask
			// header being added immediately before.
			parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_mask_list[0]+":"+faults_mask_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
						
			for(int ii = 1;ii<faults_mask_list.length; ii ++)
			{
				parameter_map.put(comm_mask_list[0]+":"+faults_mask_list[ii], new SelectButton(comm_mask_list[0]+":"+faults_mask_list[ii], faults_mask_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().x + parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().width;
				int yPos =  parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().y;
				// Wraps at index 6, giving six buttons on the first row and seven on the second.
				if( 6 == ii )
				{
					yPos += parameter_map.get( comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().height;
					xPos = 0;
				}
				parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_mask_list[0]+":"+ faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
			
			paneId++;
			
			// MASK OVERRIDE
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());			
			addSubPaneList(jpanel);
			
			parameter_map.put(comm_MORide_list[0], new LabelButton(comm_MORide_list[0], comm_MORide_list[0], Color.BLACK, Color.yellow));
			// Positioned below the last entry added, "Mask:FLT#", which is on the second fault
			// row.
			parameter_map.get(comm_MORide_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_MORide_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0]+":"+comm_MORide_list[1], new CheckBox(comm_MORide_list[0]+":"+comm_MORide_list[1], comm_MORide_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[1]).setGridPosition(parameter_map.get(comm_MORide_list[0]).getGridPosition().x + parameter_map.get(comm_MORide_list[0]).getGridDimension().width, 
				parameter_map.get(comm_MORide_list[0]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0]+":"+comm_MORide_list[1];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0]+":"+comm_MORide_list[2], new CheckBox(comm_MORide_list[0]+":"+comm_MORide_list[2], comm_MORide_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[2]).setGridPosition(parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[1]).getGridPosition().x + parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[1]).getGridDimension().width, 
				parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0]+":"+comm_MORide_list[2];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0]+":"+comm_MORide_list[3], new CommandButton(comm_MORide_list[0]+":"+comm_MORide_list[3], comm_MORide_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[3]).setGridPosition(parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[2]).getGridPosition().x + parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[2]).getGridDimension().width, 
				parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0]+":"+comm_MORide_list[3];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			paneId++;
			
			// MASK OVERRIDE CHOICES
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());	
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);
			
			// VO TRANS
			parameter_map.put(comm_MORide_list[0]+":"+faults_mask_list[0], new SelectButton(comm_MORide_list[0]+":"+faults_mask_list[0], faults_mask_list[0], Color.RED, Color.GREEN));
			// Positioned below "Mask Override:Select all", the entry added just before it.
			parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_MORide_list[0]+":"+faults_mask_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
					
			for(int ii = 1;ii<faults_mask_list.length; ii ++)
			{
				parameter_map.put(comm_MORide_list[0]+":"+faults_mask_list[ii], new SelectButton(comm_MORide_list[0]+":"+faults_mask_list[ii], faults_mask_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().x + parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().width;
				int yPos =  parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().y;
				// Same wrap point as the Mask pane, so both panes lay out the shared fault list
				// identically.
				if( 6 == ii )
				{
					yPos += parameter_map.get( comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().height;
					xPos = 0;
				}
				parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_MORide_list[0]+":"+ faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
			
			paneId++;

			// CoB config panel
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);
			
			// CoB config parameters
			parameter_map.put(CoB_Config_names[0], new ComboBoxConfig(CoB_Config_names[0], CoB_Config_names[0], Color.BLACK, Color.BLUE, OV_Limst_Values[0], OV_Limst_Values, null, null));
			parameter_map.get(CoB_Config_names[0]).setGridPosition(0, 0);
			parameter_map.get(CoB_Config_names[0]).setPaneID(paneId);		

			orderedParaList[order_idx++] = CoB_Config_names[0];
			
			parameter_map.put(CoB_Config_names[1], new ComboBoxConfig(CoB_Config_names[1], CoB_Config_names[1], Color.BLACK, Color.BLUE, UV_Limst_Values[0], UV_Limst_Values, null, null));
			// UV_Limit shares OV_Limit's row, one width to its right.
			parameter_map.get(CoB_Config_names[1]).setGridPosition(parameter_map.get(CoB_Config_names[0]).getGridPosition().x + parameter_map.get(CoB_Config_names[0]).getGridDimension().width, parameter_map.get(CoB_Config_names[0]).getGridPosition().y);
			parameter_map.get(CoB_Config_names[1]).setPaneID(paneId);
			
			orderedParaList[order_idx++] = CoB_Config_names[1];

			parameter_map.put(CoB_Config_names[2], new ComboBoxConfig(CoB_Config_names[2], CoB_Config_names[2], Color.BLACK, Color.BLUE, SS_Time_Values[0], SS_Time_Values, null, null));
			// SS_Time starts a new row under OV_Limit at column 0.
			parameter_map.get(CoB_Config_names[2]).setGridPosition(0, parameter_map.get(CoB_Config_names[0]).getGridPosition().y + parameter_map.get(CoB_Config_names[0]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[2]).setPaneID(paneId);
			
			orderedParaList[order_idx++] = CoB_Config_names[2];

			paneId++;

			// CoB config panel
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			parameter_map.put(CoB_Config_names[3], new ComboBoxConfig(CoB_Config_names[3], CoB_Config_names[3], Color.BLACK, Color.BLUE, OC1_OC2_NOC[0], OC1_OC2_NOC, null, null));
			parameter_map.get(CoB_Config_names[3]).setGridPosition(0, 0);
			parameter_map.get(CoB_Config_names[3]).setPaneID(paneId);
			
			orderedParaList[order_idx++] = CoB_Config_names[3];
			
			parameter_map.put(CoB_Config_names[4], new TextFieldConfig(CoB_Config_names[4], CoB_Config_names[4], Color.BLACK, Color.BLUE, 0.0, Enums.eUnitVolt.Volts.toString(), null));
			// Row comes from SS_Time in the previous pane rather than from entry 3. With heights
			// of 1, SS_Time is at row 1, so this lands on row 2 of its own pane.
			parameter_map.get(CoB_Config_names[4]).setGridPosition(0, parameter_map.get(CoB_Config_names[2]).getGridPosition().y + parameter_map.get(CoB_Config_names[2]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[4]).setPaneID(paneId);
			
			((TextFieldConfig)parameter_map.get(CoB_Config_names[4])).setLimits(1.2, Enums.eUnitVolt.Volts.toString(), 0.2, Enums.eUnitVolt.Volts.toString());
			
			orderedParaList[order_idx++] = CoB_Config_names[4];

			// The Operation radio starts at ON.
			parameter_map.put(CoB_Config_names[5], new RadioButtonConfig(CoB_Config_names[5], CoB_Config_names[5], Enums.eSwitch.ON.toString()));
			parameter_map.get(CoB_Config_names[5]).setGridPosition(0, parameter_map.get(CoB_Config_names[4]).getGridPosition().y + parameter_map.get(CoB_Config_names[4]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[5]).setPaneID(paneId);
			
			orderedParaList[order_idx++] = CoB_Config_names[5];

			// The kill state starts at "OFF", the first entry of KILL_States.
			parameter_map.put(CoB_Config_names[6], new ComboBoxConfig(CoB_Config_names[6], CoB_Config_names[6], Color.BLACK, Color.BLUE, KILL_States[0], KILL_States, null, null));
			parameter_map.get(CoB_Config_names[6]).setGridPosition(0, parameter_map.get(CoB_Config_names[5]).getGridPosition().y + parameter_map.get(CoB_Config_names[5]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[6]).setPaneID(paneId);
			
			orderedParaList[order_idx++] = CoB_Config_names[6];

			//==== Parameter definitions - end ====
			
			setOrderedParaList(orderedParaList);

			
			//===== Commands definitions =====
			command_list = new ArrayList<String>();	

			// Only single read and single write are offered for this pane.
			command_list.add(GUICommonStrings.Feature_Command_ReadOne);
			command_list.add(GUICommonStrings.Feature_Command_WriteOne);

			// Every name in command_list needs a matching key here, or the command has no
			// callback.
			commandCallback_map = new HashMap<String,IFCommandCallBack>();
			
			commandCallback_map.put(GUICommonStrings.Feature_Command_ReadOne, readCommand);	
			commandCallback_map.put(GUICommonStrings.Feature_Command_WriteOne, writeCommand);			
		}
				
	}
}
