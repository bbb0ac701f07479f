/*
 * Base activity that hides the title bar, sets up ShareSDK with Sina Weibo, QZone and QQ
 * platforms, and keeps the signed-in profile in static fields mirrored to the "authSinaQQ"
 * preferences. Subclasses call ShouQuan or FxPingTai, and because this activity becomes the
 * platform listener, a finished authorization arrives in onComplete. onComplete saves the profile
 * at most once per platform flag, sends message 0 to handler, then runs LoginTask to post the
 * profile to the login endpoint. QuXiao removes accounts and re-arms the flags, and subclasses
 * must assign handler before any authorization completes.
 */
package com.weltazo.luting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.net.Constant;
import com.weltazo.luting.util.CustomerHttpClient;
import com.weltazo.luting.util.JsonTool;

import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements PlatformActionListener{
	
	/** 更新微博的操作码 */
	public Handler handler;
	/**
	 * True means the next valid Weibo authorization should capture and save the profile. Being
	 * static, it is shared by every activity of this type and reloaded from preferences in each
	 * onCreate.
	 */
	public static Boolean sina_flag=true;//判断微博授权是否

	/**
	 * Assigned only in onCreate, so onComplete and QuXiao rely on onCreate having run.
	 */
	private SharedPreferences sp;
	/**
	 * Weibo user map converted by JsonTool, later sent to the server as usershow.
	 */
	public static String json;
	public static Boolean qq_flag=true;//判断qq授权是否一次 
	
	protected LutingApplication application;//全局变量，串联App页面
	public static String sian_name;//微博用户名
	public static String nickname;//qq用户昵称
	public static String access_token;//用户令牌
	/**
	 * Written by whichever branch of onComplete ran last and sent by both login forms.
	 */
	public static String accountnumber;//用户id
	public static String openId;//qq openid
	public static String QQicon;//用户头像
	/**
	 * Platform handles stay null until onCreate, which is why QuXiao checks them for null.
	 */
	public Platform sinaWeibo;
	public Platform qZone;
	public Platform qq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去处标题栏
		
		// The SDK must be initialized before getPlatform is asked for the three handles.
		ShareSDK.initSDK(this);//分享的初始化方法
		sinaWeibo= ShareSDK.getPlatform(this, SinaWeibo.NAME);
		qZone = ShareSDK.getPlatform(this, QZone.NAME);
		qq = ShareSDK.getPlatform(this, QQ.NAME);
		
	    // Defaults give a first run no stored account and both flags true.
	    sp = getSharedPreferences("authSinaQQ", Context.MODE_PRIVATE);
		sian_name = sp.getString("sian_name", null);
		nickname = sp.getString("nickname", null);
		json = sp.getString("json", null);
		access_token = sp.getString("access_token", null);
		accountnumber = sp.getString("accountnumber", null);
		openId = sp.getString("openId", null);
		QQicon = sp.getString("QQicon", null);
		sina_flag=sp.getBoolean("sina_flag", true);
		qq_flag=sp.getBoolean("qq_flag", true);
		
	    application = (LutingApplication) getApplication();
	}
	
	/**微博and QQ授权回调函数*/
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		
		/** 获取授权信息；分享完成不是登录 */
		if (plat!= null && action != Platform.ACTION_SHARE) {
			// The branch is picked from platform validity and the two flags. When both flags are
			// false, nothing is saved and only the notify and login below run.
			if(sinaWeibo.isValid()&&sina_flag){//如果用户已经授权和判断是否应该上传数据到服务器都返回YES执行数据上传
	            //将HashMap数据解析成json格式
	        	json = JsonTool.hashMapToJson(res);
	        	Log.d("shantest", "json = "+json);
	        	access_token= plat.getDb().getToken();
	        	accountnumber=plat.getDb().getUserId();
	        	sian_name=plat.getDb().getUserName();
	        	// The flag is persisted as false so the Weibo profile is read and stored only
	        	// once, with the token and user id that later logins send. QuXiao sets it back to
	        	// true after the account is removed.
	        	sina_flag=false;//不再重复上传数据到服务器
	        	// commit writes synchronously, so the values are stored before LoginTask starts.
	        	SharedPreferences.Editor editor = sp.edit();
	        	editor.putString("sian_name", sian_name);
	        	editor.putString("json", json);
	        	editor.putString("access_token", access_token);
	        	editor.putString("accountnumber", accountnumber);
				editor.putBoolean("sina_flag",sina_flag);
	    		editor.commit();
	    		 
			}else if(qZone.isValid()&&qq_flag){
				// The QQ branch stores the platform token as openId along with icon, name and id.
				openId= plat.getDb().getToken();
				QQicon=plat.getDb().getUserIcon();
				nickname= plat.getDb().getUserName();
				accountnumber=plat.getDb().getUserId();
				qq_flag = false;
				
				SharedPreferences.Editor editor = sp.edit();
	        	editor.putString("nickname", nickname);
	        	editor.putString("openId", openId);
	        	editor.putString("QQicon", QQicon);
	        	editor.putString("accountnumber", accountnumber);
				editor.putBoolean("qq_flag",qq_flag);
	    		editor.commit();
	    		
	            Log.d("openid", "openid received");
			}
			// handler is never assigned in this class, so a subclass has to set it.
			handler.sendEmptyMessage(0);
			// Login is posted on every completed authorization with a non-null platform, including
			// ones where neither branch above ran.
			LoginTask loginTask =new LoginTask();
			// The empty string argument is ignored by doInBackground.
			loginTask.execute("");
		}
	}
	
	
	/** 开始授权 */
	public void ShouQuan(Platform pingtai,String name) {

		// 设置分享事件回调
		pingtai.setPlatformActionListener(this);
		// 执行授权操作
		pingtai.showUser("");
		// Set only after showUser has been called.
		LutingApplication.sq_flag = true;
	}

	/** 分享操作 */
	public void FxPingTai(Platform pingtai,String name,Platform.ShareParams sp) {

		// share only runs for an authorized platform; otherwise the share parameters are not used.
		if (pingtai.isValid()) {
			// 设置分享事件回调
			pingtai.setPlatformActionListener(this);
			// 分享
			pingtai.share(sp);
		} else {
			// The target platform is not authorized yet, so authorization starts.
			ShouQuan(pingtai,name);

		}

	}
	
	public void QuXiao(){
		// Each platform is handled independently, so one or both accounts can be removed in a
		// call.
		if (sinaWeibo != null && sinaWeibo.isValid()) {
			sinaWeibo.removeAccount();
			sian_name=null;
			sina_flag=true;
			SharedPreferences.Editor editor = sp.edit();
			// Only the name and flag are reset; token, id and json stay in preferences.
			editor.putString("sian_name", sian_name);
			editor.putBoolean("sina_flag",sina_flag);
    		editor.commit();
		}
		if(qZone!=null&&qZone.isValid()){
			qZone.removeAccount();
			nickname=null;
			qq_flag=true;
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("nickname", nickname);
			editor.putBoolean("qq_flag",qq_flag);
    		editor.commit();
		}
	}
	
	/**登录方法 */
	class LoginTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {

			// Runs off the UI thread; reads the static fields filled in by onComplete.
			String url = Constant.LOGIN ;
			String s=null;
			
			  //根据手机上存在令牌的不同，确定用户身份是qq登录还是微博登录
	        if((sinaWeibo!=null&&sinaWeibo.isValid())){
	        	
			// A currently valid Weibo session selects the usertype 1 form; every other case sends
			// the QQ fields as usertype 2.
			s = CustomerHttpClient.post(url,
					new BasicNameValuePair("usertype","1"),
					new BasicNameValuePair("accountnumber", accountnumber),
					new BasicNameValuePair("usershow", json),
					new BasicNameValuePair("access_token", access_token),
					new BasicNameValuePair("devices", "2"),
					new BasicNameValuePair("key", Constant.jiami())
					);
	        }else
	        {
	        	s = CustomerHttpClient.post(url,
	    				new BasicNameValuePair("usertype","2"),
	    				new BasicNameValuePair("devices", "2"),
	    				new BasicNameValuePair("accountnumber", accountnumber),
	    				new BasicNameValuePair("openId", openId),
	    				new BasicNameValuePair("userPicUrl", QQicon),
	    				new BasicNameValuePair("nickname", nickname),
	    				new BasicNameValuePair("key", Constant.jiami())
	    				);
	        }
			
			// Logs the raw response before it is parsed in onPostExecute.
			Log.i("lyl", "login s is " + s);
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. Only status 1 shows the server's msg as a toast; other
			// statuses do nothing and unparseable text is only printed.
			JSONObject object;
			try {
				object = new JSONObject(result);
				int status = object.getInt("status");
				if (status == 1) {
					String msg = object.getString("msg");
						Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Cancelled authorizations trigger neither the handler message nor a login.
	 */
	@Override
	public void onCancel(Platform plat, int action) {
		
	}
	

	/**
	 * Failures are ignored too, so the user gets no feedback.
	 */
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		
	}

	

}
