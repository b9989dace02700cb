package com.syveria.android.tv

import androidx.fragment.app.Fragment
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.configuration.DesignConfiguration

/**
 * Base of the TV application.
 */
abstract class TVApplication : CasApplication() {

    /**
     * The fragment (e.g. a game dialog) the application provides under [tag]; null when it
     * provides none, as here.
     */
    open fun findFragment(tag: String): Fragment? = null

    open fun appDesignConfiguration(): DesignConfiguration = DesignConfiguration()
}
