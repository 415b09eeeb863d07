/*
 * Stand-in for the Fabric SDK, an outside service that can't be had: it keeps the kits the app
 * starts it with and records the start in the log; nothing is sent.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {

	private static Fabric sInstance;

	private final List<Kit> mKits;

	private Fabric(Kit... kits) {
		mKits = Arrays.asList(kits);
	}

	public static synchronized Fabric with(Context context, Kit... kits) {
		if (sInstance == null) {
			sInstance = new Fabric(kits);
			for (Kit kit : sInstance.mKits) {
				Log.i("Fabric", "started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
			}
		}
		return sInstance;
	}
}
