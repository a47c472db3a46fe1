package org.dalnetia.dma.service.dataservice.entity;

/**
 * Page item type returned by getLableDataFromDataBank, with no validation on any field.
 */
public class Tags {

    //did
    private String did;
    //application id
    private String appId;

    //The Count
    private Integer count;
    //The primary category of the data, such as business status, tourtype, etc., is the initial application ID
    private String tag;

    //The second category of the data. For example, in the business state, manufacturing, virtual, and other types are dynamically added at the appid application level
    private String type;

    //For specific content, use sub-status in the business state, etc., or initialize the Type default to be same as Tag
    private String category;


    public String getDid() {
        return did;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Integer rather than int, so an absent count reads as null, not 0; unboxing it then throws.
     */
    public Integer getCount() {
        return count;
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

    public void setCount(Integer count) {
        this.count = count;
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
