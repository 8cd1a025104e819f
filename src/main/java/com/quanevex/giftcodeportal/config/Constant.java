/*
 * Gathers the app's fixed configuration: identity values, keys for a shared-preferences store,
 * server endpoint URLs, request parameter names, and the response field names used for login
 * session data. Each endpoint is built by appending a script name to one private base path. Every
 * group except the response tags is a static final compile-time constant; the response tags are
 * mutable statics.
 */
package com.quanevex.giftcodeportal.config;

/**
 * Constants Class
 */
public class Constant {
    /**
     * Package name of this app, identical to the text of the package declaration above.
     */
    public static final String APP_PACKAGENAME = "com.quanevex.giftcodeportal";
    public static final String GAME_ID = "GCPAndroid_01";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * File name under which the device id is stored.
     */
    public static final String DEVICE_ID_FILENAME = "giftcode_portal.dat";
    public static final int ENCODING_VERSION = 1;

    /********* SharePreferences Config ****************/
    public static final String SP_GAME_DATA = "giftcode_portal_data";
    /**
     * These are key names inside the preference store named by SP_GAME_DATA. Each string is the
     * literal key, so changing a value here means lookups no longer find data saved under the old
     * key.
     */
    public static final String SP_DEVICE_ID = "device_id";
    public static final String SP_SESSION_ID = "sesionID";
    public static final String SP_REQUEST_ID = "giftcode_portal_request_id";
    public static final String SP_TOKEN_ID = "token_id";
    public static final String SP_FIRST_APP = "first_app";
    public static final String SP_HEIGHT_SCROLL = "height_scroll";
    public static final String SP_VERSION = "version";
    public static final String SP_PACKAGE_CLICK = "package_click";
    public static final String SP_PUSH_DAY = "push_day";
    public static final String SP_PUSH_DAY1 = "push_day1";
    public static final String SP_LIST_BANNER_CLICKED = "list_banner_click";
    public static final String SP_DOWNLOAD_ADVERTISE = "download_advertise";
    public static final String SP_RATE_APP = "rate_app";


    /***** constants for application ***************/
    private static final String URL_API_MAIN = "https://server.example/api_v8/";
    /**
     * Both parts are constants, so each endpoint is concatenated at compile time from URL_API_MAIN
     * and a script name. Changing the base path moves every endpoint at once.
     */
    public static final String URL_GET_GAME_INFO = URL_API_MAIN + "gcp_api_get_game_info.php";
    // get list banner
    public static final String URL_GET_LIST_BANNER = URL_API_MAIN + "gcp_api_get_banner.php";
    // get list news
    public static final String URL_GET_LIST_NEWS = URL_API_MAIN + "gcp_api_get_tintuc.php";
    public static final String URL_REQUIRE_INSTALLATIONS = URL_API_MAIN + "gcp_api_require_installations.php";
    // get user information
    public static final String URL_GET_USER_INFO = URL_API_MAIN + "gcp_api_get_user_info.php";

    public static final String URL_CLIP_CHARGING = URL_API_MAIN + "gcp_api_clip_charging.php";
    public static final String URL_GET_TOKEN_CLIP = URL_API_MAIN + "gcp_api_get_token_for_clip.php";

    public static final String URL_SESSION_LOGIN = URL_API_MAIN + "gcp_api_login_by_session.php";
    public static final String URL_LOGOUT = URL_API_MAIN + "gcp_api_logout.php";
    public static final String URL_REGISTER_INSTALLED = URL_API_MAIN + "gcp_api_register_installed_apps.php";
    public static final String URL_SUBMIT_APP_OPENED = URL_API_MAIN + "gcp_api_submit_app_opened.php";

    /**
     * From here the list mixes gcp_web_ and gcp_api_ scripts under the same base. The prefix is
     * only part of the file name and does not change how the constant is built.
     */
    public static final String URL_WEB_EXCHANGE = URL_API_MAIN + "gcp_web_exchange.php";
    public static final String URL_BANNER_CLICK = URL_API_MAIN + "gcp_api_click_banner.php";
    public static final String URL_QUESTION = URL_API_MAIN + "gcp_web_question.php";
    public static final String URL_HISTORY = URL_API_MAIN + "gcp_api_history.php";
    public static final String URL_WEB_EVENT = URL_API_MAIN + "gcp_web_events.php";
    public static final String URL_WEB_LOGIN = URL_API_MAIN + "gcp_web_login.php";
    public static final String URL_API_LOGIN_FACEBOOK = URL_API_MAIN + "gcp_api_facebook_register.php";
    public static final String URL_WEB_HISTORY_EXCHANGE = URL_API_MAIN + "gcp_web_history_exchange.php";
    public static final String URL_WEB_HISTORY_GOLD = URL_API_MAIN + "gcp_web_history_add_gold.php";
    public static final String URL_WEB_EXCHANGE_GOLD = URL_API_MAIN + "gcp_web_exchange_gold.php";
    public static final String URL_USER_INFO = URL_API_MAIN + "gcp_web_userinfo.php";
    public static final String URL_SEND_CODE_REFERENCE = URL_API_MAIN + "gcp_api_check_active_code.php";
    public static final String URL_SEND_ACTIVE_CODE = URL_API_MAIN + "gcp_web_send_active_code.php";

    /**
     * Holds the same string as URL_GET_TOKEN_CLIP, and editing one of the two does not change the
     * other.
     */
    public static final String URL_GET_TOKEN_FOR_CLIP = URL_API_MAIN + "gcp_api_get_token_for_clip.php";


    // Request parameters
    public static final String SessionID = "session_id";
    /**
     * These are literal parameter names. SessionID, declared just above, has the same text as
     * TAG_SESSION_ID below.
     */
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_CONTENT = "error_content";
    public static final String PREVIOUS_REQUEST_ID = "previous_request_id";

    /***** Tag used for Login Session ***************/
    public static String TAG_RESULT = "result";
    /**
     * These are static but not final, so they are not compile-time constants. Any code can
     * reassign one, and every later reader sees the new name.
     */
    public static String TAG_SESSION_ID = "session_id";
    public static String TAG_USER_ID = "user_id";
    public static String TAG_USERNAME = "username";
    public static String TAG_FULL_NAME = "full_name";
    /**
     * The ruby tag's text is gold, not ruby, so a lookup by this tag reads a field named gold.
     */
    public static String TAG_RUBY = "gold";
    public static String TAG_AVATAR_URL = "avatar_url";
    public static String TAG_REQUEST_ID = "request_id";
    /**
     * Same text as the name of the installation_package field in the global state class.
     */
    public static String TAG_INSTALLATION_PACKAGE = "installation_package";
    public static String TAG_APPS2_EXCHANGE = "apps2exchange";
    public static String TAG_ACTIVE_CODE = "active_code";
}
