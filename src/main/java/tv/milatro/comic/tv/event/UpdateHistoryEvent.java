package tv.milatro.comic.tv.event;

/**
 * It has no fields, and subscribers receive it by its type alone.
 */
public class UpdateHistoryEvent {
    //更新观看历史
    //这个class就像广播一样, 里面什么都不记录, 只告诉界面, 需要更新历史
}
