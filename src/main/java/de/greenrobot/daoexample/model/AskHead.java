package de.greenrobot.daoexample.model;

/**
 * Header of a user's Q&A page. Counts are kept as text and shown as they are.
 */
public class AskHead {
    /**
     * True when the signed-in user owns the page.
     */
    private boolean is_author;
    private String ask_count;
    private String answer_count;
    /**
     * Whether the owner accepts anonymous questions ("1") or not.
     */
    private String anonymous;

    /**
     * The getter keeps the field's name rather than isIs_author or getIs_author.
     */
    public boolean is_author() {
        return is_author;
    }

    public String getAsk_count() {
        return ask_count;
    }

    public String getAnswer_count() {
        return answer_count;
    }

    public String getAnonymous() {
        return anonymous;
    }
}
