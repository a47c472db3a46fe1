package org.dalnetia.dma.utility.dmaenum;

/**
 * 钱包类型
 */
public enum WalletType {
	/**
	 * Carries no numeric code or label, unlike the other enums here.
	 */
	ELA,
	/**
	 * 以太坊
	 */
	ETH,
	/**
	 * 比特币
	 */
	BTC
}
