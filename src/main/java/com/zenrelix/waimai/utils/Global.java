/*
 * Holds app-wide state in static fields that screens read and write directly: request values such
 * as token and city_id, navigation flags, and the open shop's cart, which ShopOrderFragment resets
 * or restores. Nothing here is written to disk, so these values last only as long as the process.
 */
package com.zenrelix.waimai.utils;

import android.support.v4.app.Fragment;

import com.zenrelix.waimai.model.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by the screens while the app runs.
 */
public class Global {
    /** Base address of the API server. */
    public static String baseUrl = "http://waimai.example";
    public static final String CUSTOM = "custom";
    public static final String ANDROID = "android";
    /**
     * token and city_id are sent as the TOKEN and CITY_ID fields of every ApiModule.request.
     */
    public static String token = "";
    public static String wx_type = "";
    public static String city_id = "";
    /** Raised when the order tab opened the login screen, so a good login returns to it. */
    public static boolean ENTRY_ORDER = false;
    /** The order page's "to complete" list. */
    public static Fragment toCompleteFragment;
    /** The address picked in AddressActivity; isAddress tells that a pick was made. */
    public static Data chooseAddress;
    public static boolean isAddress = false;
    public static String shopName = "";
    /** The open shop's menu as shown: each category followed by its products with their counts. */
    public static List<Data> list = new ArrayList<>();
    /** The cart's lines: the products whose count is above 0. */
    public static List<Data> mShopCarList = new ArrayList<>();
    /** The open shop's categories. */
    public static List<Data> cateList = new ArrayList<>();
    /**
     * The running cart total and item count; each product tap adds the product's price and one.
     */
    public static float totalprice = 0;
    public static int number = 0;
}
