/*
 * Shows one contact in a full-screen dialog and offers to send it or to save it to the phone.
 * newInstance puts the id, number and name into static fields. When the view is created, start
 * picks a mode: with an id it loads the stored contact and offers sending, and without one it
 * looks the number up and offers saving only when nothing matches. The button then either saves to
 * the phone, or stores the id, notifies the listener and closes.
 */
package com.syvotix.app.ui.activities.main.contacts;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.List;
import java.util.Objects;

public class ContactDlgFragment extends BaseDialogFragment {
    public static final String TAG = "ContactDlg";
    /**
     * The static fields are shared by every instance. Each newInstance call overwrites them,
     * including for a dialog that is already open. The listener belongs to the instance.
     */
    private IContactDlgListener listener;

    /**
     * A non-empty value selects the stored-contact path in start; an empty one means only the
     * phone number and name are known.
     */
    private static String contactIdStr;

    @BindView(R.id.avatarIv_ContactDlg)
    MyImageView avatarIv;
    @BindView(R.id.initialsTv_ContactDlg)
    TextView initialsTv;
    @BindView(R.id.contactNameTv_ContactDlg)
    TextView contactNameTv;
    @BindView(R.id.phoneNumberTv_ContactDlg)
    TextView phoneNumberTv;
    @BindView(R.id.sendContactCl_ContactDlg)
    ConstraintLayout sendContactCl;
    @BindView(R.id.sendContactTv_ContactDlg)
    TextView sendContactTv;

    /**
     * Set by the constructor, or in onCreate from the host activity when the no-arg constructor is
     * used. startFrom and the save action rely on it.
     */
    public MainActivity act;

    private static String contactName;
    private static String phoneNumber;
    /**
     * Recomputed by each start call; it is true only when the phone-number lookup found no stored
     * contact, and it switches the button to saving.
     */
    private boolean addContact;
    /**
     * Set only on the id path; when true the number row stays hidden.
     */
    private boolean hidePhoneNumber;

    /**
     * The framework re-creates fragments through this constructor, so act is then filled in
     * onCreate.
     */
    public ContactDlgFragment() {
    }

    public ContactDlgFragment(MainActivity act) {
        this.act = act;
    }

    public static ContactDlgFragment newInstance(IContactDlgListener listener, MainActivity act, String id, String contactPhoneNumber, String contactNm) {
        contactIdStr = id;
        contactName = contactNm;
        phoneNumber = contactPhoneNumber;
        ContactDlgFragment fragment = new ContactDlgFragment(act);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (act == null && getActivity() instanceof MainActivity) {
            act = (MainActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_contact, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(TAG, "onViewCreated()", IConstants.PR_SHOW, "Profile", 1);
        Dialog dia = getDialog();
        // getDialog returns null when the fragment is shown embedded rather than as a dialog, and
        // in that case start is not run at all.
        if (dia == null) return;
        // requireNonNull throws if the dialog has no window; the transparent background and
        // match-parent size leave the layout to draw the whole screen.
        Objects.requireNonNull(dia.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dia.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        start();
    }

    public void startFrom() {
        // Requires act to be set and the views to be bound; the content is rebuilt on the UI
        // thread from the current static values.
        act.runOnUiThread(this::start);
    }

    private void start() {
        int avatarId = 0;
        // Reset so that a later start with an id does not keep the save mode of an earlier run.
        addContact = false;

        if (!isEmpty(contactIdStr)) {
            ContactItem contactItem = Project.getProject().getDBManager().getContactById(contactIdStr);
            // An id with no stored contact closes the dialog instead of showing the static values
            // left from before.
            if (contactItem == null) {
                dismiss();
                return;
            }

            avatarId = contactItem.getAvatarId();
            contactName = contactItem.getContactName();
            phoneNumber = contactItem.getPhoneNumber();
            hidePhoneNumber = contactItem.getHidePhoneNumber();

            sendContactCl.setVisibility(View.VISIBLE);
            sendContactTv.setText(getString(R.string.send_contact));
        } else {
            List<ContactItem> list = Project.getProject().getDBManager().getContactsByPhoneNumber(phoneNumber);
            // With no match the button saves instead of sending, and it is hidden when the number
            // is empty because there is nothing to save.
            if (list.isEmpty()) {
                addContact = true;
                sendContactTv.setText(getString(R.string.save_contact));
                sendContactCl.setVisibility(isEmpty(phoneNumber) ? View.GONE : View.VISIBLE);
            } else {
                sendContactCl.setVisibility(View.GONE);
                // A match hides the button; the first match supplies the avatar, and its name
                // replaces the passed-in one only when non-empty, so a passed name "Ann" with an
                // empty stored name stays "Ann".
                ContactItem item = list.get(0);
                avatarId = item.getAvatarId();
                contactName = (isEmpty(item.getContactName())) ? contactName : item.getContactName();
            }
        }

        L.log(TAG, "start(): contactName = " + contactName
                        + " : phoneNumber = " + phoneNumber
                        + " : hidePhoneNumber = " + hidePhoneNumber,
                IConstants.PR_SHOW, "Profile", 4);

        contactNameTv.setText(contactName);
        Utils.drawAvatar(avatarId, avatarIv, initialsTv, contactName);

        // The number row shows only when the number is not hidden and not empty.
        if (!hidePhoneNumber) {
            phoneNumberTv.setVisibility(isEmpty(phoneNumber) ? View.GONE : View.VISIBLE);
            phoneNumberTv.setText(phoneNumber);
        } else {
            phoneNumberTv.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.sendContactCl_ContactDlg)
    void onSendContactClClick() {
        // Saving leaves the dialog open; only the send path dismisses it.
        if (addContact) {
            Utils.saveContactToPhone(contactName, phoneNumber, contactName, hidePhoneNumber, act);
        } else {
            // onResult takes no arguments, so the chosen id is written under "send_contact" before
            // the listener is called.
            Utils.putStringPref("send_contact", contactIdStr);
            if (listener != null) listener.onResult();
            dismiss();
        }

    }

    @OnClick(R.id.closeIv_ContactDlg)
    void onCloseIvClick() {
        dismiss();
    }

    public interface IContactDlgListener {
        void onResult();
    }
}
