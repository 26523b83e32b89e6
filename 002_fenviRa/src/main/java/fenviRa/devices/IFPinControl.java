package fenviRa.devices;

import java.util.ArrayList;
import java.util.Map;

/**
 * Per-device pin definitions are kept in IFDeviceDef, and implementers look them up by name.
 * The pin twin of IFRegisterControl.
 */
public interface IFPinControl 
{
	public static class DevicePinProperties
	{
		 /**
		  * The array is stored as given, with no copy.
		  */
		 String[] interfaceType = null; //e.g., GPIO

		 public String[] getInterfaceType()
		 {
			 return interfaceType;
		 }

		 public void setInterfaceType(String[] iStr)
		 {
			 this.interfaceType = iStr;
		 }

	}
	public static  class IFDeviceDef
	{
		/**
		 * Pin keys are "<interface_name>:<PIN>", built by the subclass from interface_name.
		 */
		protected String interface_name = null; 
		protected Map<String,PinDef> pin_def = null;  //pin definitions, key is pin name
		protected ArrayList<String> pin_address_list = null; //pin names of this interface
		protected PinAccess pin_action = null; //call-back functions to access pins by name

		public IFDeviceDef(String name)
		{
			interface_name = name;
		}

		/**
		 * callback interface to access pins by names
		 */
		public static abstract interface PinAccess
		{
			public abstract PinDef.Pin_State read_pin_state(String pn);

			public abstract int write_pin_state(String pn, PinDef.Pin_State value);

			public abstract void regOKActionPerformed();

			public abstract void command_read_all();
		}

		public PinAccess getPinAccess()
		{
			return this.pin_action;
		}

		public Map<String,PinDef> getPinDefList()
		{
			return pin_def;
		}

	}
	
	public abstract DevicePinProperties getPinControlProperties();
	
	public abstract IFDeviceDef getIFDevice(String name);
	
	public Map<String,IFDeviceDef > getDeviceMap();

}
