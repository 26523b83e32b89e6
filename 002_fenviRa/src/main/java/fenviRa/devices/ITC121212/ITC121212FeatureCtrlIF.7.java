package fenviRa.devices.ITC121212;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;

public class ITC121212FeatureCtrlIF extends IFFeatureControl{
	
	// register names
	public String   STR_REG_H80 = "NVM_DATA1";   
	/**
	 * The register names are public and not final, but they are copied into each feature's
	 * parameter map when that feature is built. Changing a name afterwards does not rename the
	 * existing map key.
	 */
	public String   STR_REG_H81 = "NVM_DATA2";
	public String   STR_REG_H82 = "NVM_DATA3";   
	public String   STR_REG_H83 = "NVM_DATA4";
	public String   STR_REG_H84 = "NVM_DATA5";
	public String   STR_REG_H85 = "NVM_DATA6";
	public String   STR_REG_H86 = "NVM_DATA7";   
	public String   STR_REG_H87 = "NVM_DATA8";
	public String   STR_REG_H88 = "NVM_DATA9";   
	public String   STR_REG_H89 = "NVM_DATA10";
	public String   STR_REG_H8a = "NVM_DATA11";
	public String   STR_REG_H8b = "NVM_DATA12";
	public String   STR_REG_H8c = "NVM_DATA13";   
	public String   STR_REG_H8d = "NVM_DATA14";
	public String   STR_REG_H8e = "NVM_DATA15";
	public String   STR_REG_H8f = "NVM_DATA16";

	public String   STR_REG_CGld = "BANK_Gold_CRC";   
	public String   STR_REG_CB1 = "BANK_A1_CRC";   
	public String   STR_REG_CB2 = "BANK_B2_CRC";   
	public String   STR_REG_CB3 = "BANK_C3_CRC";   

	/**
	 * myEval is dereferenced in updateState and in the load command, so it must be set before
	 * either runs.
	 */
	ITC121212Eval  myEval;

	/**
	 * A list shared by the outer instance; the preview command of every TTModeTest instance reads
	 * it.
	 */
	ArrayList<TestElement> testElements = new ArrayList<>();
	
	/**
	 * The non-TT-mode test feature: read/write settings, 16 NVM data registers and four bank CRCs
	 * laid out on one grid, plus seven commands.
	 */
	public class NonTTModeTest extends IFFeatureControl.IFFeatureDef
	{
	
		public   String  STR_Save_To_Path = "Save To Path";
		public 	 String  STR_Run_Number = "Run Number";
		public   String  STR_Test_Period 	= "Test Period";
		public   String  STR_Select_Part  = "Select Part";
		public   String  STR_Select_Pattern  = "Select Pattern";

	  
		StartReadOnlyCommand     	startReadOnlyCommand = new StartReadOnlyCommand();
		StartWriteThenReadCommand  startWriteThenReadCommand = new StartWriteThenReadCommand();
		WriteCommand	 			writeCommand = new WriteCommand();
		LoadCommand	 				loadCommand = new LoadCommand();
		SaveCommand	 				saveCommand = new SaveCommand();
		ReadSaveCommand	 			readSaveCommand = new ReadSaveCommand();
		WriteSaveCommand 			writeSaveCommand = new WriteSaveCommand();
	  
	public NonTTModeTest(String name) {
		  super(name);
		  feature_type = Data_Type.RW;
		  feature_group = Data_Group.Public;
		  isMonitorSupported = false;
		  isPlotSupported = false;		  

		  // The double-brace initialiser builds an anonymous HashMap subclass. Every key here must
		  // match a name looked up below, because get() returns null for a missing key and
		  // setGridPosition would then throw NullPointerException.
		  parameter_map = new HashMap<String, IFParameterDef>() {{
			  put(STR_Save_To_Path , new SaveToPath(STR_Save_To_Path ));
			  put(STR_Run_Number , new RoundNumber(STR_Run_Number ));
			  put(STR_Test_Period, new TestPeriod(STR_Test_Period));
			  put(GUICommonStrings.Number_Format, new NumberFormat (GUICommonStrings.Number_Format));
			  put(STR_Select_Part, new SelectPart(STR_Select_Part));
			  put(STR_Select_Pattern, new SelectPattern(STR_Select_Pattern));
			  
			  put(STR_REG_H80, new EEPROMRegData(STR_REG_H80));
			  put(STR_REG_H81, new EEPROMRegData(STR_REG_H81));   
			  put(STR_REG_H82, new EEPROMRegData(STR_REG_H82));   
			  put(STR_REG_H83, new EEPROMRegData(STR_REG_H83));   
			  put(STR_REG_H84, new EEPROMRegData(STR_REG_H84));
			  put(STR_REG_H85, new EEPROMRegData(STR_REG_H85));
			  put(STR_REG_H86, new EEPROMRegData(STR_REG_H86));   
			  put(STR_REG_H87, new EEPROMRegData(STR_REG_H87));
			  put(STR_REG_H88, new EEPROMRegData(STR_REG_H88));   
			  put(STR_REG_H89, new EEPROMRegData(STR_REG_H89));
			  put(STR_REG_H8a, new EEPROMRegData(STR_REG_H8a));
			  put(STR_REG_H8b, new EEPROMRegData(STR_REG_H8b));
			  put(STR_REG_H8c, new EEPROMRegData(STR_REG_H8c));   
			  put(STR_REG_H8d, new EEPROMRegData(STR_REG_H8d));
			  put(STR_REG_H8e, new EEPROMRegData(STR_REG_H8e));
			  put(STR_REG_H8f, new EEPROMRegData(STR_REG_H8f));

			  put(STR_REG_CGld, new BankCRC(STR_REG_CGld)); 
			  put(STR_REG_CB1, new BankCRC(STR_REG_CB1));  
			  put(STR_REG_CB2, new BankCRC(STR_REG_CB2));  
			  put(STR_REG_CB3, new BankCRC(STR_REG_CB3));  
			  };
			  };

		  // layout definition
		  this.setIsGridPosAvailable(true);	
		  // The first grid coordinate used below runs 0..3 and the second 0..10, which fits the 4
		  // x 11 dimension. Rows 3, 5 and 6 stay empty as spacing.
		  this.setGridDimension(4, 11);
		  parameter_map.get(STR_Save_To_Path).setGridPosition(0, 0);
		  parameter_map.get(STR_Run_Number).setGridPosition(1, 0);
		  parameter_map.get(STR_Test_Period).setGridPosition(2, 0);
		  parameter_map.get(GUICommonStrings.Number_Format).setGridPosition(0, 1);
		  
		  parameter_map.get(STR_Select_Part).setGridPosition(0, 2);
		  parameter_map.get(STR_Select_Pattern).setGridPosition(1, 2);

		  parameter_map.get(STR_REG_CGld).setGridPosition(0, 4);
		  parameter_map.get(STR_REG_CB1).setGridPosition(1, 4);
		  parameter_map.get(STR_REG_CB2).setGridPosition(2, 4);
		  parameter_map.get(STR_REG_CB3).setGridPosition(3, 4);
		  
		  parameter_map.get(STR_REG_H80).setGridPosition(0, 7);
		  parameter_map.get(STR_REG_H81).setGridPosition(1 , 7);   
		  parameter_map.get(STR_REG_H82).setGridPosition(2, 7);   
		  parameter_map.get(STR_REG_H83).setGridPosition(3, 7);   
		  
		  parameter_map.get(STR_REG_H84).setGridPosition(0, 8);   
		  parameter_map.get(STR_REG_H85).setGridPosition(1, 8);   
		  parameter_map.get(STR_REG_H86).setGridPosition(2, 8);   
		  parameter_map.get(STR_REG_H87).setGridPosition(3, 8);   

		  parameter_map.get(STR_REG_H88).setGridPosition(0, 9);   
		  parameter_map.get(STR_REG_H89).setGridPosition(1, 9);   
		  parameter_map.get(STR_REG_H8a).setGridPosition(2, 9);   
		  parameter_map.get(STR_REG_H8b).setGridPosition(3, 9);  

		  parameter_map.get(STR_REG_H8c).setGridPosition(0, 10);   
		  parameter_map.get(STR_REG_H8d).setGridPosition(1, 10);   
		  parameter_map.get(STR_REG_H8e).setGridPosition(2, 10);   
		  parameter_map.get(STR_REG_H8f).setGridPosition(3, 10);  		  
		  
		  // Command definition
		  command_list = new ArrayList<String>();
		  // Each name here must match a key in commandCallback_map exactly.
		  command_list.add("Start Read Only Test");
		  command_list.add("Start Write Then Read Test");
		  command_list.add("Read");
		  command_list.add("Write");
		  command_list.add("Save");
		  command_list.add("Read and Save");
		  command_list.add("Write and Save");
		  

		  // Map each command name to its command
		  commandCallback_map = new HashMap<String, Command> ();
		  commandCallback_map.put("Start Read Only Test", startReadOnlyCommand); 	
		  commandCallback_map.put("Start Write Then Read Test", startWriteThenReadCommand); 
		  // The "Read" command maps to loadCommand.
		  commandCallback_map.put("Read", loadCommand); 	
		  commandCallback_map.put("Write", writeCommand); 
		  commandCallback_map.put("Save"		, saveCommand);  
		  commandCallback_map.put("Read and Save"		, readSaveCommand);  
		  commandCallback_map.put("Write and Save"		, writeSaveCommand);  
				  
	}
	}
	
	/*****************************************************************************************/
	/**************************  TT Mode Test  ***************************************/
	/*****************************************************************************************/
	public class TTModeTest extends IFFeatureControl.IFFeatureDef
	{
		/**
		 * Applies incoming parameter messages to this feature's parameters and always returns
		 * null.
		 */
		@Override
		public Object updateState(Object obj) {
			// Messages are ignored until the board is initialised. Names with no matching
			// parameter are skipped, so extra entries in the message array do no harm.
			if (obj instanceof ParameterMessage[]) {
				if (!myEval.getBoard().isInited()) {
					return null;
				}
				ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
				for (int ii = 0; ii < paraMsgs.length; ii++) {
					IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
					if (paraDef != null) {
						String unitValue = null;
						if (paraMsgs[ii].Unit != null) {
							unitValue = (String) paraMsgs[ii].Unit.getValue();
						}
						paraDef.read_parameter(unitValue);
					}
				}
			}
			return null;
		}

		   /**
		    * These labels repeat the ones in NonTTModeTest. Each inner class keeps its own copy,
		    * so changing one does not change the other.
		    */
		   public String  STR_Save_To_Path = "Save To Path";
		   public String  STR_Run_Number = "Run Number";
		   public String  STR_Select_Part  = "Select Part";
		   public String  STR_Select_Pattern  = "Select Pattern";
		   public String  STR_Select_Bank  = "Select Bank";
		   public    String   STR_Save_All_Banks = "Save All Banks";

		   /**
		    * These final strings are the command names assigned in each command's constructor.
		    */
		   public final String STR_Command_Load = 	 	"Read";    
		   public final String STR_Command_Program = "Write";  
		   public final String STR_Command_ICELL_Before = "ICell before test";
		   public final String STR_Command_Start = "Start";        
		   public final String STR_Command_Stop = "Stop";         
		   public final String STR_Command_ICELL_After="ICell after test";
	       public final String STR_Command_Preview= "Preview results";
		   public final String STR_Command_Save= "Save";
		   public final String STR_Command_Clear= "Clear results";
		   
		   public final String STR_BankOnly_1 = "Bank1 only";
		   public final String STR_BankOnly_2 = "Bank2 only";
		   public final String STR_BankOnly_3 = "Bank3 only";
		   public final String STR_BankAuto = "Round Robin";

		   LoadCommand 	loadCommand = new LoadCommand();
		   ProgramCommand 	programCommand = new ProgramCommand();
		   ICellBeforeCommand 	  iCellBeforeCommand = new ICellBeforeCommand();
		   StartCommand      startCommand = new StartCommand();
		   ICellAfterCommand      iCellAfterCommand = new ICellAfterCommand();
		   PreviewCommand        previewCommand	 = new PreviewCommand(); 
		   SaveCommand 			saveCommand = new SaveCommand();
		   ClearCommand         clearCommand  = new ClearCommand();
		   SaveAllBanksCommand saveAllBanksCommand = new SaveAllBanksCommand();

			/**
			 * The id is parsed as hexadecimal, so "5555" becomes 0x5555 = 21845. This single
			 * element is reused by every command in this feature.
			 */
			TestElement elementTTMode = new TestElement(TestElement.Mode.TTMODE.toString(), Integer.valueOf("5555", 16) );

		class ICellBeforeCommand extends Command 
    	{
    		public ICellBeforeCommand() 
    		{
    			command_name = STR_Command_ICELL_Before;
    			command_callback = new ICellBeforeCallback();
    		}

       		class ICellBeforeCallback implements CommandCallback {
    			@Override
    			public Object runCallback(Object obj) 
    			{
 					elementTTMode.setTSICellBefore( Util.GetCurrentTimeStamp(false));
					
					// ro[0] holds the cell currents, ro[1] the reference currents
					Object ro[] = ICellMonitor();
					
					// Both arrays are needed, so fewer than two entries counts as a failure. The
					// timestamp above is already set by then, so it changes even when the
					// measurement fails.
					if ( ro == null || ro.length <= 1)
					{
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}

					// Both entries must be String arrays, or the cast throws ClassCastException.
					String[] icells = (String[])ro[0];
					String[] irefs  = (String[])ro[1];

					elementTTMode.setICellBefore(icells);
					elementTTMode.setIRefBefore(irefs);
					
	    			ReportTTModeICellBefore(elementTTMode);
					
    				return CommonDefs.RETURN_VALUE.NORMAL;
    			}
    		}
    	}    		
    	// ------------------------------------------------------------------------------------    			

    	class ICellAfterCommand extends Command 
    	{
    		public ICellAfterCommand() 
    		{
    			command_name = STR_Command_ICELL_After;
    			command_callback = new ICellAfterCallback();
    		}

       		class ICellAfterCallback implements CommandCallback {
    			@Override
    			public Object runCallback(Object obj) 
    			{
    				elementTTMode.setTSICellAfter( Util.GetCurrentTimeStamp(false));

					Object ro[] = ICellMonitor();
					
					
					// Same check as in the before-test command: the after-test timestamp is
					// already updated when this returns EXCEPTION.
					if ( ro == null || ro.length <= 1)
					{
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					String[] icells = (String[])ro[0];
					String[] irefs  = (String[])ro[1];
					
					elementTTMode.setICellAfter(icells);
					elementTTMode.setIRefAfter(irefs);

	    			ReportTTModeICellAfter(elementTTMode);

					return CommonDefs.RETURN_VALUE.NORMAL;

    			}
    		
    	}		
    	}
    	
    	class PreviewCommand extends Command 
    	{
    		public PreviewCommand() 
    		{
    			command_name = STR_Command_Preview;
    			command_callback = new PreviewCallback();
    		}

       		class PreviewCallback implements CommandCallback {
    			@Override
    			public Object runCallback(Object obj) 
    			{
    				// Previews the outer list of collected elements, not elementTTMode alone. It
    				// returns null rather than a RETURN_VALUE.
    				SaveTTModeTestElements(ITC121212FeatureCtrlIF.this.testElements, true, null, -1);
					return null;

    			}
    		
    	}		
    	}
    	
    	class ClearCommand extends Command 
    	{
    		public ClearCommand() 
    		{
    			command_name = STR_Command_Clear;
    			command_callback = new ClearCallback();
    		}

       		class ClearCallback implements CommandCallback {
    			@Override
    			public Object runCallback(Object obj) 
    			{
    				// Clears only the working element; elements already in the outer testElements
    				// list stay.
    				elementTTMode.resetData();

					return CommonDefs.RETURN_VALUE.NORMAL;

    			}
    		
    	}		
    	}
    	
    	class ProgramCommand extends Command 
    	{
    		public ProgramCommand() 
    		{
    			command_name = STR_Command_Program;
    			command_callback = new ProgramCallback();
    		}

       		class ProgramCallback implements CommandCallback {
    			@Override
    			public Object runCallback(Object obj) {
 
				    // The whole parameter map is passed to ProgramEEPROM, along with the command
				    // argument as received.
				    return (Object)ProgramEEPROM(obj, parameter_map);
    			}
    		}
    	}    		
    	// ------------------------------------------------------------------------------------    			
    	
       	class LoadCommand extends Command
        {
        	public LoadCommand() 
        	{
        		command_name = STR_Command_Load;
       			command_callback = new LoadCallback();
        	}
    		class LoadCallback implements CommandCallback {
				@Override
				public Object runCallback(Object obj) {

					// The reset runs before any register is read, so every value below is read
					// after it.
					PORReset();
					
					// A null unit is passed, the same as updateState does when a message has no
					// Unit. The NVM data registers are read in address order, then the four bank
					// CRCs.
					parameter_map.get(STR_REG_H80).read_parameter(null);
					parameter_map.get(STR_REG_H81).read_parameter(null);
					parameter_map.get(STR_REG_H82).read_parameter(null);
					parameter_map.get(STR_REG_H83).read_parameter(null);

					parameter_map.get(STR_REG_H84).read_parameter(null); 
					parameter_map.get(STR_REG_H85).read_parameter(null);
					parameter_map.get(STR_REG_H86).read_parameter(null);
					parameter_map.get(STR_REG_H87).read_parameter(null);

					parameter_map.get(STR_REG_H88).read_parameter(null);
					parameter_map.get(STR_REG_H89).read_parameter(null);
					parameter_map.get(STR_REG_H8a).read_parameter(null);
					parameter_map.get(STR_REG_H8b).read_parameter(null);

					parameter_map.get(STR_REG_H8c).read_parameter(null); 
					parameter_map.get(STR_REG_H8d).read_parameter(null);
					parameter_map.get(STR_REG_H8e).read_parameter(null);
					parameter_map.get(STR_REG_H8f).read_parameter(null);

					parameter_map.get(STR_REG_CGld).read_parameter(null);
					parameter_map.get(STR_REG_CB1).read_parameter(null);
					parameter_map.get(STR_REG_CB2).read_parameter(null);
					parameter_map.get(STR_REG_CB3).read_parameter(null);
					
					
		        // The view refresh is skipped when there is no block diagram panel. It is also
		        // skipped while a GUI update is already running, so it is never started from
		        // inside one.
		        if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null)
		        {
		        	if (!currentFeature.getIsOnGUIUpdate())
		            {
		        		myEval.getGlobalSettings().getNavigatorGUI().updateView();
		            }
		        }
					return null;
				}    		
    			
    		}
    	}    		

	}
	

}
