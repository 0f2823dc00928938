/*
 * Opens the public user info screen for a member row. It copies the member's uin, nickname and
 * profile fields into a new Contact and UserProfile. It then starts TLPublicUserInfoActivity with
 * the room's public contact, that contact and isFromRoom set to true. adapter.context must be a
 * RoomActivity, since it is cast to one.
 */
package com.weldabex.module.room;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weldabex.module.R;
import com.weldabex.module.activities.TLPublicUserInfoActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.room.model.RoomMemberInfo;

class UserInfoClickListener implements View.OnClickListener {

	final RoomMemberAdapter adapter;
	final int position;

	UserInfoClickListener(final RoomMemberAdapter adapter, final int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Contact pubContact = ((RoomActivity) adapter.context).getPublicContact();
		UserProfile profile = new UserProfile();
		RoomMemberInfo info = adapter.members.get(position);
		Contact contact = new Contact();
		// The same uin goes into both setUin2 and setUin.
		contact.setUin2(info.getUin());
		contact.setUin(info.getUin());
		contact.setNickname(info.getUserNick());
		profile.setAvatarUrl(info.getAvatarUrl());
		profile.setCity(info.getCity());
		profile.setBio(info.getBio());
		profile.setLevel(info.getLevel());
		contact.setProfile(profile);

		Intent intent = new Intent(adapter.context, TLPublicUserInfoActivity.class);
		intent.putExtra("pubContact", pubContact);
		intent.putExtra("myContact", contact);
		intent.putExtra("isFromRoom", true);
		// The slide-in transition is applied right after this call, where Android expects
		// overridePendingTransition for the new activity's entry.
		adapter.context.startActivity(intent);
		((Activity) adapter.context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
	}
}
