/*
 * Turns a banner list response into BannerItem objects. parseObjects checks the status and walks
 * the "banners" array, and parseByType builds each entry, attaching an Album, an Audio or a web
 * URL according to its pushType. Update entries without a web URL are then filtered out.
 * parseObjects reads no fields of its receiver, so any instance can call it.
 */
package com.weltazo.luting.api;

import com.weltazo.luting.api.impl.AlbumBuilder;
import com.weltazo.luting.api.impl.AudioBuilder;
import com.weltazo.luting.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerItem {
	
	public static final int TYPE_ALBUM = 1; //推广专辑
	public static final int TYPE_AUDIO = 2;//推广音频
	public static final int TYPE_WEBVIEW = 3;//web 连接
	public static final int TYPE_UPDATE = 4;//升级
	
	/**
	 * Holds one of the TYPE_ constants, which decides which of album, audio and web_url
	 * parseByType fills.
	 */
	private int type;
	
	private Album album;
	
	private Audio audio;
	
	private String bannerUrl;
	
	/**
	 * Holds the link from "keyValue" for TYPE_WEBVIEW, or the update link from
	 * "recommend_update_android" for TYPE_UPDATE.
	 */
	private String web_url;

	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public Audio getAudio() {
		return audio;
	}

	public void setAudio(Audio audio) {
		this.audio = audio;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public BannerItem(){
		super();
	}
	
	public BannerItem(int type){
		super();
		this.type=type;
	}
	
	public List<BannerItem> parseObjects(String json) throws JSONException{
		List<BannerItem> list = new ArrayList<BannerItem>();
		List<BannerItem> resultlist = new ArrayList<BannerItem>();
		JSONObject jresponse = new JSONObject(json);
		int status = jresponse.getInt("status");
		// Status 1 parses the array and status 0 returns an empty list at once; any other status
		// skips parsing and also ends with an empty list.
		if (status == 1) {
			JSONArray jlist = jresponse.getJSONArray("banners");
			for (int i = 0; i < jlist.length(); i++) {
				BannerItem msg = parseByType(jlist.getJSONObject(i));
				list.add(msg);
			}
		} else if (status == 0) {
			return resultlist;
		}
		
		 for(int i=0;i<list.size();i++){
			 //如果需要进行升级，判断版本号的升级url是否为空，如果不为空，添加到旋转木马里面
			 if(list.get(i).getType()!=4||!StringUtils.isEmpty(list.get(i).getWeb_url())){
				 resultlist.add(list.get(i));
			 }
		 }
		
		return resultlist;
		
	}
	
	private	BannerItem parseByType(JSONObject jobject) throws JSONException{
		// pushType is read as a string and then parsed, so a non-numeric value throws
		// NumberFormatException rather than JSONException.
		int type = Integer.parseInt(jobject.getString("pushType"));
		BannerItem bannerItem = new BannerItem(type);
		if(!jobject.isNull("banner_picurl")){
			bannerItem.setBannerUrl(jobject.getString("banner_picurl"));
		}
	
		
		// A type outside 1 to 4 is returned with only the banner picture URL set.
		switch(type){
		case TYPE_ALBUM:
			if(!jobject.isNull("album")){
				AlbumBuilder albumBuilder = new AlbumBuilder();
				Album album = albumBuilder.build(new JSONObject(jobject.getString("album")));
				bannerItem.setAlbum(album);
			}
			break;
			
			case TYPE_AUDIO:
				if(!jobject.isNull("audio")){
					AudioBuilder audioBuilder = new AudioBuilder();
					AlbumBuilder albumBuilder = new AlbumBuilder();
					Audio audio = audioBuilder.build(new JSONObject(jobject.getString("audio")));
					bannerItem.setAudio(audio);
					// the audio object also carries its album's fields
					Album album = albumBuilder.build(new JSONObject(jobject.getString("audio")));
					bannerItem.setAlbum(album);
				}
				break;
				
			case TYPE_WEBVIEW:
				
				if(!jobject.isNull("keyValue")){
					bannerItem.setWeb_url(jobject.getString("keyValue"));
				}
				break;
				
			case TYPE_UPDATE:
				if(!jobject.isNull("recommend_update_android")){
					bannerItem.setWeb_url(jobject.getString("recommend_update_android"));
				}
				break;
			}
			
		return bannerItem;
	}

}
