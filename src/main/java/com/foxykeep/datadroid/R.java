package com.foxykeep.datadroid;

public final class R {
    public static final class bool {
        public static final int datadroid_enable_logs=0x7f0b000a;
    }
    public static final class id {
        public static final int loader_progress=0x7f0e00db;
        public static final int loader_text=0x7f0e0239;
        public static final int viewSwitcher=0x7f0e00d9;
    }
    public static final class integer {
        public static final int datadroid_connect_timeout=0x7f0a000c;
        public static final int datadroid_read_timeout=0x7f0a000d;
    }
    public static final class layout {
        public static final int layout_loader=0x7f03011d;
        public static final int view_switcher=0x7f03019e;
    }
    public static final class string {
        public static final int ok=0x7f060086;
        public static final int progress_loading=0x7f060058;
        public static final int progress_no_results=0x7f060059;
        public static final int timeagohelper_day=0x7f06005a;
        public static final int timeagohelper_days=0x7f06005b;
        public static final int timeagohelper_hour=0x7f06005c;
        public static final int timeagohelper_hours=0x7f06005d;
        public static final int timeagohelper_minute=0x7f06005e;
        public static final int timeagohelper_minutes=0x7f06005f;
        public static final int timeagohelper_month=0x7f060060;
        public static final int timeagohelper_months=0x7f060061;
        public static final int timeagohelper_prefix_order=0x7f060062;
        public static final int timeagohelper_seconds=0x7f060063;
        public static final int timeagohelper_suffixAgo=0x7f060064;
        public static final int timeagohelper_year=0x7f060065;
        public static final int timeagohelper_years=0x7f060066;
        public static final int user_agent_app_name=0x7f0602af;
    }
}
