/*
 * Shows every ThirdParty row from the database in a one-group expandable list that can be filtered
 * by a search box, and lets the user add, rename or delete rows or, in picker mode, return a
 * chosen row to the caller. prepareListData loads and filters the rows into the two maps, bindData
 * rebuilds the ParentLevel adapter from them, and onActivityResult patches those maps after the
 * define or confirm screens return. The fields search, prev and childMore are shared state: search
 * decides whether the add row exists, prev names the open group and childMore names the row whose
 * menu was last opened.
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

import model.ThirdParty;

import tools.BaseActivity;
import tools.Common;
import tools.MessageBox;

public class ThirdPartyExpandableList extends BaseActivity {
    /**
     * The click field holds the "click" extra, defaulting to true; when true a tapped row is
     * returned to the caller.
     */
    private Bll dal=Bll.getInstance();
    private boolean click;
    private int prev=-1;
    /**
     * Child position of the row whose menu was last opened, read later by onActivityResult for
     * request code 3; it counts the add row at position 0.
     */
    private int childMore=-1;
    private ExpandableListView ListView;
    /**
     * Only key 0 is ever stored, with a label and "1", so the group count is 0 or 1.
     */
    private HashMap<Integer, String[]> listDataHeader;
    private HashMap<Integer, List<ThirdParty>> listDataChild;
    private GheyasText txtSearch;
    private Toolbar toolbar_search,toolbar;
    private AppBarLayout appbar;
    private String search="";
    private Common common=new Common();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acc_customer_expandable_list);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        // The "title" extra becomes the toolbar title.
        String pTitle = getIntent().getStringExtra("title");
        click=getIntent().getBooleanExtra("click", true);

        appbar = (AppBarLayout) findViewById(R.id.main_appbar);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        // The search toolbar is inflated detached and swapped into the app bar only while
        // searching.
        toolbar_search = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar_search, null);
        txtSearch=(GheyasText) toolbar_search.findViewById(R.id.toolbar_txtSearch);

        ListView = (ExpandableListView) findViewById(R.id.acc_customer_expandable_list_listview);

        GheyasView title = (GheyasView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageView back = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The search toolbar's own back button puts the main toolbar back in the app bar.
        back = (ImageView) toolbar_search.findViewById(R.id.toolbar_back);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                appbar.removeAllViews();
                appbar.addView(toolbar);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // This hides whatever keyboard the search button
                // opened.
                imm.hideSoftInputFromWindow(txtSearch.getApplicationWindowToken(), 0);
            }
        });

        ImageView imgSearch = (ImageView) toolbar.findViewById(R.id.toolbar_imgSearch);
        imgSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The app bar holds one toolbar at a time, so the main one is removed before the
                // search one is added.
                appbar.removeAllViews();
                appbar.addView(toolbar_search);
                txtSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(txtSearch.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }
        });

        title.setText(pTitle);
        Common.changeFont(title);
        Common.changeFont(txtSearch);

        txtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The lowercased text is kept because filterChild matches it against lowercased
                // names.
                search=txtSearch.getText().toString().toLowerCase();
                bindData();
                // A search result is fully expanded, since the accordion rule in onGroupExpand is
                // off while searching.
                if(!search.isEmpty() || listDataHeader.size() == 1) {
                    for (int i = 0; i < ListView.getExpandableListAdapter().getGroupCount(); i++) {
                        ListView.expandGroup(i);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
            }
        });


        ListView = (ExpandableListView) findViewById(R.id.acc_customer_expandable_list_listview);

        bindData();

        // A single group starts open and prev is set by hand, because the expand listener is
        // attached only afterwards.
        if(listDataHeader.size()==1){
            ListView.expandGroup(0);
            prev=0;
        }

        ListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // With no search active, opening a group closes the one recorded in prev, so at
                // most one is open at a time.
                if (search.isEmpty() && prev > -1 && prev != groupPosition) {
                    ListView.collapseGroup(prev);
                }
                prev = groupPosition;
            }
        });

        ListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Child 0 is the add row only when no search is active; it opens the define screen
                // with request code 1, handled in onActivityResult.
                if(search.isEmpty()&& childPosition==0) {
                    Intent intent = new Intent(ThirdPartyExpandableList.this, ThirdPartyDefine.class);
                    intent.putExtra("title", listDataHeader.get(groupPosition)[0]);
                    startActivityForResult(intent, 1);
                    return false;
                }
                else if(!click)
                    return false;

                // In picker mode the row's name tag is returned as "item": a {name, id} array, for
                // example {"Ali","12"}.
                Intent intent = new Intent();
                intent.putExtra("item", (String[])v.findViewById(R.id.acc_customer_expandable_second_text).getTag());
                setResult(RESULT_OK, intent);
                // The result must be set before onBackPressed, which finishes the activity.
                onBackPressed();
                return false;
            }
        });
    }

    /**
     * Every call builds a new adapter from freshly queried data, which resets the expansion state
     * of the list.
     */
    private void bindData(){
        prepareListData();
        ParentLevel adapter = new ParentLevel(this);
        ListView.setAdapter(adapter);
        if(listDataHeader.size()==1){
            ListView.expandGroup(0);
            prev=0;
        }
    }

    /**
     * The view's tag comes from getChildView as {id, name, child position}, so the position parsed
     * into childMore points back into listDataChild.
     */
    public void more_Click(View view){

        final String menuID  = ((String[]) view.getTag())[0];
        final String menuName  = ((String[]) view.getTag())[1];
        childMore  = Integer.parseInt(((String[]) view.getTag())[2]);

        PopupMenu popupMenu = new PopupMenu(this,view);

        popupMenu.setOnMenuItemClickListener (new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Edit and delete both use request code 3; onActivityResult tells them apart by
                // result code: RESULT_OK for a rename and 200 for a confirmed delete.
                if(item.getItemId()==R.id.three_more_edit) {
                    Intent intent = new Intent(ThirdPartyExpandableList.this, ThirdPartyDefine.class);
                    intent.putExtra("id", menuID);
                    intent.putExtra("title", menuName);
                    startActivityForResult(intent, 3);
                }
                else if(item.getItemId()==R.id.three_more_delete){
                    Intent intent = new Intent(ThirdPartyExpandableList.this, Confirm.class);
                    intent.putExtra("id", menuID);
                    intent.putExtra("title", menuName);
                    startActivityForResult(intent, 3);
                }

                return true;
            }
        });

        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_two_more, popupMenu.getMenu());
        // Each menu title is passed through Common.getCustomTitle before the popup is shown.
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            MenuItem item = popupMenu.getMenu().getItem(i);
            item.setTitle(Common.getCustomTitle(item.getTitle().toString()));
        }
        popupMenu.show();
    }

    /**
     * Rows come ordered by name; the copy into onlyManual is the list that filterChild may modify
     * by inserting the add row.
     */
    private void prepareListData() {
        listDataHeader=new HashMap<>();

        List<ThirdParty> data=dal.select(ThirdParty.class,"select * from ThirdParty Order by Name",0);

        List<ThirdParty> onlyManual = new ArrayList<>();
        onlyManual.addAll(data);

        listDataChild = new HashMap<>();

        List<ThirdParty> datay=filterChild(onlyManual);

        // During a search with no matches no header is stored, so the list shows no group at all;
        // without a search the group always exists, holding at least the add row.
        if(datay.size()>0 || search.isEmpty()) {
            listDataHeader.put(0,new String[]{"اعضا","1"});
            listDataChild.put(0,datay);
        }
    }

    /**
     * With an empty search the add row is inserted at index 0, shifting every real row down by
     * one. Otherwise the result is a new list of the rows whose lowercased name contains the
     * search, for example "li" matching "Ali".
     */
    private List<ThirdParty> filterChild(List<ThirdParty> pList){
        if(search.isEmpty()){
            // first row is a placeholder rendered as the "add" entry
            ThirdParty thirdParty=new ThirdParty();
            thirdParty.setName("اضافه کردن");
            pList.add(0, thirdParty);
            return pList;
        }
        List<ThirdParty> list=new ArrayList<>();

        for(ThirdParty item:pList){
            if(item.getName().toLowerCase().contains(search))
                list.add(item);
        }
        return list;
    }

    /**
     * Adapter over listDataHeader and listDataChild; ids are simply positions, which hasStableIds
     * declares stable.
     */
    public class ParentLevel extends BaseExpandableListAdapter {
        private Context _context;

        public ParentLevel(Context context) {
            this._context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            return childPosititon;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            View vi;
            // Each child row is inflated fresh instead of reusing convertView, so the add layout
            // and the row layout never end up swapped.
            if(search.isEmpty() && childPosition==0) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = infalInflater.inflate(R.layout.acc_customer_expandable_add, null);
                GheyasView desc=(GheyasView) vi.findViewById(R.id.acc_customer_expandable_add_text);
                desc.setText(getString(R.string.add));
                Common.changeFont(desc);
            }
            else{
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = infalInflater.inflate(R.layout.acc_customer_expandable_second, null);
                GheyasView desc=(GheyasView) vi.findViewById(R.id.acc_customer_expandable_second_text);
                // listDataChild already contains the placeholder at index 0, so childPosition
                // indexes real rows directly.
                desc.setText(listDataChild.get(groupPosition).get(childPosition).getName());
                GheyasView acc=(GheyasView) vi.findViewById(R.id.acc_customer_expandable_second_acc);
                acc.setText(Common.toFormatNumber(listDataChild.get(groupPosition).get(childPosition).getID()));
                // The formatted ID is set, but its view is hidden.
                acc.setVisibility(View.GONE);

                // This tag is what onChildClick returns to the caller in picker mode.
                desc.setTag(new String[]{listDataChild.get(groupPosition).get(childPosition).getName(),
                        listDataChild.get(groupPosition).get(childPosition).getID()+""});

                ImageView more=(ImageView) vi.findViewById(R.id.acc_customer_expandable_second_more);
                // The third element records this row's position for more_Click; for example, the
                // second real row under the add row carries "2".
                more.setTag(new String[]{listDataChild.get(groupPosition).get(childPosition).getID()+"",
                        listDataChild.get(groupPosition).get(childPosition).getName(),
                        childPosition+""});

                // The menu button is hidden while searching.
                if(search.isEmpty())
                    more.setVisibility(View.VISIBLE);

                else
                    more.setVisibility(View.GONE);

                GheyasView letter=(GheyasView) vi.findViewById(R.id.acc_customer_expandable_second_icon);
                // The letter badge shows the first character of the name, tinted with the colour
                // that common.getColorForLetter gives for it.
                letter.setText(desc.getText().toString().substring(0,1));
                Drawable drawable=letter.getBackground();
                drawable.setColorFilter(Color.parseColor(common.getColorForLetter(letter.getText().toString())), PorterDuff.Mode.SRC_ATOP);
                letter.setBackgroundDrawable(drawable);

                Common.changeFont(desc);
                Common.changeFont(letter);
                Common.changeFont(acc,11);
            }
            return vi;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The map holds a list for each group key that listDataHeader holds, since
            // prepareListData fills both under the same key.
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
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View vi = convertView;
            // Group views are reused when possible; the arrow icon below is reset each time, so a
            // recycled view shows the right state.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = infalInflater.inflate(R.layout.acc_customer_expandable_first, null);
            }

            GheyasView desc = (GheyasView) vi.findViewById(R.id.acc_customer_expandable_first_text);
            desc.setText(listDataHeader.get(groupPosition)[0]);
            GheyasView acc = (GheyasView) vi.findViewById(R.id.acc_customer_expandable_first_acc);
            acc.setVisibility(View.GONE);
            Common.changeFont(acc,11);

            Common.changeFont(desc);

            if(isExpanded)
                ((ImageView) vi.findViewById(R.id.acc_customer_expandable_first_img)).setImageResource(R.drawable.arrow_drop_up);
            else
                ((ImageView) vi.findViewById(R.id.acc_customer_expandable_first_img)).setImageResource(R.drawable.arrow_drop_down);

            return vi;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Soft input is hidden so the keyboard does not reopen on return from the child screens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (resultCode == RESULT_OK && !click) {
            // Passes RESULT_OK on to the caller so it can tell the list was changed; a picker
            // (click) answers OK only with a chosen row, since its callers read "item" from any OK.
            setResult(resultCode);
        }

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                ThirdParty pr=(ThirdParty) data.getSerializableExtra("item");
                // A newly defined party is appended to the open group and the adapter is refreshed
                // without a database reload, so it stays at the end rather than in name order.
                listDataChild.get(prev).add(pr);
                ((BaseExpandableListAdapter)ListView.getExpandableListAdapter()).notifyDataSetChanged();
            }
        }
        else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                ThirdParty pr=(ThirdParty) data.getSerializableExtra("item");
                // Only the name is copied from the returned item onto the row at childMore.
                listDataChild.get(prev).get(childMore).setName(pr.getName());
                ((BaseExpandableListAdapter)ListView.getExpandableListAdapter()).notifyDataSetChanged();
            }
            else if (resultCode == 200) {

                // Result code 200 removes the row from the database by the id that the confirm
                // screen returned; on success the same index is removed from the list, and on
                // failure an error dialog appears.
                if(dal.delete("ThirdParty","ID="+data.getStringExtra("id"))) {
                    // childMore is an int, so this removes by index.
                    listDataChild.get(prev).remove(childMore);
                    ((BaseExpandableListAdapter) ListView.getExpandableListAdapter()).notifyDataSetChanged();
                }
                else
                    MessageBox.Show(this,getString(R.string.error),getString(R.string.error_transact_item_deleting));
            }
        }

        else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // Rebuilding resets expansion, so the previously open group is expanded again.
                bindData();
                ListView.expandGroup(prev);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Called both by the back button and after a row is picked, always with the reverse slide
        // animation.
        finish();
        overridePendingTransition(R.anim.move_left_in_activity,R.anim.move_right_out_activity);
    }

}
