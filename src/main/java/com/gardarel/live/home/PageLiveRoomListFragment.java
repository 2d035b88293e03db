/*
 * Shows one page of the home pager as a pull-to-refresh list of live rooms, loaded ten at a time
 * through NetworkRequest. _updateData asks for page m_nCurPage+1, and onData turns the LiveDO
 * results into row maps for the adapter plus a parallel liveDOList that the click handler reads,
 * then advances m_nCurPage and tells the adapter whether the last page was reached. Pull-down, the
 * local broadcast (after a delay) and onBroadcastMessage reset m_nCurPage to 0, so the next
 * response replaces the rows; scrolling to the end appends the next page. Tapping a room either
 * shows an error dialog or starts LiveActivity with that room's stream settings.
 */
package com.gardarel.live.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.gardarel.live.LiveActivity;
import com.gardarel.live.R;
import com.gardarel.live.bundle.LiveBundle;
import com.gardarel.live.model.BaseDO;
import com.gardarel.live.model.LiveDO;
import com.gardarel.live.utils.ConstantUtils;
import com.gardarel.live.utils.NetworkRequest;
import com.gardarel.live.utils.GardarelReceiver;
import com.gardarel.live.view.BaseRecyclerAdapter;
import com.gardarel.live.view.RecyclerViewDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three interfaces make this fragment the receiver of network results, the refresh layout's
 * delegate and a broadcast listener.
 */
public class PageLiveRoomListFragment extends Fragment implements NetworkRequest.IDataListener,
                                                          BGARefreshLayout.BGARefreshLayoutDelegate,
                                                          GardarelReceiver.IBroadcastMessageListener{
    /**
     * Key under which newInstance stores the pager position; onCreate reads it back.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Pager position, 0 or 1; it picks the live_status filter sent in every list request.
     */
    private int mPage;
    /**
     * Binds the row maps that onData builds, using the keys name, cover_url, start_time and
     * live_status, to the item layout's views.
     */
    public class LiveRoomListAdapter extends BaseRecyclerAdapter<Map<String, Object>, BaseRecyclerAdapter.BaseViewHolder> {

        public LiveRoomListAdapter(int layoutResId, List<Map<String, Object>> data) {
            super(layoutResId, data);
        }

        @Override
        protected void bindTheData(BaseRecyclerAdapter.BaseViewHolder holder, Map<String, Object> data, int position) {
            // A list with no rooms gets a single placeholder row named "empty_item". That row is
            // drawn as empty and its other keys are never read.
            if(dataList.get(position).get("name").toString() == "empty_item"){
                holder.setItemEmpty(true);
            }
            else{
                holder.setItemEmpty(false);
                holder.setImageUrl(R.id.image_live_list_item, dataList.get(position).get("cover_url").toString());
                holder.setText(R.id.txt_item_title, dataList.get(position).get("name").toString());
                holder.setText(R.id.txt_item_time, dataList.get(position).get("start_time").toString());
                // This value is already the display string made by LiveDO.getStringWithLiveStatus
                // in onData.
                holder.setText(R.id.txt_item_status, dataList.get(position).get("live_status").toString());
            }
        }
    }
    LinearLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    LiveRoomListAdapter mAdapter;
    PageLiveRoomListFragment m_instance;
    /**
     * Row maps shown by the adapter. The adapter holds this same list object from onCreateView on,
     * which is why onData empties it with clear() and never assigns a new list.
     */
    List<Map<String, Object>> dataList;
    /**
     * Holds only real rooms, in the same order as their rows, so the click handler can find the
     * room by row position.
     */
    List<LiveDO> liveDOList;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Number of pages already loaded for the current list; 0 means the next response starts a
     * fresh list and replaces what is shown.
     */
    private int m_nCurPage = 0;
    /**
     * Message code sent to mHandler after each list response, carrying the server's total_page.
     */
    static final int MSG_TYPE_LIST_REFRESH = 0x01;
    /**
     * Each page's onCreateView replaces its own handler.
     */
    Handler mHandler;
    //广播管理
    LocalBroadcastManager broadcastManager;
    /**
     * The filter and receiver are kept in fields so onDetach can unregister the same receiver
     * instance.
     */
    IntentFilter intentFilter;
    GardarelReceiver gardarelReceiver;

    /**
     * The position goes into the arguments bundle rather than a field, so it survives when the
     * system recreates the fragment.
     */
    public static PageLiveRoomListFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        PageLiveRoomListFragment fragment = new PageLiveRoomListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been made through newInstance; without arguments this
        // lookup fails.
        mPage = getArguments().getInt(ARG_PAGE);
        // This list is replaced by the one _getData creates in onCreateView.
        dataList = new ArrayList<>();
        liveDOList = new ArrayList<>();
        m_nCurPage = 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        // After the fragment stops, the next load starts again from the first page and replaces
        // the rows.
        m_nCurPage = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        m_instance = this;
        View view = inflater.inflate(R.layout.fragment_live_room_list, container, false);

        // The inflated layout's root must itself be the BGARefreshLayout for this cast to work.
        mRefreshLayout = (BGARefreshLayout)view;
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        mRecyclerView = (RecyclerView)mRefreshLayout.findViewById(R.id.listview_my_live);
        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // _getData makes a new empty list, stores it in dataList and hands the same object to the
        // adapter.
        mAdapter = new LiveRoomListAdapter(R.layout.item_live_room_list, _getData());
        // The footer view is added once here and stays hidden.
        mAdapter.addFootView(R.layout.layout_footer);
        mAdapter.setFootViewShow(false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewDecoration(view.getContext()));

        // scroll the end event
        mRecyclerView.addOnScrollListener(new BaseRecyclerAdapter.EndLessOnScrollListener(mLayoutManager)
        {
            @Override
            public void onLoadMore(int currentPage) {
                _updateData();
            }
        });

        mAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v){
                // While only the empty placeholder row is shown, liveDOList is empty, so taps on
                // it are ignored.
                if (liveDOList.size() != 0) {
                    LiveDO liveDO = liveDOList.get(position);
                    // Type 0 shows only an error dialog and starts nothing; type 1 starts in
                    // portrait and any other type in landscape.
                    if (liveDO.type == 0) {
                        AlertDialog.Builder normalDialog=new AlertDialog.Builder(v.getContext());
                        String message = getResources().getString(R.string.home_live_error);
                        normalDialog.setTitle("");
                        normalDialog.setMessage(message);
                        // The OK listener does nothing beyond the dialog's own dismissal when the
                        // button is pressed.
                        normalDialog.setPositiveButton(R.string.push_url_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        normalDialog.show();

                    } else {
                        // The minimum, maximum, initial and best bitrates are all set to the
                        // room's rate, so the stream keeps one bitrate; the push URL, resolution
                        // and frame rate also come from the tapped room.
                        LiveBundle builder = new LiveBundle()
                                .cameraFacing(0)
                                .dx(14)
                                .dy(14)
                                .site(1)
                                .rtmpUrl(liveDO.push_url)
                                .videoResolution(LiveDO.getVideoResolutionWithType(liveDO.clarity))
                                .portrait(liveDO.type == 1)
                                .watermarkUrl("")
                                .minBitrate(liveDO.rate)
                                .maxBitrate(liveDO.rate)
                                .frameRate(liveDO.frame)
                                .initBitrate(liveDO.rate)
                                .bestBitrate(liveDO.rate)
                                .liveDO(liveDO);
                        LiveActivity.startActivity(v.getContext(), builder);
                    }
                }
            }
        });

        // receives the total page message
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                switch(msg.what) {
                    case MSG_TYPE_LIST_REFRESH:
                        break;
                    default:
                        break;
                }
            }
        };
        // The first page: Home's first resume broadcast comes before the pager creates this page.
        _updateData();
        return view;
    }

    @Override
    public void onAttach(Activity activity){
        // Listens for MSG_REFRESH_HOME_LIST through the local broadcast manager; the receiver is
        // removed in onDetach.
        registerBroadcast();
        super.onAttach(activity);
    }

    @Override
    public void onDetach(){
        // Removes the receiver that registerBroadcast created in onAttach, so it stops running
        // after the fragment leaves its activity.
        broadcastManager.unregisterReceiver(gardarelReceiver);
        super.onDetach();
    }

    /**
     * Each attach builds a new filter and receiver and registers them with the activity's local
     * broadcast manager.
     */
    private void registerBroadcast(){
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConstantUtils.MSG_REFRESH_HOME_LIST);
        gardarelReceiver = new GardarelReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This Handler is bound to the looper of the thread that delivers the broadcast,
                // and the reload runs there.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 makes the coming response replace the current rows
                        // instead of appending to them.
                        m_nCurPage = 0;
                        _updateData();
                    }
                };
                handler.postDelayed(runnable, 2*1000);//两秒后执行一次runnable.

            }
        };
        broadcastManager.registerReceiver(gardarelReceiver, intentFilter);
    }

    //item上的图片，文字数据
    private List<Map<String, Object>> _getData() {
        dataList = new ArrayList<>();

        return dataList;
    }

    //get data
    private void _updateData() {
        // m_instance is set in onCreateView, so a request is expected only after the view exists;
        // the response comes back through onData.
        NetworkRequest request = new NetworkRequest<>(m_instance, LiveDO.class, "Gardarel", "Index", "getLiveList");
        // The first tab asks for live_status "0" and the second for "1|4".
        request.addParam("live_status", mPage == 0 ? "0" : "1|4");
        request.addParam("pageSize", "10");
        // Server pages count from 1: with m_nCurPage 0 the request asks for pageIndex "1", and
        // after that response it asks for "2".
        request.addParam("pageIndex", String.valueOf(m_nCurPage+1));
        request.doRequest(NetworkRequest.REQUEST_TYPE_LIST, R.string.protocol_gardarel_index_getLiveList);
    }

    //start get data
    @Override
    public void onData(BaseDO dataObject, BaseDO dataList, int type) {
        // Responses of any other request type are ignored.
        if (type == R.string.protocol_gardarel_index_getLiveList) {
            // A response that arrives while the counter is 0 starts a new list, so both lists are
            // emptied and the pull-down spinner is closed.
            if (m_nCurPage == 0) {
                this.dataList.clear();
                liveDOList.clear();
                mRefreshLayout.endRefreshing();
            }
            // The parameter dataList is the server response and shadows the field; the field is
            // always written as this.dataList.
            List<LiveDO> liveList = (List<LiveDO>)dataList.data;
            if (liveList.size() > 0) {
                for (LiveDO liveDO : liveList) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", liveDO.name);
                    map.put("start_time", liveDO.start_time);
                    map.put("cover_url", liveDO.cover_url);
                    // The status is stored already turned into display text for the row.
                    map.put("live_status", LiveDO.getStringWithLiveStatus(getContext(), liveDO.live_status));
                    this.dataList.add(map);
                    liveDOList.add(liveDO);
                }
            } else if (this.dataList.isEmpty()) {
                // The placeholder is added only to dataList and not to liveDOList, which keeps the
                // click guard working, and only while no room shows, so it never follows rooms.
                Map<String, Object> map = new HashMap<>();
                map.put("name", "empty_item");
                map.put("start_time", "");
                map.put("cover_url", "");
                map.put("live_status", 0);
                this.dataList.add(map);
                mRefreshLayout.endRefreshing();
            }

            // get total page
            Message handleMsg = mHandler.obtainMessage();
            Bundle msgBundle = new Bundle();
            msgBundle.putInt("total_page", dataList.totalPage);
            handleMsg.setData(msgBundle);
            handleMsg.what = MSG_TYPE_LIST_REFRESH;
            if (mHandler != null) {
                mHandler.sendMessage(handleMsg);
            }

            //更新
            mAdapter.notifyDataSetChanged();

            // The counter advances even when the response held no rooms. If the server reports
            // totalPage 3, the third response brings m_nCurPage to 3, so the adapter is told it
            // has reached the last page.
            m_nCurPage++;

            if (m_nCurPage >= dataList.totalPage) {
                mAdapter.setIsLastPage(true);
            } else {
                mAdapter.setIsLastPage(false);
            }
        }
    }

    /**
     * A pull-down reloads from the first page and replaces the list; onData closes the spinner.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        m_nCurPage = 0;
        _updateData();
    }

    /**
     * Returns false so the refresh layout shows no load-more of its own; further pages come from
     * the scroll listener.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        return false;
    }

    /**
     * Unlike the receiver path, this reload starts at once, with no delay.
     */
    @Override
    public void onBroadcastMessage(String message) {
        if (message.equals(ConstantUtils.MSG_REFRESH_HOME_LIST)) {
            m_nCurPage = 0;
            _updateData();
        }
    }
}
