/*
 * Shows the installments of one loan. The loan id and title come from the launching intent. The
 * title goes into the toolbar, and the id becomes a filter condition that Events.loadInstallment
 * uses to fill the vertical RecyclerView. Any return from a child screen marks this screen's own
 * result as OK and reloads the list.
 */
package forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;
import tools.Events;

public class ReportInstallmentList extends BaseActivity {
    private Context context;
    private Events event = Events.getInstance();
    private RecyclerView listView;
    /**
     * Kept in a field because each reload in BindData rebuilds the filter condition from it.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_installment_list);
        overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity);
        context = this;
        id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        GheyasView txtTitle=findViewById(R.id.toolbar_title);
        listView = (RecyclerView) findViewById(R.id.report_installment_list_recycler);
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext(), LinearLayoutManager.VERTICAL, false));
        ImageView imgMore=findViewById(R.id.toolbar_back);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Common.changeFont(txtTitle);
        // The toolbar text is a fixed prefix followed by the title extra.
        txtTitle.setText("اقساط "+title);
        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        BindData();
    }

    private void BindData() {
        // The id is concatenated into the condition text, so id "7" gives "Pr.LoanID=7".
        event.loadInstallment(context, listView, "Pr.LoanID=" + id, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever code the child returned, the caller sees RESULT_OK once this screen closes, and
        // this list is read again.
        setResult(RESULT_OK);
        BindData();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Reverses the entry animation set in onCreate and is applied right after finish.
        overridePendingTransition(R.anim.move_left_in_activity,R.anim.move_right_out_activity);
    }
}
