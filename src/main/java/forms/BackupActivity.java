/*
 * Manages backup files kept on the device and in the root folder of a linked Dropbox account, and
 * shows both in one list sorted newest first. The Dropbox link is a stored access token, where "0"
 * means not linked. onCreate wires the buttons, onResume turns a finished OAuth flow into a token
 * and a DbxClientV2, and isDropBoxConnected redraws the connection widgets from that token. Each
 * Dropbox call runs in its own AsyncTask behind the loading overlay; Upload, Delete and Restore
 * chain into Sync on success, which rebuilds the CloudFile rows before loadList redraws. User
 * choices come back through Confirm and BackUp into onActivityResult, keyed by request code, where
 * 200 means confirmed.
 */
package forms;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.gheyas.account.R;

import controls.floatingmenu.FloatingActionButton;
import controls.gheyas.GheyasView;

import db.Bll;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model.CloudFile;

import tools.BaseActivity;
import tools.Common;
import tools.EnumManager;
import tools.MessageBox;
import tools.PrefManager;
import tools.Settings;

public class BackupActivity extends BaseActivity {
    /**
     * App key passed to Auth.startOAuth2Authentication when the user starts linking a Dropbox
     * account in initialize_session.
     */
    public static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
    /**
     * Request code for the Confirm dialog that unlinks Dropbox; a 200 result resets the stored
     * token to "0".
     */
    private static final int REQ_DISCONNECT_DROPPBOX = 8332;
    private Bll bll;
    private PrefManager prefManager = new PrefManager();
    /**
     * Instance used for restoreBackup; createLocalBackup is called statically on the class
     * instead.
     */
    private BackupUtils backupUtils = new BackupUtils();
    /**
     * Built in setDropBoxToken on every resume and shared by all the background tasks, so they
     * rely on onResume having run first.
     */
    private DbxClientV2 client;
    private RecyclerView recyclerView;
    /**
     * Loading overlay; while it is visible onBackPressed ignores the back key, and chained tasks
     * leave it up until the last one finishes.
     */
    private RelativeLayout relativeLoading;
    private GheyasView txtBackupTitleTiny;
    private GheyasView txtBackupConnect;
    private ImageView imgSync;
    private ImageView imgCloud;
    //---------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        overridePendingTransition(R.anim.move_right_in_activity,
                R.anim.move_left_out_activity);

        // Shared data layer that holds the CloudFile rows mirroring the Dropbox listing.
        bll = Bll.getInstance();

        Toolbar toolbar = findViewById(R.id.backup_management_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//-> hide Title

        ImageView imgBack = toolbar.findViewById(R.id.toolbar_back);
        ImageView imgTools = toolbar.findViewById(R.id.toolbar_imgMore);
        GheyasView txtTitle = toolbar.findViewById(R.id.toolbar_title);
        GheyasView txtTitleTiny = findViewById(R.id.backup_management_backup_title);
        GheyasView txtDescription = findViewById(R.id.backup_management_backup_hide);
        imgSync = toolbar.findViewById(R.id.toolbar_imgSync);
        imgCloud = toolbar.findViewById(R.id.toolbar_imgCloud);
        relativeLoading = findViewById(R.id.backup_management_loading);
        txtBackupTitleTiny = findViewById(R.id.backup_management_backup_titleTiny);
        txtBackupConnect = findViewById(R.id.backup_management_backup_connect);
        FloatingActionButton fabAdd = findViewById(R.id.backup_management_add);
        recyclerView = findViewById(R.id.backup_management_recycler_view);

        RecyclerView.LayoutManager mLayoutManager;
        // Vertical, non-reversed list of backup rows filled by loadList.
        mLayoutManager = new LinearLayoutManager(recyclerView.getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        Common.changeFont(txtTitle);
        //-----------------------------------------------------------------------------------------

        imgBack.setOnClickListener(v -> onBackPressed());

        fabAdd.setOnClickListener(v -> {
            Intent intent = new Intent(this, BackUp.class);
            // The BackUp screen is told Dropbox is an option only when a token is stored; its
            // answer comes back as request 100 with a name and a dropBox flag.
            if (!"0".equals(prefManager.getDropBoxAccessToken()))
                intent.putExtra("dropBox", true);
            startActivityForResult(intent, 100);
        });

        // This screen has no tools menu or description, so both views are hidden.
        imgTools.setVisibility(View.GONE);
        txtDescription.setVisibility(View.GONE);

        // Syncing without a network first opens InternetError; if that returns RESULT_OK (-1),
        // request 1000 runs the sync.
        imgSync.setOnClickListener(v -> {
            if (!Common.isNetworkAvailable())
                startActivityForResult(new Intent(this, InternetError.class), 1000);
            else {
                // Only starts OAuth when no token is stored; with a token it does nothing and the
                // sync uses the client built in onResume.
                initialize_session(prefManager.getDropBoxAccessToken());
                syncDropBox();
            }
        });
        imgCloud.setOnClickListener(v -> {
            // Picks one of four status messages from two facts, whether a token is stored and
            // whether the network is up, then refreshes the icons.
            if ("0".equals(prefManager.getDropBoxAccessToken())) {
                if (!Common.isNetworkAvailable())
                    MessageBox.Show(this, getResources().
                                    getString(R.string.condition),
                            getResources().getString(R.string.no_dropbox_connection_no_internet));
                else
                    MessageBox.Show(this, getString(R.string.condition),
                            getResources().getString(R.string.no_dropbox_connection_internt_connected));
            } else {
                if (!Common.isNetworkAvailable())
                    MessageBox.Show(this, getString(R.string.condition),
                            getResources().getString(R.string.dropbox_connected_no_internet));
                else
                    MessageBox.Show(this, getString(R.string.condition),
                            getResources().getString(R.string.dropbox_connected_internet_connected));
            }
            isDropBoxConnected();
        });

        // Tag "0" means no OAuth flow is pending; initialize_session sets it to "1" so that the
        // next onResume reads the new token.
        txtBackupConnect.setTag("0");

        txtBackupConnect.setOnClickListener(view -> {
            // When unlinked, the tap starts OAuth; when linked, it asks for confirmation before
            // the token is cleared under REQ_DISCONNECT_DROPPBOX.
            if ("0".equals(prefManager.getDropBoxAccessToken()))
                initialize_session(prefManager.getDropBoxAccessToken());
            else {
                Intent intent = new Intent(BackupActivity.this, Confirm.class);
                intent.putExtra("title", "قطع ارتباط");
                intent.putExtra("message", getString(R.string.after_dropbox_delete_we_cannot_use_in_auto_backup));
                startActivityForResult(intent, REQ_DISCONNECT_DROPPBOX);
            }
        });
        // Draws the connection widgets and then the list from whatever is stored, before any
        // network call is made.
        isDropBoxConnected();
        loadList();
    }
    //---------------------------------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from the Dropbox OAuth screen, which is how a freshly granted token
        // gets stored and turned into a client.
        setDropBoxToken();
    }
    //---------------------------------------------------------------------------------------------

    private void initialize_session(String accessToken) {
        // Callers pass the stored token, so for an already linked account this method does
        // nothing.
        if ("0".equals(accessToken)) {
            try {
                Auth.startOAuth2Authentication(BackupActivity.this, APP_KEY);
            } catch (Exception e) {
                Toast.makeText(BackupActivity.this, "t", Toast.LENGTH_SHORT).show();
            }
            // Marks that OAuth was started, so setDropBoxToken will call Auth.getOAuth2Token on
            // the next resume.
            txtBackupConnect.setTag("1");
        }
    }
    //---------------------------------------------------------------------------------------------

    private void setDropBoxToken() {
        try {
            String accessToken;
            // Three cases: no token and no pending OAuth keeps "0"; no token with a pending OAuth
            // reads the token OAuth produced; an existing token is reused.
            if (prefManager.getDropBoxAccessToken().equals("0")) {
                if (!txtBackupConnect.getTag().equals("0")) {
                    accessToken = Auth.getOAuth2Token();
                    prefManager.setDropBoxAccessToken(accessToken);
                } else
                    accessToken = "0"; // not need authentication
            } else
                accessToken = prefManager.getDropBoxAccessToken();

            // A null token, such as from an OAuth flow left without granting access, is stored as
            // "0" so the screen shows as unlinked.
            if (accessToken != null) {
                // Create Dropbox client
                DbxRequestConfig config = Settings.dropboxConfig("GheyasApp");
                client = new DbxClientV2(config, accessToken);
            } else
                prefManager.setDropBoxAccessToken("0");

            isDropBoxConnected();
            // Clears the pending-OAuth mark so later resumes don't read the OAuth token again.
            txtBackupConnect.setTag("0");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            txtBackupConnect.setTag("0");
        }
    }
    //---------------------------------------------------------------------------------------------

    private boolean isDropBoxConnected() {
        // The return value depends only on the stored token; the network state only picks the
        // cloud icon. With a token but no network, the icon stays cloud_off because the cloud_done
        // branch is skipped.
        if (!Common.isNetworkAvailable())
            imgCloud.setImageResource(R.drawable.cloud_off);
        if ("0".equals(prefManager.getDropBoxAccessToken())) {
            imgCloud.setImageResource(R.drawable.cloud_off);
            txtBackupTitleTiny.setText(getResources().getString(R.string.no_communication));
            txtBackupConnect.setText(getResources().getString(R.string.communicated));
            // Sync is offered only while a token is stored.
            imgSync.setVisibility(View.GONE);
            return false;
        } else {
            txtBackupTitleTiny.setText(getResources().getString(R.string.communication_in_place));
            txtBackupConnect.setText(getResources().getString(R.string.log_out));
            imgSync.setVisibility(View.VISIBLE);
            if (Common.isNetworkAvailable())
                imgCloud.setImageResource(R.drawable.cloud_done);
            return true;
        }
    }
    //---------------------------------------------------------------------------------------------

    public class Sync extends AsyncTask<String, Void, String> {

        /**
         * Default toast shown after a plain sync; Upload, Delete and Restore pass their own
         * message through the constructor instead.
         */
        private String message = getString(R.string.sync_completed_successfully);

        @Override
        protected void onPreExecute() {
            relativeLoading.setVisibility(View.VISIBLE);
        }

        public Sync(String msg) {
            if (msg != null)
                this.message = msg;
        }

        @Override
        protected String doInBackground(String... params) {
            // All database work runs in one transaction, so a failure anywhere rolls back and
            // leaves the earlier CloudFile rows in place.
            try {
                bll.transaction();
                // Old CloudFile rows are removed with an empty condition, and then one row is
                // inserted for each .bak file in the Dropbox root, with cloud status 1.
                boolean success = bll.delete("CloudFile", "");
                for (Metadata metadata : client.files().listFolder("").getEntries()) {
                    // A non-file entry in the root is skipped.
                    if (!(metadata instanceof FileMetadata))
                        continue;
                    FileMetadata fileMetadata = (FileMetadata) metadata;
                    String name = fileMetadata.getName();
                    if (name.endsWith(".bak")) {
                        CloudFile cloudFile = new CloudFile();
                        cloudFile.setName(name);
                        // The Dropbox client-modified time is used as the sort key, so uploaded
                        // files sort among local ones by when they were made.
                        long lastModified = fileMetadata.getClientModified().getTime();
                        cloudFile.setLastModified(lastModified);
                        cloudFile.setCreatedDate(Common.convertLongToIranianTime(lastModified));
                        cloudFile.setCloudStatus(1);
                        // Once an insert fails, success stays false and the next .bak entry
                        // triggers the rollback; the check after the loop covers a failure on the
                        // last entry.
                        if (success)
                            success = success && bll.insert(cloudFile);
                        else {
                            bll.rollback();
                            return null;
                        }
                    }
                }
                if (!success) {
                    bll.rollback();
                    return null;
                }
                bll.commit();
                return "OK";
            } catch (Exception e) {
                e.printStackTrace();
                bll.rollback();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            relativeLoading.setVisibility(View.GONE);
            // Any result other than "OK" shows the sync error; the list is reloaded on either
            // outcome, from whatever the CloudFile table now holds.
            if ("OK".equals(result))
                MessageBox.Toast(BackupActivity.this, message);
            else {
                isDropBoxConnected();
                MessageBox.Show(BackupActivity.this, getResources().getString(R.string.syncing_information_error),
                        getString(R.string.syncing_error));
            }
            loadList();
        }
    }
    //---------------------------------------------------------------------------------------------

    private void syncDropBox(String message) {
        new Sync(message).execute();
    }
    //---------------------------------------------------------------------------------------------

    private void syncDropBox() {
        // Sync with the default success message.
        syncDropBox(null);
    }

    //---------------------------------------------------------------------------------------------
    private File[] getLocalFiles() {
        // Local backups live directly in Common.pathAddress(); the Temp subfolder used for
        // downloads is not a .bak file, so it is never listed.
        File f = new File(Common.pathAddress());
        final File[] files;
        if (f.exists())
            files = f.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The match is case-insensitive, so for example DAILY.BAK is listed too.
                    return name.toLowerCase().endsWith(".bak");
                }
            });
        else
            return null;
        // Returns null both when the folder is missing and when it holds no .bak file, so callers
        // check for null only.
        if (files.length > 0)
            return files;
        return null;
    }
    //---------------------------------------------------------------------------------------------

    private List<CloudFile> getUploadedFiles() {
        // Rows written by Sync or restored by request 10; an empty condition is passed to select.
        return bll.select(CloudFile.class, "");
    }
    //---------------------------------------------------------------------------------------------

    private List<CloudFile> getAllFiles() {
        // Cloud rows come first and the local files are then added with status 0 (shown with the
        // sd icon), so a name in both places appears twice, once per location.
        List<CloudFile> cloudFiles = getUploadedFiles();
        File[] localFiles = getLocalFiles();
        if (localFiles != null) {
            for (File localFile : localFiles) {
                CloudFile file = new CloudFile();
                file.setName(localFile.getName());
                long lastModified = localFile.lastModified();
                file.setCreatedDate(Common.convertLongToIranianTime(lastModified));
                file.setLastModified(lastModified);
                file.setCloudStatus(0);
                cloudFiles.add(file);
            }
        }

        Collections.sort(cloudFiles, new Comparator<Object>() {
            @Override
            public int compare(Object c1, Object c2) {

                // Descending by lastModified: 2000 vs 1000 returns -1, so the newer item comes
                // first in the list.
                if (((CloudFile) c1).getLastModified() > ((CloudFile) c2).getLastModified())
                    return -1;
                else if (((CloudFile) c1).getLastModified() < ((CloudFile) c2).getLastModified()) {
                    return +1;
                } else
                    return 0;
            }
        });

        return cloudFiles;
    }
    //---------------------------------------------------------------------------------------------

    private boolean isFileUploadedYet(String name) {
        // Reports true when Dropbox returns metadata for the name in the account root, and false
        // on any DbxException, including a missing file.
        try {
            Metadata metadata = client.files().getMetadata("/" + name);
            return metadata != null;
        } catch (DbxException e) {
            return false;
        }
    }

    //-----------------------------------download----------------------------------------------

    public class Restore extends AsyncTask<String, Void, String> {
        private File file;

        @Override
        protected void onPreExecute() {
            relativeLoading.setVisibility(View.VISIBLE);
        }

        public Restore(File file) {
            this.file = file;
        }

        @Override
        protected String doInBackground(String... params) {
            // The parent Temp folder is created before the download, because FileOutputStream
            // fails when the folder is missing.
            if (file != null) {
                try {
                    file.getParentFile().mkdirs();
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        // The Dropbox path is the root plus the file name only; the local Temp
                        // path is used just as the download target.
                        client.files().download("/" + file.getName()).download(outputStream);
                    }
                    return "OK";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The download lands in the Temp folder under Common.pathAddress(), apart from local
            // backups of the same name, and is restored from there. The copy is deleted on either
            // outcome.
            if ("OK".equals(result) && backupUtils.restoreBackup("Temp/" + file.getName(), bll, BackupActivity.this)) {
                // On success the downloaded copy is removed, then a sync refreshes the cloud rows
                // and shows the recovery message, which hides the overlay when it ends.
                file.delete();
                syncDropBox(getString(R.string.data_recovery_completed));
            } else {
                relativeLoading.setVisibility(View.GONE);
                isDropBoxConnected();
                MessageBox.Show(BackupActivity.this, getResources().getString(R.string.retrieving_information_error),
                        getString(R.string.information_repeal_error));
                file.delete();
                loadList();
            }
        }
    }

    //------------------------------------delete---------------------------------------------
    public class Delete extends AsyncTask<String, Void, String> {
        private File file;

        @Override
        protected void onPreExecute() {
            relativeLoading.setVisibility(View.VISIBLE);
        }

        public Delete(File file) {
            this.file = file;
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the name counts here, since request 25 builds the File from the bare name and
            // Dropbox deletes "/" + that name.
            if (file != null) {
                try {
                    client.files().deleteV2("/" + file.getName());
                    return "OK";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // On success the overlay stays up through the following sync, which rebuilds the list
            // without the deleted entry.
            if ("OK".equals(result))
                syncDropBox(getString(R.string.information_deleted_successfully));
            else {
                relativeLoading.setVisibility(View.GONE);
                isDropBoxConnected();
                MessageBox.Show(BackupActivity.this, getString(R.string.delete_information_error),
                        getString(R.string.error_transact_item_deleting));
                loadList();
            }
        }
    }
    //-------------------------------------upload--------------------------------------------

    public class Upload extends AsyncTask<String, Void, String> {
        File file;

        public Upload(File file) {
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            relativeLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Sends the file to the Dropbox root under its own name; a failure of either the
            // stream or the upload returns null.
            try {
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    client.files().uploadBuilder("/" + file.getName()).uploadAndFinish(inputStream);
                }
                return "OK";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The local .bak made by createDropBoxBackup is removed whatever the outcome, so a
            // Dropbox backup is not also left in the list as a local file.
            file.delete();
            if ("OK".equals(result)) {
                syncDropBox(getString(R.string.backup_created_successfully));
            } else {
                relativeLoading.setVisibility(View.GONE);
                isDropBoxConnected();
                MessageBox.Show(BackupActivity.this, getString(R.string.saving_information_error),
                        getString(R.string.backup_error_try_again));
                loadList();
            }
        }
    }
    //---------------------------------------------------------------------------------------------

    private void shareFromDropBox(File file) {
        // Starts the download of a Dropbox backup so it can be passed to another app.
        new Share(file).execute();
    }

    //---------------------------------------------------------------------------------------------
    public class Share extends AsyncTask<String, Void, String> {
        File file;

        public Share(File file) {
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            relativeLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The file is written straight to its given path; the Temp files are removed when
            // request 500 comes back after the share.
            if (file != null) {
                try {
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        client.files().download("/" + file.getName()).download(outputStream);
                    }
                    return "OK";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if ("OK".equals(result)) {
                // On success the file is kept so the receiving app can read it; request 500 cleans
                // it up later.
                shareBackup(file);
                relativeLoading.setVisibility(View.GONE);
            } else {
                relativeLoading.setVisibility(View.GONE);
                isDropBoxConnected();
                MessageBox.Show(BackupActivity.this, getResources().getString(R.string.sharing_error),
                        getString(R.string.error_sharing_data));
                file.delete();
                loadList();
            }
        }
    }
    //---------------------------------------------------------------------------------------------

    private void restoreFromDropBox(File file) {
        new Restore(file).execute();
    }
    //---------------------------------------------------------------------------------------------

    private void deleteFromDropBox(File file) {
        new Delete(file).execute();
    }
    //---------------------------------------------------------------------------------------------

    private void uploadDropBox(File src) {
        new Upload(src).execute();
    }
    //---------------------------------------------------------------------------------------------

    private void shareBackup(File file) {
        // Hands the file to openOrShare in send mode with request code 500, so the Temp folder is
        // cleared when the share returns, then calls openFile on it.
        if (file.exists()) {
            openOrShare(EnumManager.IntentMode.send, file, 500);
            openFile(file);
        }
    }

    //---------------------------------------------------------------------------------------------
    private void loadList() {
        // A new adapter is built on each call, so the list is always rebuilt in full from the
        // database and the local folder.
        recyclerView.setAdapter(new CloudItemAdapter(getAllFiles()));
    }

    //---------------------------------------------------------------------------------------------
    private void createDropBoxBackup(String name) {
        // The backup is first written locally as Settings.path + name + ".bak" and then uploaded;
        // Upload deletes the local copy afterwards.
        BackupUtils.createLocalBackup(name);
        uploadDropBox(new File(Settings.path + name + ".bak"));
    }

    //---------------------------------------------------------------------------------------------
    public void open_Item_Click(View v) {
        // The row's tag is the CloudFile bound in onBindViewHolder.
        CloudFile cloudFile = (CloudFile) v.getTag();
        Intent intent = new Intent(this, Confirm.class);
        intent.putExtra("title", "بازیابی پشتیبان");
        intent.putExtra("message", "آیا از بازیابی این پشتیبان مطمئن هستید؟");
        // Confirm returns the name as "id", and onActivityResult uses it to find the file.
        intent.putExtra("id", cloudFile.getName());
        // A local backup (status 0) goes to request 10; a Dropbox backup goes to request 15, but
        // only with a network and a stored token, otherwise the tap does nothing.
        if (cloudFile.getCloudStatus() == 0)
            startActivityForResult(intent, 10);
        else {
            if (Common.isNetworkAvailable() && isDropBoxConnected())
                startActivityForResult(intent, 15);
        }
    }
    //---------------------------------------------------------------------------------------------

    private void more_Item_Click(View v) {
        CloudFile cloudFile = (CloudFile) v.getTag();
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(item -> {
            // Item 1 is restore and item 2 is delete, with local and cloud requests 10/15 and
            // 20/25 as in onActivityResult.
            if (item.getItemId() == 1) {
                // A Dropbox item cannot be acted on offline or while unlinked; returning false
                // leaves the menu without opening Confirm.
                if (cloudFile.getCloudStatus() == 1 && (!Common.isNetworkAvailable() || !isDropBoxConnected()))
                    return false;
                else {
                    Intent intent = new Intent(this, Confirm.class);
                    intent.putExtra("title", "بازیابی پشتیبان");
                    intent.putExtra("message", "آیا از بازیابی این پشتیبان مطمئن هستید؟");
                    intent.putExtra("id", cloudFile.getName());
                    if (cloudFile.getCloudStatus() == 0)
                        startActivityForResult(intent, 10);
                    else
                        startActivityForResult(intent, 15);
                    return true;
                }
            } else if (item.getItemId() == 2) {
                if (cloudFile.getCloudStatus() == 1 && (!Common.isNetworkAvailable() || !isDropBoxConnected()))
                    return false;
                else {
                    Intent intent = new Intent(this, Confirm.class);
                    intent.putExtra("title", "حذف پشتیبان");
                    intent.putExtra("message", "آیا از حذف این پشتیبان مطمئن هستید؟");
                    intent.putExtra("id", cloudFile.getName());
                    if (cloudFile.getCloudStatus() == 0)
                        startActivityForResult(intent, 20);
                    else
                        startActivityForResult(intent, 25);
                    return true;
                }
            }
            return false;
        });
        // In that same unavailable case the two items are drawn in gray, matching the listener's
        // refusal.
        if (cloudFile.getCloudStatus() == 1 && (!Common.isNetworkAvailable() || !isDropBoxConnected())) {
            popup.getMenu().add(1, 1, 1, Common.getCustomTitle("بازیابی", 0, R.color.gray_message));
            popup.getMenu().add(1, 2, 3, Common.getCustomTitle("حذف", 0, R.color.gray_message));
        } else {
            popup.getMenu().add(1, 1, 1, Common.getCustomTitle("بازیابی"));
            popup.getMenu().add(1, 2, 3, Common.getCustomTitle("حذف"));
        }
        popup.show();
    }
    //---------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Back is ignored while a task's overlay is showing, so the activity isn't closed while a
        // task is still running.
        if (relativeLoading.getVisibility() == View.VISIBLE)
            return;
        finish();
        overridePendingTransition(R.anim.move_left_in_activity,
                R.anim.move_right_out_activity);
    }
    //---------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the connection widgets after every returning screen, since the token or the
        // network may have changed meanwhile.
        isDropBoxConnected();

        if (requestCode == REQ_DISCONNECT_DROPPBOX && resultCode == 200) {
            prefManager.setDropBoxAccessToken("0");
            isDropBoxConnected();
        }

        // Request 15 is a confirmed Dropbox restore. The target file is built in the Temp folder
        // under Common.pathAddress() from the chosen name, and RESULT_OK (-1) is returned to the caller.
        if (requestCode == 15 && resultCode == 200) {
            // Confirmed Dropbox restore. setResult(-1) runs as soon as the task starts, not after
            // the restore finishes.
            initialize_session(prefManager.getDropBoxAccessToken());
            restoreFromDropBox(new File(Common.pathAddress() + "Temp/" + data.getStringExtra("id")));
            setResult(-1);
        }
        //Restore local backup--------------------------------------------------------------------
        if (requestCode == 10 && resultCode == 200) {
            // The CloudFile rows are read before the restore and written back afterwards in one
            // transaction, so the cloud entries still show after the local data is restored.
            String id = data.getStringExtra("id");
            List<CloudFile> cloudFileList = bll.select(CloudFile.class, "");
            if (backupUtils.restoreBackup(id, bll, this)) {
                bll.transaction();
                boolean success = bll.delete("CloudFile", "");
                for (CloudFile item : cloudFileList) {
                    // After a failed insert, the loop stops and the transaction is rolled back,
                    // but the recovery toast and RESULT_OK still follow because the restore itself
                    // worked.
                    if (success)
                        success = success && bll.insert(item);
                    else
                        break;
                }
                if (success)
                    bll.commit();
                else
                    bll.rollback();
                MessageBox.Toast(this, getString(R.string.data_recovery_completed));
                setResult(-1);
            } else MessageBox.Show(this, getResources().getString(R.string.unmanaged_error),
                    getString(R.string.information_repeal_error));
        }
        //Delete local backup---------------------------------------------------------------------
        if (requestCode == 20 && resultCode == 200) {
            String path = Common.pathAddress();
            // Without the backup folder there is nothing to delete, so the request ends quietly; a
            // failed delete also shows nothing.
            if (!new File(path).exists()) return;
            File file = new File(path + data.getStringExtra("id"));
            if (file.delete()) {
                MessageBox.Toast(this, getResources().getString(R.string.information_deleted_successfully));
                loadList();
            }
        }
        //Delete DropBox backup-------------------------------------------------------------------
        if (requestCode == 25 && resultCode == 200) {
            initialize_session(prefManager.getDropBoxAccessToken());
            // Only the bare name is kept, which Delete uses to build "/" + name on Dropbox.
            deleteFromDropBox(new File(data.getStringExtra("id")));
        }
        //-----------------------------------------Add---------------------------------------------
        if (requestCode == 100 && resultCode == -1) {
            // The dropBox flag is true only when BackUp was opened with it and the user picked
            // Dropbox; the name comes without the .bak extension.
            boolean isDropBox = data.getBooleanExtra("dropBox", false);
            String name = data.getStringExtra("name");
            if (!isDropBox) {
                if (BackupUtils.createLocalBackup(name))
                    MessageBox.Toast(this, getResources().getString(R.string.backup_created_successfully));
                else
                    MessageBox.Show(this, getResources().getString(R.string.saving_information_error),
                            getString(R.string.backup_error_try_again));
                loadList();
            } else {
                // escape quotes so the name can't break out of the SQL literal
                String safeName = String.valueOf(name).replace("'", "''");
                // Checks for a Dropbox backup with the same name: a name O'Hara becomes O''Hara,
                // and the condition is Name='O''Hara.bak'. A null name becomes the text "null".
                List<CloudFile> temp = bll.select(CloudFile.class, "Name='" + safeName + ".bak'");
                if (temp.size() > 0) {
                    MessageBox.Show(this, getString(R.string.saving_information_error),
                            getResources().getString(R.string.duplicate_file_name));
                    return;
                }
                initialize_session(prefManager.getDropBoxAccessToken());
                createDropBoxBackup(name);
            }
        }
        //-----------------------delete temp file in Temp Folder-----------------------------------
        if (requestCode == 500) {
            String path = Common.pathAddress();
            File directory = new File(path + "Temp/");
            if (directory.exists() && directory.isDirectory()) {
                String[] fileNames = directory.list();
                for (String fileName : fileNames) {
                    new File(directory, fileName).delete();
                }
            }
            directory.delete();
        }
        // Return from InternetError with RESULT_OK (-1) after a sync was asked for offline.
        if (requestCode == 1000 && resultCode == -1) {
            initialize_session(prefManager.getDropBoxAccessToken());
            syncDropBox();
        }
    }
    //---------------------------------------------------------------------------------------------

    public class CloudItemAdapter extends RecyclerView.Adapter<CloudItemAdapter.ItemViewHolder> {

        /**
         * Rows from getAllFiles, already sorted newest first; the adapter only reads them.
         */
        private List<CloudFile> container;

        //-----------------------------------------------------------------------------------------

        public CloudItemAdapter(List<CloudFile> list) {
            this.container = list;
        }
        //---------------------------------------------------------------------------------------------

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public GheyasView txtFile;
            public GheyasView txtDate;
            public ImageView imgFile;
            public ImageView imgMore;
            public ViewGroup linear;

            /**
             * Each row inflates show_exports_template; the views are found once here and reused
             * when the row is bound again.
             */
            public ItemViewHolder(ViewGroup l) {
                super(l);
                linear = l;
                txtFile = (GheyasView) linear.findViewById(R.id.show_exports_template_txtFile);
                txtDate = (GheyasView) linear.findViewById(R.id.show_exports_template_txtDate);
                imgFile = (ImageView) linear.findViewById(R.id.show_exports_template_imgFile);
                imgMore = (ImageView) linear.findViewById(R.id.show_exports_template_imgMore);

                Common.changeFont(txtFile);
                Common.changeFont(txtDate, 12);
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {

            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.show_exports_template, parent, false);

            return new ItemViewHolder(v);
        }
        //---------------------------------------------------------------------------------------------

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            final CloudFile cloudFile = container.get(position);
            String file = cloudFile.getName();
            // Both the row and its more icon carry the CloudFile, so open_Item_Click and
            // more_Item_Click read it back through getTag.
            holder.linear.setTag(cloudFile);
            holder.imgMore.setTag(cloudFile);
            // Shows the name without its last extension, for example daily.bak becomes daily.
            file = file.substring(0, file.lastIndexOf("."));
            holder.txtFile.setText(file);
            holder.txtDate.setText(cloudFile.getCreatedDate());
            // Status 0 marks a local file (sd icon) and 1 a Dropbox file (drop_box icon).
            if (cloudFile.getCloudStatus() == 0)
                holder.imgFile.setImageResource(R.drawable.sd);
            else if (cloudFile.getCloudStatus() == 1)
                holder.imgFile.setImageResource(R.drawable.drop_box);
            holder.imgMore.setOnClickListener(view -> more_Item_Click(view));
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    open_Item_Click(view);
                }
            });
        }

        @Override
        public int getItemCount() {
            return container.size();
        }

    }
}
