/*
 * Shows two exclusive groups of checkboxes, chat decor (sand or amethyst) and font size (small,
 * middle, big), and stores the chosen code with setStInt under "chat_decor" or "font_size", where
 * 0 means nothing is stored yet. onViewCreated restores the boxes from storage, and each
 * setChecked(true) there fires the matching checked handler just as a tap would. A font change
 * recomputes the text-size multiplier, and applyFontSize shows a dialog and detaches and
 * re-attaches this fragment so its views are rebuilt. Two flags stop the restore-time callbacks
 * from starting that cycle.
 */
package com.syvotix.app.ui.activities.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

public class DecorFragment extends BaseFragment {

	public static final String N = "Decor";

	@BindView(R.id.sandDecorChb_DecorFrag) CheckBox sandDecorChb;
	@BindView(R.id.amethystDecorChb_DecorFrag) CheckBox amethystDecorChb;

	@BindView(R.id.fontSmallChb_DecorFrag) CheckBox fontSmallChb;
	@BindView(R.id.fontMiddleChb_DecorFrag) CheckBox fontMiddleChb;
	@BindView(R.id.fontBigChb_DecorFrag) CheckBox fontBigChb;

	@BindView(R.id.noInternetTv) TextView noInternetTv;

	public static final int SAND = 1;
	public static final int AMETHYST = 2;
	/**
	 * True until applyFontSize has swallowed the first font callback. It is set only in onCreate,
	 * so it is not reset when the view is rebuilt after detach and attach.
	 */
	boolean startFlag;
	/**
	 * Set when a detach/attach cycle starts. The rebuilt view's restore calls setChecked again,
	 * its handler reaches applyFontSize, and this flag makes that one call clear itself and return
	 * instead of starting another cycle.
	 */
	boolean applyFontSizeFlag;

	MainActivity act;

	int userId;

	@Override
	public void onCreate( final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		act = (MainActivity) getActivity();
		userId = Project.getProject().getUserManager().getActiveUserId();

		startFlag = true;
		applyFontSizeFlag = false;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_decor, container, false);
		unbinder = ButterKnife.bind(this, v);

		return v;
	}

	@Override
	public void onViewCreated( final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		act.showMenuBottom(false);
		act.setCurrentFragment(this);

		int chatDecor = getStInt("chat_decor");

		// First visit: default to SAND and persist it so later reads find a stored value.
		if (chatDecor == 0) {
			chatDecor = SAND;
			setStInt("chat_decor", SAND);
			sandDecorChb.setChecked(true);
			amethystDecorChb.setChecked(false);
		}

		sandDecorChb.setChecked(chatDecor == SAND);
		amethystDecorChb.setChecked(chatDecor == AMETHYST);

		int fontSize = getStInt("font_size");

		// No stored size yet, so store 102 (middle). Checking the middle box fires
		// onFontMiddleChbChecked, whose applyFontSize call is absorbed by startFlag.
		if (fontSize == 0) {
			setStInt("font_size", 102);
			Utils.setTextSizeMultiplier();
			fontSmallChb.setChecked(false);
			fontMiddleChb.setChecked(true);
			fontBigChb.setChecked(false);

			return;
		}

		// Example: a stored 103 checks only the big box, which fires onFontBigChbChecked. Any code
		// other than 101, 102 or 103 leaves all three boxes unchecked.
		fontSmallChb.setChecked(fontSize == 101);
		fontMiddleChb.setChecked(fontSize == 102);
		fontBigChb.setChecked(fontSize == 103);
	}

	@OnCheckedChanged(R.id.sandDecorChb_DecorFrag)
	void onSandDecorChbChecked(boolean isChecked) {
		// When the sibling handler unchecks this box, the call arrives here with false; returning
		// keeps it from rewriting the setting.
		if (!isChecked) return;

		setStInt("chat_decor", SAND);
		amethystDecorChb.setChecked(false);
	}

	@OnCheckedChanged(R.id.amethystDecorChb_DecorFrag)
	void onAmethystDecorChbChecked(boolean isChecked) {
		if (!isChecked) return;

		setStInt("chat_decor", AMETHYST);
		sandDecorChb.setChecked(false);
	}

	@OnCheckedChanged(R.id.fontSmallChb_DecorFrag)
	void onFontSmallChbChecked(boolean isChecked) {
		// Same guard as the decor handlers: the sibling handlers' setChecked(false) calls land
		// here and are ignored.
		if (!isChecked) return;

		setStInt("font_size", 101);
		Utils.setTextSizeMultiplier();
		applyFontSize("#1");
		fontMiddleChb.setChecked(false);
		fontBigChb.setChecked(false);
	}

	@OnCheckedChanged(R.id.fontMiddleChb_DecorFrag)
	void onFontMiddleChbChecked(boolean isChecked) {
		if (!isChecked) return;

		setStInt("font_size", 102);
		Utils.setTextSizeMultiplier();
		applyFontSize("#2");
		fontSmallChb.setChecked(false);
		fontBigChb.setChecked(false);
	}

	@OnCheckedChanged(R.id.fontBigChb_DecorFrag)
	void onFontBigChbChecked(boolean isChecked) {
		if (!isChecked) return;

		setStInt("font_size", 103);
		Utils.setTextSizeMultiplier();
		applyFontSize("#3");
		fontSmallChb.setChecked(false);
		fontMiddleChb.setChecked(false);
	}

	private void applyFontSize(String sizeNum) {
		// The first check change comes from setting up the view, not from the user
		if (startFlag) {
			startFlag = false;

			return;
		}

		if (act == null) {
			L.log(N, "applyFontSize(): " + sizeNum + " : Error! : act = null : -> return",
					IConstants.SET_SHOW, "Settings", 4);
			return;
		}

		if (applyFontSizeFlag) {
			applyFontSizeFlag = false;
			return;
		}

		ChangingDlgFragment changingDlgFragment = new ChangingDlgFragment(getString(R.string.font_changing));
		changingDlgFragment.show(act.getSupportFragmentManager(), "ChangingDlgFragment");

		applyFontSizeFlag = true;
		// Detach and re-attach the fragment so the new text size is applied
		act.runOnUiThread(() -> {
			// After 200 ms the detach is committed at once and removes the view. After another 200
			// ms the attach rebuilds it through onCreateView and onViewCreated, whose restore ends
			// at the applyFontSizeFlag check.
			new Handler().postDelayed(() -> {
				act.getSupportFragmentManager().beginTransaction().detach(this).commitNowAllowingStateLoss();
				new Handler().postDelayed(() -> {
					act.getSupportFragmentManager().beginTransaction().attach(this).commitAllowingStateLoss();
				}, 200);
			}, 200);
		});
	}

	@OnClick(R.id.backIv)
	void onBackIvClick ( ) {
		act.onBackPressed();
	}

	@OnClick(R.id.noInternetTv)
	void onNoInternetTvClick () {
		if (noInternetTv != null) noInternetTv.setVisibility(View.GONE);
	}
}
