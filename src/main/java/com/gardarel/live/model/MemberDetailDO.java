/*
 * Member profile snippet carried as from_memberDetail in socket login, present and say messages.
 */
package com.gardarel.live.model;

import com.google.gson.annotations.Expose;

public class MemberDetailDO {
    @Expose
    public String nickname;
    @Expose
    public String headimgurl;
    @Expose
    public String mobile_is_active;
    @Expose
    public String account;
}
