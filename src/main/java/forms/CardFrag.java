/*
 * Lists the user's saved bank cards, meaning wallets with a non-empty card number, newest first,
 * as styled card views in a vertical RecyclerView, with a placeholder text shown when there are
 * none. Initialize runs once the host activity exists and then calls bindData, which queries
 * through the shared Bll instance and installs a fresh ListAdapter. Each card's more icon carries
 * its Wallet as the view tag and opens a popup to share the card details, edit the wallet, or
 * recolour the card background or text. Colour choices are written back to the wallet row at once,
 * while a successful edit result rebuilds the list.
 */
package forms;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.colorpicker.ColorPickerView;
import controls.colorpicker.builder.ColorPickerClickListener;
import controls.colorpicker.builder.ColorPickerDialogBuilder;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.Wallet;

import tools.BaseActivity;
import tools.BaseFragment;
import tools.Common;

public class CardFrag extends BaseFragment {

    // UI Objects
    private RecyclerView listView;
    /**
     * Placeholder shown in place of the list when the query returns nothing.
     */
    private GheyasView txtNo;

    // System
    private Bll dal;
    /**
     * The host activity, captured in Initialize; later code also casts it to BaseActivity to
     * resolve icon names.
     */
    private FragmentActivity context;

    public static CardFrag newInstance() {
        return new CardFrag();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.card_frag, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Initialize();
    }

    /**
     * Lookups need the fragment's inflated view, so this must run after onCreateView, which is why
     * it is called from onActivityCreated.
     */
    private void Initialize() {
        // Initialize Variables
        context = getActivity();
        dal = Bll.getInstance();
        txtNo = getView().findViewById(R.id.card_frag_txtNo);
        Common.changeFont(txtNo);

        listView = getView().findViewById(R.id.card_frag_recycle);

        // Setting layout manager
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext(), LinearLayoutManager.VERTICAL, false));

        // Binding Data to ListView
        bindData();
    }

    /**
     * The filter excludes both NULL and empty card numbers, so cash-only wallets never appear, and
     * rows are ordered by CreatedDate descending. Rebuilding the adapter each time is how an edit
     * is reflected.
     */
    private void bindData() {
        List<Wallet> lstWallet = dal.select(Wallet.class, "CardNo is not null And CardNo<>''", "CreatedDate Desc");
        ListAdapter adapter = new ListAdapter(lstWallet);

        listView.setAdapter(adapter);

        if (lstWallet != null && lstWallet.size() > 0) {
            txtNo.setVisibility(View.GONE);
        } else {
            txtNo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The wallet comes from the view tag set in onBindViewHolder. The holder is passed along so
     * colour changes can be painted on that card's views straight away, without rebinding the
     * list.
     */
    private void openPopup(View view, ListAdapter.ViewHolder holder) {
        final Wallet wallet = (Wallet) view.getTag();

        PopupMenu menu = new PopupMenu(view.getContext(), view);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // These ids must match the item ids given to menu.add below: 1 share, 2 edit, 3
                // card colour, 4 text colour.
                if (menuItem.getItemId() == 1) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);

                    // Builds three lines, each a label followed by the bank name, card number and
                    // owner, for any app that accepts plain text.
                    String text = "";
                    text += "نام بانک: " + wallet.getName() + "\n";
                    text += "شماره کارت: " + wallet.getCardNo() + "\n";
                    text += "نام صاحب کارت: " + wallet.getCardOwner();

                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ارسال اطلاعات کارت");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    sendIntent.setType("text/plain");

                    startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری بوسیله"));
                    return true;
                } else if (menuItem.getItemId() == 2) {
                    // Id and nature travel as strings. Request code 1 is the code onActivityResult
                    // checks before rebinding.
                    Intent intent = new Intent(context, WalletDefine.class);
                    intent.putExtra("id", wallet.getID() + "");
                    intent.putExtra("nature", wallet.getNature() + "");
                    context.startActivityForResult(intent, 1);

                    return true;
                } else if (menuItem.getItemId() == 3) {
                    // Mode 1 recolours the background of the card body and the bank image.
                    selectColor(wallet, new View[]{holder.cvLinear, holder.imgBank}, 1);

                    return true;
                } else if (menuItem.getItemId() == 4) {
                    // Mode 2 recolours the text of all five text views. They must all be
                    // GheyasView, because the colour callback casts each one.
                    selectColor(wallet, new View[]{holder.txtBankName, holder.txtCardNo, holder.txtOwnerName, holder.txtCvv, holder.txtDate}, 2);

                    return true;
                }

                // Unknown ids are reported as unhandled.
                return false;
            }
        });

        menu.getMenu().add(1, 1, 1, Common.getCustomTitle(getString(R.string.sharing)));
        menu.getMenu().add(1, 2, 2, Common.getCustomTitle(getString(R.string.edit)));
        menu.getMenu().add(1, 3, 3, Common.getCustomTitle(getString(R.string.card_color_change)));
        menu.getMenu().add(1, 4, 4, Common.getCustomTitle(getString(R.string.card_text_color__change)));

        menu.show();
    }

    /**
     * textOrBack selects what is painted: 2 sets text colour and the card text colour field, any
     * other value sets background and the card colour field. The dialog opens on a fixed
     * light-blue ARGB colour.
     */
    private void selectColor(Wallet wallet, View[] views, int textOrBack) {
        AlertDialog dialog = ColorPickerDialogBuilder
                .with(context)
                .setTitle(getString(R.string.choose_icon_color))
                .initialColor(0xF300B1EC)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(getString(R.string.choose), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, Integer[] integers) {
                        try {
                            // The picked int becomes an #AARRGGBB string; 0xF300B1EC, for example,
                            // gives "#f300b1ec", which Color.parseColor accepts and which is
                            // stored as is on the wallet.
                            String color = "#" + Integer.toHexString(i);

                            for (View item : views) {
                                if (textOrBack == 2) {
                                    wallet.setCardTextColor(color);

                                    ((GheyasView) item).setTextColor(Color.parseColor(color));
                                } else {
                                    wallet.setCardColor(color);

                                    item.setBackgroundColor(Color.parseColor(color));
                                }
                            }

                            // Saves the whole wallet row by its ID. It runs once, after all views
                            // are painted. Any exception, such as a parse failure, is logged and
                            // skips the save.
                            dal.update(wallet, "ID=" + wallet.getID());
                        } catch (Exception ex) {
                            Log.e("Error", String.valueOf(ex.getMessage()));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .build();

        // AlertDialog creates its buttons only when shown, so getButton returns them only after
        // this call.
        dialog.show();

        Button checkButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // Resizes the button bar to wrap its content and align left inside its parent. This relies
        // on the positive button's parent being a ButtonBarLayout.
        ButtonBarLayout layout = (ButtonBarLayout) checkButton.getParent();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        layout.setLayoutParams(layoutParams);

        Common.changeFont(checkButton);
        Common.changeFont(cancelButton);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Keeps the soft keyboard hidden when returning from another screen, whatever the result.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Only a successful return from the edit screen started with request code 1 reloads the
        // list.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            bindData();
        }
    }

    /**
     * Binds wallets to card views. The list it holds is the one passed in from bindData and is
     * never changed here.
     */
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        private List<Wallet> container;

        public ListAdapter(List<Wallet> container) {
            this.container = container;
        }

        @NonNull
        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_frag_template, parent, false);

            ListAdapter.ViewHolder vh = new ListAdapter.ViewHolder((ViewGroup) view);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull ListAdapter.ViewHolder holder, int position) {
            Wallet item = container.get(position);

            int resId;

            if (item.getIcon() != null) {
                // Icon names are resolved to drawable ids through the host activity; wallets
                // without an icon get the default bank logo.
                resId = ((BaseActivity) context).getImageId(item.getIcon());
            } else {
                resId = R.drawable.bank_logo_198;
            }

            holder.imgBank.setImageResource(resId);

            // Group the card number in blocks of four digits
            String custCard = item.getCardNo();
            String card = "";
            // Inserts three spaces after every fourth character except the last, e.g.
            // "1234567812345678" becomes "1234   5678   1234   5678" and a 10-digit number gives
            // "1234   5678   12".
            for (int i = 0; i < custCard.length(); i++) {
                card += custCard.charAt(i);

                if (i % 4 == 3) {
                    if (i < custCard.length() - 1) {
                        card += "   ";
                    }
                }
            }

            if (item.getCardColor() != null) {
                holder.cvLinear.setBackgroundColor(Color.parseColor(item.getCardColor()));
            } else {
                // Without a stored colour, the background is derived from the first letter of the
                // wallet name, so cards with the same initial share a colour.
                String color = new Common().getColorForLetter(item.getName().substring(0, 1));
                holder.cvLinear.setBackgroundColor(Color.parseColor(color));
            }

            // A stored text colour is applied. Otherwise the layout's own colours are restored.
            GheyasView[] views = {holder.txtBankName, holder.txtCardNo, holder.txtOwnerName, holder.txtCvv, holder.txtDate};
            for (int i = 0; i < views.length; i++) {
                if (item.getCardTextColor() != null) {
                    views[i].setTextColor(Color.parseColor(item.getCardTextColor()));
                } else {
                    views[i].setTextColor(holder.defaultTextColors[i]);
                }
            }

            holder.txtBankName.setText(item.getName());
            holder.txtCardNo.setText(card);
            holder.txtOwnerName.setText(item.getCardOwner());
            holder.txtCvv.setText(WalletDefine.getDetail(item));
            // The date line is always cleared.
            holder.txtDate.setText("");

            // The tag is how openPopup knows which wallet was tapped. The listener is reset on
            // every bind so it captures the current holder.
            holder.imgMore.setTag(item);
            holder.imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopup(v, holder);
                }
            });
        }

        @Override
        public int getItemCount() {
            return container.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout cvLinear;
            private GheyasView txtBankName,
                    txtCvv, txtCardNo,
                    txtOwnerName, txtDate;
            private ImageView imgMore, imgBank;
            /**
             * Text colours read straight after lookup, before any wallet colour is applied. Their
             * order must match the views array in onBindViewHolder.
             */
            private int[] defaultTextColors;

            public ViewHolder(@NonNull ViewGroup parent) {
                super(parent);

                cvLinear = parent.findViewById(R.id.card_frag_template_cv_linear);
                txtBankName = parent.findViewById(R.id.card_frag_template_txtBankName);
                txtCardNo = parent.findViewById(R.id.card_frag_template_txtCardNo);
                txtOwnerName = parent.findViewById(R.id.card_frag_template_txtOwnerName);
                txtDate = parent.findViewById(R.id.card_frag_template_txtDate);
                txtCvv = parent.findViewById(R.id.card_frag_template_txtCvv);
                imgMore = parent.findViewById(R.id.card_frag_template_imgMore);
                imgBank = parent.findViewById(R.id.card_frag_template_imgBank);
                defaultTextColors = new int[]{txtBankName.getCurrentTextColor(), txtCardNo.getCurrentTextColor(), txtOwnerName.getCurrentTextColor(), txtCvv.getCurrentTextColor(), txtDate.getCurrentTextColor()};

                Common.changeFont(txtBankName, 15);
                Common.changeFont(txtCardNo, 15);
                Common.changeFont(txtOwnerName, 15);
                Common.changeFont(txtDate);
                Common.changeFont(txtCvv);
            }
        }
    }
}
