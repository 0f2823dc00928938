/*
 * Feeds a profile screen list. The first row is a header holding the avatar, counts, photo wall
 * and identity details, and every later row n shows property entry n-1 from dataList. editable
 * chooses between the user's own profile, which has a draggable photo wall, and another user's,
 * which shows distance, time and follow state. The header holder is created once and kept in
 * topHolder, so refreshUser and refreshPhotos can update it directly without a rebind. Several
 * Contact getters feed fields they are not named after, such as avatar URL text shown as distance
 * and first and last seen times shown as praise and fan counts. Those pairings have to be kept
 * when the model changes.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums;
import com.weldabex.dialog.HostUserQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.PhotoInfo2;
import com.weldabex.module.near.NearLogic;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.DragGridView;
import com.weldabex.widget.SexAndAgeLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private boolean editable = true;
	private ArrayList<PhotoInfo2> photos;
	/**
	 * Each ContactModel supplies name (the label and the click tag), phone (the value text),
	 * status (a color state list resource for the value) and type (an icon resource, or 0 for
	 * none).
	 */
	private List<ContactModel> dataList;
	private Context context;
	/**
	 * The shared grid adapter. It is attached to the header's grid again on each header bind.
	 */
	private PhotoWallAdapter photoAdapter;
	private Contact user;
	private final static int TYPE_TOP = 0;
	private final static int TYPE_BOTTOM = 1;
	private View.OnClickListener mItemClickListener;
	private DragGridView.OnDragFinishListener photoCallBack;
	private AdapterView.OnItemClickListener photoItemClickListener;
	/**
	 * The single header holder. refreshUser and refreshPhotos do nothing until it exists.
	 */
	private TopHeaderHolder topHolder;
	private int userId;

	/**
	 * The highest custom face value whose avatar has been requested. loadAvatar skips lower
	 * values, so a stale lower value cannot replace a newer avatar.
	 */
	private int loadedUserId;
	/**
	 * An empty URI or a failed load shows the default portrait. Images are cached on disk but not
	 * in memory.
	 */
	private DisplayImageOptions portraitOptions = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.showImageForEmptyUri(R.drawable.default_lele_portrait)
	.showImageOnFail(R.drawable.default_lele_portrait)
	.resetViewBeforeLoading(true).cacheOnDisk(true)
	.cacheInMemory(false)
	.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * The photos list is kept by reference. Callers change that same list and then call
	 * refreshPhotos, which reads its current size.
	 */
	public ProfileAdapter(Context context, List<ContactModel> dataSource, View.OnClickListener listener,
			DragGridView.OnDragFinishListener photoCallBack, AdapterView.OnItemClickListener photoItemClickListener,
			PhotoWallAdapter photoAdapter, boolean editable, Contact contact, ArrayList<PhotoInfo2> photos) {
		this.context = context;
		this.dataList = dataSource;
		this.mItemClickListener = listener;
		this.photoCallBack = photoCallBack;
		this.photoItemClickListener = photoItemClickListener;
		this.photoAdapter = photoAdapter;
		this.editable = editable;
		this.user = contact;
		this.photos = photos;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		// A top view is inflated on every request, but only the first becomes a holder. Later
		// requests return that first holder with its original view, and the new view is dropped.
		if (viewType == TYPE_TOP) {
			View topItem = LayoutInflater.from(context).inflate(R.layout.contacttopitem, parent, false);
			if (topHolder == null) {
				topHolder = new TopHeaderHolder(topItem);
			}
			viewHolder = topHolder;
		} else {
			View bottomItem = LayoutInflater.from(context).inflate(R.layout.contactbottomitem, parent, false);
			viewHolder = new BottomItemHolder(bottomItem);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_TOP) {
			((TopHeaderHolder) holder).personPushLayout.setOnClickListener(mItemClickListener);
			// The editable flag is set before setPhotos refreshes the grid, so the add cell is
			// counted from the first refresh.
			photoAdapter.setEditable(editable);
			((TopHeaderHolder) holder).photoGrid.setDragCallback(photoCallBack);
			((TopHeaderHolder) holder).photoGrid.setOnItemClickListener(photoItemClickListener);
			((TopHeaderHolder) holder).photoGrid.setAdapter(photoAdapter);
			((TopHeaderHolder) holder).photoGrid.setDragEnabled(editable);

			// A custom face of 0 means no custom avatar. The header image then stays disabled, and
			// loadAvatar shows the default portrait.
			userId = user.getProfile().getCustomFace();

			((TopHeaderHolder) holder).headerImage.setEnabled(false);
			// Only another user's header with a custom avatar is clickable. On the user's own
			// profile, taps go through headerBorder, which bindOwnHeader wires.
			if (editable == false && userId > 0) {
				((TopHeaderHolder) holder).headerImage.setEnabled(true);
				((TopHeaderHolder) holder).headerImage.setOnClickListener(mItemClickListener);
			}
			loadAvatar(user, ((TopHeaderHolder) holder).headerImage);

			((TopHeaderHolder) holder).praiseCountText
					.setText(String.format(ResourcesUtil.getString2(context, R.string.praises_count), user.getFirstSeenTime()));
			((TopHeaderHolder) holder).fansCountText
					.setText(String.format(ResourcesUtil.getString2(context, R.string.fans_count), user.getLastSeenTime()));

			int photoNum = photos.size();
			// The photo wall is only ever made visible here, when there are photos or in edit
			// mode. Nothing in this method hides it again.
			if (photoNum > 0 || editable) {
				((TopHeaderHolder) holder).photoWall.setVisibility(View.VISIBLE);
				((TopHeaderHolder) holder).lineBelowHeader.setVisibility(View.VISIBLE);
				photoAdapter.setPhotos(photos, true);
				((TopHeaderHolder) holder).photoGrid.setItemCount(photoNum);
			}

			if (editable) {
				bindOwnHeader(holder);
			} else {
				bindOtherHeader(holder);
			}

		} else {
			// 下部分item
			position--;
			// The branches below change lineParams margins, so fresh params are built on every
			// bind instead of being shared between rows.
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lineParams.setMargins(DensityUtil.dipToPx(context, 60), 0, 0, 0);
			LinearLayout.LayoutParams propertyParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 80),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			propertyParams.setMargins(DensityUtil.dipToPx(context, 15), 0, 0, 0);
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imgParams.setMargins(DensityUtil.dipToPx(context, 15), 0, 0, 0);

			// setCompoundDrawables draws with each drawable's own bounds, so the arrow is sized
			// here to 5 by 10 dp before use.
			Drawable a = context.getResources().getDrawable(R.drawable.arrow_icon);
			if (a != null) {
				a.setBounds(0, 0, DensityUtil.dipToPx(context, 5), DensityUtil.dipToPx(context, 10));
			}
			((BottomItemHolder) holder).propertyValue.setGravity(Gravity.RIGHT);
			((BottomItemHolder) holder).emptyBottomView.setVisibility(View.GONE);
			((BottomItemHolder) holder).emptyView.setVisibility(View.GONE);
			((BottomItemHolder) holder).lineAbove.setVisibility(View.GONE);
			((BottomItemHolder) holder).propertyLabel.setCompoundDrawables(null, null, null, null);
			((BottomItemHolder) holder).propertyValue.setCompoundDrawables(null, null, null, null);

			// Holders are recycled, so every decoration was reset just above, and the rules below
			// switch spacers and lines back on per entry. Entry 0 opens the first group with a gap
			// and a top line.
			if (position == 0) {
				((BottomItemHolder) holder).emptyView.setVisibility(View.VISIBLE);
				((BottomItemHolder) holder).lineAbove.setVisibility(View.VISIBLE);
			}

			// type is used as a drawable resource id for the label icon, and 0 means the label has
			// no icon.
			if (dataList.get(position).type != 0) {
				Drawable drawable = context.getResources().getDrawable(dataList.get(position).type);
				scaleIconBounds(drawable);
				applyIconView(((BottomItemHolder) holder).propertyLabel, imgParams, drawable);
			}

			// In edit mode every row shows an arrow and is clickable, with the entry name as the
			// view tag so the listener can tell rows apart.
			if (editable) {
				((BottomItemHolder) holder).propertyValue.setCompoundDrawables(null, null, a, null);
				((BottomItemHolder) holder).lineBelow.setLayoutParams(lineParams);
				((BottomItemHolder) holder).rootView.setTag(dataList.get(position).name);
				((BottomItemHolder) holder).rootView.setOnClickListener(mItemClickListener);
				if (position == 3 || position == 4) {
					// The params object was already applied above, so it is set again for the new
					// zero margins to take effect on entries 3 and 4.
					lineParams.setMargins(0, 0, 0, 0);
					((BottomItemHolder) holder).lineBelow.setLayoutParams(lineParams);
				}

				// Entry 4 starts a new group with a gap and a top line.
				if (position == 4) {
					((BottomItemHolder) holder).emptyView.setVisibility(View.VISIBLE);
					((BottomItemHolder) holder).lineAbove.setVisibility(View.VISIBLE);
				}

			} else if (!editable) {
				// Viewing another user: entries 0 to 2 keep the indented line, except entry 2,
				// which closes the group at full width. From entry 3 on, values align left next to
				// an 80 dp label, every line runs full width, and entry 3 opens a new group.
				if (position < 3) {
					((BottomItemHolder) holder).lineBelow.setLayoutParams(lineParams);
					if (position == 2) {
						lineParams.setMargins(0, 0, 0, 0);
						((BottomItemHolder) holder).lineBelow.setLayoutParams(lineParams);
					}
				} else {
					((BottomItemHolder) holder).propertyValue.setGravity(Gravity.LEFT);
					((BottomItemHolder) holder).propertyLabel.setLayoutParams(propertyParams);
					lineParams.setMargins(0, 0, 0, 0);
					((BottomItemHolder) holder).lineBelow.setLayoutParams(lineParams);

					if (position == 3) {
						((BottomItemHolder) holder).emptyView.setVisibility(View.VISIBLE);
						((BottomItemHolder) holder).lineAbove.setVisibility(View.VISIBLE);
					}

					// The job row is matched by its label text. It shows the profession icon at 17
					// dp only when the job id is positive; otherwise the value has no drawable.
					if (dataList.get(position).name.equals(context.getString(R.string.job))) {
						int professionId = user.getProfile().getJobId();
						if (professionId > 0) {
							Drawable jobImg = context.getResources().getDrawable(
									NearLogic.getInstance().getProfessionIcon(professionId));
							if (jobImg != null) {
								jobImg.setBounds(0, 0, DensityUtil.dipToPx(context, 17), DensityUtil.dipToPx(context, 17));
							}
							((BottomItemHolder) holder).propertyValue.setCompoundDrawables(jobImg, null, null, null);
						}
					} else {
						((BottomItemHolder) holder).propertyValue.setCompoundDrawables(null, null, null, null);
					}
				}
			}

			// Only the last entry gets the bottom spacer.
			if (position == dataList.size() - 1) {
				((BottomItemHolder) holder).emptyBottomView.setVisibility(View.VISIBLE);
			}

			((BottomItemHolder) holder).propertyLabel.setText(dataList.get(position).name);
			((BottomItemHolder) holder).propertyValue.setTextColor(context.getResources().getColorStateList(dataList.get(position).status));
			((BottomItemHolder) holder).propertyValue.setText(dataList.get(position).phone);
		}
	}

	@Override
	public int getItemCount() {
		// One extra row for the header. dataList must not be null.
		return dataList.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header.
		return position > 0 ? TYPE_BOTTOM : TYPE_TOP;
	}

	/**
	 * Needs a profile; without one the image is left unchanged. A custom face of 0 shows the
	 * default portrait. Otherwise the avatar and raw URLs are built from the uin and the custom
	 * face, stored on the contact through setLocation and setBio (the raw URL only when it is not
	 * blank), and the avatar is displayed. Example: after face 5 loads, a rebind with 5 loads
	 * again, while a rebind with 3 is skipped.
	 */
	private void loadAvatar(final Contact user, ImageView headerImage) {
		if (user.getProfile() != null) {
			userId = user.getProfile().getCustomFace();
			if (userId == 0) {
				headerImage.setImageResource(R.drawable.default_lele_portrait);
			} else {
				if (userId >= loadedUserId) {
					String url = ApiRequests.avatarUrl(user.getUin(), userId);
					String originalUrl = ApiRequests.rawAvatarUrl(user.getUin(), userId);

					user.setLocation(url);
					ImageLoader.getInstance().displayImage(url, headerImage, portraitOptions);
					if (StringUtils.isNotBlank(originalUrl)) {
						user.setBio(originalUrl);
					}
					loadedUserId = userId;
				}
			}
		}
	}

	/**
	 * The sex and age badge takes its sex and birthday values from the host user held by
	 * HostUserQueue, while the number and nickname come from this adapter's user.
	 */
	private void bindOwnHeader(RecyclerView.ViewHolder holder) {
		((TopHeaderHolder) holder).mySexAgeBag.setVisibility(View.VISIBLE);
		((TopHeaderHolder) holder).personInfoIcon.setVisibility(View.VISIBLE);
		((TopHeaderHolder) holder).mySexAgeBag.setSex(HostUserQueue.getInstance().getHostContact().getGender());
		((TopHeaderHolder) holder).mySexAgeBag.setBirthday(HostUserQueue.getInstance().getHostContact().getCity());
		((TopHeaderHolder) holder).mySexAgeBag.refresh();
		((TopHeaderHolder) holder).constellationText.setPadding(0, 0, 2, 0);
		((TopHeaderHolder) holder).constellationText.setText(ResourcesUtil.getString2(context, R.string.letao_num) + user.getUin());
		((TopHeaderHolder) holder).weldabexNumText.setTextSize(17);
		((TopHeaderHolder) holder).weldabexNumText.setTextColor(ResourcesUtil.getColor2(context, R.color.black));
		((TopHeaderHolder) holder).headerBorder.setOnClickListener(mItemClickListener);
		String nickName = UserHelper.resolveNickName(user.getUin(), user.getNickname());
		((TopHeaderHolder) holder).headerImage.setFocusable(false);
		((TopHeaderHolder) holder).weldabexNumText.setText(nickName);
	}

	/**
	 * Shows the identity, distance, time and follow state of a user other than the viewer. This
	 * method is only called when editable is false.
	 */
	private void bindOtherHeader(RecyclerView.ViewHolder holder) {
		((TopHeaderHolder) holder).sexAgeBag.setVisibility(View.VISIBLE);
		((TopHeaderHolder) holder).nickNameText.setVisibility(View.VISIBLE);
		((TopHeaderHolder) holder).distanceTimeLayout.setVisibility(View.VISIBLE);
		((TopHeaderHolder) holder).headerImage.setOnClickListener(mItemClickListener);
		// The distance arrives as text. Empty, "0", "0.0" and "null" all show as 0.00. Any other
		// value is formatted to two places, e.g. "3.14159" becomes "3.14"; the text was formatted
		// in the phone's locale, so a decimal comma ("3,14") is read as a point. Other non-numeric
		// text throws NumberFormatException.
		String distance = user.getAvatarUrl();
		if (StringUtils.isNullOrEmpty(distance) || distance.equals("0") || distance.equals("0.0") || distance.equals("null")) {
			distance = "0.00";
		}
		// String.format without a locale uses the default locale, so the shown text can contain a
		// decimal comma again.
		distance = String.format("%.2f", Double.valueOf(Double.valueOf(distance.replace(',', '.'))));
		((TopHeaderHolder) holder).distanceText
				.setText(distance + ResourcesUtil.getString2(context, R.string.dis_unit_km));
		((TopHeaderHolder) holder).timeText.setText(TimeUtils.formatElapsedTime(user.getScore()));
		// context must be a ParentActivity here.
		String nickNameDisplay = UserHelper.resolveNickName(user.getUin(), user.getNickname());
		((ParentActivity) context).getToolbarManager().setTitle(nickNameDisplay);
		String nickName = user.getNickname();
		if (nickName == null)
			nickName = "";

		((TopHeaderHolder) holder).nickNameText.setText(ResourcesUtil.getString2(context, R.string.nick_name) + ":" + nickName);
		((TopHeaderHolder) holder).weldabexNumText.setText(ResourcesUtil.getString2(context, R.string.letao_num) + user.getUin());
		// The birthday must parse as yyyy-MM-dd. If parsing fails, the error is printed and the
		// constellation text keeps its previous value.
		if (StringUtils.isNotBlank(user.getBirthday())) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());// 小写的mm表示的是分钟
				Date datebrith = sdf.parse(user.getBirthday());
				String constellation = DateUtil.getZodiacSign(datebrith);// 星座测算
				((TopHeaderHolder) holder).constellationText.setText(constellation);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		((TopHeaderHolder) holder).sexAgeBag.setSex(user.getGender());
		((TopHeaderHolder) holder).sexAgeBag.setBirthday(user.getBirthday());
		((TopHeaderHolder) holder).sexAgeBag.refresh();
		// Follow state: a sort index of 1 shows followed, adds the uin to the app-wide selectedIds
		// and removes it from friendIds. A sort index of 0 shows not followed and removes the uin
		// from selectedIds. Any other value leaves both the text and the sets unchanged.
		if (!editable && (user.getRelation() != CommonEnums.ContactFilterType.SELF)) {
			if (user.getSortIndex() == 1) {
				((TopHeaderHolder) holder).attentionText.setText(ResourcesUtil.getString2(context, R.string.attention));
				WeldabexApp.getInstance().selectedIds.add(user.getUin());
				WeldabexApp.getInstance().friendIds.remove(user.getUin());
			} else if (user.getSortIndex() == 0) {
				((TopHeaderHolder) holder).attentionText.setText(ResourcesUtil.getString2(context, R.string.no_attention));
				WeldabexApp.getInstance().selectedIds.remove(user.getUin());
			}
		} else {
			((TopHeaderHolder) holder).attentionText.setText("");
		}
	}

	/**
	 * 25 dp square bounds, which setCompoundDrawables needs before the icon can be drawn.
	 */
	private void scaleIconBounds(Drawable drawable) {
		drawable.setBounds(0, 0, DensityUtil.dipToPx(context, 25), DensityUtil.dipToPx(context, 25));
	}

	private void applyIconView(TextView labelView, LinearLayout.LayoutParams lp, Drawable drawable) {
		labelView.setLayoutParams(lp);
		labelView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Updates the kept header without a rebind, using the same follow rules as bindOtherHeader.
	 * The follow text uses the argument, but the praise and fan counts read this adapter's own
	 * user, so they only change if that object was updated.
	 */
	public void refreshUser(Contact user) {
		if (topHolder != null) {
			if (editable || (user.getRelation() == CommonEnums.ContactFilterType.SELF)) {
				if (topHolder.attentionText != null) {
					topHolder.attentionText.setText("");
				}
			} else if (user.getSortIndex() == 1) {
				if (topHolder.attentionText != null) {
					topHolder.attentionText.setText(ResourcesUtil.getString2(context, R.string.attention));
				}
				WeldabexApp.getInstance().selectedIds.add(user.getUin());
				WeldabexApp.getInstance().friendIds.remove(user.getUin());
			} else if (user.getSortIndex() == 0) {
				if (topHolder.attentionText != null) {
					topHolder.attentionText.setText(ResourcesUtil.getString2(context, R.string.no_attention));
				}
				WeldabexApp.getInstance().selectedIds.remove(user.getUin());
			}
			topHolder.praiseCountText
					.setText(String.format(ResourcesUtil.getString2(context, R.string.praises_count), this.user.getFirstSeenTime()));
			topHolder.fansCountText.setText(String.format(ResourcesUtil.getString2(context, R.string.fans_count), this.user.getLastSeenTime()));
		}
	}

	/**
	 * Repeats the photo part of the header bind, for use after the caller has changed the photos
	 * list. It does nothing before the header exists.
	 */
	public void refreshPhotos() {
		int photoNum = photos.size();
		if ((photoNum > 0 || editable) && topHolder != null) {
			topHolder.photoWall.setVisibility(View.VISIBLE);
			topHolder.lineBelowHeader.setVisibility(View.VISIBLE);
			photoAdapter.setPhotos(photos, true);
			topHolder.photoGrid.setItemCount(photoNum);
		}
	}

	/**
	 * Looks up every header view for both modes once. Which views are shown depends on the bind
	 * mode.
	 */
	public class TopHeaderHolder extends RecyclerView.ViewHolder {
		public TextView constellationText;
		public TextView weldabexNumText;
		public LinearLayout photoWall;
		public DragGridView photoGrid;
		public TextView fansCountText;
		public TextView praiseCountText;
		public RelativeLayout headerBorder;
		public ImageView headerImage;
		public ImageView personInfoIcon;
		public View lineBelowHeader;
		public TextView attentionText;
		public TextView nickNameText;
		public TextView distanceText;
		public TextView timeText;

		public SexAndAgeLinearLayout mySexAgeBag;
		public SexAndAgeLinearLayout sexAgeBag;
		public LinearLayout distanceTimeLayout;
		public RelativeLayout personPushLayout;

		public TopHeaderHolder(View view) {
			super(view);
			constellationText = (TextView) view.findViewById(R.id.constellation_text);
			weldabexNumText = (TextView) view.findViewById(R.id.weldabex_num);
			photoWall = (LinearLayout) view.findViewById(R.id.photo_wall);
			fansCountText = (TextView) view.findViewById(R.id.tv_fans_count);
			praiseCountText = (TextView) view.findViewById(R.id.tv_praise_count);
			headerBorder = (RelativeLayout) view.findViewById(R.id.header_bord);
			headerImage = (ImageView) view.findViewById(R.id.header);
			lineBelowHeader = view.findViewById(R.id.line_below_header);
			personInfoIcon = (ImageView) view.findViewById(R.id.img_to_person_info_setting_activity);
			// The row holding sex and number is only centered vertically; it is not kept as a
			// field.
			LinearLayout sexAndLaotaohao = (LinearLayout) view.findViewById(R.id.num_sex);
			sexAndLaotaohao.setGravity(Gravity.CENTER_VERTICAL);
			photoGrid = (DragGridView) view.findViewById(R.id.photo_view);
			mySexAgeBag = (SexAndAgeLinearLayout) view.findViewById(R.id.me_sex_bag);
			sexAgeBag = (SexAndAgeLinearLayout) view.findViewById(R.id.sex_bag);
			nickNameText = (TextView) view.findViewById(R.id.nickName);
			distanceTimeLayout = (LinearLayout) view.findViewById(R.id.distance_time);
			attentionText = (TextView) view.findViewById(R.id.tv_isattention);
			distanceText = (TextView) view.findViewById(R.id.distance_text);
			timeText = (TextView) view.findViewById(R.id.time_text);
			personPushLayout = (RelativeLayout) view.findViewById(R.id.person_push);

		}
	}

	public class BottomItemHolder extends RecyclerView.ViewHolder {
		public TextView propertyLabel;
		public TextView propertyValue;
		public View lineAbove;
		public View lineBelow;
		public View emptyView;
		public View emptyBottomView;
		public View rootView;

		public BottomItemHolder(View bottomItem) {
			super(bottomItem);
			// The whole row is the click target in edit mode and carries the entry name as its
			// tag.
			rootView = bottomItem;
			propertyLabel = (TextView) bottomItem.findViewById(R.id.tv_user_property);
			propertyValue = (TextView) bottomItem.findViewById(R.id.user_property_text);
			lineAbove = bottomItem.findViewById(R.id.line_above);
			lineBelow = bottomItem.findViewById(R.id.line_below);
			emptyView = bottomItem.findViewById(R.id.v_empty);
			emptyBottomView = bottomItem.findViewById(R.id.v_empty_bottom);
		}
	}

}
