/*
 * Keeps the hash of the uploaded device info in a private SharedPreferences file. Each get()
 * builds a new instance that reads the stored value once. Setters change only that instance, and
 * save() writes it back.
 */
package com.raltator.whlib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户偏好, 存在SharedPreferences中; set之后要调用save()才会保存
 */
public class UserPrefs {

    private static final String NAME = "whlib_user_prefs";
    private static final String INFO_HASH_VALUE = "infoHashValue";

    private final SharedPreferences prefs;
    private String infoHashValue;

    private UserPrefs(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        infoHashValue = prefs.getString(INFO_HASH_VALUE, "");
    }

    public static UserPrefs get(Context context) {
        return new UserPrefs(context);
    }

    /** 已上传的手机信息的hash值, 未上传时为"" */
    public String getInfoHashValue() {
        return infoHashValue;
    }

    public void setInfoHashValue(String infoHashValue) {
        this.infoHashValue = infoHashValue;
    }

    public void save() {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(INFO_HASH_VALUE, infoHashValue).apply();
    }
}
