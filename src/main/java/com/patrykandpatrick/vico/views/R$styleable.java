/*
 * Pairs each styled-attribute array with index constants that locate one attribute inside it. An
 * int[] such as Axis lists attribute identifiers from R$attr in ascending order, and a constant
 * named Array_attribute gives that attribute's position in that array; for example
 * Axis_axisTickLength is 5 and Axis[5] is 2130968676, the value of R$attr.axisTickLength. The
 * constants and the array contents must stay in step, since inserting or removing an identifier
 * shifts every later index. One attribute can occur in several arrays at different positions, so
 * only the constant whose prefix names the array being read is valid for it.
 */
package com.patrykandpatrick.vico.views;

public final class R$styleable {
    /**
     * These values are positions in the Axis array below, not resource identifiers, and are meant
     * as indices into attributes obtained with that array; they run 0 to 21 over its 22 entries.
     */
    public static final int Axis_addExtremeHorizontalAxisLabelPadding = 0;
    public static final int Axis_axisGuidelineStyle = 1;
    public static final int Axis_axisLabelBackground = 2;
    public static final int Axis_axisLabelStyle = 3;
    public static final int Axis_axisLineStyle = 4;
    public static final int Axis_axisTickLength = 5;
    public static final int Axis_axisTickStyle = 6;
    public static final int Axis_horizontalAxisLabelOffset = 7;
    public static final int Axis_horizontalAxisLabelSpacing = 8;
    public static final int Axis_labelRotationDegrees = 9;
    public static final int Axis_maxVerticalAxisItemCount = 10;
    public static final int Axis_shiftExtremeHorizontalAxisTicks = 11;
    public static final int Axis_shiftTopVerticalAxisLines = 12;
    public static final int Axis_showAxisLine = 13;
    public static final int Axis_showGuideline = 14;
    public static final int Axis_showTick = 15;
    public static final int Axis_showTitle = 16;
    public static final int Axis_title = 17;
    public static final int Axis_titleStyle = 18;
    public static final int Axis_verticalAxisHorizontalLabelPosition = 19;
    public static final int Axis_verticalAxisItemCount = 20;
    public static final int Axis_verticalAxisVerticalLabelPosition = 21;
    /**
     * Indices 0 to 29 cover all 30 entries of CartesianChartView; index 0 is R$attr.axisStyle,
     * which the Axis array leaves out.
     */
    public static final int CartesianChartView_axisStyle = 0;
    public static final int CartesianChartView_bottomAxisStyle = 1;
    public static final int CartesianChartView_chartHorizontalScrollingEnabled = 2;
    public static final int CartesianChartView_chartZoomEnabled = 3;
    public static final int CartesianChartView_columnLayerStyle = 4;
    public static final int CartesianChartView_endAxisStyle = 5;
    public static final int CartesianChartView_endFadingEdgeWidth = 6;
    public static final int CartesianChartView_fadingEdgeVisibilityInterpolator = 7;
    public static final int CartesianChartView_fadingEdgeVisibilityThreshold = 8;
    public static final int CartesianChartView_fadingEdgeWidth = 9;
    public static final int CartesianChartView_horizontalLayout = 10;
    public static final int CartesianChartView_layers = 11;
    public static final int CartesianChartView_lineLayerStyle = 12;
    public static final int CartesianChartView_previewColumnSeriesCount = 13;
    public static final int CartesianChartView_previewLineSeriesCount = 14;
    public static final int CartesianChartView_previewMaxX = 15;
    public static final int CartesianChartView_previewMaxY = 16;
    public static final int CartesianChartView_previewMinX = 17;
    public static final int CartesianChartView_previewMinY = 18;
    public static final int CartesianChartView_scalableEndContentPadding = 19;
    public static final int CartesianChartView_scalableStartContentPadding = 20;
    public static final int CartesianChartView_showBottomAxis = 21;
    public static final int CartesianChartView_showEndAxis = 22;
    public static final int CartesianChartView_showStartAxis = 23;
    public static final int CartesianChartView_showTopAxis = 24;
    public static final int CartesianChartView_startAxisStyle = 25;
    public static final int CartesianChartView_startFadingEdgeWidth = 26;
    public static final int CartesianChartView_topAxisStyle = 27;
    public static final int CartesianChartView_unscalableEndContentPadding = 28;
    public static final int CartesianChartView_unscalableStartContentPadding = 29;
    /**
     * column1 to column3 take indices 0 to 2 because their identifiers are the three lowest in
     * ColumnCartesianLayerStyle; the indices run to 9 over 10 entries.
     */
    public static final int ColumnCartesianLayerStyle_column1 = 0;
    public static final int ColumnCartesianLayerStyle_column2 = 1;
    public static final int ColumnCartesianLayerStyle_column3 = 2;
    public static final int ColumnCartesianLayerStyle_columnInnerSpacing = 3;
    public static final int ColumnCartesianLayerStyle_columnOuterSpacing = 4;
    public static final int ColumnCartesianLayerStyle_dataLabelRotationDegrees = 5;
    public static final int ColumnCartesianLayerStyle_dataLabelStyle = 6;
    public static final int ColumnCartesianLayerStyle_dataLabelVerticalPosition = 7;
    public static final int ColumnCartesianLayerStyle_mergeMode = 8;
    public static final int ColumnCartesianLayerStyle_showDataLabels = 9;
    /**
     * LineComponent_color and LineSpec_color use the same index 0, each for its own array, and all
     * three arrays hold identifier 2130968879 there.
     */
    public static final int ComponentStyle_color = 0;
    public static final int ComponentStyle_layeredComponentPadding = 1;
    public static final int ComponentStyle_layeredComponentStyle = 2;
    public static final int ComponentStyle_overlayingComponentPadding = 3;
    public static final int ComponentStyle_overlayingComponentStyle = 4;
    public static final int ComponentStyle_shapeStyle = 5;
    public static final int ComponentStyle_strokeColor = 6;
    public static final int ComponentStyle_strokeWidth = 7;
    /**
     * The three line specs at 0 to 2 and spacing at 3 fill all four entries of
     * LineCartesianLayerStyle.
     */
    public static final int LineCartesianLayerStyle_line1Spec = 0;
    public static final int LineCartesianLayerStyle_line2Spec = 1;
    public static final int LineCartesianLayerStyle_line3Spec = 2;
    public static final int LineCartesianLayerStyle_spacing = 3;
    /**
     * thickness takes the last index, 4, as the highest of the five identifiers; the first four
     * reuse the identifiers that ComponentStyle holds at indices 0, 5, 6 and 7.
     */
    public static final int LineComponent_color = 0;
    public static final int LineComponent_shapeStyle = 1;
    public static final int LineComponent_strokeColor = 2;
    public static final int LineComponent_strokeWidth = 3;
    public static final int LineComponent_thickness = 4;
    /**
     * LineSpec indices run 0 to 16; the three data label attributes sit at 2 to 4 here but at 5 to
     * 7 in ColumnCartesianLayerStyle.
     */
    public static final int LineSpec_color = 0;
    public static final int LineSpec_cubicStrength = 1;
    public static final int LineSpec_dataLabelRotationDegrees = 2;
    public static final int LineSpec_dataLabelStyle = 3;
    public static final int LineSpec_dataLabelVerticalPosition = 4;
    public static final int LineSpec_gradientBottomColor = 5;
    public static final int LineSpec_gradientTopColor = 6;
    public static final int LineSpec_lineThickness = 7;
    public static final int LineSpec_negativeColor = 8;
    public static final int LineSpec_negativeGradientBottomColor = 9;
    public static final int LineSpec_negativeGradientTopColor = 10;
    public static final int LineSpec_pointSize = 11;
    public static final int LineSpec_pointStyle = 12;
    public static final int LineSpec_positiveColor = 13;
    public static final int LineSpec_positiveGradientBottomColor = 14;
    public static final int LineSpec_positiveGradientTopColor = 15;
    public static final int LineSpec_showDataLabels = 16;
    /**
     * Ordered by identifier, which here follows alphabetical name order, so cornerSize and
     * cornerTreatment fall at 4 and 5 between the bottom and top corner entries.
     */
    public static final int Shape_bottomEndCornerSize = 0;
    public static final int Shape_bottomEndCornerTreatment = 1;
    public static final int Shape_bottomStartCornerSize = 2;
    public static final int Shape_bottomStartCornerTreatment = 3;
    public static final int Shape_cornerSize = 4;
    public static final int Shape_cornerTreatment = 5;
    public static final int Shape_dashGapLength = 6;
    public static final int Shape_dashLength = 7;
    public static final int Shape_topEndCornerSize = 8;
    public static final int Shape_topEndCornerTreatment = 9;
    public static final int Shape_topStartCornerSize = 10;
    public static final int Shape_topStartCornerTreatment = 11;
    /**
     * The android_ constants are declared by name, but their values follow the ascending
     * identifiers of the first thirteen array entries, all lower than any R$attr value; so
     * android_ellipsize is 1 while android_textSize is 0, and with the later constants they cover
     * indices 0 to 25 without gaps.
     */
    public static final int TextComponentStyle_android_ellipsize = 1;
    public static final int TextComponentStyle_android_fontFamily = 6;
    public static final int TextComponentStyle_android_fontStyle = 11;
    public static final int TextComponentStyle_android_maxLines = 5;
    public static final int TextComponentStyle_android_padding = 2;
    public static final int TextComponentStyle_android_paddingBottom = 4;
    public static final int TextComponentStyle_android_paddingEnd = 8;
    public static final int TextComponentStyle_android_paddingHorizontal = 9;
    public static final int TextComponentStyle_android_paddingStart = 7;
    public static final int TextComponentStyle_android_paddingTop = 3;
    public static final int TextComponentStyle_android_paddingVertical = 10;
    public static final int TextComponentStyle_android_textFontWeight = 12;
    public static final int TextComponentStyle_android_textSize = 0;
    /**
     * Attributes from R$attr start at index 13, directly after the last of the lower identifiers
     * at 12.
     */
    public static final int TextComponentStyle_backgroundStyle = 13;
    public static final int TextComponentStyle_fontFamily = 14;
    public static final int TextComponentStyle_fontStyle = 15;
    public static final int TextComponentStyle_labelColor = 16;
    public static final int TextComponentStyle_margin = 17;
    public static final int TextComponentStyle_marginBottom = 18;
    public static final int TextComponentStyle_marginEnd = 19;
    public static final int TextComponentStyle_marginHorizontal = 20;
    public static final int TextComponentStyle_marginStart = 21;
    public static final int TextComponentStyle_marginTop = 22;
    public static final int TextComponentStyle_marginVertical = 23;
    public static final int TextComponentStyle_textAlignment = 24;
    public static final int TextComponentStyle_typeface = 25;
    /**
     * Entries ascend strictly; Axis[4] is 2130968674 and Axis[5] is 2130968676, and the identifier
     * 2130968675 between them belongs to CartesianChartView instead.
     */
    public static final int[] Axis = {2130968633, 2130968671, 2130968672, 2130968673, 2130968674, 2130968676,
            2130968677, 2130969293, 2130969294, 2130969604, 2130969861, 2130970254, 2130970255, 2130970282,
            2130970291, 2130970298, 2130970299, 2130970559, 2130970570, 2130970646, 2130970647, 2130970648};
    /**
     * The largest array here, with thirty identifiers; it carries the five axis style attributes
     * (axisStyle plus one per side) that the Axis array does not.
     */
    public static final int[] CartesianChartView = {2130968675, 2130968739, 2130968804, 2130968805, 2130968945,
            2130969120, 2130969121, 2130969177, 2130969178, 2130969179, 2130969295, 2130969613, 2130969723,
            2130970088, 2130970089, 2130970090, 2130970091, 2130970092, 2130970093, 2130970210, 2130970211,
            2130970283, 2130970290, 2130970296, 2130970300, 2130970377, 2130970379, 2130970598, 2130970635,
            2130970636};
    public static final int[] ColumnCartesianLayerStyle = {2130968941, 2130968942, 2130968943, 2130968944,
            2130968946, 2130969026, 2130969027, 2130969028, 2130969896, 2130970284};
    /**
     * ComponentStyle and LineComponent share four identifiers, color, shapeStyle, strokeColor and
     * strokeWidth, but only color has the same index (0) in both, so an index from one array is
     * not valid for the other.
     */
    public static final int[] ComponentStyle = {2130968879, 2130969611, 2130969612, 2130970020, 2130970021,
            2130970253, 2130970400, 2130970401};
    public static final int[] LineCartesianLayerStyle = {2130969717, 2130969718, 2130969719, 2130970327};
    public static final int[] LineComponent = {2130968879, 2130970253, 2130970400, 2130970401, 2130970531};
    /**
     * Starts with the shared color identifier 2130968879 and ends with 2130970284, the identifier
     * that also ends ColumnCartesianLayerStyle at its index 9.
     */
    public static final int[] LineSpec = {2130968879, 2130968996, 2130969026, 2130969027, 2130969028, 2130969253,
            2130969254, 2130969725, 2130969994, 2130969995, 2130969996, 2130970057, 2130970058, 2130970070,
            2130970071, 2130970072, 2130970284};
    public static final int[] Shape = {2130968740, 2130968741, 2130968747, 2130968748, 2130968983, 2130968988,
            2130969023, 2130969024, 2130970599, 2130970600, 2130970603, 2130970604};
    /**
     * The thirteen leading values lie far below the R$attr range, so ascending order puts them
     * first; each is reached only through a TextComponentStyle_android_ constant.
     */
    public static final int[] TextComponentStyle = {16842901, 16842923, 16842965, 16842967, 16842969, 16843091,
            16843692, 16843699, 16843700, 16844093, 16844094, 16844095, 16844165, 2130968688, 2130969228,
            2130969236, 2130969603, 2130969793, 2130969794, 2130969795, 2130969796, 2130969799, 2130969800,
            2130969802, 2130970464, 2130970632};
}
