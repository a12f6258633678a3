/*
 * Shows a full-screen dialog for buying or extending VIP status with account points. newInstance
 * stores the user id, mode flag and callback in static fields, so it must run before the fragment
 * is shown, and a later call replaces them for every instance. onViewCreated styles the window,
 * hides the confirmation panel, draws the stored balance and then starts a server fetch that
 * redraws it. The activate button opens the confirmation panel. Confirming compares points with
 * the VIP price and either shows a shortage message or calls the purchase API and notifies the
 * listener.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.BalanceItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.Objects;

public class VipDlgFragment extends BaseDialogFragment {
    /**
     * Shared by all instances and used only after a successful purchase, so it must be set through
     * newInstance first.
     */
    private static IVipDlgFragment listener;

    /**
     * _active selects the wording: true uses the activate texts, false the extend texts.
     */
    public static VipDlgFragment newInstance(int _userId, boolean _active, IVipDlgFragment _listener) {
        userId = _userId;
        activate = _active;
        listener = _listener;
        return new VipDlgFragment();
    }

    @BindView(R.id.activateBtnTv_VipDlgFrag)
    TextView activateBtnTv;
    @BindView(R.id.priceVipTv_VipDlgFrag)
    TextView priceVipTv;
    @BindView(R.id.textDlgTv_VipDlgFrag)
    TextView textDlgTv;
    @BindView(R.id.cancelDlgBtnTv_VipDlgFrag)
    TextView cancelDlgBtnTv;
    @BindView(R.id.lineV_VipDlgFrag)
    View lineV;
    @BindView(R.id.activateDlgBtnTv_VipDlgFrag)
    TextView activateDlgBtnTv;
    @BindView(R.id.activateDlgCl_VipDlgFrag)
    ConstraintLayout sendDlgCl;
    @BindView(R.id.screenCl_VipDlgFrag)
    ConstraintLayout screenCl;
    @BindView(R.id.errorTv)
    public TextView errorTv;

    public Animation showErrorAnimation;
    MainActivity act;
    public static final String N = "VIP";
    static boolean activate;
    static int userId;
    /**
     * Price and balance stay 0 until drawBalance finds a stored balance, so a confirm before that
     * evaluates 0 < 0 as false and goes straight to the purchase call.
     */
    int vip;
    int points;
    Boolean isFragmentActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = (MainActivity) getActivity();
        vip = 0;
        points = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_vip, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(N, "onViewCreated()", IConstants.PR_SHOW, "Profile", 1);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Makes the window white, full size and free of screen limits so the dialog covers the
        // whole display; requireNonNull fails fast if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The confirmation panel and its screen overlay start hidden until the activate button is
        // pressed.
        sendDlgCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);
        showErrorAnimation = Utils.getShowErrorAnimation(act, errorTv);
        isFragmentActive = true;
        // Draws the locally stored balance at once, before start() refreshes it from the server.
        drawBalance();
        activateBtnTv.setText(getString(activate ? R.string.activate_vip : R.string.extend));
        start();
    }

    private void start() {
        // The callback receives only an error or null, and the new values are read back from the
        // database by drawBalance.
        Project.getProject().getAPIManager().fetchBalance(userId, e -> {
            if (e!=null){
                showError(e.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
            } else {
                drawBalance();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void drawBalance() {
        L.log(N, "drawBalance()", IConstants.PR_SHOW, "Profile");
        BalanceItem balanceItem = Project.getProject().getDBManager().getBalance(userId);
        // A missing stored balance leaves the previous vip and points in place; the priceVipTv
        // check skips drawing when the views are not bound, such as a callback arriving after the
        // dialog closed.
        if (balanceItem!=null&&priceVipTv!=null){
            vip = balanceItem.getVip();
            points = balanceItem.getPoints();
            priceVipTv.setText(String.valueOf(vip));
        }
    }

    @OnClick(R.id.backIv_VipDlgFrag)
    void onBackIvClick() {
        dismiss();
    }

    @OnClick(R.id.activateBtnTv_VipDlgFrag)
    void onDoneClClick() {
        // Resets the panel each time it opens, because an earlier shortage message may have hidden
        // the line and confirm button and relabelled cancel as close.
        cancelDlgBtnTv.setText(getString(R.string.cancel));
        cancelDlgBtnTv.setVisibility(View.VISIBLE);
        lineV.setVisibility(View.VISIBLE);
        activateDlgBtnTv.setVisibility(View.VISIBLE);
        activateDlgBtnTv.setText(getString(activate ? R.string.activate : R.string.extend));
        textDlgTv.setText(getString(activate ? R.string.send_vip : R.string.send_vip2));
        sendDlgCl.setVisibility(View.VISIBLE);
        screenCl.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.activateDlgBtnTv_VipDlgFrag)
    void onActivateDlgBtnTvClick() {
        // Example: points 40 and vip 100 gives a shortage, so the panel stays open with the
        // message and only a close button.
        if (points<vip){
            textDlgTv.setText(getString(activate ? R.string.no_lirs_for_vip : R.string.no_lirs_for_vip3));
            cancelDlgBtnTv.setText(getString(R.string.close));
            lineV.setVisibility(View.GONE);
            activateDlgBtnTv.setVisibility(View.GONE);
        } else {
            // The panel is hidden before the request, so a failure shows only the error banner.
            sendDlgCl.setVisibility(View.GONE);
            screenCl.setVisibility(View.GONE);

            Project.getProject().getAPIManager().byVipStatus(e -> {
                if (e!=null){
                    showError(e.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                } else {
                    // Refreshes the user, notifies the listener with the host activity and closes
                    // the dialog, in that order.
                    Project.getProject().getUserManager().updateActiveUser();
                    listener.onByVipStatus(act);
                    dismiss();
                }
            });
        }
    }

    @OnClick(R.id.cancelDlgBtnTv_VipDlgFrag)
        //отменить
    void onCancelDlgBtnTvClick() {
        sendDlgCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);
    }

    public interface IVipDlgFragment {
        void onByVipStatus(MainActivity activity);
    }
}
