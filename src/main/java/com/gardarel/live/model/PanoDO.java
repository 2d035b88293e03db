/*
 * Panorama item with a thumbnail URL, numeric id, name and creation time, all Gson-exposed.
 */
package com.gardarel.live.model;

import com.google.gson.annotations.Expose;

//全景直播信息
//        thumburl 缩略图

public class PanoDO {
    @Expose
    public String thumburl;
    @Expose
    public int    id;
    @Expose
    public String name;
    @Expose
    public String create_time;
}
