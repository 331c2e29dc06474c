/*
 * Reports storage and memory figures. Storage sizes come from StatFs block counts times block
 * size, for the data partition and for external storage. Total RAM is read from the first line of
 * /proc/meminfo, and available RAM comes from ActivityManager. A helper scales a byte count into a
 * b, kb, mb or gb magnitude. Every method is static and independent.
 */
package com.galvanor.launcher.CommUtil;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public class MemoryInfoUtils {
	private static DecimalFormat integerFormat = new DecimalFormat("#0");
	private static DecimalFormat decimalFormat = new DecimalFormat("#0.#");
	/**
	 * Returned by the external-storage methods when nothing is mounted, so callers must check for
	 * a negative value before formatting it.
	 */
	private static final int UNAVAILABLE = -1;

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static long getDataAvailableBytes() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// The operands are already long, so large partitions do not overflow; for example,
		// 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes, which is beyond int
		// range.
		return availableBlocks * blockSize;
	}

	public static long getDataTotalBytes() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	public static long getExternalAvailableBytes() {
		if (isExternalStorageMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return UNAVAILABLE;
		}
	}

	public static long getExternalTotalBytes() {
		if (isExternalStorageMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return UNAVAILABLE;
		}
	}

	/**
	 * 获取手机内存，返回字节
	 * 
	 * @param ctx
	 * @return
	 */
	public static long getTotalMemory(Context ctx) {
		// Stays 0 if the file cannot be read.
		long totalMemorySize = 0;
		String dir = "/proc/meminfo";
		try {
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 2048);
			String memoryLine = br.readLine();
			// Assumes the first line holds MemTotal. For "MemTotal: 2048000 kB", stripping
			// non-digits leaves 2048000, and times 1024L that is 2,097,152,000 bytes, kept in long
			// range.
			String subMemoryLine = memoryLine.substring(memoryLine
					.indexOf("MemTotal:"));
			br.close();
			// meminfo中的单位为KB，转换成字节
			totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll("\\D+",
					"")) * 1024L;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return totalMemorySize;

	}

	/**
	 * 获取可用内存，返回字节
	 * 
	 * @param context
	 * @return
	 */
	public static long getAvailableMemory(Context context) {
		// availMem is in bytes, matching getTotalMemory.
		ActivityManager am = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	/**
	 * 换算成k,m,g
	 * 
	 * @param size
	 * @return
	 */
	public static double formatSize(long size, boolean isInteger) {
		// Returns only the number, not its unit, so the caller must know the same thresholds. For
		// example, 512 returns 512, 1536 returns 1.5 (kb), and 3,221,225,472 returns 3.0 (gb).
		// Zero and negative sizes skip the first branch and are divided by 1024, so -1 returns
		// about -0.001.
		DecimalFormat dfs;
		if (isInteger)
			dfs = integerFormat;
		else
			dfs = decimalFormat;
		if (size < 1024L && size > 0)
			return size; // 返回 b

		if (size < (1024L * 1024L)) // 返回 kb
		{
			return (size / 1024.0);
		}

		if (size < (1024L * 1024L * 1024L)) // 返回 mb
		{
			return (size / (1024.0 * 1024.0));
		}

		return (size / (1024.0 * 1024.0 * 1024.0)); // 返回 gb
	}

	public static long getAvailableMemoryKb(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Integer division truncates, so for example 1,500 bytes reports as 1 KB.
		return mi.availMem / 1024L;
	}
	/**
	 * 获取系统总内存
	 *
	 * @return 系统总内存(KB)
	 */
	public static long getMemTotalKb() {
		//系统内存信息文件
		String path = "/proc/meminfo";
		//总内存大小
		String memTotal = null;
		//读取内存信息的缓冲流
		BufferedReader reader = null;

		try {
			// The first line is read through an 8-char buffer. If the read fails, memTotal stays
			// null and the string handling below throws.
			reader = new BufferedReader(new FileReader(path), 8);
			String line = reader.readLine();
			if (line != null)
				memTotal = line;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex2) {
			ex2.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		//加工字符串,只保留数字
		int begin = memTotal.indexOf(':');
		// Keeps the text between ':' and the first 'k'. For example, "MemTotal:   2048000 kB"
		// yields 2048000, already in KB.
		int end = memTotal.indexOf('k');
		memTotal = memTotal.substring(begin + 1, end).trim();
		return Integer.parseInt(memTotal);
	}
}
