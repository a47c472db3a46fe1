/*
 * Plain holder for a data bank reply. A store reply uses amount and income, and a profile read
 * uses data as key-value pairs. Any field that is never set stays null, so readers must check the
 * one they expect.
 */
package org.dalnetia.dma.service.dataservice;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The data bank's reply to a store: the amount the data was valued at and the income it earned;
 * to a profile read: the DID's profile data.
 */
public class ResponseBody {

    private BigDecimal amount;
    private BigDecimal income;
    private Map<String, String> data;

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

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
