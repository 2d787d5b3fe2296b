/*
 * Stand-in for the chat SDK's user info.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    /**
     * This stub exposes public final fields, unlike the SDK's UserInfo, which uses getters and
     * setters.
     */
    public final String userId;
    public final String name;
    public final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }
}
