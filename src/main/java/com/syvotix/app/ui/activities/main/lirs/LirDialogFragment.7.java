package com.syvotix.app.ui.activities.main.lirs;
import android.view.View;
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
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import com.makeramen.roundedimageview.RoundedImageView;
import java.util.List;

public class LirDialogFragment extends BaseDialogFragment implements OnKeyboardVisibilityListener {

    /**
     * Shared with ChatAdapter, which reads it directly as an inner class. The adapter keeps no
     * copy of its own, so this list is the only source of the row count.
     */
    List<MessageItem> messagesList;

    /**
     * A non-static inner class so it can reach messagesList. As a result, each adapter instance
     * holds a reference to its enclosing fragment.
     */
    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

        /**
         * Common base for all row holders, so code that handles rows can call releaseResources
         * without knowing the concrete type.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * RecyclerView.ViewHolder rejects a null itemView with IllegalArgumentException, so
             * every subclass must pass a real inflated row.
             */
            ViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Empty by default, so holders with nothing to free need not override it.
             */
            protected void releaseResources() {}
        }

        @Override
        public int getItemCount() {
            // messagesList is read here without a null check. It must be assigned before the
            // RecyclerView first asks for the count, or this throws NullPointerException. The
            // count is read live from the fragment's list, so every change to that list needs the
            // matching notify call. Otherwise RecyclerView's cached positions drift out of step
            // with the data.
            return messagesList.size();
        }

        /**
         * Each holder looks up its views by ID inside its own row, so the layout inflated for a
         * holder must contain every ID that holder declares. The same IDs repeat across holders,
         * but each holder binds a different set. For example, this holder binds answerCl and
         * statusLl, and ShowLirViewHolder does not.
         */
        class ShowMessageViewHolder extends ViewHolder {

            /**
             * Bound fields stay package-private because ButterKnife's generated binder assigns
             * them directly. A private or static field fails the build.
             */
            @BindView(R.id.answerCl_ChatFrag)
            ConstraintLayout answerCl;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.statusV_ChatFrag)
            View statusV;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.reImageIv_ChatFrag)
            ImageView reImageIv;

            @BindView(R.id.reUserNameTv_ChatFrag)
            TextView reUserNameTv;

            @BindView(R.id.reMessageTv_ChatFrag)
            TextView reMessageTv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.statusLl_ChatFrag)
            LinearLayout statusLl;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            ShowMessageViewHolder(View view) {
                super(view);
                // Every @BindView field here is required. If a declared ID is absent from view, or
                // the view's class does not fit the field type, bind throws IllegalStateException
                // instead of leaving the field null.
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Binds lirIv and has no answerCl, reply, statusV, statusLl or editedTv fields. Its layout
         * can leave those IDs out, but it must still contain all thirteen IDs bound below.
         */
        class ShowLirViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.lirIv_ChatFrag)
            ImageView lirIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            ShowLirViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Adds avatarCl, avatarIv, initialsTv, userNameTv and topSpaceForAvatarV on top of the
         * reply and status views. A layout used with this holder must carry all of them.
         */
        class ShowMultiMessageViewHolder extends ViewHolder {

            @BindView(R.id.answerCl_ChatFrag)
            ConstraintLayout answerCl;

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.topSpaceForAvatarV_ChatFrag)
            View topSpaceForAvatarV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.statusV_ChatFrag)
            View statusV;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.reImageIv_ChatFrag)
            ImageView reImageIv;

            @BindView(R.id.reUserNameTv_ChatFrag)
            TextView reUserNameTv;

            @BindView(R.id.reMessageTv_ChatFrag)
            TextView reMessageTv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.statusLl_ChatFrag)
            LinearLayout statusLl;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            /**
             * The message body here is a RelativeLayout, unlike the LinearLayout messageBodyLl in
             * ShowMessageViewHolder. The field type must match the class used in the layout, or
             * binding fails.
             */
            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;

            ShowMultiMessageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Same avatar and name views as ShowMultiMessageViewHolder, plus lirIv. It has no
         * answerCl, reply, statusV, statusLl, editedTv or topSpaceForAvatarV fields.
         */
        class ShowMultiLirViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.lirIv_ChatFrag)
            ImageView lirIv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;

            ShowMultiLirViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Exactly three image slots, each paired by index with its own video container and
         * duration text. For example, image1Iv goes with video1Cl and videoDuration1Tv, and slot 3
         * goes with image3Cl, video3Cl and videoDuration3Tv. A row always has these three slots,
         * whatever the item count.
         */
        class ShowMultiImagesViewHolder extends ViewHolder {

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.statusV_ChatFrag)
            View statusV;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.image1Iv_ChatFrag)
            ImageView image1Iv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.image2Iv_ChatFrag)
            ImageView image2Iv;

            @BindView(R.id.image3Cl_ChatFrag)
            ConstraintLayout image3Cl;

            @BindView(R.id.image3Iv_ChatFrag)
            ImageView image3Iv;

            @BindView(R.id.imagesQtyTv_ChatFrag)
            TextView imagesQtyTv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.video1Cl_ChatFrag)
            ConstraintLayout video1Cl;

            @BindView(R.id.videoDuration1Tv_ChatFrag)
            TextView videoDuration1Tv;

            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;

            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.video2Cl_ChatFrag)
            ConstraintLayout video2Cl;

            @BindView(R.id.videoDuration2Tv_ChatFrag)
            TextView videoDuration2Tv;

            @BindView(R.id.video3Cl_ChatFrag)
            ConstraintLayout video3Cl;

            @BindView(R.id.videoDuration3Tv_ChatFrag)
            TextView videoDuration3Tv;

            /**
             * Status views here sit in a ConstraintLayout (statusCl), not the LinearLayout
             * statusLl used by the text holders. The layout must match that type.
             */
            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            ShowMultiImagesViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Single-media counterpart of ShowMultiImagesViewHolder. It binds one imageCl with one
         * videoCl, videoPlayIv and videoDurationTv instead of three numbered slots.
         */
        class ShowMultiImageViewHolder extends ViewHolder {

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.statusV_ChatFrag)
            View statusV;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            /**
             * Declared as RoundedImageView, so the layout must use that class for
             * imageIv_ChatFrag. A plain ImageView there makes binding fail.
             */
            @BindView(R.id.imageIv_ChatFrag)
            RoundedImageView imageIv;

            @BindView(R.id.videoDurationTv_ChatFrag)
            TextView videoDurationTv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.videoPlayIv_ChatFrag)
            ImageView videoPlayIv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.videoCl_ChatFrag)
            ConstraintLayout videoCl;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.imageCl_ChatFrag)
            ConstraintLayout imageCl;

            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            ShowMultiImageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Shares the multi-row avatar and name set and adds locationTv. It has no reply, edited or
         * statusV fields.
         */
        class ShowMultiGeoViewHolder extends ViewHolder {

            @BindView(R.id.locationTv_ChatFrag)
            TextView locationTv;

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;

            ShowMultiGeoViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Same shared multi-row set as the geo holder, with fileSizeTv in place of locationTv.
         */
        class ShowMultiFileViewHolder extends ViewHolder {

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.fileSizeTv_ChatFrag)
            TextView fileSizeTv;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;

            ShowMultiFileViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Same shared multi-row set as the file holder, with phoneNumberTv in place of fileSizeTv.
         * A layout for it needs that ID as well.
         */
        class ShowMultiContactViewHolder extends ViewHolder {

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.phoneNumberTv_ChatFrag)
            TextView phoneNumberTv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;

            ShowMultiContactViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
