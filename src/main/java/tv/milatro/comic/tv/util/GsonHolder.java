/*
 * Holds one Gson created when the class loads; every getGson call returns that same instance.
 */
package tv.milatro.comic.tv.util;

import com.google.gson.Gson;

/**
 * Gson持有类(保存Gson对象实例)
 */

public class GsonHolder {

    private static Gson gson = new Gson();

    /**
     * 获取Gson对象实例
     *
     * @return gson实例
     */
    public static Gson getGson() {

        return gson;

    }

}
