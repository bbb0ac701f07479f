/*
 * Lists the tracks of one album. Each row shows name, duration, size and one status view: a
 * download button, a downloading icon or a downloaded label. getView also tints rows: the first
 * update_item_count positions are marked as new, and the track the player engine has selected gets
 * its own colour on top. The download button checks the network type, login state and downloaded
 * count held by the application before it queues a PlaylistEntry of the album and track.
 * hasDownloadedAudio lets callers ask whether any track is already downloaded.
 */
package com.weltazo.luting.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltazo.luting.activity.MLoginActivity;
import com.weltazo.luting.activity.R;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.util.Common;
import com.weltazo.luting.utils.UIHelper;

import java.text.DecimalFormat;
import java.util.List;

public class AudioListAdapter extends BaseAdapter {

	private List<Audio> list;
	private LayoutInflater inflater;
	private Context context;
	private LutingApplication application;
	private Album album;
	/**
	 * Number of leading rows marked as new. At zero, the default, no row is marked.
	 */
	private int update_item_count;
	private boolean isFull;

	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

	public AudioListAdapter(List<Audio> list, Context context,
			LutingApplication app, Album album) {
		this.list = list;
		this.context = context;
		this.application = app;
		this.album = album;
		inflater = LayoutInflater.from(context);
	}

	// 设置获取数据数量
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	// 获取某项数据
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 获取位置ID
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/*
	 * 设置显示界面
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, null);// 根据响应XML布局创建显示界面

			// 以下几项是显示界面上的各内容
			viewHolder = new ViewHolder();
			viewHolder.bj = (LinearLayout) convertView.findViewById(R.id.bj);
			viewHolder.play = (ImageView) convertView
					.findViewById(R.id.item_image);
			viewHolder.bookName = (TextView) convertView
					.findViewById(R.id.item_text);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tiem);
			viewHolder.dx = (TextView) convertView.findViewById(R.id.dx);
			viewHolder.tag = (TextView) convertView.findViewById(R.id.tag);
			viewHolder.xia_zai = (ImageView) convertView
					.findViewById(R.id.xia_zai);
			viewHolder.new_textView = (TextView) convertView
					.findViewById(R.id.new_textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Audio audio = (Audio) getItem(position);
		
		viewHolder.bookName.setText(audio.getName());// 显示音频名
		// An empty duration shows the preformatted duration string as it is.
		if (audio.getDuration().equals(""))
			viewHolder.time.setText(audio.getDurationStr() + "分");// 显示音频时长
		else {
			try {
				// Duration in seconds shown as minutes and seconds, e.g. "150" gives "02:30" and
				// an hour or more gives more than 59 minutes.
				
				String duration = audio.getDuration();
				float time = Float.parseFloat(duration);
				viewHolder.time.setText(Common.secToTime((int) time) + "分");// 显示音频时长
			} catch (NumberFormatException e) {
				e.printStackTrace();
				// Not a number of seconds: the minutes come from the "mm:ss" duration string.
				DecimalFormat df = new DecimalFormat("0.00");// 保留两位小数
				viewHolder.time.setText(df.format(Common.getDuration(audio
						.getDurationStr()) / 60f) + "分");// 显示音频时长
			}

		}

		viewHolder.dx.setText(audio.getAudioSize()
				+ context.getResources().getString(R.string.MB));// 显示音频大小
		int download_status = audio.getDownload_status();
		// Status 3 shows the downloading icon, 1 shows the downloaded label, and any other value
		// shows the download button. Each branch sets both views because rows are reused.
		if (download_status == 3) {
			viewHolder.xia_zai.setVisibility(View.VISIBLE);
			viewHolder.xia_zai.setImageResource(R.drawable.dn_downloading);//正在下载的
			viewHolder.tag.setVisibility(View.INVISIBLE);
		} 
		else if (download_status == 1) {
			viewHolder.tag.setVisibility(View.VISIBLE);//已下载的
			viewHolder.xia_zai.setVisibility(View.INVISIBLE);
		} 
		else {
			viewHolder.xia_zai.setVisibility(View.VISIBLE);
			viewHolder.xia_zai.setImageResource(R.drawable.dn);
			viewHolder.tag.setVisibility(View.INVISIBLE);
		}

		// 下载按钮
		viewHolder.xia_zai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(LutingApplication.TAG, "点击下载按钮");
				// Type 0 stops with a network toast. Type 1 goes ahead, unless the user is not
				// logged in and more than 30 tracks are downloaded; then the login screen opens
				// instead. Any other type goes ahead only when getIsWifiOnlyMode returns true.
				if (application.getNetworkType() == 0) {
					UIHelper.showToast(context.getString(R.string.check_net),
							context);
				} else {
					// 处理网络类型
					if (application.getNetworkType() == 1) {
						// 未登录且已下载数量超过上限时，先跳转登录
						if (!application.isLogin()
								&& application.getDownloadedAudioCount() > 30) {
							Common.setMethod(context, MLoginActivity.class);
							return;
						}
					} else {
						if (!application.getIsWifiOnlyMode()) {
							UIHelper.showToast(
									context.getString(R.string.not_wifi),
									context);
							return;
						}
					}
					// A new entry is built on each click from this adapter's album and the row's
					// track.
					PlaylistEntry entry = new PlaylistEntry();// 音频项
					entry.setAlbum(album);// 所属专辑
					entry.setTrack(audio);// 音频
					application.getDownloadInterface()
							.addToDownloadQueue(entry);
				}
			}
		});

		String current_ids;
		// Any failure along this chain, such as no playlist or no selected track, leaves
		// current_ids null. The equals check below then matches no row.
		try {
			current_ids = application.getPlayerEngineInterface().getPlaylist()
					.getSelectedTrack().getAudio().getS_id();
		} catch (Exception e) {
			current_ids = null;
			e.printStackTrace();
		}
		
		
		// With update_item_count 3, rows 0 to 2 get the update tint and the new label, and later
		// rows get the default background.
		if (position < update_item_count) {
			viewHolder.bj.setBackgroundColor(context.getResources().getColor(
					R.color.audioupdate_tip));
			viewHolder.new_textView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.bj.setBackgroundColor(Color.parseColor("#f8f8f8"));
			viewHolder.new_textView.setVisibility(View.INVISIBLE);
		}

		String item_id = audio.getS_id();
		// The current track's colour overrides the update tint but leaves its new label showing.
		// The else branch resets only rows past the update range, so new rows keep their tint.
		if (item_id.equals(current_ids)) {
			viewHolder.bj.setBackgroundColor(Color.parseColor("#dae4e2"));
		} else if (position >= update_item_count) {
			viewHolder.bj.setBackgroundColor(Color.parseColor("#f8f8f8"));
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout bj;
		TextView bookName;
		ImageView play;
		TextView time;
		TextView dx;
		TextView tag;
		ImageView xia_zai;
		TextView new_textView;
	}

	public int getUpdate_item_count() {
		return update_item_count;
	}

	public void setUpdate_item_count(int update_item_count) {
		this.update_item_count = update_item_count;
	}

	/**
	 * Returns true at the first track with status 1. Returns false for a null or empty list, or
	 * when no track has that status.
	 */
	public boolean hasDownloadedAudio() {
		boolean result = false;

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				int status = list.get(i).getDownload_status();
				if (status == 1) {
					return true;
				} else {
					continue;
				}
			}
			return result;
		} else {
			return result;
		}

	}
}
