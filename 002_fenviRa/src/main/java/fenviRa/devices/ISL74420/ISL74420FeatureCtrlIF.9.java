package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ISL74420FeatureCtrlIF extends IFFeatureControl {
	public class DevConfig extends IFFeatureDef {
		String strCLKOutFREQ="FREQ_OUT";
		String strCLKOutPHASE="PHASE_OUT";
		
		String help_msg ="HELP Message\n";
		String end_msg="<html>OUTEN (clock outputs) are enabled now.</html>";

        Double[] prescl_low={	// in KHz
    	        48.*1000,24.*1000,12.*1000,4.*1000,2.*1000,
    	        1.*1000, 500.,400.,333.,250.,200.,167.,125.,100.,
    	        };
        Integer[] phase_init={0,};
        
        String[] prescl_list={
        		"0: Divide-by-2(PRESCL low)",
        		"1: Divide-by-4(PRESCL floating)",
        		"2: Divide-by-8(PRESCL high)",
        		}; 
        
		String STR_Prescale="Prescale";
        String STR_OUTEN="OUTEN";
		String STR_READY="READY";
    
		String STR_OUTEN_READ="OUTEN Read";
		String STR_OUTEN_WRITE="OUTEN Write";
        String STR_READY_READ="READY Read";
                
        String[] STR_Command_Names={	
    		"Read settings","Write settings",
    		STR_OUTEN_READ,STR_OUTEN_WRITE,
    		STR_READY_READ,
    		"Write to finalize",
           	"Show Help",
    		};
        
        String STR_FREQ_Pins="FREQ Pin2/1/0";
        String STR_PHASE_Pins="PHASE Pin2/1/0";

		public void makeView() {
			int order_idx=0;
			// The extra 21 slots exactly cover everything placed below: 7 + 21 = 28, which equals
			// the 28 entries added. Each new parameter needs this size raised too, or the next
			// order_idx++ store throws ArrayIndexOutOfBoundsException.
			String[] orderedParaList = new String[STR_Command_Names.length+21]; // for ordering of parameters
			parameter_map = new HashMap<String, IFParameterDef>();

			// 1st row(Row 0)
			ArrayList<Integer[]> subPaneLoc=new ArrayList<Integer[]>();
			ArrayList<Object> subPaneLocList=new ArrayList<Object>();
			JPanel jpanel=null;

			// Sub-pane IDs are the positions in the order addSubPaneList is called, so the
			// setPaneID values below depend on this exact sequence.
			resetSubPaneList();
			
			jpanel=new JPanel(); jpanel.setLayout(new GridBagLayout());
    		addSubPaneList(jpanel );        // sub-pane 0
    		subPaneLoc.add(new Integer[] {0 });
    		
			jpanel=new JPanel(); jpanel.setLayout(new GridBagLayout());
    		addSubPaneList(jpanel );        // sub-pane 1
    		subPaneLoc.add(new Integer[] {1 });	// 1 row

    		jpanel=new JPanel();	// sub-pane 2
    			jpanel.setLayout(new GridBagLayout());
    			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    		addSubPaneList(jpanel );
    		jpanel=new JPanel();	// sub-pane 3
    			jpanel.setLayout(new GridBagLayout());
    			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    		addSubPaneList(jpanel );
    		
    		// Each Integer[] groups sub-pane indices. Panes 2 and 3 (FREQ and PHASE) go together,
    		// as do panes 4 and 5 (OUTEN and READY).
    		subPaneLoc.add(new Integer[] {2,3 }); // 2 rows
    		
    		// 2nd and 3rd rows, 2 separate panels
    		jpanel=new JPanel();
    			jpanel.setLayout(new GridBagLayout());
    			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    		addSubPaneList(jpanel );        // sub-pane 4
    		jpanel=new JPanel();
    			jpanel.setLayout(new GridBagLayout());
    			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    		addSubPaneList(jpanel );        // sub-pane 5
    		
    		subPaneLoc.add(new Integer[] {4,5 }); // 2 rows
			//
			// now define each parameter
			//
    		parameter_map.put(STR_Command_Names[0], new CommandButton(STR_Command_Names[0],STR_Command_Names[0],Color.WHITE, Color.BLUE));
        	parameter_map.get(STR_Command_Names[0]).setGridPosition(0, 0);
        	orderedParaList[order_idx++]=STR_Command_Names[0];
        	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);
    		
    		parameter_map.put(STR_Command_Names[1], new CommandButton(STR_Command_Names[1],STR_Command_Names[1],Color.WHITE, Color.BLUE));
        	parameter_map.get(STR_Command_Names[1]).setGridPosition(2, 0);
        	orderedParaList[order_idx++]=STR_Command_Names[1];
        	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);

        	// Command names 2 to 4 are skipped here. They are placed with OUTEN and READY in
        	// sub-panes 4 and 5, so pane 0 holds only names 0, 1, 5 and 6.
        	parameter_map.put(STR_Command_Names[5], new CommandButton(STR_Command_Names[5],STR_Command_Names[5],Color.WHITE, Color.BLUE));
        	parameter_map.get(STR_Command_Names[5]).setGridPosition(4, 0);
        	orderedParaList[order_idx++]=STR_Command_Names[5];
        	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);
        	
        	parameter_map.put(STR_Command_Names[6], new CommandButton(STR_Command_Names[6],STR_Command_Names[6],Color.WHITE, Color.BLUE));
        	parameter_map.get(STR_Command_Names[6]).setGridPosition(5, 0);
        	orderedParaList[order_idx++]=STR_Command_Names[6];
        	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);
        	
        	//
        	// 2nd row
        	//
			int posX=0,posY=0;
			parameter_map.put(STR_FREQ_Pins, new LabelField(STR_FREQ_Pins,STR_FREQ_Pins,Color.BLACK, Color.WHITE));
	    	parameter_map.get(STR_FREQ_Pins).setGridPosition(3, posY);
	    	orderedParaList[order_idx++]=STR_FREQ_Pins;
	    	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(2);	// sub-pane 2

	    	posY++;	// next row
	    	for (int chID=0;chID<4;chID++) {
	        	// The keys become "FREQ_OUT_0" and "FREQ_OUT_0_Pins", through channel 3.
	        	String str_chID="_"+Integer.toString(chID);
	        	String str_chPins=str_chID+"_Pins";
				parameter_map.put(strCLKOutFREQ+str_chID, new CLKFreq(
						strCLKOutFREQ+str_chID,strCLKOutFREQ+str_chID,
						Color.BLACK, Color.BLUE,
						prescl_low[0],prescl_low,
						Enums.eUnitFrequency.KHz.toString(),null)
			    		);
			    	parameter_map.get(strCLKOutFREQ+str_chID).setGridPosition(posX, posY);
			    	parameter_map.get(strCLKOutFREQ+str_chID).setPaneID(2);	// sub-pane 2
			    	orderedParaList[order_idx++]=strCLKOutFREQ+str_chID;

			    	parameter_map.put(strCLKOutFREQ+str_chPins, new LabelField(
			    			strCLKOutFREQ+str_chPins,
			    			PinDef.TriPin_State.Low.toString()+"/"+PinDef.TriPin_State.Low.toString()+"/"+PinDef.TriPin_State.Low.toString(),
			    			Color.BLACK, Color.WHITE)
			    		);
			    	// The pin label is placed directly right of its channel field, at that field's
			    	// x plus its grid width, so a wider field shifts the label instead of
			    	// overlapping it.
			    	parameter_map.get(strCLKOutFREQ+str_chPins).setGridPosition(
			    			parameter_map.get(strCLKOutFREQ+str_chID).getGridPosition().x
			    			+parameter_map.get(strCLKOutFREQ+str_chID).getGridDimension().width,
			    			posY);
			    	parameter_map.get(strCLKOutFREQ+str_chPins).setPaneID(2);	// sub-pane 2
			    	orderedParaList[order_idx++]=strCLKOutFREQ+str_chPins;
			    	posX=0;
			    	// The next row starts below the pin label just placed, at its y plus its
			    	// height, so taller cells never overlap the next channel.
			    	posY=parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y;
			    	posY+=parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height;
	    	}
	    	
	    	// now a row for PHASE
	    	posX=0;posY=0;

	    	parameter_map.put(STR_PHASE_Pins, new LabelField(STR_PHASE_Pins,STR_PHASE_Pins,Color.BLACK, Color.WHITE));
	    	parameter_map.get(STR_PHASE_Pins).setGridPosition(3, posY);
	    	orderedParaList[order_idx++]=STR_PHASE_Pins;
	    	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(3);	// sub-pane 3

	    	posY++;	// next row
	    	for (int chID=0;chID<4;chID++) {
	        	String str_chID="_"+Integer.toString(chID);
	        	String str_chPins=str_chID+"_Pins";
				parameter_map.put(strCLKOutPHASE+str_chID, new CLKPhase(
						strCLKOutPHASE+str_chID,strCLKOutPHASE+str_chID,
						Color.BLACK, Color.BLUE,
						phase_init[0],phase_init,
						"degrees",null)
			    		);
			    	parameter_map.get(strCLKOutPHASE+str_chID).setGridPosition(posX, posY);
			    	parameter_map.get(strCLKOutPHASE+str_chID).setPaneID(3);	// sub-pane 3
			    	orderedParaList[order_idx++]=strCLKOutPHASE+str_chID;

			    	parameter_map.put(strCLKOutPHASE+str_chPins, new LabelField(
			    			strCLKOutPHASE+str_chPins,
			    			PinDef.TriPin_State.Low.toString()+"/"+PinDef.TriPin_State.Low.toString()+"/"+PinDef.TriPin_State.Low.toString(),
			    			Color.BLACK, Color.WHITE)
			    		);
			    	parameter_map.get(strCLKOutPHASE+str_chPins).setGridPosition(
			    			parameter_map.get(strCLKOutPHASE+str_chID).getGridPosition().x
			    			+parameter_map.get(strCLKOutPHASE+str_chID).getGridDimension().width,
			    			posY);
			    	parameter_map.get(strCLKOutPHASE+str_chPins).setPaneID(3);	// sub-pane 3
			    	orderedParaList[order_idx++]=strCLKOutPHASE+str_chPins;
			    	posX=0;
			    	posY=parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y;
			    	posY+=parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height;
	    	}
	    	
	    	// prescale
			parameter_map.put(STR_Prescale, new ComboBoxConfig(
					STR_Prescale,STR_Prescale,
					Color.BLACK, Color.BLUE,
					prescl_list[0],prescl_list,
					null,null)
		    		);
           	parameter_map.get(STR_Prescale).setGridPosition(0, 0);
           	orderedParaList[order_idx++]=STR_Prescale;
           	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(1);	// sub-pane 1

           	// OUTEN
           	parameter_map.put(STR_OUTEN, new ComboBoxConfig(
					STR_OUTEN,"OUTEN Pin",
					Color.BLACK, Color.BLUE,
					PinDef.Pin_State.Low.toString(),PinDef.Pin_State.Low.toStringArray(),
					null,null)
		    		);
           	parameter_map.get(STR_OUTEN).setGridPosition(0, 0);
           	orderedParaList[order_idx++]=STR_OUTEN;
           	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(4);
           	
           	parameter_map.put(STR_OUTEN_READ, new CommandButton(
					STR_OUTEN_READ,
					"Read",
					Color.WHITE, Color.BLUE)
		    		);
           	// The Read and Write buttons chain rightward from the previous control's x plus width
           	// on row 0 of the same sub-pane.
           	parameter_map.get(STR_OUTEN_READ).setGridPosition(
           			parameter_map.get(STR_OUTEN).getGridPosition().x
           			+parameter_map.get(STR_OUTEN).getGridDimension().width,
           			0);
           	orderedParaList[order_idx++]=STR_OUTEN_READ;
           	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(4);
           	
           	parameter_map.put(STR_OUTEN_WRITE, new CommandButton(
					STR_OUTEN_WRITE,
					"Write",
					Color.WHITE, Color.BLUE)
		    		);
           	parameter_map.get(STR_OUTEN_WRITE).setGridPosition(
           			parameter_map.get(STR_OUTEN_READ).getGridPosition().x
           			+parameter_map.get(STR_OUTEN_READ).getGridDimension().width,
           			0);
           	orderedParaList[order_idx++]=STR_OUTEN_WRITE;
           	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(4);

           	// READY status
           	parameter_map.put(STR_READY, new ComboBoxConfig(
					STR_READY,"READY Pin",
					Color.BLACK, Color.BLUE,
					PinDef.Pin_State.Low.toString(),PinDef.Pin_State.Low.toStringArray(),
					null,null)
		    		);
           	parameter_map.get(STR_READY).setGridPosition(0, 0);
           	orderedParaList[order_idx++]=STR_READY;
           	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(5);
           	
           	parameter_map.put(STR_READY_READ, new CommandButton(
					STR_READY_READ,
					"Read",
					Color.WHITE, Color.BLUE)
		    		);
           	parameter_map.get(STR_READY_READ).setGridPosition(
           			parameter_map.get(STR_READY).getGridPosition().x
           			+parameter_map.get(STR_READY).getGridDimension().width,
           			0);
           	orderedParaList[order_idx++]=STR_READY_READ;
           	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(5);
	    	
           	// subPaneLoc is always non-empty here, so the layout is always set.
           	if (!subPaneLoc.isEmpty()) { // sub-pane layout
				// subPaneLocList receives one element, the whole list of row groups built above.
				subPaneLocList.add(subPaneLoc);
				setSubPaneLocList(subPaneLocList);
			}

	        // With the current entries order_idx ends at exactly 28, so the full array is passed
	        // and the copy branch is not taken. A shorter array is trimmed so no null names reach
	        // setOrderedParaList.
	        if (order_idx < orderedParaList.length) {
	            	String[] oList=new String[order_idx];
	            	System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
	        	setOrderedParaList(oList);
			}
	        else
	        	setOrderedParaList(orderedParaList);
		}

		/**
		 * Feature type and group are set before makeView builds the parameters. The messages are
		 * set after the view exists.
		 */
		public DevConfig(String NewName) {
			super(NewName);
			feature_type=Data_Type.RW;
			feature_group=Data_Group.Public;
			isMonitorSupported=false;
			makeView();
			
			setHelpMsg(help_msg);
			setStartMsg(start_msg);
			setEndMsg(end_msg);
		}
	}
}
