/*
 * Immutable pairing of a chain type with an address. Both are fixed at construction and neither is
 * checked, so a null is stored as given.
 */
package org.dalnetia.dma.base.wallet.entity;

import org.dalnetia.dma.utility.dmaenum.WalletType;

/**
 * A wallet address on one chain, bound to a profile.
 */
public class Wallet {

    private final WalletType walletType;
    private final String address;

    public Wallet(WalletType walletType, String address) {
        this.walletType = walletType;
        this.address = address;
    }

    public WalletType getWalletType() {
        return walletType;
    }

    public String getAddress() {
        return address;
    }
}
