/*
 * Opens the app's lesser screens under Robolectric and checks their layouts and behaviour: the
 * paging list on TestActivity, the tabs and pager of LiveRoomActivity, the toolbars of
 * BehaviorTestActivity, CustomTitleBar on a plain Activity, and the home header that fades as the
 * app bar scrolls.
 */
package com.gardarel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardarel.live.view.CustomTitleBar;
import com.gardarel.live.view.LoadListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OtherScreensTest extends AppTestBase {
    @Test
    public void testActivityListLoadsSevenMoreOnceAtTheEndAndInjectsItsRequest() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        LoadListView list = test.findViewById(R.id.listview_menu2);
        // Seven rows before loading, footers excluded; onScroll with 8 of 8 rows visible puts the
        // end in view.
        assertEquals(7, list.getAdapter().getCount() - list.getFooterViewsCount());
        list.onScroll(list, 0, 8, 8);
        // Two idle states in a row must load one page only: 14 rows, not 21, with the loading
        // footer gone.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> list.getAdapter().getCount() > 8);
        idleAWhile();
        assertEquals(14, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(View.GONE, list.findViewById(R.id.layout_load).getVisibility());

        // The inject button must send a test request carrying both username and password.
        test.findViewById(R.id.btn_request_inject).performClick();
        idleUntil(() -> received("test", "username", "abc"));
        assertTrue(received("test", "password", "123"));
    }

    @Test
    public void liveRoomAndBehaviorTestScreensOpenWithTheirViews() {
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class).setup().get();
        TabLayout tabs = room.findViewById(R.id.tablayout);
        // Two tabs and two pages, and a circular head image.
        assertEquals(2, tabs.getTabCount());
        assertEquals("等待直播", tabs.getTabAt(0).getText().toString());
        assertEquals(2, ((ViewPager) room.findViewById(R.id.viewpage)).getAdapter().getCount());
        assertTrue(((SimpleDraweeView) room.findViewById(R.id.image_view_head)).getHierarchy().getRoundingParams().getRoundAsCircle());

        BehaviorTestActivity behavior = Robolectric.buildActivity(BehaviorTestActivity.class).setup().get();
        Toolbar toolbar = behavior.findViewById(R.id.toolbar);
        assertEquals("这里是Title", toolbar.getTitle().toString());
        assertEquals("这里是子标题", toolbar.getSubtitle().toString());
        assertEquals("CollapsingToolbarLayout",
                ((CollapsingToolbarLayout) behavior.findViewById(R.id.collapsing_toolbar_layout)).getTitle().toString());
        // The activity must have set the toolbar as its support action bar.
        assertNotNull(behavior.getSupportActionBar());
    }

    @Test
    public void customTitleBarGivesTheTitleAndGoesBack() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        Activity activity = controller.get();
        activity.setTheme(android.R.style.Theme);
        controller.create();
        // getTitleBar works on any created Activity: it must show the title, and its back button
        // must finish the activity.
        new CustomTitleBar().getTitleBar(activity, "标题");
        assertEquals("标题", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        activity.findViewById(R.id.bt_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHomeHeaderFadesAsTheAppBarScrolls() throws Throwable {
        HomeActivity home = openHome().get();
        View header = home.findViewById(R.id.layout_header);
        View titleBg = home.findViewById(R.id.title_bg);
        AppBarLayout appBar = (AppBarLayout) ((View) home.findViewById(R.id.tablayout)).getParent();
        // The scroll range is the image height less the toolbar's; with 200, say, a translation of
        // -100 is halfway and both header and title background should sit at alpha 0.5.
        int range = home.findViewById(R.id.imageview).getHeight() - home.findViewById(R.id.toolbar).getHeight();
        assertTrue(range > 0);
        // Moving the app bar and dispatching dependent views changed takes the place of a scroll,
        // letting the coordinator's behaviours react; the title background must also follow its y.
        appBar.setTranslationY(-range / 2f);
        ((CoordinatorLayout) appBar.getParent()).dispatchDependentViewsChanged(appBar);
        idleAWhile();
        assertEquals(0.5f, header.getAlpha(), 0.02f);
        assertEquals(0.5f, titleBg.getAlpha(), 0.02f);
        assertEquals(appBar.getY(), titleBg.getY(), 0.01f);

        // At the full range the header hides and the title background is opaque.
        appBar.setTranslationY(-range);
        ((CoordinatorLayout) appBar.getParent()).dispatchDependentViewsChanged(appBar);
        idleAWhile();
        assertEquals(View.INVISIBLE, header.getVisibility());
        assertEquals(1f, titleBg.getAlpha(), 0.01f);
    }
}
