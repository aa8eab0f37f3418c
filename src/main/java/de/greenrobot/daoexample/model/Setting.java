/*
 * Serializable holder for one boolean flag, cptags, which is false until setCptags sets it.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class Setting implements Serializable {
    private boolean cptags;

    public boolean isCptags() {
        return cptags;
    }

    public void setCptags(boolean cptags) {
        this.cptags = cptags;
    }
}
