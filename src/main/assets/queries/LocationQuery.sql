-- The locations directly below a location, as LocationExtract reads them: _id, name, code,
-- count of their own child locations. Arguments: the parent id, "TRUE" for no search (else
-- "FALSE"), the LIKE pattern.
SELECT l._id, l.name, l.code,
       (SELECT count(*) FROM LocationBean c WHERE c.parentClientId = l._id) AS childCount
FROM LocationBean l
WHERE l.parentClientId = ? AND (? = 'TRUE' OR l.name LIKE ?)
ORDER BY l.name COLLATE NOCASE
