/*
 * Runs a one-to-one chat screen: initViews reads the contact from the host activity's intent
 * extras and builds the data, share and adapter helpers, then initData binds the input bar,
 * message list and panels and starts loading history. ChatDataLogic posts loaded and sent messages
 * back through callbackHandler on the main looper, and they reach onChatDataUpdate, which appends
 * to the messages list the adapter also reads. The mode in chatEntryMode picks which input
 * controls switchInputMode shows, and touches, the back key and activity results fold the panels
 * back. On the way out, onPause updates the session entry, onStop or leaveChat saves the draft
 * once, and onDestroy cancels pending work and clears the global open-contact reference.
 */
package com.weldabex.module.lele.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.WeldabexApp;
import com.weldabex.common.AppConstants;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.common.CommonEnums.FolderType;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.DraftMsgQueue;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NotificationHelper;
import com.weldabex.dialog.SoundManager;
import com.weldabex.gseul.model.GPhotoPickEntry;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.emoface.FaceTextUtil;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.lele.UserAccountLogic;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.VoicePlayer;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.AudioRecordButton;
import com.weldabex.widget.EmoTabView;
import com.weldabex.widget.MessageEditTextView;
import com.weldabex.widget.TLChatToolLayout;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * As the list's touch listener it folds the input panels on every touch, and as LoginCallback its
 * onResponse handles two request commands by name.
 */
public class ChatRecycleViewFragment extends BaseFragment implements View.OnTouchListener, LoginCallback {


	private static final String TAG = "TLChatRecycleViewFragment";
	ChatPopupListener chatPopupListener;
	/**
	 * Input bar mode passed to switchInputMode; 2 shows the hold-to-talk button. initViews reloads
	 * it from preferences with 2 as the default, and hideInputPanels resets any other value to 0,
	 * which takes the default branch.
	 */
	int chatEntryMode = 2;
	/**
	 * Read from the "OpenType" extra, -1 when absent; only the value 1 stops setupChatActivity
	 * from finishing the activities above this one.
	 */
	int openType = 0;
	/**
	 * Audio mode captured in initViews so onPause can put it back when this screen goes to the
	 * background.
	 */
	private int savedAudioMode = -1;
	int pendingState = 0;
	/**
	 * Account type of the contact; 1 and 2 choose what the toolbar's right item shows and does,
	 * any other value removes that item.
	 */
	int chatType = 0;
	/**
	 * Set by leaveChat after it has already saved the draft, so onStop does not save it a second
	 * time.
	 */
	private boolean leaving = false;
	/**
	 * Raised by the synchronous broadcast and consumed once by refreshContactIfChanged on the next
	 * onResume.
	 */
	private boolean needsRefresh = false;
	/**
	 * When true the toolbar's right item opens contact info or the hall; when false it toggles the
	 * voice output mode.
	 */
	private boolean showChatInfo = true;
	boolean inputLocked = false;
	/**
	 * When true, the back key, hideInputPanels and switchInputMode(2) hide the soft keyboard and
	 * clear this flag.
	 */
	boolean keyboardPending = false;
	RelativeLayout tipsLayout = null;
	LinearLayout toolLayout = null;
	MessageEditTextView inputEdit = null;
	SdFileUtil fileHelper = null;

	/**
	 * Currently shown action sheet; ChatPopupListener nulls it on dismiss, and onKeyPressed asks
	 * MessageLinkHelper for one when it is null.
	 */
	ActionSheet popup = null;
	private AudioRecordButton voiceButton = null;
	private ImageView faceButton = null;
	private ImageView typeButton = null;
	private View rootView = null;
	private Button sendButton = null;
	InputMethodManager inputMethodManager = null;
	EmoTabView inputPanel = null;
	TLChatToolLayout toolPanel = null;
	/**
	 * Path written by createPhotoUri; onActivityResult hands it to ChatImageLogic for requests 111
	 * and 10120.
	 */
	private String tempFilePath = null;
	String chatTitle = null;
	/**
	 * Draft read back by restoreDraft; saveDraft passes whether it was non-blank so a stored draft
	 * can be told apart from a new one.
	 */
	private String draftText = null;
	ContactResult pendingMessage = null;
	ContactResult selectedMessage = null;
	Contact contactModel = null;
	Contact currentUser = null;
	Context context = null;
	Handler uiHandler = new Handler();
	/**
	 * Message list shared with messageAdapter, which adds to it; this fragment only reads its size
	 * and last element.
	 */
	List<ContactResult> messages = new ArrayList<ContactResult>();
	LeleChatAdapter messageAdapter = null;

	RecyclerView recyclerView = null;
	ChatJumpLogic jumpLogic = null;
	ChatDataLogic chatManager = null;
	ChatViewHelper inputHelper = null;
	ChatShareIntentHandler chatSession = null;
	public SwipeRefreshLayout refreshLayout = null;
	/**
	 * These listener objects each hold this fragment and are built at construction, before any
	 * view exists; initData and initViews attach them.
	 */
	SwipeRefreshLayout.OnRefreshListener refreshListener = new ChatRefreshListener(this);
	private Runnable scrollRunnable = new ChatInitTask(this);
	View.OnClickListener clickListener = new ChatClickListener(this);
	Uri photoUri = null;
	/**
	 * Packet id returned by processSendCode, kept so the socket-timeout broadcast can match its
	 * packetId extra against it.
	 */
	private String pendingPacketId = "";
	private TextWatcher textWatcher = new ChatInputWatcher(this);
	View.OnFocusChangeListener focusListener = new ChatFocusListener(this);
	private AudioRecordButton.RecordListener recordListener = new ChatVoiceListener(this);
	private EmoTabView.EmoSelectCallback panelListener = new ChatEmojiListener(this);
	private LeleChatAdapter.ChatActionListener adapterListener = new ChatPanelCallback(this);
	/**
	 * Bound to the main looper so results posted by background loads, deletions and image jobs run
	 * on the UI thread; onDestroy removes everything still queued.
	 */
	Handler callbackHandler = new ChatMessageHandler(this, WeldabexApp.getInstance().getMainLooper());

	/**
	 * 底部面板点击
	 */

	private TLChatToolLayout.OnToolClickListener toolListener = new ChatToolClickListener(this);

	private LeleChatAdapter.ItemClickListener adapterClickListener =new ChatItemClickListener(this);

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ChatLayoutListener(this);

	Runnable scrollTask = new ChatHideTipsTask(this);

	private ChatViewHelper.ChatViewCallback inputListener = new ChatViewStateListener(this);

	/**
	 * Handles clicks on an action sheet; setMenuAction must be called before showing it so
	 * onOtherButtonClick knows whether the button index is a send option (102) or an image source
	 * (118).
	 */
	public class ChatPopupListener implements ActionSheet.ActionSheetListener {
		/**
		 * Starts at -1, which matches neither case, so clicks on a sheet opened without
		 * setMenuAction do nothing.
		 */
		private int menuAction = -1;

		public void setMenuAction(int action) {
			menuAction = action;
		}

		@Override
		public void onDismiss(ActionSheet popup, boolean isDismissedByClickButton) {
			// Clearing the field lets onKeyPressed treat the sheet as gone instead of dismissing
			// it again.
			ChatRecycleViewFragment.this.popup = null;
		}

		@Override
		public void onOtherButtonClick(ActionSheet popup, int position) {
			switch (menuAction) {
			case 102:
				// The packet id is kept for onPauseBroadcast, which compares it with the id
				// carried by a socket-timeout broadcast.
				pendingPacketId = chatManager.processSendCode(position,
						selectedMessage, pendingMessage);
				break;
			case 118:
				// The photo file and tempFilePath are set up before the picker opens so
				// onActivityResult can locate the captured image afterwards.
				photoUri = createPhotoUri(null, FolderType.FOLDER_PHOTO);
				jumpLogic.openImageSource(photoUri, position);
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false; the fragment framework adds it to the container
		// itself.
		rootView = inflater.inflate(R.layout.recycle_view_chat_fragment, container, false);
		return rootView;
	}

	/**
	 * Builds the non-view collaborators; initData relies on context, messageAdapter and
	 * chatManager set here, so this must run first.
	 */
	@Override
	protected void initViews() {

		context = getActivity();
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		jumpLogic = new ChatJumpLogic(context);
		fileHelper = SdFileUtil.getInstance();
		chatPopupListener = new ChatPopupListener();
		// The key is prefixed per host by ServerKeyUtil, so each host account keeps its own last
		// input mode; 2 when none is saved.
		chatEntryMode = CommonPreferences.getInstance().getInt(
				ServerKeyUtil.prependHostKey("ChatEntryMode"),
				2);
		savedAudioMode = SoundManager.getInstance(context).getAudioMode();
		// 需要获取的变量
		Bundle extras = getActivity().getIntent().getExtras();
		// contactModel is dereferenced a few lines below without a check, so the intent must carry
		// a "ContactModel" extra.
		if (extras != null) {
			contactModel = (Contact) extras.get("ContactModel");
			openType = extras.getInt("OpenType", -1);
		}

		ChatLogic.getInstance().enabled = true;
		// Global reference to the open contact; onDestroy sets it back to null.
		WeldabexApp.openChatContact = contactModel;
		this.updateChatTitle(contactModel);
		currentUser = HostUserQueue.getInstance().getHostContact();
		this.chatType = UserAccountLogic.getAccountType(
				contactModel.getUin(), contactModel.getPid());
		chatManager = new ChatDataLogic(context, contactModel, currentUser);
		chatSession = new ChatShareIntentHandler(context, currentUser,
				contactModel);
		// This same messages list instance is read for size and the last element in onPause,
		// saveDraft and scrollToLastMessage. It must not be reassigned.
		messageAdapter = new LeleChatAdapter(context, messages, ParentActivity.screenWidth, contactModel, currentUser);
		messageAdapter.setChatActionListener(adapterListener);
		chatManager.ensureAudioPath();
		this.setHasOptionsMenu(true);
		// The host activity must be a TLLeleChatActivity or this cast throws ClassCastException.
		setupChatActivity((TLLeleChatActivity) getActivity());
		ViewManager.getInstance().finishDuplicateChats();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findView(int id) {
		return (T) rootView.findViewById(id);
	}

	/**
	 * Binds the input bar, list and refresh spinner to their listeners, then starts the history
	 * load, restores the draft and applies the saved input mode.
	 */
	@Override
	protected void initData() {

		refreshLayout = findView(R.id.sw_refresh);

		// 聊天视图
		recyclerView = findView(R.id.lvChatList);
		// 工具视图层
		toolLayout = findView(R.id.linearLayoutTool);

		// 初始化
		toolLayout.setTag(0);
		// 输入视图
		inputEdit = findView(R.id.txtEdit);
		// 表情切换按钮
		faceButton = findView(R.id.ivFace);
		// 文本和语音切换
		typeButton = findView(R.id.ivBtnType);
		// 发送按钮
		sendButton = findView(R.id.btnSend);

		// 录音控件
		voiceButton = findView(R.id.btnVoice);
		// 提示栏
		tipsLayout = findView(R.id.relTips);
		RelativeLayout typeLayout = findView(R.id.relBtnType);
		ImageView typeSelect = findView(R.id.ivTypeSelect);
		ImageView closeTips = findView(R.id.ivCloseTips);
		// 常用控件处理
		voiceButton.setRecordingStyle(
				getResources().getString(R.string.relsase_to_send),
				R.drawable.btn_record_press_selector,
				ResourcesUtil.getColor2(context, R.color.white));
		voiceButton.setNormalStyle(
				getResources().getString(R.string.hold_to_talk),
				R.drawable.btn_record_noram_selector,
				ResourcesUtil.getColor2(context, R.color.black));
		tipsLayout.setVisibility(View.GONE);

		faceButton.setOnClickListener(clickListener);
		typeButton.setOnClickListener(clickListener);
		inputEdit.setOnClickListener(clickListener);
		// 发送按钮
		sendButton.setOnClickListener(clickListener);
		typeLayout.setOnClickListener(clickListener);
		typeSelect.setOnClickListener(clickListener);
		closeTips.setOnClickListener(clickListener);
		// 长按监听
		inputEdit.setOnLongClickListener(new ChatLongClickListener(this));
		inputEdit.addTextChangedListener(textWatcher);

		// Recorded voice files go to the temp folder returned here.
		String path = SdFileUtil.getInstance().getFolderPath(null,
				FolderType.FOLDER_TEMP);
		// 语音录制监听
		voiceButton.setRecordListener(recordListener);
		voiceButton.setSavePath(path);
		// Spinner is shown while loadMessages runs; its result arrives later on callbackHandler.
		refreshLayout.setRefreshing(true);
		refreshLayout.setOnRefreshListener(refreshListener);

		// Create linearlayout manager.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

		recyclerView.setOnTouchListener(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(messageAdapter);

		recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		inputHelper = new ChatViewHelper(context, rootView);
		inputHelper.setCallback(inputListener);

		// Sets the nick name on the adapter before any rows are loaded.
		refreshAdapter();

		this.bindHeaderClicks();
		chatManager.loadMessages(callbackHandler);
		// The draft is restored before switchInputMode so mode handling that calls
		// updateSendButton sees the restored text.
		this.restoreDraft();
		this.switchInputMode(chatEntryMode);
		// Delayed 100 ms so the list has had a layout pass before the initial task runs.
		new Handler().postDelayed(scrollRunnable, 100);

	}

	/**
	 * Every touch on the list folds the panels. While a context menu is open or
	 * chatManager.touchLocked is set, MOVE is consumed so the list does not scroll, and UP or
	 * CANCEL clears contextMenuOpen; otherwise false lets the list handle the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.hideInputPanels();
		if (messageAdapter.contextMenuOpen || chatManager.touchLocked) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				return true;
			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_UP) {
				messageAdapter.contextMenuOpen = false;
			}
		}
		return false;
	}

	private void setupChatActivity(TLLeleChatActivity activity) {
		if (openType != 1) {
			ViewManager.getInstance().finishAllAbove(activity);
		}
	}


	/**
	 * Shows the stored draft for this contact with emoji codes turned into images and the cursor
	 * at draftText.length(); the focus listener is attached after setText, so restoring text does
	 * not go through it.
	 */
	private void restoreDraft() {
		if (contactModel != null) {
			draftText = DraftMsgQueue.getInstance().getDraftContent(
					contactModel.getPid(),
					contactModel.getUin());
			if (StringUtils.isNotBlank(draftText)) {
				CharSequence reputText = FaceTextUtil.replaceEmoji(context,
						draftText);
				inputEdit.setText(reputText);
				inputEdit.setSelection(draftText.length());
			}
		}
		inputEdit.setOnFocusChangeListener(focusListener);

	}

	/**
	 * A null contact leaves chatTitle unchanged; special and Lele accounts use the raw nick name,
	 * others go through UserHelper.resolveNickName.
	 */
	private void updateChatTitle(Contact userContact) {
		if (userContact != null) {
			if (UserAccountLogic.isSpecialChat(userContact)
					|| UserAccountLogic.isLeleAccount(userContact)) {
				chatTitle = userContact.getNickName();
			} else {
				chatTitle = UserHelper.resolveNickName(
						userContact.getUin(), userContact.getNickName());
			}
		}
	}

	/**
	 * Pushes the current title to the adapter and redraws every row; does nothing before the
	 * adapter exists.
	 */
	private void refreshAdapter() {
		if (messageAdapter != null) {
			messageAdapter.setNickName(chatTitle);
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		WeldabexApp.getInstance().chatScreenResumed = true;
		voiceButton.onStart();
		// Clears the notification shown for this contact's uin.
		NotificationHelper.cancelNotification(contactModel.getUin());
		VoicePlayer.init(context);
		// Messages are flushed and marked read for this chat type each time the screen resumes.
		chatManager.flushAndMarkRead(chatType);

		super.onResume();
		BroadcastManager.getInstance(context).sendSnapEvent(false);
		// A contact refresh requested by a broadcast while paused is applied here.
		this.refreshContactIfChanged();
	}

	/**
	 * One listener serves every clickable row part; it tells them apart by view id.
	 */
	private void bindHeaderClicks() {
		if (messageAdapter != null) {
			messageAdapter
					.setItemClickListener(R.id.imageHead,
							adapterClickListener);
			messageAdapter.setItemClickListener(R.id.llContact,
					adapterClickListener);
			messageAdapter.setItemClickListener(R.id.myImageViewHead,
					adapterClickListener);
			messageAdapter.setItemClickListener(R.id.myLocationFrameLayout,
					adapterClickListener);
			messageAdapter.setItemClickListener(R.id.frlImage,
					adapterClickListener);
			// 微聊类型的左边item
			messageAdapter.setItemClickListener(R.id.llSimpleNewsItem,
					adapterClickListener);
			// 微聊类型的右边item
			messageAdapter.setItemClickListener(R.id.llNewsFristItem,
					adapterClickListener);
			// 推送中的文本消息
			messageAdapter.setItemClickListener(R.id.llPushTextTitle,
					adapterClickListener);
		}
	}

	@Override
	public void onPause() {
		WeldabexApp.getInstance().chatScreenResumed = false;
		inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		VoicePlayer.getInstance().stop();
		AppLog.log(TAG, "onPause暂停");
		voiceButton.onPause();

		super.onPause();
		SoundManager.getInstance(context).restoreAudioMode(savedAudioMode);

		// -1 means no sending placeholder was present, so no removal is announced to the list.
		int removedIndex = messageAdapter.removeSendingPlaceholder();
		if (removedIndex != -1) {
			messageAdapter.notifyItemRemoved(removedIndex);
		}
		if (chatManager.reloadPending || messages.size() == 0) {
			ContactResult result = new ContactResult();
			result.setContact(contactModel);
			SessionHelper.getInstance().removeSession(result, true);

		} else {
			if (messages.size() > 0) {
				ContactResult result = messages.get(messages.size() - 1);
				SessionHelper.getInstance().removeSession(result,
						chatManager.reloadPending);
			}
		}
	}

	@Override
	public void onStop() {
		// leaveChat sets leaving after saving the draft, so this path saves only when the screen
		// stops for another reason.
		if (!leaving) {
			saveDraft();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		callbackHandler.removeCallbacksAndMessages(null);
		MessageLinkHelper.clearCaches();
		ChatLogic.getInstance().enabled = true;
		if (voiceButton != null) {
			voiceButton.release();
		}
		super.onDestroy();
		AppLog.log(TAG, "onDestroy");
		BroadcastManager.getInstance(context).sendVoicePlaying(
				"", 10008);
		BroadcastManager.getInstance(context).sendExitMessageChat(contactModel);
		ChatLogic.getInstance().resetClickCount();
		inputHelper.cancelPendingTask();
		chatManager.cancelTasks();
		inputPanel.release();
		WeldabexApp.openChatContact = null;
	}

	/**
	 * Acts on the row the adapter recorded in selectedPosition: 101 copies text, 102 forwards, 104
	 * deletes, 108 queues a resend. Always returns false.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int selected = messageAdapter.selectedPosition;
		ContactResult tempMessage = messages.get(selected);
		String messageBody = tempMessage.getDetail();
		VoicePlayer.getInstance().stop();
		switch (item.getItemId()) {
		case 101:
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Each pass removes every copy of one found span, tags and contents included, until no
			// pair is left; for "hi<_vglinkx>x</_vglinkx>!" the clipboard gets "hi!".
			String link = StringUtils.substringBetween(messageBody,
					"<_vglinkx>", "</_vglinkx>");
			while (link != null) {
				messageBody = messageBody.replace("<_vglinkx>" + link
						+ "</_vglinkx>", "");
				link = StringUtils.substringBetween(messageBody,
						"<_vglinkx>", "</_vglinkx>");
			}
			cmb.setPrimaryClip(ClipData.newPlainText(
					"simple text", messageBody));
			break;
		case 102:
			jumpLogic.forwardMessage(contactModel,
					tempMessage);
			break;

		case 104:
			AppLog.log(TAG, "对话ID是：" + tempMessage.getId()
					+ "\n会话位置在：" + selected);
			// The adapter reports the deletion outcome through callbackHandler.
			messageAdapter.deleteMessage(selected, callbackHandler);
			break;

		// Put selected message to resend queue.
		case 108:
			ChatLogic.getInstance().processPendingSend(tempMessage);
			break;
		default:
			break;
		}

		return false;
	}

	// 表情面板
	final void initInputPanel() {
		String text = getResources().getString(R.string.lelebi);
		inputPanel = new EmoTabView(context, inputEdit, 2, 10001, text);
		inputPanel.setCallback(panelListener);

	}

	// 工具面板
	final void initToolLayout() {
		toolPanel = new TLChatToolLayout(context);
		toolPanel.setOnToolClickListener(toolListener);
	}

	/**
	 * 显示工具栏
	 */
	void showToolView(View toolView, int tag) {
		toolLayout.removeAllViews();
		// A panel removed while it slides is kept as a disappearing child until its slide ends;
		// that is ended here, so the panel put back is attached once and later removed once.
		toolLayout.clearDisappearingChildren();
		toolLayout.setTag(tag);
		toolLayout.addView(toolView);
	}

	// 退出聊天窗口
	private void leaveChat() {
		inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		BroadcastManager.getInstance(context).sendSnapEvent(true);

		leaving = true;
		this.saveDraft();
		ViewManager.getInstance().finishActivity(getActivity());
	}

	/**
	 * Passes the current input text, the message count and whether a draft existed before, letting
	 * ChatLogic decide what to store for this contact.
	 */
	private void saveDraft() {
		boolean isDraft = StringUtils.isNotBlank(draftText);
		ChatLogic.getInstance().saveLocalMessage(context, contactModel,
				chatType, inputEdit.getText().toString(), messages.size(),
				isDraft, draftText);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 关闭操作面板
		inputHelper.hideAndClearLayout(toolLayout);
		if (requestCode == 0) {
			return;
		}
		if (requestCode == AppConstants.RequestCodes.MELEBI_BUY_RESPONSE) {
			chatManager.handleContactPicked(data, pendingMessage);
			// Cleared after the pick is handled so onPause does not take the reload branch.
			chatManager.reloadPending = false;
		}
		else if (requestCode == 115 && resultCode == Activity.RESULT_OK) {
			// Only a successful photo pick is processed.
			chatManager.handlePickedPhotos(data, callbackHandler);
		}
		else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			// The image path is resolved from the result, the file behind photoUri or
			// tempFilePath; a blank path shows no waiting dialog.
			String filePath = ChatImageLogic.getImageFromResult(context,
					resultCode, tempFilePath, photoUri, data);
			if (StringUtils.isNotBlank(filePath)) {
				ChatLogic.getInstance().showWaiting(context);
				ChatImageLogic.processSingleImageAsync(filePath, contactModel,
						callbackHandler);
			}
		}
		else if (requestCode == 161) {
			// The location result is handled whatever the result code.
			chatManager.sendLocation(data, pendingMessage);
			chatManager.reloadPending = false;
		}
		else if (requestCode == 165 && resultCode == 163) {
			// Forward results count only when the result code is 163.
			chatManager.handleForwardResult(data);

		}
		// 选图结果
		else if (requestCode == 10119) {
			// A cancelled pick is ignored. A missing result list or an empty one is also ignored.
			if (data != null && resultCode != Activity.RESULT_CANCELED) {
				Bundle b = data.getExtras();
				if (b != null) {
					@SuppressWarnings("unchecked")
					List<GPhotoPickEntry> list = (ArrayList<GPhotoPickEntry>) b
							.get("result-data");
					if (list != null && list.size() > 0) {
						GPhotoPickEntry entry = list.get(0);
						ChatLogic.getInstance().showWaiting(context);
						// Only the first picked entry is used. It is passed as path|width|height,
						// like the camera's result. The false flag keeps the album's file, where
						// the camera path passes true.
						ChatImageLogic.compressImageAsync(entry.path + "|"
								+ entry.width + "|" + entry.height, false,
								callbackHandler);
					}
				}
			}
		}
		else if (requestCode == 10120
				&& resultCode == Activity.RESULT_OK) {

			String filePath = ChatImageLogic
					.getImageFromResult(context,
							resultCode,
							tempFilePath,
							photoUri,
							data);
			if (StringUtils.isNotBlank(filePath)) {
				ChatLogic.getInstance().showWaiting(context);
				ChatImageLogic.compressImageAsync(filePath, true,
						callbackHandler);
			}

		}
	}

	/**
	 * 聊天数据监听器监听到数据进行相应处理
	 */
	public void onChatDataUpdate(int operationType, Object chatObject) {
		if (operationType == 0) {
			ContactResult tempResult = (ContactResult) chatObject;
			if (tempResult != null) {
				messageAdapter.addMessage(tempResult);
				this.scrollToLastMessage();
			}
		}
		// 加载数据
		else if (operationType == 1) {
			@SuppressWarnings("unchecked")
			ArrayList<ContactResult> tempList = (ArrayList<ContactResult>) chatObject;
			if (tempList != null && tempList.size() > 0) {
				messageAdapter.addMessages(tempList);
				this.scrollToLastMessage();
			}
		}
	}

	/**
	 * 隐藏输入面板
	 */
	private void hideInputPanels() {
		if (toolLayout.getVisibility() == View.VISIBLE) {
			inputHelper.slideOut(toolLayout);
		}
		if (chatEntryMode != 2) {
			chatEntryMode = 0;
			this.switchInputMode(chatEntryMode);
		}
		if (keyboardPending) {
			keyboardPending = false;
			inputHelper.hideInput(inputEdit,
					inputMethodManager);
		}
	}

	// Get photo filepath.
	Uri createPhotoUri(ContactFilterType fragmentName,
			FolderType type) {
		String tempPath = SdFileUtil.getInstance().getFolderPath(fragmentName,
				type);
		tempFilePath = SdFileUtil.getInstance().buildPhotoPath(tempPath);
		if (!FileUtils.isFile(tempFilePath)) {
			FileUtils.createFile(tempFilePath);
		}
		return Uri.fromFile(new File(tempFilePath));
	}

	/**
	 * Scrolls to the last row, then aligns the last attached child with the list bottom; if that
	 * child's getBottom() is 1900 and the list's getBottom() is 1800, it scrolls by 100.
	 */
	public void scrollToLastMessage() {
		int lastPosition = messages.size() - 1;
		recyclerView.scrollToPosition(lastPosition);
		// keep lasted listitem on most bottom area of the listview.
		int remaining = 0;
		int lastChild = recyclerView.getChildCount() - 1;
		if (lastChild >= 0) {
			remaining = recyclerView.getChildAt(lastChild).getBottom() - recyclerView.getBottom();
			if (remaining != 0) {
				recyclerView.scrollBy(0, remaining);
			}
		}

	}

	/**
	 * Back closes, in order, an open action sheet, then a visible tool panel, and returns false
	 * for both; only leaving the chat returns true. Home folds panels and returns false.
	 */
	public boolean onKeyPressed(int keycode) {
		boolean isHandled = false;
		if (keycode == KeyEvent.KEYCODE_BACK) {
			if (keyboardPending) {
				keyboardPending = false;
				inputHelper.hideInput(inputEdit,
						inputMethodManager);
			}
			// MessageLinkHelper may hold a sheet opened elsewhere, so it is fetched before
			// deciding whether one is showing.
			if (popup == null) {
				popup = MessageLinkHelper.getActionSheet();
			}
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				popup = null;
				return isHandled;
			} else if (toolLayout.getVisibility() == View.VISIBLE) {
				inputHelper.slideOut(toolLayout);
				if (chatEntryMode != 2) {
					chatEntryMode = 0;
					this.switchInputMode(chatEntryMode);
				}
				return isHandled;
			} else {
				this.leaveChat();
				isHandled = true;
				return isHandled;
			}
		} else if (keycode == KeyEvent.KEYCODE_HOME) {
			this.hideInputPanels();
			return isHandled;
		}
		return isHandled;
	}

	/**
	 * Runs only after a synchronous broadcast; when the cache returns a contact it replaces
	 * contactModel and refreshes the title on the toolbar and the adapter.
	 */
	private void refreshContactIfChanged() {
		if (needsRefresh) {
			needsRefresh = false;
			SuperBaseInfo tempUser = ContactSyncCache.getInstance()
					.fillFromCache(contactModel,
							1564);
			if (tempUser != null) {
				contactModel = (Contact) tempUser;
				this.updateChatTitle(contactModel);
				((ParentActivity) context).getToolbarManager().setTitle(chatTitle);
				refreshAdapter();
			}
		}
	}

	@Override
	protected IntentFilter getPauseFilter() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldabex.module.onsockettimeout");
		filter.addAction("com.weldabex.module.ongivegiftresult");
		return filter;
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.weldabex.module.onsockettimeout".equals(action)) {
			String receiverpackId = intent.getStringExtra("packetId");
			// 判断是否属于本Activity的消息
			if (pendingPacketId != null && pendingPacketId.equals(receiverpackId)) {
				AppLog.log(TAG, "receivePacketId:" + receiverpackId);
			}
		} else if ("com.weldabex.module.ongivegiftresult".equals(action)) {
			chatManager.handleGiftResult(intent, pendingMessage, callbackHandler);
		}
	}

	@Override
	protected IntentFilter getResumeFilter() {
		return chatManager.createFilter();

	}

	/**
	 * 广播接收处理
	 */
	@Override
	protected void onResumeBroadcast(Context context, Intent intent) {
		super.onResumeBroadcast(context, intent);

		String action = intent.getAction();
		// 阅后即焚抓拍消息接收通知
		if ("com.weldabex.module.mysnapreturnevent".equals(action)) {
			chatManager.onStatusChanged(intent);
		} else if ("com.weldabex.module.synchronous".equals(action)) {
			needsRefresh = true;
		} else if ("com.weldabex.module.onnewnotify_sysmsg".contains(action)) {

			chatManager.handleSystemNotice(intent);

		} else if ("com.weldabex.module.message_state_inchatevent".equals(action)) {
			// 信息发送状态显示(进行消息的遍历)
			Bundle msgBundle = intent.getExtras();
			if (msgBundle != null) {
				@SuppressWarnings("unchecked")
				ArrayList<ContactResult> chatModels = (ArrayList<ContactResult>) msgBundle
						.get("chatModels");
				messageAdapter
						.updateMessagesFromList(chatModels);
			}
		} else if ("com.weldabex.module.message_receiveevent".equals(action)) {
			AppLog.log(TAG, "messageReceiveListener收到消息");
			Bundle getMsgBundle = intent.getExtras();
			if (getMsgBundle != null) {
				int msgType = getMsgBundle.getInt("msgType");
				@SuppressWarnings("unchecked")
				ArrayList<ContactResult> msgList = (ArrayList<ContactResult>) getMsgBundle
						.get("chatModel");
				// A broadcast without a message list is ignored.
				if (msgList == null) {
					return;
				}
				inputHelper.handleMessages(contactModel,
						currentUser, msgList, msgType);
				// Incoming messages clear reloadPending, so onPause records the last message
				// instead of removing the session.
				chatManager.reloadPending = false;
			}
		} else if ("com.weldabex.module.isinputevent".equals(action)) {
			chatManager.handleInputStatus(intent, contactModel, currentUser);
		}
	}

	/**
	 * Marks reloadPending and finishes this screen when the picked contact is the one already open
	 * here.
	 */
	public void onContactSelected(Contact model) {
		boolean showThisChat = ChatLogic.getInstance().isSameContact(model,
				contactModel);
		chatManager.reloadPending = true;
		if (showThisChat) {
			ViewManager.getInstance().finishActivity(this.getActivity());
		}
	}

	@Override
	public void onResponse(String commandNum, String response, ErrorInfo error) {
		if (error.code == 0) {
			if ("mapi/user/onlineDevice.html".equals(commandNum)) {
				WeldabexApp
						.getInstance()
						.getLeleManager()
						.submit(new ChatCacheSaveTask(this, response));
			} else if ("api.php?act=chatrecord".equals(commandNum)) {
				chatManager.sendFileAsync(response, callbackHandler);
			}
		} else {
			callbackHandler.sendEmptyMessage(3);
			AppLog.log(TAG, "获取用户设备类型错误："
					+ "errorCode:" + error
					+ " msg:"
					+ error.getMessage());
		}
	}

	@Override
	public void onRequestCancelled(String commandNum, String response) {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_chat_right_action,
				menu);
		MenuItem menueItem = menu.findItem(R.id.action_chat_right);
		if (showChatInfo) {
			if (chatType == 1) {
				menueItem.setTitle(R.string.check_contact_info).setIcon(
						R.drawable.tl_chat_user_detail_selector);
			} else if (chatType == 2) {
				menueItem.setTitle(R.string.public_hall).setIcon(
						R.drawable.public_clicked_selector);
			} else {
				menu.removeItem(R.id.action_chat_right);
			}
		} else {
			int audioMode = SoundManager.getInstance(context)
					.getVoiceMode();
			if (audioMode == 122) {
				menueItem.setTitle(R.string.speaker_mode).setIcon(
						R.drawable.speaker_selector);
			} else if (audioMode == 121) {
				menueItem.setTitle(R.string.speaker_mode).setIcon(
						R.drawable.speaker_selector);
			}
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController m) {
		m.setTitle(chatTitle);
		m.setLeftText(0, R.drawable.btn_back_selector, 0);
	}

	@Override
	public boolean onToolbarItemSelected(int viewId) {
		switch (viewId) {
		case R.id.tv_left:
			this.leaveChat();
			break;
		case R.id.action_chat_right:
			if (showChatInfo) {
				if (chatType == 2) {
					jumpLogic.showContactDialog(
							contactModel);
				} else if (chatType == 1) {
					jumpLogic.openContactInfo(contactModel);
				}
			} else {
				MenuItem item = ((ParentActivity) context).getToolbarManager()
						.getToolbar().getMenu().findItem(R.id.action_chat_right);
				boolean requiresUpdate = false;
				// Playback is stopped before the mode changes and resumed afterwards so it
				// continues on the new output.
				if (VoicePlayer.getInstance().isPlaying()) {
					VoicePlayer.getInstance().stop();
					requiresUpdate = true;
				}
				int audioMode = SoundManager.getInstance(context)
						.getVoiceMode();
				// Toggles mode 122 to 121 with the handset title, and 121 to 122 with the speaker
				// title; any other mode is left as it is.
				if (audioMode == 122) {
					item.setTitle(R.string.handset_mode).setIcon(
							R.drawable.headset_selector);
					SoundManager.getInstance(context)
							.setVoiceMode(
									121);
				} else if (audioMode == 121) {
					item.setTitle(R.string.speaker_mode).setIcon(
							R.drawable.speaker_selector);
					SoundManager.getInstance(context)
							.setVoiceMode(122);
				}
				if (requiresUpdate) {
					VoicePlayer.getInstance().resume();
				}
			}
			break;
		}
		return true;
	}

	/**
	 * This method handles different chat panel modes.
	 */
	final void switchInputMode(int displayMode) {
		switch (displayMode) {
		// Show keyboard
		case 1:
			faceButton.setVisibility(View.VISIBLE);
			faceButton.setImageResource(R.drawable.btn_face_smile_selector);
			inputEdit.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.GONE);
			typeButton.setImageResource(R.drawable.btn_type_voice_selector);
			typeButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
			break;
		// Show voice button.
		case 2:
			faceButton.setVisibility(View.VISIBLE);
			faceButton.setImageResource(R.drawable.btn_face_smile_selector);
			sendButton.setVisibility(View.GONE);
			voiceButton.setVisibility(View.VISIBLE);
			typeButton.setVisibility(View.VISIBLE);
			typeButton.setImageResource(R.drawable.btn_type_keboard_selector);
			if (inputEdit.getVisibility() == View.VISIBLE) {
				inputEdit.setVisibility(View.GONE);
			}
			keyboardPending = false;
			inputHelper.hideInput(inputEdit,
					inputMethodManager);
			break;
		case 3:
			faceButton.setVisibility(View.VISIBLE);
			faceButton.setImageResource(R.drawable.btn_face_hanxiao_selector);
			voiceButton.setVisibility(View.GONE);
			typeButton.setImageResource(R.drawable.btn_type_voice_selector);
			inputHelper.updateSendButton(inputEdit, typeButton, sendButton);
			break;
		case 4:
			faceButton.setVisibility(View.VISIBLE);
			faceButton.setImageResource(R.drawable.btn_face_hanxiao_selector);
			inputEdit.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.GONE);
			typeButton.setImageResource(R.drawable.btn_type_voice_selector);
			typeButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
			break;

		case 5:
			faceButton.setVisibility(View.VISIBLE);
			faceButton.setImageResource(R.drawable.btn_face_hanxiao_selector);
			inputEdit.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.GONE);
			typeButton.setImageResource(R.drawable.btn_type_voice_selector);
			typeButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
			inputHelper.updateSendButton(inputEdit, typeButton, sendButton);
			break;

		// Default status.
		default:
			faceButton.setVisibility(View.VISIBLE);
			faceButton.setImageResource(R.drawable.btn_face_smile_selector);
			inputEdit.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.GONE);
			typeButton.setImageResource(R.drawable.btn_type_voice_selector);
			inputHelper.updateSendButton(inputEdit, typeButton, sendButton);
			break;
		}
	}

	@Override
	public String getPageName() {
		return "TLChatRecycleViewFragment";
	}

	/**
	 * Accessors used by the listener and task classes built in the field initialisers.
	 */
	public LeleChatAdapter getMessageAdapter() {
		return messageAdapter;
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public Runnable getScrollTask() {
		return scrollTask;
	}

	public ChatViewHelper getInputHelper() {
		return inputHelper;
	}

	public Handler getUiHandler() {
		return uiHandler;
	}

	public List<ContactResult> getMessages() {
		return messages;
	}

	/**
	 * Returns chatManager's per-position flags from getTimeVisible, not the adapter's own
	 * selection.
	 */
	public SparseArray<Boolean> getSelectedItems() {
		return chatManager.getTimeVisible();
	}

}
