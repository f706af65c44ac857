/*
 * A TextWatcher that rewrites a GheyasInput as a comma-grouped number after each edit. It removes
 * itself while it edits, so its own setText calls do not re-enter afterTextChanged, then strips
 * commas, parses with the default-locale NumberFormat, limits the result to 11 characters and
 * writes back the grouped form. It always reattaches, even after a failure.
 */
package controls;

import android.text.Editable;
import android.text.TextWatcher;

import controls.gheyas.GheyasInput;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

public class NumberTextWatcherForThousandInput implements TextWatcher {

    private GheyasInput editText;

    public NumberTextWatcherForThousandInput(GheyasInput editText) {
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

                // A leading '.' empties the field, which then fails to parse and is handled by the
                // catch; a leading "00" collapses to "0".
                if (value.startsWith(".")) {
                    editText.setText("");
                }
                if (value.startsWith("00")) {
                    editText.setText("0");
                }
                String str = editText.getText().toString().replaceAll(",", "");

                NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());

                Number num = nf.parse(str);

                // Fractions go through BigDecimal to avoid exponent notation: parsing
                // "12345678901.5" gives a Double printed as 1.23456789015E10, made plain as
                // "12345678901.5" and then cut to "12345678901".
                String p = num instanceof Double ? BigDecimal.valueOf(num.doubleValue()).toPlainString() : num + "";

                // Removes one leading zero, turning 0.5 into .5.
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
            ex.printStackTrace();
            editText.addTextChangedListener(this);
        }
    }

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
            // The sign is removed from the integer token because it is added back once at the end:
            // "-1234.5" yields "1,234", then "1,234.5", then "-1,234.5".
            str1 = lst.nextToken().replace("-", "");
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
