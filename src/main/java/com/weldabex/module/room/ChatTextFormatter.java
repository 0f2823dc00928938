/*
 * Turns chat message text into lists of HTML fragments for display. parseEmoticons cuts out brace
 * tokens such as {1,smile,x,gif} as image tags and sends the text between them to parseUseImages.
 * parseUseImages turns the first <USE SRC=...></IMG> span into an image tag and sends the text
 * around it to parseEmojiTags. parseEmojiTags escapes the text, turns line breaks into <br/> and
 * swaps bracketed tags that map to a drawable for images. toPlainText works separately: it either
 * strips HTML or drops everything up to and including the FMT_END#> marker.
 */
package com.weldabex.module.room;

import android.text.Html;
import android.text.TextUtils;

import com.weldabex.WeldabexApp;
import com.weldabex.module.MainActivity;
import com.weldabex.module.emoface.FaceTextUtil;
import com.weldabex.module.emoface.chargeemo.EmoLogic;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatTextFormatter {

	public static ArrayList<String> toPlainText(String content, boolean ftoj) {
		ArrayList<String> formatText = new ArrayList<String>();
		if (ftoj) {
			// Html.fromHtml drops markup and decodes entities, so only the visible text is kept.
			content = Html.fromHtml(content).toString().trim();
		}else{
			if(content.contains("FMT_END#>")){

				int index = content.indexOf("FMT_END#>");
				// For "abcFMT_END#>hi" the marker is found at index 3, and the substring starts at
				// 3+9=12, which leaves "hi".
				content = content.substring(index+"FMT_END#>".length(), content.length());
			}
		}
		formatText.add(content);

		return formatText;
	}

	public static ArrayList<String> parseEmoticons(String content){
		ArrayList<String> sHtml = new ArrayList<>();
		try {
			// Matches a brace pair holding four comma-separated fields that contain no braces. The
			// reluctant quantifiers keep each field to the shortest run before its comma.
			Matcher matcher = Pattern.compile("\\{[^{}]+?,[^{}]+?,[^{}]+?,[^{}]+?\\}", Pattern.CASE_INSENSITIVE).matcher(content);
			String s = null;
			int index = 0;

			String str = null;
			while(matcher.find()){
				s = matcher.group();
				// Searching from the end of the previous token finds this match's position, so the
				// text before it can be cut out.
				int i = content.indexOf(s, index);
				str= content.substring(index, i);
				if(StringUtils.isNotBlank(str)){
					sHtml.addAll(parseUseImages(str));
				}

				index = i + s.length();
				// Takes the token without its outer braces, so the split yields the four fields.
				str= content.substring(i+1, index-1);
				String[] arr = str.split(",");
				if(arr.length == 4){
					str = arr[0] +"/"+ arr[1] +"."+ arr[3];
				}
				// Only the first, second and fourth fields are used; the third is ignored.
				str = EmoLogic.encodeEmoName(arr[0])+ arr[1] +"."+ arr[3];
				if(!FileUtils.isFile(str)){
					// Integer.valueOf throws on a non-numeric first field. The catch then returns
					// only the fragments collected so far.
					str= EmoLogic.buildEmoDownloadUrl(arr[1] +"."+ arr[3], Integer.valueOf(arr[0]));
				}
				s= "<img style=\"max-width:130px;max-height:130px\"src = \""+ TextUtils.htmlEncode(str)+ "\"/>";
				sHtml.add(s);
			}
			// Text after the last token, or the whole input when nothing matched, goes through the
			// same image and emoji pass.
			str = content.substring(index, content.length());
			if(StringUtils.isNotBlank(str)){
				sHtml.addAll(parseUseImages(str));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sHtml;

	}

	public static ArrayList<String> parseEmojiTags(String content){
		ArrayList<String> sHtml = new ArrayList<>();
		if(StringUtils.isNotBlank(content)){
			// Escaping happens first, so the <br/> and img tags added afterward are the only
			// markup left in the result.
			content = TextUtils.htmlEncode(content).replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>");
			if(StringUtils.isNotBlank(content)){
				// The reluctant match takes each shortest bracketed run, such as "[smile]", rather
				// than spanning several tags.
				String regex = "\\[.+?\\]";
				String emojiRegx = null;
				Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(content);
				while(matcher.find()){
					emojiRegx= matcher.group();
					int imgId = FaceTextUtil.getResourceId(emojiRegx);
					// An id of 0 means no drawable exists for the tag, so the bracketed text stays
					// as it is.
					if(imgId != 0){
						// The icon width scales with the screen: a 1080-pixel-wide screen gives
						// 45px.
						int width = MainActivity.screenWidth / 24;
						emojiRegx= "<img style=\"max-width:"+width+"px\" src = " +
								"\"file:///android_res/drawable/"+ WeldabexApp.getInstance().getApplicationContext().getResources().getResourceEntryName(imgId) +".png\"/>";
						// replace changes every copy of this tag. The matcher keeps scanning the
						// original string, which is immutable.
						content = content.replace(matcher.group(), emojiRegx);
					}
				}
				sHtml.add(content);
			}

		}
		return sHtml;

	}
	public static ArrayList<String> parseUseImages(String content){
		ArrayList<String> sHtml = new ArrayList<>();
		if(StringUtils.isNotBlank(content)){
			String tmp = null;
			int start = content.indexOf("<USE SRC=");
			int end = content.indexOf("></IMG>");
			// The image path is used only when both markers exist and the closing marker comes
			// after the opening one; otherwise all text is treated as emoji text.
			if(start != -1 && end != -1 && end > start){
				if(start != 0){
					tmp = content.substring(0, start);
					sHtml.addAll(parseEmojiTags(tmp));
					content = content.substring(start, content.length());
				}
				start = content.indexOf("<USE SRC=");
				end = content.indexOf("></IMG>");
				// The offset 9 skips "<USE SRC=", so "<USE SRC=a.png></IMG>" yields "a.png".
				tmp = content.substring(start+9, end);
				tmp ="<img style=\"max-width:130px;max-height:130px\"src = \""+ TextUtils.htmlEncode(tmp)+ "\"/>";
				sHtml.add(tmp);

				// The check passes only when at least one character follows the 7-character
				// "></IMG>" marker. Only the first tag is turned into an image; any later ones are
				// escaped as text.
				if(end+6 < content.length()-1 ){
					tmp = content.substring(end+7, content.length());
					sHtml.addAll(parseEmojiTags(tmp));
				}
			}else{
				sHtml.addAll(parseEmojiTags(content));
			}
		}
		return sHtml;
	}
}
