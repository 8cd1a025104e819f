/*
 * Binds gold-history entries to list rows. Each row shows an icon, a title, an optional
 * description, a gold amount and a time. The icon is chosen from the entry's app ID: some fixed
 * IDs map to bundled drawables, any other non-empty ID loads the entry's icon URL with Picasso,
 * and an empty ID shows the app's own icon. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.quanevex.giftcodeportal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quanevex.giftcodeportal.R;
import com.quanevex.giftcodeportal.bean.HistoryGoldBean;
import com.quanevex.giftcodeportal.config.Variables;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class HistoryGoldAdapter extends ArrayAdapter<HistoryGoldBean>
{
	/**
	 * The superclass holds no items, so getCount and getItem are overridden to read this list.
	 */
	private ArrayList<HistoryGoldBean> arrDatas;
	private Context mContext;
	private LayoutInflater layoutInflater;
	
	public HistoryGoldAdapter(Context context, int textViewResourceId, ArrayList<HistoryGoldBean> pArrDatas)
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
	public HistoryGoldBean getItem(int position)
	{
		return arrDatas.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		final int pos = position;
		// Views are looked up once per inflated row and cached in its tag.
		if(convertView==null)
		{
			convertView = layoutInflater.inflate(R.layout.item_history_gold, parent, false);
			holder = new ViewHolder();
			holder.iconItem = (ImageView) convertView.findViewById(R.id.icon_history_gold);
			holder.titleItem = (TextView) convertView.findViewById(R.id.txtTitleHistoryGold);
			holder.descItem = (TextView) convertView.findViewById(R.id.txtDescHistoryGold);
			holder.changeGoldItem = (TextView) convertView.findViewById(R.id.txtChangeHistoryGold);
			holder.timeItem = (TextView) convertView.findViewById(R.id.txtTimeHistoryGold);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// IDs are compared as strings, so "012" matches none of the fixed cases and falls through
		// to the URL branch.
		String GcpAppID = arrDatas.get(pos).getGcpAppID();
		if(GcpAppID.equals("11"))
		{
			// the icon is left unchanged for this type
		}
		else if(GcpAppID.equals("12"))
		{
			holder.iconItem.setImageResource(R.drawable.ic_everyday);
		}
		else if(GcpAppID.equals("15") || GcpAppID.equals("16"))
		{
			holder.iconItem.setImageResource(R.drawable.ic_invite_friend);
		}
		else if(GcpAppID.equals("17"))
		{
			holder.iconItem.setImageResource(R.drawable.ic_other_gift);
		}
		else
		{
			// "11" and "12" were already caught by earlier branches, so this test only separates a
			// non-empty ID, which loads its URL, from an empty one, which gets the bundled app
			// icon.
			if(GcpAppID.length()> 0 && !GcpAppID.equals("11") && !GcpAppID.equals("12"))	//Lấy từ server
			{
				String link = arrDatas.get(pos).getUrlIcon();
				// No placeholder is set in this adapter, so an empty link clears the image the
				// recycled row holds, and any load still pending for it.
				if (link.length() > 0)
				{
					try
					{
						// Loaded with no placeholder or error callback.
						Picasso.with(mContext).load(URLDecoder.decode(link, "UTF-8")).fit().into(holder.iconItem);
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
			}
			else
			{
				holder.iconItem.setImageResource(R.drawable.icon);
			}
		}
		
		holder.titleItem.setText(arrDatas.get(pos).getTitle());
		// An empty description hides its view with GONE, so it takes no space.
		if (!arrDatas.get(pos).getDesc().equals(""))
		{
			holder.descItem.setVisibility(View.VISIBLE);
			holder.descItem.setText(arrDatas.get(pos).getDesc());
		}
		else
		{
			holder.descItem.setVisibility(View.GONE);
		}
		// The gold value is appended to a fixed prefix, so a value of 20 shows "GOLD: 20".
		holder.changeGoldItem.setText("GOLD: " + arrDatas.get(pos).getChangeGold());
		holder.timeItem.setText(arrDatas.get(pos).getUpdateTime());
		
		// Typefaces come from shared static fields in Variables and are reapplied on each bind.
		holder.titleItem.setTypeface(Variables.objFontDaxBold);
		holder.descItem.setTypeface(Variables.objFontDax);
		holder.changeGoldItem.setTypeface(Variables.objFontDax);
		holder.timeItem.setTypeface(Variables.objFontDax);
		
		return convertView;
	}
	
	static class ViewHolder
	{
		ImageView iconItem;
		TextView titleItem, descItem, changeGoldItem, timeItem;
	}

}
