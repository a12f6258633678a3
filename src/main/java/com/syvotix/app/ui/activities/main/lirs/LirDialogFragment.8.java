package com.syvotix.app.ui.activities.main.lirs;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import com.makeramen.roundedimageview.RoundedImageView;

public class LirDialogFragment extends BaseDialogFragment implements OnKeyboardVisibilityListener  {

    /**
     * Every holder below looks up views by the same shared id names, so each row layout must
     * declare the ids its holder binds.
     */
    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

        /**
         * Base for every chat row holder. Being a non-static inner class, each holder keeps a
         * reference to its ChatAdapter and, through it, to the enclosing LirDialogFragment.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {

            ViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Does nothing by default. A subclass overrides it only when its row holds something
             * that must be freed; none of the holders here do.
             */
            protected void releaseResources() {
            }
        }

        /**
         * Holder for a single-image row. Besides the text and status views, it holds the video
         * controls and the sending progress, so the layout must contain all of them.
         */
        class ShowImageViewHolder extends ViewHolder {

            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;
            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.statusV_ChatFrag)
            View statusV;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.imageIv_ChatFrag)
            RoundedImageView imageIv;
            @BindView(R.id.imageCl_ChatFrag)
            ConstraintLayout imageCl;
            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
            @BindView(R.id.videoPlayIv_ChatFrag)
            ImageView videoPlayIv;
            @BindView(R.id.videoStatusTv_ChatFrag)
            TextView videoStatusTv;
            @BindView(R.id.videoCancelIv_ChatFrag)
            ImageView videoCancelIv;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.videoDurationTv_ChatFrag)
            TextView videoDurationTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.statusPb_ChatFrag)
            ProgressBar statusPb;
            @BindView(R.id.videoCl_ChatFrag)
            ConstraintLayout videoCl;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;

            ShowImageViewHolder(View v) {
                super(v);
                // Binding has to run here, right after super, so that every @BindView field is set
                // before the adapter fills the row. Each field is required, so ButterKnife throws
                // if the inflated layout lacks any of these ids.
                ButterKnife.bind(this, v);
            }
        }

        /**
         * Holder for a multi-item row with three image slots. Each slot has its own video overlay
         * and duration text, and imagesQtyTv shows the count.
         */
        class ShowImagesViewHolder extends ViewHolder {

            @BindView(R.id.containerCl_ChatFrag)
            ConstraintLayout containerCl;
            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;
            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.statusV_ChatFrag)
            View statusV;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.image1Iv_ChatFrag)
            ImageView image1Iv;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.image2Iv_ChatFrag)
            ImageView image2Iv;
            @BindView(R.id.image3Iv_ChatFrag)
            ImageView image3Iv;
            @BindView(R.id.image3Cl_ChatFrag)
            ConstraintLayout image3Cl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.imagesQtyTv_ChatFrag)
            TextView imagesQtyTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;
            @BindView(R.id.video1Cl_ChatFrag)
            ConstraintLayout video1Cl;
            @BindView(R.id.videoDuration1Tv_ChatFrag)
            TextView videoDuration1Tv;
            @BindView(R.id.video2Cl_ChatFrag)
            ConstraintLayout video2Cl;
            @BindView(R.id.videoDuration2Tv_ChatFrag)
            TextView videoDuration2Tv;
            @BindView(R.id.video3Cl_ChatFrag)
            ConstraintLayout video3Cl;
            @BindView(R.id.videoDuration3Tv_ChatFrag)
            TextView videoDuration3Tv;

            /**
             * Binds this holder's fields to views inside v. The types here must match the layout's
             * view classes, or the bind fails with a cast error.
             */
            ShowImagesViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        /**
         * Holder for a location row. It binds no messageLl, statusV or statusCl, so its layout may
         * leave those out.
         */
        class ShowGeoViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.locationTv_ChatFrag)
            TextView locationTv;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            ShowGeoViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        /**
         * Holder for a file row. Unlike the image holders, it shows the size in fileSizeTv and has
         * no status container or video views.
         */
        class ShowFileViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            /**
             * The field is named messageBodyRl, but it is bound to the messageBodyLl id as a
             * LinearLayout. Code using this holder must use that name.
             */
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyRl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.fileSizeTv_ChatFrag)
            TextView fileSizeTv;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            ShowFileViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        /**
         * Holder for a contact row. It has the same views as the file row, with phoneNumberTv in
         * place of the size text.
         */
        class ShowContactViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyRl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.phoneNumberTv_ChatFrag)
            TextView phoneNumberTv;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            ShowContactViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }
    }
}
