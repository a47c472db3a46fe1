/*
 * Serializable bean describing one asset's owner, transfer and burn flags, metadata, status code
 * and user. toJSONObject and toString pass the whole object to JavaBeanUtil rather than listing
 * fields here.
 */
package org.dalnetia.dma.utility.dto;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigInteger;

import org.dalnetia.dma.utility.util.JavaBeanUtil;

public class AssetInfoDto implements Serializable {
	/**
	 * 拥有者
	 */
	private String owner;
	/**
	 * 申请转送标志
	 */
	private Boolean isTransfer;
	/**
	 * 是否销毁
	 */
	private Boolean isBurn;
	/**
	 * 资产元数据存储
	 */
	private String data;
	/**
	 * 0:封装地址
	 * 1:被锁定
	 * 2:未使用
	 */
	private BigInteger status ;

	private String user;

	/**
	 * Returns the result of JavaBeanUtil.toMap, typed as a fastjson JSONObject built from this
	 * bean.
	 */
	public JSONObject toJSONObject() {
		return JavaBeanUtil.toMap(this);
	}

	@Override
	public String toString() {
		return JavaBeanUtil.toString(this);
	}

	public String getOwner() {
		return owner;
	}

	/**
	 * The flags are Boolean wrappers, so they return null until set, and unboxing a null flag into
	 * a boolean condition throws NullPointerException.
	 */
	public Boolean getIsTransfer() {
		return isTransfer;
	}

	public Boolean getIsBurn() {
		return isBurn;
	}

	public String getData() {
		return data;
	}

	public BigInteger getStatus() {
		return status;
	}

	public String getUser() {
		return user;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setIsTransfer(Boolean isTransfer) {
		this.isTransfer = isTransfer;
	}

	public void setIsBurn(Boolean isBurn) {
		this.isBurn = isBurn;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setStatus(BigInteger status) {
		this.status = status;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
