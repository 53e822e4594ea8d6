/* Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android, not served): the
 * application's package name, taken from the running application. */
package com.alibaba.sdk.android.ams.common.global;

import android.app.Application;

public class AmsGlobalHolder {

    private AmsGlobalHolder() {
    }

    public static String getPackageName() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }
}
