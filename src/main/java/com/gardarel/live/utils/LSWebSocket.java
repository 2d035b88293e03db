/*
 * Holds one shared chat WebSocket for a live room and routes its messages. Callers take the single
 * instance, set a Handler, call createWebSocket with the room, then call connect; disconnect
 * closes and drops the client. An init message triggers an HTTP chat login with the client and
 * room ids, and ping is answered with pong. All other messages go raw to the Handler as
 * WS_MSG_ON_DATA.
 */
package com.gardarel.live.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.gardarel.live.R;
import com.gardarel.live.model.BaseDO;
import com.gardarel.live.model.LiveDO;
import com.gardarel.live.model.WSBaseDO;
import com.gardarel.live.model.WSInitDO;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class LSWebSocket implements NetworkRequest.IDataListener{

    /**
     * The server address comes from a system property, falling back to the built-in default.
     */
    static final String URL = System.getProperty("gardarel.chat.url", "wss://chat.live-service.example:7272");
    /**
     * Static, so the handler set on the single instance receives every message; messages are
     * handled on that Handler's thread rather than the socket's.
     */
    static Handler mHandler;
    private static LSWebSocket instance = null;
    public static final int WS_MSG_ON_DATA = 10001;

    private LSWebSocket(){
    }

    public static LSWebSocket shareLSWebSocket() {
        if (instance == null) {
            instance = new LSWebSocket();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Built by createWebSocket, which must run before connect; disconnect sets it to null, so
     * reconnecting needs another createWebSocket.
     */
    private WebSocketClient client;

    public void disconnect() {
        try {
            client.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
    }

    /**
     * Runs client.connect on a new thread instead of the caller's.
     */
    public void connect() {
        new Thread() {
            public void run() {
                client.connect();
            }
        }.start();
    }

    public void createWebSocket(final LiveDO liveDO) {
        URI chatUri = null;
        try {
            chatUri = new URI(URL);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        client = new WebSocketClient(chatUri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
            }

            @Override
            public void onMessage(String message) {
                Log.d("GardaRel", "websocket onMessage = " + message);

                // Parsed twice: first as WSBaseDO just to read type, then, for init, again as
                // WSInitDO.
                WSBaseDO baseDO = new Gson().fromJson(message, WSBaseDO.class);
                String msgType = baseDO.type;
                if (msgType.equals("init")) {
                    WSInitDO initDO = new Gson().fromJson(message, WSInitDO.class);
                     _requestLogin(initDO.client_id, liveDO.id);
                } else if (msgType.equals("ping")) {
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("type", "pong");
                    JSONObject jsonObject = new JSONObject(map);
                    client.send(jsonObject.toString());
                } else {
                    if (mHandler != null) {
                        Message handleMsg = mHandler.obtainMessage();
                        handleMsg.what = WS_MSG_ON_DATA;
                        handleMsg.obj = message;

                        mHandler.sendMessage(handleMsg);
                    }
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.d("GardaRel", "onClose reason" + reason);
            }

            @Override
            public void onError(Exception e) {
                Log.d("GardaRel", "错误");
                e.printStackTrace();

            }
        };
    }

    //NetworkRequest.IDataListener实现
    @Override
    public void onData(BaseDO dataObject, BaseDO dataList, int type) {
    }

    //登录聊天室
    private void _requestLogin(String client_id, String id) {
        // A null class means the login response is only logged; onData here is empty and is never
        // called.
        NetworkRequest request = new NetworkRequest(this, null, "Gardarel", "index", "chatLogin");

        request.addParam("client_id", client_id);
        request.addParam("live_id",     id);

        request.doRequest(NetworkRequest.REQUEST_TYPE_DATA, R.string.protocol_gardarel_chat_login);
    }
}
