/*
 * Reads only a socket message's type field, which decides the full class to parse.
 */
package com.gardarel.live.model;

import com.google.gson.annotations.Expose;

public class WSBaseDO {
    @Expose
    public String type;
}
