/*
 * Backs a grid of albums that can be reordered by dragging and put into an edit mode. getView
 * fills each cell with a name and cover image and shows a delete button only in edit mode. It
 * shows a "new N" badge from the parallel server_albums list and draws the cell at mHidePosition
 * invisible. reorderItems moves an album, saves the order through LutingApplication and reloads
 * server_albums from it. setServer_albums rebuilds that list so it lines up with albums index by
 * index.
 */
package com.weltazo.luting.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltazo.luting.activity.R;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.AlbumForUpdate;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.util.Common;
import com.weltazo.luting.utils.BitmapManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class NDragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<Album> albums;
	/**
	 * -1 means no cell is hidden. Otherwise the cell at this position is drawn invisible but keeps
	 * its space.
	 */
	private int mHidePosition = -1;
	/**
	 * getView reads this list by position, so entry i must describe entry i of albums.
	 */
	private List<AlbumForUpdate> server_albums;
	private boolean editorNot;
	private BitmapManager bitmapManager;

	public NDragAdapter(Context context, List<Album> albums) {
		this.context = context;
		this.albums = albums;
		this.mInflater = LayoutInflater.from(context);
		this.bitmapManager = new BitmapManager();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.grid_item, null);
			
			ImageView delete = (ImageView) view.findViewById(R.id.delete);
			ImageView mImageView = (ImageView) view.findViewById(R.id.item_image);
			TextView mTextView = (TextView) view.findViewById(R.id.item_text);
			TextView new_text = (TextView) view.findViewById(R.id.new_text);
		
		mTextView.setText(albums.get(position).getName());
		bitmapManager.loadBitmap(albums.get(position).getPic_url(), mImageView);
		if (editorNot) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
		}
		// position is captured, so the tap acts on whatever album sits at that index when the
		// button is pressed.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				Album album = albums.get(position);
				Common.showTip(context, album);
			}
		});

		if (server_albums != null) {
			// A count of 0 hides the badge. Any other count shows it, for example "new 3".
			if (server_albums.get(position).getUpdateNewAmount() != 0) {
				new_text.setVisibility(View.VISIBLE);
				new_text.setText("new "
						+ server_albums.get(position).getUpdateNewAmount());
			} else {
				new_text.setVisibility(View.GONE);
			}
		} else {
			new_text.setVisibility(View.GONE);
		}

		if (position == mHidePosition) {
			// INVISIBLE, unlike GONE, keeps the grid layout in place while the cell is hidden.
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// Moves one album by shifting the albums in between. For [A,B,C,D], moving 1 to 3 swaps to
		// A,C,B,D and then A,C,D,B, so B ends at 3 and C and D move up by one. The closing set
		// writes the saved album to newPosition, where the swaps already put it.
		Album temp = albums.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(albums, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(albums, i, i - 1);
			}
		}
		albums.set(newPosition, temp);
		// The new order goes to the application, and server_albums is then replaced by the
		// application's update list so the badges follow the moved albums.
		LutingApplication  application=(LutingApplication)context.getApplicationContext();
		application.updateAlbumOrder(albums);
		server_albums = application.getUpdateAlbums();
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		// Rebinds the grid so the new hidden position takes effect.
		notifyDataSetChanged();
	}

	public List<AlbumForUpdate> getServer_albums() {
		return server_albums;
	}

	public void setServer_albums(List<AlbumForUpdate> server_albums) {
		// One entry is built per album, in album order, holding its server id and the update count
		// of a matching server entry. When several entries match, the last one wins; with no
		// match, the count keeps its default. If either list is null, the field stays unchanged.
		List<AlbumForUpdate> list = new ArrayList<AlbumForUpdate>();
		if (server_albums != null && albums != null) {
			for (int i = 0; i < albums.size(); i++) {
				Album album = albums.get(i);
				AlbumForUpdate albumForupdate = new AlbumForUpdate();
				albumForupdate.setServer_id(album.getServer_id());
				for (int j = 0; j < server_albums.size(); j++) {
					if (album.equals(server_albums.get(j))) {
						albumForupdate.setUpdateNewAmount(server_albums.get(j)
								.getUpdateNewAmount());
					}
				}
				list.add(albumForupdate);
			}
			this.server_albums = list;
		}
	}

	public boolean isEditorNot() {
		return editorNot;
	}

	public void setEditorNot(boolean editorNot) {
		this.editorNot = editorNot;
	}

	class ViewHolder {
		ImageView delete;
		ImageView item_image;
		TextView item_text;
		TextView next_text;
	}
}
