package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * The answer to a question. Serializable because TimelineDetail holds it.
 */
public class Answer implements Serializable {
    /**
     * There is no setter or default, so content stays null unless the object is filled.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
