-- Stations the user added.
s._id IN (SELECT _id FROM OwnStationBean)
