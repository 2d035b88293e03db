/*
 * Socket login notice: who joined, when, the current online count and the sender's profile.
 */
package com.gardarel.live.model;

import com.google.gson.annotations.Expose;

public class WSLoginDO {
    @Expose
    public String   type;
    @Expose
    public String   from_client_id;
    @Expose
    public String   time;
    @Expose
    public int      online_num;
    @Expose
    public MemberDetailDO from_memberDetail;
}
