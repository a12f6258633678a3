/*
 * Loads a quiz for the user id and runs it as a two-step screen. If the quiz has exactly two
 * categories, a button page asks the user to pick one; otherwise the screen goes straight to the
 * images page. The images page shows that category's images in a three-column grid, and the send
 * button is made active only when exactly three are chosen. The fields page, selectedButton,
 * categoryId and selectedImagesQty hold the screen state that initViews and updateSelectedImagesUI
 * read to decide what is visible, and each image's selection flag lives on its QuizImagesItem.
 * Sending either passes the chosen ids to PhotoFragment during registration or posts them to the
 * API.
 */
package com.syvotix.app.ui.activities.main.quiz;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.QuizImagesItem;
import com.syvotix.app.main.dto.QuizItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.reg.PhotoFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class QuizFragment extends BaseFragment {

    public static final String LOG_TAG = "QuizFrag";
    MainActivity act;
    String from;
    public Animation showErrorAnimation;
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * True until the first onViewCreated of this instance, so the quiz is fetched once and later
     * view recreations reuse quizItem.
     */
    boolean startFlag;
    QuizItem quizItem;
    List<QuizImagesItem> quizList;

    /**
     * categoryId selects which images appear in the grid; 0 means no usable category.
     */
    int page, categoryId;
    /**
     * 0 means no category button chosen yet, and 1 or 2 mean the first or second category.
     */
    int selectedButton;
    public static final int BUTTONS_PAGE = 1;
    public static final int IMAGES_PAGE = 2;
    /**
     * Serves both as the required number of picked images and as the grid's column count.
     */
    public static final int SELECTED_QTY = 3;
    int selectedImagesQty;


    int id, gender;
    String username, name, birthday;


    /**
     * Values go into fields and also into the arguments bundle, so onCreate can restore them when
     * the fragment is recreated through the empty constructor.
     */
    public QuizFragment(int id, String username, String name, String birthday, int gender, String from) {
        this.id = id;
        this.name = name;
        this.username = username;
        this.birthday = birthday;
        this.gender = gender;
        this.from = from;
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("username", username);
        args.putString("name", name);
        args.putString("birthday", birthday);
        args.putInt("gender", gender);
        args.putString("from", from);
        setArguments(args);
    }

    public QuizFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each getter falls back to the current field value, so a missing key keeps whatever the
        // constructor set.
        if (getArguments() != null) {
            id = getArguments().getInt("id", id);
            username = getArguments().getString("username", username);
            name = getArguments().getString("name", name);
            birthday = getArguments().getString("birthday", birthday);
            gender = getArguments().getInt("gender", gender);
            from = getArguments().getString("from", from);
        }
        this.act = (MainActivity) getActivity();
        // Resets the screen state for this instance; onViewCreated relies on startFlag to decide
        // between fetching and rebuilding from quizItem.
        this.startFlag = true;
        this.page = BUTTONS_PAGE;
        this.selectedButton = 0;
        this.categoryId = 0;
        this.selectedImagesQty = 0;
        this.quizItem = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(LOG_TAG, "onViewCreated()", IConstants.OTH_SHOW, "Other", 1);
        act.setCurrentFragment(this);
        act.showMenuBottom(false);
        // Lets the window's content extend past the screen limits.
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        showErrorAnimation = Utils.getShowErrorAnimation(act, errorTv);

        act.deleteReceivedMessage(101);
        quizList = new ArrayList<>();
        adapter = new QuizAdapter();
        // The grid has SELECTED_QTY (three) columns.
        quizRv.setLayoutManager(new GridLayoutManager(getContext(), SELECTED_QTY));
        // No item animator, so toggling a cell with notifyItemChanged redraws it without a change
        // animation.
        quizRv.setItemAnimator(null);
        quizRv.setAdapter(adapter);
        // Both pages stay hidden until initViews picks one, so they stay hidden if the fetch
        // fails.
        page1Cl.setVisibility(View.GONE);
        page2Cl.setVisibility(View.GONE);
        // A recreated view with a loaded quiz is rebuilt from the cached state without a network
        // call; if an earlier fetch failed, quizItem is null and nothing is shown.
        if (startFlag) {
            startFlag = false;
            fetchQuiz();
        } else if (quizItem != null) initViews();
    }

    /**
     * The callback rejects a null quiz, an empty image list or a first category id of 0, showing a
     * banner and leaving quizItem unchanged. Only a quiz that passes these checks is stored and
     * displayed.
     */
    private void fetchQuiz() {
        act.showProgress(true);
        L.log(LOG_TAG, "fetchQuiz(): Start", IConstants.OTH_SHOW, "Other");
        Project.getProject().getAPIManager().fetchQuiz(id, (item, ex) -> {
            act.showProgress(false);
            if (ex != null) {
                L.log(LOG_TAG, "fetchQuiz(): Error! : ex = " + ex.getMessage(), IConstants.OTH_SHOW, "Other");
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
            } else {
                if (item == null) {
                    L.log(LOG_TAG, "fetchQuiz(): Error! : item = null : -> return", IConstants.OTH_SHOW, "Other", 4);
                    act.showError("Quiz : Error! : item = null", act, IConstants.ERROR_TYPE.BANNER);
                    return;
                }
                if (item.getImagesList().isEmpty()) {
                    L.log(LOG_TAG, "fetchQuiz(): Error! : images lists = null : -> return", IConstants.OTH_SHOW, "Other", 4);
                    act.showError("Quiz : Error! : images lists = null", act, IConstants.ERROR_TYPE.BANNER);
                    return;
                }
                // Defaults to the first category, so a quiz without the two-button page still
                // filters its images. Example: categories A(id 7) and B(id 9) give categoryId 7
                // until the second button sets it to 9.
                categoryId = item.getCategories().isEmpty() ? 0 : item.getCategories().get(0).getId();
                if (categoryId == 0) {
                    L.log(LOG_TAG, "fetchQuiz(): Error! : categoryId = 0 : -> return", IConstants.OTH_SHOW, "Other", 4);
                    act.showError("Quiz : Error! : categoryId = 0", act, IConstants.ERROR_TYPE.BANNER);
                    return;
                }
                quizItem = item;
                selectedButton = 0;
                // Exactly two categories open the button page first; any other count goes straight
                // to the images page.
                if (quizItem.getCategories().size() == 2) {
                    page = BUTTONS_PAGE;
                    text1Tv.setText(quizItem.getCategories().get(0).getName());
                    text2Tv.setText(quizItem.getCategories().get(1).getName());
                    backIv.setVisibility(View.VISIBLE);
                } else {
                    page = IMAGES_PAGE;
                    backIv.setVisibility(View.GONE);
                }
                L.log(LOG_TAG, "fetchQuiz(): End", IConstants.OTH_SHOW, "Other");
                initViews();
                displayData();
            }
        });
    }

    /**
     * On the images page, back returns to the button page; anywhere else it leaves the quiz.
     * Reopening the images page runs displayData again, which clears every selection.
     */
    @OnClick(R.id.backIv_QuizFrag)
    @SuppressLint("NonConstantResourceId")
    void onBackIvClick() {
        if (page == IMAGES_PAGE) {
            page = BUTTONS_PAGE;
            initViews();
        } else closeQuiz();
    }

    @OnClick(R.id.closeIv_QuizFrag)
    @SuppressLint("NonConstantResourceId")
    void onCloseIvClick() {
        closeQuiz();
    }

    /**
     * A quiz opened from a push goes to the start fragment, because popping back would not lead to
     * a screen that makes sense for it; other callers pop back.
     */
    private void closeQuiz() {
        if (from.contentEquals("Push")) act.openStartFragment();
        else act.onBackPressed();
    }

    /**
     * Switching pages makes initViews refilter the grid by the current categoryId.
     */
    @OnClick(R.id.nextBtnTv_QuizFrag)
    @SuppressLint("NonConstantResourceId")
    void onNextBtnTvClick() {
        L.log(LOG_TAG, "onNextBtnTvClick(): page = IMAGES_PAGE : -> initViews()", IConstants.OTH_SHOW, "Other");
        page = IMAGES_PAGE;
        initViews();
    }

    @OnClick(R.id.sendBtnTv_QuizFrag)
    @SuppressLint("NonConstantResourceId")
    void onSendBtnTvClick() {
        // Collects the ids of the first three selected images in list order; unused slots stay 0.
        // Example: selected ids 12 and 40 give id1=12, id2=40, id3=0.
        int id1 = 0, id2 = 0, id3 = 0;
        for (QuizImagesItem item : quizList) {
            if (!item.getSelected()) continue;
            if (id1 == 0) id1 = item.getId();
            else if (id2 == 0) id2 = item.getId();
            else {
                id3 = item.getId();
                break;
            }
        }

        // During registration nothing is sent here; the quiz id, category and picks travel to
        // PhotoFragment, with the quiz id falling back to 0 when no quiz was loaded.
        if (from.contentEquals("Reg")) {
            L.log(LOG_TAG, "onSendBtnTvClick(): -> closeQuiz()", IConstants.OTH_SHOW, "Other", 4);
            L.log(LOG_TAG, "closeQuiz(): registrationFlag = true : -> PhotoFragment()", IConstants.OTH_SHOW, "Other", 4);
            act.changeFragment(new PhotoFragment(username, name, birthday, gender, quizItem != null ? quizItem.getId() : 0, categoryId, id1, id2, id3), "PhotoFragment");
        } else {
            L.log(LOG_TAG, "onSendBtnTvClick(): sendQuiz(): Start : id = " + quizItem.getId() + " : page = " + page + " : categoryId = " + categoryId + " : val1 = " + id1 + " : val2 = " + id2 + " : val3 = " + id3, IConstants.OTH_SHOW, "Other");
            Project.getProject().getAPIManager().sendQuiz(quizItem.getId(), categoryId, id1, id2, id3, ex -> {
                if (ex != null) {
                    L.log(LOG_TAG, "onSendBtnTvClick(): Error! : ex = " + ex.getMessage(), IConstants.OTH_SHOW, "Other");
                    act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                } else {
                    L.log(LOG_TAG, "onSendBtnTvClick(): End", IConstants.OTH_SHOW, "Other", 4);
                    act.showAlertOneBtn("LIR", quizItem.getFinalAlertTitle(), "OK", type -> {
                        L.log(LOG_TAG, "onSendBtnTvClick(): -> openStartFragment()", IConstants.OTH_SHOW, "Other", 4);
                        // After the success alert, a quiz opened from a notification pops back,
                        // and any other source opens the start fragment.
                        if (from.contentEquals("Notif")) act.onBackPressed();
                        else act.openStartFragment();
                    });
                }
            });
        }
    }

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.mainCl_QuizFrag)
    ConstraintLayout mainCl;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.headerTv_QuizFrag)
    TextView headerTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.page1Cl_QuizFrag)
    ConstraintLayout page1Cl;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn1Cl_QuizFrag)
    ConstraintLayout btn1Cl;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.text1Tv_QuizFrag)
    TextView text1Tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn2Cl_QuizFrag)
    ConstraintLayout btn2Cl;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.text2Tv_QuizFrag)
    TextView text2Tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.nextBtnTv_QuizFrag)
    TextView nextBtnTv;


    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.page2Cl_QuizFrag)
    LinearLayout page2Cl;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title1Tv_QuizFrag)
    TextView title1Tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.titleNameTv_QuizFrag)
    TextView titleNameTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title2Tv_QuizFrag)
    TextView title2Tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title3Tv_QuizFrag)
    TextView title3Tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.likeIv_QuizFrag)
    ImageView likeIv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.likeXTv_QuizFrag)
    TextView likeXTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.likeTextTv_QuizFrag)
    TextView likeTextTv;


    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.quizRv_QuizFrag)
    RecyclerView quizRv;
    /**
     * Created in onViewCreated; displayData does nothing while it is still null.
     */
    QuizAdapter adapter;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sendBtnTv_QuizFrag)
    TextView sendBtnTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.errorTv)
    public TextView errorTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.backIv_QuizFrag)
    ImageView backIv;


    /**
     * Choosing a category stores its id, which the images page later filters by.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.btn1Cl_QuizFrag)
    void onBtn1ClClick() {
        selectedButton = 1;
        categoryId = quizItem.getCategories().get(0).getId();
        btn1SetActive();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.btn2Cl_QuizFrag)
    void onBtn2ClClick() {
        selectedButton = 2;
        categoryId = quizItem.getCategories().get(1).getId();
        btn2SetActive();
    }

    /**
     * Highlights the chosen button, resets the other and enables next, so next is active once
     * either category is picked.
     */
    private void btn1SetActive() {
        L.log(LOG_TAG, "btn1SetActive()", IConstants.OTH_SHOW, "Other");
        btn1Cl.setBackground(getDrawable(R.drawable.bg_gender_btn_active));
        text1Tv.setTextColor(getColor(R.color.white));
        btn2Cl.setBackground(getDrawable(R.drawable.et_phone_bg));
        text2Tv.setTextColor(getColor(R.color.black_lir));
        setNextBtnActive(nextBtnTv);
    }

    private void btn2SetActive() {
        L.log(LOG_TAG, "btn2SetActive()", IConstants.OTH_SHOW, "Other");
        btn2Cl.setBackground(getDrawable(R.drawable.bg_gender_btn_active));
        text2Tv.setTextColor(getColor(R.color.white));
        btn1Cl.setBackground(getDrawable(R.drawable.et_phone_bg));
        text1Tv.setTextColor(getColor(R.color.black_lir));
        setNextBtnActive(nextBtnTv);
    }

    /**
     * Rebuilds whichever page is current from the stored state, so it can run again after a view
     * recreation or a page switch.
     */
    private void initViews() {
        L.log(LOG_TAG, "initViews(): selectedButton = " + selectedButton + " : page = " + page, IConstants.OTH_SHOW, "Other");
        headerTv.setVisibility(View.GONE);
        if (quizItem.getCategories().size() == 2) {
            text1Tv.setText(quizItem.getCategories().get(0).getName());
            text2Tv.setText(quizItem.getCategories().get(1).getName());
            backIv.setVisibility(View.VISIBLE);
        } else backIv.setVisibility(View.GONE);
        if (page == BUTTONS_PAGE) {
            page1Cl.setVisibility(View.VISIBLE);
            page2Cl.setVisibility(View.GONE);
            // The buttons page hides the like counter because updateSelectedImagesUI only shows it
            // on the images page.
            selectedImagesQty = 0;
            setNextBtnInactive(sendBtnTv);
            // With no button chosen, next stays inactive; otherwise the earlier choice is
            // highlighted again.
            if (selectedButton == 0) setNextBtnInactive(nextBtnTv);
            if (selectedButton == 1) btn1SetActive();
            if (selectedButton == 2) btn2SetActive();
            updateSelectedImagesUI();
        } else {
            // The images page shows the quiz's push text as its title and refills the grid.
            page1Cl.setVisibility(View.GONE);
            page2Cl.setVisibility(View.VISIBLE);
            titleNameTv.setText(quizItem.getPushText());
            displayData();
            updateSelectedImagesUI();
        }
    }

    /**
     * Returns early until the grid and adapter exist.
     */
    private void displayData() {
        if (quizRv == null || adapter == null) return;

        L.log(LOG_TAG, "displayData(): categoryId = " + categoryId, IConstants.OTH_SHOW, "Other");
        quizList.clear();
        // Clears the flags on every image of the quiz, not only those shown, so each visit to the
        // images page starts from zero picks.
        clearImagesLists();
        for (QuizImagesItem item : quizItem.getImagesList()) {
            // Keeps only images of the chosen category. Example: images in categories 7, 9 and 7
            // with categoryId 7 give a list of two.
            if (item.getCategoryId() != categoryId) continue;
            quizList.add(item);
        }
        // An empty filtered list hides the grid instead of showing an empty one.
        if (quizList.isEmpty()) {
            L.log(LOG_TAG, "displayData(): quizList size = 0 : -> return", IConstants.OTH_SHOW, "Other");
            quizRv.setVisibility(View.GONE);
        } else {
            L.log(LOG_TAG, "displayData(): quizList size = " + quizList.size(), IConstants.OTH_SHOW, "Other");
            quizRv.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    private void clearImagesLists() {
        for (QuizImagesItem item : quizItem.getImagesList()) item.setSelected(false);
    }

    /**
     * Reads quizList from the fragment directly, so any change to that list must be followed by a
     * notify call.
     */
    class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LirApplication.getAppContext()).inflate(R.layout.item_quiz, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int pos) {
            QuizImagesItem item = quizList.get(pos);

            // The like mark shows only on selected images; the two text views are always hidden.
            viewHolder.likeIv.setVisibility(item.getSelected() ? View.VISIBLE : View.GONE);
            viewHolder.textTv.setVisibility(View.GONE);
            viewHolder.text2Tv.setVisibility(View.GONE);

            // An imageId of 0 shows the no-image placeholder instead of loading.
            if (item.getImageId() != 0) putImage(item.getImageId(), viewHolder.imageIv, 1);
            else viewHolder.imageIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_lir_icon_no_image));

            // The listener keeps the item and its bind position; selectItem uses that position to
            // redraw just this cell.
            viewHolder.containerLl.setOnClickListener(v -> selectItem(item, pos));
        }

        @Override
        public int getItemCount() {
            return quizList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @SuppressLint("NonConstantResourceId")
            @BindView(R.id.containerLl_QuizItem)
            ConstraintLayout containerLl;

            @SuppressLint("NonConstantResourceId")
            @BindView(R.id.imageIv_QuizItem)
            RoundedImageView imageIv;

            @SuppressLint("NonConstantResourceId")
            @BindView(R.id.likeIv_QuizItem)
            ImageView likeIv;

            @SuppressLint("NonConstantResourceId")
            @BindView(R.id.textTv_QuizItem)
            TextView textTv;

            @SuppressLint("NonConstantResourceId")
            @BindView(R.id.text2Tv_QuizItem)
            TextView text2Tv;

            /**
             * Fills the package-private view fields through the generated binding class.
             */
            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Recounts before checking the cap, so once three are picked, a tap on an unpicked image is
     * ignored while a tap on a picked one still unpicks it. Example: with three picked, unpicking
     * one leaves two, makes send inactive and shows 1 remaining.
     */
    private void selectItem(QuizImagesItem item, int pos) {
        getSelectedQty();
        if (selectedImagesQty == SELECTED_QTY && !item.getSelected()) {
            L.log(LOG_TAG, "onBindVH: id = " + item.getId() + " : pos = " + pos + " : selected = " + item.getSelected() + " : selectedQty = " + selectedImagesQty + " : -> return", IConstants.OTH_SHOW, "Other");
            return;
        }
        item.setSelected(!item.getSelected());
        getSelectedQty();
        L.log(LOG_TAG, "onBindVH: id = " + item.getId() + " : pos = " + pos + " : selected = " + item.getSelected() + " : selectedQty = " + selectedImagesQty, IConstants.OTH_SHOW, "Other");
        updateSelectedImagesUI();
        adapter.notifyItemChanged(pos);
    }

    /**
     * Counts only the filtered quizList and stores the result in selectedImagesQty instead of
     * returning it.
     */
    private void getSelectedQty() {
        selectedImagesQty = 0;
        for (QuizImagesItem item : quizList) {
            if (!item.getSelected()) continue;
            ++selectedImagesQty;
        }
    }

    /**
     * Recounts, then refreshes the count label, the send button and the remaining-picks hint.
     */
    private void updateSelectedImagesUI() {
        getSelectedQty();
        L.log(LOG_TAG, "updateSelectedImagesUI(): selectedQty = " + selectedImagesQty, IConstants.OTH_SHOW, "Other");
        title3Tv.setText(Utils.getString(getString(R.string.quiz_text3), selectedImagesQty));
        if (page == IMAGES_PAGE) {
            // Send is active only at exactly three picks; on the buttons page it is left as
            // initViews set it.
            if (selectedImagesQty == SELECTED_QTY) setNextBtnActive(sendBtnTv);
            else setNextBtnInactive(sendBtnTv);
        }
        // The hint shows how many picks remain, for example 2 after one pick, and hides at three
        // or on the buttons page.
        if (page == IMAGES_PAGE && selectedImagesQty != SELECTED_QTY) {
            likeIv.setVisibility(View.VISIBLE);
            likeXTv.setVisibility(View.VISIBLE);
            likeTextTv.setVisibility(View.VISIBLE);
            likeTextTv.setText(String.valueOf(SELECTED_QTY - selectedImagesQty));
        } else {
            likeIv.setVisibility(View.GONE);
            likeXTv.setVisibility(View.GONE);
            likeTextTv.setVisibility(View.GONE);
        }
    }

}
