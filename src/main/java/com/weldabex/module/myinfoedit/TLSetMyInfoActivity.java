/*
 * Lets the user edit one field of their own profile (nickname, signature, hobby, company or
 * occupation) and save it. The "viewId" extra decides which field, and the stored viewId is the
 * shared state that the toolbar title, editor setup and save step all branch on. initData inflates
 * the layout, then setupEditor loads the host contact, picks the limit, hint and prefill, and
 * builds the profession list for the job field; setupEditText then places the counter and editor.
 * Confirming calls saveInfo, which writes the text into the shared contact, uploads the change,
 * stores it, broadcasts it and closes the screen.
 */
package com.weldabex.module.myinfoedit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.HostUserService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.contact.SignatureTextWatcher;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ProfessionListAdapter;
import com.weldabex.module.mysetting.UserInfoUploader;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance edits one field, fixed by viewId. setUpToolbarTitles, setupEditor, setupEditText
 * and saveInfo each switch on the same five ids, so a new field needs a case in each of them.
 */
public class TLSetMyInfoActivity extends ParentActivity implements View.OnClickListener {
	private static final String TAG = "SetMyInfoActivity";
	/**
	 * Profession id sent on save. In the job case it is loaded from the profile's job id and
	 * replaced by each list tap; in the other cases it stays 0.
	 */
	private int selectedProfessionId = 0;
	/**
	 * Id of the profile row that opened this screen, read from the "viewId" extra; it stays 0
	 * until setupEditor runs.
	 */
	private int viewId = 0;
	private EditText infoEditText;
	private TextView limitTextView;

	private ListView industryListView = null;
	/**
	 * Host contact taken from HostUserQueue; saveInfo changes this object in place before
	 * uploading and storing it.
	 */
	private Contact userInfo = null;
	private Context context = null;
	private ProfessionListAdapter industryAdapter = null;
	InputMethodManager inputMethodManager = null;

	//保存选中了哪一项
	private int selectedIndex;
	private ProfessionItemClickListener itemClickListener = null;
	/**
	 * Character limit passed to the watcher and shown in the over-limit toast: 8 for name, 40 for
	 * signature and hobby, 10 for company and job, and 0 for any other id.
	 */
	private int maxTextLength;

	@Override
	protected void initViews() {
		context = this;

		itemClickListener = new ProfessionItemClickListener();
	}

	@Override
	protected void initData() {
		setContentView(R.layout.set_myinfo_activity);
		// setupEditor reads strings through context, which initViews sets.
		setupEditor();
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	/**
	 * The title follows viewId. If this runs before setupEditor assigns it, viewId is 0, no case
	 * matches and the title is empty.
	 */
	@Override
	public void setUpToolbarTitles(ToolbarTitleController titleBar) {
		titleBar.resetTitleBar();
		titleBar.setToolbarVisibility(View.VISIBLE);
		titleBar.setLeftText(R.string.cancel, View.VISIBLE, View.VISIBLE);
		String titleString = "";
		switch (viewId) {
		case R.id.name_bord:
			titleString = ResourcesUtil.getString2(context, R.string.my_name);
			break;
		case R.id.mysignatrue_bord:
			titleString = ResourcesUtil.getString2(context, R.string.mysigntrue);
			break;
		case R.id.hobby_bord:
			titleString = ResourcesUtil.getString2(context, R.string.hobby);
			break;
		case R.id.company_bord:
			titleString = ResourcesUtil.getString2(context, R.string.company);
			break;
		case R.id.job_bord:
			titleString = ResourcesUtil.getString2(context, R.string.which_job) + ResourcesUtil.getString2(context, R.string.setting);
			break;
		}
		titleBar.setTitle(titleString, View.VISIBLE, View.VISIBLE);

		super.setUpToolbarTitles(titleBar);
	}

	/**
	 * Replaces the action_menu item with a custom view showing the confirm text. That view has
	 * this activity as its click listener, so taps on it reach onClick.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_toolbar, menu);
		MenuItem item = menu.findItem(R.id.action_menu);
		View view = LayoutInflater.from(context).inflate(R.layout.toolbar_right_menu, null);
		TextView rightView = (TextView) view.findViewById(R.id.tv_right);
		rightView.setVisibility(View.VISIBLE);
		rightView.setText(R.string.sure);
		view.setOnClickListener(this);
		item.setActionView(view);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The left toolbar text acts as cancel and action_menu saves; both still pass the key on to
	 * the parent handler.
	 */
	@Override
	public boolean onToolbarItemSelected(int keyCode) {
		switch (keyCode) {
		case R.id.tv_left:
			onBackPressed();
			break;
		case R.id.action_menu:
			saveInfo();
			break;
		}
		return super.onToolbarItemSelected(keyCode);
	}

	private void setupEditor() {
		// getExtras returns null when the intent carries no extras, and getInt would then throw,
		// so callers must supply the "viewId" extra.
		Bundle bun = getIntent().getExtras();
		this.viewId = bun.getInt("viewId");

		userInfo = HostUserQueue.getInstance().getHostContact();
		infoEditText = (EditText) findViewById(R.id.et_info);
		limitTextView = (TextView) findViewById(R.id.limit_text_num);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		infoEditText.setOnClickListener(this);
		infoEditText.setOnFocusChangeListener(new InputFocusListener(TLSetMyInfoActivity.this));	//设置编辑框软键盘隐藏事件
		// Defaults are one line with an empty hint and prefill. Each case overrides what it needs,
		// and an unknown id sets lines to 0.
		int lines = 1;
		String hintText = "";
		String title = "";
		String oldText = "";
		switch (viewId) {
		case R.id.name_bord:
			maxTextLength = 8;
			title = ResourcesUtil.getString2(context, R.string.my_name);
			if (userInfo.getNickname() != null || !"".equals(userInfo.getNickname())) {
				oldText = userInfo.getNickname();
				infoEditText.setText(oldText);
			}
			hintText = ResourcesUtil.getString2(context, R.string.click_here_input)
					+ ResourcesUtil.getString2(context, R.string.my_name);
			break;
		case R.id.mysignatrue_bord:
			maxTextLength = 40;
			title = ResourcesUtil.getString2(context, R.string.mysigntrue);

			if ((userInfo.getProfile().getSign() != null) || !"".equals(userInfo.getProfile().getSign())) {
				oldText = userInfo.getProfile().getSign();
			} else {
				oldText = "";
			}
			hintText = ResourcesUtil.getString2(context, R.string.click_here_input)
					+ ResourcesUtil.getString2(context, R.string.mysigntrue);
			infoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);// 多行输入
			infoEditText.setSingleLine(false);
			lines = 5;
			break;
		case R.id.hobby_bord:
			title = ResourcesUtil.getString2(context, R.string.hobby);
			maxTextLength = 40;
			if (userInfo.getProfile().getHobby() != null || !"".equals(userInfo.getProfile().getHobby())) {
				oldText = userInfo.getProfile().getHobby();
			} else {
				oldText = "";
			}
			hintText = ResourcesUtil.getString2(context, R.string.click_here_input)
					+ ResourcesUtil.getString2(context, R.string.hobby);
			infoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);// 多行输入
			infoEditText.setSingleLine(false);
			lines = 5;
			break;
		case R.id.company_bord:
			maxTextLength = 10;
			title = ResourcesUtil.getString2(context, R.string.company);
			hintText = ResourcesUtil.getString2(context, R.string.click_here_input)
					+ ResourcesUtil.getString2(context, R.string.company);
			if ((userInfo.getProfile().getCompany() == null) && "".equals(userInfo.getProfile().getCompany())) {
				oldText = "";
			} else {
				oldText = userInfo.getProfile().getCompany();
			}
			break;
		case R.id.job_bord:
			//string id
			final int[] professionString = { R.string.none, R.string.jobit, R.string.jobindustry, R.string.jobbusiness,
					R.string.jobfinance,
					R.string.jobculture, R.string.jobart, R.string.jobmedicine, R.string.joblaw, R.string.jobedu, R.string.jobgov, R.string.student };
			//string id 对应的职位ID
			final int[] professionId = { -1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

			((LinearLayout) findViewById(R.id.industry_line)).setVisibility(View.VISIBLE);
			// professionString and professionId are parallel: entry i of each forms one row map.
			// For example, index 0 pairs the none string with -1, and index 3 pairs jobbusiness
			// with 3.
			industryListView = (ListView) findViewById(R.id.industry_list);

			View profession_header_view = LayoutInflater.from(context).inflate(R.layout.prodession_list_header_view, null);
			profession_header_view.setOnClickListener(this);
			// The header is added as non-selectable, so it gets no item clicks. It still takes
			// ListView position 0, so row i of the list sits at position i+1.
			industryListView.addHeaderView(profession_header_view, null, false);

			industryListView.setOnItemClickListener(itemClickListener);
			// Both arrays have 12 entries. The loop length comes from professionId, so the two
			// must stay the same length.
			int professSize = professionId.length;
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

			for (int i = 0; i < professSize; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("professionText", professionString[i]);
				map.put("professionId", professionId[i]);
				list.add(map);
			}

			industryAdapter = new ProfessionListAdapter(context, list);
			industryListView.setAdapter(industryAdapter);

			maxTextLength = 10;
			title = ResourcesUtil.getString2(context, R.string.which_job) + ResourcesUtil.getString2(context, R.string.setting);
			hintText = ResourcesUtil.getString2(context, R.string.click_here_input)
					+ ResourcesUtil.getString2(context, R.string.job);
			if ((userInfo.getProfile().getOccupation() == null) && "".equals(userInfo.getProfile().getOccupation())) {
				oldText = "";
			} else {
				oldText = userInfo.getProfile().getOccupation();
			}

			// The starting profession comes from the stored job id; a list tap replaces it.
			selectedProfessionId = userInfo.getProfile().getJobId();
			break;
		default:
			lines = 0;
			break;
		}
		// The watcher gets the limit chosen above and the counter view. It is attached before
		// setupEditText sets the prefill, so it also sees that text.
		SignatureTextWatcher watcher = new SignatureTextWatcher(context, null, infoEditText, limitTextView,
				maxTextLength);
		infoEditText.addTextChangedListener(watcher);
		setupEditText(title, lines, hintText, oldText);
	}

	private void setupEditText(String title, int lines, String hintText, String oldText) {
		// Padding sizes are read in pixels from dimension resources: 15dp at the sides, 5dp at top
		// and bottom.
		int px15 = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.fifteen_dp);
		int px5 = getApplication().getResources().getDimensionPixelSize(R.dimen.five_dp);
		// The counter sits vertically centred on the right for single-line fields. For the
		// multi-line signature and hobby fields it sits at bottom right, and their text starts at
		// top left.
		switch (this.viewId) {
		case R.id.name_bord:
			limitTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			limitTextView.setLayoutParams(params);
			limitTextView.setPadding(0, 0, 10, 5);
			break;
		case R.id.mysignatrue_bord:
		case R.id.hobby_bord:
			limitTextView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
			limitTextView.setPadding(0, 0, 10, 5);
			infoEditText.setGravity(Gravity.TOP | Gravity.LEFT);
			break;
		case R.id.company_bord:
		case R.id.job_bord:
			limitTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			limitTextView.setLayoutParams(params1);
			limitTextView.setPadding(0, 0, 10, 0);
			break;
		}

		infoEditText.setPadding(px15, px5, px15, px5);
		// lines is 1, 5 or 0, as chosen in setupEditor.
		infoEditText.setLines(lines);
		if (oldText != null) {
			infoEditText.setText(oldText);
		}
		infoEditText.setHint(hintText);
	}

	/**
	 * Records the tapped profession row by marking it in the adapter and storing its id. The
	 * position includes the header offset, and getItemAtPosition resolves through it, so position
	 * 1 gives the first map (id -1) and position 4 gives id 3.
	 */
	private class ProfessionItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			inputMethodManager.hideSoftInputFromWindow(infoEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// selectedIndex starts at 0, the header's position, so the first real tap always
			// refreshes the adapter. Repeated taps on the same row skip the redraw but still
			// reread the id.
			if (selectedIndex != position) {
				selectedIndex = position;
				industryAdapter.selectedPosition = selectedIndex;
				industryAdapter.notifyDataSetChanged();
			}
			HashMap<String, Object> map = (HashMap<String, Object>) industryListView.getItemAtPosition(position);
			selectedProfessionId = (Integer) map.get("professionId");
		}
	}

	@Override
	public void onClick(View v) {
		// Taps on ll_head or rl_rootView take focus from the editor and make it unfocusable. A tap
		// on the editor makes it focusable again and requests focus, so it can be typed in again.
		switch (v.getId()) {
		case R.id.ll_head:
		case R.id.rl_rootView:
			infoEditText.setFocusableInTouchMode(false);
			infoEditText.clearFocus();
			infoEditText.setFocusable(false);
			break;
		case R.id.et_info:
			infoEditText.setFocusableInTouchMode(true);
			infoEditText.setFocusable(true);
			infoEditText.requestFocus();
			break;
		case R.id.rl_right:
			saveInfo();
			break;
		}

	}

	private void saveInfo() {
		String content_member = infoEditText.getText().toString();
		String limitTextNum = limitTextView.getText().toString();
		// Drops the counter's last character and parses the rest as an int; for example, "-3"
		// followed by one character gives -3. A negative number stops the save with the limit
		// toast. Counter text of any other shape makes Integer.valueOf throw
		// NumberFormatException.
		int inputTextLegnth = Integer.valueOf(limitTextNum.substring(0, limitTextNum.length() - 1));
		if (inputTextLegnth < 0) {
			ToastUtils.showToast(context,
					String.format(getResources().getString(R.string.text_num_no_more_than), maxTextLength),
					Toast.LENGTH_SHORT);
			return;
		}
		int[] action; //修改种类
		Object[] value; //修改内容
		// action and value are parallel arrays: value[i] goes with action[i]. The job field sends
		// two pairs and every other field sends one.
		if (viewId == R.id.job_bord) {
			action = new int[2];
			value = new Object[2];
		} else {
			action = new int[1];
			value = new Object[1];
		}

		switch (viewId) {
		case R.id.name_bord:
			//空判断
			if (StringUtils.isNullOrEmpty(content_member.trim().toString())) {
				ToastUtils.showToast(context, ResourcesUtil.getString2(context, R.string.name_is_null), Toast.LENGTH_SHORT);
				return;
			}
			action[0] = 2;
			userInfo.setNickname(content_member);
			break;
		case R.id.mysignatrue_bord:
			action[0] = 17;
			userInfo.getProfile().setSign(content_member);
			break;
		case R.id.hobby_bord:
			action[0] = 19;
			userInfo.getProfile().setHobby(content_member);
			break;
		case R.id.company_bord:
			action[0] = 20;
			userInfo.getProfile().setCompany(content_member);
			break;
		case R.id.job_bord:
			action[0] = 15;
			action[1] = 18;

			// The second pair carries the profession id. The first pair's value is filled after
			// the switch with the typed text, which all fields share.
			value[1] = selectedProfessionId;
			userInfo.getProfile().setOccupation(content_member);
			userInfo.getProfile().setJobId(selectedProfessionId);
			break;
		}
		value[0] = content_member;
		// Whole seconds from the adjusted millisecond clock, truncated (5,999 ms becomes 5), then
		// stored as text in the contact's note.
		long current_time = DateUtil.getNowMillisAdjusted(true) / 1000;

		userInfo.setNote(String.valueOf(current_time));
		// Steps run in this order: upload the change codes, store the host record and the contact
		// copy, broadcast the contact, then set result 4 and finish. The contact was changed in
		// place above, so every step sees the new values.
		UserInfoUploader uploader = new UserInfoUploader();
		uploader.saveUserInfo(userInfo.getUin(), action, value);
		HostUserService.getInstance().saveHostUserInfo(userInfo, false, false);
		ContactService.getInstance().saveContact(userInfo);
		Intent intent = new Intent();
		BroadcastManager.getInstance(context).sendSynchronous(userInfo);
		setResult(4, intent);
		inputMethodManager.hideSoftInputFromWindow(limitTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		ViewManager.getInstance().finishActivity(this);
	}

	/**
	 * Hides the keyboard and closes through ViewManager, then still runs the platform's back
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		inputMethodManager.hideSoftInputFromWindow(limitTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	/**
	 * TAG doubles as the page name.
	 */
	@Override
	public String getPageName() {
		return TAG;
	}
}
