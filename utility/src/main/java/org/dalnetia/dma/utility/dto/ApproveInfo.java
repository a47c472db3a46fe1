/*
 * Serializable bean carrying an owner address, a token id and a target string, with plain getters
 * and setters that apply no checks.
 */
package org.dalnetia.dma.utility.dto;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * 资产转送信息
 **/
public class ApproveInfo implements Serializable {

	/**
	 * 资产拥有者
	 */
	private String owner;
	/**
	 * 资产id
	 */
	private BigInteger tokenid;
	/**
	 * 目标
	 */
	private String value;

	public String getOwner() {
		return owner;
	}
	/**
	 * BigInteger lets token ids exceed the long range; the field stays null until it is set.
	 */
	public BigInteger getTokenid() {
		return tokenid;
	}

	public String getValue() {
		return value;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setTokenid(BigInteger tokenid) {
		this.tokenid = tokenid;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
