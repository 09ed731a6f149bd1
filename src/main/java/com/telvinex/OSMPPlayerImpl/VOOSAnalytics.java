/*
 * Collects device and runtime statistics and sends each one as a typed event to the player's
 * native layer through reportAnalyticsData. Init stores the player and a device UUID, and
 * registers a battery receiver whose sticky intent seeds the battery state. FirstReport then sends
 * the app name and the one-time device facts. start schedules a timer that reports memory,
 * connection and power every m_nInterval seconds, and stop or Uninit cancel it. The timer task and
 * Uninit share mMutex, so the player reference is cleared only between periodic reports.
 */
package com.telvinex.OSMPPlayerImpl;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.telvinex.OSMPUtils.voLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class VOOSAnalytics {
	private VOCommonPlayerJNI mPlayer = null;

	private static final String TAG = "@@@voOSAnalytics";
	private Timer timer = null;
	private TimerTask timerTask = null;
	private int pid = -1;
	/**
	 * Static, so it is shared by all instances and overwritten by every Init; getUUID returns null
	 * until some instance has run Init.
	 */
	private static String m_uuid = null;
	private Context mContext;
	/**
	 * Written by the broadcast receiver and read by the timer thread when the object is passed to
	 * Report.
	 */
	private BatteryInfo m_battery = new BatteryInfo();

	public static final int VOAC_PID_CONFIG_FILE = 0x77880000;
	public static final int VOAC_PID_SERVER_NAME = 0x77880001;

	/**
	 * The level is a percentage that stays 50 until a battery intent supplies one, and the power
	 * state holds one of the three constants below.
	 */
	private class BatteryInfo {

		private static final int VOANA_BATTERY_UNKNOWN = 0;
		private static final int VOANA_BATTERY_PLUGGED = 1;
		private static final int VOANA_BATTERY_UNPLUGGED = 2;

		int m_level = 50;
		int m_powerState = VOANA_BATTERY_UNKNOWN;

		public BatteryInfo() {
		}
	}

	public enum VOAC_EVENT_SUBTYPE {
		VOAC_Player_AppName(100),

		/**
		 * These integer codes, not the ordinals, identify the event for the player;
		 * VOAC_INVALID_SUBTYPE carries -1.
		 */
		VOAC_Device_Type(200), VOAC_Device_CPU(201), VOAC_Device_CPULoad(202), VOAC_Device_MemoryUsage(
				203), VOAC_Device_Threads(204), VOAC_Device_OS(205), VOAC_Device_Connection(
				206), @Deprecated
		VOAC_Device_Location(207), VOAC_Device_Power(208), VOAC_Device_ScreenResolution(
				209),

		VOAC_INVALID_SUBTYPE(-1);

		private int value;

		private VOAC_EVENT_SUBTYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Codes sent with the connection event; WWAN is used for a mobile link whose generation is not
	 * mapped.
	 */
	enum VOAC_NETWORK_SUBTYPE {
		VOAC_NETWORK_NONE(0x00000000), VOAC_NETWORK_WIFI(0x00000001), VOAC_NETWORK_WWAN(
				0x00000002),

		VOAC_NETWORK_2G(0x00000003), VOAC_NETWORK_3G(0x00000004), VOAC_NETWORK_4G(
				0x00000005);

		private int value;

		private VOAC_NETWORK_SUBTYPE(int value) {
			this.value = value;
		}

		private int getValue() {
			return this.value;
		}
	}

	public enum VOAC_MESSAGE_FORMAT {
		VOAC_MSGFMT_JSON, VOAC_MSGFMT_BSON
	}

	public int Init(VOCommonPlayerJNI player, Context context) {
		mPlayer = player;
		m_uuid = new VOOSUniqID(context).getDeviceUUIDString();
		mContext = context;
		// add battery listener
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		mIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		// Registering for ACTION_BATTERY_CHANGED returns the current sticky battery intent, so the
		// state can be seeded now instead of waiting for the next broadcast.
		Intent batteryIntent = mContext.registerReceiver(mBroadcastReceiver,
				mIntentFilter);

		int level = batteryIntent.getIntExtra("level", -1);
		int scale = batteryIntent.getIntExtra("scale", -1);
		int plugState = batteryIntent.getIntExtra("plugged", -1);
		// Converts to a percentage, for example level 37 on scale 50 gives 74; if either extra is
		// absent the default 50 stays.
		if (level >= 0 && scale >= 0) {
			m_battery.m_level = (level * 100) / scale;
		}
		// A plugged value of 0 means running on battery, any positive value means some charger,
		// and a missing extra means unknown.
		if (plugState < 0) {
			m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_UNKNOWN;
		} else if (plugState == 0) {
			m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_UNPLUGGED;
		} else {
			m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_PLUGGED;
		}

		return 0;
	}

	/**
	 * Requires Init first, since it uses mContext; if the package lookup fails, the label falls
	 * back to "(unknown)".
	 */
	public int FirstReport() {
		String applicationName = "(unknown)";
		PackageManager pm = mContext.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(mContext.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		applicationName = (String) (ai != null ? pm.getApplicationLabel(ai)
				: "(unknown)");

		// send appname here
		Report(VOAC_EVENT_SUBTYPE.VOAC_Player_AppName, applicationName, null);
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "voOSAnalytics appname is %s ", applicationName);
		}
		reportStaticDeviceInfo();
		return 0;
	}

	public void enableLocation() {
		voLog.i(TAG, "Location listeners are currently removed");
	}

	public void disableLocation() {
		voLog.i(TAG, "Location listeners are currently removed");
	}

	public int start() {
		// start timer here
		startTimer();
		return 0;
	}

	public int stop() {
		// stop timer here
		closeTimer();
		return 0;
	}

	/**
	 * The timer is cancelled before the receiver is removed; the player is then cleared under
	 * mMutex, so a running periodic report finishes first and later Report calls return -1.
	 */
	public int Uninit() {
		// stop timer
		closeTimer();
		// stop collect data
		disableLocation();
		// remove battery listener
		mContext.unregisterReceiver(mBroadcastReceiver);
		mMutex.lock();
		try {
			mPlayer = null;
		} finally {
			mMutex.unlock();
		}

		return 0;
	}

	private final ReentrantLock mMutex = new ReentrantLock();

	/**
	 * Battery-changed broadcasts update only the level, and plug state changes come only from the
	 * connect and disconnect actions.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int nScale = intent.getIntExtra("scale", -1);
				int nLevel = intent.getIntExtra("level", -1);
				m_battery.m_level = (nLevel * 100) / nScale;
			} else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
				m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_PLUGGED;
			} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
				m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_UNPLUGGED;
			}
		}

	};

	/**
	 * Can be called repeatedly; nulling both fields makes startTimer build a fresh Timer, because
	 * a cancelled Timer cannot be reused.
	 */
	private boolean closeTimer() {
		if (timerTask != null)
			timerTask.cancel();
		timerTask = null;
		if (timer != null)
			timer.cancel();
		timer = null;
		return true;
	}

	/**
	 * Runs cat on the path in a child process, appends its output in 24-byte reads and trims the
	 * result; an IOException yields "N/A".
	 */
	private static String getSystemInfo(String strName) {
		String in;
		try {
			Process process = new ProcessBuilder("/system/bin/cat", strName)
					.start();
			InputStream in_s = process.getInputStream();
			byte[] re = new byte[24];
			in = "";
			int bytesRead;
			while (true) {
				bytesRead = in_s.read(re);
				if (bytesRead == -1)
					break;
				in = in + new String(re);
			}
			in_s.close();
			process.destroy();
		} catch (IOException exception) {
			exception.printStackTrace();
			in = "N/A";
		}
		in = in.trim();
		return in;
	}

	private static Long getMaxCpuFreq() {
		// only report the max freq for cpu0
		String result = getSystemInfo("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		Long freq;
		try {
			// Any non-numeric result, such as "N/A", makes valueOf throw, and the frequency is
			// reported as 0.
			freq = Long.valueOf(result);
		} catch (Exception e) {
			freq = 0L;
		}
		return freq;
	}

	/**
	 * Takes the first line of /proc/meminfo and keeps the number between the colon and the
	 * character before the 'k'. For "MemTotal:  1867028 kB", the text after the colon is "
	 * 1867028 kB", the 'k' is at index 10, and substring(0, 9) trimmed gives "1867028". Gives ""
	 * on IOException.
	 */
	private static String getTotalMemory() {
		String strMemory = "";
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fr, 1024);
			strMemory = reader.readLine();
			if (strMemory != null) {
				int nRtn = strMemory.indexOf(":");
				if (nRtn > 0) {
					strMemory = strMemory.substring(nRtn + 1);
					nRtn = strMemory.indexOf("k");
					if (nRtn > 0) {
						strMemory = strMemory.substring(0, nRtn - 1);
						strMemory = strMemory.trim();
					}
				}
			}
			reader.close();
		} catch (IOException e) {
		}
		return strMemory;
	}

	/**
	 * Uses the first running process whose name contains the package name, records its pid, and
	 * returns its total private dirty memory in kB; returns 0 if nothing matches.
	 */
	private int getSelfMemory() {
		int nMemSelf = 0;
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		if(procInfos != null)
		{
			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) 
			{
				if(runningAppProcessInfo.processName.indexOf( mContext.getPackageName())!=-1)
				{
					int pids[] = new int[1];
					pids[0] = runningAppProcessInfo.pid;
					pid = pids[0];
					Debug.MemoryInfo[] self_mi = am.getProcessMemoryInfo(pids);
					nMemSelf = self_mi[0].getTotalPrivateDirty();
					break;
				}
			}	
		}
		else
			voLog.i(TAG, "there is no running process.");
		
		return nMemSelf;
	}
	
	private int getFreeMemory() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(mi);
		// availMem is in bytes; dividing by 1024 gives kB, the same unit as the meminfo total it
		// is subtracted from.
		return (int) (mi.availMem / 1024);
	}

	/**
	 * Counts the directory entries cpu0 to cpu9, since the pattern allows one digit only; on any
	 * exception, including a null listing, the count stays 1.
	 */
	private static int getNumCores() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a single digit number
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}
		int nCPUCount = 1;
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			nCPUCount = files.length;
			// Return the number of cores (virtual CPU devices)
		} catch (Exception e) {
		}

		return nCPUCount;
	}

	/**
	 * Sent once, in this order: type as manufacturer_product_model, CPU ABI with core count and
	 * cpu0 max frequency, OS release, then screen width and height in pixels.
	 */
	private void reportStaticDeviceInfo() {
		// report Type
		// "Manufacturer_Product_Model"
		Report(VOAC_EVENT_SUBTYPE.VOAC_Device_Type, Build.MANUFACTURER + "_"
				+ Build.PRODUCT + "_" + Build.MODEL, null);

		// report CPU
		Report(VOAC_EVENT_SUBTYPE.VOAC_Device_CPU, Build.CPU_ABI, new long[] {
				getNumCores(), getMaxCpuFreq().longValue() });

		// report OS
		Report(VOAC_EVENT_SUBTYPE.VOAC_Device_OS, Build.VERSION.RELEASE, null);
		
		DisplayMetrics metrics = mContext.getApplicationContext().getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_ScreenResolution, Integer.valueOf(width), Integer.valueOf(height)); 
        
	}

	/**
	 * Unknown subtypes and any subtype not listed fall to the default and are reported as WWAN.
	 */
	private static int getMobileNetworkType(int subType) {
		VOAC_NETWORK_SUBTYPE networkSubType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_WWAN;
		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			networkSubType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_2G;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			networkSubType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_3G;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			networkSubType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_4G;
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		default:
			networkSubType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_WWAN;
			break;
		}
		return networkSubType.getValue();
	}

	/**
	 * Runs on the timer thread while holding mMutex. Used memory is total minus free, and if the
	 * meminfo number cannot be parsed the total is 0.
	 */
	private void reportPeriodicDeviceInfo() {
		// report Memory
		int nVOPlayerUsage = getSelfMemory();
		int nTotalMemory = 0;
		try {
			nTotalMemory = Integer.parseInt(getTotalMemory());
		} catch (final NumberFormatException e) {

		}
		int nTotalFree = getFreeMemory();
			voLog.v(TAG, "MemoryUsage : Report memory usage "
					+ "Player Usage: %d, " + "Total Usage: %d, "
					+ "Free Memory: %d", nVOPlayerUsage, nTotalMemory
					- nTotalFree, nTotalFree);
		Report(VOAC_EVENT_SUBTYPE.VOAC_Device_MemoryUsage, nVOPlayerUsage,
				nTotalMemory - nTotalFree, nTotalFree);

		// report Connection
		int intV = 0;

		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				intV = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_WIFI.getValue();
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				intV = getMobileNetworkType(networkInfo.getSubtype());
			}
		}
		Report(VOAC_EVENT_SUBTYPE.VOAC_Device_Connection, intV, null);

		// report Power
		intV = (int) (SystemClock.uptimeMillis() / 1000); // Second
		Report(VOAC_EVENT_SUBTYPE.VOAC_Device_Power, m_battery, intV);
	}

	private boolean startTimer() {
		// restart or retry
		closeTimer();
		timerTask = new TimerTask() {
			public void run() {
				mMutex.lock();
				try {
					reportPeriodicDeviceInfo();
				} finally {
					mMutex.unlock();
				}
			}
		};
		if (this.timer == null)
			this.timer = new Timer();
		this.timer.schedule(timerTask, 0, m_nInterval * 1000);
		voLog.v(TAG, "Start Analyze!");
		return true;
	}

	/**
	 * Reporting period in seconds.
	 */
	private int m_nInterval = 3;

	public static String getUUID() {
		return m_uuid;
	}

	private int Report(VOAC_EVENT_SUBTYPE subType, Object value1, Object value2) {
		// Three-value form; the fourth value is passed as null.
		return Report(subType, value1, value2, null);
	}

	/**
	 * @return -1 if there is no player.
	 */
	private int Report(VOAC_EVENT_SUBTYPE subType, Object value1,
			Object value2, Object value3) {
		return ((mPlayer == null) ? -1: mPlayer.reportAnalyticsData(subType, value1, value2, value3));
	}
}
