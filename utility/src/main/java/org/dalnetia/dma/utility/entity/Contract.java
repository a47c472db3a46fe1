/*
 * Mutable serializable record of a deployed asset contract and the platform contract it works
 * with. Each field is read and written only through its plain getter and setter. Every field,
 * including the BigInteger gas values, stays null until it is set.
 */
package org.dalnetia.dma.utility.entity;

import java.math.BigInteger;

/**
 * An asset contract with its platform contract, as deployed and stored.
 */
public class Contract extends ChainEntity {

    /**
     * Pinning the UID keeps Contracts serialized earlier readable after compatible field changes.
     * Changing it makes those old forms fail to deserialize.
     */
    private static final long serialVersionUID = -3386745012364720571L;

    private String name;
    private String symbol;
    private String metaData;
    private String address;
    private String platformAddress;
    private String owner;
    /**
     * BigInteger rather than long, so a gas price or limit of any size fits without overflow.
     */
    private BigInteger gasPrice;
    private BigInteger gasLimit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlatformAddress() {
        return platformAddress;
    }

    public void setPlatformAddress(String platformAddress) {
        this.platformAddress = platformAddress;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public BigInteger getGasPrice() {
        return gasPrice;
    }

    public void setGasPrice(BigInteger gasPrice) {
        this.gasPrice = gasPrice;
    }

    public BigInteger getGasLimit() {
        return gasLimit;
    }

    public void setGasLimit(BigInteger gasLimit) {
        this.gasLimit = gasLimit;
    }
}
