package fenviRa.devices.ISL73849Demo;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.Register;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

// This class implements a simulation of the DeviceEval, PinControl, and RegisterControl Interfaces for
// a Demo of the Navigator.
public class ISL73849DemoEvalSim {

     IFFeatureControl featureCtrl;
     IFPinControl pinCtrl;
     ISL73849DemoRegisterCtrlIF regCtrl;


     /**
      * Stays null when no pin control is passed to the constructor.
      */
     PinSim pinSim = null;
     public PinSim getPinSim() { return pinSim; }

     /**
      * Stays null when no register control is passed to the constructor.
      */
     RegisterSim registerSim = null;
     public RegisterSim getRegisterSim() { return registerSim; }

     Map< String, CommandSim > commandSim = null;
     public Map< String, CommandSim > getCommandSim() { return commandSim; }


    DeviceEval myEval = null;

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

    // Pin Simulator class

    class PinSim {

        /**
         * Maps port number to pin number to pin value; every defined pin starts at 0.
         */
        Map< Integer, Map< Integer, Byte > > port_to_pin_map = new HashMap< Integer, Map< Integer, Byte >>();

        Random rand;

        public PinSim( Map< String, IFPinControl.IFDeviceDef > ifPinCtrl ) {

            Map<Integer, Byte> valueMap;

            for( IFPinControl.IFDeviceDef ifDev: ifPinCtrl.values() ){

                Map< String, PinDef> pinList = ifDev.getPinDefList();

                for( PinDef pin: pinList.values() ){

                    // A null placeholder marks a new port; the branch below replaces it with a
                    // real pin map.
                    if( !port_to_pin_map.containsKey( pin.getPortNumber()))
                        port_to_pin_map.put( pin.getPortNumber(), null );
                    
                    valueMap = port_to_pin_map.get( pin.getPortNumber() );
                    if( valueMap == null ){
                        valueMap = new HashMap<>();

                        valueMap.put( pin.getPinNumber(), (byte)0);
                        port_to_pin_map.replace( pin.getPortNumber(), valueMap );

                    }else{

                        // A pin defined by several devices keeps one entry, reset to 0.
                        if( valueMap.containsKey( pin.getPinNumber() ))
                            valueMap.replace( pin.getPinNumber(), (byte)0 );
                        else
                            valueMap.put( pin.getPinNumber(), (byte)0 );
                    }

                }
            }

            rand = new Random();
        }


        /**
         * Returns null for an unknown port or pin, so callers must check before unboxing.
         */
        public Byte read_pin( int port, int pinNum ){

            Map< Integer, Byte > valueMap;
            
            if( port_to_pin_map.containsKey( port ) ){

                valueMap = port_to_pin_map.get( port );
                if( valueMap != null ){

                    if( valueMap.containsKey( pinNum ) ){

                        return valueMap.get( pinNum );
                    }
                }
            }
            return null;
        }

        /**
         * Only pins created in the constructor can be written; an unknown port or pin gives
         * FAILURE and adds nothing.
         */
        public Enums.eStatus write_pin( int port, int pinNum, Byte bValue ){

            Map< Integer, Byte > valueMap;


            if( port_to_pin_map.containsKey( port ) ){

                valueMap = port_to_pin_map.get( port );
                if( valueMap != null ){

                    if( valueMap.containsKey( pinNum ) ){

                        valueMap.replace( pinNum, bValue );
                        return Enums.eStatus.SUCCESS;
                    }
                }
            }

            return Enums.eStatus.FAILURE;

        }

    }


    class RegisterSim {

        Map< Integer, byte[] > device_to_register_map = new HashMap<>();
        Map< Integer, Map< Integer, Integer>> device_addr_to_offset_map = new HashMap<>();


        /**
         * Lays out one flat byte buffer per device address, with register addresses mapped to byte
         * offsets. Example with addresses 2 (2 bytes), 3 (1 byte) and 6 (4 bytes): the offset
         * starts at 2*4=8, so 2->8 and 3->10. The gap to 6 adds 2*4, so 6->19 and the buffer is 23
         * bytes.
         */
        void makeRegisterBuffer( Map< String, IFRegisterControl.IFDeviceDef> iFDevice_Map ){

            IFRegisterControl.IFDeviceDef devDef;

            

            for( String devName: iFDevice_Map.keySet() ){

                int maxAddr = -1;
                int[] addrList;
                
                devDef = iFDevice_Map.get( devName );

                int numAddr = 0;
                // Sized by register count, so several registers sharing one address give repeated
                // entries.
                addrList = new int[ devDef.getAddrRegisterMap().size() ];

                // record individual starting addresses
                Map< Integer, Integer > addr_to_valueWidthInBytes_map = new HashMap<>();
                
                for( String idx: devDef.getAddrRegisterMap().keySet() ){

                       addrList[ numAddr++ ] = ((Register) devDef.getAddrRegisterMap().get(idx)).getAddress();
                       if( addr_to_valueWidthInBytes_map.containsKey( ((Register) devDef.getAddrRegisterMap().get(idx)).getAddress() )){
                           if( ((Register) devDef.getAddrRegisterMap().get(idx)).getValueWidthInBytes() !=
                                   addr_to_valueWidthInBytes_map.get( ((Register) devDef.getAddrRegisterMap().get(idx)).getAddress() )){
                               // Only logs the mismatch; the width recorded first stays in use.
                               Util.dbgMsg("Register width in bytes not aligned correctly in Sim.\n");
                           }
                        }else{
                           addr_to_valueWidthInBytes_map.put( ((Register) devDef.getAddrRegisterMap().get(idx)).getAddress(),
                                   ((Register) devDef.getAddrRegisterMap().get(idx)).getValueWidthInBytes() );
                        }
                       
                }

                Arrays.sort( addrList );


                devDef.getAddrRegisterMap();
                

                Map< Integer, Integer > addr_to_offset_map = new HashMap<>();

                // address gaps are filled with a register width of 32 bits

                int currOffset = addrList[0] * 4;

                for( numAddr = 0; numAddr < addrList.length; numAddr++ ){

                   // Repeated addresses are placed once, and their gap of 0 adds nothing.
                   if( !addr_to_offset_map.containsKey( addrList[numAddr]) ) {
                       addr_to_offset_map.put(addrList[numAddr], currOffset);
                       currOffset += addr_to_valueWidthInBytes_map.get(addrList[numAddr]);
                   }

                    //gap in register addresses? increment the offset if the next address is not the next one expected
                    if( numAddr+1 < addrList.length ){
                        int gap = addrList[numAddr+1] - addrList[numAddr];
                        if( gap > 1 )
                            currOffset += (gap-1) * 4;
                    }
                    
                }

                if( currOffset > 0 ){
                    // allocate buffer for Register Map for this device
                    byte[] buf = new byte[currOffset];
                    // When two definitions share a device address, the first one keeps its buffer
                    // and offsets.
                    if( !device_to_register_map.containsKey( devDef.getCurrDeviceAddr() ) )
                        device_to_register_map.put( devDef.getCurrDeviceAddr(), buf );

                    // allocate address to offset map for this device
                    if( !device_addr_to_offset_map.containsKey( devDef.getCurrDeviceAddr()) )
                        device_addr_to_offset_map.put( devDef.getCurrDeviceAddr(), addr_to_offset_map );
                }



            }
        }


        Random rand = new Random();

        public RegisterSim( Map< String, IFRegisterControl.IFDeviceDef > iFDevice_Map ){

            makeRegisterBuffer( iFDevice_Map );
        }

        /**
         * A zero or negative length gives null. devAddr must have a buffer, since the lookup is
         * dereferenced directly.
         */
        public byte[] read( int devAddr, int addr, int numOfReg, int RegLenInBytes ) {

            int byteLen = numOfReg *RegLenInBytes;

            if( byteLen <= 0 )
                return null;

            Integer startAddr = device_addr_to_offset_map.get( devAddr ).get(addr);

            if( startAddr == null )
                return null;
            
            // A read running past the buffer end is cut short instead of failing.
            if( startAddr + byteLen > device_to_register_map.get( devAddr ).length )
                byteLen = device_to_register_map.get( devAddr ).length - startAddr;

            byte[] rb = new byte[ byteLen ];

            System.arraycopy( device_to_register_map.get(devAddr), startAddr, rb, 0, byteLen );

            // Each returned byte gets random noise, so reads do not echo written values. The
            // stored buffer is left unchanged.
            for( int ii = 0; ii < rb.length; ii++ ){

                rb[ii] = (byte)(((int)rb[ii] + rand.nextInt()) & 0xFF);
            }

            return rb;
        }

        public int write( int devAddr, int addr, int numOfReg, int RegLenInBytes, byte[] buf ){

            int byteLen = numOfReg *RegLenInBytes;
            // An unknown addr unboxes null here and throws NullPointerException.
            int startAddr = device_addr_to_offset_map.get(devAddr).get(addr);

            // Unlike read, an overrun is rejected rather than clipped.
            if( buf == null || byteLen < 0 || startAddr + byteLen > device_to_register_map.get(devAddr).length )
                return CommonDefs.RETURN_VALUE.EXCEPTION;

            if( byteLen != buf.length ){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }


            System.arraycopy( buf, 0, device_to_register_map.get(devAddr), startAddr, byteLen );

            return CommonDefs.RETURN_VALUE.NORMAL;


        }

    }


    public ISL73849DemoEvalSim( IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl rCtrl, DeviceEval eval ){

        featureCtrl = fCtrl;
        pinCtrl = pCtrl;
        myEval = eval;
        // rCtrl must be an ISL73849DemoRegisterCtrlIF or null, or the cast throws
        // ClassCastException.
        regCtrl = (ISL73849DemoRegisterCtrlIF)rCtrl;

        if( pinCtrl != null )
            pinSim = new PinSim( pinCtrl.getDeviceMap() );

        if( regCtrl != null )
            registerSim = new RegisterSim( regCtrl.getDeviceMap() );

        commandSim = new HashMap<>();
    }

}
