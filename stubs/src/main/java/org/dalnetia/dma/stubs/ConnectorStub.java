// Stand-in for the DMA connector and its payment gateway (every Config.DMAConnector URL of the service module); see the class comment.
package org.dalnetia.dma.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Stands in for the DMA connector (every Config.DMAConnector URL of the service module) and its payment
 * gateway. Keeps what it is sent in memory: contracts, assets, shelf records, orders, the data bank,
 * pulses, recharges and exchanges; appraisers come from appraisers.json. Requests are read from the
 * query string and the JSON body; every reply is {"success","code","msg","data"}, paged data being
 * {"list","pageNumber","pageSize","totalRow","totalPage"}. Listens on 127.0.0.1:18080.
 */
public class ConnectorStub {

    public static final int PORT = 18080;

    /** Request keys that are not record fields, so never filters. */
    private static final Set<String> CONTROL = Set.of("accessToken", "pageNumber", "pageSize", "notifyUrl", "sign", "timestamp");

    // recharge status codes: WAIT_PAY and PAY_SUCCESS of the utility RechargeStatus; exchange: GOING of ExchangeStatus
    private static final int WAIT_PAY = 1;
    private static final int PAY_SUCCESS = 2;
    private static final String GOING = "0";

    private static ConnectorStub instance;

    private StubServer server;
    private final List<JSONObject> contracts = new ArrayList<>();
    private final List<JSONObject> assets = new ArrayList<>();
    private final List<JSONObject> shelfRecords = new ArrayList<>();
    private final List<JSONObject> shelfDetails = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> orderDetails = new ArrayList<>();
    private final List<JSONObject> dataBank = new ArrayList<>();
    private final Map<String, JSONObject> profiles = new LinkedHashMap<>();
    private final List<JSONObject> pulses = new ArrayList<>();
    private final List<JSONObject> recharges = new ArrayList<>();
    private final List<JSONObject> exchanges = new ArrayList<>();
    private final List<JSONObject> appraisers;
    private long serial;

    private ConnectorStub() throws IOException {
        try (InputStream in = ConnectorStub.class.getResourceAsStream("/appraisers.json")) {
            appraisers = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), JSONObject.class);
        }
        server = new StubServer(PORT, this::handle);
    }

    /**
     * The one instance of this JVM, started on first use.
     */
    public static synchronized ConnectorStub ensureStarted() {
        if (instance == null) {
            try {
                instance = new ConnectorStub();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /**
     * Stops answering, as a connector that is down, until start(); what it keeps stays.
     */
    public synchronized void stop() {
        server.stop();
    }

    public synchronized void start() throws IOException {
        server = new StubServer(PORT, this::handle);
    }

    /**
     * The payer has paid: the recharge with this serial number becomes PAY_SUCCESS.
     */
    public synchronized void markPaid(String serialNo) {
        JSONObject recharge = first(recharges, "serialNo", serialNo);
        if (recharge == null) {
            throw new IllegalArgumentException("no recharge " + serialNo);
        }
        recharge.put("status", PAY_SUCCESS);
    }

    /**
     * The pulses received on /pulses/add, in order.
     */
    public synchronized List<JSONObject> pulses() {
        return new ArrayList<>(pulses);
    }

    private synchronized Object handle(HttpExchange exchange) {
        JSONObject req = StubServer.query(exchange);
        req.putAll(StubServer.json(exchange));
        switch (exchange.getRequestURI().getPath()) {
            case "/contract/save":
                return ok(save(contracts, req));
            case "/contract/list":
                return ok(filter(contracts, req));
            case "/asset/save":
                return ok(perToken(assets, req, req.getString("tokenIds")));
            case "/shelfRecords/save": {
                JSONObject record = save(shelfRecords, numbered(req, "serialNo", "S"));
                perToken(shelfDetails, select(record, "serialNo", "owner", "contractAddress", "type", "nodeUrl", "chainType"), req.getString("tokenIds"));
                return ok(record);
            }
            case "/shelfRecords/notify": {
                JSONObject record = first(shelfRecords, "serialNo", req.getString("serialNo"));
                if (record == null) {
                    return error(404, "no shelf record");
                }
                record.putAll(fields(req));
                return ok(record);
            }
            case "/shelfRecords/list":
                return ok(filter(shelfRecords, req));
            case "/shelfRecords/details":
                return ok(filter(shelfDetails, req));
            case "/orderInfo/save": {
                JSONObject order = save(orders, numbered(req, "orderNo", "O"));
                perToken(orderDetails, select(order, "orderNo", "nodeUrl", "chainType"), req.getString("tokenIds"));
                return ok(order);
            }
            case "/orderInfo/info": {
                JSONObject order = first(orders, "orderNo", req.getString("orderNo"));
                return order == null ? error(404, "no order") : ok(order);
            }
            case "/orderInfo/list":
                return ok(filter(orders, req));
            case "/orderInfoDetails/list":
                return ok(filter(orderDetails, req));
            case "/dataBank/push":
            case "/dataBank/init":
            case "/pulses/add": {
                // syncFlag true: a change the profile manager has not yet synchronized
                JSONObject pulse = select(req, "did", "appId", "data", "tag", "type", "category");
                if (pulse.getString("did") == null || pulse.getString("data") == null) {
                    return error(400, "did and data are required");
                }
                (exchange.getRequestURI().getPath().startsWith("/pulses") ? pulses : dataBank).add(pulse.fluentPut("syncFlag", true));
                return ok(null);
            }
            case "/dataBank/tags": {
                Map<String, JSONObject> tags = new LinkedHashMap<>();
                for (JSONObject pulse : filter(dataBank, select(req, "did"))) {
                    tags.computeIfAbsent(pulse.getString("tag") + "\n" + pulse.getString("type") + "\n" + pulse.getString("category"),
                            k -> select(pulse, "did", "appId", "tag", "type", "category").fluentPut("count", 0))
                            .compute("count", (k, v) -> (Integer) v + 1);
                }
                return ok(page(new ArrayList<>(tags.values()), req));
            }
            case "/dataBank/unsynchronized": {
                JSONObject reply = page(filter(dataBank, select(req, "did").fluentPut("syncFlag", true)), req);
                List<JSONObject> sent = new ArrayList<>();
                for (Object o : reply.getJSONArray("list")) {
                    sent.add(fields((JSONObject) o));
                    ((JSONObject) o).put("syncFlag", false);
                }
                return ok(reply.fluentPut("list", sent));
            }
            case "/dataBank/profile/save": {
                JSONObject profile = profiles.computeIfAbsent(req.getString("did"), k -> new JSONObject());
                profile.putAll(req.getJSONObject("data"));
                return ok(new JSONObject().fluentPut("data", profile));
            }
            case "/dataBank/profile":
                return ok(new JSONObject().fluentPut("data", profiles.get(req.getString("did"))));
            case "/appraiser/all":
                return ok(page(filter(appraisers, select(req, "did", "tag", "type", "category")), req));
            case "/payment/recharge":
                return ok(save(recharges, numbered(req, "serialNo", "R").fluentPut("status", WAIT_PAY)));
            case "/payment/exchange":
                return ok(save(exchanges, numbered(req, "serialNo", "E").fluentPut("status", GOING)));
            case "/payment/orderInfo":
                return info(recharges, req);
            case "/payment/exchangeInfo":
                return info(exchanges, req);
            case "/payment/orderList":
                return ok(page(filter(recharges, select(req, "userId", "merchantId")), req));
            case "/payment/exchangeList":
                return ok(page(filter(exchanges, select(req, "userId", "merchantId")), req));
            default:
                return new StubServer.Reply(404, error(404, "no such path"));
        }
    }

    private JSONObject info(List<JSONObject> records, JSONObject req) {
        JSONObject record = first(records, "serialNo", req.getString("serialNo"));
        return record == null ? error(404, "no record " + req.getString("serialNo")) : ok(record);
    }

    private static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("success", true).fluentPut("code", 200).fluentPut("msg", "success").fluentPut("data", data);
    }

    private static JSONObject error(int code, String msg) {
        return new JSONObject().fluentPut("success", false).fluentPut("code", code).fluentPut("msg", msg);
    }

    /** The request without its control keys. */
    private static JSONObject fields(JSONObject req) {
        JSONObject record = new JSONObject(new LinkedHashMap<>());
        req.forEach((k, v) -> {
            if (!CONTROL.contains(k)) {
                record.put(k, v);
            }
        });
        return record;
    }

    private static JSONObject select(JSONObject from, String... keys) {
        JSONObject record = new JSONObject(new LinkedHashMap<>());
        for (String key : keys) {
            if (from.get(key) != null) {
                record.put(key, from.get(key));
            }
        }
        return record;
    }

    private JSONObject numbered(JSONObject req, String key, String prefix) {
        return fields(req).fluentPut(key, prefix + (++serial));
    }

    private static JSONObject save(List<JSONObject> records, JSONObject record) {
        JSONObject stored = fields(record);
        stored.remove("tokenIds");
        records.add(stored);
        return stored;
    }

    /** Saves the record once for each id of the comma-joined tokenIds, with that tokenId. */
    private static List<JSONObject> perToken(List<JSONObject> records, JSONObject record, String tokenIds) {
        List<JSONObject> saved = new ArrayList<>();
        for (String tokenId : tokenIds == null || tokenIds.isEmpty() ? new String[0] : tokenIds.split(",")) {
            saved.add(save(records, fields(record).fluentPut("tokenId", tokenId.trim())));
        }
        return saved;
    }

    /** The records whose fields equal every field the filter gives. */
    private static List<JSONObject> filter(List<JSONObject> records, JSONObject filter) {
        JSONObject by = fields(filter);
        return records.stream().filter(r -> by.entrySet().stream()
                .allMatch(e -> String.valueOf(e.getValue()).equals(String.valueOf(r.get(e.getKey())))))
                .collect(Collectors.toList());
    }

    private static JSONObject first(List<JSONObject> records, String key, String value) {
        return value == null ? null : records.stream().filter(r -> value.equals(r.getString(key))).findFirst().orElse(null);
    }

    private static JSONObject page(List<JSONObject> records, JSONObject req) {
        long number = Math.max(1, req.getLongValue("pageNumber"));
        long size = req.getLongValue("pageSize") > 0 ? req.getLongValue("pageSize") : 20;
        JSONArray list = new JSONArray();
        records.stream().skip((number - 1) * size).limit(size).forEach(list::add);
        return new JSONObject(new LinkedHashMap<>()).fluentPut("list", list).fluentPut("pageNumber", number)
                .fluentPut("pageSize", size).fluentPut("totalRow", records.size()).fluentPut("totalPage", (records.size() + size - 1) / size);
    }
}
