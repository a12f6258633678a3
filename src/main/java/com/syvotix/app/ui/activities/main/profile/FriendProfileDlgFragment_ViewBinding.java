/*
 * Copies the views of a friend-profile dialog layout into fields of a FriendProfileDlgFragment and
 * connects tapped views to its click handlers. The constructor first looks up every required view
 * under source, then attaches twelve debounced click listeners. Each listener calls one handler
 * method on the target. Four of the clickable views (saveContactTv, subscribeCl, toChatIv,
 * blockUserCl) are also stored on the target, and the other eight are bound for clicks only.
 * unbind reverses all of this and may run only once per instance.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class FriendProfileDlgFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment from the constructor until unbind. A null value here is how unbind
     * detects a second call.
     */
    private FriendProfileDlgFragment target;

    /**
     * These private references to the clickable views let unbind detach their listeners. They are
     * needed even for views also stored on the target, because unbind nulls the target's fields
     * before it detaches anything.
     */
    private View viewSaveContactTv;
    private View viewSubscribeCl;
    private View viewToChatIv;
    private View viewBlockUserCl;
    private View viewCloseIv;
    private View viewAudioCallIv;
    private View viewVideoCallIv;
    private View viewGratitudeBtnTv;
    private View viewShowLirsTv;
    private View viewComplaintCl;
    private View viewComplaintCloseIv;
    private View viewSendComplaintCl;

    /**
     * Every lookup here is required. Utils.findRequiredView throws when an id is absent from
     * source, and the quoted description names the field or method in the error message.
     * findRequiredViewAsType also fails when the found view is not of the given class.
     */
    public FriendProfileDlgFragment_ViewBinding(FriendProfileDlgFragment target, View source) {
        this.target = target;

        // This one local is reused for each clickable view: it is found once, optionally cast into
        // the target field, kept in a private field, and then given its listener.
        View view;
        target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_FriendProfileFrag, "field 'avatarIv'", ImageView.class);
        target.verifiedIv = Utils.findRequiredViewAsType(source, R.id.verifiedIv_FriendProfileFrag, "field 'verifiedIv'", ImageView.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_FriendProfileFrag, "field 'userNameTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.saveContactTv_FriendProfileFrag, "field 'saveContactTv' and method 'onSaveContactTvClick'");
        target.saveContactTv = Utils.castView(view, R.id.saveContactTv_FriendProfileFrag, "field 'saveContactTv'", TextView.class);
        viewSaveContactTv = view;
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all such
        // listeners. A second tap on any bound view before that flag is reset on the main thread
        // is dropped, so a quick double tap calls onSaveContactTvClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The handler calls the target passed to the constructor, not this.target. unbind
                // therefore removes the listeners rather than relying on the field being cleared.
                target.onSaveContactTvClick();
            }
        });
        target.subscribersQtyTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyTv_FriendProfileFrag, "field 'subscribersQtyTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.subscribeCl_FriendProfileFrag, "field 'subscribeCl' and method 'onSubscribeClClick'");
        target.subscribeCl = Utils.castView(view, R.id.subscribeCl_FriendProfileFrag, "field 'subscribeCl'", ConstraintLayout.class);
        viewSubscribeCl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubscribeClClick();
            }
        });
        target.subscribeTv = Utils.findRequiredViewAsType(source, R.id.subscribeTv_FriendProfileFrag, "field 'subscribeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.toChatIv_FriendProfileFrag, "field 'toChatIv' and method 'onToChatIvClick'");
        target.toChatIv = Utils.castView(view, R.id.toChatIv_FriendProfileFrag, "field 'toChatIv'", ImageView.class);
        viewToChatIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToChatIvClick();
            }
        });
        target.addToFavoritesIv = Utils.findRequiredViewAsType(source, R.id.addToFavoritesIv_FriendProfileFrag, "field 'addToFavoritesIv'", ImageView.class);
        target.myLirsCl = Utils.findRequiredViewAsType(source, R.id.myLirsCl_FriendProfileFrag, "field 'myLirsCl'", ConstraintLayout.class);
        target.myLirsRv = Utils.findRequiredViewAsType(source, R.id.myLirsRv_FriendProfileFrag, "field 'myLirsRv'", RecyclerView.class);
        target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_FriendProfileFrag, "field 'detailsTv'", TextView.class);
        target.blockUserTv = Utils.findRequiredViewAsType(source, R.id.blockUserTv_FriendProfileFrag, "field 'blockUserTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.blockUserCl_FriendProfileFrag, "field 'blockUserCl' and method 'onBlockUserClClick'");
        target.blockUserCl = Utils.castView(view, R.id.blockUserCl_FriendProfileFrag, "field 'blockUserCl'", ConstraintLayout.class);
        viewBlockUserCl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBlockUserClClick();
            }
        });
        target.complaintSv = Utils.findRequiredViewAsType(source, R.id.complaintSv_FriendProfileFrag, "field 'complaintSv'", NestedScrollView.class);
        target.avatarComplaintIv = Utils.findRequiredViewAsType(source, R.id.avatarComplaintIv_FriendProfileFrag, "field 'avatarComplaintIv'", ImageView.class);
        target.initialsComplaintTv = Utils.findRequiredViewAsType(source, R.id.initialsComplaintTv_FriendProfileFrag, "field 'initialsComplaintTv'", TextView.class);
        target.userNameComplaintTv = Utils.findRequiredViewAsType(source, R.id.userNameComplaintTv_FriendProfileFrag, "field 'userNameComplaintTv'", TextView.class);
        target.dateTimeComplaintTv = Utils.findRequiredViewAsType(source, R.id.dateTimeComplaintTv_FriendProfileFrag, "field 'dateTimeComplaintTv'", TextView.class);
        target.complaintSpn = Utils.findRequiredViewAsType(source, R.id.complaintSpn_FriendProfileFrag, "field 'complaintSpn'", Spinner.class);
        target.detailsComplaintEt = Utils.findRequiredViewAsType(source, R.id.detailsComplaintEt_FriendProfileFrag, "field 'detailsComplaintEt'", EditText.class);
        // progressBar and errorTv use shared ids without the dialog-specific suffix, so they bind
        // to whichever view with that id is found first under source.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
        // Close, audio call, video call, gratitude, show-lirs, complaint, complaint-close and
        // send-complaint views are bound only for clicks and get no field on the target.
        view = Utils.findRequiredView(source, R.id.closeIv_FriendProfileFrag, "method 'onCloseIvClick'");
        viewCloseIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseIvClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.audioCallIv_FriendProfileFrag, "method 'onAudioCallIvClick'");
        viewAudioCallIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAudioCallIvClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.videoCallIv_FriendProfileFrag, "method 'onVideoCallIvClick'");
        viewVideoCallIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVideoCallIvClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.gratitudeBtnTv_FriendProfileFrag, "method 'onGratitudeBtnTvClick'");
        viewGratitudeBtnTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGratitudeBtnTvClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.showLirsTv_FriendProfileFrag, "method 'onShowLirsTvClick'");
        viewShowLirsTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowLirsTvClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.complaintCl_FriendProfileFrag, "method 'onComplaintClClick'");
        viewComplaintCl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onComplaintClClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.complaintCloseIv_FriendProfileFrag, "method 'onComplaintCloseIvClick'");
        viewComplaintCloseIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onComplaintCloseIvClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.sendComplaintCl_FriendProfileFrag, "method 'onSendComplaintClClick'");
        viewSendComplaintCl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendComplaintClClick();
            }
        });
    }

    @Override
    public void unbind() {
        FriendProfileDlgFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the target's view fields means the fragment no longer holds views from a layout
        // that is being discarded.
        target.avatarIv = null;
        target.verifiedIv = null;
        target.userNameTv = null;
        target.saveContactTv = null;
        target.subscribersQtyTv = null;
        target.subscribeCl = null;
        target.subscribeTv = null;
        target.toChatIv = null;
        target.addToFavoritesIv = null;
        target.myLirsCl = null;
        target.myLirsRv = null;
        target.detailsTv = null;
        target.blockUserTv = null;
        target.blockUserCl = null;
        target.complaintSv = null;
        target.avatarComplaintIv = null;
        target.initialsComplaintTv = null;
        target.userNameComplaintTv = null;
        target.dateTimeComplaintTv = null;
        target.complaintSpn = null;
        target.detailsComplaintEt = null;
        target.progressBar = null;
        target.errorTv = null;

        // Each kept view gets a null listener before its reference is dropped, so a later tap
        // cannot reach the fragment's handlers.
        viewSaveContactTv.setOnClickListener(null);
        viewSaveContactTv = null;
        viewSubscribeCl.setOnClickListener(null);
        viewSubscribeCl = null;
        viewToChatIv.setOnClickListener(null);
        viewToChatIv = null;
        viewBlockUserCl.setOnClickListener(null);
        viewBlockUserCl = null;
        viewCloseIv.setOnClickListener(null);
        viewCloseIv = null;
        viewAudioCallIv.setOnClickListener(null);
        viewAudioCallIv = null;
        viewVideoCallIv.setOnClickListener(null);
        viewVideoCallIv = null;
        viewGratitudeBtnTv.setOnClickListener(null);
        viewGratitudeBtnTv = null;
        viewShowLirsTv.setOnClickListener(null);
        viewShowLirsTv = null;
        viewComplaintCl.setOnClickListener(null);
        viewComplaintCl = null;
        viewComplaintCloseIv.setOnClickListener(null);
        viewComplaintCloseIv = null;
        viewSendComplaintCl.setOnClickListener(null);
        viewSendComplaintCl = null;
    }
}
