/*
 * Maps each styled attribute name to its integer resource identifier as a compile-time constant,
 * in ascending order that matches the alphabetical order of the names. The same numbers appear as
 * entries in the R$styleable arrays, where styles read them by position, so a value here and its
 * copy there must match for the index constants to reach the right attribute. The fields are
 * static final with constant initializers, so javac inlines them into callers, and a changed value
 * has no effect on code that is not recompiled.
 */
package com.patrykandpatrick.vico.views;

public final class R$attr {
    /**
     * Lowest identifier in the table and entry 0 of R$styleable.Axis, reached there through
     * Axis_addExtremeHorizontalAxisLabelPadding.
     */
    public static final int addExtremeHorizontalAxisLabelPadding = 2130968633;
    public static final int axisGuidelineStyle = 2130968671;
    public static final int axisLabelBackground = 2130968672;
    public static final int axisLabelStyle = 2130968673;
    public static final int axisLineStyle = 2130968674;
    /**
     * Not an entry of the Axis array despite the name; it is entry 0 of
     * R$styleable.CartesianChartView, next to the per-side bottomAxisStyle, endAxisStyle,
     * startAxisStyle and topAxisStyle entries.
     */
    public static final int axisStyle = 2130968675;
    public static final int axisTickLength = 2130968676;
    public static final int axisTickStyle = 2130968677;
    public static final int backgroundStyle = 2130968688;
    public static final int bottomAxisStyle = 2130968739;
    public static final int bottomEndCornerSize = 2130968740;
    public static final int bottomEndCornerTreatment = 2130968741;
    public static final int bottomStartCornerSize = 2130968747;
    public static final int bottomStartCornerTreatment = 2130968748;
    public static final int chartHorizontalScrollingEnabled = 2130968804;
    public static final int chartZoomEnabled = 2130968805;
    /**
     * Shared by three styleables: it is entry 0 of ComponentStyle, LineComponent and LineSpec, so
     * ComponentStyle_color, LineComponent_color and LineSpec_color all select this identifier,
     * each from its own array.
     */
    public static final int color = 2130968879;
    public static final int column1 = 2130968941;
    public static final int column2 = 2130968942;
    public static final int column3 = 2130968943;
    public static final int columnInnerSpacing = 2130968944;
    public static final int columnLayerStyle = 2130968945;
    public static final int columnOuterSpacing = 2130968946;
    public static final int cornerSize = 2130968983;
    public static final int cornerTreatment = 2130968988;
    public static final int cubicStrength = 2130968996;
    public static final int dashGapLength = 2130969023;
    public static final int dashLength = 2130969024;
    /**
     * Appears in ColumnCartesianLayerStyle at index 5 and in LineSpec at index 2, so the index
     * depends on which array is read and only the constant with the matching prefix is correct.
     */
    public static final int dataLabelRotationDegrees = 2130969026;
    public static final int dataLabelStyle = 2130969027;
    public static final int dataLabelVerticalPosition = 2130969028;
    public static final int endAxisStyle = 2130969120;
    public static final int endFadingEdgeWidth = 2130969121;
    public static final int fadingEdgeVisibilityInterpolator = 2130969177;
    public static final int fadingEdgeVisibilityThreshold = 2130969178;
    public static final int fadingEdgeWidth = 2130969179;
    /**
     * Entry 14 of TextComponentStyle, placed after the thirteen lower identifiers at indices 0 to
     * 12; TextComponentStyle_android_fontFamily (6) selects one of those lower entries, not this
     * value.
     */
    public static final int fontFamily = 2130969228;
    public static final int fontStyle = 2130969236;
    public static final int gradientBottomColor = 2130969253;
    public static final int gradientTopColor = 2130969254;
    public static final int horizontalAxisLabelOffset = 2130969293;
    public static final int horizontalAxisLabelSpacing = 2130969294;
    public static final int horizontalLayout = 2130969295;
    public static final int labelColor = 2130969603;
    public static final int labelRotationDegrees = 2130969604;
    public static final int layeredComponentPadding = 2130969611;
    public static final int layeredComponentStyle = 2130969612;
    public static final int layers = 2130969613;
    public static final int line1Spec = 2130969717;
    public static final int line2Spec = 2130969718;
    public static final int line3Spec = 2130969719;
    public static final int lineLayerStyle = 2130969723;
    public static final int lineThickness = 2130969725;
    /**
     * The seven margin identifiers fill TextComponentStyle indices 17 to 23, in the same order as
     * they are listed here.
     */
    public static final int margin = 2130969793;
    public static final int marginBottom = 2130969794;
    public static final int marginEnd = 2130969795;
    public static final int marginHorizontal = 2130969796;
    public static final int marginStart = 2130969799;
    public static final int marginTop = 2130969800;
    public static final int marginVertical = 2130969802;
    public static final int maxVerticalAxisItemCount = 2130969861;
    public static final int mergeMode = 2130969896;
    public static final int negativeColor = 2130969994;
    public static final int negativeGradientBottomColor = 2130969995;
    public static final int negativeGradientTopColor = 2130969996;
    public static final int overlayingComponentPadding = 2130970020;
    public static final int overlayingComponentStyle = 2130970021;
    public static final int pointSize = 2130970057;
    public static final int pointStyle = 2130970058;
    public static final int positiveColor = 2130970070;
    public static final int positiveGradientBottomColor = 2130970071;
    public static final int positiveGradientTopColor = 2130970072;
    public static final int previewColumnSeriesCount = 2130970088;
    public static final int previewLineSeriesCount = 2130970089;
    public static final int previewMaxX = 2130970090;
    public static final int previewMaxY = 2130970091;
    public static final int previewMinX = 2130970092;
    public static final int previewMinY = 2130970093;
    public static final int scalableEndContentPadding = 2130970210;
    public static final int scalableStartContentPadding = 2130970211;
    /**
     * Entry 5 of ComponentStyle and entry 1 of LineComponent, so the same attribute sits at
     * different positions in the two arrays.
     */
    public static final int shapeStyle = 2130970253;
    public static final int shiftExtremeHorizontalAxisTicks = 2130970254;
    public static final int shiftTopVerticalAxisLines = 2130970255;
    public static final int showAxisLine = 2130970282;
    public static final int showBottomAxis = 2130970283;
    /**
     * Last entry of both ColumnCartesianLayerStyle (index 9) and LineSpec (index 16), because it
     * is the highest identifier in each.
     */
    public static final int showDataLabels = 2130970284;
    public static final int showEndAxis = 2130970290;
    public static final int showGuideline = 2130970291;
    public static final int showStartAxis = 2130970296;
    public static final int showTick = 2130970298;
    public static final int showTitle = 2130970299;
    public static final int showTopAxis = 2130970300;
    public static final int spacing = 2130970327;
    public static final int startAxisStyle = 2130970377;
    public static final int startFadingEdgeWidth = 2130970379;
    /**
     * With strokeWidth below, fills ComponentStyle indices 6 and 7 and LineComponent indices 2 and
     * 3.
     */
    public static final int strokeColor = 2130970400;
    public static final int strokeWidth = 2130970401;
    public static final int textAlignment = 2130970464;
    public static final int thickness = 2130970531;
    public static final int title = 2130970559;
    public static final int titleStyle = 2130970570;
    public static final int topAxisStyle = 2130970598;
    public static final int topEndCornerSize = 2130970599;
    public static final int topEndCornerTreatment = 2130970600;
    public static final int topStartCornerSize = 2130970603;
    public static final int topStartCornerTreatment = 2130970604;
    /**
     * Highest identifier used by TextComponentStyle, so it takes that array's last index, 25.
     */
    public static final int typeface = 2130970632;
    public static final int unscalableEndContentPadding = 2130970635;
    public static final int unscalableStartContentPadding = 2130970636;
    public static final int verticalAxisHorizontalLabelPosition = 2130970646;
    public static final int verticalAxisItemCount = 2130970647;
    public static final int verticalAxisVerticalLabelPosition = 2130970648;
}
