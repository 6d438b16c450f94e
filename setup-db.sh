#!/usr/bin/env bash
# Database setup used by the README's commands: installs MariaDB from Debian's packages when it is
# missing, starts it, creates the database and user that src/main/resources/db.properties names,
# and loads the schema and seed data (both safe to load again).
set -e
cd "$(dirname "$0")"
res=src/main/resources
prop() { grep "^$1=" $res/db.properties | cut -d= -f2- | tr -d '\r'; }
if ! command -v mariadb >/dev/null 2>&1; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q
  apt-get install -y -q mariadb-server
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mariadbd-safe >/dev/null 2>&1 &)
  for i in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
db=$(prop jdbc_url | sed -E 's#^[^/]*//[^/]+/([^?]+).*#\1#')
user=$(prop jdbc_username)
pass=$(prop jdbc_password)
mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass';
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$pass';
GRANT ALL ON \`$db\`.* TO '$user'@'localhost';
GRANT ALL ON \`$db\`.* TO '$user'@'127.0.0.1';
SQL
mariadb -uroot --default-character-set=utf8mb4 "$db" < $res/com/solvitro/sql/1.8-2.0.sql
mariadb -uroot --default-character-set=utf8mb4 "$db" < $res/data.sql
