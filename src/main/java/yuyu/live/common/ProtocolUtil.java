/*
 * Holds the backend endpoint URLs and one static method per server call. Each method builds
 * request parameters and starts an asynchronous xUtils HTTP request, and the reply goes to the
 * caller's RequestCallBack. Most methods pass through fetch_wraper first. It serializes a
 * key/value map into a JSON "data" form field and adds Authorization and Client-Info headers;
 * call-specific fields are then appended as separate form fields. The password login, registration
 * and SMS-code requests skip the wrapper and send bare form fields without those headers. State is
 * shared only through static fields: the URL constants, the device snapshot in PHONE_INFO, and
 * MainApplication.auth, which is read each time a request is wrapped.
 */
package yuyu.live.common;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import yuyu.live.base.MainApplication;
import yuyu.live.model.PhoneInfo;

/**
 * The "unchecked" suppression covers the raw RequestCallBack type that every request method
 * accepts and hands straight to HttpUtils.send.
 */
@SuppressWarnings({ "unchecked", "unused" })
public class ProtocolUtil {

	// 版本更新用，配置一个下载新版本的网站。
	public static final String versionXmlPath = "http://www.xxx.com/upgrade/version-demo.xml";

	public static boolean isDebug = false;
	public static String const_appid = "";
	public static String const_encsub = "";

	// Obtained once, when the class is initialised, and reused by fetch_wraper and
	// upload_user_log. Device details are therefore not queried again for each request.
	static final PhoneInfo PHONE_INFO = CommonUtil.getPhoneInfo();

	// The base host can be replaced with the JVM system property yuyu.server, but only if it is
	// set before this class loads, because every URL constant below is built from it during static
	// initialisation. The value must end with "/", since SERVERBASE appends "live/" directly. With
	// the default, URL_USER_LOGIN becomes SERVER + "live/user/login".
	public final static String SERVER = System.getProperty("yuyu.server", "https://api.streaming.example/");
	// A separate host, overridable with the property yuyu.robotserver. Of the constants here, only
	// URL_ROBOT is built from it, so robot requests go to a different server than every other
	// call.
	public static final String ROBOTSERVER = System.getProperty("yuyu.robotserver", "http://203.0.113.10:8599/");
	// Every endpoint below except URL_ROBOT is SERVERBASE plus a path. Changing SERVER therefore
	// moves all of those calls together.
	public final static String SERVERBASE = SERVER + "live/";
	private final static String URL_LIVEROOMDETAIL = SERVERBASE + "liveroom/detail";
	// Ends in "?cid=" so the channel id is appended directly. fetch_room_detail then adds "&uid="
	// and the user id to the same query string.
	public final static String URL_ROOM_DETAIL = SERVERBASE + "unique/chatroom?cid=";
	public final static String URL_ROOM_CREATE = SERVERBASE + "channel/create";
	public final static String URL_USER_CHATROOM = SERVERBASE + "chatroom/mainlist";
	public final static String URL_USER_FINDLIST = SERVERBASE + "chatroom/findlist";
	private final static String URL_ROOM_UPDATE = SERVERBASE + "channel/modify";
	// Used by fetch_robot, the one call that puts its fields inside the JSON "data" field built
	// from its own map.
	private final static String URL_ROBOT = ROBOTSERVER + "support/chat/user";

	private final static String URL_FETCH_RECIVE_GIFT = SERVERBASE + "gift/receive";
	private final static String CHECK_LIVE_ROOM_STATUS = SERVERBASE + "channel/watch";
	private final static String URL_BIND_ALICOUNT = SERVERBASE + "user/bind/alipay";
	private final static String URL_GIFT_LIST = SERVERBASE + "gift/list";
	private final static String URL_GIFT_SEND = SERVERBASE + "gift/send";
	private final static String URL_CASH_RECORD = SERVERBASE + "coin/cashlist";
	private final static String URL_RECHARGE_RECORD = SERVERBASE + "coin/rechargelist";
	private final static String URL_USR_INFOMODIFY = SERVERBASE + "user/modify";
	public final static String URL_UPLOAD_HEADIMAGE = SERVERBASE + "user/uploadImg";
	// The same path as URL_LIVEROOMDETAIL, but with a "?cid=" query prefix. room_status sends it
	// as a GET with the id in the URL, while fetch_liveroom_detail POSTs cid and uid as form
	// fields.
	public final static String URL_ROOM_STATUS = SERVERBASE + "liveroom/detail?cid=";
	private final static String URL_USR_LIVESTOP = SERVERBASE + "/channel/end";

	private final static String URL_USR_HEATREPORT = SERVERBASE + "heat/report";
	private final static String URL_IMAGE_TOKEN = SERVERBASE + "qiniu/getToken";
	private final static String URL_USR_RECHARGE = SERVERBASE + "coin/recharge";
	private final static String URL_USR_CASH = SERVERBASE + "coin/cash";

	// The SMS-code, registration and password-login endpoints in this group are called with bare
	// RequestParams. The other user endpoints go through fetch_wraper and carry the authorization
	// header.
	private final static String URL_USER_REG_CODE = SERVERBASE + "user/authphone";
	private final static String URL_USER_CODE = SERVERBASE + "user/sendsms";
	private final static String URL_USER_REG = SERVERBASE + "user/reg";
	private final static String URL_USER_LOGIN = SERVERBASE + "user/login";
	private final static String URL_USER_INFO = SERVERBASE + "user/info";
	private final static String URL_USER_FOLLOW = SERVERBASE + "user/follow";
	private final static String URL_USER_UNFOLLOW = SERVERBASE + "user/unfollow";
	private final static String URL_USER_FINDPWD = SERVERBASE + "user/findpasswd";
	private final static String URL_USER_GET_FOLLOW = SERVERBASE + "user/getfollows";
	private final static String URL_USER_GET_FANS = SERVERBASE + "user/getfans";
	private final static String URL_NEW_ROOM = SERVERBASE + "channel/new";
	private final static String URL_WX_LOGIN = SERVERBASE + "user/wxlogin";
	private final static String URL_WB_LOGIN = SERVERBASE + "user/weibologin";
	private final static String URL_QQ_LOGIN = SERVERBASE + "user/qqlogin";
	private final static String URL_JUJU_LOGIN = SERVERBASE + "user/jujulogin";
	private final static String URL_WATCH_OVER = SERVERBASE + "channel/endwatch";
	private final static String URL_LIVE_UPLOADIMG = SERVERBASE + "channel/uploadImg";

	private final static String URL_FETCH_DANMU_PRICE = SERVERBASE + "danmu/price";
	private final static String URL_MESSAGE_LIST = SERVERBASE + "message/noticelist";
	private final static String URL_USER_REPORT = SERVERBASE + "message/report";
	private final static String URL_SYSTEM_VERSION = SERVERBASE + "sys/version";
	private final static String URL_RECHARGE_LIST = SERVERBASE + "coin/showrecharge";
	private final static String URL_SEND_GIFTS = SERVERBASE + "gift/sendgifts";
	private final static String URL_UPLOAD_SUGGESTION = SERVERBASE + "message/suggestion";
	private final static String URL_BUY_DANMU = SERVERBASE + "danmu/buy";
	private final static String URL_USR_INCOME = SERVERBASE + "/user/income";
	private final static String URL_SEARCH = SERVERBASE + "search";
	private final static String URL_USR_DELFANS = SERVERBASE + "user/delfans";
	private final static String URL_USR_HOT = SERVERBASE + "user/hotfans";
	private final static String SEND_ROOM_STATUS = SERVERBASE + "channel/monitor";
	private final static String URL_CONTENT = SERVERBASE + "content";
	private final static String URL_UPLOAD_LOG = SERVERBASE + "sys/uploadlog";
	private final static String URL_CASH_RULE = SERVERBASE + "rule/cash";

	// Picks the message by exception type only. An HttpException gets the prompt to reconnect and
	// retry, and any other exception gets the prompt to retry later or contact support. Nothing is
	// logged in this overload.
	public static void toastFail(Context ctx, Exception e) {
		if (e instanceof HttpException) {
			T.show(ctx, "出错了，请联网后再试");
		} else {
			T.show(ctx, "出错了，请稍后再试或联系我们");
		}
	}

	// Same message choice as the two-argument overload, but it first logs the throwable with des
	// as the description. Callers that need a log entry must use this overload.
	public static void toastFail(Context ctx, Throwable e, String des) {
		L.e(des, e);
		if (e instanceof HttpException) {
			T.show(ctx, "出错了，请联网后再试");
		} else {
			T.show(ctx, "出错了，请稍后再试或联系我们");
		}
	}

	// Asks TimeUtil.afterNMinute for an offset of -8 * 60 = -480 minutes from the current time,
	// then formats the result as yyyyMMddHHmmss. Assuming the negative count moves the time back,
	// 14:00:00 becomes 06:00:00 on the same day, while 03:00:00 rolls back to 19:00:00 on the
	// previous day.
	public static String rebuildTimeStr() {
		Date time_Cur = TimeUtil.afterNMinute(new Date(), -8 * 60);
		return TimeUtil.dateToString(time_Cur, "yyyyMMddHHmmss");
	}

	/**
	 * 服务器请求包装器，把参数打包成 JSON 放入 data，并加上授权和客户端信息请求头
	 * 
	 * @param params
	 */
	public static RequestParams fetch_wraper(Map<String, String> params) {

		// Each map entry becomes a string property of one JSON object. An empty map, the case for
		// most callers, still produces "{}", so the "data" field is always present. fastjson
		// leaves out entries whose value is null when serializing by default.
		JSONObject jo = new JSONObject();

		for (String key : params.keySet()) {
			String newval = params.get(key);
			jo.put(key, newval);
			// Every key and value passed in is written to the debug log, including whatever the
			// caller put in the map.
			L.d(key + " " + newval + "newval " + newval);
		}
		String jsonStr = jo.toJSONString();

		RequestParams rp = new RequestParams();

		// The single PHONE_INFO snapshot is re-serialized on every call. The Client-Info header
		// therefore carries the same device fields for the whole life of the class.
		String val = JSON.toJSONString(PHONE_INFO);
		// The token is read from MainApplication.auth at the moment of wrapping. A request wrapped
		// before that field is set, or after it changes, carries whatever value it held at that
		// time.
		rp.setHeader("Authorization",MainApplication.auth); // header
		rp.setHeader("Client-Info", val); // header
		// Callers add their own fields afterwards with addBodyParameter. Those fields travel as
		// separate form fields beside "data", not inside the JSON.
		rp.addBodyParameter("data", jsonStr); // body
		return rp;

	}

	/**
	 * 服务器上传图片请求包装器，在通用请求参数上附加图片文件
	 * 
	 * @param filePath
	 */
	public static RequestParams fetch_wraper_upLoadImage(String filePath) {
		L.d("--------fetch_wraper_upLoadImage------------");
		Map<String, String> params = new HashMap<String, String>();
		// Starts from an empty map, so the upload still carries both headers and a "data" value of
		// "{}" alongside the file.
		RequestParams rp = fetch_wraper(params);

		// The path is wrapped in a File without any existence or readability check. Adding a File
		// body parameter makes xUtils send the request as multipart.
		File file = new File(filePath);
		rp.addBodyParameter("file", file);

		return rp;
	}

	/**
	 * 上传头像并返回上传结果
	 * 
	 * @param filePath
	 * @param uid
	 */
	public static String send_user_headimage(String filePath, String uid) {
		L.e("file path is " + filePath);
		// Unlike the callback overload, this does not use fetch_wraper. It passes uid, the file
		// and the head-image URL to FileImageUpload.uploadFile and returns that call's string
		// result to the caller.
		return FileImageUpload.uploadFile(uid, new File(filePath), URL_UPLOAD_HEADIMAGE);
	}

	/**
	 * 获取主播列表
	 * 
	 * @param callBack
	 */
	public static void fetch_user_room(RequestCallBack callBack) {
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// Every sending method creates a fresh HttpUtils and sets its cache expiry to 3000
		// milliseconds before sending. The setting belongs to that instance only.
		httpUtils.configCurrentHttpCacheExpiry(3000);
		// A GET with only the wrapped headers and an empty "data" object, so the server gets no
		// filter or paging values from the client.
		httpUtils.send(HttpMethod.GET, URL_USER_CHATROOM, sendParams, callBack);
		L.d(URL_USER_CHATROOM);
	}

	/**
	 * 发现房间
	 * 
	 * @param callBack
	 */
	public static void fetch_user_find(RequestCallBack callBack) {
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		httpUtils.configCurrentHttpCacheExpiry(3000);
		// The same request shape as fetch_user_room, aimed at the find-list endpoint instead of
		// the main list.
		httpUtils.send(HttpMethod.GET, URL_USER_FINDLIST, sendParams, callBack);
		L.d(URL_USER_FINDLIST);
	}

	/**
	 * 创建房间
	 * 
	 * @param introduce
	 * @param latlnt
	 * @param callBack
	 */
	public static void room_create(String introduce, String latlnt, RequestCallBack callBack) {
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// introduce and latlnt are sent as plain form fields next to the "{}" data field. Both are
		// passed through unchanged, so their format is set by the caller.
		sendParams.addBodyParameter("introduce", introduce);
		sendParams.addBodyParameter("latlnt", latlnt);
		httpUtils.configCurrentHttpCacheExpiry(3000);

		httpUtils.send(HttpMethod.POST, URL_ROOM_CREATE, sendParams, callBack);
		L.d(URL_ROOM_CREATE);
	}

	/**
	 * 修改房间信息
	 * 
	 * @param introduce
	 * @param latlnt
	 * @param callBack
	 */
	public static void room_update(String introduce, String latlnt, RequestCallBack callBack) {
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// Sends the same two fields as room_create, to the modify endpoint, so the server receives
		// an identical field layout for create and update.
		sendParams.addBodyParameter("introduce", introduce);

		sendParams.addBodyParameter("latlnt", latlnt);
		httpUtils.configCurrentHttpCacheExpiry(3000);

		httpUtils.send(HttpMethod.POST, URL_ROOM_UPDATE, sendParams, callBack);
		L.d(URL_ROOM_UPDATE);
	}

	/**
	 * 请求下直播间状态
	 * 
	 * @param cid
	 * @param callBack
	 */
	public static void room_status(String cid, RequestCallBack callBack) {
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		httpUtils.configCurrentHttpCacheExpiry(3000);
		// cid is concatenated into the query string as-is, with no encoding here, so it should
		// contain only characters that are valid in a URL. The debug line that follows logs the
		// URL without the id.
		httpUtils.send(HttpMethod.GET, URL_ROOM_STATUS + cid, sendParams, callBack);
		L.d(URL_ROOM_STATUS);
	}

	/**
	 * 获取房间详情
	 * 
	 * @param chanelid
	 * @param uid
	 * @param callBack
	 */
	public static void fetch_room_detail(String chanelid, String uid, RequestCallBack callBack) {
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		httpUtils.configCurrentHttpCacheExpiry(3000);
		// Builds the full query by concatenation. For example, chanelid "42" and uid "7" give
		// SERVERBASE + "unique/chatroom?cid=42&uid=7". A null argument would appear in the URL as
		// the text "null".
		httpUtils.send(HttpMethod.GET, URL_ROOM_DETAIL + chanelid + "&uid=" + uid, sendParams, callBack);
		L.d(URL_ROOM_DETAIL);
	}

	/**
	 * 上传头像
	 * 
	 * @param filePath
	 * @param callback
	 */
	public static void send_user_headimage(String filePath, RequestCallBack callback) {
		// Goes through fetch_wraper_upLoadImage, so this upload carries the Authorization and
		// Client-Info headers, unlike the String-returning overload.
		RequestParams params = fetch_wraper_upLoadImage(filePath);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_UPLOAD_HEADIMAGE, params, callback);

		L.e("file path is " + filePath);
	}

	/**
	 * 获取找回密码验证码
	 * 
	 * @param phoneNum
	 * @param callBack
	 */
	public static void fetch_findpwd_code(String phoneNum, RequestCallBack callBack) {
		L.d("url:::" + URL_USER_CODE);
		// Bare RequestParams with no wrapper, so no Authorization or Client-Info header is sent.
		// Only the mobile number is posted.
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phoneNum);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USER_CODE, params, callBack);
	}

	/**
	 * 获取用户登录
	 * 
	 * @param phoneNum
	 * @param password
	 * @param callBack
	 */
	public static void fetch_user_login(String phoneNum, String password, RequestCallBack callBack) {
		L.d("url:::" + URL_USER_LOGIN);
		// Credentials are posted as plain "mobile" and "passwd" form fields without the wrapper
		// headers. user_juju_login sends the same two fields through fetch_wraper to a different
		// endpoint.
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phoneNum);
		params.addBodyParameter("passwd", password);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USER_LOGIN, params, callBack);
	}

	/**
	 * 获取注册验证码
	 * 
	 * @param phoneNum
	 * @param callBack
	 */
	public static void fetch_user_reg_code(String phoneNum, RequestCallBack callBack) {
		L.d("url:::" + URL_USER_REG_CODE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phoneNum);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USER_REG_CODE, params, callBack);
	}

	/**
	 * 用户注册
	 * 
	 * @param pwd
	 * @param phoneNum
	 * @param code
	 * @param name
	 * @param sex
	 * @param picurl
	 * @param callBack
	 */
	public static void fetch_user_reg(String pwd, String phoneNum, String code, String name, String sex,
			String picurl, RequestCallBack callBack) {
		L.d("url:::" + URL_USER_REG);
		// All six registration fields are posted as separate form fields, without the wrapper, in
		// the order the server will read them by name.
		RequestParams params = new RequestParams();
		params.addBodyParameter("picurl", picurl);
		params.addBodyParameter("passwd", pwd);
		params.addBodyParameter("mobile", phoneNum);
		params.addBodyParameter("code", code);
		params.addBodyParameter("name", name);
		params.addBodyParameter("sex", sex);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USER_REG, params, callBack);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param uid
	 * @param callBack
	 */
	public static void fetch_user_detail(String uid, RequestCallBack callBack) {
		L.d("url:::" + URL_USER_INFO);
		Map<String, String> params = new HashMap<String, String>();
		// Posts the uid of the user to look up. fetch_self_detail hits the same URL as a GET
		// without any uid field.
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("uid", uid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USER_INFO, sendParams, callBack);
	}

	/**
	 * 获取当前用户信息
	 * 
	 * @param callBack
	 */
	public static void fetch_self_detail(RequestCallBack callBack) {
		L.d("url:::" + URL_USER_INFO);
		Map<String, String> params = new HashMap<String, String>();
		// No uid is added here, so the request carries nothing but the wrapped headers and "{}".
		RequestParams sendParams = fetch_wraper(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.GET, URL_USER_INFO, sendParams, callBack);
	}

	/**
	 * 关注用户
	 * 
	 * @param uid
	 * @param callBack
	 */
	public static void fetch_user_follow(String uid, RequestCallBack callBack) {
		L.d("url:::" + URL_USER_FOLLOW);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("uid", uid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USER_FOLLOW, sendParams, callBack);
	}

	/**
	 * 取消关注用户
	 * 
	 * @param uid
	 * @param callBack
	 */
	public static void fetch_user_unfollow(String uid, RequestCallBack callBack) {
		L.d("url:::" + URL_USER_UNFOLLOW);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("uid", uid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USER_UNFOLLOW, sendParams, callBack);
	}

	/**
	 * 修改用户密码
	 * 
	 * @param moblie
	 * @param sms
	 * @param pwd
	 * @param callBack
	 */
	public static void fetch_user_modifypwd(String moblie, String sms, String pwd, RequestCallBack callBack) {
		L.d("url:::" + URL_USER_FINDPWD);
		Map<String, String> params = new HashMap<String, String>();
		// Unlike the SMS-code request that precedes it in the flow, this one is wrapped, so it
		// carries the authorization header along with mobile, code and passwd.
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("mobile", moblie);
		sendParams.addBodyParameter("code", sms);
		sendParams.addBodyParameter("passwd", pwd);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USER_FINDPWD, sendParams, callBack);
	}

	/**
	 * 微信登录
	 * 
	 * @param code
	 * @param callBack
	 */

	public static void user_login_wx(String code, RequestCallBack callBack) {
		L.d("url:::" + URL_WX_LOGIN);

		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// The code argument is forwarded unchanged as the single "code" form field.
		sendParams.addBodyParameter("code", code);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_WX_LOGIN, sendParams, callBack);
	}

	/**
	 * 获取热度排行
	 * 
	 * @param callBack
	 */
	public static void fetch_usr_hot(String uid, int size, int page, RequestCallBack callBack) {
		L.d("url:::" + URL_USR_HOT);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("uid", uid);
		// Integer paging values are turned into text with "" + n. For example, page 2 and size 20
		// are sent as "2" and "20".
		sendParams.addBodyParameter("page", "" + page);
		sendParams.addBodyParameter("size", "" + size);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USR_HOT, sendParams, callBack);
	}

	/**
	 * 删除粉丝
	 * 
	 * @param callBack
	 */
	public static void user_del_fans(int uid, RequestCallBack callBack) {
		L.d("url:::" + URL_USR_DELFANS);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// The int uid is converted to text, so this call cannot send a null or empty uid.
		sendParams.addBodyParameter("uid", "" + uid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USR_DELFANS, sendParams, callBack);
	}

	/**
	 * 获取关注列表
	 * 
	 * @param callBack
	 */
	public static void fetch_usr_follow(String uid, int size, int page, RequestCallBack callBack) {
		L.d("url:::" + URL_USER_GET_FOLLOW);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// Same paging fields as fetch_usr_hot. The server reads them by name, so their order of
		// addition does not matter.
		sendParams.addBodyParameter("page", "" + page);
		sendParams.addBodyParameter("size", "" + size);
		sendParams.addBodyParameter("uid", uid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USER_GET_FOLLOW, sendParams, callBack);
	}

	/**
	 * 获取粉丝列表
	 * 
	 * @param callBack
	 */
	public static void fetch_usr_fans(String uid, int size, int page, RequestCallBack callBack) {
		L.d("url:::" + URL_USER_GET_FANS);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("page", "" + page);
		sendParams.addBodyParameter("size", "" + size);
		sendParams.addBodyParameter("uid", uid);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USER_GET_FANS, sendParams, callBack);
	}

	/**
	 * 主播关闭直播间
	 * 
	 * @param cid
	 * @param callBack
	 */
	public static void user_stop_live(String cid, RequestCallBack callBack) {
		L.d("url:::" + URL_USR_LIVESTOP);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// cid is posted to the channel end endpoint to close the broadcast.
		sendParams.addBodyParameter("cid", cid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USR_LIVESTOP, sendParams, callBack);
	}

	/**
	 * 请求更新用户信息
	 * 
	 * @param name
	 * @param sex
	 * @param about
	 * @param callBack
	 */
	public static void modify_usrinfo(String name, String sex, String about, RequestCallBack callBack) {
		L.d("url:::" + URL_USR_INFOMODIFY);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// An empty argument means keep the current value. The field is then filled from
		// MainApplication.detail, so detail must be non-null whenever any argument is empty. For
		// example, name "" with a stored name "abc" sends "abc", and a null stored value is sent
		// as the text "null". A null argument throws NullPointerException at the equals check.
		if (name.equals("")) {
			sendParams.addBodyParameter("name", "" + MainApplication.detail.getName());
		} else {
			sendParams.addBodyParameter("name", name);
		}
		if (sex.equals("")) {
			sendParams.addBodyParameter("sex", "" + MainApplication.detail.getSex());
		} else {
			sendParams.addBodyParameter("sex", sex);
		}
		if (about.equals("")) {
			sendParams.addBodyParameter("about", "" + MainApplication.detail.getAbout());
		} else {
			sendParams.addBodyParameter("about", about);
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USR_INFOMODIFY, sendParams, callBack);
	}

	/**
	 * 上报热度数据
	 * 
	 * @param roomId
	 * @param msg
	 * @param callBack
	 */
	public static void user_upload_heat(String roomId, String msg, RequestCallBack callBack) {
		L.d("url:::" + URL_USR_HEATREPORT);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// The room id and message are posted as "roomId" and "message". Note the field name
		// differs from the "cid" used by the other room calls.
		sendParams.addBodyParameter("roomId", roomId);
		sendParams.addBodyParameter("message", msg);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USR_HEATREPORT, sendParams, callBack);
	}

	/**
	 * 获取礼物列表
	 * 
	 * @param callBack
	 */
	public static void fetch_gift_list(RequestCallBack callBack) {
		L.d("url:::" + URL_GIFT_LIST);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_GIFT_LIST, sendParams, callBack);
	}

	/**
	 * 发送礼物
	 * 
	 * @param gid
	 * @param count
	 * @param uid
	 * @param callBack
	 */
	public static void user_send_gift(int gid, int count, String uid, RequestCallBack callBack) {
		L.d("url:::" + URL_GIFT_SEND);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// gid and count are ints turned into text, and uid is passed through. For example, gid 3,
		// count 10 and uid "7" post giftId "3", count "10" and uid "7".
		sendParams.addBodyParameter("giftId", "" + gid);
		sendParams.addBodyParameter("count", "" + count);
		sendParams.addBodyParameter("uid", uid);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_GIFT_SEND, sendParams, callBack);
	}

	/**
	 * 
	 * 发送群礼物
	 * 
	 * @param infomap
	 * @param gid
	 * @param count
	 * @param uid
	 * @param callBack
	 */
	public static void user_send_allgift(HashMap<String, String> infomap, int gid, int count, String uid,
			RequestCallBack callBack) {
		L.d("url:::" + URL_SEND_GIFTS);
		// The caller's map is used as the wrapper input, so its entries end up inside the JSON
		// "data" field. giftId, count and uid are still added as separate form fields. A null map
		// throws NullPointerException in fetch_wraper when it reads keySet.
		Map<String, String> params = infomap;
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("giftId", "" + gid);
		sendParams.addBodyParameter("count", "" + count);
		sendParams.addBodyParameter("uid", uid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_SEND_GIFTS, sendParams, callBack);
	}

	/**
	 * 
	 * 获取充值列表
	 * 
	 * @param callBack
	 */
	public static void fetch_user_rechargelist(RequestCallBack callBack) {
		L.d("url:::" + URL_RECHARGE_LIST);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_RECHARGE_LIST, sendParams, callBack);
	}

	/**
	 * 
	 * 用户充值
	 * 
	 * @param id
	 * @param type
	 * @param callBack
	 */
	public static void user_recharge(int id, String type, RequestCallBack callBack) {
		L.d("url:::" + URL_USR_RECHARGE);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// The numeric id is sent as text, and type is forwarded unchanged.
		sendParams.addBodyParameter("id", "" + id);
		sendParams.addBodyParameter("type", type);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USR_RECHARGE, sendParams, callBack);

	}

	/**
	 * 
	 * 用户提现
	 * 
	 * @param number
	 * @param type
	 * @param callBack
	 */
	public static void user_cash(String number, String type, RequestCallBack callBack) {
		L.d("url:::" + URL_USR_CASH);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// The amount is forwarded exactly as the caller formatted it. This method does no numeric
		// parsing or range check.
		sendParams.addBodyParameter("amount", number);
		sendParams.addBodyParameter("type", type);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USR_CASH, sendParams, callBack);
	}

	/**
	 * 获取用户充值记录
	 * 
	 * @param page
	 * @param size
	 * @param callBack
	 */
	public static void fetch_user_recordlist(int page, int size, RequestCallBack callBack) {
		L.d("url:::" + URL_RECHARGE_RECORD);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// Paging is sent as "page" and "size", the same names the follow and fan lists use.
		sendParams.addBodyParameter("page", "" + page);
		sendParams.addBodyParameter("size", "" + size);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_RECHARGE_RECORD, sendParams, callBack);
	}

	/**
	 * 获取用户提现记录
	 * 
	 * @param page
	 * @param size
	 * @param callBack
	 */
	public static void fetch_user_cashrecord(int page, int size, RequestCallBack callBack) {
		L.d("url:::" + URL_CASH_RECORD);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("page", "" + page);
		sendParams.addBodyParameter("size", "" + size);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_CASH_RECORD, sendParams, callBack);
	}

	/**
	 * 购买弹幕
	 * 
	 * @param cid
	 * @param callBack
	 */
	public static void send_danmu_msg(String cid, RequestCallBack callBack) {
		L.d("url:::" + URL_BUY_DANMU);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// "" + cid converts a null cid into the text "null" rather than omitting the field.
		sendParams.addBodyParameter("cid", "" + cid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_BUY_DANMU, sendParams, callBack);
	}

	/**
	 * 请求主播直播间状态
	 * 
	 * @param cid
	 * @param callBack
	 */
	public static void check_liveroom_status(String cid, RequestCallBack callBack) {
		// Posts to the channel monitor endpoint, while check_watchroom_status sends the same cid
		// field to the channel watch endpoint.
		L.d("url:::" + SEND_ROOM_STATUS);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("cid", cid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, SEND_ROOM_STATUS, sendParams, callBack);
	}

	/**
	 * 请求观众直播间状态
	 * 
	 * @param cid
	 * @param callBack
	 */
	public static void check_watchroom_status(String cid, RequestCallBack callBack) {
		L.d("url:::" + CHECK_LIVE_ROOM_STATUS);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("cid", cid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, CHECK_LIVE_ROOM_STATUS, sendParams, callBack);
	}

	/**
	 * 搜索
	 * 
	 * @param content
	 * @param page
	 * @param size
	 * @param callBack
	 */
	public static void fetch_user_search(String content, int page, int size, RequestCallBack callBack) {
		L.d("url:::" + URL_SEARCH);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// As in send_danmu_msg, a null content becomes the text "null" through the string
		// concatenation.
		sendParams.addBodyParameter("content", "" + content);
		sendParams.addBodyParameter("page", "" + page);
		sendParams.addBodyParameter("size", "" + size);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_SEARCH, sendParams, callBack);
	}

	/**
	 * 获取用户收入
	 * 
	 * @param callBack
	 */
	public static void fetch_user_income(RequestCallBack callBack) {
		L.d("url:::" + URL_USR_INCOME);
		Map<String, String> params = new HashMap<String, String>();
		// No fields beyond the wrapper, so the server has only the authorization header to tell
		// which user's income to return.
		RequestParams sendParams = fetch_wraper(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USR_INCOME, sendParams, callBack);
	}

	/**
	 * 获取弹幕价格
	 * 
	 * @param callBack
	 */
	public static void fetch_danmu_price(RequestCallBack callBack) {
		L.d("url:::" + URL_FETCH_DANMU_PRICE);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_FETCH_DANMU_PRICE, sendParams, callBack);
	}

	/**
	 * 用户反馈建议
	 * 
	 * @param content
	 * @param way
	 * @param callBack
	 */
	public static void upload_user_suggestion(String content, String way, RequestCallBack callBack) {
		L.d("url:::" + URL_UPLOAD_SUGGESTION);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// The second argument is sent under the field name "contact", not "way".
		sendParams.addBodyParameter("content", content);
		sendParams.addBodyParameter("contact", way);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_UPLOAD_SUGGESTION, sendParams, callBack);

	}

	/**
	 * 获取收到的礼物
	 * 
	 * @param callBack
	 */
	public static void fetch_user_recivegift(RequestCallBack callBack) {
		L.d("url:::" + URL_FETCH_RECIVE_GIFT);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_FETCH_RECIVE_GIFT, sendParams, callBack);
	}

	/**
	 * 获取创建房间信息
	 * 
	 * @param page
	 * @param callBack
	 */
	public static void fetch_new_room(int page, RequestCallBack callBack) {
		L.d("url:::" + URL_NEW_ROOM);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// Only a page number is sent, with no size field, unlike the other paged lists.
		sendParams.addBodyParameter("page", "" + page);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_NEW_ROOM, sendParams, callBack);
	}

	/**
	 * 获取消息通知列表
	 * 
	 * @param callBack
	 */
	public static void fetch_message_list(RequestCallBack callBack) {
		L.d("url:::" + URL_MESSAGE_LIST);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_MESSAGE_LIST, sendParams, callBack);
	}

	/**
	 * 举报
	 * 
	 * @param Roomid
	 * @param Content
	 * @param uid
	 * @param type
	 * @param callBack
	 */
	public static void fetch_report_user(String Roomid, String Content, String uid, String type, RequestCallBack callBack) {
		L.d("url:::" + URL_USER_REPORT);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);

		// All four report fields are forwarded unchanged. roomId uses the same field name as
		// user_upload_heat.
		sendParams.addBodyParameter("roomId", Roomid);
		sendParams.addBodyParameter("content", Content);
		sendParams.addBodyParameter("uid", uid);
		sendParams.addBodyParameter("type", type);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_USER_REPORT, sendParams, callBack);
	}

	/**
	 * 微博登录
	 * 
	 * @param token
	 * @param callBack
	 */
	public static void user_wb_login(String token, RequestCallBack callBack) {
		L.d("url:::" + URL_WB_LOGIN);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// The token is posted as "access_token". user_qq_login sends the same field plus "openid".
		sendParams.addBodyParameter("access_token", token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_WB_LOGIN, sendParams, callBack);
	}

	/**
	 * qq登录
	 * 
	 * @param token
	 * @param openid
	 * @param callBack
	 */
	public static void user_qq_login(String token, String openid, RequestCallBack callBack) {
		L.d("url:::" + URL_QQ_LOGIN);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("access_token", token);
		sendParams.addBodyParameter("openid", openid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_QQ_LOGIN, sendParams, callBack);
	}

	/**
	 * 用户登陆
	 * 
	 * @param phone
	 * @param pwd
	 * @param callBack
	 */
	public static void user_juju_login(String phone, String pwd, RequestCallBack callBack) {
		L.d("url:::" + URL_JUJU_LOGIN);
		Map<String, String> params = new HashMap<String, String>();
		// Unlike fetch_user_login, the mobile/passwd pair goes through fetch_wraper, so the
		// authorization and device headers are included.
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("mobile", phone);
		sendParams.addBodyParameter("passwd", pwd);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_JUJU_LOGIN, sendParams, callBack);
	}

	/**
	 * 请求机器人
	 * 
	 * @param liveUniqueId
	 * @param curNum
	 * @param callBack
	 */
	public static void fetch_robot(String liveUniqueId, int curNum, RequestCallBack callBack) {
		L.d("url:::" + URL_ROBOT);
		Map<String, String> params = new HashMap<String, String>();
		// These two values are placed in the map before wrapping, so they travel inside the JSON
		// "data" field rather than as separate form fields. For example, curNum 15 yields a "real"
		// property of "15" next to "liveUniqueId". HashMap gives no fixed key order in the JSON.
		params.put("liveUniqueId", liveUniqueId);
		params.put("real", String.valueOf(curNum));
		RequestParams sendParams = fetch_wraper(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_ROBOT, sendParams, callBack);
	}

	/**
	 * 
	 * 获取提现规则
	 * 
	 * @param callBack
	 */
	public static void fetch_cash_rule(RequestCallBack callBack) {
		L.d("url:::" + URL_CASH_RULE);
		Map<String, String> params = new HashMap<String, String>();
		// Sends only the wrapped headers and "{}", like the other parameterless list and rule
		// requests.
		RequestParams sendParams = fetch_wraper(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_CASH_RULE, sendParams, callBack);
	}

	/**
	 * 绑定支付宝账号
	 * 
	 * @param name
	 * @param aliname
	 * @param Idnum
	 * @param callBack
	 */
	public static void user_bind_alicount(String name, String aliname, String Idnum, RequestCallBack callBack) {
		L.d("url:::" + URL_BIND_ALICOUNT);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// Arguments map to fields out of their declared order. aliname is sent as "username", name
		// as "name", and Idnum as "idcard".
		sendParams.addBodyParameter("username", aliname);
		sendParams.addBodyParameter("name", name);
		sendParams.addBodyParameter("idcard", Idnum);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_BIND_ALICOUNT, sendParams, callBack);
	}

	/**
	 * 获取截图token
	 * 
	 * @param callBack
	 */
	public static void fetch_screenshot_token(RequestCallBack callBack) {
		L.d("url:::" + URL_IMAGE_TOKEN);
		Map<String, String> params = new HashMap<String, String>();
		// Requests an image upload token with no body fields beyond the empty wrapped data.
		RequestParams sendParams = fetch_wraper(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_IMAGE_TOKEN, sendParams, callBack);
	}

	/**
	 * 结束观看
	 * 
	 * @param cid
	 * @param callBack
	 */
	public static void fetch_watch_over(String cid, RequestCallBack callBack) {
		L.d("url:::" + URL_WATCH_OVER);
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		HttpUtils httpUtils = new HttpUtils();
		// cid is added after the HttpUtils is created, which has no effect on the request, since
		// the parameters are only read when send is called.
		sendParams.addBodyParameter("cid", cid);
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_WATCH_OVER, sendParams, callBack);
	}

	/**
	 * 上传直播封面
	 * 
	 * @param filePath
	 * @param callBack
	 */
	public static void user_upload_live_cover(String filePath, RequestCallBack callBack) {
		// The same multipart construction as the head-image overload, posted to the channel image
		// endpoint instead.
		RequestParams params = fetch_wraper_upLoadImage(filePath);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_LIVE_UPLOADIMG, params, callBack);
		L.d("file path is " + filePath);
	}

	/**
	 * 获取直播内容
	 * 
	 * @param callBack
	 */
	public static void fetch_live_content(RequestCallBack callBack) {
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> params = new HashMap<String, String>();
		// An empty wrap. The content endpoint receives only the headers and "{}".
		RequestParams sendParams = fetch_wraper(params);

		httpUtils.configCurrentHttpCacheExpiry(3000);

		httpUtils.send(HttpMethod.POST, URL_CONTENT, sendParams, callBack);
	}

	/**
	 * 获取直播间详情
	 * 
	 * @param uid
	 * @param cid
	 * @param callBack
	 */
	public static void fetch_liveroom_detail(String uid, String cid, RequestCallBack callBack) {
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		// Both ids are posted as form fields to liveroom/detail, whereas room_status puts cid in
		// the query string of the same path.
		sendParams.addBodyParameter("cid", cid);
		sendParams.addBodyParameter("uid", uid);
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_LIVEROOMDETAIL, sendParams, callBack);
	}

	/**
	 * 
	 * 获取系统版本
	 * 
	 * @param callBack
	 */
	public static void fetch_system_version(RequestCallBack callBack) {
		HttpUtils httpUtils = new HttpUtils();
		L.d("url :" + URL_SYSTEM_VERSION);
		Map<String, String> params = new HashMap<String, String>();
		// The version check is also wrapped, so the server receives the device snapshot in
		// Client-Info along with the request.
		RequestParams sendParams = fetch_wraper(params);
		httpUtils.configCurrentHttpCacheExpiry(3000);
		httpUtils.send(HttpMethod.POST, URL_SYSTEM_VERSION, sendParams, callBack);
	}

	/**
	 * 上传日志信息
	 * 
	 * @param uid
	 * @param content
	 * @param callBack
	 */
	public static void upload_user_log(String uid, String content, RequestCallBack callBack) {
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> params = new HashMap<String, String>();
		RequestParams sendParams = fetch_wraper(params);
		sendParams.addBodyParameter("uid", uid);
		sendParams.addBodyParameter("content", content);
		// The device fields are copied from PHONE_INFO into form fields in addition to the
		// Client-Info header. "platform" and "channel" are fixed literals. The field names are
		// sent exactly as spelled here, so renaming any of them changes what the server receives.
		sendParams.addBodyParameter("platform", "android");
		sendParams.addBodyParameter("deivice", PHONE_INFO.getDevice());
		sendParams.addBodyParameter("imei", PHONE_INFO.getImei());
		sendParams.addBodyParameter("sysVersion", PHONE_INFO.getSysVersion());
		sendParams.addBodyParameter("clicentVersion", PHONE_INFO.getClientVersion());
		sendParams.addBodyParameter("net", PHONE_INFO.getNet());
		sendParams.addBodyParameter("channel", "app");
		httpUtils.configCurrentHttpCacheExpiry(3000);
		// POSTs the log content with the same 3000 ms cache expiry setting as every other request.
		httpUtils.send(HttpMethod.POST, URL_UPLOAD_LOG, sendParams, callBack);
	}

}
