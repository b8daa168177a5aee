-- Enabled stations.
s.enabled = 1
