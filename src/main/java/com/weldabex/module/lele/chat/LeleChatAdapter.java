/*
 * Drives a RecyclerView chat screen from a list of ContactResult records that it shares with its
 * caller. getItemViewType turns each record's page code and isSuccess() flag into one of 25 row
 * types, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the parts
 * every row has (avatar, time label, send state) before handing off to a bind method for that
 * type. Clicks go through MessageViewHolder to ItemClickListeners keyed by view id. Long presses
 * store the row's message in the single ContextMenuBuilder, which builds the menu. The add, update
 * and delete methods keep the list and the RecyclerView notifications in step, and keep a trailing
 * page-11 typing placeholder as the last row.
 */
package com.weldabex.module.lele.chat;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.CommonEnums.FolderType;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.R;
import com.weldabex.module.emoface.chargeemo.EmoLogic;
import com.weldabex.module.emoface.gif.TLFaceTextView;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.ImageUtils;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.UploadManager;
import com.weldabex.utils.texts.TLTextClickableSpan;
import com.weldabex.widget.BadgeTextView;
import com.weldabex.widget.ChatUploadTextView;
import com.weldabex.widget.MessageStateTextView;
import com.weldabex.widget.SnapImageView;
import com.weldabex.widget.SnapNoteTextView;
import com.weldabex.widget.SnapTimeTextView;
import com.weldabex.widget.TLVoicePlayerImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LeleChatAdapter extends RecyclerView.Adapter<LeleChatAdapter.MessageViewHolder> {

    private static final String TAG = "TLLeleChatAdapter";
    /**
     * 列表项的布局类型
     */
    protected static final int TYPE_TEXT_SELF = 0;
    /**
     * Each paired constant is chosen in getItemViewType by the record's isSuccess() flag: true
     * gives the _SELF value and false gives the _FRIEND value.
     */
    protected static final int TYPE_TEXT_FRIEND = 1;
    protected static final int TYPE_IMAGE_SELF = 2;
    protected static final int TYPE_IMAGE_FRIEND = 3;
    protected static final int TYPE_VOICE_SELF = 4;
    protected static final int TYPE_VOICE_FRIEND = 5;
    protected static final int TYPE_LOCATION_SELF = 6;
    protected static final int TYPE_LOCATION_FRIEND = 7;
    protected static final int TYPE_CONTACT_SELF = 8;
    protected static final int TYPE_CONTACT_FRIEND = 9;
    protected static final int TYPE_SNAP_SELF = 10;
    protected static final int TYPE_SNAP_FRIEND = 11;
    protected static final int TYPE_GIFT_SELF = 12;
    protected static final int TYPE_GIFT_FRIEND = 13;
    /**
     * From TYPE_SEND_TIME through TYPE_MORE_NEWS there is no self/friend split; getItemViewType
     * picks these types from the page code alone.
     */
    protected static final int TYPE_SEND_TIME = 14;
    protected static final int TYPE_GIVE_GIFT_ADD_FRIEND = 15;
    protected static final int TYPE_ADD_FRIEND = 16;
    protected static final int TYPE_INPUTTING = 17;
    protected static final int TYPE_NOT_FRIEND = 18;
    protected static final int TYPE_SIMPLE_NEWS = 19;
    protected static final int TYPE_MORE_NEWS = 20;
    protected static final int TYPE_EMO_SELF = 21;
    protected static final int TYPE_EMO_FRIEND = 22;
    protected static final int TYPE_PUSH_SELF = 23;
    protected static final int TYPE_PUSH_FRIEND = 24;
    /**
     * Equals the number of distinct row types, 0 through 24, and the number of layouts that
     * onCreateViewHolder can inflate.
     */
    private static final int VIEW_TYPE_COUNT = 25;

    /**
     * Host callbacks are stored by setChatActionListener in the package-visible listener field.
     */
    public interface ChatActionListener {
        void onSendGiftClick();

        void onUrlClick(String url);

        void onFriendValidationClick();
    }

    /**
     * Stays null until setChatActionListener is called.
     */
    ChatActionListener listener = null;
    private Context context = null;
    private SdFileUtil fileStorage = null;
    /**
     * Lower bound that bindImageMessage passes to ChatImageLogic.setImageLayoutParams.
     * maxImageSize is the upper bound, and bindEmoMessage also uses it to cap emoticon dimensions.
     */
    private final int minImageSize;
    /**
     * 默认展示的图片大小
     */
    private final int maxImageSize;

    /**
     * 容器宽度 用于判断layout的大小
     */
    private int containerWidth = 0;
    /**
     * ChatLogic singleton that holds state between calls. onBindViewHolder stores the bubble width
     * in it with setMaxBubbleWidth, and bindTextMessage reads that value back, so the value always
     * reflects the most recently bound row.
     */
    private ChatLogic chatTextFormatter = null;
    /**
     * Used as the context menu header, as the first format argument of gift texts and inside the
     * not-friend banner. Set it before rows bind; otherwise String.format and StringBuffer.append
     * insert the text "null".
     */
    private String nickName = null;
    /**
     * 存放音频文件夹的路径
     */
    private String audioPath = null;
    /**
     * 自己的信息
     */
    private Contact myInfo = null;
    /**
     * Drawn as the avatar on rows whose record reports isSuccess() true; myInfo is drawn on all
     * other rows.
     */
    private Contact friendInfo = null;
    /**
     * 数据源
     */
    private List<ContactResult> messages = null;

    /**
     * Adapter position of the last long-pressed row. It is written in
     * MessageViewHolder.onLongClick and is not reset anywhere in this class.
     */
    public int selectedPosition;

    /**
     * Set to true on every long press; nothing in this class sets it back to false.
     */
    public boolean contextMenuOpen = false;

    /**
     * 按控件ID存放的点击监听
     */
    private SparseArray<ItemClickListener> clickListeners = new SparseArray<ItemClickListener>();

    /**
     * 未读语音的集合 按位置存放语音控件和未读标记
     */
    private HashMap<Integer, HashMap<TLVoicePlayerImageView, BadgeTextView>> playingVoiceMap = new HashMap<Integer, HashMap<TLVoicePlayerImageView, BadgeTextView>>();

    /**
     * One instance is shared by all rows. It remembers only the message from the latest long
     * press, so each menu reflects the row whose onLongClick ran just before showContextMenu.
     */
    ContextMenuBuilder contextMenuBuilder = null;

    /**
     * Keeps the caller's list by reference, so the caller and the adapter share it. myInfo must be
     * non-null because its uin2 is read right away.
     */
    public LeleChatAdapter(Context context, List<ContactResult> messages, int containerWidth,
                           Contact myInfo, Contact yourInfo) {
        this.context = context;
        this.messages = messages;
        this.chatTextFormatter = ChatLogic.getInstance();
        fileStorage = SdFileUtil.getInstance();
        minImageSize = ChatImageLogic.getThumbnailSize();
        maxImageSize = ChatImageLogic.getDefaultThumbnailSize();
        this.containerWidth = containerWidth;
        this.myInfo = myInfo;
        this.friendInfo = yourInfo;
        // 上下文的语音地址获取
        if (StringUtils.isNullOrEmpty(myInfo.getUin2())) {
            String baseDir = fileStorage.getBaseDirectory();
            audioPath = fileStorage.getFolderPath(myInfo.getRelation(),
                    FolderType.FOLDER_USER_AUDIO);
            audioPath = baseDir + audioPath;
        } else {
            audioPath = myInfo.getUin2();
        }
        contextMenuBuilder = new ContextMenuBuilder();
    }

    @Override
    public int getItemCount() {
        // Counts every record, including time separators and a trailing typing placeholder.
        return messages.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        int resLayout = 0;
        // Maps each row type to its own layout resource. A row type corresponds to exactly one
        // layout, so recycled holders always have the view ids that the matching bind method looks
        // up.
        switch (viewType) {
            case TYPE_TEXT_SELF:
                resLayout = R.layout.lelechat_item_s;
                break;
            case TYPE_TEXT_FRIEND:
                resLayout = R.layout.lelechat_item_f;
                break;
            case TYPE_IMAGE_SELF:
                resLayout = R.layout.lelechat_item_s_image;
                break;
            case TYPE_IMAGE_FRIEND:
                resLayout = R.layout.lelechat_item_f_image;
                break;
            case TYPE_VOICE_SELF:
                resLayout = R.layout.lelechat_item_s_voice;
                break;
            case TYPE_VOICE_FRIEND:
                resLayout = R.layout.lelechat_item_f_voice;
                break;
            case TYPE_LOCATION_SELF:
                resLayout = R.layout.lelechat_item_s_location;
                break;
            case TYPE_LOCATION_FRIEND:
                resLayout = R.layout.lelechat_item_f_location;
                break;
            case TYPE_CONTACT_SELF:
                resLayout = R.layout.lelechat_item_s_contcat;
                break;
            case TYPE_CONTACT_FRIEND:
                resLayout = R.layout.lelechat_item_f_contcat;
                break;
            case TYPE_SNAP_SELF:
                resLayout = R.layout.lelechat_item_s_snap;
                break;
            case TYPE_SNAP_FRIEND:
                resLayout = R.layout.lelechat_item_f_snap;
                break;
            case TYPE_GIFT_SELF:
                resLayout = R.layout.lelechat_item_s_gift;
                break;
            case TYPE_GIFT_FRIEND:
                resLayout = R.layout.lelechat_item_f_gift;
                break;
            case TYPE_SEND_TIME:
                resLayout = R.layout.lelechat_item_sendtime;
                break;
            case TYPE_GIVE_GIFT_ADD_FRIEND:
                resLayout = R.layout.lelechat_item_givegift_addfriend;
                break;
            case TYPE_ADD_FRIEND:
                resLayout = R.layout.lelechat_item_addfriend;
                break;
            case TYPE_INPUTTING:
                resLayout = R.layout.lelechat_item_f_send_isinput;
                break;
            case TYPE_NOT_FRIEND:
                resLayout = R.layout.lelechat_item_isnot_friend;
                break;
            case TYPE_SIMPLE_NEWS:
                resLayout = R.layout.lelechat_item_simple_news_item;
                break;
            case TYPE_MORE_NEWS:
                resLayout = R.layout.lelechat_item_more_news_item;
                break;
            case TYPE_EMO_SELF:
                resLayout = R.layout.lelechat_item_s_emo;
                break;
            case TYPE_EMO_FRIEND:
                resLayout = R.layout.lelechat_item_f_emo;
                break;
            case TYPE_PUSH_SELF:
                resLayout = R.layout.lelechat_item_s_push;
                break;
            case TYPE_PUSH_FRIEND:
                resLayout = R.layout.lelechat_item_f_push;
                break;
        }
        // Inflated against the list, so the row keeps its layout's full width.
        View itemView = mInflater.inflate(resLayout, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // A null record is skipped before any view is touched, so the recycled row keeps whatever
        // it showed before.
        ContactResult messageResult = messages.get(position);
        if (messageResult == null)
            return;

        // Every bind overwrites the record's contact with myInfo and its data with the current
        // position. Code that later reads getContact() from a bound record, such as deleteMessage
        // and the contact card head tag, therefore sees myInfo.
        messageResult.setContact(myInfo);
        messageResult.setData(position);
        // This flag picks the avatar source below, and through getItemViewType it also picks the
        // self or friend layout.
        boolean isSender = messageResult.isSuccess();
        int pageType = messageResult.getPage();
        TextView sendTime = (TextView) holder.findView(R.id.tvSendTime);
        ProgressBar progressBar = (ProgressBar) holder.findView(R.id.pbProgressLoad);
        MessageStateTextView txtMessageState = (MessageStateTextView) holder.findView(R.id.txtState);
        ImageView ivHead = (ImageView) holder.findView(R.id.imageHead);
        if (isSender) {
            ChatImageLogic.displayChatAvatar(ivHead, friendInfo);
        } else {
            ChatImageLogic.displayChatAvatar(ivHead, myInfo);
        }

        // Maximum text bubble width is the container minus two avatar widths minus 20dp. Example:
        // a 720px container with 90px avatars and 60px for 20dp gives 720 − 180 − 60 = 480px. Rows
        // without an avatar view keep the previous value.
        if (ivHead != null) {
            ivHead.setOnClickListener(holder);
            float maxWidth = containerWidth - (ivHead.getLayoutParams().width * 2)
                    - DensityUtil.dpToPx(context, 20);
            chatTextFormatter.setMaxBubbleWidth(maxWidth);
        }
        // The label is cleared and hidden first, so a recycled row never keeps another message's
        // time. updateTimeView runs next and decides what this row shows.
        if (sendTime != null) {
            sendTime.setText(DateUtil.formatFriendlyTime(messageResult.getTimestamp()));
            sendTime.setText("");
            sendTime.setVisibility(View.GONE);
        }

        // Hidden by default. bindMessageState shows it again for own messages in states 1 and 10.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Receives the full list and this position, and runs after the reset above, so whatever it
        // sets on sendTime is final for this bind.
        chatTextFormatter.updateTimeView(position, messages, messageResult, sendTime);

        // Runs before bindMessageState, so any state change it makes on the record is already in
        // place when the state label is chosen.
        chatTextFormatter.checkSendTimeout(context, messageResult);

        // getItemViewType returns -1 only for a null record, and that case has already returned
        // above.
        int itemType = getItemViewType(position);
        if (itemType == -1)
            return;

        // Runs before the type-specific binding, and for every row type; non-self types just hide
        // the state views.
        bindMessageState(itemType, txtMessageState, progressBar, messageResult);

        // TYPE_SEND_TIME and TYPE_ADD_FRIEND have no case here, so those rows get only the common
        // avatar, time and state work done above.
        switch (itemType) {
            case TYPE_TEXT_SELF:
            case TYPE_TEXT_FRIEND:
                bindTextMessage(holder, messageResult, myInfo);
                break;

            case TYPE_IMAGE_SELF:
            case TYPE_IMAGE_FRIEND:
                bindImageMessage(holder, messageResult, isSender);
                break;

            case TYPE_VOICE_SELF:
            case TYPE_VOICE_FRIEND:
                bindVoiceMessage(holder,ivHead,messageResult,position,isSender);
                break;

            case TYPE_LOCATION_SELF:
            case TYPE_LOCATION_FRIEND:
                bindLocationMessage(holder, messageResult);
                break;

            case TYPE_CONTACT_SELF:
            case TYPE_CONTACT_FRIEND:
                bindContactMessage(holder, messageResult, ivHead);
                break;

            case TYPE_SNAP_SELF:
            case TYPE_SNAP_FRIEND:
                bindSnapMessage(holder, messageResult);
                break;

            case TYPE_GIFT_SELF:
            case TYPE_GIFT_FRIEND:
                bindGiftMessage(holder, messageResult, ivHead);
                break;

            case TYPE_GIVE_GIFT_ADD_FRIEND:
                bindGiveGiftMessage(holder, messageResult);
                break;

            case TYPE_INPUTTING:
                // The typing row only plays an animated bubble from a drawable resource; the
                // record's text is not shown.
                GifImageView gifImageView = (GifImageView) holder.findView(R.id.gifInputBubble);
                ChatImageLogic.showGifResource(context, R.drawable.inputbubble, gifImageView);
                break;

            case TYPE_NOT_FRIEND:
                bindNotFriendMessage(holder);
                break;

            case TYPE_SIMPLE_NEWS:
                bindSimpleNewsMessage(holder, messageResult);
                break;

            case TYPE_MORE_NEWS:
                bindMoreNewsMessage(holder, messageResult);
                break;

            case TYPE_EMO_SELF:
            case TYPE_EMO_FRIEND:
                bindEmoMessage(holder, messageResult);
                break;

            case TYPE_PUSH_SELF:
            case TYPE_PUSH_FRIEND:
                bindPushMessage(holder,ivHead,pageType,messageResult);
                break;
        }

    }

    public void setChatActionListener(ChatActionListener listener) {
        this.listener = listener;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 文本消息布局
     *
     * @param holder
     * @param messageResult
     * @param myInfo
     */
    private void bindTextMessage(MessageViewHolder holder, ContactResult messageResult, Contact myInfo) {
        // Layouts without tvFaceContent return here and show no text.
        TLFaceTextView txtContent = (TLFaceTextView) holder.findView(R.id.tvFaceContent);
        if (txtContent == null)
            return;
        txtContent.setTag(myInfo);
        // Relies on setMaxBubbleWidth having run earlier in this bind pass.
        txtContent.setMaxWidth((int) chatTextFormatter.getMaxBubbleWidth());
        txtContent.setTextWithLinks(messageResult.getDetail()); // 关键所在 解析出来的气泡text
        // A long press calls showContextMenu in the holder, and the shared contextMenuBuilder then
        // builds the menu for this message.
        txtContent.setOnLongClickListener(holder);
        txtContent.setOnCreateContextMenuListener(contextMenuBuilder);
    }

    /**
     * 图片消息布局
     *
     * @param holder
     * @param messageResult
     */
    private void bindImageMessage(MessageViewHolder holder, ContactResult messageResult, boolean isSender) {
        FrameLayout frlImage = (FrameLayout) holder.findView(R.id.frlImage);
        ImageView mailImage = (ImageView) holder.findView(R.id.myImageView);
        ImageView ivGifFlag = (ImageView) holder.findView(R.id.ivGifFlag);
        ChatUploadTextView uploadprogress = (ChatUploadTextView) holder
                .findView(R.id.tvUploadProgress);
        ProgressBar pbDownStatus = (ProgressBar) holder.findView(R.id.pbDownProgress);

        // The record is stored on the image view and the progress label so that other code can
        // find the message that owns each view.
        mailImage.setTag(messageResult);
        frlImage.setOnLongClickListener(holder);
        frlImage.setOnCreateContextMenuListener(contextMenuBuilder);
        frlImage.setOnClickListener(holder);

        String imageDetail = messageResult.getDetail();
        // Friend images keep type 1. For own images the cursor is parsed, and the result goes on
        // as the local flag (type == 0) to isGifFile and setImageLayoutParams, and unchanged to
        // displayImageWithProgress.
        int type = 1;

        if (isSender) {
            type = NumberUtil.parseInt(messageResult.getCursor());

            if (type == 0) {
                // Upload progress is shown only for type 0 records in state 1. A progress of -1
                // means UploadManager has no figure yet: a queued task shows "0%", and no task
                // hides the label. Example: progress 42 shows "42%".
                if (messageResult.getCode() == 1) {// 只有在上传中状态的时候才显示进度
                    int progress = UploadManager.getInstance(context).getProgress(messageResult);
                    uploadprogress.setTag(messageResult);
                    uploadprogress.setVisibility(View.VISIBLE);// 显示进度
                    if (progress == -1) {
                        if (UploadManager.getInstance(context).containsTask(messageResult)) {
                            uploadprogress.onUploadStarted();
                            uploadprogress.setText("0%");
                        } else {
                            uploadprogress.onUploadCompleted();
                            uploadprogress.setVisibility(View.GONE);
                        }
                    } else {
                        uploadprogress.onUploadStarted();
                        uploadprogress.setText(progress + "%");
                    }
                } else {
                    uploadprogress.onUploadCompleted();
                    uploadprogress.setVisibility(View.GONE);// 状态为非上传中状态的时候隐藏进度
                }

            } else if (type == 1) {
                uploadprogress.onUploadCompleted();
                uploadprogress.setVisibility(View.GONE);// 状态为非上传中状态的时候隐藏进度
                uploadprogress.setTag(null);
            }
        }
        // When type is 0 the detail is checked as a local file; otherwise it is checked as a
        // remote or cached source.
        boolean isGifFile = ChatImageLogic.isGifFile(imageDetail, type == 0);
        // gif图片的标识
        if (ivGifFlag != null) {
            if (isGifFile) {
                ivGifFlag.setVisibility(View.VISIBLE);
            } else {
                ivGifFlag.setVisibility(View.GONE);
            }
        }
        // The frame and image are sized from the detail string, within minImageSize and
        // maxImageSize, before display starts, so the progress bar sits in a box of the final
        // size.
        ChatImageLogic.setImageLayoutParams(type == 0, imageDetail, minImageSize, maxImageSize,
                frlImage, mailImage);
        ChatImageLogic.displayImageWithProgress(imageDetail, type, mailImage, pbDownStatus);
    }

    /**
     * 语音消息布局
     *
     * @param holder
     * @param ivHead
     * @param messageResult
     * @param position
     * @param isSender
     */
    private void bindVoiceMessage(MessageViewHolder holder, ImageView ivHead,
                                  ContactResult messageResult, int position, boolean isSender) {
        TLVoicePlayerImageView myPlayVoice = (TLVoicePlayerImageView) holder
                .findView(R.id.myPlayVoice);
        LinearLayout llVoice = (LinearLayout) holder.findView(R.id.llVoice);
        TextView txtDuration = (TextView) holder.findView(R.id.txtDuration);
        BadgeTextView mBtvVoicePoint = (BadgeTextView) holder.findView(R.id.btvVoicePoint);
        // This holder listener is replaced further down by a VoiceClickListener on the same view.
        llVoice.setOnClickListener(holder);
        // A layout without the player view stops here, after only the container click has been
        // wired.
        if (myPlayVoice == null)
            return;

        myPlayVoice.setSelf(messageResult.isSuccess());
        if (mBtvVoicePoint != null) {
            mBtvVoicePoint.hide();
        }
        String fileName = messageResult.getDetail();

        // The message text carries the duration in seconds; it sets both the "''" label and the
        // bubble width.
        int timeLong = NumberUtil.parseInt(messageResult.getMessage());

        // Own voice notes follow the cursor value. A friend's voice note is forced to type 1, so
        // its file is always looked up in the cache under audioPath.
        int type = NumberUtil.parseInt(messageResult.getCursor());
        if (isSender) {
            if (mBtvVoicePoint != null) {
                mBtvVoicePoint.hide();
            }
        } else {
            type = 1;
        }
        // type 0 本地文件 1 缓存文件
        if (type == 0) {
            AppLog.log(TAG, "本地语音不处理");
        } else if (type == 1) {
            // For a friend's note, state 3 counts as already played, so the badge is hidden and
            // the position is dropped from playingVoiceMap. Any other state shows the badge and
            // registers a one-entry map from this player to its badge under the row's position.
            fileName = fileStorage.getCacheFilePath(fileName, audioPath);
            if (!isSender && mBtvVoicePoint != null) {
                if (messageResult.getCode() == 3) {
                    mBtvVoicePoint.hide();
                    playingVoiceMap.remove(position);
                } else {
                    mBtvVoicePoint.show();
                    HashMap<TLVoicePlayerImageView, BadgeTextView> voiceMap = new HashMap<TLVoicePlayerImageView, BadgeTextView>();
                    voiceMap.put(myPlayVoice, mBtvVoicePoint);
                    playingVoiceMap.put(position, voiceMap);
                }
            }
        }
        // For type 0 the detail is used as the file name unchanged; for type 1 it has been
        // replaced by the cache path.
        myPlayVoice.setFileName(fileName);
        myPlayVoice.setTag(messageResult);
        // A new callback is made on each bind, but it receives the shared list and
        // playingVoiceMap, so it sees badges registered by other rows.
        myPlayVoice.setPlayCallback(new AutoPlayNextListener(messages, myInfo, playingVoiceMap));

        // Example: a duration of 12 shows as 12''.
        txtDuration.setText(timeLong + "''");
        llVoice.setTag(messageResult);
        // The player and its container get the same kind of listener, so tapping either one
        // toggles playback and clears the same badge.
        myPlayVoice.setOnClickListener(new VoiceClickListener(myPlayVoice, mBtvVoicePoint,
                messageResult, myInfo, playingVoiceMap));
        llVoice.setOnClickListener(new VoiceClickListener(myPlayVoice, mBtvVoicePoint,
                messageResult, myInfo, playingVoiceMap));

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) llVoice
                        .getLayoutParams();
        // Width basis is half the container minus one avatar and 30dp. Example: 540 − 120 − 90 =
        // 330px. computeVoiceBubbleWidth then scales this by the duration in seconds.
        int minWidth = containerWidth / 2 - (ivHead.getLayoutParams().width)
                - DensityUtil.dpToPx(context, 30);
        AppLog.log(TAG, "minWidth:" + minWidth + " ivHeadPortrait.width: "
                + ivHead.getLayoutParams().width);
        // The layout params object is changed in place and applied with setLayoutParams at the end
        // of the method.
        layoutParams.width = (int) chatTextFormatter.computeVoiceBubbleWidth(minWidth,
                timeLong);

        llVoice.setOnLongClickListener(holder);
        llVoice.setOnCreateContextMenuListener(contextMenuBuilder);
        llVoice.setLayoutParams(layoutParams);
    }

    /**
     * 位置消息布局
     *
     * @param holder
     * @param messageResult
     */
    private void bindLocationMessage(MessageViewHolder holder, ContactResult messageResult) {
        // The detail is pipe-separated and the third field is the address. Example:
        // "31.2|121.4|Market Road" gives "Market Road". If the field is missing, the exception is
        // logged and the address stays empty.
        String address = "";
        try {
            address = messageResult.getDetail().split("\\|")[2];
        } catch (Exception e) {
            AppLog.log(TAG, "Exception is " + e);
            e.printStackTrace();
        }
        // Only "\r\n" pairs are removed, so a lone "\n" still breaks the line.
        address = address.replace("\r\n", "");
        TextView txtContent = (TextView) holder.findView(R.id.tvContent);
        if (txtContent != null) {
            txtContent.setText(address);
        }

        FrameLayout myLocationFrameLayout = (FrameLayout) holder
                .findView(R.id.myLocationFrameLayout);
        // The location frame is the only clickable part of this row; the holder dispatches its id
        // to the listener registered for it.
        myLocationFrameLayout.setOnClickListener(holder);
        myLocationFrameLayout.setOnLongClickListener(holder);
        myLocationFrameLayout.setOnCreateContextMenuListener(contextMenuBuilder);
    }

    /**
     * 名片消息布局
     *
     * @param holder
     * @param messageResult
     * @param ivHead
     */
    private void bindContactMessage(MessageViewHolder holder, ContactResult messageResult,
                                    ImageView ivHead) {
        TextView tvContactTitle = (TextView) holder.findView(R.id.tvContactTitle);// 名片标题，“联系人”
        TextView tvLevel = (TextView) holder.findView(R.id.tvLevel); // 等级
        ImageView myImageViewHead = (ImageView) holder.findView(R.id.myImageViewHead);
        TextView tvContactName = (TextView) holder.findView(R.id.myTextViewName);
        TextView tvContactNum = (TextView) holder.findView(R.id.myTextViewNum);
        LinearLayout llContact = (LinearLayout) holder.findView(R.id.llContact);
        ImageView siteAmuse = (ImageView) holder.findView(R.id.ivSiteAmuse);
        // 名片--点击查看名片
        String uin = "";
        int icon = 1;
        int type = 0;
        int level = 0;
        String param = "";
        int isSiteAmuse = 0;
        String temp = messageResult.getDetail();
        String name;

        // 判断数据源不为空
        if (StringUtils.isNotEmpty(temp)) {
            // Fields are uin|icon|name|type followed either by isSiteAmuse alone (length up to 5)
            // or by level|param|isSiteAmuse (length 7). Example: "1001|3|Lobby|0|1" has five
            // fields and becomes a room card. A length of 6 or more than 7 keeps isSiteAmuse 0 and
            // level 0. With only four fields, reading index 4 throws, and the catch keeps the
            // values already parsed.
            String[] vcard = temp.split("\\|");
            name = "";
            try {
                uin = vcard[0];
                // headId
                icon = NumberUtil.parseInt(vcard[1]);
                // username
                name = vcard[2];
                // type
                type = NumberUtil.parseInt(vcard[3]);
                if (vcard.length <= 5) {
                    isSiteAmuse = NumberUtil.parseInt(vcard[4]);
                } else if (vcard.length == 7) {
                    level = NumberUtil.parseInt(vcard[4]);
                    param = vcard[5];
                    isSiteAmuse = NumberUtil.parseInt(vcard[6]);
                    // In the seven-field form, an empty param falls back to the name, so the
                    // card's second line is never empty.
                    if (StringUtils.isNullOrEmpty(param)) {
                        param = name;
                    }
                }
            } catch (Exception e) {
                AppLog.log(TAG, "Exception is " + e);
            }
        } else {
            name = "";
        }
        //区分点击逻辑 siteAmuse =1 会议室
        if (isSiteAmuse == 1) {
            siteAmuse.setVisibility(View.VISIBLE);
            ChatImageLogic.displayAvatarById(myImageViewHead, icon, type);
            tvContactTitle.setText(name);
            tvLevel.setText(String.format(
                    ResourcesUtil.getString2(context, R.string.roomLevelFont), level));
            tvLevel.setVisibility(View.VISIBLE);
            tvContactName.setText("");
            tvContactName.setVisibility(View.GONE);
            tvContactNum.setText(param);
        } else {
            siteAmuse.setVisibility(View.GONE);
            ChatImageLogic.displayPortrait(myImageViewHead, uin, type);
            tvContactTitle.setText(ResourcesUtil.getString2(context, R.string.contcat));
            tvLevel.setVisibility(View.GONE);
            tvContactName.setText(name);
            tvContactName.setVisibility(View.VISIBLE);
            tvContactNum.setText(uin);
        }

        llContact.setOnLongClickListener(holder);
        llContact.setOnCreateContextMenuListener(contextMenuBuilder);

        llContact.setOnClickListener(holder);

        // Because onBindViewHolder ran setContact(myInfo) just before, the tag here is myInfo.
        myImageViewHead.setTag(messageResult.getContact());
        myImageViewHead.setOnClickListener(holder);
        tvContactName.setMaxWidth(containerWidth);
        tvContactNum.setMaxWidth(containerWidth);

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) llContact
                        .getLayoutParams();
        // The card takes 70% of the container minus one avatar. Example: (720 − 90) × 0.7 = 441px.
        layoutParams.width = (int) ((containerWidth - ivHead.getLayoutParams().width) * 0.7F);

        llContact.setLayoutParams(layoutParams);
    }

    /**
     * 阅后即焚消息布局
     *
     * @param holder
     */
    private void bindSnapMessage(MessageViewHolder holder, ContactResult messageResult) {
        SnapImageView mailImage;
        SnapNoteTextView tvNote; // -- 点击查看 或 已过期
        SnapTimeTextView txtDuration;
        mailImage = (SnapImageView) holder.findView(R.id.mySnapImageView);
        tvNote = (SnapNoteTextView) holder.findView(R.id.tvNote);
        txtDuration = (SnapTimeTextView) holder.findView(R.id.txtMyLimitTime);
        // The preload is started from the detail before the expiry check below, even when the
        // detail is empty.
        ChatImageLogic.preloadImage(messageResult.getDetail());

        tvNote.setTag(messageResult);
        txtDuration.setTag(messageResult);
        mailImage.setTag(messageResult);

        // An empty detail marks the snap as expired. The view shows the static icon, stops both
        // broadcast receivers, drops the touch handler and keeps only the long press for the menu.
        // Otherwise the countdown text comes from the message, the receivers are registered and
        // touch viewing is turned on.
        if (StringUtils.isNullOrEmpty(messageResult.getDetail())) {
            mailImage.setImageResource(R.drawable.icon_snap); // 超时
            txtDuration.setVisibility(View.GONE);
            txtDuration.unregisterReceivers();
            tvNote.unregisterReceivers();
            tvNote.setText(context.getResources().getString(R.string.message_expires));
            mailImage.setOnTouchListener(null);
            mailImage.setOnLongClickListener(holder);
            mailImage.setOnCreateContextMenuListener(contextMenuBuilder);
        } else {
            txtDuration.setText(messageResult.getMessage());
            txtDuration.setVisibility(View.VISIBLE);
            txtDuration.registerReceivers();
            tvNote.registerReceivers();
            tvNote.setText(context.getResources().getString(R.string.long_click_see));
            mailImage.setImageResource(R.drawable.icon_snap_o);
            mailImage.enableTouch();
        }
    }

    /**
     * 礼物消息布局
     *
     * @param holder
     * @param messageResult
     * @param ivHead
     */
    private void bindGiftMessage(MessageViewHolder holder, ContactResult messageResult,
                                 ImageView ivHead) {
        GifImageView mailImage;
        TextView tvGiveGift;
        // 礼物Gift信息
        mailImage = (GifImageView) holder.findView(R.id.myGiftImageView);
        tvGiveGift = (TextView) holder.findView(R.id.tvGiveGift);
        LinearLayout llGift = (LinearLayout) holder.findView(R.id.llGift);

        // Only page 7 shows the gift image and the avatar. Pages 14 and 15 also map to gift rows,
        // but they hide both views. Each branch sets visibility, so a recycled row gets the avatar
        // back when it binds a page-7 gift.
        if (messageResult.getPage() == 7) {
            llGift.setVisibility(View.VISIBLE);
            ivHead.setVisibility(View.VISIBLE);
            mailImage.setTag(messageResult);
            mailImage.setOnLongClickListener(holder);
            mailImage.setOnCreateContextMenuListener(contextMenuBuilder);
            // 显示礼物
            ChatImageLogic.showGifImage(context, messageResult.getMessage(), mailImage);
        } else {
            // 其他礼物消息不显示礼物图片和头像
            llGift.setVisibility(View.GONE);
            ivHead.setVisibility(View.GONE);
        }
        // 显示送出礼物文字
        String s = ChatLogic.getInstance().getGiftTipText(context, messageResult.getPage(),
                messageResult.isSuccess());
        String label = chatTextFormatter.getFirstField(messageResult.getCursor());
        tvGiveGift.setText(String.format(s, nickName, messageResult.getDetail(), label));
    }

    /**
     * 发礼物 加好友消息布局
     *
     * @param holder
     * @param messageResult
     */
    private void bindGiveGiftMessage(MessageViewHolder holder, ContactResult messageResult) {
        GifImageView mailImage;
        TextView tvGiveGift;
        // 礼物Gift信息和加好友 信息
        mailImage = (GifImageView) holder.findView(R.id.myGiftImageView);
        tvGiveGift = (TextView) holder.findView(R.id.tvGiveGift);
        // 显示礼物
        ChatImageLogic.showGifImage(context, messageResult.getMessage(), mailImage);
        // 显示送出礼物文字
        String s = chatTextFormatter.getGiftTipText(context, 9, messageResult.isSuccess());
        String label = chatTextFormatter.getFirstField(messageResult.getCursor());
        tvGiveGift.setText(String.format(s, nickName, label));
    }

    private void bindNotFriendMessage(MessageViewHolder holder) {
        // Builds the banner while recording the offsets of the two clickable phrases. Example: a
        // three-character nickName gives 4 + 3 + 10 = 17, so the first span is 17–21 and the
        // second is 29–33.
        StringBuffer sb = new StringBuffer();
        sb.append("你还不是").append(nickName).append("的好友呦！你可以发送");
        int start = sb.length();
        sb.append("好友验证");
        int end = sb.length();
        sb.append("给TA，或者选择");
        int start2 = sb.length();
        sb.append("送花交友");
        int end2 = sb.length();
        sb.append("，直接就可以对TA对送消息。");
        SpannableString docTitleText = new SpannableString(sb.toString());
        int spanColor = ResourcesUtil.getColor2(context, R.color.spanColor);
        // The first phrase uses the spanColor resource and the second uses red. Each span gets a
        // new listener that is given this adapter.
        docTitleText.setSpan(new TLTextClickableSpan(null, spanColor, new AudioClickListener(this)),
                start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        docTitleText.setSpan(new TLTextClickableSpan(null, Color.RED, new PhotoClickListener(this)),
                start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TextView view = (TextView) holder.findView(R.id.tvIsnotFriend);
        view.setText(docTitleText);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 简单新闻消息布局
     *
     * @param holder
     * @param messageResult
     */
    private void bindSimpleNewsMessage(MessageViewHolder holder, ContactResult messageResult) {
        LinearLayout llSimpleNewsItem = (LinearLayout) holder.findView(R.id.llSimpleNewsItem);
        TextView tvTitle = (TextView) holder.findView(R.id.tvTitle);
        TextView tvDate = (TextView) holder.findView(R.id.tvDate);
        ImageView ivImage = (ImageView) holder.findView(R.id.ivImage);
        TextView tvPublicContent = (TextView) holder.findView(R.id.tvPublicContent);

        tvTitle.setText(messageResult.getDetail());
        // The date pattern comes from the newsDateFormat string resource and is applied to the
        // record's timestamp.
        tvDate.setText(DateUtil.formatTime(ResourcesUtil.getString2(context,
                R.string.newsDateFormat), messageResult.getTimestamp()));
        String imgSize = messageResult.getCursor();
        // 20140505091824|30，2963，106
        try {
            // Only the first pipe-separated field of the cursor is used as the image source. A
            // null cursor throws, the error is printed, and the image is left unchanged.
            String[] sizeStrings = imgSize.split("\\|");
            ChatImageLogic.displayImageSimple(sizeStrings[0], ivImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvPublicContent.setText(messageResult.getMessage());
        llSimpleNewsItem.setOnClickListener(holder);
        llSimpleNewsItem.setOnLongClickListener(holder);
        llSimpleNewsItem.setOnCreateContextMenuListener(contextMenuBuilder);
    }

    /**
     * 更多新闻消息布局
     *
     * @param holder
     * @param messageResult
     */
    private void bindMoreNewsMessage(MessageViewHolder holder, ContactResult messageResult) {
        ImageView ivNewsImage = (ImageView) holder.findView(R.id.ivNewsImage);
        TextView tvNewsTitle = (TextView) holder.findView(R.id.tvNewsTitle);
        LinearLayout llNewsFristItem = (LinearLayout) holder.findView(R.id.llNewsFristItem);
        TLPublicNewsLinearLayout llNewsItem = (TLPublicNewsLinearLayout) holder
                .findView(R.id.llNewsItem);

        tvNewsTitle.setText(messageResult.getDetail());
        String imgSize = messageResult.getCursor();
        // 20140505091824|30，2963，106
        try {
            // Same cursor handling as simple news: the first field is the image source, and
            // failures are printed and skipped.
            String[] sizeStrings = imgSize.split("\\|");
            ChatImageLogic.displayImageSimple(sizeStrings[0], ivNewsImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        llNewsFristItem.setOnClickListener(holder);
        llNewsFristItem.setOnLongClickListener(holder);
        llNewsFristItem.setOnCreateContextMenuListener(contextMenuBuilder);

        // The sub-items are rendered by TLPublicNewsLinearLayout. Their taps go to a
        // NewsItemListener built from this adapter and this holder.
        llNewsItem.setNewsItems(messageResult.getItems(), new NewsItemListener(this, holder));
    }

    /**
     * 表情消息布局
     *
     * @param holder
     * @param messageResult
     */
    private void bindEmoMessage(MessageViewHolder holder, ContactResult messageResult) {
        GifImageView ivEmoView = (GifImageView) holder.findView(R.id.ivEmoView);

        FrameLayout frEmo = (FrameLayout) holder
                .findView(R.id.frEmo);

        // The image is cleared and set to a 50dp square before loading, so a recycled row never
        // shows the previous emoticon at its old size.
        ivEmoView.setImageResource(0);
        int emoSize = DensityUtil.dpToPx(context, 50);
        ivEmoView.setLayoutParams(new FrameLayout.LayoutParams(emoSize, emoSize));

        String nameSource = messageResult.getMessage();
        int emoId = NumberUtil.parseInt(nameSource);
        ivEmoView.setOnLongClickListener(holder);
        ivEmoView.setOnCreateContextMenuListener(contextMenuBuilder);

        String emoUrl = messageResult.getDetail();
        // The cache path is the encoded id followed by the detail string. If a file exists there
        // it is decoded directly; otherwise the path is replaced by a download URL built from the
        // detail and the id.
        String cashPath = EmoLogic.encodeEmoName(emoId + "") + emoUrl;
        boolean needDownLoadFlag = true;

        if (FileUtils.isFile(cashPath)) {
            try {
                ivEmoView.setImageDrawable(new GifDrawable(new File(cashPath)));
                String size = ImageUtils.getImageSize(cashPath);
                String imageSizes[] = size.split("\\|");
                String widthInner = imageSizes[0];
                String heightInner = imageSizes[1];
                int widthInt = NumberUtil.parseInt(widthInner);
                int heightInt = NumberUtil.parseInt(heightInner);
                int width = FrameLayout.LayoutParams.WRAP_CONTENT;
                int height = FrameLayout.LayoutParams.WRAP_CONTENT;

                int minWidth = emoSize;
                int maxWidth = maxImageSize;

                // Each dimension is clamped on its own. A value of 0 or less keeps WRAP_CONTENT, a
                // value up to emoSize becomes emoSize, and a value above maxImageSize becomes
                // maxImageSize. Example: with emoSize 150 and max 400, a 120×520 image becomes
                // 150×400, and 300×300 stays 300×300.
                if (widthInt <= 0) {
                } else if (widthInt <= minWidth) {
                    width = minWidth;
                } else if (widthInt > maxWidth) {
                    width = maxWidth;
                } else {
                    width = widthInt;
                }

                if (heightInt <= 0) {
                } else if (heightInt <= minWidth) {
                    height = minWidth;
                } else if (heightInt > maxWidth) {
                    height = maxWidth;
                } else {
                    height = heightInt;
                }
                ivEmoView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                needDownLoadFlag = false;
            } catch (IOException e) {
                // On a decode failure, needDownLoadFlag stays true and displayGifImage receives
                // the same file as a file Uri.
                cashPath = Uri.fromFile(new File(cashPath)).toString();
            }
        } else {// 去下载表情
            AppLog.log(TAG, cashPath + "表情不存在，要去下载");
            cashPath = EmoLogic.buildEmoDownloadUrl(emoUrl, emoId);
        }
        if (needDownLoadFlag) {
            ChatImageLogic.displayGifImage(cashPath, ivEmoView, frEmo);
        }
    }

    /**
     * The type argument is the page code passed from onBindViewHolder. Only pages 20, 21 and 22
     * reach this method, so the default case does not occur from there.
     */
    private void bindPushMessage(MessageViewHolder holder, ImageView ivHead, final int type,
                                 final ContactResult messageResult) {
        // Example: (720 − 90) × 0.7 = 441px. This width sizes the title bar, and less 20dp it also
        // bounds the image.
        int width = (int) ((containerWidth - ivHead.getLayoutParams().width) * 0.7F);
        LinearLayout llTextPush = (LinearLayout) holder.findView(R.id.llPushText);
        TextView tvTextPush = (TextView) holder.findView(R.id.tvPushText);
        LinearLayout llTextTitle = (LinearLayout) holder.findView(R.id.llPushTextTitle);
        TextView tvTextTitle = (TextView) holder.findView(R.id.tvPushTitle);
        LinearLayout llImagePush = (LinearLayout) holder.findView(R.id.llPushImage);
        ImageView ivImagePush = (ImageView) holder.findView(R.id.ivPushImage);
        LinearLayout llTextAndImagePush = (LinearLayout) holder
                .findView(R.id.llPushTextAndImage);
        ImageView ivImageAndTextPush = (ImageView) holder
                .findView(R.id.ivPushImageText);
        TextView tvImageAndTextPush = (TextView) holder.findView(R.id.tvPushImageText);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTextTitle
                .getLayoutParams();
        layoutParams.width = width;
        llTextTitle.setLayoutParams(layoutParams);
        // Own pushes and received pushes use different title strings.
        if (messageResult.isSuccess()) {
            tvTextTitle.setText(R.string.msgPushTitleBySelf);
        } else {
            tvTextTitle.setText(R.string.msgPushTitle);
        }

        llTextTitle.setOnClickListener(holder);
        llTextTitle.setOnLongClickListener(holder);
        llTextTitle.setOnCreateContextMenuListener(contextMenuBuilder);

        String temp = "";
        // 按消息类型区分 文字 图片 图文 推送
        switch (type) {
            case 20:
                llTextPush.setVisibility(View.VISIBLE);
                llImagePush.setVisibility(View.GONE);
                llTextAndImagePush.setVisibility(View.GONE);
                tvTextPush.setText(messageResult.getDetail());
                break;
            case 21:
                llTextPush.setVisibility(View.GONE);
                llImagePush.setVisibility(View.VISIBLE);
                llTextAndImagePush.setVisibility(View.GONE);
                temp = messageResult.getMessage();

                // 设置layout的长宽
                int maxImageSize = ChatImageLogic.getDefaultThumbnailSize();
                ChatImageLogic.applyImageLayout(temp, width
                        - DensityUtil.dpToPx(context, 20), maxImageSize
                        - DensityUtil.dpToPx(context, 60), ivImagePush, llImagePush);
                ChatImageLogic.displayImage(temp, ivImagePush);
                break;
            case 22:
                llTextPush.setVisibility(View.GONE);
                llImagePush.setVisibility(View.GONE);
                llTextAndImagePush.setVisibility(View.VISIBLE);
                tvImageAndTextPush.setText(messageResult.getDetail());
                temp = messageResult.getMessage();
                ChatImageLogic.displayImage(temp, ivImageAndTextPush);
                break;
            default:
                break;
        }

    }

    private void bindMessageState(int itemType, MessageStateTextView txtMessageState,
                                  ProgressBar progressBar, ContactResult messageResult) {
        // Layouts without both the state label and the progress bar get no state handling.
        if (txtMessageState == null || progressBar == null)
            return;
        txtMessageState.setTag(messageResult);
        switch (itemType) {
            case TYPE_TEXT_SELF:
            case TYPE_IMAGE_SELF:
            case TYPE_VOICE_SELF:
            case TYPE_LOCATION_SELF:
            case TYPE_CONTACT_SELF:
            case TYPE_SNAP_SELF:
            case TYPE_EMO_SELF:
            case TYPE_PUSH_SELF:
                // States 1 and 10 show the spinner in place of the label. Every other state shows
                // the label with the text from getStatusText.
                int msgState = messageResult.getCode();
                switch (msgState) {
                    case 1:
                    case 10:
                        progressBar.setVisibility(View.VISIBLE);
                        txtMessageState.setVisibility(View.GONE);
                        break;
                    default:
                        progressBar.setVisibility(View.GONE);
                        txtMessageState.setVisibility(View.VISIBLE);
                        break;
                }
                txtMessageState.setText(ChatLogic.getInstance().getStatusText(context, messageResult.getCode()));
                // At state 3 the label stops listening for broadcasts, and any other state
                // registers it again, so a recycled row follows its new message's state.
                if (msgState == 3) {
                    txtMessageState.unregisterReceivers();
                } else {
                    txtMessageState.registerReceivers();
                }
                break;
            case TYPE_TEXT_FRIEND:
            case TYPE_IMAGE_FRIEND:
            case TYPE_VOICE_FRIEND:
            case TYPE_LOCATION_FRIEND:
            case TYPE_CONTACT_FRIEND:
            case TYPE_SNAP_FRIEND:
            // Friend rows and every type without a self variant fall here and hide both views.
            default:
                txtMessageState.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
        }

    }


    /**
     * 清空消息列表
     */
    public void clear() {
        // Sends no notification; the caller must refresh the RecyclerView after clearing.
        messages.clear();
    }

    /**
     * 添加一条消息
     *
     * @param message
     */
    public void addMessage(ContactResult message) {
        // With no typing placeholder at the end, the message is appended. With one, the message
        // replaces it in place, so [A, typing] plus B becomes [A, B]. A new page-11 record
        // arriving while a placeholder already exists is dropped, so at most one placeholder
        // appears at the end.
        if (message != null) {
            if (!hasSendingPlaceholder()) {
                int index = messages.size();
                messages.add(message);
                notifyItemInserted(index);
            } else {
                if (message.getPage() == 11) {
                    return;
                }
                int index = messages.size() - 1;
                messages.set(index, message);
                notifyItemChanged(index);
            }

        }
    }

    /**
     * 给列表添加多条消息
     *
     * @param messageList
     */
    public void addMessages(List<ContactResult> messageList) {
        // Inserting before a trailing placeholder keeps it last. Example: five rows with the
        // placeholder last give index 4.
        int index = messages.size();
        if (hasSendingPlaceholder()) {
            index = messages.size() - 1;
        }
        insertMessages(index, messageList);
    }

    /**
     * 在指定位置插入多条消息
     *
     * @param pos
     * @param messsageList
     */
    public void insertMessages(int pos, List<ContactResult> messsageList) {
        if (messsageList != null && messsageList.size() > 0) {
            messages.addAll(pos, messsageList);
            notifyItemRangeInserted(pos, messsageList.size());
            // When older history is prepended, the row that used to be first now sits at the
            // list's size and is rebound, which reruns updateTimeView for it. Example: inserting
            // 10 at 0 rebinds row 10.
            if (pos == 0) {
                notifyItemChanged(messsageList.size());
            }
        }
    }

    /**
     * 更新控件的数据
     *
     * @param message
     */

    public boolean upsertMessage(ContactResult message) {
        // Scans from the newest row and matches on page, timestamp and token. A match takes the
        // stored record's state code before replacing it, so the list's send state survives the
        // update. Without a match the message goes through addMessage. The return value reports
        // whether a row was replaced.
        if (message != null) {
            boolean isFound = false;
            int i = messages.size() - 1;
            for (; i >= 0; i--) {
                if (messages.get(i).getPage() == message.getPage()
                        && messages.get(i).getTimestamp() == message.getTimestamp()) {
                    if (messages.get(i).getToken().compareTo(message.getToken()) == 0) {
                        message.setCode(messages.get(i).getCode());
                        messages.set(i, message);
                        notifyItemChanged(i);
                        isFound = true;
                        break;
                    }
                }
            }
            if (!isFound) {
                addMessage(message);
            }
            return isFound;
        }
        return false;
    }

    /**
     * One listener is kept per view id, and a later call replaces the earlier one. It applies to
     * matching views in every row.
     */
    public void setItemClickListener(int actionId, ItemClickListener clickListener) {
        clickListeners.put(actionId, clickListener);
    }

    /**
     * 更新列表中对应的消息
     *
     * @param position 为7时清空消息内容
     * @param message
     */
    public void updateMessage(int position, ContactResult message) {
        if (message != null) {
            // The typing placeholder is removed first, and its removal is notified before any
            // match is searched.
            int removedIndex = removeSendingPlaceholder();
            if (removedIndex != -1) {
                notifyItemRemoved(removedIndex);
            }
            // A match needs page, timestamp, token, contact uin and contact localUin to agree, and
            // only the newest matching row is replaced.
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).getPage() == message.getPage()
                        && messages.get(i).getTimestamp() == message.getTimestamp()
                        && messages.get(i).getToken().compareTo(message.getToken()) == 0
                        && messages.get(i).getContact().getUin()
                        .compareTo(message.getContact().getUin()) == 0
                        && messages.get(i).getContact().getLocalUin()
                        .compareTo(message.getContact().getLocalUin()) == 0) {
                    if (position == 7) {
                        message.setDetail("");
                        message.setMessage("");
                    }
                    messages.set(i, message);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * 根据集合更新列表里消息的状态
     *
     * @param messages2
     */
    public synchronized void updateMessagesFromList(ArrayList<ContactResult> messages2) {
        // Synchronized on the adapter. For each list row from newest to oldest, except the
        // placeholder, the first record in messages2 with the same token gives its state code and
        // is removed from messages2. The caller's list is consumed this way, and each of its
        // records updates at most one row. The loop stops once messages2 is empty.
        if (messages2 != null && messages2.size() != 0) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                ContactResult message = messages.get(i);
                if (message.getPage() == 11) {
                    continue;
                }
                int size = messages2.size();
                for (int j = 0; j < size; j++) {
                    ContactResult dbMessage = messages2.get(j);
                    if (message.getToken().equals(dbMessage.getToken())) {
                        message.setCode(dbMessage.getCode());
                        messages2.remove(j);
                        notifyItemChanged(i);
                        size--;
                        j--;
                        break;
                    }
                }
                if (messages2.size() == 0) {
                    break;
                }
            }
        }
    }

    /**
     * 移除列表末尾的正在输入提示
     */
    public int removeSendingPlaceholder() {
        // Returns the removed index, or -1 when there is no placeholder. It does not notify, so
        // the caller must call notifyItemRemoved, as updateMessage does.
        if (hasSendingPlaceholder()) {
            int index = messages.size() - 1;
            messages.remove(messages.size() - 1);
            return index;
        }
        return -1;
    }

    /**
     * An empty list or a null last record counts as no placeholder.
     */
    private boolean hasSendingPlaceholder() {
        if (messages.size() <= 0) {
            return false;
        }
        ContactResult messageResult = messages.get(messages.size() - 1);
        return (messageResult != null) && messageResult.getPage() == 11;
    }

    /**
     * 删除消息
     *
     * @param position
     * @param handler
     */
    public void deleteMessage(int position, Handler handler) {
        // Looks at the rows on either side of the target. A typing placeholder below is treated as
        // no row. A time separator (page 8) above is also deleted when the row below is another
        // separator, or when the target is the last real row. Example: deleting A from [T, A, T,
        // B] removes A and then the first T, leaving [T, B].
        if (messages.size() > 0) {
            position = position < 0 ? 0 : position;
            try {
                int up = position - 1 < 0 ? 0 : position - 1;
                int down = position + 1 < 0 ? 0 : position + 1;
                int size = messages.size();
                ContactResult upMsg = null;
                ContactResult currentMsg = null;
                ContactResult downMsg = null;
                boolean mulsnap = false;
                if (size - 1 >= up) {
                    upMsg = messages.get(up);
                }
                if (size - 1 >= position) {
                    currentMsg = messages.get(position);
                }
                if (size - 1 >= down) {
                    downMsg = messages.get(down);
                    if (downMsg != null && downMsg.getPage() == 11) { // 正在输入提示
                        downMsg = null;
                    }
                }
                if (downMsg != null) {
                    if (downMsg.getPage() == 8 && upMsg != null//删除后上下都是时间消息时一并删除上面的时间消息
                            && upMsg.getPage() == 8) {
                        mulsnap = true;
                    }
                } else {//欲删除消息是最后一条的时候直接检测上面是否是时间消息
                    if (upMsg != null && upMsg.getPage() == 8) {
                        mulsnap = true;
                    }
                }
                if (currentMsg != null) {
                    String uin = currentMsg.getContact().getUin();
                    long pid = currentMsg.getContact().getPid();
                    // The deletion is recorded through ChatMessageManager before the row leaves
                    // the list, and the same is done for the extra separator below.
                    ChatMessageManager.getInstance().updateMessage(uin, pid,
                            currentMsg.getToken(), currentMsg.getTimestamp(), currentMsg.getPage());
                    messages.remove(position);
                    notifyItemRemoved(position);
                    if (position == 0) {
                        notifyItemChanged(0);
                    } else {
                        // Rebinds the row that moved into the deleted slot, which reruns
                        // updateTimeView for it.
                        notifyItemChanged(position);
                    }
                }
                if (mulsnap) {
                    String uin = upMsg.getContact().getUin();
                    long pid = upMsg.getContact().getPid();
                    ChatMessageManager.getInstance().updateMessage(uin, pid,
                            upMsg.getToken(), upMsg.getTimestamp(), upMsg.getPage());
                    messages.remove(up);
                    notifyItemRemoved(up);
                    // Rebinds the slot after the removed separator.
                    notifyItemChanged(up + 1);
                }

                // After a deletion without an exception, the handler always gets what = 7 with the
                // deleted record, which may be null if the position was past the end. Exceptions
                // are logged and no message is sent.
                Message msg = handler.obtainMessage();
                msg.obj = currentMsg;
                msg.what = 7;
                handler.sendMessage(msg);
            } catch (Exception e) {
                AppLog.log(TAG, "删除出现异常");
                e.printStackTrace();
            }
        }
    }

    public ContactResult getMessage(int position) {
        return messages.get(position);
    }

    /**
     * 获取item类型
     */
    @Override
    public int getItemViewType(int position) {

        // Example: page 3 with isSuccess() true gives TYPE_VOICE_SELF (4). Pages 7, 14 and 15
        // share the gift layouts, and 20 to 22 share the push layouts, which bindPushMessage
        // splits again. Any page not listed, such as 1, becomes a text row.
        int viewType = -1;
        ContactResult message = messages.get(position);
        if (message == null)
            return viewType;

        int type = message.getPage();
        boolean isSender = message.isSuccess();
        switch (type) {
            case 2:
                viewType = isSender ? TYPE_IMAGE_SELF : TYPE_IMAGE_FRIEND;
                break;
            case 3:
                viewType = isSender ? TYPE_VOICE_SELF : TYPE_VOICE_FRIEND;
                break;
            case 4:
                viewType = isSender ? TYPE_LOCATION_SELF : TYPE_LOCATION_FRIEND;
                break;
            case 5:
                viewType = isSender ? TYPE_CONTACT_SELF : TYPE_CONTACT_FRIEND;
                break;
            case 6:
                viewType = isSender ? TYPE_SNAP_SELF : TYPE_SNAP_FRIEND;
                break;
            case 7:
            case 14:
            case 15:
                viewType = isSender ? TYPE_GIFT_SELF : TYPE_GIFT_FRIEND;
                break;
            case 8:
                viewType = TYPE_SEND_TIME;
                break;
            case 9:
                viewType = TYPE_GIVE_GIFT_ADD_FRIEND;
                break;
            case 10:
                viewType = TYPE_ADD_FRIEND;
                break;
            case 11:
                viewType = TYPE_INPUTTING;
                break;
            case 12:
                viewType = TYPE_NOT_FRIEND;
                break;
            case 16:
                viewType = TYPE_SIMPLE_NEWS;
                break;
            case 18:
                viewType = TYPE_MORE_NEWS;
                break;
            case 19:
                viewType = isSender ? TYPE_EMO_SELF : TYPE_EMO_FRIEND;
                break;
            case 20:
            case 21:
            case 22:
                viewType = isSender ? TYPE_PUSH_SELF : TYPE_PUSH_FRIEND;
                break;
            default:
                viewType = isSender ? TYPE_TEXT_SELF : TYPE_TEXT_FRIEND;
                break;
        }
        return viewType;
    }

    /**
     * One holder serves as both click and long-click listener for every wired view in its row;
     * rootView is the root that findView searches.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private View rootView = null;

        public MessageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        @Override
        public boolean onLongClick(View view) {
            // Position and message are stored before showContextMenu, so the shared builder has
            // the right message when the menu is created. The return value is showContextMenu's,
            // so the long press counts as handled only when a menu appears.
            selectedPosition = getAdapterPosition();
            ContactResult message = messages.get(selectedPosition);
            contextMenuBuilder.setSelectedMessage(message);
            contextMenuOpen = true;
            return view.showContextMenu();
        }

        @Override
        public void onClick(View view) {
            // The listener is looked up by the clicked view's id. Ids without a registered
            // listener do nothing, and the position is read at click time.
            int actionId = view.getId();
            ItemClickListener clickListener = clickListeners.get(actionId);
            if (clickListener != null) {
                clickListener.onItemAction(rootView, view, getAdapterPosition());
            }
        }

        /**
         * The cast is unchecked. A view id mapped to the wrong type fails with ClassCastException
         * at the caller's cast, and an id not in the layout returns null.
         */
        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            return (T) rootView.findViewById(id);
        }
    }

    /**
     * Receives the row's root view, the view that was clicked and the adapter position at the time
     * of the click.
     */
    public interface ItemClickListener {
        void onItemAction(View itemView, View actionView, int position);
    }

    /**
     * Its constructor is private, so only the adapter creates it; the single instance is attached
     * to every long-pressable view.
     */
    class ContextMenuBuilder implements View.OnCreateContextMenuListener {
        private ContactResult selectedMessage = null;

        private ContextMenuBuilder() {
        }

        public void setSelectedMessage(ContactResult selectedMessage) {
            this.selectedMessage = selectedMessage;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            try {
                // Clears the shared ChatLogic enabled flag each time a menu is built; nothing in
                // this class sets it back.
                ChatLogic.getInstance().enabled = false;
                menu.setHeaderTitle(nickName);
                int type = selectedMessage.getPage();
                // 发送失败的消息可以重发
                if (type != 6
                        && type != 7
                        && selectedMessage != null
                        && selectedMessage.getCode() == 4) {
                    menu.add(0, 108, 0,
                            R.string.resend);
                }
                // Item ids are 101 copy, 102 forward or pass on, and 104 delete. Only page 1 gets
                // copy. Example: a page-2 message in state 4 lists resend, forward and delete.
                // Pages not listed, such as 8 to 11, get only the header and a possible resend
                // item.
                switch (type) {
                    case 1:
                        menu.add(0, 101, 1, R.string.copy);
                        menu.add(0, 102, 2,
                                R.string.forward);
                        menu.add(0, 104, 3,
                                R.string.delete);
                        break;
                    case 2:
                        menu.add(0, 102, 1,
                                R.string.forward);
                        menu.add(0, 104, 3,
                                R.string.delete);
                        break;
                    case 3:
                        menu.add(0, 104, 1,
                                R.string.delete);
                        break;
                    case 4:
                    case 5:
                    case 16:
                    case 17:
                    case 20:
                    case 21:
                    case 22:
                        menu.add(0, 102, 1,
                                R.string.forward);
                        menu.add(0, 104, 2,
                                R.string.delete);
                        break;
                    case 6:
                    case 18:
                    case 19:
                        menu.add(0, 104, 1,
                                R.string.delete);
                        break;
                    case 7:
                        menu.add(0, 102, 1, R.string.passOn);
                        menu.add(0, 104, 2, R.string.delete);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any failure while building the menu is logged, and the menu keeps the items
                // added so far.
                AppLog.log(TAG, "onCreateContextMenu failed！");
                e.printStackTrace();
            }
        }
    }
}
