/*
 * Holds the root object that StorageInfo writes to and reads from JSON.
 */
package com.zenrelix.waimai.model;

import java.util.List;

/**
 * The saved carts, one entry a shop.
 */
public class Storage {
    public List<ShopCache> shopCache;
}
