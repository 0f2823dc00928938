/*
 * Shows one article with its author, images, like list and comments, and lets the user like it,
 * comment or reply, share, follow the author, report it or delete it. initViews reads the article
 * and its source type from the intent, starts the article request and location updates, and picks
 * the comment-load mode. initData then builds the header, input and bottom bar, merges any locally
 * changed or stored copy of the article, renders it and asks for comments. Replies to the requests
 * started here come back through onResponse, keyed by request path, and update the shared article
 * object, the comment list and the follow sets on the app instance. Likes and comments change the
 * screen at once and are reconciled when the reply arrives. Comment drafts survive closing the
 * input in the app's replyDrafts map, per article and per reply target.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.WeldabexApp;
import com.weldabex.data.Article;
import com.weldabex.data.Comment;
import com.weldabex.data.ExtraInfo;
import com.weldabex.data.ImageInfo;
import com.weldabex.data.PagedResult;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.global.MessageLogic;
import com.weldabex.common.global.TaskQueue;
import com.weldabex.database.service.CommentService;
import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.NewsDbService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NetworkHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weldabex.module.MainActivity;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.activities.ShareWindow;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.emoface.FaceTextUtil;
import com.weldabex.module.emoface.gif.TLFaceTextView;
import com.weldabex.module.lele.chat.MessageLinkHelper;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.pictureaction.ShowImageViewActivity;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.module.statistics.ChatStat;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.statistics.StatisticKeys.EventCategory;
import com.weldabex.module.statistics.StatisticKeys.MonitorType;
import com.weldabex.module.statistics.StatisticKeys.NewsType;
import com.weldabex.module.tuibo.TuiboFragment;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ShareHelper;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.http.NetworkTask;
import com.weldabex.utils.texts.TLTextClickableSpan;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.EmoTabView;
import com.weldabex.widget.MessageEditTextView;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.SexAndAgeLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the click listener for every header, input and bottom-bar view, and as the callback
 * handed to each ApiRequests call. As a result, every network result for this page ends in
 * onResponse or onRequestCancelled here.
 */
public class TuiboDetailActivity extends ParentActivity implements View.OnClickListener, LoginCallback {
    /**
     * Values of the "comefrom" intent extra. initViews uses them to choose which extras to read.
     * initData skips its local load and first render when the value is 4 (typeFour).
     */
    public static final int FROM_TYPE_1 = 1;
    public static final int FROM_TYPE_2 = 2;
    public static final int FROM_TYPE_3 = 3;
    public static final int FROM_TYPE_4 = 4;
    public static final int FROM_TYPE_5 = 5;
    /**
     * Also used as the replyDrafts key for a plain comment that has no reply target, next to the
     * uin keys used for replies.
     */
    private static final String TAG = "TuiboDetailActivity";

    SwipeRefreshLayout refreshLayout;
    ListView listView;

    private RelativeLayout imageGroup;        // 图片group
    RelativeLayout headDingDetailLayout;
    RelativeLayout inputLayout;            // 评论输入框和表情Layout
    private RelativeLayout dingInfoLayout;    // 顶信息
    RelativeLayout contentLayout;
    RelativeLayout checkEarlyCommentLayout;

    private LinearLayout footLayout;
    LinearLayout smileLayout;

    private ImageView headImage;            // 用户头像
    ImageView expressionButton;            // 表情按钮
    ImageView keyboardButton;
    private ImageView dingHeadImage;        // 顶图标
    ImageView attentionButton;


    boolean isSending;
    /**
     * Set when the more menu is opened. While it and actionSheet are set, onKeyDown uses the back
     * key to dismiss the sheet first.
     */
    boolean actionSheetShown;
    /**
     * Holds the boolean last returned by hideSoftInputFromWindow or showSoftInput. The expression
     * button opens the emoji panel only when the hide call returned false.
     */
    boolean keyboardHidden;
    /**
     * onPause writes at most the first 20 comments to CommentService only when this is set. It is
     * set when a comments page arrives and when a comment is added or confirmed while fewer than
     * 20 are listed.
     */
    private boolean needSaveComments;
    private boolean isFollowing;

    /**
     * Sent with every comment request together with commentLoadFlag. initViews sets 1 and 2 when a
     * positive time_add extra arrived, otherwise 2 and 1. "Check earlier comments" switches the
     * type to 1, and a failed comment request with type 1 restores that button.
     */
    int commentLoadType;
    private int commentLoadFlag;
    /**
     * Stored in milliseconds and sent through DateUtil.toSecondsString. Zero means no time range.
     * A positive extra is replaced in initViews by the adjusted current time, and later by the
     * oldest listed comment's time when earlier comments are requested.
     */
    long timeAdd;

    /**
     * The article request, kept so onStop can cancel it when it is still running.
     */
    private NetworkTask loadTask;

    ProgressBar followProgress;

    ShareWindow shareDialog;
    private EmoTabView inputBar;

    InputMethodManager inputMethodManager;

    /**
     * sendComment puts "0.00" into both fields when longitude is still empty, and that value stays
     * for later comments.
     */
    String longitude;
    String latitude;

    private SexAndAgeLinearLayout sexAgeLayout = null;

    View placeholderView;

    MessageEditTextView commentInput;

    private TextView nameText;
    TextView contentText;
    private TextView moreText;
    private TextView dingCountText;        // 顶数量
    TextView commentCountText;        // 评论数量
    private TextView positionText;
    private TextView timeText;
    private TextView dingButton;           // 顶
    TextView earlyCommentText;
    private TLFaceTextView transmitText;
    Button sendButton;

    CommentsAdapter commentAdapter;
    private HeadGridAdapter dingAdapter;
    Article tuibo;
    Contact currentUser = null;

    /**
     * Parsed reply of the article request, and null until it arrives. bindTuibo uses the null
     * state to decide whether a forwarded article without a source uin counts as a deleted
     * original.
     */
    private PagedResult<List<Article>> tuiboPage = null;
    boolean showComment;

    /**
     * onClick and onKeyDown use this to send taps and back presses to saveDraftAndHideInput
     * instead of their usual action.
     */
    public boolean isInputShowing;    // 输入框是否显示
    public boolean isEmojiShowing;    // 表情是否显示

    int commentPage;
    /**
     * Compared with comeFrom in initData. It has the same value as FROM_TYPE_4.
     */
    private final int typeFour = 4;
    private final int typeTwo = 2;
    private final int typeFive = 5;
    /**
     * Set only by showDeleted. While it is true, like, comment, share, send and the comment-count
     * tap do nothing, and the more menu offers no report entry to other users.
     */
    private boolean deleted = false;
    /**
     * Set by the synchronous broadcast. The next onResume clears it and refills the article, like
     * heads and comments from ContactSyncCache once.
     */
    private boolean needRefresh = false;
    /**
     * Passed as arg1 with each comments page message to dataHandler.
     */
    private int commentOffset = 0;
    /**
     * gridSpacing, gridSize and maxImageHeight are computed in showImages and reused by
     * layoutSingleImage. With a 1080 px screen and an eight_dp of 24 px, gridSize is 1080 − 96 =
     * 984 and maxImageHeight is 738.
     */
    private int gridSpacing = 0;
    private int gridSize = 0;
    private int maxImageHeight = 0;

    /**
     * Hash code of the running like request, or -1 when none is running. switchDingTask starts a
     * new like request only while this is -1. Any vote reply, success or failure, resets both ids
     * to -1.
     */
    private int dingTaskId = -1;    // 顶task
    private int undingTaskId = -1;  // 反顶task

    /**
     * Recorded when the comment button or comment count opens the input: the last visible row
     * minus the first visible row. commentItemView is the list child at that index.
     */
    int selectedPosition = 0;

    ProgressBar earlyCommentProgress = null;

    Context context = null;
    GifImageView gifView = null;

    /**
     * Non-null means the next send is a reply. Its uin keys the draft, and its pid, uin and nick
     * go into the request. It is cleared after sending and whenever the input is hidden.
     */
    Comment replyTarget;                                    // 当前回复的评论
    /**
     * The same list object is given to CommentsAdapter, so any change here needs
     * notifyDataSetChanged. A sent comment is appended at the end.
     */
    List<Comment> comments = new ArrayList<Comment>();     // 评论列表
    /**
     * Comments sent from this page, keyed by their extra field (the send time in ms as text) and
     * kept in send order. getPendingComments copies the values out in that order.
     */
    public LinkedHashMap<String, Comment> pendingComments = new LinkedHashMap<String, Comment>();

    WindowManager windowManager = null;
    private LinearLayout bottomBar = null;

    View commentItemView = null;
    private NetworkTask dingTask = null;    // 顶task
    private NetworkTask undingTask = null;  // 反顶task

    /**
     * Maps the post request object's hashCode, as text, to the pending comment's key. onResponse
     * looks it up with the text after '#' in the reply url. That text must equal the hash for a
     * sent comment to receive its server objectId.
     */
    private HashMap<String, String> commentIdMap = new HashMap<String, String>();

    private LocationHelper locationManager = null;

    /**
     * Cleared in initViews when the page opens in time-range mode.
     */
    boolean needFullLoad = true;    // 是否需要全部加载
    /**
     * Set after local like or comment changes and after a fresh article arrives. saveTuibo clears
     * it when it writes the article to the database.
     */
    public boolean hasChanges = false;

    int loadIndex = 0;

    private int comeFrom = 0;

    private ActionSheet actionSheet = null;

    private ImageActionListener imageActionListener = new ImageActionListener();
    /**
     * Shows the snap icon for a missing or failed url and caches in memory and on disk. RGB_565
     * stores two bytes per pixel instead of four for ARGB_8888, at the cost of alpha.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_snap)
            .showImageOnFail(R.drawable.icon_snap)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(false)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Receives each comments page as message 5, carrying the comment list, offset and total count.
     */
    Handler dataHandler = new TuiboDetailHandler(this);
    /**
     * Used for the delayed scroll on resume and for removing the like animation. onDestroy clears
     * every pending callback on it.
     */
    Handler delayHandler = new Handler();
    /**
     * Each listener holds this activity and is created once with it. They are passed to views,
     * dialogs and the location helper below.
     */
    private Runnable hidePraiseGifRunnable = new RemoveImageTask(this);
    private View.OnClickListener imageClickListener = new TuiboImageClickListener(this);
    private LocationHelper.LocationCallback locationListener = new GpsLocationListener(this);
    private View.OnFocusChangeListener inputFocusListener = new ReplyFocusListener(this);
    private CommentsAdapter.CommentActionListener commentItemListener = new ReplyActionListener(this);
    private DialogInterface.OnClickListener tuiboRemovedListener = new DeleteConfirmListener(this);
    private ActionSheet.ActionSheetListener actionSheetListener = new MenuItemListener(this);

    /**
     * Lets separate listener classes reach the private reportTuibo. The reason text is passed
     * through unchanged.
     */
    static void callReportTuibo(TuiboDetailActivity activity, String reason) {
        activity.reportTuibo(reason);
    }

    /**
     * Static bridge so the separate listener classes can open the input through the private
     * showInput.
     */
    static void callShowInput(TuiboDetailActivity activity, boolean restoreDraft) {
        activity.showInput(restoreDraft);
    }

    /**
     * The serializable "news" extra is required: tuibo.articleId is read below without a null
     * check. The comefrom extra defaults to 0, and with 0 no mode-specific extra is read.
     */
    @Override
    protected void initViews() {
        context = TuiboDetailActivity.this;
        setContentView(R.layout.new_tuibo_detail_activity);
        tuibo = (Article) getIntent().getSerializableExtra("news");
        comeFrom = getIntent().getIntExtra("comefrom", 0);

        // Types 1 and 5 read whether to scroll to the comments on resume. Types 2 and 3 read a
        // time. Type 4 also reports a push counter and starts the comment load here, because
        // initData skips its own load for that type.
        switch (comeFrom) {
            case FROM_TYPE_1:
            case FROM_TYPE_5:
                showComment = getIntent().getBooleanExtra("isComment", false);
                break;
            case FROM_TYPE_2:
            case FROM_TYPE_3:
                timeAdd = getIntent().getLongExtra("time_add", 0);   // 时间
                break;
            case FROM_TYPE_4:
                sendStatistics();
                timeAdd = getIntent().getLongExtra("time_add", 0);
                loadComments();
                break;
            default:
                break;
        }

        // 加载tuibo
        loadTask = (NetworkTask) ApiRequests.getTuiboIndexByArticle(context, tuibo.articleId, tuibo.articleIdSrc, 7, this);

        // For a positive time extra, the value is replaced by the adjusted current time whatever
        // it held, and comments are fetched in time-range mode.
        if (timeAdd > 0) {                            // 取时间段评论列表
            timeAdd = DateUtil.getNowMillisAdjusted(true);
            commentLoadType = 1;
            commentLoadFlag = 2;
            needFullLoad = false;
        } else {                                    // 取全部评论列表
            commentLoadType = 2;
            commentLoadFlag = 1;
        }
        // currentUser must be non-null for sending, liking and the more menu, which all call
        // getUin on it.
        currentUser = HostUserQueue.getInstance().getHostContact();

        // 获取地址
        locationManager = WeldabexApp.getInstance().locationHelper;
        // Registers on the shared location helper and starts it. onDestroy stops it, but the
        // callback set here stays registered on the helper.
        locationManager.setLocationCallback(locationListener);
        locationManager.startLocation();

        // Likes toggled in the full-screen image viewer report back through ImageActionListener,
        // so this page's state and vote request follow them.
        ShowImageViewActivity.setPraiseListener(imageActionListener);
    }



    /**
     * Relies on tuibo and comeFrom from initViews. initHeadList needs tuibo.praises for the like
     * grid, so the article extra must carry a praises list.
     */
    @Override
    protected void initData() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initHeadList();        // 初始化回复listview
        initFootInput();    // 初始化回复输入框

        // Needs commentInput and smileLayout, so it must come after initFootInput. The emoji panel
        // writes into the comment input.
        inputBar = new EmoTabView(context, commentInput, 1, 10001, "");
        smileLayout.addView(inputBar);

        initBottomBar();    // 底部操作栏

        // Apart from type 4, the local copy is chosen in this order: changedArticles first, then
        // the database row. For type 1 the intent's copy is kept in both cases and only like data
        // is taken from the database.
        if (comeFrom != typeFour) {
            Article cached = WeldabexApp.getInstance().changedArticles.get(tuibo.articleId);
            if (cached != null) {
                if (comeFrom != 1)
                    tuibo = cached;
            } else {
                Article historyTuibo = NewsDbService.getInstance().queryNewsByArticleId(tuibo.articleId);    // 查询本地数据库
                if (historyTuibo != null) {
                    // Rebuilds the like state from praiseUins, the JSON array saveTuibo writes,
                    // such as [{"uin":"5","pid":1,"customface":0}]. praiseNum becomes the array
                    // length, and isPraise becomes 1 when the host's uin is among the entries.
                    if (comeFrom == 1) {
                        tuibo.praiseUins = historyTuibo.praiseUins;
                        if (!TextUtils.isEmpty(historyTuibo.praiseUins)) {
                            try {
                                JSONArray jsonArray = new JSONArray(historyTuibo.praiseUins);
                                int len = jsonArray.length();
                                historyTuibo.praiseNum = len;

                                for (int i = 0; i < len; i++) {
                                    SuperBaseInfo base = new SuperBaseInfo();
                                    JSONObject obj = (JSONObject) jsonArray.get(i);
                                    String uin = obj.getString("uin");
                                    if (uin.equals(HostUserQueue.getInstance().getUserId()))
                                        tuibo.isPraise = 1;

                                    base.setUin(uin);
                                    base.setPid(obj.getInt("pid"));
                                    base.setCustomFace(obj.getInt("customface"));
                                    historyTuibo.praises.add(base);
                                }
                                tuibo.praiseNum = len;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else
                        tuibo = historyTuibo;
                    // The article is written to changedArticles only when a database row was found.
                    WeldabexApp.getInstance().changedArticles.save(tuibo);
                }
            }
            // Renders the chosen copy at once. The server copy from the article request replaces
            // it later through onResponse.
            bindTuibo();
            loadComments();    // 加载评论列表

            new Thread(new LoadMessagesTask(this)).start();
        }
    }

    /**
     * Runs its work before super.onResume. A share window left open is dismissed with its progress
     * dialog when the page comes back.
     */
    @Override
    protected void onResume() {
        if (shareDialog != null && shareDialog.isShowing()) {
            ProgressDialogHelper.dismiss();
            shareDialog.dismiss();
        }
        if (showComment) {
            // Posted 150 ms later, on every resume while showComment is true.
            delayHandler.postDelayed(new ScrollPositionTask(TuiboDetailActivity.this), 150);
        }
        if (needRefresh) {
            needRefresh = false;
            if (tuibo != null) {
                // A non-null result from fillFromCache leads to a rebind or an adapter refresh. A
                // null result leaves the views as they are.
                if (ContactSyncCache.getInstance().fillFromCache(tuibo, 1561) != null) {
                    bindTuibo();
                }
                if (tuibo.praises != null && tuibo.praises.size() > 0
                        && ContactSyncCache.getInstance().fillFromCache(tuibo.praises, 1566) != null) {
                    dingAdapter.updateHeads(tuibo.praises);
                    dingAdapter.notifyDataSetChanged();
                }
            }
            if (comments.size() > 0 && ContactSyncCache.getInstance().fillFromCache(comments, 1565) != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    /**
     * Saves after super.onPause and only once per needSaveComments flag.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (needSaveComments) {
            needSaveComments = false;
            // subList is a view, not a copy. With 35 comments, only the first 20 are saved.
            List<Comment> toSave = comments.size() > 20 ? comments.subList(0, 20) : comments;
            CommentService.getInstance().saveComments(toSave);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);
    }

    /**
     * Removes pending delayed tasks before tearing down, so no scroll or animation-removal task
     * runs on a finished page.
     */
    @Override
    protected void onDestroy() {
        MessageLinkHelper.clearCaches();
        delayHandler.removeCallbacksAndMessages(null);
        dataHandler.removeCallbacksAndMessages(null);

        if (locationManager != null)
            locationManager.stopLocation();

        // inputBar is created in initData, so this line needs initData to have run.
        inputBar.release();

        if (shareDialog != null)
            shareDialog.releaseCallback();

        // The like animation is attached to the window manager directly, not to this layout, so it
        // must be removed here when still attached.
        if (windowManager != null) {
            if (gifView != null && gifView.getParent() != null)
                windowManager.removeViewImmediate(gifView);
        }

        super.onDestroy();
    }

    /**
     * Serializes the like list into praiseUins as a JSON array of objects with uin, customface and
     * pid. An empty list gives "[]". The parameter may be the fresh server article rather than the
     * field, and in that case the field's hasChanges is still cleared.
     */
    private void saveTuibo(Article tuibo) {
        ArrayList<String> list = new ArrayList<String>();
        int len = tuibo.praises.size();
        for (int i = 0; i < len; i++) {
            SuperBaseInfo base = tuibo.praises.get(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("uin", base.getUin());
            map.put("customface", base.getCustomFace());
            map.put("pid", base.getPid());
            list.add(new JSONObject(map).toString());
        }
        tuibo.praiseUins = list.toString();
        hasChanges = false;
        NewsDbService.getInstance().insertOrUpdateNews(tuibo);
    }

    /**
     * The synchronous action only marks needRefresh, and the refresh happens on the next onResume.
     * A resend result is matched by send time in ms. Only the first matching comment takes the
     * server objectId and the host's points as its face.
     */
    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals("com.weldabex.module.synchronous")) {
            needRefresh = true;
        } else if (intent.getAction().equals("com.weldabex.module.comment.resendback")) {
            Comment tmpComment = (Comment) intent.getSerializableExtra("comment");
            for (Comment comment : comments) {
                if (comment.time == tmpComment.time) {
                    comment.objectId = tmpComment.objectId;
                    comment.customFace = HostUserQueue.getInstance().getHostPoints();
                    commentAdapter.notifyDataSetChanged();

                    break;
                }
            }
        }
    }

    /**
     * Both actions are handled in onResumeBroadcast.
     */
    @Override
    protected IntentFilter getResumeFilter() {
        IntentFilter intentFilter = new IntentFilter("com.weldabex.module.comment.resendback");
        intentFilter.addAction("com.weldabex.module.synchronous");
        return intentFilter;
    }

    /**
     * Nothing is listened for while paused, so getPauseFilter returns null.
     */
    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }

    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    // 底部操作栏
    private void initBottomBar() {
        // Every button here sends its clicks to onClick, which switches on the view id.
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        // The same id is looked up again in the list header for headDingDetailLayout. This one
        // comes from the activity layout.
        dingInfoLayout = (RelativeLayout) findViewById(R.id.ding_detail_info);

        dingHeadImage = (ImageView) findViewById(R.id.iv_zan_head);

        TextView backButton = (TextView) findViewById(R.id.btn_back);

        dingButton = (TextView) findViewById(R.id.btn_zan);
        TextView commentButton = (TextView) findViewById(R.id.btn_comment);
        TextView shareButton = (TextView) findViewById(R.id.btn_share);
        TextView moreButton = (TextView) findViewById(R.id.btn_more);
        attentionButton = (ImageView) findViewById(R.id.tuibo_attation);
        attentionButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        dingButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    // 回复输入框
    private void initFootInput() {
        // Send, expression, keyboard and the text field all report to onClick. The focus listener
        // and text watcher are separate classes that hold this activity.
        footLayout = (LinearLayout) findViewById(R.id.ll_foot);
        inputLayout = (RelativeLayout) findViewById(R.id.llinput);
        smileLayout = (LinearLayout) findViewById(R.id.linearLayoutSmile1);
        sendButton = (Button) findViewById(R.id.btnSendi);
        sendButton.setOnClickListener(this);
        expressionButton = (ImageView) findViewById(R.id.ivExpression);
        expressionButton.setOnClickListener(this);
        keyboardButton = (ImageView) findViewById(R.id.ivKeyboard);
        keyboardButton.setOnClickListener(this);

        commentInput = (MessageEditTextView) findViewById(R.id.txtEdit);     // 回复输入框
        commentInput.setOnClickListener(this);
        commentInput.setOnFocusChangeListener(inputFocusListener);
        commentInput.addTextChangedListener(new ReplyTextWatcher(this));
    }

    // 回复listview headview
    private void initHeadList() {
        // Builds the list header that holds the article, the like grid and the comment count, and
        // starts the refresh spinner. The spinner stops on the first comments reply or failure.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreashView);
        listView = (ListView) findViewById(R.id.lvListView);

        View headView = LayoutInflater.from(this).inflate(R.layout.tbdetail_head, null);

        earlyCommentProgress = (ProgressBar) headView.findViewById(R.id.pbProgressLoad);
        followProgress = (ProgressBar) headView.findViewById(R.id.progress);
        earlyCommentText = (TextView) headView.findViewById(R.id.tv_early_commnet);
        checkEarlyCommentLayout = (RelativeLayout) headView.findViewById(R.id.check_early_comment);

        // Same id as earlyCommentText, so both fields refer to one view. This local only carries
        // the drawable setup.
        TextView earlyCommentView = (TextView) headView.findViewById(R.id.tv_early_commnet);
        contentLayout = (RelativeLayout) headView.findViewById(R.id.rlContent);
        GridView headGrid = (GridView) headView.findViewById(R.id.head_list);    // 顶用户头像gridview
        moreText = (TextView) headView.findViewById(R.id.tv_more);
        commentCountText = (TextView) headView.findViewById(R.id.tv_total_commit);
        transmitText = (TLFaceTextView) headView.findViewById(R.id.tv_transmit);
        headDingDetailLayout = (RelativeLayout) headView.findViewById(R.id.ding_detail_info);
        dingCountText = (TextView) headView.findViewById(R.id.tv_total_ding);

        nameText = (TextView) headView.findViewById(R.id.tvName);
        timeText = (TextView) headView.findViewById(R.id.tv_release_time);
        positionText = (TextView) headView.findViewById(R.id.tv_position);
        int position_padding = getResources().getDimensionPixelSize(R.dimen.ten_dp);
        int position_height = getResources().getDimensionPixelSize(R.dimen.fifteen_dp);
        Drawable position_drawable = getResources().getDrawable(R.drawable.broadcast_positionicon);
        // The position icon is bounded to ten_dp wide and fifteen_dp high, whatever its intrinsic
        // size.
        position_drawable.setBounds(0, 0, position_padding, position_height);
        positionText.setCompoundDrawables(position_drawable, null, null, null);

        // For an intrinsic 40×60 drawable and ten_dp at 30 px, the height becomes 30 / 40 × 60 =
        // 45.
        Drawable earlyCommentDrawable = getResources().getDrawable(R.drawable.get_early_comment);
        // 按图片宽高比缩放
        earlyCommentDrawable.setBounds(0, 0, position_padding,
                (int) ((float) position_padding / earlyCommentDrawable.getMinimumWidth() * earlyCommentDrawable
                        .getMinimumHeight()));
        earlyCommentView.setCompoundDrawables(null, null, earlyCommentDrawable, null);

        contentText = (TextView) headView.findViewById(R.id.tvContent);

        headImage = (ImageView) headView.findViewById(R.id.ivHead);    // 用户头像
        // The avatar side is one eighth of the screen width: 135 px on a 1080 px screen. Like
        // heads get 7/10 of that, so 94 px.
        int head_image_with = screenWidth / 8;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(head_image_with, head_image_with);
        layoutParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.thirteen_dp), 0, 0);
        headImage.setLayoutParams(layoutParams);
        headImage.setOnClickListener(this);

        headView.setOnClickListener(this);
        dingCountText.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        contentText.setOnClickListener(this);
        checkEarlyCommentLayout.setOnClickListener(this);

        // Starts with the article's current like list. refreshDingState later hands the adapter
        // the list again through updateHeads.
        dingAdapter = new HeadGridAdapter(context, head_image_with * 7 / 10, tuibo.praises);

        imageGroup = (RelativeLayout) headView.findViewById(R.id.rlivgroup);
        sexAgeLayout = (SexAndAgeLinearLayout) headView.findViewById(R.id.sex_bag);
        // Older platform versions accept header views only before setAdapter, so the header is
        // added before the adapter is set below.
        listView.addHeaderView(headView);
        contentText.setOnLongClickListener(new CopyLongClickListener(this));
        listView.setOnTouchListener(new ListTouchListener(this));
        commentAdapter = new CommentsAdapter(context, comments);
        headGrid.setAdapter(dingAdapter);
        headGrid.setOnItemClickListener(new RecommendItemClickListener(this));
        listView.setAdapter(commentAdapter);
        // The spinner is shown from the start and stopped by onResponse on either the success or
        // the failure path of the comments request.
        refreshLayout.setRefreshing(true);
        commentAdapter.setCommentListener(commentItemListener);

        listView.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutChangeListener(this));
    }


    // 保存草稿并隐藏输入框
    protected void saveDraftAndHideInput() {
        // Drafts are kept per article in replyDrafts, keyed by the reply target's uin or by TAG
        // for a plain comment. Blank input removes that key. This has to run before replyTarget is
        // cleared further down.
        HashMap<String, String> pendingInputs = WeldabexApp.getInstance().replyDrafts.get(tuibo.articleId);
        // Example: replying to uin 42 with "hi" stores {"42":"hi"} under the article id. A plain
        // comment stores its text under TAG in the same map.
        if (StringUtils.isNotBlank(commentInput.getText().toString())) {
            if (pendingInputs == null)
                pendingInputs = new HashMap<String, String>();

            if (replyTarget != null) {
                pendingInputs.put(replyTarget.uin, commentInput.getText().toString());
            } else {
                pendingInputs.put(TAG, commentInput.getText().toString());
            }
            WeldabexApp.getInstance().replyDrafts.put(tuibo.articleId, pendingInputs);
        } else {
            if (pendingInputs != null) {
                if (replyTarget != null)
                    pendingInputs.remove(replyTarget.uin);
                else
                    pendingInputs.remove(TAG);
            }
        }

        // The input is emptied after the draft is stored, so reopening through showInput(true)
        // restores only what was saved above.
        commentInput.setText("");
        commentInput.setHint(R.string.send_msg);

        replyTarget = null;
        isInputShowing = false;
        isEmojiShowing = false;
        inputLayout.setVisibility(View.GONE);
        // With focus off, a tap on the field still reaches onClick, which reopens the input
        // through showInput(false) without restoring a draft.
        commentInput.setFocusable(false);
        commentInput.clearFocus();

        bottomBar.setVisibility(View.VISIBLE);
        // The result stays in keyboardHidden for the expression button's check.
        keyboardHidden = inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        if (smileLayout.isShown()) {
            smileLayout.setVisibility(View.GONE);
        }
        if (inputLayout.isShown()) {
            inputLayout.setVisibility(View.GONE);
        }
    }


    // 弹出软件盘   弹出表情盘    inputLayout
    private void showInput(boolean restoreDraft) {
        // With restoreDraft true, the draft saved for the current reply target, or TAG for a plain
        // comment, is restored. The cursor goes to the raw draft's length.
        if (restoreDraft) {
            HashMap<String, String> pendingInputs = WeldabexApp.getInstance().replyDrafts.get(tuibo.articleId);
            if (pendingInputs != null) {
                String t = null;
                if (replyTarget != null) {
                    t = pendingInputs.get(replyTarget.uin);
                } else {
                    t = pendingInputs.get(TAG);
                }
                if (StringUtils.isNotBlank(t)) {
                    CharSequence spanStr = FaceTextUtil.replaceEmoji(context, t);
                    commentInput.setText(spanStr);
                    commentInput.setSelection(t.length());
                }
            }
        }
        // The input always opens in keyboard mode: the keyboard button is hidden and the
        // expression button shown, even when reopening from emoji mode.
        keyboardButton.setVisibility(View.GONE);
        expressionButton.setVisibility(View.VISIBLE);

        inputLayout.setVisibility(View.VISIBLE);
        // The bottom bar is hidden while the input shows. saveDraftAndHideInput makes it visible
        // again.
        bottomBar.setVisibility(View.GONE);
        isInputShowing = true;
        isEmojiShowing = false;

        footLayout.setVisibility(View.VISIBLE);
        commentInput.setFocusableInTouchMode(true);
        commentInput.setFocusable(true);
        commentInput.requestFocus();

        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        keyboardHidden = inputMethodManager.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
    }

    /**
     * commentPage is raised before every request, so the first request asks for page 1.
     * onResponse relies on this to spot a first-page failure.
     */
    final void loadComments() {
        commentPage++;
        // timeAdd is 0 for a full load, or a millisecond time converted to seconds for a
        // time-range load.
        String timeString = DateUtil.toSecondsString(timeAdd);
        ApiRequests.getTuiboComments(context, tuibo.articleId, tuibo.articleIdSrc, timeString,
                commentLoadType, commentLoadFlag, commentPage, this);
    }

    /**
     * The nickname falls back to the uin when it is empty. The clickable span covers the first
     * place the name occurs in the formatted text, and tapping it opens that uin through
     * ContactClickListener.
     */
    private void showTransmitText(String nickName, String uin) {
        transmitText.setVisibility(View.VISIBLE);
        transmitText.setTextColor(getResources().getColor(R.color.tuibo_detail_grey_text));
        if (StringUtils.isNullOrEmpty(nickName))
            nickName = uin;
        String text = String.format(getResources().getString(R.string.one_transmit_another), nickName);
        SpannableString spannableText = new SpannableString(text);
        int start = text.indexOf(nickName);
        int end = start + nickName.length();

        int color = getResources().getColor(R.color.tuibo_comment_nick_color);
        spannableText.setSpan(new TLTextClickableSpan(null, color,
                new ContactClickListener(this, uin)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        transmitText.setTextWithLinks(spannableText);
        // Clickable spans receive taps only with a link movement method set on the view.
        transmitText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 显示tuibo信息.
     */
    private void bindTuibo() {
        // Decides the follow button first. A uin in selectedIds means followed, a uin in friendIds
        // means not followed, and otherwise the server is asked and the reply sets the icon. The
        // button is hidden for the host's own article.
        if (tuibo != null) {
            TuiboFragment.selectedId = tuibo.articleId;    // 最后点击的tuibo

            if (WeldabexApp.getInstance().selectedIds.contains(tuibo.uin)) {
                isFollowing = true;
                attentionButton.setImageResource(R.drawable.no_attention_selector);
            } else if (WeldabexApp.getInstance().friendIds.contains(tuibo.uin)) {
                attentionButton.setImageResource(R.drawable.attention_selector);
            } else {
                ApiRequests.getFollowListByType(context, tuibo.uin, 1, this);    // 查询好友关系
            }
            if (StringUtils.isNotBlank(tuibo.uin)) {
                if (tuibo.uin.equals(HostUserQueue
                        .getInstance().getUserId())) {    // 索引为自己时消息关注隐藏
                    attentionButton.setVisibility(View.INVISIBLE);
                }
            }
            String headUrl = ApiRequests.avatarUrl(tuibo.uin, tuibo.customFace);
            if (StringUtils.isNotBlank(headUrl))
                ImageLoader.getInstance().displayImage(headUrl, headImage, imageOptions);
            nameText.setText(UserHelper.resolveNickName(tuibo.uin, tuibo.nickName));
            if (StringUtils.isNotEmpty(tuibo.timeAdd)) {
                timeText.setText(TimeUtils.formatFriendlyTime(context, tuibo.timeAdd * 1000));
            }
            if (StringUtils.isNotBlank(tuibo.poi)) {
                positionText.setVisibility(View.VISIBLE);
                positionText.setText(tuibo.poi);
            } else {
                positionText.setVisibility(View.GONE);
            }

            sexAgeLayout.setSex(tuibo.gender);
            sexAgeLayout.setBirthday(tuibo.birthdate);
            sexAgeLayout.refresh();

            // A zero count from the article falls back to the number of comments listed locally.
            if (tuibo.commentNum == 0) {
                commentCountText.setText("" + comments.size());
            } else {
                commentCountText.setText("" + tuibo.commentNum);
            }
            refreshDingState(tuibo);
            // The "more" text shows when there are more than 8 likers, so it appears with 9.
            if (tuibo.praises.size() > 8)
                moreText.setVisibility(View.VISIBLE);
            else
                moreText.setVisibility(View.GONE);

            if (tuibo.images != null) {
                showImages(tuibo.images);
            }

            if (StringUtils.isNotBlank(tuibo.content)) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(tuibo.content);
            }

            // When author extra info is present, its tag replaces the nickname set above.
            ExtraInfo extraInfo = tuibo.author;
            if (extraInfo != null) {
                nameText.setText(extraInfo.tag);
            }

            // Runs only for a forwarded article. A known source uin shows the "forwarded from"
            // line. Without one, the original counts as deleted only before the article reply
            // arrives. After the reply, the first returned article's source decides, and an empty
            // page also means deleted.
            if (StringUtils.isNotBlank(tuibo.articleIdSrc)) {
                if (StringUtils.isNotBlank(tuibo.srcUin))
                    showTransmitText(UserHelper.resolveNickName(tuibo.srcUin, tuibo.parentId), tuibo.srcUin);
                else if (tuiboPage == null)
                    showDeleted();

                if (tuiboPage != null) {
                    List<Article> articles = tuiboPage.getData();
                    if (articles != null && articles.size() > 0) {
                        Article srcArticle = articles.get(0);
                        showTransmitText(UserHelper.resolveNickName(srcArticle.srcUin, srcArticle.parentId),
                                srcArticle.uin);
                    } else {
                        showDeleted();
                    }
                }
            }
        }
    }

    /**
     * Puts the page into deleted mode. Likes, images, text, comments and local drafts and
     * histories for this article are cleared, and its database row is removed. The deleted flag
     * then blocks liking, commenting and sharing.
     */
    private void showDeleted() {
        deleted = true;
        positionText.setText("");
        positionText.setVisibility(View.GONE);
        if (tuibo.praises != null)
            tuibo.praises.clear();
        moreText.setVisibility(View.GONE);
        if (tuibo.images != null)
            tuibo.images.clear();
        contentText.setText("");
        transmitText.setVisibility(View.VISIBLE);
        transmitText.setText(R.string.ori_tuibo_had_deleted);
        transmitText.setTextColor(getResources().getColor(R.color.red));
        tuibo.isPraise = 0;
        tuibo.praiseNum = 0;
        commentAdapter.clear();
        refreshDingState(tuibo);

        if (WeldabexApp.getInstance().chatHistories.get(tuibo.articleId) != null)
            WeldabexApp.getInstance().chatHistories.get(tuibo.articleId).clear();
        if (WeldabexApp.getInstance().replyDrafts.get(tuibo.articleId) != null)
            WeldabexApp.getInstance().replyDrafts.get(tuibo.articleId).clear();
        NewsDbService.getInstance().deleteByArticalId(tuibo.articleId);
    }

    // 显示图片
    private void showImages(List<ImageInfo> t) {
        // Child ids are gifIconId1 plus 1, 2, 3 and so on in image order. That lets each image lay
        // out RIGHT_OF the id before it and BELOW the id four places back in a four-column grid.
        int id = R.id.gifIconId1;
        int space = context.getResources().getDimensionPixelSize(R.dimen.five_dp);
        gridSpacing = context.getResources().getDimensionPixelSize(R.dimen.eight_dp);
        gridSize = screenWidth - gridSpacing * 4;
        maxImageHeight = gridSize * 3 / 4;
        int len = t.size();

        imageGroup.removeAllViews();
        int g = 0;
        for (int i = 0; i < len; i++) {
            ImageInfo imageInfo = t.get(i);
            String type = imageInfo.type;
            if (!TextUtils.isEmpty(type))
                type = type.toUpperCase();
            ImageView imageView = null;
            View parentView = null;
            // The type is compared in upper case, so "gif" and "Gif" also get the GIF cell. Other
            // types get a plain ImageView.
            if (!TextUtils.isEmpty(type) && type.equals("GIF")) {
                parentView = LayoutInflater.from(context).inflate(R.layout.tuibo_cell_gif_image, null);
                // The tag is the 1-based image position, read back by the image click listener.
                parentView.setTag(i + 1);
                id++;
                parentView.setId(id);
                imageView = (ImageView) parentView.findViewById(R.id.gif_image_view);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageGroup.addView(parentView);
            } else {
                imageView = new ImageView(context);
                imageView.setTag(i + 1);
                id++;
                imageView.setId(id);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageGroup.addView(imageView);
                parentView = imageView;
            }

            // addView gave the child default RelativeLayout.LayoutParams, which this cast relies
            // on.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
            parentView.setOnClickListener(imageClickListener);

            // One image is sized by its own aspect ratio and the method returns at once. Two
            // images are squares of (984 − 15) / 2 = 484 px with gridSize 984 and five_dp at 15
            // px. Three or more are squares of (984 − 45) / 4 = 234 px.
            switch (len) {
                case 1:    // 单张图片
                    layoutSingleImage(params, imageInfo);
                    ImageLoader.getInstance().displayImage(imageInfo.originalUrl, imageView, imageOptions);
                    return;
                case 2:
                    params.width = (gridSize - space) / 2;
                    params.height = (gridSize - space) / 2;
                    break;
                default:
                    params.width = (gridSize - space * 3) / 4;
                    params.height = (gridSize - space * 3) / 4;
                    break;
            }
            params.topMargin = space;
            // Every image except the last in a row gets a right gap. The second of two images gets
            // none.
            if ((i + 1) % 4 != 0)
                if (len == 2 && (i + 1) == 2) {
                    params.rightMargin = 0;
                } else {
                    params.rightMargin = space;
                }
            // Example: the sixth image has g = 5, so column 1 and row 1. It sits below id − 4, the
            // second image, and right of id − 1, the fifth.
            int x = g % 4;        // 列
            int y = g / 4;        // 行
            if (y > 0)
                params.addRule(RelativeLayout.BELOW, id - 4);
            if (x > 0)
                params.addRule(RelativeLayout.RIGHT_OF, id - 1);
            g++;

            ImageLoader.getInstance().displayImage(imageInfo.originalUrl, imageView, imageOptions);
        }
    }

    // 发送评论
    private void sendComment(String t) {
        // Builds the comment locally and shows it at once. Its key is the send time in ms, and its
        // objectId stays empty until the server reply fills it. The request goes out as a reply
        // when replyTarget is set, and as a plain comment otherwise.
        String userName = currentUser.getNickName();
        isSending = true;
        long now = System.currentTimeMillis();
        Comment comment = new Comment();
        comment.content = t;
        comment.time = now;
        comment.avatar = ApiRequests.avatarUrl(currentUser.getUin(), HostUserQueue.getInstance().getHostPoints());
        comment.msgId = tuibo.articleId;
        comment.customFace = HostUserQueue.getInstance().getHostPoints();
        comment.nickName = userName;
        comment.uin = currentUser.getUin();
        comment.extra = String.valueOf(now);
        comment.pid = 1;
        // A missing location sends "0.00" for both coordinates, and that value is kept in the
        // fields for later sends.
        if (StringUtils.isNullOrEmpty(longitude)) {
            longitude = "0.00";
            latitude = "0.00";
        }
        comment.objectId = "";
        comment.pidDst = "";
        comment.longitude = longitude;
        comment.latitude = latitude;
        Object iface;
        HashMap<String, String> pendingInputs = WeldabexApp.getInstance().replyDrafts.get(tuibo.articleId);
        if (replyTarget != null) {        // 回复
            // A successful send drops the stored draft for this target. The draft for the other
            // kind of comment stays.
            if (pendingInputs != null)
                pendingInputs.remove(replyTarget.uin);
            comment.pidDst = "" + replyTarget.pid;
            // Integer.valueOf throws for a uin that is not numeric, so reply targets need numeric
            // uins.
            comment.targetUin = Integer.valueOf(replyTarget.uin);
            comment.targetNick = replyTarget.nickName;
            iface = ApiRequests.postComment(this.context, tuibo.articleId, longitude, latitude, t,
                    userName, String.valueOf(comment.targetUin), comment.pidDst,
                    tuibo.articleIdSrc, comment.targetNick, comment.time, this);
            replyTarget = null;
        } else {
            if (pendingInputs != null)
                pendingInputs.remove(TAG);
            iface = ApiRequests.postComment(this.context, tuibo.articleId, longitude, latitude, t,
                    userName, "", "", tuibo.articleIdSrc, "", comment.time, this);
        }
        // These two maps let onResponse find this comment again from the request's hash code.
        pendingComments.put(comment.extra, comment);
        commentIdMap.put("" + iface.hashCode(), comment.extra);
        if (tuibo.praiseNum > 0) {
            headDingDetailLayout.setBackgroundResource(R.drawable.tuibo_detail_empty);
        }
        // The count rises before the server answers. A failed later comments reply resets it to
        // the listed size.
        tuibo.commentNum = tuibo.commentNum + 1;
        WeldabexApp.getInstance().changedArticles.save(tuibo);
        commentCountText.setText("" + tuibo.commentNum);

        // The size is checked before the new comment is added, so a list of 19 still marks it for
        // saving.
        if (comments.size() < 20)
            needSaveComments = true;

        hasChanges = true;

        comments.add(comment);
        commentAdapter.notifyDataSetChanged();
        contentLayout.setBackgroundResource(R.drawable.tuibo_detail_head);
    }

    // 切换顶  反顶
    private void switchDingTask(int act) {
        // act 1 likes and act 2 unlikes. A second like while one is running is ignored. Starting
        // one kind cancels the running request of the other, so a quick like then unlike leaves
        // only the unlike in flight.
        String userName = UserHelper.displayNameOf(currentUser);
        if (act == 1) {
            if (dingTaskId == -1) {
                dingTask = (NetworkTask) ApiRequests.voteTuibo(context, tuibo.articleId, tuibo.articleIdSrc, act,
                        userName, this);
                dingTaskId = dingTask.hashCode();
                if (undingTaskId != -1) {
                    undingTask.cancel(true);
                    undingTaskId = -1;
                }
            }
        } else if (act == 2) {
            if (undingTaskId == -1) {
                undingTask = (NetworkTask) ApiRequests.voteTuibo(context, tuibo.articleId, tuibo.articleIdSrc, act,
                        userName, this);
                undingTaskId = undingTask.hashCode();
                if (dingTaskId != -1) {
                    dingTask.cancel(true);
                    dingTaskId = -1;
                }
            }
        }
    }

    // 更新顶状态
    private void refreshDingState(Article tuibo) {
        // Sets the like button, the header like icon and the count icon from isPraise. A host like
        // with a zero count is shown as 1, and the count is written back into the article.
        int dp22 = getResources().getDimensionPixelSize(R.dimen.twenty_two);
        if (tuibo.isPraise == 1) {
            Drawable dingDrawable = getResources().getDrawable(R.drawable.icon_tuiboitem_praise_red_2x);
            dingDrawable.setBounds(0, 0, dp22, dp22);
            dingButton.setCompoundDrawables(null, dingDrawable, null, null);
            dingButton.setText(R.string.had_ding);
            dingHeadImage.setImageResource(R.drawable.icon_tuiboitem_praise_red);
            if (tuibo.praiseNum == 0)
                tuibo.praiseNum = 1;

            Drawable dingCountDrawable = getResources().getDrawable(R.drawable.icon_tuiboitem_praise_red);
            dingCountDrawable.setBounds(0, 0, dingCountDrawable.getMinimumWidth(),
                    dingCountDrawable.getMinimumHeight());
            dingCountText.setCompoundDrawables(dingCountDrawable, null, null, null);
        } else {
            Drawable dingDrawable = getResources().getDrawable(R.drawable.icon_tuiboitem_praise_gray_2x);
            dingDrawable.setBounds(0, 0, dp22, dp22);
            dingButton.setCompoundDrawables(null, dingDrawable, null, null);
            dingButton.setText(R.string.ding);
            dingHeadImage.setImageResource(R.drawable.icon_tuiboitem_praise_gray);

            Drawable dingCountDrawable = getResources().getDrawable(R.drawable.icon_tuiboitem_praise_gray);
            dingCountDrawable.setBounds(0, 0, dingCountDrawable.getMinimumWidth(), dingCountDrawable.getMinimumHeight());
            dingCountText.setCompoundDrawables(dingCountDrawable, null, null, null);
        }
        // Picks backgrounds so the content, like and comment panels join. With likes and no
        // comments, the like panel closes the card. With comments, the like panel is a middle
        // piece. Without likes, the like panel is hidden.
        if (tuibo.praiseNum > 0) {
            dingInfoLayout.setVisibility(View.VISIBLE);
            if (comments.size() == 0) {
                contentLayout.setBackgroundResource(R.drawable.tuibo_detail);
                headDingDetailLayout.setBackgroundResource(R.drawable.tuibo_detail_foot);
            } else {
                contentLayout.setBackgroundResource(R.drawable.tuibo_detail_head);
                headDingDetailLayout.setBackgroundResource(R.drawable.tuibo_detail_empty);
            }
        } else {
            if (comments.size() > 0)
                contentLayout.setBackgroundResource(R.drawable.tuibo_detail_head);
            else
                contentLayout.setBackgroundResource(R.drawable.tuibo_detail);
            dingInfoLayout.setVisibility(View.GONE);
        }
        dingCountText.setText("" + tuibo.praiseNum);
        dingAdapter.updateHeads(tuibo.praises);
        dingAdapter.notifyDataSetChanged();
    }

    /**
     * Plays the like animation in a non-focusable sub-panel window at a fixed spot. x is
     * screenWidth/3 minus twenty_two, so 360 − 66 = 294 on a 1080 px screen with twenty_two at 66
     * px, and y is 60 dp above the screen bottom.
     */
    private void showPraiseGif() {
        WindowManager.LayoutParams wmParams = null;
        if (windowManager == null || wmParams == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wmParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            int g2_height = screenWidth / 3;
            int footer_height = getResources().getDimensionPixelSize(R.dimen.sixty_dp);
            wmParams.x = g2_height - getResources().getDimensionPixelSize(R.dimen.twenty_two);
            wmParams.y = screenHeight - footer_height;
        }

        try {
            // If the GIF cannot be decoded, nothing is added and no removal is posted.
            GifDrawable gifFromResource = new GifDrawable(context.getResources(), R.drawable.icon_praise_gif);
            gifView = new GifImageView(context);
            gifView.setImageDrawable(gifFromResource);
            gifView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        windowManager.addView(gifView, wmParams);
        // Removal is posted for 1000 ms later. A new view is created on each call, and gifView
        // points to the latest one.
        delayHandler.postDelayed(hidePraiseGifRunnable, 1000);
    }

    /**
     * Width is a quarter of the grid for narrow images and half otherwise, with height following
     * the ratio and capped at maxImageHeight. Examples with gridSize 984: 600×400 gives 492×328.
     * 300×1200 is capped to 492×738. 1200×300 first gets 492×123, then the width is widened to
     * 984.
     */
    private void layoutSingleImage(RelativeLayout.LayoutParams params, ImageInfo info) {
        int width = info.mediaInfo.width;
        int height = info.mediaInfo.height;
        if (width < gridSize / 4)
            params.width = gridSize / 4;
        else
            params.width = gridSize / 2;
        params.height = params.width * height / width;
        if (params.height > maxImageHeight)
            params.height = maxImageHeight;
        if (height > width * 3) {
            params.height = (int) (params.width * 1.5);
        }
        if (width > height * 3) {
            params.width = gridSize;
        }
    }

    /**
     * Flips the like locally before the server answers: the count floors at 0, the host's first
     * entry is removed, or the host is added at the front. sourceType doubles as the act for
     * switchDingTask. Saving to changedArticles lets a later article reply keep this choice when
     * merging.
     */
    private void toggleDing() {
        if (!deleted && StringUtils.isNotBlank(tuibo.uin)) {
            if (tuibo.isPraise != 0) {            // 取消赞
                dingInfoLayout.setVisibility(View.GONE);
                tuibo.isPraise = 0;
                tuibo.praiseNum -= 1;
                if (tuibo.praiseNum < 0)
                    tuibo.praiseNum = 0;
                tuibo.sourceType = 2;

                EventReporter.getInstance().reportTuiboSupportCancel(context, "推播详情-取消顶");
                int len = tuibo.praises.size();
                for (int i = 0; i < len; i++) {
                    if (currentUser.getUin().equals(tuibo.praises.get(i).getUin())) {        // 删除自己
                        tuibo.praises.remove(i);
                        break;
                    }
                }
            } else {
                dingInfoLayout.setVisibility(View.VISIBLE);
                tuibo.isPraise = 1;
                tuibo.praiseNum += 1;
                tuibo.sourceType = 1;

                EventReporter.getInstance().reportTuiboSupport(context, "推播详情-顶");
                showPraiseGif();
                tuibo.praises.add(0, UserHelper.contactToSuperBaseInfo(currentUser));    // 添加自己
            }
            if (tuibo.praises.size() > 8)
                moreText.setVisibility(View.VISIBLE);
            else
                moreText.setVisibility(View.GONE);

            hasChanges = true;
            WeldabexApp.getInstance().changedArticles.save(tuibo);
            switchDingTask(tuibo.sourceType);
            refreshDingState(tuibo);
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        /*输入框显示时点击其他区域则收起输入框*/
        if (v.getId() != R.id.txtEdit && isInputShowing && v.getId() != R.id.ivExpression
                && v.getId() != R.id.btnSendi && v.getId() != R.id.ivKeyboard) {
            // Any tap while the input shows, other than on the field or its three buttons, only
            // hides the input. Tapping share then does not share.
            saveDraftAndHideInput();
        } else {
            switch (v.getId()) {
                case R.id.txtEdit:        // 点输入框
                    showInput(false);
                    break;
                case R.id.ivHead:        // 点用户头像，个人资料界面
                    //推播详情页-用户头像 点击次数
                    if (StringUtils.isNotBlank(tuibo.uin)) {
                        EventReporter.getInstance().reportUmengEvent(context, "TuiboDetail_userhead_Click");
                        Contact contact = new Contact();
                        contact.setUin(tuibo.uin + "");
                        contact.setBirthday(tuibo.birthdate);
                        contact.setGender(tuibo.gender);
                        contact.setPid(tuibo.pid);
                        contact.setNickName(tuibo.nickName);
                        UserProfile userProfile = new UserProfile();
                        userProfile.setCustomFace(tuibo.customFace);
                        contact.setProfile(userProfile);
                        if (isFollowing) {
                            contact.setSortIndex(1);
                        } else {
                            contact.setSortIndex(0);
                        }
                        Intent intent = new Intent(context, ContactInfoActivity.class);
                        intent.putExtra("contactModel", contact);
                        intent.putExtra("isEditMode", false);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                    }
                    break;
                case R.id.btn_back: // 返回推播索引页面
                    // When MainActivity is not on the stack, it is started before this page
                    // finishes.
                    if (ViewManager.getInstance().findActivityByName("com.weldabex.module.MainActivity") == null) {
                        startActivity(new Intent(context, MainActivity.class));
                    }
                    ViewManager.getInstance().finishActivity(TuiboDetailActivity.this);
                    break;

                case R.id.btn_zan:
                case R.id.tv_total_ding:
                    toggleDing();
                    break;
                case R.id.btn_comment:
                    EventReporter.getInstance().reportTuiboComment(context, "推播详情-评论");
                    if (!deleted && StringUtils.isNotBlank(tuibo.uin)) {
                        // The last visible row minus the first gives an index among the list's
                        // children, not an adapter position.
                        selectedPosition = listView.getLastVisiblePosition()
                                - listView.getFirstVisiblePosition();
                        commentItemView = listView.getChildAt(selectedPosition);
                        showInput(true);
                    }
                    break;
                case R.id.btn_share: // 分享
                    if (!deleted && StringUtils.isNotBlank(tuibo.uin)) {
                        if (shareDialog == null)
                            shareDialog = new ShareWindow(TuiboDetailActivity.this);
                        shareDialog.setNewsData(tuibo, new ProgressListener(this));
                        shareDialog.showWithDim();
                    }
                    break;
                case R.id.btn_more:        // actionSheet
                    if (StringUtils.isNotBlank(tuibo.uin)) {
                        // The theme is set before the sheet is built. The builder's tag is the
                        // button or title text, so the listener can tell delete from report.
                        setTheme(R.style.ActionSheetStyleIOS7);
                        ActionSheet.Builder builder = ActionSheet.createBuilder(context, getSupportFragmentManager())
                                .setCancelButtonTitle(R.string.cancel).setCancelableOnTouchOutside(true)
                                .setListener(actionSheetListener);
                        actionSheetShown = true;

                        // The owner sees only delete. Others see a report title with three
                        // reasons, and for a deleted article they see no sheet.
                        if (tuibo.uin.equals(currentUser.getUin())) {    // 属于自己的索引  删除索引
                            String delete = getResources().getString(R.string.delete);
                            actionSheet = builder.setOtherButtonTitles(new String[]{delete})
                                    .setTag(delete).show();
                        } else if (!deleted) {    // 不属于自己  举报索引
                            String report = getResources().getString(R.string.report);
                            String type1 = getResources().getString(R.string.report_tb_1);
                            String type2 = getResources().getString(R.string.report_tb_2);
                            String type3 = getResources().getString(R.string.report_tb_3);
                            actionSheet = builder.setTitle(report).setOtherButtonTitles(type1, type2, type3)
                                    .setTag(report).show();
                        }
                    }
                    break;
                case R.id.ivKeyboard:        // inputLayout底部显示smileLayout    表情     软键盘
                    isEmojiShowing = false;
                    showInput(true);
                    break;
                case R.id.ivExpression:
                    // The emoji panel replaces the keyboard only when the hide call returned
                    // false. The field loses focus so typing does not reopen the keyboard.
                    keyboardHidden = inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    isEmojiShowing = true;
                    if (!keyboardHidden) {
                        keyboardButton.setVisibility(View.VISIBLE);
                        expressionButton.setVisibility(View.GONE);

                        commentInput.setFocusable(false);
                        commentInput.clearFocus();
                        smileLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.btnSendi:        // 发送评论
                    if (!deleted && StringUtils.isNotBlank(tuibo.uin)) {
                        String str = commentInput.getText().toString();
                        if (StringUtils.isNotBlank(str)) {
                            // Text longer than 70 by display length shows a toast and keeps the
                            // input and draft as they are.
                            if (StringUtils.getDisplayLength(str) > 70) {
                                ToastUtils.showToast(context, getResources()
                                        .getString(R.string.tuibo_comment_limit_num));
                                break;
                            }
                            // The input is cleared before sendComment, so the saveDraftAndHideInput
                            // that follows finds it blank and drops the saved draft for this target.
                            commentInput.getText().clear();
                            commentInput.setHint(ResourcesUtil.getString(context, R.string.send_msg));
                            sendComment(str);    // 评论
                            EventReporter.getInstance().reportUmengEvent(context, "Tuibo_comment_Complete");
                            saveDraftAndHideInput();
                        }
                    }
                    break;
                case R.id.tuibo_attation: // 关注
                    if (this.isFollowing) {    // 已关注
                        // Unfollowing goes through a confirm dialog. Following hides the button
                        // behind a spinner, and onResponse or onRequestCancelled shows the button
                        // again.
                        CustomDialogManager.createDialog(context, null, "确定不再关注此人？", "确定", "取消", false,
                                new ClearCacheDialogListener(TuiboDetailActivity.this),
                                new DismissClickListener(this)).show();
                    } else {    // 未关注
                        attentionButton.setVisibility(View.INVISIBLE);
                        followProgress.setVisibility(View.VISIBLE);
                        EventReporter.getInstance().reportConcernUser(context, "推播详情关注");
                        ApiRequests.requestByNameAndIndex(context, tuibo.uin, 1,
                                TuiboDetailActivity.this);
                    }
                    break;
                case R.id.tv_total_commit:    // 评论条数
                    if (!deleted && StringUtils.isNotBlank(tuibo.uin)) {
                        selectedPosition = listView.getLastVisiblePosition()
                                - listView.getFirstVisiblePosition();
                        commentItemView = listView.getChildAt(selectedPosition);
                        showInput(true);
                    }
                    break;
                case R.id.check_early_comment:    // 查看更早评论
                    // The spinner's visibility guards against a second request while one is
                    // loading. comments.get(0) needs at least one loaded comment, and its time
                    // becomes the range start.
                    if (earlyCommentProgress.getVisibility() == View.GONE) {
                        earlyCommentText.setVisibility(View.GONE);
                        earlyCommentProgress.setVisibility(View.VISIBLE);
                        commentLoadType = 1;
                        timeAdd = comments.get(0).time;
                        loadComments();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 回退事件重写
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the action sheet first, then the input with its draft saved, and only then
        // finishes the page. Other keys go to the superclass.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (actionSheetShown && actionSheet != null) {
                actionSheet.dismiss();
            } else if (isInputShowing) {
                saveDraftAndHideInput();    // 隐藏输入框
            } else {
                ViewManager.getInstance().finishActivity(this);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Returns null when nothing is pending, otherwise a new list of the pending comments in send
     * order.
     */
    final ArrayList<Comment> getPendingComments() {
        ArrayList<Comment> tasks = null;
        if (pendingComments.size() > 0) {
            tasks = new ArrayList<Comment>();
            for (String taskId : pendingComments.keySet())
                tasks.add(pendingComments.get(taskId));
        }
        return tasks;
    }

    /**
     * Offline, only the failure toast shows and nothing is stored.
     */
    private void reportTuibo(String reason) {
        boolean isInternet = NetworkHelper.getInstance().isNetworkAvailable();
        if (isInternet) {
            // The stored value has the form "<code>,<millis>" and is written in onResponse. A
            // new report goes out only if that stored day is not today, and the marker is then
            // cleared. split always returns at least one element, and a value without a comma
            // throws at temps[1].
            String tempStrings = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("reportTuiBoCode"), "");
            Context mContext = WeldabexApp.getInstance().getApplicationContext();
            String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String correctUserName = CacheManager.getInstance().getFragmentTitle();
            if (StringUtils.isNotBlank(tempStrings)) {
                String[] temps = tempStrings.split(",");
                if (temps.length > 0) {
                    if (!DateUtil.formatDateMillis(Long.valueOf(temps[1]))
                            .equals(DateUtil.getCurrentDateString())) {
                        CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("reportTuiBoCode"), "");
                        ApiRequests.reportTuibo(
                                context,
                                tuibo.articleId,
                                reason,
                                android_id,
                                "",
                                correctUserName,
                                this);
                    }
                }
            } else {
                ApiRequests.reportTuibo(
                        context,
                        tuibo.articleId,
                        reason,
                        android_id,
                        "",
                        correctUserName,
                        this);
            }
            // The success toast and tips show even when the stored marker from today held the
            // request back.
            ToastUtils.showToast(context, R.string.report_success);
            MessageLogic.sendReportTips();
        } else {
            ToastUtils.showToast(context, R.string.report_fail);
        }
    }

    /**
     * Text after '#' in the url is split off as seqKey. For example,
     * "mapi/tuibo/commentTuibo.html#12345" gives the path and the key "12345". Failures and
     * successes are then handled per path.
     */
    @Override
    public void onResponse(String url, String response, ErrorInfo error) {
        String seqKey = "";
        int index = url.indexOf('#');
        if (index > -1) {
            seqKey = url.substring(index + 1, url.length());
            url = url.substring(0, index);
        }

        if (error.code != 0) {
            // An error code of 24 on a report stores that code with the current ms as "24,<ms>".
            // This is the marker reportTuibo checks.
            if (error.code == 24) {
                if ("mapi/report/tuiBo.html".equals(url)) {
                    String key = String.valueOf(System
                            .currentTimeMillis());
                    CommonPreferences.getInstance().putString(
                            ServerKeyUtil.prependHostKey("reportTuiBoCode"),
                            error.code + "," + key);
                }
            } else if ("mapi/tuibo/itemCommentsListNew.html".equals(url)) {
                if (commentLoadType == 1) {    // 更多评论
                    earlyCommentProgress.setVisibility(View.GONE);
                    earlyCommentText.setVisibility(View.VISIBLE);
                }
                // A failed first page removes this article's locally stored comments, and the
                // count falls back to what is listed.
                if (commentPage == 1) {        // 首页
                    CommentService.getInstance().deleteLocalComments(tuibo.articleId);
                }
                refreshLayout.setRefreshing(false);
                tuibo.commentNum = comments.size();
                commentCountText.setText("" + tuibo.commentNum);
                WeldabexApp.getInstance().changedArticles.save(tuibo);
            } else if ("mapi/tuibo/vote.html".equals(url)) {
                // A failed vote only frees both slots. The optimistic local like state stays as it
                // is.
                dingTaskId = -1;
                undingTaskId = -1;
            } else if ("mapi/follow/index.html".equals(url)) {    // 恢复关注按钮
                followProgress.setVisibility(View.GONE);
                attentionButton.setVisibility(View.VISIBLE);
            }
        } else {
            switch (url) {
                case "mapi/tuibo/commentTuibo.html":    // 发评论成功
                    Comment comment = Comment.parseComment(response, HostUserQueue.getInstance().getHostPoints());
                    if (comment != null) {
                        // seqKey leads to the pending key, which leads to the listed comment with
                        // the same extra. That comment takes the server objectId. The pending
                        // entry stays in pendingComments.
                        String commentKey = commentIdMap.get(seqKey);
                        Comment pendingComment = pendingComments.get(commentKey);
                        if (pendingComment != null) {
                            for (Comment item : comments) {
                                if (StringUtils.isNotBlank(item.extra) && item.extra.equals(pendingComment.extra)) {
                                    item.objectId = comment.objectId;
                                    if (comments.size() < 20)
                                        needSaveComments = true;
                                    break;
                                }
                            }
                            commentIdMap.remove(seqKey);
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case "mapi/tuibo/vote.html":
                    dingTaskId = -1;
                    undingTaskId = -1;
                    // The current like list is written to the database only after the server
                    // confirms.
                    saveTuibo(tuibo);
                    break;
                case "mapi/follow/index.html":
                    followProgress.setVisibility(View.GONE);
                    attentionButton.setVisibility(View.VISIBLE);
                    // isFollowing still holds the state from before the request, so a true value
                    // here means the request was an unfollow. The contact's sort index is 1 for
                    // followed and 0 otherwise.
                    if (this.isFollowing) {
                        WeldabexApp.getInstance().friendIds.add(tuibo.uin);
                        WeldabexApp.getInstance().selectedIds.remove(tuibo.uin);
                        this.isFollowing = false;
                        attentionButton
                                .setImageResource(R.drawable.attention_selector);
                    } else {
                        ToastUtils.showToast(context, "关注成功");
                        WeldabexApp.getInstance().selectedIds.add(tuibo.uin);
                        WeldabexApp.getInstance().friendIds.remove(tuibo.uin);
                        this.isFollowing = true;
                        attentionButton
                                .setImageResource(R.drawable.no_attention_selector);
                    }
                    Contact contact = ContactService.getInstance().getContactModel(tuibo.uin);
                    if (contact != null) {
                        if (isFollowing) {
                            contact.setSortIndex(1);
                        } else {
                            contact.setSortIndex(0);
                        }
                        ContactService.getInstance().updateContact(contact);
                    }
                    break;
                case "mapi/follow/list.html":

                    // A reply body of exactly "0" means not followed. Any other successful body
                    // means followed.
                    if (response.equals("0")) {
                        this.isFollowing = false;
                        attentionButton
                                .setImageResource(R.drawable.attention_selector);
                    } else {
                        WeldabexApp.getInstance().selectedIds.add(tuibo.uin);
                        WeldabexApp.getInstance().friendIds.remove(tuibo.uin);
                        this.isFollowing = true;
                        attentionButton
                                .setImageResource(R.drawable.no_attention_selector);
                    }
                    break;
                case "mapi/tuibo/index.html":
                    tuiboPage = PagedResult.parseArticlePage(response);

                    ContactSyncCache.getInstance().fillFromCache(tuiboPage.getList(), 1561);
                    List<Article> temp = tuiboPage.getList();
                    if (temp.size() > 0) {
                        Article article = temp.get(0);
                        // The first article is written to the database before the blocked check,
                        // so a blocked article is still stored. It is not bound.
                        saveTuibo(article);

                        if (article.flag == 1) {    // 推播已被屏蔽
                            CustomDialogManager.showShieldedDialog(context, tuiboRemovedListener);
                            break;
                        }

                        // A like state already in changedArticles wins over the server's. A local like
                        // missing on the server adds the host at the front and raises the count. A
                        // local unlike removes the host's first entry and lowers the count.
                        Article historyTuibo = WeldabexApp.getInstance().changedArticles.get(article.articleId);
                        if (historyTuibo != null) {
                            if (historyTuibo.isPraise == 1 && article.isPraise != 1) {
                                article.isPraise = 1;
                                article.praises.add(0, UserHelper.contactToSuperBaseInfo(currentUser));
                                article.praiseNum += 1;
                            } else if (historyTuibo.isPraise == 0
                                    && article.isPraise != 0) {
                                article.isPraise = 0;
                                int len = article.praises.size();
                                for (int i = 0; i < len; i++) {
                                    if (currentUser.getUin().equals(article.praises.get(i).getUin())) {
                                        article.praises.remove(i);
                                        break;
                                    }
                                }
                                article.praiseNum -= 1;
                            }
                        }

                        // The merged article replaces tuibo and becomes the copy in
                        // changedArticles.
                        WeldabexApp.getInstance().changedArticles.save(article);
                        hasChanges = true;
                        tuibo = article;
                        bindTuibo();
                    } else {
                        // An empty result means the article is gone: its row is removed and the
                        // deleted dialog is shown.
                        NewsDbService.getInstance().deleteByArticalId(tuibo.articleId);
                        CustomDialogManager.showDeletedIdDialog(context, tuiboRemovedListener);
                    }
                    break;
                case "mapi/tuibo/itemCommentsListNew.html":
                    refreshLayout.setRefreshing(false);
                    PagedResult<ArrayList<Comment>> pagedResult = Comment.parseCommentList(response,
                            tuibo.articleId);

                    // Comment tasks queued for this article in TaskQueue are appended to the page
                    // and counted in the total passed as arg2.
                    List<Comment> tasks = TaskQueue.getInstance()
                            .getCommentTasks(tuibo.articleId);
                    needSaveComments = true;

                    Message msg = dataHandler.obtainMessage();
                    pagedResult.getList().addAll(tasks);
                    msg.obj = pagedResult.getList();
                    msg.what = 5;
                    msg.arg1 = commentOffset;
                    msg.arg2 = pagedResult.getCount() + tasks.size();
                    dataHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestCancelled(String url, String response) {
        // A cancelled follow request restores the button the same way a failed one does.
        if ("mapi/follow/index.html".equals(url)) {    // 恢复关注按钮
            followProgress.setVisibility(View.GONE);
            attentionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports one push-counter event for this article under the stored login number. Only type 4
     * calls it.
     */
    private void sendStatistics() {
        ChatStat statUtils = new ChatStat();
        //上传统计接口
        statUtils.clackTime = System.currentTimeMillis();//数据发送时间
        statUtils.type = EventCategory.ACTION.getValue();//数据类型
        statUtils.subType = MonitorType.PUSH_COUNTER.getValue();//上报数据
        statUtils.setNewsType(NewsType.TBNEWS.getValue()).setArticleId(tuibo.articleId)
                .setUin(CommonPreferences.getInstance().getString("LoginNumber", "")).setCount(1).report();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to ShareHelper first, so share SDK callbacks complete before the
        // superclass sees them.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageName() {
        return "TuiboDetailActivity";
    }

    /**
     * 查看图片点赞.
     */
    private class ImageActionListener implements ShowImageViewActivity.PraiseListener {

        /**
         * The viewer's sourceType means the state before the tap: 1 turns the like off and 2 turns
         * it on, the reverse of toggleDing's values. A new like is added at the end of the list,
         * and the count never drops below 0.
         */
        @Override
        public void onPraiseChanged(int sourceType, String articleId, String articleIdSrc) {
            // 点赞接口由 switchDingTask 调用
            if (sourceType == 1) {
                tuibo.isPraise = 0;
                if (tuibo.praiseNum > 0) {
                    tuibo.praiseNum -= 1;
                }
                for (int i = 0; i < tuibo.praises.size(); i++) {
                    if (tuibo.praises.get(i).getUin().equals(currentUser.getUin())) {
                        tuibo.praises.remove(i);
                    }
                }
                tuibo.sourceType = 2;
            }
            if (sourceType == 2) {
                tuibo.sourceType = 1;
                tuibo.isPraise = 1;
                tuibo.praiseNum += 1;
                tuibo.praises.add(UserHelper.contactToSuperBaseInfo(currentUser));
            }
            if (tuibo.praises.size() > 8) {
                moreText.setVisibility(View.VISIBLE);
            } else {
                moreText.setVisibility(View.GONE);
            }
            hasChanges = true;
            WeldabexApp.getInstance().changedArticles.save(tuibo);
            switchDingTask(tuibo.sourceType);
            refreshDingState(tuibo);
        }
    }

    /**
     * 删除推播确认弹窗.
     */
    class DeleteDialogListener implements DialogInterface.OnClickListener {
        /**
         * Positive removes the article everywhere: the database row, a delete broadcast, the
         * server request, and this article's chat histories and drafts. It then finishes the page.
         * Negative only dismisses.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                NewsDbService.getInstance().deleteByArticalId(tuibo.articleId);
                BroadcastManager.getInstance(context)
                        .sendDeleteTuibo(tuibo.articleId);
                ApiRequests.removeTuibo(context, tuibo.articleId,
                        TuiboDetailActivity.this);
                if (WeldabexApp.getInstance().chatHistories.get(tuibo.articleId) != null)
                    WeldabexApp.getInstance().chatHistories.get(tuibo.articleId)
                            .clear();
                if (WeldabexApp.getInstance().replyDrafts.get(tuibo.articleId) != null)
                    WeldabexApp.getInstance().replyDrafts.get(tuibo.articleId).clear();

                dialog.dismiss();
                ViewManager.getInstance().finishActivity(TuiboDetailActivity.this);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }

    }

}
