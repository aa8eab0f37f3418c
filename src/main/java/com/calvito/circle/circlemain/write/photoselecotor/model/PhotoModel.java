package com.calvito.circle.circlemain.write.photoselecotor.model;

import java.io.Serializable;

/**
 * 一张被选中（或可选）的图片：原图路径和是否勾选。随 "photos" Bundle 在页面间传递。
 */
public class PhotoModel implements Serializable {

    private String originalPath;
    private boolean checked;

    public PhotoModel(String originalPath, boolean checked) {
        this.originalPath = originalPath;
        this.checked = checked;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
