/*
 * Shows a news article in an in-app WebView, taking the URL and title from the launching intent's
 * "link_news" and "title_news" extras. initView wires the title bar, the back button and the
 * WebView, then starts the load. The back button and the system back key both close the activity.
 */
package com.quanevex.giftcodeportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.util.GATracker;

public class DetailNewsActivity extends Activity implements View.OnClickListener{

	private WebView wvDetailNews;
	private ImageView imvBack;
	private String linkNews = "", titleNews = "";
	private TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_news);
		GATracker.sendTracking(this, "Tin tức chi tiết");
		
		linkNews = getIntent().getStringExtra("link_news");
		titleNews = getIntent().getStringExtra("title_news");
		initView();
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void initView() {
		imvBack = (ImageView) findViewById(R.id.imvBack);
		wvDetailNews = (WebView) findViewById(R.id.wvDetailNews);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// A title longer than 40 characters is cut to its first 36 plus "...". For example, a
		// 50-character title shows as 39 characters.
		if(titleNews.length() > 40) {
			tvTitle.setText(titleNews.substring(0, 36) + "...");			
		} else {
			tvTitle.setText(titleNews);
		}
		tvTitle.setTypeface(Variables.objFontDaxBold);
		
		//event click
		imvBack.setOnClickListener(this);
		imvBack.setClickable(true);
		imvBack.setColorFilter(null);
		
		wvDetailNews.getSettings().setJavaScriptEnabled(true);
		// Returning true after loading the link in the same view keeps article links inside this
		// screen rather than handing them to another app.
		wvDetailNews.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
				view.loadUrl(urlNewString);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap facIcon) {
				
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		//gọi url để hiển thị
		wvDetailNews.loadUrl(linkNews);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Disabling and dimming the button before leaving blocks repeated taps while the activity
		// closes.
		case R.id.imvBack:
			imvBack.setClickable(false);
			imvBack.setColorFilter(0x70303030);
			onBackPressed();
			break;
			
		default:
			break;
		}
	}

}
