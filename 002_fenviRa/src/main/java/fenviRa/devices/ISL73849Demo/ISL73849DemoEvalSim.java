package fenviRa.devices.ISL73849Demo;

import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

// This class implements a simulation of the DeviceEval, PinControl, and RegisterControl Interfaces for
// a Demo of the Navigator. The pin and register simulators and the capture state are those of
// DeviceEvalSim.
public class ISL73849DemoEvalSim extends DeviceEvalSim {

    public ISL73849DemoEvalSim( IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl rCtrl, DeviceEval eval ){

        super( fCtrl, pCtrl, rCtrl, eval );
    }

}
