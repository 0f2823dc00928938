/*
 * Acts on the tool panel buttons by position, opening pickers and screens through the fragment's
 * jumpLogic. Card and gift hide the tool layout once opened. Snap instead shows an action sheet
 * and keeps it in the fragment's popup. Positions outside 0 to 5 do nothing.
 */
package com.weldabex.module.lele.chat;

import android.view.View;

import com.weldabex.common.CommonEnums;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.TLChatToolLayout;

class ChatToolClickListener implements
    TLChatToolLayout.OnToolClickListener {
    final ChatRecycleViewFragment fragment;

    ChatToolClickListener(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public void onToolClick(int position) {
        // position is the tool position: 0 album, 1 camera, 2 location, 3 card, 4 gift, 5 snap.
        switch (position) {
            case 0:
                this.fragment.jumpLogic.openAlbum();
                break;
            case 1:
                // The new photo Uri is stored in the fragment's photoUri field before the camera
                // opens with it.
                this.fragment.photoUri = this.fragment.createPhotoUri(null, CommonEnums.FolderType.FOLDER_PHOTO);
                this.fragment.jumpLogic.openCamera(this.fragment.photoUri);
                break;
            case 2:
                this.fragment.jumpLogic.openLocation();
                break;
            case 3:
                this.fragment.jumpLogic.openCardPicker(this.fragment.contactModel);
                this.fragment.toolLayout.setVisibility(View.GONE);
                break;
            case 4:
                // Gifts open only in chatType 1 chats, with code 139; other chat types get a short
                // toast instead.
                if (this.fragment.chatType == 1) {
                    this.fragment.jumpLogic.openGift(this.fragment.contactModel, 139);
                    this.fragment.toolLayout.setVisibility(View.GONE);
                } else {
                    String string = ResourcesUtil.getString2(this.fragment.context, R.string.isNotClickGift);
                    ToastUtils.showToast(this.fragment.context, string, ToastUtils.DURATION_SHORT);
                }
                break;
            case 5:
                String snapTxt = ResourcesUtil.getString2(this.fragment.context, R.string.tool_snap);
                String cancelTxt = ResourcesUtil.getString2(this.fragment.context, R.string.cancel);
                // Menu action 118 is set on the listener before the sheet with the two picture
                // options appears. getActivity must return a ParentActivity.
                this.fragment.chatPopupListener.setMenuAction(118);
                String pickPhotoText = ResourcesUtil.getString2(this.fragment.context, R.string.lexin_get_pictures);
                String takePhotoText = ResourcesUtil.getString2(this.fragment.context, R.string.lexin_taking_pictures);
                this.fragment.popup = ((ParentActivity)
                    this.fragment.getActivity()).
                    showActionSheet(snapTxt, cancelTxt, this.fragment.chatPopupListener, pickPhotoText, takePhotoText);
        }
    }
}
