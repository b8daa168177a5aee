-- Any station.
1
