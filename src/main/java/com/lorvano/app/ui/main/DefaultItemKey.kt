package com.lorvano.app.ui.main

object DefaultItemKey : (Any?) -> Any? {
    /**
     * The narrower Void? return type still overrides Any?. Every call returns null.
     */
    override fun invoke(p1: Any?): Void? {
        // Yields null for every item
        return null
    }
}
