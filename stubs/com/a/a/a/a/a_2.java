/*
 * Stand-in for com.a.a.a.a.a_2, an obfuscated rate prompt that no registry serves: a() shows a
 * dialog whose rate button opens the app's store page and whose later button closes it.
 */
package com.a.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class a_2 {
    private final Context context;
    private final String packageName;
    private int firstCount;
    private int secondCount;
    private String title;
    private String laterLabel;
    private String rateLabel;

    public a_2(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public a_2 a(int count) {
        this.firstCount = count;
        return this;
    }

    public a_2 b(int count) {
        this.secondCount = count;
        return this;
    }

    public a_2 a(String title) {
        this.title = title;
        return this;
    }

    public a_2 c(String laterLabel) {
        this.laterLabel = laterLabel;
        return this;
    }

    public a_2 b(String rateLabel) {
        this.rateLabel = rateLabel;
        return this;
    }

    public void a() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(rateLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    }
                })
                .setNegativeButton(laterLabel, null)
                .show();
    }
}
