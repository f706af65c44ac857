/*
 * Shows the CostCenter rows of one kind (isCost) as a single expandable group titled by the
 * "title" extra, with live search, add, edit, delete and optional picking. prepareListData loads
 * rows ordered by name and, when not searching, puts a placeholder "add" row at child 0. bindData
 * rebuilds the adapter from these maps on start and on every search keystroke. Child clicks either
 * open CostCenterDefine to add a row or, when "click" is true, return the tapped row. Results are
 * patched into listDataChild in place, using prev as the group key and childMore as the child
 * index.
 */
package forms;

import android.app.Activity;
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

import model.CostCenter;

import tools.BaseActivity;
import tools.Common;
import tools.MessageBox;
import tools.Messages;

public class CostCenterExpandableList extends BaseActivity {
    private Bll dal;
    private boolean isCost;
    private boolean click;
    private String title;
    private Common common;
    /**
     * Maps group index to {caption, "1"}. Only key 0 is ever put, and it is left out when a search
     * matches nothing.
     */
    private HashMap<Integer, String[]> listDataHeader;
    /**
     * Maps group index to the rows shown. With an empty search, index 0 is the add placeholder, so
     * real rows start at 1.
     */
    private HashMap<Integer, List<CostCenter>> listDataChild;
    private ExpandableListView ListView;
    /**
     * Last expanded group, -1 until one expands; onActivityResult uses it as the key into
     * listDataChild.
     */
    private int prev = -1;
    /**
     * Child position of the row whose menu was opened last; set in more_Click and used when the
     * edit or delete result comes back.
     */
    private int childMore = -1;
    private GheyasText txtSearch;
    private Toolbar toolbar, toolbar_search;
    private AppBarLayout appbar;
    /**
     * Lower-cased search text. Empty means normal mode: the add row and menu buttons are shown and
     * only one group stays open.
     */
    private String search = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_customer_expandable_list);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        dal = Bll.getInstance();
        common = new Common();
        title = getIntent().getStringExtra("title");
        isCost = getIntent().getBooleanExtra("isCost", true);
        // True makes the list a picker that returns the tapped row to its caller.
        click = getIntent().getBooleanExtra("click", true);

        appbar = findViewById(R.id.main_appbar);

        toolbar = findViewById(R.id.main_toolbar);
        // The search bar is inflated detached and swapped into the appbar in place of the main
        // toolbar when search is opened.
        toolbar_search = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar_search, null);

        txtSearch = toolbar_search.findViewById(R.id.toolbar_txtSearch);
        ListView = (ExpandableListView) findViewById(R.id.acc_customer_expandable_list_listview);

        GheyasView txt_title = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView img_Back = toolbar.findViewById(R.id.toolbar_back);
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_Back = toolbar_search.findViewById(R.id.toolbar_back);
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the main toolbar and hides the keyboard; the search text is not
                // cleared, so the list stays filtered.
                appbar.removeAllViews();
                appbar.addView(toolbar);
                InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
						txtSearch.getApplicationWindowToken(), 0);
            }
        });

        ImageView img_Search = toolbar.findViewById(R.id.toolbar_imgSearch);
        img_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbar.removeAllViews();
                appbar.addView(toolbar_search);
                txtSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(
						txtSearch.getApplicationWindowToken(),
                        InputMethodManager.SHOW_FORCED, 0);
            }
        });

        txt_title.setText(title);
        Common.changeFont(txt_title);
        Common.changeFont(txtSearch);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Lower-cased so that, with the lower-cased names in filterChild, matching ignores
                // case.
                search = txtSearch.getText().toString().toLowerCase();
                bindData();

                // While searching, every group is expanded so matches are visible without a tap.
                if (!search.isEmpty() || listDataHeader.size() == 1) {
                    for (int i = 0; i < ListView.getExpandableListAdapter().getGroupCount(); i++)
                        ListView.expandGroup(i);
                }

            }
        });

        ListView = (ExpandableListView) findViewById(R.id.acc_customer_expandable_list_listview);

        bindData();

        if (listDataHeader.size() == 1) {
            ListView.expandGroup(0);
            prev = 0;
        }

        ListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Accordion behaviour in normal mode: opening one group collapses the previously
                // open one.
                if (search.isEmpty() && prev > -1 && prev != groupPosition)
                    ListView.collapseGroup(prev);
                prev = groupPosition;
            }
        });

        ListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // In normal mode child 0 is the add placeholder. Request 1 makes the result append
                // the new row to group prev.
                if (search.isEmpty() && childPosition == 0) {
                    Intent intent = new Intent(CostCenterExpandableList.this, CostCenterDefine.class);
                    intent.putExtra("title", listDataHeader.get(groupPosition)[0]);
                    intent.putExtra("isCost", isCost);

                    startActivityForResult(intent, 1);
                } else if (click) {
                    Intent intent = new Intent();
                    intent.putExtra("item", (String[]) v.findViewById(R.id.acc_customer_expandable_second_text).getTag());
                    setResult(-1, intent);
                    onBackPressed();
                }
                return false;
            }
        });
    }

    /**
     * A new adapter is built on every call; a lone group is auto-expanded and recorded in prev.
     */
    private void bindData() {
        prepareListData();
        ParentLevel adapter = new ParentLevel(this);
        ListView.setAdapter(adapter);
        if (listDataHeader.size() == 1) {
            ListView.expandGroup(0);
            prev = 0;
        }
    }

    /**
     * The view tag is {ID, name, childPosition} from getChildView. Edit and delete both use
     * request 3, and a result code of 200 from Confirm means delete.
     */
    public void more_Click(View view) {
        final String id = ((String[]) view.getTag())[0];
        final String name = ((String[]) view.getTag())[1];
        childMore = Integer.parseInt(((String[]) view.getTag())[2]);

        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.three_more_edit) {
                    Intent intent = new Intent(CostCenterExpandableList.this, CostCenterDefine.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title", name);
                    intent.putExtra("isCost", isCost);

                    startActivityForResult(intent, 3);
                } else if (item.getItemId() == R.id.three_more_delete) {
                    Intent intent = new Intent(CostCenterExpandableList.this, Confirm.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title", name);
                    startActivityForResult(intent, 3);
                }
                return true;
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_two_more, popup.getMenu());

        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // Each menu title is passed through Common.getCustomTitle before the popup is shown.
            item.setTitle(Common.getCustomTitle(item.getTitle().toString()));
        }
        popup.show();
    }

    private void prepareListData() {
        listDataHeader = new HashMap<Integer, String[]>();

        // isCost becomes 1 or 0 in the IsCost filter, and rows come back ordered by Name.
        List lst = dal.select(CostCenter.class, "select * from CostCenter Where IsCost=" + (isCost ? 1 : 0) + " Order by Name", 0);
        // Copied into a typed mutable list so filterChild can insert the placeholder at index 0.
        List<CostCenter> temp = new ArrayList<>();
        temp.addAll(lst);
        listDataChild = new HashMap<Integer, List<CostCenter>>();
        List<CostCenter> lst_child = filterChild(temp);
        // During a search the group is dropped when nothing matches, so the adapter reports zero
        // groups. In normal mode the group always exists and holds at least the add row.
        if (lst_child.size() > 0 || search.isEmpty()) {
            listDataHeader.put(0, new String[]{title, "1"});
            listDataChild.put(0, lst_child);
        }
    }

    /**
     * With no search, a CostCenter carrying only a name is prepended as the add row. Otherwise
     * rows are kept when their lower-cased name contains the search text; for example, "ab" keeps
     * "Lab" and drops "Rent".
     */
    private List<CostCenter> filterChild(List<CostCenter> lst) {
        if (search.isEmpty()) {
            CostCenter add = new CostCenter();
            add.setName(getString(R.string.add));
            lst.add(0, add);
            return lst;
        } else {
            List<CostCenter> result = new ArrayList<>();
            for (CostCenter item : lst) {
                if (item.getName().toLowerCase().contains(search))
                    result.add(item);
            }
            return result;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the soft keyboard hidden on return from a child screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (resultCode == Activity.RESULT_OK && !click) {
            // Passes RESULT_OK up so the caller knows the data changed; a picker (click) answers
            // OK only with a chosen row, since its callers read "item" from any OK.
            setResult(resultCode);
        }
        // A new row is appended at the end of group prev, so it sits outside name order until the
        // next bindData.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                CostCenter item = (CostCenter) data.getSerializableExtra("item");
                listDataChild.get(prev).add(item);
                ((BaseExpandableListAdapter) ListView.getExpandableListAdapter()).notifyDataSetChanged();
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                CostCenter item = (CostCenter) data.getSerializableExtra("item");
                // Renames the row at the index captured by the menu, then redraws.
                listDataChild.get(prev).get(childMore).setName(item.getName());
                ((BaseExpandableListAdapter) ListView.getExpandableListAdapter()).notifyDataSetChanged();
            } else if (resultCode == 200) {
                if (dal.delete("CostCenter", "ID=" + data.getStringExtra("id"))) {
                    listDataChild.get(prev).remove(childMore);
                    ((BaseExpandableListAdapter) ListView.getExpandableListAdapter()).notifyDataSetChanged();
                } else
                    MessageBox.Show(this, "خطا", Messages.deleteError);
            }
        } else if (requestCode == 10) {
            // Request 10 reloads everything from the database and re-opens group prev.
            if (resultCode == Activity.RESULT_OK) {
                bindData();
                ListView.expandGroup(prev);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);

    }

    /**
     * Reads the outer listDataHeader and listDataChild directly, so it reflects their current
     * contents whenever the list redraws.
     */
    public class ParentLevel extends BaseExpandableListAdapter {
        private Context context;

        public ParentLevel(Context context) {
            this.context = context;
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
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A fresh view is inflated for each child, ignoring convertView, because the add row
            // and data rows use different layouts.
            if (search.isEmpty() && childPosition == 0) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.acc_customer_expandable_add, null);
                GheyasView txt_add = convertView.findViewById(R.id.acc_customer_expandable_add_text);
                txt_add.setText("اضافه کردن");
                Common.changeFont(txt_add);
            } else {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.acc_customer_expandable_second, null);
                GheyasView txt_add = convertView.findViewById(R.id.acc_customer_expandable_second_text);
                txt_add.setText(listDataChild.get(groupPosition).get(childPosition).getName());
                GheyasView txt_acc = convertView.findViewById(R.id.acc_customer_expandable_second_acc);
                txt_acc.setText(Common.toFormatNumber(listDataChild.get(groupPosition).get(childPosition).getID()));
                txt_acc.setVisibility(View.GONE);

                // Tag {name, ID} read by the picker branch of onChildClick.
                txt_add.setTag(new String[]{listDataChild.get(groupPosition).get(childPosition).getName()
                        , "" + listDataChild.get(groupPosition).get(childPosition).getID()});

                ImageView more = convertView.findViewById(R.id.acc_customer_expandable_second_more);
                // Tag {ID, name, position} read by more_Click. The position counts the add
                // placeholder, so it indexes listDataChild directly.
                more.setTag(new String[]{"" + listDataChild.get(groupPosition).get(childPosition).getID()
                        , listDataChild.get(groupPosition).get(childPosition).getName()
                        , "" + childPosition});

                // Edit and delete are offered only in normal mode.
                if (search.isEmpty())
                    more.setVisibility(View.VISIBLE);
                else
                    more.setVisibility(View.GONE);

                GheyasView txt_text = (GheyasView) convertView.findViewById(R.id.acc_customer_expandable_second_icon);
                // The first letter of the name becomes the avatar, tinted by the colour
                // getColorForLetter returns for it.
                txt_text.setText(txt_add.getText().toString().substring(0, 1));
                Drawable mDrawable = txt_text.getBackground();
                mDrawable.setColorFilter(Color.parseColor(common.getColorForLetter(txt_text.getText().toString())), PorterDuff.Mode.SRC_ATOP);
                txt_text.setBackgroundDrawable(mDrawable);

                Common.changeFont(txt_add);
                Common.changeFont(txt_text);
                Common.changeFont(txt_acc, 11);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The count includes the add placeholder when not searching.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group views all share one layout, so a recycled convertView can be reused.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.acc_customer_expandable_first, null);
            }
            GheyasView Text = (GheyasView) convertView.findViewById(R.id.acc_customer_expandable_first_text);
            Text.setText(listDataHeader.get(groupPosition)[0]);
            GheyasView txt_acc = convertView.findViewById(R.id.acc_customer_expandable_first_acc);
            txt_acc.setVisibility(View.GONE);

            Common.changeFont(txt_acc, 11);
            Common.changeFont(Text);

            // The arrow points up when the group is expanded and down when it is collapsed.
            if (isExpanded)
                ((ImageView) convertView.findViewById(R.id.acc_customer_expandable_first_img)).setImageResource(R.drawable.arrow_drop_up);
            else
                ((ImageView) convertView.findViewById(R.id.acc_customer_expandable_first_img)).setImageResource(R.drawable.arrow_drop_down);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // IDs are the positions themselves, as returned by getGroupId and getChildId.
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }
}
