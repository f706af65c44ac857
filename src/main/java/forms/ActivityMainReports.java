/*
 * Shows six report rows and three export icons for the "Cheque", "Report" and "ReportNoPayment"
 * types. These type strings name both the export folders and the "type" extras passed to the
 * screens. showExport shows an icon only when loadList finds at least one .pdf or .xls file in
 * that type's folder. Export screens use request code 10 and report screens use 20.
 * onActivityResult re-runs showExport for either code, so the icons follow files created or
 * deleted there.
 */
package forms;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import java.io.File;
import java.io.FilenameFilter;

import tools.BaseFragment;
import tools.Common;

public class ActivityMainReports extends BaseFragment {
    /**
     * The host activity, set first in Initialize; every listener except the account row starts
     * activities through it.
     */
    private FragmentActivity context;
    /**
     * Fields, because showExport changes their visibility after Initialize and again from
     * onActivityResult.
     */
    private ImageView chequeExport, transactExport, beforeExport;

    public static ActivityMainReports newInstance() {
        ActivityMainReports fragment = new ActivityMainReports();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_reports, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Initialize();
    }

    private void Initialize() {
        context = getActivity();
        final Toolbar toolbar = getView().findViewById(R.id.main_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView back = toolbar.findViewById(R.id.toolbar_back);
        back.setVisibility(View.GONE);

        GheyasView title = getView().findViewById(R.id.toolbar_title);

        GheyasView textRemind = getView().findViewById(R.id.activity_main_reports_Remind);
        GheyasView tinyRemind = getView().findViewById(R.id.activity_main_reports_tinyRemind);
        GheyasView textTransact = getView().findViewById(R.id.activity_main_reports_Transact);
        GheyasView tinyTransact = getView().findViewById(R.id.activity_main_reports_tinyTransact);
        GheyasView textBefore = getView().findViewById(R.id.activity_main_reports_Before);
        GheyasView tinyBefore = getView().findViewById(R.id.activity_main_reports_tinyBefore);
        GheyasView textAccount = getView().findViewById(R.id.activity_main_reports_Account);
        GheyasView tinyAccount = getView().findViewById(R.id.activity_main_reports_tinyAccount);
        GheyasView textLoan = getView().findViewById(R.id.activity_main_reports_Loan);
        GheyasView tinyLoan = getView().findViewById(R.id.activity_main_reports_tinyLoan);
        GheyasView textCheque = getView().findViewById(R.id.activity_main_reports_Cheque);
        GheyasView tinyCheque = getView().findViewById(R.id.activity_main_reports_tinyCheque);

        chequeExport = getView().findViewById(R.id.activity_main_reports_Cheque_export);
        transactExport = getView().findViewById(R.id.activity_main_reports_Transact_export);
        beforeExport = getView().findViewById(R.id.activity_main_reports_Before_export);

        LinearLayout linearCheque = getView().findViewById(R.id.activity_main_reports_linearCheque);
        LinearLayout linearLoan = getView().findViewById(R.id.activity_main_reports_linearLoan);
        LinearLayout linearRemind = getView().findViewById(R.id.activity_main_reports_linearRemind);
        LinearLayout linearTransact = getView().findViewById(R.id.activity_main_reports_linearTransact);
        LinearLayout linearBefore = getView().findViewById(R.id.activity_main_reports_linearBefore);
        LinearLayout linearAccount = getView().findViewById(R.id.activity_main_reports_linearAccount);

        // ======================= change font =======================
        Common.changeFont(textRemind);
        Common.changeFont(textTransact);
        Common.changeFont(textBefore);
        Common.changeFont(textAccount);
        Common.changeFont(title);
        Common.changeFont(textLoan);
        Common.changeFont(textCheque);
        // Only the small cheque label gets an explicit font file and size 11; the other small
        // labels keep their layout styling.
        Common.changeFont(tinyCheque, "IRANSans.ttf", 11);

        title.setText(getString(R.string.reports));

        // export icons are shown only when storage can be read
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 both read and write storage permissions must already be held; otherwise
            // showExport is skipped and the icons keep their layout visibility. Below API 23 it
            // runs with no check.
            if (Common.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    Common.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showExport();
            }
        } else {
            showExport();
        }

        // ======================= onClick listeners =======================

        //Cheque
        chequeExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ShowExportsActivity.class);
                i.putExtra("type", "Cheque");
                // Started on the host activity, so this fragment's onActivityResult sees the
                // result only if that activity forwards it.
                context.startActivityForResult(i, 10);
            }
        });

        //Transact
        transactExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ShowExportsActivity.class);
                i.putExtra("type", "Report");
                context.startActivityForResult(i, 10);
            }
        });

        //Before
        beforeExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ShowExportsActivity.class);
                i.putExtra("type", "ReportNoPayment");
                context.startActivityForResult(i, 10);
            }
        });

        linearCheque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cheque report uses request code 20, so returning from it refreshes the
                // export icons.
                Intent intent = new Intent(context, ReportTransact.class);
                intent.putExtra("title", "چک");
                intent.putExtra("type", "Cheque");
                context.startActivityForResult(intent, 20);
            }
        });

        // Loan and remaining-balance reports use startActivity, so returning from them does not
        // re-run showExport.
        linearLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportLoanList.class);
                context.startActivity(intent);
            }
        });

        linearRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportRemainedNew.class);
                context.startActivity(intent);
            }
        });

        linearTransact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportTransact.class);
                intent.putExtra("title", "تراکنش های ماه جاری");
                intent.putExtra("type", "Report");
                // "dateFilter" true is sent only with the transaction and pending-payment reports,
                // not with the cheque report.
                intent.putExtra("dateFilter", true);
                context.startActivityForResult(intent, 20);
            }
        });

        linearBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportTransact.class);
                intent.putExtra("title", "در انتظار پرداخت های ماه جاری");
                intent.putExtra("type", "ReportNoPayment");
                intent.putExtra("dateFilter", true);
                context.startActivityForResult(intent, 20);
            }
        });

        linearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportAccount.class);
                // Unlike the other rows, this one starts the activity through the fragment's own
                // startActivity.
                startActivity(intent);
            }
        });
    }

    /**
     * Can be called any number of times. Each of the three types is checked separately, with a
     * count of zero giving GONE and anything else VISIBLE.
     */
    private void showExport() {
        int size;
        size = loadList("Cheque");
        if (size == 0)
            chequeExport.setVisibility(View.GONE);
        else
            chequeExport.setVisibility(View.VISIBLE);

        size = loadList("Report");
        if (size == 0) {
            transactExport.setVisibility(View.GONE);
        }
        else {
            transactExport.setVisibility(View.VISIBLE);
        }

        size = loadList("ReportNoPayment");
        if (size == 0) {
            beforeExport.setVisibility(View.GONE);
        } else {
            beforeExport.setVisibility(View.VISIBLE);
        }
    }

    private int loadList(String type){
        // The folder is Common.pathAddress() followed by "Exports/" and the type, for example
        // "Exports/Cheque".
        String fileName = Common.pathAddress() + "Exports/" + type;
        File folder = new File(fileName);
        if (folder.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read. That
            // case, like a missing folder, gives 0.
            File[] listOfPDF = folder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The match ignores case, so "a.PDF" and "b.xls" both count, while "c.txt"
                    // does not.
                    return (name.toLowerCase().endsWith(".pdf") | name.toLowerCase().endsWith(".xls"));
                }
            });
            if (listOfPDF != null)
                return listOfPDF.length;
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not resultCode, so a cancelled report or export screen
        // still refreshes the icons.
        if (requestCode == 10 || requestCode == 20) {
            showExport();
        }
    }
}
