/*
 * Passes each message to a subclass hook and, when the hook returns true, records its what code;
 * retrievePendingMsg returns that code once and then clears it.
 */
package com.mitatra.stuffmerge;

import android.os.Handler;
import android.os.Message;

public abstract class StateHandler extends Handler {
    /**
     * Only the latest flagged code is kept, since a later flagged message overwrites it; null
     * means nothing is pending.
     */
    private Integer mPendingMsg = null;

    @Override
    public void handleMessage(Message msg) {
        if (handleStateMessage(msg)) {
            mPendingMsg = msg.what;
        }
        super.handleMessage(msg);
    }

    // Returns true when the message's "what" should be remembered as pending.
    protected abstract boolean handleStateMessage(Message message);

    public Integer retrievePendingMsg() {
        // Reading and clearing together means a second call returns null until another message is
        // flagged.
        Integer pendingMsg = mPendingMsg;
        mPendingMsg = null;
        return pendingMsg;
    }
}
