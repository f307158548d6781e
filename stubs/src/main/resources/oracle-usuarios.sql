-- Stand-in for the Oracle billing database: its three schemas, each with its own user, and the
-- Oracle functions and the procedure that the program's SQL calls and H2 lacks (FuncionesOracle).
SET BUILTIN_ALIAS_OVERRIDE TRUE;

CREATE USER DB_FINANCIERO PASSWORD 'financiero' ADMIN;
CREATE USER DB_COMERCIAL PASSWORD 'comercial' ADMIN;
CREATE USER DB_GENERAL PASSWORD 'general' ADMIN;
CREATE SCHEMA DB_FINANCIERO AUTHORIZATION DB_FINANCIERO;
CREATE SCHEMA DB_COMERCIAL AUTHORIZATION DB_COMERCIAL;
CREATE SCHEMA DB_GENERAL AUTHORIZATION DB_GENERAL;

CREATE ALIAS PUBLIC.TO_NUMBER FOR 'stubs.oracle.FuncionesOracle.toNumber';
CREATE ALIAS PUBLIC.REGEXP_LIKE FOR 'stubs.oracle.FuncionesOracle.regexpLike';
CREATE ALIAS DB_FINANCIERO.SALDOS_POR_FACTURAS FOR 'stubs.oracle.FuncionesOracle.saldosPorFacturas';
