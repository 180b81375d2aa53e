/*
 * Generic response envelope holding a status code and message, a payload typed as D, an expiry
 * time and a session ID, each with a plain getter and setter. Java serialization of an instance
 * succeeds only if the data object is itself serializable.
 */
package tv.milatro.comic.basecore.netcore;

import java.io.Serializable;

public class HsApiResult<D> implements Serializable {

    private int code;
    private D data;
    private long expireTime;
    private String msg;
    private String sessionId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
