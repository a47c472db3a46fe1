/*
 * Generic holder for a node reply's status and result; each setter returns this, so a reply can be
 * built in one chained expression.
 */
package org.dalnetia.dma.utility.entity.ela;

/**
 * A node's reply: status 200 carries the result, any other status the reason.
 */
public class ReturnMsgEntity<T> {

    private Long status;
    private T result;

    public Long getStatus() {
        return status;
    }

    /**
     * Returning this lets calls chain, e.g. new
     * ReturnMsgEntity<String>().setStatus(200L).setResult(text).
     */
    public ReturnMsgEntity<T> setStatus(Long status) {
        this.status = status;
        return this;
    }

    public T getResult() {
        return result;
    }

    public ReturnMsgEntity<T> setResult(T result) {
        this.result = result;
        return this;
    }
}
