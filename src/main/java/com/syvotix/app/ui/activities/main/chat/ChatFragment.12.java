package com.syvotix.app.ui.activities.main.chat;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvotix.app.R;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import com.makeramen.roundedimageview.RoundedImageView;
import java.util.List;

/**
 * Acts as its own keyboard-visibility and animation listener, so callbacks for both arrive on this
 * fragment instance.
 */
public class ChatFragment extends BaseFragment implements OnKeyboardVisibilityListener, Animation.AnimationListener {

    /**
     * Backing list for ChatAdapter, which reads this field directly rather than keeping a copy. It
     * must be assigned before the adapter is asked for its count, or getItemCount throws
     * NullPointerException. After any change, the adapter must be notified so RecyclerView's view
     * of the rows stays in step with this list.
     */
    List<MessageItem> messagesList;

    /**
     * Non-static inner class: every adapter holds a reference to its ChatFragment and can only be
     * created through one. It sees messagesList through that reference.
     */
    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // Read on every call, so the count always matches the list at that moment. An empty
            // list gives zero rows.
            return messagesList.size();
        }
        
        /**
         * Common base for every row type, so the adapter is typed on one holder class and
         * releaseResources can be called on any holder without knowing its subtype. The item
         * layouts reuse the same id names. Each holder looks ids up only inside its own itemView,
         * so an id repeated across layouts never collides.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {

            // Hook for subclasses; does nothing by default.
            protected void releaseResources() {}

            /**
             * Package-private, so only holders declared here can call it. RecyclerView.ViewHolder
             * rejects a null itemView with IllegalArgumentException.
             */
            ViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Smallest holder: no avatar, status, forward or tail views. Its layout needs only these
         * four ids.
         */
        class ShowNotificationViewHolder extends ViewHolder {

            /**
             * ButterKnife casts each found view to the declared field type. The class in the
             * layout must match it, or binding fails with ClassCastException.
             */
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            /**
             * Binding runs after super so the holder is fully constructed first.
             */
            ShowNotificationViewHolder(View view) {
                super(view);
                // Every @BindView here is required. If any id is absent from the inflated layout,
                // this call throws, so the field list and the layout must change together. The
                // same applies to every holder below.
                ButterKnife.bind(this, view);
            }

        }

        /**
         * Widest text holder. It carries avatar and user-name views plus reply preview (answerCl
         * and the re* views), link preview (the site* views and webLinkCl) and forward views.
         */
        class ShowMultiMessageViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.topSpaceForAvatarV_ChatFrag)
            View topSpaceForAvatarV;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.statusV_ChatFrag)
            View statusV;
            @BindView(R.id.statusLl_ChatFrag)
            LinearLayout statusLl;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.answerCl_ChatFrag)
            ConstraintLayout answerCl;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.reImageIv_ChatFrag)
            ImageView reImageIv;
            @BindView(R.id.reUserNameTv_ChatFrag)
            TextView reUserNameTv;
            @BindView(R.id.reMessageTv_ChatFrag)
            TextView reMessageTv;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.siteDescriptionTv_ChatFrag)
            TextView siteDescriptionTv;
            @BindView(R.id.siteTitleTv_ChatFrag)
            TextView siteTitleTv;
            @BindView(R.id.siteNameTv_ChatFrag)
            TextView siteNameTv;
            /**
             * The declared type, not the field name, is what must match the view behind this id.
             */
            @BindView(R.id.webLinkLl_ChatFrag)
            LinearLayout webLinkCl;
            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
            @BindView(R.id.siteImageIv_ChatFrag)
            ImageView siteImageIv;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMultiMessageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

        }


        /**
         * Same header, avatar and forward views as ShowMultiMessageViewHolder, plus lirIv. It has
         * no reply or link-preview views.
         */
        class ShowMultiLirViewHolder extends ViewHolder {

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.lirIv_ChatFrag)
            ImageView lirIv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMultiLirViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Binds exactly three image slots and three video slots, each with its own duration label,
         * plus imagesQtyTv. Because every binding is required, the layout must contain all three
         * slots even when fewer items are shown.
         */
        class ShowMultiImagesViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.image1Iv_ChatFrag)
            ImageView image1Iv;
            @BindView(R.id.imagesQtyTv_ChatFrag)
            TextView imagesQtyTv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.image2Iv_ChatFrag)
            ImageView image2Iv;
            @BindView(R.id.image3Iv_ChatFrag)
            ImageView image3Iv;
            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
            @BindView(R.id.image3Cl_ChatFrag)
            ConstraintLayout image3Cl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.statusV_ChatFrag)
            View statusV;
            @BindView(R.id.video1Cl_ChatFrag)
            ConstraintLayout video1Cl;
            @BindView(R.id.video2Cl_ChatFrag)
            ConstraintLayout video2Cl;
            @BindView(R.id.video3Cl_ChatFrag)
            ConstraintLayout video3Cl;
            @BindView(R.id.videoDuration1Tv_ChatFrag)
            TextView videoDuration1Tv;
            @BindView(R.id.videoDuration2Tv_ChatFrag)
            TextView videoDuration2Tv;
            @BindView(R.id.videoDuration3Tv_ChatFrag)
            TextView videoDuration3Tv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMultiImagesViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Single-media holder. imageIv and videoCl share one row, and videoPlayIv and
         * videoDurationTv belong to the video case.
         */
        class ShowMultiImageViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.videoCl_ChatFrag)
            ConstraintLayout videoCl;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.imageCl_ChatFrag)
            ConstraintLayout imageCl;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            /**
             * The layout must declare RoundedImageView here, not a plain ImageView, or the cast in
             * ButterKnife.bind fails.
             */
            @BindView(R.id.imageIv_ChatFrag)
            RoundedImageView imageIv;
            @BindView(R.id.videoDurationTv_ChatFrag)
            TextView videoDurationTv;
            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;
            @BindView(R.id.videoPlayIv_ChatFrag)
            ImageView videoPlayIv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.statusV_ChatFrag)
            View statusV;
            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMultiImageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Same header, avatar and forward views as the other multi holders, plus locationTv.
         */
        class ShowMultiGeoViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.locationTv_ChatFrag)
            TextView locationTv;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMultiGeoViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Same header, avatar and forward views as the other multi holders, plus fileSizeTv.
         */
        class ShowMultiFileViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.fileSizeTv_ChatFrag)
            TextView fileSizeTv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMultiFileViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Same header, avatar and forward views as the other multi holders, plus phoneNumberTv.
         */
        class ShowMultiContactViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.phoneNumberTv_ChatFrag)
            TextView phoneNumberTv;
            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            ShowMultiContactViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }


        /**
         * Text holder with reply and link-preview views like ShowMultiMessageViewHolder, but
         * without avatarCl, avatarIv, initialsTv or userNameTv. Its layout therefore does not need
         * those ids.
         */
        class ShowMessageViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.answerCl_ChatFrag)
            ConstraintLayout answerCl;
            @BindView(R.id.reImageIv_ChatFrag)
            ImageView reImageIv;
            @BindView(R.id.reUserNameTv_ChatFrag)
            TextView reUserNameTv;
            @BindView(R.id.reMessageTv_ChatFrag)
            TextView reMessageTv;
            @BindView(R.id.siteDescriptionTv_ChatFrag)
            TextView siteDescriptionTv;
            @BindView(R.id.siteTitleTv_ChatFrag)
            TextView siteTitleTv;
            @BindView(R.id.siteNameTv_ChatFrag)
            TextView siteNameTv;
            @BindView(R.id.webLinkLl_ChatFrag)
            LinearLayout webLinkCl;
            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
            @BindView(R.id.siteImageIv_ChatFrag)
            ImageView siteImageIv;
            @BindView(R.id.statusV_ChatFrag)
            View statusV;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.statusLl_ChatFrag)
            LinearLayout statusLl;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMessageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

        }

        /**
         * Counterpart of ShowMultiLirViewHolder without avatar or user-name views. It uses
         * messageBodyLl where the multi variant uses messageBodyRl, so the two layouts differ in
         * that container class.
         */
        class ShowLirViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.lirIv_ChatFrag)
            ImageView lirIv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowLirViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
