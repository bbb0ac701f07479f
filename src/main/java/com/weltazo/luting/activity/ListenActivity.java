/*
 * Shows the user's saved albums and audio entries as one list, loaded off the main thread from the
 * application object and reloaded whenever a broadcast reports a removal, deletion or album
 * un-collect. An edit mode is kept in isEdit, mirrored into the ed view's tag, and pushed into the
 * adapter. Resuming the activity always turns edit mode off. Tapping a row or the xia_zai button
 * swaps a fragment into the R.id.listen container on the back stack. When that back stack is
 * empty, the back key is handed to the parent activity. onCreate must run init first, because
 * every later setup step uses the views it finds.
 */
package com.weltazo.luting.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltazo.luting.activity.adapter.AlbumAndAudioAdapter;
import com.weltazo.luting.activity.fragment.ListenFragment;
import com.weltazo.luting.activity.fragment.MyFragment;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.application.AppException;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class ListenActivity extends FragmentActivity {

	private TextView ed;
	private ImageView xia_zai;
	private ListView kuai_list;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private LutingApplication application;
	private ImageView listen_tip_textView;
	private ProgressBar progressbar;
	/**
	 * Kept in step with ed's tag, which setEditOrFinish reads to choose the button label, so both
	 * must change together.
	 */
	private boolean isEdit;// 记录编辑按钮点击是否改变
	private List<Playlist> albumAndAudios;
	private AlbumAndAudioAdapter albumAndAudioAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_activity);
		
		manager = getSupportFragmentManager();
		application = (LutingApplication) getApplication();
		// Order matters: setLister, initBroadCast and initAudioAndAlbums all touch views that init
		// looks up. initAudioAndAlbums also creates the adapter that onResume uses right after
		// onCreate.
		init();
		setLister();
		initBroadCast();
		initAudioAndAlbums();
	}

	private void initBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_playlist_entry");
		filter.addAction("remove_playlist_entry");
		filter.addAction("album_action_delete");
		filter.addAction("delete_audio");
		// Registered here and unregistered in onDestroy, so broadcasts reload the list for the
		// whole life of the activity, even while it is paused.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("remove_playlist_entry")) {// 删除音频
				initAudioAndAlbums();
			} else if (action.equals("delete_audio")) {
                initAudioAndAlbums();
            }
			else if (action.equals("album_action_delete")) {// album,取消收藏
				final Album album = (Album) intent
						.getSerializableExtra("album");
				// Un-collecting runs on a plain thread. The reload goes through mHandler so that
				// it happens on the main thread. The collected flag placed in message.obj is not
				// read by the handler.
				new Thread(new Runnable() {
					public void run() {
						Message message = new Message();
						application.cancelCollectAlbum(album);
						message.obj = application.isAlbumCollected(album);
						mHandler.sendMessage(message);
					}
				}).start();

			}
		}
	};
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and can touch the ListView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 当做一次局部刷新，刷新专辑listview
			initAudioAndAlbums();
		};
	};

	/**
	 * Each call swaps in a new empty list and adapter, so rows vanish until the task finishes. The
	 * adapter is given the current isEdit, so edit mode survives a reload.
	 */
	private void initAudioAndAlbums() {
		albumAndAudios = new ArrayList<Playlist>();
		albumAndAudioAdapter = new AlbumAndAudioAdapter(ListenActivity.this,
				albumAndAudios);
		albumAndAudioAdapter.setEdit(isEdit);
		kuai_list.setAdapter(albumAndAudioAdapter);
		AndioAndAlbumTask task = new AndioAndAlbumTask();
		task.execute();

	}

	/**
	 * The task reads the outer albumAndAudios and albumAndAudioAdapter fields when onPostExecute
	 * runs, so if reloads overlap, results land in whichever adapter is current.
	 */
	private class AndioAndAlbumTask extends
			AsyncTask<Void, AppException, List<Playlist>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Playlist> doInBackground(Void... params) {
			return application.getAlbumAndAudioList();
		}

		@Override
		protected void onPostExecute(List<Playlist> result) {
			progressbar.setVisibility(View.GONE);
			// A null result is treated like an empty one, and both show the tip image. For
			// example, 0 entries shows the tip, while 3 entries fill the list and hide it.
			if (result != null) {
				albumAndAudios.clear();
				albumAndAudios.addAll(result);
				albumAndAudioAdapter.setList(albumAndAudios);
				albumAndAudioAdapter.notifyDataSetChanged();

				if (result.size() == 0) {
					listen_tip_textView.setVisibility(View.VISIBLE);
				} else {
					listen_tip_textView.setVisibility(View.GONE);
				}
			} else {
				listen_tip_textView.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}

	protected void onResume() {
		super.onResume();
		// Leaving and returning always resets to non-edit mode, with the label back to "edit".
		isEdit = false;
		ed.setTag(isEdit);
		albumAndAudioAdapter.setEdit(false);
		ed.setText(getResources().getString(R.string.edit));
		albumAndAudioAdapter.notifyDataSetChanged();

	}


	public void onBackPressed() {
		super.onBackPressed();
	}

	private void init() {
		ed = (TextView) findViewById(R.id.ed);
		ed.setTag(isEdit);
		setEditOrFinish();
		xia_zai = (ImageView) findViewById(R.id.xia_zai);
		kuai_list = (ListView) findViewById(R.id.kuai_lsit);
		// This view is shown when the list is empty or failed to load. Its click casts getParent()
		// to MainActivity, so the activity must be hosted by one.
		listen_tip_textView = (ImageView) findViewById(R.id.listen_tip_textView);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		listen_tip_textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity main = (MainActivity) getParent();
				main.onReceive();
			}
		});
	}

	/**
	 * 用于控制编辑完成的按钮
	 */
	private void setEditOrFinish() {
		// The tag is set in init just before the first call, so it is never null here.
		Boolean editornot = (Boolean) ed.getTag();
		if (editornot) {
			ed.setText(getResources().getString(R.string.finish));
		} else {
			ed.setText(getResources().getString(R.string.edit));
		}
	}

	private void setLister() {
		ed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Flips the mode, then updates the tag, the label and the adapter in that order,
				// so setEditOrFinish sees the new value.
				isEdit = !isEdit;
				ed.setTag(isEdit);
				setEditOrFinish();
				albumAndAudioAdapter.setEdit(isEdit);
				albumAndAudioAdapter.notifyDataSetChanged();
			}
		});
		xia_zai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				transaction = manager.beginTransaction();
				transaction.replace(R.id.listen, new ListenFragment());
				// Added to the back stack, so back removes the fragment and shows the list again
				// instead of closing the activity.
				transaction.addToBackStack("");
				transaction.commit();
			}
		});
		kuai_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				transaction = manager.beginTransaction();
				MyFragment fragment = new MyFragment();
				Bundle bundle = new Bundle();
				// arg2 is the tapped row's position and indexes the same list the adapter
				// displays.
				bundle.putSerializable("web_albumId",
						albumAndAudios.get(arg2).getAlbum());
				fragment.setArguments(bundle);
				transaction.replace(R.id.listen, fragment, "MyFragment");
				transaction.addToBackStack("MyFragment");
				transaction.commit();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Activity parent = getParent();

		// With no fragment on the back stack, back is forwarded to the parent. Otherwise the
		// default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSupportFragmentManager().getBackStackEntryCount() == 0)
			return parent.onKeyDown(keyCode, event);
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The pending transition is applied only when both animation ids are set, then cleared so
		// that it is used for one pause only.
		if (AnimationUtil.ANIM_IN != 0 && AnimationUtil.ANIM_OUT != 0) {
			super.overridePendingTransition(AnimationUtil.ANIM_IN,
					AnimationUtil.ANIM_OUT); 
			AnimationUtil.clear();
		}

		super.onPause();
	}
}
