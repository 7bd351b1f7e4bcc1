/*
 * Holds client-wide state (session, token, cache directory, entry info and mode) in a lazily
 * created singleton, and builds the common parameter map sent with requests. getBaseHashMap
 * combines the device IP, a masked Wi-Fi MAC, a persisted device identifier and entry-info fields
 * with constants from AppConfig. clear drops the singleton, so the next instance() call starts
 * from empty state.
 */
package com.raltator.whlib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;

import com.raltator.whlib.data.EntryInfo;
import com.raltator.whlib.tools.FileTool;
import com.raltator.whlib.utils.AppConfig;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.HashMap;

public class App {
    private static final String TAG = "App";
    private static App instance;
    private String session;
    private File cacheDir;
    private EntryInfo entryInfo;
    /**
     * Read from AppConfig.getOnline() each time a new instance is built, including after clear.
     */
    private int mode = AppConfig.getOnline();

    public String token;

    private App() {
    }

    public static App instance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Only the static reference is dropped; code still holding the old object keeps its
        // session and token.
        instance = null;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * 获取手机网络ip地址
     *
     * @return
     */
    public String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address in interface order, which may be IPv6 or
            // link-local; null when none exists or the interfaces cannot be read.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    public String getOpenUDID(Context context) {
        // Lookup order: a value cached in uuid.txt on external storage, then ANDROID_ID, then a
        // random value; any value not read from the file is written back, so later calls return
        // the same id.
        boolean isHaveOpenUDID = true;
        String path = Environment.getExternalStorageDirectory() + "/Android/data/com.raltator.mobile/uuid/";
        String openUdid = FileTool.getContent(path, "uuid.txt");
        if (openUdid == null || "".equals(openUdid)) {
            isHaveOpenUDID = false;
            openUdid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // A null value, one fixed id value, or anything shorter than 15 characters is replaced;
        // this applies to file contents too.
        if (openUdid == null || openUdid.equals("9774d56d682e549c")
                || openUdid.length() < 15) {
            isHaveOpenUDID = false;
            final SecureRandom random = new SecureRandom();
            // 64 random bits in hex, at most 16 digits since leading zeros are dropped.
            openUdid = new BigInteger(64, random).toString(16);
        }

        if (!isHaveOpenUDID) {
            FileTool.createFile(path, openUdid, "uuid.txt");
        }

        return "a" + openUdid;
    }

    /**
     * 获取本机mac地址
     *
     * @return
     */
    public String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // An empty string instead of null keeps mask from receiving null.
        return info.getMacAddress() != null ? info.getMacAddress() : "";
    }

    /**
     * 对mac地址做掩码处理
     *
     * @return
     */
    public String mask(String macAddress) {
        String rs = macAddress.toUpperCase().replace(":", "");
        System.out.println(rs);
        char[] arr1 = rs.toCharArray();
        int l = arr1.length;
        char[] arr2 = new char[l];
        // Digits 0-9 become d-m (plus 52) and A-F become F-K (plus 5); any other character is left
        // as the zero char.
        for (int i = 0; i < l; i++) {
            if (arr1[i] >= '0' && arr1[i] <= '9') {
                arr2[i] = (char) (arr1[i] + 52);
            } else if (arr1[i] >= 'A' && arr1[i] <= 'F') {
                arr2[i] = (char) (arr1[i] + 5);
            }
        }
        // With at least three characters, positions 0, 1 and 2 swap with l-1, l-3 and l-2; a
        // 12-character MAC swaps 0 with 11, 1 with 9 and 2 with 10. Example: "0a1b" maps to
        // "dFeG", the first swap gives "GFed", and at length four the other two swaps leave it
        // unchanged.
        if (l >= 3) {
            char tmp = arr2[0];
            arr2[0] = arr2[l - 1];
            arr2[l - 1] = tmp;
            tmp = arr2[1];
            arr2[1] = arr2[l - 3];
            arr2[l - 3] = tmp;
            tmp = arr2[2];
            arr2[2] = arr2[l - 2];
            arr2[l - 2] = tmp;
        }
        return new String(arr2);
    }

    /**
     * 请求数据的消息头
     *
     * @return
     */
    public HashMap<String, String> getBaseHashMap(Context context) {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("appType", AppConfig.appType);
        postParams.put("platformType", AppConfig.platformType);
        postParams.put("version", AppConfig.version);
        // clientIp is null when getLocalIpAddress finds no address.
        postParams.put("clientIp", getLocalIpAddress());
        postParams.put("macAddr", mask(getLocalMacAddress(context)));
        postParams.put("deviceIdentify", getOpenUDID(context));
        postParams.put("source", String.valueOf(AppConfig.source));
        // getEntryInfo creates an empty EntryInfo on first use, so these reads always have a
        // holder object.
        postParams.put("sina_f", getEntryInfo().getSina_f());
        postParams.put("sina_from", getEntryInfo().getSina_from());
        postParams.put("sina_wm", getEntryInfo().getSina_wm());
        postParams.put("reqTime", String.valueOf(System.currentTimeMillis()));
        postParams.put("locale", "zh_CN");
        return postParams;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public EntryInfo getEntryInfo() {
        if (entryInfo == null)
            entryInfo = new EntryInfo();
        return entryInfo;
    }

    public void setEntryInfo(EntryInfo entryInfo) {
        this.entryInfo = entryInfo;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
