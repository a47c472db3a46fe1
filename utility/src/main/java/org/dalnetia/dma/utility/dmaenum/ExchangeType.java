/*
 * Direction of an exchange between ELA and tokens, each with a Chinese label returned by getValue.
 */
package org.dalnetia.dma.utility.dmaenum;

public enum ExchangeType
{
    /**
     * ela兑换代币
     */
    EXCHANGE_ELA("ela兑换代币"),

    /**
     * 代币兑换ela
     */
    EXCHANGE_TOKEN("代币兑换ela");


    private final String value;

    ExchangeType(String status)
    {
        value = status;
    }


    public String getValue()
    {
        return value;
    }
}
