/*
 * Wraps one OkHttp client with a 10 MiB disk cache and makes blocking GET requests with execute(),
 * which runs on the calling thread. It fetches raw text from any URL, the genre and location lists
 * from the configured server, and this app id's stations since a timestamp. JSON bodies are parsed
 * into the response DTOs with one shared Gson instance. Network failures reach the caller as
 * IOException.
 */
package me.obtalor.radio.full;

import android.util.Log;

import com.google.gson.Gson;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

import me.obtalor.common.Tupel;
import me.obtalor.radio.full.dto.GenresResponse;
import me.obtalor.radio.full.dto.LocationResponse;
import me.obtalor.radio.full.dto.StationResponse;

public class ApiHandler{

    final static private String TAG = Syncer.class.getSimpleName();
    private OkHttpClient client;
    private Gson gson = new Gson();
    private String server;
    private String appId;

    public ApiHandler(File cacheDir, String server, String appId){
        // 10 * 1024 * 1024 bytes is 10 MiB. Responses served from this cache are what the
        // cacheResponse() checks below log as cached.
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
        client = new OkHttpClient().newBuilder().cache(cache).build();
        this.server=server;
        this.appId = appId;
    }
    

    /**
     * Returns the body text for a successful status and null for any other status. body().string()
     * reads the whole body and closes it.
     */
    public String getFileContent(String url) throws IOException {

        Request req = new Request.Builder().url(url)
                .get().build();

        Response resp = client.newCall(req).execute();
        if(resp.isSuccessful()){
            return resp.body().string();
        }
        resp.close();
        return null;
    }

    /**
     * Builds the URL as the server value plus "/genres". For example, a server value s gives
     * s/genres. A non-success status returns null instead of a parsed object.
     */
    public GenresResponse getGenres() throws IOException {
        String url = String.format("%s/%s", server, "genres");
        Request req = new Request.Builder().url(url)
                .get().build();

        Response resp = client.newCall(req).execute();
        if(resp.isSuccessful()){
            Log.v(TAG, String.format("url %s is cached %s", url, resp.cacheResponse()!=null));
            GenresResponse genres = gson.fromJson(resp.body().string(),
                    GenresResponse.class);
            return genres;
        }
        resp.close();
        return null;
    }

    /**
     * Follows the same flow as getGenres against the "locations" path, and also returns null for a
     * non-success status.
     */
    public LocationResponse getLocations() throws IOException {
        String url = String.format("%s/%s", server, "locations");
        Request req = new Request.Builder().url(url)
                .get().build();

        Response resp = client.newCall(req).execute();
        if(resp.isSuccessful()){
            Log.v(TAG, String.format("url %s is cached %s", url, resp.cacheResponse()!=null));

            LocationResponse locations = gson.fromJson(resp.body().string(),
                    LocationResponse.class);
            return locations;
        }
        resp.close();
        return null;
    }

    /**
     * Unlike the other getters, a non-success status throws an IOException naming the code and URL
     * instead of returning null. lastSynced is formatted with %d into the ts parameter, so 1500
     * gives "?ts=1500", and a null value is written as "null".
     */
    public Tupel<StationResponse,Boolean> getStations(final Long lastSynced) throws IOException {

        final String url = String.format("%s/%s?ts=%d", server, appId, lastSynced);

        Request req = new Request.Builder().url(url)
                .get().build();

        Response resp = client.newCall(req).execute();
        if(resp.isSuccessful()){
            Log.v(TAG, String.format("url %s is cached %s", url, resp.cacheResponse()!=null));

            StationResponse stations = gson.fromJson(resp.body().string(),
                    StationResponse.class);
            // The Boolean is true when the response has the value from priorResponse(), which separates this
            // case from one without it.
            return new Tupel(stations, !(resp.priorResponse() == null));
        }
        // resp.code() can still be read after close(), because closing releases only the body.
        resp.close();
        throw new IOException("HTTP " + resp.code() + " for " + url);
    }
}
