/*
 * Holds a media id and seven public int fields named after home sections, with no accessors or
 * logic.
 */
package tv.milatro.comic.basecore.models;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class HsCardHome implements Serializable {
    @NonNull
    public String mediaId;
    public int featured;
    public int newest;
    public int hottest;
    public int operation;
    public int age;
    public int content;
    public int selects;
}
