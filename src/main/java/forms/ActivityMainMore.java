/*
 * Shows a menu of six definition lists: wallets, people, family members, accounts, cost centres
 * and projects. Initialize sets up the toolbar with its back button hidden, applies fonts, sets
 * the title from a string resource, and attaches a click listener to each row. Each row opens its
 * list activity with a literal title extra and "click" set to false. Rows use startActivity, so
 * nothing comes back to this fragment and it has no result handler.
 */
package forms;

import android.content.Intent;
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

import tools.BaseFragment;
import tools.Common;

public class ActivityMainMore extends BaseFragment {

    /**
     * Holds the host activity. Initialize sets it before attaching any listener, and the listeners
     * use it to build and start their intents.
     */
    private FragmentActivity context;

    public static ActivityMainMore newInstance() {
        ActivityMainMore fragment = new ActivityMainMore();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_more, container, false);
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

        // The shared toolbar layout has a back button, and this screen hides it with GONE so it
        // takes no space.
        ImageView back = toolbar.findViewById(R.id.toolbar_back);
        back.setVisibility(View.GONE);

        GheyasView title = getView().findViewById(R.id.toolbar_title);

        //wallet
        GheyasView textWallet = getView().findViewById(R.id.activity_main_more_wallet);
        GheyasView tinyWallet = getView().findViewById(R.id.activity_main_more_tinyWallet);
        //behalf
        GheyasView textPayrec = getView().findViewById(R.id.activity_main_more_payrec);
        GheyasView tinyPayrec = getView().findViewById(R.id.activity_main_more_tinyPayrec);
        //sAccount
        GheyasView textSAcc = getView().findViewById(R.id.activity_main_more_acc);
        GheyasView tinySAcc = getView().findViewById(R.id.activity_main_more_tinyAcc);
        //family
        GheyasView textFamily = getView().findViewById(R.id.activity_main_more_family);
        GheyasView tinyFamily = getView().findViewById(R.id.activity_main_more_tinyFamily);
        //Cost Center
        GheyasView textCost = getView().findViewById(R.id.activity_main_more_cost);
        GheyasView tinyCost = getView().findViewById(R.id.activity_main_more_tinyCost);
        //Project Center
        GheyasView textProject = getView().findViewById(R.id.activity_main_more_project);
        GheyasView tinyProject = getView().findViewById(R.id.activity_main_more_tinyProject);

        LinearLayout linearWallet = getView().findViewById(R.id.activity_main_more_linearWallet);
        LinearLayout linearSAcc = getView().findViewById(R.id.activity_main_more_linearAcc);
        LinearLayout linearFamily = getView().findViewById(R.id.activity_main_more_linearFamily);
        LinearLayout linearPayrec = getView().findViewById(R.id.activity_main_more_linearPayrec);
        LinearLayout linearCost = getView().findViewById(R.id.activity_main_more_linearCost);
        LinearLayout linearProject = getView().findViewById(R.id.activity_main_more_linearProject);

        // ======================= change font =======================
        Common.changeFont(title);
        // Only the main row labels and the title get the app font through Common.changeFont.
        Common.changeFont(textWallet);
        Common.changeFont(textPayrec);
        Common.changeFont(textSAcc);
        Common.changeFont(textFamily);
        Common.changeFont(textCost);
        Common.changeFont(textProject);

        // The title comes from a string resource, while the row titles passed below are literals.
        title.setText(getString(R.string.define_account));

        // ======================= onClick listeners =======================
        linearWallet.setOnClickListener(v -> {
            // "click" false is passed to every list opened from this menu; the list activity reads
            // this flag.
            Intent intent = new Intent(context, WalletExpandableList.class);
            intent.putExtra("title", "نقد و بانک");
            intent.putExtra("click", false);
            context.startActivity(intent);
        });

        linearSAcc.setOnClickListener(v -> {
            // Same pattern as the wallet row: literal title, "click" false, no result expected.
            Intent intent = new Intent(context, AccCustomerExpandableList.class);
            intent.putExtra("title", "اشخاص");
            intent.putExtra("click", false);
            context.startActivity(intent);
        });

        linearFamily.setOnClickListener(v -> {
            // Family members open ThirdPartyExpandableList with the same two extras.
            Intent intent = new Intent(context, ThirdPartyExpandableList.class);
            intent.putExtra("title", "اعضای خانواده");
            intent.putExtra("click", false);
            context.startActivity(intent);
        });

        linearPayrec.setOnClickListener(v -> {
            // Accounts open BehalfExpandableList; it gets the same "click" flag as the other rows.
            Intent intent = new Intent(context, BehalfExpandableList.class);
            intent.putExtra("title", "حساب ها");

            intent.putExtra("click", false);
            context.startActivity(intent);
        });

        // Cost centres and projects share one screen. Only the "isCost" extra tells them apart:
        // true here, false for projects. Like the other lists they get "click" false.
        linearCost.setOnClickListener(v -> {
            Intent intent = new Intent(context, CostCenterExpandableList.class);
            intent.putExtra("title", "رویداد");

            boolean isCost = true;
            intent.putExtra("isCost", isCost);
            intent.putExtra("click", false);
            context.startActivity(intent);
        });

        linearProject.setOnClickListener(v -> {
            // Same screen as the cost row, with "isCost" false to select projects.
            Intent intent = new Intent(context, CostCenterExpandableList.class);
            intent.putExtra("title", "پروژه");
            intent.putExtra("isCost", false);
            intent.putExtra("click", false);
            context.startActivity(intent);
        });
    }

}
