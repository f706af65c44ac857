/*
 * Small dialog offering show, share and delete for one exported file, chosen by the type and name
 * extras. filePath builds the file from those extras and returns null when the type folder is
 * missing. Delete goes through Confirm with request code 100; a confirmed reply deletes the file
 * and returns RESULT_OK with the received data.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import java.io.File;

import tools.BaseActivity;
import tools.Common;
import tools.MessageBox;

public class ShowDeleteShareDialog extends BaseActivity {
    GheyasView title;
    GheyasView share;
    GheyasView show;
    GheyasView delete;

    private String type;
    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_delete_share_dialog);

        getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);


        title = (GheyasView) findViewById(R.id.show_delete_share_dialog_title);
        share = (GheyasView) findViewById(R.id.show_delete_share_dialog_share);
        show = (GheyasView) findViewById(R.id.show_delete_share_dialog_show);
        delete = (GheyasView) findViewById(R.id.show_delete_share_dialog_delete);


        Common.changeFont(title, 17);
        Common.changeFont(share);
        Common.changeFont(show);
        Common.changeFont(delete);


        Intent intent = this.getIntent();
        type =  intent.getStringExtra("type");
        name = intent.getStringExtra("name");


        initEvent();
    }

    private File filePath() {
        final String fileDirectoryPath;
        // With type T and name N, the file resolves to external storage followed by
        // /Gheyas/Exports/T/N.
        fileDirectoryPath = Environment.getExternalStorageDirectory().toString() + "/Gheyas/Exports/" + type + "/";
        File file = new File(fileDirectoryPath);
        // Only the folder's existence is checked; the named file itself may be absent.
        if(!file.exists()) {return null;}
        return new File(fileDirectoryPath + name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 200 is the confirm reply from Confirm; any other reply just closes the dialog.
        if (requestCode == 100 && resultCode == 200) {

            File file = filePath();
            if (file == null) {
                finish();
                return;
            }
            boolean deleted = file.delete();
            // Sets the result and shows the toast only when the delete succeeded; a failed delete
            // closes with no result set.
            if (deleted){
                setResult(RESULT_OK, data);
                MessageBox.Toast(this, getString(R.string.information_deleted_successfully));
            }
        }
        finish();
    }

    private void initEvent(){
        show.setOnClickListener(v -> openFile(filePath()));

        share.setOnClickListener(v -> shareFile(filePath()));

        delete.setOnClickListener(v -> {
            Intent intent = new Intent(this, Confirm.class);
            intent.putExtra("title", "حذف");
            startActivityForResult(intent, 100);
            // Hides the dialog beneath Confirm; onActivityResult closes it in every case.
            setVisible(false);
        });

    }
}
