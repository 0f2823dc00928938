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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.adapter2.ViewHolderUtil;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;

/**
 * Two-column room grid: a header row at position 0 (empty when there is no header view), one cell
 * per room, and a footer row at the end. Position n is room n - 1.
 */
public class HallAdapter extends RecyclerView.Adapter<HallAdapter.HallViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CELL = 2;
    public static final int TYPE_FOOTER = 3;
    private final String tag = this.getClass().getSimpleName();

    private Context context;
    private ArrayList<RoomInfo> rooms = new ArrayList<RoomInfo>();


    private DisplayImageOptions displayOptions;
    HallClickListener roomClickListener;
    HallInter hallInter;
    private boolean loadMore;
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

        if (isHeaderPosition(position)) {
            type = TYPE_HEADER;
        } else if (position > rooms.size()) {
            type = TYPE_FOOTER;
        } else {
            type = TYPE_CELL;
        }
        return type;
    }

    public HallAdapter(Context context, View headerView, ArrayList<RoomInfo> rooms) {
        super();
        this.headerView = headerView;
        this.rooms = rooms;
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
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

        // The header and the footer take one position each.
        return this.rooms.size() + 2;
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

        if (viewType == TYPE_HEADER && headerView != null) {
            viewHolder = new HallViewHolder(headerView);
        } else if (viewType != TYPE_CELL) {
            viewHolder = new HallViewHolder(new View(viewGroup.getContext()));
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
        // Header and footer rows are skipped; position 3 reads rooms[2].
        if (getItemViewType(position) == TYPE_CELL) {
            int dataPosition = position - 1;

            final RoomInfo roomInfo = rooms.get(dataPosition);
            viewHolder.itemView.setLayoutParams(itemLayoutParams);
            // The image is cleared and tagged with this room's URL before loading, so the callback
            // can ignore results meant for an earlier row. A blank URL leaves the image empty.
            viewHolder.bgImage.setImageBitmap(null);
            viewHolder.bgImage.setTag(roomInfo.getLogoUrl());

            if (StringUtils.isNotBlank(roomInfo.getLogoUrl())) {
                ImageLoader.getInstance().displayImage(roomInfo.getLogoUrl(), viewHolder.bgImage, displayOptions, new HallImageListener(this));
            }
            viewHolder.countText.setText(roomInfo.getCurrentUser() + "人");
            viewHolder.nameText.setText(roomInfo.getRoomName());

            viewHolder.itemView.setOnClickListener(new HallItemClickListener(this, roomInfo, position));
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

    /**
     * Told the view and adapter position of a tapped room.
     */
    public interface HallInter {
        void hallOnClick(View view, int position);
    }

    public void setHallInter(HallInter hallInter) {
        this.hallInter = hallInter;
    }

    /**
     * True while a next page is being loaded into the footer.
     */
    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * The header and the footer span the whole row.
     */
    public boolean isFullSpan(int position) {
        return getItemViewType(position) != TYPE_CELL;
    }

}
