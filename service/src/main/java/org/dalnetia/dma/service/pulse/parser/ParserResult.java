/*
 * Carries the DID, tag, type and category that a parsed pulse is filed under. It is a plain bean,
 * and toJSONObject hands it to JavaBeanUtil.toMap to produce JSON for sending on.
 */
package org.dalnetia.dma.service.pulse.parser;

import com.alibaba.fastjson.JSONObject;

import org.dalnetia.dma.utility.util.JavaBeanUtil;

/**
 * Where a parsed pulse belongs: its DID and its tag, type and category.
 */
public class ParserResult {

    private String did;
    private String tag;
    private String type;
    private String category;

    /**
     * Fields that were never set stay null; JavaBeanUtil.toMap does the conversion.
     */
    public JSONObject toJSONObject() {
        return JavaBeanUtil.toMap(this);
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
