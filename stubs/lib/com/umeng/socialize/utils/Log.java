package com.umeng.socialize.utils;

/**
 * Stand-in for Umeng social's log switch (the share and sign-in SDK is not rebuilt here).
 */
public class Log {
    public static boolean LOG = false;
}
