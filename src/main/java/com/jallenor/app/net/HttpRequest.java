/*
 * Builds and sends the app's calls to its server. Each static method assembles a url, usually a
 * fixed endpoint string followed by Constant.USER_LOCATION, and fills a parameter set whose "op"
 * entry names the server action. It then passes the url, the parameters, the caller's listener and
 * a new empty instance of the expected response class to HttpXRequest.post. Many methods read the
 * user id from Preferences at the moment of the call instead of taking it as an argument, and
 * getAppMsg also reads BaseApp.isRuningInFront. Plain text fields travel in HttpParams, while the
 * upload methods use AjaxParams so a File can be attached.
 */
package com.jallenor.app.net;

import android.text.TextUtils;
import android.util.Log;

import com.jallenor.app.BaseApp;
import com.jallenor.app.Constant;
import com.jallenor.app.Preferences;
import com.jallenor.app.bean.ActionDetail;
import com.jallenor.app.bean.ActionTypeStatus;
import com.jallenor.app.bean.ActivityJoinerList;
import com.jallenor.app.bean.AlbumPraise;
import com.jallenor.app.bean.AlbumShaiShaiList;
import com.jallenor.app.bean.Albumobj;
import com.jallenor.app.bean.AllFriendsUidInfo;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.CommentList;
import com.jallenor.app.bean.Doing;
import com.jallenor.app.bean.DoingStatus;
import com.jallenor.app.bean.EventCatStatus;
import com.jallenor.app.bean.EventListStatus;
import com.jallenor.app.bean.EventStatus;
import com.jallenor.app.bean.ExchangeGoodsDetail;
import com.jallenor.app.bean.ExchangeGoodsList;
import com.jallenor.app.bean.FeedListStatus;
import com.jallenor.app.bean.FriendStatus;
import com.jallenor.app.bean.HomeActivityList;
import com.jallenor.app.bean.HomeBannerData;
import com.jallenor.app.bean.HomePageData;
import com.jallenor.app.bean.Identify;
import com.jallenor.app.bean.Integral;
import com.jallenor.app.bean.InviteFriendStatus;
import com.jallenor.app.bean.LotteryResult;
import com.jallenor.app.bean.MallItem;
import com.jallenor.app.bean.MallListInfo;
import com.jallenor.app.bean.MyActionList;
import com.jallenor.app.bean.PicListStatus;
import com.jallenor.app.bean.PlayUserData;
import com.jallenor.app.bean.PointRecordStatus;
import com.jallenor.app.bean.PointsStatus;
import com.jallenor.app.bean.RebateData;
import com.jallenor.app.bean.RebateDefaultData;
import com.jallenor.app.bean.RebateGoodsListData;
import com.jallenor.app.bean.RebateMessageData;
import com.jallenor.app.bean.RebateOrderData;
import com.jallenor.app.bean.RebateSearchData;
import com.jallenor.app.bean.ReceiveRecord;
import com.jallenor.app.bean.RegisterStatus;
import com.jallenor.app.bean.RenPinStatus;
import com.jallenor.app.bean.SuperRankList;
import com.jallenor.app.bean.TaskAlbumData;
import com.jallenor.app.bean.TaskDetailBean;
import com.jallenor.app.bean.TaskListBean;
import com.jallenor.app.bean.TopicListStatus;
import com.jallenor.app.bean.Treasure;
import com.jallenor.app.bean.User;
import com.jallenor.app.bean.UserToken;
import com.jallenor.app.bean.VersionStatus;
import com.jallenor.app.bean.WeekRankHome;
import com.jallenor.app.bean.WelfareBannerData;
import com.jallenor.app.bean.WelfareData;
import com.jallenor.app.bean.WelfareMoneyDetailData;
import com.jallenor.app.bean.WelfareRecordList;
import com.jallenor.app.bean.WelfareSign;
import com.jallenor.app.bean.XinPlusMessage;
import com.jallenor.app.bean.XinplusConfig;
import com.jallenor.app.bean.Xuanyan;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * Has no fields, so no state is kept between calls apart from what Preferences and BaseApp hold.
 * Every method is static and returns void, so results reach the caller only through the listener.
 * In every method the type argument given to HttpXRequest and the class of the empty object passed
 * as the last argument are the same class. A new call should keep the two matched.
 */
public class HttpRequest {

	/**
	 * Posts a new account to the appregister action, and the answer is read as a RegisterStatus.
	 * Only the username is written to the debug log. The password fields go into the request but
	 * are never logged.
	 */
	public static void register(String username, String password, String reppassword,
			ResponseXListener listener) {
		// The server action is picked by the ac= query value. Constant.USER_LOCATION is appended
		// as text with no separator added here, so any extra query text must already start with
		// its own separator.
		String url = "http://api.backend.example/home/do.php?ac=appregister" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("username", username);
		params.put("password", password);
		params.put("password2", password);
		Log.d("httprequest", "register->username:" + username);
		new HttpXRequest<RegisterStatus>().post(url, params, listener, new RegisterStatus());
	}

	/**
	 * Asks the appinfo action for a short profile with op "getsimpleinfo". uid is a String here
	 * and is put unchanged, so the caller decides its format. The answer is read as a
	 * RegisterStatus, the same class that login and register use.
	 */
	public static void getSimpleInfo(String uid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appinfo" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", uid);
		params.put("op", "getsimpleinfo");
		Log.d("httprequest", "getSimpleInfo->uid:" + uid);
		new HttpXRequest<RegisterStatus>().post(url, params, listener, new RegisterStatus());
	}

	/**
	 * Sends both ids to the appim action with op "loadingim". Both ids are Strings that the caller
	 * supplies, and neither is read from Preferences. The answer is read as a RegisterStatus.
	 */
	public static void loadingIm(String uid, String tid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appim" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", uid);
		params.put("tid", tid);
		params.put("op", "loadingim");
		Log.d("httprequest", "loadingIm->uid:" + uid + "|tid:" + tid);
		new HttpXRequest<RegisterStatus>().post(url, params, listener, new RegisterStatus());
	}

	/**
	 * Sends no "op" field, so the action is chosen only by ac=applogin. The answer uses the same
	 * RegisterStatus class as register, so one handler can serve both calls.
	 */
	public static void login(String username, String password, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=applogin" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("username", username);
		params.put("password", password);
		Log.d("httprequest", "login->username:" + username);
		new HttpXRequest<RegisterStatus>().post(url, params, listener, new RegisterStatus());
	}

	/**
	 * Fetches a single album for the id that Preferences returns at call time. The int albumid
	 * becomes decimal text through concatenation, so 305 is sent as "305".
	 */
	public static void getalbumbyaid(int albumid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getalbumbyaid");
		params.put("albumid", "" + albumid);
		// The tag and text here match the log line in getShiShiPaiMingData. A filter on that text
		// also shows calls made from getalbumbyaid, comment and getComment.
		Log.d("rankdebug", "getShiShiPaiMingData uid->" + Preferences.getInstance().getUserId());
		new HttpXRequest<Albumobj>().post(url, params, listener, new Albumobj());
	}

	/**
	 * Posts a comment through the appcomment action. The pid and cid ints are sent as decimal
	 * text. Because "" + message turns a null reference into the four-letter text "null", a null
	 * message is still sent as a field. The answer is read as a WeekRankHome.
	 */
	public static void comment(int cid, int pid, String message, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appcomment" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "comment");
		params.put("pid", "" + pid);
		params.put("cid", "" + cid);
		params.put("message", "" + message);
		Log.d("rankdebug", "getShiShiPaiMingData uid->" + Preferences.getInstance().getUserId());
		new HttpXRequest<WeekRankHome>().post(url, params, listener, new WeekRankHome());
	}

	/**
	 * Lists the comments for pid through the same appcomment endpoint that comment uses, but with
	 * op "getcomment". The answer is read as a CommentList.
	 */
	public static void getComment(int pid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appcomment" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getcomment");
		params.put("pid", "" + pid);
		Log.d("rankdebug", "getShiShiPaiMingData uid->" + Preferences.getInstance().getUserId());
		new HttpXRequest<CommentList>().post(url, params, listener, new CommentList());
	}

	/**
	 * Asks the appsubject action for a rank with op "getmyrank". hot and classid are ints sent as
	 * decimal text; for example hot 1 and classid 20 go out as "1" and "20". refresh is put
	 * exactly as the caller gave it.
	 */
	public static void getShiShiPaiMingData(int classid, int hot, String refresh,
			ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appsubject" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getmyrank");
		params.put("hot", "" + hot);
		params.put("refresh", refresh);
		params.put("classid", "" + classid);
		Log.d("rankdebug", "getShiShiPaiMingData uid->" + Preferences.getInstance().getUserId());
		new HttpXRequest<WeekRankHome>().post(url, params, listener, new WeekRankHome());
	}

	/**
	 * Builds its url from Constant.API_APP_TOPIC rather than from a literal. The request holds
	 * only the stored uid, the op and classid.
	 */
	public static void getWeekRankHomeData(int classid, ResponseXListener listener) {
		String url = Constant.API_APP_TOPIC + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getweekrankhome");
		params.put("classid", "" + classid);
		new HttpXRequest<WeekRankHome>().post(url, params, listener, new WeekRankHome());
	}

	/**
	 * Both ids come from the caller as ints, and Preferences is not read here. idtype goes through
	 * "" + idtype, so a null idtype is sent as "null". reason is put unchanged.
	 */
	public static void report(int uid, int reportuid, String idtype,
			String reason, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "report");
		params.put("idtype", "" + idtype);
		params.put("reportuid", "" + reportuid);
		params.put("reason", reason);
		Log.d("httprequest", "report->uid:" + uid);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * Sends op "blacklist" for tid on the shared ac=app endpoint. deleteblack posts the same two
	 * ids to the same endpoint with op "deleteblack".
	 */
	public static void shield(int uid, int tid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "blacklist");
		params.put("tid", "" + tid);
		Log.d("httprequest", "shield->uid:" + uid);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * 获取首页最新数据
	 * 
	 * @param listener
	 */
	public static void getTopicZuiXinContent(int sid, String refresh, int type, int dateline,
			ResponseXListener<AlbumShaiShaiList> listener) {
		// Sends op "getalbumsbysid" with a dateline cursor. getTopicReMenContent sends the same
		// op, uid, type, refresh and sid, and puts "hot" where this method puts "dateline". That
		// one field is the only difference between the two requests. The log text is also reused
		// in getDaShenJIanDingTuWen.
		String url = Constant.API_APP_TOPIC + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getalbumsbysid");
		params.put("type", "" + type);
		params.put("dateline", "" + dateline);
		params.put("refresh", refresh);
		params.put("sid", "" + sid);
		Log.d("httprequest", "getTopicZuiXinContent->uid:" + Preferences.getInstance().getUserId());
		new HttpXRequest<AlbumShaiShaiList>().post(url, params, listener, new AlbumShaiShaiList());
	}

	/**
	 * 好友晒图
	 * 
	 * @param listener
	 */
	public static void getFriendAlbums(String refresh, int dateline,
			ResponseXListener<AlbumShaiShaiList> listener) {
		// Pages through albums with op "getfriendalbums". The int dateline is sent as text and
		// refresh is passed through unchanged. The stored user id fills uid.
		String url = Constant.API_APP_TOPIC + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getfriendalbums");
		params.put("dateline", "" + dateline);
		params.put("refresh", refresh);
		new HttpXRequest<AlbumShaiShaiList>().post(url, params, listener, new AlbumShaiShaiList());
	}

	/**
	 * 游戏晒图
	 * 
	 * @param listener
	 */
	public static void getGameAlbums(String refresh, int albumClik,
			ResponseXListener<AlbumShaiShaiList> listener) {
		// The albumClik argument goes out under the key "hot", so the server sees this value as
		// hot no matter what the parameter is called.
		String url = Constant.API_APP_TOPIC + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getgamealbums");
		params.put("hot", "" + albumClik);
		params.put("refresh", refresh);
		new HttpXRequest<AlbumShaiShaiList>().post(url, params, listener, new AlbumShaiShaiList());
	}

	/**
	 * 获取 大神，鉴定图文 内容
	 * 
	 * @param listener
	 */
	public static void getDaShenJIanDingTuWen(int classid, String refresh, int dateline,
			ResponseXListener<WeekRankHome> listener) {
		// Sends op "getalbumsbyclassid" and reads the answer as a WeekRankHome, not as the
		// AlbumShaiShaiList used by the other album lists nearby. The log line carries the text
		// "getTopicZuiXinContent", so in logs it cannot be told apart from that method's line.
		String url = Constant.API_APP_TOPIC + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getalbumsbyclassid");
		params.put("dateline", "" + dateline);
		params.put("refresh", refresh);
		params.put("classid", "" + classid);// 话题id
		Log.d("httprequest", "getTopicZuiXinContent->uid:" + Preferences.getInstance().getUserId());
		new HttpXRequest<WeekRankHome>().post(url, params, listener, new WeekRankHome());
	}

	/**
	 * 获取排行版数据
	 * 
	 * @param listener
	 */
	public static void getSuperRank(String classId, ResponseXListener<SuperRankList> listener) {
		// uid is a fixed literal here instead of the Preferences id, so this request sends the
		// same uid whoever is signed in. classId is a String and is put unchanged.
		String url = "http://api.backend.example/home/do.php?ac=appsubject" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "2");
		params.put("op", "getweekrank");
		params.put("classid", classId);
		new HttpXRequest<SuperRankList>().post(url, params, listener, new SuperRankList());
	}

	/**
	 * 获取首页热门数据
	 * 
	 * @param listener
	 */
	public static void getTopicReMenContent(int sid, String refresh, int type, int hot,
			ResponseXListener<AlbumShaiShaiList> listener) {
		// Sends the same op as getTopicZuiXinContent, with "hot" in place of "dateline". For sid
		// 9, type 1 and hot 0 the fields are sid "9", type "1" and hot "0", along with refresh and
		// the stored uid.
		String url = Constant.API_APP_TOPIC + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getalbumsbysid");
		params.put("type", "" + type);
		params.put("hot", "" + hot);
		params.put("refresh", refresh);
		params.put("sid", "" + sid);
		new HttpXRequest<AlbumShaiShaiList>().post(url, params, listener, new AlbumShaiShaiList());
	}

	/**
	 * 删除 或 忽略 好友
	 */
	public static void DeleteOrlgnoreFriend(int uid, int tid, ResponseXListener listener) {
		// One request serves both deleting and ignoring: op "ignorefriend" with uid and tid from
		// the caller. Its url comes from Constant.API_APP_DELETEFRIEND.
		String url = Constant.API_APP_DELETEFRIEND + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "ignorefriend");
		params.put("tid", "" + tid);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());

	}

	/**
	 * 好友页面快速打招呼
	 */
	public static void sayHello(int uid, String tid, ResponseXListener listener) {
		// tid is a String joined to "", so a null tid is sent as "null". uid comes from the
		// caller. executeSayHello posts the same op but takes uid from Preferences and reads the
		// answer as PlayUserData instead of BaseObject.
		String url = "http://api.backend.example/home/do.php?ac=appgame" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "sayhello");
		params.put("tid", "" + tid);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());

	}

	/**
	 * 移出黑名单
	 */
	public static void deleteblack(int uid, int tid, ResponseXListener listener) {
		// Undoes shield: it uses the same ac=app endpoint and the same uid and tid keys, with op
		// "deleteblack".
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "deleteblack");
		params.put("tid", "" + tid);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());

	}

	/**
	 * 获取邀请信息
	 */
	public static void integral(int uid, ResponseXListener listener) {
		// Sends op "getinvite" to the appinvite action. inviteCodeExchange uses the same endpoint
		// and the same Integral response class, so one handler can read both answers.
		String url = "http://api.backend.example/home/do.php?ac=appinvite" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "getinvite");
		new HttpXRequest<Integral>().post(url, params, listener, new Integral());
	}

	/**
	 * 邀请码兑换
	 */
	public static void inviteCodeExchange(int uid, String code, ResponseXListener listener) {
		// The code is put unchanged next to op "invitecredit". The answer is an Integral, the same
		// class as in integral, so the shape of the reply is the same for both.
		String url = "http://api.backend.example/home/do.php?ac=appinvite" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "invitecredit");
		params.put("code", code);
		new HttpXRequest<Integral>().post(url, params, listener, new Integral());
	}

	/**
	 * 获取全部话题
	 */
	public static void getTopic(int uid, ResponseXListener listener) {
		// Requests every subject with op "getallsubject" for the uid the caller passes in, and
		// logs that uid.
		String url = "http://api.backend.example/home/do.php?ac=appsubject" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "getallsubject");
		Log.d("httprequest", "getTopic->uid:" + uid);
		new HttpXRequest<TopicListStatus>().post(url, params, listener, new TopicListStatus());
	}

	/**
	 * 获取banner
	 */
	public static void getallbanner(ResponseXListener listener) {
		// Sends op "getallbanner" to API_APP_BANNER with USER_LOCATION appended, and reads the
		// answer as a TopicListStatus. executeAppBanner and executeWelfareBanner send the same op
		// to API_APP_BANNER without USER_LOCATION, and read the answer as HomeBannerData and
		// WelfareBannerData.
		String url = Constant.API_APP_BANNER + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getallbanner");
		new HttpXRequest<TopicListStatus>().post(url, params, listener, new TopicListStatus());
	}

	/**
	 * 初始化幸加对话
	 */
	public static void initIM(int uid, ResponseXListener listener) {
		// Sends op "imlogin" with the uid the caller passes in. The answer is read as a
		// RegisterStatus.
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "imlogin");
		Log.d("httprequest", "initIM->uid:" + uid);
		new HttpXRequest<RegisterStatus>().post(url, params, listener, new RegisterStatus());
	}

	/**
	 * Sends no uid at all. The list position travels as doid, and isRefresh is passed through
	 * under "refresh".
	 */
	public static void doingList(String isRefresh, int doid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("op", "doing");
		params.put("refresh", isRefresh);
		params.put("doid", "" + doid);
		new HttpXRequest<DoingStatus>().post(url, params, listener, new DoingStatus());
	}

	/**
	 * The value of eId goes out under the key "dateline". sort, sex and game are ints sent as
	 * decimal text, so 0 is sent as "0" and is not left out.
	 */
	public static void eventList(String isRefresh, int eId, int sort, int sex, int game,
			ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appevent" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("op", "listevent");
		params.put("refresh", isRefresh);
		params.put("dateline", "" + eId);
		params.put("sort", "" + sort);
		params.put("sex", "" + sex);
		params.put("game", "" + game);
		new HttpXRequest<EventListStatus>().post(url, params, listener, new EventListStatus());
	}

	/**
	 * Carries only op "listcat", so the answer does not depend on which user asks.
	 */
	public static void eventCatList(ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appevent" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("op", "listcat");
		new HttpXRequest<EventCatStatus>().post(url, params, listener, new EventCatStatus());
	}

	/**
	 * The stored user id is sent as "myid" and the event goes as "id". getActionDetail uses the
	 * same op but sends the user under "uid" and reads an ActionDetail.
	 */
	public static void getEvent(int eventId, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appevent" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("op", "event");
		params.put("id", "" + eventId);
		params.put("myid", "" + Preferences.getInstance().getUserId());
		new HttpXRequest<EventStatus>().post(url, params, listener, new EventStatus());
	}

	/**
	 * uid comes from the caller, so this request can list any user's friends. dateline is the
	 * paging cursor.
	 */
	public static void friendList(String isRefresh, int uid, int dateline,
			ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("dateline", "" + dateline);
		params.put("refresh", isRefresh);
		params.put("op", "friend");
		new HttpXRequest<FriendStatus>().post(url, params, listener, new FriendStatus());
	}

	/**
	 * The caller's uid is sent under the key "myid", not "uid", with op "requestfriend".
	 */
	public static void friendRequestList(int uid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("myid", "" + uid);
		params.put("op", "requestfriend");
		new HttpXRequest<FriendStatus>().post(url, params, listener, new FriendStatus());
	}

	/**
	 * Always sends "new" as "1" next to op "notice". The answer is read as a FriendStatus, the
	 * same class as the friend lists above.
	 */
	public static void getNoticeList(int uid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("new", "1");
		params.put("op", "notice");
		new HttpXRequest<FriendStatus>().post(url, params, listener, new FriendStatus());
	}

	/**
	 * Polls the appmsg action with op "request". The caller's uid is sent as "myid".
	 */
	public static void getAppMsg(int uid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appmsg" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("myid", "" + uid);
		// BaseApp.isRuningInFront is read when this line runs. true sends "1" and false sends "2",
		// so the field records whether the app was in front at the moment of the request.
		params.put("isfront", BaseApp.isRuningInFront ? "1" : "2");
		params.put("op", "request");
		new HttpXRequest<XinPlusMessage>().post(url, params, listener, new XinPlusMessage());
	}

	/**
	 * Sends op "getrplist" to Constant.API_APP_RENPIN. handleRP posts to the same base with op
	 * "updaterp".
	 */
	public static void getRenPinListInfo(int uid, ResponseXListener listener) {
		String url = Constant.API_APP_RENPIN + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "getrplist");
		new HttpXRequest<RenPinStatus>().post(url, params, listener, new RenPinStatus());
	}

	/**
	 * Changes one profile field through op "addinfo". Both the key and the value are written to
	 * the log under two tags, so any value passed here shows up in the debug log.
	 */
	public static void updateInfo(int uid, String key, String value, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "addinfo");
		params.put("key", key);
		params.put("value", value);
		Log.d("xinplus", "update info key: " + key + " -- value: " + value);
		Log.d("httprequest", "updateInfo->uid:" + uid + "key:" + key + " -- va lue:" + value);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * Sends many profile fields in one request with op "addinfoplus". When isCheckAvatar is false
	 * the "checkavatar" field is left out entirely; it is not sent as "0".
	 */
	public static void updateInfo(int uid, HashMap<String, String> maps, boolean isCheckAvatar,
			ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "addinfoplus");
		if (isCheckAvatar) {
			params.put("checkavatar", "1");
		}
		// The entries follow HashMap iteration order, which is not defined. Each key and value is
		// turned to text with toString, so a null key or value throws NullPointerException before
		// any request is made. An empty map sends only uid, op and, if it was set, checkavatar.
		// The map's entries are put after the fixed fields.
		Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = iter.next();
			Log.d("httprequest", "update info key: " + entry.getKey().toString() + " -- value: "
					+ entry.getValue().toString());
			params.put(entry.getKey().toString(), entry.getValue().toString());
		}
		Log.d("httprequest", "updateInfo->uid:" + uid);
		// This batch form reads the answer as a RegisterStatus, while the single-key updateInfo
		// reads a BaseObject. Handlers for the two forms therefore get different classes.
		new HttpXRequest<RegisterStatus>().post(url, params, listener, new RegisterStatus());
	}

	/**
	 * Asks whether an SMS may be sent to phone, with op "cansms". validateSmsCode later sends the
	 * same phone along with the received code. Nothing here forces that order.
	 */
	public static void sendSmsAvaliable(String phone, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appsms" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "cansms");
		params.put("phone", phone);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * Sends phone, code and op "smsverify" together with the stored user id. The answer is read as
	 * a BaseObject.
	 */
	public static void validateSmsCode(String phone, String code, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appsms" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("phone", phone);
		params.put("code", code);
		params.put("op", "smsverify");
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * The argument uid is the profile that is asked for, and myid is always the Preferences id.
	 * With a stored id of 7, getInfo(1, 42, l) sends uid "42", type "1" and myid "7".
	 */
	public static void getInfo(int type, int uid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("type", "" + type);
		params.put("myid", "" + Preferences.getInstance().getUserId());
		params.put("op", "info");
		Log.d("httprequest", "getInfo->uid:" + uid);
		new HttpXRequest<User>().post(url, params, listener, new User());
	}

	/**
	 * Posts a status message with op "adddoing". The uid and message come from the caller, and the
	 * answer is read as a Doing.
	 */
	public static void addDoing(int uid, boolean isMaopao, String message,
			ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appdoing" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "adddoing");
		// The boolean maps the other way round: isMaopao true sends "2" and false sends "1".
		params.put("maopao", !isMaopao ? "1" : "2");// 取值与 isMaopao 相反
		params.put("message", message);
		new HttpXRequest<Doing>().post(url, params, listener, new Doing());
	}

	/**
	 * The message is sent under "detail" and cid under "classid". qq and wx are put unchanged, so
	 * empty text is still sent.
	 */
	public static void addEvent(int uid, String username, int cid, String title, String message,
			String qq, String wx, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appevent" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("op", "addevent");
		params.put("uid", "" + uid);
		params.put("classid", "" + cid);
		params.put("username", username);
		params.put("title", title);
		params.put("detail", message);
		params.put("qq", qq);
		params.put("wx", wx);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * All three ids come from the caller: myid, the target uid and eid, each as decimal text.
	 */
	public static void addFriend(int myid, int uid, int eid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("myid", "" + myid);
		params.put("uid", "" + uid);
		params.put("eid", "" + eid);
		params.put("op", "addfriend");
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * Sends the installed versionCode as text and versionName unchanged with op "appupdate". The
	 * answer is read as a VersionStatus.
	 */
	public static void getStatusToUpdate(int versioncode, String versionName,
			ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("op", "appupdate");
		params.put("versionCode", "" + versioncode);
		params.put("versionName", versionName);
		new HttpXRequest<VersionStatus>().post(url, params, listener, new VersionStatus());
	}

	/**
	 * Uses AjaxParams instead of HttpParams because a File must be attached. Putting the File is
	 * the step that can raise FileNotFoundException, and the method passes that exception to its
	 * caller.
	 */
	public static void uploadAlbum(int sid, String albumname, File zipFile,
			ResponseXListener listener) throws FileNotFoundException {
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		AjaxParams params = new AjaxParams();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "uploadalbum");
		params.put("sid", "" + sid);
		// The file goes under the key "Filedata". Every upload in this class uses that same key.
		params.put("Filedata", zipFile);
		params.put("albumname", albumname);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * 提交鉴定图文
	 * 
	 * @param classid
	 *            图文ID
	 * @param albumname
	 *            图文描述
	 * @param zipFile
	 *            图片
	 * @throws FileNotFoundException
	 */
	public static void uploadJianDingTuWen(int classid, String albumname, File zipFile,
			ResponseXListener listener) throws FileNotFoundException {
		// Uses the same op "uploadalbum" as uploadAlbum but sends "classid" where uploadAlbum
		// sends "sid". uploadPlayFriendsAlbums sends neither of the two.
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		AjaxParams params = new AjaxParams();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "uploadalbum");
		params.put("classid", "" + classid);
		params.put("Filedata", zipFile);
		params.put("albumname", albumname);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * Sends uid, op, the file and albumname only. No sid or classid is attached to the album.
	 */
	public static void uploadPlayFriendsAlbums(int sid, String albumname, File zipFile,
			ResponseXListener listener) throws FileNotFoundException {
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		AjaxParams params = new AjaxParams();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "uploadalbum");
		params.put("Filedata", zipFile);
		params.put("albumname", albumname);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * 获取动态列表
	 */
	public static void getFeedListContent(String isRefresh, int dateline, int sort, int sex,
			int game, ResponseXListener<FeedListStatus> listener) {
		// Sends a fixed appversion text. executeAppHomePageData and executeAppHomeActivityData
		// repeat the same literal, so changing it in one place leaves the others as they were.
		// sort, sex and game are sent as decimal text.
		String url = "http://api.backend.example/home/do.php?ac=appfeed" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getfeedlist");
		params.put("refresh", isRefresh);
		params.put("dateline", "" + dateline);
		params.put("appversion", "0.2.1");
		params.put("sort", "" + sort);
		params.put("sex", "" + sex);
		params.put("game", "" + game);
		new HttpXRequest<FeedListStatus>().post(url, params, listener, new FeedListStatus());
	}

	/**
	 * 获取我的晒图
	 */
	public static void getMyPicContent(ResponseXListener<PicListStatus> listener) {
		// Sends only the stored uid and op "getshaishai". The answer is read as a PicListStatus.
		String url = "http://api.backend.example/home/do.php?ac=appfeed" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getshaishai");
		new HttpXRequest<PicListStatus>().post(url, params, listener, new PicListStatus());
	}

	/**
	 * 上传头像图册
	 * 
	 * @param listener
	 */
	public static void uploadTouXiangTuce(String albumname, File zipFile,
			ResponseXListener listener) throws FileNotFoundException {
		// Uses op "photoupload" rather than "uploadalbum", and the file goes under "Filedata" as
		// in the other uploads.
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		AjaxParams params = new AjaxParams();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "photoupload");
		params.put("Filedata", zipFile);
		params.put("albumname", albumname);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * 获取头像图册
	 * 
	 * @param listener
	 */
	public static void getTouXiangTuce(int uid, ResponseXListener<PicListStatus> listener)
			throws FileNotFoundException {
		// Lists the photos for the given uid with op "getphotos". getActivityAlbumData sends the
		// same op with "eventid" added.
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "getphotos");
		new HttpXRequest<PicListStatus>().post(url, params, listener, new PicListStatus());
	}

	/**
	 * 获取活动图册内容
	 * 
	 * @param listener
	 */
	public static void getActivityAlbumData(int uid, String eventId,
			ResponseXListener<PicListStatus> listener) throws FileNotFoundException {
		// eventId is a String here and is put unchanged. In uploadActivityAlbum it is an int, and
		// there it is left out when it is 0.
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("eventid", eventId);
		params.put("op", "getphotos");
		new HttpXRequest<PicListStatus>().post(url, params, listener, new PicListStatus());
	}

	/**
	 * Sends op "photoupload" with a file, the way uploadTouXiangTuce does, and adds an event id
	 * when one is given.
	 */
	public static void uploadActivityAlbum(String albumname, File zipFile, int eventId,
			ResponseXListener listener) throws FileNotFoundException {
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		AjaxParams params = new AjaxParams();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "photoupload");
		params.put("Filedata", zipFile);
		// An eventId of 0 means no event, so the field is left out. 12 is sent as "12". A negative
		// id is not 0, so it is sent.
		if (0 != eventId)
			params.put("eventid", "" + eventId);
		params.put("albumname", albumname);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	public static void getMyPicShaiListContent(String uid, ResponseXListener<AlbumShaiShaiList> listener) {
		// The argument uid goes out as "ouid", while "uid" is always the stored id. This lets the
		// stored user ask for another owner's album list.
		String url = "http://api.backend.example/home/do.php?ac=appfeed" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "getalbumlist");
		params.put("ouid", uid);
		new HttpXRequest<AlbumShaiShaiList>().post(url, params, listener, new AlbumShaiShaiList());
	}

	/**
	 * 点赞 or 取消点赞
	 * 
	 * @param albumid
	 *            图集ID
	 * @param listener
	 */
	public static void executePraiseFeed(String albumid, ResponseXListener<BaseObject> listener) {
		// The same request is sent whether the like is being added or removed. This method does
		// not choose between the two; it only sends op "clickalbum" with the album id.
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "clickalbum");
		params.put("albumid", albumid);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * 通过审核
	 * 
	 * @param classid 话题ID
	 * @param albumid
	 *            图集ID
	 */
	public static void executePassAlbum(int classid, String albumid,
			ResponseXListener<BaseObject> listener) {
		// Sends op "passalbum" with albumid and the int classid as text, from the stored user id.
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "passalbum");
		params.put("albumid", albumid);
		params.put("classid", "" + classid);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * 忽略
	 * 
	 * @param albumid
	 *            图集ID
	 */
	public static void executeIgnore(String albumid, ResponseXListener<BaseObject> listener) {
		// Uses the same appalbum endpoint as executePassAlbum but sends op "ignorealbum" and no
		// classid.
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "ignorealbum");
		params.put("albumid", albumid);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * 点赞人列表
	 * 
	 * @param albumid
	 *            图集ID
	 * @param listener
	 */
	public static void executePraisPeople(String albumid, ResponseXListener<AlbumPraise> listener) {
		// Sends no uid, only op "getalbumclick" and albumid. The answer is read as an AlbumPraise.
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getalbumclick");
		params.put("albumid", albumid);
		new HttpXRequest<AlbumPraise>().post(url, params, listener, new AlbumPraise());
	}

	/**
	 * 首页Banner数据
	 *
	 */
	public static void executeAppBanner(ResponseXListener<HomeBannerData> listener) {
		// Posts to Constant.API_APP_BANNER exactly as it is, with nothing appended. getallbanner
		// sends the same op with USER_LOCATION added.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getallbanner");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<HomeBannerData>().post(Constant.API_APP_BANNER, params, listener, new HomeBannerData());
	}

	/**
	 * 首页页面伙伴数据
	 * @param isRefresh
	 * @param dateline
	 * @param sort
	 * @param gender
	 * @param game
	 */
	public static void executeAppHomePageData(String isRefresh, int dateline,
			int sort, int gender, int game, ResponseXListener<HomePageData> listener) {
		// The gender argument goes out under the key "sex". The url is Constant.API_APP_USER plus
		// USER_LOCATION, the same as GetNearContent, which also uses op "getuserlist".
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getuserlist");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("refresh", isRefresh);
		params.put("dateline", "" + dateline);
		params.put("appversion", "0.2.1");
		params.put("sort", "" + sort);
		params.put("sex", "" + gender);
		params.put("game", "" + game);
		new HttpXRequest<HomePageData>().post(Constant.API_APP_USER + Constant.USER_LOCATION, params, listener, new HomePageData());
	}
	
	/**
	 * 首页活动数据
	 * @param isRefresh
	 * @param dateline
	 * @param sort
	 * @param game
	 * @param type
	 */
	public static void executeAppHomeActivityData(String isRefresh, int dateline,
			int sort, int game, int type, ResponseXListener<HomeActivityList> listener) {
		// Sends op "listevent" to the same appevent endpoint as eventList. It adds uid, appversion
		// and type, drops sex, and reads a HomeActivityList instead of an EventListStatus.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "listevent");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("refresh", isRefresh);
		params.put("dateline", "" + dateline);
		params.put("appversion", "0.2.1");
		params.put("sort", "" + sort);
		params.put("type", "" + type);
		params.put("game", "" + game);
		new HttpXRequest<HomeActivityList>().post("http://api.backend.example/home/do.php?ac=appevent" + Constant.USER_LOCATION, params, listener, new HomeActivityList());
	}
	
	/**
	 * 活动参加者列表，【查看活动参与人员列表】
	 * @param actionId	活动ID
	 * @param listener
	 */
	public static void viewActivityPartersData(int actionId, ResponseXListener<ActivityJoinerList> listener) {
		// Sends op "members" with the event id and the stored uid. The answer is read as an
		// ActivityJoinerList.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "members");
		params.put("id", "" + actionId);//活动ID
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<ActivityJoinerList>().post("http://api.backend.example/home/do.php?ac=appevent" + Constant.USER_LOCATION, params, listener, new ActivityJoinerList());
	}
	
	/**
	 * 【删除申请人】，【删除已报人】
	 * @param actionId	活动ID
	 * @param listener
	 */
	public static void deleteActivityPartersData(int actionId, int joinerId,  ResponseXListener<BaseObject> listener) {
		// Sends op "delete" with "mid" naming the member. deleteActivityData sends the same op, id
		// and uid without "mid", so leaving out mid turns this request into that one.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "delete");
		params.put("id", "" + actionId);//活动ID
		params.put("mid", "" + joinerId);//被删除的人的ID
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<BaseObject>().post("http://api.backend.example/home/do.php?ac=appevent" + Constant.USER_LOCATION, params, listener, new BaseObject());
	}
	
	/**
	 * 【删除活动】
	 */
	public static void deleteActivityData(int actionId, ResponseXListener<BaseObject> listener) {
		// Sends op "delete" with only the event id and the stored uid. No member id goes with it.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "delete");
		params.put("id", "" + actionId);//活动ID
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<BaseObject>().post("http://api.backend.example/home/do.php?ac=appevent" + Constant.USER_LOCATION, params, listener, new BaseObject());
	}
	
	/**
	 * 【索要奖励】
	 */
	public static void requireAwardData(int actionId, ResponseXListener<BaseObject> listener) {
		// Sends op "reward" for the event id, from the stored uid. The answer is read as a
		// BaseObject.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "reward");
		params.put("id", "" + actionId);//活动ID
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<BaseObject>().post("http://api.backend.example/home/do.php?ac=appevent" + Constant.USER_LOCATION, params, listener, new BaseObject());
	}
	
	/**
	 * 一起玩伙伴list
	 *
	 */
	public static void executePlayTogether(ResponseXListener<PlayUserData> listener) {
		// Posts to the appgame endpoint with no USER_LOCATION appended. The op is
		// "getnewgameuser".
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getnewgameuser");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<PlayUserData>().post("http://api.backend.example/home/do.php?ac=appgame", params, listener, new PlayUserData());
	}
	
	/**
	 * 一起玩
	 *
	 */
	public static void executePlayFriends(String isRefresh, String userId,
			int sex, ResponseXListener<PlayUserData> listener) {
		// The userId argument is sent under the key "sortid", and the uid key always takes the
		// Preferences id.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getAllGameUser");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("refresh", isRefresh);
		params.put("sortid", userId);
		params.put("sex", "" + sex);
		new HttpXRequest<PlayUserData>().post("http://api.backend.example/home/do.php?ac=appgame" + Constant.USER_LOCATION, params, listener, new PlayUserData());
	}
	/**
	 * 打招呼
	 *
	 */
	public static void executeSayHello(String tid, ResponseXListener<PlayUserData> listener) {
		// Uses op "sayhello" like sayHello, but takes uid from Preferences and reads the answer as
		// PlayUserData.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "sayhello");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("tid", tid);
		new HttpXRequest<PlayUserData>().post("http://api.backend.example/home/do.php?ac=appgame" + Constant.USER_LOCATION, params, listener, new PlayUserData());
	}
	
	/**
	 * 积分兑换介绍
	 */
	public static void pointIntroductionContent(ResponseXListener<PointsStatus> listener) {
		// Sends only op "creditrule" with no uid, so the same request goes out for every user.
		HttpParams params = HttpParams.newInstance();
		String url = "http://api.backend.example/home/do.php?ac=appinvite" + Constant.USER_LOCATION;
		params.put("op", "creditrule");
		new HttpXRequest<PointsStatus>().post(url, params, listener, new PointsStatus());
	}
	
	/**
	 * 获取商城积分列表
	 */
	public static void pointMallContent(ResponseXListener<MallListInfo> listener) {
		// Always sends "new" as "1" next to op "getcreditgoods" and the stored uid.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getcreditgoods");
		params.put("new", "1");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		String url = "http://api.backend.example/home/do.php?ac=appcredit" + Constant.USER_LOCATION;
		new HttpXRequest<MallListInfo>().post(url, params, listener, new MallListInfo());
	}
	
	/**
	 * 获取商城积分条目信息
	 * @param gid	商城积分条目ID
	 */
	public static void pointMallContentInfo(String gid, ResponseXListener<MallItem> listener) {
		// Uses op "getgoodbyid" on appcredit. getExchaneGoodsDetail sends the same op to appmoney
		// and reads an ExchangeGoodsDetail instead of a MallItem.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getgoodbyid");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("gid", gid);
		String url = "http://api.backend.example/home/do.php?ac=appcredit" + Constant.USER_LOCATION;
		new HttpXRequest<MallItem>().post(url, params, listener, new MallItem());
	}
	
	/**
	 * 商城积分摇奖结果
	 * @param gid	商城积分条目ID
	 */
	public static void pointMallLottery(String gid, ResponseXListener<LotteryResult> listener) {
		// Sends op "buygood" to appcredit and reads a LotteryResult. exchangeGoods sends the same
		// op to appmoney and reads only a BaseObject.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "buygood");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("gid", gid);
		String url = "http://api.backend.example/home/do.php?ac=appcredit" + Constant.USER_LOCATION;
		new HttpXRequest<LotteryResult>().post(url, params, listener, new LotteryResult());
	}
	
	/**
	 * 获取商城和积分兑换记录
	 */
	public static void pointRecordContent(String uid, ResponseXListener<PointRecordStatus> listener) {
		// uid is a String and is put unchanged with op "creditlog" on the appinvite endpoint.
		HttpParams params = HttpParams.newInstance();
		String url = "http://api.backend.example/home/do.php?ac=appinvite" + Constant.USER_LOCATION;
		params.put("uid", uid);
		params.put("op", "creditlog");
		new HttpXRequest<PointRecordStatus>().post(url, params, listener, new PointRecordStatus());
	}
	
	/**
	 * Sends op "getxuanyan" with index as decimal text. No uid is sent.
	 */
	public static void getXuanyan(int index, ResponseXListener<Xuanyan> listener) {
		HttpParams params = HttpParams.newInstance();
		String url = "http://api.backend.example/home/do.php?ac=appgame" + Constant.USER_LOCATION;
		params.put("op", "getxuanyan");
		params.put("index", ""+index);
		Log.d("httprequest", "getXuanyan->");
		new HttpXRequest<Xuanyan>().post(url, params, listener, new Xuanyan());
	}
	
	/**
	 * The album id goes out under "aid", while getalbumbyaid names it "albumid".
	 */
	public static void DeleteAlbumById(int uid,int aid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "deletealbum");
		params.put("aid", ""+aid);
		
		Log.d("httprequest", "DeleteAlbumById->uid:" + uid);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}
	
	/**
	 * pid is already a String, so joining it to "" changes nothing except that a null pid is sent
	 * as "null".
	 */
	public static void DeletePicById(int uid,String pid, ResponseXListener listener) {
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "deletepic");
		params.put("pid", ""+pid);
		
		Log.d("httprequest", "DeletePicById->uid:" + uid);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}
	
	/**
	 * 获取附近的伙伴
	 */
	public static void GetNearContent(String isRefresh,double distance,int sex, int sort, ResponseXListener<HomePageData> listener) {
		// Sends op "getuserlist" with from "near". The double distance is turned to text by
		// concatenation, so 2 is sent as "2.0" and 0.5 as "0.5". No dateline or game field is
		// sent.
		String url = Constant.API_APP_USER + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();	
		params.put("op", "getuserlist");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("refresh", isRefresh);
		params.put("distance", "" + distance);
		params.put("sort", "" + sort);
		params.put("sex", "" + sex);
		params.put("from", "near");
		Log.d("httprequest", "GetNearContent->uid:" + Preferences.getInstance().getUserId());
		new HttpXRequest<HomePageData>().post(url, params, listener, new HomePageData());
	}	
	
	/**
	 * 设置是否在附近显示
	 * @param uid
	 * @param listener
	 */
	public static void setShowMe(int uid,boolean showMe,ResponseXListener listener) {
		// The flag is sent inverted: showMe true sends "0" and false sends "1". JoinQuicklyHeart
		// maps true to "1", so the two do not share one mapping.
		String url = Constant.API_APP_USER + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "showme");
		params.put("showme", showMe?"0":"1");//逻辑取反 0,1
		Log.d("httprequest", "setShowMe->uid:" + uid);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}
	
	/**
	 * The parameter named uid is sent as "tid", and "uid" carries the stored id. With a stored id
	 * of 7, handleRP(42, 1, l) sends uid "7", tid "42" and type "1".
	 */
	public static void handleRP(int uid, int type, ResponseXListener listener) {
		String url = Constant.API_APP_RENPIN + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("tid", String.valueOf(uid));
		params.put("type", String.valueOf(type));
		params.put("op", "updaterp");
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}
	
	/**
	 * 邀请好友列表
	 * @param uid
	 * @param listener
	 */
	public static void getInviteFriendList(int uid, ResponseXListener listener){
		// Sends the caller's uid and op "getinvitelist" to Constant.API_INVITE_FRIEND. The answer
		// is read as an InviteFriendStatus.
		String url = Constant.API_INVITE_FRIEND + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "getinvitelist");
		new HttpXRequest<InviteFriendStatus>().post(url, params, listener, new InviteFriendStatus());
	}
	
	/**
	 * 获得我的身份
	 * @param uid
	 * @param listener
	 */
	public static void getIdentifyList(int uid, ResponseXListener listener){
		// uid is the user whose albums are wanted, and myid is always the Preferences id. Both go
		// to API_APP_TOPIC.
		String url = Constant.API_APP_TOPIC + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("myid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("op", "getmyspecailalbum");
		new HttpXRequest<Identify>().post(url, params, listener, new Identify());
	}	
	
	/**
	 * 获得全部好友的UID
	 */
	public static void getALLfriendsUidInfo(ResponseXListener listener) {	
		// Sends the stored uid and op "friendids". The answer is read as an AllFriendsUidInfo.
		String url = "http://api.backend.example/home/do.php?ac=app" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "friendids");
		new HttpXRequest<AllFriendsUidInfo>().post(url, params, listener, new AllFriendsUidInfo());
	}	
	
	/** 
	 * 获取服务器静态配置信息
	 */
	public static void getConfig(ResponseXListener listener) {
		// Sends op "config" to appconfig with the stored uid. The answer is read as an
		// XinplusConfig.
		String url = "http://api.backend.example/home/do.php?ac=appconfig" + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "config");
		new HttpXRequest<XinplusConfig>().post(url, params, listener, new XinplusConfig());
	}	
	
	/**
	 * 创建游戏活动
	 * @param uid
	 * @param title
	 * @param classid
	 * @param timeId
	 * @param typeid
	 * @param platform
	 * @param groupid
	 */
	public static void publishAction(int uid,String title,int classid,long timeId,int typeid,int platform,String groupid, ResponseXListener listener) {
		 // Only the bare endpoint is used, so no USER_LOCATION text is appended. The long timeId
		 // is sent as "deadtime" and platform is sent as "server".
		 String url = "http://api.backend.example/home/do.php?ac=appevent";
		HttpParams params = HttpParams.newInstance();
		params.put("uid", "" + uid);
		params.put("op", "addevent");	
		params.put("title", title);
		params.put("classid", "" + classid);
		params.put("typeid", "" + typeid);
		params.put("deadtime", ""+timeId);
		 // TextUtils.isEmpty is true for null and for "", so in both cases "groupid" is left out
		 // of the request.
		 if(!TextUtils.isEmpty(groupid)){
			 params.put("groupid", groupid);
		 }
		
		params.put("server", "" + platform);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());	
	}	
	
	
	/**
	 * 获取活动类别
	 */
	public static void actionTypeList(ResponseXListener listener) {
		// Sends only op "listeventtype" to the bare appevent url. The answer is read as an
		// ActionTypeStatus.
		String url = "http://api.backend.example/home/do.php?ac=appevent";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "listeventtype");	
		new HttpXRequest<ActionTypeStatus>().post(url, params, listener, new ActionTypeStatus());
	}
	
	/**
	 * 获取活动详情
	 * @param actionid
	 */
	public static void getActionDetail(int uid,int actionid,ResponseXListener listener) {
		// Uses the same op "event" as getEvent but sends the user as "uid" instead of "myid". No
		// USER_LOCATION is appended, and the answer is read as an ActionDetail.
		String url = "http://api.backend.example/home/do.php?ac=appevent";
		 
		HttpParams params = HttpParams.newInstance();
		params.put("op", "event");
		params.put("uid", ""+uid);
		params.put("id", ""+actionid);

		new HttpXRequest<ActionDetail>().post(url, params, listener, new ActionDetail());
	}
	
	/**
	 * 报名活动
	 * @param uid
	 * @param listener
	 */
	public static void joinAction(int uid,int eventid, ResponseXListener listener) {
		 // Sends op "join" with the caller's uid and the event id. The answer is read as a
		 // BaseObject.
		 String url = "http://api.backend.example/home/do.php?ac=appevent";
		 HttpParams params = HttpParams.newInstance();
		 params.put("op", "join");
		 params.put("uid", ""+uid);
		 params.put("id", ""+eventid);
		 new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}
	
	
	/**
	 * 对活动进行评论
	 * @param eventid
	 */
	public static void commentAction(long uid,int eventid,String message, ResponseXListener listener) {
		 // uid is a long here and is turned to decimal text the same way. message is put
		 // unchanged.
		 String url = "http://api.backend.example/home/do.php?ac=appevent";
		 HttpParams params = HttpParams.newInstance();
		 params.put("op", "comment");
		 params.put("id", ""+eventid);
		 params.put("uid", ""+uid);
		 params.put("message", message);
		 new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}
	
	/**
	 * 对活动加载更多评论
	 * @param eventid
	 */
	public static void moreComment(long uid,int eventid,long dateline, ResponseXListener listener) {
		 // refresh is always "no" in this request, so only the long dateline decides which page of
		 // comments comes back.
		 String url = "http://api.backend.example/home/do.php?ac=appevent";
		 HttpParams params = HttpParams.newInstance();
		 params.put("op", "getcomment");
		 params.put("id", ""+eventid);
		 params.put("uid", ""+uid);
		 params.put("refresh", "no");
		 params.put("dateline", ""+dateline);
		 new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}
	
	/**
	 * 获取与我相关的活动列表
	 * @param uid
	 */
	public static void getMyAction(int uid,String ismy,String isjoin, ResponseXListener listener) {
		
		 String url = "http://api.backend.example/home/do.php?ac=appevent";
		 HttpParams params = HttpParams.newInstance();
		 params.put("op", "listevent");
		 params.put("uid", ""+uid);
		 // ismy takes precedence. When both are non-empty only "ismy" is sent, "isjoin" goes only
		 // when ismy is null or empty, and when both are empty neither is sent.
		 if(!TextUtils.isEmpty(ismy)){
			 params.put("ismy", ismy);
		 }else if(!TextUtils.isEmpty(isjoin)){ 
			 params.put("isjoin", isjoin);
		 }
		 new HttpXRequest<MyActionList>().post(url, params, listener, new MyActionList());
	}
	
	/**
	 * 加入快速打招呼行列
	 */
	public static void JoinQuicklyHeart(long uid,boolean sendheart,ResponseXListener listener){
		// true sends "1" and false sends "0" under "sendheart". uid comes from the caller as a
		// long.
		String url = Constant.API_APP_USER + Constant.USER_LOCATION;
		HttpParams params = HttpParams.newInstance();
		params.put("uid", ""+uid);
		params.put("op","setsendheart");
		params.put("sendheart", sendheart?"1":"0");
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}	
	
	/**
	 * 获取快速打招呼用户列表
	 * @param listener
	 */
	public static void getSendHeartList(ResponseXListener<HomePageData> listener) {
		// Sends op "getsendheartlist" with the stored uid to API_APP_USER. The answer is read as a
		// HomePageData, the same class as the user lists.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getsendheartlist");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<HomePageData>().post(Constant.API_APP_USER+ Constant.USER_LOCATION, params, listener, new HomePageData());
	}
	
	/**
	 * 更新快速打招呼状态
	 * @param listener
	 */
	public static void notificationSendHeart(String tid,ResponseXListener<BaseObject> listener) {
		// Sends tid unchanged with op "updatesendheart", from the stored uid.
		HttpParams params = HttpParams.newInstance();
		params.put("op", "updatesendheart");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("tid", tid);
		new HttpXRequest<BaseObject>().post(Constant.API_APP_USER+ Constant.USER_LOCATION, params, listener, new BaseObject());
	}
	
	/**
	 * 获取福利数据
	 */
	public static void getWelfareData(ResponseXListener<WelfareData> listener){
		// Posts to the bare appmoney url with op "getmoneyrolllist". The answer is read as a
		// WelfareData.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getmoneyrolllist");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<WelfareData>().post(url, params, listener, new WelfareData());
	}	
	

	/**
	 * 签到
	 */
	public static void signWelfare(String moneytypeid,String category,ResponseXListener<BaseObject> listener){
		// Both ids are Strings put unchanged with op "getmoneybycategory". getWelfareAlbumData
		// takes category as an int instead.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getmoneybycategory");
		params.put("moneytypeid", moneytypeid);
		params.put("category", category);
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}	
	
	/**
	 * 签到记录
	 */
	public static void getWelfareRecord(ResponseXListener<WelfareRecordList> listener){
		// Sends no refresh or dateline. getMoreWelfareRecord sends the same op with both fields
		// added.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getmoneylog");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<WelfareRecordList>().post(url, params, listener, new WelfareRecordList());
	}
	
	/**
	 * 进入任务大厅获取任务列表
	 */
	public static void getTaskListData(String isRefresh, int dateline, ResponseXListener<TaskListBean> listener){
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "gettasklist");
		params.put("refresh", isRefresh);
		// A dateline of 0 means no cursor, so the field is left out. 1500 is sent as "1500".
		// refresh is put every time.
		if (dateline != 0) {
			params.put("dateline", dateline+"");
		}
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<TaskListBean>().post(url, params, listener, new TaskListBean());
	}
	/**
	 * 获取精简的任务列表
	 */
	public static void getExtraTaskListData( ResponseXListener<TaskListBean> listener){
		// Sends op "getexttasklist" with the stored uid only. It reads the same TaskListBean as
		// getTaskListData.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getexttasklist");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<TaskListBean>().post(url, params, listener, new TaskListBean());
	}
	
	/**
	 * 获取任务详情
	 */
	public static void getTaskDetailData(String gid,ResponseXListener<TaskDetailBean> listener){
		// Sends gid unchanged with op "gettaskbyid". The answer is read as a TaskDetailBean.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "gettaskbyid");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("gid", gid);
		new HttpXRequest<TaskDetailBean>().post(url, params, listener, new TaskDetailBean());
	}
	
	
	/**
	 * 上传任务图片
	 * @param taskId
	 * @param zipFile
	 * @param listener
	 * @throws FileNotFoundException
	 */
	public static void uploadTaskImg(String taskId, File zipFile,
			ResponseXListener listener) throws FileNotFoundException {
		// Sends op "photoupload" with "taskid" and the file, but no albumname. Like the other
		// uploads, the File put may throw FileNotFoundException.
		String url = "http://api.backend.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
		AjaxParams params = new AjaxParams();
		params.put("uid", "" + Preferences.getInstance().getUserId());
		params.put("op", "photoupload");
		params.put("taskid", taskId);
		params.put("Filedata", zipFile);
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}
	
	/**
	 * 获取更多福利记录
	 */
	public static void getMoreWelfareRecord(String refresh,long dateline,ResponseXListener<WelfareRecordList> listener){
		// The long dateline is always sent, so 0 goes out as "0", while getTaskListData leaves out
		// a 0 cursor.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getmoneylog");
		params.put("refresh", refresh);
		params.put("dateline", dateline+"");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<WelfareRecordList>().post(url, params, listener, new WelfareRecordList());
	}
	
	/**
	 * 去兑换列表获取数据
	 */
	public static void welfareExchangeList(ResponseXListener<ExchangeGoodsList> listener){
		// Sends op "getmoneygoods" with the stored uid. The answer is read as an
		// ExchangeGoodsList.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getmoneygoods");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<ExchangeGoodsList>().post(url, params, listener, new ExchangeGoodsList());
	}	
	
	/**
	 * 获取兑换商品详情
	 */
	public static void getExchaneGoodsDetail(String gid,ResponseXListener<ExchangeGoodsDetail> listener){
		// Uses op "getgoodbyid", the same op that pointMallContentInfo uses, but on the appmoney
		// endpoint.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getgoodbyid");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("gid", gid);
		new HttpXRequest<ExchangeGoodsDetail>().post(url, params, listener, new ExchangeGoodsDetail());
	}
	
	
	/**
	 * 兑换商品
	 */
	public static void exchangeGoods(String gid,ResponseXListener listener){
		// Sends op "buygood" with gid and the stored uid. The answer is read only as a BaseObject.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "buygood");
		params.put("gid", gid);
		params.put("uid",  "" +Preferences.getInstance().getUserId());
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}	
	
	/**
	 * 提交任务步骤
	 */
	public static void openTaskSubmit(String taskid,int taskstep,ResponseXListener listener){
		
		// Uses op "dotaskbyid" with "step". submitDownload uses the same op with "pkg" instead of
		// "step".
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "dotaskbyid");
		params.put("taskid",taskid);
		params.put("step", ""+taskstep);
		params.put("uid", "" +Preferences.getInstance().getUserId());
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}
	
/**
 * 检查任务能否进行
 */	
	public static void openTaskSubmitCheck(String taskid,int step,ResponseXListener listener){

		// Sends the same taskid and step fields as openTaskSubmit with op "candotask". The two
		// calls are independent, so nothing here makes the check run before the submit.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "candotask");
		params.put("taskid",taskid);
		params.put("step", ""+step);
		params.put("uid", "" +Preferences.getInstance().getUserId());
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}
/**
 * 下载app时提交
 */
	public static void submitDownload(String taskid,String packageName,ResponseXListener listener){
		// Sends taskid and the package name as "pkg" with op "dotaskbyid". No step field is sent.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "dotaskbyid");
		params.put("taskid",taskid);
		params.put("pkg", packageName);
		params.put("uid", "" +Preferences.getInstance().getUserId());
		new HttpXRequest<BaseObject>().post(url, params, listener, new BaseObject());
	}

	/**
	 * 获取福利详情数据
	 */
	public static void getWelfareMoneyDetail(String moneytypeid,ResponseXListener<TaskAlbumData> listener){
		// Sends moneytypeid unchanged with op "getmoneytypebyid". The answer is read as a
		// TaskAlbumData, the same class as getWelfareAlbumData.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getmoneytypebyid");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("moneytypeid", moneytypeid);
		new HttpXRequest<TaskAlbumData>().post(url, params, listener, new TaskAlbumData());
	}
	
	/**
	 * Sends op "getallbanner" to the bare API_APP_BANNER url, as executeAppBanner does. The answer
	 * is read as a WelfareBannerData.
	 */
	public static void executeWelfareBanner(ResponseXListener<WelfareBannerData> listener) {
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getallbanner");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<WelfareBannerData>().post(Constant.API_APP_BANNER, params, listener, new WelfareBannerData());
	}
	
	/**
	 * 福利 领取记录
	 */
	public static void getReceiveRecord(String refresh,String dateline,String moneytypeid,ResponseXListener<ReceiveRecord> listener){
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getmoneylogbyid");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		// dateline is a String and is left out when it is null or empty. moneytypeid and refresh
		// are put every time.
		if (!TextUtils.isEmpty(dateline)) {
			params.put("dateline", dateline);
		}
		params.put("moneytypeid", moneytypeid);
		params.put("refresh", refresh);
		new HttpXRequest<ReceiveRecord>().post(url, params, listener, new ReceiveRecord());
	}

	/**
	 * 返利消息 (谁买了什么、返了多少)
	 */
	public static void getRebateMessage(ResponseXListener<RebateMessageData> listener){
		// Sends op "getrebatemessage" with the stored uid to the apprebate url. The answer is read
		// as a RebateMessageData.
		String url = "http://api.backend.example/home/do.php?ac=apprebate";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getrebatemessage");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<RebateMessageData>().post(url, params, listener, new RebateMessageData());
	}

	/**
	 * 返利分类入口
	 */
	public static void getRebateDefaultList(ResponseXListener<RebateDefaultData> listener){
		// Sends op "getrebatedefaultlist" with the stored uid. The answer is read as a
		// RebateDefaultData.
		String url = "http://api.backend.example/home/do.php?ac=apprebate";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getrebatedefaultlist");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<RebateDefaultData>().post(url, params, listener, new RebateDefaultData());
	}

	/**
	 * 返利精选商品
	 */
	public static void getRebateList(ResponseXListener<RebateData> listener){
		// Sends op "getrebatelist" with the stored uid. The answer is read as a RebateData.
		String url = "http://api.backend.example/home/do.php?ac=apprebate";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getrebatelist");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<RebateData>().post(url, params, listener, new RebateData());
	}

	/**
	 * 返利分类商品列表; the filters and the paging cursor are sent only when given
	 */
	public static void getRebateGoodsList(String categoryid, String goodscategory, String communitynumber,
			String refreshdate, String refresh, String top, ResponseXListener<RebateGoodsListData> listener){
		String url = "http://api.backend.example/home/do.php?ac=apprebate";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getrebategoodslist");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		// categoryid is put every time. For example, categoryid "3" with goodscategory "",
		// communitynumber null, refreshdate "1500", refresh "" and top null sends only op, uid,
		// categoryid "3" and refreshdate "1500".
		params.put("categoryid", categoryid);
		if (!TextUtils.isEmpty(goodscategory)) {
			params.put("goodscategory", goodscategory);
		}
		if (!TextUtils.isEmpty(communitynumber)) {
			params.put("communitynumber", communitynumber);
		}
		if (!TextUtils.isEmpty(refreshdate)) {
			params.put("refreshdate", refreshdate);
		}
		if (!TextUtils.isEmpty(refresh)) {
			params.put("refresh", refresh);
		}
		if (!TextUtils.isEmpty(top)) {
			params.put("top", top);
		}
		new HttpXRequest<RebateGoodsListData>().post(url, params, listener, new RebateGoodsListData());
	}

	/**
	 * 返利订单记录
	 */
	public static void getRebateOrderList(String refresh, String dateline, ResponseXListener<RebateOrderData> listener){
		String url = "http://api.backend.example/home/do.php?ac=apprebate";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getrebateorderlist");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("refresh", refresh);
		// refresh is always sent, and dateline only when it is non-empty. The first page can
		// therefore pass null or "" as dateline.
		if (!TextUtils.isEmpty(dateline)) {
			params.put("dateline", dateline);
		}
		new HttpXRequest<RebateOrderData>().post(url, params, listener, new RebateOrderData());
	}

	/**
	 * 返利商品搜索
	 */
	public static void getRebateSearch(int page, String order, String query, ResponseXListener<RebateSearchData> listener){
		// page is sent as decimal text. order and query are put unchanged, so the caller handles
		// any encoding of the search text that the server needs.
		String url = "http://api.backend.example/home/do.php?ac=apprebate";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getrebatesearch");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("page", "" + page);
		params.put("order", order);
		params.put("query", query);
		new HttpXRequest<RebateSearchData>().post(url, params, listener, new RebateSearchData());
	}

	/**
	 * 返利下单提交
	 */
	public static void rebateOrderSubmit(String goodsid, String orderurl, String platformid, String goodsname,
			String goodsamount, String returnamount, ResponseXListener<UserToken> listener){
		// orderurl is sent under the key "url". The two amounts are Strings put unchanged, so
		// their number format is up to the caller. The answer is read as a UserToken.
		String url = "http://api.backend.example/home/do.php?ac=apprebate";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "rebateordersubmit");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("goodsid", goodsid);
		params.put("url", orderurl);
		params.put("platformid", platformid);
		params.put("goodsname", goodsname);
		params.put("goodsamount", goodsamount);
		params.put("returnamount", returnamount);
		new HttpXRequest<UserToken>().post(url, params, listener, new UserToken());
	}

	/**
	 * 夺宝页面地址
	 */
	public static void getTreasureLink(ResponseXListener<Treasure> listener){
		// Sends op "gettreasurelink" with the stored uid to the apptreasure url. The answer is
		// read as a Treasure.
		String url = "http://api.backend.example/home/do.php?ac=apptreasure";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "gettreasurelink");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<Treasure>().post(url, params, listener, new Treasure());
	}

	/**
	 * 福利 每日红包
	 */
	public static void getWelfareSignData(ResponseXListener<WelfareSign> listener){
		// Sends op "getwelfaresigndata" with the stored uid. The answer is read as a WelfareSign.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getwelfaresigndata");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		new HttpXRequest<WelfareSign>().post(url, params, listener, new WelfareSign());
	}

	/**
	 * 福利 红包任务专辑
	 */
	public static void getWelfareAlbumData(String moneytypeid, int category, ResponseXListener<TaskAlbumData> listener){
		// category is an int sent as decimal text, so 2 goes out as "2". moneytypeid is put
		// unchanged.
		String url = "http://api.backend.example/home/do.php?ac=appmoney";
		HttpParams params = HttpParams.newInstance();
		params.put("op", "getwelfarealbumdata");
		params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
		params.put("moneytypeid", moneytypeid);
		params.put("category", "" + category);
		new HttpXRequest<TaskAlbumData>().post(url, params, listener, new TaskAlbumData());
	}
	
}
