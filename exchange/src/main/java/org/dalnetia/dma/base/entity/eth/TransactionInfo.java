/*
 * A plain serializable bean that carries one ETH transaction's fields between the RPC layer and
 * its callers; every field is set through a setter and may be left null.
 */
package org.dalnetia.dma.base.entity.eth;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * An ETH transaction's details. value is in ether; blockNumber, gasUsed and status stay null while
 * the transaction is not mined; status is true when it succeeded.
 */
public class TransactionInfo implements Serializable {

    private static final long serialVersionUID = 5180944719392847217L;

    private String hash;
    private String from;
    private String to;
    /**
     * Held as text, so a decimal amount such as "0.015" keeps its exact digits.
     */
    private String value;
    /**
     * The sender's transaction count at the time of sending, which orders that sender's
     * transactions.
     */
    private BigInteger nonce;
    /**
     * Price per unit of gas; multiplied by gasUsed, it gives the fee once the transaction is
     * mined.
     */
    private BigInteger gasPrice;
    private BigInteger blockNumber;
    private BigInteger gasUsed;
    /**
     * A Boolean rather than a boolean, so that null can mean "not yet mined", distinct from false
     * for a failed transaction.
     */
    private Boolean status;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public BigInteger getNonce() {
        return nonce;
    }

    public void setNonce(BigInteger nonce) {
        this.nonce = nonce;
    }

    public BigInteger getGasPrice() {
        return gasPrice;
    }

    public void setGasPrice(BigInteger gasPrice) {
        this.gasPrice = gasPrice;
    }

    public BigInteger getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(BigInteger blockNumber) {
        this.blockNumber = blockNumber;
    }

    public BigInteger getGasUsed() {
        return gasUsed;
    }

    public void setGasUsed(BigInteger gasUsed) {
        this.gasUsed = gasUsed;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
