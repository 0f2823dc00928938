/*
 * Shows one tab of the emoticon panel: a ViewPager of grid pages over a row of dots, for either
 * the built-in set (emoId ALL_TAB_TYPE) or a priced pack. setEmoTab must run before createTabIcon,
 * currentTabInfo or setOnEmoticonSelectedListener, because they read emoTab; it loads the items
 * and page count, then builds the pages. Built-in taps edit the EditText from setInputEditText
 * through EmoticonInsertListener. Pack taps reach onEmoticonPicked through EmoticonSendListener,
 * which refreshes the balance and may ask for confirmation. It then either shows a shortage
 * dialog, or records the use, deducts coins on a thread and notifies the listener.
 */
package com.weldabex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.module.R;
import com.weldabex.module.emoface.ChargeFaceAdapter;
import com.weldabex.module.emoface.chargeemo.EmoFace;
import com.weldabex.module.emoface.EmoGridAdapter;
import com.weldabex.module.emoface.EmoItem;
import com.weldabex.module.emoface.FaceTextUtil;
import com.weldabex.module.emoface.PageViewAdapter;
import com.weldabex.module.emoface.TLEmoGridView;
import com.weldabex.module.emoface.chargeemo.ChargeEmoModel;
import com.weldabex.module.emoface.chargeemo.EmoLogic;
import com.weldabex.module.emoface.chargeemo.EmoPackage;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.room.RoomManager;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.UserEmoQueue;

import java.util.ArrayList;
import java.util.List;

public class EmoticonItemView extends LinearLayout {

    private final String tag = "EmoOneItemView";

    public final static int ALL_TAB_TYPE        = -999;
    /**
     * Cells on a built-in page: 20 emoticons plus the delete cell in the last slot, shown in
     * allColumns (seven) columns.
     */
    public final static int ALL_PAGE_SIZE       = 21;

    private ViewPager pager;
    /**
     * Faces per pack page, which buildEmoPage shows in five columns.
     */
    private final int gridPageSize      = 10;
    private final int allColumns        = 7;
    private final int defaultSpan       = 3;
    /**
     * Set by loadTabData from EmoLogic.encodeEmoName of the pack id and put in front of face file
     * names. It stays null for the built-in tab.
     */
    private String imageBaseUrl         = null;
    private ChargeEmoModel emoTab;
    private final int defaultPadding    = 5;

    /**
     * Index of the page whose dot is disabled; PageChangeListener reads and moves it.
     */
    int currentPage                      = 0;
    private int pageCount               = 0;
    private List<EmoItem> allEmoticons  = null;
    Context context                     = null;
    /**
     * Selects where the balance comes from: 10001 with accountType 1 uses the host user, 10002
     * uses the current room and its child account.
     */
    int sourceType                      = 10001;//发送类型
    EditText inputEdit                  = null;
    private View rootView;
    /**
     * refreshBalance replaces this with the room's current uid when sourceType is 10002, and
     * CoinDeductRunnable then uses it to look up the child account.
     */
    int accountType                     = 1;
    ImageView[] cursorDots;
    /**
     * Cached coin balance; refreshBalance sets it, and CoinDeductRunnable lowers it on another
     * thread in the host case.
     */
    long balance                        = 0;
    private String userId               = "";
    private OnEmoticonSelectedListener listener        = null;
    private LinearLayout.LayoutParams itemLayoutParams = null;

    private int paddingPx               = 0;

    public EmoticonItemView(Context context, String userId, int sourceType) {
        super(context, null);
        this.context = context;
        this.sourceType = sourceType;
        // A blank userId keeps the empty default, which later makes the pack pages' text format
        // empty.
        if (StringUtils.isNotBlank(userId)) {
            this.userId = userId;
        }
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The layout is inflated without a parent and added as this view's only child, so later
        // lookups go through rootView.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.emo_tab_item, null, false);
        paddingPx = this.context.getResources().getDimensionPixelSize(R.dimen.five_dp);
        itemLayoutParams = new LayoutParams(this.context.getResources().getDimensionPixelSize(R.dimen.fourty_dp),
                this.context.getResources().getDimensionPixelSize(R.dimen.fourty_dp));
        addView(rootView);
    }

    public void setInputEditText(EditText editText){
        this.inputEdit = editText;
    }

    public void setEmoTab(ChargeEmoModel emo){
        emoTab = emo;
        pager = (ViewPager) rootView.findViewById(R.id.vPager);
        // loadTabData must run before bindPager, because buildPages sizes the pages and dots from
        // pageCount.
        loadTabData(emoTab.emoId);
        bindPager();
    }

    public ImageView createTabIcon(){
         ImageView imageView = new ImageView(context);
         imageView.setLayoutParams(itemLayoutParams);
         imageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
         // The built-in tab uses a fixed drawable with the selected background. A pack tab loads
         // imageBaseUrl joined with the file name of the pack's last face.
         if (emoTab.emoId == ALL_TAB_TYPE) {
              imageView.setImageResource(R.drawable.image_bottom01);
              imageView.setBackgroundResource(R.color.face_bg_select);
         } else {
              TabInfo tabInfo = currentTabInfo();
              ImageLoader.getInstance().displayImage(imageBaseUrl + tabInfo.lastText, imageView);
         }
         return imageView;
    }

    private void loadTabData(int keyId) {
        switch (keyId) {
            case ALL_TAB_TYPE:
                // The built-in tab copies FaceTextUtil.emojiList into a new list and takes its
                // page count from FaceTextUtil.
                allEmoticons = new ArrayList<EmoItem>();
                allEmoticons.addAll(FaceTextUtil.emojiList);
                pageCount = FaceTextUtil.getPageCount();
                break;
            default:
                // For a pack, emoTab is replaced by the queued model with the same id, when the queue holds one.
                ChargeEmoModel queued = UserEmoQueue.getInstance().getEmoji(keyId);
                emoTab = queued != null ? queued : emoTab;
                if (emoTab != null) {
                    EmoPackage emoPackage = emoTab.packageInfo;
                    if (emoPackage != null) {
                        imageBaseUrl  = EmoLogic.encodeEmoName("" + emoTab.emoId);
                        List<com.weldabex.module.emoface.chargeemo.EmoFace> faces = emoPackage.faces;
                        if(faces != null){
                            int faceCount = faces.size();
                            // With no package or face list, pageCount keeps its previous value,
                            // which is zero on a new view, so no pages or dots get built.
                            pageCount = (int) ChatLogic.getInstance().computePageCount(gridPageSize, faceCount);
                        }
                    }
                }
                break;
        }
    }

    private void bindPager(){
        List<View> pages = buildPages(emoTab.emoId);
        PageViewAdapter pageAdapter = new PageViewAdapter(context, pages, pageCount);
        pager.setAdapter(pageAdapter);
        // Starts on page 0 to match buildPages, which disables the first dot and resets
        // currentPage.
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(new PageChangeListener(this));
    }

    private List<View> buildPages(int emoType) {

        List<View> pageViews = new ArrayList<View>();
        View page = null;
        LinearLayout cousorLayout = (LinearLayout) rootView.findViewById(R.id.cousorLayout);
        // Old dots are removed first, so rebuilding does not add a second row of indicators.
        cousorLayout.removeAllViews();

        ViewGroup.LayoutParams layoutParams  = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // One dot per page, with the page index as both id and tag. An enabled dot marks an
        // inactive page, and the disabled dot marks the current one.
        cursorDots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; ++i) {
            switch (emoType) {
                case ALL_TAB_TYPE:
                    page = buildAllPage(i);
                    break;
                default:
                    page = buildEmoPage(i);
                    break;
            }
            pageViews.add(page);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(layoutParams);
            imageView.setId(i);
            imageView.setPadding(defaultPadding, 0, defaultPadding, defaultPadding);
            imageView.setImageResource(R.drawable.dot);
            cousorLayout.addView(imageView, i);
            cursorDots[i] = imageView;
            cursorDots[i].setEnabled(true);
            cursorDots[i].setTag(i);
        }
        currentPage = 0;
        // Guards pageCount 0, when there is no first dot to disable.
        if (cursorDots.length > currentPage) {
            cursorDots[currentPage].setEnabled(false);
        }
        return pageViews;
    }

    private View buildAllPage(int pageIndex) {

        List<EmoItem> itemList = new ArrayList<EmoItem>();
        int count = 0;
        // Each page takes the next ALL_PAGE_SIZE - 1 = 20 emoticons, so page 2 starts at index 40.
        // The loop stops at the end of the list, so the last page can hold fewer.
        for (int i = pageIndex * (ALL_PAGE_SIZE - 1); i < allEmoticons.size(); ++i) {
            if (count >= ALL_PAGE_SIZE - 1) {
                break;
            }
            EmoItem emoItem = allEmoticons.get(i);
            itemList.add(emoItem);
            count++;
        }
        int size = itemList.size();
        // Blank items pad the list to exactly 21, so position 20 is always the delete cell that
        // EmoticonInsertListener looks for.
        while (size < ALL_PAGE_SIZE) {
            EmoItem item = new EmoItem("", "", 0);
            itemList.add(item);
            size = itemList.size();
        }
        ViewPager.LayoutParams layParams = new ViewPager.LayoutParams();
        layParams.width = ViewPager.LayoutParams.MATCH_PARENT;
        layParams.height = ViewPager.LayoutParams.MATCH_PARENT;
        TLEmoGridView pageView = new TLEmoGridView(context);
        pageView.setLayoutParams(layParams);
        pageView.setBackgroundColor(ResourcesUtil.getColor2(context, R.color.transparent));
        pageView.setNumColumns(allColumns);
        pageView.setPadding(0, 15, 0, 15);
        pageView.setDragEnabled(true);
        pageView.setDisplayMode(0);
        pageView.setVibrateEnabled(true);
        EmoGridAdapter gridAdapter = new EmoGridAdapter(context, itemList, ALL_PAGE_SIZE);
        pageView.setAdapter(gridAdapter);
        pageView.setId(pageIndex);
        pageView.setTag(pageIndex);
        // Built-in cells are inserted as text through EmoticonInsertListener; pack cells go
        // through EmoticonSendListener.
        pageView.setOnPickListener(new EmoticonInsertListener(this, gridAdapter));

        return pageView;
    }

    private View buildEmoPage(int pageIndex) {

        List<com.weldabex.module.emoface.chargeemo.EmoFace> emoFaces = emoTab.packageInfo.faces;
        List<EmoFace> itemList = new ArrayList<EmoFace>();
        int count = 0;
        // Page 1 starts at face 10. Null entries are skipped but still take their slot.
        for (int i = pageIndex * gridPageSize; i < emoFaces.size() ; ++i) {
            if (count >= gridPageSize) {
                break;
            }
            com.weldabex.module.emoface.chargeemo.EmoFace faceInfo = emoFaces.get(i);
            if(faceInfo != null){
                // Each face is copied into a new EmoFace carrying the pack's emoId, price and
                // imageBaseUrl, so a picked face carries its own cost.
                EmoFace emoFace = new EmoFace();
                emoFace.emoId = emoTab.emoId;
                emoFace.price = emoTab.price;
                emoFace.id = faceInfo.id;
                emoFace.name = faceInfo.name;
                emoFace.fileName = faceInfo.fileName;
                emoFace.imageBaseUrl = imageBaseUrl;
                itemList.add(emoFace);
            }
            count++;
        }

        ViewPager.LayoutParams layParams = new ViewPager.LayoutParams();
        layParams.width = ViewPager.LayoutParams.MATCH_PARENT;
        layParams.height = ViewPager.LayoutParams.MATCH_PARENT;
        TLEmoGridView pageView = new TLEmoGridView(context);
        pageView.setLayoutParams(layParams);
        pageView.setBackgroundColor(ResourcesUtil.getColor2(context, R.color.transparent));
        pageView.setNumColumns(5);
        pageView.setPadding(0, 15, 0, 15);
        pageView.setDragEnabled(true);
        pageView.setDisplayMode(1);
        pageView.setPrefix(imageBaseUrl);
        pageView.setEmoType(emoTab.emoId);
        // The price joined with userId, or empty when userId is blank. For example, price 5 and
        // userId "42" give "542".
        String textFormat = StringUtils.isNotBlank(userId) ? emoTab.price+userId:"";
        pageView.setTextFormat(textFormat);
        pageView.setVibrateEnabled(true);
        ChargeFaceAdapter gridAdapter = new ChargeFaceAdapter(context, itemList, imageBaseUrl, emoTab.emoId);
        pageView.setAdapter(gridAdapter);
        pageView.setId(pageIndex);
        pageView.setTag(pageIndex);
        pageView.setOnPickListener(new EmoticonSendListener(this, gridAdapter));

        return pageView;
    }

    /**
     * 表情选中后点击发送消息
     *
     * @param item
     */
    void onEmoticonPicked(EmoFace item) {
        // The balance is read again on each pick, so the funds check uses the current stored
        // money.
        refreshBalance();

        // Cost is the price parsed as a long, cast to int and multiplied by one; for example,
        // price "30" costs 30.
        long useCount = NumberUtil.multiply(1, (int)NumberUtil.parseLong(item.price));
        boolean enough = NumberUtil.isInRangePositive(useCount, balance);
        // The cost dialog appears while this pack has been used fewer than three times. From the
        // third recorded use on, the send goes straight to completeSend.
        boolean confirm = UserEmoQueue.getInstance().getUseCount(item.emoId) < 3;
        if (confirm) {
            // The callback keeps enough and useCount as computed now, so confirming later reuses
            // this check and does not refresh the balance.
            SendConfirmCallbackImpl callback = new SendConfirmCallbackImpl(
                    this,
                    enough,
                    useCount,
                    item);
            CustomDialogManager.showSendEmojiCostDialog(context, useCount, userId, callback);
        } else {
            completeSend(enough, useCount, item);
        }
    }

    final void completeSend(boolean enough, long useCount, EmoFace item) {
        if (!enough) {
            // The use count also rises when funds are short, so failed attempts count toward
            // skipping the confirm dialog.
            UserEmoQueue.getInstance().incrementUseCount(item.emoId);
            // The host user with sourceType 10001 gets the insufficient-funds dialog; every other
            // case gets the not-enough-money dialog.
            if (accountType == 1 && sourceType == 10001){
                CustomDialogManager.showInsufficientFundsDialog(context);
            } else {
                CustomDialogManager.showNotEnoughMoneyDialog(context);
            }
        } else {
            commitSend(item, useCount);
        }
    }

    private void commitSend(EmoFace item, long useCount) {
        UserEmoQueue.getInstance().incrementUseCount(item.emoId);
        // The deduction runs on a new thread, so the listener may be called before the new balance
        // is stored.
        deductCoins(useCount);
        if (listener != null) {
            listener.onSelected(item);
        }
    }

    private void deductCoins(final long useCount){
        Thread thread = new Thread(new CoinDeductRunnable(this, useCount));
        thread.start();
    }

    /**
     * 刷新当前账号的余额
     */
    private void refreshBalance(){
        // Any source other than the two handled below leaves money empty before parsing.
        String money = "";
        if (accountType == 1 && sourceType == 10001){
            money = HostUserQueue.getInstance().getHostMoney();

            // An empty or "0" host money falls back to the money in the host contact's profile,
            // when that profile exists.
            if (StringUtils.isNullOrEmpty(money) || "0".equals(money)){
                Contact contact = HostUserQueue.getInstance().getHostContact();
                if (contact != null && contact.getProfile() != null){
                    money = contact.getProfile().getMoney();
                }
            }

        } else if (sourceType == 10002){
            money = RoomManager.getInstance().roomDetail.getMoney();
            // Switching accountType here picks the child account used for the fallback below and
            // later by CoinDeductRunnable.
            accountType = RoomManager.getInstance().getCurrentUid();

            // An empty room money falls back to the child account's created field.
            if (StringUtils.isNullOrEmpty(money)){
                Announcement childAccount = ChildAccountDaoHelper.getInstance().getChildAccount(accountType, RoomManager.getInstance().getCurrentUserName());
                if (childAccount != null){
                    money = childAccount.getCreated();
                }
            }

        }
        balance = NumberUtil.parseMoney(money);
        AppLog.log(tag, "发送表情-->自己的余额为：" + NumberUtil.formatAbbreviatedCount(context, balance));
    }

    /**
     * 构建当前页面信息
     *
     * @return
     */
    public TabInfo currentTabInfo(){
        int tabId = emoTab.emoId;
        String lastText = "";
        // lastText is the file name of the pack's last face, or empty when there is no package or
        // no faces; imagePath encodes the tab id through EmoLogic.
        if (emoTab.packageInfo != null){
            if (emoTab.packageInfo.faces != null && !emoTab.packageInfo.faces.isEmpty()){
                int last = emoTab.packageInfo.faces.size()-1;
                lastText = emoTab.packageInfo.faces.get(last).fileName;
            }
        }

        TabInfo tabInfo = new TabInfo();
        tabInfo.imagePath = EmoLogic.encodeEmoName(""+tabId);
        tabInfo.tabId = tabId;
        tabInfo.lastText = lastText;
        return tabInfo;
    }

    /**
     * 表情选中后点击发送消息
     *
     * @param listener
     */
    public void setOnEmoticonSelectedListener(OnEmoticonSelectedListener listener) {
        // A tab with emoId 1 never keeps the listener, so its sends notify no one.
        if (emoTab.emoId != 1){
            this.listener = listener;
        }
    }

    public interface OnEmoticonSelectedListener {
        public void onSelected(EmoFace item);
    }

    public interface ConfirmCallback {
        public void onConfirm();
    }

    /**
     * Plain holder that currentTabInfo fills with the tab id, icon file name and encoded path.
     */
    public class TabInfo {
        public int tabId    = -1;
        public String lastText = null;
        public String imagePath = null;
    }
}
