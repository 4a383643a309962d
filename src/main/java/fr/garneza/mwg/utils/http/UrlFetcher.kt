package fr.garneza.mwg.utils.http

import android.annotation.SuppressLint
import android.net.Uri
import android.os.AsyncTask
import fr.garneza.mwg.log.AppLog
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches a URL, following redirections, and gives either its content or its final location.
 */
@SuppressLint("StaticFieldLeak")
open class UrlFetcher(private val mode: ResultKind) : AsyncTask<String, Void, String>() {
    public override fun doInBackground(vararg params: String): String {
        // Exactly one URL must be given; otherwise check throws IllegalStateException.
        check(params.size == 1)
        var urlString = params[0]
        while (true) {
            AppLog.debug("Fetching url $urlString...")
            val urlLocation = URL(urlString)
            val conn = urlLocation.openConnection() as HttpURLConnection
            val status = conn.responseCode
            // Only 301, 302 and 303 with a Location are followed, relative to the URL reached; any
            // other response ends the loop and is treated as the final response.
            val location = conn.getHeaderField("Location")
            val redirect = (status == HttpURLConnection.HTTP_MOVED_PERM ||
                    status == HttpURLConnection.HTTP_MOVED_TEMP ||
                    status == HttpURLConnection.HTTP_SEE_OTHER) && location != null
            if (!redirect) {
                return when (mode) {
                    // Returns the last URL reached, after the connection's own redirects too,
                    // without reading the body.
                    ResultKind.FINAL_URL -> conn.url.toString().also { conn.disconnect() }
                    ResultKind.FINAL_CONTENT -> try {
                        readContent(conn.inputStream)
                    } catch (e: Exception) {
                        AppLog.error("Unable to fetch $urlString", e)
                        ""
                    } finally {
                        // Closing is attempted even after a failed read, and any error it raises
                        // is dropped.
                        try {
                            conn.inputStream.close()
                        } catch (ignore: Exception) {
                        }
                    }
                }
            }
            conn.disconnect()
            urlString = URL(conn.url, location).toString()
        }
    }

    public override fun onPostExecute(result: String) {
        when (mode) {
            // Only FINAL_URL hands its result on here; FINAL_CONTENT results are not delivered by this
            // method.
            ResultKind.FINAL_URL -> onUriResolved(Uri.parse(result))
            ResultKind.FINAL_CONTENT -> {
            }
        }
    }

    private fun readContent(stream: InputStream): String {
        val reader = BufferedReader(InputStreamReader(stream))
        val stringBuilder = StringBuilder()
        // forEachLine strips line terminators and closes the reader, so lines are joined with no
        // separator.
        reader.forEachLine { stringBuilder.append(it) }
        return stringBuilder.toString()
    }

    /**
     * Receives the final location of the URL in [ResultKind.FINAL_URL] mode.
     */
    protected open fun onUriResolved(uri: Uri) {
    }
}
