/*
 * Searches albums by keyword and lets the user open a result. Each edit of the search box that
 * StringCheck.isN does not reject starts its own NewsTask. The task posts the keyword with the
 * shared request parameters, parses the JSON reply into albums, and on the UI thread replaces the
 * shown list. Tapping a row passes that Album to a FoundFragment that takes over R.id.rl and goes
 * on the back stack. Since each edit starts a task, the task that finishes last decides what the
 * list shows.
 */
package com.weltazo.luting.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltazo.luting.activity.adapter.SearchAdapter;
import com.weltazo.luting.activity.fragment.FoundFragment;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.impl.AlbumFunctions;
import com.weltazo.luting.application.AppException;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.net.Constant;
import com.weltazo.luting.net.CustomHttpClient;
import com.weltazo.luting.util.StringCheck;
import com.weltazo.luting.utils.Tools;
import com.weltazo.luting.utils.UIHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends FragmentActivity implements
		View.OnClickListener {

	private EditText search_info_edit;// 输入搜索内容
	private TextView cancel_tv;// 取消
	private ListView search_listView;// 显示搜索的想关内容
	private SearchAdapter mSearchAdapter;// 搜索内容适配器
	/**
	 * Shared by the tasks and the row click: onPostExecute refills it and hands this same list to
	 * the adapter, so a clicked position indexes the row the user sees.
	 */
	private ArrayList<Album> albums;// 显示搜索内容所存容器
	private LutingApplication application;
	private FragmentManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);
		initView();
	}

	private void initView() {
		application = (LutingApplication) getApplication();
		manager=getSupportFragmentManager();
		search_info_edit = (EditText) findViewById(R.id.et_search);// 获取搜索editText对象
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);// 获取取消textview对象
		// 搜索列表
		search_listView = (ListView) findViewById(R.id.lv_searchalbum);
		// 获取editText值监听事件
		search_info_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, deletions included. For example, typing "ab" starts one
				// task for "a" and another for "ab".
				String keyWord = s.toString();
				if (!StringCheck.isN(keyWord)) {
					NewsTask task = new NewsTask();
					task.execute(keyWord);
				}
			}
		});
		// item 点击事件
		search_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				FragmentTransaction fragmentTransaction=manager.beginTransaction();
				FoundFragment foundFragment=new FoundFragment();
				Bundle bundle=new Bundle();
				// The whole Album object is passed, not just an id, under the key "web_albumId".
				// The cast throws ClassCastException at runtime if Album does not implement
				// Serializable.
				bundle.putSerializable("web_albumId", (Serializable) albums.get(position));
				foundFragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.rl, foundFragment, "foundFragment");
				// Adding to the back stack makes Back pop the fragment and show the list again.
				fragmentTransaction.addToBackStack("foundFragment");
				// Unlike commit(), this does not throw when the activity state is already saved,
				// but the change may then be lost on restore.
				fragmentTransaction.commitAllowingStateLoss();
				Tools.hideInputView(SearchActivity.this);
			}
			
			
		});
		cancel_tv.setOnClickListener(this);
		// Created here, before any text change or click callback can fire, because those only run
		// on later UI events.
		albums = new ArrayList<Album>();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			this.finish();
			break;

		default:
			break;
		}
	}

	/*
	 * 异步加载Task，通过关键字命令获取对应的数据
	 */
	private class NewsTask extends AsyncTask<String, AppException, List<Album>> {
		// 在task执行doInBackground()前调用
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Album> doInBackground(String... params) {
			// Stays null when status is not 1 or an exception is caught. onPostExecute then leaves
			// the current list as it is.
			List<Album> album = null;
			String url = Constant.SS_AUDIO_LIST;
			ArrayList<NameValuePair> array = CustomHttpClient.getSharedParams();// 获取通用参数
			array.add(new BasicNameValuePair("name", params[0]));
			try {
				String result = CustomHttpClient
						.post(url, array, application);
				JSONObject jsonObject = new JSONObject(result);
				int status = jsonObject.getInt("status");
				if (status == 1) {
					JSONArray jsonArray = jsonObject.getJSONArray("albums");
					album = AlbumFunctions.getAlbums(jsonArray);
				}
			} catch (AppException e) {// 已知异常 try catch
				e.printStackTrace();
				// Sends the error to the UI thread. onProgressUpdate shows the same network toast
				// whatever the exception was.
				publishProgress(e);
			} catch (JSONException e) {// JSON解析异常
				e.printStackTrace();
				publishProgress(AppException.json(e));
			}
			return album;
		}

		// 接收后台任务发布的异常
		@Override
		protected void onProgressUpdate(AppException... values) {
			super.onProgressUpdate(values);
			UIHelper.showToast(getString(R.string.check_net), SearchActivity.this);
		}

		// 后台任务完成后在UI线程中调用，刷新搜索列表
		@Override
		protected void onPostExecute(List<Album> result) {
			// A null result keeps the old rows, while an empty list clears them.
			if (result != null) {
				albums.clear();
				albums.addAll(result);
				mSearchAdapter = new SearchAdapter(SearchActivity.this, albums);
				search_listView.setAdapter(mSearchAdapter);
			}
		}

	}

}
