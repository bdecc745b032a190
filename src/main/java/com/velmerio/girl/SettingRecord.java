/*
 * Gson target for one row of the settings table; both columns bind to String fields, so the string
 * values queryJson produces map directly.
 */
package com.velmerio.girl;

import com.google.gson.annotations.SerializedName;

public class SettingRecord {

    @SerializedName("last_phone_saved")
    String lastPhoneSaved;
    @SerializedName("countlastnum")
    String countLastNum;

    SettingRecord() {

    }

    public String getLastPhoneSaved() {
        return lastPhoneSaved;
    }

    public String getCountLastNum() {
        return countLastNum;
    }
}
