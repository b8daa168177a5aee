-- Recording schedules, as RecordingScheduleExtract reads them: station name, _id, enabled,
-- stationId, duration, start, repeat, streamLink.
SELECT s.name, r._id, r.enabled, r.stationId, r.duration, r.start, r.repeat, s.streamLink
FROM RecordingScheduleBean r
JOIN StationBean s ON s._id = r.stationId
ORDER BY r.start
