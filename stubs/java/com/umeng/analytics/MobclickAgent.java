// Stand-in for the Umeng analytics SDK, which no registry serves: nothing is counted or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
        // no analytics on this machine
    }
}
