/*
 * Shows a full-screen dialog with the active user's and a friend's avatars, and lets the user open
 * a chat with that friend. The friend id travels in the fragment arguments and is read back in
 * onCreate, together with the active user id. onViewCreated uses both ids to load the avatars, and
 * openChat uses them to find or create the chat before switching the host activity to a
 * ChatFragment.
 */
package com.syvotix.app.ui.activities.main.likes;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;

import java.util.Objects;

public class MatchDlgFragment extends BaseDialogFragment {

  public static final String N = "MatchDlg";

  @BindView(R.id.avatarIv_MatchDlgFrag)                        ImageView avatarIv;

  @BindView(R.id.friendAvatarIv_MatchDlgFrag)                  ImageView friendAvatarIv;

  MainActivity activity;

  int userId;

  int friendId;

  public MatchDlgFragment() {
  }

  /**
   * The id goes into both the field and the arguments. Only the arguments survive when the system
   * recreates the fragment through the empty constructor, which is why onCreate reads the id back.
   */
  public MatchDlgFragment(int friendId) {
    this.friendId = friendId;
    Bundle args = new Bundle();
    args.putInt("friend_id", friendId);
    setArguments(args);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    L.log(N, "onCreate()", IConstants.LS_SAVE, "Likes", 1);
    // The field value is the default, so missing arguments leave friendId as it is. With the empty
    // constructor and no arguments it stays 0, and the chat button then does nothing.
    if (getArguments() != null) friendId = getArguments().getInt("friend_id", friendId);
    // Any host other than MainActivity makes this cast throw ClassCastException.
    activity = (MainActivity) getActivity();
    userId = Project.getProject().getUserManager().getActiveUserId();
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_match, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Dialog dialog = getDialog();
    // getDialog is null when the fragment is shown as an ordinary fragment; the window and avatars
    // are then left untouched.
    if (dialog == null) return;
    // A transparent background plus MATCH_PARENT in both directions lets the layout cover the
    // whole screen.
    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    int avatarId = Project.getProject().getDBManager().getUserAvatarIdById(userId);
    int friendAvatarId = Project.getProject().getDBManager().getUserAvatarIdById(friendId);
    L.log(N, "onViewCreated(): userId = " + userId + " : avatarId = " + avatarId + " : friendId = " + friendId + " : friendAvatarId = " + friendAvatarId, IConstants.LS_SAVE, "Likes", 1);

    // An avatar id of 0 hides the image instead of loading it. The two avatars are handled
    // separately, so one can show without the other.
    if (avatarId != 0) {
      avatarIv.setVisibility(View.VISIBLE);
      putImage(avatarId, avatarIv, 3);
    }
    else avatarIv.setVisibility(View.GONE);
    if (friendAvatarId != 0) {
      friendAvatarIv.setVisibility(View.VISIBLE);
      putImage(friendAvatarId, friendAvatarIv, 3);
    }
    else friendAvatarIv.setVisibility(View.GONE);
  }

  @OnClick(R.id.toChatBtnTv_MatchDlgFrag) void onToChatBtnTvClick() {
    L.log(N, "onToChatBtnTvClick(): friendId = " + friendId, IConstants.LS_SAVE, "Likes", 1);
    if (friendId == 0) return;
    openChat(friendId);
  }

  public void openChat(int friendId) {
    L.log(N, "openChat(): friendId = " + friendId, IConstants.LS_SAVE, "Likes", 1);
    // Returns early for 0 and for -200 without any lookup.
    if (friendId == 0) return;
    else if (friendId == -200) return;

    // A chatId of 0 means no local chat was found, so createChat is requested; otherwise the
    // existing chat opens at once.
    int chatId = Project.getProject().getDBManager().getChatIdByFriendId(userId, friendId);
    if (chatId != 0) {
      dismiss();
      Fragment fragment = new ChatFragment();
      Bundle data = new Bundle();
      data.putInt("chat_id", chatId);
      data.putInt("friend_id", friendId);
      fragment.setArguments(data);
      activity.changeFragment(fragment, "ChatFragment");
    }
    else Project.getProject().getAPIManager().createChat(friendId, (c_chatId, error) -> {
      // On error an alert is shown and the dialog stays open. On success the same ChatFragment
      // setup runs with the returned id.
      if (error != null) activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
      else {
        dismiss();
        Fragment fragment = new ChatFragment();
        Bundle data = new Bundle();
        data.putInt("chat_id", c_chatId);
        data.putInt("friend_id", friendId);
        fragment.setArguments(data);
        activity.changeFragment(fragment, "ChatFragment");
      }
    });
  }

  @OnClick(R.id.closeIv_MatchDlgFrag) void onCloseIvClick() {
    dismiss();
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
  }
}
