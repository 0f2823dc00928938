/*
 * Stand-in for the app's native IM library (libWeldabexSocketLib): implements the native methods of
 * com.weldabex.natives.TLIMServerBinder over one TCP connection.
 *
 * Wire framing (shared with stubs/server/.../ImServer.java): each packet is a 4-byte big-endian
 * length followed by that many bytes of UTF-8 JSON.
 *
 * Init(ip, port) connects, calls onConnectionReady(0) (or a non-zero code on failure and returns),
 * then reads packets on the calling thread, calling onReceive(json) for each, until the connection
 * ends; it then calls onDisconnect(code) with a SocketError number and returns that code. A second
 * thread sends MOBILE_IM_KEEPLIVE every 15 s and ends the connection with KEEPLIVE_TIMEOUT when
 * nothing arrived for 60 s. disconnect() ends the connection and, called from another thread,
 * returns once Init has called onDisconnect, so that a connection opened next (as after a scan's
 * auth connection) starts after it. The *Sync calls number each constant name. The system property
 * weldabex.im.host=HOST[:PORT] points the connection at the stub IM server.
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
#define KEEPALIVE_TIMEOUT_SEC 60
#define CONNECT_TIMEOUT_MS 10000
#define MAX_PACKET (16 * 1024 * 1024)

/* ---- name -> number tables ---- */

static const char *CMD_NAMES[] = {
	"MOBILE_IM_LOGIN", "MOBILE_IM_LOGOUT", "MOBILE_IM_SEARCH_FRIEND", "MOBILE_IM_GETCONTACTLIST",
	"MOBILE_IM_GETUSER_INFO", "MOBILE_IM_MODIFY_INFO", "MOBILE_IM_DELETE_FRIEDN", "MOBILE_IM_SEND_MESSAGE",
	"MOBILE_IM_SEND_ISINPUT", "MOBILE_IM_MESSAGE_ISREADED", "MOBILE_IM_ADDFRIEND", "MOBILE_IM_MODIFY_PASSWORD",
	"MOBILE_IM_DELETE_ADDFRIEND", "MOBILE_IM_SEND_TIMEOUT", "MOBILE_IM_GIVE_GIFT", "MOBILE_IM_ADD_BLACKLIST",
	"MOBILE_IM_DELETE_BLACKLIST", "MOBILE_IM_GET_BLACKLIST", "MOBILE_IM_MODIFY_REMARK",
	"MOBILE_IM_MODIFY_COORDINATE", "MOBILE_IM_MOBILE_INFO_GET", "MOBILE_IM_MOBILE_INFO_UPDATE",
	"MOBILE_IM_UPLOAD_DEVICE_INFO", "MOBILE_IM_UPLOAD_PUSH_TOKEN", "MOBILE_IM_ISNOT_FRIEND", "MOBILE_IM_KEEPLIVE",
	"MOBILE_IM_NEW_GIFT", "MOBILE_IM_USER_ONLINE_NOTIFY", "MOBILE_IM_FORCE_OFFLINE", "MOBILE_IM_BC_MSG",
	"MOBILE_IM_POPUP_MSG", "MOBILE_IM_GET_URL", "MOBILE_IM_PHONE_NUM_LOGIN", "MOBILE_IM_UPDATE_PUSH_TIMES",
	"MOBILE_NEW_SITUATION_NOTIFY_USER", "MOBILE_ADD_FRIEND_MSG", "MOBILE_IM_NEW_REVIEW_NOTIFY",
	"MOBILE_IM_GET_ROOM_ADDR", "MOBILE_IM_SYS_NOTIC_NEW", "MOBILE_IM_SEND_BINGDING_NOTIFY",
	"MOBILE_IM_ADD_CONNCTION_TO_IM", "MOBILE_IM_CANCEL_BINGDING_NOTIFY", NULL};

static const char *MSG_TYPE_NAMES[] = {
	"MSG_TEXT", "MSG_AUTO_REPLY", "MSG_AUTH_ACCEPTED", "MSG_AUTH_REQ", "MSG_AUTH_REJECTED", "MSG_ADDED",
	"MSG_TCP_REQUEST", "MSG_TCP_ACCEPTED", "MSG_TCP_REJECTED", "MSG_XML", "MSG_UPGRADE", "MSG_FILTER",
	"MSG_FILTER_ONLINE", "MSG_XML_AUTH", "MSG_NOTIFY", "MSG_PLUGIN", "MSG_NEW_SYSMSG", "MSG_PLUGIN_NEW",
	"MSG_POPMSG", "MSG_IMAGE", "MSG_VOICE", "MSG_VIDEO", "MSG_LOCATION", "MSG_CONTACT", "MSG_GIFT",
	"MSG_SNAP_PICTURE", "MSG_IMAGE_TEXT", "MSG_NEED_TRANS_SRCUIN", "MSG_NOT_NEED_TRANS_SRCUIN", "MSG_NEWS",
	"MSG_ROOM", "MSG_EXPRESSION", "MSG_TUIBO", "MSG_COMPLEX", NULL};

static const char *GIFT_CODE_NAMES[] = {
	"IM_GIFT_GIVE_SUCCESS", "IM_GIFT_GIVE_FAILD", "IM_GIFT_NOT_THIS_GIFT", "IM_GIFT_IS_NOT_CHARM_GIFT",
	"IM_GIFT_NOT_HAVE_ENOUGH_MONEY", "IM_GIFT_GIVE_GIFT_IN_GAME", "IM_GIFT_NO_HAVE_THIS_GIFT",
	"IM_GIFT_WITHOUT_ADDFRIEND", "IM_GIFT_WITH_ADDFRIEND", "IM_GIFT_IN_BLACKLIST", "IM_GIFT_IS_NOT_FRIEND",
	"IM_GIFT_IS_REPORTED", NULL};

static const char *PASSWD_TYPE_NAMES[] = {"IM_UIN_PASSWD", "IM_PHONE_NUMBER_PASSWD", NULL};

/* LOGIN_EXCEPTION is -1 on the Java side and never asked for. */
static const char *LOGIN_RESULT_NAMES[] = {
	"LOGIN_SUCCESS", "LOGIN_INVALID_UIN", "LOGIN_WRONG_PASSWD", "LOGIN_LOCKED", "LOGIN_FAILED", "LOGIN_LOW_VER",
	"LOGIN_OTHER_DEVICE_LOGIN", "LOGIN_USER_LAST_SCAN", "LOGIN_USER_LAST_ACCREDIT", NULL};

static const char *FORCE_OFFLINE_NAMES[] = {"FORCEOFF_ANOTHER", "FORCEOFF_BLOCKED", "FORCEOFF_MODIFY_PASSWORD", NULL};

static const char *SOCKET_ERROR_NAMES[] = {
	"SELECT_ERROR", "CLOSE_SOCKET", "SERVER_CLOSE_SOCKET", "READ_DATA_ERROR", "KEEPLIVE_TIMEOUT", "LOGIN_TIMEOUT",
	NULL};

static const char *AUTH_LOGIN_NAMES[] = {"AUTHORIZATION_LOGIN", "BINGDING_UIN", "CANCEL_BINGING", "MANUAL_BINDING", NULL};

enum { SELECT_ERROR, CLOSE_SOCKET, SERVER_CLOSE_SOCKET, READ_DATA_ERROR, KEEPLIVE_TIMEOUT, LOGIN_TIMEOUT };

static int lookup(const char **names, int base, JNIEnv *env, jstring jname) {
	if (jname == NULL) return -1000;
	const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
	int value = -1000;
	for (int i = 0; names[i] != NULL; i++) {
		if (strcmp(names[i], name) == 0) {
			value = base + i;
			break;
		}
	}
	(*env)->ReleaseStringUTFChars(env, jname, name);
	return value;
}

static int cmd_number(const char *name) {
	for (int i = 0; CMD_NAMES[i] != NULL; i++)
		if (strcmp(CMD_NAMES[i], name) == 0) return i + 1;
	return -1000;
}

/* ---- connection state ---- */

static pthread_mutex_t send_lock = PTHREAD_MUTEX_INITIALIZER;
static volatile int conn_fd = -1;
static volatile int local_close = 0;
static volatile int timed_out = 0;
static volatile int running = 0;
static volatile time_t last_receive = 0;
static jclass binder_class = NULL;
/* Connections are numbered; ended is the number of the last one whose Init has called onDisconnect. */
static pthread_mutex_t life_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t life_cond = PTHREAD_COND_INITIALIZER;
static long opened = 0, ended = 0;
static pthread_t reader;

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

/* Returns 1 on a full read, 0 when the peer closed before any byte, -1 on error. */
static int read_all(int fd, char *buf, size_t len) {
	size_t got = 0;
	while (got < len) {
		ssize_t n = recv(fd, buf + got, len - got, 0);
		if (n == 0) return got == 0 ? 0 : -1;
		if (n < 0) {
			if (errno == EINTR) continue;
			return -1;
		}
		got += (size_t)n;
	}
	return 1;
}

static int send_packet(const char *data, size_t len) {
	int fd = conn_fd;
	if (fd < 0) return -1;
	unsigned char head[4] = {(unsigned char)(len >> 24), (unsigned char)(len >> 16), (unsigned char)(len >> 8),
	                         (unsigned char)len};
	pthread_mutex_lock(&send_lock);
	int rc = write_all(fd, (const char *)head, 4);
	if (rc == 0) rc = write_all(fd, data, len);
	pthread_mutex_unlock(&send_lock);
	return rc == 0 ? (int)len : -1;
}

static void *keepalive_loop(void *arg) {
	(void)arg;
	int elapsed = 0, tick = 0;
	while (running) {
		usleep(100000);
		if (!running) break;
		if (++tick % 10) continue;
		if (time(NULL) - last_receive > KEEPALIVE_TIMEOUT_SEC) {
			timed_out = 1;
			if (conn_fd >= 0) shutdown(conn_fd, SHUT_RDWR);
			break;
		}
		if (++elapsed >= KEEPALIVE_SEC) {
			elapsed = 0;
			char buf[96];
			struct timeval tv;
			gettimeofday(&tv, NULL);
			int n = snprintf(buf, sizeof buf, "{\"cmd\":%d,\"packetid\":\"%lld\"}", cmd_number("MOBILE_IM_KEEPLIVE"),
			                 (long long)tv.tv_sec * 1000 + tv.tv_usec / 1000);
			send_packet(buf, (size_t)n);
		}
	}
	return NULL;
}

static void call_int(JNIEnv *env, const char *method, int value) {
	jmethodID mid = (*env)->GetStaticMethodID(env, binder_class, method, "(I)V");
	if (mid != NULL) (*env)->CallStaticVoidMethod(env, binder_class, mid, value);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static jstring utf8_string(JNIEnv *env, const char *data, size_t len) {
	jclass string_class = (*env)->FindClass(env, "java/lang/String");
	jmethodID ctor = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
	jbyteArray bytes = (*env)->NewByteArray(env, (jsize)len);
	(*env)->SetByteArrayRegion(env, bytes, 0, (jsize)len, (const jbyte *)data);
	jstring charset = (*env)->NewStringUTF(env, "UTF-8");
	jstring s = (jstring)(*env)->NewObject(env, string_class, ctor, bytes, charset);
	(*env)->DeleteLocalRef(env, bytes);
	(*env)->DeleteLocalRef(env, charset);
	(*env)->DeleteLocalRef(env, string_class);
	return s;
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

/* The system property weldabex.im.host ("host" or "host:port"), when set, replaces the address the
 * app resolved for im2.chatserver.example and, with a port, its fixed port 8800: the setting that
 * points the IM host at the stub server on this machine. */
static int address_setting(JNIEnv *env, char *host, size_t size, int port) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring key = (*env)->NewStringUTF(env, "weldabex.im.host");
	jstring value = (jstring)(*env)->CallStaticObjectMethod(env, system, get, key);
	if (value != NULL) {
		const char *v = (*env)->GetStringUTFChars(env, value, NULL);
		snprintf(host, size, "%s", v);
		char *colon = strrchr(host, ':');
		if (colon != NULL) {
			*colon = '\0';
			if (atoi(colon + 1) > 0) port = atoi(colon + 1);
		}
		(*env)->ReleaseStringUTFChars(env, value, v);
		(*env)->DeleteLocalRef(env, value);
	}
	(*env)->DeleteLocalRef(env, key);
	(*env)->DeleteLocalRef(env, system);
	return port;
}

JNIEXPORT jint JNICALL Java_com_weldabex_natives_TLIMServerBinder_Init(JNIEnv *env, jclass cls, jstring jip, jint port) {
	if (binder_class == NULL) binder_class = (jclass)(*env)->NewGlobalRef(env, cls);
	char host[256] = "";
	if (jip != NULL) {
		const char *ip = (*env)->GetStringUTFChars(env, jip, NULL);
		snprintf(host, sizeof host, "%s", ip);
		(*env)->ReleaseStringUTFChars(env, jip, ip);
	}
	port = address_setting(env, host, sizeof host, port);
	local_close = 0;
	timed_out = 0;
	int fd = connect_to(host, port);
	if (fd < 0) {
		call_int(env, "onConnectionReady", -1);
		return -1;
	}
	pthread_mutex_lock(&life_lock);
	long number = ++opened;
	reader = pthread_self();
	pthread_mutex_unlock(&life_lock);
	conn_fd = fd;
	last_receive = time(NULL);
	running = 1;
	pthread_t keepalive;
	pthread_create(&keepalive, NULL, keepalive_loop, NULL);
	call_int(env, "onConnectionReady", 0);

	jmethodID on_receive = (*env)->GetStaticMethodID(env, binder_class, "onReceive", "(Ljava/lang/String;)V");
	int code;
	for (;;) {
		unsigned char head[4];
		int rc = read_all(fd, (char *)head, 4);
		if (rc <= 0) {
			code = rc == 0 ? SERVER_CLOSE_SOCKET : READ_DATA_ERROR;
			break;
		}
		size_t len = ((size_t)head[0] << 24) | ((size_t)head[1] << 16) | ((size_t)head[2] << 8) | head[3];
		if (len > MAX_PACKET) {
			code = READ_DATA_ERROR;
			break;
		}
		char *buf = malloc(len + 1);
		if (buf == NULL || read_all(fd, buf, len) != 1) {
			free(buf);
			code = READ_DATA_ERROR;
			break;
		}
		last_receive = time(NULL);
		jstring s = utf8_string(env, buf, len);
		free(buf);
		(*env)->CallStaticVoidMethod(env, binder_class, on_receive, s);
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionDescribe(env);
			(*env)->ExceptionClear(env);
		}
		(*env)->DeleteLocalRef(env, s);
	}
	if (local_close) code = CLOSE_SOCKET;
	else if (timed_out) code = KEEPLIVE_TIMEOUT;
	running = 0;
	pthread_join(keepalive, NULL);
	pthread_mutex_lock(&send_lock);
	if (conn_fd == fd) conn_fd = -1;
	close(fd);
	pthread_mutex_unlock(&send_lock);
	call_int(env, "onDisconnect", code);
	pthread_mutex_lock(&life_lock);
	ended = number;
	pthread_cond_broadcast(&life_cond);
	pthread_mutex_unlock(&life_lock);
	return code;
}

JNIEXPORT jint JNICALL Java_com_weldabex_natives_TLIMServerBinder_sendData(JNIEnv *env, jclass cls, jstring data) {
	(void)cls;
	if (data == NULL) return -1;
	jclass string_class = (*env)->FindClass(env, "java/lang/String");
	jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
	jstring charset = (*env)->NewStringUTF(env, "UTF-8");
	jbyteArray bytes = (jbyteArray)(*env)->CallObjectMethod(env, data, get_bytes, charset);
	jsize len = (*env)->GetArrayLength(env, bytes);
	jbyte *raw = (*env)->GetByteArrayElements(env, bytes, NULL);
	int rc = send_packet((const char *)raw, (size_t)len);
	(*env)->ReleaseByteArrayElements(env, bytes, raw, JNI_ABORT);
	(*env)->DeleteLocalRef(env, bytes);
	(*env)->DeleteLocalRef(env, charset);
	(*env)->DeleteLocalRef(env, string_class);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_weldabex_natives_TLIMServerBinder_disconnect(JNIEnv *env, jclass cls) {
	(void)env;
	(void)cls;
	int fd = conn_fd;
	if (fd < 0) return -1;
	local_close = 1;
	shutdown(fd, SHUT_RDWR);
	pthread_mutex_lock(&life_lock);
	if (!pthread_equal(reader, pthread_self())) {
		struct timespec until;
		clock_gettime(CLOCK_REALTIME, &until);
		until.tv_sec += 5;
		long number = opened;
		while (ended < number && pthread_cond_timedwait(&life_cond, &life_lock, &until) == 0) {
		}
	}
	pthread_mutex_unlock(&life_lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_weldabex_natives_TLIMServerBinder_getUDPVer(JNIEnv *env, jclass cls) {
	(void)env;
	(void)cls;
	return 1;
}

#define SYNC(name, table, base) \
	JNIEXPORT jint JNICALL Java_com_weldabex_natives_TLIMServerBinder_##name(JNIEnv *env, jclass cls, jstring s) { \
		(void)cls; \
		return lookup(table, base, env, s); \
	}

SYNC(CmdSync, CMD_NAMES, 1)
SYNC(MsgTypeSync, MSG_TYPE_NAMES, 1)
SYNC(GiftCodeSync, GIFT_CODE_NAMES, 0)
SYNC(PassWdTypeSync, PASSWD_TYPE_NAMES, 0)
SYNC(LoginResultSync, LOGIN_RESULT_NAMES, 0)
SYNC(ForceOfflineSync, FORCE_OFFLINE_NAMES, 1)
SYNC(SocketErrorSync, SOCKET_ERROR_NAMES, 0)
SYNC(AuthLoginSync, AUTH_LOGIN_NAMES, 1)

/* Text of a message sent from a PC client: carriage returns and other control characters (which the
 * PC client's rich-text box leaves in) are dropped, new lines and tabs stay. */
JNIEXPORT jstring JNICALL Java_com_weldabex_natives_TLIMServerBinder_filterPCMSG(JNIEnv *env, jclass cls, jstring text) {
	(void)cls;
	if (text == NULL) return NULL;
	jsize n = (*env)->GetStringLength(env, text);
	const jchar *in = (*env)->GetStringChars(env, text, NULL);
	jchar *out = malloc(sizeof(jchar) * (size_t)(n + 1));
	jsize m = 0;
	for (jsize i = 0; i < n; i++) {
		if (in[i] < 0x20 && in[i] != '\n' && in[i] != '\t') continue;
		out[m++] = in[i];
	}
	(*env)->ReleaseStringChars(env, text, in);
	jstring result = (*env)->NewString(env, out, m);
	free(out);
	return result;
}

/* A paid-emoticon message as parseChargeEmoMsg reads it: a JSON object with "msg". A text that is
 * already such an object passes unchanged; a bare text is wrapped as {"msg": text}. */
JNIEXPORT jstring JNICALL Java_com_weldabex_natives_TLIMServerBinder_payEmoParse(JNIEnv *env, jclass cls, jstring text) {
	(void)cls;
	if (text == NULL) return NULL;
	jsize n = (*env)->GetStringLength(env, text);
	const jchar *in = (*env)->GetStringChars(env, text, NULL);
	jsize start = 0;
	while (start < n && (in[start] == ' ' || in[start] == '\n' || in[start] == '\t' || in[start] == '\r')) start++;
	int is_object = 0;
	if (start < n && in[start] == '{') {
		static const char key[] = "\"msg\"";
		for (jsize i = start; i + 5 <= n && !is_object; i++) {
			is_object = 1;
			for (int k = 0; k < 5; k++)
				if (in[i + k] != (jchar)key[k]) {
					is_object = 0;
					break;
				}
		}
	}
	if (is_object) {
		(*env)->ReleaseStringChars(env, text, in);
		return text;
	}
	jchar *out = malloc(sizeof(jchar) * (size_t)(n * 6 + 16));
	jsize m = 0;
	const char *head = "{\"msg\":\"";
	for (const char *p = head; *p; p++) out[m++] = (jchar)*p;
	for (jsize i = 0; i < n; i++) {
		jchar c = in[i];
		if (c == '"' || c == '\\') {
			out[m++] = '\\';
			out[m++] = c;
		} else if (c < 0x20) {
			char esc[8];
			snprintf(esc, sizeof esc, "\\u%04x", c);
			for (char *p = esc; *p; p++) out[m++] = (jchar)*p;
		} else {
			out[m++] = c;
		}
	}
	out[m++] = '"';
	out[m++] = '}';
	(*env)->ReleaseStringChars(env, text, in);
	jstring result = (*env)->NewString(env, out, m);
	free(out);
	return result;
}
