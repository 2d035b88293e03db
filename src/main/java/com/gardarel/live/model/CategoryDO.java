/*
 * Category record of numeric id, title and vkey, all Gson-exposed.
 */
package com.gardarel.live.model;

import com.google.gson.annotations.Expose;

public class CategoryDO {
    @Expose
    int id;
    @Expose
    String title;
    @Expose
    int vkey;
}
