/*
 * Shows a live room's chat as a scrolling list. addChatMessage parses a JSON string into a WSSayDO
 * and posts it to the fragment's Handler, which appends it to dataList, tells the adapter about
 * the new row and scrolls to it. The list, its layout manager and the adapter are built in
 * onCreateView, and onDetach drops any chat adds still queued. _requestLogin sends a chat login
 * through NetworkRequest with this fragment as the listener, and the onData callback has an empty
 * body.
 */
package com.gardarel.live.live;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.gardarel.live.R;
import com.gardarel.live.model.BaseDO;
import com.gardarel.live.model.LiveDO;
import com.gardarel.live.model.WSSayDO;
import com.gardarel.live.utils.NetworkRequest;
import com.gardarel.live.view.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;

public class ChatListFragment extends Fragment implements NetworkRequest.IDataListener{

    static final String ARG_LIVE_DO = "LIVE_DO";

    static final int MSG_TYPE_ADD_SAYDO = 0x01;
    /**
     * Each instance's own, so its messages reach its own list.
     */
    Handler mHandler;

    /**
     * Grows only through the handler, one message per row, so row i is always the i-th message
     * handled; nothing here removes entries.
     */
    List<WSSayDO> dataList = new ArrayList<WSSayDO>();

    static final String URL = "ws://chat.example:7272";
    private WebSocketClient client;

    View mView;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    ChatListAdapter mAdapter;
    ChatListFragment m_instance;
    LiveDO mLiveDO;

    /**
     * Stores liveDO straight in the field; nothing is put in the fragment's arguments bundle.
     */
    public static ChatListFragment newInstance(LiveDO liveDO) {
        ChatListFragment pageFragment = new ChatListFragment();
        pageFragment.mLiveDO  = liveDO;
        return pageFragment;
    }

    public ChatListFragment() {

        // Appends a chat message, notifies the list of it and scrolls to it
        mHandler = new Handler()
        {
            // Appending here, together with the notice, keeps every layout in step with dataList.
            // mAdapter and mRecyclerView are set in onCreateView, so messages must only arrive
            // after the view exists.
            public void handleMessage(Message msg){
                if (msg.what == MSG_TYPE_ADD_SAYDO)
                {
                    dataList.add((WSSayDO) msg.obj);
                    // Size minus one is the index just appended: with three messages already
                    // listed, the new one is row 3, and only that row is announced as inserted.
                    mAdapter.notifyItemInserted(dataList.size()-1);
                    mRecyclerView.smoothScrollToPosition(dataList.size()-1);
                }
            }
        };
    }

    @SuppressWarnings("unused")
    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // _requestLogin hands m_instance to NetworkRequest as its listener, so a login call needs
        // this to have run first.
        m_instance = this;

        mView = inflater.inflate(R.layout.fragment_chat_list, container, false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.listview_chat);

        mLayoutManager = new LinearLayoutManager(mView.getContext());

        mRecyclerView.setLayoutManager(mLayoutManager);

        // Built over dataList, the same list object the handler appends to; each row uses
        // item_chat_list.
        mAdapter = new ChatListAdapter(R.layout.item_chat_list, dataList);
        mRecyclerView.setAdapter(mAdapter);

        return mView;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A null token matches every pending callback and message, so chat adds queued before
        // detach are dropped rather than run against the list afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onData(BaseDO dataObject, BaseDO dataList, int type) {

    }

    /**
     * The message must be JSON of a WSSayDO. The handler adds it to dataList, so the update runs
     * on the looper of the thread that constructed the fragment.
     */
    public void addChatMessage(String message)
    {
        // Gson maps JSON fields by name onto WSSayDO; malformed JSON throws JsonSyntaxException
        // here, on the calling thread, before anything is queued.
        WSSayDO sayDO = new Gson().fromJson(message, WSSayDO.class);
        Message handleMsg = mHandler.obtainMessage();
        handleMsg.what = MSG_TYPE_ADD_SAYDO;
        handleMsg.obj = sayDO;
        if (mHandler != null){
            // sendMessage returns at once and the add runs later on the handler's looper, so a
            // caller on another thread never touches the views itself.
            mHandler.sendMessage(handleMsg);
        }
    }


    private void _requestLogin(String client_id, String live_id)
    {
        NetworkRequest request = new NetworkRequest<LiveDO>(m_instance, null, "Gardarel", "index", "chatLogin");
        request.addParam("client_id", client_id);
        request.addParam("live_id", live_id);
        request.doRequest(NetworkRequest.REQUEST_TYPE_DATA, R.string.protocol_think720_panoList);
    }

    public class ChatListAdapter extends BaseRecyclerAdapter<WSSayDO, BaseRecyclerAdapter.BaseViewHolder>
    {

        public ChatListAdapter(int layoutResId, List<WSSayDO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void bindTheData(BaseRecyclerAdapter.BaseViewHolder holder, WSSayDO data, int position) {
            // data.from_memberDetail must be non-null; the name is followed by a colon, so
            // nickname "Ann" shows as "Ann:" beside the message text.
            holder.setText(R.id.txt_item_title, data.content);
            holder.setText(R.id.txt_item_name, data.from_memberDetail.nickname + ":");
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
