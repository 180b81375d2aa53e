package tv.milatro.comic.basecore.models;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class HsCardTypeInfo implements Serializable {

    @NonNull
    public String mediaId;
    @NonNull
    public String cardType;

    public HsCardTypeInfo(String mediaId, String cardType) {
        this.mediaId = mediaId;
        this.cardType = cardType;
    }

}
