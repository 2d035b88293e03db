/*
 * Present record (id, name, image, image_url), listed in AnchorDO.presentList.
 */
package com.gardarel.live.model;

import com.google.gson.annotations.Expose;

public class PresentDO {
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String image;
    @Expose
    public String image_url;
}
