/*
 * Holds one live broadcast's details as Gson parses them, and offers two static mappings. One
 * turns a live-status code into a localized label read from string resources. The other turns a
 * type number into a resolution level. The status constants are the values live_status carries, so
 * that field can go straight to getStringWithLiveStatus, which needs a Context to read the
 * resources.
 */
package com.gardarel.live.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.gardarel.live.R;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Serializable, and every field is a String or an int, so a whole instance can be written with
 * Java serialization.
 */
public class LiveDO implements Serializable{

    /**
     * Marker annotation for the int status parameter; it has source retention and no constraint of
     * its own, so it only documents and any int still compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface LiveDOLiveStatus {}
    public static final int LiveDOLiveStatusWait    = 0;    //等待
    public static final int LiveDOLiveStatusLiving  = 1;    //直播中
    public static final int LiveDOLiveStatusError   = 2;    //错误
    public static final int LiveDOLiveStatusStop    = 3;    //已结束
    public static final int LiveDOLiveStatusPause   = 4;    //已暂停

    @Expose
    public String cid;                  //类别ID
    @Expose
    public String anchor_id;            //直播主ID
    @Expose
    public String name;                 //直播标题
    @Expose
    public String announce;             //公告
    @Expose
    public String money;                //入场费用
    @Expose
    public String description;          //简介
    @Expose
    public String logo_id;              //封面
    @Expose
    public String cover_url;            //封面
    @Expose
    public String adv_image_id;             //广告图片
    @Expose
    public String adv_url;              //广告链接
    @Expose
    public String recommend_position;   //推荐
    @Expose
    public String switch_password;      //开启密码
    @Expose
    public String switch_pay;           //收费开关
    @Expose
    public String password;             //直播密码
    @Expose
    public String status;               //直播间状态
    @Expose
    public String push_url;             //推流地址
    @Expose
    public String pv;                   //PV
    @Expose
    public String praise_count;         //点赞数
    @Expose
    public String tags;                 //通用标签
    @Expose
    public String barcode;              //二维码
    @Expose
    public String create_time;
    @Expose
    public String update_time;
    @Expose
    public String cover_id;             //封面ID
    @Expose
    public String id;                   //直播ID
    @Expose
    public String pool_id;              //资源池
    @Expose
    public String switch_logo;          //水印
    @Expose
    public String district_id;          //区域ID
    @Expose
    public String start_time;           //开始时间

    /**
     * Plain ints stay 0 when the key is absent, which for live_status reads as waiting.
     */
    @Expose
    public int clarity;                 //清晰度
    @Expose
    public int frame;                   //帧率
    /**
     * Feed this to getStringWithLiveStatus for a display label.
     */
    @Expose
    public int live_status;             //等待：0，  直播中：1，  异常：2，  已停止：3，  已暂停：4
    @Expose
    public int rate;                    //调整档次  1,2,3
    @Expose
    public int type;                    //类别


    /**
     * Looks up one string resource per known code, e.g. 4 gives liveDO_live_status_pause; any
     * other value, such as 5 or -1, returns the empty string.
     */
    public static String getStringWithLiveStatus(Context context, @LiveDOLiveStatus int status){
        String strStatus = "";
        switch (status) {
            case LiveDOLiveStatusWait:
                strStatus = context.getResources().getString(R.string.liveDO_live_status_wait);
                break;
            case LiveDOLiveStatusLiving:
                strStatus = context.getResources().getString(R.string.liveDO_live_status_living);
                break;
            case LiveDOLiveStatusError:
                strStatus = context.getResources().getString(R.string.liveDO_live_status_error);
                break;
            case LiveDOLiveStatusStop:
                strStatus = context.getResources().getString(R.string.liveDO_live_status_stop);
                break;
            case LiveDOLiveStatusPause:
                strStatus = context.getResources().getString(R.string.liveDO_live_status_pause);
                break;
            default:
                break;
        }
        return strStatus;
    }

    // 类型 1~4 对应分辨率 1~4，其余为 0
    public static int  getVideoResolutionWithType(int type) {
        // Maps 1 to 4 onto themselves, so type 2 gives 2; there is no clamping, so 7 gives 0
        // rather than 4.
        int resolution = 0;
        switch (type) {
            case 1:
                resolution = 1;
                break;
            case 2:
                resolution = 2;
                break;
            case 3:
                resolution = 3;
                break;
            case 4:
                resolution = 4;
                break;
            default:
                break;
        }
        return resolution;
    }
}
