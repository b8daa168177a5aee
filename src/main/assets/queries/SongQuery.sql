-- Songs, as SongExtract reads them: _id, name, listen date, station id, isFav, station name.
-- Arguments in pairs, a "TRUE" flag switching its condition off: station flag, station id;
-- favourite flag; search flag, LIKE pattern; then the LIMIT.
SELECT so._id, so.name, so.listenDate, so.stationId, so.isFav, s.name AS stationName
FROM SongBean so
LEFT JOIN StationBean s ON s._id = so.stationId
WHERE (? = 'TRUE' OR so.stationId = ?)
  AND (? = 'TRUE' OR so.isFav = 1)
  AND (? = 'TRUE' OR so.name LIKE ?)
ORDER BY so.listenDate DESC
LIMIT ?
