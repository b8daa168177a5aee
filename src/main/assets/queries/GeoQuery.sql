-- All locations: _id, code, name, lat, lon, parentClientId.
SELECT _id, code, name, lat, lon, parentClientId
FROM LocationBean
ORDER BY name COLLATE NOCASE
