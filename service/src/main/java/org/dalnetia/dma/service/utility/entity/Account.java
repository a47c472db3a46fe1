/*
 * Holds the DID, ELA and ETH accounts of one user in three mutable fields with plain getters and
 * setters. Each field stays null until it is set, and nothing links the three accounts together or
 * validates them.
 */
package org.dalnetia.dma.service.utility.entity;

import org.dalnetia.dma.base.entity.did.DIDAccount;
import org.dalnetia.dma.base.entity.ela.ElaAccount;
import org.dalnetia.dma.base.entity.eth.EthAccount;

/**
 * WARNING!!!! All methods are not thread safe!!!
 */
public class Account {
    private DIDAccount didAccount;
    private ElaAccount elaAccount;
    private EthAccount ethAccount;

    public DIDAccount getDidAccount() {
        return didAccount;
    }

    public void setDidAccount(DIDAccount didAccount) {
        this.didAccount = didAccount;
    }

    public ElaAccount getElaAccount() {
        return elaAccount;
    }

    public void setElaAccount(ElaAccount elaAccount) {
        this.elaAccount = elaAccount;
    }

    public EthAccount getEthAccount() {
        return ethAccount;
    }

    public void setEthAccount(EthAccount ethAccount) {
        this.ethAccount = ethAccount;
    }
}
