-- Schema of the facility master database spfcomdb (PostgreSQL).
-- Every table carries the audit columns stamped by the DAOs' 4-argument constructors:
-- regist_appl_id, regist_user_id, regist_program_id, regist_datetime,
-- update_appl_id, update_user_id, update_program_id, update_datetime.

-- Aggregate values of facilities by item code and time (read by 004 AggregateDataManager).
CREATE TABLE aggr_data (
  facl_id varchar(128) NOT NULL,
  aggr_item_cd varchar(8) NOT NULL,
  data_datetime timestamp NOT NULL,
  aggr_val numeric,
  regist_appl_id varchar(32), regist_user_id varchar(64), regist_program_id varchar(32), regist_datetime timestamp,
  update_appl_id varchar(32), update_user_id varchar(64), update_program_id varchar(32), update_datetime timestamp,
  PRIMARY KEY (facl_id, aggr_item_cd, data_datetime)
);

-- Distribution groups, one row per validity period; a null end date leaves the period open.
CREATE TABLE distribute_grp_mst (
  appl_id varchar(32) NOT NULL,
  cstmer_id varchar(64) NOT NULL,
  distribute_grp_id varchar(10) NOT NULL,
  valid_period_startdate timestamp NOT NULL,
  valid_period_enddate timestamp,
  distribute_calc_cd varchar(1),
  regist_appl_id varchar(32), regist_user_id varchar(64), regist_program_id varchar(32), regist_datetime timestamp,
  update_appl_id varchar(32), update_user_id varchar(64), update_program_id varchar(32), update_datetime timestamp,
  PRIMARY KEY (appl_id, cstmer_id, distribute_grp_id, valid_period_startdate)
);

-- Meters of a distribution group period; a meter without id keeps only its type.
CREATE TABLE distribute_grp_meter_mst (
  appl_id varchar(32) NOT NULL,
  cstmer_id varchar(64) NOT NULL,
  distribute_grp_id varchar(10) NOT NULL,
  valid_period_startdate timestamp NOT NULL,
  seq_no bigint NOT NULL,
  meter_type varchar(1),
  facl_id varchar(128),
  regist_appl_id varchar(32), regist_user_id varchar(64), regist_program_id varchar(32), regist_datetime timestamp,
  update_appl_id varchar(32), update_user_id varchar(64), update_program_id varchar(32), update_datetime timestamp,
  PRIMARY KEY (appl_id, cstmer_id, distribute_grp_id, valid_period_startdate, seq_no)
);

-- Indoor units of a distribution group period.
CREATE TABLE distribute_grp_detail_mst (
  appl_id varchar(32) NOT NULL,
  cstmer_id varchar(64) NOT NULL,
  distribute_grp_id varchar(10) NOT NULL,
  valid_period_startdate timestamp NOT NULL,
  facl_id varchar(128) NOT NULL,
  regist_appl_id varchar(32), regist_user_id varchar(64), regist_program_id varchar(32), regist_datetime timestamp,
  update_appl_id varchar(32), update_user_id varchar(64), update_program_id varchar(32), update_datetime timestamp,
  PRIMARY KEY (appl_id, cstmer_id, distribute_grp_id, valid_period_startdate, facl_id)
);

-- Distribution cut-off requests; the requests registered in one call share one id.
CREATE SEQUENCE distribute_cutoff_req_id_seq;
CREATE TABLE distribute_cutoff_req (
  cutoff_req_id integer NOT NULL,
  seq_no integer NOT NULL,
  appl_id varchar(32) NOT NULL,
  cstmer_id varchar(64) NOT NULL,
  distribute_grp_id varchar(10) NOT NULL,
  cutoff_req_startdate timestamp NOT NULL,
  cutoff_req_enddate timestamp NOT NULL,
  regist_appl_id varchar(32), regist_user_id varchar(64), regist_program_id varchar(32), regist_datetime timestamp,
  update_appl_id varchar(32), update_user_id varchar(64), update_program_id varchar(32), update_datetime timestamp,
  PRIMARY KEY (cutoff_req_id, seq_no)
);

-- Remote-control event log: one row per value set through ACIndoorUnit (010 LoggerImp).
CREATE TABLE remote_control_data (
  log_id bigserial PRIMARY KEY,
  logical_oid varchar(128),
  property_id varchar(8),
  target_date timestamp,
  appl_id varchar(32),
  exe_class_name varchar(256),
  exe_method_name varchar(256),
  prs_section varchar(2),
  status varchar(2),
  value varchar(256),
  err_message varchar(1024),
  regist_appl_id varchar(32), regist_user_id varchar(64), regist_program_id varchar(32), regist_datetime timestamp,
  update_appl_id varchar(32), update_user_id varchar(64), update_program_id varchar(32), update_datetime timestamp
);
