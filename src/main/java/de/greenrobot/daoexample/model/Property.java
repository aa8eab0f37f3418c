/*
 * Serializable wrapper that holds one list of Role objects under the name character.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.List;

public class Property implements Serializable {
    private List<Role> character;

    /**
     * Keeps the caller's list without copying.
     */
    public Property(List<Role> character) {
        this.character = character;
    }

    public Property() {
    }

    public List<Role> getCharacter() {
        return character;
    }

    public void setCharacter(List<Role> character) {
        this.character = character;
    }
}
