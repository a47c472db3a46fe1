/*
 * Serializable bean for an auction bid: the amount and bidder address as strings, the end time as
 * a BigInteger and a Boolean finished flag, with plain accessors.
 */
package org.dalnetia.dma.utility.dto;

import java.io.Serializable;
import java.math.BigInteger;

public class BidInfoDto implements Serializable {
	/**
	 * 竞拍金额
	 */
	private String bidValue;
	/**
	 * 竞拍人地址
	 */
	private String bidAddress;
	/**
	 * 竞拍结束时间
	 */
	private BigInteger endTime;
	/**
	 * 竞拍是否结束
	 */
	private Boolean isFinished;

	/**
	 * The amount is kept as a String, so callers must parse it before any arithmetic or
	 * comparison.
	 */
	public String getBidValue() {
		return bidValue;
	}

	public String getBidAddress() {
		return bidAddress;
	}

	public BigInteger getEndTime() {
		return endTime;
	}

	public Boolean getIsFinished() {
		return isFinished;
	}

	public void setBidValue(String bidValue) {
		this.bidValue = bidValue;
	}

	public void setBidAddress(String bidAddress) {
		this.bidAddress = bidAddress;
	}

	public void setEndTime(BigInteger endTime) {
		this.endTime = endTime;
	}

	public void setIsFinished(Boolean isFinished) {
		this.isFinished = isFinished;
	}
}
