-- Prosody settings for the app's chat server on this machine (Debian's prosody package).
-- Loopback only, c2s on 127.0.0.1:5222 without TLS and with PLAIN allowed, one VirtualHost
-- "localhost" and the MUC service "conference.localhost". start.sh passes the folder for data,
-- pid and logs in ZENMETRO_PROSODY_DIR.
local dir = ENV_ZENMETRO_PROSODY_DIR or "/tmp/zenmetro-prosody"

data_path = dir .. "/data"
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log"; error = dir .. "/prosody.err" }
run_as_root = true
certificates = dir

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "private"; "vcard_legacy"; "posix" }
modules_disabled = { "s2s"; "tls" }

VirtualHost "localhost"

-- muc_mam keeps each room's messages; the backend's roomunread/roomroam read them from data_path.
Component "conference.localhost" "muc"
	modules_enabled = { "muc_mam" }
	muc_log_by_default = true
	muc_log_all_rooms = true
	restrict_room_creation = false
	muc_room_locking = false
	muc_room_default_persistent = true
	muc_room_default_public_jids = true
	muc_room_default_members_only = false
	muc_room_default_change_subject = false
	muc_tombstones = false
