-- One location: _id, code, name, lat, lon, parentClientId. Argument: the location id.
SELECT _id, code, name, lat, lon, parentClientId
FROM LocationBean
WHERE _id = ?
