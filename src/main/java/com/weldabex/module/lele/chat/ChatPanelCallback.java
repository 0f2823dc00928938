/*
 * Acts on links and buttons inside chat rows. URLs go to jumpLogic.openWebUrl. Gift and friend
 * validation open only when ChatLogic reports the contact is not yet a friend.
 */
package com.weldabex.module.lele.chat;

class ChatPanelCallback implements LeleChatAdapter.ChatActionListener {
    final ChatRecycleViewFragment fragment;

    ChatPanelCallback(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public void onUrlClick(String url) {
        this.fragment.jumpLogic.openWebUrl(url);
    }

    @Override
    public void onSendGiftClick() {
        if (!ChatLogic.getInstance().isAlreadyFriend(this.fragment.context, this.fragment.contactModel)) {
            // After opening gifts with code 137, the tool layout is hidden and cleared; for a
            // friend neither step runs.
            this.fragment.jumpLogic.openGift(this.fragment.contactModel, 137);
            this.fragment.inputHelper.hideAndClearLayout(this.fragment.toolLayout);
        }
    }

    @Override
    public void onFriendValidationClick() {
        // Opens friend validation, again only when the contact is not yet a friend.
        if (!ChatLogic.getInstance().isAlreadyFriend(this.fragment.context, this.fragment.contactModel)) {
            this.fragment.jumpLogic.openValidation(this.fragment.contactModel);
        }
    }
}
