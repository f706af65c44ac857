/*
 * Runs a query typed by the user against the local database through Bll and lists the resulting
 * Items by name. The register button triggers bindData, which shows Bll's error text as a toast or
 * replaces the RecyclerView adapter with a new ItemAdapter. No data is loaded until the button is
 * pressed.
 */
package forms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.Items;

import tools.BaseActivity;
import tools.Common;

public class SqliteQueryActivity extends BaseActivity {

    private RecyclerView listView;
    private GheyasView txtQuery;
    private Bll bll = Bll.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window feature
        // cannot be applied.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sqlite_query);
        // Stretches the window to full screen, in case the activity's theme would lay it out like
        // a dialog.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        listView = findViewById(R.id.sqlite_query_recycleritems);

        txtQuery = findViewById(R.id.sqlite_query_txtQuery);
        Button btnRegister = findViewById(R.id.sqlite_query_register);
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext(), LinearLayoutManager.VERTICAL,
                false));
        Common.changeFont(txtQuery);
        Common.changeFont(btnRegister);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindData();
            }
        });
    }

    /**
     * The typed text is passed straight to bll.select for Items, with 0 as the third argument.
     * Bll.Error is read after the call to decide between showing the message and showing the rows.
     * On error the existing adapter stays, so the previous results remain visible.
     */
    private void bindData() {
        List<Items> itemsList = bll.select(Items.class, txtQuery.getText().toString(), 0);
        if (bll.Error!=null){
            Toast.makeText(this,bll.Error,Toast.LENGTH_LONG).show();
        }
        else
            listView.setAdapter(new ItemAdapter(itemsList));
    }
    /**
     * Keeps a reference to the list it was given instead of a copy, and binds only each item's
     * name into the year_listitem_template row layout.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        private List<Items> container;

        ItemAdapter(List<Items> itemsList) {
            container = itemsList;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private GheyasView txtName;

            /**
             * Looks up the name view and sets its font once per holder, so recycled rows do not
             * redo this in onBindViewHolder.
             */
            ItemViewHolder(@NonNull ViewGroup itemView) {
                super(itemView);
                txtName = itemView.findViewById(R.id.year_listitem_template_txtName);
                Common.changeFont(txtName);
            }
        }

        @NonNull
        @Override
        public ItemAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup listItem = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.year_listitem_template, parent, false);
            return new ItemViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemAdapter.ItemViewHolder holder, int position) {
            Items item = container.get(position);
            holder.txtName.setText(item.getName());
        }

        @Override
        public int getItemCount() {
            return container.size();
        }
    }

}
