package tv.milatro.comic.tv.event;

/**
 * 更新用户信息的事件
 */
public class UpdateUserInfoEvent {

    /*
    单个用户的资料有变化时使用此Event
     */

}
