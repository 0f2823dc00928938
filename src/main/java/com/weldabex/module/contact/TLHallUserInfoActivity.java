/*
 * Shows a profile screen for a contact in one of two layouts: a self view with number, VIP, lord,
 * tycoon and money rows, or an other view with number, VIP, lord and tycoon rows. initData reads
 * the contacts and the isFromRoom flag from the launching intent and takes the logged-in user from
 * AccountManager. loadContent then inflates the layout, looks up every view, picks the mode and
 * asks HttpRequester to reload the user info through updateListener. Both bind methods share three
 * mappers that turn VIP, lord and tycoon numbers into an icon and a label. Public setters let
 * other code write the money cell or stage a number that onResume applies and requests again.
 */
package com.weldabex.module.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.core.AccountManager;
import com.weldabex.database.dao.ContactDao;
import com.weldabex.image.core.DisplayOptions;
import com.weldabex.image.core.ImageLoader;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.format.InfoFormatter;
import com.weldabex.module.model.ContactModel;
import com.weldabex.qrcode.ActivityLauncher;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.BindCallback;
import com.weldabex.utils.http.HttpRequester;
import com.weldabex.widget.NavigationBarLayout;

public class TLHallUserInfoActivity extends ParentActivity implements View.OnClickListener {
	public final static String TAG = "TLHallUserInfoActivity";
	/**
	 * Set to this in initData, and every resource lookup and request on this screen goes through
	 * it, so it stays null until initData has run.
	 */
	Context context = null;

	/**
	 * The switch-binding hint and its arrow are shown by bindSelfInfo only when the viewed contact
	 * is not the logged-in user.
	 */
	TextView changeTipText = null;
	ImageView changeBondImage = null;

	ImageView headerImage = null; // 头像
	TextView nickNameText = null; // 昵称

	TextView userNumText = null;
	TextView userVipText = null;
	TextView userLordText = null;
	TextView userTycoonText = null;
	TextView userMoneyText = null;

	/**
	 * The number row is the only layout here that gets this activity as its click listener, and
	 * only in self mode for a contact other than the login user.
	 */
	private RelativeLayout userNumLayout = null;
	/**
	 * These four rows and userGoldLayout make up the self view: bindSelfInfo shows all five and
	 * bindOtherInfo hides them.
	 */
	private RelativeLayout meNumLayout = null;
	private RelativeLayout meVipLayout = null;
	private RelativeLayout meLordLayout = null;
	private RelativeLayout meTycoonLayout = null;
	private RelativeLayout userGoldLayout = null;

	/**
	 * Rows of the other view, shown only by bindOtherInfo and hidden by bindSelfInfo.
	 */
	private RelativeLayout otherNumLayout = null;
	private RelativeLayout otherVipLayout = null;
	private RelativeLayout otherLordLayout = null;
	private RelativeLayout otherTycoonLayout = null;

	/**
	 * Value cells of the self view; theUserNumText is also written by onResume, and
	 * theUserMoneyText by setMoneyText and, for the login user, by bindOtherInfo.
	 */
	TextView theUserNumText = null;
	TextView theUserVipText = null;
	TextView theUserLordText = null;
	TextView theUserTycoonText = null;
	TextView theUserMoneyText = null;

	TextView otherUserNumText = null;
	TextView otherUserVipText = null;
	TextView otherUserLordText = null;
	TextView otherUserTycoonText = null;

	/**
	 * The first three icons belong to the self view and the last three to the other view; the
	 * level mappers set both their background and their visibility.
	 */
	ImageView userVipImage = null;
	ImageView userLordImage = null;
	ImageView userTycoonImage = null;
	ImageView otherVipImage = null;
	ImageView otherLordImage = null;
	ImageView otherTycoonImage = null;

	TextView navTitleText = null;

	/**
	 * Contact whose data is shown; in self mode loadContent replaces it with the stored copy found
	 * by pubContact's uid.
	 */
	ContactModel myContact = null;
	/**
	 * Used to compare uid in bindSelfInfo and number in bindOtherInfo, so it must be non-null
	 * whenever a bind runs.
	 */
	ContactModel loginUser = null;
	/**
	 * Supplies the uid for every info request and the name used in the row labels and the
	 * self-view title.
	 */
	ContactModel pubContact = null;
	/**
	 * True picks the other view; it stays false when the extra is absent.
	 */
	boolean fromRoom = false;
	/**
	 * Works together with pendingText: onResume acts only when this is true and pendingText is
	 * non-null, and neither is reset there, so each later resume repeats the refresh while both
	 * stay set.
	 */
	public boolean refreshOnResume = false;
	private String pendingText = null;

	/**
	 * The same default portrait serves as loading and failure image, so the header is never blank;
	 * RGB_565 stores two bytes per pixel with no alpha channel.
	 */
	DisplayOptions portraitOptions = new DisplayOptions.DisplayOptionsBuilder().setLoadingImage(R.drawable.default_lele_portrait)
			.setFailImage(R.drawable.default_lele_portrait).setCacheInMemory(true).setCacheOnDisk(true).setConsiderExif(true)
			.setBitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Passed to every loadUserInfo call on this screen, both the first one in loadContent and the
	 * repeats from onResume.
	 */
	BindCallback updateListener = new PortraitCallback(this);

	// 继承自activity
	@Override
	protected void onReceive(Context context, Intent intent) {
	}

	// 继承自activity
	@Override
	protected IntentFilter createIntentFilter() {
		// Returning null here matches the empty onReceive above.
		return null;
	}

	@Override
	protected void initData() {
		context = this;
		Bundle bundle = ((Activity) context).getIntent().getExtras();
		// Without extras both contacts stay null and fromRoom stays false, and loadContent then
		// binds nothing and sends no request.
		if (bundle != null) {
			myContact = (ContactModel) bundle.get("myContact");
			pubContact = (ContactModel) bundle.get("pubContact");
			fromRoom = bundle.getBoolean("isFromRoom", false);
		}
		loginUser = AccountManager.getInstance().getLoginUser();
	}

	@Override
	protected void loadContent() {
		// The layout must be set before bindViews and initNavBar look up their views.
		setContentView(R.layout.room_user_info);
		bindViews();
		initNavBar();
		// Nothing is bound or requested unless myContact arrived in the extras; pubContact is
		// dereferenced below without its own check, so it must be present whenever myContact is.
		if (myContact != null) {
			if (!fromRoom) {
				// Self mode discards the passed myContact and shows the stored contact for
				// pubContact's uid; the request below then takes its number from this stored copy.
				myContact = ContactDao.getInstance().getContact(pubContact.getUid());
				bindSelfInfo(myContact);
			} else {
				bindOtherInfo(myContact);
			}
			// Sent in both modes after the cached data is on screen, keyed by pubContact's uid and
			// myContact's number.
			HttpRequester.loadUserInfo(context, pubContact.getUid(), myContact.getNumber(), updateListener);
		}
	}

	private void initNavBar() {
		navTitleText = (TextView) findViewById(R.id.tvNavTitle);
		navTitleText.setVisibility(View.VISIBLE);

		NavigationBarLayout navigationBarLayout = (NavigationBarLayout) findViewById(R.id.navBar);
		navigationBarLayout.setNavType(0);
		navigationBarLayout.setLeftType(0);
		// 4 is the value of View.INVISIBLE.
		navigationBarLayout.setRightVisibility(4);
		navigationBarLayout.setLeftImage(R.drawable.btn_back_selector);
		// Nav clicks arrive in onClick, where ivNavLeft closes the screen.
		navigationBarLayout.setOnNavClickListener(this);

	}

	private void bindViews() {
		changeTipText = (TextView) findViewById(R.id.change_tip);
		changeBondImage = (ImageView) findViewById(R.id.img_to_user_changebond_activity);

		headerImage = (ImageView) findViewById(R.id.header);
		nickNameText = (TextView) findViewById(R.id.nickName);

		userNumText = (TextView) findViewById(R.id.tv_user_num);
		userVipText = (TextView) findViewById(R.id.tv_user_vip);
		userLordText = (TextView) findViewById(R.id.tv_user_lord);
		userTycoonText = (TextView) findViewById(R.id.tv_user_tycoon);
		userMoneyText = (TextView) findViewById(R.id.tv_user_money);

		userNumLayout = (RelativeLayout) findViewById(R.id.user_num);
		meNumLayout = (RelativeLayout) findViewById(R.id.me_num);
		meVipLayout = (RelativeLayout) findViewById(R.id.me_vip);
		meLordLayout = (RelativeLayout) findViewById(R.id.me_lord);
		meTycoonLayout = (RelativeLayout) findViewById(R.id.me_tycoon);
		userGoldLayout = (RelativeLayout) findViewById(R.id.user_gold);

		otherNumLayout = (RelativeLayout) findViewById(R.id.other_num);
		otherVipLayout = (RelativeLayout) findViewById(R.id.other_vip);
		otherLordLayout = (RelativeLayout) findViewById(R.id.other_lord);
		otherTycoonLayout = (RelativeLayout) findViewById(R.id.other_tycoon);

		theUserNumText = (TextView) findViewById(R.id.user_the_num);
		theUserVipText = (TextView) findViewById(R.id.user_the_vip);
		theUserLordText = (TextView) findViewById(R.id.user_the_lord);
		theUserTycoonText = (TextView) findViewById(R.id.user_the_tycoon);
		theUserMoneyText = (TextView) findViewById(R.id.user_the_money);

		otherUserNumText = (TextView) findViewById(R.id.user_other_num);
		otherUserVipText = (TextView) findViewById(R.id.user_other_vip);
		otherUserLordText = (TextView) findViewById(R.id.user_other_lord);
		otherUserTycoonText = (TextView) findViewById(R.id.user_other_tycoon);

		userVipImage = (ImageView) findViewById(R.id.img_user_vip);
		userLordImage = (ImageView) findViewById(R.id.img_user_lord);
		userTycoonImage = (ImageView) findViewById(R.id.img_user_tycoon);

		otherVipImage = (ImageView) findViewById(R.id.img_user_vip_other);
		otherLordImage = (ImageView) findViewById(R.id.img_user_lord_other);
		otherTycoonImage = (ImageView) findViewById(R.id.img_user_tycoon_other);

		// Each label is a format string filled with pubContact's name; without pubContact the
		// labels keep their layout text, and userMoneyText may later be replaced by the cash
		// string in bindSelfInfo.
		if (pubContact != null) {
			userNumText.setText(String.format(
					ResourcesUtil.getString(context, R.string.hall_user_num), pubContact.getName()));
			userVipText.setText(String.format(
					ResourcesUtil.getString(context, R.string.hall_user_vip), pubContact.getName()));
			userLordText.setText(String.format(
					ResourcesUtil.getString(context, R.string.hall_user_lord), pubContact.getName()));
			userTycoonText.setText(String.format(
					ResourcesUtil.getString(context, R.string.hall_user_tycoon), pubContact.getName()));
			userMoneyText.setText(String.format(
					ResourcesUtil.getString(context, R.string.hall_user_money), pubContact.getName()));
		}
	}

	/**
	 * Row clicks reach this method only after bindSelfInfo registered the listener; the number row
	 * hands the code 1004 and pubContact to ActivityLauncher.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivNavLeft:
			ActivityStack.getInstance().finishActivity(TLHallUserInfoActivity.this);
			break;
		case R.id.user_num:
			ActivityLauncher.launch(context, 1004, pubContact);
			break;
		}
	}

	/**
	 * Builds the portrait URL from uid, number and the detail's portrait id; a missing detail
	 * leaves the id at 0. For example, an id of 0, or a non-empty id whose URL comes back empty,
	 * both show the default drawable. A null user changes nothing, so the header keeps its
	 * previous image.
	 */
	private void setHeadPortrait(ContactModel user) {
		if (user != null) {
			String platid = user.getNumber();
			int uid = user.getUid();
			int cid = 0;
			if (user.getDetail() != null) {
				cid = user.getDetail().getPortraitId();
			}
			if (cid > 0) {
				String redictedHeadUrl = HttpRequester.getPortraitUrl(uid, platid, cid);
				if (StringUtils.isNotEmpty(redictedHeadUrl)) {
					ImageLoader.getInstance().displayImage(redictedHeadUrl, headerImage, portraitOptions);
				} else {
					headerImage.setImageResource(R.drawable.default_lele_portrait);
				}
			} else {
				headerImage.setImageResource(R.drawable.default_lele_portrait);
			}
		}
	}

	/**
	 * 设置VIP等级
	 */
	private void setVipLevel(int vipLevel, ImageView vipImage, TextView vipText) {
		// Levels 1 to 12 each pick their own icon and label; for example 3 sets the higher_vip
		// icon and its label and shows the image. A level above 12 matches no case, so the image
		// is shown with whatever background it had and the text is left unchanged; 0 or less hides
		// the image and writes the placeholder text.
		if (vipLevel > 0) {
			switch (vipLevel) {
			case 1:
				vipImage.setBackgroundResource(R.drawable.icon_room_usertype_junion_vip);
				vipText.setText("初级会员");
				break;
			case 2:
				vipImage.setBackgroundResource(R.drawable.icon_room_usertype_middle_vip);
				vipText.setText("中级会员");
				break;
			case 3:
				vipImage.setBackgroundResource(R.drawable.icon_room_usertype_higher_vip);
				vipText.setText("高级会员");
				break;
			case 4:
				vipImage.setBackgroundResource(R.drawable.icon_room_usertype_gole_vip);
				vipText.setText("白金会员");
				break;
			case 5:
				vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_black_vip);
				vipText.setText("黑钻VIP");
				break;
			case 6:
				vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_red_vip);
				vipText.setText("红钻VIP");
				break;
			case 7:
				vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_yellow_vip);
				vipText.setText("黄钻VIP");
				break;
			case 8:
				vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_green_vip);
				vipText.setText("绿钻VIP");
				break;
			case 9:
				vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_blue_vip);
				vipText.setText("蓝钻VIP");
				break;
			case 10:
				vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_pink_vip);
				vipText.setText("粉钻VIP");
				break;
			case 11:
				vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_pure_vip);
				vipText.setText("紫钻VIP");
				break;
			case 12:
				vipImage.setBackgroundResource(R.drawable.icon_room_usertype_diamond_colour_vip);
				vipText.setText("彩钻VIP");
				break;
			}
			vipImage.setVisibility(View.VISIBLE);
		} else {
			vipImage.setVisibility(View.GONE);
			vipText.setText("暂无");
		}
	}

	/**
	 * 设置Lord图标和文字
	 */
	final void setLordLevel(int lord, ImageView lordImage, TextView lordtext) {
		// Ranks 1 to 6 map to baron up to king; for example 4 sets the marquess icon. A value
		// above 6 shows the image with its previous background and leaves the text unchanged, and
		// 0 or less hides the image and writes the placeholder.
		if (lord > 0) {
			switch (lord) {
			case 1:
				lordImage.setBackgroundResource(R.drawable.icon_room_usertype_lord_baron);
				lordtext.setText("男爵");
				break;
			case 2:
				lordImage.setBackgroundResource(R.drawable.icon_room_usertype_lord_viscount);
				lordtext.setText("子爵");
				break;
			case 3:
				lordImage.setBackgroundResource(R.drawable.icon_room_usertype_lord_earl);
				lordtext.setText("伯爵");
				break;
			case 4:
				lordImage.setBackgroundResource(R.drawable.icon_room_usertype_lord_marquess);
				lordtext.setText("侯爵");
				break;
			case 5:
				lordImage.setBackgroundResource(R.drawable.icon_room_usertype_lord_duke);
				lordtext.setText("公爵");
				break;
			case 6:
				lordImage.setBackgroundResource(R.drawable.icon_room_usertype_lord_king);
				lordtext.setText("国王");
				break;
			}
			lordImage.setVisibility(View.VISIBLE);
		} else {
			lordImage.setVisibility(View.GONE);
			lordtext.setText("暂无");
		}
	}

	/**
	 * 设置土豪图标和文字
	 */
	final void setTycoonRank(int tycoon, ImageView tycoonImage, TextView tycoontext) {
		// Ranks are grouped into three icon bands, 1 to 3, 4 to 10 and 11 to 15, while the text
		// always carries the exact rank. For example 7 selects the rank4_10 icon and the text 第7名.
		// Ranks above 15 still show the image with its previous background.
		if (tycoon > 0) {
			if (tycoon >= 1 && tycoon <= 3) {
				tycoonImage.setBackgroundResource(R.drawable.icon_room_usertype_rank1_3);
			} else if (tycoon >= 4 && tycoon <= 10) {
				tycoonImage.setBackgroundResource(R.drawable.icon_room_usertype_rank4_10);
			} else if (tycoon >= 11 && tycoon <= 15) {
				tycoonImage.setBackgroundResource(R.drawable.icon_room_usertype_rank11_15);
			}
			tycoonImage.setVisibility(View.VISIBLE);
			tycoontext.setText("第" + tycoon + "名");
		} else {
			tycoonImage.setVisibility(View.GONE);
			tycoontext.setText("暂无");
		}
	}

	/**
	 * Fills the self view; the switch hint, arrow and clickable number row appear only when
	 * contact's uid differs from the login user's, so viewing yourself gives a plain row.
	 */
	private void bindSelfInfo(ContactModel contact) {
		// 隐藏/显示 切换绑定入口
		if (contact.getUid() == loginUser.getUid()) {
			changeTipText.setVisibility(View.GONE);
			changeBondImage.setVisibility(View.GONE);
			userNumLayout.setClickable(false);
		} else {
			changeTipText.setVisibility(View.VISIBLE);
			changeBondImage.setVisibility(View.VISIBLE);
			userNumLayout.setClickable(true);
			userNumLayout.setOnClickListener(this);
		}
		// An empty name falls back to the R.string.my text instead of a bare prefix.
		if (StringUtils.isNotEmpty(pubContact.getName())) {
			navTitleText.setText("我的" + pubContact.getName());
		} else {
			navTitleText.setText(ResourcesUtil.getString(context, R.string.my));
		}
		meNumLayout.setVisibility(View.VISIBLE);
		meVipLayout.setVisibility(View.VISIBLE);
		meLordLayout.setVisibility(View.VISIBLE);
		meTycoonLayout.setVisibility(View.VISIBLE);
		userGoldLayout.setVisibility(View.VISIBLE);

		otherNumLayout.setVisibility(View.GONE);
		otherVipLayout.setVisibility(View.GONE);
		otherLordLayout.setVisibility(View.GONE);
		otherTycoonLayout.setVisibility(View.GONE);

		nickNameText.setText(InfoFormatter.formatName(contact.getNumber(), contact.getName()));
		theUserNumText.setText(contact.getNumber());
		// 设置头像
		setHeadPortrait(contact);
		// A missing detail leaves the VIP, lord, tycoon and money cells with whatever they showed
		// before.
		if (contact.getDetail() != null) {
			setVipLevel(contact.getDetail().getVipLevel(), userVipImage, theUserVipText);
			setLordLevel(contact.getDetail().getLordLevel(), userLordImage, theUserLordText);
			setTycoonRank(contact.getDetail().getTycoonRank(), userTycoonImage, theUserTycoonText);
			String cashStr = contact.getDetail().getCash();
			// An empty cash string keeps the label built in bindViews from pubContact's name.
			if (!TextUtils.isEmpty(cashStr)) {
				userMoneyText.setText(cashStr);
			}
			theUserMoneyText.setText(contact.getDetail().getMoney());
		}
	}

	/**
	 * Fills the other view: the number row is made non-clickable, and the title prefers the
	 * contact's remark over its name.
	 */
	private void bindOtherInfo(ContactModel contact) {
		userNumLayout.setClickable(false);
		if (StringUtils.isEmpty(contact.getRemark())) {
			navTitleText.setText(contact.getName());
		} else {
			navTitleText.setText(contact.getRemark());
		}

		meNumLayout.setVisibility(View.GONE);
		meVipLayout.setVisibility(View.GONE);
		meLordLayout.setVisibility(View.GONE);
		meTycoonLayout.setVisibility(View.GONE);
		userGoldLayout.setVisibility(View.GONE);

		otherNumLayout.setVisibility(View.VISIBLE);
		otherVipLayout.setVisibility(View.VISIBLE);
		otherLordLayout.setVisibility(View.VISIBLE);
		otherTycoonLayout.setVisibility(View.VISIBLE);

		nickNameText.setText(InfoFormatter.formatName(contact.getNumber(), contact.getName()));
		otherUserNumText.setText(contact.getNumber());
		// 设置头像
		setHeadPortrait(contact);
		if (contact.getDetail() != null) {
			setVipLevel(contact.getDetail().getVipLevel(), otherVipImage, otherUserVipText);
			setLordLevel(contact.getDetail().getLordLevel(), otherLordImage, otherUserLordText);
			setTycoonRank(contact.getDetail().getTycoonRank(), otherTycoonImage, otherUserTycoonText);
			// Money is written only when the viewed contact's number equals the login user's, and
			// contact's number must be non-null for this comparison.
			if (contact.getNumber().equals(loginUser.getNumber())) {
				theUserMoneyText.setText(contact.getDetail().getMoney());
			}
		}
	}

	@Override
	protected void onResume() {
		// Shows the staged number at once, then requests fresh info with it as the number and
		// pubContact's uid, before the superclass resume runs.
		if (refreshOnResume && pendingText != null) {
			theUserNumText.setText(pendingText);
			HttpRequester.loadUserInfo(context, pubContact.getUid(), pendingText, updateListener);
		}
		super.onResume();
	}

	/**
	 * Writes the self-view money cell directly, so it needs bindViews to have run first, because
	 * the field is null until then.
	 */
	public void setMoneyText(String text) {
		theUserMoneyText.setText(text);
	}

	/**
	 * Only stores the number; nothing on screen changes until the next onResume with
	 * refreshOnResume set.
	 */
	public void setPendingText(String text) {
		pendingText = text;
	}

	public void setRefreshOnResume(boolean refresh) {
		refreshOnResume = refresh;
	}

	@Override
	public void onBackPressed() {
		// Closes through ActivityStack instead of super.onBackPressed, and the transition call
		// comes after it so this close slides out to the right.
		ActivityStack.getInstance().finishActivity(this);
		TLHallUserInfoActivity.this.overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
	}
}
