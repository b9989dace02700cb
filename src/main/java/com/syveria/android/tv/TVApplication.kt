package com.syveria.android.tv

import androidx.fragment.app.Fragment
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.configuration.DesignConfiguration
import com.syveria.android.tv.games.BoardGameFragment
import com.syveria.android.tv.games.TicTacGameFragment

/**
 * Base of the TV application.
 */
abstract class TVApplication : CasApplication() {

    /**
     * The game dialog the application provides under [tag]; null for any other tag.
     */
    open fun findFragment(tag: String): Fragment? = when (tag) {
        "TicTacGameFragment" -> TicTacGameFragment()
        "BoardGameFragment" -> BoardGameFragment()
        else -> null
    }

    open fun appDesignConfiguration(): DesignConfiguration = DesignConfiguration()
}
