package fenviRa;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Timings recorded in Debug2 run mode: a start time per named step, the time added up per step,
 * and the time of the last mark, which ends the total shown by getResults.
 */
public class Profiler
{
	Map<String, Long> start_times = new LinkedHashMap<>();
	Map<String, Long> total_times = new LinkedHashMap<>();
	long first_time = -1; // first time set after reset
	long last_time = -1;  // last time set without a name

	/**
	 * Clears all steps and marks.
	 */
	public void reset()
	{
		start_times.clear();
		total_times.clear();
		first_time = -1;
		last_time = -1;
	}

	public void setSysTimeInMS(String name, long timeInMS)
	{
		if(first_time < 0)
			first_time = timeInMS;
		start_times.put(name, timeInMS);
	}

	public void setSysTimeInMS(long timeInMS)
	{
		if(first_time < 0)
			first_time = timeInMS;
		last_time = timeInMS;
	}

	/**
	 * An unknown step gives 0.
	 */
	public long getSysTimeInMS(String name)
	{
		Long t = start_times.get(name);
		return (t == null) ? 0 : t;
	}

	public void addTotalTime(String name, long timeInMS)
	{
		Long t = total_times.get(name);
		total_times.put(name, (t == null) ? timeInMS : t + timeInMS);
	}

	/**
	 * One line per step with its added time, then the total from the first time set to the last
	 * mark.
	 */
	public String getResults()
	{
		StringBuilder sb = new StringBuilder();
		for(String name : total_times.keySet())
		{
			sb.append(name).append(": ").append(total_times.get(name)).append(" ms\n");
		}
		if(first_time >= 0 && last_time >= 0)
			sb.append("Total: ").append(last_time - first_time).append(" ms\n");
		return sb.toString();
	}
}
