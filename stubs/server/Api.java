/*
 * Stand-in for the app's API server, its answers (the HTTP side is ApiServer). Keeps in memory what the
 * app sends, seeded from stubs/server/data.json: what one call creates (user, session, dynamic, review,
 * message, favourite, friend ...) is what the calls that list it return. Each reply is JSON with Code
 * (0 = success, -1 = unknown or expired session) and ErrorDesc, plus the fields the fetch's parse reads.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import waco.citylife.android.ui.tools.hmac.ThreeDes;

class Api {
	/**
	 * "Region/Method op args ; op args ..."。op：
	 * add KIND [IdName] [X=Y|X=@me|X=@me.F|X=@file|X=@card] [+Wrap]：存 ReqMsg 各字段，答 ID（@me.F 为本人的字段 F，Y 可为所存条目的字段，@card 见 card；+Wrap 时答复的 Wrap 为该条目）；
	 * enough KIND Key F：本人积分（PointsNum）不少于 Key 所指条目的 F，否则答积分不足；
	 * list/take KIND Key [X|X=Y|X=@me|X~Y] [+Wrap]：按条件列出（take 列出后删除）；get KIND Key 条件：取一条；
	 * （list 的 @0：页码 PageIndex 从 0 数起）
	 * mark/unmark/has KIND 键：本人的一条（Action 为 0 时 mark 即删除）；!K=V：答复里加字段（@now 为当前时间，见 now）。
	 */
	static final String[] ROUTES = {
		"User/Login login", "User/SimpleLogin login", "User/Register register", "User/Logout logout",
		"User/RegisterSendCodeID sms", "User/BindTelSendCodeID sms", "User/RegisterCheckCodeID checksms",
		"User/GetUserDetailOverview detail", "User/ModUserInfo moduser ; names ; me", "User/GetUserPowerList me",
		"User/ModOnlineStatus ok", "User/UpdateIconII setpic IconPicUrl", "User/UpLoadUserBackgroundImageII setpic BackgroundImageURL",
		"User/UpLoadUserPicII add pic PicID=@id SmallPicID=@id BigPicID=@id SmallPicUrl=@file BigPicUrl=@file", "User/GetUserPicList list pic userpiclist UID", "User/DeleteUserPic unmark pic ID=PicID",
		"User/GetHobbys list hobby UserInfoHobby",
		"User/SendMsg add msg MsgID FromUID=@me Msg=@card", "User/SendMsg4Post add msg MsgID FromUID=@me Msg=@card",
		"User/SendMsgFileII add msg MsgID FromUID=@me Msg=@card", "User/GetMsgList2_2_0 take msg MsgList ToUID=@me",
		"User/SendUserDynamic add dynamic", "User/GetUserDynamicMsgList list dynamic MsgList UID ShopID",
		"User/GetUserDynamicMsg list dynamic MsgList ID=DynamicID", "User/GetShopFirstDynamicMsg list dynamic MsgList ShopID",
		"User/SendUserDynamicReview add review ; tell 5 dynamic.ID=DynamicID.UID,review.ID=ToReviewID.UID DynamicID ReviewID=ID ReviewMsg=Msg ToReviewID Text=@name评论了你的动态", "User/GetUserDynamicReviewMsgList list review MsgList DynamicID",
		"User/LoveDynamicForID mark love DynamicID ; tell 11 dynamic.ID=DynamicID.UID ObjectID=DynamicID ObjectType=Dynamic Text=@name喜欢了你的动态",
		"User/AddFriend mark friend UID ; tell 2 UID Text=Msg", "User/CheckFriend mark friend UID", "User/DeleteFriend unmark friend UID",
		"User/RemarkName mark friend UID", "User/StarMark mark friend UID", "User/GetMyFriendList list friend UserList OwnerUID=@me",
		"User/GetMyFriendList2_2_2 list friend AddList OwnerUID=@me !DelList=[] !LatestUpdateTime=@now",
		"User/AddBlackFriend mark black UID", "User/GetMyBlackList list black UserList OwnerUID=@me",
		"User/FavoritesShop mark fav ShopID", "User/IsFavoritesShop has fav ShopID", "User/GetFavoritesShopList list fav ShopList OwnerUID=@me",
		"User/PopularityLikeYou mark like UID=ToUID ; tell 11 ToUID ObjectID=ToUID ObjectType=Person Text=@name喜欢了你", "User/DisLikeUser unmark like UID=ToUID", "User/GetMyLikeList likelist",
		"User/CheckInShop mark checkin ShopID !Code=2 !ErrorDesc=签到成功", "User/GetCheckInUserList list checkin UserList ShopID ; alias UserList NickName=Nickname",
		"User/Getvisitlog list visit UserList VisitedUID=UID ; alias UserList NickName=Nickname", "User/GetvisitlogIsNew ok !IsNew=0 !EndTime=@now",
		"User/Feedback add feedback", "User/CorrectionShop add correction", "User/ReportPic add report", "User/ReportSMSUser add report",
		"User/SendShareInfo add share", "User/ReviewShop add shopReview",
		"User/GetUserPrivacy privacy UserPrivacyList UserId=@me", "User/UserPrivacyChangeStatus mark privacy Id=PrivacyId UserId=@me",
		"User/GetGiftsList list gift GiftsList",
		"User/BuyGiftsAndSend gold gift GiftsID WealthNum ; add userGift FromUID=@me Message=Msg FromNickName=@me.Nickname UserPicUrl=@me.IconPicUrl CreateTimeStamp=CreateDate",
		"User/GetUserGiftsList list userGift GiftsList ToUID=UID", "User/GetTask list task Tasks ; list taskDay TaskEveryDays",
		"User/GetSysAd list ad AdList", "User/MallGetAdList list ad AdList", "User/GetSysMenu list menu MenuList !LatestUpdateTime=@now",
		"User/GetStartPic get startpic starpic", "User/SearchUserList list user UserList Nickname~Nickname UID",
		"User/SearchUserNewList list user UserList Nickname~Nickname Nickname~Text Sex ZoneID", "User/GetNearUserList list user UserList Sex",
		"User/GetRichList list user UserList", "User/GetUserPopularity list user UserList", "User/GetUserPopularitybyDate list user UserList",
		"User/GetWealthForUserDeviceID ok", "User/GetEverydayWealth ok", "User/RequestTodayTask todaytask", "User/SubmitTask ok",
		"User/GetUserPlugin ok", "User/UserPluginChangeStatus ok", "User/UserNoFazeChangeStatus nofaze", "User/GetLikePicList ok",
		"User/PopularityLikeYouPic ok ; tell 11 pic.PicID=PicID.UID ObjectPicID=PicID ObjectType=Photo Text=@name喜欢了你的照片", "User/DisLikeUserPic ok",
		"shop/GetShopList shoplist",
		"Shop/GetShopListByTypeII list shop ShopList ZoneID ShopTypeID ShopName~KeyWord +ShopInfo",
		"Shop/GetShopListByTypeIII list shop ShopList ZoneID ShopTypeID ShopName~KeyWord +ShopInfo",
		"Shop/GetNearbyShopListNew list shop ShopList ShopTypeID +ShopInfo", "Shop/GetNearbyShopListNewTest list shop ShopList ShopTypeID +ShopInfo",
		"Shop/GetNearbyShopListII list shop ShopList ShopTypeID +ShopInfo", "Shop/GetShopListII list shop ShopList ShopID=ShopIDList +ShopInfo",
		"Shop/GetNewShopList list shop ShopList ZoneID +ShopInfo !ModDate=@now", "Shop/GetDelShopIDList ok !ShopIDList= !ModDate=@now",
		"Shop/MaybeLikeShopList list shop ShopList ZoneID +ShopInfo", "Shop/GetShopListByItem list shop ShopList ZoneID +ShopInfo @0",
		"Shop/GetShopDynamic list shop ShopList ZoneID +ShopInfo ; shopusers ShopList", "Shop/GetAutoCompleteShopName list shop ShopInfo ZoneID ShopName~Keyword",
		"Shop/GetShopTypeList list shopType ShopTypeList ; list zone ZoneList CityID=ZoneID ; list shopAd AddList !Icon=0 !IconUrl= !ADUrl= !Time=0",
		"Shop/GetShopTypeListForCity list shopType ShopTypeList !UpdateTime=@now",
		"Shop/GetCityZoneList list group ShopGroupList CityID=ZoneID ; list zone CityList CityID=ZoneID",
		"Shop/GetCityRecommendedMenuList list menu MenuList !UpdateTime=@now", "Shop/GetAllSysMenuItemList list menu MenuList !UpdateTime=@now",
		"Shop/GetShopPicList list shopPic PicList ShopID !UserPicList=[]",
		"Shop/AddImpression add impression Impression=Content AddDate=CreateDate", "Shop/GetImpression4User list impression ImpressionList ShopID",
		"Shop/GetProductList list product ProductInfoList ShopID ZoneID", "Shop/FavoritesProduct mark prodFav ProductID",
		"Quan/SendUserDynamic add dynamic", "Quan/SendUserDynamicByte add dynamic", "Quan/GetUserDynamicMsgList list dynamic MsgList QuanID",
		"Quan/GetMyDynamicMsgList list dynamic MsgList UID=@me", "Quan/GetPerSonDynamicMsgList list dynamic MsgList UID",
		"Quan/GetUserDynamicMsg list dynamic MsgList ID=DynamicID", "Quan/SendUserDynamicReview add review ; tell 5 dynamic.ID=DynamicID.UID,review.ID=ToReviewID.UID DynamicID ReviewID=ID ReviewMsg=Msg ToReviewID QuanID=dynamic.ID=DynamicID.QuanID Text=@name评论了你的动态",
		"Quan/GetUserDynamicReviewMsgList list review MsgList DynamicID", "Quan/DeleteUserDynamic unmark dynamic ID",
		"Quan/LoveDynamicForID mark love DynamicID ; tell 11 dynamic.ID=DynamicID.UID ObjectID=DynamicID ObjectType=Quan Text=@name喜欢了你的动态", "Quan/ReportDynamic add report",
		"Video/GetHotVideo list video List",
		"Video/GetVideoDetail list video List ID=DynamicID", "Video/DeleteUserDynamic unmark video ID",
		"Video/SendUserDynamicReview add videoReview",
		"User/AliSignRecepitExtend add productOrder ProductOrderID OrderID Recepit ProductID=PID AddDate=CreateDate ; tell 12 product.ProductID=PID.UserID BuyerID=@me ProductOrderID OrderID ProductID=PID Text=@name下单购买了您的商品",
		"Shop/GetProductOrder4Buyer list productOrder ProductOrderList OwnerUID=@me", "User/MallGetPrizeList list prize PrizeList ID",
		"User/MallPlaceOrder enough prize ID NeedPoints ; prize ; add mallOrder OrderID PrizeID=ID ReceiverTel=Tel ReceiverAdd=Address AddDate=CreateDate +UserOrder",
		"User/MallGetOrderList list mallOrder UserOrderList OwnerUID=@me",
		"admin/GetFileUrlByRID fileurl",
		// User/*: account, profile, people, messages
		"User/GetWeiboAccount list weibo WeiboAccount OwnerUID=@me", "User/GetOtherWeiboAccount list weibo WeiboAccount OwnerUID=ToUID",
		"User/WeiboAccountBind weibobind", "User/WeiboLogin weibologin", "User/WeiboRegister weiboreg",
		"User/GetWeiboIDTrunUID list weibo WeiboAccount WeiboUID AccountType", "User/BindTel bindtel",
		"User/Shake shake", "User/MatchingContacts4GZip contacts", "User/GetPopularityLikeStatus likestatus",
		"User/GetLoverListForDynamic lovers love DynamicID", "User/DeleteUserDynamic deldynamic",
		"User/GetUserDynamic trends", "USER/GetUserDetail list pic PicList UID",

		// User/*: gifts, gold, money, settings, points mall
		"User/GetUserGiftsListByClass giftclass GiftsList", "User/GetUserBackpack list backpack GiftsList UID=@me",
		"User/UserSendGiftsByBackpack backpack ; add userGift FromUID=@me Message=Msg FromNickName=@me.Nickname UserPicUrl=@me.IconPicUrl CreateTimeStamp=CreateDate",
		"User/CardTypeList list cardType CardTypeList", "User/CardList list card CardList Type=CardType", "User/GetIAPProductIDS list iap PIDList",
		"User/AliSignRecepit alisign", "User/AliSignRecepitUnpayExtendNew alisign", "User/AliCheckRecepit unpaid",
		"User/PayByOfpay add payOrder OrderID ; unpaid", "User/GetUserFinancialDetail list financial UserFinancialDetailList UID=@me",
		"User/GetUserNoFazeByUserId nofaze", "User/SendOrderCodeID mallpay", "user/MallPay mallpay", "User/MallGetPrizePicList list prizePic PicList PrizeID=ID",
		"user/CztcTypeList list cztc MenberTypeList", "User/Share2YedsII share", "User/SendUserManagerCall add managerCall",
		"User/CheckJoinQuan joinquan", "User/AddShopInfoWithShopPICII add shopApply ShopID",

		// Shop/*, Active/*
		"Shop/ShopTitleTag titletag", "Shop/GetShopListByTypeIIExt shophome", "Shop/GetCityMenuItemList menuids",
		"Shop/GetShopSinaPOIID list sinaPoi ShopSinaPOIList ShopID", "Shop/ShopActivity list active ActiveList ShopID",
		"Active/GetActiveList list active ActiveList ZoneID @0 !UpdateTime=@now",
		"Shop/GetLocaleAmaldarInfo get manager LocaleAmaldarInfo UID", "Shop/GetLocaleAmaldarInfoList list manager LocaleAmaldarInfoList ZoneID @0",
		"Shop/GetImpressionCount impressions", "Shop/GetDefaultImpression list defaultImpression ImpressionList Type",
		"Shop/GetContributionList shopusers UserList", "Shop/GetEvaluation list evaluation EvaluationList UID ProductOrderID ; copy EvaluationCount=TotalRecords",
		"Shop/GetManager get manager ManagerInfo UID=@me", "Shop/ModManager manager", "Shop/ModManagerII manager",
		"Shop/UpLoadLicense manager", "Shop/UpLoadIDCard manager", "Shop/GetPractitionerProductList list product ProductInfoList UserID=UID",
		"Shop/ShopQRCodeGifts qrgifts", "Shop/SubmitQRCodeGifts qrsubmit",
		"Shop/GetProductDetail productdetail", "Shop/BuyFreeOrder freeorder",
		"Shop/GetProductOrderDetail4Buyer get productOrder ProductOrder ProductOrderID OwnerUID=@me ; orderlists",
		"Shop/GetMyOrderBaseInfo4Buyer orderbase", "Shop/UserApplyRefund setorder State=R StateName=退款中 !ErrorDesc=退款申请已提交",
		"Shop/SetHideProduct take productOrder HiddenList ProductOrderID OwnerUID=@me",
		"Shop/GetProductOrderDelayTime list delay ProductOrderDelayTimeList ProductOrderID",
		"Shop/AddProductOrderDelayTime setorder ; add delay Id=ID DelayReasons=Content AddDate=CreateDate !ErrorDesc=延时申请已提交",
		"Shop/Evaluate4Buyer setorder ; evaluate !ErrorDesc=评价成功", "Shop/IsFavoritesProduct yn prodFav IsFavorite ProductID",
		"Shop/GetFavoritesProductList list prodFav ProductInfoList OwnerUID=@me",
		"Shop/GetUserAccount account", "Shop/GetBankType list bankType BankTypeList", "Shop/BindBankAccount bind", "Shop/BindAliAccount bind",
		"Shop/UserApplyCash cash",

		// Quan/*, Video/*, Mi/*
		"Quan/GetQuanInfo quancount ; get quan QuanInfo ID=QuanID", "Quan/GetUserRole flat quanUser QuanID UID=@me",
		"Quan/GetQuanUserList members", "Quan/RequestJoinQuan join", "Quan/DelQuanUser delmember", "Quan/SetQuanManager quanmanager",
		"Quan/SetQuanUserHush bits quanUser ActionStatus QuanID UID=@me", "Quan/TopDynamic bits dynamic DynamicStatus ID=DynamicID",
		"Quan/UpdateQuanInfo setquan", "Quan/UpLoadQuanPic setquan", "Quan/ReleaseQuan release",
		"Quan/GetMyQuanList quans MsgList=Action", "Quan/GetUserQuanDetail quans CreatedQuans=created JoinQuans=joined",
		"Quan/GetRecommendQuanInfoList quancount ; list quan QuanInfoList", "Quan/GetQuanTotalInfo quantotal",
		"Quan/GetPerSonTopDynamicMsg flat dynamic UID", "Quan/GetLoverListForDynamic lovers love DynamicID",
		"Video/GetLoverListForDynamic lovers userGift ObjectID=DynamicID",
		"Video/GetUserDynamicReviewMsgList list videoReview MsgList DynamicID ; tonick MsgList",
		"Video/GetVideoList videos !PassBack=", "Video/CheckVideoList check",
		"Mi/CommitMiOrder add miOrder OrderID ; copy ErrorDesc=OrderID",

		// Video upload (qiniu)
		"Video/GetQiNiuVideoUpToken uptoken", "Video/QiNiuVideoUpCallBack ok",
	};
	static final Map<String, String> routes = new HashMap<String, String>();
	static {
		for (String r : ROUTES)
			routes.put(r.substring(0, r.indexOf(' ')).toLowerCase(), r.substring(r.indexOf(' ') + 1));
	}
	/** 不存入条目的请求字段 */
	static final List<String> SKIP = Arrays.asList("SessionID", "Pwd", "PwdNew", "IsEncryptPWD");
	static final String FILE_URL = "http://api.example/File/";

	static JsonObject data;
	static final Map<String, List<JsonObject>> store = new HashMap<String, List<JsonObject>>();
	static final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/** 发出的短信验证码（手机号 → 验证码） */
	static final Map<String, String> sms = new HashMap<String, String>();
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static int nextId = 1000;

	static synchronized void load(String path) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
		for (String k : data.keySet())
			if (data.get(k).isJsonArray())
				for (JsonElement e : data.getAsJsonArray(k))
					kind(k).add(e.getAsJsonObject());
	}

	static synchronized String smsCode(String tel) {
		return sms.get(tel);
	}

	static synchronized byte[] file(String name) {
		return files.get(name);
	}

	static String sysConfig() {
		return data.get("sysconfig").toString();
	}

	static synchronized JsonObject call(String key, JsonObject req, Map<String, byte[]> up) {
		String route = routes.get(key);
		if (route == null)
			return error(1005, "接口未实现: " + key);
		String sid = str(req, "SessionID");
		Integer me = sessions.get(sid);
		if (route.equals("logout"))
			sessions.remove(sid);
		else if (!sid.isEmpty() && me == null)
			return error(-1, "用户已离线");
		JsonObject rep = error(0, "");
		for (String clause : route.split(" ; ")) {
			JsonObject err = run(clause.split(" "), req, me, up, rep);
			if (err != null)
				return err;
		}
		return rep;
	}

	static JsonObject run(String[] t, JsonObject req, Integer me, Map<String, byte[]> up, JsonObject rep) {
		String op = t[0];
		List<String> a = new ArrayList<String>();
		for (int i = 1; i < t.length; i++) {
			int eq = t[i].indexOf('=');
			if (t[i].startsWith("!"))
				rep.add(t[i].substring(1, eq), value(t[i].substring(eq + 1)));
			else
				a.add(t[i]);
		}
		if (me == null && (Arrays.asList("add", "mark", "unmark", "has", "me", "take", "moduser", "setpic", "tell", "weibobind", "bindtel", "shake",
				"contacts", "likestatus", "gold", "backpack", "alisign", "nofaze", "mallpay", "joinquan").contains(op)
				|| String.join(" ", a).contains("@me")))
			return error(-1, "用户已离线");
		JsonObject user = me == null ? null : find("user", "UID", String.valueOf(me));
		switch (op) {
		case "login": {
			String acc = str(req, "Account");
			JsonObject u = null;
			for (JsonObject x : kind("user"))
				if (!acc.isEmpty() && (acc.equals(str(x, "Account")) || acc.equals(str(x, "Tel"))))
					u = x;
			if (u == null || !pwd(req, "Pwd").equals(str(u, "Pwd")))
				return error(1001, "账号或密码错误");
			signIn(u, rep);
			return null;
		}
		case "register": {
			String tel = str(req, "Tel"), acc = str(req, "Account").isEmpty() ? tel : str(req, "Account");
			if (!tel.isEmpty() && !str(req, "ValiCode").equals(sms.get(tel)))
				return error(1003, "验证码错误");
			for (JsonObject x : kind("user"))
				if (acc.equals(str(x, "Account")) || acc.equals(str(x, "Tel")))
					return error(1002, "该账号已被注册");
			JsonObject u = new JsonObject();
			u.addProperty("UID", nextId++);
			u.addProperty("Account", acc);
			u.addProperty("Tel", tel);
			u.addProperty("Pwd", pwd(req, "Pwd"));
			for (String k : new String[] { "Nickname", "Sex", "DeviceID" })
				if (req.has(k))
					u.add(k, req.get(k));
			kind("user").add(u);
			signIn(u, rep);
			return null;
		}
		case "logout":
		case "ok":
			return null;
		case "sms": {
			String code = String.format("%06d", new Random().nextInt(1000000));
			sms.put(str(req, "Tel"), code);
			System.out.println("[server] 短信验证码 " + str(req, "Tel") + ": " + code);
			return null;
		}
		case "checksms":
			return str(req, "ValiCode").equals(sms.get(str(req, "Tel"))) ? null : error(1003, "验证码错误");
		case "detail": {
			String uid = num(req, "UID") > 0 ? str(req, "UID") : String.valueOf(me);
			JsonObject u = find("user", "UID", uid);
			if (u == null)
				return error(1004, "用户不存在");
			JsonObject info = view("user", u);
			rep.add("UserInfo", info);
			rep.add("UserHobbies", hobbies(u));
			rep.add("Ismenber", info.get("Ismenber"));
			JsonObject medal = new JsonObject(), q = new JsonObject();
			q.addProperty("UID", uid);
			run("list medal UserMedalGainList UID".split(" "), q, me, up, medal);
			medal.add("HonnerTotal", medal.remove("TotalRecords"));
			rep.add("UserMetalGain", medal);
			q.addProperty("UserId", uid);
			run("privacy UserPrivacy UserId".split(" "), q, me, up, rep);
			if (me != null && me != num(u, "UID")) {
				// 来访记录
				JsonObject v = new JsonObject();
				v.addProperty("UID", me);
				v.addProperty("VisitedUID", uid);
				v.addProperty("CreateDate", now());
				kind("visit").removeIf(x -> str(x, "UID").equals(String.valueOf(me)) && str(x, "VisitedUID").equals(uid));
				kind("visit").add(v);
			}
			return null;
		}
		case "me":
			for (Map.Entry<String, JsonElement> e : view("user", user).entrySet())
				if (!rep.has(e.getKey()))
					rep.add(e.getKey(), e.getValue());
			return null;
		case "moduser":
			if (!str(req, "PwdNew").isEmpty()) {
				if (!pwd(req, "Pwd").equals(str(user, "Pwd")))
					return error(1001, "原密码错误");
				user.addProperty("Pwd", pwd(req, "PwdNew"));
			}
			for (String k : req.keySet())
				if (!SKIP.contains(k) && !k.equals("UID") && !str(req, k).isEmpty())
					user.add(k, req.get(k));
			if (num(req, "BirthYear") > 0)
				user.addProperty("Age", Year.now().getValue() - num(req, "BirthYear"));
			return null;
		case "setpic": {
			JsonObject it = new JsonObject();
			if (req.has("Pic"))
				it.add("Pic", req.get("Pic"));
			pics(it, up);
			if (!it.has("PicUrl"))
				return error(1004, "没有图片");
			user.add(a.get(0), it.get("PicUrl"));
			if (a.get(0).equals("IconPicUrl"))
				user.add("BigPicUrl", it.get("PicUrl"));
			rep.add("PicUrl", it.get("PicUrl"));
			return null;
		}
		case "fileurl":
			if (file(str(req, "ID") + ".jpg") == null)
				return error(1004, "文件不存在");
			rep.addProperty("Url", FILE_URL + str(req, "ID") + ".jpg");
			return null;
		case "shoplist":
			// 带 ShopID 为商家详情，否则为按关键字、类型分页的列表
			if (num(req, "ShopID") > 0) {
				if (run("get shop ShopInfo ShopID".split(" "), req, me, up, rep) != null)
					return error(1004, "商家不存在");
				JsonArray pics = new JsonArray();
				for (JsonObject p : kind("shopPic"))
					if (str(p, "ShopID").equals(str(req, "ShopID")))
						pics.add(p.get("BigPicUrl"));
				rep.add("PicList", pics);
			} else {
				run("list shop ShopInfo ShopTypeID=ShopType ShopName~SearchKeyword".split(" "), req, me, up, rep);
				JsonObject page = new JsonObject();
				page.addProperty("PSize", num(req, "PSize"));
				page.addProperty("Page", num(req, "Page"));
				page.add("RTotal", rep.get("TotalRecords"));
				rep.add("Page", page);
			}
			return null;
		// ops: User/* account, profile, people, messages
		case "names":
			// 职业、收入、婚姻状况：编号换成名称
			for (String k : new String[] { "Profession", "Salary", "Marital" }) {
				JsonObject c = find(k.toLowerCase(), "CodeID", str(user, k));
				user.addProperty(k + "Name", c == null ? "" : str(c, "CodeName"));
			}
			return null;
		case "alias":
			// alias ARR F=G：答复中 ARR 的各条加字段 F，取其字段 G
			for (JsonElement e : rep.getAsJsonArray(a.get(0)))
				for (String s : a.subList(1, a.size()))
					e.getAsJsonObject().add(s.substring(0, s.indexOf('=')), e.getAsJsonObject().get(s.substring(s.indexOf('=') + 1)));
			return null;
		case "tell": {
			// tell TYPE 收信人[,收信人] [F=SRC ...]：给他人留一条 MsgType 为 TYPE 的消息（取消时不留）。收信人为请求字段（其值为 UID）
			// 或 KIND.Key=请求字段.F（该条目的字段 F）；SRC 为请求字段、答复字段、@me、KIND.Key=请求字段.F，或文字（其中 @name 换成本人昵称；只写 F 时无则不加）
			if (str(req, "Action").equals("0"))
				return null;
			JsonObject c = new JsonObject();
			for (String s : a.subList(2, a.size())) {
				int eq = s.indexOf('=');
				String f = eq < 0 ? s : s.substring(0, eq), src = eq < 0 ? s : s.substring(eq + 1);
				String[] k = src.split("[.=]");
				JsonObject it = k.length == 4 ? find(k[0], k[1], str(req, k[2])) : null;
				JsonElement v = src.equals("@me") ? new JsonPrimitive(me) : req.has(src) ? req.get(src) : rep.has(src) ? rep.get(src)
						: k.length == 4 ? (it == null ? null : it.get(k[3])) : eq < 0 ? null : new JsonPrimitive(src.replace("@name", str(user, "Nickname")));
				if (v != null)
					c.add(f.equals("Text") ? "Msg" : f, v);
			}
			List<String> to = new ArrayList<String>();
			for (String w : a.get(1).split(",")) {
				String[] k = w.split("[.=]");
				JsonObject it = k.length == 1 ? null : find(k[0], k[1], str(req, k[2]));
				String uid = k.length == 1 ? str(req, w) : it == null ? "" : str(it, k[3]);
				if (!uid.isEmpty() && !uid.equals("0") && !uid.equals(String.valueOf(me)) && !to.contains(uid))
					to.add(uid);
			}
			for (String uid : to) {
				JsonObject m = new JsonObject();
				m.addProperty("MsgID", nextId++);
				m.addProperty("UID", me);
				m.addProperty("OwnerUID", me);
				m.addProperty("FromUID", me);
				m.addProperty("ToUID", Integer.parseInt(uid));
				m.addProperty("MsgType", Integer.parseInt(a.get(0)));
				m.add("Msg", card(c, user));
				m.addProperty("CreateDate", now());
				kind("msg").add(m);
			}
			return null;
		}
		case "weibobind": {
			// Action 1 绑定（该第三方账号已绑定他人时不行），2 解除
			for (JsonObject x : kind("weibo"))
				if (num(req, "Action") == 1 && num(x, "OwnerUID") != me && str(x, "WeiboUID").equals(str(req, "WeiboUID"))
						&& str(x, "AccountType").equals(str(req, "AccountType")))
					return error(1002, "该账号已绑定其他用户");
			kind("weibo").removeIf(x -> num(x, "OwnerUID") == me && str(x, "AccountType").equals(str(req, "AccountType")));
			return num(req, "Action") == 2 ? null : run("add weibo".split(" "), req, me, up, rep);
		}
		case "weibologin":
		case "weiboreg": {
			JsonObject w = null;
			for (JsonObject x : kind("weibo"))
				if (str(x, "WeiboUID").equals(str(req, "WeiboUID")) && str(x, "AccountType").equals(str(req, "AccountType")))
					w = x;
			if (op.equals("weibologin")) {
				if (w == null)
					return error(-1, "该账号尚未注册");
				w.add("AccessToken", req.get("AccessToken"));
				w.add("ExpiresIn", req.get("ExpiresIn"));
				signIn(find("user", "UID", str(w, "OwnerUID")), rep);
				return null;
			}
			if (w != null)
				return error(1002, "该账号已注册");
			for (JsonObject x : kind("user"))
				if (!str(req, "Account").isEmpty() && str(req, "Account").equals(str(x, "Account")))
					return error(1002, "该账号已被注册");
			JsonObject u = new JsonObject();
			u.addProperty("UID", nextId++);
			u.addProperty("Account", str(req, "Account"));
			u.addProperty("Pwd", pwd(req, "Pwd"));
			for (String k : new String[] { "Nickname", "Sex", "DeviceID" })
				if (req.has(k))
					u.add(k, req.get(k));
			kind("user").add(u);
			run("add weibo".split(" "), req, (int) num(u, "UID"), up, new JsonObject());
			signIn(u, rep);
			return null;
		}
		case "bindtel": {
			// ActionType 0 绑定手机号，1 解除
			String tel = str(req, "Tel");
			if (!str(req, "ValiCode").equals(sms.get(tel)))
				return error(1003, "验证码错误");
			if (num(req, "ActionType") == 1) {
				if (!tel.equals(str(user, "Tel")))
					return error(1004, "该手机号未绑定");
				user.addProperty("Tel", "");
				return null;
			}
			for (JsonObject x : kind("user"))
				if (x != user && tel.equals(str(x, "Tel")))
					return error(1002, "该手机号已被绑定");
			user.addProperty("Tel", tel);
			return null;
		}
		case "shake": {
			// 十分钟内也摇过的他人，新的在前（按所选性别）；摇到的礼物：无
			kind("shake").removeIf(x -> num(x, "OwnerUID") == me);
			JsonArray arr = new JsonArray();
			for (JsonObject x : kind("shake")) {
				JsonObject u = view("user", find("user", "UID", str(x, "OwnerUID")));
				if (now() - num(x, "CreateDate") <= 600 && (num(req, "Sex") == 0 || num(req, "Sex") == num(u, "Sex"))) {
					u.addProperty("AddDate", str(x, "CreateDate"));
					arr.add(u);
				}
			}
			JsonObject s = new JsonObject();
			s.addProperty("OwnerUID", me);
			s.addProperty("CreateDate", now());
			kind("shake").add(0, s);
			rep.add("UserInfoList", arr);
			JsonObject gift = new JsonObject();
			for (String k : "GiftID=0 GiftUrl= GiftName= WealthNum=0 PopularityNum=0 PointsNum=0".split(" "))
				gift.add(k.substring(0, k.indexOf('=')), value(k.substring(k.indexOf('=') + 1)));
			rep.add("ShakeGetGift", gift);
			return null;
		}
		case "contacts": {
			// 通讯录（ContactsJson）中各号码：注册了的用户及是否已是好友
			JsonArray arr = new JsonArray();
			String json = str(req, "ContactsJson");
			for (JsonElement e : json.startsWith("[") ? JsonParser.parseString(json).getAsJsonArray() : new JsonArray()) {
				JsonObject c = e.getAsJsonObject().deepCopy(), u = find("user", "Tel", str(c, "Tel"));
				boolean friend = u != null && kind("friend").stream().anyMatch(x -> num(x, "OwnerUID") == me && str(x, "UID").equals(str(u, "UID")));
				c.addProperty("UID", u == null ? 0 : num(u, "UID"));
				c.addProperty("Nickname", u == null ? "" : str(u, "Nickname"));
				c.addProperty("IsFriend", friend ? "Y" : "N");
				arr.add(c);
			}
			rep.add("UserList", arr);
			return null;
		}
		case "likestatus": {
			// ObjectID 中各个是否本人喜欢的：LikeType 1 为人，否则为动态
			boolean person = num(req, "LikeType") == 1;
			JsonArray arr = new JsonArray();
			for (String id : str(req, "ObjectID").split(",")) {
				JsonObject o = new JsonObject();
				o.addProperty("ObjectID", id);
				o.addProperty("LikeStatus", kind(person ? "like" : "love").stream()
						.anyMatch(x -> num(x, "OwnerUID") == me && str(x, person ? "UID" : "DynamicID").equals(id)) ? 1 : 0);
				arr.add(o);
			}
			rep.add("ObjectList", arr);
			return null;
		}
		case "owners": {
			// owners KIND ARR COUNT 条件：符合条件的条目的主人（OwnerUID）的资料，及其个数
			JsonArray arr = new JsonArray();
			for (JsonObject x : kind(a.get(0)))
				if (matchKeys(x, a.subList(3, a.size()), req, me) && find("user", "UID", str(x, "OwnerUID")) != null)
					arr.add(view("user", find("user", "UID", str(x, "OwnerUID"))));
			rep.add(a.get(1), arr);
			rep.addProperty(a.get(2), arr.size());
			return null;
		}
		case "likelist":
			// Action 1 为喜欢我的人，否则为我喜欢的人
			return run((str(req, "Action").equals("1") ? "owners like UserList TotalRecords UID=@me" : "list like UserList OwnerUID=@me").split(" "), req, me, up, rep);
		case "deldynamic":
			// Action 2 删评论，否则删动态
			return run((num(req, "Action") == 2 ? "unmark review ID" : "unmark dynamic ID").split(" "), req, me, up, rep);
		case "trends": {
			// 上传了相册图片的用户，最近上传的在前，各带其图片
			Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
			for (int i = kind("pic").size() - 1; i >= 0; i--) {
				JsonObject p = kind("pic").get(i), u = users.get(str(p, "UID")), q = new JsonObject();
				if (u == null && find("user", "UID", str(p, "UID")) != null) {
					users.put(str(p, "UID"), u = view("user", find("user", "UID", str(p, "UID"))));
					u.add("ModDate", p.get("CreateDate"));
					u.addProperty("LikeNum", kind("like").stream().filter(x -> str(x, "UID").equals(str(p, "UID"))).count());
					u.add("PicList", new JsonArray());
				}
				if (u == null)
					continue;
				for (String k : new String[] { "SmallPicUrl", "BigPicUrl" })
					q.add(k, p.get(k));
				q.add("ID", p.get("PicID"));
				u.getAsJsonArray("PicList").add(q);
			}
			List<JsonObject> hits = new ArrayList<JsonObject>(users.values());
			int size = (int) num(req, "PageSize"), page = (int) Math.max(1, num(req, "PageIndex"));
			if (size > 0)
				hits = hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size));
			JsonArray arr = new JsonArray();
			hits.forEach(arr::add);
			rep.add("UserList", arr);
			return null;
		}

		// ops: User/* gifts, gold, money, settings, points mall
		case "gold": {
			// 送礼：本人金币（WealthNum）须够礼物的价，扣下
			JsonObject it = find(a.get(0), a.get(1), str(req, a.get(1)));
			if (it == null)
				return error(1004, "礼物不存在");
			long have = num(view("user", user), "WealthNum");
			if (have < num(it, a.get(2)))
				return error(1006, "金币不足");
			user.addProperty("WealthNum", have - num(it, a.get(2)));
			// 送给视频（Type 1）：ObjectID 所指视频的礼物数加一
			JsonObject v = num(req, "Type") == 1 ? find("video", "ID", str(req, "ObjectID")) : null;
			if (v != null)
				v.addProperty("GiftNum", num(v, "GiftNum") + 1);
			return null;
		}
		case "backpack": {
			// 送出背包里的一件礼物：从本人背包取出，其 GiftsID 交给下一句存为所送礼物
			JsonObject it = find("backpack", "ID", str(req, "ID"));
			if (it == null || num(it, "UID") != me)
				return error(1004, "背包里没有这件礼物");
			kind("backpack").remove(it);
			req.add("GiftsID", it.get("GiftsID"));
			return null;
		}
		case "giftclass": {
			// 收到的礼物按种类计数
			Map<String, JsonObject> by = new java.util.LinkedHashMap<String, JsonObject>();
			for (JsonObject x : kind("userGift"))
				if (str(x, "ToUID").equals(str(req, "UID"))) {
					JsonObject g = by.get(str(x, "GiftsID")), v = view("userGift", x);
					if (g == null) {
						by.put(str(x, "GiftsID"), g = new JsonObject());
						for (String k : "GiftsID GiftsUrl=PicUrl WealthNum Gname=GiftsName PopularityNum PointsNum PicID".split(" "))
							g.add(k.replaceAll("=.*", ""), v.has(k.replaceAll(".*=", "")) ? v.get(k.replaceAll(".*=", "")) : new JsonPrimitive(0));
					}
					g.addProperty("GiftsCount", num(g, "GiftsCount") + 1);
				}
			JsonArray arr = new JsonArray();
			by.values().forEach(arr::add);
			rep.add(a.get(0), arr);
			return null;
		}
		case "alisign": {
			// 支付宝下单：存下未付的订单（或取本人未付的商品订单），答 Recepit（给支付宝的订单串；付否由支付宝答，这里一直未付）
			JsonObject o, p;
			if (req.has("ProductOrderID")) {
				o = p = find("productOrder", "ProductOrderID", str(req, "ProductOrderID"));
				if (o == null || num(o, "OwnerUID") != me)
					return error(1004, "订单不存在");
				o.addProperty("AliPayAmount", num(req, "AliPayAmount"));
			} else {
				p = find(num(req, "PType") == 2 ? "cztc" : "iap", "PID", str(req, "PID"));
				if (p == null)
					return error(1004, "商品不存在");
				run("add payOrder OrderID".split(" "), req, me, up, rep);
				o = find("payOrder", "OrderID", str(rep, "OrderID"));
				o.addProperty("Price", num(p, p.has("PriceNum") ? "PriceNum" : "Price"));
			}
			JsonObject v = view("productOrder", p);
			rep.addProperty("Recepit", "out_trade_no=\"" + str(o, "OrderID") + "\"&subject=\"" + str(v, "ProductName") + str(v, "Pname") + str(v, "Names")
					+ "\"&total_fee=\"" + num(o, o.has("AliPayAmount") ? "AliPayAmount" : "Price") + "\"&notify_url=\"http%3a%2f%2fpay.example%2fAPI%2fUser%2fAliNotify\"");
			return null;
		}
		case "unpaid":
			return error(1007, "订单未支付");
		case "nofaze": {
			// 免打扰：本人的一条；带 Status 时存所发的
			JsonObject it = find("nofaze", "UserId", String.valueOf(me));
			if (it == null) {
				kind("nofaze").add(it = new JsonObject());
				it.addProperty("UserId", me);
			}
			if (req.has("Status")) {
				it.add("Status", req.get("Status"));
				it.addProperty("StartTime", num(req, "StartTimeI"));
				it.addProperty("EndTime", num(req, "EndTimeI"));
			}
			rep.add("UserNofaze", withDefaults("nofaze", it));
			return null;
		}
		case "privacy": {
			// 隐私设置：种子各项，该用户改过的按其 Status
			String uid = a.get(1).endsWith("@me") ? String.valueOf(me) : str(req, a.get(1));
			JsonArray arr = new JsonArray();
			for (JsonObject p : kind("privacy"))
				if (!p.has("OwnerUID")) {
					JsonObject v = withDefaults("privacy", p);
					v.addProperty("UserId", uid);
					for (JsonObject x : kind("privacy"))
						if (str(x, "UserId").equals(uid) && str(x, "Id").equals(str(p, "Id")))
							v.add("Status", x.get("Status"));
					arr.add(v);
				}
			rep.add(a.get(0), arr);
			return null;
		}
		case "prize": {
			// 积分商城下单：订单记下奖品名、所需积分与兑换截止时间
			JsonObject p = find("prize", "ID", str(req, "ID"));
			req.add("Product", p.get("Name"));
			req.addProperty("Price", num(p, "NeedPoints") * Math.max(1, num(req, "Amount")));
			req.add("Deadline", p.get("EndTime"));
			return null;
		}
		case "mallpay": {
			// 积分商城订单：发验证码到本人手机（无 ValiCode 时），或凭验证码以积分支付
			JsonObject o = find("mallOrder", "OrderID", str(req, "OrderId")), tel = new JsonObject();
			tel.addProperty("Tel", str(user, "Tel"));
			if (o == null || num(o, "OwnerUID") != me)
				return error(1004, "订单不存在");
			if (str(tel, "Tel").isEmpty())
				return error(1004, "请先绑定手机");
			if (!req.has("ValiCode"))
				return run(new String[] { "sms" }, tel, me, up, rep);
			if (!str(req, "ValiCode").equals(sms.get(str(tel, "Tel"))))
				return error(1003, "验证码错误");
			if (str(o, "PayStatus").equals("1"))
				return error(1008, "订单已支付");
			long points = num(view("user", user), "PointsNum");
			if (points < num(o, "Price"))
				return error(1006, "积分不足");
			user.addProperty("PointsNum", points - num(o, "Price"));
			sms.remove(str(tel, "Tel"));
			o.addProperty("PayStatus", "1");
			o.addProperty("PayStatusDesc", "已支付");
			o.addProperty("PayDate", now());
			o.addProperty("PayCode", String.format("%06d", new Random().nextInt(1000000)));
			return null;
		}
		case "share": {
			// 分享给好友：给对方一条分享消息（MsgType 14）
			req.addProperty("MsgType", 14);
			req.addProperty("Msg", "分享套餐");
			req.add("ShareUrl", req.get("ShareURL"));
			return run("add msg MsgID FromUID=@me SharePic=@file Msg=@card".split(" "), req, me, up, rep);
		}
		case "joinquan": {
			// 圈主同意（Action 1）或拒绝某人入圈：同意则成为该圈成员（待审核的 RoleType 0 成为 3）
			if (num(req, "Action") != 1)
				return null;
			for (JsonObject x : kind("quanUser"))
				if (str(x, "QuanID").equals(str(req, "QuanID")) && str(x, "UID").equals(str(req, "UID"))) {
					if (num(x, "RoleType") == 0)
						x.addProperty("RoleType", 3);
					return null;
				}
			JsonObject m = new JsonObject();
			m.add("QuanID", req.get("QuanID"));
			m.add("UID", req.get("UID"));
			m.addProperty("CreateDate", now());
			kind("quanUser").add(m);
			return null;
		}
		case "todaytask": {
			// 任务大厅入口：今天可领的一项任务
			for (JsonObject x : kind("task"))
				if (str(x, "IfYouCanGet").equals("Y")) {
					rep.add("TaskID", x.get("TaskId"));
					rep.addProperty("Remark", "今日可领" + num(x, "TaskAwardGold") + "金币");
					return null;
				}
			rep.addProperty("Remark", "");
			return null;
		}

		// ops: Shop/*, Active/*
		case "copy":
			// copy F=G：答复加字段 F，取答复的字段 G
			for (String s : a)
				rep.add(s.substring(0, s.indexOf('=')), rep.get(s.substring(s.indexOf('=') + 1)));
			return null;
		case "yn":
			rep.addProperty(a.get(1), run(("has " + a.get(0) + " " + String.join(" ", a.subList(2, a.size()))).split(" "), req, me, up, rep) == null ? "Y" : "N");
			return null;
		case "titletag": {
			// 各商家有无二维码礼品、套餐
			JsonArray arr = new JsonArray();
			for (String id : str(req, "ObjectID").split(",")) {
				if (id.trim().isEmpty())
					continue;
				JsonObject o = new JsonObject();
				o.addProperty("ShopID", Integer.parseInt(id.trim()));
				o.addProperty("IsHaveQRCodeGifts", find("qrGift", "ShopID", id.trim()) != null ? "Y" : "N");
				o.addProperty("IsHaveProduct", find("product", "ShopID", id.trim()) != null ? "Y" : "N");
				arr.add(o);
			}
			rep.add("ObjectList", arr);
			return null;
		}
		case "shopusers": {
			// 在商家签到、发动态的用户：答复列表（a.get(0)）中各商家的 UserList 与人气，或 ShopID 一家的贡献榜 UserList
			JsonArray rows = rep.getAsJsonArray(a.get(0));
			JsonObject one = null;
			if (rows == null) {
				one = new JsonObject();
				one.add("ShopID", req.get("ShopID"));
				rows = new JsonArray();
				rows.add(one);
			}
			for (JsonElement e : rows) {
				JsonObject row = e.getAsJsonObject();
				String shop = str(row, "ShopID");
				Map<String, Integer> count = new java.util.LinkedHashMap<String, Integer>();
				for (String k : new String[] { "dynamic", "checkin" })
					for (JsonObject x : kind(k))
						if (str(x, "ShopID").equals(shop) && find("user", "UID", str(x, "UID")) != null)
							count.merge(str(x, "UID"), 1, Integer::sum);
				JsonArray users = new JsonArray();
				List<Map.Entry<String, Integer>> most = new ArrayList<Map.Entry<String, Integer>>(count.entrySet());
				most.sort((x, y) -> y.getValue() - x.getValue());
				for (Map.Entry<String, Integer> c : most) {
					JsonObject u = view("user", find("user", "UID", c.getKey()));
					u.add("SmallPicUrl", u.get("IconPicUrl"));
					u.addProperty("ContributionNum", c.getValue());
					users.add(u);
				}
				row.add("UserList", users);
				row.addProperty("PopularityNum", num(row, "HotNum") + count.size());
			}
			if (one != null)
				rep.add(a.get(0), one.get("UserList"));
			return null;
		}
		case "shophome": {
			// 商家主页：套餐、到过的用户、动态
			run("list product ProductInfoList ShopID".split(" "), req, me, up, rep);
			JsonObject dyn = new JsonObject();
			run("list dynamic MsgList ShopID".split(" "), req, me, up, dyn);
			rep.add("DynamicList", dyn);
			run("shopusers UserList".split(" "), req, me, up, rep);
			rep.remove("TotalRecords");
			rep.addProperty("ProductCouponIconUrl", "");
			rep.addProperty("ProductCouponUrl", "");
			return null;
		}
		case "menuids": {
			JsonArray ids = new JsonArray();
			for (JsonObject m : kind("menu"))
				ids.add(m.get("ItemID"));
			rep.add("ItemIdList", ids);
			rep.addProperty("UpdateTime", String.valueOf(now()));
			return null;
		}
		case "impressions": {
			// 商家印象及各自的条数，分页
			Map<String, Integer> count = new java.util.LinkedHashMap<String, Integer>();
			for (int i = kind("impression").size() - 1; i >= 0; i--) {
				JsonObject x = kind("impression").get(i);
				if (str(x, "ShopID").equals(str(req, "ShopID")) && !str(x, "Impression").isEmpty())
					count.merge(str(x, "Impression"), 1, Integer::sum);
			}
			JsonArray arr = new JsonArray();
			int size = (int) num(req, "PageSize"), from = (int) Math.max(0, num(req, "PageIndex") - 1) * size, i = 0;
			for (Map.Entry<String, Integer> c : count.entrySet())
				if (i++ >= from && (size <= 0 || arr.size() < size)) {
					JsonObject o = new JsonObject();
					o.addProperty("Impression", c.getKey());
					o.addProperty("Num", c.getValue());
					arr.add(o);
				}
			rep.add("ImpressionList", arr);
			rep.addProperty("TotalRecords", count.size());
			return null;
		}
		case "manager": {
			// 店家认证资料：本人的一条，存所发字段与证件图片
			JsonObject m = find("manager", "UID", String.valueOf(me));
			if (m == null) {
				m = new JsonObject();
				m.addProperty("ManagerID", nextId++);
				m.addProperty("UID", me);
				kind("manager").add(m);
			}
			for (String k : req.keySet())
				if (!SKIP.contains(k) && !k.equals("ManagerID") && !k.startsWith("FileList")
						&& !Arrays.asList("IDCardPic", "NIDCardPic", "License", "NLicense").contains(k))
					m.add(k, req.get(k));
			String[][] pics = { { "IDCardPic", "File0", "IDCardPicUrl" }, { "NIDCardPic", "File1", "NIDCardUrl" },
					{ "License", "File2", "LicenseUrl" }, { "NLicense", "File3", "NLicenseUrl" } };
			for (String[] p : pics) {
				byte[] b = req.has(p[0]) ? Base64.getMimeDecoder().decode(str(req, p[0])) : up.get(p[1]);
				if (b != null) {
					int id = nextId++;
					files.put(id + ".jpg", b);
					m.addProperty(p[2], FILE_URL + id + ".jpg");
				}
			}
			JsonObject shop = find("shop", "ShopID", str(m, "ShopID"));
			if (shop != null)
				m.add("ZoneID", view("shop", shop).get("ZoneID"));
			rep.add("ManagerID", m.get("ManagerID"));
			return null;
		}
		case "qrgifts":
		case "qrsubmit": {
			// 商家的二维码礼品；领取一次，礼品归本人，加积分与人气
			if (op.equals("qrgifts")) {
				run("list qrGift ShopQRCodeGiftsList ShopID".split(" "), req, me, up, rep);
				for (JsonElement e : rep.getAsJsonArray("ShopQRCodeGiftsList"))
					for (JsonObject x : kind("qrGot"))
						if (me != null && num(x, "OwnerUID") == me && str(x, "ID").equals(str(e.getAsJsonObject(), "ID")))
							e.getAsJsonObject().addProperty("IfYouCanGet", "N");
				return null;
			}
			JsonObject g = find("qrGift", "ID", str(req, "ID"));
			if (g == null)
				return error(1004, "礼品不存在");
			for (JsonObject x : kind("qrGot"))
				if (num(x, "OwnerUID") == me && str(x, "ID").equals(str(req, "ID")))
					return error(1007, "已经领取过了");
			JsonObject got = new JsonObject();
			got.addProperty("ID", num(g, "ID"));
			got.addProperty("OwnerUID", me);
			kind("qrGot").add(got);
			JsonObject ug = new JsonObject();
			ug.addProperty("ID", nextId++);
			ug.addProperty("ToUID", me);
			ug.add("GiftsID", g.get("GiftID"));
			ug.addProperty("CreateDate", now());
			ug.addProperty("CreateTimeStamp", now());
			kind("userGift").add(ug);
			JsonObject u = view("user", user);
			user.addProperty("PointsNum", num(u, "PointsNum") + num(g, "PointsNum"));
			user.addProperty("PopularityNum", num(u, "PopularityNum") + num(g, "PopularityNum"));
			return null;
		}
		case "productdetail": {
			JsonObject p = find("product", "ProductID", str(req, "ProductID"));
			if (p == null)
				return error(1004, "套餐不存在");
			JsonObject v = view("product", p);
			v.add("State", v.get("IsSale"));
			rep.add("ProductInfo", v);
			rep.add("ProductSellerInfo", v);
			for (String k : new String[] { "ProductPicList", "ProductDetailList", "ProductRemindList" })
				rep.add(k, v.has(k) ? v.get(k) : new JsonArray());
			return null;
		}
		case "orderlists": {
			// 订单详情：套餐的明细与提示、卖家的电话，及能否退款、延时（已付订金或卖家已确认时能）
			JsonObject o = rep.getAsJsonObject("ProductOrder"), p = find("product", "ProductID", str(o, "ProductID")), ctl = new JsonObject();
			rep.add("ProductOrderDetailList", p != null && p.has("ProductDetailList") ? p.get("ProductDetailList") : new JsonArray());
			rep.add("ProductOrderRemindList", p != null && p.has("ProductRemindList") ? p.get("ProductRemindList") : new JsonArray());
			o.addProperty("Tel", str(find("user", "UID", str(o, "SellerUID")), "Tel"));
			String can = str(o, "State").equals("1") || str(o, "State").equals("C") ? "Y" : "N";
			ctl.addProperty("CanRefund", can);
			ctl.addProperty("CanDelay", can);
			rep.add("ProductOrderControl", ctl);
			return null;
		}
		case "freeorder": {
			// 免订金的套餐下单：无须支付，等卖家确认
			JsonObject p = find("product", "ProductID", str(req, "PID"));
			if (p == null)
				return error(1004, "套餐不存在");
			if (num(p, "DepositPrice") != 0)
				return error(1008, "该套餐须付订金");
			JsonObject err = run("add productOrder ProductOrderID OrderID ProductID=PID AddDate=CreateDate".split(" "), req, me, up, rep);
			if (err != null)
				return err;
			JsonObject o = find("productOrder", "ID", str(rep, "ID"));
			o.addProperty("State", "1");
			o.addProperty("StateName", "已付订金");
			o.addProperty("TradingName", "等待确认");
			return null;
		}
		case "setorder": {
			// 本人的订单：存所发字段与 a 中的状态
			JsonObject o = null;
			for (JsonObject x : kind("productOrder"))
				if (num(x, "OwnerUID") == me && str(x, "ProductOrderID").equals(str(req, "ProductOrderID")))
					o = x;
			if (o == null)
				return error(1004, "订单不存在");
			JsonObject it = new JsonObject();
			for (String k : req.keySet())
				if (!SKIP.contains(k))
					it.add(k, req.get(k));
			pics(it, up);
			for (Map.Entry<String, JsonElement> e : it.entrySet())
				o.add(e.getKey(), e.getValue());
			for (String s : a)
				o.addProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
			// 订单的预计到店时间交给下一句（延时申请记下原定时间）
			req.add("ExpectedTime", o.get("ExpectedTime"));
			return null;
		}
		case "evaluate": {
			// 买家的评价，列在卖家（套餐的 UserID）名下
			JsonObject o = find("productOrder", "ProductOrderID", str(req, "ProductOrderID"));
			JsonObject p = find("product", "ProductID", str(o, "ProductID"));
			JsonObject ev = new JsonObject();
			ev.addProperty("ID", nextId++);
			ev.add("UID", p == null ? new JsonPrimitive(0) : p.get("UserID"));
			ev.add("ProductID", o.get("ProductID"));
			ev.add("ProductOrderID", o.get("ProductOrderID"));
			ev.add("ProductOrder", o.get("OrderID"));
			ev.add("Evaluation", req.get("Evaluation"));
			ev.add("EvaluationContent", req.get("EvaluationContent"));
			ev.addProperty("BuyerUID", me);
			ev.add("BuyerName", view("user", user).get("Nickname"));
			ev.add("BuyerPicUrl", view("user", user).get("IconPicUrl"));
			ev.addProperty("AddDate", now());
			ev.addProperty("OwnerUID", me);
			kind("evaluation").add(ev);
			return null;
		}
		case "orderbase": {
			int unpay = 0, uneval = 0, unconsume = 0;
			for (JsonObject x : kind("productOrder"))
				if (num(x, "OwnerUID") == me) {
					String st = str(withDefaults("productOrder", x), "State");
					unpay += st.equals("0") ? 1 : 0;
					uneval += st.equals("Y") && num(x, "Evaluation") == 0 ? 1 : 0;
					unconsume += st.equals("1") || st.equals("C") ? 1 : 0;
				}
			JsonObject u = view("user", user);
			rep.addProperty("UnPayCount", unpay);
			rep.addProperty("UnEValueCount", uneval);
			rep.addProperty("UnComsumeCount", unconsume);
			rep.addProperty("Balance", num(u, "Balance"));
			rep.addProperty("Level", num(u, "Level"));
			rep.addProperty("LevelType", num(u, "LevelType"));
			return null;
		}
		case "account": {
			// 钱包：余额与绑定的账户
			JsonObject u = view("user", user), info = new JsonObject();
			for (String k : "UID Balance Income Expenditure Withdrawals".split(" "))
				info.addProperty(k, num(u, k));
			for (String k : "AliAccount AliName BankCard BankTypeID BankTypeName BankUserName Bank".split(" "))
				info.addProperty(k, str(u, k));
			info.addProperty("BalanceRemark", "账户余额：" + num(u, "Balance") + "元");
			rep.add("UserInfo", info);
			return null;
		}
		case "bind": {
			if (!str(req, "ValiCode").equals(sms.get(str(req, "Tel"))))
				return error(1003, "验证码错误");
			for (String k : "AliAccount AliName BankCard BankTypeID BankUserName Bank".split(" "))
				if (req.has(k))
					user.add(k, req.get(k));
			JsonObject bank = find("bankType", "BankTypeID", str(req, "BankTypeID"));
			if (bank != null)
				user.add("BankTypeName", bank.get("BankName"));
			return null;
		}
		case "cash": {
			// 提现到绑定的支付宝（Type 1）或银行卡：登录密码，不超过余额；余额减去，记入收支明细（Type 2 提现，Channels 1 支付宝、3 银行卡）
			JsonObject u = view("user", user);
			long cash = num(req, "Cash");
			if (!pwd(req, "Pwd").equals(str(user, "Pwd")))
				return error(1001, "密码错误");
			if (str(u, num(req, "Type") == 1 ? "AliAccount" : "BankCard").isEmpty())
				return error(1004, "请先绑定提现账户");
			if (cash <= 0 || cash > num(u, "Balance"))
				return error(1006, "余额不足");
			user.addProperty("Balance", num(u, "Balance") - cash);
			user.addProperty("Withdrawals", num(u, "Withdrawals") + cash);
			JsonObject c = new JsonObject();
			c.addProperty("ID", nextId++);
			c.addProperty("OwnerUID", me);
			c.addProperty("UID", me);
			c.addProperty("OrderID", str(c, "ID"));
			c.addProperty("Type", 2);
			c.addProperty("TypeName", "提现");
			c.addProperty("Expenditure", cash);
			c.addProperty("Balance", num(u, "Balance") - cash);
			c.addProperty("Channels", num(req, "Type") == 1 ? 1 : 3);
			c.addProperty("ChannelsName", num(req, "Type") == 1 ? "支付宝" : "银行卡");
			c.addProperty("AddDate", String.valueOf(now()));
			kind("financial").add(c);
			return null;
		}

		// ops: Quan/*, Video/*, Mi/*
		case "quancount":
			// 各圈子的成员数（不含待审核的）与圈内动态数
			for (JsonObject q : kind("quan")) {
				q.addProperty("QuanUsers", kind("quanUser").stream().filter(x -> str(x, "QuanID").equals(str(q, "ID")) && num(x, "RoleType") > 0).count());
				q.addProperty("DynamicNum", kind("dynamic").stream().filter(x -> str(x, "QuanID").equals(str(q, "ID"))).count());
			}
			return null;
		case "quans": {
			// UID（缺省本人）创建的（RoleType 1）与加入的圈子；a 为 答复字段=created|joined|Action（Action 1 为创建的，0 为加入的）
			String uid = num(req, "UID") > 0 ? str(req, "UID") : String.valueOf(me);
			run(new String[] { "quancount" }, req, me, up, rep);
			for (String s : a) {
				String f = s.substring(0, s.indexOf('=')), which = s.substring(s.indexOf('=') + 1);
				boolean created = which.equals("Action") ? str(req, "Action").equals("1") : which.equals("created");
				JsonArray arr = new JsonArray();
				for (JsonObject m : kind("quanUser")) {
					JsonObject q = find("quan", "ID", str(m, "QuanID"));
					if (q != null && str(m, "UID").equals(uid) && num(m, "RoleType") > 0 && (num(m, "RoleType") == 1) == created)
						arr.add(view("quan", q));
				}
				rep.add(f, arr);
				run(new String[] { "page0", f }, req, me, up, rep);
			}
			return null;
		}
		case "page0": {
			// 答复中 a[0] 列表按从 0 起的 PageIndex 与 PageSize 取一页
			JsonArray all = rep.getAsJsonArray(a.get(0)), page = new JsonArray();
			long size = num(req, "PageSize"), from = num(req, "PageIndex") * size;
			for (int i = 0; i < all.size(); i++)
				if (size <= 0 || i >= from && i < from + size)
					page.add(all.get(i));
			rep.add(a.get(0), page);
			return null;
		}
		case "members": {
			// 圈成员：圈主与管理员只在第 0 页，其后为按 KeyWord（昵称或 UID）筛选、分页的成员；待审核的（RoleType 0）不列出
			JsonArray managers = new JsonArray(), plain = new JsonArray();
			String key = str(req, "KeyWord");
			for (JsonObject m : kind("quanUser")) {
				JsonObject v = view("quanUser", m);
				if (str(m, "QuanID").equals(str(req, "QuanID")) && num(v, "RoleType") > 0
						&& (key.isEmpty() || str(v, "Nickname").contains(key) || str(v, "UID").equals(key)))
					(num(v, "RoleType") == 3 ? plain : managers).add(v);
			}
			rep.add("MsgList", plain);
			run(new String[] { "page0", "MsgList" }, req, me, up, rep);
			if (num(req, "PageIndex") == 0) {
				managers.addAll(rep.getAsJsonArray("MsgList"));
				rep.add("MsgList", managers);
			}
			return null;
		}
		case "join": {
			// Action 1 入圈（QuanID，或 UIDList 为多个圈子的 ID），圈子开了入圈审核（Status 第 1 位）时为待审核（RoleType 0）；Action 0 退圈
			String ids = str(req, "QuanID").isEmpty() ? str(req, "UIDList") : str(req, "QuanID");
			for (String id : ids.split(",")) {
				JsonObject q = find("quan", "ID", id);
				if (q == null)
					return error(1004, "圈子不存在");
				kind("quanUser").removeIf(x -> str(x, "QuanID").equals(id) && str(x, "UID").equals(String.valueOf(me)));
				rep.addProperty("ErrorDesc", "退出圈子成功");
				if (str(req, "Action").equals("1")) {
					JsonObject m = new JsonObject();
					m.add("QuanID", q.get("ID"));
					m.addProperty("UID", me);
					m.addProperty("RoleType", (num(q, "Status") >> 1 & 1) == 1 ? 0 : 3);
					m.addProperty("Msg", str(req, "Msg"));
					m.addProperty("CreateDate", now());
					kind("quanUser").add(m);
					rep.addProperty("ErrorDesc", num(m, "RoleType") == 0 ? "已提交申请，等待圈主审核" : "加入圈子成功");
				}
			}
			return null;
		}
		case "delmember":
			// 从圈中移除 UIDList 中的成员（圈主除外）
			kind("quanUser").removeIf(m -> str(m, "QuanID").equals(str(req, "QuanID")) && num(m, "RoleType") != 1 && matches(req, "UIDList", str(m, "UID")));
			return null;
		case "quanmanager":
			// UIDList 中的成员：Action 1 设为管理员（RoleType 2），0 改回普通成员（3）
			for (JsonObject m : kind("quanUser"))
				if (str(m, "QuanID").equals(str(req, "QuanID")) && num(m, "RoleType") > 1 && matches(req, "UIDList", str(m, "UID")))
					m.addProperty("RoleType", str(req, "Action").equals("1") ? 2 : 3);
			return null;
		case "bits": {
			// KIND 中合条件的一条：其字段 a[1] 的 ActionType 位按 Action 置上（1）或清掉（0）
			JsonObject it = null;
			for (JsonObject x : kind(a.get(0)))
				if (matchKeys(x, a.subList(2, a.size()), req, me))
					it = x;
			if (it == null)
				return error(1004, "不存在");
			long bit = num(req, "ActionType"), v = num(withDefaults(a.get(0), it), a.get(1));
			it.addProperty(a.get(1), str(req, "Action").equals("1") ? v | bit : v & ~bit);
			return null;
		}
		case "setquan": {
			// 改圈子的名称、简介、状态，或换图片（Pic）
			JsonObject q = find("quan", "ID", str(req, "QuanID")), it = new JsonObject();
			if (q == null)
				return error(1004, "圈子不存在");
			for (String k : req.keySet())
				if (!SKIP.contains(k) && !k.equals("QuanID"))
					it.add(k, req.get(k));
			pics(it, up);
			it.remove("PicList");
			for (Map.Entry<String, JsonElement> e : it.entrySet())
				q.add(e.getKey(), e.getValue());
			return null;
		}
		case "release": {
			// 解散圈子：圈子、其成员与圈内动态一并删除
			String id = str(req, "QuanID");
			if (!kind("quan").removeIf(x -> str(x, "ID").equals(id)))
				return error(1004, "圈子不存在");
			kind("quanUser").removeIf(x -> str(x, "QuanID").equals(id));
			kind("dynamic").removeIf(x -> str(x, "QuanID").equals(id));
			return null;
		}
		case "quantotal":
			// 圈子里的人数与最新一条圈内动态（带发的人的头像）
			rep.addProperty("QuanUsers", kind("quanUser").stream().filter(x -> num(x, "RoleType") > 0).map(x -> str(x, "UID")).distinct().count());
			for (JsonObject d : kind("dynamic"))
				if (num(d, "QuanID") > 0) {
					JsonObject v = view("dynamic", d), info = new JsonObject();
					for (String k : new String[] { "ID", "UID", "IconPicUrl", "QuanID" })
						info.add(k, v.get(k));
					rep.add("DynamicInfo", info);
				}
			return null;
		case "flat": {
			// 合条件的第一条，其字段放在答复顶层（有图时为第一张图的地址），另有 TotalRecords
			List<String> l = new ArrayList<String>(a);
			l.add(1, "Hits");
			l.add(0, "list");
			JsonObject tmp = new JsonObject();
			run(l.toArray(new String[0]), req, me, up, tmp);
			rep.add("TotalRecords", tmp.get("TotalRecords"));
			for (JsonElement e : tmp.getAsJsonArray("Hits")) {
				JsonElement p = e.getAsJsonObject().get("PicList");
				if (p != null && p.isJsonArray() && p.getAsJsonArray().size() > 0)
					for (String k : new String[] { "SmallPicUrl", "BigPicUrl" })
						e.getAsJsonObject().add(k, p.getAsJsonArray().get(0).getAsJsonObject().get(k));
				fill(rep, e.getAsJsonObject());
				break;
			}
			return null;
		}
		case "lovers": {
			// 喜欢（或送礼给）该动态的人，新的在前、每人一次：LoverNum，与从 0 页起的 LoverList
			int eq = a.get(1).indexOf('=');
			String f = eq < 0 ? a.get(1) : a.get(1).substring(0, eq), v = str(req, a.get(1).substring(eq + 1));
			List<JsonObject> all = kind(a.get(0));
			List<String> seen = new ArrayList<String>();
			JsonArray arr = new JsonArray();
			for (int i = all.size() - 1; i >= 0; i--)
				if (str(all.get(i), f).equals(v) && !seen.contains(str(all.get(i), "UID"))) {
					seen.add(str(all.get(i), "UID"));
					arr.add(view("user", find("user", "UID", str(all.get(i), "UID"))));
				}
			rep.addProperty("LoverNum", arr.size());
			rep.add("LoverList", arr);
			return run(new String[] { "page0", "LoverList" }, req, me, up, rep);
		}
		case "tonick":
			// 回复别人的评论带上被回复人的昵称
			for (JsonElement e : rep.getAsJsonArray(a.get(0))) {
				JsonObject to = find("user", "UID", str(e.getAsJsonObject(), "ToUID"));
				if (to != null)
					e.getAsJsonObject().add("ToNickname", view("user", to).get("Nickname"));
			}
			return null;
		case "videos": {
			// 按 ActionType 列视频：1 本人关注的人（like）的，2 本人的，3 ToUID 的，4 待审核的（CheckStatus 1），其余全部
			String type = str(req, "ActionType"), who = type.equals("2") ? String.valueOf(me) : type.equals("3") ? str(req, "ToUID") : "";
			if (type.equals("1")) {
				who = "none";
				for (JsonObject x : kind("like"))
					if (str(x, "OwnerUID").equals(String.valueOf(me)))
						who += "," + str(x, "UID");
			}
			JsonObject q = req.deepCopy();
			q.addProperty("Who", who);
			q.addProperty("CheckStatus", type.equals("4") ? "1" : "");
			return run("list video List UID=Who CheckStatus".split(" "), q, me, up, rep);
		}
		case "check":
			// 审核视频：CHKYESDynamicIDList 中的通过（CheckStatus 2），CHKNoDynamicIDList 中的不通过（3）
			for (String[] k : new String[][] { { "CHKYESDynamicIDList", "2" }, { "CHKNoDynamicIDList", "3" } })
				for (String id : str(req, k[0]).replaceAll("[\\[\\]\" ]", "").split(","))
					if (find("video", "ID", id) != null)
						find("video", "ID", id).addProperty("CheckStatus", Integer.parseInt(k[1]));
			return null;

		// ops: Video upload (qiniu)
		case "uptoken": {
			// 所发字段记为待传的视频；凭证为七牛的 AK:签名:Base64 策略（scope、deadline），上传主机（ApiServer.video）收到文件后成为视频
			run("add upload".split(" "), req, me, up, rep);
			JsonObject it = kind("upload").get(kind("upload").size() - 1), policy = new JsonObject(), v = new JsonObject();
			it.addProperty("Key", "video/" + str(it, "ID") + ".mp4");
			policy.addProperty("scope", "video:" + str(it, "Key"));
			policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
			// The middle part is a random UUID rather than the HMAC-SHA1 signature of the encoded
			// put policy that a Qiniu upload token carries, and the first part is no access key,
			// so Qiniu's own upload hosts would refuse this token; only an upload host that skips
			// signature checks takes it.
			it.addProperty("Token", "stand-in:" + UUID.randomUUID() + ":"
					+ Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8)));
			v.add("Key", it.get("Key"));
			v.add("Token", it.get("Token"));
			rep.add("Value", v);
			return null;
		}
		case "add": {
			JsonObject it = new JsonObject();
			for (String k : req.keySet())
				if (!SKIP.contains(k))
					it.add(k, req.get(k));
			pics(it, up);
			int id = nextId++;
			it.addProperty("ID", id);
			if (!it.has("UID"))
				it.addProperty("UID", me);
			it.addProperty("OwnerUID", me);
			it.addProperty("CreateDate", now());
			rep.addProperty("ID", id);
			for (String s : a.subList(1, a.size())) {
				if (s.startsWith("+"))
					continue;
				int eq = s.indexOf('=');
				String f = eq < 0 ? s : s.substring(0, eq), src = eq < 0 ? "@id" : s.substring(eq + 1);
				JsonElement v = src.equals("@id") ? new JsonPrimitive(id) : src.equals("@me") ? new JsonPrimitive(me)
						: src.equals("@file") ? it.get("PicUrl") : src.equals("@card") ? card(it, user)
						: src.startsWith("@me.") ? view("user", user).get(src.substring(4)) : req.has(src) ? req.get(src) : it.get(src);
				if (v != null) {
					it.add(f, v);
					rep.add(f, v);
				}
			}
			kind(a.get(0)).add(it);
			for (String s : a)
				if (s.startsWith("+"))
					rep.add(s.substring(1), view(a.get(0), it));
			return null;
		}
		case "enough": {
			JsonObject it = find(a.get(0), a.get(1), str(req, a.get(1)));
			if (it == null)
				return error(1004, "不存在");
			return num(view("user", user), "PointsNum") < num(it, a.get(2)) ? error(1006, "积分不足") : null;
		}
		case "mark":
		case "unmark":
		case "has": {
			List<String> keys = a.subList(1, a.size());
			JsonObject old = null;
			for (JsonObject x : kind(a.get(0)))
				if (num(x, "OwnerUID") == me && matchKeys(x, keys, req, me))
					old = x;
			if (op.equals("has"))
				return old == null ? error(1004, "不存在") : null;
			if (op.equals("unmark") || str(req, "Action").equals("0")) {
				kind(a.get(0)).remove(old);
				return null;
			}
			if (old == null) {
				String add = "add " + a.get(0);
				for (String k : keys)
					add += k.contains("=") ? " " + k : "";
				return run(add.split(" "), req, me, up, rep);
			}
			for (String k : req.keySet())
				if (!SKIP.contains(k))
					old.add(k, req.get(k));
			return null;
		}
		case "list":
		case "take":
		case "get": {
			String kind = a.get(0), wrap = null;
			boolean from0 = false;
			// 发来的条目新的在前，种子数据按原序在后
			List<JsonObject> hits = new ArrayList<JsonObject>();
			for (JsonObject x : kind(kind))
				hits.add(x.has("OwnerUID") ? 0 : hits.size(), x);
			for (String s : a.subList(2, a.size())) {
				if (s.startsWith("+")) {
					wrap = s.substring(1);
					continue;
				}
				if (s.equals("@0")) {
					from0 = true;
					continue;
				}
				int op2 = Math.max(s.indexOf('='), s.indexOf('~'));
				String f = op2 < 0 ? s : s.substring(0, op2), src = op2 < 0 ? s : s.substring(op2 + 1);
				String v = src.equals("@me") ? String.valueOf(me) : str(req, src);
				boolean like = op2 >= 0 && s.charAt(op2) == '~';
				if (v.isEmpty() || v.equals("0") || v.equals("-1"))
					continue;
				hits.removeIf(x -> like ? !str(x, f).toLowerCase().contains(v.toLowerCase()) : !matches(withDefaults(kind, x), f, v));
			}
			if (op.equals("get")) {
				if (hits.isEmpty())
					return error(1004, "不存在");
				rep.add(a.get(1), view(kind, hits.get(0)));
				return null;
			}
			long min = num(req, "MinID"), max = num(req, "MaxID");
			hits.removeIf(x -> min > 0 && num(x, "ID") >= min || max > 0 && num(x, "ID") <= max);
			rep.addProperty("TotalRecords", hits.size());
			int size = (int) Math.max(num(req, "PageSize"), Math.max(num(req, "PSize"), num(req, "RNum")));
			int page = (int) Math.max(1, Math.max(num(req, "PageIndex") + (from0 ? 1 : 0), num(req, "Page")));
			if (size > 0)
				hits = hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size));
			JsonArray arr = new JsonArray();
			for (JsonObject x : hits) {
				JsonObject v = view(kind, x);
				if (wrap != null)
					v.add(wrap, v.deepCopy());
				arr.add(v);
			}
			rep.add(a.get(1), arr);
			if (op.equals("take"))
				kind(kind).removeAll(hits);
			return null;
		}
		}
		return error(1005, "接口未实现: " + op);
	}

	static void signIn(JsonObject u, JsonObject rep) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, (int) num(u, "UID"));
		JsonObject info = view("user", u);
		info.addProperty("SessionID", sid);
		rep.add("UserInfo", info);
		rep.addProperty("SessionID", sid);
		rep.add("UserHobbies", hobbies(u));
		rep.add("Ismenber", info.get("Ismenber"));
		rep.add("PerfectDegree", info.get("PerfectDegree"));
	}

	/** 用户的爱好：UserInfoHobby 中的编号对应的 hobby 条目 */
	static JsonArray hobbies(JsonObject u) {
		JsonArray arr = new JsonArray();
		for (JsonObject h : kind("hobby"))
			if (matches(view("user", u), "UserInfoHobby", str(h, "HobbyId"))) {
				JsonObject o = new JsonObject();
				o.add("UserInfoHobbyId", h.get("HobbyId"));
				o.add("HobbyName", h.get("HobbyName"));
				arr.add(o);
			}
		return arr;
	}

	/** 条目的答复形式：条目字段，加上其 GiftsID 的礼物、ProductID 的商品、UID 的用户与 ShopID 的商家字段，再补上该类的缺省值 */
	static JsonObject view(String kind, JsonObject it) {
		JsonObject v = it.deepCopy();
		v.remove("Pwd");
		JsonObject u = kind.equals("user") ? null : find("user", "UID", str(it, "UID"));
		JsonObject s = kind.equals("shop") ? null : find("shop", "ShopID", str(it, "ShopID"));
		JsonObject g = kind.equals("gift") ? null : find("gift", "GiftsID", str(it, "GiftsID"));
		JsonObject p = kind.equals("product") ? null : find("product", "ProductID", str(it, "ProductID"));
		if (p != null)
			fill(v, p);
		if (g != null)
			fill(v, g);
		if (u != null)
			fill(v, view("user", u));
		if (s != null)
			fill(v, view("shop", s));
		return withDefaults(kind, v);
	}

	static JsonObject withDefaults(String kind, JsonObject it) {
		JsonObject d = data.getAsJsonObject("defaults").getAsJsonObject(kind);
		if (d == null)
			return it;
		JsonObject v = it.deepCopy();
		fill(v, d);
		return v;
	}

	static void fill(JsonObject to, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet())
			if (!to.has(e.getKey()))
				to.add(e.getKey(), e.getValue().deepCopy());
	}

	/** 聊天消息的 Msg（JSON 文本）：所发字段，加发送者（Friend…）、原文 Text 与上传文件的地址 */
	static JsonPrimitive card(JsonObject it, JsonObject from) {
		JsonObject c = it.deepCopy(), u = view("user", from);
		for (String k : "FriendID=UID FriendNickName=Nickname FriendIconUrl=IconPicUrl FriendSex=Sex FriendAge=Age FriendPopulatityNum=PopularityNum FriendWealthNum=WealthNum FriendPointsNum=PointsNum".split(" "))
			c.add(k.substring(0, k.indexOf('=')), u.get(k.substring(k.indexOf('=') + 1)));
		c.add("Text", it.has("Msg") ? it.get("Msg") : new JsonPrimitive(""));
		if (it.has("PicUrl"))
			for (String k : new String[] { "FileUrl", "SmallPicUrl", "BigPicUrl" })
				c.add(k, it.get("PicUrl"));
		return new JsonPrimitive(c.toString());
	}

	/** PicList（Base64 图片数组或其 JSON 文本）、Pic（Base64）与上传的文件存为文件，换成地址 */
	static void pics(JsonObject it, Map<String, byte[]> up) {
		JsonArray list = new JsonArray();
		List<byte[]> all = new ArrayList<byte[]>(up.values());
		JsonElement p = it.remove("PicList");
		if (p != null && p.isJsonPrimitive() && p.getAsString().trim().startsWith("["))
			p = JsonParser.parseString(p.getAsString());
		if (p != null && p.isJsonArray())
			for (JsonElement e : p.getAsJsonArray())
				if (e.isJsonPrimitive())
					all.add(Base64.getMimeDecoder().decode(e.getAsString()));
		JsonElement one = it.remove("Pic");
		if (one != null)
			all.add(0, Base64.getMimeDecoder().decode(one.getAsString()));
		for (byte[] b : all) {
			int id = nextId++;
			files.put(id + ".jpg", b);
			JsonObject o = new JsonObject();
			o.addProperty("ID", id);
			o.addProperty("SmallPicUrl", FILE_URL + id + ".jpg");
			o.addProperty("BigPicUrl", FILE_URL + id + ".jpg");
			o.addProperty("FileLen", b.length);
			list.add(o);
		}
		if (p != null || list.size() > 0)
			it.add("PicList", list);
		if (list.size() > 0)
			it.add("PicUrl", list.get(0).getAsJsonObject().get("BigPicUrl"));
	}

	static boolean matchKeys(JsonObject x, List<String> keys, JsonObject req, Integer me) {
		for (String s : keys) {
			int eq = s.indexOf('=');
			String src = eq < 0 ? s : s.substring(eq + 1);
			if (!matches(x, eq < 0 ? s : s.substring(0, eq), src.equals("@me") ? String.valueOf(me) : str(req, src)))
				return false;
		}
		return true;
	}

	/** 字段（或其 "…List" 字段）的逗号列表含 v，或 v 为逗号列表而含该字段值 */
	static boolean matches(JsonObject x, String f, String v) {
		String have = str(x, f);
		return Arrays.asList(have.split(",")).contains(v) || !have.isEmpty() && Arrays.asList(v.split(",")).contains(have)
				|| Arrays.asList(str(x, f + "List").split(",")).contains(v);
	}

	static List<JsonObject> kind(String k) {
		return store.computeIfAbsent(k, x -> new ArrayList<JsonObject>());
	}

	static JsonObject find(String kind, String f, String v) {
		for (JsonObject x : kind(kind))
			if (!v.isEmpty() && str(x, f).equals(v))
				return x;
		return null;
	}

	static JsonObject error(int code, String desc) {
		JsonObject o = new JsonObject();
		o.addProperty("Code", code);
		o.addProperty("ErrorDesc", desc);
		return o;
	}

	/** 当前时间：秒，按北京时间移八小时，同 app 的 TimeUtil.getCurrentTime */
	static long now() {
		return System.currentTimeMillis() / 1000 + 8 * 3600;
	}

	static JsonElement value(String s) {
		if (s.equals("@now"))
			return new JsonPrimitive(now());
		if (s.equals("[]") || s.matches("-?\\d+"))
			return JsonParser.parseString(s);
		return new JsonPrimitive(s);
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull())
			return "";
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
			double d = e.getAsDouble();
			return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static long num(JsonObject o, String k) {
		try {
			return (long) Double.parseDouble(str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 密码：IsEncryptPWD 为 1 时是 ThreeDes 编码的 */
	static String pwd(JsonObject req, String k) {
		if (num(req, "IsEncryptPWD") != 1)
			return str(req, k);
		try {
			return ThreeDes.decode(str(req, k));
		} catch (Exception e) {
			return "";
		}
	}
}
