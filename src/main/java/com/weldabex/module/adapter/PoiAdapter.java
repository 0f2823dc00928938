/*
 * Shows map search points in a RecyclerView, one row per PoiItem with its title and snippet. The
 * row whose title equals the selected title gets a check mark. The no-location title "不显示位置" is
 * drawn larger and in blue. Taps are forwarded through PoiItemClickListener to the
 * PoiClickListener set on the adapter, which is read when the tap happens.
 */
package com.weldabex.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.weldabex.module.R;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;

public class PoiAdapter extends RecyclerView.Adapter<PoiAdapter.PoiViewHolder> {
    private static final String TAG = "TBLAdapter";

    private Context context;

    private ArrayList<PoiItem> poiItems;
    PoiClickListener listener;
    /**
     * Defaults to the no-location title, so that row is checked until another title is selected.
     */
    private String selectedTitle = "不显示位置";
    private PoiResult poiResult;
    private PoiSearch poiSearch;


    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(PoiViewHolder poiViewHolder, int position) {
        bindPoiItem(poiViewHolder, position);
    }

    public void setSelectedTitle(String title) {
        // A null or empty title falls back to the no-location default. The list is not refreshed
        // here, so the check marks move only when rows are bound again.
        if (StringUtils.isNullOrEmpty(title)) {
            selectedTitle = "不显示位置";
        } else {
            selectedTitle = title;
        }
    }

    public PoiAdapter(Context context, ArrayList<PoiItem> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
    }


    /**
     * <p>
     * 方法描述：build item ViewHolder, contains UI object
     */
    public PoiViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflated without a parent, so the layout parameters on the item's root in the XML are
        // not applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.tb_location_item, null, false);
        PoiViewHolder poiViewHolder = new PoiViewHolder(itemView);
        return poiViewHolder;

    }


    public class PoiViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        TextView nameText;
        TextView addressText;
        ImageView checkIcon;

        public PoiViewHolder(View itemView) {
            super(itemView);
            rowView = itemView.findViewById(R.id.parent);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check_poi);
        }
    }

    /**
     * <p>
     * 方法描述：binding data to view holder UI
     */
    public void bindPoiItem(PoiViewHolder viewHolder, int position) {
        final PoiItem poiItem = poiItems.get(position);
        String itemTitle = poiItem.getTitle();
        String itemAddress = poiItem.getSnippet();
        viewHolder.nameText.setText(itemTitle);

        // Only an exactly empty snippet is hidden. INVISIBLE keeps its space, so rows with and
        // without an address take the same room.
        if ("".equals(itemAddress)) {
            viewHolder.addressText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.addressText.setText(itemAddress);
            viewHolder.addressText.setVisibility(View.VISIBLE);
        }

        // The no-location entry is matched by its literal title and drawn at 16 instead of 14, in
        // blue rather than black.
        if (itemTitle.equals("不显示位置")) {
            viewHolder.nameText.setTextSize(16);
            viewHolder.nameText
                    .setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            viewHolder.nameText.setTextSize(14);
            viewHolder.nameText
                    .setTextColor(context.getResources().getColor(R.color.black));
        }

        // Only rows whose title equals selectedTitle show the check. Two points with the same
        // title would both be checked.
        if (selectedTitle.equals(itemTitle)) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkIcon.setVisibility(View.INVISIBLE);
        }
        viewHolder.rowView.setOnClickListener(new PoiItemClickListener(this, poiItem));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter instead of failing.
        if (poiItems == null) {
            return 0;
        } else {
            return poiItems.size();
        }
    }


    /**
     * <p>
     * 方法描述：POI接口
     */
    public interface PoiClickListener {
        /**
         * Receives the PoiItem of the tapped row.
         */
        public void onPoiClick(PoiItem selectedPoi);
    }


    public void setOnPoiClickListener(PoiClickListener listener) {
        this.listener = listener;
    }
}
