package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * One picture of a post. Serializable because Timeline, passed whole as an extra, holds it.
 */
public class Multi implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }
}
