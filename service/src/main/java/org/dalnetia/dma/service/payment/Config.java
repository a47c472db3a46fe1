package org.dalnetia.dma.service.payment;

import java.math.BigInteger;

/**
 * 配置信息
 */
public class Config {

    // ELA收款地址
    public static String bizElaToDmaAddress = "EMoGnAR6TGgGmZPy5yYookafgSoEssAEH7";

    // DMA收款地址
    public static String bizDmaToElaAddress = "0x79975c419069baafd7a7b37b3b49cda6e8e5ec0f";

    // DMA智能合约地址
    public static String bizContractAddress = "0x539557d1888589bf1032a2c9f1b952a4d838781d";

    // ELA节点
    public static String elaNodeUrl = "http://203.0.113.10:21334";

    // ETH节点
    public static String ethNodeUrl = "http://203.0.113.11:8545";

    // 默认手续费
    public static BigInteger defaultGasPrice = new BigInteger("10000000000");

    // 默认gasLimit
    public static BigInteger defaultGasLimit = new BigInteger("602513");

}
