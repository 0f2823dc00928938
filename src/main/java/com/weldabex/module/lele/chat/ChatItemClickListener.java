/*
 * Routes taps inside a chat row to the matching screen through the fragment's jumpLogic, choosing
 * by the id of the tapped child view. The third argument indexes the fragment's messages list, and
 * that message supplies the data each branch needs. Ids not listed do nothing.
 */
package com.weldabex.module.lele.chat;

import android.view.View;

import com.weldabex.module.R;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;

class ChatItemClickListener implements
    LeleChatAdapter.ItemClickListener {
    final ChatRecycleViewFragment fragment;

    ChatItemClickListener(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public void onItemAction(View view, View view2, int chatMode) {
        // Read before the switch, so the index must fall within messages for every tap, including
        // image taps that use only the index.
        ContactResult contactResult = this.fragment.messages.get(chatMode);
        switch (view2.getId()) {
            case R.id.frlImage:
                // ChatImageIndexer converts the index over the whole message list before the image
                // viewer opens.
                ChatImageIndexer chatImageIndexer = new ChatImageIndexer(this.fragment.messages);
                this.fragment.jumpLogic.openImageViewer(this.fragment.fileHelper, this.fragment.contactModel, chatImageIndexer.computeImageIndex(chatMode));
                break;
            case R.id.imageHead:
                // A message with isSuccess true opens the current user's profile. Other messages
                // open the contact's user profile for chatType 1 or its group profile for chatType
                // 2. Any other chatType opens nothing.
                if (contactResult.isSuccess()) {
                    this.fragment.jumpLogic.openUserProfile(this.fragment.currentUser);
                } else if (this.fragment.chatType == 1) {
                    this.fragment.jumpLogic.openUserProfile(this.fragment.contactModel);
                } else if (this.fragment.chatType == 2) {
                    this.fragment.jumpLogic.openGroupProfile(this.fragment.contactModel);
                }
                break;
            case R.id.llSimpleNewsItem:
            case R.id.llNewsFristItem:
                if (contactResult != null) {
                    // Expects the cursor to hold '|'-separated fields and uses the second one; a
                    // cursor without '|' (or none, as a received news message has) yields an empty
                    // id and opens nothing.
                    String cursor = contactResult.getCursor();
                    // split drops trailing empty fields, so "a|" gives one field and no id, while
                    // "a|b|c" gives "b".
                    String[] cursorParts = cursor != null ? cursor.split("\\|") : new String[0];
                    String newsId = cursorParts.length > 1 ? cursorParts[1] : "";
                    if (StringUtils.isNotBlank(newsId)) {
                        this.fragment.jumpLogic.openWebUrl(newsId);
                        break;
                    }
                }
                break;
            case R.id.llPushTextTitle:
                if (contactResult != null) {
                    // The cursor is the shared post's id.
                    String articleId = contactResult.getCursor();
                    if (StringUtils.isNotBlank(articleId)) {
                        this.fragment.jumpLogic.openSharedPost(articleId);
                        break;
                    }
                }
                break;
            case R.id.llContact:
            case R.id.myImageViewHead:
                // Contact rows and their head image both open the contact card for the whole
                // message.
                this.fragment.jumpLogic.openContactCard(contactResult);
                break;
            case R.id.myLocationFrameLayout:
                // The location view is titled with the R.string.my text for a message with
                // isSuccess true, and with chatTitle otherwise.
                String string = contactResult.isSuccess() ? ResourcesUtil.getString2(this.fragment.context, R.string.my) : this.fragment.chatTitle;
                ChatLogic.getInstance().showLocation(this.fragment.context, string, contactResult);
                break;
        }
    }
}
