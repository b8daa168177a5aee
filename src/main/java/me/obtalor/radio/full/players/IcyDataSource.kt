package me.obtalor.radio.full.players

import com.google.android.a.j.g_2
import com.google.android.a.j.j_2
import com.google.android.a.k.n
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import j.a.a_2

/**
 * HTTP source that asks for ICY metadata and wraps the response so the stream can be recorded.
 */
class IcyDataSource(userAgent: String, contentTypePredicate: n<String>?,
                    private val callback: RecordingCallback) : j_2(userAgent, contentTypePredicate) {

    // Turn on/off icy metadata
    private val metadataEnabled = true

    @Throws(IOException::class)
    override fun getInputStream(conn: HttpURLConnection): InputStream {
        val metadataString = conn.getHeaderField("icy-metaint")
        var `is` = conn.inputStream
        if (!metadataEnabled) {
            a_2.b("Metadata not enabled")
        } else if (metadataString != null) {
            val metadataStringTimer: Int
            // An unparsable interval becomes -1, so the stream is passed through without stripping
            // metadata.
            metadataStringTimer = try {
                metadataString.toInt()
            } catch (e: Exception) {
                a_2.c("The icy-metaint '$metadataString' cannot be parsed: '$e")
                -1
            }
            // Zero or a negative interval means metadata cannot be separated from the audio.
            if (metadataStringTimer > 0) {
                a_2.b("The dynamic metainfo is sent every $metadataStringTimer bytes")
                `is` = ShoutcastInputStream(`is`, metadataStringTimer, null)
            }
        } else {
            a_2.b("This stream does not provide dynamic metainfo")
        }
        // Recording always sees the stream after any metadata has been removed.
        return RecordInputStream(`is`, callback)
    }

    @Throws(IOException::class)
    override fun makeConnection(dataSpec: g_2): HttpURLConnection {
        val url = URL(dataSpec.a.toString())
        val connection = url.openConnection() as HttpURLConnection
        if (metadataEnabled) {
            // Without this header a server should not interleave metadata or send icy-metaint.
            connection.setRequestProperty("Icy-Metadata", "1")
        }
        return connection
    }
}
