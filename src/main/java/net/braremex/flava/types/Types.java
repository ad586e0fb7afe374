/*
 * Gathers the app's shared enumerations, most of which pair each constant with a fixed number,
 * string, tag or Android resource id. Several enums provide a static lookup that turns a stored
 * number back into a constant and falls back to a fixed default when nothing matches. UrlType
 * classifies link strings by substring, normalizes them and pulls video ids out of them.
 * ClientType builds each service endpoint string once, when the enum is first initialized, and
 * hands it to AppEnv.serverUrl every time it is read. RecorderStatus is the one enum here whose
 * constants carry state that can be changed after creation.
 */
package net.braremex.flava.types;

import com.gm.common.model.SearchDes;

import java.net.MalformedURLException;
import java.net.URL;

import net.braremex.flava.AppEnv;
import net.braremex.flava.R;

public class Types {
    /**
     * The codes 0 to 6 match each constant's ordinal only because they are written in declaration
     * order; nothing derives them, so a new constant needs its own explicit code.
     */
    public static enum PhotoRequestType {
        TAKE_A_PICTURE(0), TAKE_FROM_GALLERY(1), 
        CROP(2), TAKE_A_VIDEO(3), 
        TAKE_VIDEO_FROM_GALLERY(4),
        TAKE_FOLDER_LIST(5),
        TAKE_PHOTO_LIST(6);
        
        private int type;
        
        PhotoRequestType(int type) {
            this.type = type;
        }
        
        public int getType() {
            return type;
        }
    }
    
    /**
     * Flags do not run in a sequence: 0 to 4, then 31 and 11. Lookups therefore scan by value and
     * cannot index by ordinal.
     */
    public static enum DialogType {
        CONFIRM(0), 
        DELETE_CONFIRM(1), 
        LIST(2), 
        DATE(3), 
        TIME(4), 
        TAG_LIST_MENU(31),
        TIMELINE_LIST_MENU(11);
        
        public int flag;
        
        DialogType(int flag) {
            this.flag = flag;
        }
        
        /**
         * Scans the constants in declaration order and returns the first whose flag equals the
         * argument. An unknown flag such as 7 returns CONFIRM, so a caller cannot tell an unknown
         * flag from 0.
         */
        public static DialogType fromFlag(int type) {
            for (DialogType dt : DialogType.values()) {
                if (dt.flag == type) {
                    return dt;
                }
            }
            return DialogType.CONFIRM;
        }
    }
    
    public static enum LaunchMode {
        NORMAL(-1), CLEAR_TASK(1);
        
        public int flag;
        
        LaunchMode(int flag) {
            this.flag = flag;
        }
    }
    
    public static enum ImageViewerCoordinates {
        X, Y
    }
    
    public static enum ImageViewerMode {
        UNDEFINED, PAN, ZOOM
    }
    
    public enum NoteDetailScrollOrientation {
        UP(3), DOWN(20);
        
        int offset;
        NoteDetailScrollOrientation(int offset) {
            this.offset = offset;
        }
        
        public int getOffset() {
            return offset;
        }
    }
    
    /**
     * These codes (1011 to 1014) are unrelated to DialogType's flags, so the two DELETE_CONFIRM
     * constants are different values with different numbers.
     */
    public enum ToolBoxType {
        MENU(1011), SHARE(1012), EXPORT(1013), DELETE_CONFIRM(1014);
        
        public int type;
        
        ToolBoxType(int type) {
            this.type = type;
        }
        
        /**
         * Same scan-with-default pattern as DialogType.fromFlag: 1013 gives EXPORT, and any code
         * outside 1011 to 1014 gives MENU.
         */
        public static ToolBoxType fromType(int type) {
            for ( ToolBoxType tbt : ToolBoxType.values() ) {
                if ( tbt.type == type ) {
                    return tbt;
                }
            }
            
            return ToolBoxType.MENU;
        }
    }
    
    /**
     * msg is held on the enum constant itself, and each constant is a single shared instance. A
     * value set through setMsg on RECORDING is therefore seen by every reader of RECORDING until
     * it is overwritten, and it starts as null.
     */
    public enum RecorderStatus {
        IDLE, RECORDING, PLAYING, PAUSE, RECORDED;
        
        private String msg;
        
        public String getMsg() {
            return msg;
        }
        
        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
    
    /**
     * code is a plain number per kind. domains lists the substrings that vs looks for and is null
     * for kinds that match nothing. idLength is read only by the Vimeo branch of getVideoId.
     */
    public enum UrlType {
        NON_URL(0, null, 0), 
        GENERAL(1, null, 0),
        YOUTUBE(2, new String[]{"youtube.com/", "youtu.be/"}, 11),
        VIMEO(3, new String[]{"vimeo.com/m/", "vimeo.com/"}, 7),
        IMAGE(4, null, 0);
        
        public int code;
        String[] domains;
        int idLength; 
        UrlType(int code, String[] domains, int length) {
            this.code = code;
            this.domains = domains;
            this.idLength = length;
        }
        
        public static String checkUrlForm(String inputUrl) {
            if ( !inputUrl.startsWith("http://") && !inputUrl.startsWith("https://") )  {
                inputUrl = inputUrl.replace(inputUrl, "http://" + inputUrl);
            }
            return inputUrl;
        }
        
        /**
         * Resolves a relative link against matchedUrl and then strips quote and backslash
         * characters. For example, with matchedUrl M and outputUrl "img.png", the result is M +
         * "/img.png", while "/img.png" is appended as is. The scheme test uses the trimmed value,
         * but the concatenation uses the untrimmed one.
         */
        public static String fixUrl(String matchedUrl, String outputUrl) {
            if (!UrlType.isUrlForm(outputUrl.trim())) {
                outputUrl = matchedUrl + (outputUrl.startsWith("/") ? outputUrl : "/" + outputUrl);
            }
            
            // Removal happens after joining, so quotes or backslashes inside matchedUrl are
            // stripped as well.
            if (outputUrl.contains("\"")) {
                outputUrl = outputUrl.replace("\"", "");
            }
            
            if ( outputUrl.contains("\\") ) {
                outputUrl = outputUrl.replace("\\", "");
            }
            return outputUrl;
        }
        
        public static boolean isUrlForm(String url) {
            return url.startsWith("http://") || url.startsWith("https://");
        }
        
        /**
         * Checks YouTube before Vimeo and returns the first match. It never returns NON_URL or
         * IMAGE: anything that matches no domain is GENERAL.
         */
        public static UrlType setType(String url) {
            if (UrlType.YOUTUBE.vs(url) ) {
                return UrlType.YOUTUBE;
            } else if ( UrlType.VIMEO.vs(url) ) {
                return UrlType.VIMEO;
            }
            return UrlType.GENERAL;
        }
        
        /**
         * The branch is chosen by classifying url with setType, not by which constant the method
         * is called on. A YouTube url yields an id whatever the receiver is, and a non-video url
         * always yields null.
         */
        public String getVideoId(String url) throws MalformedURLException {
            if (UrlType.setType(url) == UrlType.YOUTUBE) {
                if ( url.contains("youtu.be/") )  {
                    return url.replace("http://youtu.be/", "");
                } else {
                    URL mURL = new URL(url);
                    String[] params = mURL.getQuery().split("&");
                    for (String param : params) {
                        if (param.contains("v=")) {
                            return param.substring(2);
                        }
                    }
                }
                return null;
            } else if(UrlType.setType(url) == UrlType.VIMEO) {
                if (this.domains != null) {
                    for (String domain : this.domains) {
                        if (url.contains(domain)) {
                            int start = url.indexOf(domain)+domain.length();
                            int end = start+this.idLength;
                            return url.substring(start, end);
                        }
                    }
                }
                return null;
            } else {
                return null;
            }
        }
        
        /**
         * A plain substring test against each domain: true as soon as one occurs anywhere in url,
         * and false for constants with null domains.
         */
        public boolean vs(String url) {
            if (this.domains != null) {
                for (String domain : this.domains) {
                    if (url.contains(domain)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
    
    /**
     * Each constant's argument is the last path segment of its endpoint. The constructor picks the
     * base from that segment.
     */
    public static enum ClientType {
        USER("UserService"),
        SEARCH("Search"),
        GM_CLOUD("FlavaService"),
        WP("WP"),
        SHARE("Send"),
        NOTI("Register"),
        ARCHIVING("Export"),
        STORE("Store")
        ;
        
        private String url;
        
        /**
         * "Send", "Export" and "Store" each get their own https base, "Register" and "WP" get
         * plain-http bases, and every other segment, including "UserService", "Search" and
         * "FlavaService", falls through to the shared core https base.
         */
        ClientType(String addr) {
            if ( "Send".equals(addr) ) {
                url = "https://www.notes-service.example/GMShare/" + addr;
            } else if ( "Export".equals(addr) ) {
                url = "https://www.notes-service.example/GMArchiving/" + addr;
            } else if ( "Register".equals(addr) ) {
                url = "http://help.notes-service.example:8080/GMNotification/" + addr;
            } else if ( "WP".equals(addr) ) {
                url = "http://help.notes-service.example:8080/GMCore/" + addr;
            } else if ( "Store".equals(addr) ) {
                url = "https://www.notes-service.example/FlavaStore/" + addr;
            } else {
                url = "https://www.notes-service.example/GMCore/" + addr;
            }
        }
        
        /**
         * The stored string is never returned directly; every read passes it through
         * AppEnv.serverUrl, so the final address depends on that method each time getUrl is
         * called.
         */
        public String getUrl() {
            return AppEnv.serverUrl(url);
        }
    }
    
    /**
     * Codes 2 to 4 follow one another, while INVALIDATE sits apart at 98. There is no reverse
     * lookup, so only the forward value is used.
     */
    public static enum ImageDownloadAction {
        INVALIDATE(98), MEDIA(2), TIMELINE(3), FROM_FILE(4);
        
        public int type;
        
        ImageDownloadAction(int type) {
            this.type = type;
        }
        
        public int getType() {
            return type;
        }
    }
    
    /**
     * resId holds a raw resource from the generated R class, so the values are assigned at build
     * time rather than fixed here.
     */
    public static enum SoundEffectType {
        NOTI( R.raw.push_notice ),
        NOTI2( R.raw.push_notice2 );
        
        public int resId;
        
        SoundEffectType(int resId) {
            this.resId = resId;
        }
        
        public int getResId() {
            return resId;
        }
    }
    
    public static enum VideoFileType {
        VIDEO(".mp4");
        String format;
        
        VideoFileType(String format) {
            this.format = format;
        }
        
        public String getFormat() {
            return format;
        }
    }
    
    public static enum BitmapOrientation {
        SQUARE, LANDSCAPE, PORTRAIT
    }
    
    public static enum SortMode {
        NORMAL, TAG, SERENDIPITY, FRIEND_IN, FRIEND_OUT, SINGLE_PAGE, RECENT
    }
    
    public static enum CacheId {
        LocationCache, SerendipityCache, WeatherCounter
    };
    
    public static enum SyncType {
        PROFILE, NOTES 
    }   
    
    /**
     * The codes are the numbers a caller passes to codeToSyncStatus to get a constant back.
     */
    public static enum SyncStatus {
        MODIFIED(0), DELETED(1); 
        
        public int code;
        
        SyncStatus(int code) {
            this.code = code;
        }
        
        // Unknown codes default to MODIFIED.
        public static SyncStatus codeToSyncStatus(int code) {
            SyncStatus results = SyncStatus.MODIFIED;
            // The label lets the scan stop at the first constant whose code matches; with a single
            // loop, a plain break would end the same loop.
            loop:
            for (SyncStatus ss : SyncStatus.values()) {
                if (ss.code == code) {
                    results = ss;
                    break loop;
                }
            }
            
            return results;
        }
    }   
    
    
    public static enum FlavaEvent {
        NEW_NOTE("NEW_NOTE"),
        EDIT_NOTE("EDIT_NOTE"),
        DELETE_NOTE("DELETE_NOTE"),
        LOCATION_UPDATED("LOCATION_UPDATED"),
        PROFILE_UPDATED("PROFILE_UPDATED"),
        PROFILE_PHOTO_UPDATED("PROFILE_PHOTO_UPDATED"), 
        LOGIN("LOGIN"), 
        LOGOUT("LOGOUT"), 
        CANCEL_LOGIN("CANCEL_LOGIN"), 
        SUCCESS_SYNC("SUCCESS_SYNC"), 
        FAIL_SYNC("FAIL_SYNC"), 
        UPLOADING_NOTE("UPLOADING_NOTE"),
        DOWNLOADING_NOTE("DOWNLOADING_NOTE"),
        START_SYNC("START_SYNC"),
        END_SYNC("END_SYNC"),
        SUCCESS_UPLOAD("SUCCESS_UPLOAD"),
        SUCCESS_DOWNLOAD("SUCCESS_DOWNLOAD"),
        SYNC_DELETED_NOTE("SYNC_DELETED_NOTE"),
        WEATHER_UPDATED("WEATHER_UPDATED")
        ;
        
        private String action;
        
        /**
         * Every action is qualified with the package prefix. For example, NEW_NOTE gives
         * "net.braremex.flava.NEW_NOTE". The stored value is the prefixed string, not the
         * constant's name.
         */
        FlavaEvent(String action) {
            this.action = "net.braremex.flava." + action;
        }
        
        public String getAction() {
            return action;
        }
    }   
    
    /**
     * The constants mix two kinds of strings: key names (idx, pid, action, isFamMode) and the
     * one-letter values D, M and C. getName returns the stored string, not the constant's name.
     */
    public static enum FlavaEventParam {
        IDX("idx"), PID("pid"), ACTION("action"), 
        ACTION_DELETE("D"), 
        ACTION_MODIFY("M"), 
        ACTION_CREATE("C"), 
        ACTION_ISFAMMODE("isFamMode")
        ;
        
        private String name;
        
        FlavaEventParam(String name) {
            this.name = name;
        }
        
        public String getName() {
            return this.name;
        }
    }
    
    /**
     * The initializer 0 is always overwritten by the constructor, so every constant reports its
     * declared width.
     */
    public static enum StandardWidthByDPI {
        HDPI(480), XHDPI(640);
        
        int standardWidth = 0;
        
        StandardWidthByDPI(int standardWidth) {
            this.standardWidth = standardWidth;
        }
        
        public int getStandardWidth() {
            return standardWidth;
        }
    }       
    
    /**
     * menuId runs 1 to 7 in declaration order, and textRes is a string resource. Both start at -1,
     * but every constant sets them, so -1 is never observed through the getters.
     */
    public static enum OptionMenuType {
        TIMELINE_REPLAY(1, R.string.st_menu_timeline_replay),
        
        LEFT_INIT_SORT(2, R.string.st_menu_left_sort),
        NOTE_DETAIL_SHARE(3, R.string.st_share_to),
        NOTE_DETAIL_SEND(4, R.string.st_send_to),
        
        NOTE_DETAIL_EXPORT(5, R.string.st_save_to),
        NOTE_DETAIL_DELETE(6, R.string.st_delete),
        IMAGE_DETAIL_EXPORT(7, R.string.st_save_to_library);
        
        int textRes = -1;
        int menuId = -1;
        
        OptionMenuType(int menuId, int textRes) {
            this.menuId = menuId;
            this.textRes = textRes;
        }
        
        public int getMenuId() {
            return this.menuId;
        }
        
        public int getTextRes() {
            return this.textRes;
        }
    }

    /**
     * value is the number stored for the option, and textRes is the label resource returned by
     * getText.
     */
    public static enum SyncOption {
        AUTO(0, R.string.st_general_sync_auto), WIFI(1, R.string.st_general_sync_wifi), MANUAL(2, R.string.st_general_sync_manual);

        private int value;
        private int textRes;

        SyncOption(int optionType, int textRes) {
            this.value = optionType;
            this.textRes = textRes;
        }

        /**
         * A switch on 0, 1 or 2. Any other value, for example -1 or 3, falls back to AUTO, so an
         * out-of-range stored setting reads as automatic sync.
         */
        public static SyncOption from(int value) {
            switch (value) {
                case 0 :
                    return SyncOption.AUTO;
                case 1 :
                    return SyncOption.WIFI;
                case 2 :
                    return SyncOption.MANUAL;
                default :
                    return SyncOption.AUTO;

            }
        }

        public int getText() {
            return textRes;
        }

        public int getValue() {
            return this.value;
        }
    }

    public static enum ReplayBgmOption {
        FLAVA(0, R.string.st_general_replay_bgm_flava), LIBRARY(1, R.string.st_general_replay_bgm_library);

        private int value;
        private int textRes;

        ReplayBgmOption(int optionType, int textRes) {
            this.value = optionType;
            this.textRes = textRes;
        }

        /**
         * 0 gives FLAVA and 1 gives LIBRARY; every other value also gives FLAVA, the first
         * constant.
         */
        public static ReplayBgmOption from(int value) {
            switch (value) {
                case 0 :
                    return ReplayBgmOption.FLAVA;
                case 1 :
                    return ReplayBgmOption.LIBRARY;
                default :
                    return ReplayBgmOption.FLAVA;
            }
        }

        public int getText() {
            return textRes;
        }

        public int getValue() {
            return this.value;
        }
    }

    public static enum NotificationType {
        SEND_TO("fam")
        ;

        private String value;

        NotificationType(String value) {
            this.value = value;
        }

        public String getName() {
            return this.value;
        }
    }

    public static enum ReviewPopupType {
        EVENT_REVIEW_GOREVIEW,
        KEY_WRITE_NOTE, KEY_CLICK_ICON_TAG,
        KEY_WRITE_NOTE_10_FLAG, KEY_WRITE_NOTE_20_FLAG, KEY_CLICK_ICON_TAG_FLAG;
    }

    public static enum FlurryInapp {
        StoreListView_PV, StoreListView_Detail_PV, StoreListView_Purchase_Action, StoreListView_Purchase_Success,
        StoreListView_Purchase_Failed, StoreListView_Detail_Product
    }

    public static enum FlurryAction {
        Timeline_PV, Timeline_Month_PV, Timeline_Year_PV, LeftView_PV, RightView_PV,
        Timeline_Action_Button_New, Timeline_Action_Button_New_SPen,
        Timeline_Action_Button_New_Drag, Timeline_Action_LP_Menu, Timeline_Action_Sync, Timeline_Action_Replay,
        LeftView_Action_Serendipity, LeftView_Action_Button_Icons, RightView_Action_Search,
        RightView_Action_Button_Tags, RightView_Action_LP_Delete, Setting_PV, Setting_Action_ChangeProfile,
        Setting_PV_Account, Setting_Action_AccountDelete, Setting_PV_UsageGuide, Setting_Action_SycnMode,

        Setting_Action_BGM, Setting_Action_DetectLinks,
        Setting_Action_UsePhotoEXIF, Setting_Action_UseVibe, Setting_Action_ReplayLandscape,
        Setting_Action_Lock, Setting_PV_Notice, Setting_PV_FAQ, Setting_PV_Guide,
        Setting_PV_TOU, Setting_PV_Website, Setting_Action_TellAFriend, WriteView_PV,
        WriteView_SPen_PV, WriteView_Action_AddIcons, WriteView_Action_AddTags,
        WriteView_Action_AddPics, WriteView_Action_AddVideo, WriteView_Action_AddVoice,
        WriteView_Action_AddMusic, WriteView_Action_AddMovie,
        WriteView_Action_AddBook, WriteView_Action_AddPlace,
        WriteView_Action_AddLink, WriteView_Action_Cancel,
        WriteView_Action_Cancel_SPen, WriteView_Action_Save, WriteView_Action_Save_SPen,
        DetailView_PV, DetailView_Action_Modify, DetailView_Action_Share,
        DetailView_Action_SaveToGallery, DetailView_Action_Delete,
        DetailView_Action_Move, DetailView_LP_ShareOne, DetailView_Action_FullPhoto,
        DetailView_Action_CreateSinglePage
    }

    public static enum FlurryParamKey {
        IS_SORTED_BY_ALL, IS_SORTED_BY_ATTACH_TAG, IS_SORTED_BY_EMOTICON_TAG, IS_SORTED_BY_DATE, IS_SORTED_BY_TEXT_TAG,
        IS_SORTED_BY_SERENDIPITY, CLOUD_SYNC_OPTION, REPLAY_BGM_OPTION, DETECT_LINK_OPTION, VIBE_OPTION,
        USE_PHOTOEXIF_OPTION, REPLAY_LANDSCAPE_OPTION, LOCK_OPTION, TAG_NAME, ATTACH_COUNT, FILE_SIZE, DURATION, URL
    }

    public static enum FlurryParamValue {
        OPT_AUTO, OPT_AUTO_WIFI, OPT_MANUAL, OPT_DEFAULT_BGM, OPT_LIBRARY_BGM
    }
    
    /**
     * tag usually equals the constant's name, but the two vertical constants use the shorter
     * "V_OPEN" and "V_CLOSE". orientation is 1 only for those two and 0 for every other constant.
     */
    public static enum AutoScroll {
        OPEN_LEFT("OPEN_LEFT", 0), CLOSE("CLOSE",0), OPEN_RIGHT("OPEN_RIGHT",0), VERTICAL_OPEN("V_OPEN",1), VERTICAL_CLOSE("V_CLOSE",1),
        LOADING_IN_LEFT("LOADING_IN_LEFT",0), LOADING_IN_RIGHT("LOADING_IN_RIGHT",0);
        
        int orientation;
        public String tag;
        
        AutoScroll(String tag, int orientation) {
            this.tag = tag;
            this.orientation = orientation;
        }
        
        public int getOrientation() {
            return orientation;
        }
        
        public String getTag() {
            return this.tag;
        }
    }
    
    /**
     * Action ids 1 to 29 are unique, and BREAK sits outside that range at 99. No lookup exists, so
     * a new constant must pick an unused id by hand.
     */
    public static enum MainUi {
        
        BREAK(99),
        SHOW_TIMELINE(1),
        DRAGABLE_SELECTOR_INITIALIZE(2),
        DRAGABLE_SELECTOR_CHECK(3),
        UPDATE_BEHIND_VIEW(4),
        UPDATE_ADAPTER(5),
        UPDATE_ADAPTER_TO_TOP(6),
        LIST_GO_TO_TOP(7),
        RELOAD_ADAPTER(8),
        LOAD_ANIMATION_IN_LEFT(9),
        LOAD_ANIMATION_IN_RIGHT_HIDE(10),
        LOAD_ANIMATION_IN_RIGHT_SHOW(11),
        SHOW_TIMELINE_MENU(12),
        INITIALIZE_RELOAD_ADAPTER(13),
        ANIMATION_IN_LEFT(14),
        LOAD_ANIMATION_IN_RIGHT(15),
        LOAD_ANIMATION_IN_LEFT_HIDE(16),
        LOAD_ANIMATION_IN_LEFT_SHOW(17),
        REFRESH_BOTTOM_INDICATOR(18),
        REQUEST_TIMELINE_LOADING(19),
        LOAD_WITH_NO_ANIMATION_IN_LEFT(20),
        LOCK_LONGCLICK(21),
        UNLOCK_LONGCLICK(22),
        OPEN_RIGHT(23),
        REFRESH_TIMELINE_NAVIGATION_LABEL(24),
        SHOW_TIMELINE_FROM_SORTVIEW(25),
        CLOSE_SYNC_AREA(26),
        OPEN_LEFT(27),
        CLOSE_SERENDIPITY_TIMELINE(28),
        MOVE_TO_RECENT(29)
        
        ;
        
        public int actionId;
        
        MainUi(int actionId) {
            this.actionId = actionId;
        }
    }
    
    /**
     * Ids 1 to 7, one per constant, in declaration order.
     */
    public static enum LeftUi {
        INITIALIZE_ICONS(1), SERENDIPITY_REFRESH(2), LAUNCH_SETTING(3), UPDATE_SYNC_INFO(4), SERENDIPITY_OFF(5), SERENDIPITY_ON(6)
        , REFRESH_FRIENDS_INFO(7);
        
        public int actionId;
        
        LeftUi(int actionId) {
            this.actionId = actionId;
        }
    }
    
    public static enum RightUi {
        REFRESH_TAG_LIST(1);
        
        public int actionId;
        
        RightUi(int actionId) {
            this.actionId = actionId;
        }
    }
    
    public static enum NoteUi {
        GO_NEXT(1), GO_PREVIOUS(2);
        
        public int actionId;
        
        NoteUi(int actionId) {
            this.actionId = actionId;
        }
    }
    
    public static enum ProgressUi {
        DISMISS(1);
        
        public int actionId;
        
        ProgressUi(int actionId) {
            this.actionId = actionId;
        }
    }
    
    public static enum GlobalAction {
        AFTER_COMPOSITION(1), AFTER_DELETED(2);
        
        public int actionId;
        
        GlobalAction(int actionId) {
            this.actionId = actionId;
        }
    }
    
    /**
     * tag is a one-letter string, "f" or "b", not the constant's name.
     */
    public static enum TouchFace {
        FRONT("f"),BACK("b");
        
        public String tag;
        
        TouchFace(String tag) {
            this.tag = tag;
        }
    }
    
    public static enum TimelineMode {
        TIMELINE, MONTH, YEAR
    }
    
    /**
     * Flags 100 to 102 sit above the small codes used by the other enums in this class.
     */
    public static enum AlertAction {
        SIMPLE(100), REQUIRED_FIELD(101), SUCCESS(102);
        
        private int flag;
        
        AlertAction(int flag) {
            this.flag = flag;
        }
        
        public int getFlag() {
            return flag;
        }
    }
    
    /**
     * The two vertical kinds share offset 20, while the horizontal kinds use 7 and 5, so an offset
     * alone cannot identify the constant.
     */
    public static enum DragOrientation {
        VERTICAL(20),HORIZONTAL(7), VERTICAL_SWIPEZONE(20), HORIZONTAL_SWIPEZONE(5);
        
        public int offset;
        
        DragOrientation(int offset) {
            this.offset = offset;
        }
        
        public int getOffset() {
            return offset;
        }
    }
    
    public static enum LeftViewMode {
        MAIN, INBOUND_LIST, OUTBOUND_LIST
    }
    
    public static enum ScrollDiretion {
        UP, DOWN
    }
    
    public static enum SelectableMode {
        LEFT, ATTACHMENT;
    }
    
    public static enum SelectableIconType {
        MOMENT, ICON;
    }

    /**
     * Each constant holds a drawable resource from the generated R class, returned by getResource.
     */
    public static enum PoweredMark {
        AMAZON(R.drawable.powered_by_amazon),
        YES24(R.drawable.powered_by_yes24),
        DOUBAN(R.drawable.powered_by_douban),
        FOURSQUARE(R.drawable.powered_by_foursquare),
        ITUNES(R.drawable.powered_by_itunes),
        NAVER(R.drawable.powered_by_naver);

        private int resource;

        PoweredMark(int resource) {
            this.resource = resource;
        }

        /**
         * Compares des.getValue() with 1 to 5 in turn and returns the matching constant. Any other
         * value returns ITUNES, the same constant as 1, so an unknown source shows that mark. des
         * must not be null, since getValue is called on it directly.
         */
        public static PoweredMark searchDesToMark(SearchDes des) {
            return des.getValue() == 1 ? PoweredMark.ITUNES :
                    des.getValue() == 2 ? PoweredMark.YES24 :
                            des.getValue() == 3 ? PoweredMark.AMAZON :
                                    des.getValue() == 4 ? PoweredMark.DOUBAN :
                                            des.getValue() == 5 ? PoweredMark.NAVER : PoweredMark.ITUNES
                    ;
        }

        public int getResource() {
            return this.resource;
        }


    }
    
    public static enum IntentAction {
        ACTION_OLD_SIGNIN, ACTION_OLD_SIGNUP
    }
    
    /**
     * Each key string equals its constant's name, so getKey and name() return the same text;
     * changing one string would make the two differ.
     */
    public static enum PhotoPickerKey {
        REMIND_PHOTO_COUNT("REMIND_PHOTO_COUNT"),
        FOLDER_IMG_LIST("FOLDER_IMG_LIST"),
        FOLDER_IMG_LIST_SIZE("FOLDER_IMG_LIST_SIZE"),
        FOLDER_NAME("FOLDER_NAME"),
        SELECT_IMG_LIST("SELECT_IMG_LIST")
        ;
        
        String key;
        PhotoPickerKey(String key) {
            this.key = key;
        }
        
        public String getKey() {
            return this.key;
        }
    }
    
}
