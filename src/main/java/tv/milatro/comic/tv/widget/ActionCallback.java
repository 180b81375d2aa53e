/*
 * Single-method callback used to run an action that takes no input and returns no result.
 */
package tv.milatro.comic.tv.widget;

/**
 *   @desc: 以回调形式表达一个对象没有参数，也没有返回值的操作
 */

public interface ActionCallback {
    public void onAction();
}
