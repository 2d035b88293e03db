/*
 * Shows the rows of a list through one item layout and a subclass's bindTheData. A footer row is
 * added after the data when a footer layout is set and showing is switched on. setIsLastPage turns
 * the footer off and also sets the flag that the nested scroll listener reads to stop asking for
 * pages. The adapter holds the list it was given, so callers change that list and then notify.
 */
package com.gardarel.live.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * RecyclerView adapter over a list and one item layout, with an optional "loading more" footer
 * row, shown while more pages can be loaded.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOT = 1;

    private final int mLayoutResId;
    private final List<T> mData;
    /**
     * Zero means no footer layout was added, and isFootShown treats it as off.
     */
    private int mFootLayoutId;
    private boolean mFootShow;
    private boolean mIsLastPage;
    private onItemClickListener mItemClickListener;

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data;
    }

    protected abstract void bindTheData(VH holder, T data, int position);

    public void addFootView(int layout) {
        mFootLayoutId = layout;
    }

    public void setFootViewShow(boolean show) {
        mFootShow = show;
        notifyDataSetChanged();
    }

    //最后一页时不再显示“加载更多”，也不再加载
    public void setIsLastPage(boolean isLastPage) {
        mIsLastPage = isLastPage;
        // The footer follows the opposite of the last-page flag, and setFootViewShow refreshes the
        // whole list.
        setFootViewShow(!isLastPage);
    }

    public void setItemClickListener(onItemClickListener listener) {
        mItemClickListener = listener;
    }

    private boolean isFootShown() {
        return mFootLayoutId != 0 && mFootShow;
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with the footer on gives 11 rows, and the last of them is the footer.
        return mData.size() + (isFootShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the data size is the footer slot, the one position past the data.
        return position == mData.size() ? TYPE_FOOT : TYPE_ITEM;
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOT ? mFootLayoutId : mLayoutResId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Both row kinds are built as a plain BaseViewHolder and cast to VH unchecked.
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        if (getItemViewType(position) == TYPE_FOOT) {
            // The footer has no data to bind and gets no click listener.
            return;
        }
        bindTheData(holder, mData.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is read at click time rather than captured at bind, so a row
                    // that moved after binding reports where it is now.
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    public interface onItemClickListener {
        void onItemClick(int position, View v);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void setText(int id, String text) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }

        public void setImageUrl(int id, String url) {
            ((SimpleDraweeView) itemView.findViewById(id)).setImageURI(url);
        }

        //空行不显示任何子视图
        public void setItemEmpty(boolean isEmpty) {
            // Uses INVISIBLE rather than GONE, so an empty row keeps its height.
            ViewGroup group = (ViewGroup) itemView;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Calls onLoadMore once the last row has scrolled into view, until the adapter's last page;
     * it waits for the rows of that load before it asks again.
     */
    public static abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {
        private final LinearLayoutManager mLayoutManager;
        /**
         * Page 1 is counted as already loaded, so the first call to onLoadMore passes 2.
         */
        private int mCurrentPage = 1;
        private int mPreviousTotal;
        private boolean mLoading;

        public EndLessOnScrollListener(LinearLayoutManager layoutManager) {
            mLayoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int total = mLayoutManager.getItemCount();
            // A changed item count means the rows of the last load have arrived, which lets the
            // listener ask again.
            if (total != mPreviousTotal) {
                mLoading = false;
                mPreviousTotal = total;
            }
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
            // Only a downward scroll with the last row in view starts a load, and the footer
            // counts as a row. For example, with 10 items and the footer, total is 11 and the
            // check waits for position 10. The last-page flag is read straight from the adapter,
            // which is cast to BaseRecyclerAdapter.
            if (dy > 0 && !mLoading && !adapter.mIsLastPage
                    && mLayoutManager.findLastVisibleItemPosition() == total - 1) {
                // The flag is set before the call, so later scroll events during the load do
                // nothing until the count changes.
                mLoading = true;
                mCurrentPage++;
                onLoadMore(mCurrentPage);
            }
        }

        public abstract void onLoadMore(int currentPage);
    }
}
