/*
 * Socket chat message carrying text content between two client ids, with a time and the sender's
 * profile.
 */
package com.gardarel.live.model;

import com.google.gson.annotations.Expose;

public class WSSayDO {
    @Expose
    public String type;
    @Expose
    public String from_client_id;
    @Expose
    public String to_client_id;
    @Expose
    public String time;
    @Expose
    public String content;
    @Expose
    public MemberDetailDO from_memberDetail;
}
