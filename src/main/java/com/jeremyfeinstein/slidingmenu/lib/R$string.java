/*
 * Declares integer constants, one per named string entry, that other code reads by field name; the
 * class holds no instance state and no logic. Because each field is a static final int with a
 * constant initializer, Java inlines its value into any class that uses it, so changing a number
 * here has no effect on already compiled callers until they are rebuilt.
 */
package com.jeremyfeinstein.slidingmenu.lib;

public final class R$string
{

    /**
     * These values rise by exactly one per line, from 2131689472 here to 2131689500 at
     * abc_toolbar_collapse_description, so the 29 entries form one unbroken block. Keep every
     * value distinct so that no two names resolve to the same identifier.
     */
    public static final int abc_action_bar_home_description = 2131689472;
    public static final int abc_action_bar_up_description = 2131689473;
    public static final int abc_action_menu_overflow_description = 2131689474;
    public static final int abc_action_mode_done = 2131689475;
    public static final int abc_activity_chooser_view_see_all = 2131689476;
    public static final int abc_activitychooserview_choose_application = 2131689477;
    public static final int abc_capital_off = 2131689478;
    public static final int abc_capital_on = 2131689479;
    public static final int abc_font_family_body_1_material = 2131689480;
    public static final int abc_font_family_body_2_material = 2131689481;
    public static final int abc_font_family_button_material = 2131689482;
    public static final int abc_font_family_caption_material = 2131689483;
    public static final int abc_font_family_display_1_material = 2131689484;
    public static final int abc_font_family_display_2_material = 2131689485;
    public static final int abc_font_family_display_3_material = 2131689486;
    public static final int abc_font_family_display_4_material = 2131689487;
    public static final int abc_font_family_headline_material = 2131689488;
    public static final int abc_font_family_menu_material = 2131689489;
    public static final int abc_font_family_subhead_material = 2131689490;
    public static final int abc_font_family_title_material = 2131689491;
    public static final int abc_search_hint = 2131689492;
    public static final int abc_searchview_description_clear = 2131689493;
    public static final int abc_searchview_description_query = 2131689494;
    public static final int abc_searchview_description_search = 2131689495;
    public static final int abc_searchview_description_submit = 2131689496;
    public static final int abc_searchview_description_voice = 2131689497;
    public static final int abc_shareactionprovider_share_with = 2131689498;
    public static final int abc_shareactionprovider_share_with_application = 2131689499;
    public static final int abc_toolbar_collapse_description = 2131689500;
    /**
     * From here the values still increase but skip ranges, for example from 2131689646 to
     * 2131689971, so no next value can be derived by adding one.
     */
    public static final int cancel = 2131689646;
    public static final int loading_data_please_wait = 2131689971;
    public static final int search_menu_title = 2131690391;
    public static final int status_bar_notification_info_overflow = 2131690476;
    public static final int yes = 2131690629;

    /**
     * The constructor does nothing, and since every field is static, an instance carries no data;
     * the final class cannot be subclassed.
     */
    public R$string()
    {
    }
}
