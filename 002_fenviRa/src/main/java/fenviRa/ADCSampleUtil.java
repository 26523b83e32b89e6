/*
 * Starts and stops ADC sample streaming over the MCU's UART link and pulls captured samples back
 * as integer lists. Every method looks up the UART interface from the comm object's PC interface
 * map under the UART name. The capture and read methods follow the same cycle: drain pending
 * bytes, have DeviceEval start monitoring, poll "GetSamples", top up a partial frame with
 * ReadBytes, then decode whole samples. Sample width in bytes is always derived from the NumBits
 * value by rounding up to whole bytes, and incomplete trailing frames cause a failure or a retry
 * rather than partial decoding.
 */
package fenviRa;

import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Common.Enums.ePCInterface;
import PeldaLor.Common.GUIConfig.eRunningMode;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620MCUComm;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART.eAPP_id;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs.eCaptureMode;
import fenviRa.CommonDefs.eSampleReadMode;
import fenviRa.GUI.MonitorPanel;
import fenviRa.devices.DeviceEval;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ADCSampleUtil {

	/**
	 * Sends "StartCapture" in continuous mode with three parameters: copies of NumBits and
	 * SampleRate made with clone, plus an ApplicationID built from the interface's supported
	 * parameter table.
	 */
	public static eStatus startADCSampleMonitoring(VA41620MCUComm va41620_comm, ParameterMessage NumBits, ParameterMessage SampleRate,
			eAPP_id eAppID) 
	{
		IMCUToPC uart_if = va41620_comm.getPCComms().get(ePCInterface.UART.toString());
		
		ParameterMessage[] pMsgs = new ParameterMessage[3];
		
		pMsgs[0] = NumBits.clone();
		pMsgs[1] = SampleRate.clone();
		// The ApplicationID value is taken from the Integer array that GetParamDetail returns for
		// "ApplicationID", indexed by the enum's ordinal, so the table order must match eAPP_id
		// order.
		pMsgs[2] = new ParameterMessage("ApplicationID", new ValueMessage(((Integer[]) ParameterMessage.GetParamDetail(
																	uart_if.GetSupportedParamMsgs(),"ApplicationID", 0, 1))[eAppID.ordinal()], null), null);
		eStatus es = uart_if.Command("StartCapture", eCaptureMode.Continuous.toString(), pMsgs, (ArrayList<Byte>)null);
		
		return es;
	}

	/**
	 * Returns the first non-SUCCESS status from "StopCapture" or the drain; SUCCESS only if both
	 * succeed.
	 */
	public static eStatus stopADCSampleMonitoring(VA41620MCUComm va41620_comm) 
	{
		eStatus es = null;
		
		VA41620_UART uart_if = (VA41620_UART)va41620_comm.getPCComms().get(ePCInterface.UART.toString());
		
		es = uart_if.Command("StopCapture", null, null, (ArrayList<Byte>)null);
		
		if(es != eStatus.SUCCESS) return es;
		// The one-second pause comes before the drain so that bytes still arriving after the stop
		// command are caught by it rather than left for the next read.
		Util.sleep(1000);
		
		es = uart_if.ReadBytes(new ArrayList<Byte>(), Integer.MAX_VALUE);
		if (es != eStatus.SUCCESS) return es;
		
		return eStatus.SUCCESS;
	}

	/**
	 * Static and non-final, so changing it affects every later runSingleCapture call.
	 */
	static int MCUWriteDelay = 100; // milliseconds to wait after monitoring is started.

	/**
	 * Appends at least capLen decoded samples to tempBuf and returns SUCCESS, or returns FAILURE
	 * or the first failing status. tempBuf is not cleared, and because whole batches are appended
	 * it can gain more than capLen entries.
	 */
	public static eStatus runSingleCapture(int capLen, ArrayList<Integer> tempBuf, VA41620MCUComm va41620_comm, ParameterMessage NumBits,
			ParameterMessage SampleRate, ParameterMessage[] StartParameters, DeviceEval myEval) 
	{
		// A non-positive length or null buffer is rejected before any device traffic.
		if (capLen <= 0 || tempBuf == null) return eStatus.FAILURE;
		int samplesProcessed = 0;
		// Rounds bits up to bytes: 12 bits gives (12+7)/8 = 2, 17 bits gives 3.
		int sampleByteLen = ((int) NumBits.Data.getValue() + 7) / 8;
		
		ParameterMessage[] pMsgs = null;
		
		eStatus es = null;
		
		VA41620_UART uart_if = (VA41620_UART)va41620_comm.getPCComms().get(ePCInterface.UART.toString());		
		// first read and discard any pending bytes.
		uart_if.ReadBytes(new ArrayList<Byte>(), Integer.MAX_VALUE);
		
		myEval.startMonitoring(StartParameters);
		
		Util.sleep(MCUWriteDelay);		

		// The active panel is used if it is a MonitorPanel; otherwise the navigator's monitor
		// panel is tried. Its name keys the SampleRate setting read below.
		JPanel jp = myEval.getGlobalSettings().getNavigatorGUI().getActivePanel();
		if (!(jp instanceof MonitorPanel))
			jp = myEval.getGlobalSettings().getNavigatorGUI().getMonitorPanel();
		
		String monPanName = null;
		if (jp != null && jp instanceof MonitorPanel) {
			monPanName = ((MonitorPanel)jp).getPanelName();
		}
		
		if (monPanName != null && !monPanName.isEmpty()) {
			// get sample rate for this monitor
			double sRate = (double) myEval.getGUIParameters().getMonitorGUIParameters()
					.getAdditionalMonitorSettings(monPanName).get("SampleRate").Data.getValue();
			// calculate time (milliseconds) to wait for capturing capLen samples.
			int waitInMilliSeconds = (int) ((double) capLen * ((double) 100 / sRate)) * 5;
			// The per-poll wait above is capLen*100/sRate truncated, then times 5, e.g. capLen
			// 1000 at 10000 gives 10*5 = 50 ms, and it is then clamped to 10..1000 ms.
			waitInMilliSeconds = waitInMilliSeconds > 1000 ? 1000 : waitInMilliSeconds;
			waitInMilliSeconds = waitInMilliSeconds < 10 ? 10 : waitInMilliSeconds;

			// Expected full capture time times five; with capLen 1000 and sRate 10000 this is
			// 100*5 = 500 ms.
			int totalWaitInMilliSeconds = (int) (1000 * ((double) capLen / sRate)) * 5;

			Util.sleep(waitInMilliSeconds);

			// The iteration cap scales with how many waits fit in the total time: with 500 and 50
			// it is ((500/50)+1)*5 = 55 polls before giving up.
			for (int jj = 0; ((samplesProcessed < capLen) 
					&& (jj < ((totalWaitInMilliSeconds / waitInMilliSeconds) + 1) * 5)); jj++) 
			{
				pMsgs = new ParameterMessage[1];
				pMsgs[0] = SampleRate.clone();

				ArrayList<Byte> bufList = new ArrayList<Byte>();

				es = va41620_comm.getPCComms().get(ePCInterface.UART.toString()).Command("GetSamples",
						eSampleReadMode.All.toString(), pMsgs, bufList);
				if (es != eStatus.SUCCESS) {
					myEval.stopMonitoring(null);
					return es;
				}
				
				int sampleLen = bufList.size() / sampleByteLen;
				
				// Converts the remainder into bytes still missing from the last sample: 7 bytes at
				// 2 bytes per sample leaves 1 extra, so 1 more byte is needed.
				int leftover = bufList.size() - (sampleLen * sampleByteLen);
				leftover = leftover > 0 ? (sampleByteLen - leftover) : 0;
				int tryCnt = 0;
				
				// Up to 10 short reads, 5 ms apart, request exactly the missing bytes until the
				// buffer holds whole samples.
				if (bufList.size() > 0 && leftover > 0) {
					while (leftover > 0 && tryCnt < 10) {
						((VA41620_UART) va41620_comm.getPCComms().get(ePCInterface.UART.toString())).ReadBytes(bufList, leftover);
						sampleLen = bufList.size() / sampleByteLen;
						leftover = bufList.size() - (sampleLen * sampleByteLen);
						leftover = leftover > 0 ? (sampleByteLen - leftover) : 0;
						tryCnt++;
						Util.sleep(5);
					}
				}
				
				sampleLen = bufList.size() / sampleByteLen;
				// A still-partial or empty batch is discarded and monitoring restarted; samples
				// already added to tempBuf stay counted.
				if (leftover != 0 || sampleLen < 1) {
					myEval.stopMonitoring(null);
					myEval.startMonitoring(StartParameters);
					Util.sleep(waitInMilliSeconds);
					continue;
				}

				if (sampleLen > 0) {
					int adcOut;
					for (int ii = 0; ii < sampleLen; ii++) 
					{
						// Each sample is decoded from its own byte offset, ii*sampleByteLen, in
						// the batch.
						adcOut = Util.ByteArrayListToInteger(bufList, 0 + ii * sampleByteLen, sampleByteLen);
						tempBuf.add(adcOut);
						samplesProcessed++;
					}
				}
				if (samplesProcessed >= capLen)
					break;

				Util.sleep(waitInMilliSeconds);
			}
		} else {
			// Without a monitor panel a single capture is not possible.
			myEval.stopMonitoring(null);
			return eStatus.FAILURE;
		}
		// Monitoring is stopped on the normal path too, and its failure takes precedence over a
		// short sample count.
		es = (eStatus) myEval.stopMonitoring(null);
		if (es != eStatus.SUCCESS) {
    		Util.dbgMsg("Single Capture failed!\n");
			return es;
		}
		if (samplesProcessed < capLen) {
			Util.dbgMsg("Could not have enough samples in single capture!\n");
			return eStatus.FAILURE;
		}
		return eStatus.SUCCESS;
	}
	
	/**
	 * Reads interleaved samples for sigCnt signals, aiming for at least rndCnt rounds, and returns
	 * them round by round, or null on failure. Monitoring is started here and stopped before
	 * decoding.
	 */
	public static ArrayList<Integer> ReadAllSignalsSingleTime(int rndCnt, int sigCnt, ParameterMessage NumBits, 
			VA41620MCUComm va41620_comm, DeviceEval myEval) 
	{
		ArrayList<Integer> rv = null;
		VA41620_UART uart_if = (VA41620_UART)va41620_comm.getPCComms().get(ePCInterface.UART.toString());
		int sampleByteLen = ((int) NumBits.Data.getValue() + 7) / 8;
		
		uart_if.ReadBytes(new ArrayList<Byte>(), Integer.MAX_VALUE);		
		myEval.startMonitoring(null);
		Util.sleep(100);
		ArrayList<Byte> rx_buf = new ArrayList<Byte>();
		boolean failedFlag = false;
		int tryCnt = 0;
		
		while(tryCnt < 10) {
			eStatus es = uart_if.Command("GetSamples", null, null, rx_buf);
			// Polling ends once the buffer exceeds (rndCnt-1) rounds of bytes, e.g. rndCnt 4,
			// sigCnt 3, 2 bytes gives a threshold of 36, so at least 37 bytes; rndCnt 1 accepts
			// any byte. After 10 polls it stops anyway.
			if (es != eStatus.SUCCESS || rx_buf.size() > (rndCnt - 1) * sigCnt * sampleByteLen) {
				break;
			}
			tryCnt++;
			Util.sleep(100);
		}
		
		// An empty buffer is a failure; anything else is checked for whole rounds below.
		failedFlag = rx_buf.size() <= 0 ? true: false;
		
		int roundCnt = (rx_buf.size() / (sigCnt * sampleByteLen));				
		int leftover =  rx_buf.size() - (roundCnt * sigCnt * sampleByteLen); 
		// Leftover is counted per round, not per sample: 40 bytes with 6-byte rounds leaves 4, so
		// 2 more bytes are requested.
		leftover = leftover > 0 ? (sigCnt * sampleByteLen - leftover) : 0;
		
		tryCnt = 0;
		if (!failedFlag && leftover > 0)
		{
			while (leftover > 0 && tryCnt < 10) {
				eStatus es = ((VA41620_UART) va41620_comm.getPCComms().get(ePCInterface.UART.toString())).
						ReadBytes(rx_buf, leftover);
				if(es != eStatus.SUCCESS) {
					failedFlag = true;
					break;
				}
				
				roundCnt = (rx_buf.size() / (sigCnt * sampleByteLen));				
				leftover =  rx_buf.size() - (roundCnt * sigCnt * sampleByteLen); 
				leftover = leftover > 0 ? (sigCnt * sampleByteLen - leftover) : 0;
				tryCnt++;
				Util.sleep(5);
			}
		}
		
		// Monitoring is stopped before the result is decided, so it is off on both the success and
		// failure paths.
		myEval.stopMonitoring(null);
		
		roundCnt = (rx_buf.size() / (sigCnt * sampleByteLen));
		if (leftover == 0 && roundCnt >= 1 && !failedFlag)
		{
			rv = new ArrayList<Integer>();
			for (int ii = 0; ii < roundCnt; ii++)
			{
				for (int jj = 0; jj < sigCnt; jj++)
				{
					int aa = 0;
					for (int kk = 0; kk < sampleByteLen; kk++)
						aa |= (rx_buf.get((ii * sigCnt + jj) * sampleByteLen + kk) & 0xFF) << (8*kk);
					rv.add(aa);
				}
			}
			return rv;
		}
		else
		{
			Util.errMsg("Could not get enough samples in readAllSignalsSingleTime!\n");
			return null;
		}
	}
	
	/**
	 * Same cycle as the rndCnt overload, but polling stops as soon as any byte arrives, so it can
	 * return a single round.
	 */
	public static ArrayList<Integer> ReadAllSignalsSingleTime(int sigCnt, ParameterMessage NumBits, 
			VA41620MCUComm va41620_comm, DeviceEval myEval) 
	{
		ArrayList<Integer> rv = null;
		VA41620_UART uart_if = (VA41620_UART)va41620_comm.getPCComms().get(ePCInterface.UART.toString());
		int sampleByteLen = ((int) NumBits.Data.getValue() + 7) / 8;
		
		uart_if.ReadBytes(new ArrayList<Byte>(), Integer.MAX_VALUE);		
		
		myEval.startMonitoring(null);
		
		Util.sleep(100);
		
		ArrayList<Byte> rx_buf = new ArrayList<Byte>();
		boolean failedFlag = false;
		
		int tryCnt = 0;
		
		// Polls up to 10 times, 100 ms apart, while nothing has arrived; a failing command also
		// ends the loop.
		while(rx_buf.size() <= 0 && tryCnt < 10) {
			eStatus es = uart_if.Command("GetSamples", null, null, rx_buf);
			
			if (es != eStatus.SUCCESS || rx_buf.size() > 0) {
				break;
			}
			tryCnt++;
			Util.sleep(100);
		}
		
		failedFlag = rx_buf.size() <= 0 ? true: false;
		
		int roundCnt = (rx_buf.size() / (sigCnt * sampleByteLen));				
		int leftover =  rx_buf.size() - (roundCnt * sigCnt * sampleByteLen); 
		
		leftover = leftover > 0 ? (sigCnt * sampleByteLen - leftover) : 0;
		
		tryCnt = 0;
		
		if (!failedFlag && leftover > 0)
		{
			while (leftover > 0 && tryCnt < 10) {
				eStatus es = ((VA41620_UART) va41620_comm.getPCComms().get(ePCInterface.UART.toString())).
						ReadBytes(rx_buf, leftover);
				if(es != eStatus.SUCCESS) {
					failedFlag = true;
					break;
				}
				
				roundCnt = (rx_buf.size() / (sigCnt * sampleByteLen));				
				leftover =  rx_buf.size() - (roundCnt * sigCnt * sampleByteLen); 
				leftover = leftover > 0 ? (sigCnt * sampleByteLen - leftover) : 0;
				tryCnt++;
				Util.sleep(5);
			}
		}
		
		myEval.stopMonitoring(null);
		
		roundCnt = (rx_buf.size() / (sigCnt * sampleByteLen));
		if (leftover == 0 && roundCnt >= 1 && !failedFlag)
		{
			rv = new ArrayList<Integer>();
		
			for (int ii = 0; ii < roundCnt; ii++)
			{
				for (int jj = 0; jj < sigCnt; jj++)
				{
					int aa = 0;
					for (int kk = 0; kk < sampleByteLen; kk++) {
						aa |= (rx_buf.get((ii * sigCnt + jj) * sampleByteLen + kk) & 0xFF) << (8*kk);
					}
					rv.add(aa);
				}
			}
			return rv;
		}
		else
		{
			Util.errMsg("Could not get enough samples in readAllSignalsSingleTime!\n");
			return null;
		}
	}
	
	/**
	 * Reads whatever samples are already streaming without draining or starting monitoring, so the
	 * caller must already have monitoring running. The round decoding matches the single-time
	 * reads.
	 */
	public static ArrayList<Integer> ReadAllSignalsRealTime(int sigCnt, ParameterMessage NumBits, 
			VA41620MCUComm va41620_comm, DeviceEval myEval) 
	{
		ArrayList<Integer> rv = null;
		IMCUToPC uart_if = va41620_comm.getPCComms().get(ePCInterface.UART.toString());
		int sampleByteLen = ((int) NumBits.Data.getValue() + 7) / 8;
		
		boolean failedFlag = false;	
		ArrayList<Byte> rx_buf = new ArrayList<Byte>();
		int tryCnt = 0;
		
		while(rx_buf.size() <= 0 && tryCnt < 10) {
			eStatus es = uart_if.Command("GetSamples", null, null, rx_buf);
			if (es != eStatus.SUCCESS) {
				failedFlag = true;
				break;
			}
			
			if (rx_buf.size() > 0) break;
				
			tryCnt++;
			Util.sleep(100);
		}
		
		int roundCnt = (rx_buf.size() / (sigCnt * sampleByteLen));				
		int leftover =  rx_buf.size() - (roundCnt * sigCnt * sampleByteLen); 
		leftover = leftover > 0 ? (sigCnt * sampleByteLen - leftover) : 0;
		
		tryCnt = 0;
		// Top-up only runs when a non-empty buffer ends mid-round and no command failed.
		if (!failedFlag && rx_buf.size() > 0 && leftover > 0) {
			while (leftover > 0 && tryCnt < 10) {
				eStatus es = ((VA41620_UART) va41620_comm.getPCComms().get(ePCInterface.UART.toString())).
						ReadBytes(rx_buf, leftover);
				if(es != eStatus.SUCCESS) {
					failedFlag = true;
					break;
				}
				
				roundCnt = (rx_buf.size() / (sigCnt * sampleByteLen));				
				leftover =  rx_buf.size() - (roundCnt * sigCnt * sampleByteLen); 
				leftover = leftover > 0 ? (sigCnt * sampleByteLen - leftover) : 0;
				tryCnt++;
				Util.sleep(5);
			}
		}
		
		roundCnt = (rx_buf.size() / (sigCnt * sampleByteLen));
		// On success monitoring is left untouched.
		if (leftover == 0 && roundCnt >= 1 && !failedFlag) {
			rv = new ArrayList<Integer>();
		
			for (int ii = 0; ii < roundCnt; ii++) {
				for (int jj = 0; jj < sigCnt; jj++) {
					int aa = 0;
					for (int kk = 0; kk < sampleByteLen; kk++)
						aa |= (rx_buf.get((ii * sigCnt + jj) * sampleByteLen + kk) & 0xFF) << (8*kk);
					rv.add(aa);
				}
			}
			return rv;
		} else {
			Util.errMsg("Could not get enough samples in readAllSignalsRealTime!\n");
			// On failure monitoring is stopped if the GUI flag says it is on, then started again
			// only if the flag still reads on after the stop.
			if (myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
				myEval.stopMonitoring(null);
			}
			if (myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
				myEval.startMonitoring(null);
			}
			return null;
		}
	}
	
	/**
	 * Like ReadAllSignalsRealTime, but pending bytes are drained before the first "GetSamples" so
	 * only fresh data is decoded.
	 */
	public static ArrayList<Integer> ReadAllSignalsRealTimeExt(int sigCnt, ParameterMessage NumBits, 
			VA41620MCUComm va41620_comm, DeviceEval myEval) 
	{
		ArrayList<Integer> rv = null;
		IMCUToPC uart_if = va41620_comm.getPCComms().get(ePCInterface.UART.toString());
		int sampleByteLen = ((int) NumBits.Data.getValue() + 7) / 8;
		
		boolean failedFlag = false;
		
		// first read and discard any pending bytes.
		eStatus es = null;
		// In Debug1 mode the drained bytes are kept so their count can be logged with a
		// millisecond timestamp when any were pending; otherwise they are simply discarded.
		if( CommonDefs.runMode == eRunningMode.Debug1) {
			ArrayList<Byte> testList = new ArrayList<Byte>();
			eStatus es1 = ((VA41620_UART)uart_if).ReadBytes(testList, Integer.MAX_VALUE);
			if (es1 != eStatus.SUCCESS) {
				Util.dbgMsg("Failed in ReadBytes in ReadAllSignalsRealTimeExt!\n");
			}
			else {
				if(testList.isEmpty() == false ) {
					LocalDateTime now = LocalDateTime.now();
					DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
					String formattedDateTime = now.format(formatter);
					Util.dbgMsg("ReadBytes returns bytes before Get_Samples: " + Integer.toString(testList.size()) + " !  " + formattedDateTime + "\n");
				}
			}
		}
		else
			es = ((VA41620_UART)uart_if).ReadBytes(new ArrayList<Byte>(), Integer.MAX_VALUE);
		
		ArrayList<Byte> rx_buf = new ArrayList<Byte>();
		int tryCnt = 0;
		
		while(rx_buf.size() <= 0 && tryCnt < 10) {
			// The drain status is overwritten here, so a failed drain does not by itself fail this
			// read.
			es = uart_if.Command("GetSamples", null, null, rx_buf);
			if (es != eStatus.SUCCESS) {
				failedFlag = true;
				break;
			}
			
			if (rx_buf.size() > 0) break;
				
			tryCnt++;
			Util.sleep(100);
		}
		
		int roundCnt = (rx_buf.size() / (sigCnt * sampleByteLen));				
		int leftover =  rx_buf.size() - (roundCnt * sigCnt * sampleByteLen); 
		leftover = leftover > 0 ? (sigCnt * sampleByteLen - leftover) : 0;
		
		tryCnt = 0;
		// A partial last round is topped up with the exact missing byte count, up to 10 tries.
		if (!failedFlag && rx_buf.size() > 0 && leftover > 0) {
			while (leftover > 0 && tryCnt < 10) {
				es = ((VA41620_UART) va41620_comm.getPCComms().get(ePCInterface.UART.toString())).
						ReadBytes(rx_buf, leftover);
				if(es != eStatus.SUCCESS) {
					failedFlag = true;
					break;
				}
				
				roundCnt = (rx_buf.size() / (sigCnt * sampleByteLen));				
				leftover =  rx_buf.size() - (roundCnt * sigCnt * sampleByteLen); 
				leftover = leftover > 0 ? (sigCnt * sampleByteLen - leftover) : 0;
				tryCnt++;
				Util.sleep(5);
			}
		}
		
		roundCnt = (rx_buf.size() / (sigCnt * sampleByteLen));
		if (leftover == 0 && roundCnt >= 1 && !failedFlag) {
			rv = new ArrayList<Integer>();
		
			for (int ii = 0; ii < roundCnt; ii++) {
				for (int jj = 0; jj < sigCnt; jj++) {
					int aa = 0;
					for (int kk = 0; kk < sampleByteLen; kk++)
						aa |= (rx_buf.get((ii * sigCnt + jj) * sampleByteLen + kk) & 0xFF) << (8*kk);
					rv.add(aa);
				}
			}
			return rv;
		} else {
			Util.errMsg("Could not get enough samples in readAllSignalsRealTime!\n");
			// Failure recovery is the same stop-then-conditional-restart sequence as in
			// ReadAllSignalsRealTime.
			if (myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
				myEval.stopMonitoring(null);
			}
			if (myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
				myEval.startMonitoring(null);
			}
			return null;
		}
	}
	
}
