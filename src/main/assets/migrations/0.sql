-- The tables are cupboard's (createTables, upgradeTables); these indexes serve the joins of the
-- queries.
CREATE INDEX IF NOT EXISTS Station2Genre_stationId ON Station2Genre (stationId);
CREATE INDEX IF NOT EXISTS Station2Genre_genreId ON Station2Genre (genreId);
CREATE INDEX IF NOT EXISTS LocationBean_parentClientId ON LocationBean (parentClientId);
CREATE INDEX IF NOT EXISTS HistoryBean_stationId ON HistoryBean (stationId);
CREATE INDEX IF NOT EXISTS SongBean_stationId ON SongBean (stationId);
