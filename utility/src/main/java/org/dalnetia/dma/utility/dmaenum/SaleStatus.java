/*
 * Asset sale states, each keeping only an integer code readable through intValue, covering listed,
 * pending, failed, burned and expired states.
 */
package org.dalnetia.dma.utility.dmaenum;

/**
 * 销售状态
 **/
public enum  SaleStatus {
    /**
     * Declaration order does not follow the codes (BURN 21 comes before COLLECTION 20, then codes
     * 5 to 12), so from INVALID on ordinal() differs from intValue() and cannot stand in for it.
     */
    OFF_SALE(0,"下架"),
    IN_SALE(1,"已上架"),
    LOCKED(2,"锁定"),
    INVALID(4,"无效的|未被验证的"),
    BURN(21,"销毁"),
    COLLECTION(20,"收藏"),
    BURN_PENDING(5,"销毁中"),
    ON_SALE_PENDING(6,"上架中"),
    OFF_SALE_PENDING(7,"下架中"),
    TRANSFER_PENDING(8,"转送中"),
    MINT_PENDING(9,"正在创建中"),
    ON_SALE_ERROR(10,"上架失败"),
    OFF_SALE_ERROR(11,"下架失败"),
    EXPIRED(12,"过期的");

    private final int value;

    private SaleStatus(int status, String title) {
        this.value = status;
    }

    public Integer intValue() {
        return value;
    }
}
