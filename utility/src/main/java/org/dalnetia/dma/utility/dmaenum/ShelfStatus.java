/*
 * Maps each shelf outcome to an integer code: PENDING is 0, SUCCESS 1, FAILED 2.
 */
package org.dalnetia.dma.utility.dmaenum;

public enum ShelfStatus {
	/**
	 * 0 pending 1 success 2 failed
	 */
	SUCCESS(1, "SUCCESS"), FAILED(2, "FAILED"),PENDING(0,"PENDING") ;

	private final int value;

	private ShelfStatus(int value, String title) {
		this.value = value;
	}

	/**
	 * Returns the stored code, for example 2 for FAILED.
	 */
	public int intValue() {
		return value;
	}
}
