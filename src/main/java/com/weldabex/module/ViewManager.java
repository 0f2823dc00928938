/*
 * Keeps one process-wide stack of live activities, with the oldest at index 0 and the current
 * screen on top, and offers lookups and bulk finish operations over it, plus helpers that start
 * activities with slide animations. Entries enter only through push. They leave through
 * removeActivity, finishActivity, finishTopActivity or finishAll. The bulk methods walk from the
 * top down, so removing entry i shifts only the entries above it and the loop index stays valid.
 * Several bulk methods also tear down room state when they finish a RoomActivity. The start
 * helpers never touch the stack.
 */
package com.weldabex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weldabex.WeldabexApp;
import com.weldabex.module.activities.TLPublicTheHallActivity;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.mysetting.WelcomeActivity;
import com.weldabex.module.room.RoomActivity;
import com.weldabex.module.room.RoomEventHandler2;
import com.weldabex.module.room.RoomManager;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;

import java.util.Stack;

/**
 * 类描述：Activity后进先出管理器
 */
public final class ViewManager {
    public static final String TAG = "ViewManager";
    /**
     * Sentinel for the flag parameter of startActivityOfClass and startActivityOfClassAndFinish:
     * when the flag equals it, the Intent is sent with no added flags.
     */
    public static final int NO_FLAG = -1;

    // 仅提供一个实例
    private static ViewManager instance = null;

    /**
     * Index 0 is the first activity pushed and the last index is the newest. Stack extends Vector,
     * so indexed get and remove work alongside push and pop.
     */
    private Stack<Activity> activities = null;

    public ViewManager() {
        activities = new Stack<Activity>();
    }

    /**
     * Creates the instance lazily on first call. The constructor is public, so any other instance
     * made with it has its own separate stack.
     */
    public static ViewManager getInstance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    /**
     * <p>
     * 方法描述：取的当前后退山栈有多少个activity
     */
    public int getActivityCount() {
        return activities.size();
    }

    /**
     * <p>
     * 方法描述：获取不包含{@link WelcomeActivity}的个数
     */
    public int getNonWelcomeCount() {
        // Starts from the full size and subtracts one per WelcomeActivity entry, e.g. a stack of
        // Welcome, Main, Chat gives 3 - 1 = 2.
        int count = 0;
        if (activities != null) {
            count = activities.size();
            for (int i = count - 1; i >= 0; --i) {
                if (activities.get(i) instanceof WelcomeActivity) {
                    --count;
                }
            }
        }
        return count;
    }

    /**
     * <p>
     * 方法描述：根据位置获取activity
     *
     * @param position
     */
    public Activity getActivity(final int position) {
        Activity activity = null;
        if (activities != null) {
            int size = activities.size();
            // Any position outside 0..size-1, negative ones included, yields null rather than an
            // exception.
            if (position >= 0 && position < size) {
                activity = activities.get(position);
            }
        }
        return activity;
    }

    /**
     * <p>
     * 方法描述：获取第一个activity
     *
     * @return 第一个activity如果Activity为空返回null
     */
    public Activity getFirstActivity() {
        Activity activity = null;
        if (null != activities && !activities.isEmpty()) {
            activity = getActivity(0);
        }
        return activity;
    }

    /**
     * <p>
     * 方法描述：取得当前的ACTIVITY
     */
    public Activity getTopActivity() {
        Activity activity = null;
        if (null != activities && !activities.isEmpty()) {
            // The top of the stack is the last index, size - 1.
            activity = getActivity(activities.size() - 1);

        }
        return activity;
    }

    /**
     * <p>
     * 方法描述：取得当前的非模态的ACTIVITY
     */
    public Activity getTopNonDialogActivity() {
        Activity activity = null;
        if (null != activities && !activities.isEmpty()) {
            // Walks from the top down and stops at the first entry that is not a
            // ShowDialogActivity.
            int i = activities.size() - 1;
            for (; i >= 0; --i) {
                activity = activities.get(i);
                if (!(activity instanceof ShowDialogActivity)) {
                    break;
                }
                // Cleared on each dialog entry, so when every entry is a dialog the loop ends and
                // null is returned.
                activity = null;
            }

        }
        return activity;
    }

    /**
     * 结束除主界面以外的所有Activity
     */
    public void finishAllExceptMain() {
        // Only calls finish: the entries stay in the stack here, unlike with finishActivity, and
        // MainActivity entries are left untouched.
        for (int i = 0; i < activities.size(); i++) {
            if (!(activities.get(i) instanceof MainActivity)) {
                activities.get(i).finish();
            }
        }
    }

    /**
     * <p>
     * 方法描述：往管理队列中加入Activity
     *
     * @param activity
     */
    public void push(Activity activity) {
        // Null is ignored, but duplicates are not checked, so pushing the same activity twice
        // gives two entries.
        if (activity != null) {
            activities.push(activity);
        }
    }

    /**
     * <p>
     * 方法描述：结束栈顶的Activity
     */
    public void finishTopActivity() {
        if (!activities.isEmpty()) {
            // Popped before finishing, so the stack drops the entry whether or not it is null.
            Activity act = activities.pop();
            if (null != act) {
                act.finish();
                // Dialog-style activities close without a transition. Every other activity slides
                // out to the right with no enter animation for the screen underneath.
                if (!(act instanceof ShowDialogActivity)) {
                    act.overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
                }
            }
        }
    }

    /**
     * 方法描述：根据指定参数结束activity
     *
     * @param activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            AppLog.log(TAG, "pop");
            // The activity is removed from the stack first, so it is no longer listed by the time
            // finish runs. The same exit animation rule as finishTopActivity follows.
            removeActivity(activity);
            activity.finish();
            if (!(activity instanceof ShowDialogActivity)) {
                activity.overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
            }
        }
    }

    /**
     * 方法描述：从界面控制栈移除
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activity == null) {
            AppLog.log(TAG, "popWithoutFinish activity null~");
        } else {
            // Stack.remove(Object) drops only the lowest-index entry equal to the activity. A
            // duplicate pushed twice keeps its other entry.
            activities.remove(activity);
        }
    }

    /**
     * <p>
     * 方法描述：关闭全部Activity
     */
    public synchronized void finishAll() {
        if (activities != null) {
            for (int i = 0; i < activities.size(); i++) {
                // Every entry is finished first and the stack is then cleared in one step, instead
                // of removing entries during the loop.
                activities.get(i).finish();
            }
            activities.clear();
        }
    }

    /**
     * 关闭所有比指定页面级别高的页面\n <p>
     * 方法描述：关闭所有比传入的Activity高级别的Activity
     *
     * @param act
     */
    public synchronized void finishAllAbove(Activity act) {
        if (activities != null) {
            // Goes from the top down to index 1 and stops when it reaches act, so index 0 is never
            // finished, even if act is null or absent. Example: with Main, Hall, Room, Chat and
            // act = Hall, Chat and then Room are finished.
            for (int i = activities.size() - 1; i > 0; i--) {
                Activity activity = activities.get(i);
                AppLog.log(TAG, "activity:" + activity.getClass().getName());
                if (act != null && act.equals(activity)) {
                    break;
                }
                // finishActivity removes entry i. Only the entries above it shift, so the next
                // index, i - 1, still points at the right entry.
                finishActivity(activities.get(i));
            }
        }
    }

    /**
     * <p>
     * 方法描述：关闭所有Activity，除去主界面
     */
    public synchronized void finishAllExceptMainAndCleanRoom() {
        if (activities != null) {
            // Every entry except MainActivity instances is removed and finished, from the top
            // down.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (!(activity instanceof MainActivity)) {

                    if (activity instanceof RoomActivity) {
                        removeActivity(activity);
                        activity.finish();

                        // For a room, its event listeners are cleared and the audio play listener
                        // is deleted after it finishes.
                        RoomEventHandler2.clearEventListener();
                        // 资源清空
                        TLChatServerBinder.deleteAudioPlayListener();
                    } else {
                        removeActivity(activity);
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * <p>
     * 方法描述：将大厅上面的所有activity关闭
     */
    public synchronized void finishUntilHall() {
        // Finishes entries from the top down and stops at the hall, which stays. If no hall is
        // found, every entry is finished.
        if (activities != null) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if ((activity instanceof TLPublicTheHallActivity)) {
                    break;
                }
                // Leaving a room clears the app's history and name lists and sends a room logout
                // only while logged in. It then clears the event listeners and shuts down the chat
                // binder before the activity is removed and finished.
                if (activity instanceof RoomActivity) {
                    WeldabexApp.getInstance().historyList.clear();
                    WeldabexApp.getInstance().nameList.clear();
                    if (RoomEventHandler2.loggedIn) {
                        RoomManager.getInstance().sendLogoutRoom();
                    }

                    RoomEventHandler2.clearEventListener();
                    // 释放资源
                    TLChatServerBinder.ShutDown();
                    removeActivity(activity);
                    activity.finish();
                } else {
                    removeActivity(activity);
                    activity.finish();
                }
            }
        }
    }

    /**
     * <p>
     * 方法描述：关闭所有重复的聊天页面,保留最上面的一个
     */
    public synchronized void finishDuplicateChats() {
        if (activities != null) {
            // Counts chat screens seen from the top. The first one (count 0) is kept and each
            // later one is finished. Example: Main, ChatA, Profile, ChatB finishes only ChatA.
            int chatCount = 0;
            for (int i = activities.size() - 1; i >= 0; --i) {
                if (activities.get(i) instanceof TLLeleChatActivity) {
                    if (chatCount != 0) {
                        finishActivity(activities.get(i));
                    }
                    ++chatCount;
                }
            }
        }
    }

    /**
     * <p>
     * 方法描述：关闭所有Activity，除去供传入的Activity
     *
     * @param activity
     */
    public synchronized void finishAllExcept(Activity activity) {
        if (activities != null) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity temp = activities.get(i);
                // A null argument matches nothing, so every entry including index 0 is finished.
                // Otherwise only entries equal to the argument survive.
                if (activity == null || !activity.equals(temp)) {
                    finishActivity(activities.get(i));
                }
            }
        }
    }

    public synchronized void finishAllExceptChatAndRoom() {
        if (activities != null) {
            // Finishes from the top down until the first chat or room screen, which stays along
            // with everything below it. Index 0 is never finished.
            for (int i = activities.size() - 1; i > 0; i--) {
                Activity activity = activities.get(i);
                AppLog.log(TAG, "activity:" + activity.getClass().getName());

                if (activity instanceof TLLeleChatActivity || activity instanceof RoomActivity) {
                    break;
                }
                finishActivity(activities.get(i));

            }
        }
    }

    /**
     * <p>
     * 方法描述：根据类名查找acitivity
     *
     * @param className
     */
    public synchronized Activity findActivityByName(String className) {
        if (activities != null) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                AppLog.log(TAG, "activity:" + activity.getClass().getName());
                // Compares the fully qualified class name and returns the topmost match. A blank
                // name returns null only after walking, and logging, the whole stack.
                if (StringUtils.isNotBlank(className) && className.equals(activity.getClass().getName())) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * <p>
     * 方法描述：使用默认动画启动Intent对应的Activity
     *
     * @param fromActivity
     * @param intent
     * @param finish
     */
    public void startActivity(ParentActivity fromActivity, Intent intent, boolean finish) {
        // Defaults to sliding the new screen in from the right while the old one stays still.
        startActivityWithAnim(fromActivity, intent, finish, R.anim.in_from_right, R.anim.no_anim);
    }

    public void startActivityWithAnim(ParentActivity fromActivity, Intent intent, boolean finish, int inAnim, int outAnim) {
        if (null != intent && null != fromActivity) {
            // With REORDER_TO_FRONT, an existing instance of the target activity in the task is
            // brought to the front instead of a new one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            fromActivity.startActivity(intent);
            // overridePendingTransition applies to the transition just started, so it must follow
            // startActivity and come before finish.
            fromActivity.overridePendingTransition(inAnim, outAnim);
            if (finish) {
                fromActivity.finish();
            }
        } else {
            AppLog.log(TAG, "activity to start is null~");
        }
    }

    public void startActivityForResult(ParentActivity fromActivity, Intent intent, boolean finish, int requestCode) {
        startActivityForResultWithAnim(fromActivity, intent, finish, requestCode, R.anim.in_from_right, R.anim.no_anim);
    }

    public void startActivityForResultWithAnim(ParentActivity fromActivity, Intent intent, boolean finish, int requestCode,
            int inAnim, int outAnim) {
        if (null != intent && null != fromActivity) {
            // Same flow as startActivityWithAnim, but results come back to fromActivity under
            // requestCode.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            fromActivity.startActivityForResult(intent, requestCode);
            fromActivity.overridePendingTransition(inAnim, outAnim);
            if (finish) {
                fromActivity.finish();
            }
        } else {
            AppLog.log(TAG, "activity to start is null~");
        }
    }

    /**
     * <p>
     * 方法描述：启动一个执行activityOfClass指定的Acitivy
     *
     * @param fromActivity 从此Activity启动
     * @param activityOfClass 此Class对应的Activity
     * @param flag Intent的flag，{@link #NO_FLAG}表示不添加
     */
    public void startActivityOfClass(Context fromActivity, Class<?> activityOfClass, int flag) {

        // fromActivity must actually be an Activity, because it is cast to one for the transition
        // after the start.
        Intent intent = new Intent(fromActivity, activityOfClass);
        if (NO_FLAG != flag) {
            intent.addFlags(flag);
        }
        fromActivity.startActivity(intent);
        ((Activity) fromActivity).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
    }

    /**
     * <p>
     * 方法描述：启动acitivity并结束当前Activity
     *
     * @param fromActivity 从哪里启动
     * @param activityOfClass 目标activity
     * @param finish 是否结束当前
     * @param flag Intent的flag，{@link #NO_FLAG}表示不添加
     */
    public void startActivityOfClassAndFinish(Activity fromActivity, Class<?> activityOfClass, boolean finish, int flag) {

        // The source is finished only after the new activity has been started and the transition
        // set.
        startActivityOfClass(fromActivity, activityOfClass, flag);
        if (finish) {
            fromActivity.finish();
        }
    }
}
