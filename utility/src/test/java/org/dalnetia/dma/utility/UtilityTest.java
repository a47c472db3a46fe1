/*
 * JUnit 4 tests of the utility module: code-to-enum lookups, flattening of PageQuery parameters,
 * bean and map round trips with the JSON check, token id parsing, field encryption with and
 * without an app id, distance and bounding box math, and mapping of empty arguments to an error
 * result. Each test builds its own objects, so none depends on another's state or order.
 */
package org.dalnetia.dma.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Map;

import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.dmaenum.AssetLevel;
import org.dalnetia.dma.utility.dmaenum.CoordsType;
import org.dalnetia.dma.utility.dmaenum.HashType;
import org.dalnetia.dma.utility.dmaenum.RechargeStatus;
import org.dalnetia.dma.utility.entity.Asset;
import org.dalnetia.dma.utility.exception.ApiException;
import org.dalnetia.dma.utility.util.BigIntegerUtils;
import org.dalnetia.dma.utility.util.JavaBeanUtil;
import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.ObjectUtils;
import org.dalnetia.dma.utility.util.PageQuery;
import org.dalnetia.dma.utility.util.Validator;
import org.dalnetia.dma.utility.util.encrypt.AppIdEncipher;
import org.dalnetia.dma.utility.util.encrypt.DefaultEncipher;
import org.dalnetia.dma.utility.util.encrypt.Encipher;
import org.dalnetia.dma.utility.util.map.DistanceUtils;
import org.junit.Test;

public class UtilityTest {

    @Test
    public void enumCodeLookups() {
        // A known code maps to its constant, e.g. 2 gives MARKET, and a code with no constant,
        // such as 9, gives null.
        assertEquals(AssetLevel.MARKET, AssetLevel.parseValue(2));
        assertNull(AssetLevel.parseValue(9));
        assertEquals(HashType.END_ACTIVITY, HashType.parseValue(1000));
        assertEquals(RechargeStatus.CLOSED, RechargeStatus.parseValue(19));
        // A null code yields null rather than an exception.
        assertNull(RechargeStatus.parseValue(null));
        // an unknown coordinate type falls back to GCJ02
        assertEquals(CoordsType.BAI_DU, CoordsType.parseValue(5));
        assertEquals(CoordsType.GCJ02, CoordsType.parseValue(42));
    }

    @Test
    public void pageQueryParameters() {
        // Page 3 with page size 50.
        PageQuery<Asset> query = new PageQuery<>(3, 50);
        // Asserted below: a plain value is kept, an empty JSONObject and a null are dropped, and
        // the non-empty JSONObject "map" is flattened so that its entries become top-level keys.
        query.addPara("did", "d1").addPara("skipped", new JSONObject()).addPara("ignored", null);
        query.addPara("map", new JSONObject().fluentPut("tag", "t"));
        // Setting a null parameter object must keep what was added, since did and tag are still
        // found afterwards.
        query.setParas((JSONObject) null);
        JSONObject paras = query.toJSONObject();
        assertEquals("d1", paras.get("did"));
        assertEquals("t", paras.get("tag"));
        assertFalse(paras.containsKey("skipped") || paras.containsKey("ignored") || paras.containsKey("map"));
        // The page fields come back as boxed Long, so 3L matches and an Integer 3 would not.
        assertEquals(3L, paras.get("pageNumber"));
        assertEquals(50L, paras.get("pageSize"));
        // A query made without arguments reports -1 total rows.
        assertEquals(-1, new PageQuery<Asset>().getTotalRow());
        // A null parameter object falls back to the default page size.
        assertEquals(PageQuery.DEFAULT_PAGE_SIZE, new PageQuery<Asset>(1, (JSONObject) null).getPageSize());
    }

    @Test
    public void beanAndJson() throws Exception {
        Asset asset = new Asset();
        // A 30-digit id exceeds long, so the round trip checks that BigInteger survives without
        // truncation.
        asset.setTokenId(new BigInteger("123456789012345678901234567890"));
        asset.setPrice(new BigDecimal("1.5"));
        asset.setOwner("0xabc");
        JSONObject map = JavaBeanUtil.toMap(asset);
        assertEquals("0xabc", map.get("owner"));
        Asset back = JavaBeanUtil.parseObject(map, Asset.class);
        assertEquals(asset.getTokenId(), back.getTokenId());
        // compareTo rather than equals, so a change of scale such as 1.5 versus 1.50 does not
        // fail.
        assertEquals(0, asset.getPrice().compareTo(back.getPrice()));
        // Null in gives null out in both directions.
        assertNull(JavaBeanUtil.toMap(null));
        assertNull(JavaBeanUtil.parseObject(null, Asset.class));
        assertTrue(Validator.isJson("[{\"key\":\"a\"}]") && Validator.isJson("{}"));
        // The empty string is rejected by the emptiness check before any parsing.
        assertFalse(Validator.isJson("text") || Validator.isJson(""));
    }

    @Test
    public void tokenIds() {
        // 20 nines are about 1e20, above Long.MAX_VALUE of about 9.2e18, and still parse.
        assertEquals(Arrays.asList(BigInteger.ONE, new BigInteger("99999999999999999999")),
                BigIntegerUtils.toBigInteger("1,99999999999999999999".split(",")));
        // A null array gives an empty list, not null.
        assertTrue(BigIntegerUtils.toBigInteger(null).isEmpty());
        try {
            // A non-numeric element throws rather than being skipped.
            BigIntegerUtils.toBigInteger(new Object[]{"x"});
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void fieldEncryption() {
        Encipher plain = new DefaultEncipher();
        String cipher = plain.encodeValue("key-1", "张三");
        // The encoded value differs from the plain text, decodes back with the same key, and
        // yields something else under a different key.
        assertNotEquals("张三", cipher);
        assertEquals("张三", plain.decodeValue("key-1", cipher));
        assertNotEquals("张三", plain.decodeValue("key-2", cipher));
        assertEquals("name", plain.decodeKey(plain.encodeKey("name")));

        Encipher app = new AppIdEncipher("a1");
        // The app id and a dot prefix the field name, e.g. name becomes a1.name, and decodeKey
        // strips them.
        assertEquals("a1.name", app.encodeKey("name"));
        assertEquals("name", app.decodeKey("a1.name"));
        String appCipher = app.encodeValue("key-1", "v");
        assertEquals("v", app.decodeValue("key-1", appCipher));
        // the app id is part of the secret: another app, or the bare key, cannot read it
        assertNotEquals("v", new AppIdEncipher("a2").decodeValue("key-1", appCipher));
        assertNotEquals("v", plain.decodeValue("key-1", appCipher));
        assertNotEquals(app.genSecretKey("k"), new AppIdEncipher("a2").genSecretKey("k"));
    }

    @Test
    public void distanceAndBoundingBox() {
        // One degree along the equator is 111195 m within 1 m, which matches an earth radius of
        // 6371 km: 6371000 times pi over 180 is about 111195.
        assertEquals(111195, DistanceUtils.getDistance(0, 0, 1, 0), 1);
        assertEquals(0, DistanceUtils.getDistance(116.4, 39.9, 116.4, 39.9), 0.001);
        // here the rounded cosine exceeds 1
        assertEquals(0, DistanceUtils.getDistance(147.45, 23.47, 147.45, 23.47), 0.001);
        // The edges come back as strings in a raw Map, hence the casts and parsing.
        Map box = DistanceUtils.getAround(116.4, 39.9, 1000);
        double minLng = Double.parseDouble((String) box.get("minLng"));
        double maxLng = Double.parseDouble((String) box.get("maxLng"));
        double minLat = Double.parseDouble((String) box.get("minLat"));
        double maxLat = Double.parseDouble((String) box.get("maxLat"));
        // The centre must lie strictly inside the box on both axes.
        assertTrue(minLng < 116.4 && 116.4 < maxLng && minLat < 39.9 && 39.9 < maxLat);
        // each edge lies about 1000 m from the centre
        assertEquals(1000, DistanceUtils.getDistance(116.4, 39.9, maxLng, 39.9), 5);
        // Checked along the latitude axis as well, within 5 m.
        assertEquals(1000, DistanceUtils.getDistance(116.4, 39.9, 116.4, maxLat), 5);
    }

    @Test
    public void emptyArgumentsAndErrors() {
        try {
            // The third argument "" is the first empty one; 1 is not a String, so it passes.
            ObjectUtils.checkEmpty("a", 1, "");
            fail();
        } catch (ApiException e) {
            // Converting the exception keeps its code, so the result has success false and
            // PARAM_EMPTY's code.
            JsonResult<Object> result = JsonResult.error(e);
            assertFalse(result.getSuccess());
            assertEquals(Integer.valueOf(Action.PARAM_EMPTY.getCode()), result.getCode());
        }
        try {
            // A trailing null triggers the same error.
            ObjectUtils.checkEmpty("a", null);
            fail();
        } catch (ApiException expected) {
        }
    }
}
