/*
 * Holds the signed-in account's fields, which AccountInfo stores as JSON.
 */
package com.zenrelix.waimai.model;

/**
 * The logged-in account as stored on the device.
 */
public class Account {
    public String token;
    public String nickname;
    public String mobile;
    public String face;
    /** Path of the last cropped avatar, shown until the screen is left. */
    public String temppath;
    public boolean bangding;
}
