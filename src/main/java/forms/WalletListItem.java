/*
 * Loads the visible wallets with their balances in one query, puts a made-up all-wallets row at
 * the top, and shows the list in a RecyclerView whose adapter reads the shared wallets list by
 * position. Tapping a row passes that wallet to select, which sets the result and closes the
 * screen. The list is built completely in onCreate before the adapter is attached, so the adapter
 * never sees it change.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasBarNoAction;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.Wallet;

import tools.BaseActivity;
import tools.Common;
import tools.Events;

/**
 * Picks the wallet the main screens show. Returns RESULT_OK with "item" = {name, id}, or with no
 * "item" when the first row, all wallets, is chosen. Each row shows the wallet balance as
 * Events.RemainedWallet counts it.
 */
public class WalletListItem extends BaseActivity {

    /**
     * Row 0 is the all-wallets row, followed by the visible wallets in name order; adapter
     * positions index this list directly.
     */
    private List<Wallet> wallets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_list_item);

        GheyasBarNoAction bar = findViewById(R.id.wallet_list_item_bar);
        bar.setTitleText(getString(R.string.wallet_list_item_title));

        // Used only for the all row's total; each wallet's own total comes from the query below,
        // where a payment subtracts Price minus PonyPrice and a receipt adds it (a receipt of 1000
        // with PonyPrice 100 adds 900), and a wallet with no counted rows gets 0.
        Events event = Events.getInstance();
        // V_Price is Events.RemainedWallet's sum, taken per wallet in the one query.
        wallets = Bll.getInstance().select(Wallet.class, "select *,ifnull((select sum(case Pr.IsPayment when 1 then -1 * (Pr.Price-Pr.PonyPrice) else (Pr.Price-Pr.PonyPrice) end)" +
                " from PayReceive Pr where Pr.WalletID=Wallet.ID AND (Pr.TrackingStatus Is Null Or Pr.TrackingStatus=3)),0) as V_Price from Wallet Where IsVisible=1 Order by Name", 0);
        // Row 0 stands for all wallets and carries the total balance.
        Wallet all = new Wallet();
        all.setName(getString(R.string.wallet_list_item_all));
        all.setV_Price(event.RemainedWallet(event.RemainedOfWallet));
        // Inserting at 0 pushes every queried wallet down one place, so position 0 is always the
        // total.
        wallets.add(0, all);

        RecyclerView recycler = findViewById(R.id.wallet_list_item_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new WalletAdapter());
    }

    private void select(Wallet wallet) {
        Intent intent = new Intent();
        // Without an ID only an empty intent is returned, which is how the all row is told apart.
        if (wallet.getID() != null)
            intent.putExtra("item", new String[]{wallet.getName(), wallet.getID().toString()});
        setResult(RESULT_OK, intent);
        finish();
    }

    private class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_listitem_template, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Wallet wallet = wallets.get(position);
            double price = wallet.getV_Price();
            holder.txtName.setText(wallet.getName());
            // The minus sign follows the number, as on the main screen.
            holder.txtPrice.setText(Common.toFormatNumber(Math.abs(price)) + (price < 0 ? "-" : ""));
            // With 4 rows only position 3 hides its divider; views are recycled, so visibility
            // must be set both ways.
            holder.divider.setVisibility(position == wallets.size() - 1 ? View.GONE : View.VISIBLE);
            // Set again on each bind so a recycled view selects the wallet now shown, not the one
            // it first held.
            holder.itemView.setOnClickListener(v -> select(wallet));
        }

        @Override
        public int getItemCount() {
            return wallets.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private GheyasView txtName, txtPrice;
            private View divider;

            ViewHolder(View itemView) {
                super(itemView);
                txtName = itemView.findViewById(R.id.wallet_listitem_template_txtName);
                txtPrice = itemView.findViewById(R.id.wallet_listitem_template_txtPrice);
                divider = itemView.findViewById(R.id.wallet_listitem_template_divider);
            }
        }
    }
}
