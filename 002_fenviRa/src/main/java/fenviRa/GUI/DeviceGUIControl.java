/*
 * Keeps, for each of three control kinds (feature, register, pin), a map from device name to the
 * DeviceEval looked up in the navigator's global settings, and hands out that kind's control
 * interface and properties. The inner classes share subscription and availability checks from
 * DeviceControl and each supplies only which DeviceEval getter gives its interface. A device is
 * available to a kind only after subscribing there and while its eval returns a non-null interface
 * of that kind; every getter returns null otherwise. The three maps are separate, so subscribing a
 * device for pins does not make it available for registers.
 */
package fenviRa.GUI;

import fenviRa.CommonDefs;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

import java.util.HashMap;
import java.util.Map;

/**
 * Links the GUI tabs to the control interfaces of the subscribed devices. Each kind of control
 * (feature, register, pin) keeps its own subscriptions by device name; a device is available to
 * a kind when its evaluation has an interface of that kind.
 */
public class DeviceGUIControl {

    /**
     * Set by the constructor and read by subscribe.
     */
    NavigatorGUI iRADFrame = null;

    /**
     * Created with the object; each needs the frame only when subscribe runs.
     */
    FeatureControl featureControl = new FeatureControl();
    RegisterControl registerControl = new RegisterControl();
    PinControl pinControl = new PinControl();

    public FeatureControl getFeatureControl() {
        return featureControl;
    }

    public RegisterControl getRegisterControl() {
        return registerControl;
    }

    public PinControl getPinControl() {
        return pinControl;
    }

    /**
     * Subscribed evaluations by device name. The name must already be subscribed in
     * GlobalSettings; an unknown name is not added.
     */
    abstract class DeviceControl {
        /**
         * Keyed by device name; subscribing the same name again replaces its entry.
         */
        Map<String, DeviceEval> evalMap = new HashMap<>();

        /**
         * An unknown name returns the EXCEPTION code and leaves the map as it was; a found one
         * returns NORMAL.
         */
        int subscribe(String devName) {
            DeviceEval eval = iRADFrame.getGlobalSettings().getEval(devName);
            if (eval == null) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            evalMap.put(devName, eval);
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        /**
         * Each kind returns its own interface from the eval, or null when the eval has none.
         */
        abstract Object getControlIF(DeviceEval eval);

        /**
         * Both tests are needed: a subscribed device whose eval lacks this kind of interface is
         * still unavailable.
         */
        public boolean isDeviceAvailable(String devName) {
            return evalMap.containsKey(devName) && getControlIF(evalMap.get(devName)) != null;
        }
    }

    public class FeatureControl extends DeviceControl {
        public int subscribeFeatureControl(String devName) {
            return subscribe(devName);
        }

        Object getControlIF(DeviceEval eval) {
            return eval.getFeatureControlIF();
        }

        public IFFeatureControl getFeatureControlIF(String devName) {
            return isDeviceAvailable(devName) ? evalMap.get(devName).getFeatureControlIF() : null;
        }

        public IFFeatureControl.FeatureProperties getFeatureControlProperties(String devName) {
            // The availability check makes sure getFeatureControlIF is non-null before its
            // properties are asked for.
            return isDeviceAvailable(devName) ? getFeatureControlIF(devName).getFeatureControlProperties() : null;
        }
    }

    public class RegisterControl extends DeviceControl {
        public int subscribeRegisterControl(String devName) {
            return subscribe(devName);
        }

        Object getControlIF(DeviceEval eval) {
            return eval.getRegisterControlIF();
        }

        public IFRegisterControl getRegisterControlIF(String devName) {
            return isDeviceAvailable(devName) ? evalMap.get(devName).getRegisterControlIF() : null;
        }

        public IFRegisterControl.DeviceRegProperties getRegisterControlProperties(String devName) {
            // As for features, availability guarantees a non-null interface here.
            return isDeviceAvailable(devName) ? getRegisterControlIF(devName).getRegisterControlProperties() : null;
        }
    }

    public class PinControl extends DeviceControl {
        public int subscribePinControl(String devName) {
            return subscribe(devName);
        }

        Object getControlIF(DeviceEval eval) {
            return eval.getPinControlIF();
        }

        public IFPinControl getPinControlIF(String devName) {
            return isDeviceAvailable(devName) ? evalMap.get(devName).getPinControlIF() : null;
        }

        public IFPinControl.DevicePinProperties getPinControlProperties(String devName) {
            // As for features, availability guarantees a non-null interface here.
            return isDeviceAvailable(devName) ? getPinControlIF(devName).getPinControlProperties() : null;
        }
    }

    /**
     * Only stores the frame; no device is subscribed until a subscribe method is called.
     */
    public DeviceGUIControl(NavigatorGUI iRad) {
        iRADFrame = iRad;
    }
}
