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
