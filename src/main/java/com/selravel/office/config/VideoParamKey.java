package com.selravel.office.config;

/**
 * The keys of the JSON object that a caller passes to X5VideoPlayerActivity in the "params" extra;
 * each is read by its name().
 */
public enum VideoParamKey {
    /** Boolean: false hides the toolbar; default true. */
    isTopBar,
    /** String: the bar's title; the app name when empty. */
    title,
    /** Boolean: default false. */
    topBarAutoHide,
    /** Integer: the bar's height in pixels; only a value above its minimum height grows it. */
    topBarHeight,
    /** String "#RRGGBB": the bar's colour; colorPrimaryDark when empty. */
    topBarBgColor,
    /** String "#RRGGBB": the title's and back arrow's colour; white when empty. */
    topBarTextColor,
    /** Integer: longer titles are cut to this many characters plus "..."; default 12. */
    topBarTextLength,
    /** Boolean: shows the back arrow, which closes the screen; default true. */
    isBackArrow,
    /** String: the page that the web view loads. */
    url
}
