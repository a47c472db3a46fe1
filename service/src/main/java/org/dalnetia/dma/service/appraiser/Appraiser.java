/*
 * Mutable holder of an appraiser's DID, name, tag, type and category. Every field starts null and
 * changes only through its setter, with no check on the value.
 */
package org.dalnetia.dma.service.appraiser;

/**
 * An appraiser, found by its DID and the tag, type and category it appraises.
 */
public class Appraiser {

    /**
     * The DID is kept as a plain string with no format check.
     */
    private String did;
    private String name;
    private String tag;
    private String type;
    private String category;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
