-- Prefix of the GeoFilter: geo holds the location given as argument and every location below it.
WITH RECURSIVE geo(_id) AS (
    SELECT CAST(? AS INTEGER)
    UNION
    SELECT l._id FROM LocationBean l JOIN geo ON l.parentClientId = geo._id
)
