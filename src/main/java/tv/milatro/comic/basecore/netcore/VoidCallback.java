package tv.milatro.comic.basecore.netcore;

/**
 * 不需要返回数据的回调
 */
public interface VoidCallback {

    /**
     * 请求成功结束回调
     */
    void onComplete();

}
