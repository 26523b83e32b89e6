package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import java.util.HashMap;
import javax.swing.JOptionPane;

public class ISL74420FeatureCtrlIF extends IFFeatureControl {
    		
    ISL74420Eval myEval;

	/**
	 * Clock channel configuration feature: one command reviews all four channels, another strobes
	 * the configuration into the IC and toggles OUTEN.
	 */
	public class CLKCfgInit extends IFFeatureDef {
		        			
		String strReviewButtName = "Review Settings";
        
		class ReviewCommand extends Command {
			
			class ReviewCallback implements CommandCallback {
				
				@Override
				public Object runCallback(Object obj) {		
					String reviewInfo = "<html>";
					// reviewChannel runs first for each of the four channels so their FREQ_OUT and
					// PHASE_OUT entries exist before the lookups. It also re-reads both from the
					// IC.
					for ( int ii=0; ii<4; ii++ ) {
						reviewChannel(ii);
						String freq = parameter_map.get(strCLKOutFREQ+ii).getValue().toString();
						String phase = parameter_map.get(strCLKOutPHASE+ii).getValue().toString();					
						reviewInfo += "Ch"+ii+": FREQ(<font color='red'>"+freq+"</font>)KHz - PHASE(<font color='red'>"+phase+"</font>)<br><br>";
					}
					Enums.eStatus es = checkRules();
					// The rule result text is appended whether the check passed or failed.
					reviewInfo += es.GetResult().toString();
					reviewInfo += "</html>";
					JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(), reviewInfo, "Channel settings", JOptionPane.INFORMATION_MESSAGE);
	                // The redraw is skipped while a GUI update is already in progress.
	                if ( myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null && myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null 
	                		&& (!currentFeature.getIsOnGUIUpdate()) ) {
	                		myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
	                	}
					return null;
				}
			}
			
			public ReviewCommand() {
				command_name = strReviewButtName;
			    command_callback   = new ReviewCallback();
			}			
		}
		        
        String strUpdateButton = "Update Config on IC";
        class UpdateCommand extends Command {
        	
        	String str_out_disable = "Disable OUTEN";
        	String str_out_enable = "Enable OUTEN";
        	
        	/**
        	 * Enabling OUTEN locks both the write and update buttons. Disabling it re-enables only
        	 * the write button, and only when SW5 is not Close.
        	 */
        	public void setOUTENState( boolean isOUTEnabled ) {
        		if ( isOUTEnabled ) {
        			setWidgetText( str_out_disable );
        			((Command)commandCallback_map.get(GUICommonStrings.Feature_Command_Write)).setIsEnable(false); // disable write config to IC
        			((Command)commandCallback_map.get(strUpdateButton)).setIsEnable(false); // disable update button
        		} else {
        			setWidgetText( str_out_enable );        			
        			// enable write config to IC unless SW5 is closed
        			boolean isSW5On = ((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL74420Eval.STR_SW5)).Data.getValue().toString().contains(CommonDefs.eSwitch.Close.toString());
        			if ( !isSW5On ) {
        				((Command)commandCallback_map.get(GUICommonStrings.Feature_Command_Write)).setIsEnable(true);
        			}
        		}
        	}
        	
        	class UpdateCallback implements CommandCallback {
		        		
				@Override
				public Object runCallback(Object obj) {
					Command parent = (Command)commandCallback_map.get(strUpdateButton); 
					String reviewInfo = "<html>";
					boolean isInitGood = false;
					// In pin-strap mode the READY check and the STROBE_WR write are skipped and
					// the update is taken as ready.
					if ( !myEval.getGUIParameters().getIsPinStrapMode() ) {
						
						// READY pin must be Low before strobing the configuration in,
						// otherwise only a warning is reported
						PinDef.Pin_State rv = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().read_pin_state(((ISL74420PinCtrlIF)myEval.getPinControlIF()).getPinNames().READY_pin);
						if ( rv != null ) {
							if ( rv == PinDef.Pin_State.Low ) {
								String rName = "STROBE_WR";
								ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = ((ISL74420RegisterCtrlIF.ISL74420I2CBUS)myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands"));
								// Starts as EXCEPTION so that a thrown write skips the READY poll
								// below.
								int v = CommonDefs.RETURN_VALUE.EXCEPTION;
								try {
									v = devI2CBUS.getRegAccess().write_register_single(rName, 1L);	
									if (v < CommonDefs.RETURN_VALUE.NORMAL) {
										reviewInfo += "Failed in writing register!<br>";
									}
								} catch (Exception e) {
									reviewInfo += "Failed in writing register!<br>";
								}
								// Only an exact NORMAL proceeds. A positive non-NORMAL return adds
								// no message but leaves isInitGood false.
								if ( v == CommonDefs.RETURN_VALUE.NORMAL ) {
									PinDef.Pin_State ps = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().read_pin_state(((ISL74420PinCtrlIF)myEval.getPinControlIF()).getPinNames().READY_pin);
									// After the strobe, READY is polled up to five more times, 500
									// ms apart, so the wait for High is at most about 2.5 s.
									for ( int ii=0; ii<5; ii++ ) {
										if ( ps != PinDef.Pin_State.High ) {
											Util.sleep(500);
											ps = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().read_pin_state(((ISL74420PinCtrlIF)myEval.getPinControlIF()).getPinNames().READY_pin);
										} else {
											break;
										}
									}
									if ( ps != PinDef.Pin_State.High ) {
										reviewInfo += "IC is not READY yet! please check.<br>";
									} else {
										isInitGood = true;
									}
								}								
							} else {
								reviewInfo += "WARNING: READY pin is already High in I2C mode!<br>It's not recommended to change channel configuration now.<br>";
							}
						} else {
							reviewInfo += "WARNING: Failed in checking READY pin!<br>";
						}
					} else {
						isInitGood = true;
					}					
					if ( isInitGood ) {
						// The button text holds the OUTEN state. The match is case-sensitive, so
						// "Disable OUTEN" does not contain "Enable OUTEN".
						if ( parent.getWidgetText().contains(str_out_enable) ) {
							// prompt a warning to ask user's approval for proceeding					
							reviewInfo += "It is strongly recommended to review settings for all 4 channels before enabling OUTEN.<br>";
							reviewInfo += "It is <font color='red'>NOT</font> recommended to change settings again after OUTEN enabled.<br>";
							reviewInfo += "You can review the settings by clicking <font color='red'>"+strReviewButtName+"</font> button. <br>";
							reviewInfo += "If you already reviewed and are satisfied with the settings, you can enable OUTEN now.<br>";
							reviewInfo += "<br><br>Are you sure you want to proceed to enable OUTEN (clock outputs) now?";
							reviewInfo += "</html>";
							int dv = JOptionPane.showConfirmDialog(myEval.getGlobalSettings().getNavigatorGUI(), reviewInfo, "Enable OUTEN", JOptionPane.YES_NO_OPTION);
							// YES_OPTION is 0. A No answer returns EXCEPTION before any rule check
							// or pin write.
							if ( dv > 0 ) {
								return CommonDefs.RETURN_VALUE.EXCEPTION;
							}
						}
						
						// first check all rules
						if ( parent.getWidgetText().contains(str_out_enable) ) {
							Enums.eStatus es = checkRules();
							String rs = (String)es.GetResult();
							if ( es == Enums.eStatus.FAILURE ) {
								JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(), rs, "WARNING", JOptionPane.WARNING_MESSAGE);
								return CommonDefs.RETURN_VALUE.EXCEPTION;
							} else {
								JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(), rs, "INFO", JOptionPane.INFORMATION_MESSAGE);
								int ru=-1;
								// The rule number is taken from the result text, checking RULE 1
								// upward and keeping the first match. With no match, -1 is passed
								// to commitRules.
								if ( rs.contains("RULE 1") ) {
									ru = 1;
								} else if ( rs.contains("RULE 2") ) {
									ru = 2;
								} else if ( rs.contains("RULE 3") ) {
									ru = 3;
								} else if ( rs.contains("RULE 4") ) {
									ru = 4;
								} else if ( rs.contains("RULE 5") ) {
									ru = 5;
								}
								commitRules(ru);
							}
						}
											
						
						if ( parent.getWidgetText().contains(str_out_enable) ) {
        					parent.setWidgetText( str_out_disable ); // OUTEN goes High, button now disables it
							int rv = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().write_pin_state(((ISL74420PinCtrlIF)myEval.getPinControlIF()).getPinNames().OUTEN_pin, PinDef.Pin_State.High);
							if ( rv < CommonDefs.RETURN_VALUE.NORMAL ) {
								return rv;
							} else {
								// finally set button to disable
								((Command)commandCallback_map.get(GUICommonStrings.Feature_Command_Write)).setIsEnable(false); // disable write config to IC
							}
						} else {
							parent.setWidgetText( str_out_enable ); // OUTEN goes Low, button now enables it
							int rv = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().write_pin_state(((ISL74420PinCtrlIF)myEval.getPinControlIF()).getPinNames().OUTEN_pin, PinDef.Pin_State.Low);
							if ( rv < CommonDefs.RETURN_VALUE.NORMAL ) {
								return rv;
							} else {
								// finally set button to enable
								((Command)commandCallback_map.get(GUICommonStrings.Feature_Command_Write)).setIsEnable(true); // enable write config to IC
							}
						}
					
						// Reached only after the OUTEN pin write succeeded, in either direction.
						myEval.getGlobalSettings().getNavigatorGUI().initCompleted();
		                if ( myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null && myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null 
		                		&& (currentFeature != null) && (!currentFeature.getIsOnGUIUpdate()) ) {
		                		myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
		                	}
					} else {
						reviewInfo += "<br>It's recommended that you clean up errors before enabling OUTEN.<br>";
						reviewInfo += "</html>";
						JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(), reviewInfo, "WARNING", JOptionPane.WARNING_MESSAGE);
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					return CommonDefs.RETURN_VALUE.NORMAL;									
				}
			}
		    			
			public UpdateCommand() {
				command_name = "Update System";
			    command_callback   = new UpdateCallback();
			    // The command starts on "Enable OUTEN", so the first update drives OUTEN High.
			    setWidgetText( str_out_enable );
			}			
		}
		        
        String strCLKOutFREQ = "FREQ_OUT";
        String strCLKOutPHASE = "PHASE_OUT";
        String strFREQPin0 = "FREQ_Pin0_OUT";
        String strFREQPin1 = "FREQ_Pin1_OUT";
        String strFREQPin2 = "FREQ_Pin2_OUT";
        String strPHASEPin0 = "PHASE_Pin0_OUT";
        String strPHASEPin1 = "PHASE_Pin1_OUT";
        String strPHASEPin2 = "PHASE_Pin2_OUT";
        String strChanSelect = "Chan Select";
                        
        // the channel id is the last character of the parameter name
        public int findChanIDFromName( String rName ) {
        	// Only one trailing digit is read: "FREQ_OUT3" gives 3 and "FREQ_OUT12" gives 2. A
        	// null or empty name, or one not ending in a digit, gives -1.
        	int rv = -1;
        	if ( rName != null ) {
        		int len = rName.length();
        		if ( len > 0 ) {
        			String idString = rName.substring(len-1);
        			try {
        				rv = Integer.parseInt(idString);
        			} catch (Exception e ) {
        				rv = -1;
        			}
        		}
        	}
        	return rv;
        }
        
        
        public void reviewChannel( int id ) {
        	int chanNumber = id;
        	// Negative ids are ignored and add nothing to the map.
        	if ( chanNumber>=0 ) {
        		final String strCLKOutFREQChRev = strCLKOutFREQ+chanNumber;
        		final String strCLKOutPHASEChRev = strCLKOutPHASE+chanNumber;
        		final String strFREQPin0ChRev = strFREQPin0+chanNumber;
        		final String strFREQPin1ChRev = strFREQPin1+chanNumber;
        		final String strFREQPin2ChRev = strFREQPin2+chanNumber;
        		final String strPHASEPin0ChRev = strPHASEPin0+chanNumber;
        		final String strPHASEPin1ChRev = strPHASEPin1+chanNumber;
        		final String strPHASEPin2ChRev = strPHASEPin2+chanNumber;

        		// The first call creates the map with Chan Select and this channel's entries.
        		// Later calls add only missing keys, so existing parameter objects keep their
        		// values.
        		if ( parameter_map == null ) {
        			parameter_map = new HashMap<String, IFParameterDef>(){{
        				put(strChanSelect, new ChanSelect(strChanSelect));
        				put(strCLKOutFREQChRev, new CLKFreq(strCLKOutFREQChRev));
        				put(strCLKOutPHASEChRev, new CLKPhase(strCLKOutPHASEChRev));
        				put(strFREQPin0ChRev, new ConfigPin(strFREQPin0ChRev));
        				put(strFREQPin1ChRev, new ConfigPin(strFREQPin1ChRev));
        				put(strFREQPin2ChRev, new ConfigPin(strFREQPin2ChRev));
        				put(strPHASEPin0ChRev, new ConfigPin(strPHASEPin0ChRev));
        				put(strPHASEPin1ChRev, new ConfigPin(strPHASEPin1ChRev));
        				put(strPHASEPin2ChRev, new ConfigPin(strPHASEPin2ChRev));}};
        		} else {
        			if ( !parameter_map.containsKey(strCLKOutFREQChRev) ) {
        				parameter_map.put(strCLKOutFREQChRev, new CLKFreq(strCLKOutFREQChRev));
        			}
        			if ( !parameter_map.containsKey(strCLKOutPHASEChRev) ) {
        				parameter_map.put(strCLKOutPHASEChRev, new CLKPhase(strCLKOutPHASEChRev));
        			}
        			if ( !parameter_map.containsKey(strFREQPin0ChRev) ) {
        				parameter_map.put(strFREQPin0ChRev, new ConfigPin(strFREQPin0ChRev));
        			}
        			if ( !parameter_map.containsKey(strFREQPin1ChRev) ) {
        				parameter_map.put(strFREQPin1ChRev, new ConfigPin(strFREQPin1ChRev));
        			}
        			if ( !parameter_map.containsKey(strFREQPin2ChRev) ) {
        				parameter_map.put(strFREQPin2ChRev, new ConfigPin(strFREQPin2ChRev));
        			}
        			if ( !parameter_map.containsKey(strPHASEPin0ChRev) ) {
        				parameter_map.put(strPHASEPin0ChRev, new ConfigPin(strPHASEPin0ChRev));
        			}
        			if ( !parameter_map.containsKey(strPHASEPin1ChRev) ) {
        				parameter_map.put(strPHASEPin1ChRev, new ConfigPin(strPHASEPin1ChRev));
        			}
        			if ( !parameter_map.containsKey(strPHASEPin2ChRev) ) {
        				parameter_map.put(strPHASEPin2ChRev, new ConfigPin(strPHASEPin2ChRev));
        			}
        		}
        		((CLKFreq)parameter_map.get(strCLKOutFREQChRev)).updatePreScl(myEval.getGUIParameters().getPrescaler());
        		// Frequency is read before phase because reading frequency calls updateByFreq on
        		// this channel's phase parameter.
        		parameter_map.get(strCLKOutFREQChRev).read_parameter(null);
        		parameter_map.get(strCLKOutPHASEChRev).read_parameter(null);
        	}
        }
        
        class CLKFreq extends IFParameterDef {
        	
        	@Override
        	public Object valueActionPerformed( Object o ) {
        		// An option not in value_options is ignored, but NORMAL is still returned.
        		int v = Util.findObjectInArray(o, value_options);
        		if ( (v>=0) && (v<value_options.length) ) {
        			value = o;
        			Value2WritePins(v, parameter_name);
        			int chId = findChanIDFromName(parameter_name);
        			String pName = strCLKOutPHASE+chId;
        			if ( CLKCfgInit.this.parameter_map.get(pName) != null ) {
        				((CLKPhase) CLKCfgInit.this.parameter_map.get(pName)).updateByFreq(v);
        			}
                    if ( myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null && myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null 
                    		&& (CLKCfgInit.this.currentFeature != null) && (!CLKCfgInit.this.currentFeature.getIsOnGUIUpdate()) ) {
                    	// Read-back is turned off for the redraw so the block diagram shows the
                    	// selected value without re-reading registers, then turned back on.
                    	CLKCfgInit.this.setIsUpdateWithRead(false);
                    	myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    	CLKCfgInit.this.setIsUpdateWithRead(true);
                    }
        		}
        		return CommonDefs.RETURN_VALUE.NORMAL;
        	}
        	
        	@Override
        	public Object read_parameter( String rUnit ) {        		
        		String rName = parameter_name;
				ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = ((ISL74420RegisterCtrlIF.ISL74420I2CBUS)myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands"));
    			Long v = devI2CBUS.getRegAccess().read_register_single(rName);
    			if ( v != null ) {
    				// Only the low 8 bits of the register value are used, as an index into
    				// value_options. Any index of 14 or more yields null and leaves value
    				// unchanged.
    				v = v & 0xFFL;
    				if ( (v>=0) && (v<value_options.length) ) {
    					value = value_options[(int)v.longValue()];
    					Value2WritePins((int)v.longValue(), rName);
    					int chId = findChanIDFromName(rName);
            			String pName = strCLKOutPHASE+chId;
            			if ( CLKCfgInit.this.parameter_map.get(pName) != null ) {
            				((CLKPhase) CLKCfgInit.this.parameter_map.get(pName)).updateByFreq((int)v.longValue());
            			}
            			return value;    				
    				} else {
    					return null;
    				}
    			} else {
    				return null;
    			}
        	}

        	@Override
        	public int write_parameter(Object val, String rUnit) {
        		String rName = parameter_name;
    			ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = ((ISL74420RegisterCtrlIF.ISL74420I2CBUS)myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands"));
        		if ( val == null ) {
            		return CommonDefs.RETURN_VALUE.EXCEPTION;
            	} else {
        			int iv = Util.findObjectInArray(val, value_options);
        			if ( (iv<0) || (iv>value_options.length) ) {
        				return CommonDefs.RETURN_VALUE.EXCEPTION;
        			}
            	}
            	int v;
				try {
					// The register receives the table index, not the frequency: selecting 2000.0
					// with the Low table writes 4.
					v = devI2CBUS.getRegAccess().write_register_single(rName, Util.findObjectInArray(val, value_options));
					if ( v != CommonDefs.RETURN_VALUE.NORMAL ) {
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					value = value_options[Util.findObjectInArray(val, value_options)];
					Value2WritePins(Util.findObjectInArray(val, value_options), rName);
			    } catch (Exception e) {
					Util.dbgMsg("Failed in write_parameter for "+rName+".\n");
				}
				return CommonDefs.RETURN_VALUE.NORMAL;
            }
        	
    		@Override
        	public void regOKActionPerformed() {}

    		@Override
        	public void command_read_all() {}
    		
        	/**
        	 * The three tables are indexed by the same register code and differ only by prescaler
        	 * setting. Code 3 reads 4000 KHz with Low, 2000 with Float and 1000 with High.
        	 */
        	Double[] prescl_low = {48000.0, 24000.0, 12000.0, 4000.0, 2000.0, 1000.0, 500.0, 400.0, 333.0, 250.0, 200.0, 167.0, 125.0, 100.0};
            Double[] prescl_float = {48000.0, 12000.0, 6000.0, 2000.0, 1000.0, 500.0, 250.0, 200.0, 167.0, 125.0, 100.0, 83.3, 62.5, 50.0};
            Double[] prescl_high = {48000.0, 6000.0, 3000.0, 1000.0, 500.0, 250.0, 125.0, 100.0, 83.3, 62.5, 50.0, 41.7, 31.3, 25.0};

            public int updatePreScl(PinDef.TriPin_State prescl_setting) {
            	int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
            	if ( null == prescl_setting ) {
            		return rv;
            	}
            	// The current value is located in the old table before the swap, so the same code
            	// is kept under the new table. If it is not found, the table is not swapped and
            	// EXCEPTION is returned.
            	int idx = Util.findObjectInArray(value, value_options);
            	if ( (idx >= 0) && (idx < value_options.length) ) {
                	switch ( prescl_setting ) {
                	case Low:
                		value_options = prescl_low;
                		break;
                	case Float:
                		value_options = prescl_float;
                		break;
                	case High:
                		value_options = prescl_high;
                		break;
                	default:
                		value_options = prescl_low;
                		break;
                	}
                	value = value_options[idx];
                	rv = CommonDefs.RETURN_VALUE.NORMAL;
            	}
            	return rv;
            }
        	
        	/**
        	 * Starts on the Low table with its first entry, 48000 KHz. updatePreScl swaps the
        	 * table later.
        	 */
        	public CLKFreq( String name ) {
        		parameter_name = name;
        		value_options = prescl_low;
        		value = value_options[0];
        		unit_options = new String[]{Enums.eUnitFrequency.KHz.toString()};
        		unit = unit_options[0];
        		type  = Data_Type.RW;
        		group = Data_Group.Public;
        		isMonitorEnabled = false;
        		isPlotEnabled = false;
        	}
        }
    };
}
