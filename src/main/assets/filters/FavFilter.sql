-- Favourite stations.
s._id IN (SELECT _id FROM FavoriteBean)
