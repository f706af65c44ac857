/*
 * Collects a name, an optional mobile number and an optional code to register the user.
 * tryRegister validates the input, saves the registration through PrefManager with a fresh random
 * UUID and refreshes the widget data. Without a number it goes on to WelcomeSlide; with one it
 * needs a network connection and opens RegisterSms with that number. A successful result for that
 * request runs tryRegister again.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gheyas.account.R;

import controls.ClearEditText;
import controls.gheyas.GheyasView;

import java.util.UUID;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class Register extends BaseActivity
{
    private Events event = Events.getInstance();
    private PrefManager prefManager = new PrefManager();
    private ClearEditText txtName;
    private ClearEditText txtTel;
    private ClearEditText txtCode;
    private GheyasView txtErrorName;
    private GheyasView txtErrorTel;
    /**
     * Request code for RegisterSms; onActivityResult reruns registration only for this code.
     */
    private static final int REQ_ADD_PHONE = 5648;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        txtName = findViewById(R.id.register_txtName);
        txtTel = findViewById(R.id.register_txtTel);
        txtCode = findViewById(R.id.register_txtCode);
        GheyasView txtAccept = findViewById(R.id.register_txtAccept);

        txtErrorName = findViewById(R.id.register_txtNameError);
        txtErrorTel = findViewById(R.id.register_txtTelError);

        txtAccept.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tryRegister();
            }
        });

        Events.addEventClearErrorField(txtName, txtErrorName);
        Events.addEventClearErrorField(txtTel, txtErrorTel);
    }

    public void tryRegister()
    {
        if (!setError()) return;

        String phone = txtTel.getText().toString().trim();

        // An empty code is stored as null, and each call generates a new random UUID for the saved
        // registration.
        prefManager.setRegister(UUID.randomUUID().toString(), txtName.getText().toString(), phone, null, txtCode.getText().toString().isEmpty() ? null : txtCode.getText().toString());

        event.updateWidgetData();

        if (phone.isEmpty())
        {
            Intent intent = new Intent(this, WelcomeSlide.class);
            startActivity(intent);
            finish();
        }
        else
        {
            // The registration is already saved when this check fails, so the user stays on this
            // screen with it stored and can try again.
            if (!Common.isNetworkAvailable())
            {
                MessageBox.Toast(this, getString(R.string.turn_on_internet));
                return;
            }

            Intent intent = new Intent(this, RegisterSms.class);
            intent.putExtra("ActivityClassName", Index.class.getSimpleName());
            intent.putExtra("phone", phone);
            startActivityForResult(intent, REQ_ADD_PHONE);
            finish();
        }
    }

    /**
     * The name is required. The number is optional but, when given, must be 09 followed by nine
     * digits, eleven in all: 09123456789 passes, while 9123456789 or 0912345678 sets the phone
     * error. Both checks run, so both errors can show at once.
     */
    private boolean setError()
    {
        boolean flag = true;

        if (txtName.getText().toString().trim().isEmpty())
        {
            event.setErrorField(txtName, txtErrorName);
            flag = false;
        }

        String phone = txtTel.getText().toString().trim();

        if (!phone.isEmpty())
        {
            if (!phone.matches("09\\d{9}"))
            {
                event.setErrorField(txtTel, txtErrorTel);
                txtErrorTel.setText(getString(R.string.invalid_phone_number));
                flag = false;
            }
        }

        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Both RESULT_OK and 200 count as success for the number request.
        if ((resultCode == RESULT_OK || resultCode == 200) && requestCode == REQ_ADD_PHONE)
        {
            tryRegister();
        }
    }
}
