package org.dalnetia.dma.utility.dmaenum;

/**
 * Recharge payment states with integer codes 1 to 3 and 19 to 22, plus parseValue for turning a
 * stored code back into a constant.
 */
public enum RechargeStatus {
    WAIT_PAY(1,"待支付"),
    PAY_SUCCESS(2,"支付成功"),
    PAY_ERROR(3,"支付失败"),
    CLOSED(19,"已取消"),
    TIMEOUT_CLOSED(20,"超时关闭"),
    SUCCESS(21,"交易成功"),
    FAILED(22,"交易失败");

    private final int status;

    private final String display;

    RechargeStatus(int status,String desc) {
        this.status = status;
        this.display = desc;
    }

    /**
     * Checks for null first, then matches with Integer.equals, so parseValue(19) gives CLOSED and
     * an unknown code such as 4 gives null.
     */
    public static RechargeStatus parseValue(Integer status) {
        if (status == null) {
            return null;
        }
        for (RechargeStatus value : RechargeStatus.values()) {
            if(value.getValue().equals(status)){
                return value;
            }
        }
        return null;
    }

    public Integer getValue() {
        return status;
    }
}
