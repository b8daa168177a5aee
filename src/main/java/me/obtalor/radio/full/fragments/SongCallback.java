/*
 * Callbacks a song row uses to toggle a favorite and report clicks.
 */
package me.obtalor.radio.full.fragments;

import me.obtalor.radio.full.extract.SongExtract;

public interface SongCallback {
    void onToggleSongFav(Long songId);

    void click(SongExtract song);
}
