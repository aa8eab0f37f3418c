/*
 * Plain data holder for one message: who sent it, when, its text and kind, plus a nested block of
 * optional ids and an event name. Each field is written and read only through its setter and
 * getter, with no checks or conversions. The nested InnerMessage is created with the Message, so
 * getData returns a usable object until setData replaces it.
 */
package de.greenrobot.daoexample.model;

/**
 * Fields start as null, except data. Nothing is checked or derived, and nothing from outside is
 * validated.
 */
public class Message {
    private String uname;
    private String avatar;
    private String uid;
    private String ctime;
    private String content;
    private String type;
    private String from;
    private String notify_id;
    /**
     * Created eagerly so callers can read or fill getData() without a null check. The new object
     * is tied to this Message because InnerMessage is a non-static inner class.
     */
    private InnerMessage data = new InnerMessage();

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getNotify_id() {
        return notify_id;
    }

    public InnerMessage getData() {
        return data;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setNotify_id(String notify_id) {
        this.notify_id = notify_id;
    }

    /**
     * Replaces the eager default. Passing null makes later getData() calls return null.
     */
    public void setData(InnerMessage data) {
        this.data = data;
    }

    /**
     * Non-static, so each instance holds a reference to an enclosing Message and can only be built
     * through one, as message.new InnerMessage(). A tool that builds objects reflectively must be
     * able to supply that outer instance.
     */
    public class InnerMessage {
        private String ouname;
        private String wp_id;
        private String event;
        private String rp_id;
        private String cp_id;
        private String dp_id;
        private String ud_id;
        private String gid;
        private String post_id;
        private String wns_id;

        public String getOuname() {
            return ouname;
        }

        public void setOuname(String ouname) {
            this.ouname = ouname;
        }

        public String getWp_id() {
            return wp_id;
        }

        public void setWp_id(String wp_id) {
            this.wp_id = wp_id;
        }

        public String getEvent() {
            return event;
        }

        public String getRp_id() {
            return rp_id;
        }

        public String getCp_id() {
            return cp_id;
        }

        public String getDp_id() {
            return dp_id;
        }

        public String getWns_id() {
            return wns_id;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setRp_id(String rp_id) {
            this.rp_id = rp_id;
        }

        public void setCp_id(String cp_id) {
            this.cp_id = cp_id;
        }

        public void setDp_id(String dp_id) {
            this.dp_id = dp_id;
        }

        public void setWns_id(String wns_id) {
            this.wns_id = wns_id;
        }

        public String getUd_id() {
            return ud_id;
        }

        public String getGid() {
            return gid;
        }

        public String getPost_id() {
            return post_id;
        }

        public void setUd_id(String ud_id) {
            this.ud_id = ud_id;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        /**
         * Prints event and the id fields in a fixed order but leaves out ouname. A field that was
         * never set appears as 'null' inside the quotes, for example event='null'.
         */
        @Override
        public String toString() {
            return "InnerMessage{" +
                    "event='" + event + '\'' +
                    ", rp_id='" + rp_id + '\'' +
                    ", cp_id='" + cp_id + '\'' +
                    ", dp_id='" + dp_id + '\'' +
                    ", ud_id='" + ud_id + '\'' +
                    ", gid='" + gid + '\'' +
                    ", post_id='" + post_id + '\'' +
                    ", wns_id='" + wns_id + '\'' +
                    ", wp_id='" + wp_id + '\'' +
                    '}';
        }
    }
}
