/*
 * Adds a String text property to MaterialEditText and a dispose call that skips already-disposed
 * Disposables.
 */
package com.dalsanix.lumbiniticketscanner.utils.extensions

import com.rengwuxian.materialedittext.MaterialEditText

import io.reactivex.disposables.Disposable

var MaterialEditText.textValue: String
    get() = this.text.toString()
    set(value) {
        this.setText(value)
    }

fun Disposable.disposeRequest() {
    if (!isDisposed)
        dispose()
}
