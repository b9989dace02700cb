package com.cysavia.tv

import androidx.navigation.fragment.NavHostFragment
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import com.syveria.android.sdk.CasApplication

@RunWith(RobolectricTestRunner::class)
class SharedApplicationTest {
    @get:Rule
    val server = StubServer()

    /**
     * The id of the current navigation destination, or null while there is none.
     */
    private fun destination(activity: HomeActivity) =
        (activity.supportFragmentManager.findFragmentById(com.syveria.android.tv.R.id.nav_host_fragment) as NavHostFragment)
            .navController.currentDestination?.id

    @Test
    fun freshStartStoresDeviceAndLanguageAndShowsLogin() {
        // Checked before any activity is built, so the application's own start already wrote these
        // values.
        assertTrue(StoreKey.SYVERIA_DEVICE_ID.asString().isNotEmpty())
        assertEquals("en", StoreKey.PREFS_LANGUAGE_LOCALE.asString())
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertTrue(idleUntil { destination(activity) == com.syveria.android.tv.R.id.nav_login })
    }

    @Test
    fun storedTokenSynchronizesAndShowsHome() {
        // Stores a token without running the synchronization, so the activity has to synchronize
        // on its own start before home is reached.
        signIn(sync = false)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertTrue(idleUntil { destination(activity) == com.syveria.android.tv.R.id.nav_home_football })
    }

    @Test
    fun languageOutsideEnPtEsIsNotStoredAndDeviceIdIsWrittenOnce() {
        val app = RuntimeEnvironment.getApplication() as SharedApplication
        val deviceId = StoreKey.SYVERIA_DEVICE_ID.asString()
        // With both keys removed and a "de" locale, initDeviceId stores no language, and the
        // device id it writes equals the one read before.
        StoreKey.SYVERIA_DEVICE_ID.removeStoreKey()
        StoreKey.PREFS_LANGUAGE_LOCALE.removeStoreKey()
        RuntimeEnvironment.setQualifiers("de")
        app.initDeviceId()
        assertEquals("", StoreKey.PREFS_LANGUAGE_LOCALE.asString())
        assertEquals(deviceId, StoreKey.SYVERIA_DEVICE_ID.asString())
        // the language is taken on the first run only
        RuntimeEnvironment.setQualifiers("pt")
        // The device id is present again, so "pt" is not stored; only after the id is removed does
        // the same call store the language.
        app.initDeviceId()
        assertEquals("", StoreKey.PREFS_LANGUAGE_LOCALE.asString())
        StoreKey.SYVERIA_DEVICE_ID.removeStoreKey()
        app.initDeviceId()
        assertEquals("pt", StoreKey.PREFS_LANGUAGE_LOCALE.asString())
        assertNotEquals("", StoreKey.SYVERIA_DEVICE_ID.asString())
    }
}

/** Answers the MAC address that [MacAddressTest] sets, in place of the machine's. */
@Implements(CasApplication::class)
class ShadowMacAddress : org.robolectric.shadows.ShadowApplication() {
    /**
     * Replaces CasApplication.deviceMacAddress, whatever ethernet is, with the value of
     * MacAddressTest.mac.
     */
    @Implementation
    fun deviceMacAddress(ethernet: Boolean): String = MacAddressTest.mac
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMacAddress::class], instrumentedPackages = ["com.syveria.android.sdk"])
class MacAddressTest {
    companion object {
        /**
         * Read by the shadow; each loop pass sets it before calling initDeviceId.
         */
        var mac = ""
    }

    @Test
    fun withheldOrEmptyMacIsNotStored() {
        val app = RuntimeEnvironment.getApplication() as SharedApplication
        // Only "00:1a:2b:3c:4d:5e" is expected to be stored, in upper case as "00:1A:2B:3C:4D:5E";
        // the empty value and "02:00:00:00:00:00" leave the key empty.
        for (value in listOf("", "02:00:00:00:00:00", "00:1a:2b:3c:4d:5e")) {
            // Removed on each pass so that a value stored in an earlier pass cannot satisfy the
            // assertion.
            StoreKey.SYVERIA_ETH_MAC_ADDRESS.removeStoreKey()
            mac = value
            app.initDeviceId()
            assertEquals(if (value.startsWith("00")) "00:1A:2B:3C:4D:5E" else "", StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString())
        }
    }
}
