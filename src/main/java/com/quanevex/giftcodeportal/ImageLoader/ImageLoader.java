package com.quanevex.giftcodeportal.ImageLoader;

import android.content.Context;

/**
 * Image loader of the earn and news tabs; their images are loaded through Picasso.
 */
public class ImageLoader {
	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}
}
