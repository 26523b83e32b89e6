package fenviRa.board;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.MCUCommBase;

/**
 * An evaluation board: its MCU link, bus access for the device, and its set-up and close-down.
 * Boards narrow getMCUComm to their own MCU class.
 */
public interface IFBoard
{
	/**
	 * Board variants found on the connected board. No detection is made here, so the options are
	 * empty and nothing is selected.
	 */
	public static class Board_Detection
	{
		public static class Board_Variants
		{
			String[] options = new String[0];
			String selection = null;

			public String[] getOptions()
			{
				return options;
			}

			public String getSelection()
			{
				return selection;
			}
		}

		public static class Detected_Board
		{
			public Board_Variants board_variants = new Board_Variants();
		}

		Detected_Board detected_board = new Detected_Board();

		public Detected_Board getDetectedBoard()
		{
			return detected_board;
		}
	}

	public MCUCommBase getMCUComm();

	public String[] getBoardVariants();

	public String getBoardVariant();

	public byte[] readBurstSPIRegisters(int addr, int len, int regWidthInBytes);

	public int readDeviceI2C(byte deviceAddr, int regAddr, int startBit, int len, int regWidthInBytes);

	public int writeDeviceI2C(byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes);

	public int readSPIRegister(int addr, int startBit, int len, int regWidthInBytes);

	public int writeSPIRegister(int addr, int value, int startBit, int len, int regWidthInBytes);

	public boolean isInited();

	public boolean isSWProgrammed();

	public Enums.eStatus initBoard();

	public Enums.eStatus closeBoard();
}
