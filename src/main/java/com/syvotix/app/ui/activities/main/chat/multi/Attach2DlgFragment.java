/*
 * Shows a dialog with a transparent background that fills the screen, lists attach options, and
 * reports the chosen one to a caller-supplied listener. Each time the view is created, initViews
 * builds the option list: two options always, plus a delete option when the shared static fileName
 * is not empty. It hands the list to ItemsAdapter, whose rows read itemsList directly. Tapping a
 * row passes that row's display name to the listener and dismisses; the cancel button only
 * dismisses. The private listener is set only in newInstance.
 */
package com.syvotix.app.ui.activities.main.chat.multi;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class Attach2DlgFragment extends DialogFragment {

    /**
     * fileName is static, so every instance shares whatever the most recent newInstance call
     * set; the listener belongs to each instance.
     */
    private Attach2DialogListener listener;
    static String fileName;

    /**
     * The listener should be non-null; without one an item click only closes the dialog.
     */
    public static Attach2DlgFragment newInstance(Attach2DialogListener listener, String fileName) {
        // initViews reads fileName when the view is created, not here, so the value current at
        // that moment decides whether the delete option appears.
        Attach2DlgFragment.fileName = fileName;
        Attach2DlgFragment fragment = new Attach2DlgFragment();
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Receives the tapped item's display name, not an index, so implementations must compare
     * against the same label strings that initViews uses.
     */
    public interface Attach2DialogListener {
        void onCreateChatButtonClicked(String call);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog returns null when the fragment is not shown as a dialog, and then the window
        // setup is skipped.
        final Dialog dialog = getDialog();
        if (null == dialog) {
            return;
        }

        // Colour 0 has alpha 0, so the window background becomes fully transparent. requireNonNull
        // throws NullPointerException if the dialog has no window, and the next line relies on one
        // being present.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment puts the returned view into its dialog
        // itself.
        View view = inflater.inflate(R.layout.dialog_attach, container, false);
        if (null == view) {
            return null;
        }

        initViews(view);

        return view;
    }

    /**
     * Package-private so the inner ItemsAdapter can read them; both are replaced each time
     * onCreateView runs.
     */
    List<AttachItem> itemsList;
    ItemsAdapter adapter;

    private void initViews(View view) {
        RecyclerView rv = view.findViewById(R.id.itemsRv_AttachDlg);
        itemsList = new ArrayList<>();
        itemsList.add(new AttachItem("Фото", Utils.getDrawable(R.drawable.ic_chat_attach_photo)));
        itemsList.add(new AttachItem("Галерея", Utils.getDrawable(R.drawable.ic_chat_attach_gallery)));
        // The third row is added only when Utils.isEmpty rejects fileName, so the list has two or
        // three rows.
        if (!Utils.isEmpty(fileName)) {
            itemsList.add(new AttachItem("Удалить картинку", Utils.getDrawable(R.drawable.ic_chat_attach_delete)));
        }

        adapter = new ItemsAdapter();
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        // Cancel dismisses without calling the listener.
        view.findViewById(R.id.cancelBtn_AttachDlg).setOnClickListener(view1 -> dismiss());
    }

    class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ViewHolder> {
        @Override
        public ItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; inflation uses
            // the application context rather than the parent's.
            View itemView = LayoutInflater
                    .from(LirApplication.getAppContext())
                    .inflate(R.layout.item_attach, parent, false);

            return new ItemsAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemsAdapter.ViewHolder viewHolder, int position) {
            final AttachItem item = itemsList.get(position);
            viewHolder.iconIv.setImageDrawable(item.icon);
            viewHolder.textTv.setText(item.name);

            // The listener is set anew on every bind, so a recycled holder reports the item now
            // bound to it, captured in item. dismiss runs after the listener returns, and also
            // when there is no listener.
            viewHolder.mainCl.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onCreateChatButtonClicked(item.name);
                }
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            // initViews fills itemsList before it attaches the adapter, so itemsList is non-null
            // whenever this is called.
            return itemsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainLl_AttachItem)
            ConstraintLayout mainCl;
            @BindView(R.id.iconIv_AttachItem)
            ImageView iconIv;
            @BindView(R.id.textTv_AttachItem)
            TextView textTv;

            ViewHolder(View itemView) {
                super(itemView);
                // Fills the three @BindView fields through the matching ViewHolder_ViewBinding
                // class. The returned Unbinder is discarded, so these fields stay set for the
                // holder's life.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * name is both the shown label and the value passed to the listener.
     */
    private static class AttachItem {
        String name;
        Drawable icon;

        public AttachItem(String name, Drawable icon) {
            this.name = name;
            this.icon = icon;
        }
    }
}
