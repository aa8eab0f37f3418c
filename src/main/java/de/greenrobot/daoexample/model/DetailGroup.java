package de.greenrobot.daoexample.model;

/**
 * The group a group post belongs to, as the detail reply gives it.
 */
public class DetailGroup {
    private String name;

    public String getName() {
        return name;
    }
}
