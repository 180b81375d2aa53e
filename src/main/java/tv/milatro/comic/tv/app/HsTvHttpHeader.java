/*
 * Holds request header values set one at a time. toMap turns null into an empty string, so the map
 * always carries all eight keys, while toString prints unset fields as null.
 */
package tv.milatro.comic.tv.app;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP Header 数据
 */

public class HsTvHttpHeader {
    private String userId;
    private String deviceId;
    private String channel;
    private String market;
    private String platform;
    private String versionName;
    private String versionCode;
    private String sessionId;

    public Map<String, String> toMap() {
        // Each call builds a new map, so changing it does not affect this object.
        Map<String, String> map = new HashMap<>();

        // Key spellings differ from the field names: userID and sessionID use a capital ID, and
        // these exact strings are the map's keys.
        map.put("userID", userId == null ? "" : userId);
        map.put("deviceId", deviceId == null ? "" : deviceId);
        map.put("channel", channel == null ? "" : channel);
        map.put("market", market == null ? "" : market);
        map.put("platform", platform == null ? "" : platform);
        map.put("versionCode", versionCode == null ? "" : versionCode);
        map.put("versionName", versionName == null ? "" : versionName);
        map.put("sessionID", sessionId == null ? "" : sessionId);

        return map;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset values show as null here, unlike in toMap.
        return "HsTvHttpHeader{" +
                "userID='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", channel='" + channel + '\'' +
                ", market='" + market + '\'' +
                ", platform='" + platform + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", sessionID='" + sessionId + '\'' +
                '}';
    }
}
