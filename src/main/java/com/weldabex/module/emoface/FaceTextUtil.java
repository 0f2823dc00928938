/*
 * Holds a fixed table of 127 emoticons, each with a display token, an "[emo_N]" code and a
 * drawable, and turns bracketed tokens in text into inline images. The static block fills
 * emojiList in order, then indexes both token forms into emojiCodes. Every lookup goes through
 * getResourceId, which returns 0 for anything unknown. replaceEmoji and replaceEmojiWithinWidth
 * find each "[...]" run with a regex, decode and scale the drawable, and lay an ImageSpan over the
 * token text. The width-limited variant stops adding images once an estimated running width
 * reaches a limit. Both hand back the plain string if anything throws.
 */
package com.weldabex.module.emoface;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.module.R;
import com.weldabex.module.nearby.ContactLogic;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.ImageUtils;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceTextUtil {

	protected static final String TAG = "TLFaceTextUtil";

	/**
	 * Ordered as added in the static block; public, static and mutable, so every caller shares
	 * this one list.
	 */
	public static List<EmoItem> emojiList = new ArrayList<EmoItem>();
	/**
	 * Each entry adds two keys, its display token and its code. No token equals a code, so the 127
	 * entries give 254 keys.
	 */
	public static Map<String, Integer> emojiCodes = new HashMap<String, Integer>();
	/**
	 * Set once, after the table is built, to 127; later changes to emojiList do not update it.
	 */
	public static int emojiCount = 0;

	/**
	 * These dp sizes are turned into pixels once, at class load. WeldabexApp must already have an
	 * instance the first time this class is touched.
	 */
	private static final int largeDp = 30;
	private static final int smallDp = 18;
	private static final int xlargeDp = 40;
	/**
	 * largeSize is the square edge of images made by replaceEmoji; smallSize is the edge used by
	 * replaceEmojiWithinWidth.
	 */
	public static final int largeSize = DensityUtil.dpToPx(WeldabexApp.getInstance().getApplicationContext(), largeDp);
	public static final int smallSize = DensityUtil.dpToPx(WeldabexApp.getInstance().getApplicationContext(), smallDp);
	public static final int xlargeSize = DensityUtil.dpToPx(WeldabexApp.getInstance().getApplicationContext(), xlargeDp);

	static {
		// Arguments are the display token, the code token and the drawable. The position in the
		// list follows the order of these calls, not the number in the code.
		emojiList.add(new EmoItem("[微笑]", "[emo_0]", R.drawable.emo_0));
		emojiList.add(new EmoItem("[撇嘴]", "[emo_1]", R.drawable.emo_1));
		emojiList.add(new EmoItem("[色]", "[emo_2]", R.drawable.emo_2));
		emojiList.add(new EmoItem("[发呆]", "[emo_3]", R.drawable.emo_3));
		emojiList.add(new EmoItem("[得意]", "[emo_4]", R.drawable.emo_4));
		emojiList.add(new EmoItem("[流泪]", "[emo_5]", R.drawable.emo_5));
		emojiList.add(new EmoItem("[害羞]", "[emo_6]", R.drawable.emo_6));
		emojiList.add(new EmoItem("[闭嘴]", "[emo_7]", R.drawable.emo_7));
		emojiList.add(new EmoItem("[睡]", "[emo_8]", R.drawable.emo_8));
		emojiList.add(new EmoItem("[大哭]", "[emo_9]", R.drawable.emo_9));
		emojiList.add(new EmoItem("[尴尬]", "[emo_10]", R.drawable.emo_10));
		emojiList.add(new EmoItem("[发怒]", "[emo_11]", R.drawable.emo_11));
		emojiList.add(new EmoItem("[调皮]", "[emo_12]", R.drawable.emo_12));
		emojiList.add(new EmoItem("[呲牙]", "[emo_13]", R.drawable.emo_13));
		emojiList.add(new EmoItem("[惊讶]", "[emo_14]", R.drawable.emo_14));
		emojiList.add(new EmoItem("[难过]", "[emo_15]", R.drawable.emo_15));
		emojiList.add(new EmoItem("[酷]", "[emo_16]", R.drawable.emo_16));
		emojiList.add(new EmoItem("[冷汗]", "[emo_17]", R.drawable.emo_17));
		emojiList.add(new EmoItem("[抓狂]", "[emo_18]", R.drawable.emo_18));
		emojiList.add(new EmoItem("[吐]", "[emo_19]", R.drawable.emo_19));
		emojiList.add(new EmoItem("[偷笑]", "[emo_20]", R.drawable.emo_20));
		emojiList.add(new EmoItem("[可爱]", "[emo_21]", R.drawable.emo_21));
		emojiList.add(new EmoItem("[白眼]", "[emo_22]", R.drawable.emo_22));
		emojiList.add(new EmoItem("[傲慢]", "[emo_23]", R.drawable.emo_23));
		emojiList.add(new EmoItem("[饥饿]", "[emo_24]", R.drawable.emo_24));
		emojiList.add(new EmoItem("[困]", "[emo_25]", R.drawable.emo_25));
		emojiList.add(new EmoItem("[惊恐]", "[emo_26]", R.drawable.emo_26));
		emojiList.add(new EmoItem("[流汗]", "[emo_27]", R.drawable.emo_27));
		emojiList.add(new EmoItem("[憨笑]", "[emo_28]", R.drawable.emo_28));
		emojiList.add(new EmoItem("[大兵]", "[emo_29]", R.drawable.emo_29));
		emojiList.add(new EmoItem("[奋斗]", "[emo_30]", R.drawable.emo_30));
		emojiList.add(new EmoItem("[咒骂]", "[emo_31]", R.drawable.emo_31));
		emojiList.add(new EmoItem("[疑问]", "[emo_32]", R.drawable.emo_32));
		emojiList.add(new EmoItem("[嘘]", "[emo_33]", R.drawable.emo_33));
		emojiList.add(new EmoItem("[晕]", "[emo_34]", R.drawable.emo_34));
		emojiList.add(new EmoItem("[折磨]", "[emo_35]", R.drawable.emo_35));
		emojiList.add(new EmoItem("[衰]", "[emo_36]", R.drawable.emo_36));
		emojiList.add(new EmoItem("[骷髅]", "[emo_37]", R.drawable.emo_37));
		emojiList.add(new EmoItem("[敲打]", "[emo_38]", R.drawable.emo_38));
		emojiList.add(new EmoItem("[再见]", "[emo_39]", R.drawable.emo_39));
		emojiList.add(new EmoItem("[擦汗]", "[emo_40]", R.drawable.emo_40));
		emojiList.add(new EmoItem("[抠鼻]", "[emo_41]", R.drawable.emo_41));
		emojiList.add(new EmoItem("[鼓掌]", "[emo_42]", R.drawable.emo_42));
		emojiList.add(new EmoItem("[糗大了]", "[emo_43]", R.drawable.emo_43));
		emojiList.add(new EmoItem("[坏笑]", "[emo_44]", R.drawable.emo_44));
		emojiList.add(new EmoItem("[左哼哼]", "[emo_45]", R.drawable.emo_45));
		emojiList.add(new EmoItem("[右哼哼]", "[emo_46]", R.drawable.emo_46));
		emojiList.add(new EmoItem("[哈欠]", "[emo_47]", R.drawable.emo_47));
		emojiList.add(new EmoItem("[鄙视]", "[emo_48]", R.drawable.emo_48));
		emojiList.add(new EmoItem("[委屈]", "[emo_49]", R.drawable.emo_49));
		emojiList.add(new EmoItem("[快哭了]", "[emo_50]", R.drawable.emo_50));
		emojiList.add(new EmoItem("[阴险]", "[emo_51]", R.drawable.emo_51));
		emojiList.add(new EmoItem("[亲亲]", "[emo_52]", R.drawable.emo_52));
		emojiList.add(new EmoItem("[吓]", "[emo_53]", R.drawable.emo_53));
		emojiList.add(new EmoItem("[可怜]", "[emo_54]", R.drawable.emo_54));
		emojiList.add(new EmoItem("[菜刀]", "[emo_55]", R.drawable.emo_55));
		emojiList.add(new EmoItem("[西瓜]", "[emo_56]", R.drawable.emo_56));
		emojiList.add(new EmoItem("[啤酒]", "[emo_57]", R.drawable.emo_57));
		emojiList.add(new EmoItem("[篮球]", "[emo_58]", R.drawable.emo_58));
		emojiList.add(new EmoItem("[乒乓]", "[emo_59]", R.drawable.emo_59));
		emojiList.add(new EmoItem("[咖啡]", "[emo_60]", R.drawable.emo_60));
		emojiList.add(new EmoItem("[饭]", "[emo_61]", R.drawable.emo_61));
		emojiList.add(new EmoItem("[猪头]", "[emo_62]", R.drawable.emo_62));
		emojiList.add(new EmoItem("[玫瑰]", "[emo_63]", R.drawable.emo_63));
		emojiList.add(new EmoItem("[凋谢]", "[emo_64]", R.drawable.emo_64));
		emojiList.add(new EmoItem("[示爱]", "[emo_65]", R.drawable.emo_65));
		emojiList.add(new EmoItem("[爱心]", "[emo_66]", R.drawable.emo_66));
		emojiList.add(new EmoItem("[心碎]", "[emo_67]", R.drawable.emo_67));
		emojiList.add(new EmoItem("[蛋糕]", "[emo_68]", R.drawable.emo_68));
		emojiList.add(new EmoItem("[闪电]", "[emo_69]", R.drawable.emo_69));
		emojiList.add(new EmoItem("[炸弹]", "[emo_70]", R.drawable.emo_70));
		emojiList.add(new EmoItem("[刀]", "[emo_71]", R.drawable.emo_71));
		emojiList.add(new EmoItem("[皮球]", "[emo_72]", R.drawable.emo_72));
		emojiList.add(new EmoItem("[瓢虫]", "[emo_73]", R.drawable.emo_73));
		emojiList.add(new EmoItem("[便便]", "[emo_74]", R.drawable.emo_74));
		emojiList.add(new EmoItem("[月亮]", "[emo_75]", R.drawable.emo_75));
		emojiList.add(new EmoItem("[太阳]", "[emo_76]", R.drawable.emo_76));
		emojiList.add(new EmoItem("[礼物]", "[emo_77]", R.drawable.emo_77));
		emojiList.add(new EmoItem("[拥抱]", "[emo_78]", R.drawable.emo_78));
		emojiList.add(new EmoItem("[强]", "[emo_79]", R.drawable.emo_79));
		emojiList.add(new EmoItem("[弱]", "[emo_80]", R.drawable.emo_80));
		emojiList.add(new EmoItem("[握手]", "[emo_81]", R.drawable.emo_81));
		emojiList.add(new EmoItem("[胜利]", "[emo_82]", R.drawable.emo_82));
		emojiList.add(new EmoItem("[抱拳]", "[emo_83]", R.drawable.emo_83));
		emojiList.add(new EmoItem("[勾引]", "[emo_84]", R.drawable.emo_84));
		emojiList.add(new EmoItem("[拳头]", "[emo_85]", R.drawable.emo_85));
		emojiList.add(new EmoItem("[差劲]", "[emo_86]", R.drawable.emo_86));
		emojiList.add(new EmoItem("[爱你]", "[emo_87]", R.drawable.emo_87));
		emojiList.add(new EmoItem("[NO]", "[emo_88]", R.drawable.emo_88));
		emojiList.add(new EmoItem("[OK]", "[emo_89]", R.drawable.emo_89));
		emojiList.add(new EmoItem("[人民币]", "[emo_90]", R.drawable.emo_90));

		// From here the code numbers jump, so they no longer match list positions: "[emo_120]"
		// sits at index 91.
		emojiList.add(new EmoItem("[双喜]", "[emo_120]", R.drawable.emo_120));
		emojiList.add(new EmoItem("[鞭炮]", "[emo_121]", R.drawable.emo_121));
		emojiList.add(new EmoItem("[灯笼]", "[emo_122]", R.drawable.emo_122));
		emojiList.add(new EmoItem("[发财]", "[emo_123]", R.drawable.emo_123));
		emojiList.add(new EmoItem("[K歌]", "[emo_124]", R.drawable.emo_124));
		emojiList.add(new EmoItem("[购物]", "[emo_125]", R.drawable.emo_125));
		emojiList.add(new EmoItem("[邮件]", "[emo_126]", R.drawable.emo_126));
		emojiList.add(new EmoItem("[帅]", "[emo_127]", R.drawable.emo_127));
		emojiList.add(new EmoItem("[喝彩]", "[emo_128]", R.drawable.emo_128));
		emojiList.add(new EmoItem("[蜡烛]", "[emo_129]", R.drawable.emo_129));
		emojiList.add(new EmoItem("[爆筋]", "[emo_130]", R.drawable.emo_130));
		emojiList.add(new EmoItem("[棒棒糖]", "[emo_131]", R.drawable.emo_131));
		emojiList.add(new EmoItem("[喝奶]", "[emo_132]", R.drawable.emo_132));
		emojiList.add(new EmoItem("[下面]", "[emo_133]", R.drawable.emo_133));
		emojiList.add(new EmoItem("[香蕉]", "[emo_134]", R.drawable.emo_134));
		emojiList.add(new EmoItem("[飞机]", "[emo_135]", R.drawable.emo_135));
		emojiList.add(new EmoItem("[开车]", "[emo_136]", R.drawable.emo_136));
		emojiList.add(new EmoItem("[左车头]", "[emo_137]", R.drawable.emo_137));
		emojiList.add(new EmoItem("[车厢]", "[emo_138]", R.drawable.emo_138));
		emojiList.add(new EmoItem("[右车头]", "[emo_139]", R.drawable.emo_139));
		emojiList.add(new EmoItem("[多云]", "[emo_140]", R.drawable.emo_140));
		emojiList.add(new EmoItem("[下雨]", "[emo_141]", R.drawable.emo_141));
		emojiList.add(new EmoItem("[小女孩]", "[emo_142]", R.drawable.emo_142));
		emojiList.add(new EmoItem("[招财猫]", "[emo_143]", R.drawable.emo_143));
		emojiList.add(new EmoItem("[钞票]", "[emo_144]", R.drawable.emo_144));
		emojiList.add(new EmoItem("[熊猫]", "[emo_145]", R.drawable.emo_145));
		emojiList.add(new EmoItem("[灯泡]", "[emo_146]", R.drawable.emo_146));
		emojiList.add(new EmoItem("[风车]", "[emo_147]", R.drawable.emo_147));
		emojiList.add(new EmoItem("[闹钟]", "[emo_148]", R.drawable.emo_148));
		emojiList.add(new EmoItem("[打伞]", "[emo_149]", R.drawable.emo_149));
		emojiList.add(new EmoItem("[彩球]", "[emo_150]", R.drawable.emo_150));
		emojiList.add(new EmoItem("[钻戒]", "[emo_151]", R.drawable.emo_151));
		emojiList.add(new EmoItem("[沙发]", "[emo_152]", R.drawable.emo_152));
		emojiList.add(new EmoItem("[卫生纸]", "[emo_153]", R.drawable.emo_153));
		emojiList.add(new EmoItem("[药丸]", "[emo_154]", R.drawable.emo_154));
		emojiList.add(new EmoItem("[手枪]", "[emo_155]", R.drawable.emo_155));

		// 91 entries from the first run plus 36 from the second give 127.
		emojiCount = emojiList.size();

		// both the display text and the [emo_N] code map to the drawable
		for (EmoItem emoji : emojiList) {
			// put replaces the value on a repeated key, so a later entry would win over an earlier
			// one with the same token.
			emojiCodes.put(emoji.text, emoji.resId);
			emojiCodes.put(emoji.drawName, emoji.resId);
		}
	}

	/**
	 * Ceiling division with 20 icons per page: 127 / 20 is 6, and the remainder 7 adds a page,
	 * giving 7. An empty table gives 0.
	 */
	public static int getPageCount() {
		int result = emojiCount / 20;
		if (emojiCount % 20 != 0) {
			result += 1;
		}

		return result;
	}

	/**
	 * Returns 0 for a blank id or one not in emojiCodes, so callers use 0 to mean "not an
	 * emoticon". The match is exact, so case and surrounding spaces matter.
	 */
	public static int getResourceId(String id) {
		if (StringUtils.isNotBlank(id) && emojiCodes != null) {
			Integer resid = emojiCodes.get(id);
			if (resid != null)
				return resid;
		}

		return 0;
	}

	/**
	 * 判断字符串中第一个[...]是否为已存在的表情id
	 */
	public static boolean containsEmoji(String input) {
		// The reluctant ".+?" stops at the first ']', so in "[a][微笑]" only "[a]" is tested and the
		// result is false. Without DOTALL a token cannot span a line break. CASE_INSENSITIVE has
		// no effect on the map lookup, so "[EMO_1]" is found by the regex but still returns false.
		Matcher mMatcher = Pattern.compile("\\[.+?\\]", Pattern.CASE_INSENSITIVE).matcher(input);
		if (mMatcher.find()) {
			String key = mMatcher.group();
			Integer resid = emojiCodes.get(key);
			if (resid != null && resid != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks every bracketed run in content. For each token known to getResourceId it decodes the
	 * drawable, scales it to a largeSize square and sets an ImageSpan over the token's characters.
	 * The text stays in the result but is drawn as the image. Unknown tokens stay as plain text.
	 * Any exception during the walk returns the original string without spans.
	 */
	public static CharSequence replaceEmoji(Context context, String content) {
		SpannableString spannableString;
		try {
			spannableString = new SpannableString(content);
			int offset = 0;
			Matcher mMatcher = Pattern.compile("\\[.+?\\]", Pattern.CASE_INSENSITIVE).matcher(content);
			int emojSize = largeSize;
			while (mMatcher.find()) {
				String key = mMatcher.group();
				// The position comes from indexOf starting at offset. In "[微笑]a[微笑]" the first
				// token spans 0 to 4, offset becomes 3, and the second search finds index 5.
				int start = content.indexOf(key, offset);
				int end = start + key.length();

				int resid = getResourceId(key);
				if (resid != 0) {
					Bitmap bitmap = ImageUtils.readBitmapFromRes(context, resid);
					bitmap = ImageUtils.scaleBitmap(bitmap, emojSize, emojSize);
					ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM);
					// indexOf gives -1 when the token is not found from offset onward; the span is
					// then skipped rather than set at a negative index.
					if(start >= 0 ){
						spannableString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// Resuming at the token's last character, a ']', keeps indexOf past this token
					// while still able to find the next occurrence of the same text. offset moves
					// only after known tokens.
					offset = end - 1;
				}
			}
		} catch (Exception e) {
			return content;
		}

		return spannableString;
	}

	/**
	 * Like replaceEmoji, but images are smallSize squares. A running width estimate is kept: one
	 * icon width per bracketed match, plus the width that ContactLogic measures in tv for the text
	 * between images. Once the estimate reaches maxWidth no further spans are set, and later
	 * tokens remain raw text.
	 */
	public static CharSequence replaceEmojiWithinWidth(Context context, TextView tv, String content, int maxWidth) {
		SpannableString spannableString;
		try {
			spannableString = new SpannableString(content);
			// offset marks where the gap text since the last image begins. movedLen is where the
			// next indexOf search starts.
			int offset = 0, movedLen = 0;
			int currWidth = 0;
			Matcher mMatcher = Pattern.compile("\\[.+?\\]", Pattern.CASE_INSENSITIVE).matcher(content);
			int emojSize = smallSize;
			int start = 0, end = 0;
			while (mMatcher.find()) {
				// Added before the lookup, so an unknown token also counts one icon width. Its
				// characters are measured again as part of the gap text before the next image.
				currWidth += emojSize;
				String key = mMatcher.group();
				int resid = getResourceId(key);

				if (resid != 0) {
					Bitmap bitmap = ImageUtils.readBitmapFromRes(context, resid);
					bitmap = ImageUtils.scaleBitmap(bitmap, emojSize, emojSize);
					ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM);
					start = content.indexOf(key, movedLen);
					end = start + key.length();
					movedLen = end - 1;
					// The text between the previous image and this one is measured only when there
					// is a gap. If start is -1, substring throws, and the catch returns the plain
					// content.
					if (offset != start) {
						String txt = content.substring(offset, start);
						currWidth += ContactLogic.getInstance().measureTextWidth(tv, txt);
					}
					if(start >= 0 ){
						spannableString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// offset moves to just past the token so the next gap starts after it, while
					// movedLen trails one character behind for searching.
					offset = end;
					// The check runs after the span is set, so the image that crosses the limit is
					// still shown. With smallSize 36 px, no gap text and maxWidth 100, widths run
					// 36, 72, 108, and the loop stops after the third image.
					if (currWidth >= maxWidth)
						break;
				}
			}
		} catch (Exception e) {
			return content;
		}

		return spannableString;
	}
}
