/*
 * Stand-in for Fabric (stubs/, not the real library): writes the kits it is asked to start to the
 * Android log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) Log.i("Fabric", "started " + kit.getClass().getSimpleName());
    }
}
