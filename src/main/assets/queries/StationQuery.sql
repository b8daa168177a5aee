-- Stations, as StationExtract reads them: _id, name, streamLink, isFav, genre codes, genre names,
-- isOwn, iconLink. The filters' conditions make the WHERE; the one argument is the LIMIT.
-- Recently played stations come first, then the rest by name.
SELECT s._id, s.name, s.streamLink,
       EXISTS (SELECT 1 FROM FavoriteBean f WHERE f._id = s._id) AS isFav,
       group_concat(g.code) AS genreCodes,
       group_concat(g.name) AS genreNames,
       EXISTS (SELECT 1 FROM OwnStationBean o WHERE o._id = s._id) AS isOwn,
       s.iconLink
FROM StationBean s
LEFT JOIN Station2Genre sg ON sg.stationId = s._id
LEFT JOIN GenreBean g ON g._id = sg.genreId
WHERE {filters}
GROUP BY s._id
ORDER BY (SELECT max(h.listenDate) FROM HistoryBean h WHERE h.stationId = s._id) DESC, s.name COLLATE NOCASE
LIMIT ?
