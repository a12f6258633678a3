/*
 * Exercises the signed-in user's own profile screen under Robolectric: what it shows from server
 * data, saving a spinner choice on leaving, topping up through AddBalanceActivity, buying VIP,
 * editing the profile, and adding and deleting gallery media. Each test signs a new app user in
 * before it and closes the main screen after it, and openProfile opens the main screen and waits
 * for ProfileFragment. Server state is prepared by running actions directly (Buy, AddGift,
 * UpdateObject) and checked afterwards with actions such as GetBalance, FetchUserInfo and
 * FetchMyImages. Each test therefore checks both the screen and what the server kept.
 */
package com.syvotix.app.ui.activities.main.profile;

import static com.syvotix.app.StandInAccounts.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syvotix.app.HostVideoDecoder;
import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.StandInAccounts;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.payment.PaymentTinkoff;
import com.syvotix.app.ui.activities.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The own profile, its edits, topping up the balance and VIP. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Id of the app user signed in before each test; it goes into the action bodies and the
     * usernames.
     */
    private int me;
    /**
     * Set by openProfile; the other helpers and the asserts read popups and started activities
     * from it.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        StandIn.server();
        me = StandInAccounts.signInApp("me" + System.nanoTime() % 100000);
    }

    @After
    public void leave() {
        StandInAccounts.closeMain();
    }

    /**
     * Clicks the profile tab and polls the container until ProfileFragment is current, then
     * returns that fragment.
     */
    private ProfileFragment openProfile() {
        main = StandInAccounts.main();
        click(main.findViewById(R.id.profileCl_MainAct));
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The app user's points as the server reports them through GetBalance, under value.points.
     */
    private static int balance() throws Exception {
        return StandInAccounts.asApp("GetBalance", "{}").getAsJsonObject("value").get("points").getAsInt();
    }

    @Test
    public void ownProfileShowsTheServersUserGiftsAndBalanceAndSavesASpinnerOnLeaving() throws Exception {
        StandInAccounts.Other friend = new StandInAccounts.Other("giver" + me);
        // The giver buys 50 points with a paid Buy and gives me gift 1. Then my name and status
        // are changed on the server directly, so the screen can only show them if it loads server
        // data.
        StandIn.server().payNextBuy();
        friend.run("Buy", "{\"identificator\":\"g" + me + "\",\"points\":50,\"sum\":10}");
        friend.run("AddGift", "{\"user_id\":" + me + ",\"gift_id\":1}");
        StandInAccounts.asApp("UpdateObject", "{\"table\":\"User\",\"data\":{\"id\":" + me + ",\"status\":\"hello there\",\"name\":\"Renamed\"}}");

        ProfileFragment profile = openProfile();
        View view = profile.requireView();
        TextView status = view.findViewById(R.id.statusEt_ProfileFrag);
        RecyclerView gifts = view.findViewById(R.id.presentsRv_ProfileFrag);
        StandIn.waitFor(() -> "hello there".contentEquals(status.getText()) && gifts.getAdapter().getItemCount() == 1);
        StandIn.waitFor(() -> ((TextView) view.findViewById(R.id.userInfoTv_ProfileFrag)).getText().toString().contains("Renamed"));
        // The points were bought by the giver, so my own count is still 0, and without VIP the
        // buy-VIP button is visible.
        assertEquals("0", ((TextView) view.findViewById(R.id.coinsQtyTv_ProfileFrag)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.byVipStatusBtnIv_ProfileFrag).getVisibility());

        Spinner smoking = view.findViewById(R.id.smokingSpn_ProfileFrag);
        // Choosing index 1 and then leaving for the map tab must store smoking = 1 on the server.
        // The wait polls FetchUserInfo and wraps any failure of that call in an AssertionError, so
        // a broken call fails the test instead of being polled again.
        smoking.setSelection(1);
        click(main.findViewById(R.id.mapCl_MainAct));
        StandIn.waitFor(() -> {
            try {
                JsonObject user = StandInAccounts.asApp("FetchUserInfo", "{\"user_id\":" + me + "}").getAsJsonObject("object");
                return user.has("smoking") && user.get("smoking").getAsInt() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void topUpIsRefusedUnpaidAndBuysTheCoinsOncePaid() throws Exception {
        click(openProfile().requireView().findViewById(R.id.balanceCl_ProfileFrag));
        // The balance row starts an activity; the test builds it by hand from the recorded intent,
        // because Robolectric records the start but does not run the activity.
        Intent next = shadowOf(main).getNextStartedActivity();
        AddBalanceActivity topUp = Robolectric.buildActivity(AddBalanceActivity.class, next).setup().get();
        RecyclerView packs = topUp.findViewById(R.id.itemsRv_AddBalanceAct);
        assertEquals(4, packs.getAdapter().getItemCount());

        // With no payment prepared the first pack is refused: the payment_cancel toast shows and
        // the balance stays 0.
        click(StandInAccounts.row(packs, 0).findViewById(R.id.priceBtnTv_AddBalanceItem));
        StandIn.waitFor(() -> topUp.getString(R.string.payment_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, balance());

        // Both the payment and the server Buy are set to succeed before the second pack is tapped;
        // the activity then finishes and the balance reads 3000.
        PaymentTinkoff.payNextPayment(77L);
        StandIn.server().payNextBuy();
        click(StandInAccounts.row(packs, 1).findViewById(R.id.priceBtnTv_AddBalanceItem));
        StandIn.waitFor(topUp::isFinishing);
        assertEquals(3000, balance());
    }

    @Test
    public void vipIsRefusedWithoutEnoughCoinsAndActivatedWithThem() throws Exception {
        ProfileFragment profile = openProfile();
        View view = profile.requireView();
        click(view.findViewById(R.id.vipCl_ProfileFrag));
        VipDlgFragment vip = (VipDlgFragment) StandInAccounts.dialog(main, "VipDlgFragment");
        View dlg = vip.requireView();
        // The price of 500 shows, but with 0 points activation is refused with the no_lirs_for_vip
        // text, and the dialog is dismissed by hand.
        StandIn.waitFor(() -> "500".contentEquals(((TextView) dlg.findViewById(R.id.priceVipTv_VipDlgFrag)).getText()));
        click(dlg.findViewById(R.id.activateBtnTv_VipDlgFrag));
        click(dlg.findViewById(R.id.activateDlgBtnTv_VipDlgFrag));
        assertEquals(vip.getString(R.string.no_lirs_for_vip), ((TextView) dlg.findViewById(R.id.textDlgTv_VipDlgFrag)).getText().toString());
        vip.dismiss();

        StandIn.server().payNextBuy();
        // After buying 600 points the dialog is reopened. Activation then leaves 600 - 500 = 100
        // coins, shows the active VIP icon, closes the dialog, and sets vip to 1 on the server.
        StandInAccounts.asApp("Buy", "{\"identificator\":\"v" + me + "\",\"points\":600,\"sum\":250}");
        click(view.findViewById(R.id.vipCl_ProfileFrag));
        VipDlgFragment again = (VipDlgFragment) StandInAccounts.dialog(main, "VipDlgFragment");
        View dlg2 = again.requireView();
        // The price shows from the stored balance at once; the new points come with the dialog's fetch.
        StandIn.settle();
        click(dlg2.findViewById(R.id.activateBtnTv_VipDlgFrag));
        click(dlg2.findViewById(R.id.activateDlgBtnTv_VipDlgFrag));
        StandIn.settle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.vipStatusActiveIv_ProfileFrag).getVisibility());
        assertEquals("100", ((TextView) view.findViewById(R.id.coinsQtyTv_ProfileFrag)).getText().toString());
        assertFalse(again.isAdded());
        assertEquals(1, StandInAccounts.asApp("FetchUserInfo", "{\"user_id\":" + me + "}").getAsJsonObject("object").get("vip").getAsInt());
    }

    @Test
    public void editingTheProfileRefusesABadUsernameOrAnUnderageBirthdayAndSavesAGoodOne() throws Exception {
        View view = openProfile().requireView();
        click(view.findViewById(R.id.menuIv_ProfileFrag));
        click(view.findViewById(R.id.editCl_ProfileFrag));
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EditUserProfileFragment);
        View edit = main.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        EditText nickname = edit.findViewById(R.id.nicknameEt_EditUserProfileFrag);
        EditText birthday = edit.findViewById(R.id.dateEt_EditUserProfileFrag);

        // The popup must show exactly the message Utils.checkUsername gives for "1st name"; btn1
        // closes it so the next save can be tried.
        nickname.setText("1st name");
        click(edit.findViewById(R.id.saveBtnTv_EditUserProfileFrag));
        assertEquals(Utils.checkUsername("1st name", main), StandInAccounts.popupMessage(main));
        StandInAccounts.popupButton(main, R.id.btn1);

        nickname.setText("nina" + me);
        ((EditText) edit.findViewById(R.id.nameEt_EditUserProfileFrag)).setText("Nina");
        // Today's date in dd.MM.yyyy makes the user zero years old, and the save is refused with
        // birthday_wrong.
        birthday.setText(new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).format(new Date()));
        click(edit.findViewById(R.id.saveBtnTv_EditUserProfileFrag));
        assertEquals(main.getString(R.string.birthday_wrong), StandInAccounts.popupMessage(main));
        StandInAccounts.popupButton(main, R.id.btn1);

        // The server keeps 15.03.1990 as a birthday starting with 1990-03-15, and the name is also
        // checked in the local UserManager record.
        birthday.setText("15.03.1990");
        ((EditText) edit.findViewById(R.id.detailsEt_EditUserProfileFrag)).setText("likes maps");
        click(edit.findViewById(R.id.saveBtnTv_EditUserProfileFrag));
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
        JsonObject user = StandInAccounts.asApp("FetchUserInfo", "{\"user_id\":" + me + "}").getAsJsonObject("object");
        assertEquals("nina" + me, user.get("username").getAsString());
        assertEquals("likes maps", user.get("details").getAsString());
        assertTrue(user.get("birthday").getAsString().startsWith("1990-03-15"));
        assertEquals("Nina", Project.getProject().getUserManager().getUserById(me).getStringValue("name"));
    }

    @Test
    @Config(shadows = HostVideoDecoder.class)
    public void aPhotoAndAVideoFromTheGalleryAreResizedUploadedAndOneIsDeleted() throws Exception {
        // Writes a 40x30 PNG and a video recorded through HostVideoDecoder into a DCIM folder
        // under the app cache dir.
        File gallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        gallery.mkdirs();
        File photo = new File(gallery, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = HostVideoDecoder.recordVideo(gallery);

        View view = openProfile().requireView();
        // The gallery choice starts a picker for a result. The test delivers that result itself,
        // with both files in one ClipData, as a multi-select pick returns them.
        click(view.findViewById(R.id.addMediaBtnCl_ProfileFrag));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.galleryCl_AttachMediaDlg));
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        ClipData clips = ClipData.newRawUri("media", Uri.fromFile(photo));
        clips.addItem(new ClipData.Item(Uri.fromFile(video)));
        picked.setClipData(clips);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, picked);

        // The video panel must first show while the picked media are handled, then hide once both
        // items are listed; the server must also have two images.
        StandIn.waitFor(() -> view.findViewById(R.id.videoDialogCl_ProfileFrag).getVisibility() == View.VISIBLE);
        RecyclerView media = view.findViewById(R.id.imagesRv_ProfileFrag);
        StandIn.waitFor(() -> media.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, view.findViewById(R.id.videoDialogCl_ProfileFrag).getVisibility());
        assertEquals(2, myImages());

        // Deleting the first item needs a btn2 confirmation, after which one item is left in the
        // list and on the server.
        click(StandInAccounts.row(media, 0).findViewById(R.id.deleteIv_ProfileImageItem));
        StandInAccounts.popupButton(main, R.id.btn2);
        StandIn.waitFor(() -> media.getAdapter().getItemCount() == 1);
        assertEquals(1, myImages());
    }

    /**
     * Number of images the server returns for me through FetchMyImages.
     */
    private int myImages() throws Exception {
        return StandInAccounts.asApp("FetchMyImages", "{\"user_id\":" + me + "}").getAsJsonArray("objects").size();
    }
}
