/*
 * Binds a list of Gift records to rows that show an animated image, a name and a price, reusing
 * rows through a ViewHolder kept as the view tag. When showCount is set, each row also shows a
 * count derived from the shared multiplier and the gift's charm value, and its price is scaled by
 * that count.
 */
package com.weldabex.module.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.database.greendao.Gift;
import com.weldabex.module.R;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class GiftListAdapter extends BaseAdapter {
	
    private Context context;

    private List<Gift> items = new ArrayList<Gift>();
    /**
     * Shared by every row, and read only when showCount is true, where it is the first operand of
     * each gift's count.
     */
    private int multiplier = 1;
    private boolean showCount = false;
    public GiftListAdapter(Context context, boolean showCount, int multiplier, List<Gift> items) {
        this.context = context;
        this.showCount = showCount;
        this.multiplier = multiplier;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getGiftAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder saved by setTag, so every convertView passed in must carry a ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gifts_adapter, null);
            holder.gifImage = (GifImageView) convertView.findViewById(R.id.ivGifImage);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvGiftName);
            holder.countView = (TextView) convertView.findViewById(R.id.tvGiftCount);
            holder.constView = (ImageView) convertView.findViewById(R.id.ivConst);
            holder.costView = (TextView) convertView.findViewById(R.id.tvGiftCost);
            holder.hotView = (ImageView) convertView.findViewById(R.id.ivHotGift);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        Gift gift = items.get(position);
        // A null entry leaves the row untouched, so a recycled view keeps the previous gift's
        // contents.
        if (gift != null) {
            
            ChatImageLogic.showGifFromAsset(context, gift.getImagePath(), holder.gifImage);
            holder.nameView.setText(gift.getName());
            // The cost is the per-unit price here.
            int divisor = gift.getCost(), cost;
            if (showCount){
                int level = gift.getCharmValues();
                // The count comes from NumberUtil.ceilDivide on the multiplier and the charm
                // value, and the row cost multiplies that count by the unit price.
                int count = NumberUtil.ceilDivide(multiplier, level);
                cost = NumberUtil.multiply(count, divisor);
                holder.countView.setText("x" + count);
                // 0 and 8 are Android's View.VISIBLE and View.GONE values.
                holder.countView.setVisibility(0);
            } else {
                cost = divisor;
                holder.countView.setVisibility(8);
            }
            
            String _pc = null;
            // A cost of exactly 10000 gets a fixed label, and every other amount goes through
            // NumberUtil.formatGold.
            if (cost == 10000) {
                _pc = "1万乐豆";
            } else {
                _pc = NumberUtil.formatGold(context, cost);
            }
            holder.costView.setText(_pc);
            // The hot marker is hidden for every gift.
            holder.hotView.setVisibility(8);
            
        }
        return convertView;
    }

    private static class ViewHolder {
    	GifImageView gifImage;
        TextView nameView, countView, costView; 
        ImageView constView, hotView;
    }
    
    public Gift getGiftAt(int position) {
        return items.get(position);
    }
	 
}
