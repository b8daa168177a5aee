package me.obtalor.radio.full;

import android.util.Log;

import com.google.gson.e_2;

import f.aa;
import f.c_2;
import f.v;
import f.y;

import java.io.File;
import java.io.IOException;

import me.obtalor.common.Tupel;
import me.obtalor.radio.full.dto.GenresResponse;
import me.obtalor.radio.full.dto.LocationResponse;
import me.obtalor.radio.full.dto.StationResponse;

/**
 * Thin HTTP client for the sync endpoints. Every fetch returns null on a non-successful response
 * instead of throwing; IOException still propagates.
 */
public class ApiHandler{

    final static private String TAG = Syncer.class.getSimpleName();
    private v client;
    private e_2 gson = new e_2();
    private String server;
    private String appId;

    public ApiHandler(File cacheDir, String server, String appId){
        // Responses are cached on disk up to 10 MB (10 * 1024 * 1024 bytes), so repeated fetches
        // may be served without the network.
        c_2 cache = new c_2(cacheDir, 10 * 1024 * 1024);
        client = new v().y().a(cache).a();
        this.server=server;
        this.appId = appId;
    }
    

    public String getFileContent(String url) throws IOException {

        y req = new y.a_2().a(url)
                .a().b();

        aa resp = client.a(req).a();
        if(resp.d()){
            return resp.h().d();
        }
        return null;
    }

    public GenresResponse getGenres() throws IOException {
        String url = String.format("%s/%s", server, "genres");
        y req = new y.a_2().a(url)
                .a().b();

        aa resp = client.a(req).a();
        if(resp.d()){
            Log.v(TAG, String.format("url %s is cached %s", url, resp.k()!=null));
            GenresResponse genres = gson.a(resp.h().d(),
                    GenresResponse.class);
            return genres;
        }
        return null;
    }

    public LocationResponse getLocations() throws IOException {
        String url = String.format("%s/%s", server, "locations");
        y req = new y.a_2().a(url)
                .a().b();

        aa resp = client.a(req).a();
        if(resp.d()){
            Log.v(TAG, String.format("url %s is cached %s", url, resp.k()!=null));

            LocationResponse locations = gson.a(resp.h().d(),
                    LocationResponse.class);
            return locations;
        }
        return null;
    }

    public Tupel<StationResponse,Boolean> getStations(final Long lastSynced) throws IOException {

        // The last-sync timestamp travels as the ts query parameter; a null value is formatted as
        // the text "null".
        final String url = String.format("%s/%s?ts=%d", server, appId, lastSynced);

        y req = new y.a_2().a(url)
                .a().b();

        aa resp = client.a(req).a();
        if(resp.d()){
            Log.v(TAG, String.format("url %s is cached %s", url, resp.k()!=null));

            StationResponse stations = gson.a(resp.h().d(),
                    StationResponse.class);
            // The Boolean is true when the response has the value from l(), which separates this
            // case from one without it.
            final Tupel<StationResponse, Boolean> stationResponseBooleanTupel = new Tupel(stations, !(resp.l() == null));
            return stationResponseBooleanTupel;
        }
        return null;
    }
}
