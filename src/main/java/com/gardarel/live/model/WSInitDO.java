/*
 * Socket init message; its client_id is sent on to the chat login request.
 */
package com.gardarel.live.model;

import com.google.gson.annotations.Expose;

public class WSInitDO {
    @Expose
    public String client_id;
}
