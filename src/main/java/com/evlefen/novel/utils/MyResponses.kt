/*
 * Wraps a result: Loading carries progress, Success carries data and Error carries a message,
 * while unused base fields keep their null or zero defaults.
 */
package com.evlefen.novel.utils

sealed class MyResponses<T>(
    val data: T? = null,
    val errorMessage: String? = null,
    val progress: Int = 0,
) {

    class Loading<T>(private val mProgress: Int = 0) :
        MyResponses<T>(progress = mProgress)

    class Success<T>(private val mData: T) :
        MyResponses<T>(data = mData)

    class Error<T>(private val mErrMessage: String) :
        MyResponses<T>(errorMessage = mErrMessage)
}
