/*
 * Tests group chats through the app's screens against the stub server. Each test signs Anna in,
 * creates peers over HTTP, opens MainActivity through ChatStand and taps fragments by view id,
 * then checks the UI and what peers fetch from the server. Most helpers read the main field, which
 * openChat or createHiking sets, so one of those has to run first. Camera, gallery and file picker
 * are answered through Robolectric's shadow of MainActivity. Viewers the app starts are built as
 * activities of their own from the intent it recorded, while the main controller is paused and
 * resumed around them.
 */
package com.syvotix.app.ui.activities.main.chat;

import static com.syvotix.app.ui.activities.main.chat.ChatStand.current;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.idle;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.list;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.row;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syvotix.app.HostVideoDecoder;
import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.ui.activities.images.ImageViewerActivity;
import com.syvotix.app.ui.activities.images.MediaViewerActivity;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.multi.MultiChatInfoFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A group chat made from the phone's contacts, then managed from its info screen;
 * jobs 43 and 50 in a group: attachments from the camera and the file picker, the media viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {

    /**
     * Null until openChat or createHiking sets it; tap, pickContact, attach and the host answers
     * all read it.
     */
    private MainActivity main;

    private void tap(int id) {
        // The view is looked up in the current fragment on each call, because screens replace one
        // another in the same container.
        ChatStand.click(current(main).getView().findViewById(id));
    }

    private void pickContact(String name) {
        // Waits until the contact shows in the members list, then clicks that row's select area.
        StandIn.waitAsTimePasses(() -> shows(list(current(main).getView(), R.id.usersRv_MultiChatUsersFrag), name));
        row(list(current(main).getView(), R.id.usersRv_MultiChatUsersFrag), name, R.id.mainCl_AddChatItem).performClick();
        idle();
    }

    /** Taps an item of the attach dialog shown under the tag. */
    private void attach(String tag, String item) {
        // The dialog is a support-library fragment found by the tag given, and row finds the item
        // by its label inside the dialog's list.
        View dialog = ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        row(list(dialog, R.id.itemsRv_AttachDlg), item, R.id.mainLl_AttachItem).performClick();
        idle();
    }

    /** Answers the picker or camera the app started last, as the host would, with the intent given. */
    private void answerStarted(Intent result) {
        // Takes the intent Robolectric recorded for the activity started for a result, and
        // delivers RESULT_OK with the given data back to MainActivity.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
        idle();
    }

    /** Answers the camera the app started: it writes what it recorded where the app asked it to. */
    private void camera(byte[] recorded) throws Exception {
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // The app puts the output Uri in EXTRA_OUTPUT; dropping the "/files/" prefix gives the
        // path under getFilesDir, e.g. "/files/x.jpg" becomes x.jpg.
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app's file provider names its files folder "files" (res/xml/file_paths.xml).
        Files.write(new File(main.getFilesDir(), output.getPath().substring("/files/".length())).toPath(), recorded);
        // The result intent is empty, because the app reads the file at the Uri it chose itself.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** Goes on from the preview of the attached media that the chat shows, then sends it with a caption. */
    private void previewAndSend(String caption) {
        // The preview is started with a plain startActivity. MainActivity is paused and stopped
        // while the preview runs, and restarted and resumed after it is destroyed, as the life
        // cycle would go on a device.
        Intent started = shadowOf(main).getNextStartedActivity();
        ChatStand.mainController.pause().stop();
        ActivityController<MediaViewerActivity> preview = Robolectric.buildActivity(MediaViewerActivity.class, started).setup();
        // The preview's next button leads back to the chat; the caption is then typed and sent.
        ChatStand.click(preview.get().findViewById(R.id.nextTv_MediaViewerAct));
        preview.pause().stop().destroy();
        ChatStand.mainController.restart().resume();
        idle();
        ((EditText) current(main).getView().findViewById(R.id.messageEt_ChatFrag)).setText(caption);
        tap(R.id.sendMessageIv_ChatFrag);
    }

    /** Opens the chat from the [Chats] list. */
    private void openChat(String title) {
        main = ChatStand.openChatsTab();
        // Waits for the title in the chat list, taps its row, then waits for ChatFragment to take
        // the container.
        StandIn.waitAsTimePasses(() -> shows(list(current(main).getView(), R.id.chatsRv_ChatsFrag), title));
        row(list(current(main).getView(), R.id.chatsRv_ChatsFrag), title, R.id.mainCl_ChatItem).performClick();
        StandIn.waitAsTimePasses(() -> current(main) instanceof ChatFragment);
    }

    private void openInfo() {
        // The chat's header area opens MultiChatInfoFragment for a group.
        tap(R.id.chatInfoLl_ChatFrag);
        StandIn.waitAsTimePasses(() -> current(main) instanceof MultiChatInfoFragment);
    }

    private static JSONObject chatAsSeenBy(ChatStand.Peer peer, String title) {
        JSONArray chats;
        try {
            // Returns the first chat in the peer's FetchChats whose title equals the one given, or
            // null if none does. Checked exceptions become AssertionError so polls can call it.
            chats = peer.run("FetchChats", new JSONObject()).getJSONArray("objects");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (int k = 0; k < chats.length(); k++) {
            if (title.equals(chats.optJSONObject(k).optString("title"))) return chats.optJSONObject(k);
        }
        return null;
    }

    /** Anna makes "Hiking" with Boris from her contacts; the chat opens. */
    private int createHiking(ChatStand.Peer me, ChatStand.Peer boris) throws Exception {
        main = ChatStand.openChatsTab();
        // The plus icon on the chats screen starts the group flow.
        tap(R.id.addMultiChatIv_ChatsFrag);
        // The contacts who use the app arrive from the server (FetchUsers) before a group can be made.
        StandIn.waitAsTimePasses(() -> shows(list(current(main).getView(), R.id.usersRv_AddMultiChatFrag), "Boris"));
        // This moves on to picking members, then next leads to the naming screen.
        tap(R.id.addMultiChatCl_AddMultiChatFrag);
        pickContact("Boris");
        tap(R.id.nextCl_MultiChatUsersFrag);
        ((EditText) current(main).getView().findViewById(R.id.nameEt_CreateMultiChatFrag)).setText("Hiking");
        tap(R.id.createCl_CreateMultiChatFrag);
        StandIn.waitAsTimePasses(() -> current(main) instanceof ChatFragment);
        // Boris must see the new group with Anna as its owner; its server id is returned.
        JSONObject chat = chatAsSeenBy(boris, "Hiking");
        assertEquals(me.id, chat.getJSONObject("owner").getInt("id"));
        return chat.getInt("id");
    }

    @After
    public void stopScreens() {
        ChatStand.stopScreens();
    }

    @Test
    public void aGroupChatIsCreatedWithContactsFromThePhoneBook() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        // Boris listens so the wait below can see the event the group's creation sends him.
        ChatStand.Peer boris = new ChatStand.Peer("Boris").listen();
        ChatStand.phoneBook(boris);
        createHiking(me, boris);
        StandIn.waitAsTimePasses(() -> boris.event(6) != null);
        // The group holds two users, Anna and Boris.
        assertEquals(2, chatAsSeenBy(me, "Hiking").getJSONArray("users").length());
    }

    @Test
    public void theOwnerRenamesTheGroupAddsAndRemovesMembers() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        ChatStand.Peer boris = new ChatStand.Peer("Boris");
        // Only Vera listens, since she is the member added and must receive an event of type 6.
        ChatStand.Peer vera = new ChatStand.Peer("Vera").listen();
        ChatStand.phoneBook(boris, vera);
        createHiking(me, boris);

        tap(R.id.chatInfoLl_ChatFrag);
        StandIn.waitAsTimePasses(() -> current(main) instanceof MultiChatInfoFragment);
        tap(R.id.addMembersCl_MultiChatInfoFrag);
        pickContact("Vera");
        tap(R.id.nextCl_MultiChatUsersFrag);
        // After the members are added, the info screen comes back.
        StandIn.waitAsTimePasses(() -> current(main) instanceof MultiChatInfoFragment);
        StandIn.waitAsTimePasses(() -> vera.event(6) != null);
        // Vera now sees three members: Anna, Boris and herself.
        assertEquals(3, chatAsSeenBy(vera, "Hiking").getJSONArray("users").length());

        StandIn.waitAsTimePasses(() -> shows(list(current(main).getView(), R.id.usersRv_MultiChatInfoFrag), "Boris"));
        // Tapping Boris's row selects him; the delete button then asks for confirmation, which
        // btn2 gives.
        row(list(current(main).getView(), R.id.usersRv_MultiChatInfoFrag), "Boris", R.id.mainCl_AddChatItem).performClick();
        idle();
        tap(R.id.deleteUserCl_MultiChatInfoFrag);
        ChatStand.popupButton(main, R.id.btn2);
        StandIn.waitAsTimePasses(() -> !shows(list(current(main).getView(), R.id.usersRv_MultiChatInfoFrag), "Boris"));
        // With Boris removed, Vera sees two members.
        assertEquals(2, chatAsSeenBy(vera, "Hiking").getJSONArray("users").length());

        // Editing reuses the create screen's name field and button; the poll ends once Vera's
        // chats hold the new title.
        tap(R.id.editIv_MultiChatInfoFrag);
        ((EditText) current(main).getView().findViewById(R.id.nameEt_CreateMultiChatFrag)).setText("Hiking in May");
        tap(R.id.createCl_CreateMultiChatFrag);
        StandIn.waitAsTimePasses(() -> chatAsSeenBy(vera, "Hiking in May") != null);
    }

    @Test
    public void theOwnerGivesTheGroupAGalleryPhotoAsItsAvatar() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        ChatStand.Peer boris = new ChatStand.Peer("Boris");
        ChatStand.phoneBook(boris);
        createHiking(me, boris);
        openInfo();
        tap(R.id.editIv_MultiChatInfoFrag);
        // The image button opens the attach dialog tagged "Attach2DlgFragment", and its "Галерея"
        // item starts the gallery.
        tap(R.id.imageBtnIv_CreateMultiChatFrag);
        attach("Attach2DlgFragment", "Галерея");
        // The gallery hands back a picture of the phone's.
        File photo = new File(main.getCacheDir(), "peak.png");
        // The source path is relative to the test's working directory.
        Files.copy(Paths.get("stubs/server/data/gift_1.png"), photo.toPath());
        // The gallery answer is a file Uri pointing at the copied picture.
        answerStarted(new Intent().setData(Uri.fromFile(photo)));
        tap(R.id.createCl_CreateMultiChatFrag);

        StandIn.waitAsTimePasses(() -> current(main) instanceof MultiChatInfoFragment);
        ImageView avatar = current(main).getView().findViewById(R.id.imageIv_MultiChatInfoFrag);
        assertEquals(View.VISIBLE, avatar.getVisibility());
        // The server keeps the picked file's name as the avatar's original_filename.
        assertEquals("peak.png", chatAsSeenBy(boris, "Hiking").getJSONObject("avatar").getString("original_filename"));
        ChatStand.click(avatar);
        // Tapping the avatar starts ImageViewerActivity; it is built from that intent and must
        // show a drawable.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertNotNull(((ImageView) viewer.findViewById(R.id.imageIv_ImageViewerAct)).getDrawable());
    }

    @Test
    public void theOwnerDeletesHerGroupAndAMemberQuitsBorissGroup() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        ChatStand.Peer boris = new ChatStand.Peer("Boris").listen();
        ChatStand.phoneBook(boris);
        // Boris makes "Chess" with Anna as a member, so her chat list later holds both groups.
        boris.run("CreateGroupChat", new JSONObject().put("title", "Chess").put("users", new JSONArray().put(String.valueOf(me.id))));
        createHiking(me, boris);

        openInfo();
        // As owner Anna deletes "Hiking": Boris gets a type 4 event, the app returns to
        // ChatsFragment, and Boris no longer has the chat.
        tap(R.id.exitDeleteChatCl_ChatFrag);
        ChatStand.popupButton(main, R.id.btn2);
        StandIn.waitAsTimePasses(() -> boris.event(4) != null);
        StandIn.waitAsTimePasses(() -> current(main) instanceof ChatsFragment);
        assertNull(chatAsSeenBy(boris, "Hiking"));

        StandIn.waitAsTimePasses(() -> shows(list(current(main).getView(), R.id.chatsRv_ChatsFrag), "Chess"));
        row(list(current(main).getView(), R.id.chatsRv_ChatsFrag), "Chess", R.id.mainCl_ChatItem).performClick();
        StandIn.waitAsTimePasses(() -> current(main) instanceof ChatFragment);
        openInfo();
        tap(R.id.exitDeleteChatCl_ChatFrag);
        // In Chess Anna is a member, so she quits: the chat stays open with its message bar
        // INVISIBLE, Boris remains alone, and Anna no longer sees Chess.
        ChatStand.popupButton(main, R.id.btn2);
        StandIn.waitAsTimePasses(() -> current(main) instanceof ChatFragment);
        assertEquals(View.INVISIBLE, current(main).getView().findViewById(R.id.messageCl_ChatFrag).getVisibility());
        assertEquals(1, chatAsSeenBy(boris, "Chess").getJSONArray("users").length());
        assertNull(chatAsSeenBy(me, "Chess"));
    }

    @Test
    public void aPhotoOpensTheViewerWhichPagesThroughTheChatsMediaAndSavesTheShownOneToTheGallery() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        ChatStand.Peer boris = new ChatStand.Peer("Boris");
        // Boris makes the group "Trip" with Anna, and its id is kept for the messages below.
        int chatId = boris.run("CreateGroupChat", new JSONObject().put("title", "Trip")
                .put("users", new JSONArray().put(String.valueOf(me.id)))).getJSONObject("object").getInt("id");
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/gift_1.png"));
        // Two photo messages, Sunrise then Lake, each with message_type 3 and an uploaded copy of
        // the same PNG named after the lower-cased text.
        for (String name : new String[]{"Sunrise", "Lake"}) {
            boris.run("AddMessage", new JSONObject().put("chat_id", chatId).put("uid", name).put("text", name)
                    .put("message_type", 3).put("file_ids", new JSONArray().put(boris.upload(name.toLowerCase() + ".png", png))));
        }
        // A plain file in the chat is no page of the viewer.
        boris.run("AddMessage", new JSONObject().put("chat_id", chatId).put("uid", "Notes").put("type_ui", 8).put("message_type", 7)
                .put("file_ids", new JSONArray().put(boris.upload("notes.txt", "Milk".getBytes()))));
        openChat("Trip");
        // Waits until both a photo message and the file message are in the chat list.
        StandIn.waitAsTimePasses(() -> shows(list(current(main).getView(), R.id.chatRv_ChatFrag), "Sunrise")
                && shows(list(current(main).getView(), R.id.chatRv_ChatFrag), "notes.txt"));
        // Tapping Lake's image starts MediaViewerActivity, which is built from the recorded
        // intent.
        ChatStand.click(row(list(current(main).getView(), R.id.chatRv_ChatFrag), "Lake", R.id.imageIv_ChatFrag));

        MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        TextView number = viewer.findViewById(R.id.numberTv_MediaViewerAct);
        // The pager holds the chat's two photos and opens on the one tapped; the user moves to the other.
        int other = number.getText().toString().equals("1 из 2") ? 1 : 0;
        ((ViewPager) viewer.findViewById(R.id.mediaVp_MediaViewerAct)).setCurrentItem(other);
        idle();
        // The counter is one-based and other is the page not yet shown; if the viewer opened on "2
        // из 2", other is 0 and the counter then reads "1 из 2".
        assertEquals((other + 1) + " из 2", number.getText().toString());
        // settle lets the viewer's pending work finish before its menu icon is checked.
        StandIn.settle();
        assertTrue(viewer.findViewById(R.id.menuIv_MediaViewerAct).isShown());
        ChatStand.click(viewer.findViewById(R.id.menuIv_MediaViewerAct));
        // The menu icon opens the menu, and menuLl saves the shown photo, which a toast confirms.
        ChatStand.click(viewer.findViewById(R.id.menuLl_MediaViewerAct));
        assertEquals(viewer.getString(R.string.photo_saved_to_gallery), ShadowToast.getTextOfLatestToast());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The page now shown is Sunrise, so sunrise.png is saved with the PNG's full size and
        // lake.png is not.
        assertEquals(png.length, new File(pictures, "LIR/sunrise.png").length());
        assertFalse(new File(pictures, "LIR/lake.png").exists());
    }

    @Test
    @Config(shadows = HostVideoDecoder.class)
    public void aCameraPhotoAVideoAndAPickedFileReachTheOtherMember() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        ChatStand.Peer boris = new ChatStand.Peer("Boris").listen();
        int chatId = boris.run("CreateGroupChat", new JSONObject().put("title", "Walk")
                .put("users", new JSONArray().put(String.valueOf(me.id)))).getJSONObject("object").getInt("id");
        openChat("Walk");
        // CAMERA is granted so the app can start the camera for the photo and video items.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);

        tap(R.id.attachIv_ChatFrag);
        // "Фото" in the attach dialog starts the camera for a photo.
        attach("AttachDlgFragment", "Фото");
        camera(Files.readAllBytes(Paths.get("stubs/server/data/gift_1.png")));
        previewAndSend("The path");
        // Each send is awaited by polling Boris's FetchMessages until the chat holds 1, then 2,
        // then 3 messages.
        StandIn.waitAsTimePasses(() -> sent(boris, chatId).length() == 1);

        tap(R.id.attachIv_ChatFrag);
        attach("AttachDlgFragment", "Видео");
        // HostVideoDecoder.recordVideo writes a video into the cache folder, and its bytes become
        // what the camera recorded.
        camera(Files.readAllBytes(HostVideoDecoder.recordVideo(main.getCacheDir()).toPath()));
        previewAndSend("The river");
        StandIn.waitAsTimePasses(() -> sent(boris, chatId).length() == 2);

        tap(R.id.attachIv_ChatFrag);
        attach("AttachDlgFragment", "Файл");
        File notes = new File(main.getCacheDir(), "route.txt");
        Files.write(notes.toPath(), "North trail".getBytes());
        // The file picker is answered with route.txt; no preview step comes before it is sent.
        answerStarted(new Intent().setData(Uri.fromFile(notes)));
        StandIn.waitAsTimePasses(() -> sent(boris, chatId).length() == 3);

        JSONArray messages = sent(boris, chatId);
        assertEquals("The path", messages.getJSONObject(0).getString("text"));
        // Only the name the app gave the upload is checked: ".jpg" for the camera photo and ".mp4"
        // for the video.
        assertTrue(file(messages, 0).endsWith(".jpg"));
        assertEquals("The river", messages.getJSONObject(1).getString("text"));
        assertTrue(file(messages, 1).endsWith(".mp4"));
        assertEquals("route.txt", file(messages, 2));
        // Boris's socket must have received three events of type 3, one for each message sent.
        StandIn.waitAsTimePasses(() -> boris.events.stream().filter(e -> e.optInt("type") == 3).count() == 3);
    }

    private static String file(JSONArray messages, int k) throws Exception {
        // Reads original_filename from the first entry of the message's "images" array, which the
        // picked text file also uses.
        return messages.getJSONObject(k).getJSONArray("images").getJSONObject(0).getString("original_filename");
    }

    private static JSONArray sent(ChatStand.Peer peer, int chatId) {
        try {
            // Returns the chat's messages as Boris fetches them; checked exceptions become
            // AssertionError so polls can call it.
            return peer.run("FetchMessages", new JSONObject().put("chat_id", chatId)).getJSONArray("objects");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
