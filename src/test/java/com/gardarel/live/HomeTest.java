/*
 * Robolectric tests of Home against the test server. They cover the two room tabs and their
 * paging, pull-to-refresh, the placeholder row, tapping rooms, logging out with back, switching to
 * the me tab, recreation, and a new room showing up on resume. The helpers list and text wait for
 * the tab fragments and bound rows before reading them, because data arrives on other threads.
 */
package com.gardarel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarel.live.bundle.LiveBundle;
import com.gardarel.live.home.PageLiveRoomListFragment;
import com.gardarel.live.model.LiveDO;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {
    /** The room list of the waiting (0) or living (1) tab, once its first page came. */
    static RecyclerView list(HomeActivity home, int page) {
        // Both of the pager's room fragments must exist before one is picked by index.
        idleUntil(() -> home.getSupportFragmentManager().getFragments().size() == 2);
        Fragment fragment = home.getSupportFragmentManager().getFragments().get(page);
        // Checks that the index matches the fragment's own page argument, so list order and tab
        // agree.
        assertEquals(page, fragment.getArguments().getInt(PageLiveRoomListFragment.ARG_PAGE));
        RecyclerView list = fragment.getView().findViewById(R.id.listview_my_live);
        // Waits for at least one row and a bound holder at position 0, because
        // findViewHolderForAdapterPosition returns null until layout has run.
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    static String text(RecyclerView list, int position, int id) {
        // Reads from the holder currently laid out. A position off screen has no holder, and the
        // read here would fail on null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabShowsItsOwnRooms() throws Throwable {
        HomeActivity home = openHome().get();
        RecyclerView waiting = list(home, 0);
        // The counts are the adapter's rows as the server's seeded rooms produce them. The first
        // row's title, time and waiting status come from that data.
        assertEquals(11, waiting.getAdapter().getItemCount());
        assertEquals("直播12", text(waiting, 0, R.id.txt_item_title));
        assertEquals("2026-12-12 20:00", text(waiting, 0, R.id.txt_item_time));
        assertEquals("等待", text(waiting, 0, R.id.txt_item_status));
        // The living tab sends its own request into its own list. A paused room and a live room
        // both appear there, each with its own status text.
        RecyclerView living = list(home, 1);
        assertEquals(2, living.getAdapter().getItemCount());
        assertEquals("直播14", text(living, 0, R.id.txt_item_title));
        assertEquals("已暂停", text(living, 0, R.id.txt_item_status));
        assertEquals("直播中", text(living, 1, R.id.txt_item_status));
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilTheLastAndPullingRefreshes() throws Throwable {
        HomeActivity home = openHome().get();
        RecyclerView waiting = list(home, 0);
        // Scrolling far past the end brings the last row into view, which asks for page 2.
        waiting.scrollBy(0, 5000);
        idleUntil(() -> waiting.getAdapter().getItemCount() == 12);
        assertTrue(received("getLiveList", "pageIndex", "2"));
        waiting.scrollBy(0, 5000);
        idleAWhile();
        // After the last page no further request goes out, however far the list scrolls, and the
        // count stays put.
        assertFalse(received("getLiveList", "pageIndex", "3"));
        assertEquals(12, waiting.getAdapter().getItemCount());

        // Room 11 moves to living on the server, then a refresh reloads from the first page. The
        // waiting list drops that room, and the second row then shows room 10.
        server.room("11").addProperty("live_status", 1);
        ((BGARefreshLayout) waiting.getParent()).beginRefreshing();
        idleUntil(() -> waiting.getAdapter().getItemCount() == 11);
        // Scrolls back to the top so the second row has a holder to read.
        waiting.scrollToPosition(0);
        idleUntil(() -> waiting.findViewHolderForAdapterPosition(1) != null);
        assertEquals("直播10", text(waiting, 1, R.id.txt_item_title));
    }

    @Test
    public void anEmptyNextPageAddsNoPlaceholderAfterTheRooms() throws Throwable {
        HomeActivity home = openHome().get();
        RecyclerView waiting = list(home, 0);
        // With two rooms moved away, the second page comes back empty. The count staying at 10
        // shows that no placeholder row is added after rooms that already exist.
        server.room("1").addProperty("live_status", 1);
        server.room("2").addProperty("live_status", 1);
        waiting.scrollBy(0, 5000);
        idleUntil(() -> received("getLiveList", "pageIndex", "2"));
        idleAWhile();
        assertEquals(10, waiting.getAdapter().getItemCount());
    }

    @Test
    public void aTabWithNoRoomsShowsThePlaceholderRow() throws Throwable {
        // The second account has no living rooms, so the tab shows one row whose title view is not
        // shown.
        RecyclerView living = list(openHome("13800000002", "654321").get(), 1);
        assertEquals(1, living.getAdapter().getItemCount());
        assertFalse(living.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_item_title).isShown());
    }

    @Test
    public void tappingARoomOpensItsLiveOrTheErrorForType0() throws Throwable {
        HomeActivity home = openHome().get();
        RecyclerView waiting = list(home, 0);
        // The first waiting room is of type 0, and tapping it shows an error dialog instead of
        // opening live. The positive button dismisses the dialog.
        waiting.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waiting.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Room 11 opens live with its push url and stream settings in the extras and in landscape.
        // Room 10, tapped next, opens in portrait.
        ActivityController<LiveActivity> live = next(LiveActivity.class);
        Intent intent = live.getIntent();
        assertEquals("rtmp://live.camhost.example/camera/11_k11", intent.getStringExtra(LiveBundle.URL));
        assertEquals(2, intent.getIntExtra(LiveBundle.VIDEO_RESOLUTION, 0));
        assertEquals(800, intent.getIntExtra(LiveBundle.MAX_BITRATE, 0));
        assertEquals(20, intent.getIntExtra(LiveBundle.FRAME_RATE, 0));
        assertEquals("11", ((LiveDO) intent.getSerializableExtra(LiveBundle.LIVE_DO)).id);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.get().getRequestedOrientation());
        // Each live activity is taken through pause, stop and destroy before the next tap starts
        // another one.
        live.pause().stop().destroy();

        waiting.findViewHolderForAdapterPosition(2).itemView.performClick();
        live = next(LiveActivity.class);
        assertEquals("10", ((LiveDO) live.getIntent().getSerializableExtra(LiveBundle.LIVE_DO)).id);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.get().getRequestedOrientation());
        live.pause().stop().destroy();
    }

    @Test
    public void backAsksAndOkLogsOut() throws Throwable {
        HomeActivity home = openHome().get();
        // Back asks first. The negative button keeps Home open and the session alive; the positive
        // one logs out and finishes Home.
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleAWhile();
        assertFalse(home.isFinishing());
        assertTrue(loggedIn());

        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(home::isFinishing);
        assertFalse(loggedIn());
    }

    @Test
    public void theMeTabShowsItsMenusAndTheLiveTabComesBack() throws Throwable {
        HomeActivity home = openHome().get();
        TextView me = home.findViewById(R.id.txt_me);
        // Selecting the me tab hides the room pager and shows the menus. The idle lets the switch
        // settle before visibility is checked.
        me.performClick();
        idleAWhile();
        assertTrue(me.isSelected());
        assertFalse(home.findViewById(R.id.viewpage).isShown());
        ListView menu = home.findViewById(R.id.listview_menu);
        assertTrue(menu.isShown());
        assertEquals(7, menu.getAdapter().getCount());
        assertEquals(1, ((ListView) home.findViewById(R.id.listview_menu_setting)).getAdapter().getCount());
        // Tapping the third menu entry shows a toast naming that entry.
        menu.performItemClick(null, 2, 2);
        assertEquals("点击的位置是-->我的粉丝", ShadowToast.getTextOfLatestToast());

        // Switching back shows the pager again and hides the menu.
        home.findViewById(R.id.txt_live).performClick();
        idleAWhile();
        assertTrue(home.findViewById(R.id.viewpage).isShown());
        assertFalse(menu.isShown());
    }

    static long tabs(HomeActivity home) {
        // Counts only framework fragments whose class is in the app's own package, leaving out any
        // added by the platform or libraries.
        return home.getFragmentManager().getFragments().stream().filter(f -> f.getClass().getName().startsWith("com.gardarel")).count();
    }

    @Test
    public void recreatingHomeKeepsOneOfEachTab() throws Throwable {
        ActivityController<HomeActivity> home = openHome();
        home.get().findViewById(R.id.txt_me).performClick();
        idleAWhile();
        // Recreating after switching to me must not add a second copy of either tab, and Home
        // comes back on the live tab with the pager shown.
        home.recreate();
        idleAWhile();
        assertEquals(2, tabs(home.get()));
        assertTrue(home.get().findViewById(R.id.viewpage).isShown());
        // Switching again after recreation still shows the menu and adds no extra tab.
        home.get().findViewById(R.id.txt_me).performClick();
        idleAWhile();
        assertEquals(2, tabs(home.get()));
        assertTrue(home.get().findViewById(R.id.listview_menu).isShown());
    }

    @Test
    public void aNewRoomShowsInTheWaitingTabWhenHomeResumes() throws Throwable {
        ActivityController<HomeActivity> home = openHome();
        RecyclerView waiting = list(home.get(), 0);
        home.get().findViewById(R.id.btn_new_live).performClick();
        NewLiveRoomActivity create = next(NewLiveRoomActivity.class).get();
        ((EditText) create.findViewById(R.id.new_live_name)).setText("新的直播");
        create.findViewById(R.id.new_live_landscape).performClick();
        // The landscape choice is saved as type 2 on the new room, which the server stores as room
        // 17.
        create.findViewById(R.id.btn_create_live).performClick();
        idleUntil(create::isFinishing);
        assertEquals("2", server.room("17").get("type").getAsString());

        // Pausing and resuming Home reloads the waiting tab, which puts the new room in the first
        // row with the waiting status.
        home.pause().resume();
        idleUntil(() -> "新的直播".equals(text(waiting, 0, R.id.txt_item_title)));
        assertEquals("等待", text(waiting, 0, R.id.txt_item_status));

        FragmentManager pages = home.get().getSupportFragmentManager();
        Fragment page = pages.getFragments().get(0);
        // Detaching and attaching the page rebuilds its view, so the old list is gone. The new
        // list must still reload on resume, and the rename reaching its first row shows that it
        // does.
        pages.beginTransaction().detach(page).commitNow();
        pages.beginTransaction().attach(page).commitNow();
        RecyclerView again = page.getView().findViewById(R.id.listview_my_live);
        idleUntil(() -> again.findViewHolderForAdapterPosition(0) != null);
        server.room("17").addProperty("name", "改名的直播");
        home.pause().resume();
        idleUntil(() -> "改名的直播".equals(text(again, 0, R.id.txt_item_title)));
    }
}
