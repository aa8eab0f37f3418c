package com.calvito.circle.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView of the detail screen, which takes header views and its comment rows.
 */
public class NoFooterCrashListView extends ListView {

    public NoFooterCrashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
