/*
 * A process-wide singleton that the startup sync fills and that screens read. Its fields are plain
 * vars with no locking, and clear sets each of them back to its initial value.
 */
package com.valvafen.orcatv.data

import com.valvafen.orcatv.data.model.VodSection
import com.valvafen.orcatv.data.model.live.TvList
import io.paperdb.Paper

/**
 * What the app holds after the startup sync: the TV list, the VOD sections, the tokens and the
 * user's options. Favorites are read from storage as "groupId-channelId" keys.
 */
object AppState {
    const val FAVORITES_KEY = "key_favorites"

    var tvList: TvList? = null
    var isRestored = false
    var vodOptions: List<VodSection>? = null
    var accessToken: String? = null
    var refreshToken: String? = null
    var options: UserOptions? = null

    /** The TV list is also the channel manager: it finds groups and channels by id. */
    fun getChannelManager(): TvList? = tvList

    fun getVodSections(): List<VodSection>? = vodOptions

    /**
     * True both when the list is null and when it is empty.
     */
    fun isVodUnavailable(): Boolean = vodOptions.isNullOrEmpty()

    fun getUserSession(): UserSession? = options

    /**
     * Paper.init must have run first. When nothing is stored, the empty default map is returned.
     */
    fun getFavorites(): Map<String, String> = Paper.book().read(FAVORITES_KEY, HashMap<String, String>())!!

    /**
     * Favorites live in Paper storage, not in these fields, so clear leaves them in place.
     */
    fun clear() {
        tvList = null
        isRestored = false
        vodOptions = null
        accessToken = null
        refreshToken = null
        options = null
    }
}
