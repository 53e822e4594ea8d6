/*
 * Binds BaseProtocol to YunYingBean, with getInterfaceKey returning the fixed, non-null key
 * "msgnotify".
 */
package com.dorronex.cloudtree.activities.message;

import android.support.annotation.NonNull;

public  class MsgNotifyProtocol extends BaseProtocol<YunYingBean> {
    @NonNull
    @Override
    public String getInterfaceKey() {
        return "msgnotify";
    }
}
