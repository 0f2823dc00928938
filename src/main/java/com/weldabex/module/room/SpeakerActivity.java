/*
 * Screen for composing a paid room message: it reads the type, price, discount and the user's
 * money from the launching intent, limits input to 80 characters and sends through RoomManager.
 * The send result comes back through the handler, which closes the screen on success or re-enables
 * Send on failure.
 */
package com.weldabex.module.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.EmoTabView;

/**
 * Writes a speaker message (type 1, heard in every room) or a room broadcast (type 2, priced by
 * "price" less "discount" percent), up to 80 characters with emoticons.
 */
public class SpeakerActivity extends ParentActivity implements View.OnClickListener {
	Context context;
	EditText inputEdit;
	Button sendButton;
	TextView countText;
	LinearLayout bottomBar, smileLayout;
	boolean smileShown;
	String wordText;
	int maxLength = 80;
	int sendErrorCode, sendResult;
	private int type;
	private long price, userMoney;
	private int discount;

	/**
	 * Reads the sendResult field, not the message, so sendResult must be set before a message is
	 * posted here.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A send result of 0 is success.
			if (sendResult == 0) {
				ToastUtils.showToast(context, R.string.speaker_send_ok);
				finish();
			} else {
				ToastUtils.showToast(context, R.string.speaker_send_failed);
				sendButton.setEnabled(true);
			}
		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.room_speaker);
		context = this;
		type = getIntent().getIntExtra("type", 1);
		price = getIntent().getLongExtra("price", 0);
		// A missing discount defaults to 100, meaning full price.
		discount = getIntent().getIntExtra("discount", 100);
		userMoney = getIntent().getLongExtra("usermoney", 0);
		wordText = getString(R.string.speaker_word);
		inputEdit = (EditText) findViewById(R.id.speaker_input);
		sendButton = (Button) findViewById(R.id.speaker_send);
		countText = (TextView) findViewById(R.id.speaker_count);
		bottomBar = (LinearLayout) findViewById(R.id.speaker_bottom_bar);
		smileLayout = (LinearLayout) findViewById(R.id.speaker_smile);
		TextView title = (TextView) findViewById(R.id.speaker_title);
		// Integer division: price 500 with discount 80 shows 500 * 80 / 100 = 400; the same sum is
		// checked on send.
		title.setText(type == 2 ? getString(R.string.speaker_room_broadcast, price * discount / 100) : getString(R.string.speaker_title));
		inputEdit.addTextChangedListener(new SpeakerTextWatcher(this));
		countText.setText(maxLength + wordText);
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(this);
		findViewById(R.id.speaker_face).setOnClickListener(this);
		findViewById(R.id.speaker_back).setOnClickListener(this);
		smileLayout.addView(new EmoTabView(context, inputEdit, 2, 10002, ""));
		View root = findViewById(R.id.speaker_root);
		root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, root));
		// Registered statically; onDestroy clears it so the event handler no longer holds this
		// activity.
		RoomEventHandler2.setSendTimeoutListener(new SpeakerSizeListener(this));
	}

	@Override
	protected void onDestroy() {
		RoomEventHandler2.clearSendTimeoutListener();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.speaker_send:
			// maxLength is compared as characters left; below 0 the text is over the limit and
			// nothing is sent.
			if (maxLength < 0) {
				ToastUtils.showToast(context, R.string.speaker_too_long);
			} else if (type == 2 && price * discount / 100 > userMoney) {
				ToastUtils.showToast(context, R.string.speaker_no_money);
			} else {
				// Disabled until the handler reports the result, so one message can't be sent
				// twice.
				sendButton.setEnabled(false);
				// The speaker goes out as a global message, the broadcast as a room message.
				RoomManager.getInstance().sendMessage(inputEdit.getText().toString(), type == 2 ? 1 : 2);
			}
			break;
		case R.id.speaker_face:
			if (smileShown) {
				smileLayout.setVisibility(View.GONE);
				smileShown = false;
			} else {
				// Posted to the handler, so it runs after this click returns.
				handler.post(new ShowViewRunnable(this));
			}
			break;
		case R.id.speaker_back:
			finish();
			break;
		}
	}
}
