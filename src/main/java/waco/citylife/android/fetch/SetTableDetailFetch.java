/*
 * Loads one product's detail from Shop/GetProductDetail by product ID and splits the reply into
 * product info, seller info and three lists: pictures, detail entries and reminders. setParams
 * sets the ID, request sends it, and parse fills what the getters return. The three lists are
 * created once, cleared at the start of every parse and handed out directly, so a list a caller
 * got earlier changes when the fetch is reused.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.SetTableBeanDetail;
import waco.citylife.android.bean.SetTableDetailpicBean;
import waco.citylife.android.bean.SetTableProductDetailBean;
import waco.citylife.android.bean.SetTableProductRemindlBean;
import waco.citylife.android.bean.SetTableSellerBeanDetail;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 商品详情*
 */
public class SetTableDetailFetch extends BaseFetch {
	public SetTableBeanDetail beandetail;
	public SetTableSellerBeanDetail  beanseller;
	/**
	 * beansetpic, beanproductDetail and beanremind end up holding only the last element added to
	 * their list, or the earlier reply's element when the new array is empty.
	 */
	public SetTableDetailpicBean beansetpic;
	public SetTableProductDetailBean beanproductDetail;
	public SetTableProductRemindlBean beanremind;
	/**
	 * Returned as the same objects by getList, getLists and getListss.
	 */
	List<SetTableDetailpicBean> list=new ArrayList<SetTableDetailpicBean>();
	List<SetTableProductDetailBean> lists=new ArrayList<SetTableProductDetailBean>();
	List<SetTableProductRemindlBean> listss=new ArrayList<SetTableProductRemindlBean>();
	public void setParams(int ProductID) {
		mParam.clear();
		mParam.put("ProductID",String.valueOf(ProductID));
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Shop").appendRegion("GetProductDetail");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();	
		
	}


	@Override
	protected void parse(JSONObject object) throws Exception {
		// Lists are emptied before anything is read, so a failure partway leaves them holding only
		// what this reply had already produced.
		list.clear();
		lists.clear();
		listss.clear();
		//商品详情的数据
		JSONObject array=object.getJSONObject("ProductInfo");
		// getJSONObject and getJSONArray throw when a key is missing, so all five keys are
		// required; an empty array just gives an empty list.
		beandetail=SetTableBeanDetail.get(array);	
		//店家信息的数据
		JSONObject sellerbeans=object.getJSONObject("ProductSellerInfo");
		beanseller=SetTableSellerBeanDetail.get(sellerbeans);
		//商品图片的数据
		JSONArray ProductPicList=object.getJSONArray("ProductPicList");
		int count=ProductPicList.length();
		for(int i=0;i<count;i++){
			JSONObject temp=ProductPicList.getJSONObject(i);
			beansetpic=SetTableDetailpicBean.get(temp);
			list.add(beansetpic);
		}
		//商品详细说明的数据
		JSONArray ProductDetailList=object.getJSONArray("ProductDetailList");
		int counts=ProductDetailList.length();
		for(int i=0;i<counts;i++){
			JSONObject temp=ProductDetailList.getJSONObject(i);
			beanproductDetail=SetTableProductDetailBean.get(temp);
			lists.add(beanproductDetail);
		}
		
		// Reminder entries, read the same way as pictures and detail entries.
		JSONArray ProductRemindList=object.getJSONArray("ProductRemindList");
		int countss=ProductRemindList.length();
		for(int i=0;i<countss;i++){
			JSONObject temp=ProductRemindList.getJSONObject(i);
			beanremind=SetTableProductRemindlBean.get(temp);
			listss.add(beanremind);
		}
	}
	
	/**
	 * Null until a reply has been parsed.
	 */
	public SetTableBeanDetail getBeanDetail(){
		return beandetail;
	}
	public SetTableSellerBeanDetail getSellerBeanDetail(){
		return beanseller;
	}
	public List<SetTableDetailpicBean> getList(){
		return list;
	}
	public List<SetTableProductDetailBean> getLists(){
		return lists;
	}
	public List<SetTableProductRemindlBean> getListss(){
		return listss;
	}
}
