-- Recordings: _id, name, stationId, startTime, endTime, filePath, newest first. Arguments:
-- "TRUE" for the recordings of all stations (else "FALSE"), the station id.
SELECT _id, name, stationId, startTime, endTime, filePath
FROM RecordingBean
WHERE (? = 'TRUE' OR stationId = ?)
ORDER BY startTime DESC
