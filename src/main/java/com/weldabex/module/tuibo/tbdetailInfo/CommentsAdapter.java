/*
 * Binds a post's comment list to rows showing avatar, resolved nickname, friendly time and text;
 * for replies, the target nickname is a clickable span that opens that contact's page. Each bind
 * attaches long-click and click listeners that capture the row's comment and position. A long
 * click opens a copy or copy/delete menu through showCommentMenu, while clicks open the author's
 * profile or go to the registered CommentActionListener. The adapter casts its context to
 * TuiboDetailActivity for draft and input state, so it must be created with that activity.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.weldabex.data.Comment;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.R;
import com.weldabex.module.emoface.gif.TLFaceTextView;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;
import com.weldabex.utils.callback.ViewBinder;
import com.weldabex.utils.texts.TLTextClickableSpan;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {

    /**
     * The list is held by reference, so the owner's later changes show after notifyDataSetChanged.
     * The host contact is read here and read again in showCommentMenu if it was null.
     */
    public CommentsAdapter(Context context, List<Comment> objects) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = objects;
        this.currentUser = HostUserQueue.getInstance().getHostContact();
    }

    Context context = null;
    private Contact currentUser = null;
    List<Comment> items = null;
    private LayoutInflater inflater = null;
    /**
     * Cached row count, updated only by notifyDataSetChanged. getView compares against it to fire
     * onListEnd, so until the first notify it is 0 and no end callback fires.
     */
    private int itemCount = 0;
    /**
     * Avatar options: a default portrait while loading and on failure, memory and disk caching,
     * EXIF orientation honored, and RGB_565 to halve bitmap memory.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_lele_portrait).showImageOnFail(R.drawable.default_lele_portrait)
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    private static final String TAG = "CommentsAdapter";
    /**
     * Selectors for buildUserInfo: 1 builds the comment's author, 2 the reply target.
     */
    private final int itemTypeOne = 1;
    private final int itemTypeTwo = 2;
    CommentActionListener commentListener;


    static class ViewHolder {
        RelativeLayout parentLayout;
        TextView nameView;
        TextView timeView;
        ImageView avatarView;
        TLFaceTextView contentView;
        View rowView;
        LinearLayout boxLayout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public Comment getComment(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * itemCount is refreshed before notifying, so the end-of-list check in getView uses the new
     * size.
     */
    @Override
    public void notifyDataSetChanged() {
        itemCount = items.size();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Comment comment = items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout params on the XML root are not applied.
            convertView = inflater.inflate(R.layout.comments_item, null);

            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parentView);
            holder.rowView = convertView.findViewById(R.id.bottomMargin);
            holder.boxLayout = (LinearLayout) convertView.findViewById(R.id.rl_box);

            holder.avatarView = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            holder.contentView = (TLFaceTextView) convertView.findViewById(R.id.tvContent);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 头像
        ImageLoader.getInstance().displayImage(comment.avatar, holder.avatarView,
                imageOptions);
        Contact contactInfo2 = buildUserInfo(comment, itemTypeOne);
        String displaynick = UserHelper.resolveNickName(contactInfo2.getUin(), contactInfo2.getNickName());

        // The resolver's name is replaced by the comment's own nickName when it is empty or just
        // the uin; e.g. uin "123" resolving to "123" with nickName "Ann" shows "Ann".
        if (StringUtils.isNotEmpty(comment.nickName) && (StringUtils.isEmpty(displaynick) || displaynick.equals(comment.uin))) {
            displaynick = comment.nickName;
        }

        holder.nameView.setText(displaynick);
        holder.timeView.setText(TimeUtils.formatFriendlyTime(context, comment.time));
        // A non-zero targetUin marks a reply. The text becomes the reply template filled with the
        // target's nickname, followed by the content, and only the nickname part is clickable.
        if (comment.targetUin != 0) {
            Contact contactInfo = buildUserInfo(comment, itemTypeTwo);
            String displaynick2 = UserHelper.resolveNickName(contactInfo.getUin(), contactInfo.getNickName());

            if (StringUtils.isNotEmpty(comment.targetNick) && (StringUtils.isEmpty(displaynick2)
                    || displaynick2.equals(String.valueOf(comment.targetUin)))) {
                displaynick2 = comment.targetNick;
            }
            String content = String.format(context.getResources().getString(R.string.reply)+" ",
                    displaynick2);
            content += comment.content;
            // Span bounds come from searching the built string for the nickname; e.g. if the
            // template yields "Reply Ann " and the content is "hi", Ann spans 6 to 9.
            int startTo = content.indexOf(displaynick2);
            int endTo = startTo + displaynick2.length();
            SpannableString spannableString = new SpannableString(content.toString());
            int nickColor = ResourcesUtil.getColor(context, R.color.tuibo_comment_nick_color);
            spannableString.setSpan(new TLTextClickableSpan(null, nickColor, new CommentLinkListener(contactInfo)), startTo, endTo,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setTextWithFaces(spannableString);
        } else {
            String content = comment.content;
            holder.contentView.setTextWithFaces(content);
        }
        // Only the last row gets the footer background and a visible bottom margin; other rows are
        // reset to white with the margin gone, since recycled rows keep their previous state.
        if (position == items.size() - 1) {
            holder.parentLayout.setBackgroundResource(R.drawable.tuibo_detail_foot);
            holder.rowView.setVisibility(View.VISIBLE);

        } else {
            holder.parentLayout.setBackgroundResource(R.color.white);
            holder.rowView.setVisibility(View.GONE);

        }

        // New listeners are attached on every bind, so a recycled row's handlers carry this row's
        // comment and position.
        CommentLongClickListener commentLongClickListener = new CommentLongClickListener(comment, position);
        convertView.setOnLongClickListener(commentLongClickListener);
        holder.contentView.setOnLongClickListener(commentLongClickListener);

        CommentClickListener commentClickListener = new CommentClickListener(comment, position);
        holder.boxLayout.setOnClickListener(commentClickListener);
        holder.nameView.setOnClickListener(commentClickListener);
        holder.avatarView.setOnClickListener(commentClickListener);
        // Fires each time the row at itemCount - 1 is bound, which repeats whenever that row is
        // scrolled back into view.
        if (commentListener != null && position == itemCount - 1) {
            commentListener.onListEnd();
        }

        return convertView;
    }

    /**
     * Builds a Contact for the author (type 1) or the reply target (any other type). For the
     * target, gender is parsed from pidDst and no bio is set. Missing nicknames become empty
     * strings.
     */
    private Contact buildUserInfo(Comment comment, int type) {
        String uin = "";
        String nick = "";
        int gender = 0;
        if (type == 1) {
            uin = comment.uin;
            nick = StringUtils.isNotEmpty(comment.nickName) ? comment.nickName : "";
            gender = comment.gender;
        } else {
            uin = String.valueOf(comment.targetUin);
            nick = StringUtils.isNotEmpty(comment.targetNick) ? comment.targetNick : "";
            gender = NumberUtil.parseInt(comment.pidDst);
        }
        Contact contactInfo = new Contact();
        contactInfo.setUin(uin);
        contactInfo.setNickName(nick);
        contactInfo.setGender(gender);
        UserProfile up = new UserProfile();
        if (type == itemTypeOne) {
            up.setBio(comment.bio);
        }
        contactInfo.setProfile(up);
        return contactInfo;

    }

    /**
     * Saves the draft and hides input first. It then offers copy and delete when the comment's uin
     * equals the host's uin, and otherwise copy only. A null comment takes the copy-only path,
     * whose handler ignores null.
     */
    public void showCommentMenu(Comment comment, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (currentUser == null) {
            currentUser = HostUserQueue.getInstance().getHostContact();
        }
        ((TuiboDetailActivity) context).saveDraftAndHideInput();
        if (comment != null && comment.uin.equals(currentUser.getUin())) {
            // copy or delete
            CharSequence[] items = { ResourcesUtil.getString(context, R.string.copy),
                    ResourcesUtil.getString(context, R.string.delete) };

            builder.setItems(items, new CommentOptionsListener(this, comment, position));
            builder.create().show();
        } else {
            // copy only
            CharSequence[] items = { ResourcesUtil.getString(context, R.string.copy) };
            builder.setItems(items, new CommentCopyListener(this, comment));
            builder.create().show();
        }
    }

    private class CommentLongClickListener implements View.OnLongClickListener {
        private Comment comment;
        private int position;

        public CommentLongClickListener(Comment comment, int position) {
            this.comment = comment;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            showCommentMenu(comment, position);
            // Returning true consumes the long press.
            return true;
        }
    }

    /**
     * Handles taps on one row's name, avatar and comment box, using the context as
     * TuiboDetailActivity for draft and input state.
     */
    private class CommentClickListener implements View.OnClickListener {
        private Comment comment;
        private int position;
        private TuiboDetailActivity detailActivity = null;
        Contact contactInfo = null;

        public CommentClickListener(Comment comment, int position) {
            this.comment = comment;
            this.position = position;
            detailActivity = (TuiboDetailActivity) context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvName:
                case R.id.ivHead:
                    // Rows with an empty uin do nothing. Otherwise the draft is saved, input is
                    // hidden, and a read-only ContactInfoActivity opens with a Contact built from
                    // the comment's uin, nickname and bio.
                    if (StringUtils.isNotEmpty(comment.uin)) {
                        detailActivity.saveDraftAndHideInput();
                        contactInfo = new Contact();
                        contactInfo.setUin("" + comment.uin);
                        contactInfo.setNickName(comment.nickName);
                        UserProfile up = new UserProfile();
                        up.setBio(comment.bio);
                        contactInfo.setProfile(up);

                        Intent intent = new Intent(context, ContactInfoActivity.class);
                        intent.putExtra("contactModel", contactInfo);
                        intent.putExtra("isEditMode", false);

                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                    }

                    break;
                case R.id.rl_box:
                    // A box tap while the keyboard or emoji panel is up only saves the draft and
                    // hides them; the listener gets the tap only when both are closed.
                    if (detailActivity.isInputShowing ||
                            detailActivity.isEmojiShowing) {
                        detailActivity.saveDraftAndHideInput();
                        break;
                    }
                    if (commentListener != null) {
                        commentListener.onItemClicked(v, comment, position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empties the list the adapter shares with its owner, then refreshes.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Target of the reply nickname span: it opens the read-only contact page for the Contact built
     * when the row was bound.
     */
    private class CommentLinkListener implements ViewBinder {
        private Contact contactInfo;

        public CommentLinkListener(Contact contactInfo) {
            this.contactInfo = contactInfo;
        }

        @Override
        public void bind(Object data, View view) {
            Intent intent = new Intent(context, ContactInfoActivity.class);
            intent.putExtra("contactModel", contactInfo);
            intent.putExtra("isEditMode", false);

            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);

        }

    }

    /**
     * May be left null; every call site checks it before calling.
     */
    public void setCommentListener(CommentActionListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * 回帖列表控件事件监听
     */
    interface CommentActionListener {
        /**
         * Called each time getView binds the row at itemCount - 1.
         */
        void onListEnd();

        /**
         * Called by the delete option after the row at this position has been removed and the
         * adapter refreshed.
         */
        void onItemRemoved(int position);

        /**
         * Called for a comment box tap when neither the input nor the emoji panel is showing.
         */
        void onItemClicked(View v, Comment comment, int position);
    }

}
