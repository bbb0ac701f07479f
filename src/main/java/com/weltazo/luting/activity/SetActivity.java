/*
 * Drives the settings screen: binding rows for the sinaWeibo and qZone accounts held by
 * BaseActivity, a "playThe23G" switch kept in the "noWifi" preferences, a disclaimer dialog, store
 * rating, a manual Umeng update check, cache clearing and logout. The switch value is read in init
 * and drawn by setNoWifiStatus. A click flips and saves it, and logout writes it back to false.
 * onCreate must call init before initEvent, because initEvent attaches listeners to the views that
 * init looks up.
 */
package com.weltazo.luting.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.util.Common;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SetActivity extends BaseActivity implements View.OnClickListener,UmengUpdateListener{
	
	private RelativeLayout rl_ziyuan_btn;
	private RelativeLayout rl_grade_btn;
	private RelativeLayout rl_sina_btn;
	private RelativeLayout rl_qq_btn;
	private TextView sin_name; // 微博用户名
	private TextView qq_name; //  QQ用户名
	private ImageView iv_autoPause_btn;  
	private RelativeLayout rl_playThe23G;
	private ImageView iv_playThe23G_btn;
	private RelativeLayout rl_autoPause;
	private boolean autoPause = false;
	private SharedPreferences sp;
	private boolean playThe23G;
	private RelativeLayout tuichu;
	private ImageView iv1, iv2;
	private RelativeLayout rl_clear_cache;
	private RelativeLayout rl_update;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity);
		init();
		initEvent();
		// When a message arrives, refreshes the two account labels from nickname and sian_name. A
		// null value leaves its label unchanged.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(nickname != null)
				{
				qq_name.setText("腾讯QQ  "+nickname);
				}
				if(sian_name != null)
				{
				sin_name.setText("新浪微博 "+sian_name);
				}
				super.handleMessage(msg);
			}
			
		};
		// The indicator icons iv1 and iv2 are shown only while the matching account is not valid.
		if(sinaWeibo.isValid()){
			iv1.setVisibility(View.GONE);
		}else{
			iv1.setVisibility(View.VISIBLE);
		}
		if(qZone.isValid()){
			iv2.setVisibility(View.GONE);
		}else{
			iv2.setVisibility(View.VISIBLE);
		}
		
	}

	private void init()
	{
		this.rl_ziyuan_btn = (RelativeLayout) this.findViewById(R.id.rl_ziyuan_btn);
		this.rl_grade_btn = (RelativeLayout) this.findViewById(R.id.rl_grade_btn);
		this.rl_sina_btn =  (RelativeLayout) this.findViewById(R.id.rl_sina_btn);
		this.sin_name =  (TextView) this.findViewById(R.id.sin_name);
		this.rl_qq_btn =  (RelativeLayout) this.findViewById(R.id.rl_qq_btn);
		this.qq_name =  (TextView) this.findViewById(R.id.qq_name);
		this.rl_playThe23G = (RelativeLayout) this.findViewById(R.id.rl_playThe23G);
		
		this.iv_playThe23G_btn = (ImageView) this.findViewById(R.id.iv_playThe23G_btn);
		
		// Must run before setNoWifiStatus, which draws from playThe23G and needs rl_playThe23G and
		// iv_playThe23G_btn already found.
		sp = getSharedPreferences("noWifi", MODE_PRIVATE);
		playThe23G = sp.getBoolean("playThe23G", false);
		
		setNoWifiStatus();
		tuichu = (RelativeLayout) this.findViewById(R.id.tuichu);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_clear_cache.setOnClickListener(this);
		rl_update =(RelativeLayout) findViewById(R.id.rl_update);
		// Registers this activity so that the result of forceUpdate arrives in onUpdateReturned.
		UmengUpdateAgent.setUpdateListener(this);
	}
	
	private void initEvent()
	{
		rl_ziyuan_btn.setOnClickListener(this);
		rl_grade_btn.setOnClickListener(this);
		rl_sina_btn.setOnClickListener(this);
		rl_qq_btn.setOnClickListener(this);
		rl_playThe23G.setOnClickListener(this);
		tuichu.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		
		if(qZone.isValid())
		{
			qq_name.setText("腾讯QQ  "+nickname);
		}
		if(sinaWeibo.isValid())
		{
			sin_name.setText("新浪微博 "+sian_name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sina_btn:// 绑定新浪微博
			if (sinaWeibo.isValid()) {
				Common.showToast(getApplicationContext(),"已经绑定");
				iv1.setVisibility(View.GONE);
			} else {
				ShouQuan(sinaWeibo, null);
				// The icon is set visible as soon as ShouQuan is called, not when it finishes.
				iv1.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_qq_btn:// 绑定QQ空间
			if (qZone.isValid()) {
				Common.showToast(getApplicationContext(),"已经绑定");
				iv2.setVisibility(View.GONE);
			} else {
				ShouQuan(qZone, null);
				iv2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_ziyuan_btn: // 免责声明
			setDialog();
			break;
		case R.id.rl_playThe23G: 
			// Flips the switch and redraws it by building new layout params. For example, if
			// playThe23G is true, it switches to the off background, aligns the knob to the left
			// and stores false. The new value is then saved.
			RelativeLayout.LayoutParams lp_playThe23G = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(playThe23G)
			{
				rl_playThe23G.setBackgroundResource(R.drawable.kg_bg_off);
				lp_playThe23G.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				iv_playThe23G_btn.setLayoutParams(lp_playThe23G);
				playThe23G =false;
			}else
			{
				rl_playThe23G.setBackgroundResource(R.drawable.kg_bg_on);
				lp_playThe23G.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				iv_playThe23G_btn.setLayoutParams(lp_playThe23G);
				playThe23G =true;
			}
			saveNoWifiToLocal();
			break;
		case R.id.rl_grade_btn: // 打分
			// Opens the store page for this package. FLAG_ACTIVITY_NEW_TASK starts the store in
			// its own task.
			Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
			Intent gradeIntent = new Intent(Intent.ACTION_VIEW, uri);
			gradeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(gradeIntent);
			break;
		case R.id.rl_update:
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.rl_clear_cache:
			Toast.makeText(this, "正在清理，请稍后....", Toast.LENGTH_SHORT).show();
			int temp = 0;
			// temp starts at 0, so the toast shows exactly the count that clearCacheFolder returns
			// for the files directory and the current time. The clearing runs on the UI thread,
			// after the first toast has been queued.
			temp += application.clearCacheFolder(getFilesDir(), System.currentTimeMillis());
			Toast.makeText(this, "已经为您清理了" + temp + "个文件", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tuichu:
			// Logout resets the flag, calls QuXiao, writes the switch back to false, opens
			// MLoginActivity and finishes this screen.
			LutingApplication.sq_flag = false;
			QuXiao();
			clearNoWifiToLocal();
			Intent intent = new Intent(SetActivity.this, MLoginActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void setNoWifiStatus() {
		RelativeLayout.LayoutParams lp_playThe23G = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Only draws the switch from playThe23G and writes nothing to preferences.
		if(!playThe23G)
		{
			rl_playThe23G.setBackgroundResource(R.drawable.kg_bg_off);
			lp_playThe23G.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iv_playThe23G_btn.setLayoutParams(lp_playThe23G);
		}else
		{
			rl_playThe23G.setBackgroundResource(R.drawable.kg_bg_on);
			lp_playThe23G.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iv_playThe23G_btn.setLayoutParams(lp_playThe23G);
		}
		
	}
	
	private void saveNoWifiToLocal(){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("playThe23G", playThe23G);
		editor.commit();
	}
	
	private void clearNoWifiToLocal() {
		SharedPreferences.Editor editor = sp.edit();
		// Writes false rather than removing the key, so later reads with a default of false return
		// the same value either way.
		editor.putBoolean("playThe23G", false);
		editor.commit();
	}

	/**
	 * 设置dialog
	 */
	private void setDialog() {
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		// The dialog cannot be cancelled, so Back or a tap outside leaves it open. Only the
		// queding button dismisses it.
		builder.setCancelable(false);

		final AlertDialog dialog = builder.create();
		dialog.show();

		Button queding = (Button) layout.findViewById(R.id.queding);

		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		// Status 0 shows the Umeng update dialog, and statuses 1, 2 and 3 each show a toast. Any
		// other value does nothing.
		switch (updateStatus) {
		case 0: 
			UmengUpdateAgent.showUpdateDialog(SetActivity.this, updateInfo);	
			break;
		case 1:
			Toast.makeText(SetActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(SetActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(SetActivity.this, "超时", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
