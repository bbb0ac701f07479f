/*
 * Feeds playlists to a list view, one row per playlist showing its album's picture and the names
 * of its first and last entries. getView reuses row views through a ViewHolder kept in the view's
 * tag, and rebinds every field and click listener on each call, so a reused row never acts on an
 * earlier position. Tapping either name selects track 0 or 1 in that playlist and passes the
 * playlist to UIHelper.toPlay. Tapping the delete icon broadcasts the album. The edit flag decides
 * whether that icon shows.
 */
package com.weltazo.luting.activity.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltazo.luting.activity.ListenActivity;
import com.weltazo.luting.activity.R;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.utils.BitmapManager;
import com.weltazo.luting.utils.UIHelper;

import java.util.List;

/**
 * 包含专辑及对应音频的Adapter
 * @ClassName: AlbumAndAudioAdapter
 */
public class AlbumAndAudioAdapter extends BaseAdapter {
	private ListenActivity activity;
	private LayoutInflater inflater;
	private List<Playlist> list;
	BitmapManager bitmapManager;
	private boolean isEdit;

	public AlbumAndAudioAdapter(ListenActivity activity, List<Playlist> list) {
		this.activity = activity;
		this.list = list;
		inflater = this.activity.getLayoutInflater();
		bitmapManager = new BitmapManager();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem is never
		// reached with it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item1, null);
			holder = new ViewHolder();
			holder.del = (ImageView) convertView.findViewById(R.id.del);
			holder.ivFileIcon = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.audio1 = (TextView) convertView.findViewById(R.id.audio1);
			holder.audio2 = (TextView) convertView.findViewById(R.id.audio2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Playlist entry = (Playlist) getItem(position);
		// isEdit is only read here, so a change made through setEdit shows on a row only once
		// getView runs for it again.
		if (isEdit) {
			holder.del.setVisibility(View.VISIBLE);
		} else {
			holder.del.setVisibility(View.GONE);
		}

		final Album album = entry.getAlbum();
		Log.d(LutingApplication.TAG, "album == in getView" + album);

		// 显示专辑图像
		if (album != null)
			bitmapManager.loadBitmap(album.getPic_url(), holder.ivFileIcon);

		// 专辑中的卷1音频名称
		if (entry.getFirstEntry() != null)
			holder.audio1.setText(entry.getFirstEntry().getAudio().getName());
		else
			holder.audio1.setText("");

		// 专辑中的卷2音频名称
		if (entry.getLastEntry() != null) {
			// When getLastEntry returns null, the second name is hidden rather than blanked, so
			// the row shows a single line.
			holder.audio2.setVisibility(View.VISIBLE);
			holder.audio2.setText(entry.getLastEntry().getAudio().getName());
		} else
			holder.audio2.setVisibility(View.GONE);

		// 删除专辑
		holder.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(activity, "删除", Toast.LENGTH_SHORT).show();
				// The album goes out as the "album" extra of an "album_action_delete" broadcast.
				// Nothing in this adapter removes it from the list.
				Intent it = new Intent("album_action_delete");
				it.putExtra("album", album);
				activity.sendBroadcast(it);
			}
		});

		// 点击播放卷1
		holder.audio1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The track is selected on the playlist before the playlist is handed on. The
				// playlist is looked up by position at click time, so it comes from whatever list
				// setList last installed.
				list.get(position).select(0);
				UIHelper.toPlay(activity, list.get(position));
			}
		});

		// 点击播放卷2
		holder.audio2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list.get(position).select(1);
				// 在此处选择需要播放的卷
				UIHelper.toPlay(activity, list.get(position));
			}
		});

		return convertView;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public List<Playlist> getList() {
		return list;
	}

	/**
	 * Replacing the list does not redraw rows by itself. Rows already shown keep their text until
	 * getView runs again, but their click handlers already read the new list.
	 */
	public void setList(List<Playlist> list) {
		this.list = list;
	}

	class ViewHolder {
		ImageView del;
		TextView audio1;
		TextView audio2;
		ImageView ivFileIcon;
		ImageView iv;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
