package tv.milatro.comic.basecore.netcore;

/**
 * 网络结果回调
 */
public interface ResultCallback<D> {

    /**
     * 请求成功回调
     */
    void onSuccess(int code, String msg, D data);

    /**
     * 请求失败回调
     */
    void onError(int code, String msg);

}
