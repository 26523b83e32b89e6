package fenviRa.devices;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;

import java.util.Map;

/**
 * Per-device register definitions are kept in IFDeviceDef, and implementers look them up by name.
 */
public interface IFRegisterControl 
{
	public static class DeviceRegProperties
	{
		 /**
		  * The array is stored as given, with no copy, so later changes by the caller show
		  * through.
		  */
		 String[] interfaceType = null; //e.g., I2C, SPI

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
		 * Device initialization
		 */
		protected String interface_name = null; 
		protected int[] device_address_list = null;//device addresses, where chip selects
		protected String[] device_strAddr_list = null; // String format devices addresses, where chip selects
		/**
		 * -1 means no address is selected yet, so getCurrDeviceAddrSelect returns -1 until one is
		 * picked.
		 */
		protected int curr_device_address = -1;//current address
		protected Map<String,Register> command_list = null;  //command definitions
		/**
		 * Keys are addresses held as strings, so lookups must use the same text format the keys
		 * were stored with.
		 */
		protected Map<String,Register> register_address_map = null; //key is address
		protected Map<String,Integer> register_valueWidInBytes_map = null; //key is register name, value map is value width
		protected Map<Integer,Integer> valueWidInBytesByAddr_map = null; //key is register address, value map is value width
		protected int addr_width_in_bytes = 1;//address width in Bytes

		protected boolean isFuseAvailable = false;// if fuse available set the flag true, default false

		protected Map<String, Object> iFDeviceProperties = null; //device properties, e,g board variants


		public Map<String, Object> getIFDeviceProperties()
		{
			return iFDeviceProperties;
		}



		public boolean getIsFuseAvailable()
		{
			return isFuseAvailable;
		}

		public void setIsFuseAvailable(boolean ifa)
		{
			this.isFuseAvailable = ifa;
		}

		/**
		 * callback interface to access register by names
		 */
		public static abstract interface RegAccess
		{
			public abstract Long read_register_by_address(int deviceAddr, int addr,int startBit, int len);

			public abstract int write_register_by_address(int deviceAddr, long value, int addr, int startBit, int len);

			public abstract Long read_register_single(String rn);
			
			public abstract int write_register_single(String rn, long value);
			
			public abstract Enums.eStatus write_register_single_ext(String rn, long value);

			public abstract void command_read_all();

			public abstract void regOKActionPerformed();
		}

		public RegAccess getRegAccess()
		{
			return this.register_action;
		}

		protected RegAccess register_action=null; //call-back function to handle OK events

		public String[] getDeviceAddressInStrings()
		{
			return device_strAddr_list;
			
		}

		public void setDeviceAddressInStrings(String[] sl)
		{
			device_strAddr_list =sl;
			
		}

		/**
		 * This returns the internal array itself, not a copy, so writes to it change the device's
		 * address list.
		 */
		public int[] getDeviceAddress()
		{
			return this.device_address_list;
		}

		/**
		 * The array is cloned, so the caller's later edits do not change the list. A null argument
		 * throws NullPointerException.
		 */
		public int setDeviceAddress(int[] addr)
		{
			this.device_address_list = addr.clone();
			return CommonDefs.RETURN_VALUE.NORMAL;
		}

		public int getCurrDeviceAddr()
		{
			return this.curr_device_address;
		}

		//Get current device address selection
		public int getCurrDeviceAddrSelect()
		{
			int idx=-1;

			if(device_address_list!= null && device_address_list.length >0)
			{
				for(int ii= 0;ii<device_address_list.length;ii++)
				{
					if(this.curr_device_address ==device_address_list[ii])
					{
						idx=ii;
						break;
					}
				}
			}

	
			return idx;
		}

		/**
		 * An index outside the list leaves the current address unchanged and returns EXCEPTION.
		 */
		public int setCurrDeviceAddressUsingIdx(int idx)
		{

			if(device_address_list!= null && idx >=0 && idx <device_address_list.length)
			{
				this.curr_device_address = device_address_list[idx];
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			return CommonDefs.RETURN_VALUE.EXCEPTION;

		}

		public Map<String,Register> getCommandList()
		{
			return command_list;
		}

		public Map<String,Integer> getValueWidthMap()
		{
			return this.register_valueWidInBytes_map;
		}

		public Map<String, Register> getAddrRegisterMap()
		{
			return this.register_address_map;
		}

		/**
		 * This returns null both when the map is unset and when the address key is absent.
		 */
		public Register getRegisterUsingAddress(String addr)
		{

			if(register_address_map !=null && register_address_map.containsKey(addr))
				return  register_address_map.get(addr) ;
			return null;

		}

		//Get value width in Bytes specified based on the register address
		public Map<Integer,Integer> getValueWidInBytesByAddMap()
		{
			return this.valueWidInBytesByAddr_map;
		}

	}
	
	public abstract DeviceRegProperties getRegisterControlProperties();
	
	public abstract IFDeviceDef getIFDevice(String name);
	
	public Map<String,IFDeviceDef > getDeviceMap();

}
