/*
 * Holds two fixed plugin directory paths under external storage and a mutable list of loader names
 * that is created on first use.
 */
package com.raltator.whlib.dynamic.engine;

import android.os.Environment;

import java.util.ArrayList;

public class LoaderConfig {
    public static final String PLUGIN_ROOT_PATH = Environment.getExternalStorageDirectory()+ "/Android/data/com.raltator.mobile.app/plugin/";
    public static final String PLUGIN_PATH=Environment.getExternalStorageDirectory()+ "/Android/data/com.raltator.android.app/plugin/1.1.5/";

    private ArrayList<String> loaderName;

    public ArrayList<String> getLoaderName() {
        // Null, whether at start or after setLoaderName(null), is replaced by a new empty list, so
        // callers never receive null.
        if (loaderName == null) {
            loaderName = new ArrayList<String>();
        }
        return loaderName;
    }

    public void setLoaderName(ArrayList<String> loaderName) {
        this.loaderName = loaderName;
    }
}
