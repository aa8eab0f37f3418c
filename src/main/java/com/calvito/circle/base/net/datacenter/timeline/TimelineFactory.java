/*
 * Parses timeline JSON into Timeline objects and sorts each one into a display type from its
 * otype_data and otype strings. whichType does the sorting. illegalCircleType uses it to tell
 * which types a circle feed accepts, and popCircleIllegalItem removes the rest from a list in
 * place. The int constants are the type codes that whichType returns and that callers such as the
 * like helper switch on.
 */
package com.calvito.circle.base.net.datacenter.timeline;

import com.calvito.circle.utils.string.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Timeline;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TimelineFactory {
    // COS广场
    public static final int TIMELINE_TYPE_COSER = 300;

    // 绘画圈
    public static final int TIMELINE_TYPE_ILLUST = 301;

    // 日常
    public static final int TIMELINE_TYPE_DAILY = 302;

    // 小组发帖
    public static final int TIMELINE_TYPE_GROUP = 303;

    // 小组回复
    public static final int TIMELINE_TYPE_GROUP_POST = 304;

    // 问答
    public static final int TIMELINE_TYPE_ASK = 305;
    
    //文学
    public static final int TIMELINE_TYPE_WRITER = 306;
    
    //拍立得
    public static final int TIMELINE_TYPE_POLAROID= 307;
    
    //关注小组帖子
    public static final int TIMELINE_TYPE_FOCUSEDGROUP= 308;
    
    //空白条目
    public static final int TIMELINE_TYPE_BLANK= 309;
    
    //小组帖子
    public static final int TIMELINE_TYPE_GROUP_TEAM= 310;

    // 其他
    public final static int TIMELINE_TYPE_OTHER = -300;

    public static LinkedList<Timeline> createTimeline(String json) {
        Gson gson = new Gson();
        LinkedList<Timeline> mData = new LinkedList<Timeline>();
        // Gson builds the list from a JSON array of Timeline objects. The empty list made first is
        // replaced by the result, so a null or empty json string returns null rather than an empty
        // list.
        mData = gson.fromJson(json, new TypeToken<LinkedList<Timeline>>() {
        }.getType());
        return mData;
    }

    public static int whichType(Timeline mItem) {
        // Anything unmatched, including a null item, stays TIMELINE_TYPE_OTHER (-300). otype_data
        // picks the branch, and for daily, post, group and ask the otype must also match. For
        // example, post with drawer gives 301, while daily with group gives -300. The polaroid,
        // focusedGroup and blank branches ignore otype.
        int mTimelineType = TIMELINE_TYPE_OTHER;
        if (mItem != null) {
            if (StringUtil.notNullEqual(mItem.getOtype_data(), "daily")) {
                if (StringUtil.notNullEqual(mItem.getOtype(), "user")) {
                    mTimelineType = TIMELINE_TYPE_DAILY;
                }

            } else if (StringUtil.notNullEqual(mItem.getOtype_data(), "post")) {
                if (StringUtil.notNullEqual(mItem.getOtype(), "group")) {
                    mTimelineType = TIMELINE_TYPE_GROUP;
                } else if (StringUtil.notNullEqual(mItem.getOtype(), "drawer")) {
                    mTimelineType = TIMELINE_TYPE_ILLUST;
                } else if (StringUtil.notNullEqual(mItem.getOtype(), "coser")) {
                    mTimelineType = TIMELINE_TYPE_COSER;
                } else if (StringUtil.notNullEqual(mItem.getOtype(), "writer")) {  //这里是 “文学圈”
                    mTimelineType = TIMELINE_TYPE_WRITER;
                }
            } else  if (StringUtil.notNullEqual(mItem.getOtype_data(), "group")){
                if (StringUtil.notNullEqual(mItem.getOtype(), "group")) {
                    mTimelineType = TIMELINE_TYPE_GROUP_TEAM;
                }
            }
            else if (StringUtil.notNullEqual(mItem.getOtype_data(), "ask")) {
                if (StringUtil.notNullEqual(mItem.getOtype(), "user")) {
                    mTimelineType = TIMELINE_TYPE_ASK;
                }
            }else if (StringUtil.notNullEqual(mItem.getOtype_data(), "polaroid")) {
                mTimelineType = TIMELINE_TYPE_POLAROID;
            }else if (StringUtil.notNullEqual(mItem.getOtype_data(), "focusedGroup")) {
                mTimelineType = TIMELINE_TYPE_FOCUSEDGROUP;
            }else if (StringUtil.notNullEqual(mItem.getOtype_data(), "blank")) {
                mTimelineType = TIMELINE_TYPE_BLANK;
            }
        }
        return mTimelineType;
    }
    
    /**
     * 移除非圈子类型
     */
    public static void popCircleIllegalItem(List<Timeline> mData) {
        // Matches are gathered first and removed after the loop, because removing from a standard
        // list while its for-each iterator runs throws ConcurrentModificationException.
        List<Timeline> delList = new ArrayList<Timeline>();
        for (Timeline mItem : mData) {
            if (illegalCircleType(mItem)) {
                delList.add(mItem);
            }
        }
        mData.removeAll(delList);
    }
    
    public static Boolean illegalCircleType(Timeline mItem) {
        // Starts as illegal, so only COSER, DAILY, ILLUST and WRITER clear it. ASK is named
        // explicitly but, like every other code, returns true. That includes OTHER for null or
        // unmatched items, so popCircleIllegalItem drops those as well.
        Boolean ret = true;
       switch (TimelineFactory.whichType(mItem)) {
            
       case TIMELINE_TYPE_COSER:
       case TIMELINE_TYPE_DAILY:
       case TIMELINE_TYPE_ILLUST:
       case TIMELINE_TYPE_WRITER:
           ret = false;
           break;
        case TIMELINE_TYPE_ASK:   //圈子不支持问答内容
            ret = true;
            break;      
        default:
            break;
        }
        return ret;
    }

}
