/*
 * Response envelope built through static factories. The success factories set code 200, msg
 * "success" and the optional data; the error factories set success false and take code and message
 * from explicit arguments, from an Action, or from an ApiException. On the error path data is
 * never set, so it stays null.
 */
package org.dalnetia.dma.utility.util;

import java.io.Serializable;

import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.exception.ApiException;

/**
 * 接口统一返回：success 为 true 时 data 有效，否则 code 和 msg 说明错误
 */
public class JsonResult<T> implements Serializable {

    private static final long serialVersionUID = -4800793124936904868L;

    /**
     * Used for every success; the error factories take any code and do not reject 200.
     */
    public static final int SUCCESS_CODE = 200;

    /**
     * A wrapper, so an instance made with the plain constructor reads null until set.
     */
    private Boolean success;
    private Integer code;
    private String msg;
    private T data;

    public static <T> JsonResult<T> success() {
        // Resolves to success(T) with null data: success true and no payload.
        return success(null);
    }

    public static <T> JsonResult<T> success(T data) {
        JsonResult<T> result = new JsonResult<>();
        result.setSuccess(true);
        result.setCode(SUCCESS_CODE);
        result.setMsg("success");
        result.setData(data);
        return result;
    }

    public static <T> JsonResult<T> error(int code, String msg) {
        JsonResult<T> result = new JsonResult<>();
        result.setSuccess(false);
        result.setCode(code);
        result.setMsg(msg);
        return result;
    }

    public static <T> JsonResult<T> error(Action action) {
        // Same code and message that an ApiException built from this Action would carry.
        return error(action.getCode(), action.getMessage());
    }

    public static <T> JsonResult<T> error(ApiException e) {
        return error(e.getCode(), e.getMessage());
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
