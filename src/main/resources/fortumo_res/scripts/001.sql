CREATE TABLE messages (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	service_id TEXT,
	app_id TEXT,
	user_id TEXT,
	shortcode TEXT,
	keyword TEXT,
	pricecode TEXT,
	product TEXT,
	service_name TEXT,
	billing_status INTEGER NOT NULL DEFAULT 0,
	optin_status INTEGER NOT NULL DEFAULT 0,
	optin_keyword TEXT,
	optin_shortcode TEXT,
	created_at INTEGER,
	updated_at INTEGER
);
