/*
 * Lays albums out two per row: row n shows album 2n on the left and 2n+1 on the right, and an odd
 * total leaves the last row with only a left cell. getCount, getItemLeft and getItemRight share
 * this index rule, and rows are read through those two methods rather than getItem. Tapping either
 * picture replaces the fragment in the found container with a FoundFragment that carries that
 * album, and pushes the change on the back stack.
 */
package com.weltazo.luting.activity.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.weltazo.luting.activity.fragment.FoundFragment;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.utils.BitmapManager;

import java.util.ArrayList;

public class AlbumNewAdapter extends BaseAdapter {

	private FoundActivity activity;
	private ArrayList<Album> albums;
	private LayoutInflater inflater;
	private BitmapManager bitmapManager;
	private boolean isFull;
	private FragmentManager manager;

	public AlbumNewAdapter(FoundActivity activity) {
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
		Bitmap def = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.default1);
		bitmapManager = new BitmapManager(def);
		// Taken once here. Every click handler in getView runs its transaction through this
		// manager.
		manager = this.activity.getSupportFragmentManager();
	}

	@Override
	public int getCount() {
		if (albums == null)
			return 0;
		// Rows are the album count halved and rounded up: 6 albums give 3 rows, and 5 albums give
		// 2 + 1 = 3.
		int temp = albums.size() % 2;
		if (temp == 0)
			return albums.size() / 2;
		else
			return albums.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			Log.d("shantest", "convertView == null ");
			convertView = inflater.inflate(R.layout.grid_item2, null);
			holder = new ViewHolder();
			holder.ivFileIcon = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.bookName = (TextView) convertView
					.findViewById(R.id.item_text);
			holder.ivFileIcon1 = (ImageView) convertView
					.findViewById(R.id.item_image1);
			holder.bookName1 = (TextView) convertView
					.findViewById(R.id.item_text1);
			holder.rightLinear = (LinearLayout) convertView
					.findViewById(R.id.right_linear);
			convertView.setTag(holder);
		} else {
			Log.d("shantest", "convertView != null ");
			holder = (ViewHolder) convertView.getTag();
		}

		// Every row has a left album, because getCount never reports a row past the last even
		// index: with 5 albums, row 2 reads index 4.
		final Album album_left = getItemLeft(position);
		bitmapManager.loadBitmap(album_left.getPic_url(), holder.ivFileIcon);
		holder.bookName.setText(album_left.getName());

		final Album album_right = getItemRight(position);
		// The right half is made INVISIBLE rather than GONE, so it keeps its space and the left
		// cell keeps the same width on a short last row.
		if (album_right != null) {
			bitmapManager.loadBitmap(album_right.getPic_url(),
					holder.ivFileIcon1);
			holder.bookName1.setText(album_right.getName());
			holder.rightLinear.setVisibility(View.VISIBLE);

		} else
			holder.rightLinear.setVisibility(View.INVISIBLE);

		holder.ivFileIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = manager.beginTransaction();
				FoundFragment foundFragment = new FoundFragment();
				Bundle bundle = new Bundle();
				// The album object itself, not an id, is passed as a Serializable argument under
				// the key "web_albumId".
				bundle.putSerializable("web_albumId", album_left);
				foundFragment.setArguments(bundle);
				transaction.replace(R.id.found, foundFragment, "foundFragment");
				// Adding to the back stack lets the back button return to the grid.
				// commitAllowingStateLoss lets the commit go ahead even after the activity has
				// saved its state.
				transaction.addToBackStack("foundFragment");
				transaction.commitAllowingStateLoss();
			}
		});
		holder.ivFileIcon1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = manager.beginTransaction();
				FoundFragment foundFragment = new FoundFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("web_albumId", album_right);
				foundFragment.setArguments(bundle);
				transaction.replace(R.id.found, foundFragment, "foundFragment");
				transaction.addToBackStack("foundFragment");
				transaction.commitAllowingStateLoss();
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView bookName;
		ImageView ivFileIcon;
		TextView bookName1;
		ImageView ivFileIcon1;
		LinearLayout rightLinear;
	}

	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

	public Album getItemLeft(int position) {
		return albums.get(position * 2);
	}

	public Album getItemRight(int position) {
		// The right index equals the size only on the last row of an odd list. With 5 albums, row
		// 2 gives index 5, so null is returned; in every other case the element is read directly.
		if (albums.size() == (position * 2 + 1))
			return null;
		else
			return albums.get(position * 2 + 1);
	}

	public ArrayList<Album> getAlbums() {
		return albums;
	}

	/**
	 * No redraw is requested, so rows change only when the list view next calls getView.
	 */
	public void setAlbums(ArrayList<Album> albums) {
		this.albums = albums;
	}

}
