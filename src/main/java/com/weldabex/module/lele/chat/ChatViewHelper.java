/*
 * Drives the chat screen's view work. It appends incoming results to the host activity's message
 * list, switches the input and send controls, fades tips in and out, and slides a panel 216 dp up
 * or down. handleMessages reaches the adapter and list through the context, which must be a
 * TLLeleChatActivity. It may also submit a SendMessageTask, whose handle is kept for
 * cancelPendingTask. The slide calls report to the optional ChatViewCallback before each
 * animation, and through ShowAnimationListener and HideAnimationListener at its start and end;
 * setCallback must come first for any of these to fire.
 */
package com.weldabex.module.lele.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldabex.WeldabexApp;
import com.weldabex.gallery3d.util.JobContext;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.AnimationHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.MessageEditTextView;

import java.util.ArrayList;
import java.util.List;

public class ChatViewHelper {
    private final String TAG = "TLChatView";
    public static final int ACTION_NONE = 0;
    public static final int ACTION_SHOW = 1;
    public static final int ACTION_HIDE = 2;
    public static final int ACTION_SLIDE = 3;
    public static final int ACTION_FADE = 4;
    public static final int ACTION_RESET = 5;
    private Context context;
    /**
     * Handle of the last status job from handleMessages; each new submission replaces it, and
     * cancelPendingTask acts on it.
     */
    private JobContext<Void> pendingTask;
    private View rootView;
    /**
     * Package-visible so the animation listeners can read it; null means slide events go
     * unreported.
     */
    ChatViewCallback callback;

    public ChatViewHelper(Context context, View rootView) {
        this.pendingTask = null;
        this.rootView = null;
        this.callback = null;
        this.context = context;
        this.rootView = rootView;
    }

    /**
     * Appends each result sent by contact to the list: the sender must have the same uin and pid
     * as contact and a uin different from other's. Each appended result gets the contact instance
     * swapped in. type picks the handling and is the same for every result in one call, so the
     * status job is submitted only for type 123 with at least one matching result. A null contact
     * skips every result, and other must not be null once a result's uin matches.
     */
    public void handleMessages(Contact contact, Contact other, ArrayList<ContactResult> contactResults, int type) {
        boolean contianDisplay = false;
        List<String> messageNames = new ArrayList();
        List<String> successMsgNames = new ArrayList();
        LeleChatAdapter messageAdapter = this.getMessageAdapter();
        RecyclerView recyclerView = this.getRecyclerView();

        for(int i = 0; i < contactResults.size(); ++i) {
            ContactResult result = contactResults.get(i);
            Contact fromContact = result.getContact();
            if (fromContact != null && contact != null) {
                String sourceUin = fromContact.getUin();
                int sourceType = fromContact.getPid();
                if (sourceUin.compareTo(contact.getUin()) == 0 && sourceUin.compareTo(other.getUin()) != 0 && sourceType == contact.getPid()) {
                    result.setContact(contact);
                    int lastPos;
                    switch(type) {
                        case 124:
                            AppLog.log("TLChatView", "与用户" + sourceUin + "还不是好友");
                            contianDisplay = false;
                            // The count taken before adding equals the new row's index: with 4
                            // rows the message lands at 4 and the list scrolls to 4.
                            lastPos = messageAdapter.getItemCount();
                            messageAdapter.addMessage(result);
                            recyclerView.scrollToPosition(lastPos);
                            break;
                        case 123:
                            AppLog.log("TLChatView", "用户" + sourceUin + "接收到一条消息");
                            contianDisplay = true;
                            lastPos = messageAdapter.getItemCount();
                            messageAdapter.addMessage(result);
                            this.getRecyclerView().scrollToPosition(lastPos);
                            // Each non-blank token goes to the read-status list. Only tokens whose
                            // page is not 3 also get code 3 and go to the list that
                            // SendMessageTask stores as state 3.
                            String token = contactResults.get(i).getToken();
                            if (StringUtils.isNotBlank(token)) {
                                messageNames.add(token);
                                if (contactResults.get(i).getPage() != 3) {
                                    contactResults.get(i).setCode(3);
                                    successMsgNames.add(token);
                                }
                            }
                            break;
                        case 125:
                            contianDisplay = false;
                            AppLog.log("TLChatView", "与用户" + sourceUin + "聊天，更新自己的消息内容");
                            lastPos = messageAdapter.getItemCount();
                            // Scrolls only when upsertMessage returns false; a true result leaves
                            // the scroll position untouched.
                            if (!messageAdapter.upsertMessage(contactResults.get(i))) {
                                this.getRecyclerView().scrollToPosition(lastPos);
                            }
                        default:
                    }
                }
            }
        }

        // The status task is submitted only while the chat screen is resumed; otherwise the collected
        // tokens are dropped. The submitted job's handle is kept in pendingTask.
        if (WeldabexApp.getInstance().chatScreenResumed) {
            if (contianDisplay) {
                this.pendingTask = WeldabexApp.getInstance().getLeleManager().submit(new SendMessageTask(this, contact, messageNames, successMsgNames));
            }
        }
    }

    /**
     * Makes the field focusable before requesting focus, because requestFocus has no effect on a
     * view that cannot take focus.
     */
    public void showInput(MessageEditTextView editText) {
        editText.setVisibility(View.VISIBLE);
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }

    /**
     * Undoes showInput in reverse order and closes the soft keyboard bound to the field's window;
     * the field stays visible.
     */
    public void hideInput(MessageEditTextView editText, InputMethodManager imm) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Any typed text shows send and hides index; an empty field, such as "", shows index and hides
     * send.
     */
    public void updateSendButton(MessageEditTextView editText, ImageView index, Button send) {
        editText.setVisibility(View.VISIBLE);
        if (editText.getText().toString().length() > 0) {
            index.setVisibility(View.GONE);
            send.setVisibility(View.VISIBLE);
        } else {
            index.setVisibility(View.VISIBLE);
            send.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the layout, resets its tag to 0 and drops every child view, leaving it empty for the
     * next fill.
     */
    public void hideAndClearLayout(LinearLayout layout) {
        layout.setVisibility(View.GONE);
        layout.setTag(Integer.valueOf(0));
        layout.removeAllViews();
    }

    /**
     * Looks the tips view up in rootView on each call and fades it in over 500 ms; rootView must
     * contain that id.
     */
    public void showTips() {
        AlphaAnimation alphaAnim = AnimationHelper.getInstance().createAlphaAnimation(0.0F, 1.0F, 500L, true);
        RelativeLayout tipsLayout = (RelativeLayout)this.rootView.findViewById(R.id.relTips);
        tipsLayout.setVisibility(View.VISIBLE);
        tipsLayout.startAnimation(alphaAnim);
    }

    public void fadeOutTips(RelativeLayout relTips) {
        AlphaAnimation alphaAnim = AnimationHelper.getInstance().createAlphaAnimation(1.0F, 0.0F, 500L, true);
        // What happens to relTips once the 500 ms fade ends is left to FadeOutListener.
        alphaAnim.setAnimationListener(new FadeOutListener(this, relTips));
        relTips.startAnimation(alphaAnim);
    }

    /**
     * An absent or already cancelled job is left alone, and the field keeps its handle after
     * cancelling.
     */
    public void cancelPendingTask() {
        if (this.pendingTask != null && !this.pendingTask.isCancelled()) {
            this.pendingTask.cancel();
        }
    }

    /**
     * Starts the view 216 dp below its place and moves it up over 300 ms. onBeforeSlideIn runs
     * before the animation is set up, and the view is made visible after the start so it first
     * appears under the animation.
     */
    public void slideIn(View targetView) {
        targetView.clearAnimation();
        if(this.callback != null) {
            this.callback.onBeforeSlideIn(targetView);
        }

        int h = DensityUtil.dpToPx(this.context, 216.0F);
        AppLog.log("TLChatView", "h is --> " + h);
        TranslateAnimation translateAnimation = AnimationHelper.getInstance().createTranslateAnimation(0.0F, 0.0F, h, 0.0F);
        translateAnimation.setDuration(300L);
        translateAnimation.setAnimationListener(new ShowAnimationListener(this, targetView));
        targetView.setAnimation(translateAnimation);
        targetView.startAnimation(translateAnimation);
        targetView.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the view from its place to 216 dp below over 300 ms but never hides it; changing
     * visibility is left to onSlideOutEnd or the caller.
     */
    public void slideOut(View targetView) {
        targetView.clearAnimation();
        int h = DensityUtil.dpToPx(this.context, 216.0F);
        AppLog.log("TLChatView", "h is --> " + h);
        TranslateAnimation translateAnimation = AnimationHelper.getInstance().createTranslateAnimation(0.0F, 0.0F, 0.0F, h);
        translateAnimation.setDuration(300L);
        if(this.callback != null) {
            this.callback.onBeforeSlideOut(targetView);
        }

        translateAnimation.setAnimationListener(new HideAnimationListener(this, targetView));
        targetView.setAnimation(translateAnimation);
        targetView.startAnimation(translateAnimation);
    }

    public void setCallback(ChatViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Casts the constructor's context, so handleMessages throws ClassCastException if the helper
     * was built with any other Context.
     */
    private TLLeleChatActivity getChatActivity() {
        return (TLLeleChatActivity)this.context;
    }

    private LeleChatAdapter getMessageAdapter() {
        return this.getChatActivity().getMessageAdapter();
    }

    private RecyclerView getRecyclerView() {
        return this.getChatActivity().getRecyclerView();
    }

    public interface ChatViewCallback {
        void onBeforeSlideIn(View view);

        void onBeforeSlideOut(View view);

        void onSlideInStart(View view);

        void onSlideInEnd(View view);

        void onSlideOutStart(View view);

        void onSlideOutEnd(View view);
    }
}
