package de.greenrobot.daoexample.model;

/**
 * A CP tag and the signed-in user's follow state on it. tf_count is text; callers parse it before
 * adding or subtracting.
 */
public class CpTag {
    private String tag_id;
    private String tag_name;
    /**
     * To add one, a caller parses "12", adds 1 and stores "13" with setTf_count.
     */
    private String tf_count;
    private boolean tf_status;

    public String getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTf_count() {
        return tf_count;
    }

    public void setTf_count(String tf_count) {
        this.tf_count = tf_count;
    }

    public boolean isTf_status() {
        return tf_status;
    }

    public void setTf_status(boolean tf_status) {
        this.tf_status = tf_status;
    }
}
