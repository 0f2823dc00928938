/*
 * Binds a feed of posts (Article) into a RecyclerView laid out by a StaggeredGridLayoutManager,
 * with an optional full-width ad row and an optional full-width header row ahead of the posts,
 * chosen by listType. Because those extra rows shift positions, every place that maps between a
 * list index and an adapter position adds the same offset: 1 for listType 1, 2 for listType 2, 0
 * otherwise. Each post row shows the author, text, a forward line, a send-state footer and a grid
 * of images whose views get consecutive ids, which the image click listener turns back into an
 * index. Praise, cancel, delete and the long-press menu change the Article objects in tuiboList in
 * place, save them to the app's changedArticles store, notify the affected row and call the server
 * through ApiRequests.
 */
package com.weldabex.module.tuibo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.ads.AdsView;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.pictureaction.PhotoLogic;
import com.weldabex.module.pictureaction.ShowImageViewActivity;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.tuibo.tbdetailInfo.TuiboDetailActivity;
import com.weldabex.module.tuibo.view.ContextMenuBuilder;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.NoScrollListView;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * getItemViewType, getItemCount, onBindViewHolder and every notify call below rely on the same
 * listType rule for row offsets, so a change to one must be made in all of them.
 */
public class TuiboAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TBAdapter";
    /**
     * View types returned by getItemViewType; the AD and HEADER rows span both columns, ITEM rows
     * take one column.
     */
    private static final int VIEW_TYPE_AD = 1, VIEW_TYPE_HEADER = 2, VIEW_TYPE_ITEM = 3;
    /**
     * Static, so every adapter instance shares the one pair of coordinates that showPraiseMenu uses
     * to place the praise animation.
     */
    public static int marginLeft, marginTop; // 点赞的坐标
    /**
     * One Contact reused by every bind: bindTuiboItem overwrites its fields for the row being
     * bound and reads only its uin back, for the avatar URL, so between binds it holds the last
     * bound post's author.
     */
    private Contact userModel = null;
    /**
     * Shared by the click listeners below, each of which assigns a new Intent before using it.
     */
    Intent intent = null;

    /**
     * 0 hides the ad row's content; read from the host-prefixed "setAdsSwitch" preference in
     * initAdsView and set to 0 when the ad is closed. The ad row itself is still counted by
     * getItemCount.
     */
    public int adsSwitch;
    private int imageGap;
    /**
     * Width of one column less one gap, set in initViews: with a 1080 px wide screen, two columns
     * and a 15 px gap, 1080 / 2 - 15 = 525.
     */
    private int imageSize;
    /**
     * Two thirds of the screen height, the cap on a single image's height; a 1920 px tall screen
     * gives 1280.
     */
    private int maxImageHeight;

    /**
     * GifImageView点赞的动画View
     */
    GifImageView praiseAnimView;
    /**
     * 点赞的背景View
     */
    FrameLayout rootLayout;

    /**
     * Column count used both for imageSize and for the two-column image grid inside a post, so
     * changing it changes both.
     */
    private int spanCount = 2;

    /**
     * 图片的参数
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_snap_o)
            // 加载中的图
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageForEmptyUri(R.drawable.icon_snap_o) // 未找到图；
            .showImageOnFail(R.drawable.icon_snap_o) // 错误图
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * 头像的参数
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_lele_portrait)
            // 加载中的图
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageForEmptyUri(R.drawable.default_lele_portrait) // 未找到图
            .showImageOnFail(R.drawable.default_lele_portrait) // 错误图
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * List的浏览模式
     */
    public int listType = 0x02;
    /**
     * The caller's list, held by reference: deletes and praise changes made here change the
     * caller's list, and changes the caller makes need reload or refreshItem to show.
     */
    List<Article> tuiboList;
    /** 头像的加载状态 */
    private ImageLoadingListener imageLoadListener = new AvatarLoadListener(this);
    /**
     * Opens the image viewer at the tapped image; the view id encodes the index, as set up in
     * bindTuiboItem.
     */
    private ImageClickListener imageClickListener = new ImageClickListener();
    /**
     * 图片的长按事件监听器
     */
    private ImageLongClickListener imageLongClickListener = new ImageLongClickListener();
    // 一些监听的回调
    private PraiseCallback praiseCallback = new PraiseCallback();
    /**
     * 长按菜单的点击回调
     *
     */
    private ItemActionListener actionListener = new ItemActionListener();

    /** 点赞按钮的点击事件监听 */
    private View.OnClickListener praiseClickListener = new PopupClickListener(this);

    /** 推播List的点击事件 */
    private ItemClickListener itemClickListener = new ItemClickListener();

    /**
     * Used to start activities and cast to Activity for overridePendingTransition, so it must be
     * an Activity.
     */
    Context context;

    /**
     * Supplies the header list's rows; only the second constructor sets it, and binding the header
     * row calls getCount on it.
     */
    private NoticeAdapter headerAdapter;
    private LoginCallback resultCallback;
    /**
     * 广告
     */
    public AdsView adsView;

    /**
     * Leaves headerAdapter null; since binding the header row reads headerAdapter, listType must
     * be 1 or 3 before any bind when this constructor is used.
     */
    public TuiboAdapter2(Context context, List<Article> list, LoginCallback resultCallback, FrameLayout root) {
        this.context = context;
        this.tuiboList = list;
        this.resultCallback = resultCallback;
        // Frame over the list that showPraiseMenu adds the praise GIF to, placed by margins.
        this.rootLayout = root;
        initViews();

    }

    public TuiboAdapter2(Context context, List<Article> list, LoginCallback resultCallback, FrameLayout root,
            NoticeAdapter headerAdapter) {
        this.context = context;
        this.tuiboList = list;
        this.resultCallback = resultCallback;
        this.rootLayout = root;
        this.headerAdapter = headerAdapter;
        initViews();

    }

    /**
     * Runs once from either constructor: builds the ad view and the reusable praise animation
     * view, creates the shared Contact, derives the image size limits and registers the static
     * callbacks.
     */
    private void initViews() {
        initAdsView();
        // 点赞的动画
        praiseAnimView = new GifImageView(context);

        imageGap = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.five_dp);

        userModel = new Contact();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        maxImageHeight = dm.heightPixels * 2 / 3;
        // Integer division: with an odd screen width the half is rounded down before the gap is
        // taken off.
        imageSize = dm.widthPixels / spanCount - imageGap;

        registerListeners();
    }

    /**
     * Builds an ad view only when none exists, re-reading the switch each time it does;
     * onBindViewHolder sets adsView to null first when it needs a second view.
     */
    public void initAdsView() {
        if (adsView == null) {
            adsSwitch = CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("setAdsSwitch"), 0);
            adsView = new AdsView(context);

            adsView.setCallback(new AdsCloseListener());
        }
    }

    /**
     * The praise and menu callbacks go through static setters of ShowImageViewActivity and
     * ContextMenuBuilder rather than onto a view, so they do not depend on which row is bound.
     */
    public void registerListeners() {
        if (praiseCallback != null) {
            ShowImageViewActivity.setPraiseListener(praiseCallback);
        }

        if (actionListener != null) {
            ContextMenuBuilder.setClickCallback(actionListener);
        }

    }

    /** Shows the list again after it changed under the adapter. */
    public void reload() {
        notifyDataSetChanged();
    }

    /** Redraws one row; position is the adapter position, with the ad and header rows counted. */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Position 0 is the ad for listType 1 and 2, and position 1 is the header for listType 2;
     * every other position, and every position for other listType values, is a post.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_ITEM;
        if (listType == 1) {
            if (position == 0) {
                viewType = VIEW_TYPE_AD;
            }
        } else if (listType == 2) {
            if (position == 0) {
                viewType = VIEW_TYPE_AD;
            } else if (position == 1) {
                viewType = VIEW_TYPE_HEADER;
            }
        }

        return viewType;
    }

    /**
     * The ad row is a RelativeLayout built in code; the shared AdsView is added to it at bind
     * time.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;

        if (viewType == VIEW_TYPE_AD) { // 广告
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view = new RelativeLayout(context);
            view.setLayoutParams(lp);
            viewHolder = new AdsHolder(view);
        }
        
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuibo_dynamic, parent, false);
            view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new DynamicHeaderHolder(view);
        }

        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_tuibo, parent, false);
            viewHolder = new TuiboItemHolder(view);
        }

        // The casts hold only when the RecyclerView's layout manager is a
        // StaggeredGridLayoutManager: the post layout is inflated with the RecyclerView as parent,
        // which takes its params from that layout manager, and the other two rows set them
        // explicitly.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Full span makes the ad and header rows stretch across both columns, while posts take one
        // column each.
        if (viewType == VIEW_TYPE_AD || viewType == VIEW_TYPE_HEADER) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
            p.setFullSpan(true);
        } else {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
            p.setFullSpan(false);
        }

        return viewHolder;
    }

    /**
     * Adds the extra rows to the post count: 10 posts give 11 rows for listType 1, 12 for listType
     * 2 and 10 otherwise.
     */
    @Override
    public int getItemCount() {
        int count = tuiboList.size();
        if (listType == 1) {
            count = count + 1;
        } else if (listType == 2) {
            count = count + 2;
        }
        return count;
    }

    /**
     * Binds by listType; post rows subtract the same offset that getItemCount added. Only listType
     * 1, 2 and 3 bind anything here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (listType) {
        case 1:
            if (viewType == VIEW_TYPE_AD) {
                AdsHolder adsHolder = (AdsHolder) holder;
                // The container may still hold the ad from an earlier bind, so it is emptied
                // before the ad is added again.
                adsHolder.adContainer.removeAllViews();
                // ads
                if (adsSwitch == 0) {
                    adsHolder.adContainer.setVisibility(View.GONE);
                } else {
                    adsHolder.adContainer.setVisibility(View.VISIBLE);
                    if (adsView != null) {
                        // A View can have only one parent, and adding one that still has a parent
                        // throws IllegalStateException, so a new AdsView is built instead.
                        if (adsView.getParent() != null) {
                            // another row holds it still (a change's old row): this one gets its own
                            adsView = null;
                            initAdsView();
                        }
                        adsHolder.adContainer.addView(adsView);
                    }
                }
            }

            if (viewType == VIEW_TYPE_ITEM) {
                bindTuiboItem((TuiboItemHolder) holder, position - 1);
            }
            break;
        case 2:
            if (viewType == VIEW_TYPE_AD) {
                AdsHolder adsHolder = (AdsHolder) holder;
                adsHolder.adContainer.removeAllViews();
                // ads
                if (adsSwitch == 0) {
                    adsHolder.adContainer.setVisibility(View.GONE);
                } else {
                    adsHolder.adContainer.setVisibility(View.VISIBLE);
                    if (adsView != null) {
                        if (adsView.getParent() != null) {
                            // another row holds it still (a change's old row): this one gets its own
                            adsView = null;
                            initAdsView();
                        }
                        adsHolder.adContainer.addView(adsView);
                    }
                }
            }
            
            if (viewType == VIEW_TYPE_HEADER) {
                DynamicHeaderHolder dynamicHolder = (DynamicHeaderHolder) holder;
                // An empty header adapter hides the list rather than setting it.
                if (headerAdapter.getCount() != 0) {
                    dynamicHolder.listView.setVisibility(View.VISIBLE);
                    dynamicHolder.listView.setAdapter(headerAdapter);
                } else {
                    dynamicHolder.listView.setVisibility(View.GONE);
                }
            }

            if (viewType == VIEW_TYPE_ITEM) {
                bindTuiboItem((TuiboItemHolder) holder, position - 2);
            }
            break;
        case 3:
            if (viewType == VIEW_TYPE_ITEM) {
                bindTuiboItem((TuiboItemHolder) holder, position);
            }
            break;
        }
    }

    /**
     * position is the index in tuiboList, already shifted by the caller. Rows are recycled, so
     * each branch below sets both the shown and the hidden state of its views; a view not set here
     * keeps the previous post's state.
     */
    private void bindTuiboItem(TuiboItemHolder tupleHolder, final int position) {
        final Article article = tuiboList.get(position);
        // Image count: 0 lets the text run to 10 lines, 1 shows one large image, and any other
        // count a two-column grid.
        final int size = article.images.size();
        // 重置网络图片
        tupleHolder.imageGrid.removeAllViews();

        // 头像
        userModel.setNickName(article.nickName); // userName
        userModel.setUin("" + article.uin); // uin
        userModel.setGender(article.gender); // gender
        userModel.setBirthday(article.birthdate);

        UserProfile user = new UserProfile();
        user.setCustomFace(article.customFace);
        userModel.setProfile(user); // userProfile
        tupleHolder.nameText.setText(UserHelper.resolveNickName(article.uin, article.nickName)); // 用户昵称
        // timeText shows the comment count, not a time.
        tupleHolder.timeText.setText(article.commentNum + "");

        // The praise button carries the Article so praiseClickListener can tell which post was
        // tapped.
        tupleHolder.praiseButton.setTag(article);
        tupleHolder.praiseButton.setOnClickListener(praiseClickListener);
        // isPraise 1 means the host user has praised this post; showPraiseMenu,
        // showCancelPraiseMenu and PraiseCallback set it.
        if (article.isPraise == 1) {
            tupleHolder.praiseButton.setImageResource(R.drawable.icon_tuiboitem_praise_red_2x);
        } else {
            tupleHolder.praiseButton.setImageResource(R.drawable.icon_tuiboitem_praise_gray_2x);
        }

        tupleHolder.countText.setText(article.praiseNum + ""); // 点赞次数
        if (!TextUtils.isEmpty(article.content)) {
            tupleHolder.infoText.setVisibility(View.VISIBLE);
            // Posts without images allow 10 lines of text, posts with images 3.
            if (size == 0) {
                tupleHolder.infoText.setMaxLines(10);
            } else {
                tupleHolder.infoText.setMaxLines(3);
            }

            tupleHolder.infoText.setText(article.content);
        } else {
            tupleHolder.infoText.setVisibility(View.GONE);
        }
        // A non-empty articleIdSrc marks a forward; parentId then holds the original author's
        // name, and an empty parentId shows the original as deleted, in red.
        if (!TextUtils.isEmpty(article.articleIdSrc)) {
            tupleHolder.forwardText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(article.parentId)) {
                tupleHolder.forwardText.setTextColor(context.getResources().getColor(R.color.tuibo_time_color));
                String str = String.format(context.getResources().getString(R.string.one_transmit_another), article.parentId);
                SpannableString ss = new SpannableString(str);
                // The span covers the first place the name occurs in the formatted line: a
                // 3-letter name found at index 5 gives the range 5 to 8.
                int start = str.indexOf(article.parentId);
                int end = start + article.parentId.length();
                // ForwardUserSpan reads the Article from the TextView's tag, which is set further
                // down in this method, before any tap can reach it.
                ss.setSpan(new ForwardUserSpan(this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int pressColor = ResourcesUtil.getColor(context, R.color.tuibo_comment_nick_color);

                ss.setSpan(new ForegroundColorSpan(pressColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tupleHolder.forwardText.setText(ss);
                // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the
                // name is colored but not clickable.
                tupleHolder.forwardText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tupleHolder.forwardText.setTextColor(context.getResources().getColor(R.color.red));
                tupleHolder.forwardText.setText("原推播已被删除");
            }

        } else {
            tupleHolder.forwardText.setVisibility(View.GONE);
        }
        // level picks the footer: 1 shows only the sending label, 2 shows resend and delete, 3
        // shows the normal foot layout. Taps and long presses on a post act only at level 3.
        if (article.level == 1) {
            tupleHolder.sendingText.setVisibility(View.VISIBLE);
            tupleHolder.resendText.setVisibility(View.GONE);
            tupleHolder.deleteText.setVisibility(View.GONE);
            tupleHolder.footLayout.setVisibility(View.GONE);
        } else if (article.level == 2) {
            tupleHolder.resendText.setVisibility(View.VISIBLE);
            tupleHolder.deleteText.setVisibility(View.VISIBLE);
            tupleHolder.sendingText.setVisibility(View.GONE);
            tupleHolder.footLayout.setVisibility(View.GONE);
        } else if (article.level == 3) {
            tupleHolder.resendText.setVisibility(View.GONE);
            tupleHolder.deleteText.setVisibility(View.GONE);
            tupleHolder.sendingText.setVisibility(View.GONE);
            tupleHolder.footLayout.setVisibility(View.VISIBLE);
        }

        // 为宫格中的小图分配连续的ID，用于相对布局和点击时计算下标
        int idStart = 2133131248;
        // idStart is raised before use, so image i gets id 2133131248 + i + 1; ImageClickListener
        // subtracts 2133131248, so the first image reports index 1 and the third reports 3.
        for (int i = 0; i < size; i++) {

            View imageView = null; // 图片
            ImageView image;
            String type = article.images.get(i).type;

            // A gif is wrapped in the tuibo_cell_gif_image layout; the wrapper and its inner image
            // get the same id, so the grid rules, which name ids of the grid's direct children,
            // find the wrapper.
            if (type != null && type.equals("gif")) {
                imageView = LayoutInflater.from(context).inflate(R.layout.tuibo_cell_gif_image, null);
                image = (ImageView) imageView.findViewById(R.id.gif_image_view);
                idStart++;
                imageView.setId(idStart);
                image.setId(idStart);
            } else {
                image = new ImageView(context);
                idStart++;
                image.setId(idStart);
            }
            // tag_second carries the Article for the click and long-press listeners; tag_first,
            // set below, carries the image URL.
            image.setTag(R.id.tag_second, article); // for click
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 点击九宫格的
            image.setOnClickListener(imageClickListener);

            // 长按九宫格的全局监听事件
            image.setOnLongClickListener(imageLongClickListener);

            RelativeLayout.LayoutParams imageLayout = null;
            // The params are read after addView, which gives a view without params
            // RelativeLayout.LayoutParams because imageGrid is a RelativeLayout; the gif, inflated
            // with a null parent, has none before that.
            if (type != null && type.equals("gif")) {
                tupleHolder.imageGrid.addView(imageView);
                imageLayout = (RelativeLayout.LayoutParams) imageView.getLayoutParams();// 设置图片的长宽和位置
            } else {
                tupleHolder.imageGrid.addView(image);
                imageLayout = (RelativeLayout.LayoutParams) image.getLayoutParams();// 设置图片的长宽和位置
            }

            ImageInfo imageInfo = article.images.get(i);
            // 原始图的总的长宽大小
            int imgSrcWidth = article.images.get(i).mediaInfo.width;
            int imgSrcHeight = article.images.get(i).mediaInfo.height;
            // default is listed first, but only a single image matches case 1; every other count
            // goes to the grid branch.
            switch (size) {
            default:
                // Grid cell: half of imageSize less two gaps, square. With imageSize 525 and gap
                // 15: 525 / 2 - 30 = 232 px.
                imageLayout.width = imageSize / 2 - imageGap * 2;
                imageLayout.height = imageLayout.width;
                imageLayout.leftMargin = imageGap;
                imageLayout.topMargin = imageGap;

                // Cells fill left to right in rows of spanCount: with 2 columns, image 2 (col 0,
                // row 1) goes below image 0, the id idStart - 2, and image 3 goes right of image 2
                // and below image 1.
                int col = i % spanCount;
                int row = i / spanCount;
                if (row > 0) {
                    imageLayout.addRule(RelativeLayout.BELOW, idStart - spanCount);
                }
                if (col > 0) {
                    imageLayout.addRule(RelativeLayout.RIGHT_OF, idStart - 1);
                }
                // 原图
                image.setTag(R.id.tag_first, imageInfo.originalUrl);
                ImageLoader.getInstance().displayImage(imageInfo.originalUrl, image, imageOptions);

                break;
            case 1:
                // Single image: imageSize wide, height scaled from the source's aspect ratio on
                // imageSize - imageGap, then capped. An 800 x 600 source with imageSize 525 and
                // gap 15 gives 600 * 510 / 800 = 382 px; a 400 x 2000 source gives 2550, capped to
                // maxImageHeight. The math is int, so a source width of 0 throws
                // ArithmeticException.
                imageLayout.width = imageSize;
                imageLayout.height = (int) (imgSrcHeight * (imageSize - imageGap) / imgSrcWidth);
                if (imageLayout.height > maxImageHeight) {
                    imageLayout.height = maxImageHeight;
                }
                imageLayout.leftMargin = imageGap;
                imageLayout.rightMargin = imageGap;

                // 原图
                image.setTag(R.id.tag_first, article.images.get(i).originalUrl);
                ImageLoader.getInstance().displayImage(imageInfo.originalUrl, image, imageOptions);

                break;

            }
        }

        // The tags give each shared listener its Article; itemClickListener and ForwardUserSpan
        // read it back with getTag().
        tupleHolder.forwardText.setTag(article);
        tupleHolder.forwardText.setOnClickListener(itemClickListener);
        tupleHolder.footLayout.setTag(article);
        tupleHolder.footLayout.setOnClickListener(itemClickListener);
        // 推播文字的长按事件
        tupleHolder.infoText.setOnLongClickListener(new LongPressMenuListener(this, position, article)); // 长按弹出菜单栏
        // 昵称的点击
        tupleHolder.nameText.setTag(article);
        tupleHolder.nameText.setOnClickListener(itemClickListener);
        // 推播的内容的点击事件
        tupleHolder.infoText.setTag(article);
        tupleHolder.infoText.setOnClickListener(itemClickListener);

        // avatarView carries the Article as its plain tag and the avatar URL under tag_first; the
        // keyed tag does not replace the plain one.
        tupleHolder.avatarView.setTag(article);
        tupleHolder.avatarView.setOnClickListener(itemClickListener);

        tupleHolder.imageGrid.setOnLongClickListener(new LongPressMenuListener(this, position, article)); // 长按弹出菜单栏
        tupleHolder.resendText.setOnClickListener(new ResendClickListener(this, article));

        tupleHolder.deleteText.setOnClickListener(new DeleteClickListener(this, article));

        // 头像
        String url = ApiRequests.avatarUrl(userModel.getUin(), article.customFace);
        tupleHolder.avatarView.setTag(R.id.tag_first, url);
        // 头像的显示类型做处理；
        ImageLoader.getInstance().displayImage(url, tupleHolder.avatarView, avatarOptions, imageLoadListener);

    }

    /**
     * 点赞推播，并保存在通讯录的推播里面去
     *
     */
    void showPraiseMenu(Article article) {
        EventReporter.getInstance().reportQuickOperation(WeldabexApp.getInstance().getApplicationContext(), "顶");
        EventReporter.getInstance().reportTuiboSupport(context, "推播流-顶");
        // The loop does not stop at the first match, so every copy of the post in the list is
        // updated.
        for (int j = 0; j < tuiboList.size(); j++) {
            if (tuiboList.get(j).articleId.equals(article.articleId)) {
                tuiboList.get(j).isPraise = 1;
                tuiboList.get(j).praiseNum++;
                tuiboList.get(j).praises.add(UserHelper.contactToSuperBaseInfo((HostUserQueue.getInstance().getHostContact())));

                WeldabexApp.getInstance().changedArticles.save(tuiboList.get(j));

                if (listType == 1) {
                    notifyItemChanged(j + 1);
                } else if (listType == 2) {
                    notifyItemChanged(j + 2);
                } else {
                    notifyItemChanged(j);
                }
            }
        }
        final FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // marginLeft and marginTop are static and read as they stand at this moment, so they must
        // be set before this call.
        layout.setMargins(marginLeft, marginTop, 0, 0);

        try {
            // A new GifDrawable is built for each praise; if decoding fails, the view keeps
            // whatever drawable it had.
            praiseAnimView.setImageDrawable(new GifDrawable(context.getResources(), R.drawable.icon_praise_gif));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 屏幕上显示动画
        rootLayout.removeView(praiseAnimView);
        rootLayout.addView(praiseAnimView, layout);
        // 1s后停止
        new Handler().postDelayed(new RemoveViewRunnable(this), 1000L);
        ApiRequests.voteTuibo(context, article.articleId, article.articleIdSrc, 1, HostUserQueue.getInstance().getHostContact().getNickname(), null);
    }

    /**
     * 取消点赞的推播
     *
     * @param article
     *            点击选中的推播，根据该推播的articleId，articleIdSrc去判断
     */
    void showCancelPraiseMenu(Article article) {
        // Reverses showPraiseMenu for each matching post: clears isPraise, lowers praiseNum, drops
        // the host user's entries from praises, saves and redraws the row. Unlike praising, it
        // shows no animation.
        EventReporter.getInstance().reportQuickOperation(WeldabexApp.getInstance().getApplicationContext(), "顶");
        EventReporter.getInstance().reportTuiboSupportCancel(context, "推播流-取消顶");
        // 找到这个tuibo，取消点赞；
        for (int j = 0; j < tuiboList.size(); j++) {
            Article tuibo = tuiboList.get(j);
            if (tuibo.articleId.equals(article.articleId)) {
                tuibo.isPraise = 0;

                // Keeps the count from going below 0: a praiseNum of 0 stays 0.
                if (tuibo.praiseNum > 0) {
                    tuibo.praiseNum--;
                }
                for (int p = 0; p < tuibo.praises.size(); p++) {
                    if (tuibo.praises.get(p).getUin().equals(HostUserQueue.getInstance().getUserId())) {
                        tuibo.praises.remove(p);
                    }
                }
                WeldabexApp.getInstance().changedArticles.save(tuibo);
                if (listType == 1) {
                    notifyItemChanged(j + 1);
                } else if (listType == 2) {
                    notifyItemChanged(j + 2);
                } else {
                    notifyItemChanged(j);
                }

            }
        }
        // Mode 2 is sent here, and mode 1 in showPraiseMenu.
        ApiRequests.voteTuibo(context, article.articleId, article.articleIdSrc, 2, HostUserQueue.getInstance().getHostContact().getNickname(), null);
    }

    /**
     * Handles the delete confirmation dialog for one post. On the positive button it calls
     * releaseNews with 5 for the post, removes the first matching post from the list, animates its
     * row out at the listType offset and broadcasts the deletion by articleId.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {

        private Article item;

        public DeleteConfirmListener(Article item) {
            this.item = item;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                TuiBoManager.getInstance().releaseNews(context, 5, item, item.articleId);
                for (int i = 0; i < tuiboList.size(); i++) {
                    if (tuiboList.get(i).articleId.equals(item.articleId)) {
                        tuiboList.remove(i);
                        if (listType == 1) {
                            // notifyItemRemoved shifts the rows below the removed one, so the
                            // offset must match getItemViewType or the wrong row animates out.
                            notifyItemRemoved(i + 1);
                        } else if (listType == 2) {
                            notifyItemRemoved(i + 2);
                        } else {
                            notifyItemRemoved(i);
                        }
                        BroadcastManager.getInstance(context).sendDeleteTuibo(item.articleId);
                        // Stops after the first match, so the index i used for notifyItemRemoved
                        // is still the removed post's index.
                        break;
                    }
                }
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Receives praise changes made in the full-screen image viewer and applies them to this list.
     */
    private class PraiseCallback implements ShowImageViewActivity.PraiseListener {
        @Override
        public void onPraiseChanged(int commentAttr, String articleId, String articleIdSrc) {
            // Locally, 1 clears the host user's praise and 2 adds it; the server's operation is
            // the other way round (1 likes, 2 cancels).
            ApiRequests.voteTuibo(context, articleId, articleIdSrc, commentAttr == 1 ? 2 : 1, HostUserQueue.getInstance().getHostContact().getNickname(), null);
            // commentAttr 1 repeats the local steps of showCancelPraiseMenu and 2 those of
            // showPraiseMenu, without the event reports or the animation; any other value only
            // sends vote 1.
            if (commentAttr == 1) {
                for (int j = 0; j < tuiboList.size(); j++) {
                    Article tuibo = tuiboList.get(j);
                    if (tuibo.articleId.equals(articleId)) {
                        tuibo.isPraise = 0;
                        if (tuibo.praiseNum > 0) {
                            tuibo.praiseNum--;
                        }
                        for (int k = 0; k < tuibo.praises.size(); k++) {
                            if (tuibo.praises.get(k).getUin().equals(HostUserQueue.getInstance().getUserId())) {
                                tuibo.praises.remove(k);
                            }
                        }
                        WeldabexApp.getInstance().changedArticles.save(tuibo);
                        if (listType == 1) {
                            notifyItemChanged(j + 1);
                        } else if (listType == 2) {
                            notifyItemChanged(j + 2);
                        } else {
                            notifyItemChanged(j);
                        }
                    }
                }
            }
            if (commentAttr == 2) {
                for (int j = 0; j < tuiboList.size(); j++) {
                    Article tuibo = tuiboList.get(j);
                    if (tuibo.articleId.equals(articleId)) {
                        tuibo.isPraise = 1;
                        tuibo.praiseNum++;
                        tuibo.praises.add(UserHelper.contactToSuperBaseInfo((HostUserQueue.getInstance().getHostContact())));
                        WeldabexApp.getInstance().changedArticles.save(tuibo);
                        if (listType == 1) {
                            notifyItemChanged(j + 1);
                        } else if (listType == 2) {
                            notifyItemChanged(j + 2);
                        } else {
                            notifyItemChanged(j);
                        }
                    }
                }
            }
        }
    }

    /**
     * 长按状态弹出popup
     *
     *
     */
    private class ItemActionListener implements ContextMenuBuilder.ItemClickCallback {

        /**
         * The tapped menu view's tag holds the action as an Integer: 1 forward, 2 praise, 3 cancel
         * praise, 4 comment; any other value does nothing, and a view without an Integer tag
         * throws on the cast.
         */
        @Override
        public void onItemClick(View v, Article item) {
            switch ((Integer) v.getTag()) {
            case 1: // 转播
                EventReporter.getInstance().reportQuickOperation(WeldabexApp.getInstance().getApplicationContext(), "转播");
                // Forwarding one's own post is refused with a toast before any request is made.
                if (item.uin.equals(HostUserQueue.getInstance().getUserId())) {
                    ToastUtils.showToast(context, "不能转发自己的推播");
                    return;
                }
                // A forward of a forward sends the source id, so the new forward points at the
                // original post; resultCallback gets the answer.
                if (!TextUtils.isEmpty(item.articleIdSrc)) {
                    ApiRequests.tuiboForward(context, item.articleIdSrc, "3", resultCallback);
                } else {
                    ApiRequests.tuiboForward(context, item.articleId, "3", resultCallback);
                }

                break;
            case 2: // 点赞
                showPraiseMenu(item);
                break;

            case 3: // 取消点赞
                showCancelPraiseMenu(item);
                break;

            case 4: // 评论
                EventReporter.getInstance().reportQuickOperation(WeldabexApp.getInstance().getApplicationContext(), "评论");
                EventReporter.getInstance().reportTuiboComment(WeldabexApp.getInstance().getApplicationContext(), "推播流-评论");
                // The same extras as in ItemClickListener, plus isComment set to true.
                intent = new Intent(context, TuiboDetailActivity.class);
                intent.putExtra("news", item);
                intent.putExtra("comefrom", 1);
                intent.putExtra("isComment", true);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                break;

            default:
                break;
            }
        }

    }

    /**
     * 推播的点击事件监听
     *
     *
     */
    private class ItemClickListener implements View.OnClickListener {
        /**
         * Only posts at level 3 respond; levels 1 and 2 ignore taps. The event label depends on
         * the host activity: MainActivity, or TuiboFragmentActivity with type 2 or another type;
         * any other context still opens the detail, without a report.
         */
        @Override
        public void onClick(View v) {
            Article article = (Article) v.getTag();

            switch (article.level) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                if (context instanceof MainActivity) {
                    EventReporter.getInstance().reportTuiboDetailWatch(context, "推播");
                } else if (context instanceof TuiboFragmentActivity) {
                    if (((TuiboFragmentActivity) context).type == 2) {
                        EventReporter.getInstance().reportTuiboDetailWatch(context, "个人动态");
                    } else {
                        EventReporter.getInstance().reportTuiboDetailWatch(context, "好友资料");
                    }
                }

                intent = new Intent(context, TuiboDetailActivity.class);
                intent.putExtra("news", article);
                intent.putExtra("comefrom", 1);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                break;

            default:
                break;
            }
        }
    }

    /**
     * 点击推播中的图片，进入查看大图
     */
    private class ImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The grid id minus the base used in bindTuiboItem gives the index; ids start at base
            // + 1, so the first image sends 1. The whole Article goes along as "images", with a
            // Contact holding only uin and friendMark.
            int index = v.getId() - 2133131248;
            Article article = (Article) v.getTag(R.id.tag_second);
            EventReporter.getInstance().reportTuiboPicWatch(context, "推播列表点击");
            Intent imageIntent = new Intent(context, ShowImageViewActivity.class);
            imageIntent.putExtra("images", article);
            imageIntent.putExtra("index", index);
            imageIntent.putExtra("DisplayImageMode", PhotoLogic.ViewType.VIEW_TUBO_LIST);
            Contact contact = new Contact();
            contact.setUin(article.uin);
            contact.setRemark(article.friendMark);
            imageIntent.putExtra("contactModel", contact);
            context.startActivity(imageIntent);
        }
    }

    /**
     * 推播图片的长按事件：发广播弹出菜单
     *
     *
     */
    private class ImageLongClickListener implements View.OnLongClickListener {
        /**
         * Returns true at every level, so the press is consumed and no click follows it; only
         * level 3 asks for the menu, by broadcasting the Article under the showContextMenu action.
         */
        @Override
        public boolean onLongClick(View v) {

            Article article = (Article) v.getTag(R.id.tag_second);
            switch (article.level) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                // 弹起popup
                intent = new Intent("com.weldabex.tubo.showContextMenu");
                intent.putExtra("news", article);
                context.sendBroadcast(intent);
                break;

            default:
                break;
            }
            return true;
        }
    }

    /**
     * Views of one cell_tuibo row; R.id.header is the avatar and R.id.imageView1 the praise
     * button.
     */
    public static class TuiboItemHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        RelativeLayout imageGrid;
        TextView nameText;
        TextView timeText;
        TextView countText;
        TextView infoText;
        TextView forwardText;
        ImageView praiseButton;
        TextView resendText;
        TextView deleteText;
        TextView sendingText;
        LinearLayout footLayout;

        public TuiboItemHolder(View v) {
            super(v);
            avatarView = (ImageView) v.findViewById(R.id.header);
            imageGrid = (RelativeLayout) v.findViewById(R.id.img_grid);
            nameText = (TextView) v.findViewById(R.id.tvName);
            timeText = (TextView) v.findViewById(R.id.tvTime);
            countText = (TextView) v.findViewById(R.id.tvCount);
            infoText = (TextView) v.findViewById(R.id.tvInfo);
            praiseButton = (ImageView) v.findViewById(R.id.imageView1);
            sendingText = (TextView) v.findViewById(R.id.tuibo_sending);
            resendText = (TextView) v.findViewById(R.id.tuibo_resend);
            deleteText = (TextView) v.findViewById(R.id.tuibo_delete);
            footLayout = (LinearLayout)v.findViewById(R.id.foot_layout);
            forwardText = (TextView) v.findViewById(R.id.tvForWard);
        }
    }
    
    /**
     * Header row holding the notice list that headerAdapter fills.
     */
    public static class DynamicHeaderHolder extends RecyclerView.ViewHolder {
        NoScrollListView listView;

        public DynamicHeaderHolder(View v) {
            super(v);
            listView = (NoScrollListView) v.findViewById(R.id.no_scroller_view);
        }
    }
    
    /**
     * The ad row's root view is itself the container that the AdsView is added to.
     */
    public static class AdsHolder extends RecyclerView.ViewHolder {
        RelativeLayout adContainer;

        public AdsHolder(View v) {
            super(v);
            adContainer = (RelativeLayout) v;
        }
    }
    
    private class AdsCloseListener implements AdsView.AdsCallback {

        @Override
        public void onLoaded() {
        }

        @Override
        public void onClose() {
            adsSwitch = 0;
            notifyDataSetChanged();
            CommonPreferences.getInstance().putInt(ServerKeyUtil.prependHostKey("setAdsSwitch"), adsSwitch);
        }
        
    }

}
