/*
 * Transaction record categories with int codes and labels, convertible in both directions through
 * intValue and parseValue.
 */
package org.dalnetia.dma.utility.dmaenum;

/**
 * @DESC 交易明细类型 1--已购买 2--已转卖 3--已转送 4--已收到
 **/
public enum TransactionType {
	BOUGHT(1,"我购买的"),
	SOLD(2,"已经转卖的"),
	TRANSFERRED(3,"转送的"),
	RECEIVED(4,"我收到的");
    /**
     * 整型值
     */
    private final int value;

	/**
	 * 描述
	 */
    private final String name;

	TransactionType(int value,String name) {
		this.value = value;
		this.name = name;
	}


    public int intValue() {
        return value;
    }

    /**
     * Matches on the unboxed argument: parseValue(3) gives TRANSFERRED, 5 gives null, and null
     * throws NullPointerException.
     */
    public static TransactionType parseValue(Integer value) {
        for (TransactionType t : TransactionType.values()) {
            if (t.intValue() == value) {
                return t;
            }
        }
        return null;
    }
}
