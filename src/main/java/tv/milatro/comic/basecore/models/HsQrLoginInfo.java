/*
 * Holds the data for a QR-code login screen: image and target URLs, a token, a prompt and three
 * text fields named for rights. qrExpire starts at 600 unless set. getQrPrompt is the only
 * accessor that changes what it returns.
 */
package tv.milatro.comic.basecore.models;

public class HsQrLoginInfo {
    private String qrImgUrl;
    private String qrUrl;
    /**
     * Set to 600 on construction. A setter call or a deserializer that writes the field replaces
     * it.
     */
    private int qrExpire = 600;
    private String token;
    private String qrPrompt;
    private String qrStreamRight;
    private String qrFavorRight;
    private String qrHistoryRight;

    public int getQrExpire() {
        return qrExpire;
    }

    public String getQrFavorRight() {
        return qrFavorRight;
    }

    public String getQrHistoryRight() {
        return qrHistoryRight;
    }

    public String getQrImgUrl() {
        return qrImgUrl;
    }

    /**
     * Turns each # in the stored prompt into a newline, so the text can be split across lines. For
     * example, Scan#to log in comes back with a line break between Scan and to. The stored field
     * itself is not changed.
     */
    public String getQrPrompt() {
        if (qrPrompt.contains("#")) {
            return qrPrompt.replace("#", "\n");
        }
        return qrPrompt;
    }

    public String getQrStreamRight() {
        return qrStreamRight;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public String getToken() {
        return token;
    }

    public void setQrExpire(int qrExpire) {
        this.qrExpire = qrExpire;
    }

    public void setQrFavorRight(String qrFavorRight) {
        this.qrFavorRight = qrFavorRight;
    }

    public void setQrHistoryRight(String qrHistoryRight) {
        this.qrHistoryRight = qrHistoryRight;
    }

    public void setQrImgUrl(String qrImgUrl) {
        this.qrImgUrl = qrImgUrl;
    }

    public void setQrPrompt(String qrPrompt) {
        this.qrPrompt = qrPrompt;
    }

    public void setQrStreamRight(String qrStreamRight) {
        this.qrStreamRight = qrStreamRight;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
