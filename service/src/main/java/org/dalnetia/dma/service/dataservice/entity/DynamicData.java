package org.dalnetia.dma.service.dataservice.entity;

/**
 * 位置,温度,信用数据，存储频繁，大批量
 */
public class DynamicData {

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

    //true :检测到变更
    private Boolean syncFlag;

    /**
     * Instances are the page items returned by getSyncLableDataFromDataBank.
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

    /**
     * Boxed Boolean: true means a change was detected, and null means the flag was absent, so
     * unbox with care.
     */
    public Boolean getSyncFlag() {
        return syncFlag;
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

    public void setSyncFlag(Boolean syncFlag) {
        this.syncFlag = syncFlag;
    }
}
