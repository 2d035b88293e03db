package com.gardarel.live.manager;

import com.gardarel.live.model.AnchorDO;
import com.gardarel.live.model.PresentDO;

import java.util.List;

public class AnchorManager {
    private static AnchorManager instance = null;

    private AnchorManager() {
    }

    /**
     * Lazy and unsynchronized, so the first call should come from one thread.
     */
    public static AnchorManager shareAnchorManager()
    {
        if (instance == null)
        {
            instance = new AnchorManager();
        }
        return instance;
    }

    AnchorDO mAnchorDO;

    public AnchorDO getAnchorDO() {
        return mAnchorDO;
    }

    public void setAnchorDO(AnchorDO anchorDO) {
        this.mAnchorDO = anchorDO;
    }

    public void clear()
    {
        mAnchorDO = null;
    }

    /**
     * Needs an anchor set. Ids are parsed on each call, and a non-numeric id throws
     * NumberFormatException. Returns null when no id matches, or when the anchor came without a
     * gift list.
     */
    public PresentDO getPresentCfgInfoWithId(int present_id)
    {
        List<PresentDO> listPresent = mAnchorDO.presentList;
        if(listPresent == null)
        {
            return null;
        }
        for(PresentDO presentDO:listPresent)
        {
            int id = Integer.parseInt(presentDO.id);
            if(id  == present_id)
            {
                return presentDO;
            }
        }
        return null;
    }
}
