/*
 * Binds a list of nearby users (`NearInfo`) to rows of the `near_adapter` layout, reusing recycled
 * rows through a `NearViewHolder` stored in the row's tag. Each row shows the avatar, nickname,
 * sex and age, distance, elapsed time, signature, charm and wealth levels, an album marker and a
 * profession icon. Avatars load through `ImageLoader` with `NearPhotoLoadListener`. The header
 * view is tagged with its URL so a late-finishing load can be matched to the row it belongs to.
 */
package com.weldabex.module.near;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldabex.module.R;
import com.weldabex.module.user.NearInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.SexAndAgeLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近人列表适配器
 */
public class NearAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list reference, so changes the caller makes
	 * to that list show up after the adapter is notified.
	 */
	private List<NearInfo> users = new ArrayList<NearInfo>();
	private Context context = null;
	private DisplayImageOptions imageOptions = null;
	private ImageLoadingListener loadingListener;

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@SuppressWarnings({ "deprecation", "static-access" })
	public NearAdapter(final Context context, List<NearInfo> users) {
		// The default portrait is shown while loading, for an empty URI and on failure, so a row
		// never shows a recycled avatar from another user.
		imageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnLoading(R.drawable.default_lele_portrait)
				.showImageForEmptyUri(R.drawable.default_lele_portrait)
				.showImageOnFail(R.drawable.default_lele_portrait)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		loadingListener = new NearPhotoLoadListener(this);
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	public NearInfo getUser(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids can't tell users apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearInfo info = this.getUser(position);
		NearViewHolder holder;
		// With a null user the row is not bound, and `convertView` is returned as passed in.
		if (info != null) {

			if (convertView == null) {
				holder = new NearViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.near_adapter, null);
				holder.numView = (TextView) convertView.findViewById(R.id.num);
				holder.headerView = (ImageView) convertView.findViewById(R.id.header);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.disTimeLayout = (LinearLayout) convertView.findViewById(R.id.dis_time);
				holder.disTimeLayout.setVisibility(View.VISIBLE);
				holder.distanceView = (TextView) convertView.findViewById(R.id.dis);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.sexAgeLayout = (SexAndAgeLinearLayout) convertView.findViewById(R.id.llSex);
				holder.professionView = (ImageView) convertView.findViewById(R.id.profession);
				holder.charmView = (TextView) convertView.findViewById(R.id.charm_lv_text);
				holder.wealthView = (TextView) convertView.findViewById(R.id.wealth_lv_text);
				holder.rankView = (TextView) convertView.findViewById(R.id.rankValue);
				holder.wallPhotoView = (ImageView) convertView.findViewById(R.id.ivNearWallPhoto);
				convertView.setTag(holder);
			} else {
				holder = (NearViewHolder) convertView.getTag();
			}
			holder.numView.setVisibility(View.GONE);
			int customface = info.getCustomFace();
			String url = ApiRequests.avatarUrl(info.getUin(), customface);
			// 使用ImageLoader
			holder.headerView.setTag(url);
			ImageLoader.getInstance().displayImage(url, holder.headerView, imageOptions, loadingListener);
			
			//性别
			holder.sexAgeLayout.setSex(info.getSex());
			holder.sexAgeLayout.setBirthday(info.getBirthday());
			holder.sexAgeLayout.refresh();
			//距离
			if(!StringUtils.isNullOrEmpty(info.getDistance()) && !info.getDistance().equals("0") 
					&& !info.getDistance().equals("0.0")
					&& !info.getDistance().equals("0.00")
					&& !info.getDistance().equals("null")){
				holder.distanceView.setText(info.getDistance()+"km");
			}else{
				holder.distanceView.setText("0.00km");
			}
			holder.disTimeLayout.setVisibility(View.VISIBLE);
			// The added time is parsed with `Long.valueOf` before formatting, so it must hold a
			// whole number.
			String elapsedTime = TimeUtils.formatElapsedTime(Long.valueOf(info.getTimeAdded()));
			holder.timeView.setText(elapsedTime);
			String nickname = UserHelper.resolveNickName(info.getUin(), info.getNickName());
			holder.nameView.setText(nickname);
			
			// 相册
			if (info.getHasAlbum() == 1) {
				holder.wallPhotoView.setVisibility(View.VISIBLE);
			} else {
				holder.wallPhotoView.setVisibility(View.GONE);
			}
			
			//签名
			if (info.getSignature() != null) {
				holder.rankView.setText(info.getSignature());
			} else {
				holder.rankView.setText("");
			}
			
			//魅力值和财富值
			holder.charmView.setText(""+info.getCharmLevel());
			holder.wealthView.setText(""+info.getWealthLevel());
			
			//好了，现在开始使用职业来判断该显示的icon了
			int isshow = NearLogic.getInstance().getProfessionIcon(info.getCareer());
			// `getProfessionIcon` returns a drawable resource id, or 0 when the career has no
			// icon, in which case the icon view is hidden.
			if(isshow != 0){
				holder.professionView.setVisibility(View.VISIBLE);
				holder.professionView.setImageResource(isshow);
			}else{
				holder.professionView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class NearViewHolder {
		TextView numView; // 用户排名
		ImageView headerView; // 用户头像
		TextView nameView; // 用户昵称
		LinearLayout disTimeLayout;
		ImageView professionView;
		TextView rankView; // 用户签名
		TextView distanceView; // 用户距离
		TextView timeView; // 用户时间
		SexAndAgeLinearLayout sexAgeLayout;
		TextView charmView; // 魅力值
		TextView wealthView; // 财富值
		ImageView wallPhotoView; // 相册
	}
}
