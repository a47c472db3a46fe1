package org.dalnetia.dma.service.dataservice.entity;

/**
 * Same fields as DynamicData except syncFlag; a plain holder with getters and setters and no
 * checks.
 */
public class Pulse {


    //identification
    private String did;

    /**
     * Tag is described as starting out as this application id.
     */
    private String appId;

    //data
    private String data;
    //The primary category of the data, such as business status, tourtype, etc., is the initial application ID
    private String tag;

    //The second category of the data. For example, in the business state, manufacturing, virtual, and other types are dynamically added at the appid application level
    private String type;

    //For specific content, use sub-status in the business state, etc., or initialize the Type default to be same as Tag
    private String category;

    /**
     * Accessors only; no field is validated, so any of them may be null.
     */
    public String getDid() {
        return did;
    }

    public String getAppId() {
        return appId;
    }

    public String getData() {
        return data;

    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
