/*
 * Keeps a daily update marker in the "luting" preferences. savetodayUpdate writes the marker plus
 * an expiry one day ahead, hasUpdated compares the marker, and getBeforeDay reports the expiry
 * date once it has passed.
 */
package com.weltazo.luting.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltazo.luting.net.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SPUtils {
	private SharedPreferences mPreferences;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, the span added to the current time.
	 */
	private static final long ONE_DAY= 24 * 60 * 60 * 1000L;
	private Context context;

	public SPUtils(Context context) {
		this.context=context;
		mPreferences = context.getSharedPreferences("luting", Context.MODE_PRIVATE);
	}

	/**
	 * 判断当日是否更新过数据
	 * 
	 * @return 当日已更新返回true
	 */
	public boolean hasUpdated() {
		String time = mPreferences.getString("time", "");
		// A missing key reads as "", so it is true only after a save whose value matches
		// Constant.jiami() now.
		if (time.equals(Constant.jiami())) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 保存最后一次更新的时间24小时后失效
	 */
	public void savetodayUpdate() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("time", Constant.jiami());
		long tomorrow=new Date().getTime()+ONE_DAY;
		editor.putLong("tomorrow",tomorrow);
		editor.commit();
	}
	/**
	 * 获取更新失效的日期，尚未失效时返回空串
	 */
	public String getBeforeDay(){
		// With no saved expiry this defaults to now, which is never later than the next clock
		// read, so today's date is returned.
		long tomorrow= mPreferences.getLong("tomorrow",new Date().getTime());
		if(tomorrow>System.currentTimeMillis())
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(tomorrow));
	}


}
