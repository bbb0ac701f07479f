/*
 * List adapter for album search results. Each row shows only the album name, and positions index
 * straight into the given list, with the position also serving as the item id.
 */
package com.weltazo.luting.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltazo.luting.activity.R;
import com.weltazo.luting.api.Album;

import java.util.List;

/**
 * 搜索结果：专辑名
 */
public class SearchAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private List<Album> albums;
	private LayoutInflater inflater;

	public SearchAdapter(Context context, List<Album> albums) {
		this.albums = albums;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is passed in. A recycled row is reused and
		// only its text is reset.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.albumsearch_info_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_albumName)).setText(albums.get(position)
				.getName());
		return convertView;
	}
}
