/*
 * Checks plain rules without a server: LiveDO's status labels and resolutions, the anchor's gift
 * lookup, and how PresentQueue hands out banner slots.
 */
package com.gardarel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.gardarel.live.live.PresentFragment;
import com.gardarel.live.manager.AnchorManager;
import com.gardarel.live.model.AnchorDO;
import com.gardarel.live.live.PresentQueue;
import com.gardarel.live.model.LiveDO;
import com.gardarel.live.model.WSPresentDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void liveStatusLabelsAndResolutions() {
        Context context = RuntimeEnvironment.getApplication();
        String[] labels = {"等待", "直播中", "异常", "已结束", "已暂停", ""};
        // Statuses 0 through 5 each have a label, the last one empty, and a resolution equal to
        // the status except 0 for 0 and 5.
        for (int status = 0; status <= 5; status++) {
            assertEquals(labels[status], LiveDO.getStringWithLiveStatus(context, status));
            assertEquals(status == 0 || status == 5 ? 0 : status, LiveDO.getVideoResolutionWithType(status));
        }
    }

    @Test
    public void aGiftLookupFindsNoneWhenTheAnchorHasNoGiftList() {
        AnchorManager.shareAnchorManager().setAnchorDO(new AnchorDO());
        assertNull(AnchorManager.shareAnchorManager().getPresentCfgInfoWithId(1));
        // Clears the shared manager so this bare anchor does not reach later tests.
        AnchorManager.shareAnchorManager().clear();
    }

    private static PresentFragment banner(PresentQueue queue, String name, long time) {
        WSPresentDO gift = new WSPresentDO();
        gift.present_id = 1;
        // The slot is asked for before the banner is added, as a sender would, and the create time
        // is set so the test decides which banner is older.
        PresentFragment banner = PresentFragment.newInstance(name, queue.getValidPosition(), gift);
        banner.mCreateTime = time;
        queue.addPresentView(banner);
        return banner;
    }

    @Test
    public void presentQueueGivesTheFreeSlotOrTheOldestOnes() {
        PresentQueue queue = new PresentQueue();
        assertEquals(0, queue.getValidPosition());
        PresentFragment first = banner(queue, "a", 2);
        assertEquals(1, queue.getValidPosition());
        // The second banner is older (time 1), so with both slots taken the oldest's slot, 1, is
        // offered; freeing it keeps 1, then freeing the first offers 0.
        PresentFragment second = banner(queue, "b", 1);
        assertEquals(1, queue.getValidPosition());
        queue.removePresentView(second.mKey);
        assertEquals(1, queue.getValidPosition());
        queue.removePresentView(first.mKey);
        assertEquals(0, queue.getValidPosition());
    }
}
