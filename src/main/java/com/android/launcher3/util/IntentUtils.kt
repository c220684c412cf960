package com.android.launcher3.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.llp.launcher.R

/**
 * Address that the feed's "contact us" mail goes to.
 */
const val CONTACT_US_EMAIL = "feedback@llp-launcher.example"

/**
 * A mail to the app's contact address with the given subject and text.
 */
fun getContactUsEmailIntent(subject: String, text: String): Intent {
    return Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(CONTACT_US_EMAIL))
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, text)
    }
}

/**
 * Shares a line of text with the app's store page.
 */
fun getShareIntent(context: Context): Intent {
    val link = "https://play.google.com/store/apps/details?id=" + context.packageName
    return Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, link))
    }
}
