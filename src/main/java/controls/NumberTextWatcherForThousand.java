/*
 * A TextWatcher that rewrites a GheyasText as a comma-grouped number after each edit. It detaches
 * itself, normalises and parses the text with the default-locale NumberFormat, limits it to 11
 * characters, writes back the grouped form and reattaches. Detaching first stops its own setText
 * calls from re-entering afterTextChanged.
 */
package controls;

import android.text.Editable;
import android.text.TextWatcher;

import controls.gheyas.GheyasText;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

public class NumberTextWatcherForThousand implements TextWatcher {

    private GheyasText editText;

    public NumberTextWatcherForThousand(GheyasText editText) {
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {

        try {
            editText.removeTextChangedListener(this);
            String value = editText.getText().toString();

            if (value != null && !value.equals("")) {

                // A leading '.' clears the field and a leading "00" collapses to "0"; the cleared
                // field then fails to parse and ends in the catch block.
                if (value.startsWith(".")) {
                    editText.setText("");
                }
                if (value.startsWith("00")) {
                    editText.setText("0");
                }
                // Commas are the grouping written by the previous pass, so they are stripped
                // before parsing.
                String str = editText.getText().toString().replaceAll(",", "");

                NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());

                Number num = nf.parse(str);

                // p is in plain notation: "1234" for whole values and "1234.5" for fractions.
                // Anything over 11 characters is cut, e.g. 123456789012 becomes 12345678901.
                String p = num instanceof Double ? new BigDecimal(num.toString()).toPlainString() : num + "";

                // Drops one leading zero, so 0.75 is written as .75; a lone "0" stays.
                if (p.length() > 1 && p.startsWith("0")) {
                    p = p.substring(1);
                }

                if (p.length() > 11) {
                    p = p.substring(0, 11);
                }

                editText.setText(getDecimalFormattedString(p));
                editText.setSelection(editText.getText().toString().length());
            }
            editText.addTextChangedListener(this);

        } catch (Exception ex) {
            // Any parse or format failure still reattaches the watcher, so later edits keep being
            // formatted.
            ex.printStackTrace();
            editText.addTextChangedListener(this);
        }
    }

    /**
     * Groups the integer part in threes from the right and keeps the fraction: "1234567.25" gives
     * "1,234,567.25" and "-1234567" gives "-1,234,567". A value ending in ".0" loses it first, so
     * "12.0" gives "12".
     */
    private String getDecimalFormattedString(String value) {

        if (value.endsWith(".0")) {
            value = value.replace(".0", "");
        }

        StringTokenizer lst = new StringTokenizer(value, ".");

        String str1 = value;
        String str2 = "";
        if (value.startsWith("-")) {
            str1 = value.substring(1);
        }

        if (lst.countTokens() > 1) {
            str1 = lst.nextToken();
            str2 = lst.nextToken();
        }
        String str3 = "";
        int i = 0;
        int j = -1 + str1.length();

        if (str1.charAt(-1 + str1.length()) == '.') {
            j--;
            str3 = ".";
        }
        for (int k = j; k >= 0; k--) {
            if (i == 3) {
                str3 = "," + str3;
                i = 0;
            }
            str3 = str1.charAt(k) + str3;
            i++;
        }
        if (str2.length() > 0) {
            str3 = str3 + '.' + str2;
        }

        if (value.startsWith("-")) {
            return "-" + str3;
        }
        return str3;
    }
}
