-- Genres, as GenreExtract reads them: _id, name, code, count of stations. Arguments: "TRUE" for
-- no search (else "FALSE"), the LIKE pattern.
SELECT g._id, g.name, g.code, count(sg._id) AS count
FROM GenreBean g
LEFT JOIN Station2Genre sg ON sg.genreId = g._id
WHERE (? = 'TRUE' OR g.name LIKE ?)
GROUP BY g._id
ORDER BY g.name COLLATE NOCASE
