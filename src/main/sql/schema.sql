-- Tables that the app reads, with the columns that its SQL names.
-- Load into the database mGlobales.bd: mysql brivoto_cooveracruz < src/main/sql/schema.sql

CREATE TABLE IF NOT EXISTS taempresa (
    emcodemp VARCHAR(20) NOT NULL PRIMARY KEY,
    emnomemp VARCHAR(100) NOT NULL,
    emdefemp CHAR(1) NOT NULL DEFAULT 'N',
    emfotemp LONGBLOB
);

CREATE TABLE IF NOT EXISTS tapropie (
    prcodpro VARCHAR(20) NOT NULL PRIMARY KEY,
    prnompro VARCHAR(60) NOT NULL,
    prapepro VARCHAR(60) NOT NULL,
    prpwdpro VARCHAR(60) NOT NULL
);

CREATE TABLE IF NOT EXISTS tavehicu (
    veplaveh VARCHAR(10) NOT NULL PRIMARY KEY,
    vecodest CHAR(1) NOT NULL DEFAULT 'A'
);

CREATE TABLE IF NOT EXISTS tadeprve (
    pvplaveh VARCHAR(10) NOT NULL,
    pvcodpro VARCHAR(20) NOT NULL,
    pvestpve CHAR(1) NOT NULL DEFAULT 'A',
    PRIMARY KEY (pvplaveh, pvcodpro)
);

CREATE TABLE IF NOT EXISTS taruta (
    rucodrut VARCHAR(10) NOT NULL PRIMARY KEY,
    runomrut VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS tadespac (
    dpcoddep VARCHAR(20) NOT NULL,
    dpfecdep DATE NOT NULL,
    dpcodage VARCHAR(10) NOT NULL,
    dpcodope VARCHAR(10) NOT NULL,
    dphordep TIME NOT NULL,
    dpplaveh VARCHAR(10) NOT NULL,
    dpcodrut VARCHAR(10) NOT NULL,
    PRIMARY KEY (dpcoddep, dpfecdep, dpcodage, dpcodope)
);

CREATE TABLE IF NOT EXISTS tatiquet (
    ticodtiq VARCHAR(20) NOT NULL,
    ticodage VARCHAR(10) NOT NULL,
    tiesttiq CHAR(1) NOT NULL DEFAULT 'A',
    tinumpue INT NOT NULL DEFAULT 1,
    titottiq DECIMAL(12,2) NOT NULL DEFAULT 0,
    PRIMARY KEY (ticodtiq, ticodage)
);

CREATE TABLE IF NOT EXISTS tadestiq (
    dtcoddep VARCHAR(20) NOT NULL,
    dtfecdep DATE NOT NULL,
    dtcodage VARCHAR(10) NOT NULL,
    dtcodope VARCHAR(10) NOT NULL,
    dtcodtiq VARCHAR(20) NOT NULL,
    dttiqage VARCHAR(10) NOT NULL,
    PRIMARY KEY (dtcoddep, dtfecdep, dtcodage, dtcodope, dtcodtiq, dttiqage)
);
