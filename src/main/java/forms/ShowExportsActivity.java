/*
 * Lists exported PDF and XLS files from one folder under the app's export path, chosen by the type
 * extra, newest first. Each row shows the name without its extension, an icon by extension, and
 * the file date in the Iranian calendar. Tapping a row opens the file. The more icon starts
 * ShowDeleteShareDialog for that file with request code 100, and a RESULT_OK reply reloads the
 * list. The adapter passes the file name to the click handlers through view tags.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;

public class ShowExportsActivity extends BaseActivity {
    private RecyclerView listView;
    /**
     * Export subfolder name from the launching intent, reused for listing, opening and passing to
     * the dialog.
     */
    public String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_exports);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        // Requires the launching intent to carry extras, since getExtras returns null when there
        // are none.
        type = getIntent().getExtras().getString("type");

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final GheyasView toolbarTitle = findViewById(R.id.toolbar_title);
        ImageView back = toolbar.findViewById(R.id.toolbar_back);


        toolbarTitle.setText(getString(R.string.saved_file));


        listView = (RecyclerView) findViewById(R.id.show_exports_recycler_items);
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext(), LinearLayoutManager.VERTICAL, false));

        Common.changeFont(toolbarTitle);

        back.setOnClickListener(v -> this.onBackPressed());


        loadList();
    }

    private void loadList(){
        // If the folder does not exist, no adapter is set, so the list stays empty or, on a
        // reload, keeps its old rows.
        final String fileDirectoryPath = Common.pathAddress() + "/Exports/" + type;

        File file = new File(fileDirectoryPath);
        if (file.exists()) {
            // Lowercasing makes the match case-insensitive, so "Report.PDF" is listed too; files
            // with any other extension are skipped.
            File[] files = file.listFiles((file1, name) -> name.toLowerCase().endsWith(".pdf") | name.toLowerCase().endsWith(".xls"));
            if(files.length > 0){
                // newest files first
                Arrays.sort(files, (file1, file2) -> {
                    // Larger lastModified sorts first: a file stamped 2000 ms comes before one
                    // stamped 1000 ms, and equal stamps keep no defined order.
                    if (file1.lastModified() > file2.lastModified())
                        return -1;
                    else if (file1.lastModified() < file2.lastModified())
                        return 1;
                    else
                        return 0;
                });
            }

            // A fresh adapter is set on each load, which is how the list refreshes after a delete.
            listView.setAdapter(new ItemAdapter(files));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    private void open_Item_Click(View v) {
        final String fileDirectoryPath;
        fileDirectoryPath = Common.pathAddress() + "/Exports/" + type + "/";
        // The tag holds the bare file name set in onBindViewHolder, so the full path is rebuilt
        // from the folder and type.
        Uri path = Uri.fromFile(new File(fileDirectoryPath + v.getTag().toString()));
        openFile(new File(path.getPath()));
    }

    private void more_Item_Click(View v) {
        Intent intent = new Intent(this, ShowDeleteShareDialog.class);
        intent.putExtra("type", type);
        intent.putExtra("name", v.getTag().toString());
        // The dialog returns RESULT_OK only after deleting the file, which triggers loadList
        // below.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            loadList();
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        /**
         * Backing array, already filtered and sorted by loadList.
         */
        private File[] container;

        public ItemAdapter(File[] container) {
            this.container = container;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.show_exports_template, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            String fullName = container[position].getName();
            // Both views carry the file name as their tag, so the click handlers can find the file
            // without knowing the position.
            holder.linear.setTag(fullName);
            holder.imgMore.setTag(fullName);

            // This check is case-sensitive: anything not ending in lower-case ".pdf", including
            // ".PDF", gets the spreadsheet icon.
            if(fullName.endsWith(".pdf"))
                holder.imgFile.setImageResource(R.drawable.pdf_file);
            else
                holder.imgFile.setImageResource(R.drawable.excel_file);

            // Strips only the last extension, so "sales.2.xls" becomes "sales.2"; the list filter
            // guarantees a dot exists.
            String name = fullName.substring(0, fullName.lastIndexOf("."));

            holder.txtFile.setText(name);

            Date lastModified = new Date(container[position].lastModified());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastModified);

            CalendarTool gDate = new CalendarTool();
            // Calendar.MONTH is zero-based, hence the +1: a file from March yields 2 + 1 = 3 for
            // the month.
            gDate.setGregorianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            holder.txtDate.setText(gDate.getIranianDate());

            // Listeners are set on every bind, replacing those left from the view's previous
            // position.
            holder.imgMore.setOnClickListener(v -> more_Item_Click(v));

            holder.linear.setOnClickListener(v -> open_Item_Click(v));
        }

        @Override
        public int getItemCount() {
            return container.length;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public ViewGroup linear;
            public GheyasView txtFile;
            public GheyasView txtDate;
            public ImageView imgFile;
            public ImageView imgMore;


            public ItemViewHolder(ViewGroup view) {
                super(view);
                linear = view;
                txtFile = (GheyasView) view.findViewById(R.id.show_exports_template_txtFile);
                txtDate = (GheyasView) view.findViewById(R.id.show_exports_template_txtDate);
                imgFile = (ImageView) view.findViewById(R.id.show_exports_template_imgFile);
                imgMore = (ImageView) view.findViewById(R.id.show_exports_template_imgMore);

                Common.changeFont(txtFile);
                Common.changeFont(txtDate, 12);
            }

        }
    }

}
