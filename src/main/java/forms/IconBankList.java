package forms;

import com.gheyas.account.R;

/**
 * Bank logo picker for a wallet: the numbered "bank_logo_" drawables, without a colour. Returns
 * RESULT_OK with "item" = drawable name.
 */
public class IconBankList extends IconList {

    @Override
    protected String prefix() {
        return "bank_logo_";
    }

    @Override
    protected int title() {
        return R.string.icon_bank_list_title;
    }

    @Override
    protected boolean withColor() {
        return false;
    }
}
