package com.evdazo.f3.ec690528.android;

public final class R {
	public static final class styleable {

		public static final int[] RoundProgressBar = { 2130772079,
				2130772080, 2130772081,
				2130772082, 2130772083, 2130772084,
				2130772085, 2130772086, 2130772187,2130772188,2130772189 };
		
		public static final int round_angle_round_angle_size = 0;
		public static final int[] round_angle = { 2130772186 };
		
		public static final int[] TitlePageIndicator = { android.R.attr.textSize,
				android.R.attr.textColor, android.R.attr.background, 2130772196,
				2130772206, 2130772207, 2130772208,
				2130772209, 2130772210,
				2130772211, 2130772212,
				2130772213, 2130772214, 2130772215,
				2130772216 };
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		
		public static final int[] AbsListView = { 2130772170,
				2130772171, 2130772172,
				2130772173, 2130772174,
				2130772175, 2130772176,
				2130772177, 2130772178,
				2130772179, 2130772180 };
		
		public static final int AbsListView_listSelector = 0x00000000;
		public static final int AbsListView_drawSelectorOnTop = 0x00000001;
		public static final int AbsListView_stackFromBottom = 0x00000002;
		public static final int AbsListView_scrollingCache = 0x00000003;
		public static final int AbsListView_textFilterEnabled = 0x00000004;
		public static final int AbsListView_transcriptMode = 0x00000005;
		public static final int AbsListView_cacheColorHint = 0x00000006;
		public static final int AbsListView_fastScrollEnabled = 0x00000007;
		public static final int AbsListView_smoothScrollbar = 0x00000008;
		public static final int AbsListView_choiceMode = 0x00000009;
		public static final int AbsListView_fastScrollAlwaysVisible = 0x0000000a;
		public static final int[] ActionSheets = { 2130772020 };
		public static final int ActionSheets_actionSheetStyle = 0;
		
		public static final int[] ActionSheet = { 2130772008,
				2130772009, 2130772010,
				2130772011,
				2130772012,
				2130772013,
				2130772014, 2130772015,
				2130772016, 2130772017,
				2130772018, 2130772019 };
		public static final int ActionSheet_actionSheetBackground = 0x00000000;
		public static final int ActionSheet_cancelButtonBackground = 0x00000001;
		public static final int ActionSheet_otherButtonTopBackground = 0x00000002;
		public static final int ActionSheet_otherButtonMiddleBackground = 0x00000003;
		public static final int ActionSheet_otherButtonBottomBackground = 0x00000004;
		public static final int ActionSheet_otherButtonSingleBackground = 0x00000005;
		public static final int ActionSheet_cancelButtonTextColor = 0x00000006;
		public static final int ActionSheet_otherButtonTextColor = 0x00000007;
		public static final int ActionSheet_actionSheetPadding = 0x00000008;
		public static final int ActionSheet_otherButtonSpacing = 0x00000009;
		public static final int ActionSheet_cancelButtonMarginTop = 0x0000000a;
		public static final int ActionSheet_actionSheetTextSize = 0x0000000b;
		public static final int[] SquareImageView = { 2130772021,
				2130772022 };
		public static final int SquareImageView_ratio = 0;
		public static final int SquareImageView_asHeight = 1;

		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_riv_corner_radius = 1;
		public static final int RoundedImageView_riv_corner_radius_top_left = 2;
		public static final int RoundedImageView_riv_corner_radius_top_right = 3;
		public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
		public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
		public static final int RoundedImageView_riv_border_width = 6;
		public static final int RoundedImageView_riv_border_color = 7;
		public static final int RoundedImageView_riv_mutate_background = 8;
		public static final int RoundedImageView_riv_oval = 9;
		public static final int RoundedImageView_riv_tile_mode = 10;
		public static final int RoundedImageView_riv_tile_mode_x = 11;
		public static final int RoundedImageView_riv_tile_mode_y = 12;
		public static final int[] RoundedImageView = {
				android.R.attr.scaleType, 2130772023,
				2130772024,
				2130772025,
				2130772026,
				2130772027,
				2130772028, 2130772029,
				2130772030, 2130772031,
				2130772032, 2130772033,
				2130772034 };

		public static final int[] PtrFrameLayout = { 2130772035,
				2130772036, 2130772037,
				2130772038,
				2130772039,
				2130772040, 2130772041,
				2130772042 };
		public static final int PtrFrameLayout_ptr_header = 0x00000000;
		public static final int PtrFrameLayout_ptr_content = 0x00000001;
		public static final int PtrFrameLayout_ptr_resistance = 0x00000002;
		public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 0x00000003;
		public static final int PtrFrameLayout_ptr_duration_to_close = 0x00000004;
		public static final int PtrFrameLayout_ptr_duration_to_close_header = 0x00000005;
		public static final int PtrFrameLayout_ptr_pull_to_fresh = 0x00000006;
		public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 0x00000007;
		public static final  int[] PtrClassicHeader = new int[] { 2130772043 };
		public static final  int PtrClassicHeader_ptr_rotate_ani_time = 0;
		
		public static final int[] IndexableStickyListView = new int[]{
			2130772074,
			2130772075,
			2130772076,
			2130772077,
			2130772078
		};
		public static final int IndexableStickyListView_indexBar_selected_textColor = 0;
		public static final int IndexableStickyListView_indexBar_textColor = 1;
		public static final int IndexableStickyListView_indexBar_textSize = 2;
		public static final int IndexableStickyListView_indexListView_type_overlay = 3;
		public static final int IndexableStickyListView_indexListView_rightOverlayColor = 4;
		
		public static final int[] PullToRefresh = new int[]{
			2130771982,
			2130771983,
			2130771984,
			2130771985,
			2130771986,
			2130771987,
			2130771988,
			2130771989,
			2130771990,
			2130771991,
			2130771992
		};
		public static final int PullToRefresh_adapterViewBackground = 7;
		public static final int PullToRefresh_headerBackground = 8;
		public static final int PullToRefresh_headerTextColor = 9;
		public static final int PullToRefresh_mode = 10;
		public static final int PullToRefresh_ptrAdapterViewBackground = 0;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		
		public static final int[] CircleImageFlowIndicator = {2130771980, 2130771981};
		public static final int CircleImageFlowIndicator_activeImage =0;
		public static final int CircleImageFlowIndicator_inactiveImage =1;

		public static final int[] CircleFlowIndicator = { 2130771971, 2130771972, 2130771973,
				2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979 };
		public static final int CircleFlowIndicator_activeColor = 0;
		public static final int CircleFlowIndicator_inactiveColor = 1;
		public static final int CircleFlowIndicator_radius = 2;
		public static final int CircleFlowIndicator_centered = 3;
		public static final int CircleFlowIndicator_fadeOut = 4;
		public static final int CircleFlowIndicator_inactiveType = 5;
		public static final int CircleFlowIndicator_activeType = 6;
		public static final int CircleFlowIndicator_circleSeparation = 7;
		public static final int CircleFlowIndicator_activeRadius = 8;
		
		public static final int[] NumberPicker = new int [] {
	          2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007 
	    };
	    public static final int NumberPicker_isEnable = 9;
	    public static final int NumberPicker_itemNumber = 5;
	    public static final int NumberPicker_lineColor = 6;
		public static final int NumberPicker_maskHight = 7;
		public static final int NumberPicker_noEmpty = 8;
	    public static final int NumberPicker_normalTextColor = 0;
	    public static final int NumberPicker_normalTextSize = 1;
	    public static final int NumberPicker_selecredTextColor = 2;
	    public static final int NumberPicker_selecredTextSize = 3;
	    public static final int NumberPicker_unitHight = 4;
	    public static final int[] CircleImageView = { 2130771994,2130771995, 2130771996,2130771997};
	    public static final int CircleImageView_border_width = 0;
	    public static final int CircleImageView_border_color = 1;
	    public static final int CircleImageView_border_width_circle = 2;
	    public static final int CircleImageView_border_color_circle = 3;
	     
	    public static final int[] ViewFlow = new int[]{
            2130771970
	    };
	    public static final int ViewFlow_sidebuffer = 0;
	    public static final int[] SwitchButton = new int[] { 2130771993 };
	    public static final int SwitchButton_switchbutton_background = 0;
	    public static final  int[] ViewPagerIndicator = new int[]{
            2130772190,
            2130772191,
            2130772192,
            2130772193,
            2130772194,
            2130772195
  	    };
	     
  	    public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
  	    public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
  	    public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
	    public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
	    public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
	    public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
	   
	    public static final int[] CirclePageIndicator = new int[]{
            android.R.attr.orientation,
            android.R.attr.background,
            2130771974,
            2130772197,
            2130772199,
            2130772200,
            2130772201,
            2130772202,
            2130772203
  	    };
 
  	    public static final int CirclePageIndicator_android_orientation = 0;
  	    public static final int CirclePageIndicator_android_background = 1;
  	    public static final int CirclePageIndicator_centered = 2;
	    public static final int CirclePageIndicator_strokeWidth = 3;
	    public static final int CirclePageIndicator_fillColor = 4;
	    public static final int CirclePageIndicator_pageColor = 5;
	    public static final int CirclePageIndicator_vpi_radius = 6;
	    public static final int CirclePageIndicator_snap = 7;
	    public static final int CirclePageIndicator_strokeColor = 8;
	     
	    public static final int[] LinePageIndicator = new int[]{
            android.R.attr.background,
            2130771974,
            2130772196,
            2130772197,
            2130772198,
            2130772204,
            2130772205
  	    };
     
  	    public static final int LinePageIndicator_android_background = 0;
  	    public static final int LinePageIndicator_selectedColor = 2;
  	    public static final int LinePageIndicator_strokeWidth = 3;
  	    public static final int LinePageIndicator_unselectedColor = 4;
 	    public static final int LinePageIndicator_lineWidth = 5;
	    public static final int LinePageIndicator_gapWidth = 6;
	    public static final int LinePageIndicator_centered = 1;

	    public static final int[] UnderlinePageIndicator = new int[]{
            android.R.attr.background,
            2130772196,
            2130772217,
            2130772218,
            2130772219
  	    };

  	    public static final int UnderlinePageIndicator_android_background = 0;
  	    public static final int UnderlinePageIndicator_selectedColor = 1;
  	    public static final int UnderlinePageIndicator_fades = 2;
  	    public static final int UnderlinePageIndicator_fadeDelay = 3;
  	    public static final int UnderlinePageIndicator_fadeLength = 4;
     
  	    public static final int RoundProgressBar_roundColor = 0;
  	    public static final int RoundProgressBar_roundProgressColor = 1;
  	    public static final int RoundProgressBar_roundWidth = 2;
 	    public static final int RoundProgressBar_max = 5;
	    public static final int RoundProgressBar_textSize = 4;
	    public static final int RoundProgressBar_textColor = 3;
	    public static final int RoundProgressBar_textIsDisplayable = 6;
	    public static final int RoundProgressBar_style = 7;
	    public static final int RoundProgressBar_textColorRoundProgressBar = 8;
	    public static final int RoundProgressBar_textSizeRoundProgressBar = 9;
	    public static final int RoundProgressBar_beginDegree = 10;

	    public static final int[] DragTopLayout = new int[]{
                2130772048,
                2130772049,
                2130772050,
                2130772051,
                2130772052,
                2130772053
        };

        public static final int DragTopLayout_dtlCollapseOffset = 0;
        public static final int DragTopLayout_dtlOverDrag = 1;
        public static final int DragTopLayout_dtlOpen = 2;
        public static final int DragTopLayout_dtlTopView = 3;
        public static final int DragTopLayout_dtlDragContentView = 4;
        public static final int DragTopLayout_dtlCaptureTop = 5;

        public static final int[] PagerSlidingTabStrip = new int[]{
                2130772054,
                2130772055,
                2130772056,
                2130772057,
                2130772058,
                2130772059,
                2130772060,
                2130772061,
                2130772062,
                2130772063,
                2130772064,
                2130772065
        };

        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsSelectedTabTextColor = 11;

        public static final int[] PullToZoomView = new int[]{
                2130772044,
                2130772045,
                2130772046,
                2130772047
        };

        public static final int PullToZoomView_headerView = 0;
        public static final int PullToZoomView_contentView = 1;
        public static final int PullToZoomView_zoomView = 2;
        public static final int PullToZoomView_isHeaderParallax = 3;

        /**
         * 购物车价格
         */
        public static final int[] CartPriceValue = new int[]{
                /** 价格 */
                2130772066,
                /** 价格颜色 */
                2130772067,
                /** 字体大小 */
                2130772068,
                /** 货币符号大小,如 ￥ */
                2130772069,
                /** 价格中整数大小 */
                2130772070,
                /** 价格中小数大小 */
                2130772071,
                /** 是否加线 */
                2130772072,
                /** 是否补零 */
                2130772073
        };

        public static final int CartPriceValue_value = 0;
        public static final int CartPriceValue_textColors = 1;
        public static final int CartPriceValue_textSizes = 2;
        public static final int CartPriceValue_moneySize = 3;
        public static final int CartPriceValue_intSize = 4;
        public static final int CartPriceValue_decimalSize = 5;
        public static final int CartPriceValue_strike = 6;
        public static final int CartPriceValue_withEndZero = 7;

        public static final int[] ViewGroup = new int[]{
                2130772160,
                2130772161,
                2130772162,
                2130772163,
                2130772164,
                2130772165,
                2130772166,
                2130772167,
                2130772168,
                2130772169
        };

        public static final int ViewGroup_animateLayoutChanges = 0;
        public static final int ViewGroup_clipChildren = 1;
        public static final int ViewGroup_clipToPadding = 2;
        public static final int ViewGroup_layoutAnimation = 3;
        public static final int ViewGroup_animationCache = 4;
        public static final int ViewGroup_persistentDrawingCache = 5;
        public static final int ViewGroup_alwaysDrawnWithCache = 6;
        public static final int ViewGroup_addStatesFromChildren = 7;
        public static final int ViewGroup_descendantFocusability = 8;
        public static final int ViewGroup_splitMotionEvents = 9;

        public static final int[] ListView = new int[]{
                2130772181,
                2130772182,
                2130772183,
                2130772184,
                2130772185
        };

        public static final int ListView_dividerHeight = 0;
        public static final int ListView_headerDividersEnabled = 1;
        public static final int ListView_footerDividersEnabled = 2;
        public static final int ListView_overScrollHeader = 3;
        public static final int ListView_overScrollFooter = 4;
        public static final int[] View = new int[]{
                2130772093,
                2130772094,
                2130772095,
                2130772096,
                2130772097,
                2130772098,
                2130772099,
                2130772100,
                2130772101,
                2130772102,
                2130772103,
                2130772104,
                2130772105,
                2130772106,
                2130772107,
                2130772108,
                2130772109,
                2130772110,
                2130772111,
                2130772112,
                2130772113,
                2130772114,
                2130772115,
                2130772116,
                2130772117,
                2130772118,
                2130772119,
                2130772120,
                2130772121,
                2130772122,
                2130772123,
                2130772124,
                2130772125,
                2130772126,
                2130772127,
                2130772128,
                2130772129,
                2130772130,
                2130772131,
                2130772132,
                2130772133,
                2130772134,
                2130772135,
                2130772136,
                2130772137,
                2130772138,
                2130772139,
                2130772140,
                2130772141,
                2130772142,
                2130772143,
                2130772144,
                2130772145,
                2130772146,
                2130772147,
                2130772148,
                2130772149,
                2130772150,
                2130772151,
                2130772152,
                2130772153,
                2130772154,
                2130772155,
                2130772156,
                2130772157,
                2130772158,
                2130772159
        };

        public static final int View_id = 0;
        public static final int View_tag = 1;
        public static final int View_scrollX = 2;
        public static final int View_scrollY = 3;
        public static final int View_padding = 4;
        public static final int View_paddingLeft = 5;
        public static final int View_paddingTop = 6;
        public static final int View_paddingRight = 7;
        public static final int View_paddingBottom = 8;
        public static final int View_paddingStart = 9;
        public static final int View_paddingEnd = 10;
        public static final int View_focusable = 11;
        public static final int View_focusableInTouchMode = 12;
        public static final int View_visibility = 13;
        public static final int View_fitsSystemWindows = 14;
        public static final int View_scrollbars = 15;
        public static final int View_scrollbarStyle = 16;
        public static final int View_isScrollContainer = 17;
        public static final int View_fadeScrollbars = 18;
        public static final int View_scrollbarFadeDuration = 19;
        public static final int View_scrollbarDefaultDelayBeforeFade = 20;
        public static final int View_scrollbarSize = 21;
        public static final int View_scrollbarThumbHorizontal = 22;
        public static final int View_scrollbarThumbVertical = 23;
        public static final int View_scrollbarTrackHorizontal = 24;
        public static final int View_scrollbarTrackVertical = 25;
        public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
        public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
        public static final int View_fadingEdge = 28;
        public static final int View_requiresFadingEdge = 29;
        public static final int View_fadingEdgeLength = 30;
        public static final int View_nextFocusLeft = 31;
        public static final int View_nextFocusRight = 32;
        public static final int View_nextFocusUp = 33;
        public static final int View_nextFocusDown = 34;
        public static final int View_nextFocusForward = 35;
        public static final int View_clickable = 36;
        public static final int View_longClickable = 37;
        public static final int View_saveEnabled = 38;
        public static final int View_filterTouchesWhenObscured = 39;
        public static final int View_drawingCacheQuality = 40;
        public static final int View_keepScreenOn = 41;
        public static final int View_duplicateParentState = 42;
        public static final int View_minHeight = 43;
        public static final int View_minWidth = 44;
        public static final int View_soundEffectsEnabled = 45;
        public static final int View_hapticFeedbackEnabled = 46;
        public static final int View_contentDescription = 47;
        public static final int View_onClick = 48;
        public static final int View_overScrollMode = 49;
        public static final int View_alpha = 50;
        public static final int View_translationX = 51;
        public static final int View_translationY = 52;
        public static final int View_transformPivotX = 53;
        public static final int View_transformPivotY = 54;
        public static final int View_rotation = 55;
        public static final int View_rotationX = 56;
        public static final int View_rotationY = 57;
        public static final int View_scaleX = 58;
        public static final int View_scaleY = 59;
        public static final int View_verticalScrollbarPosition = 60;
        public static final int View_layerType = 61;
        public static final int View_layoutDirection = 62;
        public static final int View_textDirection = 63;
        public static final int View_textAlignment = 64;
        public static final int View_importantForAccessibility = 65;
        public static final int View_accessibilityFocusable = 66;

        public static final int[] module_shellp_MyView = new int[]{
                2130771968,
                2130771969
        };
        public static final int module_shellp_MyView_text = 0;
        public static final int module_shellp_MyView_background = 1;

        public static final int[] PinterestLikeAdapterView = new int[]{
                2130772089,
                2130772090,
                2130772091,
                2130772092
        };

        public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
        public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
        public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
        public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
    }
}
