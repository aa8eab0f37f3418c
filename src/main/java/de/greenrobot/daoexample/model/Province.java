package de.greenrobot.daoexample.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province from the location.json asset, with its cities as children. A city uses the same
 * class and only its code and name.
 */
public class Province {
    private String code;
    private String name;
    /**
     * Starts as an empty list rather than null, and getChildren hands out this same list, not a
     * copy.
     */
    private List<Province> children = new ArrayList<Province>();

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<Province> getChildren() {
        return children;
    }
}
