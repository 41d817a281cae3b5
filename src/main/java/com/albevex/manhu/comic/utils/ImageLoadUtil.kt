/*
 * Loads a URL into an ImageView with Glide, showing the app icon while it loads and if it fails.
 */
package com.albevex.manhu.comic.utils

import android.widget.ImageView
import com.albevex.manhu.R
import com.bumptech.glide.Glide

object ImageLoadUtil {
    fun showImgWithDefault(imageView: ImageView, url: String) {
        Glide.with(imageView)
            .load(url)
            .placeholder(R.mipmap.ic_app)
            .error(R.mipmap.ic_app)
            .into(imageView)
    }
}
