/*
 * Adds an ImageView extension that loads an image URL with Glide, showing a half-size thumbnail
 * first.
 */
package com.evlefen.novel.utils

import android.annotation.SuppressLint
import android.widget.ImageView
import com.bumptech.glide.Glide

@SuppressLint("CheckResult")
fun ImageView.loadOnline(imageUrl: String) {
    Glide.with(this.context)
        .load(imageUrl)
        .thumbnail(
            .5f
        )
        .into(this)
}
