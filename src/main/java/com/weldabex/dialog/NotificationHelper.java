/*
 * Builds and posts the app's message and push notifications. All of them use NOTIFICATION_ID, so
 * each new one cancels and replaces the previous one, and all use the notification_item layout
 * with title, text, time and logo. Message notifications go through showNotification, which
 * chooses title and text from how many senders and messages are unread and opens WelcomeActivity
 * on tap. Push notifications open MainActivity with an article id. Counts come from the message
 * store, the unreadSenders map or PushQueue, which cancelNotification and clearNotifications
 * reset.
 */
package com.weldabex.dialog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.weldabex.WeldabexApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.data.Article;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.database.service.ContactService;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.lele.LeleLogic;
import com.weldabex.module.lele.UserAccountLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.LeleHistoryItem;
import com.weldabex.module.mysetting.WelcomeActivity;
import com.weldabex.module.push.PushModel;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.PushQueue;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StrangerUsersUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.text.ApiRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class NotificationHelper {

  protected static final String TAG = "FNotificationManager";
  public static final int NOTIFICATION_ID = 520;

  /**
   * Fetched on first use by ensureManager. clearNotifications checks it for null instead of
   * calling ensureManager, so it cancels nothing before the first notification.
   */
  private static NotificationManager notificationManager = null;

  /**
   * Uins recorded while the message store reports no unread conversations. Its size is then used
   * as the sender count.
   */
  private static HashMap<String, Integer> unreadSenders = new HashMap<String, Integer>();

  private static void ensureManager() {
    if (notificationManager == null) {
      Context context = WeldabexApp.getInstance().getApplicationContext();
      notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
  }

  public static void showNotification(Context cxt, String sender, int senderCount, int msgCount,
      String text, long time, Contact contact) {
    ensureManager();

    String tickerText =
        String.format(ResourcesUtil.getString2(cxt, R.string.notification_tickerText), sender);

    Notification n = new Notification();
    n.icon = R.drawable.app_icon;// 图标
    n.tickerText = tickerText;// 提示标题，也是显示在窗口上方
    n.when = time;// 通知显示的时间

    // FLAG_AUTO_CANCEL removes the notification when the user taps it.
    n.flags = Notification.FLAG_AUTO_CANCEL;

    SoundManager soundManager = SoundManager.getInstance(cxt);
    soundManager.applyRingerMode(n);

    n.number = msgCount;

    String title = sender;
    // The title defaults to the sender and the text to the message, and the branches below
    // override them in order. Several senders show the app name and a sender/message summary. One
    // sender with several messages shows a count. A single message with text gets a formatted
    // title. Otherwise a count is shown. For example, senderCount 3 and msgCount 7 give the app
    // name and tips_1 formatted with 3 and 7.
    String ticker = text;
    // 根据发送信息数显示
    if (senderCount > 1) {
      title = ResourcesUtil.getString2(cxt, R.string.app_name);
      ticker =
          String.format(ResourcesUtil.getString2(cxt, R.string.notification_context_tips_1),
              senderCount, msgCount);
    } else if (msgCount > 1) {
      ticker =
          String.format(ResourcesUtil.getString2(cxt, R.string.notification_context_tips),
              msgCount);
    } else if (StringUtils.isNotBlank(text)) {
      title =
          String.format(ResourcesUtil.getString2(cxt, R.string.notification_title_tips), sender,
              msgCount);
    } else {
      title = sender;
      ticker =
          String.format(ResourcesUtil.getString2(cxt, R.string.notification_context_tips),
              msgCount);
    }
    // 取头像，仅单个发送者时
    Bitmap icon = null;
    // The avatar is looked up only for a single sender with a known contact. A contact without a
    // profile uses 0 as the custom face value in the URL.
    if (senderCount <= 1 && contact != null) {
      String headUrls =
          ApiRequests.avatarUrl(contact.getUin(), contact.getProfile() != null ? contact
              .getProfile().getCustomFace() : 0);
      // Only an avatar already in the image loader's disk cache is decoded now.
      File path = ImageLoader.getInstance().getDiskCache().get(headUrls);

      if (path != null) {
        try {
          icon = BitmapFactory.decodeFile(path.toString());
        } catch (OutOfMemoryError e) {
          AppLog.log(TAG, "头像转换失败");
          e.printStackTrace();
        } catch (Exception e) {
          AppLog.log(TAG, "头像转换失败");
          e.printStackTrace();
        }

      } else {
        // 请求网络，下载头像
        DisplayImageOptions options =
            new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_lele_portrait)
                .showImageForEmptyUri(R.drawable.default_lele_portrait)
                .showImageOnFail(R.drawable.default_lele_portrait)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Without a cached file, the avatar is fetched with a null listener. This notification
        // keeps the app icon, and a later call can find the file in the disk cache.
        ImageLoader.getInstance().loadImage(headUrls, options, null);
      }
    }

    //自定义notification
    RemoteViews rv = new RemoteViews(cxt.getPackageName(), R.layout.notification_item);
    rv.setTextViewText(R.id.tvTitle, title);
    rv.setTextViewText(R.id.tvProcess, ticker);
    rv.setTextViewText(R.id.tvTime, DateUtil.formatTimeOrDate(time));
    if (icon != null) {
      rv.setImageViewBitmap(R.id.ivLogo, icon);
    } else {
      rv.setImageViewResource(R.id.ivLogo, R.drawable.app_icon);
    }
    n.contentView = rv;

    // 点击后跳转
    int open_type = senderCount > 1 ? 2 : 1;
    // open_type is 2 for several senders and 1 otherwise. WelcomeActivity receives it along with
    // the contact and a click flag.
    Intent push = new Intent(cxt, WelcomeActivity.class);
    push.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    push.putExtra("push_notif_click", true);
    push.putExtra("push_notif_open_type", open_type);
    push.putExtra("ContactModel", contact);
    // FLAG_UPDATE_CURRENT with the fixed request code replaces the extras of an earlier matching
    // pending intent, so a tap carries this call's contact. FLAG_IMMUTABLE stops the sender from
    // changing the intent.
    n.contentIntent = PendingIntent.getActivity(cxt, NOTIFICATION_ID, push, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    
    notificationManager.cancel(NOTIFICATION_ID);// 删除同一ID的通知

    notificationManager.notify(NOTIFICATION_ID, n);

  }

  /**
   * 清空指定用户的通知
   * 
   */
  public static void cancelNotification(String uin) {
    ensureManager();
    // 清除通知时将push记录清除
    PushQueue.clearPushTasks();
    // The single shared id is cancelled whichever uin is given. Only the unreadSenders entry is
    // per user.
    notificationManager.cancel(NOTIFICATION_ID);
    unreadSenders.remove(uin);
  }

  /**
   * 清空通知
   * 
   */
  public static void clearNotifications() {
    PushQueue.clearPushTasks();
    if (null != notificationManager)
      notificationManager.cancelAll();
    unreadSenders.clear();
  }

  /**
   * 显示通知
   * 
   * @param list
   */
  public static void showNotificationForList(ArrayList<ContactResult> list) {
    // Only the first message of the list drives the notification. A null or empty list shows
    // nothing.
    if (list != null && list.size() > 0) {
      ContactResult chatInfo = list.get(0);
      showNotificationForMessage(chatInfo);
    }
  }

  /**
   * 收到新消息时通知
   * 
   * @param message
   */
  private static void showNotificationForMessage(ContactResult message) {
    // A notification is raised only when isSuccess() is false and canReceiveMessage returns false
    // for the message. In every other case this method does nothing.
    if (!message.isSuccess()) {
      Context context = WeldabexApp.getInstance().getApplicationContext();

      if (!UserAccountLogic.canReceiveMessage(message)) {
        String preview =
            LeleLogic.getMessagePreview(context, message.getPage(), message.getDetail());

        String uin = message.getContact().getUin();
        int pid = message.getContact().getPid();
        String hostKey = ServerKeyUtil.getHostKey();
        Contact contact = null;
        if (UserAccountLogic.isLeleAccountId(uin)) {
          // 乐乐账号要特殊处理
          contact = UserAccountLogic.createLeleAccount();
        } else {
          contact = ContactService.getInstance().getContactModelByKey(uin, hostKey, pid);
        }
        // If there is no stored or special contact, the one carried by the message is used, so
        // name resolution below always has a contact.
        if (contact == null) {
          contact = message.getContact();
        }
        String displayName = UserHelper.resolveNickName(contact.getUin(), contact.getDisplayName());

        long time = message.getTimestamp();
        // A positive unread-conversation count from the store is used as is. At zero or below, the
        // uin is recorded in unreadSenders and the map size is used, so a first message from a new
        // sender gives 1.
        int senderCount = ChatMessageManager.getInstance().getUnreadConversationCount();
        if (senderCount <= 0) {
          // 没有未读会话时，按本地记录的发送者计数
          if (null == unreadSenders) {
            unreadSenders = new HashMap<String, Integer>();
          }
          if (unreadSenders.get(uin) == null) {
            unreadSenders.put(uin, 0);
          }
          senderCount = unreadSenders.size();
        }

        int msgCount = 0;
        // With one sender, the count is that conversation's unread count. With several, it is the
        // total across all conversations.
        if (senderCount <= 1) {
          LeleHistoryItem historyItem =
              ChatMessageManager.getInstance().getConversation(uin, pid);
          if (historyItem != null) {
            msgCount = historyItem.getUnreadCount();
          }
        } else {
          // 当senderCount>1时，取汇总的未读消息
          msgCount = ChatMessageManager.getInstance().getTotalUnreadCount();
        }
        // Clamped to at least 1, so the text counts the message that triggered it even when the
        // store reports none.
        if (msgCount <= 0) {
          msgCount = 1;
        }
        showNotification(context, displayName, senderCount, msgCount, preview, time, contact);
      }
    }
  }

  /**
   * 请求会话列表未读消息通知
   * 
   * @param message
   */
  public static void showUnreadNotification(ContactResult message) {
    if (message != null) {
      String uin = message.getContact().getUin();
      int pid = message.getContact().getPid();
      String hostKey = ServerKeyUtil.getHostKey();
      // A pid of 0 is looked up as pid 1.
      if (pid == 0) {
        pid = 1;
      }
      Context context = WeldabexApp.getInstance().getApplicationContext();
      // Only senders that StrangerUsersUtils reports as friends get this notification.
      if (StrangerUsersUtils.getInstance().isFriend(uin)) {
        Contact contact = null;
        if (UserAccountLogic.isLeleAccountId(uin)) {
          contact = UserAccountLogic.createLeleAccount();
        } else {
          contact = ContactService.getInstance().getContactModelByKey(uin, hostKey, pid);
        }
        String displayName = contact == null ? ""
            : UserHelper.resolveNickName(contact.getUin(), contact.getDisplayName());
        Contact mcontact = contact == null ? message.getContact() : contact;
        // When lookup gives no name, or only the uin, the message's own display name is used, then
        // the uin. A missing contact with an empty message name therefore titles the notification
        // with the uin.
        if (StringUtils.isNullOrEmpty(displayName) || displayName.equals(message.getContact().getUin())) {
          displayName = message.getContact().getDisplayName();
          if (StringUtils.isNullOrEmpty(displayName)) {
            displayName = uin;
          }
        }
        long time = message.getTimestamp();

        // 从PushQueue获取
        int senderCount;
        int msgCount;
        // Each call adds one to this user's PushQueue count before totals are read, so a user's
        // first push shows 1 and the second shows 2.
        int tUserMsgCount = PushQueue.getInstance().getPushUserMsgCount(uin) + 1;
        PushQueue.getInstance().addPushUser(uin, tUserMsgCount);
        int readUserNum = PushQueue.getInstance().getPushUserCount();
        senderCount = readUserNum;
        // With several users, msgCount is PushQueue's combined count. The text passed on is empty,
        // so showNotification uses its branches for messages without text.
        if (senderCount > 1) {
          msgCount = PushQueue.getInstance().getPushMoreUserMsgCounts(uin);
        } else {
          msgCount = tUserMsgCount;
        }
        showNotification(context, displayName, senderCount, msgCount, "", time, mcontact);
      }
    }
  }

  /**
   * 收到推播通知
   * 
   * @param push
   */
  public static void showPushNotification(PushModel push) {
    ensureManager();
    Context cxt = WeldabexApp.getInstance().getApplicationContext();

    Notification n = new Notification();
    n.icon = R.drawable.app_icon;// 图标
    n.tickerText = push.getText();// 提示标题，也是显示在窗口上方
    n.when = push.getCtime();// 通知显示的时间

    n.flags = Notification.FLAG_AUTO_CANCEL;

    SoundManager soundManager = SoundManager.getInstance(cxt);
    soundManager.applyRingerMode(n);

    RemoteViews rv = new RemoteViews(cxt.getPackageName(), R.layout.notification_item);
    // The push title is a fixed string and the logo is the app icon, unlike message notifications,
    // which use the sender and avatar.
    rv.setTextViewText(R.id.tvTitle, "乐滔");
    rv.setTextViewText(R.id.tvProcess, push.getText());
    rv.setTextViewText(R.id.tvTime, DateUtil.formatTimeOrDate(push.getCtime()));
    rv.setImageViewResource(R.id.ivLogo, R.drawable.app_icon);
    n.contentView = rv;

    // 点击后跳转
    Intent intent = new Intent(cxt, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("push_comment_click", true);
    intent.putExtra("time_add", push.getCtime());
    // Only the thread id from the push is copied into the Article handed to MainActivity.
    Article article = new Article();
    article.articleId = push.getTid();
    intent.putExtra("news", article);
    intent.putExtra("share_type", 3);
    // Uses the same request code as message notifications, so this pending intent replaces theirs.
    // The NOTIFICATION_ID below likewise replaces any message notification on screen.
    n.contentIntent = PendingIntent.getActivity(cxt, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    
    notificationManager.cancel(NOTIFICATION_ID);// 删除同一ID的通知

    notificationManager.notify(NOTIFICATION_ID, n);
  }
}
