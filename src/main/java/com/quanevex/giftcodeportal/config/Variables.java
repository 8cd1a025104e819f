/*
 * Holds app-wide mutable state in public static fields: the current user, a background thread with
 * start, run and pause flags, shared typefaces, update-check values, the current game, category
 * names, push text and referral gold amounts. Any code can read or write these fields directly.
 * Nothing here synchronizes access or resets them.
 */
package com.quanevex.giftcodeportal.config;

import android.graphics.Typeface;

import com.quanevex.giftcodeportal.bean.UserBean;

import java.util.ArrayList;

/**
 * Variables Class
 */
public class Variables {
    /**
     * Null until a user record is assigned, so readers must check it before use.
     */
    public static UserBean objUser = null;

    public static Thread objThreadRunner = null;
    public static boolean isThreadStarted = false;
    public static boolean isThreadRunning = false;
    public static boolean isThreadPausing = false;

    // Font
    public static Typeface objFontDax = null;
    public static Typeface objFontDaxBold = null;
    public static Typeface objFontUTMNeoSansIntell = null;

    // Auto Update
    public static String sAskToUpdate = "Kiếm GIFTCODE đã có bản mới trên Google Play. Bạn hãy cập nhật để tiếp tục.";
    public static String sServerPackage = "com.quanevex.giftcodeportal";
    public static String sUpdateUrl = "";
    public static String sPushMessage = "";
    public static String sVersionOnServer = "";
    public static boolean isMustUpdate = false;

    // install
    public static String installation_package = null;
    public static String gold_for_clip = "";
    // current game
    public static String nameGameCurrent = null;
    public static String linkGameCurrent = null;
    public static String iconGameCurrent = null;
    public static String dest_user_current = null;
    public static int gcp_app_id_current = 0;

    public static ArrayList<String> arrCategories = new ArrayList<String>();

    // push
    public static String pushName = "";
    public static String pushGold = "";

    public static String codeReference = "";
    /**
     * Gold amounts are kept as text rather than ints, so callers must parse them before doing
     * arithmetic.
     */
    public static String sGoldForActiveCode = "1500";
    public static String sGoldForInvitedFriend = "800";

}
