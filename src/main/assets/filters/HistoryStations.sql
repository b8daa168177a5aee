-- Stations played before.
s._id IN (SELECT stationId FROM HistoryBean)
