package com.syvotix.app.ui.activities.main.lirs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Categories;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.LirServiceItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import com.syvotix.app.ui.controls.SmartRatingBar2;
import java.util.List;
import java.util.Objects;

public class LirActivity extends ImagesActivity implements OnKeyboardVisibilityListener {
    Promotions promotion;
    Boolean isFragmentActive;
    Boolean startFlag;

    int lirId, chatId, ownerId, lirType, chatUserId, userId;
    String categoryName;
    float rating;
    int ratingsQty, subscriptionsQty;

    AddressItem addressItem;

    int avatarId;

    @BindView(R.id.captionTv_LirAct) TextView captionTv;
    @BindView(R.id.iconIv_LirAct) ImageView iconIv;
    @BindView(R.id.favoritesIv_LirAct) ImageView favoritesIv;
    @BindView(R.id.titleTv_LirAct) TextView titleTv;
    @BindView(R.id.categoryTv_LirAct) TextView categoryTv;
    @BindView(R.id.ratingTv_LirAct) TextView ratingTv;
    @BindView(R.id.ratingRb_LirAct) SmartRatingBar2 ratingRb;
    @BindView(R.id.ownerNameTv_LirAct) TextView ownerNameTv;
    @BindView(R.id.avatarOwnerIv_LirAct) ImageView avatarOwnerIv;
    @BindView(R.id.initialsOwnerTv_LirAct) TextView initialsOwnerTv;
    @BindView(R.id.onlineUserV_LirAct) View onlineUserV;
    @BindView(R.id.subscribersQtyUserTv_LirAct) TextView subscribersQtyUserTv;
    @BindView(R.id.menuOwnerIv_LirAct) ImageView menuOwnerIv;
    @BindView(R.id.addressTv_LirAct) TextView addressTv;
    @BindView(R.id.phoneCl_LirAct) ConstraintLayout phoneCl;
    @BindView(R.id.phoneTv_LirAct) TextView phoneTv;
    @BindView(R.id.onlineV_LirAct) View onlineV;
    @BindView(R.id.dateTimeCl_LirAct) ConstraintLayout dateTimeCl;
    @BindView(R.id.dateTv_LirAct) TextView dateTv;
    @BindView(R.id.timeTv_LirAct) TextView timeTv;
    @BindView(R.id.workingHoursCl_LirAct) ConstraintLayout workingHoursCl;
    @BindView(R.id.workingHoursTv_LirAct) TextView workingHoursTv;
    @BindView(R.id.dateTimeTv_LirAct) TextView dateTimeTv;
    @BindView(R.id.detailsTv_LirAct) TextView detailsTv;
    @BindView(R.id.servicesCl_LirAct) ConstraintLayout servicesCl;
    @BindView(R.id.imagesCl_LirAct) ConstraintLayout imagesCl;
    @BindView(R.id.imagesRv_LirAct) RecyclerView imagesRv;
    @BindView(R.id.categoryCl_LirAct) ConstraintLayout categoryCl;
    @BindView(R.id.messageCl_LirAct) ConstraintLayout messageCl;
    @BindView(R.id.avatarUserIv_LirAct) ImageView avatarUserIv;
    @BindView(R.id.initialsUserTv_LirAct) TextView initialsUserTv;
    @BindView(R.id.participateCl_LirAct) ConstraintLayout participateCl;
    @BindView(R.id.membersCl_LirAct) ConstraintLayout membersCl;
    @BindView(R.id.addImageCl_LirAct) ConstraintLayout addImageCl;
    @BindView(R.id.deleteCl_LirAct) ConstraintLayout deleteCl;
    @BindView(R.id.editCl_LirAct) ConstraintLayout editCl;
    @BindView(R.id.commentsRv_LirAct) RecyclerView commentsRv;
    @BindView(R.id.blockLirCl_LirAct) ConstraintLayout blockLirCl;
    @BindView(R.id.complainLirCl_LirAct) ConstraintLayout complainLirCl;
    @BindView(R.id.servicesRv_LirAct) RecyclerView servicesRv;
    @BindView(R.id.commentsV_LirAct) View commentsV;

    ServicesAdapter servicesAdapter;
    List<MessageItem> messagesList;
    ImagesAdapter imagesAdapter;
    List<FileItem> imagesList;
    List<LirServiceItem> servicesList;

    Boolean isOwner, isComplaintFlag;

    private void initViews() {
        L.log("LIR", "initViews()", "Lir", IConstants.LIR_SHOW);
        // isFragmentActive is a Boolean, so it must be assigned before this runs or unboxing
        // throws.
        if (!isFragmentActive) {
            return;
        }

        // If captionTv is null, the layout is not bound and every view write below would throw.
        if (captionTv == null) {
            return;
        }

        // promotion must be filled here, because every value below is read from it.
        getPromotion();

        // Шапка

        // Определение типа ЛИР
        lirType = promotion.getIntValue("type");
        // Only type 1 gets the plain caption. Every other type shows the business caption.
        captionTv.setText(getString((lirType == 1) ? R.string.lir : R.string.business_lir));

        Drawable drawable;
        int iconId = promotion.getIntValue("icon_id");

        drawable = Utils.getIconDrawable(iconId);
        iconIv.setImageDrawable(drawable);

        String title = promotion.getStringValue("title");
        titleTv.setText(title);

        showIsLirFavorite();

        // Категория
        int categoryId = promotion.getIntValue("category_id");
        Categories category = (Categories) Project.getProject().getDatabase().getItemById("Categories", categoryId);

        // A missing category hides the category row. In every show_* check below, a null category
        // counts as "show".
        if (category == null) {
            // categoryName gets "" instead of null because displayDataServices calls contentEquals
            // on it.
            categoryName = "";
            categoryCl.setVisibility(View.GONE);
        } else {
            categoryName = category.getStringValue("title");
            categoryTv.setText(categoryName);
            categoryCl.setVisibility(View.VISIBLE);
        }

        // Адрес
        String address = promotion.getStringValue("address");
        String latitude = promotion.getStringValue("latitude");
        String longitude = promotion.getStringValue("longitude");
        addressItem = Utils.getAddressItem(address, latitude, longitude);
        String location = Utils.getAddressStr2(addressItem);

        addressTv.setText(location);
        addressTv.setSelected(true);

        // Телефон
        String phone = promotion.getStringValue("phone_number");
        phone = Utils.getValidPhoneNumberUI(phone);
        // The row is hidden when the normalized number is empty. The text is set either way.
        phoneCl.setVisibility(isEmpty(phone) ? View.GONE : View.VISIBLE);
        phoneTv.setText(phone);

        // This block must stay after the category and phone rows are set, because it overrides
        // their visibility for type 4.
        if (lirType == 4) {
            iconIv.setVisibility(View.INVISIBLE);
            categoryCl.setVisibility(View.GONE);
            phoneCl.setVisibility(View.GONE);
        }

        // Дата и время
        if (category == null || (category.getIntValue("show_datetime") == 1)) {
            showDateTimeInfo();
        } else {
            dateTimeCl.setVisibility(View.GONE);
            onlineV.setVisibility(View.GONE);
        }

        // Рабочие часы
        if (category == null || (category.getIntValue("show_opening_hours") == 1)) {
            String workingHours = promotion.getStringValue("opening_hours");
            workingHoursTv.setText(workingHours);
            // The row is hidden when the opening hours text is empty.
            workingHoursCl.setVisibility(isEmpty(workingHours) ? View.GONE : View.VISIBLE);
        } else {
            workingHoursCl.setVisibility(View.GONE);
        }

        // Услуги
        if (category == null || (category.getIntValue("show_services") == 1)) {
            displayDataServices();
        } else {
            servicesCl.setVisibility(View.GONE);
        }

        // Рейтинг
        showRating();

        // Изображения
        imagesList = Project.getProject().getDBManager().getLirMedia(lirId);
        imagesAdapter = new ImagesAdapter();
        imagesRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imagesRv.setAdapter(imagesAdapter);

        // Владелец
        ownerId = promotion.getIntValue("owner_id");
        Users owner = (Users) Project.getProject().getDatabase().getItemById("Users", ownerId);

        // The return is needed because finish() does not stop this method, and the else branch
        // dereferences owner.
        if (owner == null) {
            L.log("LIR", "initViews(): Error! : owner = null -> finish()", "Lir", IConstants.LIR_SHOW, 4);
            finish();
            return;
        } else {
            String ownerName = owner.getStringValue("username");
            ownerName = Project.getProject().getDBManager().getFriendNameTel(ownerId, ownerName);
            ownerNameTv.setText(ownerName);

            // This local shadows the avatarId field. The field is set later from the current user,
            // not the owner.
            int avatarId = owner.getIntValue("avatar_id");
            if (avatarId != 0) {
                putImage(avatarId, avatarOwnerIv, true, 1);
                initialsOwnerTv.setText("");
            } else {
                avatarOwnerIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
                initialsOwnerTv.setText(Utils.getFirstLetters(ownerName));
            }

            int isOnline = owner.getIntValue("is_online");
            onlineUserV.setVisibility((isOnline == 1) ? View.VISIBLE : View.GONE);

            int subscribersQty = owner.getIntValue("subscribers");
            // The count is shown only when positive; zero hides it.
            if (subscribersQty > 0) {
                subscribersQtyUserTv.setText(String.valueOf(subscribersQty));
                subscribersQtyUserTv.setVisibility(View.VISIBLE);
            } else {
                subscribersQtyUserTv.setVisibility(View.GONE);
            }

            String datetime = promotion.getStringValue("created_at");
            // created_at comes in server format and is converted before formatting.
            datetime = Utils.getCurrentDateStr(Utils.getDtFromServerDt(datetime));
            datetime = Utils.getString("создан: %s", datetime);
            dateTimeTv.setText(datetime);
        }

        // Описание
        detailsTv.setVisibility(View.VISIBLE);
        detailsTv.setText(promotion.getStringValue("details"));

        // Текущий пользователь
        int oPersonAvatarId;
        String oPersonNickname;
        Users user = Project.getProject().getUserManager().getActiveUser();

        if (user != null) {
            userId = user.getIntValue("id");
            oPersonNickname = user.getStringValue("username");
            oPersonAvatarId = user.getIntValue("avatar_id");
        } else {
            userId = 0;
            oPersonNickname = getString(R.string.guest_ru);
            oPersonAvatarId = 0;
        }

        // Комментарии
        avatarId = oPersonAvatarId;
        // There are three cases: a stored avatar; a signed-in user without one, who gets initials;
        // a guest, who gets the placeholder.
        if (oPersonAvatarId != 0) {
            putImage(avatarId, avatarUserIv, true, 1);
            initialsUserTv.setText("");
        } else if (user != null) {
            avatarUserIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
            initialsUserTv.setText(Utils.getFirstLetters(oPersonNickname));
        } else {
            avatarUserIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_lir_user_placeholder));
            initialsUserTv.setText("");
        }

        // Чат для ЛИР:
        chatUserId = Project.getProject().getDBManager().getChatUserId(chatId, userId);

        // Владелец или гость ЛИР
        isOwner = (userId == ownerId);

        if (isOwner) {
            // Если владелец ЛИР
            editCl.setVisibility(View.VISIBLE);
            deleteCl.setVisibility(View.VISIBLE);
            complainLirCl.setVisibility(View.GONE);
            blockLirCl.setVisibility(View.GONE);
            menuOwnerIv.setVisibility(View.GONE);
            imagesCl.setVisibility(View.VISIBLE);
            addImageCl.setVisibility(View.VISIBLE);
        } else {
            // Если не владелец
            editCl.setVisibility(View.GONE);
            deleteCl.setVisibility(View.GONE);
            complainLirCl.setVisibility(View.VISIBLE);
            blockLirCl.setVisibility(View.VISIBLE);
            // Guests get no owner menu.
            menuOwnerIv.setVisibility((userId == 0) ? View.GONE : View.VISIBLE);
            // Non-owners see the images block only when there are images. Owners always see it,
            // which keeps the add button reachable.
            imagesCl.setVisibility(imagesList.isEmpty() ? View.GONE : View.VISIBLE);
            addImageCl.setVisibility(View.GONE);
        }

        // Подписавшиеся на ЛИР
        subscriptionsQty = promotion.getIntValue("subscriptions_qty");
        // The lir id is stored only when updateMapLirsSubscribersQty reports true.
        if (Project.getProject().getDBManager().updateMapLirsSubscribersQty(lirId, subscriptionsQty)) {
            setStInt("lir_id_subscriptions_qty_changed", lirId);
        }

        showSubscribers();
        fetchSubscriptions();

        if (category == null || (category.getIntValue("show_members") == 1)) {
            showMembers();
        } else {
            membersCl.setVisibility(View.GONE);
            participateCl.setVisibility(View.GONE);
        }

        // Комменты
        boolean isLirWithComments = false;

        // Comments are on for type 1 always, for type 2 only when allow_comments is 1, and for no
        // other type.
        if (lirType == 1 || (lirType == 2 && (promotion.getIntValue("allow_comments") == 1))) {
            isLirWithComments = true;
        }

        commentsV.setVisibility(isLirWithComments ? View.GONE : View.VISIBLE);

        // The chat id is stored on every pass, whether or not the lir has comments.
        Utils.putIntPref("lir_online_chat_id", chatId);

        if (isLirWithComments) {
            // On the first pass, cached comments are displayed before the fetch. Both branches
            // fetch from the same date.
            if (startFlag) {
                displayCommentsData();
                fetchComments(getChatLastNewestMessageDt(), "", 1, false);
            } else {
                fetchComments(getChatLastNewestMessageDt(), "", 1, false);
            }

            // isComplaintFlag must be non-null here. This branch only ever shows the input; when
            // the flag is true, the visibility is left as it was.
            if (!isComplaintFlag) {
                messageCl.setVisibility(View.VISIBLE);
            }
        } else {
            commentsRv.setVisibility(View.GONE);
            messageCl.setVisibility(View.GONE);

            // A lir without comments resets this preference to -1. It is written only when it
            // differs.
            if (Utils.getIntPref("not_authorized_lir_send_message") != -1) {
                Utils.putIntPref("not_authorized_lir_send_message", -1);
            }
        }
    }

    public String getChatLastNewestMessageDt() {
        String dt = "";

        // The database is asked for the newest message date only when messages are already loaded.
        // Otherwise "" is returned.
        if (messagesList == null || messagesList.isEmpty()) {
            return dt;
        }

        return Project.getProject().getDBManager().getChatLastNewestMessageDt(chatId);
    }

    private void showDateTimeInfo() {
        String isoStartDt = promotion.getStringValue("start_date");
        String startDateTime = Utils.getStringFromStringUtc(isoStartDt);

        if (!isEmpty(startDateTime)) {
            String startDate = Utils.getCurrentRuDateStr(startDateTime);
            startDate = Utils.getString("%s г.,", startDate);
            dateTv.setText(startDate);

            String isoEndDt = promotion.getStringValue("end_date");
            String endDateTime = Utils.getStringFromStringUtc(isoEndDt);

            // A single time is shown when the end is empty or equal to the start. Otherwise a
            // "start - end" range is shown.
            String time = (isEmpty(endDateTime) || endDateTime.contentEquals(startDateTime))
                    ? Utils.getTimeStr(startDateTime)
                    : Utils.getString("%s - %s", Utils.getTimeStr(startDateTime), Utils.getTimeStr(endDateTime));

            timeTv.setText(time);

            dateTimeCl.setVisibility(View.VISIBLE);

            boolean isDisplayOnlineV = false;
            long nowMillis = System.currentTimeMillis();
            // requireNonNull throws if a non-empty startDateTime cannot be parsed. The same
            // applies to endDateTime below.
            long startMillis = Objects.requireNonNull(Utils.getDateTimeFromString(startDateTime)).getTime();

            if (isEmpty(endDateTime) || endDateTime.contentEquals(startDateTime)) {
                // With no distinct end, the online marker stays on from the start onward.
                if (nowMillis >= startMillis) {
                    isDisplayOnlineV = true;
                }
            } else {
                long endMillis = Objects.requireNonNull(Utils.getDateTimeFromString(endDateTime)).getTime();

                // The end is exclusive: at exactly endMillis the marker is off.
                if (nowMillis >= startMillis && nowMillis < endMillis) {
                    isDisplayOnlineV = true;
                }

                // Если ЛИР от даты до даты -> выводим даты
                if (endMillis > startMillis && (endMillis - startMillis) > 86400000L) {
                    String dates = Utils.getString("%s - %s", Utils.getCurrentRuDateStr(startDateTime), Utils.getCurrentRuDateStr(endDateTime));
                    dateTv.setText("");
                    timeTv.setText(dates);
                }
            }

            onlineV.setVisibility(isDisplayOnlineV ? View.VISIBLE : View.GONE);
        } else {
            dateTimeCl.setVisibility(View.GONE);
            onlineV.setVisibility(View.GONE);
        }
    }

    private void displayDataServices() {
        // Services show only for the category titled exactly "Услуги".
        if (!categoryName.contentEquals("Услуги")) {
            servicesCl.setVisibility(View.GONE);
            return;
        }

        // If the adapter or the list view is missing, this returns and leaves the services block's
        // visibility as it was.
        if (servicesAdapter == null || servicesRv == null) {
            return;
        }

        List<LirServiceItem> listTemp = Project.getProject().getDBManager().getLirServices(lirId);
        // servicesList must already exist. It is refilled in place, keeping only selected
        // services.
        servicesList.clear();

        for (LirServiceItem item : listTemp) {
            if (!item.isSelected()) continue;
            servicesList.add(item);
        }

        L.log("LIR", "# displayDataServices(): size all = " + listTemp.size() + " : size = " + servicesList.size(), "Lir", IConstants.LIR_SHOW);

        if (servicesList.size() == 0) {
            servicesCl.setVisibility(View.GONE);
        } else {
            servicesCl.setVisibility(View.VISIBLE);
            servicesRv.setVisibility(View.VISIBLE);

            servicesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the locally stored state, which the favorites toggle relies on.
     */
    private boolean showIsLirFavorite() {
        boolean isLirFavorite = Project.getProject().getDBManager().isFavorite(lirId);

        Drawable icon = isLirFavorite ? Utils.getDrawable(R.drawable.ic_lir_add_to_favorites_active)
                : Utils.getDrawable(R.drawable.ic_lir_add_to_favorites_inactive);
        favoritesIv.setImageDrawable(icon);

        return isLirFavorite;
    }

    @OnClick(R.id.favoritesIv_LirAct)
    void onFavoritesIvClick() {
        // The toggle follows the locally stored state: 1 adds, 0 removes. The icon is redrawn from
        // the database only on success, so after an error it stays unchanged.
        boolean isFavorite = showIsLirFavorite();

        // Переключаем: 1 - добавить в избранное, 0 - убрать
        Project.getProject().getAPIManager().updateFavorites(lirId, isFavorite ? 0 : 1, error -> {
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
            } else {
                showIsLirFavorite();
            }
        });
    }

    @OnClick(R.id.showFriendProfileClClick)
    void onShowFriendProfileClClick() {
        showFriendProfile(ownerId, false);
    }

    private void showFriendProfile2(String userName) {
        Project.getProject().getAPIManager().fetchUser(userName, error -> {
            if (error != null) {
                return;
            }

            int userId = Project.getProject().getDBManager().getUserIdByUserName(userName);
            // 0 means the fetched name has no local user id, so nothing is shown.
            if (userId == 0) {
                return;
            }

            showFriendProfile(userId);
        });
    }

    private void showFriendProfile(int messageOwnerId, boolean isMessageOwner) {
        // Guests (userId 0) never open a profile, and the current user's own id is skipped below.
        if (this.userId == 0) {
            return;
        }

        // With isMessageOwner true, the argument is resolved through getMessageOwnerId. Otherwise
        // the lir owner is used.
        int friendId = (isMessageOwner) ? Project.getProject().getDBManager().getMessageOwnerId(messageOwnerId) : ownerId;
        if (friendId != 0 && friendId != this.userId) {
            showFriendProfile(messageOwnerId);
        }
    }

    private void showFriendProfile(int friendId) {
        FriendProfileDlgFragment dlgFragment = FriendProfileDlgFragment.newInstance(this::openChat);

        Bundle bundle = new Bundle();
        bundle.putInt("friend_id", friendId);
        bundle.putInt("chat_id", 0);
        dlgFragment.setArguments(bundle);

        //noinspection deprecation
        dlgFragment.show(getSupportFragmentManager(), "FriendProfileDlgFragment");
    }

    private void openChat(int chatId) {
        // The value -200 opens no chat. It only refreshes the owner's subscriber count and the
        // comments, and keeps the activity open.
        if (chatId == -200) {
            Users owner = (Users) Project.getProject().getDatabase().getItemById("Users", ownerId);

            // With the views unbound, this returns before the comments are refreshed.
            if (subscribersQtyUserTv == null) {
                return;
            }

            if (owner != null) {
                int subscribersQty = owner.getIntValue("subscribers");
                if (subscribersQty > 0) {
                    subscribersQtyUserTv.setText(String.valueOf(subscribersQty));
                    subscribersQtyUserTv.setVisibility(View.VISIBLE);
                } else {
                    subscribersQtyUserTv.setVisibility(View.GONE);
                }
            }

            displayCommentsData();

            return;
        }

        // Any other value is stored as open_chat_friend_id before the activity closes.
        Project.getProject().getPreferences().putInt("open_chat_friend_id", chatId);
        finish();
    }

    @OnClick(R.id.locationCl_LirAct)
    void onLocationClClick() {
        Intent intent = new Intent(this, GeolocationActivity.class);

        intent.putExtra("show", true);
        // addressItem is assigned in initViews. Coordinates are passed as strings.
        intent.putExtra("latitude", String.valueOf(addressItem.getLatitude()));
        intent.putExtra("longitude", String.valueOf(addressItem.getLongitude()));
        intent.putExtra("address_str", addressItem.getAddressStr());
        intent.putExtra("lir_id", lirId);

        startActivity(intent);
    }

    private void showRating() {
        rating = promotion.getFloatValue("rating");
        ratingRb.setRatingNum(rating);

        ratingsQty = promotion.getIntValue("ratings_qty");
        // With zero ratings, the "estimate" prompt is shown in the secondary colour instead of a
        // count.
        if (ratingsQty == 0) {
            ratingTv.setText(getString(R.string.estimate));
            ratingTv.setTextColor(getColor(R.color.gray_secondary_text));
        } else {
            String str = Utils.getValidRatingsQtyStr(ratingsQty);
            ratingTv.setText(str);
            ratingTv.setTextColor(getColor(R.color.gray_text10));
        }
    }
}
