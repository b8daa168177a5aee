/*
 * HTTP source for radio streams that asks the server for inline ICY metadata. makeConnection sends
 * the request header, and getInputStream reads the icy-metaint response header. When that header
 * gives a positive interval, the body is wrapped in a ShoutcastInputStream to handle the metadata
 * blocks. Every stream returned is then wrapped in a RecordInputStream that is given the
 * RecordingCallback.
 */
package me.obtalor.radio.full.players

import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.PatchedHttpDataSource
import com.google.common.base.Predicate
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import timber.log.Timber

class IcyDataSource(userAgent: String, contentTypePredicate: Predicate<String>?,
                    private val callback: RecordingCallback) : PatchedHttpDataSource(userAgent, contentTypePredicate) {

    // Turn on/off icy metadata
    private val metadataEnabled = true

    @Throws(IOException::class)
    override fun getInputStream(conn: HttpURLConnection): InputStream {
        // A missing header means the server sends no inline metadata, so the raw body is used.
        val metadataString = conn.getHeaderField("icy-metaint")
        var input = conn.inputStream
        if (!metadataEnabled) {
            Timber.d("Metadata not enabled")
        } else if (metadataString != null) {
            val metadataInterval: Int
            // A value that isn't an integer becomes -1, and only a positive interval turns on
            // parsing. For example, icy-metaint 16000 wraps the stream with an interval of 16000,
            // while 0 leaves it unwrapped.
            metadataInterval = try {
                metadataString.toInt()
            } catch (e: Exception) {
                Timber.w("The icy-metaint '$metadataString' cannot be parsed: '$e")
                -1
            }
            if (metadataInterval > 0) {
                Timber.d("The dynamic metainfo is sent every $metadataInterval bytes")
                input = ShoutcastInputStream(input, metadataInterval, null)
            }
        } else {
            Timber.d("This stream does not provide dynamic metainfo")
        }
        // This wrapping happens on every path, whether or not metadata is parsed.
        return RecordInputStream(input, callback)
    }

    @Throws(IOException::class)
    override fun makeConnection(dataSpec: DataSpec): HttpURLConnection {
        val url = URL(dataSpec.uri.toString())
        val connection = url.openConnection() as HttpURLConnection
        if (metadataEnabled) {
            // This request header is what asks the server to mix metadata into the audio body.
            connection.setRequestProperty("Icy-Metadata", "1")
        }
        return connection
    }
}
