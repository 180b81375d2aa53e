package tv.milatro.comic.tv.widget;

/**
 * 一个简单的标识接口
 */
public interface ViewMarker {
}
