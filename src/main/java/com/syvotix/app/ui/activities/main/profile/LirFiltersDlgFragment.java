/*
 * Shows a full-screen dialog that lists categories the user can toggle as filters, and saves the
 * choice to the local database. Categories and saved filters are read from the database into
 * listAll and filtersIds, then read once more after the API fetch of categories succeeds. Taps
 * toggle isSelected on the shared item objects. Apply writes only the differences between that
 * selection and filtersIds, then reports 1 to the static listener; close reports 0 without saving.
 * The listener must be set through newInstance before either button is used.
 */
package com.syvotix.app.ui.activities.main.profile;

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
import com.syvotix.app.main.dto.FiltersUIItem;
import com.syvotix.app.main.dto.LirCategoryItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class LirFiltersDlgFragment extends BaseDialogFragment {

	public static final String N = "LirFilters";
	/**
	 * Static, so it survives recreation of the fragment. newInstance overwrites it, and onDestroy
	 * clears it unless the activity is changing configuration.
	 */
	private static ILirFiltersDlgFragment listener;
	int userId;
	@BindView(R.id.categoriesRv_LirFiltersDlgFrag)
	RecyclerView categoriesRv;
	CategoriesAdapter adapter;
	/**
	 * list is a new ArrayList over the same item objects as listAll, so a toggle made through
	 * listAll is what the adapter shows.
	 */
	List<LirCategoryItem> list, listAll;
	/**
	 * Holds the category ids that had saved filters at the last displayData; save compares the
	 * selections against this snapshot.
	 */
	List<Integer> filtersIds;

	@BindView(R.id.nothingFoundTv_LirFiltersDlgFrag)
	TextView nothingFoundTv;

	@BindView(R.id.errorTv)
	public TextView errorTv;
	public Animation showErrorAnimation;

	MainActivity activity;
	Boolean startFlag;

	public static LirFiltersDlgFragment newInstance(ILirFiltersDlgFragment listener) {
		LirFiltersDlgFragment.listener = listener;
		return new LirFiltersDlgFragment();
	}

	public interface ILirFiltersDlgFragment {
		void onSetFilters(int state);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.log(N, "onCreate()", IConstants.T_SAVE, "Tape", 1);
		activity = (MainActivity)getActivity();
		userId = Project.getProject().getUserManager().getActiveUserId();
		startFlag = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (activity == null || !activity.isChangingConfigurations()) {
			listener = null;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_lir_filters, container, false);
		unbinder = ButterKnife.bind(this, v);
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		L.log(N, "onViewCreated()", IConstants.T_SAVE, "Tape", 1);
		Dialog d = getDialog();
		if (d == null) {
			return;
		}

		// The window is made white and full size, and is allowed to extend past the screen limits.
		Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		d.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		showErrorAnimation = Utils.getShowErrorAnimation(activity, errorTv);

		loadControls();
	}

	/**
	 * The lists and adapter must exist before displayData, which clears list and reads adapter.
	 * The database copy is shown first, and start then refreshes it after the network fetch.
	 */
	private void loadControls() {
		filtersIds = new ArrayList<>();
		list = new ArrayList<>();
		listAll = new ArrayList<>();
		adapter = new CategoriesAdapter();
		categoriesRv.setLayoutManager(new LinearLayoutManager(getActivity()));
		categoriesRv.setItemAnimator(null);
		categoriesRv.setAdapter(adapter);

		displayData();

		start();
	}

	private void start() {

		// On success the callback only rereads the database. On error the list stays as it was
		// first shown.
		Project.getProject().getAPIManager().fetchCategories(error -> {
			if (error != null) {
				activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
			} else {
				displayData();
			}
		});
	}

	@OnClick(R.id.closeBtnIv_LirFiltersDlgFrag)
	void onCloseBtnIvClick() {
		// Reports 0 and dismisses without touching the database, so any toggles made are dropped.
		listener.onSetFilters(0);
		dismiss();
	}

	@OnClick(R.id.clearBtnTv_LirFiltersDlgFrag)
	void onClearBtnTvClick() {
		clear();
	}

	@OnClick(R.id.applyBtnTv_LirFiltersDlgFrag)
	void onApplyBtnTvClick() {
		save();
	}

	private void save() {

		// For example, with saved filters [3, 7], deselecting 3 and selecting 5 deletes the filter
		// for 3 and adds one for 5. Filter 7 is left alone because it is still selected.
		for (LirCategoryItem item : listAll) {
			if (filtersIds.contains(item.getId())) {
				if (!item.isSelected()) {
					L.log(N, "filtersIds.contains(): id = " + item.getId() + " : " + item.getTitle() + " : isSelected = " + item.isSelected() + " -> deleteTapeFilterByCategoryId()", IConstants.T_SAVE, "Tape");
					Project.getProject().getDBManager().deleteCategoryFilter(item.getId());
				}
			} else {
				if (item.isSelected()) {
					L.log(N, "! filtersIds.contains(): id = " + item.getId() + " : " + item.getTitle() + " : isSelected = " + item.isSelected() + " -> addTapeFilter()", IConstants.T_SAVE, "Tape");
					Project.getProject().getDBManager().addCategoryFilter(item.getTitle(), item.getId());
				}
			}
		}

		StringBuilder sb = new StringBuilder();
		for (FiltersUIItem item : Project.getProject().getDBManager().getFilters()) {
			sb.append(item).append(",");
		}
		String text = sb.toString();
		if (!Utils.isEmpty(text)) {
			text.substring(0, text.length() - 1);
		}

		// The listener is told 1 only after all database writes have run.
		listener.onSetFilters(1);
		dismiss();
	}

	private void displayData() {
		int size;

		list.clear();

		listAll = Project.getProject().getDBManager().getCategories();
		List<FiltersUIItem> filtersList = Project.getProject().getDBManager().getFilters();
		// filtersIds is rebuilt from the saved filters on each call, so later comparisons start
		// from the current database state.
		filtersIds = filtersList.stream().map(FiltersUIItem::getCategoryId).collect(Collectors.toList());
		L.log(N, "displayData(): size = " + listAll.size() + " : filtersList size = " + filtersList.size(), IConstants.T_SAVE, "Tape", 3);

		// Selection is always reset to the database state, so unsaved toggles are lost on each
		// call, including the call made after the fetch completes.
		for (LirCategoryItem item : listAll) {
			if (filtersIds.contains(item.getId())) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
		}
		this.list = new ArrayList<>(listAll);

		size = list.size();
		// When the adapter or RecyclerView is null, only the data is refreshed. nothingFoundTv
		// replaces the list when the list is empty.
		if (adapter != null && categoriesRv != null) {
			categoriesRv.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
			nothingFoundTv.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Deselects in memory only; nothing is deleted until Apply runs save.
	 */
	private void clear() {
		for (LirCategoryItem item : listAll) {
			item.setSelected(false);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Toggles the first item whose id matches. An unknown id changes nothing but still refreshes
	 * every row.
	 */
	private void selectCategory(int categoryId) {
		for (LirCategoryItem item : listAll) {
			if (item.getId() == categoryId) {
				item.setSelected(!item.isSelected());
				break;
			}
		}

		adapter.notifyDataSetChanged();
	}

	class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {


	class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.mainCl_LirFiltersDlgItem)
		ConstraintLayout mainCl;
		@BindView(R.id.titleTv_LirFiltersDlgItem)
		TextView titleTv;

		ViewHolder(View v) {
			super(v);
			ButterKnife.bind(this, v);
		}
	}

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(LirApplication.getAppContext()).inflate(R.layout.item_lir_filters_dlg, parent, false);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			// Row colours follow item.isSelected: white text on the active background, or
			// light-blue text on the inactive one.
			LirCategoryItem item = list.get(position);
			holder.titleTv.setText(item.getTitle());
			if (item.isSelected()) {
				holder.titleTv.setTextColor(getColor(R.color.white));
				holder.titleTv.setBackground(Utils.getDrawable(R.drawable.bg_i_lir_filters_gender_active));
			} else {
				holder.titleTv.setBackground(Utils.getDrawable(R.drawable.bg_i_lir_filters_gender_inactive));
				holder.titleTv.setTextColor(getColor(R.color.blue_light_primary));
			}

			// The listener captures this row's item, so a tap toggles that item by id.
			// notifyDataSetChanged then rebinds every row with fresh listeners.
			holder.mainCl.setOnClickListener(v -> {
				L.log(N, "selectCategory(): id = " + item.getId() + " : " + item.getTitle() + " : selected = " + item.isSelected(), IConstants.T_SAVE, "Tape");
				selectCategory(item.getId());
			});
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}
}
