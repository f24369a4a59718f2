#!/usr/bin/env bash
# Installs and starts what the app and its tests need here (as root): Debian's aapt and
# framework-res for the build, and MariaDB playing the MySQL server, with the database
# and the account that mGlobales names and the tables of src/main/sql/schema.sql.
set -euo pipefail
cd "$(dirname "$0")/.."
export DEBIAN_FRONTEND=noninteractive
if ! command -v aapt >/dev/null || ! command -v mariadb >/dev/null || ! command -v unzip >/dev/null \
        || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -q
    apt-get install -y -q aapt android-framework-res unzip mariadb-server
fi
service mariadb start
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS brivoto_cooveracruz;
CREATE USER IF NOT EXISTS 'YOUR_DB_USER'@'localhost' IDENTIFIED BY 'YOUR_DB_PASSWORD';
GRANT ALL PRIVILEGES ON brivoto_cooveracruz.* TO 'YOUR_DB_USER'@'localhost';
SQL
mariadb brivoto_cooveracruz < src/main/sql/schema.sql
