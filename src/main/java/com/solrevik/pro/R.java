package com.solrevik.pro;

public final class R {
    private R() {}

    public static final class color {
        public static int bg_card = 0x7f050021;
        public static int bg_card_selected = 0x7f050022;
        public static int bg_main = 0x7f050023;
        public static int bg_tile = 0x7f050024;
        public static int border_subtle = 0x7f050025;
        public static int border_tesla = 0x7f050026;
        public static int btn_down_end = 0x7f05002d;
        public static int btn_down_start = 0x7f05002e;
        public static int btn_rest_end = 0x7f05002f;
        public static int btn_rest_start = 0x7f050030;
        public static int btn_stop_end = 0x7f050031;
        public static int btn_stop_start = 0x7f050032;
        public static int btn_up_end = 0x7f050033;
        public static int btn_up_start = 0x7f050034;
        public static int neon_amber = 0x7f0502fb;
        public static int neon_cyan = 0x7f0502fc;
        public static int neon_green = 0x7f0502fd;
        public static int neon_magenta = 0x7f0502fe;
        public static int neon_purple = 0x7f0502ff;
        public static int neon_red = 0x7f050300;
        public static int switch_thumb_cockpit = 0x7f050312;
        public static int switch_track_cockpit = 0x7f050319;
        public static int switch_track_outline_cockpit = 0x7f05031a;
        public static int tesla_blue = 0x7f05031b;
        public static int tesla_pill_bg = 0x7f05031c;
        public static int tesla_pill_text = 0x7f05031d;
        public static int tesla_ready_bg = 0x7f05031e;
        public static int tesla_ready_text = 0x7f05031f;
        public static int text_muted = 0x7f050320;
        public static int text_primary = 0x7f050321;
        public static int text_secondary = 0x7f050322;
        public static int trash_target_bg = 0x7f050325;
        public static int trash_target_hover = 0x7f050326;

        private color() {}
    }

    public static final class dimen {
        public static int button_corner_radius = 0x7f060052;
        public static int card_corner_radius = 0x7f060053;
        public static int floating_btn_default_size = 0x7f060095;
        public static int floating_btn_max_size = 0x7f060096;
        public static int floating_btn_min_size = 0x7f060097;
        public static int floating_btn_stroke_width = 0x7f060098;
        public static int spacing_large = 0x7f060321;
        public static int spacing_medium = 0x7f060322;
        public static int spacing_small = 0x7f060323;
        public static int trash_icon_size = 0x7f06032c;
        public static int trash_target_height = 0x7f06032d;

        private dimen() {}
    }

    public static final class drawable {
        public static int bg_button_accent = 0x7f070079;
        public static int bg_button_neon = 0x7f07007a;
        public static int bg_circular_close_btn = 0x7f07007b;
        public static int bg_neon_dot_aqua = 0x7f07007c;
        public static int bg_neon_pulse_dot = 0x7f07007d;
        public static int bg_neon_pulse_dot_amber = 0x7f07007e;
        public static int bg_neon_pulse_dot_emerald = 0x7f07007f;
        public static int bg_neon_pulse_dot_purple = 0x7f070080;
        public static int bg_rounded_card = 0x7f070081;
        public static int bg_tesla_amber_pill = 0x7f070082;
        public static int bg_tesla_pill = 0x7f070083;
        public static int bg_tesla_ready_pill = 0x7f070084;
        public static int bg_tesla_segmented_container = 0x7f070085;
        public static int bg_tesla_trash_dock = 0x7f070086;
        public static int bg_tesla_trash_dock_hover = 0x7f070087;
        public static int bg_tesla_trial_pill = 0x7f070088;
        public static int ic_arrow_back = 0x7f070096;
        public static int ic_bolt = 0x7f070098;
        public static int ic_btn_down = 0x7f070099;
        public static int ic_btn_rest = 0x7f07009a;
        public static int ic_btn_stop = 0x7f07009b;
        public static int ic_btn_up = 0x7f07009c;
        public static int ic_close = 0x7f0700a5;
        public static int ic_launcher_background = 0x7f0700a7;
        public static int ic_launcher_foreground = 0x7f0700a8;
        public static int ic_master_logo = 0x7f0700ac;
        public static int ic_mic = 0x7f0700ad;
        public static int ic_music = 0x7f0700b2;
        public static int ic_power = 0x7f0700b3;
        public static int ic_settings = 0x7f0700b5;
        public static int ic_steering_wheel = 0x7f0700b6;
        public static int ic_tesla_car = 0x7f0700b7;
        public static int ic_trash = 0x7f0700b8;

        private drawable() {}
    }

    public static final class id {
        public static int aboutToolbar = 0x7f08000e;
        public static int btnAnimStyleNeon = 0x7f080067;
        public static int btnAnimStyleRadar = 0x7f080068;
        public static int btnBannerActivate = 0x7f080069;
        public static int btnCancelEdit = 0x7f08006a;
        public static int btnCancelSmartGreeting = 0x7f08006b;
        public static int btnChangeBootAudio = 0x7f08006c;
        public static int btnCheckOtaUpdate = 0x7f08006d;
        public static int btnClearJournal = 0x7f08006e;
        public static int btnCloseActivation = 0x7f08006f;
        public static int btnCloseJournal = 0x7f080070;
        public static int btnConfigureSmartGreeting = 0x7f080071;
        public static int btnCopyDeviceId = 0x7f080072;
        public static int btnCopyDeviceIdInDialog = 0x7f080073;
        public static int btnCopyJournal = 0x7f080074;
        public static int btnDownloadByPhone = 0x7f080075;
        public static int btnEditButtonConfig = 0x7f080076;
        public static int btnGrantOverlayPermission = 0x7f080077;
        public static int btnInnerCircle = 0x7f080078;
        public static int btnOemAutoStart = 0x7f080079;
        public static int btnOpenAbout = 0x7f08007a;
        public static int btnOpenActivation = 0x7f08007b;
        public static int btnPasteKey = 0x7f08007c;
        public static int btnPickFarewellAudio = 0x7f08007d;
        public static int btnPickLocalMusic = 0x7f08007e;
        public static int btnPickWelcomeAudio = 0x7f08007f;
        public static int btnResetAudioToDefault = 0x7f080080;
        public static int btnResetButtonsDefault = 0x7f080081;
        public static int btnRootContainer = 0x7f080082;
        public static int btnSaveButtonEdit = 0x7f080083;
        public static int btnSaveCustomServer = 0x7f080084;
        public static int btnSaveSmartGreeting = 0x7f080085;
        public static int btnScanUsb = 0x7f080086;
        public static int btnSelectAudioFile = 0x7f080087;
        public static int btnSelectAudioForButton = 0x7f080088;
        public static int btnSubmitLicenseKey = 0x7f080089;
        public static int btnSyncRemoteInAbout = 0x7f08008a;
        public static int btnSyncRemoteInDialog = 0x7f08008b;
        public static int btnTestBootAudio = 0x7f08008c;
        public static int btnTestGreetingAudio = 0x7f08008d;
        public static int btnTopCloseDialog = 0x7f08008e;
        public static int btnViewLogs = 0x7f08008f;
        public static int cardButtonRoot = 0x7f080095;
        public static int cardLiveHud = 0x7f080096;
        public static int cardOverlayPermissionAlert = 0x7f080097;
        public static int cardSmartGreeting = 0x7f080098;
        public static int cardTabManual = 0x7f080099;
        public static int cardTabRemote = 0x7f08009a;
        public static int cardTeslaTelemetry = 0x7f08009b;
        public static int cardUnlicensedBanner = 0x7f08009c;
        public static int clockVehicleDate = 0x7f0800ad;
        public static int clockVehicleLive = 0x7f0800ae;
        public static int etCustomServerUrl = 0x7f0800ee;
        public static int etEditButtonLabel = 0x7f0800ef;
        public static int etLicenseKey = 0x7f0800f0;
        public static int etPhoneNumber = 0x7f0800f1;
        public static int ivButtonIcon = 0x7f080124;
        public static int ivDialogButtonIcon = 0x7f080125;
        public static int ivItemButtonIcon = 0x7f080126;
        public static int ivTrashIcon = 0x7f080127;
        public static int ivVehicleBolt = 0x7f080128;
        public static int ivVietQrCode = 0x7f080129;
        public static int layoutAudioFileContainer = 0x7f08012e;
        public static int layoutDialContainer = 0x7f08012f;
        public static int layoutQrContainer = 0x7f080130;
        public static int layoutTabManual = 0x7f080131;
        public static int layoutTabRemote = 0x7f080132;
        public static int llWaveBars = 0x7f08013b;
        public static int pillDiagDucking = 0x7f0801ab;
        public static int pillSystemStatus = 0x7f0801ac;
        public static int pillVehiclePower = 0x7f0801ad;
        public static int rvAudioFiles = 0x7f0801bf;
        public static int rvFloatingButtons = 0x7f0801c0;
        public static int sliderButtonAlpha = 0x7f0801e2;
        public static int sliderButtonSize = 0x7f0801e3;
        public static int svLogScroll = 0x7f080201;
        public static int switchAudioFocusDucking = 0x7f080202;
        public static int switchAutoBoot = 0x7f080203;
        public static int switchButtonEnabled = 0x7f080204;
        public static int switchCanbusDoor = 0x7f080205;
        public static int switchFloatingService = 0x7f080206;
        public static int switchSmartGreetingMaster = 0x7f080207;
        public static int switchSteeringWheel = 0x7f080208;
        public static int switchVoiceTrigger = 0x7f080209;
        public static int tabManualKey = 0x7f08020a;
        public static int tabRemoteActivation = 0x7f08020c;
        public static int tilCustomServer = 0x7f08022a;
        public static int tilLicenseKey = 0x7f08022b;
        public static int tilPhoneNumber = 0x7f08022c;
        public static int topAppBar = 0x7f080233;
        public static int trashTargetRoot = 0x7f080240;
        public static int tvAboutDeviceId = 0x7f080242;
        public static int tvAboutVersion = 0x7f080243;
        public static int tvActivationDeviceId = 0x7f080244;
        public static int tvActivationStatusText = 0x7f080245;
        public static int tvActivationTitle = 0x7f080246;
        public static int tvAlphaLabel = 0x7f080247;
        public static int tvAudioFileName = 0x7f080248;
        public static int tvAudioFileSize = 0x7f080249;
        public static int tvAudioListCount = 0x7f08024a;
        public static int tvButtonLabel = 0x7f08024b;
        public static int tvCurrentBootAudio = 0x7f08024c;
        public static int tvDiagDucking = 0x7f08024d;
        public static int tvDiagOffline = 0x7f08024e;
        public static int tvDiagSteering = 0x7f08024f;
        public static int tvDiagnosticLogContent = 0x7f080250;
        public static int tvEditButtonAudioPath = 0x7f080251;
        public static int tvFarewellAudioPath = 0x7f080252;
        public static int tvHudStatusText = 0x7f080253;
        public static int tvItemAudioFile = 0x7f080254;
        public static int tvItemButtonLabel = 0x7f080255;
        public static int tvItemSubLabel = 0x7f080256;
        public static int tvLicenseStatus = 0x7f080257;
        public static int tvQrHint = 0x7f080258;
        public static int tvSheetTitle = 0x7f080259;
        public static int tvSizeLabel = 0x7f08025a;
        public static int tvSmartGreetingSub = 0x7f08025b;
        public static int tvSystemReadyBadge = 0x7f08025c;
        public static int tvTrashLabel = 0x7f08025d;
        public static int tvVehiclePower = 0x7f08025e;
        public static int tvWelcomeAudioPath = 0x7f08025f;
        public static int vDiagDuckingPulseDot = 0x7f080265;
        public static int vHudDuckingDot = 0x7f080266;
        public static int vStudioHeaderDot = 0x7f080267;
        public static int vSystemReadyPulseDot = 0x7f080268;
        public static int vWave1 = 0x7f080269;
        public static int vWave2 = 0x7f08026a;
        public static int vWave3 = 0x7f08026b;
        public static int vWave4 = 0x7f08026c;
        public static int viewButtonColorIndicator = 0x7f08026f;
        public static int viewRainbowBorder = 0x7f080270;

        private id() {}
    }

    public static final class layout {
        public static int activity_about = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int dialog_activation = 0x7f0b002e;
        public static int dialog_button_edit = 0x7f0b002f;
        public static int dialog_diagnostics_journal = 0x7f0b0030;
        public static int dialog_smart_greeting_settings = 0x7f0b0031;
        public static int item_audio_file = 0x7f0b0034;
        public static int item_floating_button_config = 0x7f0b0035;
        public static int sheet_audio_picker = 0x7f0b007b;
        public static int view_floating_button = 0x7f0b007d;
        public static int view_trash_target = 0x7f0b007e;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;

        private mipmap() {}
    }

    public static final class raw {
        public static int activation_required = 0x7f0f0000;
        public static int boot_auto = 0x7f0f0001;
        public static int default_greeting = 0x7f0f0002;
        public static int len_xe = 0x7f0f0003;
        public static int tram_dung_nghi = 0x7f0f0004;
        public static int xuong_xe = 0x7f0f0005;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 0x7f10001c;
        public static int btn_about = 0x7f100024;
        public static int btn_activate = 0x7f100025;
        public static int btn_cancel = 0x7f100026;
        public static int btn_check_update = 0x7f100027;
        public static int btn_download_music = 0x7f100028;
        public static int btn_oem_autostart = 0x7f100029;
        public static int btn_pick_local = 0x7f10002a;
        public static int btn_save = 0x7f10002b;
        public static int btn_scan_usb = 0x7f10002c;
        public static int btn_stop_audio = 0x7f10002d;
        public static int btn_test_audio = 0x7f10002e;
        public static int dialog_edit_button_title = 0x7f10003a;
        public static int dialog_smart_greeting_title = 0x7f10003b;
        public static int label_button_alpha = 0x7f10004d;
        public static int label_button_audio = 0x7f10004e;
        public static int label_button_color = 0x7f10004f;
        public static int label_button_name = 0x7f100050;
        public static int label_button_size = 0x7f100051;
        public static int label_device_id = 0x7f100052;
        public static int label_farewell_music = 0x7f100053;
        public static int label_license_key = 0x7f100054;
        public static int label_welcome_music = 0x7f100055;
        public static int notification_channel_name = 0x7f1000ba;
        public static int notification_stop_floating = 0x7f1000bb;
        public static int notification_text = 0x7f1000bc;
        public static int notification_title = 0x7f1000bd;
        public static int startup_music_launcher_name = 0x7f1000c9;
        public static int status_activated_permanent = 0x7f1000ca;
        public static int status_pro_active = 0x7f1000cc;
        public static int switch_audio_focus_ducking = 0x7f1000cd;
        public static int switch_auto_boot = 0x7f1000ce;
        public static int switch_canbus_door = 0x7f1000cf;
        public static int switch_floating_service = 0x7f1000d0;
        public static int switch_smart_greeting = 0x7f1000d1;
        public static int switch_steering_wheel = 0x7f1000d2;
        public static int switch_voice_trigger = 0x7f1000d3;
        public static int title_floating_buttons = 0x7f1000d4;
        public static int title_music_source = 0x7f1000d5;
        public static int title_settings = 0x7f1000d6;
        public static int title_smart_greeting = 0x7f1000d7;
        public static int title_startup_greeting = 0x7f1000d8;
        public static int toast_audio_file_missing = 0x7f1000d9;
        public static int toast_incompatible_audio = 0x7f1000da;
        public static int toast_overlay_permission_required = 0x7f1000db;
        public static int toast_reselect_mp3 = 0x7f1000dc;

        private string() {}
    }

    public static final class style {
        public static int Theme_AutoControlPro = 0x7f110226;
        public static int Theme_AutoControlPro_TransparentHost = 0x7f110227;
        public static int Widget_AutoControl_Button = 0x7f110336;
        public static int Widget_AutoControl_Switch = 0x7f110337;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;

        private xml() {}
    }
}
