/*
 * Shows an about screen made of three things. The first is a ViewPager of pages from
 * InfoFragmentAdapter with a circle indicator. The second is caption lines that change with the
 * selected page. The third is the app version. Page changes come through the indicator's listener,
 * which calls changeText. changeText(0) is also called once during setup, so the captions match
 * the first page before any swipe.
 */
package com.quanevex.giftcodeportal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.util.GATracker;

public class InfoAppActivity extends FragmentActivity {
	// Declaration
	private ViewPager mPager;
	private PageIndicator mIndicator;
	private InfoFragmentAdapter mAdapter;
	private TextView txtInfoTitle, txtLine1, txtLine2, txtLine3;
	private TextView txtInfoLine1,txtInfoLine2,txtInfoLine3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);
		// GATracker.
		GATracker.sendTracking(this, "Thông tin App");
		initView();
	}

	private void initView() {
		txtInfoTitle = (TextView) findViewById(R.id.txtInfoTitle);
		txtLine1 = (TextView) findViewById(R.id.txtLine1);
		txtLine2 = (TextView) findViewById(R.id.txtLine2);
		txtLine3 = (TextView) findViewById(R.id.txtLineee3);
		txtInfoLine1 = (TextView) findViewById(R.id.txtInfoLine1);
		txtInfoLine2 = (TextView) findViewById(R.id.txtInfoLine2);
		txtInfoLine3 = (TextView) findViewById(R.id.txtInfoLine3);
		
		
		mAdapter = new InfoFragmentAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.viewflow);
		mPager.setAdapter(mAdapter);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator = indicator;
		indicator.setViewPager(mPager);
		// The listener is set on the indicator, which has been bound to the pager by setViewPager
		// and passes page changes on.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeText(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Sizes are given in dp and converted to pixels. On a screen of density 2.0 the radius is
		// 10 px and the stroke 4 px.
		float density = getResources().getDisplayMetrics().density;
		indicator.setRadius(5 * density);
		indicator.setPageColor(Color.WHITE);
		indicator.setFillColor(0x880000FF);
		indicator.setStrokeColor(Color.BLACK);
		indicator.setStrokeWidth(2 * density);

		txtInfoTitle.setTypeface(Variables.objFontDaxBold);
		txtLine1.setTypeface(Variables.objFontDax);
		txtLine2.setTypeface(Variables.objFontDax);
		txtLine3.setTypeface(Variables.objFontDax);
		txtInfoLine1.setTypeface(Variables.objFontDax);
		txtInfoLine2.setTypeface(Variables.objFontDax);
		txtInfoLine3.setTypeface(Variables.objFontDax);
		
		// Without this call the captions would keep the layout's text until the first page change.
		changeText(0);
		
		// When the package lookup fails, getVersionClient returns an empty string and the line
		// reads just "Version ".
		txtInfoLine3.setText("Version " + getVersionClient(getApplicationContext()));
	}
	
	/**
	 * Only positions 0 to 3 are handled, and any other position leaves the captions as they were.
	 * On pages 1 and 3 txtLine2 is hidden but keeps its earlier text. txtLine3 is hidden on every
	 * handled page.
	 */
	private void changeText(int position) {
		if(position==0){
			txtLine1.setText("Một ứng dụng đặc biệt cho game thủ.");
			txtLine2.setText("Cùng kiếm GIFTCODE miễn phí.");
			txtLine1.setVisibility(View.VISIBLE);
			txtLine2.setVisibility(View.VISIBLE);
			txtLine3.setVisibility(View.INVISIBLE);
		}else if(position==1){
			txtLine1.setText("Kho game khổng lồ.");
			txtLine1.setVisibility(View.VISIBLE);
			txtLine2.setVisibility(View.INVISIBLE);
			txtLine3.setVisibility(View.INVISIBLE);
		}else if (position==2) {
			txtLine1.setText("Chơi game hay.");
			txtLine2.setText("Nhận thưởng lớn.");
			txtLine1.setVisibility(View.VISIBLE);
			txtLine2.setVisibility(View.VISIBLE);
			txtLine3.setVisibility(View.INVISIBLE);
		}else if(position==3){
			txtLine1.setText("Trải nghiệm và cảm nhận.");
			txtLine1.setVisibility(View.VISIBLE);
			txtLine2.setVisibility(View.INVISIBLE);
			txtLine3.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Starting from an empty string means a NameNotFoundException returns "" rather than null.
	 */
	private String getVersionClient(Context prContext) {
		String lvVersionName = "";
		try {
			PackageInfo pInfo = prContext.getPackageManager().getPackageInfo(
					prContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			lvVersionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return lvVersionName;
	}
	
	@Override
	public void onBackPressed() {
		// Finishes the activity directly instead of using the default back handling.
		finish();
	}
}
