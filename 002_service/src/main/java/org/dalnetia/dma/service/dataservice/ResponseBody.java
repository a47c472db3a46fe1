package org.dalnetia.dma.service.dataservice;

import java.math.BigDecimal;

/**
 * The data bank's reply to a store: the amount the data was valued at and the income it earned.
 */
public class ResponseBody {

    private BigDecimal amount;
    private BigDecimal income;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getIncome() {
        return income;
    }

    public void setIncome(BigDecimal income) {
        this.income = income;
    }
}
