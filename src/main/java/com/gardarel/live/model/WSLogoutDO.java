/*
 * Socket logout notice: the departing client id, the time and the remaining online count.
 */
package com.gardarel.live.model;

import com.google.gson.annotations.Expose;

public class WSLogoutDO {
    @Expose
    public String type;
    @Expose
    public String from_client_id;
    @Expose
    public String time;
    @Expose
    public int online_num;
}
