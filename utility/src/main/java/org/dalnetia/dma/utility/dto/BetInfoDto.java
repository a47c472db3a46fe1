/*
 * Serializable bean for an auction bet: a BigInteger count, a Boolean finished flag and an address
 * string, each with a plain getter and setter.
 */
package org.dalnetia.dma.utility.dto;

import java.io.Serializable;
import java.math.BigInteger;

public class BetInfoDto implements Serializable {
	/**
	 * 货币个数
	 */
	private BigInteger count;
	/**
	 * 竞拍是否完成
	 */
	private Boolean isFinished;
	/**
	 * 占有者 转移金额从此账户转到竞拍结束拥有者
	 */
	private String luckyAddress;

	public BigInteger getCount() {
		return count;
	}

	/**
	 * This is a Boolean wrapper, so it returns null, not false, before setIsFinished is called.
	 */
	public Boolean getIsFinished() {
		return isFinished;
	}

	public String getLuckyAddress() {
		return luckyAddress;
	}

	public void setCount(BigInteger count) {
		this.count = count;
	}

	public void setIsFinished(Boolean isFinished) {
		this.isFinished = isFinished;
	}

	public void setLuckyAddress(String luckyAddress) {
		this.luckyAddress = luckyAddress;
	}
}
