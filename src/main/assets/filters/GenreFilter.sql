-- Stations of the genre given as argument.
s._id IN (SELECT stationId FROM Station2Genre WHERE genreId = ?)
