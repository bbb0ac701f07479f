/*
 * Login screen offering two social-platform sign-ins or a skip. It starts DownloadService and
 * jumps straight to MainActivity if either platform is already valid. After a handler message it
 * opens MainActivity unless the foundFragment extra equals "foundfragment", and then finishes.
 */
package com.weltazo.luting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.weltazo.luting.service.DownloadService;
import com.tencent.stat.StatService;

public class MLoginActivity extends BaseActivity implements View.OnClickListener {
	private Button sina;
	private Button tenxun;
	private Button suibian;
	private LinearLayout anim_ll;
	/**
	 * Overwritten from the launching intent, so it becomes null when the extra is absent. The
	 * checks below allow for that.
	 */
	private String foundFragment = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new);
		Intent inte = new Intent(this, DownloadService.class);
		startService(inte);
		// Read again in initView. Both reads give the same value.
		foundFragment = getIntent().getStringExtra("foundFragment");
		
		//统计
		StatService.trackCustomEvent(this, "onCreate", "");
		
		// Both branches act the same: MainActivity is started unless the caller passed
		// "foundfragment", and the screen closes either way.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (sinaWeibo.isValid() || qZone.isValid()) {
					if (foundFragment == null
							|| !foundFragment.equals("foundfragment")) {
						startMain();
					}
					finish();
				} else {
					if (foundFragment == null
							|| !foundFragment.equals("foundfragment")) {
						startMain();
					}
					finish();
				}
			};

			private void startMain() {
				Intent intent = new Intent(MLoginActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		};
		initView();
		sina.setOnClickListener(this);
		tenxun.setOnClickListener(this);
		suibian.setOnClickListener(this);
	}

	private void initView() {
		sina = (Button) findViewById(R.id.sina);
		tenxun = (Button) findViewById(R.id.tenxun);
		suibian = (Button) findViewById(R.id.suibian);

		foundFragment = getIntent().getStringExtra("foundFragment");
		// If already authorized on either platform, this opens MainActivity and calls finish. The
		// rest of initView still runs, because finish does not return early.
		if (sinaWeibo.isValid() || qZone.isValid()) {
			Intent intent = new Intent(MLoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		anim_ll = (LinearLayout) findViewById(R.id.animation_linear);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.login_anim);
		anim_ll.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		animation.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.sina:
			// Passes the platform object and its name to ShouQuan.
			ShouQuan(sinaWeibo, SinaWeibo.NAME);
			break;
		case R.id.tenxun:
			ShouQuan(qZone, QZone.NAME);
			break;
		case R.id.suibian:
			// Skips login entirely, going to MainActivity and closing this screen.
			Intent intent = new Intent(MLoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
