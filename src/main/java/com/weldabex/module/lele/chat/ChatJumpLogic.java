/*
 * Builds the intents that the chat screen uses to leave for other screens. Every jump goes through
 * open: a request code of zero or above starts the screen for a result, a negative one just starts
 * it, and both get the same slide-in animation. The pickers use fixed request codes that the
 * result handler must match. The album picker asks Gallery for up to 8 pictures, and the
 * burn-after-reading picture source asks for one. The profile jumps rebuild or pass a Contact
 * under "contactModel".
 */
package com.weldabex.module.lele.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.weldabex.common.AppConstants;
import com.weldabex.data.Article;
import com.weldabex.gallery3d.app.Gallery;
import com.weldabex.module.R;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.module.activities.SendValidationMessagesActivity;
import com.weldabex.module.activities.TLPublicDetailsActivity;
import com.weldabex.module.contact.ContactActivity;
import com.weldabex.module.contactlist.ContactFragment;
import com.weldabex.module.gift.GiftActivity;
import com.weldabex.module.lele.location.TLLocationActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.pictureaction.PhotoLogic;
import com.weldabex.module.pictureaction.ShowImageViewActivity;
import com.weldabex.module.tuibo.tbdetailInfo.TuiboDetailActivity;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.SdFileUtil;

/**
 * Where the chat screen goes: pickers it starts for a result (handled in
 * ChatRecycleViewFragment.onActivityResult by these request codes) and the screens it opens.
 */
public class ChatJumpLogic {

	/**
	 * The constructor casts its context, so it must be given an Activity; any other Context throws
	 * ClassCastException at construction.
	 */
	private final Activity activity;

	public ChatJumpLogic(Context context) {
		this.activity = (Activity) context;
	}

	/**
	 * Negative codes, such as the -1 the viewing screens pass, give no result back.
	 */
	private void open(Intent intent, int requestCode) {
		if (requestCode >= 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
	}

	/** Photos from the album (result 115). */
	public void openAlbum() {
		Intent intent = new Intent(activity, Gallery.class);
		intent.putExtra("original-flag", true);
		intent.putExtra("pick-photo", false);
		// With a count above 1 and pick-photo false, Gallery shows check boxes and a Done button
		// and stops at 8 picks.
		intent.putExtra("pick-photo-nums", 8);
		open(intent, 115);
	}

	/** A photo taken into photoUri (result 111). */
	public void openCamera(Uri photoUri) {
		// The camera writes the picture into photoUri, so the result handler reads the file from
		// that URI.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		open(intent, 111);
	}

	/** The burn-after-reading picture: sheet item 0 picks one from the album (10119), 1 takes one (10120). */
	public void openImageSource(Uri photoUri, int position) {
		// Positions other than 0 and 1 start nothing.
		if (position == 0) {
			Intent intent = new Intent(activity, Gallery.class);
			// Gallery returns this single picture on the first tap.
			intent.putExtra("pick-photo", true);
			intent.putExtra("pick-photo-nums", 1);
			open(intent, 10119);
		} else if (position == 1) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			open(intent, 10120);
		}
	}

	/** The user's own point on the map (result 161). */
	public void openLocation() {
		Intent intent = new Intent(activity, TLLocationActivity.class);
		intent.putExtra("locationType", TLLocationActivity.LOCATION_TYPE_MY);
		open(intent, 161);
	}

	/** A friend whose card is sent into this chat. */
	public void openCardPicker(Contact contact) {
		Intent intent = new Intent(activity, ContactActivity.class);
		intent.putExtra(ContactFragment.EXTRA_OPEN_TYPE, ContactFragment.MODE_CHAT_SELECT);
		intent.putExtra(ContactFragment.EXTRA_UIN, contact.getUin());
		// The chosen card comes back under AppConstants.RequestCodes.MELEBI_BUY_RESPONSE rather
		// than a number of its own, so the result handler must match that constant.
		open(intent, AppConstants.RequestCodes.MELEBI_BUY_RESPONSE);
	}

	/** A friend the message is forwarded to (result 165). */
	public void forwardMessage(Contact contact, ContactResult message) {
		Intent intent = new Intent(activity, ContactActivity.class);
		intent.putExtra(ContactFragment.EXTRA_OPEN_TYPE, ContactFragment.MODE_FORWARD);
		intent.putExtra(ContactFragment.EXTRA_UIN, contact.getUin());
		intent.putExtra(ContactFragment.EXTRA_FORWARD_MODEL, message);
		open(intent, 165);
	}

	public void openGift(Contact contact, int openType) {
		Intent intent = new Intent(activity, GiftActivity.class);
		intent.putExtra("openType", openType);
		intent.putExtra("contactModel", contact);
		open(intent, -1);
	}

	/** The chat's pictures from index (1-based) on. */
	public void openImageViewer(SdFileUtil fileHelper, Contact contact, ChatImageIndexer.ImageIndexResult images) {
		Intent intent = new Intent(activity, ShowImageViewActivity.class);
		intent.putExtra("DisplayImageMode", PhotoLogic.ViewType.VIEW_CHATING_IMAGE);
		intent.putExtra("images", images.images);
		intent.putExtra("index", images.position);
		intent.putExtra("contactModel", contact);
		open(intent, -1);
	}

	public void openUserProfile(Contact contact) {
		Intent intent = new Intent(activity, ContactInfoActivity.class);
		intent.putExtra("contactModel", contact);
		intent.putExtra("isEditMode", false);
		open(intent, -1);
	}

	public void openContactInfo(Contact contact) {
		openUserProfile(contact);
	}

	/** A public account's page. */
	public void openGroupProfile(Contact contact) {
		Intent intent = new Intent(activity, TLPublicDetailsActivity.class);
		intent.putExtra("public_contactModel", contact);
		open(intent, -1);
	}

	public void showContactDialog(Contact contact) {
		openGroupProfile(contact);
	}

	/** The profile of a card message ("uin|pid|name|level"). */
	public void openContactCard(ContactResult message) {
		// The pipe is escaped because split takes a regular expression; for example,
		// "123|45|Ann|3" gives uin 123, pid 45 and name Ann, and the level is not read.
		String[] fields = message.getDetail().split("\\|");
		Contact contact = new Contact();
		contact.setUin(fields[0]);
		// With fewer than three fields, as in "123" or "123|45", only the uin is set before the
		// profile opens.
		if (fields.length > 2) {
			contact.setPid(NumberUtil.parseInt(fields[1]));
			contact.setNickName(fields[2]);
			// Both nickname setters get the name.
			contact.setNickname(fields[2]);
		}
		openUserProfile(contact);
	}

	public void openWebUrl(String url) {
		Intent intent = new Intent(activity, MyWebViewActivity.class);
		intent.putExtra("weburl", url);
		open(intent, -1);
	}

	/** The post a card of types 20 to 22 shares, by its id. */
	public void openSharedPost(String articleId) {
		// The detail screen gets an Article carrying only its id.
		Article article = new Article();
		article.articleId = articleId;
		Intent intent = new Intent(activity, TuiboDetailActivity.class);
		intent.putExtra("news", article);
		open(intent, -1);
	}

	/** The friend request to a contact who isn't a friend yet. */
	public void openValidation(Contact contact) {
		Intent intent = new Intent(activity, SendValidationMessagesActivity.class);
		intent.putExtra("contactModel", contact);
		open(intent, -1);
	}
}
