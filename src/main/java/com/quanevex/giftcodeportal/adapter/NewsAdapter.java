/*
 * Feeds a list of NewsBean items to an Android list view, one row per item showing a title, a time
 * and a cover image. getView inflates the item_news layout only when no recycled row is offered,
 * keeps the row's three views in a ViewHolder stored as the view tag, and binds them again for
 * each position. The cover goes through Picasso into the row's image view, and both text views
 * take their fonts from shared Variables fields every time a row is bound.
 */
package com.quanevex.giftcodeportal.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quanevex.giftcodeportal.ImageLoader.ImageLoader;
import com.quanevex.giftcodeportal.R;
import com.quanevex.giftcodeportal.bean.NewsBean;
import com.quanevex.giftcodeportal.config.Variables;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    /**
     * Held by reference and never copied, so getCount, getItem and getView read its current size
     * and items on each call.
     */
    private ArrayList<NewsBean> inforlist;

    private Context context;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    public NewsAdapter(Context context, ArrayList<NewsBean> inforlist) {
        this.context = context;
        this.inforlist = inforlist;
        imageLoader = new ImageLoader(context);
    }

    public int getCount() {
        return inforlist.size() > 0 ? inforlist.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("position","==== " + position);
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated with attachToRoot
        // false, letting the list add it itself; the holder is then stored as the tag so later
        // reuse skips the findViewById lookups.
        if (convertView == null) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_news, parent, false);
            holder = new ViewHolder();
            holder.imvNews = (ImageView) convertView.findViewById(R.id.imvNews);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row still shows the previous item's text and image, so every field is set
        // again here for the new position.
        holder.tvTitle.setText(inforlist.get(position).getTitle());
        holder.tvTime.setText(inforlist.get(position).getTime());
        //get image
        try {
            Picasso.with(context).load(inforlist.get(position).getCover()).into(holder.imvNews);
        } catch (Exception e) {
            // An empty cover address: the recycled row drops the previous item's image and load.
            Picasso.with(context).cancelRequest(holder.imvNews);
            holder.imvNews.setImageDrawable(null);
        }
        // Fonts are set on each bind, so a row reused from elsewhere cannot keep another typeface.
        holder.tvTitle.setTypeface(Variables.objFontDaxBold);
        holder.tvTime.setTypeface(Variables.objFontDax);
        return convertView;
    }

    @Override
    public NewsBean getItem(int position) {
        return inforlist.get(position);
    }

    /**
     * Static, so it keeps no reference to the adapter; it only caches the views found when the row
     * was first inflated.
     */
    static class ViewHolder {
        ImageView imvNews;
        TextView tvTitle, tvTime;
    }
}
