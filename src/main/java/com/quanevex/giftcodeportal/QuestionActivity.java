package com.quanevex.giftcodeportal;

import android.os.Bundle;
import android.widget.TextView;

import com.quanevex.giftcodeportal.config.Constant;

/**
 * The menu's FAQ: a portal page opened as the user info page is.
 */
public class QuestionActivity extends UserInfoWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.txtTitleUserInfo)).setText(R.string.txtMenuCauhoithuonggap);
	}

	@Override
	protected String getPageUrl() {
		return Constant.URL_QUESTION;
	}
}
