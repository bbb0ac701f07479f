/*
 * Writes a long under "last_update_catelog" into the same "luting" preferences file that SPUtils
 * reads.
 */
package com.weltazo.luting.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {

	private Context context;
	private SharedPreferences mSharedPreferences;
	
	public ShareUtils(Context context){
		this.context = context;
		mSharedPreferences = context.getSharedPreferences("luting",
				Context.MODE_PRIVATE);
	}
	
	public void saveUpdateCatelog(long date){
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putLong("last_update_catelog", date);
		// commit writes synchronously, so the value is stored before the method returns.
		edit.commit();
	}
	
	
}
