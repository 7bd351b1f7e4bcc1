/*
 * Gathers device, screen, SIM and telephony details into a parameter map and posts it as the
 * saveDeviceInfo operation. The MAC address and device identifier pass through App's mask before
 * they are sent. When the server answers with success, the handler stores the returned hash value
 * in UserPrefs and saves it. The request is sent only when the context is an Activity, because the
 * screen metrics come from its window manager.
 */
package com.raltator.whlib.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.raltator.whlib.App;
import com.raltator.whlib.data.CollectInfoRes;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.prefs.UserPrefs;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

/**
 * 收集手机信息
 * 
 */
public class CollectPhoneInfo {

	private final static String TAG = "CollectPhoneInfo";
	private Context context;
	/**
	 * Built once in the constructor and read for every telephony field below.
	 */
	private TelephonyInfo telephonyInfo;
	private Handler networkhandler;

	public CollectPhoneInfo(Context context) {
		this.context = context;
		telephonyInfo = new TelephonyInfo(context);
	}

	public void collectPhoneInfo() {

		// Any context that is not an Activity, including null, returns here without sending
		// anything.
		if (context == null || !(context instanceof Activity)) {
			return;
		}

		// A plain map is used rather than the app's base map, so only the keys put below are sent.
		HashMap<String, String> postParams = new HashMap<String, String>();
		DisplayMetrics metrics = new DisplayMetrics();
		// 获取手机屏幕分辨率
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		postParams.put("operationType", "saveDeviceInfo");
		postParams.put("telSoftVersion",
				telephonyInfo.getDeviceSoftwareVersion());
		postParams.put("simNetType", String.valueOf((telephonyInfo.getNetworkType())));
		postParams.put("source", String.valueOf(AppConfig.source));
		postParams.put("devModel", Build.MODEL);
		postParams.put("releaseVersion", Build.VERSION.RELEASE);
		postParams.put("startNetReason", NetInfo.instance(context).getReason());

		postParams.put("scrDensity", String.valueOf(metrics.density));
		// For example, a width of 1080 and a height of 1920 pixels give "1080x1920".
		postParams.put("scrResolution", metrics.widthPixels + "x"
				+ metrics.heightPixels);
		postParams.put("macAddr",
				App.instance().mask(App.instance().getLocalMacAddress(context)));
		postParams.put("deviceIdentify",
				App.instance().mask(App.instance().getOpenUDID(context)));

		postParams.put("lineNum", telephonyInfo.getLine1Number());
		postParams.put("operName", telephonyInfo.getOperatorName());
		postParams.put("phoneType", String.valueOf(telephonyInfo.getPhoneType()));
		postParams.put("simCountryIso", telephonyInfo.getSimCountryIso());
		postParams.put("devBrand", Build.BRAND);
		postParams.put("simSerialNum", telephonyInfo.getSimSerialNumber());
		postParams.put("simState", String.valueOf(telephonyInfo.getSimState()));
		postParams.put("telImei", telephonyInfo.getDeviceId());
		postParams.put("telImsi", telephonyInfo.getImsi());
		postParams.put("telNetCountryIso",
				telephonyInfo.getNetworkCountryIso());
		postParams.put("telSoftVersion",
				telephonyInfo.getDeviceSoftwareVersion());

		// The handler is created on first use and reused by later calls on the same instance.
		SNetworkProxy proxy = new SNetworkProxy(getDefaultNetworkHandler());
		proxy.postRequest(context, AppConfig.getServicePlatform(),
				"saveDeviceInfo", postParams,
				CollectInfoRes.class);
	}

	public Handler getDefaultNetworkHandler() {

		if (networkhandler == null) {
			networkhandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// Any exception while reading the response, such as a null result, is only
					// logged.
					try {
						switch (msg.what) {
						case 0: {
							CollectInfoRes res = (CollectInfoRes) msg
									.getData().getSerializable("json_result");

							// Only a success code updates the stored hash value. Other codes, and
							// failed requests (which have no case here), leave the preferences
							// unchanged.
							if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS
									.getValue()) {
								UserPrefs up = UserPrefs.get(context);
								up.setInfoHashValue(res.body.getHashValue());
								// setInfoHashValue alone does not persist the value; save writes
								// it out.
								up.save();
							}
							break;
						}
						}
					} catch (Exception e) {
						LOG.e(TAG, "" + e);
					}

				};
			};
		}
		return networkhandler;

	}

}
