-- Made-up transit data for central Oulu, built into target/assets/ajo_neuvo.db with
-- sqlite3 target/assets/ajo_neuvo.db < src/main/sql/ajo_neuvo.sql
-- Times are seconds since midnight, dates yyyyMMdd text.

BEGIN;

CREATE TABLE bus_stops (
	stop_id INTEGER PRIMARY KEY,
	stop_name TEXT NOT NULL,
	stop_lat REAL NOT NULL,
	stop_lon REAL NOT NULL,
	zone_id TEXT,
	location_type INTEGER,
	timezone TEXT
);

CREATE TABLE routes (
	route_id INTEGER PRIMARY KEY,
	short_name TEXT NOT NULL,
	long_name TEXT,
	color TEXT
);

CREATE TABLE trips (
	trip_id INTEGER PRIMARY KEY,
	route_id INTEGER NOT NULL,
	service_id TEXT NOT NULL,
	direction_id INTEGER NOT NULL,
	shape_id INTEGER
);

CREATE TABLE stop_times (
	trip_id INTEGER NOT NULL,
	arrival_time INTEGER NOT NULL,
	departure_time INTEGER NOT NULL,
	stop_id INTEGER NOT NULL,
	stop_sequence INTEGER NOT NULL
);

CREATE TABLE shapes (
	shape_id INTEGER NOT NULL,
	shape_lat REAL NOT NULL,
	shape_lon REAL NOT NULL,
	shape_seq INTEGER NOT NULL,
	distance_traveled INTEGER
);

CREATE TABLE calendar_items (
	service_id TEXT NOT NULL,
	monday INTEGER,
	tuesday INTEGER,
	wednesday INTEGER,
	thursday INTEGER,
	friday INTEGER,
	saturday INTEGER,
	sunday INTEGER,
	start_date TEXT,
	end_date TEXT
);

CREATE TABLE calendar_dates (
	service_id TEXT NOT NULL,
	date_str TEXT NOT NULL,
	exception_type INTEGER NOT NULL
);

-- getStopTimesAtStop and getRoutesForStop look up stop_times by stop, getStopTimesForTrip by
-- trip. getActiveTripStops would scan all of stop_times without the trips index: with it, the
-- route's trips are found first and their stop_times by trip.
CREATE INDEX stop_times_stop_id ON stop_times (stop_id);
CREATE INDEX stop_times_trip_id ON stop_times (trip_id);
CREATE INDEX trips_route_id ON trips (route_id);

INSERT INTO bus_stops VALUES
	(1, 'Kaupungintalo', 65.0124, 25.4716, 'A', 0, 'Europe/Helsinki'),
	(2, 'Tervaporras', 65.0151, 25.4655, 'A', 0, 'Europe/Helsinki'),
	(3, 'Hietarinne', 65.0203, 25.4587, 'A', 0, 'Europe/Helsinki'),
	(4, 'Kuusiniemi', 65.0262, 25.4481, 'A', 0, 'Europe/Helsinki'),
	(5, 'Rantakallio', 65.0288, 25.4352, 'A', 0, 'Europe/Helsinki'),
	(6, 'Koivurinne', 65.0086, 25.4803, 'A', 0, 'Europe/Helsinki'),
	(7, 'Pajukangas', 65.0041, 25.4912, 'A', 0, 'Europe/Helsinki'),
	(8, 'Haapalehto', 65.0012, 25.4981, 'A', 0, 'Europe/Helsinki'),
	(9, 'Kivikkokatu', 65.0163, 25.4847, 'A', 0, 'Europe/Helsinki'),
	(10, 'Lepolanaukio', 65.0218, 25.4938, 'A', 0, 'Europe/Helsinki'),
	(11, 'Myllärinkuja', 65.0068, 25.4562, 'A', 0, 'Europe/Helsinki');

INSERT INTO routes VALUES
	(1, '1', 'Rantakallio - Kaupungintalo - Haapalehto', '1F6FB2'),
	(2, '2', 'Myllärinkuja - Kaupungintalo - Lepolanaukio', 'C8102E'),
	(3, '2A', 'Myllärinkuja - Kaupungintalo - Pajukangas', 'E37222'),
	(4, '10', 'Hietarinne - Lepolanaukio - Haapalehto', '3A8A3A');

-- ARKI runs Monday to Friday, LA on Saturdays, SU on Sundays.
INSERT INTO calendar_items VALUES
	('ARKI', 1, 1, 1, 1, 1, 0, 0, '20240101', '20291231'),
	('LA', 0, 0, 0, 0, 0, 1, 0, '20240101', '20291231'),
	('SU', 0, 0, 0, 0, 0, 0, 1, '20240101', '20291231');

-- The app runs a service on a date only when calendar_dates has a row for it.
INSERT INTO calendar_dates (service_id, date_str, exception_type)
WITH RECURSIVE days(d) AS (
	SELECT '2024-01-01'
	UNION ALL
	SELECT date(d, '+1 day') FROM days WHERE d < '2029-12-31'
)
SELECT CASE strftime('%w', d) WHEN '0' THEN 'SU' WHEN '6' THEN 'LA' ELSE 'ARKI' END,
	strftime('%Y%m%d', d), 1
FROM days;

-- Outbound stop pattern per route: minutes from the first stop.
CREATE TEMP TABLE tmp_pattern (route_id INTEGER, direction_id INTEGER, stop_sequence INTEGER,
	stop_id INTEGER, minute INTEGER);
INSERT INTO tmp_pattern VALUES
	(1, 0, 1, 5, 0), (1, 0, 2, 4, 4), (1, 0, 3, 3, 8), (1, 0, 4, 2, 11),
	(1, 0, 5, 1, 14), (1, 0, 6, 6, 18), (1, 0, 7, 7, 22), (1, 0, 8, 8, 25),
	(2, 0, 1, 11, 0), (2, 0, 2, 1, 5), (2, 0, 3, 9, 9), (2, 0, 4, 10, 13),
	(3, 0, 1, 11, 0), (3, 0, 2, 1, 5), (3, 0, 3, 6, 9), (3, 0, 4, 7, 13),
	(4, 0, 1, 3, 0), (4, 0, 2, 9, 6), (4, 0, 3, 10, 11), (4, 0, 4, 8, 17);
-- The return pattern runs the same stops backwards.
INSERT INTO tmp_pattern
SELECT p.route_id, 1, l.n + 1 - p.stop_sequence, p.stop_id, l.total - p.minute
FROM tmp_pattern p
JOIN (SELECT route_id, max(stop_sequence) AS n, max(minute) AS total
	FROM tmp_pattern GROUP BY route_id) l ON l.route_id = p.route_id;

-- First and last departure (minutes since midnight) and headway per route and service, for
-- both directions. Route 10 runs on weekdays only.
CREATE TEMP TABLE tmp_schedule (route_id INTEGER, service_id TEXT, first_min INTEGER,
	last_min INTEGER, headway INTEGER);
INSERT INTO tmp_schedule VALUES
	(1, 'ARKI', 330, 1410, 30), (1, 'LA', 390, 1410, 60), (1, 'SU', 510, 1410, 60),
	(2, 'ARKI', 345, 1395, 30), (2, 'LA', 405, 1365, 60), (2, 'SU', 585, 1365, 60),
	(3, 'ARKI', 375, 1335, 60), (3, 'LA', 495, 1215, 60), (3, 'SU', 615, 1095, 120),
	(4, 'ARKI', 360, 1080, 60);

CREATE TEMP TABLE tmp_trip (trip_id INTEGER PRIMARY KEY, route_id INTEGER, service_id TEXT,
	direction_id INTEGER, start_min INTEGER);
INSERT INTO tmp_trip (route_id, service_id, direction_id, start_min)
WITH RECURSIVE runs(route_id, service_id, start_min, last_min, headway) AS (
	SELECT route_id, service_id, first_min, last_min, headway FROM tmp_schedule
	UNION ALL
	SELECT route_id, service_id, start_min + headway, last_min, headway
	FROM runs WHERE start_min + headway <= last_min
)
SELECT r.route_id, r.service_id, d.direction_id, r.start_min
FROM runs r, (SELECT 0 AS direction_id UNION ALL SELECT 1) d
ORDER BY r.route_id, d.direction_id, r.service_id, r.start_min;

INSERT INTO trips (trip_id, route_id, service_id, direction_id, shape_id)
SELECT trip_id, route_id, service_id, direction_id, route_id * 10 + direction_id FROM tmp_trip;

INSERT INTO stop_times (trip_id, arrival_time, departure_time, stop_id, stop_sequence)
SELECT t.trip_id, (t.start_min + p.minute) * 60, (t.start_min + p.minute) * 60, p.stop_id,
	p.stop_sequence
FROM tmp_trip t
JOIN tmp_pattern p ON p.route_id = t.route_id AND p.direction_id = t.direction_id
ORDER BY t.trip_id, p.stop_sequence;

-- One shape per route and direction through its stops. distance_traveled is the running sum
-- of metres between points (flat approximation at 65 N: 111320 m per degree of latitude,
-- 47050 m per degree of longitude, length about 0.96 * max + 0.4 * min of the two legs).
INSERT INTO shapes (shape_id, shape_lat, shape_lon, shape_seq, distance_traveled)
SELECT shape_id, lat, lon, seq,
	CAST(round(sum(leg) OVER (PARTITION BY shape_id ORDER BY seq)) AS INTEGER)
FROM (
	SELECT shape_id, lat, lon, seq,
		0.96 * max(dy, dx) + 0.4 * min(dy, dx) AS leg
	FROM (
		SELECT p.route_id * 10 + p.direction_id AS shape_id, s.stop_lat AS lat,
			s.stop_lon AS lon, p.stop_sequence AS seq,
			abs(s.stop_lat - coalesce(lag(s.stop_lat) OVER w, s.stop_lat)) * 111320 AS dy,
			abs(s.stop_lon - coalesce(lag(s.stop_lon) OVER w, s.stop_lon)) * 47050 AS dx
		FROM tmp_pattern p JOIN bus_stops s ON s.stop_id = p.stop_id
		WINDOW w AS (PARTITION BY p.route_id, p.direction_id ORDER BY p.stop_sequence)
	)
)
ORDER BY shape_id, seq;

DROP TABLE tmp_trip;
DROP TABLE tmp_schedule;
DROP TABLE tmp_pattern;

COMMIT;

PRAGMA user_version = 1;
