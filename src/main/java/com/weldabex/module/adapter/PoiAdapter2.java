/*
 * Adapts map POI search results into rows showing the title, the address snippet and a check mark.
 * The check mark appears where the title matches selectedTitle. selectedTitle starts as the fixed
 * "hide location" text, and setSelectedTitle falls back to that text for null or empty input. The
 * row whose title equals that text is drawn larger and in blue. setSelectedTitle does not refresh
 * the list itself.
 */
package com.weldabex.module.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.weldabex.module.R;
import com.weldabex.module.adapter2.ViewHolderUtil;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;

public class PoiAdapter2 extends BaseAdapter {
    private static final String TAG = "TuiBoLocationAdapter";
    private Context context;
    private ArrayList<PoiItem> items;
    private PoiResult poiResult;// poi返回的结果
    private PoiSearch poiSearch;
    private String selectedTitle = "不显示位置";

    public PoiAdapter2(Context context, ArrayList<PoiItem> items) {
        this.context = context;
        this.items = items;
    }
    
    public void setSelectedTitle(String title){
    	this.selectedTitle = StringUtils.isNullOrEmpty(title) ? "不显示位置" : title;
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

    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiItem item = items.get(position);
        String title = item.getTitle();
        String addressSanippe = item.getSnippet();
        if(convertView==null){
            // Rows are inflated without a parent, and their child views are looked up through
            // ViewHolderUtil.findViewCached.
            convertView=LayoutInflater.from(context).inflate(R.layout.tb_location_item, null, false);
        }
        
        TextView tv_name = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_name);
        tv_name.setText(title);

        TextView tv_address = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_address);
        // Only an exactly empty snippet hides the address. INVISIBLE keeps the space it takes, so
        // every row has the same height.
        if("".equals(addressSanippe)){
        	tv_address.setVisibility(View.INVISIBLE);
        }else{
            tv_address.setText(addressSanippe);
            tv_address.setVisibility(View.VISIBLE);
        }
        ImageView iv_check_poi = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.iv_check_poi);
        
		// Text size and colour are set in both branches, so a recycled row never keeps the other
		// style.
		if (title.equals("不显示位置")) {

			tv_name.setTextSize(16);
			tv_name.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			tv_name.setTextSize(14);
			tv_name.setTextColor(context.getResources().getColor(R.color.black));
		}
        
		// Matching is by title text, so every row whose title equals selectedTitle shows the check
		// mark.
		if(selectedTitle.equals(title)){
			iv_check_poi.setVisibility(android.view.View.VISIBLE);
		}else{
			iv_check_poi.setVisibility(android.view.View.INVISIBLE);
		}
        
        return convertView;
    }
}
