package fenviRa.SoftSim.MCUCommSim;

import PeldaLor.Common.Enums;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.PinDef.Pin_State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pin control of a VA41620 board: one interface whose pins are read and written through the GPIO
 * of the board's UART link (the simulated link in Simulation Mode). A board subclass adds its pins
 * with pinDevice.addPin and keeps the returned keys in its Pin_Names.
 */
public class VA41620BoardPinCtrlIF implements IFPinControl {

	protected DeviceEval myEval = null;
	DevicePinProperties pinProperties = new DevicePinProperties();
	Map<String, IFDeviceDef> IFDevice_Map = new HashMap<>();
	protected UARTPins pinDevice = null;

	public class UARTPins extends IFDeviceDef {

		/**
		 * One byte a pin on the MCU's GPIO: the PinDef's port number goes as the device address,
		 * its pin number as the offset; 0 is Low, anything else High.
		 */
		class UARTPinActions implements PinAccess {
			@Override
			public Pin_State read_pin_state(String addr) {
				PinDef pin = pin_def.get(addr);
				IMCUToPC uart = getUART();
				if (pin == null || uart == null)
					return null;
				byte[] buf = new byte[1];
				Enums.eStatus es = uart.Read(Enums.eDeviceInterface.GPIO.toString(), null, pin.getPortNumber(), -1,
						pin.getPinNumber(), 1, -1, buf);
				if (es != Enums.eStatus.SUCCESS)
					return null;
				Pin_State ps = (buf[0] == 0) ? Pin_State.Low : Pin_State.High;
				pin.setState(ps);
				return ps;
			}

			@Override
			public int write_pin_state(String addr, Pin_State value) {
				PinDef pin = pin_def.get(addr);
				IMCUToPC uart = getUART();
				if (pin == null || uart == null || value == null)
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				byte[] buf = new byte[] {(byte) value.ordinal()};
				Enums.eStatus es = uart.Write(Enums.eDeviceInterface.GPIO.toString(), null, pin.getPortNumber(), -1,
						pin.getPinNumber(), 1, -1, buf);
				if (es != Enums.eStatus.SUCCESS)
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				pin.setState(value);
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public void regOKActionPerformed() {
			}

			@Override
			public void command_read_all() {
				for (String addr : pin_address_list) {
					read_pin_state(addr);
				}
			}
		}

		public UARTPins(String name) {
			super(name);
			pin_def = new HashMap<>();
			pin_address_list = new ArrayList<>();
			pin_action = new UARTPinActions();
		}

		/**
		 * Adds an output pin shown in the order of the calls and returns its key,
		 * "<interface>:<name>".
		 */
		public String addPin(String name, Pin_State defaultState, int portNum, int pinNum, String description) {
			String key = interface_name + ":" + name;
			pin_def.put(key, new PinDef(this, pin_address_list.size(), key, defaultState, PinDef.Pin_Type.Output,
					PinDef.Pin_Group.Public, portNum, pinNum, description, null, new Pin_State[] {Pin_State.Low, Pin_State.High}));
			pin_address_list.add(key);
			return key;
		}
	}

	/**
	 * The UART entry of the board's MCU link, or null before the board is made.
	 */
	IMCUToPC getUART() {
		if (myEval == null || myEval.getBoard() == null || myEval.getBoard().getMCUComm() == null)
			return null;
		return myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());
	}

	@Override
	public DevicePinProperties getPinControlProperties() {
		return pinProperties;
	}

	@Override
	public Map<String, IFDeviceDef> getDeviceMap() {
		return IFDevice_Map;
	}

	@Override
	public IFDeviceDef getIFDevice(String IFName) {
		return IFDevice_Map.get(IFName);
	}

	public VA41620BoardPinCtrlIF(DeviceEval eval, String interfaceName) {
		myEval = eval;
		pinProperties.setInterfaceType(new String[] {interfaceName});
		pinDevice = new UARTPins(interfaceName);
		IFDevice_Map.put(interfaceName, pinDevice);
	}
}
