/*
 * Binds exchange-history entries to list rows. Each row shows an icon, a title, an optional
 * description, an optional gift code, a gold amount and a time. Rows are recycled through a
 * ViewHolder kept in the view's tag, and each bind sets every text and visibility again, so
 * nothing from the row's previous entry remains. The icon is loaded by Picasso over a placeholder
 * background. The title and gift code use the bold font and the other texts use the regular one.
 */
package com.quanevex.giftcodeportal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.quanevex.giftcodeportal.R;
import com.quanevex.giftcodeportal.bean.HistoryExchangeBean;
import com.quanevex.giftcodeportal.config.Variables;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class HistoryExchangeAdapter extends ArrayAdapter<HistoryExchangeBean>
{
	/**
	 * The superclass is given no items, so getCount and getItem are overridden to read this list.
	 */
	private ArrayList<HistoryExchangeBean> arrDatas;
	private Context mContext;
	private LayoutInflater layoutInflater;
	
	public HistoryExchangeAdapter(Context context, int textViewResourceId, ArrayList<HistoryExchangeBean> pArrDatas)
	{
		super(context, textViewResourceId);
		arrDatas = pArrDatas;
		mContext = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return arrDatas.size();
	}
	
	@Override
	public HistoryExchangeBean getItem(int position)
	{
		return arrDatas.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		final int pos = position;
		// Views are looked up only when a new row is inflated, and they are cached in its tag for
		// reuse.
		if(convertView==null)
		{
			convertView = layoutInflater.inflate(R.layout.item_history_exchange, parent, false);
			holder = new ViewHolder();
			holder.iconItem = (ImageView) convertView.findViewById(R.id.icon_history_exchange);
			holder.titleItem = (TextView) convertView.findViewById(R.id.txtTitleHistoryExchange);
			holder.descItem = (TextView) convertView.findViewById(R.id.txtDescHistoryExchange);
			holder.giftcodeFix = (TextView) convertView.findViewById(R.id.txtGiftCodeHistoryExchangeFix);
			holder.giftcode = (TextView) convertView.findViewById(R.id.txtGiftCodeHistoryExchange);
			holder.changeGoldItem = (TextView) convertView.findViewById(R.id.txtChangeHistoryExchange);
			holder.timeItem = (TextView) convertView.findViewById(R.id.txtTimeHistoryExchange);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder itemHolder = holder;
		// Set on every bind, so a recycled row shows the placeholder until the new icon arrives.
		holder.iconItem.setBackgroundResource(R.drawable.loading_with_label);
		String link = arrDatas.get(pos).getUrlIcon();
		
		// An empty URL leaves the placeholder alone, clearing the recycled row's image and any load
		// still pending for it. The link is URL-decoded before loading, and a failed load puts the
		// placeholder back.
		if (link.length() > 0)
		{
			try
			{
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
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Picasso.with(mContext).cancelRequest(holder.iconItem);
			holder.iconItem.setImageDrawable(null);
		}
		
		holder.titleItem.setText(arrDatas.get(pos).getTitle());
		// An empty description hides its view with GONE, so it takes no space instead of leaving a
		// blank line.
		if (!arrDatas.get(pos).getDesc().equals(""))
		{
			holder.descItem.setVisibility(View.VISIBLE);
			holder.descItem.setText(arrDatas.get(pos).getDesc());
		}
		else
		{
			holder.descItem.setVisibility(View.GONE);
		}
		
		String sGC = arrDatas.get(pos).getGiftCode();
		// The label and the code are shown or hidden together. A null code, or one made only of
		// spaces such as "  " (which trims to length 0), hides both.
		if(null != sGC && sGC.trim().length() > 0)
		{
			holder.giftcode.setVisibility(View.VISIBLE);
			holder.giftcodeFix.setVisibility(View.VISIBLE);
			holder.giftcodeFix.setText("GIFTCODE: ");
			// The code is shown untrimmed, exactly as the entry holds it.
			holder.giftcode.setText(sGC);
		}
		else
		{
			holder.giftcodeFix.setVisibility(View.GONE);
			holder.giftcode.setVisibility(View.GONE);
		}
		// The gold value is appended to a fixed prefix, so a value of 50 shows "GOLD: 50".
		holder.changeGoldItem.setText("GOLD: " + arrDatas.get(pos).getChangeGold());
		holder.timeItem.setText(arrDatas.get(pos).getUpdateTime());
		
		// Typefaces come from shared static fields in Variables and are reapplied on each bind.
		holder.titleItem.setTypeface(Variables.objFontDaxBold);
		holder.descItem.setTypeface(Variables.objFontDax);
		holder.giftcode.setTypeface(Variables.objFontDaxBold);
		holder.changeGoldItem.setTypeface(Variables.objFontDax);
		holder.timeItem.setTypeface(Variables.objFontDax);
		
		return convertView;
	}
	
	static class ViewHolder
	{
		ImageView iconItem;
		TextView titleItem, descItem, changeGoldItem, timeItem, giftcode, giftcodeFix;
	}

}
