package android.support.v7.gridlayout;

public final class R {
    public static final class attr {
        public static final int alignmentMode = 2130772030;
        public static final int columnCount = 2130772028;
        public static final int columnOrderPreserved = 2130772032;
        public static final int layout_column = 2130772035;
        public static final int layout_columnSpan = 2130772036;
        public static final int layout_gravity = 2130772037;
        public static final int layout_row = 2130772033;
        public static final int layout_rowSpan = 2130772034;
        public static final int orientation = 2130772026;
        public static final int rowCount = 2130772027;
        public static final int rowOrderPreserved = 2130772031;
        public static final int useDefaultMargins = 2130772029;

        public attr() {
        }
    }

    public static final class dimen {
        public static final int default_gap = 2131361822;

        public dimen() {
        }
    }

    public static final class id {
        public static final int alignBounds = 2131099658;
        public static final int alignMargins = 2131099659;
        public static final int bottom = 2131099651;
        public static final int center = 2131099666;
        public static final int center_horizontal = 2131099664;
        public static final int center_vertical = 2131099662;
        public static final int clip_horizontal = 2131099669;
        public static final int clip_vertical = 2131099668;
        public static final int end = 2131099671;
        public static final int fill = 2131099667;
        public static final int fill_horizontal = 2131099665;
        public static final int fill_vertical = 2131099663;
        public static final int horizontal = 2131099656;
        public static final int left = 2131099660;
        public static final int right = 2131099661;
        public static final int start = 2131099670;
        public static final int top = 2131099652;
        public static final int vertical = 2131099657;

        public id() {
        }
    }

    public static final class styleable {
        public static final int GridLayout_Layout_android_layout_height = 1;
        public static final int GridLayout_Layout_android_layout_margin = 2;
        public static final int GridLayout_Layout_android_layout_marginBottom = 6;
        public static final int GridLayout_Layout_android_layout_marginLeft = 3;
        public static final int GridLayout_Layout_android_layout_marginRight = 5;
        public static final int GridLayout_Layout_android_layout_marginTop = 4;
        public static final int GridLayout_Layout_android_layout_width = 0;
        public static final int GridLayout_Layout_layout_column = 9;
        public static final int GridLayout_Layout_layout_columnSpan = 10;
        public static final int GridLayout_Layout_layout_gravity = 11;
        public static final int GridLayout_Layout_layout_row = 7;
        public static final int GridLayout_Layout_layout_rowSpan = 8;
        public static final int GridLayout_alignmentMode = 4;
        public static final int GridLayout_columnCount = 2;
        public static final int GridLayout_columnOrderPreserved = 6;
        public static final int GridLayout_orientation = 0;
        public static final int GridLayout_rowCount = 1;
        public static final int GridLayout_rowOrderPreserved = 5;
        public static final int GridLayout_useDefaultMargins = 3;
        public static final int[] GridLayout = new int[]{attr.orientation, attr.rowCount, attr.columnCount, attr.useDefaultMargins, attr.alignmentMode, attr.rowOrderPreserved, attr.columnOrderPreserved};
        public static final int[] GridLayout_Layout = new int[]{android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_margin, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop, android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom, attr.layout_row, attr.layout_rowSpan, attr.layout_column, attr.layout_columnSpan, attr.layout_gravity};

        public styleable() {
        }
    }
}
