/*
 * Repeats thirteen drawable int constants: abc_vector_test and the twelve notification names. They
 * carry the same values as in DrawableIds and LibraryDrawableIds, and as compile-time constants
 * they are inlined into callers, so any change must be made in all three classes.
 */
package app.res.drawable;

public final class NotificationDrawableIds {

    public static final int abc_vector_test =
            2131230813;
    /**
     * The values jump from 2131230813 to 2131231007 here, then run consecutively to 2131231018.
     */
    public static final int notification_action_background =
            2131231007;
    public static final int notification_bg =
            2131231008;
    public static final int notification_bg_low =
            2131231009;
    public static final int notification_bg_low_normal =
            2131231010;
    public static final int notification_bg_low_pressed =
            2131231011;
    public static final int notification_bg_normal =
            2131231012;
    public static final int notification_bg_normal_pressed =
            2131231013;
    public static final int notification_icon_background =
            2131231014;
    public static final int notification_template_icon_bg =
            2131231015;
    public static final int notification_template_icon_low_bg =
            2131231016;
    public static final int notification_tile_bg =
            2131231017;
    public static final int notify_panel_notification_icon_bg =
            2131231018;
}
