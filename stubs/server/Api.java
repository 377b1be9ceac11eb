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
	 * mark/unmark/has KIND 键：本人的一条（Action 为 0 时 mark 即删除）；!K=V：答复里加字段（@now 为当前时间，见 now）。
	 */
	static final String[] ROUTES = {
		"User/Login login", "User/SimpleLogin login", "User/Register register", "User/Logout logout",
		"User/RegisterSendCodeID sms", "User/BindTelSendCodeID sms", "User/RegisterCheckCodeID checksms",
		"User/GetUserDetailOverview detail", "User/ModUserInfo moduser ; me", "User/GetUserPowerList me",
		"User/ModOnlineStatus ok", "User/UpdateIconII setpic IconPicUrl", "User/UpLoadUserBackgroundImageII setpic BackgroundImageURL",
		"User/UpLoadUserPicII add pic", "User/GetUserPicList list pic userpiclist UID", "User/DeleteUserPic unmark pic ID=PicID",
		"User/GetHobbys list hobby UserInfoHobby",
		"User/SendMsg add msg MsgID FromUID=@me Msg=@card", "User/SendMsg4Post add msg MsgID FromUID=@me Msg=@card",
		"User/SendMsgFileII add msg MsgID FromUID=@me Msg=@card", "User/GetMsgList2_2_0 take msg MsgList ToUID=@me",
		"User/SendUserDynamic add dynamic", "User/GetUserDynamicMsgList list dynamic MsgList UID ShopID",
		"User/GetUserDynamicMsg list dynamic MsgList ID=DynamicID", "User/GetShopFirstDynamicMsg list dynamic MsgList ShopID",
		"User/SendUserDynamicReview add review", "User/GetUserDynamicReviewMsgList list review MsgList DynamicID",
		"User/LoveDynamicForID mark love DynamicID",
		"User/AddFriend mark friend UID", "User/CheckFriend mark friend UID", "User/DeleteFriend unmark friend UID",
		"User/RemarkName mark friend UID", "User/StarMark mark friend UID", "User/GetMyFriendList list friend UserList OwnerUID=@me",
		"User/GetMyFriendList2_2_2 list friend AddList OwnerUID=@me !DelList=[] !LatestUpdateTime=@now",
		"User/AddBlackFriend mark black UID", "User/GetMyBlackList list black UserList OwnerUID=@me",
		"User/FavoritesShop mark fav ShopID", "User/IsFavoritesShop has fav ShopID", "User/GetFavoritesShopList list fav ShopList OwnerUID=@me",
		"User/PopularityLikeYou mark like UID=ToUID", "User/DisLikeUser unmark like UID=ToUID", "User/GetMyLikeList list like UserList OwnerUID=@me",
		"User/CheckInShop mark checkin ShopID", "User/GetCheckInUserList list checkin UserList ShopID",
		"User/Getvisitlog list visit UserList VisitedUID=UID", "User/GetvisitlogIsNew ok !IsNew=0 !EndTime=@now",
		"User/Feedback add feedback", "User/CorrectionShop add correction", "User/ReportPic add report", "User/ReportSMSUser add report",
		"User/SendShareInfo add share", "User/ReviewShop add shopReview",
		"User/GetUserPrivacy list privacy UserPrivacyList UserId=@me", "User/UserPrivacyChangeStatus mark privacy Id=PrivacyId UserId=@me",
		"User/GetGiftsList list gift GiftsList",
		"User/BuyGiftsAndSend add userGift FromUID=@me Message=Msg FromNickName=@me.Nickname UserPicUrl=@me.IconPicUrl CreateTimeStamp=CreateDate",
		"User/GetUserGiftsList list userGift GiftsList ToUID=UID", "User/GetTask list task Tasks ; list taskDay TaskEveryDays",
		"User/GetSysAd list ad AdList", "User/MallGetAdList list ad AdList", "User/GetSysMenu list menu MenuList !LatestUpdateTime=@now",
		"User/GetStartPic get startpic starpic", "User/SearchUserList list user UserList Nickname~Nickname UID",
		"User/SearchUserNewList list user UserList Nickname~Nickname Sex ZoneID", "User/GetNearUserList list user UserList Sex",
		"User/GetRichList list user UserList", "User/GetUserPopularity list user UserList", "User/GetUserPopularitybyDate list user UserList",
		"User/GetWealthForUserDeviceID ok", "User/GetEverydayWealth ok", "User/RequestTodayTask ok", "User/SubmitTask ok",
		"User/GetUserPlugin ok", "User/UserPluginChangeStatus ok", "User/UserNoFazeChangeStatus ok", "User/GetLikePicList ok",
		"User/PopularityLikeYouPic ok", "User/DisLikeUserPic ok",
		"shop/GetShopList shoplist",
		"Shop/GetShopListByTypeII list shop ShopList ZoneID ShopTypeID ShopName~KeyWord +ShopInfo",
		"Shop/GetShopListByTypeIII list shop ShopList ZoneID ShopTypeID ShopName~KeyWord +ShopInfo",
		"Shop/GetNearbyShopListNew list shop ShopList ShopTypeID +ShopInfo", "Shop/GetNearbyShopListNewTest list shop ShopList ShopTypeID +ShopInfo",
		"Shop/GetNearbyShopListII list shop ShopList ShopTypeID +ShopInfo", "Shop/GetShopListII list shop ShopList ShopID=ShopIDList +ShopInfo",
		"Shop/GetNewShopList list shop ShopList ZoneID +ShopInfo !ModDate=@now", "Shop/GetDelShopIDList ok !ShopIDList= !ModDate=@now",
		"Shop/MaybeLikeShopList list shop ShopList ZoneID +ShopInfo", "Shop/GetShopListByItem list shop ShopList ZoneID +ShopInfo",
		"Shop/GetShopDynamic list shop ShopList ZoneID +ShopInfo", "Shop/GetAutoCompleteShopName list shop ShopInfo ZoneID ShopName~Keyword",
		"Shop/GetShopTypeList list shopType ShopTypeList ; list zone ZoneList CityID=ZoneID ; list shopAd AddList !Icon=0 !IconUrl= !ADUrl= !Time=0",
		"Shop/GetShopTypeListForCity list shopType ShopTypeList !UpdateTime=@now",
		"Shop/GetCityZoneList list group ShopGroupList CityID=ZoneID ; list zone CityList CityID=ZoneID",
		"Shop/GetCityRecommendedMenuList list menu MenuList !UpdateTime=@now", "Shop/GetAllSysMenuItemList list menu MenuList !UpdateTime=@now",
		"Shop/GetShopPicList list shopPic PicList ShopID !UserPicList=[]",
		"Shop/AddImpression add impression", "Shop/GetImpression4User list impression ImpressionList ShopID",
		"Shop/GetProductList list product ProductInfoList ShopID ZoneID", "Shop/FavoritesProduct mark prodFav ProductID",
		"Quan/SendUserDynamic add dynamic", "Quan/SendUserDynamicByte add dynamic", "Quan/GetUserDynamicMsgList list dynamic MsgList QuanID",
		"Quan/GetMyDynamicMsgList list dynamic MsgList UID=@me", "Quan/GetPerSonDynamicMsgList list dynamic MsgList UID",
		"Quan/GetUserDynamicMsg list dynamic MsgList ID=DynamicID", "Quan/SendUserDynamicReview add review",
		"Quan/GetUserDynamicReviewMsgList list review MsgList DynamicID", "Quan/DeleteUserDynamic unmark dynamic ID",
		"Quan/LoveDynamicForID mark love DynamicID", "Quan/ReportDynamic add report",
		"Video/GetVideoList list video List UID=ToUID !PassBack=", "Video/GetHotVideo list video List",
		"Video/GetVideoDetail list video List ID=DynamicID", "Video/DeleteUserDynamic unmark video ID",
		"Video/SendUserDynamicReview add videoReview",
		"User/AliSignRecepitExtend add productOrder ProductOrderID OrderID Recepit ProductID=PID AddDate=CreateDate",
		"Shop/GetProductOrder4Buyer list productOrder ProductOrderList OwnerUID=@me", "User/MallGetPrizeList list prize PrizeList ID",
		"User/MallPlaceOrder enough prize ID NeedPoints ; add mallOrder OrderID PrizeID=ID ReceiverTel=Tel ReceiverAdd=Address AddDate=CreateDate +UserOrder",
		"User/MallGetOrderList list mallOrder UserOrderList OwnerUID=@me",
		"admin/GetFileUrlByRID fileurl",
		// User/*: account, profile, people, messages

		// User/*: gifts, gold, money, settings, points mall

		// Shop/*, Active/*

		// Quan/*, Video/*, Mi/*

		// Video upload (qiniu)
		"Video/GetQiNiuVideoUpToken uptoken", "Video/QiNiuVideoUpCallBack ok",
	};
	static final Map<String, String> routes = new HashMap<String, String>();
	static {
		for (String r : ROUTES)
			routes.put(r.substring(0, r.indexOf(' ')).toLowerCase(), r.substring(r.indexOf(' ') + 1));
	}
	/** 不存入条目的请求字段 */
	static final List<String> SKIP = Arrays.asList("SessionID", "SeesionID", "Pwd", "PwdNew", "IsEncryptPWD");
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
		String sid = str(req, "SessionID").isEmpty() ? str(req, "SeesionID") : str(req, "SessionID");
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
		if (me == null && (Arrays.asList("add", "mark", "unmark", "has", "me", "take", "moduser", "setpic").contains(op)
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
			JsonObject medal = new JsonObject();
			medal.add("UserMedalGainList", new JsonArray());
			rep.add("UserMetalGain", medal);
			JsonObject q = new JsonObject();
			q.addProperty("UserId", uid);
			run("list privacy UserPrivacy UserId".split(" "), q, me, up, rep);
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

		// ops: User/* gifts, gold, money, settings, points mall

		// ops: Shop/*, Active/*

		// ops: Quan/*, Video/*, Mi/*

		// ops: Video upload (qiniu)
		case "uptoken": {
			// 所发字段记为待传的视频；凭证为七牛的 AK:签名:Base64 策略（scope、deadline），上传主机（ApiServer.video）收到文件后成为视频
			run("add upload".split(" "), req, me, up, rep);
			JsonObject it = kind("upload").get(kind("upload").size() - 1), policy = new JsonObject(), v = new JsonObject();
			it.addProperty("Key", "video/" + str(it, "ID") + ".mp4");
			policy.addProperty("scope", "video:" + str(it, "Key"));
			policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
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
			// 发来的条目新的在前，种子数据按原序在后
			List<JsonObject> hits = new ArrayList<JsonObject>();
			for (JsonObject x : kind(kind))
				hits.add(x.has("OwnerUID") ? 0 : hits.size(), x);
			for (String s : a.subList(2, a.size())) {
				if (s.startsWith("+")) {
					wrap = s.substring(1);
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
			int page = (int) Math.max(1, Math.max(num(req, "PageIndex"), num(req, "Page")));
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
