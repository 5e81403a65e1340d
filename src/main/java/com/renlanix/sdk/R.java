package com.renlanix.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int slide_in_left=0x7f040002;
        public static final int slide_in_right=0x7f040003;
        public static final int slide_out_left=0x7f040004;
        public static final int slide_out_right=0x7f040005;
    }
    public static final class drawable {
        public static final int ad_close=0x7f020000;
        public static final int ad_close_pressed=0x7f020001;
        public static final int ad_close_states=0x7f020002;
    }
    public static final class id {
        public static final int ad_close_img=0x7f090007;
        public static final int ad_container=0x7f090006;
        public static final int assetContainer=0x7f090005;
    }
    public static final class layout {
        public static final int interstitial=0x7f030002;
    }
}
