/*
 * Holds one carrier address, fixed at construction and read back unchanged through its getter.
 */
package org.dalnetia.dma.base.message;

/**
 * A messaging carrier a profile can be reached at.
 */
public class Carrier {

    private final String address;

    public Carrier(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
