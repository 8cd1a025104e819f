/*
 * Shows a paged list of news items fetched from the portal server and opens a detail screen when
 * one is tapped. onCreateView inflates the layout and calls initView, which resets paging, binds
 * alNews to the adapter and requests page 1 behind a loading dialog. getListNews posts a signed
 * request; its success handler appends parsed items to alNews, and its finish handler refreshes
 * the adapter and hides the dialog. A scroll listener asks for the next page once the last row is
 * visible at an item count not seen before.
 */
package com.quanevex.giftcodeportal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanevex.giftcodeportal.adapter.NewsAdapter;
import com.quanevex.giftcodeportal.bean.NewsBean;
import com.quanevex.giftcodeportal.customview.LoadingDialog;
import com.quanevex.giftcodeportal.util.GATracker;
import com.quanevex.giftcodeportal.util.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment{
	
	/**
	 * Backing list shared with the adapter: the response handler appends to it in place, and item
	 * clicks index into it by list position.
	 */
	private ArrayList<NewsBean>	alNews;
	private NewsAdapter adtNews;
	private ListView	lvNews;
	private View convertView = null;
	
	/**
	 * page_number is the last page requested; curentPageLoaded is the item count at the last
	 * next-page request, so one list length triggers one request. Example: page 1 brings 10 items,
	 * reaching row 10 requests page 2 and stores 10, and further scroll events at 10 items do
	 * nothing until the list grows.
	 */
	private int	page_number	= 1;
	private int	curentPageLoaded	= 0;
	private LoadingDialog mLoadingDialog;
	
	private static final String ARG_POSITION = "position";

	/**
	 * Stores the tab position in the arguments; nothing in this class reads it back.
	 */
	public static NewsFragment newInstance(int position) {
		NewsFragment f = new NewsFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.tab_news, container, false);
		mLoadingDialog = new LoadingDialog(getActivity());
		GATracker.sendTracking(getActivity(), "Tin tức");
		initView();
		return convertView;
	}
	
	private void initView(){
		// A new view starts again from the first page.
		alNews = new ArrayList<NewsBean>();
		page_number = 1;
		curentPageLoaded = 0;
		lvNews = (ListView) convertView.findViewById(R.id.lvNews);
		adtNews = new NewsAdapter(getActivity().getApplicationContext(), alNews);
		lvNews.setAdapter(adtNews);
		
		showDialog();
		getListNews(page_number);
		
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// firstVisibleItem + visibleItemCount equals totalItemCount only when the last row
				// is on screen; the non-zero check keeps an empty list (0 + 0 == 0, before page 1
				// arrives) from firing a request.
				int loadedItems = firstVisibleItem + visibleItemCount;
				// Load the next page once the end of the list is reached
				if (loadedItems == totalItemCount && loadedItems != 0) {
					if(curentPageLoaded != totalItemCount){
						// With no connection neither counter changes, so a later scroll at the
						// same length tries again.
						if(Methods.checkInternet(getActivity().getApplicationContext())){
							page_number++;
							getListNews(page_number);
							adtNews.notifyDataSetChanged();
							curentPageLoaded = totalItemCount;
						}
					}
				}
			}
		});
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tapped item's link and title under these extra keys.
				Intent it = new Intent(getActivity(), DetailNewsActivity.class);
				it.putExtra("link_news", alNews.get(position).getLink());
				it.putExtra("title_news", alNews.get(position).getTitle());
				startActivity(it);
			}
		});
	}
	private void showDialog() {
		if (mLoadingDialog != null) {
			if (!mLoadingDialog.isShowing())
				mLoadingDialog.show();
		}
	}

	private void hideDialog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
		}
	}
	/**
	 * Posts one page request; the checksum is the MD5 of the game id, the request id and a fixed
	 * suffix, with no session id, and the page number is sent as text.
	 */
	private void getListNews(int page){
		String pSessionID = Methods.getSessionID(getActivity()
				.getApplicationContext());
		String pGameVersion = Methods.getGameVersion(getActivity()
				.getApplicationContext());
		String lvRequestID = Methods.getRequestID(getActivity()
				.getApplicationContext());
		String lvBaseChecksum = "GCPAndroid_01" + lvRequestID
				+ "YOUR_CHECKSUM_KEY";
		String lvChecksum = Methods.md5(lvBaseChecksum);

		RequestParams lvParams = new RequestParams();
		lvParams.put("game_id", "GCPAndroid_01");
		lvParams.put("game_version", pGameVersion);
		lvParams.put("request_id", lvRequestID);
		lvParams.put("session_id", pSessionID);
		lvParams.put("checksum", lvChecksum);
		lvParams.put("page_number", page + "");
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://portal.example/api_v8/gcp_api_get_tintuc.php",
			lvParams, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					adtNews.notifyDataSetChanged();
					
					hideDialog();
				}
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject lvObj = new JSONObject(content);
						String lvResult = lvObj
								.getString("result");
						// Items are added only when result is OK, ignoring case and surrounding
						// spaces: " ok " trims to "ok" and upper-cases to "OK". Any other result,
						// or unparsable JSON, leaves the list as it was.
						if (lvResult != null
								&& lvResult.trim().toUpperCase()
										.equals("OK")) {
							JSONArray j = lvObj.getJSONArray("data");                     
                            for(int i = 0 ; i < j.length() ; i++){ 
                                JSONObject c = j.getJSONObject(i);              
                                String post_title = c.getString("post_title"); 
                                String link = c.getString("link"); 
                                String description = c.getString("description"); 
                                String link_img = c.getString("link_img");
                                String time = c.getString("post_date");
                                // A missing field in an item makes getString throw, which ends the
                                // loop; items already added from earlier entries stay in the list.
                                alNews.add(new NewsBean("" + post_title, link_img, "" + description, link, time));
                            } 
						}
					} catch (JSONException e) {

					} catch (Exception e) {

					}
				}
			});
	}
}
