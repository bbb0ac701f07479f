/*
 * Shows one album: a header filled from the Album passed in the arguments, and a list that
 * switches between the album's online audio and the audio already stored on the device. The online
 * list is fetched a page at a time by AudioTask through the application, and each new page is
 * added to the end. The local list is loaded by AudioLocalTask, which runs again whenever a
 * download ends or an audio is deleted. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, updates the download status of matching online entries. Tapping a row
 * builds a Playlist from the list currently shown and hands it to the player.
 */
package com.weltazo.luting.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltazo.luting.activity.R;
import com.weltazo.luting.activity.adapter.AudioDownloadListAdapter;
import com.weltazo.luting.activity.adapter.AudioListAdapter;
import com.weltazo.luting.activity.lib.internal.PLA_AdapterView;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.application.AppException;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.service.DownloadService;
import com.weltazo.luting.utils.BitmapManager;
import com.weltazo.luting.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends Fragment implements View.OnTouchListener,
		View.OnClickListener, com.weltazo.luting.activity.lib.internal.XListView.IXListViewListener {

	private TextView playCount_textView;

	private TextView audio_sum_textView;
	private TextView author_textView;
	private ImageView album_imageView;
	private TextView no_network_tv;
	private TextView albumName_textView;

	private ProgressBar progressbar;

	private AudioListAdapter adapter;

	private BitmapManager bitmapManager;

	private Button btn_txt;

	private ImageView return_;
	private ImageView collect_imageView;

	private AudioDownloadListAdapter localAdapter;
	private List<Audio> audioList;

	private List<Audio> localAudioList;

	private com.weltazo.luting.activity.lib.internal.XListView mPullRefreshListView;

	private Album album;

	private LutingApplication application;

	private DownloadService mDownloadService;

	private LinearLayout ll_list;
	
	/**
	 * False (the default) shows the online list, and true shows the local list. setData and
	 * getCurrentPlayerList both read it, so a tapped position always indexes the list that is on
	 * screen.
	 */
	private boolean isDownloaded;

	/**
	 * Runs after the worker thread in the receiver has finished deleting an audio, and reloads the
	 * local list so the deleted file drops out of it.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			new AudioLocalTask().execute(album);
		};

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver is registered on the activity here, so the unregister call in onDestroy
		// must stay paired with it, or the activity keeps a receiver that points into a destroyed
		// fragment.
		super.onCreate(savedInstanceState);

		audioList = new ArrayList<Audio>();
		application = (LutingApplication) getActivity().getApplication();
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_playlist_entry");
		filter.addAction("remove_playlist_entry");
		filter.addAction("delete_audio");
		filter.addAction("ontrackchange");
		getActivity().registerReceiver(receiver, filter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Pairs with onTouch, which returns true, so touches on blank areas of this fragment are
		// consumed here.
		view.setOnTouchListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.found_fragment, container, false);
		return_ = (ImageView) view.findViewById(R.id.return_);
		collect_imageView = (ImageView)view.findViewById(R.id.sc);
		collect_imageView.setVisibility(View.GONE);
		album_imageView = (ImageView) view.findViewById(R.id.image);
		albumName_textView = (TextView) view.findViewById(R.id.name);
		playCount_textView = (TextView) view.findViewById(R.id.xz_ds);
		author_textView = (TextView) view.findViewById(R.id.author);
		audio_sum_textView = (TextView) view.findViewById(R.id.sum);
		btn_txt = (Button) view.findViewById(R.id.btn_txt);
		btn_txt.setVisibility(View.GONE);
		ll_list = (LinearLayout)view.findViewById(R.id.ll_list);
		ll_list.setVisibility(View.VISIBLE);
		// Toggles between the online list and the downloaded list
		ll_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isDownloaded = !isDownloaded;
				setData();
			}
		});
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		no_network_tv = (TextView) view.findViewById(R.id.no_network_tv);

		mPullRefreshListView = (com.weltazo.luting.activity.lib.internal.XListView) view
				.findViewById(R.id.audio_list);
		// Only load-more is used; pull-to-refresh stays off, which matches the empty onRefresh.
		mPullRefreshListView.setPullLoadEnable(true);
		mPullRefreshListView.setPullRefreshEnable(false);
		mPullRefreshListView.setXListViewListener(this);
		mPullRefreshListView.setSelector(R.drawable.hide_listview_yellow_selector);

		mPullRefreshListView.setOnItemClickListener(new com.weltazo.luting.activity.lib.internal.PLA_AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {

				UIHelper.toPlay(MyFragment.this.getActivity(), getCurrentPlayerList(position));
			}

		});
		
		return_.setOnClickListener(this);

		bitmapManager = new BitmapManager();

		// initAlbum must run first because both adapters and both tasks take the album. setData
		// runs last because it reads both adapters created in initAudios.
		initAlbum();
		initAudios();
		setData();
		return view;
	}

	private void setData(){
		// The count shown differs by list. Locally it is the number of rows. Online it is the
		// first item's getNumalbum, the album total, so an album of 42 shows 42 even while only 30
		// rows are loaded.
		if(isDownloaded){
			ll_list.setBackgroundResource(R.drawable.lisk2);
			mPullRefreshListView.setAdapter(localAdapter);
			audio_sum_textView.setText(String
					.valueOf(localAdapter.getCount()));
		}else{
			ll_list.setBackgroundResource(R.drawable.lisk);
			mPullRefreshListView.setAdapter(adapter);
			if (audioList.size() > 0) {
				audio_sum_textView.setText(String.valueOf(audioList.get(0)
						.getNumalbum()));
			} else {
				audio_sum_textView.setText(String.valueOf(0));
			}
		}
	}
	
	/**
	 * Holds the last page requested. It starts at 1 to match the first AudioTask. onLoadMore
	 * increments it before each request, and a failed load steps it back. For example, if page 3
	 * fails, it drops to 2, and the next load-more asks for 3 again.
	 */
	private int page_num = 1;
	private void initAlbum() {

		// If no album was passed, the header is left blank.
		album = (Album) getArguments().getSerializable("web_albumId");
		if (album == null)
			return;
		bitmapManager.loadBitmap(album.getPic_url(), album_imageView);
		albumName_textView.setText(album.getName());
		author_textView.setText(album.getAuthor());
		playCount_textView.setText(album.getPlaycount());

	}

	private void initAudios() {

		audioList = new ArrayList<Audio>();
		adapter = new AudioListAdapter(audioList, getActivity(), application, album);
		
		// The count defaults to 0 when the argument is absent, and the adapter uses it for its
		// update items.
		int upatecount = getArguments().getInt("upatecount",0);
		adapter.setUpdate_item_count(upatecount);
		mPullRefreshListView.setAdapter(adapter);
		AudioTask task = new AudioTask(1, false);
		task.execute();
		
		localAudioList = new ArrayList<Audio>();
		localAdapter = new AudioDownloadListAdapter(localAudioList, getActivity(), application, album);
		AudioLocalTask localTask = new AudioLocalTask();
		localTask.execute(album);

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * Fetches one page of the album's online audio, shows the spinner only for page 1, and appends
	 * the page to audioList that the adapter already holds.
	 */
	private class AudioTask extends AsyncTask<String, AppException, List<Audio>> {

		private int current_page = 1;

		private boolean isRefresh;

		public AudioTask(int current_page, boolean isRefresh) {
			this.current_page = current_page;
			this.isRefresh = isRefresh;

		}

		@Override
		public void onPreExecute() {
			// Later pages rely on the list's own load-more footer instead of the full spinner.
			if (current_page == 1)
				progressbar.setVisibility(View.VISIBLE);
			no_network_tv.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected List<Audio> doInBackground(String... params) {

			try {

				Log.d("shantest","album id is " + album.getServer_id());
				// An AppException goes through publishProgress so the no-network text can be shown
				// on the UI thread. Any other exception is only logged. Both paths return null,
				// which onPostExecute treats as a failed page.
				List<Audio> resultList = application.getAudioList(
						album.getServer_id(), current_page, this.isRefresh);
				return resultList;

			} catch (AppException e) {
				e.printStackTrace();
				publishProgress(e);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(AppException... values) {
			super.onProgressUpdate(values);
			no_network_tv.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(List<Audio> result) {
			progressbar.setVisibility(View.GONE);
			if (result != null) {

				int a_count = 0;
				if (result.size() > 0 && result.get(0) != null) {
					a_count = result.get(0).getNumalbum();
					audio_sum_textView.setText(String.valueOf(a_count));
				}
				// Pages accumulate in the same list object the adapter was built with, so
				// notifying it is enough to show them.
				audioList.addAll(result);
				adapter.notifyDataSetChanged();
			} else {
				// 加载失败，下次加载更多时重新请求这一页
				page_num = current_page - 1;
			}

			// Runs on success and failure alike, so the footer never stays in the loading state.
			mPullRefreshListView.stopLoadMore();
			// A page shorter than 30 items means there is nothing more to load
			if (result != null && result.size() < 30) {
				adapter.setFull(true);
				 mPullRefreshListView.setFull();
			}

		}

	}

	/**
	 * Reads the audio stored for the album on a background thread, and may run again many times as
	 * downloads finish or audio is deleted.
	 */
	private class AudioLocalTask extends AsyncTask<Album, AppException, List<Audio>> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Audio> doInBackground(Album... params) {
			List<Audio> resultList = null;
			try {
				resultList = application.getAudioListByAlbum(params[0]);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return resultList;
		}

		@Override
		protected void onPostExecute(List<Audio> result) {

			progressbar.setVisibility(View.GONE);
			if (result != null) {

				// The list is emptied and refilled in place instead of replaced, because
				// localAdapter holds this same list object.
				localAudioList.clear();
				localAudioList.addAll(result);
				
				localAdapter.notifyDataSetChanged();
				// The online list keeps its adapter and scroll position.
				if (isDownloaded)
					setData();
			}
		}

		@Override
		protected void onProgressUpdate(AppException... values) {
			super.onProgressUpdate(values);
		}

	}

	// Consumes touches so they don't reach views beneath this fragment
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return true;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every action carries the affected Audio under "audio". It is matched with equals
			// against the online list, and each match gets a new download status.
			Audio audio = (Audio) intent.getSerializableExtra("audio");

			if (action.equals("add_playlist_entry")) {

				for (int i = 0; i < audioList.size(); i++) {
					if (audio.equals(audioList.get(i))) {
						audioList.get(i).setDownload_status(3);
						adapter.notifyDataSetChanged();
					}
				}

			} else if (action.equals("remove_playlist_entry")) {
				Log.d(LutingApplication.TAG,"audio List ....action = download end ");
				for (int i = 0; i < audioList.size(); i++) {
					if (audio.equals(audioList.get(i))) {
						audioList.get(i).setDownload_status(1);
						adapter.notifyDataSetChanged();
						// A finished download also reloads the local list, so the new file shows
						// up when that list is viewed.
						new AudioLocalTask().execute(album);
					}
				}

			} else if (action.equals("delete_audio")) {

				for (int i = 0; i < audioList.size(); i++) {
					if (audio.equals(audioList.get(i))) {
						audioList.get(i).setDownload_status(0);
						adapter.notifyDataSetChanged();
						new AudioLocalTask().execute(album);
					}
				}
				// The deletion runs on its own thread, and its completion is posted to mHandler.
				// This reloads the local list once more after the file is actually gone, because
				// the reload started in the loop above can finish before the deletion does.
				final Audio deleteAudio = (Audio) intent
						.getSerializableExtra("audio");
				new Thread(new Runnable() {
					public void run() {
						Message messege = new Message();
						messege.obj = application.deleteAudio(deleteAudio);
						mHandler.sendMessage(messege);
					}
				}).start();

			} else if ("ontrackchange".equals(action)) {
				// A track change only repaints, presumably so the adapter can mark the track now
				// playing.
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {

		case R.id.return_:
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			break;

		}

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

		boolean isFull = adapter.isFull();
		if (isFull) {
			mPullRefreshListView.setFull();
		} else {
			page_num++;
			AudioTask atask = new AudioTask(page_num, false);
			atask.execute();
		}

	}

	/**
	 * Builds a playlist from the whole list on screen and selects the tapped row. For example, the
	 * first audio row arrives as position 1 and is selected as track 0.
	 */
	private Playlist getCurrentPlayerList(int position) {

		Playlist playerList = new Playlist();
		playerList.setAlbum(album);

		if(isDownloaded){
			playerList.addTracks(localAudioList, album);
		}else{
			playerList.addTracks(audioList, album);
		}
		// The list position counts the header row
		playerList.select(position-1);
		return playerList;

	}

}
