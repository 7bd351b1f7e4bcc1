/*
 * Holds one crash-log record as public fields, with the device details in a nested ClientInfo. The
 * record is turned into JSON for the log file.
 */
package com.raltator.android.app.statistics;

/**
 * 崩溃日志的一条记录, 由JsonTools转为JSON写入日志文件
 */
public class WPLogInfo {
	public String level;
	public String uid;
	public long happenTime;
	public String sessionId;
	public String source;
	public String detail;
	public ClientInfo clientInfo;

	/** 设备信息 */
	public static class ClientInfo {
		public String cpuFrequency;
		public String cpuModel;
		public String cpuUsage;
		public String deviceBrand;
		public String deviceType;
		public String deviceNetworkType;
		/**
		 * The free and used memory values are raw longs, with no unit conversion done in this
		 * class.
		 */
		public long freeMemory;
		public long usedMemory;
		public String room;
		public String clientVersion;
	}
}
