/*
 * Keeps per-host sets of server base URLs in a process-wide singleton, persisted as one serialized
 * map in a data file named by the MD5 of a fixed key. URL lists from the server, given either as a
 * semicolon string or as a List, are read by position into a UrlConfig. Each value is normalized
 * with a trailing "/api/" or "/", stored under a host id and written to disk at once. Lookups load
 * the map lazily on first use and fall back to the entry for host id 1, or to built-in defaults.
 * Every base URL returned passes through redirect before it is handed out or joined with a path.
 */
package com.weldabex.utils;

import android.text.TextUtils;

import com.weldabex.WeldabexApp;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ServerUrlUtils {

    /**
     * Selects which base URL getUrl returns. These codes are a separate numbering from the
     * positions read in parseUrls, and STATIC_API_URL reaches getUrl's default branch. fromCode
     * returns null for an unknown code.
     */
    public enum UrlType {
        UPLOAD_URL(0), DOWNLOAD_URL(1), HALL_URL(2), WEB_API_URL(3), EMO_API_URL(4), ALI_IMG_URL(5), STATIC_API_URL(100);
        public final int code;

        private UrlType(int code) {
            this.code = code;
        }

        public static UrlType fromCode(int code) {
            for (UrlType c : UrlType.values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return null;
        }
    }

    protected static final String TAG = "TLUrlUtils";
    private static final String SERIAL_KEY = "serUrls";
    private static final ServerUrlUtils INSTANCE = new ServerUrlUtils();
    /**
     * Null means the map has not been loaded yet; getUrlMap fills it. Values are UrlConfig objects
     * keyed by host id.
     */
    private HashMap<Long, Object> urlMap = null;
    private File cacheFile = null;

    public static ServerUrlUtils getInstance() {
        return INSTANCE;
    }

    private String getFileName() {
        String fileName = Md5Utils.md5(SERIAL_KEY);
        AppLog.log(TAG, "文件名称为：" + fileName);
        String serFilePath = SdFileUtil.getInstance().getFilesDirectory();
        serFilePath = SdFileUtil.getInstance().getDataDir(serFilePath) + fileName + ".dat";
        return serFilePath;
    }

    private File getCacheFile() {
        if (cacheFile == null) {
            cacheFile = new File(getFileName());
        }
        return cacheFile;
    }

    @SuppressWarnings("unchecked")
    private HashMap<Long, Object> getUrlMap() {
        // On first access this reads the serialized map from the cache file. If the load yields
        // null, an empty map takes its place, so callers never receive null.
        if (urlMap == null) {
            if (getCacheFile() != null) {
                urlMap = (HashMap<Long, Object>) WeldabexApp.getInstance().loadObject(getCacheFile());
            }
            if (urlMap == null) {
                urlMap = new HashMap<Long, Object>();
            }
        }
        return urlMap;
    }

    public static void saveUrlTasks() {
        AppLog.log(TAG, "saveUrlTasks");
        // Writes only when the map has been loaded and holds at least one host, so an empty map is
        // never saved over the file.
        if (getInstance().urlMap != null && getInstance().urlMap.size() > 0 && getInstance().getCacheFile() != null) {
            WeldabexApp.getInstance().saveObject(getInstance().urlMap, getInstance().getCacheFile());
        }
    }

    /**
     * Deletes the file and resets the cached File, but keeps the emptied map object. Later lookups
     * therefore see no hosts instead of reloading from disk.
     */
    public static void clearCache() {
        FileUtils.deleteRecursively(getInstance().getFileName());
        if (getInstance().getCacheFile() != null) {
            getInstance().cacheFile = null;
        }
        if (getInstance().urlMap != null) {
            getInstance().urlMap.clear();
        }
    }

    public void parseUrls(String urls) {
        // 上传
        String uploadUrl = "";
        // 下载
        String donwloadUrl = "";
        // 大厅
        String hallUrl = "";
        // web接口(5)
        String webAPIUrl = "";
        String emoAPIUrl = "";
        // aliimgurl
        String aliimgurl = "";
        // Fields are positional: 1 upload, 2 download, 3 hall, 5 web API, 9 emo API, 10 image;
        // other positions are ignored. Example: "a;b;c" sets upload a, download b and hall c, and
        // leaves the other three empty. The result is stored under host id 1.
        String[] spl = urls.split("\\;");
        if (spl.length > 0) {
            for (int i = 0; i < spl.length; i++) {
                String item = spl[i];
                int rowNum = i + 1;
                if (rowNum == 1) {
                    uploadUrl = item;
                }
                if (rowNum == 2) {
                    donwloadUrl = item;
                }
                if (rowNum == 3) {
                    hallUrl = item;
                }
                if (rowNum == 5) {
                    webAPIUrl = item;
                }
                if (rowNum == 9) {
                    emoAPIUrl = item;
                }
                if (rowNum == 10) {
                    aliimgurl = item;
                }
            }
            putUrls(1, uploadUrl, donwloadUrl, hallUrl, webAPIUrl, emoAPIUrl, aliimgurl);
        }
    }

    /**
     * Uses the same positional mapping as parseUrls, but reads a list and stores under the given
     * host id. A null or empty list changes nothing.
     */
    public void putUrlList(long HostId, List<String> urls) {
        if (urls != null && urls.size() > 0) {
            // 上传
            String uploadUrl = "";
            // 下载
            String donwloadUrl = "";
            // 大厅
            String hallUrl = "";
            // web接口(5)
            String webAPIUrl = "";
            String emoAPIUrl = "";
            // aliimgurl
            String aliimgurl = "";
            for (int i = 0; i < urls.size(); i++) {
                String item = urls.get(i);
                int rowNum = i + 1;
                if (rowNum == 1) {
                    uploadUrl = item;
                }
                if (rowNum == 2) {
                    donwloadUrl = item;
                }
                if (rowNum == 3) {
                    hallUrl = item;
                }
                if (rowNum == 5) {
                    webAPIUrl = item;
                }
                if (rowNum == 9) {
                    emoAPIUrl = item;
                }
                if (rowNum == 10) {
                    aliimgurl = item;
                }
            }
            putUrls(HostId, uploadUrl, donwloadUrl, hallUrl, webAPIUrl, emoAPIUrl, aliimgurl);
        }
    }

    private void putUrls(long HostId, String uploadUrl, String donwloadUrl, String hallUrl, String webAPIUrl,
            String emoAPIUrl, String aliimgurl) {
        // Upload and web API get "/api/" appended without looking at the existing ending, so "x"
        // becomes "x/api/". The other four get a trailing "/" only when it is absent. Blank values
        // are kept unchanged and stored as they are.
        if (StringUtils.isNotBlank(uploadUrl)) {
            uploadUrl = uploadUrl + "/api/";
        }
        if (StringUtils.isNotBlank(donwloadUrl)) {
            donwloadUrl = appendSlash(donwloadUrl);
        }
        if (StringUtils.isNotBlank(hallUrl)) {
            hallUrl = appendSlash(hallUrl);
        }
        if (StringUtils.isNotBlank(webAPIUrl)) {
            webAPIUrl = webAPIUrl + "/api/";
        }
        if (StringUtils.isNotBlank(emoAPIUrl)) {
            emoAPIUrl = appendSlash(emoAPIUrl);
        }
        if (StringUtils.isNotBlank(aliimgurl)) {
            aliimgurl = appendSlash(aliimgurl);
        }
        AppLog.log(TAG, "\r\n示例服务器下发的url：\r\nuploadUrl：" + uploadUrl + "\r\ndonwloadUrl：" + donwloadUrl
                + "\r\nhallUrl：" + hallUrl + "\r\nwebAPIUrl：" + webAPIUrl + "\r\nemoAPIUrl：" + emoAPIUrl);
        UrlConfig urls = new UrlConfig();
        urls.uploadUrl = uploadUrl;
        urls.downloadUrl = donwloadUrl;
        urls.hallUrl = hallUrl;
        urls.webApiUrl = webAPIUrl;
        urls.emoApiUrl = emoAPIUrl;
        urls.aliImgUrl = aliimgurl;
        // The static API base is not read from the server input; each stored config gets the
        // built-in value.
        urls.staticApiUrl = "http://api.app.example/api/";
        // Replaces any earlier config for this host and saves the whole map immediately.
        getUrlMap().put(HostId, urls);
        saveUrlTasks();
    }

    /**
     * An unknown host falls back to a copy of host 1's config. If host 1 is absent too, the copy
     * constructor leaves the built-in defaults. Only the image URL also falls back to host 1's
     * value when the host's own value is empty; the other fields can come back as an empty string.
     */
    public String getUrl(UrlType urlType, long HostId) {
        UrlConfig srcUrls = (UrlConfig) getUrlMap().get(HostId);
        if (srcUrls == null) {
            srcUrls = new UrlConfig((UrlConfig) getUrlMap().get((long) 1));
        }
        UrlConfig defUrls = new UrlConfig((UrlConfig) getUrlMap().get((long) 1));
        String url = "";
        switch (urlType) {
            case UPLOAD_URL:
                url = srcUrls.uploadUrl;
                break;
            case DOWNLOAD_URL:
                url = srcUrls.downloadUrl;
                break;
            case HALL_URL:
                url = srcUrls.hallUrl;
                break;
            case WEB_API_URL:
                url = srcUrls.webApiUrl;
                break;
            case EMO_API_URL:
                url = srcUrls.emoApiUrl;
                break;
            case ALI_IMG_URL:
                url = TextUtils.isEmpty(srcUrls.aliImgUrl) ? defUrls.aliImgUrl : srcUrls.aliImgUrl;
                break;
            default:
                url = srcUrls.staticApiUrl;
                break;
        }
        return redirect(url);
    }

    /**
     * The system property weldabex.api.host ("host:port") takes the place of every *.app.example
     * host, so that a run reaches a server on this machine; unset, the URL stays as it is.
     */
    static String redirect(String url) {
        String host = System.getProperty("weldabex.api.host");
        if (url == null || StringUtils.isNullOrEmpty(host)) {
            return url;
        }
        // Group 1 keeps the scheme. A host ending in the built-in example domain, together with
        // any ":port", is replaced by the property value, and the path is left untouched. Only a
        // match at the very start of the URL is rewritten.
        return url.replaceFirst("^(https?://)[^/:]*\\.app\\.example(:\\d+)?", "$1" + host);
    }

    /**
     * Applies the same image-URL fallback as getUrl's ALI_IMG_URL case.
     */
    public String getAliImgUrl(long hostId) {
        UrlConfig srcUrls = (UrlConfig) getUrlMap().get(hostId);
        if (srcUrls == null) {
            srcUrls = new UrlConfig((UrlConfig) getUrlMap().get((long) 1));
        }
        UrlConfig defUrls = new UrlConfig((UrlConfig) getUrlMap().get((long) 1));
        return redirect(TextUtils.isEmpty(srcUrls.aliImgUrl) ? defUrls.aliImgUrl : srcUrls.aliImgUrl);
    }

    /**
     * True only when this exact host id has a stored config; getUrl's fallback to host 1 is not
     * considered here.
     */
    public boolean hasUrlConfig(long hostId) {
        return getUrlMap().get(hostId) != null;
    }

    /**
     * A blank url is returned unchanged.
     */
    private String appendSlash(String url) {
        StringBuffer urlSb = new StringBuffer(url);
        if (StringUtils.isNotBlank(url) && !url.endsWith("/"))
            urlSb.append("/");
        return urlSb.toString();
    }

    public static String getFullUrl(UrlType urlType, String path) {
        return buildFullUrl(urlType, 1, path);
    }

    public static String getUrl(UrlType urlType, String path) {
        return getFullUrl(urlType, path);
    }

    public static String buildFullUrl(UrlType urlType, long hostId, String path) {
        StringBuffer url = new StringBuffer();
        // A blank path yields an empty string rather than the bare base URL.
        if (StringUtils.isNotBlank(path)) {
            url.append(getInstance().getUrl(urlType, hostId));
            url.append(path);
        }
        return url.toString();
    }

    public static String stripBaseUrl(UrlType urlType, String path) {
        return stripBaseUrl(urlType, 1, path);
    }

    public static String stripBaseUrl(UrlType urlType, long hostId, String path) {
        if (StringUtils.isNotBlank(path)) {
            String baseUrl = getInstance().getUrl(urlType, hostId);
            // When the base occurs anywhere in path, the first baseUrl.length() characters are
            // removed. With base "B/" and path "B/x.png" the result is "x.png".
            if (path.indexOf(baseUrl) != -1) {
                path = path.substring(baseUrl.length(), path.length());
            }
        }
        return path;
    }

    /**
     * Serializable so that the whole map can be written to the cache file. The no-arg constructor
     * fills every field with built-in defaults.
     */
    private static class UrlConfig implements Serializable {
        public String uploadUrl = null;
        public String downloadUrl = null;
        public String hallUrl = null;
        public String webApiUrl = null;
        public String emoApiUrl = null;
        public String aliImgUrl = null;
        public String staticApiUrl = null;

        public UrlConfig() {
            uploadUrl = "http://upload.app.example/api/";
            downloadUrl = "http://upload.app.example/";
            hallUrl = "http://hall.app.example/";
            webApiUrl = "http://api.app.example/api/";
            emoApiUrl = "http://emo.app.example/";
            aliImgUrl = "http://img.app.example/";
            staticApiUrl = "http://api.app.example/api/";
        }

        /**
         * Starts from the defaults, then copies all seven fields from a non-null srcUrls. Null or
         * empty source values overwrite the defaults.
         */
        public UrlConfig(UrlConfig srcUrls) {
            this();
            AppLog.log(TAG, "下发的aliimgurl:" + (srcUrls == null ? "" : srcUrls.aliImgUrl));
            if (srcUrls != null) {
                uploadUrl = srcUrls.uploadUrl;
                downloadUrl = srcUrls.downloadUrl;
                hallUrl = srcUrls.hallUrl;
                webApiUrl = srcUrls.webApiUrl;
                emoApiUrl = srcUrls.emoApiUrl;
                aliImgUrl = srcUrls.aliImgUrl;
                staticApiUrl = srcUrls.staticApiUrl;
            }
        }
    }

}
