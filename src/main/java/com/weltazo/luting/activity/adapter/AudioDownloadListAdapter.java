/*
 * Lists downloaded audio tracks, one row per track with its name, duration, size and a delete
 * label. Rows use the list_item layout with the download icon hidden once at inflation. getView
 * rebinds name, time, size and the delete handler on each call. Deleting only sends a broadcast
 * with the track, and this adapter never changes its own list.
 */
package com.weltazo.luting.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltazo.luting.activity.R;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.util.Common;

import java.text.DecimalFormat;
import java.util.List;

public class AudioDownloadListAdapter extends BaseAdapter{
 
	private List<Audio> list;
	private LayoutInflater inflater;
	private Context context;
	private LutingApplication application;
	private Album album;
	
	private boolean isFull;


	
	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}
	public AudioDownloadListAdapter(List<Audio> list,Context context,LutingApplication app,Album album){
		this.list = list;
		this.context = context;
		this.application=app;
		this.album=album;
		inflater = LayoutInflater.from(context);
	}

	//设置获取数据数量
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return list == null ? 0:list.size();
	}

	//获取某项数据
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	//获取位置ID
	@Override
	public long getItemId(int position) {
		return position;
	}

	//设置显示界面
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null ;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.list_item, null);//根据响应XML布局创建显示界面
			
			//以下几项是显示界面上的各内容
			viewHolder = new ViewHolder();
			viewHolder.bj = (LinearLayout)convertView.findViewById(R.id.bj);
			viewHolder.play=(ImageView)convertView.findViewById(R.id.item_image);
			viewHolder.bookName = (TextView)convertView.findViewById(R.id.item_text);
			viewHolder.time = (TextView)convertView.findViewById(R.id.tiem);
			viewHolder.dx=(TextView)convertView.findViewById(R.id.dx);
			viewHolder.tag = (TextView)convertView.findViewById(R.id.tag);
			viewHolder.xia_zai=(ImageView)convertView.findViewById(R.id.xia_zai);
			// Hidden only when the row is first built. Nothing here shows it again, so reused rows
			// stay without it.
			viewHolder.xia_zai.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
		viewHolder.tag.setVisibility(View.VISIBLE);
		viewHolder.tag.setText(context.getResources().getString(R.string.delete));
		final Audio audio=(Audio)getItem(position);
		viewHolder.bookName.setText(audio.getName());//显示音频名
		// An empty duration falls back to the preformatted duration string with the minute suffix.
		// Any other value is converted below.
		if(audio.getDuration().equals(""))
		viewHolder.time.setText(audio.getDurationStr()+"分");//显示音频时长
		else{
			DecimalFormat df = new DecimalFormat("0.00");//保留两位小数
			// Seconds shown as minutes with two decimals, e.g. "150" becomes "2.50分"; a
			// non-numeric value is read from the "mm:ss" duration string.
			try {
				viewHolder.time.setText(df.format(Float.parseFloat(audio.getDuration())/60)+"分");//显示音频时长
			} catch (NumberFormatException e) {
				viewHolder.time.setText(df.format(Common.getDuration(audio.getDurationStr())/60f)+"分");
			}
		}
		// The size is shown as the stored value followed by the MB string resource, with no
		// conversion.
		viewHolder.dx.setText(audio.getAudioSize()+context.getResources().getString(R.string.MB));//显示音频大小
		
		int download_status=audio.getDownload_status();
		
		viewHolder.tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				// The whole Audio object goes as the "audio" extra of a "delete_audio" broadcast.
				// The toast appears before any receiver has run.
				Intent intent=new Intent("delete_audio");
				intent.putExtra("audio", audio);
				context.sendBroadcast(intent);
				
			}
		});
		
		return convertView;
	}
	class ViewHolder{
		LinearLayout bj;
		TextView bookName;
		ImageView play;
		TextView time;
		TextView dx;
		TextView tag;
		ImageView xia_zai;
	}

}
