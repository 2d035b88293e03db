/*
 * "Me" tab with two lists of menu titles, a main menu and a settings menu, each row showing a
 * title and an empty description through a SimpleAdapter. _getData builds both the row maps and
 * the title list that onItemClick indexes, so it runs in onCreateView after mView is set, since it
 * takes its string context from mView. Clicking a row only shows a toast naming that row's title.
 */
package com.gardarel.live.home;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.gardarel.live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabMeFragment extends Fragment implements android.widget.AdapterView.OnItemClickListener {
    /**
     * Kept as fields so onItemClick can turn a clicked position back into its title.
     */
    List mMenuTitleList, mMenuSettingTitleList;
    private List<Map<String, Object>> mData;
    View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before _getData runs, because the title lists read their strings through
        // mView's context.
        mView = inflater.inflate(R.layout.fragment_tab_me2, container, false);

        ListView listview_menu = (ListView) mView.findViewById(R.id.listview_menu);
        // The keys "title" and "info" map in order onto the title and description TextViews of
        // each row.
        listview_menu.setAdapter(new SimpleAdapter(mView.getContext(), _getData(1), R.layout.item_tab_me,
                new String[] { "title", "info" }, new int[] { R.id.txt_item_title, R.id.txt_item_desc }));
        listview_menu.setOnItemClickListener(this);

        ListView listview_menu_setting = (ListView) mView.findViewById(R.id.listview_menu_setting);
        listview_menu_setting.setAdapter(new SimpleAdapter(mView.getContext(), _getData(2), R.layout.item_tab_me,
                new String[] { "title", "info" }, new int[] { R.id.txt_item_title, R.id.txt_item_desc }));
        // One listener serves both lists; onItemClick tells them apart by the list's view id.
        listview_menu_setting.setOnItemClickListener(this);

        return mView;
    }

    /**
     * Type 1 gives the seven main menu rows and type 2 the single settings row; any other type
     * returns an empty list and leaves both title fields unchanged.
     */
    private List<Map<String, Object>> _getData(int type) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        if (type == 1) {
            // An anonymous ArrayList subclass whose initializer block adds the titles in display
            // order, so list index equals row position.
            mMenuTitleList = new ArrayList() { {
                    Context viewContext = mView.getContext();
                    add(viewContext.getString(R.string.tab_me_menu_live_room));
                    add(viewContext.getString(R.string.tab_me_menu_focus));
                    add(viewContext.getString(R.string.tab_me_menu_fans));
                    add(viewContext.getString(R.string.tab_me_menu_invite));
                    add(viewContext.getString(R.string.tab_me_menu_history));
                    add(viewContext.getString(R.string.tab_me_menu_task));
                    add(viewContext.getString(R.string.tab_me_menu_auth));
                }
            };

            for(int i = 0; i < mMenuTitleList.size(); i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", mMenuTitleList.get(i));
                // The description is always empty, so the description TextView shows nothing.
                map.put("info", "" );
                list.add(map);
            }
        } else if (type == 2) {
            mMenuSettingTitleList = new ArrayList() {
                {
                    add(mView.getContext().getString(R.string.tab_me_menu_setting));
                }
            };

            for(int i = 0; i < mMenuSettingTitleList.size(); i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", mMenuSettingTitleList.get(i));
                map.put("info", "" );
                list.add(map);
            }
        }

        return list;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        Context viewContext = mView.getContext();
        // The parent is the ListView that was clicked, and its id selects which title list to
        // read.
        ListView listView = (ListView)parent;
        if (listView.getId() == R.id.listview_menu) {
            // The position indexes the title list built for this same list, whose order matches
            // its rows.
            Toast.makeText(viewContext, "点击的位置是-->" + mMenuTitleList.get(position), Toast.LENGTH_SHORT).show();
        }
        else if(listView.getId() == R.id.listview_menu_setting) {
            Toast.makeText(viewContext, "点击的位置是-->" + mMenuSettingTitleList.get(position), Toast.LENGTH_SHORT).show();
        }
    }
}
