/*
 * Stand-in for the Fabric SDK, an outside service that can't be had: a kit is a part that Fabric
 * starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
