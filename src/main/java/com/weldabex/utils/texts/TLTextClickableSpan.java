/*
 * A clickable text span that carries a data object and hands it, with the clicked view, to a
 * ViewBinder. The hand-off happens only while the chat logic's enabled flag is set. The span draws
 * without an underline and is written to a Parcel as its data value followed by its color. The tag
 * constants and the pattern describe the markup that wraps a clickable segment.
 */
package com.weldabex.utils.texts;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.utils.callback.ViewBinder;

/**
 * 可以使TextView 某一段文字子可点击
 *
 */
public class TLTextClickableSpan extends ClickableSpan implements ParcelableSpan{

    public static final String OPEN_TAG = "<_vglinkx>"; // 协议开始TAG
    public static final String CLOSE_TAG = "</_vglinkx>"; // 协议结束TAG
    /**
     * The match is lazy and ends at the first close tag, so two adjacent segments match separately
     * instead of as one span running from the first open tag to the last close tag.
     */
    public static final String LINK_PATTERN = "(\\<_vglinkx\\>[\\s\\S\\w*]*?\\<\\/_vglinkx\\>)+?";

    private final Object data;// 附加的数据
    private final int color; // 字体色彩
    private ViewBinder binder = null;

    /**
     * 构造方法
     * @param data 点击后返回的数据
     * @param color 字体颜色
     * @param binder 当链接被点击行为反馈绑定器
     */
    public TLTextClickableSpan(Object data, int color, ViewBinder binder) {
        this.data = data;
        this.color = color;
        this.binder = binder;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // Any value of -1 or below, which includes every ARGB color with the top alpha bit set, is
        // drawn as given. Zero or any positive value falls back to the paint's link color.
        textPaint.setColor(this.color > -1 ? textPaint.linkColor : this.color);
        textPaint.setUnderlineText(false);
    }

    // 取得成员变量
    public Object getData() {
        return this.data;
    }
    public int getColor() {
        return this.color;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeValue(this.data);
        parcel.writeInt(this.color);
    }

    @Override
    public int getSpanTypeId() {
        return -888;
    }

    /** The platform's own span type call; the same as getSpanTypeId. */
    public int getSpanTypeIdInternal() {
        return getSpanTypeId();
    }

    /** The platform's own parcel call for spans; writes what writeToParcel writes. */
    public void writeToParcelInternal(Parcel parcel, int flag) {
        writeToParcel(parcel, flag);
    }

    @Override
    public void onClick(View v) {
        // 只在激活状态下响应点击
        boolean isActive = ChatLogic.getInstance().enabled;
        if(this.binder != null && isActive){
            this.binder.bind(this.data, v);
        }
    }
}
