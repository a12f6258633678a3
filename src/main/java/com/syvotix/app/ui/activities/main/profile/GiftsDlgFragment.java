/*
 * Shows a full-screen dialog with a two-column grid of gifts plus a trailing gratitude row, and
 * reports the chosen gift id to a listener. The list is read from the local database when the view
 * is created and again after the API fetch started in start completes. Each read replaces
 * giftsList, which the adapter reads directly. Tapping a row stores its id in giftId and moves the
 * highlight through selectItem. Done opens the gratitude dialog when giftId is 0, or otherwise
 * shows a confirmation overlay whose Allow button hands giftId to the listener and whose Cancel
 * button falls back to the gratitude row.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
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
import com.syvotix.app.main.dto.GiftItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GiftsDlgFragment extends BaseDialogFragment {

    /**
     * N is the log tag passed to every L.log call in this class.
     */
    public static final String N = "GiftsDlg";

    /**
     * onGiftSelected is called from onAllowBtnTvClick just before the dialog dismisses itself.
     */
    public interface IGiftDlgFragment {
        void onGiftSelected(int giftId);
    }

    /**
     * giftId is static, so it keeps its value after the dialog is dismissed. The listener belongs
     * to the instance, and friendId is read from the arguments set by newInstance.
     */
    private IGiftDlgFragment listener;
    /**
     * friendId stays 0 when the fragment has no arguments or they lack "friend_id", because
     * Bundle.getInt defaults to 0.
     */
    int friendId;
    static int giftId;

    @BindView(R.id.sendDlgCl_GiftsDlgFrag)
    ConstraintLayout sendDlgCl;
    @BindView(R.id.screenCl_GiftsDlgFrag)
    ConstraintLayout screenCl;
    @BindView(R.id.giftsRv_GiftsDlgFrag)
    RecyclerView giftsRv;
    @BindView(R.id.errorTv)
    public TextView errorTv;

    Boolean isFragmentActive;
    List<GiftItem> giftsList;
    GiftsAdapter adapter;
    MainActivity activity;
    public Animation showErrorAnimation;
    /**
     * giftFont is loaded once in onCreate and then applied to the cost text of every row.
     */
    Typeface giftFont;

    /**
     * The listener is stored directly on the instance and not in the arguments. A fragment
     * recreated through the empty constructor has a null listener, which onAllowBtnTvClick checks
     * for.
     */
    public static GiftsDlgFragment newInstance(int friendId, IGiftDlgFragment gfListener){
        GiftsDlgFragment fragment = new GiftsDlgFragment();
        fragment.listener = gfListener;
        Bundle args = new Bundle();
        args.putInt("friend_id", friendId);
        fragment.setArguments(args);
        return fragment;
    }

    public GiftsDlgFragment(){
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) friendId = getArguments().getInt("friend_id");
        // The cast throws ClassCastException if the dialog is hosted by any activity other than
        // MainActivity.
        activity = (MainActivity)getActivity();
        giftFont = getResources().getFont(R.font.inter_extra_bold);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_gifts, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        L.log(N, "onViewCreated()", IConstants.PR_SHOW, "Profile", 1);

        Dialog dialog = getDialog();
        // Without a dialog, none of the setup below runs. The adapter stays null and no fetch is
        // started.
        if (dialog == null) {
            return;
        }
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setLayout(width, height);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend outside the screen bounds, so the white
        // background can also cover the system bar areas.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Both confirmation overlays start hidden and are shown only by onDoneClClick when a gift
        // is chosen.
        sendDlgCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);

        showErrorAnimation = Utils.getShowErrorAnimation(activity, errorTv);

        isFragmentActive = true;
        giftsList = new ArrayList<>();
        adapter = new GiftsAdapter();
        // Two columns means, for example, four gifts plus the gratitude row fill three grid rows,
        // with the last row holding a single cell.
        giftsRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Without an item animator, notifyItemChanged from selectItem redraws the highlight at
        // once, with no cross-fade.
        giftsRv.setItemAnimator(null);
        giftsRv.setAdapter(adapter);

        // Cached gifts are shown immediately, and start refreshes them once the API responds.
        displayData();

        start();
    }

    // START
    private void start(){
        L.log(N, "start()", IConstants.PR_SHOW, "Profile");

        // load gifts from API
        Project.getProject().getAPIManager().fetchGifts((exception) -> {

            // On error a banner is shown and the current list stays as it is. The active check
            // only guards the redisplay after a successful fetch.
            if (exception != null) {
                showError(exception.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }else if (!isFragmentActive) {
                return;
            }
            displayData();
        });
    }

    // _______________________________ BUTTON EVENTS _______________________________
    @OnClick(R.id.backIv_GiftsDlgFrag) void onBackIvClick() {
        dismiss();
    }

    @OnClick(R.id.doneCl_GiftsDlgFrag) void onDoneClClick() {
        // A giftId of 0 sends the user to the gratitude dialog. Any other id shows the
        // confirmation overlay, which waits for Allow or Cancel.
        if (giftId == 0) {
            giveThanks();
            return;
        } else {
            sendDlgCl.setVisibility(View.VISIBLE);
            screenCl.setVisibility(View.VISIBLE);
        }
    }

    private void giveThanks() {

        // This local activity hides the MainActivity field. It is null when the fragment is
        // detached, and then no dialog is shown.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The gratitude dialog opens on top of this one, which stays open underneath.
        GratitudeDlgFragment dlg = GratitudeDlgFragment.newInstance(friendId);
        dlg.show(activity.getSupportFragmentManager(), "GratitudeDlgFragment");
    }

    @OnClick(R.id.allowBtnTv_GiftsDlgFrag) void onAllowBtnTvClick() {
        sendDlgCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);

        // giftId still holds the tapped gift's id at this point, because only Cancel or an empty
        // list reset it to 0.
        if (listener != null) listener.onGiftSelected(giftId);
        dismiss();
    }

    @OnClick(R.id.cancelBtnTv_GiftsDlgFrag) void onCancelBtnTvClick() {
        // This resets giftId and highlights the gratitude row, so the next Done opens the
        // gratitude dialog unless another item is tapped.
        giftId = 0;
        selectItem(giftsList.size() - 1);
        sendDlgCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);
    }

    // ___________________________ ITEM SELECTED _____________________________
    private void selectItem(int newPosition) {

        int oldPosition = -1;
        for (int i = 0; i < giftsList.size(); i++) {
            GiftItem f = giftsList.get(i);
            if (f.getSelected()) {
                f.setSelected(false);
                oldPosition = i;
                break;
            }
        }

        if (oldPosition != -1)
            adapter.notifyItemChanged(oldPosition);

        giftsList.get(newPosition).setSelected(true);
        adapter.notifyItemChanged(newPosition);
    }

    private void displayData() {

        // The list is replaced even when the views are gone, so giftsList always reflects the
        // latest database read.
        giftsList = Project.getProject().getDBManager().getGifts();

        if (giftsRv == null || adapter == null) {
            return;
        }
        L.log(N, "displayData(): giftsList.size = " + giftsList.size(), IConstants.PR_SHOW, "Profile");

        // An empty list gets no gratitude row and the grid is hidden, so Done then goes straight
        // to the gratitude dialog.
        if (giftsList.isEmpty()) {
            giftId = 0;
            giftsRv.setVisibility(View.GONE);
            return;
        }

        // add the gratitude item
        giftsList.add(new GiftItem(0, "", "", 0, false, "", 0, 0, ""));
        // The row appended above has price 0, so onBindViewHolder draws it as the gratitude row.
        // The first real gift starts selected and its id becomes giftId, so database gifts with
        // ids 7 and 9 give giftId 7.
        giftsList.get(0).setSelected(true);
        giftId = giftsList.get(0).getId();

        giftsRv.setVisibility(View.VISIBLE);
        // A full refresh is used because giftsList now refers to a new list, so earlier positions
        // no longer apply.
        adapter.notifyDataSetChanged();
    }
    
    // ------------------------------ ADAPTER ------------------------------- //
    class GiftsAdapter extends RecyclerView.Adapter<GiftsAdapter.ViewHolder> {

        /**
         * ButterKnife fills the five fields from the item view, looking each one up by its id.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.containerLl_GiftsItem) LinearLayout containerLl;
            @BindView(R.id.costTv_GiftsItem) TextView costTv;
            @BindView(R.id.iconIv_GiftsItem) ImageView iconIv;
            @BindView(R.id.coinIv_GiftsItem) ImageView coinIv;
            @BindView(R.id.spaceCl_GiftsItem) ConstraintLayout spaceCl;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public GiftsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Passing parent with attachToRoot false gives the row layout params from the
            // RecyclerView without adding it to the RecyclerView here.
            View view = LayoutInflater.from(LirApplication.getAppContext()).inflate(R.layout.item_gifts, parent, false);
            return new GiftsAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GiftsAdapter.ViewHolder holder, final int pos) {

            final GiftItem item = giftsList.get(pos);

            // display data
            if (item.getSelected())
                holder.containerLl.setBackground(Utils.getDrawable(R.drawable.bg_gifts_view));
            else
                holder.containerLl.setBackground(null);

            // A price of 0 marks the gratitude row. It hides the small coin, shows the coin
            // drawable as its main icon and shows gratitude text instead of a number.
            if (item.getPrice() == 0) {
                holder.coinIv.setVisibility(View.GONE);
                holder.iconIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_gifts_coin));
                holder.costTv.setTypeface(giftFont);
                holder.costTv.setText(getString(R.string.gratitude4));
            } else {
                holder.coinIv.setVisibility(View.VISIBLE);
                // Gifts with an empty icon path get a placeholder image. Otherwise the image is
                // loaded from the file at that path.
                holder.iconIv.setImageDrawable(isEmpty(item.getIconPath()) ? Utils.getDrawable(R.drawable.ic_lir_icon_no_image)
                        : Drawable.createFromPath(item.getIconPath()));
                holder.costTv.setTypeface(giftFont);
                holder.costTv.setText(String.valueOf(item.getPrice()));
            }

            // The listener captures pos at bind time and is replaced on every rebind. A tap stores
            // this row's id and then moves the highlight here.
            holder.containerLl.setOnClickListener(view -> {
                giftId = item.getId();
                selectItem(pos);
            });
            // The spacer appears only under the last row. Both branches are needed because
            // recycled holders keep whatever visibility they were last given.
            if (pos == giftsList.size() - 1) {
                holder.spaceCl.setVisibility(View.VISIBLE);
            } else {
                holder.spaceCl.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {

            // The count follows whichever list displayData assigned last, including the gratitude
            // row when any gifts exist.
            return giftsList.size();
        }
    }
}
