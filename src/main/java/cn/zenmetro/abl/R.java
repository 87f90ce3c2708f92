package cn.zenmetro.abl;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090039;
        public static final int activity_vertical_margin=0x7f09006c;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020142;
    }
    public static final class id {
        public static final int action_settings=0x7f0e0594;
    }
    public static final class layout {
        public static final int activity_main=0x7f04002d;
        public static final int fragment_main=0x7f040088;
    }
    public static final class menu {
        public static final int main=0x7f0f0000;
    }
    public static final class string {
        public static final int action_settings=0x7f07002b;
        public static final int app_names=0x7f07002f;
        public static final int hello_world=0x7f070051;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0005;
        public static final int AppTheme=0x7f0a0085;
    }
}
