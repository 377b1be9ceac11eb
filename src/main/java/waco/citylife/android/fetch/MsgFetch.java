/*
 * Polls the server for the logged-in user's pending messages, turns each JSON entry into a MsgBean
 * according to its MsgType, tallies system, chat and quiet counts, and writes the beans into local
 * SQLite tables. requestAync builds the request and attaches the callback from getCallback; on
 * server code 0 that callback runs parse, on -1 it logs in again synchronously and re-requests,
 * and otherwise it hands the code and mList to the caller's FetchCallback. parse holds mLock and
 * resets every per-batch field first, so the counters, id sets and list always describe only the
 * latest response. doSendBroadcast turns those counters into broadcasts. mTheadHandler starts
 * another request whenever it receives LOOP_THREAD_MSG.
 */
package waco.citylife.android.fetch;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.data.MsgChatCheckUtil;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.INetCallback;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.sqlite.SQLiterSyncFetcherImp;
import waco.citylife.android.table.ChatToSingleUserTable;
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.table.UserRecentlyContantTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.chat.voice.VoiceFileUtil;
import waco.citylife.android.ui.activity.friend.FriActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.VersionUtil;

/**
 * 获取消息列表 2.2.0+
 */
public class MsgFetch extends BaseFetch {
    private static final String TAG = "MsgFetch";
    /** 解析结果集合 */
    List<MsgBean> mList = new ArrayList<MsgBean>();
    /** 系统消息个数 */
    public int mSystemMsgCount = 0;
    /** 普通聊天消息个数 */
    public int mChatMsgCount = 0;
    /** 静音聊天消息个数 */
    public int mQuietMsgCount = 0;
    /** 订单消息提示内容拿出来 */
    public String mNotifyMsgstr;
    /** 消息发送者的备注名 */
    public String mRemarkName;

    /**
     * Held for all of parse, so clearing and refilling the list, counters and id sets happen as
     * one unit; getList returns the same list without taking this lock.
     */
    private final Object mLock = new Object();
    /** 是否是拒绝加为好友消息 */
    private boolean mIsRejectFriends = false;
    /** 获取当前版本号 */
    private int mVersonCode = VersionUtil.getVersionCode();
    /** 是未读意向订单标志位 */
    public boolean isIntentMsg = false;

    /**
     * MsgIDs of chat-type entries (1, 6, 7, 8, 10, 14, 17) in the latest batch; as a HashSet, a
     * repeated MsgID is kept once. Cleared at the start of every parse.
     */
    public Set<Integer> chatMsgIdContainer = new HashSet<Integer>();

    /**
     * MsgIDs of every other entry in the latest batch, including types this class has no case for.
     */
    public Set<Integer> sysMsgIdContainer = new HashSet<Integer>();
    public String sameMsgBean;
    public String BUY_ORDER_MSG = "IsBuyOrderMsg";

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * handleMessage and the request it starts run on that thread.
     */
    public MsgFetch() {
        mTheadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 收到循环消息后再次请求
                if (msg.what == LOOP_THREAD_MSG) {
                    // Whoever posts LOOP_THREAD_MSG must put a FetchCallback in obj; anything else
                    // makes this cast throw.
                    FetchCallback callback = (FetchCallback) msg.obj;
                    requestAync(callback);
                }
            }
        };
    }

    @Override
    protected void parse(JSONObject json) throws Exception {
        // Even the early returns below leave the per-batch state reset, so a skipped batch yields
        // an empty list and zero counts for the callback.
        synchronized (mLock) {
            mList.clear();
            chatMsgIdContainer.clear();
            sysMsgIdContainer.clear();
            isIntentMsg = false;
            mSystemMsgCount = 0;
            mChatMsgCount = 0;
            mQuietMsgCount = 0;
            mNotifyMsgstr = "";
            // With no logged-in user nothing is parsed; the raw response is only saved under
            // key_again_receive_msg.
            if (!UserSessionManager.isLogin()) {
                SharePrefs.set(SystemConst.appContext, "key_again_receive_msg", json.toString());
                return;
            }
            // getJSONArray throws if MsgList is missing; the exception leaves parse, is caught in
            // getCallback, and the caller's callback is then not invoked.
            JSONArray msgarr = json.getJSONArray("MsgList");
            String str = msgarr.toString();
            // Compares the array's text with the copy saved after the last stored batch; the
            // default "a" can never equal a JSON array's text, so the first batch is always
            // processed, and an identical repeat returns with the list empty.
            String s = SharePrefs.get(SystemConst.appContext, "key_msg_keep_unique", "a");
            if (s.equals(str)) {
                return;
            }
            final int ilen = msgarr.length();
            // No exception is caught inside this loop, so one entry whose Msg is not valid JSON
            // aborts the whole batch before anything is written to SQLite or remembered.
            for (int i = 0; i < ilen; i++) {
                JSONObject json2 = msgarr.getJSONObject(i);
                LogUtil.i(TAG, "json = " + json2);
                MsgBean msg = new MsgBean();
                // The opt getters give 0 or an empty string for missing keys, so absent fields
                // never throw here.
                msg.FromUID = json2.optInt("FromUID");
                msg.Msg = json2.optString("Msg");
                msg.CreateDate = json2.optLong("CreateDate");
                msg.MsgType = json2.optInt("MsgType");
                msg.MsgID = json2.optInt("MsgID");
                msg.Nickname = json2.optString("Nickname");
                msg.IconPicUrl = json2.optString("IconPicUrl");
                msg.Constellation = json2.optInt("Constellation");
                msg.Age = json2.optInt("Age");
                msg.Sex = json2.optInt("Sex");
                msg.ExtensionsData = json2.optString("ExtensionsData");
                msg.PopularityNum = json2.optInt("PopularityNum");
                msg.WealthNum = json2.optInt("WealthNum");
                msg.ToUID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
                // Type 9 always gets FromUID 10000 and takes sex and age from the local friend
                // record for that id; server nickname and icon are kept when present and filled
                // from that record only when empty.
                if (msg.MsgType == 9) {
                    if (msg.MsgType == 9) {
                        msg.FromUID = 10000;
                    }
                    FriendChatBean mInfo = UserTable.searchFriendInfo(SystemConst.appContext, String.valueOf(msg.FromUID));
                    if (StringUtil.isEmpty(msg.Nickname)) {
                        msg.Nickname = mInfo.Nickname;
                    }
                    if (StringUtil.isEmpty(msg.IconPicUrl)) {
                        msg.IconPicUrl = mInfo.IconPicUrl;
                    }
                    msg.Sex = mInfo.Sex;
                    msg.Age = mInfo.Age;
                }
                msg.ToUID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
                // This chat/system split must match the routing in insertDataToSQLite. Types above
                // 17 always go into the system set here, even when the default branch below counts
                // them as chat.
                if ((msg.MsgType == 1) || (msg.MsgType == 6) || (msg.MsgType == 7) || (msg.MsgType == 8) || (msg.MsgType == 10) || (msg.MsgType == 14)
                        || (msg.MsgType == 17)) {
                    chatMsgIdContainer.add(msg.MsgID);
                } else {
                    sysMsgIdContainer.add(msg.MsgID);
                }
                LogUtil.v(TAG, "----------------聊天消息容器size=" + chatMsgIdContainer.size() + "----------------系统消息容器size=" + sysMsgIdContainer.size());
                // Most cases parse msg.Msg again as nested JSON, overwrite the sender fields from
                // it and then replace Msg with the display text; new JSONObject throws if Msg is
                // not JSON text.
                switch (msg.MsgType) {
                    case 0://本地系统消息，欢迎消息
                        mSystemMsgCount++;
                        break;
                    // Friend chat text. A remark name stored for the sender takes priority over
                    // the nickname sent by the server; the same rule is used in cases 4, 5, 6, 7,
                    // 10, 11 and 14.
                    case 1: {
                        JSONObject Json2 = new JSONObject(msg.Msg);
                        msg.Age = Json2.optInt("FriendAge");
                        msg.FromUID = Json2.optInt("FriendID");
                        msg.IconPicUrl = Json2.optString("FriendIconUrl");
                        mRemarkName = searchRemarkName(msg.FromUID);
                        LogUtil.v(TAG, "----1--mremarkname = " + mRemarkName);
                        if (StringUtil.isEmpty(mRemarkName)) {
                            msg.Nickname = Json2.optString("FriendNickName");
                        } else {
                            msg.Nickname = mRemarkName;
                        }
                        msg.Sex = Json2.optInt("FriendSex");
                        msg.Msg = Json2.optString("Text");
                        SharePrefs.set(SystemConst.appContext, "key_fromfri", 9);
                        // This one fixed greeting text is stored as already read, so it does not
                        // appear unread.
                        if ("我们已经是好友了，现在我们可以开始对话啦！".equals(msg.Msg)) {
                            msg.read = true;
                        }
                        mChatMsgCount++;
                        break;
                    }
                    // Friend request, counted as quiet; insertDataToSQLite later removes older
                    // type-2 rows for the same pair before storing it.
                    case 2: {
                        JSONObject Json2 = new JSONObject(msg.Msg);
                        msg.Age = Json2.optInt("FriendAge");
                        msg.FromUID = Json2.optInt("FriendID");
                        msg.IconPicUrl = Json2.optString("FriendIconUrl");
                        msg.Nickname = Json2.optString("FriendNickName");
                        msg.PopularityNum = Json2.optInt("FriendPopulatityNum");
                        msg.Sex = Json2.optInt("FriendSex");
                        msg.WealthNum = Json2.optInt("FriendWealthNum");
                        msg.Msg = Json2.optString("Text");
                        msg.TextPS = Json2.optString("TextPS");
                        msg.FriendPointsNum = Json2.optInt("FriendPointsNum");
                        mQuietMsgCount++;
                        // 请求加好友消息的相关处理

                        break;
                    }
                    // Outcome of a friend request. ReviewState 1 adds the sender to UserTable as a
                    // friend, and insertDataToSQLite then skips storing the message; any other
                    // state sets mIsRejectFriends.
                    case 3://针对加我为好友之后，我作出的操作
                    {
                        JSONObject Json2 = new JSONObject(msg.Msg);
                        msg.Age = Json2.optInt("FriendAge");
                        msg.FromUID = Json2.optInt("FriendID");
                        msg.IconPicUrl = Json2.optString("FriendIconUrl");
                        msg.Nickname = Json2.optString("FriendNickName");
                        msg.PopularityNum = Json2.optInt("FriendPopulatityNum");
                        msg.Sex = Json2.optInt("FriendSex");
                        msg.WealthNum = Json2.optInt("FriendWealthNum");
                        msg.ReviewState = Json2.optInt("ReviewState");
                        msg.Msg = Json2.optString("Text");
                        msg.FriendPointsNum = Json2.optInt("FriendPointsNum");
                        msg.TextPS = Json2.optString("TextPS");
                        if (msg.ReviewState == 1) {
                            FriendChatBean mBean = new FriendChatBean();
                            mBean.UID = msg.FromUID;
                            mBean.Nickname = msg.Nickname;
                            mBean.IconPicUrl = msg.IconPicUrl;
                            mBean.Sex = msg.Sex;
                            // 刷新与他人是否为好友的标志位
                            UserTable.insert(SystemConst.appContext, mBean);
                        } else {
                            mIsRejectFriends = true;
                        }
                        mQuietMsgCount++;// 针对加我为好友之后，我作出的操作
                        break;
                    }
                    // Gift message, counted as system. mNotifyMsgstr is overwritten by each gift
                    // or intent-order entry, so after the loop it holds the text of the last such
                    // entry in the batch.
                    case 4: {
                        JSONObject Json2 = new JSONObject(msg.Msg);
                        msg.FromUID = Json2.optInt("FriendID");
                        msg.IconPicUrl = Json2.optString("FriendIconUrl");
                        mRemarkName = searchRemarkName(msg.FromUID);
                        if (StringUtil.isEmpty(mRemarkName)) {
                            msg.Nickname = Json2.optString("FriendNickName");
                        } else {
                            msg.Nickname = mRemarkName;
                        }
                        msg.Sex = Json2.optInt("FriendSex");
                        msg.Msg = Json2.optString("Text");
                        msg.TextPS = Json2.optString("TextPS");
                        msg.GiftPicUrl = Json2.optString("GiftPicUrl");
                        // 收到礼物消息的相关处理

                        mSystemMsgCount++;
                        mNotifyMsgstr = msg.Msg;
                        break;
                    }
                    // Comment message. ObjectType is decided by QuanID: a missing key or 0 gives
                    // "Dynamic", a positive id gives "Quan", and a negative id leaves ObjectType
                    // unset.
                    case 5: {
                        JSONObject Json2 = new JSONObject(msg.Msg);
                        msg.DynamicID = Json2.optInt("DynamicID");
                        msg.FromUID = Json2.optInt("FriendID");
                        msg.IconPicUrl = Json2.optString("FriendIconUrl");
                        mRemarkName = searchRemarkName(msg.FromUID);
                        if (StringUtil.isEmpty(mRemarkName)) {
                            msg.Nickname = Json2.optString("FriendNickName");
                        } else {
                            msg.Nickname = mRemarkName;
                        }
                        msg.Sex = Json2.optInt("FriendSex");
                        msg.ReviewID = Json2.optInt("ReviewID");
                        msg.Msg = Json2.optString("ReviewMsg");
                        msg.ToReviewID = Json2.optInt("ToReviewID");
                        msg.ToReviewMsg = Json2.optString("ToReviewMsg");
                        msg.MsgUrl = Json2.optString("MsgUrl");
                        if (Json2.optInt("QuanID") == 0) {
                            msg.ObjectType = "Dynamic";
                        } else if (Json2.optInt("QuanID") > 0) {
                            msg.ObjectType = "Quan";
                        }
                        // 针对收到评论消息我的评论相关处理（包括我对别人的动态进行的，我的动态别人回复了）
                        mQuietMsgCount++;
                        break;
                    }
                    // Picture message; the picture URLs and the small picture's size come from the
                    // nested JSON.
                    case 6: {
                        JSONObject Json2 = new JSONObject(msg.Msg);
                        msg.SmallPicUrl = Json2.optString("SmallPicUrl");
                        msg.BigPicUrl = Json2.optString("BigPicUrl");
                        msg.SmallPicHeight = Json2.optInt("SmallPicHeight");
                        msg.SmallPicWidth = Json2.optInt("SmallPicWidth");
                        msg.Age = Json2.optInt("FriendAge");
                        msg.FromUID = Json2.optInt("FriendID");
                        msg.IconPicUrl = Json2.optString("FriendIconUrl");
                        mRemarkName = searchRemarkName(msg.FromUID);
                        if (StringUtil.isEmpty(mRemarkName)) {
                            msg.Nickname = Json2.optString("FriendNickName");
                        } else {
                            msg.Nickname = mRemarkName;
                        }
                        msg.Sex = Json2.optInt("FriendSex");
                        mChatMsgCount++;

                        break;
                    }
                    // Voice message. SmallPicWidth is forced to 1, and the file URL with its
                    // session placeholder filled in is passed to VoiceFileUtil along with the
                    // sender's voice folder.
                    case 7: {
                        JSONObject Json2 = new JSONObject(msg.Msg);
                        msg.FileUrl = Json2.optString("FileUrl");
                        msg.FileLen = Json2.optInt("FileLen");
                        msg.SmallPicWidth = 1;
                        msg.Age = Json2.optInt("FriendAge");
                        msg.FromUID = Json2.optInt("FriendID");
                        msg.IconPicUrl = Json2.optString("FriendIconUrl");
                        mRemarkName = searchRemarkName(msg.FromUID);
                        if (StringUtil.isEmpty(mRemarkName)) {
                            msg.Nickname = Json2.optString("FriendNickName");
                        } else {
                            msg.Nickname = mRemarkName;
                        }
                        msg.Sex = Json2.optInt("FriendSex");
                        String sessionID = SharePrefs.get(SystemConst.appContext, "key_sessionID", "");
                        // The placeholder is filled only when a session id is stored; for example
                        // "...?s=[SessionID]" with session "abc" becomes "...?s=abc", and with no
                        // stored session the placeholder stays in the URL.
                        if (!TextUtils.isEmpty(sessionID)) {
                            msg.FileUrl = msg.FileUrl.replace("[SessionID]", sessionID);
                        }
                        // 拉取完语音列表 及时下载下来
                        VoiceFileUtil.WriteVoiceFileFroomService(msg, SystemConst.getVoiceChildFolder(msg.FromUID));
                        mChatMsgCount++;
                        break;
                    }
                    // Only counted: no nested JSON is parsed, so Msg and the sender fields stay as
                    // they came in the top-level entry.
                    case 8:
                        mChatMsgCount++;
                        break;
                    // Assistant message. The nickname is always replaced by a fixed name,
                    // overriding anything filled in from the friend table above.
                    case 9:
                        // 系统小秘书消息
                        msg.Nickname = "夜都市小秘书";
                        JSONObject Json2 = new JSONObject(msg.Msg);
                        msg.Msg = Json2.optString("Text");
                        mQuietMsgCount++;
                        break;
                    case 10:
                        // Location message. Missing ALat or ALng give NaN from optDouble.
                        JSONObject jsonLng = new JSONObject(msg.Msg);
                        msg.Lat = jsonLng.optDouble("ALat");
                        msg.Lng = jsonLng.optDouble("ALng");
                        msg.Age = jsonLng.optInt("FriendAge");
                        msg.FromUID = jsonLng.optInt("FriendID");
                        msg.IconPicUrl = jsonLng.optString("FriendIconUrl");
                        mRemarkName = searchRemarkName(msg.FromUID);
                        if (StringUtil.isEmpty(mRemarkName)) {
                            msg.Nickname = jsonLng.optString("FriendNickName");
                        } else {
                            msg.Nickname = mRemarkName;
                        }
                        msg.Sex = jsonLng.optInt("FriendSex");
                        msg.LocationDesc = jsonLng.optString("LocationDesc");
                        // Msg is rebuilt as one string; for example Lat 1.5, Lng 2.5 and
                        // description "X" give "lat:1.5lng:2.5locades:X".
                        msg.Msg = "lat:" + msg.Lat + "lng:" + msg.Lng + "locades:" + msg.LocationDesc;
                        mChatMsgCount++;
                        break;
                    // Like message; ObjectType, ObjectID and ObjectPicID come straight from the
                    // nested JSON.
                    case 11: {
                        // 点赞消息
                        JSONObject jsonLike = new JSONObject(msg.Msg);
                        msg.FromUID = jsonLike.optInt("FriendID");
                        msg.IconPicUrl = jsonLike.optString("FriendIconUrl");
                        mRemarkName = searchRemarkName(msg.FromUID);
                        if (StringUtil.isEmpty(mRemarkName)) {
                            msg.Nickname = jsonLike.optString("FriendNickName");
                        } else {
                            msg.Nickname = mRemarkName;
                        }
                        msg.Sex = jsonLike.optInt("FriendSex");

                        msg.ObjectID = jsonLike.optInt("ObjectID");
                        msg.Msg = jsonLike.optString("Text");
                        msg.TextPS = jsonLike.optString("TextPS");
                        msg.ObjectType = jsonLike.optString("ObjectType");
                        msg.ObjectPicID = jsonLike.optInt("ObjectPicID");
                        mQuietMsgCount++;
                        break;
                    }
                    // Intent-order reminder, counted as system; the buyer id is reused as FromUID
                    // and isIntentMsg marks the batch.
                    case 12: {
                        // 意向订单提醒
                        JSONObject jsonIntent = new JSONObject(msg.Msg);
                        // The nested JSON is copied before Msg is overwritten with its Text on the
                        // next line.
                        msg.ExtensionsData = msg.Msg; // 存储提示类型
                        msg.Msg = jsonIntent.optString("Text"); // 存储提示内容
                        msg.BuyerID = jsonIntent.optInt("BuyerID");
                        msg.FromUID = msg.BuyerID; // 存储意向订单ID
                        mSystemMsgCount++;
                        mNotifyMsgstr = msg.Msg;
                        isIntentMsg = true;
                        break;
                    }

                    // Shared item. The four share fields are joined with ";", so title T, content
                    // C, url U and picture P give "T;C;U;P", and all four missing gives ";;;".
                    case 14: {
                        // 分享商品
                        JSONObject ShareObj = new JSONObject(msg.Msg);
                        msg.FromUID = ShareObj.optInt("FriendID");
                        msg.IconPicUrl = ShareObj.optString("FriendIconUrl");
                        mRemarkName = searchRemarkName(msg.FromUID);
                        if (StringUtil.isEmpty(mRemarkName)) {
                            msg.Nickname = ShareObj.optString("FriendNickName");
                        } else {
                            msg.Nickname = mRemarkName;
                        }
                        msg.Age = ShareObj.optInt("FriendAge");
                        msg.Sex = ShareObj.optInt("FriendSex");
                        String sharetitle = ShareObj.optString("ShareTitle");
                        String sharecontent = ShareObj.optString("ShareContent");
                        String shareurl = ShareObj.optString("ShareUrl");
                        String sharepic = ShareObj.optString("SharePic");
                        msg.Msg = ShareObj.optString("Text");
                        String extDate = new StringBuilder().append(sharetitle).append(";").append(sharecontent).append(";").append(shareurl)
                                .append(";").append(sharepic).toString();
                        msg.ExtensionsData = extDate;
                        mChatMsgCount++;
                        break;
                    }

                    // Circle-join message. The server nickname is used as is, with no remark-name
                    // lookup.
                    case 15: {
                        // 入圈异步消息
                        JSONObject joinCircleJson = new JSONObject(msg.Msg);
                        msg.FromUID = joinCircleJson.optInt("FriendID");
                        msg.Nickname = joinCircleJson.optString("FriendNickName");
                        msg.IconPicUrl = joinCircleJson.optString("FriendIconUrl");
                        msg.Sex = joinCircleJson.optInt("FriendSex");

                        msg.Msg = joinCircleJson.optString("Text");
                        msg.TextPS = joinCircleJson.optString("TextPS");
                        msg.QuanID = joinCircleJson.optInt("QuanID");
                        mQuietMsgCount++;
                        break;
                    }
                    // Circle announcement. FromUID is not taken from the nested JSON, so it keeps
                    // the top-level value.
                    case 16: {
                        // 圈公告异步消息
                        JSONObject circleTipJson = new JSONObject(msg.Msg);
                        msg.IconPicUrl = circleTipJson.optString("IconUrl");
                        msg.Msg = circleTipJson.optString("Text");
                        msg.QuanID = circleTipJson.optInt("QuanID");
                        msg.ActionURL = circleTipJson.optString("ActionURL");
                        LogUtil.v(TAG, "---msgfetch---bean.iconpicurl="+msg.IconPicUrl);

                        mQuietMsgCount++;
                        break;
                    }

                    // Circle gift. FileUrl holds the gift picture URL rather than a file, and
                    // ExtensionsData holds the gift's message text.
                    case 17: {

                        JSONObject cirGift = new JSONObject(msg.Msg);
                        msg.FromUID = cirGift.optInt("FriendID");
                        msg.Nickname = cirGift.optString("FriendNickName");
                        msg.IconPicUrl = cirGift.optString("FriendIconUrl");
                        msg.Sex = cirGift.optInt("FriendSex");
                        msg.Age = cirGift.optInt("FriendAge");
                        msg.Msg = cirGift.optString("GiftSendContent");
                        msg.ExtensionsData = cirGift.optString("GiftSendMsg");
                        msg.FileUrl = cirGift.optString("GiftPicUrl");
                        mChatMsgCount++;
                        break;

                    }
                    // 高版本类型消息提示
                    default:

                        // Types with no case here (13 and anything above 17) keep the whole raw
                        // entry in ExtensionsData. Senders up to 10000 count as system with no
                        // nested parsing; higher senders count as chat and their nested JSON is
                        // parsed for profile fields.
                        msg.ExtensionsData = json2.toString();
                        if (msg.FromUID <= 10000) {
                            msg.Msg = "新消息类型";
                            mSystemMsgCount++;
                        } else {

                            JSONObject cirGift = new JSONObject(msg.Msg);
                            msg.IconPicUrl = cirGift.optString("FriendIconUrl");
                            msg.Nickname = cirGift.optString("FriendNickName");
                            msg.Age = cirGift.optInt("FriendAge");
                            msg.Sex = cirGift.optInt("FriendSex");
                            msg.Msg = "新消息类型";
                            mChatMsgCount++;

                        }
                        LogUtil.i(TAG, "---------收到高版本的消息类型");
                        break;

                }
                // Every entry is added, including unknown types and ones that insertDataToSQLite
                // will skip.
                mList.add(msg);
            }
            // DB
            insertDataToSQLite();
            // Saved only after the SQLite writes, which catch their own errors, so this point is
            // reached unless the parsing loop threw; an identical list next time is then skipped.
            SharePrefs.set(SystemConst.appContext, "key_msg_keep_unique", str);
        }
    }

    // 普通回调逻辑处理
    public interface FetchCallback {
        /**
         * errorCode is the code parsed from the server response; list is the live mList, which the
         * next parse clears and refills.
         */
        public void callback(int errorCode, List<MsgBean> list);
    }

    /**
     * Runs parse and then broadcasts the result; the broadcasts go through SystemConst.appContext,
     * not the passed context.
     */
    public void doTestPase(JSONObject json, Context mContext) throws Exception {
        parse(json);
        doSendBroadcast(SystemConst.appContext);
    }

    /**
     * Sends broadcasts based on the counts from the last parse. The index j stays 0, so ID and
     * IconUrl always come from the first entry in the list, even when that entry is not a chat
     * message.
     */
    private void doSendBroadcast(Context mContext) {
        Intent mIntent = new Intent();
        int i = 0, j = 0;
        if (mChatMsgCount > 0) {
            LogUtil.i(TAG, "getlist 个数 =" + getList().size());
            // Chat count is positive but the list is empty: returns before any system or
            // count-changed broadcast is sent.
            if (getList().size() == 0) {
                return;
            }
            // Also stores the first entry's sender in a static field on FriActivity.
            FriActivity.mMsgId = getList().get(j).FromUID;
            mIntent.putExtra("ID", getList().get(j).FromUID);
            mIntent.putExtra("IconUrl", getList().get(j).IconPicUrl);
            mIntent.putExtra("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.CHAT", mChatMsgCount);
            mContext.sendBroadcast(mIntent.setAction("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.CHAT"));
        }

        // A positive count means parse added at least one entry, so get(0) has an element. The
        // same Intent is reused, so this broadcast also carries the chat extras when the chat
        // branch ran.
        if (mSystemMsgCount > 0) {
            // 如果是系统消息
            if (getList().get(j).MsgType == 0) {
                SystemConst.appContext.sendBroadcast(new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
            }
            mIntent.putExtra("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.SYS", mSystemMsgCount);
            mContext.sendBroadcast(mIntent.setAction("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.SYS"));
        }

        // Sent once whenever either count is positive, after the type-specific broadcasts.
        if (mChatMsgCount > 0 || mSystemMsgCount > 0)
            mContext.sendBroadcast(new Intent().setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED"));

        i = (++i);

    }

    @Override
    public void request(Handler handle) {
    }

    /**
     * Handler whose only action is to call requestAync again when it receives LOOP_THREAD_MSG.
     */
    Handler mTheadHandler;
    /**
     * The message `what` that the handler treats as a request to poll again; obj must carry the
     * FetchCallback.
     */
    final int LOOP_THREAD_MSG = 102;
    /**
     * Set while a re-login after an expired session is in progress, so another response that
     * arrives meanwhile does not start a second login.
     */
    boolean hadLogin = false;

    /**
     * mParam is cleared first so no key from an earlier request is sent. The session id and
     * ActionType 2 are serialized by getParams into the ReqMsg value, and the response reaches the
     * callback built by getCallback(pull).
     */
    public void requestAync(final FetchCallback pull) {
        mParam.clear();
        String sessionid = UserSessionManager.getSessionID();
        mParam.put("SessionID", sessionid);
        mParam.put("ActionType", String.valueOf(2));
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("http://api.server.example/API/");
        parse.appendRegion("User").appendRegion("GetMsgList2_2_0");
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        transfer.setCallBack(getCallback(pull));
        transfer.requestSync();

    }

    /**
     * Logs in again only when a user is logged in and LoginType is 0, using the account and
     * password saved in preferences; the initial true is replaced by the login result, and every
     * other case returns false.
     */
    private boolean SyncLoginTask() {
        LogUtil.v("BaseUserFetcher", "START　A TASK FOR LOGIN.");
        boolean isExecute = false;
        if (UserSessionManager.isLogin()) {
            switch (UserSessionManager.LoginType) {
                // UID Normal type
                case 0:
                    isExecute = true;
                    String account = SharePrefs.get(SystemConst.appContext, "account", "");
                    String password = SharePrefs.get(SystemConst.appContext, "password", "");
                    SimpleLoginFetch sLogin = new SimpleLoginFetch();
                    isExecute = sLogin.requestSyncResult(account, password);
                    break;
                default:
                    break;
            }
        }
        return isExecute;
    }

    /**
     * Negative transport status returns without calling pull. Otherwise the code is read from
     * mErrorCode after getErrorInfo: 0 parses the batch, -1 tries a re-login, and any other code
     * is passed to pull with whatever mList still holds from the last parse.
     */
    private INetCallback getCallback(final FetchCallback pull) {
        return new INetCallback() {

            @Override
            public void callback(int status, String result) {
                try {
                    int errorCode = status;
                    if (errorCode < 0)
                        return;
                    final JSONObject json = getErrorInfo(result);
                    int parseCode = mErrorCode;

                    if (parseCode == 0) {
                        parse(json);
                    } else if (parseCode == -1) { // session过期,进行重新登录
                        // Only the first expired-session response performs the login; the flag is
                        // cleared again whether the login succeeds or fails.
                        if (!hadLogin) { // 因为这里会依据服务器什么时候返回结果,所以进行定义变量,来控制进入完成的登录后,等待服务器返回的数据
                            hadLogin = true;
                            if (UserSessionManager.isLogin()) {
                                boolean isLoginSuccess = SyncLoginTask(); // session过期,进行重新登录成功,重新获取数据
                                if (isLoginSuccess) { // 如果重新登录成功,再次获取.
                                    hadLogin = false;
                                    if (mParam.containsKey("SessionID")) {
                                        mParam.remove("SessionID");
                                        mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID()));
                                    }
                                    // The repeated request's callback reports to pull, so
                                    // returning here keeps pull from being called twice for one
                                    // poll.
                                    requestAync(pull);
                                    return;
                                } else { // 如果重新登录失败,把hadLogin重新设置成false
                                    // A failed re-login falls through and pull receives -1 with
                                    // the current list.
                                    hadLogin = false;
                                }
                            }
                        }

                    }
                    pull.callback(parseCode, mList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns the live list rather than a copy; its contents are replaced by the next parse.
     */
    public List<MsgBean> getList() {
        return mList;
    }

    /**
     * 根据ID查找备注名
     */
    public String searchRemarkName(int fromUid) {
        // The result is only used as a nickname when it is non-empty; callers fall back to the
        // server's nickname otherwise.
        FriendChatBean mInfo = UserTable.searchFriendInfo(SystemConst.appContext, String.valueOf(fromUid));
        return mInfo.RemarkName;
    }

    /**
     * Routes each parsed bean: system-like types go to MsgTable, chat types go to
     * ChatToSingleUserTable, and both update the recent-contact table. The inner try keeps one
     * failing row from stopping the rest, and the finally closes the database even after an error.
     */
    private void insertDataToSQLite() {
        SQLiteDatabase db = null;
        try {
            db = SQLiterSyncFetcherImp.getHelper();
            for (MsgBean msgBean : mList) {
                try {
                    // For types above 17 the sender decides the table: below 10000 goes here,
                    // above 10000 goes to the chat branch, and exactly 10000 matches neither, so
                    // it is not stored. Type 13 matches neither branch either.
                    if (msgBean.MsgType == 0
                            || msgBean.MsgType == 2 // 请求加你为好友
                            || msgBean.MsgType == 3 || msgBean.MsgType == 4 || msgBean.MsgType == 5 || msgBean.MsgType == 9 // 陌生人小秘书消息
                            || msgBean.MsgType == 11 // 点赞消息
                            || msgBean.MsgType == 12
                            || msgBean.MsgType == 15
                            || msgBean.MsgType == 16
                            || (msgBean.MsgType > 17 && msgBean.FromUID < 10000))
                    {

                        LogUtil.i(TAG, "--系统-msgType=" + msgBean.MsgType + "----extdata = " + msgBean.ExtensionsData + "---fromuid" + msgBean.FromUID + "--uid="
                                + msgBean.ToUID + "--reiendid ="+msgBean.frendId);
                        // An accepted friend request is not kept in the message list; parse has
                        // already added the sender to UserTable.
                        if (msgBean.MsgType == 3 && msgBean.ReviewState == 1) { // 处理如果接受别人为好友后,他人不需要存到消息列表
                            continue;
                        }

                        // Removes older type-2 rows between the same two users, so only the newest
                        // request from a sender remains.
                        if (msgBean.MsgType == 2) {
                            // 删除表中与该用户相关的MsgType=2的数据
                            MsgTable.DeleteMsgType2(msgBean.ToUID, msgBean.FromUID, SystemConst.appContext);
                        }
                        MsgTable.insert(db, msgBean);
                        // 更新最近联系表
                        insertBeanToUserRecentlyContact(db, msgBean);
                    }
                    else if ((msgBean.MsgType == 1) || (msgBean.MsgType == 6) || (msgBean.MsgType == 7) || (msgBean.MsgType == 8) || (msgBean.MsgType == 10) || (msgBean.MsgType == 14)
                            || (msgBean.MsgType == 17) || (msgBean.MsgType>17 && msgBean.FromUID > 10000)) {
                        LogUtil.i(TAG, "--好友-msgType=" + msgBean.MsgType + "----extdata = " + msgBean.ExtensionsData + "---fromuid" + msgBean.FromUID);

                        ChatToSingleUserTable.insert(db, msgBean);
                        if (msgBean.MsgType == 1) {
                            // For friend chat text, a non-empty result from the sensitive-word
                            // check adds an extra local row of type -100, marked as read, that
                            // holds the check result.
                            String result = MsgChatCheckUtil.getInstance(SystemConst.appContext).getChatSensitive(msgBean.Msg);
                            if (!StringUtil.isEmpty(result)) {
                                MsgBean tmpMsgBean = new MsgBean();
                                tmpMsgBean.FromUID = msgBean.FromUID;
                                tmpMsgBean.ToUID = msgBean.ToUID;
                                tmpMsgBean.Msg = result;
                                tmpMsgBean.read = true;
                                tmpMsgBean.isSend = msgBean.isSend;
                                tmpMsgBean.MsgType = -100;
                                // Stamped 2 later than the original so it sorts just after it; for
                                // example a message at 1000 gets a note at 1002.
                                tmpMsgBean.CreateDate = msgBean.CreateDate + 2;
                                LogUtil.e(TAG, "发现敏感信息:" + msgBean.Msg);
                                LogUtil.e(TAG, "checkResult:" + result);
                                ChatToSingleUserTable.insert(db, tmpMsgBean);
                            } else {
                                LogUtil.e(TAG, "未发现敏感信息");
                            }
                        }
                        // 更新最近联系表
                        insertBeanToUserRecentlyContact(db, msgBean);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The helper's database is closed after every batch, whether it succeeds or fails.
            if (db != null)
                db.close();
        }
    }

    /**
     * Inserts or updates the recent-contact row for this bean; used by both the system and the
     * chat branch.
     */
    private void insertBeanToUserRecentlyContact(SQLiteDatabase db, MsgBean msgBean) {
        UserRecentlyContantTable.InsertOrUpdate(db, msgBean);
    }

}
