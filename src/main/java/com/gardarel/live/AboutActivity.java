/*
 * Builds a settings screen with two single-row lists: one clears the Fresco image caches, the
 * other sends a logout request. Both lists share one item-click handler, which tells them apart by
 * the ListView id. The logout reply comes back through onData. When its status is 1, the stored
 * anchor is cleared, ConstantUtils.MSG_LOGOUT is broadcast app-wide so HomeActivity finishes as
 * well, and this screen closes. Other statuses leave the screen open with no feedback.
 */
package com.gardarel.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.gardarel.live.manager.AnchorManager;
import com.gardarel.live.model.AnchorDO;
import com.gardarel.live.model.BaseDO;
import com.gardarel.live.utils.ConstantUtils;
import com.gardarel.live.utils.NetworkRequest;
import com.gardarel.live.utils.SnackbarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActivity extends AppCompatActivity implements NetworkRequest.IDataListener, AdapterView.OnItemClickListener {

    /**
     * Parent view for the cache-cleared Snackbar; it is assigned in onCreate after both list
     * listeners are set.
     */
    CoordinatorLayout snackerContainer;

    /**
     * Row titles for the cache list, rebuilt on every _getData(1) call.
     */
    List mMenuTitleList;
    /**
     * Row titles for the logout list, rebuilt on every _getData(2) call.
     */
    List mMenuLogoutList;

    private List<Map<String,Object>> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ListView listview_menu = (ListView) findViewById(R.id.listview_about);
        // The from/to arrays pair map keys with views by index: "title" goes to txt_item_title and
        // "info" goes to txt_item_desc.
        SimpleAdapter adapter = new SimpleAdapter(this, _getData(1), R.layout.item_about,
                new String[] { "title", "info" }, new int[] { R.id.txt_item_title, R.id.txt_item_desc });
        listview_menu.setAdapter(adapter);
        listview_menu.setOnItemClickListener(this);

        ListView listview_logout = (ListView) findViewById(R.id.listview_logout);
        SimpleAdapter adapter2 = new SimpleAdapter(this, _getData(2), R.layout.item_logout,
                new String[] { "title", "info" }, new int[] { R.id.txt_item_title, R.id.txt_item_desc });
        listview_logout.setAdapter(adapter2);
        listview_logout.setOnItemClickListener(this);

        snackerContainer = (CoordinatorLayout) findViewById(R.id.about_snack_container);

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getText(R.string.about_title));

        ImageButton btnReturn = (ImageButton) findViewById(R.id.title_back);
        btnReturn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Type 1 builds the cache menu; any other value builds the logout menu. Each title becomes a
     * row map with an empty "info", so the description view shows blank text. The row order here
     * decides the positions that onItemClick checks.
     */
    private List<Map<String,Object>> _getData(int type){
        if(type == 1) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            // Double-brace initialisation creates an anonymous ArrayList subclass that holds a
            // reference to this activity.
            mMenuTitleList = new ArrayList() {{
                add(getString(R.string.about_menu_cache));
            }};
            for (int i = 0; i < mMenuTitleList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", mMenuTitleList.get(i));
                map.put("info", "");
                list.add(map);
            }
            return list;
        }
        else {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            mMenuLogoutList = new ArrayList() {{
                add(getString(R.string.about_menu_logout));
            }};
            for (int i = 0; i < mMenuLogoutList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", mMenuLogoutList.get(i));
                map.put("info", "");
                list.add(map);
            }
            return list;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        // Both ListViews register this same listener, so the parent's id decides which menu was
        // tapped.
        if(listView.getId() == R.id.listview_about) {
            // Position 0 is the only row _getData(1) creates; adding rows means adding position
            // checks here.
            if(position == 0) {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // Clears Fresco's memory and disk caches; images load again from the network on
                // next display.
                imagePipeline.clearCaches();
                Snackbar snackbar = SnackbarUtil.ShortSnackbar(snackerContainer,getResources().getString(R.string.toast_cache_cleared),Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
        else if(listView.getId() == R.id.listview_logout){
            // This activity is the listener, so the reply arrives in onData.
            NetworkRequest<AnchorDO> request = new NetworkRequest<AnchorDO>(this, AnchorDO.class, "Gardarel", "Public", "logout");
            // The string resource id is only a tag that onData uses to match the reply to this
            // request.
            request.doRequest(NetworkRequest.REQUEST_TYPE_DATA, R.string.protocol_gardarel_public_logout);
        }
    }

    @Override
    public void onData(BaseDO dataObject, BaseDO dataList, int type) {
        // The type is the resource id passed to doRequest; replies with other tags are ignored.
        if(type == R.string.protocol_gardarel_public_logout){

            // Only status 1 counts as success.
            if(dataObject.status == 1){
                AnchorManager.shareAnchorManager().clear();

                Intent intent = new Intent();
                // Global (not local) broadcast; HomeActivity registers for this action with
                // registerReceiver and finishes when it arrives, so both screens close.
                intent.setAction(ConstantUtils.MSG_LOGOUT);
                sendBroadcast(intent);

                this.finish();
            }
        }
    }
}
