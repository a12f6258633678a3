/*
 * Robolectric tests that drive the lir create and edit screens against the StandIn server and then
 * check the local database, the server's records or the dialog the screen shows. Each test first
 * signs in a user with its own phone number through LirJobs.signIn, then opens MainActivity
 * through LirJobs.openMain. It reaches LirCreateActivity through createScreen and fills the form
 * with fillIn. Saving is awaited through isFinishing or a visible view before anything is checked.
 * The edit form is always reached from an opened LirActivity's menu, which starts
 * LirCreateActivity again with the lir's data.
 */
package com.syvotix.app.ui.activities.main.lirs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.syvotix.app.HostContacts;
import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.StandInAccounts;
import com.syvotix.app.StandInUsers;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.profile.AddBalanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInRecords;

@RunWith(RobolectricTestRunner.class)
public class LirCreateActivityJobsTest {

    /** The create screen the map's "add" opens for a type. */
    private LirCreateActivity createScreen(MainActivity main, int type) throws Exception {
        // fillIn matches spinner items by category name, so the categories must be in the database
        // before the create screen builds its spinner.
        StandIn.waitFor(() -> !Project.getProject().getDBManager().getCategories().isEmpty());
        // These coordinates match the network fix that LirJobs.signIn simulates.
        main.createLir(type, 55.75, 37.61, null, "MapFragment");
        Intent next = shadowOf(main).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(LirCreateActivity.class.getName())) next = shadowOf(main).getNextStartedActivity();
        // setup() runs the activity through create, start and resume, so its views are bound
        // before the test reads the package-visible fields.
        return Robolectric.buildActivity(LirCreateActivity.class, next).setup().get();
    }

    /** Types a title and address, picks the category and the first icon. */
    private void fillIn(LirCreateActivity create, String title, String category) {
        create.titleEt.setText(title);
        create.locationEt.setText("Moscow, Tverskaya 1");
        // The loop does not stop at a match, so the last matching item is selected. If no item
        // matches, the spinner keeps its default selection.
        for (int k = 0; k < create.categoriesSpn.getCount(); k++) {
            if (category.equals(create.categoriesSpn.getItemAtPosition(k))) create.categoriesSpn.setSelection(k);
        }
        LirJobs.tap(create.addIconIv);
        // tap only idles the looper once, so the icon dialog may not be added yet;
        // findFragmentByTag would otherwise return null.
        StandIn.waitFor(() -> create.getSupportFragmentManager().findFragmentByTag("LirIconDlgFragment") != null);
        DialogFragment icons = (DialogFragment) create.getSupportFragmentManager().findFragmentByTag("LirIconDlgFragment");
        // row lays the icon list out so that the first icon has a view holder to tap.
        LirJobs.tap(LirJobs.row(icons.getView().findViewById(R.id.iconsRw_LirIconDlgFrag), 0).findViewById(R.id.mainCl_IconItem));
        LirJobs.tap(icons.getView().findViewById(R.id.doneCl_LirIconDlgFrag));
    }

    @Test
    public void aLirIsCreatedFromTheFormAndDeletedFromItsMenu() throws Exception {
        LirJobs.signIn("+79000002701", "maker2701");
        MainActivity main = LirJobs.openMain();
        LirCreateActivity create = createScreen(main, 1);

        fillIn(create, "Yard sale 2701", "Food");
        LirJobs.tap(create.saveCl);
        // The activity finishes only after the save has gone through, so lirId is set by the time
        // this wait ends.
        StandIn.waitFor(create::isFinishing);

        int lirId = create.lirId;
        // The saved lir is read from the app's local Promotions table, not from the server.
        Promotions stored = (Promotions) Project.getProject().getDatabase().getItemById("Promotions", lirId);
        assertEquals("Yard sale 2701", stored.getStringValue("title"));
        // Food shows services, which the edit form reads as it opens.
        assertEquals(1, stored.getIntValue("category_id"));

        assertEquals("Moscow, Tverskaya 1", stored.getStringValue("address"));

        LirActivity lir = LirJobs.openLir(main, lirId);
        LirJobs.tap(lir.findViewById(R.id.menuIv_LirAct));
        LirJobs.tap(lir.findViewById(R.id.editCl_LirAct));
        // The edit tap starts LirCreateActivity with the stored lir, so the title checked next
        // comes from the saved record.
        LirCreateActivity edit = Robolectric.buildActivity(LirCreateActivity.class, shadowOf(lir).getNextStartedActivity()).setup().get();
        assertEquals("Yard sale 2701", edit.titleEt.getText().toString());
        edit.titleEt.setText("Yard sale 2701 moved");
        LirJobs.tap(edit.saveCl);
        StandIn.waitFor(edit::isFinishing);
        // The edit form's update reaches the local row asynchronously, so this polls until the new
        // title is there.
        StandIn.waitFor(() -> "Yard sale 2701 moved".equals(((Promotions) Project.getProject().getDatabase()
                .getItemById("Promotions", lirId)).getStringValue("title")));
        LirJobs.tap(lir.findViewById(R.id.menuIv_LirAct));
        LirJobs.tap(lir.findViewById(R.id.deleteCl_LirAct));
        // Confirms the deletion in the PopupDialog; the LirActivity closes once the server has
        // removed the lir.
        LirJobs.popup(lir, R.id.btn2);
        StandIn.waitFor(lir::isFinishing);

        main.openLir(lirId, 0, -1, null, "test");
        // Opening the deleted id again must end in the not-found popup over MainActivity instead
        // of a started LirActivity.
        assertEquals(main.getString(R.string.lir_not_found), LirJobs.popupMessage(main));
    }

    @Test
    public void aGalleryPhotoIsUploadedWithTheNewLirAndDeletedInItsEditForm() throws Exception {
        LirJobs.signIn("+79000002703", "maker2703");
        // Another lir first, so that the new lir's id and its photo's row id differ.
        LirJobs.createLir(1, "Shed 2703");
        MainActivity main = LirJobs.openMain();
        LirCreateActivity create = createScreen(main, 1);
        fillIn(create, "Garden 2703", "Events");

        // The host: storage allowed, and the gallery answers with a picture.
        shadowOf(create.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_MEDIA_IMAGES);
        java.io.File picture = new java.io.File(create.getCacheDir(), "garden.png");
        // The picture is copied from a path relative to the working directory. Files.copy throws
        // if garden.png already exists.
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/data/icon_1.png"), picture.toPath());
        LirJobs.tap(create.findViewById(R.id.addImageIv_LirCreateAct));
        LirJobs.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.galleryCl_AttachMediaDlg));
        Intent pick = shadowOf(create).getNextStartedActivity();
        // Feeds the gallery pick back as an OK result whose data is the file's URI, as the chooser
        // started by the attach dialog would.
        shadowOf(create).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        StandIn.waitFor(() -> create.imagesRv.getAdapter().getItemCount() > 0);

        LirJobs.tap(create.saveCl);
        StandIn.waitFor(create::isFinishing);
        // The lir is fetched again from the server, so the media count below reflects what the
        // upload stored there.
        LirJobs.done(d -> Project.getProject().getAPIManager().fetchPromotion(create.lirId, d));
        assertEquals(1, Project.getProject().getDBManager().getLirMedia(create.lirId).size());

        LirActivity lir = LirJobs.openLir(main, create.lirId);
        LirJobs.tap(lir.findViewById(R.id.menuIv_LirAct));
        LirJobs.tap(lir.findViewById(R.id.editCl_LirAct));
        LirCreateActivity edit = Robolectric.buildActivity(LirCreateActivity.class, shadowOf(lir).getNextStartedActivity()).setup().get();
        LirJobs.tap(LirJobs.row(edit.imagesRv, 0).findViewById(R.id.deleteIv_LirCreateImageItem));
        // Confirms removing the photo; the deletion is sent only when the edit form saves.
        LirJobs.popup(edit, R.id.btn2);
        LirJobs.tap(edit.saveCl);
        StandIn.waitFor(edit::isFinishing);
        LirJobs.done(d -> Project.getProject().getAPIManager().fetchPromotion(create.lirId, d));
        assertEquals(0, Project.getProject().getDBManager().getLirMedia(create.lirId).size());
    }

    @Test
    public void aContactPickedAsMemberIsInvitedWithTheNewLir() throws Exception {
        // pal is the only contact added to the phone book, so the members dialog's first row is
        // pal.
        HostContacts phoneBook = HostContacts.install();
        StandInUsers.Other pal = new StandInUsers.Other(StandIn.server(), "pal");
        phoneBook.add("Pal", pal.phone);
        LirJobs.signIn("+79000002904", "maker2904");
        LirCreateActivity create = createScreen(LirJobs.openMain(), 1);
        fillIn(create, "Hike 2904", "Events");

        LirJobs.tap(create.findViewById(R.id.addMemberIv_LirCreateAct));
        DialogFragment members = (DialogFragment) create.getSupportFragmentManager().findFragmentByTag("LirMembersDlgFragment");
        StandIn.waitFor(() -> members.getView() != null);
        LirJobs.tap(LirJobs.row(members.getView().findViewById(R.id.usersRv_LirMembersDlgFrag), 0).findViewById(R.id.mainCl_LirMemberItem));
        LirJobs.tap(members.getView().findViewById(R.id.saveCl_LirMembersDlgFrag));
        LirJobs.tap(create.saveCl);
        StandIn.waitFor(create::isFinishing);

        // The invited user's device lists the invitation to the lir.
        org.json.JSONObject invitation = pal.call("FetchNotifications", new org.json.JSONObject()).getJSONArray("objects").getJSONObject(0);
        assertEquals(7, invitation.getInt("type"));
        assertEquals(create.lirId, invitation.getInt("param2"));
    }

    @Test
    public void anIncompleteFormAndTheServersLirLimitAreShown() throws Exception {
        LirJobs.signIn("+79000002702", "maker2702");
        // Twenty lirs are made through the API before the screen opens. The test relies on that
        // being enough to reach the server's limit, so the next save is refused.
        for (int k = 0; k < 20; k++) LirJobs.createLir(1, "Lir " + k);
        MainActivity main = LirJobs.openMain();
        LirCreateActivity create = createScreen(main, 1);

        LirJobs.tap(create.saveCl);
        // Saving the empty form is refused on the device with this popup; btn1 then dismisses it.
        assertEquals(create.getString(R.string.fill_in_required_fields_and_choose_icon), LirJobs.popupMessage(create));
        LirJobs.popup(create, R.id.btn1);

        fillIn(create, "One too many", "Events");
        LirJobs.tap(create.saveCl);
        StandIn.waitFor(() -> create.lirsLimitDlgCl.getVisibility() == View.VISIBLE);
        // lirId stays 0 because the refused save never created a lir.
        assertEquals(0, create.lirId);
    }

    @Test
    public void aBusinessLirIsRefusedWithoutTheBalanceAndTopUpOpensThePayment() throws Exception {
        LirJobs.signIn("+79000002801", "maker2801");
        MainActivity main = LirJobs.openMain();
        LirCreateActivity create = createScreen(main, 2);
        // The balance panel of type 2 appears only after the balance has loaded, so filling the
        // form earlier could race it.
        StandIn.waitFor(() -> create.balanceCl.getVisibility() == View.VISIBLE);

        fillIn(create, "Shop 2801", "Events");
        LirJobs.tap(create.saveCl);

        assertEquals(create.getString(R.string.balance_lir_error), LirJobs.popupMessage(create));
        assertEquals(0, create.lirId);
        // The title is checked in the local table as well, to show the refusal left no local row
        // behind.
        assertEquals(0, Project.getProject().getDatabase().getCursor("SELECT id FROM Promotions WHERE title = 'Shop 2801'").getCount());

        LirJobs.tap(create.findViewById(R.id.replenishBalanceTv_LirCreateAct));
        assertEquals(AddBalanceActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBusinessLirIsPaidFromTheBalanceAndRenewedOnceExpired() throws Exception {
        LirJobs.signIn("+79000002802", "maker2802");
        StandIn.server().payNextBuy();
        // The Buy call credits 200 points.
        StandInAccounts.asApp("Buy", "{\"identificator\":\"b2802\",\"points\":200,\"sum\":50}");
        MainActivity main = LirJobs.openMain();
        LirCreateActivity create = createScreen(main, 2);
        StandIn.waitFor(() -> create.balanceCl.getVisibility() == View.VISIBLE);
        fillIn(create, "Shop 2802", "Events");
        LirJobs.tap(create.saveCl);
        StandIn.waitFor(create::isFinishing);
        // The Buy credited 200 points and 100 remain, so creating this lir cost 100.
        assertEquals(100, points());

        // A week passes: the stand-in's expiry date of the lir lies behind.
        for (JsonObject row : StandInRecords.rows(StandIn.server(), "promotions")) {
            // The server's expiry of the new lir is moved into the past, so the edit form opened
            // next loads it as expired.
            if (row.get("id").getAsInt() == create.lirId) row.addProperty("expired", "2020-01-01 00:00:00");
        }
        LirActivity lir = LirJobs.openLir(main, create.lirId);
        LirJobs.tap(lir.findViewById(R.id.menuIv_LirAct));
        LirJobs.tap(lir.findViewById(R.id.editCl_LirAct));
        LirCreateActivity edit = Robolectric.buildActivity(LirCreateActivity.class, shadowOf(lir).getNextStartedActivity()).setup().get();
        // Lets the edit form's requests for the lir finish, so expired is set from the server's
        // data.
        StandIn.settle();
        assertTrue(edit.expired);
        LirJobs.tap(edit.extendBalanceTv);
        // Confirms the renewal, which is paid from the balance.
        LirJobs.popup(edit, R.id.btn2);
        StandIn.settle();
        assertFalse(edit.expired);
        // The renewal also cost 100: 100 left after creation minus 100 leaves 0.
        assertEquals(0, points());
    }

    /** The points the stand-in keeps for the app's user. */
    private static int points() throws Exception {
        // Asks the server for the app user's balance and reads value.points from the reply.
        return StandInAccounts.asApp("GetBalance", "{}").getAsJsonObject("value").get("points").getAsInt();
    }
}
