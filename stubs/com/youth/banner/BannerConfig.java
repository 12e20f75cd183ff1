// Stand-in for youth Banner 1.4's BannerConfig (com.youth.banner): the style and indicator values the app uses.
package com.youth.banner;

public class BannerConfig {
    /** 圆点指示器加标题 */
    public static final int CIRCLE_INDICATOR_TITLE = 4;
    /** 指示器居中 */
    public static final int CENTER = 6;
}
