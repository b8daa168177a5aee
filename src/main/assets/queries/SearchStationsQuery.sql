-- Stations by name, as SearchStationExtract reads them: _id, name. Arguments: "TRUE" for no
-- search (else "FALSE"), the LIKE pattern.
SELECT _id, name
FROM StationBean
WHERE (? = 'TRUE' OR name LIKE ?)
ORDER BY name COLLATE NOCASE
