/*
 * Shows a discovery screen made of two rows of category tabs built from server catalogs, an
 * auto-scrolling banner header, and two album lists that share one album list. Creation starts two
 * CatalogTasks that build the tab rows, a BannerTask that fills the banner adapter, and an
 * AlbumTask for page 1 of category "10". Tapping a tab stores its server id in current_serverid,
 * shows the main list for "10" and the second list for any other id, and restarts paging at page
 * 1. Reaching the end of a list calls onLoadMore, which fetches the next page into the shared list
 * until a short page marks the adapters full.
 */
package com.weltazo.luting.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltazo.luting.activity.adapter.AlbumNewAdapter;
import com.weltazo.luting.activity.adapter.BannerAdapter;
import com.weltazo.luting.activity.lib.internal.XListView;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.BannerItem;
import com.weltazo.luting.api.Catalog;
import com.weltazo.luting.application.AppException;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class FoundActivity extends FragmentActivity implements View.OnClickListener, XListView.IXListViewListener {

	private FragmentManager manager;
	public FragmentTransaction transaction;
	private EditText search_edit;
	/**
	 * liny holds the tab row built from catalog "1", and liny1 holds the row built from catalog
	 * "2".
	 */
	private LinearLayout liny,liny1;
	/**
	 * These are kept so the tab click handlers can map a tab's view id back to its catalog entry.
	 */
	private List<Catalog> catalogList_1,catalogList_2;
	/**
	 * One params object is shared by every tab TextView added to either row.
	 */
	private LinearLayout.LayoutParams linearParams;
	/**
	 * Tab views in creation order, so each list index matches the tab's view id and its catalog
	 * index.
	 */
	private List<TextView> linear_childs1,linear_childs2;
	
	/**
	 * multiColumnListView shows category "10" and carries the banner header, and
	 * multiColumnListView_other shows every other category; tab clicks keep exactly one of them
	 * visible.
	 */
	private XListView multiColumnListView,multiColumnListView_other;
	/**
	 * Both adapters read this same list, so a page loaded for either category appears in both
	 * lists.
	 */
	private ArrayList<Album> albums;//存放album
	/**
	 * The album load last started; onLoadMore starts another only after this one has finished.
	 */
	private AlbumTask task;
	private AlbumNewAdapter adapter,adapter_other;//自定义的适配器
	private ProgressBar progressBar;
	/**
	 * Page of the last started load; it is reset to 1 on a tab change and rolled back when a later
	 * page fails.
	 */
	private int page_num = 1;//当前加载页数
	/**
	 * "10" selects the main list and any other value selects the second list.
	 */
	private String current_serverid = "10";
	
	private LutingApplication application;
	
	/**
	 * The same list object is handed to BannerAdapter, so BannerTask refills it in place.
	 */
	List<BannerItem> bannerItems;

	private BannerAdapter bannerAdapter;
	private ViewFlow viewFlow;
	private LinearLayout banner_root;
	private View bannerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.found_activity_new);

		initView();
	}

	private void initView() {
		application = (LutingApplication)getApplication();
		manager = getSupportFragmentManager();
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin=0; 
		liny = (LinearLayout) findViewById(R.id.liny);
		liny1 = (LinearLayout) findViewById(R.id.liny1);
		
		search_edit = (EditText) findViewById(R.id.et_search);
		search_edit.setOnClickListener(this);
		// Gaining focus opens search just as a click does, so either way of reaching the field
		// leads to the search screen.
		search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					UIHelper.toSearch(FoundActivity.this);
				}
			} 
		});
		
		linear_childs1 = new ArrayList<>();
		linear_childs2 = new ArrayList<>();
		// Both catalog rows load in parallel, and each task's id decides which row its result
		// fills.
		CatalogTask task_1 = new CatalogTask("1");
		task_1.execute("1");
		CatalogTask task_2 = new CatalogTask("2");
		task_2.execute("2");
		
		
		multiColumnListView =  (XListView) findViewById(R.id.water_view);
		multiColumnListView.setPullLoadEnable(true);
		// Only paging is enabled on both lists; onRefresh does nothing.
		multiColumnListView.setPullRefreshEnable(false);
		multiColumnListView.setXListViewListener(this);
		multiColumnListView.setSelector(R.drawable.hide_listview_yellow_selector);
		 
		
		multiColumnListView_other =  (XListView) findViewById(R.id.water_view_other);
		multiColumnListView_other.setPullLoadEnable(true);
		multiColumnListView_other.setPullRefreshEnable(false);
		multiColumnListView_other.setXListViewListener(this);
		multiColumnListView_other.setSelector(R.drawable.hide_listview_yellow_selector);
		 
		 
		// The banner is a header of the main list only, so it shows only while category "10" is
		// selected.
		bannerView = LayoutInflater.from(this).inflate(R.layout.banner_item, null);
		banner_root = (LinearLayout) bannerView.findViewById(R.id.banner_root);
		 multiColumnListView.addHeaderView(bannerView);
		 
		 
		 
		bannerItems = new ArrayList<>();
		// The adapter is created before startViewFlow so the ViewFlow gets a non-null adapter; its
		// list stays empty until BannerTask returns.
		bannerAdapter = new BannerAdapter(this, bannerItems, this);
 		
		startViewFlow();

		
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		//初始化albums对象
		albums = new ArrayList<Album>();
		//初始化adapter对象
		adapter = new AlbumNewAdapter(this);
		adapter.setAlbums(albums);
		multiColumnListView.setAdapter(adapter);

		adapter_other = new AlbumNewAdapter(this);
		adapter_other.setAlbums(albums);
		multiColumnListView_other.setAdapter(adapter_other);
		//执行线程获取数据
		task = new AlbumTask(1,"10");
		task.execute();
		
		BannerTask bannerTask = new BannerTask();

		bannerTask.execute();

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search:
			UIHelper.toSearch(this);
			break;
 
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Only the visible list's adapter is checked for fullness. page_num moves on only when a new
	 * task starts, so a call while a load is still running skips no page.
	 */
	@Override
	public void onLoadMore() {
		boolean isFull;
		// Example: with page_num at 2 and the last task finished, this starts page 3; if page 3
		// fails, onPostExecute sets page_num back to 2, so the next call asks for page 3 again.
		if (current_serverid.equals("10")) {
			isFull = adapter.isFull();
			if (isFull) {
				// The full flag stays set until a tab click resets it on both adapters.
				multiColumnListView.setFull();
			}else {
				if(task != null && task.getStatus() == AsyncTask.Status.FINISHED){
					Log.d("shanlianting", "bbbbbbbbb");
					page_num ++;

					task = new AlbumTask(page_num, current_serverid);
					task.execute();
				}else{
					Log.d("shanlianting", "aaaaaaaaaaa");
				}
			}
		}else {
			isFull = adapter_other.isFull();
			if (isFull) {
				multiColumnListView_other.setFull();
			}else {
				if(task != null && task.getStatus() == AsyncTask.Status.FINISHED){
					Log.d("shanlianting", "bbbbbbb");
					page_num ++;

					task = new AlbumTask(page_num, current_serverid);
					task.execute();
				}else{
					Log.d("shanlianting", "aaaaaaaaaaa");
				}
			}
		}
	}

	void startViewFlow() {
		viewFlow = (ViewFlow) bannerView.findViewById(R.id.viewflow);
		if (bannerAdapter != null) {
			viewFlow.setAdapter(bannerAdapter);

		}
		CircleFlowIndicator indic = (CircleFlowIndicator) bannerView
				.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		// The ViewFlow gets a 7500 interval, and its timer starts at once, even while the banner
		// list is still empty.
		viewFlow.setTimeSpan(7500);
		viewFlow.startAutoFlowTimer();
	}
	
	
	/**
	 * Loads one catalog level in the background and turns its entries into a row of tappable tabs;
	 * doInBackground overwrites catalog_id with the execute argument, which is the same value
	 * here.
	 */
	class CatalogTask extends AsyncTask<String, AppException, List<Catalog>>{
		private String catalog_id;
		public CatalogTask(String catalog_id) {
			super();
			this.catalog_id = catalog_id;
		}

		@Override
		protected List<Catalog> doInBackground(String... params) {
			catalog_id = params[0];
			List<Catalog> catelogList = null;
			try {
				catelogList = application.getCatelogList(params[0],false);
			} catch (AppException e) {
				e.printStackTrace();
				// onProgressUpdate tells the user; a failed load returns null and no tabs are added.
				this.publishProgress(e);
			}
			return catelogList;
		}
		@Override
		protected void onPostExecute(List<Catalog> result) {
			super.onPostExecute(result);
			if(result != null){
				// Any id other than "1" fills the second row.
				if (catalog_id.equals("1")) {
					catalogList_1 = result;
					notifyCatagoryResult(catalogList_1,Catalog.PARENT_ID_1);
				}else{
					catalogList_2 = result;
					notifyCatagoryResult(catalogList_2,Catalog.PARENT_ID_2);
				}
				
			}
		}
		
		/**
		 * 通知界面分类栏目加载结果 
		 * @param catalogList
		 */
		private void notifyCatagoryResult(List<Catalog> catalogList,int type){
			
			// Each tab's view id is set to its index, so a click can read textView.getId() to find
			// its catalog entry; for example the third tab has id 2 and maps to
			// catalogList_1.get(2). Both rows number their ids from 0, so ids are unique only
			// within a row.
			if (type == Catalog.PARENT_ID_1) {
				for (int i = 0; i < catalogList_1.size(); i++) {
					final TextView textView=new TextView(FoundActivity.this);
					textView.setTextColor(getResources().getColor(R.color.luting_grey));
					textView.setPadding(25,0,25,0);
					textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
					textView.setId(i);
					textView.setText(catalogList.get(i).getName());
					textView.setTextSize(18);
					linear_childs1.add(textView);
					liny.addView(textView,linearParams);
				}
				
				
				for (int i = 0; i < linear_childs1.size(); i++) {
					final TextView textView = linear_childs1.get(i);
					// Each listener captures its own TextView and uses it both for the catalog
					// lookup and for the highlight.
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Full flags and load-more indicators are reset on every tap, even a
							// tap on the tab that is already selected.
							adapter.setFull(false);
							multiColumnListView.stopLoadMore();
							adapter_other.setFull(false);
							multiColumnListView_other.stopLoadMore();
							String server_id = catalogList_1.get(textView.getId()).getServer_id();
							// A tap on the category that is already selected stops here, after the
							// resets above.
							if (!server_id.equals(current_serverid)) {
								current_serverid = server_id;
								if (server_id.equals("10")) {
									multiColumnListView.setVisibility(View.VISIBLE);
									multiColumnListView_other.setVisibility(View.GONE);
								}else {
									multiColumnListView.setVisibility(View.GONE);
									multiColumnListView_other.setVisibility(View.VISIBLE);
								}

								// Paging restarts at page 1, and AlbumTask's onPreExecute clears
								// the shared list before the fetch begins.
								page_num = 1;
								task = new AlbumTask(page_num, server_id);
								task.execute();
								// The tapped tab turns green and every other tab in both rows
								// turns grey, so one tab across both rows is highlighted.
								for (int i = 0; i < liny.getChildCount(); i++) {
									if (i == v.getId()) {
										textView.setTextColor(getResources().getColor(R.color.luting_green));
									} else {
										((TextView)liny.getChildAt(i)).setTextColor(getResources().getColor(R.color.luting_grey));
									}
								}
								for (int i = 0; i < liny1.getChildCount(); i++) {
									((TextView)liny1.getChildAt(i)).setTextColor(getResources().getColor(R.color.luting_grey));
								}
								
							}
						}
					});
				}
				 
			}else{
				for (int i = 0; i < catalogList.size(); i++) {
					final TextView textView=new TextView(FoundActivity.this);
					// The first tab of the second row starts highlighted, while every tab in the
					// first row starts grey.
					if(i!=0){
						textView.setTextColor(getResources().getColor(R.color.luting_grey));
					}else{
						textView.setTextColor(getResources().getColor(R.color.luting_green));
					}
					textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
					textView.setId(i);
					textView.setText(catalogList.get(i).getName());
					textView.setPadding(25,0,25,0);
					textView.setTextSize(18);
					linear_childs2.add(textView);
					liny1.addView(textView,linearParams);
				}
				
				for (int i = 0; i < linear_childs2.size(); i++) {
					final TextView textView = linear_childs2.get(i);
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							adapter.setFull(false);
							multiColumnListView.stopLoadMore();
							adapter_other.setFull(false);
							multiColumnListView_other.stopLoadMore();
							// This follows the same flow as the first row, but looks the entry up
							// in catalogList_2 and swaps the roles of the two rows.
							String server_id = catalogList_2.get(textView.getId()).getServer_id();
							if (!server_id.equals(current_serverid)) {
								current_serverid = server_id;
								if (server_id.equals("10")) {
									multiColumnListView.setVisibility(View.VISIBLE);
									multiColumnListView_other.setVisibility(View.GONE);
								}else {
									multiColumnListView.setVisibility(View.GONE);
									multiColumnListView_other.setVisibility(View.VISIBLE);
								}
								page_num = 1;
								task = new AlbumTask(page_num, server_id);
								task.execute();
								for (int i = 0; i < liny1.getChildCount(); i++) {
									if (i == v.getId()) {
										textView.setTextColor(getResources().getColor(R.color.luting_green));
									} else {
										((TextView)liny1.getChildAt(i)).setTextColor(getResources().getColor(R.color.luting_grey));
									}
								}
								for (int i = 0; i < liny.getChildCount(); i++) {
									((TextView)liny.getChildAt(i)).setTextColor(getResources().getColor(R.color.luting_grey));
								}
							}
						
						}
					});
				}
				
			}

		}
		
		@Override
		protected void onProgressUpdate(AppException... values) { 
			super.onProgressUpdate(values);
			UIHelper.showToast(getString(R.string.check_net), FoundActivity.this);
		}
	}

	
	/**
	 * Fetches the banner items once; when the fetch fails, the banner keeps its current items.
	 */
	class BannerTask extends AsyncTask<Void, AppException, List<BannerItem>> {

		@Override
		protected List<BannerItem> doInBackground(Void... params) {
			List<BannerItem> list = null;
			try {
				list = application.getBannerList(false);
			} catch (AppException e) {
				e.printStackTrace();
				this.publishProgress(e);
			}catch(Exception e){
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<BannerItem> result) {
			super.onPostExecute(result);
			if(result != null){
				bannerItems.clear();
				bannerItems.addAll(result);
				bannerAdapter.notifyDataSetChanged();
			}
		}

	}

	
	/**
	 * Loads one page of albums for one category: page 1 clears and refills the shared list, and
	 * later pages append to it.
	 */
	private class AlbumTask extends AsyncTask<String,AppException,List<Album>>{
		private int current_page = 1;
		private String subcategoryId;
		public AlbumTask(int current_page,String subcategoryId) {
			super();
			this.current_page = current_page;
			this.subcategoryId = subcategoryId;
		}
		/**
		 * isRefresh is false unless setRefresh is called, and it is passed straight to
		 * getAlbumList.
		 */
		private boolean isRefresh;
		public boolean isRefresh() {
			return isRefresh;
		}

		public void setRefresh(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		public void onPreExecute() {
			// Clearing before the fetch empties both lists at once, so items of the previous
			// category vanish while the new page loads.
			if (current_page == 1) {
				albums.clear();
				adapter.notifyDataSetChanged();
				adapter_other.notifyDataSetChanged();
				progressBar.setVisibility(View.VISIBLE); 
			}
			super.onPreExecute();
		}
		
		@Override
		protected List<Album> doInBackground(String... params) {
			List<Album> list = null;
			try {
				list = application.getAlbumList(subcategoryId,current_page,isRefresh);
			} catch (AppException e) {
				e.printStackTrace();
				this.publishProgress(e);
			}catch(Exception e){
				e.printStackTrace();
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<Album> result) {
			// The progress bar and both load-more indicators are stopped whether the load
			// succeeded or not.
			progressBar.setVisibility(View.GONE);
			multiColumnListView.stopLoadMore();
			multiColumnListView_other.stopLoadMore();
			// On page 1, albums is filled with the new result and the adapters are set on both
			// lists again.
			if (current_page == 1) {
 				adapter = new AlbumNewAdapter(FoundActivity.this);
				albums.clear();
				if(result != null){//数据加载成功
					albums.addAll(result);
					adapter.setAlbums(albums);
					adapter_other.setAlbums(albums);
				}
				multiColumnListView.setAdapter(adapter);
				multiColumnListView_other.setAdapter(adapter_other);
			}else{
				if(result != null){//数据加载成功

					albums.addAll(result);
				}else{
					// 加载失败，下次加载更多时重新请求这一页
					page_num = current_page - 1;
				}
				adapter.notifyDataSetChanged();
				adapter_other.notifyDataSetChanged();
			}
			
			// A page shorter than 30 items counts as the last one: for example, 12 results mark
			// both adapters full, while exactly 30 leave paging open. A null result leaves the
			// full flags unchanged.
			if(result != null && result.size()< 30){
				adapter.setFull(true);
				adapter_other.setFull(true);
			}
 
		}
		
		@Override
		protected void onProgressUpdate(AppException... values) { 
			super.onProgressUpdate(values);
			UIHelper.showToast(getString(R.string.check_net), FoundActivity.this);
		}

	}
	
	
 
	 
	/**
	 * When the fragment back stack is empty, Back is passed to the activity returned by
	 * getParent(); otherwise the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    Activity parent = getParent();  
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {  
	            return parent.onKeyDown(keyCode, event);  
	        }  
	    }  
	    return super.onKeyDown(keyCode, event);  
	}  
}
