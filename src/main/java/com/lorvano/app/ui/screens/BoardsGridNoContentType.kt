/*
 * Content-type function that ignores its item and always returns null.
 */
package com.lorvano.app.ui.screens

object BoardsGridNoContentType : (Any?) -> Nothing? {

    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
