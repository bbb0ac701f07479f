/*
 * Shows the application's download queue as a list, one row per DownloadJob. Each row carries the
 * audio's name, a progress bar, a status label and the audio's size. Rows come from
 * LutingApplication's queued downloads, read once in the constructor. getView reaches each job's
 * Audio through its PlaylistEntry to fill a reused row.
 */
package com.weltazo.luting.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltazo.luting.activity.R;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.download.DownloadJob;

import java.util.List;

public class DownloadAdapter extends BaseAdapter {

	private LutingApplication application;
	private LayoutInflater inflater;
	private Activity activity;
	private List<DownloadJob> mDownloadJobs;

	public DownloadAdapter(final Activity activity,
			List<DownloadJob> mDownloadJobs) {
		this.activity = activity;
		this.application = LutingApplication.getInstance();
		// getCount and getItem both read this list, so the rows follow the application's queue as
		// returned here.
		this.mDownloadJobs = application.getQueuedDownloads();
		this.inflater = (LayoutInflater) activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return mDownloadJobs.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloadJobs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler = null;
		// A row is inflated only when there is no view to reuse. The ViewHolder stored as its tag
		// spares repeated findViewById lookups while the list scrolls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_download, null);
			viewHodler = new ViewHolder();
			viewHodler.delete_movie = (ImageView) convertView
					.findViewById(R.id.delete_movie);
			viewHodler.bookName = (TextView) convertView
					.findViewById(R.id.item_text);
			viewHodler.download_progressBar = (ProgressBar) convertView
					.findViewById(R.id.download_progressBar);
			viewHodler.dx = (TextView) convertView.findViewById(R.id.dx);
			viewHodler.xia_zai = (Button) convertView.findViewById(R.id.xia_zai);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		DownloadJob job = (DownloadJob) this.getItem(position);
		PlaylistEntry entry = job.getPlaylistEntry();
		final Audio audio = entry.getAudio();
		viewHodler.bookName.setText(audio.getName());
		viewHodler.download_progressBar.setProgress(job.getProgress());
		// A progress of 0 is taken as not started, so the label shows the waiting text. Any other
		// value shows the downloading text.
		if(job.getProgress()==0){
			viewHodler.xia_zai.setText(activity.getResources().getString(R.string.waiting));
		}else{
			viewHodler.xia_zai.setText(activity.getResources().getString(R.string.downloading));
		}
		// The size is printed as stored with an MB suffix; no unit conversion happens here.
		viewHodler.dx.setText(audio.getAudioSize() + "MB");
		return convertView;
	}

	/**
	 * Caches a row's child views and is attached to the row through setTag.
	 */
	class ViewHolder {
		ImageView delete_movie;
		TextView bookName;
		ProgressBar download_progressBar;
		TextView dx;
		Button xia_zai;
	}
}
