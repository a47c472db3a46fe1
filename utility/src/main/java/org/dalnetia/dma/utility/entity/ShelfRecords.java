/*
 * Mutable bean for a shelf record: owner, contract and platform addresses, an integer type and
 * status, a price, a serial number and three transaction ids, plus the inherited node URL and
 * chain type. It becomes Serializable through ChainEntity without redeclaring the interface. Its
 * owner, address and price fields are separate from the same-named fields in Asset, and nothing
 * here links the two.
 */
package org.dalnetia.dma.utility.entity;

import java.math.BigDecimal;

public class ShelfRecords extends ChainEntity {

    /**
     * Needed because ShelfRecords inherits serializability from ChainEntity; keep it fixed so
     * stored forms still deserialize.
     */
    private static final long serialVersionUID = 7235722285684143651L;

    private String owner;

    private String contractAddress;

    private String platformAddress;

    /**
     * Type and status are raw Integer codes with no constants or range checks here, so any value,
     * null included, is accepted.
     */
    private Integer type;

    private Integer status;

    private BigDecimal price;

    private String serialNo;

    /**
     * Each of the three transaction id fields is stored on its own; setting one never clears or
     * checks the others.
     */
    private String approveTxId;

    private String saveApproveTxId;

    private String revokeTxId;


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

    public String getPlatformAddress() {
        return platformAddress;
    }

    public void setPlatformAddress(String platformAddress) {
        this.platformAddress = platformAddress;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getApproveTxId() {
        return approveTxId;
    }

    public void setApproveTxId(String approveTxId) {
        this.approveTxId = approveTxId;
    }

    public String getSaveApproveTxId() {
        return saveApproveTxId;
    }

    public void setSaveApproveTxId(String saveApproveTxId) {
        this.saveApproveTxId = saveApproveTxId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getRevokeTxId() {
        return revokeTxId;
    }

    public void setRevokeTxId(String revokeTxId) {
        this.revokeTxId = revokeTxId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
