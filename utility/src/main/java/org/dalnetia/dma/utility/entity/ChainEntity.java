/*
 * Abstract base that adds two string properties, nodeUrl and chainType, on top of CrudEntity;
 * Asset and ShelfRecords extend it. chainType is a plain String, not the ChainType enum.
 */
package org.dalnetia.dma.utility.entity;

import java.io.Serializable;

public abstract class ChainEntity  extends CrudEntity  implements Serializable {
    private static final long serialVersionUID = -7275477901575061922L;

    private String nodeUrl;
    private String chainType;

    public String getNodeUrl() {
        return nodeUrl;
    }

    public void setNodeUrl(String nodeUrl) {
        this.nodeUrl = nodeUrl;
    }

    public String getChainType() {
        return chainType;
    }

    public void setChainType(String chainType) {
        this.chainType = chainType;
    }
}
