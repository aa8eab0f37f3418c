package de.greenrobot.daoexample.model;

/**
 * A banner on the main page: the picture to show and the code it opens when tapped.
 */
public class DiscoverBanner {
    private String cover;
    private String code;

    public String getCover() {
        return cover;
    }

    public String getCode() {
        return code;
    }
}
