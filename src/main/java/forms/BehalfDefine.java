/*
 * Creates or edits a Behalf record with a name, an optional price and an icon with a colour,
 * configured by the intent extras title, parentid, nature, doctype and id. A null id means a new
 * record; otherwise LoadData fills the form from the matching row. Saving validates the name,
 * reloads or builds the entity, updates or inserts it through Bll and returns it as "item" with
 * RESULT_OK. The icon picked in IconList arrives as a String[] of icon name and colour, is kept in
 * imgIcon's tag, and AddItem reads it from there.
 */
package forms;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.NumberTextWatcherForThousand;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import model.Behalf;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class BehalfDefine extends BaseActivity {

    private Bll bll;
    private GheyasText txtName;
    private GheyasView txtNameError;
    private GheyasText txtPrice;
    private ImageView imgIcon;
    private LinearLayout priceLinear;
    /**
     * Raw intent extras; ParentID is parsed to an int and Nature and DocType are copied onto new
     * records only.
     */
    private String ParentID, Nature, DocType, id;
    private Events event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.behalf_define);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        bll = Bll.getInstance();//use of singleTone pattern
        String title = getIntent().getStringExtra("title");
        ParentID = getIntent().getStringExtra("parentid");
        Nature = getIntent().getStringExtra("nature");
        DocType = getIntent().getStringExtra("doctype");
        event = Events.getInstance();
        id = getIntent().getStringExtra("id");

        GheyasView txtSave = (GheyasView) findViewById(R.id.toolbar_savecancel_btnSave);
        ImageView txtCancel = (ImageView) findViewById(R.id.toolbar_savecancel_btnCancel);
        GheyasView txtTitle = (GheyasView) findViewById(R.id.toolbar_savecancel_txtCaption);

        txtName = (GheyasText) findViewById(R.id.behalf_define_txtName);
        txtNameError = (GheyasView) findViewById(R.id.behalf_define_txtNameError);
        imgIcon = (ImageView) findViewById(R.id.behalf_define_imgIcon);
        priceLinear = (LinearLayout) findViewById(R.id.behalf_define_linearPrice);
        txtPrice = (GheyasText) findViewById(R.id.behalf_define_txtPrice);

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); //with this we remove title from toolbar

        Common.changeFont(txtTitle);
        txtTitle.setText(title);

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddItem();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iconIntent = new Intent(BehalfDefine.this, IconList.class);
                iconIntent.putExtra("id", id);
                startActivityForResult(iconIntent, 1);
            }
        });

        //add comma for number while typing
        txtPrice.addTextChangedListener(new NumberTextWatcherForThousand(txtPrice));

        PrefManager pf = new PrefManager();
        String currency = pf.getCurrency();
        // The price field shows the toman icon when the saved currency equals the toman string
        // resource, and the rial icon otherwise.
        if (currency.equals(getString(R.string.toman)))
            txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toman, 0, 0, 0);
        else
            txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rial, 0, 0, 0);

        // For a new record the price row is shown only for DocType "Estate"; when editing,
        // LoadData decides from the stored record's DocType.
        if (id == null)
            if (DocType != null && DocType.equals("Estate"))
                priceLinear.setVisibility(View.VISIBLE);
            else
                priceLinear.setVisibility(View.GONE);
        else {
            LoadData();
        }
    }

    private void LoadData() {

        Bll bll = Bll.getInstance();
        // Takes the first row matching the ID, so a row with that ID must exist.
        Behalf beh = bll.select(Behalf.class, idClause()).get(0);

        txtName.setText(beh.getName());
        txtName.setSelection(txtName.getText().length());

        if ("Estate".equals(beh.getDocType())) {
            priceLinear.setVisibility(View.VISIBLE);
            if (beh.getPrice() != null) {
                // The Double is turned into text by concatenation, e.g. 1500.0 becomes "1500.0".
                txtPrice.setText(beh.getPrice() + "");
                txtPrice.setSelection(txtPrice.getText().length());
            }
        } else
            priceLinear.setVisibility(View.GONE);

        if (beh.getIcon() != null) {
            imgIcon.setImageResource(getImageId(beh.getIcon()));
            // The icon background is tinted with the stored colour, or "#2980b9" when none is
            // stored, using SRC_ATOP.
            Drawable d = imgIcon.getBackground();//set color for background

            if (beh.getIconColor() != null)
                d.setColorFilter(Color.parseColor(beh.getIconColor()), PorterDuff.Mode.SRC_ATOP);
            else
                d.setColorFilter(Color.parseColor("#2980b9"), PorterDuff.Mode.SRC_ATOP);

            imgIcon.setBackgroundDrawable(d);
            // Setting the tag here means a save without picking a new icon keeps the existing icon
            // and colour.
            imgIcon.setTag(new String[]{beh.getIcon(), beh.getIconColor()});
        }
    }

    private void AddItem() {

        if (!setError())
            return;

        Behalf beh;

        if (id != null) {
            Bll bll = Bll.getInstance();
            // When editing, the stored row is reloaded so fields this form does not touch keep
            // their values on update.
            beh = bll.select(Behalf.class, idClause()).get(0);
        } else
            beh = new Behalf();

        beh.setName(txtName.getText().toString());
        if (txtPrice.getText() != null && txtPrice.getText().length() > 0) {
            // Thousands commas are stripped before parsing, e.g. "1,250,000" becomes 1250000.0; an
            // empty field leaves the price unchanged.
            Double price = Double.parseDouble(Common.trimCommaOfString(txtPrice.getText().toString()));
            if (price != 0)
                beh.setPrice(price);
            else
                beh.setPrice(0.0);
        }

        // Parent, nature, doc type and the removable and visible flags are set only on creation;
        // edits keep the stored values.
        if (id == null) {
            if (ParentID != null)
                beh.setParentID(Integer.parseInt(ParentID));
            beh.setNature(Nature);
            beh.setDocType(DocType);
            beh.setNonRemovable(false);
            beh.setIsVisible(true);
        }

        // Without a tag, the icon and colour are cleared.
        if (imgIcon.getTag() != null) {
            String[] s = (String[]) imgIcon.getTag();
            beh.setIcon(s[0]);
            beh.setIconColor(s[1]);
        } else {
            beh.setIcon(null);
            beh.setIconColor(null);
        }

        boolean result;

        if (id != null)
            result = bll.update(beh, idClause());
        else {
            result = bll.insert(beh);
            // The new key is copied from bll.InsertedID so the returned item carries its ID.
            beh.setID(bll.InsertedID);
        }

        if (result) {
            Intent returnIntent = new Intent();
            // putExtra with a Behalf requires Behalf to be Serializable or Parcelable.
            returnIntent.putExtra("item", beh);
            setResult(RESULT_OK, returnIntent);
            onBackPressed();
        } else {
            MessageBox.Show(BehalfDefine.this, getString(R.string.information_import_error), getString(R.string.information_registration_error));
        }

    }

    private String idClause() {
        // parseLong keeps the where clause numeric; a non-numeric id throws NumberFormatException.
        return "ID=" + Long.parseLong(id);
    }

    private boolean setError() {

        // Despite its name, iserror is true when the form is valid and false when the name is
        // blank.
        boolean iserror = true;

        if (txtName.getText().toString().trim().isEmpty()) {
            event.setErrorField(txtName, txtNameError);
            txtNameError.setText(getString(R.string.entering_name));
            iserror = false;
        }

        return iserror;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1 && resultCode == RESULT_OK) {
            // IconList returns the icon name in [0] and a colour string in [1], which
            // Color.parseColor must accept.
            String[] status = data.getStringArrayExtra("item");
            imgIcon.setTag(status);
            imgIcon.setImageResource(getImageId(status[0]));
            Drawable d = imgIcon.getBackground();//set color for background

            d.setColorFilter(Color.parseColor(status[1]), PorterDuff.Mode.SRC_ATOP);
            imgIcon.setBackgroundDrawable(d);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Every exit path goes through here, so the slide-out transition plays after finish.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
