package com.wb.wbifms.app;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background;

        private color() {}

        static {
            ic_launcher_background = 0x7f050047;
        }
    }

    public static final class drawable {
        public static int ic_launcher_background;
        public static int ic_launcher_foreground;
        public static int splash;

        private drawable() {}

        static {
            ic_launcher_background = 0x7f070078;
            ic_launcher_foreground = 0x7f070079;
            splash = 0x7f070088;
        }
    }

    public static final class layout {
        public static int activity_main;

        private layout() {}

        static {
            activity_main = 0x7f0b001c;
        }
    }

    public static final class mipmap {
        public static int ic_launcher;
        public static int ic_launcher_foreground;
        public static int ic_launcher_round;

        private mipmap() {}

        static {
            ic_launcher = 0x7f0c0000;
            ic_launcher_foreground = 0x7f0c0001;
            ic_launcher_round = 0x7f0c0002;
        }
    }

    public static final class string {
        public static int app_name;
        public static int custom_url_scheme;
        public static int package_name;
        public static int title_activity_main;

        private string() {}

        static {
            app_name = 0x7f0d001c;
            custom_url_scheme = 0x7f0d0037;
            package_name = 0x7f0d003d;
            title_activity_main = 0x7f0d0040;
        }
    }

    public static final class style {
        public static int AppTheme;
        public static int AppTheme_NoActionBar;
        public static int AppTheme_NoActionBarLaunch;

        private style() {}

        static {
            AppTheme = 0x7f0e0005;
            AppTheme_NoActionBar = 0x7f0e0006;
            AppTheme_NoActionBarLaunch = 0x7f0e0007;
        }
    }

    public static final class xml {
        public static int config;
        public static int file_paths;

        private xml() {}

        static {
            config = 0x7f100000;
            file_paths = 0x7f100001;
        }
    }
}
