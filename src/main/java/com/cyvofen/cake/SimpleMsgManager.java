/*
 * Process-wide singleton that hands a string tag and a payload to every registered listener,
 * synchronously on the caller's thread. UpdateModule posts UPDATE_WINDOW messages through it.
 */
package com.cyvofen.cake;

import java.util.ArrayList;

public class SimpleMsgManager {
    public static final String UPDATE_WINDOW = "update_window";
    ArrayList<MsgListener> msgListeners = new ArrayList<>();

    private static SimpleMsgManager simpleMsgManager;

    public static SimpleMsgManager getInstance() {
        if (simpleMsgManager == null)
            synchronized (SimpleMsgManager.class) {
                if (simpleMsgManager == null) {
                    simpleMsgManager = new SimpleMsgManager();
                }
            }

        return simpleMsgManager;
    }

    public void addListener(MsgListener msgListener) {
        // Null listeners are dropped. Duplicates are kept and notified once per registration.
        if (msgListener != null)
            msgListeners.add(msgListener);
    }

    public void removeListener(MsgListener msgListener) {
        msgListeners.remove(msgListener);
    }

    public void sendMsg(String msg, Object object) {
        // Size is re-read on each pass, so a listener added during dispatch is also called in this
        // round.
        for (int i = 0; i < msgListeners.size(); i++) {
            msgListeners.get(i).getMsg(msg, object);
        }
    }

    public interface MsgListener {
        void getMsg(String msg, Object object);
    }
}
