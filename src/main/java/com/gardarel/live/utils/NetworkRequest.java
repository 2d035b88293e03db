/*
 * Builds GET requests to an index.php router from group, module and action, sends them through
 * xUtils, and parses the JSON reply into a BaseDO envelope for an IDataListener. Callers construct
 * a request, add params, then call doRequest, whose request type picks object or list parsing.
 * Parsing uses the shared static gson, which reads only @Expose fields. Status 1 counts as
 * success; other statuses can become a snackbar message.
 */
package com.gardarel.live.utils;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gardarel.live.model.BaseDO;
import com.gardarel.live.utils.type_builder.TypeBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * DO is the class the envelope's data holds, or the class of each element of its list.
 */
public class NetworkRequest<DO> {
    //静态成员
    public static final int REQUEST_TYPE_DATA = 0;
    public static final int REQUEST_TYPE_LIST = 1;

    /**
     * Scheme and host come from system properties, falling back to built-in defaults; getUrl and
     * buildUrl join them with the router path.
     */
    public static final String SCHEME = System.getProperty("gardarel.api.scheme", "https://");
    public static final String DOMAIN = System.getProperty("gardarel.api.domain", "www.live-api.example");

    /**
     * Shared by every instance and rebuilt on each successful response; fromJsonArray and
     * fromJsonObject read it, so a response must have arrived before they are used.
     */
    static Gson gson;
    //成员变量
    IDataListener m_iListener;
    /**
     * A HashMap, so a repeated key keeps the last value and the order of the query parameters is
     * not fixed.
     */
    private Map<String, String> m_mapParams;
    String m_strUrl;
    Class<DO> m_clazz;

    /**
     * Same routing as getUrl, with params added. group, module and action go in unencoded; for
     * example Gardarel, index, chatLogin gives …/index.php?g=Gardarel&m=index&a=chatLogin.
     */
    public static String buildUrl(String group, String module, String action, Map<String, String> mapParams) {
        String url = SCHEME + DOMAIN + "/index.php?g=" + group + "&m=" + module + "&a=" + action;
        RequestParams params = new RequestParams(url);
        for(Map.Entry<String, String> vo: mapParams.entrySet()) {
            params.addQueryStringParameter(vo.getKey(), vo.getValue());
        }
        return params.toString();
    }

    /**
     * Unlike buildUrl it adds no parameters; the five-argument constructor uses it to set
     * m_strUrl.
     */
    public String getUrl(String group, String module, String action) {
        return SCHEME + DOMAIN + "/index.php?g=" + group + "&m=" + module + "&a=" + action;
    }

    /**
     * Leaves the listener null, so setInterface must be called before a successful reply arrives.
     */
    public NetworkRequest(Class<DO> clazz, String url) {
        m_clazz = clazz;
        m_strUrl = url;
        m_mapParams = new HashMap<String, String>();
    }

    public NetworkRequest(IDataListener listener, Class<DO> clazz, String url) {
        m_iListener = listener;
        m_clazz = clazz;
        m_strUrl = url;
        m_mapParams = new HashMap<String, String>();
    }

    public NetworkRequest(IDataListener listener, Class<DO> clazz, String group, String module, String action) {
        m_iListener = listener;
        m_clazz = clazz;
        m_strUrl = getUrl(group, module, action);
        m_mapParams = new HashMap<String, String>();
    }

    public void addParam(String key, String value) {
        m_mapParams.put(key, value);
    }

    public void setInterface(IDataListener listener) {
        m_iListener = listener;
    }

    /**
     * With no layout, every data reply goes to the listener and failed list replies are dropped.
     */
    public void doRequest(final int requestType, final int messageNum) {
        doRequest(requestType, messageNum, null);
    }

    public void doRequest(final int requestType, final int messageNum, final CoordinatorLayout snackbarlayout) {
        RequestParams params = new RequestParams(m_strUrl);
        for(Map.Entry<String, String> vo: m_mapParams.entrySet()) {
            params.addQueryStringParameter(vo.getKey(), vo.getValue());
        }
        Log.d("Gardarel", "Request = " + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body passes through Utils.unicodeDecode before it is logged and parsed.
                String json = Utils.unicodeDecode(result);
                Log.d("Gardarel", "OnData = " + json);
                // With no class set, nothing is parsed and the listener is never called.
                if (m_clazz != null) {
                    gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    if (requestType == REQUEST_TYPE_LIST) {
                        BaseDO<List<DO>> dataList = fromJsonArray(json, m_clazz);
                        // Only status 1 reaches the listener here; otherwise info is shown when a
                        // layout exists, and if not, the reply is dropped.
                        if(dataList.status == 1)
                            m_iListener.onData(null, dataList, messageNum);
                        else if(snackbarlayout != null) {
                            Snackbar snackbar = SnackbarUtil.ShortSnackbar(snackbarlayout, dataList.info, Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    }
                    else if (requestType == REQUEST_TYPE_DATA) {
                        // Without a layout, other statuses reach the listener too, which checks
                        // the status itself.
                        BaseDO<DO> dataObj = fromJsonObject(json, m_clazz);
                        if(dataObj.status == 1 || snackbarlayout == null)
                            m_iListener.onData(dataObj, null, messageNum);
                        else {
                            Snackbar snackbar = SnackbarUtil.ShortSnackbar(snackbarlayout, dataObj.info, Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    }
                }
            }

            // Network errors, cancellations and completion end here without any listener call.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //按 BaseDO<List<T>> 类型解析
    public static <T> BaseDO<List<T>> fromJsonArray(String reader, Class<T> clazz){
        // Builds the full type BaseDO<List<clazz>> so Gson creates clazz objects in the list
        // instead of generic maps.
        Type type = TypeBuilder
                .newInstance(BaseDO.class)
                .beginSubType(List.class)
                .addTypeParam(clazz)
                .endSubType()
                .build();
        return gson.fromJson(reader, type);
    }

    //按 BaseDO<T> 类型解析
    public static <T> BaseDO<T> fromJsonObject(String reader, Class<T> clazz){
        Type type = TypeBuilder
                .newInstance(BaseDO.class)
                .addTypeParam(clazz)
                .build();
        return gson.fromJson(reader, type);
    }

    public void setUrl(String url) {
        m_strUrl = url;
    }

    /**
     * onData gets either the object envelope or the list envelope, with the other one null, plus
     * the messageNum given to doRequest as type.
     */
    public interface IDataListener<DO> {
        void onData(BaseDO<DO> dataObject, BaseDO<List<DO>> dataList, int type);
    }
}
