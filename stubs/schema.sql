-- Backend stand-in: the stand-in's own tables (device registrations, accounts) and a demo ledger
-- database with the tables and columns that the app's SQL names. Loaded afresh by stubs/start.
-- Demo rows are dated from CURDATE(), so that a default search (the 1st of this month to today)
-- finds them.
SET NAMES utf8mb4;

DROP DATABASE IF EXISTS vendor_standin;
CREATE DATABASE vendor_standin CHARACTER SET utf8mb4;
USE vendor_standin;

CREATE TABLE device_regist (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_mac VARCHAR(64) NOT NULL,
    app_code VARCHAR(8) NOT NULL,
    app_ver VARCHAR(32),
    bigo VARCHAR(255),
    registered_at DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE account (
    rid VARCHAR(32) NOT NULL,
    uid VARCHAR(32) NOT NULL,
    upw VARCHAR(64) NOT NULL,
    app_id INT NOT NULL,
    ccode VARCHAR(16) NOT NULL,
    dbname VARCHAR(64) NOT NULL,
    dbip VARCHAR(64) NOT NULL,
    part INT NOT NULL,
    PRIMARY KEY (rid, uid)
);

-- mj: the demo member, both ledgers (part 2); salesco: sales ledger only (part 1)
INSERT INTO account VALUES
    ('mj', 'CUSTOMER', '1234', 3, 'C001', 'ledger_demo', 'localhost', 2),
    ('salesco', 'CLERK', '5678', 3, 'C002', 'ledger_demo', 'localhost', 1);

DROP DATABASE IF EXISTS ledger_demo;
CREATE DATABASE ledger_demo CHARACTER SET utf8mb4;
USE ledger_demo;

-- yyyymm holds 'YYYY-MM-': the app appends "01"
CREATE TABLE cust_base (
    yyyymm CHAR(8) NOT NULL,
    ccode VARCHAR(16) NOT NULL,
    baln_buy DECIMAL(15, 0) NOT NULL DEFAULT 0,
    baln_sale DECIMAL(15, 0) NOT NULL DEFAULT 0,
    PRIMARY KEY (yyyymm, ccode)
);

CREATE TABLE sale (
    code INT NOT NULL,
    ccode VARCHAR(16) NOT NULL,
    dealdate DATE NOT NULL,
    pname VARCHAR(64) NOT NULL,
    pnorm VARCHAR(64) NOT NULL,
    price DECIMAL(15, 0) NOT NULL,
    qnt DECIMAL(15, 0) NOT NULL,
    amount DECIMAL(15, 0) NOT NULL,
    tax DECIMAL(15, 0) NOT NULL,
    dc DECIMAL(15, 0),
    total DECIMAL(15, 0) NOT NULL
);
CREATE TABLE buy LIKE sale;

CREATE TABLE receive (
    ccode VARCHAR(16) NOT NULL,
    dealdate DATE NOT NULL,
    type VARCHAR(16) NOT NULL,
    amount DECIMAL(15, 0) NOT NULL,
    dc DECIMAL(15, 0)
);
CREATE TABLE payment LIKE receive;

-- dc is NULL where no discount was entered: salesco (C002) has such a sale last month and such a
-- receipt this month, which the app reads as a malformed reply
-- @first: the 1st of this month; @prev: a day of last month; @only: a day with receipts or
-- payments and no items (the day before today, or the day after while today is the 1st or 2nd)
SET @first = DATE_FORMAT(CURDATE(), '%Y-%m-01');
SET @prev = @first - INTERVAL 10 DAY;
SET @only = IF(DAY(CURDATE()) >= 3, CURDATE() - INTERVAL 1 DAY, CURDATE() + INTERVAL 1 DAY);

INSERT INTO cust_base VALUES (DATE_FORMAT(@prev, '%Y-%m-'), 'C001', 500000, 1000000);

INSERT INTO sale VALUES
    (1, 'C001', @prev, '볼펜', '0.5mm', 1000, 100, 100000, 10000, 0, 110000),
    (2, 'C001', @first, '볼펜', '0.5mm', 1000, 10, 10000, 1000, 0, 11000),
    (3, 'C001', @first, '공책', 'A4', 2000, 5, 10000, 1000, 500, 10500),
    (4, 'C001', CURDATE(), '지우개', '소', 500, 20, 10000, 1000, 0, 11000),
    (5, 'C002', @first, '연필', 'HB', 300, 3000, 900000, 90000, 0, 990000),
    (6, 'C002', @prev, '연필', 'HB', 300, 10, 3000, 300, NULL, 3300);

INSERT INTO receive VALUES
    ('C001', @prev + INTERVAL 5 DAY, '현금', 50000, 1000),
    ('C001', @first, '현금', 20000, 500),
    ('C001', @only, '카드', 5000, 0),
    ('C002', @first, '현금', 700000, 0),
    ('C002', @first, '현금', 1000, NULL);

INSERT INTO buy VALUES
    (1, 'C001', @prev, '원단', '1m', 500, 100, 50000, 5000, 0, 55000),
    (2, 'C001', @first, '원단', '1m', 3000, 10, 30000, 3000, 0, 33000),
    (3, 'C001', CURDATE(), '실', '흰색', 100, 100, 10000, 1000, 1000, 10000);

INSERT INTO payment VALUES
    ('C001', @prev + INTERVAL 5 DAY, '현금', 20000, 0),
    ('C001', @first, '현금', 30000, 0),
    ('C001', @only, '어음', 3000, 0);
