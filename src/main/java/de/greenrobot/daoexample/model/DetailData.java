package de.greenrobot.daoexample.model;

/**
 * One row of a detail list. dataType tells DetailAdapter which row it is: 0 image, 1 line,
 * 2 comment, 3 no comment. Subclasses set it in their constructors.
 */
public class DetailData {
    /**
     * The no-argument constructor leaves dataType at 0, which means an image row.
     */
    protected int dataType;

    public DetailData() {
    }

    public DetailData(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }
}
