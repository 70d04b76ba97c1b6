/*
 * Holds resource identifiers of the id type as compile-time int constants that javac inlines into
 * callers; code should compare against these fields and never against the raw numbers, which a
 * rebuild can change.
 */
package com.patrykandpatrick.vico.views;

public final class R$id {
    public static final int bottom = 2131362083;
    public static final int center = 2131362136;
    public static final int cut = 2131362201;
    public static final int fullWidth = 2131362538;
    public static final int grouped = 2131362572;
    public static final int inside = 2131362610;
    public static final int monospace = 2131362762;
    public static final int normal = 2131362822;
    public static final int opposite = 2131362853;
    public static final int outside = 2131362856;
    public static final int rounded = 2131362961;
    public static final int sans = 2131362966;
    public static final int segmented = 2131363017;
    public static final int serif = 2131363021;
    public static final int stacked = 2131363095;
    public static final int top = 2131363267;
}
