/*
 * Loads platform and connector settings into one Properties object during static initialization,
 * then derives the public fields and the endpoint strings from it. Java runs static initializers
 * in textual order: the PROPERTIES field, then the loading block, then the public fields. A field
 * reading PROPERTIES that was declared above the block would see it empty. An IOException while
 * loading fails the class's initialization, so every later use of Config fails too.
 */
package org.dalnetia.dma.service.conf;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.util.Properties;

import org.dalnetia.dma.service.utility.PropertyUtils;

/**
 * 连接器地址及平台配置。取自 classpath 的 dma.properties，系统属性 dma.config 指向的文件可覆盖其中的值。
 */
public class Config {

    private static final Properties PROPERTIES = new Properties();

    static {
        try (InputStream in = Config.class.getResourceAsStream("/dma.properties")) {
            PropertyUtils.load(PROPERTIES, in);
            PropertyUtils.load(PROPERTIES, System.getProperty("dma.config"));
        } catch (IOException e) {
            // Wrapped because a static initializer cannot throw a checked exception.
            throw new UncheckedIOException(e);
        }
    }

    // 平台收款钱包
    public static String platformWalletAddress = PROPERTIES.getProperty("dma.platform.wallet");

    // 首次交易手续费（千分比）
    public static BigInteger firstExpenses = new BigInteger(PROPERTIES.getProperty("dma.platform.firstExpenses"));

    // 再次交易手续费（千分比）
    public static BigInteger secondExpenses = new BigInteger(PROPERTIES.getProperty("dma.platform.secondExpenses"));

    /**
     * BASE_URL is not a compile-time constant, so each nested class builds its strings when first
     * used, which initializes DMAConnector and Config before it. If dma.connector.url is absent,
     * string concatenation turns the null into the text "null" at the start of every path.
     */
    public static class DMAConnector {

        public static final String BASE_URL = PROPERTIES.getProperty("dma.connector.url");

        public static class Contract {
            public static final String SAVE_CONTRACT = BASE_URL + "/contract/save";
            public static final String MY_CONTRACT_LIST = BASE_URL + "/contract/list";
        }

        public static class Asset {
            public static final String SAVE = BASE_URL + "/asset/save";
        }

        public static class ShelfRecords {
            /**
             * These constants use lower camel case, unlike most groups; callers refer to them by
             * these exact names.
             */
            public static final String saveShelfRecords = BASE_URL + "/shelfRecords/save";
            public static final String shelfRecordsNotify = BASE_URL + "/shelfRecords/notify";
            public static final String records = BASE_URL + "/shelfRecords/list";
            public static final String details = BASE_URL + "/shelfRecords/details";
        }

        public static class OrderInfo {
            public static final String SAVE = BASE_URL + "/orderInfo/save";
            public static final String orderInfo = BASE_URL + "/orderInfo/info";
            /**
             * OrderInfo and OrderInfoDetails each have an ORDER_INFO_List with a different path,
             * so the enclosing class decides which is used.
             */
            public static final String ORDER_INFO_List = BASE_URL + "/orderInfo/list";
        }

        public static class OrderInfoDetails {
            public static final String ORDER_INFO_List = BASE_URL + "/orderInfoDetails/list";
        }

        public static class DataService {
            public static final String PUSH = BASE_URL + "/dataBank/push";
            public static final String TAGS = BASE_URL + "/dataBank/tags";
            public static final String UNSYNCHRONIZED = BASE_URL + "/dataBank/unsynchronized";
            public static final String INIT = BASE_URL + "/dataBank/init";
            public static final String PROFILE_SAVE = BASE_URL + "/dataBank/profile/save";
            public static final String PROFILE = BASE_URL + "/dataBank/profile";
        }

        public static class Pulses {
            public static final String ADD = BASE_URL + "/pulses/add";
        }

        public static class Appraiser {
            public static final String ALL = BASE_URL + "/appraiser/all";
        }

        public static class Payment {
            public static final String recharge = BASE_URL + "/payment/recharge";
            public static final String exchange = BASE_URL + "/payment/exchange";
            /**
             * Payment.orderInfo and OrderInfo.orderInfo are separate endpoints under different
             * prefixes.
             */
            public static final String orderInfo = BASE_URL + "/payment/orderInfo";
            public static final String orderList = BASE_URL + "/payment/orderList";
            public static final String exchangeInfo = BASE_URL + "/payment/exchangeInfo";
            public static final String exchangeList = BASE_URL + "/payment/exchangeList";
        }
    }
}
