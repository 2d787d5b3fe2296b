/*
 * Collects every activity that calls addActivity into one shared static list, in the order in
 * which they registered.
 */
package com.zenrelix.waimai.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that registered themselves.
 */
public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }
}
