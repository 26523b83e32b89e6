package fenviRa.devices.ISL73849;

import fenviRa.devices.ISL73849Demo.ISL73849DemoRegisterCtrlIF;

/**
 * PMBus register control of the ISL73849: the "PMBus:Commands" registers of the same chip on the
 * same dongle as the ISL73849Demo board, at the PMBus address chosen in the ISL73849 GUI
 * parameters.
 */
public class ISL73849RegisterCtrlIF extends ISL73849DemoRegisterCtrlIF {

    public ISL73849RegisterCtrlIF(ISL73849Eval cEval) {
        super(cEval, cEval.getGUIParameters().getI2CAddr(), cEval.getGUIParameters().getI2CAddrList(),
                cEval.getGUIParameters().getStrI2CAddrList());
    }
}
