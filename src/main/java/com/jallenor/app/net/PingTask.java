/*
 * Runs the system ping binary against one host on an AsyncTask and reports through
 * OnPingResultListener whether any packet came back. beginPing marks the task running and starts
 * MyTask. doInBackground resolves the host, builds and executes the command, and reads its output
 * line by line with the two static extractors, which return null for lines that do not match.
 * onPostExecute or onCancelled delivers the boolean on the UI thread and clears the running flag,
 * after which beginPing may be called again.
 */
package com.jallenor.app.net;

import android.content.Context;
import android.os.AsyncTask;

import com.jallenor.app.BaseApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingTask {

	/**
	 * Passed as the -i interval, rendered as "0.5" by string concatenation.
	 */
	public static final double DEFAULT_INTERVAL_BETWEEN_ICMP_PACKET_SEC = 0.5;
	public static final int DEFAULT_PING_PACKET_SIZE = 56;
	/**
	 * Passed to ping as -w, its overall deadline in seconds.
	 */
	public static final int DEFAULT_PING_TIMEOUT = 10;
	/**
	 * Passed as -c, and also the denominator when no summary line gives the sent count.
	 */
	public static final int PING_COUNT_PER_MEASUREMENT = 10;
	public static final int MAX_PROGRESS_BAR_VALUE = 100;
	public static final float PING_FILTER_THRES = 1.4f;

	/* Context of the ping output interface */
	Context mContext = null;

	private Process pingProc = null;
	public String pingExe = null;

	public int packetSizeByte = DEFAULT_PING_PACKET_SIZE;
	public int pingTimeoutSec = DEFAULT_PING_TIMEOUT;

	private String targetIp = null;
	private MyTask mMyTask;
	private String mHostName;
	/**
	 * Set in beginPing and cleared only in onPostExecute or onCancelled.
	 */
	private boolean mIsPingRunning;

	private int progress;

	private OnPingResultListener mOnPingResultListener;

	public PingTask() {
		mContext = BaseApp.getAppContext();
		mIsPingRunning = false;
	}

	/**
	 * Only one ping at a time: a second call before the result is delivered throws
	 * CMDRunningException.
	 */
	public void beginPing(String hostName) throws CMDRunningException {
		if (mIsPingRunning) {
			throw new CMDRunningException("ping is Running", "ping");
		}
		mIsPingRunning = true;
		mHostName = hostName;
		mMyTask = new MyTask();
		mMyTask.execute(hostName);
	}

	public boolean isRunning() {
		return mIsPingRunning;
	}

	public void setOnPingResultListener(OnPingResultListener listener) {
		mOnPingResultListener = listener;
	}

	private class MyTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Reads mHostName, set by beginPing, rather than the execute argument; both hold the
			// same value.
			String host = mHostName;
			boolean pingSuccess = false;
			try {
				// An unresolvable host returns false without starting a process.
				InetAddress addr = InetAddress.getByName(host);
				targetIp = addr.getHostAddress();
			} catch (UnknownHostException e) {
				return pingSuccess;
			}

			String errorMsg = "";
			pingExe = "/system/bin/ping";
			try {
				// Joined with spaces into one string such as "/system/bin/ping -i 0.5 -s 56 -w 10
				// -c 10" followed by the resolved address; Runtime.exec splits it on whitespace
				// again.
				String command = constructCommand(pingExe, "-i", DEFAULT_INTERVAL_BETWEEN_ICMP_PACKET_SEC, "-s",
						packetSizeByte, "-w", pingTimeoutSec, "-c", PING_COUNT_PER_MEASUREMENT, targetIp);

				pingProc = Runtime.getRuntime().exec(command);
				InputStream is = pingProc.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = "";

				// Double.MIN_VALUE, the smallest positive double, marks that no summary line has
				// been seen yet.
				double packetLoss = Double.MIN_VALUE;
				ArrayList<Double> rrts = new ArrayList<Double>();
				ArrayList<Integer> receivedIcmpSeq = new ArrayList<Integer>();

				while ((line = br.readLine()) != null) {
					String[] extractedValues = extractInfoFromPingOutput(line);

					if (extractedValues != null) {
						int curIcmpSeq = Integer.parseInt(extractedValues[0]);
						double rrtVal = Double.parseDouble(extractedValues[1]);

						// Replies repeating an icmp_seq already seen are counted once.
						if (!receivedIcmpSeq.contains(curIcmpSeq)) {
							rrts.add(rrtVal);
							receivedIcmpSeq.add(curIcmpSeq);
						}
					}
					
					int[] packetLossInfo = extractPacketLossInfoFromPingOutput(line);
					if (packetLossInfo != null) {
						int packetsSent = packetLossInfo[0];
						int packetsReceived = packetLossInfo[1];
						// E.g. "10 packets transmitted, 7 received" gives 1.0 - 7/10 = 0.3; a
						// summary with 0 sent gives NaN, which makes the result below false.
						packetLoss = 1.0 - (double) packetsReceived / packetsSent;
					}
				}

				if (packetLoss == Double.MIN_VALUE) {
					// Without a summary, loss comes from distinct replies: 7 of 10 gives 0.3, none
					// gives 1.0.
					packetLoss = 1.0 - (double) rrts.size() / PING_COUNT_PER_MEASUREMENT;
				}

				// True means the output was read to the end and not every packet was lost; the
				// loss and rrt values are not kept.
				pingSuccess = packetLoss < 1.0;

			} catch (IOException e) {
				errorMsg += e.getMessage() + "\n";
			} catch (SecurityException e) {
				errorMsg += e.getMessage() + "\n";
			} catch (NumberFormatException e) {
				errorMsg += e.getMessage() + "\n";
			} catch (InvalidParameterException e) {
				errorMsg += e.getMessage() + "\n";
			} finally {
				// Destroys the ping process on every path, including after a read or parse
				// exception.
				cleanUp(pingProc);
			}

			return pingSuccess;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after doInBackground returns; the flag is cleared after the
			// listener call.
			if (mOnPingResultListener != null) {
				mOnPingResultListener.pingSuccess(result);
			}
			mIsPingRunning = false;
		}

		@Override
		protected void onCancelled() {
			// A cancelled task reports false and also frees the task for another beginPing.
			if (mOnPingResultListener != null) {
				mOnPingResultListener.pingSuccess(false);
			}
			mIsPingRunning = false;
		}

	}

	/**
	 * Joins the arguments' string forms with single spaces, e.g. ("ping", "-c", 10) gives "ping -c
	 * 10"; no arguments throws InvalidParameterException.
	 */
	public static String constructCommand(Object... strings) throws InvalidParameterException {
		String finalCommand = "";
		int len = strings.length;
		if (len < 1) {
			throw new InvalidParameterException("0 arguments passed in for constructing command");
		}
		for (int i = 0; i < len - 1; ++i) {
			finalCommand += strings[i] + " ";
		}
		finalCommand += strings[len - 1];
		return finalCommand;
	}

	/*
	 * sample output from ping: 5 packets transmitted, 5 received, 0% packet
	 * loss, time 4004ms
	 */
	public static int[] extractPacketLossInfoFromPingOutput(String outputLine) {
		int[] result = null;
		try {
			// On a non-summary line find fails, so group throws IllegalStateException, which is
			// caught to return null.
			Pattern pattern = Pattern.compile("([0-9]+)\\spackets.*\\s([0-9]+)\\sreceived");
			Matcher matcher = pattern.matcher(outputLine);
			matcher.find();
			result = new int[] { Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)) };
		} catch (IllegalStateException e) {
		} catch (NumberFormatException e) {
		} catch (NullPointerException e) {
		}

		return result;
	}

	/*
	 * extracts icmp_seq and time from a ping reply line, or null if the line
	 * does not match
	 */
	public static String[] extractInfoFromPingOutput(String outputLine) {
		String[] resultStr;
		try {
			Pattern pattern = Pattern
					.compile("icmp_seq=([0-9]+)\\s.* time=([0-9]+(\\.[0-9]+)?)");
			Matcher matcher = pattern.matcher(outputLine);
			matcher.find();
			resultStr = new String[] { matcher.group(1), matcher.group(2) };
		} catch (IllegalStateException e) {
			return null;
		}

		return resultStr;
	}

	/**
	 * removing outliers (RRT value > 1.4*avgRrtValue)
	 */
	private double filterPingResults(ArrayList<Double> rrts, double avg) {
		double rrtAvg = avg;
		avg = avg * PING_FILTER_THRES;

		// Filter pingvalues
		double fullrrt = 0.0;
		try {
			ArrayList<Double> filteredResults = applyInnerBandFilter(rrts, Double.MIN_VALUE, avg);
			if (filteredResults != null && filteredResults.size() > 0) {
				fullrrt = getSum(filteredResults);
				rrtAvg = fullrrt / filteredResults.size();
			}
		} catch (InvalidParameterException e) {
		}
		return rrtAvg;
	}

	/**
	 * Data filter function
	 * 
	 * @param vals
	 *            the array you want to filter
	 * @param lowerBound
	 *            lower bound
	 * @param upperBound
	 *            upper bound
	 * @return the array contains only elements W/IN the bound
	 * @throws InvalidParameterException
	 */
	public static ArrayList<Double> applyInnerBandFilter(ArrayList<Double> vals, double lowerBound, double upperBound)
			throws InvalidParameterException {

		double rrtTotal = 0;
		int initResultLen = vals.size();
		// Empty input throws rather than returning an empty list.
		if (initResultLen == 0) {
			throw new InvalidParameterException("The array size passed in is zero");
		}

		double d = rrtTotal / initResultLen;
		ArrayList<Double> finalRrtResults = new ArrayList<Double>();

		for (double rrtVal : vals) {
			// Both bounds are inclusive.
			if (rrtVal <= upperBound && rrtVal >= lowerBound) {
				finalRrtResults.add(rrtVal);
			}
		}
		return finalRrtResults;
	}

	/**
	 * An empty list sums to 0.0.
	 */
	public static double getSum(ArrayList<Double> vals) {
		double sum = 0.0;
		for (double val : vals) {
			sum += val;
		}
		return sum;
	}

	private void cleanUp(Process proc) {
		if (proc != null) {
			try {
				proc.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives doInBackground's result, or false on cancellation.
	 */
	public interface OnPingResultListener {
		public void pingSuccess(boolean success);
	}
}
