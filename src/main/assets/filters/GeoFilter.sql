-- Stations in the location of the StationGeoQuery prefix or below it.
s.geoId IN (SELECT _id FROM geo)
