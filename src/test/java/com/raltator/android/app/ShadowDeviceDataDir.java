package com.raltator.android.app;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/**
 * The device's file layout under Robolectric: on a device /data/data/<package> is the app's own
 * data directory, and Mysqlite opens its database by that path; under Robolectric the app's data
 * directory is a temporary one, so a database path under /data/data/<package>/ is taken there.
 * Robolectric's own shadow of the class stays in force for the rest.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowDeviceDataDir extends ShadowContextImpl {
	@RealObject
	private Context real;

	@Override
	@Implementation
	public File getDatabasePath(String name) {
		String device = "/data/data/" + real.getPackageName() + "/";
		if (name.startsWith(device))
			return new File(real.getApplicationInfo().dataDir, name.substring(device.length()));
		return super.getDatabasePath(name);
	}
}
