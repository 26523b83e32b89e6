/*
 * Fakes ADC capture for the board by filling a byte list with generated samples while the shared
 * command simulator reports a capture is under way. getSamples keeps its settings in commandSim
 * across calls: the read mode, the sample bit width, the last read time, and the group size set in
 * the constructor. For the temperature sensor application, it encodes the address that muxAddress
 * reads from the simulated mux pins.
 */
package fenviRa.devices.ISL73141DBMS;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef;

import java.util.ArrayList;
import java.util.Map;

public class ISL73141DBMSEvalSim extends DeviceEvalSim{
	@Override
	public Enums.eStatus getSamples(String name, Object mode, ParameterMessage[] param_msgs, ArrayList<Byte> bufList){
		// Sampling fails unless a simulated capture is under way.
		if(commandSim == null || (!commandSim.isCaptureOngoing))
			return Enums.eStatus.FAILURE;

		if(mode == null){
			// A null mode is treated as All.
			mode = CommonDefs.eSampleReadMode.All.toString();
		}
		if(mode instanceof String){
			try{
				// An unknown mode name makes valueOf throw, which is reported as FAILURE. Only All
				// produces samples; other modes fall through to FAILURE.
				commandSim.sampleReadMode = CommonDefs.eSampleReadMode.valueOf((String)mode);
			}catch(IllegalArgumentException e){
				return Enums.eStatus.FAILURE;
			}
			if(commandSim.sampleReadMode == null){
				return Enums.eStatus.FAILURE;
			}
			// update sample width from the param messages
			if(param_msgs != null){
				for(int ii = 0; ii < param_msgs.length; ii++){
					if(param_msgs[ii].Name.equals("SampleWidthInBits")){
						Object val = param_msgs[ii].Data.getValue();
						// Values that are not Integer are ignored, and the width stays in
						// commandSim for later calls.
						if(val instanceof Integer)
							commandSim.sampleBitWidth = ((Integer)val).intValue();
					}
				}
			}

			// Rounds bits up to whole bytes, so 14 bits take 2 bytes. A width of 0 gives no
			// samples and FAILURE.
			int byteWidth = (commandSim.sampleBitWidth + 7) / 8;
			if(byteWidth > 0){
				// Half the full scale split over the group: 14 bits gives 8192, and 8192 / 10
				// gives 819.
				int targetCode = (1 << (commandSim.sampleBitWidth - 1));
				targetCode = targetCode/commandSim.groupSize;
				if(null != commandSim.sampleReadMode)switch(commandSim.sampleReadMode){
				case All:
					// The TEMP_SENSOR application streams the one input the mux pins select, with its
					// value in the frames the other applications stream. A board whose frame has one
					// slot (the TempSensor board) has no mux.
					boolean muxed = commandSim.groupSize > 1 && Integer.valueOf(VA41620_UART.APP_ID_TEMP_SENSOR).equals(commandSim.applicationID);
					int muxAddr = muxed ? muxAddress() : 0;
					long cTimeMSec = System.currentTimeMillis();
					int readyToRead = 1;
					// The first call after a reset emits one set. Later calls emit sampleRate ×
					// elapsed ms / 1000 sets, so 3 Hz over 1000 ms gives 3, with never fewer than
					// 1.
					if(commandSim.currTimeInMillSec > 0){
						long cTimeDiff = cTimeMSec - commandSim.currTimeInMillSec;
						commandSim.currTimeInMillSec = cTimeMSec;
						readyToRead = (int)((commandSim.sampleRate * cTimeDiff) / 1e3);
					}
					else commandSim.currTimeInMillSec = System.currentTimeMillis(); // reset current time
					readyToRead = readyToRead < 1 ? 1 : readyToRead;
					for(int ii = 0; ii < readyToRead; ii++)for(int gi = 0; gi < (muxed ? 1 : commandSim.groupSize); gi++){
						// Each value is a linear ramp across slots plus noise from 0 to 127. With
						// targetCode 819, slot 9 gives 4.2 × 819 × 9 = 30958 plus noise. When
						// muxed, the ramp uses the mux address instead.
						int simV = (int)(4.2 * targetCode * (muxed ? muxAddr : gi) + commandSim.rand.nextInt(128));
						for(int jj = 0; jj < byteWidth; jj++){
							// Bytes are appended least significant first.
							bufList.add((byte)((simV >> (8*jj))&0xff));
						}
					}
					return Enums.eStatus.SUCCESS;
				}
			}
		}
		return Enums.eStatus.FAILURE;
	}

	/**
	 * The address the simulated mux pins select, mux_A0 the least significant bit.
	 */
	int muxAddress(){
		ISL73141DBMSFeatureCtrlIF fc = (ISL73141DBMSFeatureCtrlIF)featureCtrl;
		String[] muxPins = fc.getMuxPins();
		Map<String, PinDef> pins = pinCtrl.getIFDevice(fc.getSwitchName()).getPinDefList();
		int addr = 0;
		// Element 0 of muxPins is never read. Higher indices are shifted in first, so element 1
		// lands in bit 0. With elements 1 and 2 reading high and low, the address is 1.
		for(int ii = muxPins.length - 1; ii >= 1; ii--){
			PinDef pin = pins.get(muxPins[ii]);
			// Any nonzero pin level counts as a 1 bit.
			addr = (addr << 1) | (pinSim.read_pin(pin.getPortNumber(), pin.getPinNumber()) != 0 ? 1 : 0);
		}
		return addr;
	}

	/**
	 * The assignment needs commandSim to exist once the superclass constructor returns.
	 */
	public ISL73141DBMSEvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl regCtrl, DeviceEval eval) {
		super(fCtrl, pCtrl, regCtrl, eval);
		// 10 values per sample set, the frame the feature reads.
		commandSim.groupSize = 10;
	}
}
