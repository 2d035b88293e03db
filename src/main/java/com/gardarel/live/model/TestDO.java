/*
 * Sample record; authorName reads key author or author2, and create_time lacks @Expose, so an
 * Expose-only Gson skips it.
 */
package com.gardarel.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestDO {
    @Expose
    @SerializedName(value="author", alternate={"author2"})
    public String authorName;
    @Expose
    public int    cid;
    @Expose
    public int    id;
    public String create_time;
    @Expose
    public String title;
}
