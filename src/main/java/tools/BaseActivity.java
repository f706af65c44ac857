/*
 * Shared activity base that other screens extend for common UI chores: tinting views and
 * drawables, toggling the soft keyboard, a full-screen loading overlay, pop-up menus, and
 * launching viewers, share sheets or browsers for files and links. Runtime permissions go through
 * permissionReq, which stores one SuccessFailureListener in a field that
 * onRequestPermissionsResult later fires and clears, so only the most recent pending request gets
 * its callback. Picture selection chains a chooser dialog, a permission request, then a camera or
 * gallery activity whose result onActivityResult decodes and hands to the stored PictureListener.
 * shareFile and openFile wrap their FileProvider work in that same permission flow.
 */
package tools;

import adapter.ListAdapterTransact;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.gheyas.account.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import db.Bll;

import forms.ActivityMainFragDashboard;

import interfaces.OnObjectClickListener;
import interfaces.PictureListener;
import interfaces.SuccessFailureListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import model.ReportListModel;

public class BaseActivity extends AppCompatActivity {

    /**
     * Views the string with whatever activity handles ACTION_VIEW for it; unlike openLink, the
     * string is parsed as given, so it must already carry its scheme.
     */
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Binds the given list to the recycler through a new ListAdapterTransact and returns that same
     * list object. The recycler itself is handed to the adapter only when whoIamCall equals the
     * dashboard fragment's class name; any other caller passes null there.
     */
    public List<ReportListModel> loadTransaction(List<ReportListModel> transaction, RecyclerView recycler, String selectedDate, String whoIamCall, boolean isDetail) throws Exception {
        // Fails fast with a localized exception, before touching the recycler, when the shared Bll
        // instance has a recorded Error.
        if (Bll.getInstance().Error != null) {
            throw new Exception(getResources().getString(R.string.error_during_operation));
        }
        //noinspection ConstantConditions
        ListAdapterTransact adapter = new ListAdapterTransact(this, whoIamCall.equals(ActivityMainFragDashboard.class.getName()) ? recycler : null, transaction, selectedDate, whoIamCall, isDetail);
        recycler.setAdapter(adapter);
        return transaction;
    }

    /**
     * Takes a resolved ARGB color, not a resource id: an ImageView's current drawable gets an
     * SRC_ATOP filter, a TextView gets its text color, and any other view type is left unchanged.
     */
    public void setViewColor(View view, @ColorInt int color) {
        if (view instanceof ImageView) {
            ((ImageView) view).getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * Resource-id overload: loads the drawable, then tints it through the Drawable overload below.
     */
    public Drawable setDrawableColor(int drawable, int color) {
        return setDrawableColor(getResources().getDrawable(drawable), color);
    }

    /**
     * Here color is a color resource id resolved through getResources, unlike setViewColor; the
     * filter is set on the passed drawable, and that same object is returned.
     */
    public Drawable setDrawableColor(Drawable drawable, int color) {
        drawable.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * Tints the view's existing background with a color resource id and sets it back as the
     * background.
     */
    public void setBackgroundColor(View view, int color) {
        view.setBackground(setDrawableColor(view.getBackground(), color));
    }

    /**
     * Shows or hides the soft keyboard relative to the focused view; when nothing has focus a
     * throwaway View is created so both calls still have a target, and hiding then uses that
     * view's window token.
     */
    public void keyboardStatus(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        View fView = this.getCurrentFocus();
        if (fView == null)
            fView = new View(this);
        if (isShow) {
            //noinspection ConstantConditions
            imm.showSoftInput(fView, 0);
        } else {
            //noinspection ConstantConditions
            imm.hideSoftInputFromWindow(fView.getWindowToken(), 0);
        }
    }

    /**
     * Resolves a drawable resource id by name at runtime, e.g. s = "ic_save" looks up
     * "drawable/ic_save" in this app's package; getIdentifier returns 0 when no such resource
     * exists.
     */
    public int getImageId(String s) {
        String imgName = "drawable/" + s;
        return getResources().getIdentifier(imgName, null, getPackageName());
    }

    /**
     * Builds a view or send intent for the file, exposed through this app's FileProvider authority
     * (package name plus ".fileprovider"), and starts it, for a result when request is non-null. A
     * null file returns at once with nothing launched.
     */
    public void openOrShare(EnumManager.IntentMode intentMode, File file, @Nullable Integer request) {
        if (file == null) return;
        // The extension keeps its dot, e.g. "report.xls" gives ".xls", and only picks the wording
        // of the missing-app toast; with no dot anywhere in the path, substring(-1) throws.
        String extension = file.toString().substring(file.toString().lastIndexOf("."));
        Intent intent = new Intent(intentMode.getValue());
        String type;
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        type = (Common.getType(file).equals("application/x-trash") ? "file/*" : Common.getType(file));
        // show mode puts the URI in the data field for a viewer, send mode puts it in EXTRA_STREAM
        // with the file name as subject; both grant read access because the receiving app cannot
        // otherwise open a content URI from this provider.
        if (intentMode.equals(EnumManager.IntentMode.show)) {
            intent.setDataAndType(uri, type);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (intentMode.equals(EnumManager.IntentMode.send)) {
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            if (request == null)
                startActivity(intent);
            else
                startActivityForResult(intent, request);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught here: the toast names Excel for ".xls" and PDF for
            // any other extension.
            MessageBox.Toast(this, getString(R.string.display_file_program) + getResources().getString(R.string.space) + (extension.equals(".xls") ? getString(R.string.excel) : getString(R.string.pdf)) + getResources().getString(R.string.space) + getString(R.string.not_available));
        }
    }

    /**
     * Overlay currently attached by showWait, or null when none is shown.
     */
    private RelativeLayout r1;

    /**
     * true adds a full-screen translucent overlay with a centered, endlessly looping Lottie
     * animation sized by toolbar_icon; making the overlay clickable swallows touches meant for the
     * views beneath. false detaches it and clears the field.
     */
    public void showWait(boolean show) {
        // Calls should be paired true then false, since r1 only holds the overlay created by the
        // latest true call.
        if (show) {
            r1 = new RelativeLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.toolbar_icon), (int) getResources().getDimension(R.dimen.toolbar_icon));
            r1.setBackgroundColor(getResources().getColor(R.color.wait_transparent));
            r1.setGravity(Gravity.CENTER);
            LottieAnimationView iv = new LottieAnimationView(this);
            iv.setAnimation("lottie/loading_wait.json");
            iv.setRepeatCount(LottieDrawable.INFINITE);
            iv.setSpeed(1);
            iv.playAnimation();
            r1.addView(iv, params1);
            addContentView(r1, params);
            r1.setClickable(true);
        } else {
            // false without a prior true finds r1 null and does nothing.
            if (r1 != null) {
                ((ViewGroup) r1.getParent()).removeView(r1);
                r1 = null;
            }
        }
    }

    /**
     * Once both storage permissions are granted, shares the file through the system chooser with a
     * FileProvider URI and a MIME type guessed from the file name. On denial this failure callback
     * does nothing; onRequestPermissionsResult shows its own toast.
     */
    public void shareFile(File file) {
        SuccessFailureListener successFailureListener = new SuccessFailureListener() {
            @Override
            public <T> void onSuccess() {
                String applicationPackageName = getApplicationContext().getPackageName();
                String authority = applicationPackageName + ".fileprovider";
                Uri uri = FileProvider.getUriForFile(getActivity(), authority, file);
                ShareCompat.IntentBuilder.from(BaseActivity.this.getActivity())
                        .setStream(uri) // uri from FileProvider
                        .setType(URLConnection.guessContentTypeFromName(file.getName()))
                        .startChooser();
            }

            @Override
            public void failure() {
            }
        };
        List<String> l = new ArrayList<>();
        l.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        l.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionReq(l, successFailureListener);

    }

    /**
     * Same permission flow as shareFile, but launches ACTION_VIEW with a type from
     * Common.findIntentType and read access on the URI.
     */
    public void openFile(File file) {
        SuccessFailureListener successFailureListener = new SuccessFailureListener() {
            @Override
            public <T> void onSuccess() {
                String applicationPackageName = getApplicationContext().getPackageName();
                String authority = applicationPackageName + ".fileprovider";
                Uri uri = FileProvider.getUriForFile(getActivity(), authority, file);
                Intent intent = ShareCompat.IntentBuilder.from(BaseActivity.this.getActivity())
                        .getIntent()
                        .setDataAndType(uri, Common.getInstance().findIntentType(file.getName()))
                        .setAction(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // resolveActivity checks for a handler first, so a missing viewer yields a toast
                // instead of an ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(BaseActivity.this, R.string.no_application_to_run_file, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure() {
            }
        };
        List<String> l = new ArrayList<>();
        l.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        l.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionReq(l, successFailureListener);

    }

    public void openLink(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Single-permission convenience that wraps the name in a list and delegates.
     */
    public void permissionReq(String per, SuccessFailureListener successFailureListener) {
        List<String> l = new ArrayList<>();
        l.add(per);
        permissionReq(l, successFailureListener);
    }

    /**
     * Callback for the permission request in flight; set by permissionReq and cleared after every
     * permission result.
     */
    private SuccessFailureListener permissionListener;
    /**
     * Request code that lets onRequestPermissionsResult pick out requests made by permissionReq.
     */
    private static final int REQ_PERMISSION = 894;

    /**
     * Asks only for permissions not yet granted. If none are missing, including an empty list,
     * onSuccess runs at once on this call; otherwise the answer arrives later in
     * onRequestPermissionsResult.
     */
    public void permissionReq(List<String> permission, SuccessFailureListener successFailureListener) {
        permissionListener = successFailureListener;
        List<String> permList = new ArrayList<>();
        for (String perm : permission) {
            int permCheck = ActivityCompat.checkSelfPermission(this, perm);
            if (permCheck != PackageManager.PERMISSION_GRANTED) {
                permList.add(perm);
            }
        }
        if (permList.size() > 0) {
            ActivityCompat.requestPermissions(this, permList.toArray(new String[permList.size()]), REQ_PERMISSION);
        } else {
            if (permissionListener != null) {
                permissionListener.onSuccess();
            }
        }
    }

    /**
     * Listener for the pending camera or gallery pick, stored by choosePicture and cleared in
     * onActivityResult once a matching OK result arrives.
     */
    private PictureListener pictureListener;
    /**
     * Distinct request codes that onActivityResult and dataIntentToBitmap use to tell gallery
     * results from camera results.
     */
    private static final int REQ_GALLERY = 652;
    private static final int REQ_CAMERA = 668;

    /**
     * Shows a two-item list: index 0 launches the camera capture intent, index 1 an image
     * ACTION_PICK wrapped in a chooser. Each path first requests WRITE_EXTERNAL_STORAGE and shows
     * an access-error dialog on denial; the picture itself comes back through onActivityResult.
     */
    public void choosePicture(final PictureListener pictureListener) {
        this.pictureListener = pictureListener;
        final List<String> l = new ArrayList<>();
        l.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] items = {"دوربین", "گالری"};
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("نوع انتخاب عکس")
                .setItems(items, (di, i) -> {
                    if (i == 0) {
                        permissionReq(l, new SuccessFailureListener() {
                            @Override
                            public <T> void onSuccess() {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, REQ_CAMERA);
                            }

                            @Override
                            public void failure() {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity())
                                        .setTitle(getString(R.string.access_error))
                                        .setMessage(getString(R.string.access_error_message));
                                builder.create().show();
                            }
                        });
                    } else if (i == 1) {
                        permissionReq(l, new SuccessFailureListener() {
                            @Override
                            public <T> void onSuccess() {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_PICK);
                                Intent intent1 = Intent.createChooser(intent, "انتخاب تصویر");
                                startActivityForResult(intent1, REQ_GALLERY);
                            }

                            @Override
                            public void failure() {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity())
                                        .setTitle(getString(R.string.access_error))
                                        .setMessage(getString(R.string.access_error_message));
                                builder.create().show();
                            }
                        });
                    }
                });
        // After show(), the dialog's title panel and title template are fetched by id and aligned
        // to the end and right, with the panel's font changed through Common.changeFont.
        AlertDialog dialog = builder.create();
        dialog.show();
        LinearLayout topPanel = dialog.findViewById(com.airbnb.lottie.R.id.topPanel);
        topPanel.setGravity(Gravity.END);
        Common.changeFont(topPanel);
        LinearLayout titleTemplate = dialog.findViewById(com.airbnb.lottie.R.id.title_template);
        titleTemplate.setGravity(Gravity.RIGHT);
    }

    /**
     * Gallery results carry a content URI that is opened and decoded; any error is logged and null
     * returned. Every other request code is treated as a camera result, whose small bitmap sits in
     * the "data" extra.
     */
    private Bitmap dataIntentToBitmap(int request, Intent data) {
        Bitmap bitmap = null;
        if (request == REQ_GALLERY) {
            try {
                Uri uri = data.getData();
                try (InputStream input = getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(input);
                }
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()), e);
            }
        } else {
            Bundle extras = data.getExtras();
            bitmap = (Bitmap) extras.get("data");
        }
        return bitmap;
    }

    /**
     * Delegates with null bounds, which the overload below turns into 520 by 520.
     */
    private static Bitmap scaleDown(Bitmap realImage, boolean filter) {
        Float maxImageSize = null;
        return scaleDown(realImage, maxImageSize, maxImageSize, filter);
    }

    /**
     * Each null bound defaults to 520 pixels, and the bitmap is stretched to exactly that size
     * without keeping its aspect ratio, e.g. a 1040x780 image becomes 520x520.
     */
    private static Bitmap scaleDown(Bitmap realImage, Float maxWidth, Float maxHeight, boolean filter) {
        int width = (int) (maxWidth == null ? (float) 520 : maxWidth);
        int height = (int) (maxHeight == null ? (float) 520 : maxHeight);
        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }

    /**
     * Compresses the image as JPEG at quality 50 and returns the bytes as Base64 with DEFAULT
     * flags, which insert line breaks; the wait overlay is added and removed around the work on
     * the calling thread.
     */
    public String bitmapToBase64(Bitmap image) {
        String base64 = "";
        showWait(true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] bytes = baos.toByteArray();
        base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        showWait(false);
        return base64;
    }

    /**
     * Handles only REQ_PERMISSION: success needs every entry in grantResults to be granted, so an
     * empty array also counts as success. On denial the listener's failure runs and a fixed toast
     * appears. The stored listener is cleared after any request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean success = true;
        if (requestCode == REQ_PERMISSION) {
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                }
            }
            if (permissionListener != null) {
                if (success) {
                    permissionListener.onSuccess();
                } else {
                    permissionListener.failure();
                    Toast.makeText(this, "امکان دسترسی وجود ندارد", Toast.LENGTH_SHORT).show();
                }
            }
        }
        permissionListener = null;
    }

    /**
     * Adds one entry per string, using its list index as both item id and order, so the listener
     * receives the tapped index, e.g. the third entry passes 2; returning true marks the click as
     * handled.
     */
    public void popUpItemCreate(View v, List<String> items, OnObjectClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener((menuItem) -> {
            listener.onClick(menuItem.getItemId());
            return true;
        });
        for (int i = 0; i < items.size(); i++) {
            popupMenu.getMenu().add(1, i, i, Common.getCustomTitle(items.get(i)));
        }
        popupMenu.show();
    }

    /**
     * Only OK results with the gallery or camera code are handled; a decoded bitmap goes to the
     * stored pictureListener, which is then cleared even when decoding gave null, so a failed pick
     * gets no callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if ((requestCode == REQ_GALLERY) || (requestCode == REQ_CAMERA)) {
                Bitmap bitmap = dataIntentToBitmap(requestCode, data);
                if (bitmap != null) {
                    scaleDown(bitmap, true);
                    pictureListener.getPicture(bitmap);
                }
                pictureListener = null;
            }
        }
    }

    /**
     * Lets the anonymous listeners above reach this activity as an Activity.
     */
    public Activity getActivity() {
        return this;
    }

}
