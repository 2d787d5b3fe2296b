/*
 * Mirrors the Global cart fields for one shop, keyed by shop_id, so that ShopOrderFragment can
 * copy them back.
 */
package com.zenrelix.waimai.model;

import java.util.List;

/**
 * One shop's saved cart.
 */
public class ShopCache {
    public int shop_id;
    public List<Data> OrderInfos;
    public List<Data> mShopCarList;
    public List<Data> cateList;
    public float totalprice;
    public int number;
}
