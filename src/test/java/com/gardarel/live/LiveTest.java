/*
 * Drives LiveActivity for room 13 under Robolectric against the test server, checking that
 * surface, lifecycle and buttons steer the recorder and that chat and gift frames from viewers
 * reach the screen. live() builds the activity from the server's room record, surface() fires the
 * camera holder's callbacks by hand, and recorder() reads the activity's recorder so tests can
 * inspect or replace it. Viewer opens a real chat socket as another account.
 */
package com.gardarel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.livecloud.live.AlivcMediaRecorder;
import com.gardarel.live.bundle.LiveBundle;
import com.gardarel.live.live.ChatListFragment;
import com.gardarel.live.model.LiveDO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

public class LiveTest extends AppTestBase {
    /**
     * The push URL the recorder must receive; it holds only while the server's room 13 record
     * carries this push_url, which live() passes to the bundle.
     */
    static final String URL = "rtmp://live.camhost.example/camera/13_k13";

    /** A viewer's chat socket, bound to room 13 as the data file's member of that account. */
    static class Viewer extends WebSocketClient {
        /**
         * A copy-on-write list because onMessage adds from the socket's thread while the test
         * thread polls it; the first frame carries client_id.
         */
        final List<String> frames = new CopyOnWriteArrayList<>();

        /**
         * Login needs the client_id from the server's first frame, so the constructor blocks on
         * connect and waits for that frame before binding the id to room 13; a refused login fails
         * the test here.
         */
        Viewer(String account) throws Exception {
            super(new URI(server.chatUrl()));
            connectBlocking();
            idleUntil(() -> !frames.isEmpty());
            String id = new Gson().fromJson(frames.get(0), JsonObject.class).get("client_id").getAsString();
            assertTrue(server.chatLogin(id, "13", server.member(account)));
        }

        /**
         * Fields come as name, value pairs: send("say", "content", "x") yields
         * {"type":"say","content":"x"}; an odd count throws ArrayIndexOutOfBoundsException.
         */
        void send(String type, String... fields) {
            JsonObject frame = new JsonObject();
            frame.addProperty("type", type);
            for (int i = 0; i < fields.length; i += 2) {
                frame.addProperty(fields[i], fields[i + 1]);
            }
            send(frame.toString());
        }

        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onMessage(String message) { frames.add(message); }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception ex) { }
    }

    /** LiveActivity for living room 13, as the room list builds it, with the anchor logged in. */
    static ActivityController<LiveActivity> live(boolean granted) throws Throwable {
        openHome();
        if (granted) {
            // Granted before setup() so the activity finds both permissions already held;
            // otherwise the test delivers the permission result itself.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
        LiveDO room = new Gson().fromJson(server.room("13"), LiveDO.class);
        // setup() runs create, start and resume, but the recorder gets no surface until surface()
        // is called.
        return Robolectric.buildActivity(LiveActivity.class, new LiveBundle().rtmpUrl(room.push_url).portrait(true)
                .videoResolution(2).liveDO(room).build(RuntimeEnvironment.getApplication())).setup();
    }

    /**
     * Reads the private field by reflection, so renaming it in LiveActivity breaks these tests.
     */
    static AlivcMediaRecorder recorder(LiveActivity live) {
        return ReflectionHelpers.getField(live, "mMediaRecorder");
    }

    /**
     * Robolectric never creates or destroys this view's surface, so each registered holder
     * callback is called directly.
     */
    static void surface(LiveActivity live, boolean created) {
        SurfaceView view = live.findViewById(R.id.camera_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void pushStartsOnTheSurfaceAndTheControlsDriveTheRecorder() throws Throwable {
        ActivityController<LiveActivity> controller = live(true);
        LiveActivity live = controller.get();
        surface(live, true);
        AlivcMediaRecorder recorder = recorder(live);
        assertTrue(recorder.prepared);
        assertTrue(recorder.recording);
        assertEquals(URL, recorder.pushUrl);
        // The clock reads one second only after a tick, proving it started with the push.
        idleUntil(() -> text(live.findViewById(R.id.textview_rec_time)).equals("00:00:01"));

        ToggleButton push = live.findViewById(R.id.toggle_live_push);
        push.performClick();
        assertFalse(recorder.recording);
        push.performClick();
        assertTrue(recorder.recording);

        View flashOpen = live.findViewById(R.id.btn_flash_open);
        View flashClose = live.findViewById(R.id.btn_flash_close);
        flashOpen.performClick();
        // Flash open sets flag value 8 and swaps the visible flash button, flash close clears that
        // value, and the face button below toggles value 1.
        assertEquals(8, recorder.flags & 8);
        assertEquals(View.INVISIBLE, flashOpen.getVisibility());
        assertEquals(View.VISIBLE, flashClose.getVisibility());
        flashClose.performClick();
        assertEquals(0, recorder.flags & 8);
        assertEquals(View.VISIBLE, flashOpen.getVisibility());

        live.findViewById(R.id.btn_face).performClick();
        assertEquals(1, recorder.flags & 1);
        live.findViewById(R.id.btn_face).performClick();
        assertEquals(0, recorder.flags & 1);

        live.findViewById(R.id.btn_camera).performClick();
        assertEquals(1, recorder.facing);
        // prepare() takes facing from its configure map, so facing stays 1 across the surface
        // being destroyed and recreated only if the activity passes its current facing.
        surface(live, false);
        assertFalse(recorder.prepared);
        surface(live, true);
        assertEquals(1, recorder.facing);

        controller.pause().stop().destroy(); // the clock stops with the screen
        idleAWhile();
        // The text is read, then after 1.2 seconds, more than one tick, it must be unchanged.
        String time = text(live.findViewById(R.id.textview_rec_time));
        Thread.sleep(1200);
        idleAWhile();
        assertEquals(time, text(live.findViewById(R.id.textview_rec_time)));
    }

    @Test
    public void pauseStopsThePushAndResumePushesAgainUnlessTurnedOff() throws Throwable {
        ActivityController<LiveActivity> controller = live(true);
        LiveActivity live = controller.get();
        // An array because the anonymous recorder writes to it and captured locals must be
        // effectively final.
        boolean[] resetMidStream = {false};
        // Notes any reset() while still recording, so the test can require pause to stop the push
        // first.
        AlivcMediaRecorder recorder = new AlivcMediaRecorder() {
            @Override public void reset() { resetMidStream[0] |= recording; super.reset(); }
        };
        // The replacement gets the activity's status listener, or prepare() would never report
        // onSessionAttach back.
        recorder.setOnRecordStatusListener(recorder(live).recordStatusListener);
        ReflectionHelpers.setField(live, "mMediaRecorder", recorder);
        surface(live, true);
        // Puts a Surface in the activity's private preview field for resume to prepare the
        // recorder with.
        ReflectionHelpers.setField(live, "mPreviewSurface", new Surface(new SurfaceTexture(0)));
        // Clearing the URL and focusing at 0,0 make the checks after resume prove a fresh push and
        // a refocus at 0.5, 0.5 rather than leftovers.
        recorder.pushUrl = null;
        recorder.focusing(0, 0);
        controller.pause();
        assertFalse(resetMidStream[0]);
        assertFalse(recorder.prepared);
        controller.resume();
        assertTrue(recorder.prepared);
        assertTrue(recorder.recording);
        assertEquals(URL, recorder.pushUrl);
        assertEquals(0.5f, recorder.focusX, 0);
        assertEquals(0.5f, recorder.focusY, 0);

        // With the push toggled off, pause and resume must prepare again but not record.
        live.findViewById(R.id.toggle_live_push).performClick();
        controller.pause().resume();
        assertTrue(recorder.prepared);
        assertFalse(recorder.recording);
    }

    @Test
    public void onlyTheFivePushErrorsShowTheDialogAndOnlyOnce() throws Throwable {
        // -1 raises no dialog, -104 raises one with the code in parentheses, and a later -5 reuses
        // it instead of stacking another; its positive button closes the screen.
        LiveActivity live = live(true).get();
        AlivcMediaRecorder recorder = recorder(live);
        recorder.errorListener.onError(-1);
        assertNull(ShadowDialog.getLatestDialog());
        recorder.errorListener.onError(-104);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("推流失败(-104)", text(dialog.findViewById(android.R.id.message)));
        recorder.errorListener.onError(-5);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(live::isFinishing);
    }

    @Test
    public void refusedPermissionsShowTheDialogThatClosesTheScreen() throws Throwable {
        LiveActivity live = live(false).get();
        // Camera refused and audio granted: one refusal is enough for the dialog, and the recorder
        // must stay unprepared.
        live.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("没有摄像头或录音权限，无法直播", text(dialog.findViewById(android.R.id.message)));
        assertFalse(recorder(live).prepared);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(live::isFinishing);
    }

    @Test
    public void pauseClosesOnlyAndStopEndsTheLive() throws Throwable {
        LiveActivity live = live(true).get();
        // The positive button only leaves the screen, so after a further idle no doSaveLive
        // request may have reached the server.
        live.findViewById(R.id.btn_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(live::isFinishing);
        idleAWhile();
        assertFalse(received("doSaveLive", null, null));

        LiveActivity stop = live(true).get();
        stop.findViewById(R.id.btn_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(stop::isFinishing);
        idleUntil(() -> server.room("13").get("live_status").getAsString().equals("3"));
        assertTrue(ask("Index", "getLiveList", "live_status", "1|4", "pageIndex", "1", "pageSize", "10").contains("\"id\":\"14\""));
        assertFalse(ask("Index", "getLiveList", "live_status", "1|4", "pageIndex", "1", "pageSize", "10").contains("\"id\":\"13\""));
    }

    @Test
    public void theChatShowsViewersAndTheirCount() throws Throwable {
        LiveActivity live = live(true).get();
        // The app's own chatLogin for live 13 comes first; the count then shows the anchor alone
        // as 1, and each Viewer adds one until its socket closes.
        idleUntil(() -> received("chatLogin", "live_id", "13"));
        idleUntil(() -> text(live.findViewById(R.id.header_number)).equals("1"));
        Viewer viewer = new Viewer("13900000001");
        idleUntil(() -> text(live.findViewById(R.id.header_number)).equals("2"));

        View chat = live.findViewById(R.id.chat_content);
        assertEquals(View.GONE, chat.getVisibility());
        ChatListFragment.newInstance(null); // a second chat list, as a recreation builds one
        // The say frame must become the first row, name with a colon then content, and reveal the
        // chat area that stayed hidden until then.
        viewer.send("say", "content", "你好");
        RecyclerView list = live.findViewById(R.id.listview_chat);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小明:", text(row.findViewById(R.id.txt_item_name)));
        assertEquals("你好", text(row.findViewById(R.id.txt_item_title)));
        assertEquals(View.VISIBLE, chat.getVisibility());

        server.ping();
        // The app's client_id comes from its recorded chatLogin request, so the test can see the
        // app answer the server's ping with a pong.
        String app = server.requests.stream().filter(q -> "chatLogin".equals(q.get("a"))).findFirst().get().get("client_id");
        idleUntil(() -> server.pongs.contains(app));
        viewer.closeBlocking();
        idleUntil(() -> text(live.findViewById(R.id.header_number)).equals("1"));
    }

    /** Sends the frames, then lets the app's socket queue their relays before the screen runs. */
    static void together(Viewer viewer, String... contents) throws Exception {
        for (String content : contents) {
            viewer.send("say", "content", content);
        }
        // Waits until the viewer has seen at least as many frames with "say" in quotes as it sent,
        // then 300 ms more for the app's socket to receive the relays.
        while (viewer.frames.stream().filter(f -> f.contains("\"say\"")).count() < contents.length) {
            Thread.sleep(25);
        }
        Thread.sleep(300);
    }

    @Test
    public void chatLinesThatComeTogetherShowOnceInOrder() throws Throwable {
        LiveActivity live = live(true).get();
        idleUntil(() -> text(live.findViewById(R.id.header_number)).equals("1"));
        // Three lines from two accounts arrive together; each must show once in send order, and
        // the count reads 3 with the anchor and both viewers connected.
        together(new Viewer("13900000001"), "一", "二");
        together(new Viewer("13900000002"), "三");
        RecyclerView list = live.findViewById(R.id.listview_chat);
        idleUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        for (int i = 0; i < 3; i++) {
            assertEquals("一二三".substring(i, i + 1), text(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_item_title)));
        }
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("3", text(live.findViewById(R.id.header_number)));
    }

    @Test
    public void giftsShowBannersThatCountAndTakeTheOldestSlot() throws Throwable {
        LiveActivity live = live(true).get();
        idleUntil(() -> text(live.findViewById(R.id.header_number)).equals("1"));
        ViewGroup slot1 = live.findViewById(R.id.present_content1);
        ViewGroup slot2 = live.findViewById(R.id.present_content2);
        // While a slot is free a new gift takes it: the first sender fills slot 1 at x1, the
        // second slot 2.
        new Viewer("13900000001").send("liveSendPresent", "present_id", "1", "count", "1");
        idleUntil(() -> slot1.getChildCount() == 1);
        assertEquals("小明", text(slot1.findViewById(R.id.textViewName)));
        assertEquals("送出鲜花", text(slot1.findViewById(R.id.textViewPresentName)));
        assertEquals("x1", text(slot1.findViewById(R.id.presentCombo)));
        new Viewer("13900000002").send("liveSendPresent", "present_id", "2", "count", "1");
        idleUntil(() -> slot2.getChildCount() == 1);
        assertEquals("小李", text(slot2.findViewById(R.id.textViewName)));

        Viewer third = new Viewer("13900000003");
        // With both slots busy, the third sender takes the oldest, slot 1; the same gift again
        // adds its count, 2 + 3 giving x5.
        third.send("liveSendPresent", "present_id", "3", "count", "2");
        idleUntil(() -> slot1.getChildCount() == 1 && text(slot1.findViewById(R.id.textViewName)).equals("小王"));
        third.send("liveSendPresent", "present_id", "3", "count", "3");
        idleUntil(() -> text(slot1.findViewById(R.id.presentCombo)).equals("x5"));
        assertEquals("送出火箭", text(slot1.findViewById(R.id.textViewPresentName)));
        // Slot 1 was just refreshed, so slot 2 is now the oldest and takes this banner at x1.
        third.send("liveSendPresent", "present_id", "4", "count", "1"); // not in the anchor's list
        idleUntil(() -> text(slot2.findViewById(R.id.textViewName)).equals("小王"));
        assertEquals("x1", text(slot2.findViewById(R.id.presentCombo)));
    }

    @Test
    public void shareRecordsOneShareOfTheRoom() throws Throwable {
        LiveActivity live = live(true).get();
        // One tap must leave share_count exactly 1 on the server's room record.
        live.findViewById(R.id.btn_share).performClick();
        idleUntil(() -> server.room("13").has("share_count"));
        assertEquals(1, server.room("13").get("share_count").getAsInt());
    }
}
