/*
 * A list view that asks a listener for more items when scrolling stops at the end of the list,
 * showing a loading footer meanwhile. onScroll records the last visible position and total count,
 * onScrollStateChanged compares them once scrolling goes idle, and m_bIsLoading blocks further
 * requests until the caller invokes loadComplete.
 */
package com.gardarel.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.gardarel.live.R;

public class LoadListView extends ListView implements AbsListView.OnScrollListener
{
    public interface ILoadListener
    {
        void onLoad();
    }

    View mFooterView;

    int m_nTotalItemCount;
    int m_nLastVisibleItem;
    boolean m_bIsLoading;
    ILoadListener m_iLoadListener;

    public LoadListView(Context c)
    {
        super(c);
        _initView(c);
    }

    public LoadListView(Context c, AttributeSet t)
    {
        super(c, t);
        _initView(c);
    }

    public LoadListView(Context c, AttributeSet t,int nStyle)
    {
        super(c, t, nStyle);
        _initView(c);
    }

    void _initView(Context context)
    {
        // The footer starts hidden and is added once per view, so the list always ends with it.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.layout_footer, null);
        mFooterView.findViewById(R.id.layout_load).setVisibility(View.GONE);
        this.addFooterView(mFooterView);
        this.setOnScrollListener(this);
    }

    /**
     * Must be called after new items arrive, or no later load is ever requested.
     */
    public void loadComplete()
    {
        m_bIsLoading = false;
        mFooterView.findViewById(R.id.layout_load).setVisibility(View.GONE);
    }

    public void setInterface(ILoadListener iLoadListener)
    {
        this.m_iLoadListener = iLoadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Scrolling stopped at the bottom of the list: show the footer and request more items
        if(m_nLastVisibleItem == m_nTotalItemCount && scrollState == SCROLL_STATE_IDLE)
        {
            if (!m_bIsLoading)
            {
                mFooterView.findViewById(R.id.layout_load).setVisibility(View.VISIBLE);
                // Set before calling onLoad so idle events during a load trigger no second
                // request.
                m_bIsLoading = true;
                if (m_iLoadListener != null)
                {
                    m_iLoadListener.onLoad();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Position one past the last visible row: first 10 plus 5 visible gives 15, which equals a
        // total of 15 when the footer row is on screen.
        m_nLastVisibleItem = firstVisibleItem + visibleItemCount;
        m_nTotalItemCount = totalItemCount;
    }
}
