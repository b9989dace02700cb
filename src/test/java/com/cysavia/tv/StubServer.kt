package com.cysavia.tv

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.LoginRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.utils.StoreKey
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs the server stand-in of stubs/server on a free port of 127.0.0.1, with a fresh copy of its
 * data, and points the app's stored OMS base URL at it.
 */
class StubServer : ExternalResource() {
    private var process: Process? = null
    lateinit var url: String
    lateinit var dataDir: File

    public override fun before() {
        val port = ServerSocket(0).use { it.localPort }
        dataDir = Files.createTempDirectory("stub-data").toFile()
        File("stubs/server/data").copyRecursively(dataDir)
        process = ProcessBuilder("python3", "stubs/server/server.py", port.toString())
            .redirectErrorStream(true)
            .apply { environment()["STUB_DATA_DIR"] = dataDir.path }
            .start()
        // the first line it prints says that it listens
        process!!.inputStream.bufferedReader().readLine()
        Thread { process!!.inputStream.copyTo(System.out) }.apply { isDaemon = true }.start()
        url = "http://127.0.0.1:$port/"
        pointAppAt(url)
    }

    /** The server goes away, as when the network drops. */
    fun stop() {
        process?.destroy()
        process?.waitFor()
    }

    public override fun after() {
        process?.destroy()
        dataDir.deleteRecursively()
    }

    /** The README's setting: the stored OMS base URL, then the service rebuilt. */
    fun pointAppAt(url: String) {
        StoreKey.OMS_BASE_URL.putString(url)
        OmsManager.reinitService()
    }
}

/**
 * Runs the main looper until [condition] holds (network answers arrive on other threads), at most
 * [seconds]; returns whether it held.
 */
fun idleUntil(seconds: Int = 10, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        if (condition()) return true
        Thread.sleep(20)
    }
    return condition()
}

/** Logs "demo" of the stand-in in (token stored) and, with [sync], runs the initial synchronization. */
fun signIn(sync: Boolean = true) {
    var token: String? = null
    OmsManager.authLogin(LoginRequest("test-device", "IPTV", 5730, "5.7.30", "demo1234", "TV").apply { identifier = "demo" },
        object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) { token = response.body()?.accessToken }
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) = Unit
        })
    assertTrue(idleUntil { token != null })
    StoreKey.AUTH_ACCESS_TOKEN.putString(token)
    var synced = !sync
    if (sync) SharedManager.initialSynchronization(object : ProgressListener {
        override fun onTaskComplete() { synced = true }
    })
    assertTrue(idleUntil { synced })
}
