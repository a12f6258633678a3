package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvotix.app.R;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import java.util.List;

public class LirActivity extends ImagesActivity implements OnKeyboardVisibilityListener {
    /**
     * Backing list for ChatAdapter. The adapter reads this field directly rather than holding its
     * own copy, so it must be assigned before the adapter is attached, and any change to it must
     * be reported to the adapter through the RecyclerView notify methods.
     */
    List<MessageItem> messagesList;

    /**
     * This is a non-static inner class so that it can reach the activity's messagesList.
     */
    public class ChatAdapter extends RecyclerView.Adapter<LirActivity.ChatAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // The item count always follows the current size of messagesList.
            return messagesList.size();
        }

        /**
         * Common base for the three row holders, so the adapter can be typed against a single
         * holder class.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {

            ViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * This does nothing here. Subclasses override it to free whatever a row holds before
             * the holder is reused or dropped.
             */
            protected void releaseResources() {
            }

        }

        class ShowMessageViewHolder extends ViewHolder {
            @BindView(R.id.answersCl_CommentItem)
            ConstraintLayout answersCl;
            @BindView(R.id.answersRv_CommentItem)
            RecyclerView answersRv;
            @BindView(R.id.answersTv_CommentItem)
            TextView answersTv;
            @BindView(R.id.arrowIv_CommentItem)
            ImageView arrowIv;
            @BindView(R.id.avatarIv_CommentItem)
            MyImageView avatarIv;
            @BindView(R.id.dateTimeTv_CommentItem)
            TextView dateTimeTv;
            @BindView(R.id.initialsTv_CommentItem)
            TextView initialsTv;
            @BindView(R.id.menuIv_CommentItem)
            ImageView menuIv;
            @BindView(R.id.messageBodyCl_CommentItem)
            ConstraintLayout messageBodyCl;
            @BindView(R.id.messageTv_CommentItem)
            TextView messageTv;
            @BindView(R.id.statusIv_CommentItem)
            ImageView statusIv;
            @BindView(R.id.userNameTv_CommentItem)
            TextView userNameTv;

            ShowMessageViewHolder(View itemView) {
                super(itemView);
                // Binding must run after super(). The @BindView fields stay null until it runs.
                // ButterKnife fails here if any listed id is missing from the inflated layout.
                ButterKnife.bind(this, itemView);
            }

        }

        /**
         * This row shows up to three media slots. Each slot has an image and a video overlay with
         * its own duration text, plus a quantity label.
         */
        class ShowImagesViewHolder extends ViewHolder {
            @BindView(R.id.answersCl_CommentItem)
            ConstraintLayout answersCl;
            @BindView(R.id.answersRv_CommentItem)
            RecyclerView answersRv;
            @BindView(R.id.answersTv_CommentItem)
            TextView answersTv;
            @BindView(R.id.arrowIv_CommentItem)
            ImageView arrowIv;
            @BindView(R.id.avatarIv_CommentItem)
            MyImageView avatarIv;
            @BindView(R.id.dateTimeTv_CommentItem)
            TextView dateTimeTv;
            @BindView(R.id.image1Iv_CommentItem)
            ImageView image1Iv;
            @BindView(R.id.image2Iv_CommentItem)
            ImageView image2Iv;
            @BindView(R.id.image3Cl_CommentItem)
            ConstraintLayout image3Cl;
            @BindView(R.id.image3Iv_CommentItem)
            ImageView image3Iv;
            @BindView(R.id.imagesQtyTv_CommentItem)
            TextView imagesQtyTv;
            @BindView(R.id.initialsTv_CommentItem)
            TextView initialsTv;
            @BindView(R.id.menuIv_CommentItem)
            ImageView menuIv;
            @BindView(R.id.messageBodyCl_CommentItem)
            ConstraintLayout messageBodyCl;
            @BindView(R.id.messageTv_CommentItem)
            TextView messageTv;
            @BindView(R.id.statusIv_CommentItem)
            ImageView statusIv;
            @BindView(R.id.userNameTv_CommentItem)
            TextView userNameTv;
            @BindView(R.id.video1Cl_CommentItem)
            ConstraintLayout video1Cl;
            @BindView(R.id.video2Cl_CommentItem)
            ConstraintLayout video2Cl;
            @BindView(R.id.video3Cl_CommentItem)
            ConstraintLayout video3Cl;
            @BindView(R.id.videoDuration1Tv_CommentItem)
            TextView videoDuration1Tv;
            @BindView(R.id.videoDuration2Tv_CommentItem)
            TextView videoDuration2Tv;
            @BindView(R.id.videoDuration3Tv_CommentItem)
            TextView videoDuration3Tv;

            /**
             * The layout inflated for this holder must contain every id bound above, each with a
             * matching view type.
             */
            ShowImagesViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }

        /**
         * This row shows a single media item. It adds video play and cancel controls, a status
         * text and a progress bar to the common fields.
         */
        class ShowImageViewHolder extends ViewHolder {
            @BindView(R.id.answersCl_CommentItem)
            ConstraintLayout answersCl;
            @BindView(R.id.answersRv_CommentItem)
            RecyclerView answersRv;
            @BindView(R.id.answersTv_CommentItem)
            TextView answersTv;
            @BindView(R.id.arrowIv_CommentItem)
            ImageView arrowIv;
            @BindView(R.id.avatarIv_CommentItem)
            MyImageView avatarIv;
            @BindView(R.id.dateTimeTv_CommentItem)
            TextView dateTimeTv;
            @BindView(R.id.imageIv_CommentItem)
            ImageView imageIv;
            @BindView(R.id.initialsTv_CommentItem)
            TextView initialsTv;
            @BindView(R.id.menuIv_CommentItem)
            ImageView menuIv;
            @BindView(R.id.messageBodyCl_CommentItem)
            ConstraintLayout messageBodyCl;
            @BindView(R.id.messageTv_CommentItem)
            TextView messageTv;
            @BindView(R.id.statusIv_CommentItem)
            ImageView statusIv;
            @BindView(R.id.statusPb_CommentItem)
            ProgressBar statusPb;
            @BindView(R.id.userNameTv_CommentItem)
            TextView userNameTv;
            @BindView(R.id.videoCancelIv_CommentItem)
            ImageView videoCancelIv;
            @BindView(R.id.videoCl_CommentItem)
            ConstraintLayout videoCl;
            @BindView(R.id.videoDurationTv_CommentItem)
            TextView videoDurationTv;
            @BindView(R.id.videoPlayIv_CommentItem)
            ImageView videoPlayIv;
            @BindView(R.id.videoStatusTv_CommentItem)
            TextView videoStatusTv;

            ShowImageViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }

    }
}
