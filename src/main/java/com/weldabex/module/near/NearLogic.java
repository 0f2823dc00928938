package com.weldabex.module.near;

import android.content.Context;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.module.R;
import com.weldabex.module.user.NearInfo;
import com.weldabex.utils.ServerKeyUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Nearby people: the sex and time filters that the user chose (kept in the host user's
 * preferences "ChonseSexItem" and "ChonseTimeItem"), the list cached by NearDataTask, and the
 * profession icon of a user.
 */
public class NearLogic {

	public enum SexFilter {
		SEX_ALL(0), MAN(1), WOMAN(2);

		private final int value;

		SexFilter(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum TimeFilter {
		TIME_ALL(0), TWENTY_MINUTES(1), ONE_HOUR(2), ONE_DAY(3);

		private final int value;

		TimeFilter(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private static NearLogic instance;

	public static synchronized NearLogic getInstance() {
		if (instance == null) {
			instance = new NearLogic();
		}
		return instance;
	}

	public int getSexFilter() {
		return CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("ChonseSexItem"), SexFilter.SEX_ALL.getValue());
	}

	public int getTimeFilter() {
		return CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("ChonseTimeItem"), TimeFilter.TIME_ALL.getValue());
	}

	/** The list NearDataTask saved under the cache folder, or an empty list. */
	@SuppressWarnings("unchecked")
	public ArrayList<NearInfo> loadCachedList(Context context, String cacheFilePath) {
		Object cached = WeldabexApp.getInstance().loadObject(new File(context.getCacheDir() + cacheFilePath));
		return cached instanceof ArrayList ? (ArrayList<NearInfo>) cached : new ArrayList<NearInfo>();
	}

	/** The icons of the professions 1 to 11, in the order of the profile editor's list. */
	private static final int[] PROFESSION_ICONS = { R.drawable.profession_it, R.drawable.profession_industry,
			R.drawable.profession_business, R.drawable.profession_finance, R.drawable.profession_culture,
			R.drawable.profession_art, R.drawable.profession_medicine, R.drawable.profession_law,
			R.drawable.profession_edu, R.drawable.profession_gov, R.drawable.profession_student };

	/** The drawable of a profession id from 1 to 11; 0 when there is none. */
	public int getProfessionIcon(int professionId) {
		return professionId > 0 && professionId <= PROFESSION_ICONS.length ? PROFESSION_ICONS[professionId - 1] : 0;
	}
}
