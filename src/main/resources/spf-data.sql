-- Configuration rows a new system starts with (applied after spf-schema.sql).
-- Templates of the management masters that CustomerManager.createCustomer copies to a new customer:
-- rows with an empty customer id, under the empty application id (the fallback of every application).
INSERT INTO measure_mng_mst (appl_id, cstmer_id, measure_item_cd) VALUES ('', '', 'M1'), ('', '', 'M2');
INSERT INTO aggr_mng_mst (appl_id, cstmer_id, aggr_item_cd) VALUES ('', '', 'A1');
INSERT INTO alarm_mng_mst (appl_id, cstmer_id, alarm_cd) VALUES ('', '', 'E1');
