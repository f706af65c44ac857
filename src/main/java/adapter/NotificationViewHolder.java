/*
 * Holds a notice card's title, body, delete and view labels and its image, all found once by id.
 * It also sets their fonts: the body and both action labels at 12, and the title through the
 * one-argument call.
 */
package adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.Common;

class NotificationViewHolder extends RecyclerView.ViewHolder {
    GheyasView txtTitle;
    GheyasView txtBody;
    GheyasView txtDelete;
    GheyasView txtView;
    ImageView img;

    NotificationViewHolder(ViewGroup v) {
        super(v);
        txtTitle = (GheyasView) v.findViewById(R.id.notification_template_txtTitle);
        txtBody = (GheyasView) v.findViewById(R.id.notification_template_txtBody);
        // txtDelete and txtView act as buttons, and the adapter keeps the notice id and link in
        // their tags.
        txtDelete = (GheyasView) v.findViewById(R.id.notification_template_txtDelete);
        txtView = (GheyasView) v.findViewById(R.id.notification_template_txtView);
        img = (ImageView) v.findViewById(R.id.notification_template_img);

        Common.changeFont(txtTitle);
        Common.changeFont(txtBody, 12);
        Common.changeFont(txtDelete, 12);
        Common.changeFont(txtView, 12);
    }
}
