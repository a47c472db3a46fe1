package org.dalnetia.dma.service.utility.map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.dalnetia.dma.service.utility.HttpUtils;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.dmaenum.CoordsType;
import org.dalnetia.dma.utility.dto.Coordinates;
import org.dalnetia.dma.utility.exception.ApiException;

public class CoordinatesConvertUtils {
	
    /**
     * 坐标系转换,坐标格式:经度,纬度;经度,纬度
     * @param apiKey
     * @param from 源坐标类型 
     * @param to 目标坐标类型
     * @param coordinates
     * @return
     * @throws ApiException
     */
    public static List<Coordinates> convert(String apiKey, CoordsType from, CoordsType to, List<Coordinates> coordinates) throws ApiException {
    	// Each pair gets a leading ";" and the first one is cut off by substring(1). For example,
    	// (1,2),(3,4) builds ";1,2;3,4", which is sent as "1,2;3,4". An empty list converts to an
    	// empty list without a request.
    	if (coordinates.isEmpty()) {
    		return new ArrayList<Coordinates>();
    	}
    	StringBuilder coords = new StringBuilder();
		for(Coordinates coordinate  : coordinates) {
			coords.append(";").append(coordinate.getX()).append(",").append(coordinate.getY());
		}
		
		//http://api.map.baidu.com/geoconv/v1/?coords=114.21892734521,29.575429778924&from=1&to=5&ak=your_key
		String response = HttpUtils.get("http://api.map.baidu.com/geoconv/v1/?coords=" + coords.substring(1) + "&from=" + from.intValue() 
				+ "&to="+to.intValue() + "&ak=" + apiKey);
		// A null response becomes ApiException(Action.ERROR).
		if (response == null) {
			throw new ApiException(Action.ERROR);
		}
		JSONObject jsonObject = JSONObject.parseObject(response);
		JSONArray result = jsonObject.getJSONArray("result");
		List<Coordinates> list = new ArrayList<Coordinates>();
		// Output follows the order of the response array. Each point is tagged with the target
		// type, not the source type.
		for(int i = 0; i < result.size(); i++) {
			JSONObject o = result.getJSONObject(i);
			double x = o.getDoubleValue("x");
			double y = o.getDoubleValue("y");
			Coordinates point = new Coordinates(x, y);
			point.setCoordsType(to);
			list.add(point);
		}
		return list;
    }
	
}
