/*
 * A TextView that fills itself with spans built by MessageLinkHelper. One entry point adds link
 * and face spans, the other adds only emoji spans at the large size. Two styled attributes, read
 * only by the attribute-set constructor, control whether other links and faces are included; both
 * default to true. Each setter clears the text first, installs a link movement method so clickable
 * spans respond, and logs how long the parsing took in milliseconds.
 */
package com.weldabex.module.emoface.gif;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.module.emoface.FaceTextUtil;
import com.weldabex.module.lele.chat.MessageLinkHelper;
import com.weldabex.utils.AppLog;

public class TLFaceTextView extends TextView {
    private Context context = null;
    private boolean showOtherLinks = true;
    private boolean showFaces = true;
    protected static final String TAG = "TLFaceTextView";

    public TLFaceTextView(Context context) {
        this(context, null, 0);
    }

    /**
     * Delegates to the three-argument constructor first, so context is set before the attributes
     * are read. Indexes 0 and 1 are the two entries of the styleable.
     */
    public TLFaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.TLFaceViewShowOtherLinks);
        if (typeArray != null) {
            showOtherLinks = typeArray.getBoolean(0, true);
            showFaces = typeArray.getBoolean(1, true);
            typeArray.recycle();
        }
    }

    public TLFaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * When linkify returns null, the text stays empty because it was cleared first.
     */
    public void setTextWithLinks(CharSequence content) {
        long beginTime = System.currentTimeMillis();
        setText("");
        SpannableStringBuilder builder = MessageLinkHelper.linkify(context, this, content,
                showOtherLinks, showFaces);
        if (builder != null) {
            setText(builder);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        long dealTime = System.currentTimeMillis() - beginTime;
        AppLog.log(TAG, "解析记录处理超链接花费" + dealTime + "毫秒");
    }

    public void setTextWithFaces(CharSequence content) {
        long beginTime = System.currentTimeMillis();
        setText("");
        // Emoji spans are added directly into this builder, so it already holds the full text that
        // is shown.
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        MessageLinkHelper.LinkScanResult linkScanResult = new MessageLinkHelper.LinkScanResult();
        MessageLinkHelper.addEmojiSpans(context, linkScanResult, content, builder,
                FaceTextUtil.largeSize);
        if (builder != null) {
            setText(builder);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        long dealTime = System.currentTimeMillis() - beginTime;
        AppLog.log(TAG, "解析表情花费" + dealTime + "毫秒");
    }

}
