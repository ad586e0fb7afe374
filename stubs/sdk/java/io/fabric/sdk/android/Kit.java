// Stand-in for the Fabric SDK (not served by any registry): only the calls this project makes.
// Common supertype of the kits passed to Fabric.with (Crashlytics, TwitterCore).
package io.fabric.sdk.android;

public abstract class Kit {
}
