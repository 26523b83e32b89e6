/*
 * Simulates the ISL74420 board on the generic DeviceEvalSim pin and register simulators, with a
 * register simulator that also drives a pin. The STROBE_WR address and the READY pin definition
 * are looked up once in the constructor and captured by that simulator, so each register write can
 * check them without a lookup.
 */
package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef;

/**
 * Simulated ISL74420 board: the registers of ISL74420RegisterCtrlIF and the OUTEN and READY pins.
 * As the chip does, it raises READY once STROBE_WR is written with 1.
 */
public class ISL74420EvalSim extends DeviceEvalSim {

    public ISL74420EvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl rCtrl, DeviceEval eval) {
        super(fCtrl, pCtrl, rCtrl, eval);
        // Without both controls there is no strobe address or READY pin to look up, so no register
        // simulator is set here.
        if (regCtrl == null || pinCtrl == null)
            return;
        final int strobeAddr = regCtrl.getIFDevice(ISL74420RegisterCtrlIF.STR_I2CBUS).getCommandList()
                .get(ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_STROBE_WR).getAddress();
        final PinDef ready = pinCtrl.getIFDevice(GUICommonStrings.IC_ISL74420).getPinDefList()
                .get(((ISL74420PinCtrlIF) pinCtrl).getPinNames().READY_pin);
        registerSim = new RegisterSim(regCtrl.getDeviceMap()) {
            @Override
            public int write(int devAddr, int addr, int numOfReg, int RegLenInBytes, byte[] buf) {
                // READY changes only after the plain register write succeeds; a failed write
                // leaves the pin as it was.
                int rv = super.write(devAddr, addr, numOfReg, RegLenInBytes, buf);
                // Only bit 0 of the first byte counts, so 0x03 raises READY and 0x02 does not. A
                // write starting at another address never raises it, and nothing here drives READY
                // Low.
                if (rv == CommonDefs.RETURN_VALUE.NORMAL && addr == strobeAddr && (buf[0] & 0x01) != 0)
                    pinSim.write_pin(ready.getPortNumber(), ready.getPinNumber(), (byte) PinDef.Pin_State.High.ordinal());
                return rv;
            }
        };
    }
}
