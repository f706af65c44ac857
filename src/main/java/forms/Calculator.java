/*
 * A dialog-sized calculator that builds a formatted number in txtResult, applies one pending +, −,
 * × or ÷ at a time against the previous operand, and returns the final text. Each digit press
 * reparses and reformats the whole text. An operator press first resolves any pending operation,
 * then stores the display as oldValue and sets isClear so the next digit starts a new operand. Ok
 * acts as =, and if no operation is left pending and the value has at most 11 digits, it returns
 * the text and the caller's index under RESULT_OK.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.gheyas.account.R;

import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;

public class Calculator extends BaseActivity {
    private GheyasView viewError;
    private GheyasText txtResult;
    /**
     * oldValue is the left operand as shown text; sign is the pending operator's label, empty when
     * none is pending.
     */
    private String oldValue = "", sign = "";
    /**
     * Set after an operator, so the next digit replaces the display instead of adding to it.
     */
    private boolean isClear = false;
    /**
     * Month row index from the caller, sent back unchanged; 0 when there are no extras.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.calculator);

        if (getIntent().getExtras() != null)
            index = getIntent().getExtras().getInt("index", 0);

        // Full screen width, height fitted to the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        txtResult = findViewById(R.id.calculator_result_txt);
        viewError = findViewById(R.id.calculator_Error);

        GheyasView no0 = findViewById(R.id.calculator_0);
        GheyasView no00 = findViewById(R.id.calculator_00);
        GheyasView no000 = findViewById(R.id.calculator_000);
        GheyasView no1 = findViewById(R.id.calculator_1);
        GheyasView no2 = findViewById(R.id.calculator_2);
        GheyasView no3 = findViewById(R.id.calculator_3);
        GheyasView no4 = findViewById(R.id.calculator_4);
        GheyasView no5 = findViewById(R.id.calculator_5);
        GheyasView no6 = findViewById(R.id.calculator_6);
        GheyasView no7 = findViewById(R.id.calculator_7);
        GheyasView no8 = findViewById(R.id.calculator_8);
        GheyasView no9 = findViewById(R.id.calculator_9);

        ImageView imgBack = findViewById(R.id.calculator_Back);
        GheyasView viewC = findViewById(R.id.calculator_C);
        GheyasView viewOk = findViewById(R.id.calculator_Ok);

        GheyasView viewPlus = findViewById(R.id.calculator_Plus);
        GheyasView viewMinus = findViewById(R.id.calculator_Minus);
        GheyasView viewDiv = findViewById(R.id.calculator_Div);
        GheyasView viewX = findViewById(R.id.calculator_X);
        GheyasView viewEqual = findViewById(R.id.calculator_Equal);

        Common.changeFont(viewOk);

        // A button's own label is appended, so "00" and "000" add several zeros at once.
        no0.setOnClickListener(v -> setResultByDigit(v));
        no00.setOnClickListener(v -> setResultByDigit(v));
        no000.setOnClickListener(v -> setResultByDigit(v));
        no1.setOnClickListener(v -> setResultByDigit(v));
        no2.setOnClickListener(v -> setResultByDigit(v));
        no3.setOnClickListener(v -> setResultByDigit(v));
        no4.setOnClickListener(v -> setResultByDigit(v));
        no5.setOnClickListener(v -> setResultByDigit(v));
        no6.setOnClickListener(v -> setResultByDigit(v));
        no7.setOnClickListener(v -> setResultByDigit(v));
        no8.setOnClickListener(v -> setResultByDigit(v));
        no9.setOnClickListener(v -> setResultByDigit(v));

        // Operator labels are compared as text in setResultByOperator, so they must be exactly
        // "+", "−", "×", "÷" and "=".
        viewDiv.setOnClickListener(v -> setResultByOperator(v));
        viewX.setOnClickListener(v -> setResultByOperator(v));
        viewMinus.setOnClickListener(v -> setResultByOperator(v));
        viewPlus.setOnClickListener(v -> setResultByOperator(v));
        viewEqual.setOnClickListener(v -> setResultByOperator(v));

        imgBack.setOnClickListener(v -> {
            if (!txtResult.getText().toString().isEmpty()) {
                // Removes the last shown character, which may be a separator; the next digit press
                // reformats the text.
                txtResult.setText(txtResult.getText().toString().substring(0, txtResult.getText().toString().length() - 1));
                txtResult.setSelection(txtResult.getText().toString().length());
            }
        });
        viewC.setOnClickListener(view -> {
            txtResult.setText("");
            sign = "";
            oldValue = "";
            isClear = false;
        });
        viewOk.setOnClickListener(view -> {
            setResultByOperator(viewEqual);
            // A failed operation leaves its sign pending; the error is already shown.
            if (!sign.isEmpty())
                return;
            // The limit counts digits of the parsed value, so separators don't count; a 12-digit
            // value shows the error and the dialog stays open.
            if (Common.currencyToNumber(txtResult.getText().toString()).toString().length() > 11)
                showError();
            else {
                Intent intent = new Intent();
                intent.putExtra("result", txtResult.getText().toString());
                intent.putExtra("index", index);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The shown text with the new digits added is parsed back to a number and formatted again, so
     * grouping is rebuilt on each press; a parse failure shows the error and leaves the display as
     * it was.
     */
    private void setResultByDigit(View v) {
        if (isClear) {
            txtResult.setText("");
            isClear = false;
        }
        String result;
        try {
            result = Common.toFormatNumber(Common.currencyToNumber(txtResult.getText().toString() + ((GheyasView) v).getText().toString()));
        } catch (Exception ex) {
            showError();
            return;
        }
        txtResult.setText(result);
        txtResult.setSelection(txtResult.getText().toString().length());
    }

    private void setResultByOperator(View v) {
        // A result is computed only when a left operand and an operator are pending and a new
        // operand has been typed (isClear false); two operators in a row just replace the sign.
        if (!isClear && !oldValue.isEmpty() && !sign.isEmpty()) {
            String result;
            switch (sign) {
                case "+":
                    try {
                        result = Common.toFormatNumber(Common.currencyToNumber(oldValue) + Common.currencyToNumber(txtResult.getText().toString()));
                    } catch (Exception ex) {
                        showError();
                        return;
                    }
                    txtResult.setText(result);
                    break;
                case "−":
                    result = Common.toFormatNumber(Common.currencyToNumber(oldValue) - Common.currencyToNumber(txtResult.getText().toString()));
                    txtResult.setText(result);
                    break;
                case "×":
                    try {
                        result = Common.toFormatNumber(Common.currencyToNumber(oldValue) * Common.currencyToNumber(txtResult.getText().toString()));
                    } catch (Exception ex) {
                        showError();
                        return;
                    }
                    txtResult.setText(result);
                    break;
                case "÷":
                    // A zero divisor gives 0 instead of an error. The operands are whole numbers,
                    // so division truncates: 7 ÷ 2 gives 3.
                    if (Common.currencyToNumber(txtResult.getText().toString()) == 0)
                        txtResult.setText("0");
                    else {
                        result = Common.toFormatNumber(Common.currencyToNumber(oldValue) / Common.currencyToNumber(txtResult.getText().toString()));
                        txtResult.setText(result);
                    }
                    break;
            }
        }

        // Example 12 + 3 =: "+" stores oldValue "12" and sign "+" and sets isClear; typing 3
        // replaces the display; "=" computes 15 and clears sign. An empty display also clears the
        // pending sign.
        if (txtResult.getText().toString().isEmpty() || ((GheyasView) v).getText().toString().equals("="))
            sign = "";
        else {
            sign = ((GheyasView) v).getText().toString();
            oldValue = txtResult.getText().toString();
            isClear = true;
        }

        txtResult.setSelection(txtResult.getText().toString().length());
    }

    private void showError() {
        // The error view shows right away and hides again after 2000 ms.
        new Handler().postDelayed(() -> viewError.setVisibility(View.GONE), 2000);
        viewError.setVisibility(View.VISIBLE);
    }
}
