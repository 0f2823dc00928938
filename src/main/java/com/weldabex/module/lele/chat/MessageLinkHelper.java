/*
 * Turns chat text into a SpannableStringBuilder with clickable spans for emails, anchors, URLs,
 * phone numbers and VG tags, plus image spans for emoji codes. The first pass over a text runs
 * findLinks and, optionally, addEmojiSpans, recording every match in a LinkScanResult cached under
 * the full text. Later passes rebuild the spans from that cache instead of matching again. A tap
 * goes through SpanClickHandler into matchLinkType and handleLinkClick, which opens an
 * ActionSheet; its LinkActionListener then sends the chosen button to the web, mail, dial, contact
 * or clipboard action. All state is static and lives until clearCaches.
 */
package com.weldabex.module.lele.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.R;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.module.activities.SendValidationMessagesActivity;
import com.weldabex.module.emoface.FaceTextUtil;
import com.weldabex.module.gift.GiftActivity;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ImageUtils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.texts.TLTextClickableSpan;
import com.weldabex.widget.ActionSheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageLinkHelper {
    public static final String TAG = "TLFindingMsgLinksLogic";
    public static final int TYPE_URL = 0;
    public static final int TYPE_HTML_LINK = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_PHONE = 3;
    public static final int TYPE_WEBVIEW = 4;
    public static final int TYPE_VGLINK = 5;
    public static final int TYPE_ADD_CONTACT = 6;
    /**
     * findLinks scans these in order: email, HTML anchor, URL, VG tag, phone. Matches from
     * different patterns may overlap, and each gets its own span.
     */
    private static final String[] LINK_PATTERNS = new String[]{"([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})", "<a\\s(\\s*\\w*?='.+?')*(\\s*href='.+?')(\\s*\\w*?='.+?')*\\s*>[\\s\\S]*?</a>", "\\b(((h|H)ttps?)://)?([www.]|[WWW.])?([a-zA-Z0-9\\-.]{0,61}?[a-zA-Z0-9]\\.)+([a-zA-Z]{2,6})+(?:(?:/[a-zA-Z0-9\\-._?,'+\\&%$=~*!():@\\\\]*)+)?", "(\\<_vglinkx\\>[\\s\\S\\w*]*?\\<\\/_vglinkx\\>)+?", "\\b(0[0-9]{2,3}\\-)?([0-9]{7,11})\\b"};
    private static ActionSheet actionSheet = null;
    /**
     * Keyed by the full message text; it grows by one entry per distinct text until clearCaches.
     */
    private static LinkedHashMap<String, MessageLinkHelper.LinkScanResult> linkCache = new LinkedHashMap();
    /**
     * Scaled emoji bitmaps keyed by resource id and shared by all messages. The size used the
     * first time an id is decoded is kept for every later size.
     */
    private static final LinkedHashMap<Integer, Bitmap> emojiBitmapCache = new LinkedHashMap();
    /**
     * Every bitmap handed to an ImageSpan, each added once.
     */
    private static final Vector<Bitmap> cachedBitmaps = new Vector();

    /**
     * Returns null for null or empty text. On a cache miss it scans the text and spans every link
     * whatever openLink is. On a hit, openLink and startWithNumber decide which cached matches get
     * spans.
     */
    public static SpannableStringBuilder linkify(Context context, TextView textView, CharSequence sequence, boolean openLink, boolean startWithNumber) {
        Object builder = null;
        if (StringUtils.isNotEmpty(sequence)) {
            builder = new SpannableStringBuilder(sequence);
            int faceSize = FaceTextUtil.largeSize;
            if (linkCache == null || linkCache.get(sequence.toString()) == null) {
                builder = buildEmojiLinks(context, faceSize, sequence, (SpannableStringBuilder) builder, startWithNumber);
            } else {
                applyCachedLinks(context, sequence.toString(), (SpannableStringBuilder) builder, openLink, startWithNumber);
            }
        }

        return (SpannableStringBuilder) builder;
    }

    //将链接和表情图片自动转换成跳转。。
    //预处理链接转换
    public static void prepareLinks(Context context, CharSequence sequence, boolean startWithNumber) {
        // Fills linkCache so a later linkify for the same text takes the cached path; the spans
        // built here are discarded.
        if (StringUtils.isNotEmpty(sequence)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
            int faceSize = FaceTextUtil.largeSize;
            if (linkCache == null || linkCache.get(sequence.toString()) == null) {//如果缓存中没找到
                buildEmojiLinks(context, faceSize, sequence, builder, startWithNumber);
            }
        }
    }

    //从缓存中转换链接
    private static void applyCachedLinks(Context context, String text, SpannableStringBuilder builder, final boolean openLink, boolean startWithEmoji) {
        // linkify calls this only after a cache hit, so result is not null here.
        MessageLinkHelper.LinkScanResult result = linkCache.get(text);
        if (result.scanned) {
            Iterator<LinkMatch> iterator = result.matches.iterator();

            while (iterator.hasNext()) {
                MessageLinkHelper.LinkMatch match = (MessageLinkHelper.LinkMatch) iterator.next();
                int start = match.start;
                int end = match.end;
                if (match.isTextLink) {
                    if (openLink) {
                        String matchedText = match.matchedText;
                        // Nothing in this class sets hasReplacement, so matches from findLinks
                        // take the addClickableSpan branch.
                        if (match.hasReplacement) {
                            addReplacingSpan(context, matchedText, match.displayText.toString(), match.replaceText.toString(), builder, start, end);
                        } else {
                            addClickableSpan(context, matchedText, builder, start, end);
                        }
                    }
                } else if (startWithEmoji) {
                    // Reuses the bitmap stored in the match, so no emoji is decoded or scaled on
                    // the cached path.
                    Bitmap bitmap = match.bitmap;
                    builder.setSpan(new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!cachedBitmaps.contains(bitmap)) {
                        cachedBitmaps.add(bitmap);
                    }
                }
            }

        }
    }

    /**
     * Adds an image span for each [..] code that FaceTextUtil knows. Unknown codes (resource id 0)
     * are skipped. Matching is case-insensitive, and the result is also stored in
     * linkCache.
     */
    public static void addEmojiSpans(Context context, MessageLinkHelper.LinkScanResult result, CharSequence sequence, SpannableStringBuilder stringBuilder, int iconSize) {
        Pattern pattern = Pattern.compile("\\[.+?\\]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(sequence);
        int offset = 0;

        while (matcher.find()) {
            result.scanned = true;
            String group = matcher.group();
            // The code is located with indexOf from offset rather than matcher.start(). For
            // "[a][a]" the first code spans 0..3 and sets offset to 2, so the second search finds
            // 3 and spans 3..6.
            int start = sequence.toString().indexOf(group, offset);
            int end = start + group.length();
            offset = end - 1;
            int resID = FaceTextUtil.getResourceId(group);
            if (resID != 0) {
                MessageLinkHelper.LinkMatch match = new MessageLinkHelper.LinkMatch();
                match.isTextLink = false;
                match.matchedText = group;
                match.start = start;
                match.end = end;
                Bitmap bitmap = emojiBitmapCache.get(Integer.valueOf(resID));
                if (bitmap == null) {
                    Bitmap icon = ImageUtils.readBitmapFromRes(context, resID);
                    bitmap = ImageUtils.scaleBitmap(icon, iconSize, iconSize);
                    emojiBitmapCache.put(Integer.valueOf(resID), bitmap);
                }

                ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM);
                // start is below 0 only if indexOf finds nothing; then the span is skipped but the
                // match is still recorded.
                if (start >= 0) {
                    stringBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (!cachedBitmaps.contains(bitmap)) {
                    cachedBitmaps.add(bitmap);
                }

                match.bitmap = bitmap;
                result.matches.add(match);
            }
        }
        linkCache.put(sequence.toString(), result);//缓存scan结果
    }

    /**
     * Runs link matching before emoji matching, into one result and one builder. The result is
     * cached even when nothing is found, so a later call for that text takes the cached path.
     */
    private static SpannableStringBuilder buildEmojiLinks(Context context, int size, CharSequence sequence, SpannableStringBuilder builder, boolean startWithEmoji) {
        MessageLinkHelper.LinkScanResult result = new MessageLinkHelper.LinkScanResult();
        String text = sequence.toString();
        findLinks(context, result, builder, text);
        if (startWithEmoji) {
            addEmojiSpans(context, result, sequence, builder, size);//添加Emojispans
        }

        linkCache.put(text, result);
        return builder;
    }

    /**
     * Each match is placed at the range the matcher reports for it, so
     * repeated identical text maps to successive occurrences. For example, "a.com a.com" gives
     * 0..5 and then 6..11. Every match gets a clickable span at once.
     */
    private static void findLinks(Context context, MessageLinkHelper.LinkScanResult result, SpannableStringBuilder stringBuilder, String textToScan) {
        result.scanned = true;
        String[] patterns = LINK_PATTERNS;
        String[] patternArray = patterns;
        int count = patterns.length;

        for (int index = 0; index < count; ++index) {
            String pattern = patternArray[index];
            // The patterns are compiled again on every call.
            Pattern linksPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = linksPattern.matcher(textToScan);
            int offset = 0;

            while (matcher.find()) {
                String textToLink = matcher.group();
                int start = matcher.start();
                offset = start + textToLink.length();
                MessageLinkHelper.LinkMatch match = new MessageLinkHelper.LinkMatch();
                match.isTextLink = true;
                match.matchedText = textToLink;
                match.start = start;
                match.end = offset;
                match.pattern = linksPattern;
                result.matches.add(match);
                addClickableSpan(context, textToLink, stringBuilder, start, offset);//添加链接
            }
        }

        linkCache.put(textToScan, result);//缓存结果
    }

    // Marks the range as a highlighted clickable link
    private static void addClickableSpan(Context context, String sourceText, SpannableStringBuilder sequence, int start, int end) {
        // Text typed at either edge does not extend the link. The span carries sourceText, which
        // SpanClickHandler classifies on click.
        int highlightColor = ResourcesUtil.getColor2(context, R.color.spanColor);
        TLTextClickableSpan listener = new TLTextClickableSpan(sourceText, highlightColor, new SpanClickHandler(context));
        sequence.setSpan(listener, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Replaces the matched range with clickText, then shrinks the span end by the change in
     * length. A 10-character source at 5..15 replaced by 4 characters ends at 15 - 6 = 9. The span
     * carries replacement, and taps go to LinkViewBinder.
     */
    private static void addReplacingSpan(Context context, String sourceText, String replacement, String clickText, SpannableStringBuilder sequence, int start, int end) {
        sequence.replace(start, end, clickText);
        int replaceEnd = end - (sourceText.length() - clickText.length());
        int highlightColor = ResourcesUtil.getColor2(context, R.color.spanColor);
        TLTextClickableSpan listener = new TLTextClickableSpan(replacement, highlightColor, new LinkViewBinder(context));
        sequence.setSpan(listener, start, replaceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The sheet last opened by handleLinkClick or by the phone add-contact path; it is null after
     * dismissal or clearCaches.
     */
    public static ActionSheet getActionSheet() {
        return actionSheet;
    }

    static int matchLinkType(String sourceText, int patternFlag, boolean matchVGlink) {
        int type = -1;
        //"(\\<_vglinkx\\>[\\s\\S\\w*]*?\\<\\/_vglinkx\\>)+?" 为VG专用连接
        if (matchVGlink && Pattern.compile("(\\<_vglinkx\\>[\\s\\S\\w*]*?\\<\\/_vglinkx\\>)+?", patternFlag).matcher(sourceText).find()) {
            type = 5;
        } else if (Pattern.compile("([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})", patternFlag).matcher(sourceText).find()) {
            type = 2;
        } else if (Pattern.compile("<a\\s(\\s*\\w*?='.+?')*(\\s*href='.+?')(\\s*\\w*?='.+?')*\\s*>[\\s\\S]*?</a>", patternFlag).matcher(sourceText).find()) {
            type = 0;
        } else if (Pattern.compile("\\b(((h|H)ttps?)://)?([www.]|[WWW.])?([a-zA-Z0-9\\-.]{0,61}?[a-zA-Z0-9]\\.)+([a-zA-Z]{2,6})+(?:(?:/[a-zA-Z0-9\\-._?,'+\\&%$=~*!():@\\\\]*)+)?", patternFlag).matcher(sourceText).find()) {
            type = 1;
        } else if (Pattern.compile("\\b(0[0-9]{2,3}\\-)?([0-9]{7,11})\\b", patternFlag).matcher(sourceText).find()) {
            type = 3;
        }

        return type;
    }


    /**
     * Types 0 and 1 share the open-page sheet, type 2 offers email, and type 3 offers call, add
     * contact and copy; each sheet is kept in actionSheet. Type 4 opens the web view at once, and
     * -1 or any other value does nothing.
     */
    protected static void handleLinkClick(Context context, int type, String realLink) {
        switch(type) {
            case 0:
            case 1:
                actionSheet = CustomDialogManager.showActionSheet(context, String.format(ResourcesUtil.getString2(context, R.string.html_url_title), new Object[]{"<" + realLink + ">"}), ResourcesUtil.getString2(context, R.string.cancel), new MessageLinkHelper.LinkActionListener(0, realLink, context), ResourcesUtil.getString2(context, R.string.open_url));
                break;
            case 2:
                AppLog.log("TLFindingMsgLinksLogic", "EMAIL");
                actionSheet = CustomDialogManager.showActionSheet(context, String.format(ResourcesUtil.getString2(context, R.string.send_email_title), new Object[]{"<" + realLink + ">"}), ResourcesUtil.getString2(context, R.string.cancel), new MessageLinkHelper.LinkActionListener(2, realLink, context), ResourcesUtil.getString2(context, R.string.sure));
                break;
            case 3:
                AppLog.log("TLFindingMsgLinksLogic", "PHONE");
                actionSheet = CustomDialogManager.showActionSheet(context, realLink + ResourcesUtil.getString2(context, R.string.contact_title), ResourcesUtil.getString2(context, R.string.cancel), new MessageLinkHelper.LinkActionListener(3, realLink, context), ResourcesUtil.getString2(context, R.string.call), ResourcesUtil.getString2(context, R.string.add_as_contact), ResourcesUtil.getString2(context, R.string.contact_copy));
                break;
            case 4:
                Intent webintent = new Intent(context, MyWebViewActivity.class);
                webintent.putExtra("weburl", realLink);
                context.startActivity(webintent);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                break;
            case 5:
                // Takes the text between the opening tag and the first pipe. For
                // "<_vglinkx>sFlower|x</_vglinkx>" that is "sFlower", which opens GiftActivity.
                // Names are compared ignoring case, and unknown ones do nothing. The text must
                // begin with the tag for the substring to be right.
                int pipePosition = realLink.indexOf("|");//标记“|”
                if(pipePosition != -1) {
                    String str = realLink.substring("<_vglinkx>".length(), pipePosition);
                    if(str.equalsIgnoreCase("sMsg")) {
                        context.startActivity(new Intent(context, SendValidationMessagesActivity.class));
                    } else if(str.equalsIgnoreCase("sFlower")) {
                        context.startActivity(new Intent(context, GiftActivity.class));
                    }
                }
        }

    }

    /**
     * opt is the tapped button index; the open-page sheet has one button, at index 0.
     */
    private static void openWebPage(Context context, int opt, String realUrl) {
        switch(opt) {
            case 0:
                Intent webintent = new Intent(context, MyWebViewActivity.class);
                webintent.putExtra("weburl", realUrl);
                context.startActivity(webintent);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        }

    }

    /**
     * Starts SENDTO with a mailto: URI; any failure to start, such as having no mail app, is
     * printed and swallowed.
     */
    private static void sendEmail(Context context, int opt, String realEmail) {
        switch(opt) {
            case 0:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SENDTO");
                    intent.setData(Uri.parse("mailto:" + realEmail));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        }

    }

    @SuppressLint({"NewApi"})
    private static void handlePhoneAction(Context context, int opt, String realNumber) {
        switch(opt) {
            case 0:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + realNumber));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 1:
                AppLog.log("TLFindingMsgLinksLogic", "\u70b9\u51fb\u521b\u5efa\u8054\u7cfb\u4eba\u6309\u94ae \uff1a" + realNumber);
                actionSheet = CustomDialogManager.showActionSheet(context, realNumber + ResourcesUtil.getString2(context, R.string.contact_title), ResourcesUtil.getString2(context, R.string.cancel), new MessageLinkHelper.LinkActionListener(6, realNumber, context), ResourcesUtil.getString2(context, R.string.add_as_new_contact), ResourcesUtil.getString2(context, R.string.add_to_existing_contact));
                AppLog.log("TLFindingMsgLinksLogic", "mActionSheet is null " + (actionSheet == null));
                break;
            case 2:
                AppLog.log("TLFindingMsgLinksLogic", "\u70b9\u51fb\u62f7\u8d1d\u6309\u94ae \uff1a" + realNumber);
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
                ClipData clip = ClipData.newPlainText("simple text", realNumber);
                if (clip != null) {
                    clipboard.setPrimaryClip(clip);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Index 0 opens the new-contact screen with the number filled in; index 1 lets the user pick
     * an existing contact to add it to. Only the first is guarded against a failed start.
     */
    private static void addToContacts(Context context, int opt, String realNumber) {
        switch(opt) {
            case 0:
                try {
                    AppLog.log("TLFindingMsgLinksLogic", "\u70b9\u51fb\u6dfb\u52a0\u65b0\u8054\u7cfb\u4eba\u6309\u94ae \uff1a" + realNumber);
                    Intent insertIntent = new Intent();
                    insertIntent.setAction("android.intent.action.INSERT");
                    insertIntent.setData(Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                    insertIntent.putExtra("phone", realNumber);
                    context.startActivity(insertIntent);
                    ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 1:
                AppLog.log("TLFindingMsgLinksLogic", "\u70b9\u51fb\u6dfb\u52a0\u5230\u73b0\u6709\u8054\u7cfb\u4eba\u6309\u94ae \uff1a" + realNumber);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.INSERT_OR_EDIT");
                intent.setType("vnd.android.cursor.item/person");
                intent.putExtra("phone", realNumber);
                context.startActivity(intent);
        }
    }

    /**
     * Drops every cached scan and bitmap, so the next linkify for any text scans and decodes
     * again; spans already built keep their bitmaps.
     */
    public static void clearCaches() {
        if (linkCache != null) {
            linkCache.clear();
        }

        if (emojiBitmapCache != null) {
            emojiBitmapCache.clear();
        }

        if (cachedBitmaps != null) {
            cachedBitmaps.clear();
        }

        actionSheet = null;
    }

    /**
     * Built for each sheet with the type that chose it (0 page, 2 email, 3 phone, 6 add contact);
     * the tapped index is routed to the matching helper.
     */
    private static class LinkActionListener implements ActionSheet.ActionSheetListener {
        private int actionType = -1;
        private String target = null;
        private Context context = null;

        public LinkActionListener(int type, String target, Context context) {
            this.actionType = type;
            this.target = target;
            this.context = context;
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            // A phone sheet's dismissal leaves actionSheet alone, so the add-contact sheet that
            // handlePhoneAction stores there is not cleared by it.
            if (this.actionType != 3) {
                MessageLinkHelper.actionSheet = null;
            }

        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int which) {
            switch (this.actionType) {
                case 0:
                    MessageLinkHelper.openWebPage(this.context, which, this.target);
                    break;
                case 2:
                    MessageLinkHelper.sendEmail(this.context, which, this.target);
                    break;
                case 3:
                    MessageLinkHelper.handlePhoneAction(this.context, which, this.target);
                    break;
                case 6:
                    MessageLinkHelper.addToContacts(this.context, which, this.target);
            }

        }
    }

    /**
     * One link or emoji found in a text, with its [start, end) range in that text. isTextLink
     * separates the two kinds, and bitmap is set only for emoji.
     */
    protected static class LinkMatch {
        public boolean isTextLink = false;
        public int start = -1;
        public int end = -1;
        public String displayText = null;
        public String replaceText = null;
        public String matchedText = null;
        public boolean hasReplacement = false;
        public Pattern pattern = null;
        public Bitmap bitmap = null;

        public LinkMatch() {
        }
    }

    /**
     * All matches for one text in the order found, links before emoji; scanned is true once
     * findLinks has run.
     */
    public static class LinkScanResult {
        public boolean scanned = false;
        public List<LinkMatch> matches = new ArrayList();

        public LinkScanResult() {
        }
    }
}
