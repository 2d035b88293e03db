package com.gardarel.live.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AnchorDO {
    //id 用户id
    //nickname 昵称
    //sex 姓别
    //mobile 手机
    //headimgurl 头像
    //anchor_id 主播id
    //last_login_time 最近登录时间
    //scope 创建权限
    //create_time 创建时间
    //update_time 更新时间
    //money 余额
    //status 状态 0：暂时关闭，1：正常
    //anchor_status 主播的直播状态（wait：暂停，living：直播中，error：直播失败，reset：等待）
    //mobile_is_active 是否手机认证 0：未认证，1：已认证
    //room_name 房间名称
    //room_barcode 直播间固定二维码
    //room_cover 直播间封面
    //room_image 直播间头像
    //room_custom_barcode 自定义直播间二维码
    //room_vpp_barcode 全景直播间二维码
    //room_vpp_name 全景直播间名称
    //room_description 直播间描述
    //room_background 直播间背景
    //switch_live_create_remind 创建直播开关
    //switch_reward 打赏开关
    //switch_pv_uv 浏览数开关
    //switch_share 分享开关

    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String nickname;
    @Expose
    public String mobile;
    @Expose
    public String mobile_is_active;
    @Expose
    public String sex;
    @Expose
    public String headimgurl;
    @Expose
    public String idcard;
    @Expose
    public String anchor_id;
    @Expose
    public String anchor_status;
    @Expose
    public String money;
    @Expose
    public String create_time;
    @Expose
    public String update_time;
    @Expose
    public String room_vpp_name;
    @Expose
    public String room_vpp_barcode;
    @Expose
    public String room_name;
    @Expose
    public String room_barcode;
    @Expose
    public String room_custom_barcode;
    @Expose
    public String room_description;
    @Expose
    public String room_image;
    @Expose
    public String room_cover;
    @Expose
    public String room_background;
    @Expose
    public String switch_reward;
    @Expose
    public String switch_pv_uv;
    @Expose
    public String switch_share;
    @Expose
    public String switch_live_create_remind;
    @Expose
    public String folder;

    @Expose
    public String exp;

    @Expose
    public String last_login_time;
    @Expose
    public String scope;
    @Expose
    public String status;

    @Expose
    public String password;
    @Expose
    public String wxnumber;
    @Expose
    public String last_login_ip;
    @Expose
    public String login_count;
    @Expose
    public String salt;
    @Expose
    public String pool_id;
    @Expose
    public String pool_name;
    @Expose
    public String pool_status;
    @Expose
    public String short_url_id;
    @Expose
    public String level;

    @Expose
    public String access_token;
    @Expose
    public String app_access_token;
    @Expose
    public String expires_in;
    @Expose
    public String app_expires_in;
    @Expose
    public String refresh_token;
    @Expose
    public String app_refresh_token;
    @Expose
    public String app_scope;
    @Expose
    public String unionid;
    @Expose
    public String openid;
    @Expose
    public String app_openid;

    /**
     * Gson reads this list with PresentDO elements from the declared generic type. It stays null
     * when the key is absent.
     */
    @Expose
    public List<PresentDO> presentList;
}
