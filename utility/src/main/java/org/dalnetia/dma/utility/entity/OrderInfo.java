/*
 * Mutable serializable record of one order, read and written through plain getters and setters. It
 * ties the seller, buyer and platform addresses to a price, a quantity and the ids of the order's
 * two transactions. Every field stays null until it is set.
 */
package org.dalnetia.dma.utility.entity;

import java.math.BigDecimal;

/**
 * An order: the seller (owner) and buyer (toOwner), the platform it went through and its two transactions.
 */
public class OrderInfo extends ChainEntity {

    private static final long serialVersionUID = 6046253093536934215L;

    private String orderNo;
    private String platformAddress;
    /**
     * BigDecimal keeps the price exact, with no binary rounding of fractional amounts.
     */
    private BigDecimal price;
    private String owner;
    private String toOwner;
    /**
     * Boxed, so an unset quantity is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer quantity;
    private String approveTxId;
    private String transTxId;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPlatformAddress() {
        return platformAddress;
    }

    public void setPlatformAddress(String platformAddress) {
        this.platformAddress = platformAddress;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getToOwner() {
        return toOwner;
    }

    public void setToOwner(String toOwner) {
        this.toOwner = toOwner;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getApproveTxId() {
        return approveTxId;
    }

    public void setApproveTxId(String approveTxId) {
        this.approveTxId = approveTxId;
    }

    public String getTransTxId() {
        return transTxId;
    }

    public void setTransTxId(String transTxId) {
        this.transTxId = transTxId;
    }
}
