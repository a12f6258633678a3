/*
 * Shows the list that getMySubscribers returns for the active user, filters it by name and lets
 * the user cancel a subscription from each row. onViewCreated first shows what is already in the
 * database, then onStart asks the API for fresh data and redraws from the database on success.
 * allUsersList holds the full loaded list and usersList holds the rows the adapter draws.
 * searchStr carries the current query into every reload. Socket events can flip a row's online
 * state, and cancelling a subscription chains an API call, a user refetch, a local delete and a
 * reload.
 */
package com.syvotix.app.ui.activities.main.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.BlockedUserItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsUserFragment extends BaseFragment {
    public static final String TAG = "SubscriptionsUser: ";
    @BindView(R.id.backBtn_SubscriptionsUser) ImageView backBtn;
    @BindView(R.id.headerTv_SubscriptionsUser) TextView headerTv;
    @BindView(R.id.subscribersQtyTv_SubscriptionsUser) TextView subscribersQtyTv;
    @BindView(R.id.searchOnIv_SubscriptionsUser) ImageView searchOnIv;
    @BindView(R.id.searchEt_SubscriptionsUser) EditText searchEt;
    @BindView(R.id.clearSearchIv_SubscriptionsUser) ImageView clearSearchIv;
    @BindView(R.id.usersRv_SubscriptionsUser) RecyclerView usersRv;
    @BindView(R.id.nothingFoundTv_SubscriptionsUser) TextView nothingFoundTv;


    /**
     * The user id is read once in onCreate, and every reload in displayData queries by it.
     */
    int userId;
    Boolean startFlag;
    MainActivity activity;
    /**
     * The full list from the last database read. Filtering always starts from it and never changes
     * it.
     */
    List<BlockedUserItem> allUsersList;
    /**
     * The rows the adapter draws. This field is replaced with new lists, so the adapter reads it
     * on every call and keeps no copy.
     */
    List<BlockedUserItem> usersList;
    /**
     * Set true in onViewCreated and onStart, and false in onPause. The fetch callback in start()
     * skips redrawing while it is false.
     */
    Boolean isFragmentActive;
    /**
     * The trimmed query from the last runSearch. onClearSearchIvClick resets it to an empty
     * string.
     */
    String searchStr;
    UsersAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startFlag = true;
        activity = (MainActivity) getActivity();
        // With no host activity, onCreate returns early and userId keeps its default value of 0.
        if (activity == null) {
            return;
        }

        userId = Project.getProject().getUserManager().getActiveUserId();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscriptions_user, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.showMenuBottom(false);
        activity.setCurrentFragment(this);
        isFragmentActive = true;
        startFlag = true;

        // The lists and the adapter must exist before displayData runs below, because displayData
        // copies into usersList and notifies the adapter.
        allUsersList = new ArrayList<>();
        usersList = new ArrayList<>();
        adapter = new UsersAdapter();
        usersRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, notifyItemChanged from a status update redraws the row without a
        // change animation.
        usersRv.setItemAnimator(null);
        usersRv.setAdapter(adapter);



        // Shows the locally stored data right away, before the network fetch started in onStart
        // returns.
        displayData();
    }


    @Override
    public void onStart() {
        super.onStart();
        isFragmentActive = true;
        // This runs on every onStart, so coming back to the screen fetches the data again.
        start();
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false;
    }

    private void start() {
            Project.getProject().getAPIManager().fetchMySubscribers(error -> {
                // Errors are shown before the active check, so a failed fetch still shows a banner
                // after the fragment has paused.
                if (error != null) {
                    activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
                    return;
                }
                if (!isFragmentActive) {
                    return;
                }

                // displayData rereads the list from the database rather than using anything passed
                // to this callback.
                displayData();
            });
    }





    /***
     * Показать поиск в режиме ввода текста
     */
    @OnClick(R.id.searchOnIv_SubscriptionsUser)
    void onStartSearchIvClick() {
        // Swaps the header row for the search field. onClearSearchIvClick restores the header row
        // once the query is empty.
        backBtn.setVisibility(View.GONE);
        headerTv.setVisibility(View.GONE);
        searchOnIv.setVisibility(View.GONE);
        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);

        showKeyboard(searchEt);
    }

    /***
     * Идет поиск после касания очередной клавиши на клавиатуре
     */
    @OnTextChanged(value = R.id.searchEt_SubscriptionsUser, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSearch() {
        // Passing true means that editing the text back to empty restores the full list.
        runSearch(true);
    }

    /***
     * Нажата кнопка Enter на клавиатуре
     */
    @OnEditorAction(R.id.searchEt_SubscriptionsUser)
    boolean onSearchEtEnter() {
        // Passing false makes Enter on an empty query do nothing. Returning true marks the editor
        // action as handled.
        runSearch(false);
        return true;
    }

    /***
     * Выход из режима поиска текста
     */
    @OnClick(R.id.clearSearchIv_SubscriptionsUser)
    void onClearSearchIvClick() {
        // Clearing takes two taps: with text present, a tap empties the query and shows all rows
        // while the keyboard stays up, and a tap on an empty query leaves search mode.
        if (Utils.isEmpty(searchStr)) {
            backBtn.setVisibility(View.VISIBLE);
            headerTv.setVisibility(View.VISIBLE);
            searchOnIv.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);
            activity.hideKeyboard();
        }
        else {
            searchStr = "";
            // setText("") also fires the text watcher, which runs runSearch(true) and so calls
            // showFoundData a second time.
            searchEt.setText("");
            showFoundData();
            showKeyboard(searchEt);
        }
    }

    /***
     * Выполнение поиска пользователей по нику
     */
    private void runSearch(Boolean fromTextChange) {
        searchStr = searchEt.getText().toString().trim();
        // An empty query reaches showFoundData only when it came from a text change, and a
        // non-empty query always does.
        if (Utils.isEmpty(searchStr)) {
            if (fromTextChange) {
                showFoundData();
            }
        }
        else {
            showFoundData();
        }
    }

    /***
     * Отобразить результаты поиска
     */
    private void showFoundData() {
        // usersList is always a separate list from allUsersList, so clearing it here never empties
        // the source list.
        usersList.clear();
        if (!isEmpty(searchStr)) {
            for (BlockedUserItem userItem : allUsersList) {
                String userName = userItem.getUserName();
                // The match is a case-insensitive substring test: the query "ann" keeps "Joanna"
                // and "ANNE" but drops "Ian".
                if (userName.toLowerCase().contains(searchStr.toLowerCase())) {
                    usersList.add(userItem);
                }
            }
        }
        else {
            // With no query, all loaded users are shown again through a fresh copy.
            usersList = new ArrayList<>(allUsersList);
        }

        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /***
     * Получены данные из Сокета по подключению/дисконнекту пользователей
     *
     * @param otherUserId
     * @param inputType (12 - online, 13 - offline)
     */
    public void processSocketMessage(final int otherUserId, final int inputType) {
        // Only type 12 (online) and type 13 (offline) are handled, and every other type is
        // ignored.
        if (inputType != 12 && inputType != 13) {
            return;
        }

        // One timestamp is taken and shared by every matching row in this pass.
        final long dateNowQty = Utils.getDateNowQty();

        // Only shown rows are scanned. Their objects are shared with allUsersList, so the change
        // is also visible in the full list. The loop does not stop at the first match, so
        // duplicate entries are all updated.
        for (int position = 0; position < usersList.size(); position++) {
            BlockedUserItem user = usersList.get(position);

            if (user != null) {
                if (user.getUserId() == otherUserId) {
                    user.setOnline(inputType == 12);
                    user.setLastOnlineDate(Project.getProject().getDBManager().getUserLastOnlineDate(user.getUserId(), dateNowQty, activity));
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /***
     * Отменить подписку на пользователя
     */
    private void cancelSubscription(int id, int subUserId, String userName) {
        String title = getString(R.string.subscriber_delete);
        String question = getString(R.string.subscriber_delete_q);
        // A result of 1 from the dialog returns without doing anything, and any other result goes
        // ahead with the cancellation.
        activity.showAlert(title, Utils.getString("%s %s?", question, userName), "Отмена", getString(R.string.delete), result -> {
            if (result == 1) {
                return;
            }

            // The progress indicator is hidden as the first step of the API callback, whether or
            // not the call failed.
            activity.showProgress(true);

            Project.getProject().getAPIManager().cancelSubscription(subUserId,error -> {
                activity.showProgress(false);
                if(error != null) {
                    activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                // The name is looked up from the database by subUserId and then used to fetch that
                // user again from the API.
                String clearUserName = Project.getProject().getDBManager().getClearUserNameById(subUserId);

                Project.getProject().getAPIManager().fetchUser(clearUserName, getResultsError -> {
                    // An error from fetchUser is only shown: the local delete and the reload below
                    // still run.
                    if(getResultsError != null) {
                        activity.showError(getResultsError.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
                    }

                    // id is the row's own id from getId(), not the other user's id, which goes to
                    // the API.
                    Project.getProject().getAPIManager().deleteSubscriptionUser(id);
                    displayData();
                });


            });
        });
    }


    /***
     * Заполнить список пользователей
     */
    private void displayData() {
        // Reloads from the database and applies the active search filter to the new list.
        allUsersList = Project.getProject().getDBManager().getMySubscribers(userId);
        // A copy is taken so that a later clear in showFoundData cannot touch allUsersList.
        usersList = new ArrayList<>(allUsersList);
        // Any active query is applied to the freshly loaded list, so a reload keeps the user's
        // filter.
        if (!isEmpty(searchStr)) showFoundData();
        // The list, the empty message and the count all reflect the filtered rows. With 5
        // subscribers and a query matching 2, the count reads "2". An empty result shows a blank
        // count rather than "0".
        usersRv.setVisibility(usersList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(usersList.isEmpty() ? View.VISIBLE : View.GONE);
        String subscribersQty = usersList.isEmpty() ? "" : String.valueOf(usersList.size());
        subscribersQtyTv.setText(subscribersQty);

        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }
    

    /***
     * Нажата кнопка Назад
     */
    @OnClick(R.id.backBtn_SubscriptionsUser)
    void onBackBtnClick() {
        activity.onBackPressed();
    }


    /***
     * Список пользователей
     */
    class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_subscriptions_user, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The usersList field is read on each bind, so rows always come from the list most
            // recently assigned.
            BlockedUserItem user = usersList.get(position);

            // The underline is hidden on every row.
            holder.underlineV.setVisibility(View.GONE);

            String userName = user.getUserName();
            holder.userNameTv.setText(userName);

            holder.onlineV.setVisibility(user.isOnline() ? View.VISIBLE : View.GONE);
            holder.statusTv.setText(user.getLastOnlineDate());
            Utils.drawAvatar(user.getAvatarId(), holder.avatarIv, holder.initialsTv, userName);

            int subscribersQtyUser = user.getSubscribersQtyUser();
            // Both branches set the visibility, so a recycled row never keeps a count from the
            // user it showed before.
            if (subscribersQtyUser > 0) {
                String qtyStr = String.valueOf(subscribersQtyUser);
                holder.subscribersQtyUserTv.setText(qtyStr);
                holder.subscribersQtyUserTv.setVisibility(View.VISIBLE);
            }
            else {
                holder.subscribersQtyUserTv.setVisibility(View.GONE);
            }


            // The listener is set again on every bind and captures this row's user, so a recycled
            // holder cancels the user it now shows.
            holder.cancelSubscriptionCl.setOnClickListener(v -> cancelSubscription(user.getId(), user.getUserId(), userName));
        }

        @Override
        public int getItemCount() {
            return usersList.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_SubscriptionsUserItem) ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_SubscriptionsUserItem) MyImageView avatarIv;
            @BindView(R.id.initialsTv_SubscriptionsUserItem) TextView initialsTv;
            @BindView(R.id.onlineV_SubscriptionsUserItem) View onlineV;
            @BindView(R.id.subscribersQtyUserTv_SubscriptionsUserItem) TextView subscribersQtyUserTv;
            @BindView(R.id.userNameTv_SubscriptionsUserItem) TextView userNameTv;
            @BindView(R.id.statusTv_SubscriptionsUserItem) TextView statusTv;
            @BindView(R.id.cancelSubscriptionCl_SubscriptionsUserItem) ConstraintLayout cancelSubscriptionCl;
            @BindView(R.id.underlineV_SubscriptionsUserItem) View underlineV;

            ViewHolder(View view) {
                super(view);
                // Binding fills the annotated fields from this row's views.
                ButterKnife.bind(this, view);
            }
        }
    }
}
