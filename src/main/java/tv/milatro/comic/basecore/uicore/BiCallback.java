/*
 * Callback taking two values of independent types, returning nothing.
 */
package tv.milatro.comic.basecore.uicore;

public interface BiCallback<T,V> {

    void accept(T t, V v);
}
