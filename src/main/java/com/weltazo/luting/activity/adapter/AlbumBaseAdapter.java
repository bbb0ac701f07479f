/*
 * Shows albums in a grid, one cell per album with its picture and name. The list arrives through
 * setAlbums after construction, and getView binds each reused cell from it. Pictures load through
 * a BitmapManager that was given the default1 drawable, decoded once in the constructor.
 */
package com.weltazo.luting.activity.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltazo.luting.activity.FoundActivity;
import com.weltazo.luting.activity.R;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.utils.BitmapManager;

import java.util.ArrayList;

public class AlbumBaseAdapter extends BaseAdapter {

	private FoundActivity activity;
	private ArrayList<Album> albums;
	private LayoutInflater inflater;
	private BitmapManager bitmapManager;
	private boolean isFull;

	public AlbumBaseAdapter(FoundActivity activity) {
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
		// Decoded once here and shared by every cell, instead of being decoded on each getView
		// call.
		Bitmap def = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.default1);
		bitmapManager = new BitmapManager(def);
	}

	public void setAlbums(ArrayList<Album> albums) {
		// The list is held as given and no redraw is requested. Until a list is set, getCount
		// reports zero.
		this.albums = albums;
	}

	@Override
	public int getCount() {
		return albums != null ? albums.size() : 0;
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
		ViewHolder holder = null;
		if (convertView == null) {
			Log.d("shantest", "convertView == null ");
			convertView = inflater.inflate(R.layout.grid_item1, null);
			holder = new ViewHolder();
			holder.ivFileIcon = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.bookName = (TextView) convertView
					.findViewById(R.id.item_text);

			convertView.setTag(holder);
		} else {
			Log.d("shantest", "convertView != null ");
			holder = (ViewHolder) convertView.getTag();
		}

		Album album = (Album) getItem(position);
		// Both the picture request and the name are set on every bind, so a reused cell shows this
		// album rather than the one it showed before.
		bitmapManager.loadBitmap(album.getPic_url(), holder.ivFileIcon);
		holder.bookName.setText(album.getName());

		return convertView;
	}

	class ViewHolder {
		TextView bookName;
		ImageView ivFileIcon;
		LinearLayout headView;
	}

	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

}
