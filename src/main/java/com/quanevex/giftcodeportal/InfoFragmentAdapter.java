/*
 * Serves the four intro pages. getItem builds a PageFragment for a position and hands it that
 * page's colour through its arguments Bundle. PageFragment reads the colour back when it builds
 * its view.
 */
package com.quanevex.giftcodeportal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The four intro pages of InfoAppActivity, each a placeholder image on its own colour.
 */
public class InfoFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * One colour per page. getCount returns this length, so the pager asks only for positions 0 to
	 * 3, and each one indexes this array.
	 */
	private static final int[] COLORS = { 0xFF1565C0, 0xFF2E7D32, 0xFFF9A825, 0xFF6A1B9A };

	public InfoFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment page = new PageFragment();
		Bundle b = new Bundle();
		b.putInt("color", COLORS[position]);
		page.setArguments(b);
		return page;
	}

	@Override
	public int getCount() {
		return COLORS.length;
	}

	/**
	 * Reads "color" from its arguments, so it has to be created through getItem. It stays public
	 * and static so the framework can recreate it on its own.
	 */
	public static class PageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView image = new ImageView(getActivity());
			image.setBackgroundColor(getArguments().getInt("color"));
			image.setImageResource(R.drawable.icon);
			return image;
		}
	}
}
