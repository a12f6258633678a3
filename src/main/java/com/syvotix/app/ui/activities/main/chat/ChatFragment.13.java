package com.syvotix.app.ui.activities.main.chat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import com.makeramen.roundedimageview.RoundedImageView;

public class ChatFragment extends BaseFragment implements OnKeyboardVisibilityListener, Animation.AnimationListener {

    /**
     * Non-static inner class, so every adapter holds a reference to its enclosing ChatFragment and
     * can only be created through a fragment instance.
     */
    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

        /**
         * Holder for file rows. The view ids repeat across holders, so each row layout must define
         * its own copy of every id its holder binds.
         */
        class ShowFileViewHolder extends ViewHolder {

            ShowFileViewHolder(@NonNull View itemView) {
                super(itemView);
                // Binding must follow super(itemView) because only itemView is searched; until
                // this call every @BindView field is null. Bindings are required by default, so
                // binding fails if the inflated layout lacks any listed id, and the layout and
                // this field list must change together.
                ButterKnife.bind(this,itemView);

            }

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyRl;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.fileSizeTv_ChatFrag)
            TextView fileSizeTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
        }

        /**
         * Same fields as the file holder except the file size view, with a phone number view
         * added.
         */
        class ShowContactViewHolder extends ViewHolder {

            ShowContactViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);

            }

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.phoneNumberTv_ChatFrag)
            TextView phoneNumberTv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyRl;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
        }

        /**
         * Same fields as the contact holder, with a location view in place of the phone number.
         */
        class ShowGeoViewHolder extends ViewHolder {

            ShowGeoViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);

            }

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.locationTv_ChatFrag)
            TextView locationTv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
        }

        /**
         * Common base for every row holder, so the adapter can be typed on one holder class while
         * each subclass binds the views of its own layout.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {

            ViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            /**
             * Hook for per-row cleanup. The base version does nothing, so a holder with nothing to
             * free need not override it.
             */
            protected void releaseResources() {

            }
        }

        /**
         * Widest holder. Besides the fields shared by all holders it binds the image, video and
         * status views and the edited marker.
         */
        class ShowImageViewHolder extends ViewHolder {

            @BindView(R.id.imageIv_ChatFrag)
            RoundedImageView imageIv;

            ShowImageViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
            }

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.imageCl_ChatFrag)
            ConstraintLayout imageCl;

            @BindView(R.id.videoCancelIv_ChatFrag)
            ImageView videoCancelIv;

            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.videoPlayIv_ChatFrag)
            ImageView videoPlayIv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.videoDurationTv_ChatFrag)
            TextView videoDurationTv;

            @BindView(R.id.statusV_ChatFrag)
            View statusV;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.videoCl_ChatFrag)
            ConstraintLayout videoCl;

            @BindView(R.id.videoStatusTv_ChatFrag)
            TextView videoStatusTv;

            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;

            @BindView(R.id.statusPb_ChatFrag)
            ProgressBar statusPb;

            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
        }

        /**
         * Binds three numbered thumbnail slots. Slot n uses imageNIv, videoNCl and
         * videoDurationNTv together, so adding or removing a slot means changing all three fields
         * and their ids in the layout.
         */
        class ShowImagesViewHolder extends ViewHolder {

            ShowImagesViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
            }

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;

            @BindView(R.id.image1Iv_ChatFrag)
            ImageView image1Iv;

            @BindView(R.id.image2Iv_ChatFrag)
            ImageView image2Iv;

            @BindView(R.id.imagesQtyTv_ChatFrag)
            TextView imagesQtyTv;

            @BindView(R.id.image3Cl_ChatFrag)
            ConstraintLayout image3Cl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.image3Iv_ChatFrag)
            ImageView image3Iv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.videoDuration1Tv_ChatFrag)
            TextView videoDuration1Tv;

            @BindView(R.id.videoDuration2Tv_ChatFrag)
            TextView videoDuration2Tv;

            @BindView(R.id.videoDuration3Tv_ChatFrag)
            TextView videoDuration3Tv;

            @BindView(R.id.statusV_ChatFrag)
            View statusV;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.video1Cl_ChatFrag)
            ConstraintLayout video1Cl;

            @BindView(R.id.video2Cl_ChatFrag)
            ConstraintLayout video2Cl;

            @BindView(R.id.video3Cl_ChatFrag)
            ConstraintLayout video3Cl;

            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;

            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
        }
    }
}
