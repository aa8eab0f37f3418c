/*
 * The app's native library "random": HttpUtils takes its endpoint names, app ids and
 * server host from it. Every endpoint getter gives its own method name, which is the
 * path the stand-in server serves; the host comes from the system property
 * "circle.host" (loopback by default).
 */
#include <jni.h>

#define FN(name) Java_com_calvito_circle_utils_HttpUtils_##name
#define ENDPOINT(name) \
    JNIEXPORT jstring JNICALL FN(name)(JNIEnv *env, jclass cls) { \
        return (*env)->NewStringUTF(env, #name); \
    }
#define VALUE(name, value) \
    JNIEXPORT jstring JNICALL FN(name)(JNIEnv *env, jclass cls) { \
        return (*env)->NewStringUTF(env, value); \
    }

JNIEXPORT jstring JNICALL FN(getBaseHost)(JNIEnv *env, jclass cls) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "circle.host"),
            (*env)->NewStringUTF(env, "127.0.0.1:8089"));
}

VALUE(getEncodeNum, "0")
VALUE(getWeibo, "weibo-app")
VALUE(getWeixin, "weixin-app")
VALUE(getQQ, "qq-app")

ENDPOINT(circleHotWorks)
ENDPOINT(delNovelReply)
ENDPOINT(doCoserReplyDing)
ENDPOINT(doDailyReplyDing)
ENDPOINT(doFeedBack)
ENDPOINT(doGroupReplyDing)
ENDPOINT(doIllustReplyDing)
ENDPOINT(doNovelReplyDing)
ENDPOINT(doNovelTuiJian)
ENDPOINT(doNovelZan)
ENDPOINT(getAddAvatar)
ENDPOINT(getAnswer)
ENDPOINT(getAskDel)
ENDPOINT(getAskDing)
ENDPOINT(getAskIndex)
ENDPOINT(getAskListask)
ENDPOINT(getAskTuijian)
ENDPOINT(getChangeGender)
ENDPOINT(getChangeName)
ENDPOINT(getCircleBanner)
ENDPOINT(getCircleGroup)
ENDPOINT(getCircleNovelSet)
ENDPOINT(getCircleTags)
ENDPOINT(getCircleWorks)
ENDPOINT(getCoreList)
ENDPOINT(getCosDelReply)
ENDPOINT(getCosDetail)
ENDPOINT(getCosDoReply)
ENDPOINT(getCosReply)
ENDPOINT(getCosTuijian)
ENDPOINT(getCosZan)
ENDPOINT(getCpTag)
ENDPOINT(getDailyDelPost)
ENDPOINT(getDailyDelReply)
ENDPOINT(getDailyDetail)
ENDPOINT(getDailyDing)
ENDPOINT(getDailyDoReply)
ENDPOINT(getDailyReply)
ENDPOINT(getDailyTuijian)
ENDPOINT(getDoAnswer)
ENDPOINT(getDoAsk)
ENDPOINT(getDownPull)
ENDPOINT(getFocuesNovelSet)
ENDPOINT(getFousedCpTag)
ENDPOINT(getGroupAdd)
ENDPOINT(getGroupDelPost)
ENDPOINT(getGroupDelReply)
ENDPOINT(getGroupDetail)
ENDPOINT(getGroupDoDing)
ENDPOINT(getGroupDoReply)
ENDPOINT(getGroupDoTuijian)
ENDPOINT(getGroupGetReply)
ENDPOINT(getGroupGetUploader)
ENDPOINT(getGroupListPosts)
ENDPOINT(getGroupNewPost)
ENDPOINT(getGroupPostDetail)
ENDPOINT(getGroupUploader)
ENDPOINT(getHotInGroup)
ENDPOINT(getIllustDelReply)
ENDPOINT(getIllustDetail)
ENDPOINT(getIllustDoReply)
ENDPOINT(getIllustReply)
ENDPOINT(getIllustTuijian)
ENDPOINT(getIllustZan)
ENDPOINT(getLogin)
ENDPOINT(getLogout)
ENDPOINT(getMessageNotify)
ENDPOINT(getMessageNovel)
ENDPOINT(getMessageTips)
ENDPOINT(getMineInfo)
ENDPOINT(getNoticeCount)
ENDPOINT(getNotifyData)
ENDPOINT(getNovelDetail)
ENDPOINT(getNovelHotWorks)
ENDPOINT(getNovelReply)
ENDPOINT(getNovelReplys)
ENDPOINT(getRecommendTags)
ENDPOINT(getRegister)
ENDPOINT(getSetDetail)
ENDPOINT(getSina)
ENDPOINT(getStart)
ENDPOINT(getStartOptions)
ENDPOINT(getSubscribe)
ENDPOINT(getTagFollow)
ENDPOINT(getUnSubscribe)
ENDPOINT(getUpPull)
ENDPOINT(getUserHeadUploader)
ENDPOINT(getUserInfo)
ENDPOINT(getUserSpace)
ENDPOINT(getVerify)
ENDPOINT(getZanInfo)
ENDPOINT(imageDownLoad)
ENDPOINT(modifyUserInfo)
ENDPOINT(undoAskZan)
ENDPOINT(undoCosZan)
ENDPOINT(undoDailyDing)
ENDPOINT(undoGroupDing)
ENDPOINT(undoIllustZan)
ENDPOINT(undoNovelZan)
ENDPOINT(verifyName)
ENDPOINT(getChangeAddr)
ENDPOINT(getChangeGroupName)
ENDPOINT(getChangeGroupIntro)
ENDPOINT(getGroupAvatarInfo)
ENDPOINT(saveGroupAvatar)
ENDPOINT(getCheckUpdate)
