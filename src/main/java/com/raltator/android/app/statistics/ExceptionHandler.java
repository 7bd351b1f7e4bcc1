/*
 * Process-wide crash recorder. init captures device and app details into a WPLogInfo and installs
 * this object as the default uncaught exception handler. On a crash it refreshes the time, network
 * and memory fields, builds the detail from up to three keys pushed through pushStack plus the
 * stack trace, appends the entry as one JSON line to a log file under rootPath, and kills the
 * process. The static helpers choose a file under 32 KB to append to, list and delete log files,
 * and return a file's content deflated and Base64-encoded, which UploadLog sends before deleting
 * the file.
 */
package com.raltator.android.app.statistics;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.raltator.android.app.PayApp;
import com.raltator.whlib.App;
import com.raltator.whlib.tools.CpuInfo;
import com.raltator.whlib.tools.JsonTools;
import com.raltator.whlib.tools.NetInfo;
import com.raltator.whlib.utils.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Stack;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 * 
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	/** UncaughtException处理类INSTANCE */
	private static ExceptionHandler INSTANCE;

	/** 程序的Context对象 */
	private Context mContext;

	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/** 待跟新的WPLogInfo对象 */
	private WPLogInfo info;

	/** 方法栈 */
	private static Stack<String> stack = new Stack<String>();

	/** 根目录 */
	public static String rootPath = Environment.getExternalStorageDirectory() + "/Android/data/com.raltator.android.app/weibolog/";

	private ExceptionHandler() {
	};

	/**
	 * 获取UncaughtExceptionHandler实例
	 * 
	 * @return UncaughtExceptionHandler实例
	 */
	public static ExceptionHandler getInstance() {

		// There is one shared instance, so the info captured by init is the info written at crash
		// time.
		if (INSTANCE == null) {
			INSTANCE = new ExceptionHandler();
		}
		return INSTANCE;
	}

	/** 初始化 */
	public void init(Context ctx) {
		mContext = ctx;
		// Device details are captured once here; happenTime, network and memory again at crash time.
		initInfo();
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/** 初始化info */
	private void initInfo() {
		info = new WPLogInfo();
		info.level = "error";
		// App.instance() and PayApp.instance() must already be set when init runs; PayApp.onCreate
		// sets its own instance first.
		info.uid = App.instance().getEntryInfo().getUid();
		info.happenTime = Calendar.getInstance().getTimeInMillis();
		info.sessionId = PayApp.instance().getOpenUDID() + Calendar.getInstance().getTimeInMillis() + "";
		info.source = "android";
		info.clientInfo = new WPLogInfo.ClientInfo();
		info.clientInfo.cpuFrequency = CpuInfo.getCpuRate();
		info.clientInfo.cpuModel = CpuInfo.getCpuStype();
		info.clientInfo.cpuUsage = "";
		info.clientInfo.deviceBrand = android.os.Build.BRAND;
		info.clientInfo.deviceType = android.os.Build.MODEL;
		info.clientInfo.deviceNetworkType = NetInfo.instance(mContext).getType() + "";
		info.clientInfo.freeMemory = CpuInfo.getAvailMemory(mContext);
		info.clientInfo.usedMemory = CpuInfo.getUsedMemory(mContext);
		info.clientInfo.room = android.os.Build.VERSION.INCREMENTAL;
		info.clientInfo.clientVersion = AppConfig.version;

	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The log is written before the process is killed, since nothing runs after killProcess.
		handleException(ex);
		// 退出程序
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	/**
	 * 自定义错误处理,将日志写到内存卡
	 */
	private void handleException(Throwable ex) {
		StringWriter mStringWriter = new StringWriter();
		PrintWriter mPrintWriter = new PrintWriter(mStringWriter);
		ex.printStackTrace(mPrintWriter);
		info.happenTime = Calendar.getInstance().getTimeInMillis();
		info.clientInfo.deviceNetworkType = NetInfo.instance(mContext).getType() + "";
		info.clientInfo.freeMemory = CpuInfo.getAvailMemory(mContext);
		info.clientInfo.usedMemory = CpuInfo.getUsedMemory(mContext);
		info.detail = "";
		// Keys are joined oldest first. After pushes A, B, C, D, the detail starts "B:C:D:" and
		// the stack trace follows.
		for (int i = 0; i < stack.size(); i++) {
			info.detail += stack.get(i) + ":";
		}
		info.detail += mStringWriter.toString();
		mPrintWriter.close();
		// An empty name here makes appendLog create a new UUID-named file.
		String fileName = getFileName();
		appendLog(fileName, JsonTools.objToJsonString(info) + "\n");
	}

	/**
	 * 获取文件名称 如果返回空字符串表示新创建文件
	 */
	public static String getFileName() {
		String fileName = "";
		File file = new File(rootPath);
		File[] fileArray = file.listFiles();
		// A file is chosen while it is under 32768 bytes, and one entry can push it past that. For
		// example, a 32000-byte file takes a 2000-byte entry, grows to 34000 bytes, and is skipped
		// from then on.
		long _32k = 32768;
		if (fileArray != null) {
			for (int i = 0; i < fileArray.length; i++) {
				// The first match wins, and File.listFiles does not guarantee any order.
				if (fileArray[i].length() - _32k < 0) {
					fileName = fileArray[i].getName();
					break;
				}
			}
		} else {
			// A null listing, such as when the directory does not exist, yields "". appendLog then
			// creates the directory and a new file.
			return "";
		}
		return fileName;
	}

	/**
	 * 追加日志内容到指定文件名称
	 */

	public static void appendLog(String filename, String loginfo) {
		try {
			// Newlines and tabs within an entry are removed; the trailing newline added by
			// handleException stays, so each entry is a line of its own.
			String msg = loginfo.replaceAll("\n", "");
			msg = msg.replaceAll("\t", "");
			if (loginfo.endsWith("\n"))
				msg += "\n";
			File file = null;
			if ("".equals(filename))
				file = new File(rootPath + UUID.randomUUID().toString() + ".txt");
			else
				file = new File(rootPath + filename);

			File parentFile = file.getParentFile();
			// This creates rootPath on the first write.
			if (!parentFile.exists())
				parentFile.mkdirs();
			// The file is opened in append mode, so each call adds a line after the existing ones,
			// using the platform default charset.
			try (OutputStreamWriter opsw = new OutputStreamWriter(new FileOutputStream(file, true))) {
				opsw.write(msg);
			}
		} catch (Exception e) {
			// Failures are only printed, so no exception escapes the crash path and the entry is
			// lost.
			e.printStackTrace();
		}
	}

	/**
	 * 删除某个文件
	 */
	public static void delete(String fileName) {
		File file = new File(rootPath + fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 获取所有的文件
	 */
	public static File[] getFiles() {
		// Returns null when the directory does not exist; UploadLog checks for this.
		File file = new File(rootPath);
		return file.listFiles();
	}

	/**
	 * 获取文件内容
	 */
	public static String fileContent(String fileName) {
		// Stays empty when the file is missing or reading fails, and UploadLog skips the upload in
		// that case.
		String result = "";
		try {
			File file = new File(rootPath + fileName);

			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				int n;
				while ((n = fis.read(buffer)) > 0) {
					bos.write(buffer, 0, n);
				}
				fis.close();
				result = compressData(bos.toByteArray());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Deflate压缩字节 将字节数组进行Base64编码
	 */
	public static String compressData(byte bytes[]) {
		String output = "";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DeflaterOutputStream outputStream = new DeflaterOutputStream(out);
			outputStream.write(bytes);
			// Closing the deflater writes its final block; reading out before the close would give
			// an incomplete stream.
			outputStream.close();
			output = new String(Base64.encode(out.toByteArray()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return output;
	}

	/**
	 * 压入堆栈
	 */
	public static void pushStack(String key) {
		// At most three keys are kept. remove(0) drops the oldest at the bottom and push adds the
		// newest, so [A, B, C] plus D becomes [B, C, D].
		if (stack.size() >= 3) {
			stack.remove(0);
			stack.push(key);
		} else {
			stack.push(key);
		}
	}

}
