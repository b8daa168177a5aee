-- Search suggestions, as CockpitExtract reads them: mode, _id, name, code, icon; mode 4 is a
-- station, 3 a genre, 2 a location. Arguments: for stations, genres and locations in turn a
-- "TRUE" flag for no search (else "FALSE") and the LIKE pattern; then the LIMIT.
SELECT 4 AS mode, _id, name, NULL AS code, iconLink AS icon
FROM StationBean
WHERE (? = 'TRUE' OR name LIKE ?)
UNION ALL
SELECT 3, _id, name, code, NULL
FROM GenreBean
WHERE (? = 'TRUE' OR name LIKE ?)
UNION ALL
SELECT 2, _id, name, code, NULL
FROM LocationBean
WHERE (? = 'TRUE' OR name LIKE ?)
ORDER BY mode DESC, name COLLATE NOCASE
LIMIT ?
