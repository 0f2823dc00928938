/*
 * List adapter for the personal comment-dynamics feed: it binds each CommentDynamic from a
 * caller-owned list to a recycled row with avatar, thumbnail, nickname, friendly time and either a
 * praise icon or reply text. Row taps and the binding of the last row go to an
 * OnItemActionListener, which TuiboFragment2 supplies to open details and page in more data.
 * Avatar and reply-name taps open the contact screen. Images go through the shared ImageLoader
 * with AdapterImageLoadListener, which relies on the URL tag set on each ImageView here.
 */
package com.weldabex.module.tuibo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.data.CommentDynamic;
import com.weldabex.module.R;
import com.weldabex.module.emoface.gif.TLFaceTextView;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.mysetting.ContactInfoFragment;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;
import com.weldabex.utils.callback.ViewBinder;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.texts.TLTextClickableSpan;

import java.util.List;

public class TuiboAdapter extends BaseAdapter {
	private final int viewType	= 1;
	private Context context		= null;
	/**
	 * The list is the creator's own object, not a copy; changes made there appear after
	 * notifyDataSetChanged.
	 */
	private List<CommentDynamic> items = null;
	private OnItemActionListener itemActionListener;

    /**
     * Thumbnail options: memory and disk caching, EXIF orientation and RGB_565, which uses two
     * bytes per pixel instead of four; no placeholder images are set.
     */
    private DisplayImageOptions portraitOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Avatar options: the same caching, plus the default portrait for an empty URL or a failed
     * load.
     */
    private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_lele_portrait).showImageOnFail(R.drawable.default_lele_portrait)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
            .build();

	
	public TuiboAdapter(Context context, List<CommentDynamic> list) {
		super();
		this.context = context;
		this.items = list;
	}


	@Override
	public int getCount() {
		return this.items.size();
	}


	@Override
	public Object getItem(int index) {
		return this.items.get(index);
	}


	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same entry gets a different id after rows before it
		// are removed.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and their child views cached in a ViewHolder kept as the row tag;
		// a recycled row reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_item, null);
			holder.headerView = (ImageView) convertView.findViewById(R.id.header);
			holder.tuiboImageView = (ImageView) convertView.findViewById(R.id.tuibo_img);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
			holder.timeAgoView = (TextView) convertView.findViewById(R.id.time_ago);
			holder.contentView = (TLFaceTextView) convertView.findViewById(R.id.content);
			holder.commentIconView = (ImageView) convertView.findViewById(R.id.tv_ding);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CommentDynamic dyn=this.items.get(position);

		Contact authorContact = buildContact(dyn, 1);//作者信息
		String authorName = UserHelper.resolveNickName(authorContact.getUin(), authorContact.getNickName());
		holder.nicknameView.setText(authorName);
		String time = TimeUtils.formatFriendlyTime(context, dyn.time);
		holder.timeAgoView.setText(time);

		String imgUrl = buildImageUrl(dyn.imgUrl);
		// The URL tag lets AdapterImageLoadListener accept the bitmap; a blank image URL gives an
		// empty tag, which it rejects.
		holder.tuiboImageView.setTag(imgUrl);
		ImageLoader.getInstance().displayImage(imgUrl, holder.tuiboImageView, portraitOptions, imageListener);

		imgUrl=ApiRequests.avatarUrl(dyn.uin, dyn.customFace);
		// The avatar view gets its own URL tag so the same listener accepts its bitmap.
		holder.headerView.setTag(imgUrl);
		ImageLoader.getInstance().displayImage(imgUrl, holder.headerView, defaultOptions, imageListener);

        //个人主页
		holder.headerView.setOnClickListener(new ContactClickListener(authorContact));
		// praiseType 1 shows only the icon and hides the text; other types show the content,
		// prefixed with a reply line when nickDst is set.
		if (dyn.praiseType == 1) {
			holder.commentIconView.setVisibility(View.VISIBLE);
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.commentIconView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.VISIBLE);
			if(StringUtils.isNotBlank(dyn.nickDst)){
				// format: "回复<昵称>"
				Contact replyContact = buildContact(dyn, 2);
				String nickDst = UserHelper.resolveNickName(replyContact.getUin(), replyContact.getNickName());
				if (StringUtils.isNotBlank(dyn.nickDst)) {
					// The resolved name is kept unless it is empty or just the uin, in which case
					// the server's nickDst is shown.
					if (StringUtils.isNullOrEmpty(nickDst) || nickDst.equals(dyn.uinDst)){
						nickDst = dyn.nickDst;
					}
				}
				String content=String.format(context.getResources().getString(R.string.reply),nickDst)+dyn.content;
				SpannableString cSpannable=new SpannableString(content);
				// indexOf finds the first occurrence of the name in the whole string, and the span
				// runs one character past the name: a name of 3 characters found at 2 gives end 6,
				// covering indexes 2 to 5.
				int start=content.indexOf(nickDst);
				int end= start+nickDst.length()+1;
				int color= ResourcesUtil.getColor2(context,R.color.tuibo_comment_nick_color);
				cSpannable.setSpan(new TLTextClickableSpan(null, color,new ContactInfoClickListener(replyContact)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.contentView.setTextWithFaces(cSpannable);
			} else {
				holder.contentView.setTextWithFaces(dyn.content);
			}
		}
		
		// The listener captures the position at bind time and passes it to onItemClick.
		convertView.setOnClickListener(new ItemClickListener(position));
		
		if (this.itemActionListener != null) {
			// Binding the last row is only the signal; the listener decides whether a load
			// actually starts.
			if (position == this.items.size() - 1) { // message item last
				this.itemActionListener.onLastItemShown(position);
			}
		}

		return convertView;
	}


	/**
	 * Type 1 builds the author from uin, nickName, pid and customFace; any other type builds the
	 * reply target from the Dst fields, with pidDst parsed by NumberUtil and commentCount used as
	 * the custom face. A blank nickname is left unset on the contact.
	 */
	private Contact buildContact(CommentDynamic dyn, int contactType) {
		String uin , nickName ;
		int pid , customface ;
		Contact contactModel = null;

		if (contactType == 1) {
			uin = dyn.uin;
			nickName = StringUtils.isNotBlank(dyn.nickName) ? dyn.nickName : null;
			pid = dyn.pid ;
			customface = dyn.customFace;
		} else {
			uin = dyn.uinDst;
			nickName = StringUtils.isNotBlank(dyn.nickDst) ? dyn.nickDst : null;
			pid = NumberUtil.parseInt(dyn.pidDst);
			customface = dyn.commentCount;
		}

		contactModel = new Contact();
		contactModel.setUin(uin);
		if (!TextUtils.isEmpty(nickName)) {
			contactModel.setNickName(nickName);
		}

		contactModel.setPid(pid);
		UserProfile profile = new UserProfile();
		profile.setCustomFace(customface);
		contactModel.setProfile(profile);
		return contactModel;
	}
	
	
	/**
	 * Splits at the last dot into name and extension, then asks for style 4; "abc.jpg" gives
	 * "abc" and "jpg". A blank URL, or one without a dot, gives "".
	 */
	private String buildImageUrl(String url) {
		if (StringUtils.isNotBlank(url)) {
			// lastIndexOf keeps earlier dots in the name, so "a.b.png" gives "a.b" and "png".
			int lastPt = url.lastIndexOf(".");
			if (lastPt >= 0) {
				return ApiRequests.imageUrlWithStyle(url.substring(0, lastPt),url.substring(lastPt+1, url.length()), 4);
			}
		}
		return "";
	}


	/**
	 * This empties the shared list itself, so the fragment's items become empty too.
	 */
	public void clear() {
		if(this.items != null){ 
			this.items.clear();
			this.notifyDataSetChanged();
		}
	}
	
	
	public void setItemActionListener(OnItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}
	


	/**
	 * onItemClick receives the tapped row's position; onLastItemShown runs each time the last row
	 * is bound, so it can fire repeatedly for the same position.
	 */
	public interface OnItemActionListener {
		public abstract void onItemClick(int position);
		public abstract void onLastItemShown(int position);
	}

	
	
	class ViewHolder {//标准列表项布局元素集合
		ImageView headerView; //头像
		ImageView tuiboImageView; //内容缩略图
		TextView nicknameView; //昵称
		TextView timeAgoView; //修改时间
		TLFaceTextView contentView; //内容
		/**
		 * Shown instead of the content text for praise entries.
		 */
		ImageView commentIconView;
	}


	/**
	 * 头像点击监听,跳转到个人信息界面
	 */
	private class ContactClickListener implements View.OnClickListener {
		private Contact	contactModel	= null;

		public ContactClickListener(Contact contactModel) {
			this.contactModel = contactModel;
		}

		@Override
		public void onClick(View v) {
			// context must be an Activity, because the transition override casts it.
			Intent intent = new Intent(context, ContactInfoActivity.class);
			intent.putExtra("contactModel", this.contactModel);
			intent.putExtra("isEditMode", false);
			context.startActivity(intent);
			( (Activity) context).overridePendingTransition(R.anim.in_from_right,R.anim.no_anim);
		}
	}


	/**
	 * 回复昵称点击监听,跳转到个人信息界面
	 */
	private class ContactInfoClickListener implements ViewBinder {
		private Contact	contactModel	= null;

		public ContactInfoClickListener(Contact contactModel) {
			this.contactModel = contactModel;
		}

		/**
		 * The data and view arguments are ignored; the contact captured when the row was bound is
		 * opened, and context must again be an Activity for the cast.
		 */
		@Override
		public void bind(Object data, View view) {
			Intent intent = new Intent(context, ContactInfoActivity.class);
			intent.putExtra("contactModel", this.contactModel);
			intent.putExtra("isEditMode", false);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
		}
	}


	/**
	 * 点击listitem,那到详细处理界面
	 */
	private class ItemClickListener implements View.OnClickListener {
		private int	position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (TuiboAdapter.this.itemActionListener != null) {
				TuiboAdapter.this.itemActionListener.onItemClick(this.position);
			}
		}
	}
	
	/**
	 * Although declared last, this field is set during construction, before getView can use it.
	 */
	private ImageLoadingListener imageListener = new AdapterImageLoadListener(this);
}
