/*
 * Holds the envelope that each call is parsed into; ApiCallback reads all three fields.
 */
package com.zenrelix.waimai.model;

/**
 * The server's answer: error "0" is success, anything else carries a message for the user.
 */
public class JHRepo {
    public String error;
    public String message;
    public Data data;
}
