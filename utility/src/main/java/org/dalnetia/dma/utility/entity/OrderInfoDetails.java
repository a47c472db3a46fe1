/*
 * One record per token of an order. It links a tokenId to its order through orderNo, the same
 * field OrderInfo keeps. The tokenId is a BigInteger, so ids beyond the range of long still fit.
 */
package org.dalnetia.dma.utility.entity;

import java.math.BigInteger;

/**
 * One token of an order.
 */
public class OrderInfoDetails extends ChainEntity {

    private static final long serialVersionUID = -1969346171264395036L;

    private String orderNo;
    private BigInteger tokenId;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigInteger getTokenId() {
        return tokenId;
    }

    public void setTokenId(BigInteger tokenId) {
        this.tokenId = tokenId;
    }
}
