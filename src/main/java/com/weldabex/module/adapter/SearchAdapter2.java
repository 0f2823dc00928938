/*
 * Adapts Contact search results into rows showing the site image, nickname, a level and the
 * profile's real name. addItem and addAll append to the shared list and refresh the view, while
 * clear empties it without refreshing. getView reads contact.getProfile() with no null check, so
 * every contact shown needs a profile.
 */
package com.weldabex.module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.adapter2.ViewHolderUtil;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<Contact> items;
    private DisplayImageOptions imageOptions;

    public SearchAdapter2(Context context, ArrayList<Contact> items) {
        this.context = context;
        this.items = items;

        imageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.site_port_lele_logo)
		.showImageOnLoading(R.drawable.site_port_lele_logo)//设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.site_port_lele_logo)//设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 设置图片可以旋转
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();
    }

    /**
     * A null item or a null list is ignored, with no refresh.
     */
    public void addItem(Contact item){
        if(item!=null && items!=null){
            items.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * The parameter hides the field, so this.items is the adapter's list and items is the incoming
     * one.
     */
    public void addAll(List<Contact> items){
        if(items!=null && this.items!=null){
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the add methods, this does not call notifyDataSetChanged.
     */
    public void clear(){
        if(items!=null){
            items.clear();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Contact contact = items.get(position);
        UserProfile profile = contact.getProfile();
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.public_search_item, null, false);
        }
        
        ImageView iv_head_search_item = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.iv_head_search_item);
        ImageLoader.getInstance().displayImage(contact.getSiteImageUrl(), iv_head_search_item, imageOptions);
        
        TextView tv_name_search_item = (TextView) ViewHolderUtil.findViewCached(convertView,
                R.id.tv_name_search_item);
        tv_name_search_item.setText(contact.getNickname());

        TextView tv_level_search_item = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_level_search_item);
        // The level is "Lv" followed by the profile's age value, e.g. 5 gives "Lv5".
        tv_level_search_item.setText("Lv"+profile.getAge());

        TextView tv_notice_search_item = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_notice_search_item);
        tv_notice_search_item.setText(profile.getRealName());
        
        return convertView;
    }

}
