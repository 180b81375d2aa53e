/*
 * Holds a lookup result made of a status, an ip and a data array, and turns it into an area
 * string.
 */
package tv.milatro.comic.tv.content;

import java.util.Arrays;

public class IpAreaInfo {
    private String result;
    private String ip;
    private String[] data;

    /**
     * Empty unless result is ok in any letter case and data has exactly six entries. Then entries
     * 1 and 2 are joined by a space, e.g. China and Beijing give China Beijing.
     */
    public String getArea() {
        StringBuilder sb = new StringBuilder();
        if (result != null && "ok".equalsIgnoreCase(result) && data != null && data.length == 6) {
            String country = data[1];
            String province = data[2];
            if (country != null) sb.append(country);
            if (province != null)  sb.append(" ").append(province);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "Ip138IPArea{" +
                "ret='" + result + '\'' +
                ", ip='" + ip + '\'' +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
