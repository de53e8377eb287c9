#!/usr/bin/env python3
"""Stand-in for the app's own PHP API (its server can't be had here).

Serves every endpoint of src/main/java/com/ixlarex/friendshow/http/*.java under /friendshow/,
answering from its own state in memory (fresh on each start): users, the seed videos of
videos.json, private rooms, square posts and messages, plus the files the app links to
(agreement page, default room thumbnail, uploaded images, the update package). Replies are the
JSON the app's beans read: status 1 for success, 0 with a message for a refusal.
The latest version comes from version.json; POST /friendshow/admin/version (JSON) changes it.
Usage: server.py port certificate key  (HTTPS on loopback; scripts/servers.sh makes the
certificate)
"""
import base64
import json
import os
import random
import re
import ssl
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
# Prosody's account store (internal storage), in the data folder that scripts/servers.sh exports
ACCOUNTS = os.path.join(os.environ.get("FRIENDSHOW_PROSODY_DIR", ""), "data", "ixlarex", "accounts")
PAGE = 16
lock = threading.Lock()
videos = json.load(open(os.path.join(HERE, "videos.json"), encoding="utf-8"))
version = json.load(open(os.path.join(HERE, "version.json"), encoding="utf-8"))
users = {}          # id -> {id, deviceId, name, avatar, sex, donate}
rooms = {}          # password -> {pwd, userid, video_id}
square = []         # {user_id, video_id, thumb, content}
messages = []       # {type, from, to, video_id, video_thumb, father_txt, content, createdAt, is_read}
images = {}         # name -> bytes


def ok(data=None, message="成功"):
    return {"status": 1, "message": message, "data": data}


def fail(message):
    return {"status": 0, "message": message}


def to_int(value, default=0):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("api: " + (fmt % args) + "\n")

    def base(self):
        return "https://%s/friendshow/" % self.headers.get("Host", "127.0.0.1")

    def store_image(self, value):
        """A URL stays as it is; Base64 image data is stored and served under upload/."""
        if value.startswith("http"):
            return value
        name = "%d_%d.jpg" % (int(time.time() * 1000), random.randint(0, 99999))
        images[name] = base64.b64decode(value + "=" * (-len(value) % 4))
        return self.base() + "upload/" + name

    def video(self, video_id):
        for v in videos:
            if v["id"] == video_id:
                return dict(v, url=self.base() + v["file"], thumb=self.base() + "ChatRoomThumb/thumb1.jpg")
        return None

    def room_video(self, msg_type, video_id):
        """Messages of type 2 and 3 come from private rooms, whose id is the room password."""
        if msg_type in (2, 3):
            room = rooms.get(video_id)
            return self.video(room["video_id"]) if room else None
        return self.video(video_id)

    def send(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.handle_request({})

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode("utf-8")
        if self.headers.get("Content-Type", "").startswith("application/json"):
            self.handle_request(json.loads(raw or "{}"), raw_json=True)
        else:
            self.handle_request({k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()})

    def handle_request(self, form, raw_json=False):
        url = urlparse(self.path)
        args = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        args.update(form)
        path = url.path[len("/friendshow/"):] if url.path.startswith("/friendshow/") else None
        if path is None:
            return self.send(404, b"not found", "text/plain")
        if path.startswith("v1/") and path.endswith(".php"):
            name = path[3:-4]
            handler = getattr(self, "api_" + name, None)
            if handler is None:
                return self.send(404, b"no such endpoint", "text/plain")
            with lock:
                reply = handler(args)
            return self.send(200, json.dumps(reply, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")
        if path == "admin/version" and raw_json:
            version.clear()
            version.update(form)
            return self.send(200, b"{}", "application/json")
        if path.startswith("upload/") and path[7:] in images:
            return self.send(200, images[path[7:]], "image/jpeg")
        if path == version.get("file"):
            return self.send(200, ("friendshow update package %s\n" % version.get("version")).encode() * 64,
                             "application/vnd.android.package-archive")
        local = os.path.normpath(os.path.join(HERE, "files", path))
        if local.startswith(os.path.join(HERE, "files")) and os.path.isfile(local):
            kind = "text/html; charset=utf-8" if local.endswith(".html") else "image/png"
            return self.send(200, open(local, "rb").read(), kind)
        return self.send(404, b"not found", "text/plain")

    # ---- registration and profile ----
    def api_PostIsReg(self, a):
        for u in users.values():
            if u["deviceId"] == a.get("deviceId"):
                return ok({"id": u["id"], "name": u["name"], "avatar": u["avatar"]})
        return fail("该设备未注册")

    def api_PostRegInfo(self, a):
        if not a.get("deviceId") or not a.get("name") or not a.get("avatar"):
            return fail("注册信息不完整")
        uid = len(users) + 1
        users[uid] = {"id": uid, "deviceId": a["deviceId"], "name": a["name"],
                      "avatar": self.store_image(a["avatar"]), "sex": to_int(a.get("sex")), "donate": ""}
        return ok({"userid": uid, "avatar": users[uid]["avatar"]}, "注册成功")

    def api_postJustifyXmppReg(self, a):
        # Prosody's file name: the node lowercased, other than [a-z0-9] as %xx
        node = re.sub(b"[^a-z0-9]", lambda c: b"%%%02x" % c.group()[0], a.get("userid", "").lower().encode()).decode()
        if node and os.path.isfile(os.path.join(ACCOUNTS, node + ".dat")):
            return ok(message="IM账号已注册")
        return fail("IM账号未注册")

    def api_getMyInfo(self, a):
        u = users.get(to_int(a.get("userid")))
        return ok({"name": u["name"], "avatar": u["avatar"], "sex": u["sex"]} if u else None)

    def api_updateMyInfo(self, a):
        u = users.get(to_int(a.get("userid")))
        if not u:
            return fail("用户不存在")
        if not a.get("name"):
            return fail("昵称不能为空")
        u.update(name=a["name"], sex=to_int(a.get("sex")), avatar=self.store_image(a.get("avatar", "")))
        return ok(u["avatar"], "修改成功")

    def api_postDonateUrl(self, a):
        u = users.get(to_int(a.get("userid")))
        if not u:
            return fail("用户不存在")
        u["donate"] = a.get("url", "")
        return ok(message="提交成功")

    # ---- videos, search and rooms ----
    def api_getVideoList(self, a):
        page = to_int(a.get("page"))
        return ok([{k: v[k] for k in ("id", "title", "url", "thumb")}
                   for v in map(lambda v: self.video(v["id"]), videos[page:page + PAGE])])

    def api_postSearch(self, a):
        keyword = a.get("keyword", "").strip()
        if not keyword:
            return fail("请输入搜索内容")
        found = []
        for v in videos:
            if keyword in v["title"]:
                v = self.video(v["id"])
                found.append({"type": 0, "id": v["id"], "title": v["title"], "url": v["url"], "thumb": v["thumb"]})
        for u in users.values():
            if keyword in u["name"]:
                found.append({"type": 1, "id": u["id"], "title": u["name"], "thumb": u["avatar"]})
        room = rooms.get(to_int(keyword, -1))
        if room:
            v = self.video(room["video_id"])
            found.append({"type": 2, "id": room["pwd"], "userid": room["userid"], "title": v["title"],
                          "url": v["url"], "thumb": v["thumb"]})
        return ok(found)

    def api_getOnlineUsers(self, a):
        ids = [to_int(i) for i in a.get("userIds", "").strip("[]").split(",") if i.strip()]
        return ok([{"userid": i, "avatar": users[i]["avatar"]} for i in ids if i in users])

    def api_getRecentDanmu(self, a):
        video_id = to_int(a.get("videoId"))
        return ok([p["content"] for p in square if p["video_id"] == video_id][-20:])

    def api_postPwdRoom(self, a):
        video_id = to_int(a.get("video_id"))
        if to_int(a.get("user_id")) not in users or not self.video(video_id):
            return fail("用户或视频不存在")
        pwd = random.randint(100000, 999999)
        while pwd in rooms:
            pwd = random.randint(100000, 999999)
        rooms[pwd] = {"pwd": pwd, "userid": to_int(a.get("user_id")), "video_id": video_id}
        return ok(pwd, "创建成功")

    def api_getMineRoom(self, a):
        page = to_int(a.get("page"))
        mine = [r for r in rooms.values() if r["userid"] == to_int(a.get("userid"))][::-1]
        rows = []
        for r in mine[page:page + PAGE]:
            v = self.video(r["video_id"])
            rows.append({"roomPwd": r["pwd"], "title": v["title"], "url": v["url"], "thumb": v["thumb"]})
        return ok(rows)

    def api_postDelMineRoom(self, a):
        if rooms.pop(to_int(a.get("roompwd")), None) is None:
            return fail("房间不存在")
        return ok(message="删除成功")

    def api_getSearchRoom(self, a):
        room = rooms.get(to_int(a.get("roompwd"), -1))
        if not room:
            return fail("房间不存在")
        v = self.video(room["video_id"])
        return ok({"userid": room["userid"], "roompwd": room["pwd"], "title": v["title"], "url": v["url"]})

    # ---- square ----
    def api_postWatchSquare(self, a):
        if to_int(a.get("user_id")) not in users or not a.get("content"):
            return fail("用户不存在或内容为空")
        square.append({"user_id": to_int(a.get("user_id")), "video_id": to_int(a.get("video_id")),
                       "thumb": self.store_image(a.get("video_thumb", "")), "content": a["content"]})
        return ok(message="发布成功")

    def api_getWatchSquare(self, a):
        page = to_int(a.get("page"))
        rows = []
        for p in square[::-1][page:page + PAGE]:
            v, u = self.video(p["video_id"]), users.get(p["user_id"])
            rows.append({"content": p["content"],
                         "video_info": {"video_id": v["id"], "title": v["title"], "url": v["url"],
                                        "video_thumb": p["thumb"]} if v else None,
                         "user_info": {"id": str(u["id"]), "name": u["name"], "avatar": u["avatar"]}})
        return ok(rows)

    # ---- messages ----
    def api_postSendComment(self, a):
        sender, receiver = to_int(a.get("fromUserId")), to_int(a.get("toUserId"))
        if sender not in users or receiver not in users:
            return fail("用户不存在")
        if not a.get("content"):
            return fail("评论内容不能为空")
        messages.append({"type": to_int(a.get("type")), "from": sender, "to": receiver,
                         "video_id": to_int(a.get("videoId")), "video_thumb": self.store_image(a.get("videoThumb", "")),
                         "father_txt": a.get("fatherTxt", ""), "content": a["content"],
                         "createdAt": time.strftime("%Y-%m-%d %H:%M:%S"), "is_read": 0})
        return ok(message="发送成功")

    def api_getMyMsg(self, a):
        me, page = to_int(a.get("userid")), to_int(a.get("page"))
        # type 2 ("in your room") is only ever received
        mine = [m for m in messages if m["to"] == me or (m["from"] == me and m["type"] != 2)][::-1][page:page + PAGE]
        rows = []
        for m in mine:
            other = users[m["to"] if m["from"] == me else m["from"]]
            v = self.room_video(m["type"], m["video_id"])
            rows.append({"type": m["type"], "from_user_id": m["from"], "to_user_id": m["to"],
                         "is_read": m["is_read"], "avatar": other["avatar"], "name": other["name"],
                         "content": m["content"], "createdAt": m["createdAt"], "father_txt": m["father_txt"] or "",
                         "video_id": m["video_id"], "video_thumb": m["video_thumb"],
                         "video_title": v["title"] if v else None, "video_url": v["url"] if v else None})
        for m in mine:
            if m["to"] == me:
                m["is_read"] = 1
        return ok(rows)

    def api_getMyMsgUnreadNum(self, a):
        me = to_int(a.get("userid"))
        return ok(sum(1 for m in messages if m["to"] == me and not m["is_read"]))

    # ---- version ----
    def api_getUpdateVersion(self, a):
        data = {k: version[k] for k in ("code", "type", "version", "des")}
        data["url"] = self.base() + version["file"]
        return ok(data, "最新版本" + version["version"])


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[2], sys.argv[3])
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
