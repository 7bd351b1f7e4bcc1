/*
 * Static readers of device state: the CPU maximum frequency from sysfs, the hardware name from
 * Build, and memory figures from ActivityManager, which memoryInfo fetches fresh on every call.
 */
package com.raltator.whlib.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * CPU与内存信息
 */
public class CpuInfo {

	/** CPU最高频率(kHz), 读不到时返回"" */
	public static String getCpuRate() {
		try {
			// Only cpu0's value is read; trim drops surrounding whitespace such as a trailing
			// newline.
			return new String(Files.readAllBytes(new File(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").toPath())).trim();
		} catch (IOException e) {
			return "";
		}
	}

	/** CPU型号 */
	public static String getCpuStype() {
		return Build.HARDWARE;
	}

	/** 可用内存(字节) */
	public static long getAvailMemory(Context context) {
		return memoryInfo(context).availMem;
	}

	/** 已用内存(字节) */
	public static long getUsedMemory(Context context) {
		ActivityManager.MemoryInfo info = memoryInfo(context);
		// Used memory is total minus available, e.g. 4,000,000,000 − 1,500,000,000 = 2,500,000,000
		// bytes.
		return info.totalMem - info.availMem;
	}

	private static ActivityManager.MemoryInfo memoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}
}
