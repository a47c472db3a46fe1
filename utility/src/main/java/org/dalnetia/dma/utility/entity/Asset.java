/*
 * Holds one token record as a mutable bean: identity and ownership, price, metadata text, contract
 * and platform addresses, a status code, transfer and burn flags and the minting transaction id,
 * on top of the node URL and chain type it inherits from ChainEntity. Every field is a reference
 * type with no default and no validation, so any getter may return null until its setter runs, and
 * every setter accepts null.
 */
package org.dalnetia.dma.utility.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

public class Asset extends ChainEntity implements Serializable {
    /**
     * Kept fixed so that serialized Asset instances stay readable after recompiling; changing it
     * makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -6789315589958306984L;

    /**
     * A BigInteger keeps token ids exact even beyond the long range; BigIntegerUtils.toBigInteger
     * builds lists of such values from text.
     */
    private BigInteger tokenId;
    private Integer assetLevel;
    private String owner;
    /**
     * A BigDecimal holds the price as an exact decimal instead of a binary floating-point value.
     */
    private BigDecimal price;
    private String metaData;
    private String contractAddress;
    private String platformAddress;
    private Integer status;
    private Boolean canTrans;
    private Boolean canBurn;
    private String mintTxId;

    public BigInteger getTokenId() {
        return tokenId;
    }

    public void setTokenId(BigInteger tokenId) {
        this.tokenId = tokenId;
    }

    public Integer getAssetLevel() {
        return assetLevel;
    }

    public void setAssetLevel(Integer assetLevel) {
        this.assetLevel = assetLevel;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getContractAddress() {
        return contractAddress;
    }

    public void setContractAddress(String contractAddress) {
        this.contractAddress = contractAddress;
    }

    public String getPlatformAddress() {
        return platformAddress;
    }

    public void setPlatformAddress(String platformAddress) {
        this.platformAddress = platformAddress;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getCanTrans() {
        return canTrans;
    }

    public void setCanTrans(Boolean canTrans) {
        this.canTrans = canTrans;
    }

    public Boolean getCanBurn() {
        return canBurn;
    }

    public void setCanBurn(Boolean canBurn) {
        this.canBurn = canBurn;
    }

    public String getMintTxId() {
        return mintTxId;
    }

    public void setMintTxId(String mintTxId) {
        this.mintTxId = mintTxId;
    }
}
