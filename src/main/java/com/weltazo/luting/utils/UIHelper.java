/*
 * Starts the search, comment and play screens and shows short toasts. toPlay stores the open and
 * close animations in AnimationUtil before calling startActivity.
 */
package com.weltazo.luting.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.weltazo.luting.activity.CommentActivity;
import com.weltazo.luting.activity.PlayActivity;
import com.weltazo.luting.activity.R;
import com.weltazo.luting.activity.SearchActivity;
import com.weltazo.luting.api.Playlist;

public class UIHelper {

	/**
	 * 打开搜索界面
	 * 
	 * @param context
	 */
	public static void toSearch(Context context) {
		// The context is expected to be an Activity. On Android, starting from another Context
		// without FLAG_ACTIVITY_NEW_TASK fails.
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 评论
	 * 
	 * @param context
	 */
	public static void toComment(Context context) {
		Intent intent = new Intent(context, CommentActivity.class);
		context.startActivity(intent);
	}

	public static void showToast(String toastString, Context context) {

		// Toast needs a Looper thread, normally the UI thread.
		Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打开播放界面
	 * 
	 * @param context
	 * @param playlist
	 */
	public static void toPlay(Activity context, Playlist playlist) {

		Intent intent = new Intent(context, PlayActivity.class);
		// The playlist travels under the key "playlist". Playlist must fit a putExtra overload
		// such as Parcelable or Serializable.
		intent.putExtra("playlist", playlist);
		// If PlayActivity is already in the task, every activity above it is closed instead of
		// another copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		AnimationUtil.setLayout(R.anim.activity_open, R.anim.activity_close);
		context.startActivity(intent);
	}
}
