package de.greenrobot.daoexample.model;

/**
 * One question on a user's Q&A page, as the ask list and the pending-question list return it.
 * answer is null for a question that has not been answered yet.
 */
public class Ask {
    private String ua_id;
    private String content;
    private String atime;
    private String ctime;
    private String cavatar;
    private String cuname;
    /**
     * "1" when the asker hid the name.
     */
    private String anonymous;
    /**
     * ding_num is text. ding_num and have_ding are the only fields with setters; the rest stay as
     * filled.
     */
    private String ding_num;
    private boolean have_ding;
    private Answer answer;

    public String getUa_id() {
        return ua_id;
    }

    public String getContent() {
        return content;
    }

    public String getAtime() {
        return atime;
    }

    public String getCtime() {
        return ctime;
    }

    public String getCavatar() {
        return cavatar;
    }

    public String getCuname() {
        return cuname;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public String getDing_num() {
        return ding_num;
    }

    public void setDing_num(String ding_num) {
        this.ding_num = ding_num;
    }

    public boolean isHave_ding() {
        return have_ding;
    }

    public void setHave_ding(boolean have_ding) {
        this.have_ding = have_ding;
    }

    public Answer getAnswer() {
        return answer;
    }
}
