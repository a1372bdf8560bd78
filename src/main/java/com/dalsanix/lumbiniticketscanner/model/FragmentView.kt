/*
 * Lists the screens that ToolbarBaseActivity can show, and each value maps to one fragment there.
 */
package com.dalsanix.lumbiniticketscanner.model

enum class FragmentView {
    LOGIN,
    URL_SETTING,
    SCAN_DELAY_TIME
}
