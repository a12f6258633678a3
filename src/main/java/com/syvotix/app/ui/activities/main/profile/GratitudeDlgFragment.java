/*
 * Shows a full-screen dialog where the user picks one of nine fixed entries to send as thanks to
 * the friend whose id comes from newInstance. Tapping a row's send button stores the row's amount
 * in points and opens the confirmation panel. That panel's send button opens AddBalanceActivity
 * when points exceeds the shown balance pointsAll. Otherwise it calls the API and, on success,
 * shows a thanks panel whose OK button closes the dialog. The balance is first read from the local
 * database, then refreshed through an API callback that reads the database again; screenCl is
 * shown and hidden together with whichever panel is open.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.app.Dialog;
import android.content.Intent;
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
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.syvotix.app.main.dto.BalanceItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class GratitudeDlgFragment extends BaseDialogFragment {

	public static final String N = "GratitudeDlg";

	GratitudeAdapter adapter;
	List<BalanceItem> list;
	private static final String ARG_FRIEND_ID = "friendId";
	/**
	 * Each instance holds its own value, read from the fragment arguments set by newInstance.
	 */
	int friendId;
	/**
	 * Amount of the most recently tapped row; both the confirmation text and the send step read
	 * it.
	 */
	int points;
	/**
	 * Balance last written by showBalance; it is compared with points to choose between sending
	 * and topping up.
	 */
	int pointsAll;
	/**
	 * Active user id, set in onViewCreated before either balance method uses it.
	 */
	int userId;

	public Animation showErrorAnimation;
	Boolean isFragmentActive;

	@BindView(R.id.balanceTv_GratitudeDlgFrag) TextView balanceTv;
	@BindView(R.id.itemsRv_GratitudeDlgFrag) RecyclerView itemsRv;
	@BindView(R.id.screenCl_GratitudeDlgFrag) ConstraintLayout screenCl;
	@BindView(R.id.sendDlgCl_GratitudeDlgFrag) ConstraintLayout sendDlgCl;
	@BindView(R.id.textSendDlgTv_GratitudeDlgFrag) TextView textSendDlgTv;
	@BindView(R.id.sendBtnTv_GratitudeDlgFrag) TextView sendBtnTv;
	@BindView(R.id.thanksDlgCl_GratitudeDlgFrag) ConstraintLayout thanksDlgCl;
	@BindView(R.id.textThanksDlgTv_GratitudeDlgFrag) TextView textThanksDlgTv;
	@BindView(R.id.errorTv) public TextView errorTv;

	public static GratitudeDlgFragment newInstance(int friendIdL){
		GratitudeDlgFragment fragment = new GratitudeDlgFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_FRIEND_ID, friendIdL);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, friendId keeps its default of 0.
		if (getArguments() != null) friendId = getArguments().getInt(ARG_FRIEND_ID);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_gratitude, container, false);
		unbinder = ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		L.log(N, "onViewCreated()", IConstants.PR_SHOW, "Profile", 1);

		Dialog dialog = getDialog();  // Full-screen dialog on a white background
		// With no dialog, the method returns here, so the list, adapter, user id and balance are
		// never set up.
		if(dialog == null) return;
		Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// All three overlays start hidden; checkAndGiveThanks and giveThanks show them on demand.
		sendDlgCl.setVisibility(View.GONE);
		thanksDlgCl.setVisibility(View.GONE);
		screenCl.setVisibility(View.GONE);

		showErrorAnimation = Utils.getShowErrorAnimation(getContext(), errorTv);
		isFragmentActive = true;
		// list must be a new empty list before displayData runs, because getItems appends to it
		// instead of replacing it.
		list = new ArrayList<>();
		adapter = new GratitudeAdapter();
		itemsRv.setLayoutManager(new LinearLayoutManager(getContext()));
		itemsRv.setItemAnimator(null);
		itemsRv.setAdapter(adapter);
		displayData();

		userId = Project.getProject().getUserManager().getActiveUserId();
		// The cached balance is shown at once. getBalance then asks the server and shows the
		// database value again when the callback succeeds; on error the cached value stays and an
		// alert is shown.
		showBalance();
		getBalance();
	}

	private void getBalance(){
		Project.getProject().getAPIManager().fetchBalance(userId, error -> {
			if (error != null) {
				showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
				return;
			}
			showBalance();
		});
	}

	private void showBalance() {
		BalanceItem item = Project.getProject().getDBManager().getBalance(userId);
		// A missing stored row counts as a balance of 0, so every positive amount is then treated
		// as more than the balance.
		int pointsTotal = (item == null) ? 0 : item.getPoints();
		pointsAll = pointsTotal;
		balanceTv.setText(String.valueOf(pointsTotal));
	}

	@OnClick(R.id.backIv_GratitudeDlgFrag)
	void onBackIvClick() {
		dismiss();
	}

	@OnClick(R.id.sendBtnTv_GratitudeDlgFrag)
	void onSendBtnTvClick() {
		sendDlgCl.setVisibility(View.GONE);
		screenCl.setVisibility(View.GONE);

		// The balance is checked again here because it may have been refreshed after the panel
		// opened. For example, points 500 with pointsAll 250 opens AddBalanceActivity, while 250
		// with 250 sends.
		if(points > pointsAll){
			L.log(N, "onSendBtnTvClick(): friendId = " + friendId + " : points = " +
					points + " > " + pointsAll + " = pointsAll : -> AddBalanceActivity", IConstants.PR_SHOW, "Profile");
			startActivity(new Intent(getContext(), AddBalanceActivity.class));
		} else {
			giveThanks();
		}
	}

	@OnClick(R.id.cancelBtnTv_GratitudeDlgFrag)
	void onCancelBtnTvClick() {
		sendDlgCl.setVisibility(View.GONE);
		screenCl.setVisibility(View.GONE);
	}

	@OnClick(R.id.okBtnTv_GratitudeDlgFrag)
	void onOkBtnTvClick() {
		thanksDlgCl.setVisibility(View.GONE);
		screenCl.setVisibility(View.GONE);
		dismiss();
	}

	private void checkAndGiveThanks(){
		if(points > pointsAll){
			L.log(N, "giveThanks(): friendId = " + friendId + " : points = " +
					points + " > " + pointsAll + " = pointsAll : -> return", IConstants.PR_SHOW, "Profile");
			// Uses the same test as at send time, but here it only chooses the panel text and
			// button label; nothing is sent until the panel's send button is tapped.
			textSendDlgTv.setText(getString(R.string.replenish_gratitude));
			sendBtnTv.setText(getString(R.string.replenish));
		} else {
			textSendDlgTv.setText(Utils.getString(getString(R.string.send_gratitude), points));
			sendBtnTv.setText(getString(R.string.send));
		}
		sendDlgCl.setVisibility(View.VISIBLE);
		screenCl.setVisibility(View.VISIBLE);
	}

	private void giveThanks(){
		// A new random id is made for each send attempt and passed to the API with the friend,
		// amount and user.
		String uid = UUID.randomUUID().toString();
		L.log(N, "giveThanks(): Start : friendId = " + friendId + " : points = " + points +
				" : pointsAll = " + pointsAll + " : uid = " + uid, IConstants.PR_SHOW, "Profile");
		showProgress(true);
		Project.getProject().getAPIManager().giveThanks(friendId, points, uid, userId, error -> {
			// Progress is hidden first in the callback, so it clears on both error and success.
			showProgress(false);
			if(error != null){
				showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
				return;
			}
			L.log(N, "giveThanks(): End", IConstants.PR_SHOW, "Profile");
			// After success the balance is re-read from the database, so the next comparison uses
			// the newly stored value.
			showBalance();
			String name = Project.getProject().getDBManager().getUserNameById(friendId);
			// The thanks message combines the amount formatted by getValidCoinsQtyStr with the
			// friend's name stored locally.
			String text = Utils.getString(getString(R.string.replenish_gratitude2), Utils.getValidCoinsQtyStr(points), name);
			textThanksDlgTv.setText(text);
			screenCl.setVisibility(View.VISIBLE);
			thanksDlgCl.setVisibility(View.VISIBLE);
		});
	}

	private void displayData() {
		list = getItems();
		L.log(N, "displayData(): size = " + list.size(), IConstants.PR_SHOW, "Profile");
		// The guard matters only if this is called before the adapter or list view exists;
		// onViewCreated sets both first.
		if(adapter == null || itemsRv == null) {
			return;
		}
		itemsRv.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Appends nine fixed entries to the current list and returns that same list, so each extra
	 * call would add nine more rows.
	 */
	private List<BalanceItem> getItems() {
		list.add(new BalanceItem(0, 1, 0, 0, 0));
		list.add(new BalanceItem(0, 10, 0, 0, 0));
		list.add(new BalanceItem(0, 50, 0, 0, 0));
		list.add(new BalanceItem(0, 100, 0, 0, 0));
		list.add(new BalanceItem(0, 250, 0, 0, 0));
		list.add(new BalanceItem(0, 500, 0, 0, 0));
		list.add(new BalanceItem(0, 1000, 0, 0, 0));
		list.add(new BalanceItem(0, 5000, 0, 0, 0));
		list.add(new BalanceItem(0, 10000, 0, 0, 0));
		return list;
	}

	class GratitudeAdapter extends RecyclerView.Adapter<GratitudeAdapter.ViewHolder> {

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Rows are inflated with the application context, not the fragment's context.
			LayoutInflater inflater = LayoutInflater.from(LirApplication.getAppContext());
			View item_view = inflater.inflate(R.layout.item_gratitude, parent, false);
			return new ViewHolder(item_view);
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			final BalanceItem item = list.get(position);
			holder.coinsQtyTv.setText(String.valueOf(item.getPoints()));
			// Only the last row shows its spacer; with nine items, that is position 8.
			holder.spaceCl.setVisibility(position == list.size() - 1 ? View.VISIBLE : View.GONE);
			// The listener is replaced on every bind, so a recycled row always sends the amount of
			// the item it now shows.
			holder.sendBtnTv.setOnClickListener(v -> {
				points = item.getPoints();
				checkAndGiveThanks();
			});
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {

			@BindView(R.id.coinsQtyTv_GratitudeItem) TextView coinsQtyTv;
			@BindView(R.id.sendBtnTv_GratitudeItem) TextView sendBtnTv;
			@BindView(R.id.spaceCl_GratitudeItem) ConstraintLayout spaceCl;

			ViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}
	}
}
