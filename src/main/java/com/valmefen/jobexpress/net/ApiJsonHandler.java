/*
 * Turns string responses from the HTTP operation layer into HandledResult objects, choosing how to
 * decode each one by the operation's packet id. The String handle overload passes that id to
 * processRawJsonData. That method parses the body as a JSONObject when it starts with '{' and as a
 * JSONArray otherwise. It then switches on the id to build a typed info object, return a raw JSON
 * value, or wrap the text in a Bundle. Along the way some branches write shared state: the account
 * cache, preferences, the resume label caches, the icon manager or the local response cache. One
 * branch issues follow-up requests whose replies come back through this same handler, and any
 * exception during parsing or decoding becomes a null result.
 */
package com.valmefen.jobexpress.net;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.data.cache.ConfigNavInfo;
import com.valmefen.jobexpress.data.cache.InitCacheInfo;
import com.valmefen.jobexpress.data.cache.JobInfo;
import com.valmefen.jobexpress.data.cache.UserBaseInfo;
import com.valmefen.jobexpress.data.cache.VersionInfo;
import com.valmefen.jobexpress.data.decoder.ConfigMenuDecoder;
import com.valmefen.jobexpress.data.decoder.ConfigSearchDecoder;
import com.valmefen.jobexpress.data.decoder.MsgTypeListDecoder;
import com.valmefen.jobexpress.data.response.AboutInfo;
import com.valmefen.jobexpress.data.response.AppointInfo;
import com.valmefen.jobexpress.data.response.AutoLoginDecoder;
import com.valmefen.jobexpress.data.response.CalendarListInfo;
import com.valmefen.jobexpress.data.response.CampusRecruitDetailInfo;
import com.valmefen.jobexpress.data.response.CampusReruitListInfo;
import com.valmefen.jobexpress.data.response.CollectionListInfo;
import com.valmefen.jobexpress.data.response.CompDetailInfo;
import com.valmefen.jobexpress.data.response.GetStatusInfo;
import com.valmefen.jobexpress.data.response.IntentionInfo;
import com.valmefen.jobexpress.data.response.JobFairDetailInfo;
import com.valmefen.jobexpress.data.response.JobFairListInfo;
import com.valmefen.jobexpress.data.response.JobGuideCategoryInfo;
import com.valmefen.jobexpress.data.response.JobGuideDetailInfo;
import com.valmefen.jobexpress.data.response.JobGuideListInfo;
import com.valmefen.jobexpress.data.response.JobLectureDetailInfo;
import com.valmefen.jobexpress.data.response.JobLectureListInfo;
import com.valmefen.jobexpress.data.response.JobRecommendedListInfo;
import com.valmefen.jobexpress.data.response.JobRecordListInfo;
import com.valmefen.jobexpress.data.response.LibraryDecoder;
import com.valmefen.jobexpress.data.response.LoginAllDecoder;
import com.valmefen.jobexpress.data.response.MsgListInfo;
import com.valmefen.jobexpress.data.response.MsgListInfo2;
import com.valmefen.jobexpress.data.response.PushMsgInfo;
import com.valmefen.jobexpress.data.response.PushSettingInfo;
import com.valmefen.jobexpress.data.response.TeachinDetailInfo;
import com.valmefen.jobexpress.data.response.TeachinListInfo;
import com.valmefen.jobexpress.data.response.UserInfo;
import com.valmefen.jobexpress.data.resume.ResumeLanguageMuiPacket;
import com.valmefen.jobexpress.data.resume.responese.ResumeAppendInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeAppendInfoListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeAppendInfoTitle;
import com.valmefen.jobexpress.data.resume.responese.ResumeBaseInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeCertListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeEducationInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeEducationListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeIndexInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeItSkillsListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeLanguageInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeLanguageListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeManagerInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeProExpInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeProExpListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeSchoolRewardsInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeSchoolRewardsListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeTrainingInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeTrainingListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeWorkExpInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeWorkExpListInfo;
import com.valmefen.util.CustomIconManager;
import com.valmefen.util.PreferenceUtil;
import com.valmefen.util.ResumeLabelUtil;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.AbstractOperation;
import com.alverel.httpoperation.Handleable;
import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationDispatcher;
import com.alverel.utils.LogUtil;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance, reached through getInstance, serves every response; it keeps no
 * per-request state, and each call works only on its own arguments.
 */
public class ApiJsonHandler implements Handleable {
    private static final String sTAG = "ApiJsonHandler";
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ApiJsonHandler sHandler = null;
    private LogUtil mLogger;

    /**
     * The private constructor makes getInstance the only way to obtain the handler.
     */
    private ApiJsonHandler() {
        mLogger = new LogUtil(sTAG, true);
    }

    /**
     * Synchronized so that two threads calling this for the first time at once cannot each create
     * their own instance.
     */
    public static synchronized ApiJsonHandler getInstance() {
        if (null == sHandler) {
            sHandler = new ApiJsonHandler();
        }
        return sHandler;
    }

    @Override
    public int getContentType() {
        return TYPE_STRING;
    }

    @Override
    public HandledResult handle(String content, Bundle requestInfo,
                                AbstractOperation operation) {
        // The operation's id is the packet id used as the switch key; requestInfo is not consulted
        // at all.
        int protoId = operation.getId();
        return processRawJsonData(content, protoId);
    }

    private HandledResult processRawJsonData(String content, int protoId) {
        // After parsing, exactly one of json and jsonArray is non-null. Each case reads the one
        // its response shape needs, and a case that reads the other simply passes null on to its
        // decoder.
        JSONObject json = null;
        JSONArray jsonArray = null;
        try {
            // trim only affects the first-character test. An empty or blank body makes charAt(0)
            // throw, which the generic catch turns into a null result. Non-JSON text such as plain
            // HTML fails the JSONArray parse, so even the cases that only forward the raw text
            // need a parseable body.
            if ('{' == content.trim().charAt(0)) {
                json = new JSONObject(content);
            } else {
                jsonArray = new JSONArray(content);
            }
            // bundle stays null unless a case assigns it, so cases that pass bundle without
            // setting it first return a result with no Bundle, only the payload.
            Bundle bundle = null;
            switch (protoId) {
                case PacketId.ID_LOGIN:
                // Login and refresh replies hand back the untouched body under "login_result" for
                // the caller to decode; the default branch does the same for unmatched ids above
                // ID_REFRESH.
                case PacketId.ID_REFRESH: {
                    bundle = new Bundle();
                    bundle.putString("login_result", content);
                    return new HandledResult(bundle, null,
                            null);
                }

                case PacketId.ID_INTENT_JOB_INFO:
                case PacketId.ID_UPDATE_PUSH_SETTING_INFO:
                // These ids only forward the raw body under "html"; the JSON parsed above is not
                // used.
                case PacketId.ID_REGISTER: {
                    bundle = new Bundle();
                    bundle.putString("html", content);
                    return new HandledResult(bundle, null, null);
                }
                case PacketId.ID_JOB_GUIDE_VIEW: {
                    JobGuideDetailInfo jgdInfo = new JobGuideDetailInfo(json);
                    return new HandledResult(bundle,
                            null, jgdInfo);
                }
                case PacketId.ID_JOBFAIR_VIEW: {
                    JobFairDetailInfo jfdInfo = new JobFairDetailInfo(json);
                    return new HandledResult(bundle,
                            null, jfdInfo);
                }
                case PacketId.ID_RESUME_BASE: {
                    ResumeBaseInfo rc = new ResumeBaseInfo(json);
                    return new HandledResult(null, null, rc);
                }
                case PacketId.ID_RESUME_INDEX: {
                    ResumeIndexInfo rii = new ResumeIndexInfo(json);
                    // Hands the avatar time and URL to the account cache's checkAvatar before
                    // returning, so this runs every time the resume index response arrives.
                    MyApplication.getApplication().getAccountCache().checkAvatar(rii.avatarTime, rii.avatarUrl);
                    return new HandledResult(null, null, rii);
                }
                case PacketId.ID_USER_TOP_INFO_READ: {
                    UserInfo userInfo = new UserInfo(json);
                    // Also hands the decoded user to the account cache's checkBaseInfo before the
                    // same object is returned as payload.
                    MyApplication.getApplication().getAccountCache().checkBaseInfo(userInfo);
                    return new HandledResult(null, null, userInfo);
                }
                case PacketId.ID_USER_INFO_WRITE:
                    bundle = new Bundle();
                    // Re-serialises the parsed object rather than forwarding content, so the text
                    // under "html" can differ in whitespace from the raw body.
                    bundle.putString("html", json.toString());
                    return new HandledResult(bundle, null, null);
                case PacketId.ID_RESUME_WRITE: {
                    //获取简历基本信息
                    ResumeBaseInfo baseInfo = new ResumeBaseInfo(json);
                    return new HandledResult(null, null, baseInfo);
                }
                case PacketId.ID_TEACHIN_VIEW: {
                    TeachinDetailInfo tdInfo = new TeachinDetailInfo(json);
                    return new HandledResult(bundle,
                            null, tdInfo);
                }
                case PacketId.ID_CAMPUS_RECRUIT_VIEW: {
                    CampusRecruitDetailInfo rdInfo = new CampusRecruitDetailInfo(
                            json);
                    return new HandledResult(bundle,
                            null, rdInfo);
                }
                case PacketId.ID_COMP_INFO: {
                    CompDetailInfo compInfo = new CompDetailInfo(json);
                    return new HandledResult(bundle,
                            null, compInfo);
                }
                case PacketId.ID_RESUME_MANAGER_INFO: {
                    // Built from the array form, so this response is expected to start with '[';
                    // an object body leaves jsonArray null here.
                    ResumeManagerInfo listInfo = new ResumeManagerInfo(jsonArray);
                    return new HandledResult(bundle,
                            null, listInfo);
                }
                case PacketId.ID_USER_BASE_INFO: {//获取用户账号基本信息
                    UserBaseInfo userBaseInfo = new UserBaseInfo(json);
                    return new HandledResult(null,
                            null, userBaseInfo);
                }
                case PacketId.ID_JOB_RECORD_INFO: {
                    JobRecordListInfo jobRecordList = new JobRecordListInfo(json);
                    return new HandledResult(null, null, jobRecordList);
                }

                case PacketId.ID_ABOUT_US: {
                    AboutInfo about = new AboutInfo(json);
                    return new HandledResult(null, null, about);
                }
                case PacketId.ID_PWD_UPDATE:
                case PacketId.ID_FEEDBACK:
                    // The payload is the bare value under "msg", not a wrapper object; a missing
                    // "msg" key throws JSONException and the method returns null.
                    return new HandledResult(null, null, json.get("msg"));

                case PacketId.ID_PUSH_RELATED_INFO: {
                    // Both ids are stored in preferences before the result is built. If "major" is
                    // missing, the college id has already been saved when getString throws, and
                    // the result is null.
                    PreferenceUtil.setCollegeId(MyApplication.getApplication(), json.getString("faculty"));
                    PreferenceUtil.setMajorId(MyApplication.getApplication(), json.getString("major"));
                    bundle = new Bundle();
                    bundle.putString("html", json.toString());
                    return new HandledResult(bundle, null, null);
                }
                case PacketId.ID_COLLECTION_CAMPUS_RECRUIT:
                case PacketId.ID_COLLECTION_JOB_GUIDE:
                // Three collection-style ids are decoded by the same list class.
                case PacketId.ID_ATTENTION: {
                    CollectionListInfo clistInfo = new CollectionListInfo(json);
                    return new HandledResult(null, null,
                            clistInfo);
                }
                case PacketId.ID_JOB_GUIDE_CATEGORY: {
                    JobGuideCategoryInfo jdcInfo = new JobGuideCategoryInfo(json);
                    return new HandledResult(null, null,
                            jdcInfo);
                }
                case PacketId.ID_GET_PUSH_SETTING_INFO: {
                    new PushSettingInfo(json);
                    bundle = new Bundle();
                    bundle.putString("html", content);
                    return new HandledResult(bundle, null, null);
                }
                case PacketId.ID_LOGIN_ALL: {
                    // Login-all, auto-login, message type list, library, config menu and config
                    // search replies go to decoders that build the whole HandledResult themselves.
                    return LoginAllDecoder.handleJson(json);
                }
                case PacketId.ID_CAMPUS_RECRUIT_LIST: {
                    CampusReruitListInfo rInfo = new CampusReruitListInfo(json);
                    return new HandledResult(bundle,
                            null, rInfo);
                }
                case PacketId.ID_TEACHIN_LIST: {
                    TeachinListInfo tInfo = new TeachinListInfo(json);
                    return new HandledResult(bundle,
                            null, tInfo);
                }
                case PacketId.ID_JOBFAIR_LIST: {
                    JobFairListInfo jfInfo = new JobFairListInfo(json);
                    return new HandledResult(bundle,
                            null, jfInfo);
                }
                case PacketId.ID_JOB_GUIDE_LIST: {
                    JobGuideListInfo jgInfo = new JobGuideListInfo(json);
                    return new HandledResult(bundle,
                            null, jgInfo);
                }
                case PacketId.ID_RECOMMENDED_JOB_LIST:
                // Recommended jobs and search results are decoded into the same list type.
                case PacketId.ID_JOB_SEARCH: {
                    JobRecommendedListInfo jrInfo = new JobRecommendedListInfo(json);
                    return new HandledResult(bundle,
                            null, jrInfo);
                }
                case PacketId.ID_JOB_DETAIL_INFO: {
                    JobInfo job = new JobInfo(json);
                    return new HandledResult(null, null, job);
                }
                case PacketId.ID_AUTO_LOGIN_PACKET: {
                    return AutoLoginDecoder.handleJson(json);
                }
                case PacketId.ID_MSG_DAILY_REQUEST: {
                    PushMsgInfo pushMsg = new PushMsgInfo(json);
                    return new HandledResult(null, null, pushMsg);
                }
                case PacketId.ID_INTENTION_INFO:
                case PacketId.ID_INTENTION_UPDATE: {
                    IntentionInfo intentInfo = new IntentionInfo(json);
                    return new HandledResult(bundle,
                            null, intentInfo);
                }
                case PacketId.ID_JOB_APPLY:
                case PacketId.ID_JOB_MARK: {
                    String ret = json.getString("msg");
                    bundle = new Bundle();
                    if (json.has("status")) {
                        // The flag is true only for the string "1", and the key is left out
                        // entirely when "status" is absent. For example, {"msg":"ok","status":"1"}
                        // gives status true and payload "ok", while "status":"0" gives false.
                        // "msg" is required; without it the method returns null.
                        bundle.putBoolean("status", json.getString("status").equals("1"));
                    }
                    return new HandledResult(bundle, null, ret);
                }
                case PacketId.ID_APPOINT: {
                    AppointInfo appointInfo = new AppointInfo(json);
                    return new HandledResult(bundle,
                            null, appointInfo);
                }
                case PacketId.ID_GET_JOB_STATUS:
                case PacketId.ID_GET_DETAIL_STATUS: {
                    GetStatusInfo gsInfo = new GetStatusInfo(json);
                    return new HandledResult(null, null, gsInfo);
                }
                case PacketId.ID_JOB_LECTURE_LIST: {
                    JobLectureListInfo jlInfo = new JobLectureListInfo(json);
                    return new HandledResult(bundle,
                            null, jlInfo);
                }
                case PacketId.ID_JOB_LECTURE_VIEW: {
                    JobLectureDetailInfo jlcdInfo = new JobLectureDetailInfo(json);
                    return new HandledResult(bundle,
                            null, jlcdInfo);
                }
                case PacketId.ID_CALENDAR: {
                    CalendarListInfo calendarListInfo = new CalendarListInfo(json);
                    return new HandledResult(null, null, calendarListInfo);
                }

                case PacketId.ID_GET_RESUME_TRAINING: {
                    ResumeTrainingListInfo trainListInfo = new ResumeTrainingListInfo(jsonArray);
                    return new HandledResult(null, null, trainListInfo);
                }
                case PacketId.ID_GET_RESUME_WORK_EXP: {
                    ResumeWorkExpListInfo workExpListInfo = new ResumeWorkExpListInfo(jsonArray);
                    return new HandledResult(null, null, workExpListInfo);
                }
                case PacketId.ID_GET_RESUME_EDUCATION: {
                    ResumeEducationListInfo eduListInfo = new ResumeEducationListInfo(jsonArray);
                    return new HandledResult(null, null, eduListInfo);
                }
                case PacketId.ID_GET_RESUME_CERT: {
                    ResumeCertListInfo certListInfo = new ResumeCertListInfo(json);
                    return new HandledResult(null, null, certListInfo);
                }
                case PacketId.ID_GET_RESUME_IT_SKILLS: {
                    ResumeItSkillsListInfo itSkillsListInfo = new ResumeItSkillsListInfo(json);
                    return new HandledResult(null, null, itSkillsListInfo);
                }
                case PacketId.ID_GET_RESUME_PRO_EXP: {
                    ResumeProExpListInfo proExpListInfo = new ResumeProExpListInfo(jsonArray);
                    return new HandledResult(null, null, proExpListInfo);
                }
                case PacketId.ID_GET_RESUME_LANGUAGE: {
                    ResumeLanguageListInfo languageListInfo = new ResumeLanguageListInfo(jsonArray);
                    return new HandledResult(null, null, languageListInfo);
                }
                case PacketId.ID_GET_RESUME_SCHOOL_REWARDS: {
                    ResumeSchoolRewardsListInfo rewardsListInfo = new ResumeSchoolRewardsListInfo(jsonArray);
                    return new HandledResult(null, null, rewardsListInfo);
                }
                case PacketId.ID_GET_RESUME_APPEND_INFO: {
                    ResumeAppendInfoListInfo appendInfoListInfo = new ResumeAppendInfoListInfo(jsonArray);
                    return new HandledResult(null, null, appendInfoListInfo);
                }
                case PacketId.ID_GET_RESUME_SCHOOL_LIST: {
                    // The school list is returned as the raw JSONArray, with no wrapper type.
                    return new HandledResult(null, null, jsonArray);
                }
                case PacketId.ID_GET_RESUME_LANGUAGE_MUL_TIME: {

                    // decode runs before the two checks so that they see this response. Each check
                    // can send a follow-up request through the dispatcher, and both can fire for
                    // one response. The replies come back through this handler under the MUL_ZH
                    // and MUL_EN cases below.
                    ResumeLabelUtil.decode(json);
                    if (ResumeLabelUtil.needUpdate()) {
                        ResumeLanguageMuiPacket packet = new ResumeLanguageMuiPacket(PacketId.ID_GET_RESUME_LANGUAGE_MUL_ZH);
                        OperationDispatcher.getInstance().request(packet, null);
                    }
                    if (ResumeLabelUtil.needUpdateEn()) {
                        ResumeLanguageMuiPacket packet = new ResumeLanguageMuiPacket(PacketId.ID_GET_RESUME_LANGUAGE_MUL_EN);
                        OperationDispatcher.getInstance().request(packet, null);
                    }
                    return new HandledResult(null, null, json);
                }
                case PacketId.ID_GET_RESUME_LANGUAGE_MUL_ZH: {
                    // The whole raw body is cached, not the parsed object; the parsed JSON is
                    // still returned as payload, or null if the body was an array.
                    ResumeLabelUtil.cacheDataZh(content);
                    return new HandledResult(null, null, json);

                }
                case PacketId.ID_GET_RESUME_LANGUAGE_MUL_EN: {
                    ResumeLabelUtil.cacheDataEn(content);
                    return new HandledResult(null, null, json);

                }
                case PacketId.ID_MSG_COUNT:
                    return new HandledResult(null, null, json);
                case PacketId.ID_MSG_LIST: {
                    MsgListInfo msgListInfo = new MsgListInfo(json);
                    return new HandledResult(null, null, msgListInfo);
                }
                case PacketId.ID_APPEND_INFO_TITLE: {
                    ResumeAppendInfoTitle appendInfoTitle = new ResumeAppendInfoTitle(jsonArray);
                    return new HandledResult(null, null, appendInfoTitle);
                }
                case PacketId.ID_DATA_STYLE_TIME: {
                    // optLong yields 0 when "updatetime" is absent or not numeric, so a 0 payload
                    // means no usable time. The value is boxed to a Long, and bundle is null here.
                    long updatetime = json.optLong("updatetime");
                    return new HandledResult(bundle, null, updatetime);
                }
                case PacketId.ID_MSG_TYPE_LIST:
                    return MsgTypeListDecoder.handleJson(json);
                case PacketId.ID_VERSION_CHECK:
                    return new HandledResult(null, null, new VersionInfo(json));
                case PacketId.ID_GET_RESUME_TRAINING_ITEM:
                // Fetching one item and updating it return the same single-record shape, so each
                // pair shares one decoder; the same holds for the work, education, project,
                // language, rewards and append-info pairs below.
                case PacketId.ID_UPDATE_RESUME_TRAINING: {
                    ResumeTrainingInfo trainInfo = new ResumeTrainingInfo(json);
                    return new HandledResult(null, null, trainInfo);
                }
                case PacketId.ID_GET_RESUME_WORK_EXP_ITEM:
                case PacketId.ID_UPDATE_RESUME_WORK_EXP: {
                    ResumeWorkExpInfo workExpInfo = new ResumeWorkExpInfo(json);
                    return new HandledResult(null, null, workExpInfo);
                }
                case PacketId.ID_GET_RESUME_EDUCATION_ITEM:
                case PacketId.ID_UPDATE_RESUME_EDUCATION: {
                    ResumeEducationInfo eduInfo = new ResumeEducationInfo(json);
                    return new HandledResult(null, null, eduInfo);
                }
                case PacketId.ID_GET_RESUME_PRO_EXP_ITEM:
                case PacketId.ID_UPDATE_RESUME_PRO_EXP: {
                    ResumeProExpInfo proExpInfo = new ResumeProExpInfo(json);
                    return new HandledResult(null, null, proExpInfo);
                }
                case PacketId.ID_GET_RESUME_LANGUAGE_ITEM:
                case PacketId.ID_UPDATE_RESUME_LANGUAGE: {
                    ResumeLanguageInfo languageInfo = new ResumeLanguageInfo(json);
                    return new HandledResult(null, null, languageInfo);
                }
                case PacketId.ID_GET_RESUME_SCHOOL_REWARDS_ITEM:
                case PacketId.ID_UPDATE_RESUME_SCHOOL_REWARDS: {
                    ResumeSchoolRewardsInfo schoolRewardsInfo = new ResumeSchoolRewardsInfo(json);
                    return new HandledResult(null, null, schoolRewardsInfo);
                }
                case PacketId.ID_GET_RESUME_APPEND_INFO_ITEM:
                case PacketId.ID_UPDATE_RESUME_APPEND_INFO: {
                    ResumeAppendInfo appendInfo = new ResumeAppendInfo(json);
                    return new HandledResult(null, null, appendInfo);
                }
                case PacketId.ID_DATA_REFRESH_ICON: {
                    // Breaks out of the switch instead of returning, so the method returns null
                    // even after the icon manager has processed the data.
                    CustomIconManager.getInstance().handleJson(json);
                    break;
                }
                case PacketId.ID_DATA_LIBRARY_MUL:
                    return LibraryDecoder.handleJson(json);

                case PacketId.ID_INIT_CACHE: {
                    InitCacheInfo icInfo = new InitCacheInfo(json);
                    return new HandledResult(bundle, null, icInfo);
                }

                case PacketId.ID_CONFIG_MENU:
                    return ConfigMenuDecoder.handleJson(json);
                case PacketId.ID_CONFIG_SEARCH:
                    return ConfigSearchDecoder.handleJson(json);

                case PacketId.ID_CONFIG_CHECK:
                    // json is null here only when the body did not start with '{' and was parsed
                    // as an array. That same text is parsed again with fastjson into ConfigNavInfo
                    // objects, while an object body gives a result with a null payload.
                    if (null == json)
                    {
                        List<ConfigNavInfo> infos = com.alibaba.fastjson.JSONArray.parseArray(content, ConfigNavInfo.class);
                        return new HandledResult(null, null, infos);
                    }
                    else
                    {
                        return new HandledResult(null, null, null);
                    }
                case PacketId.ID_CONFIG_COLUMN_MSG:
                    // When the object has a "code" key, the payload is null. Otherwise the text
                    // under "data" is parsed with fastjson and each entry is tagged with category
                    // "msg". The server and chance ids below repeat this with their own category
                    // names, and reassigning content only affects this local copy.
                    if (!json.has("code")) {
                        content = json.getString("data");
                        List<ColumnInfo> infosMsg = com.alibaba.fastjson.JSONArray.parseArray(content, ColumnInfo.class);
                        for (ColumnInfo columnInfo : infosMsg) {
                            columnInfo.setCategory("msg");
                        }
                        return new HandledResult(null, null, infosMsg);
                    }
                    else
                    {
                        return new HandledResult(null, null, null);
                    }
                case PacketId.ID_CONFIG_COLUMN_SERVER:
                    if (!json.has("code")) {
                        content = json.getString("data");
                        List<ColumnInfo> infosServer = com.alibaba.fastjson.JSONArray.parseArray(content, ColumnInfo.class);
                        for (ColumnInfo columnInfo : infosServer) {
                            columnInfo.setCategory("server");
                        }
                        return new HandledResult(null, null, infosServer);
                    }
                    else
                    {
                        return new HandledResult(null, null, null);
                    }
                case PacketId.ID_CONFIG_COLUMN_CHANCE:
                    if (!json.has("code")) {
                        content = json.getString("data");
                        List<ColumnInfo> infosChance = com.alibaba.fastjson.JSONArray.parseArray(content, ColumnInfo.class);
                        for (ColumnInfo columnInfo : infosChance) {
                            columnInfo.setCategory("chance");
                        }
                        return new HandledResult(null, null, infosChance);
                    }
                    else
                    {
                        return new HandledResult(null, null, null);
                    }
                case PacketId.ID_CONFIG_CHECK_SEARCH:
                    return new HandledResult(null, null, json);
                case PacketId.ID_ARTICLE: {
                    // Articles reuse the job guide list decoder.
                    JobGuideListInfo article = new JobGuideListInfo(json);
                    return new HandledResult(bundle,
                            null, article);
                }
                case PacketId.ID_MSG_LIST_2: {
                    MsgListInfo2 info2 = new MsgListInfo2(json);
                    return new HandledResult(null, null, info2);
                }

                default:
                    // For ids not matched above, any id greater than ID_REFRESH is treated like a
                    // login reply and returned raw under "login_result". The rest go through the
                    // cache path below.
                    if (protoId > PacketId.ID_REFRESH) {
                        bundle = new Bundle();
                        bundle.putString("login_result", content);
                        return new HandledResult(bundle, null,
                                null);
                    } else {

                        //对2000到2050的结果进行缓存，2030只缓存其中的css
                        if (protoId >= 2000 &&
                                protoId <= 2050) {
                            // For ID_DATA_STYLE, content is replaced by the "css" string, and
                            // optString does not throw when the key is missing. Both the cache and
                            // the returned "html" then hold that value only, not the full body. If
                            // the body was an array, json is null here and the resulting exception
                            // gives a null result.
                            if (protoId == PacketId.ID_DATA_STYLE) {
                                content = json.optString("css");
                            }
                            // Stored under the app package name and the packet id. For example, an
                            // unmatched id of 2050 that is not above ID_REFRESH is cached and 2051
                            // is not, but both still return the text under "html". If this throws
                            // SQLiteException, the catch below yields a null result instead of the
                            // bundle.
                            Utils.insertCache(MyApplication.getApplication().getPackageName(), protoId, content);
                        }

                        bundle = new Bundle();
                        bundle.putString("html", content);
                        return new HandledResult(bundle, null,
                                null);
                    }
            }
        } catch (JSONException e) {
            // Each catch only prints the stack trace and falls through to the null return, so
            // callers must cope with a null HandledResult.
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Reached after any caught exception and after the icon-refresh branch's break.
        return null;
    }

    @Override
    public HandledResult handle(InputStream content, Bundle requestInfo,
                                AbstractOperation operation) {
        // Stream bodies are not handled here.
        return null;
    }

    @Override
    public HandledResult handle(Object obj, Bundle requestInfo,
                                AbstractOperation operation) {
        // Object bodies likewise give a null result.
        return null;
    }

}
