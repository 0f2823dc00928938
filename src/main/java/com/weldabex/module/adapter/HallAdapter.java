package com.weldabex.module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.image.loader.DefaultImageLoader;
import com.weldabex.image.loader.DisplayOptions;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.adapter2.ViewHolderUtil;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;

/**
 * Two-column room grid with an optional header view at position 0.
 */
public class HallAdapter extends RecyclerView.Adapter<HallAdapter.HallViewHolder> {
    private final int TYPE_HEADER = 1;
    private final int TYPE_ROOM = 2;
    private final String tag = this.getClass().getSimpleName();

    private Context context;
    private ArrayList<RoomInfo> rooms = new ArrayList<RoomInfo>();


    private DisplayOptions displayOptions;
    HallClickListener roomClickListener;
    private View headerView;

    private AbsListView.LayoutParams itemLayoutParams;

    private ViewHolderUtil helper;

    @Override
    public HallViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHallViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(HallViewHolder hallViewHolder, int position) {
        bindRoom(hallViewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;

        // Position 0 is a header only when headerView is set; otherwise it is a room.
        if (isHeaderPosition(position) && headerView != null) {
            type = TYPE_HEADER;

        } else {
            type = TYPE_ROOM;

        }
        return type;
    }

    public HallAdapter(Context context, View headerView, ArrayList<RoomInfo> rooms) {
        super();
        this.headerView = headerView;
        this.rooms = rooms;
        this.context = context;
        displayOptions = new DisplayOptions.DisplayOptionsBuilder().cacheInMemory(true)
                .cacheOnDisk(true).considerExif(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        //set the item layout params
        int spaceInPX = DensityUtil.dpToPx(context, 4);
        // Two columns share the width minus a 4dp gap, and height is 60% of width. For example,
        // width 1080 with a 12px gap gives (1080-12)/2 = 534, and height 534*0.6 = 320.4,
        // truncated to 320.
        int itemWidth = (MainActivity.screenWidth - spaceInPX) / 2;
        double height = itemWidth * 0.6;
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, (int) height);

        this.helper = new ViewHolderUtil();
    }


    @Override
    public int getItemCount() {

        // One extra position holds the header.
        if (headerView == null) {
            return this.rooms.size();
        } else {
            return this.rooms.size() + 1;
        }
    }


    /**
     * <p>
     * 方法描述：don't bind view holder to header position
     */
    public boolean isHeaderPosition(int position) {
        // Checks only the index. Callers must also check headerView.
        if (position == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * <p>
     * 方法描述：build view holder for determine the room item or header view
     */
    public HallViewHolder createHallViewHolder(ViewGroup viewGroup, int viewType) {
        HallViewHolder viewHolder;

        if (viewType == TYPE_HEADER) {
            viewHolder = new HallViewHolder(headerView);
        } else {
            final View hallItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.public_the_hall_item,
                    viewGroup, false);
            viewHolder = new HallViewHolder(hallItem);
        }
        return viewHolder;
    }


    class HallViewHolder extends RecyclerView.ViewHolder {


        ImageView bgImage;
        TextView countText;
        TextView nameText;


        public HallViewHolder(View itemView) {
            super(itemView);
            bgImage = (ImageView) itemView.findViewById(R.id.idv_bg_the_hall);
            countText = (TextView) itemView.findViewById(R.id.tv_num_the_hall_item);
            nameText = (TextView) itemView.findViewById(R.id.tv_room_name);
        }
    }


    /**
     * <p>
     * 方法描述：binding view and data, just for room item
     */
    public void bindRoom(HallViewHolder viewHolder, int position) {
        // Header rows are skipped. With a header, data indices shift down by one; for example,
        // position 3 reads rooms[2].
        if (!isHeaderPosition(position) || headerView == null) {
            int dataPosition;
            if (headerView != null) {
                dataPosition = position - 1;
            } else {
                dataPosition = position;
            }

            final RoomInfo roomInfo = rooms.get(dataPosition);
            viewHolder.itemView.setLayoutParams(itemLayoutParams);
            // The image is cleared and tagged with this room's URL before loading, so the callback
            // can ignore results meant for an earlier row. A blank URL leaves the image empty.
            viewHolder.bgImage.setImageBitmap(null);
            viewHolder.bgImage.setTag(roomInfo.getLogoUrl());

            if (StringUtils.isNotBlank(roomInfo.getLogoUrl())) {
                DefaultImageLoader.getInstance().displayImage(roomInfo.getLogoUrl(), viewHolder.bgImage, displayOptions, new HallImageListener(this));
            }
            viewHolder.countText.setText(roomInfo.getCurrentUser() + "人");
            viewHolder.nameText.setText(roomInfo.getRoomName());

            viewHolder.itemView.setOnClickListener(new HallItemClickListener(this, roomInfo));
        }
    }


    /**
     * <p>
     * 方法描述：Listener for various of click event
     */
    public interface HallClickListener {
        public void onRoomClick(RoomInfo room);

    }


    public void setOnRoomClickListener(HallClickListener listener) {
        this.roomClickListener = listener;
    }

}
