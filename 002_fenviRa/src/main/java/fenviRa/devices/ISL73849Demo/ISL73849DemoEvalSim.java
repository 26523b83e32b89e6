package fenviRa.devices.ISL73849Demo;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

import java.util.HashMap;
import java.util.Map;

// This class implements a simulation of the DeviceEval, PinControl, and RegisterControl Interfaces for
// a Demo of the Navigator. The pin and register simulators are those of DeviceEvalSim.
public class ISL73849DemoEvalSim extends DeviceEvalSim {

     Map< String, CommandSim > commandSim = null;
     public Map< String, CommandSim > getCommandSim() { return commandSim; }


    // These are used by the Capture simulator.
    
    // Simulator to keep track of the capture state
    boolean isCaptureOngoing = false;

    // Will be the captured size s
    int captureSize = 0;

    // Sampling rate of the capture
    double sampleRate = 0.0;

    // Bit width of the samples
    int sampleBitWidth = 0;

    long currTimeInMillSec = -1;

    CommonDefs.eCaptureMode captureMode = null;
    int samplesReceived = 0;
    CommonDefs.eSampleReadMode sampleReadMode = null;
    

    // Command Sim class abstraction
    // sets up the common CommandCallback method scaffolding for derived classes to work with/overLoad
    class CommandSim{

        String command_name;
                
        /**
         * The base callback does nothing and returns null; subclasses override it to return a real
         * status.
         */
        public Enums.eStatus CommandCallback(String command, Object command_input, ParameterMessage[] PMsg, byte Responses[]  ){
            // implement in derived class as needed
            return null;
        }

        
    }

    public ISL73849DemoEvalSim( IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl rCtrl, DeviceEval eval ){

        super( fCtrl, pCtrl, rCtrl, eval );
        commandSim = new HashMap<>();
    }

}
