/*
 * Shows one album passed in the fragment arguments under "web_albumId": its header details, a
 * favourite toggle, and a paged list of its audios fetched through the application object by
 * AudioTask. The album and audioList are shared fields. initAlbum fills the header and checks on a
 * worker thread whether the album is collected. The answer arrives on mHandler, which stores it as
 * the toggle's tag and redraws it with getIsCollect. onLoadMore advances page_num and runs another
 * AudioTask, which appends to audioList until a short page marks the adapter full. A receiver
 * registered in onCreate updates rows on playlist broadcasts. Tapping a row builds a Playlist for
 * UIHelper.toPlay and posts a play-count update.
 */
package com.weltazo.luting.activity.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltazo.luting.activity.R;
import com.weltazo.luting.activity.adapter.AudioListAdapter;
import com.weltazo.luting.activity.lib.internal.PLA_AdapterView;
import com.weltazo.luting.activity.lib.internal.XListView;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.application.AppException;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.net.Constant;
import com.weltazo.luting.util.CustomerHttpClient;
import com.weltazo.luting.utils.BitmapManager;
import com.weltazo.luting.utils.MConversion;
import com.weltazo.luting.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onTouch swallows touches on the root view, onClick handles only the return button, and onRefresh
 * is empty because pull-to-refresh is switched off on the list.
 */
@SuppressLint("NewApi")
public class FoundFragment extends Fragment implements View.OnTouchListener,
		View.OnClickListener, XListView.IXListViewListener {
	
	private XListView mPullRefreshListView;
	private List<Audio> audioList; 
	private ProgressBar progressbar;
	private TextView no_network_tv;
	private Button btn_txt;
	private ImageView return_;//返回
	private ImageView collect_imageView;//收藏按钮
	private ImageView album_imageView; //头像
	private TextView albumName_textView; //专辑名
	private TextView playCount_textView; //播放次数
	private TextView author_textView; //作者
	private TextView audio_sum_textView; //音频数
	private LutingApplication application;
	private Album album;
	/**
	 * Built during field initialisation, so it handles messages on the thread that creates the
	 * fragment. The worker threads only compute the collected flag; the view update happens here.
	 * The tag is the Boolean that getIsCollect and the toggle's click handler read.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isCollect = (Boolean) msg.obj;
			collect_imageView.setTag(isCollect);
			getIsCollect();
		}
	};
	
	/**
	 * Keeps rows in step with playlist broadcasts. On an add, the matching audio's download status
	 * becomes 3 and the album shows as collected. On a remove, it becomes 1. A track change only
	 * redraws the rows.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Audio audio = (Audio) intent.getSerializableExtra("audio");
			if (action.equals("add_playlist_entry")) {
				for (int i = 0; i < audioList.size(); i++) {
					// Matching uses equals and the loop does not stop at the first hit, so every
					// equal entry in the list is updated.
					if (audio.equals(audioList.get(i))) {
						audioList.get(i).setDownload_status(3);
						adapter.notifyDataSetChanged();
					    collect_imageView.setTag(true); 
						getIsCollect();
					}

				}
			} else if (action.equals("remove_playlist_entry")) {
				Log.d(LutingApplication.TAG, "audio List ....action = download end ");
				for (int i = 0; i < audioList.size(); i++) {
					if (audio.equals(audioList.get(i))) {
						audioList.get(i).setDownload_status(1);
						adapter.notifyDataSetChanged();
					}
				}
			}else if("ontrackchange".equals(action)){
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	};
    private AudioListAdapter adapter;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioList = new ArrayList<Audio>();
		application = (LutingApplication) getActivity().getApplication();
		// Registered here and unregistered in onDestroy, so the receiver lasts as long as the
		// fragment instance, not just its view.
		IntentFilter filter = new IntentFilter();  
		filter.addAction("add_playlist_entry");
		filter.addAction("remove_playlist_entry");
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
		// Together with onTouch returning true, touches on empty parts of this view are consumed
		// here instead of being passed on to the parent views.
		view.setOnTouchListener(this);
		super.onViewCreated(view, savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.found_fragment, container, false);
		 return_ = (ImageView) view.findViewById(R.id.return_);
		 collect_imageView =  (ImageView) view.findViewById(R.id.sc);
		 album_imageView = (ImageView) view.findViewById(R.id.image);
		 albumName_textView = (TextView) view.findViewById(R.id.name);
		 playCount_textView = (TextView) view.findViewById(R.id.xz_ds);
		 author_textView = (TextView) view.findViewById(R.id.author);
		 audio_sum_textView = (TextView) view.findViewById(R.id.sum);
		 btn_txt = (Button) view.findViewById(R.id.btn_txt);
		 progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		 no_network_tv= (TextView) view.findViewById(R.id.no_network_tv);
		 mPullRefreshListView = (XListView) view.findViewById(R.id.audio_list);
		 mPullRefreshListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> adapterView, View view, int position,long id) {
				UIHelper.toPlay(getActivity(), getCurrentPlayerList(position));
				// Each tap posts one play-count increment for the album, separately from the
				// playlist handoff above.
				new PlayCountTask().execute("");
			}

		});
        // Only load-more at the bottom is enabled; pulling down to refresh is off.
        mPullRefreshListView.setPullLoadEnable(true);
        mPullRefreshListView.setPullRefreshEnable(false);
        mPullRefreshListView.setXListViewListener(this);
        mPullRefreshListView.setSelector(R.drawable.hide_listview_yellow_selector);
		return_.setOnClickListener(this);
		// Must exist before initAlbum, which loads the cover with it. initAudios comes after
		// initAlbum because the adapter and AudioTask read the album set there.
		bitmapManager = new BitmapManager();
	    initAlbum(); 
	    initAudios();
		return view;
	}
	
	
	private void initAlbum(){
		// The argument holds a whole Album object. If it is null, the header views keep their
		// layout defaults.
		album = (Album) getArguments().getSerializable("web_albumId");
		if(album!=null){
			bitmapManager.loadBitmap(album.getPic_url(), album_imageView);
			albumName_textView.setText(album.getName());
			author_textView.setText(album.getAuthor());
			playCount_textView.setText(MConversion.getFormatNumber(album.getPlaycount()));
		}
         // Starts as not collected, so getIsCollect and the click handler have a Boolean tag
         // before the background check answers.
         collect_imageView.setTag(false);
			// isAlbumCollected runs off the main thread, and its result reaches the toggle only
			// through mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = new Message();
					message.obj = application.isAlbumCollected(album);
				    mHandler.sendMessage(message);
			     }
		    }).start();
         getIsCollect();
         
         // The tag picks the action. When collected, the album is uncollected, with a confirm
         // dialog first if the adapter reports downloaded audios. Otherwise it is collected. Each
         // branch changes and re-reads the state on a worker thread and posts the result to
         // mHandler, while the toast shows at once, before that work finishes.
         collect_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ((Boolean) collect_imageView.getTag()) {
					if (adapter.hasDownloadedAudio()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle(getResources().getString(R.string.tip));
						builder.setMessage(getResources().getString(
								R.string.tip_info));
						builder.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										new Thread(new Runnable() {

											@Override
											public void run() {
												Message message = new Message();
												application.cancelCollectAlbum(album);
												message.obj = application.isAlbumCollected(album);
											    mHandler.sendMessage(message);
										     }
									    }).start();
										UIHelper.showToast( getResources().getString( R.string.cancel_collect_ok), getActivity());
									}
								});
						builder.setNegativeButton(
								getResources().getString(R.string.cancel), null);
						builder.create().show();
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								Message message = new Message();
								application.cancelCollectAlbum(album);
								message.obj = application.isAlbumCollected(album);
								mHandler.sendMessage(message);
						     }
					    }).start();
						UIHelper.showToast( getResources().getString( R.string.cancel_collect_ok), getActivity() );
					}
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							application.collectAlbum(album);
							message.obj = application.isAlbumCollected(album);
						    mHandler.sendMessage(message);
					     }
				    }).start();
					UIHelper.showToast( getResources().getString( R.string.collect_ok), getActivity() );
				}
			
						
			}

	      });
         
	}
	
	
	/**
	 * Maps the Boolean tag to a drawable: mark when collected, mark2 when not. The tag must
	 * already hold a Boolean, because it is unboxed here.
	 */
	private void getIsCollect(){
		if ((Boolean)collect_imageView.getTag()) {
			collect_imageView.setBackgroundResource(R.drawable.mark);
		} else {
			collect_imageView.setBackgroundResource(R.drawable.mark2);
		} 
	}
	
	/**
	 * The adapter is given this same list instance and AudioTask appends into it. Reassigning
	 * audioList elsewhere would leave the adapter showing the old list.
	 */
	private void initAudios(){
		audioList = new ArrayList<Audio>();
		adapter = new AudioListAdapter(audioList, getActivity(), application, album);
	    mPullRefreshListView.setAdapter(adapter);
		// Loads page 1 without refresh, matching page_num's starting value of 1.
		AudioTask task = new AudioTask(1, false);
		task.execute();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
   
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return true;
	}
	
	@Override
	public void onClick(View v) { 
		if (v.getId() == R.id.return_) {
			 // commitAllowingStateLoss lets the removal go through even after the activity state
			 // was saved, where commit would throw.
			 getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
	/**
	 * Fetches one page of the album's audios in the background and appends it on the main thread.
	 * The AppException progress type is used only to tell the UI thread that the load failed.
	 */
	private class AudioTask extends AsyncTask<String, AppException, List<Audio>> {
		private int current_page = 1;
		private boolean isRefresh;
		public AudioTask(int current_page,boolean isRefresh) {
			this.current_page = current_page;
			this.isRefresh = isRefresh;
		}
		
		@Override
		public void onPreExecute(){
			// Only the first page shows the progress bar; later pages load without it.
			if (current_page == 1) {
				progressbar.setVisibility(View.VISIBLE);
			}
			no_network_tv.setVisibility(View.GONE);
			super.onPreExecute();
		}
		@Override
		protected List<Audio> doInBackground(String... params) {
			List<Audio> list = null;
			try {
				Log.d("shantest", "album id is " +album.getServer_id());
			    list = application.getAudioList(album.getServer_id(), current_page,isRefresh);
			} catch (AppException e) {
				e.printStackTrace();
				// Hands the error to onProgressUpdate, which shows the no-network text; any other
				// exception is only logged. In both cases null is returned.
				this.publishProgress(e);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Audio> result) {
			progressbar.setVisibility(View.GONE);
			if (result != null) {
				// The album's total audio count is taken from the first item's getNumalbum.
				if (result.size() > 0  && result.get(0) != null) {
				    	  audio_sum_textView.setText(String.valueOf(result.get(0).getNumalbum()));
				      }
				audioList.addAll(result);
				adapter.notifyDataSetChanged();
				
			} else {
				// 加载失败，下次加载更多时重新请求这一页
				page_num = current_page - 1;
			}
			// Ends the load-more state whether or not the page loaded.
			mPullRefreshListView.stopLoadMore();
			
			// A page with fewer than 30 items counts as the last. For example, 30 items on page 1
			// leaves loading open. If page 2 then brings 12, the adapter is marked full, and the
			// next onLoadMore calls setFull instead of fetching. A failed (null) page never marks
			// it full.
			if (result != null && result.size() < 30) {
				adapter.setFull(true);
			}
		}
		
		@Override
		protected void onProgressUpdate(AppException... values) {
			super.onProgressUpdate(values);
			no_network_tv.setVisibility(View.VISIBLE);
		}
		
	}

	private BitmapManager bitmapManager;

	@Override
	public void onRefresh() {
	}

	private int page_num = 1;

	@Override
	public void onLoadMore() {
		// Set by AudioTask when a page comes back with fewer than 30 items.
		boolean isFull = adapter.isFull();
		if (isFull) {
			mPullRefreshListView.setFull();
		} else {
			// Incremented before the load; a failed load sets it back, so that page is requested
			// again on the next try.
			page_num++;
			AudioTask atask = new AudioTask(page_num, false);
			atask.execute();
		}

	}
	
	/**
	 * Builds a new playlist from the whole loaded list on every tap. The click position is shifted
	 * down by one, so position 1 selects index 0.
	 */
	private Playlist getCurrentPlayerList(int position) {
		Playlist playerList = new Playlist();
		playerList.setAlbum(album);
		playerList.addTracks(audioList, album);
		playerList.select(position - 1);
		return playerList;
	}
	/**
	 * Posts the album id, playCount 1 and a key from Constant.jiami to UPDATE_COUNT. The reply's
	 * status is read but its value is not used.
	 */
	class PlayCountTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg0) {
			String url = Constant.UPDATE_COUNT;
			NameValuePair nameValuePair_id = new BasicNameValuePair("id", album.getServer_id());
			NameValuePair nameValuePair_count = new BasicNameValuePair("playCount", "1");
			NameValuePair nameValuePair_key = new BasicNameValuePair("key",Constant.jiami());
			String s = CustomerHttpClient.post(url, nameValuePair_id,nameValuePair_count,nameValuePair_key);
			Log.i("lyl", "login s is " + s);
			return s;

		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// A reply that is not JSON or has no status field only prints the stack trace.
				JSONObject jsonObject = new JSONObject(result);
				jsonObject.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

}
