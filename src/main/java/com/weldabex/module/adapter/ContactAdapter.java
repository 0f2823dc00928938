/*
 * Backs an address-book list of friends, holding them in one list in the order they were added.
 * Each row is bound from a FriendInfo: the avatar is loaded by ImageLoader, or a fixed icon is
 * used for the service account, and the name, sex and age, distance, elapsed time and signature
 * are filled in. A letter header is shown only where a contact's initial differs from the row
 * above. positionOfPrefix maps a typed prefix to a row index for jumping through the list.
 */
package com.weldabex.module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.user.BaseUserInfo;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.BadgeTextView;
import com.weldabex.widget.HeadImageFrameLayout;
import com.weldabex.widget.SexAndAgeLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表适配器
 *
 */
public class ContactAdapter extends BaseAdapter {
    private static final String TAG = "ContactAdapter";

    private Context context = null;
    /**
     * Row order is insertion order. Headers compare only neighbouring rows, so contacts with the
     * same initial show one header only when they sit next to each other.
     */
    private List<FriendInfo> contacts = new ArrayList<FriendInfo>();
    private int headerSize;
    private DisplayImageOptions displayOptions;

    public ContactAdapter(Context context) {
        this.context = context;
        // The dimension resource is converted to pixels and truncated to an int. It is used as
        // both the width and the height of every avatar.
        this.headerSize =
                (int) this.context.getResources().getDimension(R.dimen.ContactHeaderSize);
        // Shows the default portrait while loading and on failure, and caches in memory and on
        // disk. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_lele_portrait)
                .showImageOnFail(R.drawable.default_lele_portrait).cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * add list data one by one
     */
    public void addContacts(List<FriendInfo> list) {
        if (null != list) {
            // Appends rather than replaces, with no duplicate check, then refreshes the list.
            contacts.addAll(list);
            notifyDataSetChanged();

        }

    }

    /**
     * the func just deleted friend
     *
     * @param contact
     */
    public void removeContact(FriendInfo contact) {
        if (null != contact) {
            // List.remove drops the first contact equal to the argument, then refreshes the list.
            contacts.remove(contact);
            notifyDataSetChanged();

        }

    }

    /**
     * the func to locate specific item view
     *
     * @param prefix
     */
    public int positionOfPrefix(String prefix) {
        if (null != this.contacts) {
            int size = this.contacts.size();
            // Returns the first index in list order whose pinyin starts with the prefix. Example:
            // pinyins an, bo, bai with prefix b gives 1. With no match the result is 0, the top of
            // the list.
            for (int i = 0; i < size; ++i) {
                if (contacts.get(i).getPinyin().startsWith(prefix)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * just clear all data<br>
     * <p>
     * 方法描述：清空通讯录列表
     */
    public void clearContacts() {
        // Unlike addContacts and removeContact, this does not notify the list, so the rows refresh
        // only when the next notifying call runs.
        contacts.clear();
    }


    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    /**
     * 切记：需要保证有坐标判断，否则越界
     *
     * @param position
     */
    public FriendInfo getContact(int position) {
        FriendInfo contact = null;
        // Positions outside 0..size-1 yield null.
        if (position >= 0 && contacts != null && contacts.size() > position) {
            contact = contacts.get(position);
        }
        return contact;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }


    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {

        FriendInfo contact = getContact(position);
        View view = null;
        final ContactViewHolder holder;
        view = convertView;
        // A new row is inflated only when there is nothing to recycle. Its child views are looked
        // up once into a holder stored as the row's tag, so reused rows skip findViewById.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.addressbook_list_item, null, false);
            holder = new ContactViewHolder();
            holder.catalogText = (TextView) view.findViewById(R.id.tv_catalog);
            holder.headFrame = (HeadImageFrameLayout)view.findViewById(R.id.frlHeadPortrait);
            holder.nickText = (TextView)view.findViewById(R.id.tvNick);
            holder.sexAge = (SexAndAgeLinearLayout)view.findViewById(R.id.llSex);
            holder.signText = (TextView)view.findViewById(R.id.tvSign);
            holder.distanceText = (TextView)view.findViewById(R.id.tvDis);
            holder.timeText = (TextView)view.findViewById(R.id.tvTime);
            holder.headFrame.setAvatarSize(headerSize, headerSize);
            holder.divider = (TextView)view.findViewById(R.id.line);
            holder.avatar =  holder.headFrame.getAvatarView();
            holder.badge = holder.headFrame.getBadgeView();
            // Contact rows never show a badge: it is switched off, hidden and unregistered once,
            // when the row is created.
            holder.badge.setListening(false);
            holder.badge.hide();
            holder.badge.unregisterEvents();
            holder.nickLayout = (RelativeLayout) view.findViewById(R.id.relNick);
            holder.ageLayout = (RelativeLayout) view.findViewById(R.id.relAge);
            holder.lastTimeLayout = (LinearLayout) view.findViewById(R.id.llLastTime);
            holder.dividerImage = (ImageView) view.findViewById(R.id.iv_divider);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
            // A recycled row drops its previous avatar so another contact's face is not shown
            // while the new image loads.
            holder.avatar.setImageBitmap(null);
        }
        RelativeLayout.LayoutParams lParams =
                (RelativeLayout.LayoutParams) holder.nickLayout.getLayoutParams();
        holder.avatar.setImageResource(0);
        // The nick area may have been resized for an earlier contact in a recycled row, so its
        // height is reset to wrap its content.
        lParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        holder.nickLayout.setLayoutParams(lParams);

        // 客服账号使用固定头像
        if (contact.getUin().equals(String.valueOf(10000L))) {
            // The uin "10000" always gets the fixed service icon and no network load.
            ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
            holder.avatar.setImageResource(R.drawable.icon_lele_service);
        } else {
            String avatarURL = ApiRequests.avatarUrl(contact.getUin(), contact.getCustomFace());
            holder.avatar.setTag(avatarURL);
            // Loads the avatar URL built from the uin and the custom face, showing the default
            // portrait until the image arrives or the load fails.
            ImageLoader.getInstance().displayImage(avatarURL, holder.avatar, displayOptions, null);
        }

        // The shown name comes from UserHelper, which reads the contact as a BaseUserInfo.
        String name = UserHelper.displayNameOf(BaseUserInfo.class.cast(contact));
        holder.nickText.setText(name);
        holder.sexAge.setSex(contact.getSex());
        holder.sexAge.setBirthday(contact.getBirthday());
        holder.sexAge.refresh();
        if (StringUtils.isNullOrEmpty(contact.getDistance())) {
            // A missing distance is written back into the FriendInfo itself, so the row and later
            // reads show 0.00km.
            contact.setDistance("0.00");
        }
        holder.distanceText.setText(contact.getDistance() + "km");
        holder.timeText.setText(TimeUtils.formatElapsedTime(contact.getLastTime()));
        holder.signText.setText(contact.getSignature());

        String catalog = contact.getInitial();
        int section = position;
        // The first row always shows its initial as a header.
        if (section == 0) {
            holder.catalogText.setVisibility(View.VISIBLE);
            holder.catalogText.setText(catalog);
        } else {
            // Example: initials A, A, B show headers on rows 0 and 2 only. A previous contact with
            // empty pinyin, or a null initial on either side, hides the header.
            FriendInfo temContact = contacts.get(position - 1);
            if (temContact != null) {

                if (!StringUtils.isNullOrEmpty(temContact.getPinyin())) {
                    String preCatalog = temContact.getInitial();
                    if (preCatalog != null && catalog != null) {
                        if (catalog.equals(preCatalog)) {
                            holder.catalogText.setVisibility(View.GONE);
                        } else {
                            holder.catalogText.setVisibility(View.VISIBLE);
                            holder.catalogText.setText(catalog);
                        }
                    } else {
                        holder.catalogText.setVisibility(View.GONE);
                    }
                } else {
                    holder.catalogText.setVisibility(View.GONE);
                }
            } else {
                holder.catalogText.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Holds the row's child views, found once at inflation and kept as the row's tag.
     */
    static class ContactViewHolder {
        TextView catalogText; // 目录
        ImageView avatar;
        HeadImageFrameLayout headFrame;
        BadgeTextView badge;
        TextView nickText;
        TextView divider;
        SexAndAgeLinearLayout sexAge;
        TextView signText;
        TextView distanceText;
        TextView timeText;
        RelativeLayout nickLayout;
        RelativeLayout ageLayout;
        LinearLayout lastTimeLayout;
        ImageView dividerImage;
    }

}
