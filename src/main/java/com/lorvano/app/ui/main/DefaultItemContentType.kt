package com.lorvano.app.ui.main

object DefaultItemContentType : (Any?) -> Any? {
    /**
     * The narrower Nothing? return type still overrides Any?. Every call returns null.
     */
    override fun invoke(item: Any?): Nothing? {
        // Yields null for every item
        return null
    }
}
