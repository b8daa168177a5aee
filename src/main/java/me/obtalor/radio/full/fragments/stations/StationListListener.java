/*
 * Callbacks for station actions: favorite or unfavorite by id, or edit a station.
 */
package me.obtalor.radio.full.fragments.stations;

import me.obtalor.radio.full.extract.StationExtract;

public interface StationListListener {
	void favorite(long id);
	void unfavorite(long id);
	void edit(StationExtract station);
}
