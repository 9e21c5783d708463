package com.mitatra.stuffmerge;

public final class R {

    public static final class anim {
        public static final int anim_fade_in = 2130968576;
        public static final int falling = 2130968577;
        public static final int layout_anim_fade_in = 2130968578;
    }

    public static final class array {
        public static final int removeClipBoardItems = 2131099648;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int button_dark_gray = 2131165185;
        public static final int button_gray = 2131165184;
        public static final int button_selector = 2131165186;
        public static final int icon_color = 2131165191;
        public static final int intro_hint_background = 2131165188;
        public static final int item_background = 2131165189;
        public static final int line = 2131165190;
        public static final int logo_color = 2131165192;
        public static final int progress_bar_color = 2131165187;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
        public static final int editbar_icon_large_space = 2131230725;
        public static final int editbar_icon_space = 2131230724;
        public static final int editbar_top_bottom_padding = 2131230723;
        public static final int intro_icon_size = 2131230726;
        public static final int pannel_offset = 2131230722;
        public static final int splash_dots_radius = 2131230734;
        public static final int splash_logo_size = 2131230729;
        public static final int splash_shadow_dxy = 2131230735;
        public static final int splash_shadow_radius = 2131230736;
        public static final int splash_thanks_to_size = 2131230732;
        public static final int splash_title_size = 2131230730;
        public static final int splash_version_size = 2131230731;
        public static final int splash_version_top_margin = 2131230733;
        public static final int starburst_marging = 2131230738;
        public static final int starburst_width_height = 2131230737;
        public static final int textsize_editview_item = 2131230728;
        public static final int textsize_gridview_item = 2131230727;
        public static final int view_holder_touch_slope = 2131230739;
    }

    public static final class drawable {
        public static final int background_crosses = 2130837504;
        public static final int background_gray_strips = 2130837505;
        public static final int background_paper = 2130837506;
        public static final int background_rating = 2130837507;
        public static final int background_splash = 2130837508;
        public static final int background_stuff = 2130837509;
        public static final int card_default = 2130837510;
        public static final int colortext_selector = 2130837511;
        public static final int divider = 2130837512;
        public static final int divider_shadow = 2130837513;
        public static final int email = 2130837514;
        public static final int facebook = 2130837515;
        public static final int flickr = 2130837516;
        public static final int foursquare = 2130837517;
        public static final int google = 2130837518;
        public static final int googleplus = 2130837519;
        public static final int ic_launcher = 2130837520;
        public static final int instagram = 2130837521;
        public static final int linkedin = 2130837522;
        public static final int mms = 2130837523;
        public static final int myspace = 2130837524;
        public static final int paper = 2130837525;
        public static final int pattern = 2130837526;
        public static final int pattern_cross = 2130837527;
        public static final int pattern_strips = 2130837528;
        public static final int pause = 2130837529;
        public static final int play = 2130837530;
        public static final int runkeeper = 2130837531;
        public static final int salesforce = 2130837532;
        public static final int selector = 2130837533;
        public static final int star = 2130837534;
        public static final int stuffmerge_background = 2130837535;
        public static final int stuffmerge_handler = 2130837536;
        public static final int twitter = 2130837537;
        public static final int yahoo = 2130837538;
        public static final int yammer = 2130837539;
    }

    public static final class id {
        public static final int actionBar = 2131558445;
        public static final int background = 2131558480;
        public static final int btnBuy = 2131558409;
        public static final int btnCancel = 2131558429;
        public static final int btnCloseDialog = 2131558402;
        public static final int btnOk = 2131558427;
        public static final int btnRateUs = 2131558471;
        public static final int cbAttachImages = 2131558459;
        public static final int clipBoardGridView = 2131558463;
        public static final int clipBoardViewPager = 2131558460;
        public static final int customEditControl = 2131558447;
        public static final int customGridControl = 2131558446;
        public static final int divider = 2131558408;
        public static final int dot1 = 2131558484;
        public static final int dot2 = 2131558485;
        public static final int dummyCentre = 2131558472;
        public static final int editActionBar = 2131558454;
        public static final int editClipBoardItem = 2131558462;
        public static final int etContent = 2131558456;
        public static final int etEditContent = 2131558424;
        public static final int frmBorder = 2131558431;
        public static final int frmContainer = 2131558443;
        public static final int frmProgressBar = 2131558467;
        public static final int frmSelector = 2131558430;
        public static final int frmSwipeClipBoard = 2131558442;
        public static final int imgStarBurst1 = 2131558410;
        public static final int imgStarBurst2 = 2131558411;
        public static final int imgThumb = 2131558438;
        public static final int line = 2131558441;
        public static final int llClipBoard = 2131558444;
        public static final int llContent = 2131558437;
        public static final int llControls = 2131558432;
        public static final int llEditControls = 2131558426;
        public static final int llIntroWindow = 2131558464;
        public static final int llMain = 2131558400;
        public static final int llQuotation = 2131558404;
        public static final int llRatingWindow = 2131558401;
        public static final int llSendControls = 2131558457;
        public static final int llShowIntro = 2131558448;
        public static final int llSocialButtons = 2131558469;
        public static final int paper = 2131558482;
        public static final int progressBar = 2131558468;
        public static final int rlActionBar = 2131558412;
        public static final int rlEditActionBar = 2131558417;
        public static final int strip = 2131558483;
        public static final int strips = 2131558481;
        public static final int tabStripTitle = 2131558461;
        public static final int tvActiveClipBoard = 2131558433;
        public static final int tvBuyPro = 2131558479;
        public static final int tvClearContent = 2131558422;
        public static final int tvCloseApp = 2131558413;
        public static final int tvCloseShowIntro = 2131558449;
        public static final int tvCollapseRow = 2131558440;
        public static final int tvContentItem = 2131558439;
        public static final int tvCreateItem = 2131558421;
        public static final int tvEditItem = 2131558435;
        public static final int tvIcon = 2131558474;
        public static final int tvInfo = 2131558415;
        public static final int tvIntro = 2131558466;
        public static final int tvMoveItem = 2131558434;
        public static final int tvOcrVideoTutorial = 2131558478;
        public static final int tvOr = 2131558470;
        public static final int tvPlay = 2131558416;
        public static final int tvRedoText = 2131558418;
        public static final int tvRemoveAllItems = 2131558414;
        public static final int tvRemoveItem = 2131558436;
        public static final int tvSendMessage = 2131558458;
        public static final int tvShowIntro = 2131558450;
        public static final int tvShowIntroContent = 2131558451;
        public static final int tvShowKeyboard = 2131558420;
        public static final int tvThanksTo = 2131558476;
        public static final int tvTitle = 2131558473;
        public static final int tvUndoText = 2131558419;
        public static final int tvUpDownHolder = 2131558423;
        public static final int tvVersion = 2131558475;
        public static final int tvVideoTutorial = 2131558477;
        public static final int tvWhatsNew = 2131558465;
        public static final int txtDescription = 2131558406;
        public static final int txtQuotationLeft = 2131558405;
        public static final int txtQuotationRight = 2131558407;
        public static final int viewDelimiterHorizontal = 2131558425;
        public static final int viewDelimiterVertical = 2131558428;
        public static final int viewDivider4 = 2131558455;
        public static final int viewDividerShadow = 2131558452;
        public static final int viewDividerThinLine = 2131558403;
        public static final int viewHandler = 2131558453;
    }

    public static final class integer {
        public static final int alpha = 2131361792;
        public static final int gridview_columns = 2131361793;
    }

    public static final class layout {
        public static final int buypro_window = 2130903040;
        public static final int clipboard_action_bar = 2130903041;
        public static final int clipboard_edit_action_bar = 2130903042;
        public static final int clipboard_edit_item = 2130903043;
        public static final int clipboard_list_item = 2130903044;
        public static final int clipboard_pannel = 2130903045;
        public static final int custom_edit_control = 2130903046;
        public static final int custom_grid_control = 2130903047;
        public static final int custom_grid_view = 2130903048;
        public static final int intro_window = 2130903049;
        public static final int progress_bar_window = 2130903050;
        public static final int rating_window = 2130903051;
        public static final int splash_window = 2130903052;
    }

    public static final class menu {
        public static final int main = 2131492864;
    }

    public static final class string {
        public static final int allow = 2131296333;
        public static final int app_name = 2131296286;
        public static final int app_version = 2131296287;
        public static final int application_error = 2131296334;
        public static final int attach_images = 2131296328;
        public static final int attachment = 2131296329;
        public static final int button_active_clipboard = 2131296270;
        public static final int button_bin = 2131296261;
        public static final int button_buypro = 2131296275;
        public static final int button_clean = 2131296264;
        public static final int button_close = 2131296257;
        public static final int button_create_item = 2131296269;
        public static final int button_edit = 2131296260;
        public static final int button_info = 2131296274;
        public static final int button_keyboard = 2131296266;
        public static final int button_left = 2131296258;
        public static final int button_move_item = 2131296268;
        public static final int button_pause = 2131296273;
        public static final int button_play = 2131296272;
        public static final int button_redo = 2131296263;
        public static final int button_right = 2131296259;
        public static final int button_send = 2131296267;
        public static final int button_undo = 2131296262;
        public static final int button_updown = 2131296265;
        public static final int button_youtube = 2131296271;
        public static final int buy_button = 2131296339;
        public static final int buypro = 2131296307;
        public static final int buypro_message = 2131296308;
        public static final int check_license = 2131296330;
        public static final int checking_license = 2131296331;
        public static final int dont_allow = 2131296332;
        public static final int edit_text_hint = 2131296289;
        public static final int font_created_by = 2131296294;
        public static final int font_icons = 2131296256;
        public static final int group_name = 2131296305;
        public static final int info_active_clipboard_item = 2131296301;
        public static final int info_added_merged_item = 2131296292;
        public static final int info_app_paused = 2131296302;
        public static final int info_app_running = 2131296303;
        public static final int info_change_group_name = 2131296298;
        public static final int info_clear_your_message = 2131296299;
        public static final int info_close_app = 2131296300;
        public static final int info_free_version = 2131296304;
        public static final int info_merged_item_exists = 2131296293;
        public static final int info_move_item_title = 2131296297;
        public static final int info_remove_items = 2131296296;
        public static final int info_title = 2131296295;
        public static final int intro_hint = 2131296290;
        public static final int intro_video_tutorial = 2131296320;
        public static final int intro_whats_new = 2131296319;
        public static final int logo_stuffmerge = 2131296280;
        public static final int notif_ocr_all_done = 2131296327;
        public static final int notif_ocr_failed = 2131296323;
        public static final int notif_ocr_failed_to_retrieve_cropped_image = 2131296326;
        public static final int notif_ocr_in_progress = 2131296325;
        public static final int notif_ocr_no_string_found = 2131296324;
        public static final int notif_pause = 2131296322;
        public static final int notif_play = 2131296321;
        public static final int notification_stuffmerge = 2131296306;
        public static final int or = 2131296314;
        public static final int quit_button = 2131296341;
        public static final int quotation_left = 2131296281;
        public static final int quotation_right = 2131296282;
        public static final int rate_me_now = 2131296315;
        public static final int retry_button = 2131296340;
        public static final int send_message_chooser = 2131296291;
        public static final int service_name = 2131296288;
        public static final int social_auth_failed = 2131296313;
        public static final int social_facebook = 2131296283;
        public static final int social_info_message = 2131296309;
        public static final int social_linkedin = 2131296285;
        public static final int social_share_message = 2131296311;
        public static final int social_status_failed = 2131296310;
        public static final int social_status_updated = 2131296312;
        public static final int social_twitter = 2131296284;
        public static final int splash_buypro = 2131296318;
        public static final int splash_ocr_video_tutorial = 2131296317;
        public static final int splash_video_tutorial = 2131296316;
        public static final int thumbnail_application = 2131296279;
        public static final int thumbnail_audio = 2131296277;
        public static final int thumbnail_link = 2131296276;
        public static final int thumbnail_video = 2131296278;
        public static final int unlicensed_dialog_body = 2131296336;
        public static final int unlicensed_dialog_error_body = 2131296337;
        public static final int unlicensed_dialog_retry_body = 2131296338;
        public static final int unlicensed_dialog_title = 2131296335;
    }

    public static final class style {
        public static final int BigIconText = 2131427330;
        public static final int HolderIconText = 2131427332;
        public static final int IconText = 2131427329;
        public static final int OwnEditText = 2131427333;
        public static final int OwnTheme = 2131427334;
        public static final int RatingDialogAnimation = 2131427335;
        public static final int SmallIconText = 2131427328;
        public static final int SocialIconText = 2131427331;
        public static final int TransparentDialog = 2131427336;
    }

    public static final class xml {
        public static final int file_paths = 2131034112;
    }
}
