/* Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android, not served): the
 * push service; binding an account keeps it and reports success on the main thread. */
package com.alibaba.sdk.android.push;

import android.os.Handler;
import android.os.Looper;

public class CloudPushService {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAccount;

    public void bindAccount(final String account, final CommonCallback callback) {
        mAccount = account;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(account);
                }
            }
        });
    }
}
