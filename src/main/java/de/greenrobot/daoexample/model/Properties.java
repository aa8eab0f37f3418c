package de.greenrobot.daoexample.model;

import java.util.List;

/**
 * Extra settings of a post detail: the characters shown, and whether its pictures may be saved or
 * carry a watermark. The flags default to false when absent.
 */
public class Properties {
    /**
     * Character here is this package's class, not java.lang.Character. Unlike the lists in
     * GroupWork and Post it has no initial value, so it is null until filled.
     */
    private List<Character> character;
    private boolean forbidden_right_click;
    private boolean water_mark;

    public List<Character> getCharacter() {
        return character;
    }

    public boolean isForbidden_right_click() {
        return forbidden_right_click;
    }

    public boolean isWater_mark() {
        return water_mark;
    }
}
