-- Stations with the columns of StationQuery. Arguments: "TRUE" for no search (else "FALSE"),
-- the search text.
SELECT s._id, s.name, s.streamLink,
       EXISTS (SELECT 1 FROM FavoriteBean f WHERE f._id = s._id) AS isFav,
       group_concat(g.code) AS genreCodes,
       group_concat(g.name) AS genreNames,
       EXISTS (SELECT 1 FROM OwnStationBean o WHERE o._id = s._id) AS isOwn,
       s.iconLink
FROM StationBean s
LEFT JOIN Station2Genre sg ON sg.stationId = s._id
LEFT JOIN GenreBean g ON g._id = sg.genreId
WHERE (? = 'TRUE' OR s.name LIKE '%' || ? || '%')
GROUP BY s._id
ORDER BY s.name COLLATE NOCASE
