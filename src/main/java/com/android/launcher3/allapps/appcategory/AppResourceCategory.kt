/*
 * Ties each app category to the drawable used as its default icon.
 */
package com.android.launcher3.allapps.appcategory

import com.llp.launcher.R

/**
 * Every constant passes one drawable resource id, read back as defaultIconRes; ordinal and
 * values() follow the order written here, so inserting a constant shifts the ordinals of the
 * constants after it.
 */
enum class AppResourceCategory(val defaultIconRes: Int) {
    CALCULATOR(R.drawable.app_icon_calculator),
    CALENDAR(R.drawable.app_icon_calendar),
    CAMERA(R.drawable.app_icon_camera),
    CHROME(R.drawable.app_icon_chrome),
    CLOCK(R.drawable.app_icon_clock),
    DIALER(R.drawable.app_icon_dialer),
    DOUBAN(R.drawable.app_icon_douban),
    DROPBOX(R.drawable.app_icon_dropbox),
    /**
     * The constant name and the resource name differ here (mail), so look up icons by this field
     * rather than by building a name from the constant.
     */
    EMAIL(R.drawable.app_icon_mail),
    EVERNOTE(R.drawable.app_icon_evernote),
    FACEBOOK(R.drawable.app_icon_facebook),
    FILES(R.drawable.app_icon_files),
    /**
     * Maps to the photos drawable, another case where the resource name does not match the
     * constant.
     */
    GALLERY(R.drawable.app_icon_photos),
    GMAIL(R.drawable.app_icon_gmail),
    GOOGLE(R.drawable.app_icon_google),
    GOOGLE_DOCS(R.drawable.app_icon_googledocs),
    GOOGLE_DRIVE(R.drawable.app_icon_googledrive),
    GOOGLE_PAY(R.drawable.app_icon_googlepay),
    GOOGLE_PLAY(R.drawable.app_icon_googleplay),
    GOOGLE_SHEETS(R.drawable.app_icon_googlesheets),
    GOOGLE_SLIDES(R.drawable.app_icon_googleslides),
    GOOGLE_STREET(R.drawable.app_icon_googlestreet),
    INSTAGRAM(R.drawable.app_icon_instagram),
    KEEP(R.drawable.app_icon_keep),
    LINE(R.drawable.app_icon_line),
    LINKEDIN(R.drawable.app_icon_linkedin),
    MAPS(R.drawable.app_icon_maps),
    /**
     * Uses the messages drawable, while MESSENGER below has its own separate icon.
     */
    MESSAGING(R.drawable.app_icon_messages),
    MESSENGER(R.drawable.app_icon_messenger),
    MUSIC(R.drawable.app_icon_music),
    NETFLIX(R.drawable.app_icon_netflix),
    PINTEREST(R.drawable.app_icon_pinterest),
    REDDIT(R.drawable.app_icon_reddit),
    SKYPE(R.drawable.app_icon_skype),
    SLACK(R.drawable.app_icon_slack),
    SNAPCHAT(R.drawable.app_icon_snapchat),
    SPOTIFY(R.drawable.app_icon_spotify),
    TELEGRAM(R.drawable.app_icon_telegram),
    TIKTOK(R.drawable.app_icon_tiktok),
    TRANSLATE(R.drawable.app_icon_translate),
    TWITTER(R.drawable.app_icon_twitter),
    VIBER(R.drawable.app_icon_viber),
    VK(R.drawable.app_icon_vk),
    WEATHER(R.drawable.app_icon_weather),
    WECHAT(R.drawable.app_icon_wechat),
    WEIBO(R.drawable.app_icon_weibo),
    WHATSAPP(R.drawable.app_icon_whatsapp),
    /**
     * The trailing comma is allowed because no class body follows the constants.
     */
    YOUTUBE(R.drawable.app_icon_youtube),
}
