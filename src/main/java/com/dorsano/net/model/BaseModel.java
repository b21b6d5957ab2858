package com.dorsano.net.model;

/**
 * Reply wrapper: code 0 is success, data is the payload.
 */
public class BaseModel<T> extends ZhanjiBaseModel {

    /**
     * The subclass fixes the type, e.g. DingdanModel makes data a List<Dingdan> for Gson.
     */
    T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
