package net.ralvivan.directchat;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int bounce = 2130771980;

    public static final int bounceup = 2130771981;

    public static final int slidedown = 2130772020;

    public static final int slideright = 2130772021;

    public static final int slideup = 2130772022;
  }

  public static final class array {
    private array() {}

    public static final int BubbleStyle = 2130903040;

    public static final int BubbleValues = 2130903041;

    public static final int InputStyle = 2130903042;

    public static final int InputValues = 2130903043;

    public static final int Language = 2130903044;

    public static final int LanguageValues = 2130903045;

    public static final int Time = 2130903046;

    public static final int TimeValues = 2130903047;
  }

  public static final class attr {
    private attr() {}

    public static final int max = 2130969398;

    public static final int proIcon = 2130969553;

    public static final int proIconCheck = 2130969554;
  }

  public static final class bool {
    private bool() {}

    public static final int config_materialPreferenceIconSpaceReserved = 2131034114;
  }

  public static final class color {
    private color() {}

    public static final int blue = 2131099681;

    public static final int blueDark = 2131099682;

    public static final int colorAccent = 2131099701;

    public static final int colorPrimary = 2131099702;

    public static final int colorPrimaryDark = 2131099703;

    public static final int defaultBg = 2131099715;

    public static final int defaultIncomingConvBubble = 2131099716;

    public static final int defaultIncomingConvText = 2131099717;

    public static final int defaultOutgoingConvBubble = 2131099718;

    public static final int defaultOutgoingConvText = 2131099719;

    public static final int defaultTop = 2131099720;

    public static final int dialogPrimary = 2131099759;

    public static final int firstSlide = 2131099771;

    public static final int green = 2131099785;

    public static final int grey = 2131099786;

    public static final int greyColor = 2131099787;

    public static final int incoming = 2131099790;

    public static final int intro = 2131099791;

    public static final int intro2 = 2131099792;

    public static final int introDark = 2131099793;

    public static final int introDark2 = 2131099794;

    public static final int otp_adfree = 2131100459;

    public static final int outgoing = 2131100460;

    public static final int pink = 2131100462;

    public static final int pinkDark = 2131100463;

    public static final int sub_1year_color = 2131100479;

    public static final int sub_3mo_color = 2131100480;

    public static final int sub_6mo_color = 2131100481;

    public static final int textColorDark = 2131100488;

    public static final int textColorLightDark = 2131100489;

    public static final int textGrayNew = 2131100490;

    public static final int textLightDark2 = 2131100491;

    public static final int textin = 2131100492;

    public static final int textout = 2131100493;

    public static final int wapp_green = 2131100496;

    public static final int white = 2131100497;
  }

  public static final class dimen {
    private dimen() {}

    public static final int activity_horizontal_margin = 2131165265;

    public static final int activity_vertical_margin = 2131165266;

    public static final int preference_category_padding_start = 2131166010;
  }

  public static final class drawable {
    private drawable() {}

    public static final int about_icon = 2131230839;

    public static final int abouticon = 2131230840;

    public static final int arrow = 2131230844;

    public static final int back_arrow = 2131230847;

    public static final int bg_radius = 2131230848;

    public static final int bg_skype = 2131230849;

    public static final int border = 2131230850;

    public static final int brown_page = 2131230851;

    public static final int bubbleshadow = 2131230860;

    public static final int button_rounded_border = 2131230861;

    public static final int button_rounded_white_border = 2131230862;

    public static final int card_rounded_border = 2131230863;

    public static final int chat_bg_rounded = 2131230864;

    public static final int chat_title_rounded = 2131230865;

    public static final int chattext = 2131230867;

    public static final int circlebg = 2131230869;

    public static final int circleplus = 2131230870;

    public static final int close = 2131230872;

    public static final int color_cursor = 2131230873;

    public static final int common_btn_blue_disabled = 2131230874;

    public static final int common_btn_blue_focused = 2131230875;

    public static final int common_btn_blue_normal = 2131230876;

    public static final int common_btn_blue_pressed = 2131230877;

    public static final int common_button_blue = 2131230878;

    public static final int contacticon = 2131230898;

    public static final int deleteicon = 2131230899;

    public static final int doubleticks = 2131230907;

    public static final int drop_shadow = 2131230908;

    public static final int expand_raster = 2131233087;

    public static final int fbicon = 2131233088;

    public static final int feedback_icon = 2131233089;

    public static final int flatapps = 2131233090;

    public static final int flathelp = 2131233091;

    public static final int flatsettings = 2131233092;

    public static final int generic_messenger = 2131233093;

    public static final int getpro = 2131233094;

    public static final int google = 2131233098;

    public static final int googlecom = 2131233099;

    public static final int help = 2131233102;

    public static final int help_icon = 2131233103;

    public static final int hidekey = 2131233104;

    public static final int ic_add_white_24dp = 2131233105;

    public static final int ic_annoucement = 2131233106;

    public static final int ic_chat_bubble_icon = 2131233115;

    public static final int ic_contact = 2131233118;

    public static final int ic_conversation = 2131233119;

    public static final int ic_crown = 2131233120;

    public static final int ic_empire = 2131233121;

    public static final int ic_expand = 2131233122;

    public static final int ic_faq_icon = 2131233123;

    public static final int ic_github = 2131233124;

    public static final int ic_heart = 2131233125;

    public static final int ic_icon_awesome_crown = 2131233126;

    public static final int ic_king = 2131233128;

    public static final int ic_no_entry = 2131233137;

    public static final int ic_settings = 2131233140;

    public static final int ic_whispertales = 2131233141;

    public static final int imageshadow = 2131233142;

    public static final int incoming = 2131233143;

    public static final int info = 2131233145;

    public static final int john = 2131233146;

    public static final int keyboardicon = 2131233147;

    public static final int logo = 2131233148;

    public static final int model = 2131233176;

    public static final int more = 2131233177;

    public static final int newpreview = 2131233216;

    public static final int outgoing = 2131233232;

    public static final int overflow = 2131233233;

    public static final int plusicon = 2131233235;

    public static final int popup = 2131233236;

    public static final int premium_icon = 2131233238;

    public static final int profile_decorator = 2131233239;

    public static final int proicon = 2131233240;

    public static final int prosquare = 2131233241;

    public static final int quick_edit_large_shadow = 2131233242;

    public static final int readintro = 2131233243;

    public static final int recentbg = 2131233244;

    public static final int recentcontact = 2131233245;

    public static final int recentintro = 2131233246;

    public static final int redtheme = 2131233247;

    public static final int retry = 2131233248;

    public static final int rounded = 2131233249;

    public static final int rounded_white = 2131233250;

    public static final int roundedinput = 2131233251;

    public static final int roundedrect = 2131233252;

    public static final int selectcolor = 2131233253;

    public static final int selector = 2131233254;

    public static final int sendicon = 2131233255;

    public static final int settings_blue = 2131233256;

    public static final int shadow = 2131233257;

    public static final int smallsend = 2131233258;

    public static final int smiley = 2131233259;

    public static final int smileywhite = 2131233260;

    public static final int support = 2131233261;

    public static final int topwall = 2131233266;

    public static final int trans = 2131233267;

    public static final int whatsicon = 2131233268;

    public static final int whatstile = 2131233269;

    public static final int white_cursor = 2131233270;

    public static final int whiteicon = 2131233271;

    public static final int youtube = 2131233272;
  }

  public static final class font {
    private font() {}

    public static final int caviar_dreams = 2131296256;

    public static final int champange = 2131296257;

    public static final int segoeui = 2131296258;
  }

  public static final class id {
    private id() {}

    public static final int NoMute = 2131361799;

    public static final int a1 = 2131361807;

    public static final int a2 = 2131361808;

    public static final int a3 = 2131361809;

    public static final int about = 2131361810;

    public static final int about2 = 2131361811;

    public static final int abouttool = 2131361812;

    public static final int adFreePurchaseCard = 2131361873;

    public static final int adFreeTitle = 2131361874;

    public static final int adToolbar = 2131361875;

    public static final int adView = 2131361876;

    public static final int adView2 = 2131361877;

    public static final int addApps = 2131361880;

    public static final int annoucmentText = 2131361891;

    public static final int announcementScreen = 2131361892;

    public static final int announcement_toolbar = 2131361893;

    public static final int appBorder = 2131361896;

    public static final int appColorBorder = 2131361897;

    public static final int appHolderAd = 2131361898;

    public static final int appcheckbox = 2131361899;

    public static final int appconfig = 2131361900;

    public static final int appicon = 2131361901;

    public static final int appname = 2131361902;

    public static final int authorName = 2131361906;

    public static final int autoStartSwitch = 2131361911;

    public static final int autoText = 2131361912;

    public static final int bgColor = 2131361921;

    public static final int bgTheme = 2131361922;

    public static final int bgThemeColor = 2131361923;

    public static final int bottomBorder = 2131361927;

    public static final int bottomBox = 2131361928;

    public static final int bottomContainer = 2131361929;

    public static final int bubbleBG = 2131361939;

    public static final int bubbleImage = 2131361940;

    public static final int bubbleList = 2131361941;

    public static final int bubbleSeekbar = 2131361942;

    public static final int bubbleSeekbarValue = 2131361943;

    public static final int bubbleTheme = 2131361944;

    public static final int bubbleTheme2 = 2131361945;

    public static final int buglink = 2131361946;

    public static final int card_view = 2131361952;

    public static final int chatCard = 2131361962;

    public static final int chatbg = 2131361963;

    public static final int checkbox = 2131361964;

    public static final int close = 2131361973;

    public static final int colorTitle = 2131361977;

    public static final int colorTitle10 = 2131361978;

    public static final int colorTitle11 = 2131361979;

    public static final int colorTitle12 = 2131361980;

    public static final int colorTitle13 = 2131361981;

    public static final int colorTitle2 = 2131361982;

    public static final int colorTitle3 = 2131361983;

    public static final int colorTitle4 = 2131361984;

    public static final int colorTitle5 = 2131361985;

    public static final int colorTitle6 = 2131361986;

    public static final int colorTitle7 = 2131361987;

    public static final int colorTitle8 = 2131361988;

    public static final int colorTitle9 = 2131361989;

    public static final int contact = 2131361993;

    public static final int contactHeading = 2131361994;

    public static final int contacttool = 2131361995;

    public static final int credit1 = 2131362005;

    public static final int crown = 2131362006;

    public static final int dateStamp = 2131362014;

    public static final int deleteicon = 2131362020;

    public static final int description = 2131362023;

    public static final int directlink = 2131362032;

    public static final int discusslink = 2131362037;

    public static final int downloadDC = 2131362039;

    public static final int edit_paste = 2131362054;

    public static final int email = 2131362058;

    public static final int emailBtn = 2131362059;

    public static final int emoji_btn = 2131362061;

    public static final int existing_users_notice = 2131362070;

    public static final int fab = 2131362074;

    public static final int faq = 2131362076;

    public static final int faqlogo = 2131362077;

    public static final int fbicon = 2131362078;

    public static final int featuresContainer = 2131362079;

    public static final int fragment_container = 2131362093;

    public static final int githubIcon = 2131362099;

    public static final int goPro = 2131362100;

    public static final int googleComLogo = 2131362102;

    public static final int hideKey = 2131362111;

    public static final int houseAdContainer = 2131362119;

    public static final int houseAdCta = 2131362120;

    public static final int houseAdIcon = 2131362121;

    public static final int identifier = 2131362127;

    public static final int image_post_set = 2131362132;

    public static final int inTextColor = 2131362134;

    public static final int inTextTheme = 2131362135;

    public static final int inTextThemeColor = 2131362136;

    public static final int incomingColor = 2131362138;

    public static final int incomingTheme = 2131362139;

    public static final int incomingThemeColor = 2131362140;

    public static final int info = 2131362142;

    public static final int inputColor = 2131362143;

    public static final int inputList = 2131362144;

    public static final int inputTextColor = 2131362145;

    public static final int inputTextTheme = 2131362146;

    public static final int inputTextThemeColor = 2131362147;

    public static final int inputTheme = 2131362148;

    public static final int inputThemeColor = 2131362149;

    public static final int lastMsg = 2131362163;

    public static final int lastMsgTime = 2131362164;

    public static final int launchBtn = 2131362165;

    public static final int linkPreview = 2131362174;

    public static final int listApplication = 2131362175;

    public static final int listParent = 2131362177;

    public static final int listView1 = 2131362178;

    public static final int logo = 2131362180;

    public static final int logoname = 2131362181;

    public static final int messageBorder = 2131362210;

    public static final int messageContainer = 2131362211;

    public static final int msgTheme = 2131362231;

    public static final int msgTheme2 = 2131362232;

    public static final int msgTime = 2131362233;

    public static final int msgTime2 = 2131362234;

    public static final int muteholder = 2131362259;

    public static final int muteicon = 2131362260;

    public static final int my_toolbar = 2131362261;

    public static final int newMessage = 2131362273;

    public static final int newMessageLayout = 2131362274;

    public static final int notificationText = 2131362280;

    public static final int notifySwitch = 2131362284;

    public static final int originalMessage = 2131362307;

    public static final int otpDetails = 2131362308;

    public static final int otpName = 2131362309;

    public static final int otpPrice = 2131362310;

    public static final int otpView = 2131362311;

    public static final int outTextColor = 2131362312;

    public static final int outTextTheme = 2131362313;

    public static final int outTextThemeColor = 2131362314;

    public static final int outgoingColor = 2131362315;

    public static final int outgoingTheme = 2131362316;

    public static final int outgoingThemeColor = 2131362317;

    public static final int overflow = 2131362320;

    public static final int overlay = 2131362321;

    public static final int overlayText = 2131362322;

    public static final int pauseicon = 2131362333;

    public static final int permissionText = 2131362336;

    public static final int permissions = 2131362337;

    public static final int popup = 2131362339;

    public static final int premiumDivider = 2131362342;

    public static final int premiumIcon = 2131362343;

    public static final int premiumTitle = 2131362344;

    public static final int premium_items_list = 2131362345;

    public static final int previewName = 2131362347;

    public static final int previewName1 = 2131362348;

    public static final int previewTheme = 2131362349;

    public static final int proUser = 2131362351;

    public static final int profile = 2131362352;

    public static final int profileName = 2131362353;

    public static final int profileTitle = 2131362354;

    public static final int progress = 2131362355;

    public static final int proprefs = 2131362358;

    public static final int proprefsCheck = 2131362359;

    public static final int q1 = 2131362360;

    public static final int q2 = 2131362361;

    public static final int q3 = 2131362362;

    public static final int rateMsg = 2131362364;

    public static final int rating = 2131362365;

    public static final int readTicks = 2131362368;

    public static final int recentDP = 2131362369;

    public static final int recentHolder = 2131362370;

    public static final int recentList = 2131362371;

    public static final int recentMessage = 2131362372;

    public static final int recentName = 2131362373;

    public static final int recentRoot = 2131362374;

    public static final int recentToolbar = 2131362375;

    public static final int referFeedback = 2131362378;

    public static final int renewedText = 2131362379;

    public static final int replyBorder = 2131362380;

    public static final int replyNotice = 2131362381;

    public static final int requestlink = 2131362383;

    public static final int resetTheme = 2131362384;

    public static final int restorePurchase = 2131362385;

    public static final int retry = 2131362386;

    public static final int retryicon = 2131362387;

    public static final int root_view = 2131362393;

    public static final int saveTheme = 2131362397;

    public static final int screenTitle = 2131362403;

    public static final int sendBox = 2131362425;

    public static final int sendButton = 2131362426;

    public static final int sendColor = 2131362427;

    public static final int sendTheme = 2131362428;

    public static final int sendThemeColor = 2131362429;

    public static final int settings = 2131362430;

    public static final int showsystem = 2131362437;

    public static final int singleImage = 2131362439;

    public static final int singleMessage = 2131362440;

    public static final int singleMessage1 = 2131362441;

    public static final int singleMessageContainer = 2131362442;

    public static final int singleMessageParent = 2131362443;

    public static final int subBorder = 2131362473;

    public static final int subColorBorder = 2131362474;

    public static final int subDetails = 2131362475;

    public static final int subName = 2131362476;

    public static final int subOptions = 2131362477;

    public static final int subPrice = 2131362478;

    public static final int systemapps = 2131362484;

    public static final int test = 2131362499;

    public static final int testHead = 2131362500;

    public static final int testerName = 2131362501;

    public static final int testers = 2131362502;

    public static final int textContainer = 2131362505;

    public static final int timeStamp = 2131362523;

    public static final int timeStamp1 = 2131362524;

    public static final int title = 2131362525;

    public static final int titleColor = 2131362526;

    public static final int titleTheme = 2131362528;

    public static final int titleThemeColor = 2131362529;

    public static final int titlebar = 2131362531;

    public static final int topText = 2131362535;

    public static final int topTheme = 2131362536;

    public static final int topbar = 2131362537;

    public static final int topscroll = 2131362538;

    public static final int translations = 2131362550;

    public static final int translators = 2131362551;

    public static final int url = 2131362557;

    public static final int urlDetailsBox = 2131362558;

    public static final int viewFlipper = 2131362563;

    public static final int xiaomiTest = 2131362582;

    public static final int youtubeicon = 2131362583;
  }

  public static final class layout {
    private layout() {}

    public static final int about_layout = 2131558428;

    public static final int app_holder = 2131558431;

    public static final int blocked_holder = 2131558432;

    public static final int chat_circle = 2131558435;

    public static final int checkbox = 2131558436;

    public static final int contact = 2131558439;

    public static final int existing_pro_users_layout = 2131558460;

    public static final int help_layout = 2131558469;

    public static final int house_ad_whispertales = 2131558470;

    public static final int instant_reply = 2131558473;

    public static final int list_layout = 2131558474;

    public static final int prefs_toolbar = 2131558553;

    public static final int premium_layout = 2131558554;

    public static final int premium_packages_item_holder = 2131558555;

    public static final int rating_layout = 2131558556;

    public static final int recent_chat = 2131558557;

    public static final int recent_holder = 2131558558;

    public static final int seek = 2131558559;

    public static final int singlemsg = 2131558563;

    public static final int splash = 2131558564;

    public static final int theme_screen = 2131558566;

    public static final int toolbar = 2131558567;

    public static final int updated_mainscreen = 2131558568;
  }

  public static final class menu {
    private menu() {}

    public static final int chatmenu = 2131689472;

    public static final int configmenu = 2131689473;

    public static final int paste_menu = 2131689475;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131755008;
  }

  public static final class string {
    private string() {}

    public static final int about = 2131951643;

    public static final int add_more = 2131951645;

    public static final int ads_id = 2131951646;

    public static final int app_name = 2131951648;

    public static final int apps = 2131951650;

    public static final int autoMarkAsRead_summary = 2131951651;

    public static final int autoMarkAsRead_title = 2131951652;

    public static final int badge_summary = 2131951653;

    public static final int badge_title = 2131951654;

    public static final int banner_ads = 2131951655;

    public static final int benefits1 = 2131951656;

    public static final int benefits2 = 2131951657;

    public static final int blacklist_summary = 2131951658;

    public static final int blacklist_title = 2131951659;

    public static final int blocked_summary = 2131951660;

    public static final int blocked_title = 2131951661;

    public static final int border_title = 2131951662;

    public static final int bubbleAlpha_title = 2131951669;

    public static final int bubbleEdge_title = 2131951670;

    public static final int bubbleSize_title = 2131951671;

    public static final int bubbleStyle_summary = 2131951672;

    public static final int bubbleStyle_title = 2131951673;

    public static final int cantReply = 2131951681;

    public static final int cantReplyAns = 2131951682;

    public static final int chatAlpha_title = 2131951686;

    public static final int chatBGColor_summary = 2131951687;

    public static final int chatBGColor_title = 2131951688;

    public static final int chatHistory = 2131951689;

    public static final int chatHistoryAns = 2131951690;

    public static final int chatHistory_summary = 2131951691;

    public static final int chatHistory_title = 2131951692;

    public static final int chatTitleColor_summary = 2131951693;

    public static final int chatTitleColor_title = 2131951694;

    public static final int clearOnAppear_summary = 2131951695;

    public static final int clearOnAppear_title = 2131951696;

    public static final int clearOnClose_summary = 2131951697;

    public static final int clearOnClose_title = 2131951698;

    public static final int clearUnreadSummary = 2131951699;

    public static final int clearUnreadTitle = 2131951700;

    public static final int closeOnLaunch_summary = 2131951702;

    public static final int closeOnLaunch_title = 2131951703;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131951704;

    public static final int com_google_firebase_crashlytics_version_control_info = 2131951705;

    public static final int containFilter_summary = 2131951724;

    public static final int containFilter_title = 2131951725;

    public static final int customizeApps = 2131951727;

    public static final int defaultColor_summary = 2131951728;

    public static final int defaultColor_title = 2131951729;

    public static final int default_web_client_id = 2131951730;

    public static final int directchat_community_links = 2131951732;

    public static final int discussion = 2131951733;

    public static final int dndDuration_summary = 2131951734;

    public static final int dndDuration_title = 2131951735;

    public static final int dnd_summary = 2131951736;

    public static final int dnd_title = 2131951737;

    public static final int draw_overlay_permission = 2131951738;

    public static final int enable_auto_start = 2131951739;

    public static final int enable_notifications = 2131951740;

    public static final int endFilter_summary = 2131951741;

    public static final int endFilter_title = 2131951742;

    public static final int enterKey_summary = 2131951743;

    public static final int enterKey_title = 2131951744;

    public static final int existing_pro_message = 2131951747;

    public static final int feedback = 2131951756;

    public static final int firebase_database_url = 2131951757;

    public static final int fontSize_summary = 2131951758;

    public static final int fontSize_title = 2131951759;

    public static final int furtherAssistance = 2131951760;

    public static final int gcm_defaultSenderId = 2131951761;

    public static final int get_started = 2131951762;

    public static final int googlePlus = 2131951763;

    public static final int google_api_key = 2131951764;

    public static final int google_app_id = 2131951765;

    public static final int google_crash_reporting_api_key = 2131951766;

    public static final int google_storage_bucket = 2131951767;

    public static final int help = 2131951769;

    public static final int incomingColor_summary = 2131951772;

    public static final int incomingColor_title = 2131951773;

    public static final int incomingText_summary = 2131951774;

    public static final int incomingText_title = 2131951775;

    public static final int inputColor_summary = 2131951776;

    public static final int inputColor_title = 2131951777;

    public static final int inputStyle_summary = 2131951778;

    public static final int inputStyle_title = 2131951779;

    public static final int inputTextColor_summary = 2131951780;

    public static final int inputTextColor_title = 2131951781;

    public static final int instantReplyDescription = 2131951782;

    public static final int instantReply_summary = 2131951783;

    public static final int instantReply_title = 2131951784;

    public static final int internetRequired = 2131951785;

    public static final int interstitial_ads = 2131951786;

    public static final int lastPosition_summary = 2131951788;

    public static final int lastPosition_title = 2131951789;

    public static final int lockscreen_summary = 2131951800;

    public static final int lockscreen_title = 2131951801;

    public static final int messagePreview_summary = 2131951840;

    public static final int messagePreview_title = 2131951841;

    public static final int native_ads = 2131951909;

    public static final int outgoingColor_summary = 2131951924;

    public static final int outgoingColor_title = 2131951925;

    public static final int outgoingText_summary = 2131951926;

    public static final int outgoingText_title = 2131951927;

    public static final int permissions_required = 2131951933;

    public static final int preference = 2131951934;

    public static final int prefsHeading1 = 2131951935;

    public static final int prefsHeading2 = 2131951936;

    public static final int prefsHeading3 = 2131951937;

    public static final int prefsHeading4 = 2131951938;

    public static final int previewTimeout_summary = 2131951939;

    public static final int previewTimeout_title = 2131951940;

    public static final int project_id = 2131951941;

    public static final int readFeature = 2131951942;

    public static final int recentFeature = 2131951943;

    public static final int recentHead_summary = 2131951944;

    public static final int recentHead_title = 2131951945;

    public static final int renewed_text = 2131951946;

    public static final int report_bugs = 2131951947;

    public static final int request_messenger_support = 2131951948;

    public static final int restore_purchase = 2131951949;

    public static final int sameBorder_summary = 2131951957;

    public static final int sameBorder_title = 2131951958;

    public static final int selectApps = 2131951963;

    public static final int sendBtn_summary = 2131951964;

    public static final int sendBtn_title = 2131951965;

    public static final int settings = 2131951966;

    public static final int slideUp_summary = 2131951969;

    public static final int slideUp_title = 2131951970;

    public static final int startFilter_summary = 2131951971;

    public static final int startFilter_title = 2131951972;

    public static final int subscription_options = 2131951974;

    public static final int successful_purchase_msg = 2131951975;

    public static final int successfully_purchased = 2131951976;

    public static final int supportSlideFree = 2131951978;

    public static final int supportSlidePro = 2131951979;

    public static final int test_head = 2131951980;

    public static final int theme_category = 2131951981;

    public static final int themes_saveTitle = 2131951982;

    public static final int themes_savesummary = 2131951983;

    public static final int themes_summary = 2131951984;

    public static final int themes_title = 2131951985;

    public static final int timeFormat_summary = 2131951986;

    public static final int timeFormat_title = 2131951987;

    public static final int topPadding_summary = 2131951988;

    public static final int topPadding_title = 2131951989;

    public static final int unlock_ads_only_title = 2131951990;

    public static final int usage_permission = 2131951991;

    public static final int vibration_summary = 2131951994;

    public static final int vibration_title = 2131951995;

    public static final int viewImages = 2131951996;

    public static final int viewImagesAns = 2131951997;

    public static final int you_need_to_accept_both_permissions = 2131951999;
  }

  public static final class style {
    private style() {}

    public static final int AlertDialogCustom = 2132017154;

    public static final int AlertDialogTheme = 2132017155;

    public static final int AppTheme = 2132017165;

    public static final int DisaStyle = 2132017445;

    public static final int KikStyle = 2132017446;

    public static final int MyApp_ActionBarTheme = 2132017467;

    public static final int PrefsMaterial = 2132017513;

    public static final int SlackStyle = 2132017593;

    public static final int SwitchTheme = 2132017594;

    public static final int TextDialog = 2132017715;

    public static final int TextraStyle = 2132017716;

    public static final int Toolbar_TitleText = 2132017938;

    public static final int popupAlloStyle = 2132018323;

    public static final int popupHangoutStyle = 2132018324;

    public static final int popupMenuStyle = 2132018325;

    public static final int popupTelegramStyle = 2132018326;

    public static final int popupWhatsAppStyle = 2132018327;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] CustomCheckBox = { 2130969554 };

    public static final int CustomCheckBox_proIconCheck = 0;

    public static final int[] SeekBarPreference = {
      16842994, 16843062, 2130968620, 2130969398, 2130969414, 2130969553,
      2130969595, 2130969625
    };

    public static final int SeekBarPreference_adjustable = 2;

    public static final int SeekBarPreference_android_layout = 0;

    public static final int SeekBarPreference_android_max = 1;

    public static final int SeekBarPreference_max = 3;

    public static final int SeekBarPreference_min = 4;

    public static final int SeekBarPreference_proIcon = 5;

    public static final int SeekBarPreference_seekBarIncrement = 6;

    public static final int SeekBarPreference_showSeekBarValue = 7;
  }

  public static final class xml {
    private xml() {}

    public static final int chatstyle = 2132148224;

    public static final int prefs = 2132148228;
  }
}
