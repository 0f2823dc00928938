/*
 * Lists search results in a RecyclerView, one row per Contact, with its site image, nickname, a
 * level label and the real name from its profile. Binding attaches a SearchItemClickListener to
 * each row, which passes the row's Contact to the adapter's SearchClickListener when it is tapped.
 * The listener is read at tap time, so it can be set after the rows are bound.
 */
package com.weldabex.module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    private Context context;
    private ArrayList<Contact> users;


    private DisplayImageOptions displayOptions;
    SearchClickListener listener;

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createSearchViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder searchViewHolder, int position) {
        bindUser(searchViewHolder, position);
    }

    public SearchAdapter(Context context, ArrayList<Contact> users) {
        this.context = context;
        this.users = users;
        // Uses the site logo both while the avatar loads and when loading fails, and caches images
        // in memory and on disk in RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.site_port_lele_logo)
                .showImageOnFail(R.drawable.site_port_lele_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView nameText;
        TextView levelText;
        TextView noticeText;

        public SearchViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head_search_item);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_search_item);
            levelText = (TextView) itemView.findViewById(R.id.tv_level_search_item);
            noticeText = (TextView) itemView.findViewById(R.id.tv_notice_search_item);
        }
    }

    /**
     * <p>
     * 方法描述：build item ViewHolder, contains UI object
     */
    public SearchViewHolder createSearchViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflated with the parent's context but without a parent, so the root's layout parameters
        // from the XML are not applied.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.public_search_item, null, false);
        SearchViewHolder searchViewHolder = new SearchViewHolder(itemView);
        return searchViewHolder;

    }

    /**
     * <p>
     * 方法描述：binding view and data
     */
    public void bindUser(SearchViewHolder viewHolder, int position) {
        final Contact user = users.get(position);
        // Each contact must carry a profile, because its age and real name are read
        // unconditionally below.
        final UserProfile userProfile = user.getProfile();
        ImageLoader.getInstance().displayImage(user.getSiteImageUrl(), viewHolder.avatar, displayOptions);
        viewHolder.nameText.setText(user.getNickname());
        // The level label is "Lv" followed by the profile age, e.g. age 5 shows Lv5.
        viewHolder.levelText.setText("Lv" + userProfile.getAge());
        viewHolder.noticeText.setText(userProfile.getRealName());

        viewHolder.itemView.setOnClickListener(new SearchItemClickListener(this, user));
    }

    @Override
    public int getItemCount() {


        // The list given to the constructor must not be null, because its size is read directly.
        return this.users.size();

    }

    /**
     * <p>
     * 方法描述：Listener for various of click event
     */
    public interface SearchClickListener {
        /**
         * onClick receives the tapped row's Contact.
         */
        public void onClick(Contact user);

        public void onLongClick(Contact user);

    }


    public void setOnUserClickListener(SearchClickListener listener) {
        this.listener = listener;
    }


}
