-- The location with a code, as LocationCodeExtract reads it: _id, name. Argument: the code.
SELECT _id, name
FROM LocationBean
WHERE code = ?
