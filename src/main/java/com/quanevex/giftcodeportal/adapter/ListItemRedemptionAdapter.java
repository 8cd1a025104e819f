/*
 * Binds redemption items to list rows. Each row shows an icon, a name, a gold bonus and a status
 * label whose text and colour depend on the item's status. The row layout is picked from how many
 * items the list holds, and rows are recycled through a ViewHolder kept in the view's tag. A tap
 * recolours the row and is then handed to the listener registered by setOnItemTriTueClickListener,
 * along with the position, the category and the inner layout. Without a connection a disconnect
 * dialog is shown, and with no listener registered a tap does nothing.
 */
package com.quanevex.giftcodeportal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quanevex.giftcodeportal.R;
import com.quanevex.giftcodeportal.bean.ItemRedemptionBean;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.util.Dialog;
import com.quanevex.giftcodeportal.util.Methods;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ListItemRedemptionAdapter extends ArrayAdapter<ItemRedemptionBean> {
	
	private Context mContext;
	/**
	 * The superclass holds no items. getCount and getItem read this list, and getView reads its
	 * size to choose a layout.
	 */
	private ArrayList<ItemRedemptionBean> arrDatas;
	private LayoutInflater layoutInflater;
	/**
	 * Stays null until setOnItemTriTueClickListener is called; while it is null, row taps are
	 * ignored.
	 */
	private OnItemTriTueClickListener onItemTriTueListener;
	private Activity mActivity;
	
	public ListItemRedemptionAdapter(Context context, int textViewResourceId, ArrayList<ItemRedemptionBean> arrDatas, Activity pActivity) {
		super(context, textViewResourceId);
		mContext = context;
		this.arrDatas = arrDatas;
		this.mActivity = pActivity;
		layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return arrDatas.size();
	}
	
	@Override
	public ItemRedemptionBean getItem(int position) {
		return arrDatas.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int pos = position;
		
		if (convertView == null) {
			
			// The layout depends on the list size when a row is first inflated: three or more
			// items use item_redemption, two use item_redemption_2, and one uses
			// item_redemption_1. A recycled row keeps the layout it was inflated with.
			if (arrDatas.size() > 2) {
				convertView = layoutInflater.inflate(R.layout.item_redemption, parent, false);
			} else if (arrDatas.size() == 2) {
				convertView = layoutInflater.inflate(R.layout.item_redemption_2, parent, false);
			} else if (arrDatas.size() == 1) {
				convertView = layoutInflater.inflate(R.layout.item_redemption_1, parent, false);
			}
			
			holder = new ViewHolder();
			// Views are looked up and cached in the tag only when one of the layouts was inflated.
			if (convertView != null){
				holder.imgItem = (ImageView) convertView.findViewById(R.id.img);
				holder.txtNameGame = (TextView) convertView.findViewById(R.id.txtNameGame);
				holder.txtWeCoinGame = (TextView) convertView.findViewById(R.id.txtWeCoinGame);
				holder.txtStatusGame = (TextView) convertView.findViewById(R.id.txtStatusGame);
				holder.layoutStatusGame = (RelativeLayout) convertView.findViewById(R.id.layoutStatusGame);
				holder.layoutGameItem = (RelativeLayout) convertView.findViewById(R.id.group_item_game);
				holder.item_game = (RelativeLayout) convertView.findViewById(R.id.item_game);
				convertView.setTag(holder);
			}
		} else if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// All binding is skipped when no holder could be created or found.
		if (holder != null)	{
			
			// A line break and two spaces are appended to the name, so "Game" is set as "Game\n
			// ".
			holder.txtNameGame.setText(arrDatas.get(pos).getNameApp() + "\n  ");
			// The bonus is wrapped in fixed text, so 100 shows "+ 100 GOLD".
			holder.txtWeCoinGame.setText("+ " + arrDatas.get(pos).getAddtionGold() + " GOLD");
			
			String status = arrDatas.get(pos).getStatus();
			// Status "0" gets the download label and colour. "1" and "2" share the open-app label
			// and the yellow colour.
			if (status.equals("0")) {
				holder.txtStatusGame.setText("Tải và dùng");
				holder.layoutStatusGame.setBackgroundColor(mContext.getResources().getColor(R.color.color_download));
				
			} else if (status.equals("2")
					|| status.equals("1")) {
				holder.txtStatusGame.setText("Mở app");
				holder.layoutStatusGame.setBackgroundColor(mContext.getResources().getColor(R.color.color_yelow));
			}
			
			// The placeholder is set before loading, and an empty URL keeps it, clearing the recycled
			// row's image and any load still pending for it. The link is URL-decoded first.
			holder.imgItem.setBackgroundResource(R.drawable.loading_with_label);
			try {
				String link = arrDatas.get(pos).getIconUrl();
				if (link.length() > 0) {
					Picasso.with(mContext)
							.load(URLDecoder.decode(link, "UTF-8"))
							.fit().into(holder.imgItem);
				} else {
					Picasso.with(mContext).cancelRequest(holder.imgItem);
					holder.imgItem.setImageDrawable(null);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			holder.txtNameGame.setTypeface(Variables.objFontDax);
			holder.txtStatusGame.setTypeface(Variables.objFontUTMNeoSansIntell);
			holder.txtWeCoinGame.setTypeface(Variables.objFontDax);
			
			// The category is read at bind time and captured along with pos, so the listener gets
			// the values of the item this row showed when it was last bound.
			final int category = arrDatas.get(pos).getCategory();
			
			holder.layoutGameItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onItemTriTueListener != null)
					{
						if (Methods.checkInternet(mContext)) 
						{
							// The holder is taken from the clicked view's tag. Its item_game is
							// recoloured before the listener is called, so the listener receives
							// the layout already highlighted.
							ViewHolder holder = (ViewHolder) v.getTag();
							holder.item_game.setBackgroundColor(mContext.getResources().getColor(R.color.color_tab_2));
							onItemTriTueListener.onItemTriTueClick(pos, category, holder.item_game);
						}
						else
							Dialog.showDialogDissConnect(mActivity);
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Replaces any earlier listener; passing null turns row taps off.
	 */
	public void setOnItemTriTueClickListener(OnItemTriTueClickListener onItemTriTueClickListener){
		this.onItemTriTueListener = onItemTriTueClickListener;
	}
	
	/**
	 * Callback for row taps. It receives the row position, the item's category and the row's inner
	 * layout.
	 */
	public interface OnItemTriTueClickListener{
		public void onItemTriTueClick(int position, int category, RelativeLayout item_game);
	}
	
	
	private static class ViewHolder{
		ImageView imgItem;
		TextView txtNameGame, txtWeCoinGame, txtStatusGame;
		RelativeLayout layoutStatusGame;
		RelativeLayout layoutGameItem;
		RelativeLayout item_game;
		
	}

}
