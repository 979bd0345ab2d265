-- Schema of the facility master database spfcomdb (PostgreSQL).
-- Every table carries the audit columns stamped by the DAOs' 4-argument constructors:
-- regist_appl_id, regist_user_id, regist_program_id, regist_datetime,
-- update_appl_id, update_user_id, update_program_id, update_datetime.

CREATE TABLE cstmer_mst (
  appl_id varchar NOT NULL,
  cstmer_id varchar NOT NULL,
  del_flg integer NOT NULL DEFAULT 0,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (appl_id, cstmer_id)
);

CREATE TABLE ctrler_mst (
  ctrler_physical_id varchar NOT NULL,
  ctrler_physical_addr varchar,
  ctrler_logical_id varchar,
  service_status varchar,
  model_id varchar,
  del_flg integer NOT NULL DEFAULT 0,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (ctrler_physical_id)
);

CREATE TABLE facl_mst (
  facl_id varchar NOT NULL,
  appl_id varchar,
  cstmer_id varchar,
  site_id varchar,
  model_id varchar,
  facl_inst_datetime timestamp,
  facl_remv_datetime timestamp,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (facl_id)
);

CREATE TABLE aircon_indoor_unit (
  ctrler_logical_id varchar NOT NULL,
  machine_structure_datetime timestamp NOT NULL,
  facl_id varchar NOT NULL,
  connect_type varchar,
  connect_number varchar,
  connect_idu_addr varchar,
  refrig_circuit_grp_no varchar,
  main_idu_flg integer,
  main_idu_addr varchar,
  cntrl_ctr_addr varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (ctrler_logical_id, machine_structure_datetime, facl_id)
);

CREATE TABLE meter_unit (
  ctrler_logical_id varchar NOT NULL,
  machine_structure_datetime timestamp NOT NULL,
  facl_id varchar NOT NULL,
  connect_type varchar,
  adapter_number varchar,
  port_number varchar,
  meter_type varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (ctrler_logical_id, machine_structure_datetime, facl_id)
);

CREATE TABLE sys_param (
  appl_id varchar NOT NULL,
  param_id varchar NOT NULL,
  param_value varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (appl_id, param_id)
);

CREATE TABLE site_mst (
  appl_id varchar NOT NULL,
  cstmer_id varchar NOT NULL,
  site_id varchar NOT NULL,
  del_flg integer NOT NULL DEFAULT 0,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (appl_id, cstmer_id, site_id)
);

CREATE TABLE measure_mng_mst (
  appl_id varchar NOT NULL,
  cstmer_id varchar NOT NULL,
  measure_item_cd varchar NOT NULL,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (appl_id, cstmer_id, measure_item_cd)
);

CREATE TABLE aggr_mng_mst (
  appl_id varchar NOT NULL,
  cstmer_id varchar NOT NULL,
  aggr_item_cd varchar NOT NULL,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (appl_id, cstmer_id, aggr_item_cd)
);

CREATE TABLE alarm_mng_mst (
  appl_id varchar NOT NULL,
  cstmer_id varchar NOT NULL,
  alarm_cd varchar NOT NULL,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (appl_id, cstmer_id, alarm_cd)
);

CREATE TABLE ctrler_auth_info (
  ctrler_physical_id varchar NOT NULL,
  m2mpf_cd varchar,
  m2mpf_auth_info1 varchar,
  m2mpf_auth_info2 varchar,
  m2mpf_auth_info3 varchar,
  m2mpf_auth_info4 varchar,
  m2mpf_auth_info5 varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (ctrler_physical_id)
);

CREATE TABLE device_mst (
  device_id varchar NOT NULL,
  ctrler_physical_id varchar,
  model_id varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (device_id)
);

CREATE TABLE inst_ctrler_mst (
  appl_id varchar,
  cstmer_id varchar,
  site_id varchar,
  ctrler_logical_id varchar NOT NULL,
  ctrler_physical_id varchar,
  valid_period_startdate timestamp NOT NULL,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (ctrler_logical_id, valid_period_startdate)
);

CREATE TABLE inst_facl_mst (
  facl_id varchar NOT NULL,
  device_id varchar,
  valid_period_startdate timestamp NOT NULL,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (facl_id, valid_period_startdate)
);

CREATE TABLE aircon_outdoor_unit (
  ctrler_logical_id varchar NOT NULL,
  machine_structure_datetime timestamp NOT NULL,
  facl_id varchar NOT NULL,
  connect_type varchar,
  connect_number varchar,
  refrig_circuit_grp_no varchar,
  refrig_circuit_grp_odu_id varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (ctrler_logical_id, machine_structure_datetime, facl_id)
);

CREATE TABLE facl_property_info (
  ctrler_logical_id varchar NOT NULL,
  machine_structure_datetime timestamp NOT NULL,
  facl_id varchar NOT NULL,
  structure_property_id varchar NOT NULL,
  set_value varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (ctrler_logical_id, machine_structure_datetime, facl_id, structure_property_id)
);

CREATE TABLE oid_mng_mst (
  ctrler_physical_id varchar NOT NULL,
  oid_generate_mode varchar NOT NULL,
  numbered_oid varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (ctrler_physical_id, oid_generate_mode)
);

-- Aggregate values of facilities by item code and time (read by AggregateDataManager).
CREATE TABLE aggr_data (
  facl_id varchar NOT NULL,
  aggr_item_cd varchar NOT NULL,
  data_datetime timestamp NOT NULL,
  aggr_val numeric,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (facl_id, aggr_item_cd, data_datetime)
);

-- Distribution groups, one row per validity period; a null end date leaves the period open.
CREATE TABLE distribute_grp_mst (
  appl_id varchar NOT NULL,
  cstmer_id varchar NOT NULL,
  distribute_grp_id varchar NOT NULL,
  valid_period_startdate timestamp NOT NULL,
  valid_period_enddate timestamp,
  distribute_calc_cd varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (appl_id, cstmer_id, distribute_grp_id, valid_period_startdate)
);

-- Meters of a distribution group period; a meter without id keeps only its type.
CREATE TABLE distribute_grp_meter_mst (
  appl_id varchar NOT NULL,
  cstmer_id varchar NOT NULL,
  distribute_grp_id varchar NOT NULL,
  valid_period_startdate timestamp NOT NULL,
  seq_no bigint NOT NULL,
  meter_type varchar,
  facl_id varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (appl_id, cstmer_id, distribute_grp_id, valid_period_startdate, seq_no)
);

-- Indoor units of a distribution group period.
CREATE TABLE distribute_grp_detail_mst (
  appl_id varchar NOT NULL,
  cstmer_id varchar NOT NULL,
  distribute_grp_id varchar NOT NULL,
  valid_period_startdate timestamp NOT NULL,
  facl_id varchar NOT NULL,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (appl_id, cstmer_id, distribute_grp_id, valid_period_startdate, facl_id)
);

CREATE SEQUENCE distribute_cutoff_req_id_seq;
-- Distribution cut-off requests; the requests registered in one call share one id (from the sequence above).
CREATE TABLE distribute_cutoff_req (
  cutoff_req_id integer NOT NULL,
  seq_no integer NOT NULL,
  appl_id varchar NOT NULL,
  cstmer_id varchar NOT NULL,
  distribute_grp_id varchar NOT NULL,
  cutoff_req_startdate timestamp NOT NULL,
  cutoff_req_enddate timestamp NOT NULL,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (cutoff_req_id, seq_no)
);

-- Remote-control event log: one row per value set through ACIndoorUnit (LoggerImp).
CREATE TABLE remote_control_data (
  log_id bigserial PRIMARY KEY,
  logical_oid varchar,
  property_id varchar,
  target_date timestamp,
  appl_id varchar,
  exe_class_name varchar,
  exe_method_name varchar,
  prs_section varchar,
  status varchar,
  value varchar,
  err_message varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp
);

-- Devices staged by one configuration operation of a controller until notifyCompletion.
CREATE TABLE inst_facl_temp_mst (
  ctrler_logical_id varchar NOT NULL,
  machine_structure_datetime timestamp NOT NULL,
  logical_oid varchar NOT NULL,
  physical_oid varchar,
  structure_device_type varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (ctrler_logical_id, machine_structure_datetime, logical_oid)
);

-- One row a configuration operation: reg status "1" processing, "2" succeeded, "3" failed.
CREATE TABLE device_structure (
  ctrler_logical_id varchar NOT NULL,
  machine_structure_datetime timestamp NOT NULL,
  machine_structure_approve_datetime timestamp,
  current_flg integer NOT NULL DEFAULT 0,
  machine_structure_reg_status varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (ctrler_logical_id, machine_structure_datetime)
);

CREATE TABLE model_mst (
  model_id varchar NOT NULL,
  model_ctg_cd varchar,
  regist_appl_id varchar,
  regist_user_id varchar,
  regist_program_id varchar,
  regist_datetime timestamp,
  update_appl_id varchar,
  update_user_id varchar,
  update_program_id varchar,
  update_datetime timestamp,
  PRIMARY KEY (model_id)
);

-- Controller authentication info of the security configuration (RdbAccess). Its INSERT gives no
-- column list, so the table holds exactly these four columns in this order and no audit columns.
CREATE SCHEMA scs;

CREATE TABLE scs.auth_info_data (
  provisional_auth_id varchar NOT NULL,
  formal_domain_id varchar,
  formal_auth_id varchar,
  activate_date timestamp,
  PRIMARY KEY (provisional_auth_id)
);
