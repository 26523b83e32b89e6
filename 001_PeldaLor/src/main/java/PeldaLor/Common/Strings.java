package PeldaLor.Common;

import java.util.Arrays;
import java.util.List;

/**
 * Ids of the commands and command parameters sent to the MCU.
 * The ids are the wire protocol with the MCU firmware and are set here, in this one place: each
 * id is the position of the name in the lists below, which follow the order VA41620_UART lists
 * its supported commands and parameter messages in.
 */
public class Strings
{
    /** Commands; the id goes in the low 6 bits of the first header byte */
    public static class Command
    {
        private static final List<String> vNAMES = Arrays.asList("StartCapture",
                                                                 "StopCapture",
                                                                 "GetSamples",
                                                                 "GetFWVersion",
                                                                 "UpdateFirmware",
                                                                 "ShareBoardInfo");

        /**
         * Get the id of a command
         * @param name Command name
         * @return Id, or -1 for an unknown name
         */
        public static int GetID(String name)
        {
            return vNAMES.indexOf(name);
        }
    }

    /** Command parameters; the id goes in the first byte of each parameter */
    public static class ParamMsg
    {
        private static final List<String> vNAMES = Arrays.asList("SampleRate",
                                                                 "CaptureSize",
                                                                 "SampleWidthInBits",
                                                                 "SampleSize",
                                                                 "BinFile",
                                                                 "ApplicationID",
                                                                 "BoardID");

        /**
         * Get the id of a command parameter
         * @param name Parameter name
         * @return Id, or -1 for an unknown name
         */
        public static int GetID(String name)
        {
            return vNAMES.indexOf(name);
        }
    }
}
