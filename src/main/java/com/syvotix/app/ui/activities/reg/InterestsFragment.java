/*
 * Shows the active user's interests in a two-column grid, lets the user toggle them and sends the
 * whole list to the server. Once the view exists, the adapter is attached and the list is built
 * from the stored common interests merged with the user's own stored ones. A tap flips an item's
 * selected flag and rebinds every row. Rows read the shared interestsList field, so the grid gets
 * new data by replacing that list and notifying the adapter. With registration details the
 * fragment moves on to the quiz after saving; without them it returns to the previous screen.
 */
package com.syvotix.app.ui.activities.reg;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.syvotix.app.main.dto.InterestItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.quiz.QuizFragment;

import java.util.ArrayList;
import java.util.List;

public class InterestsFragment extends BaseFragment {

    public static final String LOG_TAG = "MyInterests";
    MainActivity act;
    /**
     * These values are set by the constructors; the registration one also keeps them in the
     * arguments. A fragment created through the no-argument constructor keeps regFlag false and
     * username null.
     */
    boolean regFlag = false;
    String username, name, birthday;
    int gender;

    @BindView(R.id.itemsRv_InterestsFrag)
    RecyclerView itemsRv;
    @BindView(R.id.artCl_InterestsFrag)
    ConstraintLayout artCl;
    @BindView(R.id.musicCl_InterestsFrag)
    ConstraintLayout musicCl;
    @BindView(R.id.extremeCl_InterestsFrag)
    ConstraintLayout extremeCl;
    @BindView(R.id.journeyCl_InterestsFrag)
    ConstraintLayout journeyCl;
    @BindView(R.id.runCl_InterestsFrag)
    ConstraintLayout runCl;
    @BindView(R.id.swimmingCl_InterestsFrag)
    ConstraintLayout swimmingCl;
    @BindView(R.id.tennisCl_InterestsFrag)
    ConstraintLayout tennisCl;
    @BindView(R.id.foodCl_InterestsFrag)
    ConstraintLayout foodCl;
    @BindView(R.id.yogaCl_InterestsFrag)
    ConstraintLayout yogaCl;
    @BindView(R.id.karaokeCl_InterestsFrag)
    ConstraintLayout karaokeCl;
    @BindView(R.id.shoppingCl_InterestsFrag)
    ConstraintLayout shoppingCl;
    @BindView(R.id.photoCl_InterestsFrag)
    ConstraintLayout photoCl;
    @BindView(R.id.artIv_InterestsFrag)
    ImageView artIv;
    @BindView(R.id.musicIv_InterestsFrag)
    ImageView musicIv;
    @BindView(R.id.extremeIv_InterestsFrag)
    ImageView extremeIv;
    @BindView(R.id.journeyIv_InterestsFrag)
    ImageView journeyIv;
    @BindView(R.id.runIv_InterestsFrag)
    ImageView runIv;
    @BindView(R.id.swimmingIv_InterestsFrag)
    ImageView swimmingIv;
    @BindView(R.id.tennisIv_InterestsFrag)
    ImageView tennisIv;
    @BindView(R.id.foodIv_InterestsFrag)
    ImageView foodIv;
    @BindView(R.id.yogaIv_InterestsFrag)
    ImageView yogaIv;
    @BindView(R.id.karaokeIv_InterestsFrag)
    ImageView karaokeIv;
    @BindView(R.id.shoppingIv_InterestsFrag)
    ImageView shoppingIv;
    @BindView(R.id.photoIv_InterestsFrag)
    ImageView photoIv;
    @BindView(R.id.artTv_InterestsFrag)
    TextView artTv;
    @BindView(R.id.musicTv_InterestsFrag)
    TextView musicTv;
    @BindView(R.id.extremeTv_InterestsFrag)
    TextView extremeTv;
    @BindView(R.id.journeyTv_InterestsFrag)
    TextView journeyTv;
    @BindView(R.id.runTv_InterestsFrag)
    TextView runTv;
    @BindView(R.id.swimmingTv_InterestsFrag)
    TextView swimmingTv;
    @BindView(R.id.tennisTv_InterestsFrag)
    TextView tennisTv;
    @BindView(R.id.foodTv_InterestsFrag)
    TextView foodTv;
    @BindView(R.id.yogaTv_InterestsFrag)
    TextView yogaTv;
    @BindView(R.id.karaokeTv_InterestsFrag)
    TextView karaokeTv;
    @BindView(R.id.shoppingTv_InterestsFrag)
    TextView shoppingTv;
    @BindView(R.id.photoTv_InterestsFrag)
    TextView photoTv;

    @BindView(R.id.nextBtnTv_InterestsFrag)
    TextView nextBtnTv;

    InterestsAdapter adapter;
    int userId;
    List<InterestItem> interestsList;

    /**
     * Entry point for registration, which also stores the details in the arguments so onCreate can
     * restore them when the system recreates the fragment.
     */
    public InterestsFragment(String username, String name, String birthday, int gender) {
        this.username = username;
        this.name = name;
        this.birthday = birthday;
        this.gender = gender;
        regFlag = true;
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("name", name);
        args.putString("birthday", birthday);
        args.putInt("gender", gender);
        setArguments(args);
    }

    public InterestsFragment() {
        regFlag = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the registration constructor sets arguments, so a recreated fragment keeps its mode.
        if (getArguments() != null) {
            // Each read falls back to the field's current value, so a missing key keeps whatever
            // the constructor set.
            username = getArguments().getString("username", username);
            name = getArguments().getString("name", name);
            birthday = getArguments().getString("birthday", birthday);
            gender = getArguments().getInt("gender", gender);
            regFlag = true;
        }

        // The cast requires the host activity to be MainActivity, and any other host throws
        // ClassCastException here.
        act = (MainActivity) getActivity();
        // userId decides whose saved interests displayDataInterests loads.
        userId = Project.getProject().getUserManager().getActiveUserId();
        // The list stays empty until the view is created, so the adapter reports zero rows before
        // then.
        interestsList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_interests, container, false);
        // Binding has to happen here, before onViewCreated reads nextBtnTv and itemsRv, and the
        // result goes into the inherited unbinder field.
        unbinder = ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        L.log(LOG_TAG, "onViewCreated()", IConstants.REG_SHOW, "Registration");

        act.setCurrentFragment(this);
        act.showMenuBottom(false);
        // Lets the window lay out beyond the screen bounds, for example behind the system bars.
        act.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );

        // Registration mode labels the button with the continue string, and the other mode uses
        // the save string.
        nextBtnTv.setText(getString(regFlag ? R.string.continue_ru : R.string.save_ru));
        // The button starts active no matter how many items are selected.
        setNextBtnActive(nextBtnTv);

        // The adapter must exist before displayDataInterests runs, because that method calls
        // notifyDataSetChanged on it.
        initInterestsAdapter();
        displayDataInterests();
    }

    /**
     * For example, common ids 1, 2, 3 and user ids 2 (selected) and 7 give the rows 1, 2
     * (selected), 3, 7 in that order.
     */
    private void displayDataInterests() {
        List<InterestItem> myInterests = Project.getProject().getDBManager().getInterests(userId);
        List<InterestItem> interests = Project.getProject().getDBManager().getInterests();

        for (InterestItem it : interests) {
            // There is no break in this loop, so if the user list holds the same id twice, the
            // last match decides the selected flag.
            for (InterestItem i : myInterests) {
                if (i.getInterestId() == it.getInterestId()) {
                    it.setSelected(i.getSelected());
                }
            }
        }
        // A new list replaces the old one, and the adapter reads the field on every call, so it
        // sees the new rows after the notify below.
        interestsList = new ArrayList<>();
        interestsList.addAll(interests);

        // user's own interests that are not in the common list are appended
        for (InterestItem i : myInterests) {
            boolean f = true;
            for (InterestItem it : interests) {
                if (i.getInterestId() == it.getInterestId()) {
                    f = false;
                    break;
                }
            }
            if (f)
                interestsList.add(i);
        }
        
        // The merged list is rebuilt even when the grid view is not bound, but then the method
        // stops before touching the grid.
        if (itemsRv == null)
            return;

        // An empty merged list hides the grid.
        itemsRv.setVisibility(interestsList.isEmpty() ? View.GONE : View.VISIBLE);

        L.log(LOG_TAG, "displayDataInterests(): interestsList size = " + interestsList.size(), IConstants.REG_SHOW, "Registration");
        adapter.notifyDataSetChanged();
    }
    
    private void initInterestsAdapter() {

        adapter = new InterestsAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(act, 2);
        itemsRv.setLayoutManager(layoutManager);
        // With no animator, the full rebinds that follow each toggle redraw rows without change
        // animations.
        itemsRv.setItemAnimator(null);
        itemsRv.setAdapter(adapter);
    }

    private void selectItem(InterestItem i) {

        // Only the in-memory flag changes, and nothing is saved until the next button sends the
        // list.
        i.setSelected(!i.getSelected());
        L.log(LOG_TAG, "selectItem(): -> " + i.getSelected(), IConstants.REG_SHOW, "Registration");
        // Rebinding every row refreshes the tapped row's background, text color and icon variant.
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the next button active as soon as one selected item is found, and inactive otherwise,
     * including when the list is empty.
     */
    private void drawNextBtn() {

        for (InterestItem i : interestsList) {
            if (i.getSelected()) {
                setNextBtnActive(nextBtnTv);
                return;
            }
        }
        setNextBtnInactive(nextBtnTv);
    }

    @OnClick(R.id.backBtnIv_InterestsFrag)
    void onBackBtnIvClick() {
        act.onBackPressed();
    }

    @OnClick(R.id.addTv_InterestsFrag)
    void onAddInterestTvClick() {
        // Opens the screen for adding an interest, and the list here is rebuilt from storage
        // whenever this fragment's view is created again.
        act.changeFragment(new AddInterestFragment(), "AddInterestFragment");
    }

    @OnClick(R.id.nextBtnTv_InterestsFrag)
    void onNextBtnTvClick() {

        // The progress indicator stays up until the callback runs, and the callback hides it on
        // both success and error.
        act.showProgress(true);
        // The full list is passed, selected and unselected items alike, not only the selected
        // ones.
        Project.getProject().getAPIManager().updateUserInterests(interestsList, error -> {

            act.showProgress(false);
            if (error != null) {
                act.showError(error.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            // A null username means the fragment was not opened for registration, so saving ends
            // by going back.
            if (username == null) {
                act.onBackPressed();
                return;
            }

            // Registration continues with the quiz screen, passing 1, the collected details and
            // the "Reg" marker.
            act.changeFragment(new QuizFragment(1, username, name, birthday, gender, "Reg"), "QuizFragment");
        });
    }

    /**
     * Binds interestsList entries to row views; the adapter holds no data of its own and reads the
     * fragment's list on every call.
     */
    class InterestsAdapter extends RecyclerView.Adapter<InterestsAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainLl_InterestItem)
            LinearLayout mainLl;
            @BindView(R.id.btnCl_InterestItem)
            ConstraintLayout btnCl;
            @BindView(R.id.iconIv_InterestItem)
            ImageView iconIv;
            @BindView(R.id.titleTv_InterestItem)
            TextView titleTv;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Fills the four annotated view fields through the generated binding class.
                ButterKnife.bind(this, itemView);
            }
        }

        @NonNull
        @Override
        public InterestsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(act).inflate(R.layout.item_interest, parent, false);
            return new InterestsAdapter.ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull InterestsAdapter.ViewHolder vh, int position) {
            // position indexes interestsList, and it stays in range because getItemCount returns
            // the size of that same list.
            InterestItem item = interestsList.get(position);

            vh.titleTv.setText(item.getInterestName());
            vh.iconIv.setImageDrawable(getDrawable(item));

            // Selected rows get the active background with white text, and the others get the
            // inactive background with gray text, matching the white or gray icon chosen above.
            if (item.getSelected()) {
                vh.btnCl.setBackground(getDrawable(R.drawable.bg_my_interests_active));
                vh.titleTv.setTextColor(getColor(R.color.white));
            } else {
                vh.btnCl.setBackground(getDrawable(R.drawable.bg_my_interests_inactive));
                vh.titleTv.setTextColor(getColor(R.color.gray_secondary_text));
            }

            // The listener captures this row's item, and because every toggle rebinds all rows,
            // each listener is then replaced with the row's current item.
            vh.btnCl.setOnClickListener(view -> act.runOnUiThread(() -> selectItem(item)));
        }

        @Override
        public int getItemCount() {
            return interestsList.size();
        }
    }

    /**
     * Picks the icon by an exact, case-sensitive name match against twelve fixed names, using the
     * white variant for selected items and the gray one otherwise. Empty names return before any
     * comparison, and empty or unmatched names both get the generic white or gray pair.
     */
    private Drawable getDrawable(InterestItem item) {
        if (isEmpty(item.getInterestName()))
            return getDrawable(item.getSelected() ? R.drawable.ic_interests_my_white : R.drawable.ic_interests_my_gray);

        if (item.getInterestName().contentEquals("Фотография")) {
            return getDrawable(item.getSelected() ? R.drawable.ic_mi_photo_white : R.drawable.ic_mi_photo_gray);
        } else if (item.getInterestName().contentEquals("Шоппинг")) {
            return getDrawable(item.getSelected() ? R.drawable.ic_mi_shopping_white : R.drawable.ic_mi_shopping_gray);
        } else if (item.getInterestName().contentEquals("Караоке")) {
            return getDrawable(item.getSelected() ? R.drawable.ic_mi_karaoke_white : R.drawable.ic_mi_karaoke_gray);
        } else if (item.getInterestName().contentEquals("Йога")) {
            return getDrawable(item.getSelected() ? R.drawable.ic_mi_yoga_white : R.drawable.ic_mi_yoga_gray);
        } else if (item.getInterestName().contentEquals("Еда")) {
            return getDrawable(item.getSelected() ? R.drawable.ic_mi_food_white : R.drawable.ic_mi_food_gray);
        } else if (item.getInterestName().contentEquals("Теннис")) {
            return getDrawable(item.getSelected() ? R.drawable.ic_mi_tennis_white : R.drawable.ic_mi_tennis_gray);
        } else if (item.getInterestName().contentEquals("Бег")) {
            return getDrawable(item.getSelected() ? R.drawable.ic_mi_run_white : R.drawable.ic_mi_run_gray);
        } else if (item.getInterestName().contentEquals("Плавание")) {
            return getDrawable(item.getSelected() ? R.drawable.ic_mi_swimming_white : R.drawable.ic_mi_swimming_gray);
        } else if (item.getInterestName().contentEquals("Искусство")) {
            return getDrawable(item.getSelected() ? R.drawable.ic_mi_art_white : R.drawable.ic_mi_art_gray);
        } else if (item.getInterestName().contentEquals("Путешествие")) {
            return getDrawable(item.getSelected() ? R.drawable.ic_mi_journey_white : R.drawable.ic_mi_journey_gray);
        } else if (item.getInterestName().contentEquals("Экстрим")) {
            return getDrawable(item.getSelected() ? R.drawable.ic_mi_extreme_white : R.drawable.ic_mi_extreme_gray);
        } else if (item.getInterestName().contentEquals("Музыка")) {
            return getDrawable(item.getSelected() ? R.drawable.ic_mi_music_white : R.drawable.ic_mi_music_gray);
        } else {
            return getDrawable(item.getSelected() ? R.drawable.ic_interests_my_white : R.drawable.ic_interests_my_gray);
        }
    }
}
