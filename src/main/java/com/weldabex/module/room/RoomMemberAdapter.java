/*
 * Feeds an ExpandableListView with one group per room member and one child per group. The group
 * row shows the avatar, the nick or uin, a terminal icon and badges chosen from the member's user
 * type, room rank bits, rich order, lord level and VIP level. The child row holds four action
 * buttons whose listeners are rebuilt for each position. Both rows reuse recycled views through
 * view holders, so each update method hides or resets the icons it controls; otherwise a badge
 * from the member last bound to that view would stay visible.
 */
package com.weldabex.module.room;

import static com.weldabex.natives.TLChatParams.ChatUserType.*;
import static com.weldabex.natives.TLChatParams.GlobleUserType.*;
import static com.weldabex.natives.TLChatParams.RoomUserRankType.*;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.utils.text.ApiRequests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomMemberAdapter extends BaseExpandableListAdapter
{
    /**
     * Stored by reference, and group positions index straight into it, so changes to the caller's
     * list appear when rows are rebound.
     */
    List<RoomMemberInfo> members;
    private LayoutInflater inflater;
    
    /**
     * Bitmaps held here are recycled and dropped by clearBitmapCache.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Set through setMemberSelectedListener and null until then.
     */
    OnMemberSelectedListener memberListener;
    Context context;
    /**
     * Read once from RoomManager's getCurrentUserName in the constructor and never refreshed by
     * this class.
     */
    String roomId;
    
    HashMap<String, Object> params = new HashMap<String, Object>();
    
    /**
     * Both the loading and the failure states show the default portrait. resetViewBeforeLoading
     * clears a recycled ImageView so the previous member's avatar does not linger, memory and disk
     * caching avoid refetching while scrolling, and RGB_565 uses 2 bytes per pixel instead of 4.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_lele_portrait).showImageOnFail(R.drawable.default_lele_portrait).resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            
    /**
     * A single instance built with this adapter and shared by every row.
     */
    DialogInterface.OnClickListener dialogClickListener = new ConfirmDialogListener(this);
    
    public RoomMemberAdapter(List<RoomMemberInfo> members, Context context)
    {
        this.members = members;
        this.context = context;
        inflater = LayoutInflater.from(context);
        roomId = RoomManager.getInstance().getCurrentUserName();
    }
    
    /**
     * Receives a RoomMemberInfo; the adapter keeps the implementation set through
     * setMemberSelectedListener.
     */
    public interface OnMemberSelectedListener
    {
        public void onMemberSelected(RoomMemberInfo info);
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Each group has one child, so the child id is always 0.
        return childPosition;
    }
    
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent)
    {
        ChildViewHolder holder = null;
        
        // A new view is inflated and its four buttons are looked up once. A recycled view carries
        // its holder in its tag, which saves repeating findViewById.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.room_member_child, null);
            holder = new ChildViewHolder();
            holder.button1 = (TextView)convertView.findViewById(R.id.room_member_btn1);
            holder.button2 = (TextView)convertView.findViewById(R.id.room_member_btn2);
            holder.button3 = (TextView)convertView.findViewById(R.id.room_member_btn3);
            holder.button4 = (TextView)convertView.findViewById(R.id.room_member_btn4);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChildViewHolder)convertView.getTag();
        }
        
        Drawable drawable;
        // A forbidTime of 0 makes the fourth button read "禁言30分钟" (mute for 30 minutes) with the
        // banned icon; any other value makes it read "解除禁言" (lift the mute) with the selector
        // icon.
        if(members.get(groupPosition).getForbidTime() == 0)
        {
            drawable = context.getResources().getDrawable(R.drawable.btn_room_banned);
            holder.button4.setText("禁言30分钟");
        }
        else
        {
            drawable = context.getResources().getDrawable(R.drawable.btn_room_member_ban_selector);
            holder.button4.setText("解除禁言");
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.button4.setCompoundDrawables(null, drawable, null, null);
        
        // New listeners are built on every bind with the current group position, so a recycled
        // view never keeps acting on the member it showed before.
        holder.button1.setOnClickListener(new UserInfoClickListener(this, groupPosition));
        holder.button2.setOnClickListener(new GiftClickListener2(this, groupPosition));
        holder.button3.setOnClickListener(new KickClickListener(this, groupPosition));
        // The mute button works through a touch listener rather than a click listener.
        holder.button4.setOnTouchListener(new MuteTouchListener(this, groupPosition));
        
        return convertView;
    }
    
    @Override
    public Object getGroup(int groupPosition)
    {
        return members.get(groupPosition);
    }
    
    @Override
    public int getGroupCount()
    {
        // One group per member; an empty list shows no rows.
        return members.size();
    }
    
    @Override
    public long getGroupId(int groupPosition)
    {
        // Group ids are plain positions.
        return groupPosition;
    }
    
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent)
    {
        GroupViewHolder holder = null;
        // Inflates the row and caches all of its views in a holder once; a recycled row brings its
        // holder back through its tag.
        if(convertView == null)
        {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.room_member_parent, null);
            holder.avatar = (ImageView)convertView.findViewById(R.id.user_avator);
            holder.nick = (TextView)convertView.findViewById(R.id.user_nick);
            holder.terminalType = (ImageView)convertView.findViewById(R.id.type_img);
            holder.uin = (TextView)convertView.findViewById(R.id.user_uin);
            holder.cooFlag = (ImageView)convertView.findViewById(R.id.user_coo);
            holder.cooAssistantFlag = (ImageView)convertView.findViewById(R.id.user_coo_ass);
            holder.customerServiceFlag = (ImageView)convertView
                    .findViewById(R.id.user_customer_service);
            holder.agencyFlag = (ImageView)convertView.findViewById(R.id.user_agency);
            holder.businessCooFlag = (ImageView)convertView.findViewById(R.id.user_business_coo);
            holder.roomOwnerFlag = (ImageView)convertView.findViewById(R.id.user_room_owner);
            holder.roomAssistantFlag = (ImageView)convertView.findViewById(R.id.user_room_ass);
            holder.administratorFlag = (ImageView)convertView.findViewById(R.id.user_administrator);
            holder.cooperationFlag = (ImageView)convertView.findViewById(R.id.user_cooperation);
            holder.specialRichFlag = (ImageView)convertView.findViewById(R.id.user_special_rich);
            holder.specialPrivilegeFlag = (ImageView)convertView.findViewById(R.id.user_special_pri);
            holder.richFlag = (ImageView)convertView.findViewById(R.id.user_rich);
            holder.lordFlag = (ImageView)convertView.findViewById(R.id.user_lord);
            holder.vipFlag = (ImageView)convertView.findViewById(R.id.user_vip);
            holder.extendFlag = (ImageView)convertView.findViewById(R.id.extend_flag);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GroupViewHolder)convertView.getTag();
        }
        // The extend arrow points up while the group is expanded and uses the plain switch icon
        // otherwise.
        if(isExpanded)
        {
            holder.extendFlag.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.btn_switch_operation_up));
        }
        else
        {
            holder.extendFlag.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.btn_switch_operation));
        }
        
        RoomMemberInfo member = members.get(groupPosition);
        
        // The avatar listener receives the member object itself, not its position.
        holder.avatar.setOnClickListener(new ReplyClickListener(this, member));
        // TextUtils.isEmpty is true for null and for "", and in both cases the uin is shown in the
        // name slot instead.
        if(TextUtils.isEmpty(member.getUserNick()))
        {
            holder.nick.setText(member.getUin());
        }
        else
        {
            holder.nick.setText(member.getUserNick());
        }
        
        String uin = member.getUin();
        // ApiRequests builds the avatar URL from the current user's id, the member's uin and the
        // member's custom face value, and ImageLoader loads it with the shared options.
        String faceUrl = ApiRequests.avatarUrlByType(RoomManager
                .getInstance().getCurrentUid(), uin, member.getCustomFace());
        final ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(faceUrl, holder.avatar, displayOptions);

        holder.uin.setText(uin);
        
        // The badge updates run in this order, and each one first hides the flags it owns.
        updateGlobalUserIcons(member.getUserType(), member.getUserRank(), member.getUin(), holder);
        updateStarIcons(member.getUserType(), holder);
        updateSpecialIcons(member.getUserType(), holder);
        
        // The rich badge appears only for orders 1 to 15; 0, negative values and 16 or more hide
        // it.
        if(member.getRichOrder() > 0 && member.getRichOrder() <= 15)
        {
            updateLevelIcon(member.getRichOrder(), holder);
        }
        else
        {
            holder.richFlag.setVisibility(View.GONE);
        }
        
        // The lord and VIP updates each decide the visibility of their own flag.
        updateLordIcon(member.getLordLevel(), holder);
        updateVipIcon(member.getLevel(), holder);
        
        // The terminal icon comes last and depends only on the member's device type.
        updateTerminalIcon(member.getDevType(), holder);
        
        return convertView;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }
    
    @Override
    public boolean hasStableIds()
    {
        return true;
    }
    
    /**
     * Caches the views of one group row so they are looked up once per inflated view.
     */
    class GroupViewHolder
    {
        ImageView avatar, cooFlag, cooAssistantFlag, customerServiceFlag, agencyFlag,
                businessCooFlag, roomOwnerFlag, roomAssistantFlag, administratorFlag,
                cooperationFlag, specialRichFlag, specialPrivilegeFlag, richFlag, lordFlag,
                vipFlag, extendFlag, terminalType;
        TextView nick, uin;
    }
    
    class ChildViewHolder
    {
        TextView button1, button2, button3, button4;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Every member has exactly one child row, the row of action buttons.
        return 1;
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // The child's data is the same member as its group.
        return members.get(groupPosition);
    }
    
    /**
     * Hides all eight role flags, then shows each flag the member qualifies for. userType is a
     * single value compared against five types, so at most one of the first five flags shows. rank
     * is a bit mask tested with &, so the owner-or-assistant flag and the administrator flag can
     * both show. A rank with both the ROOMOWNER and ROOMMAN bits, for a uin that is not the room
     * owner, shows the room assistant and administrator flags.
     */
    private void updateGlobalUserIcons(int userType, int rank, String uin, GroupViewHolder userInfoHolder)
    {
        userInfoHolder.cooFlag.setVisibility(View.GONE);
        userInfoHolder.cooAssistantFlag.setVisibility(View.GONE);
        userInfoHolder.customerServiceFlag.setVisibility(View.GONE);
        userInfoHolder.agencyFlag.setVisibility(View.GONE);
        userInfoHolder.businessCooFlag.setVisibility(View.GONE);
        userInfoHolder.roomOwnerFlag.setVisibility(View.GONE);
        userInfoHolder.roomAssistantFlag.setVisibility(View.GONE);
        userInfoHolder.administratorFlag.setVisibility(View.GONE);

        if(userType == USER_GLOBLE_TYPE_COO.VALUE)
        {
            ImageLoader.getInstance().displayImage("drawable://2130838090", userInfoHolder.cooFlag);
            userInfoHolder.cooFlag.setVisibility(View.VISIBLE);
        }
        if(userType == USER_GLOBLE_TYPE_COO_ASSISTANT.VALUE)
        {
            ImageLoader.getInstance().displayImage("drawable://2130838091",
                    userInfoHolder.cooAssistantFlag);
            userInfoHolder.cooAssistantFlag.setVisibility(View.VISIBLE);
        }
        if(userType == USER_GLOBLE_TYPE_CONTACT_STAFF.VALUE)
        {
            ImageLoader.getInstance().displayImage("drawable://2130838122",
                    userInfoHolder.customerServiceFlag);
            userInfoHolder.customerServiceFlag.setVisibility(View.VISIBLE);
        }
        if(userType == USER_GLOBLE_TYPE_AGENT.VALUE)
        {
            ImageLoader.getInstance().displayImage("drawable://2130838089", userInfoHolder.agencyFlag);
            userInfoHolder.agencyFlag.setVisibility(View.VISIBLE);
        }
        if(userType == USER_GLOBLE_TYPE_SALES.VALUE)
        {
            ImageLoader.getInstance().displayImage("drawable://2130838120",
                    userInfoHolder.businessCooFlag);
            userInfoHolder.businessCooFlag.setVisibility(View.VISIBLE);
        }
        if((USER_RANK_ROOMOWNER.VALUE & rank) != 0)
        {
            // The ROOMOWNER bit alone does not pick the owner badge. The uin is compared, ignoring
            // case, with the owner in RoomJsHandler's room info, and a mismatch shows the
            // assistant badge instead.
            if(uin.equalsIgnoreCase(RoomJsHandler.getInstance().getRoomInfo().getRoomOwner()))
            {
                ImageLoader.getInstance().displayImage("drawable://2130838118",
                        userInfoHolder.roomOwnerFlag);
                userInfoHolder.roomOwnerFlag.setVisibility(View.VISIBLE);
            }
            else
            {
                ImageLoader.getInstance().displayImage("drawable://2130838119",
                        userInfoHolder.roomAssistantFlag);
                userInfoHolder.roomAssistantFlag.setVisibility(View.VISIBLE);
            }
        }
        
        if((USER_RANK_ROOMMAN.VALUE & rank) != 0)
        {
            ImageLoader.getInstance().displayImage("drawable://2130838117",
                    userInfoHolder.administratorFlag);
            userInfoHolder.administratorFlag.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Each flag is hidden just before its own check, so each one shows only for its exact user
     * type.
     */
    private void updateSpecialIcons(int userType, GroupViewHolder userInfoHolder)
    {
        userInfoHolder.specialRichFlag.setVisibility(View.GONE);
        if(userType == USER_GLOBLE_TYPE_FUHAO.VALUE)
        {
            ImageLoader.getInstance().displayImage("drawable://2130838101", userInfoHolder.specialRichFlag);
            userInfoHolder.specialRichFlag.setVisibility(View.VISIBLE);
        }
        userInfoHolder.specialPrivilegeFlag.setVisibility(View.GONE);
        if(userType == USER_GLOBLE_TYPE_PRIVILEGES.VALUE)
        {
            ImageLoader.getInstance().displayImage("drawable://2130838113",
                    userInfoHolder.specialPrivilegeFlag);
            userInfoHolder.specialPrivilegeFlag.setVisibility(View.VISIBLE);
        }
    }

    private void updateStarIcons(int userType, GroupViewHolder userInfoHolder)
    {
        // The flag is made visible first and hidden only in the final else, so it stays shown only
        // for the star, singer, music society and dancer types, each with its own icon.
        userInfoHolder.cooperationFlag.setVisibility(View.VISIBLE);
        if(userType == USER_GLOBLE_TYPE_STAR.VALUE)
            ImageLoader.getInstance().displayImage("drawable://2130838123",
                    userInfoHolder.cooperationFlag);
        else if(userType == USER_GLOBLE_TYPE_SINGER.VALUE)
            ImageLoader.getInstance().displayImage("drawable://2130838121",
                    userInfoHolder.cooperationFlag);
        else if(userType == USER_GLOBLE_TYPE_MUSIC_SOCIETY.VALUE)
            ImageLoader.getInstance().displayImage("drawable://2130838112",
                    userInfoHolder.cooperationFlag);
        else if(userType == USER_GLOBLE_TYPE_DANCER.VALUE)
            ImageLoader.getInstance().displayImage("drawable://2130838092",
                    userInfoHolder.cooperationFlag);
        else
            userInfoHolder.cooperationFlag.setVisibility(View.GONE);
    }
    
    /**
     * Three tiers: 1 to 3, 4 to 10 and 11 to 15, so a rich order of 7 takes the second icon.
     * getGroupView, the only caller, passes only 1 to 15, so one branch always matches.
     */
    private void updateLevelIcon(long level, GroupViewHolder userInfoHolder)
    {
        if(level <= 3)
            ImageLoader.getInstance().displayImage("drawable://2130838115",
                    userInfoHolder.richFlag);
        else if(level <= 10)
            ImageLoader.getInstance().displayImage("drawable://2130838116",
                    userInfoHolder.richFlag);
        else if(level <= 15)
            ImageLoader.getInstance().displayImage("drawable://2130838114",
                    userInfoHolder.richFlag);
        userInfoHolder.richFlag.setVisibility(View.VISIBLE);
    }
    
    private void updateLordIcon(int lordLevel, GroupViewHolder userInfoHolder)
    {
        // Levels 1 to 6 each get their own icon; 0, negative values and 7 or more hide the flag.
        if(lordLevel > 0 && lordLevel <= 6)
        {
            switch(lordLevel)
            {
                case 1:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838105",
                            userInfoHolder.lordFlag);
                }
                break;
                
                case 2:
                {
                    ImageLoader.getInstance()
                            .displayImage("drawable://2130838110", userInfoHolder.lordFlag);
                }
                break;
                
                case 3:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838107",
                            userInfoHolder.lordFlag);
                }
                break;
                
                case 4:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838109",
                            userInfoHolder.lordFlag);
                }
                break;
                
                case 5:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838106",
                            userInfoHolder.lordFlag);
                }
                break;
                
                case 6:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838108",
                            userInfoHolder.lordFlag);
                }
                break;
            }
            // After the switch, the flag is shown for every level from 1 to 6.
            userInfoHolder.lordFlag.setVisibility(View.VISIBLE);
        }
        else
        {
            userInfoHolder.lordFlag.setVisibility(View.GONE);
        }
    }

    private void updateVipIcon(int vipLevel, GroupViewHolder userInfoHolder)
    {
        // Any positive level makes the flag visible; levels 1 to 12 each load their own icon in
        // the switch below.
        if(vipLevel > 0)
        {
            switch(vipLevel)
            {
                case 1:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838104",
                            userInfoHolder.vipFlag);
                }
                break;
                
                case 2:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838111",
                            userInfoHolder.vipFlag);
                }
                break;
                
                case 3:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838103",
                            userInfoHolder.vipFlag);
                }
                break;
                
                case 4:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838102",
                            userInfoHolder.vipFlag);
                }
                break;
                
                case 5:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838093",
                            userInfoHolder.vipFlag);
                }
                break;
                
                case 6:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838099",
                            userInfoHolder.vipFlag);
                }
                break;
                
                case 7:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838100",
                            userInfoHolder.vipFlag);
                }
                break;
                
                case 8:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838096",
                            userInfoHolder.vipFlag);
                }
                break;
                case 9:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838094",
                            userInfoHolder.vipFlag);
                }
                break;
                
                case 10:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838097",
                            userInfoHolder.vipFlag);
                }
                break;
                
                case 11:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838098",
                            userInfoHolder.vipFlag);
                }
                break;
                
                case 12:
                {
                    ImageLoader.getInstance().displayImage("drawable://2130838095",
                            userInfoHolder.vipFlag);
                }
                break;
            }
            // Visibility is set after the switch for every positive level.
            userInfoHolder.vipFlag.setVisibility(View.VISIBLE);
        }
        else
        {
            userInfoHolder.vipFlag.setVisibility(View.GONE);
        }
    }
    
    private void updateTerminalIcon(int terminalType, GroupViewHolder userInfoHolder)
    {
        // General and virtual chat users share the PC icon. Any type other than the four checked
        // here hides the icon.
        if(terminalType == CHAT_USER_GENERAL.VALUE || terminalType == CHAT_USER_VIRTUAL.VALUE)
        {
            // The terminal icon is set as the view's background, not its image.
            userInfoHolder.terminalType.setBackgroundResource(R.drawable.terminal_pc);
            userInfoHolder.terminalType.setVisibility(View.VISIBLE);
        }
        else if(terminalType == CHAT_USER_IOS.VALUE)
        {
            userInfoHolder.terminalType.setBackgroundResource(R.drawable.terminal_iphone);
            userInfoHolder.terminalType.setVisibility(View.VISIBLE);
        }
        else if(terminalType == CHAT_USER_ANDROID.VALUE)
        {
            userInfoHolder.terminalType.setBackgroundResource(R.drawable.terminal_android);
            userInfoHolder.terminalType.setVisibility(View.VISIBLE);
        }
        else
        {
            userInfoHolder.terminalType.setVisibility(View.GONE);
        }
    }
    
    /**
     * Recycles every cached bitmap and then empties the map. A recycled Bitmap can no longer be
     * drawn, so no view may still be displaying one when this runs.
     */
    public void clearBitmapCache()
    {
        if(bitmapCache != null)
        {
            for(Map.Entry<String, Bitmap> entry : bitmapCache.entrySet())
            {
                entry.getValue().recycle();
            }
            bitmapCache.clear();
        }
    }
    
    /**
     * Stores the reference as given; passing null clears it.
     */
    public void setMemberSelectedListener(OnMemberSelectedListener listener)
    {
        this.memberListener = listener;
    }

}
