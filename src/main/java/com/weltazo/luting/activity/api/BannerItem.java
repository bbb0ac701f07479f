/*
 * Turns a banner response into a list of BannerItem objects, one per displayable banner.
 * parseObjects checks the response status, then passes each entry of the "banners" array to
 * parseByType. parseByType uses the entry's pushType to choose which payload to attach: an album,
 * an audio with its album, a web url, or an update url and key. A final pass drops update banners
 * that have no url. parseObjects reads no state from the instance it is called on, so any
 * BannerItem can serve as the parser.
 */
package com.weltazo.luting.activity.api;

import com.weltazo.luting.activity.api.impl.AlbumBuilder;
import com.weltazo.luting.activity.api.impl.AudioBuilder;
import com.weltazo.luting.activity.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerItem {
	/**
	 * These values match the numeric pushType sent for each banner.
	 */
	public final static int TYPE_ALBUM = 1;
	public final static int TYPE_AUDIO = 2;
	public final static int TYPE_WEBVIEW = 3;
	public final static int TYPE_UPDATE=4;
	private int type; // 1：跳转到专辑列表 2：跳转到音乐播放界面  3：跳转到 webView  4:跳转到推荐更新
	private Album album;
	private Audio audio;
	private String bannerUrl; 
	private String web_url;	  
	private String keyValue;  
	
	
	
	public String getKeyValue() {
		return keyValue;
	}
	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public BannerItem(){
		
	}
	public BannerItem(int type){
		this.type = type;
	}
	/**
	 * @return the album
	 */
	public Album getAlbum() {
		return album;
	}
	/**
	 * @param album the album to set
	 */
	public void setAlbum(Album album) {
		this.album = album;
	}
	/**
	 * @return the audio
	 */
	public Audio getAudio() {
		return audio;
	}
	/**
	 * @param audio the audio to set
	 */
	public void setAudio(Audio audio) {
		this.audio = audio;
	}
	/**
	 * @return the bannerUrl
	 */
	public String getBannerUrl() {
		return bannerUrl;
	}
	/**
	 * @param bannerUrl the bannerUrl to set
	 */
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	/**
	 * @return the web_url
	 */
	public String getWeb_url() {
		return web_url;
	}
	/**
	 * @param web_url the web_url to set
	 */
	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}
	/**
	 * Throws JSONException if the response isn't a JSON object or lacks an integer "status". A
	 * status other than 1 skips the array and returns an empty list.
	 */
	public List<BannerItem> parseObjects(String response) throws JSONException
	{
		List<BannerItem> list = new ArrayList<BannerItem>();
		List<BannerItem> resultlist = new ArrayList<BannerItem>();
		JSONObject jsonObject = new JSONObject(response);
		
		Integer status = jsonObject.getInt("status");
		if (1 == status)
		{
			JSONArray jsonArray = jsonObject.getJSONArray("banners");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject banner = jsonArray.getJSONObject(i);
				BannerItem msg = parseByType(banner);
				list.add(msg);
			}
		}
		
		// update banners without a url are dropped
		for (int i = 0;i < list.size();i++) {
            // Keeps every non-update banner and update banners that have a url. For example, types
            // 1, 4 with a url and 4 with none give a list of the first two.
            if (list.get(i).getType() != TYPE_UPDATE || !StringUtils.isEmpty(list.get(i).getWeb_url())) {
                resultlist.add(list.get(i));
            }

        }
		
		return resultlist;
	}
	
	
	private  BannerItem parseByType(JSONObject jsonObject) throws JSONException{
		// pushType is read as a string and converted, so a non-numeric value throws
		// NumberFormatException, not JSONException.
		int type = Integer.parseInt(jsonObject.getString("pushType"));
		BannerItem item = new BannerItem(type);
		// The picture url is set for every type, including unknown ones.
		if(!jsonObject.isNull("banner_picurl")){
			item.setBannerUrl(jsonObject.getString("banner_picurl"));
		}
		
		
		switch (type) {
		case TYPE_ALBUM:
			if(!jsonObject.isNull("album")) {
				AlbumBuilder abuilder = new AlbumBuilder();
				// The "album" value is read as a string and parsed again into its own JSONObject
				// before building.
				Album album = abuilder.build(new JSONObject(jsonObject.getString("album")));
				item.setAlbum(album);
			}
			break;
		case TYPE_AUDIO:
			if(!jsonObject.isNull("audio")) {
				AudioBuilder builder = new AudioBuilder();
				AlbumBuilder abuilder = new AlbumBuilder();
				item.setAudio(builder.build(new JSONObject(jsonObject.getString("audio"))));
				// Both the Audio and the Album are built from the same audio JSON, so the album's
				// server_id comes from the audio's "id" key.
				item.setAlbum(abuilder.build(new JSONObject(jsonObject.getString("audio"))));
			}
			break;
		case TYPE_WEBVIEW:
			if(!jsonObject.isNull("keyValue")) {
				item.setWeb_url(jsonObject.getString("keyValue"));
			}
			break;
		case TYPE_UPDATE:
			// The url for an update banner comes from "recommend_update_android", not "keyValue".
			// "keyValue" is stored separately in keyValue.
			if(!jsonObject.isNull("recommend_update_android")) {
				item.setWeb_url(jsonObject.getString("recommend_update_android"));		
			}
			if(!jsonObject.isNull("keyValue")) {
				item.setKeyValue(jsonObject.getString("keyValue"));		
			}

			
			break;
			
		// An unknown pushType still yields an item that carries only its type and picture url, and
		// it passes the filter in parseObjects.
		default:
			
			break;
		}
		return item;
	}

}
