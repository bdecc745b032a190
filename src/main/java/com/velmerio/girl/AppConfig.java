/*
 * Process-wide mutable state that the activities share: the item list, the phone flag and the
 * language code.
 */
package com.velmerio.girl;

import java.util.ArrayList;

public class AppConfig {
    public static ArrayList<String> items = new ArrayList<>();

    public static boolean hasPhone = true;

    public static String language = "en";
}
