/*
 * Callbacks for the consent flow: one when loading starts, one when it finishes.
 */
package com.evlefen.novel.utils

interface AdConsentListener {
    fun onLoadConsentListener() {}
    fun onCompleteListener() {}
}
