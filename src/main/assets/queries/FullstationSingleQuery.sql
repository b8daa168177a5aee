-- One station, as FullStationExtract reads it: _id, name, town, streamLink, country code, country
-- name, country id, genre codes, genre names, genre ids, isFav, isOwn, homepage, town id, iconLink.
-- The station id is the argument at all three places. The country is the location, above the
-- station's location, that lies directly in the world (location 1).
WITH RECURSIVE up(_id, parentClientId) AS (
    SELECT l._id, l.parentClientId FROM LocationBean l
    WHERE l._id = (SELECT geoId FROM StationBean WHERE _id = ?)
    UNION
    SELECT l._id, l.parentClientId FROM LocationBean l JOIN up ON l._id = up.parentClientId
)
SELECT s._id, s.name, s.town, s.streamLink,
       c.code, c.name, c._id,
       gs.codes, gs.names, gs.ids,
       EXISTS (SELECT 1 FROM FavoriteBean f WHERE f._id = s._id) AS isFav,
       EXISTS (SELECT 1 FROM OwnStationBean o WHERE o._id = s._id) AS isOwn,
       s.homepage, s.geoId, s.iconLink
FROM StationBean s
JOIN (SELECT group_concat(g.code) AS codes, group_concat(g.name) AS names, group_concat(g._id) AS ids
      FROM Station2Genre sg JOIN GenreBean g ON g._id = sg.genreId
      WHERE sg.stationId = ?) gs
LEFT JOIN LocationBean c ON c._id = (SELECT _id FROM up WHERE parentClientId = 1)
WHERE s._id = ?
