/*
 * Shows the phone contacts stored in the local database as a searchable list, and opens a contact
 * dialog when a row is tapped. allUsersList holds everything loaded by displayData, usersList
 * holds what the adapter draws, and showFoundData refills usersList from the search text. On the
 * first start the activity is asked for users, afterUpdatingUsers reloads the list when called,
 * and processSocketMessage flips the online marker of matching rows. Leaving through the back
 * button or a successful send marks the fragment inactive so later reloads skip the UI.
 */
package com.syvotix.app.ui.activities.main.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactsChatFragment extends BaseFragment
{
    public static final String TAG = "ContactsChat: ";
    @BindView(R.id.headerTv_ContactsChatFrag)
    TextView headerTv;
    @BindView(R.id.backBtn_ContactsChatFrag)
    ImageView backBtn;
    @BindView(R.id.searchIv_ContactsChatFrag)
    ImageView searchIv;
    @BindView(R.id.searchEt_ContactsChatFrag)
    EditText searchEt;
    @BindView(R.id.clearSearchIv_ContactsChatFrag)
    ImageView clearSearchIv;
    @BindView(R.id.usersRv_ContactsChatFrag)
    RecyclerView usersRv;
    @BindView(R.id.nothingFoundTv_ContactsChatFrag)
    TextView nothingFoundTv;

    UsersAdapter adapter;
    MainActivity activity;
    String phoneNumber;
    /**
     * Rows the adapter draws; getItemCount and onBindViewHolder read this field each time, so it
     * may be replaced by a new list as well as refilled.
     */
    List<ContactItem> usersList;
    /**
     * Full contact set from the last displayData call; searches filter it but never change it.
     */
    List<ContactItem> allUsersList;
    /**
     * True until the first onStart, so the activity's user fetch is requested only once per
     * fragment instance.
     */
    Boolean startFlag;
    /**
     * Set in onViewCreated and cleared just before leaving the screen; while false, reloads skip
     * the UI.
     */
    Boolean isFragmentActive;
    int userId;
    /**
     * Trimmed search text; empty or null means no filter.
     */
    String searchStr;
    ContactDlgFragment contactDlgFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        L.log(TAG, "onCreate()", IConstants.PR_SHOW, "Profile", 1);

        activity = (MainActivity) getActivity();
        startFlag = true;
        Users user = Project.getProject().getUserManager().getActiveUser();
        // Without an active user the method stops here, leaving the lists and adapter unset.
        if (user == null)
            return;

        userId = user.getIntValue("id");
        phoneNumber = user.getStringValue("phone_number");

        allUsersList = new ArrayList<>();
        usersList = new ArrayList<>();
        adapter = new UsersAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_contacts_chat, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        L.log(TAG, "onViewCreated()", IConstants.PR_SHOW, "Profile", 1);

        activity.showMenuBottom(false);
        activity.setCurrentFragment(this);
        isFragmentActive = true;

        usersRv.setLayoutManager(new LinearLayoutManager(activity));
        usersRv.setItemAnimator(null);
        usersRv.setAdapter(adapter);

        // Fills the list from the database immediately; onStart then asks the activity for users.
        displayData();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        L.log(TAG, "onStart()", IConstants.PR_SHOW, "Profile", 1);

        if (startFlag)
        {
            startFlag = false;

            // With nothing loaded yet, the empty-state text that displayData may have just shown
            // is hidden again.
            if (allUsersList.isEmpty())
                nothingFoundTv.setVisibility(View.GONE);

            // The first argument is true only when no contacts were loaded from the database.
            activity.getUsers(allUsersList.isEmpty(), false);
        }
    }

    public void afterUpdatingUsers()
    {
        if (!isFragmentActive)
            return;

        L.log(TAG, "afterUpdatingUsers() -> displayData()", IConstants.PR_SHOW, "Profile");

        // Posted to the UI thread so callers on other threads can trigger it, since displayData
        // touches views and the adapter.
        activity.runOnUiThread(this::displayData);
    }

    public void processSocketMessage(int ownerId, int eventTypeId)
    {
        // 12: user went online, 13: user went offline
        if (eventTypeId == 12 || eventTypeId == 13)
        {
            // Taken once so every matching row in this pass uses the same current time.
            long dateNowQty = Utils.getDateNowQty();
            // Only rows in usersList are touched, so contacts hidden by the current search keep
            // their old state; every row with the same user id is updated, not just the first.
            for (int i = 0; i < usersList.size(); i++)
            {
                ContactItem item = usersList.get(i);
                if (item == null)
                    continue;

                if (item.getUserId() == ownerId)
                {
                    item.setOnline(eventTypeId == 12);
                    item.setLastOnlineDate(Project.getProject().getDBManager().getUserLastOnlineDate(item.getUserId(), dateNowQty, activity));

                    adapter.notifyItemChanged(i);
                    L.log(TAG, "processSocketMessage(): ownerId = " + ownerId + item.isOnline(), IConstants.PR_SHOW, "Profile");
                }
            }
        }
    }

    private void showContactDialog(String contactId)
    {
        // onResult runs when the dialog reports back; the two trailing arguments are passed empty.
        contactDlgFragment = ContactDlgFragment.newInstance(this::onResult,
            activity,
            contactId,
            "",
            "");

        contactDlgFragment.show(activity.getSupportFragmentManager(), "ContactDlgFragment");
    }

    private void onResult()
    {
        // The screen closes only when the dialog left a non-empty 'send_contact' preference;
        // otherwise the list stays open.
        if (isEmpty(Utils.getStringPref("send_contact")))
            return;

        // Marked inactive before going back so a reload arriving during the exit leaves the UI
        // alone.
        isFragmentActive = false;
        activity.onBackPressed();
    }

    @OnClick(R.id.backBtn_ContactsChatFrag)
    void onBackBtnClick()
    {
        isFragmentActive = false;
        activity.onBackPressed();
    }

    @OnClick(R.id.searchIv_ContactsChatFrag)
    void onStartSearchIvClick()
    {
        // Swaps the title and search icon for the input field and clear button, then opens the
        // keyboard.
        headerTv.setVisibility(View.GONE);
        searchIv.setVisibility(View.GONE);

        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);
        activity.showKeyboard(searchEt);
    }

    @OnTextChanged(value = R.id.searchEt_ContactsChatFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSearch()
    {
        // Runs for every edit, including programmatic ones such as the clear button's setText.
        sendNewRequest("textChanged");
    }

    @OnEditorAction(R.id.searchEt_ContactsChatFrag)
    boolean onSearchEtEnter()
    {
        sendNewRequest("enter");
        // Returning true consumes the action, so the editor does not apply its default handling.
        return true;
    }

    @OnClick(R.id.clearSearchIv_ContactsChatFrag)
    void onClearSearchIvClick()
    {
        // Two-step clear: with text present the first tap empties the field and shows all
        // contacts; a tap on the already empty field closes search mode and restores the header.
        if (Utils.isEmpty(searchStr))
        {
            headerTv.setVisibility(View.VISIBLE);
            searchIv.setVisibility(View.VISIBLE);
            activity.hideKeyboard();

            searchEt.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);
            return;
        }

        searchStr = "";
        // setText also triggers afterTextChangedSearch, which filters with the now empty query
        // again.
        searchEt.setText("");
        showFoundData();
    }

    private void sendNewRequest(String reason)
    {
        // The query is trimmed, so '  an ' searches for 'an' and spaces alone count as empty.
        searchStr = searchEt.getText().toString().trim();
        if (Utils.isEmpty(searchStr))
        {
            // Pressing Enter on an empty field does nothing; an empty text change falls through
            // and shows the full list.
            if (reason.contentEquals("enter"))
                return;

            showFoundData();
        }

        L.log(TAG, "sendNewRequest(): searchStr = " + searchStr, IConstants.PR_SHOW, "Profile");
        showFoundData();
    }

    private void showFoundData()
    {
        usersList.clear();
        if (isEmpty(searchStr))
            usersList = new ArrayList<>(allUsersList);
        else
        {
            for (ContactItem item : allUsersList)
            {
                String userName = item.getContactName();
                if (isEmpty(userName))
                    userName = "";

                // Case-insensitive substring match on the contact name: 'an' keeps 'Anna' and
                // 'Dan' but drops 'Bob'; a missing name becomes '' and never matches a non-empty
                // query.
                if (!userName.toLowerCase().contains(searchStr.toLowerCase()))
                    continue;

                usersList.add(item);
            }
        }

        if (adapter == null)
            return;

        adapter.notifyDataSetChanged();
    }

    private void displayData()
    {
        // Always rereads the database and resets the visible list to every contact, dropping any
        // active search filter.
        allUsersList = Project.getProject().getDBManager().getAllPhoneContacts();

        usersList = new ArrayList<>(allUsersList);
        L.log(TAG, "displayData(): size = " + allUsersList.size(), IConstants.PR_SHOW, "Profile");

        // The data fields are replaced even when the screen is inactive or its views are unbound;
        // only the UI update is skipped.
        if (!isFragmentActive || adapter == null || usersRv == null)
            return;

        // The empty state depends on the full list, not on the search result.
        usersRv.setVisibility(allUsersList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility( allUsersList.isEmpty() ? View.VISIBLE : View.GONE);

        adapter.notifyDataSetChanged();
    }

    class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder>
    {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_contact_chat, parent, false);
            return new UsersAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            ContactItem contactItem = usersList.get(position);

            String userName = contactItem.getContactName();
            String phoneNumber = contactItem.getPhoneNumber();

            holder.userNameTv.setText(userName);
            holder.onlineV.setVisibility(contactItem.isOnline() ? View.VISIBLE : View.GONE);
            holder.phoneNumberTv.setText(phoneNumber);

            Utils.drawAvatar(contactItem.getAvatarId(), holder.avatarIv, holder.initialsTv, userName);

            // Rows with a hidden number lose both the name block and the number line; views are
            // recycled, so the else branch must restore them.
            if (contactItem.getHidePhoneNumber())
            {
                holder.userNameV.setVisibility(View.GONE);
                holder.phoneNumberTv.setVisibility(View.GONE);
            }
            else {
                holder.userNameV.setVisibility(View.VISIBLE);
                holder.phoneNumberTv.setVisibility(View.VISIBLE);
            }

            // A new listener on each bind captures this row's item, so a recycled view never opens
            // the previous contact.
            holder.mainLl.setOnClickListener(v -> {
                L.log(TAG, "showUserDialog(): contactId = " + contactItem.getContactId() + " : phoneNumber = " + contactItem.getPhoneNumber(), IConstants.PR_SHOW, "Profile");
                showContactDialog(contactItem.getContactId());
            });
        }

        @Override
        public int getItemCount()
        {
            return usersList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder
        {
            @BindView(R.id.mainLl_ContactChatItem)
            LinearLayout mainLl;
            @BindView(R.id.avatarIv_ContactChatItem)
            MyImageView avatarIv;
            @BindView(R.id.initialsTv_ContactChatItem)
            TextView initialsTv;
            @BindView(R.id.onlineV_ContactChatItem)
            View onlineV;
            @BindView(R.id.userNameV_ContactChatItem)
            View userNameV;
            @BindView(R.id.userNameTv_ContactChatItem)
            TextView userNameTv;
            @BindView(R.id.phoneNumberTv_ContactChatItem)
            TextView phoneNumberTv;

            ViewHolder(View view)
            {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
