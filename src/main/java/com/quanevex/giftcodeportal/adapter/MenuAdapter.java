/*
 * Binds menu entries to list rows. Each row shows an icon drawable taken from the entry's resource
 * ID and the entry's name in a typeface passed to the constructor. Rows are recycled through a
 * ViewHolder kept in the view's tag, and getView reads entries through the overridden getItem.
 */
package com.quanevex.giftcodeportal.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevex.giftcodeportal.R;
import com.quanevex.giftcodeportal.bean.MenuBean;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<MenuBean>{

    private LayoutInflater mLayoutInflater ;
    /**
     * The superclass holds no items, so getCount and getItem are overridden to read this list.
     */
    private ArrayList<MenuBean> arrData;
    /**
     * Applied to every row's name text on each bind.
     */
    private Typeface mTypeface;

    public MenuAdapter(Context context, int textViewResourceId, ArrayList<MenuBean> arrData, Typeface pTypeface) {
        super(context, textViewResourceId);
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrData = arrData;
        this.mTypeface = pTypeface;

    }

    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public MenuBean getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are looked up once per inflated row and cached in its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_menu,  parent, false);
            holder = new ViewHolder();
            holder.layoutItem = (RelativeLayout) convertView.findViewById(R.id.layoutItem);
            holder.iconItem = (ImageView) convertView.findViewById(R.id.iconItem);
            holder.txtNameItem = (TextView) convertView.findViewById(R.id.txtItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The entry's resource ID becomes the background of the icon view, not its image, so it
        // must name a drawable resource.
        holder.iconItem.setBackgroundResource(getItem(position).getIDICon());
        holder.txtNameItem.setText(getItem(position).getNameItemMenu());
        holder.txtNameItem.setTypeface(mTypeface);

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout layoutItem;
        ImageView iconItem;
        TextView txtNameItem;
    }
}
