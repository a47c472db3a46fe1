/*
 * Order lifecycle states, each pairing an integer code with a label; the codes skip 2, 3 and 9 to
 * 19, and only the code is exposed, through intValue.
 */
package org.dalnetia.dma.utility.dmaenum;

/**
 * @DESC 资产交易状态
 **/
public enum OrderStatus {
	/**
	 * 0--已取消<br/>
	 * 1--正在交易<br/>
	 * 4--预下单失败<br/>
	 * 5--预下单成功<br/>
	 * 6--支付成功<br/>
	 * 7--等待商家发货<br/>
	 * 8--商家已发货<br/>
	 * 20--超时已经取消<br/>
	 * 21--交易成功<br/>
	 * 22--交易失败
	 */
	CLOSED(0,"已取消"),
	IN_PROGRESS(1,"正在交易"),
	PRE_ERROR(4,"预下单失败"),
	PRE_SUCCESS(5,"预下单成功"),
	PAY_SUCCESS(6,"支付成功"),
	WAIT_FOR_DELIVERY(7,"等待商家发货"),
	DELIVERED(8,"商家已发货"),
	TIME_OUT_CANCEL(20,"超时已经取消"),
	SUCCESS(21,"交易成功"),
	FAILED(22,"交易失败");

	private final int status;

	private final String display;

	private OrderStatus(int status,String desc) {
		this.status = status;
		this.display = desc;
	}

	/**
	 * Boxes the int code, so for example SUCCESS yields Integer 21.
	 */
	public Integer intValue() {
		return status;
	}
}
