/*
 * Serves as one catch-all record that Gson fills from any server answer. Fields absent from an
 * answer keep their Java defaults, and nested lists arrive as items of the same type.
 */
package com.zenrelix.waimai.model;

import java.util.List;

/**
 * Every field the server answers with; lists come as items.
 */
public class Data {
    public List<Data> items;
    // account
    public String token, uuid, nickname, mobile, face, wx_type, rytoken;
    // address
    public String addr_id, contact, addr;
    // money log
    public String money, intro, dateline;
    // order
    public String order_id, shop_title, amount, status, pay_status, comment_status;
    // shop
    public int shop_id;
    public String title, praise, info, phone;
    public float min_amount;
    // menu and reviews
    public String cate_id, product_id, content;
    public float price;
    /** How many of this product are in the cart. */
    public int num;
}
