package tv.milatro.comic.basecore.models;

/**
 * Holds a check code and a result string. Both stay null until set.
 */
public class HsCheckCode {
    private String check_code;
    private String result;

    public String getCheck_code() {
        return check_code;
    }

    public String getResult() {
        return result;
    }

    public void setCheck_code(String check_code) {
        this.check_code = check_code;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
