/*
 * Screen with two buttons that asks the user to rate the app. One opens this package's store page
 * and, only when that launch succeeds, records isComment as true in the "comment" preferences; the
 * other simply closes. Either button closes the screen.
 */
package com.weltazo.luting.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

public class CommentActivity extends Activity implements OnClickListener{
	private Button comment_btn;
	private Button finish_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment);
		comment_btn=(Button)this.findViewById(R.id.comment_btn);
		finish_btn=(Button)this.findViewById(R.id.finish_btn);
		comment_btn.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Clicks from views other than the two buttons fall through and are ignored.
		switch(v.getId())
		{
			case R.id.comment_btn:
				// Opens the store page for this package. ACTION_VIEW has no handler if no market
				// app is installed; then the comment is not marked done.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
				goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(goMarket);
					updateCommentStatus();
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "没有找到应用市场", Toast.LENGTH_SHORT).show();
				}
				// Finishes even when no store was found, so the screen never stays open after this
				// button.
				CommentActivity.this.finish();
				break;
			case R.id.finish_btn:
				CommentActivity.this.finish();
				break;
		}
	}
	
	private void updateCommentStatus()
	{
		// Nothing here resets the value, so once true it stays true.
		SharedPreferences sp = getSharedPreferences("comment", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isComment", true);
		editor.commit();
	}
}
