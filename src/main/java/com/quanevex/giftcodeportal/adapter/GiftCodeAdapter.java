/*
 * Binds a list of gift-code entries to list rows. Each row shows an icon loaded by Picasso, a name
 * and a short description in a shared font. Rows are recycled through a ViewHolder kept in the
 * row's tag, and every bind resets the placeholder, the texts and the click listener, so a reused
 * row carries nothing from its last item. Tapping a row copies the chosen entry's fields into
 * static fields of Variables and then starts ChangeAwardsActivity. If there is no connection, a
 * disconnect dialog is shown instead.
 */
package com.quanevex.giftcodeportal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.quanevex.giftcodeportal.ChangeAwardsActivity;
import com.quanevex.giftcodeportal.R;
import com.quanevex.giftcodeportal.bean.GiftCodeBean;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.util.Dialog;
import com.quanevex.giftcodeportal.util.Methods;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class GiftCodeAdapter extends ArrayAdapter<GiftCodeBean> {

	/**
	 * The entries are held here and not passed to the superclass, which therefore stores no items;
	 * getCount and getItem are overridden to read this list instead.
	 */
	private ArrayList<GiftCodeBean> arrDatas;
	private Context mContext;
	/**
	 * Used only to host the disconnect dialog; mContext loads the images and starts the next
	 * activity.
	 */
	private Activity mActivity;
	private LayoutInflater layoutInflater;

	public GiftCodeAdapter(Context context, int textViewResourceId,
			ArrayList<GiftCodeBean> pArrDatas, Activity pActivity) {
		super(context, textViewResourceId);
		this.arrDatas = pArrDatas;
		this.mContext = context;
		this.mActivity = pActivity;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrDatas.size();
	}

	@Override
	public GiftCodeBean getItem(int position) {
		return arrDatas.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final int pos = position;

		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once and cached in the tag; later binds take them back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_giftcode, parent, false);
			holder = new ViewHolder();
			holder.group_item_giftcode = (RelativeLayout) convertView.findViewById(R.id.group_item_giftcode);
			holder.iconItem = (ImageView) convertView.findViewById(R.id.icon_item);
			holder.nameItem = (TextView) convertView.findViewById(R.id.txtNameItem);
			holder.short_desc = (TextView) convertView.findViewById(R.id.txtShortDesc);
			holder.btnDownload = (RelativeLayout) convertView.findViewById(R.id.downloadItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ViewHolder itemHolder = holder;

		// The placeholder is set as the background on every bind, so a recycled row shows it until
		// the new icon is drawn over it; a failed load sets it again.
		holder.iconItem.setBackgroundResource(R.drawable.loading_with_label);
		String link = arrDatas.get(position).getIconUrl();

		// An empty URL skips loading and keeps the placeholder, clearing the recycled row's image and
		// any load still pending for it. The link is URL-decoded before loading, so "%2F" becomes "/".
		if (link.length() > 0) {
			try {
				Picasso.with(mContext)
						.load(URLDecoder.decode(link, "UTF-8"))
						.fit().into(holder.iconItem, new Callback() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
						itemHolder.iconItem.setBackgroundResource(R.drawable.loading_with_label);
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			Picasso.with(mContext).cancelRequest(holder.iconItem);
			holder.iconItem.setImageDrawable(null);
		}

		holder.nameItem.setText(arrDatas.get(position).getNameItem());
		holder.short_desc.setText(arrDatas.get(position).getShort_desc());
		holder.nameItem.setTypeface(Variables.objFontDax);
		holder.short_desc.setTypeface(Variables.objFontDax);
		// Each bind replaces the earlier listener, so a recycled row always acts on the position
		// it now shows.
		holder.group_item_giftcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Methods.checkInternet(mContext)) {
					GiftCodeBean giftCodeBean = arrDatas.get(pos);
					Variables.nameGameCurrent = giftCodeBean.getNameItem();
					Variables.linkGameCurrent = "https://play.google.com/store/apps/details?id=" + giftCodeBean.getPackageName();
					Variables.iconGameCurrent = giftCodeBean.getIconUrl();
					// The destination user value is produced by Methods.loadDecodedTextFromSDcode
					// from the entry's SD-card device ID and key.
					Variables.dest_user_current = Methods.loadDecodedTextFromSDcode(mContext, 
							giftCodeBean.getDeviceIDSdcard(), giftCodeBean.getDeviceIDKey());
					Variables.gcp_app_id_current = giftCodeBean.getGcp_appID();
					Intent ChangeAwards = new Intent(getContext(),
							ChangeAwardsActivity.class);
					// Started from mContext only after every Variables field above has been set.
					mContext.startActivity(ChangeAwards);
				} else {
					Dialog.showDialogDissConnect(mActivity);
				}
			}

		});

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout group_item_giftcode, btnDownload;
		ImageView iconItem;
		TextView nameItem, short_desc;
	}

}
