package com.weldabex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.weldabex.module.R;

/**
 * Reads the app's strings, colours and drawables, and picks the icons of ranks, sexes and message
 * states.
 */
public class ResourcesUtil {
	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static String getString2(Context context, int resId) {
		return getString(context, resId);
	}

	public static int getColor(Context context, int resId) {
		return context.getResources().getColor(resId);
	}

	public static int getColor2(Context context, int resId) {
		return getColor(context, resId);
	}

	public static int getColorCompat(Context context, int resId) {
		return getColor(context, resId);
	}

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	/**
	 * The crown of the first three places; 0 for others.
	 */
	public static int getCrownResId(int position) {
		switch (position) {
			case 1:
				return R.drawable.rank_crown_1;
			case 2:
				return R.drawable.rank_crown_2;
			case 3:
				return R.drawable.rank_crown_3;
			default:
				return 0;
		}
	}

	public static int getCrownIcon(int position) {
		return getCrownResId(position);
	}

	/**
	 * The place badge of the first three places; 0 for others.
	 */
	public static int getRankResId(int position) {
		switch (position) {
			case 1:
				return R.drawable.rank_num_1;
			case 2:
				return R.drawable.rank_num_2;
			case 3:
				return R.drawable.rank_num_3;
			default:
				return 0;
		}
	}

	/**
	 * Sex 2 is female; anything else shows as male.
	 */
	public static int getSexBackground(int sex) {
		return sex == 2 ? R.drawable.sex_bg_female : R.drawable.sex_bg_male;
	}

	public static int getSexIcon(int sex) {
		return sex == 2 ? R.drawable.sex_icon_female : R.drawable.sex_icon_male;
	}

	/**
	 * State 1 is sending, 4 failed (as ChatLogic.getStatusText names them); other states are sent.
	 */
	public static int getChatStateIcon(int code) {
		switch (code) {
			case 1:
				return R.drawable.chat_state_sending;
			case 4:
				return R.drawable.chat_state_failed;
			default:
				return R.drawable.chat_state_sent;
		}
	}

	/**
	 * The number badge of the first three emoticon packages; 0 for others.
	 */
	public static int getChargeEmoIcon(int number) {
		switch (number) {
			case 1:
				return R.drawable.charge_emo_num_1;
			case 2:
				return R.drawable.charge_emo_num_2;
			case 3:
				return R.drawable.charge_emo_num_3;
			default:
				return 0;
		}
	}
}
