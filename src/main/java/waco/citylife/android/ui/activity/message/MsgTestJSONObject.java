/*
 * Builds canned replies shaped like a message-list response: a JSONObject with a MsgList array of
 * entries, Code 0 and ErrorDesc "OK". Each static method builds a new object on every call.
 * Entries with MsgType 1 carry a plain Msg string equal to their FromUID. Types 4, 5, 11 and 18
 * carry Msg as a JSON document inside a string, while type 12 nests a JSONObject, so a parser fed
 * these fixtures must handle both forms.
 */
package waco.citylife.android.ui.activity.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构造用于测试的消息列表返回数据
 */
public class MsgTestJSONObject {
	 /**
	  * Three type-1 entries in one list. MsgID and CreateDate both rise from j1 to j3, so ordering
	  * by either field gives the same sequence.
	  */
	 static public JSONObject getTestJSONObject(){
		 JSONObject jobj = new JSONObject();
		 JSONArray ja = new JSONArray();
		 JSONObject j1 = new JSONObject();
		 JSONObject j2 = new JSONObject();
		 JSONObject j3 = new JSONObject();
		 try {
			 j1.put("MsgType", 1);
			 j1.put("FromUID", 2600748);
			 j1.put("MsgID", 10628777);
			 j1.put("Msg", "2600748");
			 j1.put("CreateDate", 1385150300);
			 
			 j2.put("MsgType", 1);
			 j2.put("FromUID", 2590914);
			 j2.put("MsgID", 10628788);
			 j2.put("Msg", "2590914");
			 j2.put("CreateDate", 1385155000);
			 
			 j3.put("MsgType", 1);
			 j3.put("FromUID", 2590365);
			 j3.put("MsgID", 10628888);
			 j3.put("Msg", "2590365");
			 j3.put("CreateDate", 1385156000);
			 
			 ja.put(j1);
			 ja.put(j2);
			 ja.put(j3);
			 jobj.put("MsgList", ja);
			 jobj.put("Code", 0);
			 jobj.put("ErrorDesc", "OK");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		 return jobj;
	 }

		 /**
		  * Single type-4 entry with FromUID 0. Its Msg is a string holding friend fields plus Text
		  * and TextPS, so it must be parsed a second time to reach them.
		  */
		 static public JSONObject getTestJSONObject1(){
			 JSONObject jobj = new JSONObject();
			 JSONArray ja = new JSONArray();
			 JSONObject j1 = new JSONObject();
			 try {
				 j1.put("MsgType", 4);
				 j1.put("FromUID", 0);
				 j1.put("MsgID", 10628839);
				 j1.put("Msg", "{\"FriendID\":2578911,\"FriendIconUrl\":\"\",\"FriendNickName\":\"sender\",\"FriendSex\":1,\"Text\":\"送给你:海王星 ,人气+100 积分+0\",\"TextPS\":\"\"}");
				 j1.put("CreateDate", 1385150311);
				 ja.put(j1);
				 jobj.put("MsgList", ja);
				 jobj.put("Code", 0);
				 jobj.put("ErrorDesc", "OK");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			 return jobj;
		 }
		 
			 /**
			  * Single type-5 entry whose Msg string carries DynamicID, ReviewID, ReviewMsg,
			  * ToReviewID and ToReviewMsg next to the friend fields.
			  */
			 static public JSONObject getTestJSONObject2(){
				 JSONObject jobj = new JSONObject();
				 JSONArray ja = new JSONArray();
				 JSONObject j1 = new JSONObject();
				 try {
					 j1.put("MsgType", 5);
					 j1.put("FromUID", 3);
					 j1.put("MsgID", 10628841);
					 j1.put("Msg", "{\"DynamicID\":586404,\"FriendID\":2522807,\"FriendIconUrl\":\"\",\"FriendNickName\":\"tester\",\"FriendSex\":1,\"ReviewID\":336266,"+
							 		"\"ReviewMsg\":\"Bucuo\",\"ToReviewID\":0,\"ToReviewMsg\":\"我在#天马池浴室#\"}");
					 j1.put("CreateDate", 1385151300);
					 ja.put(j1);
					 jobj.put("MsgList", ja);
					 jobj.put("Code", 0);
					 jobj.put("ErrorDesc", "OK");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
				 return jobj;
			 }
			 
				 /**
				  * Single type-11 entry. The embedded JSON has ObjectType "Dynamic" and an
				  * ObjectPicUrl of JSON null, which a reader expecting a string has to tolerate.
				  */
				 static public JSONObject getTestJSONObject3(){
					 JSONObject jobj = new JSONObject();
					 JSONArray ja = new JSONArray();
					 JSONObject j1 = new JSONObject();
					 try {
						 j1.put("MsgType", 11);
						 j1.put("FromUID", 4);
						 j1.put("MsgID", 10628852);
						 j1.put("Msg", "{\"FriendID\":2522807,\"FriendIconUrl\":\"\",\"FriendNickName\":\"tester\",\"FriendSex\":1,\"ObjectID\":586404,\"ObjectPicID\":0,\"ObjectPicUrl\":null,"+
								 		"\"ObjectType\":\"Dynamic\",\"Text\":\"tester喜欢了你的动态，人气+1\",\"TextPS\":\"我在#天马池浴室#\"}");
						 j1.put("CreateDate", 1385152320);
						 ja.put(j1);
						 jobj.put("MsgList", ja);
						 jobj.put("Code", 0);
						 jobj.put("ErrorDesc", "OK");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 
					 return jobj;
				 }
			 
					 /**
					  * One type-1 entry from the same sender as j2 of getTestJSONObject. Its
					  * CreateDate lies between that fixture's j1 and j2.
					  */
					 static public JSONObject getTestJSONObject4(){
						 JSONObject jobj = new JSONObject();
						 JSONArray ja = new JSONArray();
						 JSONObject j1 = new JSONObject();
						 try {
							 j1.put("MsgType", 1);
							 j1.put("FromUID", 2590914);
							 j1.put("MsgID", 10628811);
							 j1.put("Msg", "2590914");
							 j1.put("CreateDate", 1385153330);
							 
							 ja.put(j1);
							 jobj.put("MsgList", ja);
							 jobj.put("Code", 0);
							 jobj.put("ErrorDesc", "OK");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						 
						 return jobj;
					 }
					 
		 /**
		  * Type-18 entry whose Msg text is identical to the type-11 fixture. Only MsgType,
		  * FromUID, MsgID and CreateDate differ.
		  */
		 static public JSONObject getTestJSONObject5(){
			 JSONObject jobj = new JSONObject();
			 JSONArray ja = new JSONArray();
			 JSONObject j1 = new JSONObject();
			 try {
				 j1.put("MsgType", 18);
				 j1.put("FromUID", 30);
				 j1.put("MsgID", 10628845);
				 j1.put("Msg", "{\"FriendID\":2522807,\"FriendIconUrl\":\"\",\"FriendNickName\":\"tester\",\"FriendSex\":1,\"ObjectID\":586404,\"ObjectPicID\":0,\"ObjectPicUrl\":null,"+
						 		"\"ObjectType\":\"Dynamic\",\"Text\":\"tester喜欢了你的动态，人气+1\",\"TextPS\":\"我在#天马池浴室#\"}");
				 j1.put("CreateDate", 1385154400);
				 ja.put(j1);
				 jobj.put("MsgList", ja);
				 jobj.put("Code", 0);
				 jobj.put("ErrorDesc", "OK");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			 return jobj;
		 }
		 
			 /**
			  * Type-12 order entry whose Msg is a nested JSONObject and which has no CreateDate
			  * key. OrderID and ProductID are strings, while BuyerID, SellerID and ProductOrderID
			  * are numbers. BuyerID and ProductOrderID are the field names OrderPoMsgActivity
			  * reads from each MsgBean.
			  */
			 static public JSONObject getTestJSONObject12(){
				 JSONObject jobj = new JSONObject();
				 JSONArray ja = new JSONArray();
				 JSONObject j1 = new JSONObject();
				 JSONObject msgObj = new JSONObject();
				 try {
					 msgObj.put("BuyerID", 2649560);
					 msgObj.put("OrderID", "2014012340423109");
					 msgObj.put("ProductID", "298");
					 msgObj.put("ProductName", "套餐1");
					 msgObj.put("ProductOrderID", 337);
					 msgObj.put("SellerID", 2519277);
					 msgObj.put("Text", "您好！DS号2649560于时间2014-01-23 09:52:51成功购买您的商品套餐1，订单编号201401230952519358，请及时帮买家确认位置，确认位置后，系统将发送‘订桌’消息给买家。【夜都市】");
					 
					 j1.put("MsgType", 12);
					 j1.put("FromUID", 5);
					 j1.put("MsgID", 3021910);
					 j1.put("Msg", msgObj);
					 ja.put(j1);
					 jobj.put("MsgList", ja);
					 jobj.put("Code", 0);
					 jobj.put("ErrorDesc", "OK");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
				 return jobj;
			 }
	
	
}
