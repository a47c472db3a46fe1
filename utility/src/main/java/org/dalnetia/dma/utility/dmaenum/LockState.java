/*
 * Lock flag enum whose intValue returns the stored code: 0 for LOCKED and 1 for UN_LOCKED.
 */
package org.dalnetia.dma.utility.dmaenum;

/**
 * 0 锁定  1解锁
 */
public enum LockState {
    LOCKED(0),
    UN_LOCKED(1);

    private final int value;

    private LockState(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
