/*
 * Tracks the gift banners on screen, keyed by PresentFragment.presentKey so repeats of one gift
 * from one sender find their banner, and put replaces a banner with the same key. Positions are
 * read as slot 0 or 1, and getValidPosition chooses the slot for a new banner from the count and
 * the oldest banner.
 */
package com.gardarel.live.live;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PresentQueue {


    Map<String, PresentFragment> mListPresent = new HashMap<String, PresentFragment>(2);

    public void addPresentView(PresentFragment presentView)
    {
        mListPresent.put(presentView.mKey, presentView);
    }

    public void removePresentView(String name)
    {
        // The key is the presentKey string, not a bare name; a key that is absent is ignored.
        if(mListPresent.containsKey(name))
        {
            mListPresent.remove(name);
        }
    }

    public void removePresentViewWithPos(int position)
    {
        Iterator<Map.Entry<String, PresentFragment>> iterator = mListPresent.entrySet().iterator();
        // Removing through the iterator avoids ConcurrentModificationException, and every entry in
        // that slot goes, not only the first.
        while(iterator.hasNext())
        {
            PresentFragment value = iterator.next().getValue();
            if(value.mPosition == position)
            {
                iterator.remove();
            }
        }
    }

    public PresentFragment getEarlyView()
    {
        PresentFragment view = null;
        for(Map.Entry<String, PresentFragment> entry:mListPresent.entrySet())
        {
            PresentFragment value = entry.getValue();
            if(view == null)
            {
                view = value;
            }

            // Strictly less, so on equal times the first entry in HashMap order wins.
            if(value.mCreateTime < view.mCreateTime)
            {
                view = value;
            }
        }
        return view;
    }
    public PresentFragment getPresentViewWithName(String name)
    {
        return mListPresent.get(name);
    }

    public PresentFragment getPresentViewWithPos(int position)
    {
        PresentFragment fragment = null;
        for(Map.Entry<String, PresentFragment> entry:mListPresent.entrySet())
        {
            PresentFragment value = entry.getValue();
            if(value.mPosition == position)
            {
                fragment = value;
                break;
            }
        }
        return fragment;
    }

    public int getCount() {
        return mListPresent.size();
    }

    public int getValidPosition()
    {
        PresentFragment view = getEarlyView();
        if(view == null)
        {
            return 0;
        }
        else
        {
            // Two banners reuse the oldest one's slot; one banner gives the other slot, so one at
            // 0 yields 1; none gives slot 0.
            if(mListPresent.size() == 2)
                return view.mPosition;
            else
                return 1 - view.mPosition;
        }
    }

}
