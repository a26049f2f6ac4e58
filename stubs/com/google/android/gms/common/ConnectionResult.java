// Stand-in for Google Play services (not rebuilt here): the result code of a device that has them.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
