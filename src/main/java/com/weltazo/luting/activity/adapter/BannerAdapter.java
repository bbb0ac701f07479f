/*
 * Feeds an image banner from a list of BannerItem entries and turns a tap on a banner into
 * navigation. getCount reports a huge count so positions can keep running on, and getView maps
 * each position back into the list by remainder, loads its image through BitmapManager and
 * attaches a click handler. The handler reads the item type and then does one of four things
 * through the FoundActivity passed in: swaps in a FoundFragment, plays one track, opens
 * WebActivity, or hands the URL to an external viewer.
 */
package com.weltazo.luting.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltazo.luting.activity.FoundActivity;
import com.weltazo.luting.activity.R;
import com.weltazo.luting.activity.WebActivity;
import com.weltazo.luting.activity.fragment.FoundFragment;
import com.weltazo.luting.api.BannerItem;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.utils.BitmapManager;
import com.weltazo.luting.utils.UIHelper;

import java.util.List;

public class BannerAdapter extends BaseAdapter {
	private Context mContext;
	private List<BannerItem> list;
	private LayoutInflater mInflater;
	private BitmapManager bitmapManager;
	private FoundActivity activity;

	public BannerAdapter(Context context, List<BannerItem> list,
			FoundActivity activity) {
		mContext = context;
		this.list = list;
		this.activity = activity;
		mInflater = LayoutInflater.from(mContext);
		bitmapManager = new BitmapManager();
	}

	@Override
	public int getCount() {
		// effectively endless so the banner can keep wrapping around
		return (list != null && list.size() != 0) ? Integer.MAX_VALUE : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.image_item, null);
		// Maps the unbounded position back into the list. With 3 banners, position 7 gives 7 % 3 =
		// 1, the second banner. The click handler passes this same index to getItem, so that call
		// gets an in-range index.
		final int p = position % list.size();
		final ImageView imageView = (ImageView) view
				.findViewById(R.id.imgView);
		bitmapManager.loadBitmap(list.get(p).getBannerUrl(), imageView);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BannerItem item = (BannerItem) getItem(p);
				int type = item.getType();
				
				// Types not matched by any case below leave the switch without action, so the tap
				// does nothing.
				switch (type) {
				case BannerItem.TYPE_ALBUM:
					FragmentManager fragmentManager = activity.getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					FoundFragment foundFragment = new FoundFragment();
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("web_albumId",item.getAlbum()); // 传递参数
					foundFragment.setArguments(bundle);
					
					// Replaces whatever sits in the R.id.found container and adds the change to
					// the back stack, so Back returns to the earlier content.
					// commitAllowingStateLoss lets the commit go ahead even after the activity
					// state was saved.
					fragmentTransaction.replace(R.id.found, foundFragment, "foundFragment");
					fragmentTransaction.addToBackStack("foundFragment");
					fragmentTransaction.commitAllowingStateLoss();
					break;
				case BannerItem.TYPE_AUDIO:
					//single track
					Playlist list = new Playlist();
					list.setAlbum(item.getAlbum());
					list.addTrack(item.getAudio(),item.getAlbum());
					UIHelper.toPlay(activity, list);
					activity.overridePendingTransition(R.anim.activity_open, 0);
					break;
				case BannerItem.TYPE_WEBVIEW:
					Intent intent = new Intent(activity, WebActivity.class);
					intent.putExtra("url", item.getWeb_url());
					activity.startActivity(intent);
					break;
				case BannerItem.TYPE_UPDATE:
					// Unlike the webview case, this sends the URL to whichever app handles
					// ACTION_VIEW instead of the in-app WebActivity.
					Intent broswerIntent = new Intent();
					broswerIntent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(item.getWeb_url());
					broswerIntent.setData(content_url);
					activity.startActivity(broswerIntent);
					break;
				}

			}

		});
		return view;
	}
}
