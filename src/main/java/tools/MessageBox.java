package tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import controls.gheyas.GheyasView;

public class MessageBox {

    /**
     * Assumes the toast's view is a LinearLayout whose first child is a GheyasView, otherwise the
     * casts throw ClassCastException. Text toasts of apps targeting API 30+ have no view: their
     * font is left as it is.
     */
    public static void Toast(Context ctx, String msg, int textSize) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        if (toast.getView() != null) {
            GheyasView v = (GheyasView) ((LinearLayout) toast.getView()).getChildAt(0);
            Common.changeFont(v, textSize);
        }
        toast.show();
    }
    public static void Toast(Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        if (toast.getView() != null) {
            TextView v = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
            Common.changeFont(v);
        }
        toast.show();
    }

    public static void Show(Context ctx, String title, String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle(Common.getCustomTitle(title, 17));
        dialog.setMessage(msg);

        dialog.setPositiveButton("ادامه", null);
        AlertDialog alert = dialog.create();
        alert.show();
        // This must run after show(), because the dialog's message view and buttons exist only
        // once it is shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        Common.changeFont(textView);
        Common.changeFont(alert.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
