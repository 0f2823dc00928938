/*
 * Grid adapter for the users listed under a post, showing at most 8 avatars. Each cell is inflated
 * anew, sized to a square of the width given at construction, and loaded through ImageLoader from
 * a URL built from the user's uin and custom face. updateHeads copies a new list into the held
 * one.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.utils.text.ApiRequests;

import java.util.List;

/**
 * 顶贴列表
 */
public class HeadGridAdapter extends BaseAdapter {

    private Context context;
    private LinearLayout.LayoutParams itemParams;
    private List<SuperBaseInfo> heads;

    public HeadGridAdapter(Context context, int itemWidth, List<SuperBaseInfo> heads) {
        this.context = context;
        // One shared params object makes every cell itemWidth by itemWidth pixels.
        itemParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        this.heads = heads;
    }

    @Override
    public int getCount() {
        // Caps the count at 8; e.g. 12 users give 8 cells, and the rest are never bound.
        return heads.size() <= 8 ? heads.size() : 8;
    }

    @Override
    public Object getItem(int position) {
        return heads.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HeadHolder holder = new HeadHolder();
        // The recycled view argument is ignored, so each call inflates a fresh cell.
        view = LayoutInflater.from(context).inflate(R.layout.ding_head_item, null);
        holder.avatarView = (ImageView) view.findViewById(R.id.head);
        holder.avatarView.setLayoutParams(itemParams);
        view.setTag(view);
        SuperBaseInfo thisHead = heads.get(position);
        String url = ApiRequests.getAvatarUrl(thisHead.getUin(), thisHead.getCustomFace());
        holder.avatarView.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(url, holder.avatarView, imageOptions);
        return view;
    }

    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_lele_portrait)
            .showImageOnFail(R.drawable.default_lele_portrait).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();

    private class HeadHolder {
        ImageView avatarView;
    }

    /**
     * 顶贴列表更新
     */
    public void updateHeads(List<SuperBaseInfo> heads) {
        // Copies only when handed a different list, since clearing the same instance would empty
        // it before addAll. The held list is the one passed at construction, so it is changed in
        // place, and nothing is notified here.
        if (this.heads != heads) {
            this.heads.clear();
            this.heads.addAll(heads);
        }
    }
}
