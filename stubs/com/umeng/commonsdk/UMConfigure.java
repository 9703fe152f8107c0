// Stand-in for the part of Umeng's SDK that the served analytics jar lacks (its common SDK):
// set-up calls that do nothing, since no statistics are sent from this host.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }
}
