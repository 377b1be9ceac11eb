/*
 * Sends a user post, optionally with one picture, as a gzip-compressed POST body on a background
 * thread. addParams must run first: it clears and refills the inherited mParam map with the
 * session id, message, flags, optional shop id, location, and the Base64 JPEG wrapped in a JSON
 * array. request then fixes the endpoint and callback and starts a thread. That thread's run
 * serializes mParam, compresses it and posts it. It reports 0 with the parsed ID, -1 when the
 * reply contains the offline message, or -1000 on any exception.
 */
package waco.citylife.android.ui.weibotrends;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.INetCallback;
import waco.citylife.android.util.HttpContainsCheck;

//发用户动态以GZIP压缩上传的http请求
public class SendUserDynamicFetch extends BaseUserFetch implements Runnable{
	/**
	 * Set from the reply's ID field by getInfo before the success callback fires.
	 */
	public int ID;
	INetCallback  callback;
	Handler mHandle;
	/**
	 * Built in request and read by run on the worker thread, so it is set before the thread
	 * starts.
	 */
	UrlParse parse;
	private String tag="Add_Dynamic";
	/**
	 *  Base64编码jpg文件(读一些转一些)
	 */
	String fileToStream(String rourceFilePath) {
		StringBuffer streamBuf = new StringBuffer();
		File rourcefFile = new File(rourceFilePath);
		try {
			FileInputStream in = new FileInputStream(rourcefFile);
			// Each chunk of up to 1024 bytes is encoded on its own with its own padding and line
			// breaks, so the result is a series of Base64 blocks rather than one encoding of the
			// whole file.
			byte[] by = new byte[1024];
			int len;
			while ((len = in.read(by)) != -1) {
				streamBuf.append(Base64.encodeToString(by, 0, len, Base64.DEFAULT));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On a missing or unreadable file the result is empty or holds only the chunks read before
		// the failure.
		return streamBuf.toString();
	}
	/**
	 * Bitmap转换成byte[]
	 */
	private byte[] Bitmap2Bytes(Bitmap bm){
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		 // Quality 100 is the highest JPEG setting; these bytes are then Base64-encoded for
		 // PicList.
		 bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
		 return baos.toByteArray();  
	}
	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}
	@Override
	public void request(Handler handle) {
		parse = new UrlParse("http://service.example/API/");
		parse.appendRegion("User").appendRegion("SendUserDynamic");
		callback = getDefaultCallback(handle);
		mHandle = handle;
		new Thread(this).start();
	}
	public void addParams(Bitmap bm,String Msg,String shopid,int IsSaveUserPic,
							int IsSaveShopPic,int isInItShop,String isSynWeibo){
		mParam.clear();
		if(bm!=null){
			// The picture goes in as a one-element JSON array string, which getJsonString parses
			// back into a real array.
			String stream = Base64.encodeToString(Bitmap2Bytes(bm), Base64.DEFAULT);
			JSONArray mArray = new JSONArray();
			mArray.put(stream);
			mParam.put("PicList", mArray.toString());
		}
		mParam.put("SessionID", UserSessionManager.getSessionID());
		// ShopID is sent only when isInItShop is 1; any other value omits it.
		if(isInItShop==1)
		    mParam.put("ShopID", String.valueOf(shopid));
		mParam.put("Msg", String.valueOf(Msg));
		mParam.put("IsSaveUserPic", String.valueOf(IsSaveUserPic));
		mParam.put("IsSaveShopPic", String.valueOf(IsSaveShopPic));
		mParam.put("SynWeibo", String.valueOf(isSynWeibo));
		LocationTempBean mBean = LocationTempBean.getSharePrefsLocation(SystemConst.appContext);
		// Stored coordinates are sent as they are, zeros included; without a stored location both
		// are sent as "0".
		if(mBean!=null){
			if(mBean.lat!=0 && mBean.lng!=0){
				mParam.put("ALat", String.valueOf(mBean.lat));
				mParam.put("ALng", String.valueOf(mBean.lng));
			}else{
				mParam.put("ALat", String.valueOf(mBean.lat));
				mParam.put("ALng", String.valueOf(mBean.lng));
			}
		}else{
			mParam.put("ALat", String.valueOf("0"));
			mParam.put("ALng", String.valueOf("0"));
		}
		
	}
	/**
	 * PicList is parsed back into an array so it nests as JSON rather than as a quoted string. An
	 * entry whose value fails to parse is left out after its stack trace is printed.
	 */
	public String getJsonString(Map<String, String> paramsMap){
		String Key,value;
		JSONObject jsonObject = new JSONObject();
		Iterator<String> mIterator = paramsMap.keySet().iterator();
		while(mIterator.hasNext()){
			Key = mIterator.next();
			value = paramsMap.get(Key);
			try {
				if(Key.equals("PicList")){
					JSONArray mArray = new JSONArray(value);
					jsonObject.put(Key,mArray);
				}else{
					jsonObject.put(Key,value) ;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		return jsonObject.toString();
	}
	
	/**
	 * GZIP压缩字符串
	 */
	public byte[] gzipData(String data) throws IOException{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		GZIPOutputStream gunzipOutputData = new GZIPOutputStream(byteArrayOutputStream);
		// getBytes uses the platform default charset, which on Android is UTF-8.
		gunzipOutputData.write(data.getBytes());
		gunzipOutputData.flush();
		// Closing the gzip stream writes its trailer; reading the byte array before this would
		// give an incomplete archive.
		gunzipOutputData.close();
		byteArrayOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}
	public String uncompress(String str) throws IOException{
		if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ISO-8859-1 maps each char to exactly one byte, so a string holding raw compressed bytes
        // one per char is restored byte for byte.
        ByteArrayInputStream in = new ByteArrayInputStream(str
                .getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        // The decompressed bytes are decoded with the default charset.
        String output = out.toString();
        return output;
	}
	/**
	 * 发送http请求
	 */
	public String postData(String urlPath,byte[] data) throws IOException{
		LogUtil.d(tag, "url:"+urlPath);
		LogUtil.d(tag, "data:"+data.toString());
		URL url = new URL(urlPath);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		
		// The 5 second timeout covers only opening the connection.
		con.setConnectTimeout(5 * 1000);  
		con.setRequestMethod("POST");

		// The body is raw gzip bytes, hence the octet-stream type.
		con.setRequestProperty("Content-type", "application/octet-stream");
		con.setRequestProperty("Accept-Encoding", " gzip, deflate");
		con.setRequestProperty("Connection", "keep-alive");
		con.setDoOutput(true);
		con.setDoInput(true);
		con.connect();
		OutputStream os = con.getOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		dos.write(data);
		dos.flush();
		dos.close();
		String result = HttpContainsCheck.doGetResultString(con);
		LogUtil.v(tag, " "+result);
		return result;
	}
	/**
	 * Throws when the reply is not JSON or lacks an integer ID, which run reports as -1000.
	 */
	public void getInfo(String data) throws Exception{
		JSONObject json = new JSONObject(data);
		ID = json.getInt("ID");
	}
	
	@Override
	public void run() {
		String result= null;
		try {
			// mParam is serialized as addParams last filled it, since nothing else here clears or
			// refills the map.
			String reqMsg = getParams(mParam);
			// the request carries the session id, so only its size is logged
			LogUtil.d(tag, "ReqMsg length:"+reqMsg.length());
			result = postData(parse.toString(), gzipData(reqMsg));
			// A reply containing the offline text is passed on with -1, and no ID is parsed.
			if(result.contains("用户已离线")){
				callback.callback(-1, result);
			}else{
				getInfo(result);
				LogUtil.d(tag, "result:"+result);
				callback.callback(0, result);
			}
			
		} catch (IOException e) {
			// Network or compression failures report -1000; JSON errors from getInfo fall to the
			// next catch and also report -1000.
			callback.callback(-1000,result);
			e.printStackTrace();
		}catch (Exception e) {
			callback.callback(-1000,result);
			e.printStackTrace();
		}
	}
	
}
