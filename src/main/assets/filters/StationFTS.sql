-- Stations whose name holds the argument.
s.name LIKE '%' || ? || '%'
