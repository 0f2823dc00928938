/*
 * Binds a list of Contacts to ranked rows of the fans list. Rows are numbered from 1, and the top
 * three get their own text colour, a crown and a rank background. Every row shows an avatar loaded
 * through Universal Image Loader, a name, a uin, an expense figure and up to three badges. The
 * adapter keeps the list it is given rather than a copy, so the owner changes that list and then
 * calls notifyDataSetChanged.
 */
package com.weldabex.module.fanslist;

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
import com.weldabex.module.model.Contact;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.text.ApiRequests;

import java.util.ArrayList;
import java.util.List;

public class FansListAdapter extends BaseAdapter {
	
	/**
	 * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		TextView numText = null; // tv_num
		ImageView crownImage = null; // im_crown
		ImageView rankImage = null; // im_rank
		ImageView headerImage = null; // header
		TextView nameText = null; // name
		TextView uinText = null; // uin
		ImageView tycoonImage = null; // tycoon
		ImageView nobilityImage = null; // nobility
		ImageView vipImage = null; // vip
		TextView consumeText = null; // consume count
	}

	private Context context = null;
	private List<Contact> items = new ArrayList<Contact>();
	/**
	 * The default portrait covers loading, an empty URL and a failed load. Images are cached in
	 * memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_lele_portrait)
			.showImageForEmptyUri(R.drawable.default_lele_portrait)
			.showImageOnFail(R.drawable.default_lele_portrait).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Keeps the caller's list itself; FansListHandler fills it after building the adapter and
	 * relies on this sharing.
	 */
	public FansListAdapter(Context context, List<Contact> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null == items ? 0 : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Item的数据展示
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Turns the 0-based adapter index into the 1-based rank that is shown and used to pick the
		// style. Later list lookups subtract 1 again.
		position = position + 1;
		ViewHolder holder = new ViewHolder();
		// Rows are recycled, so every view below is set on every call. Otherwise a reused row
		// would keep the previous fan's text, images and visibility.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.fans_list_item, null);
			holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
			holder.crownImage = (ImageView) convertView.findViewById(R.id.im_crown);
			holder.rankImage = (ImageView) convertView.findViewById(R.id.im_rank);
			holder.headerImage = (ImageView) convertView.findViewById(R.id.header);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.uinText = (TextView) convertView.findViewById(R.id.uin);
			holder.tycoonImage = (ImageView) convertView.findViewById(R.id.tycoon);
			holder.nobilityImage = (ImageView) convertView.findViewById(R.id.nobility);
			holder.vipImage = (ImageView) convertView.findViewById(R.id.vip);
			holder.consumeText = (TextView) convertView.findViewById(R.id.consume_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置TextView颜色编号
		int visible;
		int crown;
		int rank;
		int color;
		// Ranks 1 to 3 get their own colour, crown and rank background and a visible crown. Any
		// other rank gets the common colour and a hidden crown. For example, index 4 becomes rank
		// 5, which takes the default branch and shows "5" in the fans_other colour.
		switch (position) {
		case 1:
			color = ResourcesUtil.getColor(context, R.color.fans_first);
			crown = ResourcesUtil.getCrownResId(position);
			rank = ResourcesUtil.getRankResId(position);
			visible = View.VISIBLE;
			break;
		case 2:
			color = ResourcesUtil.getColor(context, R.color.fans_second);
			crown = ResourcesUtil.getCrownResId(position);
			rank = ResourcesUtil.getRankResId(position);
			visible = View.VISIBLE;
			break;
		case 3:
			color = ResourcesUtil.getColor(context, R.color.fans_third);
			crown = ResourcesUtil.getCrownResId(position);
			rank = ResourcesUtil.getRankResId(position);
			visible = View.VISIBLE;
			break;
		default:
			color = ResourcesUtil.getColor(context, R.color.fans_other);
			visible = View.GONE;
			crown = 0;
			rank = 0;
			break;

		}
		// 设置TextView颜色
		holder.numText.setTextColor(color);

		// 设置score排名背景，crown:皇冠背景
		if (visible == View.VISIBLE) {
			// 设置皇冠背景
			holder.crownImage.setBackgroundResource(crown);
			// 设置score排名背景
			holder.rankImage.setBackgroundResource(rank);
		} else {
			// Below the top three, the rank background is always fansrank_4, and the crown
			// resource is left unset because the crown is hidden.
			holder.rankImage.setBackgroundResource(R.drawable.fansrank_4);
		}
		// 前三名显示皇冠，其余隐藏
		holder.crownImage.setVisibility(visible);

		// 设置score排名
		holder.numText.setText(String.valueOf(position));

		// Uses the 0-based index again; rank 1 reads items.get(0).
		Contact tlMyContact = items.get(position - 1);
		int level = 0;

		// 设置等级和消费数
		if (tlMyContact.getProfile() != null) {
			// Level stays 0 when user info is missing.
			level = tlMyContact.getProfile().getLevel();
			// Reached only when a profile exists. Otherwise the text is cleared so a recycled row
			// does not show the previous fan's expense.
			holder.consumeText.setText(tlMyContact.getProfile().getExpense());
		} else {
			holder.consumeText.setText("");
		}

		// 设置头像背景
		String image = ApiRequests.avatarUrlByType(tlMyContact.getPid(), tlMyContact.getUin(),
				tlMyContact.getProfile() == null ? 0 : tlMyContact.getProfile().getCustomFace());
		// The avatar URL comes from the contact's pid and uin and from the profile's custom face
		// value, or 0 when there is no profile.
		ImageLoader.getInstance()
				.displayImage(image, holder.headerImage, options);

		// Uses the nickname when it is not null and falls back to the uin.
		String display_name = getDisplayName(tlMyContact);
		// 用户名
		holder.nameText.setText(display_name);

		// 声聊号
		holder.uinText.setText(String.valueOf(tlMyContact.getUin()));

		// Badges are hidden when user info is missing.
		if (tlMyContact.getProfile() != null) {
			// Each badge setter shows its badge for a level above 0 and hides it otherwise.
			setTycoonBadge(tlMyContact.getProfile().getLevelRich(), holder);
			setNobilityBadge(tlMyContact.getProfile().getGuardLevel(), holder);
			setVipBadge(tlMyContact.getProfile().getVipType(), holder);
		} else {
			// Passing 0 hides all three badges for a contact without a profile.
			setTycoonBadge(0, holder);
			setNobilityBadge(0, holder);
			setVipBadge(0, holder);
		}
		return convertView;
	}

	/**
	 * 显示土豪徽章
	 */
	private void setTycoonBadge(int level, ViewHolder holder) {
		// Levels 1 to 3, 4 to 10 and 11 to 15 each map to one badge image. For example, level 7
		// shows the rank4_10 image. For a positive level outside these ranges the badge is made
		// visible but its image is not changed.
		if (level > 0) {
			if (level >= 1 && level <= 3) {
				holder.tycoonImage.setBackgroundResource(R.drawable.icon_room_usertype_rank1_3);
			} else if (level >= 4 && level <= 10) {
				holder.tycoonImage.setBackgroundResource(R.drawable.icon_room_usertype_rank4_10);
			} else if (level >= 11 && level <= 15) {
				holder.tycoonImage.setBackgroundResource(R.drawable.icon_room_usertype_rank11_15);
			}
			holder.tycoonImage.setVisibility(View.VISIBLE);
		} else {
			holder.tycoonImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示贵族徽章
	 */
	private void setNobilityBadge(int level, ViewHolder holder) {
		// Guard levels 1 to 6 map one-to-one to the baron through king images. A higher level is
		// shown without setting a new image.
		if (level > 0) {
			switch (level) {
			case 1:
				holder.nobilityImage.setBackgroundResource(R.drawable.icon_room_usertype_lord_baron);
				break;
			case 2:
				holder.nobilityImage.setBackgroundResource(R.drawable.icon_room_usertype_lord_viscount);
				break;
			case 3:
				holder.nobilityImage.setBackgroundResource(R.drawable.icon_room_usertype_lord_earl);
				break;
			case 4:
				holder.nobilityImage.setBackgroundResource(R.drawable.icon_room_usertype_lord_marquess);
				break;
			case 5:
				holder.nobilityImage.setBackgroundResource(R.drawable.icon_room_usertype_lord_duke);
				break;
			case 6:
				holder.nobilityImage.setBackgroundResource(R.drawable.icon_room_usertype_lord_king);
				break;
			}
			holder.nobilityImage.setVisibility(View.VISIBLE);
		} else {
			holder.nobilityImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示VIP徽章
	 */
	private void setVipBadge(int level, ViewHolder holder) {
		// VIP types 1 to 12 each select one image, from junior through the diamond colours. A
		// higher type is made visible without changing the image.
		if (level > 0) {
			switch (level) {
			case 1:
				holder.vipImage.setBackgroundResource(R.drawable.icon_room_usertype_junion_vip);
				break;
			case 2:
				holder.vipImage.setBackgroundResource(R.drawable.icon_room_usertype_middle_vip);
				break;
			case 3:
				holder.vipImage.setBackgroundResource(R.drawable.icon_room_usertype_higher_vip);
				break;
			case 4:
				holder.vipImage.setBackgroundResource(R.drawable.icon_room_usertype_gole_vip);
				break;
			case 5:
				holder.vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_black_vip);
				break;
			case 6:
				holder.vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_red_vip);
				break;
			case 7:
				holder.vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_yellow_vip);
				break;
			case 8:
				holder.vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_green_vip);
				break;
			case 9:
				holder.vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_blue_vip);
				break;
			case 10:
				holder.vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_pink_vip);
				break;
			case 11:
				holder.vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_pure_vip);
				break;
			case 12:
				holder.vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_colour_vip);
				break;
			}
			holder.vipImage.setVisibility(View.VISIBLE);
		} else {
			holder.vipImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A nickname that is not null is returned as it is, even when it is empty.
	 */
	private String getDisplayName(Contact contact) {
		if (null != contact.getNickname()) {
			return contact.getNickname();
		} else {
			return contact.getUin();
		}
	}
}
