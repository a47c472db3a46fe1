/*
 * Plain mutable bean for one token entry of a shelf record, holding a serial number, owner,
 * contract address, integer type and token id with one getter and setter per field and no checks,
 * so any field may be null.
 */
package org.dalnetia.dma.utility.entity;

import java.math.BigInteger;

/**
 * One token of a shelf record.
 */
public class ShelfRecordsDetails extends ChainEntity {

    /**
     * Fixed so that serialized instances stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 2716582399540611370L;

    private String serialNo;
    private String owner;
    private String contractAddress;
    /**
     * Integer rather than int, so an unset type reads back as null.
     */
    private Integer type;
    /**
     * BigInteger keeps token ids that exceed the range of long; no bounds are enforced.
     */
    private BigInteger tokenId;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getContractAddress() {
        return contractAddress;
    }

    public void setContractAddress(String contractAddress) {
        this.contractAddress = contractAddress;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public BigInteger getTokenId() {
        return tokenId;
    }

    public void setTokenId(BigInteger tokenId) {
        this.tokenId = tokenId;
    }
}
