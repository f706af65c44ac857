/*
 * Shows Behalf records as a picker in three levels: document-type headers (Revenue, Cost, Estate,
 * Debt), then root Behalf rows, then each root's children. prepareListData queries the database
 * and fills three maps that ParentLevel and SecondLevelAdapter read on every draw, and bindData
 * rebuilds the tree from them whenever the search text changes. Tapping a selectable row returns
 * RESULT_OK with an "item" String[] of {name, id} and closes the screen. Add, edit and delete go
 * through BehalfDefine and Confirm, and onActivityResult patches the cached maps in place. The
 * prev and childPrev fields record which groups were expanded, and the result handling depends on
 * them still pointing at the group the user acted on.
 */
package forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;
import com.google.android.material.appbar.AppBarLayout;

import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.Behalf;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;

/**
 * Holds the state shared by both list adapters, the "more" popup and the result handler. That
 * state is the header and child maps, the expansion cursors and the current search text.
 */
public class BehalfExpandableList extends BaseActivity {

    private Toolbar toolbar, toolbar_search;
    private GheyasText txtSearch;
    private AppBarLayout appbar;
    /**
     * remained makes every query compute a V_Price balance and shows the price views.
     * showOnlyParents stops child rows from loading and lets a second-level row be picked
     * directly. budgetMode limits ParentLevel to its first two headers.
     */
    private boolean searchOpened, remained, showOnlyParents, budgetMode;
    /**
     * When true, which is the default from the intent, tapping a pickable row returns it as this
     * screen's result.
     */
    private boolean click;
    private String type;
    private String nature;
    private String activityType;
    private LinearLayout linearRecent;

    /**
     * ListView is the top-level list. childListView is the last second-level list whose group was
     * clicked, and the accordion logic collapses childPrev on it.
     */
    private ExpandableListView ListView, childListView;

    /**
     * Maps a header position to {display label, DocType, nature passed to BehalfDefine, formatted
     * total}. The positions run from 0 with no gaps, in the order the groups were added.
     */
    private HashMap<Integer, String[]> listDataHeader;
    /**
     * Maps the same header positions to their root Behalf rows, which are the groups of the
     * embedded second-level list.
     */
    private HashMap<Integer, List<Behalf>> listDataChild;
    /**
     * Maps a root Behalf ID to its child rows. Position 0 may hold the "add" placeholder row, so
     * list indices match the child positions that the adapter draws.
     */
    private HashMap<Integer, List<Behalf>> listDataChildItem;

    private Bll dal = Bll.getInstance();
    /**
     * Position of the last expanded top-level group, or -1. onActivityResult and the add-child
     * path use it as the key into listDataChild and listDataHeader.
     */
    private int prev = -1;
    /**
     * Position of the last expanded second-level group, or -1. It is re-expanded when
     * isExpandChild is set and collapsed when another second-level group opens.
     */
    private int childPrev = -1;
    /**
     * List index taken from the "more" tag (field 4). The edit and delete results later update or
     * remove the element at this index.
     */
    private int childMore = -1;

    private Events event = Events.getInstance();

    /**
     * When true, each new second-level list built in getChildView re-expands childPrev, so a
     * redraw after an add or edit keeps the user's place.
     */
    private boolean isExpandChild = false;
    /**
     * Lower-cased search text. Empty means no filtering, and it also turns on the "add" rows and
     * the accordion collapsing.
     */
    private String search = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.behalf_expandable_list);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        // Every extra is optional. Missing booleans fall back to the defaults given here, and
        // missing strings stay null, which the queries read as "no filter".
        String title = getIntent().getStringExtra("title");
        remained = getIntent().getBooleanExtra("remained", false);
        click = getIntent().getBooleanExtra("click", true);
        type = getIntent().getStringExtra("type");
        nature = getIntent().getStringExtra("nature");
        activityType = getIntent().getStringExtra("activityType");
        showOnlyParents = getIntent().getBooleanExtra("showOnlyParents", false);
        budgetMode = getIntent().getBooleanExtra("BudgetMode", false);

        appbar = findViewById(R.id.main_appbar);
        toolbar = findViewById(R.id.main_toolbar);
        // Inflated without a parent and swapped into the app bar only while searching. Its back
        // button and text field are separate from the main toolbar's.
        toolbar_search = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar_search, null);
        txtSearch = toolbar_search.findViewById(R.id.toolbar_txtSearch);
        GheyasView txt = findViewById(R.id.behalf_expandable_list_recent);
        GheyasView txtRecentNull = findViewById(R.id.behalf_expandable_list_norecent);
        GheyasView txtOption = findViewById(R.id.behalf_expandable_list_options);
        RecyclerView recyclerView = findViewById(R.id.behalf_expandable_list_recyclerview);
        linearRecent = findViewById(R.id.behalf_expandable_list_recent_linear);
        ListView = findViewById(R.id.behalf_expandable_list_listview);
        GheyasView txtTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView back = toolbar.findViewById(R.id.toolbar_back);
        back.setOnClickListener(view -> onBackPressed());

        searchOpened = false;
        ImageView backSearch = toolbar_search.findViewById(R.id.toolbar_back);
        // The search back button calls searchBack first and clears the flag afterwards, so
        // searchBack still sees searchOpened and hides the keyboard.
        backSearch.setOnClickListener(v -> {
            searchBack();
            searchOpened = false;
        });

        ImageView imgSearch = toolbar.findViewById(R.id.toolbar_imgSearch);
        // Opening search hides the recent strip, replaces the main toolbar with the search
        // toolbar, and forces the soft keyboard up for the focused field.
        imgSearch.setOnClickListener(v -> {
            searchOpened = true;

            linearRecent.setVisibility(View.GONE);
            appbar.removeAllViews();
            appbar.addView(toolbar_search);
            txtSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(txtSearch.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        });

        txtTitle.setText(title);

        Common.changeFont(txtRecentNull);
        Common.changeFont(txtTitle);
        Common.changeFont(txtSearch);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit re-runs all the queries and builds a new adapter, so the tree always
                // reflects the current text.
                search = txtSearch.getText().toString().toLowerCase();
                bindData();
                // A new adapter starts collapsed. Expanding every header here makes search hits
                // visible without extra taps, and does the same when there is only one header.
                if (!search.isEmpty() || listDataHeader.size() == 1) {
                    for (int i = 0; i < ListView.getExpandableListAdapter().getGroupCount(); i++)
                        ListView.expandGroup(i);
                }
            }
        });

        bindData();

        // Clearing isExpandChild keeps second-level lists from re-expanding an old childPrev after
        // a tap on a top group. Returning false lets the normal expand and collapse run.
        ListView.setOnGroupClickListener((expandableListView, view, i, l) -> {
            isExpandChild = false;
            return false;
        });

        // Accordion behaviour, only while not searching. It closes the previously open
        // second-level group and the previously open top group before recording the new one in
        // prev.
        ListView.setOnGroupExpandListener(in -> {
            if (search.isEmpty() && childPrev > -1 && childListView != null)
                childListView.collapseGroup(childPrev);

            if (search.isEmpty() && prev > -1 && prev != in)
                ListView.collapseGroup(prev);

            prev = in;
        });

        ListView.setOnChildClickListener((expandableListView, view, i, in, l) -> {

            // When ParentLevel reports two children for a header, child 0 is the "add" row. It
            // opens BehalfDefine with that header's label, DocType and nature, under request code
            // 1.
            if (in == 0) {
                Intent intent = new Intent(BehalfExpandableList.this, BehalfDefine.class);
                intent.putExtra("title", listDataHeader.get(i)[0]);
                intent.putExtra("doctype", listDataHeader.get(i)[1]);
                intent.putExtra("nature", listDataHeader.get(i)[2]);

                startActivityForResult(intent, 1);
            }

            return false;
        });

        // The recent strip appears only in plain picking mode: click set, no activityType, and
        // parent rows not restricted.
        if (click && activityType == null && !showOnlyParents) {
            linearRecent.setVisibility(View.VISIBLE);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(recyclerView.getContext(),
                    RecyclerView.HORIZONTAL, false);
            // Reverse layout puts the first item, the most recently used row, at the far end of
            // the horizontal strip.
            mLayoutManager.setReverseLayout(true);
            recyclerView.setLayoutManager(mLayoutManager);

            // Returns up to 10 distinct Behalf rows that appear in PayReceive, newest use first,
            // ranked by the latest CreatedDate and CreatedTime joined as text. A row without an
            // icon or colour takes its parent's. A null nature accepts the three standard natures;
            // otherwise the given nature or PayReceive is accepted.
            String query = "select bh.ID, bh.Name, ifnull(bh.Icon, parentbh.Icon) Icon, " +
                    "ifnull(bh.IconColor, parentbh.IconColor) IconColor " +
                    "from PayReceive " +
                    "join Behalf bh on PayReceive.BehalfID=bh.ID " +
                    "join Behalf parentbh on bh.ParentID=parentbh.ID " +
                    "where bh.IsVisible=1 and bh.ParentID<>123 and bh.ParentID<>7 and " +
                    (nature == null ? "(bh.Nature='PayReceive' OR bh.Nature='Pay' OR bh.Nature='Receive') " : "(bh.Nature='" + nature + "' or bh.Nature='PayReceive') ") +
                    "GROUP BY PayReceive.BehalfID " +
                    "ORDER BY max(PayReceive.CreatedDate || ' ' || PayReceive.CreatedTime) Desc limit 10";

            List<Behalf> items = (List<Behalf>) dal.select(Behalf.class, query, 0);

            // An empty history swaps the list for the "no recent" text. The adapter is still
            // attached, with zero items.
            if (items.size() == 0) {
                txtRecentNull.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                txtRecentNull.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            BehalfRecyclerAdapter adapter = new BehalfRecyclerAdapter(items);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Adapter for the horizontal recent strip. Each cell returns its Behalf as the picked item.
     */
    private class BehalfRecyclerAdapter extends RecyclerView.Adapter<BehalfRecyclerAdapter.ViewHolder> {
        private List<Behalf> behalfs;

        BehalfRecyclerAdapter(List<Behalf> items) {
            behalfs = items;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout linearLay;
            private GheyasView title;
            private ImageView image;

            public ViewHolder(View itemView) {
                super(itemView);
                linearLay = itemView.findViewById(R.id.expandable_row_recent_linear);
                title = itemView.findViewById(R.id.expandable_row_recent_text);
                image = itemView.findViewById(R.id.expandable_row_recent_icon);
                Common.changeFont(title, 12);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.expandable_row_recent_horizontal, parent, false);
            return new ViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Behalf dataItem = behalfs.get(position);
            holder.title.setText(dataItem.getName());

            int image = getImageId(dataItem.getIcon());
            holder.image.setImageResource(image);

            Drawable background = holder.image.getBackground();
            // A row with no stored colour is tinted with a fixed default colour, the same fallback
            // the expandable rows use.
            if (dataItem.getIconColor() != null)
                background.setColorFilter(Color.parseColor(dataItem.getIconColor()), PorterDuff.Mode.SRC_ATOP);
            else
                background.setColorFilter(Color.parseColor("#2980b9"), PorterDuff.Mode.SRC_ATOP);

            holder.image.setBackgroundDrawable(background);

            // The tag holds {name, id} as strings, the same shape the expandable list returns, so
            // callers read "item" the same way from either source.
            holder.linearLay.setTag(new String[]{dataItem.getName(), "" + dataItem.getID()});
            holder.linearLay.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("item", (String[]) holder.linearLay.getTag());
                setResult(RESULT_OK, intent);
                onBackPressed();
            });
        }

        @Override
        public int getItemCount() {
            return behalfs.size();
        }
    }

    /**
     * Rebuilds the maps and attaches a fresh ParentLevel, which drops all expansion state. With a
     * single header it is expanded and prev is set, because later code indexes the maps with prev.
     */
    private void bindData() {
        prepareListData();

        ListView.setAdapter(new ParentLevel(BehalfExpandableList.this));

        if (listDataHeader.size() == 1) {
            ListView.expandGroup(0);
            prev = 0;
        }
    }

    /**
     * Setting the text to empty fires afterTextChanged, which rebinds the full, unfiltered tree
     * before the main toolbar comes back.
     */
    private void searchBack() {
        if (click && activityType == null && !showOnlyParents)
            linearRecent.setVisibility(View.VISIBLE);
        txtSearch.setText("");
        appbar.removeAllViews();
        appbar.addView(toolbar);

        // onBackPressed clears searchOpened before calling this, so the keyboard is hidden only on
        // the search back button path.
        if (searchOpened) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txtSearch.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Reads a six-field tag: {id, name, non-removable "1"/"0", level "2" or "3", list index,
     * parentId}. SecondLevelAdapter writes it, with level 2 for root rows (parentId null) and
     * level 3 for child rows.
     */
    public void more_Click(View view) {
        final String id = ((String[]) view.getTag())[0];
        final String title = ((String[]) view.getTag())[1];
        final String isUnRemoved = ((String[]) view.getTag())[2];
        final String level = ((String[]) view.getTag())[3];
        childMore = Integer.parseInt(((String[]) view.getTag())[4]);
        final String parentId = ((String[]) view.getTag())[5];

        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // A non-removable root row blocks both edit and delete with a warning before any
                // screen opens.
                if (level.equals("2") && isUnRemoved.equals("1")) {
                    MessageBox.Show(BehalfExpandableList.this, getString(R.string.warning), getString(R.string.cannot_delete_basic_information));
                    return true;
                }

                // Edit and delete share request code 3. A plain OK result means an edit. Confirm's
                // resultCode 200 means delete, and onActivityResult does the actual database
                // delete.
                if (item.getItemId() == R.id.three_more_edit) {
                    Intent intent = new Intent(BehalfExpandableList.this, BehalfDefine.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title", title);
                    intent.putExtra("parentid", parentId);
                    startActivityForResult(intent, 3);
                } else if (item.getItemId() == R.id.three_more_delete) {
                    Intent intent = new Intent(BehalfExpandableList.this, Confirm.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title", title);
                    startActivityForResult(intent, 3);
                }
                return true;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_two_more, popup.getMenu());

        // Each menu title passes through Common.getCustomTitle before the popup is shown.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            item.setTitle(Common.getCustomTitle(item.getTitle().toString()));
        }

        popup.show();
    }

    private void prepareListData() {
        listDataHeader = new HashMap<>();
        // اشخاص وامی را نمایش میدهیم
        String where;
        // Loan mode loads only the row with ID 7. Otherwise it loads root rows (ParentID null),
        // hides invisible rows unless showing balances, applies the nature filter, and, when a
        // type is given, also admits Estate and Debt rows.
        if (activityType != null && activityType.equals("Loan"))
            where = "ID=7";
        else
            where = (remained ? "" : "IsVisible=1 AND ") + "ParentID Is Null" + (nature == null ? " AND (Nature='PayReceive' OR Nature='Pay' OR Nature='Receive')" : " AND (Nature='" + nature + "' OR Nature='PayReceive')") + (type != null ? " AND (DocType='" + type + "' OR DocType='Estate' OR DocType='Debt')" : "");

        // With remained set, V_Price for each root row is a signed sum over its children's
        // PayReceive rows. Non-payments add Price-PonyPrice and payments subtract it. Example: a
        // receipt of 500 and a payment of 200 with PonyPrice 50 give 500 - 150 = 350. Debt rows
        // count TransactStatus=0; all others count TransactStatus=1. Without remained, V_Price is
        // 0.
        List<Behalf> behalfs = dal.select(Behalf.class, "Select *," + (remained ? "case when DocType='Debt' then " +
                "ifnull((select sum(case when IsPayment<>1 then (Price-PonyPrice) else -1 * (Price-PonyPrice) end) from PayReceive where " +
                "TransactStatus=0 AND (IsLastTracking Is Null OR IsLastTracking=1) AND (TrackingStatus Is Null OR TrackingStatus>-1) AND " +
                "BehalfID IN (Select ID From Behalf Where (b.ID=7 And ID=121) or ParentID is Not Null AND ParentID=b.ID) AND " +
                "(Nature='PayReceive' OR Nature='Pay' OR Nature='Receive')),0) else " +
                " ifnull((select sum(case when IsPayment<>1 then (Price-PonyPrice) else -1 * (Price-PonyPrice) end) from PayReceive where " +
                "TransactStatus=1 AND (IsLastTracking Is Null OR IsLastTracking=1) AND (TrackingStatus Is Null OR TrackingStatus>-1) AND " +
                " BehalfID IN (Select ID From Behalf Where ParentID is Not Null AND ParentID=b.ID) AND " +
                "(Nature='PayReceive' OR Nature='Pay' OR Nature='Receive')),0) end " : "0") + " as V_Price from Behalf as b Where " + where + " Order by b.Name", 0);

        List<Behalf> revenues = new ArrayList<>();
        List<Behalf> costs = new ArrayList<>();
        List<Behalf> debts = new ArrayList<>();
        List<Behalf> estates = new ArrayList<>();
        // Buckets root rows by DocType. A row whose DocType matches none of the four cases is
        // dropped from the tree.
        for (Behalf b : behalfs) {
            switch (b.getDocType()) {
                case "Revenue":
                    revenues.add(b);
                    break;
                case "Cost":
                    costs.add(b);
                    break;
                case "Debt":
                    debts.add(b);
                    break;
                case "Estate":
                    estates.add(b);
                    break;
            }
        }

        listDataChild = new HashMap<>();
        listDataChildItem = new HashMap<>();

        // Adding Revenue grouped data
        int i = 0;
        // Revenue and Cost are added only when no type is requested or the type matches. Estate
        // and Debt below ignore type.
        if (type == null || type.equals(Behalf._DocType.Revenue.toString())) {
            List<Behalf> revenues_filtered = filterChild(revenues, false);

            // A group is kept when its filtered rows are not empty, or when there is no search and
            // the screen is not in Loan mode. Outside those cases an empty group is omitted.
            if (revenues_filtered.size() > 0 || (search.isEmpty() && !"Loan".equals(activityType))) {
                // The header total is the net of Price-PonyPrice over settled (TransactStatus=1)
                // PayReceive rows for every Revenue-type Behalf with a standard nature, or 0 when
                // balances are off.
                double revenue = remained ? ((double) dal.executeScalar("select ifnull((select sum(Price-PonyPrice) from PayReceive where TransactStatus=1 AND (IsLastTracking Is Null OR IsLastTracking=1) AND (TrackingStatus Is Null OR TrackingStatus>-1) AND BehalfID IN (Select ID from Behalf where DocType='" + Behalf._DocType.Revenue.toString() + "' AND (Nature='PayReceive' OR Nature='Pay' OR Nature='Receive'))),0) ", double.class)) : 0;
                listDataHeader.put(i++, new String[]{"درآمد", Behalf._DocType.Revenue.toString(), "Receive", Common.toFormatNumber(revenue)});
                listDataChild.put(i - 1, revenues_filtered);
            }
        }

        // Adding Cost grouped data
        if (type == null || type.equals(Behalf._DocType.Cost.toString())) {
            List<Behalf> costs_filtered = filterChild(costs, false);

            if (costs_filtered.size() > 0 || (search.isEmpty() && !"Loan".equals(activityType))) {
                // Same as the Revenue total but negated, so the Cost header shows a negative
                // amount for spending.
                double cost = remained ? ((double) dal.executeScalar("select ifnull((select -1 * sum(Price-PonyPrice) from PayReceive WHERE TransactStatus=1 AND (IsLastTracking Is Null OR IsLastTracking=1) AND (TrackingStatus Is Null OR TrackingStatus>-1) AND BehalfID IN (Select ID from Behalf where DocType='" + Behalf._DocType.Cost.toString() + "' AND (Nature='PayReceive' OR Nature='Pay' OR Nature='Receive'))),0) ", double.class)) : 0;
                listDataHeader.put(i++, new String[]{"هزینه", Behalf._DocType.Cost.toString(), "Pay", Common.toFormatNumber(cost)});
                listDataChild.put(i - 1, costs_filtered);
            }
        }

        // Adding Estate grouped data
        List<Behalf> estates_filtered = filterChild(estates, false);
        if (!estates_filtered.isEmpty() || (search.isEmpty() && !"Loan".equals(activityType))) {
            // Estate uses the signed sum: receipts add and payments subtract.
            double estate = remained ? ((double) dal.executeScalar("select ifnull((select sum(case when IsPayment<>1 then (Price-PonyPrice) else -1 * (Price-PonyPrice) end) from PayReceive where TransactStatus=1 AND (IsLastTracking Is Null OR IsLastTracking=1) AND (TrackingStatus Is Null OR TrackingStatus>-1) AND BehalfID IN (Select ID from Behalf where DocType='" + Behalf._DocType.Estate.toString() + "' AND (Nature='PayReceive' OR Nature='Pay' OR Nature='Receive'))),0) ", double.class)) : 0;
            listDataHeader.put(i++, new String[]{"دارایی", Behalf._DocType.Estate.toString(), "PayReceive", Common.toFormatNumber(estate)});
            listDataChild.put(i - 1, estates_filtered);
        }

        // Adding Debt grouped data
        List<Behalf> debts_filtered = filterChild(debts, true);
        // With no search the Debt header is always added, even in Loan mode, so it is always the
        // last position. ParentLevel gives that position no "add" row.
        if (debts_filtered.size() > 0 || search.isEmpty()) {
            // The Debt total uses TransactStatus=0 rows, excludes BehalfID 2, and includes
            // BehalfID 121 alongside Debt-type rows. It then subtracts the sum of Installment
            // prices where IsLastPaid=1.
            double debt = remained ? ((double) dal.executeScalar("select ifnull((select sum(case when IsPayment<>1 then (Price-PonyPrice) else -1 * (Price-PonyPrice) end) from PayReceive where " +
                    "BehalfID<>2 AND " +
                    "TransactStatus=0 AND (IsLastTracking Is Null OR IsLastTracking=1) AND (TrackingStatus Is Null OR TrackingStatus>-1) AND (BehalfID=121 OR BehalfID IN (Select ID from Behalf where DocType='" + Behalf._DocType.Debt.toString() + "' AND (Nature='PayReceive' OR Nature='Pay' OR Nature='Receive')))),0) - " +
                    "ifnull((select sum(Ins.Price) from Installment Ins where IsLastPaid=1),0) ", double.class)) : 0;
            listDataHeader.put(i++, new String[]{"قرض / وام", Behalf._DocType.Debt.toString(), "PayReceive", Common.toFormatNumber(debt)});
            listDataChild.put(i - 1, debts_filtered);
        }
    }

    /**
     * For each root row, this loads its children into listDataChildItem under the root's ID and
     * decides whether the root survives the search. The returned list keeps the input order.
     */
    private List<Behalf> filterChild(List<Behalf> behalfs, boolean isDebtType) {
        List<Behalf> result = new ArrayList<>();

        for (Behalf b : behalfs) {
            List<Behalf> filled_behalfs = new ArrayList<>();

            // When only parents are shown, no children are loaded, so no listDataChildItem entry
            // is made and the root has zero children in the second-level adapter.
            if (!showOnlyParents) {
                // The child balance uses the same signed sum as the root query. For root ID 7 it
                // counts TransactStatus=0 and subtracts PayReceive amounts on BehalfID 121 whose
                // SourceID is an installment of a loan tied to that child. Search quotes are
                // doubled to stay inside the SQL literal.
                filled_behalfs =
                        dal.select(Behalf.class,
                                "select *," +
                                        (remained ?
                                                "ifnull((select sum(case when IsPayment<>1 then (Price-PonyPrice) else -1 * (Price-PonyPrice) end) from PayReceive where " +
                                                        (b.getID() == 7 ? "TransactStatus=0" : "TransactStatus=1") + " AND " +
                                                        "(IsLastTracking Is Null OR IsLastTracking=1) AND " +
                                                        "(TrackingStatus Is Null OR TrackingStatus>-1) AND " +
                                                        "BehalfID=Behalf.ID AND (Nature='PayReceive' OR Nature='Pay' OR Nature='Receive')),0) " +
                                                        (b.getID() == 7 ?
                                                                "-ifnull((select sum(Price-PonyPrice) from PayReceive where TransactStatus=0 AND BehalfID=121 AND " +
                                                                        "SourceID IN (Select ID From Installment Where LoanID IN (select ID From Loan Where BehalfID=Behalf.ID ))),0)"
                                                                : "") : "0") +
                                        " as V_Price from Behalf " +
                                        "Where ParentID=" + b.getID() +
                                        (nature == null ? " AND (Nature='PayReceive' OR Nature='Pay' OR Nature='Receive')" : " AND (Nature='" + nature + "' OR Nature='PayReceive')") +
                                        (!search.isEmpty() ? " AND lower(Name) Like '%" + search.replace("'", "''") + "%'" : "") +
                                        " Order by LastOrder,Name", 0);
            }

            // اضافه کردن گزینه جدید
            if (search.isEmpty() && !remained && b.getID() != 5 && !showOnlyParents) {
                // The placeholder has only ParentID and the localized "add" name. The adapters
                // recognise it by position 0 under the same conditions used here, not by its
                // content.
                Behalf addBehalf = new Behalf();
                addBehalf.setParentID(b.getID());
                addBehalf.setName(getString(R.string.add));
                filled_behalfs.add(0, addBehalf);
            }

            // A root is kept if it has any loaded child or placeholder; otherwise only if there is
            // no search or its own name contains the text. Example: searching "tax" keeps root
            // "Bills" with child "Taxes" and a childless root "Tax".
            if (filled_behalfs.size() > 0) {
                listDataChildItem.put(b.getID(), filled_behalfs);
                result.add(b);
            } else if (search.isEmpty() || b.getName().toLowerCase().contains(search))
                result.add(b);
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the keyboard hidden when returning from another screen, whatever the request.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Outside picking, any OK result is passed on as this screen's result, so the caller also
        // receives data coming back from a child screen. A picker (click) answers OK only with a
        // chosen {name, id}, since its callers read "item" as a String[] from any OK.
        if (resultCode == RESULT_OK && !click)
            setResult(resultCode, data);
        // Request 1 is an add from BehalfDefine. A root item is appended to the open top group
        // prev and given its own child list, starting with an "add" placeholder. A child item is
        // appended to its parent's cached list. Either way only the views redraw, with no new
        // query.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                final Behalf item = (Behalf) data.getSerializableExtra("item");

                if (item.getParentID() == null) {
                    listDataChild.get(prev).add(item);

                    List<Behalf> filled_behalfs = new ArrayList<>();
                    // اضافه کردن گزینه جدید
                    Behalf addBehalf = new Behalf();
                    addBehalf.setParentID(item.getID());
                    addBehalf.setName(getString(R.string.add));
                    filled_behalfs.add(0, addBehalf);

                    listDataChildItem.put(item.getID(), filled_behalfs);
                    isExpandChild = false;
                } else {
                    listDataChildItem.get(item.getParentID()).add(item);
                    // Setting isExpandChild makes the redrawn second-level list reopen childPrev,
                    // so the new child stays in view.
                    isExpandChild = true;
                }

                ListView.invalidateViews();
            }
        }

        // An edit returns the updated item. Its name, icon and colour are copied onto the cached
        // row at childMore, in the prev group's root list or in the parent's child list.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                final Behalf item = (Behalf) data.getSerializableExtra("item");
                if (item.getParentID() == null) {
                    listDataChild.get(prev).get(childMore).setName(item.getName());
                    listDataChild.get(prev).get(childMore).setIcon(item.getIcon());
                    listDataChild.get(prev).get(childMore).setIconColor(item.getIconColor());
                    isExpandChild = false;
                } else {
                    listDataChildItem.get(item.getParentID()).get(childMore).setName(item.getName());
                    listDataChildItem.get(item.getParentID()).get(childMore).setIcon(item.getIcon());
                    listDataChildItem.get(item.getParentID()).get(childMore).setIconColor(item.getIconColor());
                    isExpandChild = true;
                }

                ListView.invalidateViews();
            } else if (resultCode == 200) {

                Behalf behalf = dal.select(Behalf.class, "ID=" + data.getStringExtra("id")).get(0);

                dal.transaction();

                boolean isValid = dal.delete("Behalf", "ParentID=" + data.getStringExtra("id"));
                if (isValid)
                    isValid = dal.delete("Behalf", "ID=" + data.getStringExtra("id"));

                if (isValid) {
                    dal.commit();

                    if (behalf.getParentID() == null) {
                        listDataChild.get(prev).remove(childMore);
                        isExpandChild = false;
                    } else {
                        listDataChildItem.get(behalf.getParentID()).remove(childMore);
                        isExpandChild = true;
                    }
                    ListView.invalidateViews();
                } else {
                    dal.rollback();
                    MessageBox.Show(BehalfExpandableList.this, getString(R.string.error), getString(R.string.error_transact_item_deleting));
                }

            }
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            bindData();
            isExpandChild = true;
            ListView.expandGroup(prev);
        }
    }

    @Override
    public void onBackPressed() {
        if (searchOpened) {
            searchOpened = false;
            searchBack();
        } else {
            finish();
            overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
        }
    }

    /**
     * Top-level adapter. Each header has one child holding an embedded
     * SecondLevelExpandableListView of root rows, and may also have an "add" row at child 0.
     */
    public class ParentLevel extends BaseExpandableListAdapter {
        private Context context;

        public ParentLevel(Context context) {
            this.context = context;
        }

        /**
         * Children and groups are identified by position alone; the real data is read from the
         * activity's maps inside the view methods.
         */
        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            return childPosititon;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int in, boolean isLastChild, View convertView, ViewGroup parent) {
            GheyasView txtAdd;

            // This condition must match getChildrenCount. When the add row exists it takes child 0
            // and the nested list is child 1. A fresh view is inflated on each call, whatever was
            // passed in.
            if (search.isEmpty() && !remained && in == 0 && (activityType == null || !activityType.equals("Loan")) && groupPosition != listDataHeader.size() - 1) {
                LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.behalf_expandable_add, null);

                txtAdd = convertView.findViewById(R.id.behalf_expandable_add_text);
                txtAdd.setText(getString(R.string.add));
                Common.changeFont(txtAdd);
            } else {
                // A new nested list and adapter are built on each draw, so expansion in it is
                // restored from childPrev and isExpandChild rather than kept.
                SecondLevelExpandableListView secondLevelELV = new SecondLevelExpandableListView(BehalfExpandableList.this);
                List<Behalf> child = listDataChild.get(groupPosition);
                secondLevelELV.setAdapter(new SecondLevelAdapter(context, child));

                if (isExpandChild && childPrev > -1)
                    secondLevelELV.expandGroup(childPrev);

                // While searching, every root that has children is opened. The same happens when
                // one header holds exactly one root. Childless roots are skipped.
                if (!search.isEmpty() || (listDataHeader.size() == 1 && secondLevelELV.getExpandableListAdapter().getGroupCount() == 1)) {
                    for (int i = 0; i < secondLevelELV.getExpandableListAdapter().getGroupCount(); i++)
                        if (secondLevelELV.getExpandableListAdapter().getChildrenCount(i) > 0)
                            secondLevelELV.expandGroup(i);
                }

                secondLevelELV.setGroupIndicator(null);

                secondLevelELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                        // In parent-only mode, tapping a root returns the {name, id} tag set in
                        // getGroupView and closes the screen. Without click it behaves as a normal
                        // group.
                        if (showOnlyParents) {
                            if (!click)
                                return false;
                            Intent intent = new Intent();
                            intent.putExtra("item", (String[]) view.findViewById(R.id.behalf_expandable_second_text).getTag());
                            setResult(RESULT_OK, intent);
                            searchOpened = false;
                            onBackPressed();
                            return false;
                        }

                        childListView = expandableListView;
                        isExpandChild = false;
                        // Returning true consumes the click for a root with no children, so
                        // nothing expands. Roots with children expand normally and trigger the
                        // accordion listener.
                        return expandableListView.getExpandableListAdapter().getChildrenCount(i) == 0;
                    }
                });

                secondLevelELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                        // In balance mode a child opens its transaction report under request 10.
                        // No placeholder exists then, so childPosition indexes the child list
                        // directly.
                        if (remained) {
                            Intent intent = new Intent(BehalfExpandableList.this, ReportTransact.class);
                            intent.putExtra("title", listDataChildItem.get(child.get(groupPosition).getID()).get(childPosition).getName());
                            intent.putExtra("type", "ReportBehalf");
                            intent.putExtra("id", "" + listDataChildItem.get(child.get(groupPosition).getID()).get(childPosition).getID());

                            startActivityForResult(intent, 10);
                        } else if (search.isEmpty() && childPosition == 0 && listDataChild.get(prev).get(groupPosition).getID() != 5) {
                            Intent intent = new Intent(BehalfExpandableList.this, BehalfDefine.class);
                            intent.putExtra("title", listDataChild.get(prev).get(groupPosition).getName());
                            intent.putExtra("parentid", "" + listDataChild.get(prev).get(groupPosition).getID());
                            intent.putExtra("doctype", listDataHeader.get(prev)[1]);
                            intent.putExtra("nature", listDataHeader.get(prev)[2]);

                            startActivityForResult(intent, 1);
                        } else {
                            if (click) {
                                Intent intent = new Intent();
                                intent.putExtra("item", (String[]) v.findViewById(R.id.behalf_expandable_third_text).getTag());
                                setResult(RESULT_OK, intent);
                                searchOpened = false;
                                onBackPressed();
                            }
                        }

                        return false;
                    }
                });

                // Within the nested lists, opening a group closes childPrev on the list last
                // clicked before recording the new position.
                secondLevelELV.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int i) {
                        if (childPrev != i && childListView != null)
                            childListView.collapseGroup(childPrev);

                        childPrev = i;
                    }
                });

                convertView = secondLevelELV;
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int secondPos) {
            // Example: no search, no balances, not Loan, four headers: positions 0–2 return 2 (add
            // row plus nested list) and position 3 (Debt) returns 1.
            return (search.isEmpty() && !remained && (activityType == null || !activityType.equals("Loan")) && secondPos != listDataHeader.size() - 1) ? 2 : 1;
        }

        @Override
        public Object getGroup(int in) {
            return in;
        }

        @Override
        public int getGroupCount() {
            // In budget mode only the first two header positions are shown (fewer when a search
            // leaves fewer).
            return budgetMode ? Math.min(2, listDataHeader.size()) : listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Reuses the given view when there is one. The total text (field 3) is shown only in
         * balance mode, and the arrow icon follows the expanded state.
         */
        @Override
        public View getGroupView(int in, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.behalf_expandable_first, null);
            }

            GheyasView txtName = convertView.findViewById(R.id.behalf_expandable_first_text);
            txtName.setText(((String[]) listDataHeader.get(in))[0]);

            GheyasView txtAccount = convertView.findViewById(R.id.behalf_expandable_first_acc);
            txtAccount.setText(((String[]) listDataHeader.get(in))[3]);
            if (remained)
                txtAccount.setVisibility(View.VISIBLE);
            else
                txtAccount.setVisibility(View.GONE);

            Common.changeFont(txtName);
            Common.changeFont(txtAccount, 11);

            if (isExpanded)
                ((ImageView) convertView.findViewById(R.id.behalf_expandable_first_img)).setImageResource(R.drawable.arrow_drop_up);
            else
                ((ImageView) convertView.findViewById(R.id.behalf_expandable_first_img)).setImageResource(R.drawable.arrow_drop_down);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

    }

    /**
     * Wraps a nested ExpandableListView inside another list's row.
     */
    public class SecondLevelExpandableListView extends ExpandableListView {
        public SecondLevelExpandableListView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A very large AT_MOST height lets the nested list measure to its full content height,
            // so all of its rows appear inside the parent row instead of being clipped to a scroll
            // area.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(999999, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Second-level adapter. Groups are the root rows in listItems, and each group's children are
     * read from listDataChildItem by that root's ID.
     */
    public class SecondLevelAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<Behalf> listItems;

        public SecondLevelAdapter(Context context, List<Behalf> listItems) {
            this.context = context;
            this.listItems = listItems;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Matches the placeholder conditions in filterChild, so position 0 renders as the
            // "add" row exactly when the placeholder is in the list.
            if (search.isEmpty() && !remained && childPosition == 0 && listItems.get(groupPosition).getID() != 5) {

                LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.behalf_expandable_add_child, null);

                GheyasView txtAdd = convertView.findViewById(R.id.behalf_expandable_add_child_text);
                txtAdd.setText(getString(R.string.add));
                Common.changeFont(txtAdd);

            } else {
                LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.behalf_expandable_third, null);

                View finalConvertView = convertView;
                View finalConvertView1 = convertView;

                GheyasView txtName = convertView.findViewById(R.id.behalf_expandable_third_text);
                txtName.setText(listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getName());

                GheyasView txtPrice = finalConvertView.findViewById(R.id.behalf_expandable_third_acc);
                // V_Price is 0 unless balances were requested, and the price view is hidden
                // outside balance mode anyway.
                txtPrice.setText(Common.toFormatNumber(listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getV_Price()));

                ImageView img = finalConvertView1.findViewById(R.id.behalf_expandable_third_icon);
                if (listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getIcon() != null)
                    img.setImageResource(getImageId(listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getIcon()));
                else
                    img.setImageResource(R.drawable.ico_81);

                Drawable background = img.getBackground();

                if (listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getIconColor() != null)
                    background.setColorFilter(Color.parseColor(listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getIconColor()), PorterDuff.Mode.SRC_ATOP);
                else
                    background.setColorFilter(Color.parseColor("#2980b9"), PorterDuff.Mode.SRC_ATOP);

                img.setBackgroundDrawable(background);

                if (remained)
                    txtPrice.setVisibility(View.VISIBLE);
                else
                    txtPrice.setVisibility(View.GONE);

                Common.changeFont(txtName);
                Common.changeFont(txtPrice, 11);

                // {name, id} tag, which onChildClick returns as the picked item.
                txtName.setTag(new String[]{listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getName(), "" + listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getID()});

                ImageView more = convertView.findViewById(R.id.behalf_expandable_third_more);
                // Level "3" tag for more_Click. The index is childPosition, which matches the list
                // index because any placeholder occupies index 0 in the same list.
                more.setTag(new String[]{"" + listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getID(), listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getName(), listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getNonRemovable() ? "1" : "0", "3", "" + childPosition, "" + listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getParentID()});

                // Edit and delete are offered only for removable rows, and only when neither
                // searching nor showing balances.
                if (search.isEmpty() && !remained && !listDataChildItem.get(listItems.get(groupPosition).getID()).get(childPosition).getNonRemovable())
                    more.setVisibility(View.VISIBLE);
                else
                    more.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A root with no entry, as in parent-only mode or before any child was loaded, reports
            // zero children.
            return listDataChildItem.get(listItems.get(groupPosition).getID()) == null ? 0 : listDataChildItem.get(listItems.get(groupPosition).getID()).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return listItems.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.behalf_expandable_second, null);
            }

            GheyasView txtName = convertView.findViewById(R.id.behalf_expandable_second_text);
            GheyasView txtPrice = convertView.findViewById(R.id.behalf_expandable_second_acc);
            GheyasView txtChild = convertView.findViewById(R.id.behalf_expandable_second_view);
            ImageView more = convertView.findViewById(R.id.behalf_expandable_second_more);
            ImageView image = convertView.findViewById(R.id.behalf_expandable_second_icon);

            txtName.setTag(new String[]{listItems.get(groupPosition).getName(), "" + listItems.get(groupPosition).getID()});
            // Level "2" tag. The parentId field is null, so onActivityResult and the edit screen
            // treat the row as a root.
            more.setTag(new String[]{"" + listItems.get(groupPosition).getID(), listItems.get(groupPosition).getName(), listItems.get(groupPosition).getNonRemovable() ? "1" : "0", "2", "" + groupPosition, null});

            // Unlike child rows, the "more" button on a root stays visible in balance mode; only
            // searching or non-removable rows hide it.
            if (search.isEmpty() && !listItems.get(groupPosition).getNonRemovable())
                more.setVisibility(View.VISIBLE);
            else
                more.setVisibility(View.INVISIBLE);

            if (listItems.get(groupPosition).getIcon() != null)
                image.setImageResource(getImageId(listItems.get(groupPosition).getIcon()));
            else
                image.setImageResource(R.drawable.ico_81);

            Drawable background = image.getBackground();
            if (listItems.get(groupPosition).getIconColor() != null)
                background.setColorFilter(Color.parseColor(listItems.get(groupPosition).getIconColor()), PorterDuff.Mode.SRC_ATOP);
            else
                background.setColorFilter(Color.parseColor("#2980b9"), PorterDuff.Mode.SRC_ATOP);

            image.setBackgroundDrawable(background);

            txtName.setText(listItems.get(groupPosition).getName());
            txtPrice.setText(Common.toFormatNumber(listItems.get(groupPosition).getV_Price()));

            if (remained)
                txtPrice.setVisibility(View.VISIBLE);
            else
                txtPrice.setVisibility(View.GONE);

            // The child-indicator text is hidden in parent-only mode, where roots carry no
            // children.
            if (!showOnlyParents)
                txtChild.setVisibility(View.VISIBLE);
            else
                txtChild.setVisibility(View.GONE);

            Common.changeFont(txtName, 12);
            Common.changeFont(txtPrice, 11);
            Common.changeFont(txtChild, 10);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int x, int y) {
            return true;
        }
    }

}
