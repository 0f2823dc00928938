/*
 * Builds a JSON object of profile fields from parallel arrays of numeric type codes and values,
 * then sends it together with the user id through ImRequests.updateMobileInfo. Both arrays are
 * read at the same index, so values must be at least as long as types.
 */
package com.weldabex.module.mysetting;

import java.util.HashMap;
import java.util.Map;

import com.weldabex.common.ImRequests;
import org.json.JSONObject;

public class UserInfoUploader {
		protected static final String TAG = "EditSelftInfo";
		public void saveUserInfo(String uin, int[] types, Object[] values) {
			int typeCount = types.length;
			String fieldName = null;
			Map<String, Object> properties = new HashMap<String, Object>();
			for (int i = 0; i < typeCount; i++) {
				// Codes 1 to 21 each select one server field name, for example 2 gives "nick" and
				// 15 gives "profession".
				switch (types[i]) {
				case 1:// 完整姓名
					fieldName = "name";
					break;
				case 2:// 昵称
					fieldName = "nick";
					break;
				case 3:// 性别
					fieldName = "gender";
					break;
				case 4:// 出生日期
					fieldName = "birthdate";
					break;
				case 5:// 认证权限
					fieldName = "auth";
					break;
				case 6:// 地址省
					fieldName = "province";
					break;
				case 7:// 地址市
					fieldName = "city";
					break;
				case 8:// 地址国家地区
					fieldName = "country";
					break;
				case 9:// 电子邮箱
					fieldName = "email";
					break;
				case 10:// 住址
					fieldName = "address";
					break;
				case 11:// 邮编
					fieldName = "zipcode";
					break;
				case 12:// 短信号码
					fieldName = "tel";
					break;
				case 13:// 血型
					fieldName = "blood";
					break;
				case 14:// 学校
					fieldName = "college";
					break;
				case 15:// 职业
					fieldName = "profession";
					break;
				case 16:// 自我描述
					fieldName = "intro";
					break;
				case 17:// 个性签名
					fieldName = "signature";
					break;
				case 18:// major_group 
					fieldName = "major_group";
					break;
				case 19:// 爱好
					fieldName = "hobby";
					break;
				case 20:// 公司 
					fieldName = "company";
					break;
				case 21:// 礼物 id
					fieldName = "friend_giftid";
					break;

				default:
					break;
				}
				// A repeated code keeps only its last value, because the map key is replaced.
				properties.put(fieldName, values[i]);
			}
			JSONObject param = new JSONObject(properties);
			ImRequests.updateMobileInfo(param.toString(),uin);
		}
}
