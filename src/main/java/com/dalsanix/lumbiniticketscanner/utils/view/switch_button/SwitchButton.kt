package com.dalsanix.lumbiniticketscanner.utils.view.switch_button

import android.content.Context
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet

/**
 * Two-state switch: isChecked is on or off.
 */
class SwitchButton(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs)
