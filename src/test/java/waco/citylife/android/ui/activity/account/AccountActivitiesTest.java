/*
 * Opens every activity in the account, more and indents packages with a logged-in user, giving
 * each screen the extras its callers supply. Before each test, login starts the app and sets up
 * the session. extras builds one map from full class name to Intent, and each package test hands
 * the whole map to openAll. addShopAsKtv drives the add-shop screen, from picking a type in a
 * dialog through to the stored application.
 */
package waco.citylife.android.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import waco.citylife.android.bean.AchievementBean;
import waco.citylife.android.bean.AddressListDetailBean;
import waco.citylife.android.bean.CircleBuyMemberBean;
import waco.citylife.android.bean.IndentLatetimeBean;
import waco.citylife.android.bean.IndentPayBean;
import waco.citylife.android.bean.OrderListBean;
import waco.citylife.android.bean.PointsMallProductBean;
import waco.citylife.android.bean.RegBean;
import waco.citylife.android.bean.SetTableBeanDetail;
import waco.citylife.android.bean.SetTableSellerBeanDetail;
import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.bean.TaskBean;
import waco.citylife.android.bean.UserFinacialInfoBean;
import waco.citylife.android.bean.UserMedalGainBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.shoptype.ShopTypeTable;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.activity.more.AddShopActivity;
import waco.citylife.hi.ActivitiesTest;
import waco.citylife.hi.R;

/** Opens the account, more and indents screens, with a user logged in as the app does it. */
public class AccountActivitiesTest extends ActivitiesTest {

	@Before
	public void login() throws Exception {
		// launch runs before loggedIn on every test, so each screen opens with the app started and
		// a user session in place.
		launch();
		loggedIn();
	}

	/** The extras each screen's callers put, with beans built as the app builds them from the server's JSON. */
	private static Map<String, Intent> extras() throws Exception {
		// Keys are a package prefix plus the class name, so an entry such as vip.CirclePayActivity
		// names a class in a subpackage; a key must match the full class name exactly.
		String a = "waco.citylife.android.ui.activity.account.", m = "waco.citylife.android.ui.activity.more.",
				t = "waco.citylife.android.ui.activity.indents.";
		Map<String, Intent> x = new HashMap<String, Intent>();
		// Built through UserMedalGainBean.get from JSON with unquoted keys and single-quoted
		// values; the same medal is both its own screen's extra and the achievement's only medal.
		UserMedalGainBean medal = UserMedalGainBean.get("{MedalID:1,MedalName:'夜归人',Icon:'',Usage:'去过十家酒吧',"
				+ "GainWay:'签到十次',State:'1',BeginDate:'2024-05-01',EndDate:'2025-05-01'}");
		// The numbers are kept consistent: popularity 15 sits inside its level's 10 to 50 range,
		// wealth 5 is under its maximum of 20, and HonnerTotal 1 matches the single medal added.
		AchievementBean achi = new AchievementBean();
		achi.PopularityLevel = 2;
		achi.PopularNum = 15;
		achi.PopularityMinNum = 10;
		achi.PopularityMaxNum = 50;
		achi.SendWealthLevel = 1;
		achi.sendWealthNum = 5;
		achi.SendWealthMaxNum = 20;
		achi.HonnerTotal = 1;
		achi.medals.add(medal);
		x.put(a + "AchievementActivity", new Intent().putExtra("data", achi));
		x.put(a + "MedalDetailActivity", new Intent().putExtra("data", medal));
		// The financial info travels as the bean's toString string, not as the bean, and this one
		// string serves all six money screens below.
		String info = UserFinacialInfoBean.getBean("{UID:1,Balance:200,Income:300,Expenditure:100,AliAccount:'a@b.example',"
				+ "AliName:'小艾',BankCard:'6222000011112222',BankTypeID:'1',BankTypeName:'工商银行',BankUserName:'小艾',Bank:'外滩支行'}").toString();
		x.put(a + "AddMyAliAccountActivity", new Intent().putExtra("info", info).putExtra("ActionFlag", 2));
		x.put(a + "AddMyBankcardActivity", new Intent().putExtra("info", info).putExtra("ActionFlag", 2));
		x.put(a + "ApplyCashActivity", new Intent().putExtra("info", info).putExtra("viewFlag", 3).putExtra("ActionFlag", 3));
		x.put(a + "MyAliActivity", new Intent().putExtra("info", info));
		x.put(a + "MyBankcardActivity", new Intent().putExtra("info", info));
		x.put(a + "MyMoneyActivity", new Intent().putExtra("info", info));
		// This screen takes the three amounts as separate strings instead of the info string; they
		// agree with it: balance 200, income 300, expenditure 100.
		x.put(a + "IndentPayListActivity", new Intent().putExtra("Expenditure", "100").putExtra("Balance", "200").putExtra("Income", "300"));
		// This bean is parsed from a JSONObject, unlike the medal, whose get takes the raw string.
		x.put(a + "AdressListDetailActivity", new Intent().putExtra("bean", AddressListDetailBean.get(
				new JSONObject("{ContactID:7,UID:0,IsFriend:'',Nickname:'',Name:'老王',Tel:'13800000009'}"))).putExtra("flag", 1));
		x.put(a + "AllMyIndentActivity", new Intent().putExtra("flag", 333));
		x.put(a + "BindTelphoneActivity", new Intent().putExtra("flag", 2));
		x.put(a + "ConsumerCodeActivity", new Intent().putExtra("ConsumeCode", "123456"));
		x.put(a + "DelayApplyActivity", new Intent().putExtra("planTime", "1500000000").putExtra("orderID", 51));
		x.put(a + "EvaServiceActivity", new Intent().putExtra("orderID", 51));
		x.put(a + "IndentDetailActivity", new Intent().putExtra("ProductOrderID", 51));
		// The delay and payment records go through getbBean on a JSONObject, and each screen
		// receives the parsed bean.
		x.put(a + "MyIndentlatertimeActivity", new Intent().putExtra("beans", IndentLatetimeBean.getbBean(new JSONObject(
				"{Id:1,DelayReasons:'堵车',ExpectedTime:'1500000000',DelayTime:'1500003600',AddDate:'1499990000',State:'0',StateName:'待处理'}"))));
		x.put(a + "IndentPayDetailActivity", new Intent().putExtra("IndentPayDetail", IndentPayBean.getbBean(new JSONObject(
				"{Balance:200,Income:0,Expenditure:100,TypeName:'订金',AddDate:'1500000000',OrderID:'51',UID:1,Type:1,"
				+ "Channels:1,ChannelsName:'支付宝',AliAccount:'a@b.example'}"))));
		// RegBean and SinaWeiboBean are filled field by field and passed as their toString
		// strings, under RegBean.Tag and "WeiboRegisterData".
		RegBean reg = new RegBean();
		reg.Account = "";
		reg.Password = "123456";
		reg.NickName = "";
		reg.Sex = 1;
		x.put(a + "FillDetailInfoActivity", new Intent().putExtra(RegBean.Tag, reg.toString()));
		x.put(a + "MyDetailParamActivity", new Intent().putExtra("Nature", 21));
		x.put(a + "PhoneRegisterActivity", new Intent().putExtra("TelNum", "13800000008").putExtra("valiCode", "123456"));
		SinaWeiboBean weibo = new SinaWeiboBean();
		weibo.weiboUID = "1001";
		weibo.AccessToken = "token";
		weibo.ExpiresIn = "7200";
		weibo.nickName = "微博用户";
		weibo.Sex = 1;
		x.put(a + "SinaWeiboRegisterActivity", new Intent().putExtra("WeiboRegisterData", weibo.toString()));
		// ToUID is put as a long with the L suffix; Intent extras are typed, and getLongExtra on
		// an int extra returns its default instead.
		x.put(a + "WeiboDataActivity", new Intent().putExtra("ToUID", 1001L).putExtra("Self", false));
		x.put(a + "vip.CirclePayActivity", new Intent().putExtra("CircleBuyMemberBean", CircleBuyMemberBean.get(
				new JSONObject("{ID:1,Names:'月度会员',QiXian:1,YHui:'',PriceNum:30,Status:1,PID:'1'}"))));
		x.put(t + "IndentChargebackActivity", new Intent().putExtra("OrderID", 51));
		x.put(t + "SetTableByTypeActivity", new Intent().putExtra("TYPE", 4).putExtra("title", "订台商户").putExtra("ShowFilter", true));
		x.put(t + "SetTableDetailActivity", new Intent().putExtra("ProductID", 31));
		// One table product and its seller are shared by the order-pay and picture-detail screens.
		SetTableBeanDetail table = SetTableBeanDetail.get(new JSONObject("{ProductID:31,ProductName:'双人套餐',OriginalPrice:'198.00',"
				+ "IsSale:'Y',PreferentialPrice:158,DepositPrice:50,State:'可以预订',Hits:40,SaleQuantity:3}"));
		SetTableSellerBeanDetail seller = SetTableSellerBeanDetail.get(new JSONObject("{SellerUID:2,ShopID:11,SellerName:'阿博',"
				+ "SellerPicUrl:'',Tel:'13800000002',Reputably:4.5,ShopName:'江边小馆',HighOpinions:9,Level:1,SellerSex:1,SellerAge:27}"));
		x.put(t + "SetTableOrderPayActivity", new Intent().putExtra("beanDetail", table).putExtra("sellerBeanDetail", seller));
		// picurl and pides are parallel one-element lists: an empty picture address paired with
		// one description.
		x.put(t + "SetTablepicdetalActivity", new Intent().putStringArrayListExtra("picurl", new ArrayList<String>(Arrays.asList("")))
				.putStringArrayListExtra("pides", new ArrayList<String>(Arrays.asList("包间"))).putExtra("beandetail", table)
				.putExtra("sellerBeanDetail", seller));
		// One product bean feeds the detail, write-order and pay screens; the pay screen also gets
		// order ID "61", the same ID as the order bean below.
		PointsMallProductBean product = PointsMallProductBean.getBean(new JSONObject("{ID:8,Name:'电影票',PicUrl:'',NeedPoints:100,"
				+ "Type:1,Identifier:'P8',BeginTime:0,EndTime:0,Note:'',Amount:10,Balance:5}"));
		x.put(m + "PointsMallProductDetailActivity", new Intent().putExtra("productdetail", product));
		x.put(m + "PointsMallProductwriteorderActivity", new Intent().putExtra("PointsMallProductBean", product));
		x.put(m + "OrderPayTestActivity", new Intent().putExtra("PointsMallProductBean", product).putExtra("orderid", "61"));
		// Filled field by field; OrderID "61" and PrizeID "8" line up with the pay screen's order
		// ID and the product's ID.
		OrderListBean order = new OrderListBean();
		order.OrderID = "61";
		order.PrizeID = "8";
		order.Product = "电影票";
		order.PayCode = "";
		order.PayStatusDesc = "等待支付";
		order.Deadline = "1500000000";
		order.ReceiverTel = "13800000008";
		order.Price = 100;
		x.put(m + "PointsMyOrderListDetailitemActivity", new Intent().putExtra("OrderListBean", order));
		// The task goes in as a bean but its two lists as raw JSON array strings; list1's one
		// entry belongs to TaskID 5, the task's own ID, and list2 is empty.
		x.put(m + "TaskInfoDetailActivity", new Intent().putExtra("pos", 0).putExtra("TaskData", TaskBean.get(new JSONObject(
				"{TaskId:5,TaskName:'每日签到',TaskDetail:'每天签到',TaskAwardGold:5,ButtonText:'签到',IfYouCanGet:'0'}")))
				.putExtra("list1", "[{Id:1,TaskID:5,Days:1,Golds:5,Gifts:0,Popularitys:1,GiftName:'',GiftUrl:''}]")
				.putExtra("list2", "[]").putExtra("FromPerGift", false));
		return x;
	}

	@Test
	public void account() throws Exception {
		// The three package tests each build and pass the same full map.
		openAll("waco.citylife.android.ui.activity.account", extras());
	}

	@Test
	public void more() throws Exception {
		openAll("waco.citylife.android.ui.activity.more", extras());
	}

	@Test
	public void indents() throws Exception {
		openAll("waco.citylife.android.ui.activity.indents", extras());
	}

	/** Job: the main screen's shops tab keeps the city's shop types; the user adds a shop as KTV and the stand-in gets type KTV. */
	@Test
	public void addShopAsKtv() throws Exception {
		// Setting up the main screen starts the shop-type load; the wait returns once KTV has a
		// non-zero type ID in the current zone.
		Robolectric.buildActivity(CityLifeActivity.class).setup();
		int zone = SystemConst.getCurrentZoneID();
		await(() -> ShopTypeTable.getCityCodeID(zone, "KTV") != 0);
		AddShopActivity screen = Robolectric.buildActivity(AddShopActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.name_text)).setText("麦霸 KTV");
		((EditText) screen.findViewById(R.id.address_text)).setText("衡山路 88 号");
		// Resetting first means the latest-dialog lookup below can only find the type picker
		// opened by the next click.
		ShadowDialog.reset();
		screen.findViewById(R.id.shoptype_ly).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 1 is the second entry of the picker, which the next assertion requires to read KTV.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("KTV", ((TextView) screen.findViewById(R.id.type_text)).getText().toString());
		screen.findViewById(R.id.commit).performClick();
		// Commit counts as done only when the screen finishes.
		await(screen::isFinishing);
		// what the stand-in stored (User/AddShopInfoWithShopPICII keeps it as a shopApply)
		List<JsonObject> applies = stored("shopApply");
		// The newest application is the last one stored, so earlier records are ignored.
		JsonObject apply = applies.get(applies.size() - 1);
		assertEquals("麦霸 KTV", apply.get("ShopName").getAsString());
		// The type is sent as the city-specific ID looked up for KTV, compared in its string form.
		assertEquals(String.valueOf(ShopTypeTable.getCityCodeID(zone, "KTV")), apply.get("ShopTypeID").getAsString());
		// no opening hours picked: none sent
		assertNull(apply.get("ShopHours"));
	}
}
