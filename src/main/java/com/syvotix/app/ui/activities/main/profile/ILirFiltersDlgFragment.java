/*
 * Shows a full-screen dialog where the user picks a gender, an age range and any number of
 * interests, and stores the choices as filter rows through the project database manager. On view
 * creation, loadControls reads the stored rows back into the gender, age and selected-interest
 * state, builds the two-column interest grid and wires the age slider; clicks then change that
 * state in memory only. Apply deletes the old rows and writes the current state, Clear only
 * deletes, and Close writes nothing; each then reports to the static listener set by newInstance
 * and dismisses. The location label comes from a shared address item and is refreshed in onStart
 * when a preference flags it updated.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.FiltersUIItem;
import com.syvotix.app.main.dto.InterestItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.syvotix.app.ui.controls.OnRangeChangedListener;
import com.syvotix.app.ui.controls.RangeSeekBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Full screen dialog for choosing filters: gender, age range and interests.
 */
public class ILirFiltersDlgFragment extends BaseDialogFragment {

    public final static String LOG_TAG = "ILirFilters: ";
    /**
     * Held statically so it outlives a single fragment instance; newInstance must run before any
     * button is pressed, since apply, clear and close call it directly.
     */
    private static IILirFiltersDlgFragment listener;

    @BindView(R.id.errorTv) public TextView errorTv;
    public Animation showErrorAnimation;

    /**
     * Stores the callback in the static field and returns a fresh fragment with no arguments, so
     * all state comes from the database and preferences rather than from a Bundle.
     */
    public static ILirFiltersDlgFragment newInstance(IILirFiltersDlgFragment listener) {
        ILirFiltersDlgFragment.listener = listener;
        return new ILirFiltersDlgFragment();
    }

    /**
     * Host activity, cast in onCreate; used as the context for inflation, the grid layout and the
     * error animation, and for runOnUiThread.
     */
    MainActivity act;
    @BindView(R.id.clearBtnTv_ILirFiltersDlgFrag)   TextView clearBtnTv;
    @BindView(R.id.locationTv_ILirFiltersDlgFrag)   TextView locationTv;
    @BindView(R.id.maleTv_ILirFiltersDlgFrag)       TextView maleTv;
    @BindView(R.id.femaleTv_ILirFiltersDlgFrag)     TextView femaleTv;
    @BindView(R.id.ageSb_ILirFiltersDlgFrag)        RangeSeekBar ageSb;
    @BindView(R.id.ageTv_ILirFiltersDlgFrag)        TextView ageTv;

    /* Interests block > */
    @BindView(R.id.interestsRv_ILirFiltersDlgFrag)  RecyclerView interestsRv;

    /**
     * interestsList is the adapter's only data source; displayDataInterests replaces it and save
     * reads its selected flags, so an adapter position maps directly to a list index.
     */
    InterestsAdapter adapter;
    List<InterestItem> interestsList;
    /* < Interests block */

    /* Interest button block > */
    @BindView(R.id.artCl_ILirFiltersDlgFrag)        ConstraintLayout artCl;
    @BindView(R.id.journeyCl_ILirFiltersDlgFrag)    ConstraintLayout journeyCl;
    @BindView(R.id.extremeCl_ILirFiltersDlgFrag)    ConstraintLayout extremeCl;
    @BindView(R.id.musicCl_ILirFiltersDlgFrag)      ConstraintLayout musicCl;
    @BindView(R.id.shoppingCl_ILirFiltersDlgFrag)   ConstraintLayout shoppingCl;
    @BindView(R.id.karaokeCl_ILirFiltersDlgFrag)    ConstraintLayout karaokeCl;
    @BindView(R.id.yogaCl_ILirFiltersDlgFrag)       ConstraintLayout yogaCl;
    @BindView(R.id.foodCl_ILirFiltersDlgFrag)       ConstraintLayout foodCl;
    @BindView(R.id.tennisCl_ILirFiltersDlgFrag)     ConstraintLayout tennisCl;
    @BindView(R.id.runCl_ILirFiltersDlgFrag)        ConstraintLayout runCl;
    @BindView(R.id.swimmingCl_ILirFiltersDlgFrag)   ConstraintLayout swimmingCl;
    @BindView(R.id.photoCl_ILirFiltersDlgFrag)      ConstraintLayout photoCl;
    @BindView(R.id.artIv_ILirFiltersDlgFrag)        ImageView artIv;
    @BindView(R.id.journeyIv_ILirFiltersDlgFrag)    ImageView journeyIv;
    @BindView(R.id.extremeIv_ILirFiltersDlgFrag)    ImageView extremeIv;
    @BindView(R.id.musicIv_ILirFiltersDlgFrag)      ImageView musicIv;
    @BindView(R.id.shoppingIv_ILirFiltersDlgFrag)   ImageView shoppingIv;
    @BindView(R.id.karaokeIv_ILirFiltersDlgFrag)    ImageView karaokeIv;
    @BindView(R.id.yogaIv_ILirFiltersDlgFrag)       ImageView yogaIv;
    @BindView(R.id.foodIv_ILirFiltersDlgFrag)       ImageView foodIv;
    @BindView(R.id.tennisIv_ILirFiltersDlgFrag)     ImageView tennisIv;
    @BindView(R.id.runIv_ILirFiltersDlgFrag)        ImageView runIv;
    @BindView(R.id.swimmingIv_ILirFiltersDlgFrag)   ImageView swimmingIv;
    @BindView(R.id.photoIv_ILirFiltersDlgFrag)      ImageView photoIv;
    @BindView(R.id.artTv_ILirFiltersDlgFrag)        TextView artTv;
    @BindView(R.id.journeyTv_ILirFiltersDlgFrag)    TextView journeyTv;
    @BindView(R.id.extremeTv_ILirFiltersDlgFrag)    TextView extremeTv;
    @BindView(R.id.musicTv_ILirFiltersDlgFrag)      TextView musicTv;
    @BindView(R.id.shoppingTv_ILirFiltersDlgFrag)   TextView shoppingTv;
    @BindView(R.id.karaokeTv_ILirFiltersDlgFrag)    TextView karaokeTv;
    @BindView(R.id.yogaTv_ILirFiltersDlgFrag)       TextView yogaTv;
    @BindView(R.id.foodTv_ILirFiltersDlgFrag)       TextView foodTv;
    @BindView(R.id.tennisTv_ILirFiltersDlgFrag)     TextView tennisTv;
    @BindView(R.id.runTv_ILirFiltersDlgFrag)        TextView runTv;
    @BindView(R.id.swimmingTv_ILirFiltersDlgFrag)   TextView swimmingTv;
    @BindView(R.id.photoTv_ILirFiltersDlgFrag)      TextView photoTv;
    /* < Interest button block */

    Boolean startFlag;

    int userId;
    /**
     * gender 0 means no preference, 1 female and 2 male, matching drawGenderUI and save.
     */
    int gender;
    int minAge;
    int maxAge;
    /**
     * Set when the stored filters held an age range or the slider reported a change; without it,
     * save writes no age row even though minAge and maxAge default to 18 and 80.
     */
    boolean ageFlag;

    AddressItem addressItem;
    double latitudeStart;
    double longitudeStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the host is MainActivity; any other host throws ClassCastException here.
        act = (MainActivity) getActivity();
        userId = Project.getProject().getUserManager().getActiveUserId();
        startFlag = true;
        gender = 0;
        // Defaults used when no stored row carries an age range; they also place the slider's
        // initial thumbs.
        minAge = 18;
        maxAge = 80;
        ageFlag = false;
        interestsList = new ArrayList<>();

        /* Reset filters data */
        Utils.putBooleanPref("address_updated", false);
        // Both location flags start cleared, so onStart reacts only to an address update made
        // after this dialog opened.
        setStBoolean("filters_location", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_i_lir_filters, container, false);
        // Binding must happen here so that every @BindView field is set before onViewCreated calls
        // loadControls.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();

        // With no dialog, the method stops before loadControls, so none of the controls are filled
        // or wired.
        if (dialog == null) return;
        /* Init full screen */
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // MATCH_PARENT in both directions plus FLAG_LAYOUT_NO_LIMITS lets the window cover the
        // whole screen, including areas normally left to system bars.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // act must already be set by onCreate, and loadControls comes last because it needs the
        // bound views.
        showErrorAnimation = Utils.getShowErrorAnimation(act, errorTv);
        loadControls();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start; the preference is cleared at once so that the same address update
        // is applied only once.
        if (Utils.getBooleanPref("address_updated")) {
            Utils.putBooleanPref("address_updated", false);
            setStBoolean("filters_location", true);
            addressItem = Utils.getAddressItem();
            // Falls back to the location string when the address string is empty.
            locationTv.setText(isEmpty(addressItem.getAddressStr()) ? addressItem.getLocationStr() : addressItem.getAddressStr());
        }
    }

    private void loadControls() {
        // Location block
        addressItem = Utils.getAddressItem();
        latitudeStart = addressItem.getLatitude();
        longitudeStart = addressItem.getLongitude();
        locationTv.setText(isEmpty(addressItem.getAddressStr()) ? addressItem.getLocationStr() : addressItem.getAddressStr());
        locationTv.setEnabled(false);

        // Another controls block
        List<Integer> interestIds = new ArrayList<>();
        // Each stored row carries one kind of filter, as save writes them: a non-zero interest id,
        // a non-zero gender, or a min and max age, with the other fields zero.
        List<FiltersUIItem> filters = Project.getProject().getDBManager().getFilters();
        int interestId;
        // For gender and age the later rows win, while every non-zero interest id is collected,
        // duplicates included.
        if (filters.size() > 0) {
            for (FiltersUIItem filtersUIItem : filters) {
                interestId = filtersUIItem.getInterestId();
                if (interestId != 0) interestIds.add(interestId);
                if (filtersUIItem.getGender() != 0) gender = filtersUIItem.getGender();
                // Age is taken only when both bounds are non-zero, so a row with min 0 leaves the
                // 18-80 defaults and ageFlag false.
                if (filtersUIItem.getMinAge() != 0 && filtersUIItem.getMaxAge() != 0) {
                    minAge = filtersUIItem.getMinAge();
                    maxAge = filtersUIItem.getMaxAge();
                    ageFlag = true;
                }
            }
        }

        // The adapter must exist first, because displayDataInterests ends with
        // adapter.notifyDataSetChanged.
        initInterestsAdapter();
        displayDataInterests(interestIds);

        drawGenderUI();
        // Slider and label start from the stored range or from the 18-80 defaults.
        ageSb.setProgress(minAge, maxAge);
        ageTv.setText(Utils.getString("%d-%d", minAge, maxAge));
        ageSb.setOnRangeChangedListener(new OnRangeChangedListener() {

            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Set on every callback whatever isFromUser says, so save will then write the
                // range.
                ageFlag = true;
                // The casts truncate: thumbs at 25.7 and 40.9 give 25-40.
                minAge = (int) min;
                maxAge = (int) max;
                // If max is too close to min, collapse max to min
                float offset = 0.3f;
                // Example: min 30.0 and max 30.2 is below 30.3, so maxAge becomes 30, the thumbs
                // are reset to 30 and 30.5, and the label shows 30-30.
                if (max < min + offset) {
                    maxAge = minAge;
                    ageSb.setProgress(minAge, minAge + 0.5f);
                }
                ageTv.setText(Utils.getString("%d-%d", minAge, maxAge));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {}

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {}
        });
    }

    private void save() {
        // Old rows are removed first so the table ends up holding only the current selection, one
        // row per filter.
        Project.getProject().getDBManager().deleteILirFilters();

        if (gender != 0) {
            // The row's label is the localized female or male string; gender 1 picks female,
            // anything else male.
            String genderStr = getString(gender == 1 ? R.string.female_ru2 : R.string.male_ru2);
            Project.getProject().getDBManager().saveILirFilter(genderStr, gender, 0, 0, 0);
        }
        for (InterestItem item : interestsList) {
            if (!item.getSelected()) continue;
            Project.getProject().getDBManager().saveILirFilter(item.getInterestName(), 0, item.getInterestId(), 0, 0);
        }
        // The age row's label uses "%d - %d" with spaces, unlike the "%d-%d" label on screen.
        if (ageFlag && minAge != 0 && maxAge != 0) {
            String ageStr = Utils.getString("%d - %d", minAge, maxAge);
            Project.getProject().getDBManager().saveILirFilter(ageStr, 0, 0, minAge, maxAge);
        }
        // Result 1 tells the listener that the stored filters changed; save does not write the
        // location.
        listener.onSetFilters(1);
        dismiss();
    }

    @OnClick(R.id.clearBtnTv_ILirFiltersDlgFrag) void onClearBtnTvClick() {
        // Removes every stored filter row without touching the in-memory state, then reports 1
        // just as apply does.
        Project.getProject().getDBManager().deleteILirFilters();
        listener.onSetFilters(1);
        dismiss();
    }

    @OnClick(R.id.locationTv_ILirFiltersDlgFrag) void onLocationClClick() {
        // Stores the current address through Utils before opening GeolocationActivity; onStart
        // later reloads the address only if the address_updated preference has been set true.
        Utils.updateAddressItem(addressItem);
        startActivity(new Intent(act, GeolocationActivity.class));
    }

    @OnClick(R.id.maleTv_ILirFiltersDlgFrag) void onMaleTvClick() {
        // Selecting the same gender again keeps it; no tap shown here returns gender to 0.
        gender = 2;
        drawGenderUI();
    }

    @OnClick(R.id.femaleTv_ILirFiltersDlgFrag) void onFemaleTvClick() {
        gender = 1;
        drawGenderUI();
    }

    private void drawGenderUI() {
        // Both buttons are reset to inactive first, so exactly one is highlighted for gender 1 or
        // 2 and none for 0.
        maleTv.setTextColor(getColor(R.color.blue_light_primary));
        maleTv.setBackground(getDrawable(R.drawable.bg_i_lir_filters_gender_inactive));
        femaleTv.setTextColor(getColor(R.color.blue_light_primary));
        femaleTv.setBackground(getDrawable(R.drawable.bg_i_lir_filters_gender_inactive));

        // 1 - female, 2 - male
        if (gender == 1) {
            femaleTv.setTextColor(getColor(R.color.white));
            femaleTv.setBackground(getDrawable(R.drawable.bg_i_lir_filters_gender_active));
        } else if (gender == 2) {
            maleTv.setTextColor(getColor(R.color.white));
            maleTv.setBackground(getDrawable(R.drawable.bg_i_lir_filters_gender_active));
        }
    }

    @OnClick(R.id.applyBtnTv_ILirFiltersDlgFrag) void onApplyBtnTvClick() {
        save();
    }

    /**
     * Binds interestsList into the grid; selection lives in each InterestItem, so every rebind
     * redraws its state straight from the list.
     */
    class InterestsAdapter extends RecyclerView.Adapter<InterestsAdapter.ViewHolder> {
        @NonNull
        @Override
        public InterestsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(act).inflate(R.layout.item_interest, parent, false);
            return new InterestsAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull InterestsAdapter.ViewHolder holder, int position) {
            // position indexes interestsList directly, which holds because each change to the list
            // or its flags is followed by notifyDataSetChanged.
            InterestItem item = interestsList.get(position);

            holder.titleTv.setText(item.getInterestName());
            // The icon also depends on the selected flag, so a toggle changes both the background
            // and the icon.
            holder.iconIv.setImageDrawable(getDrawable(item));

            L.log(LOG_TAG, "onBVH: id = " + item.getId() +  " : pos = " + position + " : " + item.getInterestName() + " : " + item.getSelected(), IConstants.REG_SHOW, "Registration");

            if (item.getSelected()) {
                holder.btnCl.setBackground(getDrawable(R.drawable.bg_my_interests_active));
                holder.titleTv.setTextColor(getColor(R.color.white));
            } else {
                holder.btnCl.setBackground(getDrawable(R.drawable.bg_my_interests_inactive));
                holder.titleTv.setTextColor(getColor(R.color.gray_secondary_text));
            }
            // The lambda captures this item rather than the position; since the whole dataset is
            // rebound after each toggle, a recycled holder always gets a fresh listener.
            holder.btnCl.setOnClickListener(view -> {
                L.log(LOG_TAG,"onBVH(): " + item.getId() +  " : " + item.getInterestName() + " : "+ item.getSelected(), IConstants.REG_SHOW, "Registration", 4);
                // runOnUiThread runs selectItem at once here, because click callbacks already
                // arrive on the UI thread.
                act.runOnUiThread(() -> selectItem(item));
            });
        }

        @Override
        public int getItemCount() {
            return interestsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainLl_InterestItem)     LinearLayout mainLl;
            @BindView(R.id.btnCl_InterestItem)      ConstraintLayout btnCl;
            @BindView(R.id.iconIv_InterestItem)     ImageView iconIv;
            @BindView(R.id.titleTv_InterestItem)    TextView titleTv;

            /**
             * ButterKnife.bind uses the ViewHolder_ViewBinding class, which throws if any of the
             * four views is missing from item_interest.
             */
            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    private void displayDataInterests(List<Integer> checkedInterestIds) {
        // myInterests are the active user's own interests and allInterests the full catalogue; the
        // shown list is the catalogue followed by those of the user's interests whose ids it
        // lacks.
        List<InterestItem> myInterests = Project.getProject().getDBManager().getInterests(userId);
        List<InterestItem> allInterests = Project.getProject().getDBManager().getInterests();

        interestsList = new ArrayList<>();
        interestsList.addAll(allInterests);

        // Example: catalogue ids 1, 2, 3 and user ids 2, 7 give the list 1, 2, 3, 7.
        for (InterestItem myItem : myInterests) {
            boolean exists = false;
            for (InterestItem allItem : allInterests) {
                if (myItem.getInterestId() == allItem.getInterestId()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) interestsList.add(myItem);
        }
        // Selection is cleared first so that only ids from the stored filters end up selected; an
        // id matching several items selects each of them.
        for (InterestItem item : interestsList) {
            item.setSelected(false);
        }
        for (Integer interestId : checkedInterestIds) {
            for (InterestItem item : interestsList) {
                if (item.getInterestId() == interestId) {
                    item.setSelected(true);
                }
            }
        }

        // With no bound recycler the list is still built, but nothing is shown or notified.
        if (interestsRv == null) return;
        // An empty list hides the grid entirely.
        interestsRv.setVisibility(interestsList.size() == 0 ? View.GONE : View.VISIBLE);

        L.log(LOG_TAG,"displayDataInterests(): interestsList size = " + interestsList.size(), IConstants.REG_SHOW, "Registration");

        adapter.notifyDataSetChanged();
    }

    private void initInterestsAdapter() {
        adapter = new InterestsAdapter();
        // Two-column grid; with the item animator removed, the full-dataset refresh after each
        // toggle redraws without change animations.
        RecyclerView.LayoutManager manager = new GridLayoutManager(act, 2);

        interestsRv.setLayoutManager(manager);
        interestsRv.setItemAnimator(null);
        interestsRv.setAdapter(adapter);
    }

    private void selectItem(InterestItem item) {
        // Flips the flag in place and refreshes every row, not just the one that changed.
        item.setSelected(!item.getSelected());
        L.log(LOG_TAG,"selectItem(): -> "+ item.getSelected(), IConstants.REG_SHOW, "Registration");
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks an icon by matching the interest name against a fixed set of names, using the white
     * variant when the item is selected and the gray one otherwise; an empty or unknown name falls
     * back to the photo icon pair.
     */
    private Drawable getDrawable(InterestItem item) {
        Drawable id = null;
        if (isEmpty(item.getInterestName()))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_photo_gray : R.drawable.ic_mi_photo_white);
        else if (item.getInterestName().contentEquals("Фотография"))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_photo_gray : R.drawable.ic_mi_photo_white);
        else if        (item.getInterestName().contentEquals("Шоппинг"))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_shopping_gray : R.drawable.ic_mi_shopping_white);
        else if        (item.getInterestName().contentEquals("Караоке"))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_karaoke_gray : R.drawable.ic_mi_karaoke_white);
        else if           (item.getInterestName().contentEquals("Йога"))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_yoga_gray : R.drawable.ic_mi_yoga_white);
        else if           (item.getInterestName().contentEquals("Еда"))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_food_gray : R.drawable.ic_mi_food_white);
        else if         (item.getInterestName().contentEquals("Теннис"))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_tennis_gray : R.drawable.ic_mi_tennis_white);
        else if            (item.getInterestName().contentEquals("Бег"))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_run_gray : R.drawable.ic_mi_run_white);
        else if       (item.getInterestName().contentEquals("Плавание"))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_swimming_gray : R.drawable.ic_mi_swimming_white);
        else if        (item.getInterestName().contentEquals("Искусство"))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_art_gray : R.drawable.ic_mi_art_white);
        else   if       (item.getInterestName().contentEquals("Путешествие"))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_journey_gray : R.drawable.ic_mi_journey_white);
        else   if      (item.getInterestName().contentEquals("Экстрим"))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_extreme_gray : R.drawable.ic_mi_extreme_white);
        else   if       (item.getInterestName().contentEquals("Музыка"))
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_music_gray : R.drawable.ic_mi_music_white);
        else
            id = getDrawable(!item.getSelected() ? R.drawable.ic_mi_photo_gray : R.drawable.ic_mi_photo_white);
        return id;
    }

    @OnClick(R.id.closeBtnIv_ILirFiltersDlgFrag) void onCloseBtnIvClick() {
        // Result 0 reports a close without changes, and the database is left as it was.
        listener.onSetFilters(0);
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static listener is kept across a configuration change so the recreated fragment can
        // still report, and is dropped otherwise; a null act also clears it.
        if (act == null || !act.isChangingConfigurations()) listener = null;
    }

    /* Callback > */
    public interface IILirFiltersDlgFragment {
        /**
         * result is 1 after apply or clear and 0 after close.
         */
        void onSetFilters(int result);
    }
    /* < Callback */
}
