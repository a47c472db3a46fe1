/*
 * Serializable bean for a contract's name, symbol, metadata, owner and burn flag, with plain
 * getters and setters.
 */
package org.dalnetia.dma.utility.dto;

import java.io.Serializable;

public class ContractInfoDto implements Serializable{
	private String name;
	private String symbol;
	private String metadata;
	private String owner;
	private boolean isBurn;

	public String getName() {
		return name;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getMetadata() {
		return metadata;
	}

	public String getOwner() {
		return owner;
	}

	/**
	 * The isBurn field is primitive, so it reads false when never set. The accessors isBurn and
	 * setBurn expose it as the bean property burn.
	 */
	public boolean isBurn() {
		return isBurn;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setBurn(boolean burn) {
		isBurn = burn;
	}
}
