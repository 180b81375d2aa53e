/*
 * Holds one user's account record: profile text, delivery contact details, device and channel
 * strings, membership flag and expiry, timestamps and session values. Each field has a plain
 * getter and setter with no validation. Two derived checks sit beside them: isMember treats only
 * the int value 1 as membership, and memberExpired compares the stored expiry against the current
 * clock in whole seconds. toString renders every field on one brace-wrapped line, including
 * mobile, receiver address and session ID.
 */
package tv.milatro.comic.basecore.models;

import android.support.annotation.NonNull;

public class HsTvUser {

    private String id;
    private String userName;
    private String nickName;
    /**
     * The support NonNull annotation is a lint hint only. Nothing here fills the field, so a new
     * instance holds null until setMobile runs.
     */
    @NonNull
    private String mobile;
    private String gender;
    private String area;
    private String userIP;
    private String receiver;        // 收件人
    private String receiverMobile;  // 收件人电话
    private String receiverAddress; // 收件人地址
    private String deviceId;
    private String channel;
    private int isMember;
    /**
     * memberExpired compares this against the clock in seconds since the epoch, so it must be
     * stored in seconds, not milliseconds.
     */
    private long memberExpired;
    private long createdTime;
    private long updateTime;
    private String sessionID;
    private long sessionExpired;
    private int sync;

    @NonNull
    public String getId() {
        return id;
    }

    /**
     * The NonNull annotations on getId and on this parameter are lint hints only. No runtime check
     * stops a null from being stored.
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public String getUserName() {
        return userName;
    }

    public void setUserName(@NonNull String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @NonNull
    public String getMobile() {
        return mobile;
    }

    public void setMobile(@NonNull String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getUserIP() {
        return userIP;
    }

    public void setUserIP(String userIP) {
        this.userIP = userIP;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    /**
     * Only exactly 1 counts, so 0, 2 or -1 all give false. getIsMember still returns the raw
     * value.
     */
    public boolean isMember() {
        return isMember == 1;
    }

    public long getMemberExpired() {
        return memberExpired;
    }

    public void setMemberExpired(long memberExpired) {
        this.memberExpired = memberExpired;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public long getSessionExpired() {
        return sessionExpired;
    }

    public void setSessionExpired(long sessionExpired) {
        this.sessionExpired = sessionExpired;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    /**
     * Returns true once the current second passes the stored expiry. It does not consult isMember,
     * so a non-member with an old expiry also reports true.
     */
    public boolean memberExpired() {
        // Integer division by 1000 truncates milliseconds to whole seconds, so 5,999 ms becomes 5.
        long curTime = System.currentTimeMillis() / 1000;
        // The comparison is strictly greater: with memberExpired 5 and the clock at 5 seconds the
        // result is false, and at 6 it is true.
        return curTime > memberExpired;
    }

    /**
     * Null fields print as the text null. id, isMember and the three time values appear unquoted,
     * while sessionExpired and sync are wrapped in single quotes.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("{");
        strBuilder.append("id=").append(id).append(", ");
        strBuilder.append("userName='").append(userName).append("'").append(", ");
        strBuilder.append("nickName='").append(nickName).append("'").append(", ");
        strBuilder.append("mobile='").append(mobile).append("'").append(", ");
        strBuilder.append("gender='").append(gender).append("'").append(", ");
        strBuilder.append("area='").append(area).append("'").append(", ");
        strBuilder.append("userIP='").append(userIP).append("'").append(", ");
        strBuilder.append("receiver='").append(receiver).append("'").append(", ");
        strBuilder.append("receiverMobile='").append(receiverMobile).append("'").append(", ");
        strBuilder.append("receiverAddress='").append(receiverAddress).append("'").append(", ");
        strBuilder.append("deviceId='").append(deviceId).append("'").append(", ");
        strBuilder.append("channel='").append(channel).append("'").append(", ");
        strBuilder.append("isMember=").append(isMember).append(", ");
        strBuilder.append("memberExpired=").append(memberExpired).append(", ");
        strBuilder.append("createdTime=").append(createdTime).append(", ");
        strBuilder.append("updateTime=").append(updateTime).append(", ");
        strBuilder.append("sessionID='").append(sessionID).append("'").append(", ");
        strBuilder.append("sessionExpired='").append(sessionExpired).append("'").append(", ");
        strBuilder.append("sync='").append(sync).append("'}");
        return strBuilder.toString();
    }

}
