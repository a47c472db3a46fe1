/*
 * Carries one page request and its result: page number and size, a fastjson parameter object built
 * up through the set and add methods, and the fetched list with row and page totals set
 * afterwards. Every constructor reaches the (pageNumber, paras) form and then overwrites pageSize
 * or totalRow. toJSONObject merges the paging values into the parameters.
 */
package org.dalnetia.dma.utility.util;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PageQuery<T> implements Serializable {

    private static final long serialVersionUID = -7523359884334787081L;

    /**
     * Because it is not final, reassigning it changes the default pageSize of every PageQuery
     * built afterwards; existing instances keep their value.
     */
    public static long DEFAULT_PAGE_SIZE = 20;

    protected List<T> list;

    protected long pageNumber;

    protected long pageSize = DEFAULT_PAGE_SIZE;

    protected long totalPage;

    /**
     * Stays at -1 unless a constructor or setTotalRow supplies a count.
     */
    protected long totalRow = -1;

    protected JSONObject paras;

    public PageQuery() {
        this(1, null);
    }

    public PageQuery(long pageNumber) {
        this(pageNumber, null);
    }

    public PageQuery(long pageNumber, long pageSize) {
        this(pageNumber, null);
        this.pageSize = pageSize;
    }

    public PageQuery(long pageNumber, long pageSize, JSONObject paras) {
        this(pageNumber, paras);
        this.pageSize = pageSize;
    }

    public PageQuery(long pageNumber, JSONObject paras) {
        this.pageNumber = pageNumber;
        this.paras = paras;
    }

    public PageQuery(long pageNumber, JSONObject paras, long totalRow) {
        this(pageNumber, paras);
        this.totalRow = totalRow;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public PageQuery(long pageNumber, JSONObject paras, long totalRow, long pageSize) {
        this(pageNumber, paras);
        this.totalRow = totalRow;
        this.pageSize = pageSize;
    }

    public List<T> getList() {
        return list;
    }

    public long getPageNumber() {
        return pageNumber;
    }

    public long getPageSize() {
        return pageSize;
    }

    public long getTotalPage() {
        return totalPage;
    }

    public long getTotalRow() {
        return totalRow;
    }

    public JSONObject getParas() {
        return paras;
    }

    public PageQuery<T> setParas(JSONObject paras) {
        if (paras != null) {
            this.paras = paras;
        }
        return this;
    }

    /**
     * Replaces paras with the bean's JSON field map. A null bean leaves the current parameters
     * untouched, and so does a null JSONObject passed to the other overload.
     */
    public PageQuery<T> setParas(T paras) {
        if (paras != null) {
            this.paras = JavaBeanUtil.toMap(paras);
        }
        return this;
    }

    public PageQuery<T> addParas(JSONObject paras) {
        if (this.paras == null) {
            this.paras = new JSONObject();
        }
        if (paras != null) {
            // putAll overwrites keys that already exist, so later additions win.
            this.paras.putAll(paras);
        }
        return this;
    }

    public PageQuery<T> addParas(T paras) {
        if (paras != null) {
            return addParas(JavaBeanUtil.toMap(paras));
        }
        return this;
    }

    public PageQuery<T> addPara(String key, Object value) {
        if (this.paras == null) {
            this.paras = new JSONObject();
        }
        // Null values and values whose toString is "{}" are skipped. A Map value is merged key by
        // key and the key argument is dropped, so addPara("q", {a:1}) adds a=1, not q.
        if (value != null && !value.toString().equals("{}")) {
            if (value instanceof Map) {
                this.paras.putAll((Map) value);
            } else {
                this.paras.put(key, value);
            }
        } else {
            return this;
        }
        return this;
    }

    public PageQuery<T> setPara(String key, Object value) {
        if (paras == null) {
            paras = new JSONObject();
        }
        // Unlike addPara, this stores null and empty values exactly as given.
        paras.put(key, value);
        return this;
    }

    public PageQuery<T> setPageNumber(long pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public PageQuery<T> setTotalRow(long totalRow) {
        this.totalRow = totalRow;
        return this;
    }

    public PageQuery<T> setList(List<T> list) {
        this.list = list;
        return this;
    }

    /**
     * totalPage is never computed from totalRow and pageSize here; it stays 0 until this is
     * called.
     */
    public void setTotalPage(long totalPage) {
        this.totalPage = totalPage;
    }

    public JSONObject toJSONObject() {
        // Mutates and returns the live paras object, creating it if it is null. The long values
        // are never null, so both keys are always written.
        addPara("pageNumber", getPageNumber()).addPara("pageSize", getPageSize());
        return paras;
    }

}
