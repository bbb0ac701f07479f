/*
 * Shows the download queue from the application's download interface, plus the space used under
 * the luting audios folder and the free SD card space. A Timer started in onCreate sends message
 * 100 to mHandler every 500 ms, and the handler redraws the list on the main thread. onDestroy
 * cancels the timer.
 */
package com.weltazo.luting.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltazo.luting.activity.R;
import com.weltazo.luting.activity.adapter.DownloadAdapter;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.util.FileSizeUtil;
import com.weltazo.luting.util.FileUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ListenFragment extends Fragment {
	
	private ImageView return_;//返回
	private TextView yy_size;//已用空间
	private TextView sy_size;//剩余大小
	private LutingApplication application;
    private ListView audio_downlsit;
    private DownloadAdapter adpater;
    private Timer timer;
	private TimerTask task;
    /**
     * The timer thread cannot touch views, so it only sends message 100 and the redraw happens
     * here.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				adpater.notifyDataSetChanged();
			}
		};
	};
	
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	application = (LutingApplication) getActivity().getApplication();
    	timer = new Timer();
		task = new TimerTask() {
			public void run() {
				mHandler.sendEmptyMessage(100);
			}

		};
		// First tick after 500 ms, then one every 500 ms until onDestroy cancels the timer.
		timer.schedule(task, 500, 500);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listen_fragment, container, false);
		return_ = (ImageView) view.findViewById(R.id.return_);
		yy_size = (TextView) view.findViewById(R.id.yy_size);
		sy_size = (TextView) view.findViewById(R.id.sy_size);
	    // Both sizes are read once when the view is built; the timer ticks do not refresh them.
	    yy_size.setText("已用空间:"+ FileSizeUtil.getAutoFileOrFilesSize("/mnt/sdcard/luting/audios"));
	    sy_size.setText( "可用空间:"+FileUtil.getSDAvailableSize(getActivity()));
	    audio_downlsit = (ListView) view.findViewById(R.id.audio_downlsit);
	    return_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses commit, which throws if the activity state has already been saved.
				getActivity().getSupportFragmentManager().beginTransaction().remove(ListenFragment.this).commit();	
			}
		});
	    initDownloadInfos();
		return view;
	}
	
	private void initDownloadInfos() {
		// The adapter is built once over the list that getQueuedDownloads returns; later redraws
		// come from the timer.
		adpater = new DownloadAdapter(getActivity(), application.getDownloadInterface().getQueuedDownloads());
		audio_downlsit.setAdapter(adpater);
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Stops the 500 ms ticks so the handler is no longer asked to redraw after the fragment is
		// destroyed.
		if (timer!=null) {
			timer.cancel();
		}
	}
}
