/*
 * Stand-in for Crashlytics, a crash reporting service that can't be had: a kit that Fabric starts
 * and that reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
