/*
 * Socket present message: which present and how many, from which client to which, when, plus the
 * sender's profile.
 */
package com.gardarel.live.model;

import com.google.gson.annotations.Expose;

public class WSPresentDO {
    @Expose
    public String type;
    @Expose
    public int    present_id;
    @Expose
    public String from_client_id;
    @Expose
    public String to_client_id;
    @Expose
    public String time;
    @Expose
    public int    count;
    @Expose
    public MemberDetailDO from_memberDetail;
}
