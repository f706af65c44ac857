/*
 * Caches the views of one transaction row: a header, icons, amount and wallet texts, a
 * description, tracking and transaction detail lines, a state text, and layout blocks for the body
 * and bank date. Every view is looked up once by id in the constructor. Every text field then gets
 * a fixed font size, so binding code only fills in values.
 */
package adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.Common;

class TransactViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout header;
    ImageView imgClock;
    ImageView imgMore;
    GheyasView txtFrom;
    GheyasView txtPrice;
    GheyasView txtWalletName;
    GheyasView txtWalletRemained;
    GheyasView txtDescription;
    GheyasView txtTrackDate;
    GheyasView txtTrackCode;
    GheyasView txtTrackName;
    GheyasView txtTransactDate;
    GheyasView txtTransactProject;
    GheyasView txtTransactCostCenter;
    GheyasView txtTransactThirdParty;
    GheyasView txtType;
    ImageView imgIcon;
    ImageView imgPrice;
    GheyasView txtState;
    LinearLayout linearBody;
    LinearLayout linearBankDate;

    GheyasView txtTitle;
    GheyasView select;
    ImageView imgAttachment;

    TransactViewHolder(ViewGroup v) {
        super(v);
        header = (RelativeLayout) v.findViewById(R.id.item_pay_receive_header);
        imgClock = (ImageView) v.findViewById(R.id.item_pay_receive_imgClock);
        imgMore = (ImageView) v.findViewById(R.id.item_pay_receive_imgMore);
        txtFrom = (GheyasView) v.findViewById(R.id.item_pay_receive_txtFrom);
        txtPrice = (GheyasView) v.findViewById(R.id.item_pay_receive_txtPrice);
        txtWalletName = (GheyasView) v.findViewById(R.id.item_pay_receive_txtWalletName);
        txtWalletRemained = (GheyasView) v.findViewById(R.id.item_pay_receive_txtWalletRemained);
        txtDescription = (GheyasView) v.findViewById(R.id.item_pay_receive_txtDecription);
        txtTrackDate = (GheyasView) v.findViewById(R.id.item_pay_receive_txtTrackDate);
        txtTrackCode = (GheyasView) v.findViewById(R.id.item_pay_receive_txtTrackCode);
        txtTrackName = (GheyasView) v.findViewById(R.id.item_pay_receive_txtTrackName);
        txtTransactDate = (GheyasView) v.findViewById(R.id.item_pay_receive_txtTransactDate);
        // Field and id names differ here: txtTransactProject reads the TrackProject id,
        // txtTransactCostCenter reads TrackCostCenter, and txtTransactThirdParty reads
        // TrackCounterParty.
        txtTransactProject = (GheyasView) v.findViewById(R.id.item_pay_receive_txtTrackProject);
        txtTransactCostCenter = (GheyasView) v.findViewById(R.id.item_pay_receive_txtTrackCostCenter);
        txtTransactThirdParty = (GheyasView) v.findViewById(R.id.item_pay_receive_txtTrackCounterParty);
        txtType = (GheyasView) v.findViewById(R.id.item_pay_receive_txtType);
        imgIcon = (ImageView) v.findViewById(R.id.item_pay_receive_imgIcon);
        imgPrice = (ImageView) v.findViewById(R.id.item_pay_receive_imgPrice);
        txtState = (GheyasView) v.findViewById(R.id.item_pay_receive_txtState);
        linearBody = (LinearLayout) v.findViewById(R.id.item_pay_receive_linearBody);
        linearBankDate = (LinearLayout) v.findViewById(R.id.item_pay_receive_linearBankDate);

        // txtTitle is bound to the id ending in txtSample, and select is a text view rather than a
        // checkbox.
        txtTitle = (GheyasView) v.findViewById(R.id.item_pay_receive_txtSample);
        select = (GheyasView) v.findViewById(R.id.item_pay_receive_select);
        imgAttachment = (ImageView) v.findViewById(R.id.item_pay_receive_imgAttach);

        // Sizes by role: the amount is largest at 13, and the wallet remainder is 11. Title, type,
        // select and txtFrom are 12. The wallet name, the description, the date, tracking,
        // project, cost-center and third-party lines, and the state are all 10.
        Common.changeFont(txtTitle, 12);
        Common.changeFont(txtPrice, 13);
        Common.changeFont(txtWalletRemained, 11);
        Common.changeFont(txtWalletName, 10);
        Common.changeFont(txtType, 12);
        Common.changeFont(select, 12);
        Common.changeFont(txtFrom, 12);
        Common.changeFont(txtDescription, 10);
        Common.changeFont(txtTransactDate, 10);
        Common.changeFont(txtTrackDate, 10);
        Common.changeFont(txtTrackCode, 10);
        Common.changeFont(txtTrackName, 10);
        Common.changeFont(txtTransactProject, 10);
        Common.changeFont(txtTransactCostCenter, 10);
        Common.changeFont(txtTransactThirdParty, 10);
        Common.changeFont(txtState, 10);
    }
}
