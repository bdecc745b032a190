/*
 * Stand-in for com.lamudi.phonefield.PhoneEditText, which no registry serves: a country Spinner
 * beside an EditText. Parsing and validation are handed on to libphonenumber.
 */
package com.lamudi.phonefield;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class PhoneEditText extends LinearLayout {
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    private final List<Country> countries = new ArrayList<>();
    private final Spinner spinner;
    private final EditText editText;

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (String region : new TreeSet<>(util.getSupportedRegions())) {
            countries.add(new Country(region, util.getCountryCodeForRegion(region)));
        }
        spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, countries));
        editText = new EditText(context);
        addView(spinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        // a number typed or set with "+<dial code>" selects that code's country
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().startsWith("+")) {
                    Phonenumber.PhoneNumber number = parse();
                    if (number != null) {
                        setDefaultCountry(util.getRegionCodeForCountryCode(number.getCountryCode()));
                    }
                }
            }
        });
    }

    public void setDefaultCountry(String iso) {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).code.equalsIgnoreCase(iso)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setError(CharSequence error) {
        editText.setError(error);
    }

    public EditText getEditText() {
        return editText;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber number = parse();
        return number != null && util.isValidNumber(number);
    }

    /** The number in E.164 form when it parses, else the text as typed. */
    public String getPhoneNumber() {
        Phonenumber.PhoneNumber number = parse();
        return number == null ? editText.getText().toString()
                : util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    private Phonenumber.PhoneNumber parse() {
        try {
            return util.parse(editText.getText().toString(), ((Country) spinner.getSelectedItem()).code);
        } catch (NumberParseException e) {
            return null;
        }
    }
}
