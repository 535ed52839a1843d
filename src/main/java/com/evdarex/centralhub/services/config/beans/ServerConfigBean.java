package com.evdarex.centralhub.services.config.beans;

import androidx.annotation.Keep;

/**
 * The server config document (its URL comes from the asset app/config.json): the usual
 * {code, msg, data} envelope with the addresses and links of DataBean.
 */
@Keep
public class ServerConfigBean {

    private int code;

    private String msg;

    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
