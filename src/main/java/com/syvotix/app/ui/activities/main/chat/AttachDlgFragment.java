/*
 * Shows a full-screen dialog listing chat attachment choices and reports which one the user
 * picked. The static factory sets the listener and two static mode flags. onCreateView inflates
 * the layout, and initViews builds the item list from those flags and attaches an adapter that
 * reads the same list by position. Tapping a row passes its label to the listener and dismisses
 * the dialog; the cancel button only dismisses.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.main.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Диалог, где отображаются вложения в чаты
 */

public class AttachDlgFragment extends DialogFragment {

    /**
     * Pairs the label shown in a row with its icon; the label is also the exact string handed to
     * the listener when the row is tapped.
     */
    private static class AttachItem {
        String name;
        Drawable icon;

        public AttachItem(String name, Drawable icon) {
            this.name = name;
            this.icon = icon;
        }
    }

    /**
     * Replaced with a new list on every initViews call; the adapter indexes into this field, so it
     * must be filled before the adapter is set.
     */
    List<AttachItem> itemsList;
    ItemsAdapter adapter;

    private AttachDialogListener listener;
    /**
     * Read only in initViews, where lirDialog is checked first: with both flags true the six-entry
     * list is shown and onlyPhoto has no effect.
     */
    static boolean onlyPhoto;
    static boolean lirDialog;

    /**
     * The flags go into static fields shared by every instance, so the values from the latest call
     * are the ones initViews reads when any dialog builds its list. The listener belongs to the
     * instance.
     */
    public static AttachDlgFragment newInstance(AttachDialogListener l, boolean onlyPhotoDialog, boolean isLirDialog) {
        // генерируем экземпляр класса
        AttachDlgFragment fragment = new AttachDlgFragment();

        fragment.listener = l; onlyPhoto = onlyPhotoDialog; lirDialog = isLirDialog;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        // With no dialog there is no window to adjust, so the styling below is skipped.
        if (dialog == null) {
            return;
        }

        // Clears the default window background and stretches the window to the full screen, so
        // only the inflated layout is visible and it covers the whole display.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate
        View view = inflater.inflate(R.layout.dialog_attach, container, false);
        if (view == null) {
            return null;
        }

        // инициализация списка вложений
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.itemsRv_AttachDlg);

        // The first three entries are always added. With lirDialog set the list grows to six,
        // without a contact entry. With neither flag set it grows to seven. With only onlyPhoto
        // set it stays at three.
        itemsList = new ArrayList<>();
        itemsList.add(new AttachItem("Фото", Utils.getDrawable(R.drawable.ic_chat_attach_photo)));
        itemsList.add(new AttachItem("Видео", Utils.getDrawable(R.drawable.ic_chat_attach_video)));
        itemsList.add(new AttachItem("Галерея", Utils.getDrawable(R.drawable.ic_chat_attach_gallery)));

        if (lirDialog) {
            itemsList.add(new AttachItem("Файл", Utils.getDrawable(R.drawable.ic_chat_attach_file)));
            itemsList.add(new AttachItem("Геопозиция", Utils.getDrawable(R.drawable.ic_chat_attach_geo)));
            itemsList.add(new AttachItem("LIR", Utils.getDrawable(R.drawable.ic_chat_attach_lir)));
        } else if (!onlyPhoto) {
            itemsList.add(new AttachItem("Файл", Utils.getDrawable(R.drawable.ic_chat_attach_file)));
            itemsList.add(new AttachItem("Контакт", Utils.getDrawable(R.drawable.ic_chat_attach_contact)));
            itemsList.add(new AttachItem("Геопозиция", Utils.getDrawable(R.drawable.ic_chat_attach_geo)));
            itemsList.add(new AttachItem("LIR", Utils.getDrawable(R.drawable.ic_chat_attach_lir)));
        }

        adapter = new ItemsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Cancel closes the dialog without calling the listener.
        view.findViewById(R.id.cancelBtn_AttachDlg).setOnClickListener(view1 -> dismiss());
    }

    public interface AttachDialogListener {
        /**
         * Receives the tapped row's label string; for example, tapping the first row always passes
         * the photo entry's name.
         */
        void onCreateChatButtonClicked(String itemName);
    }

    /*
    ADAPTERS
     */
    class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ViewHolder> {
        public ItemsAdapter() { }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            // Passing false for attachToRoot leaves it to RecyclerView to add the row to its
            // parent.
            View view = LayoutInflater.from(LirApplication.getAppContext()).inflate(R.layout.item_attach, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // currItem is captured by the click lambda, so a tap reports the item that was bound
            // to this holder most recently.
            final AttachItem currItem = itemsList.get(position);

            // установка основных данных
            holder.iconIv.setImageDrawable(currItem.icon);
            holder.textTv.setText(currItem.name);

            // нажатие на вложение
            holder.mainCl.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCreateChatButtonClicked(currItem.name);
                }
                // Runs whether or not a listener is set, so any row tap closes the dialog.
                AttachDlgFragment.this.dismiss();
            });
        }

        @Override
        public int getItemCount() {
            // The size comes from itemsList, which initViews fills before it calls setAdapter.
            return itemsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainLl_AttachItem)       ConstraintLayout mainCl;
            @BindView(R.id.iconIv_AttachItem)       ImageView        iconIv;
            @BindView(R.id.textTv_AttachItem)       TextView         textTv;

            ViewHolder(View view) {
                super(view);
                // Fills the three @BindView fields by looking up their ids inside this row's view.
                ButterKnife.bind(this, view);
            }
        }
    }
}
