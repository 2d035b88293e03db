/*
 * Shows a menu list that grows when LoadListView asks for more through onLoad, plus a button that
 * sends a GET request. xUtils injection binds the annotated click handler. The list uses a
 * SimpleAdapter over m_list, the one list that both data methods write to. On onLoad, a two-second
 * delayed task appends seven placeholder rows to that list, refreshes the adapter and tells the
 * view that loading is done.
 */
package com.gardarel.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gardarel.live.model.BaseDO;
import com.gardarel.live.model.TestDO;
import com.gardarel.live.utils.Utils;
import com.gardarel.live.view.LoadListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.activity_test)
public class TestActivity extends AppCompatActivity implements LoadListView.ILoadListener  {

    LoadListView listview_menu;
    SimpleAdapter m_adapter;
    List<Map<String,Object>> m_list;

    private ArrayList mMenuTitleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Binds methods annotated with @Event, such as testInjectOnClick, to their views; without
        // this call the request button does nothing.
        x.view().inject(this);

        showListView(_getData(1));
    }

    @Event(type = View.OnClickListener.class, value = R.id.btn_request_inject)
    private void testInjectOnClick(View v) {

        // The address comes from the gardarel.test.url system property, falling back to the fixed
        // test address, and the two query parameters are appended to it.
        RequestParams params = new RequestParams(System.getProperty("gardarel.test.url", "http://www.testhost.example/index.php?g=home&m=test&a=test"));
        params.addQueryStringParameter("username", "abc");
        params.addQueryStringParameter("password", "123");
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                TextView view = (TextView) findViewById(R.id.textView);
                // The whole response text is unicode-decoded and only logged here.
                String result2 = Utils.unicodeDecode(result);
                Log.d("debug", result2);

                GsonBuilder gsonBuilder = new GsonBuilder();
                // A Gson built this way reads and writes only fields marked @Expose.
                gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                Gson gson = gsonBuilder.create();

                Type test = new TypeToken<BaseDO<List<TestDO>>>(){}.getType();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Replaces m_list with a fresh list before filling it, so a call made after the adapter exists
     * would leave the adapter holding the old list. For type 1 it yields seven rows, each with a
     * resource title under "title" and an empty "info"; any other type yields an empty list.
     */
    private List<Map<String,Object>> _getData(int type){
        m_list = new ArrayList<Map<String, java.lang.Object>>();
        if (type == 1) {

            // Anonymous ArrayList subclass whose instance initializer adds the titles, read from
            // the base context's resources.
            mMenuTitleList = new ArrayList(){
                {
                    Context viewContext = getBaseContext();
                    add(viewContext.getString(R.string.tab_me_menu_live_room));
                    add(viewContext.getString(R.string.tab_me_menu_focus));
                    add(viewContext.getString(R.string.tab_me_menu_fans));
                    add(viewContext.getString(R.string.tab_me_menu_invite));
                    add(viewContext.getString(R.string.tab_me_menu_history));
                    add(viewContext.getString(R.string.tab_me_menu_task));
                    add(viewContext.getString(R.string.tab_me_menu_auth));
                }
            };

            for (int i=0;i<mMenuTitleList.size();i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", mMenuTitleList.get(i));
                map.put("info", "");
                m_list.add(map);
            }
        }

        return m_list;
    }

    /**
     * Unlike _getData, this appends to the existing m_list, so each call adds seven more rows, and
     * m_list must already have been created by _getData. Any other type returns m_list unchanged.
     */
    private List<Map<String,Object>> _getLoadData(int type){
        if (type == 1) {

            mMenuTitleList = new ArrayList(){
                {
                    add("load 1");
                    add("load 2");
                    add("load 3");
                    add("load 4");
                    add("load 5");
                    add("load6");
                    add("load 7");
                }
            };

            for (int i=0;i<mMenuTitleList.size();i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", mMenuTitleList.get(i));
                map.put("info", "");
                m_list.add(map);
            }
        }

        return m_list;
    }

    /*
    IloadListener是LoadListView内部接口
    用来回传接口回调方法
     */
    @Override
    public void onLoad() {
        // The no-argument Handler is tied to the looper of the thread that calls onLoad, and the
        // list update runs there after 2000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showListView(_getLoadData(1));
                listview_menu.loadComplete(); //this为我们自定义的listView
            }
        }, 2000);
    }


    /**
     * On the first call it looks up the list view, builds the adapter over the list that
     * _getData(1) leaves in m_list, and registers this activity for load callbacks. Later calls
     * only notify the adapter, which works because new rows are appended to that same list. The
     * keys "title" and "info" map to the two text views of item_tab_me.
     */
    private void showListView(List<Map<String,Object>> list){
        if(m_adapter == null)
        {

            listview_menu = (LoadListView) findViewById(R.id.listview_menu2);//绑定view

            m_adapter = new SimpleAdapter(this,_getData(1),R.layout.item_tab_me,
                    new String[]{"title","info"},
                    new int[]{R.id.txt_item_title,R.id.txt_item_desc});

            listview_menu.setAdapter(m_adapter);


            listview_menu.setInterface(this);//将Activity设置为LoadlistView接口的实现类

        }
        else
        {
            m_adapter.notifyDataSetChanged();
        }

    }
}
