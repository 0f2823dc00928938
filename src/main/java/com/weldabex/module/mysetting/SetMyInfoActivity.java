/*
 * Edits one field of the signed-in user's profile: name, company, job, signature or hobby, chosen
 * by the "viewId" extra in the launching intent. initViews builds the navigation bar, then
 * loadContent picks the field's length limit, title, hint, line count and current value and passes
 * them to bindEditor, which lays out the editor and the remaining-count label. For the job field a
 * profession list is also shown, and taps on it record a profession id. Confirm runs saveInfo. It
 * writes the text into the current user, stamps the update time, sends the change with the contact
 * from the intent, updates the local contact store and returns the user with result code 4; Cancel
 * and Back only finish.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.c.AccountManager;
import com.weldabex.c.ContactOperator;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.contact.TextLimitWatcher;
import com.weldabex.module.f.ContactModel;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.NavigationBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class SetMyInfoActivity extends ParentActivity{

	private Context context = null;
	/**
	 * Id of the row the caller tapped, read from the "viewId" extra; every switch in this class
	 * branches on it, and any other value gets no length limit and zero editor lines.
	 */
	private int viewId = 0;
	/**
	 * Profession picked in the list; stays 0 when no row is tapped (0 is not among the list ids
	 * -1..11) and is saved only for the job field.
	 */
	private int professionId = 0;
	/**
	 * Character limit for the current field: 8 for name, 10 for company and job, 40 for signature
	 * and hobby, 0 otherwise; used by the text watcher and by the over-limit toast in saveInfo.
	 */
	private int maxLength;
	/**
	 * List position of the last tapped profession; starts at 0, which is the header's position, so
	 * the first tap on any real row always counts as a change.
	 */
	private int selectedIndex;
	
	/**
	 * Signed-in user from AccountManager; saveInfo changes it in place and also returns it to the
	 * caller.
	 */
	private ContactModel currentUser = null;
	/**
	 * Contact passed in the "contactModel" extra; handed to the sender together with the edited
	 * user.
	 */
	private ContactModel sourceContact = null;
	
	private EditText editText = null;
	private TextView limitText;
	
	// 职业列表
	private ListView industryList = null;
	private ProfessionAdapter professionAdapter = null;
	InputMethodManager inputMethodManager = null;
	
	private NavigationBarLayout navBar = null;
	
	private Intent resultIntent = null;
	
	private NavBarClickListener navClickListener = null;
	private ProfessionItemClickListener professionClickListener = null;

	/**
	 * Listeners are created here so initNavBar and loadContent can attach them; they read the
	 * activity's fields only when clicked.
	 */
	@Override
	protected void initFields() {
		this.context = this;
		this.navClickListener = new NavBarClickListener();
		this.professionClickListener = new ProfessionItemClickListener();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.set_myinfo_activity);
		
		initNavBar();
		
		
		loadContent();
		
		
	}
	
	/**
	 * Both sides show text (cancel and confirm) and share navClickListener, which tells them apart
	 * by the nav bar's left and right text ids.
	 */
	private void initNavBar(){
		this.navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		
		navBar.setLeftTextVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightTextVisibility(0);
		navBar.setLeftTextColor(R.color.navigation_color);
		navBar.setRightTextColor(R.color.navigation_color);
		navBar.setLeftText(ResourcesUtil.getString(this.context, R.string.cancel));
		navBar.setRightText(ResourcesUtil.getString(this.context, R.string.confirm)); 
		
		navBar.setLeftTextListener(navClickListener);
		navBar.setRightTextListener(navClickListener);
	}
	
	public void loadContent(){
		// getExtras() must be non-null and carry "viewId"; a launch without a bundle throws here.
		viewId = getIntent().getExtras().getInt("viewId");
		
		String navTitle = "";
		String text = "";
		String hint = "";
		int lines = 1;
		
		this.sourceContact = new ContactModel();
		this.sourceContact = (ContactModel) getIntent().getExtras().get("contactModel");
		this.currentUser = AccountManager.getInstance().getCurrentUser();
		
		this.editText = (EditText) findViewById(R.id.et_info);
		this.limitText = (TextView) findViewById(R.id.limit_text_num);
		
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// The two arrays are parallel: index i pairs a label resource with its profession id, so
		// row 0 is the "none" entry with id -1 and row 11 is the student entry with id 11.
		int[] professions = new int[]{R.string.none,R.string.jobit,R.string.jobindustry,R.string.jobbusiness,R.string.jobfinance,R.string.jobculture,R.string.jobart,R.string.jobmedicine,R.string.joblaw,R.string.jobedu,R.string.jobgov,R.string.student};
		int[] professionIds = new int[]{-1,1,2,3,4,5,6,7,8,9,10,11};
		
		// 获得输入法管理
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		this.editText.setOnFocusChangeListener(new FocusChangeHandler(this));
		switch (viewId) {
		case R.id.name_bord:
			maxLength = 8;
			navTitle = ResourcesUtil.getString(context, R.string.my_name);
			if (this.currentUser.getName() != null || !"".equals(this.currentUser.getName())) {
				text = this.currentUser.getName();
				this.editText.setText(text);
			}
			hint = ResourcesUtil.getString(context, R.string.click_here_input) + ResourcesUtil.getString(context, R.string.my_name);
			break;
		case R.id.company_bord:
			maxLength = 10;
			navTitle = ResourcesUtil.getString(context, R.string.company);
			hint = ResourcesUtil.getString(context, R.string.click_here_input) + ResourcesUtil.getString(context, R.string.company);
			text = this.currentUser.getProfile().getCompany()==null && "".equals(this.currentUser.getProfile().getCompany())? "" : this.currentUser.getProfile().getCompany();
			break;
		case R.id.job_bord:
			LinearLayout industryLayout = (LinearLayout) findViewById(R.id.industry_line);
			industryLayout.setVisibility(View.VISIBLE);
			this.industryList = (ListView) findViewById(R.id.industry_list);
			View header = LayoutInflater.from(this.context).inflate(R.layout.prodession_list_header_view, null);
			// The header is added as not selectable, which shifts list positions by one: position
			// 1 is the "none" entry, and getItemAtPosition accounts for the header when rows are
			// looked up.
			industryList.addHeaderView(header, null, false);
			this.industryList.setOnItemClickListener(this.professionClickListener);
			
			// Each row map holds the label resource under "professionText" and the id under
			// "professionId"; the click listener reads the id back by that key.
			for (int i = 0,length=professionIds.length; i < length; i++) {
				HashMap<String, Object> profession = new HashMap<String, Object>();
				
				profession.put("professionText",professions[i]);
				profession.put("professionId", professionIds[i]);
				list.add(profession);
			}
			
			this.professionAdapter = new ProfessionAdapter(this.context, list);
			this.professionAdapter.currentUser = this.currentUser;
			this.industryList.setAdapter(this.professionAdapter);
			maxLength = 10;
			navTitle = ResourcesUtil.getString(context, R.string.which_job)+ResourcesUtil.getString(context, R.string.setting);
			hint = ResourcesUtil.getString(context, R.string.click_here_input) + ResourcesUtil.getString(context, R.string.job);
			text = this.currentUser.getProfile().getJob()==null && "".equals(this.currentUser.getProfile().getJob())? "" : this.currentUser.getProfile().getJob();
			break;
		case R.id.mysignatrue_bord:
			maxLength = 40;
			navTitle = ResourcesUtil.getString(context, R.string.mysigntrue);
			text = this.currentUser.getProfile().getSignature()==null && "".equals(this.currentUser.getProfile().getSignature())? "" : this.currentUser.getProfile().getSignature();
			hint = ResourcesUtil.getString(context, R.string.click_here_input) + ResourcesUtil.getString(context, R.string.mysigntrue);
			// Signature and hobby allow several lines; the value 5 set below reaches the editor
			// through setLines in bindEditor.
			this.editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			this.editText.setSingleLine(false);
			lines = 5;	
			break;
		case R.id.hobby_bord:
			navTitle = ResourcesUtil.getString(context, R.string.hobby);
			maxLength = 40;
			text = this.currentUser.getProfile().getHobby()==null && "".equals(this.currentUser.getProfile().getHobby())? "" : this.currentUser.getProfile().getHobby();
			hint = ResourcesUtil.getString(context, R.string.click_here_input) + ResourcesUtil.getString(context, R.string.hobby);
			this.editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			this.editText.setSingleLine(false);
			lines = 5;
			break;
		default:
			lines = 0;
			break;
		}
		// Added after the switch so the watcher gets the field's maxLength; it keeps limitText
		// showing the remaining count that saveInfo parses.
		this.editText.addTextChangedListener(new TextLimitWatcher(this.context, null, this.editText, this.limitText, maxLength));
		
		bindEditor(navTitle, maxLength, lines, hint, text);
	}
	
	/**
	 * Single-line fields get a vertically centred limit label at the right, while signature and
	 * hobby put it at the bottom right and top-align the text; the name label also gets a 5px
	 * bottom padding that company and job do not.
	 */
	private void bindEditor(String navTitle, int maxLength, int lines, String hint, String value){
		// The 15dp horizontal and 5dp vertical paddings are read from dimens already converted to
		// pixels.
		int padding = this.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.fifteen_dp);
		int paddingTop = this.getApplication().getResources().getDimensionPixelSize(R.dimen.five_dp);
		this.navBar.setTitle(navTitle);
		switch (viewId) {
		case R.id.name_bord:
			this.limitText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			this.limitText.setLayoutParams(lp1);
			this.limitText.setPadding(0, 0, 10, 5);
			break;
		case R.id.mysignatrue_bord:
		case R.id.hobby_bord:
			this.limitText.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
			this.limitText.setPadding(0, 0, 10, 5);
			this.editText.setGravity(Gravity.LEFT|Gravity.TOP);
			break;
		case R.id.company_bord:
		case R.id.job_bord:
			this.limitText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			this.limitText.setLayoutParams(lp2);
			this.limitText.setPadding(0, 0, 10, 0);
			break;
		}
		this.editText.setPadding(padding, paddingTop, padding, paddingTop);
		this.editText.setLines(lines);
		// A null value leaves whatever text loadContent already put in the editor.
		if (value != null) {
			this.editText.setText(value);
		}
		this.editText.setHint(hint);
	}
	
	public void saveInfo(){
		String inputText = this.editText.getText().toString();
		String strNum =  this.limitText.getText().toString();
		// Drops the label's last character and parses the rest as an int; for example, a label of
		// "-3" plus one trailing character gives -3. A negative count means the text is longer
		// than maxLength, so nothing is saved and a toast names the limit; a non-numeric remainder
		// makes Integer.valueOf throw.
		int number = Integer.valueOf(strNum.substring(0, strNum.length() - 1));
		if(number < 0){
			ToastUtils.show(this.context, ResourcesUtil.getString(this.context, R.string.text_num_no_more_than)+maxLength+ResourcesUtil.getString(this.context, R.string.text_num), Toast.LENGTH_SHORT);
		} else {
			switch (viewId) {
			case R.id.name_bord:
				// A name that is blank after trimming is rejected and the method returns before
				// anything is sent; otherwise the untrimmed text is stored.
				if(StringUtils.isEmpty(inputText.trim())){
					ToastUtils.show(this.context, ResourcesUtil.getString(this.context,R.string.name_is_null), Toast.LENGTH_SHORT);
					return;
				} else {
					this.currentUser.setName(inputText);
				}
				break;
			case R.id.company_bord:
				this.currentUser.getProfile().setCompany(inputText);
				break;
			case R.id.job_bord:
				this.currentUser.getProfile().setJob(inputText);
				this.currentUser.getProfile().setProfessionId(this.professionId);
				break;
			case R.id.mysignatrue_bord:
				this.currentUser.getProfile().setSignature(inputText);
				break;
			case R.id.hobby_bord:
				this.currentUser.getProfile().setHobby(inputText);
				break;
			}
			// The update time is the TimeUtils value divided by 1000 and truncated, for example
			// 1700000000123 becomes 1700000000.
			long newtime=TimeUtils.getTime(true)/1000;
			this.currentUser.setUpdateTime(String.valueOf(newtime));
			FriendSettingSender friendSettingSender = new FriendSettingSender(this.context);
			// A JSONException from sending is only logged; the local contact update and the return
			// to the caller still happen.
			try {
				// 发送好友设置更改请求
				friendSettingSender.send(this.currentUser, this.sourceContact);
			} catch (JSONException e) {
				e.printStackTrace();
				AppLog.log("ParentActivity", "发送失败");
			}
			this.resultIntent = new Intent();
			this.resultIntent.putExtra("contactModel", currentUser);
			ContactOperator.getInstance(context).updateContact(this.currentUser);
			// Result code 4 with the edited user under "contactModel" lets the caller refresh its
			// copy.
			this.setResult(4, this.resultIntent);
			ActivityStack.getInstance().finishActivity(this);
		}

	}
	
	@Override
	protected void onReceive(Context context, Intent intent) {
		
	}

	@Override
	protected IntentFilter getReceiverFilter() {
		return null;
	}
	/**
	 * 导航栏按钮监听器
	 */
	private class NavBarClickListener implements View.OnClickListener{
		public void onClick(View v){
			// The keyboard is hidden before either action so it does not stay up after the screen
			// closes.
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			if (v.getId() == navBar.getLeftTextId()) {
				ActivityStack.getInstance().finishActivity(SetMyInfoActivity.this);
			} else if(v.getId() == navBar.getRightTextId()){
				saveInfo();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().finishActivity(this);
		super.onBackPressed();
	}
	
	/**
	 * 职业列表项点击监听器
	 */
	private class ProfessionItemClickListener implements ListView.OnItemClickListener{
		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The adapter is redrawn only when the selection changes, but professionId is updated
			// on every tap.
			if(selectedIndex != position){
				selectedIndex = position;
				professionAdapter.selectedPosition = selectedIndex;
				professionAdapter.notifyDataSetChanged();
			}
			// The cast relies on the row maps built in loadContent, whose "professionId" value is
			// an Integer.
			HashMap<String, Object> profession = (HashMap<String, Object>) industryList.getItemAtPosition(position);
			professionId = (Integer) profession.get("professionId");
		}
		
	}

}
