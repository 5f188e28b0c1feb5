package com.valmefen.jobexpress.net;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;

import com.valmefen.jobexpress.application.MyApplication;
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

public class ApiJsonHandler implements Handleable {
    private static final String sTAG = "ApiJsonHandler";
    private static ApiJsonHandler sHandler = null;
    private LogUtil mLogger;

    private ApiJsonHandler() {
        mLogger = new LogUtil(sTAG, true);
    }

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
        int protoId = operation.getId();
        return processRawJsonData(content, protoId);
    }

    private HandledResult processRawJsonData(String content, int protoId) {
        JSONObject json = null;
        JSONArray jsonArray = null;
        try {
            if ('{' == content.trim().charAt(0)) {
                json = new JSONObject(content);
            } else {
                jsonArray = new JSONArray(content);
            }
            Bundle bundle = null;
            switch (protoId) {
                case 1001:
                case 4010000: {
                    bundle = new Bundle();
                    bundle.putString("login_result", content);
                    return new HandledResult(bundle, null,
                            null);
                }

                case 1002:
                case 1022:
                case 1023: {
                    bundle = new Bundle();
                    bundle.putString("html", content);
                    return new HandledResult(bundle, null, null);
                }
                case 1003: {
                    JobGuideDetailInfo jgdInfo = new JobGuideDetailInfo(json);
                    return new HandledResult(bundle,
                            null, jgdInfo);
                }
                case 1004: {
                    JobFairDetailInfo jfdInfo = new JobFairDetailInfo(json);
                    return new HandledResult(bundle,
                            null, jfdInfo);
                }
                case 1005: {
                    ResumeBaseInfo rc = new ResumeBaseInfo(json);
                    return new HandledResult(null, null, rc);
                }
                case 1006: {
                    ResumeIndexInfo rii = new ResumeIndexInfo(json);
                    MyApplication.getApplication().getAccountCache().checkAvatar(rii.avatarTime, rii.avatarUrl);
                    return new HandledResult(null, null, rii);
                }
                case 1007: {
                    UserInfo userInfo = new UserInfo(json);
                    MyApplication.getApplication().getAccountCache().checkBaseInfo(userInfo);
                    return new HandledResult(null, null, userInfo);
                }
                case 1008:
                    bundle = new Bundle();
                    bundle.putString("html", json.toString());
                    return new HandledResult(bundle, null, null);
                case 1009: {
                    //获取简历基本信息
                    ResumeBaseInfo baseInfo = new ResumeBaseInfo(json);
                    return new HandledResult(null, null, baseInfo);
                }
                case 1011: {
                    TeachinDetailInfo tdInfo = new TeachinDetailInfo(json);
                    return new HandledResult(bundle,
                            null, tdInfo);
                }
                case 1012: {
                    CampusRecruitDetailInfo rdInfo = new CampusRecruitDetailInfo(
                            json);
                    return new HandledResult(bundle,
                            null, rdInfo);
                }
                case 1013: {
                    CompDetailInfo compInfo = new CompDetailInfo(json);
                    return new HandledResult(bundle,
                            null, compInfo);
                }
                case 1014: {
                    ResumeManagerInfo listInfo = new ResumeManagerInfo(jsonArray);
                    return new HandledResult(bundle,
                            null, listInfo);
                }
                case 1015: {//获取用户账号基本信息
                    UserBaseInfo userBaseInfo = new UserBaseInfo(json);
                    return new HandledResult(null,
                            null, userBaseInfo);
                }
                case 1016: {
                    JobRecordListInfo jobRecordList = new JobRecordListInfo(json);
                    return new HandledResult(null, null, jobRecordList);
                }

                case 1017: {
                    AboutInfo about = new AboutInfo(json);
                    return new HandledResult(null, null, about);
                }
                case 1018:
                case 1024:
                    return new HandledResult(null, null, json.get("msg"));

                case 1019: {
                    PreferenceUtil.setCollegeId(MyApplication.getApplication(), json.getString("faculty"));
                    PreferenceUtil.setMajorId(MyApplication.getApplication(), json.getString("major"));
                    bundle = new Bundle();
                    bundle.putString("html", json.toString());
                    return new HandledResult(bundle, null, null);
                }
                case 1020:
                case 1021:
                case 1116: {
                    CollectionListInfo clistInfo = new CollectionListInfo(json);
                    return new HandledResult(null, null,
                            clistInfo);
                }
                case 1025: {
                    JobGuideCategoryInfo jdcInfo = new JobGuideCategoryInfo(json);
                    return new HandledResult(null, null,
                            jdcInfo);
                }
                case 1026: {
                    new PushSettingInfo(json);
                    bundle = new Bundle();
                    bundle.putString("html", content);
                    return new HandledResult(bundle, null, null);
                }
                case 1027: {
                    return LoginAllDecoder.handleJson(json);
                }
                case 1100: {
                    CampusReruitListInfo rInfo = new CampusReruitListInfo(json);
                    return new HandledResult(bundle,
                            null, rInfo);
                }
                case 1101: {
                    TeachinListInfo tInfo = new TeachinListInfo(json);
                    return new HandledResult(bundle,
                            null, tInfo);
                }
                case 1102: {
                    JobFairListInfo jfInfo = new JobFairListInfo(json);
                    return new HandledResult(bundle,
                            null, jfInfo);
                }
                case 1103: {
                    JobGuideListInfo jgInfo = new JobGuideListInfo(json);
                    return new HandledResult(bundle,
                            null, jgInfo);
                }
                case 1104:
                case 1120: {
                    JobRecommendedListInfo jrInfo = new JobRecommendedListInfo(json);
                    return new HandledResult(bundle,
                            null, jrInfo);
                }
                case 1105: {
                    JobInfo job = new JobInfo(json);
                    return new HandledResult(null, null, job);
                }
                case 1106: {
                    return AutoLoginDecoder.handleJson(json);
                }
                case 1107: {
                    PushMsgInfo pushMsg = new PushMsgInfo(json);
                    return new HandledResult(null, null, pushMsg);
                }
                case 1108:
                case 1109: {
                    IntentionInfo intentInfo = new IntentionInfo(json);
                    return new HandledResult(bundle,
                            null, intentInfo);
                }
                case 1110:
                case 1111: {
                    String ret = json.getString("msg");
                    bundle = new Bundle();
                    if (json.has("status")) {
                        bundle.putBoolean("status", json.getString("status").equals("1"));
                    }
                    return new HandledResult(bundle, null, ret);
                }
                case 1112: {
                    AppointInfo appointInfo = new AppointInfo(json);
                    return new HandledResult(bundle,
                            null, appointInfo);
                }
                case 1114:
                case 1115: {
                    GetStatusInfo gsInfo = new GetStatusInfo(json);
                    return new HandledResult(null, null, gsInfo);
                }
                case 1117: {
                    JobLectureListInfo jlInfo = new JobLectureListInfo(json);
                    return new HandledResult(bundle,
                            null, jlInfo);
                }
                case 1118: {
                    JobLectureDetailInfo jlcdInfo = new JobLectureDetailInfo(json);
                    return new HandledResult(bundle,
                            null, jlcdInfo);
                }
                case 1119: {
                    CalendarListInfo calendarListInfo = new CalendarListInfo(json);
                    return new HandledResult(null, null, calendarListInfo);
                }

                case 1200: {
                    ResumeTrainingListInfo trainListInfo = new ResumeTrainingListInfo(jsonArray);
                    return new HandledResult(null, null, trainListInfo);
                }
                case 1201: {
                    ResumeWorkExpListInfo workExpListInfo = new ResumeWorkExpListInfo(jsonArray);
                    return new HandledResult(null, null, workExpListInfo);
                }
                case 1202: {
                    ResumeEducationListInfo eduListInfo = new ResumeEducationListInfo(jsonArray);
                    return new HandledResult(null, null, eduListInfo);
                }
                case 1203: {
                    ResumeCertListInfo certListInfo = new ResumeCertListInfo(json);
                    return new HandledResult(null, null, certListInfo);
                }
                case 1204: {
                    ResumeItSkillsListInfo itSkillsListInfo = new ResumeItSkillsListInfo(json);
                    return new HandledResult(null, null, itSkillsListInfo);
                }
                case 1205: {
                    ResumeProExpListInfo proExpListInfo = new ResumeProExpListInfo(jsonArray);
                    return new HandledResult(null, null, proExpListInfo);
                }
                case 1206: {
                    ResumeLanguageListInfo languageListInfo = new ResumeLanguageListInfo(jsonArray);
                    return new HandledResult(null, null, languageListInfo);
                }
                case 1207: {
                    ResumeSchoolRewardsListInfo rewardsListInfo = new ResumeSchoolRewardsListInfo(jsonArray);
                    return new HandledResult(null, null, rewardsListInfo);
                }
                case 1208: {
                    ResumeAppendInfoListInfo appendInfoListInfo = new ResumeAppendInfoListInfo(jsonArray);
                    return new HandledResult(null, null, appendInfoListInfo);
                }
                case 1209: {
                    return new HandledResult(null, null, jsonArray);
                }
                case 1210: {

                    ResumeLabelUtil.decode(json);
                    if (ResumeLabelUtil.needUpdate()) {
                        ResumeLanguageMuiPacket packet = new ResumeLanguageMuiPacket(1211);
                        OperationDispatcher.getInstance().request(packet, null);
                    }
                    if (ResumeLabelUtil.needUpdateEn()) {
                        ResumeLanguageMuiPacket packet = new ResumeLanguageMuiPacket(1212);
                        OperationDispatcher.getInstance().request(packet, null);
                    }
                    return new HandledResult(null, null, json);
                }
                case 1211: {
                    ResumeLabelUtil.cacheDataZh(content);
                    return new HandledResult(null, null, json);

                }
                case 1212: {
                    ResumeLabelUtil.cacheDataEn(content);
                    return new HandledResult(null, null, json);

                }
                case 1213:
                    return new HandledResult(null, null, json);
                case 1214: {
                    MsgListInfo msgListInfo = new MsgListInfo(json);
                    return new HandledResult(null, null, msgListInfo);
                }
                case 1215: {
                    ResumeAppendInfoTitle appendInfoTitle = new ResumeAppendInfoTitle(jsonArray);
                    return new HandledResult(null, null, appendInfoTitle);
                }
                case 1216: {
                    long updatetime = json.optLong("updatetime");
                    return new HandledResult(bundle, null, updatetime);
                }
                case 1217:
                    return MsgTypeListDecoder.handleJson(json);
                case 1218:
                    return new HandledResult(null, null, new VersionInfo(json));
                case 1250:
                case 1300: {
                    ResumeTrainingInfo trainInfo = new ResumeTrainingInfo(json);
                    return new HandledResult(null, null, trainInfo);
                }
                case 1251:
                case 1301: {
                    ResumeWorkExpInfo workExpInfo = new ResumeWorkExpInfo(json);
                    return new HandledResult(null, null, workExpInfo);
                }
                case 1252:
                case 1302: {
                    ResumeEducationInfo eduInfo = new ResumeEducationInfo(json);
                    return new HandledResult(null, null, eduInfo);
                }
                case 1255:
                case 1305: {
                    ResumeProExpInfo proExpInfo = new ResumeProExpInfo(json);
                    return new HandledResult(null, null, proExpInfo);
                }
                case 1256:
                case 1306: {
                    ResumeLanguageInfo languageInfo = new ResumeLanguageInfo(json);
                    return new HandledResult(null, null, languageInfo);
                }
                case 1257:
                case 1307: {
                    ResumeSchoolRewardsInfo schoolRewardsInfo = new ResumeSchoolRewardsInfo(json);
                    return new HandledResult(null, null, schoolRewardsInfo);
                }
                case 1258:
                case 1308: {
                    ResumeAppendInfo appendInfo = new ResumeAppendInfo(json);
                    return new HandledResult(null, null, appendInfo);
                }
                case 2051: {
                    CustomIconManager.getInstance().handleJson(json);
                    break;
                }
                case 2052:
                    return LibraryDecoder.handleJson(json);

                case 2100: {
                    InitCacheInfo icInfo = new InitCacheInfo(json);
                    return new HandledResult(bundle, null, icInfo);
                }

                case 3000:
                    return ConfigMenuDecoder.handleJson(json);
                case 3002:
                    return ConfigSearchDecoder.handleJson(json);

                case 3003:
                    if (null == json)
                    {
                        List<ConfigNavInfo> infos = com.alibaba.fastjson.JSONArray.parseArray(content, ConfigNavInfo.class);
                        return new HandledResult(null, null, infos);
                    }
                    else
                    {
                        return new HandledResult(null, null, null);
                    }
                case 3004:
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
                case 3005:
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
                case 3006:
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
                case 3007:
                    return new HandledResult(null, null, json);
                case 4001: {
                    JobGuideListInfo article = new JobGuideListInfo(json);
                    return new HandledResult(bundle,
                            null, article);
                }
                case 4005: {
                    MsgListInfo2 info2 = new MsgListInfo2(json);
                    return new HandledResult(null, null, info2);
                }

                default:
                    if (protoId > 4010000) {
                        bundle = new Bundle();
                        bundle.putString("login_result", content);
                        return new HandledResult(bundle, null,
                                null);
                    } else {

                        //对2000到2050的结果进行缓存，2030只缓存其中的css
                        if (protoId >= 2000 &&
                                protoId <= 2050) {
                            if (protoId == 2030) {
                                content = json.optString("css");
                            }
                            Utils.insertCache(MyApplication.getApplication().getPackageName(), protoId, content);
                        }

                        bundle = new Bundle();
                        bundle.putString("html", content);
                        return new HandledResult(bundle, null,
                                null);
                    }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public HandledResult handle(InputStream content, Bundle requestInfo,
                                AbstractOperation operation) {
        return null;
    }

    @Override
    public HandledResult handle(Object obj, Bundle requestInfo,
                                AbstractOperation operation) {
        return null;
    }

}
