/*
 * Stand-in for the chat SDK's entry point and chat cloud (the 2.x SDK the app calls is not
 * served, and newer ones differ and need native code). It runs in process: connect reads the user
 * id out of a token of the form "rong:<user id>" that the API stand-in issues at login, push
 * delivers a message as the chat server would, and startPrivateChat records the conversation that
 * the SDK's own chat screen would show.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final String TOKEN_PREFIX = "rong:";
    private static final RongIM instance = new RongIM();
    private static RongIMClient.OnReceiveMessageListener listener;
    private static String connectedUserId;

    public UserInfo currentUserInfo;
    public boolean messageAttachedUserInfo;
    /** The open private conversation: its target id and title. */
    public String chatTargetId, chatTitle;

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        // This stub checks the token locally and calls back at once, unlike the SDK, which checks
        // tokens with its server and answers asynchronously.
        if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
            callback.onTokenIncorrect();
            return;
        }
        // Whatever follows the prefix becomes the user id, so "rong:1001" connects as user 1001.
        connectedUserId = token.substring(TOKEN_PREFIX.length());
        callback.onSuccess(connectedUserId);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener receiveListener) {
        listener = receiveListener;
    }

    /** Delivers messages to the connected user's listener, as the chat server pushes them. */
    public static void push(Message... messages) {
        if (listener == null || connectedUserId == null) {
            return;
        }
        for (int i = 0; i < messages.length; i++) {
            listener.onReceived(messages[i], messages.length - 1 - i);
        }
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        chatTargetId = targetId;
        chatTitle = title;
    }
}
