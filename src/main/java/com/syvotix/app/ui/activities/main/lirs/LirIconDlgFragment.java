/*
 * Shows a full-screen dialog with a three-column grid of icons, where the user picks one and
 * confirms it. On view creation it first shows the icons read from the local database, then asks
 * the API manager to fetch icons and, if the call succeeds while the fragment is active, reads the
 * database again. Tapping a row stores that icon's id in the static iconId and moves the single
 * highlight to it. Done passes iconId to the listener and closes, or shows an alert while iconId
 * is still 0. The adapter reads the iconsList field directly, so each reload shows after
 * notifyDataSetChanged.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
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
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.IconItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LirIconDlgFragment extends BaseDialogFragment {

	public static final String N = "LirIconDlg: ";

	@BindView(R.id.iconsRw_LirIconDlgFrag) RecyclerView iconsRw;
	@BindView(R.id.errorTv) public TextView errorTv;

	public Animation showErrorAnimation;

	IconsAdapter adapter;
	List<IconItem> iconsList;
	LirCreateActivity activity;
	/**
	 * A value of 0 means no icon is chosen, and onDoneClClick refuses to confirm it.
	 */
	static int iconId;
	private ILirIconDlgFragment listener;
	/**
	 * Set to true in onViewCreated before start() runs, so the unboxing check in the fetch
	 * callback reads a value rather than null.
	 */
	Boolean isFragmentActive;

	/**
	 * iconId is static, not a fragment argument. Every instance shares whatever the most recent
	 * call set. listener is held by this instance only.
	 */
	public static LirIconDlgFragment newInstance(ILirIconDlgFragment newListener, int icon_id) {
		iconId = icon_id;
		LirIconDlgFragment fragment = new LirIconDlgFragment();
		fragment.listener = newListener;
		return fragment;
	}

	public interface ILirIconDlgFragment {
		void onIconSelected(int posId);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (LirCreateActivity) getActivity();
		// A dialog recreated by the system has no listener; the host's own handler takes its place.
		if (listener == null)
			listener = activity::getIcon;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_lir_icon, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Dialog dialog = getDialog();
		// With no dialog, nothing below runs: the grid gets no adapter and no fetch starts.
		if (dialog == null)
			return;
		Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		showErrorAnimation = Utils.getShowErrorAnimation(activity, errorTv);
		isFragmentActive = true;

		// An empty list is in place before the adapter is attached, so getItemCount has a list to
		// read before displayData replaces it.
		iconsList = new ArrayList<>();
		adapter = new IconsAdapter();
		iconsRw.setLayoutManager(new GridLayoutManager(getContext(), 3));
		iconsRw.setAdapter(adapter);
		// Cached icons appear at once, and start() reloads them when the fetch returns.
		displayData();
		start();
	}

	private void start() {
		Project.getProject().getAPIManager().fetchIcons(error -> {
			if (error != null) {
				// On error the message is shown as a banner and the current list stays as it is.
				showError(error.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
				return;
			}
			if (!isFragmentActive)
				return;
			displayData();
		});
	}

	@OnClick(R.id.backIv_LirIconDlgFrag)
	void onBackIvClick() {
		dismiss();
	}

	@OnClick(R.id.doneCl_LirIconDlgFrag)
	void onDoneClClick() {
		// 0 is the unselected value, both from newInstance and before any row is tapped.
		if (iconId == 0) {
			showError(getString(R.string.choose_icon2), this, IConstants.ERROR_TYPE.ALERT);
			return;
		}
		listener.onIconSelected(iconId);
		dismiss();
	}

	/**
	 * Clears the first selected item it finds and redraws only the two changed rows. For example,
	 * with item 2 selected and position 5 tapped, item 2 is cleared and redrawn, then item 5 is
	 * set and redrawn.
	 */
	private void selectItem(int position) {
		int lastSelectedIndex = -1;
		for (int i = 0; i < iconsList.size(); i++) {
			IconItem item = iconsList.get(i);
			if (item.getSelected()) {
				item.setSelected(false);
				lastSelectedIndex = i;
				break;
			}
		}
		if (lastSelectedIndex != -1)
			adapter.notifyItemChanged(lastSelectedIndex);
		iconsList.get(position).setSelected(true);
		adapter.notifyItemChanged(position);
	}

	private void displayData() {
		// The list is replaced by the database result, and the selected flag is set from iconId on
		// the first item whose id matches.
		iconsList = Project.getProject().getDBManager().getIcons();
		if (iconId != 0) {
			for (int i = 0; i < iconsList.size(); i++) {
				IconItem item = iconsList.get(i);
				if (item.getId() == iconId) {
					item.setSelected(true);
					break;
				}
			}
		}
		// When the grid or adapter is absent, only the list is refreshed and no view is touched.
		if (iconsRw == null || adapter == null)
			return;
		// An empty result hides the grid entirely instead of showing an empty area.
		iconsRw.setVisibility(iconsList.size() == 0 ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	class IconsAdapter extends RecyclerView.Adapter<IconsAdapter.ViewHolder> {

		class ViewHolder extends RecyclerView.ViewHolder {

			@BindView(R.id.mainCl_IconItem)ConstraintLayout mainCl;
			@BindView(R.id.iconBorderIv_IconItem) ImageView iconBorderIv;
			@BindView(R.id.iconIv_IconItem)ImageView iconIv;

			ViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = LirApplication.getAppContext();
			View view = LayoutInflater.from(context).inflate(R.layout.item_icon, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			IconItem item = iconsList.get(position);
			// The border drawable shows the selection state, so the highlight depends only on the
			// item's selected flag.
			holder.iconBorderIv.setImageDrawable(getResources().getDrawable(item.getSelected() ? R.drawable.ic_lir_icon_border_active : R.drawable.ic_lir_icon_border));
			// When isEmpty reports the path empty, a placeholder is shown; otherwise the image is
			// decoded from the file at that path.
			holder.iconIv.setImageDrawable(isEmpty(item.getIconPath()) ? Utils.getDrawable(R.drawable.ic_lir_icon_no_image) : Drawable.createFromPath(item.getIconPath()));
			// iconId is set before selectItem so Done sees the new choice. The position is the one
			// captured when this row was bound.
			holder.mainCl.setOnClickListener(view -> {
				iconId = item.getId();
				selectItem(position);
			});
		}

		@Override
		public int getItemCount() {
			return iconsList.size();
		}
	}
}
