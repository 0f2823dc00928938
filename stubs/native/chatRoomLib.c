/*
 * Stand-in for the app's native chat-room library (libchatRoomLib): implements the native methods of
 * com.weldabex.natives.TLChatServerBinder over one TCP connection to the chat-room server.
 *
 * Wire framing (shared with stubs/server/.../RoomServer.java): each packet is a 4-byte big-endian
 * length followed by that many bytes of UTF-8 JSON.
 *
 * StartUp(ip, port) connects on a thread of its own and calls onCSConnect(code), then calls
 * onCSReceive(bytes) for each packet until the connection ends, and then onCSDisconnect(code) unless
 * ShutDownChat closed it. Every second it calls OnCSTimer, and every 15 s it sends IM_CHAT_KEEP_ALIVE.
 * ReConnect opens a new connection to the same address and sends the last IM_CHAT_LOGON_ROOM again on
 * it, so the room session goes on (the Java side does not log on again while it is logged in).
 * The *Sync calls number each constant name (the commands the Java side writes as numbers: kick 258,
 * forbid 260, gift 769, room message 0x206, global message 0x304), and JsonKeySync fills JsonKey's
 * fields with the wire key names. The system properties weldabex.room.host and weldabex.room.port,
 * when set, replace the address the app asks for.
 *
 * Audio and video (the stream, mic and recording calls) reach this library and stop here: media is a
 * device and is not rebuilt.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define KEEPALIVE_SEC 15
#define CONNECT_TIMEOUT_MS 10000
#define MAX_PACKET (16 * 1024 * 1024)

/* connection results, as CONNECTION_CODE numbers them */
#define TL_NET_OK 0
#define TL_NET_TIMEOUT (-887)
#define TL_NET_REMOTE_CLOSE (-888)
#define TL_NET_LOCAL_CLOSE (-889)

/* ---- name -> number tables ---- */

static const char *CMD_NAMES[] = {
	"IM_CHAT_CMD_SENDTIMEOUT", "IM_CHAT_KEEP_ALIVE", "IM_CHAT_ACK", "IM_CHAT_PING", "IM_CHAT_OBTAIN_IP",
	"IM_CHAT_ANDROID_LOGON", "IM_CHAT_ANDROID_LOGON2", "IM_CHAT_LOGON_ROOM", "IM_CHAT_LOGOUT_ROOM",
	"IM_CHAT_KICKOUT", "IM_CHAT_VISITOR", "IM_CHAT_FORBID_CHAT", "IM_CHAT_EXTRA_MICTIME",
	"IM_CHAT_MAC_PRESENTLIST", "IM_CHAT_MODIFY_INFO", "IM_CHAT_GET_ROOMINFO", "IM_CHAT_MODIFYPASS",
	"IM_CHAT_ROOM_OPEN", "IM_CHAT_ROOM_CLOSE", "IM_CHAT_MODIFY_MANGER", "IM_CHAT_ROOM_MSG",
	"IM_CHAT_MODIFY_ROOM_INFO_ITEM", "IM_CHAT_CONF_JOIN", "IM_CHAT_CONF_EXIT", "IM_CHAT_CONF_KICKOUT",
	"IM_CHAT_CONF_DRAGIN", "IM_CHAT_CANCEL_CFWAIT", "IM_CHAT_GET_MIC_LIST", "IM_CHAT_CFWAITLIST",
	"IM_CHAT_CHANGE_AUTOMIC", "IM_CHAT_ADJUST_MIC_QUEUE", "IM_CHAT_DRAG_SETTING", "IM_CHAT_SHAKE",
	"IM_CHAT_STAMP", "IM_CHAT_GET_USER_STAMP_INFO", "IM_CHAT_ERASESTAMP", "IM_CHAT_REQUEST_OPENBOX",
	"IM_CHAT_TEXT", "IM_CHAT_USEGIFT", "IM_CHAT_AUDIO", "IM_CHAT_VIDEO", "IM_CHAT_GLOBLE_MSG", "IM_CHAT_RTP",
	"IM_CHAT_RTP_ACK", "IM_CHAT_RTP_REQ", "IM_CHAT_RTP_REQ_DIRECT", "IM_CHAT_USEGIFT_LIST", "IM_CHAT_GAME",
	"IM_CHAT_GETPRESENT_MONEY", "IM_CHAT_ZZ_BET", "IM_CHAT_RELAY_MSG", "IM_CHAT_SRV_USER_ONLINE",
	"IM_CHAT_SRV_USER_OFFLINE", "IM_CHAT_SRV_KICKOUT", "IM_CHAT_SRV_FORCE_OFFLINE", "IM_CHAT_SRV_MODIFY_MANGER",
	"IM_CHAT_SRV_FORBIDCHAT_NTY", "IM_CHAT_SRV_CONF_JOIN", "IM_CHAT_SRV_CONF_EXIT", "IM_CHAT_SRV_CONF_KICKOUT",
	"IM_CHAT_SRV_ADDCFWAIT", "IM_CHAT_SRV_REMOVECFWAIT", "IM_CHAT_SRV_AUTOMIC_STATUS_CHANGE",
	"IM_CHAT_SRV_MICTIME_CHANGE", "IM_CHAT_SRV_MICPRESENT", "IM_CHAT_SRV_ROOMINFO",
	"IM_CHAT_SRV_ROOM_BROADCAST", "IM_CHAT_SRV_ROOM_OPEN", "IM_CHAT_SRV_ROOM_CLOSE", "IM_CHAT_SRV_USEGIFT",
	"IM_CHAT_SRV_NTY_MSG", "IM_CHAT_SRV_GLOBLE_MSG", "IM_CHAT_SRV_PRIZE", "IM_CHAT_SRV_GREAT_GIFT",
	"IM_CHAT_SRV_IP_INFO", "IM_CHAT_SRV_MARQUEE_MSG", "IM_CHAT_SRV_GENERAL_MSG", "IM_CHAT_SRV_STAMP",
	"IM_CHAT_SRV_ERASESTAMP", "IM_CHAT_SRV_GET_USER_STAMP_INFO", "IM_CHAT_SRV_REQUEST_OPENBOX",
	"IM_CHAT_SRV_ROOMINFO_CHANGE", "IM_CHAT_SRV_GET_REDPAPER", "IM_CHAT_SRV_SEND_REDPAPER",
	"IM_CHAT_SRV_ZZ_BET_START", "IM_CHAT_SRV_ZZ_BETMSG", "IM_CHAT_SRV_ZZ_WAITING", "IM_CHAT_SRV_ZZ_AWARDING",
	"IM_CHAT_SRV_ZZ_AWARDED", "IM_CHAT_SRV_ZZ_AWARDMSG", "IM_CHAT_SRV_ZZ_STOP", "IM_CHAT_SRV_ZZ_AWARD_TODAY",
	"IM_CHAT_SRV2SRV_RTP", "IM_CHAT_SRV2SRV_RTP_REQ", "IM_CHAT_CMD_LIMIT", NULL};
static const char *STATE_NAMES[] = {
	"LOGON_SUCCESS", "LOGON_ROOM_FAILED", "LOGON_INVALID_UIN", "LOGON_WRONG_PASSWD", "LOGIN_NO_ROOM_MEMBER",
	"LOGON_ROOM_IS_BUSY", "LOGON_NO_THIS_ROOM", "LOGON_REJECT", "LOGON_REQ", "LOGON_VISITOR_ISFULL",
	"LOGON_ROOM_CLOSE", "LOGON_WRONG_ROOM_PASSWD", "LOGON_ROOM_ISFULL", "LOGON_BLACKLIST_UIN",
	"LOGON_BLACKLIST_IP", "LOGON_FORBID_JOIN", "LOGON_REQUEST_DATA", "LOGON_REQUEST_SUCESS",
	"LOGON_ROOM_ONLY_SUBSCRIBER", "LOGON_ROOM_ONLY_VIP", "LOGON_ROOM_PAY_ERROR", "LOGON_ROOM_INGAME",
	"LOGON_BLACKLIST_MAC", "LOGON_MAX_LIMIT", NULL};
static const char *CHAT_MSG_NAMES[] = {
	"ChatUinMsg", "SystemMsg", "ImportMsg", "SystemUinMsg", "UnitMsg", "GiftChatUinMsg", "ShowGiftName",
	"ShowGift", "PromptMsg", "BroadMsg", "VipEnterMsg", "WinPrizeMsg", "ShowReceviedGift", "ShowColorTip",
	"ColorTip", "Msg_Auto_Reply", "ShowHtmlMsg", "GneralMsg", "SystemWarmPromptMsg", "ExpressionMsg", NULL};
static const char *KICKOUT_NAMES[] = {
	"ROOM_KICKTYPE_KICKOUT", "ROOM_KICKTYPE_PUSHOUT", "ROOM_KICKTYPE_SVR_RELOGIN",
	"ROOM_KICKTYPE_ONLY_ALLOW_VIP", NULL};
static const char *LORD_NAMES[] = {
	"LORD_LEVEL_NONE", "LORD_LEVEL_BARON", "LORD_LEVEL_VISCOUNT", "LORD_LEVEL_EARL", "LORD_LEVEL_MARQUESS",
	"LORD_LEVEL_DUKE", "LORD_LEVEL_KING", "LORD_LEVEL_LIMIT", NULL};
static const char *VIP_NAMES[] = {
	"NOT_VIP", "JUNION_VIP", "MIDDLE_VIP", "HIGHER_VIP", "GOLD_VIP", "DIAMOND_BLACK_VIP", "DIAMOND_RED_VIP",
	"DIAMOND_YELLOW_VIP", "DIAMOND_GREEN_VIP", "DIAMOND_BLUE_VIP", "DIAMOND_PINK_VIP", "DIAMOND_PURPLE_VIP",
	"DIAMOND_COLOUR_VIP", NULL};
static const char *GLOBAL_TYPE_NAMES[] = {
	"USER_GLOBLE_TYPE_NONE", "USER_GLOBLE_TYPE_SINGER", "USER_GLOBLE_TYPE_AGENT",
	"USER_GLOBLE_TYPE_CONTACT_STAFF", "USER_GLOBLE_TYPE_SALES", "USER_GLOBLE_TYPE_PRIVILEGES",
	"USER_GLOBLE_TYPE_COO_ASSISTANT", "USER_GLOBLE_TYPE_COO", "USER_GLOBLE_TYPE_MUSIC_SOCIETY",
	"USER_GLOBLE_TYPE_DANCER", "USER_GLOBLE_TYPE_FUHAO", "USER_GLOBLE_TYPE_STAR", NULL};
static const char *USER_TYPE_NAMES[] = {
	"chat_user_general", "chat_user_virtual", "chat_user_ios", "chat_user_android", NULL};
static const char *RANK_NAMES[] = {
	"USER_RANK_GENERAL", "USER_RANK_VISITOR", "USER_RANK_MEMBER", "USER_RANK_ROOMMAN", "USER_RANK_ROOMOWNER",
	"USER_RANK_SUPERMAN", "USER_RANK_AREA_MASTER", "USER_RANK_AREA_ASSISTANT", "USER_RANK_LIMIT", NULL};

static const char *JSON_KEYS[][2] = {
	{"CMD", "cmd"},
	{"SUBCMD", "subCmd"},
	{"RESULT", "result"},
	{"PACKETID", "packetId"},
	{"DEVTYPE", "devType"},
	{"FORBITTIME", "forBitTime"},
	{"BLOCKTIME", "blockTime"},
	{"UIN", "uin"},
	{"PASS", "pass"},
	{"MACADDR", "macAddr"},
	{"DEVNUM", "devNum"},
	{"SRCUIN", "srcUin"},
	{"SRCNICK", "srcNick"},
	{"DSTUIN", "dstUin"},
	{"DSTNICK", "dstNick"},
	{"MICUIN", "micUin"},
	{"MICTIME", "micTime"},
	{"MICQUEUEINDEX", "micQueueIndex"},
	{"ROOMID", "roomId"},
	{"ROOMNAME", "roomName"},
	{"ROOMPASS", "roomPass"},
	{"ROOMOWNER", "roomOwner"},
	{"ROOMDES", "roomDes"},
	{"ROOMBROADCAST", "roomBroadcast"},
	{"ROOMPUBLIC", "roomPublic"},
	{"ROOMMAXINDEX", "roomMaxIndex"},
	{"ROOMMICINDEX", "micIndex"},
	{"ROOMMAXMICLIST", "roomMaxMicList"},
	{"ROOMSTATE", "roomState"},
	{"ROOMAUTOMIC", "roomAutoMic"},
	{"ROOMSIZE", "roomSize"},
	{"ROOMMICLIST", "roomMicList"},
	{"USERNICK", "userNick"},
	{"CUSTOMFACE", "customFace"},
	{"USERRANK", "userRank"},
	{"USERTYPE", "userType"},
	{"LEVEL", "level"},
	{"LORDLEVEL", "lordLevel"},
	{"USERLIST", "userList"},
	{"ENTERTITLE", "enterTitle"},
	{"ENTERPIC", "enterPic"},
	{"ACLCTRL", "aclCtrl"},
	{"AVSAMPLE", "avSample"},
	{"AVBITRATE", "avBitrate"},
	{"AVPORT", "avPort"},
	{"AVIP", "avIp"},
	{"AVKEY", "avKey"},
	{"MONEY", "money"},
	{"RECEIVED", "received"},
	{"ACCOUNTSTATE", "accountState"},
	{"RICHORDER", "richOrder"},
	{"PRIZEMONEY", "prizeMoney"},
	{"PRIZELIST", "prizeList"},
	{"GIFTID", "giftid"},
	{"AMOUNT", "amount"},
	{"COUNT", "count"},
	{"GIFTNAME", "giftName"},
	{"GIFTURL", "giftUrl"},
	{"GIFTPRIZE", "giftPrize"},
	{"GIFTID1", "giftid1"},
	{"GIFTID2", "giftid2"},
	{"AMOUNT1", "amount1"},
	{"AMOUNT2", "amount2"},
	{"ONMICLIST", "onMicList"},
	{"FILTERIP", "filterIp"},
	{"COLOR", "color"},
	{"FONTSIZE", "fontSize"},
	{"BOLD", "bold"},
	{"ACTIONTYPE", "actionType"},
	{"MSG", "msg"},
	{"ITALIC", "italic"},
	{"ONTOCP", "onToCp"},
	{"CHATPUBLIC", "chatPublic"},
	{"CHATTIME", "chatTime"},
	{"CHATTYPE", "chatType"},
	{"CHATRANDOM1", "chatRandom1"},
	{"CHATRANDOM2", "chatRandom2"},
	{"STAMPID", "stampId"},
	{"STAMPTIME", "stampTime"},
	{"STAMPLIST", "stampList"},
	{"STAMREVERSE", "stampReverse"},
	{"KICKFLAG", "flag"},
	{"KICKTYPE", "kickType"},
	{"FORBIDORNOT", "forbidOrNot"},
	{"IP", "ip"},
	{"PORT", "port"},
	{"GIFTVER", "giftVer"},
	{"STAMPVER", "stampVer"},
	{"SORTVER", "sortVer"},
	{"BROADCASEPRICE", "broadcastPrice"},
	{"BINDLOGIN", "bindLogin"},
	{"PASSTYPE", "passType"},
	{"DISCOUNT", "discount"},
	{"PACKETINDEX", "packetindex"},
	{"TOTALPACKET", "totalpacket"},
	{"VIEWSTATE", "viewState"},
	{"VIEWID", "viewId"},
	{"LAUDCOUNT", "laudCount"},
	{"HIDE", "hide"},
	{"GETVID", "getVid"},
	{"ROOMVID", "roomVid"},
	{"VIDRES", "vidRes"},
	{"GIFTORDER", "giftOrder"},
	{NULL, NULL}};

/* Commands with fixed numbers; the rest are 0x800 + their place in CMD_NAMES. */
static const struct {
	const char *name;
	int value;
} CMD_FIXED[] = {
	{"IM_CHAT_KEEP_ALIVE", 0x001}, {"IM_CHAT_CMD_SENDTIMEOUT", 0x002},
	{"IM_CHAT_LOGON_ROOM", 0x100}, {"IM_CHAT_LOGOUT_ROOM", 0x101}, {"IM_CHAT_KICKOUT", 0x102},
	{"IM_CHAT_VISITOR", 0x103}, {"IM_CHAT_FORBID_CHAT", 0x104},
	{"IM_CHAT_CONF_JOIN", 0x202}, {"IM_CHAT_CONF_EXIT", 0x203}, {"IM_CHAT_CONF_KICKOUT", 0x205},
	{"IM_CHAT_ROOM_MSG", 0x206}, {"IM_CHAT_GET_MIC_LIST", 0x207}, {"IM_CHAT_CFWAITLIST", 0x208},
	{"IM_CHAT_CANCEL_CFWAIT", 0x209},
	{"IM_CHAT_TEXT", 0x300}, {"IM_CHAT_USEGIFT", 0x301}, {"IM_CHAT_GLOBLE_MSG", 0x304},
	{"IM_CHAT_SRV_USER_ONLINE", 0x500}, {"IM_CHAT_SRV_USER_OFFLINE", 0x501}, {"IM_CHAT_SRV_KICKOUT", 0x502},
	{"IM_CHAT_SRV_FORCE_OFFLINE", 0x503}, {"IM_CHAT_SRV_FORBIDCHAT_NTY", 0x504}, {"IM_CHAT_SRV_CONF_JOIN", 0x505},
	{"IM_CHAT_SRV_CONF_EXIT", 0x506}, {"IM_CHAT_SRV_CONF_KICKOUT", 0x507}, {"IM_CHAT_SRV_ADDCFWAIT", 0x508},
	{"IM_CHAT_SRV_REMOVECFWAIT", 0x509}, {"IM_CHAT_SRV_ROOM_BROADCAST", 0x50a}, {"IM_CHAT_SRV_USEGIFT", 0x50b},
	{"IM_CHAT_SRV_GLOBLE_MSG", 0x50c}, {"IM_CHAT_SRV_NTY_MSG", 0x50d}, {"IM_CHAT_SRV_MICTIME_CHANGE", 0x50e},
	{NULL, 0}};

static const char *CONNECTION_NAMES[] = {"TL_NET_OK", "TL_NET_TIMEOUT", "TL_NET_REMOTE_CLOSE", "TL_NET_LOCAL_CLOSE", NULL};
static const int CONNECTION_VALUES[] = {TL_NET_OK, TL_NET_TIMEOUT, TL_NET_REMOTE_CLOSE, TL_NET_LOCAL_CLOSE};

static int index_of(const char **names, const char *name) {
	for (int i = 0; names[i] != NULL; i++)
		if (strcmp(names[i], name) == 0) return i;
	return -1;
}

static int cmd_number(const char *name) {
	for (int i = 0; CMD_FIXED[i].name != NULL; i++)
		if (strcmp(CMD_FIXED[i].name, name) == 0) return CMD_FIXED[i].value;
	int i = index_of(CMD_NAMES, name);
	return i < 0 ? -1000 : 0x800 + i;
}

enum { BY_INDEX, BY_BIT, BY_CMD, BY_CONNECTION };

static int lookup(JNIEnv *env, jstring jname, const char **names, int how) {
	if (jname == NULL) return -1000;
	const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
	int value = -1000;
	if (how == BY_CMD) {
		value = cmd_number(name);
	} else {
		int i = index_of(names, name);
		if (i >= 0) value = how == BY_BIT ? 1 << i : how == BY_CONNECTION ? CONNECTION_VALUES[i] : i;
	}
	(*env)->ReleaseStringUTFChars(env, jname, name);
	return value;
}

#define SYNC(fn, names, how) \
	JNIEXPORT jint JNICALL Java_com_weldabex_natives_TLChatServerBinder_##fn(JNIEnv *env, jclass cls, jstring s) { \
		(void)cls; \
		return lookup(env, s, names, how); \
	}

static const char *NO_NAMES[] = {NULL};
SYNC(CmdSync, NO_NAMES, BY_CMD)
SYNC(RoomCmdStateSync, STATE_NAMES, BY_INDEX)
SYNC(ChatMsgSync, CHAT_MSG_NAMES, BY_INDEX)
SYNC(KickOutSync, KICKOUT_NAMES, BY_INDEX)
SYNC(ConnectionCodeSync, CONNECTION_NAMES, BY_CONNECTION)
SYNC(LordLevelSync, LORD_NAMES, BY_INDEX)
SYNC(VipLevelSync, VIP_NAMES, BY_INDEX)
SYNC(GlobleUserTypeSync, GLOBAL_TYPE_NAMES, BY_INDEX)
SYNC(ChatUserTypeSync, USER_TYPE_NAMES, BY_INDEX)
SYNC(RoomUserRankTypeSync, RANK_NAMES, BY_BIT)

/* Media types and room codes name nothing the Java side asks for; each name gets its own number. */
static const char *SEEN_NAMES[64];
static int seen_count = 0;
static pthread_mutex_t seen_lock = PTHREAD_MUTEX_INITIALIZER;

static jint seen_number(JNIEnv *env, jstring jname) {
	if (jname == NULL) return -1000;
	const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
	pthread_mutex_lock(&seen_lock);
	int i = 0;
	while (i < seen_count && strcmp(SEEN_NAMES[i], name) != 0) i++;
	if (i == seen_count && seen_count < 64) SEEN_NAMES[seen_count++] = strdup(name);
	pthread_mutex_unlock(&seen_lock);
	(*env)->ReleaseStringUTFChars(env, jname, name);
	return i;
}

JNIEXPORT jint JNICALL Java_com_weldabex_natives_TLChatServerBinder_AVMediaTypeSync(JNIEnv *env, jclass cls, jstring s) {
	(void)cls;
	return seen_number(env, s);
}

JNIEXPORT jint JNICALL Java_com_weldabex_natives_TLChatServerBinder_AVRoomCodeSync(JNIEnv *env, jclass cls, jstring s) {
	(void)cls;
	return seen_number(env, s);
}

/* Fills each final String field of the JsonKey instance with its wire key name. */
JNIEXPORT void JNICALL Java_com_weldabex_natives_TLChatServerBinder_JsonKeySync(JNIEnv *env, jclass cls, jobject keys) {
	(void)cls;
	if (keys == NULL) return;
	jclass kc = (*env)->GetObjectClass(env, keys);
	for (int i = 0; JSON_KEYS[i][0] != NULL; i++) {
		jfieldID f = (*env)->GetFieldID(env, kc, JSON_KEYS[i][0], "Ljava/lang/String;");
		if (f == NULL) {
			(*env)->ExceptionClear(env);
			continue;
		}
		jstring v = (*env)->NewStringUTF(env, JSON_KEYS[i][1]);
		(*env)->SetObjectField(env, keys, f, v);
		(*env)->DeleteLocalRef(env, v);
	}
	(*env)->DeleteLocalRef(env, kc);
}

/* A 15-digit device number made from the given number, the same for the same input. */
JNIEXPORT jstring JNICALL Java_com_weldabex_natives_TLChatServerBinder_UniqueIdentifierNumeric(JNIEnv *env, jclass cls, jlong n) {
	(void)cls;
	unsigned long long x = (unsigned long long)n * 6364136223846793005ULL + 1442695040888963407ULL;
	char buf[32];
	snprintf(buf, sizeof buf, "86%013llu", x % 10000000000000ULL);
	return (*env)->NewStringUTF(env, buf);
}

/* ---- connection ---- */

static JavaVM *jvm = NULL;
static jclass binder_class = NULL;
static pthread_mutex_t send_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t state_lock = PTHREAD_MUTEX_INITIALIZER;
static volatile int conn_fd = -1;
static volatile int generation = 0; /* bumped by every StartUp and ShutDownChat; a reader of an older one is stale */
static char *last_logon = NULL; /* the last IM_CHAT_LOGON_ROOM sent, sent again by ReConnect */
static int replay_logon = 0;
static char last_host[256];
static int last_port;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	(void)reserved;
	jvm = vm;
	return JNI_VERSION_1_6;
}

static int write_all(int fd, const char *buf, size_t len) {
	while (len > 0) {
		ssize_t n = send(fd, buf, len, MSG_NOSIGNAL);
		if (n < 0) {
			if (errno == EINTR) continue;
			return -1;
		}
		buf += n;
		len -= (size_t)n;
	}
	return 0;
}

static int read_all(int fd, char *buf, size_t len) {
	size_t got = 0;
	while (got < len) {
		ssize_t n = recv(fd, buf + got, len - got, 0);
		if (n == 0) return -1;
		if (n < 0) {
			if (errno == EINTR) continue;
			return -1;
		}
		got += (size_t)n;
	}
	return 0;
}

static int send_packet(int fd, const char *data, size_t len) {
	if (fd < 0) return -1;
	unsigned char head[4] = {(unsigned char)(len >> 24), (unsigned char)(len >> 16), (unsigned char)(len >> 8),
	                         (unsigned char)len};
	pthread_mutex_lock(&send_lock);
	int rc = write_all(fd, (const char *)head, 4);
	if (rc == 0) rc = write_all(fd, data, len);
	pthread_mutex_unlock(&send_lock);
	return rc == 0 ? (int)len : -1;
}

static int connect_to(const char *host, int port) {
	struct addrinfo hints, *res = NULL;
	char service[16];
	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(service, sizeof service, "%d", port);
	if (host == NULL || host[0] == '\0' || getaddrinfo(host, service, &hints, &res) != 0) return -1;
	int fd = -1;
	for (struct addrinfo *ai = res; ai != NULL && fd < 0; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0) continue;
		int flags = fcntl(fd, F_GETFL, 0);
		fcntl(fd, F_SETFL, flags | O_NONBLOCK);
		int rc = connect(fd, ai->ai_addr, ai->ai_addrlen);
		if (rc < 0 && errno == EINPROGRESS) {
			struct pollfd p = {fd, POLLOUT, 0};
			int err = 0;
			socklen_t elen = sizeof err;
			rc = -1;
			if (poll(&p, 1, CONNECT_TIMEOUT_MS) == 1 && getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &elen) == 0 &&
			    err == 0)
				rc = 0;
		}
		if (rc == 0) {
			fcntl(fd, F_SETFL, flags);
		} else {
			close(fd);
			fd = -1;
		}
	}
	freeaddrinfo(res);
	return fd;
}

static void check(JNIEnv *env) {
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static void call_int(JNIEnv *env, const char *method, int value) {
	jmethodID mid = (*env)->GetStaticMethodID(env, binder_class, method, "(I)V");
	if (mid != NULL) (*env)->CallStaticVoidMethod(env, binder_class, mid, value);
	check(env);
}

/* The system property's value, or NULL; the caller frees it. */
static char *property(JNIEnv *env, const char *key) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring jkey = (*env)->NewStringUTF(env, key);
	jstring value = (jstring)(*env)->CallStaticObjectMethod(env, system, get, jkey);
	char *out = NULL;
	if (value != NULL) {
		const char *v = (*env)->GetStringUTFChars(env, value, NULL);
		out = strdup(v);
		(*env)->ReleaseStringUTFChars(env, value, v);
		(*env)->DeleteLocalRef(env, value);
	}
	(*env)->DeleteLocalRef(env, jkey);
	(*env)->DeleteLocalRef(env, system);
	return out;
}

static int current(int gen) {
	pthread_mutex_lock(&state_lock);
	int same = gen == generation;
	pthread_mutex_unlock(&state_lock);
	return same;
}

struct session {
	int gen;
	int fd;
};

static void *timer_loop(void *arg) {
	struct session *s = (struct session *)arg;
	JNIEnv *env = NULL;
	(*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL);
	int elapsed = 0;
	char buf[96];
	snprintf(buf, sizeof buf, "{\"cmd\":%d}", cmd_number("IM_CHAT_KEEP_ALIVE"));
	while (current(s->gen)) {
		sleep(1);
		if (!current(s->gen)) break;
		jmethodID mid = (*env)->GetStaticMethodID(env, binder_class, "OnCSTimer", "()V");
		if (mid != NULL) (*env)->CallStaticVoidMethod(env, binder_class, mid);
		check(env);
		if (++elapsed >= KEEPALIVE_SEC) {
			elapsed = 0;
			send_packet(s->fd, buf, strlen(buf));
		}
	}
	(*jvm)->DetachCurrentThread(jvm);
	free(s);
	return NULL;
}

static void *reader_loop(void *arg) {
	int gen = *(int *)arg;
	free(arg);
	JNIEnv *env = NULL;
	(*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL);
	char host[256];
	pthread_mutex_lock(&state_lock);
	snprintf(host, sizeof host, "%s", last_host);
	int port = last_port;
	pthread_mutex_unlock(&state_lock);
	char *h = property(env, "weldabex.room.host");
	char *p = property(env, "weldabex.room.port");
	if (h != NULL && h[0] != '\0') snprintf(host, sizeof host, "%s", h);
	if (p != NULL && atoi(p) > 0) port = atoi(p);
	free(h);
	free(p);

	int fd = connect_to(host, port);
	pthread_mutex_lock(&state_lock);
	int live = gen == generation;
	if (live) conn_fd = fd;
	char *logon = live && fd >= 0 && replay_logon && last_logon != NULL ? strdup(last_logon) : NULL;
	pthread_mutex_unlock(&state_lock);
	if (logon != NULL) {
		send_packet(fd, logon, strlen(logon));
		free(logon);
	}
	if (!live) {
		if (fd >= 0) close(fd);
		(*jvm)->DetachCurrentThread(jvm);
		return NULL;
	}
	call_int(env, "onCSConnect", fd < 0 ? TL_NET_TIMEOUT : TL_NET_OK);
	if (fd < 0) {
		(*jvm)->DetachCurrentThread(jvm);
		return NULL;
	}
	struct session *s = malloc(sizeof *s);
	s->gen = gen;
	s->fd = fd;
	pthread_t timer;
	pthread_create(&timer, NULL, timer_loop, s);
	pthread_detach(timer);

	jmethodID receive = (*env)->GetStaticMethodID(env, binder_class, "onCSReceive", "([B)V");
	for (;;) {
		unsigned char head[4];
		if (read_all(fd, (char *)head, 4) != 0) break;
		size_t len = ((size_t)head[0] << 24) | ((size_t)head[1] << 16) | ((size_t)head[2] << 8) | head[3];
		if (len > MAX_PACKET) break;
		char *data = malloc(len > 0 ? len : 1);
		if (read_all(fd, data, len) != 0) {
			free(data);
			break;
		}
		if (!current(gen)) {
			free(data);
			break;
		}
		jbyteArray bytes = (*env)->NewByteArray(env, (jsize)len);
		(*env)->SetByteArrayRegion(env, bytes, 0, (jsize)len, (const jbyte *)data);
		free(data);
		(*env)->CallStaticVoidMethod(env, binder_class, receive, bytes);
		check(env);
		(*env)->DeleteLocalRef(env, bytes);
	}
	pthread_mutex_lock(&state_lock);
	live = gen == generation;
	if (live) {
		generation++;
		conn_fd = -1;
	}
	pthread_mutex_unlock(&state_lock);
	close(fd);
	/* A connection ShutDownChat closed is not reported. */
	if (live) call_int(env, "onCSDisconnect", TL_NET_REMOTE_CLOSE);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

/* Ends the current connection, if any, without a report. */
static void close_current(void) {
	pthread_mutex_lock(&state_lock);
	generation++;
	int fd = conn_fd;
	conn_fd = -1;
	pthread_mutex_unlock(&state_lock);
	if (fd >= 0) shutdown(fd, SHUT_RDWR);
}

static void start(int replay) {
	pthread_mutex_lock(&state_lock);
	replay_logon = replay;
	int *gen = malloc(sizeof *gen);
	*gen = generation;
	pthread_mutex_unlock(&state_lock);
	pthread_t reader;
	pthread_create(&reader, NULL, reader_loop, gen);
	pthread_detach(reader);
}

JNIEXPORT void JNICALL Java_com_weldabex_natives_TLChatServerBinder_StartUp(JNIEnv *env, jclass cls, jstring jip, jint port) {
	if (binder_class == NULL) binder_class = (jclass)(*env)->NewGlobalRef(env, cls);
	close_current();
	const char *ip = jip == NULL ? "" : (*env)->GetStringUTFChars(env, jip, NULL);
	pthread_mutex_lock(&state_lock);
	snprintf(last_host, sizeof last_host, "%s", ip);
	last_port = port;
	pthread_mutex_unlock(&state_lock);
	if (jip != NULL) (*env)->ReleaseStringUTFChars(env, jip, ip);
	start(0);
}

JNIEXPORT jboolean JNICALL Java_com_weldabex_natives_TLChatServerBinder_ReConnect(JNIEnv *env, jclass cls) {
	(void)env;
	if (binder_class == NULL) return JNI_FALSE;
	(void)cls;
	close_current();
	start(1);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_weldabex_natives_TLChatServerBinder_ShutDownChat(JNIEnv *env, jclass cls) {
	(void)env;
	(void)cls;
	close_current();
}

JNIEXPORT jint JNICALL Java_com_weldabex_natives_TLChatServerBinder_SendJsonData(JNIEnv *env, jclass cls, jstring json) {
	(void)cls;
	if (json == NULL) return -1;
	jclass string_class = (*env)->FindClass(env, "java/lang/String");
	jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
	jstring charset = (*env)->NewStringUTF(env, "UTF-8");
	jbyteArray bytes = (jbyteArray)(*env)->CallObjectMethod(env, json, get_bytes, charset);
	jsize len = (*env)->GetArrayLength(env, bytes);
	jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
	pthread_mutex_lock(&state_lock);
	int fd = conn_fd;
	pthread_mutex_unlock(&state_lock);
	int rc = send_packet(fd, (const char *)data, (size_t)len);
	/* the room logon is kept for ReConnect */
	char head[32];
	int n = snprintf(head, sizeof head, "\"cmd\":%d", cmd_number("IM_CHAT_LOGON_ROOM"));
	char *copy = malloc((size_t)len + 1);
	memcpy(copy, data, (size_t)len);
	copy[len] = '\0';
	char *at = strstr(copy, head);
	if (at != NULL && (at[n] < '0' || at[n] > '9')) {
		pthread_mutex_lock(&state_lock);
		free(last_logon);
		last_logon = copy;
		pthread_mutex_unlock(&state_lock);
	} else {
		free(copy);
	}
	(*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
	(*env)->DeleteLocalRef(env, bytes);
	(*env)->DeleteLocalRef(env, charset);
	(*env)->DeleteLocalRef(env, string_class);
	return rc;
}

/* ---- audio and video: a device, not rebuilt ---- */

#define NOOP(name, ...) \
	JNIEXPORT void JNICALL Java_com_weldabex_natives_TLChatServerBinder_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__) { \
		(void)env; \
		(void)cls; \
	}

NOOP(AVClose, jlong uin)
NOOP(openSelfAudioStream, jint code, jint ip)
NOOP(closeSelfAudioStream, jint code, jint ip)
NOOP(initStream)
NOOP(initStreamConnection, jlong uin, jint code, jlong ip, jstring host, jstring token, jint type, jlongArray ips,
     jstring clazz, jboolean video)
NOOP(resizeStream, jint w, jint h)
NOOP(receiveRecordings, jbyteArray pcm, jint len)
NOOP(sendMediaData, jint type, jint code, jbyteArray data, jboolean flush)
NOOP(setAudioEnable, jint code, jboolean on)
NOOP(setVideoEnable, jint code, jboolean on)
NOOP(stepStreamRendering)
NOOP(pauseStream)
NOOP(updateAudioPlayTime, jlong t)

JNIEXPORT jboolean JNICALL Java_com_weldabex_natives_TLChatServerBinder_leaveMic(JNIEnv *env, jclass cls, jlong room, jint mic, jint how) {
	(void)env;
	(void)cls;
	(void)room;
	(void)mic;
	(void)how;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_weldabex_natives_TLChatServerBinder_joinMic(JNIEnv *env, jclass cls, jlong uin, jint color) {
	(void)env;
	(void)cls;
	(void)uin;
	(void)color;
	return JNI_TRUE;
}
