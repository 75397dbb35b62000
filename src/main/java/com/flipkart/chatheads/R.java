package com.flipkart.chatheads;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int chatheads_bounce1 = 2130771994;
        public static final int shake = 2130772019;

        private anim() {
        }
    }

    public static final class color {
        public static final int overlay_color = 2131100461;

        private color() {
        }
    }

    public static final class drawable {
        public static final int chat_top_arrow = 2131230866;
        public static final int dismiss_big = 2131230905;
        public static final int dismiss_shadow = 2131230906;
        public static final int overlay_transition = 2131233234;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_settings = 2131361867;

        private id() {
        }
    }

    public static final class menu {
        public static final int menu_main = 2131689474;

        private menu() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131951644;
        public static final int app_name = 2131951648;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2132017165;

        private style() {
        }
    }
}
