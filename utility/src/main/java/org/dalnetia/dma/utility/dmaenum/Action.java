/*
 * Maps each failure a response can report to a numeric code and a Chinese message. Codes are
 * grouped by their thousands digit: 1xxx for parameters, 2xxx for balances and addresses, 3xxx for
 * contract and trade steps, and 4xxx for remote calls. ERROR, with code 1, sits outside those
 * groups.
 */
package org.dalnetia.dma.utility.dmaenum;

/**
 * 接口返回的错误码及其说明
 */
public enum Action {
    ERROR(1, "系统错误"),
    PARAM_EMPTY(1001, "参数不能为空"),
    UNDERFINANCED(2001, "余额不足"),
    GAS_UNDERFINANCED(2002, "GAS余额不足"),
    ETH_ADDRESS_ERROR(2003, "ETH地址错误"),
    ELA_ADDRESS_ERROR(2004, "ELA地址错误"),
    CONTRACT_DEPLOY_ERROR(3001, "合约部署失败"),
    MINT_ERROR(3002, "资产创建失败"),
    ON_SALE_ERROR(3003, "上架失败"),
    REVOKE_ERROR(3004, "下架失败"),
    CONFIRM_ORDER_ERROR(3005, "下单失败"),
    TRANS_ERROR(3006, "交易查询失败"),
    RPC_ERROR(4001, "远程调用失败");

    private final int code;
    private final String message;

    Action(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
