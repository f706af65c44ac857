package forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.gheyas.account.R;

import controls.gheyas.GheyasBar;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.Wallet;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;

public class WalletExpandableList extends BaseActivity {
    private Bll bll = Bll.getInstance();
    /**
     * Index of the group that was last expanded. onActivityResult applies added, edited, deleted
     * and toggled wallets to this group. Outside search only one group stays open, so it is the
     * group whose row was clicked.
     */
    private int prev = -1;
    /**
     * Child position taken from the "more" button tag. It counts the add row at position 0, so it
     * indexes listDataChild.get(prev) directly.
     */
    private int childMore = -1;
    private ExpandableListView ListView;
    /**
     * Group index to {title, nature as "1" or "2", formatted balance}. Indices are contiguous from
     * 0, so the bank group is 0 when the cash group is left out.
     */
    private HashMap<Integer, String[]> listDataHeader;
    private HashMap<Integer, List<Wallet>> listDataChild;
    private boolean remained;
    private boolean click;
    private String type;
    private Events event = Events.getInstance();
    private String search = "";
    private String noWalletID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_expandable_list);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        final GheyasBar bar = findViewById(R.id.gheyasbar);
        ListView = findViewById(R.id.wallet_expandable_list_listview);

        String title = getIntent().getStringExtra("title");
        remained = getIntent().getBooleanExtra("remained", false);
        click = getIntent().getBooleanExtra("click", true);
        type = getIntent().getStringExtra("type");
        // Wallet ID to exclude from the list. It is parsed as an int in getWalletListAll, so a
        // non-numeric value throws there.
        noWalletID=getIntent().getStringExtra("noWalletID");

        bar.setTitleText(title);
        bar.setSearchViewTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased to match the lowercase name comparison in filterChild. The list is
                // rebuilt on every edit.
                search = bar.txtSearch.getText().toString().toLowerCase();
                bindData();
                //باز کردن گروه ها در هنگام جست و جو
                if (!search.isEmpty() || listDataHeader.size() == 1) {
                    for (int i = 0; i < ListView.getExpandableListAdapter().getGroupCount(); i++) {
                        ListView.expandGroup(i);
                    }
                }

                //در صورتیکه سرچ خالی شد،آخرین گروهی که بازه شده بود بسته شود
                if (search.isEmpty()) {
                    if (listDataHeader.size() == 1)
                        prev = 0;
                }
            }
        });

        bindData();
        // Accordion behaviour outside search: opening a group closes the previous one, which keeps
        // prev pointing at the only open group.
        ListView.setOnGroupExpandListener(groupPosition -> {
            if (search.isEmpty())//هنگام جست و جو گروه بسته نشود
                if (prev > -1 && prev != groupPosition)
                    ListView.collapseGroup(prev);
            prev = groupPosition;
        });

        ListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

            // In balance mode a row opens its transaction report, and request 10 rebinds on return
            // to refresh balances. The wallet ID is sent as a string.
            if (remained) {
                Intent intent = new Intent(this, ReportTransact.class);
                intent.putExtra("title", listDataChild.get(groupPosition).get(childPosition).getName());
                intent.putExtra("type", "Wallet");
                intent.putExtra("id", "" + listDataChild.get(groupPosition).get(childPosition).getID());
                startActivityForResult(intent, 10);
                return false;
            }

            // Without a search, position 0 is the add placeholder from filterChild. Balance mode
            // has already returned above, so the placeholder is always present here.
            if (search.isEmpty() && childPosition == 0) {
                Intent intent = new Intent(this, WalletDefine.class);
                intent.putExtra("title", listDataHeader.get(groupPosition)[0]);
                intent.putExtra("nature", listDataHeader.get(groupPosition)[1]);
                startActivityForResult(intent, 1);
                return false;
            }

            if (!click)
                return false;
            Intent intent = new Intent();
            // The tag set in getChildView is {name, ID}, and it is returned to the caller as the
            // selection.
            intent.putExtra("item", (String[]) v.findViewById(R.id.wallet_expandable_second_text).getTag());
            setResult(RESULT_OK, intent);
            onBackPressed();
            return false;
        });
    }

    private void bindData() {
        prepareListData();
        ParentLevel Adapter = new ParentLevel(this);
        ListView.setAdapter(Adapter);
        // With one group it is opened. With two, the bank group at index 1 is opened by default.
        if (listDataHeader.size() == 1) {
            ListView.expandGroup(0);
            prev = 0;
        } else {
            if(listDataHeader.size()!=0)
            ListView.expandGroup(1);
            prev = 1;
        }
    }

    /**
     * Tag layout: {ID, name, "1" if not removable else "0", child position}.
     */
    public void more_Click(View view) {
        final String ID = ((String[]) view.getTag())[0];
        final String title = ((String[]) view.getTag())[1];
        final String noDelete = ((String[]) view.getTag())[2];
        childMore = Integer.parseInt(((String[]) view.getTag())[3]);
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
                    // A non-removable wallet blocks every menu action, including the open/close
                    // toggle.
                    if (noDelete.equals("1")) {
                        MessageBox.Show(this, getString(R.string.warning), getString(R.string.cannot_edit_delete_basic_info));
                        return true;
                    }

                    if (item.getItemId() == R.id.three_more_edit) {
                        Intent intent = new Intent(this, WalletDefine.class);
                        intent.putExtra("id", ID);
                        intent.putExtra("title", title);
                        // Edit and delete share request 3. onActivityResult tells them apart by
                        // result code: RESULT_OK carries the edited wallet, 200 means the delete
                        // was confirmed.
                        startActivityForResult(intent, 3);
                    } else if (item.getItemId() == R.id.three_more_delete) {
                        Intent intent = new Intent(this, Confirm.class);
                        intent.putExtra("id", ID);
                        intent.putExtra("title", title);
                        startActivityForResult(intent, 3);

                    } else if (item.getItemId() == R.id.three_more_visible) {
                        // get(0) expects the wallet row to exist; an empty result throws.
                        Wallet w = (Wallet) bll.select(Wallet.class, "ID=" + ID).get(0);
                        Intent intent = new Intent(this, Confirm.class);
                        intent.putExtra("id", ID);
                        if (w.isVisible()) {
                            intent.putExtra("title", "بستن حساب بانک");
                            intent.putExtra("message", "آیا از بستن حساب مطمئن هستید؟");

                        } else {
                            intent.putExtra("title", "باز کردن حساب بانک");
                            intent.putExtra("message", "آیا از باز کردن حساب مطمئن هستید؟");
                        }
                        startActivityForResult(intent, 4);

                    }
                    return true;
                }
        );

        popupMenu.getMenuInflater().inflate(R.menu.menu_three_more, popupMenu.getMenu());

        //Custom popupMenu
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            MenuItem item = popupMenu.getMenu().getItem(i);
            item.setTitle(Common.getCustomTitle(item.getTitle().toString()));
        }

        //change title of visible item
        String ID_query = "ID=" + ID;
        Wallet w = (Wallet) bll.select(Wallet.class, ID_query).get(0);
        // Menu item 2 is taken to be the visibility item of menu_three_more; its title follows the
        // wallet's current state.
        if (w.isVisible())
            popupMenu.getMenu().getItem(2).setTitle(Common.getCustomTitle(getString(R.string.close_account)));
        else
            popupMenu.getMenu().getItem(2).setTitle(Common.getCustomTitle(getString(R.string.open_account)));
        popupMenu.show();
    }

    //privates functions
    private void prepareListData() {
        // Rebuilds both maps from the database on every bind and search keystroke. The adapter
        // reads them by group index.
        listDataHeader = new HashMap<>();

        // get wallets
        List<Wallet> wallets = getWalletListAll();

        List<Wallet> cashs = new ArrayList<>();
        List<Wallet> banks = new ArrayList<>();

        for (Wallet wallet : wallets) {
            // Nature 1 is cash and 2 is bank. Any other nature is not shown. A null type shows
            // both kinds.
            switch (wallet.getNature()) {
                case 1:
                    if (type == null || type.equals("Cash"))
                        cashs.add(wallet);
                    break;

                case 2:
                    if (type == null || type.equals("Bank"))
                        banks.add(wallet);
                    break;
            }
        }

        listDataChild = new HashMap<>();
        int index = 0;

        //cash
        if (type == null || type.equals("Cash")) {
            List<Wallet> cashArray = filterChild(cashs, 1);
            // Without a search and outside balance mode, the add placeholder makes the list
            // non-empty, so the group always appears. In balance mode an empty group is still
            // shown for its total.
            if (cashArray.size() > 0 || (remained && search.isEmpty())) {
                double balance = remained ? getPriceFromNature(1) : 0;
                listDataHeader.put(index, new String[]{"کیف پول / صندوق", "1", Common.toFormatNumber(balance)});
                listDataChild.put(index, cashArray);
                index++;
            }
        }

        //bank
        if (type == null || type.equals("Bank")) {
            List<Wallet> bankArray = filterChild(banks, 2);
            if (bankArray.size() > 0 || (remained && search.isEmpty())) {
                double balance = remained ? getPriceFromNature(2) : 0;
                // The bank group is the last one, so index is not advanced.
                listDataHeader.put(index, new String[]{"کارت / حساب بانکی", "2", Common.toFormatNumber(balance)});
                listDataChild.put(index, bankArray);
            }
        }
    }

    private double getPriceFromNature(int nature) {
        // Net of PayReceive for all wallets of one nature: payments count negative and receipts
        // positive. Only rows with TrackingStatus null or 3 count. Receipts of 500 and a payment
        // of 200 give 300; no rows gives 0 through ifnull.
        String query = "select ifnull((select sum(case IsPayment when 1 then -1 * Price else Price end)  from PayReceive where WalletID IN (Select ID from Wallet where Nature=" + nature + ")  AND (TrackingStatus Is Null OR TrackingStatus=3)),0) ";
        return (Double) bll.executeScalar(query, double.class);
    }

    private List<Wallet> getWalletListAll() {
        // V_Price uses the same per-wallet net only in balance mode, otherwise it is 0. In
        // selection mode (click) closed wallets are left out. Results are ordered by name.
        List<Wallet> wallets = bll.select(Wallet.class, "select *," + (remained ? "ifnull((select sum(case IsPayment when 1 then -1 * Price else Price end)  from PayReceive where WalletID=Wallet.ID AND (TrackingStatus Is Null OR TrackingStatus=3)),0)" : "0") + " as V_Price from Wallet Where 1=1 " + (click ? "AND isVisible=1 " : "") + (noWalletID!=null?" AND ID<>"+Integer.parseInt(noWalletID.trim()):"") + " Order by Name", 0);
        return wallets;
    }

    /**
     * Without a search this returns the same list object, with a nameless add placeholder inserted
     * at index 0 outside balance mode. With a search it returns a new list of case-insensitive
     * name matches and no placeholder.
     */
    private List<Wallet> filterChild(List<Wallet> list, Integer nature) {
        List<Wallet> newList;
        if (search.isEmpty()) {
            newList = list;
            if (!remained) {
                Wallet wallet0 = new Wallet();
                wallet0.setNature(nature);
                wallet0.setName(getString(R.string.add));
                newList.add(0, wallet0);
            }
            return newList;
        } else {
            newList = new ArrayList<>();

            for (Wallet wallet : list) {
                if (wallet.getName().toLowerCase().contains(search))
                    newList.add(wallet);
            }

            return newList;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Propagating RESULT_OK tells the caller that wallets may have changed; a picker (click)
        // answers OK only with a chosen row, since its callers read "item" from any OK.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (resultCode == RESULT_OK && !click)
            setResult(RESULT_OK);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Wallet w = (Wallet) data.getSerializableExtra("item");
                // The add row is in the open group prev, so the new wallet is appended there.
                listDataChild.get(prev).add(w);

                ((BaseExpandableListAdapter) ListView.getExpandableListAdapter()).notifyDataSetChanged();
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                Wallet w = (Wallet) data.getSerializableExtra("item");
                listDataChild.get(prev).get(childMore).setName(w.getName());
                listDataChild.get(prev).get(childMore).setIcon(w.getIcon());
                ((BaseExpandableListAdapter) ListView.getExpandableListAdapter()).notifyDataSetChanged();
            } else if (resultCode == 200) {
                // The wallet's own PayReceive rows are removed first, and the wallet is deleted
                // only if that succeeded.
                boolean b = bll.delete("PayReceive", "SourceName='Wallet' AND SourceID=" + data.getStringExtra("id"));
                if (b)
                    b = bll.delete("Wallet", "ID=" + data.getStringExtra("id"));
                if (b) {
                    listDataChild.get(prev).remove(childMore);
                    ((BaseExpandableListAdapter) ListView.getExpandableListAdapter()).notifyDataSetChanged();
                } else
                    MessageBox.Show(this, getString(R.string.error), getString(R.string.error_transact_item_deleting));
            }

        } else if (requestCode == 4) {
            if (resultCode == 200) {//visible
                String visible_query = "ID=" + data.getStringExtra("id");
                Wallet w = (Wallet) bll.select(Wallet.class, visible_query).get(0);
                // The toggle starts from the stored state, not the list row.
                if (w.isVisible())
                    w.setVisible(false);
                else
                    w.setVisible(true);

                boolean result = bll.update(w, "ID=" + data.getStringExtra("id"));
                if (result) {
                    listDataChild.get(prev).get(childMore).setVisible(w.isVisible());
                    ((BaseExpandableListAdapter) ListView.getExpandableListAdapter()).notifyDataSetChanged();
                    MessageBox.Toast(this, getString(R.string.changed_successfully));
                } else
                    MessageBox.Show(this, getString(R.string.error), getString(R.string.changing_status_error));
            }
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            // bindData resets prev to the default group before it is expanded.
            bindData();
            ListView.expandGroup(prev);
        }

    }

    public class ParentLevel extends BaseExpandableListAdapter {

        private Context context;

        public ParentLevel(Context c) {
            context = c;
        }

        /**
         * IDs are plain positions; the lists are rebuilt on each bind.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }


        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }


        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.wallet_expandable_first, null);
            }
            ((GheyasView) view.findViewById(R.id.wallet_expandable_first_text)).setText(listDataHeader.get(groupPosition)[0]);

            GheyasView acc = view.findViewById(R.id.wallet_expandable_first_acc);
            acc.setText(listDataHeader.get(groupPosition)[2]);
            // The group balance is shown only in balance mode.
            acc.setVisibility(remained ? View.VISIBLE : View.GONE);

            ((ImageView) view.findViewById(R.id.wallet_expandable_first_img)).setImageResource(isExpanded ? R.drawable.arrow_drop_up : R.drawable.arrow_drop_down);
            return view;
        }

        @Override
        public int getGroupCount() {
            return listDataHeader.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return listDataChild.get(groupPosition).size();
        }


        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

            String name = (listDataChild.get(groupPosition).get(childPosition).getName());
            Integer ID = (listDataChild.get(groupPosition).get(childPosition).getID());
            boolean noDelete = (listDataChild.get(groupPosition).get(childPosition).isNonRemovable());
            boolean visible = listDataChild.get(groupPosition).get(childPosition).isVisible();
            Double price = (listDataChild.get(groupPosition).get(childPosition).getV_Price());
            String image = (listDataChild.get(groupPosition).get(childPosition).getIcon());

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Views are inflated fresh each time because the add row and wallet rows use different
            // layouts under a single view type.
            if (search.isEmpty() && !remained && childPosition == 0) {
                view = inflater.inflate(R.layout.wallet_expandable_add, null);
                GheyasView add = view.findViewById(R.id.wallet_expandable_add_text);
                add.setText(getString(R.string.add));
            } else {

                view = inflater.inflate(R.layout.wallet_expandable_second, null);
                ImageView more = view.findViewById(R.id.wallet_expandable_second_more);
                GheyasView text = view.findViewById(R.id.wallet_expandable_second_text);
                GheyasView acc = view.findViewById(R.id.wallet_expandable_second_acc);
                ImageView img = view.findViewById(R.id.wallet_expandable_second_icon);


                // Hidden wallets get a closed marker after their name.
                text.setText(name + (visible ? "" : " (بسته شده)"));
                // A wallet just returned by WalletDefine has no computed balance (null).
                acc.setText(Common.toFormatNumber(price == null ? 0 : price));
                acc.setVisibility(remained ? View.VISIBLE : View.GONE);

                text.setTag(new String[]{name, ID + ""});
                more.setTag(new String[]{ID + "", name, noDelete ? "1" : "0", childPosition + ""});
                //no remove

                if (search.isEmpty() && !remained && !noDelete)
                    more.setVisibility(View.VISIBLE);
                else
                    more.setVisibility(View.GONE);

                Drawable background = img.getBackground();
                img.setImageResource(getImageId(image));
                img.setBackgroundDrawable(background);
            }

            return view;
        }

        /**
         * Same flow as the activity's more_Click, with the activity as the context.
         */
        public void more_Click(View view) {
            final String ID = ((String[]) view.getTag())[0];
            final String title = ((String[]) view.getTag())[1];
            final String noDelete = ((String[]) view.getTag())[2];
            childMore = Integer.parseInt(((String[]) view.getTag())[3]);
            PopupMenu popupMenu = new PopupMenu(WalletExpandableList.this, view);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (noDelete.equals("1")) {
                        MessageBox.Show(WalletExpandableList.this, getString(R.string.warning), getString(R.string.cannot_edit_delete_basic_info));
                        return true;
                    }

                    if (item.getItemId() == R.id.three_more_edit) {
                        Intent intent = new Intent(WalletExpandableList.this, WalletDefine.class);
                        intent.putExtra("id", ID);
                        intent.putExtra("title", title);
                        startActivityForResult(intent, 3);
                    } else if (item.getItemId() == R.id.three_more_delete) {
                        Intent intent = new Intent(WalletExpandableList.this, Confirm.class);
                        intent.putExtra("id", ID);
                        intent.putExtra("title", title);
                        startActivityForResult(intent, 3);

                    } else if (item.getItemId() == R.id.three_more_visible) {
                        Wallet w = (Wallet) bll.select(Wallet.class, "ID=" + ID).get(0);
                        Intent intent = new Intent(WalletExpandableList.this, Confirm.class);
                        intent.putExtra("id", ID);
                        if (w.isVisible()) {
                            intent.putExtra("title", "بستن حساب بانک");
                            intent.putExtra("message", "آیا از بستن حساب مطمئن هستید؟");

                        } else {
                            intent.putExtra("title", "باز کردن حساب بانک");
                            intent.putExtra("message", "آیا از باز کردن حساب مطمئن هستید؟");
                        }
                        startActivityForResult(intent, 4);

                    }
                    return true;
                }
            });
            popupMenu.getMenuInflater().inflate(R.menu.menu_three_more, popupMenu.getMenu());

            //Custom popupMenu
            for (int i = 0; i < popupMenu.getMenu().size(); i++) {
                MenuItem item = popupMenu.getMenu().getItem(i);
                item.setTitle(Common.getCustomTitle(item.getTitle().toString()));
            }

            //change title of visible item
            Wallet w = (Wallet) bll.select(Wallet.class, "ID=" + ID).get(0);
            if (w.isVisible())
                popupMenu.getMenu().getItem(2).setTitle(Common.getCustomTitle(getString(R.string.close_account)));
            else
                popupMenu.getMenu().getItem(2).setTitle(Common.getCustomTitle(getString(R.string.open_account)));

            popupMenu.show();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
