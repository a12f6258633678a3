/*
 * Runs a form that either creates a new lir record or edits a stored one. The mode depends on
 * whether the intent carries a nonzero lir_id, and type 4 shows a reduced set of fields.
 * loadControls fills the views from the database, onStart reacts to flags that the screens it
 * opened leave in shared preferences, and the focus and text handlers keep each field's caption,
 * line and error label in step. Saving is a chain of callbacks: validateData and getParameters
 * read the views, then createLir, saveImages, addLirImages, deleteImages, runInvitations,
 * updateLir, confirmPromotionAdded and setLirPreview each start the next step, and finishFrag
 * closes the screen. A failed step shows an error and stops the chain, leaving the screen open.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Categories;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.BalanceItem;
import com.syvotix.app.main.dto.CategoryItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.LirCategoryItem;
import com.syvotix.app.main.dto.LirServiceItem;
import com.syvotix.app.main.dto.LirUserItem;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.syvotix.app.ui.activities.main.profile.AddBalanceActivity;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import com.syvotix.app.ui.controls.PhoneNumberEditText;
import com.syvotix.app.ui.dialogs.ExDataPickerDialog;
import com.syvotix.app.ui.dialogs.ExTimePickerDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getResultMedia, getMedia and putImage are inherited, and the lirMedia and videoProcessing
 * callbacks below override supertype methods to continue the save chain. The two inner adapters
 * read imagesList and membersList straight from this activity's fields.
 */
public class LirCreateActivity extends ImagesActivity {
    // Logger
    public static final String LOG_TAG = "LirCreate";

    @BindView(R.id.errorTv)
    public TextView errorTv;
    public Animation showErrorAnimation;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.mainCl_LirCreateAct)
    ConstraintLayout mainCl;

    @BindView(R.id.closeBtnIv_LirCreateAct)
    ImageView closeBtnIv;

    @BindView(R.id.screenCl_LirCreateAct)
    ConstraintLayout screenCl;

    @BindView(R.id.videoDialogCl_LirCreateAct)
    ConstraintLayout videoDialogCl;

    @BindView(R.id.videoStatusTv_LirCreateAct)
    TextView videoStatusTv;

    @BindView(R.id.lirsLimitDlgCl_LirCreateAct)
    ConstraintLayout lirsLimitDlgCl;

    @BindView(R.id.iLirIv_LirCreateAct)
    ImageView iLirIv;

    @BindView(R.id.iLirTv_LirCreateAct)
    TextView iLirTv;

    @BindView(R.id.backIv_LirCreateAct)
    ImageView backIv;

    @BindView(R.id.closeIv_LirCreateAct)
    ImageView closeIv;

    @BindView(R.id.saveTv_LirCreateAct)
    TextView saveTv;

    @BindView(R.id.captionTv_LirCreateAct)
    TextView captionTv;

    @BindView(R.id.createBtnTv_LirCreateAct)
    TextView createBtnTv;

    @BindView(R.id.deleteBtnTv_LirCreateAct)
    TextView deleteBtnTv;

    @BindView(R.id.saveCl_LirCreateAct)
    ConstraintLayout saveCl;

    @BindView(R.id.addIconCl_LirCreateAct)
    ConstraintLayout addIconCl;

    @BindView(R.id.addIconIv_LirCreateAct)
    ImageView addIconIv;

    @BindView(R.id.iconBorderIv_LirCreateAct)
    ImageView iconBorderIv;

    @BindView(R.id.iconIv_LirCreateAct)
    ImageView iconIv;

    @BindView(R.id.changeIconIv_LirCreateAct)
    ImageView changeIconIv;

    @BindView(R.id.statusCl_LirCreateAct)
    ConstraintLayout statusCl;

    @BindView(R.id.statusAvailableTv_LirCreateAct)
    TextView statusAvailableTv;

    @BindView(R.id.statusBlockedTv_LirCreateAct)
    TextView statusBlockedTv;

    @BindView(R.id.statusBlockedReasonTv_LirCreateAct)
    TextView statusBlockedReasonTv;

    @BindView(R.id.titleTv_LirCreateAct)
    TextView titleTv;

    @BindView(R.id.titleEt_LirCreateAct)
    EditText titleEt;

    @BindView(R.id.titleLineV_LirCreateAct)
    View titleLineV;

    @BindView(R.id.titleErrorTv_LirCreateAct)
    TextView titleErrorTv;

    @BindView(R.id.balanceCl_LirCreateAct)
    ConstraintLayout balanceCl;

    @BindView(R.id.balanceTv_LirCreateAct)
    TextView balanceTv;

    @BindView(R.id.extendBalanceTv_LirCreateAct)
    TextView extendBalanceTv;

    @BindView(R.id.categoriesCl_LirCreateAct)
    ConstraintLayout categoriesCl;

    @BindView(R.id.categoriesSpn_LirCreateAct)
    Spinner categoriesSpn;

    @BindView(R.id.categoriesErrorTv_LirCreateAct)
    TextView categoriesErrorTv;

    @BindView(R.id.detailsCl_LirCreateAct)
    ConstraintLayout detailsCl;

    @BindView(R.id.detailsEt_LirCreateAct)
    EditText detailsEt;

    @BindView(R.id.detailsTv_LirCreateAct)
    TextView detailsTv;

    @BindView(R.id.detailsLineV_LirCreateAct)
    View detailsLineV;

    @BindView(R.id.phoneCl_LirCreateAct)
    ConstraintLayout phoneCl;

    @BindView(R.id.phoneEt_LirCreateAct)
    PhoneNumberEditText phoneEt;

    @BindView(R.id.phoneTv_LirCreateAct)
    TextView phoneTv;

    @BindView(R.id.phoneLineV_LirCreateAct)
    View phoneLineV;

    @BindView(R.id.phoneErrorTv_LirCreateAct)
    TextView phoneErrorTv;

    @BindView(R.id.locationEt_LirCreateAct)
    EditText locationEt;

    @BindView(R.id.locationTitleTv_LirCreateAct)
    TextView locationTitleTv;

    @BindView(R.id.locationLineV_LirCreateAct)
    View locationLineV;

    @BindView(R.id.locationTv_LirCreateAct)
    TextView locationTv;

    @BindView(R.id.locationErrorTv_LirCreateAct)
    TextView locationErrorTv;

    @BindView(R.id.workingHoursCl_LirCreateAct)
    ConstraintLayout workingHoursCl;

    @BindView(R.id.workingHoursEt_LirCreateAct)
    EditText workingHoursEt;

    @BindView(R.id.workingHoursTv_LirCreateAct)
    TextView workingHoursTv;

    @BindView(R.id.workingHoursLineV_LirCreateAct)
    View workingHoursLineV;

    @BindView(R.id.servicesCl_LirCreateAct)
    ConstraintLayout servicesCl;

    @BindView(R.id.servicesHintTv_LirCreateAct)
    TextView servicesHintTv;

    @BindView(R.id.servicesLineV_LirCreateAct)
    View servicesLineV;

    @BindView(R.id.servicesLl_LirCreateAct)
    LinearLayout servicesLl;

    @BindView(R.id.dateLl_LirCreateAct)
    LinearLayout dateLl;

    @BindView(R.id.dateEt_LirCreateAct)
    EditText dateEt;

    @BindView(R.id.timeEt_LirCreateAct)
    EditText timeEt;

    @BindView(R.id.durationCl_LirCreateAct)
    ConstraintLayout durationCl;

    @BindView(R.id.durationSpn_LirCreateAct)
    Spinner durationSpn;

    @BindView(R.id.membersQtyCl_LirCreateAct)
    ConstraintLayout membersQtyCl;

    @BindView(R.id.membersQtyEt_LirCreateAct)
    EditText membersQtyEt;

    @BindView(R.id.membersQtyTv_LirCreateAct)
    TextView membersQtyTv;

    @BindView(R.id.membersQtyLineV_LirCreateAct)
    View membersQtyLineV;

    @BindView(R.id.membersCl_LirCreateAct)
    ConstraintLayout membersCl;

    @BindView(R.id.membersQtyCapTv_LirCreateAct)
    TextView membersQtyCapTv;

    @BindView(R.id.membersRv_LirCreateAct)
    RecyclerView membersRv;

    @BindView(R.id.allowCommentsCl_LirCreateAct)
    ConstraintLayout allowCommentsCl;

    @BindView(R.id.allowCommentsCb_LirCreateAct)
    CheckBox allowCommentsCb;

    @BindView(R.id.imagesSelectTv_LirCreateAct)
    TextView imagesSelectTv;

    @BindView(R.id.imagesRv_LirCreateAct)
    RecyclerView imagesRv;

    /**
     * Set true in loadControls so that the first category check hides the error instead of showing
     * it; checkCategories clears the flag after that one use, and later empty selections then show
     * the error.
     */
    boolean categoryFlag;

    /**
     * Stored record being edited, loaded in loadControls and reloaded after a balance renewal. It
     * stays null for a new lir, and the code that reads it sits in branches for an existing lir.
     */
    Promotions lir;
    boolean isNewLir; // true if new lir created
    int lirId;
    /**
     * Taken from the intent extra "type". Value 4 selects the reduced layout and skips the balance
     * check, value 1 hides the balance block and needs no balance to save, and any other value
     * shows the business_lir caption and applies the balance rules.
     */
    int lirType;
    int userId;
    Boolean isKbVisible;
    /**
     * Address shown in locationEt. It is replaced from Utils.getAddressItem after the map screen,
     * and its latitude, longitude and address string go into the save parameters.
     */
    AddressItem addressItem;
    /**
     * Trimmed title set by validateData and read by getParameters, so getParameters must run after
     * validateData.
     */
    String title;
    /**
     * Starts as the active user's number formatted for display. validateData replaces it with the
     * field text, or with an empty string when that text fails checkPhoneNumber.
     */
    String phoneNumber;
    Boolean startFlag; // not called afterTextChanged() method
    String details;
    /**
     * Parsed from membersQtyEt inside getParameters and sent as users_qty; initViews sets it from
     * the stored users_qty.
     */
    int membersQty;
    /**
     * Recomputed by drawBalance from the lir's expired date. In loadControls it chooses between
     * the available and not_available status texts.
     */
    boolean expired;
    int counter;
    List<String> serverWorkStatusList;
    /**
     * Duration entries from Utils.getDurationsFromJSON. durationArr holds their labels in the same
     * order for durationSpn, and Utils.getCategoryId maps a selected label back to its id, which
     * is used as a duration.
     */
    List<CategoryItem> durationsList;
    String[] durationArr;
    /**
     * Categories from the database plus one entry appended in initSpinners with id 0 and an empty
     * title; choosing that entry makes validateData report the category as not filled.
     */
    List<CategoryItem> categoriesList;
    String[] categoriesArr;
    /**
     * Category record matching the selected name. It is null when the name is empty, and
     * showFieldsByCategories then hides every category-dependent block.
     */
    Categories category;
    /**
     * Last members dialog opened by onAddMemberIvClick. runAfterUpdatingUsers forwards to it and
     * does nothing while it is null.
     */
    LirMembersDlgFragment lirMembersDlgFragment;

    /**
     * Media as loaded at start. saveImages compares it by file name against imagesList, the list
     * the user edits, to find additions and removals.
     */
    List<FileItem> startImagesList;
    List<FileItem> imagesList;
    /**
     * Both lists are rebuilt on each saveImages call. deleteImagesList is read again in
     * addLirImages to decide whether removals follow the uploads.
     */
    List<FileItem> addImagesList;
    List<FileItem> deleteImagesList;
    ImagesAdapter imagesAdapter;
    MembersAdapter membersAdapter;

    List<Integer> filesListIndexes;
    /**
     * Set true once a new lir has been created on the server. runInvitations then goes straight to
     * confirmPromotionAdded instead of sending the record again through updateLir.
     */
    Boolean isFinish;
    /**
     * Set by setMedia after picked media was added. The next onStart clears it and returns at
     * once, skipping the balance refresh and every other onStart branch.
     */
    Boolean addMediaFlag;
    /**
     * Built by getParameters inside createLir. updateLir later sends this same object instead of
     * reading the views again.
     */
    JSONObject parameters;

    /**
     * Members shown by MembersAdapter, rebuilt by displayMembersData. runInvitations reassigns it
     * to raw database lists while it collects changes.
     */
    List<LirUserItem> membersList;
    /**
     * Service rows, in the same order as their views in servicesLl. Each item keeps its EditText
     * so that getParameters reads the text the user typed.
     */
    List<LirServiceItem> servicesList;

    double longitudeStart;
    double latitudeStart;

    String uid;
    /**
     * Random id created on each load and passed to addLirMedia along with the new files.
     */
    String lirUid;
    /**
     * Start date string; empty means no start date, and getParameters then sends both start_date
     * and end_date as null.
     */
    String dtLirStartStr;
    /**
     * End time in epoch milliseconds; 0 means no end date, and end_date is then sent as null.
     */
    long dtLirEnd;
    String categoryName;
    /**
     * Duration text from the stored balance, used in the balance texts and in the renewal
     * question.
     */
    String durationStr;
    /**
     * Chosen icon id; 0 means none is chosen, and validateData then returns one of its icon
     * messages.
     */
    int iconId;
    Drawable icon;

    String imageFileInfo;
    int previewId;
    /**
     * For type 4, the file name chosen as preview. An empty value means no preview, and
     * setLirPreview then finishes without a preview request.
     */
    String previewFileName;
    /**
     * Key of the current video job. It is used to cancel the job and to clear its preferences with
     * Utils.clearPreferencesVP; empty means no job was started.
     */
    String videoProcessingUid;

    boolean lirStatusValid; // true - not blocked
    /**
     * Whether saving is allowed for types other than 1 and 4. drawBalance sets it, and a failed
     * balance fetch sets it to false.
     */
    boolean isGoodBalance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.log(LOG_TAG, "onCreate()", IConstants.LIRC_SHOW, "Lir Create", 1);

        setContentView(R.layout.activity_lir_create);

        // set ButterKnife Unbinder
        unbinder = ButterKnife.bind(this);

        // clear temporary promotion users
        Project.getProject().getDBManager().clearPromotionUser();

        // onStart reads view_image_flag and address_updated_real, so clearing them here means only
        // changes made while this screen is open trigger those branches.
        Utils.putBooleanPref("view_image_flag", false);

        // set shared preferences values
        Utils.putBooleanPref("address_updated", false);
        Utils.putBooleanPref("address_updated_real", false);
        // finishFrag writes the saved lir id here at the end of a successful save; until then it
        // stays 0.
        Utils.putIntPref("lir_id_to_update", 0);
        Utils.putBooleanPref("lir_geolocation_dlg", false);
        // Set true only in createLir, after the server has created a new lir.
        setStBoolean("lir_create_flag", false);

        // Set error animation
        showErrorAnimation = Utils.getShowErrorAnimation(this, errorTv);

        // loadControls reads the bound views, so it must run after ButterKnife.bind.
        loadControls();
    }


    @Override
    public void onStart() {
        super.onStart();
        L.log(LOG_TAG, "onStart()", IConstants.LIRC_SHOW, "Lir Create", 1);

        // Runs on every start; videoProcessingProgressShow shows the dialog again while a job
        // reports progress.
        videoDialogHide();

        // A start that follows added media leaves the form as it is and also skips the balance
        // refresh below.
        if (addMediaFlag) {
            addMediaFlag = false;
            L.log(LOG_TAG, "addMediaFlag = true -> return", IConstants.LIRC_SHOW, "Lir Create", 1);
            return;
        }

        // Placed before the startFlag check, so the balance is fetched on the first start too, and
        // again on later starts such as the return from AddBalanceActivity.
        if (lirType != 4) getBalance();

        // The first start after loadControls only clears startFlag. From then on the text handlers
        // show field errors.
        if (startFlag){
            startFlag = false;
            return;
        }

        if (Utils.getBooleanPref("view_image_flag")) {
            Utils.putBooleanPref("view_image_flag", false);

            return;
        }

        // Set when the map screen picked an address. The address is read back, and setLocationEdit
        // updates the touch listener to match whether the address text is empty.
        if (Utils.getBooleanPref("address_updated_real")) {
            Utils.putBooleanPref("address_updated_real", false);
            addressItem = Utils.getAddressItem();
            L.log(LOG_TAG, "onStart(): # address = " + addressItem.getAddressStr()
                    + " : lat start = " + latitudeStart + " -> " + addressItem.getLatitude()
                    + " : lng start = " + longitudeStart + " -> " + addressItem.getLongitude()
                    , IConstants.LIRC_SHOW, "Lir Create", 4);

            setLocationEdit();

            locationEt.setText(addressItem.getAddressStr());
            locationTv.setText(addressItem.getLocationStr());

            return;
        }

        // Member changes signalled through preferences redraw the member strip and its caption.
        if (Utils.getBooleanPref("update_lir_members_flag")) {
            Utils.putBooleanPref("update_lir_members_flag", false);
            displayMembersData();
        }
    }


    /**
     * With an empty address the touch listener is removed, so tapping the field only edits its
     * text; with an address, a finger release opens the map through specifyAddress.
     */
    private void setLocationEdit() {
        if (isEmpty(addressItem.getAddressStr())) {
            L.log(LOG_TAG, "# setLocationEdit(): #4 : addressStr = null & locationStr = null"
                    + " :  locationEt.setOnTouchListener()", IConstants.LIRC_SHOW, "Lir Create", 4);
            locationEt.setOnTouchListener(null);
        } else {
            L.log(LOG_TAG, "# setLocationEdit(): #3 : addressStr = "
                    + addressItem.getAddressStr() + " : locationStr = "
                    + addressItem.getLocationStr() + " : locationEt.setOnTouchListener(null)"
                    , IConstants.LIRC_SHOW, "Lir Create", 4);

            locationEt.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    L.log(LOG_TAG, "# setLocationEdit(): #33 : addressStr = null & locationStr = null"
                            + " :  locationEt.setOnTouchListener()", IConstants.LIRC_SHOW, "Lir Create", 4);
                    specifyAddress();
                }

                // Returning false lets the EditText handle the same touch as usual, so focus and
                // the cursor still work.
                return false;
            });
        }
    }


    /**
     * Sets up the whole screen from the intent, the stored lir and the active user. startFlag is
     * set true before the setText calls further down, so the text-changed callbacks they trigger
     * keep the error labels hidden; onStart clears it later. The method stops early, leaving the
     * form partly filled, when the stored lir or the active user is null.
     */
    private void loadControls() {
        // get data to create
        Bundle arguments = getIntent().getExtras();
        // Without the lir_id extra, lirId is 0, which marks a new lir; a missing type extra also
        // gives 0.
        lirId = arguments != null && arguments.containsKey("lir_id") ? arguments.getInt("lir_id") : 0;
        lirType = arguments != null ? arguments.getInt("type") : 0;
        isNewLir = (lirId == 0);
        expired = false;

        previewId = 0;
        previewFileName = "";

        // New and edit modes differ in the header buttons, the button texts and whether the status
        // block shows. A new lir always counts as not blocked.
        if (isNewLir) {
            showIcon(false);
            backIv.setVisibility(View.VISIBLE);
            closeIv.setVisibility(View.GONE);
            saveTv.setText(getString(R.string.create_ru));
            createBtnTv.setText(getString(R.string.create_ru));

            lirStatusValid = true;
            statusCl.setVisibility(View.GONE);
        } else {
            // get lir
            lir = (Promotions) Project.getProject().getDatabase().getItemById("Promotions", lirId);
            // With no stored lir there is nothing to edit, so the screen closes.
            if (lir == null) {
                finish();
                return;
            }

            showIcon(true);
            backIv.setVisibility(View.GONE);
            closeIv.setVisibility(View.VISIBLE);
            saveTv.setText(getString(R.string.apply_ru));
            createBtnTv.setText(getString(R.string.apply_ru));

            // A stored blocked value of 0 counts as not blocked; any other value shows the blocked
            // texts below.
            lirStatusValid = lir.getIntValue("blocked") == 0;
            lir.getIntValue("blocked_reason");
            statusCl.setVisibility(View.VISIBLE);
        }

        // Type 4 hides the icon, category, details, phone, hours, services, date, duration,
        // members, comments and balance blocks, and saves with createBtnTv instead of saveCl. The
        // delete button appears only when editing.
        if (lirType == 4) {
            closeBtnIv.setVisibility(View.VISIBLE);

            backIv.setVisibility(View.GONE);
            closeIv.setVisibility(View.GONE);
            captionTv.setVisibility(View.GONE);
            iLirIv.setVisibility(View.VISIBLE);
            iLirTv.setVisibility(View.VISIBLE);
            addIconCl.setVisibility(View.GONE);
            categoriesCl.setVisibility(View.GONE);
            detailsCl.setVisibility(View.GONE);
            phoneCl.setVisibility(View.GONE);
            workingHoursCl.setVisibility(View.GONE);
            servicesCl.setVisibility(View.GONE);
            dateLl.setVisibility(View.GONE);
            durationCl.setVisibility(View.GONE);
            membersQtyCl.setVisibility(View.GONE);
            membersCl.setVisibility(View.GONE);
            allowCommentsCl.setVisibility(View.GONE);
            balanceCl.setVisibility(View.GONE);
            createBtnTv.setVisibility(View.VISIBLE);
            deleteBtnTv.setVisibility(isNewLir ? View.GONE : View.VISIBLE);
            saveCl.setVisibility(View.GONE);

            titleTv.setText(getString(R.string.most_often_location));
            titleEt.setHint(getString(R.string.most_often_location2));
            titleErrorTv.setText(getString(R.string.enter_title_error2));
            locationTitleTv.setText(getString(R.string.add_location_ru_));

            imagesSelectTv.setVisibility(View.VISIBLE);
        } else {
            closeBtnIv.setVisibility(View.GONE);

            captionTv.setVisibility(View.VISIBLE);
            iLirIv.setVisibility(View.GONE);
            iLirTv.setVisibility(View.GONE);
            addIconCl.setVisibility(View.VISIBLE);
            categoriesCl.setVisibility(View.VISIBLE);
            detailsCl.setVisibility(View.VISIBLE);
            phoneCl.setVisibility(View.VISIBLE);
            createBtnTv.setVisibility(View.GONE);
            deleteBtnTv.setVisibility(View.GONE);
            saveCl.setVisibility(View.VISIBLE);

            titleTv.setText(getString(R.string.title_));
            titleEt.setHint(getString(R.string.enter_title));
            titleErrorTv.setText(getString(R.string.enter_title_error));
            locationTitleTv.setText(getString(R.string.address_ru_));
            imagesSelectTv.setVisibility(View.GONE);

            // Type 1 hides the comments option. Other types show it checked and draw the stored
            // balance at once, before onStart fetches a fresh one.
            if (lirType == 1) {
                captionTv.setText(getString(R.string.lir));
                allowCommentsCl.setVisibility(View.GONE);
            } else {
                captionTv.setText(getString(R.string.business_lir));
                allowCommentsCl.setVisibility(View.VISIBLE);
                allowCommentsCb.setChecked(true);

                drawBalance();
            }
        }

        L.log(LOG_TAG, "loadControls(): lirId = " + lirId + " : lirStatusValid = "
                        + lirStatusValid + " : expired = " + expired
                , IConstants.LIRC_SHOW, "Lir Create");

        // Not blocked shows the available or not_available text depending on expired, which
        // drawBalance has just set; blocked shows the blocked text and the reason line, with the
        // text picked by isLirMode().
        if (lirStatusValid){
            statusAvailableTv.setVisibility(View.VISIBLE);
            statusAvailableTv.setText(getString(expired ? R.string.not_available : R.string.available));
            statusBlockedTv.setVisibility(View.GONE);
            statusBlockedReasonTv.setVisibility(View.GONE);
        } else {
            statusAvailableTv.setVisibility(View.GONE);
            statusBlockedTv.setVisibility(View.VISIBLE);
            statusBlockedReasonTv.setVisibility(View.VISIBLE);
            statusBlockedTv.setText(getString(isLirMode() ? R.string.lir_blocked : R.string.i_lir_blocked));
        }

        // set flags and fields
        startFlag = true;
        addMediaFlag = false;
        isFinish = false;
        isKbVisible = false;
        isGoodBalance = false;
        durationStr = "";
        iconId = 0;
        icon = null;
        imageFileInfo = "";
        videoProcessingUid = "";
        filesListIndexes = null;

        lirUid = UUID.randomUUID().toString();

        // hide dialogs
        screenCl.setVisibility(View.GONE);
        // The video dialog and the limit dialog start hidden, together with screenCl, the backdrop
        // that both of them show over.
        videoDialogCl.setVisibility(View.GONE);
        lirsLimitDlgCl.setVisibility(View.GONE);

        // get user and address data
        Users user = Project.getProject().getUserManager().getActiveUser();
        if (user == null) return;

        userId = user.getIntValue("id");
        phoneNumber = Utils.getValidPhoneNumberUI(Utils.gvs(user.getStringValue("phone_number")));

        // get current address
        addressItem = Utils.getAddressItem();
        // The starting coordinates appear in the onStart log next to the updated address.
        latitudeStart = addressItem.getLatitude();
        longitudeStart = addressItem.getLongitude();

        L.log(LOG_TAG, "loadControls(): #1 : locationEt.setOnTouchListener()", IConstants.LIRC_SHOW,
                "Lir Create", 4);

        // A finger release on the location field opens the map. setLocationEdit may later remove
        // this listener when the address text becomes empty.
        locationEt.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                L.log(LOG_TAG, "loadControls(): #11 : locationEt.setOnTouchListener()",
                        IConstants.LIRC_SHOW, "Lir Create", 4);

                specifyAddress();
            }

            return false;
        });

        // For a new lir, only the address text is cleared and stored back; the location text and
        // the coordinates stay.
        if (isNewLir) {
            // reset address
            addressItem.setAddressStr("");
            Utils.updateAddressItem(addressItem);
        }

        locationTv.setText(addressItem.getLocationStr());
        locationEt.setText(addressItem.getAddressStr());

        dtLirStartStr = "";
        dtLirEnd = 0;

        servicesList = new ArrayList<>();

        // The spinners are filled first so that showCategory can find the stored category name in
        // categoriesArr.
        initSpinners();
        categoryFlag = true;
        // For type 4 the category-dependent blocks stay hidden as set above.
        if (lirType != 4) {
            showCategory();
            showFieldsByCategories();
        }

        membersQty = 0;
        uid = "";
        counter = 0;
        serverWorkStatusList = new ArrayList<>();

        errorTv.setVisibility(View.GONE);

        hideActiveLinesAndErrorsTmp();

        parameters = null;

        // For an existing lir both lists come from separate getLirMedia calls, so saveImages
        // starts from two lists holding the same files.
        if (isNewLir) {
            startImagesList = new ArrayList<>();
            imagesList = new ArrayList<>();
        } else {
            startImagesList = Project.getProject().getDBManager().getLirMedia(lirId);
            imagesList = Project.getProject().getDBManager().getLirMedia(lirId);
        }

        addImagesList = new ArrayList<>();
        deleteImagesList = new ArrayList<>();

        imagesAdapter = new ImagesAdapter();
        imagesRv.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        imagesRv.setAdapter(imagesAdapter);

        membersList = new ArrayList<>();
        membersAdapter = new MembersAdapter();
        membersRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        membersRv.setAdapter(membersAdapter);

        // initViews runs after the spinners and adapters exist, because it sets spinner selections
        // and field texts.
        if (!isNewLir) initViews();

        displayMembersData();
    }


    /**
     * Swaps the add-icon button for the chosen icon, its border and the change button.
     */
    private void showIcon(boolean show) {
        if (show) {
            addIconIv.setVisibility(View.GONE);
            iconBorderIv.setVisibility(View.VISIBLE);
            iconIv.setVisibility(View.VISIBLE);
            changeIconIv.setVisibility(View.VISIBLE);
        } else {
            addIconIv.setVisibility(View.VISIBLE);
            iconBorderIv.setVisibility(View.GONE);
            iconIv.setVisibility(View.GONE);
            changeIconIv.setVisibility(View.GONE);
        }
    }


    /**
     * Stores the support chat request and this lir id with setStInt, then closes the screen.
     */
    @OnClick(R.id.toSupportChatBtnIv_LirCreateAct)
    void onToSupportChatBtnIvClick() {
        L.log(LOG_TAG, "onToSupportChatBtnIvClick(): userId = " + userId + " : "
                        + "lirId = " + lirId + " : -> finish()"
                , IConstants.LIRC_SHOW, "Lir Create");

        setStInt("profile_support_chat", 1);
        setStInt("support_chat_lir_id", lirId);
        finish();
    }


    /**
     * Type 1 needs no balance and hides its block. Other types fetch the balance from the server
     * and redraw it from the database through drawBalance; on error the balance is marked
     * insufficient and an alert is shown.
     */
    private void getBalance() {
        L.log(LOG_TAG, "getBalance()", IConstants.LIRC_SHOW, "Lir Create");

        if (lirType == 1) {
            balanceCl.setVisibility(View.GONE);
            return;
        }

        Project.getProject().getAPIManager().fetchBalance(userId, createPromotionALError -> {
            if (createPromotionALError != null) {
                isGoodBalance = false;
                showError(createPromotionALError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            drawBalance();
        });
    }


    /**
     * Reads the stored balance and sets isGoodBalance, expired and the balance text. It returns
     * without changes when there is no stored balance or balanceTv is not bound.
     */
    private void drawBalance() {
        BalanceItem balanceItem = Project.getProject().getDBManager().getBalance(userId);
        if (balanceItem == null || balanceTv == null) return;

        int points = balanceItem.getPoints();
        int price = balanceItem.getPrice();
        durationStr = Utils.getValidDateStrFromSec(balanceItem.getDuration());
        balanceCl.setVisibility(View.VISIBLE);

        expired = false;
        String balanceStr;

        // A new lir needs its points to cover the price: 5 points against a price of 3 allow
        // saving, 2 points do not.
        if (isNewLir) {
            isGoodBalance = points >= price;
            balanceStr = Utils.getString(getString(R.string.balance_lir), durationStr,
                    Utils.getValidLirsQtyStr(price), Utils.getValidLirsQtyStr(points));
            extendBalanceTv.setVisibility(View.GONE);
        } else {
            String expireDate = Utils.gvs(lir.getStringValue("expired"));
            String balanceStr1;
            String balanceStr2;

            // An existing lir that has not expired can be saved whatever the points. Once expired,
            // the same points >= price rule applies and expired is set.
            if (!Utils.isExpired(expireDate, System.currentTimeMillis())) {
                expired = false;
                isGoodBalance = true;

                balanceStr1 = Utils.getString(getString(R.string.balance_lir_edit),
                        Utils.getRemainStrTimeFromStringUtc(expireDate), durationStr);
            } else {
                isGoodBalance = points >= price;
                expired = true;

                balanceStr1 = Utils.getString(getString(R.string.balance_lir_expired), durationStr);
            }

            balanceStr2 = Utils.getString(getString(R.string.balance_lir_edit_expired), durationStr,
                    Utils.getValidLirsQtyStr(price), Utils.getValidLirsQtyStr(points));
            // The edit text joins the state sentence and the renewal terms with a single space.
            balanceStr = Utils.getString("%s %s", balanceStr1, balanceStr2);

            extendBalanceTv.setVisibility(View.VISIBLE);
        }

        L.log(LOG_TAG, "drawBalance(): price = " + price + " : points = "
                + points + " : duration = " + durationStr, IConstants.LIRC_SHOW, "Lir Create");

        balanceTv.setText(balanceStr);
    }


    /**
     * Only which = 0 continues to the renewal. After success the record is reloaded, so
     * drawBalance reads the updated expiry date.
     */
    @OnClick(R.id.extendBalanceTv_LirCreateAct)
    void onExtendBalanceTvClick() {
        showAlert("Внимание", Utils.getString(getString(R.string.balance_lir_expired_question),
                durationStr), "НЕТ", "ДА", which -> {
            if (which != 0) return;

            showProgress(true);
            Project.getProject().getAPIManager().renewBalance(lirId, userId,
                    createPromotionALError -> {
                        showProgress(false);
                        if (createPromotionALError != null) {
                            showError(createPromotionALError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                            return;
                        }

                        lir = (Promotions) Project.getProject().getDatabase()
                                .getItemById("Promotions", lirId);
                        drawBalance();
                    });
        });
    }


    @OnClick(R.id.replenishBalanceTv_LirCreateAct)
    void onReplenishBalanceTvClick() {
        Intent intent = new Intent(this, AddBalanceActivity.class) ;
        startActivity(intent) ;
    }

    /**
     * Lines and errors are set INVISIBLE rather than GONE, so the layout keeps their space and the
     * fields do not jump when the labels appear.
     */
    private void hideActiveLinesAndErrorsTmp() {
        titleLineV.setVisibility(View.INVISIBLE);
        titleErrorTv.setVisibility(View.INVISIBLE);
        categoriesErrorTv.setVisibility(View.INVISIBLE);
        detailsLineV.setVisibility(View.INVISIBLE);
        phoneLineV.setVisibility(View.INVISIBLE);
        phoneErrorTv.setVisibility(View.INVISIBLE);
        locationLineV.setVisibility(View.INVISIBLE);
        locationErrorTv.setVisibility(View.INVISIBLE);
        workingHoursLineV.setVisibility(View.INVISIBLE);
        membersQtyLineV.setVisibility(View.INVISIBLE);
    }

    /**
     * Copies the stored lir into the views. It runs while startFlag is true, so the text callbacks
     * it triggers show no errors. A stored allow_comments of 0 checks the box, which matches
     * getParameters sending 0 for a checked box.
     */
    private void initViews() {
        // images
        iconId = lir.getIntValue("icon_id");
        iconIv.setImageDrawable(Utils.getIconDrawable(iconId));

        // title
        titleEt.setText(lir.getStringValue("title"));

        // location
        addressItem = Utils.getAddressItem(lir.getStringValue("address"),
                lir.getStringValue("latitude"), lir.getStringValue("longitude"));
        locationEt.setText(addressItem.getAddressStr());

        // details
        detailsEt.setText(lir.getStringValue("details"));

        // phone
        String phoneNumber = Utils.getValidPhoneNumberUI(Utils.gvs(lir.getStringValue("phone_number")));
        phoneEt.setText(phoneNumber);

        // opening hours
        workingHoursEt.setText(lir.getStringValue("opening_hours"));

        // start, end date
        dtLirStartStr = Utils.getStringFromStringUtc(lir.getStringValue("start_date"));
        // The helper returns the date text at index 0 and the time text at index 1.
        List<String> dateTime = Utils.getDateTimeListStrUIRuFromDateTimeStr(dtLirStartStr);
        dateEt.setText(dateTime.get(0));
        timeEt.setText(dateTime.get(1));

        // duration
        if (!isEmpty(dtLirStartStr)) {
            // durationName starts as the name for 0 and is replaced by the name for end minus
            // start. For example, a start at 10:00 and an end at 12:00 give 7,200,000 ms.
            String durationName = Utils.getDurationName(0L, Utils.getDurationsFromJSON());
            Date dateStart = Utils.getDateTimeFromString(dtLirStartStr);
            if (dateStart != null) {
                long dtStart = dateStart.getTime();
                Date dateEnd = Utils.getDateTimeFromStringUtc(lir.getStringValue("end_date"));
                if (dateEnd != null) {
                    long dtEnd = dateEnd.getTime();
                    long duration = dtEnd - dtStart;

                    // A zero difference is read as the 365-day choice (31,536,000,000 ms), because
                    // validateData stores that choice with the end equal to the start.
                    if (duration == 0) duration = 365L * 24L * 3600000L;
                    durationName = Utils.getDurationName(duration, Utils.getDurationsFromJSON());
                }
            }

            int spnIndex = Utils.getSpnIndexByName(durationName, durationArr, "");
            durationSpn.setSelection(spnIndex);
        }

        // members qty
        int membersQty = lir.getIntValue("users_qty");
        this.membersQty = membersQty;
        membersQtyEt.setText(membersQty != 0 ? String.valueOf(membersQty) : "");

        // allow comments
        allowCommentsCb.setChecked(lir.getIntValue("allow_comments") == 0);
    }


    /**
     * Selects the spinner entry for the stored category. Category id 0 uses a fixed literal name,
     * and a new lir looks up the empty name, which matches the entry appended in initSpinners.
     */
    private void showCategory() {
        String categoryName;

        // For a new lir, lir is null, so no stored category is read.
        if (isNewLir) {
            categoryName = "";
        } else {
            if (lir.getIntValue("category_id") == 0)
                categoryName = "Другое";
            else
                categoryName = Project.getProject().getDBManager()
                        .getCategoryNameById(lir.getIntValue("category_id"));
        }

        this.categoryName = categoryName;

        int spnIndex = Utils.getSpnIndexByName2(categoryName, categoriesArr, "");
        categoriesSpn.setSelection(spnIndex);
    }


    /**
     * Keeps the error label, the category record and the visible blocks in step with the selected
     * entry. The order matters: showFieldsByCategories reads the category that getCategoryByName
     * has just set.
     */
    public void categoriesSpnOnItemSelected(Spinner spn, int position) {
        categoryName = spn.getSelectedItem().toString();
        checkCategories(categoryName);
        getCategoryByName();
        showFieldsByCategories();
    }


    private void checkCategories(String categoryName) {
        if (categoryFlag) {
            categoryFlag = false;
            categoriesErrorTv.setVisibility(View.INVISIBLE);
        } else {
            categoriesErrorTv.setVisibility(isEmpty(categoryName) ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Matches the first category whose title contains the name, using LIKE with % on both sides.
     * For example, a name X gives the query title LIKE "%X%".
     */
    private void getCategoryByName() {
        if (isEmpty(categoryName)) {
            category = null;
            return;
        }

        String query = Utils.getString("title LIKE \"%%%s%%\"", categoryName);
        category = (Categories) Project.getProject().getDatabase().getItemByQuery("Categories", query);
    }


    /**
     * Each block shows only when its category flag equals 1; with no category, all of them hide.
     */
    private void showFieldsByCategories() {
        if (category == null) {
            workingHoursCl.setVisibility(View.GONE);
            servicesCl.setVisibility(View.GONE);
            dateLl.setVisibility(View.GONE);
            durationCl.setVisibility(View.GONE);
            membersQtyCl.setVisibility(View.GONE);
            membersCl.setVisibility(View.GONE);
            return;
        }

        // opening hours field
        workingHoursCl.setVisibility(category.getIntValue("show_opening_hours") == 1 ? View.VISIBLE : View.GONE);

        // services field
        if (category.getIntValue("show_services") == 1) {
            // The rows are reloaded from the database each time the block is shown, which replaces
            // any rows added on screen but not yet saved.
            displayServicesData();
            servicesCl.setVisibility(View.VISIBLE);
        } else {
            servicesCl.setVisibility(View.GONE);
        }

        // start (end) date field and duration field
        if (category.getIntValue("show_datetime") == 1) {
            dateLl.setVisibility(View.VISIBLE);
            durationCl.setVisibility(View.VISIBLE);
        } else {
            dateLl.setVisibility(View.GONE);
            durationCl.setVisibility(View.GONE);
        }

        // members field
        if (category.getIntValue("show_members") == 1) {
            membersQtyCl.setVisibility(View.VISIBLE);
            membersCl.setVisibility(View.VISIBLE);
        } else {
            membersQtyCl.setVisibility(View.GONE);
            membersCl.setVisibility(View.GONE);
        }
    }


    /**
     * The duration spinner starts on its first entry; the categories spinner gets no explicit
     * selection here, and showCategory sets it afterwards.
     */
    private void initSpinners() {
        // duration
        durationsList = Utils.getDurationsFromJSON();

        durationArr = Utils.getCategoryArr(durationsList);
        ArrayAdapter<String> durationAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_row_item, durationArr);
        durationAdapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
        durationSpn.setAdapter(durationAdapter);
        durationSpn.setSelection(0);

        // categories
        List<LirCategoryItem> categories = Project.getProject().getDBManager().getCategories();
        // The empty entry with id 0 is appended last; selecting it counts as no category.
        LirCategoryItem categoryDto = new LirCategoryItem(0, "", false);
        categories.add(categoryDto);

        categoriesList = new ArrayList<>();
        // Converting to CategoryItem lets Utils.getCategoryArr and Utils.getCategoryId work the
        // same way on both spinners.
        for (LirCategoryItem categoryItem : categories) {
            CategoryItem category = new CategoryItem(categoryItem.getId(), categoryItem.getTitle(), null);
            categoriesList.add(category);
        }

        categoriesArr = Utils.getCategoryArr(categoriesList);
        ArrayAdapter<String> categoriesAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_row_category_item, categoriesArr);
        categoriesAdapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
        categoriesSpn.setAdapter(categoriesAdapter);
    }


    /**
     * Forwards a users update to the open members dialog, if there is one.
     */
    public void runAfterUpdatingUsers() {
        if (lirMembersDlgFragment == null) {
            L.log(LOG_TAG, "runAfterUpdatingUsers(): lirMembersDlgFragment = null"
                    + " -> return", IConstants.LIRC_SHOW, "Lir Create");
            return;
        }

        L.log(LOG_TAG, "runAfterUpdatingUsers(): -> lirMembersDlgFragment.afterUpdatingUsers()"
                , IConstants.LIRC_SHOW, "Lir Create");

        lirMembersDlgFragment.afterUpdatingUsers();
    }


    /**
     * Adds an empty service row, shows the list and puts the keyboard on its text field. The row
     * reaches the server only if its text is non-blank when getParameters runs.
     */
    @OnClick(R.id.addServiceIv_LirCreateAct)
    void onAddServiceIvClick() {
        LirServiceItem item = new LirServiceItem(0, 0, lirId, "", true, null);
        View v = addServiceUI(item);
        servicesList.add(item);

        servicesLl.setVisibility(View.VISIBLE);

        showServiceList();

        EditText editText = v.findViewById(R.id.serviceEt_LirCreateServiceView);
        showKeyboard(editText);
    }

    /**
     * Rebuilds servicesLl and servicesList from the database for lirId. For a new lir this reads
     * lirId 0.
     */
    private void displayServicesData() {
        L.log(LOG_TAG, "$ displayServicesData(): size = " + servicesList.size(), IConstants.LIRC_SHOW, "Lir Create");

        // When the layout is not bound, the current list is left unchanged.
        if (servicesLl == null) return;

        servicesLl.removeAllViews();

        servicesList = Project.getProject().getDBManager().getLirServices(lirId);
        for (LirServiceItem item : servicesList) {
            addServiceUI(item);
            L.log(LOG_TAG, "displayServicesData(): size = " + servicesList.size()
                            + " : " + item.getTitle() + " : " + item.isSelected(), IConstants.LIRC_SHOW,
                    "Lir Create");
        }

        showServiceList();
    }

    /**
     * An empty list shows the hint and its line in place of the rows.
     */
    private void showServiceList() {
        if (servicesList.size() == 0){
            servicesHintTv.setVisibility(View.VISIBLE);
            servicesLineV.setVisibility(View.VISIBLE);
            servicesLl.setVisibility(View.GONE);
        } else {
            servicesHintTv.setVisibility(View.GONE);
            servicesLineV.setVisibility(View.GONE);
            servicesLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The item keeps a reference to its EditText, so getParameters sends the text typed in that
     * row rather than the item's stored title.
     */
    private View addServiceUI(LirServiceItem item) {
        L.log(LOG_TAG, "addServiceUI(): "  + item.getTitle(), IConstants.LIRC_SHOW, "Lir Create");

        View v = getServiceView(item);
        servicesLl.addView(v);
        item.setEt(v.findViewById(R.id.serviceEt_LirCreateServiceView));
        return v;
    }

    /**
     * Inflates a row with the application context and no parent. The select icon flips the item's
     * flag and its image, and delete removes both the item and its view.
     */
    private View getServiceView(LirServiceItem item) {
        View v = LayoutInflater.from(LirApplication.getAppContext()).inflate(R.layout.view_lir_create_service, null);

        EditText serviceEt = v.findViewById(R.id.serviceEt_LirCreateServiceView);
        serviceEt.setText(item.getTitle());
        ImageView deleteIv = v.findViewById(R.id.deleteIv_LirCreateServiceView);
        ImageView selectedIv = v.findViewById(R.id.selectedIv_LirCreateServiceView);
        selectedIv.setImageDrawable(Utils.getDrawable(item.isSelected() ?
                R.drawable.ic_tape_filters_category_cheked
                : R.drawable.ic_tape_filters_category_uncheked));

        selectedIv.setOnClickListener(view -> {
            L.log(LOG_TAG, "getServiceView(): select : id = " + item.getId()
                    + " : " + item.getTitle() + " : selected = " + item.isSelected(), IConstants.LIRC_SHOW,
                    "Lir Create");

            item.setSelected(!item.isSelected());
            selectedIv.setImageDrawable(Utils.getDrawable(item.isSelected() ?
                    R.drawable.ic_tape_filters_category_cheked
                    : R.drawable.ic_tape_filters_category_uncheked));
        });

        deleteIv.setOnClickListener(view -> {
            L.log(LOG_TAG, "getServiceView(): delete : " + item.getTitle(), IConstants.LIRC_SHOW,
                    "Lir Create");

            // Removing the item from servicesList keeps it out of the services array in
            // getParameters.
            servicesList.remove(item);
            servicesLl.removeView(v);
            showServiceList();
        });

        return v;
    }


    @OnClick(R.id.locationIv_LirCreateAct)
    void onLocationIvClick() {
        specifyAddress();
    }

    /**
     * The current address is stored through Utils.updateAddressItem before the map screen opens;
     * onStart reads the picked address back when address_updated_real is set.
     */
    private void specifyAddress() {
        L.log(LOG_TAG, "specifyAddress(): #2 : -> GeolocationActivity()", IConstants.LIRC_SHOW,
                "Lir Create", 1);

        Utils.updateAddressItem(addressItem);

        Intent intent = new Intent(this, GeolocationActivity.class);
        startActivity(intent);
    }


    /**
     * Every focus change first applies the small gray caption, the visible line and a hidden
     * error. Losing focus then switches back to the larger black caption and hides the line.
     */
    @OnFocusChange(R.id.titleEt_LirCreateAct)
    void titleEtOnFocusChange(boolean hasFocus) {
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cap_lir_text_size1));
        titleTv.setTextColor(getResources().getColor(R.color.gray_et_lir_cap_text));
        titleLineV.setVisibility(View.VISIBLE);
        titleErrorTv.setVisibility(View.INVISIBLE);

        if (hasFocus) {

        } else {
            // caption size, color and line
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cap_lir_text_size2));
            titleTv.setTextColor(getResources().getColor(R.color.black_et_lir_cap_text));
            titleLineV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * After each edit the trimmed title is checked. While startFlag is set during loading, the
     * error stays hidden.
     */
    @OnTextChanged(value = R.id.titleEt_LirCreateAct, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void titleEtAfterTextChanged(Editable e) {
        String title = e == null ? "" : e.toString().trim();
        checkTitle(title);
    }

    private void checkTitle(String title) {
        if (startFlag) {
            titleErrorTv.setVisibility(View.INVISIBLE);
            return;
        }

        titleErrorTv.setVisibility(isEmpty(title) ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Uses the same caption and line styling as the title field; details have no error label.
     */
    @OnFocusChange(R.id.detailsEt_LirCreateAct)
    void detailsEtOnFocusChange(boolean hasFocus) {
        detailsTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cap_lir_text_size1));
        detailsTv.setTextColor(getResources().getColor(R.color.gray_et_lir_cap_text));
        detailsLineV.setVisibility(View.VISIBLE);

        if (hasFocus) {

        } else {
            // caption size, color and line
            detailsTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cap_lir_text_size2));
            detailsTv.setTextColor(getResources().getColor(R.color.black_et_lir_cap_text));
            detailsLineV.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Uses the same styling as the title field. The phone error is left as the text check set it.
     */
    @OnFocusChange(R.id.phoneEt_LirCreateAct)
    void phoneEtOnFocusChange(boolean hasFocus) {
        phoneTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cap_lir_text_size1));
        phoneTv.setTextColor(getResources().getColor(R.color.gray_et_lir_cap_text));
        phoneLineV.setVisibility(View.VISIBLE);

        if (hasFocus) {

        } else {
            // caption size, color and line
            phoneTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cap_lir_text_size2));
            phoneTv.setTextColor(getResources().getColor(R.color.black_et_lir_cap_text));
            phoneLineV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the edit mode of checkPhoneNumber, so a field holding only "+7" shows no error.
     */
    @OnTextChanged(value = R.id.phoneEt_LirCreateAct, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void phoneEtAfterTextChanged(Editable e) {
        String phoneNumber = e == null ? "" : e.toString().trim();
        checkPhone(phoneNumber);
    }

    private void checkPhone(String phoneNumber) {
        if (startFlag) {
            phoneErrorTv.setVisibility(View.INVISIBLE);
            return;
        }

        phoneErrorTv.setVisibility(!checkPhoneNumber(phoneNumber, true) ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Uses the same styling as the title field; the location error is hidden on every focus
     * change.
     */
    @OnFocusChange(R.id.locationEt_LirCreateAct)
    void locationEtOnFocusChange(boolean hasFocus) {
        locationTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cap_lir_text_size1));
        locationTitleTv.setTextColor(getResources().getColor(R.color.gray_et_lir_cap_text));
        locationLineV.setVisibility(View.VISIBLE);
        locationErrorTv.setVisibility(View.INVISIBLE);

        if (hasFocus) {

        } else {
            // caption size, color and line
            locationTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cap_lir_text_size2));
            locationTitleTv.setTextColor(getResources().getColor(R.color.black_et_lir_cap_text));
            locationLineV.setVisibility(View.INVISIBLE);
        }
    }

    @OnTextChanged(value = R.id.locationEt_LirCreateAct, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void locationEtAfterTextChanged(Editable e) {
        String location = e == null ? "" : e.toString().trim();
        checkLocation(location);
    }

    private void checkLocation(String location) {
        if (startFlag) {
            locationErrorTv.setVisibility(View.INVISIBLE);
            return;
        }

        locationErrorTv.setVisibility(isEmpty(location) ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Applies the same caption and line styling to the opening hours field.
     */
    @OnFocusChange(R.id.workingHoursEt_LirCreateAct)
    void workingHoursClOnFocusChange(boolean hasFocus) {
        workingHoursTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cap_lir_text_size1));
        workingHoursTv.setTextColor(getResources().getColor(R.color.gray_et_lir_cap_text));
        workingHoursLineV.setVisibility(View.VISIBLE);

        if (hasFocus) {

        } else {
            // caption size, color and line
            workingHoursTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cap_lir_text_size2));
            workingHoursTv.setTextColor(getResources().getColor(R.color.black_et_lir_cap_text));
            workingHoursLineV.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * On finger release, hides the keyboard and opens ExDataPickerDialog for dateEt with new
     * Date(). Returning false keeps normal touch handling.
     */
    @OnTouch(R.id.dateEt_LirCreateAct)
    boolean onDateEtTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboard();
            ExDataPickerDialog.setDate(dateEt, "", new Date(), this);
        }
        return false;
    }

    /**
     * On finger release, hides the keyboard and opens ExTimePickerDialog for timeEt, again
     * returning false.
     */
    @OnTouch(R.id.timeEt_LirCreateAct)
    boolean onTimeEtTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboard();
            ExTimePickerDialog.setTime(timeEt, "", this);
        }
        return false;
    }


    /**
     * Applies the same caption and line styling to the members quantity field.
     */
    @OnFocusChange(R.id.membersQtyEt_LirCreateAct)
    void membersQtyEtOnFocusChange(boolean hasFocus) {
        L.log(LOG_TAG, "membersQtyEtOnFocusChange(): hasFocus = " + hasFocus, IConstants.LIRC_SHOW,
                "Lir Create");

        membersQtyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cap_lir_text_size1));
        membersQtyTv.setTextColor(getResources().getColor(R.color.gray_et_lir_cap_text));
        membersQtyLineV.setVisibility(View.VISIBLE);

        if (hasFocus) {

        } else {
            // caption size, color and line
            membersQtyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cap_lir_text_size2));
            membersQtyTv.setTextColor(getResources().getColor(R.color.black_et_lir_cap_text));
            membersQtyLineV.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Reads and checks the fields, storing the title, address, dates, details and phone for
     * getParameters. It returns an empty string when saving may go on, or otherwise the message to
     * show. An empty title, location or category marks the form invalid and shows that field's
     * label, while a half-filled date returns its own message at once.
     */
    private String validateData() {
        boolean valid = true;
        String errorMsg;

        // get title
        title = Objects.requireNonNull(titleEt.getText()).toString().trim();
        if (isEmpty(title)) {
            checkTitle(title);
            valid = false;
        }

        // get location
        String value = Objects.requireNonNull(locationEt.getText()).toString().trim();
        if (isEmpty(value)) {
            locationErrorTv.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            // A non-empty location text is written into addressItem and stored, so the typed text
            // is the address that gets sent.
            addressItem.setAddressStr(value);
            Utils.updateAddressItem(addressItem);
        }

        // Type 4 needs only a title and a location, and it never asks for an icon.
        if (lirType == 4) {
            errorMsg = valid ? "" : getString(R.string.fill_in_required_fields);
            return errorMsg;
        }

        // get start date and end date
        String date = dateEt.getText().toString();
        String time = timeEt.getText().toString();
        // Date and time must be both filled or both empty. For example, a date with an empty time
        // returns the enter_start_date_or_clear message before the category is checked.
        if ((isEmpty(date) && !isEmpty(time)) || (!isEmpty(date) && isEmpty(time)))
            return getString(R.string.enter_start_date_or_clear);

        if (!isEmpty(date) && !isEmpty(time)) {
            dtLirStartStr = Utils.getDateTimeStrFromUIRuDateStr(Utils.getString("%s %s", date, time));

            // The duration id is used as milliseconds. 0 means no end, and the 365-day value keeps
            // the end equal to the start. Any other value is added to the start: 3,600,000 gives
            // an end one hour after the start.
            long duration = Utils.getCategoryId(durationSpn.getSelectedItem().toString(), durationsList);
            if (duration == 0) {
                dtLirEnd = 0;
            } else {
                long dtStart = Objects.requireNonNull(Utils.getDateTimeFromString(dtLirStartStr)).getTime();
                long dtEnd = duration == 365L * 24L * 3600000L ? dtStart : dtStart + duration;
                dtLirEnd = dtEnd;
            }
        } else {
            dtLirStartStr = "";
            dtLirEnd = 0;
        }

        // get categories
        long id = Utils.getCategoryId(categoriesSpn.getSelectedItem().toString(), categoriesList);
        // Id 0 is the empty entry appended in initSpinners.
        if (id == 0) {
            checkCategories("");
            valid = false;
        }

        // get details
        details = Objects.requireNonNull(detailsEt.getText()).toString().trim();

        // An invalid phone does not block saving; it is stored as an empty string and sent that
        // way.
        String phoneNumber = Objects.requireNonNull(phoneEt.getText()).toString().trim();
        if (!checkPhoneNumber(phoneNumber, false)) {
            this.phoneNumber = "";
        } else {
            this.phoneNumber = phoneNumber;
        }

        // The icon check comes last and changes only the message. For example, valid fields with
        // iconId 0 return choose_icon, and invalid fields with iconId 0 return the combined
        // message.
        if (!valid) {
            errorMsg = iconId == 0 ? getString(R.string.fill_in_required_fields_and_choose_icon) : getString(R.string.fill_in_required_fields);
        } else {
            errorMsg = iconId == 0 ? getString(R.string.choose_icon) : "";
        }

        return errorMsg;
    }


    /**
     * Empty text is invalid. In edit mode the bare "+7" text counts as valid; everything else is
     * decided by Utils.checkPhoneNumber2.
     */
    private boolean checkPhoneNumber(String phoneNumber, boolean edit) {
        if (isEmpty(phoneNumber)) return false;
        phoneNumber = phoneNumber.trim();

        if (edit && phoneNumber.contentEquals("+7")) return true;

        return Utils.checkPhoneNumber2(phoneNumber.trim());
    }


    private boolean checkPhoneNumberOld(String phoneNumber, boolean edit) {
        if (isEmpty(phoneNumber)) return false;

        phoneNumber = phoneNumber.trim();

        if (edit && phoneNumber.contentEquals("+7")) return true;

        if (!Utils.checkPhoneNumber2(phoneNumber.trim())) {
            return false;
        } else {
            return phoneNumber.contentEquals(this.phoneNumber);
        }
    }


    /**
     * Builds the request body from the fields set by validateData and from the current view
     * states. If building the JSON fails, it shows an error and returns null, and createLir then
     * stops. Type 4 always sends category 0.
     */
    private JSONObject getParameters() {
        parameters = new JSONObject();

        try {
            parameters.put("id", lirId);
            parameters.put("owner_id", userId);
            parameters.put("type", lirType);
            parameters.put("icon_id", iconId);
            parameters.put("title", title);
            if (lirType == 4) {
                parameters.put("category_id", 0);
            } else {
                parameters.put("category_id", Utils.getCategoryId(categoriesSpn.getSelectedItem().toString(), categoriesList));
            }

            parameters.put("details", details);
            parameters.put("phone_number", Utils.getValidPhoneNumberServer(phoneNumber));
            parameters.put("latitude", addressItem.getLatitude());
            parameters.put("longitude", addressItem.getLongitude());
            parameters.put("address", addressItem.getAddressStr());

            // opening hours
            parameters.put("opening_hours", workingHoursEt.getText().toString());
            // services
            if (servicesList.size() > 0) {
                // Rows with blank text are left out; is_active is 1 for a selected row and 0
                // otherwise.
                JSONArray jArray = new JSONArray();
                for (LirServiceItem item : servicesList) {
                    String serviceStr = item.getEt() == null ? "" : item.getEt().getText().toString().trim();
                    if (isEmpty(serviceStr)) {
                        continue;
                    }

                    JSONObject jService = new JSONObject();
                    jService.put("title", serviceStr);
                    jService.put("is_active", item.isSelected() ? 1 : 0);
                    jArray.put(jService);
                }
                parameters.put("services", jArray);
            }

            // start, end date
            if (!isEmpty(dtLirStartStr)) {
                // The start is converted to a UTC string. With dtLirEnd 0, end_date is sent as
                // null even though a start date exists.
                String dtStartStr = Utils.getStringUtcFromString(dtLirStartStr);
                String dtEndStr = dtLirEnd == 0 ? null : Utils.getStringUtcFromDateTime(new Date(dtLirEnd));
                parameters.put("start_date", dtStartStr);
                parameters.put("end_date", dtEndStr);
            } else {
                parameters.put("start_date", null);
                parameters.put("end_date", null);
            }

            // users qty
            membersQty = Utils.gvi(Objects.requireNonNull(membersQtyEt.getText()).toString().trim());
            // membersQty is read from the field again here, not in validateData, and is also kept
            // in the field.
            parameters.put("users_qty", membersQty);
            // allowComments
            parameters.put("allow_comments", allowCommentsCb.isChecked() ? 0 : 1);
            // uid
            parameters.put("uid", Utils.generateUniqueName());
        } catch (JSONException je) {
            showError(je.getLocalizedMessage(), this, IConstants.ERROR_TYPE.ALERT);
            return null;
        }

        return parameters;
    }


    /**
     * The bottom save area and the type 4 create button both run saveLir.
     */
    @OnClick(R.id.saveCl_LirCreateAct)
    void onSaveClClick() {
        saveLir();
    }

    @OnClick(R.id.createBtnTv_LirCreateAct)
    void onCreateBtnTvClick() {
        saveLir();
    }


    /**
     * A validation message stops the save with an alert. Types 4 and 1 skip the balance check;
     * other types need isGoodBalance as set by drawBalance or getBalance.
     */
    private void saveLir() {
        L.log(LOG_TAG, "saveLir(): lirType = " + lirType, IConstants.LIRC_SHOW, "Lir Create");

        String errorMsg = validateData();
        if (!isEmpty(errorMsg)) {
            showError(errorMsg, this, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        if (lirType == 4) {
            createLir();
            return;
        }

        if (lirType != 1 && !isGoodBalance) {
            showError(getString(R.string.balance_lir_error), this, "Внимание", IConstants.ERROR_TYPE.ALERT);
        } else {
            createLir();
        }
    }


    /**
     * Only which = 0 deletes on the server. On success, the deleted id and the update flags are
     * written to preferences before the screen closes; on error the screen stays open.
     */
    @OnClick(R.id.deleteBtnTv_LirCreateAct)
    void onDeleteBtnTvClick() {
        showAlert("Внимание", getString(R.string.lir_delete_dlg_text), "НЕТ", "ДА", which -> {
            if (which != 0) return;

            showProgress(true);
            Project.getProject().getAPIManager().deletePromotion(lirId, error -> {
                showProgress(false);

                if (error != null) {
                    showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                Utils.putIntPref("lir_id_to_delete", lirId);
                setStBoolean("lir_deleted", true);
                Utils.putBooleanPref("map_need_update_after_lir", true);

                finish();
            });
        });
    }


    /**
     * Closes the lirs-limit dialog that createLir opens for server code -10.
     */
    @OnClick(R.id.lirsLimitOkBtnTv_LirCreateAct)
    void onLirsLimitOkBtnTvClick() {
        screenCl.setVisibility(View.GONE);
        lirsLimitDlgCl.setVisibility(View.GONE);
    }


    /**
     * Sets map_need_update_after_lir before any request. A new lir is created first and gets its
     * id, while an existing lir goes straight to saveImages and is sent later through updateLir
     * with the same parameters.
     */
    private void createLir() {
        parameters = getParameters();
        if (parameters == null) return;

        Utils.putBooleanPref("map_need_update_after_lir", true);
        showProgress(true);

        if (isNewLir) {
            L.log(LOG_TAG, "createLir(): lat, lng = " + addressItem.getLatitude() + ", "
                    + addressItem.getLongitude(), IConstants.LIRC_SHOW, "Lir Create");

            Project.getProject().getAPIManager().createPromotion(parameters, true, (newLirId, error) -> {
                showProgress(false);

                if (error != null) {
                    // An error whose message equals the message_contains_obscene_word text is
                    // shown as a banner instead of an alert.
                    if (error.getLocalizedMessage() != null && error.getLocalizedMessage()
                            .contentEquals(getString(R.string.message_contains_obscene_word))) {
                        showError(getString(R.string.message_contains_obscene_word), this, IConstants.ERROR_TYPE.BANNER);
                        return;
                    }

                    // Other errors are read as ServerException, and code -10 opens the lirs-limit
                    // dialog instead of an alert.
                    if (((ServerException) error).getCode() == -10) {
                        screenCl.setVisibility(View.VISIBLE);
                        lirsLimitDlgCl.setVisibility(View.VISIBLE);

                        return;
                    }

                    L.log(LOG_TAG, "createLir(): Error! : ex = " + error.getMessage(),
                            IConstants.LIRC_ERR, "Lir Create", 4);
                    showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                // From here the record exists: lirId now points to it, and isNewLir and isFinish
                // switch saveImages and runInvitations to the created record.
                lirId = newLirId;
                setStInt("lir_added", newLirId);
                setStInt(Utils.getString("lir_added_%d_%d", userId, lirType), 1);
                setStBoolean("lir_create_flag", true);

                isNewLir = false;
                isFinish = true;

                L.log(LOG_TAG, "createLir(): -> saveImages()", IConstants.LIRC_SHOW, "Lir Create");

                saveImages();
            });
        } else {
            saveImages();
        }
    }


    /**
     * Sends the parameters built in createLir as an update, with false as the second argument, and
     * confirms the returned id. The progress bar stays visible into confirmPromotionAdded.
     */
    private void updateLir() {
        showProgress(true);
        L.log(LOG_TAG, "updateLir(): Start : -> createPromotion()", IConstants.LIRC_SHOW,
                "Lir Create");

        Project.getProject().getAPIManager().createPromotion(parameters, false, (promotionId, error) -> {
            if (error != null) {
                L.log(LOG_TAG, "updateLir(): Error! : ex = " + error.getMessage(), IConstants.LIRC_ERR,
                        "Lir Create", 4);
                showProgress(false);
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            L.log(LOG_TAG, "updateLir(): End : -> createPromotion()", IConstants.LIRC_SHOW,
                    "Lir Create");

            confirmPromotionAdded(promotionId);
        });
    }


    /**
     * The last server step before the preview: success moves on to setLirPreview, and an error
     * stops the chain.
     */
    private void confirmPromotionAdded(int id) {
        Project.getProject().getAPIManager().confirmPromotionAdded(id, error -> {
            if (error != null) {
                showProgress(false);
                L.log(LOG_TAG, "confirmPromotionAdded(): Error! : ex = " + error.getMessage(),
                        IConstants.LIRC_ERR, "Lir Create", 4);
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            setLirPreview();
        });
    }


    /**
     * Collects member changes from the temporary entries stored under lir id 0 and from those
     * stored under lirId: rs 1 goes to the invite list and rs 2 to the removal list. Invites are
     * sent first and removals in the invite callback. The chain then continues with
     * confirmPromotionAdded for a created lir or updateLir for an edited one.
     */
    private void runInvitations() {
        // check invitations
        List<Integer> inviteList = new ArrayList<>();
        List<Integer> removeList = new ArrayList<>();

        membersList = Project.getProject().getDBManager().getLirMembers(0);
        for (LirUserItem item : membersList) {
            if (item.getRs() == 1) inviteList.add(item.getUserId());
            if (item.getRs() == 2) removeList.add(item.getUserId());
        }

        membersList = Project.getProject().getDBManager().getLirMembers(lirId);
        for (LirUserItem item : membersList) {
            if (item.getRs() == 1) inviteList.add(item.getUserId());
            if (item.getRs() == 2) removeList.add(item.getUserId());
        }

        // With no changes, both requests are skipped and the chain continues at once.
        if (inviteList.isEmpty() && removeList.isEmpty()) {
            if (isFinish) {
                L.log(LOG_TAG, "runInvitations(): isFinish = true -> confirmPromotionAdded()",
                        IConstants.LIRC_SHOW, "Lir Create");

                confirmPromotionAdded(lirId);
            } else {
                L.log(LOG_TAG, "runInvitations(): -> updateLir()", IConstants.LIRC_SHOW, "Lir Create");

                updateLir();
            }

            return;
        }

        showProgress(true);

        Project.getProject().getAPIManager().inviteToPromotion(lirId, inviteList, addPromotionUserError -> {
            if (addPromotionUserError != null) {
                showProgress(false);
                showError(addPromotionUserError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            // remove users from promotion
            Project.getProject().getAPIManager().removeUserFromPromotion(lirId, removeList, removePromotionUserError -> {
                showProgress(false);

                if (removePromotionUserError != null) {
                    showError(removePromotionUserError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                if (isFinish) {
                    L.log(LOG_TAG, "runInvitations(): isFinish = true -> confirmPromotionAdded()",
                            IConstants.LIRC_SHOW, "Lir Create");

                    confirmPromotionAdded(lirId);
                } else {
                    updateLir();
                }
            });
        });
    }


    /**
     * Compares media by file name. For example, start files a and b against current files b and c
     * give c to add and a to delete. No changes go straight to runInvitations. Additions are sent
     * first, and removals follow later in addLirImages; with only removals, deleteImages runs
     * directly.
     */
    private void saveImages() {
        addImagesList.clear();
        deleteImagesList.clear();

        // check files for removal
        for (FileItem startImageItem : startImagesList) {
            if (startImageItem == null || isEmpty(startImageItem.getName())) continue;

            boolean deleted = true;
            for (FileItem imageItem : imagesList) {
                if (imageItem == null || isEmpty(startImageItem.getName())) continue;

                if (imageItem.getName().contentEquals(startImageItem.getName())) {
                    deleted = false;
                    break;
                }
            }

            if (deleted) deleteImagesList.add(startImageItem);
        }

        // check files for add
        for (FileItem imageItem : imagesList) {
            if (imageItem == null || isEmpty(imageItem.getName())) continue;

            boolean added = true;
            for (FileItem startImageItem : startImagesList) {
                if (startImageItem == null || isEmpty(startImageItem.getName())) continue;

                if (imageItem.getName().contentEquals(startImageItem.getName())) {
                    added = false;
                    break;
                }
            }

            if (added) addImagesList.add(imageItem);
        }

        if (addImagesList.isEmpty() && deleteImagesList.isEmpty()) {
            L.log(LOG_TAG, "saveImages(): -> runInvitations()", IConstants.LIRC_SHOW, "Lir Create");

            runInvitations();
        } else if (!addImagesList.isEmpty()) {
            ArrayList<FileItem> addFilesList = new ArrayList<>(addImagesList);

            // If any added file is a video, the whole batch goes through the video manager under a
            // new uid. The progress bar is hidden, and videoProcessingProgressShow shows the video
            // dialog while the job reports progress.
            if (Utils.isVideoPresent(addFilesList)) {
                L.log(LOG_TAG, "saveImages(): -> processVideosAndContinueWork()",
                        IConstants.LIRC_SHOW, "Lir Create");

                showProgress(false);

                videoProcessingUid = UUID.randomUUID().toString();
                Project.getProject().getVideoManager().processVideosAndContinueWork(videoProcessingUid,
                        0, addFilesList, null, false);
            } else {
                showProgress(true);
                L.log(LOG_TAG, "saveImages(): -> addLirMedia()", IConstants.LIRC_SHOW, "Lir Create");

                // Image-only batches go to addLirMedia with lirUid and lirId.
                Project.getProject().getAPIManager().addLirMedia(addFilesList, lirUid, lirId);
            }
        } else {
            showProgress(true);
            deleteImages(deleteImagesList, 0);
        }
    }


    @Override
    public void lirMediaAddingErrorShow(String fileIdsStr, String errorMsg) {
        L.log(LOG_TAG, "@ lirMediaAddingErrorShow(): Error! : fileIdsStr = " + fileIdsStr +
                " : error = " + errorMsg, IConstants.LIRC_ERR, "Lir Create", 4);

        showProgress(false);
        addMediaFlag = false;
        // delete video preferences
        Utils.clearPreferencesVP(videoProcessingUid);

        showError(errorMsg, this, IConstants.ERROR_TYPE.ALERT);
    }


    @Override
    public void lirMediaAddedNotify(String fileIdsStr) {
        L.log(LOG_TAG, "@ lirMediaAddedNotify() : fileIdsStr = " +
                fileIdsStr, IConstants.LIRC_SHOW, "Lir Create");

        // delete video preferences
        Utils.clearPreferencesVP(videoProcessingUid);

        // Empty parts are skipped, so "12::15" gives the ids 12 and 15.
        String[] idsArr = fileIdsStr.split(":");

        List<Integer> images = new ArrayList<>();
        for (String imageIdStr : idsArr) {
            if (!isEmpty(imageIdStr) && !imageIdStr.contentEquals(":"))
                images.add(Integer.parseInt(imageIdStr));
        }

        videoStatusTv.setText(getString(R.string.waiting)); // show message

        showProgress(true);

        L.log(LOG_TAG, "lirMediaAddedNotify(): -> addLirImages()", IConstants.LIRC_SHOW, "Lir Create");

        addLirImages(images, 0);
    }


    @Override
    public void videoProcessingErrorShow(String videoProcessingUid, int choosedItem, String errorText) {
        L.log(LOG_TAG, "@ videoProcessingErrorShow(): uid = " + videoProcessingUid +
                " : objId = " + choosedItem, IConstants.LIRC_SHOW, "Lir Create");

        videoDialogHide();
        cancelNewMedia();

        String s = isEmpty(errorText) ? getString(R.string.no_send_video_lir) : Utils.getString("%s\n%s",
                        getString(R.string.no_send_video_lir), errorText);
        showError(s, this, IConstants.ERROR_TYPE.ALERT);
    }


    @Override
    public void videoProcessingProgressShow(String videoProcessingUid, int choosedItem, String errorText) {
        videoDialogShow();

        String s = isEmpty(errorText) ? getString(R.string.processing) : errorText;
        videoStatusTv.setText(s);

        L.log(LOG_TAG, "@ videoProcessingProgressShow(): " + s, IConstants.LIRC_SHOW, "Lir Create");
    }


    /**
     * Only hides the dialog; no cancel call is made.
     */
    @OnClick(R.id.waitBtnTv_VideoDlg)
    void onWaitBtnVideoDlgTvClick() {
        L.log(LOG_TAG, "onWaitBtnVideoDlgTvClick()", IConstants.LIRC_SHOW,
                "Lir Create");

        videoDialogHide();
    }


    /**
     * Cancels the current job, if one was started, and removes the unsaved items from the list.
     */
    @OnClick(R.id.cancelBtnTv_VideoDlg)
    void onCancelBtnVideoDlgTvClick() {
        L.log(LOG_TAG, "onCancelBtnVideoDlgTvClick(): videoProcessingUid = " + videoProcessingUid, IConstants.LIRC_SHOW, "Lir Create");

        videoDialogHide();

        if (isEmpty(videoProcessingUid)) return;

        Project.getProject().getVideoManager().videoProcessingCancel(videoProcessingUid, 0, "");
        cancelNewMedia();
    }


    private void videoDialogShow() {
        screenCl.setVisibility(View.VISIBLE);
        videoDialogCl.setVisibility(View.VISIBLE);
    }


    private void videoDialogHide() {
        screenCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
    }


    /**
     * Items with id 0 were added by setMedia and have no server id yet. They are dropped, and the
     * saved items keep their order.
     */
    private void cancelNewMedia() {
        List<FileItem> imagesListTmp = new ArrayList<>(imagesList);
        L.log(LOG_TAG, "@ cancelNewMedia(): imagesList size = " + imagesList.size() +
                " : imagesListTmp size = " + imagesListTmp.size(), IConstants.LIRC_SHOW, "Lir Create");

        imagesList.clear();

        for (FileItem item : imagesListTmp) {
            if (item.getId() == 0) {
                L.log(LOG_TAG, "@ cancelNewMedia(): delete : fn = " + item.getName()
                        + " : fnOrig = " + item.getNameOrig(), IConstants.LIRC_SHOW, "Lir Create");
            } else {
                imagesList.add(item);
            }
        }
        L.log(LOG_TAG, "@ cancelNewMedia(): imagesList size = " + imagesList.size(),
                IConstants.LIRC_SHOW, "Lir Create");

        if (imagesAdapter == null) return;

        notifyDataSetChangedImages();
    }

    /**
     * Links each uploaded id to the lir in turn, starting the next request from the callback so
     * only one runs at a time. At the end it hands over to deleteImages when removals are pending,
     * or otherwise to runInvitations. An error stops the chain and clears addMediaFlag.
     */
    private void addLirImages(List<Integer> imageIds, int index) {
        // A null or empty list counts as already finished.
        if (imageIds == null || imageIds.isEmpty() || index == imageIds.size()) {
            L.log(LOG_TAG, "addLirImages(): list.size() = ZERO || index = " + index,
                    IConstants.LIRC_SHOW, "Lir Create");

            showProgress(false);

            if (!deleteImagesList.isEmpty()) {
                showProgress(true);
                deleteImages(deleteImagesList, 0);
            } else {
                L.log(LOG_TAG, "addLirImages(): -> runInvitations()", IConstants.LIRC_SHOW, "Lir Create");

                runInvitations();
            }

            return;
        }

        int id = imageIds.get(index);
        L.log(LOG_TAG, "addLirImages(): Start : id = " + id, IConstants.LIRC_SHOW, "Lir Create");

        Project.getProject().getAPIManager().addPromotionImage(id, lirId, userId, "", (response, e1) -> {
            if (e1 != null) {
                showProgress(false);
                addMediaFlag = false;
                L.log(LOG_TAG, "addLirImages(): Error! : index = " + index + " : ex = "
                        + e1.getMessage(), IConstants.LIRC_ERR, "Lir Create", 4);
                showError(e1.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            L.log(LOG_TAG, "addLirImages(): End : id = " + id, IConstants.LIRC_SHOW, "Lir Create");

            addLirImages(imageIds, index + 1);
        });
    }


    /**
     * Deletes removed media one at a time, in the same callback-driven way. Null items and items
     * whose object id or image id is 0 are skipped, and an error stops the chain.
     */
    private void deleteImages(List<FileItem> imagesList, int index) {
        // Reaching the end, including with an empty list, continues with runInvitations.
        if (imagesList == null || imagesList.isEmpty() || index == imagesList.size()) {
            L.log(LOG_TAG, "deleteImages(): list.size() = ZERO || index = " +
                    index, IConstants.LIRC_SHOW, "Lir Create");

            showProgress(false);

            runInvitations();

            return;
        }

        FileItem item = imagesList.get(index);
        if (item == null) {
            L.log(LOG_TAG, "deleteImages(): item = null : index = " +
                    index, IConstants.LIRC_SHOW, "Lir Create");
            deleteImages(imagesList, index + 1);
            return;
        }

        int id = item.getObjId();
        int imageId = item.getId();
        if (id == 0 || imageId == 0) {
            L.log(LOG_TAG, "deleteImages(): id = 0 || imageId = 0 : index = " + index,
                    IConstants.LIRC_SHOW, "Lir Create");

            deleteImages(imagesList, index + 1);

            return;
        }

        L.log(LOG_TAG, "deleteImages(): Start : id = " + id + " : file = " +
                item.getName(), IConstants.LIRC_SHOW, "Lir Create");

        Project.getProject().getAPIManager().deletePromotionImage(id, imageId, "", (response, e1) -> {
            if (e1 != null) {
                showProgress(false);
                L.log(LOG_TAG, "deleteImages(): Error! : index = " + index +
                        " : ex = " + e1.getMessage(), IConstants.LIRC_ERR, "Lir Create", 4);
                showError(e1.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            L.log(LOG_TAG, "deleteImages(): End : id = " + id + " : file = " +
                    item.getName(), IConstants.LIRC_SHOW, "Lir Create");

            deleteImages(imagesList, index + 1);
        });
    }


    /**
     * Ends the save chain. With a preview chosen, it looks up the image id by file name and sends
     * it. Every path ends in finishFrag except a failed preview request, which shows an error and
     * keeps the screen open.
     */
    private void setLirPreview() {
        if (isEmpty(previewFileName)) {
            showProgress(false);
            L.log(LOG_TAG, "setLirPreview(): previewFileName = null : -> finishFrag()",
                    IConstants.PR_SHOW, "Profile");

            finishFrag();

            return;
        }

        // insert preview
        previewId = Project.getProject().getImageManager().getImageIdByFileName(previewFileName);
        L.log(LOG_TAG, "setLirPreview(): lirId = " + lirId + " : previewFileName = " +
                previewFileName + " : previewId = " + previewId, IConstants.LIRC_SHOW, "Lir Create");

        // An id of 0 skips the preview request and finishes.
        if (previewId == 0) {
            showProgress(false);
            L.log(LOG_TAG, "setLirPreview(): previewId = 0 : -> finishFrag()",
                    IConstants.PR_SHOW, "Profile");

            finishFrag();

            return;
        }

        L.log(LOG_TAG, "setLirPreview(): Start", IConstants.PR_SHOW, "Profile");

        Project.getProject().getAPIManager().setPromotionPreview(lirId, previewId, promotionRemoveUserError -> {
            showProgress(false);
            if (promotionRemoveUserError != null) {
                L.log(LOG_TAG, "setLirPreview(): Error! : ex = " + promotionRemoveUserError.getMessage(),
                        IConstants.PR_ERR, "Profile", 4);
                showError(promotionRemoveUserError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            setStBoolean("set_lir_preview", true);
            L.log(LOG_TAG, "setLirPreview(): End : -> finishFrag()", IConstants.PR_SHOW, "Profile");

            finishFrag();
        });
    }


    /**
     * Opens LirMembersShowDlgFragment with this lir id and the owner id.
     */
    @OnClick(R.id.membersTv_LirCreateAct)
    void onMembersTvClick() {
        LirMembersShowDlgFragment lirMembersShowDlgFragment = new LirMembersShowDlgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", lirId);
        bundle.putInt("owner_id", userId);
        lirMembersShowDlgFragment.setArguments(bundle);
        lirMembersShowDlgFragment.show(getSupportFragmentManager(), "LirMembersShowDlgFragment");
    }


    /**
     * Keeps the dialog in lirMembersDlgFragment for runAfterUpdatingUsers; its result callback
     * redraws the members when refresh is true.
     */
    @OnClick(R.id.addMemberIv_LirCreateAct)
    void onAddMemberIvClick() {
        lirMembersDlgFragment = LirMembersDlgFragment.newInstance(this::onMembersResult);
        Bundle bundle = new Bundle();
        bundle.putInt("id", lirId);
        lirMembersDlgFragment.setArguments(bundle);
        lirMembersDlgFragment.show(getSupportFragmentManager(), "LirMembersDlgFragment");
    }


    private void onMembersResult(boolean refresh) {
        if (refresh)
            displayMembersData();
    }


    /**
     * Deletes every stored entry of that user among the shown members, using only the database
     * manager, then redraws. runInvitations later reads what remains stored.
     */
    private void deleteMember(int friendId) {
        // delete
        for (LirUserItem item : membersList) {
            if (item == null || item.getUserId() == 0) continue;

            if (item.getUserId() == friendId)
                Project.getProject().getDBManager().deletePromotionUser(item.getPk(), item.getId());
        }

        displayMembersData();
    }


    /**
     * Shows members whose rs is not 2 and who have either rs 1 or a status other than 3, 4 and 5.
     * Status 1 counts as a member and any other status as an invite. For example, 2 members and no
     * invites give the caption "2"; with invites, the text from Utils.getValidRequestsQtyStr
     * follows after " + ".
     */
    private void displayMembersData() {
        List<LirUserItem> membersList = Project.getProject().getDBManager().getLirMembers(lirId);

        this.membersList = new ArrayList<>();
        for (LirUserItem item : membersList) {
            if (item == null || item.getRs() == 2) continue;

            if (item.getRs() == 1 || (item.getStatus() != 3 && item.getStatus() != 4
                    && item.getStatus() != 5)) this.membersList.add(item);
        }

        int invitesQty = 0;
        int membersQty = 0;
        for (LirUserItem item : this.membersList) {
            if (item.getStatus() == 1) membersQty++;
            else invitesQty++;
        }

        // With nobody shown, the caption is cleared rather than showing "0".
        if (invitesQty == 0 && membersQty == 0) {
            membersQtyCapTv.setText("");
        } else {
            String s1 = invitesQty == 0 ? "" : Utils.getString(" + %s",
                    Utils.getValidRequestsQtyStr(invitesQty));
            String s2 = Utils.getString("%d%s", membersQty, s1);
            membersQtyCapTv.setText(s2);
        }

        if (membersAdapter == null) return;

        membersAdapter.notifyDataSetChanged();
    }


    /**
     * Opens the friend profile with chat id 0; openChat is passed as its callback.
     */
    private void openUserInfo(int friendId) {
        FriendProfileDlgFragment dialog = FriendProfileDlgFragment.newInstance(this::openChat);
        Bundle bundle = new Bundle();
        bundle.putInt("friend_id", friendId);
        bundle.putInt("chat_id", 0);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "FriendProfileDlgFragment");
    }

    public void afterFriendProfileDlg(int chatId) {
    }

    private void openChat(int chatId) {
    }


    // ##################################### Members Adapter ###################################################

    class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(LirCreateActivity.this)
                    .inflate(R.layout.item_lir_members, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Status 1 members are drawn at full opacity and others at 0.6. Delete removes the member
         * through deleteMember, and tapping the row opens the profile.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            LirUserItem item = membersList.get(position);

            // alpha
            float alpha = item.getStatus() == 1 ? 1F : 0.6F;
            viewHolder.avatarIv.setAlpha(alpha);

            // avatar
            Utils.drawAvatar(item.getAvatarId(), viewHolder.avatarIv, viewHolder.initialsTv,
                    item.getUserName());

            // click listeners
            viewHolder.deleteIv.setOnClickListener(view -> {
                L.log(LOG_TAG, "MembersAdapter: setOnClickListener(): friendId = " + item.getUserId(),
                        IConstants.LIRC_SHOW, "Lir Create");

                deleteMember(item.getUserId());
            });

            viewHolder.mainCl.setOnClickListener((v) -> {
                L.log(LOG_TAG, "MembersAdapter: setOnClickListener(): friendId = " + item.getUserId(),
                        IConstants.LIRC_SHOW, "Lir Create");

                openUserInfo(item.getUserId());
            });
        }

        @Override
        public int getItemCount() {
            // Reads the activity's membersList, so displayMembersData must reassign it before
            // calling notifyDataSetChanged.
            return membersList.size();
        }

        // view holder class
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_LirMembersItem)
            ConstraintLayout mainCl;

            @BindView(R.id.avatarIv_LirMembersItem)
            MyImageView avatarIv;

            @BindView(R.id.initialsTv_LirMembersItem)
            TextView initialsTv;

            @BindView(R.id.deleteIv_LirMembersItem)
            ImageView deleteIv;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    // ##################################### Members Adapter ###################################################


    // ##################################### Images Adapter ###################################################

    class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(LirCreateActivity.this)
                    .inflate(R.layout.item_lir_create_image, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * A selected item is drawn in imageSelectedIv and an unselected one in imageIv, with the
         * other view hidden. Videos also show their duration text.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            FileItem item = imagesList.get(position);
            if (item == null) return;

            L.log(LOG_TAG, "onBindVH: id = " + item.getId() + " : pos = "
                            + position + " : filename = " + item.getName() + " : selected = "
                            + item.getSelected()
                    , IConstants.LIRC_SHOW, "Lir Create");

            if (item.getSelected()) {
                viewHolder.imageIv.setVisibility(View.GONE);
                viewHolder.imageSelectedIv.setVisibility(View.VISIBLE);
                putImage(item.getId(), item.getName(),
                        viewHolder.imageSelectedIv, 3);
            } else {
                viewHolder.imageSelectedIv.setVisibility(View.GONE);
                viewHolder.imageIv.setVisibility(View.VISIBLE);
                putImage(item.getId(), item.getName(),
                        viewHolder.imageIv, 3);
            }

            if (item.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                viewHolder.videoCl.setVisibility(View.VISIBLE);
                viewHolder.videoDurationTv.setText(item.getDurationStr());
            } else {
                viewHolder.videoCl.setVisibility(View.GONE);
            }

            // click listeners
            viewHolder.deleteIv.setOnClickListener(view -> {
                L.log(LOG_TAG, "ImagesAdapter: deleteIv : setOnClickListener(): filename = "
                        + item.getName(), IConstants.LIRC_SHOW, "Lir Create");

                deleteImage(item.getName());
            });

            viewHolder.mainCl.setOnClickListener(view -> {
                L.log(LOG_TAG, "mainCl : setOnClickListener(): filename = "
                        + item.getName() + " : lirType = " + lirType + " : " + item.getType(), IConstants.LIRC_SHOW,
                        "Lir Create");

                // Only type 4 lets a tap toggle a non-video item as the preview, and not when the
                // list holds a single item. notifyDataSetChangedImages already selects a lone
                // image.
                if (lirType == 4 && item.getType() != IConstants.MEDIA_TYPE.VIDEO) {
                    String fileName = item.getName();
                    if (!isEmpty(fileName) && imagesList.size() != 1)
                        setImageSelected(fileName);
                }

            });
        }

        @Override
        public int getItemCount() {
            return imagesList.size();
        }

        // view holder class
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_LirCreateImageItem)
            ConstraintLayout mainCl;

            @BindView(R.id.imageIv_LirCreateImageItem)
            RoundedImageView imageIv;

            @BindView(R.id.imageSelectedIv_LirCreateImageItem)
            RoundedImageView imageSelectedIv;

            @BindView(R.id.videoCl_LirCreateImageItem)
            ConstraintLayout videoCl;

            @BindView(R.id.videoDurationTv_LirCreateImageItem)
            TextView videoDurationTv;

            @BindView(R.id.deleteIv_LirCreateImageItem)
            ImageView deleteIv;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    // ##################################### Images Adapter ###################################################


    @OnClick(R.id.addIconIv_LirCreateAct)
    void onAddIconIvClick() {
        // The add button opens the icon dialog with no icon chosen; the change button passes the
        // current iconId.
        setIcon(0);
    }

    @OnClick(R.id.changeIconIv_LirCreateAct)
    void onChangeIconIvClick() {
        setIcon(iconId);
    }


    private void setIcon(int iconId) {
        LirIconDlgFragment dialog = LirIconDlgFragment.newInstance(this::getIcon, iconId);
        dialog.show(getSupportFragmentManager(), "LirIconDlgFragment");
    }


    /**
     * Receives the dialog's choice. A nonzero iconId removes the icon messages from validateData.
     */
    void getIcon(int iconId) {
        this.iconId = iconId;
        iconIv.setImageDrawable(Utils.getIconDrawable(iconId));
        showIcon(true);
    }


    @OnClick(R.id.addImageIv_LirCreateAct)
    void onAddImageIvClick() {
        hideKeyboard();
        showGetImageDialog();
    }


    /**
     * Offers camera photo, camera video and gallery. Each option calls getMedia with 1200, 1600
     * and three flags, then dismisses; tapping the background or the cancel button only dismisses.
     */
    private void showGetImageDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.DialogTheme)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_attach_media, null, false);
        v.findViewById(R.id.cameraCl_AttachMediaDlg).setOnClickListener((v1) -> {
            getMedia(1200, 1600, true, true, true);
            alertDialog.dismiss();
        });

        v.findViewById(R.id.videoCl_AttachMediaDlg).setOnClickListener((v1) -> {
            getMedia(1200, 1600, true, true, false);
            alertDialog.dismiss();
        });

        v.findViewById(R.id.galleryCl_AttachMediaDlg).setOnClickListener((v1) -> {
            getMedia(1200, 1600, false, false, false);
            alertDialog.dismiss();
        });

        v.setOnClickListener((v1) -> alertDialog.dismiss());
        v.findViewById(R.id.cancelBtn_AttachMediaDlg).setOnClickListener((v1) -> alertDialog.dismiss());

        alertDialog.setView(v);
        alertDialog.show();
    }


    /**
     * Every result, whatever its code, is passed to setMedia, which reads the picked files from
     * getResultMedia.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        L.log(LOG_TAG, "onActivityResult(): requestCode = " + requestCode + " : resultCode = "
                        + resultCode, IConstants.LIRC_SHOW, "Lir Create");

        setMedia();
    }

    // ###################################### Media methods #################################################

    public void setMedia() {
        // get data from ImagesActivity
        List<FileItem> filesList = getResultMedia();

        // A null list shows an error. An empty list or an unknown type returns without a message.
        if (filesList == null) {
            L.log(LOG_TAG, "setMedia(): Error! : filesList = null -> return", IConstants.LIRC_ERR,
                    "Lir Create", 4);
            showError(getString(R.string.get_media_error), this, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        // The type of the first file decides these checks for the whole batch, and plain files are
        // ignored.
        IConstants.MEDIA_TYPE mediaType = filesList.size() == 0 ? null : filesList.get(0).getType();

        if (mediaType == null || mediaType == IConstants.MEDIA_TYPE.UNKNOWN) {
            L.log(LOG_TAG, "setMedia(): Error! : filesList = null || mediaType = UNKNOWN -> return",
                    IConstants.LIRC_ERR, "Lir Create", 4);
            return;
        }

        if (mediaType == IConstants.MEDIA_TYPE.FILE) return;

        // Set before adding, so the next onStart leaves the form alone.
        addMediaFlag = true;

        for (FileItem item : filesList) {
            // A video gets a thumbnail, a duration and a duration string, with the duration
            // divided by 1000 before formatting. Its width and height come from the decoded
            // thumbnail and stay 0 when it cannot be decoded.
            if (item.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                item.setThumbnail(Utils.getVideoThumbnail(item.getName()));
                double duration = Utils.getVideoDuration(item.getPath());
                item.setDuration(duration);
                item.setDurationStr(Utils.getVideoDurationStr(duration / 1000D));

                Bitmap thumb = BitmapFactory.decodeFile(Utils.getPathToFile(item.getThumbnail()));

                int width = 0;
                int height = 0;
                if (thumb != null) {
                    width = thumb.getWidth();
                    height = thumb.getHeight();
                }

                item.setWidth(width);
                item.setHeight(height);

                // New items are inserted at index 0 with id 0, so the newest shows first and
                // cancelNewMedia treats them as unsaved.
                imagesList.add(0, new FileItem(0, 0,
                        item.getPath(),
                        item.getName(),
                        item.getNameOrig(),
                        item.getFile(),
                        item.getSize(),
                        item.getSizeStr(),
                        item.getWidth(),
                        item.getHeight(),
                        false,
                        item.getThumbnail(),
                        item.getDuration(),
                        item.getDurationStr(),
                        item.getStatus(),
                        mediaType,
                        "", "", "", "", 0L, 0.0,
                        item.getVerified(), item.getSelected()));

                L.log(LOG_TAG, "setMedia(): file = " + item.getName()
                                + " : imagesList.size() = " + imagesList.size(), IConstants.LIRC_SHOW,
                        "Lir Create");
            } else {
                imagesList.add(0, new FileItem(0, 0,
                        item.getPath(),
                        item.getName(),
                        item.getNameOrig(),
                        item.getFile(),
                        item.getSize(),
                        item.getSizeStr(),
                        item.getWidth(),
                        item.getHeight(),
                        false,
                        item.getThumbnail(),
                        item.getDuration(),
                        item.getDurationStr(),
                        item.getStatus(),
                        mediaType,
                        "", "", "", "", 0L, 0.0,
                        item.getVerified(), item.getSelected()));
            }
        }

        if (imagesAdapter == null) return;

        notifyDataSetChangedImages();
    }


    /**
     * Finds the first item with the given file name and removes it once the alert returns which =
     * 0. The alert text is the image text for images and the video text otherwise. Nothing reaches
     * the server until saveImages compares the lists.
     */
    private void deleteImage(String fileName) {
        int index = -1;

        for (int i = 0; i < imagesList.size(); i++) {
            FileItem item = imagesList.get(i);
            if (item == null || isEmpty(item.getName())) continue;

            if (item.getName().contentEquals(fileName)) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            int position = index;
            int stringId = imagesList.get(index).getType() == IConstants.MEDIA_TYPE.IMAGE ?
                    R.string.lir_image_dlg_text : R.string.lir_video_dlg_text;

            showAlert("Внимание", getString(stringId), "НЕТ", "ДА", which -> {
                if (which != 0) return;

                runOnUiThread(() -> {
                    imagesList.remove(position);
                    if (imagesAdapter == null) return;

                    notifyDataSetChangedImages();
                });
            });
        }
    }


    /**
     * Toggles the named item and clears the selection of every other item. previewFileName follows
     * the toggle and becomes empty when the item is deselected.
     */
    private void setImageSelected(String fileName) {
        for (FileItem item : imagesList) {
            if (item.getName().contentEquals(fileName)) {
                if (!item.getSelected()) {
                    item.setSelected(true);
                    previewFileName = item.getName();
                    L.log(LOG_TAG, "setImageSelected: filename = " + fileName + " : "
                            + "selected = false -> true : previewFileName = " + previewFileName
                            , IConstants.LIRC_SHOW, "Lir Create", 4);
                } else {
                    item.setSelected(false);
                    previewFileName = "";
                    L.log(LOG_TAG, "setImageSelected: filename = " + fileName
                                    + " : selected = true -> false : previewFileName = EMPTY"
                            , IConstants.LIRC_SHOW, "Lir Create", 4);
                }
            } else {
                item.setSelected(false);
            }
        }

        imagesAdapter.notifyDataSetChanged();
    }


    /**
     * Sets the named item to the given state and every other item to false, and stores the name in
     * previewFileName. The adapter is not refreshed here.
     */
    private void setImageSelected(String fileName, boolean selected) {
        for (FileItem item : imagesList) {
            if (item.getName().contentEquals(fileName)) {
                previewFileName = item.getName();
                L.log(LOG_TAG, "setImageSelected: filename = " + fileName +
                        " : selected = " + item.getSelected() + " -> " +
                        selected + " : previewFileName = " + previewFileName, IConstants.LIRC_SHOW,
                        "Lir Create", 4);
                item.setSelected(selected);
            } else {
                item.setSelected(false);
            }
        }
    }


    /**
     * For type 4, counts the non-video items; when exactly one exists, it is selected and becomes
     * the preview. For example, one photo plus two videos selects the photo. Other counts leave
     * the selections as they are.
     */
    private void notifyDataSetChangedImages() {
        if (lirType != 4) {
            imagesAdapter.notifyDataSetChanged();
            return;
        }

        // select the image when it is the only one
        int qty = 0;
        String fileName1 = "";
        for (FileItem item : imagesList) {
            if (item.getType() == IConstants.MEDIA_TYPE.VIDEO) continue;
            qty++;
            fileName1 = item.getName();
        }

        if (qty == 0) {
            L.log(LOG_TAG, "notifyDataSetChangedImages: qty = 0 : -> return",
                    IConstants.LIRC_SHOW, "Lir Create");
            imagesAdapter.notifyDataSetChanged();
        } else if (qty == 1) {
            L.log(LOG_TAG, "notifyDataSetChangedImages: "
                    + "filename = " + fileName1 + " : true : -> setImageSelected()"
                    , IConstants.LIRC_SHOW, "Lir Create");
            setImageSelected(fileName1, true);
            imagesAdapter.notifyDataSetChanged();
        } else {
            imagesAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Writes the saved id to lir_id_to_update before closing; setLirPreview calls it as the last
     * step of a save.
     */
    public void finishFrag() {
        Utils.putIntPref("lir_id_to_update", lirId);
        finish();
    }


    @OnClick(R.id.backIv_LirCreateAct)
    void onBackIvClick() {
        finish();
    }


    @OnClick(R.id.closeIv_LirCreateAct)
    void onCloseIvClick() {
        finish();
    }


    @OnClick(R.id.closeBtnIv_LirCreateAct)
    void onCloseBtnIvClick() {
        finish();
    }


    /**
     * Returning true consumes every touch on this view, so none reaches the views behind it.
     */
    @OnTouch(R.id.screenLl_LirCreateAct)
    boolean onScreenLlTouch(View v, MotionEvent e) {
        return true;
    }

    // ################################## end media methods ###################################################
    public void showProgress(Boolean show) {
        // Does nothing when the progress bar is not bound.
        if (progressBar != null)
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
