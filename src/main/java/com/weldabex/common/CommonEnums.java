package com.weldabex.common;

/**
 * Enums shared across the app. A ContactFilterType is stored by its value and read back by ordinal,
 * so its value is its ordinal.
 */
public class CommonEnums {

	public enum ContactFilterType {
		FRIEND, STRANGER, SELF, DELETE, PUBLIC_CONTACT_FOLLOW, PUBLIC_CONTACT_NOT_FOLLOW;

		public int getValue() {
			return ordinal();
		}
	}

	public enum FriendRequestType {
		ADD_FRIEND_AUTH_REQ, ADD_FRIEND_ACCEPTED
	}

	public enum NewsNotifyType {
		NEWS_NOTIF_NOT_ACC, NEWS_NOTIF_ACC;

		public int getValue() {
			return ordinal();
		}
	}

	public enum FolderType {
		FOLDER_TEMP, FOLDER_USER_HEAD_PORTRAIT, FOLDER_USER_FILE, FOLDER_USER_IMAGE, FOLDER_USER_AUDIO,
		FOLDER_CACHE_FILE, FOLDER_CACHE_IMAGE, FOLDER_CACHE_AUDIO, FOLDER_USER_ALBUM, FOLDER_PHOTO,
		FOLDER_LOG, FOLDER_DOWNLOD
	}
}
