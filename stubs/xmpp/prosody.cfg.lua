-- Prosody (Debian's, the real server) for the app's chat, on loopback only: domain "ixlarex",
-- rooms at "conference.ixlarex", in-band registration, TLS required (ixlarex.crt and .key, which
-- scripts/servers.sh makes). Data and logs go to the folder in FRIENDSHOW_PROSODY_DIR, made fresh
-- for each run by scripts/servers.sh.
local dir = os.getenv("FRIENDSHOW_PROSODY_DIR")
data_path = dir .. "/data"
certificates = dir
pidfile = dir .. "/prosody.pid"
log = { { levels = { min = "info" }, to = "file", filename = dir .. "/prosody.log" } }
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(os.getenv("FRIENDSHOW_XMPP_PORT") or "5222") }
modules_enabled = { "roster", "saslauth", "tls", "disco", "register" }
modules_disabled = { "s2s" }
allow_registration = true
c2s_require_encryption = true
authentication = "internal_hashed"
storage = "internal"

VirtualHost "ixlarex"

-- mod_muc_mam stamps each room message with its archive id (a stanza-id element); the app shows
-- only room messages that carry an extension element.
Component "conference.ixlarex" "muc"
    modules_enabled = { "muc_mam" }
    restrict_room_creation = false
