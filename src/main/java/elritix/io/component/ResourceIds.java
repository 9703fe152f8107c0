/*
 * Holds integer resource identifiers: two drawable ids read by the drawables in the image package,
 * and, for each custom view, an array of attribute ids plus named index constants into that array.
 * Each index constant must equal the position of its attribute in the matching array, since typed
 * attribute lookups are read back by that position.
 */
package elritix.io.component;

public final class ResourceIds {
    /**
     * Drawable ids passed to BitmapFactory.decodeResource: vl_book_depth by ReflectionDrawable and
     * ic_update_tint by UpdateBadgeDrawable.
     */
    public static final class Drawables {
        public static final int ic_update_tint = 2131165451;
        public static final int vl_book_depth = 2131165543;
    }

    public static final class styleable {
        /**
         * The ArcEdgeLayout indices 0, 1 and 2 pick the first, second and third ids of the
         * ArcEdgeLayout array below, so adding an attribute means appending an id and a new index
         * together.
         */
        public static final int ArcEdgeLayout_elritix_arc_color = 0x00000000;
        public static final int ArcEdgeLayout_elritix_arc_direction = 0x00000001;
        public static final int ArcEdgeLayout_elritix_arc_height = 0x00000002;
        public static final int[] ArcEdgeLayout = new int[] {
                2130903506,
                2130903507,
                2130903508};
        public static final int BannerView_elritix_indicator_color_default = 0x00000000;
        public static final int BannerView_elritix_indicator_color_selected = 0x00000001;
        public static final int BannerView_elritix_indicator_size = 0x00000002;
        public static final int BannerView_elritix_ratio = 0x00000003;
        public static final int[] BannerView = new int[] {
                2130903509,
                2130903510,
                2130903511,
                2130903512};
        public static final int ExpandableLayout_collapseHeight = 0;
        public static final int ExpandableLayout_collapseHintText = 1;
        public static final int ExpandableLayout_collapseHintTextColor = 2;
        public static final int ExpandableLayout_collapseHintTextSize = 3;
        public static final int[] ExpandableLayout = new int[] {
                2130903151,
                2130903152,
                2130903153,
                2130903154};
        /**
         * These indices run opposite to their names' order because the array lists framework
         * attributes as textSize, textColor, text, maxLines; for example maxLines is 3 because
         * android.R.attr.maxLines is the fourth entry.
         */
        public static final int ExpandableTextView_android_maxLines = 3;
        public static final int ExpandableTextView_android_text = 2;
        public static final int ExpandableTextView_android_textColor = 1;
        public static final int ExpandableTextView_android_textSize = 0;
        public static final int[] ExpandableTextView = new int[] {
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.text,
                android.R.attr.maxLines};
        public static final int FastScroller_fastScrollBarColor = 0x00000000;
        public static final int FastScroller_fastScrollBarWidth = 0x00000001;
        public static final int[] FastScroller = new int[] {
                2130903225,
                2130903226};
        public static final int FlowLayout_horizontal_spacing = 0x00000000;
        public static final int FlowLayout_vertical_spacing = 0x00000001;
        public static final int[] FlowLayout = new int[] {
                2130903253,
                2130903513};
        public static final int GradientTextView_GT_endColor = 0x00000000;
        public static final int GradientTextView_GT_startColor = 0x00000001;
        public static final int[] GradientTextView = new int[] {
                2130903040,
                2130903041};
        /**
         * A one-entry array, so its only valid index is 0.
         */
        public static final int GridFlowLayout_span_count = 0x00000000;
        public static final int[] GridFlowLayout = new int[] {
                2130903406};
    }
}
