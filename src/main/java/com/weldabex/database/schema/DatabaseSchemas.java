/*
 * Defines, as nested static classes, the column-name constants and CREATE TABLE statements for a
 * local relational store of comments, posts and their images, friend requests, queued tasks,
 * nearby users, covers, gifts, gift records, user details, a blacklist, albums, contacts, messages
 * and chat history items. Each nested class pairs a TABLE_NAME and one String constant per column
 * with a static createSql() that joins those same constants into one DDL string, so query code and
 * schema use the same spelling. No class holds state or touches a database. Each returned string
 * is a plain CREATE TABLE without IF NOT EXISTS, so running it against a database that already has
 * that table fails.
 */
package com.weldabex.database.schema;

/**
 * Serves only as a namespace. It declares no fields or methods of its own, and each nested class
 * is static, so its constants and createSql() are reached as DatabaseSchemas.XxxTable.NAME without
 * creating any instance.
 */
public class DatabaseSchemas {

	/**
	 * 
	 * @description 评论聊聊动态表
	 *
	 */
	public static class CommentDynamicTable {

		/**
		 * The table name is spliced unquoted into the DDL, so it must stay a plain identifier.
		 * Changing it does not rename a table that already exists, and queries built from the new
		 * constant would no longer find the old table.
		 */
		public static final String TABLE_NAME = "commentDynamic";

		/**
		 * 本地序列id
		 */
		public static final String ID = "Id";

		/**
		 * 登录用户key
		 */
		public static final String HOST_KEY = "hostkey";


		/**
		 * 消息所有者ID
		 */
		public static final String OBJECT_ID = "object_id";


		/**
		 * 评论时间
		 */
		public static final String TIME_ADD = "time_add";


		/**
		 * 过滤类型
		 */
		public static final String FILTER_TYPE = "filter_type";

		/**
		 * Builds the DDL by appending each column constant followed by its type clause. Every
		 * clause except the last ends with a comma, and the closing ' ); ' supplies the final
		 * parenthesis. The result begins 'CREATE TABLE commentDynamic ( Id integer NOT NULL
		 * PRIMARY KEY AUTOINCREMENT UNIQUE, hostkey TEXT, object_id TEXT NOT NULL, ...'. Apart
		 * from the key, only object_id is required; the other columns accept NULL.
		 */
		public static String createSql() {
			// The buffer is local to the call, so each invocation builds an independent string and
			// concurrent calls share nothing.
			StringBuffer buff = new StringBuffer();
			// AUTOINCREMENT on an integer primary key is SQLite syntax. With it, ids of deleted
			// rows are not handed out again, so new Id values keep growing.
			buff.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ").append(ID)
					.append(" integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, ")
					.append(HOST_KEY).append(" TEXT, ")
					.append(OBJECT_ID).append(" TEXT NOT NULL, ")
					.append(TIME_ADD).append(" integer, ")
					.append(FILTER_TYPE).append(" integer ")
					.append(" ); ");
			return buff.toString();
		}
	}

	/**
	 * 
	 * @description 评论表
	 *
	 */
	public static class CommentTable {

		/**
		 * Shares the column names hostkey, object_id and time_add with commentDynamic, so the same
		 * constants work on either table. time_add is declared TEXT here but integer there, so
		 * numbers stored here compare as strings ('9' sorts after '10') and numbers stored there
		 * compare numerically.
		 */
		public static final String TABLE_NAME = "comment";

		/**
		 * 本地序列id
		 */
		public static final String ID = "Id";

		/**
		 * 登录用户key
		 */
		public static final String HOST_KEY = "hostkey";


		/**
		 * 登录用户ID
		 */
		public static final String LOGIN_USER_ID = "login_user_id";

		/**
		 * 评论用户ID
		 */
		public static final String UIN = "uin";


		/**
		 * 消息ID
		 */
		public static final String MSG_ID = "msg_id";

		/**
		 * 消息所有者ID
		 */
		public static final String OBJECT_ID = "object_id";

		/**
		 * 消息内容
		 */
		public static final String CONTENT = "content";
		
		/**
		 * 头像ID
		 */
		public static final String CUSTOMFACE = "customface";
		/**
		 * 头像地址
		 */
		public static final String HEAD_URL = "headUrl";
		/**
		 * 评论昵称
		 */
		public static final String NICK = "nick";       
		
		/**
		 * 目标用户昵称
		 */
		public static final String NICK_DST = "nick_dst";     
			
		/**
		 * 目标消息ID
		 */
		public static final String PID = "pid";
		/**
		 * 评论时间
		 */
		public static final String TIME_ADD = "time_add";     
		
		/**
		 * 目标用户ID
		 */
		public static final String UIN_DST = "uin_dst";     

		/**
		 * Appends fourteen columns in declaration order. msg_id, object_id and content are NOT
		 * NULL, so an insert that lacks any of them fails with a constraint error; every other
		 * column may be left out.
		 */
		public static String createSql() {
			StringBuffer buff = new StringBuffer();
			// When adding a column, give the current last clause a trailing comma and leave the
			// new last clause without one. The ' ); ' piece only closes the list, so a stray comma
			// before it makes the statement fail to parse.
			buff.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ").append(ID)
					.append(" integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, ")
					.append(HOST_KEY).append(" TEXT, ")
					.append(LOGIN_USER_ID).append(" TEXT, ")
					.append(UIN).append(" TEXT, ")
					.append(MSG_ID).append(" TEXT NOT NULL, ")
					.append(OBJECT_ID).append(" TEXT NOT NULL, ")
					.append(CONTENT).append(" TEXT NOT NULL, ")
					.append(CUSTOMFACE).append(" integer, ")
					.append(HEAD_URL).append(" TEXT, ")
					.append(NICK).append(" TEXT, ")
					.append(NICK_DST).append(" TEXT, ")		
					.append(PID).append(" integer, ")		
					.append(TIME_ADD).append(" TEXT, ")		
					.append(UIN_DST).append(" integer ")
					.append(" ); ");
			return buff.toString();
		}
	}
	
	
	/**
	 * 
	 * @description 推博图片地址表
	 *
	 */
	public static class TuiboImgUrlsTable {

		/**
		 * Each row carries two URL/local-path pairs, one for the original image and one for the
		 * small image, all nullable TEXT, so any of them can start as NULL and be filled in later
		 * by an update. identity and article_id are NOT NULL, and nothing makes article_id unique,
		 * so many rows may share one article_id.
		 */
		public static final String TABLE_NAME = "tuiboImgUrls";

		/**
		 * 本地序列id
		 */
		public static final String ID = "Id";

		/**
		 * 登录用户key
		 */
		public static final String HOST_KEY = "hostkey";

		
		/**
		 * 身份
		 */
		public static final String IDENTITY = "identity";
		
		/**
		 * 朋友圈消息ID
		 */
		public static final String ARTICLE_ID = "article_id";

		/**
		 * 文件key
		 */
		public static final String INFO_KEY ="infoKey";
		/**
		 * 类型
		 */
		public static final String TYPE = "type";

		/**
		 * 原图路径
		 */
		public static final String ORIGINAL_URL = "originalUrl";

		/**
		 * 原图本地路径
		 */
		public static final String ORIGINAL_PATH = "originalPath";  

		/**
		 * 缩图路径
		 */
		public static final String SMALL_URL = "smallUrl";

		/**
		 * 缩图本地路径
		 */
		public static final String SMALL_PATH = "smallPath";  

		/**
		 * 宽
		 */
		public static final String WIDTH = "width";
		/**
		 * 高
		 */
		public static final String HEIGHT = "height";       
		

		/**
		 * width and height are TEXT like every other non-key column here, so ordering on them is
		 * textual: '900' sorts after '1200'.
		 */
		public static String createSql() {
			// Uses StringBuilder instead of StringBuffer; the produced string has the same format
			// as the builders above.
			StringBuilder buff = new StringBuilder();
			// Column order matches declaration order, so in a SELECT * row index 0 is Id, 2 is
			// identity, 3 is article_id and 11 is height.
			buff.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ").append(ID)
					.append(" integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, ")
					.append(HOST_KEY).append(" TEXT, ")
					.append(IDENTITY).append(" TEXT NOT NULL, ")
					.append(ARTICLE_ID).append(" TEXT NOT NULL, ")
					.append(INFO_KEY).append(" TEXT, ")
					.append(TYPE).append(" TEXT, ")
					.append(ORIGINAL_URL).append(" TEXT, ")
					.append(ORIGINAL_PATH).append(" TEXT, ")
					.append(SMALL_URL).append(" TEXT, ")
					.append(SMALL_PATH).append(" TEXT, ")		
					.append(WIDTH).append(" TEXT, ")		
					.append(HEIGHT).append(" TEXT ")		
					.append(" ); ");
			return buff.toString();
		}
	}

	
	
	
	
	/**
	 * 
	 * @description 新闻推博表
	 *
	 */
	public static class TuiboNewsTable {

		/**
		 * Stores the author's profile values (nickName, gender, birthdate, headUrl, customface) in
		 * each row next to the counters. They are kept per post and are not linked to any other
		 * table by a foreign key.
		 */
		public static final String TABLE_NAME = "tuiboNews";

		/**
		 * 本地序列id
		 */
		public static final String ID = "Id";

		/**
		 * 登录用户key
		 */
		public static final String HOST_KEY = "hostkey";

		
		/**
		 * 身份
		 */
		public static final String IDENTITY = "identity";
		
		/**
		 * 朋友圈消息ID
		 */
		public static final String ARTICLE_ID = "article_id";

		/**
		 * 平台标志
		 */
		public static final String PLATFORM_ID = "platformId";

		/**
		 * 经度
		 */
		public static final String LONGITUDE = "longitude";

		/**
		 * 纬度
		 */
		public static final String LATITUDE = "latitude";  

		/**
		 * 距离
		 */
		public static final String DIS = "dis";

		/**
		 * 推送类型
		 */
		public static final String TYPE = "type";  

		/**
		 * 城市ID
		 */
		public static final String CITY = "city";  

		/**
		 * 赞数
		 */
		public static final String PRAISE_NUM = "praiseNum";


		
		/**
		 * 踩数
		 */
		public static final String TRAMPLE_NUM = "trampleNum";
		
		
		/**
		 * 打赏数
		 */
		public static final String AWARD_NUM = "awardNum";
		
		

		/**
		 * 评论数
		 */
		public static final String COMMENT_NUM = "commentNum";
		

		/**
		 * 消息内容
		 */
		public static final String CONTENT = "content";
		
		/**
		 * 用户昵称
		 */
		public static final String NICK_NAME = "nickName";
		
		/**
		 * 性别
		 */
		public static final String GENDER = "gender";
		
		/**
		 * 生日
		 */
		public static final String BIRTHDATE = "birthdate";
		/**
		 * 头像地址
		 */
		public static final String HEAD_URL = "headUrl";
		/**
		 * 时间
		 */
		public static final String TIME_ADD = "time_add";     
		
		/**
		 * 头像标志
		 */
		public static final String CUSTOMFACE = "customface";     


		/**
		 * 音频文件key
		 */
		public static final String AUDIO_INFO_KEY = "audioInfoKey";     


		/**
		 * 音频类型
		 */
		public static final String AUDIO_TYPE = "audioType";     

		/**
		 * 音频时长
		 */
		public static final String AUDIO_DURATION = "audioDuration";     


		/**
		 * article_id is appended before identity, the reverse of their declaration order, which
		 * matters only to code that reads columns by position. identity, article_id and platformId
		 * are all NOT NULL, so an insert must supply those three.
		 */
		public static String createSql() {
			StringBuilder buff = new StringBuilder();
			// dis is declared double, which gives it REAL affinity in SQLite, so distances sort
			// numerically. longitude and latitude are TEXT and compare as strings.
			buff.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ").append(ID)
					.append(" integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, ")
					.append(HOST_KEY).append(" TEXT, ")
					.append(ARTICLE_ID).append(" TEXT NOT NULL, ")
					.append(IDENTITY).append(" TEXT NOT NULL, ")
					.append(PLATFORM_ID).append(" integer NOT NULL, ")
					.append(LONGITUDE).append(" TEXT, ")
					.append(LATITUDE).append(" TEXT, ")
					.append(DIS).append(" double, ")
					.append(TYPE).append(" integer, ")
					.append(CITY).append(" integer, ")		
					.append(PRAISE_NUM).append(" integer, ")		
					.append(TRAMPLE_NUM).append(" integer, ")
					.append(AWARD_NUM).append(" integer, ")
					.append(COMMENT_NUM).append(" integer, ")
					.append(CONTENT).append(" TEXT, ")
					.append(NICK_NAME).append(" TEXT, ")
					.append(GENDER).append(" integer, ")
					.append(BIRTHDATE).append(" TEXT, ")
					.append(HEAD_URL).append(" TEXT, ")		
					.append(TIME_ADD).append(" TEXT, ")		
					.append(CUSTOMFACE).append(" integer, ")		
					.append(AUDIO_INFO_KEY).append(" TEXT, ")		
					.append(AUDIO_TYPE).append(" TEXT, ")		
					.append(AUDIO_DURATION).append(" integer ")
					.append(" ); ");
			return buff.toString();
		}
	}


	
	/**
	 * 加好友临时表结构
	 *
	 */
	public static class AddFriendTempTable{
		
		/**
		 * Besides the key, identity, validationMessages, time and motiveType are NOT NULL, while
		 * count and hostKey may be NULL.
		 */
		public static final String TABLE_NAME = "addFriendTemp";
		
		/**
		 * SQLite matches column names case-insensitively, so 'Id', 'id' and 'ID' across these
		 * classes all work in SQL. Code that looks a column up by its exact string should still
		 * take it from this constant rather than retyping it.
		 */
		public static final String ID = "Id";

		public static final String IDENTITY = "identity";
		
		public static final String VALIDATION_MESSAGES = "validationMessages";
		
		/**
		 * Spelled hostKey here, while the comment and post tables use hostkey and the album table
		 * uses host_key. Code that touches several tables must use each class's own HOST_KEY.
		 */
		public static final String HOST_KEY = "hostKey";
		
		/**
		 * Declared with the type name long, which SQLite gives NUMERIC affinity, so an integer
		 * time value is stored as an integer and orders numerically.
		 */
		public static final String TIME = "time";

		public static final String MOTIVE_TYPE = "motiveType";
		
		public static final String COUNT = "count";
		
		
		/**
		 * 取得新建数据库表结构sql语句
		 */
		public static String createSql() {
			StringBuilder buff = new StringBuilder();
			// hostKey is appended last even though it is declared before time, so positional
			// readers see Id, identity, validationMessages, time, motiveType, count, hostKey.
			buff.append("CREATE TABLE ")
					.append(TABLE_NAME)
					.append(" ( ")
					.append(ID)
					.append(" integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, ")
					.append(IDENTITY).append(" TEXT NOT NULL, ")
					.append(VALIDATION_MESSAGES).append(" TEXT NOT NULL, ")
					.append(TIME).append(" long NOT NULL, ")
					.append(MOTIVE_TYPE).append(" TEXT NOT NULL, ")
					.append(COUNT).append(" integer, ")
					.append(HOST_KEY).append(" TEXT ")
					.append(" ); ");
			return buff.toString();
		}
		
	}
	
	
	/**
	 * 任务临时表结构
	 *
	 */
	public static class TaskTempTable{
		
		/**
		 * Nothing here is UNIQUE, so writing the same cmdKey and key twice yields two rows rather
		 * than replacing the first one.
		 */
		public static final String TABLE_NAME = "taskTemp";
		
		public static final String ID = "Id";
		
		/**
		 * key and value appear as bare column names in the DDL; any hand-written SQL should
		 * reference them through these constants so the spelling stays the same.
		 */
		public static final String KEY = "key";
		
		public static final String VALUE = "value";
		
		public static final String CMD_KEY = "cmdKey";
		
		public static final String HOST_KEY = "hostKey";
		
		
		/**
		 * 取得新建数据库表结构sql语句
		 */
		public static String createSql() {
			StringBuilder buff = new StringBuilder();
			// cmdKey, key and value are NOT NULL; only hostKey may be omitted. The column order is
			// Id, cmdKey, key, value, hostKey, which differs from the declaration order.
			buff.append("CREATE TABLE ")
					.append(TABLE_NAME)
					.append(" ( ")
					.append(ID)
					.append(" integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, ")
					.append(CMD_KEY).append(" TEXT NOT NULL, ")
					.append(KEY).append(" TEXT NOT NULL, ")
					.append(VALUE).append(" TEXT NOT NULL, ")
					.append(HOST_KEY).append(" TEXT ")
					.append(" ); ");
			return buff.toString();
		}
		
	}
	
	
	/**
	 * 临时附近好友表结构
	 *
	 */
	public static class NearTempTable {
		
		/**
		 * Unlike most tables here, every non-key column is nullable, so a row can hold any subset
		 * of the profile fields.
		 */
		public static final String TABLE_NAME = "nearTemp";
		
		/**
		 * 本地id
		 */
		public static final String ID = "ID";

		/**
		 * 平台id
		 */
		public static final String PID = "pid";
		
		/**
		 * identity
		 */
		public static final String IDENTITY = "identity";
		
		/**
		 * hostKey
		 */
		public static final String HOST_KEY = "hostKey";
		
		/**
		 * 上次联系时间
		 */
		public static final String LAST_TIME = "lastTime";
		
		/**
		 * 经度
		 */
		public static final String LONGITUDE = "longitude";
		
		/**
		 * 纬度
		 */
		public static final String LATITUDE = "latitude";
		
		/**
		 * 上次获取的坐标
		 */
		public static final String LAST_COORDINATES = "lastCoordinates";
		
		/**男女**/
		public static final String SEX = "sex";
		
		/**魅力值**/
		public static final String CHARM_VALUE = "charmValue";
		
		/**
		 * Mixes snake_case (charm_lv, wealth_lv) with camelCase names in one table, so column
		 * names must be copied from these constants rather than derived from a naming pattern.
		 */
		public static final String CHARM_LV = "charm_lv";
		
		public static final String WEALTH = "wealth";
		
		public static final String WEALTH_LV = "wealth_lv";
		
		public static final String AGE = "age";
		
		public static final String NAME = "name";
		
		public static final String NICK_NAME = "nickName";
		
		public static final String PROFESSION_ID = "professionId";
		
		public static final String RANK_VALUE = "rankValue";
		
		public static final String BIRTHDAY = "birthday";
		
		public static final String SIGN = "sign";
		
		/**头像文件名*/
		public static final String ORIGINAL = "original";
		
		/**头像缩略图*/
		public static final String THUMBNAIL = "thumbnail";
		
		/**是否是系统头像*/
		public static final String CUSTOM_FACE = "customFace";
		
		
		/**
		 * 取得创建表的语句
		 */
		public static String createSql(){
			// Writes twenty-three columns, one append per statement. sign is declared before the
			// avatar fields but appended last, so it alone has no trailing comma.
			StringBuilder buff = new StringBuilder();
			buff.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ");
			buff.append(ID).append(" integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, ");
			buff.append(IDENTITY).append(" text, ");
			buff.append(HOST_KEY).append(" text, ");
			buff.append(PID).append(" integer, ");
			buff.append(LAST_TIME).append(" long, ");
			buff.append(LONGITUDE).append(" text, ");
			buff.append(LATITUDE).append(" text, ");
			buff.append(LAST_COORDINATES).append(" text, ");
			buff.append(SEX).append(" integer, ");
			// charmValue and wealth are TEXT while their level columns are integer, so the values
			// themselves sort as strings and the levels sort numerically.
			buff.append(CHARM_VALUE).append(" text, ");
			buff.append(CHARM_LV).append(" integer, ");
			buff.append(WEALTH).append(" text, ");  
			buff.append(WEALTH_LV).append(" integer, ");
			buff.append(AGE).append(" integer, ");
			buff.append(NAME).append(" text, ");
			buff.append(NICK_NAME).append(" text, ");
			buff.append(PROFESSION_ID).append(" integer, ");
			buff.append(RANK_VALUE).append(" integer, ");
			buff.append(BIRTHDAY).append(" text, ");
			buff.append(ORIGINAL).append(" text, ");
			buff.append(THUMBNAIL).append(" text, ");
			buff.append(CUSTOM_FACE).append(" integer, ");
			buff.append(SIGN).append(" text ");
			buff.append(" ); ");
			return buff.toString();
		}
	}
	
	
	/**
	 * @description 封面表
	 *
	 */
	public static class CoverTable{
		
		/**
		 * The only table in this file with a uniqueness rule beyond the row id: coverId is NOT
		 * NULL UNIQUE. Inserting a second row with an existing coverId fails unless the insert
		 * uses a conflict clause such as REPLACE.
		 */
		public static final String TABLE_NAME = "cover";
		public static final String ID = "ID";
		public static final String COVER_ID = "coverId";
		public static final String COVER_URL = "coverUrl";
		public static final String COVER_TYPE = "coverType";
		
		
		/**
		 * Traced output: 'CREATE TABLE cover ( ID integer NOT NULL PRIMARY KEY AUTOINCREMENT
		 * UNIQUE, coverId integer NOT NULL UNIQUE, coverUrl TEXT NOT NULL, coverType integer  );
		 * ', with two spaces before the closing parenthesis because the last clause and the closer
		 * each contribute one.
		 */
		public static String createSql(){
			
			StringBuilder buff = new StringBuilder();
			buff.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ");
			buff.append(ID).append(" integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, ");
			buff.append(COVER_ID).append(" integer NOT NULL UNIQUE, ");
			buff.append(COVER_URL).append(" TEXT NOT NULL, ");
			buff.append(COVER_TYPE).append(" integer ");
			buff.append(" ); ");
			return buff.toString();
			
		}
	}
	
	
	/**
	 * @description 礼物表,一条为一个礼物信息
	 *
	 */
	public static class GiftTable{
		
		/**
		 * giftId has no UNIQUE constraint, unlike coverId in cover, so the same giftId can be
		 * stored in more than one row.
		 */
		public static final String TABLE_NAME = "gift";
		public static final String ID = "ID";
		public static final String GIFT_ID = "giftId";
		public static final String COSTS = "costs";
		public static final String NAME = "name";
		public static final String CHARME_VALUE = "charmeValue";
		public static final String IMAGE_PATH = "imagePath";
		public static final String TYPE = "type";
		public static final String IS_SHOW = "isShow"; 
		public static final String HOST_IMAGE = "hostImage";
		
		/**
		 * The key is written in lowercase and without UNIQUE. SQL keywords are case-insensitive
		 * and a primary key is already unique, so this declares the same kind of key as the
		 * uppercase form in the earlier tables.
		 */
		public static String createSql(){
			StringBuilder buff = new StringBuilder();
			buff.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ");
			buff.append(ID).append(" integer primary key autoincrement not null, ");
			buff.append(GIFT_ID).append(" integer, ");
			buff.append(COSTS).append(" integer, ");
			buff.append(NAME).append(" text, ");
			buff.append(CHARME_VALUE).append(" integer,");
			buff.append(IMAGE_PATH).append(" text, ");
			buff.append(TYPE).append(" integer, ");
			buff.append(IS_SHOW).append(" integer, ");
			buff.append(HOST_IMAGE).append(" text");
			buff.append(" ); ");
			return buff.toString();
		}
		
	}
	
	/**
	 * @description  礼物记录表，存礼物记录
	 *
	 */
	public static class GiftRecordTable{
		/**
		 * timestamp is declared long (NUMERIC affinity), and receiver, cost, charmValue and
		 * giftCount are integer, so sums and comparisons on these columns are numeric.
		 */
		public static final String TABLE_NAME = "GiftRecord";
		public static final String ID = "ID";
		public static final String CHARM_VALUE = "charmValue";
		public static final String COST = "cost";
		public static final String GIFT_COUNT = "giftCount";
		public static final String IDENTITY = "identity";
		public static final String NAME = "name";
		public static final String ORIGINAL = "original";
		public static final String RECEIVER = "receiver";
		public static final String THUMBNAIL = "thumbnail";
		public static final String TIMESTAMP = "timestamp"; 
		public static final String USER_IDENTITY = "userIdentity";
		public static final String USER_NAME = "userName";
		public static final String USER_PLATFORM_ID = "userPlatformId";
		public static final String CONTACT_ID = "contactId";
		/**
		 * Appends the fourteen columns in declaration order and ends with contactId, the only
		 * clause without a comma.
		 */
		public static String createSql(){
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ");
			sb.append(ID).append(" integer primary key autoincrement not null, ");
			sb.append(CHARM_VALUE).append(" integer,");
			sb.append(COST).append(" integer,");
			sb.append(GIFT_COUNT).append(" integer, ");
			sb.append(IDENTITY).append(" text, ");
			sb.append(NAME).append(" text, ");
			sb.append(ORIGINAL).append(" text, ");
			sb.append(RECEIVER).append(" integer,");
			sb.append(THUMBNAIL).append(" text, ");
			sb.append(TIMESTAMP).append(" long, ");
			sb.append(USER_IDENTITY).append(" text, ");
			sb.append(USER_NAME).append(" text, ");
			sb.append(USER_PLATFORM_ID).append(" integer, ");
			sb.append(CONTACT_ID).append(" integer ");
			sb.append(" ); ");
			return sb.toString();
		}
		
		
	}
	/**
	 * @description 用户详情表结构
	 *
	 */
	public static class UserDetailsTable{
		
		/**
		 * Rows are keyed only by the autoincrement Id. contactId is a plain integer with no UNIQUE
		 * or foreign-key clause, so the table itself allows several rows for one contact.
		 */
		public static final String TABLE_NAME = "UserDetails";
		public static final String ID = "Id";
		public static final String ACTIVE_DAY = "activeDay";
		public static final String ACTIVE_DAY_LEVEL = "activeDayLevel";
		public static final String ACTIVE_DAY_NEXT = "activeDayNext";
		public static final String ADDRESS = "address";
		public static final String AUTH = "auth";
		public static final String BLOOD = "blood";
		public static final String CHARM_LEVEL = "charmLevel";
		public static final String CHARM_VALUE = "charmValue";
		public static final String CITY = "city";
		public static final String COLLEGE = "college";
		public static final String COMPANY = "company";
		public static final String COUNTRY = "country";
		public static final String COVER = "cover";
		public static final String CUSTOM_FACE = "customFace";
		public static final String EMAIL = "email";
		public static final String HOBBIES = "hobbies";
		public static final String HOMEPAGE = "homepage";
		public static final String INTRO = "intro";
		public static final String MONEY = "money";
		public static final String NEED_CHARM_VALUE = "needCharmValue";
		public static final String NEED_WEALTH_VALUE = "needWealthValue";
		public static final String ONLINE_TIMES = "onlinetimes";
		public static final String PROFESSION = "profession";
		public static final String PROFESSION_ID = "professionId";
		public static final String PROVINCE = "province";
		public static final String Q_CODE_PATH = "qCodePath";
		public static final String REAL_NAME = "realName";
		public static final String SIGN = "sign";
		public static final String SOCIAL_THRESHOLD = "socialThreshold";

		public static final String SYSTEM_FACE = "systemFace";
		public static final String TEL = "tel";
		public static final String WEALTH_LEVEL = "wealthLevel";
		public static final String WEALTH_VALUE = "wealthValue";
		public static final String ZIPCODE = "zipcode";
		public static final String CONTACT_ID = "contactId";
		public static final String ROOM_NUM = "roomNum";
		public static final String PUB_LEVEL = "pubLevel"; //用户等级
		public static final String NEWS_NOTIF = "newsNotif";
		/**
		 * Appends thirty-nine columns in declaration order and ends with newsNotif. money,
		 * charmValue and wealthValue are TEXT, so '50' sorts after '100', while the level fields
		 * are integer and compare numerically.
		 */
		public static String createSql(){
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ");
			sb.append(ID).append(" integer primary key autoincrement not null, ");
			sb.append(ACTIVE_DAY).append(" text, ");
			sb.append(ACTIVE_DAY_LEVEL).append(" integer, ");
			sb.append(ACTIVE_DAY_NEXT).append(" text, ");
			sb.append(ADDRESS).append(" text, ");
			sb.append(AUTH).append(" integer, ");
			sb.append(BLOOD).append(" integer, ");
			sb.append(CHARM_LEVEL).append(" integer, ");
			sb.append(CHARM_VALUE).append(" text, ");
			sb.append(CITY).append(" text, ");
			sb.append(COLLEGE).append(" text, ");
			sb.append(COMPANY).append(" text, ");
			sb.append(COUNTRY).append(" text, ");
			sb.append(COVER).append(" text, ");
			sb.append(CUSTOM_FACE).append(" integer, ");
			sb.append(EMAIL).append(" text, ");
			sb.append(HOBBIES).append(" text, ");
			sb.append(HOMEPAGE).append(" text, ");
			sb.append(INTRO).append(" text, ");
			sb.append(MONEY).append(" text, ");
			sb.append(NEED_CHARM_VALUE).append(" text, ");
			sb.append(NEED_WEALTH_VALUE).append(" text, ");
			// The type name Long contains none of the substrings SQLite uses to pick INTEGER,
			// TEXT, BLOB or REAL affinity, so onlinetimes gets NUMERIC affinity and whole numbers
			// are stored as integers.
			sb.append(ONLINE_TIMES).append(" Long, ");
			sb.append(PROFESSION).append(" text, ");
			sb.append(PROFESSION_ID).append(" integer, ");
			sb.append(PROVINCE).append(" text, ");
			sb.append(Q_CODE_PATH).append(" text, ");
			sb.append(REAL_NAME).append(" text, ");
			sb.append(SIGN).append(" text, ");
			sb.append(SOCIAL_THRESHOLD).append(" text, ");
			sb.append(SYSTEM_FACE).append(" text, ");
			sb.append(TEL).append(" text, ");
			sb.append(WEALTH_LEVEL).append(" integer, ");
			sb.append(WEALTH_VALUE).append(" text, ");
			sb.append(ZIPCODE).append(" text, ");
			sb.append(CONTACT_ID).append(" integer, ");
			sb.append(ROOM_NUM).append(" integer, ");
			sb.append(PUB_LEVEL).append(" integer, ");
			sb.append(NEWS_NOTIF).append(" integer ");
			sb.append(" ); ");
			return sb.toString();
		}
		
		
		
	}
	
	/**
	 * 黑名单list
	 *
	 */
	public static class BlackListTable{
		
		/**
		 * Rows point at a contact through contactId, which has no UNIQUE constraint, so adding the
		 * same contact twice leaves two rows.
		 */
		public static final String TABLE_NAME = "BlackList";
		
		public static final String ID = "Id";
		
		public static final String TIMESTAMP = "timestamp";
		
		public static final String CONTACT_ID = "contactId";
		
		/**
		 * Traced output: 'CREATE TABLE BlackList ( Id integer primary key autoincrement not null,
		 * timestamp long, contactId integer  ); '.
		 */
		public static String createSql(){
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ");
			sb.append(ID).append(" integer primary key autoincrement not null, ");
			sb.append(TIMESTAMP).append(" long, ");
			sb.append(CONTACT_ID).append(" integer ");
			sb.append(" ); ");
			return sb.toString();
		}
		
		
	}
	
	
	/**
	 * 用户相册列表
	 *
	 */
	public static class UserAlbumsTable{
		
		/**
		 * Uses host_key with an underscore, unlike the hostKey or hostkey of the other tables, and
		 * mixes path_code with camelCase names, so each name must be taken from its constant.
		 */
		public static final String TABLE_NAME = "UserAlbums";
		
		public static final String ID = "Id";
		
		public static final String HOST_KEY = "host_key";
		
		/**
		 * 身份
		 */
		public static final String IDENTITY = "identity";
		public static final String ALBUM_INDEX = "albumIndex";
		public static final String ORIGINAL_URL = "originalUrl";
		public static final String THUMBNAIL_URL = "thumbnailUrl";
		public static final String PATH_CODE  = "path_code";
		
		
		
		/**
		 * albumIndex is integer, so ORDER BY albumIndex sorts numerically. Every other column
		 * besides the key is nullable text.
		 */
		public static String createSql(){
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ");
			sb.append(ID).append(" integer primary key autoincrement not null, ");
			sb.append(HOST_KEY).append(" text, ");
			sb.append(IDENTITY).append(" text, ");
			sb.append(ALBUM_INDEX).append(" integer, ");
			sb.append(ORIGINAL_URL).append(" text, ");
			sb.append(THUMBNAIL_URL).append(" text, ");
			sb.append(PATH_CODE).append(" text ");
			sb.append(" ); ");
			return sb.toString();
		}
		
		
	}
	
	
	
	/**
	 * 联系人信息表
	 *
	 */
	public static class ContactTable {

		/**
		 * 表名
		 */
		public static final String TABLE_NAME = "Contact";

		/**
		 * 数据表主键Id
		 */
		public static final String ID = "id";

		/**
		 * 年龄
		 */
		public static final String  AGE = "age";

		/**
		 * 生日
		 */
		public static final String  BIRTHDAY = "birthday";

		/**
		 * 好友列表版本
		 */
		public static final String  FRIEND_LIST_VER = "friendListVer";

		/**
		 * 好友分组Id
		 */
		public static final String GROUP_ID = "groupId";
		/**
		 * hostKey （与登录用户绑定的键值）
		 */
		public static final String HOST_KEY = "hostKey";

		/**
		 * 好友身份
		 */
		public static final String  IDENTITY = "identity";

		/**
		 * 上次联系时间
		 */
		public static final String  LAST_TIME = "lastTime";

		/**
		 * 激活时间 
		 */
		public static final String  ACTIVE_TIME = "activeTime";
		
		/**
		 * 获取的距离
		 */
		public static final String DIS = "dis";
		
		
		/**
		 * 上次获取的坐标
		 */
		public static final String LAST_COORDINATES = "lastCoordinates";

		/**
		 * 添加好友动机类型
		 */
		public static final String MOTIVE_TYPE = "motiveType";
		/**
		 * 好友昵称
		 */
		public static final String NAME = "name";
		/**
		 * 别名
		 */
		public static final String NICK_NAME = "nickName";
		/**
		 * 原图路径
		 */
		public static final String ORIGINAL = "original";

		/**
		 * 平台Id
		 */
		public static final String PLATFORM_ID = "platformId";

		/**
		 * 注册时间
		 */
		public static final String REGIST_TIME  = "registTime";

		/**
		 * 好友关系类型
		 */
		public static final String RELATION_TYPE = "relationType";
		/**
		 * 好友性别
		 */
		public static final String SEX = "sex";

		/**
		 * 好友终端类型
		 */
		public static final String TERMINAL_TYPE = "terminalType";

		/**
		 * 设备类型
		 */
		public static final String  DEVICE_TYPE = "deviceType";

		/**
		 * 缩略图路径
		 */
		public static final String THUMBNAIL = "thumbnail";

		/**
		 * 用户信息版本
		 */
		public static final String USER_INFO_VER = "userInfoVer";

		/**
		 * 头像版本
		 */
		public static final String PHOTO_VER = "photo_ver";
		
		/**姓名 索引*/
		public final static String PY="py";
		
		/**是否只聊过一次*/
		public final static String ONE_CHART="oneChart";
		
		/**公共ID*/
		public static final String PUB_ID="pubId";
		
		/**
		 * Builds the statement in one chained expression and returns it directly. It closes with '
		 * ) ' and no semicolon, which makes no difference when the string is run as a single
		 * statement. platformId and sex are the only NOT NULL columns besides the key, so an
		 * insert without either fails.
		 */
		public static String createSql() {
		        // lastTime, activeTime and dis are varchar, which gives them TEXT affinity, so dis
		        // compares as a string here, whereas tuiboNews declares dis double.
		        return new StringBuilder()
		                .append("CREATE TABLE ")
		                .append(TABLE_NAME)
		                .append(" ( ")
		                .append(ID)
		                .append(" integer primary key autoincrement not null, ")
		                .append(AGE).append(" intger, ")
		                .append(BIRTHDAY).append(" text, ")
		                .append(FRIEND_LIST_VER).append(" text, ")
		                .append(GROUP_ID).append(" intger, ")
		                .append(HOST_KEY).append(" text, ")
		                .append(IDENTITY).append(" text, ")
		                .append(LAST_COORDINATES).append(" text, ")
		                .append(LAST_TIME).append(" varchar, ")
		                .append(ACTIVE_TIME).append(" varchar, ")
		                .append(DIS).append(" varchar, ")
		                .append(MOTIVE_TYPE).append(" text, ")
		                .append(NAME).append(" text, ")
		                .append(NICK_NAME).append(" text, ")
		                .append(ORIGINAL).append(" text, ")
		                .append(PLATFORM_ID).append(" integer not null, ")
		                .append(REGIST_TIME).append(" long, ")
		                .append(RELATION_TYPE).append(" text, ")
		                .append(SEX).append(" integer not null, ")
		                
		                .append(TERMINAL_TYPE).append(" text, ")
		                .append(DEVICE_TYPE).append(" integer, ")
		                
		                .append(THUMBNAIL).append(" text, ")
		                .append(USER_INFO_VER).append(" text, ")
		                .append(PHOTO_VER).append(" text, ")
		                .append(PY).append(" text, ")
		                .append(ONE_CHART).append(" text,")
		                .append(PUB_ID).append(" integer")
		                .append(" ) ")
		                .toString();
		    }
	}

	/**
	 * 消息历史记录表
	 *
	 */
	public static class MessagesTable {

		/**
		 * 表名
		 */
		public static final String TABLE_NAME = "Messages";

		/**
		 * 数据表主键Id
		 */
		public static final String ID = "id";

		/**公共ID*/
		public static final String PUB_ID="pubId";

		/**
		 * 是否是自己发的消息
		 */
		public static final String B_SELF = "bSelf";

		/**
		 * 消息补充内容
		 */
		public static final String COMPLEMENT = "complement";

		/**
		 * 消息内容
		 */
		public static final String CONTENT = "content";

		/**
		 * 消息状态
		 */
		public static final String STATUS = "status";

		/**
		 * 消息产生的时间
		 */
		public static final String TIMESTAMP = "timestamp";

		/**
		 * 消息类型
		 */
		public static final String TYPE = "type";

		/**
		 * 消息内容明细
		 */
		public static final String CONTENT_DETAIL = "contentDetail";
		
		/**
		 * 消息id
		 */
		public static final String MSG_ID = "msgId";
		
		/**
		 * identity
		 */
		public static final String IDENTITY = "identity";
		
		/**
		 * hostKey
		 */
		public static final String HOST_KEY="hostKey";
		    /**
		     * Twelve columns, none NOT NULL besides the key, so a row may lack msgId or content.
		     * bSelf uses the type name int, which still gets INTEGER affinity. timestamp is
		     * varchar, so numbers stored there compare as strings and '99' sorts after '100'.
		     */
		    public static String createSql() {
		        // pubId (integer) and identity (text) are spelled and typed alike in Contact,
		        // Messages and LeleHistoryItem, so either can be compared across those tables
		        // without conversion.
		        return new StringBuilder()
		                .append("CREATE TABLE ")
		                .append(TABLE_NAME)
		                .append(" ( ")
		                .append(ID)
		                .append(" integer primary key autoincrement not null, ")
		                .append(B_SELF).append(" int, ")
		                .append(COMPLEMENT).append(" text, ")
		                .append(CONTENT).append(" text, ")
		                .append(STATUS).append(" integer, ")
		                .append(PUB_ID).append(" integer, ")
		                .append(TIMESTAMP).append(" varchar, ")
		                .append(TYPE).append(" integer, ")
		                .append(CONTENT_DETAIL).append(" text, ")
		                .append(MSG_ID).append(" text, ")
		                .append(HOST_KEY).append(" text, ")
		                .append(IDENTITY).append(" text ")
		                .append(" ); ")
		                .toString();
		    }

	}
	
	/**
	 * 聊聊历史消息item表
	 *
	 */
	public static class LeleHistoryItemTable {

	    /**
	     * 表名
	     */
	    public static final String TABLE_NAME = "LeleHistoryItem";

	    /**公共ID*/
	    public static final String PUB_ID="pubId";
	    
	    /**
	     * 数据表主键Id
	     */
	    public static final String ID =  "id";

	    /**
	     * 获取的距离
	     */
	    public static final String DISTANCE = "distance";
	    
	    /**
	     * 消息状态
	     */
	    public static final String STATU =  "statu";
	    
	    /**
	     * 消息id
	     */
	    public static final String MSG_ID = "msgId";
	    

	    /**
	     * 是否是自己的消息
	     */
	    public static final String B_SELF = "bSelf";
	    
	    /**
	     * 消息内容
	     */
	    public static final String MESSAGE ="message";
	    
	    /**
	     * 时间
	     */
	    public static final String TIMESTAMP ="timestamp";
	    
	    /**
	     * 消息个数
	     */
	    public  static final String COUNT="count";
	    
	    /**
	     * 消息类型
	     */
	    public static final String TYPE =  "type";
	   
	    /**
	     * hostKey
	     */
	    public static final String HOST_KEY =  "hostKey";
	    
	    /**
	     * 来源标志：服务器或本地缓存
	     */
	    public static final String IS_LOCAL_OR_SER ="isLocalOrSer";
	    
	    /**
	     * identity
	     */
	    public static final String IDENTITY ="identity";
	    
	    
	    /**
	     * Thirteen columns, none NOT NULL besides the key. msgId has no UNIQUE constraint, so
	     * storing the same message twice gives two rows. distance is text and sorts as a string.
	     */
	    public static String createSql() {
	        return new StringBuilder()
	                .append("CREATE TABLE ")
	                .append(TABLE_NAME)
	                .append(" ( ")
	                .append(ID)
	                .append(" integer primary key autoincrement not null, ")
	                .append(DISTANCE).append(" text, ")
	                .append(STATU).append(" integer, ")
	                .append(MSG_ID).append(" text, ")
	                .append(B_SELF).append(" integer, ")
	                .append(MESSAGE).append(" text, ")
	                .append(TIMESTAMP).append(" varchar, ")
	                .append(COUNT).append(" integer, ")
	                .append(TYPE).append(" integer,")
	                .append(HOST_KEY).append(" text, ")
	                .append(PUB_ID).append(" integer, ")
	                .append(IS_LOCAL_OR_SER).append(" integer, ")
	                .append(IDENTITY).append(" text ")
	                .append(" ); ")
	                .toString();
	    }
	}

}
