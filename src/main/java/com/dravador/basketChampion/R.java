package com.dravador.basketChampion;

public final class R {
    public static final class bool {
        public static final int ga_autoActivityTracking = 0x7f070000;
        public static final int ga_reportUncaughtExceptions = 0x7f070001;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int btnx=0x7f020001;
        public static final int unityads_background_button_pause=0x7f020002;
        public static final int unityads_icon_play=0x7f020003;
        public static final int unityads_icon_speaker_base=0x7f020004;
        public static final int unityads_icon_speaker_triangle=0x7f020005;
        public static final int unityads_icon_speaker_waves=0x7f020006;
    }
    public static final class id {
        public static final int description01=0x7f090006;
        public static final int icon01=0x7f090001;
        public static final int image01=0x7f090005;
        public static final int sponsor=0x7f090002;
        public static final int subtitle01=0x7f090004;
        public static final int title01=0x7f090003;
        public static final int button01=0x7f090000;
        public static final int unityAdsMuteButtonSpeakerWaves=0x7f090007;
        public static final int unityAdsVideoTimeLeftPrefix=0x7f09000e;
        public static final int unityAdsVideoBufferingText=0x7f09000c;
        public static final int unityAdsVideoTimeLeftSuffix=0x7f090010;
        public static final int unityAdsPauseButton=0x7f090009;
        public static final int unityAdsVideoCountDown=0x7f09000d;
        public static final int unityAdsVideoView=0x7f09000a;
        public static final int unityAdsAudioToggleView=0x7f090011;
        public static final int unityAdsVideoTimeLeftText=0x7f09000f;
        public static final int unityAdsMuteButtonSpeakerX=0x7f090008;
        public static final int unityAdsVideoSkipText=0x7f09000b;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int activitynative=0x7f040000;
        public static final int unityads_button_audio_toggle=0x7f040001;
        public static final int unityads_button_pause=0x7f040002;
        public static final int unityads_view_video_paused=0x7f040003;
        public static final int unityads_view_video_play=0x7f040004;
    }
    public static final class mipmap {
        public static final int g_icon=0x7f030000;
    }
    public static final class string {
        public static final int achievement_level_10=0X7f06000d;
        public static final int achievement_level_100=0X7f060016;
        public static final int achievement_level_20=0X7f06000e;
        public static final int achievement_level_30=0X7f06000f;
        public static final int achievement_level_40=0X7f060010;
        public static final int achievement_level_5=0X7f06000c;
        public static final int achievement_level_50=0X7f060011;
        public static final int achievement_level_60=0X7f060012;
        public static final int achievement_level_70=0X7f060013;
        public static final int achievement_level_80=0X7f060014;
        public static final int achievement_level_90=0X7f060015;
        public static final int app_id=0x7f06000b;
        public static final int app_name=0x7f06001a;
        public static final int buffering_text=0x7f060003;
        public static final int default_video_length_text=0x7f060009;
        public static final int ga_trackingId=0x7f06000a;
        public static final int leaderboard_arcade_game=0X7f060018;
        public static final int leaderboard_last_ball_game=0X7f060019;
        public static final int leaderboard_versus_game=0X7f060017;
        public static final int lib_name=0x7f060000;
        public static final int mute_character=0x7f060002;
        public static final int skip_video_prefix=0x7f060006;
        public static final int skip_video_suffix=0x7f060007;
        public static final int skip_video_text=0x7f060008;
        public static final int tap_to_continue=0x7f060001;
        public static final int video_end_prefix=0x7f060004;
        public static final int video_end_suffix=0x7f060005;
    }
    public static final class styleable {
        public static final int[] com_fsn_cauly_CaulyAdView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008 };
        public static final int com_fsn_cauly_CaulyAdView_age = 2;
        public static final int com_fsn_cauly_CaulyAdView_appcode = 0;
        public static final int com_fsn_cauly_CaulyAdView_bannerHeight = 8;
        public static final int com_fsn_cauly_CaulyAdView_dynamicReloadInterval = 4;
        public static final int com_fsn_cauly_CaulyAdView_effect = 3;
        public static final int com_fsn_cauly_CaulyAdView_gender = 1;
        public static final int com_fsn_cauly_CaulyAdView_reloadInterval = 5;
        public static final int com_fsn_cauly_CaulyAdView_support3d = 6;
        public static final int com_fsn_cauly_CaulyAdView_threadPriority = 7;
    }
    public static final class xml {
        public static final int file_paths=0x7f050000;
    }

    public static final class attr {
        public static final int appcode = 0x7f010000;
        public static final int gender = 0x7f010001;
        public static final int age = 0x7f010002;
        public static final int effect = 0x7f010003;
        public static final int dynamicReloadInterval = 0x7f010004;
        public static final int reloadInterval = 0x7f010005;
        public static final int support3d = 0x7f010006;
        public static final int threadPriority = 0x7f010007;
        public static final int bannerHeight = 0x7f010008;
    }
}
