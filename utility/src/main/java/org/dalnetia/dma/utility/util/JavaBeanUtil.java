/*
 * Converts between beans, JSON text and fastjson JSONObjects by serializing to JSON and parsing
 * back; toMap and parseObject return null for null input.
 */
package org.dalnetia.dma.utility.util;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class JavaBeanUtil {

	public static <T> JSONObject toMap(T obj) {
		if (obj == null){
			return null;
		}
		return JSONObject.parseObject(JSONObject.toJSONString(obj));
	}

	public static<T> String toString(T t){
	    return JSONObject.toJSONString(t);
    }

	public static <T> T parseObject(Map<String,Object> map,Class<T> beanClass)throws Exception {
		if(map == null){
			return null;
		}
		return new JSONObject(map).toJavaObject(beanClass);
	}
}
