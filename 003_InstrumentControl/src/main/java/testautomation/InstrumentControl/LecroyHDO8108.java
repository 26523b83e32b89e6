package testautomation.InstrumentControl;

import java.nio.ByteBuffer;

import javax.swing.JOptionPane;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;
import jvisa.JVisaResourceManager;

import testautomation.common.Util;

/**
 * Automation Object Implementation for LeCroy 8108 Instrument
 */
public class LecroyHDO8108 {
    /* Conditional Macros */
    static final public int CH1_FLAG = (0x01 << 0);
    /**
     * One bit per channel, bit n for channel n+1. The Channel methods take these as a byte.
     * CH8_FLAG (0x80) becomes negative when cast to byte, yet bit 7 is still tested.
     */
    static final public int CH2_FLAG = (0x01 << 1);
    static final public int CH3_FLAG = (0x01 << 2);
    static final public int CH4_FLAG = (0x01 << 3);
    static final public int CH5_FLAG = (0x01 << 4);
    static final public int CH6_FLAG = (0x01 << 5);
    static final public int CH7_FLAG = (0x01 << 6);
    static final public int CH8_FLAG = (0x01 << 7);
	
    /* String Macros */
    static final public String ON  = "True";
    /**
     * ON and OFF are spliced into VBS commands as the script values True/False. They are also the
     * strings the acquisition queries store in result[0], so changing their text changes both.
     */
    static final public String OFF = "False";
    
    /* Internal parameters */
    static final int vCOMMON_DELAY = 10;         // Common delay time between operations, unit in ms
    static final int vREPEAT_FOR_ENABLE_TRACE = 20; // Number of delay repeats after turning a trace on/off
    
    /* Internal Macros */
    static final int vSUCCESS = 0;
    static final int vFAILURE = -1;
    
	/**
	 * Enumeration for Parameter Sources
	 */
	enum ePARAM_SOURCE {
	     /**
	      * Ordinals run from P1 = 0 to P12 = 11. TOTAL (12) serves only as the exclusive upper
	      * bound for parameter indices. Callers pass these 0-based numbers, which are incremented
	      * to the instrument's 1-based P names.
	      */
	     P1,P2,P3,P4,P5,P6,P7,P8,P9,P10,P11,P12,TOTAL
	}
	
	/**
	 * System Object. 
	 */
    static class System {
        /**
         * Enumeration for Gird Type Selection
         */
        enum eGRID {
            /**
             * Constant names are sent verbatim through toString(). Renaming or recapitalising one
             * changes the command text.
             */
            Auto,Single,Dual,Triplex,Quad,Octal
        }
        
        /**
         * Grid Selection
         * @parma inst - JVisaInstrument object of the Instrument to be configured
         * @param grid - grid type to be used for displaying acquired waveforms
         * @return success   - success(0)
         *         error     - VISA error code or exit code
         */
        public static int SetGrid(JVisaInstrument inst, eGRID grid) {
            if(inst == null) return vFAILURE;
        	
            try {
                /* Set grid type */
            	inst.write(String.format("VBS 'app.Display.GridMode=\"%s\"'", grid.toString()));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Take full screen hard copy and save to local PC
         * @parma inst      - JVisaInstrument object of the Instrument to be configured
         * @param file_path - path to save hardcopy of size maximum of 1MB.
         * @return success  - success(0)
         *         error    - VISA error code or exit code
         */
        public static int GetImage(JVisaInstrument inst, String file_path) {
            if(inst == null) return vFAILURE;
        	
            try {
            	/*                 
                * 1. Setup and take hardcopy 
                * .Port = "NET": hcsu send to DSO 
                * .Format = "PNG": any other format is as extension 
                * .Area = "GRIDAREAONLY" GRIDAREAONLY, DSOWINDOW 
                * .Device = "BMP,“PNG”, BMPCOMP, EPS, EPSC, PCL HPGL, INKJET 
                * ,TIFF,,NONE..."
                */
            	
            	/* Grab screen shot */  
            	ByteBuffer raw_pic = inst.sendAndReceiveBytes(String.format("hcsu dev, PNG, area, GRIDAREAONLY, port, net; VBS 'app.Hardcopy.UseColor=1'; scdp") ,1024*1024);

                /* Save screen shot as PNG */
                Util.WriteBinary(true, null, file_path, ".PNG", false, raw_pic.array());
                
                Util.Wait(vCOMMON_DELAY);  // Give time or command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }
        }          
        
        /**
         * Select a title for trace/waveform
         * @parma inst     - JVisaInstrument object of the Instrument to be configured
         * @param title    - title of trace
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int SetTraceTitle(JVisaInstrument inst, String title) {
            if(inst == null) return vFAILURE;
        	
            try { 
            	/* Set waveform title */
            	inst.write(String.format("VBS 'app.SaveRecall.Waveform.TraceTitle=\"%s\"'", title));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }        
    }

    /**
	 * Cursor Object. 
	 */
    static class Cursor {
        /**
         * Enumeration for Cursor Types
         */
        enum eTYPE {
            /**
             * Constant names are sent verbatim as the cursor type string.
             */
            HorizAbs,HorizRel,VertAbs,VertRel
        }
        
        /**
         * Cursor Type Selection
         * @parma inst - JVisaInstrument object of the Instrument to be configured
         * @param type - the type of cursor(s) to be used in delta measurements
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int SetType(JVisaInstrument inst, eTYPE type) {
            if(inst == null) return vFAILURE;
        	
            try {
            	/* Set Cursor type */
            	inst.write(String.format("VBS 'app.Cursors.Type=\"%s\"'", type.toString()));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }

        /**
         * Enumeration for Turn Cursor On/Off
         */
        enum eVIEW {
            /**
             * Constant names are sent verbatim as the cursor view string.
             */
            On,Off
        }
        
        /**
         * Turns viewing of cursors on or off
         * @parma inst      - JVisaInstrument object of the Instrument to be configured
         * @param on_off    - turn viewing of cursor on or off
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int TurnCursor(JVisaInstrument inst, eVIEW on_off) {
            if(inst == null) return vFAILURE;
            
            try {
                /* set cursor visibility */
                inst.write(String.format("VBS 'app.Cursors.View=\"%s\"'", on_off.toString()));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Set the cursor position for Horizontal cursors
         * @parma inst        - JVisaInstrument object of the Instrument to be configured
         * @param xpos1_in_sec - horizontal position relative to zero point, unit in seconds
         * @param xpos2_in_sec - horizontal position relative to zero point, unit in seconds
         * @param v_scale_in_V - vertical scale, unit in volts
         * @param v_offset_in_V- vertical offset, unit in volts
         * @param ypos1_in_V   - vertical position relative to ground level, unit in volts
         * @param ypos2_in_V   - vertical position relative to ground level, unit in volts
         * @return success    - success(0)
         *         error      - VISA error code or exit code
         */
        public static int SetPos(JVisaInstrument inst, double xpos1_in_sec, double xpos2_in_sec, double v_scale_in_V, double v_offset_in_V, double ypos1_in_V, double ypos2_in_V) {
            if(inst == null) return vFAILURE;
        	
            try {
            	/* Set cursor X position */
            	inst.write(String.format("VBS 'app.Cursors.XPos1=%s'", Double.toString(xpos1_in_sec)));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
            	inst.write(String.format("VBS 'app.Cursors.XPos2=%s'", Double.toString(xpos2_in_sec)));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	/* Set cursor Y position */
            	// vertical position between top to bottom -100~+100 corresponds to 10~-10 vscale in # of division, each 0.1 unit division is in 80 pixels
            	double graticule_div_step = (v_scale_in_V * 8) / 800; // vertical property
            	double ypos1_value = 0;
            	// If either voltage is NaN, neither comparison holds and ypos1_value stays 0. A
            	// v_scale_in_V of 0 makes the step 0, so the division yields an infinity or NaN,
            	// and that is sent to the instrument as text.
            	if(v_offset_in_V >= ypos1_in_V) {
            		ypos1_value = (v_offset_in_V - ypos1_in_V) / graticule_div_step;
            		ypos1_value = -ypos1_value;
            	}
            	else if(v_offset_in_V < ypos1_in_V) {
            		ypos1_value = (ypos1_in_V - v_offset_in_V) / graticule_div_step;
            	}
            	inst.write(String.format("VBS 'app.Cursors.YPos1=%s'", Double.toString(ypos1_value/100.0)));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

            	double ypos2_value = 0;
            	if(v_offset_in_V >= ypos2_in_V) {
            		ypos2_value = (v_offset_in_V - ypos2_in_V) / graticule_div_step;
            		ypos2_value = -ypos2_value;
            	}
            	else if(v_offset_in_V < ypos2_in_V) {
            		ypos2_value = (ypos2_in_V - v_offset_in_V) / graticule_div_step;
            	}
            	inst.write(String.format("VBS 'app.Cursors.YPos2=%s'", Double.toString(ypos2_value/100.0)));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }        
    }
    
	/**
	 * Horizontal Object. 
	 */
    static class Horizontal {
        /**
         * Enumeration for Sampling Mode
         */
        enum eSAMPLE_MODE {
            /**
             * Constant names are sent verbatim as the sample mode string.
             */
            RealTime,Sequence,Roll
        }
        
        /**
         * Set the sampling mode the oscilloscope uses to acquire waveforms
         * @parma inst      - JVisaInstrument object of the Instrument to be configured
         * @param mode      - the sampling mode to use
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int SetSampleMode(JVisaInstrument inst, eSAMPLE_MODE mode) {
            if(inst == null) return vFAILURE;
        	
            try {
            	/* Set sampling mode */
            	inst.write(String.format("VBS 'app.Acquisition.Horizontal.SampleMode=\"%s\"'", mode.toString()));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
                
        
        /**
         * Maximum number of samples that will be acquired
         * @parma inst        - JVisaInstrument object of the Instrument to be configured
         * @param max_sample  - maximum number of samples that the acquisition hardware uses
         * @return success   - success(0)
         *         error     - VISA error code or exit code
         */
        public static int SetMaxSample(JVisaInstrument inst, double max_sample) {
            if(inst == null) return vFAILURE;
        	
            try {
            	/* Set Max sample */
            	inst.write(String.format("VBS 'app.Acquisition.Horizontal.MaxSamples = %s'", Double.toString(max_sample)));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Set the horizontal scale
         * When <sample_mode> = RealTime, Sequence, Roll
         * @param scale_in_sec - horizontal scale, unit in seconds
         * @return success    - success(0)
         *         error      - VISA error code or exit code
         */
        public static int SetScale(JVisaInstrument inst, double scale_in_sec) {
            if(inst == null) return vFAILURE;
        	
            try {
            	/* Set horizontal scale */
            	inst.write(String.format("VBS 'app.Acquisition.Horizontal.HorScale = %s'", Double.toString(scale_in_sec)));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Set the horizontal offset
         * @param position_in_sec - horizontal offset, unit in seconds (negative to the right, positive to the left)
         * @return success      - success(0)
         *         error        - VISA error code or exit code
         */
        public static int SetDelay(JVisaInstrument inst, double position_in_sec) {
            if(inst == null) return vFAILURE;
        	
            try {
            	/* Set horizontal offset */
            	inst.write(String.format("TRIG_DELAY %sS", Double.toString(position_in_sec)));
            	
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }
        }
        
        /**
         * Acquire a single complete trace and stop
         * @param time_out_in_sec - time out in seconds 0 for infinity
         * @param force_trigger   - force a trigger when no or insufficient trigger detected
         * @param result          - result[0] is True for a complete acquisition, otherwise False
         * @return success     - success(0)
         *         error       - VISA error code or exit code
         */
        public static int TakeSingleAcquisition(JVisaInstrument inst, double time_out_in_sec, boolean force_trigger, String [] result) {
            if(inst == null) return vFAILURE;
        	// result needs at least one slot. An empty array throws inside the try and yields
        	// vFAILURE.
        	if(result == null) return vFAILURE;
        	
            try {
            	/* Set acquisition and wait until it is completed */
            	String [] params = inst.sendAndReceiveString(String.format("VBS? 'return=app.Acquisition.Acquire(%s, %s)'", Double.toString(time_out_in_sec), force_trigger==true? ON:OFF)).split(" ");
    			// The reply is split on spaces and the second token is read. A reply with no space
    			// makes params[1] throw, and the catch turns that into vFAILURE. Any token other
    			// than "0" counts as a complete acquisition.
    			if(params[1].equals("0")) {
    				result[0] = OFF; // Failed to acquire 
    			}
    			else {
    				result[0] = ON; // succeed to acquire
    			}
    			
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {     
                return vFAILURE;
            }
        }        
        
        /**
         * Wait until acquisition is complete
         * @param time_out_in_sec - time out in seconds 0 for infinity
         * @param result          - result[0] is True for a complete acquisition, otherwise False
         * @return success     - success(0)
         *         error       - VISA error code or exit code
         */
        public static int WaitUntilIdle(JVisaInstrument inst, double time_out_in_sec, String [] result) {
            if(inst == null) return vFAILURE;
        	if(result == null) return vFAILURE;
        	
            try { 
            	/* Set acquisition and wait until it is completed */
            	String [] params = inst.sendAndReceiveString(String.format("VBS? 'return=app.WaitUntilIdle(%s)'", Double.toString(time_out_in_sec))).split(" ");
    			// Same parsing as TakeSingleAcquisition: the second space-separated token, where
    			// "0" means not idle within the timeout.
    			if(params[1].equals("0")) {
    				result[0] = OFF; // Failed to acquire 
    			}
    			else {
    				result[0] = ON; // succeed to acquire
    			}
    			
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }
        }     

    }          

	/**
	 * Channel Object. 
	 */
    static class Channel {
        /**
         * Enumeration for Bandwidth Limit Selection
         */
        enum eBANDWIDTH {
            /**
             * The "LIMIT_" prefix is stripped before sending, so LIMIT_20MHZ is sent as "20MHZ"
             * and LIMIT_OFF as "OFF".
             */
            LIMIT_OFF,LIMIT_20MHZ,LIMIT_200MHZ
        }
        
        /**
         * Set different bandwidth limits
         * @parma inst      - JVisaInstrument object of the Instrument to be configured
         * @param ch_flags   - indicates which channels should be affected by the bandwidth limit
         * @param limit     - the filter that should be used to bandwidth limit the channels
         * @return success  - success(0)
         *         error    - VISA error code or exit code
         */
        public static int SetBandwidthLimit(JVisaInstrument inst, byte ch_flags, eBANDWIDTH limit) {
            if(inst == null) return vFAILURE;
        	
            try {
                byte mask = 0x01;
                for(int ch=0; ch<8; ++ch) {
                    // ch_flags is sign-extended to int for the AND, but only bits 0 to 7 are
                    // tested, so (byte)0xFF selects all eight channels. A zero mask sends nothing
                    // and still returns vSUCCESS. Commands go out from C1 upward, each followed by
                    // one 10 ms wait.
                    if((ch_flags & (mask<<ch)) != 0) {
                    	/* Set bandwidth limit */
                    	inst.write(String.format("BANDWIDTH_LIMIT C%d, %s", ch+1, limit.toString().replace("LIMIT_", "")));
                        Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                    }
                }

            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Enable specified trace(s) on the grid
         * @parma inst     - JVisaInstrument object of the Instrument to be configured
         * @param ch_flags - specify the trace(s) to enable
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int EnableTrace(JVisaInstrument inst, byte ch_flags) {
        	if(inst == null) return vFAILURE;
        	
            try {
                byte mask = 0x01;
                for(int ch=0; ch<8; ++ch) {
                    if((ch_flags & (mask<<ch)) != 0) {
                    	/* Set trace visibility */
                    	inst.write(String.format("VBS 'app.Acquisition.C%d.View=True'", ch+1));
                        Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                    }
                }
                
                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }
        }
        
        /**
         * Disable and hide specified trace(s) on the grid
         * @parma inst     - JVisaInstrument object of the Instrument to be configured
         * @param ch_flags - specify the trace(s) to disable
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int DisableTrace(JVisaInstrument inst, byte ch_flags) {
        	if(inst == null) return vFAILURE;
        	
            try {
                byte mask = 0x01;
                for(int ch=0; ch<8; ++ch) {
                    if((ch_flags & (mask<<ch)) != 0) {
                    	/* Set trace visibility */
                    	inst.write(String.format("VBS 'app.Acquisition.C%d.View=False'", ch+1));
                        Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                    }
                }
                
                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }
        }
        
        /**
         * Turn viewing of specified trace(s) on or off
         * @parma inst            - JVisaInstrument object of the Instrument to be configured
         * @param ch_flags        - specify the trace(s) to affect
         * @param on_off         - ON, OFF
         * @return success        - success(0)
         *         error          - VISA error code or exit code
         */
        public static int TurnTrace(JVisaInstrument inst, byte ch_flags, String on_off) {
        	if(inst == null) return vFAILURE;
        	
            try {
                byte mask = 0x01;
                for(int ch=0; ch<8; ++ch) {
                    if((ch_flags & (mask<<ch)) != 0) {
                    	/* Set trace visibility */
                    	inst.write(String.format("VBS 'app.Acquisition.C%d.View=%s'", ch+1, on_off));
                    	// wait longer before moving on to the next channel
                    	for(int e=0; e<vREPEAT_FOR_ENABLE_TRACE; ++e) {
                    		// Each selected channel waits vREPEAT_FOR_ENABLE_TRACE × vCOMMON_DELAY
                    		// = 20 × 10 = 200 ms, so (byte)0xFF blocks for about 1.6 s.
                    		Util.Wait(vCOMMON_DELAY); // Give time for command to take effect
                    	}    
                    }
                }
                
                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }
        }

        /**
         * Set the vertical sensitivity
         * @parma inst        - JVisaInstrument object of the Instrument to be configured
         * @param ch_flags    - specify the trace(s) to affect
         * @param scale_in_V  - vertical sensitivity, unit in volts
         * @return success    - success(0)
         *         error      - VISA error code or exit code
         */
        public static int SetVerticalScale(JVisaInstrument inst, byte ch_flags, double scale_in_V) {
        	if(inst == null) return vFAILURE;
        	// V/Div range
        	if(scale_in_V < 0.002 || 10.0 < scale_in_V) return vFAILURE;
        	
            try {
                byte mask = 0x01;
                for(int ch=0; ch<8; ++ch) {
                    if((ch_flags & (mask<<ch)) != 0) {
                    	/* Set vertical sensitivity */
                    	inst.write(String.format("VBS 'app.Acquisition.C%d.VerScale=%s'", ch+1, Double.toString(scale_in_V)));
                        Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                    }
                }
                
                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }  
        
        /**
         * Vertical position of specified trace(s)
         * @parma inst      - JVisaInstrument object of the Instrument to be configured
         * @param ch_flags   - specify the trace(s) to affect
         * @param position_in_V - vertical position, unit in volts
         * @return success  - success(0)
         *         error    - VISA error code or exit code
         */
        public static int SetVerticalOffset(JVisaInstrument inst, byte ch_flags, double position_in_V) {
            if(inst == null) return vFAILURE;
        	
            try {
                byte mask = 0x01;
                for(int ch=0; ch<8; ++ch) {
                    if((ch_flags & (mask<<ch)) != 0) {
                    	/* Set vertical offset */
                    	inst.write(String.format("C%d:OFFSET %s", ch+1, Double.toString(position_in_V)));
                        Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                    }
                }
                
                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
                       
        /**
         * Adds labels to the specified traces
         * @parma inst      - JVisaInstrument object of the Instrument to be configured   
         * @param ch_flags   - specify the traces to add labels to
         * @param labels    - labels wish to be placed on the trace
         * @return success  - success(0)
         *         error    - VISA error code or exit code
         */
        public static int SetTraceLabelText(JVisaInstrument inst, byte ch_flags, String labels) {
        	if(inst == null) return vFAILURE;
        	
            try {
                byte mask = 0x01;
                for(int ch=0; ch<8; ++ch) {
                    if((ch_flags & (mask<<ch)) != 0) {
                    	/* Set trace label text */
                    	inst.write(String.format("VBS 'app.Acquisition.C%d.LabelsText=\"%s\"'", ch+1, labels));
                        Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                    }
                }
                
                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   	
        }
        
        /**
         * Specify the position of the trace labels, in horizontal divisions
         * @parma inst           - JVisaInstrument object of the Instrument to be configured
         * @param ch_flags        - specify the traces to affect
         * @param position_in_hscale  - position of trace labels
         * @return success        - success(0)
         *         error          - VISA error code or exit code
         */
        public static int SetTraceLabelPos(JVisaInstrument inst, byte ch_flags, double position_in_hscale) {
        	if(inst == null) return vFAILURE;
        	
            try {
                byte mask = 0x01;
                for(int ch=0; ch<8; ++ch) {
                    if((ch_flags & (mask<<ch)) != 0) {
                    	/* Set trace label position */
                    	inst.write(String.format("VBS 'app.Acquisition.C%d.LabelsPosition=\"%s\"'", ch+1, Double.toString(position_in_hscale)));
                        Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                    }
                }
                
                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Turn on viewing of labels on indicated traces
         * @parma inst           - JVisaInstrument object of the Instrument to be configured
         * @param ch_flags        - specify the traces to affect
         * @return success        - success(0)
         *         error          - VISA error code or exit code
         */
        public static int EnableLabel(JVisaInstrument inst, byte ch_flags) {
        	if(inst == null) return vFAILURE;
        	
            try {
                byte mask = 0x01;
                for(int ch=0; ch<8; ++ch) {
                    if((ch_flags & (mask<<ch)) != 0) {
                    	/* Set trace label visibility */
                    	inst.write(String.format("VBS 'app.Acquisition.C%d.ViewLabels= True'", ch+1));
                        Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                    }
                }
                
                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Turn off viewing of labels on indicated traces
         * @parma inst      - JVisaInstrument object of the Instrument to be configured
         * @param ch_flags   - specify the traces to affect
         * @return success  - success(0)
         *         error    - VISA error code or exit code
         */
        public static int DisableLabel(JVisaInstrument inst, byte ch_flags) {
        	if(inst == null) return vFAILURE;
        	
            try {
                byte mask = 0x01;
                for(int ch=0; ch<8; ++ch) {
                    if((ch_flags & (mask<<ch)) != 0) {
                    	/* Set trace label visibility */
                    	inst.write(String.format("VBS 'app.Acquisition.C%d.ViewLabels= False'", ch+1));
                        Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                    }
                }
                
                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Turn viewing of labels on indicated traces on or off
         * @parma inst           - JVisaInstrument object of the Instrument to be configured
         * @param ch_flags        - specify the traces to affect
         * @param on_off         - ON, OFF
         * @return success        - success(0)
         *         error          - VISA error code or exit code
         */
        public static int TurnLabel(JVisaInstrument inst, byte ch_flags, String on_off) {
        	if(inst == null) return vFAILURE;
        	
            try {
                byte mask = 0x01;
                for(int ch=0; ch<8; ++ch) {
                    if((ch_flags & (mask<<ch)) != 0) {
                    	/* Set trace label visibility */
                    	inst.write(String.format("VBS 'app.Acquisition.C%d.ViewLabels=%s'", ch+1, on_off));
                        Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                    }
                }
                
                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
    }
    
	/**
	 * Trigger Object. 
	 */
    static class Trigger {
        /**
         * Enumeration for Trigger Mode
         */
        enum eMODE {
            /**
             * Constant names are sent verbatim as the trigger mode string.
             */
            Auto,Normal,Single,Stopped
        }
        
        /**
         * Specify the trigger mode for the specified trigger
         * @parma inst      - JVisaInstrument object of the Instrument to be configured
         * @param mode      - mode to be set
         * @return success  - success(0)
         *         error    - VISA error code or exit code
         */
        public static int SetMode(JVisaInstrument inst, eMODE mode) {
        	if(inst == null) return vFAILURE;
        	
            try {
                /* Set Trigger mode */
                inst.write(String.format("VBS 'app.Acquisition.TriggerMode = \"%s\"'", mode.toString()));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Query for the state of trigger mode. 
         * @parma inst      - JVisaInstrument object of the Instrument to be configured
         * @param result    - result[0] receives the trigger mode reply
         * @return success  - success(0)
         *         error    - VISA error code or exit code
         */
        public static int QueryMode(JVisaInstrument inst, String[] result) {
            if(inst == null) return vFAILURE;
        	if(result == null) return vFAILURE;
        	
            try {
                /* Query Trigger mode */
            	result[0] = inst.sendAndReceiveString(String.format("TRIG_MODE?"));
                // result[0] is already set before this wait, so it keeps the reply even if the
                // wait throws and vFAILURE is returned.
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
                return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Set the source for the trigger
         * @param inst    - JVisaInstrument object of the Instrument to be configured
         * @param ch       - channel number (0 is CHANNEL 1)
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int SetSource(JVisaInstrument inst, int ch) {
        	if(inst == null) return vFAILURE;
        	// ch is 0-based: 0 to 7 map to C1 to C8. The demo methods pass their vCH_* indices
        	// straight through.
        	if(!((0 <= ch) && (ch < 8))) return vFAILURE;
        	
            try {
                /* Set Trigger source */
            	ch++;
            	inst.write(String.format("VBS 'app.Acquisition.Trigger.Source=\"C%d\"'", ch));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Set edge level of the trigger if trigger type is set to edge
         * @param inst    - JVisaInstrument object of the Instrument to be configured
         * @param level    - edge level in volts
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int SetEdgeLevel(JVisaInstrument inst, double level) {
        	if(inst == null) return vFAILURE;
        	
            try {
                /* Set edge level */
            	inst.write(String.format("VBS 'app.Acquisition.Trigger.edge.level=\"%s\"'", Double.toString(level)));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Enumeration for Edge Slope
         */
        enum eEDGE_SLOPE {
            /**
             * These lower-case names are sent verbatim as the slope string.
             */
            positive,negative,either
        }
        
        /**
         * Set edge slope for the trigger if trigger type is set to edge
         * @param inst    - JVisaInstrument object of the Instrument to be configured
         * @param edge_slope   - edge slope trigger the edge slope
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int SetEdgeSlope(JVisaInstrument inst, eEDGE_SLOPE edge_slope) {
        	if(inst == null) return vFAILURE;
        	
            try {
                /* Set edge slope */
            	inst.write(String.format("VBS 'app.Acquisition.Trigger.edge.slope=\"%s\"'", edge_slope.toString()));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
              
        /**
         * Finds a level for which there is a fifty percent probability of a trigger occurring in order to make sure
         * sufficient amount of trigger(s) are acquired
         * @param inst    - JVisaInstrument object of the Instrument to be configured
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int FindEdgeLevel(JVisaInstrument inst) {
        	if(inst == null) return vFAILURE;
        	
            try {
                /* Find edge level for trigger */
            	inst.write(String.format("VBS 'app.Acquisition.Trigger.edge.FindLevel'"));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
    } 
    
	/**
	 * Measure Object. 
	 */
    static class Measure {
        /**
         * Get the measurement values of parameter, which displays the specified parameter
         * @param inst    - JVisaInstrument object of the Instrument to be configured
         * @param param_num - measurement parameter number
         * @return result  - result set as a minimum
         *         success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int GetParameterValue(JVisaInstrument inst, int param_num, String[] result) {
            if(inst == null) return vFAILURE;
        	if(result == null) return vFAILURE;
        	// Only indices 0 to 7 (P1 to P8) are accepted here. TurnParam and the Set methods
        	// accept 0 to 11.
        	if(!((0 <= param_num) && (param_num < 8))) return vFAILURE;
        	
            try {
                /* Get measured parameter value */
            	param_num++;
            	String [] params = inst.sendAndReceiveString(String.format("VBS? 'return=app.measure.p%d.out.result.value'", param_num)).split(" ");
    			// The value is the second space-separated token, kept as unparsed text. A reply
    			// with no space ends in vFAILURE.
    			result[0] = params[1];                 
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }
        }
        
        /**
         * Get the result of parameter measurement statistics
         * @param inst         - JVisaInstrument object of the Instrument to be configured
         * @param param_num      - measurement parameter number
         * @return result       - result set as a minimum
         *         success      - success(0)
         *         error        - VISA error code or exit code
         */
        public static int GetParameterStatisticsMean(JVisaInstrument inst, int param_num, String[] result) {
            if(inst == null) return vFAILURE;
        	if(result == null) return vFAILURE;
        	// Same 0 to 7 limit as GetParameterValue.
        	if(!((0 <= param_num) && (param_num < 8))) return vFAILURE;
        	
            try {
            	/* Get parameter */
            	param_num++;
            	String [] params = inst.sendAndReceiveString(String.format("VBS? 'return=app.Measure.P%d.mean.Result.Value'", param_num)).split(" ");
    			// The second space-separated token is kept as unparsed text.
    			result[0] = params[1];
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }    
        }        

        /**
         * Clears the measurement parameter statistics displays and resets the measurement count
         * @param inst    - JVisaInstrument object of the Instrument to be configured
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int ClearSweeps(JVisaInstrument inst) {
        	if(inst == null) return vFAILURE;
            try {
                /* Clear measured parameter statistics */
            	inst.write(String.format("vbs 'app.Measure.ClearSweeps'"));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
          
        /**
         * Turn on parameter statistics and display the parameters mean, sigma, high and low
         * @param inst        - JVisaInstrument object of the Instrument
         * @param on_off     - ON, OFF
         * @return success    - success(0)
         *         error       - VISA error code or exit code
         */
        public static int TurnStatistics(JVisaInstrument inst, String on_off) {
        	if(inst == null) return vFAILURE;
            try {
                /* Turn on/off Parameter Statistics */
            	inst.write(String.format("VBS 'app.Measure.StatsOn=%s'", on_off));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }

        /**
         * Turn on or off the ability to display parameter measurements
         * @param inst    - JVisaInstrument object of the Instrument to be configured
         * @param on_off - ON, OFF
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int TurnMeasurements(JVisaInstrument inst, String on_off) {
        	if(inst == null) return vFAILURE;
            try {
                /* Turn on/off Parameter TurnMeasurements */
            	inst.write(String.format("VBS 'app.Measure.ShowMeasure=%s'", on_off));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
                
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Turn on or off parameter to be used
         * @param inst      - JVisaInstrument object of the Instrument to be configured
         * @param param_num   - measurement parameter number
         * @param on_off     - ON, OFF
         * @return success    - success(0)
         *         error      - VISA error code or exit code
         */
        public static int TurnParam(JVisaInstrument inst, int param_num, String on_off) {
        	if(inst == null) return vFAILURE;
        	// param_num is 0-based: 0 to 11 are sent as P1 to P12.
        	if(!((ePARAM_SOURCE.P1.ordinal() <= param_num) && (param_num < ePARAM_SOURCE.TOTAL.ordinal()))) return vFAILURE;
        	
            try {
                /* Turn on/off Parameter function */
            	param_num++;
            	inst.write(String.format("VBS 'app.Measure.P%d.View=%s'", param_num, on_off));
                Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Enumeration for Parameter Function
         */
        enum ePARAM_FUNCTION {
            /**
             * Constant names are sent verbatim as the paramEngine string, so each must match the
             * instrument's engine name exactly, including case.
             */
            Amplitude,Frequency,Null,PeakToPeak,Maximum,Minimum,StandardDeviation,Mean,Base,Top
            ,Rise,Fall,Period,Width,DutyCycle,Delay,npoints,FirstPoint,Median,OvershootNegative
            ,Phase,WidthNegative,NarrowBandPower,RootMeanSquare,MATLABParameter,Fall8020,DeltaTimeAtLevel,LevelAtX,TimeAtLevel
            ,DeltaDelay,XAtMaximum,Area,ApparentPower,Cycles,LastPoint,Duration,PowerFactor,RealPower,Rise2080
            ,RiseAtLevel,FallAtLevel,RMS
        }        
        
        /**
         * Set standard measurement parameters
         * @param inst      - JVisaInstrument object of the Instrument to be configured
         * @param param_num   - measurement parameter number
         * @param param_func  - function to be parameterized
         * @param source1   - indicates trace number
         * @param source2   - trace number for delta (-1 for none)
         * @param on_off     - ON, OFF
         * @return success    - success(0)
         *         error      - VISA error code or exit code
         */
        public static int SetMeasureParam(JVisaInstrument inst, int param_num, ePARAM_FUNCTION param_func, int source1, int source2, String on_off) {
        	if(inst == null) return vFAILURE;
        	if(!((ePARAM_SOURCE.P1.ordinal() <= param_num) && (param_num < ePARAM_SOURCE.TOTAL.ordinal()))) return vFAILURE;
        	// source1 is a 0-based channel index, sent as C1 to C8.
        	if(!((0 <= source1) && (source1 < 8))) return vFAILURE;
        	
            try {
                /* Set Measurement Parameters */
            	// 1. Measurement Type
            	param_num++;
            	inst.write(String.format("VBS 'app.Measure.P%d.MeasurementType=\"Measure\"'", param_num));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
            	
            	// 2. turn on/off
            	inst.write(String.format("VBS 'app.Measure.P%d.View=%s'", param_num, on_off));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
            	
            	// 3. Source
            	source1++;
            	inst.write(String.format("VBS 'app.Measure.P%d.Source1=\"C%d\"'", param_num, source1));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
            	
            	// 4. Delta when required source2 >= 0
            	if((0<=source2) && (source2<8)) {
	            	// Any source2 outside 0 to 7, such as -1, skips this step entirely. No Source2
	            	// command is sent.
	            	source2++;
	            	inst.write(String.format("VBS 'app.Measure.P%d.Source2=\"C%d\"'", param_num, source2));
	            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
            	}
            	
            	// 5. Function
            	inst.write(String.format("VBS 'app.Measure.P%d.paramEngine=\"%s\"'", param_num, param_func.toString()));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
            	
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
              
        /**
         * Set Parameter Rescale Math with y = multiplier * source + adder 
         * @param inst          - JVisaInstrument object of the Instrument to be configured
         * @param param_num       - measurement parameter index to be set
         * @param multiplier     - value by which to multiply source param value
         * @param param_source    - math param index, where result of which will be multiplied
         * @param adder         - the offset/bias to add
         * @param on_off         - ON, OFF
         * @return success        - success(0)
         *         error          - VISA error code or exit code
         */
        public static int SetMathRescaleParam(JVisaInstrument inst, int param_num, double multiplier, int param_source, double adder, String on_off) {
        	if(inst == null) return vFAILURE;
        	if(!((ePARAM_SOURCE.P1.ordinal() <= param_num) && (param_num < ePARAM_SOURCE.TOTAL.ordinal()))) return vFAILURE;
        	// param_source is also 0-based and is sent as "P<n+1>". It may equal param_num, since
        	// no check excludes it.
        	if(!((ePARAM_SOURCE.P1.ordinal() <= param_source) && (param_source < ePARAM_SOURCE.TOTAL.ordinal()))) return vFAILURE;
        	
            try {
                /* Set Math Rescale Parameters with y = multiplier * source + adder  */
            	// 1. Measurement Type
            	param_num++;
            	inst.write(String.format("VBS 'app.Measure.P%d.MeasurementType=\"Math\"'", param_num));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

            	// 2. turn on/off
            	inst.write(String.format("VBS 'app.Measure.P%d.View=%s'", param_num, on_off));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

            	// 3. Rescale Math Engine
            	inst.write(String.format("VBS 'app.Measure.P%d.ArithEngine=\"ParamRescale\"'", param_num));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
            	
            	// 4. Multiplier
            	inst.write(String.format("VBS 'app.Measure.P%d.Operator.Multiplier=\"%s\"'", param_num, Double.toString(multiplier)));
           	    Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
            	
            	// 5. Source
            	param_source++;
            	inst.write(String.format("VBS 'app.Measure.P%d.PSource1=\"P%d\"'", param_num, param_source));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

            	// 6. Adder
            	inst.write(String.format("VBS 'app.Measure.P%d.Operator.Adder=\"%s\"'", param_num, Double.toString(adder)));
           	    Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
            	
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }
        
        /**
         * Set Parameter Ratio Math with numerator source / denominator source
         * @param inst          - JVisaInstrument object of the Instrument to be configured
         * @param param_num       - measurement parameter index to destination ratio result
         * @param numerator_param_source      - param index of parameter to be used as numerator of ratio  
         * @param denominator_param_source    - param index of parameter to be used as denominator of ratio        
         * @param on_off - ON, OFF
         * @return success        - success(0)
         *         error          - VISA error code or exit code
         */
        public static int SetMathRatioParam(JVisaInstrument inst, int param_num, int numerator_param_source, int denominator_param_source, String on_off) {
        	if(inst == null) return vFAILURE;
        	if(!((ePARAM_SOURCE.P1.ordinal() <= param_num) && (param_num < ePARAM_SOURCE.TOTAL.ordinal()))) return vFAILURE;
        	if(!((ePARAM_SOURCE.P1.ordinal() <= numerator_param_source) && (numerator_param_source < ePARAM_SOURCE.TOTAL.ordinal()))) return vFAILURE;
        	if(!((ePARAM_SOURCE.P1.ordinal() <= denominator_param_source) && (denominator_param_source < ePARAM_SOURCE.TOTAL.ordinal()))) return vFAILURE;
        	
            try {
                /* Set Math Ratio Parameters with ratio = numerator / denominator */
            	// 1. Measurement Type
            	param_num++;
            	inst.write(String.format("VBS 'app.Measure.P%d.MeasurementType=\"Math\"'", param_num));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

            	// 2. turn on/off
            	inst.write(String.format("VBS 'app.Measure.P%d.View=%s'", param_num, on_off));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

            	// 3. Ratio Math Engine
            	inst.write(String.format("VBS 'app.Measure.P%d.ArithEngine=\"ParamRatio\"'", param_num));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
            	
            	// 4. Numerator parameter
            	numerator_param_source++;
            	inst.write(String.format("VBS 'app.Measure.P%d.PSource1=\"P%d\"'", param_num, numerator_param_source));
            	Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect

            	// 5. Denominator parameter
            	denominator_param_source++;
            	inst.write(String.format("VBS 'app.Measure.P%d.PSource2=\"P%d\"'", param_num, denominator_param_source));
           	    Util.Wait(vCOMMON_DELAY);  // Give time for command to take effect
            	
            	return vSUCCESS;
            }
            catch (Exception ex) {
                return vFAILURE;
            }   
        }        
        
    }   
    
    /**
     * Functions specific to ISL73849 Demo Board
     */
    public static class ISL73849DemoFeatures {
    	/* Internal Macros Related to Demo Board Setting */
        /* Conditional Macros */
        static final int vCH_ISEN1  = 0;
        /**
         * Indices are 0-based: index n is flag 1<<n, which is CH(n+1)_FLAG. For example, vCH_VFBp
         * 4 gives 0x10 = CH5_FLAG, the channel Init labels "VFB+". SetSource and SetMeasureParam
         * take these indices directly.
         */
        static final int vCH_ISEN2  = 1;
        static final int vCH_VOUT   = 2;
        static final int vCH_VEN    = 3;
        static final int vCH_VFBp   = 4;
        static final int vCH_SALERTb = 5;
        static final int vCH_FLTb   = 6;
        
        /**
         * Default Demo Task
         * @param inst    - JVisaInstrument object of the Instrument to be configured
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int Init(JVisaInstrument inst) {
        	if(inst == null) return vFAILURE;

            /*** 1.Grid in single */
            System.SetGrid(inst, System.eGRID.Single);

            /*** 2.Trace Label */
            Channel.SetTraceLabelText(inst, (byte)CH1_FLAG, "ISEN1");
            Channel.SetTraceLabelText(inst, (byte)CH2_FLAG, "ISEN2");
            Channel.SetTraceLabelText(inst, (byte)CH3_FLAG, "VOUT");
            Channel.SetTraceLabelText(inst, (byte)CH4_FLAG, "VEN");
            Channel.SetTraceLabelText(inst, (byte)CH5_FLAG, "VFB+");
            Channel.SetTraceLabelText(inst, (byte)CH6_FLAG, "SALERTb");
            Channel.SetTraceLabelText(inst, (byte)CH7_FLAG, "FLTb");
            
            /*** 3.Band Limit 20MHZ */
            Channel.SetBandwidthLimit(inst, (byte)(CH1_FLAG | CH2_FLAG | CH3_FLAG | CH4_FLAG | CH5_FLAG | CH6_FLAG |CH7_FLAG), Channel.eBANDWIDTH.LIMIT_20MHZ);        
            
            // Returns vSUCCESS once inst is non-null. The return codes of the individual steps are
            // not checked, so a step that fails is not reported.
            return vSUCCESS;        
        }
        
        /**
         * Enumeration for Fault Type
         */
        public enum eFAULT_LIST {
            VOUT_OV_FAULT,VOUT_UV_FAULT,NOC_PH1_FAULT,NOC_PH2_FAULT,OC_FAULT,OC_PH1_FAULT,OC_PH2_FAULT
        }
        /**
         * Configure oscilloscope for FAULT(s)
         * @parma inst      - JVisaInstrument object of the Instrument to be configured
         * @param fault      - fault sources
         * @param h_cursor_level_in_V  - horizontal cursor level, unit in volts
         * @param trigger_level_in_V   - trigger level, unit in volts
         * @return success  - success(0)
         *         error    - VISA error code or exit code
         */
        public static int ConfigFault(JVisaInstrument inst, eFAULT_LIST fault, double h_cursor_level_in_V, double trigger_level_in_V) {
        	if(inst == null) return vFAILURE;

        	// A null fault throws NullPointerException from this switch, which sits outside any
        	// try. Every eFAULT_LIST constant is covered by one of the two groups.
        	switch(fault) {
        	case VOUT_OV_FAULT:
        	case VOUT_UV_FAULT:
        		/*** 1.Trace Enable Selection */
        		Channel.TurnTrace(inst, (byte)0xFF, OFF);
        		
        		/*** 2.Horizontal */
        		Horizontal.SetScale(inst, 0.005); /* 5ms/div */
        		// Sent as "TRIG_DELAY -0.01S".
        		Horizontal.SetDelay(inst, -0.010);
        		Horizontal.SetMaxSample(inst, 2.5e6);
        		Horizontal.SetSampleMode(inst, Horizontal.eSAMPLE_MODE.RealTime);
        		
        		/*** 3. Channel */
        		/* Label */
        		Channel.SetTraceLabelPos(inst, (byte)0x7F, -0.1); /* -0.1 position in horizontal scale */
                // (byte)0x7F covers channels 1 to 7. Channel 8 labels receive no command.
                Channel.TurnLabel(inst, (byte)0x7F, ON);
                
        		/*** 4. Trigger */
                Trigger.SetMode(inst, Trigger.eMODE.Normal);
                Trigger.SetSource(inst, vCH_VFBp);
                // VOUT_OV_FAULT triggers on a rising VFB+ edge and VOUT_UV_FAULT on a falling one.
                // These are the only two values that reach this branch.
                if(fault == eFAULT_LIST.VOUT_OV_FAULT)
                	Trigger.SetEdgeSlope(inst, Trigger.eEDGE_SLOPE.positive);
                else if (fault == eFAULT_LIST.VOUT_UV_FAULT) 
                	Trigger.SetEdgeSlope(inst, Trigger.eEDGE_SLOPE.negative);
                Trigger.SetEdgeLevel(inst, trigger_level_in_V); 
                
        		/*** 5.Measure */
                Measure.TurnParam(inst, ePARAM_SOURCE.P1.ordinal(), OFF);
                Measure.TurnParam(inst, ePARAM_SOURCE.P2.ordinal(), OFF);
                
        		/*** 6.Vertical */
                /* VFB+ */
                Channel.SetVerticalScale(inst, (byte)(1<<vCH_VFBp), 0.2); /* 200mV/div */
                Channel.SetVerticalOffset(inst, (byte)(1<<vCH_VFBp), -0.6); /* 3 div */
                
                /* Alert */
                Channel.SetVerticalScale(inst, (byte)(1<<vCH_SALERTb), 5); /* 5V/div */
                Channel.SetVerticalOffset(inst, (byte)(1<<vCH_SALERTb), -10.0); /* 2 div */
                /* Fault */
                Channel.SetVerticalScale(inst, (byte)(1<<vCH_FLTb), 5); /* 5V/div */
                Channel.SetVerticalOffset(inst, (byte)(1<<vCH_FLTb), -20.0); /* 4 div */
                
                /* Cursor */
                Cursor.SetType(inst, Cursor.eTYPE.VertAbs);
                // With scale 0.2 and offset 0.6, YPos1 = (h_cursor_level_in_V - 0.6) / 0.2, so 1.0
                // V gives 2.0. YPos2 is (0 - 0.6) / 0.2 = -3.0.
                Cursor.SetPos(inst, 0, 0, 0.2, 0.6, h_cursor_level_in_V, 0);
                Cursor.TurnCursor(inst, Cursor.eVIEW.On);
                
        		/*** 7.Trace Display */
                Channel.TurnTrace(inst, (byte)(1<<vCH_SALERTb | 1<<vCH_FLTb), ON);
                Channel.TurnTrace(inst, (byte)(1<<vCH_VFBp), ON);
                
        		break;
        	case NOC_PH1_FAULT:
        	case NOC_PH2_FAULT:
        	case OC_FAULT:
        	case OC_PH1_FAULT:		
        	case OC_PH2_FAULT:
        		/*** 1.Trace Enable Selection */
        		Channel.TurnTrace(inst, (byte)0xFF, OFF);
        		
        		/*** 2.Horizontal */
        		Horizontal.SetScale(inst, 20e-6); /* 20us/div */
        		Horizontal.SetDelay(inst, 0);
        		Horizontal.SetMaxSample(inst, 2e6);
        		Horizontal.SetSampleMode(inst, Horizontal.eSAMPLE_MODE.RealTime);
        		
        		/*** 3. Channel */
        		/* Label */
        		Channel.SetTraceLabelPos(inst, (byte)0x7F, 0.0); /* 0 position in horizontal scale */
                Channel.TurnLabel(inst, (byte)0x7F, ON);
                
        		/*** 4. Trigger */
                Trigger.SetMode(inst, Trigger.eMODE.Normal);
                Trigger.SetSource(inst, vCH_FLTb);
                Trigger.SetEdgeSlope(inst, Trigger.eEDGE_SLOPE.negative);
                Trigger.SetEdgeLevel(inst, 2.5); 
                
        		/*** 5.Measure */
                Measure.TurnParam(inst, ePARAM_SOURCE.P1.ordinal(), OFF);
                Measure.TurnParam(inst, ePARAM_SOURCE.P2.ordinal(), OFF);
                
        		/*** 6.Vertical */
                /* CS_VEN_OUT_OC */
                Channel.SetVerticalScale(inst, (byte)(1<<vCH_ISEN1 | 1<<vCH_ISEN2), 0.05); /* 0.05V/div */
                Channel.SetVerticalOffset(inst, (byte)(1<<vCH_ISEN1 | 1<<vCH_ISEN2), 0); /* 0V */
                
                /* CS_OUT_NOC */
                Channel.SetVerticalScale(inst, (byte)(1<<vCH_VOUT), 0.5); /* 0.5V/div */
                Channel.SetVerticalOffset(inst, (byte)(1<<vCH_VOUT), 0); /* 0V */
                
                /* Alert */
                Channel.SetVerticalScale(inst, (byte)(1<<vCH_SALERTb), 5); /* 5V/div */
                Channel.SetVerticalOffset(inst, (byte)(1<<vCH_SALERTb), -10.0); /* 2 div */
                /* Fault */
                Channel.SetVerticalScale(inst, (byte)(1<<vCH_FLTb), 5); /* 5V/div */
                Channel.SetVerticalOffset(inst, (byte)(1<<vCH_FLTb), -20.0); /* 4 div */  
                
                /* Cursor */
                Cursor.SetType(inst, Cursor.eTYPE.VertAbs);
                // With scale 0.05 and offset 0, YPos1 = h_cursor_level_in_V / 0.05, so 0.1 V gives
                // 2.0. YPos2 is 0.
                Cursor.SetPos(inst, 0, 0, 0.05, 0, h_cursor_level_in_V, 0);
                Cursor.TurnCursor(inst, Cursor.eVIEW.On);
                
        		/*** 7.Trace Display */
                Channel.TurnTrace(inst, (byte)(1<<vCH_VOUT | 1<<vCH_SALERTb | 1<<vCH_FLTb), ON);
                // The only difference between the branches is the order in which the ISEN traces
                // are turned on. ISEN1 comes first for the PH2 faults and ISEN2 first otherwise,
                // with each call waiting 200 ms.
                if(fault == eFAULT_LIST.NOC_PH2_FAULT || fault == eFAULT_LIST.OC_PH2_FAULT) {
                	Channel.TurnTrace(inst, (byte)(1<<vCH_ISEN1), ON);
                	Channel.TurnTrace(inst, (byte)(1<<vCH_ISEN2), ON);
                }
                else {
                    Channel.TurnTrace(inst, (byte)(1<<vCH_ISEN2), ON);
                    Channel.TurnTrace(inst, (byte)(1<<vCH_ISEN1), ON);
                }

        		break;
        	}
        	        	        	
        	// As in Init, only a null inst gives vFAILURE. Step return codes are ignored.
        	return vSUCCESS;        	
        }
        
        /**
         * Configure oscilloscope for load transient from 25% to 100% scenario
         * @parma inst     - JVisaInstrument object of the Instrument to be configured
         * @param trigger_level_in_V  - trigger level, unit in volts
         * @param vout_in_V   - VOUT setting level, unit in volts
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int Config_LOAD_TRANSIENT_25to100(JVisaInstrument inst, double trigger_level_in_V, double vout_in_V) {
        	if(inst == null) return vFAILURE;

    		/*** 1.Trace Enable Selection */
    		Channel.TurnTrace(inst, (byte)0xFF, OFF);
    		
    		/*** 2.Horizontal */
    		Horizontal.SetScale(inst, 50e-6); /* 50us/div */
    		Horizontal.SetDelay(inst, -150e-6);
    		Horizontal.SetMaxSample(inst, 2.5e6);
    		Horizontal.SetSampleMode(inst, Horizontal.eSAMPLE_MODE.RealTime);
    		
    		/*** 3. Channel */
    		/* Label */
    		Channel.SetTraceLabelPos(inst, (byte)0x7F, -150e-6); /* -150uS posistion in scale */
            Channel.TurnLabel(inst, (byte)0x7F, ON);
            
    		/*** 4. Trigger */
            Trigger.SetMode(inst, Trigger.eMODE.Normal);
            Trigger.SetSource(inst, vCH_VOUT);
            Trigger.SetEdgeSlope(inst, Trigger.eEDGE_SLOPE.negative);
            Trigger.SetEdgeLevel(inst, trigger_level_in_V); 
            
    		/*** 5. Cursor */
    		Cursor.TurnCursor(inst, Cursor.eVIEW.Off);
    		
    		/*** 6.Measure */
            Measure.TurnParam(inst, ePARAM_SOURCE.P1.ordinal(), OFF);
            Measure.TurnParam(inst, ePARAM_SOURCE.P2.ordinal(), OFF);
            
    		/*** 7.Vertical */
            /* CS_VEN_OUT_OC */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_ISEN1 | 1<<vCH_ISEN2), 0.05); /* 50mV/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_ISEN1 | 1<<vCH_ISEN2), -0.15); /* 3 div */
            
            /* CS_OUT_NOC */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_VOUT), 0.02); /* 20mV/div */
            // Example: vout_in_V 1.0 gives an offset of -0.98 V. The 0.02 V term equals one
            // division at the 0.02 V/div scale set just above.
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_VOUT), -vout_in_V + 0.02); /* 1div above vout setup level */
            
    		/*** 8.Trace Display */
            Channel.TurnTrace(inst, (byte)(1<<vCH_ISEN1 | 1<<vCH_ISEN2), ON);
            Channel.TurnTrace(inst, (byte)(1<<vCH_VOUT), ON);

        	// Only a null inst gives vFAILURE. Step return codes are ignored.
        	return vSUCCESS;
        }
        
        /**
         * Configure oscilloscope for VOUT Patterns Set by Preconfigured Setting
         * @parma inst     - JVisaInstrument object of the Instrument to be configured
         * @param vout_in_V   - VOUT setting level, unit in volts
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int Config_VOUT_PATTERNS(JVisaInstrument inst, double vout_in_V) {
        	if(inst == null) return vFAILURE;

    		/*** 1.Trace Enable Selection */
    		Channel.TurnTrace(inst, (byte)0xFF, OFF);
    		
    		/*** 2.Horizontal */
    		Horizontal.SetScale(inst, 5); /* 5s/div */
    		Horizontal.SetDelay(inst, 0);
    		Horizontal.SetMaxSample(inst, 5e6);
    		Horizontal.SetSampleMode(inst, Horizontal.eSAMPLE_MODE.Roll);
    		
    		/*** 3. Channel */
    		/* Label */
    		Channel.SetTraceLabelPos(inst, (byte)0x7F, 0); /* 0s posistion in scale */
            Channel.TurnLabel(inst, (byte)0x7F, ON);
            
    		/*** 4. Trigger */
            Trigger.SetMode(inst, Trigger.eMODE.Auto);
            Trigger.SetSource(inst, vCH_VOUT);

    		/*** 5. Cursor */
    		Cursor.TurnCursor(inst, Cursor.eVIEW.Off);
    		
    		/*** 6.Measure */
            Measure.TurnParam(inst, ePARAM_SOURCE.P1.ordinal(), OFF);
            Measure.TurnParam(inst, ePARAM_SOURCE.P2.ordinal(), OFF);
            
    		/*** 7.Vertical */
            /* VOUT */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_VOUT), 0.5); /* 0.5V/div */
            // Example: vout_in_V 1.2 gives an offset of -1.2 V.
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_VOUT), -vout_in_V); /* 0V above vout setup level */
            
    		/*** 8.Trace Display */
            Channel.TurnTrace(inst, (byte)(1<<vCH_VOUT), ON);

        	return vSUCCESS;
        }     
        
        /**
         * Configure oscilloscope for VEN Start Up
         * @parma inst     - JVisaInstrument object of the Instrument to be configured
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int Config_VEN_START_UP(JVisaInstrument inst) {
        	if(inst == null) return vFAILURE;

    		/*** 1.Trace Enable Selection */
    		Channel.TurnTrace(inst, (byte)0xFF, OFF);
    		
    		/*** 2.Horizontal */
    		Horizontal.SetScale(inst, 2e-3); /* 2ms/div */
    		Horizontal.SetDelay(inst, -6e-3);
    		Horizontal.SetMaxSample(inst, 5e6);
    		Horizontal.SetSampleMode(inst, Horizontal.eSAMPLE_MODE.RealTime);
    		
    		/*** 3. Channel */
    		/* Label */
    		Channel.SetTraceLabelPos(inst, (byte)0x7F, -6e-3); /* -6ms posistion in scale */
            Channel.TurnLabel(inst, (byte)0x7F, ON);
            
    		/*** 4. Trigger */
            Trigger.SetMode(inst, Trigger.eMODE.Normal);
            Trigger.SetSource(inst, vCH_VEN);
            Trigger.SetEdgeSlope(inst, Trigger.eEDGE_SLOPE.positive);
            Trigger.SetEdgeLevel(inst, 1.65); 

    		/*** 5. Cursor */
    		Cursor.TurnCursor(inst, Cursor.eVIEW.Off);
    		
    		/*** 6.Measure */
            Measure.SetMeasureParam(inst, ePARAM_SOURCE.P1.ordinal(), Measure.ePARAM_FUNCTION.Rise, vCH_VOUT, -1, ON); /* TR */
            // P2 is derived from the P1 rise time configured on the previous line. For example, a
            // 0.8 ms rise time gives a 1.5 ms soft start.
            Measure.SetMathRescaleParam(inst, ePARAM_SOURCE.P2.ordinal(), 1.875, ePARAM_SOURCE.P1.ordinal(), 0, ON); /* soft start */
            
    		/*** 7.Vertical */
            /* VOUT */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_VOUT), 0.2); /* 0.2V/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_VOUT), -0.2); /* 1div */
            
            /* VEN */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_VEN), 5); /* 5V/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_VEN), -15.0); /* 3 div */
            
            /* SALERTb */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_SALERTb), 5); /* 5V/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_SALERTb), -10.0); /* 2 div */
            
            /* FLTb */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_FLTb), 5); /* 5V/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_FLTb), -20.0); /* 4 div */
            
            
    		/*** 8.Trace Display */
            Channel.TurnTrace(inst, (byte)(1<<vCH_VEN | 1<<vCH_SALERTb | 1<<vCH_FLTb), ON);
            Channel.TurnTrace(inst, (byte)(1<<vCH_VOUT), ON);

        	return vSUCCESS;
        }
        
        /**
         * Configure oscilloscope for Soft Start
         * @parma inst     - JVisaInstrument object of the Instrument to be configured
         * @param soft_start_in_ms - soft start time, unit in ms
         * @return success - success(0)
         *         error   - VISA error code or exit code
         */
        public static int Config_SOFT_START_XXms(JVisaInstrument inst, double soft_start_in_ms) {
        	if(inst == null) return vFAILURE;

        	// Values between the bands (above 2 and below 4, above 8 and below 16), and values
        	// outside 0.5 to 64, keep these 1 ms/div and -2 ms defaults.
        	double h_scale = 1e-3, h_delay = -2e-3;
        	if(0.5 <= soft_start_in_ms && soft_start_in_ms <= 2)
        	{
        		h_scale = 1e-3;
        		h_delay = -2e-3;
        	}
        	else if(4 <= soft_start_in_ms && soft_start_in_ms <= 8)
        	{
        		h_scale = 2e-3;
        		h_delay = -4e-3;
        	}
        	else if(16 <= soft_start_in_ms && soft_start_in_ms <= 64)
        	{
        		h_scale = 10e-3;
        		h_delay = -30e-3;
        	}
        	
    		/*** 1.Trace Enable Selection */
    		Channel.TurnTrace(inst, (byte)0xFF, OFF);
    		
    		/*** 2.Horizontal */
    		Horizontal.SetScale(inst, h_scale);
    		Horizontal.SetDelay(inst, h_delay);
    		Horizontal.SetMaxSample(inst, 5e6);
    		Horizontal.SetSampleMode(inst, Horizontal.eSAMPLE_MODE.RealTime);
    		
    		/*** 3. Channel */
    		/* Label */
    		Channel.SetTraceLabelPos(inst, (byte)0x7F, h_delay); /* label at the horizontal delay position */
            Channel.TurnLabel(inst, (byte)0x7F, ON);
            
    		/*** 4. Trigger */
            Trigger.SetMode(inst, Trigger.eMODE.Normal);
            Trigger.SetSource(inst, vCH_FLTb);
            Trigger.SetEdgeSlope(inst, Trigger.eEDGE_SLOPE.positive);
            Trigger.SetEdgeLevel(inst, 2.5); 
            
    		/*** 5. Cursor */
    		Cursor.TurnCursor(inst, Cursor.eVIEW.Off);
    		
    		/*** 6.Measure */
            Measure.SetMeasureParam(inst, ePARAM_SOURCE.P1.ordinal(), Measure.ePARAM_FUNCTION.Rise, vCH_VOUT, -1, ON); /* TR */
            Measure.SetMathRescaleParam(inst, ePARAM_SOURCE.P2.ordinal(), 1.875, ePARAM_SOURCE.P1.ordinal(), 0, ON); /* soft start */
            
    		/*** 7.Vertical */
            /* VOUT */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_VOUT), 0.2); /* 0.2V/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_VOUT), -0.2); /* 1div */
            
            /* VEN */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_VEN), 5); /* 5V/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_VEN), -15.0); /* 3 div */
            
            /* SALERTb */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_SALERTb), 5); /* 5V/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_SALERTb), -10.0); /* 2 div */
            
            /* FLTb */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_FLTb), 5); /* 5V/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_FLTb), -20.0); /* 4 div */
            
            
    		/*** 8.Trace Display */
            Channel.TurnTrace(inst, (byte)(1<<vCH_VEN | 1<<vCH_SALERTb | 1<<vCH_FLTb), ON);
            Channel.TurnTrace(inst, (byte)(1<<vCH_VOUT), ON);
            
        	return vSUCCESS;
        }        
    
        /**
         * Configure oscilloscope for Vout Transition Rate Corresponding to Different Slew Rate of VREF
         * @parma inst              - JVisaInstrument object of the Instrument to be configured
         * @param vout_trans_in_mV      - Slew Rate of VREF, unit in mV/ms
         * @param vref_in_mV      - Reference Input Voltage of VFB-, unit in mV
         * @return success        - success(0)
         *         error          - VISA error code or exit code
         */
        public static int Config_VOUT_TRANSITION_RATE(JVisaInstrument inst, double vout_trans_in_mV, double vref_in_mV) {
        	if(inst == null) return vFAILURE;

        	// Rates above 800 and below 1600, below 12.5 or above 8000 keep 1 ms/div. Exactly 100
        	// falls into the first band and gets 5 ms/div.
        	double h_scale = 1e-3;
        	if(12.5 <= vout_trans_in_mV && vout_trans_in_mV <= 100.0)
        	{
        		h_scale = 5e-3;
        	}
        	else if(100.0 < vout_trans_in_mV && vout_trans_in_mV <= 800.0)
        	{
        		h_scale = 0.5e-3;
        	}
        	else if(1600.0 <= vout_trans_in_mV && vout_trans_in_mV <= 8000.0)
        	{
        		h_scale = 0.1e-3;
        	}
        	
    		/*** 1.Trace Enable Selection */
    		// at end
    		
    		/*** 2.Horizontal */
    		Horizontal.SetScale(inst, h_scale);
    		Horizontal.SetDelay(inst, 0);
    		Horizontal.SetMaxSample(inst, 5e6);
    		Horizontal.SetSampleMode(inst, Horizontal.eSAMPLE_MODE.RealTime);
    		
    		/*** 3. Channel */
    		/* Label */
    		Channel.SetTraceLabelPos(inst, (byte)0x7F, 0); /* 0s posistion in scale */
            Channel.TurnLabel(inst, (byte)0x7F, ON);
            
    		/*** 4. Trigger */
            Trigger.SetMode(inst, Trigger.eMODE.Normal);
            Trigger.SetSource(inst, vCH_VFBp);
            Trigger.SetEdgeSlope(inst, Trigger.eEDGE_SLOPE.either);
            Trigger.SetEdgeLevel(inst, 0.5); 
            
    		/*** 5. Cursor or Not */
    		Cursor.TurnCursor(inst, Cursor.eVIEW.Off);
    		
    		/*** 6.Measure */
    		// 6.1 rescaled rates, selected by VREF
    		if(vref_in_mV == 400) {
	            // Reached only when vref_in_mV equals 400 exactly (or 600 in the next branch). Any
	            // other value, including one off by rounding, configures neither P1 nor P2. Their
	            // sources P9 to P12 are set up as ratios further down in this same method.
	            Measure.SetMathRescaleParam(inst, ePARAM_SOURCE.P1.ordinal(), 0.8, ePARAM_SOURCE.P11.ordinal(), 0, ON); /* P1 = 0.8 * P11 */
	            Measure.SetMathRescaleParam(inst, ePARAM_SOURCE.P2.ordinal(), 0.8, ePARAM_SOURCE.P12.ordinal(), 0, ON); /* P2 = 0.8 * P12 */
    		}
    		else if(vref_in_mV == 600) {
	            Measure.SetMathRescaleParam(inst, ePARAM_SOURCE.P1.ordinal(), 0.8, ePARAM_SOURCE.P9.ordinal(), 0, ON); /* P1 = 0.8 * P9 */
	            Measure.SetMathRescaleParam(inst, ePARAM_SOURCE.P2.ordinal(), 0.8, ePARAM_SOURCE.P10.ordinal(), 0, ON); /* P2 = 0.8 * P10 */    			
    		}
    		
            // 6.2 VOUT rise time
            Measure.SetMeasureParam(inst, ePARAM_SOURCE.P3.ordinal(), Measure.ePARAM_FUNCTION.Rise, vCH_VOUT, -1, OFF); /* 2tr */
    		// 6.3 VFB+ rise time
            Measure.SetMeasureParam(inst, ePARAM_SOURCE.P4.ordinal(), Measure.ePARAM_FUNCTION.Rise, vCH_VFBp, -1, OFF); /* 4tr */
            
            // The P5 and P6 fall times are the denominators of P11 and P12 below, as the P3 and P4
            // rise times are for P9 and P10.
            Measure.SetMeasureParam(inst, ePARAM_SOURCE.P5.ordinal(), Measure.ePARAM_FUNCTION.Fall, vCH_VOUT, -1, OFF); /* 2 td */
            Measure.SetMeasureParam(inst, ePARAM_SOURCE.P6.ordinal(), Measure.ePARAM_FUNCTION.Fall, vCH_VFBp, -1, OFF); /* 4 td */

            // The P7 and P8 amplitudes are the numerators of all four ratios below. Example: P7 =
            // 1.2 V and P3 = 12 ms give P9 = 100 V/s.
            Measure.SetMeasureParam(inst, ePARAM_SOURCE.P7.ordinal(), Measure.ePARAM_FUNCTION.Amplitude, vCH_VOUT, -1, OFF); /* 2 amplitude */
            Measure.SetMeasureParam(inst, ePARAM_SOURCE.P8.ordinal(), Measure.ePARAM_FUNCTION.Amplitude, vCH_VFBp, -1, OFF); /* 4 amplitude */
            
    		// 6.4 P9 = p7/p3, VOUT rise rate
    	    Measure.SetMathRatioParam(inst, ePARAM_SOURCE.P9.ordinal(), ePARAM_SOURCE.P7.ordinal(), ePARAM_SOURCE.P3.ordinal(), OFF); /* P9 = p7/p3 */

    		// 6.5 P10 = p8/p4, VFB+ rise rate
    	    Measure.SetMathRatioParam(inst, ePARAM_SOURCE.P10.ordinal(), ePARAM_SOURCE.P8.ordinal(), ePARAM_SOURCE.P4.ordinal(), OFF);   /* P10 = p8/p4 */  

    		// 6.6 P11 = p7/p5, VOUT fall rate
    	    Measure.SetMathRatioParam(inst, ePARAM_SOURCE.P11.ordinal(), ePARAM_SOURCE.P7.ordinal(), ePARAM_SOURCE.P5.ordinal(), OFF); /* P11 = p7/p5 */
    	    
    	    // 6.7 P12 = p8/p6, VFB+ fall rate
    	    Measure.SetMathRatioParam(inst, ePARAM_SOURCE.P12.ordinal(), ePARAM_SOURCE.P8.ordinal(), ePARAM_SOURCE.P6.ordinal(), OFF); /* P12 = p8/p6 */
    	    
    	    /* Hide ISEN1, ISEN2 and VEN */
    	    Channel.TurnTrace(inst, (byte)(1<<vCH_ISEN1 | 1<<vCH_ISEN2 | 1<<vCH_VEN), OFF);
    	    
    		/*** 7.Vertical */
            /* VOUT */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_VOUT), 0.2); /* 0.2V/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_VOUT), -0.6); /* 3div */
            
            /* VFB+ */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_VFBp), 0.1); /* 0.1V/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_VFBp), -0.3); /* 3div */
            
            /* SALERTb */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_SALERTb), 5); /* 5V/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_SALERTb), -10.0); /* 2 div */
            
            /* FLTb */
            Channel.SetVerticalScale(inst, (byte)(1<<vCH_FLTb), 5); /* 5V/div */
            Channel.SetVerticalOffset(inst, (byte)(1<<vCH_FLTb), -20.0); /* 4 div */
            
    		/*** 8.Trace Display */
            Channel.TurnTrace(inst, (byte)(1<<vCH_VOUT | 1<<vCH_SALERTb | 1<<vCH_FLTb), ON);
            Channel.TurnTrace(inst, (byte)(1<<vCH_VFBp), ON);
            
        	return vSUCCESS;
        }        
    }

    /**
     * Main Entrance Method
     */
    public static void main (String[] args) throws InterruptedException, JVisaException {
        // Search for the connected instruments
		try {
			/* Create instance of Resource manager that helps find instruments connected to this computer */
			JVisaResourceManager resource_manager = new JVisaResourceManager();
			try {
			String [] resources = resource_manager.findResources();
			for(int i=0; i < resources.length; ++i) {
	            /* Get the instrument connected to this computer */
	            JVisaInstrument inst = resource_manager.openInstrument(resources[i]);
	            try {
	            /* Query instrument model */
	            String idn = inst.sendAndReceiveString("*IDN?");
	            
	            // Every resource found is opened and sent *IDN? first. Only those whose reply
	            // contains "HDO8108" go on.
	            if(idn.contains("HDO8108")) {
					String [] result = new String [1];
					// System here is the nested class above, not java.lang.System. Inside this
					// class, java.lang.System has to be written fully qualified.
					System.GetImage(inst, null);
	            }
	            }
	            finally {
	            	inst.close();
	            }
			}
			}
			finally {
				resource_manager.close();
			}
		}
		catch (Exception e) {
			// Any exception, whether from the scan or from one instrument, ends the loop for all
			// remaining resources and is shown in a dialog.
			JOptionPane.showMessageDialog(null, e.toString());
		}
    }    
}
