/*
 * Shows a full-screen picture passed in the launching intent as bytes, with buttons to close,
 * share and, when allowed, delete it. Delete goes through a popup menu that opens the Confirm
 * screen for a result, and a yes answer is passed back to the caller as result 200. Closing gives
 * RESULT_CANCELED. Sharing writes the picture into the device image store and offers it through a
 * chooser.
 */
package forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import com.gheyas.account.R;

import tools.BaseActivity;
import tools.Common;

public class PictureDisplayDialog extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_dialog_fragment);
        // Stored for the more button's listener, which passes it to the static popup builder as
        // the Activity that receives the confirmation result.
        context = this;
        byte[] bitmapdata = getIntent().getByteArrayExtra("bitamp");
        // The more button, which carries the delete option, is shown unless the caller passes
        // false.
        boolean dlg_hasDeleteOption = getIntent().getBooleanExtra("hasDeleteOption", true);

        LinearLayout dlg_btnClose = findViewById(R.id.image_dialog_fragment_close);
        LinearLayout dlg_btnMore = findViewById(R.id.image_dialog_fragment_more);
        LinearLayout dlg_btnShare = findViewById(R.id.image_dialog_fragment_share);
        ImageView dlg_imgView = findViewById(R.id.image_dialog_fragment_view);

        final Bitmap bitmap = Common.getBitmapFromByteArray(bitmapdata);

        dlg_imgView.setImageBitmap(bitmap);

        dlg_btnClose.setOnClickListener(onCloseClickListener());

        dlg_btnMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPicturePopup(context, v);
            }
        });

        dlg_btnShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // insertImage returns the new item's URI as a string, which is parsed and sent as
                // the stream of an image/jpeg share.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null)));
                startActivity(Intent.createChooser(intent, getString(R.string.sharing)));
            }
        });

        if (dlg_hasDeleteOption)
            dlg_btnMore.setVisibility(View.VISIBLE);
        else
            dlg_btnMore.setVisibility(View.GONE);
    }

    /**
     * Static, so it depends only on the given context, which must be an Activity because the
     * confirmation is started for a result on it. The single menu item has id 1, and only that id
     * is handled.
     */
    public static void showPicturePopup(final Context context, View v)
    {
        PopupMenu popup = new PopupMenu(context, v);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                int id = item.getItemId();

                if (id == 1)
                {
                    Intent intent = new Intent(context, Confirm.class);
                    intent.putExtra("title", "حذف ضمیمه");
                    intent.putExtra("message", "آیا از حذف این ضمیمه مطمئن هستید؟");

                    ((Activity) context).startActivityForResult(intent, REQ_DELETE_IMAGE);
                    return true;
                }
                return false;
            }
        });

        Menu menu = popup.getMenu();
        menu.add(1, 1, 1, Common.getCustomTitle("حذف"));
        popup.show();
    }

    private View.OnClickListener onCloseClickListener()
    {
        return new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Closing reports RESULT_CANCELED, the same as NO_Click, so the caller can tell it
                // apart from a delete (200).
                setResult(RESULT_CANCELED);
                finish();
            }
        };
    }

    public void NO_Click(View v)
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Request code for the Confirm screen; onActivityResult acts only on this code.
     */
    private static final int REQ_DELETE_IMAGE = 250;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This screen closes with 200 (delete) when the confirmation answered yes (200).
        if (requestCode == REQ_DELETE_IMAGE && resultCode == 200) {
            setResult(200);
            finish();
        }
    }

    private Context context;
}
