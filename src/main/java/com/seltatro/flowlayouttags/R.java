package com.seltatro.flowlayouttags;

public final class R {

    public static final class attr {
        public static final int tag_backgroundColor = 0x7f0100a1;
        public static final int tag_checkedBackgroundColor = 0x7f0100a2;
        public static final int tag_pressedBackgroundColor = 0x7f0100a3;
        public static final int tag_inputHintColor = 0x7f0100a4;
        public static final int tag_inputTextColor = 0x7f0100a5;
        public static final int tag_horizontalSpacing = 0x7f0100a6;
        public static final int tag_verticalSpacing = 0x7f0100a7;
        public static final int tag_horizontalPadding = 0x7f0100a8;
        public static final int tag_verticalPadding = 0x7f0100a9;
        public static final int tag_textColor = 0x7f0100aa;
        public static final int tag_checkedTextColor = 0x7f0100ab;
        public static final int tag_textSize = 0x7f0100ac;
        public static final int tag_radius = 0x7f0100ad;
        public static final int tag_bottomLeftRadius = 0x7f0100ae;
        public static final int tag_bottomRightRadius = 0x7f0100af;
        public static final int tag_topLeftRadius = 0x7f0100b0;
        public static final int tag_topRightRadius = 0x7f0100b1;
        public static final int tag_strokeColor = 0x7f0100b2;
        public static final int tag_checkedStrokeColor = 0x7f0100b3;
        public static final int tag_strokeWidth = 0x7f0100b4;
        public static final int tag_multiChooseable = 0x7f0100b5;
        public static final int tag_singleLine = 0x7f0100b6;
        public static final int tag_width = 0x7f0100b7;
        public static final int tag_height = 0x7f0100b8;
        public static final int tag_maxEms = 0x7f0100b9;
        public static final int flowlayoutTagsStyle = 0x7f0100fd;
    }

    public static final class color {
        public static final int base_color_0 = 0x7f0c000b;
        public static final int base_color_1 = 0x7f0c000c;
        public static final int base_color_2 = 0x7f0c000d;
        public static final int base_color_3 = 0x7f0c000e;
        public static final int base_color_4 = 0x7f0c000f;
        public static final int base_color_5 = 0x7f0c0010;
        public static final int base_color_6 = 0x7f0c0011;
        public static final int button_gray = 0x7f0c001b;
    }

    public static final class drawable {
        public static final int gray_white_selector = 0x7f02006a;
        public static final int white_gray_selector = 0x7f0200a6;
        public static final int white_red_selector = 0x7f0200a7;
    }

    public static final class id {
        public static final int match_parent = 0x7f0d0025;
        public static final int wrap_content = 0x7f0d001f;
    }

    public static final class style {
        public static final int FlowlayoutTags = 0x7f0a00ba;
        public static final int FlowlayoutTags_Beauty_Red1 = 0x7f0a00bb;
        public static final int FlowlayoutTags_Beauty_Red2 = 0x7f0a00bc;
    }

    public static final class styleable {
        /** Attributes that can be used with a FlowlayoutTags.
           @see #FlowlayoutTags_tag_backgroundColor
           @see #FlowlayoutTags_tag_bottomLeftRadius
           @see #FlowlayoutTags_tag_bottomRightRadius
           @see #FlowlayoutTags_tag_checkedBackgroundColor
           @see #FlowlayoutTags_tag_checkedStrokeColor
           @see #FlowlayoutTags_tag_checkedTextColor
           @see #FlowlayoutTags_tag_height
           @see #FlowlayoutTags_tag_horizontalPadding
           @see #FlowlayoutTags_tag_horizontalSpacing
           @see #FlowlayoutTags_tag_inputHintColor
           @see #FlowlayoutTags_tag_inputTextColor
           @see #FlowlayoutTags_tag_maxEms
           @see #FlowlayoutTags_tag_multiChooseable
           @see #FlowlayoutTags_tag_pressedBackgroundColor
           @see #FlowlayoutTags_tag_radius
           @see #FlowlayoutTags_tag_singleLine
           @see #FlowlayoutTags_tag_strokeColor
           @see #FlowlayoutTags_tag_strokeWidth
           @see #FlowlayoutTags_tag_textColor
           @see #FlowlayoutTags_tag_textSize
           @see #FlowlayoutTags_tag_topLeftRadius
           @see #FlowlayoutTags_tag_topRightRadius
           @see #FlowlayoutTags_tag_verticalPadding
           @see #FlowlayoutTags_tag_verticalSpacing
           @see #FlowlayoutTags_tag_width
        */
        public static final int[] FlowlayoutTags = {
            0x7f0100a1, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4,
            0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8,
            0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac,
            0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0,
            0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4,
            0x7f0100b5, 0x7f0100b6, 0x7f0100b7, 0x7f0100b8,
            0x7f0100b9
        };
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_backgroundColor}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_backgroundColor
        */
        public static final int FlowlayoutTags_tag_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_bottomLeftRadius}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_bottomLeftRadius
        */
        public static final int FlowlayoutTags_tag_bottomLeftRadius = 13;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_bottomRightRadius}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_bottomRightRadius
        */
        public static final int FlowlayoutTags_tag_bottomRightRadius = 14;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_checkedBackgroundColor}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_checkedBackgroundColor
        */
        public static final int FlowlayoutTags_tag_checkedBackgroundColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_checkedStrokeColor}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_checkedStrokeColor
        */
        public static final int FlowlayoutTags_tag_checkedStrokeColor = 18;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_checkedTextColor}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_checkedTextColor
        */
        public static final int FlowlayoutTags_tag_checkedTextColor = 10;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_height}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_height
        */
        public static final int FlowlayoutTags_tag_height = 23;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_horizontalPadding}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_horizontalPadding
        */
        public static final int FlowlayoutTags_tag_horizontalPadding = 7;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_horizontalSpacing}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_horizontalSpacing
        */
        public static final int FlowlayoutTags_tag_horizontalSpacing = 5;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_inputHintColor}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_inputHintColor
        */
        public static final int FlowlayoutTags_tag_inputHintColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_inputTextColor}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_inputTextColor
        */
        public static final int FlowlayoutTags_tag_inputTextColor = 4;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_maxEms}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_maxEms
        */
        public static final int FlowlayoutTags_tag_maxEms = 24;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_multiChooseable}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_multiChooseable
        */
        public static final int FlowlayoutTags_tag_multiChooseable = 20;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_pressedBackgroundColor}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_pressedBackgroundColor
        */
        public static final int FlowlayoutTags_tag_pressedBackgroundColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_radius}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_radius
        */
        public static final int FlowlayoutTags_tag_radius = 12;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_singleLine}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_singleLine
        */
        public static final int FlowlayoutTags_tag_singleLine = 21;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_strokeColor}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_strokeColor
        */
        public static final int FlowlayoutTags_tag_strokeColor = 17;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_strokeWidth}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_strokeWidth
        */
        public static final int FlowlayoutTags_tag_strokeWidth = 19;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_textColor}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_textColor
        */
        public static final int FlowlayoutTags_tag_textColor = 9;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_textSize}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_textSize
        */
        public static final int FlowlayoutTags_tag_textSize = 11;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_topLeftRadius}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_topLeftRadius
        */
        public static final int FlowlayoutTags_tag_topLeftRadius = 15;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_topRightRadius}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_topRightRadius
        */
        public static final int FlowlayoutTags_tag_topRightRadius = 16;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_verticalPadding}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_verticalPadding
        */
        public static final int FlowlayoutTags_tag_verticalPadding = 8;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_verticalSpacing}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_verticalSpacing
        */
        public static final int FlowlayoutTags_tag_verticalSpacing = 6;
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#tag_width}
          attribute's value can be found in the {@link #FlowlayoutTags} array.
          @attr name com.seltatro.flowlayouttags:tag_width
        */
        public static final int FlowlayoutTags_tag_width = 22;
        /** Attributes that can be used with a Themes.
           @see #Themes_flowlayoutTagsStyle
        */
        public static final int[] Themes = {
            0x7f0100fd
        };
        /**
          <p>This symbol is the offset where the {@link com.seltatro.flowlayouttags.R.attr#flowlayoutTagsStyle}
          attribute's value can be found in the {@link #Themes} array.
          @attr name com.seltatro.flowlayouttags:flowlayoutTagsStyle
        */
        public static final int Themes_flowlayoutTagsStyle = 0;
    };
}
