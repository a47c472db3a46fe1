/*
 * Serializable bean for a platform-made transfer: the source owner, the token id and the receiving
 * account in value, with unchecked accessors.
 */
package org.dalnetia.dma.utility.dto;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * 平台代理转送资产信息
 **/
public class PlatFormApproveInfo implements Serializable {
	/**
	 * 源地址
	 */
	private String owner;
	/**
	 * 资产id
	 */
	private BigInteger tokenid;
	/**
	 * 收钱账号
	 */
	private String value;

	public String getOwner() {
		return owner;
	}

	/**
	 * BigInteger allows token ids beyond the long range; the field is null until it is set.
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
