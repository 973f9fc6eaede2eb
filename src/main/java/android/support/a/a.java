/*
 * Holds integer resource constants in three nested groups: b and a_2 map names to single ids, and
 * c pairs int arrays with index constants that point into those arrays. The arrays are filled once
 * in c's static initializer and reuse values from a_2, so for example slot 2 of ColorStateListItem
 * holds the same value as a_2.alpha.
 */
package android.support.a;

public final class a {

    /**
     * Named id constants whose values rise in the order they are listed but are not contiguous;
     * action_container and action_divider, for instance, differ by 2.
     */
    public static final class b {
        public static final int action_container = 2131165198;
        public static final int action_divider = 2131165200;
        public static final int action_image = 2131165201;
        public static final int action_text = 2131165207;
        public static final int actions = 2131165208;
        public static final int async = 2131165217;
        public static final int blocking = 2131165219;
        public static final int chronometer = 2131165244;
        public static final int forever = 2131165270;
        public static final int icon = 2131165274;
        public static final int icon_group = 2131165275;
        public static final int info = 2131165280;
        public static final int italic = 2131165281;
        public static final int line1 = 2131165289;
        public static final int line3 = 2131165290;
        public static final int normal = 2131165305;
        public static final int notification_background = 2131165306;
        public static final int notification_main_column = 2131165307;
        public static final int notification_main_column_container = 2131165308;
        public static final int right_icon = 2131165319;
        public static final int right_side = 2131165320;
        public static final int tag_transition_group = 2131165352;
        public static final int tag_unhandled_key_event_manager = 2131165353;
        public static final int tag_unhandled_key_listeners = 2131165354;
        public static final int text = 2131165355;
        public static final int text2 = 2131165356;
        public static final int time = 2131165359;
        public static final int title = 2131165360;
    }

    /**
     * Ascending id constants like b; several of these values reappear as entries in the arrays of
     * c, so changing one here without the matching array entry breaks that pairing.
     */
    public static final class a_2 {
        public static final int alpha = 2130837546;
        public static final int font = 2130837622;
        public static final int fontProviderAuthority = 2130837624;
        public static final int fontProviderCerts = 2130837625;
        public static final int fontProviderFetchStrategy = 2130837626;
        public static final int fontProviderFetchTimeout = 2130837627;
        public static final int fontProviderPackage = 2130837628;
        public static final int fontProviderQuery = 2130837629;
        public static final int fontStyle = 2130837630;
        public static final int fontVariationSettings = 2130837631;
        public static final int fontWeight = 2130837632;
        public static final int ttcIndex = 2130837766;
    }

    /**
     * Each int array lists ids in ascending order, and each Name_attr constant is the position of
     * that attribute inside the Name array, so an array and its index constants must be edited
     * together.
     */
    public static final class c {
        public static final int[] ColorStateListItem;
        /**
         * Slots 0 and 1 hold the two smaller ids, 16843173 and 16843551, and slot 2 holds
         * 2130837546, the a_2.alpha value.
         */
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily;
        /**
         * The android_ indices 0 to 4 point at the five smaller ids at the start of
         * FontFamilyFont; the unprefixed indices 5 to 9 point at the ids taken from a_2.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int[] FontFamilyFont;
        /**
         * FontFamilyFont_font is 5, and FontFamilyFont[5] is 2130837622, equal to a_2.font; index
         * 9 likewise holds a_2.ttcIndex.
         */
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        /**
         * FontFamily holds the six a_2 fontProvider ids in declaration order, so each index from 0
         * to 5 matches its slot.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        /**
         * These indices follow array order, not declaration order: centerColor is 7, so
         * GradientColor[7] is 16843275, while startColor is 0 and reads 16843165.
         */
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        static {
            ColorStateListItem = new int[]{16843173, 16843551, 2130837546};
            FontFamily = new int[]{2130837624, 2130837625, 2130837626, 2130837627, 2130837628, 2130837629};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130837622, 2130837630, 2130837631, 2130837632, 2130837766};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            // GradientColorItem has two entries; its color slot 0 holds 16843173, the same value
            // as ColorStateListItem's android_color slot.
            GradientColorItem = new int[]{16843173, 16844052};
        }
    }
}
