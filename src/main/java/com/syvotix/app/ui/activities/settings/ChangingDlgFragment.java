/*
 * Shows a short text in a dialog with a transparent window and closes it by itself SHOW_TIME
 * milliseconds after its view is created.
 */
package com.syvotix.app.ui.activities.settings;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;

/**
 * Small notice shown while a setting is being applied (e.g. the chat font size in DecorFragment).
 * It closes itself after a short delay.
 */
public class ChangingDlgFragment extends BaseDialogFragment {

    /**
     * Delay in milliseconds before the dialog dismisses itself.
     */
    static final long SHOW_TIME = 1000;

    String text;

    @BindView(R.id.textTv_ChangingDlgFrag)
    TextView textTv;

    public ChangingDlgFragment() {
    }

    /**
     * The text also goes into the arguments, so a copy re-created through the empty constructor
     * still finds it in onCreate.
     */
    public ChangingDlgFragment(String text) {
        this.text = text;
        Bundle args = new Bundle();
        args.putString("text", text);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored text is the fallback when the arguments hold no "text" entry.
        if (getArguments() != null) text = getArguments().getString("text", text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_changing, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        textTv.setText(text);
        // Posting on the view runs the dismissal on the main thread after the delay. Dismissing
        // while allowing state loss avoids an exception if the activity state is already saved by
        // then.
        view.postDelayed(this::dismissAllowingStateLoss, SHOW_TIME);
    }
}
