package fenviRa.devices.ISL73849;

import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.ISL73849Demo.ISL73849DemoEvalSim;

/**
 * Simulated ISL73849 board: the pins and PMBus registers of the given controls, as for the
 * ISL73849Demo board.
 */
public class ISL73849EvalSim extends ISL73849DemoEvalSim {

    public ISL73849EvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl rCtrl, DeviceEval eval) {
        super(fCtrl, pCtrl, rCtrl, eval);
    }
}
