/*
 * Specializes BaseProtocol for MessageIndex, whose only override returns the fixed interface key
 * "message.newindex".
 */
package com.dorronex.cloudtree.activities.message;

import android.support.annotation.NonNull;

import com.dorronex.cloudtree.model.MessageIndex;

public class MessageIndexProtocol extends BaseProtocol<MessageIndex> {
    @NonNull
    @Override
    public String getInterfaceKey() {
        return "message.newindex";
    }
}
