/*
 * Media3 data source that plays a local file whose bytes are decrypted on the fly through a
 * caller-supplied Cipher. open builds a StreamingCipherInputStream over a FileInputStream for the
 * URI path, decrypts and discards bytes up to the requested position, then fixes how many bytes
 * may be read. read hands out decrypted bytes and counts that budget down. close drops the stream
 * so a later open starts over, and every IOException leaving open, read or close is wrapped in
 * EncryptedFileDataSourceException.
 */
package com.syveria.android.sdk.player.encryption;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import timber.log.Timber;

public class AESDataSource implements DataSource {
    private static final String DEBUG_TAG = "AESDataSource";

    /**
     * Passed unchanged to each StreamingCipherInputStream and never initialised here, so it must
     * already be set up for decryption before open.
     */
    public Cipher cipher;
    private Uri uri;
    private boolean opened;
    private StreamingCipherInputStream cipherInputStream;
    /**
     * Decrypted bytes still allowed before end of input, or C.LENGTH_UNSET when the length is
     * unknown; read counts it down.
     */
    private long bytesRemaining;

    public AESDataSource(Cipher cipher) {
        this.cipher = cipher;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // A second open without close keeps the existing stream and position and only reports the
        // remaining count.
        if (opened) {
            return bytesRemaining;
        }

        Timber.tag(DEBUG_TAG).e("open");
        uri = dataSpec.uri;

        try {
            setupInputStream();
            Timber.tag(DEBUG_TAG).e("Dataspec: " + dataSpec.position + " , " + dataSpec.length + " , " + this.cipherInputStream.available());
            // The cipher stream cannot seek, so reaching the start position means decrypting and
            // dropping every byte before it; a position past the end throws EOFException, which is
            // wrapped below.
            this.cipherInputStream.forceSkip(dataSpec.position);
            computeBytesRemaining(dataSpec);
        } catch (IOException e) {
            throw new EncryptedFileDataSourceException(e);
        }

        opened = true;
        return bytesRemaining;
    }

    private void setupInputStream() throws FileNotFoundException {
        File file = new File(Objects.requireNonNull(uri.getPath()));
        InputStream inputStream = new FileInputStream(file);
        this.cipherInputStream = new StreamingCipherInputStream(inputStream, cipher);
    }

    private void computeBytesRemaining(DataSpec dataSpec) throws IOException {
        // A known request length is used as is; otherwise a 1000-byte file opened at position 200
        // gets a budget of 1000 - 200 = 800.
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesRemaining = dataSpec.length;
        } else {
            // available() here is the file stream's count captured when the cipher stream was
            // built, so the bytes skipped to the start position are taken off.
            bytesRemaining = this.cipherInputStream.available();
            // Integer.MAX_VALUE is taken as a stream of unknown size and mapped to C.LENGTH_UNSET,
            // so reads run until the stream ends.
            if (bytesRemaining == Integer.MAX_VALUE) {
                bytesRemaining = C.LENGTH_UNSET;
            } else {
                bytesRemaining -= dataSpec.position;
            }
        }
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // No-op
    }

    @Override
    public int read(@NonNull byte[] buffer, int offset, int readLength) throws EncryptedFileDataSourceException {
        Timber.tag(DEBUG_TAG).e("read");
        // A zero-length request returns 0 before the budget check, and a spent budget ends input
        // without touching the stream.
        if (readLength == 0) {
            return 0;
        } else if (this.bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }

        int bytesToRead = getBytesToRead(readLength);
        int bytesRead;
        try {
            bytesRead = this.cipherInputStream.read(buffer, offset, bytesToRead);
        } catch (IOException e) {
            throw new EncryptedFileDataSourceException(e);
        }

        // Stream end while a known budget is still above zero means the file was shorter than
        // promised, so it fails with EOFException; with an unknown length it is the normal end.
        if (bytesRead == -1) {
            if (bytesRemaining != C.LENGTH_UNSET) {
                throw new EncryptedFileDataSourceException(new EOFException());
            }
            return C.RESULT_END_OF_INPUT;
        }

        // With a budget of 5 and a 4096-byte request, getBytesToRead asks for 5; reading 3 of them
        // leaves 2.
        if (bytesRemaining != C.LENGTH_UNSET) {
            bytesRemaining -= bytesRead;
        }

        return bytesRead;
    }

    private int getBytesToRead(int readLength) {
        if (bytesRemaining == C.LENGTH_UNSET) {
            return readLength;
        }
        // The min result is at most readLength, so the int cast cannot overflow even when
        // bytesRemaining exceeds Integer.MAX_VALUE.
        return (int) Math.min(bytesRemaining, readLength);
    }

    @Nullable
    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws EncryptedFileDataSourceException {
        uri = null;
        try {
            if (this.cipherInputStream != null) {
                this.cipherInputStream.close();
            }
        } catch (IOException e) {
            throw new EncryptedFileDataSourceException(e);
        } finally {
            // Clearing the stream and the opened flag in finally lets a later open rebuild
            // everything even if closing threw.
            this.cipherInputStream = null;
            if (opened) {
                opened = false;
            }
        }
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return DataSource.super.getResponseHeaders();
    }

    /**
     * Wraps the underlying IOException so callers still catch IOException but can tell this
     * source's failures apart.
     */
    public static final class EncryptedFileDataSourceException extends IOException {
        public EncryptedFileDataSourceException(IOException cause) {
            super(cause);
        }
    }

    /**
     * Adds forceSkip for reaching a start position and an available() count taken from the wrapped
     * stream before any byte is read.
     */
    public static class StreamingCipherInputStream extends CipherInputStream {
        private int bytesAvailable;

        public StreamingCipherInputStream(InputStream inputStream, Cipher cipher) {
            super(inputStream, cipher);

            try {
                // Left at 0 if the wrapped stream cannot report its size.
                bytesAvailable = inputStream.available();
            } catch (IOException ignored) {
            }
        }

        /**
         * Skips in chunks of at most 8, never past the target. When skip makes no progress, one byte
         * is read instead, and end of stream before the target throws EOFException. Returns the total
         * counted.
         */
        public long forceSkip(long byteCount) throws IOException {
            Timber.tag(DEBUG_TAG).e("skipping %s", byteCount);
            // The chunk size stays 8 and Math.min keeps the last step from passing byteCount, so a
            // byteCount of 20 skips 8, 8, then 4.
            int toSkip = 8;
            long processed = 0;
            while (processed < byteCount) {
                Timber.tag(DEBUG_TAG).e("processed " + processed + ", skipping " + toSkip + " bytes");
                long skipped = skip(Math.min(toSkip, byteCount - processed));
                if (skipped == 0) {
                    Timber.tag(DEBUG_TAG).e("Couldn't skip, reading");
                    // A successful single-byte read counts as one byte processed.
                    skipped = 1;
                    if (read() == -1) { //skip didn't work, read one byte
                        throw new EOFException();
                    }
                }
                processed += skipped;
            }
            Timber.tag(DEBUG_TAG).e("done skipping %s", byteCount);
            return processed;
        }

        @Override
        public int available() throws IOException {
            return bytesAvailable;
        }
    }
}
