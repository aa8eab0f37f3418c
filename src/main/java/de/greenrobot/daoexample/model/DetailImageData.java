/*
 * One image entry (dataType 0) in a post's content list. It tracks a URL, a large URL derived from
 * it, a display size, a local file path and a download status. Loaders move the status through
 * beforeLoading, onLoading, onLoadingComplete or onLoadingError, and getStatus resets any other
 * stored value to unstarted. Several getters replace a null field with a default on read and store
 * that default.
 */
package de.greenrobot.daoexample.model;

import android.text.TextUtils;

public class DetailImageData extends DetailData {

    private int location = 0;
    private String url;
    public static final int  DOWNLOAD_ERROR = -1;
    public static final int  DOWNLOAD_UNSTART = 1;
    public static final int  DOWNLOAD_ING = 10;
    public static final int  DOWNLOAD_COMPLETE = 11;

    /*
    * -1 error  未开始下载1  下载中10 下载完成11
    * */
    private int status = DOWNLOAD_UNSTART;

    /*
    *  ifLarge： url = largeUrl
    * */
    private Boolean ifLarge = false;
    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    /**
     * Both dimensions default to 1000 until real values are set through setWidth or setHeight.
     */
    private int width = 1000;
    private int height = 1000;
    /*
    *如果width和height已经根据实际图片设置过，为true
    * */
    private Boolean ifSized = false;
    private String largeUrl;
    public DetailImageData(String url) {
        super();
        this.url = url;
        this.dataType = 0;
    }
    public int getLocation() {
        return location;
    }
    public void setLocation(int location) {
        this.location = location;
    }
    public String getUrl() {
        // Reads the ifLarge field directly. When it is true, the result is the large URL;
        // otherwise it is the stored url, with null turned into an empty string.
        return  ifLarge ? getLargeUrl() : getOriginUrl();
    }
    public String getOriginUrl() {
        if(url == null) {
            url = "";
        }
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public Boolean getIfLarge() {
        if(ifLarge == null) {
            ifLarge = false;
        }
        return ifLarge;
    }
    public void setIfLarge(Boolean ifLarge) {
        this.ifLarge = ifLarge;
    }
    public String getLargeUrl() {
        if(largeUrl == null) {
            // Derived once from url and cached. A value given to setLargeUrl takes precedence and
            // stops the derivation.
            largeUrl = makeLargeUrl(url);
        }
        return largeUrl;
    }
    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public int getStatus() {
        // Any value other than the four constants is reset to DOWNLOAD_UNSTART (1) on the next
        // read. For example, setStatus(5) followed by getStatus returns 1.
        switch (status) {
            case DOWNLOAD_ERROR:
            case DOWNLOAD_UNSTART:
            case DOWNLOAD_ING:
            case DOWNLOAD_COMPLETE:
                break;
            default:
                status = DOWNLOAD_UNSTART;
                break;
        }
        return status;
    }
    public void onLoadingError() {
        this.status = DOWNLOAD_ERROR;
    }
    public void onLoading() {
        this.status = DOWNLOAD_ING;
    }
    public void onLoadingComplete() {
        this.status = DOWNLOAD_COMPLETE;
    }
    public void beforeLoading() {
        this.status = DOWNLOAD_UNSTART;
    }

    public Boolean getIfSized() {
        if(ifSized == null) {
            ifSized = false;
        }
        return ifSized;
    }

    public void setIfSized(Boolean ifSized) {
        this.ifSized = ifSized;
    }

    private String mFilePath;
    public String getmFilePath() {
        if(mFilePath == null) {
            mFilePath = "";
        }
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        // A null argument is ignored and the previous path is kept. getmFilePath returns an empty
        // string until a path is set.
        if(mFilePath != null) {
            this.mFilePath = mFilePath;
        }
    }

    private String makeLargeUrl(String uString) {
        String result = "";
        // Null or empty input gives an empty string, which getLargeUrl then caches.
        if(TextUtils.isEmpty(uString)) return  result;
        StringBuffer buffer = new StringBuffer(uString);
        // Drops the first character, so "xabc" becomes "abc". The large URL is the original URL
        // minus its leading character.
        buffer.deleteCharAt(0);
        result = buffer.toString();
        return result;
    }

    /**
     * Truncates the boxed Float toward zero, so 512.9f is stored as 512. A null argument throws
     * NullPointerException on unboxing.
     */
    public void setHeight(Float height) {
        this.height = height.intValue();
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
