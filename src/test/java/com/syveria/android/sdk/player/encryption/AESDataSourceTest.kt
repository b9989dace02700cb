/*
 * Encrypts a 1000-byte pattern with AES/CTR/NoPadding into a temporary file and reads it back
 * through AESDataSource. The data source is given a decrypting Cipher built with the same key and
 * IV. CTR keeps the ciphertext exactly as long as the plaintext, so a file position equals a
 * plaintext position. One data source is reused across open/close cycles, and the tests cover a
 * read at an offset, a length that runs past the end, and an unset length.
 */
package com.syveria.android.sdk.player.encryption

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.DataSpec
import java.io.EOFException
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AESDataSourceTest {
    /**
     * Byte i holds i * 7 truncated to a byte, so index 40 holds 24 (280 - 256).
     */
    private val plain = ByteArray(1000) { (it * 7).toByte() }

    private fun cipher(mode: Int) = Cipher.getInstance("AES/CTR/NoPadding")
        .apply { init(mode, SecretKeySpec(ByteArray(16) { it.toByte() }, "AES"), IvParameterSpec(ByteArray(16))) }

    private val file = File.createTempFile("aes", ".bin").apply { writeBytes(cipher(Cipher.ENCRYPT_MODE).doFinal(plain)); deleteOnExit() }

    private val source = AESDataSource(cipher(Cipher.DECRYPT_MODE))

    /**
     * Reads until length bytes have arrived or the source reports end of input, so a short read
     * leaves the rest of out as zeros; close lets the same source be opened again.
     */
    private fun read(position: Long, length: Int): ByteArray {
        source.open(DataSpec.Builder().setUri(Uri.fromFile(file)).setPosition(position).setLength(length.toLong()).build())
        val out = ByteArray(length)
        var n = 0
        while (n < length) {
            val r = source.read(out, n, length - n)
            if (r == C.RESULT_END_OF_INPUT) break
            n += r
        }
        source.close()
        return out
    }

    @Test
    fun readsThePlaintextFromAnOffsetAndAgainAfterClose() {
        assertArrayEquals(plain.copyOfRange(333, 433), read(333, 100))
        assertArrayEquals(plain.copyOfRange(0, 10), read(0, 10))
    }

    @Test
    fun lengthPastTheEndFails() {
        // Position 950 plus length 100 ends at 1050, which is 50 bytes past the 1000-byte file,
        // and the thrown exception must wrap an EOFException.
        val error = assertThrows(AESDataSource.EncryptedFileDataSourceException::class.java) { read(950, 100) }
        assertTrue(error.cause is EOFException)
    }

    @Test
    fun unknownLengthReadsFromThePositionToTheEnd() {
        // Without a length, open returns the bytes left after the position: 1000 - 900 = 100.
        assertEquals(100L, source.open(DataSpec.Builder().setUri(Uri.fromFile(file)).setPosition(900).build()))
        val out = ByteArray(200)
        var n = 0
        while (true) {
            val r = source.read(out, n, out.size - n)
            if (r == C.RESULT_END_OF_INPUT) break
            n += r
        }
        // out holds 200 bytes but only the first n are compared, so the assertion also checks that
        // reading stopped after 100 bytes.
        assertArrayEquals(plain.copyOfRange(900, 1000), out.copyOf(n))
    }
}
