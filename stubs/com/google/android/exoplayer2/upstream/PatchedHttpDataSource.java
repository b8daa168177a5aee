/*
 * Stands in for the patched copy of ExoPlayer's DefaultHttpDataSource that the app's IcyDataSource
 * extends: a subclass may override makeConnection(DataSpec) and getInputStream(HttpURLConnection),
 * which the stock DefaultHttpDataSource of ExoPlayer 2.14.2 keeps private or lacks. It does a plain
 * HTTP GET with HttpURLConnection on ExoPlayer 2.14.2's BaseDataSource / HttpDataSource.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.common.base.Predicate;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PatchedHttpDataSource extends BaseDataSource implements HttpDataSource {
    private final String userAgent;
    @Nullable private final Predicate<String> contentTypePredicate;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final RequestProperties requestProperties = new RequestProperties();

    private DataSpec dataSpec;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private boolean opened;
    private int responseCode;
    private long bytesToSkip;
    private long bytesToRead;
    private long bytesRead;

    public PatchedHttpDataSource(String userAgent, @Nullable Predicate<String> contentTypePredicate) {
        this(userAgent, contentTypePredicate, null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS);
    }

    public PatchedHttpDataSource(String userAgent, @Nullable Predicate<String> contentTypePredicate, @Nullable TransferListener listener,
                                 int connectTimeoutMillis, int readTimeoutMillis) {
        super(true);
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        if (listener != null) {
            addTransferListener(listener);
        }
    }

    @Override
    public Uri getUri() {
        return connection == null ? null : Uri.parse(connection.getURL().toString());
    }

    @Override
    public int getResponseCode() {
        return connection == null || responseCode <= 0 ? -1 : responseCode;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return connection == null ? Collections.<String, List<String>>emptyMap() : connection.getHeaderFields();
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        bytesRead = 0;
        bytesToSkip = 0;
        transferInitializing(dataSpec);
        try {
            connection = makeConnection(dataSpec);
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }

        // Every code outside 200–299 throws here. ExoPlayer's DefaultHttpDataSource instead
        // answers a 416 for a position at the resource's end with an empty, opened source.
        if (responseCode < 200 || responseCode > 299) {
            Map<String, List<String>> headers = connection.getHeaderFields();
            String message = null;
            try {
                message = connection.getResponseMessage();
            } catch (IOException e) {
                // the code alone describes the failure
            }
            closeConnection();
            throw new InvalidResponseCodeException(responseCode, message, headers, dataSpec);
        }

        String contentType = connection.getContentType();
        if (contentTypePredicate != null && !contentTypePredicate.apply(contentType)) {
            closeConnection();
            throw new InvalidContentTypeException(contentType, dataSpec);
        }

        // A server that ignores the Range header answers 200 from the start of the resource.
        bytesToSkip = responseCode == 200 ? dataSpec.position : 0;
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesToRead = dataSpec.length;
        } else {
            long contentLength = HttpUtil.getContentLength(connection.getHeaderField("Content-Length"),
                    connection.getHeaderField("Content-Range"));
            bytesToRead = contentLength != C.LENGTH_UNSET ? contentLength - bytesToSkip : C.LENGTH_UNSET;
        }

        try {
            inputStream = getInputStream(connection);
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        opened = true;
        transferStarted(dataSpec);
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        try {
            skipBytes();
            if (length == 0) {
                return 0;
            }
            if (bytesToRead != C.LENGTH_UNSET) {
                long remaining = bytesToRead - bytesRead;
                if (remaining == 0) {
                    return C.RESULT_END_OF_INPUT;
                }
                length = (int) Math.min(length, remaining);
            }
            int read = inputStream.read(buffer, offset, length);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            bytesRead += read;
            bytesTransferred(read);
            return read;
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
    }

    @Override
    public void close() throws HttpDataSourceException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_CLOSE);
        } finally {
            inputStream = null;
            closeConnection();
            if (opened) {
                opened = false;
                transferEnded();
            }
        }
    }

    /**
     * Opens the GET request for the data spec: user agent, request properties, headers of the data
     * spec and a Range header when a part of the resource is asked for.
     */
    protected HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
        // Every request is a GET without a body: the data spec's HTTP method and body are ignored,
        // and no Accept-Encoding header is set. ExoPlayer's DefaultHttpDataSource sends all three.
        HttpURLConnection connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        connection.setConnectTimeout(connectTimeoutMillis);
        connection.setReadTimeout(readTimeoutMillis);
        for (Map.Entry<String, String> property : requestProperties.getSnapshot().entrySet()) {
            connection.setRequestProperty(property.getKey(), property.getValue());
        }
        for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        String range = HttpUtil.buildRangeRequestHeader(dataSpec.position, dataSpec.length);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        connection.setRequestMethod("GET");
        return connection;
    }

    /**
     * The stream the data is read from.
     */
    protected InputStream getInputStream(HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    // Reads away the bytes before the asked position when the server sent the whole resource.
    private void skipBytes() throws IOException {
        byte[] skipBuffer = null;
        while (bytesToSkip > 0) {
            if (skipBuffer == null) {
                skipBuffer = new byte[4096];
            }
            int read = inputStream.read(skipBuffer, 0, (int) Math.min(bytesToSkip, skipBuffer.length));
            if (read == -1) {
                throw new EOFException();
            }
            bytesToSkip -= read;
            bytesTransferred(read);
        }
    }

    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
