package de.greenrobot.daoexample.model;

/**
 * A character played in a post and the coser who played it. The name hides java.lang.Character
 * inside this package, so callers outside it write the full name.
 */
public class Character {
    private String role_name;
    private String coser_name;

    public String getRole_name() {
        return role_name;
    }

    public String getCoser_name() {
        return coser_name;
    }
}
