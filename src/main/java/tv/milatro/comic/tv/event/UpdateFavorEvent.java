package tv.milatro.comic.tv.event;

/**
 * 更新收藏列表事件
 */

public class UpdateFavorEvent {
}
