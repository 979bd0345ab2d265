-- Domain storage: one keyspace per security domain, each with its metadata, nodes and credentials.
-- st00_factory_empf holds the provisional domain, st02_empf the formal one; metadata.domain_id is the
-- domain ID (standard string) that the keyspace's DomainManager must match.

CREATE KEYSPACE IF NOT EXISTS st00_factory_empf WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1};
CREATE TABLE IF NOT EXISTS st00_factory_empf.metadata (domain_id text PRIMARY KEY);
INSERT INTO st00_factory_empf.metadata (domain_id) VALUES ('[6:provisional.spf]');
CREATE TABLE IF NOT EXISTS st00_factory_empf.node (node_id text PRIMARY KEY, node_type int, enabled int, credential_types set<int>, permissions set<text>, groups set<text>, source_identifier int, state_identifier int, remote_domain_identifier int, epoch int, default_local_node text, local_nodes map<text, text>, t_min int, t_max int, heartbeat int, mode text);
CREATE INDEX IF NOT EXISTS ON st00_factory_empf.node (node_type);
CREATE INDEX IF NOT EXISTS ON st00_factory_empf.node (source_identifier);
CREATE INDEX IF NOT EXISTS ON st00_factory_empf.node (state_identifier);
CREATE INDEX IF NOT EXISTS ON st00_factory_empf.node (remote_domain_identifier);
CREATE TABLE IF NOT EXISTS st00_factory_empf.credential (node_id text PRIMARY KEY, private_storage map<int, text>);

CREATE KEYSPACE IF NOT EXISTS st02_empf WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1};
CREATE TABLE IF NOT EXISTS st02_empf.metadata (domain_id text PRIMARY KEY);
INSERT INTO st02_empf.metadata (domain_id) VALUES ('[6:formal.spf]');
CREATE TABLE IF NOT EXISTS st02_empf.node (node_id text PRIMARY KEY, node_type int, enabled int, credential_types set<int>, permissions set<text>, groups set<text>, source_identifier int, state_identifier int, remote_domain_identifier int, epoch int, default_local_node text, local_nodes map<text, text>, t_min int, t_max int, heartbeat int, mode text);
CREATE INDEX IF NOT EXISTS ON st02_empf.node (node_type);
CREATE INDEX IF NOT EXISTS ON st02_empf.node (source_identifier);
CREATE INDEX IF NOT EXISTS ON st02_empf.node (state_identifier);
CREATE INDEX IF NOT EXISTS ON st02_empf.node (remote_domain_identifier);
CREATE TABLE IF NOT EXISTS st02_empf.credential (node_id text PRIMARY KEY, private_storage map<int, text>);
