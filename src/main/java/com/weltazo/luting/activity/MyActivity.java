/*
 * Shows the collected albums in a drag grid; tapping one zeroes its update count and opens
 * MyFragment in the "my" container on the back stack. The adapter is rebuilt on every onResume
 * and, through mHandler, whenever the receiver gets "album_action_delete" (after un-collecting on
 * a worker thread) or "album_action_click". The Edit button toggles the adapter's edit mode. The
 * receiver is registered in onCreate and unregistered in onDestroy. Back goes to the parent tab
 * host when this activity's fragment stack is empty.
 */
package com.weltazo.luting.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltazo.luting.activity.adapter.NDragAdapter;
import com.weltazo.luting.activity.fragment.MyFragment;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.util.SPUtils;
import com.weltazo.luting.view.DragGridView;

import java.util.List;

public class MyActivity extends FragmentActivity implements View.OnClickListener {
	public FragmentTransaction transaction;
	private TextView edit_textView, radio;
	private ImageView tip_textView;
	private List<Album> albums;
	private NDragAdapter mDragAdapter;
	private DragGridView mDragGridView;
	private String time;
	private boolean isEdit;
	private LutingApplication application;
	private SPUtils mSpUtils;
	private FragmentManager manager;// 获得一个Fragment管理器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_activity);
		
		application = (LutingApplication) getApplication();
		mSpUtils = new SPUtils(this);
		manager = getSupportFragmentManager();
		
		initView();
		initBroadCast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_playlist_entry");
		filter.addAction("remove_playlist_entry");
		filter.addAction("album_action_delete");
		filter.addAction("delete_audio");
		filter.addAction("album_action_click");
		registerReceiver(receiver, filter);
	}

	private void initView() {
		tip_textView = (ImageView) findViewById(R.id.tip_textView);
		tip_textView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				MainActivity main = (MainActivity) getParent();
				main.onReceive();
			}
		});
		radio = (TextView) findViewById(R.id.radio);
		edit_textView = (TextView) findViewById(R.id.ed);
		// The tag holds the edit flag that setEditOrFinish reads; it must be set first, since
		// unboxing a missing tag would throw.
		edit_textView.setTag(isEdit);
		setEditOrFinish();
		radio.setOnClickListener(this);
		edit_textView.setOnClickListener(this);
		mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//更新数清0
				application.resetUpdateAmount(albums.get(position));
				transaction = manager.beginTransaction();
				MyFragment fragment = new MyFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("web_albumId", albums.get(position));
				// The update count comes from the adapter's server album list at the same
				// position, so that list is expected to follow the order of albums.
				bundle.putInt("upatecount",mDragAdapter.getServer_albums().get(position).getUpdateNewAmount());
				fragment.setArguments(bundle);
				transaction.replace(R.id.my, fragment, "MyFragment");
				// Added to the back stack so that Back pops the fragment instead of reaching
				// onKeyDown's forwarding to the parent.
				transaction.addToBackStack("MyFragment");
				transaction.commit();
				// This activity's own receiver also handles this action, so the grid gets rebuilt
				// via mHandler.
				Intent it=new Intent("album_action_click");
				sendBroadcast(it);
				
			}
		});

		// 编辑页监听事件
		edit_textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag, the tag and the adapter are updated together so the label and the grid
				// show the same mode.
				isEdit = !isEdit;
				edit_textView.setTag(isEdit);
				setEditOrFinish();
				mDragAdapter.setEditorNot(isEdit);
				mDragAdapter.notifyDataSetChanged();
			}
		});
	}

	// 设置按钮状态
	private void setEditOrFinish() {
		boolean isedit = (Boolean) edit_textView.getTag();
		if (isedit) {
			edit_textView.setText(getResources().getString(R.string.finish));
		} else {
			edit_textView.setText(getResources().getString(R.string.edit));
		}
	}

	/**
	 * With no support fragments stacked, Back is handed to the parent MainActivity, which shows
	 * the exit dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Activity parent = getParent();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				return parent.onKeyDown(keyCode, event);
			} else
				return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// 每次显示新页面加载收藏专辑
		initCollectAlbums();
		super.onResume();
	}

	/**
	 * Builds a new adapter from the current collection each time, which also resets edit mode to
	 * off. The overridden notifyDataSetChanged shows the tip image whenever the adapter becomes
	 * empty, for example after deleting in edit mode.
	 */
	private void initCollectAlbums() {
		albums = application.getCollectAlbums();
		mDragAdapter = new NDragAdapter(this, albums) {
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				if (this.getCount() == 0)
					tip_textView.setVisibility(View.VISIBLE);
					else
				tip_textView.setVisibility(View.GONE);
			}
		};
		isEdit = false;
		edit_textView.setTag(isEdit);
		mDragAdapter.setEditorNot(false);
		mDragAdapter.setServer_albums(application.getUpdateAlbums());
		mDragGridView.setAdapter(mDragAdapter);
		edit_textView.setText(getResources().getString(R.string.edit));
		// Set here directly as well, because a freshly assigned adapter does not go through the
		// overridden notifyDataSetChanged.
		if (albums.size() == 0) {
			tip_textView.setVisibility(View.VISIBLE);
		} else{
			tip_textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Created on the main thread with the activity, so the rebuild always runs there even when the
	 * message comes from the worker thread; the message contents are not read.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initCollectAlbums();
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("album_action_delete")) {
				final Album album = (Album) intent.getSerializableExtra("album");
				// 在后台线程中取消收藏，完成后刷新列表
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message message = new Message();
						application.cancelCollectAlbum(album);
						message.obj = application.isAlbumCollected(album);
						mHandler.sendMessage(message);
					}
				}).start();
			}
			else if (action.equals("album_action_click")) {
				Message message = new Message();
				mHandler.sendMessage(message);
			}
		}
	};

	@Override
	public void onClick(View v) {
	}

}
