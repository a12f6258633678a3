/*
 * Shows the ratings and reviews of one promotion in a full-screen dialog and lets a signed-in user
 * add or edit their own review. `onViewCreated` reads the promotion and the locally stored
 * reviews, chooses a mode, and then `start` fetches fresh ratings through the API manager. When
 * that fetch returns, the reviews are reloaded from the database. The screen switches between the
 * list (`showList`) and the edit form (`showEditForm`) depending on `myReviewId`, where 0 means
 * the user has no review yet. A successful save updates `reviewsList` in place and sets a
 * preference flag. `newInstance` must be called before creation, because the promotion id and
 * listener live in static fields.
 */
package com.syvotix.app.ui.activities.main.rating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.main.dto.RateAndReviewItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.lirs.LirActivity;
import com.syvotix.app.ui.activities.reg.PhoneFragment;
import com.syvotix.app.ui.controls.SmartRatingBar;
import com.syvotix.app.ui.controls.SmartRatingBar2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RatingsDlgFragment extends BaseDialogFragment {

    View view;
    @BindView(R.id.backBtn_RatingsDlgFrag) ImageView backBtn;
    @BindView(R.id.lirIconIv_RatingsDlgFrag) ImageView lirIconIv;
    @BindView(R.id.lirTitleTv_RatingsDlgFrag) TextView lirTitleTv;
    @BindView(R.id.lirDetailsTv_RatingsDlgFrag) TextView lirDetailsTv;
    @BindView(R.id.headerTv_RatingsDlgFrag) TextView headerTv;
    @BindView(R.id.addReviewIv_RatingsDlgFrag) ImageView addReviewIv;
    @BindView(R.id.reviewsRv_RatingsDlgFrag) RecyclerView reviewsRv;
    @BindView(R.id.nothingFoundTv_RatingsDlgFrag) TextView nothingFoundTv;
    @BindView(R.id.addRatingNw_RatingsDlgFrag) NestedScrollView addRatingNw;
    @BindView(R.id.ratingRb_RatingsDlgFrag) SmartRatingBar ratingRb;
    @BindView(R.id.detailsEt_RatingsDlgFrag) EditText detailsEt;
    @BindView(R.id.closeIv_RatingsDlgFrag) ImageView closeIv;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.errorTv) public TextView errorTv;


    /**
     * The host must be a `LirActivity`; the cast in `onCreate` throws for any other activity.
     */
    LirActivity activity;
    ReviewsAdapter adapter;
    List<RateAndReviewItem> reviewsList;
    RateAndReviewItem myReview;
    /**
     * True only from `onViewCreated` until `onDestroyView`; API callbacks check it so they do not
     * touch views after teardown. It is null before `onViewCreated`, which `Boolean.TRUE.equals`
     * treats as inactive.
     */
    Boolean isFragmentActive;
    Boolean startFlag;
    Typeface typeface;
    public Animation showErrorAnimation;
    int userId;
    /**
     * Static, so `newInstance` sets it for every instance, not only the one it returns; the last
     * call wins.
     */
    static int lirId;

    /**
     * Stores both arguments in static fields and returns a fragment with no arguments bundle.
     */
    public static RatingsDlgFragment newInstance(IRatingsDlgListener fragmentListener, int _lirId) {
        listener = fragmentListener;
        lirId = _lirId;
        return new RatingsDlgFragment();
    }

    public static final String LOG_TAG = "RatingsDlgFrag: ";

    public interface IRatingsDlgListener {
        void onAddRating();
    }
    private static IRatingsDlgListener listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (LirActivity) getActivity();
        startFlag = true;
        // Resets the flag for each new fragment; only a successful add or edit sets it back to
        // true.
        Project.getProject().getPreferences().putBoolean("update_lir_ratings_flag", false);
    }

    @Override
    public void onDestroyView() {
        // Marked inactive before the views are released, so callbacks that arrive later return
        // early.
        isFragmentActive = false;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ratings, container, false);
        // Fills the `@BindView` fields, which `onViewCreated` relies on.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Without a dialog the window setup and data loading are skipped, and the views keep their
        // layout defaults.
        if(dialog == null)
            return;

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Makes the dialog window fill the screen over a white background.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        showErrorAnimation = Utils.getShowErrorAnimation(activity, errorTv);

        isNewReview = false;
        isFragmentActive = true;

        typeface = getResources().getFont(R.font.roboto_medium);
        reviewsList = new ArrayList<>();
        adapter = new ReviewsAdapter();
        reviewsRv.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, `notifyItemChanged` after an edit redraws the row without an
        // animation.
        reviewsRv.setItemAnimator(null);
        reviewsRv.setAdapter(adapter);
        nothingFoundTv.setVisibility(View.GONE);
        userId = Project.getProject().getUserManager().getActiveUserId();
        // If the promotion is not in the database or the id is 0, the method stops here: nothing
        // is loaded, no mode is chosen and no fetch starts.
        Promotions lir = (Promotions) Project.getProject().getDatabase().getItemById("Promotions", lirId);
        if(lir == null || lirId == 0)
            return;
        lirIconIv.setImageDrawable(Utils.getIconDrawable(lir.getIntValue("icon_id")));
        lirTitleTv.setText(lir.getStringValue("title"));
        String lirDetailsStr = lir.getStringValue("details");
        // Empty details hide the line instead of leaving a blank gap.
        lirDetailsTv.setVisibility(BaseDialogFragment.isEmpty(lirDetailsStr) ? View.GONE : View.VISIBLE);
        lirDetailsTv.setText(lirDetailsStr);
        // Read from the local database; 0 means this user has no review of this promotion.
        myReviewId = Project.getProject().getDBManager().getMyReviewId(lirId, userId);

        // Chooses the mode first, then shows the cached reviews, then starts the network fetch.
        showList(false);
        displayData();
        start();
    }


    private void start() {
        // On error the callback shows a banner and stops. Otherwise, if the fragment is still
        // active, it reloads the reviews and recomputes `myReviewId`, since the fetched data may
        // now contain the user's review. `showList(false)` then opens the form only if there is
        // still no review.
        Project.getProject().getAPIManager().fetchPromotionRatings(lirId, (error) -> {
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            if(!isFragmentActive)
                return;

            displayData();
            myReviewId = Project.getProject().getDBManager().getMyReviewId(lirId, userId);
            showList(false);
        });
    }


    // false - если моего отзыва ещё нет, показываем форму добавления
    // true - показываем список с кнопкой добавить отзыв
    private void showList(boolean hideAddReview) {
        backBtn.setVisibility(View.VISIBLE);
        headerTv.setText(getString(R.string.ratings_and_reviews));
        // A guest (`userId` 0) always gets the list without the add icon. Example: a user with id
        // 5 and `myReviewId` 0 gets the form when `hideAddReview` is false, and the list with the
        // add icon after pressing close.
        if(userId != 0) {
            // если я не оставил отзыв - показываем строку добавить
            if (myReviewId == 0) {
                if (!hideAddReview) {
                    showEditForm();
                    return;
                }
                addReviewIv.setVisibility(View.VISIBLE);
            } else
                addReviewIv.setVisibility(View.GONE);
        }
        else
            addReviewIv.setVisibility(View.GONE);
        // Leaving list mode hides the form and close icon, and `showRw` picks between the recycler
        // and the empty text.
        closeIv.setVisibility(View.GONE);
        addRatingNw.setVisibility(View.GONE);
        showRw();
    }

    /**
     * The header says add or edit depending on `myReviewId`; the rating bar and text field are not
     * prefilled here.
     */
    private void showEditForm() {
        backBtn.setVisibility(View.GONE);
        headerTv.setText(getString(myReviewId == 0 ? R.string.add_review_ru : R.string.edit_review_ru));
        addReviewIv.setVisibility(View.GONE);
        closeIv.setVisibility(View.VISIBLE);
        addRatingNw.setVisibility(View.VISIBLE);
        reviewsRv.setVisibility(View.GONE);
        nothingFoundTv.setVisibility(View.GONE);
    }

    @OnClick(R.id.addReviewIv_RatingsDlgFrag)
    void onAddReviewIvClick() {
        showEditForm();
    }

    /**
     * Returns false straight away for a signed-in user. For a guest it shows an alert and returns
     * true without waiting; only button 1 opens `PhoneFragment`.
     */
    public static boolean isNotAuthorized(MainActivity activity, int userId) {
        if (userId != 0)
            return false;
        activity.showAlert("Внимание", activity.getResources().getString(R.string.authorized_users),
                activity.getResources().getString(R.string.authorization), "Отмена", button -> {
                    if (button != 1)
                        return;
                    activity.changeFragment(new PhoneFragment(), "PhoneFragment");
                });
        return true;

    }

    @OnClick(R.id.closeIv_RatingsDlgFrag)
    void onCloseIvClick() {
        // Hides the keyboard before leaving the form; `true` keeps the list even when the user has
        // no review.
        hideKeyboard(detailsEt);
        showList(true);
    }

    Boolean isNewReview;
    int myReviewId;
    @OnClick(R.id.saveRatingClCls_RatingsDlgFrag)
    void onSaveRatingClClick() {
        // The text is normalised before sending and may be empty. A rating of 0 means no stars
        // were chosen, so an alert is shown and nothing is sent.
        String text = Utils.removeUnnecessarySpacesAndLineBreaks(detailsEt.getText().toString());
        float rating = ratingRb.getRatingNum();
        if(rating == 0) {
            activity.showError(getString(R.string.please_rate_ru), activity, IConstants.ERROR_TYPE.ALERT);
            return;
        }
        if(myReviewId  == 0) {// мой отзыв отсутствует, добавляем
            addReview(rating, text);
        }
        else// редактирование моего отзыва
            editReview(rating, text);
    }

    private void addReview(float rating, String text) {
        showProgress(true);
        Project.getProject().getAPIManager().addPromotionRating(lirId, rating, text, (_myReviewId, error) -> {
            // The active check comes before `showProgress`, because the progress bar may already
            // be released.
            if(!Boolean.TRUE.equals(isFragmentActive))
                return;
            showProgress(false);
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            hideKeyboard(detailsEt);
            // `myReviewId` is set before the database read, so even if that read returns null a
            // later save edits instead of adding.
            myReviewId = _myReviewId;
            myReview = Project.getProject().getDBManager().getPromotionReview(_myReviewId);
            if(myReview == null)
                return;
            // Inserting at position 0 puts the new review first, followed by a full refresh.
            reviewsList.add(0, myReview);
            adapter.notifyDataSetChanged();
            // `myReviewId` is now non-zero, so this shows the list with the add icon hidden.
            showList(false);
            Project.getProject().getPreferences().putBoolean("update_lir_ratings_flag", true);
        });
    }
    private void editReview(float rating, String text) {
        showProgress(true);
        Project.getProject().getAPIManager().editPromotionRating(lirId, myReviewId, rating, text, (error) -> {
            if(!Boolean.TRUE.equals(isFragmentActive))
                return;
            showProgress(false);
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            hideKeyboard(detailsEt);
            myReview = Project.getProject().getDBManager().getPromotionReview(myReviewId);
            // A linear search for the row holding the user's review; -1 means it is not in the
            // current list.
            int reviewIdx = -1;
            for (int i = 0; i < reviewsList.size(); i++) {
                if (reviewsList.get(i).getId() == myReviewId) {
                    reviewIdx = i;
                    break;
                }
            }
            // If the row or the stored review is missing, the method returns and the form stays on
            // screen.
            if(reviewIdx == -1 || myReview == null)
                return;
            // Only the date, rating and text are copied onto the existing item, so its user name
            // and avatar stay as they were, and only that row is redrawn.
            reviewsList.get(reviewIdx).setDateTime(myReview.getDateTime());
            reviewsList.get(reviewIdx).setRating(myReview.getRating());
            reviewsList.get(reviewIdx).setText(myReview.getText());
            adapter.notifyItemChanged(reviewIdx);
            showList(false);
            Project.getProject().getPreferences().putBoolean("update_lir_ratings_flag", true);
        });


    }


    private void displayData() {
        // Replaces the list object; the adapter reads this field on every call, so reassigning it
        // and notifying is enough.
        reviewsList = Project.getProject().getDBManager().getPromotionReviews(lirId);
        // The adapter is null before `onViewCreated`; in that case only the list is replaced.
        if(adapter == null)
            return;
        adapter.notifyDataSetChanged();
        showRw();
    }

    private void showRw() {
        // The recycler is null once the views are released, so this becomes a no-op.
        if(reviewsRv == null)
            return;
        // An empty list shows the empty-state text instead of the recycler.
        reviewsRv.setVisibility(reviewsList.size() == 0 ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(reviewsList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Called on every dismiss when a listener is set, whether or not a rating was saved.
        if (listener != null)
            listener.onAddRating();
    }


    @OnClick(R.id.backBtn_RatingsDlgFrag)
    void onBackBtnClick() {
        dismiss();
    }

    @Override
    public void showProgress(Boolean show) {
        // Boxed parameter: passing null would throw when it is unboxed.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Reads the outer `reviewsList` and `typeface` directly, so it always shows whatever list the
     * fragment currently holds.
     */
    class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ViewHolder> {
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainLl_ReviewItem) LinearLayout mainLl;
            @BindView(R.id.avatarIv_ReviewItem) MyImageView avatarIv;
            @BindView(R.id.initialsTv_ReviewItem) TextView initialsTv;
            @BindView(R.id.userNameTv_ReviewItem) TextView userNameTv;
            @BindView(R.id.dateTimeTv_ReviewItem) TextView dateTimeTv;
            @BindView(R.id.textTv_ReviewItem) TextView textTv;
            @BindView(R.id.ratingRb_ReviewItem) SmartRatingBar2 ratingRb;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(LirApplication.getAppContext()).inflate(R.layout.item_review, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ReviewsAdapter.ViewHolder holder, int position) {
            RateAndReviewItem item = reviewsList.get(position);
            String userName = item.getUserName();
            holder.userNameTv.setText(userName);
            holder.userNameTv.setTypeface(typeface);
            holder.ratingRb.setRatingNum(item.getRating());
            holder.dateTimeTv.setText(item.getDateTime());
            holder.textTv.setText(item.getText());
            // Reviews with empty text hide the text view, so the row shows only the name, date and
            // stars.
            holder.textTv.setVisibility(isEmpty(item.getText()) ? View.GONE : View.VISIBLE);

            Utils.drawAvatar(item.getAvatarId(), holder.avatarIv, holder.initialsTv, userName);
        }

        @Override
        public int getItemCount() {
            return reviewsList.size();
        }
    }

}
