/*
 * Shows the customer accounts in an expandable list; group 0 holds the customers whose nature is
 * 1, under a header with the group's title, nature and total. The intent extras "remained" and
 * "click" set the mode: balance-report mode, or a picker that returns the tapped row. bindData
 * rebuilds the data with prepareListData and installs a fresh ParentLevel adapter, which reads
 * listDataHeader and listDataChild directly. Child taps, the row popup menu and the search toolbar
 * open other activities or rebuild the list. onActivityResult then changes the in-memory rows
 * found through prev (the last expanded group) and childMore (the row whose menu was last opened).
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;
import com.google.android.material.appbar.AppBarLayout;

import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.AccCustomer;

import tools.BaseActivity;
import tools.Common;
import tools.MessageBox;

public class AccCustomerExpandableList extends BaseActivity {
    
    private HashMap<Integer, String[]> listDataHeader;   // group header: title, nature, total
    private HashMap<Integer, List<AccCustomer>> listDataChild;  // customers per group index
    private ExpandableListView ListView;
    private Toolbar toolbar,toolbar_search;
    private Common common;
    private Bll dal;
    /**
     * Index of the last expanded group, or -1 before any expands; onActivityResult uses it to pick
     * which child list to change.
     */
    private int prev = -1;
    /**
     * Child position of the row whose popup menu was last opened, taken from element 2 of the more
     * button's tag; onActivityResult edits, removes or toggles that row.
     */
    private int childMore = -1;
    /**
     * When true, the query sums open PayReceive amounts per customer, the amount labels are shown,
     * and tapping a row opens its transaction report.
     */
    private boolean remained;
    /**
     * Lower-cased filter text; while empty, no filtering is done and the synthetic "add" row is
     * inserted at position 0.
     */
    private String search="";
    private AppBarLayout appbar;
    private GheyasText txtSearch;
    /**
     * Defaults to true; when true only customers with isVisible=1 are loaded and tapping a row
     * returns it to the caller.
     */
    private boolean click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acc_customer_expandable_list);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        dal = Bll.getInstance();
        common = new Common();
        String title = getIntent().getStringExtra("title");
        remained = getIntent().getBooleanExtra("remained",false);
        click = getIntent().getBooleanExtra("click",true);
        appbar = (AppBarLayout) findViewById(R.id.main_appbar);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        // Inflated detached; the search icon swaps it into the app bar in place of the main
        // toolbar, and its back arrow swaps the main toolbar back.
        toolbar_search = (Toolbar)getLayoutInflater().inflate(R.layout.toolbar_search, null);
        txtSearch = (GheyasText) toolbar_search.findViewById(R.id.toolbar_txtSearch);
        ListView = (ExpandableListView) findViewById(R.id.acc_customer_expandable_list_listview);
        GheyasView toolbar_title = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageView back = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView back_s = (ImageView) toolbar_search.findViewById(R.id.toolbar_back);
        back_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the app bar first keeps exactly one toolbar in it at a time.
                appbar.removeAllViews();
                appbar.addView(toolbar);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtSearch.getApplicationWindowToken(), 0);
            }
        });
        ImageView imgSearch = (ImageView) toolbar.findViewById(R.id.toolbar_imgSearch);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appbar.removeAllViews();
                appbar.addView(toolbar_search);
                txtSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(txtSearch.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,0);
            }
        });
        toolbar_title.setText(title);
        Common.changeFont(toolbar_title);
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
                // Lower-cased so filterChild's comparison against lower-cased names ignores case.
                search = txtSearch.getText().toString().toLowerCase();
                // A new adapter starts with every group collapsed, so the groups are expanded
                // again below.
                bindData();
                // While filtering, every group is expanded so the matches are visible without a
                // tap.
                if(!search.isEmpty()||listDataHeader.size()==1)
                    for (int i = 0; i < ListView.getExpandableListAdapter().getGroupCount(); i++) {
                        ListView.expandGroup(i);
                    }
            }
        });
        ListView = (ExpandableListView) findViewById(R.id.acc_customer_expandable_list_listview);
        bindData();
        if(listDataHeader.size()==1)
        {
            ListView.expandGroup(0);
            prev = 0;
        }
        // Without a search, expanding a group collapses the one expanded before, so at most one is
        // open; prev always ends as the group just expanded.
        ListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if(search.isEmpty())
                    if (prev > -1) {
                        if (prev != groupPosition) {
                            ListView.collapseGroup(prev);
                        }
                    }
                prev = groupPosition;
            }
        });
        ListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // Report mode: every row is a real customer, because filterChild adds no "add" row
                // when remained is true, so position 0 is a customer too; request code 10 rebinds
                // on return.
                if(remained)
                {
                    Intent intent = new Intent(AccCustomerExpandableList.this,ReportTransact.class);
                    intent.putExtra("title", listDataChild.get(groupPosition).get(childPosition).getName());
                    intent.putExtra("type", "AccCustomer");
                    intent.putExtra("id", listDataChild.get(groupPosition).get(childPosition).getID() + "");
                    startActivityForResult(intent,10);
                    return false;
                }
                // With no search, position 0 is the placeholder added by filterChild. It opens the
                // define screen with the header's title and nature (elements 0 and 1). On OK,
                // request code 1 appends the new customer to group prev.
                if(search.isEmpty() && childPosition == 0) {
                    Intent intent = new Intent(AccCustomerExpandableList.this, AccCustomerDefine.class);
                    intent.putExtra("title", listDataHeader.get(groupPosition)[0]);
                    intent.putExtra("nature", (String.valueOf(listDataHeader.get(groupPosition)[1])));
                    startActivityForResult(intent, 1);
                } else {
                    // Not a picker: taps on customer rows do nothing.
                    if(!click)
                        return false;
                    Intent intent = new Intent();
                    // The tag is {name, id}, set on the row's name view by getChildView.
                    intent.putExtra("item", (String[]) view.findViewById(R.id.acc_customer_expandable_second_text).getTag());
                    // -1 equals RESULT_OK; the caller reads the chosen row from "item".
                    setResult(-1, intent);
                    onBackPressed();
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds both maps and replaces the adapter, which resets expansion; a lone group is
     * expanded and recorded in prev.
     */
    private void bindData()
    {
        prepareListData();
        ListView.setAdapter(new ParentLevel(AccCustomerExpandableList.this));
        if(listDataHeader.size()==1) {
            ListView.expandGroup(0);
            prev = 0;
        }
    }
    /**
     * The view's tag is {id, name, childPosition} from getChildView. Edit and delete both use
     * request code 3; delete goes through Confirm, and a result code of 200 means confirmed. The
     * open/close item uses request code 4.
     */
    public void more_Click(final View view){

        final String id = ((String[])view.getTag())[0];
        final String name = ((String[])view.getTag())[1];
        childMore = Integer.parseInt(((String[])view.getTag())[2]);
        PopupMenu popup = new PopupMenu(AccCustomerExpandableList.this, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(menuItem.getItemId()==R.id.three_more_edit) {
                    Intent intent = new Intent(AccCustomerExpandableList.this, AccCustomerDefine.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title",name);
                    startActivityForResult(intent,3);
                } else if(menuItem.getItemId()==R.id.three_more_delete) {

                    Intent intent = new Intent(AccCustomerExpandableList.this, Confirm.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title",name);
                    startActivityForResult(intent, 3);
                } else if(menuItem.getItemId()==R.id.three_more_visible){
                    // Reads the customer again from the database so the confirm wording matches
                    // its current visibility.
                    AccCustomer current = (AccCustomer) dal.select(AccCustomer.class, "ID=" + id).get(0);

                    Intent intent = new Intent(AccCustomerExpandableList.this, Confirm.class);
                    intent.putExtra("id", id);
                    if (current.isVisible()) {
                        intent.putExtra("title", "بستن حساب");
                        intent.putExtra("message", "آیا از بستن حساب مطمئن هستید؟");
                    } else {
                        intent.putExtra("title", "باز کردن حساب");
                        intent.putExtra("message", "آیا از باز کردن حساب مطمئن هستید؟");
                    }

                    startActivityForResult(intent, 4);
                }
                return true;
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_three_more, popup.getMenu());
        // Every inflated menu title is passed through Common.getCustomTitle before display.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item=popup.getMenu().getItem(i);
            item.setTitle(Common.getCustomTitle(item.getTitle().toString()));
        }
        // The third menu item is relabelled to close or open the account, depending on the stored
        // visibility.
        AccCustomer current = (AccCustomer) dal.select(AccCustomer.class, "ID=" + id).get(0);
        if (current.isVisible())
            popup.getMenu().getItem(2).setTitle(Common.getCustomTitle("بستن حساب"));
        else
            popup.getMenu().getItem(2).setTitle(Common.getCustomTitle("باز کردن حساب"));
        popup.show();
    }

    /**
     * Builds listDataHeader and listDataChild from scratch on each call, so the adapter always
     * reads freshly built lists.
     */
    private void prepareListData() {
        // Setting header
        listDataHeader = new HashMap<>();
        // V_Price is the customer's open balance only in remained mode: it sums Price-PonyPrice
        // over PayReceive rows with TransactStatus=0, negated when IsPayment=1, and ifnull gives 0
        // when there are none. For example, a receipt of 100 with PonyPrice 20 plus a payment of
        // 50 gives 80 - 50 = 30. Otherwise V_Price is the constant 0. Rows are ordered by Name.
        List<AccCustomer> data = dal.select(AccCustomer.class, "select *," + (remained ? "ifnull((select sum(case IsPayment when 1 then -1 * (Price-PonyPrice) else (Price-PonyPrice) end) from PayReceive where TransactStatus=0 AND AccCustomerID=AccCustomer.ID),0)" : "0") + " as V_Price" + " from AccCustomer " + (click ? "Where isVisible=1 ":"") + " Order by Name" ,0);
        List<AccCustomer> person = new ArrayList<>();
        List<AccCustomer> company = new ArrayList<>();
        // Customers are split by nature 1 or 2; any other nature value is dropped.
        for (AccCustomer item : data) {
            switch (item.getNature()) {
                case 1:
                    person.add(item);
                    break;
                case 2:
                    company.add(item);
                    break;
            }
        }

        // Adding child data
        listDataChild = new HashMap<>();

        List<AccCustomer> pers_list = filterChild(person,1);
        // The group is added when it has rows. In remained mode without a search it is added even
        // when empty, so its total still shows. A search with no matches leaves no group at all.
        if(pers_list.size()>0 || (remained && search.isEmpty())) {
            double pers_price = 0;
            // The group total uses the same balance formula, summed over every customer with
            // Nature=1.
            if(remained)
                pers_price = (Double) dal.executeScalar("select ifnull((select sum(case IsPayment when 1 then -1 * (Price-PonyPrice) else (Price-PonyPrice) end) from PayReceive where TransactStatus=0 AND AccCustomerID IN (Select ID from AccCustomer where Nature=1)),0) ", double.class);
            // Header array is {title, nature as text, formatted total}; the nature text is later
            // passed to the define screen.
            listDataHeader.put(0, new String[]{"اشخاص", "1", Common.toFormatNumber(pers_price)});
            listDataChild.put(0, pers_list); // Header, Child data
        }

    }

    /**
     * With no search, the given list itself is returned. Outside remained mode, a placeholder with
     * the given nature and the "add" string as its name is first inserted at index 0. With a
     * search, a new list holds only the customers whose lower-cased name contains the search text.
     */
    private List<AccCustomer> filterChild(List<AccCustomer> list,Integer nature) {
        if(search.isEmpty()){
            if(!remained)
            {
                AccCustomer item = new AccCustomer();
                item.setNature(nature);
                item.setName(getString(R.string.add));
                list.add(0,item);
            }
            return list;
        } else {
            List<AccCustomer> result = new ArrayList<>();
            for (AccCustomer item:list)
            {
                if(item.getName().toLowerCase().contains(search))
                    result.add(item);
            }
            return result;
        }
    }

    /**
     * Reads the outer activity's maps and flags directly, so it must be recreated or notified
     * after they change.
     */
    public class ParentLevel extends BaseExpandableListAdapter {

        private Context context;

        public ParentLevel(Context context) {
            this.context = context;
        }

        /**
         * Returns the position itself, not the customer; the views read customers from
         * listDataChild instead.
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
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Matches the placeholder rule in filterChild: row 0 gets the "add" layout only when
            // it is not filtering and not in remained mode. convertView is ignored and a row is
            // inflated fresh every time, because the two layouts alternate.
            if(search.isEmpty() && !remained && childPosition==0) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.acc_customer_expandable_add, null);

                final GheyasView textView = (GheyasView) convertView
                        .findViewById(R.id.acc_customer_expandable_add_text);
                textView.setText(getString(R.string.add));
                Common.changeFont(textView);
            } else {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.acc_customer_expandable_second, null);

                final GheyasView textView = (GheyasView) convertView
                        .findViewById(R.id.acc_customer_expandable_second_text);
                // A closed (invisible) customer gets a marker suffix after its name.
                textView.setText(listDataChild.get(groupPosition).get(childPosition).getName() + (listDataChild.get(groupPosition).get(childPosition).isVisible() ? "" : " (بسته شده)"));
                GheyasView remain = (GheyasView) convertView
                        .findViewById(R.id.acc_customer_expandable_second_acc);
                remain.setText(Common.toFormatNumber(listDataChild.get(groupPosition).get(childPosition).getV_Price()));
                if (remained)
                    remain.setVisibility(View.VISIBLE);
                else
                    remain.setVisibility(View.GONE);
                textView.setTag(new String[]{listDataChild.get(groupPosition).get(childPosition).getName(),listDataChild.get(groupPosition).get(childPosition).getID()+""});
                ImageView more = ((ImageView) convertView.findViewById(R.id.acc_customer_expandable_second_more));

                // Read by more_Click as {id, name, childPosition}.
                more.setTag(new String[]{listDataChild.get(groupPosition).get(childPosition).getID() + "", listDataChild.get(groupPosition).get(childPosition).getName(), childPosition + ""});
                // The menu button is shown only without a search and outside remained mode.
                if (search.isEmpty() && !remained) {
                    more.setVisibility(View.VISIBLE);
                } else
                    more.setVisibility(View.GONE);


                GheyasView textIcon = convertView
                        .findViewById(R.id.acc_customer_expandable_second_icon);
                // Uses the first character of the displayed name as the avatar letter. Its
                // background is tinted SRC_ATOP with the colour that getColorForLetter gives for
                // that letter.
                textIcon.setText(textView.getText().toString().substring(0, 1));
                Drawable mDrawable = (Drawable) textIcon.getBackground();
                mDrawable.setColorFilter(Color.parseColor(common.getColorForLetter((String) textIcon.getText().toString())), PorterDuff.Mode.SRC_ATOP);
                textIcon.setBackgroundDrawable(mDrawable);

                Common.changeFont(textView);
                Common.changeFont(textIcon);
                Common.changeFont(remain,11);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child lists use the same integer keys as the headers, so every group index has a
            // list.
            return listDataChild.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            // Group rows share one layout, so a recycled view is reused and only its texts and
            // arrow are reset.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.acc_customer_expandable_first, null);
            }

            final GheyasView textView = (GheyasView) convertView
                    .findViewById(R.id.acc_customer_expandable_first_text);
            textView.setText(listDataHeader.get(groupPosition)[0]);
            final GheyasView remain = (GheyasView) convertView
                    .findViewById(R.id.acc_customer_expandable_first_acc);
            remain.setText(listDataHeader.get(groupPosition)[2]);
            if (remained)
                remain.setVisibility(View.VISIBLE);
            else
                remain.setVisibility(View.GONE);
            Common.changeFont(remain,11);
            Common.changeFont(textView);
            if (isExpanded) {
                ((ImageView) convertView.findViewById(R.id.acc_customer_expandable_first_img)).setImageResource(R.drawable.arrow_drop_up);
            }
            else {
                ((ImageView) convertView.findViewById(R.id.acc_customer_expandable_first_img)).setImageResource(R.drawable.arrow_drop_down);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the keyboard hidden when this screen comes back from a child activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Passes RESULT_OK on so the caller knows data changed; a picker (click) answers OK only
        // with a chosen row, since its callers read "item" from any OK.
        if (resultCode == RESULT_OK && !click)
            setResult(resultCode);
        // The new customer is appended to the end of the last expanded group, not at its sorted
        // position.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            AccCustomer item = (AccCustomer) data.getSerializableExtra("item");
            listDataChild.get(prev).add(item);
            ((BaseExpandableListAdapter)ListView.getExpandableListAdapter()).notifyDataSetChanged();
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                AccCustomer item = (AccCustomer) data.getSerializableExtra("item");
                // Only the name of the edited row is updated in memory.
                listDataChild.get(prev).get(childMore).setName(item.getName());
                ((BaseExpandableListAdapter)ListView.getExpandableListAdapter()).notifyDataSetChanged();
            } else if (resultCode == 200) {
                // Deletes the customer's PayReceive rows (SourceName 'AccCustomer') first. The
                // customer is deleted only if that succeeds, and the row is removed from memory
                // only when both succeed.
                boolean result = dal.delete("PayReceive", "SourceName='AccCustomer' AND SourceID=" + data.getStringExtra("id"));
                if(result)
                    result = dal.delete("AccCustomer", "ID=" + data.getStringExtra("id"));
                if (result) {
                    listDataChild.get(prev).remove(childMore);
                    ((BaseExpandableListAdapter)ListView.getExpandableListAdapter()).notifyDataSetChanged();
                } else {
                    MessageBox.Show(this, getString(R.string.error), getString(R.string.error_transact_item_deleting));
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == 200) {
                // Flips the stored visibility, saves it, and copies the new value to the in-memory
                // row at childMore only if the update succeeds.
                AccCustomer current = (AccCustomer) dal.select(AccCustomer.class, "ID=" + data.getStringExtra("id")).get(0);
                if (current.isVisible()) {
                    current.setVisible(false);
                } else {
                    current.setVisible(true);
                }
                boolean result = dal.update(current, "ID=" + data.getStringExtra("id"));
                if (result) {
                    listDataChild.get(prev).get(childMore).setVisible(current.isVisible());
                    ((BaseExpandableListAdapter)ListView.getExpandableListAdapter()).notifyDataSetChanged();
                    MessageBox.Toast(this, getString(R.string.changed_successfully));
                } else {
                    MessageBox.Show(this, getString(R.string.error), getString(R.string.changing_status_error));
                }
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // Balances may have changed, so the list is rebuilt; the new adapter collapses
                // everything, so group prev is expanded again.
                bindData();
                ListView.expandGroup(prev);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Reverse of the slide animation used on entry in onCreate.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
