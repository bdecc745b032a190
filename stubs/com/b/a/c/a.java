/*
 * Stand-in for com.b.a.c.a, an obfuscated toast builder that no registry serves: it builds a real
 * android.widget.Toast whose view shows the text in the given colour, size and typeface, on the
 * given background, beside the given icon.
 */
package com.b.a.c;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class a {
    private final Context context;
    private String text;
    private int textColor;
    private int backgroundColor;
    private int duration;
    private Typeface typeface;
    private boolean bold;
    private int textSizeSp;
    private int iconRes;

    public a(Context context) {
        this.context = context;
    }

    public a a(String text) {
        this.text = text;
        return this;
    }

    public a a(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public a c(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public a b(int duration) {
        this.duration = duration;
        return this;
    }

    public a a(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /** Shows the text in bold. */
    public a a() {
        this.bold = true;
        return this;
    }

    public a d(int textSizeSp) {
        this.textSizeSp = textSizeSp;
        return this;
    }

    public a e(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /** Builds the toast; b() on the result shows it. */
    public Built b() {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(backgroundColor);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
        layout.addView(textView);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        return new Built(toast);
    }

    public static class Built {
        private final Toast toast;

        Built(Toast toast) {
            this.toast = toast;
        }

        public void b() {
            toast.show();
        }
    }
}
