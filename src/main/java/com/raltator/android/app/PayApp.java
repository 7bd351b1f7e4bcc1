/*
 * Application subclass that stores itself in a static field on creation so other code can reach it
 * through instance(), and installs the crash handler at that point. It also supplies device
 * identifiers: the first non-loopback IP address, an ID kept in a file on external storage, the
 * Wi-Fi MAC address, and a shifted and partly swapped form of a MAC string. The activity and
 * previous-package-name fields only hold values that other code sets and reads.
 */
package com.raltator.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;

import com.raltator.android.app.statistics.ExceptionHandler;
import com.raltator.whlib.tools.FileTool;
import com.raltator.whlib.utils.AppConfig;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;

import org.apache.http.client.CookieStore;

public class PayApp extends Application {
	/** instance */
	private static PayApp instance;

	/** activity */
	private Activity activity;

	/** Previous activity package name */
	private String prePackageName;

	/** token */
	public String token;

	public CookieStore cookieStore;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must come before crashHandler.init, because initInfo calls
		// PayApp.instance().getOpenUDID(); in the other order that call would be made on null.
		instance = this;
		/** 初始化崩溃日志框架 */
		ExceptionHandler crashHandler = ExceptionHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static PayApp instance() {
		return instance;
	}

	/**
	 * Returns the first non-loopback address in interface enumeration order, which can be IPv4 or
	 * IPv6. Returns null when there is none or when listing the interfaces throws.
	 */
	public String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {

		}
		return null;
	}

	/**
	 * 获取OpenUDID
	 */
	public String getOpenUDID() {
		// The flag stays true only when the ID was read from the file. Any other source causes the
		// value to be written back, so later calls return the same ID.
		boolean isHaveOpenUDID = true;
		String folderPath = Environment.getExternalStorageDirectory().toString() + AppConfig.uuid_path;
		String openUDID = FileTool.getContent(folderPath, "uuid.txt");
		// A missing or empty file falls back to ANDROID_ID.
		if (openUDID == null || "".equals(openUDID)) {
			isHaveOpenUDID = false;
			openUDID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// A null, listed, or shorter-than-15-character ID is replaced by 64 random bits in hex, and
		// that replacement is saved. Leading zeros are dropped, so the result can be under 16 digits.
		if (openUDID == null || openUDID.equals("9774d56d682e549c") || openUDID.length() < 15) {
			isHaveOpenUDID = false;
			SecureRandom random = new SecureRandom();
			openUDID = new BigInteger(64, random).toString(16);
		}
		if (!isHaveOpenUDID) {
			FileTool.createFile(folderPath, openUDID, "uuid.txt");
		}
		// The "a" prefix is added only to the returned value, not to the saved one, so reading the
		// file back does not stack prefixes.
		return "a" + openUDID;
	}

	/**
	 * Get the local mac address
	 */
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress = "";
		// When the connection info has no MAC address, an empty string is returned.
		if (info.getMacAddress() != null) {
			macAddress = info.getMacAddress();
		}
		return macAddress;
	}

	/**
	 * Mac address coding
	 */
	public String mask(String macAddr) {
		// Example: "00:1a" becomes "001A". Digits are then shifted by 52, so '0' (48) becomes 'd'
		// (100) and '9' becomes 'm'. Letters A to F are shifted by 5, so 'A' becomes 'F' and 'F'
		// becomes 'K'.
		String newMacAddr = macAddr.toUpperCase().replace(":", "");
		System.out.println(newMacAddr);
		char[] macAddrArray = newMacAddr.toCharArray();
		int len = macAddrArray.length;
		char[] newMacAddrArray = new char[len];
		for (int i = 0; i < len; i++) {
			if (macAddrArray[i] >= '0' && macAddrArray[i] <= '9') {
				newMacAddrArray[i] = (char) ((macAddrArray[i] + 52));
			} else if (macAddrArray[i] >= 'A' && macAddrArray[i] <= 'F') {
				newMacAddrArray[i] = (char) ((macAddrArray[i] + 5));
			}
		}
		// 第一个、第二个、第三个与最后一个、倒数第三个、倒数第二个交换
		if (len >= 3) {

			// For a 12-character address, this swaps indices 0 and 11, 1 and 9, and 2 and 10.
			char tmpChar = newMacAddrArray[0];
			newMacAddrArray[0] = newMacAddrArray[len - 1];
			newMacAddrArray[len - 1] = tmpChar;

			tmpChar = newMacAddrArray[1];
			newMacAddrArray[1] = newMacAddrArray[len - 3];
			newMacAddrArray[len - 3] = tmpChar;

			tmpChar = newMacAddrArray[2];
			newMacAddrArray[2] = newMacAddrArray[len - 2];
			newMacAddrArray[len - 2] = tmpChar;
		}
		return new String(newMacAddrArray);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getPrePackageName() {
		return prePackageName;
	}

	public void setPrePackageName(String prePackageName) {
		this.prePackageName = prePackageName;
	}

}
