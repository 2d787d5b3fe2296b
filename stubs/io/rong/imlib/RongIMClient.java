/*
 * Stand-in for the chat SDK's client types (the 2.x SDK the app calls is not served): only the
 * callbacks and listener the app implements.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public enum ErrorCode {
        /**
         * This stub has only UNKNOWN, unlike the SDK's ErrorCode, which lists many specific codes.
         */
        UNKNOWN
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: how many received messages are still to come. */
        boolean onReceived(Message message, int left);
    }
}
