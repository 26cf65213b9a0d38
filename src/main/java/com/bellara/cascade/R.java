package com.bellara.cascade;

public final class R {
    public static final class color {
        public static final int province_line_border = 2131427411;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131231821;
        public static final int activity_vertical_margin = 2131231873;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837627;
        public static final int wheel_bg = 2130837888;
        public static final int wheel_val = 2130837889;
    }

    public static final class id {
        public static final int action_settings = 2131493423;
        public static final int id_city = 2131493183;
        public static final int id_district = 2131493184;
        public static final int id_province = 2131493182;
    }

    public static final class layout {
        public static final int activity_main = 2130903084;
    }

    public static final class menu {
        public static final int main = 2131558400;
    }

    public static final class string {
        public static final int action_settings = 2131099674;
        public static final int app_name = 2131099682;
        public static final int hello_world = 2131099806;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296260;
        public static final int AppTheme = 2131296398;
    }
}
